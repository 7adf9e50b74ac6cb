/*
 * Supplies the time, remark and store id for an appointment request, and is told when it succeeds.
 */
package com.garnelio.cc.module.store.iView;

import com.garnelio.cc.common.MvpView;

public interface ISendAppoinmentView extends MvpView {
    String getTime();
    String getRemark();
    String getStoreId();

    void success();

}
