/*
 * Binds the chats list screen: a FrameLayout root holding the list, a new-chat card with its icon
 * and text, a no-connection container, the placeholder and the toolbar. inflate builds
 * R.layout.hc_fragment_chats_list and passes the root to bind, which resolves the children in a
 * fixed order. bind throws a NullPointerException naming the first child that is absent. view_info
 * and view_toolbar are also required by ChatFragmentBinding, so a layout change touching those ids
 * affects that binding too.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;
import com.synevik.library.utils.views.placeholder.PlaceholderView;
import com.synevik.library.utils.views.toolbar.HCToolbarView;

import androidx.viewbinding.ViewBindings;
import com.synevik.library.R;

public final class ListScreenBinding {
   private final FrameLayout rootView;

   public final RecyclerView contentList;

   /**
    * contentWrapper is the root itself, the same object that getRoot() returns.
    */
   public final FrameLayout contentWrapper;

   /**
    * icon holds the new_chat_card card view, not an image. The image inside it is ivIcon, found by
    * new_chat_icon.
    */
   public final HcOptRoundCardView icon;

   public final AppCompatImageView ivIcon;

   /**
    * letterSlot is the view found by new_chat_text, typed as a plain TextView.
    */
   public final TextView letterSlot;

   public final FrameLayout noConnectionContainer;

   public final PlaceholderView viewInfo;

   public final HCToolbarView viewToolbar;

   /**
    * Arguments must follow this parameter order, which differs from bind's lookup order.
    * new_chats_indicator is looked up after view_info, yet its LinearLayout comes before
    * viewToolbar here.
    */
   private ListScreenBinding(FrameLayout rootView, RecyclerView contentList,
       FrameLayout contentWrapper, HcOptRoundCardView icon,
       AppCompatImageView ivIcon, TextView letterSlot,
       FrameLayout noConnectionContainer, PlaceholderView viewInfo,
       LinearLayout uploadFilesLayout, HCToolbarView viewToolbar) {
     this.rootView = rootView;
     this.contentList = contentList;
     this.contentWrapper = contentWrapper;
     this.icon = icon;
     this.ivIcon = ivIcon;
     this.letterSlot = letterSlot;
     this.noConnectionContainer = noConnectionContainer;
     this.viewInfo = viewInfo;
     this.viewToolbar = viewToolbar;
   }

   public FrameLayout getRoot() {
     return rootView;
   }

   public static ListScreenBinding inflate(LayoutInflater inflater,
       ViewGroup parent, boolean attachToParent) {
     View root = inflater.inflate(R.layout.hc_fragment_chats_list, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   public static ListScreenBinding bind(View rootView) {
     int id;
     missingId: {
       id = R.id.content_list;
       RecyclerView contentList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
       if (contentList == null) {
         break missingId;
       }

       // This is not an id lookup, so it cannot yield null. A root that is not a FrameLayout
       // throws ClassCastException here, after content_list is found and before new_chat_card is
       // searched.
       FrameLayout contentWrapper = (FrameLayout) rootView;

       id = R.id.new_chat_card;
       HcOptRoundCardView icon = (HcOptRoundCardView) ViewBindings.findChildViewById(rootView, id);
       if (icon == null) {
         break missingId;
       }

       id = R.id.new_chat_icon;
       AppCompatImageView ivIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
       if (ivIcon == null) {
         break missingId;
       }

       id = R.id.new_chat_text;
       TextView letterSlot = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (letterSlot == null) {
         break missingId;
       }

       id = R.id.no_connection_container;
       // For example, if no_connection_container is missing, the message names it and view_info,
       // new_chats_indicator and view_toolbar are never searched.
       FrameLayout noConnectionContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
       if (noConnectionContainer == null) {
         break missingId;
       }

       // R.id.view_info and R.id.view_toolbar are shared with ChatFragmentBinding, and y1 with TabsBinding.
       id = R.id.view_info;
       PlaceholderView viewInfo = (PlaceholderView) ViewBindings.findChildViewById(rootView, id);
       if (viewInfo == null) {
         break missingId;
       }

       // The layout must contain R.id.new_chats_indicator as a LinearLayout. If it is missing, bind aborts like
       // any other missing view.
       id = R.id.new_chats_indicator;
       LinearLayout uploadFilesLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
       if (uploadFilesLayout == null) {
         break missingId;
       }

       id = R.id.view_toolbar;
       HCToolbarView viewToolbar = (HCToolbarView) ViewBindings.findChildViewById(rootView, id);
       if (viewToolbar == null) {
         break missingId;
       }

       return new ListScreenBinding((FrameLayout) rootView, contentList, contentWrapper, icon,
           ivIcon, letterSlot, noConnectionContainer, viewInfo, uploadFilesLayout, viewToolbar);
     }
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
 }
