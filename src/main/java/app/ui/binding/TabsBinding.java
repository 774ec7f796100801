/*
 * Binds the tabs screen, a FrameLayout root holding a placeholder, a TabLayout and a ViewPager.
 * inflate builds R.layout.hc_fragment_tabs and passes its root to bind. bind requires view_info,
 * tab_layout and view_pager in that order and throws a NullPointerException naming the first one
 * that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.synevik.library.utils.views.placeholder.PlaceholderView;

import androidx.viewbinding.ViewBindings;
import com.synevik.library.R;

public final class TabsBinding {
   private final FrameLayout rootView;

   /**
    * placeholderView is the view with id R.id.view_info.
    */
   public final PlaceholderView placeholderView;

   public final TabLayout tabLayout;

   public final ViewPager viewPager;

   private TabsBinding(FrameLayout rootView,
       PlaceholderView placeholderView, TabLayout tabLayout,
       ViewPager viewPager) {
     this.rootView = rootView;
     this.placeholderView = placeholderView;
     this.tabLayout = tabLayout;
     this.viewPager = viewPager;
   }

   public FrameLayout getRoot() {
     return rootView;
   }

   public static TabsBinding inflate(LayoutInflater inflater, ViewGroup parent,
       boolean attachToParent) {
     // Inflating without attaching makes inflate return the new root itself, which bind needs.
     // Attaching here would return parent instead.
     View root = inflater.inflate(R.layout.hc_fragment_tabs, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   public static TabsBinding bind(View rootView) {
     int id;
     missingId: {
       // R.id.view_info is the same placeholder id used by ChatFragmentBinding and ListScreenBinding.
       id = R.id.view_info;
       PlaceholderView placeholderView = (PlaceholderView) ViewBindings.findChildViewById(rootView, id);
       if (placeholderView == null) {
         break missingId;
       }

       id = R.id.tab_layout;
       TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
       if (tabLayout == null) {
         break missingId;
       }

       id = R.id.view_pager;
       ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
       if (viewPager == null) {
         break missingId;
       }

       // The root is cast after all three lookups. A root that is not a FrameLayout throws
       // ClassCastException here rather than the missing-view exception.
       return new TabsBinding((FrameLayout) rootView, placeholderView, tabLayout, viewPager);
     }
     // For example, if view_info is found but tab_layout is not, the message names tab_layout and
     // view_pager is never searched.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
 }
