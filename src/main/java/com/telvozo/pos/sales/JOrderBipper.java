/*
 * Asks the user for an order type and a number typed on an on-screen keypad, and returns both to
 * the caller. showMessage finds an owner window, creates a modal dialog, sets its icon and calls
 * init. init builds the components, resets the shared result array and shows the dialog, blocking
 * until it is disposed. While it is open, the digit and backspace buttons edit the display label
 * and the two type buttons set the type field. The OK handler copies the label and the type into
 * result and disposes the dialog only when both are present. Closing the window any other way
 * leaves the defaults, {0, null, false}.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog reached only through showMessage. Its answer is the result array that init returns.
 */
public class JOrderBipper extends JDialog  {
    private double discountReturn;
    /**
     * Holds three slots. Slot 0 is the entered number as an Integer, slot 1 the type string, and
     * slot 2 a Boolean that is true only after a valid OK. init resets them to 0, null and false.
     */
    private Object[] result;
    private double total;
    /**
     * Stays null until one of the two type buttons is pressed. The OK handler refuses to finish
     * while it is null.
     */
    private String type;
    private String currency;
    
    Component parent;

    private JOrderBipper(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        result = new Object[3];
    }
    
    private JOrderBipper(java.awt.Dialog parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        result = new Object[3];
    }

    /**
     * The defaults must be written before setVisible(true). On this modal dialog that call blocks
     * until dispose, so the array is returned only after the user confirms or closes the window.
     */
    private Object[] init() throws BasicException {
        initComponents();
        setTitle("Saisir Bipper");
        // Pressing Enter triggers OK, even though the OK button itself is set not to take focus.
        getRootPane().setDefaultButton(m_jButtonOK);        
        result[0] = 0;
        result[1] = null;
        result[2] = false;
        setVisible(true);
        return result;
    }
    
    /**
     * Climbs the parent chain to the nearest Frame or Dialog, the only owner types JDialog
     * accepts. A null parent, or no such ancestor, yields a new JFrame as owner.
     */
    private static Window getWindow(Component parent) {
        if (parent == null) {
            return new JFrame();
        } else if (parent instanceof Frame || parent instanceof Dialog) {
            return (Window)parent;
        } else {
            return getWindow(parent.getParent());
        }
    }    
    /**
     * Returns the result array described above. Callers should check slot 2 before trusting slots
     * 0 and 1.
     */
    public static Object[] showMessage(Component parent) throws BasicException, IOException {      
        Window window = getWindow(parent);     
        JOrderBipper myMsg;     
        if (window instanceof Frame) { 
            myMsg = new JOrderBipper((Frame) window, true);
        } else {
            myMsg = new JOrderBipper((Dialog) window, true);
        }         
        myMsg.setPreferredSize(new Dimension(1000, 500));
        // The icon is read through the parent's class loader, so parent must be non-null here even
        // though getWindow accepts null. A read failure leaves this method as an IOException.
        myMsg.setIconImage(ImageIO.read(parent.getClass().getClassLoader().getResourceAsStream("com/telvozo/images/favicon.png")));
        return myMsg.init();
    }
    
