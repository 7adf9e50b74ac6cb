/*
 * Callback that receives the index of a tapped bottom navigation item.
 */
package com.dorbedor.bottomnavigationviewlibrary;

public interface OnBottomNavigationItemClickListener {
    void onNavigationItemClick(int index);
}
