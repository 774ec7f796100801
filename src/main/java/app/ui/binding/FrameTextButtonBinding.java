/*
 * Binds a FrameLayout holding a title text and an image action button and exposes both as fields;
 * inflate creates the views, and bind resolves them by id, title first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.viewbinding.ViewBindings;
import com.synevik.library.R;

public final class FrameTextButtonBinding {
    private final FrameLayout root;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatImageButton actionButton;

    private FrameTextButtonBinding(@NonNull final FrameLayout root,
            final AppCompatTextView titleText, final AppCompatImageButton actionButton) {
        this.root = root;
        this.titleText = titleText;
        this.actionButton = actionButton;
    }

    @NonNull
    public static FrameTextButtonBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // attachToParent is honoured by the addView below rather than by the inflater, and it
        // needs a non-null parent.
        final View root = inflater.inflate(R.layout.hc_view_frame_text_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameTextButtonBinding bind(@NonNull final View rootView) {
        // If titleText is missing, i still holds its id and actionButton is never looked up; if
        // only actionButton is missing, i has moved on to that id, so the message names it.
        int i = R.id.titleText;
        final AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
        if (titleText != null) {
            i = R.id.actionButton;
            final AppCompatImageButton actionButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, i);
            if (actionButton != null) {
                // The root cast comes last, after both children were found.
                return new FrameTextButtonBinding((FrameLayout) rootView, titleText, actionButton);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
