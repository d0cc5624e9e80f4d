/*
 * Connects EcosystemFragment's annotated fields and click handlers to views in a given layout. The
 * constructor looks up each required view by id, assigns it to the fragment, and hooks the
 * take-picture and send icons to takePicture and sendObservation through debouncing listeners.
 * unbind reverses this by nulling the fragment's view fields and removing both listeners, and it
 * can succeed only once.
 */
package com.cc.rangerapp.fprotect.ecosystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cc.rangerapp.R;

public class EcosystemFragment_ViewBinding implements Unbinder {
  private EcosystemFragment target;

  /**
   * The clickable view is kept so unbind can detach its listener.
   */
  private View view2131230828;

  private View view2131230827;

  @UiThread
  public EcosystemFragment_ViewBinding(final EcosystemFragment target, View source) {
    this.target = target;

    View view;
    // A view that is missing from the layout, or has the wrong type, makes the lookup throw
    // instead of leaving the field null.
    target.btSelectCategory = Utils.findRequiredViewAsType(source, R.id.sp_category, "field 'btSelectCategory'", TextView.class);
    target.btSelectQuantity = Utils.findRequiredViewAsType(source, R.id.sp_quantity, "field 'btSelectQuantity'", TextView.class);
    target.etObservationDescription = Utils.findRequiredViewAsType(source, R.id.et_observation_description, "field 'etObservationDescription'", EditText.class);
    target.picturesContainer = Utils.findRequiredViewAsType(source, R.id.picture_taken_container, "field 'picturesContainer'", LinearLayout.class);
    target.sendBar = Utils.findRequiredViewAsType(source, R.id.send_bar, "field 'sendBar'", LinearLayout.class);
    target.ivCancelObservation = Utils.findRequiredViewAsType(source, R.id.iv_cancel_observation, "field 'ivCancelObservation'", ImageView.class);
    target.rvSavedObservation = Utils.findRequiredViewAsType(source, R.id.rv_saved_observation, "field 'rvSavedObservation'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_take_picture, "method 'takePicture'");
    view2131230828 = view;
    // The debouncing listener ignores a click that comes right after another, so a fast double tap
    // does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takePicture();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_send_observation, "method 'sendObservation'");
    view2131230827 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendObservation();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EcosystemFragment target = this.target;
    // target is cleared below, so a second call finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btSelectCategory = null;
    target.btSelectQuantity = null;
    target.etObservationDescription = null;
    target.picturesContainer = null;
    target.sendBar = null;
    target.ivCancelObservation = null;
    target.rvSavedObservation = null;

    view2131230828.setOnClickListener(null);
    view2131230828 = null;
    view2131230827.setOnClickListener(null);
    view2131230827 = null;
  }
}
