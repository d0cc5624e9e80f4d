/*
 * Connects the conversation list fragment to its layout. The constructor looks up the list and
 * empty-label views by id and stores them in the fragment's fields, failing if either is missing,
 * and unbind clears those fields again.
 */
package com.cc.rangerapp.fstaff.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cc.rangerapp.R;

public class ListConversationFragment_ViewBinding implements Unbinder {
  private ListConversationFragment target;

  @UiThread
  public ListConversationFragment_ViewBinding(ListConversationFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_sos_list, "field 'recyclerView'", RecyclerView.class);
    target.tvEmptyConversation = Utils.findRequiredViewAsType(source, R.id.tv_empty_conversation, "field 'tvEmptyConversation'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListConversationFragment target = this.target;
    // A second unbind throws because target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvEmptyConversation = null;
  }
}
