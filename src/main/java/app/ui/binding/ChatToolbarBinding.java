/*
 * Binds a chat toolbar layout whose LinearLayout root holds back, more and close image buttons, a
 * title container, an agents view with its container, info and title texts, an unread counter and
 * a divider. inflate creates the tree, and bind resolves ten children by id in a fixed nested
 * order, constructing the binding only when none are missing. Several public fields carry
 * different names from the ids they are read from, so the constructor is where the mapping between
 * layout ids and field names lives.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.synevik.library.utils.views.toolbar.HCAgentsView;

import androidx.viewbinding.ViewBindings;
import com.synevik.library.R;

public final class ChatToolbarBinding {
    private final LinearLayout root;

    @NonNull
    public final AppCompatImageButton actionBack;

    @NonNull
    public final FrameLayout titleContainer;

    @NonNull
    public final AppCompatImageButton actionMore;

    @NonNull
    public final AppCompatImageButton actionClose;

    @NonNull
    public final HCAgentsView agentsView;

    @NonNull
    public final LinearLayout agentsContainer;

    @NonNull
    public final AppCompatTextView infoText;

    @NonNull
    public final FrameLayout actionBackContainer;

    @NonNull
    public final View divider;

    @NonNull
    public final AppCompatTextView toolbarTitle;

    @NonNull
    public final AppCompatTextView unread;

    /**
     * Arguments arrive in bind's lookup order and are stored under toolbar-oriented names:
     * backButton becomes actionBack, menuButton actionMore, searchButton actionClose,
     * statusContainer agentsContainer, statusText infoText, imageLayout actionBackContainer,
     * subtitleText toolbarTitle and counterText unread. The linearLayout argument is the root
     * again and is not kept in a field.
     */
    private ChatToolbarBinding(@NonNull final LinearLayout root,
            final AppCompatImageButton backButton, final FrameLayout titleContainer, final AppCompatImageButton menuButton, final AppCompatImageButton searchButton,
            final HCAgentsView agentsView, final LinearLayout statusContainer, final LinearLayout linearLayout, final AppCompatTextView statusText, final FrameLayout imageLayout, final View divider, final AppCompatTextView subtitleText, final AppCompatTextView counterText) {
        this.root = root;
        this.actionBack = backButton;
        this.titleContainer = titleContainer;
        this.actionMore = menuButton;
        this.actionClose = searchButton;
        this.agentsView = agentsView;
        this.agentsContainer = statusContainer;
        this.infoText = statusText;
        this.actionBackContainer = imageLayout;
        this.divider = divider;
        this.toolbarTitle = subtitleText;
        this.unread = counterText;
    }

    @NonNull
    public static ChatToolbarBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflating with attach set to false keeps the returned view as the toolbar root; the
        // manual addView afterwards gives the same attached result while still letting bind see
        // the root.
        final View root = inflater.inflate(R.layout.hc_view_chat_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatToolbarBinding bind(@NonNull final View rootView) {
        // Each lookup overwrites i before it runs, so the exception can name the first id that was
        // not found; lookups after a missing view are never attempted.
        int i = R.id.backButton;
        final AppCompatImageButton backButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, i);
        if (backButton != null) {
            i = R.id.titleContainer;
            final FrameLayout titleContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, i);
            if (titleContainer != null) {
                i = R.id.menuButton;
                final AppCompatImageButton menuButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, i);
                if (menuButton != null) {
                    i = R.id.searchButton;
                    final AppCompatImageButton searchButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, i);
                    if (searchButton != null) {
                        i = R.id.agentsView;
                        final HCAgentsView agentsView = (HCAgentsView) ViewBindings.findChildViewById(rootView, i);
                        if (agentsView != null) {
                            i = R.id.statusContainer;
                            final LinearLayout statusContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                            if (statusContainer != null) {
                                // The root cast sits between two lookups, so a root that is not a
                                // LinearLayout throws ClassCastException only when the first six
                                // children exist; with a missing backButton, the missing-id
                                // exception comes first.
                                final LinearLayout linearLayout = (LinearLayout) rootView;
                                i = R.id.statusText;
                                final AppCompatTextView statusText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                                if (statusText != null) {
                                    i = R.id.imageLayout;
                                    final FrameLayout imageLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, i);
                                    if (imageLayout != null) {
                                        i = R.id.divider;
                                        // divider is read as a plain View, so any view type
                                        // carrying that id satisfies the lookup.
                                        final View divider = ViewBindings.findChildViewById(rootView, i);
                                        if (divider != null) {
                                            i = R.id.subtitleText;
                                            final AppCompatTextView subtitleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                                            if (subtitleText != null) {
                                                i = R.id.counterText;
                                                final AppCompatTextView counterText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                                                if (counterText != null) {
                                                    return new ChatToolbarBinding((LinearLayout) rootView, backButton, titleContainer, menuButton, searchButton, agentsView, statusContainer, linearLayout, statusText, imageLayout, divider, subtitleText, counterText);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed lookup; getResourceName turns the int id held in i into its
        // package:type/entry name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
