/*
 * Opens a borderless window, on the second screen when there is one, that hosts a JavaFX view
 * loaded from FXML inside a Swing frame. Every display call is forwarded to that view's
 * controller. The constructor must finish sizing the frame before loadController runs, because the
 * scene and controller.init both read the frame's current width and height. Every interface method
 * is a one-line delegation, so each one relies on loadController having set the controller.
 * printPrice and printQuantity are standalone formatting helpers.
 */
package com.telvozo.pos.printer.screen;

import com.telvozo.controllers.IDualScreenController;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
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

    Map<Integer, ImageIcon> maps_photos = new HashMap();
    Timer tm;
    int x = 0;
    FilerUtils m_FilerUtils = FilerUtils.getInstance();
    private IDualScreenController controller;
    public final String FX_DUAL_SCREEN = "/fxml/dual_screen.fxml";
    public final String  FX_DUAL_SCREEN_DRIVE = "/fxml/dual_screen_drive.fxml";
    private JPanel m_jContainer;
    List<PhotoDispaly> list;

    /**
     * Creates new form DeviceDisplayWindow
     *
     * @throws java.io.IOException
     *
     */
    public DeviceDisplayWindow() throws IOException {
        super();
        setUndecorated(true);
        setResizable(false);
        initComponents();
        // Starts from the default toolkit screen size, which covers the single-screen case. With
        // several devices, the bounds of device index 1 replace this size just below.
        setSize(Toolkit.getDefaultToolkit().getScreenSize());
        final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        final GraphicsDevice[] gd = ge.getScreenDevices();
        int  width = 0, height = 0;
        // Device index used for both size and position; the checks below depend on it being 1.
        int screen = 1;
        if (gd.length > 1) {
            width = gd[screen].getDefaultConfiguration().getBounds().width;
            height = gd[screen].getDefaultConfiguration().getBounds().height;
            setSize(width,height);
        }
        // Must run after every setSize call. The scene and the controller are built from getSize()
        // at this moment, so later resizing would not reach them.
        loadController();
       
        // With one device the window stays at its default location on that screen. Otherwise it
        // moves to the top-left corner of device 1 so that it covers that screen.
        if (gd.length == 1) {
            setVisible(true);
        } else {
            if (screen > 0 && screen < gd.length) {
               
                setLocation(gd[screen].getDefaultConfiguration().getBounds().x,gd[screen].getDefaultConfiguration().getBounds().y);
                setVisible(true);
            } else {
                // Reached only when index 1 is outside the device array; with screen fixed at 1,
                // that means the array was empty.
                throw new RuntimeException("No Screens Found");
            }
        }
    }

    /**
     * Zero yields an empty string, so a zero price shows as blank. Any other value, negatives
     * included, goes through the currency format.
     */
    public String printPrice(final double price) {
        if (price != 0) {
            return Formats.CURRENCY.formatValue(price);
        } else {
            return "";
        }
    }

    /**
     * Whole quantities such as 3.0 use the integer format and fractional ones such as 2.5 use the
     * decimal format.
     */
    public String printQuantity(final double multiply) {
        if (multiply == Math.round(multiply)) {
            return Formats.INT.formatValue(multiply);
        } else {
            return Formats.DOUBLE.formatValue(multiply);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // This container receives the JFXPanel later in loadController, centred by the
        // BorderLayout set here.
        m_jContainer = new JPanel();
        setTitle(AppLocal.getIntString("Display.Window")); // NOI18N
        m_jContainer.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        m_jContainer.setFont(new Font("Arial", 0, 14)); // NOI18N
        m_jContainer.setLayout(new BorderLayout());
        getContentPane().add(m_jContainer, BorderLayout.CENTER);
        // Only a starting value; the constructor overrides it right afterwards with the screen
        // size.
        setSize(new Dimension(1140, 427));
    }

    /**
     * Forwards to the controller's loadPanier; all arguments pass through unchanged.
     */
    @Override
    public void sendOrder(TicketInfo order, List<TicketLineInfo> lines, String total,String typeOrder) {
        controller.loadPanier(order, lines, total,typeOrder);
    }

    @Override
    public void reloadView(String typeOrder) {
        controller.reloadView(typeOrder);
    }

    @Override
    public void loadAdditionalSale(String typeOrder) {
        // Forwards to the controller's loadAdditionnals, which has a different name from this
        // method.
        controller.loadAdditionnals(typeOrder);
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

    private void loadController() {
      // Picks the _DRIVE FXML only when TYPE_DISPLAY equals window_drive exactly. A null or any
      // other value falls back to the standard file.
      boolean dual_screen_drive = AppLocal.TYPE_DISPLAY != null &&  AppLocal.TYPE_DISPLAY.equals("window_drive");
      String fxml_file = dual_screen_drive ? FX_DUAL_SCREEN_DRIVE : FX_DUAL_SCREEN;
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource(fxml_file));
            Parent rootNode = loader.load();

            // The FXML's controller must implement IDualScreenController. Otherwise this cast
            // throws ClassCastException, which the IOException handler below does not catch.
            controller = (IDualScreenController) loader.getController();

            Scene scene = new Scene(rootNode, getSize().getWidth(), getSize().getHeight());
            scene.getStylesheets().add("/styles/styles.css");
            scene.getStylesheets().add("/styles/app.css");

            // Gives the controller the same size the scene uses, as set by the constructor before
            // this call.
            controller.init(getSize().getWidth(), getSize().getHeight());
            
            JFXPanel fxPanel = new JFXPanel();

            // The scene is attached on the JavaFX application thread, which owns scene graph
            // changes. The panel is added to the Swing container right away, so it can be shown
            // before the scene is set.
            Platform.runLater(() -> {
                fxPanel.setScene(scene);
            });

            m_jContainer.add(fxPanel, BorderLayout.CENTER);
        } catch (IOException ex) {
            LogToFile.log("severe", null, ex);
        }

    }
    
    @Override
    public void loadMomentsProducts() {
        controller.loadMomentsProducts();
    }

    @Override
    public void loadInfoProduct(ProductInfoExt product,String total_order,String total_product, SupplementProduct goption, List<SupplementProduct> options, List<OptionItemOrder> listOptions) {
        controller.loadInfoProduct(product,total_order,total_product,goption,options,listOptions);
    }

    @Override
    public void selectOption(SupplementItemInfo option) {
        controller.selectOption(option);
    }

    @Override
    public void deselectOption(SupplementItemInfo option) {
        controller.deselectOption(option);
    }

    @Override
    public void setTotalProduct(String text_total) {
        controller.setTotalProduct(text_total);
    }

    @Override
    public void loadPongoRendu(String message, String type_order) {
        controller.loadPongoRendu(message, type_order);
    }

}
