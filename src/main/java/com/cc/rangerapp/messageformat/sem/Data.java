/*
 * Plain serializable holder for two int values, ack and sat; create fills a new instance through
 * the setters, and subclasses add their own fields on top.
 */
package com.cc.rangerapp.messageformat.sem;

import java.io.Serializable;

public class Data implements Serializable{
    protected int ack, sat;

    public static Data create(int ack, int sat){
        Data data = new Data();
        data.setAck(ack);
        data.setSat(sat);
        return data;
    }

    public int getAck(){
        return this.ack;
    }

    public void setAck(int ack){
        this.ack = ack;
    }

    public int getSat(){
        return this.sat;
    }

    public void setSat(int sat){
        this.sat = sat;
    }
}
