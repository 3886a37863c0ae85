/*
 * Lazily created singleton that asks LoyaltyFactory for the Loyalty implementation matching the
 * AppLocal module flags, then forwards transaction saving and user lookup to it.
 */
package com.telvozo.controllers.loyalty;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CustomerLoyalty;
import com.telvozo.pos.ticket.TicketInfo;

public class LoyaltyFasade {
	private Loyalty mloyalty;

	/**
	 * "heyPongo" wins when both flags are set; with neither flag set, the empty string falls to
	 * the factory default.
	 */
	private String type_loyalty = AppLocal.MODULE_HEY_PONGO ? "heyPongo" : AppLocal.CUSTOMER_LOYALTY ? "Loyalty" : "";
	private static LoyaltyFasade INSTANCE = null;

	public static LoyaltyFasade getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new LoyaltyFasade();
		}
		return INSTANCE;
	}

	/**
	 * Field initializers run before this body, so type_loyalty is already set here.
	 */
	private LoyaltyFasade() {
		this.mloyalty = LoyaltyFactory.getLoyaltyInstance(type_loyalty);
	}



	public void saveLoyaltyTransaction(CustomerLoyalty mCustomerLoyalty,String nom_app,double prix_gagner, TicketInfo ticketloyalty) {
		mloyalty.saveLoyaltyTransaction(mCustomerLoyalty, nom_app, prix_gagner, ticketloyalty);
	}

	public CustomerLoyalty getCagnoteByLoyaltyUser(final String loyaltyUser) {
		return mloyalty.getCagnoteByLoyaltyUser(loyaltyUser);
	}

	public Loyalty getMloyalty() {
		return mloyalty;
	}

	public void setMloyalty(Loyalty mloyalty) {
		this.mloyalty = mloyalty;
	}

	public String getType_loyalty() {
		return type_loyalty;
	}

	/**
	 * Does not re-pick mloyalty; setMloyalty is what changes the backend.
	 */
	public void setType_loyalty(String type_loyalty) {
		this.type_loyalty = type_loyalty;
	}

	public static LoyaltyFasade getINSTANCE() {
		return INSTANCE;
	}

	/**
	 * Replaces the instance that getInstance returns; with null, the next getInstance call builds
	 * a new one.
	 */
	public static void setINSTANCE(LoyaltyFasade iNSTANCE) {
		INSTANCE = iNSTANCE;
	}
	
	

}
