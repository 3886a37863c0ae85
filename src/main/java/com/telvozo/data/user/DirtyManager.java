package com.telvozo.data.user;

/**
 * Tells whether a settings form holds changes not saved yet.
 */
public class DirtyManager {

	/**
	 * Starts false, meaning nothing to save, until setDirty(true) is called.
	 */
	private boolean dirty;

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
}
