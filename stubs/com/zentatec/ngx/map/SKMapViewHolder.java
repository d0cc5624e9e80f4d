/*
 * Stand-in for the Zentatec NGX map SDK (a renderer over a native library, not served): the
 * layout view that holds the map, and tells its listener when the map surface is ready.
 */
package com.zentatec.ngx.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SKMapViewHolder extends FrameLayout {

    private final SKMapSurfaceView mapSurfaceView;
    private SKMapSurfaceListener listener;
    private boolean surfaceCreated;

    public SKMapViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapSurfaceView = new SKMapSurfaceView(context, this);
        addView(mapSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMapSurfaceListener(SKMapSurfaceListener listener) {
        this.listener = listener;
        if (isLaidOut()) announceSurface();
    }

    SKMapSurfaceListener getListener() {
        return listener;
    }

    public SKMapSurfaceView getMapSurfaceView() {
        return mapSurfaceView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        announceSurface();
    }

    private void announceSurface() {
        if (!surfaceCreated && listener != null) {
            surfaceCreated = true;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSurfaceCreated(SKMapViewHolder.this);
                }
            });
        }
    }

    public void onPause() {
    }

    public void onResume() {
        mapSurfaceView.invalidate();
    }
}
