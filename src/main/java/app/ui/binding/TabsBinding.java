package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.synevik.library.utils.views.placeholder.PlaceholderView;

import k1.a_2;
import res.ChatViewTypes;
import res.IdRes;

/**
 * Binding for the tab screen: placeholder, tab strip and pager.
 */
public final class TabsBinding {
   private final FrameLayout rootView;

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
     // parent must be non-null when attachToParent is true. The binding wraps the inflated root,
     // not the parent.
     View root = inflater.inflate(ChatViewTypes.l, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   /**
    * Checks placeholderView, tabLayout, then viewPager, and stops at the first null. rootView must
    * be a FrameLayout.
    */
   public static TabsBinding bind(View rootView) {
     int id;
     missingId: {
       // IdRes.y1 is the same placeholder id used by ChatFragmentBinding and ListScreenBinding.
       id = IdRes.y1;
       PlaceholderView placeholderView = (PlaceholderView) a_2.a(rootView, id);
       if (placeholderView == null) {
         break missingId;
       }

       id = IdRes.b2;
       TabLayout tabLayout = (TabLayout) a_2.a(rootView, id);
       if (tabLayout == null) {
         break missingId;
       }

       id = IdRes.s2;
       ViewPager viewPager = (ViewPager) a_2.a(rootView, id);
       if (viewPager == null) {
         break missingId;
       }

       return new TabsBinding((FrameLayout) rootView, placeholderView, tabLayout, viewPager);
     }
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
 }
