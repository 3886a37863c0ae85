/*
 * Opens a borderless, always-on-top Swing dialog centred on the screen as soon as it is
 * constructed, showing a title and a progress bar that runs from 0 to 100. Callers reach the bar
 * and the dialog through the getters.
 */
package com.telvozo.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class ProgressBarCustomized {

    private JDialog dialogueProgressBar = new JDialog();
    private JProgressBar pb;
    private JLabel titleLabel;

    public ProgressBarCustomized(String title) {
        dialogueProgressBar.setUndecorated(true);
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        dialogueProgressBar.setSize(710, 80);
        // set background-color
        dialogueProgressBar.getContentPane().setBackground(new Color(250, 190, 88));
        Dimension screenSize = toolkit.getScreenSize();
        // Centres the 710 by 80 dialog: on a 1920 by 1080 screen, x = (1920 − 710) / 2 = 605 and y
        // = (1080 − 80) / 2 = 500.
        int x = (screenSize.width - dialogueProgressBar.getWidth()) / 2;
        int y = (screenSize.height - dialogueProgressBar.getHeight()) / 2;
        dialogueProgressBar.setLocation(x, y);

        pb = new JProgressBar();
        titleLabel = new JLabel(title);
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        pb.setMinimum(0);
        pb.setMaximum(100);
        // With string painting on, the bar shows its percentage, which equals its value because
        // the range is 0 to 100.
        pb.setStringPainted(true);
        pb.setBackground(Color.GREEN);

        FlowLayout layout = new FlowLayout();

        // set layout aligment to center
        layout.setAlignment(FlowLayout.CENTER);
        dialogueProgressBar.setLayout(layout);

        // set always on top
        dialogueProgressBar.setAlwaysOnTop(true);
        dialogueProgressBar.getContentPane().add(titleLabel);
        dialogueProgressBar.getContentPane().add(pb);
        pb.setPreferredSize(new Dimension(700, 30));
        titleLabel.setPreferredSize(new Dimension(700, 30));

        // The dialog becomes visible inside the constructor, before the initial value of 0 is set.
        dialogueProgressBar.setVisible(true);

        //Init progressBar
        int currentValue = 0;
        pb.setValue(currentValue);
    }

    public JDialog getDialogueProgressBar() {
        return dialogueProgressBar;
    }

    /**
     * The setters replace only the stored reference; the dialog on screen keeps the components the
     * constructor built.
     */
    public void setDialogueProgressBar(JDialog dialogueProgressBar) {
        this.dialogueProgressBar = dialogueProgressBar;
    }

    public JProgressBar getPb() {
        return pb;
    }

    public void setPb(JProgressBar pb) {
        this.pb = pb;
    }

    public JLabel getTitleLabel() {
        return titleLabel;
    }

    public void setTitleLabel(JLabel title) {
        this.titleLabel = title;
    }
}
