package com.telvozo.pos.catalog;

import com.telvozo.basic.BasicException;

import java.awt.Component;
import java.awt.event.ActionListener;

/**
 * Product catalog.
 *
 */
public interface CatalogSelector {

    /**
     * Loads the catalog.
     *
     * @param categoryId Category id.
     * @throws BasicException
     */
    public void loadCatalog(String categoryId) throws BasicException;

    /**
     * Shows the catalog.
     *
     * @param catcatalog Category catalog id.
     */
    public void showCatalogPanel(int catcatalog);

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
