/*
 * Runs the kiosk catalogue screen for add-on products and menu components. loadAdditionnals builds
 * one cell per entry of itemsAdditionnals, and chooseAdditionnal, addAdditionnal and
 * decreaseAdditionnal take a cell's product, pane, button and count label to toggle the product in
 * listChoiceAdditionnals and change the quantity of its line on the shared AppLocal.ticketBorne.
 * valider turns each selected add-on that has no ticket line yet into one, then validOrder
 * replaces the window scene with the order summary page. chooseItem and existItem keep a separate
 * selection of dish components in listProducts, and loadIngredientsLine fills the detail pane with
 * one button per ingredient of a ticket line.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.views.ButtonBoxAdditional;
import com.telvozo.components.views.ButtonBoxAdditionalQtt;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;

/**
 * Keeps selection state for one screen; the ticket itself is the static AppLocal.ticketBorne, so
 * every change made here lands in that shared object.
 */
public class CatalogueController{

  /**
   * Injected by FXML: main_pane hosts the current view, additionnal_pane the add-on grid,
   * detail_line the ingredient buttons and price_product the running price.
   */
  @FXML
  GridPane main_pane;
  
  @FXML
  GridPane detail_line_pane;
  
  @FXML
  GridPane additionnal_pane;
  
  @FXML
  Button btn_valid_additional;
  
  @FXML
  FlowPane detail_line;
  
  @FXML
  Label price_product;
  
  /**
   * Supplies the FX panel whose scene validOrder replaces, and is passed on to the summary
   * controller.
   */
  private JRootApp m_App;
  /**
   * Running total of preferred heights added to the detail line: 40 for the ingredients heading
   * plus 50 for each ingredient button.
   */
  private double heightDetailLineReal;
 
  private ProductInfoExt productCurrent;
  /**
   * Add-ons the customer has selected; existAdditionnal searches it by product ID and the toggle
   * methods add and remove entries.
   */
  private List<ProductInfoExt> listChoiceAdditionnals;
  /**
   * Add-ons offered on screen; loadAdditionnals builds one cell per entry.
   */
  private List<ProductInfoExt> itemsAdditionnals;
  /**
   * Composition lists handed to addTicketLine; valider replaces each with a new empty list before
   * adding an add-on line, and chooseItem and existItem work on listProducts.
   */
  private List<OptionItemOrder> listChoiceSupplement;
  private List<ItemOrderInfo> listChoiceIngredient;
  private List<ProductTicket> listProducts;
  private String source_product;
  /**
   * color_hex is used as the background and border of selected cells, while fond_color_hex is used
   * as their text colour.
   */
  private String color_hex;
  private String fond_color_hex;
  /**
   * Cleared at the start of loadAdditionnals; if entries are present once the cells are built,
   * they set the common cell width or height.
   */
  private List<Double> image_additionnal_height;
  private List<Double> image_additionnal_width;
  /**
   * Cells from the last loadAdditionnals call, kept so they can all be resized together once every
   * image is known.
   */
  private List<GridPane> paneAdditionnals;
  /**
   * Divisors of the available area: a cell is width / MAX_COLUMN_ADDITIONNAL wide and height /
   * MAX_LINE_ADDITIONNAL tall.
   */
  private int MAX_LINE_ADDITIONNAL;
  private int MAX_COLUMN_ADDITIONNAL;
  /**
   * Reset to null each time an add-on is chosen or the selection is validated.
   */
  private String time_served;
  
  /**
   * Leaves the screen only when the ticket has at least one line; with an empty ticket nothing
   * happens.
   */
  public void validOrder(){ 
    if(AppLocal.ticketBorne.getLines().size() > 0){
      try {
        // showCategories runs before any loading, so its effects remain even if the FXML load
        // below throws.
        showCategories();
        FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/summary_page.fxml"));
        Parent rootNode = (Parent) loader.load();
        SummaryOrdercontroller controller = (SummaryOrdercontroller)loader.getController();
        final Scene orderScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
        orderScene.getStylesheets().add("/styles/styles.css");
        orderScene.getStylesheets().add("/styles/app.css");
        // The summary controller receives the app and this controller, and is initialized before
        // its scene is installed.
        controller.initialize(m_App,this);
        m_App.getFxPanel().setScene(orderScene);
      } catch (IOException | BasicException ex) {
        // On failure the error is only logged, and since setScene is the last step the current
        // scene stays in place.
        LogToFile.log("severe", ex.getMessage() , ex);
      }
    }
  }
  
