/*
 * Binds stored alerts to RecyclerView rows and reports taps. Each ViewHolder listens for clicks on
 * its whole row and hands the alert at its current adapter position to the listener given to the
 * constructor.
 */
package com.cc.rangerapp.fprotect.alert;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cc.rangerapp.R;
import com.cc.rangerapp.model.message.MessageAlert;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

/**
 * Lists alerts, each row its icon, title and content; a tap goes to the listener.
 */
class AlertListAdapter extends RealmRecyclerViewAdapter<MessageAlert, AlertListAdapter.ViewHolder> {

    private final RecyclerViewClickListener<MessageAlert> listener;
    private final Fragment fragment;

    AlertListAdapter(OrderedRealmCollection<MessageAlert> data, RecyclerViewClickListener<MessageAlert> listener, Fragment fragment) {
        // true turns on auto-update: the adapter redraws itself when the Realm collection changes,
        // so callers never notify it.
        super(data, true);
        this.listener = listener;
        this.fragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_alert, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        MessageAlert alert = getItem(position);
        viewHolder.tvTitle.setText(alert.getTitle());
        viewHolder.tvContent.setText(alert.getContent());
        if (alert.getIcon() != null) {
            // Glide with the fragment ties the load to the fragment's lifecycle; the icon is
            // loaded only when the alert has one.
            Glide.with(fragment).load(alert.getIcon().getInternalPath()).into(viewHolder.ivIcon);
        }
    }

    interface RecyclerViewClickListener<T> {
        void onClick(View view, T data, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView ivIcon;
        final TextView tvTitle;
        final TextView tvContent;

        ViewHolder(View view) {
            super(view);
            ivIcon = view.findViewById(R.id.iv_alert_icon);
            tvTitle = view.findViewById(R.id.tv_alert_title);
            tvContent = view.findViewById(R.id.tv_alert_content);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so a list changed since binding still reports the
            // right alert; NO_POSITION, as while a row is being removed, is ignored.
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) listener.onClick(v, getItem(pos), pos);
        }
    }
}
