/*
 * Binds a card layout holding a primary and a secondary button, each paired with a text view, and
 * exposes the four children as fields and the CardView as root. Either inflate overload produces
 * the views and delegates to bind, which must find all four children before it builds the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import androidx.viewbinding.ViewBindings;
import com.synevik.library.R;

public final class CardButtonsBinding {
    private final CardView root;

    public final AppCompatButton primaryButton;

    public final AppCompatTextView primaryText;

    public final AppCompatButton secondaryButton;

    public final AppCompatTextView secondaryText;

    private CardButtonsBinding(final CardView root, final AppCompatButton primaryButton, final AppCompatTextView primaryText, final AppCompatButton secondaryButton, final AppCompatTextView secondaryText) {
        this.root = root;
        this.primaryButton = primaryButton;
        this.primaryText = primaryText;
        this.secondaryButton = secondaryButton;
        this.secondaryText = secondaryText;
    }

    @NonNull
    public static CardButtonsBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Passing parent while not attaching lets the inflater build layout params suited to the
        // parent's type without adding the view yet.
        final View root = inflater.inflate(R.layout.hc_view_list_card_buttons, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardButtonsBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CardButtonsBinding bind(@NonNull final View rootView) {
        // Lookups run in the order primary button, primary text, secondary button, secondary text
        // and stop at the first null, so only the first missing id is reported even if several are
        // absent.
        int i = R.id.cardButtonsPrimaryButton;
        final AppCompatButton cardButtonsPrimaryButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, i);
        if (cardButtonsPrimaryButton != null) {
            i = R.id.cardButtonsPrimaryText;
            final AppCompatTextView cardButtonsPrimaryText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
            if (cardButtonsPrimaryText != null) {
                i = R.id.cardButtonsSecondaryButton;
                final AppCompatButton cardButtonsSecondaryButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, i);
                if (cardButtonsSecondaryButton != null) {
                    i = R.id.cardButtonsSecondaryText;
                    final AppCompatTextView cardButtonsSecondaryText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                    if (cardButtonsSecondaryText != null) {
                        // The root cast throws ClassCastException if the layout's top-level view
                        // is not a CardView; it is only reached once every child was found.
                        return new CardButtonsBinding((CardView) rootView, cardButtonsPrimaryButton, cardButtonsPrimaryText, cardButtonsSecondaryButton, cardButtonsSecondaryText);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @NonNull
    public CardView getRoot() {
        return root;
    }
}
