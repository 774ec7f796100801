package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.synevik.library.utils.views.HCSmoothCheckBox;
import com.synevik.library.utils.views.SquareRelativeLayout;

import k1.a_2;
import res.IdRes;

/**
 * Has no inflate method. The root passed to bind must be a SquareRelativeLayout.
 */
public final class SquareCheckBinding {
   private final SquareRelativeLayout rootView;

   public final HCSmoothCheckBox checkbox;

   public final AppCompatImageView icon;

   public final View leftVrLine;

   public final AppCompatImageView rightIcon;

   private SquareCheckBinding(SquareRelativeLayout rootView,
       HCSmoothCheckBox checkbox, AppCompatImageView icon,
       View leftVrLine, AppCompatImageView rightIcon) {
     this.rootView = rootView;
     this.checkbox = checkbox;
     this.icon = icon;
     this.leftVrLine = leftVrLine;
     this.rightIcon = rightIcon;
   }

   public SquareRelativeLayout getRoot() {
     return rootView;
   }

   /**
    * The four children are checked in order, and the first missing one is named in the exception.
    * leftVrLine is not cast, so any view type carrying IdRes.o2 satisfies it.
    */
   public static SquareCheckBinding bind(View rootView) {
     int id;
     missingId: {
       // Same checkbox id as CheckBoxItemBinding.
       id = IdRes.G;
       HCSmoothCheckBox checkbox = (HCSmoothCheckBox) a_2.a(rootView, id);
       if (checkbox == null) {
         break missingId;
       }

       id = IdRes.g1;
       AppCompatImageView icon = (AppCompatImageView) a_2.a(rootView, id);
       if (icon == null) {
         break missingId;
       }

       id = IdRes.o2;
       View leftVrLine = a_2.a(rootView, id);
       if (leftVrLine == null) {
         break missingId;
       }

       id = IdRes.r2;
       AppCompatImageView rightIcon = (AppCompatImageView) a_2.a(rootView, id);
       if (rightIcon == null) {
         break missingId;
       }

       return new SquareCheckBinding((SquareRelativeLayout) rootView, checkbox, icon, leftVrLine,
           rightIcon);
     }
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
 }
