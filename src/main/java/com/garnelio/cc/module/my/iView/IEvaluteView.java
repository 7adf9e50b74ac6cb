/*
 * Review form view that supplies the store id and the payment bill id.
 */
package com.garnelio.cc.module.my.iView;

import com.garnelio.cc.common.MvpView;

public interface IEvaluteView extends MvpView {
    String getStoreId();

    String getPayBillId();

    void toFinish();
}
