package com.dorbedor.bottomnavigationviewlibrary;

/**
 * One tab: its title, its background colour (used with a coloured background) and the icons
 * shown when it is selected and when it is not.
 */
public class BottomNavigationItem {
    private final String title;
    private final int color;
    /**
     * Drawable resource id of the selected-state icon; imageResource is the icon shown otherwise.
     */
    private final int imageResourceActive;
    private final int imageResource;

    /**
     * All fields are final, so an item cannot change after it is added; addTab reads its title and
     * inactive icon only once.
     */
    public BottomNavigationItem(String title, int color, int imageResourceActive, int imageResource) {
        this.title = title;
        this.color = color;
        this.imageResourceActive = imageResourceActive;
        this.imageResource = imageResource;
    }

    public String getTitle() {
        return title;
    }

    public int getColor() {
        return color;
    }

    public int getImageResourceActive() {
        return imageResourceActive;
    }

    public int getImageResource() {
        return imageResource;
    }
}
