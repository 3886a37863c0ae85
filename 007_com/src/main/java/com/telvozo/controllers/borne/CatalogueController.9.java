/*
 * JavaFX controller for an ordering kiosk screen that splits long lists of categories, products,
 * option items, additionals and option groups into fixed pages. Each page is a GridPane, and only
 * one page at a time is placed inside its list pane. For each list, a show method computes the
 * column and row capacity from screen-derived sizes, builds the page array and resets to page 0.
 * The previous and next handlers then move a page index and the page count, so the show method
 * must run first. Image helpers load product or supplement pictures from disk, keep them in
 * soft-reference caches keyed by id, and stack the picture above an uppercase name inside a
 * button, falling back to plain text.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.CatalogCatagory;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

public class CatalogueController {
    @FXML
    ListView listCategories;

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
    Button btn_products_previous;

    @FXML
    Button btn_products_next;

    @FXML
    GridPane pane_preview_product;

    @FXML
    GridPane pane_next_products;

    @FXML
    GridPane pane_items_option;

    @FXML
    GridPane pane_previous_item;

    @FXML
    GridPane list_items;

    @FXML
    GridPane pane_next_item;

    @FXML
    Button btn_item_previous;

    @FXML
    Button btn_item_next;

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

    /**
     * Maps an option-group page index to the String handed to loadFirst when paging back to that
     * page.
     */
    private HashMap<Integer,String> firstElementOfPage;
    /**
     * Option-group buttons keyed by group id; each button's properties carry a "KEY_INDEX" Integer
     * that selectGroupeOption copies into indexAllG.
     */
    private HashMap<Integer, Button> goButtons;
    /**
     * Group id to the index of the panesGO page that holds that group; selectGroupeOption unboxes
     * it, so every selectable id must be present.
     */
    private HashMap<Integer,Integer> options_pages;
    private int indexAllG;
    private List<ProductInfoExt> listChoiceAdditionnals;
    private List<OptionItemOrder> listChoiceSupplement;
    private int pageGO;
    private int rowSupported;
    /**
     * Starts null; the image helpers call it whenever an item has a non-null path, so it must be
     * assigned before any button image is built.
     */
    private FilerUtils m_FilerUtils      = null;
    /**
     * Image caches keyed by supplement id (refOptions) and product id (refPlats); the garbage
     * collector may clear a SoftReference under memory pressure, after which get() returns null
     * and the helper reloads the file.
     */
    private HashMap<Integer, SoftReference> refOptions,refPlats;
    /**
     * Rendered image sizes, appended once for every button that receives an image, so they grow
     * across calls.
     */
    private List<Double> image_option_heights,image_plats_height,image_plats_width;
    private int numberPageGO;
    private GridPane[] panesGO;

    /**
     * Formats a quantity without decimals when it is whole: 2.0 equals Math.round(2.0) and goes
     * through Formats.INT, while 2.5 differs from 3 and goes through Formats.DOUBLE.
     */
    private String printMultiplity(double multiply){
        if(multiply == Math.round(multiply))
            return Formats.INT.formatValue(multiply);
        else
            return Formats.DOUBLE.formatValue(multiply);
    }

    /**
     * Scans the whole list and keeps overwriting the match, so it returns the last supplement of
     * the given group in insertion order, or null when the group has none.
     */
    private OptionItemOrder lastOption(int group_option){
        OptionItemOrder optionItem = null;
        for(OptionItemOrder optionItemOrder : listChoiceSupplement){
            if(optionItemOrder.getId_groupe_option() == group_option){
                optionItem = optionItemOrder;
            }
        }

        return optionItem;
    }

    /**
     * Fills an option button with its cached or freshly loaded image plus its uppercase name;
     * identity is not read here.
     */
    private void addImageUpdate(Button btnItem, OptionItemOrder optionItem,int identity){
        String nameOption = optionItem.getNameSupplement().toUpperCase();

        boolean existImage = false;

        double heightImage = btnItem.getPrefHeight()*0.7*0.8;
        double widthImage = btnItem.getPrefWidth()*0.8;
        Label nameCategory = null;
        File image = null;
        Image image_option = null;

        // A present key can still yield null from get() if the soft reference was cleared, which
        // leaves image_option null and forces the reload below.
        if(refOptions.containsKey(optionItem.getSupplement()) && refOptions.get(optionItem.getSupplement()) != null){
            image_option = (Image) refOptions.get(optionItem.getSupplement()).get();
        }

        if(image_option == null){
            if(optionItem.getPath() !=null){
                // Relative path resolved by FilerUtils under images/supplements; an item without a
                // path gets no image and ends up as a text button.
                image = m_FilerUtils.getFileFullPath("images/supplements/"+ optionItem.getPath());
            }

            if(image != null && image.exists()){
                image_option = new Image(image.toURI().toString());
                // A new reference is stored only when the id is absent or mapped to null.
                if(!refOptions.containsKey(optionItem.getSupplement())){
                    refOptions.put(optionItem.getSupplement(),new SoftReference<>(image_option));
                }else if(refOptions.get(optionItem.getSupplement()) == null){
                    refOptions.replace(optionItem.getSupplement(), new SoftReference<Image>(image_option));
                }
            }
        }

        if(image_option != null){
            ImageView iv2 = new ImageView();
            iv2.setImage(image_option);

            if(AppLocal.type_borne.equals("horizontal")) {
                iv2.setFitWidth(widthImage);
            }else{
                iv2.setFitWidth(widthImage);
            }

            // Fit width is 80% of the button width and preserveRatio scales the height to match,
            // so for a 200px-wide button the picture is 160px wide.
            iv2.setPreserveRatio(true);
            iv2.setSmooth(true);
            iv2.setCache(true);

            // Two-row layout: the image label takes 70% of the button height and the name 30%,
            // e.g. 140px and 60px for a 200px-tall button.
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

            nameCategory.setPrefHeight(paneName.getPrefHeight()*0.3);
            nameCategory.setPrefWidth(paneName.getPrefWidth());

            labelImage.setPrefHeight(paneName.getPrefHeight()*0.7);
            labelImage.setPrefWidth(paneName.getPrefWidth());

            paneName.add(labelImage,0,0);
            paneName.add(nameCategory,0,1);

            // Stored in the button's property map so code holding only the button can reach the
            // image and name labels afterwards.
            btnItem.getProperties().put("image",labelImage);
            btnItem.getProperties().put("label",nameCategory);
            btnItem.setGraphic(paneName);

            // Read after fitWidth and preserveRatio are set, so the recorded height is the scaled
            // one, not the file's pixel height.
            image_option_heights.add(iv2.getBoundsInLocal().getHeight());
            existImage =true;
        }

        // Reached when no cached or readable image file exists; the name becomes the button's
        // wrapped text instead of a graphic.
        if(!existImage){
            btnItem.setText(nameOption);
            btnItem.setWrapText(true);
        }
    }

    /**
     * Same cache-then-disk loading as addImageUpdate, but keyed by product id under
     * images/products. It also adds the text-black style class and records both width and height.
     * It stores no label properties, and its text fallback does not enable wrapping.
     */
    private void addImagePlatUpdate(Button btnIngredient,ProductTicket item){
        String nameItem = item.getNameProduct().toUpperCase();

        boolean existImage = false;

        double heightImage = btnIngredient.getPrefHeight()*0.7*0.8;
        double widthImage = btnIngredient.getPrefWidth()*0.8;

        File image = null;
        Image image_plat = null;

        // Cleared soft references fall through to a disk reload exactly as for options.
        if(refPlats.containsKey(item.getIdProduct()) && refPlats.get(item.getIdProduct()) != null){
            image_plat = (Image) refPlats.get(item.getIdProduct()).get();
        }

        if(image_plat == null){
            if(item.getPath() !=null){
                image = m_FilerUtils.getFileFullPath("images/products/"+ item.getPath());
            }

            if(image != null && image.exists()){
                image_plat = new Image(image.toURI().toString());
                if(!refPlats.containsKey(item.getIdProduct())){
                    refPlats.put(item.getIdProduct(),new SoftReference<>(image_plat));
                }else if(refPlats.get(item.getIdProduct()) == null){
                    refPlats.replace(item.getIdProduct(), new SoftReference<Image>(image_plat));
                }
            }
        }

        if(image_plat != null){
            ImageView iv2 = new ImageView();
            iv2.setImage(image_plat);

            if(AppLocal.type_borne.equals("horizontal")) {
                iv2.setFitWidth(widthImage);
            }else{
                iv2.setFitWidth(widthImage);
            }

            iv2.setPreserveRatio(true);
            iv2.setSmooth(true);
            iv2.setCache(true);

            GridPane paneName = new GridPane();
            paneName.setPrefHeight(btnIngredient.getPrefHeight());
            paneName.setPrefWidth(btnIngredient.getPrefWidth());

            Label nameCategory = new Label(nameItem);
            nameCategory.getStyleClass().add("padding-1");
            nameCategory.getStyleClass().add("text-black");

            nameCategory.setAlignment(Pos.CENTER);
            nameCategory.setWrapText(true);

            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(iv2);

            nameCategory.setPrefHeight(paneName.getPrefHeight()*0.3);
            nameCategory.setPrefWidth(paneName.getPrefWidth());

            labelImage.setPrefHeight(paneName.getPrefHeight()*0.7);
            labelImage.setPrefWidth(paneName.getPrefWidth());

            paneName.add(labelImage,0,0);
            paneName.add(nameCategory,0,1);

            btnIngredient.setGraphic(paneName);

            // Width and height lists are appended together, so equal indexes describe the same
            // image.
            image_plats_height.add(iv2.getBoundsInLocal().getHeight());
            image_plats_width.add(iv2.getBoundsInLocal().getWidth());
            existImage =true;
        }

        if(!existImage){
            btnIngredient.setText(nameItem);
        }
    }

    /**
     * MAX_LINE_PRODUCT is an int promoted to double; with its default of 0 the result is Infinity
     * rather than an exception.
     */
    private double getMinHeightProduct(){
        return getHeight_Product()/MAX_LINE_PRODUCT;
    }

    /**
     * Column and line caps for the paged grids; they default to 0 until assigned, and the page
     * sizing divides by them.
     */
    private int MAX_COLUMN_OPTION;
    private int MAX_LINE_PRODUCT;
    private int MAX_LINE_ADDITIONNAL;
    private int MAX_COLUMN_ADDITIONNAL;

    /**
     * Screen width less a fixed 100px margin.
     */
    private double getWidth_goptions(){
        return AppVarUtils.getScreenDimension().getWidth() - 100;
    }

    private double getHeight_groupeOptions(){
        // 0.9 × 0.75 × 0.2 = 0.135 of the screen height, e.g. 145.8px on a 1080px screen.
        return AppVarUtils.getScreenDimension().getHeight()*0.9*0.75*0.2;
    }

    private GridPane[] pane_products;
    private GridPane[] pane_categories;

    private int number_pages_products;
    private int number_pages_categories;

    private int page_product;
    private int page_categories;

    private GridPane[] pane_items;
    private int number_page_item;
    private int page_item;

    private GridPane[] pane_additionnals;
    private int number_page_additionnal;
    private int page_additionnal;

    /**
     * Steps back one product page. Afterwards a later page always exists, so the next button is
     * shown unconditionally; the previous button is removed once page 0 is reached.
     */
    public void lastPaneProduct(){
        if(page_product > 0){
            page_product--;

            list_products.getChildren().clear();
            list_products.add(pane_products[page_product],0,0);

            pane_next_products.getChildren().clear();
            pane_next_products.add(btn_products_next,0,0);

            if(page_product == 0){
                pane_preview_product.getChildren().clear();
            }else{
                pane_preview_product.getChildren().clear();
                pane_preview_product.add(btn_products_previous,0,0);
            }
        }
    }

    /**
     * Steps forward one product page, always showing the previous button and hiding the next
     * button on the last page (number_pages_products - 1).
     */
    public void nextPageProduct(){
        if(page_product < number_pages_products - 1){
            page_product++;

            list_products.getChildren().clear();
            list_products.add(pane_products[page_product],0,0);

            pane_preview_product.getChildren().clear();
            pane_preview_product.add(btn_products_previous,0,0);

            if(page_product == number_pages_products - 1){
                pane_next_products.getChildren().clear();
            }else{
                pane_next_products.getChildren().clear();
                pane_next_products.add(btn_products_next,0,0);

            }
        }
    }

    /**
     * Category counterpart of lastPaneProduct, driven by page_categories and pane_categories.
     */
    public void lastPaneCategory(){
        if(page_categories > 0){
            page_categories--;

            list_categories.getChildren().clear();
            list_categories.add(pane_categories[page_categories],0,0);

            pane_next_categories.getChildren().clear();
            pane_next_categories.add(btn_categories_next,0,0);

            if(page_categories == 0){
                pane_preview_categories.getChildren().clear();
            }else{
                pane_preview_categories.getChildren().clear();
                pane_preview_categories.add(btn_categories_previous,0,0);
            }
        }
    }

    /**
     * Category counterpart of nextPageProduct; does nothing when already on the last page.
     */
    public void nextPageCategory(){
        if(page_categories < number_pages_categories - 1){
            page_categories++;

            list_categories.getChildren().clear();
            list_categories.add(pane_categories[page_categories],0,0);

            pane_preview_categories.getChildren().clear();
            pane_preview_categories.add(btn_categories_previous,0,0);

            if(page_categories == number_pages_categories - 1){
                pane_next_categories.getChildren().clear();
            }else{
                pane_next_categories.getChildren().clear();
                pane_next_categories.add(btn_categories_next,0,0);

            }
        }
    }

    /**
     * Pages option buttons. Columns are floor(available width / button width), capped at
     * MAX_COLUMN_OPTION; lines are round(available height / button height). With a 800px width,
     * 180px buttons and a cap of 5 there are 4 columns; a 300px height and 140px buttons give
     * round(2.14) = 2 lines. That makes 8 per page, so 10 items give ceil(10/8.0) = 2 pages.
     */
    private void showItems(List<Button> items,double height_button, double width_button){
        double height_items = getHeight_itemsOptions();

        int buttons_of_line = (int) (getWidth_itemsOptions()/width_button);
        buttons_of_line = buttons_of_line > MAX_COLUMN_OPTION ? MAX_COLUMN_OPTION : buttons_of_line;

        double max_lines = (int) Math.round(height_items/height_button);

        // max_lines is a double, so the division is floating point and ceil rounds a partial page
        // up; an empty list yields 0 pages.
        number_page_item = (int) Math.ceil(items.size()/(max_lines*buttons_of_line));
        pane_items = new GridPane[number_page_item];

        for(int i = 0;i < number_page_item; i++){
            pane_items[i] = new GridPane();
            pane_items[i].setVgap(2);
            pane_items[i].setHgap(2);
            pane_items[i].setAlignment(Pos.CENTER);
            pane_items[i].getStyleClass().add("bg-F2F1F1");
        }

        int index_item = 0, column_item = 0, row_item = 0;

        // Fills row-major: column first, then row, then a fresh page once the last cell of the
        // current page is used. The page count above was computed from the same capacity, so
        // index_item stays within the array.
        for(Button buttonItem : items){
            pane_items[index_item].add(buttonItem,column_item,row_item);

            if(column_item < buttons_of_line - 1){
                column_item++;
            }else if(row_item < max_lines - 1){
                row_item++;
                column_item = 0;
            }else{
                index_item++;
                row_item = 0;
                column_item = 0;
            }
        }

        // The container is emptied before re-adding so repeated calls do not stack old pages; with
        // 0 pages it stays empty.
        pane_items_option.getChildren().clear();
        list_items.getChildren().clear();

        if(number_page_item > 0){
            page_item = 0;
            list_items.add(pane_items[page_item],0,0);

            // A single page shows the list alone; several pages stack previous, list and next in
            // rows 0–2. The previous pane starts empty because display begins on page 0.
            if(number_page_item <= 1){
                pane_items_option.add(list_items,0,0);
            }else{
                pane_previous_item.getChildren().clear();
                pane_next_item.getChildren().clear();

                pane_next_item.add(btn_item_next,0,0);

                pane_items_option.add(pane_previous_item,0,0);
                pane_items_option.add(list_items,0,1);
                pane_items_option.add(pane_next_item,0,2);
            }
        }
    }

    /**
     * Option-item counterpart of lastPaneProduct, using page_item and pane_items built by
     * showItems.
     */
    public void lastPaneItem(){
        if(page_item > 0){
            page_item--;

            list_items.getChildren().clear();
            list_items.add(pane_items[page_item],0,0);

            pane_next_item.getChildren().clear();
            pane_next_item.add(btn_item_next,0,0);

            if(page_item == 0){
                pane_previous_item.getChildren().clear();
            }else{
                pane_previous_item.getChildren().clear();
                pane_previous_item.add(btn_item_previous,0,0);
            }
        }
    }

    /**
     * Option-item counterpart of nextPageProduct; the bound number_page_item comes from the last
     * showItems call.
     */
    public void nextPageItem(){
        if(page_item < number_page_item - 1){
            page_item++;

            list_items.getChildren().clear();
            list_items.add(pane_items[page_item],0,0);

            pane_previous_item.getChildren().clear();
            pane_previous_item.add(btn_item_previous,0,0);

            if(page_item == number_page_item - 1){
                pane_next_item.getChildren().clear();
            }else{
                pane_next_item.getChildren().clear();
                pane_next_item.add(btn_item_next,0,0);

            }
        }
    }

    /**
     * Returns the position of the first ticket line whose id_dessert matches, or -1 when no line
     * matches, e.g. lines with ids 4, 7, 7 searched for 7 give 1.
     */
    private int indice_line_dessert(int id_dessert){
        int found = -1;
        int index = 0;

        for(TicketLineInfo line : AppLocal.ticketBorne.getLines()){
            if(line.getId_dessert() == id_dessert){
                found = index;
                break;
            }else{
                index++;
            }
        }

        return found;
    }

    /**
     * Removes the matching dessert line from the shared ticket and refreshes the basket via
     * loadPanier; nothing happens when the product has no line.
     */
    private void removeLine_dessert(ProductInfoExt product){
        if(indice_line_dessert(product.getID()) != -1){
            TicketLineInfo line = AppLocal.ticketBorne.getLine(indice_line_dessert(product.getID()));

            AppLocal.ticketBorne.getLines().remove(line);
            loadPanier();
        }
    }

    /**
     * Lines whose id_dessert is -1 are not desserts and are ignored. Otherwise the matching entry
     * is removed from listChoiceAdditionnals and the additionals grid is rebuilt. A BasicException
     * is logged and not rethrown.
     */
    private void removeDessert(TicketLineInfo line){
        if(line.getId_dessert() != -1){
            try {
                listChoiceAdditionnals.remove(existAdditionnal(line.getId_dessert()));

                loadAdditionnals();
            } catch (BasicException ex) {
                LogToFile.log("sever",ex.getMessage(),ex);
            }
        }
    }

    /**
     * Additionals counterpart of lastPaneProduct, using page_additionnal and pane_additionnals.
     */
    public void lastPaneAdditionnal(){
        if(page_additionnal > 0){
            page_additionnal--;

            list_additional.getChildren().clear();
            list_additional.add(pane_additionnals[page_additionnal],0,0);

            pane_next_additional.getChildren().clear();
            pane_next_additional.add(btn_additional_next,0,0);

            if(page_additionnal == 0){
                pane_preview_additional.getChildren().clear();
            }else{
                pane_preview_additional.getChildren().clear();
                pane_preview_additional.add(btn_additional_previous,0,0);
            }
        }
    }

    /**
     * Additionals counterpart of nextPageProduct; does nothing on the last page.
     */
    public void nextPageAdditionnal(){
        if(page_additionnal < number_page_additionnal - 1){
            page_additionnal++;

            list_additional.getChildren().clear();
            list_additional.add(pane_additionnals[page_additionnal],0,0);

            pane_preview_additional.getChildren().clear();
            pane_preview_additional.add(btn_additional_previous,0,0);

            if(page_additionnal == number_page_additionnal - 1){
                pane_next_additional.getChildren().clear();
            }else{
                pane_next_additional.getChildren().clear();
                pane_next_additional.add(btn_additional_next,0,0);

            }
        }
    }


    private double getWidth_additionnals(){
        // Screen width less 4px and 5px per column, e.g. 1920 with 4 columns gives 1896.
        // getMinWidthAditionnal then divides this by the column count, giving 474px per cell.
        return AppVarUtils.getScreenDimension().getWidth() - 4  -(MAX_COLUMN_ADDITIONNAL*5);
    }

    private double getMinWidthAditionnal(){
        return getWidth_additionnals()/MAX_COLUMN_ADDITIONNAL;
    }

    private double getMinHeightAdditionnal(){
        return getHeight_additionnals()/MAX_LINE_ADDITIONNAL;
    }

    private double getHeight_additionnals(){
        // 0.75 × 0.9 = 0.675 of the screen height, e.g. 729px on a 1080px screen; divided by
        // MAX_LINE_ADDITIONNAL for the minimum cell height.
        return AppVarUtils.getScreenDimension().getHeight()*0.75*0.9;
    }

    /**
     * Same paging scheme as showItems, applied to prepared GridPane cells with 5px gaps and a
     * white page background. Lines come from round(height / pane height) and columns from
     * floor(width / cell width), capped at MAX_COLUMN_ADDITIONNAL.
     */
    private void showAdditionnal(List<GridPane> items,double height_pane, double width_button){
        double height_additionnals = getHeight_additionnals();

        double max_lines = (int) Math.round(height_additionnals/height_pane);

        int buttons_of_line = (int) (getWidth_additionnals()/width_button);
        buttons_of_line = buttons_of_line > MAX_COLUMN_ADDITIONNAL ? MAX_COLUMN_ADDITIONNAL : buttons_of_line;

        number_page_additionnal = (int) Math.ceil(items.size()/(max_lines*buttons_of_line));
        pane_additionnals = new GridPane[number_page_additionnal];

        for(int i = 0;i < number_page_additionnal; i++){
            pane_additionnals[i] = new GridPane();
            pane_additionnals[i].setVgap(5);
            pane_additionnals[i].setHgap(5);
            pane_additionnals[i].setAlignment(Pos.CENTER);
            pane_additionnals[i].getStyleClass().add("bg-white");
        }

        int index_additionnal = 0, column_additionnal = 0, row_additionnal = 0;

        for(GridPane paneItem : items){
            pane_additionnals[index_additionnal].add(paneItem,column_additionnal,row_additionnal);

            if(column_additionnal < buttons_of_line - 1){
                column_additionnal++;
            }else if(row_additionnal < max_lines - 1){
                row_additionnal++;
                column_additionnal = 0;
            }else{
                index_additionnal++;
                row_additionnal = 0;
                column_additionnal = 0;
            }
        }

        scroll_additional.getChildren().clear();
        list_additional.getChildren().clear();

        // One page shows the list directly in scroll_additional; several pages add the previous
        // and next panes around it, with only next populated since display starts at page 0.
        if(number_page_additionnal > 0){
            page_additionnal = 0;
            list_additional.add(pane_additionnals[page_additionnal],0,0);

            if(number_page_additionnal <= 1){
                scroll_additional.add(list_additional,0,0);
            }else{
                pane_preview_additional.getChildren().clear();
                pane_next_additional.getChildren().clear();

                pane_next_additional.add(btn_additional_next,0,0);

                pane_preview_additional.getChildren().clear();

                scroll_additional.add(pane_preview_additional,0,0);
                scroll_additional.add(list_additional,0,1);
                scroll_additional.add(pane_next_additional,0,2);
            }
        }
    }

    /**
     * Steps back one option-group page. loadFirst is called with that page's stored String before
     * the page is swapped in; if it throws, the error is logged and the page change still goes
     * ahead.
     */
    public void lastPageGroupe(){
        if(pageGO > 0){
            pageGO--;

            try {
                loadFirst(firstElementOfPage.get(pageGO));
            } catch (BasicException ex) {
                LogToFile.log("severe",ex.getMessage(),ex);
            }

            list_goptions.getChildren().clear();
            list_goptions.add(panesGO[pageGO],0,0);

            // The group index is reset to the first slot of the new page, e.g. rowSupported 5 on
            // page 2 gives 10.
            indexAllG = rowSupported*pageGO;

            pane_next_goption.getChildren().clear();
            pane_next_goption.add(btn_goption_next,0,0);

            if(pageGO == 0){
                pane_previous_goption.getChildren().clear();
            }else{
                pane_previous_goption.getChildren().clear();
                pane_previous_goption.add(btn_goption_previous,0,0);
            }
        }
    }

    /**
     * Jumps straight to the page holding the given group and takes the group index from its
     * button's "KEY_INDEX". The id must exist in both options_pages and goButtons, or unboxing or
     * the lookup fails with a NullPointerException.
     */
    private void selectGroupeOption(int idGOption){
        pageGO = options_pages.get(idGOption);

        list_goptions.getChildren().clear();
        list_goptions.add(panesGO[pageGO],0,0);

        indexAllG = (Integer) goButtons.get(idGOption).getProperties().get("KEY_INDEX");

        //Vérification des bornes de boutons previous et next groupe options
        if(pageGO == 0){
            pane_previous_goption.getChildren().clear();
        }else{
            pane_previous_goption.getChildren().clear();
            pane_previous_goption.add(btn_goption_previous,0,0);
        }

        // The next button is hidden only on the last page, computed from numberPageGO.
        if(pageGO == numberPageGO - 1){
            pane_next_goption.getChildren().clear();
        }else{
            pane_next_goption.getChildren().clear();
            pane_next_goption.add(btn_goption_next,0,0);
        }
    }

    /**
     * Resets every category button to a white background, black text and no border through an
     * inline style, which takes precedence over stylesheet rules. Every list item must be a
     * CatalogCatagory, or the cast throws.
     */
    private void deselectAllCategories(){
        for (Object item : listCategories.getItems()) {
            ((CatalogCatagory)item).getButton().setStyle("-fx-background-color: #ffffff; -fx-text-fill: #000000; " +
                    "-fx-border-width: 0; -fx-border-style: none; -fx-border-color: #ffffff #ffffff #ffffff #ffffff;");
        }
    }
}
