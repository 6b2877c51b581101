/*
 * Wires BaseH5Activity's title bar and web view fields to the views found by id, and clears them
 * again on unbind.
 */
package com.altevia.huihuaqian.base;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.view.TitleBar;
import com.altevia.huihuaqian.view.WebViewWithProgress;

public class BaseH5Activity_ViewBinding implements Unbinder {
  private BaseH5Activity target;

  @UiThread
  public BaseH5Activity_ViewBinding(BaseH5Activity target) {
    // The one-argument form searches the whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseH5Activity_ViewBinding(BaseH5Activity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is absent or the view
    // is of another type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.wvContent = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'wvContent'", WebViewWithProgress.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    BaseH5Activity target = this.target;
    // A second unbind throws, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.wvContent = null;
  }
}
