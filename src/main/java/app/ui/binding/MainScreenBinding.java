/*
 * Binds a main screen whose CoordinatorLayout root holds a toolbar, a content layout and a
 * fragment frame. bind wraps a view tree the caller has already inflated and exposes those three
 * children as fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import com.synevik.library.utils.views.toolbar.HCToolbarView;

import androidx.viewbinding.ViewBindings;
import com.synevik.library.R;

public final class MainScreenBinding {
    private final CoordinatorLayout root;

    public final HCToolbarView toolbar;

    public final LinearLayout contentLayout;

    public final FrameLayout fragmentFrame;

    private MainScreenBinding(@NonNull final CoordinatorLayout root,
            final HCToolbarView toolbar, final LinearLayout contentLayout, final FrameLayout fragmentFrame, final FragmentContainerView fragmentContainerView) {
        this.root = root;
        this.toolbar = toolbar;
        this.contentLayout = contentLayout;
        this.fragmentFrame = fragmentFrame;
    }

    @NonNull
    public static MainScreenBinding bind(@NonNull final View rootView) {
        // Four ids are required in this order: toolbar, contentLayout, fragmentFrame and
        // fragmentContainer; the first absent one is named in the exception.
        int i = R.id.toolbar;
        final HCToolbarView toolbar = (HCToolbarView) ViewBindings.findChildViewById(rootView, i);
        if (toolbar != null) {
            i = R.id.contentLayout;
            final LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
            if (contentLayout != null) {
                i = R.id.fragmentFrame;
                final FrameLayout fragmentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, i);
                if (fragmentFrame != null) {
                    i = R.id.fragmentContainer;
                    final FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, i);
                    if (fragmentContainer != null) {
                        // fragmentContainer must exist for bind to succeed, but the constructor
                        // keeps no field for it, so callers reach it only through the root's own
                        // view lookups.
                        return new MainScreenBinding((CoordinatorLayout) rootView, toolbar, contentLayout, fragmentFrame, fragmentContainer);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
