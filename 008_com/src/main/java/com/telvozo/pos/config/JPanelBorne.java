/*
 * Builds a Swing settings panel for a kiosk display and keeps it in step with an AppConfig. The
 * panel holds check boxes, combo boxes, text fields, colour buttons and image slots, and each one
 * is stored as a string property. The constructor lays out the form, pulls advertising photos,
 * home photos and the product list from DataLogicSales, and fills the font and price-position
 * combos. loadProperties copies each config key into a widget or a string field, and
 * saveProperties writes them back as "yes"/"no" flags, "r,g,b" colour strings, combo text and
 * stored file names. Colour buttons update those fields through a JColorChooser, and image and
 * video buttons copy a chosen file into an images folder and redraw its preview. Because the
 * fields are shared by the handlers and saveProperties, loadProperties must run before a save so
 * that untouched settings keep their stored values.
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
import java.awt.Dimension;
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

import javafx.application.Platform;
import javafx.stage.FileChooser;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.commons.io.FileUtils;

import se.walkercrou.places.GoogleServices;

/**
 * Configuration page registered through PanelConfig: the host asks getConfigComponent for the
 * Swing component, calls loadProperties to fill it, and calls saveProperties to write it back.
 * Most settings are read straight from widgets when saving. Colours and image names live in the
 * String fields below and are changed only by the handlers and loaders of this class.
 */
public class JPanelBorne extends javax.swing.JPanel implements PanelConfig {

    /**
     * Read by hasChanged; within this class it is only cleared, at the end of the flag block in
     * saveProperties.
     */
    private final DirtyManager dirty = new DirtyManager();

    /**
     * Source of the advertising and home photo lists, the product list and the basket promotion
     * product. It is also used to add and delete photo records and to store the promotion product
     * when saving.
     */
    protected DataLogicSales dlSales;
    MarqueNFC entete = null;
    GoogleServices client = new GoogleServices();

    /**
     * Flow panel rebuilt from scratch by loadPhotoPub and then installed as the view of
     * jScrollPhotoPub.
     */
    private JFlowPanel jPanelPub;
    /**
     * Advertising photo records as last returned by dlSales.getPubPhoto. It is refetched after
     * every add or delete. Its size is the first index tried when naming a new upload.
     */
    private java.util.List<PhotoDispaly> photosPub ;
    /**
     * Flow panel rebuilt by loadPhotoHomeBorne and installed as the view of jScrollPhotosBorne.
     */
    private JFlowPanel jPanelHomeBorne;
    /**
     * Home photo records from dlSales.getHomeBornePhoto, refetched after each add or delete and
     * used for upload naming in the same way as photosPub.
     */
    private java.util.List<PhotoDispaly> photosHomeBorne ;
    private DataLogicSystem dlSystem;
    /**
     * Last folder a file was picked from, used as the initial folder of every FileChooser. It is
     * static, so all instances share it. It stays null until the first successful copy, and a null
     * value lets the chooser use its own default folder.
     */
    private static File m_fCurrentDirectory = null;
    /**
     * Turns relative paths such as "images/photosPub/image2.png" into File objects for the photo
     * tiles, the image previews, the upload folders and deleteResizedImage.
     */
    private FilerUtils m_FilerUtils = null;
    /**
     * Stored file name of the logo relative to the logos folder, for example "logo_borne.png". A
     * null or empty value makes the logo slot show the add button instead of a preview.
     */
    private String logo_borne;
    /**
     * Colour settings in this block are kept as "r,g,b" text, such as "12,34,56". The colour
     * handlers parse this text and rebuild it from the chosen Color, and the change methods paint
     * the matching button with it.
     */
    private String colorBorne;
    private String color_lightBorne;
    
    /**
     * Stored video file name, set by addVideo to "video.<ext>". Only a null value counts as no
     * video when the button text is chosen in loadProperties.
     */
    private String video_borne ;
    private String text_color_borne;
    /**
     * Maps each price-position label to the number stored under "position.price". Because
     * insertion order is kept, the combo items appear in the same order as their numbers. That
     * makes the stored number usable directly as the combo index when loading.
     */
    private LinkedHashMap<String, Integer> mapPositions ;
    private String bGColorItem ;
    private String textColorItems;
    /**
     * The image-name fields from here down each hold a file name relative to the logos folder.
     * addImage sets them, their loader shows a preview, and saveProperties writes them with null
     * turned into an empty string.
     */
    private String background_type ;
    private String image_at_spot ;
    private String image_take_away ;
    private String text_color_basket;
    private String color_type_order;
    private String header_borne;
    private String text_color_name_category;
    private String background_catalog ;
    private String background_summary_order ;
    /**
     * Products offered in listProducts; fetched once in the constructor.
     */
    private java.util.List<ProductInfoExt> products ;
    /**
     * Product that the database reported as the basket promotion when loadProducts ran.
     * saveProperties compares it with product_chosen to decide whether to write a new one.
     */
    private ProductInfoExt product_promo ; 
    /**
     * Product last selected in listProducts. It stays null until the combo fires an action with a
     * non-null item.
     */
    private ProductInfoExt product_chosen ;
    private String background_summary_order_promo;
    private String text_color_price;
    private String background_valid_order;
    /**
     * Upper limit in bytes for images: 1024 * 1024 * 2 = 2,097,152. A file of exactly that length
     * is still accepted, because the check is length <= limit.
     */
    private int MAX_SIZE_FILE = 1024 * 1024 * 2; // 2 MB 
    /**
     * Upper limit in bytes for videos: 1024 * 1024 * 30 = 31,457,280. The check in addVideo is
     * inclusive.
     */
    private int MAX_SIZE_VIDEO = 1024 * 1024 * 30; // 30 MB 
     private String image_loyalty;
    public final static java.util.List<String> listqualites = Arrays.asList("32","64","128","256","256");
    /**
     * File-name suffixes that go before the extension, so "image3.png" with SIZE_256px becomes
     * "image3_256px.png". The preview code looks for the _256px variant first.
     */
    public static final String SIZE_32px= "_32px";
    public static final String SIZE_64px = "_64px";
    public static final String SIZE_256px = "_256px";
    public static final String SIZE_512px = "_512px";
    /**
     * Called with "256" after every image copy. The load methods then look first for the file with
     * the _256px suffix.
     */
    private ImagesUtils imageutils = new ImagesUtils();
    /**
     * Suffixes that deleteResizedImage tries when a photo is removed. The list is static and
     * filled in the constructor, so it is shared by all instances. A repeated entry only makes the
     * same path be checked again.
     */
    public static final List<String> listFinalSizes = new ArrayList<>();
    /**
     * Text colour for categories. When its key is absent, loadProperties seeds it from
     * textColorItems.
     */
    private String textColorCategories;
    

