/*
 * Wraps a header row that is already inflated; there is no inflate method, so the row must be
 * inflated elsewhere and passed to bind. bind finds the two text views and keeps the row as root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;

/** Binding of a knowledge-base category's header row. */
public final class HeaderBinding {
    private final View root;

    @NonNull public final TextView descriptionText;
    @NonNull public final TextView titleText;

    /**
     * Private, so bind is the only way to get an instance and both text fields are never null.
     */
    private HeaderBinding(@NonNull View root, @NonNull TextView descriptionText, @NonNull TextView titleText) {
        this.root = root;
        this.descriptionText = descriptionText;
        this.titleText = titleText;
    }

    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static HeaderBinding bind(@NonNull View rootView) {
        // The description is looked up first, so a row missing both views reports the description
        // id.
        TextView descriptionText = ViewBindings.findChildViewById(rootView, R.id.description_text);
        if (descriptionText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.description_text)));
        }
        TextView titleText = ViewBindings.findChildViewById(rootView, R.id.title_text);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.title_text)));
        }
        // The root keeps its given type, View, with no cast, so any container layout works.
        return new HeaderBinding(rootView, descriptionText, titleText);
    }
}
