/*
 * Creates a Swing button for a category showing its name, a background colour and, when an image
 * file is found, a 48x48 thumbnail icon. The constructor sets everything up once through
 * createButton; nothing is updated afterwards.
 */
package com.telvozo.components;

import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.ThumbNailBuilder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class CategoryButton extends JButton {

    private FilerUtils m_FilerUtils = null;

    private ThumbNailBuilder tnbcat;

    // Constructors
    public CategoryButton(CategoryInfo category, boolean sub_category) {
        m_FilerUtils = FilerUtils.getInstance();
        // Thumbnails are scaled to 48x48. The builder is given a bundled category image path.
        tnbcat = new ThumbNailBuilder(48, 48, "com/telvozo/images/category.png");
        createButton(category, sub_category);

    }

    private void createButton(CategoryInfo category, boolean sub_category) {
        setText(category.getName());
        // Sub-category buttons are 160 pixels wide and top-level ones are 180, with both 60 high.
        if (sub_category) {
            setPreferredSize(new Dimension(160, 60));
        } else {
            setPreferredSize(new Dimension(180, 60));
        }
        setFocusPainted(false);
        setFocusable(true);
        setRequestFocusEnabled(true);
        setHorizontalAlignment(SwingConstants.CENTER);
        setHorizontalTextPosition(SwingConstants.RIGHT);
        setVerticalTextPosition(SwingConstants.CENTER);
        setContentAreaFilled(true);
        setBorderPainted(false);
        setOpaque(true);
        setRolloverEnabled(true);
        setForeground(Color.BLACK);
        if (category.getColor() != null) {
            // The colour is stored as "r,g,b" text, for example "255,128,0". Fewer than three
            // parts, or parts with spaces or other non-digits, make this throw instead of falling
            // back to the default colour.
            String[] tabColor = category.getColor().split(",");
            setBackground(new Color(
                    Integer.parseInt(tabColor[0]),
                    Integer.parseInt(tabColor[1]),
                    Integer.parseInt(tabColor[2])
            ));
        } else {
            setBackground(new Color(129, 207, 224));
        }
        setMargin(new Insets(2, 2, 2, 2));
        // Prefer the 128px variant of the category image
        String resized_path = null;
        if (category.getPath() != null && !category.getPath().isEmpty()) {
            // Example: "burger.png" gives ext "png", name "burger" and resized_path
            // "burger_128px.png". A path without a dot keeps name unchanged and uses the whole
            // path as ext.
            String ext = category.getPath().substring(category.getPath().lastIndexOf(".") + 1);
            String name = category.getPath().replaceFirst("[.][^.]+$", "");
            resized_path = name + "_128px" + "." + ext;

        }

        File imageCategory = null;
        if (resized_path != null) {
            imageCategory = m_FilerUtils.getFileFullPath("images/catagories/" + resized_path);
        }
        // The original image is tried only when no File was returned for the resized name. A File
        // that was returned but does not exist ends with no icon.
        if (imageCategory == null && category.getPath() != null) {
            imageCategory = m_FilerUtils.getFileFullPath("images/catagories/" + category.getPath());
        }
        try {
            // A missing file leaves the button without an icon. A read failure is logged and
            // likewise leaves it without one.
            if (imageCategory != null && imageCategory.exists()) {
                setIcon(new ImageIcon(tnbcat.getThumbNail(ImageIO.read(imageCategory))));
            }
        } catch (IOException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

}