    /**
     * Creates new form JPanelBorne
     */
    public JPanelBorne(DataLogicSales dlSales) {
        // Each construction appends these suffixes to the shared static list. Repeats are harmless
        // because deleteResizedImage deletes a file only if it still exists.
        listFinalSizes.add(SIZE_32px);
        listFinalSizes.add(SIZE_64px);
        listFinalSizes.add(SIZE_256px);
        listFinalSizes.add(SIZE_256px);
        listFinalSizes.add(SIZE_256px);
        // Creates every widget. It must come first, because the loaders below write into
        // jScrollPhotosBorne, jScrollPhotoPub, listProducts and positionPrice.
        initComponents();
        mapPositions = new LinkedHashMap<>(); 
        m_FilerUtils =  FilerUtils.getInstance();
        this.dlSales = dlSales ;
         // The two flow panels are created here and the scroll views are emptied. Nothing shows
         // until loadPhotoPub and loadPhotoHomeBorne install the rebuilt panels.
         jPanelHomeBorne = new JFlowPanel();
        jScrollPhotosBorne.getViewport().setView(null);
        jPanelPub = new JFlowPanel();
        jScrollPhotoPub.getViewport().setView(null);
        // All three loads share one try block. If fetching advertising photos fails, the home
        // photos and the products are not loaded either; the exception is only logged and
        // construction goes on.
        try {
           photosPub =   dlSales.getPubPhoto();
            loadPhotoPub();
           photosHomeBorne =   dlSales.getHomeBornePhoto();
            loadPhotoHomeBorne();
            products =   dlSales.getProducts();
            loadProducts();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        
        // The labels are added in this order so that their combo indexes 0, 1 and 2 equal their
        // mapped values. For example, "Droit" is index 2 and is saved as "2".
        mapPositions.put("Gauche", 0);
        mapPositions.put("Centre", 1);
        mapPositions.put("Droit", 2);
        for (String position : mapPositions.keySet()) {
            positionPrice.addItem(position);
        }
        // Fills the three font combos before loadProperties tries to select the configured
        // families.
        loadFonts();
    } 

    /**
     * Leaves every widget and field unset; initComponents is not called on this path.
     */
    JPanelBorne() {
    }

    /**
     * Reports the state of the dirty manager.
     */
    @Override
    public boolean hasChanged() {
        return dirty.isDirty();
    }

    /**
     * The panel itself is the component shown by the host.
     */
    @Override
    public Component getConfigComponent() {
        return this;
    }

    /**
     * Copies every config key into the panel. Colour strings are stored first and the change
     * methods then paint their buttons. Check boxes and combos are set directly. Each stored image
     * name is previewed inside its own try block, so one unreadable file does not stop the others
     * from loading. A "position.price" value that is not a number throws NumberFormatException out
     * of this method, because that parse is not guarded.
     */
    @Override
    public void loadProperties(AppConfig config) {
        nameBorne.setText(config.getProperty("name.borne"));
        colorBorne = config.getProperty("color.borne");
        color_lightBorne = config.getProperty("color_light.borne");
        text_color_borne = config.getProperty("fond.color.borne");
        bGColorItem = config.getProperty("bg.color.items");
        textColorItems = config.getProperty("text.color.items");
        text_color_basket = config.getProperty("text.color.basket");
        color_type_order = config.getProperty("color.type.order");
        text_color_name_category = config.getProperty("text.color.name.category");
        text_color_price = config.getProperty("text.color.price");
        // If "text.color.categories" is absent, the item text colour is used.
        textColorCategories = config.getStringPropertyWithDefaultValue("text.color.categories", textColorItems);
        // Paints each colour button from the strings just read. An empty or missing value gives
        // the fallback grey or black swatch.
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
        // Only the exact text "no" ticks the box. A missing key or any other value leaves it
        // unticked, and saveProperties writes "no" or "yes" back.
        if (config.getProperty("payment.borne") != null && "no".equals(config.getProperty("payment.borne"))) {
            noBornePayment.setSelected(true);
        } else {
            noBornePayment.setSelected(false);
        }
        hideCategories.setSelected(config.getBooleanProperty("hide.name.categories"));
        hideSubCategories.setSelected(config.getBooleanProperty("hide.name.sub.categories"));
        hideProducts.setSelected(config.getBooleanProperty("hide.name.products"));
        positionIngredients.setSelected(config.getBooleanProperty("first.ingredient"));
        remoteSync.setSelected(config.getBooleanProperty("remote.sync"));
        // setSelectedItem fires an action event, so jTypeBorneActionPerformed runs right away and
        // shows the lateral-bar row only for "vertical". A value that is not one of the two items
        // leaves the current selection unchanged.
        if(config.getProperty("type.borne") != null && !config.getProperty("type.borne").isEmpty()){
            jTypeBorne.setSelectedItem(config.getProperty("type.borne"));
        }else{
            jTypeBorne.setSelectedItem("vertical");
        }
        borne_lateral_bar.setSelected(config.getBooleanProperty("lateral.bar"));
        if(config.getProperty("type.media.home") != null && !config.getProperty("type.media.home").isEmpty()){
            String type_media_home = config.getProperty("type.media.home");
            // Uppercases the first letter so that stored text matches the combo items, for example
            // "video" becomes "Video". Selecting it fires media_homeActionPerformed, which shows
            // the video row and hides the home photos.
            String type_media_home_updated = type_media_home.substring(0, 1).toUpperCase() + type_media_home.substring(1) ; 
            media_home.setSelectedItem(type_media_home_updated);
        }else{
            media_home.setSelectedItem("Image");
        }
        video_borne = config.getProperty("video.borne");
       logo_borne = config.getProperty("logo.borne");
        // A stored logo name gives a preview; loadImage falls back to the add-button panel if the
        // file is missing. An empty or absent name goes straight to the add-button panel.
        if (logo_borne != null && !logo_borne.isEmpty()) {
            try {
                loadImage();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        } else {
            loadPanelAdd();
        }        
          // The button text only tells whether a video name is known; the file itself is not
          // checked.
          if (video_borne != null) {
            btnVideo.setText("Modifier Video");
        } else {
            btnVideo.setText("Ajouter Video");
        }
         System.out.println("Value of key " + config.getProperty("position.price"));
        // The stored number is used as an index into positionPrice, so "1" selects "Centre". An
        // index outside 0 to 2 makes the combo throw IllegalArgumentException.
        if(config.getProperty("position.price") != null && !config.getProperty("position.price").isEmpty()){
            positionPrice.setSelectedIndex(Integer.parseInt(config.getProperty("position.price")));
        }else{
            positionPrice.setSelectedItem("Droit");
        }
       fondBlocPrice.setSelected(config.getBooleanProperty("hide.bg.price"));
       hideButtonFooter.setSelected(config.getBooleanProperty("hide.footer.home"));
       if(config.getProperty("dimension.fixed") != null && !config.getProperty("dimension.fixed").isEmpty()){
           dimension_fixed.setSelectedItem(config.getProperty("dimension.fixed"));
       }else{
           dimension_fixed.setSelectedItem("largeur");
       }
       lock_borne.setSelected(config.getBooleanAndDefaultProperty("auto.close.borne"));
       // Falls back to "QRCode" when the key is absent. Only "QRCode" and "Code barre" can be
       // selected.
       type_code_printed.setSelectedItem(config.getStringPropertyWithDefaultValue("printed.code", "QRCode"));
       
       // Each image setting below is loaded only when a name is stored. Without a name, its label
       // keeps whatever icon it already had.
       background_type =  config.getProperty("background.type.order.borne");
        if (background_type != null && !background_type.isEmpty()) {
            try {
                loadBackGroundType();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
       
       image_at_spot =  config.getProperty("background.atspot.order.borne");
        if (image_at_spot != null && !image_at_spot.isEmpty()) {
            try {
                loadImageAtSpot();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
       image_take_away =  config.getProperty("background.takeaway.order.borne");
        if (image_take_away != null && !image_take_away.isEmpty()) {
            try {
                loadImageTakeAway();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
       hideMessageTypeOrder.setSelected(config.getBooleanProperty("hide.message.type.order"));
       header_borne=  config.getProperty("image.header.borne");
        if (header_borne != null && !header_borne.isEmpty()) {
            try {
                loadHeaderBorne();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        bgImagesTypes.setSelected(config.getBooleanProperty("images.type.order.transparent"));
       // Font
        listFontsCategories.setSelectedItem(AppLocal.FONT_FAMILY_CATEGORIES);
        listFontsProducts.setSelectedItem(AppLocal.FONT_FAMILY_PRODUCTS);
        listFontsOptions.setSelectedItem(AppLocal.FONT_FAMILY_OPTIONS);
        background_catalog =  config.getProperty("catalog.background");
        if (background_catalog != null && !background_catalog.isEmpty()) {
            try {
                loadBackGroundCatalog();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        
       background_summary_order = config.getProperty("background.summary.order.borne");
        if (background_summary_order != null && !background_summary_order.isEmpty()) {
            try {
                loadBackGroundSummaryOrder();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
         // setSelected does not fire action listeners, so the two promotion rows are shown or
         // hidden here by hand. Without this they would not follow the loaded flag. The minimum
         // order price defaults to "20" and the promotion price to "1".
         promo_basket.setSelected(config.getBooleanProperty("promo.basket"));   
        minPriceOrder.setText(config.getStringPropertyWithDefaultValue("min.price.order.promo.basket", "20"));
        pricePromoBasket.setText(config.getStringPropertyWithDefaultValue("price.promo.basket", "1"));
        jPanelInfoPromoBasket1.setVisible(promo_basket.isSelected());
        jPanelInfoPromoBasket2.setVisible(promo_basket.isSelected());        
        background_summary_order_promo=  config.getProperty("background.summary.order.borne.promo");
        if (background_summary_order_promo != null && !background_summary_order_promo.isEmpty()) {
            try {
                loadBackGroundSummaryOrderPromo();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        
        hide_backround_products.setSelected(config.getBooleanProperty("hide.background.products"));
        show_description.setSelected(config.getBooleanProperty("show.description"));
        print_description.setSelected(config.getBooleanProperty("print.description"));    
        only_take_away.setSelected(config.getBooleanProperty("only.take.away.borne"));  
        paymentOnlyByCB.setSelected(config.getBooleanProperty("payment.only.by.cb")); 
        hide_ingredients.setSelected(config.getBooleanProperty("hide.ingredients.borne")); 
        hide_sub_product_ingredients.setSelected(config.getBooleanProperty("hide.sub.product.ingredients.borne"));
        background_valid_order=  config.getProperty("background.valid.borne.order");
        if (background_valid_order != null && !background_valid_order.isEmpty()) {
            try {
                loadBackGroundValidOrder();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        // Falls back to "Noir" when the key is absent.
        color_fleche_products.setSelectedItem(config.getStringPropertyWithDefaultValue("color.fleche.products", "Noir")); 
        image_loyalty = config.getProperty("image.loyalty");
        if (image_loyalty != null && !image_loyalty.isEmpty()) {
            try {
                loadImageLoyalty();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        } 
        hide_background_cagnotte.setSelected(config.getBooleanProperty("hide.background.cagnotte")); 
    }

    /**
     * Writes the panel back to the config. Null fields become empty strings so that each key is
     * stored as text. Flags are written as "yes"/"no", and combos go through comboValue. If a
     * different promotion product was chosen, it is written straight to the database through
     * dlSales, not into the config. A failure there is logged and the rest of the save still runs.
     */
    @Override
    public void saveProperties(AppConfig config) {
        if (colorBorne == null) {
            colorBorne = "";
        }
        if (color_lightBorne == null) {
            color_lightBorne = "";
        } 
        if (text_color_borne == null) {
            text_color_borne = "";
        }
         if (bGColorItem == null) {
            bGColorItem = "";
        }
        if (textColorItems == null) {
            textColorItems = "";
        }if (text_color_basket == null) {
            text_color_basket = "";
        }
        if (color_type_order == null) {
            color_type_order = "";
        } if (text_color_name_category == null) {
            text_color_name_category = "";
        } if (text_color_price == null) {
            text_color_price = "";
        }
        if (textColorCategories == null) {
            textColorCategories = "";
        }

        // Colour fields are written as the "r,g,b" text they hold, or as an empty string.
        config.setProperty("color.borne", colorBorne);
       config.setProperty("color_light.borne", color_lightBorne);
       config.setProperty("fond.color.borne", text_color_borne);
       config.setProperty("text.color.basket", text_color_basket);
       config.setProperty("color.type.order", color_type_order);
       config.setProperty("text.color.name.category", text_color_name_category);
       config.setProperty("text.color.price", text_color_price);
        // Mirrors loadProperties: a ticked box stores "no", and anything else stores "yes".
        if (noBornePayment.isSelected()) {
            config.setProperty("payment.borne", "no");
        } else {
            config.setProperty("payment.borne", "yes");
        }
        // comboValue turns a null selection into an empty string; otherwise the item text is
        // stored as shown.
        config.setProperty("type.borne", comboValue(jTypeBorne.getSelectedItem()));
        config.setProperty("type.media.home", comboValue(media_home.getSelectedItem()));
         config.setProperty("name.borne", nameBorne.getText());
        if(remoteSync.isSelected()){
            config.setProperty("remote.sync", "yes");
        }else {
            config.setProperty("remote.sync", "no");
        }
        if(borne_lateral_bar.isSelected()){
            config.setProperty("lateral.bar", "yes");
        }else {
            config.setProperty("lateral.bar", "no");
        }
         if(hideCategories.isSelected()){
            config.setProperty("hide.name.categories", "yes");
        }else {
            config.setProperty("hide.name.categories", "no");
        }
        if(hideProducts.isSelected()){
            config.setProperty("hide.name.products", "yes");
        }else {
            config.setProperty("hide.name.products", "no");
        }
        if(positionIngredients.isSelected()){
            config.setProperty("first.ingredient", "yes");
        }else {
            config.setProperty("first.ingredient", "no");
        }
       // The dirty flag is cleared here, in the middle of the save, and not after the last key has
       // been written.
       dirty.setDirty(false);
        if (logo_borne == null) {
            logo_borne = "";
        }
        config.setProperty("logo.borne", logo_borne);
       if (video_borne == null) {
            video_borne = "";
        }
        config.setProperty("video.borne", video_borne);
        
        // Turns the selected label back into its number, for example "Droit" becomes "2". This is
        // the value loadProperties later uses as an index.
        String position = comboValue(positionPrice.getSelectedItem());
        config.setProperty("position.price", String.valueOf(mapPositions.get(position)));
        if(fondBlocPrice.isSelected()){
            config.setProperty("hide.bg.price", "yes");
        }else {
            config.setProperty("hide.bg.price", "no");
        }
         
        if(hideButtonFooter.isSelected()){
            config.setProperty("hide.footer.home", "yes");
        }else {
            config.setProperty("hide.footer.home", "no");
        }
        config.setProperty("dimension.fixed", comboValue(dimension_fixed.getSelectedItem()));
        if(lock_borne.isSelected()){
            config.setProperty("auto.close.borne", "yes");
        }else {
            config.setProperty("auto.close.borne", "no");
        }
       config.setProperty("printed.code", comboValue(type_code_printed.getSelectedItem()));
       config.setProperty("bg.color.items", bGColorItem);
      config.setProperty("text.color.items", textColorItems);
      config.setProperty("hide.name.sub.categories", (hideSubCategories.isSelected() ? "yes" : "no"));
      if (background_type == null) {
            background_type = "";
        }
       config.setProperty("background.type.order.borne", background_type);
          if (image_at_spot == null) {
            image_at_spot = "";
        }
        config.setProperty("background.atspot.order.borne", image_at_spot);
          if (image_take_away == null) {
            image_take_away = "";
        }
        config.setProperty("background.takeaway.order.borne", image_take_away);
        
        config.setProperty("hide.message.type.order", (hideMessageTypeOrder.isSelected() ? "yes" : "no"));
        if (header_borne == null) {
            header_borne = "";
        }
        config.setProperty("image.header.borne", header_borne);
        config.setProperty("images.type.order.transparent", (bgImagesTypes.isSelected() ? "yes" : "no"));
            // The font family names chosen in the combos are stored as their text.
            config.setProperty("font.family.categories", comboValue(listFontsCategories.getSelectedItem()));
            config.setProperty("font.family.products", comboValue(listFontsProducts.getSelectedItem()));
            config.setProperty("font.family.options", comboValue(listFontsOptions.getSelectedItem()));
        if (background_catalog == null) {
            background_catalog = "";
        }
        config.setProperty("catalog.background", background_catalog);
          if (background_summary_order == null) {
            background_summary_order = "";
        }
        config.setProperty("background.summary.order.borne", background_summary_order);
      config.setProperty("promo.basket", (promo_basket.isSelected() ? "yes" : "no"));
      config.setProperty("min.price.order.promo.basket", minPriceOrder.getText());
      config.setProperty("price.promo.basket", pricePromoBasket.getText());

        // The database is written only when a product was chosen and either no promotion was
        // loaded or the chosen product's ID differs from it. Re-saving with the same product does
        // not call updateProductPromo again.
        if(product_chosen != null && (product_promo == null || product_promo.getID()!= product_chosen.getID()))
        {
            try {
                 dlSales.updateProductPromo(product_chosen.getID());
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
         if (background_summary_order_promo== null) {
            background_summary_order_promo = "";
        }
         config.setProperty("background.summary.order.borne.promo", background_summary_order_promo);
      config.setProperty("hide.background.products", (hide_backround_products.isSelected() ? "yes" : "no"));
      config.setProperty("show.description", (show_description.isSelected() ? "yes" : "no"));
      config.setProperty("print.description", (print_description.isSelected() ? "yes" : "no"));
      config.setProperty("only.take.away.borne", (only_take_away.isSelected() ? "yes" : "no"));
      config.setProperty("payment.only.by.cb", (paymentOnlyByCB.isSelected() ? "yes" : "no"));
      config.setProperty("hide.ingredients.borne", (hide_ingredients.isSelected() ? "yes" : "no"));
      config.setProperty("hide.sub.product.ingredients.borne", (hide_sub_product_ingredients.isSelected() ? "yes" : "no"));
         if (background_valid_order== null) {
            background_valid_order = "";
        }
        config.setProperty("background.valid.borne.order", background_valid_order);
        config.setProperty("color.fleche.products", comboValue(color_fleche_products.getSelectedItem()));
        // Unlike the other image names, this one has no null check before it is written.
        config.setProperty("image.loyalty", image_loyalty);
        config.setProperty("hide.background.cagnotte", (hide_background_cagnotte.isSelected() ? "yes" : "no"));
        config.setProperty("text.color.categories", textColorCategories);
    }
    
    /**
     * Null-safe text of a combo selection. Items that are not Strings are stored through their
     * toString.
     */
    private String comboValue(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Rebuilds the advertising strip. It clears the panel and, for each record, builds a 100x86
     * tile with a scaled preview and a delete button. It then appends a final "Choisir Image" tile
     * and installs the panel in its scroll pane. An IOException for one photo is logged and that
     * photo is left out, so the loop goes on. The method is called again after every upload or
     * deletion.
     */
    public void loadPhotoPub() throws IOException {
        jPanelPub.removeAll();

        for (final PhotoDispaly photo : photosPub) {

            JPanel panelPhoto = new JPanel();
            panelPhoto.setLayout(new FlowLayout());
            panelPhoto.setPreferredSize(new Dimension(100, 86));
            
            JPanel panelFoooter = new JPanel();
            panelFoooter.setLayout(new BorderLayout());
            panelFoooter.setPreferredSize(new Dimension(100, 22));
            
            JButton btnDelete = new JButton();
            // The delete icon is loaded from the classpath. If the resource is missing,
            // getResource returns null and new ImageIcon throws.
            btnDelete.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png")));
            btnDelete.setPreferredSize(new Dimension(31, 31));
            btnDelete.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    // A result of 0 is YES_OPTION. Choosing No or closing the dialog does nothing.
                    int dialogButton = JOptionPane.YES_NO_OPTION;
                    int dialogResult = JOptionPane.showConfirmDialog(new JFrame(), "vous voulez vraiment supprimer cet image ?", "Warning", dialogButton);
                    if (dialogResult == 0) {
                        try {
                            // Deletes the record first, then refetches the list so that photosPub
                            // matches the database, then deletes the resized copies, then rebuilds
                            // the strip. deleteResizedImage removes only the suffixed copies, so
                            // the plain "imageN.ext" file stays on disk. That is why addImagePub
                            // skips names that already exist.
                            dlSales.deletePubPhoto(photo.getId());
                            photosPub = dlSales.getPubPhoto();
                            deleteResizedImage(photo.getPath() , "photosPub");
                            loadPhotoPub();
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                        // This notice is outside the try, so it appears even when one of the steps
                        // threw and was only logged.
                        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "image supprimé.", 1500, NPosition.CENTER);
                    }
                }
            });
            panelFoooter.add(btnDelete,BorderLayout.CENTER);

            try {
                JLabel labelImage = new JLabel();
                 String resized_path = null;
                if (photo.getPath() != null && !photo.getPath().isEmpty()) {
                    // Splits off the last extension. For "image3.png", name is "image3", ext is
                    // "png" and resized_path is "image3_256px.png". For a name with no dot, name
                    // and ext are both the whole name, giving "abc_256px.abc".
                    String name = photo.getPath().replaceFirst("[.][^.]+$", "");
                    String ext = photo.getPath().substring(photo.getPath().lastIndexOf(".") + 1);
                    resized_path = name + SIZE_256px + "." + ext;
                }
                File imagePub = null;
                if (resized_path != null) {
                    // The resized copy is tried first. The unsuffixed file is used only if no File
                    // object came back for the resized path.
                    imagePub = m_FilerUtils.getFileFullPath("images/photosPub/" + resized_path);
                    System.out.println("Image utilise pour imagePub : SIZE_256px");
                }
                if (imagePub == null && photo.getPath() != null) {
                   
                    imagePub = m_FilerUtils.getFileFullPath("images/photosPub/" + photo.getPath());
                    System.out.println("Image utilise pour imagePub : Normalpx");
                }
                // A tile is added only when the file exists and ImageIO can decode it.
                // ImageIO.read returns null for formats it does not handle, and that photo is then
                // skipped without a message.
                if (imagePub != null && imagePub.exists()) {
                    labelImage.setHorizontalAlignment(JLabel.CENTER);
                    labelImage.setPreferredSize(new Dimension(100, 60));

                    Image img = ImageIO.read(imagePub);

                    if (img != null) {
                        // Every preview is stretched to 100x60 whatever its aspect ratio.
                        // SCALE_SMOOTH favours quality over speed.
                        Image newImg = img.getScaledInstance(100, 60, Image.SCALE_SMOOTH);
                        ImageIcon newImc = new ImageIcon(newImg);
                        labelImage.setIcon(newImc);

                        panelPhoto.add(labelImage);
                        panelPhoto.add(panelFoooter);
                        jPanelPub.add(panelPhoto);
                    }
                }
            } catch (IOException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

        }
        // The add tile is always appended last, so it follows the photos even when the list is
        // empty.
        final JPanel panelAddPhoto = new JPanel();
        panelAddPhoto.setLayout(new FlowLayout());
        panelAddPhoto.setPreferredSize(new Dimension(150, 86));
        JButton btn = new JButton();
        btn.setText("Choisir Image");
        btn.setHorizontalAlignment(JButton.CENTER);
        btn.setPreferredSize(new Dimension(140, 50));

        btn.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
              addImagePub();   
            }
        });
        panelAddPhoto.add(btn,BorderLayout.CENTER);

        jPanelPub.add(panelAddPhoto);
        // revalidate and repaint are needed because tiles were removed and added after the panel
        // was shown.
        jPanelPub.revalidate();
        jPanelPub.repaint();
        jScrollPhotoPub.getViewport().setView(jPanelPub);
    }
////////////////////////////// view photo borne ///////////////////////////////

    public void loadPhotoHomeBorne() throws IOException {
        // Same rebuild as loadPhotoPub, but for home photos kept under "images/photosBorne". There
        // is no try around the per-photo block, so an IOException from ImageIO.read ends the whole
        // rebuild and goes to the caller. The constructor, the delete handler and addImageHome
        // each catch it.
        jPanelHomeBorne.removeAll();

        for (final PhotoDispaly photo : photosHomeBorne) {

            JPanel panelPhoto = new JPanel();
            panelPhoto.setLayout(new FlowLayout());
            panelPhoto.setPreferredSize(new Dimension(100, 86));
            
            JPanel panelFoooter = new JPanel();
            panelFoooter.setLayout(new BorderLayout());
            panelFoooter.setPreferredSize(new Dimension(100, 22));
            
            JButton btnDelete = new JButton();
            btnDelete.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png")));
            btnDelete.setPreferredSize(new Dimension(31, 31));
            btnDelete.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    int dialogButton = JOptionPane.YES_NO_OPTION;
                    int dialogResult = JOptionPane.showConfirmDialog(new JFrame(), "vous voulez vraiment supprimer cet image ?", "Warning", dialogButton);
                    if (dialogResult == 0) {
                        try {
                            // Same order as for advertising photos: delete the record, refetch the
                            // list, remove the suffixed copies, then rebuild the strip.
                            dlSales.deleteHomeBornePhoto(photo.getId());
                            photosHomeBorne = dlSales.getHomeBornePhoto();
                            deleteResizedImage(photo.getPath() , "photosBorne");
                            loadPhotoHomeBorne();
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "image supprimé.", 1500, NPosition.CENTER);
                    }
                }
            });
            panelFoooter.add(btnDelete,BorderLayout.CENTER);

            JLabel labelImage = new JLabel();
        
        String resized_path = null;
        // For "image0.jpg" this gives "image0_256px.jpg", which is looked up first in the
        // photosBorne folder.
        if (photo.getPath() != null && !photo.getPath().isEmpty()) {
            String name = photo.getPath().replaceFirst("[.][^.]+$", "");
            String ext = photo.getPath().substring(photo.getPath().lastIndexOf(".") + 1);
            resized_path = name + SIZE_256px + "." + ext;
        }

        File imageHomeborne = null;
         if (resized_path != null) {
            imageHomeborne =  m_FilerUtils.getFileFullPath("images/photosBorne/" + resized_path);
             System.out.println("Image utilise pour photosBorne : SIZE_256px");
        }
         // The unsuffixed path is used only when no File object came back for the resized one.
         if (imageHomeborne == null && photo.getPath() != null) {
            imageHomeborne = m_FilerUtils.getFileFullPath("images/photosBorne/" + photo.getPath());
             System.out.println("Image utilise pour photosBorne : Normalpx" + photo.getPath());
        }


                // A photo whose file is missing, or that ImageIO cannot decode, gets no tile.
                if (imageHomeborne != null && imageHomeborne.exists()) {
                    labelImage.setHorizontalAlignment(JLabel.CENTER);
                    labelImage.setPreferredSize(new Dimension(100, 60));
 System.out.println("++++++++++++ images photosBorne" + imageHomeborne.getAbsolutePath().toString());
                    Image img = ImageIO.read(imageHomeborne);

                    if (img != null) {
                        Image newImg = img.getScaledInstance(100, 60, Image.SCALE_SMOOTH);
                        ImageIcon newImc = new ImageIcon(newImg);
                        labelImage.setIcon(newImc);

                        panelPhoto.add(labelImage);
                        panelPhoto.add(panelFoooter);
                        jPanelHomeBorne.add(panelPhoto);
                    }
                }
           

        }
        final JPanel panelAddPhoto = new JPanel();
        panelAddPhoto.setLayout(new FlowLayout());
        panelAddPhoto.setPreferredSize(new Dimension(150, 86));

        JButton btn = new JButton();
        btn.setText("Choisir Image");
        btn.setHorizontalAlignment(JButton.CENTER);
        btn.setPreferredSize(new Dimension(140, 50));

        btn.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
              addImageHome();   
            }
        });
        panelAddPhoto.add(btn,BorderLayout.CENTER);

        // The add tile goes last, after the photo tiles.
        jPanelHomeBorne.add(panelAddPhoto);
        jPanelHomeBorne.revalidate();
        jPanelHomeBorne.repaint();
        jScrollPhotosBorne.getViewport().setView(jPanelHomeBorne);
    }
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Generated layout code. Each setting sits in its own small FlowLayout row inside
        // jPanel11, which is then put in the scroll pane. Listeners are attached here to the
        // handlers further down. Everything is created before the constructor's loaders touch the
        // widgets.
        jScrollPane2 = new javax.swing.JScrollPane();
        jPanel11 = new javax.swing.JPanel();
        jPanelNameBorne = new javax.swing.JPanel();
        jLabel7 = new javax.swing.JLabel();
        nameBorne = new javax.swing.JTextField();
        jPanelPaymentBorne = new javax.swing.JPanel();
        noBornePayment = new javax.swing.JCheckBox();
        jPanelPaymentCB = new javax.swing.JPanel();
        paymentOnlyByCB = new javax.swing.JCheckBox();
        paneHideCategories = new javax.swing.JPanel();
        hideCategories = new javax.swing.JCheckBox();
        paneHideSubCategories = new javax.swing.JPanel();
        hideSubCategories = new javax.swing.JCheckBox();
        paneHideProduct = new javax.swing.JPanel();
        hideProducts = new javax.swing.JCheckBox();
        paneHideMessageTypeOrder = new javax.swing.JPanel();
        hideMessageTypeOrder = new javax.swing.JCheckBox();
        paneFondBlocPrice = new javax.swing.JPanel();
        fondBlocPrice = new javax.swing.JCheckBox();
        panePositionprice = new javax.swing.JPanel();
        jLabel12 = new javax.swing.JLabel();
        positionPrice = new javax.swing.JComboBox<>();
        panePositionIngredient = new javax.swing.JPanel();
        positionIngredients = new javax.swing.JCheckBox();
        paneHideBouttonFooter = new javax.swing.JPanel();
        hideButtonFooter = new javax.swing.JCheckBox();
        jPanelSyncBorne = new javax.swing.JPanel();
        remoteSync = new javax.swing.JCheckBox();
        jPanelTypeBorne = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        jTypeBorne = new javax.swing.JComboBox<>();
        jPanelBorneLatelBar = new javax.swing.JPanel();
        borne_lateral_bar = new javax.swing.JCheckBox();
        jPanelResizeImage = new javax.swing.JPanel();
        jLabel13 = new javax.swing.JLabel();
        dimension_fixed = new javax.swing.JComboBox<>();
        jPanelPrintedCode = new javax.swing.JPanel();
        jLabel14 = new javax.swing.JLabel();
        type_code_printed = new javax.swing.JComboBox<>();
        jPanelPrintDescription = new javax.swing.JPanel();
        print_description = new javax.swing.JCheckBox();
        jPaneShowDescription = new javax.swing.JPanel();
        show_description = new javax.swing.JCheckBox();
        jPanelHideBackGroundProducts = new javax.swing.JPanel();
        hide_backround_products = new javax.swing.JCheckBox();
        jPanelLockBorne = new javax.swing.JPanel();
        lock_borne = new javax.swing.JCheckBox();
        jPanelHideIngredients = new javax.swing.JPanel();
        hide_ingredients = new javax.swing.JCheckBox();
        jPanelHideSubProductIngredients = new javax.swing.JPanel();
        hide_sub_product_ingredients = new javax.swing.JCheckBox();
        jPanelOnlyTakeAway = new javax.swing.JPanel();
        only_take_away = new javax.swing.JCheckBox();
        jPanelHideBackgroundCagnotte = new javax.swing.JPanel();
        hide_background_cagnotte = new javax.swing.JCheckBox();
        jPanelPromoBasket = new javax.swing.JPanel();
        promo_basket = new javax.swing.JCheckBox();
        jPanelInfoPromoBasket1 = new javax.swing.JPanel();
        labelMinPriceOrder = new javax.swing.JLabel();
        minPriceOrder = new javax.swing.JTextField();
        jPanelInfoPromoBasket2 = new javax.swing.JPanel();
        labelProductPromo = new javax.swing.JLabel();
        listProducts = new javax.swing.JComboBox<>();
        labelPricePromoBasket = new javax.swing.JLabel();
        pricePromoBasket = new javax.swing.JTextField();
        jPanelColorItemsLabel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPanelColorItems = new javax.swing.JPanel();
        jBGColorItems = new javax.swing.JButton();
        jTextColorItems = new javax.swing.JButton();
        jPanelColorBorneLabel = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jPanelColorBorne = new javax.swing.JPanel();
        jColor = new javax.swing.JButton();
        jColorLight = new javax.swing.JButton();
        jColorFond = new javax.swing.JButton();
        jPanelColorTextPrice = new javax.swing.JPanel();
        jLabel26 = new javax.swing.JLabel();
        jTextColorPrice = new javax.swing.JButton();
        jPanelColorTextBasket = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jTextColorBasket = new javax.swing.JButton();
        jPanelColorTypeOrder = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        jTextColorTypeOrder = new javax.swing.JButton();
        jPanelColorNameCatgory1 = new javax.swing.JPanel();
        jLabel27 = new javax.swing.JLabel();
        jTextColorTextCategory = new javax.swing.JButton();
        jPanelColorNameCatgory = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        jTextColorNameCategory = new javax.swing.JButton();
        jPanelFontCategories = new javax.swing.JPanel();
        jLabel21 = new javax.swing.JLabel();
        listFontsCategories = new javax.swing.JComboBox<>();
        jPanelFontProducts = new javax.swing.JPanel();
        jLabel22 = new javax.swing.JLabel();
        listFontsProducts = new javax.swing.JComboBox<>();
        jPanelFontOptions = new javax.swing.JPanel();
        jLabel20 = new javax.swing.JLabel();
        listFontsOptions = new javax.swing.JComboBox<>();
        jPanelTypeHome = new javax.swing.JPanel();
        jLabel11 = new javax.swing.JLabel();
        media_home = new javax.swing.JComboBox<>();
        jPanelVideo = new javax.swing.JPanel();
        btnVideo = new javax.swing.JButton();
        jPanelColorFlecheProducts = new javax.swing.JPanel();
        jLabelColorFlecheProducts = new javax.swing.JLabel();
        color_fleche_products = new javax.swing.JComboBox<>();
        jPanelImageHome = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jScrollPhotosBorne = new javax.swing.JScrollPane();
        jPanel12 = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jScrollPhotoPub = new javax.swing.JScrollPane();
        jPanel14 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jLabel10 = new javax.swing.JLabel();
        jPanelImage = new javax.swing.JPanel();
        jPanelAddImage = new javax.swing.JPanel();
        jPanel15 = new javax.swing.JPanel();
        btnAddImage = new javax.swing.JButton();
        jPanel16 = new javax.swing.JPanel();
        jPanelExistImage = new javax.swing.JPanel();
        jLabelImage = new javax.swing.JLabel();
        btnUpdateImage = new javax.swing.JButton();
        jPanelHeaderBorne = new javax.swing.JPanel();
        jPanel7 = new javax.swing.JPanel();
        jLabel19 = new javax.swing.JLabel();
        jPanelImageHeaderBorne = new javax.swing.JPanel();
        jLabelImageHeaderBorne = new javax.swing.JLabel();
        btnAddImageHeaderBorne = new javax.swing.JButton();
        jPanelPrintedCode1 = new javax.swing.JPanel();
        jLabel15 = new javax.swing.JLabel();
        type_code_printed1 = new javax.swing.JComboBox<>();
        jPanelBackGroundCatalog = new javax.swing.JPanel();
        jPanel8 = new javax.swing.JPanel();
        jLabel23 = new javax.swing.JLabel();
        jPanelImage4 = new javax.swing.JPanel();
        jPanelExistImage2 = new javax.swing.JPanel();
        jLabelBackGroundCatalog = new javax.swing.JLabel();
        btnUpdateBackgroundCatalog = new javax.swing.JButton();
        jPanelBackGroundTypeOrder = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jLabel16 = new javax.swing.JLabel();
        jPanelImage1 = new javax.swing.JPanel();
        jPanelExistImage1 = new javax.swing.JPanel();
        jLabelBackGroundType = new javax.swing.JLabel();
        btnUpdateImage1 = new javax.swing.JButton();
        jPanelBackGroundSpOrder = new javax.swing.JPanel();
        jPanel6 = new javax.swing.JPanel();
        jLabel18 = new javax.swing.JLabel();
        jPanelImage3 = new javax.swing.JPanel();
        jLabelImageAtSpot = new javax.swing.JLabel();
        btnAddImageAtSpot = new javax.swing.JButton();
        jPanelBackGroundEmpOrder = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        jLabel17 = new javax.swing.JLabel();
        jPanelImage2 = new javax.swing.JPanel();
        jLabelImageTakeAway = new javax.swing.JLabel();
        btnAddImageTakeAway = new javax.swing.JButton();
        panelBGImagesTypes = new javax.swing.JPanel();
        bgImagesTypes = new javax.swing.JCheckBox();
        jPanelBackGroundSummaryOrder = new javax.swing.JPanel();
        jPanel9 = new javax.swing.JPanel();
        jLabel24 = new javax.swing.JLabel();
        jPanelImage5 = new javax.swing.JPanel();
        jPanelExistImage3 = new javax.swing.JPanel();
        jLabelBackGroundSummary = new javax.swing.JLabel();
        btnUpdateBackgroundSummary = new javax.swing.JButton();
        jPanelBackGroundSummaryPromo = new javax.swing.JPanel();
        jPanel10 = new javax.swing.JPanel();
        jLabel25 = new javax.swing.JLabel();
        jPanelImage6 = new javax.swing.JPanel();
        jPanelExistImage4 = new javax.swing.JPanel();
        jLabelBackGroundSummaryPromo = new javax.swing.JLabel();
        btnUpdateBackgroundSummaryPromo = new javax.swing.JButton();
        jPanelBackGroundValidOrder = new javax.swing.JPanel();
        jPanel13 = new javax.swing.JPanel();
        jLabel28 = new javax.swing.JLabel();
        jPanelImage7 = new javax.swing.JPanel();
        jPanelExistImage5 = new javax.swing.JPanel();
        jLabelBackGroundValidOrder = new javax.swing.JLabel();
        btnUpdateBackgroundValidOrder = new javax.swing.JButton();
        jPanelImageLoyalty = new javax.swing.JPanel();
        jPanel17 = new javax.swing.JPanel();
        labelTextImageLoyalty = new javax.swing.JLabel();
        jPanelImage8 = new javax.swing.JPanel();
        jPanelExistImage6 = new javax.swing.JPanel();
        jLabelImageLoyalty = new javax.swing.JLabel();
        btnUpdateImageLoyalty = new javax.swing.JButton();

        setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        setPreferredSize(new java.awt.Dimension(650, 450));
        setLayout(new java.awt.BorderLayout());

        // The tall preferred height of jPanel11 inside an always-visible vertical scroll bar lets
        // all rows be reached by scrolling within the 650x450 panel.
        jScrollPane2.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane2.setPreferredSize(new java.awt.Dimension(919, 3700));

        jPanel11.setPreferredSize(new java.awt.Dimension(900, 3700));
        jPanel11.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jPanelNameBorne.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelNameBorne.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel7.setText("Nom Borne");
        jLabel7.setPreferredSize(new java.awt.Dimension(200, 25));
        jPanelNameBorne.add(jLabel7);

        nameBorne.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelNameBorne.add(nameBorne);

        jPanel11.add(jPanelNameBorne);

        jPanelPaymentBorne.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanelPaymentBorne.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        noBornePayment.setText("Désactiver le paiment à la borne");
        noBornePayment.setPreferredSize(new java.awt.Dimension(520, 30));
        jPanelPaymentBorne.add(noBornePayment);

        jPanel11.add(jPanelPaymentBorne);

        jPanelPaymentCB.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanelPaymentCB.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        paymentOnlyByCB.setText("Paiment seulement par CB");
        paymentOnlyByCB.setPreferredSize(new java.awt.Dimension(520, 30));
        jPanelPaymentCB.add(paymentOnlyByCB);

        jPanel11.add(jPanelPaymentCB);

        paneHideCategories.setPreferredSize(new java.awt.Dimension(1000, 40));
        paneHideCategories.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        hideCategories.setText("Cacher les noms des categories dans la borne");
        hideCategories.setPreferredSize(new java.awt.Dimension(520, 30));
        paneHideCategories.add(hideCategories);

        jPanel11.add(paneHideCategories);

        paneHideSubCategories.setPreferredSize(new java.awt.Dimension(1000, 40));
        paneHideSubCategories.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        hideSubCategories.setText("Cacher les noms des sous categories dans la borne");
        hideSubCategories.setPreferredSize(new java.awt.Dimension(520, 30));
        paneHideSubCategories.add(hideSubCategories);

        jPanel11.add(paneHideSubCategories);

        paneHideProduct.setPreferredSize(new java.awt.Dimension(1000, 40));
        paneHideProduct.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        hideProducts.setText("Cacher les noms des produits dans la borne");
        hideProducts.setPreferredSize(new java.awt.Dimension(520, 30));
        paneHideProduct.add(hideProducts);

        jPanel11.add(paneHideProduct);

        paneHideMessageTypeOrder.setPreferredSize(new java.awt.Dimension(1000, 40));
        paneHideMessageTypeOrder.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        hideMessageTypeOrder.setText("Cacher le message type commande");
        hideMessageTypeOrder.setPreferredSize(new java.awt.Dimension(520, 30));
        paneHideMessageTypeOrder.add(hideMessageTypeOrder);

        jPanel11.add(paneHideMessageTypeOrder);

        paneFondBlocPrice.setPreferredSize(new java.awt.Dimension(1000, 40));
        paneFondBlocPrice.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        fondBlocPrice.setText("Cacher le fond de bloc prix");
        fondBlocPrice.setPreferredSize(new java.awt.Dimension(520, 30));
        fondBlocPrice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fondBlocPriceActionPerformed(evt);
            }
        });
        paneFondBlocPrice.add(fondBlocPrice);

        jPanel11.add(paneFondBlocPrice);

        panePositionprice.setPreferredSize(new java.awt.Dimension(1000, 40));
        panePositionprice.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel12.setText("Position prix de produit");
        jLabel12.setPreferredSize(new java.awt.Dimension(200, 14));
        panePositionprice.add(jLabel12);

        positionPrice.setPreferredSize(new java.awt.Dimension(200, 30));
        positionPrice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                positionPriceActionPerformed(evt);
            }
        });
        panePositionprice.add(positionPrice);

        jPanel11.add(panePositionprice);

        panePositionIngredient.setPreferredSize(new java.awt.Dimension(1000, 40));
        panePositionIngredient.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        positionIngredients.setText("mettre les ingredients avant les options");
        positionIngredients.setPreferredSize(new java.awt.Dimension(520, 30));
        panePositionIngredient.add(positionIngredients);

        jPanel11.add(panePositionIngredient);

        paneHideBouttonFooter.setPreferredSize(new java.awt.Dimension(1000, 40));
        paneHideBouttonFooter.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        hideButtonFooter.setText("Cacher le boutton en bas de page home");
        hideButtonFooter.setPreferredSize(new java.awt.Dimension(520, 30));
        paneHideBouttonFooter.add(hideButtonFooter);

        jPanel11.add(paneHideBouttonFooter);

        jPanelSyncBorne.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelSyncBorne.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        remoteSync.setText("Synchronisation à distance");
        remoteSync.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelSyncBorne.add(remoteSync);

        jPanel11.add(jPanelSyncBorne);

        jPanelTypeBorne.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelTypeBorne.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel6.setText("Type Borne");
        jLabel6.setPreferredSize(new java.awt.Dimension(200, 14));
        jPanelTypeBorne.add(jLabel6);

        // These two item texts are the only values that loadProperties and saveProperties exchange
        // for "type.borne".
        jTypeBorne.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "vertical", "horizontal" }));
        jTypeBorne.setPreferredSize(new java.awt.Dimension(200, 30));
        jTypeBorne.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTypeBorneActionPerformed(evt);
            }
        });
        jPanelTypeBorne.add(jTypeBorne);

        jPanel11.add(jPanelTypeBorne);

        jPanelBorneLatelBar.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelBorneLatelBar.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        borne_lateral_bar.setText("Barre latérale ");
        borne_lateral_bar.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelBorneLatelBar.add(borne_lateral_bar);

        jPanel11.add(jPanelBorneLatelBar);

        jPanelResizeImage.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelResizeImage.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel13.setText("Resize image par fixer");
        jLabel13.setPreferredSize(new java.awt.Dimension(200, 14));
        jPanelResizeImage.add(jLabel13);

        // Item texts stored as-is under "dimension.fixed"; "largeur" is the default when loading.
        dimension_fixed.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "largeur", "longueur" }));
        dimension_fixed.setPreferredSize(new java.awt.Dimension(200, 30));
        dimension_fixed.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dimension_fixedActionPerformed(evt);
            }
        });
        jPanelResizeImage.add(dimension_fixed);

        jPanel11.add(jPanelResizeImage);

        jPanelPrintedCode.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelPrintedCode.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel14.setText("Imprimer la commande avec ");
        jLabel14.setPreferredSize(new java.awt.Dimension(200, 14));
        jPanelPrintedCode.add(jLabel14);

        // Item texts stored under "printed.code".
        type_code_printed.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "QRCode", "Code barre" }));
        type_code_printed.setPreferredSize(new java.awt.Dimension(200, 30));
        type_code_printed.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                type_code_printedActionPerformed(evt);
            }
        });
        jPanelPrintedCode.add(type_code_printed);

        jPanel11.add(jPanelPrintedCode);

        jPanelPrintDescription.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelPrintDescription.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        print_description.setText("Imprimer la description des produits");
        print_description.setPreferredSize(new java.awt.Dimension(300, 30));
        jPanelPrintDescription.add(print_description);

        jPanel11.add(jPanelPrintDescription);

        jPaneShowDescription.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPaneShowDescription.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        show_description.setText("Afficher la description des produits dans la borne");
        show_description.setPreferredSize(new java.awt.Dimension(400, 30));
        jPaneShowDescription.add(show_description);

        jPanel11.add(jPaneShowDescription);

        jPanelHideBackGroundProducts.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelHideBackGroundProducts.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        hide_backround_products.setText("Cacher Fond des produits");
        hide_backround_products.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelHideBackGroundProducts.add(hide_backround_products);

        jPanel11.add(jPanelHideBackGroundProducts);

        jPanelLockBorne.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelLockBorne.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        lock_borne.setText("Auto fermeture de la borne");
        lock_borne.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelLockBorne.add(lock_borne);

        jPanel11.add(jPanelLockBorne);

        jPanelHideIngredients.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelHideIngredients.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        hide_ingredients.setText("Cacher les ingredients");
        hide_ingredients.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelHideIngredients.add(hide_ingredients);

        jPanel11.add(jPanelHideIngredients);

        jPanelHideSubProductIngredients.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelHideSubProductIngredients.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        hide_sub_product_ingredients.setText("Cacher les ingredients des sous produits");
        hide_sub_product_ingredients.setPreferredSize(new java.awt.Dimension(300, 30));
        jPanelHideSubProductIngredients.add(hide_sub_product_ingredients);

        jPanel11.add(jPanelHideSubProductIngredients);

        jPanelOnlyTakeAway.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelOnlyTakeAway.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        only_take_away.setText("Vente uniquement À Emporter");
        only_take_away.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelOnlyTakeAway.add(only_take_away);

        jPanel11.add(jPanelOnlyTakeAway);

        jPanelHideBackgroundCagnotte.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelHideBackgroundCagnotte.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        hide_background_cagnotte.setLabel("Cacher le fond cagnotte");
        hide_background_cagnotte.setPreferredSize(new java.awt.Dimension(250, 30));
        jPanelHideBackgroundCagnotte.add(hide_background_cagnotte);

        jPanel11.add(jPanelHideBackgroundCagnotte);

        jPanelPromoBasket.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelPromoBasket.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        promo_basket.setText("Promotion de panier");
        promo_basket.setPreferredSize(new java.awt.Dimension(200, 30));
        // Toggling the box shows or hides the two promotion detail rows through
        // promo_basketActionPerformed.
        promo_basket.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                promo_basketActionPerformed(evt);
            }
        });
        jPanelPromoBasket.add(promo_basket);

        // The first detail row sits inside the promotion row itself. The second row, which holds
        // the product combo and promotion price, is a separate row of jPanel11.
        jPanelInfoPromoBasket1.setPreferredSize(new java.awt.Dimension(750, 35));
        jPanelInfoPromoBasket1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        labelMinPriceOrder.setText("le prix minimum de la commande");
        labelMinPriceOrder.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelInfoPromoBasket1.add(labelMinPriceOrder);

        minPriceOrder.setPreferredSize(new java.awt.Dimension(150, 30));
        jPanelInfoPromoBasket1.add(minPriceOrder);

        jPanelPromoBasket.add(jPanelInfoPromoBasket1);

        jPanel11.add(jPanelPromoBasket);

        jPanelInfoPromoBasket2.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelInfoPromoBasket2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        labelProductPromo.setText("le prix minimum de la commande");
        labelProductPromo.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelInfoPromoBasket2.add(labelProductPromo);

        listProducts.setPreferredSize(new java.awt.Dimension(150, 30));
        // Every action event on the product combo, whether from the user or from code, goes to
        // listProductsActionPerformed, which records product_chosen.
        listProducts.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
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
        jPanelColorItemsLabel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel1.setText("Couleur catalog(categories & produits)");
        jLabel1.setPreferredSize(new java.awt.Dimension(600, 30));
        jPanelColorItemsLabel.add(jLabel1);

        jPanel11.add(jPanelColorItemsLabel);

        jPanelColorItems.setPreferredSize(new java.awt.Dimension(700, 35));
        jPanelColorItems.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jBGColorItems.setText("Couleur Arriere Plan");
        jBGColorItems.setPreferredSize(new java.awt.Dimension(200, 28));
        jBGColorItems.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBGColorItemsActionPerformed(evt);
            }
        });
        jPanelColorItems.add(jBGColorItems);

        jTextColorItems.setText("Couleur Texte");
        jTextColorItems.setPreferredSize(new java.awt.Dimension(200, 28));
        jTextColorItems.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextColorItemsActionPerformed(evt);
            }
        });
        jPanelColorItems.add(jTextColorItems);

        jPanel11.add(jPanelColorItems);

        jPanelColorBorneLabel.setPreferredSize(new java.awt.Dimension(700, 35));
        jPanelColorBorneLabel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel2.setText("Couleur Borne");
        jLabel2.setPreferredSize(new java.awt.Dimension(600, 30));
        jPanelColorBorneLabel.add(jLabel2);

        jPanel11.add(jPanelColorBorneLabel);

        jPanelColorBorne.setPreferredSize(new java.awt.Dimension(700, 35));
        jPanelColorBorne.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jColor.setText("Color borne");
        jColor.setPreferredSize(new java.awt.Dimension(200, 28));
        jColor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jColorActionPerformed(evt);
            }
        });
        jPanelColorBorne.add(jColor);

        jColorLight.setText("Color borne 2");
        jColorLight.setPreferredSize(new java.awt.Dimension(200, 28));
        jColorLight.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jColorLightActionPerformed(evt);
            }
        });
        jPanelColorBorne.add(jColorLight);

        jColorFond.setText("Color Text");
        jColorFond.setPreferredSize(new java.awt.Dimension(200, 28));
        jColorFond.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jColorFondActionPerformed(evt);
            }
        });
        jPanelColorBorne.add(jColorFond);

        jPanel11.add(jPanelColorBorne);

        jPanelColorTextPrice.setPreferredSize(new java.awt.Dimension(700, 35));
        jPanelColorTextPrice.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel26.setText("Couleur text prix");
        jLabel26.setPreferredSize(new java.awt.Dimension(200, 28));
        jPanelColorTextPrice.add(jLabel26);

        jTextColorPrice.setPreferredSize(new java.awt.Dimension(200, 28));
        jTextColorPrice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextColorPriceActionPerformed(evt);
            }
        });
        jPanelColorTextPrice.add(jTextColorPrice);

        jPanel11.add(jPanelColorTextPrice);

        jPanelColorTextBasket.setPreferredSize(new java.awt.Dimension(700, 35));
        jPanelColorTextBasket.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel3.setText("Couleur text panier");
        jLabel3.setPreferredSize(new java.awt.Dimension(200, 28));
        jPanelColorTextBasket.add(jLabel3);

        jTextColorBasket.setPreferredSize(new java.awt.Dimension(200, 28));
        jTextColorBasket.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextColorBasketActionPerformed(evt);
            }
        });
        jPanelColorTextBasket.add(jTextColorBasket);

        jPanel11.add(jPanelColorTextBasket);

        jPanelColorTypeOrder.setPreferredSize(new java.awt.Dimension(700, 35));
        jPanelColorTypeOrder.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel4.setText("Couleur text type commande");
        jLabel4.setPreferredSize(new java.awt.Dimension(200, 28));
        jPanelColorTypeOrder.add(jLabel4);

        jTextColorTypeOrder.setPreferredSize(new java.awt.Dimension(200, 28));
        jTextColorTypeOrder.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextColorTypeOrderActionPerformed(evt);
            }
        });
        jPanelColorTypeOrder.add(jTextColorTypeOrder);

        jPanel11.add(jPanelColorTypeOrder);

        jPanelColorNameCatgory1.setPreferredSize(new java.awt.Dimension(700, 35));
        jPanelColorNameCatgory1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel27.setText("Couleur text  categorie");
        jLabel27.setPreferredSize(new java.awt.Dimension(200, 28));
        jPanelColorNameCatgory1.add(jLabel27);

        jTextColorTextCategory.setPreferredSize(new java.awt.Dimension(200, 28));
        jTextColorTextCategory.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextColorTextCategoryActionPerformed(evt);
            }
        });
        jPanelColorNameCatgory1.add(jTextColorTextCategory);

        jPanel11.add(jPanelColorNameCatgory1);

        jPanelColorNameCatgory.setPreferredSize(new java.awt.Dimension(700, 35));
        jPanelColorNameCatgory.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel5.setText("Couleur  nom categorie(horizontal)");
        jLabel5.setPreferredSize(new java.awt.Dimension(200, 28));
        jPanelColorNameCatgory.add(jLabel5);

        jTextColorNameCategory.setPreferredSize(new java.awt.Dimension(200, 28));
        jTextColorNameCategory.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextColorNameCategoryActionPerformed(evt);
            }
        });
        jPanelColorNameCatgory.add(jTextColorNameCategory);

        jPanel11.add(jPanelColorNameCatgory);

        jPanelFontCategories.setPreferredSize(new java.awt.Dimension(700, 40));
        jPanelFontCategories.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel21.setText("Font categories");
        jLabel21.setPreferredSize(new java.awt.Dimension(200, 14));
        jPanelFontCategories.add(jLabel21);

        listFontsCategories.setPreferredSize(new java.awt.Dimension(200, 30));
        listFontsCategories.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                listFontsCategoriesActionPerformed(evt);
            }
        });
        jPanelFontCategories.add(listFontsCategories);

        jPanel11.add(jPanelFontCategories);

        jPanelFontProducts.setPreferredSize(new java.awt.Dimension(700, 40));
        jPanelFontProducts.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel22.setText("Font produits");
        jLabel22.setPreferredSize(new java.awt.Dimension(200, 14));
        jPanelFontProducts.add(jLabel22);

        listFontsProducts.setPreferredSize(new java.awt.Dimension(200, 30));
        listFontsProducts.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                listFontsProductsActionPerformed(evt);
            }
        });
        jPanelFontProducts.add(listFontsProducts);

        jPanel11.add(jPanelFontProducts);

        jPanelFontOptions.setPreferredSize(new java.awt.Dimension(700, 40));
        jPanelFontOptions.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel20.setText("Font options");
        jLabel20.setPreferredSize(new java.awt.Dimension(200, 14));
        jPanelFontOptions.add(jLabel20);

        listFontsOptions.setPreferredSize(new java.awt.Dimension(200, 30));
        listFontsOptions.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                listFontsOptionsActionPerformed(evt);
            }
        });
        jPanelFontOptions.add(listFontsOptions);

        jPanel11.add(jPanelFontOptions);

        jPanelTypeHome.setPreferredSize(new java.awt.Dimension(700, 40));
        jPanelTypeHome.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel11.setText("Page home");
        jLabel11.setPreferredSize(new java.awt.Dimension(200, 14));
        jPanelTypeHome.add(jLabel11);

        // The capitalised texts "Image" and "Video" are what loadProperties matches after
        // uppercasing the stored first letter.
        media_home.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Image", "Video" }));
        media_home.setPreferredSize(new java.awt.Dimension(200, 30));
        media_home.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                media_homeActionPerformed(evt);
            }
        });
        jPanelTypeHome.add(media_home);

        jPanel11.add(jPanelTypeHome);

        jPanelVideo.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelVideo.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        btnVideo.setText("Ajouter Video");
        btnVideo.setPreferredSize(new java.awt.Dimension(150, 30));
        btnVideo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVideoActionPerformed(evt);
            }
        });
        jPanelVideo.add(btnVideo);

        jPanel11.add(jPanelVideo);

        jPanelColorFlecheProducts.setPreferredSize(new java.awt.Dimension(700, 40));
        jPanelColorFlecheProducts.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabelColorFlecheProducts.setText("Couleur des fleches produits");
        jLabelColorFlecheProducts.setPreferredSize(new java.awt.Dimension(200, 14));
        jPanelColorFlecheProducts.add(jLabelColorFlecheProducts);

        // Stored as-is under "color.fleche.products".
        color_fleche_products.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Noir", "Blanc" }));
        color_fleche_products.setPreferredSize(new java.awt.Dimension(200, 30));
        color_fleche_products.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                color_fleche_productsActionPerformed(evt);
            }
        });
        jPanelColorFlecheProducts.add(color_fleche_products);

        jPanel11.add(jPanelColorFlecheProducts);

        jPanelImageHome.setPreferredSize(new java.awt.Dimension(900, 100));
        jPanelImageHome.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel9.setText("home borne");
        jLabel9.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelImageHome.add(jLabel9);

        // These scroll panes have their views replaced by the rebuilt flow panels when the photo
        // lists load.
        jScrollPhotosBorne.setPreferredSize(new java.awt.Dimension(590, 95));
        jPanelImageHome.add(jScrollPhotosBorne);

        jPanel11.add(jPanelImageHome);

        jPanel12.setPreferredSize(new java.awt.Dimension(900, 100));
        jPanel12.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel8.setText("image de publicité");
        jLabel8.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel12.add(jLabel8);

        jScrollPhotoPub.setPreferredSize(new java.awt.Dimension(590, 95));
        jPanel12.add(jScrollPhotoPub);

        jPanel11.add(jPanel12);

        jPanel14.setPreferredSize(new java.awt.Dimension(900, 160));
        jPanel14.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jPanel3.setPreferredSize(new java.awt.Dimension(210, 160));

        jLabel10.setText("Logo borne");
        jLabel10.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel3.add(jLabel10);

        jPanel14.add(jPanel3);

        // jPanelImage holds either the add-button panel or the preview panel in its CENTER slot.
        // BorderLayout keeps only the last component added there, so jPanelExistImage is the one
        // in place after construction. loadImage and loadPanelAdd swap between them with removeAll
        // and add.
        jPanelImage.setPreferredSize(new java.awt.Dimension(400, 150));
        jPanelImage.setLayout(new java.awt.BorderLayout());

        jPanelAddImage.setLayout(new java.awt.BorderLayout());

        jPanel15.setPreferredSize(new java.awt.Dimension(250, 50));

        javax.swing.GroupLayout jPanel15Layout = new javax.swing.GroupLayout(jPanel15);
        jPanel15.setLayout(jPanel15Layout);
        jPanel15Layout.setHorizontalGroup(
            jPanel15Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel15Layout.setVerticalGroup(
            jPanel15Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 50, Short.MAX_VALUE)
        );

        jPanelAddImage.add(jPanel15, java.awt.BorderLayout.PAGE_START);

        // Shown when no logo is stored; it calls the same addImage as the update button.
        btnAddImage.setBackground(new java.awt.Color(82, 179, 217));
        btnAddImage.setText("Ajouter Image");
        btnAddImage.setBorderPainted(false);
        btnAddImage.setFocusPainted(false);
        btnAddImage.setPreferredSize(new java.awt.Dimension(250, 40));
        btnAddImage.setRequestFocusEnabled(false);
        btnAddImage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddImageActionPerformed(evt);
            }
        });
        jPanelAddImage.add(btnAddImage, java.awt.BorderLayout.CENTER);

        jPanel16.setPreferredSize(new java.awt.Dimension(250, 50));

        javax.swing.GroupLayout jPanel16Layout = new javax.swing.GroupLayout(jPanel16);
        jPanel16.setLayout(jPanel16Layout);
        jPanel16Layout.setHorizontalGroup(
            jPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel16Layout.setVerticalGroup(
            jPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 50, Short.MAX_VALUE)
        );

        jPanelAddImage.add(jPanel16, java.awt.BorderLayout.PAGE_END);

        jPanelImage.add(jPanelAddImage, java.awt.BorderLayout.CENTER);

        jPanelExistImage.setLayout(new java.awt.BorderLayout());
        jPanelExistImage.add(jLabelImage, java.awt.BorderLayout.CENTER);

        // Placed under the logo preview; it replaces the stored logo through addImage.
        btnUpdateImage.setBackground(new java.awt.Color(129, 207, 224));
        btnUpdateImage.setText("Modifier Logo");
        btnUpdateImage.setBorderPainted(false);
        btnUpdateImage.setFocusPainted(false);
        btnUpdateImage.setPreferredSize(new java.awt.Dimension(73, 40));
        btnUpdateImage.setRequestFocusEnabled(false);
        btnUpdateImage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnUpdateImageActionPerformed(evt);
            }
        });
        jPanelExistImage.add(btnUpdateImage, java.awt.BorderLayout.PAGE_END);

        jPanelImage.add(jPanelExistImage, java.awt.BorderLayout.CENTER);

        jPanel14.add(jPanelImage);

        jPanel11.add(jPanel14);

        jPanelHeaderBorne.setPreferredSize(new java.awt.Dimension(900, 160));
        jPanelHeaderBorne.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jPanel7.setPreferredSize(new java.awt.Dimension(210, 160));

        jLabel19.setText("Image Header Borne");
        jLabel19.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel7.add(jLabel19);

        jPanelHeaderBorne.add(jPanel7);

        jPanelImageHeaderBorne.setPreferredSize(new java.awt.Dimension(400, 150));
        jPanelImageHeaderBorne.setLayout(new java.awt.BorderLayout());
        jPanelImageHeaderBorne.add(jLabelImageHeaderBorne, java.awt.BorderLayout.CENTER);

        btnAddImageHeaderBorne.setBackground(new java.awt.Color(129, 207, 224));
        btnAddImageHeaderBorne.setText("Choisir une image");
        btnAddImageHeaderBorne.setBorderPainted(false);
        btnAddImageHeaderBorne.setFocusPainted(false);
        btnAddImageHeaderBorne.setPreferredSize(new java.awt.Dimension(73, 40));
        btnAddImageHeaderBorne.setRequestFocusEnabled(false);
        btnAddImageHeaderBorne.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddImageHeaderBorneActionPerformed(evt);
            }
        });
        jPanelImageHeaderBorne.add(btnAddImageHeaderBorne, java.awt.BorderLayout.PAGE_END);

        jPanelHeaderBorne.add(jPanelImageHeaderBorne);

        jPanel11.add(jPanelHeaderBorne);

        jPanelPrintedCode1.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelPrintedCode1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel15.setText("Imprimer la commande avec ");
        jLabel15.setPreferredSize(new java.awt.Dimension(200, 14));
        jPanelPrintedCode1.add(jLabel15);

        type_code_printed1.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "QRCode", "Code barre" }));
        type_code_printed1.setPreferredSize(new java.awt.Dimension(200, 30));
        type_code_printed1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                type_code_printed1ActionPerformed(evt);
            }
        });
        jPanelPrintedCode1.add(type_code_printed1);

        jPanel11.add(jPanelPrintedCode1);

        jPanelBackGroundCatalog.setPreferredSize(new java.awt.Dimension(900, 160));
        jPanelBackGroundCatalog.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jPanel8.setPreferredSize(new java.awt.Dimension(210, 160));

        jLabel23.setText("Arriere plan du catalog");
        jLabel23.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel8.add(jLabel23);

        jPanelBackGroundCatalog.add(jPanel8);

        jPanelImage4.setPreferredSize(new java.awt.Dimension(400, 150));
        jPanelImage4.setLayout(new java.awt.BorderLayout());

        jPanelExistImage2.setLayout(new java.awt.BorderLayout());
        jPanelExistImage2.add(jLabelBackGroundCatalog, java.awt.BorderLayout.CENTER);

        // Each image slot from here on pairs a preview label with a chooser button at PAGE_END.
        // The label gets its icon from the matching load method.
        btnUpdateBackgroundCatalog.setBackground(new java.awt.Color(129, 207, 224));
        btnUpdateBackgroundCatalog.setText("Choisir une image");
        btnUpdateBackgroundCatalog.setBorderPainted(false);
        btnUpdateBackgroundCatalog.setFocusPainted(false);
        btnUpdateBackgroundCatalog.setPreferredSize(new java.awt.Dimension(73, 40));
        btnUpdateBackgroundCatalog.setRequestFocusEnabled(false);
        btnUpdateBackgroundCatalog.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnUpdateBackgroundCatalogActionPerformed(evt);
            }
        });
        jPanelExistImage2.add(btnUpdateBackgroundCatalog, java.awt.BorderLayout.PAGE_END);

        jPanelImage4.add(jPanelExistImage2, java.awt.BorderLayout.CENTER);

        jPanelBackGroundCatalog.add(jPanelImage4);

        jPanel11.add(jPanelBackGroundCatalog);

        jPanelBackGroundTypeOrder.setPreferredSize(new java.awt.Dimension(900, 160));
        jPanelBackGroundTypeOrder.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jPanel4.setPreferredSize(new java.awt.Dimension(210, 160));

        jLabel16.setText("Arriere plan type comande");
        jLabel16.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel4.add(jLabel16);

        jPanelBackGroundTypeOrder.add(jPanel4);

        jPanelImage1.setPreferredSize(new java.awt.Dimension(400, 150));
        jPanelImage1.setLayout(new java.awt.BorderLayout());

        jPanelExistImage1.setLayout(new java.awt.BorderLayout());
        jPanelExistImage1.add(jLabelBackGroundType, java.awt.BorderLayout.CENTER);

        btnUpdateImage1.setBackground(new java.awt.Color(129, 207, 224));
        btnUpdateImage1.setText("Choisir une image");
        btnUpdateImage1.setBorderPainted(false);
        btnUpdateImage1.setFocusPainted(false);
        btnUpdateImage1.setPreferredSize(new java.awt.Dimension(73, 40));
        btnUpdateImage1.setRequestFocusEnabled(false);
        btnUpdateImage1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnUpdateImage1ActionPerformed(evt);
            }
        });
        jPanelExistImage1.add(btnUpdateImage1, java.awt.BorderLayout.PAGE_END);

        jPanelImage1.add(jPanelExistImage1, java.awt.BorderLayout.CENTER);

        jPanelBackGroundTypeOrder.add(jPanelImage1);

        jPanel11.add(jPanelBackGroundTypeOrder);

        jPanelBackGroundSpOrder.setPreferredSize(new java.awt.Dimension(900, 160));
        jPanelBackGroundSpOrder.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jPanel6.setPreferredSize(new java.awt.Dimension(210, 160));

        jLabel18.setText("Image Sur Place");
        jLabel18.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel6.add(jLabel18);

        jPanelBackGroundSpOrder.add(jPanel6);

        jPanelImage3.setPreferredSize(new java.awt.Dimension(400, 150));
        jPanelImage3.setLayout(new java.awt.BorderLayout());
        jPanelImage3.add(jLabelImageAtSpot, java.awt.BorderLayout.CENTER);

        btnAddImageAtSpot.setBackground(new java.awt.Color(129, 207, 224));
        btnAddImageAtSpot.setText("Choisir une image");
        btnAddImageAtSpot.setBorderPainted(false);
        btnAddImageAtSpot.setFocusPainted(false);
        btnAddImageAtSpot.setPreferredSize(new java.awt.Dimension(73, 40));
        btnAddImageAtSpot.setRequestFocusEnabled(false);
        btnAddImageAtSpot.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddImageAtSpotActionPerformed(evt);
            }
        });
        jPanelImage3.add(btnAddImageAtSpot, java.awt.BorderLayout.PAGE_END);

        jPanelBackGroundSpOrder.add(jPanelImage3);

        jPanel11.add(jPanelBackGroundSpOrder);

        jPanelBackGroundEmpOrder.setPreferredSize(new java.awt.Dimension(900, 160));
        jPanelBackGroundEmpOrder.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jPanel5.setPreferredSize(new java.awt.Dimension(210, 160));

        jLabel17.setText("Image Emporter");
        jLabel17.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel5.add(jLabel17);

        jPanelBackGroundEmpOrder.add(jPanel5);

        jPanelImage2.setPreferredSize(new java.awt.Dimension(400, 150));
        jPanelImage2.setLayout(new java.awt.BorderLayout());
        jPanelImage2.add(jLabelImageTakeAway, java.awt.BorderLayout.CENTER);

        btnAddImageTakeAway.setBackground(new java.awt.Color(129, 207, 224));
        btnAddImageTakeAway.setText("Choisir une image");
        btnAddImageTakeAway.setBorderPainted(false);
        btnAddImageTakeAway.setFocusPainted(false);
        btnAddImageTakeAway.setPreferredSize(new java.awt.Dimension(73, 40));
        btnAddImageTakeAway.setRequestFocusEnabled(false);
        btnAddImageTakeAway.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddImageTakeAwayActionPerformed(evt);
            }
        });
        jPanelImage2.add(btnAddImageTakeAway, java.awt.BorderLayout.PAGE_END);

        jPanelBackGroundEmpOrder.add(jPanelImage2);

        jPanel11.add(jPanelBackGroundEmpOrder);

        panelBGImagesTypes.setPreferredSize(new java.awt.Dimension(1000, 40));
        panelBGImagesTypes.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        bgImagesTypes.setText("arriere plan des images types commande transparente");
        bgImagesTypes.setPreferredSize(new java.awt.Dimension(520, 30));
        panelBGImagesTypes.add(bgImagesTypes);

        jPanel11.add(panelBGImagesTypes);

        jPanelBackGroundSummaryOrder.setPreferredSize(new java.awt.Dimension(900, 160));
        jPanelBackGroundSummaryOrder.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jPanel9.setPreferredSize(new java.awt.Dimension(210, 160));

        jLabel24.setText("Arriere plan de panier");
        jLabel24.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel9.add(jLabel24);

        jPanelBackGroundSummaryOrder.add(jPanel9);

        jPanelImage5.setPreferredSize(new java.awt.Dimension(400, 150));
        jPanelImage5.setLayout(new java.awt.BorderLayout());

        jPanelExistImage3.setLayout(new java.awt.BorderLayout());
        jPanelExistImage3.add(jLabelBackGroundSummary, java.awt.BorderLayout.CENTER);

        btnUpdateBackgroundSummary.setBackground(new java.awt.Color(129, 207, 224));
        btnUpdateBackgroundSummary.setText("Choisir une image");
        btnUpdateBackgroundSummary.setBorderPainted(false);
        btnUpdateBackgroundSummary.setFocusPainted(false);
        btnUpdateBackgroundSummary.setPreferredSize(new java.awt.Dimension(73, 40));
        btnUpdateBackgroundSummary.setRequestFocusEnabled(false);
        btnUpdateBackgroundSummary.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnUpdateBackgroundSummaryActionPerformed(evt);
            }
        });
        jPanelExistImage3.add(btnUpdateBackgroundSummary, java.awt.BorderLayout.PAGE_END);

        jPanelImage5.add(jPanelExistImage3, java.awt.BorderLayout.CENTER);

        jPanelBackGroundSummaryOrder.add(jPanelImage5);

        jPanel11.add(jPanelBackGroundSummaryOrder);

        jPanelBackGroundSummaryPromo.setPreferredSize(new java.awt.Dimension(900, 160));
        jPanelBackGroundSummaryPromo.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jPanel10.setPreferredSize(new java.awt.Dimension(210, 160));

        jLabel25.setText("Arriere plan de panier promo");
        jLabel25.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel10.add(jLabel25);

        jPanelBackGroundSummaryPromo.add(jPanel10);

        jPanelImage6.setPreferredSize(new java.awt.Dimension(400, 150));
        jPanelImage6.setLayout(new java.awt.BorderLayout());

        jPanelExistImage4.setLayout(new java.awt.BorderLayout());
        jPanelExistImage4.add(jLabelBackGroundSummaryPromo, java.awt.BorderLayout.CENTER);

        btnUpdateBackgroundSummaryPromo.setBackground(new java.awt.Color(129, 207, 224));
        btnUpdateBackgroundSummaryPromo.setText("Choisir une image");
        btnUpdateBackgroundSummaryPromo.setBorderPainted(false);
        btnUpdateBackgroundSummaryPromo.setFocusPainted(false);
        btnUpdateBackgroundSummaryPromo.setPreferredSize(new java.awt.Dimension(73, 40));
        btnUpdateBackgroundSummaryPromo.setRequestFocusEnabled(false);
        btnUpdateBackgroundSummaryPromo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnUpdateBackgroundSummaryPromoActionPerformed(evt);
            }
        });
        jPanelExistImage4.add(btnUpdateBackgroundSummaryPromo, java.awt.BorderLayout.PAGE_END);

        jPanelImage6.add(jPanelExistImage4, java.awt.BorderLayout.CENTER);

        jPanelBackGroundSummaryPromo.add(jPanelImage6);

        jPanel11.add(jPanelBackGroundSummaryPromo);

        jPanelBackGroundValidOrder.setPreferredSize(new java.awt.Dimension(900, 160));
        jPanelBackGroundValidOrder.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jPanel13.setPreferredSize(new java.awt.Dimension(210, 160));

        jLabel28.setText("Image de validation commande");
        jLabel28.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel13.add(jLabel28);

        jPanelBackGroundValidOrder.add(jPanel13);

        jPanelImage7.setPreferredSize(new java.awt.Dimension(400, 150));
        jPanelImage7.setLayout(new java.awt.BorderLayout());

        jPanelExistImage5.setLayout(new java.awt.BorderLayout());
        jPanelExistImage5.add(jLabelBackGroundValidOrder, java.awt.BorderLayout.CENTER);

        btnUpdateBackgroundValidOrder.setBackground(new java.awt.Color(129, 207, 224));
        btnUpdateBackgroundValidOrder.setText("Choisir une image");
        btnUpdateBackgroundValidOrder.setBorderPainted(false);
        btnUpdateBackgroundValidOrder.setFocusPainted(false);
        btnUpdateBackgroundValidOrder.setPreferredSize(new java.awt.Dimension(73, 40));
        btnUpdateBackgroundValidOrder.setRequestFocusEnabled(false);
        btnUpdateBackgroundValidOrder.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnUpdateBackgroundValidOrderActionPerformed(evt);
            }
        });
        jPanelExistImage5.add(btnUpdateBackgroundValidOrder, java.awt.BorderLayout.PAGE_END);

        jPanelImage7.add(jPanelExistImage5, java.awt.BorderLayout.CENTER);

        jPanelBackGroundValidOrder.add(jPanelImage7);

        jPanel11.add(jPanelBackGroundValidOrder);

        jPanelImageLoyalty.setPreferredSize(new java.awt.Dimension(900, 160));
        jPanelImageLoyalty.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jPanel17.setPreferredSize(new java.awt.Dimension(210, 160));

        labelTextImageLoyalty.setText("Image de la Carte de fidélité");
        labelTextImageLoyalty.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel17.add(labelTextImageLoyalty);

        jPanelImageLoyalty.add(jPanel17);

        jPanelImage8.setPreferredSize(new java.awt.Dimension(400, 150));
        jPanelImage8.setLayout(new java.awt.BorderLayout());

        jPanelExistImage6.setLayout(new java.awt.BorderLayout());
        jPanelExistImage6.add(jLabelImageLoyalty, java.awt.BorderLayout.CENTER);

        btnUpdateImageLoyalty.setBackground(new java.awt.Color(129, 207, 224));
        btnUpdateImageLoyalty.setText("Choisir une image");
        btnUpdateImageLoyalty.setBorderPainted(false);
        btnUpdateImageLoyalty.setFocusPainted(false);
        btnUpdateImageLoyalty.setPreferredSize(new java.awt.Dimension(73, 40));
        btnUpdateImageLoyalty.setRequestFocusEnabled(false);
        btnUpdateImageLoyalty.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnUpdateImageLoyaltyActionPerformed(evt);
            }
        });
        jPanelExistImage6.add(btnUpdateImageLoyalty, java.awt.BorderLayout.PAGE_END);

        jPanelImage8.add(jPanelExistImage6, java.awt.BorderLayout.CENTER);

        jPanelImageLoyalty.add(jPanelImage8);

        jPanel11.add(jPanelImageLoyalty);

        // jPanel11 is the scrolled content, and the scroll pane fills this panel.
        jScrollPane2.setViewportView(jPanel11);

        add(jScrollPane2, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The add and update buttons both copy the chosen file to "logo_borne.<ext>" and refresh the
     * preview.
     */
    private void btnAddImageActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAddImageActionPerformed
      addImage("logo_borne");
        
    }//GEN-LAST:event_btnAddImageActionPerformed

    private void btnUpdateImageActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnUpdateImageActionPerformed
       
        addImage("logo_borne");
    }//GEN-LAST:event_btnUpdateImageActionPerformed


    /**
     * The lateral-bar row is shown only for "vertical". A null or "horizontal" selection hides it.
     * loadProperties triggers this handler when it selects the stored type.
     */
    private void jTypeBorneActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTypeBorneActionPerformed
        String typeBorne = (String) jTypeBorne.getSelectedItem();
        if (typeBorne != null && typeBorne.equals("vertical") ) {
            jPanelBorneLatelBar.setVisible(true);
        }else{
           jPanelBorneLatelBar.setVisible(false); 
		}
    }//GEN-LAST:event_jTypeBorneActionPerformed

    /**
     * Seeds the chooser with the current colour. " 12, 34,56" is trimmed and parsed to
     * Color(12,34,56). An empty value starts from the fixed default shown. Fewer than three parts
     * throw ArrayIndexOutOfBoundsException, text that is not numeric throws NumberFormatException,
     * and a part outside 0 to 255 makes Color throw. Cancelling returns null and keeps the old
     * string, but the swatch is repainted either way. The other colour handlers follow the same
     * steps for their own field.
     */
    private void jColorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jColorActionPerformed
       Color oldColor;
        if (colorBorne != null && !colorBorne.isEmpty()) {
            String[] tabColor = colorBorne.split(",");
             oldColor = new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
            
        } else {
            oldColor = new Color(137,196,244);
        }
        Color newColor = JColorChooser.showDialog(this, "Choisir la couleur de la borne", oldColor);
        if (newColor != null) {
             // Rebuilt with no spaces, for example "255,0,128"; this is the form saveProperties
             // stores.
             colorBorne = newColor.getRed() + "," + newColor.getGreen() + "," +newColor.getBlue();
        }

        changeColorBorne();
    }//GEN-LAST:event_jColorActionPerformed

    /**
     * Same steps as jColorActionPerformed, applied to color_lightBorne and its swatch.
     */
    private void jColorLightActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jColorLightActionPerformed
         Color oldColor;
        if (color_lightBorne != null && !color_lightBorne.isEmpty()) {
            String[] tabColor = color_lightBorne.split(",");
             oldColor = new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
            
        } else {
            oldColor = new Color(137,196,244);
        }
        Color newColor = JColorChooser.showDialog(this, "Choisir la couleur de la borne", oldColor);
        if (newColor != null) {
             color_lightBorne = newColor.getRed() + "," + newColor.getGreen() + "," +newColor.getBlue();
        }

        changeColorLightBorne();
        
    }//GEN-LAST:event_jColorLightActionPerformed

    /**
     * "Image" shows the home photo strip and hides the video row; any other value, including null,
     * does the reverse.
     */
    private void media_homeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_media_homeActionPerformed
       String typeMedia = (String) media_home.getSelectedItem();
        if (typeMedia != null && typeMedia.equals("Image") ) {
            jPanelVideo.setVisible(false);
            jPanelImageHome.setVisible(true);
        }else{
           jPanelVideo.setVisible(true);
           jPanelImageHome.setVisible(false); 
		}
    }//GEN-LAST:event_media_homeActionPerformed

    /**
     * Opens the video chooser; the button text changes to "Modifier Video" once a copy succeeds.
     */
    private void btnVideoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVideoActionPerformed
       addVideo();
    }//GEN-LAST:event_btnVideoActionPerformed

    private void positionPriceActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_positionPriceActionPerformed
        
    }//GEN-LAST:event_positionPriceActionPerformed

    private void dimension_fixedActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_dimension_fixedActionPerformed
         
    }//GEN-LAST:event_dimension_fixedActionPerformed

    private void type_code_printedActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_type_code_printedActionPerformed
        
    }//GEN-LAST:event_type_code_printedActionPerformed

    /**
     * Same parse-choose-store steps for text_color_borne. Its empty swatch is black rather than
     * grey.
     */
    private void jColorFondActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jColorFondActionPerformed
        Color oldColor;
        if (text_color_borne != null && !text_color_borne.isEmpty()) {
            String[] tabColor = text_color_borne.split(",");
             oldColor = new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
            
        } else {
            oldColor = new Color(137,196,244);
        }
        Color newColor = JColorChooser.showDialog(this, "Choisir la fond couleur de la borne", oldColor);
        if (newColor != null) {
             text_color_borne = newColor.getRed() + "," + newColor.getGreen() + "," +newColor.getBlue();
        }

        changeFondCOlor();
    }//GEN-LAST:event_jColorFondActionPerformed

    /**
     * Same steps for the catalog background colour held in bGColorItem.
     */
    private void jBGColorItemsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBGColorItemsActionPerformed
       Color oldBGColorItems;
        if (bGColorItem != null && !bGColorItem.isEmpty()) {
            String[] tabColor = bGColorItem.split(",");
             oldBGColorItems = new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
            
        } else {
            oldBGColorItems = new Color(137,196,244);
        }
        Color newColor = JColorChooser.showDialog(this, "Choisir la couleur de l'arriere plan catalog", oldBGColorItems);
        if (newColor != null) {
             bGColorItem = newColor.getRed() + "," + newColor.getGreen() + "," +newColor.getBlue();
        }

       changeBGColorItem();
    }//GEN-LAST:event_jBGColorItemsActionPerformed

    /**
     * Same steps for textColorItems. loadProperties also uses this value as the fallback for
     * category text colour.
     */
    private void jTextColorItemsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTextColorItemsActionPerformed
       Color oldTextColorItems;
        if (textColorItems != null && !textColorItems.isEmpty()) {
            String[] tabColor = textColorItems.split(",");
             oldTextColorItems = new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
            
        } else {
            oldTextColorItems = new Color(137,196,244);
        }
        Color newColor = JColorChooser.showDialog(this, "Choisir la couleur text du catalog", oldTextColorItems);
        if (newColor != null) {
             textColorItems = newColor.getRed() + "," + newColor.getGreen() + "," +newColor.getBlue();
        }

        changeTextColorItem();
    }//GEN-LAST:event_jTextColorItemsActionPerformed

    private void type_code_printed1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_type_code_printed1ActionPerformed
        
    }//GEN-LAST:event_type_code_printed1ActionPerformed

    /**
     * Sets the order-type background under the name "background_type.<ext>".
     */
    private void btnUpdateImage1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnUpdateImage1ActionPerformed
        addBackGroundType();
    }//GEN-LAST:event_btnUpdateImage1ActionPerformed

    private void btnAddImageTakeAwayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAddImageTakeAwayActionPerformed
       addImageTakeAway();
    }//GEN-LAST:event_btnAddImageTakeAwayActionPerformed

    private void btnAddImageAtSpotActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAddImageAtSpotActionPerformed
        addImageAtSpot();
    }//GEN-LAST:event_btnAddImageAtSpotActionPerformed

    /**
     * Same steps for the basket text colour.
     */
    private void jTextColorBasketActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTextColorBasketActionPerformed
       Color oldColor;
        if (text_color_basket != null && !text_color_basket.isEmpty()) {
            String[] tabColor = text_color_basket.split(",");
             oldColor = new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
            
        } else {
            oldColor = new Color(137,196,244);
        }
        Color newColor = JColorChooser.showDialog(this, "Choisir la couleur de text panier", oldColor);
        if (newColor != null) {
             text_color_basket = newColor.getRed() + "," + newColor.getGreen() + "," +newColor.getBlue();
        }

        changeTextColorBasket();
    }//GEN-LAST:event_jTextColorBasketActionPerformed

    /**
     * Same steps for the order-type text colour.
     */
    private void jTextColorTypeOrderActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTextColorTypeOrderActionPerformed
        Color oldColor;
        if (color_type_order != null && !color_type_order.isEmpty()) {
            String[] tabColor = color_type_order.split(",");
             oldColor = new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
            
        } else {
            oldColor = new Color(137,196,244);
        }
        Color newColor = JColorChooser.showDialog(this, "Choisir la couleur de type commande", oldColor);
        if (newColor != null) {
             color_type_order = newColor.getRed() + "," + newColor.getGreen() + "," +newColor.getBlue();
        }

        changeColorTypeOrder();
    }//GEN-LAST:event_jTextColorTypeOrderActionPerformed

    /**
     * Copies the header image as "header_borne.<ext>" and refreshes its preview.
     */
    private void btnAddImageHeaderBorneActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAddImageHeaderBorneActionPerformed
        addImage("header_borne");
    }//GEN-LAST:event_btnAddImageHeaderBorneActionPerformed

    /**
     * Same steps for the category name colour.
     */
    private void jTextColorNameCategoryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTextColorNameCategoryActionPerformed
       Color oldColor;
        if (text_color_name_category!= null && !text_color_name_category.isEmpty()) {
            String[] tabColor = text_color_name_category.split(",");
             oldColor = new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
            
        } else {
            oldColor = new Color(137,196,244);
        }
        Color newColor = JColorChooser.showDialog(this, "Choisir la couleur de nom categorie", oldColor);
        if (newColor != null) {
             text_color_name_category = newColor.getRed() + "," + newColor.getGreen() + "," +newColor.getBlue();
        }

        changeColorNameCategory();
    }//GEN-LAST:event_jTextColorNameCategoryActionPerformed

    private void listFontsOptionsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_listFontsOptionsActionPerformed
    }//GEN-LAST:event_listFontsOptionsActionPerformed

    private void listFontsCategoriesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_listFontsCategoriesActionPerformed
    }//GEN-LAST:event_listFontsCategoriesActionPerformed

    private void listFontsProductsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_listFontsProductsActionPerformed
    }//GEN-LAST:event_listFontsProductsActionPerformed

    private void btnUpdateBackgroundCatalogActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnUpdateBackgroundCatalogActionPerformed
       addBackGroundCatalog();
    }//GEN-LAST:event_btnUpdateBackgroundCatalogActionPerformed

    private void btnUpdateBackgroundSummaryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnUpdateBackgroundSummaryActionPerformed
       addBackGroundSummaryOrder();
    }//GEN-LAST:event_btnUpdateBackgroundSummaryActionPerformed

    /**
     * Only a non-null selection replaces product_chosen, so clearing the combo keeps the earlier
     * choice. Action events also fire while loadProducts fills the combo and selects the promotion
     * product, so product_chosen follows those programmatic selections as well as user clicks.
     */
    private void listProductsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_listProductsActionPerformed
       if(listProducts.getSelectedItem()!= null){
            product_chosen = (ProductInfoExt) listProducts.getSelectedItem();
       }
    }//GEN-LAST:event_listProductsActionPerformed

    /**
     * Keeps both promotion detail rows visible only while the box is ticked.
     */
    private void promo_basketActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_promo_basketActionPerformed
       
        jPanelInfoPromoBasket1.setVisible(promo_basket.isSelected());
        jPanelInfoPromoBasket2.setVisible(promo_basket.isSelected());        
    }//GEN-LAST:event_promo_basketActionPerformed

    private void btnUpdateBackgroundSummaryPromoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnUpdateBackgroundSummaryPromoActionPerformed
       addBackGroundSummaryOrderPromo();
    }//GEN-LAST:event_btnUpdateBackgroundSummaryPromoActionPerformed

    /**
     * Same steps for text_color_price, painted on the price swatch.
     */
    private void jTextColorPriceActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTextColorPriceActionPerformed
       Color oldColor;
        if (text_color_price != null && !text_color_price.isEmpty()) {
            String[] tabColor = text_color_price.split(",");
             oldColor = new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
            
        } else {
            oldColor = new Color(137,196,244);
        }
        Color newColor = JColorChooser.showDialog(this, "Choisir la couleur de text panier", oldColor);
        if (newColor != null) {
             text_color_price = newColor.getRed() + "," + newColor.getGreen() + "," +newColor.getBlue();
        }

        changeTextColorPrice();
    }//GEN-LAST:event_jTextColorPriceActionPerformed

    private void btnUpdateBackgroundValidOrderActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnUpdateBackgroundValidOrderActionPerformed
       addBackGroundValidOrder();
    }//GEN-LAST:event_btnUpdateBackgroundValidOrderActionPerformed

    private void color_fleche_productsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_color_fleche_productsActionPerformed
       
    }//GEN-LAST:event_color_fleche_productsActionPerformed

    private void btnUpdateImageLoyaltyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnUpdateImageLoyaltyActionPerformed
        addImageLoyalty();
    }//GEN-LAST:event_btnUpdateImageLoyaltyActionPerformed

    private void fondBlocPriceActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fondBlocPriceActionPerformed
        
    }//GEN-LAST:event_fondBlocPriceActionPerformed

    /**
     * Same steps for textColorCategories.
     */
    private void jTextColorTextCategoryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTextColorTextCategoryActionPerformed
      Color oldColor;
        if (textColorCategories != null && !textColorCategories.isEmpty()) {
            String[] tabColor = textColorCategories.split(",");
             oldColor = new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
            
        } else {
            oldColor = new Color(137,196,244);
        }
        Color newColor = JColorChooser.showDialog(this, "Choisir la couleur de text categorie", oldColor);
        if (newColor != null) {
             textColorCategories = newColor.getRed() + "," + newColor.getGreen() + "," +newColor.getBlue();
        }

        changeColorTextCategory();
    }//GEN-LAST:event_jTextColorTextCategoryActionPerformed


