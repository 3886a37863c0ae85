package com.telvozo.pos.config;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.util.FilerUtils;

/** Reads and stores the online site settings in procaisse.properties (the order modes under the module settings' keys). */
public class ConfigurationManagerSite {

	/**
	 * The file is read once, when this object is built; later changes to it are not seen.
	 */
	private final AppConfig config = AppConfig.getInstance(true, FilerUtils.getInstance().getFileProperties());
	private final SiteConfig mSiteConfig = new SiteConfig();

	public ConfigurationManagerSite() {
		mSiteConfig.setAt_spot(config.getBooleanProperty("at.spot.orders.enabled"));
		mSiteConfig.setTake_away(config.getBooleanProperty("take.away.orders.enabled"));
		mSiteConfig.setDelivery(config.getBooleanProperty("delivery.orders.enabled"));
		mSiteConfig.setPlatform(config.getBooleanProperty("site.platform"));
		mSiteConfig.setPlatfom_url(config.getProperty("site.platform.url"));
		mSiteConfig.setStripe(config.getBooleanProperty("site.stripe"));
		mSiteConfig.setHide_image_option(config.getBooleanProperty("site.hide.image.option"));
	}

	public SiteConfig getmSiteConfig() {
		return mSiteConfig;
	}

	public void save(SiteConfig site) {
		// Booleans are stored as the text "yes" or "no".
		config.setProperty("at.spot.orders.enabled", site.isAt_spot() ? "yes" : "no");
		config.setProperty("take.away.orders.enabled", site.isTake_away() ? "yes" : "no");
		config.setProperty("delivery.orders.enabled", site.isDelivery() ? "yes" : "no");
		config.setProperty("site.platform", site.isPlatform() ? "yes" : "no");
		// The platform URL is written exactly as given.
		config.setProperty("site.platform.url", site.getPlatfom_url());
		config.setProperty("site.stripe", site.isStripe() ? "yes" : "no");
		config.setProperty("site.hide.image.option", site.isHide_image_option() ? "yes" : "no");
		// Nothing reaches procaisse.properties until this save.
		config.save();
	}
}
