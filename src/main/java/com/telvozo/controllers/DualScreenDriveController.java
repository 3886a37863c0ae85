/*
 * Drives a second display with three layouts: a home view, a basket view and a product view. The
 * home view loops a local video through vlcj into an ImageView, or shows the last stored photo or
 * a logo. The basket view lists order lines and suggests extra products, and the product view
 * shows its option groups as a grid of buttons. init must run first, after FXML injection, because
 * it creates the lists and caches the other methods use and picks video or photo mode. Later calls
 * switch views by clearing pane_parent and re-adding one prebuilt pane, and the product field
 * records whether the product header is already built.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.views.ButtonBoxOptionScreen;
import com.telvozo.events.CustomBasketListBorne;
import com.telvozo.format.Formats;
import com.telvozo.models.HBoxBorne;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.ImagesUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;
import com.sun.jna.NativeLibrary;

import java.io.File;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.AnimationTimer;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritablePixelFormat;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;
import javafx.util.Callback;

import javax.swing.Timer;

import uk.co.caprica.vlcj.binding.RuntimeUtil;
import uk.co.caprica.vlcj.factory.MediaPlayerFactory;
import uk.co.caprica.vlcj.javafx.videosurface.ImageViewVideoSurfaceFactory;
import uk.co.caprica.vlcj.player.base.MediaPlayer;
import uk.co.caprica.vlcj.player.base.MediaPlayerEventAdapter;
import uk.co.caprica.vlcj.player.embedded.EmbeddedMediaPlayer;

public class DualScreenDriveController implements IDualScreenController {

    /*--------------------- Latyout products moment-----------------*/
    @FXML
    ImageView logo,image_product;
    @FXML
    Label label_total,label_call;
    @FXML
    GridPane list_products;
    @FXML
    GridPane products_moment;
    @FXML
    GridPane pane_logo;
    @FXML
    Label label_image;
    @FXML
    Label label_title;
    @FXML
    Label label_total_order;
    /*--------------------- éléments du layout basket product order-----------------*/
    @FXML
    GridPane pane_parent,pane_info_products,pane_products;
    @FXML
    StackPane stack_pane_basket_products;
    @FXML
    ListView basket_products;
    
    /*--------------------- éléments du layout add option-----------------*/
    @FXML
    Label name_group_option;
    @FXML
    GridPane pane_items_options;
    @FXML
    Label name_product;
    @FXML
    GridPane pane_options;
    @FXML
    GridPane pane_total;
    @FXML
    GridPane header_options;
    @FXML
    Label price_product;
    @FXML
    GridPane list_additional_products;
    @FXML
    Label label_logo_additional;
    @FXML
    ImageView logo_additional;    
    @FXML
    StackPane header_product;
    @FXML
    GridPane list_additionals;
    @FXML
    ImageView background_video;
    @FXML
    StackPane stack_pane_video;
    @FXML
    ImageView background_summary_order;
    @FXML
    StackPane stack_pane_logo;
    
    
    /**
     * Photo records loaded in init; the home view shows only the last entry. init falls back to an
     * empty list on a BasicException so later size checks do not fail.
     */
    private List<PhotoDispaly> list;
    /**
     * Strong cache of decoded photos keyed by photo id, filled by SetImageSize; entries are never
     * removed here.
     */
    Map<Integer,Image> maps_photos = new HashMap<>();
    Timer tm;
    int x = 0;
    /**
     * Resolves relative paths such as images/photosDisplay/... and images/products/... to files
     * for every image load in this class.
     */
    FilerUtils m_FilerUtils = FilerUtils.getInstance();
    /**
     * Screen size passed to init; every layout size below is a fraction of these two values.
     */
    private double width , height;
    private List<ProductInfoExt> moment_products;
    private List<ProductInfoExt> itemsAdditionnals;
    private int number_pages_products, page_product;    
    /**
     * One GridPane per page built by the latest loadProducts call; only page 0 is ever attached to
     * a parent.
     */
    private GridPane[] pane_products_moment;    
    /**
     * Shared by every loadProducts call and cleared at its start, so it holds only the buttons of
     * the last grid built.
     */
    private List<Button> buttons_products;    
    /**
     * Rendered bounds of each product image, appended in addImageProduct and cleared per
     * loadProducts call.
     */
    private List<Double> image_products_height , image_products_width;    
    /**
     * The moment-products grid is 2 columns by 4 lines, so one page holds 8 products.
     */
    private final int MAX_LINE_PRODUCT = 4, MAX_COLUMN_PRODUCT = 2;
    /**
     * Product id to SoftReference of its decoded Image, so the JVM can reclaim images under memory
     * pressure and getImageProduct reloads them from disk.
     */
    private HashMap<Integer , SoftReference> refProducts;
    /**
     * load_additionals makes loadPanier build the suggested-products grid only once per
     * controller.
     */
    private boolean load_images = true, load_additionals = false;;
    private boolean new_screen ;
    /**
     * Computed once at construction from the AppLocal colour settings.
     */
    protected String color_hex = ColorUtils.getColor(AppLocal.color_borne), text_color_borne_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
    
    /**
     * Product shown in the product view; null means the next loadInfoProduct call must build the
     * header, and loadPanier resets it to null.
     */
    private ProductInfoExt product;
    private List<SupplementProduct> groups_options ;
    /**
     * Option buttons of the group on screen, keyed by option item id and kept in insertion order
     * so grid placement follows the item order.
     */
    private LinkedHashMap<Integer,Button> buttons_options;    
    /**
     * Soft-reference image cache for option items, handed to ImagesUtils.getImageOption.
     */
    private HashMap<Integer,SoftReference> refOptions ;
    private ImagesUtils mImagesUtils;    
    /**
     * The option grid is sized for 5 by 5 buttons, so 25 options fit at once.
     */
    private int MAX_LINE_OPTION = 5 , MAX_COLUMN_OPTION= 5;
    private Image image_logo;
    /**
     * CSS classes swapped to mark an option button as selected or not; selectOption and
     * deselectOption keep exactly one of them on a button.
     */
    private String  BG_SELECTED_OPTION = "bg_casandra_yellow",BG_TRANSPARENT = "bg_transparent";
    private ItemService mItemService;
    private String typeOrder;
    /**
     * Suffix passed to getImageOption to request the 128-pixel variant of an option image.
     */
    private final String SIZE_IMAGE_128 = "_128px";
    /**
     * Set only by loadFirstView once the video file is found; it sends reloadPhoto and
     * loadMediaFirstPage to the video player instead of photos.
     */
    private boolean video_exist;
    private java.util.Timer timer_garbage;
    /**
     * Period in milliseconds, 60 seconds, of the garbage-collection task scheduled in
     * loadFirstView.
     */
    private final int TIMER_GARBAGE_COLLECT = 60000;
    private int fit_height = 0 ;
    /**
     * Resolved once when the class loads, so it uses the value of AppLocal.VIDEO_BORNE at that
     * moment; init checks the same path again to choose video mode.
     */
    private static final String VIDEO_FILE = new File(new File(System.getProperty("user.home")), "images/logos/" + AppLocal.VIDEO_BORNE).getAbsolutePath();
    @FXML
    private ImageView player_canvas;
    private PixelWriter pixelWriter;    
    private WritablePixelFormat<ByteBuffer> pixelFormat;
    private MediaPlayerFactory mediaPlayerFactory;
    private EmbeddedMediaPlayer embeddedMediaPlayer;
    private AnimationTimer mAnimationTimer;    
    /**
     * Height given to the video canvas and the fallback logo; init sets it equal to height.
     */
    private double height_media;
    private Image image_background_summary_order;
    private String class_size_text_product, class_size_text_options,class_size_label_call;
   
    
    /**
     * Must be called after FXML injection and before any other method, since it creates the lists,
     * maps and services the rest of the class reads.
     */
    @Override
    public void init(double width , double height) {
        try {            
            pane_parent.getChildren().clear();
            // Shows the home pane first; video or photo content is placed inside pane_logo below.
            pane_parent.add(stack_pane_logo, 0, 0);
            pane_logo.setAlignment(Pos.BOTTOM_CENTER);            
          
            this.width = width;
            this.height = height;
            height_media = height;
            System.out.println("++++******************************* width drive : "+width);
            System.out.println("++++******************************* height drive : "+height);
            // Screens up to 720 by 1280 get smaller text classes; for example 1080 by 1920 gets
            // text-size-14, -10 and -45 instead of -12, -7 and -35.
            if(width <= 720  && height <= 1280)
            {
                class_size_text_product = "text-size-12";
                class_size_text_options = "text-size-7";                
                class_size_label_call = "text-size-35";      
            }
            else
            {
                class_size_text_product = "text-size-14";
                class_size_text_options = "text-size-10";
                class_size_label_call = "text-size-45";
            }
            label_call.getStyleClass().add(class_size_label_call);            
            /*---------------------  Init Items products -----------------*/
            image_products_width = new ArrayList<>();
            image_products_height = new ArrayList<>();
            buttons_products = new ArrayList<>();
            /*------------------------options--------------------*/
            groups_options = new ArrayList<>();
            buttons_options = new LinkedHashMap<>();
            /*----------------------hash map products & options----------*/
            refProducts = new HashMap<>();
            mImagesUtils = new ImagesUtils();
            refOptions = new HashMap<>();
            mItemService = ItemService.getInstance();
            /*------------------------------------*/
            basket_products.setCellFactory(new Callback<ListView<HBoxBorne>, ListCell<HBoxBorne>>() {
                @Override
                public CustomBasketListBorne call(ListView<HBoxBorne> listView) {
                    return new CustomBasketListBorne();
                }
            });           
            
            moment_products = mItemService.getMomentProducts();
            basket_products.setCellFactory(new Callback<ListView<HBoxBorne>, ListCell<HBoxBorne>>() {
                @Override
                public CustomBasketListBorne call(ListView<HBoxBorne> listView) {
                    return new CustomBasketListBorne();
                }
            });              
            
            // Loads the photo list and product lists up front; a BasicException from any of these
            // skips the video/photo choice below and lands in the catch.
            list = AppLocal.dlSales.getAllPhoto(); 
            itemsAdditionnals = mItemService.getAdditionnalProducts(typeOrder);
            label_title.setText("OFFRE DU MOMENT");
            label_title.setTextAlignment(TextAlignment.CENTER);
            File check_video = new File(new File(System.getProperty("user.home")), "images/logos/" + AppLocal.VIDEO_BORNE);

            // A video file under the user's images/logos folder switches the home view to the vlcj
            // player; otherwise photos or the logo are shown in label_image.
            if (check_video != null && check_video.exists()) {
                pane_logo.getChildren().clear();
                pane_logo.add(stack_pane_video, 0, 0);
                loadFirstView();
            } else {
                pane_logo.getChildren().clear();
                pane_logo.add(label_image, 0, 0);
                loadPhotos();
            }
            
            
            
        } catch (BasicException ex) {
            Logger.getLogger(DualScreenDriveController.class.getName()).log(Level.SEVERE, null, ex);
            if (list == null) {
                list = new ArrayList<>();
            }
        }       

    }
    
    /**
     * Replaces the root pane with the moment-products grid, only when at least one such product
     * exists.
     */
    private void loadMomentProduct()
    {        
        System.out.println("+++++++++++ moment_products : "+moment_products);
        if(moment_products.size() > 0)
        {
            pane_parent.getChildren().clear();
            pane_parent.add(products_moment,0,0);
            loadProducts(moment_products);
        }
    }
 
    /**
     * Shows photo i in logo, reusing maps_photos when possible. If the file is missing or fails to
     * load, image_logo keeps its previous value, so the last successful image stays on screen. The
     * box is 63% of the width (0.7 × 0.9) by 60% of the height, for example 680 by 1152 on a 1080
     * by 1920 screen.
     */
    private void SetImageSize(int i) {        
        
        PhotoDispaly mPhotoDispaly = list.get(i);
        
        double widthImage = width * 0.7 * 0.9;
        double heightImage = height * 0.6;
        
        if(maps_photos.containsKey(mPhotoDispaly.getId()))
        {
            image_logo = maps_photos.get(mPhotoDispaly.getId());
        }
        else
        {
            File image = m_FilerUtils.getFileFullPath("images/photosDisplay/" + mPhotoDispaly.getPath());            
            if (image.exists()) {
                try
                {
                    image_logo = new Image(image.toURI().toString());
                    maps_photos.put(mPhotoDispaly.getId(), image_logo);
                }catch(Exception ex)
                {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        }

        setImageView(image_logo, widthImage, heightImage, logo);
    }

    /**
     * Fits a landscape or square image to the given width and a portrait image to the given
     * height, keeping its ratio; a null image leaves the view unchanged.
     */
    private void setImageView(Image image, double widthImage, double heightImage, ImageView logo) {

        if (image != null) {
            logo.setImage(image);
            if (image.getHeight() <= image.getWidth()) {
                logo.setFitWidth(widthImage);
            } else {
                logo.setFitHeight(heightImage);
            }
            logo.setPreserveRatio(true);
            logo.setSmooth(true);
            logo.setCache(true);
        }
    }

    /**
     * A non-null order shows the basket: its lines and printTotal. When order is null but lines is
     * given, the home view is shown with total in the label instead. When both are null, the home
     * view is shown and the total label is set to null. typeOrder is not read here.
     */
    @Override
    public void loadPanier(TicketInfo order, List<TicketLineInfo> lines, String total , String typeOrder) {
        
        List<TicketLineInfo> detailOrder = null;
        String totalOrder = null;
        boolean displayBasket = false;
        if(order != null)
        {
            detailOrder = order.getLines();
            totalOrder = order.printTotal();
            displayBasket = true;
        }
        else if(lines != null)
        {
            detailOrder = lines;
            totalOrder = total;  
            displayBasket = false;
        }
        
        if(displayBasket)
        {
        
            // The suggested-products grid is built on the first basket display only and reused
            // afterwards.
            if(!load_additionals)
            {
                loadAdditionals();
                load_additionals = true;
            }
            
            // Clearing the product makes the next loadInfoProduct rebuild the product header
            // instead of just switching option groups.
            product = null;
            if (detailOrder != null && !detailOrder.isEmpty()) {
                pane_parent.getChildren().clear();
                pane_parent.add(pane_products, 0, 0);
                pane_products.getChildren().clear();
                pane_products.add(stack_pane_basket_products, 0, 0);

                label_total_order.setText(totalOrder);

                basket_products.getItems().clear();
                List<HBoxBorne> list = new ArrayList<>();
                for (TicketLineInfo line : detailOrder) {
                    // Lines flagged by isNext are left out of the list.
                    if(!line.isNext())
                    {
                        System.out.println("+++++++++++++++ panier supplement size : "+line.getListSupplements().size());            
                        HBoxBorne componentLine = new HBoxBorne(line, class_size_text_product, width);
                        list.add(componentLine);
                    }
                }
                ObservableList observableList = FXCollections.observableArrayList();
                observableList.setAll(list);
                basket_products.setItems(observableList);
            } else {
                // An order with no lines falls back to the home view.
                reloadPhoto();
            }
        }else {
            reloadPhoto();
            label_total_order.setText(totalOrder);
        }
    }

    @Override
    public void reloadView(String typeOrder) {
       reloadPhoto();
    }

        
    /**
     * Builds a paged grid of product buttons inside width by height, with max_column_products by
     * max_line_products cells per page, and attaches page 0 to paneParent. Products without an
     * image path get no button. Example with 10 such products in a 2 by 4 grid: buttons_of_line is
     * 2, max_lines is 4, so pages = ceil(10 / 8.0) = 2; eight buttons fill page 0 row by row and
     * two go to page 1.
     */
    public void loadProducts(List<ProductInfoExt> products , double width , double height , int max_column_products, int max_line_products , GridPane paneParent) {
       
        buttons_products.clear();
        double width_product = width / max_column_products;
        double height_product = height / max_line_products;      
        
        image_products_height.clear();
        image_products_width.clear();
        for (ProductInfoExt product : products) {
            
            if (product.getPath() != null && !product.getPath().isEmpty()) {
                
                Button btnProdcut = new Button();
                btnProdcut.setPrefWidth(width_product);
                btnProdcut.setPrefHeight(height_product);
                btnProdcut.setStyle("-fx-background-color: #ffffff;");
                try
                {
                    addImageProduct(btnProdcut, product);
                }catch(Exception ex)
                {
                    LogToFile.log("severe", ex.getMessage(), ex);                    
                }
                
                buttons_products.add(btnProdcut);
            }
        }
            
        double height_button = height_product, width_button = width_product ;
        double height_products = height;       
        int index_product = 0;
        // Capped at max_column_products below; with width_button equal to width / columns this
        // normally equals the column count.
        int buttons_of_line = (int)(width / width_button);
        buttons_of_line = buttons_of_line > max_column_products ? max_column_products : buttons_of_line;
        // max_lines is a double, so the page-count division below is floating point and Math.ceil
        // rounds up a partial page.
        double max_lines = (int)(Math.round(height_products / height_button));       
        int column_product = 0 , row_product = 0 ;
        number_pages_products = (int)Math.ceil(buttons_products.size() / (max_lines * buttons_of_line));
        pane_products_moment = new GridPane[number_pages_products];
        for (int i = 0; i < number_pages_products; i++) 
        {
            pane_products_moment[i] = new GridPane();
            pane_products_moment[i].setVgap(10);
            pane_products_moment[i].setHgap(10);
            pane_products_moment[i].setAlignment(Pos.CENTER);
            pane_products_moment[i].getStyleClass().add("bg_transparent");
        }
        
        index_product = 0;
        column_product = 0 ; row_product = 0 ;        
        
        // Fills columns left to right, then rows, then moves to the next page once the last row is
        // full.
        for(Button buttonItem : buttons_products)
        {
            pane_products_moment[index_product].add(buttonItem, column_product, row_product);
            if(column_product < buttons_of_line - 1)
            {
                column_product++;
            }
            else
            {
                if(row_product < max_lines- 1)
                {
                    row_product++;
                    column_product = 0;
                }
                else
                {
                    index_product++;
                    row_product = 0;
                    column_product = 0;
                }
            }
        }
        
        // With no buttons, zero pages are created and paneParent is left empty.
        paneParent.getChildren().clear();
        if(number_pages_products > 0)
        {
            page_product = 0;
            paneParent.add( pane_products_moment[page_product] , 0, 0);
        }

    }
    
    /**
     * Area for the moment-products grid: 81% of the screen height (0.9 × 0.9).
     */
    private double getHeight_Product()
    {
        return  height * 0.9 * 0.9;
    }
    
    /**
     * 70% of the screen width.
     */
    private double getWidth_Product()
    {
        return width * 0.7;
    }
        
   
    /**
     * Builds the button content for one product. With an image: image area 60% of the height, name
     * 30%, price strip 10%; hiding names makes the image fit 70% and its label 85%. Without an
     * image the name takes 90% and the price 10%. The price label width is 40% of 65% of the
     * button, that is 26%.
     */
    private void addImageProduct(Button btnProduct, ProductInfoExt product) {    
        
        boolean existImage = false;        
        
        GridPane paneProduct = new GridPane();
        paneProduct.setPrefHeight(btnProduct.getPrefHeight());
        paneProduct.setPrefWidth(btnProduct.getPrefWidth());       
        
        double heightImage = AppLocal.HIDE_NAME_PRODUCTS ?  btnProduct.getPrefHeight() *0.7 : btnProduct.getPrefHeight() * 0.6;
        double heightName = btnProduct.getPrefHeight() * 0.3; 
        double widthImage = btnProduct.getPrefWidth() *0.65;
        
        Label priceProduct = new Label(Formats.CURRENCY.formatValue(product.getPriceSell()));
        priceProduct.setStyle("-fx-font-size: 12pt; -fx-text-fill: #ffffff; -fx-border-color: transparent; -fx-background-color: #feca57;");
        priceProduct.setAlignment(Pos.CENTER);            
        priceProduct.setPrefWidth(widthImage * 0.4);            
        priceProduct.setPrefHeight(heightImage * 0.15);
        
        Label nameProduct = new Label(product.getName());
        nameProduct.setAlignment(Pos.CENTER);
        nameProduct.setTextAlignment(TextAlignment.CENTER);
        nameProduct.setPrefWidth(paneProduct.getPrefWidth());
        nameProduct.getStyleClass().add(class_size_text_product);
        nameProduct.getStyleClass().add("text-black");
        nameProduct.setWrapText(true);
        
        Image image_product_moment = getImageProduct(product);
        
        if (image_product_moment != null) {            
            ImageView iv2 = new ImageView();
            iv2.setImage(image_product_moment);
            iv2.setFitHeight(heightImage);
            iv2.setPreserveRatio(true);
            iv2.setSmooth(true);
            iv2.setCache(true);
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(iv2);           
            labelImage.setPrefWidth(btnProduct.getPrefWidth());
            nameProduct.setPrefHeight(heightName);
            
            GridPane pane_bottom_price = new GridPane();
            pane_bottom_price.setPrefWidth(btnProduct.getPrefWidth());
            pane_bottom_price.setPrefHeight(btnProduct.getPrefHeight() * 0.1);
            pane_bottom_price.setAlignment(Pos.BOTTOM_CENTER);
            pane_bottom_price.add(priceProduct, 0, 0);
            /*-----------------------------------------------------------*/
            int row = 0;
            paneProduct.add(labelImage, 0, row++);
            
            if(!AppLocal.HIDE_NAME_PRODUCTS)
            {
                labelImage.setPrefHeight(btnProduct.getPrefHeight() * 0.6);
                paneProduct.add(nameProduct, 0, row++);                
            }  
            else
            {
                labelImage.setPrefHeight(btnProduct.getPrefHeight() * 0.85);
            }
            paneProduct.add(pane_bottom_price, 0, row);
            btnProduct.setGraphic(paneProduct);
            // Records the image bounds after fitting, so the lists line up with the buttons that
            // have images.
            image_products_height.add(iv2.getBoundsInLocal().getHeight());
            image_products_width.add(iv2.getBoundsInLocal().getWidth());
            existImage = true;                    
        }        
        
        if(!existImage)
        {
            paneProduct.setAlignment(Pos.CENTER);           
            GridPane panePrice = new GridPane();  
            panePrice.setPrefWidth(nameProduct.getPrefWidth());
            panePrice.setPrefHeight(btnProduct.getPrefHeight() * 0.10); 
            panePrice.setAlignment(Pos.CENTER);
            panePrice.add(priceProduct, 0,0);
            
            nameProduct.setPrefHeight(btnProduct.getPrefHeight() * 0.90);

            paneProduct.add(nameProduct, 0, 0);
            paneProduct.add(panePrice, 0, 1);
            
            btnProduct.setGraphic(paneProduct);
        }        
        
        btnProduct.getStyleClass().add("bg-white");
    }

    /**
     * Returns the largest value; the list must not be empty because the first element is read
     * before the loop.
     */
    private double grand_diemnsion(List<Double> dimension) {
        double max = dimension.get(0);
        for (double image_height : dimension) {
            if (max < image_height) {
                max = image_height;
            }
        }
        return max;
    }
    /**
     * Half the product area width and a quarter of its height, matching one cell of the 2 by 4
     * grid.
     */
    private double getMinWidthProduct()
    {
        double min_width = getWidth_Product() / 2;
        return min_width;
    }
    
    private double getMinHeightProduct()
    {
        double min_height = getHeight_Product() / 4;
        return min_height;
    }
    
    /**
     * Returns the cached image when its soft reference still holds it. Otherwise loads
     * images/products/<path> and caches it when the id has no entry or maps to null. Returns null
     * when the product has no path or the file does not exist.
     */
    private Image getImageProduct(ProductInfoExt product)
    {
        Image image_product = null;
        File image = null;
        if(refProducts.containsKey(product.getID()) && refProducts.get(product.getID()) != null)
        {
            image_product =(Image) refProducts.get(product.getID()).get();
        }
        
        if(image_product == null )
        {
            if( product.getPath() != null)
            {
                image = m_FilerUtils.getFileFullPath("images/products/" + product.getPath());
            }
            if (image != null && image.exists()) {
                image_product = new Image(image.toURI().toString());
                if(!refProducts.containsKey(product.getID()))
                {
                    refProducts.put(product.getID(), new SoftReference<Image>(image_product));
                }
                else
                {
                    if( refProducts.get(product.getID()) == null)
                    {
                        refProducts.replace(product.getID(), new SoftReference<Image>(image_product));
                    }
                }
            } 
        }
        return image_product;
    }
    
    /**
     * Shows the last photo of the list, the only one the home view displays.
     */
    private void loadImagePub()
    {
        load_images = true;
        if(list.size() > 0)
        {
            SetImageSize(list.size() - 1);
        }
    }
    
    @Override
    public void loadAdditionnals(String typeOrder) {
        
        System.out.println("++++++++++++++ itemsAdditionnals : "+itemsAdditionnals.size());
        
    }
    
    /**
     * Shows the last photo if any exist; otherwise the configured logo at 35% of the media height,
     * or the bundled logo.
     */
    private void loadPhotos()
    {
        if(list.size() > 0)
        {
            loadImagePub();
        }
        else
        {
            double height_image_background = height_media * 0.35;
            Image image_home = null;   
            setImageHome(image_home, logo, height_image_background, AppLocal.LOGO_BORNE);    
        }
    }
    
    /**
     * Resumes whichever home media init chose: the looping video, or the photo/logo.
     */
    public void loadMediaFirstPage()
    {
        if(video_exist)
        {
            startPlayerVideo();
        }
        else
        {
            loadPhotos();
        }
        
    }

    /**
     * This and the following interface methods have empty bodies, so these calls leave the display
     * unchanged.
     */
    @Override
    public void setTotal(String textToral) {        
    }

    @Override
    public void loadRendu(double total, double paid, double rendu) {
    }
    @Override
    public void hideRendu() {
    }

    @Override
    public void loadPongoRendu(String message, String type_order) {
    }

    @Override
    public void loadMomentsProducts() {
    }    
    
    /**
     * Fills the product header from the product field, which must be set first; portrait or square
     * images fit 10% of the screen height and landscape images fit 25% of the width.
     */
    private void loadInfoProduct()
    {
        
        Image image = getImageProduct(product);
        if(image != null)
        {
        
            double widthImage = width * 0.25;
            double heightImage = height * 0.1;
            image_product.setImage(image);
            if (image.getHeight() >= image.getWidth()) {
                image_product.setFitHeight(heightImage);
            } else {
                image_product.setFitWidth(widthImage);
            }
            image_product.setPreserveRatio(true);
            image_product.setSmooth(true);
            image_product.setCache(true);
        }
        
        name_product.setText(product.getName());
        
    }

    /**
     * On the first call after a reset (product field null) it builds the header, price and either
     * the additional-products grid or the logo, and ignores goption. On later calls it ignores
     * product and the totals and only redraws the option grid for goption when one is given.
     */
    @Override
    public void loadInfoProduct(ProductInfoExt product, String total_order, String total_product, SupplementProduct goption, List<SupplementProduct> options , List<OptionItemOrder> listOptions) {
        
        pane_parent.getChildren().clear();
        pane_parent.add(pane_products, 0, 0);
        pane_products.getChildren().clear();
        pane_products.add(pane_info_products, 0, 0);
        if(this.product == null)
        {
            pane_info_products.getChildren().clear();            
            pane_info_products.add(header_product, 0, 0);
            pane_info_products.add(pane_options, 0, 1);
            
            name_group_option.setText("");
            this.product = product;            
            loadInfoProduct();
            header_options.getChildren().clear();
            price_product.setText(Formats.CURRENCY.formatValue(product.getPriceSell()));
            if(product.getAdditional_sales() != null && !product.getAdditional_sales().isEmpty())
            {
                // Extra products use a 2 by 2 grid in 80% of the width and 30% of the height;
                // without them the home photo is shown as a logo instead.
                loadAdditionalProduct(product.getAdditional_sales());
                pane_info_products.add(list_additional_products, 0, 2);
            }
            else
            {
                pane_info_products.add(label_logo_additional, 0, 2);
                loadLogo();
            }            
        }
        else if(groups_options != null && goption != null)
        {
            selectGoption(goption, listOptions);
        }
    }

    /**
     * Shows the group name in capitals above the grid, then rebuilds the option buttons for that
     * group.
     */
    private void selectGoption(SupplementProduct options , List<OptionItemOrder> listOptions)
    {
        header_options.getChildren().clear();
        header_options.add(name_group_option, 0, 0);
        name_group_option.setText(options.getName().toUpperCase());
        
        loadGridOption(options ,listOptions);
    }
    
    /**
     * Rebuilds the option grid for one group, each button about width × 0.9 / 5 wide and height ×
     * 0.48 / 5 tall (0.52 × 0.93 ≈ 0.48). Buttons already present in listOptions start with the
     * selected class. Ids are map keys, so an item id repeated in the group keeps only its last
     * button.
     */
    public void loadGridOption(SupplementProduct Goption ,List<OptionItemOrder> listOptions) {
        
        double width_additionnal = width * 0.9;
        double width_pane_options = width_additionnal;
        double height_pane_options = (height * 0.52 * 0.93);

        double width_option = width_pane_options / MAX_COLUMN_OPTION;
        double height_option = height_pane_options / MAX_LINE_OPTION;        
        
        double max_option = MAX_COLUMN_OPTION * MAX_LINE_OPTION;
        
        int buttons_of_line = MAX_COLUMN_OPTION;
        int buttons_of_column  = MAX_LINE_OPTION;
        // With the 5 and 5 limits max_option is 25, so the full 5 by 5 layout branch is the one
        // taken.
        if(max_option <= 4)
        {
            buttons_of_line = 2;
            buttons_of_column  = 2;
        }
        else if(max_option <= 9)
        {
            buttons_of_line = 3;
            buttons_of_column  = 3;
        }
        else
        {
            buttons_of_line = MAX_COLUMN_OPTION;
            buttons_of_column  = MAX_LINE_OPTION;
        }
        
        
        pane_items_options.getChildren().clear();
        int sizeTotal = Goption.getItems().size();
        if (sizeTotal > 0) {
            // Cleared only when the group has items; the grid itself is cleared above in every
            // case.
            buttons_options.clear();
            for (SupplementItemInfo optionItem : Goption.getItems()) {
                Image image = null;
                image = mImagesUtils.getImageOption(optionItem, refOptions, SIZE_IMAGE_128);
                ButtonBoxOptionScreen btnSupplement = new ButtonBoxOptionScreen(Goption, optionItem, width_option, height_option,image,class_size_text_options);
                if(existOption(optionItem, listOptions) != null)
                {
                    btnSupplement.getStyleClass().add(BG_SELECTED_OPTION);
                }
                else
                {
                    btnSupplement.getStyleClass().add(BG_TRANSPARENT);
                }
                btnSupplement.setWrapText(true);
                buttons_options.put(optionItem.getiD(), btnSupplement);
            }
            int column_item = 0, row_item = 0;            

            // Fills rows of buttons_of_line columns; once the last cell of the grid is used,
            // placement starts again at row 0, column 0.
            for (Button buttonItem : buttons_options.values()) {
                pane_items_options.add(buttonItem, column_item, row_item);
                if (column_item < buttons_of_line - 1) {
                    column_item++;
                } else {
                    if (row_item < buttons_of_column  - 1) {
                        row_item++;
                        column_item = 0;
                    } else {
                        row_item = 0;
                        column_item = 0;
                    }
                }
            }
        }

    }
    
    /**
     * Moment products fill 70% of the width by 81% of the height in the 2 by 4 layout, inside
     * list_products.
     */
    public void loadProducts(List<ProductInfoExt> products)
    {        
        double width_products = getWidth_Product();
        double height_products = getHeight_Product();        
        loadProducts(products, width_products ,height_products, MAX_COLUMN_PRODUCT, MAX_LINE_PRODUCT , list_products);
    }
    
    public void loadAdditionalProduct(List<ProductInfoExt> products)
    {        
        double height_additional = height * 0.3;
        double width_additional = width * 0.8;        
        loadProducts(products, width_additional ,height_additional, 2, 2, list_additional_products);
    }            

    /**
     * Reuses the last home photo loaded by SetImageSize; when no photo was loaded, image_logo is
     * null and logo_additional is left as it was.
     */
    private void loadLogo() {

        double height_additional = height * 0.2;
        double width_additional = width * 0.5;

        setImageView(image_logo, width_additional, height_additional, logo_additional);
    }

    @Override
    public void selectOption(SupplementItemInfo option) {
        if(buttons_options.get(option.getiD()) != null )
        {
            Button buttonOption = buttons_options.get(option.getiD());
            selectOption(buttonOption);
        }
    }

    @Override
    public void deselectOption(SupplementItemInfo option) {
        if(buttons_options.get(option.getiD()) != null)
        {
            Button buttonOption = buttons_options.get(option.getiD());
            deselectOption(buttonOption);
        }
    }

    @Override
    public void setTotalProduct(String text_total) {
        price_product.setText(text_total);
    }    
    
    /**
     * Swaps the transparent class for the selected class; calling it twice leaves a single
     * selected class.
     */
    private void selectOption(Button buttonOption)
    {
        if(buttonOption.getStyleClass().contains(BG_TRANSPARENT))
        {
            buttonOption.getStyleClass().remove(BG_TRANSPARENT); 
        }
        if(!buttonOption.getStyleClass().contains(BG_SELECTED_OPTION))
        {
            buttonOption.getStyleClass().add(BG_SELECTED_OPTION);
        }
    }
    
    /**
     * Reverse of selectOption, leaving exactly one transparent class.
     */
    private void deselectOption(Button buttonOption)
    {
        if(buttonOption.getStyleClass().contains(BG_SELECTED_OPTION))
        {
            buttonOption.getStyleClass().remove(BG_SELECTED_OPTION); 
        }
        if(!buttonOption.getStyleClass().contains(BG_TRANSPARENT))
        {
            buttonOption.getStyleClass().add(BG_TRANSPARENT);
        }
    }
    
    /**
     * Finds the order entry for this item among top-level options. The entry must have no carte
     * and no product (id -1 or 0), a supplement id equal to the item id, and parent supplement 0.
     * Returns null when none match, including for an empty list.
     */
    private OptionItemOrder existOption(SupplementItemInfo optionItem , List<OptionItemOrder> listOptions)
    {
        for(OptionItemOrder optionItemOrder : listOptions)
        {
            if((optionItemOrder.getIdCarte() == -1 || optionItemOrder.getIdCarte() == 0) 
                    &&  (optionItemOrder.getIdProduct() == -1 || optionItemOrder.getIdProduct() == 0)
                    && optionItemOrder.getSupplement() == optionItem.getiD() && optionItemOrder.getParent_supplement_id() == 0)
            {
                return optionItemOrder;
            }
        }
        return null;
    }

    /**
     * Suggested products shown with the basket: 2 per page in one line, within 60% of the width
     * and 15% of the height.
     */
    public void loadAdditionals()
    {
        double height_additional = height * 0.15;
        double width_additional = width * 0.6;        
        loadProducts(itemsAdditionnals, width_additional ,height_additional, 2, 1, list_additionals);
    }
    
        
    /**
     * Registers the vlcj native library folder before any player is created, then starts the video
     * and a periodic collection task.
     */
    private void loadFirstView() {

        /*---------VLCJ----------*/
        
        String javaHome = System.getProperty("java.home");
        System.out.println("++++ javaHome : "+javaHome);
        boolean is64bit = false;
        // On Windows a 64-bit OS is detected by the ProgramFiles(x86) variable, elsewhere by
        // os.arch containing 64. A JVM installed under an (x86) folder then forces lib/X86, so the
        // library matches the JVM bitness.
        if (System.getProperty("os.name").contains("Windows")) {
            is64bit = (System.getenv("ProgramFiles(x86)") != null);
        } else {
            is64bit = (System.getProperty("os.arch").indexOf("64") != -1);
        }        
        is64bit = is64bit && !javaHome.contains("(x86)");
        if(is64bit)
        {
            NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), "lib/X64");
        }
        else
        {
            NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), "lib/X86");
        }        
        
        video_exist = true ;        
        initPlayer();
        // The task runs immediately and then every 60 seconds on its own timer thread, calling
        // System.gc and runFinalization.
        timer_garbage = new java.util.Timer();

        timer_garbage.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                System.gc();
                System.runFinalization();

            }
        }, 0, TIMER_GARBAGE_COLLECT);

        double height_image_background = height_media * 0.35;
        Image image_home = null;
    }
    
    /**
     * Restarts the video only when the configured home media type is Video (any case) and a video
     * file was found.
     */
    public void startPlayer()
    {        
        if(AppLocal.TYPE_MEDIA_HOME != null && AppLocal.TYPE_MEDIA_HOME.equalsIgnoreCase("Video") && video_exist)
        {
            startPlayerVideo();
        }
    }
    
    /**
     * The player must be created before startPlayerVideo uses embeddedMediaPlayer, hence this
     * order.
     */
    public void initPlayer()
    {
        fit_height = (int)height_media;
        initVlcjMediaPlayer();        
        startPlayerVideo();
    }
    public void startPlayerVideo() {
        try {
            /*---------VLCJ----------*/
            embeddedMediaPlayer.controls().setRepeat(true);
            embeddedMediaPlayer.media().play(VIDEO_FILE);
            // The previous timer is stopped, so returning to the home view does not stack timers.
            if (mAnimationTimer != null) {
                mAnimationTimer.stop();
            }
            mAnimationTimer = new AnimationTimer() {
                @Override
                public void handle(long now) {
                }
            };
            startTimerVideo();
            
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }       
        
      
    }
    
    /**
     * The canvas is sized to the full width and media height without keeping the ratio, so the
     * video is stretched to fill it. A failure here is logged and leaves embeddedMediaPlayer null;
     * startPlayerVideo then logs the resulting exception instead of playing.
     */
    private void initVlcjMediaPlayer()
    {
        try
        {
            player_canvas.setFitHeight(height_media);
            player_canvas.setFitWidth(width);
            player_canvas.setPreserveRatio(false);
            player_canvas.setSmooth(false);
            mediaPlayerFactory = new MediaPlayerFactory();   
            embeddedMediaPlayer = mediaPlayerFactory.mediaPlayers().newEmbeddedMediaPlayer();
            embeddedMediaPlayer.events().addMediaPlayerEventListener(new MediaPlayerEventAdapter() {
                    @Override
                    public void playing(MediaPlayer mediaPlayer) {
                         
                    }
                    @Override
                    public void paused(MediaPlayer mediaPlayer) {                        
                    }
                    @Override
                    public void stopped(MediaPlayer mediaPlayer) {                        
                    }
                    @Override
                    public void timeChanged(MediaPlayer mediaPlayer, long newTime) {
                    }
            });  
            // Frames are rendered into player_canvas through vlcj's JavaFX ImageView surface.
            embeddedMediaPlayer.videoSurface().set(ImageViewVideoSurfaceFactory.videoSurfaceForImageView(player_canvas)); 
        }catch(Exception ex)
        {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        
    }

    /**
     * Loads images/logos/<path> from the user's home when image_home is null and path is set,
     * fitting its height. If that yields no image, the bundled logo is shown at 70% of the screen
     * width.
     */
    private void setImageHome(Image image_home, ImageView background, double height, String path) {

        System.out.println("+++++++++++ AppLocal.LOGO_BORNE : "+AppLocal.LOGO_BORNE);
        System.out.println("+++++++++ path : "+path);                
        if (image_home == null && path != null && !path.isEmpty()) {            
            File image = new File(new File(System.getProperty("user.home")), "images/logos/" +path);
            if (image.exists()) {
                image_home = new Image(image.toURI().toString());
            }
        }
        if (image_home != null) {
            background.setImage(image_home);
            background.setFitHeight(height);
            background.setPreserveRatio(true);
            background.setSmooth(true);
            background.setCache(true);            
        } else {
            try
            {
                Image img_logo = new Image(getClass().getResource("/com/telvozo/images/logo_biborne.png").toURI().toString());
                background.setImage(img_logo);
                background.setFitWidth(width * 0.7);
                background.setPreserveRatio(true);
                background.setSmooth(true);
                background.setCache(true);
            }catch(Exception ex)
            {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    private void startTimerVideo() {
        mAnimationTimer.start();
    }    
    
    /**
     * Returns the root pane to the home view: restarts the video, shows the last photo, or falls
     * back to the logo when there are no photos.
     */
    public void reloadPhoto()
    {        
        pane_parent.getChildren().clear();
        pane_parent.add(stack_pane_logo, 0, 0);
        if(video_exist)
        {
            startPlayerVideo();
        }
        else
        {
            System.out.println("++++++++++ reloadPhoto list : "+list);
            if(list.size() > 0)
            {
                if(load_images)
                {
                    loadImagePub();
                }
            }
            else
            {
                double height_image_background = height_media * 0.35;
                Image image_home = null;   
                setImageHome(image_home, logo, height_image_background, AppLocal.LOGO_BORNE);    
            }
        }
        
    }
    
}
