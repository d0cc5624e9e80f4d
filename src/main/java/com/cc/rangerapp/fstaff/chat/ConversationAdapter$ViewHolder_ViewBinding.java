/*
 * Fills the view fields of one conversation message row holder from its inflated layout, and nulls
 * them again on unbind. The constructor looks up each view by resource id and casts it to the
 * field's type. Four lookups are required and fail at once if the id is missing. The click-to-read
 * bar and the member name are optional, so a layout without them leaves those fields null.
 */
package com.cc.rangerapp.fstaff.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cc.rangerapp.R;

public class ConversationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ConversationAdapter.ViewHolder target;

  @UiThread
  public ConversationAdapter$ViewHolder_ViewBinding(ConversationAdapter.ViewHolder target, View source) {
    this.target = target;

    target.sosMessageContainer = Utils.findRequiredViewAsType(source, R.id.ll_sos_message_container, "field 'sosMessageContainer'", LinearLayout.class);
    target.tvSosMessageContent = Utils.findRequiredViewAsType(source, R.id.tv_sos_message_content, "field 'tvSosMessageContent'", TextView.class);
    target.tvSosMessageStatus = Utils.findRequiredViewAsType(source, R.id.tv_sos_message_statut, "field 'tvSosMessageStatus'", TextView.class);
    target.tvSosMessageDetail = Utils.findRequiredViewAsType(source, R.id.tv_sos_message_detail, "field 'tvSosMessageDetail'", TextView.class);
    // An optional lookup returns null rather than throwing when this row's layout lacks the id.
    target.llClickToRead = Utils.findOptionalViewAsType(source, R.id.ll_click_to_read, "field 'llClickToRead'", LinearLayout.class);
    target.tvMemberName = Utils.findOptionalViewAsType(source, R.id.tv_member_name, "field 'tvMemberName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationAdapter.ViewHolder target = this.target;
    // Because target is cleared just below, a second unbind call fails here instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sosMessageContainer = null;
    target.tvSosMessageContent = null;
    target.tvSosMessageStatus = null;
    target.tvSosMessageDetail = null;
    target.llClickToRead = null;
    target.tvMemberName = null;
  }
}
