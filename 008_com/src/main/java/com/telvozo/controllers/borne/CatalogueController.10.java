package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.PaneOption;
import com.telvozo.components.PaneProduct;
import com.telvozo.components.views.ButtonBoxCategory;
import com.telvozo.components.views.ButtonBoxGroupeOption;
import com.telvozo.components.views.ButtonBoxIngredients;
import com.telvozo.components.views.ButtonBoxItem;
import com.telvozo.components.views.ButtonBoxLine;
import com.telvozo.components.views.ButtonBoxPlatProduct;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

/**
 * Kiosk catalogue screen: categories, products, option groups and the basket. indexAllG,
 * groupeOption and allGroupe track which option group is open.
 */
public class CatalogueController extends AbstractController implements PropertyChangeListener{
    
    @FXML
    GridPane main_pane;
    
    @FXML
    GridPane catalog_pane;
    
    @FXML
    ImageView image_header;
    
    @FXML
    Button btn_valid_order;
    
    private HashMap<Integer, SupplementProduct> groupeOption;
    private int indexAllG;

    ProductInfoExt productCurrent;

    
    private List<ProductInfoExt> itemsGlobalAdditionnals;

    private List<OptionItemOrder> listChoiceSupplement;
    private HashMap<Integer, Button> buttonOptions;
    
    private List<ItemOrderInfo>listChoiceIngredient;
    private List<ProductTicket>listProducts; 
     
    private String source_product;
    private boolean update;

    private List<Double>image_products_height;
    private List<Double>image_products_width;

    private List<Button>buttons_products;
    private List<Double>percents_height_image;
    private boolean creating_order;

    private CarteOrderInfo currentCarte;
    private ProductInfoExt currentProductItem;
    private boolean delete_item;
    private boolean update_option;
   
    private int quantity_product=1;

    private HashMap<Integer, ImageView> imagesViewProducts;
    private double width_product;
    private double height_product; 
    
    private List<ProductInfoExt> itemsAdditionnals;
    
    private double width_first_product_moment;
    private double height_first_product_moment;  
    private double width_product_moment;
    private double height_product_moment;
    private boolean promo_basket;
    private ItemService mItemService;

    private int index_product;
    private int max_items_products;
    private boolean disableProduct;
    private HashMap<Integer, String> allGroupe;

   /**
    * Linear search over the group's items; returns null when no item has that id.
    */
   private SupplementItemInfo getSupplementById(int idSupplement,SupplementProduct option) {
        for (SupplementItemInfo item:option.getItems()) {
            if (item.getiD()==idSupplement) {
                return item;
            }
        }
        return null;
    }
   private void loadInfoProduct(ProductInfoExt product,boolean calculOptionFree) throws BasicException {
        super.loadInfoProduct(product, calculOptionFree, listChoiceSupplement);
    }
   
   /**
    * Only buttonOptions and listProducts are reset here. Supplement and ingredient choices made
    * earlier are kept and go into the ticket line.
    */
   private void addProductToOrder(boolean display_options,double price) throws BasicException, URISyntaxException {
       buttonOptions= new HashMap<>();
       listProducts= new ArrayList<>();
       addSubProducts(productCurrent);
       int size_sub_product = 0;
       // Sub-products with ingredients count toward showing the option grid only when updating or
       // when the kiosk does not hide sub-product ingredients.
       if (update || !AppLocal.HIDE_SUB_PRODUCT_INGREDIENT_BORNE) {
           for (ProductInfoExt sub_product : productCurrent.getSub_products()) {
               if (!sub_product.getIngredients().isEmpty()) {
                   size_sub_product++;
               }
           }
       }
       if (display_options && (size_sub_product>0 || productCurrent.getSupplements().size()>0 ||productCurrent.getCartes().size()>0)) {
            showNameProduct(productCurrent);
            showGridOption("catalog",productCurrent, null, false);           
        } else {
             main_pane.getChildren().clear();
            main_pane.add(catalog_pane, 0, 0);
            int index=existProduct();
            // -1 from existProduct means no matching line, so a new line is added. Otherwise the
            // existing line's quantity grows by quantity_product.
            if(index==-1){                
                addTicketLine(productCurrent,price,listChoiceSupplement,listChoiceIngredient,listProducts,false,false,promo_basket,0);
              }else{
                AppLocal.ticketBorne.getLine(index).setMultiply(AppLocal.ticketBorne.getLine(index).getMultiply()+quantity_product);
              }
            loadPanier();
            // Additional sales are read before productCurrent is cleared on the next line.
            itemsAdditionnals=productCurrent.getAdditional_sales();
            productCurrent=null;
            // A promo basket validates at once and skips the additional-sales popup.
            if(promo_basket){
                valider();
            }else {
                if (!itemsAdditionnals.isEmpty()) {
                    // Validation and product buttons stay disabled while the additional-sales
                    // popup is pending.
                    btn_valid_order.setDisable(true);
                    disableProduct=true;
                    loadPopAdditionalProduct();
                }
            }
        }
    }
   
