/*
 * Realm record of a park, holding two numeric ids, warning and opening times, and polygon lists
 * for its limits, accommodation area and restricted area.
 */
package com.cc.rangerapp.model;

import com.cc.rangerapp.messageformat.sem.MessageFormat;
import com.cc.rangerapp.model.geo.Polygon;

import io.realm.RealmList;
import io.realm.RealmObject;

public class Park extends RealmObject {

    private int parkId;
    private int parkIdEpp;
    private WarningTime warningTimes;
    private boolean restricted;
    private RealmList<OpeningTime> openingTimes;
    private RealmList<Polygon> parkLimits;
    private RealmList<Polygon> accommodationArea;
    private RealmList<Polygon> restrictedArea;

    public int getParkId() {
        return parkId;
    }

    public void setParkId(int parkId) {
        this.parkId = parkId;
    }

    public int getParkIdEpp() {
        return parkIdEpp;
    }

    public void setParkIdEpp(int parkIdEpp) {
        this.parkIdEpp = parkIdEpp;
    }

    /**
     * Derived from parkIdEpp, not parkId, through MessageFormat.getSemParkId, so the result
     * changes whenever setParkIdEpp does.
     */
    public String getSemParkId() {
        return MessageFormat.getSemParkId(parkIdEpp);
    }
}
