/*
 * Callbacks for the connected device's link, lock, battery, location, credit and commands; the
 * tasks in this package reach it through ConnectComms.responseDelegate after checking it is set.
 */
package uk.vallaren.connect.protocol;

import android.location.Location;

import java.util.Date;

import uk.vallaren.connect.device.ConnectDevice;
import uk.vallaren.connect.device.DeviceParameter;
import uk.vallaren.connect.enums.R7CommandActionRequestType;
import uk.vallaren.connect.enums.R7ConnectionState;
import uk.vallaren.connect.enums.R7DeviceError;
import uk.vallaren.connect.enums.R7LockState;

/**
 * Told of the connected device: its link, state and readings.
 */
public interface R7DeviceResponseDelegate {

    void deviceReady();

    void deviceConnected(ConnectDevice connectDevice, Boolean activated, Boolean locked);

    void deviceDisconnected();

    /**
     * Called by ParameterUpdatedTask with the parameter it was built with.
     */
    void deviceParameterUpdated(DeviceParameter deviceParameter);

    void deviceBatteryUpdated(int level, Date date);

    void deviceStateChanged(R7ConnectionState newState, R7ConnectionState previousState);

    /**
     * NotConnectedTask reports R7DeviceErrorNotConnected and UnknownDeviceTask reports
     * R7DeviceErrorUnknownDevice through here.
     */
    void deviceError(R7DeviceError error);

    void deviceLockStatusUpdated(R7LockState lockState);

    void locationUpdated(Location location);

    void creditBalanceUpdated(int creditBalance);

    void deviceCommandReceived(R7CommandActionRequestType requestType);
}
