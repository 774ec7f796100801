/*
 * Inflates hc_main with no parent and binds four of its views by id in the constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.synevik.library.R;
import com.synevik.library.utils.views.HCBrandingView;
import com.synevik.library.utils.views.placeholder.PlaceholderView;

/** Binding of hc_main, the SDK's main screen: its tab and chat containers under the branding. */
public final class HcMainBinding {
    private final FrameLayout root;

    public final PlaceholderView placeholder;

    public final HCBrandingView branding;

    public final View bottomOutline;

    public final LinearLayout navigationChatKb;

    /**
     * findViewById returns null for an id that is absent and does not throw, so any of these
     * fields can be null if the layout lacks that view; the error shows up only when the field is
     * used.
     */
    private HcMainBinding(FrameLayout root) {
        this.root = root;
        placeholder = root.findViewById(R.id.placeholder);
        branding = root.findViewById(R.id.branding);
        bottomOutline = root.findViewById(R.id.bottomOutline);
        navigationChatKb = root.findViewById(R.id.navigationChatKb);
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static HcMainBinding inflate(@NonNull LayoutInflater inflater) {
        // The cast requires the layout's root to be a FrameLayout; any other root throws
        // ClassCastException here.
        return new HcMainBinding((FrameLayout) inflater.inflate(R.layout.hc_main, null, false));
    }
}
