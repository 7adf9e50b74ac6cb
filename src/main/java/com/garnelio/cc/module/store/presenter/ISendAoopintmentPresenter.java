package com.garnelio.cc.module.store.presenter;

public interface ISendAoopintmentPresenter {
    void sendAppoint();
}
