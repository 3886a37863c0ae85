/*
 * An undecorated Swing frame hosts a JavaFX scene loaded from FXML and forwards each
 * DeviceDisplayDualScreen call to that scene's controller. The constructor first sizes the frame
 * to the primary screen. When more than one display exists, it resizes the frame to the second
 * display. Only then does it load the controller, so the Scene and controller.init both receive
 * the final size. With one display the frame opens on the primary screen; otherwise it is moved to
 * the second display's origin. Every interface method relies on loadController having set
 * controller, because a failed FXML load leaves it null.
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

@SuppressWarnings("serial")
public class DeviceDisplayWindow extends JFrame implements DeviceDisplayDualScreen {
    
    List<PhotoDispaly> list;
    Map<Integer, ImageIcon> maps_photos = new HashMap<>();
    
    Timer tm;
    int x = 0;
    
    FilerUtils m_FilerUtils = FilerUtils.getInstance();
    
    private IDualScreenController controller;
    
    
    /**
     * Classpath FXML resources; loadController picks one of them from AppLocal.TYPE_DISPLAY.
     */
    public final String FX_DUAL_SCREEN = "/fxml/dual_screen.fxml";
    public final String FX_DUAL_SCREEN_DRIVE = "/fxml/dual_screen_drive.fxml";
    
    private JPanel m_jContainer;
    
    public DeviceDisplayWindow() throws IOException {
        
        // Set dimension with the primary screen
        
        setUndecorated(true);
        setResizable(false);
        
        // initComponents sets a fixed 1140x427 size, which the next line replaces with the full
        // primary screen size.
        initComponents();
        
        setSize(Toolkit.getDefaultToolkit().getScreenSize());
        
        int width = 0;
        int height = 0;
        
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] gd = ge.getScreenDevices();
      
        
        // Index 1 is the second entry of the device array, so the extended display is whichever
        // screen the graphics environment lists second.
        int screen = 1;
        if(gd.length > 1 ){
            //reload size
            width =  gd[screen].getDefaultConfiguration().getBounds().width;
            height = gd[screen].getDefaultConfiguration().getBounds().height;
            setSize(width, height);
        }
       
        // This must come after the last setSize, because loadController reads getSize() to size
        // the Scene and to call controller.init.
        loadController();
        
        if (gd.length == 1) {
            // Only one system display found
            setVisible(true);
        } else {
            if (screen > 0 && screen < gd.length) {
                // Place the window on the extended display
                setLocation(gd[screen].getDefaultConfiguration().getBounds().x, gd[screen].getDefaultConfiguration().getBounds().y);
                setVisible(true);
            } else {
                throw new RuntimeException("No Screens Found");
            }
        }
    }
    
    
    
    /**
     * Prints price
     * @param price the price to print
     * @return the corresponding formatted string
     */
    public String printPrice(double price) {
        
        if (price != 0)
            return Formats.CURRENCY.formatValue(price);
        else
            return "";
    }
    
    /**
     * Prints quantity
     * @param multiply the quantity to print
     * @return the corresponding formatted string
     */
    public String printQuantity(double multiply) {
        
        // 3.0 equals Math.round(3.0) and prints with the integer format. 2.5 rounds to 3, fails
        // the test and prints with the decimal format.
        if (multiply == Math.round(multiply))
            return Formats.INT.formatValue(multiply);
        else
            return Formats.DOUBLE.formatValue(multiply);
    }
    
    /**
     * Builds the bordered BorderLayout container that loadController later fills with the JavaFX
     * panel.
     */
    private void initComponents() {
        
        m_jContainer = new JPanel();
        
        setTitle(AppLocal.getIntString("Display.Window"));
        
        
        m_jContainer.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        m_jContainer.setFont(new Font("Arial", Font.PLAIN, 14));
        
        m_jContainer.setLayout(new BorderLayout());
        
        getContentPane().add(m_jContainer, BorderLayout.CENTER);
        
        setSize(new Dimension(1140, 427));
    }
    
    /**
     * Send order informations to the device
     * @param order the order
     * @param lines the lines of the given order
     * @param total the total amount
     * @param typeOrder the type of the order  
     */
    @Override
    public void sendOrder(TicketInfo order, List<TicketLineInfo> lines, String total , String typeOrder) {
        
        controller.loadPanier(order,lines,total,typeOrder);
    }
    
    @Override
    public void reloadView(String typeOrder){
        controller.reloadView(typeOrder);
    }
    
    @Override
    public void loadAdditionalSale(String typeOrder){
        controller.loadAdditionnals(typeOrder);
    }
    
    @Override
    public void loadRendu(double total, double paid, double rendu){
        controller.loadRendu(total, paid, rendu);
    }
    
    @Override
    public void hideRendu(){
        controller.hideRendu();
    }
    
    @Override
    public void setTotal(String text_total){
        controller.setTotal(text_total);
    }
    
    
    private void loadController() {
        
        // The null check comes before equals, so an unset display type falls back to the standard
        // layout. Only the exact value "window_drive" selects the drive layout.
        boolean dual_screen_drive = AppLocal.TYPE_DISPLAY != null && AppLocal.TYPE_DISPLAY.equals("window_drive");
        String fxml_file = dual_screen_drive ? FX_DUAL_SCREEN_DRIVE : FX_DUAL_SCREEN;
        
        try {
            
            FXMLLoader loader = new FXMLLoader(getClass().getResource(fxml_file));
            Parent rootNode = loader.load();
            // The controller instance is created by FXMLLoader from the FXML and can only be read
            // after load() has returned.
            controller = loader.getController();
            Scene scene = new Scene(rootNode, getSize().getWidth(), getSize().getHeight());
            scene.getStylesheets().add("/styles/styles.css");
            scene.getStylesheets().add("/styles/app.css");
            
            controller.init(getSize().getWidth(), getSize().getHeight());
            
            JFXPanel fxPanel = new JFXPanel();
            //Everything FX needs to run on the FX Application thread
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
    public void loadInfoProduct(ProductInfoExt product, String total_order,String total_product, SupplementProduct goption, List<SupplementProduct> options, List<OptionItemOrder> listOptions) {
        
        controller.loadInfoProduct(product, total_order,total_product, goption, options, listOptions);
    }
    
    @Override
    public void selectOption(SupplementItemInfo option){
        controller.selectOption(option);
    }
    
    @Override
    public void deselectOption(SupplementItemInfo option){
        controller.deselectOption(option);
    }
    
    @Override
    public void setTotalProduct(String text_total){
        controller.setTotalProduct(text_total);
    }
}
