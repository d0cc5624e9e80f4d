/*
 * Stores a park alert in Realm with its text, icon and the Message it arrived in, plus either a
 * point with a radius or a list of polygon areas. The solved and read flags can change after
 * receipt; RealmRepository lists the alerts whose solved is false and looks one up by id.
 */
package com.cc.rangerapp.model.message;

import com.cc.rangerapp.model.Image;
import com.cc.rangerapp.model.geo.Point;
import com.cc.rangerapp.model.geo.Polygon;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * An alert from the park: a point with a radius or a list of areas.
 */
public class MessageAlert extends RealmObject {

    private long ref;
    private String type;
    private String title;
    private String content;
    /**
     * Only a setter; getAllOpenAlerts queries this field by name, so renaming it breaks that
     * query.
     */
    private boolean solved;
    private Point point;
    private double radius;
    private RealmList<Polygon> areas;
    /**
     * Looked up by getAlertById under the field name "id"; it is not a Realm primary key, so
     * nothing here keeps it unique, and that lookup takes the first match.
     */
    private long id;
    private Image icon;
    private Message message;
    private boolean read;

    public long getRef() {
        return ref;
    }

    public void setRef(long ref) {
        this.ref = ref;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSolved(boolean solved) {
        this.solved = solved;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public RealmList<Polygon> getAreas() {
        return areas;
    }

    /**
     * Replaces the whole list rather than adding to it.
     */
    public void setAreas(RealmList<Polygon> areas) {
        this.areas = areas;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Image getIcon() {
        return icon;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
