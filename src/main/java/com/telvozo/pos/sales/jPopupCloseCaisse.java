/*
 * Shows a modal numeric keypad over the nearest owning window and returns the amount typed.
 * showMessage finds an owner frame or dialog through getWindow, builds the dialog and calls init,
 * which creates the components and then blocks in setVisible until the dialog is disposed. The
 * keypad buttons all edit the text of the jDiscount label, and that text is the only state they
 * share with the OK handler. OK parses the label into result and disposes the dialog, which lets
 * init return that value; closing the window any other way leaves result at the 0 that init set.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

/**
 * Modal keypad dialog that collects an amount for the till; showMessage blocks until the
 * dialog is disposed and then returns what was typed.
 */
public class jPopupCloseCaisse extends javax.swing.JDialog {

    /**
     * Read only by init, where a value above zero is written into the label before the dialog
     * opens.
     */
    private double discountReturn;
    private double result;
    private double total;
    private String type;
    private String currency;
    /**
     * Owner given to the constructor, always the Frame or Dialog that showMessage picked through
     * getWindow.
     */
    Component parent;

    private jPopupCloseCaisse(Frame parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
    }

    private jPopupCloseCaisse(Dialog parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
    }

    /**
     * Must run once, after construction, because the components and their listeners are created
     * here. Since the dialog is modal, setVisible(true) does not return until dispose is called,
     * so the final return reads whatever the OK handler left in result.
     */
    private double init() throws BasicException {
        initComponents();

        setTitle("Fond caisse à la fermeture");

        // Makes Enter in the dialog press OK, so it runs the same parse-and-dispose path as a
        // click.
        getRootPane().setDefaultButton(m_jButtonOK);

        // Only a positive value is prefilled; String.valueOf on a double yields text like "12.0".
        if (discountReturn > 0) {
            jDiscount.setText((String.valueOf(discountReturn)));
        }

        // Reset before showing, because closing the window disposes the dialog without touching
        // result, and the caller must then get 0.
        result = 0;

        // Blocks here until either OK or the window close disposes the dialog.
        setVisible(true);
        return result;

    }

    /**
     * Walks up the parent chain to the first Frame or Dialog, which a JDialog needs as owner. For
     * a button in a panel inside a JFrame, each recursive call moves one parent up until the
     * JFrame itself is returned. A null parent, or a chain that reaches the top without finding
     * one, yields a new JFrame that is never shown.
     */
    private static Window getWindow(Component parent) {
        if (parent == null) {
            return new JFrame();
        } else if (parent instanceof Frame || parent instanceof Dialog) {
            return (Window) parent;
        } else {
            return getWindow(parent.getParent());
        }
    }

