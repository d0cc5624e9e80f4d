/*
 * Shows the messages of one conversation as chat bubbles, backed by a live Realm collection.
 * getItemViewType sends the user's own messages to the right-hand layout and all others to the
 * left-hand one, and onCreateViewHolder inflates the matching layout. onBindViewHolder fills the
 * row. For own messages it builds the detail text from statusList, which maps transmission codes
 * to string resources. For received messages it shows the sender, the receive time and the read
 * state. Each holder passes row clicks, with the message at its current position, to the listener
 * given to the constructor.
 */
package com.cc.rangerapp.fstaff.chat;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cc.rangerapp.R;
import com.cc.rangerapp.model.message.Message;
import com.cc.rangerapp.model.message.MessageChat;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.text.SimpleDateFormat;

class ConversationAdapter extends RealmRecyclerViewAdapter<MessageChat, ConversationAdapter.ViewHolder> {

  /**
   * The view type code doubles as the layout choice: 0 inflates the right-hand bubble and 1 the
   * left-hand one.
   */
  private static final int TYPE_RIGHT = 0;
  private static final int TYPE_LEFT = 1;
  private Context mContext;
  private MessageClickListener mListener;
  private SimpleDateFormat simpleDateFormat;
  /**
   * Maps a transmission type code to a string resource id. Codes 0, 1 and 3 to 10 have entries.
   * SparseIntArray.get returns 0 for any key it lacks.
   */
  private SparseIntArray statusList;

  ConversationAdapter(Context context, OrderedRealmCollection<MessageChat> data, MessageClickListener listener) {
    // Auto-update is on, so Realm changes to the collection refresh the list without manual notify
    // calls.
    super(data, true, true);
    setHasStableIds(true);
    mContext = context;
    // One formatter, using the default locale and time zone, is shared by every bind in this
    // adapter.
    simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    this.mListener = listener;
    initStatus();
  }

