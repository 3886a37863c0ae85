package com.telvozo.animation;

/**
 * Entrance effects of the kiosk's pictures and lists.
 */
public enum AnimationType {
	/** The node comes out of transparency. */
	FADE_OUT,
	/** The node slides down from above into its place. */
	TRANSITION_TOP
}
