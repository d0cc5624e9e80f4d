/*
 * Binds the four view fields of an EcosystemSavedObservationsAdapter.ViewHolder to views found by
 * id under a row's root view, and later unbinds them by setting those fields back to null.
 */
package com.cc.rangerapp.fprotect.ecosystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cc.rangerapp.R;

public class EcosystemSavedObservationsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EcosystemSavedObservationsAdapter.ViewHolder target;

  @UiThread
  public EcosystemSavedObservationsAdapter$ViewHolder_ViewBinding(
      EcosystemSavedObservationsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view isn't of the given type; the quoted field
    // name only labels that error.
    target.tvItemTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_title, "field 'tvItemTitle'", TextView.class);
    target.tvItemStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvItemStatus'", TextView.class);
    target.ivItemPicture = Utils.findRequiredViewAsType(source, R.id.iv_item_picture, "field 'ivItemPicture'", ImageView.class);
    target.ivObservationChat = Utils.findRequiredViewAsType(source, R.id.iv_observation_chat, "field 'ivObservationChat'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EcosystemSavedObservationsAdapter.ViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind() call fail here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemTitle = null;
    target.tvItemStatus = null;
    target.ivItemPicture = null;
    target.ivObservationChat = null;
  }
}
