package com.cc.rangerapp.util;

import android.content.Context;
import android.util.TypedValue;

public class Utils {

    /**
     * The number of pixels that dp density-independent pixels make on this screen.
     */
    public static int pxToDP(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
