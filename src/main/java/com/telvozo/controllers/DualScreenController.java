/*
 * Drives a JavaFX customer-facing second screen for the point of sale. The left slide area shows
 * one of three things: marketing photos rotated by a timer, a paged grid of featured or add-on
 * products, or a message. The right area switches between the basket list with its total and a
 * change-due panel. init must run first, because it creates the collections the other methods
 * fill, loads the photo list and product lists, and picks the first slide content. The load_moment
 * flag links loadPanier with loadPhotos and reloadPhoto, so that featured products appear once per
 * cycle. Photo images are cached by id, and product images are held through soft references.
 */
package com.telvozo.controllers;

import com.telvozo.components.HBoxCell;
import com.telvozo.events.CustomBasketListCell;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppConfig;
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
import com.telvozo.service.ItemService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;

import javax.swing.Timer;

public class DualScreenController implements IDualScreenController {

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
    GridPane gridpane;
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
    Label info_version;
    @FXML
    GridPane pane_footer;
    @FXML
    GridPane pane_parent;
    @FXML
    GridPane pane_left;
    @FXML
    GridPane pane_footer_products;
    @FXML
    FlowPane button_products_panier;
    @FXML
    Label label_call;
    @FXML
    Label messageLabel;
    @FXML
    Label labelLogo;
    @FXML
    GridPane pane_info_products;
    /**
     * Marketing photos read from dlSales in init. If init fails before they are assigned, it falls
     * back to an empty list so the size checks elsewhere do not meet null.
     */
    private List<PhotoDispaly> list;
    /**
     * Decoded marketing images keyed by photo id. Entries are never removed, so each photo file is
     * read from disk once.
     */
    Map<Integer, Image> maps_photos = new HashMap<>();
    private Timer time_load_photos;
    /**
     * Index of the photo the slide timer shows on its next tick. It is advanced on the timer
     * thread and wraps to 0 at list.size().
     */
    int x = 0;
    FilerUtils m_FilerUtils = FilerUtils.getInstance();
    private double width;
    private double height;
    private ObservableList observableList;
    private List<HBoxCell> m_listItems;
    /**
     * Featured products shown in the slide area. They are fetched once in init.
     */
    private List<ProductInfoExt> moment_products;
    /**
     * Add-on products offered by loadAdditionnals. They are fetched in init with the typeOrder
     * held at that moment.
     */
    private List<ProductInfoExt> itemsAdditionnals;
    private int number_pages_products;
    private int page_product;
    /**
     * One grid per page of product buttons, rebuilt by each loadProducts call. Only the page at
     * index page_product is attached to list_products.
     */
    private GridPane[] pane_products;
    private List<Button> buttons_products;
    private List<Double> image_products_height;
    private List<Double> image_products_width;
    /**
     * Grid limits. There are at most two buttons per line, and the height divided by two lines
     * also gives the minimum button height.
     */
    private final int MAX_LINE_PRODUCT = 2, MAX_COLUMN_PRODUCT = 2;
    /**
     * Product images keyed by product id through SoftReference, so the garbage collector may drop
     * them under memory pressure. getImageProduct then reads the file again.
     */
    private HashMap<Integer, SoftReference> refProducts;
    private boolean load_images = true;
    /**
     * True once the featured products have been requested in the current cycle, so loadPanier
     * shows them only on its first call. loadPhotos and reloadPhoto reset it.
     */
    private boolean load_moment = false;
    /**
     * Last order type received. It is used to price the product buttons, and is set by loadPanier
     * and reloadPhoto.
     */
    private String typeOrder;
    private ItemService mItemService;
    private java.util.Timer timer_display_moment;

