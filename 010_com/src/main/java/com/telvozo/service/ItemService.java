/*
 * Product catalogue service for the till: it loads products through the shared DataLogicItems DAO
 * and then reshapes them in memory by building each multi-size product's size list, picking prices
 * by order type, matching promotions, expanding sub-products and formatting option-group labels.
 * The catalogue loaders fetch rows first and then run setSizes, which reads the product's stored
 * size rows, so those rows must be attached before it runs. A single lazily created instance holds
 * the DAO, the app root, the optional kitchen ticket service and the file helper. It also resets
 * daily-stock sold-out flags from kitchen order counts and deletes image files that no stored item
 * references.
 */
package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.PromotionInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.kitchen.services.TicketSharedService;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Lazily created singleton. Every field is filled once, in the constructor, from AppLocal statics
 * and BasicStorage, so those must be set before the first getInstance call.
 */
public class ItemService {

    private DataLogicItems dlItems;
    private static ItemService m_instance;
    private AppView m_App;
    private TicketSharedService mTicketSharedService;
    /**
     * True when AppLocal.modelCaisse is "Esclave". It decides which product id is used to count
     * kitchen orders in checkAndChangeStorableProducts.
     */
    private boolean slave;
    /**
     * Names given to the three fixed sizes that loadSizeProduct builds from the product's own
     * price columns.
     */
    private String SIZE_JUNIOR = "junior";
    private String SIZE_SENIOR = "senior";
    private String SIZE_MEGA = "mega";
    /**
     * Names matched against the product's stored size rows in loadSizeProduct. Rows with any other
     * name are dropped from the rebuilt list.
     */
    private String SIZE1 = "size1";
    private String SIZE2 = "size2";
    private String SIZE3 = "size3";
    private String SIZE4 = "size4";
    private String SIZE5 = "size5";
    private String SIZE6 = "size6";
    private String SIZE7 = "size7";
    private FilerUtils mFilerUtils;

    public static ItemService getInstance() {
        if (m_instance == null) {
            m_instance = new ItemService();
        }
        return m_instance;
    }

    private ItemService() {
        dlItems = AppLocal.dlItems;
        this.m_App = (AppView) BasicStorage.getObject("APP_ROOT_INSTANCE");
        // A null modelCaisse means the till is not a slave.
        this.slave = AppLocal.modelCaisse != null && AppLocal.modelCaisse.equals("Esclave");
        // The kitchen service is only created when KITCHEN_COMPOSITE is on. While it stays null,
        // checkAndChangeStorableProducts does nothing.
        if(AppLocal.KITCHEN_COMPOSITE){
         this.mTicketSharedService = TicketSharedService.getInstance();
        }
        this.mFilerUtils = FilerUtils.getInstance();
    }

    public void changeStatusProduct(int product_id, boolean sold_out, boolean hidden_borne) throws BasicException {
        dlItems.updateStatusProduct(product_id, sold_out, hidden_borne);
    }

    /**
     * Rebuilds the size lists of the returned products and of any additional-sale products
     * attached to them. It does not load size rows itself, so it works on whatever the DAO query
     * attached.
     */
    public List<ProductInfoExt> getProductCatalogBorne(int category, String type) throws BasicException {
        List<ProductInfoExt> products = dlItems.getProductCatalogBorne(category, type);
        setSizes(products);
        for (ProductInfoExt product : products) {
            if (product.getAdditional_sales() != null && !product.getAdditional_sales().isEmpty()) {
                setSizes(product.getAdditional_sales());
            }
        }
        return products;
    }

    public List<ProductInfoExt> getMomentProducts() throws BasicException {
        // Per product, size rows, additional sales and sub-products are loaded before setSizes
        // runs, because loadSizeProduct reads the stored size rows. Additional sales are loaded
        // with sizes and sub-products but no further additional sales.
        List<ProductInfoExt> products = dlItems.getMomentProducts();
        for (ProductInfoExt product : products) {
            product.setListSizes(dlItems.getProductSizes(product.getID()));
            product.setAdditional_sales(dlItems.getAdditionalSales(product.getID(), true));
            product.setSub_products(dlItems.getSubProducts(product.getID()));
            for (ProductInfoExt product_additional : product.getAdditional_sales()) {
                product_additional.setListSizes(dlItems.getProductSizes(product_additional.getID()));
                product_additional.setSub_products(dlItems.getSubProducts(product_additional.getID()));
            }
            if (product.getAdditional_sales() != null && !product.getAdditional_sales().isEmpty()) {
                setSizes(product.getAdditional_sales());
            }
        }
        setSizes(products);
        return products;
    }

