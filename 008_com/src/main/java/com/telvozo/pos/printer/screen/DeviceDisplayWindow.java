/*
 * Shows a full-screen Swing frame on the second monitor that hosts a JavaFX view loaded from an
 * FXML layout, and implements the dual-screen interface by passing each call to that view's
 * controller. The constructor sizes and places the frame, loads the view and makes the frame
 * visible, so the controller is set before any forwarding method runs. Two helpers format prices
 * and quantities for display.
 */
package com.telvozo.pos.printer.screen;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.DualScreenController;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

public class DeviceDisplayWindow extends JFrame implements DeviceDisplayDualScreen {

    List<PhotoDispaly> list;
    Map<Integer, ImageIcon> maps_photos = new HashMap<>();
    Timer tm;
    int x
            = 0;

    FilerUtils m_FilerUtils = FilerUtils.getInstance();

    private DualScreenController controller;

    public final String FX_DUAL_SCREEN = "/fxml/dual_screen.fxml";

    private JPanel m_jContainer;

    /** Creates new form DeviceDisplayWindow
     * @throws java.io.IOException
     */
    public DeviceDisplayWindow() throws IOException {

        // initComponents sets a fixed 1140x427 size, the next line replaces it with the primary
        // screen size, and the second screen's bounds replace that when more than one display
        // exists.
        initComponents();
        setSize(Toolkit.getDefaultToolkit().getScreenSize());

        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] gd = ge.getScreenDevices();
        int width = 0, height = 0;
        int screen = 1;
        if (gd.length > 1) {
            width = gd[screen].getDefaultConfiguration().getBounds().width;
            height = gd[screen].getDefaultConfiguration().getBounds().height;

            this.setSize(width, height);

        }

        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource(FX_DUAL_SCREEN));
            final Parent rootNode = loader.load();
            controller = loader.getController();

            // The scene and controller.init get the frame's final width and height, so the JavaFX
            // layout matches the window.
            Scene scene = new Scene(rootNode, this.getSize().getWidth(), this.getSize().getHeight());
            scene.getStylesheets().add("/styles/styles.css");
            scene.getStylesheets().add("/styles/app.css");
            controller.init(this.getSize().getWidth(), this.getSize().getHeight());

            final JFXPanel fxPanel = new JFXPanel();
            // The scene is attached on the JavaFX application thread, while the panel is added to
            // the Swing container at once and shows the scene once that task has run.
            Platform.runLater(() -> fxPanel.setScene(scene));
            m_jContainer.add(fxPanel, java.awt.BorderLayout.CENTER);
        } catch (IOException | BasicException ex) {
            // A failed load is only logged, and the frame is still shown with an empty container.
            LogToFile.log("severe", null, ex);
        }

        // One display keeps the frame at the default position on the primary screen; several move
        // it to the chosen screen's origin. If no display is reported, the else branch throws.
        if (gd.length == 1) {
            this.setVisible(true);
        } else {
            if (screen > 0) {
                if (screen < gd.length) {
                    this.setLocation(gd[screen].getDefaultConfiguration().getBounds().x, gd[screen].getDefaultConfiguration().getBounds().y);
                    this.setVisible(true);
                } else {
                    throw new RuntimeException("No Screens Found");
                }
            }
        }
    }

    /**
     * A zero price gives an empty string, e.g. 0.0 gives "" and 2.5 gives the currency-formatted
     * value.
     */
    public String printPrice(double price) {
        if (price != 0)
            return Formats.CURRENCY.formatValue(price);
        else
            return "";
    }

    /**
     * 3.0 equals its rounded value and uses the integer format, while 2.5 does not and uses the
     * decimal format.
     */
    public String printQuantity(double multiply) {
        if (multiply == Math.round(multiply))
            return Formats.INT.formatValue(multiply);
        else
            return Formats.DOUBLE.formatValue(multiply);
    }

    /**
     * The container gets a 5-pixel empty border and a BorderLayout whose centre later receives the
     * JavaFX panel.
     */
    private void initComponents() {

        m_jContainer = new javax.swing.JPanel();

        setTitle(AppLocal.getIntString("Display.Window"));
        m_jContainer.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        m_jContainer.setFont(new java.awt.Font("Arial", 0, 14));
        m_jContainer.setLayout(new java.awt.BorderLayout());
        getContentPane().add(m_jContainer, java.awt.BorderLayout.CENTER);

        setSize(new Dimension(1140, 427));
    }

    /**
     * Each interface method forwards its arguments unchanged to the controller on the calling
     * thread, with no formatting or thread switch here.
     */
    @Override
    public void sendOrder(TicketInfo order, List<TicketLineInfo> lines, String total, String typeOrder) {
        controller.loadPanier(order, lines, total, typeOrder);
    }

    @Override
    public void reloadView(String typeOrder) {
        controller.reloadView(typeOrder);
    }

    @Override
    public void loadAdditionalSale(String text) {
        controller.loadAdditionnals(text);
    }

    @Override
    public void loadRendu(double total, double paid, double rendu) {
        controller.loadRendu(total, paid, rendu);
    }

    @Override
    public void hideRendu() {
        controller.hideRendu();
    }

    @Override
    public void setTotal(String text_total) {
        controller.setTotal(text_total);
    }
}
