// Stand-in for the fx-onscreen-keyboard library (org.comtel2000), not served by any registry.
package org.comtel2000.keyboard.control;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.TextInputControl;
import javafx.stage.Popup;
import javafx.stage.PopupWindow;
import javafx.stage.Window;

/** Popup that holds a KeyboardPane; it does not take the focus from the field being typed in. */
public class KeyBoardPopup extends Popup {

	private final KeyboardPane pane;
	private Scene owner;

	public KeyBoardPopup(KeyboardPane pane) {
		this.pane = pane;
		getContent().add(pane);
		setAutoFix(true);
		heightProperty().addListener((o, a, h) -> pane.setPrefHeight(h.doubleValue()));
	}

	public void registerScene(Scene scene) {
		owner = scene;
	}

	public void setVisible(boolean visible) {
		Platform.runLater(() -> {
			if (!visible) {
				hide();
			} else if (owner != null && owner.getWindow() != null) {
				show(owner.getWindow(), getX(), getY());
			}
		});
	}

	/** Shows the keypad under every text field of any window that gets the focus. */
	public void addGlobalFocusListener() {
		Platform.runLater(() -> {
			Window.getWindows().forEach(this::watch);
			Window.getWindows().addListener((ListChangeListener<Window>) c -> {
				while (c.next()) {
					c.getAddedSubList().forEach(this::watch);
				}
			});
		});
	}

	private void watch(Window w) {
		if (w instanceof PopupWindow) {
			return;
		}
		if (w.getScene() != null) {
			watch(w.getScene());
		}
		w.sceneProperty().addListener((o, a, s) -> {
			if (s != null) {
				watch(s);
			}
		});
	}

	private void watch(Scene scene) {
		scene.focusOwnerProperty().addListener((o, a, node) -> focused(node));
	}

	private void focused(Node node) {
		if (node instanceof TextInputControl && ((TextInputControl) node).isEditable() && node.getScene().getWindow() != null) {
			pane.setTarget((TextInputControl) node);
			Bounds b = node.localToScreen(node.getBoundsInLocal());
			if (b != null) {
				show(node.getScene().getWindow(), b.getMinX(), b.getMaxY());
			}
		} else if (node != null) {
			pane.setTarget(null);
			hide();
		}
	}
}
