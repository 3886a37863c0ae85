// Stand-in for the fx-onscreen-keyboard library (org.comtel2000), not served by any registry.
package org.comtel2000.keyboard.control;

public enum DefaultLayer {
	NUMBLOCK(new String[][]{{"7", "8", "9"}, {"4", "5", "6"}, {"1", "2", "3"}, {"0", ".", "\b"}, {"\n"}});

	private final String[][] rows;

	DefaultLayer(String[][] rows) {
		this.rows = rows;
	}

	public String[][] getRows() {
		return rows;
	}

	public static String label(String key) {
		return "\b".equals(key) ? "\u232B" : "\n".equals(key) ? "Entrée" : key;
	}
}
