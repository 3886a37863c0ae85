/*
 * Opens a JavaFX view in its own modal window owned by a parent scene's window, building the view
 * only when load() is called. The constructors set modality and style and then fix the stage's
 * owner, modality and style once. load() builds the scene and controller from the resource path,
 * passes the arguments to the controller, shows the window, adds it to AppLocal.listPopUp and
 * installs a hide handler. When the window is hidden, a registered callback gets the loader; with
 * no callback, the modal removes itself from the list and tears itself down. After a teardown or
 * destroyEvents(), the next load() creates a new stage.
 */
package com.telvozo.components;

import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.base.AppLoaderComponent;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.pos.forms.AppLocal;

import java.awt.Dimension;
import java.io.IOException;
import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

public class LazyModal implements Serializable{

    private static final long serialVersionUID = 1L;

    private Stage modalStage;
    private String mUrlFileXml;
    private Dimension mDimension;
    private EventHiddenModal mEventHiddenModal;
    private AppLoaderBuilder mLoadder;
    private Scene mParentScene;
    private StageStyle mStageStyle = StageStyle.UTILITY;
    private Modality mModality = Modality.APPLICATION_MODAL;
    
    /**
     * Set by a teardown so that load() creates and sets up a new Stage instead of using the
     * dropped one.
     */
    private boolean isDetroyed = false;


    /**
     * Creates the stage but leaves its setup to initStageProperties(), which each public
     * constructor calls only after it has applied its own modality or style.
     */
    private LazyModal(Scene mParentScene, String mUrlFileXml, Dimension mDimension, EventHiddenModal mEventHiddenModal) {
        this.mParentScene = mParentScene;
        this.mUrlFileXml = mUrlFileXml;
        this.mDimension = mDimension;
        this.mEventHiddenModal = mEventHiddenModal;
        modalStage = new Stage();
    }

    
    public LazyModal(StageStyle mStageStyle,Scene mParentScene, String mUrlFileXml, Dimension mDimension,
            EventHiddenModal mEventHiddenModal) {
        this(mParentScene, mUrlFileXml, mDimension, mEventHiddenModal);
        this.mStageStyle = mStageStyle;
        initStageProperties();
    }

    public LazyModal(StageStyle mStageStyle,Scene mParentScene, String mUrlFileXml, Dimension mDimension) {
        this(mParentScene, mUrlFileXml, mDimension, null);

        this.mStageStyle = mStageStyle;
        
        initStageProperties();
    }

    public LazyModal(Modality mModality, Scene mParentScene, String mUrlFileXml, Dimension mDimension,
            EventHiddenModal mEventHiddenModal) {
        this(mParentScene, mUrlFileXml, mDimension, mEventHiddenModal);
        this.mModality = mModality;
        initStageProperties();
    }

    public LazyModal(Modality mModality, Scene mParentScene, String mUrlFileXml, Dimension mDimension) {
        this(mParentScene, mUrlFileXml, mDimension, null);
        this.mModality = mModality;
        initStageProperties();
    }

    public LazyModal(Modality mModality,StageStyle mStageStyle, Scene mParentScene, String mUrlFileXml, Dimension mDimension,
            EventHiddenModal mEventHiddenModal) {
        this(mParentScene, mUrlFileXml, mDimension, mEventHiddenModal);
        this.mModality = mModality;
        this.mStageStyle = mStageStyle;
        
        initStageProperties();
    }

    
    public void setEventHiddenModal(EventHiddenModal mEventHiddenModal) {
        this.mEventHiddenModal = mEventHiddenModal;
    }

    public AppLoaderBuilder getLoadder() {
        return mLoadder;
    }

    public Stage getModalStage() {
        return modalStage;
    }
    
    
    /**
     * JavaFX allows owner, modality and style to be set only before a stage is first shown, so
     * this runs once per new Stage and never on a reused one. The style applied is TRANSPARENT,
     * whatever mStageStyle holds, to match the transparent scene fill set in load().
     */
    private void initStageProperties(){
        modalStage.initOwner(mParentScene.getWindow());
        modalStage.initModality(mModality);
        modalStage.initStyle(StageStyle.TRANSPARENT);
    }

    public void load(Object... args) {
        // A new Stage is made only when there is none or the modal was destroyed; a loaded modal
        // reuses its stage.
        if (this.modalStage == null || isDetroyed) {
            this.modalStage = new Stage();
            isDetroyed = false;
            
            
            initStageProperties();
        }
        
        try {

            // The path is resolved against this class's resources, and mDimension sets the scene
            // size. On an IOException the error is logged and nothing is shown or listed.
            mLoadder = AppLoaderComponent.build(getClass().getResource(mUrlFileXml), mDimension.getWidth(), mDimension.getHeight());
            if (mLoadder != null) {
                modalStage.setResizable(false);
                mLoadder.getScene().setFill(Color.TRANSPARENT);
                modalStage.setScene(mLoadder.getScene());
                modalStage.setAlwaysOnTop(true);
                // The controller gets the stage first, so it can close its own window, and then
                // gets the caller's arguments unchanged.
                mLoadder.getController().init(modalStage, args);
                mLoadder.getScene().getStylesheets().add("/styles/styles.css");
                // The handler is installed after the window is shown and listed, so hiding the
                // window is what takes it off the list again.
                show();
                appendToList();
                onHideAction();
            }
        } catch (IOException ex) {
            Logger.getLogger(LazyModal.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public void show(){
        if (modalStage != null) {
            modalStage.show();
        }
    }
    
    public void hide(){
        if (modalStage != null) {
            modalStage.hide();
        }
    }
    
    public void appendToList(){
        if (modalStage != null) {
            AppLocal.listPopUp.add(modalStage);
        }
    }
    
    /**
     * Hiding the window fires the onHidden handler, which calls back into this method; the stage
     * is no longer showing by then, so the nested call only removes it from the list.
     */
    public void removeFromList(){
        if (modalStage != null) {
            if(modalStage.isShowing()) hide();
            
            AppLocal.listPopUp.remove(modalStage);
        }
    }
    
    private void onHideAction(){
        if (modalStage != null) {
            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    // With a callback, the stage and loader are kept so the same modal can be
                    // shown again; without one, the modal drops its stage and loader and marks
                    // itself destroyed.
                    if (mEventHiddenModal != null) {
                        mEventHiddenModal.onHidden(mLoadder);
                    }else{
                        removeFromList();
                        mLoadder = null;
                        modalStage = null;
                        isDetroyed = true;
                    }
                    
                    // In the branch above that clears modalStage, the stage was taken out of
                    // listPopUp before, and this call does nothing.
                    removeFromList();
                }
            });
        }
    }
    
    
    /**
     * Resets the loader and drops all references without hiding the window or removing it from
     * listPopUp; the next load() then builds a new stage.
     */
    public void destroyEvents(){
        if (mLoadder!=null) {
            mLoadder.reset();
        }
        mLoadder = null;
        modalStage = null;
        isDetroyed = true;
    }

    /**
     * 
     * @return the dimension
     */
    public Dimension getmDimension() {
        return mDimension;
    }

    /**
     * 
     * @param mDimension to set
     */
    public void setmDimension(Dimension mDimension) {
        this.mDimension = mDimension;
    }
    
    
}
