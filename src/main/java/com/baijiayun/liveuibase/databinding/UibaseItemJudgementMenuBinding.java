/*
 * Wraps the uibase_item_judgement_menu layout, whose root is itself a single TextView, so the
 * binding has no child fields and getRoot is the only view it exposes.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseItemJudgementMenuBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private UibaseItemJudgementMenuBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseItemJudgementMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseItemJudgementMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done with addView rather than by the inflater, and a null parent with
    // attachToParent true throws there.
    View root = inflater.inflate(R.layout.uibase_item_judgement_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseItemJudgementMenuBinding bind(@NonNull View rootView) {
    // With no child lookups, this explicit null check is the only validation; the cast below then
    // requires the view to be a TextView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new UibaseItemJudgementMenuBinding((TextView) rootView);
  }
}
