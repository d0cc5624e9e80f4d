/*
 * Gives every map surface callback an empty body except onSurfaceCreated, so a screen extends it
 * and writes only that one method. Any other callback can still be overridden when a screen needs
 * that event.
 */
package com.cc.rangerapp.util;

import android.graphics.Bitmap;

import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKCoordinateRegion;
import com.zentatec.ngx.map.SKMapCustomPOI;
import com.zentatec.ngx.map.SKMapPOI;
import com.zentatec.ngx.map.SKMapSurfaceListener;
import com.zentatec.ngx.map.SKMapViewHolder;
import com.zentatec.ngx.map.SKPOICluster;
import com.zentatec.ngx.map.SKScreenPoint;

/**
 * A map listener for screens that only wait for the map surface: every other event is ignored.
 */
public abstract class MapSurfaceAdapter implements SKMapSurfaceListener {

    /**
     * Abstract, so each subclass must handle the moment the map view becomes usable.
     */
    @Override public abstract void onSurfaceCreated(SKMapViewHolder skMapViewHolder);

    /**
     * Pan and zoom gestures are dropped. The map still moves; only this listener is not told.
     */
    @Override public void onActionPan() { }

    @Override public void onActionZoom() { }

    /**
     * The three region callbacks give no notice of the visible area changing unless overridden.
     */
    @Override public void onMapRegionChanged(SKCoordinateRegion skCoordinateRegion) { }

    @Override public void onMapRegionChangeStarted(SKCoordinateRegion skCoordinateRegion) { }

    @Override public void onMapRegionChangeEnded(SKCoordinateRegion skCoordinateRegion) { }

    /**
     * Taps, long presses and raw touch down/up are not handled here. A screen that needs them
     * overrides the matching method.
     */
    @Override public void onDoubleTap(SKScreenPoint skScreenPoint) { }

    @Override public void onSingleTap(SKScreenPoint skScreenPoint) { }

    @Override public void onRotateMap() { }

    @Override public void onLongPress(SKScreenPoint skScreenPoint) { }

    /**
     * No reaction when the map asks for internet access.
     */
    @Override public void onInternetConnectionNeeded() { }

    @Override public void onMapActionDown(SKScreenPoint skScreenPoint) { }

    @Override public void onMapActionUp(SKScreenPoint skScreenPoint) { }

    /**
     * Selection of clusters, POIs, annotations, the compass or the current position is ignored by
     * default.
     */
    @Override public void onPOIClusterSelected(SKPOICluster skpoiCluster) { }

    @Override public void onMapPOISelected(SKMapPOI skMapPOI) { }

    @Override public void onAnnotationSelected(SKAnnotation skAnnotation) { }

    @Override public void onCustomPOISelected(SKMapCustomPOI skMapCustomPOI) { }

    @Override public void onCompassSelected() { }

    @Override public void onCurrentPositionSelected() { }

    @Override public void onObjectSelected(int id) { }

    @Override public void onInternationalisationCalled(int result) { }

    @Override public void onBoundingBoxImageRendered(int i) { }

    /**
     * GL setup errors are dropped silently unless a subclass overrides this to report them.
     */
    @Override public void onGLInitializationError(String message) { }

    /**
     * Screenshots delivered by the map are discarded unless overridden.
     */
    @Override public void onScreenshotReady(Bitmap bitmap) { }
}
