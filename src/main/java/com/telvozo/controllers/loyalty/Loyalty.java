/*
 * Contract shared by loyalty backends: record a transaction for a ticket and look up a
 * CustomerLoyalty by loyalty user.
 */
package com.telvozo.controllers.loyalty;

import com.telvozo.pos.ticket.CustomerLoyalty;
import com.telvozo.pos.ticket.TicketInfo;

public interface Loyalty {
	 void saveLoyaltyTransaction(CustomerLoyalty mCustomerLoyalty,String nom_app,double prix_gagner, TicketInfo ticketloyalty);

	  CustomerLoyalty getCagnoteByLoyaltyUser(final String loyaltyUser);
	 
}
