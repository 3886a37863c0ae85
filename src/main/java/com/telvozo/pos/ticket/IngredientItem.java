package com.telvozo.pos.ticket;

import com.telvozo.controllers.borne.IOptionItem;
import com.telvozo.pos.util.FilerUtils;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import javafx.scene.image.Image;

/**
 * Label and image of one ingredient of a product; images are kept in the caller's map of soft
 * references.
 */
public class IngredientItem implements IOptionItem {

    private final SupplementItemInfo ingredient;
    /**
     * The map belongs to the caller and is keyed by ingredient id. This class adds and replaces
     * entries in it.
     */
    private final HashMap<Integer, SoftReference> refIngredients;

    public IngredientItem(SupplementItemInfo ingredient, HashMap<Integer, SoftReference> refIngredients) {
        this.ingredient = ingredient;
        this.refIngredients = refIngredients;
    }

    @Override
    public String getName() {
        return ingredient.getName().toUpperCase();
    }

    @Override
    public Image getImage() {
        Image image = null;
        // A cleared soft reference gives null, so the image is rebuilt below and the entry
        // replaced.
        if (refIngredients.get(ingredient.getiD()) != null) {
            image = (Image) refIngredients.get(ingredient.getiD()).get();
        }
        if (image == null) {
            if (ingredient.getPath() != null) {
                // The path is relative to images/supplements/ as resolved by FilerUtils.
                File file = FilerUtils.getInstance().getFileFullPath("images/supplements/" + ingredient.getPath());
                if (file != null && file.exists()) {
                    image = new Image(file.toURI().toString());
                }
            }
            if (image == null) {
                // The bundled default is used when there is no path or the file is missing. It is
                // cached too, so a file added later shows only after the reference is cleared.
                image = new Image(getClass().getResourceAsStream("/com/telvozo/images/default_image_item.png"));
            }
            refIngredients.put(ingredient.getiD(), new SoftReference<>(image));
        }
        return image;
    }
}
