package com.eldevio.kds.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScrollingFABBehavior extends FloatingActionButton.Behavior {

  @Override
  public boolean onStartNestedScroll(
      CoordinatorLayout coordinatorLayout,
      FloatingActionButton child,
      View directTargetChild,
      View target,
      int nestedScrollAxes) {
    // Every nested scroll is accepted, including horizontal ones; only the vertical consumed
    // distance is used below.
    return true;
  }

  @Override
  public void onNestedScroll(
      CoordinatorLayout coordinatorLayout,
      FloatingActionButton child,
      View target,
      int dxConsumed,
      int dyConsumed,
      int dxUnconsumed,
      int dyUnconsumed) {
    super.onNestedScroll(
        coordinatorLayout,
        child,
        target,
        dxConsumed,
        dyConsumed,
        dxUnconsumed,
        dyUnconsumed);
    // Scrolling down hides the button and scrolling up shows it. The visibility checks keep
    // repeated scroll events from restarting the animation. A zero vertical delta changes nothing.
    // The hidden button is left INVISIBLE, not GONE: CoordinatorLayout sends no nested scrolls to
    // a GONE child, so it could never show again.
    if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
      child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
        @Override
        public void onHidden(FloatingActionButton fab) {
          fab.setVisibility(View.INVISIBLE);
        }
      });
    } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
      child.show();
    }
  }

  /**
   * CoordinatorLayout needs this constructor to create a behavior named in layout XML.
   */
  public ScrollingFABBehavior(Context context, AttributeSet attrs) {
    super();
  }

  @Override
  public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
    if(dependency instanceof RecyclerView){
      return true;
    }
    return false;
  }
}
