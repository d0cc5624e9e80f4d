/*
 * Stand-in for the Doubango NGN stack's messaging event (the SIP stack is not served): a MESSAGE
 * that came in, its content type and body; the remote party and date travel as intent extras.
 */
package org.doubango.ngn.events;

import android.os.Parcel;
import android.os.Parcelable;

public class NgnMessagingEventArgs extends NgnEventArgs {
    public static final String ACTION_MESSAGING_EVENT = "org.doubango.ngn.ACTION_MESSAGING_EVENT";
    public static final String EXTRA_REMOTE_PARTY = "org.doubango.ngn.EXTRA_REMOTE_PARTY";
    public static final String EXTRA_DATE = "org.doubango.ngn.EXTRA_DATE";

    private final NgnMessagingEventTypes type;
    private final String contentType;
    private final byte[] payload;

    public NgnMessagingEventArgs(NgnMessagingEventTypes type, String contentType, byte[] payload) {
        this.type = type;
        this.contentType = contentType;
        this.payload = payload;
    }

    public NgnMessagingEventTypes getEventType() {
        return type;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        dest.writeString(contentType);
        dest.writeByteArray(payload);
    }

    public static final Parcelable.Creator<NgnMessagingEventArgs> CREATOR = new Parcelable.Creator<NgnMessagingEventArgs>() {
        public NgnMessagingEventArgs createFromParcel(Parcel in) {
            return new NgnMessagingEventArgs(NgnMessagingEventTypes.valueOf(in.readString()), in.readString(), in.createByteArray());
        }

        public NgnMessagingEventArgs[] newArray(int size) {
            return new NgnMessagingEventArgs[size];
        }
    };
}
