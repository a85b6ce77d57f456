/*
 * Holds direct references to the four views of the uibase_item_bonus_points_rank layout, whose
 * root is a RelativeLayout: a CircleColorView and three TextViews. inflate creates the layout and
 * passes it to bind, which resolves every child by id before constructing the binding, so an
 * instance never exists with a missing view.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiahulian.common.cropperv2.uikit.CircleColorView;
import com.baijiayun.liveuibase.R;

public final class UibaseItemBonusPointsRankBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleColorView circleColorView;

  @NonNull
  public final TextView pointsTv;

  @NonNull
  public final TextView rankTv;

  @NonNull
  public final TextView userNameTv;

  private UibaseItemBonusPointsRankBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleColorView circleColorView, @NonNull TextView pointsTv,
      @NonNull TextView rankTv, @NonNull TextView userNameTv) {
    this.rootView = rootView;
    this.circleColorView = circleColorView;
    this.pointsTv = pointsTv;
    this.rankTv = rankTv;
    this.userNameTv = userNameTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseItemBonusPointsRankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseItemBonusPointsRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps its layout params on the root; addView
    // below attaches only when asked, and in that case parent must be non-null.
    View root = inflater.inflate(R.layout.uibase_item_bonus_points_rank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseItemBonusPointsRankBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error below.
    int id;
    // The CircleColorView is looked up first, so when it and user_name_tv are both absent the
    // error names circle_color_view.
    missingId: {
      id = R.id.circle_color_view;
      CircleColorView circleColorView = rootView.findViewById(id);
      if (circleColorView == null) {
        break missingId;
      }

      id = R.id.points_tv;
      TextView pointsTv = rootView.findViewById(id);
      if (pointsTv == null) {
        break missingId;
      }

      id = R.id.rank_tv;
      TextView rankTv = rootView.findViewById(id);
      if (rankTv == null) {
        break missingId;
      }

      id = R.id.user_name_tv;
      TextView userNameTv = rootView.findViewById(id);
      if (userNameTv == null) {
        break missingId;
      }

      // The unchecked cast requires the layout root to be a RelativeLayout; any other root type
      // throws ClassCastException.
      return new UibaseItemBonusPointsRankBinding((RelativeLayout) rootView, circleColorView,
          pointsTv, rankTv, userNameTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
