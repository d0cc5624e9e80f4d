/*
 * Describes one send request: the id of a stored message, its numeric message type, a route code
 * and a priority used to order requests in Router's PriorityQueue. The two-argument constructor
 * derives the route and priority from the type through assignPriority. The three-argument
 * constructor takes the route directly. compareTo sorts larger priority values first, so polling
 * the queue yields the most urgent request.
 */
package com.cc.rangerapp.network;

import android.support.annotation.NonNull;

public class RouteMessage implements Comparable<RouteMessage>{
    private int messageType;
    private String messageId;
    private int transmissionType;
    /**
     * A long identifier separate from messageId, read and written only through getId and setId.
     */
    private long id;

    /**
     * Route codes read by Router.route; each one selects which links are tried and in what
     * fallback order.
     */
    static final int WIFI_ONLY =0;
    static final int MOBILE_ONLY =1;
    static final int SAT_ONLY =2;
    public static final int WIFI_MOBILE_ONLY=3;
    static final int DEFAULT =4;
    /**
     * Larger values are sent first. It stays 0 for types assignPriority does not list and for
     * requests built with the three-argument constructor.
     */
    private int priority;

    public RouteMessage(int messageType, String messageId) {
        this.messageType = messageType;
        this.messageId = messageId;
        assignPriority();
    }

    /**
     * Leaves priority at 0, so such a request sorts behind any prioritized request in the queue.
     */
    public RouteMessage(int messageType, String messageId, int transmissionType) {
        this.messageType = messageType;
        this.messageId = messageId;
        this.transmissionType = transmissionType;
    }

    /**
     * Maps each known type to a route and a priority: type 1 gets DEFAULT and 5, and types 16 to
     * 18 get WIFI_MOBILE_ONLY and 1. A type with no case, such as 11, keeps the field defaults of
     * route 0, which is WIFI_ONLY, and priority 0.
     */
    private void assignPriority(){
        switch (messageType){
            case 1:
                transmissionType = DEFAULT;
                priority = 5;
                break;
            case 2:
                transmissionType = DEFAULT;
                priority = 4;
                break;
            case 3:
                transmissionType = DEFAULT;
                priority = 4;
                break;
            case 4:
                transmissionType = DEFAULT;
                priority = 4;
                break;
            case 5:
                transmissionType = DEFAULT;
                priority = 4;
                break;
            case 6:
                transmissionType = DEFAULT;
                priority = 4;
                break;
            case 7:
                transmissionType = DEFAULT;
                priority = 3;
                break;
            case 8:
                transmissionType = DEFAULT;
                priority = 3;
                break;
            case 9:
                transmissionType = DEFAULT;
                priority = 3;
                break;
            case 10:
                transmissionType = DEFAULT;
                priority = 3;
                break;
            case 12:
                transmissionType = DEFAULT;
                priority = 4;
                break;
            case 14:
                transmissionType = DEFAULT;
                priority = 4;
                break;
            case 15:
                transmissionType = WIFI_MOBILE_ONLY;
                priority = 3;
                break;
            case 16:
                transmissionType = WIFI_MOBILE_ONLY;
                priority = 1;
                break;
            case 17:
                transmissionType = WIFI_MOBILE_ONLY;
                priority = 1;
                break;
            case 18:
                transmissionType = WIFI_MOBILE_ONLY;
                priority = 1;
                break;
            case 33:
                transmissionType = DEFAULT;
                priority = 3;
                break;
            case 34:
                transmissionType = DEFAULT;
                priority = 3;
                break;
        }
    }

    public int getMessageType() {
        return messageType;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getTransmissionType() {
        return transmissionType;
    }

    public void setTransmissionType(int transmissionType) {
        this.transmissionType = transmissionType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The arguments are reversed. Comparing a type 1 request (priority 5) with a type 16 request
     * (priority 1) gives Integer.compare(1, 5) = -1, which places the type 1 request at the queue
     * head.
     */
    @Override
    public int compareTo(@NonNull RouteMessage another) {
        // Highest priority first
       return Integer.compare(another.priority, this.priority);
    }
}
