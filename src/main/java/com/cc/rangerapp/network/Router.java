/*
 * Accepts send requests and picks a link for each one from its route code and the device's current
 * network. It hands the matching sender Runnable to one SerialExecutor backed by a single thread,
 * so sends run off the caller's thread. addMessage queues a request and at once polls and routes
 * the highest-priority one. A Context must be supplied through withContext before the first
 * addMessage, because every send check dereferences it.
 */
package com.cc.rangerapp.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.cc.rangerapp.util.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.PriorityQueue;
import java.util.concurrent.Executors;

public class Router {
    /**
     * Held weakly so the singleton does not keep a Context alive; get() returns null once that
     * Context is collected.
     */
    private WeakReference<Context> context;

    private PriorityQueue<RouteMessage>  mainQueue = new PriorityQueue<>() ;
    private SerialExecutor serialExecutor = new SerialExecutor(Executors.newSingleThreadExecutor());

    /**
     * The holder class is initialized on the first call, so the single Router is created lazily
     * and only once, as JVM class initialization guarantees.
     */
    public static Router getInstance(){
        return RouterWrapper.instance;
    }

    private static class RouterWrapper {
        private static Router instance = new Router();
    }

    private Router(){}

    public void addMessage(RouteMessage routeMessage){
        mainQueue.add(routeMessage);
        route();
    }

    /**
     * Returns the highest-priority request, or null when the queue is empty.
     */
    private RouteMessage consumeMessage(){
       return mainQueue.poll();
    }


    private void route(){
        System.out.println("Router : number message : "+mainQueue.size());
            RouteMessage routeMessage = consumeMessage();

            // Each send method returns true only when it accepted the request, and that drives the
            // fallback. DEFAULT tries WiFi, then mobile, then satellite. WIFI_MOBILE_ONLY tries
            // WiFi and then mobile, and queues nothing if both decline.
            switch (routeMessage.getTransmissionType()){
                case RouteMessage.WIFI_ONLY: sendByWifi(routeMessage); break;
                case RouteMessage.MOBILE_ONLY: sendByMobile(routeMessage); break;
                case RouteMessage.SAT_ONLY: sendBySat(routeMessage); break;
                case RouteMessage.WIFI_MOBILE_ONLY: if(!sendByWifi(routeMessage)){
                    sendByMobile(routeMessage);
                } break;
                case RouteMessage.DEFAULT: if(!sendByWifi(routeMessage)){
                    if (!sendByMobile(routeMessage)){
                        sendBySat(routeMessage);
                    }
                } break;
            }
            System.out.println("Router : number remaining message : "+mainQueue.size());
    }

    /**
     * Accepts only on a WiFi connection whose SSID lacks the marker string. An SSID that contains
     * it is handled by sendBySat, which sends through SendMessageIridium instead.
     */
    private boolean sendByWifi(RouteMessage routeMessage){
        if(NetworkUtils.getNetworkType(context.get())==ConnectivityManager.TYPE_WIFI){
            WifiManager wifiManager = (WifiManager) context.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager==null) return false;
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String ssid = wifiInfo.getSSID();
            if(!ssid.contains("IRIDIUM")){
                serialExecutor.execute(new SendMessageWifi(routeMessage));
                return true;
            }
        }

        return false;
    }

    private boolean sendByMobile(RouteMessage routeMessage){
        int networkType = NetworkUtils.getNetworkType(context.get());
        if(networkType==ConnectivityManager.TYPE_MOBILE){
            serialExecutor.execute(new SendMessageMobile(routeMessage));
            return true;
        }
        return false;
    }

    /**
     * On WiFi with the marker SSID, queues SendMessageIridium; off WiFi, queues SendMessageSat
     * with the shared Context reference. It returns true whenever a WifiManager is available,
     * including on WiFi without the marker, where nothing is queued.
     */
    private boolean sendBySat(RouteMessage routeMessage){
        int networkType = NetworkUtils.getNetworkType(context.get());
        WifiManager wifiManager = (WifiManager) context.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager==null) return false;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();

        if(networkType==ConnectivityManager.TYPE_WIFI){
            if(ssid.contains("IRIDIUM")){
                System.out.println("------------------------------------------------Route message to IRIDIUM GO!");
                serialExecutor.execute(new SendMessageIridium(routeMessage));
            }
        }else {
            System.out.println("------------------------------------------------Route message to ROCK7");
            serialExecutor.execute(new SendMessageSat(routeMessage,context));

        } return true;
    }

    public Router withContext(Context ctx) {
        this.context = new WeakReference<>(ctx);
        return this;
    }

    /**
     * Checks the executor's pending task collection, not mainQueue.
     */
    public boolean isQueueEmpty(){
        return serialExecutor.tasks.isEmpty();
    }


}
