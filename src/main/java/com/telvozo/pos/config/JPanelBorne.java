/*
 * Builds a Swing form for the kiosk settings and moves values between it, AppConfig and the sales
 * database. The constructor creates the components, then fills the pub and home photo strips and
 * the product combo through DataLogicSales, and finally fills the price-position and font combos.
 * It must run before loadProperties, because loadProperties selects fonts that loadFonts has
 * already added. loadProperties copies config keys into checkboxes, combos and private string
 * fields, then previews each stored image. saveProperties writes the same keys back and updates
 * the promo product in the database when a different one was picked. Image, video and photo
 * buttons open a JavaFX chooser, copy the file, make a resized copy and refresh a preview, and
 * they share the static last-folder field.
 */
package com.telvozo.pos.config;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.JFlowPanel;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.data.loader.LocalRes;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.ImagesUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import javafx.stage.FileChooser;

import javax.imageio.ImageIO;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import org.apache.commons.io.FileUtils;

import se.walkercrou.places.GoogleServices;

/**
 * Configuration panel for the kiosk ("borne") display settings. It reads and writes AppConfig
 * properties, keeps the pub and home photo lists in sync through DataLogicSales, and copies chosen
 * image and video files under the user's home folder so the kiosk can load them by a fixed name.
 */
public class JPanelBorne extends javax.swing.JPanel implements PanelConfig{
    
   
    /**
     * Reported through hasChanged(). It is cleared at the end of saveProperties; nothing in this
     * panel sets it back to dirty.
     */
    private final DirtyManager dirty = new DirtyManager();
    /**
     * Set only by the public constructor. The delete listeners, the add handlers, loadProducts and
     * saveProperties all reach the database through this field, so it is null on an instance built
     * with the no-argument constructor.
     */
    protected DataLogicSales dlSales;
    MarqueNFC entete = null;
    /**
     * Created together with the panel and never referenced in the methods shown here.
     */
    GoogleServices client = new GoogleServices();  
    /**
     * Holds one tile per readable pub photo plus the trailing add tile. It is created once in the
     * constructor, and every loadPhotoPub call empties and refills it, so tiles are not appended
     * twice.
     */
    private JFlowPanel jPanelPub;
    /**
     * The pub photo rows as last read from the database. Every add or delete replaces the list
     * with a fresh getPubPhoto result before loadPhotoPub runs, and its size is the starting
     * number for the next image file name.
     */
    private List<PhotoDispaly> photosPub;
    /**
     * Same role as jPanelPub, for the home photo strip shown inside jScrollPhotosBorne.
     */
    private JFlowPanel jPanelHomeBorne;
    /**
     * The home photo rows last read through getHomeBornePhoto. The list is replaced after each add
     * or delete, and its size seeds the next file number in addImageHome.
     */
    private List<PhotoDispaly> photosHomeBorne;
    private DataLogicSystem dlSystem;
    /**
     * Static, so the last folder picked in any file chooser is reused as the start folder by every
     * instance of this panel. It stays null until the first successful copy, and with null the
     * chooser opens at its own default folder.
     */
    private static File m_fCurrentDirectory = null;
    /**
     * Resolves the relative images/... paths used by the previews, the photo strips, the photo
     * copy handlers and deleteResizedImage. The constructor assigns it before the first
     * loadPhotoPub call, which depends on it.
     */
    private FilerUtils m_FilerUtils = null;
    /**
     * File name of the copied logo under images/logos, for example "logo_borne.png".
     * loadProperties shows the add panel when it is null or empty, and saveProperties writes "" in
     * place of null.
     */
    private String logo_borne;
    /**
     * Every colour field in this block holds an "r,g,b" string such as "137,196,244" or stays
     * null. The colour buttons parse it by splitting on commas, so exactly three integer parts are
     * expected.
     */
    private String colorBorne;
    /**
     * Second kiosk colour, saved under "color_light.borne" and painted on jColorLight. The button
     * shows grey 240,240,240 while it is unset.
     */
    private String color_lightBorne;
    /**
     * Name of the copied video, such as "video.mp4". addVideo sets it, and loadProperties reads it
     * from "video.borne", where its null state also picks the label of the video button.
     */
    private String video_borne;
    /**
     * Edited through the "Color Text" button but read and saved under the key "fond.color.borne".
     * An unset value paints that button black, not grey.
     */
    private String text_color_borne; 
    /**
     * Maps the price position labels to the integer stored under "position.price". The insertion
     * order (Gauche=0, Centre=1, Droit=2) must match the combo indices, because loading uses
     * setSelectedIndex with the stored number.
     */
    private LinkedHashMap<String, Integer> mapPositions;
    /**
     * Catalog background colour, saved under "bg.color.items". The button shows grey while it is
     * unset.
     */
    private String bGColorItem;
    /**
     * Catalog text colour, saved under "text.color.items". When "text.color.categories" is
     * missing, loadProperties also uses it as the category text colour.
     */
    private String textColorItems;
    /**
     * Copied order-type background, named "background_type.<ext>" by addImage and saved under
     * "background.type.order.borne".
     */
    private String background_type;
    /**
     * FR at-spot image name, read and written under "background.atspot.order.borne" by
     * loadImagesTypeOrder and setImagesTypeOrder.
     */
    private String image_at_spot_name;
    /**
     * Each of the eight type-order image names holds the copied file name, for example
     * "image_at_spot.png", or null or "" when no image is set. The FR names have no language
     * suffix; the EN, ES and AR names carry one.
     */
    private String image_take_away_name;
    /**
     * Basket text colour, key "text.color.basket". Its button shows black while it is unset.
     */
    private String text_color_basket;
    /**
     * Order-type text colour, key "color.type.order". Its button shows black while it is unset.
     */
    private String color_type_order;
    /**
     * Header image name, "header_borne.<ext>", under key "image.header.borne". It is previewed at
     * 200×70 through the shared loader.
     */
    private String header_borne;
    /**
     * Category name colour for the horizontal layout, key "text.color.name.category".
     */
    private String text_color_name_category;
    /**
     * Catalog background image name, "background_catalog.<ext>", under key "catalog.background".
     */
    private String background_catalog;
    /**
     * Basket background image name, "background_summary_order.<ext>", under key
     * "background.summary.order.borne".
     */
    private String background_summary_order;
    /**
     * The full product list fetched in the constructor. It fills listProducts and is searched for
     * the current promo product by ID.
     */
    private List<ProductInfoExt> products;
    /**
     * The product the database currently reports as the basket promotion, read in loadProducts.
     * saveProperties compares it with product_chosen so the database is only written when the
     * choice differs.
     */
    private ProductInfoExt product_promo;
    /**
     * Set only when the user picks an entry in listProducts. While it stays null, saving leaves
     * the promo product in the database untouched.
     */
    private ProductInfoExt product_chosen;
    /**
     * Promo basket background image name, "background_summary_order_promo.<ext>", under key
     * "background.summary.order.borne.promo".
     */
    private String background_summary_order_promo;
    /**
     * Price text colour, key "text.color.price". Its button shows black while it is unset.
     */
    private String text_color_price;
    /**
     * Order validation image name, "background_valid_order.<ext>", under key
     * "background.valid.borne.order".
     */
    private String background_valid_order;
    /**
     * 2097152 bytes is 2 × 1024 × 1024, so image files up to 2 MiB are accepted and larger ones
     * are refused with a notification.
     */
    private int MAX_SIZE_FILE=2097152;
    /**
     * 31457280 bytes is 30 × 1024 × 1024, so videos up to 30 MiB are accepted.
     */
    private int MAX_SIZE_VIDEO=31457280;
    /**
     * Loyalty card image name, "image_loyalty.<ext>", under key "image.loyalty".
     */
    private String image_loyalty;
    
    /**
     * The values are paired by position with listFinalSizes. The last two entries repeat "256".
     */
    public static final List<String> listqualites = Arrays.asList("32", "64", "128", "256", "256");
    /**
     * Suffixes go between the base name and the extension of a resized copy. For example,
     * "image1.png" with SIZE_64px gives "image1_64px.png".
     */
    public static final String SIZE_32px = "_32px";
    public static final String SIZE_64px = "_64px";
    public static final String SIZE_256px = "_256px";
    public static final String SIZE_512px = "_512px";
    /**
     * Makes the resized copies after each copy. Every call in this panel passes the size argument
     * "256", and the previews then look for the "_256px" name.
     */
    private ImagesUtils imageutils =new ImagesUtils();
    /**
     * These are the suffixes deleteResizedImage tries when it removes the resized copies of a
     * photo. Because the list is static, it is shared by every instance of the panel.
     */
    public static final List<String> listFinalSizes = new ArrayList<>(); 
    /**
     * Category text colour, key "text.color.categories". An unset value shows black on its button.
     */
    private String textColorCategories;
    /**
     * This value is used both as the addImage key and as the base of the copied file name, giving
     * for example "background_tags.png".
     */
    private final String STR_BACKGROUND_TAGS="background_tags";
    /**
     * Tags background image name, "background_tags.<ext>", under key "background.tags.borne".
     */
    private  String background_tags;
    /**
     * The FR constants double as addImage switch keys and as base file names. Changing one renames
     * the file written to disk, but config entries that already exist keep the old name.
     */
    private final String IMAGE_AT_SPOT="image_at_spot";
    private final String IMAGE_TAKE_AWAY= "image_take_away";
    /**
     * Each language variant is its own switch key in addImage and in loadImageAtSpot or
     * loadImageTakeAway. The EN file is therefore named, for example, "image_at_spot_EN.png" and
     * does not replace the FR one.
     */
    private final String IMAGE_AT_SPOT_EN="image_at_spot_EN";
    private final String IMAGE_TAKE_AWAY_EN= "image_take_away_EN";
    private final String IMAGE_AT_SPOT_ES="image_at_spot_ES";
    private final String IMAGE_TAKE_AWAY_ES= "image_take_away_ES";
    private final String IMAGE_AT_SPOT_AR="image_at_spot_AR";
    private final String IMAGE_TAKE_AWAY_AR= "image_take_away_AR";
    /**
     * Copied names for the EN, ES and AR slots. loadImagesTypeOrder fills them from config, and
     * setImagesTypeOrder writes them back.
     */
    private String image_at_spot_en_name;
    private String image_take_away_en_name;
    private String image_at_spot_es_name;
    private String image_take_away_es_name;
    private String image_at_spot_ar_name;
    private String image_take_away_ar_name;
    
    /** Creates new form JPanelBorne */   
    public JPanelBorne(DataLogicSales dlSales) {
        // Five suffixes are added to match the five entries of listqualites. 256 appears three
        // times.
        listFinalSizes.add(SIZE_32px);
        listFinalSizes.add(SIZE_64px);
        listFinalSizes.add(SIZE_256px);
        listFinalSizes.add(SIZE_256px);
        listFinalSizes.add(SIZE_256px);
        
        // Runs before anything else that touches a component, because every loader below and
        // loadFonts need the scroll panes and combos it creates.
        initComponents();      
        // The map is created here but filled only after the try block, so the position combo gets
        // its three entries even when a load inside the try fails.
        mapPositions = new LinkedHashMap<>();        
        // Must be set before loadPhotoPub, which resolves every photo path through it.
        m_FilerUtils = FilerUtils.getInstance();   
        // The field is set before the strips are built. Their delete buttons and add tiles call
        // through this.dlSales later, after the constructor has returned.
        this.dlSales=dlSales;        
        // Created once. Each loadPhotoHomeBorne call empties and refills this same panel.
        jPanelHomeBorne= new JFlowPanel();
        // The viewport is emptied first. If the photo load below throws before setView runs, the
        // scroll pane stays empty instead of showing a stale panel.
        jScrollPhotosBorne.getViewport().setView(null); 
        jPanelPub=new JFlowPanel();
        jScrollPhotoPub.getViewport().setView(null);
        // One try covers all three loads, so an exception in the pub photos also skips the home
        // photos and the products. A strip that was never built leaves its viewport empty, and the
        // product combo then stays empty too.
        try{
            photosPub= dlSales.getPubPhoto(); 
            loadPhotoPub();
            // Home photos are fetched only after the pub strip has been built and placed in its
            // scroll pane.
            photosHomeBorne= dlSales.getHomeBornePhoto();            
            loadPhotoHomeBorne();
            // products must be assigned before loadProducts, which iterates it and searches it for
            // the promo product.
            products=dlSales.getProducts();
            loadProducts();
        }catch(Exception ex){
            // The failure is logged and construction goes on, so the panel still appears with
            // whatever was built.
            LogToFile.log("severe",ex.getMessage(),ex);
        }     
        // Must stay in 0, 1, 2 order. See mapPositions.
        mapPositions.put("Gauche", 0);
        mapPositions.put("Centre", 1);
        mapPositions.put("Droit", 2);
        // A LinkedHashMap keeps insertion order, so the combo index equals the mapped value.
        for (String position : mapPositions.keySet()) {            
            // Adding the first item to the empty combo selects "Gauche", which stays selected
            // until loadProperties applies the stored position.
            positionPrice.addItem(position);
        }
        // Runs after the combos exist and before any loadProperties call, which selects fonts by
        // name from these lists.
        loadFonts();
    } 
    
    
    /**
     * No-argument constructor that leaves every component null. Calling loadProperties or
     * saveProperties on such an instance would fail on the first component access.
     */
    JPanelBorne() {
        
    }
    
      
    @Override
    public boolean hasChanged() {
        return dirty.isDirty();
    }
    
    /**
     * Returns the panel itself, so the host embeds the whole scrolling form built by
     * initComponents.
     */
    @Override
    public Component getConfigComponent() {
        return this;    
    }
    
    
    /**
     * Copies every kiosk key from config into the widgets and private string fields, then repaints
     * the colour buttons and previews the images. Each image preview has its own try, so one
     * unreadable file is logged and the remaining keys still load. Combo selections fire their
     * action handlers, which show or hide dependent rows such as the lateral bar and the video
     * row.
     */
    @Override
    public void loadProperties(AppConfig config) {          
        // Shows the stored kiosk name. A missing key gives a null, which setText turns into an
        // empty field.
        nameBorne.setText(config.getProperty("name.borne"));
        // The colour strings are stored as read, without parsing. They are parsed only when a
        // colour button is clicked, and they are painted below through ColorUtils.
        colorBorne=config.getProperty("color.borne");
        color_lightBorne= config.getProperty("color_light.borne");
        text_color_borne= config.getProperty("fond.color.borne");
        bGColorItem = config.getProperty("bg.color.items");  
        textColorItems = config.getProperty("text.color.items");
        text_color_basket= config.getProperty("text.color.basket"); 
        color_type_order= config.getProperty("color.type.order");
        text_color_name_category= config.getProperty("text.color.name.category");
        text_color_price= config.getProperty("text.color.price");
        // When "text.color.categories" is absent it falls back to the item text colour, so older
        // configs show the same colour for both.
        textColorCategories= config.getStringPropertyWithDefaultValue("text.color.categories",textColorItems); 
        // The buttons are repainted only after every colour field has been read, so each one shows
        // its loaded colour or its grey or black default.
        changeColorBorne();
        changeColorLightBorne();        
        changeBGColorItem();
        changeTextColorItem();  
        changeFondCOlor(); 
        changeTextColorBasket();
        changeColorTypeOrder();
        changeColorNameCategory();
        changeTextColorPrice();   
        changeColorTextCategory();
        // Any value other than "no", including a missing key, leaves kiosk payment enabled.
        if(config.getProperty("payment.borne") != null && "no".equals(config.getProperty("payment.borne"))) {
            noBornePayment.setSelected(true);
        } else {
            noBornePayment.setSelected(false);
        }
        // These keys are read back from the "yes" and "no" strings that saveProperties writes for
        // the same names.
        hideCategories.setSelected(config.getBooleanProperty("hide.name.categories"));
        hideSubCategories.setSelected(config.getBooleanProperty("hide.name.sub.categories"));
        // The key is spelled "hide.tags.in.catolog" here and in saveProperties, and both must keep
        // that exact spelling for the flag to round-trip.
        hide_tags_catalog.setSelected(config.getBooleanProperty("hide.tags.in.catolog", false));
        hideProducts.setSelected(config.getBooleanProperty("hide.name.products"));
        positionIngredients.setSelected(config.getBooleanProperty("first.ingredient"));
        // Saved as "yes" or "no" under "remote.sync" in saveProperties.
        remoteSync.setSelected(config.getBooleanProperty("remote.sync"));
        // A missing or empty type defaults to "vertical".
        if(config.getProperty("type.borne") != null && !config.getProperty("type.borne").isEmpty()) {
            // The stored value must be "vertical" or "horizontal", because a value outside the
            // model is not selected. A selection fires jTypeBorneActionPerformed, which shows the
            // lateral-bar row only for vertical.
            jTypeBorne.setSelectedItem(config.getProperty("type.borne"));
            
        } else {
            jTypeBorne.setSelectedItem("vertical");
        }
        // Saved under "lateral.bar". While the horizontal type hides its row, the value is still
        // loaded and saved.
        borne_lateral_bar.setSelected(config.getBooleanProperty("lateral.bar"));
       
        // Only the first letter is upper-cased to match the combo entries, so "video" becomes
        // "Video". A stored value that matches no entry leaves the current selection unchanged.
        if(config.getProperty("type.media.home") != null && !config.getProperty("type.media.home").isEmpty()) {
            String type_media_home = config.getProperty("type.media.home");
            String type_media_home_updated = type_media_home.substring(0, 1).toUpperCase() + type_media_home.substring(1);
            // A matching entry fires media_homeActionPerformed, which shows either the home photo
            // strip or the video row.
            media_home.setSelectedItem(type_media_home_updated);
            
        } else {
            // With no stored media type, the page starts in image mode and shows the photo strip.
            media_home.setSelectedItem("Image");
        }
        video_borne = config.getProperty("video.borne");
        // The logo name is read before the branch below decides between the preview and the add
        // panel.
        logo_borne = config.getProperty("logo.borne"); 
        // With no logo the "add" panel is shown instead of the preview.
        if(logo_borne!=null && !logo_borne.isEmpty()){
            try {
                // A logo name whose file cannot be found also ends in loadPanelAdd, through
                // loadImage's own fallback.
                loadImage();
            } catch (Exception ex) {
                LogToFile.log("severe",ex.getMessage(),ex);
            }
        }else{
            loadPanelAdd();
        }
        // Only null counts as "no video" here. An empty string, which saveProperties writes when
        // no video was chosen, still shows "Modifier Video".
        if(video_borne!=null){
            btnVideo.setText("Modifier Video");
        }else{
            btnVideo.setText("Ajouter Video");
        }
        // Debug output of the raw stored position to standard output.
        System.out.println("Value of key "+config.getProperty("position.price"));
        if(config.getProperty("position.price")!=null && !config.getProperty("position.price").isEmpty()){
            // The stored value is the index written by saveProperties, for example "2" for Droit.
            // A non-numeric value throws NumberFormatException, and an index out of range throws
            // IllegalArgumentException; neither is caught here.
            positionPrice.setSelectedIndex(Integer.parseInt(config.getProperty("position.price")));
        }else{
            // "Droit" maps to 2 in mapPositions, which is the value a save of that choice writes
            // back.
            positionPrice.setSelectedItem("Droit");
        }
        // Stored under "hide.bg.price", so a ticked box means the price block background is
        // hidden.
        fondBlocPrice.setSelected(config.getBooleanProperty("hide.bg.price"));  
        hideButtonFooter.setSelected(config.getBooleanProperty("hide.footer.home"));        
        // A missing or empty value defaults to "largeur".
        if(config.getProperty("dimension.fixed")!=null && !config.getProperty("dimension.fixed").isEmpty()){            
            // Written back verbatim by saveProperties, so the stored value must be "largeur" or
            // "longueur" to be selected here.
            dimension_fixed.setSelectedItem(config.getProperty("dimension.fixed"));
        }else{
            dimension_fixed.setSelectedItem("largeur");
        }
        lock_borne.setSelected(config.getBooleanAndDefaultProperty("auto.close.borne")); 
        // A missing value defaults to "QRCode", which must match a combo entry exactly.
        type_code_printed.setSelectedItem(config.getStringPropertyWithDefaultValue("printed.code", "QRCode"));                
        // Read as a raw file name and previewed only when non-empty. The image keys below follow
        // the same pattern.
        background_type = config.getProperty("background.type.order.borne");  
        if(background_type!=null && !background_type.isEmpty()){
            try{ 
                loadBackGroundType();
            }catch(Exception ex){
                LogToFile.log("severe",ex.getMessage(),ex);
            }
        }     
        // Reads all eight at-spot and take-away image names and previews the ones that are set.
        loadImagesTypeOrder(config);
        // Key "hide.message.type.order", saved as "yes" or "no".
        hideMessageTypeOrder.setSelected(config.getBooleanProperty("hide.message.type.order")); 
        
        // Header image name. When it is set, it is previewed through the shared 200×70 loader.
        header_borne= config.getProperty("image.header.borne");
         if(header_borne!=null && !header_borne.isEmpty()){
            try {
                loadHeaderBorne();
            } catch (Exception ex) {
                LogToFile.log("severe",ex.getMessage(),ex);
            }
         } 
        // Key "images.type.order.transparent", saved as "yes" or "no".
        bgImagesTypes.setSelected(config.getBooleanProperty("images.type.order.transparent")); 
        
        // The font combos take their selection from AppLocal values, not from config. loadFonts
        // must already have filled the lists, otherwise setSelectedItem has nothing to match.
        listFontsCategories.setSelectedItem(AppLocal.FONT_FAMILY_CATEGORIES);
        listFontsProducts.setSelectedItem(AppLocal.FONT_FAMILY_PRODUCTS);
        listFontsOptions.setSelectedItem(AppLocal.FONT_FAMILY_OPTIONS);
        // Catalog background name, previewed on jLabelBackGroundCatalog when set.
        background_catalog = config.getProperty("catalog.background");  
        if(background_catalog!=null && !background_catalog.isEmpty()){
            try{            
                loadBackGroundCatalog();
            }catch(Exception ex){
                LogToFile.log("severe",ex.getMessage(),ex);
            }
        }  
        // Basket background name, previewed on jLabelBackGroundSummary when set.
        background_summary_order = config.getProperty("background.summary.order.borne");  
        if(background_summary_order!=null && !background_summary_order.isEmpty()){
            try{
                loadBackGroundSummaryOrder();
            }catch(Exception ex){
                LogToFile.log("severe",ex.getMessage(),ex);
            }
        }
        // The checkbox is set before the two detail rows below take their visibility from it.
        promo_basket.setSelected(config.getBooleanProperty("promo.basket"));
        // Promotion defaults: a minimum order of "20" and a promo price of "1". Both are stored as
        // the raw text of the fields.
        minPriceOrder.setText(config.getStringPropertyWithDefaultValue("min.price.order.promo.basket", "20"));
        pricePromoBasket.setText(config.getStringPropertyWithDefaultValue("price.promo.basket","1"));
        // The two promo detail rows are visible only while the promotion is ticked.
        // promo_basketActionPerformed keeps them in sync afterwards.
        jPanelInfoPromoBasket1.setVisible(promo_basket.isSelected()); 
        jPanelInfoPromoBasket2.setVisible(promo_basket.isSelected());  
        // Promo basket background name, previewed on jLabelBackGroundSummaryPromo when set.
        background_summary_order_promo = config.getProperty("background.summary.order.borne.promo");  
        if(background_summary_order_promo!=null && !background_summary_order_promo.isEmpty()){
            try{
                loadBackGroundSummaryOrderPromo();
            }catch(Exception ex){
                LogToFile.log("severe",ex.getMessage(),ex);
            }
        }     
        // The product, description and ingredient flags below are plain "yes"/"no" keys that
        // saveProperties writes with the same names.
        hide_backround_products.setSelected(config.getBooleanProperty("hide.background.products")); 
        show_description.setSelected(config.getBooleanProperty("show.description"));
        print_description.setSelected(config.getBooleanProperty("print.description"));
        // Key "only.take.away.borne", saved as "yes" or "no".
        only_take_away.setSelected(config.getBooleanProperty("only.take.away.borne"));
        paymentOnlyByCB.setSelected(config.getBooleanProperty("payment.only.by.cb"));
        hide_ingredients.setSelected(config.getBooleanProperty("hide.ingredients.borne"));
        hide_sub_product_ingredients.setSelected(config.getBooleanProperty("hide.sub.product.ingredients.borne"));
        // Order validation image name, previewed on jLabelBackGroundValidOrder when set.
        background_valid_order = config.getProperty("background.valid.borne.order");  
        if(background_valid_order!=null && !background_valid_order.isEmpty()){
            try{
                loadBackGroundValidOrder();
            }catch(Exception ex){
                LogToFile.log("severe",ex.getMessage(),ex);
            }
        }
        // A missing value defaults to "Noir", which must match a combo entry.
        color_fleche_products.setSelectedItem(config.getStringPropertyWithDefaultValue("color.fleche.products", "Noir"));          
        // Loyalty image name, previewed on jLabelImageLoyalty when set.
        image_loyalty = config.getProperty("image.loyalty");    
        if(image_loyalty!=null && !image_loyalty.isEmpty()){
            try{
                loadImageLoyalty();
            }catch(Exception ex){
                LogToFile.log("severe",ex.getMessage(),ex);
            }
        }
        hide_background_cagnotte.setSelected(config.getBooleanProperty("hide.background.cagnotte")); 
        // "tag.1" and "tag.2" are independent flags, each saved as "yes" or "no".
        tag1.setSelected(config.getBooleanProperty("tag.1")); 
        tag2.setSelected(config.getBooleanProperty("tag.2")); 
         // Tags background name, previewed on jLabelBackGroundTags when set.
         background_tags = config.getProperty("background.tags.borne");  
        if(background_tags!=null && !background_tags.isEmpty()){
            try{
                loadBackGroundTags();
            }catch(Exception ex){
                LogToFile.log("severe",ex.getMessage(),ex);
            }
        }
        // Key "show.tags.in.borne" is the last one read, and it is also written last in
        // saveProperties.
        showTags.setSelected(config.getBooleanProperty("show.tags.in.borne"));
    }
    
