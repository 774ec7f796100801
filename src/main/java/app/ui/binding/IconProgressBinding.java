package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.synevik.library.utils.views.icon_progress.IconProgress;

import k1.a_2;
import res.ChatViewTypes;
import res.IdRes;

/**
 * The root is exposed through the public field root, which is the same object as rootView.
 */
public final class IconProgressBinding {
   private final ConstraintLayout rootView;

   public final IconProgress circularProgress;

   public final ConstraintLayout root;

   public final AppCompatTextView text;

   private IconProgressBinding(ConstraintLayout rootView,
       IconProgress circularProgress, ConstraintLayout root,
       AppCompatTextView text) {
     this.rootView = rootView;
     this.circularProgress = circularProgress;
     this.root = root;
     this.text = text;
   }

   public static IconProgressBinding inflate(LayoutInflater inflater,
       ViewGroup parent, boolean attachToParent) {
     View root = inflater.inflate(ChatViewTypes.T, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   /**
    * text is checked before circularProgress. When both are missing, the text id is the one
    * reported.
    */
   public static IconProgressBinding bind(View rootView) {
     int id;
     missingId: {
       id = IdRes.r0;
       AppCompatTextView text = (AppCompatTextView) a_2.a(rootView, id);
       if (text == null) {
         break missingId;
       }

       id = IdRes.C0;
       // IdRes.C0 is also the progress id in IconLabelBinding.
       IconProgress circularProgress = (IconProgress) a_2.a(rootView, id);
       if (circularProgress == null) {
         break missingId;
       }

       // The root is cast only after both lookups succeed. It must be a ConstraintLayout.
       ConstraintLayout root = (ConstraintLayout) rootView;

       return new IconProgressBinding((ConstraintLayout) rootView, circularProgress, root, text);
     }
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
 }
