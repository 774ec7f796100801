/*
 * Holds the checkbox image and the text of an already inflated row. bind wraps the given root, and
 * the constructor fetches both children once with findViewById.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.synevik.library.R;

/** Binding of hc_item_prechat_gdpr: the GDPR row's checkbox and its text with the link. */
public final class PreChatGdprBinding {
    private final View root;

    public final AppCompatImageView checkbox;

    public final TextView gdprText;

    private PreChatGdprBinding(View root) {
        this.root = root;
        // Plain findViewById with no presence check follows, so each field holds exactly what the
        // lookup returns.
        checkbox = root.findViewById(R.id.checkbox);
        gdprText = root.findViewById(R.id.gdprText);
    }

    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static PreChatGdprBinding bind(@NonNull View rootView) {
        return new PreChatGdprBinding(rootView);
    }
}
