/*
 * Binds the code item layout, which has no root element of its own. The binding's root is whatever
 * view bind was given, which after inflate is the parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;

/** Binding of the code part's merge layout, inflated straight into its parent. */
public final class CodeItemBinding {
    private final View root;

    @NonNull
    public final AppCompatTextView codeText;

    private CodeItemBinding(@NonNull final View root, @NonNull final AppCompatTextView codeText) {
        this.root = root;
        this.codeText = codeText;
    }

    @NonNull
    public static CodeItemBinding inflate(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent) {
        // This inflate overload attaches the children to parent. Its return value is ignored, and
        // parent itself is passed to bind.
        inflater.inflate(R.layout.hc_item_code, parent);
        return bind(parent);
    }

    @NonNull
    public static CodeItemBinding bind(@NonNull final View rootView) {
        final AppCompatTextView codeText = ViewBindings.findChildViewById(rootView, R.id.codeText);
        // The message names the id's resource, so a layout without codeText shows which view is
        // missing.
        if (codeText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.codeText)));
        }
        return new CodeItemBinding(rootView, codeText);
    }

    @NonNull
    public View getRoot() {
        return root;
    }
}
