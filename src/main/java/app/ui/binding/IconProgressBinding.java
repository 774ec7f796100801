/*
 * Binds the article message layout, a ConstraintLayout root with a title text and an IconProgress
 * indicator. inflate builds R.layout.hc_view_message_article and passes the root to bind. bind
 * requires article_title and then icon_progress, and reports the first one that is absent by name
 * in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.synevik.library.utils.views.icon_progress.IconProgress;

import androidx.viewbinding.ViewBindings;
import com.synevik.library.R;

/**
 * The root is exposed through the public field contentLayout, which is the same object as rootView.
 */
public final class IconProgressBinding {
   private final ConstraintLayout rootView;

   public final IconProgress iconProgress;

   public final ConstraintLayout contentLayout;

   public final AppCompatTextView titleText;

   /**
    * Parameters reach their fields by name: circularProgress becomes iconProgress, root becomes
    * contentLayout, and text becomes titleText.
    */
   private IconProgressBinding(ConstraintLayout rootView,
       IconProgress circularProgress, ConstraintLayout root,
       AppCompatTextView text) {
     this.rootView = rootView;
     this.iconProgress = circularProgress;
     this.contentLayout = root;
     this.titleText = text;
   }

   public static IconProgressBinding inflate(LayoutInflater inflater,
       ViewGroup parent, boolean attachToParent) {
     View root = inflater.inflate(R.layout.hc_view_message_article, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   public static IconProgressBinding bind(View rootView) {
     int id;
     missingId: {
       // article_title is checked first, so a layout that lacks both views reports article_title.
       id = R.id.article_title;
       AppCompatTextView text = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
       if (text == null) {
         break missingId;
       }

       id = R.id.icon_progress;
       // R.id.icon_progress is also the progress id in IconLabelBinding.
       IconProgress circularProgress = (IconProgress) ViewBindings.findChildViewById(rootView, id);
       if (circularProgress == null) {
         break missingId;
       }

       // root is rootView cast once more. If the root is not a ConstraintLayout,
       // ClassCastException is thrown here, after both lookups have succeeded.
       ConstraintLayout root = (ConstraintLayout) rootView;

       return new IconProgressBinding((ConstraintLayout) rootView, circularProgress, root, text);
     }
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
 }
