package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.views.ButtonBoxItem;
import com.telvozo.components.views.PaneDelete;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.LogToFile;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.ref.SoftReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

/**
 * Catalogue screen of the kiosk. It shows categories and products, and the option and carte
 * details of the line being edited.
 */
public class CatalogueController extends AbstractController implements PropertyChangeListener{
    
    @FXML
    GridPane detail_line_pane;
    
    @FXML
    FlowPane detail_line;
    
  
    @FXML
    GridPane pane_title_products_moment;
    
    @FXML
    Label title_products_moment;
    
    private List<ProductInfoExt> momentProducts;
    
    private List<CategoryInfo> momentCategories;
    
  
    /**
     * Running total of the heights added to the detail line by the loaders below.
     */
    private double heightDetailLineReal;
    
    
    private TicketLineInfo currentLine;
    
    ProductInfoExt productCurrent;
    
    
    private List<OptionItemOrder> listChoiceSupplement;
    
    private List<ItemOrderInfo> listChoiceIngredient; 
    
    private List<ProductTicket> listProducts;
    
    private boolean update;
    
    private List<Double> image_plats_height;
    
    private List<Double> image_categories_height;
    
    private List<Double> image_categories_width;
    
    private String dimension_fixed;
    
    private List<Double> percents_height_image;
    
    private CarteOrderInfo currentCarte;
    
    private Image image_delete_item;
    
    private boolean categories_displayed;
    
    private HashMap<Integer, ImageView> imagesViewSubCategories;
    
    boolean order_pending;
    
    private HashMap<Integer, SoftReference> refCategories;
    
    private String background_sub_categorie;
    
    private LinkedHashMap<Integer, SupplementProduct> groups_options;
    
    
    /**
     * Adds to detail_line one title and one row of buttons for each option group that has
     * supplements on the line. Groups without a chosen supplement are skipped.
     */
    private void loadSupplementLine(TicketLineInfo line) throws BasicException {
        
        // LinkedHashMap keeps insertion order, so groups are displayed in that order.
        for(SupplementProduct optionProduct : groups_options.values()) {
            if (optionProduct != null) {
                
                int found = -1;
                
                List<OptionItemOrder> optionsLine = new ArrayList<>();
                
                //search option product in order
                for(OptionItemOrder supplement : line.getListSupplements()) {
                    if(optionProduct.getiD() == supplement.getId_groupe_option()){
                        

                        found = 1;
                        
                        optionsLine.add(supplement);
                    }
                }
                
                if(found != -1) {
                    //display

                    double width = detail_line_pane.getPrefWidth() - 90;
                   
                    detail_line.setPrefWidth(width);

                    Label nameOption = new Label(optionProduct.getName().toUpperCase());
                    nameOption.getStyleClass().add("text-size");
                    nameOption.setAlignment(Pos.CENTER);
                    nameOption.setPrefHeight(40);
                    heightDetailLineReal += 40;
                    nameOption.setPrefWidth(width);
                    detail_line.getChildren().add(nameOption);
                    
                    int index = 0;
                  
                     // Cleared for each option group, so button height follows the tallest image
                     // of this group only.
                     image_option_heights.clear();
                    List<Button> btnItems = new ArrayList<>();
                    
                    for (OptionItemOrder option : optionsLine) {

                        String name_option = (option.getNumberOption() > 1 ? option.getNumberOption() + " " : "") + option.getNameSupplement();

                        Button btnOption = new Button(name_option);
                        btnOption.setPrefWidth(width/4 - 7);
                        btnOption.setPrefHeight(100);    
                       
                       
                        
                        addImageUpdate(btnOption, option, index);
                        
                        btnOption.getStyleClass().add("text-black");
                        btnOption.getStyleClass().add("bg-white");
                        
                        btnItems.add(btnOption);
                        
                        index++;
                         
                    }
                    
                    // Heights are only adjusted on non-horizontal kiosks. Horizontal kiosks keep
                    // the fixed height of 100.
                    double height_button = 0;
                    if(!AppLocal.type_borne.equals("horizontal")) {
                        
                        if(image_option_heights.size() > 0) {
                         
                            // The image takes 70% of the button height and the label below it
                            // takes 30%. For example, a tallest image of 70 gives buttons of 100,
                            // with an image row of 70 and a text row of 30.
                            height_button = getMax(image_option_heights)/0.7;
                            
                            for(Button buttonItem : btnItems) {
                                
                                // Every button adds its full height to the running total, not one
                                // row's height.
                                heightDetailLineReal += height_button;
                                buttonItem.setPrefHeight(height_button);

                                if(buttonItem.getProperties().get("label") != null) {
                                    ((Label)buttonItem.getProperties().get("label")).setPrefHeight(buttonItem.getPrefHeight() * 0.3);
                                }
                                if(buttonItem.getProperties().get("image") != null) {
                                    ((Label)buttonItem.getProperties().get("image")).setPrefHeight(buttonItem.getPrefHeight() * 0.7);
                                }
                            }
                        } 
                        
                    }
                    
                    
                    // Buttons are attached only after their final heights are set.
                    for(Button btnItem : btnItems) {
                        detail_line.getChildren().add(btnItem);
                    }
                    
                }
                    
                
               
            }
        }
    }
    
         
      
