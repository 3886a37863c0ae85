package com.telvozo.pos.forms;

/**
 * The view of the logged-in user: its task panels and processes.
 */
public interface AppUserView {

	AppUser getUser();

	void setUser(AppUser user);

	AppUser getOldUser();

	void setOldUser(AppUser user);

	void showTask(String sTaskClass);

	void executeTask(String sTaskClass);

	/**
	 * Keyed by the task's class name, as with showTask and executeTask.
	 */
	JPanelView getPanelView(String sTaskClass);
}
