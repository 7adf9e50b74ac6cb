/*
 * View contract for the appointment list, which receives one page of records and the page count.
 */
package com.garnelio.cc.module.my.iView;

import com.garnelio.cc.common.MvpView;
import com.garnelio.cc.module.my.model.AppointmengModel;

import java.util.List;

public interface IAppointmentView extends MvpView {
    void updateList(List<AppointmengModel> models, int pageCount);
}
