package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.synevik.library.utils.views.icon_progress.IconProgress;

import k1.a_2;
import res.ChatViewTypes;
import res.IdRes;

/**
 * The root is exposed through the public field root, the same object as rootView.
 */
public final class IconLabelBinding {
   private final ConstraintLayout rootView;

   public final IconProgress iconProgress;

   public final AppCompatTextView label;

   public final ConstraintLayout root;

   /**
    * Arguments follow bind's call order, with icon second.
    */
   private IconLabelBinding(ConstraintLayout rootView, AppCompatImageView icon,
       IconProgress iconProgress, AppCompatTextView label,
       ConstraintLayout root) {
     this.rootView = rootView;
     this.iconProgress = iconProgress;
     this.label = label;
     this.root = root;
   }

   public static IconLabelBinding inflate(LayoutInflater inflater,
       ViewGroup parent, boolean attachToParent) {
     View root = inflater.inflate(ChatViewTypes.U, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   /**
    * icon, iconProgress and label must all be present in that order. The first null ends the bind
    * with its id.
    */
   public static IconLabelBinding bind(View rootView) {
     int id;
     missingId: {
       id = IdRes.o0;
       // The layout must contain IdRes.o0 as an AppCompatImageView. A missing one aborts the bind.
       AppCompatImageView icon = (AppCompatImageView) a_2.a(rootView, id);
       if (icon == null) {
         break missingId;
       }

       id = IdRes.C0;
       IconProgress iconProgress = (IconProgress) a_2.a(rootView, id);
       if (iconProgress == null) {
         break missingId;
       }

       id = IdRes.F0;
       AppCompatTextView label = (AppCompatTextView) a_2.a(rootView, id);
       if (label == null) {
         break missingId;
       }

       // The root is cast only after every lookup succeeds. It must be a ConstraintLayout.
       ConstraintLayout root = (ConstraintLayout) rootView;

       return new IconLabelBinding((ConstraintLayout) rootView, icon, iconProgress, label, root);
     }
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
 }
