/*
 * Adds a long ref to Data's ack and sat; create sets all three through the setters on a new
 * instance.
 */
package com.cc.rangerapp.messageformat.sem;

public class DataRef extends Data {

    protected long ref;

    public static DataRef create(long ref, int ack, int sat){
        DataRef data = new DataRef();
        data.setRef(ref);
        data.setAck(ack);
        data.setSat(sat);
        return data;
    }

    public long getRef(){
        return this.ref;
    }

    public void setRef(long ref){
        this.ref = ref;
    }
}
