/*
 * Callbacks the library makes as an activation proceeds. SatelliteActivationStartedTask calls
 * activationStarted with the satellite method; the other methods carry credentials, a failure
 * reason, a withdrawal or a new state.
 */
package uk.vallaren.connect.protocol;

import uk.vallaren.connect.enums.R7ActivationDesistStatus;
import uk.vallaren.connect.enums.R7ActivationError;
import uk.vallaren.connect.enums.R7ActivationMethod;
import uk.vallaren.connect.enums.R7ActivationState;

/**
 * Told how an activation goes.
 */
public interface R7DeviceActivationDelegate {

    void activationStarted(R7ActivationMethod method);

    void activationCompleted(String rock7Username, String rock7Password, String iridiumIdentifier);

    void activationFailed(R7ActivationError error);

    void activationDesist(R7ActivationDesistStatus status, String account);

    void activationStateUpdated(R7ActivationState state);
}
