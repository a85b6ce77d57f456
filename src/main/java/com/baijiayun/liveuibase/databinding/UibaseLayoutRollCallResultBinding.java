/*
 * Binds the roll-call result layout: a LinearLayout root containing a user container, a
 * StateTextView action and two TextViews for the acknowledged and not-acknowledged counts. bind
 * checks the four children in field order inside a labelled block and breaks out at the first one
 * not found. It then turns that ID into its resource name for a NullPointerException. Only when
 * all four are present does it build the holder; the inflate overloads produce the view tree and
 * feed it into bind.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.common.StateTextView;

public final class UibaseLayoutRollCallResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llUserContainer;

  @NonNull
  public final StateTextView tvRollCall;

  @NonNull
  public final TextView tvRollCallAckCount;

  @NonNull
  public final TextView tvRollCallNackCount;

  private UibaseLayoutRollCallResultBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llUserContainer, @NonNull StateTextView tvRollCall,
      @NonNull TextView tvRollCallAckCount, @NonNull TextView tvRollCallNackCount) {
    this.rootView = rootView;
    this.llUserContainer = llUserContainer;
    this.tvRollCall = tvRollCall;
    this.tvRollCallAckCount = tvRollCallAckCount;
    this.tvRollCallNackCount = tvRollCallNackCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseLayoutRollCallResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, which is the same as calling the
    // three-argument form that way.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseLayoutRollCallResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uibase_layout_roll_call_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseLayoutRollCallResultBinding bind(@NonNull View rootView) {
    int id;
    // For example, if tv_roll_call_ack_count is absent, ll_user_container and tv_roll_call have
    // already passed. id is left at the ack-count ID, and tv_roll_call_nack_count is never looked
    // up.
    missingId: {
      id = R.id.ll_user_container;
      LinearLayout llUserContainer = rootView.findViewById(id);
      if (llUserContainer == null) {
        break missingId;
      }

      id = R.id.tv_roll_call;
      StateTextView tvRollCall = rootView.findViewById(id);
      if (tvRollCall == null) {
        break missingId;
      }

      id = R.id.tv_roll_call_ack_count;
      TextView tvRollCallAckCount = rootView.findViewById(id);
      if (tvRollCallAckCount == null) {
        break missingId;
      }

      id = R.id.tv_roll_call_nack_count;
      TextView tvRollCallNackCount = rootView.findViewById(id);
      if (tvRollCallNackCount == null) {
        break missingId;
      }

      // Nothing is constructed until every lookup succeeds, so a partly filled holder never
      // exists.
      return new UibaseLayoutRollCallResultBinding((LinearLayout) rootView, llUserContainer,
          tvRollCall, tvRollCallAckCount, tvRollCallNackCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
