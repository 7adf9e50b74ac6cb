// Stands in for FlycoTabLayout's OnTabSelectListener: tab taps on SlidingTabLayout.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
