package com.baijiayun.live.ui.base;

/**
 * 大班课弹窗基类，与 liveuibase 的弹窗基类一致
 */
public abstract class BaseDialogFragment extends com.baijiayun.liveuibase.base.BaseDialogFragment {
}
