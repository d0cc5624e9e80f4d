/*
 * Seven reasons an activation can fail, passed to the activation delegate's activationFailed; no
 * value carries extra data.
 */
package uk.vallaren.connect.enums;

/**
 * Why an activation did not complete.
 */
public enum R7ActivationError {
    R7ActivationErrorAuthentication,
    R7ActivationErrorCommunication,
    R7ActivationErrorNotReady,
    R7ActivationErrorRefused,
    R7ActivationErrorUnsuccessful,
    R7ActivationErrorIncapable,
    R7ActivationErrorParse
}
