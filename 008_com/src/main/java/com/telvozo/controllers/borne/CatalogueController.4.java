package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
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
import com.telvozo.service.TicketService;

import fr.brivevio.procaisse.cache.CacheFinder;
import fr.brivevio.procaisse.cache.SharedMemoryCache;
import java.beans.PropertyChangeListener;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;

/**
 * Controller for the catalogue screen. It switches main_pane between catalog_pane and pane_order,
 * and it keeps the chosen ingredients, options and products of the line being built or edited.
 */
public class CatalogueController extends AbstractController implements PropertyChangeListener {

    //Main Pane
    @FXML
    GridPane main_pane;
    @FXML
    GridPane pane_order;
    @FXML
    GridPane pane_detail_product;
    @FXML
    GridPane options_pane;
    @FXML
    GridPane catalog_pane;
    //Detail Line
    @FXML
    GridPane detail_line_pane;
    @FXML
    Label qtt;
    @FXML
    FlowPane detail_line;
    @FXML
    GridPane pane_line;
    @FXML
    Label price_product;
    @FXML
    ScrollPane scroll_detail_line;
    //Pane catalogue des categories
    @FXML
    GridPane pane_body_catalog;
    @FXML
    GridPane pane_scroll_categories;
    @FXML
    Button btn_previous_pane;
    @FXML
    Label name_category;
    @FXML
    GridPane pane_header_catalog;
    @FXML
    GridPane pane_image_header;
    @FXML
    Label price_old_product;

    private double heightDetailLineReal;
    //Detail Line
    private TicketLineInfo currentLine;
    ProductInfoExt productCurrent;
    private List<OptionItemOrder> listChoiceSupplement;
    private HashMap<Integer, Button> buttonOptions;
    private List<ItemOrderInfo> listChoiceIngredient; 
    private List<ProductTicket> listProducts; 
    private CategoryInfo currentCategory;
    private int indexPane;
    //Variables utils
    private String source_product; // Indicate if it's displayed from panier or selectProduct
    private boolean update;
    private SharedMemoryCache mSharedMemoryCache;

	//Options offerte
    private boolean options_free_grouped;
    private int optionFreeGrouped;

	private CarteOrderInfo currentCarte;
	private ProductInfoExt currentProductItem;

    private boolean categories_displayed;

    private List<Label> options_products;
    private TicketService mTicketService;
    private LinkedHashMap<Integer, SupplementProduct> groups_options;