    /**
     * Sets up the screen for the given display size. width and height are kept because every
     * layout size below is a fraction of them.
     */
    @Override
    public void init(double width, double height) {
        try {
            this.width = width;
            this.height = height;

            this.image_products_width = new ArrayList<>();
            this.image_products_height = new ArrayList<>();
            this.buttons_products = new ArrayList<>();
            this.refProducts = new HashMap<>();

            // The slide area starts with the product pane; loadPhotos below may replace it.
            pane_slide.getChildren().clear();
            pane_slide.add(pane_product_moment, 0, 0);

            this.observableList = FXCollections.observableArrayList();
            this.m_listItems = new ArrayList<HBoxCell>();
            // Each basket row is drawn by CustomBasketListCell.
            listView.setCellFactory(view -> {
                return new CustomBasketListCell();
            });
            list = AppLocal.dlSales.getAllPhoto();
            pane_right.getChildren().clear();
            pane_right.add(pane_basket, 0, 0);
            // "Bonjour" is the idle greeting shown while the basket is empty; clearPanier puts it
            // back.
            label_total.setText("Bonjour");

            if (AppLocal.HIDE_NAME_APP) {
                pane_footer.getChildren().clear();
            }
            info_version.setText(" 8.0.150");
            mItemService = ItemService.getInstance();
            moment_products = mItemService.getMomentProducts();
            itemsAdditionnals = mItemService.getAdditionnalProducts(typeOrder);
            // loadPhotos reads list and moment_products, so it has to run after both are assigned
            // above.
            this.loadPhotos();

            // Background of the message pane shown by loadPongoMessaage. If gridpane has not been
            // laid out yet its size is 0, and a requested size of 0 makes Image keep the file's
            // own dimension.
            Image winImage = new Image(getClass().getResource("/com/telvozo/images/win.png").toURI().toString(),
                    gridpane.getHeight() * 0.8,
                    gridpane.getWidth() * 0.8,
                    false, false);
            gridpane.setStyle("-fx-background-image: url('" + winImage.getUrl() + "')");

            Image image_pongo = new Image(getClass().getResource("/com/telvozo/images/heyPongo.png").toURI().toString(),
                    100, 100,
                    false, false);
            ImageView logo_pongo = new ImageView(image_pongo);
            labelLogo.setGraphic(logo_pongo);

        } catch (Exception ex) {
            // Any failure is logged and not rethrown. Fields assigned after the failing step keep
            // their earlier value.
            Logger.getLogger(DualScreenController.class.getName()).log(Level.SEVERE, null, ex);
            if (list == null) {
                list = new ArrayList<>();
            }
        }
    }

    private void loadMomentProduct() {
        System.out.println("+++++++++++++loadMomentProduct()");
        // The flag is set before the size check, so an empty featured list is not retried on the
        // next loadPanier.
        load_moment = true;
        if (moment_products.size() > 0) {
            label_title.setText("Les produits du moment");
            pane_slide.getChildren().clear();
            pane_slide.add(pane_product_moment, 0, 0);
            // loadProducts builds the paged grid and also stops the photo timer, so the slide
            // stays on the products.
            loadProducts(moment_products, typeOrder);
        }
    }

    /**
     * Permet de charger les images marketing dans le panel dedié à l'image de pub
     * @param i
     */
    private void SetImageSize(int i) {
        // Shows photo i in the logo view at a fit width of 63% of the screen width (0.7 × 0.9).
        // For example, a width of 1920 gives 1209.6 with the ratio kept.
        PhotoDispaly mPhotoDispaly = list.get(i);
        Image image_pub = null;
        double widthImage = this.width * 0.7 * 0.9;
        double heightImage = this.height * 0.8;
        if (maps_photos.containsKey(mPhotoDispaly.getId())) {
            image_pub = maps_photos.get(mPhotoDispaly.getId());
        } else {
            // Photo files are looked up under images/photosDisplay/. If the file is missing or
            // fails to load, the view keeps the image it had before.
            File image = m_FilerUtils.getFileFullPath("images/" + "photosDisplay/" + mPhotoDispaly.getPath());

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
            logo.setImage(image_pub);
            logo.setFitWidth(widthImage);
            logo.setPreserveRatio(true);
            logo.setSmooth(true);
            logo.setCache(true);
        }

    }

