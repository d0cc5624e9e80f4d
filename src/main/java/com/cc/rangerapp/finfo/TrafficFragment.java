/*
 * Shows a map of traffic alerts stored in Realm and lets the user report traffic at the current
 * position. onCreateView opens Realm, starts an async query for TrafficAlert objects with a change
 * listener, loads the type 7 ParkMetadata icons into the side list and hooks up the map holder,
 * refresh button and fake-location toggle. The map view exists only after onSurfaceCreated, so
 * marker drawing from the alert listener and from list clicks is skipped until then. Picking a
 * list icon draws a marker at the activity's location and queues a traffic message through an
 * async Realm transaction.
 */
package com.cc.rangerapp.finfo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cc.rangerapp.MainActivity;
import com.cc.rangerapp.R;
import com.cc.rangerapp.model.Park;
import com.cc.rangerapp.model.ParkMetadata;
import com.cc.rangerapp.model.TrafficAlert;
import com.cc.rangerapp.model.message.MessageHelper;
import com.cc.rangerapp.model.repository.local.ApplicationPreferences;
import com.cc.rangerapp.util.RealmManager;
import com.cc.rangerapp.util.ZentatecUtils;
import com.cc.rangerapp.util.Utils;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.map.SKAnimationSettings;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKCoordinateRegion;
import com.zentatec.ngx.map.SKMapCustomPOI;
import com.zentatec.ngx.map.SKMapPOI;
import com.zentatec.ngx.map.SKMapSurfaceListener;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewHolder;
import com.zentatec.ngx.map.SKPOICluster;
import com.zentatec.ngx.map.SKScreenPoint;
import com.zentatec.ngx.positioner.SKCurrentPositionListener;
import com.zentatec.ngx.positioner.SKPosition;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

public class TrafficFragment extends Fragment implements SKMapSurfaceListener, SKCurrentPositionListener {

    /**
     * Obtained from RealmManager in onCreateView; stays null when the map SDK was not initialized
     * and the view was never built.
     */
    Realm realm;
    /**
     * Async query results kept as a field so the change listener stays attached and can be removed
     * in onDestroyView.
     */
    private RealmResults<TrafficAlert> trafficAlerts;
    private SKMapViewHolder mapHolder;
    /**
     * Null until onSurfaceCreated runs; methods that draw markers check it before use.
     */
    private SKMapSurfaceView mapView;
    ApplicationPreferences appPrefs;
    ImageView ivFakeLocation;
    ImageView ivTrafficRefresh;
    ListView lvTrafficIcon;
    /**
     * Backs the icon list adapter, so a clicked list position indexes straight into these results.
     */
    RealmResults<ParkMetadata> trafficIconList;

    private RealmChangeListener<RealmResults<TrafficAlert>> trafficsChangeListener = new RealmChangeListener<RealmResults<TrafficAlert>>() {
        @Override
        public void onChange(@NonNull RealmResults<TrafficAlert> newTrafficAlerts) {
            // Fires when the async query first completes and again on each later change, redrawing
            // markers for the whole result set each time.
            displayTrafficIcon(newTrafficAlerts);
        }
    };

