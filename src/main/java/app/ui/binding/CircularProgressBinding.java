/*
 * Binds the circular progress layout, exposing two image slots, the progress bar and a FrameLayout
 * container around it. inflate creates R.layout.hc_view_circular_progress and passes its root to
 * bind. bind requires icon_right, iv_icon, progress and progress_bar in that order and throws a
 * NullPointerException naming the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.synevik.library.utils.views.progressbar.HCCircularProgressBar;

import androidx.viewbinding.ViewBindings;
import com.synevik.library.R;

public final class CircularProgressBinding {
   private final FrameLayout rootView;

   public final AppCompatImageView iconRight;

   public final AppCompatImageView ivIcon;

   public final HCCircularProgressBar progress;

   /**
    * progressBar is the FrameLayout found by R.id.progress_bar. It is a separate view from
    * progress, which is the HCCircularProgressBar itself.
    */
   public final FrameLayout progressBar;

   private CircularProgressBinding(FrameLayout rootView,
       AppCompatImageView iconRight, AppCompatImageView ivIcon,
       FrameLayout layoutRoot, HCCircularProgressBar progress,
       FrameLayout progressBar) {
     this.rootView = rootView;
     this.iconRight = iconRight;
     this.ivIcon = ivIcon;
     this.progress = progress;
     this.progressBar = progressBar;
   }

   /**
    * With attachToParent true, the new root is appended as parent's last child. In that case
    * parent must be non-null, or addView throws NullPointerException.
    */
   public static CircularProgressBinding inflate(LayoutInflater inflater,
       ViewGroup parent, boolean attachToParent) {
     View root = inflater.inflate(R.layout.hc_view_circular_progress, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   public static CircularProgressBinding bind(View rootView) {
     int id;
     missingId: {
       id = R.id.icon_right;
       AppCompatImageView iconRight = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
       if (iconRight == null) {
         break missingId;
       }

       id = R.id.iv_icon;
       AppCompatImageView ivIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
       if (ivIcon == null) {
         break missingId;
       }

       // layoutRoot is the root view itself, not a lookup, so it needs no null check. A root that
       // is not a FrameLayout fails here with ClassCastException, before progress is searched.
       FrameLayout layoutRoot = (FrameLayout) rootView;

       id = R.id.progress;
       HCCircularProgressBar progress = (HCCircularProgressBar) ViewBindings.findChildViewById(rootView, id);
       if (progress == null) {
         break missingId;
       }

       id = R.id.progress_bar;
       // Order matters for the message: if icon_right, iv_icon and progress exist but progress_bar
       // does not, the exception names progress_bar.
       FrameLayout progressBar = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
       if (progressBar == null) {
         break missingId;
       }

       return new CircularProgressBinding((FrameLayout) rootView, iconRight, ivIcon, layoutRoot,
           progress, progressBar);
     }
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
 }
