package com.telvozo.pos.forms;

import java.io.File;

public interface AppProperties {

	File getConfigFile();

	String getHost();

	/**
	 * AppViewConnection treats a null result as an unset key.
	 */
	String getProperty(String sKey);
}
