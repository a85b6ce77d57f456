/*
 * Wraps the uibase_item_answerer_record layout, a LinearLayout holding three TextViews, so callers
 * reach those views through final fields instead of repeated lookups. Either inflate overload
 * creates the view tree and hands it to bind, which looks up each child by id and then builds the
 * instance. bind can also be called directly on a view that was inflated elsewhere. Once built,
 * the instance only holds references and never changes them.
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

public final class UibaseItemAnswererRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView uibaseItemAnswererRecordTvSelected;

  @NonNull
  public final TextView uibaseItemAnswererRecordTvTime;

  @NonNull
  public final TextView uibaseItemAnswererRecordTvTitle;

  private UibaseItemAnswererRecordBinding(@NonNull LinearLayout rootView,
      @NonNull TextView uibaseItemAnswererRecordTvSelected,
      @NonNull TextView uibaseItemAnswererRecordTvTime,
      @NonNull TextView uibaseItemAnswererRecordTvTitle) {
    this.rootView = rootView;
    this.uibaseItemAnswererRecordTvSelected = uibaseItemAnswererRecordTvSelected;
    this.uibaseItemAnswererRecordTvTime = uibaseItemAnswererRecordTvTime;
    this.uibaseItemAnswererRecordTvTitle = uibaseItemAnswererRecordTvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseItemAnswererRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the inflated root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseItemAnswererRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can still derive layout params
    // from it, and attaching is left to addView below; a true attachToParent with a null parent
    // therefore fails at parent.addView.
    View root = inflater.inflate(R.layout.uibase_item_answerer_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseItemAnswererRecordBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error below.
    int id;
    // The lookups run in a fixed order and the first absent view ends the block; for example, with
    // tv_selected present but tv_time missing, id holds the tv_time id on exit and the message
    // names that one.
    missingId: {
      id = R.id.uibase_item_answerer_record_tv_selected;
      TextView uibaseItemAnswererRecordTvSelected = rootView.findViewById(id);
      if (uibaseItemAnswererRecordTvSelected == null) {
        break missingId;
      }

      id = R.id.uibase_item_answerer_record_tv_time;
      TextView uibaseItemAnswererRecordTvTime = rootView.findViewById(id);
      if (uibaseItemAnswererRecordTvTime == null) {
        break missingId;
      }

      id = R.id.uibase_item_answerer_record_tv_title;
      TextView uibaseItemAnswererRecordTvTitle = rootView.findViewById(id);
      if (uibaseItemAnswererRecordTvTitle == null) {
        break missingId;
      }

      // The root is cast without a check, so a view that is not a LinearLayout raises
      // ClassCastException here even after all three children were found.
      return new UibaseItemAnswererRecordBinding((LinearLayout) rootView,
          uibaseItemAnswererRecordTvSelected, uibaseItemAnswererRecordTvTime,
          uibaseItemAnswererRecordTvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
