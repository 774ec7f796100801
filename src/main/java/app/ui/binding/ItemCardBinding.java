/*
 * Wraps an already inflated title card layout, holding its accent strip, rounded card and title
 * text. bind is the only way to build it: it looks up the three children under the given root in
 * turn and builds the binding only when all are present, so callers can use the public fields
 * without null checks.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;

/** Binding of a knowledge-base section's title card. */
public final class ItemCardBinding {
    private final View root;

    @NonNull public final View accentView;
    @NonNull public final HcOptRoundCardView cardView;
    @NonNull public final TextView titleText;

    private ItemCardBinding(@NonNull View root, @NonNull View accentView, @NonNull HcOptRoundCardView cardView, @NonNull TextView titleText) {
        this.root = root;
        this.accentView = accentView;
        this.cardView = cardView;
        this.titleText = titleText;
    }

    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ItemCardBinding bind(@NonNull View rootView) {
        // The views are checked in the order accent, card, title, and the first missing one stops
        // binding, so a layout that lacks both the card and the title reports only the card.
        View accentView = ViewBindings.findChildViewById(rootView, R.id.accent_view);
        if (accentView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.accent_view)));
        }
        HcOptRoundCardView cardView = ViewBindings.findChildViewById(rootView, R.id.card_view);
        if (cardView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.card_view)));
        }
        TextView titleText = ViewBindings.findChildViewById(rootView, R.id.title_text);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.title_text)));
        }
        // The given root becomes getRoot's result unchanged.
        return new ItemCardBinding(rootView, accentView, cardView, titleText);
    }
}
