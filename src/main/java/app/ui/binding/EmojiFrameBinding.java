/*
 * Binds a single-emoji message layout: a FrameLayout root wrapping one emoji text view, with the
 * root exposed both by getRoot and as the emojiFrame field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.emoji.widget.EmojiTextView;

import androidx.viewbinding.ViewBindings;
import com.synevik.library.R;

public final class EmojiFrameBinding {
    private final FrameLayout root;

    @NonNull
    public final FrameLayout emojiFrame;

    @NonNull
    public final EmojiTextView emojiText;

    private EmojiFrameBinding(@NonNull final FrameLayout root, final FrameLayout root2,
            final EmojiTextView emojiText) {
        this.root = root;
        this.emojiFrame = root2;
        this.emojiText = emojiText;
    }

    @NonNull
    public static EmojiFrameBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        final View root = inflater.inflate(R.layout.hc_view_message_emoji, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EmojiFrameBinding bind(@NonNull final View rootView) {
        // The root cast runs before the lookup, so a non-FrameLayout root throws
        // ClassCastException rather than the missing-id exception.
        final FrameLayout root = (FrameLayout) rootView;
        // With only one required child, i never changes and can be final; the exception therefore
        // always names messageEmoji.
        final int i = R.id.messageEmoji;
        final EmojiTextView messageEmoji = (EmojiTextView) ViewBindings.findChildViewById(rootView, i);
        if (messageEmoji != null) {
            // The same root is passed twice, so root and emojiFrame are one object.
            return new EmojiFrameBinding(root, root, messageEmoji);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }
}