  /**
   * Replaces whatever main_pane shows with the add-on pane, then refreshes the button text before
   * rebuilding the cells.
   */
  private void showAdditionnals() throws BasicException{
    this.main_pane.getChildren().clear();
    this.main_pane.add(this.additionnal_pane,0,0);
    renameBtnAdditional();
    loadAdditionnals();
  }
  
  /**
   * Shows one text when nothing is selected and another once at least one add-on is chosen; it
   * runs after every change to listChoiceAdditionnals.
   */
  private void renameBtnAdditional() {
    if(listChoiceAdditionnals.isEmpty()){
      this.btn_valid_additional.setText("Non merci");
    }
    else {
      this.btn_valid_additional.setText("Valider");
    }
  }
  
  public void loadAdditionnals() throws BasicException{
    paneAdditionnals.clear();
    // The available area is split evenly: for example, a 1200 wide area with 4 columns gives 300
    // per cell.
    double width_additionnal = getWidth_additionnals()/MAX_COLUMN_ADDITIONNAL ;
    double height_additionnal = getHeight_additionnals()/MAX_LINE_ADDITIONNAL;
    image_additionnal_height.clear();
    image_additionnal_width.clear();
    
    // Each product gets its own cell holding a product button, a name and a footer with minus,
    // count and plus.
    for(ProductInfoExt product : itemsAdditionnals){
      GridPane paneProduct = new GridPane();
      Label labelQtt = new Label();
      GridPane pane_footer = new GridPane();
      
      paneProduct.setPrefWidth(width_additionnal);
      paneProduct.setPrefHeight(height_additionnal);
      paneProduct.setVgap(2);
      paneProduct.setHgap(2);
      // By height, the footer takes 15% of the cell and the product button 70%, and the name gets
      // 15% when the cells are resized; the footer splits its width 30/40/30 between minus, count
      // and plus.
      pane_footer.setPrefHeight(paneProduct.getPrefHeight() * 0.15);
      pane_footer.setPrefWidth(paneProduct.getPrefWidth());
      labelQtt.setPrefHeight(pane_footer.getPrefHeight());
      ButtonBoxAdditionalQtt increaseQtt = new ButtonBoxAdditionalQtt(product,pane_footer.getPrefWidth() * 0.3, pane_footer.getPrefHeight(), "+");
      ButtonBoxAdditionalQtt decreaseQtt = new ButtonBoxAdditionalQtt(product, pane_footer.getPrefWidth()* 0.3, pane_footer.getPrefHeight(), "-");
      labelQtt.setPrefWidth(pane_footer.getPrefWidth() * 0.4);
      labelQtt.setAlignment(Pos.CENTER);
      pane_footer.add(decreaseQtt, 0, 0);
      pane_footer.add(labelQtt, 1, 0);
      pane_footer.add(increaseQtt, 2, 0);
      pane_footer.setAlignment(Pos.CENTER);
      increaseQtt.setStyle("-fx-text-fill: "+fond_color_hex+"; -fx-background-color: #ffffff;"+ "-fx-border-color: "+color_hex+"; -fx-font-size: 14px;"); 
      decreaseQtt.setStyle("-fx-text-fill: "+fond_color_hex+"; -fx-background-color: #ffffff;"+ "-fx-border-color: "+color_hex+"; -fx-font-size: 14px;"); 
      labelQtt.setStyle("-fx-text-fill: "+fond_color_hex+"; -fx-background-color: #ffffff;"+ "-fx-border-color: "+color_hex+"; -fx-font-size: 14px;"); 
      Label priceProduct = new Label(Formats.CURRENCY.formatValue(product.getPriceSell()));
      priceProduct.setStyle("-fx-font-size: 14pt; -fx-text-fill: "+fond_color_hex+"; -fx-border-color: "+color_hex+"; -fx-background-color: "+color_hex+";");
      priceProduct.setAlignment(Pos.CENTER);
      priceProduct.setPrefWidth(paneProduct.getPrefWidth() * 0.2);
      // The price label is 20% of the button height, that is 20% of 70% of the cell, so a 300 tall
      // cell gives 42.
      priceProduct.setPrefHeight((height_additionnal * 0.7)*0.2);
      ButtonBoxAdditional btnProdcut = new ButtonBoxAdditional(product,paneProduct, labelQtt, paneProduct.getPrefWidth(),paneProduct.getPrefHeight() * 0.7);
      // Both quantity buttons get the cell's product button, pane and count label, so either one
      // can update the same cell.
      increaseQtt.setBtnProdcut(btnProdcut);
      increaseQtt.setPaneProduct(paneProduct);
      increaseQtt.setLabelQtt(labelQtt);
      decreaseQtt.setBtnProdcut(btnProdcut);
      decreaseQtt.setPaneProduct(paneProduct);
      decreaseQtt.setLabelQtt(labelQtt);
      
      increaseQtt.setOnAction(mEventHandlerAddtionalIncreaseAction);
      decreaseQtt.setOnAction(mEventHandlerAddtionalDecreaseAction);
     
      // If the ticket already holds a line for this product, the count label starts at that line's
      // quantity.
      if(indice_line_dessert(product.getID())!= -1){
        TicketLineInfo line = AppLocal.ticketBorne.getLine(indice_line_dessert(product.getID()));
        labelQtt.setText(line.printMultiply());
      }
      // A failure while adding the image is logged, and the loop still goes on to style and add
      // the cell.
      try {
        addImageAdditional(product, btnProdcut, paneProduct, priceProduct, pane_footer);
      } catch (Exception ex) {
        LogToFile.log("severe", ex.getMessage() , ex);
      }
     
      // From here the code reads the "button", "name" and "footer" entries of the pane's
      // properties, so they must be set by this point. Selected products show the footer with its
      // quantity controls, while the others show only the button and the name.
      if(existAdditionnal(product.getID()) != -1){
        paneProduct.getStyleClass().add("cell_additionnal_selected");
        paneProduct.setStyle("-fx-background-color: "+color_hex+";");
        btnProdcut.getStyleClass().add("cell_additionnal_selected");
        btnProdcut.setStyle("-fx-background-color: "+color_hex+";");
        ((Label)paneProduct.getProperties().get("name")).setStyle("-fx-text-fill: "+fond_color_hex+";");
        paneProduct.getChildren().clear();
        paneProduct.add((Button)paneProduct.getProperties().get("button"), 0, 0);
        paneProduct.add((Label)paneProduct.getProperties().get("name"), 0, 1);
        paneProduct.add((GridPane)paneProduct.getProperties().get("footer"), 0, 2);
      }
      else{
        paneProduct.getStyleClass().add("cell_additionnal");
        btnProdcut.getStyleClass().add("cell_additionnal");
        btnProdcut.setStyle("-fx-background-color: #ffffff;");
        paneProduct.setStyle("-fx-background-color: #ffffff;");
        ((Label)paneProduct.getProperties().get("name")).setStyle("-fx-text-fill: #000000;");
        paneProduct.getChildren().clear();
        paneProduct.add((Button)paneProduct.getProperties().get("button"), 0, 0);
        paneProduct.add((Label)paneProduct.getProperties().get("name"), 0, 1);
      }
      btnProdcut.setOnAction(mEventHandlerAddtionalAction);
      paneAdditionnals.add(paneProduct);
    }
    
    // These defaults are used when no orientation adjustment applies.
    double height_pane = height_additionnal;
    double width_button = width_additionnal;
    // With no kiosk type set, cells keep their computed size.
    if(AppLocal.type_borne != null) {
      if(AppLocal.type_borne.equals("horizontal")) {
        // Horizontal kiosk: every cell, with its button, name and footer, takes one common width
        // derived from the collected image widths, and the height stays as computed.
        if(image_additionnal_width.size() > 0) {
          width_button = grand_height(image_additionnal_width);
          for(GridPane paneAdditionnal : paneAdditionnals) {
            paneAdditionnal.setPrefWidth(width_button);
            if(paneAdditionnal.getProperties().get("button") != null) {
              ((Button)paneAdditionnal.getProperties().get("button")).setPrefWidth(width_button);
            }
            if(paneAdditionnal.getProperties().get("name") != null) {
              ((Label)paneAdditionnal.getProperties().get("name")).setPrefWidth(width_button);
            }
            if(paneAdditionnal.getProperties().get("footer") != null) {
              ((GridPane)paneAdditionnal.getProperties().get("footer")).setPrefWidth(width_button);
            }
          }
        }
      }
      else {
        if(image_additionnal_height.size() > 0) {
          // Vertical kiosk: the button is 70% of the cell, so the cell height is the derived image
          // height divided by 0.7, for example 210 gives 300; the button, name, footer and price
          // are then resized by the same ratios.
          height_pane = grand_height(image_additionnal_height) / 0.7;
          // Only a height above the minimum is applied to the cells; otherwise the cells keep
          // their size and only the height passed on becomes the minimum.
          if(height_pane > getMinHeightAdditionnal()) {
            for(GridPane paneAdditionnal : paneAdditionnals) {
              paneAdditionnal.setPrefHeight(height_pane);
              if(paneAdditionnal.getProperties().get("button") != null) {
                ((Button)paneAdditionnal.getProperties().get("button")).setPrefHeight(paneAdditionnal.getPrefHeight() * 0.7);
              }
              if(paneAdditionnal.getProperties().get("name") != null) {
                ((Label)paneAdditionnal.getProperties().get("name")).setPrefHeight(paneAdditionnal.getPrefHeight() * 0.15);
              }
              if(paneAdditionnal.getProperties().get("footer") != null) {
                ((GridPane)paneAdditionnal.getProperties().get("footer")).setPrefHeight(paneAdditionnal.getPrefHeight() * 0.15);
              }
              if(paneAdditionnal.getProperties().get("price") != null) {
                ((Label)paneAdditionnal.getProperties().get("price")).setPrefHeight((paneAdditionnal.getPrefHeight() * 0.7)*0.2);
              }
            }
          }
          else{
            height_pane = getMinHeightAdditionnal();
          }
        }
      }
    }

    showAdditionnal(paneAdditionnals,height_pane, width_button);    
  }
  
