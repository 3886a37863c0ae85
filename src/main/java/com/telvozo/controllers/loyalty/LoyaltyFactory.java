/*
 * Maps a type string to a backend singleton; any other string, including "", yields
 * LoyaltyService, and a null type makes the switch throw NullPointerException.
 */
package com.telvozo.controllers.loyalty;

import com.telvozo.service.LoyaltyService;
import com.telvozo.service.PongoServices;

public class LoyaltyFactory {

	
	
	public static Loyalty getLoyaltyInstance(String type_loyalty)
	{
		
		switch(type_loyalty)
		{
		
		case "heyPongo":
			return  PongoServices.getInstance();
			
		case "Loyalty":
			return LoyaltyService.getInstance();
			
		default :
			return LoyaltyService.getInstance();
			
			
			
		}
		
		
	}
	
	
	
	
}
