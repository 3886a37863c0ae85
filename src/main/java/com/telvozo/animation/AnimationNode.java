package com.telvozo.animation;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.collections.ObservableList;
import javafx.scene.Node;

/**
 * The timeline of one animated node; AnimationsUtils gives its key frames and plays it.
 */
public abstract class AnimationNode {

	private final Node node;
	/**
	 * The timeline starts with no frames. Callers add the ones from AnimationsUtils.getKeyFrames
	 * through getKeyFrames().
	 */
	private final Timeline timeline = new Timeline();

	protected AnimationNode(Node node) {
		this.node = node;
	}

	public Node getNode() {
		return node;
	}

	public ObservableList<KeyFrame> getKeyFrames() {
		return timeline.getKeyFrames();
	}

	/**
	 * Package-private: only code in this package, such as AnimationsUtils.animate, can start it.
	 */
	Timeline getTimeline() {
		return timeline;
	}
}
