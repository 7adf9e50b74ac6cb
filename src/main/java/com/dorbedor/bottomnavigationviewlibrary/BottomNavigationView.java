package com.dorbedor.bottomnavigationviewlibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal-width tabs, each an icon over a title. Selecting a different tab shows its active
 * icon and colour and tells the listener; no tab is selected at first, so the first selectTab
 * always notifies.
 */
public class BottomNavigationView extends LinearLayout {
    private static final int INACTIVE_COLOR = 0xFF8A8A8A;
    private final List<BottomNavigationItem> items = new ArrayList<>();
    private int activeColor = Color.WHITE;
    private boolean coloredBackground = true;
    /**
     * Index of the selected tab, or -1 while none is selected.
     */
    private int currentItem = -1;
    private OnBottomNavigationItemClickListener listener;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTab(BottomNavigationItem item) {
        // Taken before the add, so it is this tab's position in both items and the child views;
        // selectTab relies on child i matching items.get(i), so the view must hold no other
        // children.
        final int index = items.size();
        items.add(item);
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(item.getImageResource());
        TextView title = new TextView(getContext());
        title.setText(item.getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextColor(INACTIVE_COLOR);
        // The icon must be child 0 and the title child 1, because selectTab finds them by those
        // positions.
        tab.addView(icon);
        tab.addView(title);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);
            }
        });
        // A width of 0 with weight 1 gives every tab an equal share of the row.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Colour of the selected title when the bar has no coloured background.
     */
    public void setItemActiveColorWithoutColoredBackground(int color) {
        // This only applies from the next selectTab call; colours already shown stay as they are.
        activeColor = color;
    }

    /**
     * When true the bar takes the selected item's colour and the selected title is white.
     */
    public void isColoredBackground(boolean coloredBackground) {
        this.coloredBackground = coloredBackground;
    }

    public void setOnBottomNavigationItemClickListener(OnBottomNavigationItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The index must be a valid tab position; with a coloured background, items.get(index) throws
     * for any other value.
     */
    public void selectTab(int index) {
        // Selecting the current tab again changes nothing and does not notify the listener.
        if (index == currentItem) {
            return;
        }
        currentItem = index;
        for (int i = 0; i < items.size(); i++) {
            boolean selected = i == index;
            LinearLayout tab = (LinearLayout) getChildAt(i);
            ((ImageView) tab.getChildAt(0)).setImageResource(selected
                    ? items.get(i).getImageResourceActive() : items.get(i).getImageResource());
            ((TextView) tab.getChildAt(1)).setTextColor(!selected ? INACTIVE_COLOR
                    : coloredBackground ? Color.WHITE : activeColor);
        }
        // With the coloured background off, the bar keeps whatever background it already had.
        if (coloredBackground) {
            setBackgroundColor(items.get(index).getColor());
        }
        if (listener != null) {
            listener.onNavigationItemClick(index);
        }
    }
}
