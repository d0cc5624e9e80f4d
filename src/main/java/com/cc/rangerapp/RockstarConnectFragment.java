/*
 * Shows the state of a RockSTAR satellite tracker linked over Bluetooth as three check or cross
 * icons: rented and activated, Bluetooth link, and fully connected, plus login and logout buttons.
 * Most of the state lives in static fields of getComms, which this fragment reads and writes and
 * whose taskHandle it passes to MainActivity's task methods. The tracker name and activation flag
 * are copied into getComms from the first Trip in Realm. initRockstarStatus redraws the icons and
 * buttons from these values when the view is created and after rented or connected events. The
 * fragment receives bus events from onStart to onStop, and RockstarEvent codes only raise dialogs.
 */
package com.cc.rangerapp;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.cc.rangerapp.event.RockstarConnectedEvent;
import com.cc.rangerapp.event.RockstarEvent;
import com.cc.rangerapp.event.RockstarRentedEvent;
import com.cc.rangerapp.model.Trip;
import com.cc.rangerapp.model.UserInfo;
import com.cc.rangerapp.rock7.getComms;
import com.cc.rangerapp.util.DialogFactory;
import com.cc.rangerapp.util.RealmManager;

import io.realm.Realm;

import java.util.concurrent.ScheduledFuture;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RockstarConnectFragment extends Fragment {
    private ImageView ivTrackerRented;
    private ImageView ivTrackerConnected;
    private ImageView ivBluetoothLink;
    ScheduledFuture<?> taskHandle;

    private Button btLogoutTracker;
    private Button btLoginTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_rockstar_connect, container, false);

        ((MainActivity)getActivity()).setToolbarTitle(getString(R.string.rockstar_connect));

        ivBluetoothLink = view.findViewById(R.id.iv_bluetooth_link);
        ivTrackerRented = view.findViewById(R.id.iv_tracker_rented);
        ivTrackerConnected = view.findViewById(R.id.iv_tracker_connected);
        btLogoutTracker = view.findViewById(R.id.btLogoutTracker);
        btLoginTracker = view.findViewById(R.id.btLoginTracker);

        ImageView ivTrackerSettings = view.findViewById(R.id.iv_tracker_settings);
        ivTrackerSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //Creates the listener and the action behind the connect and disconnect buttons
        btLogoutTracker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the same flags as the delayed step after a tracker is returned, but cancels
                // with cancelTask instead of cancelTaskDesactivate.
                getComms.logoutTracker = true;
                ((MainActivity) getActivity()).cancelTask(getComms.taskHandle);
                getComms.alertDisconnected = false;
                getComms.alertConnected = false;
            }

        });
        btLoginTracker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Gets the saved satellite tracker from Realm
                getComms.logoutTracker = false;
                // A new default Realm is opened and closed here, so the Trip's values are copied
                // into getComms before close. With no Trip only the name is cleared, and
                // isactivated keeps its earlier value.
                Realm realm = Realm.getDefaultInstance();
                Trip t = realm.where(Trip.class)
                        .findFirst();
                if (t == null) {
                    getComms.newsatTrackerName = "";
                } else {
                    getComms.newsatTrackerName = t.getSatName();
                    getComms.isactivated = t.isRock7activated();
                }
                realm.close();
                // Order of outcomes: no name gives the not-rented dialog; a name without
                // activation gives the activation dialog; activated and already connected gives a
                // toast; otherwise Bluetooth is turned off, followed by a progress toast or, when
                // rock7Retuned is set, the activation dialog.
                if (!getComms.newsatTrackerName.equalsIgnoreCase("")) {
                    if (getComms.isactivated) {
                        if (getComms.isconnected) {
                            Toast.makeText(getContext(),"RockSTAR is already conneted to your phone",Toast.LENGTH_LONG).show();
                        } else {
                        //Disables Bluetooth
                            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            // disable() only asks for the change and returns before the adapter is
                            // off.
                            mBluetoothAdapter.disable();
                            if (getComms.rock7Retuned == false) {
                                Toast.makeText(getContext(), "Connection to RockSTAR in progress. Your RockSTAR should be activated with the Bluetouth ON near your phone ", Toast.LENGTH_LONG).show();
                            } else {
                            DialogFactory.createSimpleOkErrorDialog(
                                    getActivity(),
                                    getString(R.string.rockstar_connec_mode),
                                    getString(R.string.rockstar_activation_progress)).show();
                        }
                       }

                    } else {
                        DialogFactory.createSimpleOkErrorDialog(
                                getActivity(),
                                getString(R.string.rockstar_connec_mode),
                                getString(R.string.rockstar_activation_progress)).show();
                    }
                } else {
                    DialogFactory.createSimpleOkErrorDialog(
                            getActivity(),
                            getString(R.string.rockstar_not_rented_title),
                            getString(R.string.rockstar_not_rented_message)).show();
                }
                // Runs after every outcome above, even when no tracker is rented. Unless
                // wifiRestarted is set, Wi-Fi is switched off and on again through the application
                // context's WifiManager.
                if (getComms.wifiRestarted == false) {
                    WifiManager wifi = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if (wifi != null) {

                        wifi.setWifiEnabled(false);
                        wifi.setWifiEnabled(true);
                    }
                }
                // Also runs after every outcome, and starts the task through MainActivity only
                // while getComms.taskHandleRun is false.
                if (getComms.taskHandleRun == false) {
                    ((MainActivity) getActivity()).runTask(taskHandle);

                }
            }
        });
        // Runs before the view is returned, after the button fields are bound, because it enables
        // and disables those buttons.
        initRockstarStatus();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart rather than onResume, so events still arrive while the fragment is
        // paused but visible.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Each of the last two blocks sets the buttons again, so the final block decides: login is
     * disabled only when a name is stored, the tracker is activated and isconnected is true.
     * Example: connected but not activated gives a Bluetooth check, a connected cross and an
     * enabled login button.
     */
    public void initRockstarStatus() {
        enableLoginButton(true);

        Realm realm = Realm.getDefaultInstance();
        Trip t = realm.where(Trip.class)
                .findFirst();
        UserInfo ui = realm.where(UserInfo.class)
                .findFirst();
        // Without a Trip the name becomes empty, so both the rented and the connected icons show
        // the cross whatever isactivated holds.
        if (t == null) {
            getComms.newsatTrackerName = "";
        } else {
            getComms.newsatTrackerName = t.getSatName();
            getComms.isactivated = t.isRock7activated();
        }
        realm.close();

        if(!getComms.newsatTrackerName.isEmpty() && getComms.isactivated) {
            setImageActivated(ivTrackerRented, true);
        } else {
            setImageActivated(ivTrackerRented, false);
        }

        if(getComms.isconnected) {
            setImageActivated(ivBluetoothLink, true);
            enableLoginButton(false);
        } else {
            setImageActivated(ivBluetoothLink, false);
            enableLoginButton(true);
        }

        if(!getComms.newsatTrackerName.isEmpty() && getComms.isactivated && getComms.isconnected) {
            setImageActivated(ivTrackerConnected, true);
            enableLoginButton(false);
        } else {
            setImageActivated(ivTrackerConnected, false);
            enableLoginButton(true);
        }
    }

    /**
     * Shows a check mark or a small red cross sign depending on activation
     * @param iv - the image view to update
     * @param isChecked - activated or not
     */
    public void setImageActivated(ImageView iv, boolean isChecked) {
        // Needs the fragment's context, so it can only be called while the fragment is attached.
        if(isChecked) {
            iv.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_check_circle_green_500_36dp));
        } else {
            iv.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_not_interested_red_500_36dp));
        }
    }

    /**
     * Enables / disables the Login / Logout buttons
     * @param isEnabled - true enables login and disables logout
     */
    public void enableLoginButton(boolean isEnabled) {
        btLoginTracker.setEnabled(isEnabled);
        btLogoutTracker.setEnabled(!isEnabled);
    }


    /**
     * Unlike the other reads in this class, this one goes through RealmManager, and it returns
     * false when no Trip is stored.
     */
    public boolean isRockstarRented() {
        Realm realm = RealmManager.getRealm();
        Trip t = realm.where(Trip.class)
                .findFirst();
        if(t != null) {
            return t.isRockstarRented();
        }
        return false;
    }

    /**
     * Event Bus stuff
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRockstarEventReceived(RockstarRentedEvent rockstarRentedEvent) {
        if(rockstarRentedEvent != null) {
            //Gets the traveler id from Realm
            Realm realm = Realm.getDefaultInstance();
            UserInfo ui = realm.where(UserInfo.class)
                    .findFirst();

            // A UserInfo row must exist when this event arrives, because ui is used without a null
            // check.
            String travelerid = ui.getUserId();
            getComms.travelerid = travelerid;
            realm.close();

            // The event carries the name just stored on the Trip; newsatTrackerName still holds the
            // previous one until the reread below.
            if (!rockstarRentedEvent.trackerName.equalsIgnoreCase("")) { //Notifies the tracker is being rented
                DialogFactory.createSimpleOkErrorDialog(
                        getActivity(),
                        getString(R.string.rockstar_connect),
                        getString(R.string.message_rockstar_rented)).show();
                // Rented path: an active task is cancelled first, then the deactivation is
                // cancelled and the task is started again on the same getComms.taskHandle, and
                // only after that are the rented and returned flags set.
                if (getComms.taskHandleRun == true) {
                    ((MainActivity) getActivity()).cancelTask(getComms.taskHandle);
                }
                ((MainActivity) getActivity()).cancelTaskDesactivate(getComms.taskHandle);
                ((MainActivity) getActivity()).runTask(getComms.taskHandle);
                getComms.satTrackRented = true;
                getComms.satTrackReturned = false;

            } else { //Notifies the tracker is being returned

                DialogFactory.createSimpleOkErrorDialog(
                        getActivity(),
                        getString(R.string.rockstar_connect),
                        getString(R.string.message_rockstar_returned)).show();
                //Runs the deactivation after a delay, also when this screen has been left by then
                final MainActivity activity = (MainActivity) getActivity();
                // The Handler is created on the main thread, because this handler method runs in
                // ThreadMode.MAIN, so the delayed step also runs there.
                new Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                getComms.logoutTracker = true;
                                activity.cancelTaskDesactivate(getComms.taskHandle);
                                getComms.alertDisconnected = false;
                                getComms.alertConnected = false;
                            }
                        },
                        5000);
                // These flags change at once, before the delayed logout step runs.
                getComms.satTrackRented = false;
                getComms.satTrackReturned = true;
            }
        }
        // Also runs for a null event. Rereading the Trip makes getComms hold the name just stored,
        // and initRockstarStatus then reads the Trip again before it redraws.
        Realm realm = Realm.getDefaultInstance();
        Trip t = realm.where(Trip.class)
                .findFirst();
        if (t == null) {
            getComms.newsatTrackerName = "";
        } else {
            getComms.newsatTrackerName = t.getSatName();
            getComms.isactivated = t.isRock7activated();
        }
        realm.close();
        initRockstarStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRockstarConnectedEvent(RockstarConnectedEvent rockstarConnectedEvent) {
        // The event's content is not used, and the screen is redrawn from getComms and the Trip.
        initRockstarStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRockstarEvent(RockstarEvent rockstarEvent) {
        if(rockstarEvent != null) {
            // Each of the four events shows one dialog, and any other code shows nothing.
            switch(rockstarEvent.eventName) {
                case RockstarEvent.DEVICE_CONNECTED:
                    DialogFactory.createSimpleOkErrorDialog(
                            getActivity(),
                            getString(R.string.rockstar_connec_mode),
                            getString(R.string.rockstar_connected)).show();

                    break;
                case RockstarEvent.DEVICE_DISCONNECTED:
                    DialogFactory.createSimpleOkErrorDialog(
                            getActivity(),
                            getString(R.string.rockstar_connec_mode),
                            getString(R.string.rockstar_disconnected)).show();

                    break;
                case RockstarEvent.ACTIVATION_COMPLETED:
                    DialogFactory.createSimpleOkErrorDialog(
                            getActivity(),
                            getString(R.string.rockstar_connec_mode),
                            getString(R.string.rockstar_associated_connected)).show();

                    break;
                case RockstarEvent.DEVICE_DISCONNECTED_UNV:
                    DialogFactory.createSimpleOkErrorDialog(
                            getActivity(),
                            getString(R.string.rockstar_disconnec_mode),
                            getString(R.string.rockstar_disconnected_message)).show();

                    break;

            }
        }
    }
}
