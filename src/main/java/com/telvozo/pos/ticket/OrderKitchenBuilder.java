/*
 * Turns a sales ticket into a kitchen order: build() copies the ticket's header fields onto a new
 * Orders, then walks each ticket line to produce a LinesOrder carrying its items, supplements,
 * removed and included ingredients, screens and tags. The fluent setters must be called first,
 * because build() reads the ticket, the data-access objects and the screen list they set;
 * getOrder() then returns the result. The private helpers share the id_element counter and the
 * setIdOrder flag. With setIdOrder they reuse kitchen ids already stored on the ticket objects;
 * otherwise they hand out increasing temporary ids and write each one back onto the source ticket
 * object.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.kitchen.dao.entities.Items;
import fr.brivevio.kitchen.dao.entities.LinesOrder;
import fr.brivevio.kitchen.dao.entities.Orders;
import fr.brivevio.kitchen.dao.entities.ScreenItemNew;
import fr.brivevio.kitchen.dao.entities.ScreenLineNew;
import fr.brivevio.kitchen.dao.entities.ScreenNew;
import fr.brivevio.kitchen.dao.entities.Supplements;
import fr.brivevio.kitchen.dao.entities.TagLine;
import fr.brivevio.procaisse.cache.CacheFinder;
import fr.brivevio.procaisse.cache.SharedMemoryCache;
import fr.brivevio.procaisse.dao.entities.TagInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Fluent builder: each setter stores one input and returns this, so calls can be chained before
 * build().
 */
public class OrderKitchenBuilder {

    private DataLogicSales dlSales;
    private DataLogicProduct dlProduct;
    private List<ScreenNew> screens;
    private boolean setIdOrder;
    private TicketInfo ticket;
    private boolean after_restart;
    private Orders order ;
    private int id_element = 1;
    private SharedMemoryCache mSharedMemoryCache;
    /**
     * Fixed at construction; when true, every id sent to the kitchen is parsed from a web
     * reference string with Integer.parseInt, so those references must hold numeric text.
     */
    private boolean slave;
    private final String UBER_EATS = "Uber Eats";
    private DataLogicItems dlItems;
    /**
     * Loaded once in the constructor; its siret is copied onto the order and onto every line only
     * when it is non-null and non-empty.
     */
    MarqueNFC marqueNF ;
    private final String INSIDE = "inside";
    private final String MODE_CAISSE = "Caisse";

    private final String SOURCE_CAISSE = "caisse";
    private final String SOURCE_UBEREAT = "Uber Eats";
    private final String SOURCE_BORNE_CB = "borne cb";
    private final String SOURCE_BORNE = "borne";
    private final String SOURCE_ONLINE = "online" ;
    private final String SOURCE_WEB = "web" ;

    /**
     * Reads global AppLocal state, so the slave flag and the siret source reflect that state at
     * construction time, not at build() time.
     */
    public OrderKitchenBuilder() throws BasicException {
        mSharedMemoryCache =  SharedMemoryCache.getInstance();
        // Slave mode turns on only when the model is "Esclave". In that mode,
        // ids sent to the kitchen come from web references.
        this.slave = AppLocal.modelCaisse != null  && AppLocal.modelCaisse.equals("Esclave");
        this.marqueNF = MarqueNFC.fetchOrStore(AppLocal.dlSales);
    }

    /**
     * Configured kitchen screens; a product or item is attached only to screens in this list whose
     * number matches its screen mapping. When null, no screens are attached at all.
     */
    public OrderKitchenBuilder screens(List<ScreenNew> screens) {
        this.screens = screens;
        return this;
    }

    public OrderKitchenBuilder dlProduct(DataLogicProduct dlProduct) {
        this.dlProduct = dlProduct;
        return this;
    }

    public OrderKitchenBuilder dlSales(DataLogicSales dlSales) {
        this.dlSales = dlSales;
        return this;
    }

    public OrderKitchenBuilder ticket(TicketInfo ticket) {
        this.ticket = ticket;
        return this;
    }

