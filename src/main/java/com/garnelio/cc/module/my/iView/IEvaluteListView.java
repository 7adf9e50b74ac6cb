/*
 * Review list view that receives one page of the user's reviews and the page count.
 */
package com.garnelio.cc.module.my.iView;

import com.garnelio.cc.common.MvpView;
import com.garnelio.cc.module.my.model.EvaluteListModel;

import java.util.List;

public interface IEvaluteListView extends MvpView {
    void updateList(List<EvaluteListModel> evaluteList, int pageCount);
}
