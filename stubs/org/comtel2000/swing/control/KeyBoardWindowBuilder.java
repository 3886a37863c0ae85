// Stand-in for the fx-onscreen-keyboard library (org.comtel2000), not served by any registry.
package org.comtel2000.swing.control;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JWindow;

import org.comtel2000.keyboard.control.DefaultLayer;
import org.comtel2000.swing.robot.AWTRobotHandler;

/** Builds a Swing key pad window that never takes the focus; its keys go through the robot handlers. */
public class KeyBoardWindowBuilder {

	private Locale locale = Locale.getDefault();
	private DefaultLayer layer = DefaultLayer.NUMBLOCK;
	private final List<AWTRobotHandler> robots = new ArrayList<>();

	public static KeyBoardWindowBuilder create() {
		return new KeyBoardWindowBuilder();
	}

	public KeyBoardWindowBuilder initLocale(Locale locale) {
		this.locale = locale;
		return this;
	}

	public KeyBoardWindowBuilder addIRobot(AWTRobotHandler robot) {
		robots.add(robot);
		return this;
	}

	public KeyBoardWindowBuilder layer(DefaultLayer layer) {
		this.layer = layer;
		return this;
	}

	public JWindow build() {
		JWindow window = new JWindow();
		window.setFocusableWindowState(false);
		window.setAlwaysOnTop(true);
		JPanel panel = new JPanel(new GridBagLayout());
		String[][] rows = layer.getRows();
		GridBagConstraints gc = new GridBagConstraints();
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = new Insets(2, 2, 2, 2);
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < rows[r].length; c++) {
				String key = rows[r][c];
				char ch = ".".equals(key) ? DecimalFormatSymbols.getInstance(locale).getDecimalSeparator() : key.charAt(0);
				JButton b = new JButton(DefaultLayer.label(key));
				b.setFocusable(false);
				b.setFont(b.getFont().deriveFont(Font.BOLD, 18f));
				b.addActionListener(e -> robots.forEach(robot -> robot.send(ch)));
				gc.gridx = c;
				gc.gridy = r;
				gc.gridwidth = rows[r].length == 1 ? rows[0].length : 1;
				panel.add(b, gc);
			}
		}
		window.setContentPane(panel);
		window.setSize(240, 260);
		return window;
	}
}
