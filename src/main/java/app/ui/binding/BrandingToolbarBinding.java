/*
 * Wraps an inflated branding-toolbar layout so callers reach its content fragment container,
 * branding view and toolbar view through typed fields instead of repeated lookups. inflate builds
 * the view tree from the layout resource and hands it to bind. bind resolves each required child
 * and throws with the missing id's name, so a binding object exists only once every lookup has
 * succeeded. getRoot returns the outer FrameLayout for adding to a parent or setting as content.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import com.synevik.library.utils.views.HCBrandingView;
import com.synevik.library.utils.views.toolbar.HCToolbarView;

import androidx.viewbinding.ViewBindings;
import com.synevik.library.R;

public final class BrandingToolbarBinding {
    private final FrameLayout root;

    @NonNull
    public final FragmentContainerView contentFragment;

    @NonNull
    public final HCBrandingView brandingView;

    @NonNull
    public final HCToolbarView toolbarView;

    private BrandingToolbarBinding(@NonNull final FrameLayout root,
            final FragmentContainerView contentFragment, final HCBrandingView brandingView, final HCToolbarView toolbarView) {
        this.root = root;
        this.contentFragment = contentFragment;
        this.brandingView = brandingView;
        this.toolbarView = toolbarView;
    }

    @NonNull
    public static BrandingToolbarBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflation never attaches here, so the returned view is the layout root itself rather
        // than the parent; attaching is done by hand below, and when attachToParent is true,
        // parent must be non-null.
        final View root = inflater.inflate(R.layout.hc_view_branding_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BrandingToolbarBinding bind(@NonNull final View rootView) {
        // i always holds the id of the most recent lookup, so a null result lets the exception
        // below report exactly that id; for example, a missing toolbarView leaves i at the
        // toolbarView id.
        int i = R.id.content;
        final FragmentContainerView content = (FragmentContainerView) ViewBindings.findChildViewById(rootView, i);
        if (content != null) {
            i = R.id.brandingView;
            final HCBrandingView brandingView = (HCBrandingView) ViewBindings.findChildViewById(rootView, i);
            if (brandingView != null) {
                i = R.id.toolbarView;
                final HCToolbarView toolbar = (HCToolbarView) ViewBindings.findChildViewById(rootView, i);
                if (toolbar != null) {
                    return new BrandingToolbarBinding((FrameLayout) rootView, content, brandingView, toolbar);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }
}
