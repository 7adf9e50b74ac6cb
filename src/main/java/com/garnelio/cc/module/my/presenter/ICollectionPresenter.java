/*
 * Contract for paged loading and deleting one entry by id and position.
 */
package com.garnelio.cc.module.my.presenter;

public interface ICollectionPresenter {
    void getCollection(int page, int rows);
    void deleteCollection(String id, int position);
}
