package com.telvozo.pos.util;

import javax.swing.table.DefaultTableModel;

/**
 * Table model of the read-only lists: cells are shown, never edited in place.
 */
public class ProDefaultTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean isCellEditable(int row, int column) {
		// No cell can be edited in the table. Values change only through the model's own setters.
		return false;
	}
}