    /**
     * Chooses between reusing stored kitchen ids (true, for an order already known to the kitchen)
     * and allocating temporary ids from id_element (false).
     */
    public OrderKitchenBuilder setIdOrder(boolean setIdOrder) {
        this.setIdOrder = setIdOrder;
        return this;
    }

    public OrderKitchenBuilder after_restart(boolean after_restart) {
        this.after_restart = after_restart;
        return this;
    }

    /**
     * Any order set here is replaced by build(), which always creates a fresh Orders.
     */
    public OrderKitchenBuilder order(Orders order) {
        this.order = order;
        return this;
    }

    public OrderKitchenBuilder dlItems(DataLogicItems dlItems) {
        this.dlItems = dlItems;
        return this;
    }

    /**
     * Requires ticket, dlSales and dlItems to be set; dlProduct is needed once a line carries a
     * supplement with a sub product. Returns this so getOrder() can be chained.
     */
    public OrderKitchenBuilder build() throws BasicException {
        order = new Orders(Integer.valueOf(ticket.getId_order_kitchen()));
        Date date_now = new Date();
        order.setNumberOrder(ticket.getNumero_order());
        order.setBipper(ticket.getBipper());
        // A missing register name becomes an empty string rather than null.
        order.setSource(ticket.getCaisse() != null ? ticket.getCaisse() : "");
        order.setType(ticket.getType());
        order.setStatus("pending");
        order.setCreated(date_now);
        order.setRecover_date(ticket.getRecover_date());
        order.setUpdatedAt(date_now);
        order.setAfterRestart(after_restart);
        if (setIdOrder) {
            order.setIdTicket(ticket.getId());
        }
        order.setDressageCooking(false);
        order.setPaid(ticket.isPaid());
        String num_order = ticket.getNumero_platform_order();
        order.setNumero_online_order(num_order);
        // Prefers the name typed on the ticket; an empty or null one falls back to the attached
        // customer's name, and with no customer the name stays null.
        String name_customer = ticket.getName_customer() != null  && !ticket.getName_customer().isEmpty()  ? ticket.getName_customer() :ticket.getCustomer() != null ? ticket.getCustomer().getName() : null ;
        order.setName_customer(name_customer);
        order.setComment(ticket.getComment());
        // Without a delivered date the order is due now, the same instant used for created and
        // updatedAt.
        order.setDelivery_date(ticket.getDelivered() != null ? ticket.getDelivered() : date_now);
        order.setPhone_customer(ticket.getCustomer() != null ?  ticket.getCustomer().printPhone() : null);
        order.setUpdatable(true);
        // Source label is derived from the ticket by getSourceOrder and is repeated on every line
        // below.
        order.setSent_from(getSourceOrder(ticket));

        if(dlItems != null ) {

            String keenio = dlItems != null ?   dlItems.getUserKeenIo() : null ;
            order.setKenio(keenio);
        }

        if(marqueNF !=  null  && marqueNF.getSiret() != null && !marqueNF.getSiret().isEmpty() ) {

            String siret = marqueNF.getSiret();
            order.setSiret(siret);
        }

        order.setFranchise_id(AppLocal.FRANCHISE_ID);

        // quantity holds the previous processed line's multiplier so numline can advance by it.
        int quantity = 0 ;
        int numline = 0 ;

        int number_supplement_sortie = 0 ;
        List<LinesOrder> lines = new ArrayList<>();

        boolean first_iteration = true ;
        for (TicketLineInfo line : ticket.getLines()) {
            number_supplement_sortie = 0 ;
            // Lines flagged next or diver produce no kitchen line and do not advance numline.
            if (line.isNext() || line.isDiver()) {
                continue;
            }
            String color_line = null ;
            boolean send_color = false ;
            // Product lookup goes through the shared cache, falling back to dlSales; when it
            // returns null the line gets no color, no product id and no category.
            ProductInfoExt product_line = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales,  line.getProductID()) ;
            if (product_line != null) {
                if( product_line.getColor() != null ) {
                    color_line = ColorUtils.getColor(product_line.getColor());
                }
                send_color =  product_line.isSend_color();
            }
            List<Supplements> supplements_kitchen = new ArrayList<>();
            // addItems returns an empty list if loading a product's screens fails.
            List<Items> items = addItems(line.getListProducts());
            for (Items item : items) {
                List<Supplements> supplements_items = new ArrayList<>();
                for (ItemOrderInfo ingredient : line.getListIngredients()) {
                    // An ingredient belongs to an item only when product id, carte id and carte
                    // index all equal the item's local values, not the web ids used in slave mode.
                    if (ingredient.getIdProduct() == item.getId_product_local() && ingredient.getIdCarte() == item.getId_carte_local() && ingredient.getIndex_carte() == item.getIndex_carte()) {
                        Supplements ingredient_to_add = addIngredient(ingredient);
                        if (ingredient_to_add != null) {
                            supplements_items.add(ingredient_to_add);
                        }
                    }
                }

                // Included recipe ingredients of the item's product are listed unless removed on
                // the line.
                List<SupplementItemInfo> ingredients_item = dlSales.getIngredientsByProducts(item.getId_product_local(), false);
                for (SupplementItemInfo ingredient : ingredients_item) {

                    int exist = 0;
                    // A recipe ingredient counts as removed when any entry of the line's
                    // ingredient list has the same supplement id, regardless of which item that
                    // entry targets.
                    for (ItemOrderInfo SansIngredient : line.getListIngredients()) {
                        if (ingredient.getiD() == SansIngredient.getSupplement()) {
                            exist = 1;
                            break;
                        }
                    }
                    if (exist == 0) {
                        Supplements ingredient_to_add = addIngredientInclus(ingredient);
                        if (ingredient_to_add != null) {
                            supplements_items.add(ingredient_to_add);
                        }
                    }
                }


                for (OptionItemOrder supplement : line.getListSupplements()) {
                    // Skips supplements hidden in the kitchen, unless they are also flagged
                    // display_screen_sorti, and supplements aimed at a different item (same
                    // three-field match as ingredients).
                    if ((supplement.isHidden_in_kitchen() && !supplement.isDisplay_screen_sorti()) || supplement.getIdProduct() != item.getId_product_local() || supplement.getIdCarte() != item.getId_carte_local() || supplement.getIndex_carte() != item.getIndex_carte()) {
                        continue;
                    } else if (supplement.isDisplay_screen_sorti()) {
                        number_supplement_sortie++;
                        String color = supplement.getColor() != null ? supplement.getColor() : "";
                        // In slave mode a missing web reference gives id 0; otherwise the local
                        // supplement id is used.
                        int id_supplement = slave ?( supplement.getRef_web() != null ? Integer.parseInt(supplement.getRef_web()) : 0 )   : supplement.getSupplement();
                        Supplements supplement_to_add = new Supplements(true, supplement.getColor(), supplement.getNameSupplement(), supplement.getNumberOption(), false, "", "start", supplement.getWeight(), supplement.getAlias_name_supplement(), supplement.getShift_option(), supplement.getPath(), id_supplement);
                        if (setIdOrder) {
                            supplement_to_add.setId(supplement.getId_supplement_kitchen());
                            supplement_to_add.setId_supplement_order(supplement.getId());
                        } else {
                            supplement_to_add.setId_supplement_tmp(id_element);
                            supplement.setId(id_element);
                            id_element++;
                        }
                        supplements_items.add(supplement_to_add);
                        continue;
                    } else {
                        Supplements supplement_to_add = addSupplement(supplement);
                        if (supplement_to_add != null) {
                            supplements_items.add(supplement_to_add);
                        }
                    }
                }
                item.setSupplementsCollection(supplements_items);
            }

            // Ingredients with product id -1 or 0 target the line itself rather than an item, so
            // they go into the line-level supplement list.
            for (ItemOrderInfo ingredient : line.getListIngredients()) {

                if (ingredient.getIdProduct() != -1 && ingredient.getIdProduct() != 0) {
                    continue;
                }
                Supplements ingredient_to_add = addIngredient(ingredient);
                if (ingredient_to_add != null) {
                    supplements_kitchen.add(ingredient_to_add);
                }
            }



            // Same included-ingredient pass as for items, but for the line's own product.
            List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID(), false);
            for (SupplementItemInfo ingredient : ingrediens) {
                int exist = 0;
                for (ItemOrderInfo SansIngredient : line.getListIngredients()) {
                    if (ingredient.getiD() == SansIngredient.getSupplement()) {
                        exist = 1;
                        break;
                    }
                }
                if (exist == 0) {
                    Supplements ingredient_to_add = addIngredientInclus(ingredient);
                    if (ingredient_to_add != null) {
                        supplements_kitchen.add(ingredient_to_add);
                    }
                }
            }

