/*
 * Binds a square grid cell whose SquareRelativeLayout root holds a checkbox, a main icon, a left
 * vertical line and a right icon. There is no inflate, so the caller passes an already built root
 * to bind. bind requires all four children and throws a NullPointerException naming the first one
 * that is absent.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.synevik.library.utils.views.HCSmoothCheckBox;
import com.synevik.library.utils.views.SquareRelativeLayout;

import androidx.viewbinding.ViewBindings;
import com.synevik.library.R;

public final class SquareCheckBinding {
   private final SquareRelativeLayout rootView;

   public final HCSmoothCheckBox checkbox;

   /**
    * icon is the view found by R.id.square_icon. rightIcon, from R.id.right_icon, is a separate
    * image.
    */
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
    * leftVrLine is not cast, so any view type carrying R.id.left_vr_line satisfies it.
    */
   public static SquareCheckBinding bind(View rootView) {
     int id;
     missingId: {
       id = R.id.checkbox;
       HCSmoothCheckBox checkbox = (HCSmoothCheckBox) ViewBindings.findChildViewById(rootView, id);
       if (checkbox == null) {
         break missingId;
       }

       id = R.id.square_icon;
       AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
       if (icon == null) {
         break missingId;
       }

       id = R.id.left_vr_line;
       View leftVrLine = ViewBindings.findChildViewById(rootView, id);
       if (leftVrLine == null) {
         break missingId;
       }

       id = R.id.right_icon;
       AppCompatImageView rightIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
       if (rightIcon == null) {
         break missingId;
       }

       // The root is cast to SquareRelativeLayout after all four lookups, so a wrong root type
       // shows up as ClassCastException only once every child was found.
       return new SquareCheckBinding((SquareRelativeLayout) rootView, checkbox, icon, leftVrLine,
           rightIcon);
     }
     // For example, if checkbox and square_icon exist but left_vr_line does not, id is
     // R.id.left_vr_line here and right_icon is never searched.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
 }
