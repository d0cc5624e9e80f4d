/*
 * Connects the ranger conversation fragment to its layout. The constructor finds the list,
 * empty-label and new-group views by id, failing on any missing one, and stores them in the
 * fragment. It also routes taps on the new-group view to showCreateGroupDialog, and unbind
 * reverses all of it.
 */
package com.cc.rangerapp.fstaff.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cc.rangerapp.R;

public class ListRangerConversationFragment_ViewBinding implements Unbinder {
  private ListRangerConversationFragment target;

  /**
   * Kept separately so unbind can still detach the click listener after the fragment's field is
   * nulled.
   */
  private View btNewMessageGroupView;

  @UiThread
  public ListRangerConversationFragment_ViewBinding(final ListRangerConversationFragment target,
      View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_sos_list, "field 'recyclerView'", RecyclerView.class);
    target.tvEmptyConversation = Utils.findRequiredViewAsType(source, R.id.tv_empty_conversation, "field 'tvEmptyConversation'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bt_new_message_group, "field 'btNewMessageGroup' and method 'showCreateGroupDialog'");
    target.btNewMessageGroup = Utils.castView(view, R.id.bt_new_message_group, "field 'btNewMessageGroup'", LinearLayout.class);
    btNewMessageGroupView = view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap opens the dialog only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCreateGroupDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ListRangerConversationFragment target = this.target;
    // Calling unbind twice throws, since target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvEmptyConversation = null;
    target.btNewMessageGroup = null;

    // Removing the listener stops the view from calling into a fragment that is no longer bound.
    btNewMessageGroupView.setOnClickListener(null);
    btNewMessageGroupView = null;
  }
}
