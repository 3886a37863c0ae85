/*
 * Runs the kiosk catalogue screen and swaps JavaFX panes inside main_pane as the customer moves
 * from catalogue to size choice to option choice. For the current product it builds one size
 * button per size, with the price that matches the ticket type. Picking a size stores that price
 * on the product, then hands off to the catalogue order flow or the additional flow, depending on
 * source_product. The button handlers share the state in the fields (current product, chosen
 * supplements and ingredients, group maps and the current group index). The handlers that switch
 * option groups call isLastOptionValid on the old group before they move indexAllG.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.views.ButtonBoxAdditional;
import com.telvozo.components.views.ButtonBoxAdditionalQtt;
import com.telvozo.components.views.ButtonBoxCategory;
import com.telvozo.components.views.ButtonBoxGroupeOption;
import com.telvozo.components.views.ButtonBoxIngredients;
import com.telvozo.components.views.ButtonBoxItem;
import com.telvozo.components.views.ButtonBoxLine;
import com.telvozo.components.views.ButtonBoxOption;
import com.telvozo.components.views.ButtonBoxPlatProduct;
import com.telvozo.components.views.ButtonBoxProduct;
import com.telvozo.components.views.ButtonBoxProductSize;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

/**
 * Holds the screen state in mutable fields that the handlers change in turn, so the order of
 * clicks decides what each method sees.
 */
public class CatalogueController {
    // <editor-fold defaultstate="collapsed" desc=" parametres layout ">
    @FXML
    GridPane main_pane;
    
    @FXML
    GridPane pane_order;
    
    @FXML
    GridPane pane_detail_product;
    
    @FXML
    GridPane catalog_pane;
    
    @FXML
    Label name_product;
    
    @FXML
    Label price_product;
    
    @FXML
    GridPane pane_sizes;

    @FXML
    GridPane pane_choice_sizes;
    // </editor-fold>

    private DataLogicSales dlSales;
    /**
     * Maps an option-group position, the same key space as allGroupe and indexAllG, to the
     * supplement group shown there; isLastOptionValid reads its min and max limits.
     */
    private HashMap<Integer, SupplementProduct> groupeOption;
    private HashMap<Integer, String> allGroupe;//determine les types d'option a afficher (apres plat , carte , ingredients ...)
    /**
     * Position of the option group now on screen, used as the key into allGroupe and groupeOption;
     * it changes only after the old group passes validation.
     */
    private int indexAllG ;
    private ProductInfoExt productCurrent;
    /**
     * Supplements picked for the product being built; reset by addProAdditionelToOrder and counted
     * per group by isLastOptionValid.
     */
    private List<OptionItemOrder> listChoiceSupplement;
    /**
     * Number of free options, copied from the product in addProAdditionelToOrder.
     */
    private int optionFree = 0;
    /**
     * Option buttons keyed by an integer; replaced by a new empty map each time
     * addProAdditionelToOrder starts a product.
     */
    private HashMap<Integer, Button> buttonOptions;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductTicket> listProducts;
    /**
     * Tells affectSizeProductPrice where the product came from; "catalog" leads to
     * addProductToOrder and any other value to the additional flow, so it must be non-null before
     * a size is chosen.
     */
    private String source_product;
    private String color_hex;
    private String fond_color_hex;
    /**
     * Row and column limits for the option grid, set by setNumberLineColumn from the number of
     * items.
     */
    private int MAX_LINE_OPTION;
    private int MAX_COLUMN_OPTION;
     private String time_served;
    /**
     * Size the customer picked; cleared when a new product is chosen and set in
     * affectSizeProductPrice.
     */
    private ProductSizeInfo mProductSizeInfo;
    
    // <editor-fold defaultstate="collapsed" desc=" sizes ">
    
