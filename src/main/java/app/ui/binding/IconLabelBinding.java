/*
 * Binds the location message layout, a ConstraintLayout holding an icon, an IconProgress indicator
 * and a text label. inflate builds R.layout.hc_view_message_location and delegates to bind. bind
 * finds location_icon, icon_progress and label in that order and fails with a NullPointerException
 * naming the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.synevik.library.utils.views.icon_progress.IconProgress;

import androidx.viewbinding.ViewBindings;
import com.synevik.library.R;

/**
 * The root is exposed through the public field contentLayout, the same object as rootView.
 */
public final class IconLabelBinding {
   private final ConstraintLayout rootView;

   /**
    * iconProgress is the view found by R.id.icon_progress under the root.
    */
   public final IconProgress iconProgress;

   public final AppCompatTextView labelText;

   public final ConstraintLayout contentLayout;

   /**
    * root and rootView receive the same ConstraintLayout, and root becomes contentLayout.
    */
   private IconLabelBinding(ConstraintLayout rootView, AppCompatImageView icon,
       IconProgress iconProgress, AppCompatTextView label,
       ConstraintLayout root) {
     this.rootView = rootView;
     this.iconProgress = iconProgress;
     this.labelText = label;
     this.contentLayout = root;
   }

   /**
    * The returned binding wraps the freshly inflated root, not parent, even when attachToParent
    * adds it to parent.
    */
   public static IconLabelBinding inflate(LayoutInflater inflater,
       ViewGroup parent, boolean attachToParent) {
     View root = inflater.inflate(R.layout.hc_view_message_location, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   public static IconLabelBinding bind(View rootView) {
     int id;
     missingId: {
       id = R.id.location_icon;
       // The layout must contain R.id.location_icon as an AppCompatImageView. A missing one aborts the bind.
       AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
       if (icon == null) {
         break missingId;
       }

       id = R.id.icon_progress;
       IconProgress iconProgress = (IconProgress) ViewBindings.findChildViewById(rootView, id);
       if (iconProgress == null) {
         break missingId;
       }

       id = R.id.label;
       AppCompatTextView label = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
       if (label == null) {
         break missingId;
       }

       // The cast comes after all three lookups, so a root that is not a ConstraintLayout throws
       // ClassCastException only once every child has been found.
       ConstraintLayout root = (ConstraintLayout) rootView;

       return new IconLabelBinding((ConstraintLayout) rootView, icon, iconProgress, label, root);
     }
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
 }
