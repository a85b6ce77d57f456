/*
 * A text view that cuts long text to its maximum line count while keeping room at the end for a
 * separate "more" view, and shows the full text when that view is clicked. setExpandText waits for
 * the first pre-draw while the width is 0, since measuring needs it; setOriginText then measures
 * with layouts from createWorkingLayout, cuts at the end of the last allowed line and drops
 * characters until the text plus a placeholder fits. setMoreView must be called before truncating
 * text, because setOriginText shows that view.
 */
package com.dranevia.view;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

public class ExpandLongTextView extends AppCompatTextView {
  private int initWidth = 0;
  private int mMaxLines = 2;
  private String ELLIPSIS = "";
  private View moreView;
  private int expandWidth;
  /**
   * A run of "一" characters about as wide as expandWidth dp, used only while measuring;
   * setExpandWidth clears it so setOriginText rebuilds it.
   */
  private SpannableString PLACEHOLDER = null;
  private String originText;
  ViewTreeObserver.OnPreDrawListener listener;

  public ExpandLongTextView(Context context) {
    super(context);
  }

  public ExpandLongTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ExpandLongTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public void setMoreView(View moreView) {
    this.moreView = moreView;
    moreView.setVisibility(GONE);
    // Clicking the more view hides it, lifts the line limit and shows the whole original text.
    moreView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        v.setVisibility(GONE);
        setMaxLines(Integer.MAX_VALUE);
        setText(originText);
      }
    });
  }

  public void setExpandWidth(int expandWidth) {
    this.expandWidth = expandWidth;
    PLACEHOLDER = null;
  }

  private void init() {
    float width = getPaint().measureText("一");
    // Number of characters that fit in the width, truncated: 40dp at density 2 is 80px, and with a
    // 28px character this gives 2.
    int count = (int) (dp2px(getContext(), expandWidth) / width);
    StringBuilder expandedWidthStringBuilder = new StringBuilder();
    for (int i = 0; i < count; i++) {
      expandedWidthStringBuilder.append("一");
    }

    PLACEHOLDER = new SpannableString(expandedWidthStringBuilder.toString());
  }

  @Override
  public void setMaxLines(int maxLines) {
    mMaxLines = maxLines;
    super.setMaxLines(maxLines);
  }

  public void setExpandText(String text) {
    if (getWidth() == 0) {
      this.listener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
          getViewTreeObserver().removeOnPreDrawListener(this);
          Log.d("onPreDraw", "onPreDraw");
          setOriginText(text);
          // Returning false cancels this drawing pass; the text set just above is drawn in a later
          // one.
          return false;
        }
      };
      getViewTreeObserver().addOnPreDrawListener(this.listener);
    } else {
      setOriginText(text);
    }
  }

  private void setOriginText(String originText) {
    Log.d("setOriginText", "setOriginText" + this.getWidth() + "--" + this.PLACEHOLDER);
    if (PLACEHOLDER == null) {
      init();
    }
    this.originText = originText;
    int targetLines = getMaxLines();

    Layout layout = null;
    boolean trimmed = false;
    String newText = originText;
    // getMaxLines returns -1 when no line limit is set, and the text is then shown untrimmed.
    if(targetLines != -1) {
      layout = createWorkingLayout(newText);
      if (layout.getLineCount() > targetLines) {
        moreView.setVisibility(VISIBLE);
        trimmed = true;
        // getLineEnd of the last allowed line is the character offset where that line ends, so
        // with 2 max lines it is the end of line index 1.
        newText = originText.substring(0,layout.getLineEnd(targetLines - 1)).trim();
        layout = createWorkingLayout(originText.substring(0,layout.getLineEnd(targetLines - 1)).trim() + ELLIPSIS + PLACEHOLDER);
        // 逐字截短，直到文本加占位符能放进最大行数
        while (layout.getLineCount() > targetLines) {
          // Each pass drops one character and measures again; an empty string stops the loop even
          // if it still overflows.
          int lastSpace = newText.length() - 1;
          if (lastSpace == -1) {
            break;
          }
          newText = newText.substring(0, lastSpace);
          layout = createWorkingLayout(newText + ELLIPSIS + PLACEHOLDER);
        }
        newText += ELLIPSIS;
      }
    }
    Log.d("workingText",newText);
    this.setText(newText);
    if (trimmed) {
      append(ELLIPSIS);
      setMovementMethod(LinkMovementMethod.getInstance());
    }
  }

  /**
   * Width is the view width minus horizontal padding; API 23 and up use the builder with the
   * view's line spacing, high-quality breaking and full hyphenation, older versions use the
   * constructor with a fixed 1.0 multiplier.
   */
  private Layout createWorkingLayout(String workingText) {

    Layout layout = null;
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      StaticLayout.Builder builder = StaticLayout.Builder.obtain(workingText, 0, workingText.length(),
        getPaint(),
        getWidth() - getPaddingLeft() - getPaddingRight());
      builder.setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier());
      builder.setAlignment(Layout.Alignment.ALIGN_NORMAL);
      builder.setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY);
      builder.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL);
      layout = builder.build();
    }else {
      layout = new StaticLayout(workingText, getPaint(),
        getWidth() - getPaddingLeft() - getPaddingRight(),
        Layout.Alignment.ALIGN_NORMAL, 1.0f, getLineSpacingExtra(), true);
    }

    return layout;

  }

  /**
   * Converts dp to pixels with the display density, truncating any fraction.
   */
  public static int dp2px(Context context, float dp) {
    return (int) TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP, dp,
      context.getResources().getDisplayMetrics());
  }

}
