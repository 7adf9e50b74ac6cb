/*
 * Callbacks CommitPresenter fills with the user's bean count, an order's payment data, or a login
 * redirect.
 */
package com.garnelio.cc.module.store.iView;

import com.garnelio.cc.common.MvpView;
import com.garnelio.cc.util.QRModel.PayModel;

public interface ICommitView extends MvpView {
    void toLogin();

    void getBeanCount(int beans);

    void getOrderInfo(PayModel payModel);
}
