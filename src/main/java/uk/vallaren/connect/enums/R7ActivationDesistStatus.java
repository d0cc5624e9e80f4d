package uk.vallaren.connect.enums;

/**
 * Why the framework withdrew the application's activation.
 */
public enum R7ActivationDesistStatus {
    R7ActivationDesistStatusNoActivation,
    R7ActivationDesistStatusNoApp
}
