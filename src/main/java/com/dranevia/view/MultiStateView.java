/*
 * Contract for screens that switch among no-login, no-data, content, loading, error and no-network
 * states.
 */
package com.dranevia.view;

import com.dranevia.base.BaseView;

public interface MultiStateView extends BaseView {

  void showNoLogin();

  void showNoDataView();

  void showContentView();

  void showLoadView();

  void showErrorDataView();

  void showNoNetWorkView();

}
