/*
 * Collection list view: shows a page of rows with its page count and drops a row once a deletion
 * succeeds.
 */
package com.garnelio.cc.module.my.iView;

import com.garnelio.cc.common.MvpView;
import com.garnelio.cc.module.my.model.CollectionModel;

import java.util.List;

public interface ICollectionView extends MvpView {
    void refreshCollection(List<CollectionModel> collectionList, int pageCount);

    void deleteCollection(int position);
}
