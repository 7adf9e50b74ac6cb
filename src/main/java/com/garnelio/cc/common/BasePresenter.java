package com.garnelio.cc.common;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds the attached view and the presenter's Rx subscriptions; detachView drops the view and
 * unsubscribes, so no late reply reaches a view that is gone.
 */
public class BasePresenter<V extends MvpView> implements Presenter<V> {
    private V mvpView;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void attachView(V mvpView) {
        this.mvpView = mvpView;
    }

    @Override
    public void detachView() {
        mvpView = null;
        // Once a CompositeSubscription is unsubscribed, it unsubscribes anything added later at
        // once, so calls made after detach are dropped.
        subscriptions.unsubscribe();
    }

    /**
     * Check this before using getMvpView, which returns null after detachView.
     */
    public boolean isViewAttached() {
        return mvpView != null;
    }

    public V getMvpView() {
        return mvpView;
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }
}