/**
 * Shows the logo preview. It tries "<name>_256px.<ext>" first and uses the plain name only if no
 * File came back. An existing file is scaled to 400x110 and put on jLabelImage, and the slot is
 * switched to the preview panel. A missing file switches to the add-button panel instead. If the
 * file exists but cannot be decoded, the slot is left as it was.
 */
private void loadImage() throws IOException {
        String resized_path = null;
        if (logo_borne != null) {
            String name = logo_borne.replaceFirst("[.][^.]+$", "");
            String ext = logo_borne.substring(logo_borne.lastIndexOf(".") + 1);
            resized_path = name + SIZE_256px + "." + ext;
        }

        File image = null;
         if (resized_path != null) {
            image =  m_FilerUtils.getFileFullPath("images/logos/" + resized_path);
        }
         if (image == null && logo_borne != null) {
            image = m_FilerUtils.getFileFullPath("images/logos/" + logo_borne);
        }

        if (image != null && image.exists()) {
            Image img = ImageIO.read(image);

            if (img != null) {
                Image newImg = img.getScaledInstance(400, 110, Image.SCALE_SMOOTH);
                ImageIcon newImc = new ImageIcon(newImg);
                jLabelImage.setIcon(newImc);

                // removeAll then add replaces whichever panel was in the CENTER slot. Without
                // revalidate and repaint the swap would not show until the next layout pass.
                jPanelImage.removeAll();
                jPanelImage.add(jPanelExistImage, BorderLayout.CENTER);
                jPanelAddImage.setVisible(false);
                jPanelExistImage.setVisible(true);
                jPanelImage.revalidate();
                jPanelImage.repaint();
            }
            
        } else {
            loadPanelAdd();
        }
    }

    /**
     * Puts the add-button panel back in the logo slot. It is used when no logo name is stored or
     * the file is missing.
     */
    private void loadPanelAdd() {
        jPanelImage.removeAll();
        jPanelImage.add(jPanelAddImage, BorderLayout.CENTER);
        jPanelAddImage.setVisible(true);
        jPanelExistImage.setVisible(false);
        jPanelImage.revalidate();
        jPanelImage.repaint();
    }

    /**
     * Copies a chosen image into the logos folder under name_image plus the original extension,
     * then sets the matching field and refreshes its preview. The work runs on the JavaFX thread
     * through Platform.runLater, which needs the JavaFX toolkit to be running. An IOException
     * during copy, resize or preview is caught and dropped with no message.
     */
    private void addImage(final String name_image) {
        // use javafx FILE CHOOSER
        Platform.runLater(() -> {
            FileChooser fc = new FileChooser();
            FileChooser.ExtensionFilter extFilter
                    = new FileChooser.ExtensionFilter(LocalRes.getIntString("label.imagefiles"), "*.png", "*.gif", "*.jpg", "*.jpeg", "*.bmp");
            fc.getExtensionFilters().add(extFilter);
             System.out.println("+++++++++= m_fCurrentDirectory : "+m_fCurrentDirectory);
            fc.setInitialDirectory(m_fCurrentDirectory);
            // A null result means the chooser was cancelled, and nothing happens.
            File file = fc.showOpenDialog(null);
             if (file != null) {
                 // Files over MAX_SIZE_FILE bytes are refused with an error notice, and nothing is
                 // copied.
                 if(file.length() <= MAX_SIZE_FILE){
                   try {
                     String path = file.getAbsolutePath().toString();
                     String name = file.getName();
                     // The extension is kept from the picked file, so "shop.JPG" chosen for the
                     // logo is saved as "logo_borne.JPG". Its preview is then looked up as
                     // "logo_borne_256px.JPG".
                     String ext = name.substring(name.lastIndexOf(".") + 1);
                     if (path != null) {
                          System.out.println("+++++++++++ path : "+path);
                          System.out.println("++++++++ name_image : "+name_image);
                         // The copy is written under the home directory from the "user.home"
                         // property. The loaders resolve "images/logos/..." through m_FilerUtils.
                         File directory = new File(new File(System.getProperty("user.home")), "images/logos");
                         FileUtils.forceMkdir(directory);
                         String url = directory.getPath();
                         // The destination name depends only on name_image and the extension. A
                         // new pick with the same extension overwrites the old file, while one
                         // with a different extension leaves the earlier file in place.
                         File dest = new File(url + "/" + name_image + "." + ext);
                         if (!dest.exists()) {
                             dest.createNewFile();
                         }
                         FileUtils.copyFile(new File(path), dest);
                         // The folder is remembered only after a successful copy, so the next
                         // chooser opens there.
                         m_fCurrentDirectory = file.getParentFile();
                         // name_image both names the file and selects which field and preview to
                         // update. Any other value still copies the file but sets no field.
                         switch (name_image) {
                         case "logo_borne":
                            logo_borne = name_image + "." + ext;
                             imageutils.resizeImage(new File(url + "/"+logo_borne) , "256");
                             loadImage();
                             break;
                         case "header_borne":
                             header_borne = name_image + "." + ext;
                             imageutils.resizeImage(new File(url + "/"+header_borne) , "256");
                             loadHeaderBorne();
                             break;
                         case "background_type":
                             background_type = name_image + "." + ext;
                              imageutils.resizeImage(new File(url + "/"+background_type) , "256");
                             loadBackGroundType();
                             break;
                         case "image_at_spot":
                             image_at_spot = name_image + "." + ext;
                             imageutils.resizeImage(new File(url + "/"+image_at_spot) , "256");
                             loadImageAtSpot();
                             break;
                         case "image_take_away":
                             image_take_away = name_image + "." + ext;
                             imageutils.resizeImage(new File(url + "/"+image_take_away) , "256");
                             loadImageTakeAway();
                             break;  
                         case "background_catalog":
                             background_catalog = name_image + "." + ext;
                             imageutils.resizeImage(new File(url + "/"+background_catalog) , "256");
                             loadBackGroundCatalog();
                             break;
                         case "background_summary_order":
                             background_summary_order = name_image + "." + ext;
                             imageutils.resizeImage(new File(url + "/"+background_summary_order) , "256");
                             loadBackGroundSummaryOrder();
                             break;       
                         case "background_summary_order_promo":
                             background_summary_order_promo = name_image + "." + ext;
                             imageutils.resizeImage(new File(url + "/"+background_summary_order_promo) , "256");
                             loadBackGroundSummaryOrderPromo();
                             break;   
                         case "background_valid_order":
                             background_valid_order = name_image + "." + ext;
                             imageutils.resizeImage(new File(url + "/"+background_valid_order) , "256");
                             loadBackGroundValidOrder();
                             break; 
                        case "image_loyalty":
                             image_loyalty = name_image + "." + ext;
                             imageutils.resizeImage(new File(url + "/"+image_loyalty) , "256");
                             loadImageLoyalty();
                             break;        
                         default:
                             break;
                        }
                     }
                 } catch (IOException ex) {
                 }
             } else {
                  new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Votre fichier est trop lourd (> 500KO).", 1500, NPosition.BOTTOM_RIGHT);
             }
             }
        });

    }
    
    /**
     * Copies a chosen .mp4 of at most MAX_SIZE_VIDEO bytes to "video.<ext>" in the logos folder
     * under the home directory. It then records that name in video_borne and relabels the button.
     * Like addImage, it runs through Platform.runLater and drops any exception silently.
     */
    private void addVideo() {
        // use javafx FILE CHOOSER
        Platform.runLater(() -> {
            FileChooser fc = new FileChooser();
            FileChooser.ExtensionFilter extFilter
                    = new FileChooser.ExtensionFilter("Video", "*.mp4");
            fc.getExtensionFilters().add(extFilter);
            fc.setInitialDirectory(m_fCurrentDirectory);
            File file = fc.showOpenDialog(null);
             if (file != null) {
                 if(file.length() <= MAX_SIZE_VIDEO){
                   try {
                       PhotoDispaly newPhoto = new PhotoDispaly();
                     String path = file.getAbsolutePath().toString();
                     String name = file.getName();
                     String ext = name.substring(name.lastIndexOf(".") + 1);
                     if (path != null) {
                         File directory = new File(new File(System.getProperty("user.home")), "images/logos");
                         FileUtils.forceMkdir(directory);
                         String url = directory.getPath();
                         // The name is fixed, so each new video overwrites the previous
                         // "video.mp4".
                         File dest = new File(url + "/" + "video" + "." + ext);
                         if (!dest.exists()) {
                             dest.createNewFile();
                         }
                         FileUtils.copyFile(new File(path), dest);
                         m_fCurrentDirectory = file.getParentFile();
                         video_borne = "video"  + "."+ext;
                         btnVideo.setText("Modifier Video");
                        
                     }
                 } catch (Exception ex) {
                 }
             } else {
                  new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Votre fichier est trop lourd (> 2MO).", 1500, NPosition.BOTTOM_RIGHT);
             }
             }
        });

    }
    /**
     * Paints the main colour swatch from colorBorne and shows light grey when no colour is set.
     * The other change methods do the same for their own field and button, and the text colours
     * fall back to black.
     */
    private void changeColorBorne() {
        if (colorBorne != null && !colorBorne.isEmpty()) {
            jColor.setBackground(ColorUtils.getColorByString(colorBorne));
        } else {
            jColor.setBackground(new java.awt.Color(240, 240, 240));
        }

    }

    private void changeColorLightBorne() {
        if (color_lightBorne != null && !color_lightBorne.isEmpty()) {
            jColorLight.setBackground(ColorUtils.getColorByString(color_lightBorne));
        } else {
            jColorLight.setBackground(new java.awt.Color(240, 240, 240));
        }
    }
    
    /**
     * Nothing needs refreshing when the panel is activated.
     */
    @Override
    public void activate() {
    }
     private void changeFondCOlor() {
        if (text_color_borne != null && !text_color_borne.isEmpty()) {
            jColorFond.setBackground(ColorUtils.getColorByString(text_color_borne));
        } else {
            jColorFond.setBackground(new java.awt.Color(0,0,0));
        }
    }
     private void changeBGColorItem() {
        if (bGColorItem != null && !bGColorItem.isEmpty()) {
            jBGColorItems.setBackground(ColorUtils.getColorByString(bGColorItem));
        } else {
            jBGColorItems.setBackground(new java.awt.Color(240, 240, 240));
        }
    }
    private void changeTextColorItem() {
        if (textColorItems != null && !textColorItems.isEmpty()) {
            jTextColorItems.setBackground(ColorUtils.getColorByString(textColorItems));
        } else {
            jTextColorItems.setBackground(new java.awt.Color(240, 240, 240));
        }
    }

    /**
     * Each of these small load methods passes one stored image name and its preview label to
     * loadImage(JLabel, String).
     */
    private void loadBackGroundType() throws IOException {
      loadImage(jLabelBackGroundType, background_type);
    }

    /**
     * Puts a 400x110 preview of the named file from the logos folder on the given label. The
     * "_256px" variant is tried first, and the plain name only if no File came back. Unlike the
     * logo loader it does not swap panels, so a missing file leaves the label's earlier icon in
     * place.
     */
    private void loadImage(JLabel labelImage, String path) throws IOException {
        String resized_path = null;
        if (logo_borne != null) {
            // For "image_at_spot.png" this gives "image_at_spot_256px.png".
            String name = path.replaceFirst("[.][^.]+$", "");
            String ext = path.substring(path.lastIndexOf(".") + 1);
            resized_path = name + SIZE_256px + "." + ext;
        }

        File image = null;
         if (resized_path != null) {
            image =  m_FilerUtils.getFileFullPath("images/logos/" + resized_path);
        }
         if (image == null && path != null) {
            image = m_FilerUtils.getFileFullPath("images/logos/" + path);
        }
            
  
       
        if (image != null && image.exists()) {
               System.out.println("Image cest :" + image.getAbsolutePath());
            Image img = ImageIO.read(image);
            
            if (img != null) {
                Image newImg = img.getScaledInstance(400, 110, Image.SCALE_SMOOTH);
                ImageIcon newImc = new ImageIcon(newImg);
                labelImage.setIcon(newImc);
            }
        }
    } 
   

    /**
     * The add methods from here on each pass the key that addImage uses both as file stem and as
     * switch selector.
     */
    private void addBackGroundType() {
       addImage("background_type");
    }

    private void loadImageAtSpot() throws IOException {
       loadImage(jLabelImageAtSpot, image_at_spot);
    }

    private void loadImageTakeAway() throws IOException {
        loadImage(jLabelImageTakeAway, image_take_away);
    }

    private void addImageAtSpot() {
       addImage("image_at_spot");
    }

    private void addImageTakeAway() {
       addImage("image_take_away");
    }

    private void changeTextColorBasket() {
        if (text_color_basket != null && !text_color_basket.isEmpty()) {
            jTextColorBasket.setBackground(ColorUtils.getColorByString(text_color_basket));
        } else {
            jTextColorBasket.setBackground(new java.awt.Color(0,0,0));
        }
    }

    private void changeColorTypeOrder() {
        if (color_type_order != null && !color_type_order.isEmpty()) {
            jTextColorTypeOrder.setBackground(ColorUtils.getColorByString(color_type_order));
        } else {
            jTextColorTypeOrder.setBackground(new java.awt.Color(0,0,0));
        }
    }

    private void loadHeaderBorne() throws IOException {
       loadImage(jLabelImageHeaderBorne, header_borne);
    }

    private void changeColorNameCategory() {
        if (text_color_name_category != null && !text_color_name_category.isEmpty()) {
            jTextColorNameCategory.setBackground(ColorUtils.getColorByString(text_color_name_category));
        } else {
            jTextColorNameCategory.setBackground(new java.awt.Color(0,0,0));
        }
    }

    /**
     * Lists every font family JavaFX reports and adds the same list to all three combos. It runs
     * once from the constructor, so the combos hold whatever families were installed at that time.
     */
    private void loadFonts() {
       java.util.List<String> fonts =  javafx.scene.text.Font.getFamilies();
        for (String font : fonts) {
            listFontsCategories.addItem(font);
            listFontsProducts.addItem(font);
            listFontsOptions.addItem(font);
        }
    }

    private void loadBackGroundCatalog() throws IOException {
        loadImage(jLabelBackGroundCatalog, background_catalog);
    }

    private void addBackGroundCatalog() {
       addImage("background_catalog");
    }

    private void addBackGroundSummaryOrder() {
       addImage("background_summary_order");
    }

    private void loadBackGroundSummaryOrder() throws IOException {
       loadImage(jLabelBackGroundSummary, background_summary_order);
    }

    /**
     * Refills the product combo, then asks the database for the current basket promotion product
     * and selects the product with the same ID. foundProduct stays -1 when there is no promotion
     * or no match, and the selection is then cleared. Adding items and selecting both fire
     * listProductsActionPerformed. A BasicException from the database goes to the constructor's
     * catch.
     */
    private void loadProducts() throws BasicException {
        listProducts.removeAllItems();
        for (ProductInfoExt product : products) {
            listProducts.addItem(product);
        }
        product_promo = dlSales.getProductPromoBasket();
        int foundProduct = -1;
        if(product_promo != null && products != null){
            for (ProductInfoExt product : products) {
                if(product_promo.getID()== product.getID()){
                    foundProduct = 1;
                    listProducts.setSelectedItem(product);
                }
            }
        }
        if(foundProduct == -1){
            listProducts.setSelectedItem(null);
        }
    }

    private void addBackGroundSummaryOrderPromo() {
      addImage("background_summary_order_promo");
    }

    private void loadBackGroundSummaryOrderPromo() throws IOException {
       loadImage(jLabelBackGroundSummaryPromo, background_summary_order_promo);
    }

    /**
     * Copies a chosen image into the advertising folder under a free "imageN.<ext>" name and
     * records it through dlSales.addPubPhoto. It then makes the resized copy, refetches the list
     * and rebuilds the strip. The size limit is MAX_SIZE_FILE, and any exception is dropped
     * silently. Like addImage, it runs on the JavaFX thread.
     */
    private void addImagePub() {
          Platform.runLater(() -> {
            FileChooser fc = new FileChooser();
            FileChooser.ExtensionFilter extFilter
                    = new FileChooser.ExtensionFilter(LocalRes.getIntString("label.imagefiles"), "*.png", "*.gif", "*.jpg", "*.jpeg", "*.bmp");
            fc.getExtensionFilters().add(extFilter);
             System.out.println("+++++++++= m_fCurrentDirectory : "+m_fCurrentDirectory);
            fc.setInitialDirectory(m_fCurrentDirectory);
            File file = fc.showOpenDialog(null);
             if (file != null) {
                 if(file.length() <= MAX_SIZE_FILE){
                   try {
                       PhotoDispaly newPhoto = new PhotoDispaly();
                     String path = file.getAbsolutePath().toString();
                     String name = file.getName();
                     String ext = name.substring(name.lastIndexOf(".") + 1);
                     if (path != null) {
                         // Unlike addImage, this folder is resolved through m_FilerUtils, and
                         // forceMkdir creates it if it is missing.
                         File directory =  m_FilerUtils.getFileFullPath("images/photosPub");
                         FileUtils.forceMkdir(directory);
                         String url = directory.getPath();
                         // The new file is named from the list's current size, so with three
                         // photos stored the copy becomes image3.<ext>. The list must be reloaded
                         // after each add (line 2599) so the next upload gets the next index.
                         // A number whose file exists (a photo kept after a deletion) is skipped.
                         int index = photosPub.size();
                         while (new File(url + "/" + "image" + index + "." + ext).exists()) {
                             index++;
                         }
                         File dest = new File(url + "/" + "image" + index + "." + ext);
                         if (!dest.exists()) {
                             dest.createNewFile();
                         }
                         FileUtils.copyFile(new File(path), dest);
                         m_fCurrentDirectory = file.getParentFile();
                         // Only the bare file name is stored in the record; the folder is added
                         // again when the strip loads.
                         newPhoto.setPath("image" + index + "." + ext);
                         // The record is added before the resize. If the resize or the reload
                         // throws, the record and the copied file stay in place, but the strip is
                         // not rebuilt.
                         dlSales.addPubPhoto(newPhoto);
                         imageutils.resizeImage(new File(url + "/"+newPhoto.getPath()) , "256");
                         photosPub =   dlSales.getPubPhoto();
                         loadPhotoPub();
                     }
                 } catch (Exception ex) {
                 }
             } else {
                  new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Votre fichier est trop lourd (> 500KO).", 1500, NPosition.BOTTOM_RIGHT);
             }
             }
        });
    }
