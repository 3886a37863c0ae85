/*
 * Runs the customer-facing second screen: a slide area on the left, and a right panel showing
 * either the basket or the change due. init pulls photos, moment products and additional products
 * from AppLocal.dlSales, sets up the basket list and picks what the slide area starts with. The
 * slide area shows either a paged grid of product buttons from loadProducts or a photo slideshow.
 * That slideshow is driven by a Swing Timer whose ticks are passed to the JavaFX thread through
 * Platform.runLater. The first loadPanier after loadPhotos or reloadPhoto switches the slide area
 * to moment products, and loadRendu and hideRendu swap the right panel.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.HBoxCell;
import com.telvozo.events.CustomBasketListCell;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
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
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;

import javax.swing.Timer;

public class DualScreenController {

    @FXML
    ImageView logo;
    @FXML
    ListView listView;
    @FXML
    Label label_total;
    @FXML
    GridPane list_products;
    @FXML
    GridPane pane_slide;
    @FXML
    GridPane pane_product_moment;
    @FXML
    Label label_image;
    @FXML
    Label label_title;
    @FXML
    GridPane pane_right;
    @FXML
    GridPane pane_basket;
    @FXML
    GridPane pane_rendu;
    @FXML
    Label label_total_order;
    @FXML
    Label label_paid;
    @FXML
    Label label_rendu;
    @FXML
    Label label_footer;

    /**
     * Slideshow photos; x indexes into this list and wraps back to 0 after the last one.
     */
    private List<PhotoDispaly> list;
    /**
     * Loaded photos by id, kept for the controller's whole lifetime so that a photo already loaded
     * is not read from disk again.
     */
    Map<Integer, Image> maps_photos = new HashMap<>();
    Timer tm;
    int x = 0;
    FilerUtils m_FilerUtils = FilerUtils.getInstance();

    private double width;
    private double height;

    // View Basket
    private ObservableList observableList;
    private List<HBoxCell> m_listItems;

    // View Products moment
    private List<ProductInfoExt> moment_products;
    private List<ProductInfoExt> itemsAdditionnals;
    /**
     * Page count and grids from the last loadProducts call; only the grid at page_product is put
     * on screen.
     */
    private int number_pages_products;
    private int page_product;
    private GridPane[] pane_products;
    private List<Button> buttons_products;
    /**
     * Rendered sizes of product images from the current loadProducts pass, used to size every
     * button to the tallest image.
     */
    private List<Double> image_products_height;
    private List<Double> image_products_width;
    /**
     * Limits for each page: at most 2 columns, and 2 rows for the minimum button height.
     */
    private final int MAX_LINE_PRODUCT = 2;
    private final int MAX_COLUMN_PRODUCT = 2;
    /**
     * Product images by product id behind soft references, so the JVM may reclaim them under
     * memory pressure and getImageProduct then reloads the file.
     */
    private HashMap<Integer, SoftReference> refProducts;

    private boolean load_images = true;
    /**
     * Set once moment products have been requested, so loadPanier switches the slide area only on
     * the first basket after loadPhotos or reloadPhoto.
     */
    private boolean load_moment = false;

    /**
     * Must run before the load methods, because it creates the lists and maps they use. width and
     * height drive every size computed below.
     */
    public void init(double width, double height) throws BasicException {

        this.width = width;
        this.height = height;

        // Init list products
        image_products_width = new ArrayList<>();
        image_products_height = new ArrayList<>();
        buttons_products = new ArrayList<>();
        refProducts = new HashMap<>();
        moment_products = AppLocal.dlSales.getMomentProducts();

        // Init CEll Factory
        observableList = FXCollections.observableArrayList();
        m_listItems = new ArrayList<>();
        // Each basket row is drawn by CustomBasketListCell; the items are HBoxCell components
        // built in loadPanier.
        listView.setCellFactory(view -> new CustomBasketListCell());

        // Load Photos
        list = AppLocal.dlSales.getAllPhoto();
        itemsAdditionnals = AppLocal.dlSales.getAdditionnalProducts();

        // Needs list, moment_products and itemsAdditionnals loaded first, since it reads their
        // sizes.
        loadPhotos();

        // The right panel starts on the basket view; loadRendu swaps it out later.
        pane_right.getChildren().clear();
        pane_right.add(pane_basket, 0, 0);

          this.label_total.setText("Bonjour");
          this.label_footer.setText("CAISSEPRO - www.pos-vendor.example - 01 23 45 67 89");

    }

    /**
     * Sets the flag even when there are no moment products, so loadPanier does not try again until
     * the flag is cleared.
     */
    private void loadMomentProduct() {
       load_moment = true;
        if (moment_products.size() > 0) {
            this.label_title.setText("Les produits du moment");
            this.pane_slide.getChildren().clear();
            this.pane_slide.add(pane_product_moment, 0, 0);
            loadProducts(moment_products);
        }
    }


    /**
     * Shows photo i in the logo view at 63% of the screen width (0.7 × 0.9), for example 1209.6 px
     * on a 1920 px screen, keeping its aspect ratio.
     */
    private void SetImageSize(int i) {

        PhotoDispaly mPhotoDispaly = list.get(i);
        Image image_pub = null;

        double widthImage = width * 0.7 * 0.9;
        double heightImage = height * 0.8;

        // A cache hit skips the disk. On a miss, the file under images/photosDisplay is loaded and
        // cached; a missing or unreadable file leaves the previous photo on screen.
        if (maps_photos.containsKey(mPhotoDispaly.getId())) {

            image_pub = maps_photos.get(mPhotoDispaly.getId());

        } else {

            File image = m_FilerUtils.getFileFullPath("images/photosDisplay/" + mPhotoDispaly.getPath());

            if (image.exists()) {

                try {

                    image_pub = new Image(image.toURI().toString());
                    maps_photos.put(mPhotoDispaly.getId(), image_pub);

                } catch (Exception ex) {

                    LogToFile.log("severe", ex.getMessage(), ex);

                }
            }

        }

        if (image_pub != null) {

            this.logo.setImage(image_pub);
            logo.setFitWidth(widthImage);
            logo.setPreserveRatio(true);
            logo.setSmooth(true);
            logo.setCache(true);

        }

    }

    /**
     * A full ticket wins over a bare line list, and the given total string is shown as is. When
     * both are null, the basket and total are left untouched.
     */
    public void loadPanier(TicketInfo order, List<TicketLineInfo> lines, String total) {

        if (!this.load_moment) {
            loadMomentProduct();
        }

        List<TicketLineInfo> detailOrder = null;
        String totalOrder = null;
        boolean displayBasket = false;

        if (order != null) {

            detailOrder = order.getLines();
            totalOrder = order.printTotal();

            displayBasket = true;

        } else if (lines != null) {

            detailOrder = lines;
            totalOrder = total;

            displayBasket = true;

        }

        if (displayBasket) {

            this.clearPanier();

            for (TicketLineInfo line : detailOrder) {

                // Each row gets the basket column width minus a 60 px margin, for example 1920 ×
                // 0.3 − 60 = 516 px.
                HBoxCell componentLine = new HBoxCell(line, this.width * 0.3 - 60);

                this.m_listItems.add(componentLine);
            }

            // m_listItems is the backing list; setAll copies it into the observable list that the
            // ListView displays.
            this.observableList.setAll(m_listItems);
            this.listView.setItems(observableList);

            this.label_total.setText("Total : " + totalOrder);

        }

    }

    /**
     * Empties the basket, restores the greeting and restarts the slide area with photos given
     * priority.
     */
    public void reloadView() {
        this.clearPanier();
        reloadPhoto();
    }

    private void clearPanier() {

        if (this.listView.getItems().isEmpty()) {
            this.listView.getItems().clear();
        }
        if (!this.m_listItems.isEmpty()) {
            this.m_listItems.clear();
        }
        if (!this.observableList.isEmpty()) {
            this.observableList.clear();
        }

        // Restores the greeting that init shows when no basket is present.
        this.label_total.setText("Bonjour");

    }

    /**
     * Builds paged grids of product buttons and shows the first page. Products without an image
     * path are skipped entirely. Each remaining product starts as a cell half the product area's
     * width and height, then is resized to fit the tallest image.
     */
    public void loadProducts(List<ProductInfoExt> listProducts) {
        System.out.println("++++++++++++++ load moment 3");
        this.buttons_products.clear();

        // On a 1920 × 1080 screen the area is 1344 × 874.8, so each cell starts at 672 × 437.4.
        double width_product =  (getWidth_Product() / MAX_COLUMN_PRODUCT) ;
        double height_product = (getHeight_Product() / MAX_LINE_PRODUCT);


            this.image_products_height.clear();
            this.image_products_width.clear();

            for (ProductInfoExt product : listProducts) {



                if ( (product.getPath() != null) && (!product.getPath().isEmpty())) {

                    Button btnProdcut = new Button();
                    btnProdcut.setPrefWidth(width_product);
                    btnProdcut.setPrefHeight(height_product);

                    btnProdcut.setStyle("-fx-background-color: #ffffff;");

                    try {
                        this.addImageProduct(btnProdcut, product);
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }

                    this.buttons_products.add(btnProdcut);

                }

            }

            double height_button = height_product;
            double width_button = width_product;

            // Dividing by 0.75 makes the tallest image fill the 75% image share of a button: a 360
            // px image gives 480 px. The result never drops below half the area height.
            if (image_products_height.size() > 0) {

                // On cherche la plus grande taille des images
                height_button = this.grand_diemnsion(image_products_height) / 0.75;

                // On impose la hauteur minimale des produits
                height_button = ( (height_button <  this.getMinHeightProduct()) ? this.getMinHeightProduct() : height_button);

                // On applique la taille qu'on a adapter
                for(Button buttonItem : this.buttons_products){
                    buttonItem.setPrefHeight(height_button);

                }


            }


            // On affiche le nombre des produits max trouvable dans la largeur
            double height_products = this.getHeight_Product();
            // width_button is never changed from the starting cell width, half the area, so this
            // comes to about 2 columns before the cap at MAX_COLUMN_PRODUCT.
            int buttons_of_line = (int) (this.getWidth_Product() / width_button);

            // On adapte les éléments une fois encore pour que ce soit le rendu soit cohérent
            buttons_of_line = ( buttons_of_line > MAX_COLUMN_PRODUCT ? MAX_COLUMN_PRODUCT : buttons_of_line);

            // On calcule le nombre de lignes pour la hauteur disponible
            double max_lines = Math.max(1, (int)Math.floor(height_products / height_button));

            // max_lines is a double, so this division is not truncated: 5 buttons on pages of 1
            // row × 2 columns give ceil(2.5) = 3 pages, with at least one row per page even for
            // very tall buttons.
            number_pages_products = (int) Math.ceil( buttons_products.size() / (max_lines * buttons_of_line ));

            pane_products = new GridPane[number_pages_products];

          for(int i=0;i<number_pages_products;i++){

                 pane_products[i] = new GridPane();
                 pane_products[i].setVgap(2d);
                 pane_products[i].setHgap(2d);
                 pane_products[i].setAlignment(Pos.CENTER);
                 pane_products[i].getStyleClass().add("bg-white");

          } // End pour

          int index_product = 0; int column_product = 0; int row_product = 0;

          // Fills each page left to right, then top to bottom, and moves to the next page after
          // the last cell of the last row.
          for(Button buttonItem : this.buttons_products){

              pane_products[index_product].add(buttonItem,column_product,row_product);

               if (column_product < buttons_of_line - 1 ) {

			   column_product++;

               } else if (row_product < max_lines -1 ) {

               row_product++;
               column_product = 0;

            	   } else {

            		index_product++;
					row_product = 0;
					column_product = 0;

            	   }

          } // ENd for each


          this.list_products.getChildren().clear();

          // With no buttons there are no pages, and the product area is left empty.
          if(number_pages_products > 0){

             this.page_product = 0;
             list_products.add(pane_products[page_product],0,0);

           }




    }



	/**
	 * Product area height: 81% of the screen height.
	 */
	private double getHeight_Product() {
        return (height * 0.9) * 0.9;
    }

    private double getWidth_Product() {
        return width * 0.7 ;
    }

    /**
     * Fills a product button with its picture, price and, unless names are hidden, its name.
     * Without a picture it shows the name and price alone. All sizes come from the button's
     * current preferred size, so the button must be sized first.
     */
    private void addImageProduct(Button btnProduct, ProductInfoExt product) {

        boolean existImage = false;
         GridPane paneProduct = new GridPane();
         paneProduct.setPrefHeight(btnProduct.getPrefHeight());
         paneProduct.setPrefWidth(btnProduct.getPrefWidth());


         Image image_product = null;
         // With names hidden the picture takes the whole height; otherwise it takes 75% and the
         // name row takes 25%.
         double heightImage = (AppLocal.HIDE_NAME_PRODUCTS ? btnProduct.getPrefHeight() : (btnProduct.getPrefHeight() * 0.75) );
         double heightName =  btnProduct.getPrefHeight() * 0.25;
         double widthImage = btnProduct.getPrefWidth() * 0.8;

        Label priceProduct = new Label(Formats.CURRENCY.formatValue(product.getPriceSell()));
        priceProduct.setStyle("-fx-font-size: 12pt; -fx-text-fill: #1bbc9b; -fx-border-color: transparent; -fx-background-color: transparent;");
        priceProduct.setAlignment(Pos.CENTER);
        priceProduct.setPrefWidth(widthImage * 0.4);
        priceProduct.setPrefHeight(heightImage * 0.20);

        Label nameProduct = new Label(product.getName());
        nameProduct.setAlignment(Pos.CENTER);
        nameProduct.setTextAlignment(TextAlignment.CENTER);
        nameProduct.setPrefWidth(paneProduct.getPrefWidth());
        nameProduct.setStyle("-fx-text-fill: #000000;");

        image_product = this.getImageProduct(product);

        // The price is overlaid on the bottom-right of the picture through a StackPane, and the
        // picture's rendered size is recorded for loadProducts.
        if (image_product != null) {

            ImageView iv2 = new ImageView();
            iv2.setImage(image_product);
            iv2.setFitWidth(widthImage);
            iv2.setPreserveRatio(true);
            iv2.setSmooth(true);
            iv2.setCache(true);

            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(iv2);
            labelImage.setPrefHeight(heightImage);
            labelImage.setPrefWidth(btnProduct.getPrefWidth());
             nameProduct.setPrefHeight(heightName);

            GridPane panePrice = new GridPane();
            panePrice.setPrefWidth(labelImage.getPrefWidth());
            panePrice.setPrefHeight(labelImage.getPrefHeight());
            panePrice.setAlignment(Pos.BOTTOM_RIGHT);

            GridPane pane_bottom_price = new GridPane();
            pane_bottom_price.setPrefWidth(iv2.getBoundsInLocal().getWidth());
            pane_bottom_price.setPrefHeight(labelImage.getPrefHeight() * 0.20);
            pane_bottom_price.setAlignment(Pos.BOTTOM_RIGHT);
            pane_bottom_price.add(priceProduct, 0, 0);


            panePrice.add(pane_bottom_price, 0, 0);

            StackPane stackPane = new StackPane();
            stackPane.setPrefWidth(labelImage.getPrefWidth());
            stackPane.setPrefHeight(labelImage.getPrefHeight());
            stackPane.getChildren().add(labelImage);
            stackPane.getChildren().add(panePrice);

            paneProduct.add(stackPane, 0, 0);

            if (!AppLocal.HIDE_NAME_PRODUCTS) {
            paneProduct.add(nameProduct, 0, 1);
            }

            btnProduct.setGraphic(paneProduct);
            image_products_height.add(iv2.getBoundsInLocal().getHeight());
            image_products_width.add(iv2.getBoundsInLocal().getWidth());
            existImage = true;

        }

        // Text-only layout: the name takes 90% of the height and the price row 10%.
        if (!existImage) {

            paneProduct.setAlignment(Pos.CENTER);

            GridPane panePrice = new GridPane();
            panePrice.setPrefWidth(nameProduct.getPrefWidth());
            panePrice.setPrefHeight(btnProduct.getPrefHeight() * 0.10);
            panePrice.setAlignment(Pos.CENTER);
            panePrice.add(priceProduct, 0, 0);

            // Nom du produit
            nameProduct.setPrefHeight(btnProduct.getPrefHeight() * 0.9);
            paneProduct.add(nameProduct, 0, 0);
            paneProduct.add(panePrice, 0, 1);

            btnProduct.setGraphic(paneProduct);


              }


    }

    /**
     * Returns the largest value. The list must not be empty; loadProducts checks this before
     * calling.
     */
    private double grand_diemnsion(List<Double> dimension){

        double max = dimension.get(0);


        for (Double image_height : dimension) {

                if (max < image_height) {
                    max = image_height;
                }
            }

        return max;

    }

    /**
     * One column's share of the product area width.
     */
    private double getMinWidthProduct(){
         return this.getWidth_Product()/MAX_COLUMN_PRODUCT;
    }

    private double getMinHeightProduct(){
        return this.getHeight_Product()/MAX_LINE_PRODUCT;
   }

    /**
     * Returns the cached image while its soft reference still holds it, otherwise loads
     * images/products/<path>. Returns null when there is no path or the file does not exist.
     */
    private Image getImageProduct(ProductInfoExt product) {

        Image image_product = null;
        File image = null;

        if (refProducts.containsKey(product.getID()) && (refProducts.get(product.getID()) != null)) {

            image_product = (Image) this.refProducts.get(product.getID()).get();

        }

        if (image_product == null) {
            if (product.getPath() != null) {

                image = m_FilerUtils.getFileFullPath("images/products/" + product.getPath());

            }

        }

        if ((image != null) && (image.exists())) {

            image_product = new Image(image.toURI().toString());

            // A new image is stored only when the id has no entry or maps to null.
            if (!refProducts.containsKey(product.getID())) {

                refProducts.put(product.getID(), new SoftReference(image_product));

            } else if (refProducts.get(product.getID()) == null) {

                refProducts.replace(product.getID(), new SoftReference(image_product));

            }

        }

        return image_product;
    }

    /**
     * Shows the last photo at once, then starts a repeating timer that steps through the list from
     * index x. A timeSlide of 0 falls back to 5 seconds; 8 gives an 8000 ms period.
     */
    private void loadImagePub() {
        load_images = true;

        if (list.size() > 0) {
            this.SetImageSize(list.size() - 1);
            int time = AppLocal.timeSlide;
            if (time == 0) {
                time = 5;
            }
            // The previous slideshow timer is stopped, so repeated calls do not stack timers.
            if (tm != null) {
                tm.stop();
            }
            tm = new Timer(time * 1000, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The index is copied before x advances, because the JavaFX task runs later on
                    // another thread and would otherwise see the new value.
                    final int index = x;
                    Platform.runLater(() -> {
                        try {
                            SetImageSize(index);
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                    });
                    x += 1;
                    if (x >= list.size()) {
                        x = 0;
                    }
                }

            });

            tm.start();
        }

    }

    /**
     * Shows the additional products in the same grid with their own title; does nothing when there
     * are none.
     */
    public void loadAdditionnals() {

        if (itemsAdditionnals.size() > 0) {

            this.pane_slide.getChildren().clear();
            this.pane_slide.add(pane_product_moment, 0, 0);
            this.label_title.setText("Un petit dessert?");
            loadProducts(itemsAdditionnals);

        }
    }

    /**
     * Moment products take priority here, and the photo slideshow runs only when there are none.
     * With both lists empty the slide area stays blank.
     */
    public void loadPhotos() {
     load_moment = false;
        this.pane_slide.getChildren().clear();

            if (moment_products.size() > 0) {

                 this.loadMomentProduct();

            } else if (list.size() > 0) {

                this.pane_slide.add(label_image, 0, 0);
                this.loadImagePub();

            }

    }

    /**
     * Reverses the priority of loadPhotos: photos first, and moment products only when there are
     * no photos.
     */
    public void reloadPhoto() {
        load_moment = false;
        this.pane_slide.getChildren().clear();

            if (list.size() > 0) {
                this.pane_slide.add(label_image, 0, 0);
                // load_images is set true by loadImagePub and never cleared in this class, so
                // every call here restarts the slideshow with a new timer.
                if (load_images) {
                this.loadImagePub();
                }
            } else if (moment_products.size() > 0) {
               this.loadMomentProduct();
            }

    }

    /**
     * Formats the three amounts in the currency format and swaps the right panel from the basket
     * to the change view; hideRendu switches back.
     */
    public void loadRendu(double total, double paid, double rendu) {
         this.label_total_order.setText(Formats.CURRENCY.formatValue(total));
         this.label_paid.setText(Formats.CURRENCY.formatValue(paid));
         this.label_rendu.setText(Formats.CURRENCY.formatValue(rendu));
         this.pane_right.getChildren().clear();
         this.pane_right.add(pane_rendu, 0, 0);
    }

    public void hideRendu(){
         this.pane_right.getChildren().clear();
         this.pane_right.add(pane_basket, 0, 0);
    }

    /**
     * Overwrites the total line directly, without touching the basket rows.
     */
    public void setTotal(String textToral){
         this.label_total.setText(textToral);

    }

}
