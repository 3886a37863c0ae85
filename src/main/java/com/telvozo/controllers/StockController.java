/*
 * Runs a stock-adjustment screen. Storable categories are shown as paged grids of buttons, and
 * picking one builds a paged grid of its products. Choosing a product, by click or by barcode,
 * fills a detail block. save records a pending quantity per product id in listQuantity and redraws
 * that product's button. valider opens a report popup and, once the user confirms there,
 * changeQuantity applies the amounts through DataLogicSales. initialize must run first, because it
 * sets the DAOs, the arrow images and the category list that every later call reads.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.ButtonCategory;
import com.telvozo.components.LazyModal;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.BarCodeValidator;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

public class StockController {

  @FXML
  Label               name_product;
  /**
   * The selected item is cast to String and compared with "Sortie" and "Casse", which are treated
   * as stock decreases; any other non-null value is treated as an increase.
   */
  @FXML
  ComboBox            typeOperation;
  @FXML
  Label               stock;
  @FXML
  TextField           quantity;
  @FXML
  DatePicker          datepicker;
  /**
   * Detail block for the selected product; loadProduct hides it and loadItem shows it again.
   */
  @FXML
  GridPane            bloc_variable;
  @FXML
  GridPane            pane_product;
  @FXML
  GridPane            pane_categories;
  @FXML
  Button              btn_bar;
  @FXML
  TextField           jTextFieldBarCodeScanner;
  /**
   * Set on each key-press check and reset whenever the scanner field is cleared; nothing in this
   * class branches on it being true.
   */
  private boolean     isFirstBarCode = false;

  private AppView     m_App;
  private DataLogicSales dlSales;
  private DataLogicItems dlItems;

  // category
  protected List<CategoryInfo> categories;
  /**
   * Keyed by category id and rebuilt by loadCategories; keeps each button with its own colour so
   * loadCatgory can restore colours after a highlight.
   */
  private HashMap<Integer , ButtonCategory> btnsCategory;
  private Image                             imageNext;
  private Image                             imagePrevious;
  private int                               widthProduct;
  private int                               heightProduct;
  /**
   * Cells per product page (5 x 4 = 20); when more than one page is needed, one cell on each page
   * holds the previous/next pair.
   */
  private int                               supportProduct;
  private int                               supportCategory;
  /**
   * Index of the product page on screen, moved by the arrow buttons; indexProduct is instead the
   * page being filled while loadProduct builds the grid.
   */
  private int                               pageProduct;
  private int                               indexProduct;
  /**
   * Fill cursor inside the current product page; nextStep_Product advances it column by column,
   * then row by row.
   */
  private int                               column;
  private int                               row;
  private static final int numberColumnProduct = 5;
  private static final int numberRowProduct    = 4;
  /**
   * One GridPane per product page, built whole by loadProduct; only panesProduct[pageProduct] is
   * attached to pane_product at any time.
   */
  private GridPane[]  panesProduct;
  private int         numberPage;
  private int         columnCategory;
  private ProductInfoExt       currentProduct;
  private Button      currentBtnProduct;
  /**
   * Pending amounts keyed by product id. Values are stored without a sign; whether they add or
   * remove stock is decided by the operation selected when they are shown or applied.
   */
  private HashMap<Integer , Double> listQuantity;
  /**
   * Product id to its button in the current category's grid, refilled by loadProduct; barcode
   * lookups only select products found here.
   */
  private HashMap<Integer , Button> listBtns;
  // category
  private int                       widthCategory;
  private int                       heightCategory;
  /**
   * Category counterparts of the product paging fields, with 4 x 4 = 16 cells per page.
   */
  private GridPane[]  panesCategory;
  private int         pageCategory;
  private int         indexCategory;
  private int         rowCategory;
  private static final int numberColumnCategory = 4;
  private static final int numberRowCategory = 4;
  private int         numberPageCategory;

  Dimension    dim                     = Toolkit.getDefaultToolkit()
                                                .getScreenSize();

  private final SimpleDateFormat dateFormatter = DateUtils.formatterDayMonthYear;
  /**
   * Main scene, used as the owner of the barcode popup and of the report popup.
   */
  private Scene  scene;

  /**
   * Wires the controller to the application view, loads the arrow and barcode images, takes the
   * two DAOs from the bean registry, sets up the scanner field and its handlers, then builds the
   * category grid through initializer.
   */
  public void initialize(AppView app , Scene scene)
          throws BasicException,
            URISyntaxException {
    this.m_App = app;
    this.scene = scene;

    this.imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
    this.imagePrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
    
    Image imageBarre = new Image(getClass().getResource("/com/telvozo/images/barre.png").toURI().toString() , 30 , 30 , false , false);
    btn_bar.setGraphic(new ImageView(imageBarre));

    this.dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
    this.dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
    // The sales DAO is given the items DAO before any query in this class runs.
    dlSales.setDlItems(dlItems);

    initBarCodeScanner();

    // Set behavior for key press event
    jTextFieldBarCodeScanner.setOnKeyPressed(new EventHandler<KeyEvent>() {
      @Override
      public void handle(KeyEvent event) {
        // Runs on every key press, so a lookup is tried on the field's current text as characters
        // accumulate, and focus is returned to the field afterwards.
        isBarCodeUpdated(jTextFieldBarCodeScanner.getText().toString());
        jTextFieldBarCodeScanner.requestFocus();
      }
    });
    
    btn_bar.setOnMouseClicked(new EventHandler<MouseEvent>() {
      @Override
      public void handle(MouseEvent event) {
        // One click only focuses the hidden scanner field; a double click opens the manual-entry
        // popup instead.
        if (event.getClickCount() == 1) { // simple clic
          focusTextBar();
        }
        if (event.getClickCount() == 2) { // double clic
          loadPopUpBar();
        }
      }
    });

    initializer();
  }
  
  private void focusTextBar(){
    jTextFieldBarCodeScanner.requestFocus();
  }
  
  /**
   * Opens the barcode popup lazily; when it closes, the BarCodeController result is read and, if
   * its confirm flag is true, the code is looked up through the popup overload of
   * isBarCodeUpdated.
   */
  private void loadPopUpBar(){
    try{
      EventHiddenModal mAction = new EventHiddenModal() {
        Object[] result;

        @Override
        public void onHidden() {
          // Result layout from BarCodeController: index 0 is the typed code and index 1 the
          // confirm flag.
          if ((Boolean) result[1]) { // check if ok clicked
            String code = (String) result[0];
            isBarCodeUpdated(code , true);
          }
        }

        @Override
        public void onHidden(AppLoaderBuilder mBuilder) {
          // The result is captured before onHidden() runs, because onHidden() reads the result
          // field.
          if (mBuilder != null && mBuilder.getController() != null) {
            BarCodeController mController = (BarCodeController) mBuilder.getController();
            result = mController.getResult();
          }
          onHidden();
        }
      };
      
      LazyModal mLazy = new LazyModal(StageStyle.UNDECORATED, scene, "/fxml/popUp_barcode.fxml", new Dimension(400 , 400), mAction);
      mLazy.load();
    }catch (Exception ex){
      // Failures while loading the popup are only logged; the stock screen stays as it was.
      LogToFile.log("severe", ex.getMessage() , ex);
    }
  }
  /**
   * Handles scanner input. A code that passes BarCodeValidator and matches a product clears the
   * field, then simulates clicking that product's category and, if it appears in the new grid, the
   * product itself.
   */
  public void isBarCodeUpdated(String codeBar) {
    new Date().getTime();
    if (!isFirstBarCode) {
      isFirstBarCode = true;
    }
    if (BarCodeValidator.isValidBarcode(codeBar)) {
      try {
        ProductInfoExt p = dlSales.getProductInfoByCode(codeBar);
        if (p != null) { // the barcode is consistent and its corresponding product is found in the data base
          jTextFieldBarCodeScanner.setText("");
          isFirstBarCode = false;

          CategoryInfo category = null;
          for(CategoryInfo category1 : categories){
            // Finds the loaded category that owns the product; a product whose category is not in
            // the current list is ignored.
            if(p.getCategoryid() == category1.getID()){
              category = category1;
              break;
            }
          }
          if(category != null){
            // click sur l'onglet de la categorie
            loadCatgory(category , btnsCategory.get(category.getID()).getBouton());

            // click sur le produit
            if(listBtns.get(p.getID()) != null){
              loadItem(p , listBtns.get(p.getID()));
            }
          }
        }
      } catch (Exception ex) {
        LogToFile.log("severe", ex.getMessage() , ex);
      }
    } else {
      // Invalid input is kept until the field holds more than 18 characters, then dropped, so a
      // partial or garbled scan does not keep growing.
      if (jTextFieldBarCodeScanner.getText().length() > 18) { 
        jTextFieldBarCodeScanner.setText("");
        isFirstBarCode = false;
      }
    }
  }
  
  /**
   * Variant used by the popup: it always clears the field and skips BarCodeValidator, going
   * straight to the product lookup and the same category-then-product selection.
   */
  public void isBarCodeUpdated(String codeBar , boolean fromPopUp) {
    jTextFieldBarCodeScanner.setText("");
    isFirstBarCode = false;
    try {
      ProductInfoExt p = dlSales.getProductInfoByCode(codeBar);
      if (p != null) { 
        CategoryInfo category = null;
        for(CategoryInfo category1 : categories){
          if(p.getCategoryid() == category1.getID()){
            category = category1;
            break;
          }
        }
        if(category != null){
          loadCatgory(category , btnsCategory.get(category.getID()).getBouton());
          if(listBtns.get(p.getID()) != null){
            loadItem(p , listBtns.get(p.getID()));
          }
        }
      }
    } catch (Exception ex) {
      LogToFile.log("severe", ex.getMessage() , ex);
    }
  }
  
  private void initBarCodeScanner() {
    jTextFieldBarCodeScanner.setVisible(true);
    jTextFieldBarCodeScanner.requestFocus();
    jTextFieldBarCodeScanner.setText("");
    jTextFieldBarCodeScanner.getProperties().put("vkType", 4);
    isFirstBarCode = false;
  }

  /**
   * Resets the selection, the pending quantities and the category buttons, sets the date to today
   * and reloads the categories by licence. If the query fails, it is only logged and
   * loadCategories runs with whatever list categories held before.
   */
  public void initializer() {
    this.currentProduct = null;
    this.currentBtnProduct = null;
    this.listQuantity = new HashMap<>();
    this.listBtns = new HashMap<>();
    datepicker.setValue(LocalDate.now());
    btnsCategory = new HashMap<>();
    try {
      if("venteDetail".equals(AppLocal.licence)){
        categories = dlSales.getStorableCategories();
      }else{
        categories = dlSales.getStorableCategoriesByProduct();
      }
    } catch (Exception ex) {
      LogToFile.log("severe", ex.getMessage() , ex);
    }
    loadCategories();
  }

  /**
   * Reloads categories with different queries than initializer, root categories for the
   * "venteDetail" licence and storable ones otherwise, and lets query errors reach the caller.
   * Pending quantities are kept.
   */
  public void reloadCatalog() throws BasicException{
    if("venteDetail".equals(AppLocal.licence)){
      categories = dlSales.getRootCategories();
    }else{
      categories = dlSales.getStorableCategories();
    }
    loadCategories();
  }
  
  /**
   * Rebuilds all category pages from categories. It clears the product grid too, so no product
   * buttons from an earlier category stay visible.
   */
  public void loadCategories() {
    // The cast applies to the product before the division, for example a 1920-pixel-wide screen
    // gives (int)1152.0 / 4 = 288 pixels per button.
    this.widthCategory = (int) (AppVarUtils.getScreenDimension().getWidth() * 0.6) / numberColumnCategory;
    this.heightCategory = (int) (AppVarUtils.getScreenDimension().getHeight() * 0.4) / numberRowCategory;
    this.supportCategory = numberColumnCategory * numberRowCategory;

    this.pane_categories.getChildren().clear();
    this.pane_product.getChildren().clear();

    this.btnsCategory.clear();

    int sizeCategory = categories.size();
    // astuce pour qu'on place les boutons next&precvious si et seulement si l'indice i > supportCategory
    int numberPageCategoryTmp = (int) Math.ceil((double) (sizeCategory) / supportCategory);
    // One cell per page is reserved for navigation. With 16 categories, ceil(16/16) = 1 is added,
    // giving 17 and ceil(17/16) = 2 pages: page 0 holds 15 categories plus arrows and page 1 holds
    // the last one.
    sizeCategory += numberPageCategoryTmp;

    this.numberPageCategory = (int) Math.ceil((double) (sizeCategory) / supportCategory);
    this.panesCategory = new GridPane[numberPageCategory];
    this.indexCategory = 0;
    this.rowCategory = 0;
    this.columnCategory = 0;
    for(int i = 0 ; i < numberPageCategory ; i++){
      panesCategory[i] = new GridPane();
      panesCategory[i].setHgap(5);
      panesCategory[i].setVgap(5);
    }
    for(CategoryInfo category : categories){
      final Button btnCategory = new Button(category.getName());
      btnCategory.setPrefWidth(widthCategory);
      btnCategory.setPrefHeight(heightCategory);
      btnCategory.setWrapText(true);
      // Fallback colour when a category has none stored; the colour actually used is saved with
      // the button so the highlight can be undone.
      String color_hex = "#f5a623";
      if(category.getColor() != null){
         color_hex = ColorUtils.getColor(category.getColor());
      }
      btnCategory.setStyle("-fx-background-color: " + color_hex + ";");
      btnsCategory.put(category.getID() , new ButtonCategory(btnCategory , color_hex));
      btnCategory.setOnAction(new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent e) {
          try {
            loadCatgory(category , btnCategory);
          } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage() , ex);
          }
        }
      });
      // The cursor fields are read here and then advanced by nextStep_Category, which also moves
      // to the next page.
      panesCategory[indexCategory].add(btnCategory, columnCategory, rowCategory);
      // permet de placer par ligne & en ajoutant les boutons next & precvious si l'indice est supérieur à supportCategory
      nextStep_Category(sizeCategory);
    }//for end

    // Pads the last page with inert buttons so the grid keeps its size. With 17 slots (16
    // categories), page 1 gets 14 blanks after its one category, and arrows go in the bottom-right
    // cell because the count exceeds 16.
    if(indexCategory < numberPageCategory){
      while(rowCategory < numberRowCategory && columnCategory < numberColumnCategory){
        Button btnProduct = new Button();
        btnProduct.setPrefWidth(widthCategory);
        btnProduct.setPrefHeight(heightCategory);
        btnProduct.getStyleClass().add("btn_product_empty");
        panesCategory[indexCategory].add(btnProduct , columnCategory , rowCategory);
        if(columnCategory < numberColumnCategory - 1){
          columnCategory++;
          if(columnCategory == numberColumnCategory - 1 && rowCategory == numberRowCategory - 1 && sizeCategory > supportCategory){
            addBtnNextPreviousCatgory();
            // Moves the column past the last index so the while condition ends right after the
            // arrows are placed.
            columnCategory++;
          }
        }else{
          rowCategory++;
          columnCategory = 0;
        }
      }
    }
    this.pageCategory = 0;
    // With no categories the page array is empty, so nothing is attached.
    if(categories.size() > 0){
      pane_categories.add(panesCategory[pageCategory] , 0 , 0);
    }
  }
  /**
   * Loads the category's products first, then resets every category button to its stored colour
   * and highlights the chosen one; if loading throws, the highlight is not changed.
   */
  private void loadCatgory(CategoryInfo category , Button btnCategory) 
          throws BasicException{
    loadProduct(category);// to reset all products lis
    
    //Reset category btn color
    for(ButtonCategory btn : btnsCategory.values()){
      btn.getBouton().setStyle("-fx-background-color: "+ btn.getColor()+";");
    }
    btnCategory.setStyle("-fx-background-color: #6597d1;");
  }
  /**
   * Rebuilds the product pages for one category. It clears the detail labels and hides the detail
   * block, then draws one button per product with its stock badge and any pending amount from
   * listQuantity.
   */
  public void loadProduct(CategoryInfo category) throws BasicException {

    init();
    this.bloc_variable.setVisible(false);
    this.currentProduct = null;
    this.widthProduct = (int) (AppVarUtils.getScreenDimension().getWidth() * 0.6) / numberColumnProduct;
    this.heightProduct = (int) (AppVarUtils.getScreenDimension().getHeight() * 0.4) / numberRowProduct;
    this.supportProduct = numberColumnProduct * numberRowProduct;

    this.pane_product.getChildren().clear();
    this.listBtns.clear();
    List<ProductInfoExt> products = new ArrayList<>();
    // The "venteDetail" licence and raw-material categories list every product of the category;
    // otherwise only storable products are listed.
    if("venteDetail".equals(AppLocal.licence) || category.isRaw_material()){
      products = dlSales.getProducts(category.getID() , false , false);
    }else{
      products = dlSales.getStorableProducts(category.getID());
    }
    // astuce pour qu'on place les boutons next&precvious si et seulement si l'indice i > supportProduct
    int sizeProducts = products.size();

    // Same paging reservation as for categories, with 20 cells: 20 products become 21 slots and 2
    // pages, 19 products plus arrows on page 0 and 1 product on page 1.
    int numberPageProductTmp = (int) Math.ceil((double) (sizeProducts) / supportProduct);
    sizeProducts += numberPageProductTmp;

    this.numberPage = (int) Math.ceil((double) (sizeProducts) / supportProduct);
    this.panesProduct = new GridPane[numberPage];
    this.indexProduct = 0;
    this.row = 0;
    this.column = 0;
    for(int i = 0 ; i < numberPage ; i++){
      panesProduct[i] = new GridPane();
      panesProduct[i].setHgap(5);
      panesProduct[i].setVgap(5);
    }
    for(ProductInfoExt product : products){
      final Button btnProduct = new Button();
      String color = "#f5a623";
      if(product.getColor() != null){
        color = ColorUtils.getColor(product.getColor());
      }
      btnProduct.setStyle("-fx-background-color: " + color + ";");
      btnProduct.setPrefWidth(widthProduct);
      btnProduct.setPrefHeight(heightProduct);

      String name = product.getName();
      // The operation is read once per product, only to choose the sign of the pending label.
      String operation = (String) typeOperation.getSelectionModel().getSelectedItem();
      GridPane paneName = new GridPane();
      GridPane paneStock = new GridPane();
      paneName.setPrefHeight(btnProduct.getPrefHeight());
      paneName.setPrefWidth(btnProduct.getPrefWidth());
      paneStock.setPrefHeight(paneName.getPrefHeight());
      paneStock.setPrefWidth(paneName.getPrefWidth());
      Label nameProduct = new Label(name);
      
      nameProduct.setAlignment(Pos.CENTER);
      nameProduct.getStyleClass().add("text-white");
      nameProduct.setStyle("-fx-background-color: " + color + ";");
      nameProduct.setWrapText(true);
      Label m_labelStockQty = new Label(Formats.INT.formatValue(product.getQuantity()));

      m_labelStockQty.getStyleClass().add("m-badge-stock");
      // The stock badge turns red when stock is at or below the product's minimum, for example
      // stock 2 with minimum 2.
      if(product.getQuantity() <= product.getMin_store()){
        m_labelStockQty.getStyleClass().add("bg_red");
      }else{
        m_labelStockQty.getStyleClass().add("bg_57606f");
      }
      boolean found = false;
      // A pending amount is shown only when an operation is selected and the product has an entry
      // in listQuantity.
      if(operation != null && listQuantity.size() > 0 && listQuantity.containsKey(product.getID())){
        found = true;
      }
      if(found){
        Label labelQuantity = new Label();
        labelQuantity.setWrapText(true);
        if(("Sortie".equals(operation)) || ("Casse".equals(operation))){
          // Decrease operations show the amount with a minus, so 3.0 pending under "Sortie" reads
          // "(-3)".
          labelQuantity.setText("(-" + printQuantity(listQuantity.get(product.getID())) + ")");
        }else{
          labelQuantity.setText("(" + printQuantity(listQuantity.get(product.getID())) + ")");
        }
        labelQuantity.setAlignment(Pos.CENTER);
        // The name row takes 70% of the button height and the pending label the other 30%.
        paneStock.setPrefHeight(paneName.getPrefHeight() * 0.7);
        paneStock.setPrefWidth(paneName.getPrefWidth());
        nameProduct.setPrefHeight(paneStock.getPrefHeight());
        nameProduct.setPrefWidth(paneStock.getPrefWidth() * 0.5);
        m_labelStockQty.setPrefWidth(paneStock.getPrefWidth() * 0.5);
        paneStock.add(nameProduct, 0, 0);
        paneName.add(m_labelStockQty, 1, 0);
        labelQuantity.getStyleClass().add("m-badge-stock-qty");
        labelQuantity.setPrefHeight(paneName.getPrefHeight() * 0.3);

        paneName.add(paneStock, 0, 0);
        paneName.add(labelQuantity, 0, 1);
      }else{
        paneStock.setPrefHeight(paneName.getPrefHeight() * 0.7);
        paneStock.setPrefWidth(paneName.getPrefWidth());
        nameProduct.setPrefHeight(paneStock.getPrefHeight());
        nameProduct.setPrefWidth(paneStock.getPrefWidth() * 0.5);
        m_labelStockQty.setPrefWidth(paneStock.getPrefWidth() * 0.5);
        paneStock.add(nameProduct, 0, 0);
        paneName.add(m_labelStockQty, 1, 0);

        paneName.add(paneStock, 0, 0);
      }
      btnProduct.setGraphic(paneName);

      // Registered before the click handler so that barcode selection can find this button by
      // product id.
      listBtns.put(product.getID() , btnProduct);
      btnProduct.setOnAction(new EventHandler<ActionEvent>(){
        @Override
        public void handle(ActionEvent event){
          loadItem(product, btnProduct);
        }
      });
      // Placed at the fill cursor, which nextStep_Product then advances, inserting the arrow pair
      // and changing page when needed.
      panesProduct[indexProduct].add(btnProduct, column, row);
      // permet de placer par ligne & en ajoutant les boutons next & precvious si l'indice est supérieur à supportProduct
      nextStep_Product(sizeProducts);
    }//for end

    // Pads the last product page with blank buttons; when the product count needs more than one
    // page, the bottom-right cell receives the arrows and the column is pushed past the end to
    // stop the loop.
    if(indexProduct < numberPage){
      while(row < numberRowProduct && column < numberColumnProduct){
        Button btnProduct = new Button();
        btnProduct.setPrefWidth(widthProduct);
        btnProduct.setPrefHeight(heightProduct);
        btnProduct.getStyleClass().add("btn_product_empty");
        panesProduct[indexProduct].add(btnProduct, column, row);
        if(column < numberColumnProduct - 1){
          column++;
          if(column == numberColumnProduct - 1 && row == numberRowProduct - 1 && sizeProducts > supportProduct){
            addBtnNextPrevious();
            column++;
          }
        }else{
          row++;
          column = 0;
        }
      }
    }
    this.pageProduct = 0;
    // An empty list gives ceil(0/20) = 0 padding, and with a 0 size the page count is 0. That array
    // is empty, so page 0 is only shown when products exist.
    if(products.size() > 0){
      pane_product.add(panesProduct[pageProduct], 0, 0);
    }
  }
  /**
   * Makes this product the target of save. It shows the detail block with name and stock and
   * pre-fills the quantity field with the pending amount, or leaves it empty.
   */
  private void loadItem(ProductInfoExt product , Button btnProduct){
    currentBtnProduct = btnProduct;
    this.currentProduct = product;
    this.bloc_variable.setVisible(true);

    name_product.setText(product.getName());
    stock.setText(String.valueOf(product.getQuantity()));

    boolean found = false;
    if(listQuantity.size() > 0 && listQuantity.containsKey(product.getID())){
      found = true;
    }
    if(found){
      quantity.setText(printQuantity(listQuantity.get(product.getID())));
    }else{
      quantity.setText("");
    }
  }
  /**
   * Records the typed amount for the selected product; it needs an earlier loadItem call, since it
   * reads currentProduct and currentBtnProduct.
   */
  public void save(){
    String operation = (String) this.typeOperation.getSelectionModel().getSelectedItem();
    // An empty field counts as 0.0; any other text must parse as a double.
    double valQuanity = Double.parseDouble(quantity.getText().isEmpty() ? "0.0" : quantity.getText());

    if(operation != null){
      // Decreases may not exceed current stock: with stock 5, entering 7 under "Casse" only shows
      // a notice and leaves listQuantity unchanged.
      if((("Sortie".equals(operation)) || ("Casse".equals(operation))) && valQuanity > currentProduct.getQuantity()){
        new NotifyWindow(NotifyType.DEFAULT_NOTIFICATION , "la quantité ne doit dépasser le stock.", 1500, NPosition.BOTTOM_RIGHT);
      }else{
        // Overwrites any earlier amount for the same product id, so the last saved value wins.
        listQuantity.put(currentProduct.getID() , valQuanity);
        String name = currentProduct.getName();
        GridPane paneName = new GridPane();
        GridPane paneStock = new GridPane();
        paneName.setPrefHeight(currentBtnProduct.getPrefHeight());
        paneName.setPrefWidth(currentBtnProduct.getPrefWidth());
        paneStock.setPrefHeight(paneName.getPrefHeight() * 0.7);
        paneStock.setPrefWidth(paneName.getPrefWidth());
        Label nameProduct = new Label(name);
        nameProduct.getStyleClass().add("text-white");

        Label labelQuantity = new Label();
        // Unlike loadProduct, the stock badge here goes through printQuantity and sits inside the
        // name row with a 70/30 width split.
        Label m_labelStockQty = new Label(printQuantity(currentProduct.getQuantity()));

        m_labelStockQty.getStyleClass().add("m-badge-stock");
        if(("Sortie".equals(operation)) || ("Casse".equals(operation))){
          labelQuantity.setText("(-" + printQuantity(valQuanity) + ")");
        }else{
          labelQuantity.setText("(" + printQuantity(valQuanity) + ")");
        }

        nameProduct.setAlignment(Pos.CENTER);
        labelQuantity.setAlignment(Pos.CENTER);
        String color = "#f5a623";
        if(currentProduct.getColor() != null){
          color = ColorUtils.getColor(currentProduct.getColor());
        }
        nameProduct.setStyle("-fx-background-color: " + color + ";");
        nameProduct.setWrapText(true);
        labelQuantity.setWrapText(true);

        labelQuantity.getStyleClass().add("m-badge-stock-qty");

        nameProduct.setPrefHeight(paneStock.getPrefHeight());
        nameProduct.setPrefWidth(paneStock.getPrefWidth() * 0.7);
        labelQuantity.setPrefHeight(paneName.getPrefHeight() * 0.3);
        m_labelStockQty.setPrefWidth(paneStock.getPrefWidth() * 0.3);
        paneStock.add(nameProduct, 0, 0);
        paneStock.add(m_labelStockQty, 1, 0);

        paneName.add(paneStock, 0, 0);
        paneName.add(labelQuantity, 0, 1);
        currentBtnProduct.setGraphic(paneName);
        // Refreshes the detail block so the quantity field shows the value just stored.
        loadItem(currentProduct, currentBtnProduct);
      }
    }else{
      new NotifyWindow(NotifyType.ERROR_NOTIFICATION , "Merci de préciser le type d'opération.", 1500, NPosition.BOTTOM_RIGHT);
    }
  }
  /**
   * Clears only the detail labels and the quantity field; the selection and pending amounts are
   * left as they are.
   */
  private void init(){
    name_product.setText("");
    stock.setText("");
    quantity.setText("");
  }

  /**
   * Opens the stock report popup when an operation, a date and at least one pending amount exist.
   * If the popup returns its validate flag, the returned amounts are applied.
   */
  public void valider(){
    try{
      String operation = (String) this.typeOperation.getSelectionModel().getSelectedItem();
      Date dateOperation = getDateOperation(datepicker.getValue());

      // A date picker with no value makes getDateOperation throw, which ends in the catch and is
      // only logged.
      if(operation != null && dateOperation != null && !listQuantity.isEmpty()){
        String fxmlFile = "/fxml/popUp_rapportStock.fxml";
        FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));

        Parent rootNode = (Parent) loader.load();
        PopUpRapportStock controller = (PopUpRapportStock) loader.getController();

        Scene scenePop = new Scene(rootNode , 500 , 500);
        scenePop.getStylesheets().add("/styles/styles.css");
        Stage modalStage = new Stage();

        modalStage.setScene(scenePop);
        modalStage.initOwner(scene.getWindow());
        // Application-modal and owned by the main window, so the stock screen cannot be used until
        // the report closes.
        modalStage.initModality(Modality.APPLICATION_MODAL);
        modalStage.initStyle(StageStyle.UTILITY);
        modalStage.setAlwaysOnTop(true);

        // The popup receives the pending map itself along with the DAO, the date and the
        // operation.
        controller.init(modalStage , listQuantity , dlSales , dateOperation , operation);

        modalStage.show();

        // Tracked in AppLocal.listPopUp while open and removed when hidden.
        AppLocal.listPopUp.add(modalStage);

        modalStage.setOnHidden(new EventHandler<WindowEvent>(){
          @Override
          public void handle(WindowEvent event){
            AppLocal.listPopUp.remove(modalStage);
            Object[] result = controller.getResult();

            // Result layout from PopUpRapportStock: index 0 the date, 1 the operation, 2 the
            // id-to-amount map and 3 the validate flag.
            if((Boolean) result[3]){ // check if validate clicked
              Date date = (Date) result[0];
              String type_operation = (String) result[1];
              HashMap<Integer , Double> quantities = (HashMap<Integer , Double>) result[2];
              changeQuantity(type_operation , date , quantities);
              init();
            }
          }
        });

      }else{
        new NotifyWindow(NotifyType.WARNING_NOTIFICATION , "Aucune produit a été modifié !.", 1500 , NPosition.BOTTOM_RIGHT);
      }
    }catch (Exception ex){
      LogToFile.log("severe", ex.getMessage() , ex);
    }
  }
  /**
   * Whole values use the integer format and others the decimal one, so 3.0 is printed through
   * Formats.INT and 2.5 through Formats.DOUBLE.
   */
  public String printQuantity(double multiply){
    if(multiply == Math.round(multiply)){
      return Formats.INT.formatValue(multiply);
    }else{
      return Formats.DOUBLE.formatValue(multiply);
    }
  }

  /**
   * Applies each amount with one DAO call per product, recorded with the current user's id. On
   * success it empties both maps, shows a notice and switches to the stock history view.
   */
  public void changeQuantity(String operation , Date date_operation , HashMap<Integer , Double> quantities){
    try{
      // A null operation makes the String switch throw, which lands in the catch and shows the
      // error notice.
      switch (operation) {
        case "Sortie":
          for(Integer idProduct : quantities.keySet()){
            dlSales.decreaseStock(idProduct, quantities.get(idProduct), "sortie" , date_operation , m_App.getAppUserView().getUser().getId());
          }
          break;
        case "Casse":
          for(Integer idProduct : quantities.keySet()){
            dlSales.decreaseStock(idProduct, quantities.get(idProduct), "casse" , date_operation , m_App.getAppUserView().getUser().getId());
          }
          break;
        default:
          // Any operation other than "Sortie" or "Casse" adds the amounts to stock.
          for(Integer idProduct : quantities.keySet()){
            dlSales.increaseStock(idProduct, quantities.get(idProduct) , date_operation , m_App.getAppUserView().getUser().getId());
          }
          break;
      }
      // Reached only when every call above succeeded; if an exception stops the loop, the pending
      // amounts stay and the view does not change.
      quantities.clear();
      listQuantity.clear();
      new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION , "Les modifications de stock ont été sauvegardés avec succès.", 1500, NPosition.CENTER);
      m_App.getAppUserView().showTask("com.telvozo.pos.sales.JPanelStockHistory");
      // Records the view to go back to from the history view.
      AppLocal.view_back = "com.telvozo.pos.sales.panelStock";
      AppLocal.view_current = "com.telvozo.pos.sales.JPanelStockHistory";
    }catch (Exception ex){
      LogToFile.log("severe" , ex.getMessage() , ex);
      new NotifyWindow(NotifyType.ERROR_NOTIFICATION , "Une erreur est servenu.", 1500 , NPosition.CENTER);
    }
  }

  /**
   * Builds a timestamp from the picked day at local midnight, then takes the hour and minute from
   * the current clock. Seconds and milliseconds stay zero: a picked day with the clock at 14:37:52
   * gives that day at 14:37:00.000.
   */
  public Date getDateOperation(LocalDate localDate){
    Instant instant = Instant.from(localDate.atStartOfDay(ZoneId.systemDefault()));
    Date date = Date.from(instant);
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    //Time setting
    Date dateTmp = new Date();
    cal.set(Calendar.HOUR_OF_DAY, dateTmp.getHours());
    cal.set(Calendar.MINUTE, dateTmp.getMinutes());
    return cal.getTime();
  } 
  
  /**
   * Advances the product fill cursor after a product is placed. A filled last cell starts a new
   * page. When the page count is above one, the last cell is given to the arrows and the page
   * changes right away. The end of a row wraps to column 0 of the next row.
   */
  private void nextStep_Product(int sizeProducts){
    if(column == numberColumnProduct - 1 && row == numberRowProduct - 1){
      indexProduct++;
      row = 0;
      column = 0;
    }else if(column < numberColumnProduct - 1){
      column++;
      if(column == numberColumnProduct - 1 && row == numberRowProduct - 1 && sizeProducts > supportProduct){
        addBtnNextPrevious();
        indexProduct++;
        row = 0;
        column = 0;
      }
    }else{
      row++;
      column = 0;
    }
  }
  
  /**
   * Builds the previous/next pair for one product cell and puts it at the current cursor. The
   * handlers read pageProduct, numberPage and panesProduct when clicked and stop at the first and
   * last page.
   */
  private void addBtnNextPrevious(){
    GridPane paneBtn = new GridPane();
    paneBtn.setPrefHeight(heightProduct);
    paneBtn.setPrefWidth(widthProduct);

    Button btnNext = new Button();
    Button btnPrevious = new Button();
    btnNext.getStyleClass().add("btn_product_empty");
    btnPrevious.getStyleClass().add("btn_product_empty");
    btnNext.setGraphic(new ImageView(imageNext));
    btnNext.setOnAction(new EventHandler<ActionEvent>(){
      @Override
      public void handle(ActionEvent event){
        if(pageProduct < numberPage - 1){
          pageProduct++;
          pane_product.getChildren().clear();
          pane_product.add(panesProduct[pageProduct] , 0 , 0);
        }
      }
    });
    btnPrevious.setOnAction(new EventHandler<ActionEvent>(){
      @Override
      public void handle(ActionEvent event){
        if(pageProduct > 0){
          pageProduct--;
          pane_product.getChildren().clear();
          pane_product.add(panesProduct[pageProduct] , 0 , 0);
        }
      }
    });
    btnPrevious.setGraphic(new ImageView(imagePrevious));
    btnNext.setPrefWidth(paneBtn.getPrefWidth() / 2);
    btnPrevious.setPrefWidth(paneBtn.getPrefWidth() / 2);
    btnNext.setPrefHeight(paneBtn.getPrefHeight());
    btnPrevious.setPrefHeight(paneBtn.getPrefHeight());

    paneBtn.add(btnPrevious , 0 , 0);
    paneBtn.add(btnNext , 1 , 0);
    panesProduct[indexProduct].add(paneBtn , column , row);
  }
  
  /**
   * Category version of nextStep_Product, with the same page, arrow and wrap rules on the 4 x 4
   * grid.
   */
  private void nextStep_Category(int sizeCategory){
    if(columnCategory == numberColumnCategory - 1 && rowCategory == numberRowCategory - 1){
      indexCategory++;
      rowCategory = 0;
      columnCategory = 0;
    }else if(columnCategory < numberColumnCategory - 1){
      columnCategory++;
      if(columnCategory == numberColumnCategory - 1 && rowCategory == numberRowCategory - 1 && sizeCategory > supportCategory){
        addBtnNextPreviousCatgory();
        indexCategory++;
        rowCategory = 0;
        columnCategory = 0;
      }
    }else{
      rowCategory++;
      columnCategory = 0;
    }
  }

  /**
   * Category version of addBtnNextPrevious; its arrows move pageCategory within numberPageCategory
   * and swap the page shown in pane_categories.
   */
  private void addBtnNextPreviousCatgory(){
    GridPane paneBtn = new GridPane();
    paneBtn.setPrefHeight(heightCategory);
    paneBtn.setPrefWidth(widthCategory);

    Button btnNext = new Button();
    Button btnPrevious = new Button();
    btnNext.getStyleClass().add("btn_product_empty");
    btnPrevious.getStyleClass().add("btn_product_empty");
    btnNext.setGraphic(new ImageView(imageNext));
    btnNext.setOnAction(new EventHandler<ActionEvent>(){
      @Override
      public void handle(ActionEvent event){
        if(pageCategory < numberPageCategory - 1){
          pageCategory++;
          pane_categories.getChildren().clear();
          pane_categories.add(panesCategory[pageCategory] , 0 , 0);
        }
      }
    });
    btnPrevious.setOnAction(new EventHandler<ActionEvent>(){
      @Override
      public void handle(ActionEvent event){
        if(pageCategory > 0){
          pageCategory--;
          pane_categories.getChildren().clear();
          pane_categories.add(panesCategory[pageCategory] , 0 , 0);
        }
      }
    });

    btnPrevious.setGraphic(new ImageView(imagePrevious));
    btnNext.setPrefWidth(paneBtn.getPrefWidth() / 2);
    btnPrevious.setPrefWidth(paneBtn.getPrefWidth() / 2);
    btnNext.setPrefHeight(paneBtn.getPrefHeight());
    btnPrevious.setPrefHeight(paneBtn.getPrefHeight());

    paneBtn.add(btnPrevious , 0 , 0);
    paneBtn.add(btnNext , 1 , 0);
    panesCategory[indexCategory].add(paneBtn , columnCategory , rowCategory);
  }
}
