package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A task panel showing a JavaFX view (its FXML and controller) in a JFXPanel. The view is built and
 * refreshed on the JavaFX thread, in that order.
 */
public abstract class JPanelFxView<C> extends JPanel implements JPanelView, BeanFactoryApp {

	protected AppView m_App;
	protected C controller;
	protected Scene scene;
	private final String fxml;
	private final String title;

	protected JPanelFxView(String fxml, String title) {
		super(new BorderLayout());
		this.fxml = fxml;
		this.title = title;
	}

	/** Hands the application and the scene to the controller, once. */
	protected abstract void initController() throws Exception;

	/** Brings the view up to date each time it is shown. */
	protected void reload() throws Exception {
	}

	@Override
	public void init(AppView app) throws BeanFactoryException {
		m_App = app;
		JFXPanel fxPanel = new JFXPanel();
		add(fxPanel, BorderLayout.CENTER);
		// The JFXPanel is added at once, but the view is built later on the JavaFX thread. Until
		// then controller and scene are null.
		Platform.runLater(() -> {
			try {
				FXMLLoader loader = new FXMLLoader(getClass().getResource(fxml));
				Parent root = loader.load();
				controller = loader.getController();
				scene = new Scene(root);
				scene.getStylesheets().add("/styles/styles.css");
				// Runs with controller and scene already set, and before the scene is shown in the
				// panel.
				initController();
				fxPanel.setScene(scene);
			} catch (Exception ex) {
				// On failure the panel stays empty and controller stays null, so reload never
				// runs.
				LogToFile.log("severe", ex.getMessage(), ex);
			}
		});
	}

	@Override
	public Object getBean() {
		return this;
	}

	@Override
	public JComponent getComponent() {
		return this;
	}

	@Override
	public void activate() throws BasicException {
		// Queued on the JavaFX thread after the build from init, so reload sees the controller. It
		// is skipped when the build failed.
		Platform.runLater(() -> {
			try {
				if (controller != null) {
					reload();
				}
			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
			}
		});
	}

	@Override
	public boolean deactivate() {
		return true;
	}

	@Override
	public String getTitle() {
		return title;
	}
}
