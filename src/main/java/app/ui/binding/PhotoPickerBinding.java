/*
 * Holds the photo picker's placeholder and grid together with the layout root. inflate builds
 * photo_picker and passes it to bind; bind looks up the placeholder first and the RecyclerView
 * second, and builds the binding only when both exist, otherwise throwing with the name of the
 * view it stopped on.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.placeholder.PlaceholderView;

/** Binding of the photo picker's layout: the grid and its empty state. */
public final class PhotoPickerBinding {
    private final View root;

    @NonNull
    public final PlaceholderView placeholder;

    @NonNull
    public final RecyclerView recyclerView;

    private PhotoPickerBinding(@NonNull final View root, @NonNull final PlaceholderView placeholder,
            @NonNull final RecyclerView recyclerView) {
        this.root = root;
        this.placeholder = placeholder;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static PhotoPickerBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflated detached and then added, so the root handed to bind is the picker's own root
        // rather than the parent.
        final View root = inflater.inflate(R.layout.photo_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PhotoPickerBinding bind(@NonNull final View rootView) {
        // id always holds the id of the lookup in progress, so the single throw below names
        // whichever view was missing: with the placeholder found and the grid absent it names
        // recycler_view.
        int id = R.id.placeholder;
        final PlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
        if (placeholder != null) {
            id = R.id.recycler_view;
            final RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
                return new PhotoPickerBinding(rootView, placeholder, recyclerView);
            }
        }
        // Reached only when one of the two lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public View getRoot() {
        return root;
    }
}
