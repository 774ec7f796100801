package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;

import k1.a_2;
import res.IdRes;

/**
 * Has no inflate method. The root passed to bind must be a FrameLayout.
 */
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
    * The lookup order is textContent, textLabel, then cardView, which differs from the field
    * order. This order decides which missing id is reported.
    */
   public static CardTextBinding bind(View rootView) {
     int id;
     missingId: {
       id = IdRes.j;
       AppCompatTextView textContent = (AppCompatTextView) a_2.a(rootView, id);
       if (textContent == null) {
         break missingId;
       }

       id = IdRes.k;
       AppCompatTextView textLabel = (AppCompatTextView) a_2.a(rootView, id);
       if (textLabel == null) {
         break missingId;
       }

       id = IdRes.z;
       HcOptRoundCardView cardView = (HcOptRoundCardView) a_2.a(rootView, id);
       if (cardView == null) {
         break missingId;
       }

       return new CardTextBinding((FrameLayout) rootView, cardView, textContent, textLabel);
     }
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
 }
