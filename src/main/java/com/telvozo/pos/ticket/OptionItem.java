/*
 * Presents one supplement option for display: getName() returns the upper-cased name with the
 * formatted order price on a second line when that price is nonzero. getImage() looks in a map of
 * soft references keyed by option id, which the caller shares, then in the local
 * images/supplements file, then in the bundled default image.
 */
package com.telvozo.pos.ticket;

import com.telvozo.controllers.borne.IOptionItem;
import com.telvozo.format.Formats;
import com.telvozo.pos.util.FilerUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import javafx.scene.image.Image;

public class OptionItem implements IOptionItem{

	private SupplementItemInfo option;
	private HashMap<Integer, SoftReference> refOptions;
	private FilerUtils m_FilerUtils = null;
	public OptionItem(SupplementItemInfo option, HashMap<Integer, SoftReference> refOptions) {
		this.option = option;
		this.refOptions = refOptions;
		m_FilerUtils = FilerUtils.getInstance();
	}
	@Override
	public String getName() {
		String nameOption = option.getName().toUpperCase();
		if (option.getPrice_order() != 0) {
			nameOption +=  "\n"+Formats.CURRENCY.formatValue(option.getPrice_order()) ;
		}
		return nameOption;
	}

	@Override
	public Image getImage() {
		Image image_option = null;
		// A soft reference can be cleared by the garbage collector, so a present key can still
		// give null and fall through to reloading.
		if (refOptions.containsKey(option.getiD()) && refOptions.get(option.getiD()) != null) {
			image_option = (Image) refOptions.get(option.getiD()).get();
		}
		if (image_option == null) {
			File image = null;
			if (option.getPath() != null) {
				image = m_FilerUtils
						.getFileFullPath("images/supplements/" + option.getPath());
				
				if (image != null && image.exists()) {
					image_option = new Image(image.toURI().toString());
				}
			}
			
			if (image_option == null) {
				 image_option =new Image(getClass().getResourceAsStream("/com/telvozo/images/default_image_item.png"));
			}
			
			// A new reference is stored only when the id has no entry or maps to null.
			if (image_option != null) {
				if (! refOptions.containsKey(option.getiD())) {
					refOptions.put(option.getiD(), new SoftReference(image_option));
				}else {
					if (refOptions.get(option.getiD()) == null) {
						refOptions.replace(option.getiD(), new SoftReference(image_option));
					}
				}
			}
		}
		return image_option;
	}

}
