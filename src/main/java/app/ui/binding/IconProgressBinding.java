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
 * The contentLayout is exposed through the public field contentLayout, which is the same object as rootView.
 */
public final class IconProgressBinding {
   private final ConstraintLayout rootView;

   public final IconProgress iconProgress;

   public final ConstraintLayout contentLayout;

   public final AppCompatTextView titleText;

   private IconProgressBinding(ConstraintLayout rootView,
       IconProgress iconProgress, ConstraintLayout contentLayout,
       AppCompatTextView titleText) {
     this.rootView = rootView;
     this.iconProgress = iconProgress;
     this.contentLayout = contentLayout;
     this.titleText = titleText;
   }

   public static IconProgressBinding inflate(LayoutInflater inflater,
       ViewGroup parent, boolean attachToParent) {
     View contentLayout = inflater.inflate(R.layout.hc_view_message_article, parent, false);
     if (attachToParent) {
       parent.addView(contentLayout);
     }
     return bind(contentLayout);
   }

   /**
    * titleText is checked before iconProgress. When both are missing, the titleText id is the one
    * reported.
    */
   public static IconProgressBinding bind(View rootView) {
     int id;
     missingId: {
       id = R.id.article_title;
       AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
       if (titleText == null) {
         break missingId;
       }

       id = R.id.icon_progress;
       // R.id.icon_progress is also the progress id in IconLabelBinding.
       IconProgress iconProgress = (IconProgress) ViewBindings.findChildViewById(rootView, id);
       if (iconProgress == null) {
         break missingId;
       }

       // The contentLayout is cast only after both lookups succeed. It must be a ConstraintLayout.
       ConstraintLayout contentLayout = (ConstraintLayout) rootView;

       return new IconProgressBinding((ConstraintLayout) rootView, iconProgress, contentLayout, titleText);
     }
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
 }
