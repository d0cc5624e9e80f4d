/*
 * A Runnable that reaches comms through the activation response listener and reports completion
 * with the two names it was built with, plus the current hardware identifier.
 */
package uk.vallaren.connect;

/**
 * Tells the activation delegate that the service activated the application on the device.
 */
class ActivationSuccessTask implements Runnable {
    final ActivationResponseListener owner;
    final String previousDeviceName;
    final String contactName;

    /**
     * Takes previousDeviceName first and contactName second.
     */
    ActivationSuccessTask(ActivationResponseListener owner, String previousDeviceName, String contactName) {
        this.owner = owner;
        this.previousDeviceName = previousDeviceName;
        this.contactName = contactName;
    }

    @Override
    public void run() {
        ConnectComms comms = owner.comms;
        if (comms.activationDelegate != null && comms.activationDelegate.get() != null) {
            // Passes contactName first and previousDeviceName second. The hardware identifier is
            // read when this runs.
            comms.activationDelegate.get().activationCompleted(contactName, previousDeviceName, comms.getHardwareIdentifier());
        }
    }
}