    private void loadSizeProduct() {
        // The three fixed sizes junior, senior and mega are always built from the product's own
        // per-size price getters, with the same string as name and label and the product ID
        // attached.
        List<ProductSizeInfo> listSizes = new ArrayList<>();
        listSizes.add(new ProductSizeInfo("junior", "junior", productCurrent.getPrice_junior(), productCurrent.getPrice_sp_junior(),
         productCurrent.getPrice_emp_junior(),productCurrent.getPrice_lv_junior(), productCurrent.getPrice_bar_junior(),
              productCurrent.getPrice_terasse_junior(), productCurrent.getPrice_happy_junior(),productCurrent.getPrice_uber_junior(),
              productCurrent.getPrice_delivero_junior(), productCurrent.getID()));
      listSizes.add(new ProductSizeInfo("senior", "senior", productCurrent.getPrice_senior(), productCurrent.getPrice_sp_senior(),
      productCurrent.getPrice_emp_senior(), productCurrent.getPrice_lv_senior(), productCurrent.getPrice_bar_senior(),
       productCurrent.getPrice_terasse_senior(), productCurrent.getPrice_happy_senior(), productCurrent.getPrice_uber_senior(),
       productCurrent.getPrice_delivero_senior(), productCurrent.getID()));
         listSizes.add(new ProductSizeInfo("mega", "mega", productCurrent.getPrice_mega(), productCurrent.getPrice_sp_mega(),
         productCurrent.getPrice_emp_mega(), productCurrent.getPrice_lv_mega(), productCurrent.getPrice_bar_mega(), 
          productCurrent.getPrice_terasse_mega(), productCurrent.getPrice_happy_mega(), productCurrent.getPrice_uber_mega(),
         productCurrent.getPrice_delivero_mega(), productCurrent.getID()));
        
         // Extra sizes from the product's list are kept only when their name is size1, size2 or
         // size3 and the matching AppLocal label is non-null and non-empty; for example, a "size2"
         // entry is skipped while PRODUCT_SIZE2 is empty.
         for(ProductSizeInfo productSizeItem : productCurrent.getListSizes()) {
             if(productSizeItem.getName().equals("size1") && AppLocal.PRODUCT_SIZE1 != null && !AppLocal.PRODUCT_SIZE1.isEmpty())
                 listSizes.add(productSizeItem);
             if(productSizeItem.getName().equals("size2") && AppLocal.PRODUCT_SIZE2 != null && !AppLocal.PRODUCT_SIZE2.isEmpty())
                 listSizes.add(productSizeItem);
             if(productSizeItem.getName().equals("size3") && AppLocal.PRODUCT_SIZE3 != null && !AppLocal.PRODUCT_SIZE3.isEmpty())
                 listSizes.add(productSizeItem);
        }
        
        createPaneSize(listSizes);
    }
    
    /**
     * Rebuilds the size screen: the order pane goes into main_pane, pane_sizes goes into the
     * detail pane, and pane_choice_sizes is refilled with one button per size.
     */
    private void createPaneSize(List<ProductSizeInfo> listSizes) {
        // header dans affiche le nom et le prix de produit
        name_product.setText(productCurrent.getName());
        // The header price is blank because each size button carries its own price.
        price_product.setText("");
        
        //affiche les donnees de panier de commande 
        main_pane.getChildren().clear();
        // main_pane was just cleared, so the order pane has to be added again or the basket would
        // vanish.
        main_pane.add(pane_order, 0, 0);
        
        pane_detail_product.getChildren().clear();
        pane_detail_product.add(pane_sizes, 0, 0);
        
       //chargement des tailles du produit
        
        pane_choice_sizes.getChildren().clear();
        int column = 0;
        int row = 0;
        // Each size button is a quarter of the screen width wide and a fixed 200 high.
        double widthPanel = AppVarUtils.getScreenDimension().getWidth()*0.25;
        double height = 200;
        // When the product has different prices by place, the ticket type picks the price: "Sur
        // Place" uses price_sp, "A Emporter" uses price_emp, and any other type uses the base
        // price.
        for(ProductSizeInfo productSize:listSizes) {
            double price_to_show = productSize.getPrice();
            //PRIX DIFFERENT SELON LE EMPLACEMENT        
            if(productCurrent.isDifferent_price()) {
                switch(AppLocal.ticketBorne.getType()) {
                    case "Sur Place":
                        price_to_show = productSize.getPrice_sp();
                    break;  
                    case "A Emporter":
                        price_to_show = productSize.getPrice_emp();
                    break;  
                    default:
                    price_to_show = productSize.getPrice();
                    break;
                }
                   
            }

            // Only the "junior" label is capitalised for display; every other label is shown as
            // stored.
            String size_text = (productSize.getLabel_size().equals("junior")) ? "Junior":productSize.getLabel_size();
                  // The button text has two lines, the size name and then its formatted price, for
                  // example "Junior" over the price_sp value on an eat-in ticket.
                  size_text += "\n" + Formats.CURRENCY.formatValue(price_to_show);

            ButtonBoxProductSize btnSize = new ButtonBoxProductSize(productSize, widthPanel, 
                  height, size_text, color_hex, fond_color_hex);
            btnSize.setOnAction(mEventHandlerProductSizeAction);
                
            pane_choice_sizes.add(btnSize, column, row);
        
            // Buttons fill columns 0, 1 and 2 of row 0, then the column goes back to 0 and row
            // becomes 1, so a fourth size lands at column 0, row 1.
            if(column == 2) {//colonne maximal 3
                column = 0;
                row = 1;
            } else {
                column ++;
            }
        }
    }
    
