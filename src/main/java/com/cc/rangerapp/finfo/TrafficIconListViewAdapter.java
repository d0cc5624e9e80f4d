/*
 * Adapts the park's traffic types, held as Realm results, to ListView rows of name and icon. The
 * list stays empty until updateList supplies results, which also redraws it.
 */
package com.cc.rangerapp.finfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cc.rangerapp.R;
import com.cc.rangerapp.model.ParkMetadata;

import io.realm.RealmResults;

/**
 * The park's traffic types, each row its icon and name.
 */
public class TrafficIconListViewAdapter extends BaseAdapter {

    private final Context context;
    private RealmResults<ParkMetadata> trafficTypes;

    public TrafficIconListViewAdapter(Context context) {
        this.context = context;
    }

    public void updateList(RealmResults<ParkMetadata> trafficTypes) {
        this.trafficTypes = trafficTypes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero before updateList, so the list never asks getItem for a row then.
        return trafficTypes == null ? 0 : trafficTypes.size();
    }

    @Override
    public ParkMetadata getItem(int position) {
        return trafficTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the records' own ids.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused rather than inflated; every row is rebound in full, so no
        // earlier text stays.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_item_traffic_icon, parent, false);
        ParkMetadata trafficType = getItem(position);
        ((TextView) row.findViewById(R.id.tv_traffic_name)).setText(trafficType.getName());
        // Glide loads the icon from its stored local path; each traffic type is expected to have
        // an icon.
        Glide.with(context).load(trafficType.getIcon().getInternalPath()).into((ImageView) row.findViewById(R.id.iv_traffic_icon));
        return row;
    }
}
