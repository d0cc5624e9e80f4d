/*
 * Wires the conversation fragment's message list, message field and send icon from the inflated
 * layout, and nulls them on unbind so the fragment holds no views afterwards.
 */
package com.cc.rangerapp.fstaff.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cc.rangerapp.R;

/**
 * Binds the message list, the message field and the send icon onto the fragment.
 */
public class ConversationFragment_ViewBinding implements Unbinder {
  private ConversationFragment target;

  @UiThread
  public ConversationFragment_ViewBinding(ConversationFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or has the wrong view type, and names the field in
    // the error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_sos_messages, "field 'recyclerView'", RecyclerView.class);
    target.etWriteMessage = Utils.findRequiredViewAsType(source, R.id.et_write_message, "field 'etWriteMessage'", EditText.class);
    target.ivSendMessage = Utils.findRequiredViewAsType(source, R.id.iv_send_message, "field 'ivSendMessage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind throws instead of running again.
    this.target = null;

    target.recyclerView = null;
    target.etWriteMessage = null;
    target.ivSendMessage = null;
  }
}