    /**
     * Cet evenement se déclenche lorsqu'il y a des article au panier qui permet de charger la liste des articles dans le panier
     *
     * @param order     commande
     * @param lines     liste des lignes de la commande
     * @param total     le total the la commande
     * @param typeOrder le type de commande
     */
    @Override
    public void loadPanier(final TicketInfo order, final List<TicketLineInfo> lines, final String total, String typeOrder) {
        // The order type is stored before loadMomentProduct, so the featured prices use it.
        this.typeOrder = typeOrder;
        if (!load_moment) {//Cette instruction permet d'avoir le moment product affiché une seule fois au début.
            loadMomentProduct();
        }
        List<TicketLineInfo> detailOrder = null;
        String totalOrder = null;
        boolean displayBasket = false;
        // A full order takes precedence over the separate lines and total. If both are null the
        // basket is left untouched.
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
            // The basket is emptied first so rows from the previous call do not pile up in
            // m_listItems.
            clearPanier();

            for (TicketLineInfo line : detailOrder) {
                // Each row is 30% of the screen width minus 60, matching the right-hand area. For
                // example, 1920 gives 516.
                HBoxCell componentLine = new HBoxCell(line, this.width * 0.3 - 60);
                m_listItems.add(componentLine);
            }

            // setAll replaces the whole content in one change, so the list view redraws once.
            this.observableList.setAll(m_listItems);
            listView.setItems(this.observableList);
            this.label_total.setText("Total : " + totalOrder);
        }
    }

    /**
     * Permet de recharger les photos après le rendu
     */
    @Override
    public void reloadView(String typeOrder) {
        // Called after the change has been shown: it empties the basket and returns the slide area
        // to photos or featured products.
        clearPanier();
        reloadPhoto(typeOrder);
    }

    /**
     * Permet de nettoyer la page
     */
    private void clearPanier() {
        if (listView.getItems().isEmpty()) {
            listView.getItems().clear();
        }

        // Both backing lists are emptied so the next loadPanier starts from no rows, then the
        // total label returns to the greeting.
        if (m_listItems.isEmpty() == false) {
            m_listItems.clear();
        }

        if (observableList.isEmpty() == false) {
            observableList.clear();
        }

        this.label_total.setText("Bonjour");
    }

    /**
     * Permet de charger les produits dans le panel réservé à ceux-ci
     *
     * @param products  la liste des produits
     * @param typeOrder
     */
    public void loadProducts(List<ProductInfoExt> products, String typeOrder) {
        // Builds one button per product that has an image path, sizes the buttons from the tallest
        // image, and splits them into pages of grids. Only the first page is shown.
        System.out.println("++++++++++++++ load moment 3");
        buttons_products.clear();
        // Initial cell size is the product area divided into a 2 × 2 grid. For a 1920 × 1080
        // screen this gives 1344 / 2 = 672 wide and 874.8 / 2 = 437.4 high.
        double width_product = this.getWidth_Product() / MAX_COLUMN_PRODUCT;
        double height_product = (this.getHeight_Product() / MAX_LINE_PRODUCT);
        this.image_products_height.clear();
        this.image_products_width.clear();
        for (ProductInfoExt product : products) {
            // Products without an image path get no button at all. The text-only layout in
            // addImageProduct covers only a path whose file is missing.
            if (product.getPath() == null || product.getPath().isEmpty()) {
                continue;
            }
            double price_product = mItemService.getPriceProductByType(product, typeOrder, true);
            Button btnProdcut = new Button();
            btnProdcut.setPrefWidth(width_product);
            btnProdcut.setPrefHeight(height_product);
            btnProdcut.setStyle("-fx-background-color: #ffffff;");
            // If building the graphic fails, the button is still added, plain and white, so the
            // product keeps its place in the grid.
            try {
                addImageProduct(btnProdcut, product, price_product);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            buttons_products.add(btnProdcut);
        }

        double height_button = height_product;
        double width_button = width_product;
        // The button height is the tallest displayed image divided by 0.75, because the image
        // takes 75% of the button, with the minimum height as a floor. For example, a 300 tall
        // image gives 400, which the 437.4 minimum raises to 437.4.
        if (image_products_height.size() > 0) {
            height_button = grand_diemnsion(image_products_height);
            height_button /= 0.75;
            height_button = height_button < this.getMinHeightProduct() ? this.getMinHeightProduct() : height_button;
            for (Button buttonItem : buttons_products) {
                buttonItem.setPrefHeight(height_button);
            }
        }

        double height_products = this.getHeight_Product();
        // The number of buttons per line fits the width and is capped at MAX_COLUMN_PRODUCT. For
        // example, 1344 / 672 gives 2.
        int buttons_of_line = (int) (this.getWidth_Product() / width_button);
        buttons_of_line = buttons_of_line > MAX_COLUMN_PRODUCT ? MAX_COLUMN_PRODUCT : buttons_of_line;
        // Lines per page are rounded down so the lines always fit the page height, with at least
        // one line per page.
        double max_lines = Math.max(1, (int) Math.floor(height_products / height_button));
        // Pages = ceil(buttons / (lines × columns)). With 2 lines, 2 columns and 5 buttons this is
        // ceil(1.25) = 2. No buttons gives 0 pages, and nothing is shown.
        this.number_pages_products = (int) Math.ceil(buttons_products.size() / (max_lines * buttons_of_line));
        this.pane_products = new GridPane[number_pages_products];
        for (int i = 0; i < number_pages_products; i++) {
            this.pane_products[i] = new GridPane();
            this.pane_products[i].setVgap(2d);
            this.pane_products[i].setHgap(2d);
            this.pane_products[i].setAlignment(Pos.CENTER);
            this.pane_products[i].getStyleClass().add("bg-white");
        }

        // Fills each page column by column, then line by line, then moves to the next page. With a
        // 2 × 2 page, buttons 0–3 fill page 0 and button 4 goes to cell (0,0) of page 1.
        int index_product = 0;
        int column_product = 0;
        int row_product = 0;
        for (Button buttonItem : buttons_products) {
            this.pane_products[index_product].add(buttonItem, column_product, row_product);
            if (column_product < (buttons_of_line - 1)) {
                column_product++;
            } else {
                if (row_product < (max_lines - 1)) {
                    row_product++;
                    column_product = 0;
                } else {
                    index_product++;
                    row_product = 0;
                    column_product = 0;
                }
            }
        }

        list_products.getChildren().clear();
        if (this.number_pages_products > 0) {
            this.page_product = 0;
            list_products.add(this.pane_products[page_product], 0, 0);
        }

        // The photo timer is stopped because the slide area now shows products instead of photos.
        if (time_load_photos != null) {
            time_load_photos.stop();
        }
    }

    /**
     * Height of the product area: 81% of the screen height, so 1080 gives 874.8.
     */
    private double getHeight_Product() {
        return this.height * 0.9 * 0.9;
    }

    /**
     * Width of the product area: the left 70% of the screen. The basket rows use the other 30%.
     */
    private double getWidth_Product() {
        return this.width * 0.7;
    }

    /**
     * Sets the button graphic. With an image, the price is laid over the picture's bottom-right
     * corner and the name sits below it. Without one, only the name and the price are shown. The
     * displayed image size is recorded for loadProducts.
     */
    private void addImageProduct(Button btnProduct, ProductInfoExt product, double price_product) {
        boolean existImage = false;
        final GridPane paneProduct = new GridPane();
        paneProduct.setPrefHeight(btnProduct.getPrefHeight());
        paneProduct.setPrefWidth(btnProduct.getPrefWidth());
        // When product names are hidden, the image takes the full button height; otherwise 75%,
        // leaving 25% for the name.
        double heightImage = AppLocal.HIDE_NAME_PRODUCTS ? btnProduct.getPrefHeight() : btnProduct.getPrefHeight() * 0.75;
        double heightName = btnProduct.getPrefHeight() * 0.25;
        double widthImage = btnProduct.getPrefWidth() * 0.8;

        final Label priceProduct = new Label(Formats.CURRENCY.formatValue(price_product));
        priceProduct.setStyle("-fx-font-size: 12pt; -fx-text-fill: #1bbc9b; -fx-border-color: transparent; -fx-background-color: transparent;");
        priceProduct.setAlignment(Pos.CENTER);
        priceProduct.setPrefWidth(widthImage * 0.4);
        priceProduct.setPrefHeight(heightImage * 0.2);

        Label nameProduct = new Label(product.getName());
        nameProduct.setAlignment(Pos.CENTER);
        nameProduct.setTextAlignment(TextAlignment.CENTER);
        nameProduct.setPrefWidth(paneProduct.getPrefWidth());
        nameProduct.setStyle("-fx-text-fill: #000000;");

        // The image comes from the soft cache or from disk, and is null when the product has no
        // file.
        Image image_product = this.getImageProduct(product);
        if (image_product != null) {
            ImageView iv2 = new ImageView();

            iv2.setImage(image_product);
            iv2.setFitWidth(widthImage);
            iv2.setPreserveRatio(true);
            iv2.setSmooth(true);
            iv2.setCache(true);

            final Label labelImage = new Label();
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
            // With fitWidth and preserveRatio set, the view's local bounds give the displayed
            // size, which the price strip and loadProducts use.
            pane_bottom_price.setPrefWidth(iv2.getBoundsInLocal().getWidth());
            pane_bottom_price.setPrefHeight(labelImage.getPrefHeight() * 0.2);
            pane_bottom_price.setAlignment(Pos.BOTTOM_RIGHT);

            pane_bottom_price.add(priceProduct, 0, 0);
            panePrice.add(pane_bottom_price, 0, 0);

            // The StackPane lays the price strip over the image label so both share the same area.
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
            // Only products with an image add entries here. loadProducts checks for an empty list
            // before taking the maximum.
            image_products_height.add(iv2.getBoundsInLocal().getHeight());
            image_products_width.add(iv2.getBoundsInLocal().getWidth());

            existImage = true;
        }

        // Text-only layout: the name takes 90% of the button height and the price strip the
        // remaining 10%, stacked in two grid rows.
        if (existImage == false) {
            paneProduct.setAlignment(Pos.CENTER);
            GridPane panePrice = new GridPane();
            panePrice.setPrefWidth(nameProduct.getPrefWidth());
            panePrice.setPrefHeight((btnProduct.getPrefHeight()) * 0.1);
            panePrice.setAlignment(Pos.CENTER);
            panePrice.add(priceProduct, 0, 0);
            nameProduct.setPrefHeight((btnProduct.getPrefHeight()) * 0.9);
            paneProduct.add(nameProduct, 0, 0);
            paneProduct.add(panePrice, 0, 1);
            btnProduct.setGraphic(paneProduct);
        }
    }

    /**
     * Returns the largest value by a linear scan; for example [120, 300, 250] gives 300. get(0)
     * throws on an empty list, so callers check the size first.
     */
    private double grand_diemnsion(List<Double> dimension) {
        double max = dimension.get(0);
        for (Double image_height : dimension) {
            if (max < image_height) {
                max = image_height;
            }
        }
        return max;
    }

    /**
     * Equals the initial cell width in loadProducts: half the product area width.
     */
    private double getMinWidthProduct() {
        return this.getWidth_Product() / MAX_COLUMN_PRODUCT;
    }

    /**
     * Floor for the button height in loadProducts: half the product area height, so at most two
     * lines fit on a page.
     */
    private double getMinHeightProduct() {
        return this.getHeight_Product() / MAX_LINE_PRODUCT;
    }

    private Image getImageProduct(ProductInfoExt product) {
        Image image_product = null;
        File image = null;
        // A SoftReference whose image has been collected returns null from get(), which leads to
        // the disk read below.
        if (refProducts.containsKey(product.getID()) && refProducts.get(product.getID()) != null) {
            image_product = (Image) refProducts.get(product.getID()).get();
        }
        if (image_product == null) {
            // A null path skips the lookup, and the method returns null.
            if (product.getPath() != null) {
                image = m_FilerUtils.getFileFullPath("images/products/" + product.getPath());
            }
            if (image != null && image.exists()) {
                // Product files live under images/products/, and the loaded image is stored behind
                // a new soft reference.
                image_product = new Image(image.toURI().toString());
                if (!refProducts.containsKey(product.getID())) {
                    refProducts.put(product.getID(), new SoftReference(image_product));
                } else if (refProducts.get(product.getID()) == null) {
                    refProducts.replace(product.getID(), new SoftReference(image_product));
                }
            }
        }
        return image_product;
    }

    /**
     * Shows the last photo at once. When there is more than one photo, it then starts a timer that
     * cycles through them from index x.
     */
    private void loadImagePub() {
        this.load_images = true;
        if (list.size() > 0) {
            System.out.println("++++++++++++++++++*************************** list.size() ============================***************************************************: " + list.size());
            SetImageSize(list.size() - 1);
            int time = AppLocal.timeSlide;
            // A slide time of 0 means 5 seconds; otherwise the configured seconds are used, so 8
            // gives an 8000 ms period.
            time = time == 0 ? 5 : time;
            // A single photo stays on screen, and no timer is started.
            if (list.size() > 1) {
                // The timer is created once and reused; loadProducts stops it and a later call
                // here starts it again.
                if (time_load_photos == null) {
                    // This is a Swing timer, so the image change is passed to Platform.runLater to
                    // run on the JavaFX thread.
                    time_load_photos = new Timer(time * 1000, new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // x is copied to a final local because the runLater task runs later on
                            // the JavaFX thread, after x++ has already moved on.
                            final int index = x;
                            Platform.runLater(() -> {
                                try {
                                    SetImageSize(index);
                                } catch (Exception ex) {
                                    LogToFile.log("severe", ex.getMessage(), ex);
                                }
                            });
                            x++;
                            // The index wraps so the photos repeat. With 3 photos the order is 0,
                            // 1, 2, 0.
                            if (x >= list.size()) {
                                x = 0;
                            }
                        }
                    });
                }
                time_load_photos.start();
            }

        }

    }

    /**
     * Shows the add-on products under a dessert prompt, priced for the given order type. An empty
     * list leaves the slide area as it was.
     */
    @Override
    public void loadAdditionnals(String typeOrder) {
        System.out.println("++++++++++++++ itemsAdditionnals : " + this.itemsAdditionnals.size());
        if (itemsAdditionnals.size() > 0) {
            pane_slide.getChildren().clear();
            pane_slide.add(pane_product_moment, 0, 0);
            label_title.setText("Un petit dessert?");
            loadProducts(itemsAdditionnals, typeOrder);
        }
    }

    /**
     * Permet de charger les photos ou la publicité dans le panel slide
     */
    public void loadPhotos() {
        // Chooses the slide content in priority order: featured products, then marketing photos,
        // then the main logo. load_moment is cleared so a later loadPanier can show the featured
        // products again.
        System.out.println("+++++++++++++loadPhotos()");
        load_moment = false;
        pane_slide.getChildren().clear();
        if (moment_products.size() > 0) {
            this.loadMomentProduct();
        } else if (list.size() > 0) {
            pane_slide.add(label_image, 0, 0);
            this.loadImagePub();
        } else {
            FilerUtils m_FilerUtils = FilerUtils.getInstance();
            // The logo file name comes from the main.path property and is resolved under
            // images/logos/.
            AppConfig appConfig = AppConfig.getInstance(true, m_FilerUtils.getFileProperties());
            String path = appConfig.getProperty("main.path");
            File image = m_FilerUtils.getFileFullPath("images/" + "logos/" + path);
            Image img_logo = new Image(image.toURI().toString());
            System.out.println("+++++++++++++++++++++++URL LOGO MAIN " + img_logo.getUrl());
            if (img_logo != null) {
                label_image.setAlignment(Pos.CENTER_RIGHT);
                pane_slide.add(label_image, 0, 0);
                logo.setImage(img_logo);
                // The view is fitted to the logo's own pixel size, so it is shown unscaled.
                logo.setFitHeight(img_logo.getHeight());
                logo.setFitWidth(img_logo.getWidth());
                System.out.println("+++++++++++printed");
            }
        }
    }

    /**
     * Same choices as loadPhotos but with photos taking priority over featured products. It is
     * used after a sale, through reloadView.
     */
    public void reloadPhoto(String typeOrder) {
        this.typeOrder = typeOrder;
        load_moment = false;
        pane_slide.getChildren().clear();
        if (list.size() > 0) {
            pane_slide.add(label_image, 0, 0);
            if (load_images) {
                this.loadImagePub();
            }
        } else if (moment_products.size() > 0) {
            this.loadMomentProduct();
        }

    }

    /**
     * Permet d'afficher la page du rendu
     *
     * @param total  Le total de la commande
     * @param paid   Le total deja payé
     * @param rendu  le rendu
     */
    @Override
    public void loadRendu(double total, double paid, double rendu) {
        // Formats the three amounts as currency and replaces the basket with the change panel;
        // hideRendu swaps the basket back.
        label_total_order.setText(Formats.CURRENCY.formatValue(total));
        label_paid.setText(Formats.CURRENCY.formatValue(paid));
        label_rendu.setText(Formats.CURRENCY.formatValue(rendu));
        pane_right.getChildren().clear();
        pane_right.add(pane_rendu, 0, 0);
    }

    @Override
    public void hideRendu() {
        pane_right.getChildren().clear();
        pane_right.add(pane_basket, 0, 0);
    }

    @Override
    public void setTotal(String textToral) {
        // Overwrites the basket total label directly, without the "Total : " prefix that
        // loadPanier adds.
        label_total.setText(textToral);
    }

    /**
     * Interface methods that have no effect on this screen.
     */
    @Override
    public void loadMomentsProducts() {

    }

    @Override
    public void loadInfoProduct(ProductInfoExt product, String total_order, String total_product,  SupplementProduct goption, List<SupplementProduct> options,
            List<OptionItemOrder> listOptions) {

    }

    @Override
    public void selectOption(SupplementItemInfo option) {

    }

    @Override
    public void deselectOption(SupplementItemInfo option) {

    }

    @Override
    public void setTotalProduct(String text_total) {
    }

    /**
     * Shows the message now, then returns the slide area to loadPhotos after 7 seconds.
     */
    @Override
    public void loadPongoRendu(final String Message, String type_order) {
        this.loadPongoMessaage(Message, type_order);
        ScheduledExecutorService scheduler
                = Executors.newSingleThreadScheduledExecutor();
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                loadPhotos();
                            }
                        });
                    }
                }).start();
                // The scheduler runs one task and is shut down inside it, so its thread can end
                // once the task finishes.
                scheduler.shutdown();
            }
        }, 7, TimeUnit.SECONDS);
    }

    /**
     * Posted through Platform.runLater so it can be called from any thread. It replaces the slide
     * content with gridpane, whose background was set in init.
     */
    public void loadPongoMessaage(final String Message, String type_order) {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                pane_slide.getChildren().clear();
                messageLabel.setText(Message);
                messageLabel.setWrapText(true);
                pane_slide.add(gridpane, 0, 0);
            }
        });
    }

}
