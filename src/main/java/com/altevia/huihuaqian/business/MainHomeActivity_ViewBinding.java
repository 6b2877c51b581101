/*
 * Connects MainHomeActivity's container and its four NavigationItem tabs to the views found by id,
 * and routes each tab's clicks to the activity's onClick. Every tab view is also kept in a field
 * here, so unbind can null the activity's fields and then strip the listeners from those views.
 * Calling unbind a second time throws.
 */
package com.altevia.huihuaqian.business;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.view.NavigationItem;

public class MainHomeActivity_ViewBinding implements Unbinder {
  private MainHomeActivity target;

  /**
   * Held only so unbind can remove the click listener from each tab view.
   */
  private View tabHomeView;
  private View tabMemberView;
  private View tabMallView;
  private View tabMineView;

  @UiThread
  public MainHomeActivity_ViewBinding(MainHomeActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainHomeActivity_ViewBinding(final MainHomeActivity target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.main_fragment_container, "field 'container'", FrameLayout.class);
    // findRequiredView throws if the id is absent, and castView throws if the view is not a
    // NavigationItem; the description string names the field and method for that message.
    view = Utils.findRequiredView(source, R.id.nav_tab_home, "field 'navTabHome' and method 'onClick'");
    target.navTabHome = Utils.castView(view, R.id.nav_tab_home, "field 'navTabHome'", NavigationItem.class);
    tabHomeView = view;
    // DebouncingOnClickListener filters rapid repeated taps before passing the view to onClick,
    // which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_tab_member, "field 'navTabMember' and method 'onClick'");
    target.navTabMember = Utils.castView(view, R.id.nav_tab_member, "field 'navTabMember'", NavigationItem.class);
    tabMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_tab_mall, "field 'navTabMall' and method 'onClick'");
    target.navTabMall = Utils.castView(view, R.id.nav_tab_mall, "field 'navTabMall'", NavigationItem.class);
    tabMallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_tab_mine, "field 'navTabMine' and method 'onClick'");
    target.navTabMine = Utils.castView(view, R.id.nav_tab_mine, "field 'navTabMine'", NavigationItem.class);
    tabMineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    MainHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.navTabHome = null;
    target.navTabMember = null;
    target.navTabMall = null;
    target.navTabMine = null;

    // The listeners capture target, so clearing them stops the views from calling onClick on it.
    tabHomeView.setOnClickListener(null);
    tabHomeView = null;
    tabMemberView.setOnClickListener(null);
    tabMemberView = null;
    tabMallView.setOnClickListener(null);
    tabMallView = null;
    tabMineView.setOnClickListener(null);
    tabMineView = null;
  }
}
