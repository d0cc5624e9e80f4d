/*
 * Stand-in for the Doubango NGN stack's subscription event (the SIP stack is not served): a
 * NOTIFY's body.
 */
package org.doubango.ngn.events;

import android.os.Parcel;
import android.os.Parcelable;

public class NgnSubscriptionEventArgs extends NgnEventArgs {
    public static final String ACTION_SUBSCRIBTION_EVENT = "org.doubango.ngn.ACTION_SUBSCRIBTION_EVENT";

    private final NgnSubscriptionEventTypes type;
    private final byte[] content;

    public NgnSubscriptionEventArgs(NgnSubscriptionEventTypes type, byte[] content) {
        this.type = type;
        this.content = content;
    }

    public NgnSubscriptionEventTypes getEventType() {
        return type;
    }

    public byte[] getContent() {
        return content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        dest.writeByteArray(content);
    }

    public static final Parcelable.Creator<NgnSubscriptionEventArgs> CREATOR = new Parcelable.Creator<NgnSubscriptionEventArgs>() {
        public NgnSubscriptionEventArgs createFromParcel(Parcel in) {
            return new NgnSubscriptionEventArgs(NgnSubscriptionEventTypes.valueOf(in.readString()), in.createByteArray());
        }

        public NgnSubscriptionEventArgs[] newArray(int size) {
            return new NgnSubscriptionEventArgs[size];
        }
    };
}