  @Override
  public int getItemViewType(int position) {
    // isMe decides the side: own messages use TYPE_RIGHT and everything else uses TYPE_LEFT.
    if (getItem(position).isMe()) return TYPE_RIGHT;
    else return TYPE_LEFT;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView;
    if (viewType == TYPE_RIGHT) {
      itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_sos_message_right, parent, false);
    } else itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_sos_message_left, parent, false);
    return new ViewHolder(itemView, this.mListener);
  }

  @Override
  public void onBindViewHolder(ViewHolder viewHolder, int position) {
    MessageChat sosMessage = getItem(position);
    Message baseMessage = sosMessage.getMessage();
    // The holder keeps the bound message, but clicks look the item up again by adapter position.
    viewHolder.data = sosMessage;
    viewHolder.tvSosMessageContent.setText(sosMessage.getContent());

    String status = "";
    // The holder's type was fixed at creation by getItemViewType, so it says which layout's views
    // are present.
    if (viewHolder.getItemViewType() == TYPE_RIGHT) {

      // Types 0 and 1 show only their bare label, with no date. For example, type 1 shows the
      // sending string.
      if(baseMessage.getTransmissionType() == 0 || baseMessage.getTransmissionType() == 1) viewHolder.tvSosMessageDetail.setText(mContext.getText(statusList.get(baseMessage.getTransmissionType())).toString());
      else{
        // Each later assignment overrides the earlier ones. The order of precedence is read, then
        // delivered, then types 3 to 5, then the plain label. For example, a delivered type 4
        // message shows the delivered text, not the sent-by text. Type -1, written on the park's
        // platform and always delivered, has no transmission label and keeps its own text.
        if(baseMessage.getTransmissionType() == -1)  status = "Sent from EPP";
        else status = mContext.getText(statusList.get(baseMessage.getTransmissionType())).toString() + " on " + simpleDateFormat.format(baseMessage.getSendDate());
        if(baseMessage.getTransmissionType() == 3 || baseMessage.getTransmissionType() == 4)  status = mContext.getText(R.string.sent_by).toString() +" "+ mContext.getText(statusList.get(baseMessage.getTransmissionType())).toString() + " on " + simpleDateFormat.format(baseMessage.getSendDate());
        if(baseMessage.getTransmissionType() == 5) status = mContext.getText(R.string.transmitted_to).toString() +" "+ mContext.getText(statusList.get(baseMessage.getTransmissionType())).toString() + " on " + simpleDateFormat.format(baseMessage.getSendDate());
        if(sosMessage.isDelivered() && baseMessage.getTransmissionType() != -1) status =  mContext.getText(R.string.delivered_by).toString() +" "+ mContext.getText(statusList.get(baseMessage.getTransmissionType())) + " on " + simpleDateFormat.format(baseMessage.getSendDate());
        if(sosMessage.isRead()) status = mContext.getText(R.string.read_by).toString() + "  on " + simpleDateFormat.format(baseMessage.getSendDate()) ;

        viewHolder.tvSosMessageDetail.setText(status);
      }




    } else {

      // On a read received message, the prompt bar is hidden and the bubble container stops taking
      // clicks. An unread one shows the bar.
      if(sosMessage.isRead()){
        viewHolder.llClickToRead.setVisibility(View.GONE);
        viewHolder.sosMessageContainer.setClickable(false);
      }else{
        viewHolder.llClickToRead.setVisibility(View.VISIBLE);
      }
      // The sender line is the member object's toString text.
      viewHolder.tvMemberName.setText(sosMessage.getMember().toString());
      // Received rows always show the received_on label followed by the formatted send date.
      viewHolder.tvSosMessageDetail.setText(mContext.getText(R.string.received_on) + " " + simpleDateFormat.format(baseMessage.getSendDate()));
    }
  }

  /**
   * Builds statusList once per adapter, and the constructor calls it before any bind can read the
   * map. Keys are appended in ascending order.
   */
  private void initStatus() {
    statusList = new SparseIntArray();
    statusList.append(0,R.string.not_sent);
    statusList.append(1, R.string.sending);
    statusList.append(3, R.string.transmission_wifi);
    statusList.append(4,R.string.transmission_3g);
    statusList.append(5,R.string.transmission_sat);
    statusList.append(6,R.string.received_by_sat);
    statusList.append(7,R.string.not_enough_credit);
    statusList.append(8,R.string.message_too_long);
    statusList.append(9,R.string.transmitting_to_sat);
    statusList.append(10,R.string.queued_for_trans);
  }

  /**
   * T is the item type handed back on click; ConversationFragment uses MessageChat.
   */
  interface MessageClickListener<T> {
    void onMessageClick(View view, T data, int position);
  }

  /**
   * Holds one row's views, bound by ButterKnife in its constructor, plus the bound message and the
   * click listener.
   */
  class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Nullable because the adapter reads this field only for left-hand rows, and a layout may lack
     * the id.
     */
    @Nullable
    @BindView(R.id.ll_click_to_read)
    LinearLayout llClickToRead;
    @Nullable
    @BindView(R.id.tv_member_name)
    TextView tvMemberName;
    @BindView(R.id.ll_sos_message_container)
    LinearLayout sosMessageContainer;
    @BindView(R.id.tv_sos_message_content)
    TextView tvSosMessageContent;
    @BindView(R.id.tv_sos_message_statut)
    TextView tvSosMessageStatus;
    @BindView(R.id.tv_sos_message_detail)
    TextView tvSosMessageDetail;
    MessageClickListener listener;
    MessageChat data;

    ViewHolder(View view, MessageClickListener messageClickListener) {
      super(view);
      ButterKnife.bind(this, view);
      this.listener = messageClickListener;
      // The whole row is the click target for the listener.
      view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      // NO_POSITION appears while a row is being removed or before layout. Such clicks are dropped
      // rather than sent with a stale index.
      int pos = getAdapterPosition();
      if (pos != RecyclerView.NO_POSITION) listener.onMessageClick(v, getItem(pos), pos);
    }
  }
}
