/*
 * Binds the judgement-question layout for the answerer. The root is a ConstraintLayout with
 * fifteen named children: two EditTexts, a Guideline, five image views, a LinearLayout and six
 * text views. Most come in pairs marked right and wrong. bind looks them up one by one in a fixed
 * order and stores them only if every lookup succeeds. The first missing child aborts the block
 * and is reported by resource name in a NullPointerException. inflate always goes through bind, so
 * a layout that drops any of the fifteen IDs fails as soon as it is inflated.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

/**
 * Exposes each child as a public final field, so holders of a binding read views directly and
 * cannot replace them.
 */
public final class UibaseAnswererLayoutJudgementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This and etOptionWrong form the first right/wrong pair. They sit at the head of the lookup
   * order in bind, so they are checked before every other child.
   */
  @NonNull
  public final EditText etOptionRight;

  @NonNull
  public final EditText etOptionWrong;

  /**
   * A Guideline is a ConstraintLayout helper view. It is bound like the others, so its ID must
   * exist in the layout even though it shows nothing.
   */
  @NonNull
  public final Guideline guideline;

  /**
   * The right/wrong suffix pairs run through the check images, option images, count texts, option
   * texts and edit texts. Each pair is looked up right before wrong.
   */
  @NonNull
  public final AppCompatImageView ivCheckRight;

  @NonNull
  public final AppCompatImageView ivCheckWrong;

  @NonNull
  public final AppCompatImageView ivJudgementType;

  @NonNull
  public final AppCompatImageView ivOptionRight;

  @NonNull
  public final AppCompatImageView ivOptionWrong;

  @NonNull
  public final LinearLayout llJudgementType;

  @NonNull
  public final TextView tvCountRight;

  @NonNull
  public final TextView tvCountWrong;

  @NonNull
  public final TextView tvJudgementType;

  @NonNull
  public final TextView tvOptionRight;

  @NonNull
  public final TextView tvOptionWrong;

  @NonNull
  public final TextView tvSettingAnswer;

  /**
   * Private, so every instance comes from bind, which passes only non-null views.
   */
  private UibaseAnswererLayoutJudgementBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etOptionRight, @NonNull EditText etOptionWrong,
      @NonNull Guideline guideline, @NonNull AppCompatImageView ivCheckRight,
      @NonNull AppCompatImageView ivCheckWrong, @NonNull AppCompatImageView ivJudgementType,
      @NonNull AppCompatImageView ivOptionRight, @NonNull AppCompatImageView ivOptionWrong,
      @NonNull LinearLayout llJudgementType, @NonNull TextView tvCountRight,
      @NonNull TextView tvCountWrong, @NonNull TextView tvJudgementType,
      @NonNull TextView tvOptionRight, @NonNull TextView tvOptionWrong,
      @NonNull TextView tvSettingAnswer) {
    // Plain field assignments with no checks. The @NonNull guarantees rest on the lookups in bind.
    this.rootView = rootView;
    this.etOptionRight = etOptionRight;
    this.etOptionWrong = etOptionWrong;
    this.guideline = guideline;
    this.ivCheckRight = ivCheckRight;
    this.ivCheckWrong = ivCheckWrong;
    this.ivJudgementType = ivJudgementType;
    this.ivOptionRight = ivOptionRight;
    this.ivOptionWrong = ivOptionWrong;
    this.llJudgementType = llJudgementType;
    this.tvCountRight = tvCountRight;
    this.tvCountWrong = tvCountWrong;
    this.tvJudgementType = tvJudgementType;
    this.tvOptionRight = tvOptionRight;
    this.tvOptionWrong = tvOptionWrong;
    this.tvSettingAnswer = tvSettingAnswer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswererLayoutJudgementBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false. The result is a detached root without
    // container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererLayoutJudgementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters to the inflater. Adding to it is done below when
    // attachToParent is true, and then a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.uibase_answerer_layout_judgement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererLayoutJudgementBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. After a break it identifies the one view that was
    // not found.
    int id;
    // The labeled block replaces fifteen separate throw statements: any failed lookup breaks to
    // the single error path after the block.
    missingId: {
      // Lookups follow the constructor's parameter order. If both et_option_right and
      // tv_setting_answer are missing, only et_option_right is reported, because the block stops
      // at the first null.
      id = R.id.et_option_right;
      EditText etOptionRight = rootView.findViewById(id);
      if (etOptionRight == null) {
        break missingId;
      }

      id = R.id.et_option_wrong;
      EditText etOptionWrong = rootView.findViewById(id);
      if (etOptionWrong == null) {
        break missingId;
      }

      // findViewById casts to the declared type on assignment. If this ID belonged to a view other
      // than a Guideline, a ClassCastException would be thrown instead of the missing-ID error.
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.iv_check_right;
      AppCompatImageView ivCheckRight = rootView.findViewById(id);
      if (ivCheckRight == null) {
        break missingId;
      }

      id = R.id.iv_check_wrong;
      AppCompatImageView ivCheckWrong = rootView.findViewById(id);
      if (ivCheckWrong == null) {
        break missingId;
      }

      id = R.id.iv_judgement_type;
      AppCompatImageView ivJudgementType = rootView.findViewById(id);
      if (ivJudgementType == null) {
        break missingId;
      }

      id = R.id.iv_option_right;
      AppCompatImageView ivOptionRight = rootView.findViewById(id);
      if (ivOptionRight == null) {
        break missingId;
      }

      id = R.id.iv_option_wrong;
      AppCompatImageView ivOptionWrong = rootView.findViewById(id);
      if (ivOptionWrong == null) {
        break missingId;
      }

      // The only LinearLayout child. findViewById also searches nested children, so it is found
      // wherever it sits under the root.
      id = R.id.ll_judgement_type;
      LinearLayout llJudgementType = rootView.findViewById(id);
      if (llJudgementType == null) {
        break missingId;
      }

      id = R.id.tv_count_right;
      TextView tvCountRight = rootView.findViewById(id);
      if (tvCountRight == null) {
        break missingId;
      }

      id = R.id.tv_count_wrong;
      TextView tvCountWrong = rootView.findViewById(id);
      if (tvCountWrong == null) {
        break missingId;
      }

      id = R.id.tv_judgement_type;
      TextView tvJudgementType = rootView.findViewById(id);
      if (tvJudgementType == null) {
        break missingId;
      }

      id = R.id.tv_option_right;
      TextView tvOptionRight = rootView.findViewById(id);
      if (tvOptionRight == null) {
        break missingId;
      }

      id = R.id.tv_option_wrong;
      TextView tvOptionWrong = rootView.findViewById(id);
      if (tvOptionWrong == null) {
        break missingId;
      }

      // Last of the fifteen checks. Passing it means every field of the binding can be filled.
      id = R.id.tv_setting_answer;
      TextView tvSettingAnswer = rootView.findViewById(id);
      if (tvSettingAnswer == null) {
        break missingId;
      }

      // Arguments are passed in the same order as the constructor parameters. The cast requires
      // the root to be a ConstraintLayout.
      return new UibaseAnswererLayoutJudgementBinding((ConstraintLayout) rootView, etOptionRight,
          etOptionWrong, guideline, ivCheckRight, ivCheckWrong, ivJudgementType, ivOptionRight,
          ivOptionWrong, llJudgementType, tvCountRight, tvCountWrong, tvJudgementType,
          tvOptionRight, tvOptionWrong, tvSettingAnswer);
    }
    // Reached only by a break. getResourceName turns the failed ID into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
