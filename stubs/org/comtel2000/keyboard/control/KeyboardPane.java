// Stand-in for the fx-onscreen-keyboard library (org.comtel2000), not served by any registry.
package org.comtel2000.keyboard.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.TextInputControl;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import org.comtel2000.swing.robot.AWTRobotHandler;

/** JavaFX key pad: a key goes to the robot handlers, or, with none, into the target text field. */
public class KeyboardPane extends GridPane {

	private DefaultLayer layer = DefaultLayer.NUMBLOCK;
	private Locale locale = Locale.getDefault();
	private final List<AWTRobotHandler> robots = new ArrayList<>();
	private EventHandler<ActionEvent> onClose;
	private TextInputControl target;

	public void setLayer(DefaultLayer layer) {
		this.layer = layer;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public void addRobotHandler(AWTRobotHandler robot) {
		robots.add(robot);
	}

	public void setOnKeyboardCloseButton(EventHandler<ActionEvent> onClose) {
		this.onClose = onClose;
	}

	void setTarget(TextInputControl target) {
		this.target = target;
	}

	public void load() {
		getChildren().clear();
		setHgap(4);
		setVgap(4);
		setPadding(new Insets(6));
		setStyle("-fx-background-color: #3c3c3c;");
		String[][] rows = layer.getRows();
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < rows[r].length; c++) {
				String key = rows[r][c];
				Button b = key(DefaultLayer.label(key), e -> type(key));
				add(b, c, r, rows[r].length == 1 ? rows[0].length : 1, 1);
			}
		}
		if (onClose != null) {
			add(key("\u2715", onClose), rows[0].length, 0);
		}
	}

	private Button key(String text, EventHandler<ActionEvent> action) {
		Button b = new Button(text);
		b.setFocusTraversable(false);
		b.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
		b.setMinSize(48, 40);
		b.setStyle("-fx-font-size: 18px;");
		b.setOnAction(action);
		GridPane.setHgrow(b, Priority.ALWAYS);
		GridPane.setVgrow(b, Priority.ALWAYS);
		return b;
	}

	private void type(String key) {
		String text = ".".equals(key) ? String.valueOf(java.text.DecimalFormatSymbols.getInstance(locale).getDecimalSeparator()) : key;
		if (!robots.isEmpty()) {
			robots.forEach(r -> r.send(text.charAt(0)));
		} else if (target != null && target.isEditable()) {
			if ("\b".equals(text)) {
				if (target.getSelectedText().isEmpty()) {
					target.deletePreviousChar();
				} else {
					target.replaceSelection("");
				}
			} else if ("\n".equals(text)) {
				target.fireEvent(new ActionEvent(target, target));
			} else {
				target.replaceSelection(text);
			}
		}
	}
}
