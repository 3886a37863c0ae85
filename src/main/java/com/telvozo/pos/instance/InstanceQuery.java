package com.telvozo.pos.instance;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/**
 * Looks for a program already running on this machine (see InstanceManager).
 */
public class InstanceQuery {

	private final AppMessage appMessage;

	public InstanceQuery() throws RemoteException, NotBoundException {
		Registry registry = LocateRegistry.getRegistry("localhost", InstanceManager.REGISTRY_PORT);
		// NotBoundException when a registry exists without this name. RemoteException when nothing
		// answers on the port.
		appMessage = (AppMessage) registry.lookup(InstanceManager.NAME);
	}

	public AppMessage getAppMessage() {
		return appMessage;
	}
}
