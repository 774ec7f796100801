/*
 * Wraps a layout whose only view is a FragmentContainerView root and gives typed access to it
 * through getRoot.
 */
package app.ui.binding;

import com.synevik.library.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import java.util.Objects;


public final class FragmentHostBinding {
    private final FragmentContainerView root;

    /**
     * The second argument is the same cast root and is not stored.
     */
    private FragmentHostBinding(@NonNull final FragmentContainerView root,
            final FragmentContainerView fragmentContainerView) {
        this.root = root;
    }

    @NonNull
    public static FragmentHostBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        final View root = inflater.inflate(R.layout.hc_view_nc_checkout_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHostBinding bind(@NonNull final View rootView) {
        // With no children to resolve, the only checks are this explicit null test, which throws
        // NullPointerException with the message rootView, and the cast below, which throws
        // ClassCastException for any other root type.
        Objects.requireNonNull(rootView, "rootView");
        final FragmentContainerView fragmentContainerView = (FragmentContainerView) rootView;
        return new FragmentHostBinding((FragmentContainerView) rootView, fragmentContainerView);
    }

    @NonNull
    public FragmentContainerView getRoot() {
        return root;
    }
}
