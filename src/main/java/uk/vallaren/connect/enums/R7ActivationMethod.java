package uk.vallaren.connect.enums;

/**
 * How an activation is carried: over the internet or by satellite.
 */
public enum R7ActivationMethod {
    R7ActivationMethodInternet,
    R7ActivationMethodSatellite
}
