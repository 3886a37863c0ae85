package com.telvozo.pos.ticket;

/**
 * An entry of the manager menu: icon path, title and the view (class name) it opens.
 */
public class MenuInfo {

    private final String icon;
    private final String titleView;
    /**
     * The view is kept as a class name in text; nothing here checks that it exists.
     */
    private final String pathView;

    public MenuInfo(String icon, String titleView, String pathView) {
        this.icon = icon;
        this.titleView = titleView;
        this.pathView = pathView;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitleView() {
        return titleView;
    }

    public String getPathView() {
        return pathView;
    }
}
