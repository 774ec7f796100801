package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;

import k1.a_2;
import res.Ids;
import res.Layouts;

/**
 * Typed references into the image-edit layout. The root is an HcOptRoundCardView, and the four
 * children are looked up and required in order.
 */
public final class EditImageBinding {
    private final HcOptRoundCardView root;

    @NonNull
    public final HcOptRoundCardView cardRoot;

    @NonNull
    public final AppCompatImageView leftImage;

    @NonNull
    public final AppCompatImageView rightImage;

    @NonNull
    public final AppCompatImageView closeImage;

    @NonNull
    public final AppCompatEditText messageEdit;

    private EditImageBinding(@NonNull final HcOptRoundCardView root,
            final HcOptRoundCardView cardRoot, final AppCompatImageView leftImage, final AppCompatImageView rightImage, final AppCompatImageView closeImage, final AppCompatEditText messageEdit) {
        this.root = root;
        this.cardRoot = cardRoot;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.closeImage = closeImage;
        this.messageEdit = messageEdit;
    }

    @NonNull
    public static EditImageBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflated against the parent for layout params but never attached by the inflater.
        // Attachment, if requested, needs a non-null parent.
        final View root = inflater.inflate(Layouts.hc_view_image_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EditImageBinding bind(@NonNull final View rootView) {
        // The cast runs before any lookup, so a wrong root type fails even when every child is
        // present. root and cardRoot end up as the same object.
        final HcOptRoundCardView cardRoot = (HcOptRoundCardView) rootView;
        int i = Ids.imageEditLeftImage;
        final AppCompatImageView imageEditLeftImage = (AppCompatImageView) a_2.a(rootView, i);
        if (imageEditLeftImage != null) {
            i = Ids.imageEditRightImage;
            final AppCompatImageView imageEditRightImage = (AppCompatImageView) a_2.a(rootView, i);
            if (imageEditRightImage != null) {
                i = Ids.imageEditCloseImage;
                final AppCompatImageView imageEditCloseImage = (AppCompatImageView) a_2.a(rootView, i);
                if (imageEditCloseImage != null) {
                    // messageEdit is read from the id messageText and must be an
                    // AppCompatEditText.
                    i = Ids.messageText;
                    final AppCompatEditText messageEdit = (AppCompatEditText) a_2.a(rootView, i);
                    if (messageEdit != null) {
                        return new EditImageBinding(cardRoot, cardRoot, imageEditLeftImage, imageEditRightImage, imageEditCloseImage, messageEdit);
                    }
                }
            }
        }
        // Reached only when a lookup returns null. i is the id of that lookup.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
