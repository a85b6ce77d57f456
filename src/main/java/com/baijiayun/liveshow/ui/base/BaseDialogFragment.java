package com.baijiayun.liveshow.ui.base;

/**
 * 直播带货弹窗基类，与 liveuibase 的弹窗基类一致
 */
public abstract class BaseDialogFragment extends com.baijiayun.liveuibase.base.BaseDialogFragment {
}