            boolean add_item_sub_product = false;
            for (OptionItemOrder supplement : line.getListSupplements()) {
                add_item_sub_product = false;
                // Only line-level supplements (product id -1 or 0) pass, with the same
                // hidden/display_screen_sorti rule as for items.
                if ((supplement.getIdProduct() != -1 && supplement.getIdProduct() != 0) || (supplement.isHidden_in_kitchen() && !supplement.isDisplay_screen_sorti())) {
                    continue;
                } else {

                    // A supplement pointing at a sub product becomes a whole Items via getItem
                    // when that product loads; only if it does not is it sent as a plain
                    // supplement.
                    if (supplement.getId_sub_product() != 0) {
                        ProductInfoExt subProduct = dlProduct.getProductInfo(supplement.getId_sub_product(), false);
                        if (subProduct != null) {
                            Items item_sub_product = getItem(subProduct, supplement);
                            if (item_sub_product != null) {
                                add_item_sub_product = true;
                                // Appending to items, the list returned by addItems, makes the
                                // sub-product item part of items_to_add below.
                                items.add(item_sub_product);
                            }
                        }
                    }

                    if (!add_item_sub_product) {

                        if (supplement.isDisplay_screen_sorti()) {
                            number_supplement_sortie++;
                            String color = supplement.getColor() != null ? supplement.getColor() : "";
                            int id_supplement = slave ? ( supplement.getRef_web() != null ? Integer.parseInt(supplement.getRef_web()) : 0 ) : supplement.getSupplement();
                            Supplements supplement_to_add = new Supplements(true, supplement.getColor(), supplement.getNameSupplement(), supplement.getNumberOption(), false, "", "start", supplement.getWeight(), supplement.getPath(), supplement.getAlias_name_supplement(), supplement.getShift_option(),  id_supplement);
                            if (setIdOrder) {
                                supplement_to_add.setId_supplement_order(supplement.getId());
                                supplement_to_add.setId(supplement.getId_supplement_kitchen());
                            } else {
                                supplement_to_add.setId_supplement_tmp(id_element);
                                supplement.setId(id_element);
                                id_element++;
                            }
                            supplements_kitchen.add(supplement_to_add);
                            continue;
                        } else {
                            Supplements supplement_to_add = addSupplement(supplement);
                            if (supplement_to_add != null) {
                                supplements_kitchen.add(supplement_to_add);
                            }
                        }
                    }
                }
            }

