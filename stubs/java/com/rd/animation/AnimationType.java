// Stands in for PageIndicatorView's AnimationType: only the value the app uses.
package com.rd.animation;

public enum AnimationType {
    SLIDE
}
