/*
 * Binds an image-edit layout whose root is a rounded card view containing left, right and clear
 * icons plus an editable text field. inflate creates the tree, and bind casts the root and then
 * resolves the four children in order before building the binding. The root is stored twice, as
 * the private root and the public cardRoot, so callers reach the card directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;

import androidx.viewbinding.ViewBindings;
import com.synevik.library.R;

public final class EditImageBinding {
    private final HcOptRoundCardView root;

    @NonNull
    public final HcOptRoundCardView cardRoot;

    @NonNull
    public final AppCompatImageView iconLeft;

    @NonNull
    public final AppCompatImageView iconRight;

    @NonNull
    public final AppCompatImageView iconClear;

    @NonNull
    public final AppCompatEditText text;

    /**
     * closeImage and messageEdit are stored as iconClear and text; these field names differ from
     * the layout ids imageEditCloseImage and messageText.
     */
    private EditImageBinding(@NonNull final HcOptRoundCardView root,
            final HcOptRoundCardView cardRoot, final AppCompatImageView leftImage, final AppCompatImageView rightImage, final AppCompatImageView closeImage, final AppCompatEditText messageEdit) {
        this.root = root;
        this.cardRoot = cardRoot;
        this.iconLeft = leftImage;
        this.iconRight = rightImage;
        this.iconClear = closeImage;
        this.text = messageEdit;
    }

    @NonNull
    public static EditImageBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        final View root = inflater.inflate(R.layout.hc_view_image_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EditImageBinding bind(@NonNull final View rootView) {
        // The cast happens before any lookup, so a root of another type throws ClassCastException
        // even if every child is present, and it precedes any missing-id exception.
        final HcOptRoundCardView cardRoot = (HcOptRoundCardView) rootView;
        int i = R.id.imageEditLeftImage;
        final AppCompatImageView imageEditLeftImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, i);
        if (imageEditLeftImage != null) {
            i = R.id.imageEditRightImage;
            final AppCompatImageView imageEditRightImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, i);
            if (imageEditRightImage != null) {
                i = R.id.imageEditCloseImage;
                final AppCompatImageView imageEditCloseImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, i);
                if (imageEditCloseImage != null) {
                    i = R.id.messageText;
                    final AppCompatEditText messageEdit = (AppCompatEditText) ViewBindings.findChildViewById(rootView, i);
                    if (messageEdit != null) {
                        // cardRoot is passed for both root parameters, so root and cardRoot always
                        // reference the same view.
                        return new EditImageBinding(cardRoot, cardRoot, imageEditLeftImage, imageEditRightImage, imageEditCloseImage, messageEdit);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
