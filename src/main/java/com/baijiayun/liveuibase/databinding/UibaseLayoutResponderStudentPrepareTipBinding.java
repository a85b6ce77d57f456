/*
 * Binds the responder prepare-tip layout, a LinearLayout root with a single countdown TextView.
 * inflate inflates the layout, attaches it to parent only when asked, and calls bind. bind fails
 * fast with a NullPointerException naming the countdown view's ID if that view is absent;
 * otherwise it wraps the root and the view.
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

public final class UibaseLayoutResponderStudentPrepareTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView responderStudentCountingDown;

  private UibaseLayoutResponderStudentPrepareTipBinding(@NonNull LinearLayout rootView,
      @NonNull TextView responderStudentCountingDown) {
    this.rootView = rootView;
    this.responderStudentCountingDown = responderStudentCountingDown;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseLayoutResponderStudentPrepareTipBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseLayoutResponderStudentPrepareTipBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uibase_layout_responder_student_prepare_tip, parent, false);
    // When attachToParent is true the caller has to supply a non-null parent, because addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseLayoutResponderStudentPrepareTipBinding bind(@NonNull View rootView) {
    int id = R.id.responder_student_counting_down;
    TextView responderStudentCountingDown = rootView.findViewById(id);
    if (responderStudentCountingDown == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root has to be a LinearLayout for this cast to succeed; another root type raises
    // ClassCastException.
    return new UibaseLayoutResponderStudentPrepareTipBinding((LinearLayout) rootView,
        responderStudentCountingDown);
  }
}
