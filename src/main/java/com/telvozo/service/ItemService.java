/*
 * Loads catalogue products from the item data layer and fills in their sizes, prices, sub products
 * and promotions; works out a product's selling price from opening mode, sizes, order type and
 * tariff; and sets sold-out or hidden flags. A single shared instance from getInstance holds the
 * data-layer handles taken from AppLocal, plus a PropertyChangeSupport that fires "reload" after
 * changeStatusProduct or changeStatusOption. Image upkeep runs on a background thread in a fixed
 * order: copy ingredient images, strip spaces from image names, delete files no record points to,
 * create the resized variants named in listsizes, then the Uber Eats variant. The synchronisation
 * methods also run on background threads. They push changes to other terminals through
 * SynchroService, to the online menu through CarteService and to Uber Eats through UberService.
 */
package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductPriceInfo;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.PromotionInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.ImagesUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.kitchen.dao.entities.Screen;
import fr.brivevio.kitchen.services.ScreenService;
import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.procaisse.dao.entities.LocalScreen;
import fr.brivevio.procaisse.dao.entities.TagInfo;
import fr.brivevio.procaisse.services.LocalScreenService;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class ItemService {
    
    /**
     * Taken from AppLocal.dlItems at construction; almost every read and write in this class goes
     * through it.
     */
    private DataLogicItems dlItems;
    private static ItemService m_instance;
    private TicketSharedService mTicketSharedService;
    /**
     * True when AppLocal.modelCaisse equals "Esclave". In that case checkAndChangeStorableProducts
     * asks the shared ticket service about a product by its ref_web, parsed as an int, instead of
     * by its local ID.
     */
    private boolean slave;
    /**
     * These size names are matched by loadSizeProduct against ProductSizeInfo.getName() with
     * equals, so the case must agree. The first three are also the names written by
     * addSizesProduct.
     */
    private String SIZE_JUNIOR = "junior";
    private String SIZE_SENIOR = "senior";
    private String SIZE_MEGA = "mega";
    private String SIZE1 = "size1";
    private String SIZE2 = "size2";
    private String SIZE3 = "size3";
    private String SIZE4 = "size4";
    private String SIZE5 = "size5";
    private String SIZE6 = "size6";
    private String SIZE7 = "size7";
    private FilerUtils mFilerUtils;
    private CarteService mCarteService;
    /**
     * Used for the pub photos in addImageResized and handed to CarteService when the online menu
     * is uploaded.
     */
    private DataLogicSales dlSales;
    /**
     * Reassigned from SynchroService.getInstance(null) inside each synchronisation task rather
     * than set in the constructor.
     */
    private SynchroService mSynchroService;
    private LocalScreenService mLocalScreenService;
    private ScreenService mScreenService;
    private UberService mUberService;
    /**
     * Listeners get a "reload" event whose old and new values are both null. PropertyChangeSupport
     * still fires it, because it only suppresses events whose old and new values are non-null and
     * equal.
     */
    private PropertyChangeSupport support;
    private ImagesUtils mImageUtils = new ImagesUtils();
    /**
     * Suffixes put before the extension of resized image files: product.png gets
     * product_128px.png. The digits between the underscore and "px" are the size text passed to
     * resizeImage.
     */
    public static final String SIZE_32px = "_32px";
    public static final String SIZE_64px = "_64px";
    public static final String SIZE_128px = "_128px";
    public static final String SIZE_256px = "_256px";
    public static final String SIZE_512px = "_512px";
    /**
     * A second ImagesUtils instance, used by checkAndAddImage and checkAndAddImageLogo, while
     * mImageUtils is used for the Uber Eats variant.
     */
    private ImagesUtils imageutils = new ImagesUtils();
    /**
     * Filled by the constructor in ascending order from _32px to _512px. getNameImage stops at the
     * first suffix that matches, and the resize loops go through the suffixes in this order.
     */
    public static final List<String> listsizes = new ArrayList<>();
    
    /**
     * Creates the shared instance on the first call; later calls return it and ignore the
     * argument. The constructor only prints m_App and does not keep it.
     */
    public static ItemService getInstance(AppView m_App) {
        if (m_instance == null) {
            m_instance = new ItemService(m_App);
        }
        return m_instance;
    }
    
    /**
     * Returns the same shared instance as the other overload; if this is the first call, the
     * instance is built with a null view.
     */
    public static ItemService getInstance() {
        if (m_instance == null) {
            m_instance = new ItemService(null);
        }
        return m_instance;
    }
    
    /**
     * The constructor is private and getInstance only calls it when m_instance is null, so the
     * five suffixes are appended to the static list when that single instance is built.
     */
    private ItemService(AppView m_App) {
        listsizes.add(SIZE_32px);
        listsizes.add(SIZE_64px);
        listsizes.add(SIZE_128px);
        listsizes.add(SIZE_256px);
        listsizes.add(SIZE_512px);
        this.dlItems = AppLocal.dlItems;
        this.dlSales = AppLocal.dlSales;
        System.out.println("+++++++++++++++ m_App 1 : " + m_App);
        this.slave = AppLocal.modelCaisse != null && AppLocal.modelCaisse.equals("Esclave");
        // The shared ticket service exists only with KITCHEN_COMPOSITE. Otherwise
        // mTicketSharedService stays null and checkAndChangeStorableProducts does nothing.
        if (AppLocal.KITCHEN_COMPOSITE) {
            this.mTicketSharedService = TicketSharedService.getInstance();
        }
        this.mFilerUtils = FilerUtils.getInstance();
        support = new PropertyChangeSupport(this);
        
    }
    
    /**
     * Writes the three status flags in one update, sets the global AppLocal.product_management
     * flag, then fires "reload" so registered listeners refresh. A BasicException from the update
     * skips both later steps.
     */
    public void changeStatusProduct(int product_id, boolean sold_out, boolean hidden_borne, boolean sold_out_temporary) throws BasicException {
        dlItems.updateStatusProduct(product_id, sold_out, hidden_borne, sold_out_temporary);
        AppLocal.product_management = true;
        support.firePropertyChange("reload", null, null);
        
    }
    
    /**
     * The data layer returns these products with their sizes attached. setSizes then replaces each
     * size list with the enabled sizes, first on the products and then on each product's non-empty
     * additional sales.
     */
    public List<ProductInfoExt> getProductCatalogBorne(int category, String type) throws BasicException {
        List<ProductInfoExt> products = dlItems.getProductCatalogBorne(category, type);
        this.setSizes(products);
        for (ProductInfoExt product : products) {
            if (product.getAdditional_sales() != null && !product.getAdditional_sales().isEmpty()) {
                setSizes(product.getAdditional_sales());
            }
        }
        return products;
    }
    
    /**
     * Each product's sizes, additional sales, sub products and prices take one data-layer call
     * each, and every additional-sale product gets its own sizes, sub products and prices. The
     * number of queries therefore grows with products times additional sales. Sizes are filtered
     * on the additional sales inside the loop and on the top-level products at the end.
     */
    public List<ProductInfoExt> getMomentProducts() throws BasicException {
        List<ProductInfoExt> products = dlItems.getMomentProducts();
        for (ProductInfoExt product : products) {
            product.setListSizes(dlItems.getProductSizes(product.getID(), true));
            product.setAdditional_sales(dlItems.getAdditionalSales(product.getID(), true));
            product.setSub_products(dlItems.getSubProducts(product.getID(), true));
            for (ProductInfoExt product_additional : product.getAdditional_sales()) {
                product_additional.setListSizes(dlItems.getProductSizes(product_additional.getID(), true));
                product_additional.setSub_products(dlItems.getSubProducts(product_additional.getID(), true));
                product_additional.setPrices(dlItems.getProductPrices(product_additional.getID(), true));
            }
            if (product.getAdditional_sales() != null && !product.getAdditional_sales().isEmpty()) {
                setSizes(product.getAdditional_sales());
            }
            product.setPrices(dlItems.getProductPrices(product.getID(), true));
        }
        this.setSizes(products);
        return products;
    }
    
    /**
     * Works like getMomentProducts without additional sales: sizes, sub products and prices are
     * loaded for each product, then setSizes filters the size lists.
     */
    public List<ProductInfoExt> getAdditionnalProductsByType(String type_order) throws BasicException {
        List<ProductInfoExt> products = dlItems.getAdditionnalProductsByType(type_order);
        for (ProductInfoExt product : products) {
            product.setListSizes(dlItems.getProductSizes(product.getID(), true));
            product.setSub_products(dlItems.getSubProducts(product.getID(), true));
            product.setPrices(dlItems.getProductPrices(product.getID(), true));
        }
        setSizes(products);
        return products;
        
    }
   
    /**
     * Applies the single-product setSizes to each element; products without many_size keep their
     * lists untouched.
     */
    private void setSizes(List<ProductInfoExt> products) {
        for (ProductInfoExt product : products) {
            setSizes(product);
        }
    }
    
    /**
     * Appends to listSizes, in the product's own order, each size whose name is one of the ten
     * known names, whose global AppLocal switch is on and whose own size_enabled flag is set; any
     * other name is dropped. Each kept size has its description overwritten from AppLocal. The
     * description numbers are offset from the names: junior takes PRODUCT_SIZE1_DESCRIPTION,
     * senior 2, mega 3, and size1 to size7 take 4 to 10. The product's size list must be non-null.
     */
    public void loadSizeProduct(List<ProductSizeInfo> listSizes, ProductInfoExt product) {
        
        for (ProductSizeInfo productSizeItem : product.getListSizes()) {
            if (productSizeItem.getName().equals(SIZE_JUNIOR) && AppLocal.PRODUCT_SIZE_JUNIOR_ENABLED && productSizeItem.isSize_enabled()) {
                productSizeItem.setDescription(AppLocal.PRODUCT_SIZE1_DESCRIPTION);
                listSizes.add(productSizeItem);
            }
            if (productSizeItem.getName().equals(SIZE_SENIOR) && AppLocal.PRODUCT_SIZE_SENIOR_ENABLED && productSizeItem.isSize_enabled()) {
                productSizeItem.setDescription(AppLocal.PRODUCT_SIZE2_DESCRIPTION);
                listSizes.add(productSizeItem);
            }
            if (productSizeItem.getName().equals(SIZE_MEGA) && AppLocal.PRODUCT_SIZE_MEGA_ENABLED && productSizeItem.isSize_enabled()) {
                productSizeItem.setDescription(AppLocal.PRODUCT_SIZE3_DESCRIPTION);
                listSizes.add(productSizeItem);
            }
            if (productSizeItem.getName().equals(SIZE1) && AppLocal.PRODUCT_SIZE1_ENABLED && productSizeItem.isSize_enabled()) {
                productSizeItem.setDescription(AppLocal.PRODUCT_SIZE4_DESCRIPTION);
                listSizes.add(productSizeItem);
            }
            if (productSizeItem.getName().equals(SIZE2) && AppLocal.PRODUCT_SIZE2_ENABLED && productSizeItem.isSize_enabled()) {
                productSizeItem.setDescription(AppLocal.PRODUCT_SIZE5_DESCRIPTION);
                listSizes.add(productSizeItem);
            }
            if (productSizeItem.getName().equals(SIZE3) && AppLocal.PRODUCT_SIZE3_ENABLED && productSizeItem.isSize_enabled()) {
                productSizeItem.setDescription(AppLocal.PRODUCT_SIZE6_DESCRIPTION);
                listSizes.add(productSizeItem);
            }
            if (productSizeItem.getName().equals(SIZE4) && AppLocal.PRODUCT_SIZE4_ENABLED && productSizeItem.isSize_enabled()) {
                productSizeItem.setDescription(AppLocal.PRODUCT_SIZE7_DESCRIPTION);
                listSizes.add(productSizeItem);
            }
            if (productSizeItem.getName().equals(SIZE5) && AppLocal.PRODUCT_SIZE5_ENABLED && productSizeItem.isSize_enabled()) {
                productSizeItem.setDescription(AppLocal.PRODUCT_SIZE8_DESCRIPTION);
                listSizes.add(productSizeItem);
            }
            if (productSizeItem.getName().equals(SIZE6) && AppLocal.PRODUCT_SIZE6_ENABLED && productSizeItem.isSize_enabled()) {
                productSizeItem.setDescription(AppLocal.PRODUCT_SIZE9_DESCRIPTION);
                listSizes.add(productSizeItem);
            }
            if (productSizeItem.getName().equals(SIZE7) && AppLocal.PRODUCT_SIZE7_ENABLED && productSizeItem.isSize_enabled()) {
                productSizeItem.setDescription(AppLocal.PRODUCT_SIZE10_DESCRIPTION);
                listSizes.add(productSizeItem);
            }
            
        }
        
    }
    
    /**
     * Stores the price from getPriceProduct with opening mode honoured; for a many-size product
     * this is the price of its first listed size.
     */
    public void setPriceOfFirstSize(ProductInfoExt product, String typeOrder) {
        double price_product = getPriceProduct(product, typeOrder,true);
        product.setPriceSell(price_product);
    }
    
    /**
     * Picks the price in this order. First, the opening price, when opening mode is on, the flag
     * is true and that price is non-zero. Next, for a many-size product with a non-empty list, the
     * first size's "Sur Place" or "A Emporter" price, or its base price. Otherwise,
     * ProductInfoExt.getPrice with the global tariff. With different_price set and typeOrder null
     * the result stays 0.0. Example: a many-size product with different prices, first size
     * price_sp 9.5 and type "Sur Place" gives 9.5.
     */
    public double getPriceProduct(ProductInfoExt product, String typeOrder,boolean check_opening_mode) {
        double price_product = 0.0;
        
        if (AppLocal.OPENING_MODE && product.getPrice_opening() != 0.0 && check_opening_mode) {
            price_product = product.getPrice_opening();
        } else if (product.isMany_size() && product.getListSizes().size() > 0 && product.getListSizes().get(0) != null) {
            if (product.isDifferent_price()) {
                if (typeOrder != null) {
                    switch (typeOrder) {
                        case "Sur Place":
                            price_product = product.getListSizes().get(0).getPrice_sp();
                            break;
                        case "A Emporter":
                            price_product = product.getListSizes().get(0).getPrice_emp();
                            break;
                        default:
                            price_product = product.getListSizes().get(0).getPrice();
                            break;
                    }
                }
            } else {
                price_product = product.getListSizes().get(0).getPrice();
            }
        } else {
            
            if (product.isDifferent_price()) {
                if (typeOrder != null) {
                    price_product = product.getPrice(typeOrder, AppLocal.TARIFF);
                }
            } else {
                price_product = product.getPrice(null, AppLocal.TARIFF);
                System.out.println("+++++++ price_product : " + price_product);
            }
        }
        
        return price_product;
        
    }
    
    /**
     * Plain delegation to the data layer: it neither fires "reload" nor synchronises.
     */
    public void updateStatusSoldOutProduct(int product_id, boolean sold_out) throws BasicException {
        dlItems.updateStatusSoldOutProduct(product_id, sold_out);
    }
    
    public void updateStatusSoldOutProductById(int product_id, boolean sold_out) throws BasicException {
        dlItems.updateStatusSoldOutProductById(product_id, sold_out);
        
    }
    
    public void changeStorableProducts() throws BasicException {
        dlItems.changeStorableProducts();
        
    }
    
    private List<ProductInfoExt> getProductDailyStock() throws BasicException {
        return dlItems.getProductDailyStock();
    }
    
    /**
     * For each product with a daily stock, counts the quantity ordered since the start time
     * through the shared ticket service, and clears the sold-out flag of every product still below
     * its stock. Nothing happens when the kitchen-composite service is absent or the list is null.
     * Example: with a daily stock of 20, 12 ordered clears sold-out, while 20 ordered leaves the
     * flag as it is.
     */
    public void checkAndChangeStorableProducts() throws BasicException {
        List<ProductInfoExt> products = getProductDailyStock();
        List<Integer> products_to_change = new ArrayList<>();
        // Start of the counting window: today at 06:05:00 local time, built with the deprecated
        // Date setters and passed as the start to getNumberProductOrderd.
        Date date_start = new Date();
        date_start.setHours(6);
        date_start.setMinutes(5);
        date_start.setSeconds(0);
        System.out.println("+++++++++++ date_start : " + date_start);
        System.out.println("++++++++++++++++ products : " + products);
        if (products != null && mTicketSharedService != null) {
            for (ProductInfoExt product : products) {
                // On a slave terminal, ref_web must hold a number, or Integer.parseInt throws
                // NumberFormatException and ends the method. The later update still uses the local
                // ID.
                int id_product = !slave ? product.getID() : Integer.parseInt(product.getRef_web());
                System.out.println("++++++++++++ id_product : " + id_product);
                double productsOrdered = mTicketSharedService.getNumberProductOrderd(id_product, date_start);
                System.out.println("+++++++++++ productsOrdered : " + productsOrdered);
                if (productsOrdered < product.getDaily_stock()) {
                    // IDs are collected first and updated after the loop, so every count is read
                    // before any status is written.
                    products_to_change.add(product.getID());
                }
                
            }
            System.out.println("+++++++++++++++ products_to_change : " + products_to_change);
            for (Integer id_product : products_to_change) {
                dlItems.updateStatusSoldOutProductById(id_product, false);
            }
            
        }
    }
    
    /**
     * Reads a price stored at the end of a bar code. The last character is dropped, the final
     * NUMBER_DIGIT_OF_PRODUCT_PRICE digits are kept, and a point goes before their last two.
     * Example with 5 price digits: "2001234012509" becomes "200123401250", then "01250", then
     * "012.50", giving 12.5. A null or empty code gives 0. A code shorter than the digit count
     * gives 0.0 at once. Fewer than two price digits, or text that is not a number, also gives
     * 0.0, through the caught exception.
     */
    public double getPriceProductByBarCode(String bar_code) {
        if (bar_code != null && !bar_code.isEmpty()) {
            try {
                int lenght_barCode = bar_code.length();
                String barCode = bar_code.substring(0, lenght_barCode - 1);
                
                int beginIndex = barCode.length() - AppLocal.NUMBER_DIGIT_OF_PRODUCT_PRICE;
                if (beginIndex < 0) {
                    return 0.0;
                }
                String price_text = barCode.substring(beginIndex);
                String price_text_tmp = price_text;
                
                // Indice des deux derniers chiffres (centimes)
                int beginIndexAfterComma = price_text.length() - 2;
                
                // Extraire les deux parties
                String firstPart = price_text.substring(0, beginIndexAfterComma);
                String secondPart = price_text_tmp.substring(beginIndexAfterComma);
                
                // Assembler les parties avec le point
                StringBuilder priceBuilder = new StringBuilder();
                priceBuilder.append(firstPart);
                priceBuilder.append(".");
                priceBuilder.append(secondPart);
                
                // Double.parseDouble accepts an empty integer part, so with exactly two price
                // digits "50" the text ".50" gives 0.5.
                double price = Double.parseDouble(priceBuilder.toString());
                return price;
            } catch (Exception ex) {
                ex.printStackTrace();
                return 0.0;
            }
            
        }
        return 0;
        
    }
    
    /**
     * Builds the Uber Eats catalogue. Each Uber Eats category gets its products without details,
     * and each product then gets prices, an integer tax rate and its supplements, one query each.
     * Any BasicException makes the whole method return null rather than a partial list.
     */
    public List<CategoryInfo> getCategories() {
        try {
            List<CategoryInfo> categories = dlItems.getUberEatCategories();
            for (CategoryInfo category : categories) {
                List<ProductInfoExt> products = dlItems.getProductsWithoutDetails(category.getID(), false, false, true, true);
                for (ProductInfoExt product : products) {
                    product.setPrices(dlItems.getProductPrices(product.getID(), true));
                    TaxInfo tax = dlItems.getTaxById(product.getTaxCategoryID());
                    if (tax != null) {
                        // The rate is multiplied by 100 and truncated: 0.2 gives 20 and 0.055
                        // gives 5. A product whose tax lookup returns null keeps its previous
                        // tax_rate.
                        product.setTax_rate((int) (tax.getRate() * 100));
                    }
                    product.setSupplements(dlItems.getSupplementsByProduct(product.getID(), true, false));
                }
                category.setProducts(products);
            }
            return categories;
        } catch (BasicException ex) {
            return null;
        }
        
    }
    
    /**
     * Returns the Uber Eats option groups as the data layer gives them, or null on BasicException.
     */
    public List<SupplementInfo> getGroupsOptions() {
        try {
            List<SupplementInfo> groupsOptions = dlItems.getUberEatSupplements();
           
            return groupsOptions;
        } catch (BasicException ex) {
            return null;
        }
        
    }
    
    /**
     * Returns the first promotion in the product's list that fits and whose quantity is reached,
     * so list order decides among several matches. A promotion with a size only fits that size,
     * and a null size_product never fits it. One with an order type only fits that type, and null
     * fields fit anything. Example: [size "mega", qty 2] then [no size, qty 1], with size "junior"
     * and quantity 3: the first is skipped for its size and the second is returned. Returns null
     * when nothing fits.
     */
    public PromotionInfo getPromotion(ProductInfoExt product, String size_product, String type_order, double quantity) {
        PromotionInfo promotionsSizes = null;
        if (product.getPromotions() != null && !product.getPromotions().isEmpty()) {
            for (PromotionInfo promotion : product.getPromotions()) {
                if (!(promotion.getSize_product() != null && (size_product == null || !promotion.getSize_product().equals(size_product))
                        || (promotion.getType_order() != null && !promotion.getType_order().equals(type_order)))) {
                    if (quantity >= promotion.getQuantity()) {
                        promotionsSizes = promotion;
                        break;
                    }
                    
                }
            }
        }
        
        return promotionsSizes;
    }
    
    public List<PromotionInfo> getPromotions() throws BasicException {
        List<PromotionInfo> promotions = dlItems.getPromotions(false);
        
        return promotions;
    }
    
    /**
     * Loads the products, filters their size lists through setSizes, then attaches each product's
     * days-on schedule with one extra query per product.
     */
    public List<ProductInfoExt> getProducts(final int category, boolean catalog, boolean all, boolean sub_child, boolean filter_by_tarif) throws BasicException {
        List<ProductInfoExt> products = dlItems.getProducts(category, catalog, all, sub_child, filter_by_tarif);
        setSizes(products);
        setTimeTable(products);
        return products;
    }
    
    /**
     * Replaces the size list of a many-size product with a new list holding only its enabled
     * sizes. Running it again gives the same list, since kept sizes pass the same checks.
     */
    public void setSizes(ProductInfoExt product) {
        if (product.isMany_size()) {
            List<ProductSizeInfo> listSizes = new ArrayList();
            loadSizeProduct(listSizes, product);
            product.setListSizes(listSizes);
            
        }
    }
    
    private void setTimeTable(List<ProductInfoExt> products) throws BasicException {
        for (ProductInfoExt product : products) {
            product.setDaysOn(dlItems.getProductDaysOn(product.getID()));
        }
    }
    
    /**
     * A null option gives an empty string. A null item list counts as zero items, which caps min
     * and max at 0.
     */
    public String getInfoGroupSupplement(SupplementProduct option) {
        if (option != null) {
            int size_items = (option.getItems() != null) ? option.getItems().size() : 0;
            return getInfoGroupSupplement(option.getHas_options(), option.getMin_options(), option.getMax_options(), option.getOption_free(), option.getName(), size_items);
        }
        return "";
    }
    
    /**
     * Same as the SupplementProduct overload, using the group's limit flag, min, max, free count
     * and number of supplements.
     */
    public String getInfoGroupSupplement(GroupSubSupplementInfo groupSubSupplementInfo) {
        if (groupSubSupplementInfo != null) {
            int size_items = (groupSubSupplementInfo.getSupplements() != null) ? groupSubSupplementInfo.getSupplements().size() : 0;
            return getInfoGroupSupplement(groupSubSupplementInfo.isHas_limit_options(), groupSubSupplementInfo.getMin_options(), groupSubSupplementInfo.getMax_options(), groupSubSupplementInfo.getOption_free(), groupSubSupplementInfo.getName_group(), size_items);
        }
        return "";
    }
    
    /**
     * Builds the label shown after an option group name. Min and max are first capped at the
     * number of items, then the free count, min and max are joined in parentheses and upper-cased;
     * name_group is not read. Example: limit on, min 1, max 5, free 2 and 3 items gives " (2
     * OFFERTS, 1 MIN, 3 MAX)". With no limit and no free options the result is empty. With the
     * limit on but min and max both 0 it is " ()".
     */
    public String getInfoGroupSupplement(boolean has_limit_option, int min_options, int max_options, int option_free, String name_group, int size_items) {
        StringBuilder info_option = new StringBuilder();
        min_options = min_options > size_items ? size_items : min_options;
        max_options = max_options > size_items ? size_items : max_options;
        if (has_limit_option || option_free > 0) {
            info_option.append(" (");
        }
        if (option_free > 0) {
            info_option.append(String.valueOf(option_free));
            info_option.append(" ");
            info_option.append((option_free > 1) ? "offerts" : "offert");
            if (has_limit_option) {
                info_option.append(", ");
            }
        }
        if (has_limit_option) {
            if (min_options > 0) {
                info_option.append(String.valueOf(min_options));
                info_option.append(" min");
                if (max_options > 0) {
                    info_option.append(", ");
                }
            }
            if (max_options > 0) {
                info_option.append(String.valueOf(max_options));
                info_option.append(" max");
            }
            
        }
        if (has_limit_option || option_free > 0) {
            info_option.append(")");
        }
        return info_option.toString().toUpperCase();
    }
    
    /**
     * Expands sub products so each copy is its own entry. A sub product with number_exemplary 3
     * becomes three clones indexed 1, 2 and 3, and one with 0 disappears. Ingredients are loaded
     * before cloning so the copies start with them; a failed load is logged and the copies are
     * made without ingredients. The list is only replaced when it had entries.
     */
    public void setSubProducts(ProductInfoExt product) {
        if (product.getSub_products() != null && !product.getSub_products().isEmpty()) {
            
            List<ProductInfoExt> subProducts = new ArrayList<>();
            for (ProductInfoExt sub_product : product.getSub_products()) {
                
                if (sub_product.getIngredients() == null || sub_product.getIngredients().isEmpty()) {
                    try {
                        
                        List<SupplementItemInfo> ingredients = dlItems.getIngredientsByProductsPop(sub_product.getID());
                        sub_product.setIngredients(ingredients);
                    } catch (BasicException ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
                for (int i = 1; i <= sub_product.getNumber_exemplary(); i++) {
                    
                    ProductInfoExt new_sub_product = (ProductInfoExt) sub_product.clone();
                    
                    new_sub_product.setIndex_sub_product(i);
                    subProducts.add(new_sub_product);
                }
                
            }
            product.setSub_products(subProducts);
            
        }
    }
    
    /**
     * Removes image files that no database record points to, directory by directory: categories,
     * products (both path and path2), option groups, supplements and ingredients. A file is kept
     * when its name with any size suffix stripped matches a record path, ignoring case, so resized
     * variants are kept or removed together with their original. A missing directory is skipped.
     * All records are loaded before any file is touched, so a BasicException while loading deletes
     * nothing.
     */
    public void deleteImages() {
        try {
            System.out.println("+++++++++++++++= delete images");
            
            List<CategoryInfo> categories = dlItems.getCategories(false);
            List<ProductInfoExt> products = dlItems.getproductsInfo();
            List<SupplementInfo> groupsOptions = dlItems.getSupplementsInfo();
            List<SupplementItemInfo> supplements = dlItems.getAllSupplementItems();
            List<SupplementItemInfo> ingredients = dlItems.getAllIngredients();
            File groupsOptionsDirectory = mFilerUtils.getFileFullPath(FilerUtils.IMAGES_GOPTIONS);
            File categoriesDirectory = mFilerUtils.getFileFullPath(FilerUtils.IMAGES_CATEGORIES);
            File productsDirectory = mFilerUtils.getFileFullPath(FilerUtils.IMAGES_PRODUCTS);
            File supplementsDirectory = mFilerUtils.getFileFullPath(FilerUtils.IMAGES_SUPPLEMENTS);
            File ingredientsDirectory = mFilerUtils.getFileFullPath(FilerUtils.IMAGES_INGREDIENTS);
            // delete images categories
            if (categoriesDirectory.exists()) {
                List<String> categoriesPaths = new ArrayList<>();
                for (CategoryInfo category : categories) {
                    categoriesPaths.add(category.getPath());
                }
                for (File file : categoriesDirectory.listFiles()) {
                    // existPathItem is called with rename on, so a kept original whose name
                    // differs from its record only in case is renamed to the record's spelling.
                    if (file != null && file.exists() && !existPathItem(categoriesPaths, file, true)) {
                        file.delete();
                        
                    }
                }
            }
            // delete images products
            if (productsDirectory.exists()) {
                List<String> productsPaths = new ArrayList<>();
                for (ProductInfoExt product : products) {
                    productsPaths.add(product.getPath());
                    if (product.getPath2() != null && !product.getPath2().isEmpty()) {
                        productsPaths.add(product.getPath2());
                    }
                    
                }
                for (File file : productsDirectory.listFiles()) {
                    if (file != null && file.exists() && !existPathItem(productsPaths, file, true)) {
                        file.delete();
                        
                    }
                }
            }
            if (groupsOptionsDirectory.exists()) {
                List<String> groupsOptionsPaths = new ArrayList<>();
                for (SupplementInfo groupOptions : groupsOptions) {
                    groupsOptionsPaths.add(groupOptions.getPath());
                }
                for (File file : groupsOptionsDirectory.listFiles()) {
                    if (file != null && file.exists() && !existPathItem(groupsOptionsPaths, file, true)) {
                        file.delete();
                        
                    }
                }
            }
            if (supplementsDirectory.exists()) {
                List<String> supplementsPaths = new ArrayList<>();
                for (SupplementItemInfo supplement : supplements) {
                    supplementsPaths.add(supplement.getPath());
                }
                for (File file : supplementsDirectory.listFiles()) {
                    if (file != null && file.exists() && !existPathItem(supplementsPaths, file, true)) {
                        file.delete();
                        
                    }
                }
            }
            
            if (ingredientsDirectory.exists()) {
                List<String> ingredientsPaths = new ArrayList<>();
                for (SupplementItemInfo ingrdient : ingredients) {
                    ingredientsPaths.add(ingrdient.getPath());
                }
                for (File file : ingredientsDirectory.listFiles()) {
                    if (file != null && file.exists() && !existPathItem(ingredientsPaths, file, true)) {
                        file.delete();
                        
                    }
                }
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        
    }
    
    /**
     * Returns true when the file's base name, after getNameImage strips a size suffix, equals a
     * non-null path, ignoring case. Renaming only happens when asked, only for an original (a
     * resized variant turns rename off) and only when the case differs. The new path is built by
     * replacing the file name inside the absolute path. Example: Pizza.png with record pizza.png
     * is kept and renamed, while Pizza_64px.png is kept unchanged.
     */
    private boolean existPathItem(List<String> paths, File file, boolean rename) {
        String fileName = getNameImage(file.getName());
        if (!fileName.equalsIgnoreCase(file.getName())) {
            rename = false;
        }
        for (String path : paths) {
            if (path != null && path.equalsIgnoreCase(fileName)) {
                if (rename) {
                    if (!path.equals(file.getName())) {
                        //rename image
                        String newName = file.getAbsolutePath().replace(file.getName(), path);
                        mFilerUtils.renameImage(file, newName);
                    }
                    
                }
                return true;
            }
        }
        return false;
    }
    
    /**
     * Loads the products that can be bought with points and marks each with use_points. It then
     * filters the size lists of the products and of their non-empty additional sales.
     */
    public List<ProductInfoExt> getProductsWithPoints(String type) throws BasicException {
        List<ProductInfoExt> products = dlItems.getProductsWithPoints(type);
        this.setSizes(products);
        for (ProductInfoExt product : products) {
            product.setUse_points(true);
            if (product.getAdditional_sales() != null && !product.getAdditional_sales().isEmpty()) {
                setSizes(product.getAdditional_sales());
            }
        }
        return products;
    }
    
    /**
     * For each product, loads sizes, additional sales, promotions, sub products and prices, and
     * sets use_points from product_loyalty. The sizes are attached as stored, without the
     * enabled-size filtering of setSizes.
     */
    public List<ProductInfoExt> getProductCatalogType(int category, String type, boolean sub_child, boolean product_loyalty) throws BasicException {
        List<ProductInfoExt> products = dlItems.getProductCatalogType(category, type, sub_child, product_loyalty);
        for (ProductInfoExt product : products) {
            product.setUse_points(product_loyalty);
            product.setListSizes(dlItems.getProductSizes(product.getID(), true));
            product.setAdditional_sales(dlItems.getAdditionalSales(product.getID(), false));
            product.setPromotions(dlItems.getPromotionsByPproduct(product.getID(), true));
            product.setSub_products(dlItems.getSubProducts(product.getID(), false));
            product.setPrices(dlItems.getProductPrices(product.getID(), true));
        }
        return products;
        
    }
    
    /**
     * Runs the image upkeep on a new single-thread executor, so the caller returns at once.
     * Ingredient images are copied before deleteImages prunes the ingredients directory. Database
     * paths lose their spaces before deleteImages compares file names with them. Resized and Uber
     * variants are made after pruning. An exception from addImageResized skips addImageProductUber
     * and is logged.
     */
    public void updateImages() {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    copyImageIngredients();
                    renameImages();
                    deleteImages();
                    addImageResized();
                    addImageProductUber();
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
            
        });
        
    }
    
    /**
     * For records whose image path contains a space, writes the path without spaces to the
     * database, then asks FilerUtils to rename the file if its name contains a space. The file is
     * looked up by the old path still held in the record object. A BasicException from any query
     * stops the method and is logged.
     */
    private void renameImages() {
        try {
            System.out.println("+++++++++++ renameImages start : " + new Date());
            List<ProductInfoExt> products = dlItems.getProductsWithSpaceInImage();
            List<CategoryInfo> categories = dlItems.getCategoriesWithSpaceInImage();
            List<SupplementInfo> groupsOptions = dlItems.getSupplementsWithSpaceInImage();
            List<SupplementItemInfo> options = dlItems.getSuppelementItemsWithSpaceInImage();
            List<SupplementItemInfo> ingredients = dlItems.getIngredientsWithSpaceInImage();
            if (categories != null && !categories.isEmpty()) {
                for (CategoryInfo category : categories) {
                    if (category != null && category.getPath() != null && !category.getPath().isEmpty()) {
                        String name_image = category.getPath().replaceAll(" ", "");
                        dlItems.updatePathItem("CATEGORIES", category.getID(), name_image);
                        File image = mFilerUtils.getFileFullPath("images/catagories/" + category.getPath());
                        if (image.exists()) {
                            if (!image.isDirectory() && image.getName().contains(" ")) {
                                mFilerUtils.renameImage(image);
                                
                            }
                        }
                        
                    }
                }
            }
            if (products != null && !products.isEmpty()) {
                for (ProductInfoExt product : products) {
                    System.out.println("++++++++++  product.getPath() : " + product.getPath());
                    if (product != null && product.getPath() != null && !product.getPath().isEmpty()) {
                        String name_image = product.getPath().replaceAll(" ", "");
                        dlItems.updatePathItem("PRODUCTS", product.getID(), name_image);
                        File image = mFilerUtils.getFileFullPath("images/products/" + product.getPath());
                        System.out.println("++++++++ image.getName() : " + image.getName());
                        if (image.exists()) {
                            if (!image.isDirectory() && image.getName().contains(" ")) {
                                mFilerUtils.renameImage(image);
                                
                            }
                        }
                        
                    }
                }
            }
            if (groupsOptions != null && !groupsOptions.isEmpty()) {
                for (SupplementInfo groupoptions : groupsOptions) {
                    if (groupoptions != null && groupoptions.getPath() != null && !groupoptions.getPath().isEmpty()) {
                        String name_image = groupoptions.getPath().replaceAll(" ", "");
                        dlItems.updatePathItem("SUPPLEMENT", groupoptions.getiD(), name_image);
                        File image = mFilerUtils.getFileFullPath("images/options/" + groupoptions.getPath());
                        if (image.exists()) {
                            if (!image.isDirectory() && image.getName().contains(" ")) {
                                mFilerUtils.renameImage(image);
                                
                            }
                        }
                        
                    }
                }
            }
            if (options != null && !options.isEmpty()) {
                for (SupplementItemInfo option : options) {
                    if (option != null && option.getPath() != null && !option.getPath().isEmpty()) {
                        String name_image = option.getPath().replaceAll(" ", "");
                        dlItems.updatePathItem("SUPPLEMENT_ITEM", option.getiD(), name_image);
                        File image = mFilerUtils.getFileFullPath("images/supplements/" + option.getPath());
                        if (image.exists()) {
                            if (!image.isDirectory() && image.getName().contains(" ")) {
                                mFilerUtils.renameImage(image);
                                
                            }
                        }
                        
                    }
                }
            }
            if (ingredients != null && !ingredients.isEmpty()) {
                for (SupplementItemInfo ingredient : ingredients) {
                    if (ingredient != null && ingredient.getPath() != null && !ingredient.getPath().isEmpty()) {
                        String name_image = ingredient.getPath().replaceAll(" ", "");
                        dlItems.updatePathItem("SUPPLEMENT_ITEM", ingredient.getiD(), name_image);
                        File image = mFilerUtils.getFileFullPath("images/ingredients/" + ingredient.getPath());
                        if (image.exists()) {
                            if (!image.isDirectory() && image.getName().contains(" ")) {
                                mFilerUtils.renameImage(image);
                                
                            }
                        }
                        
                    }
                }
            }
            System.out.println("+++++++++++ renameImages end : " + new Date());
            
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        
    }
    
    /**
     * Creates the ingredients image directory once: only when it is missing and the supplements
     * directory exists. It then copies into it every supplement image whose base name matches an
     * ingredient path, resized variants included. rename is off for existPathItem, so nothing in
     * the supplements directory is renamed. Once the directory exists, the method does nothing.
     */
    public void copyImageIngredients() {
        try {
            System.out.println("+++++++++++++++= create images ingredients");
            List<SupplementItemInfo> ingredients = dlItems.getAllIngredients();
            File supplementsDirectory = mFilerUtils.getFileFullPath(FilerUtils.IMAGES_SUPPLEMENTS);
            File ingredientsDirectory = mFilerUtils.getFileFullPath(FilerUtils.IMAGES_INGREDIENTS);
            if (supplementsDirectory.exists() && !ingredientsDirectory.exists()) {
                FileUtils.forceMkdir(ingredientsDirectory);
                List<String> ingredientsPaths = new ArrayList<>();
                for (SupplementItemInfo ingredient : ingredients) {
                    ingredientsPaths.add(ingredient.getPath());
                }
                for (File file : supplementsDirectory.listFiles()) {
                    if (file != null && file.exists() && existPathItem(ingredientsPaths, file, false)) {
                        File dest = new File(ingredientsDirectory + "/" + file.getName());
                        File src = new File(supplementsDirectory + "/" + file.getName());
                        FileUtils.copyFile(src, dest);
                    }
                }
                
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        
    }
    
    /** The tags go to the bornes with the catalogue, which they are asked to fetch again. */
    public void synchroniseTag(TagInfo mTagInfo) {
        // mTagInfo is not read; the whole item set is sent by sendItems on a new single-thread
        // executor.
        Executors.newSingleThreadExecutor().execute(() -> SynchroService.getInstance(null).sendItems());
    }

    /**
     * On a background thread: sends all items to the other terminals, then uploads the online menu
     * when online ordering allows, then starts the Uber Eats upload on its own thread. An
     * IOException skips the later steps and is logged.
     */
    public void sychroniseItems() {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    
                    mSynchroService = SynchroService.getInstance(null);
                    mSynchroService.sendItems();
                    uploadItems(true);
                    uploadItemsUberEats();
                } catch (IOException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
                
            }
            
        });
        
    }
    
    /**
     * The status setters from here on write one flag through the data layer and log a
     * BasicException instead of throwing. They do not synchronise on their own; sychroniseItem and
     * sychroniseOption do that.
     */
    public void setSoldOut(int product_id, boolean sold_out) {
        try {
            dlItems.setSoldOut(product_id, sold_out, true);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        
    }
    
    public void setHiddenOnline(int product_id, boolean hidden_online) {
        try {
            dlItems.setHiddenOnline(product_id, hidden_online);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        
    }
    
    public void setHiddenBorne(int product_id, boolean hidden_borne) {
        try {
            dlItems.setHiddenBorne(product_id, hidden_borne);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
    
    public void setHiddenUberEats(int product_id, boolean hidden_ubereats) {
        try {
            dlItems.setHiddenUberEats(product_id, hidden_ubereats);
        } catch (BasicException ex) {
          LogToFile.log("severe", ex.getMessage(), ex);
        }
        
    }
    
    public void setSoldOutTemporary(int product_id, boolean sold_out) {
        try {
            dlItems.setSoldOutTemporary(product_id, sold_out, true);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        
    }
    
    public void setHiddenOnlineTemporary(int product_id, boolean hidden_online) {
        try {
            dlItems.setHiddenOnlineTemporary(product_id, hidden_online);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        
    }
    
    public void setHiddenBorneTemporary(int product_id, boolean hidden_borne) {
        try {
            dlItems.setHiddenBorneTemporary(product_id, hidden_borne);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
    
    /**
     * Only acts with KITCHEN_COMPOSITE. On a Maitre or Standalone terminal, each kitchen screen
     * that still has products is saved as a local screen, numbered from 1 in list order, and the
     * products' screen IDs are rewritten from the old ID to the new one. Screens without products
     * get no number. The old screen items, supplements and lines are deleted afterwards. Any other
     * model only deletes the product screen links.
     */
    public void updateIDsScreens() {
        if (AppLocal.KITCHEN_COMPOSITE) {
            if (AppLocal.MODEL_CAISSE != null && (AppLocal.MODEL_CAISSE.equalsIgnoreCase("Maitre") || AppLocal.MODEL_CAISSE.equalsIgnoreCase("Standalone"))) {
                mScreenService = ScreenService.getInstance();
                mLocalScreenService = LocalScreenService.getInstance();
                List<Screen> screens = mScreenService.getScreens();
                int number_screen = 1;
                for (Screen screen : screens) {
                    if (screen != null) {
                        // A failure on one screen is logged and the loop goes on; number_screen
                        // only advances after addScreen and updateIdScreen both succeed.
                        try {
                            int number_products = dlItems.countScreenProduct(screen.getId());
                            if (number_products > 0) {
                                LocalScreen mLocalScreens = mLocalScreenService.addScreen(screen, number_screen);
                                System.out.println("+++++++++ mLocalScreens.getId() new : " + mLocalScreens.getId());
                                System.out.println("+++++++++++ screen.getId() old : " + screen.getId());
                                dlItems.updateIdScreen(mLocalScreens.getId(), screen.getId());
                                number_screen++;
                            }
                            
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                            
                        }
                        
                    }
                }
                // These deletions run even when some screens failed above.
                mScreenService.deleteOldScreenItem();
                mScreenService.deleteOldScreenSupplement();
               mScreenService.deleteOldScreenLine();                
            } else {
                try {
                    
                    dlItems.deleteProductScreen();
                } catch (BasicException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                    
                }
            }
        }
    }
    
    public void setHiddenUberEatsTemporary(int product_id, boolean hidden_ubereats) {
        try {
            dlItems.setHiddenUberEatsTemporary(product_id, hidden_ubereats);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
    
    public void setEnableProducts() {
        try {
            dlItems.setEnableProducts();
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        
    }
    
    /**
     * On a background thread: sends this product's status to the other terminals when
     * synchronise_local is set, uploads the online menu when upload_online and the online switches
     * allow, then starts the Uber Eats upload.
     */
    public void sychroniseItem(final ProductInfoExt product, final boolean synchronise_local, final boolean upload_online) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (synchronise_local) {
                        mSynchroService = SynchroService.getInstance(null);
                        mSynchroService.sendStatuProduct(product);
                    }
                    uploadItems(upload_online);
                    uploadItemsUberEats();
                } catch (IOException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
                
            }
            
        });
        
    }
    
    /**
     * Uploads the online menu only when ORDER_ONLINE_ENABLED, SUIVI_ONLINE_ORDER and upload_online
     * are all true. CarteService is created on first use, with the application view stored under
     * APP_ROOT_INSTANCE in BasicStorage, and reused afterwards.
     */
    private void uploadItems(boolean upload_online) throws IOException {
        if (AppLocal.ORDER_ONLINE_ENABLED && AppLocal.SUIVI_ONLINE_ORDER && upload_online) {
            if (mCarteService == null) {
                AppView m_App = (AppView) BasicStorage.getObject("APP_ROOT_INSTANCE");
                mCarteService = new CarteService(dlSales, dlItems, m_App);
            }
            mCarteService.uploadCarte();
            
        }
        
    }
    
    /**
     * Only acts with MODULE_UBER_EATS. It starts its own thread, so a caller already on a
     * background thread returns before the upload ends. An empty menu is sent before the full
     * menu; the result is printed and an IOException is logged.
     */
    public void uploadItemsUberEats() {
        if (AppLocal.MODULE_UBER_EATS) {
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mUberService == null) {
                            mUberService = UberService.getInstance();
                        }
                        mUberService.uploadEmptyMenu();
                        String result = mUberService.uploadMenu();
                        System.out.println("+++++++++++ result upload menu uber : " + result);
                    } catch (IOException ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                    
                }
                
            });
        }
        
    }
    
    /**
     * Listeners receive the "reload" events fired by changeStatusProduct and changeStatusOption.
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        support.addPropertyChangeListener(pcl);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        support.removePropertyChangeListener(pcl);
    }
    
    /**
     * Stores the price from getPriceByType as the selling price; unlike setPriceOfFirstSize, it
     * ignores sizes.
     */
    public void setPriceProduct(ProductInfoExt product, String typeOrder) {
        double price = getPriceByType(product, typeOrder);
        product.setPriceSell(price);
        
    }
    
    /**
     * Uses the opening price when opening mode is on and that price is non-zero. Otherwise it
     * starts from the product price with no order type. Only when the product has different prices
     * and an order type is given is the type price used instead. The four platform order types
     * listed are all read as "Platform", so any of them gives getPrice("Platform", TARIFF).
     */
    public double getPriceByType(ProductInfoExt product, String typeOrder) {
        double price = 0.0;
        if (AppLocal.OPENING_MODE && product.getPrice_opening() != 0.0) {
            price = product.getPrice_opening();
        } else {
            price = product.getPrice(null, AppLocal.TARIFF);
            if (product.isDifferent_price() && typeOrder != null) {
                typeOrder = typeOrder.equalsIgnoreCase("Uber Eats") || typeOrder.equalsIgnoreCase("Delivero") || typeOrder.equalsIgnoreCase("Just Eat") || typeOrder.equalsIgnoreCase("Smood") ? "Platform" : typeOrder;
                price = product.getPrice(typeOrder, AppLocal.TARIFF);
                
            }
        }
        
        return price;
        
    }
    
    /**
     * Price of one size on the self-order terminal. It is the opening price when that applies,
     * otherwise the size's base price. When the product has different prices, the type of
     * AppLocal.ticketBorne chooses the "Sur Place" or "A Emporter" price instead; that ticket and
     * its type must then be non-null.
     */
    public double getPriceBorne(ProductSizeInfo sizeProduct, ProductInfoExt product) {
        double price = 0.0;
        if (AppLocal.OPENING_MODE && product.getPrice_opening() != 0.0) {
            price = product.getPrice_opening();
        } else {
            price = sizeProduct.getPrice();
            if (product.isDifferent_price()) {
                switch (AppLocal.ticketBorne.getType()) {
                    case "Sur Place":
                        price = sizeProduct.getPrice_sp();
                        break;
                    case "A Emporter":
                        price = sizeProduct.getPrice_emp();
                        break;
                    default:
                        price = sizeProduct.getPrice();
                        break;
                }
            }
        }
        
        return price;
        
    }
    
    /**
     * Price of one size for an order type, without checking different_price. Each known type reads
     * its own size column, the four platform types share the platform price, and unknown types
     * fall back to the base price. typeOrder must be non-null unless the opening price applies,
     * because a switch on a null String throws NullPointerException.
     */
    public double getPriceSize(ProductSizeInfo sizeProduct, ProductInfoExt product, String typeOrder) {
        double price = 0.0;
        if (AppLocal.OPENING_MODE && product.getPrice_opening() != 0.0) {
            price = product.getPrice_opening();
        } else {
            switch (typeOrder) {
                case "Sur Place":
                    price = sizeProduct.getPrice_sp();
                    break;
                
                case "A Emporter":
                    price = sizeProduct.getPrice_emp();
                    break;
                
                case "En Livraison":
                    price = sizeProduct.getPrice_lv();
                    break;
                
                case "BAR":
                    price = sizeProduct.getPrice_bar();
                    break;
                
                case "Terasse":
                    price = sizeProduct.getPrice_terasse();
                    break;
                
                case "Happy Hour":
                    price = sizeProduct.getPrice_happy_hour();
                    break;
                
                case "Uber Eats":
                    price = sizeProduct.getPrice_platform();
                    break;
                
                case "Delivero":
                    price = sizeProduct.getPrice_platform();
                    break;
                
                case "Just Eat":
                    price = sizeProduct.getPrice_platform();
                    break;
                
                case "Drive":
                    price = sizeProduct.getPrice_drive();
                    break;
                case "Smood":
                    price = sizeProduct.getPrice_platform();
                    break;
                default:
                    price = sizeProduct.getPrice();
                    break;
            }
        }
        
        return price;
        
    }
    
    /**
     * Logs a BasicException instead of throwing, like the product setters.
     */
    public void setSoldOutOption(int option_id, boolean sold_out) {
        try {
            dlItems.setSoldOutOption(option_id, sold_out);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        
    }
    
    /**
     * Same sequence as sychroniseItem, for one option: its status goes to the other terminals when
     * asked, then the online menu and the Uber Eats upload.
     */
    public void sychroniseOption(final SupplementItemInfo option, final boolean synchronise_local, final boolean upload_online) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (synchronise_local) {
                        mSynchroService = SynchroService.getInstance(null);
                        mSynchroService.sendStatuOption(option);
                    }
                    uploadItems(upload_online);
                    uploadItemsUberEats();
                } catch (IOException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
                
            }
            
        });
        
    }
    
    /**
     * Same as changeStatusProduct, for an option: one update of the two flags, then the global
     * product_management flag and a "reload" event.
     */
    public void changeStatusOption(int option_id,boolean sold_out, boolean hidden_borne) throws BasicException {
        dlItems.updateStatusOption(option_id,sold_out,hidden_borne);
        AppLocal.product_management = true;
        support.firePropertyChange("reload", null, null);
        
    }
    
    /**
     * Creates size rows for every product the data layer reports as having sizes; a BasicException
     * on one product stops the rest.
     */
    public void addSizesProduct() throws BasicException {
        List<ProductInfoExt> products = dlItems.getProductsWithSizes();
        for (ProductInfoExt product : products) {
            addSizesProduct(product);
        }
    }
    
    /**
     * Turns the junior, senior and mega price columns of the product into size rows, all under
     * tariff 1. Each row is written only when its size is enabled both globally and on the
     * product. The existing sizes are read before the inserts, so setOrderSize applies only to
     * them and not to the rows just added. A null old list skips that step.
     */
    public void addSizesProduct(ProductInfoExt product) throws BasicException {
        ProductSizeInfo sizeJunior;
        ProductSizeInfo sizeSenior;
        ProductSizeInfo sizeMega;
        int tariff = 1;
        List<ProductSizeInfo> oldSizes = dlItems.getProductSizes(product.getID(), false);
        if (AppLocal.PRODUCT_SIZE_JUNIOR_ENABLED && product.isSize_junior_enabled()) {
            sizeJunior = new ProductSizeInfo(SIZE_JUNIOR,
                    AppLocal.PRODUCT_SIZE_JUNIOR, product.getPrice_junior(), product.getPrice_sp_junior(), product.getPrice_emp_junior(),
                    product.getPrice_lv_junior(), product.getPrice_bar_junior(), product.getPrice_terasse_junior(), product.getPrice_happy_junior(), product.getPrice_platform_junior(), product.getID(), AppLocal.PRODUCT_SIZE1_DESCRIPTION, product.getPrice_drive_junior(), product.isSize_junior_enabled(), tariff);
            dlItems.addProduct_Size(sizeJunior);
        }
        if (AppLocal.PRODUCT_SIZE_SENIOR_ENABLED && product.isSize_senior_enabled()) {
            sizeSenior = new ProductSizeInfo(SIZE_SENIOR,
                    AppLocal.PRODUCT_SIZE_SENIOR, product.getPrice_senior(), product.getPrice_sp_senior(), product.getPrice_emp_senior(),
                    product.getPrice_lv_senior(), product.getPrice_bar_senior(), product.getPrice_terasse_senior(), product.getPrice_happy_senior(), product.getPrice_platform_senior(), product.getID(), AppLocal.PRODUCT_SIZE2_DESCRIPTION, product.getPrice_drive_senior(), product.isSize_senior_enabled(), tariff);
            dlItems.addProduct_Size(sizeSenior);
        }
        if (AppLocal.PRODUCT_SIZE_MEGA_ENABLED && product.isSize_mega_enabled()) {
            sizeMega = new ProductSizeInfo(SIZE_MEGA,
                    AppLocal.PRODUCT_SIZE_MEGA, product.getPrice_mega(), product.getPrice_sp_mega(), product.getPrice_emp_mega(),
                    product.getPrice_lv_mega(), product.getPrice_bar_mega(), product.getPrice_terasse_mega(), product.getPrice_happy_mega(), product.getPrice_platform_mega(), product.getID(), AppLocal.PRODUCT_SIZE3_DESCRIPTION, product.getPrice_drive_mega(), product.isSize_mega_enabled(), tariff);
            dlItems.addProduct_Size(sizeMega);
        }
        
        if (oldSizes != null) {
            for (ProductSizeInfo productSize : oldSizes) {
                dlItems.setOrderSize(productSize);
                
            }
            
        }
        
    }
    
    /**
     * Turns the per-type price columns of products with different prices into price rows under
     * tariff 1. The "Sur Place" and "A Emporter" rows are always written, even at 0.0; the
     * delivery, bar, terrace, happy hour, platform and drive rows only when non-zero. Example: sp
     * 10, emp 9, lv 0 and bar 11 give three rows.
     */
    public void addPricesProduct() throws BasicException {
        int tariff = 1;
        List<ProductInfoExt> products = dlItems.getProductsWithDifferentPrice();
        for (ProductInfoExt product : products) {
            ProductPriceInfo price_at_spot = new ProductPriceInfo(product.getPrice_sp(), "Sur Place", product.getID(), tariff);
            dlItems.addProductPrice(price_at_spot);
            ProductPriceInfo price_take_away = new ProductPriceInfo(product.getPrice_emp(), "A Emporter", product.getID(), tariff);
            dlItems.addProductPrice(price_take_away);
            if (product.getPrice_lv() != 0.0) {
                ProductPriceInfo price_delivery = new ProductPriceInfo(product.getPrice_lv(), "En Livraison", product.getID(), tariff);
                dlItems.addProductPrice(price_delivery);
            }
            if (product.getPrice_bar() != 0.0) {
                ProductPriceInfo price_bar = new ProductPriceInfo(product.getPrice_bar(), "BAR", product.getID(), tariff);
                dlItems.addProductPrice(price_bar);
                
            }
            if (product.getPrice_terasse() != 0.0) {
                ProductPriceInfo price_terasse = new ProductPriceInfo(product.getPrice_terasse(), "Terasse", product.getID(), tariff);
                dlItems.addProductPrice(price_terasse);
            }
            if (product.getPrice_happy_hour() != 0.0) {
                ProductPriceInfo price_happyhour = new ProductPriceInfo(product.getPrice_happy_hour(), "Happy Hour", product.getID(), tariff);
                dlItems.addProductPrice(price_happyhour);
                
            }
            if (product.getPrice_platform() != 0.0) {
                ProductPriceInfo price_platform = new ProductPriceInfo(product.getPrice_platform(), "Platform", product.getID(), tariff);
                dlItems.addProductPrice(price_platform);
                
            }
            if (product.getPrice_drive() != 0.0) {
                ProductPriceInfo price_drive = new ProductPriceInfo(product.getPrice_drive(), "Drive", product.getID(), tariff);
                dlItems.addProductPrice(price_drive);
            }
        }
    }
    
    /**
     * Handles the Uber Eats image for each product whose second image is missing; a product with
     * path2 set and present in the products directory is skipped. For each other product, the
     * record is updated with the _Uber name and the original path is queued. checkAndAddImageUber
     * then creates the missing variants, with 550 and 440 passed as width and height.
     */
    public void addImageProductUber() throws BasicException, IOException {
        
        File productsDirectory = mFilerUtils.getFileFullPath(FilerUtils.IMAGES_PRODUCTS);
        List<ProductInfoExt> products = dlItems.getproductsInfo();
        List<String> productsPaths = new ArrayList<>();
        for (ProductInfoExt product : products) {
            boolean check = false;
            if (product.getPath2() != null && !product.getPath2().isEmpty()) {
                check = new File(productsDirectory, product.getPath2()).exists();
            }
            if (!check) {
                productsPaths.add(product.getPath());
                dlItems.updateImageUber(product, getNamePathUber(product.getPath()));
                
            }
        }
        File[] productsFile = productsDirectory.listFiles(); // get products in directory
        checkAndAddImageUber(productsPaths, productsFile, FilerUtils.IMAGES_PRODUCTS, 550, 440);
    }
    
    /**
     * Strips the first size suffix found just before the extension. For pizza_64px.png, the cut
     * removes the suffix, the dot and the extension, and the extension is added back, giving
     * pizza.png. A name without a suffix comes back unchanged.
     */
    public String getNameImage(String fileName) {
        String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
        for (String size : listsizes) {
            if (fileName.endsWith(size + "." + ext)) {
                fileName = fileName.substring(0, fileName.length() - (size + ext).length() - 1);
                fileName = fileName + "." + ext;
                break;
            }
        }
        return fileName;
    }
    
    /**
     * Creates the missing resized variants in each image directory. Logos are listed from the
     * files on disk through getListPaths and handled by checkAndAddImageLogo. The borne home,
     * display and pub photos, categories, products, option groups, supplements and ingredients are
     * listed from database paths. Each directory is listed once before its pass, so files created
     * during the pass are not in that listing.
     */
    public void addImageResized() throws BasicException, IOException {
        System.out.println("+++++++++++++++= Ajouter les Images addImageResized()");
        File groupsOptionsDirectory = mFilerUtils.getFileFullPath(FilerUtils.IMAGES_GOPTIONS);
        File categoriesDirectory = mFilerUtils.getFileFullPath(FilerUtils.IMAGES_CATEGORIES);
        File productsDirectory = mFilerUtils.getFileFullPath(FilerUtils.IMAGES_PRODUCTS);
        File supplementsDirectory = mFilerUtils.getFileFullPath(FilerUtils.IMAGES_SUPPLEMENTS);
        File ingredientsDirectory = mFilerUtils.getFileFullPath(FilerUtils.IMAGES_INGREDIENTS);
        File logoDirectory = mFilerUtils.getFileFullPath(FilerUtils.IMAGES_LOGOS);
        File imageBorneDirectory = mFilerUtils.getFileFullPath(FilerUtils.IMAGES_BORNE);
        File photosDisplayDirectory = mFilerUtils.getFileFullPath(FilerUtils.IMAGES_DISPLAY);
        File ImagePubDirectory = mFilerUtils.getFileFullPath(FilerUtils.IMAGES_PUB);
        
        List<PhotoDispaly> photohomeBorne = dlItems.getHomeBornePhoto();
        List<PhotoDispaly> photosDisplay = dlItems.getAllPhoto();
        List< PhotoDispaly> photosPub = dlSales.getPubPhoto();
        List<CategoryInfo> categories = dlItems.getCategories(false);
        List<ProductInfoExt> products = dlItems.getproductsInfo();
        List<SupplementInfo> groupsOptions = dlItems.getSupplementsInfo();
        List<SupplementItemInfo> supplements = dlItems.getAllSupplementItems();
        List<SupplementItemInfo> ingredients = dlItems.getAllIngredients();
        
        // The logo directory is the only one checked for existence before it is listed.
        if (logoDirectory.exists()) { // check if exist logo file in directory
            File[] logosFile = logoDirectory.listFiles(); //get logo in directory
            List<String> logosPaths = getListPaths(logosFile);
            // add image resized
            checkAndAddImageLogo(logosPaths, logosFile, FilerUtils.IMAGES_LOGOS);
        }
        
        List<String> photohomeBornePaths = new ArrayList<>();
        for (PhotoDispaly photo : photohomeBorne) {
            photohomeBornePaths.add(photo.getPath());
        }
        File[] photohomeBorneFile = imageBorneDirectory.listFiles(); // get home photo in directory
        // add image resized
        checkAndAddImage(photohomeBornePaths, photohomeBorneFile, FilerUtils.IMAGES_BORNE);
        
        List<String> photosDisplayPaths = new ArrayList<>();
        for (PhotoDispaly photo : photosDisplay) {
            photosDisplayPaths.add(photo.getPath());
        }
        File[] photosDisplayFile = photosDisplayDirectory.listFiles(); // get photo display in directory
        // add image resized
        checkAndAddImage(photosDisplayPaths, photosDisplayFile, FilerUtils.IMAGES_DISPLAY);
        
        List<String> photosPubPaths = new ArrayList<>();
        for (PhotoDispaly photo : photosPub) {
            photosPubPaths.add(photo.getPath());
        }
        File[] photosPubFile = ImagePubDirectory.listFiles(); // get pub photos in directory
        // add image resized
        checkAndAddImage(photosPubPaths, photosPubFile, FilerUtils.IMAGES_PUB);
        
        List<String> categoriesPaths = new ArrayList<>();
        for (CategoryInfo category : categories) {
            categoriesPaths.add(category.getPath());
        }
        File[] categoriesFile = categoriesDirectory.listFiles(); // get categories in directory
        // add image resized
        checkAndAddImage(categoriesPaths, categoriesFile, FilerUtils.IMAGES_CATEGORIES);
        
        List<String> productsPaths = new ArrayList<>();
        for (ProductInfoExt product : products) {
            productsPaths.add(product.getPath());
        }
        File[] productsFile = productsDirectory.listFiles(); // get products in directory
        // add image resized
        checkAndAddImage(productsPaths, productsFile, FilerUtils.IMAGES_PRODUCTS);
        
        List<String> groupsOptionsPaths = new ArrayList<>();
        for (SupplementInfo option : groupsOptions) {
            groupsOptionsPaths.add(option.getPath());
        }
        File[] groupsOptionsFile = groupsOptionsDirectory.listFiles(); // get groups option in directory
        // add image resized
        checkAndAddImage(groupsOptionsPaths, groupsOptionsFile, FilerUtils.IMAGES_GOPTIONS);
        
        List<String> supplementsPaths = new ArrayList<>();
        for (SupplementItemInfo suppliment : supplements) {
            supplementsPaths.add(suppliment.getPath());
        }
        File[] supplementsFile = supplementsDirectory.listFiles(); // get supplements in directory
        // add image resized
        checkAndAddImage(supplementsPaths, supplementsFile, FilerUtils.IMAGES_SUPPLEMENTS);
        
        List<String> ingredientsPaths = new ArrayList<>();
        for (SupplementItemInfo ingredient : ingredients) {
            ingredientsPaths.add(ingredient.getPath());
        }
        File[] ingredientsFile = ingredientsDirectory.listFiles(); // get ingredients in directory
        // add image resized
        checkAndAddImage(ingredientsPaths, ingredientsFile, FilerUtils.IMAGES_INGREDIENTS);
        
    }
    
    /**
     * For each database path whose file exists in the directory, checks the five suffixes against
     * the listing, ignoring case, and resizes the original for each missing one. The size text is
     * the suffix without its leading underscore and trailing "px": _128px gives 128. Paths without
     * a file are skipped.
     */
    public void checkAndAddImage(List<String> listPaths, File[] listFile, String directory) throws IOException {
        for (String path : listPaths) {
            File file = mFilerUtils.getFileFullPath(directory + File.separator + path);
            if (file.exists()) {
                String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                String name = FilenameUtils.removeExtension(file.getName());
                for (String size : listsizes) {
                    String namePathresized = name + size + "." + ext;
                    int found = 0;
                    for (File filelist : listFile) {
                        if (filelist.getName().equalsIgnoreCase(namePathresized)) {
                            found = 1;
                            break;
                        }
                    }
                    if (found == 0) {
                        String taille = size.substring(1, size.length() - 2);
                        imageutils.resizeImage(file, taille); // add image resized
                    }
                }
            }
        }
    }
    
    /**
     * For each path whose _Uber file is absent but whose original exists, resizes the original to
     * the given width and height, unless the listing already holds the _Uber name, ignoring case.
     * Example: burger.jpg with no burger_Uber.jpg on disk is passed to resizeImageUber.
     */
    public void checkAndAddImageUber(List<String> listPaths, File[] listFile, String directory, int m_width, int m_height) throws IOException {
        for (String path : listPaths) {
            File fileuber = mFilerUtils.getFileFullPath(directory + File.separator + getNamePathUber(path));
            if (!fileuber.exists()) {
                File file = mFilerUtils.getFileFullPath(directory + File.separator + path);
                if (file.exists()) {
                    String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                    String name = FilenameUtils.removeExtension(file.getName());
                    String namePathresized = name + "_Uber." + ext;

                    int found = 0;
                    for (File filelist : listFile) {
                        if (filelist.getName().equalsIgnoreCase(namePathresized)) {
                            found = 1;
                            break;
                        }
                    }
                    if (found == 0) {
                        mImageUtils.resizeImageUber(file, m_width, m_height);
                    }
                }
            }
        }
    }
    
    /**
     * Inserts _Uber before the last extension: burger.jpg gives burger_Uber.jpg and a.b.png gives
     * a.b_Uber.png. Null gives null. A name without a dot gives the name, _Uber, a dot and the
     * name again.
     */
    private String getNamePathUber(String path) {
        String resizedPath = null;
        if (path != null) {
            String name = path.replaceFirst("[.][^.]+$", "");
            String ext = path.substring(path.lastIndexOf(".") + 1);
            resizedPath = name + "_Uber." + ext;
        }
        return resizedPath;
    }
    
    /**
     * Lists the original file names in a directory. Files whose base name ends in _256px are left
     * out, as are mp4 files; other names are rebuilt from base name and extension. Example:
     * logo.png, logo_256px.png and intro.mp4 give [logo.png]. The array must be non-null.
     */
    public List<String> getListPaths(File[] listFile) throws IOException {
        List<String> Originepaths = new ArrayList<>();
        for (File filelist : listFile) {
            if (filelist.exists()) {
                String ext = filelist.getName().substring(filelist.getName().lastIndexOf(".") + 1);
                String name = FilenameUtils.removeExtension(filelist.getName());
                if (!name.endsWith(SIZE_256px) && !ext.equals("mp4")) {
                    Originepaths.add(name + "." + ext);
                }
                
            }
            
        }
        return Originepaths;
    }
    
    /**
     * Scans like checkAndAddImage: for each listed logo whose file exists, every suffix missing
     * from the listing leads to one resize call on the original.
     */
    public void checkAndAddImageLogo(List<String> listPaths, File[] listFile, String directory) throws IOException {
        
        for (String path : listPaths) {
            File file = mFilerUtils.getFileFullPath(directory + File.separator + path);
            if (file.exists()) {
                String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                String name = FilenameUtils.removeExtension(file.getName());
                
                for (String size : listsizes) {
                    String namePathresized = name + size + "." + ext;
                    int found = 0;
                    for (File filelist : listFile) {
                        if (filelist.getName().equalsIgnoreCase(namePathresized)) {
                            found = 1;
                            break;
                        }
                    }
                    if (found == 0) {
                        String taille = size.substring(1, size.length() - 2);
                        imageutils.resizeImage(file, "256"); // logos are always resized to 256px
                    }
                }
            }
            
        }
    }
    
    /**
     * Runs synchronize through SynchroService on a background thread; any exception is logged.
     */
    public void sychroniseItemsSlave() {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mSynchroService = SynchroService.getInstance(null);
                    mSynchroService.synchronize(true, false, false);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
                
            }
            
        });
        
    }
    
    
    /**
     * Same order of choice as getPriceProduct, but with more order types read from the first size:
     * drive, bar, Delivero, happy hour, terrace and Uber Eats each have their own column here.
     * Products without usable sizes go through getPriceByType. With different prices and a null
     * typeOrder, the sized branch returns 0.0.
     */
    public double getPriceProductByType(ProductInfoExt product, String typeOrder,boolean check_opening_mode) {
        double price_product = 0.0;
        
        if (AppLocal.OPENING_MODE && product.getPrice_opening() != 0.0 && check_opening_mode) {
            System.out.println("+++++++++++++++++++++++ AppLocal.OPENING_MODE"+AppLocal.OPENING_MODE);
            price_product = product.getPrice_opening();
            System.out.println("+++++++++++++++++++++++ price_product+getPrice_opening"+price_product);

        } else if (product.isMany_size() && product.getListSizes().size() > 0 && product.getListSizes().get(0) != null) {
            if (product.isDifferent_price()) {
                if (typeOrder != null) {
                    switch (typeOrder) {
                        case "Sur Place":
                            price_product = product.getListSizes().get(0).getPrice_sp();
                            System.out.println("+++++++++++++++++++++++ price_product + SP"+price_product);
                            break;
                        case "A Emporter":
                            price_product = product.getListSizes().get(0).getPrice_emp();
                            break;
                        case "Drive":
                            price_product = product.getListSizes().get(0).getPrice_drive();
                            break;
                        
                        case "BAR":
                            price_product = product.getListSizes().get(0).getPrice_bar();
                            break;
                        case "Delivero":
                            price_product = product.getListSizes().get(0).getPrice_delivero();
                            break;
                        case "Happy Hour":
                            price_product = product.getListSizes().get(0).getPrice_happy_hour();
                            break;
                        case "Terasse":
                            price_product = product.getListSizes().get(0).getPrice_terasse();
                            break;
                        case "Uber Eats":
                            price_product = product.getListSizes().get(0).getPrice_uber();
                            break;
                        default:
                            price_product = product.getListSizes().get(0).getPrice();
                            break;
                    }
                }
            } else {
                price_product = product.getListSizes().get(0).getPrice();
            }
        } else {
            price_product = getPriceByType(product, typeOrder);
        }
        return price_product;
        
    }
    
    
    /**
     * Loads the additional products for an order type with their sizes and prices, one query each,
     * then filters the size lists through setSizes.
     */
    public List<ProductInfoExt> getAdditionnalProducts(String typeOrder) throws BasicException {
        List<ProductInfoExt> products = dlItems.getAdditionnalProducts(typeOrder);
        for (ProductInfoExt product : products) {
            product.setListSizes(dlItems.getProductSizes(product.getID(), true));
            product.setPrices(dlItems.getProductPrices(product.getID(), true));
        }
        setSizes(products);
        return products;
    }
    
    public List<ProductPriceInfo> getProductPrices(final int idProduct, boolean filter_by_tariff) throws BasicException {
        return dlItems.getProductPrices(idProduct, true);
    }
    
    public List<ProductSizeInfo> getProductSizes(final int idProduct, boolean filter_by_tariff) throws BasicException {
        return dlItems.getProductSizes(idProduct, true);
    }
    
}
