/*
 * A Swing button whose constructors store the text, an optional icon resource path, a preferred
 * size and colours in fields, then call create() to apply them all to the button.
 */
package com.telvozo.data.gui;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class CustomJButton  extends JButton
{

    private String text;
    private String icon;
    /**
     * Preferred width in pixels, paired with height in create().
     */
    private int with;
    private int height;

    private Color color_background;
    private Color color_foreground;


    public CustomJButton(String text,int with,int height,Color color_background,Color color_foreground)
    {
        this.text=text;
        this.with=with;
        this.height=height;
        this.color_background=color_background;
        this.color_foreground=color_foreground;

        create();

    }

    public CustomJButton(String text,String icon,int with,int height,Color color_background,Color color_foreground)
    {
        this.text=text;
        this.icon=icon;
        this.with=with;
        this.height=height;
        this.color_background=color_background;
        this.color_foreground=color_foreground;

        create();

    }


    /**
     * Both constructors call this last, after every field is set; the button reads nothing from
     * the fields until then.
     */
    public void create(){

        applyComponentOrientation(getComponentOrientation());

        if(this.icon!=null){
            // The icon is a classpath resource path, resolved relative to this class.
            this.setIcon(new ImageIcon(getClass().getResource(this.icon)));
        }
        this.setText(this.text);
        this.setPreferredSize(new Dimension(this.with, this.height));

        this.setFocusPainted(false);
        this.setFocusable(true);
        this.setRequestFocusEnabled(true);

        this.setHorizontalAlignment(JButton.CENTER);
        // Text sits centred horizontally and below the icon, so an icon button shows its label
        // underneath.
        this.setHorizontalTextPosition(JButton.CENTER);
        this.setVerticalTextPosition(JButton.BOTTOM);

        this.setContentAreaFilled(true);
        // With no border and an opaque, filled content area, the background colour covers the
        // whole button.
        this.setBorderPainted(false);
        this.setOpaque(true);

        this.setRolloverEnabled(true);

        this.setForeground(color_foreground);

        this.setBackground(color_background);

    }
}
