package com.telvozo.pos.forms;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * The "loading" popup shown over a scene while a view is being prepared.
 */
public class PopupLoading {

	private final Scene principal_scene;
	private final Stage modalStage;
	private AppView mAppView;

	public PopupLoading(Scene scene, Stage modalStage) {
		this.principal_scene = scene;
		this.modalStage = modalStage;
	}

	public void setmAppView(AppView mAppView) {
		this.mAppView = mAppView;
	}

	public AppView getmAppView() {
		return mAppView;
	}

	/**
	 * Must run on the JavaFX thread, once: the owner, modality and style are set before the first show.
	 */
	public void init() throws IOException {
		// Does nothing when the scene or the stage is missing.
		if (principal_scene == null || modalStage == null) {
			return;
		}
		Parent root = FXMLLoader.load(getClass().getResource("/fx/templates/loader/popup_loader.fxml"));
		Scene scene = new Scene(root);
		scene.getStylesheets().add("/styles/styles.css");
		// With a transparent stage style, only the loader's content shows.
		scene.setFill(Color.TRANSPARENT);
		modalStage.setScene(scene);
		// Owner, modality and style can no longer be set once the stage has been shown, so these
		// calls come before show.
		modalStage.initOwner(principal_scene.getWindow());
		modalStage.initModality(Modality.APPLICATION_MODAL);
		modalStage.initStyle(StageStyle.TRANSPARENT);
		modalStage.setAlwaysOnTop(true);
		modalStage.show();
	}

	public void hide() {
		// Hides only when the stage is showing, so it can be called more than once.
		if (modalStage.isShowing()) {
			modalStage.hide();
		}
	}
}
