package com.telvozo.components;

import com.telvozo.basic.BasicStorage;
import com.telvozo.pos.forms.JRootApp;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Modal alert shown when the system date is outside the open period: orders can't be taken, and its
 * OK button closes the program.
 */
public class PopUpTicketDateError {

	private static final String MESSAGE = "Impossible de passer des commandes dans cette période."
			+ " Veuillez redémarrer le logiciel ou vérifier la date de votre système";

	private final Scene principalScene;
	private final Stage modalStage;
	private boolean initialised;

	public PopUpTicketDateError(Scene scene, Stage modalStage) {
		this.principalScene = scene;
		this.modalStage = modalStage;
	}

	public Stage getModalStage() {
		return modalStage;
	}

	public void show() {
		// The stage is set up only on the first call. JavaFX rejects initOwner, initModality and
		// initStyle once a stage has been shown, so later calls only show the same stage again.
		if (!initialised) {
			Label label = new Label(MESSAGE);
			label.setWrapText(true);
			Button ok = new Button("OK");
			ok.setOnAction(e -> {
				modalStage.hide();
				// The program is closed only when the root app was stored under this key;
				// otherwise OK just hides the alert.
				JRootApp app = (JRootApp) BasicStorage.getObject("APP_ROOT_INSTANCE");
				if (app != null) {
					app.tryToClose();
				}
			});
			VBox root = new VBox(20, label, ok);
			root.setAlignment(Pos.CENTER);
			root.setPadding(new Insets(20));
			modalStage.setScene(new Scene(root, 420, 200));
			// The alert gets no owner while the main scene has no window yet; it is still modal to
			// the whole application.
			if (principalScene != null && principalScene.getWindow() != null) {
				modalStage.initOwner(principalScene.getWindow());
			}
			modalStage.initModality(Modality.APPLICATION_MODAL);
			modalStage.initStyle(StageStyle.UTILITY);
			modalStage.setAlwaysOnTop(true);
			initialised = true;
		}
		modalStage.show();
	}
}
