package com.telvozo.pos.instance;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * What a second start of the program may ask of the running one.
 */
public interface AppMessage extends Remote {

	/**
	 * Called from another process, hence the RemoteException.
	 */
	void restoreWindow() throws RemoteException;
}
