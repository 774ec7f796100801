/*
 * Binds a row layout, a LinearLayout root with an icon image and a text, inflated from the message
 * image-button layout resource. inflate creates it, and bind resolves the two children before
 * exposing them and the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.viewbinding.ViewBindings;
import com.synevik.library.R;

public final class IconTextRowBinding {
    private final LinearLayout root;

    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final AppCompatTextView labelText;

    private IconTextRowBinding(@NonNull final LinearLayout root,
            final AppCompatImageView iconImage, final AppCompatTextView labelText) {
        this.root = root;
        this.iconImage = iconImage;
        this.labelText = labelText;
    }

    @NonNull
    public static IconTextRowBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        final View root = inflater.inflate(R.layout.hc_view_message_image_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IconTextRowBinding bind(@NonNull final View rootView) {
        int i = R.id.imageButtonIcon;
        final AppCompatImageView imageButtonIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, i);
        if (imageButtonIcon != null) {
            // The text is looked up by the messageText id but exposed as labelText; the edit-image
            // binding looks up the same id name for its editable field.
            i = R.id.messageText;
            final AppCompatTextView messageText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
            if (messageText != null) {
                // Only after both lookups succeed is the root cast to LinearLayout; a different
                // root type throws ClassCastException here.
                return new IconTextRowBinding((LinearLayout) rootView, imageButtonIcon, messageText);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
