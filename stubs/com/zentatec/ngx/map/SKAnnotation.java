/*
 * Stand-in for the Zentatec NGX map SDK (a renderer over a native library, not served): a
 * marker on the map: its id, place, minimum zoom, type, offset and view.
 */
package com.zentatec.ngx.map;

import com.zentatec.ngx.SKCoordinate;

public class SKAnnotation {

    private final int uniqueID;
    private SKCoordinate location;
    private int minimumZoomLevel;
    private int annotationType;
    private SKScreenPoint offset = new SKScreenPoint(0, 0);
    private SKAnnotationView annotationView;

    public SKAnnotation(int uniqueID) {
        this.uniqueID = uniqueID;
    }

    public int getUniqueID() {
        return uniqueID;
    }

    public SKCoordinate getLocation() {
        return location;
    }

    public void setLocation(SKCoordinate location) {
        this.location = location;
    }

    public void setMininumZoomLevel(int minimumZoomLevel) {
        this.minimumZoomLevel = minimumZoomLevel;
    }

    public void setAnnotationType(int annotationType) {
        this.annotationType = annotationType;
    }

    public SKScreenPoint getOffset() {
        return offset;
    }

    public void setOffset(SKScreenPoint offset) {
        this.offset = offset;
    }

    public SKAnnotationView getAnnotationView() {
        return annotationView;
    }

    public void setAnnotationView(SKAnnotationView annotationView) {
        this.annotationView = annotationView;
    }
}
