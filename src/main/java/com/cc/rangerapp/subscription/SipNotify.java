/*
 * Turns the XML body of an incoming subscription NOTIFY into application events. The body is
 * parsed into a DOM and its root element name selects a case. For battery, network registration,
 * signal strength and SBD registration, the needed element texts become an event object, which is
 * stored in a static field of SubscriptionEventData and then posted on the default EventBus. The
 * stored copy keeps the latest value of each kind between notifications. Other recognised names
 * are accepted without output, and anything else is only logged.
 */
package com.cc.rangerapp.subscription;

import android.util.Log;

import com.cc.rangerapp.event.BatteryStatusSubscriptionEvent;
import com.cc.rangerapp.event.NetworkRegSubscriptionEvent;
import com.cc.rangerapp.event.SBDRegStatusSubscriptionEvent;
import com.cc.rangerapp.event.SignalStrengthSubscriptionEvent;
import com.cc.rangerapp.util.XMLUtils;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.w3c.dom.Document;

public class SipNotify {
    private static final String TAG = SipNotify.class.getSimpleName();

    /**
     * Every value is read as raw element text and passed on unconverted, so subscribers receive
     * strings exactly as they appear in the body.
     */
    public static void parseSubscriptionEvent(String strMessage) {
        Log.i("INCOMING_NOTIFY", "Message: " + strMessage);
        // A null message throws NullPointerException here; an empty one is skipped after the log
        // line above.
        if (!strMessage.equals("")) {
            Document dom = XMLUtils.parseXML(strMessage);

            // When parseXML yields null, the notification is dropped without further logging.
            if (dom != null) {

                // Lowercasing with Locale.US makes the match independent of the device locale:
                // under a Turkish locale, plain toLowerCase would turn "SIM-STATUS" into a
                // dotless-i form that no case label equals.
                String strParentNodeName = dom.getDocumentElement().getNodeName().toLowerCase(Locale.US);

                String SUBSCRIPTION_EVENT_BATTERY_CAPACITY;
                String SUBSCRIPTION_EVENT_BATTERY_PRESENCE;
                String SUBSCRIPTION_EVENT_BATTERY_CHARGING;
                String SUBSCRIPTION_EVENT_BATTERY_TEMPERATURE;

                String SUBSCRIPTION_EVENT_NETWORK_REGISTRATION_STATUS;
                String SUBSCRIPTION_EVENT_SIGNAL_STRENGTH_VALUE;
                String SUBSCRIPTION_EVENT_CURRENT_GPS_GPS_FIX;
                String SUBSCRIPTION_EVENT_CURRENT_GPS_VALID_LOCATION_DATA;
                String SUBSCRIPTION_EVENT_CURRENT_GPS_SOURCE;
                String SUBSCRIPTION_EVENT_CURRENT_GPS_POWERED_ON;
                String SUBSCRIPTION_EVENT_CURRENT_GPS_TIME;
                String SUBSCRIPTION_EVENT_CURRENT_GPS_LATITUDE;
                String SUBSCRIPTION_EVENT_CURRENT_GPS_LATITUDE_ACCURACY;
                String SUBSCRIPTION_EVENT_CURRENT_GPS_LONGITUDE;
                String SUBSCRIPTION_EVENT_CURRENT_GPS_LONGITUDE_ACCURACY;
                String SUBSCRIPTION_EVENT_CURRENT_GPS_ALTITUDE;
                String SUBSCRIPTION_EVENT_CURRENT_GPS_ALTITUDE_ACCURACY;
                String SUBSCRIPTION_EVENT_CURRENT_GPS_DIRECTION;
                String SUBSCRIPTION_EVENT_CURRENT_GPS_GROUND_SPEED;
                String SUBSCRIPTION_EVENT_CURRENT_GPS_GROUND_SPEED_ACCURACY;
                String SUBSCRIPTION_EVENT_CURRENT_GPS_VERTICAL_SPEED;
                String SUBSCRIPTION_EVENT_CURRENT_GPS_SATELLITES_VISIBLE;
                String SUBSCRIPTION_EVENT_SBD_REGISTRATION_STATUS;

                // Case labels compare by String.equals, so a root named "battery" matches while
                // "battery-info" falls to default.
                switch (strParentNodeName) {
                    case EventSubscribe.SUBSCRIPTION_EVENT_BATTERY:
                        // Get the attributes by tag name
                        SUBSCRIPTION_EVENT_BATTERY_CAPACITY = dom.getElementsByTagName("capacity").item(0).getTextContent();
                        // getElementsByTagName searches the whole document, so item(0) is the
                        // first element of that name at any depth, not only a direct child. If
                        // none exists, item(0) is null and getTextContent throws
                        // NullPointerException, leaving the method before anything is stored or
                        // posted.
                        SUBSCRIPTION_EVENT_BATTERY_PRESENCE = dom.getElementsByTagName("present").item(0).getTextContent();
                        SUBSCRIPTION_EVENT_BATTERY_CHARGING = dom.getElementsByTagName("charging").item(0).getTextContent();
                        SUBSCRIPTION_EVENT_BATTERY_TEMPERATURE = dom.getElementsByTagName("temperature").item(0).getTextContent();

                        Log.i(TAG, "BATTERY: " + "present: " + SUBSCRIPTION_EVENT_BATTERY_PRESENCE +
                                " capacity: " + SUBSCRIPTION_EVENT_BATTERY_CAPACITY + ", charging: " + SUBSCRIPTION_EVENT_BATTERY_CHARGING +
                                ", temp: " + SUBSCRIPTION_EVENT_BATTERY_TEMPERATURE);

                        // The new event replaces the previous static value before posting, so a
                        // reader of SubscriptionEventData sees the same object the bus delivers.
                        SubscriptionEventData.batteryStatusSubscriptionEvent = new BatteryStatusSubscriptionEvent(
                                SUBSCRIPTION_EVENT_BATTERY_CAPACITY, SUBSCRIPTION_EVENT_BATTERY_PRESENCE,
                                SUBSCRIPTION_EVENT_BATTERY_CHARGING, SUBSCRIPTION_EVENT_BATTERY_TEMPERATURE);
                        // Now post in the bus
                        EventBus.getDefault().post(SubscriptionEventData.batteryStatusSubscriptionEvent);
                        break;

                    case EventSubscribe.SUBSCRIPTION_EVENT_NETWORK_REGISTRATION:
                        // Uses the same "status" tag as the SBD registration case; only the root
                        // name tells the two apart.
                        SUBSCRIPTION_EVENT_NETWORK_REGISTRATION_STATUS = dom.getElementsByTagName("status").item(0).getTextContent();

                        SubscriptionEventData.networkRegSubscriptionEvent = new NetworkRegSubscriptionEvent(
                                SUBSCRIPTION_EVENT_NETWORK_REGISTRATION_STATUS
                        );
                        // Now post in the bus
                        EventBus.getDefault().post(SubscriptionEventData.networkRegSubscriptionEvent);
                        break;

                    case EventSubscribe.SUBSCRIPTION_EVENT_SIGNAL_STRENGTH:
                        SUBSCRIPTION_EVENT_SIGNAL_STRENGTH_VALUE = dom.getElementsByTagName("value").item(0).getTextContent();

                        SubscriptionEventData.signalStrengthSubscriptionEvent = new SignalStrengthSubscriptionEvent(
                                SUBSCRIPTION_EVENT_SIGNAL_STRENGTH_VALUE
                        );
                        EventBus.getDefault().post(SubscriptionEventData.signalStrengthSubscriptionEvent);
                        break;

                    case EventSubscribe.SUBSCRIPTION_EVENT_CURRENT_GPS_LOCATION:
                        SUBSCRIPTION_EVENT_CURRENT_GPS_GPS_FIX = dom.getElementsByTagName("gps-fix").item(0).getTextContent();
                        // The other fields are read only when the gps-fix text is exactly "true",
                        // so "TRUE" or " true" skips them. With a fix, every listed element must
                        // be present or getTextContent throws.
                        if (SUBSCRIPTION_EVENT_CURRENT_GPS_GPS_FIX.equals("true")) {
                            SUBSCRIPTION_EVENT_CURRENT_GPS_VALID_LOCATION_DATA = dom.getElementsByTagName("valid-location-data").item(0).getTextContent();
                            SUBSCRIPTION_EVENT_CURRENT_GPS_SOURCE = dom.getElementsByTagName("source").item(0).getTextContent();
                            SUBSCRIPTION_EVENT_CURRENT_GPS_POWERED_ON = dom.getElementsByTagName("gps-powered-on").item(0).getTextContent();
                            SUBSCRIPTION_EVENT_CURRENT_GPS_TIME = dom.getElementsByTagName("time").item(0).getTextContent();
                            SUBSCRIPTION_EVENT_CURRENT_GPS_LATITUDE = dom.getElementsByTagName("latitude").item(0).getTextContent();
                            SUBSCRIPTION_EVENT_CURRENT_GPS_LATITUDE_ACCURACY = dom.getElementsByTagName("latitude-accuracy").item(0).getTextContent();
                            SUBSCRIPTION_EVENT_CURRENT_GPS_LONGITUDE = dom.getElementsByTagName("longitude").item(0).getTextContent();
                            SUBSCRIPTION_EVENT_CURRENT_GPS_LONGITUDE_ACCURACY = dom.getElementsByTagName("longitude-accuracy").item(0).getTextContent();
                            SUBSCRIPTION_EVENT_CURRENT_GPS_ALTITUDE = dom.getElementsByTagName("altitude").item(0).getTextContent();
                            SUBSCRIPTION_EVENT_CURRENT_GPS_ALTITUDE_ACCURACY = dom.getElementsByTagName("altitude-accuracy").item(0).getTextContent();
                            SUBSCRIPTION_EVENT_CURRENT_GPS_DIRECTION = dom.getElementsByTagName("direction").item(0).getTextContent();
                            SUBSCRIPTION_EVENT_CURRENT_GPS_GROUND_SPEED = dom.getElementsByTagName("ground-speed").item(0).getTextContent();
                            SUBSCRIPTION_EVENT_CURRENT_GPS_GROUND_SPEED_ACCURACY = dom.getElementsByTagName("ground-speed-accuracy").item(0).getTextContent();
                            SUBSCRIPTION_EVENT_CURRENT_GPS_VERTICAL_SPEED = dom.getElementsByTagName("vertical-speed").item(0).getTextContent();
                            SUBSCRIPTION_EVENT_CURRENT_GPS_SATELLITES_VISIBLE = dom.getElementsByTagName("satellites-visible").item(0).getTextContent();
                        }
                        break;

                    // Known events whose payload is not processed
                    case EventSubscribe.SUBSCRIPTION_EVENT_SIM_STATUS:
                    case EventSubscribe.SUBSCRIPTION_EVENT_USER_PRIVILEGES:
                    case EventSubscribe.SUBSCRIPTION_EVENT_USER_DETAILS:
                    case EventSubscribe.SUBSCRIPTION_EVENT_INTERNET_CONNECTION:
                    case EventSubscribe.SUBSCRIPTION_EVENT_CALL_STATUS:
                        // Breaking here keeps these names out of the unknown-event log below.
                        break;

                    case EventSubscribe.SUBSCRIPTION_EVENT_SBD_REG:
                        // Reads the first status element; if it is missing, the method throws
                        // before the static field is replaced, so the previous SBD value stays.
                        SUBSCRIPTION_EVENT_SBD_REGISTRATION_STATUS = dom.getElementsByTagName("status").item(0).getTextContent();
                        SubscriptionEventData.sbdRegStatusSubscriptionEvent = new SBDRegStatusSubscriptionEvent(
                                SUBSCRIPTION_EVENT_SBD_REGISTRATION_STATUS);
                        EventBus.getDefault().post(SubscriptionEventData.sbdRegStatusSubscriptionEvent);
                        break;
                    // Names that SipSubscribe subscribes to but that have no case here, such as
                    // "reg", "alerts" or "sos-state", end up in this log.
                    default:
                        Log.i(TAG, "Unknown subscription NOTIFY event: " + strParentNodeName);
                        break;
                }
            }
        }
    }
}
