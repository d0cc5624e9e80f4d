/*
 * Stand-in for the Doubango NGN stack's registration event (the SIP stack is not served): how a
 * REGISTER went, with the SIP reason phrase.
 */
package org.doubango.ngn.events;

import android.os.Parcel;
import android.os.Parcelable;

public class NgnRegistrationEventArgs extends NgnEventArgs {
    public static final String ACTION_REGISTRATION_EVENT = "org.doubango.ngn.ACTION_REGISTRATION_EVENT";

    private final NgnRegistrationEventTypes type;
    private final String phrase;

    public NgnRegistrationEventArgs(NgnRegistrationEventTypes type, String phrase) {
        this.type = type;
        this.phrase = phrase;
    }

    public NgnRegistrationEventTypes getEventType() {
        return type;
    }

    public String getPhrase() {
        return phrase;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        dest.writeString(phrase);
    }

    public static final Parcelable.Creator<NgnRegistrationEventArgs> CREATOR = new Parcelable.Creator<NgnRegistrationEventArgs>() {
        public NgnRegistrationEventArgs createFromParcel(Parcel in) {
            return new NgnRegistrationEventArgs(NgnRegistrationEventTypes.valueOf(in.readString()), in.readString());
        }

        public NgnRegistrationEventArgs[] newArray(int size) {
            return new NgnRegistrationEventArgs[size];
        }
    };
}