   /**
    * With display_options, all choice lists are reset. The ingredient list is reset on every call.
    */
   private void addProAdditionelToOrder(boolean display_options) throws BasicException, URISyntaxException {
       if(display_options){
         listChoiceSupplement= new ArrayList<>();
         buttonOptions= new HashMap<>();
         listProducts= new ArrayList<>();         
       }
       listChoiceIngredient=new ArrayList<>();
       if(display_options && (productCurrent.getIngredients().size()>0 ||productCurrent.getSupplements().size()>0)){
            showNameProduct(productCurrent);
            showGridOption(source_product,productCurrent, null, false);           
        }else{
           // source_product must be set on this path, since equals is called on it.
           boolean additional_global=source_product.equals("global_additional");
           boolean additional=source_product.equals("additional");
            try {
                addTicketLine(productCurrent, productCurrent.getPriceSell(), listChoiceSupplement, listChoiceIngredient, listProducts, additional_global, additional, false, 0);
                   // A global additional validates the order directly. Other additionals refresh
                   // the basket and clear source_product. Failures are only logged.
                   if(additional_global){
                     valider();
                  }else{
                      loadPanier();
                      source_product=null;
                  }
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
           }    
    }
    
  private EventHandler mEventHandlerCategoryAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
                ButtonBoxCategory mButtonSource = (ButtonBoxCategory) event.getSource();
                if (mButtonSource != null && mButtonSource.getCategoryInfo() != null) {
                   try {
                       loadProductOfCategory(mButtonSource.getCategoryInfo());
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
        }
    };
    
  private EventHandler mEventHandlerProductAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
                PaneProduct mButtonSource = (PaneProduct) event.getSource();
                if (mButtonSource != null && mButtonSource.getProduct() != null) {
                   try {
                        ProductInfoExt product = mButtonSource.getProduct();
                        // Additional sales are reloaded onto the catalogue product before cloning.
                        // chooseProduct receives the clone, not the instance held by the button.
                        if (AppLocal.product_management){
                            product.setAdditional_sales(dlSales.getAdditionalSales(product.getID(), true));                            
                        }
                        ProductInfoExt product_order=(ProductInfoExt) product.clone();
                        chooseProduct(product_order);
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    } 
                }
        }
    };
   
   private EventHandler mEventHandlerGroupeOptionAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
                ButtonBoxGroupeOption mButtonSource = (ButtonBoxGroupeOption) event.getSource();
                if (mButtonSource != null && mButtonSource.getmSupplementProduct() != null) {
                   try { 
                        if (isLastOptionValid()) {
                            int index=(int)mButtonSource.getProperties().get("KEY_INDEX");
                            loadItemOption(mButtonSource.getmSupplementProduct());
                            // indexAllG moves only after validation passes and the new group is
                            // loaded. The next isLastOptionValid call then checks the group now on
                            // screen.
                            indexAllG=index;
                            disableButton(indexAllG);
                        }
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
        }
    };
   
 
   private EventHandler mEventHandlerPlatProductAction = new EventHandler<ActionEvent>() { 
        @Override
        public void handle(ActionEvent event) {
                ButtonBoxPlatProduct mButtonSource = (ButtonBoxPlatProduct) event.getSource();
                if (mButtonSource != null && mButtonSource.getmCarteOrderInfo() != null) {
                   try {
                       if (isLastOptionValid()) {
                           loadItemPlat(mButtonSource.getmCarteOrderInfo());
                           int index=(int)mButtonSource.getProperties().get("KEY_INDEX");
                           indexAllG=index;
                           disableButton(indexAllG);
                       }
                       
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
        }
    };
   
   
    private EventHandler mEventHandlerOptionAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            PaneOption mButtonSource = (PaneOption) event.getSource();
                if (mButtonSource!= null && mButtonSource.getmSupplementProduct() != null && mButtonSource.getOptionItem()!=null) {
                    // When update_option is set, exactly one option click is swallowed. The flag
                    // is cleared whether or not the click was handled.
                    if(!update_option){
                    chooseOption(mButtonSource.getOptionItem(), mButtonSource, mButtonSource.getmSupplementProduct());
                    main_pane.requestFocus();
                    }
                    update_option=false;
                }
        }
    };
    
    private EventHandler mEventHandlerIngredientAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) { 
            PaneOption mButtonSource = (PaneOption) event.getSource();
                if (mButtonSource != null && mButtonSource.getOptionItem() != null ) {
                    chooseIngredient(mButtonSource.getOptionItem(),mButtonSource,mButtonSource.getSubProduct());              
                }
        }
    };
    
    private EventHandler mEventHandlerIngredientsAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
                ButtonBoxIngredients mButtonSource = (ButtonBoxIngredients) event.getSource();
                if (mButtonSource != null && mButtonSource.getIngredients() != null) {
                    try {
                        if (isLastOptionValid()) {
                            int index=(int)mButtonSource.getProperties().get("KEY_INDEX");
                            loadItemIngredient(mButtonSource.getIngredients(),mButtonSource.getSubProduct());
                            indexAllG=index;
                            disableButton(indexAllG);
                        }
                       
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
        }
    };
    
     private EventHandler mEventHandlerItemMouse = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
                ButtonBoxItem mButtonSource = (ButtonBoxItem) event.getSource();
                if (mButtonSource != null && mButtonSource.getmProductInfoExt() != null && mButtonSource.getmCarteOrderInfo() != null) {
                    // A click on the delete control sets delete_item first, so the next item
                    // action is skipped once. The flag is cleared on every call, so the skip never
                    // lasts beyond one event.
                    if (!delete_item) {
                        try { 
                           chooseItem(mButtonSource.getmProductInfoExt(), mButtonSource.getmCarteOrderInfo(), mButtonSource); 
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                        
                    }
                    delete_item=false;
                }
        }
    };
    
    private EventHandler mEventHandlerdeleteItem = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
                ButtonBoxItem mButtonSource = (ButtonBoxItem) event.getSource();
                if (mButtonSource != null 
                        && mButtonSource.getmProductInfoExt() != null 
                        && mButtonSource.getmCarteOrderInfo() != null 
                        && mButtonSource.getButtonItem() != null) {
                    delete_item=true;
                    deleteItemWithDetail(mButtonSource.getmProductInfoExt(),mButtonSource.getmCarteOrderInfo(),mButtonSource.getButtonItem());
                }
        }
    };
    
    private EventHandler mEventHandlerLineAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
                ButtonBoxLine mButtonSource = (ButtonBoxLine) event.getSource();
                if (mButtonSource != null && mButtonSource.getLine() != null) {
                    try {
                        showDetailLine(mButtonSource.getLine());
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
        }
    };

    private void setNumberLineColumn(int size) {
        // The grid size is set only for non-horizontal kiosks; horizontal ones keep their previous
        // values. Example: 6 items give 2x3, 9 give 3x3, 12 give 3x4, and anything larger gives
        // 4x5 (20 cells).
        if (!AppLocal.type_borne.equals("horizontal")) {
            if (size <= 6) {
                MAX_LINE_OPTION = 2;
                MAX_COLUMN_OPTION = 3;
            } else {
                if (size <= 9) {
                    MAX_LINE_OPTION = 3;
                    MAX_COLUMN_OPTION = 3;
                } else {
                    if (size <= 12) {
                        MAX_LINE_OPTION = 3;
                        MAX_COLUMN_OPTION = 4;
                    }
                    else{
                    MAX_LINE_OPTION = 4;
                    MAX_COLUMN_OPTION = 5;
                }
            }
        }
        }
    }
 
    /**
     * Validates the group currently shown, at indexAllG, before the kiosk moves to another group.
     * Only "options" groups with has_options are counted; other groups always pass. On failure a
     * notification shows for 1500 ms and false is returned.
     */
    private boolean isLastOptionValid() throws BasicException{
        boolean validMin = true;
        boolean validMax = true;
        String  oldtypeGroupe=allGroupe.get(indexAllG);
        SupplementProduct option=groupeOption.get(indexAllG);
        // When no carte or product item is open, -1 is compared, so only choices recorded with the
        // same -1 values are counted.
        int id_carte = currentCarte!=null ?currentCarte.getId() : -1;
        int id_product_item = currentProductItem!= null ?currentProductItem.getID():-1;
        int index_carte=currentCarte!=null?currentCarte.getIndex_carte():-1;
        if (oldtypeGroupe!=null && oldtypeGroupe.equals("options") && option!=null && option.getHas_options()) {
            int number =0;
            for (OptionItemOrder supplement : listChoiceSupplement) {
                // Only top-level choices (parent id 0) for the same carte, product item and carte
                // index count toward this group.
                if (supplement.getParent_supplement_id()==0 
                        && supplement.getIdCarte() == id_carte 
                        && supplement.getIdProduct() == id_product_item
                        && supplement.getIndex_carte() == index_carte) {
                    // Each matching choice costs one database lookup, which is needed to find
                    // which group the chosen supplement belongs to.
                    SupplementItemInfo  optionDB =dlSales.getSuppelementById(supplement.getSupplement());
                    if (optionDB.getId_supplement()==option.getiD()) {
                        number+=supplement.getNumberOption();
                    }
                }
            }    
            // The minimum only fails while fewer items are picked than both the minimum and the
            // number of items in the group. With a minimum of 3 and only 2 items, picking both
            // passes. The maximum fails only when it is strictly exceeded.
            if (number <option.getMin_options() && number < option.getItems().size()){
                validMin = false; 
            } 
            if(number >option.getMax_options()) {
                validMax= false; 
            }
        }  
        if(!validMin ){
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION,"merci de sélectionner le nombre minimum "+option.getMin_options()+" de groupe d'options "+option.getName()+".",1500,NPosition.CENTER);
        } 
        if(!validMax) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,"merci de ne pas dépasser le nombre maximum "+option.getMax_options()+" de groupe d'options "+option.getName()+".",1500,NPosition.CENTER);
        }
        return  validMin && validMax;
    }
    private void postAddTicketLine(){
        showCategories();
        creating_order=false;
        if (source_product!=null && source_product.equals("global_additional")) {
            // With a single global additional, the order validates directly. Otherwise the popup
            // reopens at index 0.
            if(itemsGlobalAdditionnals.size()==1){
                valider();
            }else{
                loadPopUpAdditional(true,0);
                
            }
        }
    }
    
  
    private void loadSubCategories(List<CategoryInfo>sub_categories,int size_category,int number_items){
        // Same paging rule as loadProducts. A failure in createPaneCategory is logged and the
        // button is still added.
        boolean add_switch_button=number_items>max_items_products;
       for (CategoryInfo sub_category:sub_categories) {
            
           addPreviousButton(add_switch_button, height_product, width_product);
           ButtonBoxCategory btnSubCategory = new ButtonBoxCategory(sub_category,width_product,height_product,true);
            try {
                createPaneCategory(btnSubCategory,sub_category,true,size_category);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

 btnSubCategory.setOnAction(mEventHandlerCategoryAction);
            buttons_products.add(btnSubCategory);
    
       addNextButton(add_switch_button, height_product, width_product,number_items);
       index_product++; 
    }
        
    }
    
    
    private void loadProducts(List<ProductInfoExt>products,int size_description,int size_product,int number_items,boolean product_moment,double size_best_sale){
         double height=height_product;
       double width=width_product;
        Button btnProduct;
        int step_product=0;
        boolean second_product_moment=false;
        double percent_labeled_product=0.8;
        // Previous and next paging buttons are added only when there are more items than
        // max_items_products. index_product counts every item placed.
        boolean add_switch_button=number_items>max_items_products;
      for (ProductInfoExt product : products) {
          boolean first_product_moment;
          // When exactly three products are shown as a product moment, the first is drawn at the
          // larger first-moment size with a 0.6 label width. The other two use the moment size.
          if (product_moment && products.size() == 3 && step_product == 0) {
              width= width_first_product_moment;
              height= height_first_product_moment;
              percent_labeled_product=0.6;
              first_product_moment= true;
          }else{
              first_product_moment= false;
              if (product_moment && products.size() == 3) {
                  width=width_product_moment;
                  height=height_product_moment;
                  second_product_moment=true;
              } else {
                  width=width_product;
                  height=height_product;
                  second_product_moment=false;
              }
          }
          addPreviousButton(add_switch_button, height, width); 
            // The price of the first size is set before the pane is built, so the pane shows that
            // price.
            mItemService.setPriceOfFirstSize(product, AppLocal.ticketBorne.getType()); 
            ImageView imageProduct = imagesViewProducts.get(product.getID()) != null ? imagesViewProducts.get(product.getID()) : null;
            String name_image = product.isSold_out() ? "sold_out ":"available_caisse";
            // This applies to products paid with loyalty points when no customer is loaded or the
            // customer has fewer points than the product's point price. The higher_price overlay
            // replaces the sold-out or available image.
            boolean higher_price=product.isUse_points() && (AppLocal.currentCustomerLoyalty==null ||(AppLocal.currentCustomerLoyalty!=null && AppLocal.currentCustomerLoyalty.getPoints()<product.getPrice_point()));
            if (higher_price) {
                name_image = "higher_price";
            }
            // Overlays are 80% of the cell: a 200x150 cell gives a 160x120 image.
            ImageView imageDisabeleProduct = getImage(height * 0.8, width * 0.8, name_image);
            ImageView imageLabeledProduct = getImage(height * 0.8, width * percent_labeled_product,"labeled_product");
            ImageView imageBestSale =getImage(height * size_best_sale, width * size_best_sale,"bast_sale");
            btnProduct = new PaneProduct()
            .product(product)
            .heightPane(height)
            .widthPane(width)
            .sizeProduct(size_product)
            .sizeDescription(size_description)
            .imageProduct(imageProduct)
            .imageDisabeleProduct(imageDisabeleProduct)
            .image_products_width(image_products_width)
            .image_products_height(image_products_height)
            .percents_height_image(percents_height_image)
            .custome_shape_price(false) 
            .imageBestSale(imageBestSale)
            .imageLabeledProduct(imageLabeledProduct)
            .first_product_moment(first_product_moment)
            .second_product_moment(second_product_moment)
            .step_product(step_product)
            .number_items(number_items)
            .build(); 
            btnProduct.setOnAction(mEventHandlerProductAction);
            buttons_products.add(btnProduct);
            step_product++;
             addNextButton(add_switch_button, height, width,number_items);
             index_product++;
      }
     
   }
    
    private void setImageHeader(){
        String path = AppLocal.IMAGE_HEADER_BORNE;
        double widthImage = AppVarUtils.getScreenDimension().getWidth();
        // The header fits to 10% of the screen height on horizontal kiosks and to the full screen
        // width otherwise, keeping its ratio. Example: a 1080 px high screen gives a 108 px
        // header.
        double heightImage = AppVarUtils.getScreenDimension().getHeight() *0.1;
        File image = null;
        Image img_logo = null;
        if (path != null && !path.isEmpty()) {
            image = m_FilerUtils.getFileFullPath("images/logos/"+path);
        }
        // If the file is missing or no path is configured, the header image is left unchanged.
        if (image != null && image.exists()) {
            img_logo = new Image(image.toURI().toString());
        }
        if(img_logo!=null){
            image_header.setImage(img_logo); 
            if (AppLocal.type_borne.equals("horizontal")) {
                image_header.setFitHeight(heightImage);
            } else {
                image_header.setFitWidth(widthImage);
            }
            image_header.setPreserveRatio(true);
            image_header.setSmooth(true);
            image_header.setCache(true);
        }
    }
    /**
     * Rebuilds the pane from the nodes stored in its properties. Rows are consecutive, so hiding
     * the name moves the price up one row.
     */
    private void buildPaneAdditional(GridPane paneProduct){
        paneProduct.getChildren().clear();
        int j=0;
        paneProduct.add((Button)paneProduct.getProperties().get("button"),0,j++);
        if (!AppLocal.HIDE_NAME_PRODUCTS) {
            paneProduct.add((Label)paneProduct.getProperties().get("name"),0,j++);
        }
        paneProduct.add((GridPane)paneProduct.getProperties().get("pane_bottom_price"),0,j++);
    }
    
    private void buildPaneAdditionalWithFooter(GridPane paneProduct){
        paneProduct.getChildren().clear();
        int j=0;
        paneProduct.add((Button)paneProduct.getProperties().get("button"),0,j++);
        if (!AppLocal.HIDE_NAME_PRODUCTS) {
            paneProduct.add((Label)paneProduct.getProperties().get("name"),0,j++);
        }
        paneProduct.add((GridPane)paneProduct.getProperties().get("pane_bottom_price"),0,j++);
        // The footer always goes in the row after the price.
        paneProduct.add((GridPane)paneProduct.getProperties().get("footer"),0,j);
    }
}
