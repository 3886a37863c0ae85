/*
 * Builds a Swing button for a category, labelled with its name and sized 180×60 for a top category
 * or 160×60 for a sub-category. The background comes from the category's stored color, and when
 * its image file is found, a 48×48 thumbnail icon sits left of the text. Image errors are logged
 * and leave the button without an icon.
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

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class CategoryButton extends JButton {


    private FilerUtils m_FilerUtils =null;
    private ThumbNailBuilder tnbcat= null;

    public CategoryButton(CategoryInfo category,boolean sub_category){
        this.m_FilerUtils=FilerUtils.getInstance();
        this.tnbcat = new ThumbNailBuilder(48, 48, "com/telvozo/images/category.png");
        createButton(category,sub_category);
    }

    private void createButton(CategoryInfo category,boolean sub_category) {
        setText(category.getName());
        if (sub_category){
            setPreferredSize(new Dimension(160, 60));
        }
        else{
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


        // category color is stored as "r,g,b"
        if (category.getColor() != null){
            // The string must hold at least three comma-separated integers from 0 to 255, such as
            // "200,100,50". Anything else throws from parsing, indexing or the Color constructor,
            // and nothing here catches it.
            String[] tabColor = category.getColor().split(",");
            setBackground(new Color(Integer.parseInt(tabColor[0]),Integer.parseInt(tabColor[1]),Integer.parseInt(tabColor[2]) ));
        }
        else{
            setBackground(new Color(129,207,224) );
        }
      
        setMargin(new Insets(2,2,2,2));

        // The image is looked up under images/catagories/ through FilerUtils; a missing file just
        // leaves no icon.
        if(category.getPath()!=null && !category.getPath().isEmpty()) {
        try {
            File img = m_FilerUtils.getFileFullPath("images/catagories/" + category.getPath());
            if (img.exists()) {
                setIcon(new ImageIcon(tnbcat.getThumbNail(ImageIO.read(img))));
            }
        } catch (Exception ex) {
            LogToFile.log("severe",ex.getMessage(),ex);
        }}

    }
}