    /**
     * Thin entry point for the size button handler; all the work happens in
     * affectSizeProductPrice.
     */
    private void chooseSize(ProductSizeInfo productSize) throws BasicException, IOException, URISyntaxException {
       affectSizeProductPrice(productSize);
    }
    
    private void affectSizeProductPrice(ProductSizeInfo sizeProduct) throws BasicException, IOException, URISyntaxException {
    
        // AJOUTEZ LE PRODUIT A LA COMMANDE
        double price_to_send = sizeProduct.getPrice();
        if(productCurrent.isDifferent_price()) {
            switch(AppLocal.ticketBorne.getType()) {
                case "Sur Place":
                    price_to_send = sizeProduct.getPrice_sp();
                break;  
                case "A Emporter":
                    price_to_send = sizeProduct.getPrice_emp();
                break;  
                default:
                price_to_send = sizeProduct.getPrice();
                break;
            }

        }
        
         // The chosen price is written onto productCurrent, and later steps read it back with
         // getPriceSell.
         productCurrent.setPriceSell(price_to_send);
         mProductSizeInfo = sizeProduct;
        // Calls equals on source_product, so it must be non-null here.
        if(source_product.equals("catalog"))
            addProductToOrder();
        else
            addProAdditionelToOrder();
    }
    
    /**
     * Starts building a fresh order line; the four collections are replaced first so choices from
     * the last product do not carry over.
     */
    private void addProAdditionelToOrder() throws BasicException, URISyntaxException {
         listChoiceSupplement = new ArrayList<>();
         listChoiceIngredient = new ArrayList<>();
         buttonOptions = new HashMap<>();
         listProducts = new ArrayList<>();
         loadInfoProduct(productCurrent, false);
         optionFree = productCurrent.getOption_free();  
       
         // If the product has any ingredients, supplements or cartes, the option grid opens in
         // "additional" mode; otherwise it goes straight to the ticket with empty choice lists.
         if(productCurrent.getIngredients().size() > 0 ||
            productCurrent.getSupplements().size() > 0 || productCurrent.getCartes().size() > 0) {

            showNameProduct(productCurrent);
            showGridOption("additional", productCurrent);          
        } else {
           // If addTicketLine throws, the error is logged and showAdditionnals is skipped, so the
           // screen stays as it was.
           try {
             addTicketLine(productCurrent, productCurrent.getPriceSell(), 
                   listChoiceSupplement, listChoiceIngredient,listProducts, true);
             showAdditionnals();
         } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
         } 
      }
    }
    
    
    /**
     * Rebuilds listSupplements in place, in the order of the product's supplement groups. Entries
     * that match a group are gathered and numbered 0, 1, …, then numbered again from where that
     * count ended. Entries with an idProduct other than -1 come after them. Entries with idProduct
     * -1 that match no group are dropped.
     */
    private void sortOptions(ProductInfoExt oProduct, List<OptionItemOrder> listSupplements) {
      List<OptionItemOrder> optionsLine = new ArrayList<>();
      List<OptionItemOrder> optionsItems = new ArrayList<>();
      for(OptionItemOrder optionItemOrder : listSupplements) {
          if(optionItemOrder.getIdProduct() != -1)
              optionsItems.add(optionItemOrder);
      }
      List<SupplementProduct> allOptions = oProduct.getSupplements();
      int j = 0;
      for(SupplementProduct option : allOptions) {
          for(OptionItemOrder supplement : listSupplements) {
              // Example: groups [A, B] and list [b1 in B, a1 in A], both with idProduct -1. The
              // loop gives [a1, b1] with orders 0 and 1, and the next loop sets them to 2 and 3.
              if(option.getiD() == supplement.getId_groupe_option()) {
                  supplement.setOrder_option(j);
                  j++;
                  optionsLine.add(supplement);
              }
          }
      }
      
      for(OptionItemOrder optionItemOrder : optionsLine) {
          optionItemOrder.setOrder_option(j);
          j++;
      }
      listSupplements.clear();
      listSupplements.addAll(optionsLine);
      listSupplements.addAll(optionsItems);
    }
    
    
    /**
     * Category button: loads that category's products, and any failure is logged rather than
     * shown.
     */
    private EventHandler mEventHandlerCategoryAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxCategory mButtonSource = (ButtonBoxCategory)event.getSource();
            if(mButtonSource != null && mButtonSource.getCategoryInfo() != null) {
                try {
                    //load items of category
                    loadProductOfCategory(mButtonSource.getCategoryInfo());
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        }
    };
    
    /**
     * Product button: works on the result of clone() instead of the button's own instance, and
     * clears the size and served time left from the previous product before chooseProduct runs.
     */
    private EventHandler mEventHandlerProductAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxProduct mButtonSource = (ButtonBoxProduct)event.getSource();
            if(mButtonSource != null && mButtonSource.getProductInfoExt() != null) {
                try {
                    //Load Item.
    
                    ProductInfoExt product_order = (ProductInfoExt)mButtonSource.getProductInfoExt().clone();                   
                    mProductSizeInfo = null;
                    time_served = null;
                    chooseProduct(product_order);//affichage d'item
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        }
    };
    
    /**
     * Size button: only the three checked exceptions are caught and logged; runtime exceptions go
     * on to the JavaFX event thread.
     */
    private EventHandler mEventHandlerProductSizeAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxProductSize mButtonSource = (ButtonBoxProductSize)event.getSource();
            if(mButtonSource != null && mButtonSource.getProductSize() != null) {
                try {
                    chooseSize(mButtonSource.getProductSize());
                } catch (BasicException | IOException | URISyntaxException ex) {
                   LogToFile.log("sever", ex.getMessage(), ex);
                }
            }
        }
    };

    /**
     * Option-group button: the group on screen is checked first; the new group loads and indexAllG
     * moves only if that check passes.
     */
    private EventHandler mEventHandlerGroupeOptionAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxGroupeOption mButtonSource = (ButtonBoxGroupeOption) event.getSource();
            if (mButtonSource != null && mButtonSource.getmSupplementProduct() != null) {
                try {
                    if(isLastOptionValid()) {
                        // KEY_INDEX must be in the button's properties as an Integer, or the
                        // unboxing cast throws and the exception is logged.
                        int index = (int) mButtonSource.getProperties().get("KEY_INDEX");
                        loadItemOption(mButtonSource.getmSupplementProduct());
                        // indexAllG is set after the check because isLastOptionValid reads the old
                        // index; setting it earlier would validate the wrong group.
                        indexAllG = index;

                        disableButton(indexAllG);
                    }
                } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        }
    };
    
    //chargeent de plats d'une carte
    private EventHandler mEventHandlerPlatProductAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxPlatProduct mButtonSource = (ButtonBoxPlatProduct) event.getSource();
            if (mButtonSource != null && mButtonSource.getmCarteOrderInfo() != null) {
                try {

                    if (isLastOptionValid()) {
                         loadItemPlat(mButtonSource.getmCarteOrderInfo());
                        int index = (int) mButtonSource.getProperties().get("KEY_INDEX");
                        indexAllG = index;
                        disableButton(indexAllG);
                    }
                       
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        }
    }; 
    
    /**
     * Option item button: needs both the group and the item on the button, and has no try block,
     * so exceptions from chooseOption are not logged here.
     */
    private EventHandler mEventHandlerOptionAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxOption mButtonSource = (ButtonBoxOption)event.getSource();
            if(mButtonSource != null && mButtonSource.getmSupplementProduct() != null && mButtonSource.getOptionItem() != null) 
                chooseOption(mButtonSource.getOptionItem(), mButtonSource, mButtonSource.getmSupplementProduct());
        }
    };
    
    /**
     * Ingredient item button: uses the same ButtonBoxOption type as options but needs no
     * supplement group and goes to chooseIngredient.
     */
    private EventHandler mEventHandlerIngredientAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxOption mButtonSource = (ButtonBoxOption)event.getSource();
            if(mButtonSource != null && mButtonSource.getOptionItem() != null) 
                chooseIngredient(mButtonSource.getOptionItem(), mButtonSource);
        }
    };

     /**
      * Ingredients-group button: checks the current group, loads the ingredient items, then moves
      * indexAllG to this button's position.
      */
     private EventHandler mEventHandlerIngredientsAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxIngredients mButtonSource = (ButtonBoxIngredients) event.getSource();
            if (mButtonSource != null && mButtonSource.getIngredients()!= null) {
                try {
                    if(isLastOptionValid()) {
                        int index = (int) mButtonSource.getProperties().get("KEY_INDEX");

                        loadItemIngredient(mButtonSource.getIngredients());
                        indexAllG = index;
                        disableButton(indexAllG);
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }

        }
    };

    //chargement des produits d'une carte
    private EventHandler mEventHandlerItemAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxItem mButtonSource = (ButtonBoxItem) event.getSource();
            if (mButtonSource != null && mButtonSource.getmProductInfoExt() != null && mButtonSource.getmCarteOrderInfo() != null) {
                chooseItem(mButtonSource.getmProductInfoExt(), mButtonSource.getmCarteOrderInfo(), mButtonSource);
            }
        }
    };

    /**
     * Basket line button: opens the detail of that ticket line and logs any failure.
     */
    private EventHandler mEventHandlerLineAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxLine mButtonSource = (ButtonBoxLine)event.getSource();
            if(mButtonSource != null && mButtonSource.getLine() != null) {
                try {
                     showDetailLine(mButtonSource.getLine());
                }catch(Exception ex) {
                     LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        }
    };
   
    /**
     * Additional product button: needs the product, its pane and its quantity label before
     * chooseAdditionnal runs.
     */
    private EventHandler mEventHandlerAddtionalAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxAdditional mButtonSource = (ButtonBoxAdditional)event.getSource();
            if(mButtonSource != null && mButtonSource.getmProductInfoExt() != null && mButtonSource.getPaneProduct() != null
                    &&mButtonSource.getLabelQtt() != null) {
                try {
                    chooseAdditionnal(mButtonSource.getmProductInfoExt(), mButtonSource.getPaneProduct(), mButtonSource, mButtonSource.getLabelQtt());
                }catch(Exception ex) {
                     LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        }
    };
    
    /**
     * Plus button on an additional: also needs the product button it belongs to, so addAdditionnal
     * can update the product button and the quantity label together.
     */
    private EventHandler mEventHandlerAddtionalIncreaseAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxAdditionalQtt mButtonSource = (ButtonBoxAdditionalQtt)event.getSource();
            if(mButtonSource != null && mButtonSource.getmProductInfoExt() != null && mButtonSource.getPaneProduct() != null 
                    && mButtonSource.getLabelQtt() != null && mButtonSource.getBtnProdcut() != null) {
                try {
                    addAdditionnal(mButtonSource.getmProductInfoExt(), mButtonSource.getPaneProduct(), mButtonSource.getBtnProdcut(), mButtonSource.getLabelQtt());
                }catch(Exception ex) {
                     LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        }
    };
    
    /**
     * Minus button on an additional: same checks as the plus button, but with no try block around
     * decreaseAdditionnal.
     */
    private EventHandler mEventHandlerAddtionalDecreaseAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxAdditionalQtt mButtonSource = (ButtonBoxAdditionalQtt)event.getSource();
            if(mButtonSource != null && mButtonSource.getmProductInfoExt() != null && mButtonSource.getPaneProduct() != null
                    && mButtonSource.getLabelQtt() != null && mButtonSource.getBtnProdcut() != null) {
                decreaseAdditionnal(mButtonSource.getmProductInfoExt(), mButtonSource.getPaneProduct(), mButtonSource.getBtnProdcut(), mButtonSource.getLabelQtt());
            }
        }
    };
    
    /**
     * Sets the option grid size from the item count, only when the kiosk type is not "horizontal";
     * otherwise both limits keep their earlier values.
     */
    private void setNumberLineColumn(int size) {
        if(!AppLocal.type_borne.equals("horizontal")) {
            // Limits by count: up to 6 gives 2×3, up to 9 gives 3×3, up to 12 gives 3×4, more
            // gives 4×5. For example, 10 items give 3 rows by 4 columns, which is 12 cells.
            if(size <= 6) { 
                MAX_LINE_OPTION = 2 ;
                MAX_COLUMN_OPTION = 3 ;
            }
            else if(size <= 9) { 
                MAX_LINE_OPTION = 3 ; 
                MAX_COLUMN_OPTION = 3 ; 
            }
            else if(size <= 12) { 
                MAX_LINE_OPTION = 3 ; 
                MAX_COLUMN_OPTION = 4 ; 
            }
            else {
               MAX_LINE_OPTION = 4 ; 
               MAX_COLUMN_OPTION = 5 ; 
            }
        }
    }
    
    /**
     * Returns true unless the group at indexAllG is of type "options", has has_options set, and
     * its chosen quantity falls outside its min and max.
     */
    private boolean isLastOptionValid() throws BasicException {
        boolean validMin = true;
        boolean validMax = true;
        
        String oldtypeGroupe = allGroupe.get(indexAllG);
        SupplementProduct option = groupeOption.get(indexAllG);
        if(oldtypeGroupe != null && oldtypeGroupe.equals("options") &&  
                    option != null && option.getHas_options()) {
                int number = 0;
            // Each chosen supplement is looked up through dlSales to find its group, so there is
            // one data call per chosen entry.
            for(OptionItemOrder supplement : listChoiceSupplement) {
                SupplementItemInfo optionDB = dlSales.getSuppelementById(supplement.getSupplement());
                if (optionDB.getId_supplement() == option.getiD())
                    number += supplement.getNumberOption();
            }
            // Example: with min 1 and max 2, picks of 2 and 1 in the group sum to 3, so validMax
            // is false and only the maximum message shows.
            if(number < option.getMin_options())
                validMin = false;

           if(number > option.getMax_options())
                   validMax = false;
     
        }
        
        // Each failed limit shows its own error notice for 1500 ms at the centre, before the
        // combined result is returned.
        if(!validMin)
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de sélectionner le nombre minimum "+option.getMin_options()+
                              " de groupe d'options "+option.getName()+".", 1500, NPosition.CENTER);
        if(!validMax)
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de ne pas dépasser le nombre maximum "+option.getMax_options()+
                              " de groupe d'options "+option.getName()+".", 1500, NPosition.CENTER);
        return validMin && validMax;                  
    }
  
    /**
     * Returns to the catalogue by putting catalog_pane back into the cleared main_pane.
     */
    private void showProducts() {
        main_pane.getChildren().clear();
        main_pane.add(catalog_pane, 0, 0);
    }
}
