package com.telvozo.pos.forms;

/**
 * What the views see of the running application.
 */
public interface AppView {

	AppProperties getProperties();

	/**
	 * Throws the unchecked BeanFactoryException when the named bean cannot be created.
	 */
	Object getBean(String beanfactory) throws BeanFactoryException;

	AppUserView getAppUserView();

	String getInventoryLocation();

	String getActiveCashIndex();

	Object getDeviceTicket();
}
