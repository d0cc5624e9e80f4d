/*
 * Holds a traveller id, a token, sat user and password, a tracker name and an activation value as
 * public fields, filled in one step by the create factory.
 */
package com.cc.rangerapp.messageformat;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class Rock7Params {
    public int travellerId;
    public String token;
    public String satUser;
    public String satPwd;
    public String satTrackerName;
    public String satActivation;

    /**
     * Copies each argument into its matching field unchanged, nulls included; the fields stay
     * public, so callers can still change them afterwards.
     */
    @JsonIgnore
    public static Rock7Params create(int travellerId, String myToken, String satUser, String satPwd, String satTrackerName, String satActivation) {
        Rock7Params params = new Rock7Params();
        params.travellerId = travellerId;
        params.token = myToken;
        params.satUser = satUser;
        params.satPwd = satPwd;
        params.satTrackerName = satTrackerName;
        params.satActivation = satActivation;
        return params;
    }
}