            List<Items> items_to_add = new ArrayList<>();
            for (Items item : items) {
                items_to_add.add(item);
            }

            List<ScreenLineNew> screens_to_add = new ArrayList<>();
            // Screen mappings of the line's product; a line is attached to each configured screen
            // whose number matches a mapping, once per matching mapping.
            List<ScreenProduct> screensProduct = dlItems.getScreenByProduct(line.getProductID());
            if (screens != null) {

                for (ScreenNew screen : screens) {

                    for (ScreenProduct screenProduct : screensProduct) {
                        if (screenProduct.getNumber_screen() == screen.getNumber()) {
                            screens_to_add.add(new ScreenLineNew("start", screen));
                        }
                    }
                }
            }
            // numline is the running position of a line's first unit. Example: processed lines
            // with multipliers 2, 3, 1 get numline 1, then 1+2=3, then 3+3=6.
            if (first_iteration) {

                numline++;
            } else {
                numline += quantity;
            }

            // The cast truncates, so a multiplier of 1.5 advances the next numline by 1.
            quantity = (int) line.getMultiply();
            String size_product = line.getSizeProduct() == null ? "" : line.getSizeProduct();
            // An absent size is sent as an empty string.
            LinesOrder newLine = new LinesOrder(line.getNameProduct(), "pending", line.getMultiply(), size_product, numline, line.getPlace_served(), line.getTime_served(), line.getNote(), line.getAlias_name_product());
            newLine.setPrintWarning(false);
            newLine.setColor(line.getColor_product());
            newLine.setSendColor(send_color);
            newLine.setDisplay_image(line.isDisplay_image_in_kitchen());
            newLine.setImage_path(line.getImage_path());
            // When slave, the product's web reference is parsed as an int, so it must be a numeric
            // string; the id is only set when product_line was found.
            if (product_line != null) {
                newLine.setId_product(  slave ?  Integer.parseInt(product_line.getRef_web()) : product_line.getID() );
            }
            // A product that has sub products marks its line hidden; an unknown product leaves it
            // visible, and top and mixed default to false.
            newLine.setHidden(product_line != null && product_line.getSub_products() != null && !product_line.getSub_products().isEmpty());
            newLine.setTop_product(product_line != null  ? product_line.isTop_product()  : false);
            newLine.setMixedProduct(product_line != null  ? product_line.isMixed_product()  : false);
            // The category id and name are only set when product_line and its category are found.
            int categoryId = product_line != null ? product_line.getCategoryid() : -1;
            // The category is only looked up when the product was found; categoryId stays -1
            // otherwise and is still used for the tag lookup below.
            CategoryInfo category = product_line != null ? dlSales.getCategoryInfo(String.valueOf(categoryId)) : null;
            if (category != null) {
                newLine.setId_category( slave ?  Integer.parseInt(category.getRef_web()) : category.getID());
                newLine.setCategoryName(category.getName());
            }
            newLine.setSent_from(getSourceOrder(ticket));
            // The user value from dlItems is copied only when dlItems is set.
            if(dlItems != null ) {

                String keenio = dlItems != null ?   dlItems.getUserKeenIo() : null ;

                newLine.setKenio(keenio);
            }

