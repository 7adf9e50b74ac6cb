/*
 * Two submit overloads: text only, or text plus picture file paths.
 */
package com.garnelio.cc.module.my.presenter;

import java.util.List;

public interface IEvalutePresenter {

    void evalute(String avgStar, String content);

    void evalute(String avgStar, String content, List<String> path);
}
