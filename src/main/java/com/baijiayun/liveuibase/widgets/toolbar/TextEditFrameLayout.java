/*
 * Wraps an inflated text-entry view and reports edits to a listener as string maps. Each change
 * sends beforeText and afterText, and the send button sends the same keys plus end set to "true".
 * Text set by code goes through setEditText, which removes the watcher so the change is not
 * reported. While the view is off the window, that text waits in pendingText until the next
 * attach. Attaching focuses the field, applies pending text, moves the cursor to the end and opens
 * the keyboard; detaching hides it.
 */
package com.baijiayun.liveuibase.widgets.toolbar;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;

import java.util.HashMap;

public class TextEditFrameLayout {
    public interface IOnTextChangeListener {
        public void OnTextChange(HashMap<String, String> hashMapInfo);
    }

    private View view;
    private EditText editText;
    /**
     * Text before the latest edit; beforeTextChanged refreshes it, and setEditText resets it so
     * the next report starts from the text set by code.
     */
    private String beforeText = "";
    /**
     * Null when nothing is waiting for the next attach.
     */
    private String pendingText;
    private TextWatcher textWatcher;

    public TextEditFrameLayout(Context context, IOnTextChangeListener onTextChangeListener) {
        view = LayoutInflater.from(context).inflate(R.layout.uibase_text_edit_layout, null);
        editText = view.findViewById(R.id.base_message_send_et);
        view.findViewById(R.id.base_message_send_btn).setOnClickListener(v -> {
            HashMap<String, String> hashMapInfo = new HashMap<String, String>();
            hashMapInfo.put("beforeText", beforeText);
            hashMapInfo.put("afterText", editText.getEditableText().toString());
            // Only the final submission carries the end key; ordinary change reports omit it.
            hashMapInfo.put("end", "true");
            if (onTextChangeListener != null) {
                onTextChangeListener.OnTextChange(hashMapInfo);
            }
            // Clears without a report, so the listener sees no extra change for the clearing
            // itself.
            setEditText("");
            DisplayUtils.hideKeyboard(v);
        });

        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                // Removing first keeps the watcher registered once, since the constructor also
                // adds it, and keeps the pending text below from being reported.
                editText.removeTextChangedListener(textWatcher);
                if (pendingText != null) {
                    editText.setText(pendingText);
                    pendingText = null;
                }
                editText.setSelection(editText.getText().length());
                editText.addTextChangedListener(textWatcher);
                editText.setSelection(editText.getText().length());
                DisplayUtils.showInputMethod(context);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (context == null) {
                    return;
                }
                DisplayUtils.hideKeyboard(v);
            }
        });
        // Assigned after the attach listener is registered, but the freshly inflated view cannot
        // attach before the constructor returns, so the listener always sees it set.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the full text before each edit so afterTextChanged can report an old and
                // new pair.
                beforeText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                HashMap<String, String> hashMapInfo = new HashMap<String, String>();
                hashMapInfo.put("beforeText", beforeText);
                hashMapInfo.put("afterText", editText.getEditableText().toString());
                if (onTextChangeListener != null) {
                    onTextChangeListener.OnTextChange(hashMapInfo);
                }
            }
        };
        editText.addTextChangedListener(textWatcher);

    }

    /**
     * Silent set: when attached, the text changes without a report; when detached, the text is
     * stored, and it is shown on the next attach.
     */
    public void setEditText(String string) {
        if (editText.isAttachedToWindow()) {
            editText.removeTextChangedListener(textWatcher);
            editText.setText(string);
            editText.setSelection(editText.getText().length());
            editText.addTextChangedListener(textWatcher);
        } else {
            pendingText = string;
        }
        // Example: setEditText("hi"), then the user types "!", and the report carries beforeText
        // "hi" and afterText "hi!".
        beforeText = string;
    }


    public View getView() {
        return view;
    }
}
