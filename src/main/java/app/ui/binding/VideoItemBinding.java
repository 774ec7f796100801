/*
 * Holds the thumbnail and title of the hc_item_video layout together with its root. inflate builds
 * the layout and passes it to bind; bind checks the image first and then the title, and returns a
 * binding only when both are found, otherwise it throws naming the view it stopped on.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;

/** Binding of the video link part's layout: the thumbnail and the title under it. */
public final class VideoItemBinding {
    private final View root;

    @NonNull
    public final AppCompatImageView hcImage;

    @NonNull
    public final TextView titleText;

    private VideoItemBinding(@NonNull final View root, @NonNull final AppCompatImageView hcImage,
            @NonNull final TextView titleText) {
        this.root = root;
        this.hcImage = hcImage;
        this.titleText = titleText;
    }

    @NonNull
    public static VideoItemBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflating detached and adding by hand keeps the item's own root as the value handed to
        // bind; an attached inflate would return the parent.
        final View root = inflater.inflate(R.layout.hc_item_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoItemBinding bind(@NonNull final View rootView) {
        // id tracks the lookup under way, so the one throw below names the missing view: thumbnail
        // present and title missing puts titleText in the message.
        int id = R.id.hcImage;
        final AppCompatImageView hcImage = ViewBindings.findChildViewById(rootView, id);
        if (hcImage != null) {
            id = R.id.titleText;
            final TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                return new VideoItemBinding(rootView, hcImage, titleText);
            }
        }
        // Reached only after one of the lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public View getRoot() {
        return root;
    }
}
