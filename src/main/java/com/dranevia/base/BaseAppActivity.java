/*
 * Base screen with a shared title bar and back button. onCreate sets the shell layout, puts the
 * subclass layout into its content area, then calls initView, registerListener and processLogic in
 * that order, so views exist before listeners are set and data is loaded. The back key and the
 * title bar's back button both go through onBackPressedSupport, which subclasses override to
 * change back handling.
 */
package com.dranevia.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dranevia.R;

/**
 * 带标题栏的页面：内容布局放在标题栏下方，依次调用 initView、registerListener、processLogic
 */
public abstract class BaseAppActivity extends AppCompatActivity {

    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_app_activity);
        titleTv = findViewById(R.id.base_title);
        findViewById(R.id.base_back).setOnClickListener(v -> onBackPressed());
        // Attaches the subclass layout inside base_content. titleTv is already found at this
        // point, so initView can call setPageTitle.
        getLayoutInflater().inflate(bindContentViewLayoutId(), findViewById(R.id.base_content), true);
        initView(savedInstanceState);
        registerListener();
        processLogic(savedInstanceState);
    }

    protected abstract int bindContentViewLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void processLogic(Bundle savedInstanceState);

    protected abstract void registerListener();

    public void setPageTitle(int titleRes) {
        titleTv.setText(titleRes);
    }

    public void setPageTitle(String title) {
        titleTv.setText(title);
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /**
     * 返回键和标题栏返回按钮的处理，默认关闭页面
     */
    public void onBackPressedSupport() {
        super.onBackPressed();
    }

    /**
     * 不经过子类重写的按键分发
     */
    public boolean superDispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }
}