            if(marqueNF !=  null  && marqueNF.getSiret() != null && !marqueNF.getSiret().isEmpty() ) {

                String siret = marqueNF.getSiret();
                newLine.setSiret(siret);
            }

            newLine.setFranchise_id(AppLocal.FRANCHISE_ID);

            // With setIdOrder the stored kitchen line id is reused; otherwise the line consumes
            // the next temporary id, which is also written back as the ticket line's ID.
            if (setIdOrder) {
                newLine.setId_ticket_line(line.getID());
                newLine.setId(line.getId_line_kitchen());
            } else {
                newLine.setId_line_tmp(id_element);
                line.setID(id_element);
                id_element++;
            }
            // Totals the screen entries carried by the line-level supplements.
            int number_screens_of_supplemnts = 0  ;
            for(Supplements supplement : supplements_kitchen) {
                if(supplement.getScreenSupplementCollection() != null  ) {
                    number_screens_of_supplemnts +=  (supplement.getScreenSupplementCollection().size()) ;
                }

            }
            // a line with nothing to show on any screen is only tracked
            if(number_screens_of_supplemnts == 0 && items_to_add.isEmpty() &&  screens_to_add.isEmpty()) {

                newLine.setLineSuivi(true);
            }

            // Each collection is set only when non-empty, so empty ones stay unset on the line.
            if (!supplements_kitchen.isEmpty() || !items_to_add.isEmpty() || !screens_to_add.isEmpty()) {
                if (!supplements_kitchen.isEmpty()) {
                    newLine.setSupplementsCollection(supplements_kitchen);
                }
                if (!items_to_add.isEmpty()) {
                    newLine.setItemsCollection(items_to_add);
                }

                // Any screen an item is shown on but the line is not is added to the line's
                // screens, matched by screen number.
                if (newLine.getItemsCollection() != null) {
                    for (Items item : newLine.getItemsCollection()) {
                        if (item.getScreenItemCollection() != null) {
                            for (ScreenItemNew screenItem : item.getScreenItemCollection()) {
                                int found  = -1 ;
                                for(ScreenLineNew screenLine : screens_to_add ) {
                                    if(Objects.equals(screenLine.getIdScreen().getNumber(), screenItem.getIdScreen().getNumber())) {
                                        found  = 1 ;
                                    }
                                }
                                if(found == -1) {
                                    // The screen is cloned and tagged "item" so the line records
                                    // that the screen came from one of its items.
                                    screens_to_add.add(new ScreenLineNew("start", (ScreenNew) screenItem.getIdScreen().clone(), "item"));
                                }

                            }
                        }
                    }
                }
                if(!screens_to_add.isEmpty()) {
                    newLine.setScreenLineCollection(screens_to_add);
                }
            }
            // Tags come from the product's category; with none, the parent category's tags are
            // tried when the parent id is neither 0 nor -1.
            List<TagInfo> tags = dlItems.getTagsByCategory(categoryId);
            if (tags == null || tags.isEmpty()) {
                if (category != null && (category.getParent_id() != 0 && category.getParent_id() != -1)) {
                    tags = dlItems.getTagsByCategory(category.getParent_id());
                }
            }
            if (tags != null && !tags.isEmpty()) {
                List<TagLine> tags_to_add = new ArrayList<>();
                for (TagInfo tag : tags) {
                    // Each tag becomes a TagLine in state "started" keyed by the tag's number.
                    tags_to_add.add(new TagLine("started", Integer.valueOf(tag.getNumber())));
                }
                newLine.setTagLineCollection(tags_to_add);
            }