    /**
     * Adds to detail_line one title and one row of buttons for each carte of the current product
     * that has items on the line.
     */
    private void loadPlatLine(TicketLineInfo line) throws BasicException {
        
        for(CarteOrderInfo platProduct : productCurrent.getCartes()) {
           
            int found = -1;
            
            List<ProductTicket> platLine = new ArrayList<>();

            //search plat products in order
            for(ProductTicket item : line.getListProducts()) {
                // The carte index is compared as well as the id, so two copies of the same carte
                // in one order are shown as separate groups.
                if(platProduct.getId() == item.getIdCarte() && platProduct.getIndex_carte() == item.getIndex_carte()){
                    found = 1;

                    platLine.add(item);
                }
            }
            
            if(found != -1) {
                
                
                
                double width = detail_line_pane.getPrefWidth() - 90;
                
                Label namePlat = new Label(platProduct.getName().toUpperCase());
                namePlat.getStyleClass().add("text-size");
                namePlat.setAlignment(Pos.CENTER);
                namePlat.setPrefHeight(40);
                heightDetailLineReal += 40;
                namePlat.setPrefWidth(width);
                detail_line.getChildren().add(namePlat);
                
                
                image_plats_height.clear();
                
                List<Button> btnItems = new ArrayList<>();
                for (ProductTicket itemPlat : platLine) {

                    Button btnPlat = new Button(itemPlat.getNameProduct());
                    btnPlat.setPrefHeight(50);

                     btnPlat.getStyleClass().add("text-black");
                    btnPlat.getStyleClass().add("bg-white");

                    heightDetailLineReal += 100;
                    btnPlat.setPrefWidth(width / 4 - 5);

                    addImagePlatUpdate(btnPlat, itemPlat);
                    
                    btnItems.add(btnPlat);
                }
               
                if(!AppLocal.type_borne.equals("horizontal")) {
                
                    double height_button = 0;
                    if(image_plats_height.size() > 0) {
                     
                        // Same 70/30 split as the option buttons: a tallest image of 35 gives
                        // buttons of 50.
                        height_button = getMax(image_plats_height)/0.7;
                        
                        for(Button buttonItem : btnItems) {
                            buttonItem.setPrefHeight(height_button);
                            
                        } 
                    }
                    
                }
                
                for(Button buttonItem : btnItems) {
                    detail_line.getChildren().add(buttonItem);
                }
               
            }
        }
    }
                
     
    private boolean isProductItem;
    private ProductInfoExt currentProductItem;
    
