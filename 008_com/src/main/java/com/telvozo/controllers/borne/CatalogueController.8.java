package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

public class CatalogueController extends AbstractController implements PropertyChangeListener {

    @FXML
    ImageView pic;

    @FXML
    ImageView pic_additional;

    @FXML
    Label name_product;

    @FXML
    Label price_product;

    @FXML
    GridPane pane_preview_categories;

    @FXML
    GridPane list_categories;

    @FXML
    GridPane pane_next_categories;

    @FXML
    Button btn_categories_previous;

    @FXML
    Button btn_categories_next;

    @FXML
    GridPane list_products;

    @FXML
    GridPane pane_items_option;

    @FXML
    GridPane pane_previous_item;

    @FXML
    GridPane list_items;

    @FXML
    GridPane pane_next_item;

    @FXML
    GridPane scroll_additional;

    @FXML
    GridPane pane_preview_additional;

    @FXML
    GridPane list_additional;

    @FXML
    GridPane pane_next_additional;

    @FXML
    Button btn_additional_next;

    @FXML
    Button btn_additional_previous;

    @FXML
    GridPane pane_previous_goption;

    @FXML
    Button btn_goption_previous;

    @FXML
    GridPane list_goptions;

    @FXML
    GridPane pane_next_goption;

    @FXML
    Button btn_goption_next;

    @FXML
    GridPane first_pane_option;

    @FXML
    Label price_old_product;

    private double height_header;

    private HashMap<Integer, String> firstElementOfPage;

    private HashMap<Integer, SupplementProduct> firstGOptions;

    private HashMap<Integer, CarteOrderInfo> firstPlat;

    private int indexAllG;

    private List<ProductInfoExt> listChoiceAdditionnals;

    private int pageGO;

    private int rowSupported;

    private List<Double> image_additionnal_height;

    private List<Double> image_additionnal_width;

    private int numberPageGO;

    private GridPane[] panesGO;

    private GridPane[] pane_products;

    private GridPane[] pane_categories;

    private int number_pages_products;

    private int number_pages_categories;

    private int page_product;

    private int page_categories;

    private int page_item;

    private GridPane[] pane_additionnals;

    private int number_page_additionnal;

    private int page_additionnal;

    private int MAX_LINE_PRODUCT;

    private int MAX_COLUMN_PRODUCT;

    private int MAX_LINE_ADDITIONNAL;

    private int MAX_COLUMN_ADDITIONNAL;

    private int MAX_LINE_CATEGORY;

    private int MAX_COLUMN_CATEGORY;

    private List<PhotoDispaly> photosPub;

    private int price_position;

    private HashMap<Integer, Pos> price_positions;