    /**
     * Writes every setting back under the keys loadProperties reads. Checkboxes become "yes" or
     * "no", combos become their selected text, and colour and image fields become their raw
     * strings, with "" in place of null. The only database write is the basket promo product, done
     * partway through the method; an exception from an earlier setProperty call would skip it.
     */
    @Override
    public void saveProperties(AppConfig config) {
        // These fields are normalised in place, so after a save the panel holds "" instead of
        // null.
        if(colorBorne==null)colorBorne="";
        if(color_lightBorne==null)color_lightBorne="";
        if(text_color_borne==null)text_color_borne="";    
        if(bGColorItem==null)bGColorItem="";  
        if(textColorItems==null)textColorItems=""; 
        if(text_color_basket==null)text_color_basket="";    
        if(color_type_order==null)color_type_order="";  
        if(text_color_name_category==null)text_color_name_category="";
        if(text_color_price==null)text_color_price="";
        if(textColorCategories==null)textColorCategories="";
        // Each colour goes out in the "r,g,b" form kept by its field, or as "" when it was never
        // set.
        config.setProperty("color.borne", colorBorne);
        config.setProperty("color_light.borne", color_lightBorne);
        config.setProperty("fond.color.borne", text_color_borne);
        config.setProperty("text.color.basket", text_color_basket);
        config.setProperty("color.type.order", color_type_order);
        config.setProperty("text.color.name.category", text_color_name_category);
        config.setProperty("text.color.price", text_color_price);
        // Ticking the box disables kiosk payment, so a ticked box is saved as "no" and an unticked
        // one as "yes".
        if(noBornePayment.isSelected()){
            config.setProperty("payment.borne", "no");
        }else{
            config.setProperty("payment.borne", "yes");
        }
        // The raw combo text is stored, such as "vertical" or "Video". loadProperties upper-cases
        // the first letter of the home media value again when it reads it.
        config.setProperty("type.borne", comboValue(jTypeBorne.getSelectedItem()));
        config.setProperty("type.media.home", comboValue(media_home.getSelectedItem()));
        // Saved exactly as typed, including an empty string.
        config.setProperty("name.borne", nameBorne.getText());
        // Checkbox flags from here on are stored as the literal strings "yes" and "no".
        if(remoteSync.isSelected()){
            config.setProperty("remote.sync", "yes");
        }else{
            config.setProperty("remote.sync", "no");
        }    
        if(borne_lateral_bar.isSelected()){
            config.setProperty("lateral.bar", "yes");
        }else{
            config.setProperty("lateral.bar", "no");
        } 
        if(hideCategories.isSelected()){
            config.setProperty("hide.name.categories", "yes");
        }else{
            config.setProperty("hide.name.categories", "no");
        }
        if(hideProducts.isSelected()){
            config.setProperty("hide.name.products", "yes");
        }else{
            config.setProperty("hide.name.products", "no");
        }
        if(positionIngredients.isSelected()){
            config.setProperty("first.ingredient", "yes");
        }else{
            config.setProperty("first.ingredient", "no");
        }
        // Cleared halfway through the method. The writes below it still run, but hasChanged()
        // already reports false.
        dirty.setDirty(false);
        // Normalised before writing, so the key always gets a string. loadProperties treats "" the
        // same as no logo.
        if(logo_borne==null)logo_borne="";               
        config.setProperty("logo.borne", logo_borne);
        // An unset video is saved as "", so after this save the field is no longer null.
        if(video_borne==null)video_borne="";  
        config.setProperty("video.borne", video_borne);
        // comboValue turns no selection into "", which is not a key of mapPositions.
        String position=comboValue(positionPrice.getSelectedItem());
        // Stores the index (0 to 2), not the label. If the selection is not in mapPositions, the
        // text "null" is written.
        config.setProperty("position.price", String.valueOf(mapPositions.get(position)));
        // A ticked box saves "yes" under "hide.bg.price".
        if(fondBlocPrice.isSelected()){
            config.setProperty("hide.bg.price", "yes");
        }else{
            config.setProperty("hide.bg.price", "no");
        }  
        if(hideButtonFooter.isSelected()){
            config.setProperty("hide.footer.home", "yes");
        }else{
            config.setProperty("hide.footer.home", "no");
        }
        // Saves "largeur" or "longueur" verbatim.
        config.setProperty("dimension.fixed", comboValue(dimension_fixed.getSelectedItem()));
        if(lock_borne.isSelected()){
            config.setProperty("auto.close.borne", "yes");
        }else{
            config.setProperty("auto.close.borne", "no");
        }
        // Saves "QRCode" or "Code barre" from the first code combo only.
        config.setProperty("printed.code", comboValue(type_code_printed.getSelectedItem()));
        // Both catalog colours were turned into "" at the top of the method if unset.
        config.setProperty("bg.color.items", bGColorItem);
        config.setProperty("text.color.items", textColorItems);        
        // The ternary form gives the same "yes"/"no" encoding as the if/else blocks above.
        config.setProperty("hide.name.sub.categories",hideSubCategories.isSelected()?"yes":"no");  
        config.setProperty("hide.tags.in.catolog", hide_tags_catalog.isSelected()?"yes":"no");  
        // An unset order-type background is saved as "".
        if(background_type==null)background_type="";    
        config.setProperty("background.type.order.borne", background_type);
        // Writes the eight type-order image names, turning null into "".
        setImagesTypeOrder(config);
        config.setProperty("hide.message.type.order", hideMessageTypeOrder.isSelected()?"yes":"no");                
        // An unset header image is saved as "".
        if(header_borne==null)header_borne="";    
        config.setProperty("image.header.borne", header_borne);        
        config.setProperty("images.type.order.transparent", bgImagesTypes.isSelected()?"yes":"no"); 
        // The font family names come from the combos. loadProperties selects fonts from AppLocal
        // values and does not read these keys back.
        config.setProperty("font.family.categories", comboValue(listFontsCategories.getSelectedItem()));
        config.setProperty("font.family.products", comboValue(listFontsProducts.getSelectedItem()));
        config.setProperty("font.family.options", comboValue(listFontsOptions.getSelectedItem()));
        // The catalog and basket background names are saved as "" when unset.
        if(background_catalog==null)background_catalog="";    
        config.setProperty("catalog.background", background_catalog);
        if(background_summary_order==null)background_summary_order="";    
        config.setProperty("background.summary.order.borne", background_summary_order);
        // The promo flag is saved before its detail values, but all of them go to config in the
        // same call.
        config.setProperty("promo.basket", promo_basket.isSelected()?"yes":"no");
        // Both promo values are saved as the raw field text, and no number parsing happens here.
        config.setProperty("min.price.order.promo.basket", minPriceOrder.getText());
        config.setProperty("price.promo.basket", pricePromoBasket.getText());
        // The database is written only when a product has been picked and it differs from the
        // promo product loaded at start-up. IDs are compared with !=, so the result depends on
        // what getID returns.
        if(product_chosen!=null && (product_promo==null || product_promo.getID()!= product_chosen.getID())){
            try {
                // A failure is logged and the config save continues, so the config and the
                // database promo product can diverge.
                dlSales.updateProductPromo(product_chosen.getID());
            } catch (BasicException ex) {
                LogToFile.log("severe",ex.getMessage(),ex);
            }
        }
        // An unset promo background is saved as "".
        if(background_summary_order_promo==null)background_summary_order_promo="";    
        config.setProperty("background.summary.order.borne.promo", background_summary_order_promo); 
        // These flags map one-to-one onto the checkboxes that loadProperties sets from the same
        // keys.
        config.setProperty("hide.background.products", hide_backround_products.isSelected()?"yes":"no"); 
        config.setProperty("show.description", show_description.isSelected()?"yes":"no");
        config.setProperty("print.description", print_description.isSelected()?"yes":"no");
        config.setProperty("only.take.away.borne", only_take_away.isSelected()?"yes":"no"); 
        config.setProperty("payment.only.by.cb", paymentOnlyByCB.isSelected()?"yes":"no");
        config.setProperty("hide.ingredients.borne", hide_ingredients.isSelected()?"yes":"no"); 
        config.setProperty("hide.sub.product.ingredients.borne", hide_sub_product_ingredients.isSelected()?"yes":"no"); 
        // An unset validation image is saved as "".
        if(background_valid_order==null)background_valid_order="";    
        config.setProperty("background.valid.borne.order", background_valid_order);
        // Saves "Noir" or "Blanc" verbatim.
        config.setProperty("color.fleche.products", comboValue(color_fleche_products.getSelectedItem())); 
        // Written without the null-to-empty step applied to the other image fields.
        config.setProperty("image.loyalty", image_loyalty); 
        // Key "hide.background.cagnotte", saved as "yes" or "no".
        config.setProperty("hide.background.cagnotte", hide_background_cagnotte.isSelected()?"yes":"no");
        // Normalised at the top of the method, so an unset category colour is saved as "".
        config.setProperty("text.color.categories", textColorCategories);    
        config.setProperty("tag.1", tag1.isSelected()?"yes":"no");
        config.setProperty("tag.2", tag2.isSelected()?"yes":"no");
        // The tags background name is saved as "" when unset.
        if(background_tags == null)background_tags = "";
        config.setProperty("background.tags.borne", background_tags);
        
        // Written last; its matching read is the last step of loadProperties.
        config.setProperty("show.tags.in.borne", showTags.isSelected()?"yes":"no");
    }
    
    /**
     * Converts a combo selection to text, turning no selection into "" so setProperty always gets
     * a string.
     */
    private String comboValue(Object value) {
        return value == null ? "" : value.toString();
    }
    
    /**
     * Rebuilds the pub photo strip from photosPub: one thumbnail with a delete button per readable
     * image, then a trailing "Choisir Image" tile. Photos with no path, a missing file or an
     * unreadable image are skipped without a tile.
     */
    public void loadPhotoPub() throws IOException{
        // removeAll discards every old tile, including the add tile, before the list is walked
        // again.
        jPanelPub.removeAll();
        for(PhotoDispaly photo: photosPub ){
                // Each tile is 100×86: a thumbnail 60 pixels high above a footer 22 pixels high
                // that holds the delete button.
                JPanel panelPhoto= new JPanel();
                panelPhoto.setLayout(new FlowLayout());
                panelPhoto.setPreferredSize(new java.awt.Dimension(100, 86));
                JPanel panelFoooter= new JPanel();
                panelFoooter.setLayout(new BorderLayout());
                panelFoooter.setPreferredSize(new java.awt.Dimension(100, 22));

                // Each tile gets its own delete button, and its listener is bound to this loop's
                // photo.
                JButton btnDelete= new JButton();
                btnDelete.setIcon(new javax.swing.ImageIcon(
                    getClass().getResource("/com/telvozo/images/deletePhoto.png"))); // NOI18N
                btnDelete.setPreferredSize( new java.awt.Dimension(31, 31));
                    btnDelete.addActionListener(new ActionListener(){
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        // YES_NO_OPTION shows a two-button confirmation. Any answer other than
                        // Yes, including closing the dialog, leaves the photo in place.
                        int dialogButton = JOptionPane.YES_NO_OPTION;
                        // The photo variable is captured per iteration, so each button deletes its
                        // own row.
                        int dialogResult = JOptionPane.showConfirmDialog (new JFrame(), "vous voulez vraiment supprimer cet image ?","Warning",dialogButton);
                        if(dialogResult == JOptionPane.YES_OPTION){
                            try{
                                // Order: delete the DB row, reload the list, remove the resized
                                // copies, then rebuild the strip. The original file under
                                // photosPub is not removed here.
                                dlSales.deletePubPhoto(photo.getId());
                                // The list is fetched again, so the rebuild below and the next
                                // file number both reflect the deletion.
                                photosPub=dlSales.getPubPhoto();  
                                deleteResizedImage(photo.getPath(),"photosPub");
                                loadPhotoPub();                                                              
                            }catch(Exception ex){
                                LogToFile.log("severe",ex.getMessage(),ex);
                            }
                            // Shown even when the delete threw, because it sits outside the try.
                            new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "image supprimé.",
                                1500, NPosition.CENTER);                               
                        }
                    }
                });
                panelFoooter.add(btnDelete,BorderLayout.CENTER);
               
