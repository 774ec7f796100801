/*
 * Binds the image previewer layout, whose root is a SwipeBackLayout, to four required child views.
 * inflate creates the layout without a parent and passes it to bind, which looks the children up
 * in a fixed order and throws on the first one that is missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.swipe_back.SwipeBackLayout;

/** Binding of the image previewer's layout. */
public final class ImagePreviewerBinding {
    private final SwipeBackLayout root;

    @NonNull
    public final View actionShare;

    @NonNull
    public final View backButton;

    @NonNull
    public final View background;

    @NonNull
    public final ImageView photoView;

    /**
     * The same object as root, exposed under the layout's own name.
     */
    @NonNull
    public final SwipeBackLayout swipeBack;

    private ImagePreviewerBinding(@NonNull final SwipeBackLayout root, @NonNull final View actionShare,
            @NonNull final View backButton, @NonNull final View background, @NonNull final ImageView photoView) {
        this.root = root;
        this.actionShare = actionShare;
        this.backButton = backButton;
        this.background = background;
        this.photoView = photoView;
        this.swipeBack = root;
    }

    @NonNull
    public static ImagePreviewerBinding inflate(@NonNull final LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.hc_activity_image_previewer, null, false));
    }

    @NonNull
    public static ImagePreviewerBinding bind(@NonNull final View rootView) {
        // id always holds the id being looked up, so the single throw at the end names whichever
        // view was missing first; for example, if background is absent, action_share and
        // back_button pass and the message names background.
        int id = R.id.action_share;
        final View actionShare = ViewBindings.findChildViewById(rootView, id);
        if (actionShare != null) {
            id = R.id.back_button;
            final View backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton != null) {
                id = R.id.background;
                final View background = ViewBindings.findChildViewById(rootView, id);
                if (background != null) {
                    id = R.id.photo_view;
                    final ImageView photoView = ViewBindings.findChildViewById(rootView, id);
                    if (photoView != null) {
                        // The root must be a SwipeBackLayout; any other root view makes the cast
                        // throw ClassCastException.
                        return new ImagePreviewerBinding((SwipeBackLayout) rootView, actionShare, backButton, background, photoView);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public SwipeBackLayout getRoot() {
        return root;
    }
}
