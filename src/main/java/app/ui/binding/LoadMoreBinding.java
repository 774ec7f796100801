/*
 * Wraps an inflated row made of a card and a count text. bind finds both children under the root
 * and fails with a NullPointerException naming the first one missing, so a built binding always
 * holds both views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;

/** Binding of the row that shows or hides a section's further articles. */
public final class LoadMoreBinding {
    private final View root;

    @NonNull public final HcOptRoundCardView cardView;
    @NonNull public final TextView countText;

    private LoadMoreBinding(@NonNull View root, @NonNull HcOptRoundCardView cardView, @NonNull TextView countText) {
        this.root = root;
        this.cardView = cardView;
        this.countText = countText;
    }

    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static LoadMoreBinding bind(@NonNull View rootView) {
        // The lookup is scoped to the descendants of rootView, so a card_view id that other
        // layouts also use is found here under this row's own root.
        HcOptRoundCardView cardView = ViewBindings.findChildViewById(rootView, R.id.card_view);
        if (cardView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.card_view)));
        }
        // Checked second, so when the card is also missing only the card's id is reported.
        TextView countText = ViewBindings.findChildViewById(rootView, R.id.count_text);
        if (countText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.count_text)));
        }
        return new LoadMoreBinding(rootView, cardView, countText);
    }
}
