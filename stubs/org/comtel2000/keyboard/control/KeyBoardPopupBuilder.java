// Stand-in for the fx-onscreen-keyboard library (org.comtel2000), not served by any registry.
package org.comtel2000.keyboard.control;

import java.util.Locale;

public class KeyBoardPopupBuilder {

	private Locale locale = Locale.getDefault();
	private DefaultLayer layer = DefaultLayer.NUMBLOCK;

	public static KeyBoardPopupBuilder create() {
		return new KeyBoardPopupBuilder();
	}

	public KeyBoardPopupBuilder initLocale(Locale locale) {
		this.locale = locale;
		return this;
	}

	public KeyBoardPopupBuilder layer(DefaultLayer layer) {
		this.layer = layer;
		return this;
	}

	public KeyBoardPopup build() {
		KeyboardPane pane = new KeyboardPane();
		pane.setLocale(locale);
		pane.setLayer(layer);
		pane.load();
		return new KeyBoardPopup(pane);
	}
}
