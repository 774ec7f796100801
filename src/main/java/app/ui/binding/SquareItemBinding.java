/*
 * Binds a square item layout whose SquareRelativeLayout root holds an overlay view, primary and
 * secondary texts and an image, and exposes them as fields. bind wraps a view tree the caller has
 * already inflated.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.synevik.library.utils.views.SquareRelativeLayout;

import androidx.viewbinding.ViewBindings;
import com.synevik.library.R;

public final class SquareItemBinding {
    private final SquareRelativeLayout root;

    @NonNull
    public final View overlayView;

    @NonNull
    public final AppCompatTextView primaryText;

    @NonNull
    public final AppCompatTextView secondaryText;

    @NonNull
    public final AppCompatImageView badgeImage;

    /**
     * badgeImage receives the view found under the squareImageView id; paymentSystemLogo is
     * accepted but not stored in any field.
     */
    private SquareItemBinding(@NonNull final SquareRelativeLayout root, final View overlayView,
            final AppCompatTextView primaryText, final AppCompatTextView secondaryText, final AppCompatImageView badgeImage,
            final View paymentSystemLogo) {
        this.root = root;
        this.overlayView = overlayView;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.badgeImage = badgeImage;
    }

    @NonNull
    public static SquareItemBinding bind(@NonNull final View rootView) {
        // Five ids are required in this order: squareOverlayView, squarePrimaryText,
        // squareSecondaryText, squareImageView, paymentSystemLogo. i tracks the current one, so
        // the exception names the first that is absent.
        int i = R.id.squareOverlayView;
        final View squareOverlayView = ViewBindings.findChildViewById(rootView, i);
        if (squareOverlayView != null) {
            i = R.id.squarePrimaryText;
            final AppCompatTextView squarePrimaryText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
            if (squarePrimaryText != null) {
                i = R.id.squareSecondaryText;
                final AppCompatTextView squareSecondaryText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                if (squareSecondaryText != null) {
                    i = R.id.squareImageView;
                    final AppCompatImageView squareImageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, i);
                    if (squareImageView != null) {
                        i = R.id.paymentSystemLogo;
                        // paymentSystemLogo is read as a plain View and must be present for bind
                        // to succeed, even though the binding keeps no reference to it.
                        final View paymentSystemLogo = ViewBindings.findChildViewById(rootView, i);
                        if (paymentSystemLogo != null) {
                            // The root cast comes only after all five lookups succeed, so a wrong
                            // root type surfaces as ClassCastException here.
                            return new SquareItemBinding((SquareRelativeLayout) rootView, squareOverlayView, squarePrimaryText, squareSecondaryText, squareImageView, paymentSystemLogo);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
