package fr.brivevio.glory.POSSimple;

import com.valvidex.fcc.service.IUserInterface;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/** Recovery screen of the cash machine: its error code and the guidance picture it sends. */
public class Recovery extends JDialog {

    JLabel lblErrorCode = new JLabel();
    /**
     * Read-only HTML pane. Callers fill it, and the error label, through the getters.
     */
    JEditorPane webBrowser1 = new JEditorPane("text/html", "");

    public Recovery(IUserInterface owner) {
        setTitle("Recovery");
        // Stays above the till's other windows until closed.
        setAlwaysOnTop(true);
        lblErrorCode.setFont(new Font("Dialog", Font.BOLD, 18));
        webBrowser1.setEditable(false);
        JButton close = new JButton("Fermer");
        // Closing only hides the dialog, so the same instance can be shown again with new content.
        close.addActionListener(e -> setVisible(false));
        add(lblErrorCode, BorderLayout.NORTH);
        add(new JScrollPane(webBrowser1), BorderLayout.CENTER);
        add(close, BorderLayout.SOUTH);
        setSize(640, 520);
        setLocationRelativeTo(null);
    }

    public JLabel getLblErrorCode() {
        return lblErrorCode;
    }

    public JEditorPane getWebBrowser1() {
        return webBrowser1;
    }
}