                // The try wraps only the thumbnail, so an unreadable file is logged and the loop
                // moves on to the next photo.
                try {  
                    JLabel labelImage = new JLabel();
                    // Stays null for a photo with no path, and then no tile is added for that
                    // photo.
                    File imagePub = null;
                    String resized_path=null;
                    if(photo.getPath()!=null && !photo.getPath().isEmpty() ){
                        // Derives the 256px copy name. For example, "image2.jpg" gives
                        // "image2_256px.jpg". A name without a dot keeps its full name, and the
                        // extension becomes the whole name too.
                        String name = photo.getPath().replaceFirst("[.][^.]+$", "");
                        String ext= photo.getPath().substring(photo.getPath().lastIndexOf(".")+1);
                        resized_path=name+SIZE_256px+"."+ext;
                    }
                    // The resized name is looked up first, so a thumbnail reads the smaller copy
                    // whenever one can be resolved.
                    if(resized_path!= null) {
                        imagePub = m_FilerUtils.getFileFullPath("images/photosPub/"+resized_path);  
                        System.out.println("Image utilise pour imagePub : SIZE_256px");
                    }                    
                    // The original file is tried only if getFileFullPath returned null for the
                    // resized path. If it returns a File that does not exist, there is no fallback
                    // and the photo is skipped.
                    if(imagePub==null && photo.getPath()!=null){                        
                        imagePub = m_FilerUtils.getFileFullPath("images/photosPub/" + photo.getPath()); 
                        System.out.println("Image utilise pour imagePub : Normal"+"px");
                    }
                   
                    // A tile is added only when the file exists and decodes. Otherwise its delete
                    // button is never shown either.
                    if (imagePub!=null && imagePub.exists()) {
                        
                        labelImage.setHorizontalAlignment(SwingConstants.CENTER); 
                        labelImage.setPreferredSize(new java.awt.Dimension(100, 60));                      
                        // ImageIO.read returns null for a format it has no reader for, which the
                        // check below handles.
                        Image img = ImageIO.read(imagePub);  

                        if(img != null){                            
                        // Thumbnails are scaled to 100×60 regardless of aspect ratio.
                        Image newImg = img.getScaledInstance(100, 60,  java.awt.Image.SCALE_SMOOTH);  
                        ImageIcon newImc = new ImageIcon(newImg);   
                        labelImage.setIcon(newImc);  
                        panelPhoto.add(labelImage);                
                        panelPhoto.add(panelFoooter);  
                        jPanelPub.add(panelPhoto);
                        }
                    }
                } catch (IOException ex) {
                    LogToFile.log("severe",ex.getMessage(),ex);
                }                                     
        }
        // The add tile is always appended last, so an empty photo list still shows an add button.
        JPanel panelAddPhoto= new JPanel();
        panelAddPhoto.setLayout(new FlowLayout());
        panelAddPhoto.setPreferredSize(new java.awt.Dimension(150, 86));
        JButton btn = new javax.swing.JButton();
        btn.setText("Choisir Image");
        btn.setHorizontalAlignment(SwingConstants.CENTER); 
        btn.setPreferredSize(new java.awt.Dimension(140, 50));
        btn.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {                     
                // Opens the JavaFX chooser. addImagePub rebuilds this strip itself once the copy
                // and the database insert succeed.
                addImagePub();                   
            }
        });
        panelAddPhoto.add(btn,BorderLayout.CENTER);  
        jPanelPub.add(panelAddPhoto);         
        // revalidate and repaint are needed because tiles were removed and added after the panel
        // may already be on screen.
        jPanelPub.revalidate();
        jPanelPub.repaint();    
        // Swaps the rebuilt panel into the scroll pane. The constructor set the view to null
        // first.
        jScrollPhotoPub.getViewport().setView(jPanelPub);             
    }
    
    /**
     * Same flow as loadPhotoPub, but for photosHomeBorne under images/photosBorne, with DB calls
     * for home photos. Unlike the pub version, an IOException from ImageIO.read propagates to the
     * caller.
     */
    public void loadPhotoHomeBorne() throws IOException{
        // Same rebuild as the pub strip: the previous tiles are dropped first.
        jPanelHomeBorne.removeAll();
        for(PhotoDispaly photo: photosHomeBorne ){
                JPanel panelPhoto= new JPanel();
                panelPhoto.setLayout(new FlowLayout());
                panelPhoto.setPreferredSize(new java.awt.Dimension(100, 86));
                JPanel panelFoooter= new JPanel();
                panelFoooter.setLayout(new BorderLayout());
                panelFoooter.setPreferredSize(new java.awt.Dimension(100, 22));

                // One delete button per tile, wired to this iteration's photo.
                JButton btnDelete= new JButton();
                btnDelete.setIcon(new javax.swing.ImageIcon(
                    getClass().getResource("/com/telvozo/images/deletePhoto.png"))); // NOI18N
                btnDelete.setPreferredSize( new java.awt.Dimension(31, 31));
                    btnDelete.addActionListener(new ActionListener(){
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        int dialogButton = JOptionPane.YES_NO_OPTION;
                        // The listener captures this iteration's photo, so confirming deletes only
                        // that row.
                        int dialogResult = JOptionPane.showConfirmDialog (new JFrame(), "vous voulez vraiment supprimer cet image ?","Warning",dialogButton);
                        if(dialogResult == JOptionPane.YES_OPTION){
                            try{
                                // Deletes the database row first, then fetches the list again,
                                // then removes the resized copies under images/photosBorne before
                                // rebuilding.
                                dlSales.deleteHomeBornePhoto(photo.getId());
                                photosHomeBorne=dlSales.getHomeBornePhoto();  
                                deleteResizedImage(photo.getPath(),"photosBorne");
                                loadPhotoHomeBorne();                                                             
                            }catch(Exception ex){
                                LogToFile.log("severe",ex.getMessage(),ex);
                            }
                            // This line is after the try, so the notice appears whether or not the
                            // delete succeeded.
                            new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "image supprimé.",
                                1500, NPosition.CENTER);                               
                        }
                    }
                });
                panelFoooter.add(btnDelete,BorderLayout.CENTER);
                    
                // The label is created for every photo but added only when its image decodes.
                JLabel labelImage = new JLabel();
                    File imageHomeborne = null;
                    String resized_path=null;      
                    if(photo.getPath()!=null && !photo.getPath().isEmpty()){                
                        // For example, "image0.png" gives "image0_256px.png" under
                        // images/photosBorne.
                        String name = photo.getPath().replaceFirst("[.][^.]+$", "");
                        String ext= photo.getPath().substring(photo.getPath().lastIndexOf(".")+1);
                        resized_path=name+SIZE_256px+"."+ext;
                    }
                    if(resized_path!= null){    
                        imageHomeborne = m_FilerUtils.getFileFullPath("images/photosBorne/"+resized_path);  
                        System.out.println("Image utilise pour photosBorne : SIZE_256px");
                    }  
                                      
                    // The original name is tried only when the resized lookup returned null.
                    if(imageHomeborne==null && photo.getPath()!=null) {                        
                        imageHomeborne = m_FilerUtils.getFileFullPath("images/photosBorne/" +photo.getPath()); 
                        System.out.println("Image utilise pour photosBorne : Normalpx"+photo.getPath());
                    }
                    // An existing file is required before it is read.
                    if (imageHomeborne!=null && imageHomeborne.exists()) {
                        labelImage.setHorizontalAlignment(SwingConstants.CENTER); 
                        labelImage.setPreferredSize(new java.awt.Dimension(100, 60));
                        System.out.println( "++++++++++++ images photosBorne"+imageHomeborne.getAbsolutePath().toString());
                        // An exception here is not caught, so one unreadable file ends the whole
                        // rebuild.
                        Image img = ImageIO.read(imageHomeborne);  
                        if(img != null){
                        Image newImg = img.getScaledInstance(100, 60,  java.awt.Image.SCALE_SMOOTH);  
                        ImageIcon newImc = new ImageIcon(newImg);   
                        labelImage.setIcon(newImc);    
                        panelPhoto.add(labelImage);                
                        panelPhoto.add(panelFoooter);  
                        jPanelHomeBorne.add(panelPhoto);
                        }
                    }                                
        }
        // The add tile is appended after the photo tiles, so it always ends the strip.
        JPanel panelAddPhoto= new JPanel();
        panelAddPhoto.setLayout(new FlowLayout());
        panelAddPhoto.setPreferredSize(new java.awt.Dimension(150, 86));
        JButton btn = new javax.swing.JButton();
        btn.setText("Choisir Image");
        btn.setHorizontalAlignment(SwingConstants.CENTER); 
        btn.setPreferredSize(new java.awt.Dimension(140, 50));
        btn.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {                 
                // Opens the chooser. addImageHome rebuilds the strip after a successful insert.
                addImageHome();
            }
        });
        panelAddPhoto.add(btn,BorderLayout.CENTER);  
        jPanelHomeBorne.add(panelAddPhoto);         
        jPanelHomeBorne.revalidate();
        jPanelHomeBorne.repaint();    
        // Puts the rebuilt panel into the scroll pane that the constructor emptied.
        jScrollPhotosBorne.getViewport().setView(jPanelHomeBorne);                  
    }   

    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // jScrollPane2 is the single outer scroller. Every settings row goes into jPanel11, which
        // becomes its view at the end of this method.
        jScrollPane2 = new JScrollPane();
        jPanel11 = new JPanel();
        jPanelNameBorne = new JPanel();
        jLabel7 = new JLabel();
        nameBorne = new JTextField();
        jPanelPaymentBorne = new JPanel();
        noBornePayment = new JCheckBox();
        jPanelPaymentCB = new JPanel();
        paymentOnlyByCB = new JCheckBox();
        paneHideCategories = new JPanel();
        hideCategories = new JCheckBox();
        paneHideSubCategories = new JPanel();
        hideSubCategories = new JCheckBox();
        paneHideProduct = new JPanel();
        hideProducts = new JCheckBox();
        paneHideMessageTypeOrder = new JPanel();
        hideMessageTypeOrder = new JCheckBox();
        paneFondBlocPrice = new JPanel();
        fondBlocPrice = new JCheckBox();
        panePositionprice = new JPanel();
        jLabel12 = new JLabel();
        positionPrice = new JComboBox<>();
        panePositionIngredient = new JPanel();
        positionIngredients = new JCheckBox();
        paneHideBouttonFooter = new JPanel();
        hideButtonFooter = new JCheckBox();
        jPanelSyncBorne = new JPanel();
        remoteSync = new JCheckBox();
        jPanelTypeBorne = new JPanel();
        jLabel6 = new JLabel();
        jTypeBorne = new JComboBox<>();
        jPanelBorneLatelBar = new JPanel();
        borne_lateral_bar = new JCheckBox();
        jPanelResizeImage = new JPanel();
        jLabel13 = new JLabel();
        dimension_fixed = new JComboBox<>();
        jPanelPrintedCode = new JPanel();
        jLabel14 = new JLabel();
        type_code_printed = new JComboBox<>();
        jPanelPrintDescription = new JPanel();
        print_description = new JCheckBox();
        jPaneShowDescription = new JPanel();
        show_description = new JCheckBox();
        jPanelHideBackGroundProducts = new JPanel();
        hide_backround_products = new JCheckBox();
        jPanelLockBorne = new JPanel();
        lock_borne = new JCheckBox();
        jPanelHideIngredients = new JPanel();
        hide_ingredients = new JCheckBox();
        jPanelHideSubProductIngredients = new JPanel();
        hide_sub_product_ingredients = new JCheckBox();
        jPanelOnlyTakeAway = new JPanel();
        only_take_away = new JCheckBox();
        jPanelHideBackgroundCagnotte = new JPanel();
        hide_background_cagnotte = new JCheckBox();
        jPanelShowTags = new JPanel();
        showTags = new JCheckBox();
        jPanelPromoBasket = new JPanel();
        promo_basket = new JCheckBox();
        jPanelInfoPromoBasket1 = new JPanel();
        labelMinPriceOrder = new JLabel();
        minPriceOrder = new JTextField();
        jPanelInfoPromoBasket2 = new JPanel();
        labelProductPromo = new JLabel();
        listProducts = new JComboBox<>();
        labelPricePromoBasket = new JLabel();
        pricePromoBasket = new JTextField();
        jPanelColorItemsLabel = new JPanel();
        jLabel1 = new JLabel();
        jPanelColorItems = new JPanel();
        jBGColorItems = new JButton();
        jTextColorItems = new JButton();
        jPanelColorBorneLabel = new JPanel();
        jLabel2 = new JLabel();
        jPanelColorBorne = new JPanel();
        jColor = new JButton();
        jColorLight = new JButton();
        jColorFond = new JButton();
        jPanelColorTextPrice = new JPanel();
        jLabel26 = new JLabel();
        jTextColorPrice = new JButton();
        jPanelColorTextBasket = new JPanel();
        jLabel3 = new JLabel();
        jTextColorBasket = new JButton();
        jPanelColorTypeOrder = new JPanel();
        jLabel4 = new JLabel();
        jTextColorTypeOrder = new JButton();
        jPanelColorNameCatgory1 = new JPanel();
        jLabel27 = new JLabel();
        jTextColorTextCategory = new JButton();
        jPanelColorNameCatgory = new JPanel();
        jLabel5 = new JLabel();
        jTextColorNameCategory = new JButton();
        jPanelFontCategories = new JPanel();
        jLabel21 = new JLabel();
        listFontsCategories = new JComboBox<>();
        jPanelFontProducts = new JPanel();
        jLabel22 = new JLabel();
        listFontsProducts = new JComboBox<>();
        jPanelFontOptions = new JPanel();
        jLabel20 = new JLabel();
        listFontsOptions = new JComboBox<>();
        jPanelTypeHome = new JPanel();
        jLabel11 = new JLabel();
        media_home = new JComboBox<>();
        jPanelVideo = new JPanel();
        btnVideo = new JButton();
        jPanelColorFlecheProducts = new JPanel();
        jLabelColorFlecheProducts = new JLabel();
        color_fleche_products = new JComboBox<>();
        jPanelImageHome = new JPanel();
        jLabel9 = new JLabel();
        jScrollPhotosBorne = new JScrollPane();
        jPanel12 = new JPanel();
        jLabel8 = new JLabel();
        jScrollPhotoPub = new JScrollPane();
        jPanel14 = new JPanel();
        jPanel3 = new JPanel();
        jLabel10 = new JLabel();
        jPanelImage = new JPanel();
        jPanelAddImage = new JPanel();
        jPanel15 = new JPanel();
        btnAddImage = new JButton();
        jPanel16 = new JPanel();
        jPanelExistImage = new JPanel();
        jLabelImage = new JLabel();
        btnUpdateImage = new JButton();
        jPanelHeaderBorne = new JPanel();
        jPanel7 = new JPanel();
        jLabel19 = new JLabel();
        jPanelImageHeaderBorne = new JPanel();
        jLabelImageHeaderBorne = new JLabel();
        btnAddImageHeaderBorne = new JButton();
        jPanelPrintedCode1 = new JPanel();
        jLabel15 = new JLabel();
        type_code_printed1 = new JComboBox<>();
        jPanelBackGroundCatalog = new JPanel();
        jPanel8 = new JPanel();
        jLabel23 = new JLabel();
        jPanelImage4 = new JPanel();
        jPanelExistImage2 = new JPanel();
        jLabelBackGroundCatalog = new JLabel();
        btnUpdateBackgroundCatalog = new JButton();
        jPanelBackGroundTypeOrder = new JPanel();
        jPanel4 = new JPanel();
        jLabel16 = new JLabel();
        jPanelImage1 = new JPanel();
        jPanelExistImage1 = new JPanel();
        jLabelBackGroundType = new JLabel();
        btnUpdateImage1 = new JButton();
        jPanelImageTypesOrderFR = new JPanel();
        jPanelLabelAtSpotFR = new JPanel();
        jLabelAtSpotFR = new JLabel();
        jPanelImageAtSpotFR = new JPanel();
        jLabelImageAtSpotFR = new JLabel();
        btnAddImageAtSpotFR = new JButton();
        jPanelLabelTakeAwayFR = new JPanel();
        jLabelTakeAwayFR = new JLabel();
        jPanelImageTakeAwayFR = new JPanel();
        jLabelImageTakeAwayFR = new JLabel();
        btnAddImageTakeAwayFR = new JButton();
        jPanelImageTypesOrderEN = new JPanel();
        jPanelLabelAtSpotEN = new JPanel();
        jLabelAtSpotEN = new JLabel();
        jPanelImageAtSpotEN = new JPanel();
        jLabelImageAtSpotEN = new JLabel();
        btnAddImageAtSpotEN = new JButton();
        jPanelLabelTakeAwayEN = new JPanel();
        jLabelTakeAwayEN = new JLabel();
        jPanelImageTakeAwayEN = new JPanel();
        jLabelImageTakeAwayEN = new JLabel();
        btnAddImageTakeAwayEN = new JButton();
        jPanelImageTypesOrderES = new JPanel();
        jPanelAtSpotES = new JPanel();
        jLabelAtSpotES = new JLabel();
        jPanelImageAtSpotES = new JPanel();
        jLabelImageAtSpotES = new JLabel();
        btnAddImageAtSpotES = new JButton();
        jPanelLabelTakeAwayES = new JPanel();
        jLabelTakeAwayES = new JLabel();
        jPanelImageTakeAwayES = new JPanel();
        jLabelImageTakeAwayES = new JLabel();
        btnAddImageTakeAwayES = new JButton();
        jPanelImageTypesOrderAR = new JPanel();
        jPanelLabelAtSpotAR = new JPanel();
        jLabelAtSpotAR = new JLabel();
        jPanelImageAtSpotAR = new JPanel();
        jLabelImageAtSpotAR = new JLabel();
        btnAddImageAtSpotAR = new JButton();
        jPanelLabeltakeAwayAR = new JPanel();
        jLabelTakeAwayAR = new JLabel();
        jPanelImageTakeAwayAR = new JPanel();
        jLabelImageTakeAwayAR = new JLabel();
        btnAddImageTakeAwayAR = new JButton();
        panelBGImagesTypes = new JPanel();
        bgImagesTypes = new JCheckBox();
        jPanelBackGroundSummaryOrder = new JPanel();
        jPanel9 = new JPanel();
        jLabel24 = new JLabel();
        jPanelImage5 = new JPanel();
        jPanelExistImage3 = new JPanel();
        jLabelBackGroundSummary = new JLabel();
        btnUpdateBackgroundSummary = new JButton();
        jPanelBackGroundSummaryPromo = new JPanel();
        jPanel10 = new JPanel();
        jLabel25 = new JLabel();
        jPanelImage6 = new JPanel();
        jPanelExistImage4 = new JPanel();
        jLabelBackGroundSummaryPromo = new JLabel();
        btnUpdateBackgroundSummaryPromo = new JButton();
        jPanelBackGroundValidOrder = new JPanel();
        jPanel13 = new JPanel();
        jLabel28 = new JLabel();
        jPanelImage7 = new JPanel();
        jPanelExistImage5 = new JPanel();
        jLabelBackGroundValidOrder = new JLabel();
        btnUpdateBackgroundValidOrder = new JButton();
        jPanelImageLoyalty = new JPanel();
        jPanel17 = new JPanel();
        labelTextImageLoyalty = new JLabel();
        jPanelImage8 = new JPanel();
        jPanelExistImage6 = new JPanel();
        jLabelImageLoyalty = new JLabel();
        btnUpdateImageLoyalty = new JButton();
        jPanelTags = new JPanel();
        tag1 = new JCheckBox();
        tag2 = new JCheckBox();
        jPanelHideTags = new JPanel();
        hide_tags_catalog = new JCheckBox();
        jPanelBackGroundTags = new JPanel();
        jPanelTextTags = new JPanel();
        jLabeltextTags = new JLabel();
        jPanelImageTags = new JPanel();
        jPanelExistImageTags = new JPanel();
        jLabelBackGroundTags = new JLabel();
        btnUpdateImageTags = new JButton();

        setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        // The panel prefers 650×450 while its content is 4750 pixels tall, so the always-visible
        // vertical bar reaches the rest.
        setPreferredSize(new java.awt.Dimension(650, 450));
        setLayout(new BorderLayout());

        jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane2.setPreferredSize(new java.awt.Dimension(919, 4750));

        // FlowLayout.LEFT places rows left to right and wraps them. Most row panels ask for 900 or
        // 1000 pixels of width, which puts each on its own line.
        jPanel11.setPreferredSize(new java.awt.Dimension(900, 4750));
        jPanel11.setLayout(new FlowLayout(FlowLayout.LEFT));

        jPanelNameBorne.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelNameBorne.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel7.setText("Nom Borne");
        jLabel7.setPreferredSize(new java.awt.Dimension(200, 25));
        jPanelNameBorne.add(jLabel7);

        nameBorne.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelNameBorne.add(nameBorne);

        jPanel11.add(jPanelNameBorne);

        jPanelPaymentBorne.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanelPaymentBorne.setLayout(new FlowLayout(FlowLayout.LEFT));

        noBornePayment.setText("Désactiver le paiment à la borne");
        noBornePayment.setPreferredSize(new java.awt.Dimension(520, 30));
        jPanelPaymentBorne.add(noBornePayment);

        jPanel11.add(jPanelPaymentBorne);

        jPanelPaymentCB.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanelPaymentCB.setLayout(new FlowLayout(FlowLayout.LEFT));

        paymentOnlyByCB.setText("Paiment seulement par CB");
        paymentOnlyByCB.setPreferredSize(new java.awt.Dimension(520, 30));
        jPanelPaymentCB.add(paymentOnlyByCB);

        jPanel11.add(jPanelPaymentCB);

        paneHideCategories.setPreferredSize(new java.awt.Dimension(1000, 40));
        paneHideCategories.setLayout(new FlowLayout(FlowLayout.LEFT));

        hideCategories.setText("Cacher les noms des categories dans la borne");
        hideCategories.setPreferredSize(new java.awt.Dimension(520, 30));
        paneHideCategories.add(hideCategories);

        jPanel11.add(paneHideCategories);

        paneHideSubCategories.setPreferredSize(new java.awt.Dimension(1000, 40));
        paneHideSubCategories.setLayout(new FlowLayout(FlowLayout.LEFT));

        hideSubCategories.setText("Cacher les noms des sous categories dans la borne");
        hideSubCategories.setPreferredSize(new java.awt.Dimension(520, 30));
        paneHideSubCategories.add(hideSubCategories);

        jPanel11.add(paneHideSubCategories);

        paneHideProduct.setPreferredSize(new java.awt.Dimension(1000, 40));
        paneHideProduct.setLayout(new FlowLayout(FlowLayout.LEFT));

        hideProducts.setText("Cacher les noms des produits dans la borne");
        hideProducts.setPreferredSize(new java.awt.Dimension(520, 30));
        paneHideProduct.add(hideProducts);

        jPanel11.add(paneHideProduct);

        paneHideMessageTypeOrder.setPreferredSize(new java.awt.Dimension(1000, 40));
        paneHideMessageTypeOrder.setLayout(new FlowLayout(FlowLayout.LEFT));

        hideMessageTypeOrder.setText("Cacher le message type commande");
        hideMessageTypeOrder.setPreferredSize(new java.awt.Dimension(520, 30));
        paneHideMessageTypeOrder.add(hideMessageTypeOrder);

        jPanel11.add(paneHideMessageTypeOrder);

        paneFondBlocPrice.setPreferredSize(new java.awt.Dimension(1000, 40));
        paneFondBlocPrice.setLayout(new FlowLayout(FlowLayout.LEFT));

        fondBlocPrice.setText("Cacher le fond de bloc prix");
        fondBlocPrice.setPreferredSize(new java.awt.Dimension(520, 30));
        // The listener does nothing, and the checkbox state is read only in saveProperties.
        fondBlocPrice.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fondBlocPriceActionPerformed(evt);
            }
        });
        paneFondBlocPrice.add(fondBlocPrice);

        jPanel11.add(paneFondBlocPrice);

        panePositionprice.setPreferredSize(new java.awt.Dimension(1000, 40));
        panePositionprice.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel12.setText("Position prix de produit");
        jLabel12.setPreferredSize(new java.awt.Dimension(200, 14));
        panePositionprice.add(jLabel12);

        // No model is set here. The constructor adds Gauche, Centre and Droit in that order after
        // this method returns.
        positionPrice.setPreferredSize(new java.awt.Dimension(200, 30));
        positionPrice.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                positionPriceActionPerformed(evt);
            }
        });
        panePositionprice.add(positionPrice);

        jPanel11.add(panePositionprice);

        panePositionIngredient.setPreferredSize(new java.awt.Dimension(1000, 40));
        panePositionIngredient.setLayout(new FlowLayout(FlowLayout.LEFT));

        positionIngredients.setText("mettre les ingredients avant les options");
        positionIngredients.setPreferredSize(new java.awt.Dimension(520, 30));
        panePositionIngredient.add(positionIngredients);

        jPanel11.add(panePositionIngredient);

        paneHideBouttonFooter.setPreferredSize(new java.awt.Dimension(1000, 40));
        paneHideBouttonFooter.setLayout(new FlowLayout(FlowLayout.LEFT));

        hideButtonFooter.setText("Cacher le boutton en bas de page home");
        hideButtonFooter.setPreferredSize(new java.awt.Dimension(520, 30));
        paneHideBouttonFooter.add(hideButtonFooter);

        jPanel11.add(paneHideBouttonFooter);

        jPanelSyncBorne.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelSyncBorne.setLayout(new FlowLayout(FlowLayout.LEFT));

        remoteSync.setText("Synchronisation à distance");
        remoteSync.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelSyncBorne.add(remoteSync);

        jPanel11.add(jPanelSyncBorne);

        jPanelTypeBorne.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelTypeBorne.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel6.setText("Type Borne");
        jLabel6.setPreferredSize(new java.awt.Dimension(200, 14));
        jPanelTypeBorne.add(jLabel6);

        // These strings are saved verbatim under "type.borne". jTypeBorneActionPerformed compares
        // against "vertical".
        jTypeBorne.setModel(new DefaultComboBoxModel<>(new String[]{"vertical", "horizontal"}));
        jTypeBorne.setPreferredSize(new java.awt.Dimension(200, 30));
        jTypeBorne.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTypeBorneActionPerformed(evt);
            }
        });
        jPanelTypeBorne.add(jTypeBorne);

        jPanel11.add(jPanelTypeBorne);

        // Shown only while jTypeBorne is "vertical". jTypeBorneActionPerformed toggles it.
        jPanelBorneLatelBar.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelBorneLatelBar.setLayout(new FlowLayout(FlowLayout.LEFT));

        borne_lateral_bar.setText("Barre latérale ");
        borne_lateral_bar.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelBorneLatelBar.add(borne_lateral_bar);

        jPanel11.add(jPanelBorneLatelBar);

        jPanelResizeImage.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelResizeImage.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel13.setText("Resize image par fixer");
        jLabel13.setPreferredSize(new java.awt.Dimension(200, 14));
        jPanelResizeImage.add(jLabel13);

        // Saved verbatim under "dimension.fixed". loadProperties defaults to "largeur".
        dimension_fixed.setModel(new DefaultComboBoxModel<>(new String[]{"largeur", "longueur"}));
        dimension_fixed.setPreferredSize(new java.awt.Dimension(200, 30));
        dimension_fixed.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dimension_fixedActionPerformed(evt);
            }
        });
        jPanelResizeImage.add(dimension_fixed);

        jPanel11.add(jPanelResizeImage);

        jPanelPrintedCode.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelPrintedCode.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel14.setText("Imprimer la commande avec ");
        jLabel14.setPreferredSize(new java.awt.Dimension(200, 14));
        jPanelPrintedCode.add(jLabel14);

        // Saved verbatim under "printed.code". loadProperties defaults to "QRCode".
        type_code_printed.setModel(new DefaultComboBoxModel<>(new String[]{"QRCode", "Code barre"}));
        type_code_printed.setPreferredSize(new java.awt.Dimension(200, 30));
        type_code_printed.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                type_code_printedActionPerformed(evt);
            }
        });
        jPanelPrintedCode.add(type_code_printed);

        jPanel11.add(jPanelPrintedCode);

        jPanelPrintDescription.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelPrintDescription.setLayout(new FlowLayout(FlowLayout.LEFT));

        print_description.setText("Imprimer la description des produits");
        print_description.setPreferredSize(new java.awt.Dimension(300, 30));
        jPanelPrintDescription.add(print_description);

        jPanel11.add(jPanelPrintDescription);

        jPaneShowDescription.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPaneShowDescription.setLayout(new FlowLayout(FlowLayout.LEFT));

        show_description.setText("Afficher la description des produits dans la borne");
        show_description.setPreferredSize(new java.awt.Dimension(400, 30));
        jPaneShowDescription.add(show_description);

        jPanel11.add(jPaneShowDescription);

        jPanelHideBackGroundProducts.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelHideBackGroundProducts.setLayout(new FlowLayout(FlowLayout.LEFT));

        hide_backround_products.setText("Cacher Fond des produits");
        hide_backround_products.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelHideBackGroundProducts.add(hide_backround_products);

        jPanel11.add(jPanelHideBackGroundProducts);

        jPanelLockBorne.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelLockBorne.setLayout(new FlowLayout(FlowLayout.LEFT));

        lock_borne.setText("Auto fermeture de la borne");
        lock_borne.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelLockBorne.add(lock_borne);

        jPanel11.add(jPanelLockBorne);

        jPanelHideIngredients.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelHideIngredients.setLayout(new FlowLayout(FlowLayout.LEFT));

        hide_ingredients.setText("Cacher les ingredients");
        hide_ingredients.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelHideIngredients.add(hide_ingredients);

        jPanel11.add(jPanelHideIngredients);

        jPanelHideSubProductIngredients.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelHideSubProductIngredients.setLayout(new FlowLayout(FlowLayout.LEFT));

        hide_sub_product_ingredients.setText("Cacher les ingredients des sous produits");
        hide_sub_product_ingredients.setPreferredSize(new java.awt.Dimension(300, 30));
        jPanelHideSubProductIngredients.add(hide_sub_product_ingredients);

        jPanel11.add(jPanelHideSubProductIngredients);

        jPanelOnlyTakeAway.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelOnlyTakeAway.setLayout(new FlowLayout(FlowLayout.LEFT));

        only_take_away.setText("Vente uniquement À Emporter");
        only_take_away.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelOnlyTakeAway.add(only_take_away);

        jPanel11.add(jPanelOnlyTakeAway);

        jPanelHideBackgroundCagnotte.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelHideBackgroundCagnotte.setLayout(new FlowLayout(FlowLayout.LEFT));

        // On a checkbox, setLabel sets the same displayed text as setText.
        hide_background_cagnotte.setLabel("Cacher le fond cagnotte");
        hide_background_cagnotte.setPreferredSize(new java.awt.Dimension(250, 30));
        jPanelHideBackgroundCagnotte.add(hide_background_cagnotte);

        jPanel11.add(jPanelHideBackgroundCagnotte);

        jPanelShowTags.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelShowTags.setLayout(new FlowLayout(FlowLayout.LEFT));

        showTags.setText("Afficher les tags sur la borne");
        showTags.setPreferredSize(new java.awt.Dimension(250, 30));
        jPanelShowTags.add(showTags);

        jPanel11.add(jPanelShowTags);

        // This row holds the promo checkbox and, beside it, the minimum-order detail row.
        jPanelPromoBasket.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelPromoBasket.setLayout(new FlowLayout(FlowLayout.LEFT));

        promo_basket.setText("Promotion de panier");
        promo_basket.setPreferredSize(new java.awt.Dimension(200, 30));
        promo_basket.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                promo_basketActionPerformed(evt);
            }
        });
        jPanelPromoBasket.add(promo_basket);

        // This detail row is added inside jPanelPromoBasket next to the checkbox, while
        // jPanelInfoPromoBasket2 is its own row in jPanel11.
        jPanelInfoPromoBasket1.setPreferredSize(new java.awt.Dimension(750, 35));
        jPanelInfoPromoBasket1.setLayout(new FlowLayout(FlowLayout.LEFT));

        labelMinPriceOrder.setText("le prix minimum de la commande");
        labelMinPriceOrder.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelInfoPromoBasket1.add(labelMinPriceOrder);

        minPriceOrder.setPreferredSize(new java.awt.Dimension(150, 30));
        jPanelInfoPromoBasket1.add(minPriceOrder);

        jPanelPromoBasket.add(jPanelInfoPromoBasket1);

        jPanel11.add(jPanelPromoBasket);

        // Shown only while promo_basket is ticked. It holds the product combo and the promo price
        // field.
        jPanelInfoPromoBasket2.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelInfoPromoBasket2.setLayout(new FlowLayout(FlowLayout.LEFT));

        labelProductPromo.setText("le prix minimum de la commande");
        labelProductPromo.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelInfoPromoBasket2.add(labelProductPromo);

        // The combo holds ProductInfoExt objects, and the default renderer shows each one through
        // its toString.
        listProducts.setPreferredSize(new java.awt.Dimension(150, 30));
        listProducts.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                listProductsActionPerformed(evt);
            }
        });
        jPanelInfoPromoBasket2.add(listProducts);

        labelPricePromoBasket.setText("le prix du promotion");
        labelPricePromoBasket.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelInfoPromoBasket2.add(labelPricePromoBasket);

        pricePromoBasket.setPreferredSize(new java.awt.Dimension(150, 30));
        jPanelInfoPromoBasket2.add(pricePromoBasket);

        jPanel11.add(jPanelInfoPromoBasket2);

        jPanelColorItemsLabel.setPreferredSize(new java.awt.Dimension(700, 35));
        jPanelColorItemsLabel.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel1.setText("Couleur catalog(categories & produits)");
        jLabel1.setPreferredSize(new java.awt.Dimension(600, 30));
        jPanelColorItemsLabel.add(jLabel1);

        jPanel11.add(jPanelColorItemsLabel);

        jPanelColorItems.setPreferredSize(new java.awt.Dimension(700, 35));
        jPanelColorItems.setLayout(new FlowLayout(FlowLayout.LEFT));

        jBGColorItems.setText("Couleur Arriere Plan");
        jBGColorItems.setPreferredSize(new java.awt.Dimension(200, 28));
        jBGColorItems.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBGColorItemsActionPerformed(evt);
            }
        });
        jPanelColorItems.add(jBGColorItems);

        jTextColorItems.setText("Couleur Texte");
        jTextColorItems.setPreferredSize(new java.awt.Dimension(200, 28));
        jTextColorItems.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextColorItemsActionPerformed(evt);
            }
        });
        jPanelColorItems.add(jTextColorItems);

        jPanel11.add(jPanelColorItems);

        jPanelColorBorneLabel.setPreferredSize(new java.awt.Dimension(700, 35));
        jPanelColorBorneLabel.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel2.setText("Couleur Borne");
        jLabel2.setPreferredSize(new java.awt.Dimension(600, 30));
        jPanelColorBorneLabel.add(jLabel2);

        jPanel11.add(jPanelColorBorneLabel);

        jPanelColorBorne.setPreferredSize(new java.awt.Dimension(700, 35));
        jPanelColorBorne.setLayout(new FlowLayout(FlowLayout.LEFT));

        jColor.setText("Color borne");
        jColor.setPreferredSize(new java.awt.Dimension(200, 28));
        jColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jColorActionPerformed(evt);
            }
        });
        jPanelColorBorne.add(jColor);

        jColorLight.setText("Color borne 2");
        jColorLight.setPreferredSize(new java.awt.Dimension(200, 28));
        jColorLight.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jColorLightActionPerformed(evt);
            }
        });
        jPanelColorBorne.add(jColorLight);

        jColorFond.setText("Color Text");
        jColorFond.setPreferredSize(new java.awt.Dimension(200, 28));
        jColorFond.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jColorFondActionPerformed(evt);
            }
        });
        jPanelColorBorne.add(jColorFond);

        jPanel11.add(jPanelColorBorne);

        jPanelColorTextPrice.setPreferredSize(new java.awt.Dimension(700, 35));
        jPanelColorTextPrice.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel26.setText("Couleur text prix");
        jLabel26.setPreferredSize(new java.awt.Dimension(200, 28));
        jPanelColorTextPrice.add(jLabel26);

        // The price colour button has no text; only its background shows the chosen colour.
        jTextColorPrice.setPreferredSize(new java.awt.Dimension(200, 28));
        jTextColorPrice.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextColorPriceActionPerformed(evt);
            }
        });
        jPanelColorTextPrice.add(jTextColorPrice);

        jPanel11.add(jPanelColorTextPrice);

        jPanelColorTextBasket.setPreferredSize(new java.awt.Dimension(700, 35));
        jPanelColorTextBasket.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel3.setText("Couleur text panier");
        jLabel3.setPreferredSize(new java.awt.Dimension(200, 28));
        jPanelColorTextBasket.add(jLabel3);

        jTextColorBasket.setPreferredSize(new java.awt.Dimension(200, 28));
        jTextColorBasket.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextColorBasketActionPerformed(evt);
            }
        });
        jPanelColorTextBasket.add(jTextColorBasket);

        jPanel11.add(jPanelColorTextBasket);

        jPanelColorTypeOrder.setPreferredSize(new java.awt.Dimension(700, 35));
        jPanelColorTypeOrder.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel4.setText("Couleur text type commande");
        jLabel4.setPreferredSize(new java.awt.Dimension(200, 28));
        jPanelColorTypeOrder.add(jLabel4);

        jTextColorTypeOrder.setPreferredSize(new java.awt.Dimension(200, 28));
        jTextColorTypeOrder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextColorTypeOrderActionPerformed(evt);
            }
        });
        jPanelColorTypeOrder.add(jTextColorTypeOrder);

        jPanel11.add(jPanelColorTypeOrder);

        jPanelColorNameCatgory1.setPreferredSize(new java.awt.Dimension(700, 35));
        jPanelColorNameCatgory1.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel27.setText("Couleur text  categorie");
        jLabel27.setPreferredSize(new java.awt.Dimension(200, 28));
        jPanelColorNameCatgory1.add(jLabel27);

        jTextColorTextCategory.setPreferredSize(new java.awt.Dimension(200, 28));
        jTextColorTextCategory.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextColorTextCategoryActionPerformed(evt);
            }
        });
        jPanelColorNameCatgory1.add(jTextColorTextCategory);

        jPanel11.add(jPanelColorNameCatgory1);

        jPanelColorNameCatgory.setPreferredSize(new java.awt.Dimension(700, 35));
        jPanelColorNameCatgory.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel5.setText("Couleur  nom categorie(horizontal)");
        jLabel5.setPreferredSize(new java.awt.Dimension(200, 28));
        jPanelColorNameCatgory.add(jLabel5);

        jTextColorNameCategory.setPreferredSize(new java.awt.Dimension(200, 28));
        jTextColorNameCategory.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextColorNameCategoryActionPerformed(evt);
            }
        });
        jPanelColorNameCatgory.add(jTextColorNameCategory);

        jPanel11.add(jPanelColorNameCatgory);

        jPanelFontCategories.setPreferredSize(new java.awt.Dimension(700, 40));
        jPanelFontCategories.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel21.setText("Font categories");
        jLabel21.setPreferredSize(new java.awt.Dimension(200, 14));
        jPanelFontCategories.add(jLabel21);

        // The three font combos start empty and are filled by loadFonts from the constructor.
        listFontsCategories.setPreferredSize(new java.awt.Dimension(200, 30));
        listFontsCategories.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                listFontsCategoriesActionPerformed(evt);
            }
        });
        jPanelFontCategories.add(listFontsCategories);

        jPanel11.add(jPanelFontCategories);

        jPanelFontProducts.setPreferredSize(new java.awt.Dimension(700, 40));
        jPanelFontProducts.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel22.setText("Font produits");
        jLabel22.setPreferredSize(new java.awt.Dimension(200, 14));
        jPanelFontProducts.add(jLabel22);

        listFontsProducts.setPreferredSize(new java.awt.Dimension(200, 30));
        listFontsProducts.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                listFontsProductsActionPerformed(evt);
            }
        });
        jPanelFontProducts.add(listFontsProducts);

        jPanel11.add(jPanelFontProducts);

        jPanelFontOptions.setPreferredSize(new java.awt.Dimension(700, 40));
        jPanelFontOptions.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel20.setText("Font options");
        jLabel20.setPreferredSize(new java.awt.Dimension(200, 14));
        jPanelFontOptions.add(jLabel20);

        listFontsOptions.setPreferredSize(new java.awt.Dimension(200, 30));
        listFontsOptions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                listFontsOptionsActionPerformed(evt);
            }
        });
        jPanelFontOptions.add(listFontsOptions);

        jPanel11.add(jPanelFontOptions);

        jPanelTypeHome.setPreferredSize(new java.awt.Dimension(700, 40));
        jPanelTypeHome.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel11.setText("Page home");
        jLabel11.setPreferredSize(new java.awt.Dimension(200, 14));
        jPanelTypeHome.add(jLabel11);

        // loadProperties capitalises the stored value to match these entries.
        // media_homeActionPerformed compares against "Image".
        media_home.setModel(new DefaultComboBoxModel<>(new String[]{"Image", "Video"}));
        media_home.setPreferredSize(new java.awt.Dimension(200, 30));
        media_home.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                media_homeActionPerformed(evt);
            }
        });
        jPanelTypeHome.add(media_home);

        jPanel11.add(jPanelTypeHome);

        // media_homeActionPerformed shows this row in video mode and hides jPanelImageHome.
        jPanelVideo.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelVideo.setLayout(new FlowLayout(FlowLayout.LEFT));

        btnVideo.setText("Ajouter Video");
        btnVideo.setPreferredSize(new java.awt.Dimension(150, 30));
        btnVideo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVideoActionPerformed(evt);
            }
        });
        jPanelVideo.add(btnVideo);

        jPanel11.add(jPanelVideo);

        jPanelColorFlecheProducts.setPreferredSize(new java.awt.Dimension(700, 40));
        jPanelColorFlecheProducts.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabelColorFlecheProducts.setText("Couleur des fleches produits");
        jLabelColorFlecheProducts.setPreferredSize(new java.awt.Dimension(200, 14));
        jPanelColorFlecheProducts.add(jLabelColorFlecheProducts);

        // Saved verbatim under "color.fleche.products". loadProperties defaults to "Noir".
        color_fleche_products.setModel(new DefaultComboBoxModel<>(new String[]{"Noir", "Blanc"}));
        color_fleche_products.setPreferredSize(new java.awt.Dimension(200, 30));
        color_fleche_products.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                color_fleche_productsActionPerformed(evt);
            }
        });
        jPanelColorFlecheProducts.add(color_fleche_products);

        jPanel11.add(jPanelColorFlecheProducts);

        // Holds the home photo strip and is visible only while media_home is "Image".
        jPanelImageHome.setPreferredSize(new java.awt.Dimension(900, 100));
        jPanelImageHome.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel9.setText("home borne");
        jLabel9.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelImageHome.add(jLabel9);

        // 95 pixels high, so a row of 86-pixel tiles fits inside it.
        jScrollPhotosBorne.setPreferredSize(new java.awt.Dimension(590, 95));
        jPanelImageHome.add(jScrollPhotosBorne);

        jPanel11.add(jPanelImageHome);

        jPanel12.setPreferredSize(new java.awt.Dimension(900, 100));
        jPanel12.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel8.setText("image de publicité");
        jLabel8.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel12.add(jLabel8);

        jScrollPhotoPub.setPreferredSize(new java.awt.Dimension(590, 95));
        jPanel12.add(jScrollPhotoPub);

        jPanel11.add(jPanel12);

        jPanel14.setPreferredSize(new java.awt.Dimension(900, 160));
        jPanel14.setLayout(new FlowLayout(FlowLayout.LEFT));

        jPanel3.setPreferredSize(new java.awt.Dimension(210, 160));

        jLabel10.setText("Logo borne");
        jLabel10.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel3.add(jLabel10);

        jPanel14.add(jPanel3);

        // BorderLayout, so only one of the add panel and the preview panel fills CENTER at a time.
        jPanelImage.setPreferredSize(new java.awt.Dimension(400, 150));
        jPanelImage.setLayout(new BorderLayout());

        jPanelAddImage.setLayout(new BorderLayout());

        jPanel15.setPreferredSize(new java.awt.Dimension(250, 50));

        // GroupLayout here only reserves an empty area 50 pixels high above the add button;
        // jPanel16 does the same below it.
        GroupLayout jPanel15Layout = new GroupLayout(jPanel15);
        jPanel15.setLayout(jPanel15Layout);
        jPanel15Layout.setHorizontalGroup(
            jPanel15Layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel15Layout.setVerticalGroup(
            jPanel15Layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 50, Short.MAX_VALUE)
        );

        jPanelAddImage.add(jPanel15, BorderLayout.PAGE_START);

        btnAddImage.setBackground(new Color(82, 179, 217));
        btnAddImage.setText("Ajouter Image");
        btnAddImage.setBorderPainted(false);
        btnAddImage.setFocusPainted(false);
        btnAddImage.setPreferredSize(new java.awt.Dimension(250, 40));
        btnAddImage.setRequestFocusEnabled(false);
        btnAddImage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAddImageActionPerformed(evt);
            }
        });
        jPanelAddImage.add(btnAddImage, BorderLayout.CENTER);

        jPanel16.setPreferredSize(new java.awt.Dimension(250, 50));

        GroupLayout jPanel16Layout = new GroupLayout(jPanel16);
        jPanel16.setLayout(jPanel16Layout);
        jPanel16Layout.setHorizontalGroup(
            jPanel16Layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel16Layout.setVerticalGroup(
            jPanel16Layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 50, Short.MAX_VALUE)
        );

        jPanelAddImage.add(jPanel16, BorderLayout.PAGE_END);

        jPanelImage.add(jPanelAddImage, BorderLayout.CENTER);

        // jPanelExistImage and jPanelAddImage both target CENTER of jPanelImage, and the one added
        // last wins. loadImage and loadPanelAdd re-add the one to show.
        jPanelExistImage.setLayout(new BorderLayout());
        jPanelExistImage.add(jLabelImage, BorderLayout.CENTER);

        btnUpdateImage.setBackground(new Color(129, 207, 224));
        btnUpdateImage.setText("Modifier Logo");
        btnUpdateImage.setBorderPainted(false);
        btnUpdateImage.setFocusPainted(false);
        btnUpdateImage.setPreferredSize(new java.awt.Dimension(73, 40));
        btnUpdateImage.setRequestFocusEnabled(false);
        btnUpdateImage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnUpdateImageActionPerformed(evt);
            }
        });
        jPanelExistImage.add(btnUpdateImage, BorderLayout.PAGE_END);

        // Until loadProperties runs loadImage or loadPanelAdd, this empty preview with its
        // "Modifier Logo" button is what shows.
        jPanelImage.add(jPanelExistImage, BorderLayout.CENTER);

        jPanel14.add(jPanelImage);

        jPanel11.add(jPanel14);

        jPanelHeaderBorne.setPreferredSize(new java.awt.Dimension(900, 160));
        jPanelHeaderBorne.setLayout(new FlowLayout(FlowLayout.LEFT));

        jPanel7.setPreferredSize(new java.awt.Dimension(210, 160));

        jLabel19.setText("Image Header Borne");
        jLabel19.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel7.add(jLabel19);

        jPanelHeaderBorne.add(jPanel7);

        // Unlike the logo, the header slot has no add/preview swap: its label and its button are
        // both always present.
        jPanelImageHeaderBorne.setPreferredSize(new java.awt.Dimension(400, 150));
        jPanelImageHeaderBorne.setLayout(new BorderLayout());
        jPanelImageHeaderBorne.add(jLabelImageHeaderBorne, BorderLayout.CENTER);

        btnAddImageHeaderBorne.setBackground(new Color(129, 207, 224));
        btnAddImageHeaderBorne.setText("Choisir une image");
        btnAddImageHeaderBorne.setBorderPainted(false);
        btnAddImageHeaderBorne.setFocusPainted(false);
        btnAddImageHeaderBorne.setPreferredSize(new java.awt.Dimension(73, 40));
        btnAddImageHeaderBorne.setRequestFocusEnabled(false);
        btnAddImageHeaderBorne.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAddImageHeaderBorneActionPerformed(evt);
            }
        });
        jPanelImageHeaderBorne.add(btnAddImageHeaderBorne, BorderLayout.PAGE_END);

        jPanelHeaderBorne.add(jPanelImageHeaderBorne);

        jPanel11.add(jPanelHeaderBorne);

        jPanelPrintedCode1.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelPrintedCode1.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel15.setText("Imprimer la commande avec ");
        jLabel15.setPreferredSize(new java.awt.Dimension(200, 14));
        jPanelPrintedCode1.add(jLabel15);

        // This second code combo is neither read in loadProperties nor written in saveProperties.
        type_code_printed1.setModel(new DefaultComboBoxModel<>(new String[]{"QRCode", "Code barre"}));
        type_code_printed1.setPreferredSize(new java.awt.Dimension(200, 30));
        type_code_printed1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                type_code_printed1ActionPerformed(evt);
            }
        });
        jPanelPrintedCode1.add(type_code_printed1);

        jPanel11.add(jPanelPrintedCode1);

        jPanelBackGroundCatalog.setPreferredSize(new java.awt.Dimension(900, 160));
        jPanelBackGroundCatalog.setLayout(new FlowLayout(FlowLayout.LEFT));

        jPanel8.setPreferredSize(new java.awt.Dimension(210, 160));

        jLabel23.setText("Arriere plan du catalog");
        jLabel23.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel8.add(jLabel23);

        jPanelBackGroundCatalog.add(jPanel8);

        // The same label-over-button layout is used by every background slot below, and each label
        // is filled by the shared 200×70 loader.
        jPanelImage4.setPreferredSize(new java.awt.Dimension(400, 150));
        jPanelImage4.setLayout(new BorderLayout());

        jPanelExistImage2.setLayout(new BorderLayout());
        jPanelExistImage2.add(jLabelBackGroundCatalog, BorderLayout.CENTER);

        btnUpdateBackgroundCatalog.setBackground(new Color(129, 207, 224));
        btnUpdateBackgroundCatalog.setText("Choisir une image");
        btnUpdateBackgroundCatalog.setBorderPainted(false);
        btnUpdateBackgroundCatalog.setFocusPainted(false);
        btnUpdateBackgroundCatalog.setPreferredSize(new java.awt.Dimension(73, 40));
        btnUpdateBackgroundCatalog.setRequestFocusEnabled(false);
        btnUpdateBackgroundCatalog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnUpdateBackgroundCatalogActionPerformed(evt);
            }
        });
        jPanelExistImage2.add(btnUpdateBackgroundCatalog, BorderLayout.PAGE_END);

        jPanelImage4.add(jPanelExistImage2, BorderLayout.CENTER);

        jPanelBackGroundCatalog.add(jPanelImage4);

        jPanel11.add(jPanelBackGroundCatalog);

        jPanelBackGroundTypeOrder.setPreferredSize(new java.awt.Dimension(900, 160));
        jPanelBackGroundTypeOrder.setLayout(new FlowLayout(FlowLayout.LEFT));

        jPanel4.setPreferredSize(new java.awt.Dimension(210, 160));

        jLabel16.setText("Arriere plan type comande");
        jLabel16.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel4.add(jLabel16);

        jPanelBackGroundTypeOrder.add(jPanel4);

        jPanelImage1.setPreferredSize(new java.awt.Dimension(400, 150));
        jPanelImage1.setLayout(new BorderLayout());

        jPanelExistImage1.setLayout(new BorderLayout());
        jPanelExistImage1.add(jLabelBackGroundType, BorderLayout.CENTER);

        btnUpdateImage1.setBackground(new Color(129, 207, 224));
        btnUpdateImage1.setText("Choisir une image");
        btnUpdateImage1.setBorderPainted(false);
        btnUpdateImage1.setFocusPainted(false);
        btnUpdateImage1.setPreferredSize(new java.awt.Dimension(73, 40));
        btnUpdateImage1.setRequestFocusEnabled(false);
        btnUpdateImage1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnUpdateImage1ActionPerformed(evt);
            }
        });
        jPanelExistImage1.add(btnUpdateImage1, BorderLayout.PAGE_END);

        jPanelImage1.add(jPanelExistImage1, BorderLayout.CENTER);

        jPanelBackGroundTypeOrder.add(jPanelImage1);

        jPanel11.add(jPanelBackGroundTypeOrder);

        // Each language row holds the at-spot and take-away slots side by side, each 280×150 with
        // its own picker button.
        jPanelImageTypesOrderFR.setPreferredSize(new java.awt.Dimension(900, 160));
        jPanelImageTypesOrderFR.setLayout(new FlowLayout(FlowLayout.LEFT));

        jPanelLabelAtSpotFR.setPreferredSize(new java.awt.Dimension(150, 160));

        jLabelAtSpotFR.setText("Image Sur Place(FR)");
        jLabelAtSpotFR.setPreferredSize(new java.awt.Dimension(140, 30));
        jPanelLabelAtSpotFR.add(jLabelAtSpotFR);

        jPanelImageTypesOrderFR.add(jPanelLabelAtSpotFR);

        jPanelImageAtSpotFR.setPreferredSize(new java.awt.Dimension(280, 150));
        jPanelImageAtSpotFR.setLayout(new BorderLayout());
        jPanelImageAtSpotFR.add(jLabelImageAtSpotFR, BorderLayout.CENTER);

        btnAddImageAtSpotFR.setBackground(new Color(129, 207, 224));
        btnAddImageAtSpotFR.setText("Choisir une image");
        btnAddImageAtSpotFR.setBorderPainted(false);
        btnAddImageAtSpotFR.setFocusPainted(false);
        btnAddImageAtSpotFR.setPreferredSize(new java.awt.Dimension(73, 40));
        btnAddImageAtSpotFR.setRequestFocusEnabled(false);
        btnAddImageAtSpotFR.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAddImageAtSpotFRActionPerformed(evt);
            }
        });
        jPanelImageAtSpotFR.add(btnAddImageAtSpotFR, BorderLayout.PAGE_END);

        jPanelImageTypesOrderFR.add(jPanelImageAtSpotFR);

        jPanelLabelTakeAwayFR.setPreferredSize(new java.awt.Dimension(150, 160));

        jLabelTakeAwayFR.setText("Image Emporter(FR)");
        jLabelTakeAwayFR.setPreferredSize(new java.awt.Dimension(140, 30));
        jPanelLabelTakeAwayFR.add(jLabelTakeAwayFR);

        jPanelImageTypesOrderFR.add(jPanelLabelTakeAwayFR);

        jPanelImageTakeAwayFR.setPreferredSize(new java.awt.Dimension(280, 150));
        jPanelImageTakeAwayFR.setLayout(new BorderLayout());
        jPanelImageTakeAwayFR.add(jLabelImageTakeAwayFR, BorderLayout.CENTER);

        btnAddImageTakeAwayFR.setBackground(new Color(129, 207, 224));
        btnAddImageTakeAwayFR.setText("Choisir une image");
        btnAddImageTakeAwayFR.setBorderPainted(false);
        btnAddImageTakeAwayFR.setFocusPainted(false);
        btnAddImageTakeAwayFR.setPreferredSize(new java.awt.Dimension(73, 40));
        btnAddImageTakeAwayFR.setRequestFocusEnabled(false);
        btnAddImageTakeAwayFR.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAddImageTakeAwayFRActionPerformed(evt);
            }
        });
        jPanelImageTakeAwayFR.add(btnAddImageTakeAwayFR, BorderLayout.PAGE_END);

        jPanelImageTypesOrderFR.add(jPanelImageTakeAwayFR);

        jPanel11.add(jPanelImageTypesOrderFR);

        jPanelImageTypesOrderEN.setPreferredSize(new java.awt.Dimension(900, 160));
        jPanelImageTypesOrderEN.setLayout(new FlowLayout(FlowLayout.LEFT));

        jPanelLabelAtSpotEN.setPreferredSize(new java.awt.Dimension(150, 160));

        jLabelAtSpotEN.setText("Image Sur Place(EN)");
        jLabelAtSpotEN.setPreferredSize(new java.awt.Dimension(140, 30));
        jPanelLabelAtSpotEN.add(jLabelAtSpotEN);

        jPanelImageTypesOrderEN.add(jPanelLabelAtSpotEN);

        jPanelImageAtSpotEN.setPreferredSize(new java.awt.Dimension(280, 150));
        jPanelImageAtSpotEN.setLayout(new BorderLayout());
        jPanelImageAtSpotEN.add(jLabelImageAtSpotEN, BorderLayout.CENTER);

        btnAddImageAtSpotEN.setBackground(new Color(129, 207, 224));
        btnAddImageAtSpotEN.setText("Choisir une image");
        btnAddImageAtSpotEN.setBorderPainted(false);
        btnAddImageAtSpotEN.setFocusPainted(false);
        btnAddImageAtSpotEN.setPreferredSize(new java.awt.Dimension(73, 40));
        btnAddImageAtSpotEN.setRequestFocusEnabled(false);
        btnAddImageAtSpotEN.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAddImageAtSpotENActionPerformed(evt);
            }
        });
        jPanelImageAtSpotEN.add(btnAddImageAtSpotEN, BorderLayout.PAGE_END);

        jPanelImageTypesOrderEN.add(jPanelImageAtSpotEN);

        jPanelLabelTakeAwayEN.setPreferredSize(new java.awt.Dimension(150, 160));

        jLabelTakeAwayEN.setText("Image Emporter(EN)");
        jLabelTakeAwayEN.setPreferredSize(new java.awt.Dimension(140, 30));
        jPanelLabelTakeAwayEN.add(jLabelTakeAwayEN);

        jPanelImageTypesOrderEN.add(jPanelLabelTakeAwayEN);

        jPanelImageTakeAwayEN.setPreferredSize(new java.awt.Dimension(280, 150));
        jPanelImageTakeAwayEN.setLayout(new BorderLayout());
        jPanelImageTakeAwayEN.add(jLabelImageTakeAwayEN, BorderLayout.CENTER);

        btnAddImageTakeAwayEN.setBackground(new Color(129, 207, 224));
        btnAddImageTakeAwayEN.setText("Choisir une image");
        btnAddImageTakeAwayEN.setBorderPainted(false);
        btnAddImageTakeAwayEN.setFocusPainted(false);
        btnAddImageTakeAwayEN.setPreferredSize(new java.awt.Dimension(73, 40));
        btnAddImageTakeAwayEN.setRequestFocusEnabled(false);
        btnAddImageTakeAwayEN.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAddImageTakeAwayENActionPerformed(evt);
            }
        });
        jPanelImageTakeAwayEN.add(btnAddImageTakeAwayEN, BorderLayout.PAGE_END);

        jPanelImageTypesOrderEN.add(jPanelImageTakeAwayEN);

        jPanel11.add(jPanelImageTypesOrderEN);

        jPanelImageTypesOrderES.setPreferredSize(new java.awt.Dimension(900, 160));
        jPanelImageTypesOrderES.setLayout(new FlowLayout(FlowLayout.LEFT));

        jPanelAtSpotES.setPreferredSize(new java.awt.Dimension(150, 160));

        jLabelAtSpotES.setText("Image Sur Place(ES)");
        jLabelAtSpotES.setPreferredSize(new java.awt.Dimension(140, 30));
        jPanelAtSpotES.add(jLabelAtSpotES);

        jPanelImageTypesOrderES.add(jPanelAtSpotES);

        jPanelImageAtSpotES.setPreferredSize(new java.awt.Dimension(280, 150));
        jPanelImageAtSpotES.setLayout(new BorderLayout());
        jPanelImageAtSpotES.add(jLabelImageAtSpotES, BorderLayout.CENTER);

        btnAddImageAtSpotES.setBackground(new Color(129, 207, 224));
        btnAddImageAtSpotES.setText("Choisir une image");
        btnAddImageAtSpotES.setBorderPainted(false);
        btnAddImageAtSpotES.setFocusPainted(false);
        btnAddImageAtSpotES.setPreferredSize(new java.awt.Dimension(73, 40));
        btnAddImageAtSpotES.setRequestFocusEnabled(false);
        btnAddImageAtSpotES.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAddImageAtSpotESActionPerformed(evt);
            }
        });
        jPanelImageAtSpotES.add(btnAddImageAtSpotES, BorderLayout.PAGE_END);

        jPanelImageTypesOrderES.add(jPanelImageAtSpotES);

        jPanelLabelTakeAwayES.setPreferredSize(new java.awt.Dimension(150, 160));

        jLabelTakeAwayES.setText("Image Emporter(ES)");
        jLabelTakeAwayES.setPreferredSize(new java.awt.Dimension(140, 30));
        jPanelLabelTakeAwayES.add(jLabelTakeAwayES);

        jPanelImageTypesOrderES.add(jPanelLabelTakeAwayES);

        jPanelImageTakeAwayES.setPreferredSize(new java.awt.Dimension(280, 150));
        jPanelImageTakeAwayES.setLayout(new BorderLayout());
        jPanelImageTakeAwayES.add(jLabelImageTakeAwayES, BorderLayout.CENTER);

        btnAddImageTakeAwayES.setBackground(new Color(129, 207, 224));
        btnAddImageTakeAwayES.setText("Choisir une image");
        btnAddImageTakeAwayES.setBorderPainted(false);
        btnAddImageTakeAwayES.setFocusPainted(false);
        btnAddImageTakeAwayES.setPreferredSize(new java.awt.Dimension(73, 40));
        btnAddImageTakeAwayES.setRequestFocusEnabled(false);
        btnAddImageTakeAwayES.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAddImageTakeAwayESActionPerformed(evt);
            }
        });
        jPanelImageTakeAwayES.add(btnAddImageTakeAwayES, BorderLayout.PAGE_END);

        jPanelImageTypesOrderES.add(jPanelImageTakeAwayES);

        jPanel11.add(jPanelImageTypesOrderES);

        jPanelImageTypesOrderAR.setPreferredSize(new java.awt.Dimension(900, 160));
        jPanelImageTypesOrderAR.setLayout(new FlowLayout(FlowLayout.LEFT));

        jPanelLabelAtSpotAR.setPreferredSize(new java.awt.Dimension(150, 160));

        jLabelAtSpotAR.setText("Image Sur Place(AR)");
        jLabelAtSpotAR.setPreferredSize(new java.awt.Dimension(140, 30));
        jPanelLabelAtSpotAR.add(jLabelAtSpotAR);

        jPanelImageTypesOrderAR.add(jPanelLabelAtSpotAR);

        jPanelImageAtSpotAR.setPreferredSize(new java.awt.Dimension(280, 150));
        jPanelImageAtSpotAR.setLayout(new BorderLayout());
        jPanelImageAtSpotAR.add(jLabelImageAtSpotAR, BorderLayout.CENTER);

        btnAddImageAtSpotAR.setBackground(new Color(129, 207, 224));
        btnAddImageAtSpotAR.setText("Choisir une image");
        btnAddImageAtSpotAR.setBorderPainted(false);
        btnAddImageAtSpotAR.setFocusPainted(false);
        btnAddImageAtSpotAR.setPreferredSize(new java.awt.Dimension(73, 40));
        btnAddImageAtSpotAR.setRequestFocusEnabled(false);
        btnAddImageAtSpotAR.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAddImageAtSpotARActionPerformed(evt);
            }
        });
        jPanelImageAtSpotAR.add(btnAddImageAtSpotAR, BorderLayout.PAGE_END);

        jPanelImageTypesOrderAR.add(jPanelImageAtSpotAR);

        jPanelLabeltakeAwayAR.setPreferredSize(new java.awt.Dimension(150, 160));

        jLabelTakeAwayAR.setText("Image Emporter(AR)");
        jLabelTakeAwayAR.setPreferredSize(new java.awt.Dimension(140, 30));
        jPanelLabeltakeAwayAR.add(jLabelTakeAwayAR);

        jPanelImageTypesOrderAR.add(jPanelLabeltakeAwayAR);

        jPanelImageTakeAwayAR.setPreferredSize(new java.awt.Dimension(280, 150));
        jPanelImageTakeAwayAR.setLayout(new BorderLayout());
        jPanelImageTakeAwayAR.add(jLabelImageTakeAwayAR, BorderLayout.CENTER);

        btnAddImageTakeAwayAR.setBackground(new Color(129, 207, 224));
        btnAddImageTakeAwayAR.setText("Choisir une image");
        btnAddImageTakeAwayAR.setBorderPainted(false);
        btnAddImageTakeAwayAR.setFocusPainted(false);
        btnAddImageTakeAwayAR.setPreferredSize(new java.awt.Dimension(73, 40));
        btnAddImageTakeAwayAR.setRequestFocusEnabled(false);
        btnAddImageTakeAwayAR.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAddImageTakeAwayARActionPerformed(evt);
            }
        });
        jPanelImageTakeAwayAR.add(btnAddImageTakeAwayAR, BorderLayout.PAGE_END);

        jPanelImageTypesOrderAR.add(jPanelImageTakeAwayAR);

        jPanel11.add(jPanelImageTypesOrderAR);

        // Holds the transparency flag for the order-type images, saved under
        // "images.type.order.transparent".
        panelBGImagesTypes.setPreferredSize(new java.awt.Dimension(1000, 40));
        panelBGImagesTypes.setLayout(new FlowLayout(FlowLayout.LEFT));

        bgImagesTypes.setText("arriere plan des images types commande transparente");
        bgImagesTypes.setPreferredSize(new java.awt.Dimension(520, 30));
        panelBGImagesTypes.add(bgImagesTypes);

        jPanel11.add(panelBGImagesTypes);

        jPanelBackGroundSummaryOrder.setPreferredSize(new java.awt.Dimension(900, 160));
        jPanelBackGroundSummaryOrder.setLayout(new FlowLayout(FlowLayout.LEFT));

        jPanel9.setPreferredSize(new java.awt.Dimension(210, 160));

        jLabel24.setText("Arriere plan de panier");
        jLabel24.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel9.add(jLabel24);

        jPanelBackGroundSummaryOrder.add(jPanel9);

        jPanelImage5.setPreferredSize(new java.awt.Dimension(400, 150));
        jPanelImage5.setLayout(new BorderLayout());

        jPanelExistImage3.setLayout(new BorderLayout());
        jPanelExistImage3.add(jLabelBackGroundSummary, BorderLayout.CENTER);

        btnUpdateBackgroundSummary.setBackground(new Color(129, 207, 224));
        btnUpdateBackgroundSummary.setText("Choisir une image");
        btnUpdateBackgroundSummary.setBorderPainted(false);
        btnUpdateBackgroundSummary.setFocusPainted(false);
        btnUpdateBackgroundSummary.setPreferredSize(new java.awt.Dimension(73, 40));
        btnUpdateBackgroundSummary.setRequestFocusEnabled(false);
        btnUpdateBackgroundSummary.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnUpdateBackgroundSummaryActionPerformed(evt);
            }
        });
        jPanelExistImage3.add(btnUpdateBackgroundSummary, BorderLayout.PAGE_END);

        jPanelImage5.add(jPanelExistImage3, BorderLayout.CENTER);

        jPanelBackGroundSummaryOrder.add(jPanelImage5);

        jPanel11.add(jPanelBackGroundSummaryOrder);

        jPanelBackGroundSummaryPromo.setPreferredSize(new java.awt.Dimension(900, 160));
        jPanelBackGroundSummaryPromo.setLayout(new FlowLayout(FlowLayout.LEFT));

        jPanel10.setPreferredSize(new java.awt.Dimension(210, 160));

        jLabel25.setText("Arriere plan de panier promo");
        jLabel25.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel10.add(jLabel25);

        jPanelBackGroundSummaryPromo.add(jPanel10);

        jPanelImage6.setPreferredSize(new java.awt.Dimension(400, 150));
        jPanelImage6.setLayout(new BorderLayout());

        jPanelExistImage4.setLayout(new BorderLayout());
        jPanelExistImage4.add(jLabelBackGroundSummaryPromo, BorderLayout.CENTER);

        btnUpdateBackgroundSummaryPromo.setBackground(new Color(129, 207, 224));
        btnUpdateBackgroundSummaryPromo.setText("Choisir une image");
        btnUpdateBackgroundSummaryPromo.setBorderPainted(false);
        btnUpdateBackgroundSummaryPromo.setFocusPainted(false);
        btnUpdateBackgroundSummaryPromo.setPreferredSize(new java.awt.Dimension(73, 40));
        btnUpdateBackgroundSummaryPromo.setRequestFocusEnabled(false);
        btnUpdateBackgroundSummaryPromo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnUpdateBackgroundSummaryPromoActionPerformed(evt);
            }
        });
        jPanelExistImage4.add(btnUpdateBackgroundSummaryPromo, BorderLayout.PAGE_END);

        jPanelImage6.add(jPanelExistImage4, BorderLayout.CENTER);

        jPanelBackGroundSummaryPromo.add(jPanelImage6);

        jPanel11.add(jPanelBackGroundSummaryPromo);

        jPanelBackGroundValidOrder.setPreferredSize(new java.awt.Dimension(900, 160));
        jPanelBackGroundValidOrder.setLayout(new FlowLayout(FlowLayout.LEFT));

        jPanel13.setPreferredSize(new java.awt.Dimension(210, 160));

        jLabel28.setText("Image de validation commande");
        jLabel28.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel13.add(jLabel28);

        jPanelBackGroundValidOrder.add(jPanel13);

        jPanelImage7.setPreferredSize(new java.awt.Dimension(400, 150));
        jPanelImage7.setLayout(new BorderLayout());

        jPanelExistImage5.setLayout(new BorderLayout());
        jPanelExistImage5.add(jLabelBackGroundValidOrder, BorderLayout.CENTER);

        btnUpdateBackgroundValidOrder.setBackground(new Color(129, 207, 224));
        btnUpdateBackgroundValidOrder.setText("Choisir une image");
        btnUpdateBackgroundValidOrder.setBorderPainted(false);
        btnUpdateBackgroundValidOrder.setFocusPainted(false);
        btnUpdateBackgroundValidOrder.setPreferredSize(new java.awt.Dimension(73, 40));
        btnUpdateBackgroundValidOrder.setRequestFocusEnabled(false);
        btnUpdateBackgroundValidOrder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnUpdateBackgroundValidOrderActionPerformed(evt);
            }
        });
        jPanelExistImage5.add(btnUpdateBackgroundValidOrder, BorderLayout.PAGE_END);

        jPanelImage7.add(jPanelExistImage5, BorderLayout.CENTER);

        jPanelBackGroundValidOrder.add(jPanelImage7);

        jPanel11.add(jPanelBackGroundValidOrder);

        jPanelImageLoyalty.setPreferredSize(new java.awt.Dimension(900, 160));
        jPanelImageLoyalty.setLayout(new FlowLayout(FlowLayout.LEFT));

        jPanel17.setPreferredSize(new java.awt.Dimension(210, 160));

        labelTextImageLoyalty.setText("Image de la Carte de fidélité");
        labelTextImageLoyalty.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel17.add(labelTextImageLoyalty);

        jPanelImageLoyalty.add(jPanel17);

        jPanelImage8.setPreferredSize(new java.awt.Dimension(400, 150));
        jPanelImage8.setLayout(new BorderLayout());

        jPanelExistImage6.setLayout(new BorderLayout());
        jPanelExistImage6.add(jLabelImageLoyalty, BorderLayout.CENTER);

        btnUpdateImageLoyalty.setBackground(new Color(129, 207, 224));
        btnUpdateImageLoyalty.setText("Choisir une image");
        btnUpdateImageLoyalty.setBorderPainted(false);
        btnUpdateImageLoyalty.setFocusPainted(false);
        btnUpdateImageLoyalty.setPreferredSize(new java.awt.Dimension(73, 40));
        btnUpdateImageLoyalty.setRequestFocusEnabled(false);
        btnUpdateImageLoyalty.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnUpdateImageLoyaltyActionPerformed(evt);
            }
        });
        jPanelExistImage6.add(btnUpdateImageLoyalty, BorderLayout.PAGE_END);

        jPanelImage8.add(jPanelExistImage6, BorderLayout.CENTER);

        jPanelImageLoyalty.add(jPanelImage8);

        jPanel11.add(jPanelImageLoyalty);

        // Two independent tag checkboxes saved as "tag.1" and "tag.2".
        jPanelTags.setPreferredSize(new java.awt.Dimension(900, 60));
        jPanelTags.setLayout(new FlowLayout(FlowLayout.LEFT));

        tag1.setText("Tag 1");
        tag1.setPreferredSize(new java.awt.Dimension(100, 30));
        jPanelTags.add(tag1);

        tag2.setText("Tag 2");
        tag2.setPreferredSize(new java.awt.Dimension(100, 30));
        jPanelTags.add(tag2);

        jPanel11.add(jPanelTags);

        jPanelHideTags.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelHideTags.setLayout(new FlowLayout(FlowLayout.LEFT));

        // The minimum size only matters to layouts that read it. The FlowLayout row uses the
        // preferred size.
        hide_tags_catalog.setText("Cacher les Tags Sur Catalogue Produits");
        hide_tags_catalog.setMinimumSize(new java.awt.Dimension(400, 20));
        hide_tags_catalog.setPreferredSize(new java.awt.Dimension(400, 30));
        hide_tags_catalog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                hide_tags_catalogActionPerformed(evt);
            }
        });
        jPanelHideTags.add(hide_tags_catalog);

        jPanel11.add(jPanelHideTags);

        jPanelBackGroundTags.setPreferredSize(new java.awt.Dimension(900, 160));
        jPanelBackGroundTags.setLayout(new FlowLayout(FlowLayout.LEFT));

        jPanelTextTags.setPreferredSize(new java.awt.Dimension(210, 160));

        jLabeltextTags.setText("Arriere plan tags");
        jLabeltextTags.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelTextTags.add(jLabeltextTags);

        jPanelBackGroundTags.add(jPanelTextTags);

        jPanelImageTags.setPreferredSize(new java.awt.Dimension(400, 150));
        jPanelImageTags.setLayout(new BorderLayout());

        jPanelExistImageTags.setLayout(new BorderLayout());
        jPanelExistImageTags.add(jLabelBackGroundTags, BorderLayout.CENTER);

        btnUpdateImageTags.setBackground(new Color(129, 207, 224));
        btnUpdateImageTags.setText("Choisir une image");
        btnUpdateImageTags.setBorderPainted(false);
        btnUpdateImageTags.setFocusPainted(false);
        btnUpdateImageTags.setPreferredSize(new java.awt.Dimension(73, 40));
        btnUpdateImageTags.setRequestFocusEnabled(false);
        btnUpdateImageTags.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnUpdateImageTagsActionPerformed(evt);
            }
        });
        jPanelExistImageTags.add(btnUpdateImageTags, BorderLayout.PAGE_END);

        jPanelImageTags.add(jPanelExistImageTags, BorderLayout.CENTER);

        jPanelBackGroundTags.add(jPanelImageTags);

        jPanel11.add(jPanelBackGroundTags);

        // jPanel11 becomes the scroll view only after every row has been added to it.
        jScrollPane2.setViewportView(jPanel11);

        add(jScrollPane2, BorderLayout.CENTER);
    }// </editor-fold>                        

                                                

    /**
     * Both logo buttons go through the same copy path and write logo_borne.<ext>.
     */
    private void btnAddImageActionPerformed(ActionEvent evt) {                                             
        addImage("logo_borne");
    }                                            

    private void btnUpdateImageActionPerformed(ActionEvent evt) {                                             
        addImage("logo_borne");
    }                                            

    /**
     * The lateral-bar option is shown only for the vertical kiosk type.
     */
    private void jTypeBorneActionPerformed(ActionEvent evt) {                                           
            // The model holds only String entries, so the cast holds for every selection.
            String typeBorne =(String) jTypeBorne.getSelectedItem();
            if(typeBorne != null && typeBorne.equals("vertical")) {
                 jPanelBorneLatelBar.setVisible(true);
            } else {
                 jPanelBorneLatelBar.setVisible(false);
            }
    }                                          

    /**
     * Opens the colour picker on the current colour, or on 137,196,244 when none is set.
     * Cancelling keeps the old value. The button colour is refreshed either way.
     */
    private void jColorActionPerformed(ActionEvent evt) {                                           
        Color oldColor;
        if(colorBorne != null && !colorBorne.isEmpty()) {
            // Expects "r,g,b". Fewer than three parts throw ArrayIndexOutOfBoundsException, and
            // non-numbers throw NumberFormatException.
            String[] tabColor = colorBorne.split(",");
            oldColor = new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
        } else {
            oldColor = new Color(137,196,244);
        }
        // showDialog returns null on cancel, and the stored string is then kept.
        Color newColor = JColorChooser.showDialog(this, "Choisir la couleur de la borne", oldColor);        
        if(newColor != null){
            // Stored without spaces. For example, pure red becomes "255,0,0".
            colorBorne = newColor.getRed() + "," + newColor.getGreen() + "," + newColor.getBlue();  
            
        }
        changeColorBorne();
    }

        
    
    /**
     * Same picker flow as jColorActionPerformed, writing color_lightBorne, the colour saved under
     * "color_light.borne".
     */
    private void jColorLightActionPerformed(ActionEvent evt) {                                           
         Color oldColor;
        if(color_lightBorne != null && !color_lightBorne.isEmpty()) {
            String[] tabColor = color_lightBorne.split(",");
            oldColor = new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
        } else {
            oldColor = new Color(137,196,244);
        }
        Color newColor = JColorChooser.showDialog(this, "Choisir la couleur de la borne", oldColor);        
        if(newColor != null){
            color_lightBorne = newColor.getRed() + "," + newColor.getGreen() + "," + newColor.getBlue();  
            
        }
        changeColorLightBorne();
    }                                          

   

    /**
     * Image mode shows the home photo strip and hides the video row. Any other value, including no
     * selection, does the opposite.
     */
    private void media_homeActionPerformed(ActionEvent evt) {                                           
        String typeMedia = (String) media_home.getSelectedItem();
        if(typeMedia != null && typeMedia.equals("Image")) {
            jPanelVideo.setVisible(false);
            jPanelImageHome.setVisible(true);
        } else {
            jPanelVideo.setVisible(true);
            jPanelImageHome.setVisible(false);
        }
    }                                          

    /**
     * Delegates to addVideo, which changes this button's text after a successful copy.
     */
    private void btnVideoActionPerformed(ActionEvent evt) {                                         
        addVideo();
    }                                        

    /**
     * Left empty: the position is read from the combo only when saving.
     */
    private void positionPriceActionPerformed(ActionEvent evt) {                                              
    }                                             

    /**
     * Left empty: the resize choice is read only in saveProperties.
     */
    private void dimension_fixedActionPerformed(ActionEvent evt) {                                                
    }                                               

    /**
     * Left empty: the code type is read only in saveProperties.
     */
    private void type_code_printedActionPerformed(ActionEvent evt) {                                                  
    }                                                 

    /**
     * Same picker flow as jColorActionPerformed, writing the colour saved under
     * "fond.color.borne".
     */
    private void jColorFondActionPerformed(ActionEvent evt) {                                           
        Color oldColor;
        if(text_color_borne != null && !text_color_borne.isEmpty()) {
            String[] tabColor = text_color_borne.split(",");
            oldColor = new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
        } else {
            oldColor = new Color(137,196,244);
        }
        Color newColor = JColorChooser.showDialog(this, "Choisir la fond couleur de la borne", oldColor);        
        if(newColor != null){
            text_color_borne = newColor.getRed() + "," + newColor.getGreen() + "," + newColor.getBlue();        
        }
        changeFondCOlor(); 
    }                                          

    /**
     * Same picker flow as jColorActionPerformed, for the catalog background colour saved under
     * "bg.color.items".
     */
    private void jBGColorItemsActionPerformed(ActionEvent evt) {                                              
        Color oldBGColorItems;
        if(bGColorItem != null && !bGColorItem.isEmpty()) {
            String[] tabColor = bGColorItem.split(",");
            oldBGColorItems = new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
        } else {
            oldBGColorItems = new Color(137,196,244);
        }
        Color newColor = JColorChooser.showDialog(this, "Choisir la couleur de l'arriere plan catalog", oldBGColorItems);        
        if(newColor != null){
            bGColorItem = newColor.getRed() + "," + newColor.getGreen() + "," + newColor.getBlue();        
        }
        changeBGColorItem(); 
    }                                             

    /**
     * Same picker flow, for the catalog text colour saved under "text.color.items".
     */
    private void jTextColorItemsActionPerformed(ActionEvent evt) {                                                 
        Color oldTextColorItems;
        if(textColorItems != null && !textColorItems.isEmpty()) {
            String[] tabColor = textColorItems.split(",");
            oldTextColorItems = new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
        } else {
            oldTextColorItems = new Color(137,196,244);
        }
        Color newColor = JColorChooser.showDialog(this, "Choisir la couleur text du catalog", oldTextColorItems);        
        if(newColor != null){
            textColorItems = newColor.getRed() + "," + newColor.getGreen() + "," + newColor.getBlue();        
        }
        changeTextColorItem(); 
    }                                                

    private void type_code_printed1ActionPerformed(ActionEvent evt) {                                                   
    }                                                  

    /**
     * Picks the order-type background, stored as background_type.<ext> and previewed on
     * jLabelBackGroundType.
     */
    private void btnUpdateImage1ActionPerformed(ActionEvent evt) {                                                
        addBackGroundType();
    }                                               

    /**
     * FR take-away slot. The file becomes image_take_away.<ext>.
     */
    private void btnAddImageTakeAwayFRActionPerformed(ActionEvent evt) {                                                      
        addImageTakeAway(IMAGE_TAKE_AWAY) ;
    }                                                     

    /**
     * FR at-spot slot. The file becomes image_at_spot.<ext>.
     */
    private void btnAddImageAtSpotFRActionPerformed(ActionEvent evt) {                                                    
       addImageAtSpot(IMAGE_AT_SPOT);
    }                                                   

    /**
     * Same picker flow, for the basket text colour. An unset value opens the dialog on 137,196,244
     * even though the button shows black.
     */
    private void jTextColorBasketActionPerformed(ActionEvent evt) {                                                 
        Color oldColor;
        if(text_color_basket != null && !text_color_basket.isEmpty()) {
            String[] tabColor = text_color_basket.split(",");
            oldColor = new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
        } else {
            oldColor = new Color(137,196,244);
        }
        Color newColor = JColorChooser.showDialog(this, "Choisir la couleur de text panier", oldColor);        
        if(newColor != null){
            text_color_basket = newColor.getRed() + "," + newColor.getGreen() + "," + newColor.getBlue();        
        }
        changeTextColorBasket(); 
    }                                                

    /**
     * Same picker flow, for the colour saved under "color.type.order".
     */
    private void jTextColorTypeOrderActionPerformed(ActionEvent evt) {                                                    
         Color oldColor;
        if(color_type_order != null && !color_type_order.isEmpty()) {
            String[] tabColor = color_type_order.split(",");
            oldColor = new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
        } else {
            oldColor = new Color(137,196,244);
        }
        Color newColor = JColorChooser.showDialog(this, "Choisir la couleur de type commande", oldColor);        
        if(newColor != null){
            color_type_order = newColor.getRed() + "," + newColor.getGreen() + "," + newColor.getBlue();        
        }        
        changeColorTypeOrder(); 
    }                                                   

    /**
     * Header image. addImage stores it as header_borne.<ext> and refreshes the 200×70 preview.
     */
    private void btnAddImageHeaderBorneActionPerformed(ActionEvent evt) {                                                       
      addImage("header_borne");
    }                                                      

    /**
     * Same picker flow, for the colour saved under "text.color.name.category".
     */
    private void jTextColorNameCategoryActionPerformed(ActionEvent evt) {                                                       
         Color oldColor;
        if(text_color_name_category != null && !text_color_name_category.isEmpty()) {
            String[] tabColor = text_color_name_category.split(",");
            oldColor = new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
        } else {
            oldColor = new Color(137,196,244);
        }
        Color newColor = JColorChooser.showDialog(this, "Choisir la couleur de nom categorie", oldColor);        
        if(newColor != null){
            text_color_name_category = newColor.getRed() + "," + newColor.getGreen() + "," + newColor.getBlue();        
        }   
        changeColorNameCategory();
    }                                                      

    /**
     * Left empty. The three font choices are read only when saving.
     */
    private void listFontsOptionsActionPerformed(ActionEvent evt) {                                                 
    }                                                

    private void listFontsCategoriesActionPerformed(ActionEvent evt) {                                                    
    }                                                   

    private void listFontsProductsActionPerformed(ActionEvent evt) {                                                  
    }                                                 

    /**
     * Catalog background, stored as background_catalog.<ext>.
     */
    private void btnUpdateBackgroundCatalogActionPerformed(ActionEvent evt) {                                                           
        addBackGroundCatalog();
    }                                                          

    /**
     * Basket background, stored as background_summary_order.<ext>.
     */
    private void btnUpdateBackgroundSummaryActionPerformed(ActionEvent evt) {                                                           
        addBackGroundSummaryOrder();
    }                                                          

    /**
     * Only a real selection replaces product_chosen. Clearing the combo keeps the previous choice.
     */
    private void listProductsActionPerformed(ActionEvent evt) {                                             
        if(listProducts.getSelectedItem()!=null){
            product_chosen= (ProductInfoExt)listProducts.getSelectedItem();
        }
    }                                            

    /**
     * Only visibility changes here. The hidden fields keep their text and are still saved under
     * their keys.
     */
    private void promo_basketActionPerformed(ActionEvent evt) {                                             
        jPanelInfoPromoBasket1.setVisible(promo_basket.isSelected());
        jPanelInfoPromoBasket2.setVisible(promo_basket.isSelected());
    }                                            

    /**
     * Promo basket background, stored as background_summary_order_promo.<ext>.
     */
    private void btnUpdateBackgroundSummaryPromoActionPerformed(ActionEvent evt) {                                                                
        addBackGroundSummaryOrderPromo();
    }                                                              

    /**
     * Same picker flow, for the colour saved under "text.color.price".
     */
    private void jTextColorPriceActionPerformed(ActionEvent evt) {                                                  
        Color oldColor;
        if(text_color_price != null && !text_color_price.isEmpty()) {
            String[] tabColor = text_color_price.split(",");
            oldColor = new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
        } else {
            oldColor = new Color(137,196,244);
        }
        Color newColor = JColorChooser.showDialog(this, "Choisir la couleur de text panier", oldColor);        
        if(newColor != null){
            text_color_price = newColor.getRed() + "," + newColor.getGreen() + "," + newColor.getBlue();        
        }   
        changeTextColorPrice();
    }                                                 

    /**
     * Validation image, stored as background_valid_order.<ext>.
     */
    private void btnUpdateBackgroundValidOrderActionPerformed(ActionEvent evt) {                                                              
       addBackGroundValidOrder();
    }                                                             

  
    private void color_fleche_productsActionPerformed(ActionEvent evt) {                                                      
    }                                                     

    /**
     * Loyalty card image, stored as image_loyalty.<ext>.
     */
    private void btnUpdateImageLoyaltyActionPerformed(ActionEvent evt) {                                                      
        addImageLoyalty();
    }                                                     

    private void fondBlocPriceActionPerformed(ActionEvent evt) {                                              
        
    }                                             

    /**
     * Same picker flow, for the colour saved under "text.color.categories".
     */
    private void jTextColorTextCategoryActionPerformed(ActionEvent evt) {                                                       
        Color oldColor;
        if(textColorCategories != null && !textColorCategories.isEmpty()) {
            String[] tabColor = textColorCategories.split(",");
            oldColor = new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
        } else {
            oldColor = new Color(137,196,244);
        }
        Color newColor = JColorChooser.showDialog(this, "Choisir la couleur de text categorie", oldColor);        
        if(newColor != null){
            textColorCategories = newColor.getRed() + "," + newColor.getGreen() + "," + newColor.getBlue();        
        }   
        changeColorTextCategory();
    }                                                      

    /**
     * Tags background. addBackGroundTags passes "background_tags", which equals
     * STR_BACKGROUND_TAGS, so addImage takes that case.
     */
    private void btnUpdateImageTagsActionPerformed(ActionEvent evt) {                                                   
        addBackGroundTags();
    }                                                  

    private void hide_tags_catalogActionPerformed(ActionEvent evt) {                                                  
    }                                                 

    /**
     * Each language button passes its own constant through addImageAtSpot or addImageTakeAway to
     * addImage, so each language writes its own file.
     */
    private void btnAddImageAtSpotENActionPerformed(ActionEvent evt) {                                                    
         addImageAtSpot(IMAGE_AT_SPOT_EN);
    }                                                   

    private void btnAddImageTakeAwayENActionPerformed(ActionEvent evt) {                                                      
        addImageTakeAway(IMAGE_TAKE_AWAY_EN) ;
    }                                                     

    private void btnAddImageAtSpotESActionPerformed(ActionEvent evt) {                                                    
        addImageAtSpot(IMAGE_AT_SPOT_ES);
    }                                                   

    private void btnAddImageTakeAwayESActionPerformed(ActionEvent evt) {                                                      
        addImageTakeAway(IMAGE_TAKE_AWAY_ES) ;
    }                                                     

    private void btnAddImageAtSpotARActionPerformed(ActionEvent evt) {                                                    
        addImageAtSpot(IMAGE_AT_SPOT_AR);
    }                                                   

    private void btnAddImageTakeAwayARActionPerformed(ActionEvent evt) {                                                      
        addImageTakeAway(IMAGE_TAKE_AWAY_AR) ;
    }

   
    
    /**
     * Shows the logo preview at 400×110, trying the "_256px" copy under images/logos first. If no
     * file is found, it switches to the add-logo panel. If the file exists but cannot be decoded,
     * the panel is left as it was.
     */
    private void loadImage() throws IOException{
        String resized_path=null;
        // With no logo name, both lookups are skipped and the add panel is shown.
        if(logo_borne != null) {
            // For example, "logo_borne.png" gives "logo_borne_256px.png".
            String name = logo_borne.replaceFirst("[.][^.]+$", "");
            String ext = logo_borne.substring(logo_borne.lastIndexOf(".") + 1);
            resized_path=name+SIZE_256px+"."+ext;
        }
        File image = null;
        if(resized_path!= null) {
            image = m_FilerUtils.getFileFullPath("images/logos/"+resized_path); 
        }        
        // The original name is tried only when the resized lookup returned null.
        if(image==null && logo_borne != null){            
            image = m_FilerUtils.getFileFullPath("images/logos/" + logo_borne); 
        }        
        if (image!=null && image.exists()) {
            Image img = ImageIO.read(image);  
            if(img != null){
                // Scaled to 400×110 whatever the source proportions are.
                Image newImg = img.getScaledInstance(400, 110,  java.awt.Image.SCALE_SMOOTH);  
                ImageIcon newImc = new ImageIcon(newImg);   
                jLabelImage.setIcon(newImc);                
                // The preview panel is re-added because both panels compete for CENTER of
                // jPanelImage.
                jPanelImage.removeAll();
                jPanelImage.add(jPanelExistImage,BorderLayout.CENTER);
                jPanelAddImage.setVisible(false);
                jPanelExistImage.setVisible(true);
                jPanelImage.revalidate();
                jPanelImage.repaint(); 
            }
        }else{ 
            // A missing file shows the add panel again, so the user can pick a new logo.
            loadPanelAdd();
        }
    }
    
    
    /**
     * Shows the "Ajouter Image" panel in place of the logo preview.
     */
    private void loadPanelAdd(){
        // removeAll drops the preview panel before the add panel takes CENTER.
        jPanelImage.removeAll();
        jPanelImage.add(jPanelAddImage,BorderLayout.CENTER);
        jPanelAddImage.setVisible(true);
        jPanelExistImage.setVisible(false);
        jPanelImage.revalidate();
        jPanelImage.repaint(); 
    }
     
    /**
     * Lets the user pick an image and copies it to ~/images/logos/<name_image>.<ext>, overwriting
     * any previous file for that slot. It then records the file name in the matching field, makes
     * a 256 copy and refreshes the preview. The chooser is a JavaFX one, so the whole block runs
     * through Platform.runLater on the JavaFX thread.
     */
    private void addImage(String name_image){
        javafx.application.Platform.runLater(() -> {
            // A new chooser is built on each call, with a single image filter.
            FileChooser fc = new FileChooser();            
            // Only .png, .gif, .jpg, .jpeg and .bmp names are listed. The filter label comes from
            // the localized "label.imagefiles" resource.
            FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(LocalRes.getIntString("label.imagefiles"), "*.png", "*.gif" , "*.jpg", "*.jpeg" , "*.bmp");
            fc.getExtensionFilters().add(extFilter);
            System.out.println("+++++++++= m_fCurrentDirectory : " + m_fCurrentDirectory);
            fc.setInitialDirectory(m_fCurrentDirectory);
        
            // showOpenDialog with a null owner opens an unowned dialog and returns null when the
            // user cancels.
            File file = fc.showOpenDialog(null);
            if(file != null) {
                // Files over MAX_SIZE_FILE (2 MiB) are refused with a notification, and nothing is
                // copied.
                if(file.length()<=MAX_SIZE_FILE){
                    try{              
                    String path =file.getAbsolutePath().toString();                   
                    String name = file.getName();   
                    // The extension keeps the case of the chosen file. For example, "Photo.JPG"
                    // gives logo_borne.JPG.
                    String ext= name.substring(name.lastIndexOf(".")+1);
                        if(path!=null){
                            System.out.println("+++++++++++ path : " + path);
                            System.out.println("++++++++ name_image : " + name_image);
                            // Written under user.home directly, while previews are resolved
                            // through FilerUtils.getFileFullPath("images/logos/..."). Both must
                            // point to the same folder for a new image to show.
                            File directory = new File(new File(System.getProperty("user.home")), "images/logos");
                            // forceMkdir creates images/logos and any missing parent folders, and
                            // throws IOException if it cannot.
                            FileUtils.forceMkdir(directory);
                            String url=directory.getPath();
                            // The target name is fixed per slot, so choosing again overwrites the
                            // earlier file with the same extension. For example, picking a .jpg
                            // after logo_borne.png writes logo_borne.jpg beside it, and the field
                            // then names the .jpg.
                            File dest = new File(url + "/"+name_image+"."+ext);
                            if (!dest.exists()){
                                dest.createNewFile();
                            }
                            // copyFile replaces the destination contents with the chosen file.
                            FileUtils.copyFile(new File(path), dest);
                            // The chosen folder is remembered only after a successful copy, and
                            // the next chooser in any instance opens there.
                            m_fCurrentDirectory = file.getParentFile();
                            // The key picks the field to update. Keys not listed fall through with
                            // the file copied but no field set, so nothing gets saved for them.
                            switch(name_image){
                                case "logo_borne":                                
                                    // The field keeps only the file name, not the folder. The
                                    // previews rebuild the path under images/logos.
                                    logo_borne = "logo_borne"+"."+ext; 
                                    // Resizes the copied file with the argument "256". The
                                    // previews then look for name_256px.ext.
                                    imageutils.resizeImage(new File(url+"/"+logo_borne),"256");
                                    // The preview is reloaded from disk right after the resize, so
                                    // it finds the _256px copy when resizeImage has written one.
                                    loadImage();                                 
                                    break;
                                case "header_borne":
                                    header_borne = "header_borne"+"."+ext; 
                                    imageutils.resizeImage(new File(url+"/"+header_borne),"256");
                                    loadHeaderBorne();                                   
                                    break;
                                case "background_type":
                                    background_type = "background_type"+"."+ext; 
                                    imageutils.resizeImage(new File(url+"/"+background_type),"256");
                                    loadBackGroundType(); 
                                    break;
                                // These private final fields are set from literals, so they are
                                // constant expressions, which lets them serve as case labels.
                                case IMAGE_AT_SPOT:
                                    image_at_spot_name = IMAGE_AT_SPOT+"."+ext; 
                                    imageutils.resizeImage(new File(url+"/"+image_at_spot_name),"256");
                                    loadImageAtSpot(IMAGE_AT_SPOT);
                                    break;
                                case IMAGE_TAKE_AWAY:
                                    image_take_away_name = IMAGE_TAKE_AWAY+"."+ext; 
                                    System.out.println("+++++++ image_take_away_name ; "+image_take_away_name);
                                    imageutils.resizeImage(new File(url+"/"+image_take_away_name),"256");
                                    loadImageTakeAway(IMAGE_TAKE_AWAY);
                                    break;
                                case IMAGE_AT_SPOT_EN:
                                    image_at_spot_en_name = IMAGE_AT_SPOT_EN+"."+ext; 
                                    imageutils.resizeImage(new File(url+"/"+image_at_spot_en_name),"256");
                                    loadImageAtSpot(IMAGE_AT_SPOT_EN);
                                    break;
                                case IMAGE_TAKE_AWAY_EN:
                                    image_take_away_en_name = IMAGE_TAKE_AWAY_EN+"."+ext; 
                                    imageutils.resizeImage(new File(url+"/"+image_take_away_en_name),"256");
                                    loadImageTakeAway(IMAGE_TAKE_AWAY_EN);
                                    break;
                                case IMAGE_AT_SPOT_ES:
                                    image_at_spot_es_name = IMAGE_AT_SPOT_ES+"."+ext; 
                                    imageutils.resizeImage(new File(url+"/"+image_at_spot_es_name),"256");
                                    loadImageAtSpot(IMAGE_AT_SPOT_ES);
                                    break;
                                case IMAGE_TAKE_AWAY_ES:
                                    image_take_away_es_name = IMAGE_TAKE_AWAY_ES+"."+ext; 
                                    imageutils.resizeImage(new File(url+"/"+image_take_away_es_name),"256");
                                    loadImageTakeAway(IMAGE_TAKE_AWAY_ES);
                                    break;
                                case IMAGE_AT_SPOT_AR:
                                    image_at_spot_ar_name = IMAGE_AT_SPOT_AR+"."+ext; 
                                    imageutils.resizeImage(new File(url+"/"+image_at_spot_ar_name),"256");
                                    loadImageAtSpot(IMAGE_AT_SPOT_AR);
                                    break;
                                case IMAGE_TAKE_AWAY_AR:
                                    image_take_away_ar_name = IMAGE_TAKE_AWAY_AR+"."+ext; 
                                    imageutils.resizeImage(new File(url+"/"+image_take_away_ar_name),"256");
                                    loadImageTakeAway(IMAGE_TAKE_AWAY_AR);
                                    break;
                                case "background_catalog":
                                    background_catalog = "background_catalog"+"."+ext; 
                                    imageutils.resizeImage(new File(url+"/"+background_catalog),"256");
                                    loadBackGroundCatalog();
                                    break;
                                case "background_summary_order":
                                    background_summary_order = "background_summary_order"+"."+ext; 
                                    imageutils.resizeImage(new File(url+"/"+background_summary_order),"256");
                                    loadBackGroundSummaryOrder();
                                    break;
                                case "background_summary_order_promo":
                                    background_summary_order_promo = "background_summary_order_promo"+"."+ext; 
                                    imageutils.resizeImage(new File(url+"/"+background_summary_order_promo),"256");
                                    loadBackGroundSummaryOrderPromo();
                                    break;
                                case "background_valid_order":
                                    background_valid_order = "background_valid_order"+"."+ext; 
                                    imageutils.resizeImage(new File(url+"/"+background_valid_order),"256");
                                    loadBackGroundValidOrder();
                                    break;
                                case "image_loyalty":
                                    image_loyalty = "image_loyalty"+"."+ext; 
                                    imageutils.resizeImage(new File(url+"/"+image_loyalty),"256");
                                    loadImageLoyalty();
                                    break;
                                // STR_BACKGROUND_TAGS can be a case label for the same reason as
                                // the image constants.
                                case STR_BACKGROUND_TAGS:
                                    background_tags = STR_BACKGROUND_TAGS+"."+ext; 
                                    imageutils.resizeImage(new File(url+"/"+background_tags),"256");
                                    loadBackGroundTags();
                                    break;
                            }
                        }
                    }catch(IOException e){
                    }                    
                }else{
                    // Shown for any image over MAX_SIZE_FILE. Nothing is copied, and no field
                    // changes.
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Votre fichier est trop lourd (> 500KO).",
                            1500, NPosition.BOTTOM_RIGHT);                               
                }                              
            }           
        });  
    }   
    
    /**
     * Copies a chosen .mp4 to ~/images/logos/video.<ext>, replacing any earlier video, and records
     * the name in video_borne. Any exception is ignored, so a failed copy leaves the field
     * unchanged.
     */
    private void addVideo(){
        javafx.application.Platform.runLater(() -> {
            FileChooser fc = new FileChooser();            
            // Only .mp4 files are offered.
            FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("Video", "*.mp4");
            fc.getExtensionFilters().add(extFilter);            
            // Uses the same static last folder as the image pickers.
            fc.setInitialDirectory(m_fCurrentDirectory);
        
            File file = fc.showOpenDialog(null);
            if(file != null) {
                // The limit is MAX_SIZE_VIDEO, 30 MiB.
                if(file.length()<=MAX_SIZE_VIDEO){
                    try {              
                    PhotoDispaly newPhoto= new PhotoDispaly();
                    String path =file.getAbsolutePath().toString();                   
                    String name = file.getName();    
                    String ext= name.substring(name.lastIndexOf(".")+1);
                        if(path!=null){                            
                            File directory = new File(new File(System.getProperty("user.home")), "images/logos");
                            FileUtils.forceMkdir(directory);
                            String url=directory.getPath();
                            // The file is always named video.<ext>, so a new video replaces the
                            // old file with the same extension.
                            File dest = new File(url + "/video."+ext);
                            if (!dest.exists()){
                                dest.createNewFile();
                            }
                            FileUtils.copyFile(new File(path), dest);
                            m_fCurrentDirectory = file.getParentFile(); 
                            // The field changes only after the copy succeeds. saveProperties then
                            // writes this name under "video.borne".
                            video_borne = "video."+ext;                                    
                            btnVideo.setText("Modifier Video");                                                     
                        }
                    }catch(Exception e){
                    }                    
                }else{
                    // Shown for videos over MAX_SIZE_VIDEO. Nothing is copied.
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Votre fichier est trop lourd (> 2MO).",
                            1500, NPosition.BOTTOM_RIGHT);                               
                }                              
            }           
        });  
       
    }
    
    /**
     * A null or empty colour shows light grey (240,240,240) on the button.
     */
    private void changeColorBorne(){
        // ColorUtils.getColorByString turns the stored "r,g,b" string into the button's background
        // colour.
        if(colorBorne != null && !colorBorne.isEmpty()) {
            jColor.setBackground(ColorUtils.getColorByString(colorBorne));
        } else {
            jColor.setBackground(new Color(240,240,240));
        }  
    } 
    
     /**
      * Same rule as changeColorBorne: an unset second colour shows grey.
      */
     private void changeColorLightBorne(){
        if(color_lightBorne != null && !color_lightBorne.isEmpty()) {
            jColorLight.setBackground(ColorUtils.getColorByString(color_lightBorne));
        } else {
            jColorLight.setBackground(new Color(240,240,240));
        }  
    }    

    /**
     * Nothing happens when the panel is activated. All loading is done in the constructor and in
     * loadProperties.
     */
    @Override
    public void activate() {

    }
    
      /**
       * Unlike the catalog colours, an unset text colour shows black.
       */
      private void changeFondCOlor(){
        if(text_color_borne != null && !text_color_borne.isEmpty()) {
            jColorFond.setBackground(ColorUtils.getColorByString(text_color_borne));
        } else {
            jColorFond.setBackground(new Color(0,0,0));
        }  
    }
      
    /**
     * Grey when unset, like the kiosk colours.
     */
    private void changeBGColorItem(){
        if(bGColorItem != null && !bGColorItem.isEmpty()) {
            jBGColorItems.setBackground(ColorUtils.getColorByString(bGColorItem));
        } else {
            jBGColorItems.setBackground(new Color(240,240,240));
        }  
    }
    
    /**
     * Grey when unset.
     */
    private void changeTextColorItem(){
        if(textColorItems != null && !textColorItems.isEmpty()) {
            jTextColorItems.setBackground(ColorUtils.getColorByString(textColorItems));
        } else {
            jTextColorItems.setBackground(new Color(240,240,240));
        }  
    }
    
    /**
     * Uses the shared 200×70 loader with the jLabelBackGroundType label.
     */
    private void loadBackGroundType() throws IOException{
        loadImage(jLabelBackGroundType, background_type);
    }
    
    /**
     * Puts a 200×70 preview of path on labelImage, preferring the "_256px" copy under
     * images/logos. A null path, a missing file or an undecodable image leaves the label's current
     * icon as it is.
     */
    private void loadImage(JLabel labelImage, String path) throws IOException{
        String resized_path=null;
        if(path != null) {
            // For example, "background_type.png" gives "background_type_256px.png".
            String name = path.replaceFirst("[.][^.]+$", "");
            String ext = path.substring(path.lastIndexOf(".") + 1);
            resized_path=name+SIZE_256px+"."+ext;
        }
        File image = null;
        if(resized_path!= null) {            
            image = m_FilerUtils.getFileFullPath("images/logos/"+resized_path); 
        }        
        // The original name is tried only when the resized lookup returned null.
        if(image==null && path != null){            
            image = m_FilerUtils.getFileFullPath("images/logos/" + path); 
        }        
        if (image!=null && image.exists()) {
            // Debug print of the file actually shown.
            System.out.println("Image cest :"+image.getAbsolutePath());
            Image img = ImageIO.read(image);  
            if(img != null){
                // Every slot that uses this loader gets 200×70, whatever the source proportions.
                Image newImg = img.getScaledInstance(200, 70,  java.awt.Image.SCALE_SMOOTH);  
                ImageIcon newImc = new ImageIcon(newImg);   
                labelImage.setIcon(newImc);                  
            }
        }

    }
     
    /**
     * The key "background_type" selects the order-type background case in addImage.
     */
    private void addBackGroundType(){
        addImage("background_type");
    }
    
    /**
     * Maps an at-spot key to its label and file-name field. Load errors are logged, not thrown.
     */
    private void loadImageAtSpot(String image){
        // Only the four at-spot keys have cases, and any other key does nothing.
        try{  
            switch (image){
                case IMAGE_AT_SPOT:
                    loadImage(jLabelImageAtSpotFR, image_at_spot_name);
                    break;
                case IMAGE_AT_SPOT_EN:
                    loadImage(jLabelImageAtSpotEN, image_at_spot_en_name);
                    break;
                case IMAGE_AT_SPOT_ES:
                    loadImage(jLabelImageAtSpotES, image_at_spot_es_name);
                    break;
                case IMAGE_AT_SPOT_AR:
                    loadImage(jLabelImageAtSpotAR, image_at_spot_ar_name);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            LogToFile.log("severe",ex.getMessage(),ex);
        }
    }
    
    /**
     * Maps a take-away key to its label and file-name field. Load errors are logged, not thrown.
     */
    private void loadImageTakeAway(String image){
        // Only the four take-away keys have cases, and each one previews its own language label.
        try{
            switch (image){
                case IMAGE_TAKE_AWAY:
                    loadImage(jLabelImageTakeAwayFR, image_take_away_name);
                    break;
                case IMAGE_TAKE_AWAY_EN:
                    loadImage(jLabelImageTakeAwayEN, image_take_away_en_name);
                    break;
                case IMAGE_TAKE_AWAY_ES:
                    loadImage(jLabelImageTakeAwayES, image_take_away_es_name);
                    break;
                case IMAGE_TAKE_AWAY_AR:
                    loadImage(jLabelImageTakeAwayAR, image_take_away_ar_name);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            LogToFile.log("severe",ex.getMessage(),ex);
        }
    }
     
    /**
     * Each language key is passed through unchanged. Unknown keys do nothing.
     */
    private void addImageAtSpot(String image){
        switch (image){
            case IMAGE_AT_SPOT:
                addImage(IMAGE_AT_SPOT);
                break;
            case IMAGE_AT_SPOT_EN:
                addImage(IMAGE_AT_SPOT_EN);
                break;
            case IMAGE_AT_SPOT_ES:
                addImage(IMAGE_AT_SPOT_ES);
                break;
            case IMAGE_AT_SPOT_AR:
                addImage(IMAGE_AT_SPOT_AR);
                break;
            default:
                break;
        }
    }
    
    /**
     * Passes the four take-away keys through unchanged and drops any other key.
     */
    private void addImageTakeAway(String image){
        switch (image){
            case IMAGE_TAKE_AWAY:
                addImage(IMAGE_TAKE_AWAY);
                break;
            case IMAGE_TAKE_AWAY_EN:
                addImage(IMAGE_TAKE_AWAY_EN);
                break;
            case IMAGE_TAKE_AWAY_ES:
                addImage(IMAGE_TAKE_AWAY_ES);
                break;
            case IMAGE_TAKE_AWAY_AR:
                addImage(IMAGE_TAKE_AWAY_AR);
                break;
            default:
                break;
        }
    }
    
    /**
     * Black when unset.
     */
    private void changeTextColorBasket(){
        if(text_color_basket != null && !text_color_basket.isEmpty()) {
            jTextColorBasket.setBackground(ColorUtils.getColorByString(text_color_basket));
        } else {
            jTextColorBasket.setBackground(new Color(0,0,0));
        }  
    }
    
     /**
      * Black when unset.
      */
     private void changeColorTypeOrder(){
          if(color_type_order != null && !color_type_order.isEmpty()) {
            jTextColorTypeOrder.setBackground(ColorUtils.getColorByString(color_type_order));
        } else {
            jTextColorTypeOrder.setBackground(new Color(0,0,0));
        }  
    }
     
     /**
      * The header preview uses the shared 200×70 loader.
      */
     private void loadHeaderBorne() throws IOException{
         loadImage(jLabelImageHeaderBorne, header_borne);
    }
     
      /**
       * Black when unset.
       */
      private void changeColorNameCategory(){
           if(text_color_name_category != null && !text_color_name_category.isEmpty()) {
            jTextColorNameCategory.setBackground(ColorUtils.getColorByString(text_color_name_category));
        } else {
            jTextColorNameCategory.setBackground(new Color(0,0,0));
        }  
      }
      
      /**
       * Fills the three font combos from the JavaFX font families. This must run before
       * loadProperties selects the AppLocal fonts.
       */
      private void loadFonts(){
          // The JavaFX family list is used as it is. The same names go into all three combos in
          // the same order.
          List<String> fonts = javafx.scene.text.Font.getFamilies();
          for(String font :fonts){
              listFontsCategories.addItem(font);
              listFontsProducts.addItem(font);
              listFontsOptions.addItem(font);
          }
      }
      
      /**
       * Catalog background preview on jLabelBackGroundCatalog.
       */
      private void loadBackGroundCatalog() throws IOException{
          loadImage(jLabelBackGroundCatalog, background_catalog);
      } 

      /**
       * The key "background_catalog" selects its case in addImage.
       */
      private void addBackGroundCatalog() {
         addImage("background_catalog");
      }

      /**
       * The key "background_summary_order" selects its case in addImage.
       */
      private void addBackGroundSummaryOrder(){
        addImage("background_summary_order");
      }

      /**
       * Basket background preview on jLabelBackGroundSummary.
       */
      private void loadBackGroundSummaryOrder() throws IOException{
          loadImage(jLabelBackGroundSummary, background_summary_order);
      } 
      
      /**
       * Fills the product combo and preselects the current basket promo product, matched by getID.
       * If there is no match, the selection is cleared. The setSelectedItem calls also fire
       * listProductsActionPerformed, which can set product_chosen.
       */
      private void loadProducts() throws BasicException{
          // Clears the old entries, so a second call does not list the products twice.
          listProducts.removeAllItems();
          // Iterates products before the null check below, so a null list throws here.
          for(ProductInfoExt product:products){
              listProducts.addItem(product);
          }
          // Fetched after the combo is filled, so the matching loop below has entries to select.
          product_promo= dlSales.getProductPromoBasket();
          // -1 means no match and 1 marks a match.
          int foundProduct = -1;
          if(product_promo !=null && products != null) {
              for(ProductInfoExt product:products){
                // If several products share the promo ID, the last one stays selected.
                if(product_promo.getID() == product.getID()) {
                    foundProduct = 1;
                    listProducts.setSelectedItem(product);
                }
              }
          }
          if(foundProduct == -1) {
              listProducts.setSelectedItem(null);
          }
      }

      /**
       * The key "background_summary_order_promo" selects its case in addImage.
       */
      private void addBackGroundSummaryOrderPromo() {
        addImage("background_summary_order_promo");
      }

      /**
       * Promo basket background preview on jLabelBackGroundSummaryPromo.
       */
      private void loadBackGroundSummaryOrderPromo() throws IOException{
          loadImage(jLabelBackGroundSummaryPromo, background_summary_order_promo);
      }
  
    /**
     * Copies a chosen image into images/photosPub as "image<N>.<ext>", where N starts at the current
     * photo count and is raised past any name already on disk. For example, with 2 photos the new
     * file is image2.jpg unless that file exists. It then adds the DB row,
     * makes the 256 copy, reloads and rebuilds the strip. Errors are ignored.
     */
    private void  addImagePub(){
        javafx.application.Platform.runLater(() -> {
            // Same chooser setup as addImage, with the image-only filter and the shared start
            // folder.
            FileChooser fc = new FileChooser();            
            FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(LocalRes.getIntString("label.imagefiles"), "*.png", "*.gif" , "*.jpg", "*.jpeg" , "*.bmp");
            fc.getExtensionFilters().add(extFilter);
            System.out.println("+++++++++= m_fCurrentDirectory : " + m_fCurrentDirectory);
            fc.setInitialDirectory(m_fCurrentDirectory);
        
            File file = fc.showOpenDialog(null);
            if(file != null) {
                if(file.length()<=MAX_SIZE_FILE){
                    try {              
                    // The new row object carries only the file name when it is inserted.
                    PhotoDispaly newPhoto= new PhotoDispaly();
                    String path =file.getAbsolutePath().toString();                   
                    String name = file.getName();   
                    String ext= name.substring(name.lastIndexOf(".")+1);
                        if(path!=null){ 
                            
                            // Unlike addImage, the target folder comes from FilerUtils instead of
                            // user.home. loadPhotoPub reads through the same resolver.
                            File directory = m_FilerUtils.getFileFullPath("images/photosPub"); 
                            FileUtils.forceMkdir(directory);
                            String url=directory.getPath();
                            // The name starts from the list size and moves past any number whose
                            // file exists, so a photo kept after a deletion is not overwritten.
                            int index = photosPub.size();
                            while (new File(url + "/image"+ index+"."+ext).exists()) {
                                index++;
                            }
                            // The existence check uses only the chosen extension. For example,
                            // with two rows and image2.jpg on disk, a new .jpg becomes image3.jpg,
                            // while a .png would become image2.png.
                            File dest = new File(url + "/image"+ index+"."+ext);
                            if (!dest.exists()){
                                dest.createNewFile();
                            }
                            FileUtils.copyFile(new File(path), dest);
                            m_fCurrentDirectory = file.getParentFile();  
                            // The DB path is relative to images/photosPub, matching what
                            // loadPhotoPub prepends.
                            newPhoto.setPath("image"+ index+"."+ext);
                            // The row is inserted before the resize. If the resize fails, the row
                            // stays stored but the strip is not rebuilt until the next load.
                            dlSales.addPubPhoto(newPhoto);
                            imageutils.resizeImage(new File(url + "/"+newPhoto.getPath()),"256");
                            // Fetching again replaces the local list with the stored rows,
                            // including the new one, so its tile gets a delete button.
                            photosPub=dlSales.getPubPhoto();                            
                            // The rebuild ends with the strip placed back in jScrollPhotoPub.
                            loadPhotoPub();                                                     
                        }
                    }catch(Exception e){
                    }                    
                }else{
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Votre fichier est trop lourd (> 500KO).",
                            1500, NPosition.BOTTOM_RIGHT);                               
                }                              
            }           
        });       
    }
    
    /**
     * Same as addImagePub, but for images/photosBorne and the home photo table. It also stamps the
     * last-update date.
     */
    private void  addImageHome(){
       javafx.application.Platform.runLater(() -> {
            FileChooser fc = new FileChooser();            
            FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(LocalRes.getIntString("label.imagefiles"), "*.png", "*.gif" , "*.jpg", "*.jpeg" , "*.bmp");
            fc.getExtensionFilters().add(extFilter);
            System.out.println("+++++++++= m_fCurrentDirectory : " + m_fCurrentDirectory);
            fc.setInitialDirectory(m_fCurrentDirectory);
        
            File file = fc.showOpenDialog(null);
            if(file != null) {
                if(file.length()<=MAX_SIZE_FILE){
                    try {              
                    PhotoDispaly newPhoto= new PhotoDispaly();
                    String path =file.getAbsolutePath().toString();                   
                    String name = file.getName();   
                    String ext= name.substring(name.lastIndexOf(".")+1);
                        if(path!=null){                            
                            // Target folder images/photosBorne, resolved the same way
                            // loadPhotoHomeBorne reads it.
                            File directory = m_FilerUtils.getFileFullPath("images/photosBorne"); 
                            FileUtils.forceMkdir(directory);
                            String url=directory.getPath();
                            // Same numbering as addImagePub, starting from the home photo count.
                            int index = photosHomeBorne.size();
                            while (new File(url + "/image"+ index+"."+ext).exists()) {
                                index++;
                            }
                            File dest = new File(url + "/image"+ index+"."+ext);
                            if (!dest.exists()){
                                dest.createNewFile();
                            }
                            FileUtils.copyFile(new File(path), dest);
                            m_fCurrentDirectory = file.getParentFile();  
                            newPhoto.setPath("image"+ index+"."+ext);
                            // The current time is stored as the row's last-update stamp.
                            newPhoto.setLast_update(new Date());
                            // The row is stored before the resize, just as in addImagePub.
                            dlSales.addHomeBornePhoto(newPhoto);
                            imageutils.resizeImage(new File(url + "/"+newPhoto.getPath()),"256");                            
                            // The list is fetched again before the rebuild, so the new tile
                            // appears with its own delete button.
                            photosHomeBorne=dlSales.getHomeBornePhoto();                            
                            loadPhotoHomeBorne();                                                     
                        }
                    }catch(Exception e){
                    }                    
                }else{
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Votre fichier est trop lourd (> 500KO).",
                            1500, NPosition.BOTTOM_RIGHT);                               
                }                              
            }           
        });       
    }
    
    /**
     * Black when unset.
     */
    private void changeTextColorPrice(){
        if(text_color_price != null && !text_color_price.isEmpty()) {
            jTextColorPrice.setBackground(ColorUtils.getColorByString(text_color_price));
        } else {
            jTextColorPrice.setBackground(new Color(0,0,0));
        }  
    }
    
    /**
     * The key "background_valid_order" selects its case in addImage.
     */
    private void addBackGroundValidOrder() {
        addImage("background_valid_order");
    }
    
    /**
     * Validation image preview on jLabelBackGroundValidOrder.
     */
    private void loadBackGroundValidOrder() throws IOException{
          loadImage(jLabelBackGroundValidOrder, background_valid_order);
      }
    
    /**
     * Loyalty image preview on jLabelImageLoyalty.
     */
    private void loadImageLoyalty() throws IOException{
          loadImage(jLabelImageLoyalty, image_loyalty);
      }
    
    /**
     * The key "image_loyalty" selects its case in addImage.
     */
    private void addImageLoyalty(){
        addImage("image_loyalty");
    }
    
    
    /**
     * Deletes the copies of path named with each suffix in listFinalSizes under
     * images/<directory>. For example, "image1.png" leads to tries of image1_32px.png,
     * image1_64px.png and image1_256px.png. The original file is kept.
     */
    private void deleteResizedImage(String path,String directory){
        // Uses the same split into base name and extension as the preview loaders.
        String name=path.replaceFirst("[.][^.]+$", "");
        String ext= path.substring(path.lastIndexOf(".")+1);
        File image = null;
        // With the current list, "image1.png" is tried as image1_32px.png, then image1_64px.png,
        // then image1_256px.png three times. After the first delete, the later checks find no
        // file.
        for(String textsize:listFinalSizes){
            image = m_FilerUtils.getFileFullPath("images/"+directory+"/"+name+textsize+"."+ext);
            // Missing copies are skipped, and the result of delete is not checked.
            if(image.exists()){
                image.delete();
            }
        }
    }
    
     /**
      * Black when unset.
      */
     private void changeColorTextCategory(){
           if(textColorCategories != null && !textColorCategories.isEmpty()) {
            jTextColorTextCategory.setBackground(ColorUtils.getColorByString(textColorCategories));
        } else {
            jTextColorTextCategory.setBackground(new Color(0,0,0));
        }  
      }
     
     /**
      * The literal matches STR_BACKGROUND_TAGS, so addImage takes the tags case.
      */
     private void addBackGroundTags() {
         addImage("background_tags");
      }
      
    /**
     * Tags background preview on jLabelBackGroundTags.
     */
    private void loadBackGroundTags() throws IOException{
          loadImage(jLabelBackGroundTags, background_tags);
      }

    /**
     * Writes the eight type-order image names under their "background.*.order.borne" keys, turning
     * null into "". loadImagesTypeOrder reads the same keys.
     */
    private void setImagesTypeOrder(AppConfig config) {
        // This step also changes the field, so an unset slot holds "" after a save.
        if(image_at_spot_name==null)image_at_spot_name="";                
        // The FR keys have no language part, while the EN, ES and AR keys add ".en", ".es" or
        // ".ar" after the slot name.
        config.setProperty("background.atspot.order.borne", image_at_spot_name);
        
        if(image_take_away_name==null)image_take_away_name="";                
        config.setProperty("background.takeaway.order.borne", image_take_away_name);
        
        if(image_at_spot_en_name==null)image_at_spot_en_name="";                
        config.setProperty("background.atspot.en.order.borne", image_at_spot_en_name);
        
        if(image_take_away_en_name==null)image_take_away_en_name="";                
        config.setProperty("background.takeaway.en.order.borne", image_take_away_en_name);
        
        if(image_at_spot_es_name==null)image_at_spot_es_name="";                
        config.setProperty("background.atspot.es.order.borne", image_at_spot_es_name);
        
        if(image_take_away_es_name==null)image_take_away_es_name="";                
        config.setProperty("background.takeaway.es.order.borne", image_take_away_es_name);
        
        if(image_at_spot_ar_name==null)image_at_spot_ar_name="";                
        config.setProperty("background.atspot.ar.order.borne", image_at_spot_ar_name);
        
        if(image_take_away_ar_name==null)image_take_away_ar_name="";                
        config.setProperty("background.takeaway.ar.order.borne", image_take_away_ar_name);
    }

    /**
     * Reads each type-order image name and previews it only when it is non-empty. An unset slot
     * keeps its previous label icon.
     */
    private void loadImagesTypeOrder(AppConfig config) {
       // Each field is overwritten with the config value, null included, before the check decides
       // whether to preview it.
       image_at_spot_name= config.getProperty("background.atspot.order.borne");
        if(image_at_spot_name!=null && !image_at_spot_name.isEmpty()){
            loadImageAtSpot(IMAGE_AT_SPOT);
        }
        
         image_take_away_name= config.getProperty("background.takeaway.order.borne");
        if(image_take_away_name!=null && !image_take_away_name.isEmpty()){
            loadImageTakeAway(IMAGE_TAKE_AWAY);
        }
        
         image_at_spot_en_name= config.getProperty("background.atspot.en.order.borne");
        if(image_at_spot_en_name!=null && !image_at_spot_en_name.isEmpty()){
            loadImageAtSpot(IMAGE_AT_SPOT_EN);
        }
        
         image_take_away_en_name= config.getProperty("background.takeaway.en.order.borne");
        if(image_take_away_en_name!=null && !image_take_away_en_name.isEmpty()){
            loadImageTakeAway(IMAGE_TAKE_AWAY_EN);
        }
        
         image_at_spot_es_name= config.getProperty("background.atspot.es.order.borne");
        if(image_at_spot_es_name!=null && !image_at_spot_es_name.isEmpty()){
            loadImageAtSpot(IMAGE_AT_SPOT_ES);
        }
        
         image_take_away_es_name= config.getProperty("background.takeaway.es.order.borne");
        if(image_take_away_es_name!=null && !image_take_away_es_name.isEmpty()){
            loadImageTakeAway(IMAGE_TAKE_AWAY_ES);
        }
        
         image_at_spot_ar_name= config.getProperty("background.atspot.ar.order.borne");
        if(image_at_spot_ar_name!=null && !image_at_spot_ar_name.isEmpty()){
            loadImageAtSpot(IMAGE_AT_SPOT_AR);
        }
        
         image_take_away_ar_name= config.getProperty("background.takeaway.ar.order.borne");
        if(image_take_away_ar_name!=null && !image_take_away_ar_name.isEmpty()){
            loadImageTakeAway(IMAGE_TAKE_AWAY_AR);
        }
    }
    
    // <editor-fold defaultstate="collapsed" desc="Variables declaration">                     
    private JButton btnAddImage;
    /**
     * Component fields created in initComponents. On an instance built with the no-argument
     * constructor, every one of them stays null.
     */
    private JButton btnAddImageAtSpotAR;
    private JButton btnAddImageAtSpotEN;
    private JButton btnAddImageAtSpotES;
    private JButton btnAddImageAtSpotFR;
    private JButton btnAddImageHeaderBorne;
    private JButton btnAddImageTakeAwayAR;
    private JButton btnAddImageTakeAwayEN;
    private JButton btnAddImageTakeAwayES;
    private JButton btnAddImageTakeAwayFR;
    private JButton btnUpdateBackgroundCatalog;
    private JButton btnUpdateBackgroundSummary;
    private JButton btnUpdateBackgroundSummaryPromo;
    private JButton btnUpdateBackgroundValidOrder;
    private JButton btnUpdateImage;
    private JButton btnUpdateImage1;
    private JButton btnUpdateImageLoyalty;
    private JButton btnUpdateImageTags;
    private JButton btnVideo;
    private JCheckBox bgImagesTypes;
    private JCheckBox borne_lateral_bar;
    private JCheckBox hideButtonFooter;
    private JCheckBox hideCategories;
    private JCheckBox hideMessageTypeOrder;
    private JCheckBox hideProducts;
    private JCheckBox hideSubCategories;
    private JCheckBox lock_borne;
    private JCheckBox noBornePayment;
    private JCheckBox positionIngredients;
    private JCheckBox remoteSync;
    private JCheckBox showTags;
    private JButton jBGColorItems;
    private JButton jColor;
    private JButton jColorFond;
    private JButton jColorLight;
    private JButton jTextColorBasket;
    private JButton jTextColorItems;
    private JButton jTextColorNameCategory;
    private JButton jTextColorPrice;
    private JButton jTextColorTextCategory;
    private JButton jTextColorTypeOrder;
    private JComboBox<String> color_fleche_products;
    private JComboBox<String> dimension_fixed;
    private JComboBox<String> jTypeBorne;
    private JComboBox<String> listFontsCategories;
    private JComboBox<String> listFontsOptions;
    private JComboBox<String> listFontsProducts;
    private JComboBox<ProductInfoExt> listProducts;
    private JComboBox<String> media_home;
    private JComboBox<String> positionPrice;
    private JComboBox<String> type_code_printed;
    private JComboBox<String> type_code_printed1;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel24;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel jLabelAtSpotAR;
    private JLabel jLabelAtSpotEN;
    private JLabel jLabelAtSpotES;
    private JLabel jLabelAtSpotFR;
    private JLabel jLabelBackGroundCatalog;
    private JLabel jLabelBackGroundSummary;
    private JLabel jLabelBackGroundSummaryPromo;
    private JLabel jLabelBackGroundTags;
    private JLabel jLabelBackGroundType;
    private JLabel jLabelBackGroundValidOrder;
    private JLabel jLabelColorFlecheProducts;
    private JLabel jLabelImage;
    private JLabel jLabelImageAtSpotAR;
    private JLabel jLabelImageAtSpotEN;
    private JLabel jLabelImageAtSpotES;
    private JLabel jLabelImageAtSpotFR;
    private JLabel jLabelImageHeaderBorne;
    private JLabel jLabelImageLoyalty;
    private JLabel jLabelImageTakeAwayAR;
    private JLabel jLabelImageTakeAwayEN;
    private JLabel jLabelImageTakeAwayES;
    private JLabel jLabelImageTakeAwayFR;
    private JLabel jLabelTakeAwayAR;
    private JLabel jLabelTakeAwayEN;
    private JLabel jLabelTakeAwayES;
    private JLabel jLabelTakeAwayFR;
    private JLabel jLabeltextTags;
    private JLabel labelMinPriceOrder;
    private JLabel labelPricePromoBasket;
    private JLabel labelProductPromo;
    private JLabel labelTextImageLoyalty;
    private JPanel jPaneShowDescription;
    private JPanel jPanel10;
    private JPanel jPanel11;
    private JPanel jPanel12;
    private JPanel jPanel13;
    private JPanel jPanel14;
    private JPanel jPanel15;
    private JPanel jPanel16;
    private JPanel jPanel17;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JPanel jPanelAddImage;
    private JPanel jPanelAtSpotES;
    private JPanel jPanelBackGroundCatalog;
    private JPanel jPanelBackGroundSummaryOrder;
    private JPanel jPanelBackGroundSummaryPromo;
    private JPanel jPanelBackGroundTags;
    private JPanel jPanelBackGroundTypeOrder;
    private JPanel jPanelBackGroundValidOrder;
    private JPanel jPanelBorneLatelBar;
    private JPanel jPanelColorBorne;
    private JPanel jPanelColorBorneLabel;
    private JPanel jPanelColorFlecheProducts;
    private JPanel jPanelColorItems;
    private JPanel jPanelColorItemsLabel;
    private JPanel jPanelColorNameCatgory;
    private JPanel jPanelColorNameCatgory1;
    private JPanel jPanelColorTextBasket;
    private JPanel jPanelColorTextPrice;
    private JPanel jPanelColorTypeOrder;
    private JPanel jPanelExistImage;
    private JPanel jPanelExistImage1;
    private JPanel jPanelExistImage2;
    private JPanel jPanelExistImage3;
    private JPanel jPanelExistImage4;
    private JPanel jPanelExistImage5;
    private JPanel jPanelExistImage6;
    private JPanel jPanelExistImageTags;
    private JPanel jPanelFontCategories;
    private JPanel jPanelFontOptions;
    private JPanel jPanelFontProducts;
    private JPanel jPanelHeaderBorne;
    private JPanel jPanelHideBackGroundProducts;
    private JPanel jPanelHideBackgroundCagnotte;
    private JPanel jPanelHideIngredients;
    private JPanel jPanelHideSubProductIngredients;
    private JPanel jPanelHideTags;
    private JPanel jPanelImage;
    private JPanel jPanelImage1;
    private JPanel jPanelImage4;
    private JPanel jPanelImage5;
    private JPanel jPanelImage6;
    private JPanel jPanelImage7;
    private JPanel jPanelImage8;
    private JPanel jPanelImageAtSpotAR;
    private JPanel jPanelImageAtSpotEN;
    private JPanel jPanelImageAtSpotES;
    private JPanel jPanelImageAtSpotFR;
    private JPanel jPanelImageHeaderBorne;
    private JPanel jPanelImageHome;
    private JPanel jPanelImageLoyalty;
    private JPanel jPanelImageTags;
    private JPanel jPanelImageTakeAwayAR;
    private JPanel jPanelImageTakeAwayEN;
    private JPanel jPanelImageTakeAwayES;
    private JPanel jPanelImageTakeAwayFR;
    private JPanel jPanelImageTypesOrderAR;
    private JPanel jPanelImageTypesOrderEN;
    private JPanel jPanelImageTypesOrderES;
    private JPanel jPanelImageTypesOrderFR;
    private JPanel jPanelInfoPromoBasket1;
    private JPanel jPanelInfoPromoBasket2;
    private JPanel jPanelLabelAtSpotAR;
    private JPanel jPanelLabelAtSpotEN;
    private JPanel jPanelLabelAtSpotFR;
    private JPanel jPanelLabelTakeAwayEN;
    private JPanel jPanelLabelTakeAwayES;
    private JPanel jPanelLabelTakeAwayFR;
    private JPanel jPanelLabeltakeAwayAR;
    private JPanel jPanelLockBorne;
    private JPanel jPanelNameBorne;
    private JPanel jPanelOnlyTakeAway;
    private JPanel jPanelPaymentBorne;
    private JPanel jPanelPaymentCB;
    private JPanel jPanelPrintDescription;
    private JPanel jPanelPrintedCode;
    private JPanel jPanelPrintedCode1;
    private JPanel jPanelPromoBasket;
    private JPanel jPanelResizeImage;
    private JPanel jPanelShowTags;
    private JPanel jPanelSyncBorne;
    private JPanel jPanelTags;
    private JPanel jPanelTextTags;
    private JPanel jPanelTypeBorne;
    private JPanel jPanelTypeHome;
    private JPanel jPanelVideo;
    private JPanel paneFondBlocPrice;
    private JPanel paneHideBouttonFooter;
    private JPanel paneHideCategories;
    private JPanel paneHideMessageTypeOrder;
    private JPanel paneHideProduct;
    private JPanel paneHideSubCategories;
    private JPanel panePositionIngredient;
    private JPanel panePositionprice;
    private JPanel panelBGImagesTypes;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPhotoPub;
    private JScrollPane jScrollPhotosBorne;
    private JTextField minPriceOrder;
    private JTextField nameBorne;
    private JTextField pricePromoBasket;
    private JCheckBox fondBlocPrice;
    private JCheckBox hide_backround_products;
    private JCheckBox hide_background_cagnotte;
    private JCheckBox hide_ingredients;
    private JCheckBox hide_sub_product_ingredients;
    private JCheckBox hide_tags_catalog;
    private JCheckBox only_take_away;
    private JCheckBox paymentOnlyByCB;
    private JCheckBox print_description;
    private JCheckBox promo_basket;
    private JCheckBox show_description;
    private JCheckBox tag1;
    private JCheckBox tag2;
    // End of variables declaration                   

}
