/*
 * Binds the roll-call start layout: a LinearLayout root with four duration TextViews, a
 * StateTextView confirm control and a time TextView. bind looks up the six children in the order
 * they are declared. It stops at the first one missing and throws a NullPointerException named
 * after that ID; otherwise it returns a holder in which every field is a view found under the
 * given root. The inflate overloads only create the tree, optionally attach it and call bind.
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

public final class UibaseLayoutRollCallStartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tv10s;

  @NonNull
  public final TextView tv20s;

  @NonNull
  public final TextView tv30s;

  @NonNull
  public final TextView tv60s;

  @NonNull
  public final StateTextView tvConfirm;

  @NonNull
  public final TextView tvRollCallTime;

  private UibaseLayoutRollCallStartBinding(@NonNull LinearLayout rootView, @NonNull TextView tv10s,
      @NonNull TextView tv20s, @NonNull TextView tv30s, @NonNull TextView tv60s,
      @NonNull StateTextView tvConfirm, @NonNull TextView tvRollCallTime) {
    this.rootView = rootView;
    this.tv10s = tv10s;
    this.tv20s = tv20s;
    this.tv30s = tv30s;
    this.tv60s = tv60s;
    this.tvConfirm = tvConfirm;
    this.tvRollCallTime = tvRollCallTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseLayoutRollCallStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseLayoutRollCallStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView after inflation rather than by the inflater, so root stays the
    // inflated layout whichever way attachToParent is set.
    View root = inflater.inflate(R.layout.uibase_layout_roll_call_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseLayoutRollCallStartBinding bind(@NonNull View rootView) {
    int id;
    // With tv_10s and tv_20s present but tv_30s absent, the third check breaks out while id equals
    // R.id.tv_30s. The exception reports that name without testing tv_60s, tv_confirm or
    // tv_roll_call_time.
    missingId: {
      id = R.id.tv_10s;
      TextView tv10s = rootView.findViewById(id);
      if (tv10s == null) {
        break missingId;
      }

      id = R.id.tv_20s;
      TextView tv20s = rootView.findViewById(id);
      if (tv20s == null) {
        break missingId;
      }

      id = R.id.tv_30s;
      TextView tv30s = rootView.findViewById(id);
      if (tv30s == null) {
        break missingId;
      }

      id = R.id.tv_60s;
      TextView tv60s = rootView.findViewById(id);
      if (tv60s == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      StateTextView tvConfirm = rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_roll_call_time;
      TextView tvRollCallTime = rootView.findViewById(id);
      if (tvRollCallTime == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new UibaseLayoutRollCallStartBinding((LinearLayout) rootView, tv10s, tv20s, tv30s, tv60s,
          tvConfirm, tvRollCallTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
