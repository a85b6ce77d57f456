/*
 * Binds the answer display layout, a LinearLayout root holding an inner LinearLayout and two text
 * views, to final fields. inflate creates the view tree from the layout resource and passes it to
 * bind. bind checks the container, the no-answer text and the standard-answer text in that order.
 * If one is missing, it throws a NullPointerException whose message ends with that view's resource
 * name.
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

public final class UibaseAnswerShowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llAnswerContainer;

  @NonNull
  public final TextView tvNoAnswer;

  @NonNull
  public final TextView tvStandardAnswer;

  private UibaseAnswerShowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llAnswerContainer, @NonNull TextView tvNoAnswer,
      @NonNull TextView tvStandardAnswer) {
    this.rootView = rootView;
    this.llAnswerContainer = llAnswerContainer;
    this.tvNoAnswer = tvNoAnswer;
    this.tvStandardAnswer = tvStandardAnswer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswerShowBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attaching. The caller places getRoot() into a
    // container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswerShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout parameters only. The view is attached by the addView below when
    // attachToParent is true, and that call throws if parent is null.
    View root = inflater.inflate(R.layout.uibase_answer_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswerShowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root's own ID is never looked up, only these three children inside it, which
      // findViewById finds at any depth.
      id = R.id.ll_answer_container;
      LinearLayout llAnswerContainer = rootView.findViewById(id);
      if (llAnswerContainer == null) {
        break missingId;
      }

      id = R.id.tv_no_answer;
      TextView tvNoAnswer = rootView.findViewById(id);
      if (tvNoAnswer == null) {
        break missingId;
      }

      id = R.id.tv_standard_answer;
      TextView tvStandardAnswer = rootView.findViewById(id);
      if (tvStandardAnswer == null) {
        break missingId;
      }

      // Reached with all three children non-null. The cast requires the root itself to be a
      // LinearLayout, or a ClassCastException follows.
      return new UibaseAnswerShowBinding((LinearLayout) rootView, llAnswerContainer, tvNoAnswer,
          tvStandardAnswer);
    }
    // id is the ID whose lookup broke out of the block. Its name turns a bare number into a
    // readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
