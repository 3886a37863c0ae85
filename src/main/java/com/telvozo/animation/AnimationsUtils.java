package com.telvozo.animation;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.scene.Node;
import javafx.util.Duration;

/**
 * Key frames of the entrance effects, and their start.
 */
public final class AnimationsUtils {

	private static final Duration LENGTH = Duration.millis(600);

	private AnimationsUtils() {
	}

	/** The frames of all the given effects on the animation's node; null when there are none. */
	public static KeyFrame[] getKeyFrames(AnimationType[] types, AnimationNode anim) {
		if (types == null || anim == null || anim.getNode() == null) {
			return null;
		}
		Node node = anim.getNode();
		List<KeyFrame> frames = new ArrayList<>();
		// Effects combine: each adds a pair of frames, at 0 and 600 ms, on its own property.
		for (AnimationType type : types) {
			switch (type) {
			case FADE_OUT:
				frames.add(new KeyFrame(Duration.ZERO, new KeyValue(node.opacityProperty(), 0)));
				frames.add(new KeyFrame(LENGTH, new KeyValue(node.opacityProperty(), 1, Interpolator.EASE_OUT)));
				break;
			case TRANSITION_TOP:
				// The node starts at least 40 px above its place, or a full height above when
				// taller. A height of 120 starts at -120.
				double from = -Math.max(40, node.getBoundsInLocal().getHeight());
				frames.add(new KeyFrame(Duration.ZERO, new KeyValue(node.translateYProperty(), from)));
				frames.add(new KeyFrame(LENGTH, new KeyValue(node.translateYProperty(), 0, Interpolator.EASE_OUT)));
				break;
			default:
				break;
			}
		}
		// Returns null, not an empty array, when no effect gave frames, as with an empty types
		// array.
		return frames.isEmpty() ? null : frames.toArray(new KeyFrame[0]);
	}

	public static void animate(AnimationNode anim) {
		if (anim != null) {
			// playFromStart restarts the animation even while it is running.
			anim.getTimeline().playFromStart();
		}
	}
}