  /**
   * Toggles one add-on. Selecting adds it to listChoiceAdditionnals, marks the cell as selected,
   * shows the footer with a quantity of 1 and moves on to the later or size step. Deselecting
   * removes it, clears the count, removes its ticket line and hides the footer. Both paths then
   * refresh the basket and the button text.
   */
  public void chooseAdditionnal(ProductInfoExt product,GridPane paneProduct,Button btnProdcut, Label labelQtt) throws BasicException, URISyntaxException{
    time_served = null;
    if(existAdditionnal(product.getID()) == -1){
      this.listChoiceAdditionnals.add(product);
      paneProduct.getStyleClass().remove("cell_additionnal");
      paneProduct.getStyleClass().add("cell_additionnal_selected");
      paneProduct.setStyle("-fx-background-color: "+color_hex+";");
      btnProdcut.getStyleClass().remove("cell_additionnal");
      btnProdcut.getStyleClass().add("cell_additionnal_selected");
      btnProdcut.setStyle("-fx-background-color: "+color_hex+";");
      ((GridPane)paneProduct.getProperties().get("footer")).setStyle("-fx-background-color: "+color_hex+";");
      labelQtt.setText("1");
      paneProduct.getChildren().clear();
      paneProduct.add((Button)paneProduct.getProperties().get("button"), 0, 0);
      paneProduct.add((Label)paneProduct.getProperties().get("name"), 0, 1);
      paneProduct.add((GridPane)paneProduct.getProperties().get("footer"), 0, 2);
      ((Label)paneProduct.getProperties().get("name")).setStyle("-fx-text-fill: "+fond_color_hex+";");
      // Records the product being added and marks its origin as the add-on screen before the next
      // step runs.
      this.productCurrent = product;
      this.source_product = "additional";
      if(product.isLater()){
        chooseLater();
      }
      else{
        time_served = null;
        checkSizeProduct();
      }
    }
    else{
      paneProduct.getStyleClass().remove("cell_additionnal_selected");
      paneProduct.getStyleClass().add("cell_additionnal");
      btnProdcut.getStyleClass().remove("cell_additionnal_selected");
      btnProdcut.getStyleClass().add("cell_additionnal");
      btnProdcut.setStyle("-fx-background-color: #ffffff;");
      paneProduct.setStyle("-fx-background-color: #ffffff;");
      ((Label)paneProduct.getProperties().get("name")).setStyle("-fx-text-fill: #000000;");
      
      // existAdditionnal returns an int, so List.remove(int) removes by position, not by object.
      this.listChoiceAdditionnals.remove(existAdditionnal(product.getID()));
      labelQtt.setText("");
      removeLine_dessert(product);
      paneProduct.getChildren().clear();
      paneProduct.add((Button)paneProduct.getProperties().get("button"), 0, 0);
      paneProduct.add((Label)paneProduct.getProperties().get("name"), 0, 1); 
    }
    loadPanier();
    renameBtnAdditional();
  }
  
