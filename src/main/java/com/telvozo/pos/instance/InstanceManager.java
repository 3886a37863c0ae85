package com.telvozo.pos.instance;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

/**
 * Publishes the running program over RMI on this machine, so that a second start finds it
 * (InstanceQuery) and asks it to show its window instead of starting again.
 */
public class InstanceManager {

	public static final int REGISTRY_PORT = 1099;
	public static final String NAME = "AppMessage";

	// kept so the registry lives as long as this manager
	private final Registry registry;

	public InstanceManager(AppMessage message) throws RemoteException {
		// Throws when port 1099 already has a registry, for instance one from a running instance.
		registry = LocateRegistry.createRegistry(REGISTRY_PORT);
		// Port 0 exports the object on any free port.
		registry.rebind(NAME, UnicastRemoteObject.exportObject(message, 0));
	}
}
