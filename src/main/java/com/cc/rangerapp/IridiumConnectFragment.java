/*
 * Shows the state of an Iridium satellite link as check or cross icons for "tracker rented", "on
 * the Iridium Wi-Fi" and "satellite ready", plus a signal strength text and login and logout
 * buttons. Four fields hold that state: the rented flag, the Wi-Fi flag, the SBD status and the
 * network registration status. EventBus handlers change them on the main thread, and each handler
 * then calls initIridiumGoStatus, which redraws every icon and both buttons from all four fields.
 * onResume registers with the bus, reads the rented flag from the first Trip in Realm and the
 * current Wi-Fi state, and then feeds the values held in SubscriptionEventData to the same
 * handlers so the screen is filled before any new event arrives.
 */
package com.cc.rangerapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.rangerapp.constants.NetworkRegistrationStatus;
import com.cc.rangerapp.constants.SBDRegistrationStatus;
import com.cc.rangerapp.event.IridiumRentedEvent;
import com.cc.rangerapp.event.IridiumWifiConnectedEvent;
import com.cc.rangerapp.event.NetworkRegSubscriptionEvent;
import com.cc.rangerapp.event.SBDRegStatusSubscriptionEvent;
import com.cc.rangerapp.event.SIPConnectionEvent;
import com.cc.rangerapp.event.SignalStrengthSubscriptionEvent;
import com.cc.rangerapp.model.Trip;
import com.cc.rangerapp.subscription.SubscriptionEventData;
import com.cc.rangerapp.util.DialogFactory;
import com.cc.rangerapp.util.NetworkUtils;
import com.cc.rangerapp.util.RealmManager;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IridiumConnectFragment extends Fragment {

    private ImageView ivTrackerRented;
    private ImageView ivSatelliteReady;
    private ImageView ivGoWifi;
    private TextView tvSignalStrengthValue;

    /**
     * Set in onResume from NetworkUtils and later by IridiumWifiConnectedEvent, and drives the
     * Wi-Fi icon.
     */
    private boolean iridiumConnected;
    /**
     * Read from the first Trip in onResume and later changed by IridiumRentedEvent, and drives the
     * rented icon.
     */
    private boolean iridiumRented;
    /**
     * Kept as an empty string rather than null, so the equals check in initIridiumGoStatus never
     * fails on null and an empty value reads as not registered.
     */
    private String networkRegValue = "";
    /**
     * Like networkRegValue, it is reset to an empty string when a null event arrives.
     */
    private String SBDRegStatusValue = "";
    private Button btLogoutTracker;
    private Button btLoginTracker;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_iridium_connect, container, false);

        ((MainActivity)getActivity()).setToolbarTitle(getString(R.string.iridium_connect));

        ivTrackerRented = view.findViewById(R.id.iv_tracker_rented);
        ivGoWifi = view.findViewById(R.id.iv_wifi_link);
        ivSatelliteReady = view.findViewById(R.id.iv_sat_ready);
        tvSignalStrengthValue = view.findViewById(R.id.tvSignalStrengthValue);
        btLogoutTracker = view.findViewById(R.id.btLogoutTracker);
        btLoginTracker = view.findViewById(R.id.btLoginTracker);

        ImageView ivTrackerSettings = view.findViewById(R.id.iv_tracker_settings);
        ivTrackerSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btLogoutTracker.setOnClickListener(new View.OnClickListener() {
            // Logout calls shutdown before initializeSip, so the existing session is stopped
            // before SIP is set up again.
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).shutdown();
                ((MainActivity)getActivity()).initializeSip();


            }

        });

        btLoginTracker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Wi-Fi being on is checked before the Iridium network, so each failure gets its
                // own dialog and login starts only when both checks pass.
                if(!NetworkUtils.isWifiEnabled(getActivity())) {
                    DialogFactory.createSimpleOkErrorDialog(
                            getActivity(),
                            getString(R.string.iridium_connect),
                            getString(R.string.check_wifi_enabled)).show();
                } else if(!NetworkUtils.isConnectedToIridiumWifi(getActivity())) {
                    DialogFactory.createSimpleOkErrorDialog(
                            getActivity(),
                            getString(R.string.iridium_connect),
                            getString(R.string.check_iridium_connection)).show();
                } else {

                    ((MainActivity)getActivity()).startIridiumLogin();
                }
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is registered only from onResume to onPause, so events posted while it is
        // paused are missed, and the cached values replayed below make up for that.
        EventBus.getDefault().register(this);



        // Both flags are set before the replays, because each replay ends in initIridiumGoStatus,
        // which draws the rented and Wi-Fi icons from them.
        iridiumRented = iridiumIsRented();
        iridiumConnected = NetworkUtils.isConnectedToIridiumWifi(getContext());

        // Each cached value may be null: a null signal event shows "-", and a null status event
        // leaves an empty status, which gives the satellite cross.
        onSignalStrengthSubscriptionEvent(SubscriptionEventData.signalStrengthSubscriptionEvent);
        onSBDRegStatusSubscriptionEvent(SubscriptionEventData.sbdRegStatusSubscriptionEvent);
        onNetworkRegSubscriptionEvent(SubscriptionEventData.networkRegSubscriptionEvent);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);

        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * True enables login and disables logout, and false does the opposite, so after any call
     * exactly one of the two buttons is enabled.
     */
    public void enableLoginButton(boolean isEnabled) {
        btLoginTracker.setEnabled(isEnabled);
        btLogoutTracker.setEnabled(!isEnabled);
    }

    /**
     * Uses the Realm from RealmManager and looks only at the first Trip, and returns false when no
     * Trip is stored.
     */
    public boolean iridiumIsRented() {
        Realm realm = RealmManager.getRealm();
        Trip t = realm.where(Trip.class)
                .findFirst();
        if(t != null) {
            return t.isIridiumRented();
        }
        return false;
    }

    /**
     * Event Bus stuff
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalStrengthSubscriptionEvent(SignalStrengthSubscriptionEvent signalStrengthSubscriptionEvent) {
        // Returns early if the view is not bound yet, so an event that arrives before onCreateView
        // changes nothing.
        if(tvSignalStrengthValue != null) {
            if(signalStrengthSubscriptionEvent != null) {
                // Example: an event value of 3 is shown as "3 / 5".
                String value = signalStrengthSubscriptionEvent.value + " / 5";
                tvSignalStrengthValue.setText(value);
            } else {
                tvSignalStrengthValue.setText("-");
            }
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSBDRegStatusSubscriptionEvent(SBDRegStatusSubscriptionEvent sbdRegStatusSubscriptionEvent) {
        if(sbdRegStatusSubscriptionEvent != null) {
            SBDRegStatusValue = sbdRegStatusSubscriptionEvent.status;
        } else {
            SBDRegStatusValue = "";
        }

        initIridiumGoStatus();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkRegSubscriptionEvent(NetworkRegSubscriptionEvent networkRegSubscriptionEvent) {
        if(networkRegSubscriptionEvent != null) {
            networkRegValue = networkRegSubscriptionEvent.status;
        } else {
            networkRegValue = "";
        }

        initIridiumGoStatus();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSIPConnectionEvent(SIPConnectionEvent sipConnectionEvent) {

        // A connected session disables login and enables logout, while a disconnected one or a
        // null event does the reverse. The next initIridiumGoStatus call sets the buttons again
        // from the satellite status.
        if(sipConnectionEvent != null) {
            if(sipConnectionEvent.connected) {
                enableLoginButton(false);
            } else {
                enableLoginButton(true);
            }
        } else {
            enableLoginButton(true);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIridiumRentedEvent(IridiumRentedEvent iridiumRentedEvent) {
        // A null event leaves iridiumRented unchanged but still redraws, and isReturned true
        // clears the flag.
        if(iridiumRentedEvent != null) {
            if(!iridiumRentedEvent.isReturned) {
                iridiumRented = true;
            } else {
                iridiumRented = false;
            }
        }

        initIridiumGoStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIridiumConnectedEvent(IridiumWifiConnectedEvent iridiumWifiConnectedEvent) {
        // As with the rented event, a null event keeps the last Wi-Fi state and only redraws.
        if(iridiumWifiConnectedEvent != null) {
            iridiumConnected = iridiumWifiConnectedEvent.isConnected;
        }

        initIridiumGoStatus();

    }



    /**
     *
     * Methods for iridium go images data
     *
     */

    /**
     * Shows a check mark or a small red cross sign depending on activation
     * @param iv - the image view to update
     * @param activated - active true or false
     */
    public void setImageActivated(ImageView iv, boolean activated) {
        // Needs the fragment's context, so it can only be called while the fragment is attached.
        if(activated) {
            iv.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_check_circle_green_500_36dp));
        } else {
            iv.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_not_interested_red_500_36dp));
        }
    }

    /**
     * Example: rented true, Wi-Fi false, SBD REGISTERED and network empty gives a rented check, a
     * Wi-Fi cross and a satellite cross, and leaves login enabled.
     */
    public void initIridiumGoStatus() {
        if(iridiumRented) {
            setImageActivated(ivTrackerRented, true);
        } else {
            setImageActivated(ivTrackerRented, false);
        }

        if(iridiumConnected) {
            setImageActivated(ivGoWifi, true);
        } else {
            setImageActivated(ivGoWifi, false);
        }

        // The satellite counts as ready only when both the SBD status and the network
        // registration are REGISTERED. An empty value left by a cleared event fails the check.
        // When ready, login is disabled and logout is enabled.
        if(SBDRegStatusValue.equals(SBDRegistrationStatus.REGISTERED) && networkRegValue.equals(NetworkRegistrationStatus.REGISTERED)) {
            setImageActivated(ivSatelliteReady, true);
            enableLoginButton(false);
        } else {
            setImageActivated(ivSatelliteReady, false);
            enableLoginButton(true);
        }
    }

}
