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

import k1.a_2;
import res.Ids;
import res.Layouts;

/**
 * Typed references into the chat toolbar layout. Eleven ids under a LinearLayout root must all
 * resolve for bind to succeed.
 */
public final class ChatToolbarBinding {
    private final LinearLayout root;

    @NonNull
    public final AppCompatImageButton backButton;

    @NonNull
    public final FrameLayout titleContainer;

    @NonNull
    public final AppCompatImageButton menuButton;

    @NonNull
    public final AppCompatImageButton searchButton;

    @NonNull
    public final HCAgentsView agentsView;

    @NonNull
    public final LinearLayout statusContainer;

    @NonNull
    public final AppCompatTextView statusText;

    @NonNull
    public final View divider;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final AppCompatTextView counterText;

    private ChatToolbarBinding(@NonNull final LinearLayout root,
            final AppCompatImageButton backButton, final FrameLayout titleContainer, final AppCompatImageButton menuButton, final AppCompatImageButton searchButton,
            final HCAgentsView agentsView, final LinearLayout statusContainer, final LinearLayout linearLayout, final AppCompatTextView statusText, final FrameLayout imageLayout, final View divider, final AppCompatTextView subtitleText, final AppCompatTextView counterText) {
        this.root = root;
        this.backButton = backButton;
        this.titleContainer = titleContainer;
        this.menuButton = menuButton;
        this.searchButton = searchButton;
        this.agentsView = agentsView;
        this.statusContainer = statusContainer;
        this.statusText = statusText;
        this.divider = divider;
        this.subtitleText = subtitleText;
        this.counterText = counterText;
    }

    @NonNull
    public static ChatToolbarBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflated without the inflater attaching it. If attachToParent is true, the parent must
        // be non-null.
        final View root = inflater.inflate(Layouts.hc_view_chat_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatToolbarBinding bind(@NonNull final View rootView) {
        // Lookups run in a fixed order, and i tracks the current one. With several views missing,
        // only the first in this order is reported.
        int i = Ids.backButton;
        final AppCompatImageButton backButton = (AppCompatImageButton) a_2.a(rootView, i);
        if (backButton != null) {
            i = Ids.titleContainer;
            final FrameLayout titleContainer = (FrameLayout) a_2.a(rootView, i);
            if (titleContainer != null) {
                i = Ids.menuButton;
                final AppCompatImageButton menuButton = (AppCompatImageButton) a_2.a(rootView, i);
                if (menuButton != null) {
                    i = Ids.searchButton;
                    final AppCompatImageButton searchButton = (AppCompatImageButton) a_2.a(rootView, i);
                    if (searchButton != null) {
                        i = Ids.agentsView;
                        final HCAgentsView agentsView = (HCAgentsView) a_2.a(rootView, i);
                        if (agentsView != null) {
                            i = Ids.statusContainer;
                            final LinearLayout statusContainer = (LinearLayout) a_2.a(rootView, i);
                            if (statusContainer != null) {
                                // The root cast sits midway through the chain. A root that isn't a
                                // LinearLayout throws ClassCastException only after the first six
                                // views are found, and before statusText is checked.
                                final LinearLayout linearLayout = (LinearLayout) rootView;
                                i = Ids.statusText;
                                final AppCompatTextView statusText = (AppCompatTextView) a_2.a(rootView, i);
                                if (statusText != null) {
                                    // imageLayout must exist as a FrameLayout, or bind throws.
                                    i = Ids.imageLayout;
                                    final FrameLayout imageLayout = (FrameLayout) a_2.a(rootView, i);
                                    if (imageLayout != null) {
                                        i = Ids.divider;
                                        // The divider has no cast, so any View type under this id
                                        // is accepted.
                                        final View divider = a_2.a(rootView, i);
                                        if (divider != null) {
                                            i = Ids.subtitleText;
                                            final AppCompatTextView subtitleText = (AppCompatTextView) a_2.a(rootView, i);
                                            if (subtitleText != null) {
                                                // counterText is the last required id. Reaching the
                                                // constructor means all eleven resolved.
                                                i = Ids.counterText;
                                                final AppCompatTextView counterText = (AppCompatTextView) a_2.a(rootView, i);
                                                if (counterText != null) {
                                                    // The root is cast twice. Both casts act on the same
                                                    // object and have the same type requirement.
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
        // Reached whenever any lookup returns null. i names that view's id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
