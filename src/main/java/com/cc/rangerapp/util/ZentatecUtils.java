/*
 * Wraps the map SDK: one-time initialisation with storage paths under the app's external files
 * directory, builders for map annotations, and the centroid of a list of points. The annotation
 * builders return SKAnnotation objects for the caller to add to a map, except
 * setCurrentLocationOnMap, which adds its pin itself. Custom marker views are inflated from
 * layouts and attached through an SKAnnotationView.
 */
package com.cc.rangerapp.util;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cc.rangerapp.R;
import com.cc.rangerapp.model.geo.Point;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKDeveloperKeyException;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.SKMapsInitSettings;
import com.zentatec.ngx.SKMapsInitializationListener;
import com.zentatec.ngx.map.SKAnimationSettings;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKAnnotationView;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKScreenPoint;
import com.zentatec.ngx.util.SKLogging;

import java.util.List;

public class ZentatecUtils {

    public static void initZentatec(Application application, SKMapsInitializationListener sKMapsInitializationListener) {
        String mapResourcesDirectoryPath;
        String preinstalledMapsPath;
        SKMapsInitSettings initMapSettings;

        SKLogging.enableLogs(false);
        try {
            SKLogging.writeLog("MainActivity", "Initialize SKMaps", 0);
            // Initialisation runs only when the SDK reports it is not yet initialised, so repeated
            // calls do nothing.
            if (!SKMaps.getInstance().isSKMapsInitialized()) {

                // getExternalFilesDir(null) returns null when shared storage is unavailable.
                // toString then throws NullPointerException, which the catch below does not
                // handle.
                mapResourcesDirectoryPath = application.getExternalFilesDir(null).toString() + "/SKMaps/PreinstalledMaps/";

                preinstalledMapsPath = application.getExternalFilesDir(null) + "/SKMaps/";
                initMapSettings = new SKMapsInitSettings();
                // The resources path is the SKMaps directory and the preinstalled maps path is its
                // PreinstalledMaps subdirectory, the reverse of what the variable names suggest.
                initMapSettings.setMapResourcesPath(preinstalledMapsPath);
                initMapSettings.setPreinstalledMapsPath(mapResourcesDirectoryPath);
                initMapSettings.setConnectivityMode(2);

                SKMaps.getInstance().initializeSKMaps(application, sKMapsInitializationListener, initMapSettings);
            }
        } catch (SKDeveloperKeyException sKDeveloperKeyException) {
            // the API key is invalid; the SDK does not initialise
            sKDeveloperKeyException.printStackTrace();
        }

    }

    public static void setCurrentLocationOnMap(SKMapSurfaceView mapView, double latitude, double longitude) {
        // Every call creates a pin with the same annotation id, 10.
        SKAnnotation Pin_cl = new SKAnnotation(10);
        Pin_cl.setLocation(new SKCoordinate(latitude, longitude));
        Pin_cl.setMininumZoomLevel(5);
        Pin_cl.setAnnotationType(33);
        // add the annotation
        mapView.addAnnotation(Pin_cl, SKAnimationSettings.ANIMATION_NONE);
    }

    /**
     * The offsets are passed to SKScreenPoint as given, with no dp conversion in this method.
     */
    public static SKAnnotation createMemberLocation(Context context, int id, double latitude, double longitude, String memberName, int offsetWidthDp, int offSetHeightDp) {
        LinearLayout customAnnotationView = (LinearLayout) View.inflate(context,
                R.layout.map_marker_member_location, null);

        SKAnnotation annotationFromView = new SKAnnotation(id);
        annotationFromView.setLocation(new SKCoordinate(latitude, longitude));
        annotationFromView.setMininumZoomLevel(5);

        SKAnnotationView annotationView = new SKAnnotationView();

        TextView tvItemTitle = customAnnotationView
                .findViewById(R.id.tv_member_name);

        // The layout must contain a TextView with id tv_member_name; otherwise findViewById
        // returns null and this line throws.
        tvItemTitle.setText(memberName);

        annotationView.setView(customAnnotationView);
        annotationFromView.setOffset(new SKScreenPoint(offsetWidthDp, offSetHeightDp));
        annotationFromView.setAnnotationView(annotationView);
        return annotationFromView;
    }

    public static SKAnnotation createTrafficMarker(Context context, int id, double latitude, double longitude, Bitmap icon) {
        RelativeLayout customAnnotationView = (RelativeLayout) View.inflate(context,
                R.layout.traffic_marker_custom_view, null);

        SKAnnotation annotationFromView = new SKAnnotation(id);
        annotationFromView.setLocation(new SKCoordinate(latitude, longitude));
        annotationFromView.setMininumZoomLevel(5);

        SKAnnotationView annotationView = new SKAnnotationView();

        ImageView imageView = customAnnotationView
                .findViewById(R.id.traffic_icon);

        // Likewise requires an ImageView with id traffic_icon in the inflated layout.
        imageView.setImageBitmap(icon);

        annotationView.setView(customAnnotationView);
        // default is 0 y position, but we will need additional 45 pixels
        annotationFromView.setOffset(new SKScreenPoint(0f, Utils.pxToDP(context, 45)));
        annotationFromView.setAnnotationView(annotationView);

        return annotationFromView;
    }

    /**
     * Returns {mean latitude, mean longitude} of the raw degree values: points (10, 20) and (30,
     * 40) give {20, 30}. Longitudes are not wrapped, so 179 and -179 average to 0.
     */
    public static double[] centroid(List<Point> points) {
        double[] centroid = {0.0, 0.0};

        for (int i = 0; i < points.size(); i++) {
            centroid[0] += points.get(i).getLatitude();
            centroid[1] += points.get(i).getLongitude();
        }

        // An empty list makes both divisions 0.0 / 0, so each result is NaN rather than an
        // exception.
        int totalPoints = points.size();
        centroid[0] = centroid[0] / totalPoints;
        centroid[1] = centroid[1] / totalPoints;

        return centroid;
    }
}
