/*
 * Realm record of a species or site, holding eppId, name, flora, fauna and heritage flags,
 * information items, icon, source, polygon emplacements and a link to its park.
 */
package com.cc.rangerapp.model;

import com.cc.rangerapp.model.geo.Polygon;

import io.realm.RealmList;
import io.realm.RealmObject;

public class Specie extends RealmObject {

    private long eppId;
    private String name;
    /**
     * The three flags are independent booleans, so a record can have several of them set, or none.
     */
    private boolean flora;
    private boolean fauna;
    private boolean heritage;
    /**
     * Realm takes column names from field names, so renaming this capitalised field changes the
     * stored schema.
     */
    private RealmList<ItemInformation> SpecieInfos;
    private Image icon;
    private String source;
    private RealmList<Polygon> emplacements;
    private Park park;

    public long getEppId() {
        return eppId;
    }

    public void setEppId(long eppId) {
        this.eppId = eppId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFlora(boolean flora) {
        this.flora = flora;
    }

    public void setFauna(boolean fauna) {
        this.fauna = fauna;
    }

    public void setHeritage(boolean heritage) {
        this.heritage = heritage;
    }

    public Image getIcon() {
        return icon;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPark(Park park) {
        this.park = park;
    }
}
