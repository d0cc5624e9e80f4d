/*
 * Wires the alert fragment's RecyclerView from the inflated layout and clears it again on unbind.
 * The constructor looks up rv_alert_list in the source view and throws if it is missing or is not
 * a RecyclerView.
 */
package com.cc.rangerapp.fprotect.alert;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cc.rangerapp.R;

/**
 * Binds the alert list onto the fragment.
 */
public class AlertListFragment_ViewBinding implements Unbinder {
  private AlertListFragment target;

  @UiThread
  public AlertListFragment_ViewBinding(AlertListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_alert_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertListFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing the field twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
