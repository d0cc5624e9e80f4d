/*
 * Declares Realm get and set pairs for an alert: type, title and content strings, solved and read
 * flags, a long id and ref, and linked Message and Image objects.
 */
package io.realm;

import com.cc.rangerapp.model.Image;
import com.cc.rangerapp.model.geo.Point;
import com.cc.rangerapp.model.geo.Polygon;
import com.cc.rangerapp.model.message.Message;

public interface MessageAlertRealmProxyInterface {
    public long realmGet$ref();
    public void realmSet$ref(long value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public boolean realmGet$solved();
    public void realmSet$solved(boolean value);
    /**
     * The alert's place is stored as a single linked Point with a double radius, plus a RealmList
     * of Polygon areas that can hold several shapes.
     */
    public Point realmGet$point();
    public void realmSet$point(Point value);
    public double realmGet$radius();
    public void realmSet$radius(double value);
    public RealmList<Polygon> realmGet$areas();
    public void realmSet$areas(RealmList<Polygon> value);
    public long realmGet$id();
    public void realmSet$id(long value);
    public Image realmGet$icon();
    public void realmSet$icon(Image value);
    public Message realmGet$message();
    public void realmSet$message(Message value);
    public boolean realmGet$read();
    public void realmSet$read(boolean value);
}
