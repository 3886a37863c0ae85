/*
 * Shows a modal keypad dialog where the user enters an order discount, either as a percentage or
 * as a fixed amount, and hands the result back as a two-element array of value and type.
 * showMessage finds the owning Frame or Dialog, builds the dialog and calls init. init lays out
 * the widgets, seeds the array with the incoming discount and type, and blocks in setVisible until
 * the dialog is disposed. While the dialog is open, the digit, point and back buttons edit the
 * text of one label, and the two type buttons switch the type field. The Valider handler parses
 * that text, checks it against the order total, and writes the outcome into the same array that
 * init returns before disposing.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Reachable only through showMessage, since both constructors are private; each instance serves
 * one edit and is disposed when it closes.
 */
public class JOrderEdit extends JDialog {

    /**
     * Discount to hand back. It starts as the incoming discount, and after a valid Valider it
     * holds a money amount even in percentage mode, because the handler converts the percentage
     * against total.
     */
    private double discountReturn;
    /**
     * Two slots shared with the caller: index 0 is the discount as a Double, index 1 the type
     * string. init fills both slots with defaults and a valid Valider overwrites them.
     */
    private Object[] result;
    /**
     * Order total: the base for percentage conversion and the strict upper bound for a fixed
     * amount.
     */
    private double total;
    /**
     * Current discount type. "pourcentage" selects percentage handling in the Valider handler, and
     * any other value, including "somme" or null, is treated as a fixed amount.
     */
    private String type;
    /**
     * Currency text from Formats, shown next to the entry in amount mode; it must be set before
     * setType(String) runs, because that method reads it.
     */
    private String currency;
    /**
     * The owning Frame or Dialog; the Valider handler passes it to the error notification only
     * when it is a JFrame, and passes null otherwise.
     */
    Component parent;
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
     * Display of the typed discount; its text is the only input the Valider handler parses, and
     * the keypad handlers build it one character at a time.
     */
    private javax.swing.JLabel jDiscount;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JButton jSomme;
    /**
     * Unit label beside the entry: "%" in percentage mode, the currency text otherwise.
     */
    private javax.swing.JLabel jcurrency;
    private javax.swing.JButton jpourcentage;
    private javax.swing.JButton m_jButtonOK;
    // End of variables declaration//GEN-END:variables

    /**
     * Creates new form JOrderEdit
     *
     * @param parent
     * @param modal
     */
    private JOrderEdit(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        // Fresh two-slot array for each dialog, filled first by init and then possibly by the
        // Valider handler.
        this.result = new Object[2];
    }

    /**
     * Same as the Frame variant, used when the nearest owner window is a Dialog, so a dialog
     * opened from another dialog stays owned by it.
     */
    private JOrderEdit(java.awt.Dialog parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        this.result = new Object[2];
    }

    /**
     * Builds the widgets, stores the inputs, shows the dialog and returns the result array.
     * Because the dialog is modal, setVisible(true) blocks until it is disposed by Valider or by
     * closing the window, so the return happens only after the user is done.
     */
    private Object[] init(double oTotal, String typeDiscount, Double discount) throws BasicException {
        // Must run first: every later step touches labels and buttons created here.
        initComponents();
        total = oTotal;
        type = typeDiscount;
        // Read before setType(String) below, which puts this text in the unit label when the type
        // is not a percentage.
        currency = Formats.getCurrency();
        // These defaults are what the caller gets if the window is closed without pressing OK:
        // the incoming discount and type, unchanged.
        result[0] = discount;
        result[1] = type;
        // This String overload only restyles the buttons and unit label; the type field was
        // assigned just above.
        setType(type);
        this.setTitle("Réduction commande");
        // Enter presses Valider while the dialog has focus.
        this.getRootPane().setDefaultButton(m_jButtonOK);
        discountReturn = discount;
        // A zero or negative incoming discount leaves the field empty, so pressing Valider without
        // typing returns 0 and "pourcentage". A positive one is shown as String.valueOf gives it,
        // e.g. 5.0 as "5.0", which already contains a point, so the point button adds no second
        // one.
        if (discountReturn > 0) jDiscount.setText(String.valueOf(discountReturn));
        // Blocks here until disposal because the dialog is modal.
        setVisible(true);
        return result;
    }