////////////////// add image home borne //////////////////////////////


    private void addImageHome() {
          // Same flow as addImagePub, but for home photos in "images/photosBorne", and the record
          // also gets a last-update date.
          Platform.runLater(() -> {
            FileChooser fc = new FileChooser();
            FileChooser.ExtensionFilter extFilter
                    = new FileChooser.ExtensionFilter(LocalRes.getIntString("label.imagefiles"), "*.png", "*.gif", "*.jpg", "*.jpeg", "*.bmp");
            fc.getExtensionFilters().add(extFilter);
             System.out.println("+++++++++= m_fCurrentDirectory : "+m_fCurrentDirectory);
            fc.setInitialDirectory(m_fCurrentDirectory);
            File file = fc.showOpenDialog(null);
             if (file != null) {
                 if(file.length() <= MAX_SIZE_FILE){
                   try {
                       PhotoDispaly newPhoto = new PhotoDispaly();
                     String path = file.getAbsolutePath().toString();
                     String name = file.getName();
                     String ext = name.substring(name.lastIndexOf(".") + 1);
                     if (path != null) {
                         File directory =  m_FilerUtils.getFileFullPath("images/photosBorne");
                         FileUtils.forceMkdir(directory);
                         String url = directory.getPath();
                         // Starts from the list size and moves past names already on disk. With
                         // two records and "image2.png" still present after a deletion, the new
                         // file becomes "image3.png".
                         int index = photosHomeBorne.size();
                         while (new File(url + "/" + "image" + index + "." + ext).exists()) {
                             index++;
                         }
                         File dest = new File(url + "/" + "image" + index + "." + ext);
                         if (!dest.exists()) {
                             dest.createNewFile();
                         }
                         FileUtils.copyFile(new File(path), dest);
                         m_fCurrentDirectory = file.getParentFile();
                         newPhoto.setPath("image" + index + "." + ext);
                         // Stamps the record with the time of the upload.
                         newPhoto.setLast_update(new Date());
                         dlSales.addHomeBornePhoto(newPhoto);
                         imageutils.resizeImage(new File(url + "/"+newPhoto.getPath()) , "256");
                         photosHomeBorne =    dlSales.getHomeBornePhoto();
                         loadPhotoHomeBorne();
                     }
                 } catch (Exception ex) {
                 }
             } else {
                  new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Votre fichier est trop lourd (> 500KO).", 1500, NPosition.BOTTOM_RIGHT);
             }
             }
        });
    }



    /**
     * Paints the price text swatch, with black when no colour is set.
     */
    private void changeTextColorPrice() {
        if (text_color_price != null && !text_color_price.isEmpty()) {
            jTextColorPrice.setBackground(ColorUtils.getColorByString(text_color_price));
        } else {
            jTextColorPrice.setBackground(new java.awt.Color(0,0,0));
        }
    }

    private void addBackGroundValidOrder() {
       addImage("background_valid_order");
    }

    private void loadBackGroundValidOrder() throws IOException {
        loadImage(jLabelBackGroundValidOrder, background_valid_order);
    }

    private void loadImageLoyalty() throws IOException {
       loadImage(jLabelImageLoyalty, image_loyalty);
    }

    private void addImageLoyalty() {
        addImage("image_loyalty");
    }

    /**
     * Removes the suffixed copies of a deleted photo. "image1.jpg" in "photosPub" yields
     * "images/photosPub/image1_32px.jpg", "image1_64px.jpg" and "image1_256px.jpg", and each
     * existing one is deleted. The plain file is not touched, and the boolean result of each
     * delete is ignored.
     */
    private void deleteResizedImage(String path, String directory) {
        String name = path.replaceFirst("[.][^.]+$", "");
        String ext = path.substring(path.lastIndexOf(".") + 1);
        listFinalSizes.stream().map((textsize) -> m_FilerUtils.getFileFullPath("images/"+directory+"/" + name + textsize + "." + ext)).filter((image) -> (image.exists())).forEachOrdered((image) -> {
            image.delete();
        });
    }


