package com.telvozo.pos.util;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.apache.commons.io.FilenameUtils;

import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;

import javafx.scene.image.Image;

/**
 * Item pictures: resized copies beside the original ("pizza.png" gives "pizza_256px.png"), and the
 * JavaFX images of categories, products and options, cached by id as soft references. A size such as
 * "_64px" picks the resized copy, else the original, else the bundled default picture.
 */
public class ImagesUtils {

	private static final String DEFAULT_IMAGE = "/com/telvozo/images/default_image_item.png";

	/** Writes "name_SIZEpx.ext" beside file, SIZE pixels on its longest side. */
	public void resizeImage(File file, String size) throws IOException {
		int max = Integer.parseInt(size.trim());
		BufferedImage src = read(file);
		// Never enlarges, because the ratio is capped at 1. With size "256", a 1024x512 picture
		// gives 256x128, while a 200x100 one stays 200x100 and is still written.
		double ratio = Math.min(1.0, (double) max / Math.max(src.getWidth(), src.getHeight()));
		// The minimum of one pixel keeps a thin picture drawable: 2000x3 at 256 would otherwise
		// round its height to 0.
		write(src, (int) Math.max(1, Math.round(src.getWidth() * ratio)),
				(int) Math.max(1, Math.round(src.getHeight() * ratio)), sibling(file, "_" + max + "px"));
	}

	/** Writes "name_Uber.ext" beside file at exactly width x height. */
	public void resizeImageUber(File file, int width, int height) throws IOException {
		// No aspect ratio is kept: the copy is stretched to exactly width by height.
		write(read(file), width, height, sibling(file, "_Uber"));
	}

	public Image getImageCategory(CategoryInfo category, HashMap<Integer, SoftReference> refs, String size) {
		return getImage(category.getID(), FilerUtils.IMAGES_CATEGORIES, category.getPath(), refs, size);
	}

	public Image getImageProduct(ProductInfoExt product, HashMap<Integer, SoftReference> refs, String size) {
		return getImage(product.getID(), FilerUtils.IMAGES_PRODUCTS, product.getPath(), refs, size);
	}

	public Image getImageOption(SupplementItemInfo option, HashMap<Integer, SoftReference> refs, String size) {
		return getImage(option.getiD(), FilerUtils.IMAGES_SUPPLEMENTS, option.getPath(), refs, size);
	}

	private Image getImage(int id, String directory, String path, HashMap<Integer, SoftReference> refs, String size) {
		Image image = null;
		// A soft reference cleared by the garbage collector gives null, and the picture is loaded
		// again below.
		if (refs != null && refs.get(id) != null) {
			image = (Image) refs.get(id).get();
		}
		if (image != null) {
			return image;
		}
		if (path != null && !path.isEmpty()) {
			File original = FilerUtils.getInstance().getFileFullPath(directory + "/" + path);
			// Here size is the file-name suffix itself, such as "_64px", not a pixel count as in
			// resizeImage.
			File resized = size == null ? original : sibling(original, size);
			File file = resized.exists() ? resized : original;
			if (file.exists()) {
				image = new Image(file.toURI().toString());
			}
		}
		// A picture that failed to load falls back to the bundled default as well.
		if (image == null || image.isError()) {
			image = new Image(ImagesUtils.class.getResourceAsStream(DEFAULT_IMAGE));
		}
		if (refs != null) {
			// The default picture is cached under the id too, so a picture added later shows only
			// once the reference is cleared or refs is replaced.
			refs.put(id, new SoftReference<>(image));
		}
		return image;
	}

	private static BufferedImage read(File file) throws IOException {
		BufferedImage src = ImageIO.read(file);
		if (src == null) {
			throw new IOException("image illisible : " + file);
		}
		return src;
	}

	private static File sibling(File file, String suffix) {
		String ext = FilenameUtils.getExtension(file.getName());
		return new File(file.getParentFile(),
				FilenameUtils.removeExtension(file.getName()) + suffix + (ext.isEmpty() ? "" : "." + ext));
	}

	private static void write(BufferedImage src, int width, int height, File dest) throws IOException {
		String ext = FilenameUtils.getExtension(dest.getName()).toLowerCase();
		// Only PNG and GIF get an alpha channel. Every other format gets an opaque RGB image.
		boolean alpha = "png".equals(ext) || "gif".equals(ext);
		BufferedImage out = new BufferedImage(width, height, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(src, 0, 0, width, height, null);
		g.dispose();
		// ImageIO.write returns false when no writer handles the extension. A file without an
		// extension is written as PNG.
		if (!ImageIO.write(out, ext.isEmpty() ? "png" : ext, dest)) {
			throw new IOException("format d'image non pris en charge : " + ext);
		}
	}
}