    /**
     * Climbs the component tree to the nearest Frame or Dialog to use as owner; e.g. a button in a
     * panel in a JFrame yields that JFrame after two steps. Reaching a null parent, at the start
     * or during the climb, yields a new, unshown JFrame.
     */
    private static java.awt.Window getWindow(Component parent) {
        if (parent == null) {
            return new JFrame();
        } else if (parent instanceof Frame || parent instanceof Dialog) {
            return (Window) parent;
        } else {
            return getWindow(parent.getParent());
        }
    }

    /**
     * Entry point: opens the dialog modally over the window holding parent and returns {discount,
     * type} once it closes, with the incoming values kept if the user closes it without Valider.
     * IOException comes from reading the icon resource.
     */
    public static Object[] showMessage(Component parent, double oTotal, String typeDiscount, double discount) throws BasicException, IOException {

        JOrderEdit myMsg;
        Window window = getWindow(parent);

        // Anything getWindow returns that is not a Frame is a Dialog, so the cast in the else
        // branch holds.
        if (window instanceof Frame) {
            myMsg = new JOrderEdit((Frame) window, true);
        } else {
            myMsg = new JOrderEdit((Dialog) window, true);
        }
        // initComponents later calls setSize(369, 415), which sets the size actually shown.
        myMsg.setPreferredSize(new Dimension(1000, 500));
        myMsg.setIconImage(ImageIO.read(parent.getClass().getClassLoader().getResourceAsStream("com/telvozo/images/favicon.png")));
        return myMsg.init(oTotal, typeDiscount, discount);
    }

