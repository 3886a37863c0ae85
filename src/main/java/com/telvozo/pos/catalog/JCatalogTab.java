/*
 * Shows a scrollable panel of large catalog buttons. The constructor wraps a JFlowPanel in a
 * scroll pane, and addButton appends fixed-size buttons to that flow panel. Each button's label is
 * split over two HTML lines, and the caller's listener is attached.
 */
package com.telvozo.pos.catalog;

import com.telvozo.beans.JFlowPanel;
import com.telvozo.pos.forms.AppLocal;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class JCatalogTab extends JPanel {

    private JFlowPanel flowpanel;

    public JCatalogTab() {

        // Must run before the add below, because it installs the BorderLayout that the CENTER
        // constraint needs.
        initComponents();

        flowpanel = new JFlowPanel();
        JScrollPane scroll = new JScrollPane(flowpanel);
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // The vertical bar is always shown and widened to 35 pixels. The horizontal bar never
        // appears.
        scroll.getVerticalScrollBar().setPreferredSize(new Dimension(35, 35));

        add(scroll, BorderLayout.CENTER);
    }

    @Override
    public void setEnabled(boolean value) {
        // Passes the state to the inner flow panel as well as to this panel, since the buttons
        // live in the flow panel.
        flowpanel.setEnabled(value);
        super.setEnabled(value);
    }

    public void addButton(String name, ActionListener al, String textTip) {
        JButton btn = new JButton();
        btn.applyComponentOrientation(this.getComponentOrientation());
        btn.setFocusPainted(false);
        btn.setFocusable(false);
        if (textTip != null) {
            btn.setToolTipText(textTip);
        }
        if (name != null) {
            // Split the label over two lines at the middle word
            String[] tabString = name.split(" ");
            // Words before index half go on the first line, the rest on the second. For example,
            // "Grilled chicken wrap" has 3 words, so half is 1: the first line is "Grilled " and
            // the second is "chicken wrap ". A single word gives half 0, which leaves the first
            // line empty and puts the word below the break.
            int longueur = tabString.length;
            int half = longueur / 2;
            String line1 = "";
            for (int i = 0; i < half; i++) {
                line1 += tabString[i] + " ";
            }
            String line2 = "";
            for (int i = half; i < longueur; i++) {
                line2 += tabString[i] + " ";
            }
            btn.setText("<html>" + line1 + "<br>" + line2 + "</html>");

        }
        btn.setRequestFocusEnabled(false);
        btn.setHorizontalTextPosition(SwingConstants.CENTER);
        btn.setVerticalTextPosition(SwingConstants.BOTTOM);
        btn.setMargin(new Insets(2, 2, 2, 2));

        // Maximum, preferred and minimum are all set to the same size, which keeps every button at
        // 200 by 90 whatever its label length.
        btn.setMaximumSize(new Dimension(200, 90));
        btn.setPreferredSize(new Dimension(200, 90));
        btn.setMinimumSize(new Dimension(200, 90));

        btn.addActionListener(al);
        flowpanel.add(btn);
    }

    private void initComponents() {
        this.setFont(AppLocal.FONT_ARIAL_PLAIN_12);
        this.setLayout(new BorderLayout());
    }
}
