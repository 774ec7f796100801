/*
 * Wraps an inflated pre-chat field row: bind passes the root to the constructor, which fetches the
 * EditText and the required-mark view once by id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.synevik.library.R;

/** Binding of hc_item_prechat_input: a pre-chat field and its required mark. */
public final class PreChatInputBinding {
    private final View root;

    public final EditText input;

    public final View requiredIndicator;

    private PreChatInputBinding(View root) {
        this.root = root;
        // No presence check follows; the fields hold whatever findViewById returns for their ids.
        input = root.findViewById(R.id.input);
        requiredIndicator = root.findViewById(R.id.requiredIndicator);
    }

    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static PreChatInputBinding bind(@NonNull View rootView) {
        return new PreChatInputBinding(rootView);
    }
}
