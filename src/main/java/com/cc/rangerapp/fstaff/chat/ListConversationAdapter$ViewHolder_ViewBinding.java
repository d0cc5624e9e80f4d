/*
 * Fills the four views of one conversation list row holder by resource id, and nulls them on
 * unbind. Each lookup is required, so a layout lacking any of the ids fails at once.
 */
package com.cc.rangerapp.fstaff.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cc.rangerapp.R;

public class ListConversationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ListConversationAdapter.ViewHolder target;

  @UiThread
  public ListConversationAdapter$ViewHolder_ViewBinding(ListConversationAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvLastMessageContent = Utils.findRequiredViewAsType(source, R.id.tv_last_message_content, "field 'tvLastMessageContent'", TextView.class);
    target.tvLastMessageDate = Utils.findRequiredViewAsType(source, R.id.tv_last_message_date, "field 'tvLastMessageDate'", TextView.class);
    target.ivMemberLocation = Utils.findRequiredViewAsType(source, R.id.iv_member_location, "field 'ivMemberLocation'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListConversationAdapter.ViewHolder target = this.target;
    // Because target is cleared just below, a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUserName = null;
    target.tvLastMessageContent = null;
    target.tvLastMessageDate = null;
    target.ivMemberLocation = null;
  }
}