    /**
     * Builds the dialog with OK at the bottom, and the two type buttons, display label, a spacer
     * and the keypad in the center panel.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        m_jButtonOK = new JButton();
        jPanel2 = new JPanel();
        jBntSP = new JButton();
        jBntEmp = new JButton();
        jDiscount = new JLabel();
        jPanel7 = new JPanel();
        jPanel4 = new JPanel();
        jPanel5 = new JPanel();
        jBnt7 = new JButton();
        jBtn8 = new JButton();
        jBnt9 = new JButton();
        jBnt4 = new JButton();
        jBnt5 = new JButton();
        jBnt6 = new JButton();
        jBnt1 = new JButton();
        jBnt2 = new JButton();
        jBnt3 = new JButton();
        jBnt0 = new JButton();
        jBntBack = new JButton();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setType(Type.POPUP);

        jPanel1.setPreferredSize(new Dimension(156, 60));

        m_jButtonOK.setBackground(new Color(3, 201, 169));
        m_jButtonOK.setFont(AppLocal.FONT_ARIAL_BOLD_14);
        m_jButtonOK.setForeground(new Color(255, 255, 255));
        m_jButtonOK.setText("Valider");
        m_jButtonOK.setBorderPainted(false);
        m_jButtonOK.setFocusPainted(false);
        m_jButtonOK.setFocusable(false);
        m_jButtonOK.setMargin(new Insets(8, 16, 8, 16));
        m_jButtonOK.setPreferredSize(new Dimension(300, 44));
        m_jButtonOK.setRequestFocusEnabled(false);
        m_jButtonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                m_jButtonOKActionPerformed(evt);
            }
        });
        jPanel1.add(m_jButtonOK);

        getContentPane().add(jPanel1, BorderLayout.PAGE_END);

        jBntSP.setBackground(new Color(129, 207, 224));
        jBntSP.setText("Sur Place");
        jBntSP.setBorderPainted(false);
        jBntSP.setFocusPainted(false);
        jBntSP.setPreferredSize(new Dimension(100, 30));
        jBntSP.setRequestFocusEnabled(false);
        jBntSP.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBntSPActionPerformed(evt);
            }
        });
        jPanel2.add(jBntSP);

        jBntEmp.setBackground(new Color(129, 207, 224));
        jBntEmp.setText("Emporté");
        jBntEmp.setBorderPainted(false);
        jBntEmp.setFocusPainted(false);
        jBntEmp.setPreferredSize(new Dimension(100, 30));
        jBntEmp.setRequestFocusEnabled(false);
        jBntEmp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBntEmpActionPerformed(evt);
            }
        });
        jPanel2.add(jBntEmp);

        // The display that the keypad writes into. It starts empty, and only the digit and
        // backspace handlers change its text.
        jDiscount.setBackground(new Color(255, 255, 255));
        jDiscount.setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));
        jDiscount.setOpaque(true);
        jDiscount.setPreferredSize(new Dimension(200, 40));
        jPanel2.add(jDiscount);

        // An empty 300 by 10 panel placed in the flow between the label and the keypad panel.
        jPanel7.setPreferredSize(new Dimension(300, 10));
        jPanel2.add(jPanel7);

        jPanel4.setPreferredSize(new Dimension(300, 200));
        jPanel4.setLayout(new BorderLayout());

        // Eleven buttons go into this grid. Because the row count is fixed at 4, the columns come
        // to (11 + 3) / 4 = 3. That gives rows 7 8 9, 4 5 6, 1 2 3, then 0 and back, with the last
        // cell empty.
        jPanel5.setLayout(new GridLayout(4, 3, 6, 6));

        jBnt7.setBackground(new Color(0, 153, 204));
        jBnt7.setForeground(new Color(255, 255, 255));
        jBnt7.setText("7");
        jBnt7.setBorderPainted(false);
        jBnt7.setFocusPainted(false);
        jBnt7.setPreferredSize(new Dimension(73, 10));
        jBnt7.setRequestFocusEnabled(false);
        jBnt7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBnt7ActionPerformed(evt);
            }
        });
        jPanel5.add(jBnt7);

        jBtn8.setBackground(new Color(0, 153, 204));
        jBtn8.setForeground(new Color(255, 255, 255));
        jBtn8.setText("8");
        jBtn8.setBorderPainted(false);
        jBtn8.setFocusPainted(false);
        jBtn8.setRequestFocusEnabled(false);
        jBtn8.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtn8ActionPerformed(evt);
            }
        });
        jPanel5.add(jBtn8);

        jBnt9.setBackground(new Color(0, 153, 204));
        jBnt9.setForeground(new Color(255, 255, 255));
        jBnt9.setText("9");
        jBnt9.setBorderPainted(false);
        jBnt9.setFocusPainted(false);
        jBnt9.setRequestFocusEnabled(false);
        jBnt9.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBnt9ActionPerformed(evt);
            }
        });
        jPanel5.add(jBnt9);

        jBnt4.setBackground(new Color(0, 153, 204));
        jBnt4.setForeground(new Color(255, 255, 255));
        jBnt4.setText("4");
        jBnt4.setBorderPainted(false);
        jBnt4.setFocusPainted(false);
        jBnt4.setRequestFocusEnabled(false);
        jBnt4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBnt4ActionPerformed(evt);
            }
        });
        jPanel5.add(jBnt4);

        jBnt5.setBackground(new Color(0, 153, 204));
        jBnt5.setForeground(new Color(255, 255, 255));
        jBnt5.setText("5");
        jBnt5.setBorderPainted(false);
        jBnt5.setFocusPainted(false);
        jBnt5.setRequestFocusEnabled(false);
        jBnt5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBnt5ActionPerformed(evt);
            }
        });
        jPanel5.add(jBnt5);

        jBnt6.setBackground(new Color(0, 153, 204));
        jBnt6.setForeground(new Color(255, 255, 255));
        jBnt6.setText("6");
        jBnt6.setBorderPainted(false);
        jBnt6.setFocusPainted(false);
        jBnt6.setRequestFocusEnabled(false);
        jBnt6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBnt6ActionPerformed(evt);
            }
        });
        jPanel5.add(jBnt6);

        jBnt1.setBackground(new Color(0, 153, 204));
        jBnt1.setForeground(new Color(255, 255, 255));
        jBnt1.setText("1");
        jBnt1.setBorderPainted(false);
        jBnt1.setFocusPainted(false);
        jBnt1.setRequestFocusEnabled(false);
        jBnt1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBnt1ActionPerformed(evt);
            }
        });
        jPanel5.add(jBnt1);

        jBnt2.setBackground(new Color(0, 153, 204));
        jBnt2.setForeground(new Color(255, 255, 255));
        jBnt2.setText("2");
        jBnt2.setBorderPainted(false);
        jBnt2.setFocusPainted(false);
        jBnt2.setRequestFocusEnabled(false);
        jBnt2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBnt2ActionPerformed(evt);
            }
        });
        jPanel5.add(jBnt2);

        jBnt3.setBackground(new Color(0, 153, 204));
        jBnt3.setForeground(new Color(255, 255, 255));
        jBnt3.setText("3");
        jBnt3.setBorderPainted(false);
        jBnt3.setFocusPainted(false);
        jBnt3.setRequestFocusEnabled(false);
        jBnt3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBnt3ActionPerformed(evt);
            }
        });
        jPanel5.add(jBnt3);

        jBnt0.setBackground(new Color(0, 153, 204));
        jBnt0.setForeground(new Color(255, 255, 255));
        jBnt0.setText("0");
        jBnt0.setBorderPainted(false);
        jBnt0.setFocusPainted(false);
        jBnt0.setRequestFocusEnabled(false);
        jBnt0.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBnt0ActionPerformed(evt);
            }
        });
        jPanel5.add(jBnt0);

        jBntBack.setBackground(new Color(0, 153, 204));
        jBntBack.setForeground(new Color(255, 255, 255));
        jBntBack.setText("<");
        jBntBack.setBorderPainted(false);
        jBntBack.setFocusPainted(false);
        jBntBack.setRequestFocusEnabled(false);
        jBntBack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBntBackActionPerformed(evt);
            }
        });
        jPanel5.add(jBntBack);

        jPanel4.add(jPanel5, BorderLayout.CENTER);

        jPanel2.add(jPanel4);

        getContentPane().add(jPanel2, BorderLayout.CENTER);

        setSize(new Dimension(369, 415));
        setLocationRelativeTo(null);
    }
            
    private void m_jButtonOKActionPerformed(ActionEvent evt) {//GEN-FIRST:event_m_jButtonOKActionPerformed
        // Requires a chosen type and at least one digit. Because the label holds only digits,
        // parseInt turns "007" into 7. Eleven or more digits, such as "99999999999", exceed the
        // int range, and parseInt throws NumberFormatException.
        if (type != null && ! jDiscount.getText().isEmpty())
        {
            result[0] = Integer.parseInt(jDiscount.getText());
            result[1] = type;
            result[2] = true;
            dispose();
        }
        else
        {
            // With missing input the dialog stays open and a notification is shown, so the user
            // can complete the choice. The owner is cast to JFrame for this call.
            new NotifyWindow(
                    (JFrame) parent,
                    NotifyType.ERROR_NOTIFICATION,
                    "Merci de choisir le type commande et le bipper.",
                    1500,
                    NPosition.BOTTOM_RIGHT);
        } 
    }//GEN-LAST:event_m_jButtonOKActionPerformed

    /**
     * Each digit button appends its digit to the label, with no length limit. For example,
     * pressing 1 then 2 gives "12".
     */
    private void jBnt7ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBnt7ActionPerformed
        jDiscount.setText(jDiscount.getText() + "7");
    }//GEN-LAST:event_jBnt7ActionPerformed

    private void jBtn8ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBtn8ActionPerformed
        jDiscount.setText(jDiscount.getText() + "8");
    }//GEN-LAST:event_jBtn8ActionPerformed

    private void jBnt9ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBnt9ActionPerformed
        jDiscount.setText(jDiscount.getText() + "9");
    }//GEN-LAST:event_jBnt9ActionPerformed

    private void jBnt4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBnt4ActionPerformed
        jDiscount.setText(jDiscount.getText() + "4");
    }//GEN-LAST:event_jBnt4ActionPerformed

    private void jBnt5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBnt5ActionPerformed
        jDiscount.setText(jDiscount.getText() + "5");
    }//GEN-LAST:event_jBnt5ActionPerformed

    private void jBnt6ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBnt6ActionPerformed
        jDiscount.setText(jDiscount.getText() + "6");
    }//GEN-LAST:event_jBnt6ActionPerformed

    private void jBnt1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBnt1ActionPerformed
        jDiscount.setText(jDiscount.getText() + "1");
    }//GEN-LAST:event_jBnt1ActionPerformed

    private void jBnt2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBnt2ActionPerformed
        jDiscount.setText(jDiscount.getText() + "2");
    }//GEN-LAST:event_jBnt2ActionPerformed

    private void jBnt3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBnt3ActionPerformed
        jDiscount.setText(jDiscount.getText() + "3");
    }//GEN-LAST:event_jBnt3ActionPerformed

    private void jBnt0ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBnt0ActionPerformed
        jDiscount.setText(jDiscount.getText() + "0");
    }//GEN-LAST:event_jBnt0ActionPerformed

    /**
     * Drops the last character. On empty text the check skips the call, so substring is never
     * given a negative end.
     */
    private void jBntBackActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBntBackActionPerformed
        if (jDiscount.getText().length() >= 1)
        {
            jDiscount.setText(jDiscount.getText().substring(0, jDiscount.getText().length() - 1));
        }
    }//GEN-LAST:event_jBntBackActionPerformed

    /**
     * Marks the chosen type with the darker blue and resets the other button to the base color, so
     * only the current choice is highlighted. Pressing the same button again only repeats this.
     */
    private void jBntSPActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBntSPActionPerformed
        this.type = "Sur Place";
        this.jBntSP.setBackground(new Color(82, 179, 217));
        this.jBntEmp.setBackground(new Color(129, 207, 224));
    }//GEN-LAST:event_jBntSPActionPerformed

    private void jBntEmpActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBntEmpActionPerformed
        // Stores "A Emporter" as the type returned in result[1], which is not the button's own
        // label text.
        this.type = "A Emporter";
        this.jBntSP.setBackground(new Color(129, 207, 224));
        this.jBntEmp.setBackground(new Color(82, 179, 217));
    }//GEN-LAST:event_jBntEmpActionPerformed
                 
    private JButton jBnt0, jBnt1, jBnt2, jBnt3, jBnt4, jBnt5, jBnt6, jBnt7, jBnt9, jBntBack, jBntEmp, jBntSP, jBtn8;
    private JLabel jDiscount;
    private JPanel jPanel1, jPanel2, jPanel4, jPanel5, jPanel7;
    private JButton m_jButtonOK;    
        
}
