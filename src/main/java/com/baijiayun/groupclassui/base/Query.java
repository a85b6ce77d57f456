/*
 * Fluent helper over a root view. id() looks up a child and makes it the current target, and each
 * later call acts on that target and returns the same Query. Calls made before id(), or after an
 * id that isn't found, change nothing, because every setter checks the target first; view() then
 * returns null.
 */
package com.baijiayun.groupclassui.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Query {
  private final View contentView;
  protected View view;

  /**
   * Package-private; instances come from with().
   */
  Query(View root) {
    this.contentView = root;
  }

  public View contentView() {
    return contentView;
  }

  public static Query with(View contentView){
    return new Query(contentView);
  }

  public Query id(int id) {
    // Each call replaces the target. A miss sets it to null, so the following calls become no-ops.
    view = contentView().findViewById(id);
    return this;
  }

  public<T extends View> T view() {
    // Unchecked cast, so the caller's assignment decides the type and fails there on a mismatch.
    return (T) view;
  }

  public Query image(int res) {
    if (view instanceof ImageView)
    ((ImageView)view).setImageResource(res);
    return this;
  }
  public Query visible() {
    if(view!=null) {
      view().setVisibility(View.VISIBLE);
    }
    return this;
  }

  public Query gone() {
    if(view!=null) {
      view().setVisibility(View.GONE);
    }
    return this;
  }

  public Query invisible() {
    if(view!=null) {
      view().setVisibility(View.INVISIBLE);
    }
    return this;
  }

  public Query clicked(View.OnClickListener listener) {
    if(view!=null) {
      view().setOnClickListener(listener);
    }
    return this;
  }
  public Query text(CharSequence text){
    if(view!=null && view instanceof TextView){
      ((TextView)view).setText(text);
    }
    return this;
  }
  public Query text(int res){
    if(view!=null && view instanceof TextView){
      ((TextView)view).setText(res);
    }
    return this;
  }
  public Query visibility(int visibility){
    if(view!=null){
      view.setVisibility(visibility);
    }
    return this;
  }

  public Query enable(boolean enable) {
    if(view!=null){
      view.setEnabled(enable);
    }
    return this;
  }
}
