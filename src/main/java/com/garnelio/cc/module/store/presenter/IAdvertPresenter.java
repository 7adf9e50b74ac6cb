package com.garnelio.cc.module.store.presenter;

public interface IAdvertPresenter {
    void getAdvertDetail(String id);

    void getAdvertBean(String id);

    void commitQuestion(String answer, String questionAnswerId);

    void isRead(String id);
}