    public List<ProductInfoExt> getAdditionnalProductsByType(String type_order) throws BasicException {
        List<ProductInfoExt> products = dlItems.getAdditionnalProductsByType(type_order);
        for (ProductInfoExt product : products) {
            product.setListSizes(dlItems.getProductSizes(product.getID()));
            product.setSub_products(dlItems.getSubProducts(product.getID()));
        }
        setSizes(products);
        return products;
    }

    private void setSizes(List<ProductInfoExt> products) {
        for (ProductInfoExt product : products) {
            setSizes(product);
        }
    }

    /**
     * Appends to listSizes, in order, junior, senior and mega, then the matching stored rows in
     * stored order. A fixed size is added only when both the global AppLocal flag and the product
     * flag are on. Its prices are copied from the product's per-size price getters.
     */
    public void loadSizeProduct(List<ProductSizeInfo> listSizes, ProductInfoExt product) {

        if (AppLocal.PRODUCT_SIZE_JUNIOR_ENABLED && product.isSize_junior_enabled()) {
            listSizes.add(new ProductSizeInfo(SIZE_JUNIOR, AppLocal.PRODUCT_SIZE_JUNIOR, product.getPrice_junior(), product.getPrice_sp_junior(),
                    product.getPrice_emp_junior(), product.getPrice_lv_junior(), product.getPrice_bar_junior(), product.getPrice_terasse_junior(), product.getPrice_happy_junior(),
                    product.getPrice_platform_junior(), product.getID(), AppLocal.PRODUCT_SIZE1_DESCRIPTION, product.getPrice_drive_junior()));
        }
        if (AppLocal.PRODUCT_SIZE_SENIOR_ENABLED && product.isSize_senior_enabled()) {
            listSizes.add(new ProductSizeInfo(SIZE_SENIOR, AppLocal.PRODUCT_SIZE_SENIOR, product.getPrice_senior(), product.getPrice_sp_senior(),
                    product.getPrice_emp_senior(), product.getPrice_lv_senior(), product.getPrice_bar_senior(),
                    product.getPrice_terasse_senior(), product.getPrice_happy_senior(), product.getPrice_platform_senior(),
                    product.getID(), AppLocal.PRODUCT_SIZE2_DESCRIPTION, product.getPrice_drive_senior()));
        }
        if (AppLocal.PRODUCT_SIZE_MEGA_ENABLED && product.isSize_mega_enabled()) {
            listSizes.add(new ProductSizeInfo(SIZE_MEGA, AppLocal.PRODUCT_SIZE_MEGA, product.getPrice_mega(), product.getPrice_sp_mega(),
                    product.getPrice_emp_mega(), product.getPrice_lv_mega(), product.getPrice_bar_mega(),
                    product.getPrice_terasse_mega(), product.getPrice_happy_mega(), product.getPrice_platform_mega(),
                    product.getID(), AppLocal.PRODUCT_SIZE3_DESCRIPTION, product.getPrice_drive_mega()));
        }

        // Stored rows are reused, not copied: their description is overwritten. size1 and size4
        // follow PRODUCT_SIZE1_ENABLED, size2 and size5 follow PRODUCT_SIZE2_ENABLED, and size3,
        // size6 and size7 follow PRODUCT_SIZE3_ENABLED. Each row must also have its own size flag
        // on.
        for (ProductSizeInfo productSizeItem : product.getListSizes()) {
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

            if (productSizeItem.getName().equals(SIZE4) && AppLocal.PRODUCT_SIZE1_ENABLED && productSizeItem.isSize_enabled()) {
                productSizeItem.setDescription(AppLocal.PRODUCT_SIZE7_DESCRIPTION);
                listSizes.add(productSizeItem);
            }
            if (productSizeItem.getName().equals(SIZE5) && AppLocal.PRODUCT_SIZE2_ENABLED && productSizeItem.isSize_enabled()) {
                productSizeItem.setDescription(AppLocal.PRODUCT_SIZE8_DESCRIPTION);
                listSizes.add(productSizeItem);
            }
            if (productSizeItem.getName().equals(SIZE6) && AppLocal.PRODUCT_SIZE3_ENABLED && productSizeItem.isSize_enabled()) {
                productSizeItem.setDescription(AppLocal.PRODUCT_SIZE9_DESCRIPTION);
                listSizes.add(productSizeItem);
            }
            if (productSizeItem.getName().equals(SIZE7) && AppLocal.PRODUCT_SIZE3_ENABLED && productSizeItem.isSize_enabled()) {
                productSizeItem.setDescription(AppLocal.PRODUCT_SIZE10_DESCRIPTION);
                listSizes.add(productSizeItem);
            }
        }

    }

