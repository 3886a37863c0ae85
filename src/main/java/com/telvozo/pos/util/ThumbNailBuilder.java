package com.telvozo.pos.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Icons of a fixed size: the picture scaled to fit and centred, or the default picture when there is none.
 */
public class ThumbNailBuilder {

	private final int width;
	private final int height;
	private Image defaultImage;

	public ThumbNailBuilder(int width, int height, String defaultResource) {
		this.width = width;
		this.height = height;
		try (InputStream in = ThumbNailBuilder.class.getClassLoader().getResourceAsStream(defaultResource)) {
			if (in != null) {
				// Built through getThumbNail, so width and height must be set above first; a
				// missing or unreadable resource leaves it null.
				defaultImage = getThumbNail(ImageIO.read(in));
			}
		} catch (IOException e) {
			LogToFile.log(LogToFile.LEVEL_WARNING, e.getMessage(), e);
		}
	}

	public Image getThumbNail(BufferedImage img) {
		if (img == null) {
			return defaultImage;
		}
		// One scale for both sides keeps the aspect ratio: 200x100 into 50x50 gives 50x25, drawn
		// at y 12 on a transparent ground.
		double scale = Math.min((double) width / img.getWidth(), (double) height / img.getHeight());
		// At least one pixel, or a very thin picture would scale to zero.
		int w = Math.max(1, (int) (img.getWidth() * scale));
		int h = Math.max(1, (int) (img.getHeight() * scale));
		BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = thumb.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(img, (width - w) / 2, (height - h) / 2, w, h, null);
		g.dispose();
		return thumb;
	}
}
