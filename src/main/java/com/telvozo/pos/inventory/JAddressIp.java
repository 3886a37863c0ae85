/*
 * Asks the user for an IP address in a modal dialog and returns the answer to the caller.
 * showMessage finds an owner window, builds the dialog and calls init. init sets default results
 * and then blocks in setVisible until the dialog is disposed. The OK handler is the only code that
 * fills in a confirmed result. The caller receives the same two-slot array either way, so it must
 * check the flag before using the text.
 */
package com.telvozo.pos.inventory;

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
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JAddressIp extends JDialog {

    /**
     * Slot 0 holds the entered text or null, and slot 1 holds Boolean true only when the user
     * confirmed with a non-empty field.
     */
    private Object[] result;
    Component parent;
    private JTextField addessIP;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JButton m_jButtonOK;

    /**
     * Both constructors are private and create a modal dialog, so the only entry point is
     * showMessage, which picks the one matching the owner's type.
     */
    private JAddressIp(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        result = new Object[2];
    }

    private JAddressIp(java.awt.Dialog parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        result = new Object[2];
    }

    private Object[] init() throws BasicException {

        initComponents();
        this.setTitle("Addresse IP");
        // Makes Enter in the text field trigger the OK handler, even though the button itself is
        // set not to take focus.
        getRootPane().setDefaultButton(m_jButtonOK);
        // These defaults are what the caller gets if the window is closed with its close box
        // instead of Valider.
        result[0] = null;
        result[1] = false;
        // Blocks here until dispose(), so the returned array already holds the user's final
        // answer.
        this.setVisible(true);
        return result;
    }

    /**
     * Climbs the parent chain to the nearest Frame or Dialog. If it reaches the top without one,
     * it falls back to a new hidden JFrame as owner.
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
     * Returns {text, true} after a confirmed entry, or {null, false} after the window is closed.
     * The IOException comes from reading the icon.
     */
    public static Object[] showMessage(Component parent) throws BasicException, IOException {
        Window window = getWindow(parent);
        JAddressIp myMsg;
        if (window instanceof Frame) {
            myMsg = new JAddressIp((Frame) window, true);
        } else {
            myMsg = new JAddressIp((Dialog) window, true);
        }

        // The visible size is the 546 x 291 set in initComponents, because pack is never called.
        myMsg.setPreferredSize(new Dimension(1000, 500));
        // The icon is loaded through this class's class loader, so a null parent is accepted here
        // as it is by getWindow.
        myMsg.setIconImage(ImageIO.read(JAddressIp.class.getClassLoader().getResourceAsStream("com/telvozo/images/favicon.png")));
        return myMsg.init();
    }

    private void initComponents() {

        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jLabel1 = new JLabel();
        addessIP = new JTextField();
        jPanel1 = new JPanel();
        m_jButtonOK = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setType(java.awt.Window.Type.POPUP);

        jPanel2.setPreferredSize(new Dimension(700, 210));
        jPanel4.setPreferredSize(new Dimension(500, 200));
        jLabel1.setText("Adresse IP");
        jLabel1.setPreferredSize(new Dimension(200, 30));
        jPanel4.add(jLabel1);

        addessIP.setPreferredSize(new Dimension(290, 30));
        jPanel4.add(addessIP);
        jPanel2.add(jPanel4);

        getContentPane().add(jPanel2, BorderLayout.CENTER);

        jPanel1.setPreferredSize(new Dimension(156, 60));
        jPanel1.setLayout(new BorderLayout());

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

            @Override
            public void actionPerformed(ActionEvent evt) {
                m_jButtonOKActionPerformed(evt);
            }
        });
        jPanel1.add(m_jButtonOK, BorderLayout.CENTER);

        getContentPane().add(jPanel1, BorderLayout.PAGE_END);

        setSize(new Dimension(546, 291));
        setLocationRelativeTo(null);

    }

    /**
     * An empty field keeps the dialog open and shows a notice. Any other text, including spaces
     * only or a value that is not an address, is stored unchanged and closes the dialog.
     */
    private void m_jButtonOKActionPerformed(ActionEvent evt) {

        if (addessIP.getText().isEmpty()) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de remplir les champs.", 1500, NPosition.BOTTOM_RIGHT);
        } else {
            result[0] = addessIP.getText();
            result[1] = true;
            dispose();

        }
    }

}
