/*
 * Collects typed references to the views of the chat screen layout so that callers can reach them
 * without repeated lookups. inflate builds the layout from R.layout.hc_fragment_chat, optionally
 * appends it to a parent, then hands the new root to bind. bind resolves each required child in a
 * fixed sequence, wraps the included upload_file_view in its own MainScreenBinding, and constructs
 * the instance only when every lookup succeeds. An absent child stops the sequence with a
 * NullPointerException naming that child's id, so bind never returns a partly filled binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.synevik.library.utils.views.HCBrandingView;
import com.synevik.library.utils.views.additional_chat_container.AdditionalChatContainer;
import com.synevik.library.utils.views.additional_chat_container.UnderKeyboardAdditionalChatContainer;
import com.synevik.library.utils.views.debug.DebugView;
import com.synevik.library.utils.views.edit_text.RichEditText;
import com.synevik.library.utils.views.expandablelayout.HcExpandableLayout;
import com.synevik.library.utils.views.fab_down.FabDownView;
import com.synevik.library.utils.views.placeholder.PlaceholderView;
import com.synevik.library.utils.views.toolbar.HCToolbarView;

import androidx.viewbinding.ViewBindings;
import com.synevik.library.R;

public final class ChatFragmentBinding {
   private final FrameLayout rootView;

   public final View chatDivider;

   public final AppCompatImageButton attachButton;

   public final AppCompatButton sendButton;

   public final AppCompatImageButton closeButton;

   public final FragmentContainerView contentFragment;

   /**
    * contentFrame is not looked up by id. bind sets it to the root view itself, so it and
    * getRoot() return the same FrameLayout.
    */
   public final FrameLayout contentFrame;

   public final RichEditText messageInput;

   public final FabDownView newMessagesBtn;

   public final AdditionalChatContainer snackbarBottom;

   public final HCBrandingView textBranding;

   public final DebugView textDebug;

   public final UnderKeyboardAdditionalChatContainer underKeyboardContainer;

   /**
    * uploadFileView is a nested binding over the upload_file_view subtree, not a plain view, so
    * that subtree's own children are reached through it.
    */
   public final MainScreenBinding uploadFileView;

   public final LinearLayout uploadFilesLayout;

   public final HcExpandableLayout uploadFilesRoot;

   public final RecyclerView uploadFilesRv;

   public final PlaceholderView viewInfo;

   public final HCToolbarView viewToolbar;

   private ChatFragmentBinding(FrameLayout rootView, View chatDivider,
       AppCompatImageButton attachButton, AppCompatButton sendButton,
       AppCompatImageButton closeButton, CoordinatorLayout content,
       FragmentContainerView contentFragment, FrameLayout contentFrame,
       RichEditText messageInput, FabDownView newMessagesBtn,
       AdditionalChatContainer snackbarBottom, HCBrandingView textBranding,
       DebugView textDebug,
       UnderKeyboardAdditionalChatContainer underKeyboardContainer,
       MainScreenBinding uploadFileView, LinearLayout uploadFilesLayout,
       HcExpandableLayout uploadFilesRoot, RecyclerView uploadFilesRv,
       PlaceholderView viewInfo, HCToolbarView viewToolbar) {
     this.rootView = rootView;
     this.chatDivider = chatDivider;
     this.attachButton = attachButton;
     this.sendButton = sendButton;
     this.closeButton = closeButton;
     this.contentFragment = contentFragment;
     this.contentFrame = contentFrame;
     this.messageInput = messageInput;
     this.newMessagesBtn = newMessagesBtn;
     this.snackbarBottom = snackbarBottom;
     this.textBranding = textBranding;
     this.textDebug = textDebug;
     this.underKeyboardContainer = underKeyboardContainer;
     this.uploadFileView = uploadFileView;
     this.uploadFilesLayout = uploadFilesLayout;
     this.uploadFilesRoot = uploadFilesRoot;
     this.uploadFilesRv = uploadFilesRv;
     this.viewInfo = viewInfo;
     this.viewToolbar = viewToolbar;
   }

   /**
    * Returns the layout's root, the same view that was passed to bind or produced by inflate.
    */
   public FrameLayout getRoot() {
     return rootView;
   }

   /**
    * Inflates layout R.layout.hc_fragment_chat and binds it. Passing false still lets a non-null parent
    * supply layout params. The explicit addView keeps the binding pointing at the new root rather
    * than at the parent. parent must be non-null when attachToParent is true.
    */
   public static ChatFragmentBinding inflate(LayoutInflater inflater,
       ViewGroup parent, boolean attachToParent) {
     View root = inflater.inflate(R.layout.hc_fragment_chat, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   /**
    * Looks up each required view in a fixed order and stops at the first null from findChildViewById. A view
    * of the wrong type throws ClassCastException at its own cast, not the NullPointerException
    * below.
    */
   public static ChatFragmentBinding bind(View rootView) {
     // id is assigned before every lookup so that, after a break, it identifies the lookup that
     // failed. The code after the block depends on that.
     int id;
     // Each break jumps past the return to the exception below. The block is left normally only by
     // returning a fully populated binding.
     missingId: {
       id = R.id.chat_divider;
       // chatDivider is kept as a plain View with no cast, so any view class carrying this id is
       // accepted.
       View chatDivider = ViewBindings.findChildViewById(rootView, id);
       if (chatDivider == null) {
         break missingId;
       }

       id = R.id.attach_button;
       AppCompatImageButton attachButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
       if (attachButton == null) {
         break missingId;
       }

       id = R.id.send_button;
       AppCompatButton sendButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
       if (sendButton == null) {
         break missingId;
       }

       id = R.id.close_button;
       AppCompatImageButton closeButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
       if (closeButton == null) {
         break missingId;
       }

       id = R.id.content;
       // content must be present as a CoordinatorLayout. Its absence aborts the bind like any
       // other child.
       CoordinatorLayout content = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
       if (content == null) {
         break missingId;
       }

       id = R.id.content_fragment;
       FragmentContainerView contentFragment = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
       if (contentFragment == null) {
         break missingId;
       }

       // The root itself is reused here instead of being found by id, so this step cannot yield
       // null. If rootView is not a FrameLayout, the cast throws ClassCastException at this point,
       // after the first six lookups have succeeded.
       FrameLayout contentFrame = (FrameLayout) rootView;

       id = R.id.message_input;
       RichEditText messageInput = (RichEditText) ViewBindings.findChildViewById(rootView, id);
       if (messageInput == null) {
         break missingId;
       }

       id = R.id.new_messages_btn;
       FabDownView newMessagesBtn = (FabDownView) ViewBindings.findChildViewById(rootView, id);
       if (newMessagesBtn == null) {
         break missingId;
       }

       id = R.id.snackbar_bottom;
       AdditionalChatContainer snackbarBottom = (AdditionalChatContainer) ViewBindings.findChildViewById(rootView, id);
       if (snackbarBottom == null) {
         break missingId;
       }

       id = R.id.text_branding;
       HCBrandingView textBranding = (HCBrandingView) ViewBindings.findChildViewById(rootView, id);
       if (textBranding == null) {
         break missingId;
       }

       id = R.id.text_debug;
       DebugView textDebug = (DebugView) ViewBindings.findChildViewById(rootView, id);
       if (textDebug == null) {
         break missingId;
       }

       id = R.id.under_keyboard_container;
       UnderKeyboardAdditionalChatContainer underKeyboardContainer = (UnderKeyboardAdditionalChatContainer) ViewBindings.findChildViewById(rootView, id);
       if (underKeyboardContainer == null) {
         break missingId;
       }

       id = R.id.upload_file_view;
       // The include is first found as a plain View so that its absence is reported by its own id
       // before any work is delegated.
       View uploadFileView = ViewBindings.findChildViewById(rootView, id);
       if (uploadFileView == null) {
         break missingId;
       }
       // MainScreenBinding.bind runs at once on the included subtree. If it throws, the remaining
       // lookups are skipped and that exception propagates in place of the one below.
       MainScreenBinding binding_uploadFileView = MainScreenBinding.bind(uploadFileView);

       id = R.id.upload_files_layout;
       LinearLayout uploadFilesLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
       if (uploadFilesLayout == null) {
         break missingId;
       }

       id = R.id.upload_files_root;
       HcExpandableLayout uploadFilesRoot = (HcExpandableLayout) ViewBindings.findChildViewById(rootView, id);
       if (uploadFilesRoot == null) {
         break missingId;
       }

       id = R.id.upload_files_rv;
       RecyclerView uploadFilesRv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
       if (uploadFilesRv == null) {
         break missingId;
       }

       // R.id.view_info is also required by ListScreenBinding and TabsBinding, and R.id.view_toolbar by
       // ListScreenBinding. Changing either id affects those layouts too.
       id = R.id.view_info;
       PlaceholderView viewInfo = (PlaceholderView) ViewBindings.findChildViewById(rootView, id);
       if (viewInfo == null) {
         break missingId;
       }

       id = R.id.view_toolbar;
       HCToolbarView viewToolbar = (HCToolbarView) ViewBindings.findChildViewById(rootView, id);
       if (viewToolbar == null) {
         break missingId;
       }

       // The arguments must follow the constructor's parameter order. Several neighbours share a
       // type, for example attachButton and closeButton are both AppCompatImageButton, so a swap
       // would still compile and silently cross the fields.
       return new ChatFragmentBinding((FrameLayout) rootView, chatDivider, attachButton, sendButton,
           closeButton, content, contentFragment, contentFrame, messageInput, newMessagesBtn,
           snackbarBottom, textBranding, textDebug, underKeyboardContainer, binding_uploadFileView,
           uploadFilesLayout, uploadFilesRoot, uploadFilesRv, viewInfo, viewToolbar);
     }
     // Worked case: if every view through close_button is present but content is absent, id equals
     // R.id.content here. getResourceName then returns its full "package:type/entry" form for the
     // message.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
 }
