package com.telvozo.pos.catalog;

import com.telvozo.basic.BasicException;

import java.awt.Component;
import java.awt.event.ActionListener;

/**
 * Catalog selector for the repair screen; unlike CatalogSelector, loading takes no category and
 * the panel is chosen by a String id.
 */
public interface CatalogRepairSelector {

    /**
     * Loads the catalog.
     *
     * @throws BasicException
     */
    public void loadCatalog() throws BasicException;

    /**
     * Shows the catalog.
     *
     * @param catcatalog Category catalog id.
     */
    public void showCatalogPanel(String catcatalog);

    /**
     * Enables or disables the selector.
     */
    public void setComponentEnabled(boolean value);

    /**
     * Gets the top level component.
     *
     * @return Component.
     */
    public Component getComponent();

    /**
     * Adds an ActionListener.
     *
     * @param listener
     */
    public void addActionListener(ActionListener listener);

    /**
     * Removes an ActionListener.
     *
     * @param listener
     */
    public void removeActionListener(ActionListener listener);

}
