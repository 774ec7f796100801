/*
 * Gives typed access to the checkbox, the icon and three text rows of a RelativeLayout-rooted list
 * item. No inflate is offered, so the caller must supply an already built root to bind. The views
 * with ids file_name, file_size and file_detail are exposed as titleText, subtitleText and
 * detailText respectively.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.synevik.library.utils.views.HCSmoothCheckBox;

import androidx.viewbinding.ViewBindings;
import com.synevik.library.R;

public final class CheckBoxItemBinding {
   private final RelativeLayout rootView;

   public final HCSmoothCheckBox checkBox;

   public final AppCompatImageView icon;

   public final AppCompatTextView titleText;

   public final AppCompatTextView detailText;

   public final AppCompatTextView subtitleText;

   /**
    * Parameters arrive in lookup order (text, textSubtitle, textDetail), but the fields are
    * declared with detailText before subtitleText. Assignment goes by name, so any edit must keep
    * each parameter paired with its intended field, not with its position.
    */
   private CheckBoxItemBinding(RelativeLayout rootView,
       HCSmoothCheckBox checkbox, AppCompatImageView icon,
       AppCompatTextView text, AppCompatTextView textSubtitle,
       AppCompatTextView textDetail) {
     this.rootView = rootView;
     this.checkBox = checkbox;
     this.icon = icon;
     this.titleText = text;
     this.subtitleText = textSubtitle;
     this.detailText = textDetail;
   }

   public RelativeLayout getRoot() {
     return rootView;
   }

   /**
    * All five children are required and are checked in this order. R.id.checkbox is also the checkbox id
    * in SquareCheckBinding.
    */
   public static CheckBoxItemBinding bind(View rootView) {
     int id;
     missingId: {
       id = R.id.checkbox;
       HCSmoothCheckBox checkbox = (HCSmoothCheckBox) ViewBindings.findChildViewById(rootView, id);
       if (checkbox == null) {
         break missingId;
       }

       id = R.id.file_icon;
       AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
       if (icon == null) {
         break missingId;
       }

       id = R.id.file_name;
       // The view found under file_name is the one that becomes titleText.
       AppCompatTextView text = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
       if (text == null) {
         break missingId;
       }

       id = R.id.file_size;
       AppCompatTextView textSubtitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
       if (textSubtitle == null) {
         break missingId;
       }

       id = R.id.file_detail;
       AppCompatTextView textDetail = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
       if (textDetail == null) {
         break missingId;
       }

       // The root is cast to RelativeLayout only after all five lookups succeed. A wrong root type
       // therefore surfaces as ClassCastException, never as the missing-view exception.
       return new CheckBoxItemBinding((RelativeLayout) rootView, checkbox, icon, text, textSubtitle, textDetail);
     }
     // id names the child that failed. For example, if checkbox, file_icon and file_name are found
     // but file_size is not, the message names file_size and file_detail is never searched.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
 }