  /**
   * Plus button: an unselected add-on is selected through chooseAdditionnal with a quantity of 1,
   * and a selected one with a ticket line gets its multiply raised by 1, for example from 2 to 3.
   * A selected add-on with no ticket line keeps its quantity; only the button text is refreshed.
   */
  public void addAdditionnal(ProductInfoExt product,GridPane paneProduct,Button btnProdcut, Label labelQtt) throws BasicException, URISyntaxException{
    if(existAdditionnal(product.getID()) == -1){
      chooseAdditionnal(product, paneProduct, btnProdcut, labelQtt);
    }
    else if(indice_line_dessert(product.getID())!= -1){
      AppLocal.ticketBorne.getLine(indice_line_dessert(product.getID())).setMultiply(AppLocal.ticketBorne.getLine(indice_line_dessert(product.getID())).getMultiply() + 1);
      labelQtt.setText(printMultiplity(AppLocal.ticketBorne.getLine(indice_line_dessert(product.getID())).getMultiply()));
      loadPanier();
    }
    renameBtnAdditional();
  }
  
  /**
   * Minus button: acts only when the add-on is both selected and on the ticket. At a quantity of 1
   * it deselects the cell and removes the ticket line, as a second tap in chooseAdditionnal does;
   * above 1 it lowers multiply by one, for example from 3 to 2.
   */
  public void decreaseAdditionnal(ProductInfoExt product,GridPane paneProduct,Button btnProdcut, Label labelQtt) {
    if(existAdditionnal(product.getID()) != -1 && indice_line_dessert(product.getID())!= -1){
      double unit = AppLocal.ticketBorne.getLine(indice_line_dessert(product.getID())).getMultiply();
      if(unit == 1) {
        paneProduct.getStyleClass().remove("cell_additionnal_selected");
        paneProduct.getStyleClass().add("cell_additionnal");
        btnProdcut.getStyleClass().remove("cell_additionnal_selected");
        btnProdcut.getStyleClass().add("cell_additionnal");
        btnProdcut.setStyle("-fx-background-color: #ffffff;");
        paneProduct.setStyle("-fx-background-color: #ffffff;");
        ((Label)paneProduct.getProperties().get("name")).setStyle("-fx-text-fill: #000000;");
        
        this.listChoiceAdditionnals.remove(existAdditionnal(product.getID()));
        labelQtt.setText("");
        removeLine_dessert(product);
        paneProduct.getChildren().clear();
        paneProduct.add((Button)paneProduct.getProperties().get("button"), 0, 0);
        paneProduct.add((Label)paneProduct.getProperties().get("name"), 0, 1);
      }
      else {
          AppLocal.ticketBorne.getLine(indice_line_dessert(product.getID())).setMultiply(AppLocal.ticketBorne.getLine(indice_line_dessert(product.getID())).getMultiply() - 1);
          labelQtt.setText(printMultiplity(AppLocal.ticketBorne.getLine(indice_line_dessert(product.getID())).getMultiply()));
      }
      loadPanier();
    } 
    renameBtnAdditional();
  }
  