            dlSales.getCategoryInfo(String.valueOf(categoryId));


            lines.add(newLine);
            // Set only after a line is actually added, so skipped lines before the first kept one
            // leave numline starting at 1.
            first_iteration = false ;
        }

        // The collected lines replace the order's line collection in ticket order.
        order.setLinesOrderCollection(lines);

        return this ;
    }


    /**
     * Builds the kitchen entry for an ingredient removed from a product: quantity 1, name and
     * alias prefixed with "Sans ". It consumes a temporary id unless setIdOrder is on.
     */
    private Supplements addIngredient(ItemOrderInfo ingredient) {

        // Slave mode without a web reference yields id 0, not the local supplement id.
        int id_supplement =  slave ? (   ingredient.getRef_web() != null ? Integer.parseInt(ingredient.getRef_web()) : 0 )   : ingredient.getSupplement();
        Supplements supplement_kitchen = new Supplements("Sans " + ingredient.getNameSupplement(), 1,
                true, "", "start", false, false, false, 0, "", "", "Sans " +
                ingredient.getAlias_name_ingredient(),  ingredient.getPath(), id_supplement);
        if (setIdOrder) {
            supplement_kitchen.setId(ingredient.getId_ingredient_kitchen());
            supplement_kitchen.setId_supplement_order(ingredient.getId());
        } else {
            supplement_kitchen.setId_supplement_tmp(id_element);
            ingredient.setId(id_element);
            id_element++;
        }
        return supplement_kitchen;
    }

    /**
     * Converts the line's products into Items with their matching screens, allocating or reusing
     * ids per product. If any data lookup throws BasicException, the error is logged and an empty
     * list is returned, dropping items already built while the ids they consumed stay used.
     */
    private List<Items> addItems(List<ProductTicket> products) {
        try {
            List<Items> items = new ArrayList<>();
            for (ProductTicket product : products) {


                ProductInfoExt product_item = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales,product.getIdProduct() ) ;
                List<ScreenProduct> screens_item = dlItems.getScreenByProduct(product.getIdProduct());
                // Slave mode uses the web carte and item references when present and falls back to
                // the local ids, unlike supplements, which fall back to 0.
                int id_carte    = slave  ? ( product.getRef_web_carte() != null ? Integer.parseInt(product.getRef_web_carte()) : product.getIdCarte()  )  : product.getIdCarte();
                int id_product  = slave ? (  product.getRef_web_item() != null ?  Integer.parseInt(product.getRef_web_item()) : product.getIdProduct()  ) : product.getIdProduct();
                // product_item is null when a sub product is in neither the cache nor the database;
                // it then has no path and is not top. The local product and carte ids are kept alongside the
                // web ids because ingredient and supplement matching uses the local ones.
                Items item = new Items(product.getNameProduct(), product.getNumberProduct(), "pending",  id_product  ,id_carte , product_item != null ? product_item.getPath() : null, product.getIndex_carte(), product.getIdProduct(), product.getIdCarte() , product_item != null && product_item.isTop_product());
                if (screens_item != null && !screens_item.isEmpty()) {

                    List<ScreenItemNew> screens_to_add = new ArrayList<>();
                    if (screens != null) {
                        for (ScreenNew screen : screens) {
                            for (ScreenProduct screenSupplement : screens_item) {
                                if (screenSupplement.getNumber_screen() == screen.getNumber()) {
                                    screens_to_add.add(new ScreenItemNew(screen, "start"));
                                }
                            }
                        }
                    }
                    // A product with mappings but no matching configured screen still gets an
                    // empty screen collection.
                    item.setScreenItemCollection(screens_to_add);
                }

                if (setIdOrder) {
                    item.setId(product.getId_item_kitchen());
                    item.setId_item_source(product.getId());
                } else {
                    item.setId_item_tmp(id_element);
                    product.setId(id_element);
                    id_element++;
                }
                items.add(item);
            }
            return items;
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return new ArrayList<>();
    }

    /**
     * Builds an included recipe ingredient: quantity 1 and the extra true flag that marks it
     * included. It consumes no id from id_element; in slave mode a missing web reference falls
     * back to the local id.
     */
    private Supplements addIngredientInclus(SupplementItemInfo ingredient) {

        int id_supplement =slave  ? ( ingredient.getRef_web() != null  ? Integer.parseInt(ingredient.getRef_web()) : ingredient.getiD() )  : ingredient.getiD();
        Supplements supplement_kitchen = new Supplements(ingredient.getName(), 1,
                true, "", "start", false, false, false, 0, "", "", true, ingredient.getAlias_kitchen(),    ingredient.getPath(), id_supplement);

        return supplement_kitchen;
    }

    /**
     * Builds a normal supplement carrying its bold flag, send-color flag, flame count, color
     * (empty when null) and weight, then assigns a stored or temporary id like the other helpers.
     */
    private Supplements addSupplement(OptionItemOrder supplement) {
        String color = supplement.getColor() != null ? supplement.getColor() : "";
        int id_supplement = slave  ? ( supplement.getRef_web() != null ? Integer.parseInt(supplement.getRef_web()) : 0 )   : supplement.getSupplement();
        Supplements supplement_kitchen = new Supplements(supplement.getNameSupplement(), supplement.getNumberOption(),
                false, "", "start", false, supplement.getIsBold(), supplement.isSend_color(), supplement.getNumber_flame(), color, supplement.getWeight(), supplement.getAlias_name_supplement(), supplement.getPath(), id_supplement);
        if (setIdOrder) {

            supplement_kitchen.setId_supplement_order(supplement.getId());
            supplement_kitchen.setId(supplement.getId_supplement_kitchen());
        } else {
            supplement_kitchen.setId_supplement_tmp(id_element);
            supplement.setId(id_element);
            id_element++;
        }
        return supplement_kitchen;
    }

    /**
     * Turns a supplement that names a sub product into a stand-alone Items marked as a supplement,
     * with its screens and included ingredients. Returns null on BasicException after logging it,
     * which makes build() fall back to a plain supplement.
     */
    private Items getItem(ProductInfoExt product_item, OptionItemOrder supplement) {
        try {
            List<ScreenProduct> screens_item = dlItems.getScreenByProduct(product_item.getID());
            int id_product = slave && product_item.getRef_web() != null ? Integer.parseInt(product_item.getRef_web()) : product_item.getID();
            // Quantity comes from the option count; carte ids are -1 and carte index 1 because the
            // item comes from no carte.
            Items item = new Items(product_item.getName(), supplement.getNumberOption(), "pending",id_product, -1, product_item.getPath(), 1, product_item.getID(), -1 , product_item.isTop_product());
            item.setSupplement(true);
            if (screens_item != null && !screens_item.isEmpty()) {
                List<ScreenItemNew> screens_to_add = new ArrayList<>();
                if (screens != null) {
                    for (ScreenNew screen : screens) {
                        for (ScreenProduct screenSupplement : screens_item) {
                            if (screenSupplement.getNumber_screen() == screen.getNumber()) {
                                screens_to_add.add(new ScreenItemNew(screen, "start"));
                            }
                        }
                    }
                }
                item.setScreenItemCollection(screens_to_add);
            }

            List<SupplementItemInfo> ingredients_item = dlSales.getIngredientsByProducts(product_item.getID(), false);
            List<Supplements> supplements_items = new ArrayList<>();
            // All recipe ingredients of the sub product are added as included; removed ingredients
            // on the ticket are not checked here.
            for (SupplementItemInfo ingredient : ingredients_item) {
                Supplements ingredient_to_add = addIngredientInclus(ingredient);
                if (ingredient_to_add != null) {
                    supplements_items.add(ingredient_to_add);
                }
            }
            item.setSupplementsCollection(supplements_items);
            // The item takes the supplement's kitchen id, or consumes a temporary id that is
            // written back onto the supplement.
            if (setIdOrder) {
                item.setId(supplement.getId_supplement_kitchen());
                item.setId_item_source(supplement.getId());
            } else {
                item.setId_item_tmp(id_element);
                supplement.setId(id_element);
                id_element++;
            }
            return item;
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return null;
    }

    /**
     * Returns null before the first build() unless an order was set through order().
     */
    public Orders getOrder() {
        return this.order;
    }

    /**
     * Maps a ticket to the source label stored on the order and its lines; checked in order, the
     * first match wins.
     */
    private String getSourceOrder(TicketInfo ticket) {

        // An ordered_from of exactly INSIDE (case-sensitive) means the ticket was taken on site;
        // the register mode then picks between register, drive and card kiosk.
        if(ticket.getOrdered_from() != null && ticket.getOrdered_from().equals(INSIDE)  ) {
            if(AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals(MODE_CAISSE) ) {

                // Only a type of "Drive" in any letter case yields "Drive"; any other type in
                // register mode yields SOURCE_CAISSE.
                if(ticket.getType() != null && ticket.getType().equalsIgnoreCase("Drive")) {

                    return "Drive";
                }
                return SOURCE_CAISSE;
            }
            else {
                return SOURCE_BORNE_CB;
            }
        }
        else if(ticket.getSent_from() != null)
        {
            // Remote tickets map SOURCE_BORNE to itself, SOURCE_WEB to SOURCE_ONLINE, and the
            // third recognised value passes through unchanged.
            switch(ticket.getSent_from()) {
                case SOURCE_BORNE :
                    return SOURCE_BORNE ;
                case SOURCE_WEB :
                    return SOURCE_ONLINE ;
                case SOURCE_UBEREAT :
                    return SOURCE_UBEREAT ;
            }
        }
        // Any unrecognised or missing source falls through to an empty label.
        return "" ;
    }

}
