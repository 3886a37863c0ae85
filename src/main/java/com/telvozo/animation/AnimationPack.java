package com.telvozo.animation;

import com.telvozo.events.CustomCatalogCategories;

/**
 * Animation of a row of the kiosk catalogue.
 */
public class AnimationPack extends AnimationNode {

	/**
	 * The catalogue row itself is the animated node.
	 */
	public AnimationPack(CustomCatalogCategories cell) {
		super(cell);
	}
}