    private void setImageLogo() {
        try {
            // Example on a 1080 x 1920 screen: the additional image fits 1080 * 0.63 = 680.4 px
            // wide, and the horizontal height is 1920 * 0.08 = 153.6 px.
            double widthImage = AppVarUtils.getScreenDimension().getWidth() * 0.7 * 0.9;
            double widthImagePub = AppVarUtils.getScreenDimension().getWidth();
            double heightImage = (AppVarUtils.getScreenDimension().getHeight() * 0.1) * 0.8;
            File image = null;

            Image img_logo = null;

            photosPub = dlSales.getPubPhoto();

            // Only the first advertising photo is used. When none loads, height_header keeps its
            // previous value.
            if (photosPub.size() > 0) {
                String path = photosPub.get(0).getPath();
                if (path != null && !path.isEmpty()) {
                    image = m_FilerUtils.getFileFullPath("images/photosPub/" + path);
                }
                if (image != null && image.exists()) {
                    img_logo = new Image(image.toURI().toString());
                }

                if (img_logo != null) {
                    pic.setImage(img_logo);
                    pic_additional.setImage(img_logo);
                    // Horizontal kiosks fit the logo to a height; other kiosks fit it to a width,
                    // full screen width for the main picture.
                    if (AppLocal.type_borne.equals("horizontal")) {
                        pic.setFitHeight(heightImage);
                        pic_additional.setFitHeight(heightImage);
                    }
                    else {
                        pic.setFitWidth(widthImagePub);
                        pic_additional.setFitWidth(widthImage);
                    }

                    pic.setPreserveRatio(true);
                    pic.setSmooth(true);
                    pic.setCache(true);

                    pic_additional.setPreserveRatio(true);
                    pic_additional.setSmooth(true);
                    pic_additional.setCache(true);

                    // Header height is read after scaling, and getNewPosition depends on it.
                    height_header = pic.getBoundsInLocal().getHeight();
                }
            }

        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    private void showFirstPaneProduct(ProductInfoExt product, boolean old_line) {
        name_product.setText(product.getName().toUpperCase());
        // old_line selects which picture setter and which price label are updated; the other label
        // keeps its text.
        if (old_line) {
            setImageProduct(product);
            price_old_product.setText(printPrice());
        } else {
            setImageProductGrand(product);
            price_product.setText(printPrice());
        }
    }

    private void addImageAdditional(ProductInfoExt product, Button btnProdcut, GridPane paneProduct, Label priceProduct, GridPane pane_footer, double heightPrice) {

        double widthImage =  paneProduct.getPrefWidth();
        // With names hidden the image gets 70% of the pane width in height instead of 60%, taking
        // the space the name would use.
        double heightImage = AppLocal.HIDE_NAME_PRODUCTS ? paneProduct.getPrefWidth() * 0.7 : paneProduct.getPrefWidth() * 0.6;
        Image image_additional = getImageProduct(product, "_256px");
        GridPane pane_bottom_price = new GridPane();
        pane_bottom_price.setPrefWidth(widthImage);
        pane_bottom_price.setPrefHeight(heightPrice);
        pane_bottom_price.setAlignment(price_positions.get(price_position));
        pane_bottom_price.add(priceProduct, 0, 0);
        Label labelImage = new Label();
        labelImage.setPrefWidth(widthImage);
        labelImage.setPrefHeight(btnProdcut.getPrefHeight());
        btnProdcut.setGraphic(labelImage);
        Label nameProduct = new Label(product.getName().toUpperCase());
        nameProduct.setPrefWidth(widthImage);
        nameProduct.setPrefHeight(paneProduct.getPrefHeight() * 0.125);
        nameProduct.setAlignment(Pos.CENTER);

        if (image_additional != null) {
            ImageView image_back = new ImageView();
            image_back.setImage(image_additional);
            if (AppLocal.type_borne.equals("horizontal")) {
                image_back.setFitHeight(heightImage);
            }
            else {
                image_back.setFitWidth(widthImage);
            }
            pane_bottom_price.setPrefWidth(image_back.getBoundsInLocal().getWidth());
            image_back.setPreserveRatio(true);
            image_back.setSmooth(true);
            image_back.setCache(true);
            labelImage.setGraphic(image_back);
            // Sizes are recorded only for products that have an image.
            image_additionnal_height.add(image_back.getBoundsInLocal().getHeight());
            image_additionnal_width.add(image_back.getBoundsInLocal().getWidth());
        }

        // Rows are numbered in order: button, name (only when names are shown), price, footer, so
        // hiding the name moves price and footer up one row.
        int j = 0;

        paneProduct.add(btnProdcut, 0, j++);
        if (!AppLocal.HIDE_NAME_PRODUCTS) paneProduct.add(nameProduct, 0, j++);
        paneProduct.add(pane_bottom_price, 0, j++);
        paneProduct.add(pane_footer, 0, j);
        // The children are stored in the pane properties under fixed keys so they can be found
        // again without searching the grid.
        paneProduct.getProperties().put("button", btnProdcut);
        paneProduct.getProperties().put("name", nameProduct);
        paneProduct.getProperties().put("footer", pane_footer);
        paneProduct.getProperties().put("price", priceProduct);
        paneProduct.getProperties().put("pane_bottom_price", pane_bottom_price);
    }

    private void selectLabelItem(Label labelText) {
        int number_black = 0;
        // Occurrences are counted first and removed afterwards, because changing the style list
        // while iterating over it is not allowed; each remove call drops a single occurrence, so
        // one call per counted entry clears any duplicates.
        for (String styleClas : labelText.getStyleClass()) {
            if (styleClas.equals("text-black")) {
                number_black++;
            }
        }
        for (int i = 0; i < number_black; i++) {
            labelText.getStyleClass().remove("text-black");
        }
        labelText.getStyleClass().add("text-white");
    }

    /**
     * Mirror of selectLabelItem: removes every "text-white" class and then adds "text-black".
     */
    private void deselectLabelItem(Label labelText) {
        int number_white = 0;
        for (String styleClas : labelText.getStyleClass()) {
            if (styleClas.equals("text-white")) {
                number_white++;
            }
        }
        for (int i = 0; i < number_white; i++) {
            labelText.getStyleClass().remove("text-white");
        }
        labelText.getStyleClass().add("text-black");
    }

    public void nextPageGroupe() {
        if (pageGO < numberPageGO - 1) {
            pageGO++;
            try {
                // pageGO is advanced before the lookup, so this loads the first element of the
                // page being shown. A BasicException is only logged and the page still changes.
                loadFirst( (firstElementOfPage.get(pageGO)));
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            list_goptions.getChildren().clear();
            list_goptions.add(panesGO[pageGO], 0, 0);
            // Index of the first group option on the current page. Example: rowSupported 5 on page
            // 2 gives 10.
            indexAllG = rowSupported * pageGO;
            disableButton(indexAllG);
            pane_previous_goption.getChildren().clear();
            pane_previous_goption.add(btn_goption_previous, 0, 0);
            // On the last page the next button is removed; the previous button is always restored
            // because a page before this one exists.
            if (pageGO == numberPageGO - 1) {
                pane_next_goption.getChildren().clear();
            } else {
                pane_next_goption.getChildren().clear();
                pane_next_goption.add(btn_goption_next, 0, 0);
            }

        }
    }

    private boolean isFirst_Plat(CarteOrderInfo plat) {
        boolean found = false;
        // Linear scan over the map values. An empty map always yields false.
        for (CarteOrderInfo value : firstPlat.values()) {
            if (value.getId() == plat.getId()) {
                found = true;
                break;
            }
        }
        return  found;
    }

    private boolean isFirst_GOptions(SupplementProduct option) {
        boolean found = false;
        // Same scan as isFirst_Plat, matching on getiD.
        for (SupplementProduct value : firstGOptions.values()) {
            if (value.getiD() == option.getiD()) {
                found = true;
                break;
            }
        }
        return found;
    }

    private double getNewPosition() {
        double position = height_header;
        // Adds 34.5% of the screen height to the header height. Example: header 150 on a 1920 px
        // tall screen gives 150 + 662.4 = 812.4.
        position += AppVarUtils.getScreenDimension().getHeight() * 0.69 / 2.0;
        return position;
    }

    private double getHeight_Category() {
        return AppVarUtils.getScreenDimension().getHeight() * 0.72;
    }

    private double getWidth_Category() {
        return AppVarUtils.getScreenDimension().getWidth();
    }

    private double getHeight_Product(boolean product_moment) {
        if (product_moment) {
            // Example on a 1920 px tall screen: 1920 * 0.684 - 50 = 1263.28. Both branches give
            // the same value.
            return AppVarUtils.getScreenDimension().getHeight() * 0.72 * 0.95 - 50;
        }
        return AppVarUtils.getScreenDimension().getHeight() * 0.72 * 0.95 - 50;
    }

    private double getWidth_Product() {
        // A lateral bar on a non-horizontal kiosk narrows the product area. Example: 1080 * 0.775
        // * 0.93 - 20 = 758.41 px.
        if(AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
            return (AppVarUtils.getScreenDimension().getWidth() * 0.775 * 0.93) - 20;
        }
        return (AppVarUtils.getScreenDimension().getWidth() - 20);
    }

    private double getMinWidthCategory() {
        // The divisor is an int promoted to double, so a zero column count yields infinity instead
        // of an exception.
        return getWidth_Category() / MAX_COLUMN_CATEGORY;
    }

    private double getMinHeightCategory() {
        return getHeight_Category() / (MAX_LINE_CATEGORY);
    }

    private double getMinWidthProduct() {
        return getWidth_Product() / MAX_COLUMN_PRODUCT;
    }

    private double getMinHeightProduct(boolean product_moment) {
        return getHeight_Product(product_moment) / (MAX_LINE_PRODUCT);
    }

    private double getMinWidthAditionnal() {
        return getWidth_additionnals() / (MAX_COLUMN_ADDITIONNAL);
    }

    private double getMinHeightAdditionnal() {
        return getHeight_additionnals() / (MAX_LINE_ADDITIONNAL);
    }

    private double getHeight_additionnals() {
        return AppVarUtils.getScreenDimension().getHeight() * 0.75 * 0.9;
    }

    /**
     * Group options take 7% of the screen height.
     */
    private double getHeight_groupeOptions() {
        return AppVarUtils.getScreenDimension().getHeight() * 0.7 * 0.1;
    }

    public void lastPaneProduct() {
        // The guard keeps page_product within 0 to number_pages_products - 1.
        if (page_product > 0) {
            page_product--;
            list_products.getChildren().clear();
            list_products.add(pane_products[page_product], 0, 0);
        }
    }

    public void nextPageProduct() {
        if (page_product < number_pages_products - 1) {
            page_product++;
            list_products.getChildren().clear();
            list_products.add(pane_products[page_product], 0, 0);
        }
    }

    /**
     * Going back means a later page exists, so the next button is always restored; the previous
     * button is hidden only on page 0.
     */
    public void lastPaneCategory() {
        if (page_categories > 0) {
            page_categories--;
            list_categories.getChildren().clear();
            list_categories.add(pane_categories[page_categories], 0, 0);
            pane_next_categories.getChildren().clear();
            pane_next_categories.add(btn_categories_next, 0, 0);
            if (page_categories == 0) {
                pane_preview_categories.getChildren().clear();
            } else {
                pane_preview_categories.getChildren().clear();
                pane_preview_categories.add(btn_categories_previous, 0, 0);
            }
        }
    }

    /**
     * Going forward means an earlier page exists, so the previous button is always shown; the next
     * button is hidden on the last page.
     */
    public void nextPageCategory() {
        if (page_categories < number_pages_categories - 1) {
            page_categories++;
            list_categories.getChildren().clear();
            list_categories.add(pane_categories[page_categories], 0, 0);
            pane_preview_categories.getChildren().clear();
            pane_preview_categories.add(btn_categories_previous, 0, 0);
            if (page_categories == number_pages_categories - 1) {
                pane_next_categories.getChildren().clear();
            } else {
                pane_next_categories.getChildren().clear();
                pane_next_categories.add(btn_categories_next, 0, 0);
            }
        }
    }

    private void showItems(List<Button> items, double height_button, double width_button) {
        rangeOption(items, height_button, width_button, getHeight_itemsOptions(), getWidth_itemsOptions());

        pane_items_option.getChildren().clear();

        list_items.getChildren().clear();
        pane_previous_item.getChildren().clear();
        pane_next_item.getChildren().clear();
        // The page is reset to 0 on every call; with no pages, the option pane stays empty,
        // including first_pane_option.
        if (number_page_item > 0) {
            page_item = 0;
            list_items.add(pane_items[page_item], 0, 0);
            pane_items_option.add(first_pane_option, 0, 0);
            pane_items_option.add(list_items, 0, 1);
        }
    }

    public void lastPaneItem() {
        if (page_item > 0) {
            page_item--;
            list_items.getChildren().clear();
            list_items.add(pane_items[page_item], 0, 0);
        }
    }

    public void nextPageItem() {
        if (page_item < number_page_item - 1) {
            page_item++;
            list_items.getChildren().clear();
            list_items.add(pane_items[page_item], 0, 0);
        }
    }

    private void removeLine_dessert(ProductInfoExt product) {
        // -1 means the product has no dessert line. After a removal the basket is reloaded so the
        // display matches the ticket.
        if (indice_line_dessert(product.getID()) != -1) {
            TicketLineInfo line = AppLocal.ticketBorne.getLine(indice_line_dessert(product.getID()));
            AppLocal.ticketBorne.getLines().remove(line);
            loadPanier();
        }
    }

    private void removeDessert(TicketLineInfo line) {
        // -1 on the line means no dessert is attached, and the choice list is left unchanged.
        if (line.getId_dessert() != -1) {
            listChoiceAdditionnals.remove(existAdditionnal(line.getId_dessert()));
        }
    }

    public void lastPaneAdditionnal() {
        if (page_additionnal > 0) {
            page_additionnal--;
            list_additional.getChildren().clear();
            list_additional.add(pane_additionnals[page_additionnal], 0, 0);
            pane_next_additional.getChildren().clear();
            pane_next_additional.add(btn_additional_next, 0, 0);
            if (page_additionnal == 0) {
                pane_preview_additional.getChildren().clear();
            } else {
                pane_preview_additional.getChildren().clear();
                pane_preview_additional.add(btn_additional_previous, 0, 0);
            }

        }
    }

    public void nextPageAdditionnal() {
        if (page_additionnal < number_page_additionnal - 1) {
            page_additionnal++;
            list_additional.getChildren().clear();
            list_additional.add(pane_additionnals[page_additionnal], 0, 0);
            pane_preview_additional.getChildren().clear();
            pane_preview_additional.add(btn_additional_previous, 0, 0);
            if (page_additionnal == number_page_additionnal - 1) {
                pane_next_additional.getChildren().clear();
            } else {
                pane_next_additional.getChildren().clear();
                pane_next_additional.add(btn_additional_next, 0, 0);
            }

        }
    }

    private void showAdditionnal(List<GridPane> items, double height_pane, double width_button) {
        double height_additionnals = getHeight_additionnals();
        // Lines per page are rounded to the nearest whole line, so a final line that only partly
        // fits can still count as a line.
        double max_lines = (int) Math.round(height_additionnals / height_pane);
        int buttons_of_line = (int) (getWidth_additionnals() / width_button);
        // Columns are capped at MAX_COLUMN_ADDITIONNAL even when the width would hold more
        // buttons.
        buttons_of_line = buttons_of_line > MAX_COLUMN_ADDITIONNAL ? MAX_COLUMN_ADDITIONNAL : buttons_of_line;
        // Page count is items divided by cells per page, rounded up; max_lines is a double, so the
        // division is not truncated. Example: 10 items, 2 lines of 3 buttons give ceil(10 / 6.0) =
        // 2 pages.
        number_page_additionnal = (int) Math.ceil(items.size() / (max_lines * buttons_of_line));
        pane_additionnals = new GridPane[number_page_additionnal];
        for (int i = 0; i < number_page_additionnal; i++) {
            pane_additionnals[i] = new GridPane();
            pane_additionnals[i].setVgap(5);
            pane_additionnals[i].setHgap(5);
            pane_additionnals[i].setAlignment(Pos.CENTER);
            pane_additionnals[i].getStyleClass().add("bg-white");
        }
        int index_additionnal = 0;
        int column_additionnal = 0;
        int row_additionnal = 0;
        // Cells fill left to right, then top to bottom; when the last cell of a page is used,
        // filling moves to the next page at row 0, column 0.
        for (GridPane paneItem : items) {
            pane_additionnals[index_additionnal].add(paneItem, column_additionnal, row_additionnal);
            if (column_additionnal < buttons_of_line - 1) {
                column_additionnal++;
            } else if (row_additionnal < max_lines - 1) {
                row_additionnal++;
                column_additionnal = 0;
            } else {
                index_additionnal++;
                row_additionnal = 0;
                column_additionnal = 0;
            }
        }
        scroll_additional.getChildren().clear();
        list_additional.getChildren().clear();
        if (number_page_additionnal > 0) {
            page_additionnal = 0;
            list_additional.add(pane_additionnals[page_additionnal], 0, 0);
            // A single page shows the list alone at row 0; with more pages the list sits between
            // the previous and next panes in rows 0 to 2.
            if (number_page_additionnal <= 1) {
                scroll_additional.add(list_additional, 0, 0);
            } else {
                // The first page is shown, so the previous pane starts empty and only the next
                // button is added.
                pane_preview_additional.getChildren().clear();
                pane_next_additional.getChildren().clear();
                pane_next_additional.add(btn_additional_next, 0, 0);
                pane_preview_additional.getChildren().clear();
                scroll_additional.add(pane_preview_additional, 0, 0);
                scroll_additional.add(list_additional, 0, 1);
                scroll_additional.add(pane_next_additional, 0, 2);
            }
        }
    }

    public void lastPageGroupe() {
        // Mirror of nextPageGroupe, but it does not call disableButton; a failed loadFirst is only
        // logged.
        if (pageGO > 0) {
            pageGO--;
            try {
                loadFirst((firstElementOfPage.get(pageGO)));
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            list_goptions.getChildren().clear();
            list_goptions.add(panesGO[pageGO], 0, 0);
            indexAllG = rowSupported * pageGO;
            pane_next_goption.getChildren().clear();
            pane_next_goption.add(btn_goption_next, 0, 0);
            if (pageGO == 0) {
                pane_previous_goption.getChildren().clear();
            } else {
                pane_previous_goption.getChildren().clear();
                pane_previous_goption.add(btn_goption_previous, 0, 0);
            }
        }
    }

    private double getWidth_goptions() {
        return AppVarUtils.getScreenDimension().getWidth() - 100;
    }

    private void addImageUpdate(Button btnItem, OptionItemOrder optionItem, int index) {
        // A count prefix is shown only for more than one unit, e.g. "2 FRITES"; a single unit
        // shows the name alone.
        String nameOption = (optionItem.getNumberOption() > 1 ? optionItem.getNumberOption() + " " : "") + optionItem.getNameSupplement().toUpperCase();
        boolean existImage = false;
        double heightImage = btnItem.getPrefHeight() * 0.7 * 0.8;
        double widthImage =  btnItem.getPrefWidth() * 0.8;
        Label nameCategory = null;
        File image = null;
        // Strips the last extension and inserts the size suffix. Example: "frites.png" gives
        // "frites_256px.png".
        String name = optionItem.getPath().replaceFirst("[.][^.]+$", "");
        String ext = optionItem.getPath().substring(optionItem.getPath().lastIndexOf(".") + 1);
        String resized_path = name + "_256px" + "." + ext;

        Image image_option = getImageOption(optionItem.getSupplement(),optionItem.getPath(),resized_path);

        if (image_option != null) {
            ImageView iv2 = new ImageView();
            iv2.setImage(image_option);
            if (AppLocal.type_borne.equals("horizontal")) {
                iv2.setFitWidth(widthImage);
            }
            else {
                iv2.setFitWidth(widthImage);
            }

            iv2.setPreserveRatio(true);
            iv2.setSmooth(true);
            iv2.setCache(true);


            // With an image, the button shows the picture in the top 70% and the wrapped name in
            // the bottom 30%.
            GridPane paneName = new GridPane();
            paneName.setPrefHeight(btnItem.getPrefHeight());
            paneName.setPrefWidth(btnItem.getPrefWidth());
            nameCategory = new Label(nameOption);
            nameCategory.getStyleClass().add("padding-1");
            nameCategory.setAlignment(Pos.CENTER);
            nameCategory.setWrapText(true);
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(iv2);
            nameCategory.setPrefHeight(paneName.getPrefHeight() * 0.3);
            nameCategory.setPrefWidth(paneName.getPrefWidth());
            labelImage.setPrefHeight(paneName.getPrefHeight() * 0.7);
            labelImage.setPrefWidth(paneName.getPrefWidth());
            paneName.add(labelImage, 0, 0);
            paneName.add(nameCategory, 0, 1);
            // The image and name labels are kept in the button properties under "image" and
            // "label" so other code can reach them.
            btnItem.getProperties().put("image", labelImage);
            btnItem.getProperties().put("label", nameCategory);
            btnItem.setGraphic(paneName);
            image_option_heights.add(iv2.getBoundsInLocal().getHeight());
            existImage = true;
        }

        // Without an image, the button falls back to plain upper-case text.
        if (!existImage) {
            btnItem.setText(nameOption.toUpperCase());
            btnItem.setWrapText(true);
        }
    }

}
