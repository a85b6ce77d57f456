/*
 * Bottom-anchored text input for the drawing text tool. Each edit is streamed to the router on
 * DrawTextSend as a map with the keys beforeText and afterText. The keyboard is shown when the
 * view attaches and hidden when it detaches or after send. The send button publishes the same map
 * plus end set to true, then clears the field. setEditText changes the text without letting the
 * watcher publish, so programmatic changes are not reported as edits.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

import java.util.HashMap;
import java.util.Map;

public class TextEditWindow extends ToolbarBaseWindow {

    private EditText editText;

    /**
     * Text as it was before the latest edit; set in beforeTextChanged and read by both publish
     * paths.
     */
    private String beforeText;
    private TextWatcher textWatcher;

    public TextEditWindow(Context context) {
        super(context);
        init();
    }

    @Override
    protected View onCreateView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.bjy_group_window_text_edit, null);
        // Full width and content height, pinned to the bottom of the parent FrameLayout.
        ViewGroup.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((FrameLayout.LayoutParams) params).gravity = Gravity.BOTTOM;
        view.setLayoutParams(params);
        return view;
    }

    private void init() {

        editText = (EditText) $.id(R.id.window_message_send_et).view();
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The field is made focusable and focused first, so the delayed showSoftInput has
                // a focused target.
                $.id(R.id.window_message_send_et).view().setFocusable(true);
                $.id(R.id.window_message_send_et).view().setFocusableInTouchMode(true);
                $.id(R.id.window_message_send_et).view().requestFocus();
                // The keyboard request is posted to run 100 ms later on the attached view instead
                // of inside the attach callback.
                v.postDelayed(() -> {
                    InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (manager == null) {
                        return;
                    }
                    manager.showSoftInput($.id(R.id.window_message_send_et).view(), 0);
                }, 100);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (context == null) {
                    return;
                }
                InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager == null) {
                    return;
                }
                // Hides the keyboard only when an input method is active.
                if (manager.isActive())
                    manager.hideSoftInputFromWindow($.id(R.id.window_message_send_et).view().getWindowToken(), 0);
            }
        });


        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing b after a publishes beforeText a and afterText ab. Every change
                // to the field sends one event.
                Map<String, String> map = new HashMap<>();
                map.put("beforeText", beforeText);
                map.put("afterText", editText.getEditableText().toString());
                iRouter.getSubjectByKey(EventKey.DrawTextSend).onNext(map);
            }
        };
        editText.addTextChangedListener(textWatcher);

        $.id(R.id.window_message_send_btn).clicked(v -> {
            Map<String, String> map = new HashMap<>();
            map.put("beforeText", beforeText);
            map.put("afterText", editText.getEditableText().toString());
            // The end flag marks the final value of this editing session.
            map.put("end", "true");
            iRouter.getSubjectByKey(EventKey.DrawTextSend).onNext(map);
            // Clears the field through setEditText, so the clearing itself is not published.
            setEditText("");
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager == null) {
                return;
            }
            if (manager.isActive())
                manager.hideSoftInputFromWindow($.id(R.id.window_message_send_et).view().getWindowToken(), 0);
        });
    }

    public void setEditText(String text) {
        // The watcher is removed before setText and added back afterwards, so no DrawTextSend
        // event is sent. The cursor is then moved to the end of the new text.
        editText.removeTextChangedListener(textWatcher);
        editText.setText(text);
        editText.setSelection(editText.getText().length());
        editText.addTextChangedListener(textWatcher);
    }
}