    private View.OnClickListener onTrafficRefreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RefreshTrafficTask refreshTrafficTask = new RefreshTrafficTask(v);
            refreshTrafficTask.execute();
        }
    };

    private AdapterView.OnItemClickListener onTrafficItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter was filled from this same result set in onCreateView, so list position
            // and result index match.
            final ParkMetadata trafficIconSelected = trafficIconList.get(position);
            final long trafficRef = trafficIconSelected.getId();
            // The array is read with index 1 as latitude and index 0 as longitude, both for the
            // marker and for the stored message.
            final double[] location = ((MainActivity) getActivity()).getLocation();
            // A click before the map surface exists still records the report below; only the
            // marker is skipped.
            if (mapView != null) {
                Utils.pxToDP(getContext(), 40);
                Utils.pxToDP(getContext(), 40);

                Glide.with(getActivity().getApplicationContext()).asBitmap()
                        .load(trafficIconSelected.getIcon().getInternalPath())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                // Report markers always use annotation id 100, while alert markers
                                // use 100 plus their auto-increment id.
                                SKAnnotation annotation = ZentatecUtils.createTrafficMarker(
                                        getContext(),
                                        100,
                                        location[1],
                                        location[0],
                                        bitmap);
                                mapView.addAnnotation(annotation, SKAnimationSettings.ANIMATION_NONE);
                            }
                        });
            }
            // The transaction runs on a background thread with its own Realm instance, so it
            // queries the Park there instead of reusing objects from the UI thread.
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    // Only the first Park is used; its EPP park id becomes the message's park id.
                    Park park = realm.where(Park.class).findFirst();
                    int parkId = park.getParkIdEpp();
                    MessageHelper.insertTrafficMessage(realm,
                            parkId,
                            7, //request type
                            location[1], //latitude
                            location[0], //longitude
                            trafficRef);
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    // The success callback can arrive after the fragment is detached, when
                    // getContext would return null, so the toast is shown only while it is added.
                    if(isAdded()) {
                        Toast.makeText(getContext(), "Traffic Report is sending..", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    };

    public TrafficFragment() {
    }

    /**
     * Arguments are an empty bundle; nothing is read back from them.
     */
    public static TrafficFragment newInstance() {
        TrafficFragment f = new TrafficFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null leaves realm, mapHolder and appPrefs unset, which is why the lifecycle
        // and map callbacks null-check them.
        if (!SKMaps.getInstance().isSKMapsInitialized()) {
            Toast.makeText(getContext(), "Zentatec was not initialized successfully, try again", Toast.LENGTH_SHORT).show();
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_traffic, container, false);
        realm = RealmManager.getRealm();
        // findAllAsync returns at once; the listener added next receives the loaded results.
        trafficAlerts = realm.where(TrafficAlert.class).findAllAsync();
        trafficAlerts.addChangeListener(trafficsChangeListener);
        SKMapSurfaceView.preserveGLContext = false;
        mapHolder = view.findViewById(R.id.map_surface_holder);
        mapHolder.setMapSurfaceListener(this);

        appPrefs = new ApplicationPreferences(getContext());
        ivFakeLocation = view.findViewById(R.id.iv_fake_location);
        // The icon is changed here only for the disabled state; when fake location is on, the
        // layout's own drawable is kept.
        if (!appPrefs.isFakeLocationActivated()) {
            ivFakeLocation.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_location_disabled_grey_600_48dp, null));
        }
        // Each click flips the stored flag and swaps the icon to match the new state.
        ivFakeLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //toggle fake location
                //change icon

                if (appPrefs.isFakeLocationActivated()) {
                    appPrefs.setFakeLocation(false);
                    ivFakeLocation.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_location_disabled_grey_600_48dp, null));
                } else {
                    appPrefs.setFakeLocation(true);
                    ivFakeLocation.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_my_location_grey_600_48dp, null));

                }
            }
        });

        TrafficIconListViewAdapter trafficLvAdapter = new TrafficIconListViewAdapter(getContext());
        lvTrafficIcon = view.findViewById(R.id.lv_traffic_icon);
        ivTrafficRefresh = view.findViewById(R.id.iv_refresh_traffic);

        ivTrafficRefresh.setOnClickListener(onTrafficRefreshClickListener);
        lvTrafficIcon.setAdapter(trafficLvAdapter);
        lvTrafficIcon.setOnItemClickListener(onTrafficItemClickListener);

        // Loaded synchronously so the adapter has its rows before the view is returned.
        trafficIconList = realm.where(ParkMetadata.class).equalTo("type", Integer.valueOf(7)).findAll();
        trafficLvAdapter.updateList(trafficIconList);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // no map holder when the view was not created
        if (mapHolder != null) {
            mapHolder.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mapHolder is null when onCreateView returned early, so the map is not resumed then.
        if (mapHolder != null) {
            mapHolder.onResume();
        }
    }

    @Override
    public void onActionPan() {

    }

    @Override
    public void onActionZoom() {

    }

    @Override
    public void onSurfaceCreated(SKMapViewHolder skMapViewHolder) {
        // From here on mapView is non-null, which enables marker drawing in displayTrafficIcon and
        // in list clicks.
        mapView = mapHolder.getMapSurfaceView();
        // The refresh task receives the refresh ImageView, the same view the button click listener
        // passes.
        RefreshTrafficTask refreshTrafficTask = new RefreshTrafficTask(ivTrafficRefresh);
        refreshTrafficTask.execute();
        mapView.setZoom(7f);

        // Fixed starting coordinate for the camera, applied with a zero animation duration.
        SKCoordinate parkLocation = new SKCoordinate(-25.597277, 20.875762);
        mapView.animateToLocation(parkLocation, 0);
        mapView.getMapSettings().setCompassPosition(new SKScreenPoint(10f, 50f));
        mapView.getMapSettings().setCompassShown(true);

        // appPrefs is null when the view was not built; otherwise a saved fake location is pinned
        // on the fresh map.
        if (appPrefs != null) {
            if (appPrefs.isFakeLocationActivated()) {
                double[] fakeLocation = appPrefs.getFakeLocation();
                // The stored array is read with index 1 as the first constructor argument and
                // index 0 as the second, the reverse of the order setFakeLocation receives them in
                // onLongPress.
                SKCoordinate skCoordinate = new SKCoordinate(fakeLocation[1], fakeLocation[0]);
                setPin(skCoordinate);
            }
        }
    }

    @Override
    public void onMapRegionChanged(SKCoordinateRegion skCoordinateRegion) {

    }

    @Override
    public void onMapRegionChangeStarted(SKCoordinateRegion skCoordinateRegion) {

    }

    @Override
    public void onMapRegionChangeEnded(SKCoordinateRegion skCoordinateRegion) {

    }

    @Override
    public void onDoubleTap(SKScreenPoint skScreenPoint) {

    }

    @Override
    public void onSingleTap(SKScreenPoint skScreenPoint) {

    }

    @Override
    public void onRotateMap() {

    }

    @Override
    public void onLongPress(SKScreenPoint skScreenPoint) {
        // Long presses only move the pin while fake location is on; otherwise they are ignored.
        if (appPrefs.isFakeLocationActivated()) {
            SKCoordinate skCoordinate = mapView.pointToCoordinate(skScreenPoint);
            // Longitude is passed first, then latitude, matching the order onSurfaceCreated
            // reverses when reading it back.
            appPrefs.setFakeLocation(skCoordinate.getLongitude(), skCoordinate.getLatitude());
            setPin(skCoordinate);
        }
    }

    @Override
    public void onInternetConnectionNeeded() {

    }

    @Override
    public void onMapActionDown(SKScreenPoint skScreenPoint) {

    }

    @Override
    public void onMapActionUp(SKScreenPoint skScreenPoint) {

    }

    @Override
    public void onPOIClusterSelected(SKPOICluster skpoiCluster) {

    }

    @Override
    public void onMapPOISelected(SKMapPOI skMapPOI) {

    }

    @Override
    public void onAnnotationSelected(SKAnnotation skAnnotation) {

    }

    @Override
    public void onCustomPOISelected(SKMapCustomPOI skMapCustomPOI) {

    }

    @Override
    public void onCompassSelected() {

    }

    @Override
    public void onCurrentPositionSelected() {

    }

    @Override
    public void onObjectSelected(int id) {

    }

    @Override
    public void onInternationalisationCalled(int result) {

    }

    @Override
    public void onBoundingBoxImageRendered(int i) {

    }

    @Override
    public void onGLInitializationError(String message) {

    }

    @Override
    public void onScreenshotReady(Bitmap bitmap) {

    }

    @Override
    public void onCurrentPositionUpdate(SKPosition skPosition) {

    }

    /**
     * Draws the fake-location pin; callers only invoke it after onSurfaceCreated, since mapView
     * must be set.
     */
    public void setPin(SKCoordinate skCoordinate) {
        // Every pin uses annotation id 99, so each call targets the same annotation id rather than
        // a new one per location.
        SKAnnotation annotationWithTextureId = new SKAnnotation(99);
        annotationWithTextureId.setLocation(skCoordinate);
        // The pin is hidden when the map is zoomed out below level 5.
        annotationWithTextureId.setMininumZoomLevel(5);
        annotationWithTextureId.setAnnotationType(33);
        mapView.addAnnotation(annotationWithTextureId, SKAnimationSettings.ANIMATION_NONE);
    }

    public void displayTrafficIcon(RealmResults<TrafficAlert> trafficAlerts) {
        // getContext is null once the fragment is detached, and mapView is null before the surface
        // exists; either case skips drawing entirely.
        if (mapView != null && getContext() != null) {
            Utils.pxToDP(getContext(), 40);
            Utils.pxToDP(getContext(), 40);

            // Each alert gets its own Glide request, so markers appear one by one as bitmaps
            // finish loading, in no fixed order.
            for (final TrafficAlert trafficAlert : trafficAlerts) {
                Glide.with(getActivity().getApplicationContext()).asBitmap()
                        .load(trafficAlert.getTrafficItem().getIcon().getInternalPath())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                // Annotation id is 100 plus the alert's auto-increment id, so an
                                // alert with id 7 gets annotation 107 and keeps it on every
                                // redraw.
                                SKAnnotation annotation = ZentatecUtils.createTrafficMarker(
                                        getContext(),
                                        100 + (int) trafficAlert.getAutoIncrementId(),
                                        trafficAlert.getLatitude(),
                                        trafficAlert.getLongitude(),
                                        bitmap);
                                mapView.addAnnotation(annotation, SKAnimationSettings.ANIMATION_NONE);
                            }
                        });
            }
        }
    }

    @Override
    public void onDestroyView() {
        // realm is null if the view was never built, so listener removal is skipped in that case.
        if (realm != null && !realm.isClosed()) {
            // Detaching the listener stops later Realm changes from calling displayTrafficIcon on
            // a destroyed view.
            trafficAlerts.removeAllChangeListeners();
            trafficAlerts = null;
        }
        super.onDestroyView();
    }
}