    /**
     * Writes the price chosen by getPriceProduct into priceSell. For a single-size product with a
     * single price, this writes priceSell back unchanged.
     */
    public void setPriceOfFirstSize(ProductInfoExt product, String typeOrder) {
        double price_product = getPriceProduct(product, typeOrder);
        product.setPriceSell(price_product);
    }

    /**
     * Multi-size products with at least one size are priced from the first size in the list. With
     * different prices, "Sur Place" gives price_sp, "A Emporter" gives price_emp and any other
     * type gives the base price. Example: first size price_emp 8.5 with "A Emporter" returns 8.5.
     * Otherwise the product's own columns are used, and an unknown type falls back to price_sp.
     * When different prices are on and typeOrder is null, the result stays 0.
     */
    public double getPriceProduct(ProductInfoExt product, String typeOrder) {
        double price_product = 0;
        if (product.isMany_size() && product.getListSizes().size() > 0
                && product.getListSizes().get(0) != null) {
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
                    switch (typeOrder) {
                        case "Sur Place":
                            price_product = product.getPrice_sp();
                            break;
                        case "A Emporter":
                            price_product = product.getPrice_emp();
                            break;
                        default:
                            price_product = product.getPrice_sp();
                            break;
                    }
                }
            } else {
                price_product = product.getPriceSell();
            }
        }
        return price_product;
    }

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
     * Clears the sold-out flag on each daily-stock product ordered fewer times than its daily
     * stock since today's cutoff. Products at or above their stock keep their current flag.
     */
    public void checkAndChangeStorableProducts() throws BasicException {
     
        List<ProductInfoExt> products = getProductDailyStock();
        List<Integer> products_to_change = new ArrayList<>();
        // Cutoff is today at 06:05:00 local time, set through the deprecated Date setters. Before
        // 06:05 it therefore lies later in the same day.
        Date date_start = new Date();
        date_start.setHours(6);
        date_start.setMinutes(5);
        date_start.setSeconds(0);
        System.out.println("+++++++++++ date_start : " +date_start);
        System.out.println("++++++++++++++++ products : " +products);
        if (products != null && mTicketSharedService != null) {
             
            for (ProductInfoExt product : products) {
                int id_product;
                // On a slave till, orders are counted under the product's web reference, parsed as
                // an int. A non-numeric ref_web throws NumberFormatException out of this method.
                // The sold-out update below still uses the local ID.
                id_product = slave ? Integer.parseInt(product.getRef_web()) : product.getID();
                System.out.println("++++++++++++ id_product : " +id_product);
                double productsOrdered = mTicketSharedService.getNumberProductOrderd(id_product, date_start);
                System.out.println("+++++++++++ productsOrdered : " +productsOrdered);
                if (productsOrdered < product.getDaily_stock()) {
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
     * Reads a price from the end of a bar code. Empty or null input, a code too short for
     * NUMBER_DIGIT_OF_PRODUCT_PRICE, or any parse failure returns 0.
     */
    public double getPriceProductByBarCode(String bar_code) {
        if (bar_code == null || bar_code.isEmpty()) {
            return 0;
        }
        try {
            int lenght_barCode = bar_code.length();
            // The final character is dropped before the price digits are taken.
            bar_code = bar_code.substring(0, lenght_barCode - 1);

            int beginIndex = bar_code.length() - AppLocal.NUMBER_DIGIT_OF_PRODUCT_PRICE;

            if (beginIndex < 0) //incorrect bar code 
            {
                return 0;
            }
            // Example with NUMBER_DIGIT_OF_PRODUCT_PRICE set to 5: "2001234012509" becomes
            // "200123401250". Its last five digits "01250" become "012.50", which parses to 12.5.
            String price_text = bar_code.substring(beginIndex);
            String price_text_tmp = price_text;
            //extract decimal part
            beginIndex = price_text.length() - 2;
            // If the setting is below 2, the index here is negative and substring throws. The
            // catch below then returns 0.
            String firstPart = price_text.substring(0, beginIndex);
            String secondPart = price_text_tmp.substring(beginIndex);
            StringBuilder priceBuilder = new StringBuilder();
            priceBuilder.append(firstPart);
            priceBuilder.append(".");
            priceBuilder.append(secondPart);
            double price = Double.parseDouble(priceBuilder.toString());

            return price;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }

    }

    /**
     * Returns the UberEat categories, each filled with its products, tax rates and supplements.
     * Any DAO failure returns null, not an empty list, so callers must tell the two apart.
     */
    public List<CategoryInfo> getCategories() {
        try {
            List<CategoryInfo> categories = dlItems.getUberEatCategories();
            for (CategoryInfo category : categories) {

                List<ProductInfoExt> products = dlItems.getProductsWithoutDetails(category.getID(), false, false, false, true);

                for (ProductInfoExt product : products) {
                    TaxInfo tax = dlItems.getTaxById(product.getTaxCategoryID());
                    if (tax != null) {
                        // The rate is stored as a whole percentage and truncated by the int cast.
                        // A rate of 0.1 becomes 10, and 0.055 becomes 5.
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
     * Returns null on a DAO failure, as getCategories does.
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
     * Returns the first promotion, in list order, whose filters all pass. A null size or order
     * type on the promotion matches anything. A set size needs a non-null, equal size_product, and
     * the quantity must reach the promotion's quantity. Example: a promotion for "senior" with
     * quantity 2 is skipped for ("senior", 1) and returned for ("senior", 2).
     */
    public PromotionInfo getPromotion(ProductInfoExt product, String size_product, String type_order, double quantity) {

        if (product.getPromotions() == null || product.getPromotions().isEmpty()) {
            return null;
        }

        List<PromotionInfo> promotions = product.getPromotions();
        for (PromotionInfo promotion : promotions) {
            if ((promotion.getSize_product() != null
                    && (size_product == null || !promotion.getSize_product().equals(size_product)))
                    || (promotion.getType_order() != null && !promotion.getType_order().equals(type_order))
                    || !(quantity >= promotion.getQuantity())) {
                continue;
            }

            return promotion;
        }
        return null;
    }

    public List<PromotionInfo> getPromotions() throws BasicException {
        List<PromotionInfo> promotions = dlItems.getPromotions(false);
        return promotions;
    }

    // get products
    public List<ProductInfoExt> getProducts(int category, boolean catalog, boolean all, boolean sub_child) throws BasicException {

        List<ProductInfoExt> products = dlItems.getProducts(category, catalog, all, sub_child);

        setSizes(products);
        setTimeTable(products);
        return products;
    }

    /**
     * Only multi-size products are touched. Their size list is replaced by a new list built from
     * the old one. Running it again keeps the rows that already passed, because their names are
     * kept.
     */
    public void setSizes(ProductInfoExt product) {
        if (product.isMany_size()) {
            List<ProductSizeInfo> listSizes = new ArrayList<>();
            this.loadSizeProduct(listSizes, product);
            product.setListSizes(listSizes);
        }
    }

    /**
     * Attaches each product's days-on schedule with one DAO query per product.
     */
    private void setTimeTable(List<ProductInfoExt> products) throws BasicException {
        for (ProductInfoExt product : products) {

            product.setDaysOn(dlItems.getProductDaysOn(product.getID()));
        }
    }

    //get info of group options
    public String getInfoGroupSupplement(SupplementProduct option) {
       
        return getInfoGroupSupplement(option.getHas_options(), option.getMin_options(),
                option.getMax_options(), option.getOption_free(), option.getName());
    }

    public String getInfoGroupSupplement(GroupSubSupplementInfo groupSubSupplementInfo) {
        return getInfoGroupSupplement(groupSubSupplementInfo.isHas_limit_options(), groupSubSupplementInfo.getMin_options(),
                groupSubSupplementInfo.getMax_options(), groupSubSupplementInfo.getOption_free(), groupSubSupplementInfo.getName_group());
    }

    /**
     * Builds a suffix with a leading space, uppercased at the end. With limit true, min 1, max 3
     * and 2 free, it gives " (2 OFFERTS, 1 MIN, 3 MAX)". With no limit and no free options it
     * gives "". A limit with both bounds at 0 gives " ()".
     */
    public String getInfoGroupSupplement(boolean has_limit_option,
            int min_options, int max_options, int option_free, String name_group) {

        StringBuilder info_option = new StringBuilder();
        if (has_limit_option || option_free > 0) {
            info_option.append(" (");
        }

        if (option_free > 0) {
            info_option.append(String.valueOf(option_free));
            info_option.append(" ");
            info_option.append(option_free > 1 ? "offerts" : "offert");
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
     * Missing ingredients are loaded first; a failure is logged and the sub-product is kept
     * without them. Each sub-product then becomes number_exemplary clones, indexed from 1. A count
     * of 0 drops it, and 2 gives indices 1 and 2. The clones keep their count, so a second call on
     * the expanded list expands it again.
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
     * All four item lists are loaded before any file is touched, so a DAO failure deletes nothing.
     * In each existing image directory, every file whose name matches no stored path is deleted.
     */
    public void deleteImages() {

        try {
            System.out.println("+++++++++++++++= delete images");
            List<CategoryInfo> categories = dlItems.getCategories(false);
            List<ProductInfoExt> products = dlItems.getproductsInfo();
            List<SupplementInfo> groupsOptions = dlItems.getSupplementsInfo();
            List<SupplementItemInfo> supplements = dlItems.getAllSupplementItems();

            File groupsOptionsDirectory = mFilerUtils.getFileFullPath("images/options");
            File categoriesDirectory = mFilerUtils.getFileFullPath("images/catagories");
            File productsDirectory = mFilerUtils.getFileFullPath("images/products");
            File supplementsDirectory = mFilerUtils.getFileFullPath("images/supplements");

            if (categoriesDirectory.exists()) {
                List<String> categoriesPaths = new ArrayList<>();
                for (CategoryInfo category : categories) {
                    categoriesPaths.add(category.getPath());
                }

                for (File file : categoriesDirectory.listFiles()) {
                    if (file != null && file.exists() && !existPathItem(categoriesPaths, file.getName())) {
                        file.delete();
                    }

                }
            }

            if (productsDirectory.exists()) {
                List<String> productsPaths = new ArrayList<>();
                for (ProductInfoExt product : products) {
                    productsPaths.add(product.getPath());
                    // A product can keep a second image, which is protected from deletion only
                    // when path_2 is set.
                    if(product.getPath_2() != null && !product.getPath_2().isEmpty()){
                        productsPaths.add(product.getPath_2()); 
                    }
                    
                }

                for (File file : productsDirectory.listFiles()) {
                    if (file != null && file.exists() && !existPathItem(productsPaths, file.getName())) {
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
                    if (file != null && file.exists() && !existPathItem(groupsOptionsPaths, file.getName())) {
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
                    if (file != null && file.exists() && !existPathItem(supplementsPaths, file.getName())) {
                        file.delete();
                    }

                }

            }
        } catch (BasicException ex) {
            Logger.getLogger(ItemService.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Case-insensitive exact match of the file name against the stored path values, skipping
     * nulls.
     */
    private boolean existPathItem(List<String> paths, String file_name) {
        for (String path : paths) {
            if (path != null && path.equalsIgnoreCase(file_name)) {
                return true;
            }
        }
        return false;
    }

}
