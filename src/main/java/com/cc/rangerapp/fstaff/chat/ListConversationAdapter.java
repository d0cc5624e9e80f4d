/*
 * Lists conversations from a live Realm collection, one row each with the name, the last message
 * text and its send time. onCreateViewHolder inflates one layout for every row, and
 * onBindViewHolder fills it from the conversation at that position. The holder sends clicks on the
 * location icon to onLocationClick and clicks anywhere else on the row to onClick. Both calls
 * carry the conversation at the row's current position.
 */
package com.cc.rangerapp.fstaff.chat;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cc.rangerapp.R;
import com.cc.rangerapp.model.message.Conversation;
import com.cc.rangerapp.model.message.MessageChat;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.text.SimpleDateFormat;

class ListConversationAdapter extends RealmRecyclerViewAdapter<Conversation, ListConversationAdapter.ViewHolder> {

  private RecyclerViewClickListener mListener;
  private SimpleDateFormat simpleDateFormat;

  ListConversationAdapter(OrderedRealmCollection<Conversation> data, RecyclerViewClickListener listener) {
    // Auto-update is on, so Realm changes to the conversation collection refresh the list.
    super(data, true);
    setHasStableIds(true);
    simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    this.mListener = listener;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_conversation_sos, parent, false);
    return new ViewHolder(itemView, this.mListener);
  }

  @Override
  public void onBindViewHolder(ViewHolder viewHolder, int position) {
    Conversation conversation = getItem(position);
    viewHolder.data = conversation;
    viewHolder.tvUserName.setText(conversation.getConversationName());
    // A conversation with no messages yet has no last message, so its texts are cleared.
    if (conversation.getLastMessage() != null) {
      MessageChat lastMessage = conversation.getLastMessage();
      viewHolder.tvLastMessageContent.setText(lastMessage.getContent());
      viewHolder.tvLastMessageDate.setText(simpleDateFormat.format(lastMessage.getMessage().getSendDate()));
    } else {
      // A recycled row may still show another conversation's last message.
      viewHolder.tvLastMessageContent.setText("");
      viewHolder.tvLastMessageDate.setText("");
    }
  }

  /**
   * onClick handles row taps and onLocationClick handles taps on the location icon.
   */
  public interface RecyclerViewClickListener<T> {
    void onClick(View view, T data, int position);

    void onLocationClick(View view, T data, int position);
  }

  class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_last_message_content)
    TextView tvLastMessageContent;
    @BindView(R.id.tv_last_message_date)
    TextView tvLastMessageDate;
    @BindView(R.id.iv_member_location)
    ImageView ivMemberLocation;
    public Conversation data;
    RecyclerViewClickListener recyclerViewClickListener;

    ViewHolder(View view, RecyclerViewClickListener listener) {
      super(view);
      ButterKnife.bind(this, view);
      this.recyclerViewClickListener = listener;
      // Registering the icon as well lets onClick tell the two targets apart by view id.
      ivMemberLocation.setOnClickListener(this);
      view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      // Clicks that arrive while the row has no adapter position are dropped.
      int pos = getAdapterPosition();
      if (pos != RecyclerView.NO_POSITION)
        if (v.getId() == R.id.iv_member_location)
          recyclerViewClickListener.onLocationClick(v, getItem(pos), pos);
        else recyclerViewClickListener.onClick(v, getItem(pos), pos);
    }
  }
}