	 /**
	  * Opens an existing ticket line for editing; a null line does nothing. The product is
	  * reloaded, but its sell price is reset to the line's stored price, so totals use the price
	  * at order time.
	  */
	 public void showDetailLine(TicketLineInfo line) throws BasicException {
        if (line != null) {
            update = true;
            //Update variables
            currentLine = line;
            listChoiceIngredient = currentLine.getListIngredients();
            listChoiceSupplement = currentLine.getListSupplements();
            listProducts = currentLine.getListProducts();
            //Find product
            ProductInfoExt produitLine = dlSales.getProductInfoById(line.getProductID(), true);
            //Re init produit price
            produitLine.setPriceSell(line.getPrice_product());
            loadInfoProduct(produitLine, true);
            productCurrent = produitLine;
            options_free_grouped = productCurrent.isOptions_free_grouped();
            optionFreeGrouped = productCurrent.getOption_free();
            //Minus all the free option use to shared price (options)
            for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
                // Only options on the main product (id -1) count against the shared free
                // allowance. For example, an allowance of 3 and two such options with one free
                // unit each leaves 1.
                if (optionItemOrder.getIdProduct() == -1) {
                    optionFreeGrouped -= optionItemOrder.getNumber_free();
                }
            }


            showFirstPaneProduct(produitLine, true);
            // DETAIL LINE
            detail_line.getChildren().clear();
            heightDetailLineReal = 0;
            // Threshold is 80% of 90% of pane_line's preferred height. For example, 500 gives 360.
            double heightDetail_line = (pane_line.getPrefHeight() * 0.8 * 0.9);
            // Groups are rebuilt on every call so that deleting an option can find its group. Each
            // group id is fetched from the cache only once.
            groups_options.clear();
            /** GROUPS OPTIONS**/
            /*
            For managing list options deletion, we need to re-build options groups used for this option
            */
            for (OptionItemOrder supplement : line.getListSupplements()) {
                if (groups_options.get(supplement.getId_groupe_option()) == null) {
                    SupplementProduct groupOptions = CacheFinder.findSupplementProductById(mSharedMemoryCache, dlItems, supplement.getId_groupe_option());
                    //Key is option group id
                    groups_options.put(supplement.getId_groupe_option(), groupOptions);
                }
            }
            // Counts only sub products that have ingredients. This count decides, with the other
            // lists, whether the line offers edit buttons.
            int size_sub_product = 0;
            for (ProductInfoExt sub_product : produitLine.getSub_products()) {
                if (!sub_product.getIngredients().isEmpty()) {
                    size_sub_product++;
                }
            }
            if (line.getListIngredients().size() > 0) {
                loadIngredientsLine(line);
            }
            if (line.getListSupplements().size() > 0) {
                loadSupplementLine(line);
            }
            if (line.getListProducts().size() > 0) {
                loadPlatLine(line);
            }
            // When the content is taller than the threshold, the list is made 30 pixels narrower
            // than in the short case.
            if (heightDetailLineReal > heightDetail_line) {
                detail_line.setPrefWidth(detail_line_pane.getPrefWidth() - 90);
            } else {
                detail_line.setPrefWidth(detail_line_pane.getPrefWidth() - 60);
            }
            if (line.getListIngredients().size() > 0 || line.getListSupplements().size() > 0 || line.getListProducts().size() > 0) {
                scroll_detail_line.setVisible(true);
            } else {
                scroll_detail_line.setVisible(false);
            }
            if (size_sub_product > 0 || produitLine.getIngredients().size() > 0 || produitLine.getSupplements().size() > 0 || produitLine.getCartes().size() > 0) {
                loadButtonsLine(true);
            //if the product doesn't have option for update
            } else {
                loadButtonsLine(false);
            }
            //DISPLAYS OPTIONS PRODUCTS
            main_pane.getChildren().clear();
            main_pane.add(pane_order, 0, 0);
            pane_detail_product.getChildren().clear();
            pane_detail_product.add(detail_line_pane, 0, 0);
            qtt.setText(line.printMultiply());
        }
    }

    /**
     * Requires currentLine to be set. Loyalty points are credited back for the whole quantity,
     * points × multiply, before the line leaves the ticket.
     */
    public void removeLine() {
        update = false;
        removeDessert(currentLine);
        if (this.currentLine.getPoints_loyalty() > 0) {
            mTicketService.increaseSoldeCustomer(this.currentLine.getPoints_loyalty() * this.currentLine.getMultiply());
            refreshProducts();
            showCustomerPoints();
        }
        AppLocal.ticketBorne.getLines().remove(currentLine);
        currentLine = null;
        loadPanier();
        postAddTicketLine();
    }

    /**
     * Requires currentLine to be set. The unit price is the base price plus every option and
     * chosen product. For example, 8.50 + 1.00 + 2.00 = 11.50. The quantity is not applied here.
     * productCurrent's price wins over the line's own price when both exist.
     */
    public void Terminer() {
        update = false;
        double price = 0;
        if (productCurrent != null) {
            price = productCurrent.getPriceSell();
        } else {
            price = currentLine.getPriceProduct();
        }
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            price += optionItemOrder.getPrice();
        }
        for (ProductTicket item : listProducts) {
            price += item.getPriceProduct();
        }
        currentLine.setPrice(price);
        loadPanier();
        postAddTicketLine();
    }

    public void increaseQtt() {
        // An extra unit is refused when the line costs loyalty points and there is no customer, or
        // the customer holds fewer points than one unit costs. Each accepted unit debits the
        // points once.
        boolean higher_price = currentLine.getPoints_loyalty() > 0 && (AppLocal.currentCustomerLoyalty == null || (AppLocal.currentCustomerLoyalty != null && AppLocal.currentCustomerLoyalty.getPoints() < currentLine.getPoints_loyalty()));
        if (!higher_price) {
            currentLine.setMultiply(currentLine.getMultiply() + 1);
            price_old_product.setText(printPrice());
            qtt.setText(currentLine.printMultiply());
            if (this.currentLine.getPoints_loyalty() > 0) {
                mTicketService.decreaseSoldeCustomer(this.currentLine.getPoints_loyalty());
                refreshProducts();
                showCustomerPoints();
            }
        }
    }

    public void decreaseQtt() {
        // Quantity never goes below 1 here; a line is removed only through removeLine.
        if (currentLine.getMultiply() > 1) {
            currentLine.setMultiply(currentLine.getMultiply() - 1);
            price_old_product.setText(printPrice());
            qtt.setText(currentLine.printMultiply());
            if (this.currentLine.getPoints_loyalty() > 0) {
                mTicketService.increaseSoldeCustomer(this.currentLine.getPoints_loyalty());
                refreshProducts();
                showCustomerPoints();
            }
        }
    }

    public void loadPaneCategories() {
        this.name_category.setText("");
        pane_body_catalog.getChildren().clear();
        pane_body_catalog.add(pane_scroll_categories, 0, 0);
        btn_previous_pane.setVisible(false);
        pane_header_catalog.getChildren().clear();
        pane_header_catalog.add(pane_image_header, 0, 0);
    }

    public void showCategories() {
        main_pane.getChildren().clear();
        main_pane.add(catalog_pane, 0, 0);
        categories_displayed = true;
        // With no lateral bar, or on a horizontal layout, the catalogue is fully reset. Otherwise
        // the header is reset only when no category is selected.
        if (!AppLocal.LATERAL_BAR || AppLocal.type_borne.equals("horizontal")) {
            loadPaneCategories();
        } else {
            if (currentCategory != null) {
                name_category.setText("");
            } else {
                name_category.setText("");
                pane_header_catalog.getChildren().clear();
                pane_header_catalog.add(pane_image_header, 0, 0);
            }
        }
    }

    public void showNameProduct(ProductInfoExt product) {
        printName();
        showFirstPaneProduct(product, false);
    }

    public void showNameLine(ProductInfoExt produitLine) throws BasicException {
        showFirstPaneProduct(produitLine, false);
        price_product.setText(produitLine.printPriceSell());
        printName();
    }

    private void showGridOption(String source, ProductInfoExt product, CarteOrderInfo plat, boolean isProductItem) throws BasicException, URISyntaxException {
        source_product = source;
        vloadAll(product, plat, isProductItem);
        // Each new option grid starts from its first pane.
        indexPane = 0;
        main_pane.getChildren().clear();
        main_pane.add(pane_order, 0, 0);
        pane_detail_product.getChildren().clear();
        pane_detail_product.add(options_pane, 0, 0);
    }

    /**
     * Toggles an ingredient. It matches on carte id, product item id, ingredient id and carte
     * index, with -1 for any missing part. A given sub_product overrides currentProductItem and
     * the carte index.
     */
    public void chooseIngredient(SupplementItemInfo ingredient, Button btnIngredient, ProductInfoExt sub_product) {
        if (existIngredient(ingredient, sub_product) == -1) {
            int id_carte = currentCarte != null ? currentCarte.getId() : -1;
            int id_product_item = sub_product != null ? sub_product.getID() : currentProductItem != null ? currentProductItem.getID() : -1;
            String name_carte = currentCarte != null ? currentCarte.getName() : null;
            String ref_product= sub_product != null ? sub_product.getRef_web() : currentProductItem != null ? currentProductItem.getRef_web() : null;
            String ref_carte = currentCarte != null ? currentCarte.getRef_web() : null;
            String name_product_item =  sub_product != null ? sub_product.getName() : currentProductItem != null ? currentProductItem.getName() : null;
            int index_carte =  sub_product != null ? sub_product.getIndex_sub_product() : currentCarte != null ? currentCarte.getIndex_carte() : -1;
            listChoiceIngredient.add(new ItemOrderInfo(id_carte, id_product_item, ingredient.getiD(), ingredient.getName(), name_product_item, name_carte, index_carte, ingredient.getRef_web(), ingredient.getAlias_kitchen(), ingredient.getPath(), ref_product, ref_carte));
            selectButtonIngredient(ingredient, btnIngredient);
        } else {
            deselectButtonIngredient(ingredient, btnIngredient);
            // Removes the last matching entry, which is the index existIngredient returns.
            listChoiceIngredient.remove(existIngredient(ingredient, sub_product));
        }
        printName();
    }

    /**
     * Toggles an option. Only the deletion path refreshes the name, price and group prices here.
     */
    public void chooseOption(SupplementItemInfo optionItem, Button btnOption, SupplementProduct option) {
        if (existOption(optionItem) == -1) {
            addOption(optionItem, btnOption, option);
        } else {
            deleteOption(optionItem, option, btnOption);
            printName();
            price_product.setText(printPrice());
            reloadPriceOptions(option);
        }
    }

    /**
     * Rebuilds the option labels. Top-level options of the main product come first, each followed
     * by its chosen sub-options. Then each chosen product appears with its own removed ingredients
     * and options.
     */
    private void printName() {
        options_products.clear();
        String infoProduct = "";
        String prefix = "-";
        loadImagesItemOptions();
        //Display sans ingredients
        for (ItemOrderInfo ingredient : listChoiceIngredient) {
            if (ingredient.getIdProduct() == -1) {
                infoProduct += "Sans " + ingredient.getNameSupplement() + " ";
            }
        }
        //Display options
        for (OptionItemOrder option : listChoiceSupplement) {
            if (option.getIdProduct() == -1 && option.getParent_supplement_id() == 0) {
                addNameOption(option, prefix);
                //Display options child
                List<OptionItemOrder> sub_supplements = getChosenSubOptions(option.getSupplement());
                if (!sub_supplements.isEmpty()) {
                    for (OptionItemOrder sub_supplement : sub_supplements) {
                        addNameOption(sub_supplement, prefix);
                    }
                }
            }
        }
        //Display choice products
        for (ProductTicket product : listProducts) {
            String name_item = "-" + product.getNameProduct() + " ";
            // The price suffix appears only for products that cost extra.
            if (product.getPriceProduct() != 0) {
                name_item += "+" + product.getPriceProduct() + " ";
            }
            infoProduct += name_item;
            addNameItem(product);
            //Display sans ingredients
            for (ItemOrderInfo ingredient : listChoiceIngredient) {
                if (ingredient.getIdCarte() == product.getIdCarte() && ingredient.getIdProduct() == product.getIdProduct() && ingredient.getIndex_carte() == product.getIndex_carte()) {
                    infoProduct += "Sans " + ingredient.getNameSupplement() + " ";
                }
            }
            //Display options
            for (OptionItemOrder option : listChoiceSupplement) {
                if ((option.getIdCarte() == product.getIdCarte() && option.getIdProduct() == product.getIdProduct() && option.getIndex_carte() == product.getIndex_carte())) {
                    // A product option is listed once per unit ordered.
                    for (int i = 0; i < option.getNumberOption(); i++) {
                        addNameOption(option, prefix);
                    }
                }
            }
        }
        showOptionsProducts();

    }

    /**
     * After an option is deleted, this hands the freed allowance to the remaining paid options. In
     * grouped mode the pool is optionFreeGrouped; otherwise it is the group's option_free minus
     * option_free_tmp. Each option receives at most its own paid count. For example, a pool of 2
     * and 3 paid units frees 2.
     */
    private void calculFreeAfterDelete(SupplementProduct option) throws BasicException {
        if (isOptionFreeable(option)) {
            for (OptionItemOrder supplement : listChoiceSupplement) {
                // In grouped mode any option from a freeable group qualifies; otherwise only
                // options of the deleted option's group do. Options that are already fully free or
                // have a zero price are skipped, so the division below never has a zero paid
                // count.
                if (isOptionFreeable(option) && (options_free_grouped && isFree(supplement) || supplement.getId_groupe_option() == option.getiD()) && supplement.getNumber_free() < supplement.getNumberOption() && supplement.getPrice() > 0) {
                    // We predict offer options
                    int free_possible = options_free_grouped ? optionFreeGrouped : (option.getOption_free() - option.getOption_free_tmp());
                    int free = free_possible > (supplement.getNumberOption() - supplement.getNumber_free()) ? supplement.getNumberOption() - supplement.getNumber_free() : free_possible;
                    double price_option = supplement.getPrice() - (supplement.getPrice() / (supplement.getNumberOption() - supplement.getNumber_free()));
                    supplement.setNumber_free(supplement.getNumber_free() + free);
                    double price = price_option * (supplement.getNumberOption() - supplement.getNumber_free());
                    supplement.setPrice(price);
                    // We change the button properties
                    Button btnOption = buttonOptions.get(supplement.getSupplement());
                    if (btnOption != null) {
                        String name_option = supplement.getNumberOption() + " X " + supplement.getNameSupplement().toUpperCase();
                        if (supplement.getPrice() == 0) {
                            name_option += "\n Offert";
                        }
                        // replace only changes an existing "price" entry, while put always sets
                        // "name".
                        btnOption.getProperties().replace("price", price);
                        btnOption.getProperties().put("name", name_option);
                    }
                    decrementOptionFree(option, free);
                }
            }
        }
    }

    /**
     * Returns false when the group is not among the current product's supplements.
     */
    private boolean isFree(OptionItemOrder supplement) throws BasicException {
        for (SupplementProduct option : productCurrent.getSupplements()) {
            if (option.getiD() == supplement.getId_groupe_option()) {
                return option.isFree_able();
            }
        }
        return false;
    }

    /**
     * Returns the index of the last match, or -1. The key is the same as in chooseIngredient.
     */
    public int existIngredient(SupplementItemInfo ingredient, ProductInfoExt sub_product) {
        int found = -1;
        int i = 0;
        int id_carte = currentCarte != null ? currentCarte.getId():-1;
        int id_product_item = sub_product != null ? sub_product.getID() : currentProductItem != null ? currentProductItem.getID() : -1;
        int index_carte =  sub_product != null ? sub_product.getIndex_sub_product() : currentCarte != null ? currentCarte.getIndex_carte() : -1;
        for (ItemOrderInfo itemOrderInfo : listChoiceIngredient) {
            if (itemOrderInfo.getIdCarte() == id_carte && itemOrderInfo.getIdProduct() == id_product_item && ingredient.getiD() == itemOrderInfo.getSupplement() && itemOrderInfo.getIndex_carte() == index_carte) {
                found = i;
            }
            i++;
        }
        return found;
    }

    /**
     * Matches top-level options only, those with parent id 0. The product item comes from
     * currentProductItem alone, with no sub-product override.
     */
    public int existOption(SupplementItemInfo optionItem) {
        int id_carte = currentCarte != null ? currentCarte.getId():-1;
        int id_product_item = currentProductItem != null ? currentProductItem.getID() : -1;
        int index_carte = currentCarte != null ? currentCarte.getIndex_carte():-1;
        int found = -1;
        int i = 0;
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if (optionItemOrder.getIdCarte() == id_carte && optionItemOrder.getIdProduct() == id_product_item && optionItem.getiD() == optionItemOrder.getSupplement() && optionItemOrder.getIndex_carte() == index_carte && optionItemOrder.getParent_supplement_id() == 0) {
                found = i;
            }
            i++;
        }
        return found;
    }
}
