/*
 * Binds the views of the uibase_window_responder layout to twenty-five typed child fields and a
 * ConstraintLayout root. Both inflate overloads end in bind, which looks up each child ID in a
 * fixed sequence and casts each result to its field's type. bind calls the private constructor
 * once every lookup has returned a view; otherwise the first ID that finds nothing is named in a
 * thrown NullPointerException. The binding holds no state beyond these final references, so it
 * stays tied to the single tree that bind received.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiahulian.common.cropperv2.uikit.CircleColorView;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.StateButton;

public final class UibaseWindowResponderBinding implements ViewBinding {
  /**
   * Holds bind's argument itself after its cast to ConstraintLayout; getRoot hands back this same
   * object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field is final and assigned once by the constructor. None can be null, because
   * bind throws before construction when any lookup fails.
   */
  @NonNull
  public final AppCompatImageView baseWindowTitleClose;

  @NonNull
  public final TextView baseWindowTitleName;

  @NonNull
  public final View dividerView;

  @NonNull
  public final LinearLayout llResponderWinnerContainer;

  @NonNull
  public final TextView responderBingoGroupTv;

  @NonNull
  public final TextView responderBingoUserTv;

  @NonNull
  public final TextView responderCountdownTimeTv;

  /**
   * One of five StateButton fields. bind casts the found view to StateButton on assignment, so a
   * view of another class under this ID throws ClassCastException there.
   */
  @NonNull
  public final StateButton responderEditAgainBtn;

  @NonNull
  public final StateButton responderFinishBtn;

  @NonNull
  public final TextView responderInviteAnswerBtn;

  @NonNull
  public final TextView responderPlusBtn;

  @NonNull
  public final StateButton responderPublishBtn;

  @NonNull
  public final TextView responderPublishSuccess;

  @NonNull
  public final RelativeLayout responderPublishingRl;

  /**
   * Binding attaches no adapter, so the list shows no rows until a caller sets one.
   */
  @NonNull
  public final ListView responderRecordListview;

  @NonNull
  public final TextView responderRecordTv;

  @NonNull
  public final TextView responderReduceBtn;

  @NonNull
  public final StateButton responderResetBtn;

  @NonNull
  public final StateButton responderRevokeBtn;

  @NonNull
  public final LinearLayout responderToPublishContentLl;

  @NonNull
  public final LinearLayout responderToPublishLl;

  @NonNull
  public final RelativeLayout rlFooterContainer;

  /**
   * Found by ID beneath the root, whereas rootView comes from casting bind's argument; both are
   * typed ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout topCl;

  /**
   * Typed as CircleColorView from the cropperv2 package, so the layout must declare that class or
   * a subclass under view_group_color for the lookup's cast to succeed.
   */
  @NonNull
  public final CircleColorView viewGroupColor;

  @NonNull
  public final LinearLayout winnerGroupItem;

  /**
   * Takes one parameter per field, in the order bind passes them. Adding a view means extending
   * this list, the fields and the lookup sequence together.
   */
  private UibaseWindowResponderBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView baseWindowTitleClose, @NonNull TextView baseWindowTitleName,
      @NonNull View dividerView, @NonNull LinearLayout llResponderWinnerContainer,
      @NonNull TextView responderBingoGroupTv, @NonNull TextView responderBingoUserTv,
      @NonNull TextView responderCountdownTimeTv, @NonNull StateButton responderEditAgainBtn,
      @NonNull StateButton responderFinishBtn, @NonNull TextView responderInviteAnswerBtn,
      @NonNull TextView responderPlusBtn, @NonNull StateButton responderPublishBtn,
      @NonNull TextView responderPublishSuccess, @NonNull RelativeLayout responderPublishingRl,
      @NonNull ListView responderRecordListview, @NonNull TextView responderRecordTv,
      @NonNull TextView responderReduceBtn, @NonNull StateButton responderResetBtn,
      @NonNull StateButton responderRevokeBtn, @NonNull LinearLayout responderToPublishContentLl,
      @NonNull LinearLayout responderToPublishLl, @NonNull RelativeLayout rlFooterContainer,
      @NonNull ConstraintLayout topCl, @NonNull CircleColorView viewGroupColor,
      @NonNull LinearLayout winnerGroupItem) {
    this.rootView = rootView;
    this.baseWindowTitleClose = baseWindowTitleClose;
    this.baseWindowTitleName = baseWindowTitleName;
    this.dividerView = dividerView;
    this.llResponderWinnerContainer = llResponderWinnerContainer;
    this.responderBingoGroupTv = responderBingoGroupTv;
    this.responderBingoUserTv = responderBingoUserTv;
    this.responderCountdownTimeTv = responderCountdownTimeTv;
    this.responderEditAgainBtn = responderEditAgainBtn;
    this.responderFinishBtn = responderFinishBtn;
    this.responderInviteAnswerBtn = responderInviteAnswerBtn;
    this.responderPlusBtn = responderPlusBtn;
    this.responderPublishBtn = responderPublishBtn;
    this.responderPublishSuccess = responderPublishSuccess;
    this.responderPublishingRl = responderPublishingRl;
    this.responderRecordListview = responderRecordListview;
    this.responderRecordTv = responderRecordTv;
    this.responderReduceBtn = responderReduceBtn;
    this.responderResetBtn = responderResetBtn;
    this.responderRevokeBtn = responderRevokeBtn;
    this.responderToPublishContentLl = responderToPublishContentLl;
    this.responderToPublishLl = responderToPublishLl;
    this.rlFooterContainer = rlFooterContainer;
    this.topCl = topCl;
    this.viewGroupColor = viewGroupColor;
    this.winnerGroupItem = winnerGroupItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the stored root without any new lookup, so repeated calls yield the same object.
    return rootView;
  }

  @NonNull
  public static UibaseWindowResponderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, leaving the root detached; the caller adds getRoot to
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseWindowResponderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent goes to the inflater only so that layout params are generated for the root. Attaching
    // is deferred to addView below, so the root joins parent once.
    View root = inflater.inflate(R.layout.uibase_window_responder, parent, false);
    // When attachToParent is true, parent must be non-null; a null parent makes addView throw
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if an ID is missing, the exception is raised while the root
    // already sits in parent.
    return bind(root);
  }

  @NonNull
  public static UibaseWindowResponderBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the exception code
    // below, with id left at the lookup that failed.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss. If title_close exists but
      // title_name and divider_view are both absent, id ends as base_window_title_name and
      // divider_view is never looked up.
      id = R.id.base_window_title_close;
      AppCompatImageView baseWindowTitleClose = rootView.findViewById(id);
      if (baseWindowTitleClose == null) {
        break missingId;
      }

      id = R.id.base_window_title_name;
      TextView baseWindowTitleName = rootView.findViewById(id);
      if (baseWindowTitleName == null) {
        break missingId;
      }

      // Kept as a plain View, so any view class carrying this ID passes the lookup.
      id = R.id.divider_view;
      View dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.ll_responder_winner_container;
      LinearLayout llResponderWinnerContainer = rootView.findViewById(id);
      if (llResponderWinnerContainer == null) {
        break missingId;
      }

      id = R.id.responder_bingo_group_tv;
      TextView responderBingoGroupTv = rootView.findViewById(id);
      if (responderBingoGroupTv == null) {
        break missingId;
      }

      id = R.id.responder_bingo_user_tv;
      TextView responderBingoUserTv = rootView.findViewById(id);
      if (responderBingoUserTv == null) {
        break missingId;
      }

      id = R.id.responder_countdown_time_tv;
      TextView responderCountdownTimeTv = rootView.findViewById(id);
      if (responderCountdownTimeTv == null) {
        break missingId;
      }

      id = R.id.responder_edit_again_btn;
      StateButton responderEditAgainBtn = rootView.findViewById(id);
      if (responderEditAgainBtn == null) {
        break missingId;
      }

      id = R.id.responder_finish_btn;
      StateButton responderFinishBtn = rootView.findViewById(id);
      if (responderFinishBtn == null) {
        break missingId;
      }

      id = R.id.responder_invite_answer_btn;
      TextView responderInviteAnswerBtn = rootView.findViewById(id);
      if (responderInviteAnswerBtn == null) {
        break missingId;
      }

      id = R.id.responder_plus_btn;
      TextView responderPlusBtn = rootView.findViewById(id);
      if (responderPlusBtn == null) {
        break missingId;
      }

      id = R.id.responder_publish_btn;
      StateButton responderPublishBtn = rootView.findViewById(id);
      if (responderPublishBtn == null) {
        break missingId;
      }

      id = R.id.responder_publish_success;
      TextView responderPublishSuccess = rootView.findViewById(id);
      if (responderPublishSuccess == null) {
        break missingId;
      }

      // Typed RelativeLayout, so the view under responder_publishing_rl must be a RelativeLayout
      // or a subclass of it.
      id = R.id.responder_publishing_rl;
      RelativeLayout responderPublishingRl = rootView.findViewById(id);
      if (responderPublishingRl == null) {
        break missingId;
      }

      id = R.id.responder_record_listview;
      ListView responderRecordListview = rootView.findViewById(id);
      if (responderRecordListview == null) {
        break missingId;
      }

      id = R.id.responder_record_tv;
      TextView responderRecordTv = rootView.findViewById(id);
      if (responderRecordTv == null) {
        break missingId;
      }

      id = R.id.responder_reduce_btn;
      TextView responderReduceBtn = rootView.findViewById(id);
      if (responderReduceBtn == null) {
        break missingId;
      }

      id = R.id.responder_reset_btn;
      StateButton responderResetBtn = rootView.findViewById(id);
      if (responderResetBtn == null) {
        break missingId;
      }

      id = R.id.responder_revoke_btn;
      StateButton responderRevokeBtn = rootView.findViewById(id);
      if (responderRevokeBtn == null) {
        break missingId;
      }

      id = R.id.responder_to_publish_content_ll;
      LinearLayout responderToPublishContentLl = rootView.findViewById(id);
      if (responderToPublishContentLl == null) {
        break missingId;
      }

      id = R.id.responder_to_publish_ll;
      LinearLayout responderToPublishLl = rootView.findViewById(id);
      if (responderToPublishLl == null) {
        break missingId;
      }

      id = R.id.rl_footer_container;
      RelativeLayout rlFooterContainer = rootView.findViewById(id);
      if (rlFooterContainer == null) {
        break missingId;
      }

      id = R.id.top_cl;
      ConstraintLayout topCl = rootView.findViewById(id);
      if (topCl == null) {
        break missingId;
      }

      id = R.id.view_group_color;
      CircleColorView viewGroupColor = rootView.findViewById(id);
      if (viewGroupColor == null) {
        break missingId;
      }

      id = R.id.winner_group_item;
      LinearLayout winnerGroupItem = rootView.findViewById(id);
      if (winnerGroupItem == null) {
        break missingId;
      }

      // The root cast happens after all twenty-five lookups. A root that is not a ConstraintLayout
      // throws ClassCastException here instead of the missing-ID exception.
      return new UibaseWindowResponderBinding((ConstraintLayout) rootView, baseWindowTitleClose,
          baseWindowTitleName, dividerView, llResponderWinnerContainer, responderBingoGroupTv,
          responderBingoUserTv, responderCountdownTimeTv, responderEditAgainBtn, responderFinishBtn,
          responderInviteAnswerBtn, responderPlusBtn, responderPublishBtn, responderPublishSuccess,
          responderPublishingRl, responderRecordListview, responderRecordTv, responderReduceBtn,
          responderResetBtn, responderRevokeBtn, responderToPublishContentLl, responderToPublishLl,
          rlFooterContainer, topCl, viewGroupColor, winnerGroupItem);
    }
    // id holds the ID of the failed lookup, and getResourceName converts it to its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins a fixed prefix with that name; when responder_reset_btn is absent, for
    // example, the prefix is followed by that view's resolved resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
