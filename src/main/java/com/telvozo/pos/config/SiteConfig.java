package com.telvozo.pos.config;

/** What the online ordering site offers. */
public class SiteConfig {

	/**
	 * Plain bean: every flag starts false and the URL null until a setter runs.
	 */
	private boolean at_spot;
	private boolean take_away;
	private boolean delivery;
	private boolean platform;
	/**
	 * Accessor names follow the field spelling, so renaming the field's accessors changes the bean
	 * property name that anything reading properties by name would see.
	 */
	private String platfom_url;
	private boolean stripe;
	private boolean hide_image_option;

	public boolean isAt_spot() {
		return at_spot;
	}

	public void setAt_spot(boolean at_spot) {
		this.at_spot = at_spot;
	}

	public boolean isTake_away() {
		return take_away;
	}

	public void setTake_away(boolean take_away) {
		this.take_away = take_away;
	}

	public boolean isDelivery() {
		return delivery;
	}

	public void setDelivery(boolean delivery) {
		this.delivery = delivery;
	}

	public boolean isPlatform() {
		return platform;
	}

	public void setPlatform(boolean platform) {
		this.platform = platform;
	}

	public String getPlatfom_url() {
		return platfom_url;
	}

	public void setPlatfom_url(String platfom_url) {
		this.platfom_url = platfom_url;
	}

	public boolean isStripe() {
		return stripe;
	}

	public void setStripe(boolean stripe) {
		this.stripe = stripe;
	}

	public boolean isHide_image_option() {
		return hide_image_option;
	}

	public void setHide_image_option(boolean hide_image_option) {
		this.hide_image_option = hide_image_option;
	}
}
