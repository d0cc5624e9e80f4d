/*
 * Builds a padded vertical layout around an inflated form with two text fields and a button, and
 * fills the fields from the first stored Trip's sat name and identifier. On click, both inputs
 * must be longer than three characters; then associateRockstar writes them to that Trip in an
 * async Realm transaction and leaves the screen on success. The two EditText fields are shared
 * between onCreateView and the click listener.
 */
package com.cc.rangerapp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cc.rangerapp.model.Trip;
import com.cc.rangerapp.util.DialogFactory;
import com.cc.rangerapp.util.RealmManager;
import com.cc.rangerapp.util.Utils;

import io.realm.Realm;

public class RockstarSettingsFragment extends Fragment{

    /**
     * Assigned in onCreateView; the click listener reads both at click time.
     */
    private EditText etRockstarID;
    private EditText etRockstarMAC;
    public RockstarSettingsFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                   LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = Utils.pxToDP(getActivity(), 12);
        linearLayout.setPadding(padding, padding, padding, padding);
        // With attachToRoot true, the form is added to linearLayout and inflate returns
        // linearLayout, so the lookups below search the inflated form.
        View view = inflater.inflate(R.layout.fragment_associate_rockstar, linearLayout, true);

        Button btAssociateTracker = view.findViewById(R.id.bt_associate_tracker);
        etRockstarID = view.findViewById(R.id.et_rockstar_id);
        etRockstarMAC = view.findViewById(R.id.et_rockstar_mac);

        Realm realm = RealmManager.getRealm();
        // Only the first Trip is read; if none exists, the fields keep whatever the layout gives
        // them.
        Trip trip = realm.where(Trip.class).findFirst();
        if (trip != null) {
            etRockstarID.setText(trip.getSatName());
            etRockstarMAC.setText(trip.getSatIdentifier());
        }

        btAssociateTracker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rockstarID = etRockstarID.getText().toString();
                String rockstarMAC = etRockstarMAC.getText().toString();
                // Untrimmed lengths are checked, so spaces count: "ABC" (3) shows the error
                // dialog, while "ABCD" (4) is saved.
                if (rockstarID.length() > 3 && rockstarMAC.length() > 3) {
                    associateRockstar(rockstarID, rockstarMAC);
                } else {
                    DialogFactory.createSimpleOkErrorDialog(getActivity(),
                            getString(R.string.rockstar_connect),
                            getString(R.string.error_rockstarid_mac_required)).show();
                }
            }
        });

        return linearLayout;
    }

    public void associateRockstar(final String rockstarID, final String rockstarMAC) {

        Realm realm = RealmManager.getRealm();

        // The Trip is queried again on the Realm handed to execute rather than reused from the
        // UI-thread Realm. If no Trip exists, nothing is written, but onSuccess still runs and
        // closes the screen.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                Trip trip = realm.where(Trip.class).findFirst();
                if (trip != null) {
                    trip.setSatName(rockstarID);
                    trip.setSatIdentifier(rockstarMAC);
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // A screen left before the save completes has nothing to close.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).onBackPressed();
                }
            }
        } );
    }
}
