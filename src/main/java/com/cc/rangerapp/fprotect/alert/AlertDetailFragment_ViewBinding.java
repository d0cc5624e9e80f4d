/*
 * Looks up the alert detail fragment's description text view and map holder in its inflated view
 * and stores them in the fragment's fields, and clears them again on unbind.
 */
package com.cc.rangerapp.fprotect.alert;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cc.rangerapp.R;
import com.zentatec.ngx.map.SKMapViewHolder;

public class AlertDetailFragment_ViewBinding implements Unbinder {
  private AlertDetailFragment target;

  @UiThread
  public AlertDetailFragment_ViewBinding(AlertDetailFragment target, View source) {
    this.target = target;

    // Throws if no view with this id exists in the source or if it is of another type; the quoted
    // field name appears in the error message.
    target.tvAlertDescription = Utils.findRequiredViewAsType(source, R.id.tv_alert_description, "field 'tvAlertDescription'", TextView.class);
    target.mapHolder = Utils.findRequiredViewAsType(source, R.id.map_surface_holder, "field 'mapHolder'", SKMapViewHolder.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertDetailFragment target = this.target;
    // Unbind may run only once; the first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAlertDescription = null;
    target.mapHolder = null;
  }
}
