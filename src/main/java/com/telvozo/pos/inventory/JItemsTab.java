/*
 * A panel of clickable item buttons laid out by a JFlowPanel inside a vertically scrolling pane.
 * Callers add buttons one at a time with their own listeners. The buttons all share one style and
 * are placed in the order they are added.
 */
package com.telvozo.pos.inventory;

import com.telvozo.beans.JFlowPanel;
import com.telvozo.pos.forms.AppLocal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class JItemsTab extends JPanel {

    /**
     * Holds every button added by addButton; callers can reach it directly through getFlowpanel.
     */
    private JFlowPanel flowpanel;

    /**
     * Creates new form JItemsTab
     */
    public JItemsTab() {

        // initComponents must run first, because it installs the BorderLayout that the CENTER
        // constraint below relies on.
        initComponents();
        flowpanel = new JFlowPanel();
        JScrollPane scroll = new JScrollPane(flowpanel);
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // The 35-pixel scroll bar width gives a wider target than the default.
        scroll.getVerticalScrollBar().setPreferredSize(new Dimension(35, 35));
        add(scroll, BorderLayout.CENTER);
    }

    @Override
    public void setEnabled(boolean value) {
        flowpanel.setEnabled(value);
        super.setEnabled(value);
    }

    /**
     * Uses a 150 x 60 button and drops the returned JButton.
     */
    public void addButton(String name, ActionListener al) {
        addButton(name, al, 150, 60);
    }

    /**
     * The width and height become the button's preferred size. Whether that is honoured depends on
     * JFlowPanel's layout.
     */
    public JButton addButton(String name, ActionListener al, int width, int height) {
        JButton btn = new JButton();
        // The button copies the tab's orientation at creation time; a later change to the tab does
        // not reach buttons already added.
        btn.applyComponentOrientation(getComponentOrientation());

        btn.setFocusPainted(false);
        btn.setFocusable(true);
        // A null name leaves the tooltip unset and gives a button with no text.
        if (name != null) {
            btn.setToolTipText(name);
        }
        btn.setText(name);
        btn.setRequestFocusEnabled(true);
        btn.setHorizontalAlignment(SwingConstants.CENTER);
        btn.setHorizontalTextPosition(SwingConstants.RIGHT);
        btn.setVerticalTextPosition(SwingConstants.CENTER);
        btn.setMargin(new Insets(2, 2, 2, 2));

        btn.setPreferredSize(new Dimension(width, height));

        btn.setContentAreaFilled(true);

        btn.setBorderPainted(false);
        btn.setOpaque(true);
        btn.setRolloverEnabled(true);
        btn.setBackground(new Color(137, 196, 244));

        btn.addActionListener(al);
        flowpanel.add(btn);
        return btn;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        setFont(AppLocal.FONT_ARIAL_PLAIN_12);
        setLayout(new BorderLayout());
    }

    public JFlowPanel getFlowpanel() {
        return flowpanel;
    }

}
