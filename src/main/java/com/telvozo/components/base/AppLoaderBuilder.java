/*
 * Pairs the controller and Scene returned by AppLoaderComponent.build; after reset both getters
 * return null.
 */
package com.telvozo.components.base;

import com.telvozo.components.interfaces.RootController;

import javafx.scene.Scene;

public class AppLoaderBuilder {
    RootController mController;
    Scene mScene;

    public AppLoaderBuilder(RootController mController, Scene mScene) {
        this.mController = mController;
        this.mScene = mScene;
    }

    public RootController getController(){
        return mController;
    }

    public Scene getScene() {
        return mScene;
    }

    public void reset(){
        mController = null;
        mScene = null;
    }
}
