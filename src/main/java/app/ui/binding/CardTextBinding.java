/*
 * Holds typed references to the three children of a FrameLayout-rooted card layout, found by id
 * under a root view that the caller supplies. bind looks up text_content, text_label and card_view
 * in that order and builds the instance only if all three exist. The first absent one ends the
 * search and is named in a NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;

import androidx.viewbinding.ViewBindings;
import com.synevik.library.R;

public final class CardTextBinding {
   private final FrameLayout rootView;

   public final HcOptRoundCardView cardView;

   public final AppCompatTextView textContent;

   public final AppCompatTextView textLabel;

   private CardTextBinding(FrameLayout rootView, HcOptRoundCardView cardView,
       AppCompatTextView textContent, AppCompatTextView textLabel) {
     this.rootView = rootView;
     this.cardView = cardView;
     this.textContent = textContent;
     this.textLabel = textLabel;
   }

   public FrameLayout getRoot() {
     return rootView;
   }

   /**
    * rootView must be a FrameLayout. Otherwise the cast in the constructor call throws
    * ClassCastException, and that happens only after all three lookups have succeeded.
    */
   public static CardTextBinding bind(View rootView) {
     int id;
     missingId: {
       id = R.id.text_content;
       AppCompatTextView textContent = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
       if (textContent == null) {
         break missingId;
       }

       id = R.id.text_label;
       AppCompatTextView textLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
       if (textLabel == null) {
         break missingId;
       }

       id = R.id.card_view;
       HcOptRoundCardView cardView = (HcOptRoundCardView) ViewBindings.findChildViewById(rootView, id);
       if (cardView == null) {
         break missingId;
       }

       return new CardTextBinding((FrameLayout) rootView, cardView, textContent, textLabel);
     }
     // id still holds the id whose lookup failed. For example, if text_content is found but
     // text_label is not, the message ends with text_label's resource name and card_view is never
     // searched.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
 }
