/*
 * Fragment base that wraps every content layout in a MultipleStatusView, so subclasses switch
 * between the loading, empty, error, no-network, not-logged-in and content states through the
 * MultiStateView methods. onCreateView builds the wrapper, inflates the subclass layout and calls
 * initView with it. onViewCreated then calls registerListener and processLogic.
 */
package com.dranevia.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dranevia.view.MultiStateView;
import com.dranevia.widget.MultipleStatusView;

/**
 * 内容外包一层状态视图（加载、无数据、出错等）的 Fragment
 */
public abstract class BaseAppFragment extends Fragment implements MultiStateView {

    protected MultipleStatusView multipleStatusView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        multipleStatusView = new MultipleStatusView(inflater.getContext());
        // Inflated with the status view as parent so it gets layout params, but not attached.
        // setContentView places it, and the wrapper, not the content, is returned as the
        // fragment's root view.
        View content = inflater.inflate(bindContentViewLayoutId(), multipleStatusView, false);
        multipleStatusView.setContentView(content);
        initView(content);
        return multipleStatusView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after initView, so listeners and data loading can rely on the views found there.
        registerListener();
        processLogic();
    }

    protected abstract int bindContentViewLayoutId();

    protected abstract void initView(View inflate);

    protected abstract void registerListener();

    protected abstract void processLogic();

    @Override
    public void showNoLogin() {
        multipleStatusView.showNoLogin();
    }

    @Override
    public void showNoDataView() {
        multipleStatusView.showEmpty();
    }

    @Override
    public void showContentView() {
        multipleStatusView.showContent();
    }

    @Override
    public void showLoadView() {
        multipleStatusView.showLoading();
    }

    @Override
    public void showErrorDataView() {
        multipleStatusView.showError();
    }

    @Override
    public void showNoNetWorkView() {
        multipleStatusView.showNoNetwork();
    }
}