  /**
   * Linear search by product ID that returns the index of the last match, or -1; for example, with
   * selections of IDs 5 and 7, existAdditionnal(7) gives 1.
   */
  public int existAdditionnal(int product){
    int i = 0;
    int found = -1;
    for(ProductInfoExt item : this.listChoiceAdditionnals){
      if(item.getID() == product){
        found = i;
      }
      i++;
    }
    return found;
  }
  
  /**
   * For each selected add-on not yet on the ticket, adds a line at its sell price with empty
   * supplement, ingredient and component lists. A line that fails is logged and the rest are still
   * added. validOrder runs afterwards even when nothing was selected.
   */
  public void valider(){
    if(this.listChoiceAdditionnals.size() > 0){
      time_served = null;
      for(ProductInfoExt product : this.listChoiceAdditionnals){
        if(indice_line_dessert(product.getID())==-1){
          listChoiceSupplement = new ArrayList<>();
          listChoiceIngredient = new ArrayList<>();
          listProducts = new ArrayList<>();

          try {
            addTicketLine(product,product.getPriceSell(),listChoiceSupplement,listChoiceIngredient,listProducts,true);
          } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage() , ex);
          }
        }
      }
      loadPanier();
    }
    validOrder();
  }
  
  /**
   * Toggles a component of a dish. An unselected button gets the theme colours and a ProductTicket
   * with a quantity of 1 is appended to listProducts, while a selected one goes back to grey and
   * its entry is removed. The price label and the name are refreshed in both cases.
   */
  public void chooseItem(ProductInfoExt item,CarteOrderInfo plat,Button btnItem){
    if(existItem(item, plat) == -1){
      btnItem.getStyleClass().remove("cell_borne");
      btnItem.setStyle("-fx-background-color: "+color_hex+"; -fx-text-fill: "+fond_color_hex+";");
      this.listProducts.add(new ProductTicket(plat.getId(), plat.getName(), item.getID(), item.getName(), 1, item.getPriceSell(),item.getPrinterID(),plat.getIndex_carte(),item.getRef_web(),plat.getRef_web(),item.getPrinterLabel(),item.getPath()));
    }
    else{
      btnItem.setStyle("-fx-background-color: #F2F1F1; -fx-text-fill: #000000;");
      btnItem.getStyleClass().add("cell_borne");
      this.listProducts.remove(existItem(item,plat));
    }
    price_product.setText(printPrice(getProductPrice()));
    printName();
  }
  
  /**
   * An entry matches only when product ID, dish ID and index_carte all agree, so the same product
   * picked under two CarteOrderInfo values with different index_carte counts as two entries;
   * returns the last matching index, or -1.
   */
  public int existItem(ProductInfoExt item,CarteOrderInfo plat){
    int i = 0;
    int found = -1;
    
    for(ProductTicket itemPlat : this.listProducts){
      if(itemPlat.getIdProduct() == item.getID() && itemPlat.getIdCarte() == plat.getId() && itemPlat.getIndex_carte() == plat.getIndex_carte()){
        found = i;
      }
      i++;
    }
    return found;
  }
  
  /**
   * Appends an ingredients heading and one button per ingredient of the line to detail_line,
   * leaving 90 of the pane's width unused; for example, a 590 wide pane gives a 500 wide row and
   * buttons 93 wide, about five to a row.
   */
  private void loadIngredientsLine(TicketLineInfo line) throws BasicException {
    double width = this.detail_line_pane.getPrefWidth() - 90;
    this.detail_line.setPrefWidth(width);
    Label nameOption = new Label("Ingredients");
    nameOption.getStyleClass().add("text-size");
    nameOption.setPrefHeight(40); 
    // Each added node raises heightDetailLineReal by its preferred height, so three ingredients
    // add 40 + 3 × 50 = 190.
    this.heightDetailLineReal += 40;
    nameOption.setPrefWidth(width);
    nameOption.setAlignment(Pos.CENTER);
    this.detail_line.getChildren().add(nameOption);
    
    for(ItemOrderInfo ingredient : line.getListIngredients()){
      Button btnOption = new Button (ingredient.getNameSupplement());
      btnOption.setPrefHeight(50); 
      btnOption.getStyleClass().add("text-black");
      btnOption.getStyleClass().add("bg-white");
      this.heightDetailLineReal += 50;
      btnOption.setPrefWidth(width/5 - 7);
      this.detail_line.getChildren().add(btnOption);
    }  
  } 
}
