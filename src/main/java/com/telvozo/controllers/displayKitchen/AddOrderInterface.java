package com.telvozo.controllers.displayKitchen;

import com.telvozo.pos.ticket.TicketInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote object of a kitchen screen (RMI name "rmi://<ip>/TestRMI") that receives the till's orders.
 */
public interface AddOrderInterface extends Remote {

	void addOrderKitchen(TicketInfo ticket) throws RemoteException;

	/**
	 * Like addOrderKitchen, but first puts a finished order back in progress.
	 */
	void updateOrderKitchen(TicketInfo ticket) throws RemoteException;
}
