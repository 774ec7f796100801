/*
 * Wraps an inflated pre-chat row of text and icon: bind hands the root to the constructor, which
 * fetches both children once with findViewById.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.synevik.library.R;

/** Binding of hc_item_prechat_text: a pre-chat row picked from a list, with its arrow. */
public final class PreChatTextBinding {
    private final View root;

    public final TextView textView;

    public final ImageView icon;

    private PreChatTextBinding(View root) {
        this.root = root;
        // No presence check follows, so each field keeps whatever findViewById returns for its id.
        textView = root.findViewById(R.id.textView);
        icon = root.findViewById(R.id.icon);
    }

    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static PreChatTextBinding bind(@NonNull View rootView) {
        return new PreChatTextBinding(rootView);
    }
}
