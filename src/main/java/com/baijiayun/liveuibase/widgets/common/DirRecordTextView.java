/*
 * Shows a list of names on one line as "a / b / c", with each name cut to eight characters plus
 * "..." and the last name coloured in the product colour. updateItems hides the view by scaling Y
 * to zero and sets the full text. onDraw then checks whether the layout has collapsed to a single
 * visible character. If it has, onDraw drops the oldest shown item behind a leading "..." and
 * redraws, and it restores the scale once the check passes. onTouchEvent maps a tap's x position
 * back onto the shown items from right to left and reports the tapped item's index in mItems to
 * the listener.
 */
package com.baijiayun.liveuibase.widgets.common;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.baijiayun.liveuibase.R;

import java.util.ArrayList;
import java.util.List;

public class DirRecordTextView extends AppCompatTextView {

  public interface IOnItemClickListener {
    void onItemClick(int index);
  }

  private String dividerString = " / ";
  private List<String> mItems = new ArrayList<>();
  private IOnItemClickListener mOnItemClickListener;
  /**
   * This is the number of trailing items shown. When it equals mItems.size(), every item is shown
   * and there is no leading "...".
   */
  private int showSize = 0;
  private final static int maxLengthPerItem = 8;

  public DirRecordTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setSingleLine(true);
    setEllipsize(TextUtils.TruncateAt.END);
  }


  /**
   * 修复TextView只展示一个字符的bug
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    Layout layout = getLayout();
    if (layout == null) {
      return;
    }
    // 说明只显示了一个字符，则不处理
    if (getText().length() < 2) {
      setScaleY(1);
      return;
    }

    // Each pass removes one more leading item and calls invalidate, so onDraw repeats this check
    // on the shorter text.
    if (layout.getSecondaryHorizontal(getText().length() - 1) == layout.getPrimaryHorizontal(getText().length() - 2)) {
      // 此时绘制出了问题，只展示了一个字符。
      showSize--;
      setText(generateShowText());
      invalidate();
    } else {
      setScaleY(1);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      Layout layout = getLayout();
      if (layout == null) {
        return false;
      }

      int textLength = getText().length();
      // 从展示的item从后往前遍历
      for (int itemIndex = mItems.size() - 1; itemIndex >= mItems.size() - showSize; itemIndex--) {
        double end = layout.getSecondaryHorizontal(textLength);
        int startIndex = textLength - getNeedShowItem(mItems.get(itemIndex)).length();
        double start;

        if (startIndex < 0) {// 头部剩余的可能不足以展示一个文件名
          start = 0;
        } else {
          start = layout.getPrimaryHorizontal(startIndex);
        }

        if (event.getX() >= start && event.getX() <= end) {
          // 点击了当前item，将位置取出
          if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(itemIndex);
          }
          break;
        }

        // For example, items "a" and "bb" give the text "a / bb" of length 6. The first pass
        // covers offsets 4–6, and then textLength drops by 2 + 3 to 1, which is the end of "a".
        textLength -= getNeedShowItem(mItems.get(itemIndex)).length() + dividerString.length();

        if (textLength < 0) {
          // 已经遍历到第一个文件名，退出
          break;
        }
      }
    }
    performClick();
    return true;
  }

  public void updateItems(List<String> items) {
    // A Y scale of zero hides the first draw until onDraw has checked the layout and set the scale
    // back to 1.
    setScaleY(0);
    // The list is copied, so later changes to the caller's list do not shift the indices that
    // onTouchEvent reports.
    mItems = new ArrayList<>(items);
    showSize = mItems.size();
    setText(generateShowText());
  }

  public void setOnItemClickListener(IOnItemClickListener listener) {
    mOnItemClickListener = listener;
  }

  private SpannableString generateShowText() {
    // A showSize above the item count, or an empty list, gives empty text.
    if (showSize > mItems.size() || mItems.size() == 0) {
      return new SpannableString("");
    }

    StringBuilder sb = new StringBuilder();
    if (mItems.size() == showSize) {
      sb.append(getNeedShowItem(mItems.get(0)));
      for (int i = 1; i < mItems.size(); i++) {
        sb.append(dividerString);
        sb.append(getNeedShowItem(mItems.get(i)));
      }
    } else {
      // Hidden leading items are replaced by "...". For example, items a, b and c with showSize 2
      // give "... / b / c".
      sb.append("...");
      for (int i = mItems.size() - showSize; i < mItems.size(); i++) {
        sb.append(dividerString);
        sb.append(getNeedShowItem(mItems.get(i)));
      }
    }

    SpannableString ss = new SpannableString(sb);

    // Only the last item is coloured, and its span starts at its shortened length counted back
    // from the end of the text.
    if (showSize > 0) {
      ss.setSpan(
          new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.base_theme_live_product)),
          sb.length() - getNeedShowItem(mItems.get(mItems.size() - 1)).length(),
          sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    return ss;
  }

  private String getNeedShowItem(String item) {
    // For example, "abcdefghij" (10 characters) becomes "abcdefgh...". Names of eight characters
    // or fewer, and null, are returned unchanged.
    if (item != null && item.length() > maxLengthPerItem) {
      return item.substring(0, maxLengthPerItem) + "...";
    }
    return item;
  }
}
