/*
 * Lets the user store an Iridium tracker's IMEI and SSID on the first Trip in Realm. onCreateView
 * builds a padded vertical LinearLayout, inflates the form into it and fills both fields from the
 * Trip when one exists. The button accepts the entries only when both are longer than three
 * characters and otherwise shows an error dialog. associateIridium then writes the values in an
 * asynchronous Realm transaction and goes back through MainActivity once the write succeeds.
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

public class IridiumSettingsFragment extends Fragment {

    private EditText etIridiumIMEI;
    private EditText etIridiumSSID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout rootView = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);
        rootView.setOrientation(LinearLayout.VERTICAL);
        // One value from Utils.pxToDP is used for all four sides.
        int padding = Utils.pxToDP(getActivity(), 12);
        rootView.setPadding(padding, padding, padding, padding);

        // With attachToRoot set to true the layout is added to rootView and rootView itself is
        // returned, so view and rootView are the same object.
        View view = inflater.inflate(R.layout.fragment_associate_iridium, rootView, true);

        Button btAssociateTracker = view.findViewById(R.id.bt_associate_tracker);
        etIridiumIMEI = view.findViewById(R.id.et_imei);
        etIridiumSSID = view.findViewById(R.id.et_ssid);

        Realm realm = RealmManager.getRealm();
        Trip t = realm.where(Trip.class)
                .findFirst();
        if(t != null) {
            etIridiumIMEI.setText(t.getIridiumIMEI());
            etIridiumSSID.setText(t.getIridiumSSID());
        }

        btAssociateTracker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String IridiumIMEI = etIridiumIMEI.getText().toString();
                String IridiumSSID = etIridiumSSID.getText().toString();
                // Example: "ABCD" passes (4 > 3) but "ABC" does not. Spaces count, because the
                // text is not trimmed.
                if(IridiumIMEI.length() > 3 && IridiumSSID.length() > 3) {
                    associateIridium(IridiumIMEI, IridiumSSID);
                } else {
                    DialogFactory.createSimpleOkErrorDialog(
                            getActivity(),
                            getString(R.string.iridium_connect),
                            getString(R.string.error_imei_ssid_required)).show();
                }
            }
        });


        return rootView;
    }


    public void associateIridium(final String IridiumIMEI, final String IridiumSSID) {
        Realm realm = RealmManager.getRealm();

        // The transaction runs on a background thread with its own Realm instance, so the Trip is
        // queried again there instead of reusing the object read on the main thread in
        // onCreateView.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                Trip t = realm.where(Trip.class)
                        .findFirst();
                // With no Trip stored nothing is written, but the transaction still succeeds and
                // the screen still closes.
                if(t != null) {

                    t.setIridiumIMEI(IridiumIMEI);
                    t.setIridiumSSID(IridiumSSID);
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            // Runs only after the commit succeeds, so a failed write leaves the user on this
            // screen.
            @Override
            public void onSuccess() {
                ((MainActivity)getActivity()).onBackPressed();
            }
        });
    }
}