    /**
     * Product items are confirmed through chooseItemWithOptions(). Otherwise, the pending choices
     * are written to the current line and the line is shown again.
     */
    private void validateUpdate() throws BasicException, URISyntaxException {
        
        if(isProductItem) {
            chooseItemWithOptions();
            
        }else{
            currentLine.setListIngredients(listChoiceIngredient);
            currentLine.setListProducts(listProducts);

           
            // Options are sorted before they are stored, so the line keeps them in sorted order.
            sortOptions(productCurrent, listChoiceSupplement);

            currentLine.setListSupplements(listChoiceSupplement);

            showDetailLine(currentLine);
        }
        
        
    }
    
   
    
    /**
     * Does nothing when no product is current. Errors are logged and not rethrown.
     */
    public void showUpdate() {
        try {
            
            ProductInfoExt produitLine = productCurrent;
            
            if(produitLine != null) {
                
                showNameProduct(produitLine);
                
                showGridOption("catalog", produitLine, null, false);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
    
    
    public void cancelOrder() {
        // Read before showCategories() runs, so the decision uses the state from when cancel was
        // pressed.
        boolean cancelOrder = categories_displayed;
        
        showCategories();
        
        // The cancel pop-up appears only if categories were already on screen, or if a lateral bar
        // is shown on a non-horizontal kiosk.
        if(cancelOrder || (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal"))) {
           try {
                order_pending = false;
                loadPopUpCancelOrder();

            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

        }
      
    }
    
   
    
    /**
     * Product items go back to their option choice. An update in progress drops the pending
     * choices and redisplays the unchanged line. A new product is abandoned and the basket is
     * shown again.
     */
    public void cancelLine() {
        
        try {
            if(isProductItem) {
                chooseItemWithOptions();
            }else{
                if(update) {

                    //cancel update product
                     listChoiceSupplement = new ArrayList<>();
                    listChoiceIngredient = new ArrayList<>();
                     listProducts = new ArrayList<>();

                    showDetailLine(currentLine);

                }else{
                    //remove detail line pane
                    loadPanier();
                    
                     listChoiceSupplement = new ArrayList<>();
                    listChoiceIngredient = new ArrayList<>();
                     listProducts = new ArrayList<>();
                    
                    productCurrent = null;
                    postAddTicketLine();
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
    
    
    /**
     * Returns the position in AppLocal.ticketBorne of the first line with the same product and the
     * same ingredient and option choices, or -1 if there is none. Lines whose id_dessert is -1 are
     * never matched.
     */
    private int existProduct() {

        
        int exist = 0;
        
        int index = -1;
        
        int j = 0;
        //verify if product exists
        for(TicketLineInfo line : AppLocal.ticketBorne.getLines()) {
            
            
            if(productCurrent.getID() == line.getProductID() && line.getId_dessert() != -1) {
                
                int sameOption = 0;
                int sameIngredient = 0;
                
                exist = 1;
                
                for(ItemOrderInfo ingredientTicket : line.getListIngredients()) {
                    for(ItemOrderInfo ingredientNew : listChoiceIngredient) {
                        if(ingredientNew.getIdCarte() == ingredientTicket.getIdCarte() && ingredientTicket.getIdProduct() == ingredientNew.getIdProduct() && ingredientTicket.getSupplement() == ingredientNew.getSupplement()){
                            sameIngredient++;
                        }
                    }
                }
                for(OptionItemOrder ingredientTicket : line.getListSupplements()) {
                    for(OptionItemOrder ingredientNew : listChoiceSupplement) {
                        if(ingredientNew.getIdCarte() == ingredientTicket.getIdCarte() && ingredientTicket.getIdProduct() == ingredientNew.getIdProduct() && ingredientTicket.getSupplement() == ingredientNew.getSupplement() && ingredientTicket.getNumberOption() == ingredientNew.getNumberOption()){
                            sameOption++;
                        }
                    }
                }
               
                
                // A ticket line counts as the same choice only when every option and every
                // ingredient pairs up in both directions. With two options on each side and both
                // matching, the result is 2 == 2 == 2. Two empty lists also count as a match,
                // since 0 == 0.
                if(sameOption == line.getListSupplements().size() && sameOption == listChoiceSupplement.size() && sameIngredient == line.getListIngredients().size() &&  sameIngredient == listChoiceIngredient.size()){
                    exist = 1;
                } else{
                    exist = 0;
                }
                
            }
            
            //these are the same ingredients & options
            if(exist == 1 && line.getListIngredients().size() == listChoiceIngredient.size() && line.getListSupplements().size() == listChoiceSupplement.size()){
                index = j;
                break;
            }
            
            j++;
            
        }
        
        return index;
    }
    
      
    private void loadMomentProduct() throws BasicException {
        
        System.out.println("++++++++++++ moments products");
        
        deselectAllCategories();
        
        // The pane is emptied and the title is put back, so the title is its only remaining child
        // before the products load.
        pane_title_products_moment.getChildren().clear();
        
        pane_title_products_moment.add(title_products_moment, 0, 0);
        
        loadProducts(momentCategories, momentProducts, false, true);
       
        
    }
    
    private void addImagePlat(Button btnItem, ProductInfoExt item, CarteOrderInfo plat, ImageView imageProductItem) {
       
        
        
         String nameItem = item.getName().toUpperCase();
         // Free items show only their name. Priced items get the price on a second line.
         if(item.getPriceSell() > 0) {
             nameItem = nameItem + "\n" + Formats.CURRENCY.formatValue(item.getPriceSell());
         }
         
        
        
        double heightImage = btnItem.getPrefHeight() * 0.6 * 0.8;
        double widthImage = btnItem.getPrefWidth() * 0.8;
        
        File image = null;
           
        GridPane paneItem = new GridPane();
       
        paneItem.setPrefHeight(btnItem.getPrefHeight());
        paneItem.setPrefWidth(btnItem.getPrefWidth());
        
        //name item
        Label nameCategory = new Label(nameItem);
          nameCategory.getStyleClass().add("padding-1");
        nameCategory.getStyleClass().add("font");
         nameCategory.getStyleClass().add("text-size-13");
          nameCategory.setAlignment(Pos.CENTER);
        nameCategory.setWrapText(true);
        nameCategory.setPrefWidth(paneItem.getPrefWidth());
        
        ButtonBoxItem buttondeleteItem = new ButtonBoxItem(item, plat, btnItem);
       buttondeleteItem.setOnAction(mEventHandlerdeleteItem);
       
       // Loaded once and reused for every delete button.
       if(image_delete_item == null) {
            image_delete_item = new javafx.scene.image.Image(getClass().getResourceAsStream("/com/telvozo/images/delete_icon.png"));
        }
        
        GridPane paneDeleteItem = new PaneDelete(paneItem.getPrefWidth(), paneItem.getPrefHeight() * 0.1, image_delete_item, buttondeleteItem);

        
        ImageView imageView = new ImageView();
                imageView.setImage(image_delete_item);
                imageView.setFitHeight(buttondeleteItem.getPrefHeight()); 
                imageView.setPreserveRatio(true);
                imageView.setSmooth(true);
                imageView.setCache(true);
       
                buttondeleteItem.setGraphic(imageView);
       
        
        if(imageProductItem != null) {
             
            
            Label labelImage = new Label();
                labelImage.setAlignment(Pos.CENTER);

                labelImage.setGraphic(imageProductItem);
                
                
            // The delete strip takes 10%, the image 60% and the name 30%, for 100% of the button
            // height.
            nameCategory.setPrefHeight(paneItem.getPrefHeight() * 0.3);
            labelImage.setPrefHeight(paneItem.getPrefHeight() * 0.6);
            labelImage.setPrefWidth(paneItem.getPrefWidth());
            
            paneItem.add(paneDeleteItem, 0, 0);
             paneItem.add(labelImage, 0, 1);
             //add name item
            paneItem.add(nameCategory, 0, 2);
            
            
            
             // Stored on the button so later height changes can resize the image row and the text
             // row. loadSupplementLine reads "image" back as a Label.
             btnItem.getProperties().put("image", labelImage);
             btnItem.getProperties().put("label", nameCategory);
             
        }else{
            // Without an image, the name fills the 90% left below the delete strip.
            nameCategory.setPrefHeight(paneItem.getPrefHeight() * 0.9);
            
            paneItem.add(paneDeleteItem, 0, 0);
            paneItem.add(nameCategory, 0, 1);
        }
        
        btnItem.getProperties().put("delete_pane", paneDeleteItem);
            btnItem.getProperties().put("delete_button", buttondeleteItem);
        
         btnItem.setGraphic(paneItem);
   
    }
    
   
    private void createPaneCategory(Button button, CategoryInfo category, boolean sub_category, int size_category) {
        GridPane paneCategory = new GridPane();
        paneCategory.setPrefHeight(button.getPrefHeight());
        paneCategory.setPrefWidth(button.getPrefWidth());
        paneCategory.setAlignment(Pos.CENTER);
        
        GridPane paneName = new GridPane();
        paneName.setAlignment(Pos.CENTER);
        paneName.setPrefWidth(button.getPrefWidth());
        
        //name category
        Label nameCategory = null;
        // Only sub-categories can hide their name per category. Top categories always build the
        // label here.
        if(!sub_category || (sub_category && !category.isHide_name_in_borne())) {
            nameCategory = createNameCategory(category, paneCategory.getPrefWidth() * 0.7, size_category);
        }

        if(sub_category) {
            percents_height_image.add(0.75);
        }

        ImageView image_back = null;
        if(sub_category) {
            
                // Sub-category images come from the views already built in
                // imagesViewSubCategories, keyed by category id. When there is no entry, the value
                // is null.
                image_back = (imagesViewSubCategories.get(category.getID()) != null ? imagesViewSubCategories.get(category.getID()) : null);
             
        }else{
            
            
            double widthImage = paneCategory.getPrefWidth() * 0.8;
            double heightImage = paneCategory.getPrefHeight() * 0.75;

            Image image_category = this.mImagesUtils.getImageCategory(category, refCategories, "_256px");
        
            if( image_category != null) {
                
                image_back = new ImageView();
                image_back.setImage(image_category);
                // The image is scaled by height on horizontal kiosks or when dimension_fixed is
                // "longueur", and by width otherwise. The aspect ratio is kept in both cases.
                if(AppLocal.type_borne.equals("horizontal") || dimension_fixed.equals("longueur")) {
                    image_back.setFitHeight(heightImage);
                }else{
                    image_back.setFitWidth(widthImage);
                }
                image_back.setPreserveRatio(true);
                image_back.setSmooth(true);
                image_back.setCache(true);

                
                
            }
        }

           
        // The image gets 90% of the height when category names are hidden, and 75% otherwise.
        double percent_height_image = AppLocal.HIDE_NAME_CATEGORIES ? 0.9 : 0.75;
        if(image_back != null){
 
           
            
            
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);

            labelImage.setGraphic(image_back);

            labelImage.setPrefHeight(paneCategory.getPrefHeight() * percent_height_image);
            labelImage.setPrefWidth(paneCategory.getPrefWidth());

            
            int index = 0;
            paneCategory.add(labelImage, 0, index++);

            double height_name_category = 0;
            if(sub_category) {
                // For a sub-category, the layout is 75% image, 15% name and a 10% coloured strip,
                // which adds up to the full height.
                height_name_category = paneCategory.getPrefHeight() * 0.15;
                paneName.setPrefHeight(paneCategory.getPrefHeight() * 0.15);
                paneName.setStyle("-fx-background-color:  "+ background_sub_categorie + ";");
            
                labelImage.setStyle("-fx-background-color:  "+ background_sub_categorie + ";");

            }else{
                // For a top category, 75% image plus 25% name fills the height.
                height_name_category = paneCategory.getPrefHeight() * 0.25;
                paneName.setPrefHeight(paneCategory.getPrefHeight() * 0.25);
            }


            if(nameCategory != null){
                nameCategory.setPrefHeight(height_name_category);
            }

            if((!sub_category && !AppLocal.HIDE_NAME_CATEGORIES) || (sub_category && (!AppLocal.HIDE_NAME_SUB_CATEGORIES && !category.isHide_name_in_borne()))) {
                if(nameCategory != null) {
                    paneName.add(nameCategory, 0, 0);
                }

                paneCategory.add(paneName, 0, index++);
                
            }

            // Image bounds are recorded for top categories only.
            if(!sub_category){
                image_categories_height.add(image_back.getBoundsInLocal().getHeight());
                
                image_categories_width.add(image_back.getBoundsInLocal().getWidth());
            }else{
                GridPane paneBackground = new GridPane();
            
                paneBackground.setPrefHeight(paneCategory.getPrefHeight() * 0.1);
                paneBackground.setPrefWidth(paneCategory.getPrefWidth());

                Label labelBackground = new Label();

                labelBackground.setPrefHeight(paneBackground.getPrefHeight() * 0.5);
                labelBackground.setPrefWidth(paneBackground.getPrefWidth());

                labelBackground.setStyle("-fx-background-color:  "+ background_sub_categorie + ";");

                paneBackground.setAlignment(Pos.TOP_CENTER);

                paneBackground.add(labelBackground, 0, 0);

                paneCategory.add(paneBackground, 0, index);
            }


        }else{

            // With no image, a name label is built even when it was hidden above, so the button is
            // not left blank.
            if(nameCategory == null) {
                nameCategory = createNameCategory(category, paneCategory.getPrefWidth() * 0.7, size_category);
            }

            paneName.setPrefHeight(paneCategory.getPrefHeight() * 0.3);

            if(nameCategory != null) {
                nameCategory.setPrefHeight(paneCategory.getPrefHeight() * 0.3);

                paneName.add(nameCategory, 0, 0);

            }

            paneCategory.add(paneName, 0, 0);
        
        }
       
        
        // Unavailable categories get an overlay image and a disabled button, so they cannot be
        // selected. sold_out takes precedence over next_available, and next_available over
        // available_caisse.
        if(category.isSold_out() || category.isNext_available() || category.isAvailable_caisse()) {
            StackPane stack_pane = new StackPane();
            stack_pane.setPrefHeight(button.getPrefHeight());
            stack_pane.setPrefWidth(button.getPrefWidth());
            
            
            stack_pane.getChildren().add(paneCategory);
            
            paneCategory.setDisable(true);
            
            String name_image = category.isSold_out() ? "sold_out" : (category.isNext_available() ? "next_available" : "available_caisse");
            
            ImageView imageView = getImage(button.getPrefHeight() * 0.8, button.getPrefWidth(), name_image);

           stack_pane.getChildren().add(imageView);
            
            
            button.setGraphic(stack_pane);
            button.setDisable(true);
        }else{
            button.setGraphic(paneCategory);
        }
        

    }
    
    /**
     * Total quantity already chosen for one option group in the current carte and product item.
     * Only top-level options count (parent_supplement_id 0), and each adds its getNumberOption().
     * For example, A×2 plus B×1 gives 3.
     */
    private int sizeOptions(SupplementProduct option) {
        // With no current carte or product item, the value -1 is used, so only choices stored with
        // -1 in that field are counted.
        int id_carte = (currentCarte != null ? currentCarte.getId() : -1);
        int id_product_item = (currentProductItem != null ? currentProductItem.getID() : -1);
        int index_carte = (currentCarte != null ? currentCarte.getIndex_carte() : -1);
        
        int size = 0;
         try {
            //search array list with supplement
            for(OptionItemOrder optionItem : listChoiceSupplement) {
                if(optionItem.getParent_supplement_id() == 0) {
                    for(SupplementItemInfo supplement : option.getItems()) {
                        if(optionItem.getIdCarte() == id_carte &&  optionItem.getIdProduct()== id_product_item && optionItem.getSupplement() == supplement.getiD() && optionItem.getIndex_carte() == index_carte) {
                            size += optionItem.getNumberOption();
                        }
                    }
                } 
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
         return size;
    }
    

}
