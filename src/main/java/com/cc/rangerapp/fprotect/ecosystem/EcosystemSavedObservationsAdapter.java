/*
 * Shows saved observations from a live Realm collection as RecyclerView rows, each with a quantity
 * and category title, a transmission status line, the first attached picture and a chat icon. The
 * constructor builds the shared date format, Glide options and a status-code-to-string table that
 * onBindViewHolder reads for every row. Clicks on the chat icon and long presses on a row go to
 * the listener given at construction, along with the row's current item and position.
 */
package com.cc.rangerapp.fprotect.ecosystem;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cc.rangerapp.R;
import com.cc.rangerapp.model.UserPicture;
import com.cc.rangerapp.model.message.Message;
import com.cc.rangerapp.model.message.MessageObservation;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.text.SimpleDateFormat;

public class EcosystemSavedObservationsAdapter extends RealmRecyclerViewAdapter<MessageObservation,
        EcosystemSavedObservationsAdapter.ViewHolder> {

    private RecyclerViewClickListener viewClickListener;
    private Fragment fragment;
    private RequestOptions glideRequestOptions;
    /**
     * Maps a message transmission type to the string resource shown as its status; it is filled
     * once by initStatus().
     */
    private SparseIntArray statusList;
    private SimpleDateFormat simpleDateFormat;

    EcosystemSavedObservationsAdapter(OrderedRealmCollection<MessageObservation> data,
                                      RecyclerViewClickListener clickListener, Fragment fragment) {
        // The true flag lets the Realm adapter refresh rows on its own when the underlying
        // collection changes.
        super(data, true);
        setHasStableIds(true);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.viewClickListener = clickListener;
        // Pictures are cropped to fill the view, and a failed load shows a grey color instead.
        this.glideRequestOptions = new RequestOptions().centerCrop().error(R.color.colorGrey_600);
        this.fragment = fragment;
        initStatus();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_ecosystem_saved_observation,
                parent, false);
        return new ViewHolder(itemView, viewClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        MessageObservation observation = getItem(position);
        Message baseMessage = observation.getMessage();
        // The title reads as quantity, " x ", category name; for example, a quantity of 3 gives "3
        // x " followed by the name.
        viewHolder.tvItemTitle.setText(observation.getQuantity() + " x " + observation.getCategoryName());

        // Types 0 and 1 show the bare status label; every other type adds " on " and the send date
        // in yyyy-MM-dd HH:mm:ss form.
        if (baseMessage.getTransmissionType() == 0 || baseMessage.getTransmissionType() == 1) {
            viewHolder.tvItemStatus.setText(fragment.getText(statusList.get(baseMessage.getTransmissionType())).toString());
        } else {
            String status = fragment.getText(statusList.get(baseMessage.getTransmissionType())).toString() + " on "
                    + simpleDateFormat.format(baseMessage.getSendDate());
            // Types 3 and 4 replace the plain text with the sent_by string before the label, and
            // type 5 below uses transmitted_to; the other dated types keep the plain
            // label-plus-date form.
            if (baseMessage.getTransmissionType() == 3 || baseMessage.getTransmissionType() == 4)
                status = fragment.getText(R.string.sent_by).toString() + " " +
                        fragment.getText(statusList.get(baseMessage.getTransmissionType())).toString() + " on "
                        + simpleDateFormat.format(baseMessage.getSendDate());
            if (baseMessage.getTransmissionType() == 5)
                status = fragment.getText(R.string.transmitted_to).toString() + " " +
                        fragment.getText(statusList.get(baseMessage.getTransmissionType())).toString() + " on "
                        + simpleDateFormat.format(baseMessage.getSendDate());

            viewHolder.tvItemStatus.setText(status);

        }

        if (observation.getUserPictures().size() > 0) {
            UserPicture userPicture = observation.getUserPictures().first();
            // Only the first picture is shown; thumbnail(0.1f) displays a tenth-size version while
            // the full image loads.
            Glide.with(fragment).load(userPicture.getAbsolutePath()).apply(glideRequestOptions).thumbnail(0.1f)
                    .into(viewHolder.ivItemPicture);
        } else {
            // A recycled row may still show another observation's picture.
            Glide.with(fragment).clear(viewHolder.ivItemPicture);
        }

        // The chat icon is hidden with GONE, not INVISIBLE, so it takes no space when the
        // conversation has no messages.
        viewHolder.ivObservationChat.setVisibility(observation.getConversation().getMessages().size() > 0
                ? View.VISIBLE : View.GONE);

    }


    private void initStatus() {
        statusList = new SparseIntArray();
        statusList.append(0, R.string.not_sent);
        statusList.append(1, R.string.sending);
        statusList.append(3, R.string.transmission_wifi);
        statusList.append(4, R.string.transmission_3g);
        statusList.append(5, R.string.transmission_sat);
        statusList.append(6, R.string.received_by_sat);
        statusList.append(7, R.string.not_enough_credit);
        statusList.append(8, R.string.message_too_long);
        statusList.append(9, R.string.transmitting_to_sat);
        statusList.append(10, R.string.queued_for_trans);
    }


    /**
     * Holds one row's views, bound by ButterKnife, and routes the row's clicks to the adapter's
     * listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        RecyclerViewClickListener recyclerViewClickListener;
        @BindView(R.id.tv_item_title)
        TextView tvItemTitle;
        @BindView(R.id.tv_status)
        TextView tvItemStatus;
        @BindView(R.id.iv_item_picture)
        ImageView ivItemPicture;
        @BindView(R.id.iv_observation_chat)
        ImageView ivObservationChat;
        public MessageObservation data;

        ViewHolder(final View itemView, RecyclerViewClickListener clickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            recyclerViewClickListener = clickListener;
            ivObservationChat.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // The position is NO_POSITION while the row is being removed or a layout is pending,
            // so the click is dropped then rather than reading a wrong item.
            if (pos != RecyclerView.NO_POSITION)
                recyclerViewClickListener.onObservationChatClick(v, getItem(pos), pos);
        }

        @Override
        public boolean onLongClick(View v) {
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION)
                recyclerViewClickListener.onLongClick(v, getItem(pos), pos);
            // Returning true consumes the long press even when it was dropped, so no normal click
            // follows it.
            return true;
        }
    }

    /**
     * Callback for row actions; data receives the MessageObservation at the clicked position.
     */
    interface RecyclerViewClickListener<T> {
        void onObservationChatClick(View v, T data, int position);

        void onLongClick(View v, T data, int position);
    }
}
