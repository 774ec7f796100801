/*
 * Binds the loading list item, a FrameLayout whose only required child is the animated loading
 * indicator. inflate builds R.layout.hc_item_loading and hands the root to bind. bind looks up
 * loading_indicator and either wraps it or throws.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView;

import androidx.viewbinding.ViewBindings;
import com.synevik.library.R;

public final class LoadingBinding {
   private final FrameLayout rootView;

   /**
    * loadingLabelIndicator holds the view with id R.id.loading_indicator.
    */
   public final AVLoadingIndicatorView loadingLabelIndicator;

   private LoadingBinding(FrameLayout rootView,
       AVLoadingIndicatorView loadingLabelIndicator) {
     this.rootView = rootView;
     this.loadingLabelIndicator = loadingLabelIndicator;
   }

   /**
    * Returns the same FrameLayout that was passed to bind.
    */
   public FrameLayout getRoot() {
     return rootView;
   }

   public static LoadingBinding inflate(LayoutInflater inflater, ViewGroup parent,
       boolean attachToParent) {
     View root = inflater.inflate(R.layout.hc_item_loading, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   /**
    * Only one lookup is made, so the exception, if any, always names R.id.loading_indicator.
    */
   public static LoadingBinding bind(View rootView) {
     int id;
     missingId: {
       id = R.id.loading_indicator;
       AVLoadingIndicatorView loadingLabelIndicator = (AVLoadingIndicatorView) ViewBindings.findChildViewById(rootView, id);
       if (loadingLabelIndicator == null) {
         break missingId;
       }

       // The root is cast to FrameLayout only after the lookup succeeds, so a wrong root type
       // gives ClassCastException rather than the missing-view exception.
       return new LoadingBinding((FrameLayout) rootView, loadingLabelIndicator);
     }
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
 }
