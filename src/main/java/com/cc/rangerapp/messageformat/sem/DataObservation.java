/*
 * Extends DataRef with a list of photo names and a quantity; create is the only way to build one
 * and sets the inherited ref, ack and sat too.
 */
package com.cc.rangerapp.messageformat.sem;

import java.util.ArrayList;

public class DataObservation extends DataRef {

    private ArrayList<String> pho;
    /**
     * Stays -1 until create or setQty assigns a value.
     */
    private int  qty = -1;

    private DataObservation(){
    }

    public static DataObservation create(int qty, ArrayList<String> pho, long ref, int ack, int sat){
        DataObservation dataObservation=  new DataObservation();
        dataObservation.setRef(ref);
        dataObservation.setQty(qty);
        dataObservation.setPho(pho);
        dataObservation.setSat(sat);
        dataObservation.setAck(ack);
        return dataObservation;
    }

    public int getQty(){
        return this.qty;
    }

    public void setQty(int qty){
        this.qty = qty;
    }

    public ArrayList<String> getPho(){
        return this.pho;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through here.
     */
    public void setPho(ArrayList<String> pho){
        this.pho = pho;
    }
}
