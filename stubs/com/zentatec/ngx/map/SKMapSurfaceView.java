/*
 * Stand-in for the Zentatec NGX map SDK (a renderer over a native library, not served): the map
 * itself, as state rather than a rendering: zoom, centre, settings and annotations. It draws a
 * plain background with each annotation's view (or a dot) where a plain projection of the view
 * around the centre puts it, and hands taps and long presses to the holder's listener.
 */
package com.zentatec.ngx.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zentatec.ngx.SKCoordinate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SKMapSurfaceView extends View {

    public static boolean preserveGLContext = true;

    private final SKMapViewHolder holder;
    private final SKMapSettings mapSettings = new SKMapSettings();
    private final Map<Integer, SKAnnotation> annotations = new LinkedHashMap<>();
    private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private float zoom = 1f;
    private SKCoordinate centre = new SKCoordinate(0, 0);

    SKMapSurfaceView(Context context, SKMapViewHolder holder) {
        super(context);
        this.holder = holder;
        setBackgroundColor(Color.rgb(200, 230, 201));
        pinPaint.setColor(Color.rgb(198, 40, 40));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (SKMapSurfaceView.this.holder.getListener() != null) {
                    SKMapSurfaceView.this.holder.getListener().onSingleTap(new SKScreenPoint(e.getX(), e.getY()));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (SKMapSurfaceView.this.holder.getListener() != null) {
                    SKMapSurfaceView.this.holder.getListener().onLongPress(new SKScreenPoint(e.getX(), e.getY()));
                }
            }
        });
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
        invalidate();
    }

    public float getZoomLevel() {
        return zoom;
    }

    public SKCoordinate getCurrentMapCenter() {
        return centre;
    }

    public void animateToLocation(SKCoordinate location, int duration) {
        centre = location;
        invalidate();
    }

    public SKMapSettings getMapSettings() {
        return mapSettings;
    }

    /**
     * Adds the annotation, or replaces the one with the same id.
     */
    public void addAnnotation(SKAnnotation annotation, int animation) {
        annotations.put(annotation.getUniqueID(), annotation);
        invalidate();
    }

    public List<SKAnnotation> getAnnotations() {
        return new ArrayList<>(annotations.values());
    }

    /** Degrees per pixel at the current zoom, a tile of 256 pixels spanning the world at zoom 0. */
    private double degreesPerPixel() {
        return 360.0 / (256.0 * Math.pow(2, zoom));
    }

    public SKCoordinate pointToCoordinate(SKScreenPoint point) {
        double scale = degreesPerPixel();
        return new SKCoordinate(centre.getLatitude() - (point.getY() - getHeight() / 2.0) * scale,
                centre.getLongitude() + (point.getX() - getWidth() / 2.0) * scale);
    }

    public SKScreenPoint coordinateToPoint(SKCoordinate coordinate) {
        double scale = degreesPerPixel();
        return new SKScreenPoint((float) (getWidth() / 2.0 + (coordinate.getLongitude() - centre.getLongitude()) / scale),
                (float) (getHeight() / 2.0 - (coordinate.getLatitude() - centre.getLatitude()) / scale));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (SKAnnotation annotation : annotations.values()) {
            if (annotation.getLocation() == null) continue;
            SKScreenPoint point = coordinateToPoint(annotation.getLocation());
            View view = annotation.getAnnotationView() == null ? null : annotation.getAnnotationView().getView();
            if (view == null) {
                canvas.drawCircle(point.getX(), point.getY(), 12, pinPaint);
                continue;
            }
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            canvas.save();
            canvas.translate(point.getX() - view.getMeasuredWidth() / 2f + annotation.getOffset().getX(),
                    point.getY() - view.getMeasuredHeight() + annotation.getOffset().getY());
            view.draw(canvas);
            canvas.restore();
        }
    }
}
