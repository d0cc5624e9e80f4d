/*
 * A stateless Runnable whose run method does nothing when executed.
 */
package com.cc.rangerapp.network;

public class SendMonitoringLog implements Runnable{


    @Override
    public void run() {
    }
}