    /**
     * Entry point. Returns the typed amount, or 0 if the window is closed without OK.
     */
    public static double showMessage(Component parent) throws BasicException, IOException {

        Window window = getWindow(parent);

        jPopupCloseCaisse myMsg;
        // getWindow only returns a Frame, a new JFrame included, or a Dialog, so whatever reaches
        // the else branch is a Dialog and the cast holds.
        if (window instanceof Frame) {
            myMsg = new jPopupCloseCaisse((Frame) window, true);
        } else {
            myMsg = new jPopupCloseCaisse((Dialog) window, true);
        }

        myMsg.setPreferredSize(new java.awt.Dimension(1000, 500));
        // The icon is read through the class loader of the parent's class; if ImageIO.read throws
        // IOException, showMessage passes it on to its caller.
        myMsg.setIconImage(ImageIO.read(parent.getClass().getClassLoader().getResourceAsStream("com/telvozo/images/favicon.png")));
        // Returns only once the dialog has been disposed, with the typed amount or 0.
        return myMsg.init();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        m_jButtonOK = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jDiscount = new javax.swing.JLabel();
        jPanel7 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        jBnt7 = new javax.swing.JButton();
        jBtn8 = new javax.swing.JButton();
        jBnt9 = new javax.swing.JButton();
        jBnt4 = new javax.swing.JButton();
        jBnt5 = new javax.swing.JButton();
        jBnt6 = new javax.swing.JButton();
        jBnt1 = new javax.swing.JButton();
        jBnt2 = new javax.swing.JButton();
        jBnt3 = new javax.swing.JButton();
        jBnt0 = new javax.swing.JButton();
        jBntPoint = new javax.swing.JButton();
        jBntBack = new javax.swing.JButton();

        // Disposing on close is what ends the blocking setVisible in init when the window is
        // closed without OK.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setType(java.awt.Window.Type.POPUP);

        jPanel1.setPreferredSize(new java.awt.Dimension(156, 60));

        m_jButtonOK.setBackground(new java.awt.Color(3, 201, 169));
        m_jButtonOK.setFont(AppLocal.FONT_ARIAL_BOLD_14);
        m_jButtonOK.setForeground(new java.awt.Color(255, 255, 255));
        m_jButtonOK.setText("Valider");
        m_jButtonOK.setBorderPainted(false);
        m_jButtonOK.setFocusPainted(false);
        // OK cannot take focus at all, while the keypad buttons below only refuse focus on a mouse
        // click, so pressing them never pulls focus away.
        m_jButtonOK.setFocusable(false);
        m_jButtonOK.setMargin(new java.awt.Insets(8, 16, 8, 16));
        m_jButtonOK.setPreferredSize(new java.awt.Dimension(300, 44));
        m_jButtonOK.setRequestFocusEnabled(false);
        m_jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_jButtonOKActionPerformed(evt);
            }
        });
        jPanel1.add(m_jButtonOK);

        // A JDialog content pane uses BorderLayout, so OK sits along the bottom and jPanel2 takes
        // the centre.
        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

        jDiscount.setBackground(new java.awt.Color(255, 255, 255));
        jDiscount.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        jDiscount.setOpaque(true);
        // Opaque white with a grey line border so the label reads as an input box; its 200 by 40
        // preferred size is what the surrounding FlowLayout uses, whatever the length of the text.
        jDiscount.setPreferredSize(new java.awt.Dimension(200, 40));
        jPanel2.add(jDiscount);

        // With the dialog 369 pixels wide, FlowLayout cannot fit this 300-pixel spacer beside the
        // 200-pixel label, nor the 300-pixel keypad beside the spacer, so label, spacer and keypad
        // end up on three rows.
        jPanel7.setPreferredSize(new java.awt.Dimension(300, 10));
        jPanel2.add(jPanel7);

        jPanel4.setPreferredSize(new java.awt.Dimension(300, 200));
        jPanel4.setLayout(new java.awt.BorderLayout());

        // Four rows of three with 6-pixel gaps; buttons fill the grid in the order they are added,
        // giving 7 8 9, then 4 5 6, then 1 2 3, then 0, point and back.
        jPanel5.setLayout(new java.awt.GridLayout(4, 3, 6, 6));

        jBnt7.setBackground(new java.awt.Color(0, 153, 204));
        jBnt7.setForeground(new java.awt.Color(255, 255, 255));
        jBnt7.setText("7");
        jBnt7.setBorderPainted(false);
        jBnt7.setFocusPainted(false);
        jBnt7.setPreferredSize(new java.awt.Dimension(73, 10));
        jBnt7.setRequestFocusEnabled(false);
        jBnt7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBnt7ActionPerformed(evt);
            }
        });
        jPanel5.add(jBnt7);

        jBtn8.setBackground(new java.awt.Color(0, 153, 204));
        jBtn8.setForeground(new java.awt.Color(255, 255, 255));
        jBtn8.setText("8");
        jBtn8.setBorderPainted(false);
        jBtn8.setFocusPainted(false);
        jBtn8.setRequestFocusEnabled(false);
        jBtn8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtn8ActionPerformed(evt);
            }
        });
        jPanel5.add(jBtn8);

        jBnt9.setBackground(new java.awt.Color(0, 153, 204));
        jBnt9.setForeground(new java.awt.Color(255, 255, 255));
        jBnt9.setText("9");
        jBnt9.setBorderPainted(false);
        jBnt9.setFocusPainted(false);
        jBnt9.setRequestFocusEnabled(false);
        jBnt9.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBnt9ActionPerformed(evt);
            }
        });
        jPanel5.add(jBnt9);

        jBnt4.setBackground(new java.awt.Color(0, 153, 204));
        jBnt4.setForeground(new java.awt.Color(255, 255, 255));
        jBnt4.setText("4");
        jBnt4.setBorderPainted(false);
        jBnt4.setFocusPainted(false);
        jBnt4.setRequestFocusEnabled(false);
        jBnt4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBnt4ActionPerformed(evt);
            }
        });
        jPanel5.add(jBnt4);

        jBnt5.setBackground(new java.awt.Color(0, 153, 204));
        jBnt5.setForeground(new java.awt.Color(255, 255, 255));
        jBnt5.setText("5");
        jBnt5.setBorderPainted(false);
        jBnt5.setFocusPainted(false);
        jBnt5.setRequestFocusEnabled(false);
        jBnt5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBnt5ActionPerformed(evt);
            }
        });
        jPanel5.add(jBnt5);

        jBnt6.setBackground(new java.awt.Color(0, 153, 204));
        jBnt6.setForeground(new java.awt.Color(255, 255, 255));
        jBnt6.setText("6");
        jBnt6.setBorderPainted(false);
        jBnt6.setFocusPainted(false);
        jBnt6.setRequestFocusEnabled(false);
        jBnt6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBnt6ActionPerformed(evt);
            }
        });
        jPanel5.add(jBnt6);

        jBnt1.setBackground(new java.awt.Color(0, 153, 204));
        jBnt1.setForeground(new java.awt.Color(255, 255, 255));
        jBnt1.setText("1");
        jBnt1.setBorderPainted(false);
        jBnt1.setFocusPainted(false);
        jBnt1.setRequestFocusEnabled(false);
        jBnt1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBnt1ActionPerformed(evt);
            }
        });
        jPanel5.add(jBnt1);

        jBnt2.setBackground(new java.awt.Color(0, 153, 204));
        jBnt2.setForeground(new java.awt.Color(255, 255, 255));
        jBnt2.setText("2");
        jBnt2.setBorderPainted(false);
        jBnt2.setFocusPainted(false);
        jBnt2.setRequestFocusEnabled(false);
        jBnt2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBnt2ActionPerformed(evt);
            }
        });
        jPanel5.add(jBnt2);

        jBnt3.setBackground(new java.awt.Color(0, 153, 204));
        jBnt3.setForeground(new java.awt.Color(255, 255, 255));
        jBnt3.setText("3");
        jBnt3.setBorderPainted(false);
        jBnt3.setFocusPainted(false);
        jBnt3.setRequestFocusEnabled(false);
        jBnt3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBnt3ActionPerformed(evt);
            }
        });
        jPanel5.add(jBnt3);

        jBnt0.setBackground(new java.awt.Color(0, 153, 204));
        jBnt0.setForeground(new java.awt.Color(255, 255, 255));
        jBnt0.setText("0");
        jBnt0.setBorderPainted(false);
        jBnt0.setFocusPainted(false);
        jBnt0.setRequestFocusEnabled(false);
        jBnt0.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBnt0ActionPerformed(evt);
            }
        });
        jPanel5.add(jBnt0);

        jBntPoint.setBackground(new java.awt.Color(0, 153, 204));
        jBntPoint.setForeground(new java.awt.Color(255, 255, 255));
        jBntPoint.setText(".");
        jBntPoint.setBorderPainted(false);
        jBntPoint.setFocusPainted(false);
        jBntPoint.setRequestFocusEnabled(false);
        jBntPoint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBntPointActionPerformed(evt);
            }
        });
        jPanel5.add(jBntPoint);

        jBntBack.setBackground(new java.awt.Color(0, 153, 204));
        jBntBack.setForeground(new java.awt.Color(255, 255, 255));
        jBntBack.setText("<");
        jBntBack.setBorderPainted(false);
        jBntBack.setFocusPainted(false);
        jBntBack.setRequestFocusEnabled(false);
        jBntBack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBntBackActionPerformed(evt);
            }
        });
        jPanel5.add(jBntBack);

        jPanel4.add(jPanel5, java.awt.BorderLayout.CENTER);

        jPanel2.add(jPanel4);

        getContentPane().add(jPanel2, java.awt.BorderLayout.CENTER);

        // The dialog is sized here to 369 by 415 pixels, and setLocationRelativeTo(null) then
        // centres it on the screen.
        setSize(new java.awt.Dimension(369, 415));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void m_jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_m_jButtonOKActionPerformed
        // Parses the label as a decimal amount: "12.5" gives 12.5, "150" gives 150 and an empty
        // label gives 0.
        result = Double.parseDouble(jDiscount.getText().isEmpty() ? "0" : jDiscount.getText());
        // Disposing ends the modal setVisible in init, which then returns the result just stored.
        dispose();
    }//GEN-LAST:event_m_jButtonOKActionPerformed

    private void jBnt7ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBnt7ActionPerformed
        // Each digit button appends its digit to the label text, so presses of 1, 5 and 0 build
        // "150"; leading zeros such as "007" still parse to 7 on OK.
        jDiscount.setText(jDiscount.getText() + "7");
    }//GEN-LAST:event_jBnt7ActionPerformed

    private void jBtn8ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtn8ActionPerformed
        jDiscount.setText(jDiscount.getText() + "8");
    }//GEN-LAST:event_jBtn8ActionPerformed

    private void jBnt9ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBnt9ActionPerformed
        jDiscount.setText(jDiscount.getText() + "9");
    }//GEN-LAST:event_jBnt9ActionPerformed

    private void jBnt4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBnt4ActionPerformed
        jDiscount.setText(jDiscount.getText() + "4");
    }//GEN-LAST:event_jBnt4ActionPerformed

    private void jBnt5ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBnt5ActionPerformed
        jDiscount.setText(jDiscount.getText() + "5");
    }//GEN-LAST:event_jBnt5ActionPerformed

    private void jBnt6ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBnt6ActionPerformed
        jDiscount.setText(jDiscount.getText() + "6");
    }//GEN-LAST:event_jBnt6ActionPerformed

    private void jBnt1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBnt1ActionPerformed
        jDiscount.setText(jDiscount.getText() + "1");
    }//GEN-LAST:event_jBnt1ActionPerformed

    private void jBnt2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBnt2ActionPerformed
        jDiscount.setText(jDiscount.getText() + "2");
    }//GEN-LAST:event_jBnt2ActionPerformed

    private void jBnt3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBnt3ActionPerformed
        jDiscount.setText(jDiscount.getText() + "3");
    }//GEN-LAST:event_jBnt3ActionPerformed

    private void jBnt0ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBnt0ActionPerformed
        jDiscount.setText(jDiscount.getText() + "0");
    }//GEN-LAST:event_jBnt0ActionPerformed

    private void jBntPointActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBntPointActionPerformed
        // A point is appended only after at least one character, so the text never begins with
        // one; "5" becomes "5.", which Double.parseDouble reads as 5.0 if OK is pressed next.
        if (jDiscount.getText().length() >= 1) {
            jDiscount.setText(jDiscount.getText() + ".");
        }
    }//GEN-LAST:event_jBntPointActionPerformed

    private void jBntBackActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBntBackActionPerformed
        // Removes the last character, so "12.5" becomes "12."; on an empty label nothing happens,
        // which keeps substring from getting an end index of -1.
        if (jDiscount.getText().length() >= 1) {
            jDiscount.setText(jDiscount.getText().substring(0, jDiscount.getText().length() - 1));
        }
    }//GEN-LAST:event_jBntBackActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jBnt0;
    private javax.swing.JButton jBnt1;
    private javax.swing.JButton jBnt2;
    private javax.swing.JButton jBnt3;
    private javax.swing.JButton jBnt4;
    private javax.swing.JButton jBnt5;
    private javax.swing.JButton jBnt6;
    private javax.swing.JButton jBnt7;
    private javax.swing.JButton jBnt9;
    private javax.swing.JButton jBntBack;
    private javax.swing.JButton jBntPoint;
    private javax.swing.JButton jBtn8;
    /**
     * The keypad display; its text is the only value the buttons build and the OK handler reads.
     */
    private javax.swing.JLabel jDiscount;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JButton m_jButtonOK;
    // End of variables declaration//GEN-END:variables

}
