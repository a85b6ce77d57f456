/*
 * Infers soft-keyboard opening and closing from changes in an activity's visible window height,
 * and covers the focused text field with a transparent popup while the keyboard is up. setListener
 * stores the activity and registers a global layout listener that compares each visible height
 * with the last recorded one. A change of more than 200 px marks the keyboard as rising or
 * falling. The popup is shown or dismissed only on a later layout, once the height has stopped
 * changing. All state is static and shared by every registered listener.
 */
package com.baijiayun.livecore.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

public class KeyBoardAutoHideUtil {
    private static WeakReference<Activity> mActivityWeakReference;
    private static int rootViewVisibleHeight;
    private static WeakReference<ShelterPopupWindow> shelterPopupWindow;
    /**
     * hold means no pending transition; rising or falling is set on a large height change and
     * consumed on the next stable layout.
     */
    private static KeyBoardState keyBoardState = KeyBoardState.hold;

    public static void setListener(WeakReference<Activity> activityWeakReference) {
        KeyBoardAutoHideUtil.mActivityWeakReference = activityWeakReference;
        // Each call adds another layout listener; none is removed here.
        init();
    }

    private static void init() {
        if (mActivityWeakReference == null || mActivityWeakReference.get() == null)
            return;
        final View decorView = mActivityWeakReference.get().getWindow().getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        // Baseline height taken at registration; later layouts compare against it.
        rootViewVisibleHeight = rect.height();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            final Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            //r的数值是可见区域，包含状态栏的高度，所以如果用做软键盘的计算的话，还要将状态栏的高度考虑进去
            //得到屏幕在竖直方向的长度
            int currentVisibleHeight = r.height();
            //如果是第一次进来，默认赋值第一次的高度
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = currentVisibleHeight;
                return;
            }
            // An unchanged height means the resize has settled, so the pending transition is
            // applied once and the state returns to hold.
            if (rootViewVisibleHeight == currentVisibleHeight) {
                if (keyBoardState != KeyBoardState.hold) {
                    if (keyBoardState == KeyBoardState.rising) {
                        View v = mActivityWeakReference.get().getCurrentFocus();
                        if (v instanceof EditText) {
                            showShelter(v);
                        }
                    } else if (keyBoardState == KeyBoardState.falling) {
                        if (shelterPopupWindow != null && shelterPopupWindow.get() != null) {
                            shelterPopupWindow.get().dismiss();
                            shelterPopupWindow = null;
                        }
                    }
                    keyBoardState = KeyBoardState.hold;
                }
                return;
            }
            //如果前一次可见高度 - 这一次可见高度 是一个正数 那么说明有软键盘弹出或者权限弹出，超过200，是软键盘弹出
            if (rootViewVisibleHeight - currentVisibleHeight > 200 && mActivityWeakReference != null && mActivityWeakReference.get() != null) {
                keyBoardState = KeyBoardState.rising;
                rootViewVisibleHeight = currentVisibleHeight;
                return;
            }
            //如果是一个负数，那么说明软键盘收起
            if ((currentVisibleHeight - rootViewVisibleHeight) > 200) {
                keyBoardState = KeyBoardState.falling;
                rootViewVisibleHeight = currentVisibleHeight;
            }
        });
    }


    private static void showShelter(View v) {
        if (shelterPopupWindow == null || shelterPopupWindow.get() == null) {
            // The popup is held only weakly, so a new one is made whenever the old one is gone.
            shelterPopupWindow = new WeakReference<>(new ShelterPopupWindow(mActivityWeakReference.get()));
        }
        shelterPopupWindow.get().showAsDropDown(v);
    }

    enum KeyBoardState {
        rising,
        hold,
        falling
    }

    static class ShelterPopupWindow extends PopupWindow {
        private View shelterView;

        private ShelterPopupWindow(Activity activity) {
            super();
            shelterView = new View(activity);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LinearLayout container = new LinearLayout(activity);
            container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            container.addView(shelterView);
            setContentView(container);
            // Not focusable, so input focus and the keyboard stay with the activity's text field;
            // outside-touchable lets the interceptor receive ACTION_OUTSIDE.
            setFocusable(false);
            setOutsideTouchable(true);
            setTouchable(true);
            initTouchInterceptor();
        }

        @Override
        public void showAsDropDown(View anchor) {
            if (anchor.getContext() == null)
                return;
            anchor.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The empty view takes the anchor's natural measured size, so the popup matches the
            // field.
            shelterView.setLayoutParams(new LinearLayout.LayoutParams(anchor.getMeasuredWidth(), anchor.getMeasuredHeight()));
            // A y offset of minus the anchor height moves the popup from below the anchor up over
            // it, e.g. a 120 px field gets offset -120.
            super.showAsDropDown(anchor, 0, -anchor.getMeasuredHeight());
        }

        @Override
        public void dismiss() {
            // Closing the cover also hides the keyboard for the focused view's window.
            if (mActivityWeakReference != null && mActivityWeakReference.get() != null && mActivityWeakReference.get().getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) mActivityWeakReference.get().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(mActivityWeakReference.get().getCurrentFocus().getWindowToken(), 0);
            }
            super.dismiss();
        }

        private void initTouchInterceptor() {
            setTouchInterceptor((v, event) -> {
                // An outside touch shows the cover again when the touched view is a text field;
                // otherwise it dismisses the cover, which also hides the keyboard.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (v instanceof EditText) {
                        showAsDropDown(v);
                    } else {
                        dismiss();
                    }
                }
                // Returning false leaves the event to the popup's normal touch handling.
                return false;
            });
        }
    }
}
