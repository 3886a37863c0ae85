package com.telvozo.pos.forms;

/**
 * A bean that the application creates by class name and initialises with itself.
 */
public interface BeanFactoryApp {

	void init(AppView app) throws BeanFactoryException;

	/**
	 * JSupport returns itself here, so the bean and the panel are one object.
	 */
	Object getBean();
}
