/*
 * Three payment outcomes, each given the reply's ToPayModel; PayPresenter calls at most one,
 * chosen by the reply's payType.
 */
package com.garnelio.cc.module.store.iView;

import com.garnelio.cc.common.MvpView;
import com.garnelio.cc.module.store.model.ToPayModel;

public interface IPayView extends MvpView {
    void toAlipay(ToPayModel toPayModel);

    void toBean(ToPayModel toPayModel);

    void toCash(ToPayModel toPayModel);
}
