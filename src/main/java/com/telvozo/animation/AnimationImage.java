package com.telvozo.animation;

import javafx.scene.image.ImageView;

/**
 * Animation of a kiosk picture.
 */
public class AnimationImage extends AnimationNode {

	/**
	 * The picture itself is the animated node.
	 */
	public AnimationImage(ImageView image) {
		super(image);
	}
}
