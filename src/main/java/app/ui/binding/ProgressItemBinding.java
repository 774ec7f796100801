/*
 * Binds a progress row: a ConstraintLayout root with title and subtitle texts and an icon progress
 * view. inflate builds the tree, and bind resolves the three children and then exposes the root
 * both through getRoot and through the container field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.synevik.library.utils.views.icon_progress.IconProgress;

import androidx.viewbinding.ViewBindings;
import com.synevik.library.R;

public final class ProgressItemBinding {
    private final ConstraintLayout root;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final IconProgress iconProgress;

    private ProgressItemBinding(@NonNull final ConstraintLayout root,
            final ConstraintLayout container, final AppCompatTextView titleText, final AppCompatTextView subtitleText, final IconProgress iconProgress) {
        this.root = root;
        this.container = container;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.iconProgress = iconProgress;
    }

    @NonNull
    public static ProgressItemBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Not attaching during inflation keeps the inflated root as the return value, which bind
        // requires; addView then performs any requested attachment.
        final View root = inflater.inflate(R.layout.hc_view_progress_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgressItemBinding bind(@NonNull final View rootView) {
        // The ids titleTextView, subtitleTextView and progressIconView are looked up in that order
        // and stored as titleText, subtitleText and iconProgress; the first null stops the chain,
        // and its id is reported.
        int i = R.id.titleTextView;
        final AppCompatTextView titleTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
        if (titleTextView != null) {
            i = R.id.subtitleTextView;
            final AppCompatTextView subtitleTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
            if (subtitleTextView != null) {
                i = R.id.progressIconView;
                final IconProgress progressIconView = (IconProgress) ViewBindings.findChildViewById(rootView, i);
                if (progressIconView != null) {
                    // The root is cast only after every child exists, so a missing child is always
                    // reported before a wrong root type, and container ends up as the same object
                    // as root.
                    final ConstraintLayout container = (ConstraintLayout) rootView;
                    return new ProgressItemBinding((ConstraintLayout) rootView, container, titleTextView, subtitleTextView, progressIconView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
