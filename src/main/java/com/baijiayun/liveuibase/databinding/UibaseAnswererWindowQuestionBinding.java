/*
 * Binds the uibase_answerer_window_question layout, the largest of these forms. It holds two
 * EditText fields (etCountdown, etRemark), add and subtract image views, judgement and options
 * containers, a Switch with its label tvShowAnswer, four StateTextView controls and a remark count
 * text. inflate creates the tree and passes it to bind. bind resolves all thirteen children in a
 * fixed order and builds the binding only when every one is present. The first absent id ends the
 * search and is reported by resource name in a NullPointerException.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.common.StateTextView;

/**
 * The ids iv_add, iv_sub and ll_options_container also appear in uibase_answerer_layout_options.
 * Each bind searches only within its own root, so sharing ids across layouts does not cause a
 * clash.
 */
public final class UibaseAnswererWindowQuestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etCountdown;

  @NonNull
  public final EditText etRemark;

  @NonNull
  public final AppCompatImageView ivAdd;

  @NonNull
  public final AppCompatImageView ivSub;

  @NonNull
  public final LinearLayout llJudgementContainer;

  @NonNull
  public final LinearLayout llOptionsContainer;

  /**
   * Declared as the framework Switch, so the layout must use android.widget.Switch or a subclass
   * of it for the cast in bind to pass.
   */
  @NonNull
  public final Switch swShowAnswer;

  @NonNull
  public final StateTextView tvJudgement;

  @NonNull
  public final StateTextView tvOptions;

  @NonNull
  public final StateTextView tvPublish;

  @NonNull
  public final TextView tvRemarkCount;

  @NonNull
  public final StateTextView tvReset;

  @NonNull
  public final TextView tvShowAnswer;

  /**
   * Thirteen children plus the root are passed by position. This parameter order must match the
   * call at the end of bind: several parameters share a type, so a swap would still compile and
   * bind the wrong views without any error.
   */
  private UibaseAnswererWindowQuestionBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etCountdown, @NonNull EditText etRemark,
      @NonNull AppCompatImageView ivAdd, @NonNull AppCompatImageView ivSub,
      @NonNull LinearLayout llJudgementContainer, @NonNull LinearLayout llOptionsContainer,
      @NonNull Switch swShowAnswer, @NonNull StateTextView tvJudgement,
      @NonNull StateTextView tvOptions, @NonNull StateTextView tvPublish,
      @NonNull TextView tvRemarkCount, @NonNull StateTextView tvReset,
      @NonNull TextView tvShowAnswer) {
    this.rootView = rootView;
    this.etCountdown = etCountdown;
    this.etRemark = etRemark;
    this.ivAdd = ivAdd;
    this.ivSub = ivSub;
    this.llJudgementContainer = llJudgementContainer;
    this.llOptionsContainer = llOptionsContainer;
    this.swShowAnswer = swShowAnswer;
    this.tvJudgement = tvJudgement;
    this.tvOptions = tvOptions;
    this.tvPublish = tvPublish;
    this.tvRemarkCount = tvRemarkCount;
    this.tvReset = tvReset;
    this.tvShowAnswer = tvShowAnswer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswererWindowQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent, and the root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererWindowQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so the view handed to bind is the layout root. When
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.uibase_answerer_window_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererWindowQuestionBinding bind(@NonNull View rootView) {
    // The id of the first missing view is kept for the exception message.
    int id;
    missingId: {
      id = R.id.et_countdown;
      // Each lookup is cast to its declared class. A view with the right id but the wrong class
      // throws ClassCastException rather than the missing-view error.
      EditText etCountdown = (EditText) rootView.findViewById(id);
      if (etCountdown == null) {
        break missingId;
      }

      id = R.id.et_remark;
      EditText etRemark = (EditText) rootView.findViewById(id);
      if (etRemark == null) {
        break missingId;
      }

      id = R.id.iv_add;
      AppCompatImageView ivAdd = (AppCompatImageView) rootView.findViewById(id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_sub;
      AppCompatImageView ivSub = (AppCompatImageView) rootView.findViewById(id);
      if (ivSub == null) {
        break missingId;
      }

      id = R.id.ll_judgement_container;
      LinearLayout llJudgementContainer = (LinearLayout) rootView.findViewById(id);
      if (llJudgementContainer == null) {
        break missingId;
      }

      id = R.id.ll_options_container;
      LinearLayout llOptionsContainer = (LinearLayout) rootView.findViewById(id);
      if (llOptionsContainer == null) {
        break missingId;
      }

      id = R.id.sw_show_answer;
      Switch swShowAnswer = (Switch) rootView.findViewById(id);
      if (swShowAnswer == null) {
        break missingId;
      }

      id = R.id.tv_judgement;
      // tvJudgement, tvOptions, tvPublish and tvReset are all StateTextView; tvRemarkCount and
      // tvShowAnswer are plain TextView.
      StateTextView tvJudgement = (StateTextView) rootView.findViewById(id);
      if (tvJudgement == null) {
        break missingId;
      }

      id = R.id.tv_options;
      StateTextView tvOptions = (StateTextView) rootView.findViewById(id);
      if (tvOptions == null) {
        break missingId;
      }

      id = R.id.tv_publish;
      StateTextView tvPublish = (StateTextView) rootView.findViewById(id);
      if (tvPublish == null) {
        break missingId;
      }

      id = R.id.tv_remark_count;
      TextView tvRemarkCount = (TextView) rootView.findViewById(id);
      if (tvRemarkCount == null) {
        break missingId;
      }

      id = R.id.tv_reset;
      StateTextView tvReset = (StateTextView) rootView.findViewById(id);
      if (tvReset == null) {
        break missingId;
      }

      id = R.id.tv_show_answer;
      TextView tvShowAnswer = (TextView) rootView.findViewById(id);
      if (tvShowAnswer == null) {
        break missingId;
      }

      // The root must be a LinearLayout, and the arguments follow the constructor's parameter
      // order.
      return new UibaseAnswererWindowQuestionBinding((LinearLayout) rootView, etCountdown, etRemark,
          ivAdd, ivSub, llJudgementContainer, llOptionsContainer, swShowAnswer, tvJudgement,
          tvOptions, tvPublish, tvRemarkCount, tvReset, tvShowAnswer);
    }
    // id still holds the value assigned just before the failed check. For example, if
    // sw_show_answer is the first absent view, the message names it even when later views are also
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
