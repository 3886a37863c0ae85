package com.telvozo.pos.config.controller;

/** A look and feel offered by the general settings: its name and its class. */
public class LAFInfo {

	private final String name;
	private final String className;

	public LAFInfo(String name, String className) {
		this.name = name;
		this.className = className;
	}

	public String getClassName() {
		return className;
	}

	@Override
	public String toString() {
		// Lists show the name; getClassName gives the class to install.
		return name;
	}
}