private void changeColorTextCategory() {
        if (textColorCategories != null && !textColorCategories.isEmpty()) {
            jTextColorNameCategory.setBackground(ColorUtils.getColorByString(text_color_name_category));
        } else {
            jTextColorNameCategory.setBackground(new java.awt.Color(0,0,0));
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox bgImagesTypes;
    private javax.swing.JCheckBox borne_lateral_bar;
    private javax.swing.JButton btnAddImage;
    private javax.swing.JButton btnAddImageAtSpot;
    private javax.swing.JButton btnAddImageHeaderBorne;
    private javax.swing.JButton btnAddImageTakeAway;
    private javax.swing.JButton btnUpdateBackgroundCatalog;
    private javax.swing.JButton btnUpdateBackgroundSummary;
    private javax.swing.JButton btnUpdateBackgroundSummaryPromo;
    private javax.swing.JButton btnUpdateBackgroundValidOrder;
    private javax.swing.JButton btnUpdateImage;
    private javax.swing.JButton btnUpdateImage1;
    private javax.swing.JButton btnUpdateImageLoyalty;
    private javax.swing.JButton btnVideo;
    private javax.swing.JComboBox<String> color_fleche_products;
    private javax.swing.JComboBox<String> dimension_fixed;
    private javax.swing.JCheckBox fondBlocPrice;
    private javax.swing.JCheckBox hideButtonFooter;
    private javax.swing.JCheckBox hideCategories;
    private javax.swing.JCheckBox hideMessageTypeOrder;
    private javax.swing.JCheckBox hideProducts;
    private javax.swing.JCheckBox hideSubCategories;
    private javax.swing.JCheckBox hide_background_cagnotte;
    private javax.swing.JCheckBox hide_backround_products;
    private javax.swing.JCheckBox hide_ingredients;
    private javax.swing.JCheckBox hide_sub_product_ingredients;
    private javax.swing.JButton jBGColorItems;
    private javax.swing.JButton jColor;
    private javax.swing.JButton jColorFond;
    private javax.swing.JButton jColorLight;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabel23;
    private javax.swing.JLabel jLabel24;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel27;
    private javax.swing.JLabel jLabel28;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JLabel jLabelBackGroundCatalog;
    private javax.swing.JLabel jLabelBackGroundSummary;
    private javax.swing.JLabel jLabelBackGroundSummaryPromo;
    private javax.swing.JLabel jLabelBackGroundType;
    private javax.swing.JLabel jLabelBackGroundValidOrder;
    private javax.swing.JLabel jLabelColorFlecheProducts;
    private javax.swing.JLabel jLabelImage;
    private javax.swing.JLabel jLabelImageAtSpot;
    private javax.swing.JLabel jLabelImageHeaderBorne;
    private javax.swing.JLabel jLabelImageLoyalty;
    private javax.swing.JLabel jLabelImageTakeAway;
    private javax.swing.JPanel jPaneShowDescription;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel13;
    private javax.swing.JPanel jPanel14;
    private javax.swing.JPanel jPanel15;
    private javax.swing.JPanel jPanel16;
    private javax.swing.JPanel jPanel17;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JPanel jPanelAddImage;
    private javax.swing.JPanel jPanelBackGroundCatalog;
    private javax.swing.JPanel jPanelBackGroundEmpOrder;
    private javax.swing.JPanel jPanelBackGroundSpOrder;
    private javax.swing.JPanel jPanelBackGroundSummaryOrder;
    private javax.swing.JPanel jPanelBackGroundSummaryPromo;
    private javax.swing.JPanel jPanelBackGroundTypeOrder;
    private javax.swing.JPanel jPanelBackGroundValidOrder;
    private javax.swing.JPanel jPanelBorneLatelBar;
    private javax.swing.JPanel jPanelColorBorne;
    private javax.swing.JPanel jPanelColorBorneLabel;
    private javax.swing.JPanel jPanelColorFlecheProducts;
    private javax.swing.JPanel jPanelColorItems;
    private javax.swing.JPanel jPanelColorItemsLabel;
    private javax.swing.JPanel jPanelColorNameCatgory;
    private javax.swing.JPanel jPanelColorNameCatgory1;
    private javax.swing.JPanel jPanelColorTextBasket;
    private javax.swing.JPanel jPanelColorTextPrice;
    private javax.swing.JPanel jPanelColorTypeOrder;
    private javax.swing.JPanel jPanelExistImage;
    private javax.swing.JPanel jPanelExistImage1;
    private javax.swing.JPanel jPanelExistImage2;
    private javax.swing.JPanel jPanelExistImage3;
    private javax.swing.JPanel jPanelExistImage4;
    private javax.swing.JPanel jPanelExistImage5;
    private javax.swing.JPanel jPanelExistImage6;
    private javax.swing.JPanel jPanelFontCategories;
    private javax.swing.JPanel jPanelFontOptions;
    private javax.swing.JPanel jPanelFontProducts;
    private javax.swing.JPanel jPanelHeaderBorne;
    private javax.swing.JPanel jPanelHideBackGroundProducts;
    private javax.swing.JPanel jPanelHideBackgroundCagnotte;
    private javax.swing.JPanel jPanelHideIngredients;
    private javax.swing.JPanel jPanelHideSubProductIngredients;
    private javax.swing.JPanel jPanelImage;
    private javax.swing.JPanel jPanelImage1;
    private javax.swing.JPanel jPanelImage2;
    private javax.swing.JPanel jPanelImage3;
    private javax.swing.JPanel jPanelImage4;
    private javax.swing.JPanel jPanelImage5;
    private javax.swing.JPanel jPanelImage6;
    private javax.swing.JPanel jPanelImage7;
    private javax.swing.JPanel jPanelImage8;
    private javax.swing.JPanel jPanelImageHeaderBorne;
    private javax.swing.JPanel jPanelImageHome;
    private javax.swing.JPanel jPanelImageLoyalty;
    private javax.swing.JPanel jPanelInfoPromoBasket1;
    private javax.swing.JPanel jPanelInfoPromoBasket2;
    private javax.swing.JPanel jPanelLockBorne;
    private javax.swing.JPanel jPanelNameBorne;
    private javax.swing.JPanel jPanelOnlyTakeAway;
    private javax.swing.JPanel jPanelPaymentBorne;
    private javax.swing.JPanel jPanelPaymentCB;
    private javax.swing.JPanel jPanelPrintDescription;
    private javax.swing.JPanel jPanelPrintedCode;
    private javax.swing.JPanel jPanelPrintedCode1;
    private javax.swing.JPanel jPanelPromoBasket;
    private javax.swing.JPanel jPanelResizeImage;
    private javax.swing.JPanel jPanelSyncBorne;
    private javax.swing.JPanel jPanelTypeBorne;
    private javax.swing.JPanel jPanelTypeHome;
    private javax.swing.JPanel jPanelVideo;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPhotoPub;
    private javax.swing.JScrollPane jScrollPhotosBorne;
    private javax.swing.JButton jTextColorBasket;
    private javax.swing.JButton jTextColorItems;
    private javax.swing.JButton jTextColorNameCategory;
    private javax.swing.JButton jTextColorPrice;
    private javax.swing.JButton jTextColorTextCategory;
    private javax.swing.JButton jTextColorTypeOrder;
    /**
     * Its items are the two type texts from initComponents; see jTypeBorneActionPerformed for the
     * visibility rule.
     */
    private javax.swing.JComboBox<String> jTypeBorne;
    private javax.swing.JLabel labelMinPriceOrder;
    private javax.swing.JLabel labelPricePromoBasket;
    private javax.swing.JLabel labelProductPromo;
    private javax.swing.JLabel labelTextImageLoyalty;
    private javax.swing.JComboBox<String> listFontsCategories;
    private javax.swing.JComboBox<String> listFontsOptions;
    private javax.swing.JComboBox<String> listFontsProducts;
    /**
     * Holds ProductInfoExt objects, so each entry is shown through the product's toString and
     * saved by ID via product_chosen.
     */
    private javax.swing.JComboBox<ProductInfoExt> listProducts;
    private javax.swing.JCheckBox lock_borne;
    private javax.swing.JComboBox<String> media_home;
    private javax.swing.JTextField minPriceOrder;
    private javax.swing.JTextField nameBorne;
    private javax.swing.JCheckBox noBornePayment;
    private javax.swing.JCheckBox only_take_away;
    private javax.swing.JPanel paneFondBlocPrice;
    private javax.swing.JPanel paneHideBouttonFooter;
    private javax.swing.JPanel paneHideCategories;
    private javax.swing.JPanel paneHideMessageTypeOrder;
    private javax.swing.JPanel paneHideProduct;
    private javax.swing.JPanel paneHideSubCategories;
    private javax.swing.JPanel panePositionIngredient;
    private javax.swing.JPanel panePositionprice;
    private javax.swing.JPanel panelBGImagesTypes;
    private javax.swing.JCheckBox paymentOnlyByCB;
    private javax.swing.JCheckBox positionIngredients;
    /**
     * Filled from mapPositions in the constructor, so its item index equals the stored position
     * value.
     */
    private javax.swing.JComboBox<String> positionPrice;
    private javax.swing.JTextField pricePromoBasket;
    private javax.swing.JCheckBox print_description;
    private javax.swing.JCheckBox promo_basket;
    private javax.swing.JCheckBox remoteSync;
    private javax.swing.JCheckBox show_description;
    private javax.swing.JComboBox<String> type_code_printed;
    private javax.swing.JComboBox<String> type_code_printed1;
    // End of variables declaration//GEN-END:variables
}
