package com.cc.rangerapp.model.repository.remote;

/**
 * The park platform's addresses, all under one base URL that the setting "rangerapp.server"
 * (a system property) gives: ETP for travellers and trips, EPP for parks, SEM for messages.
 */
public class InstanceUrl {

    private static final String BASE_URL = System.getProperty("rangerapp.server", "http://localhost:8080/");

    public static final String ETP_URL = BASE_URL + "etp/";
    public static final String EPP_URL = BASE_URL + "epp/park/";
    public static final String SEM_URL = BASE_URL + "sem/";
}
