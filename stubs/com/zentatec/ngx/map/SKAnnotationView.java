/*
 * Stand-in for the Zentatec NGX map SDK (a renderer over a native library, not served): the
 * Android view an annotation shows.
 */
package com.zentatec.ngx.map;

import android.view.View;

public class SKAnnotationView {

    private View view;

    public void setView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
