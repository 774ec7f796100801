/*
 * Binds the waiting layout, a CardView root containing an emoji-capable text label and a loading
 * indicator. inflate builds R.layout.hc_view_waiting and delegates to bind. bind requires
 * loading_label and then loading_label_indicator, and throws a NullPointerException naming the
 * first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.emoji.widget.EmojiAppCompatTextView;

import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView;

import androidx.viewbinding.ViewBindings;
import com.synevik.library.R;

public final class LoadingLabelBinding {
   private final CardView rootView;

   public final EmojiAppCompatTextView label;

   public final AVLoadingIndicatorView loadingIndicator;

   /**
    * cardView is the root CardView itself, the same object that rootView holds.
    */
   public final CardView cardView;

   private LoadingLabelBinding(CardView rootView,
       EmojiAppCompatTextView loadingLabel,
       AVLoadingIndicatorView loadingLabelIndicator, CardView root) {
     this.rootView = rootView;
     this.label = loadingLabel;
     this.loadingIndicator = loadingLabelIndicator;
     this.cardView = root;
   }

   public static LoadingLabelBinding inflate(LayoutInflater inflater,
       ViewGroup parent, boolean attachToParent) {
     View root = inflater.inflate(R.layout.hc_view_waiting, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   public static LoadingLabelBinding bind(View rootView) {
     int id;
     missingId: {
       id = R.id.loading_label;
       EmojiAppCompatTextView loadingLabel = (EmojiAppCompatTextView) ViewBindings.findChildViewById(rootView, id);
       if (loadingLabel == null) {
         break missingId;
       }

       // This lookup runs only after loading_label is found, so with both views absent the message
       // names loading_label.
       id = R.id.loading_label_indicator;
       AVLoadingIndicatorView loadingLabelIndicator = (AVLoadingIndicatorView) ViewBindings.findChildViewById(rootView, id);
       if (loadingLabelIndicator == null) {
         break missingId;
       }

       // The root is cast here, after both lookups. If it is not a CardView, ClassCastException is
       // thrown instead of the missing-view exception.
       CardView root = (CardView) rootView;

       return new LoadingLabelBinding((CardView) rootView, loadingLabel, loadingLabelIndicator,
           root);
     }
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
 }
