/*
 * Scan history view: shows a page of records with the page count, and has a deletion callback.
 */
package com.garnelio.cc.module.my.iView;

import com.garnelio.cc.common.MvpView;
import com.garnelio.cc.module.store.model.HistoryModel;

import java.util.List;

public interface IHistoryView extends MvpView {
    void updateHistory(List<HistoryModel> historyList, int pageCount);

    void deleteItem();
}
