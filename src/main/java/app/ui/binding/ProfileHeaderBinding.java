/*
 * Binds a profile header: a ConstraintLayout root holding an avatar, a name text, an online
 * indicator, an emoji-capable status text, and subtitle, detail and footer texts. inflate creates
 * the tree from the profile header layout. bind resolves the seven children by id, casting the
 * root partway through, and builds the binding only when all are found. Public fields expose each
 * child, and getRoot returns the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji.widget.EmojiAppCompatTextView;

import com.goodayapps.widget.AvatarView;
import com.synevik.library.utils.views.toolbar.avatar_view.HCOnlineView;

import androidx.viewbinding.ViewBindings;
import com.synevik.library.R;

public final class ProfileHeaderBinding {
    private final ConstraintLayout root;

    @NonNull
    public final AppCompatTextView nameText;

    @NonNull
    public final AvatarView avatar;

    @NonNull
    public final HCOnlineView onlineIndicator;

    @NonNull
    public final EmojiAppCompatTextView statusEmojiText;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final AppCompatTextView detailText;

    @NonNull
    public final AppCompatTextView footerText;

    /**
     * Arguments follow bind's lookup order; container is the root cast again and is not stored,
     * and footerText is the view bound under the counterText id.
     */
    private ProfileHeaderBinding(@NonNull final ConstraintLayout root, final AvatarView avatar,
            final ConstraintLayout container, final AppCompatTextView nameText,
            final HCOnlineView onlineIndicator, final EmojiAppCompatTextView statusEmojiText, final AppCompatTextView subtitleText, final AppCompatTextView detailText, final AppCompatTextView footerText) {
        this.root = root;
        this.avatar = avatar;
        this.nameText = nameText;
        this.onlineIndicator = onlineIndicator;
        this.statusEmojiText = statusEmojiText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.footerText = footerText;
    }

    @NonNull
    public static ProfileHeaderBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The parent, if given, only supplies layout params here; attaching is left to the addView
        // below, so the returned view is always the header root.
        final View root = inflater.inflate(R.layout.hc_view_profile_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfileHeaderBinding bind(@NonNull final View rootView) {
        // Lookup order is avatar, name_text, online_indicator, status_emoji_text, subtitle_text,
        // detail_text, counterText. i always holds the id being tried, so a missing
        // online_indicator produces a message ending in that id's entry name.
        int i = R.id.avatar;
        final AvatarView avatar = (AvatarView) ViewBindings.findChildViewById(rootView, i);
        if (avatar != null) {
            // Casting here, after avatar is found, means that a root which is not a
            // ConstraintLayout and has no avatar reports the missing avatar id, while one with an
            // avatar throws ClassCastException at this line.
            final ConstraintLayout container = (ConstraintLayout) rootView;
            i = R.id.name_text;
            final AppCompatTextView nameText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
            if (nameText != null) {
                i = R.id.online_indicator;
                final HCOnlineView onlineIndicator = (HCOnlineView) ViewBindings.findChildViewById(rootView, i);
                if (onlineIndicator != null) {
                    i = R.id.status_emoji_text;
                    final EmojiAppCompatTextView statusEmojiText = (EmojiAppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                    if (statusEmojiText != null) {
                        i = R.id.subtitle_text;
                        final AppCompatTextView subtitleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                        if (subtitleText != null) {
                            i = R.id.detail_text;
                            final AppCompatTextView detailText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                            if (detailText != null) {
                                // footerText is resolved from the counterText id, the same id name
                                // the chat toolbar binds as its unread counter.
                                i = R.id.counterText;
                                final AppCompatTextView footerText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                                if (footerText != null) {
                                    return new ProfileHeaderBinding((ConstraintLayout) rootView, avatar, container, nameText, onlineIndicator, statusEmojiText, subtitleText, detailText, footerText);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
