/*
 * Connects the member location fragment to its layout. The constructor finds the map holder and
 * the ask-location button by id, failing if either is missing, stores them in the fragment and
 * makes a button tap call askLocation. unbind clears those fields and the listener, and throws if
 * called a second time.
 */
package com.cc.rangerapp.fstaff.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cc.rangerapp.R;
import com.zentatec.ngx.map.SKMapViewHolder;

public class MemberLocationFragment_ViewBinding implements Unbinder {
  private MemberLocationFragment target;

  /**
   * Held so unbind can still reach the button after the fragment's field is cleared.
   */
  private View btAskMemberLocationView;

  @UiThread
  public MemberLocationFragment_ViewBinding(final MemberLocationFragment target, View source) {
    this.target = target;

    target.mapHolder = Utils.findRequiredViewAsType(source, R.id.map_surface_holder, "field 'mapHolder'", SKMapViewHolder.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bt_ask_member_location, "field 'btAskMemberLocation' and method 'askLocation'");
    target.btAskMemberLocation = Utils.castView(view, R.id.bt_ask_member_location, "field 'btAskMemberLocation'", Button.class);
    btAskMemberLocationView = view;
    // Rapid repeat taps are dropped by the debouncing listener, so a burst of taps leads to a
    // single askLocation call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.askLocation();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberLocationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapHolder = null;
    target.btAskMemberLocation = null;

    // Detaching the listener keeps a tap from reaching a fragment that is no longer bound.
    btAskMemberLocationView.setOnClickListener(null);
    btAskMemberLocationView = null;
  }
}
