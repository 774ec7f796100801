/*
 * View binding for the article layout. bind looks up fourteen child views by id into an array, and
 * the private constructor casts each array slot into its typed field. inflate creates the layout
 * without attaching it, optionally attaches it by hand, then binds. Array positions tie ids to
 * fields, so the id list and the constructor must keep the same order.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.goodayapps.widget.AvatarView;
import com.synevik.library.R;
import com.synevik.library.ui.screens.knowledge_base.article.ArticleWebView;
import com.synevik.library.utils.views.placeholder.PlaceholderView;

/** Binding of the article screen's layout. */
public final class ArticleBinding {
    /**
     * The layout's root has to be a FrameLayout, because bind casts it.
     */
    private final FrameLayout root;

    @NonNull public final AvatarView authorAvatar;
    @NonNull public final TextView authorDate;
    @NonNull public final LinearLayout authorInfoContainer;
    @NonNull public final TextView authorName;
    @NonNull public final View bottomOutline;
    @NonNull public final View contentBackground;
    @NonNull public final TextView description;
    @NonNull public final PlaceholderView placeholder;
    /**
     * Typed only as View, like the outlines and the background, so any view class works in that
     * slot.
     */
    @NonNull public final View progressHorizontal;
    @NonNull public final FrameLayout ratingContainer;
    @NonNull public final NestedScrollView scrollContentContainer;
    @NonNull public final TextView title;
    @NonNull public final View topOutline;
    @NonNull public final ArticleWebView webView;

    /**
     * Each index matches the same position in bind's id array; for example, views[7] is whatever
     * R.id.placeholder found. A shifted id lands in the wrong field or throws ClassCastException.
     */
    private ArticleBinding(@NonNull FrameLayout root, @NonNull View[] views) {
        this.root = root;
        this.authorAvatar = (AvatarView) views[0];
        this.authorDate = (TextView) views[1];
        this.authorInfoContainer = (LinearLayout) views[2];
        this.authorName = (TextView) views[3];
        this.bottomOutline = views[4];
        this.contentBackground = views[5];
        this.description = (TextView) views[6];
        this.placeholder = (PlaceholderView) views[7];
        this.progressHorizontal = views[8];
        this.ratingContainer = (FrameLayout) views[9];
        this.scrollContentContainer = (NestedScrollView) views[10];
        this.title = (TextView) views[11];
        this.topOutline = views[12];
        this.webView = (ArticleWebView) views[13];
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static ArticleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach set to false, so the returned view is the layout root itself. With
        // attachToParent true, parent must not be null, because addView is called on it.
        View root = inflater.inflate(R.layout.hc_fragment_article, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** The views are looked up in the order of the fields; the first one missing is named. */
    @NonNull
    public static ArticleBinding bind(@NonNull View rootView) {
        // The order must match the constructor's indexes 0 to 13.
        int[] ids = {R.id.author_avatar, R.id.author_date, R.id.author_info_container, R.id.author_name,
                R.id.bottom_outline, R.id.content_background, R.id.description, R.id.placeholder,
                R.id.progress_horizontal, R.id.rating_container, R.id.scroll_content_container, R.id.title,
                R.id.top_outline, R.id.web_view};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            // A missing view fails here, before the constructor casts anything.
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // This cast fails when bind is given a root that is not a FrameLayout.
        return new ArticleBinding((FrameLayout) rootView, views);
    }
}
