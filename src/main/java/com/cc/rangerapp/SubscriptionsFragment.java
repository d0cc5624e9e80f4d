/*
 * Shows four live status values (network registration, signal strength, SBD registration and
 * battery capacity) and two buttons that call into the hosting MainActivity. Values arrive as
 * EventBus events on the main thread, but only between onStart and onStop. onResume replays the
 * last events kept in SubscriptionEventData, so values sent before the fragment existed are still
 * shown. Each handler shows "-" for a null event and does nothing until onCreateView has looked up
 * its text view. The fragment assumes its activity is a MainActivity and casts it in each
 * callback.
 */
package com.cc.rangerapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cc.rangerapp.constants.NetworkRegistrationStatus;
import com.cc.rangerapp.constants.SBDRegistrationStatus;
import com.cc.rangerapp.event.BatteryStatusSubscriptionEvent;
import com.cc.rangerapp.event.NetworkRegSubscriptionEvent;
import com.cc.rangerapp.event.SBDRegStatusSubscriptionEvent;
import com.cc.rangerapp.event.SignalStrengthSubscriptionEvent;
import com.cc.rangerapp.subscription.SubscriptionEventData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubscriptionsFragment extends Fragment {

  // UI
  private TextView tvNetworkRegValue, tvSignalStrengthValue, tvSBDRegStatusValue, tvBatteryValue;
  
  /**
   * Login and logout actions; each click handler delegates entirely to MainActivity.
   */
  private Button   btLoginTracker, btLogoutTracker;

  /**
   * Inflates the layout without attaching it, since the framework attaches the returned view. It
   * then turns on the toolbar back button, looks up the views and wires the two buttons; handlers
   * that run before this see null fields and skip.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.activity_subscriptions, container, false);
    
    // Action Bar
    ((MainActivity) getActivity()).displayBackButtonOnToolbar();

    // UI
    tvNetworkRegValue      = ButterKnife.findById(view, R.id.tvNetworkRegValue);
    tvSignalStrengthValue  = ButterKnife.findById(view, R.id.tvSignalStrengthValue);
    tvSBDRegStatusValue    = ButterKnife.findById(view, R.id.tvSBDRegStatusValue);
    tvBatteryValue         = ButterKnife.findById(view, R.id.tvBatteryValue);
    
    btLogoutTracker        = ButterKnife.findById(view, R.id.btLogoutTracker);
    btLoginTracker         = ButterKnife.findById(view, R.id.btLoginTracker);

    // Logout calls shutdown first and initializeSip after, so SIP setup starts again only once the
    // current session has been shut down.
    btLogoutTracker.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((MainActivity) getActivity()).shutdown();
        ((MainActivity) getActivity()).initializeSip();
      }
    });

    btLoginTracker.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((MainActivity) getActivity()).startIridiumLogin();
      }
    });
    
    return view;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    
    ((MainActivity) getActivity()).hideBackButtonOnToolbar();
  }
  
  /**
   * Each stored event may be null, for example before any value was received; the handlers then
   * show "-" instead of leaving stale text.
   */
  @Override
  public void onResume() {
    super.onResume();

    // Display Values even if they were sent before the Fragment was created.
    onBatteryStatusSubscriptionEvent(SubscriptionEventData.batteryStatusSubscriptionEvent);
    onSignalStrengthSubscriptionEvent(SubscriptionEventData.signalStrengthSubscriptionEvent);
    onSBDRegStatusSubscriptionEvent(SubscriptionEventData.sbdRegStatusSubscriptionEvent);
    onNetworkRegSubscriptionEvent(SubscriptionEventData.networkRegSubscriptionEvent);
    
  }

  /**
   * Registering here and unregistering in onStop means events posted while the fragment is stopped
   * are missed; the replay in onResume fills that gap.
   */
  @Override
  public void onStart() {
    super.onStart();
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    EventBus.getDefault().unregister(this);
    super.onStop();
  }
  

  /* Event Handlers */
  
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onBatteryStatusSubscriptionEvent(BatteryStatusSubscriptionEvent event) {

    if (tvBatteryValue != null) { // Avoid null pointer when UI has not been created yet
      
      // Battery Capacity
      if (event != null) {
        // The capacity string is shown as is with a percent sign, so "80" becomes "80%"; there is
        // no parsing or range check.
        String strBatteryCapacity = event.strBatteryCapacity + "%";
        tvBatteryValue.setText(strBatteryCapacity);
      }
      else {
        tvBatteryValue.setText("-");
      }
     
      // TODO: Use other fields as well?
      // See BatteryStatusSubscriptionEvent class.
      
    }
    
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSignalStrengthSubscriptionEvent(SignalStrengthSubscriptionEvent event) {
    
    if (tvSignalStrengthValue != null) { // Avoid null pointer when UI has not been created yet
      
      if (event != null) {
        // The level is shown as text out of five, so a value of "3" becomes "3 / 5".
        String signalStrengthValue = event.value + " / 5";
        tvSignalStrengthValue.setText(signalStrengthValue);
      }
      else {
        tvSignalStrengthValue.setText("-");
      }
      
    }
    
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSBDRegStatusSubscriptionEvent(SBDRegStatusSubscriptionEvent event) {
    
    if (tvSBDRegStatusValue != null) { // Avoid null pointer when UI has not been created yet

      if (event != null) {
        // Codes "0" to "3" map to string resources. Any other code falls to the default branch, so
        // "7" is shown as "Status: 7".
        switch (event.status) {
          case SBDRegistrationStatus.UNREGISTERED:
            tvSBDRegStatusValue.setText(R.string.subscription_regstatus_unregistered);
            break;
          case SBDRegistrationStatus.REGISTERING:
            tvSBDRegStatusValue.setText(R.string.subscription_regstatus_registering);
            break;
          case SBDRegistrationStatus.REGISTERED:
            tvSBDRegStatusValue.setText(R.string.subscription_regstatus_registered);
            break;
          case SBDRegistrationStatus.DETACHING:
            tvSBDRegStatusValue.setText(R.string.subscription_regstatus_detaching);
            break;
          default:
            String sbdRegText = "Status: " + event.status;
            tvSBDRegStatusValue.setText(sbdRegText);
            break;
        }
      }
      else {
        tvSBDRegStatusValue.setText("-");
      }

    }
    
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onNetworkRegSubscriptionEvent(NetworkRegSubscriptionEvent event) {
    
    if (tvNetworkRegValue != null) { // Avoid null pointer when UI has not been created yet

      if (event != null) {
        // UNKNOWN ("4") has no case of its own, so it reaches the default branch and shows
        // "Status: 4".
        switch (event.status) {
          case NetworkRegistrationStatus.UNREGISTERED:
            tvNetworkRegValue.setText(R.string.subscription_regstatus_unregistered);
            break;
          case NetworkRegistrationStatus.REGISTERED:
            tvNetworkRegValue.setText(R.string.subscription_regstatus_registered);
            break;
          case NetworkRegistrationStatus.SEARCHING:
            tvNetworkRegValue.setText(R.string.subscription_regstatus_searching);
            break;
          case NetworkRegistrationStatus.DENIED:
            tvNetworkRegValue.setText(R.string.subscription_regstatus_denied);
            break;
          default:
            String networkRegText = "Status: " + event.status;
            tvNetworkRegValue.setText(networkRegText);
            break;
        }
      }
      else {
        tvNetworkRegValue.setText("-");
      }

    }

  }
  

}
