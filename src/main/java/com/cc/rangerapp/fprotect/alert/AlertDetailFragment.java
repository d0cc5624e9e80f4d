/*
 * Shows one stored alert, found by the id given to newInstance. Once the map surface exists,
 * showAlert reads the alert through AlertDetailViewModel and, back on the main thread, sets the
 * toolbar title and description and draws the alert with showOnMap. The read is held in
 * compositeDisposable and dropped when the view is destroyed.
 */
package com.cc.rangerapp.fprotect.alert;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cc.rangerapp.MainActivity;
import com.cc.rangerapp.R;
import com.cc.rangerapp.model.geo.Point;
import com.cc.rangerapp.model.geo.Polygon;
import com.cc.rangerapp.model.message.MessageAlert;
import com.cc.rangerapp.model.repository.local.RealmRepository;
import com.cc.rangerapp.util.MapSurfaceAdapter;
import com.cc.rangerapp.util.RealmManager;
import com.cc.rangerapp.util.ZentatecUtils;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKAnimationSettings;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * One alert: its description, and on the map its point or its areas, centred on them.
 */
public class AlertDetailFragment extends Fragment {

    TextView tvAlertDescription;
    SKMapViewHolder mapHolder;

    private Unbinder unbinder;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * The id travels in the arguments, so it is still there after the fragment is recreated.
     */
    public static AlertDetailFragment newInstance(long alertId) {
        AlertDetailFragment fragment = new AlertDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("alertId", alertId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_protect_alert_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The alert is drawn once the map surface exists.
        mapHolder.setMapSurfaceListener(new MapSurfaceAdapter() {
            @Override
            public void onSurfaceCreated(SKMapViewHolder skMapViewHolder) {
                showAlert();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposing first keeps a late result from writing to views that unbind releases.
        compositeDisposable.clear();
        unbinder.unbind();
        super.onDestroyView();
    }

    private void showAlert() {
        final SKMapSurfaceView mapView = mapHolder.getMapSurfaceView();
        // The zoom is fixed at 10 before the alert is read.
        mapView.setZoom(10f);
        AlertDetailViewModel viewModel = new AlertDetailViewModel(new RealmRepository(RealmManager.getRealm()));
        // Observed on the main thread because the success handler touches views, the toolbar and
        // the map; a failure is only logged, with no message to the user.
        compositeDisposable.add(viewModel.getAlert(getArguments().getLong("alertId"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<MessageAlert>() {
                    @Override
                    public void onSuccess(@NonNull MessageAlert alert) {
                        ((MainActivity) getActivity()).setToolbarTitle(alert.getTitle());
                        tvAlertDescription.setText(alert.getContent());
                        showOnMap(mapView, alert);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Timber.e(e);
                    }
                }));
    }

    /**
     * A point alert is marked at its point; an area alert at the centre of each area. The map is
     * centred on the point, or on all the areas' points.
     */
    private void showOnMap(SKMapSurfaceView mapView, MessageAlert alert) {
        List<Point> points = new ArrayList<>();
        // A point wins: an alert that has a point shows no areas, even if it has some.
        if (alert.getPoint() != null) {
            points.add(alert.getPoint());
            mapView.addAnnotation(marker(1, alert.getPoint().getLatitude(), alert.getPoint().getLongitude()), SKAnimationSettings.ANIMATION_NONE);
        } else if (alert.getAreas() != null) {
            for (int i = 0; i < alert.getAreas().size(); i++) {
                Polygon area = alert.getAreas().get(i);
                // Element 0 of a centroid is used as the latitude and element 1 as the longitude,
                // here and in the centring below.
                double[] centre = ZentatecUtils.centroid(area.getCoordinate());
                // Marker ids follow the area order, 1, 2 and on; a point alert's single marker
                // also has id 1.
                mapView.addAnnotation(marker(i + 1, centre[0], centre[1]), SKAnimationSettings.ANIMATION_NONE);
                // Every vertex of every area joins the centring set, so the map centre is the
                // centroid of all vertices, not of the area centres; two triangles give six
                // points.
                points.addAll(area.getCoordinate());
            }
        }
        // With neither a point nor areas nothing is drawn and the map keeps its position.
        if (!points.isEmpty()) {
            double[] centre = ZentatecUtils.centroid(points);
            mapView.animateToLocation(new SKCoordinate(centre[0], centre[1]), 0);
        }
    }

    private static SKAnnotation marker(int id, double latitude, double longitude) {
        SKAnnotation annotation = new SKAnnotation(id);
        annotation.setLocation(new SKCoordinate(latitude, longitude));
        annotation.setMininumZoomLevel(5);
        annotation.setAnnotationType(33);
        return annotation;
    }
}