    /**
     * Restyles the two type buttons and the unit label without storing the type. "pourcentage"
     * gives the percentage button the green border and shows "%"; anything else gives Somme the
     * green border and shows the currency. The two type-button handlers repeat this styling and
     * also set the type field, so a change to these colors belongs in all three places.
     */
    public void setType(String type) {
        if ("pourcentage".equals(type)) {
            jcurrency.setText("%");
            this.jpourcentage.setBorder(BorderFactory.createLineBorder(new java.awt.Color(3, 201, 169)));
            this.jSomme.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        } else {
            jcurrency.setText(this.currency);
            this.jpourcentage.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
            this.jSomme.setBorder(BorderFactory.createLineBorder(new java.awt.Color(3, 201, 169)));
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code//GEN-BEGIN:initComponents">
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        m_jButtonOK = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        jpourcentage = new javax.swing.JButton();
        jSomme = new javax.swing.JButton();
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
        jPanel6 = new javax.swing.JPanel();
        jPanel8 = new javax.swing.JPanel();
        jDiscount = new javax.swing.JLabel();
        jcurrency = new javax.swing.JLabel();

        // Closing the window disposes it, which ends the modal wait in init while the result array
        // still holds its defaults.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Resolves to Window.setType(Window.Type), not this class's String overload, because the
        // argument is a Window.Type.
        setType(java.awt.Window.Type.POPUP);

        jPanel1.setPreferredSize(new java.awt.Dimension(156, 60));

        m_jButtonOK.setBackground(new java.awt.Color(3, 201, 169));
        m_jButtonOK.setFont(com.telvozo.pos.forms.AppLocal.FONT_ARIAL_BOLD_14);
        m_jButtonOK.setForeground(new java.awt.Color(255, 255, 255));
        m_jButtonOK.setText("Valider");
        m_jButtonOK.setBorderPainted(false);
        m_jButtonOK.setFocusPainted(false);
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

        // The Valider row sits at the bottom; the type selector and keypad go in the center.
        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(0, 153, 255));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("Type de promotion");
        jLabel1.setPreferredSize(new java.awt.Dimension(300, 30));
        jPanel2.add(jLabel1);

        jPanel3.setPreferredSize(new java.awt.Dimension(300, 50));
        // One row, so the two type buttons sit side by side with equal widths.
        jPanel3.setLayout(new java.awt.GridLayout(1, 0, 8, 5));

        jpourcentage.setBackground(new java.awt.Color(255, 255, 255));
        jpourcentage.setForeground(new java.awt.Color(0, 153, 255));
        jpourcentage.setText("pourcentage");
        jpourcentage.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        jpourcentage.setFocusPainted(false);
        jpourcentage.setRequestFocusEnabled(false);
        jpourcentage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jpourcentageActionPerformed(evt);
            }
        });
        jPanel3.add(jpourcentage);

        jSomme.setBackground(new java.awt.Color(255, 255, 255));
        jSomme.setForeground(new java.awt.Color(0, 153, 255));
        jSomme.setText("Somme");
        jSomme.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        jSomme.setFocusPainted(false);
        jSomme.setRequestFocusEnabled(false);
        jSomme.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jSommeActionPerformed(evt);
            }
        });
        jPanel3.add(jSomme);

        jPanel2.add(jPanel3);

        jPanel7.setPreferredSize(new java.awt.Dimension(300, 10));
        jPanel2.add(jPanel7);

        jPanel4.setPreferredSize(new java.awt.Dimension(300, 200));
        jPanel4.setLayout(new java.awt.BorderLayout());

        // Four rows of three, filled in the order added below: 7 8 9, 4 5 6, 1 2 3, then 0, point
        // and back.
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

        jPanel6.setPreferredSize(new java.awt.Dimension(100, 10));
        jPanel6.setLayout(new java.awt.BorderLayout());

        jPanel8.setPreferredSize(new java.awt.Dimension(105, 50));

        jDiscount.setBackground(new java.awt.Color(255, 255, 255));
        jDiscount.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        jDiscount.setOpaque(true);
        jDiscount.setPreferredSize(new java.awt.Dimension(70, 40));
        jPanel8.add(jDiscount);

        jcurrency.setPreferredSize(new java.awt.Dimension(20, 40));
        jPanel8.add(jcurrency);

        // The entry label and unit label sit at the bottom of a column to the right of the keypad.
        jPanel6.add(jPanel8, java.awt.BorderLayout.PAGE_END);

        jPanel4.add(jPanel6, java.awt.BorderLayout.LINE_END);

        jPanel2.add(jPanel4);

        getContentPane().add(jPanel2, java.awt.BorderLayout.CENTER);

        // Fixed window size, which wins over the preferred size set in showMessage;
        // setLocationRelativeTo(null) then centers it on screen.
        setSize(new java.awt.Dimension(369, 415));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Turns the typed text into the returned discount, or leaves the dialog open with an error
     * notification when the value is out of range.
     */
    private void m_jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_m_jButtonOKActionPerformed

        boolean valide = false;

        {
            // Empty text means no discount: 0, with the type forced to "pourcentage" whatever mode
            // was selected.
            if (jDiscount.getText().isEmpty()) {
                valide = true;
                discountReturn = 0;
                type = "pourcentage";
            } else if ("pourcentage".equals(this.type)) {
                // Percentages must be strictly under 100 and are converted to an amount of total;
                // e.g. total 80 and text "25" give 25 * 80 / 100 = 20.0, while "100" is rejected.
                // The type stays "pourcentage" although the stored value is now an amount.
                if (Double.parseDouble(jDiscount.getText()) < 100) {
                    discountReturn = (Double.parseDouble(jDiscount.getText()) * total) / 100;
                    valide = true;
                }
            } else if (Double.parseDouble(jDiscount.getText()) < total) {
                discountReturn = Double.parseDouble(jDiscount.getText());
                valide = true;
            }
        }

        // Only a valid entry overwrites the shared array; the result reaches the caller when
        // dispose ends the modal wait in init.
        if (valide == true) {
            result[0] = discountReturn;
            result[1] = type;
            dispose();
        } else {
            // The dialog stays open so the user can correct the entry; this message is shown for
            // both rejected cases, including a percentage of 100 or more.
            new NotifyWindow(parent instanceof JFrame ? (JFrame) parent : null, NotifyType.ERROR_NOTIFICATION, "la promotion est supérieure au prix.", 1500, NPosition.BOTTOM_RIGHT);
        }
    }//GEN-LAST:event_m_jButtonOKActionPerformed

    /**
     * Each digit button appends its digit to the label text, with no length limit and leading
     * zeros kept; e.g. "0" then "5" gives "05", which Valider parses as 5.
     */
    private void jBnt7ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBnt7ActionPerformed
        this.jDiscount.setText(this.jDiscount.getText() + "7");
    }//GEN-LAST:event_jBnt7ActionPerformed

    private void jBtn8ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtn8ActionPerformed
        this.jDiscount.setText(this.jDiscount.getText() + "8");
    }//GEN-LAST:event_jBtn8ActionPerformed

    private void jBnt9ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBnt9ActionPerformed
        this.jDiscount.setText(this.jDiscount.getText() + "9");
    }//GEN-LAST:event_jBnt9ActionPerformed

    private void jBnt4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBnt4ActionPerformed
        this.jDiscount.setText(this.jDiscount.getText() + "4");
    }//GEN-LAST:event_jBnt4ActionPerformed

    private void jBnt5ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBnt5ActionPerformed
        this.jDiscount.setText(this.jDiscount.getText() + "5");
    }//GEN-LAST:event_jBnt5ActionPerformed

    private void jBnt6ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBnt6ActionPerformed
        this.jDiscount.setText(this.jDiscount.getText() + "6");
    }//GEN-LAST:event_jBnt6ActionPerformed

    private void jBnt1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBnt1ActionPerformed
        this.jDiscount.setText(this.jDiscount.getText() + "1");
    }//GEN-LAST:event_jBnt1ActionPerformed

    private void jBnt2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBnt2ActionPerformed
        this.jDiscount.setText(this.jDiscount.getText() + "2");
    }//GEN-LAST:event_jBnt2ActionPerformed

    private void jBnt3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBnt3ActionPerformed
        this.jDiscount.setText(this.jDiscount.getText() + "3");
    }//GEN-LAST:event_jBnt3ActionPerformed

    private void jBnt0ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBnt0ActionPerformed
        this.jDiscount.setText(this.jDiscount.getText() + "0");
    }//GEN-LAST:event_jBnt0ActionPerformed

    private void jBntPointActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBntPointActionPerformed
        // only one decimal point, and not as the first character
        if (this.jDiscount.getText().length() >= 1 && !this.jDiscount.getText().contains(".")) {
            this.jDiscount.setText(this.jDiscount.getText() + ".");
        }
    }//GEN-LAST:event_jBntPointActionPerformed

    /**
     * Removes the last character and does nothing when the text is empty. Deleting the point lets
     * the point button add one again.
     */
    private void jBntBackActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBntBackActionPerformed
        if (this.jDiscount.getText().length() >= 1) {
            this.jDiscount.setText(this.jDiscount.getText().substring(0, this.jDiscount.getText().length() - 1));
        }
    }//GEN-LAST:event_jBntBackActionPerformed

    /**
     * Selects percentage mode: sets the type read by Valider and applies the same styling as
     * setType(String). Text already typed is kept and only reinterpreted when Valider is pressed.
     */
    private void jpourcentageActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jpourcentageActionPerformed
        this.type = "pourcentage";
        this.jcurrency.setText("%");
        this.jpourcentage.setBorder(BorderFactory.createLineBorder(new java.awt.Color(3, 201, 169)));
        this.jSomme.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    }//GEN-LAST:event_jpourcentageActionPerformed

    /**
     * Selects amount mode with type "somme", which Valider handles through its non-percentage
     * branch.
     */
    private void jSommeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jSommeActionPerformed
        this.type = "somme";
        this.jcurrency.setText(this.currency);
        this.jpourcentage.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        this.jSomme.setBorder(BorderFactory.createLineBorder(new java.awt.Color(3, 201, 169)));
    }//GEN-LAST:event_jSommeActionPerformed

}
