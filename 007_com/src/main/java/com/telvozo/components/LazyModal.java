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
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

/**
 * Cette classe, permet de charger les popups comme des modal
 */
public class LazyModal implements Serializable {

    private static final long serialVersionUID = 1L;

    /* Stage contenant le popups */
    private Stage modalStage;

    /* Fichier xml */
    private String mUrlFileXml;

    /* Dimension modal */
    private Dimension mDimension;

    /* Sytle Stage */
    private StageStyle mStageStyle = StageStyle.UTILITY;

    /* Modalities Stage */
    private Modality mModality = Modality.APPLICATION_MODAL;

    /* AppLoaderBuilder associer a la fenetre */
    private AppLoaderBuilder mLoadder;

    /* Scene parent */
    private Scene mParentScene;

    /* Evenement associé à la fermeture de la page */
    private EventHiddenModal mEventHiddenModal;

    private boolean isDetroyed = false;

    /**
     * Only chained to by the public constructors, each of which sets the stage style or modality
     * before calling initStageProperties, since a JavaFX stage accepts those settings only before
     * it is first shown.
     */
    private LazyModal(Scene mParentScene, String mUrlFileXml, Dimension mDimension, EventHiddenModal mEventHiddenModal) {
        this.mParentScene = mParentScene;
        this.mUrlFileXml = mUrlFileXml;
        this.mDimension = mDimension;
        this.mEventHiddenModal = mEventHiddenModal;
        modalStage = new Stage();
    }

    public LazyModal(StageStyle mStageStyle, Scene mParentScene, String mUrlFileXml, Dimension mDimension, EventHiddenModal mEventHiddenModal) {
        this(mParentScene, mUrlFileXml, mDimension, mEventHiddenModal);
        this.mStageStyle = mStageStyle;
        initStageProperties();
    }

    public LazyModal(StageStyle mStageStyle, Scene mParentScene, String mUrlFileXml, Dimension mDimension) {
        this(mParentScene, mUrlFileXml, mDimension, null);
        this.mStageStyle = mStageStyle;
        initStageProperties();
    }

    public LazyModal(Modality mModality, Scene mParentScene, String mUrlFileXml, Dimension mDimension, EventHiddenModal mEventHiddenModal) {
        this(mParentScene, mUrlFileXml, mDimension, mEventHiddenModal);
        this.mModality = mModality;
        initStageProperties();
    }

    public LazyModal(Modality mModality, Scene mParentScene, String mUrlFileXml, Dimension mDimension) {
        this(mParentScene, mUrlFileXml, mDimension, null);
        this.mModality = mModality;
        initStageProperties();
    }

    public LazyModal(Modality mModality, StageStyle mStageStyle, Scene mParentScene, String mUrlFileXml, Dimension mDimension, EventHiddenModal mEventHiddenModal) {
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
     * cette methode permet d'instancier les propriétés du modal
     */
    private void initStageProperties() {
        /* Parent */
        modalStage.initOwner(mParentScene.getWindow());
        /* Modalité */
        modalStage.initModality(mModality);
        /* style Stage */
        modalStage.initStyle(mStageStyle);
    }

    /**
     * cette methode permet de charger la page xml a afficher dans le volet
     *
     * @param args : paramètres à envoyé en argument
     */
    public void load(Object... args) {
        // A fresh stage is built on every load unless destroyEvents or a hide without a listener
        // has already nulled it, because owner, modality and style can be set only once per stage.
        if (modalStage == null) {
            modalStage = new Stage();
            initStageProperties();
        } else if (!isDetroyed) {
            modalStage = new Stage();
            initStageProperties();
        }
        try {
            // make Dynamique loading page xml
            mLoadder = AppLoaderComponent.build(
                    getClass().getResource(mUrlFileXml),
                    mDimension.getWidth(), mDimension.getHeight()
            );
            /* check loadder */
            if (mLoadder != null) {
                /* set scene for modal stage */
                modalStage.setResizable(false);
                // The scene comes from the loader, so a null return from the build leaves the
                // stage empty and nothing is shown or listed.
                modalStage.setScene(mLoadder.getScene());
                modalStage.setAlwaysOnTop(true);
                // init method
                mLoadder.getController().init(modalStage, args);
                // ajout style
                mLoadder.getScene().getStylesheets().add("/styles/styles.css");
                // show modal stage
                show();
                /* append to list */
                appendToList();
                /* action hide modal */
                onHideAction();
            }
        } catch (IOException ex) {
            // A failed FXML load is only logged, so the caller gets no exception and no window.
            Logger.getLogger(LazyModal.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void show() {
        /* check model stage */
        if (modalStage != null) {
            /* show modal */
            modalStage.show();
        }
    }

    public void hide() {
        /* check model stage */
        if (modalStage != null) {
            /* hide Modal */
            modalStage.hide();
        }
    }

    public void appendToList() {
        /* check */
        if (modalStage != null) {
            /* Ajoute popups on list popups */
            AppLocal.listPopUp.add(modalStage);
        }
    }

    public void removeFromList() {
        /* check */
        if (modalStage != null) {
            /* check if is showing */
            if (modalStage.isShowing()) {
                /* hide modal */
                hide();
            }
            /* Retire popups from list popups */
            AppLocal.listPopUp.remove(modalStage);
        }
    }

    /**
     * Registered after show, so the handler runs on every later hide, including the one issued by
     * removeFromList.
     */
    private void onHideAction() {
        /* check */
        if (modalStage != null) {
            /* set evenement associé au fermeture du page */
            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    // With a listener, the loader and stage are kept so the listener can read the
                    // controller; without one, both are dropped and the modal is marked destroyed.
                    if (mEventHiddenModal != null) {
                        /* apply method */
                        mEventHiddenModal.onHidden(mLoadder);
                    } else {
                        // The list entry added by appendToList is removed before the stage is
                        // nulled.
                        removeFromList();
                        mLoadder = null;
                        modalStage = null;
                        isDetroyed = true;
                    }
                    /* remove from list */
                    removeFromList();
                }
            });
        }
    }

    /**
     * Resets the loader before dropping both references; a later load then builds a new stage.
     */
    public void destroyEvents() {
        /* call on destroy */
        if (mLoadder != null) {
            /* Nettoyage */
            mLoadder.reset();
        }
        mLoadder = null;
        modalStage = null;
        isDetroyed = true;
    }

}
