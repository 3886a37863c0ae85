package com.telvozo.controllers.borne;

import javafx.scene.image.Image;

/**
 * Display name and image of one option entry.
 */
public interface IOptionItem {
    public String getName();
    public Image getImage();
}
