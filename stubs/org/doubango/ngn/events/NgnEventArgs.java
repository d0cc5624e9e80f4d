/*
 * Stand-in for the Doubango NGN stack's event arguments (the SIP stack is not served): the
 * stack broadcasts each event with its arguments under EXTRA_EMBEDDED.
 */
package org.doubango.ngn.events;

import android.os.Parcelable;

public abstract class NgnEventArgs implements Parcelable {
    public static final String EXTRA_EMBEDDED = "org.doubango.ngn.EXTRA_EMBEDDED";

    @Override
    public int describeContents() {
        return 0;
    }
}
