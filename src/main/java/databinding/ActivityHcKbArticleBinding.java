/*
 * Inflates the article layout without a parent and looks up its toolbar, and stops at once if the
 * layout lacks one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.toolbar.HCToolbarView;

/** Binding of the standalone article screen: its toolbar over the fragment container. */
public final class ActivityHcKbArticleBinding {
    private final View root;

    @NonNull
    public final HCToolbarView toolbar;

    private ActivityHcKbArticleBinding(@NonNull View root, @NonNull HCToolbarView toolbar) {
        this.root = root;
        this.toolbar = toolbar;
    }

    @NonNull
    public static ActivityHcKbArticleBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and attachToRoot false, layout params from the root tag are not applied,
        // and the caller must set the root as the content view itself.
        View root = inflater.inflate(R.layout.hc_activity_kb_article, null, false);
        HCToolbarView toolbar = ViewBindings.findChildViewById(root, R.id.toolbar);
        if (toolbar == null) {
            // The message gives the missing view's full resource name.
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.toolbar)));
        }
        return new ActivityHcKbArticleBinding(root, toolbar);
    }

    @NonNull
    public View getRoot() {
        return root;
    }
}
