/*
 * Holds the image view of the hc_item_image layout together with that layout's root. inflate
 * builds the layout and hands it to bind, which finds the required child and throws when it is
 * absent, so a built instance always holds a found image view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;

/** Binding of the image part's layout. */
public final class ImageItemBinding {
    private final View root;

    @NonNull
    public final AppCompatImageView hcImage;

    private ImageItemBinding(@NonNull final View root, @NonNull final AppCompatImageView hcImage) {
        this.root = root;
        this.hcImage = hcImage;
    }

    @NonNull
    public static ImageItemBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflating detached and then adding the root by hand keeps the item's own root as the
        // value passed to bind; an attached inflate would return the parent instead.
        final View root = inflater.inflate(R.layout.hc_item_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageItemBinding bind(@NonNull final View rootView) {
        // findChildViewById searches only the descendants of rootView; a null here means the
        // layout lacks the view, and the exception message carries its resource name.
        final AppCompatImageView hcImage = ViewBindings.findChildViewById(rootView, R.id.hcImage);
        if (hcImage == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.hcImage)));
        }
        return new ImageItemBinding(rootView, hcImage);
    }

    @NonNull
    public View getRoot() {
        return root;
    }
}
