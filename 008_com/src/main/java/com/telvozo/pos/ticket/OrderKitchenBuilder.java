/*
 * Turns a TicketInfo into a kitchen Orders entity: order header fields, then one LinesOrder per
 * ticket line, each holding kitchen items, supplements (added options, removed "Sans" ingredients
 * and included ingredients) and the screens the line is routed to. Callers set dependencies
 * through the fluent setters, call build(), then read the result with getOrder(). build
 * dereferences ticket, dlSales and dlItems, so those must be set first. Across build and its
 * helpers, ids either come from the ticket's existing kitchen ids (setIdOrder true) or come from
 * the shared id_element counter, which is also written back into the ticket objects. The slave
 * flag switches exported ids to parsed ref_web values.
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
import fr.brivevio.procaisse.cache.CacheFinder;
import fr.brivevio.procaisse.cache.SharedMemoryCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Single-use builder: its state, above all the id_element counter, carries over between build and
 * the private helpers it calls.
 */
public class OrderKitchenBuilder {

    private DataLogicSales dlSales;
    private DataLogicProduct dlProduct;
    private List<ScreenNew> screens;
    private boolean setIdOrder;
    private TicketInfo ticket;
    private boolean after_restart;
    private Orders order;
    /**
     * Next temporary id. Each temporary id given to a line, item or supplement takes the current
     * value and then increments it, so ids are unique within one builder. A second build() call
     * continues numbering instead of restarting at 1.
     */
    private int id_element = 1;
    private SharedMemoryCache mSharedMemoryCache;
    /**
     * True in slave mode, where product, category and supplement ids sent to the kitchen are
     * parsed from ref_web fields instead of the local ids.
     */
    private boolean slave;
    private final String UBER_EATS = "Uber Eats";
    private DataLogicItems dlItems;
    MarqueNFC marqueNF;
    
    /**
     * The source constants below are compared by getSourceOrder. SOURCE_WEB is an input value that
     * maps to SOURCE_ONLINE on output.
     */
    private final String INSIDE = "inside";
    private final String MODE_CAISSE = "Caisse";
    private final String SOURCE_CAISSE = "caisse";
    private final String SOURCE_UBEREAT = "Uber Eats";
    private final String SOURCE_BORNE_CB = "borne cb";
    private final String SOURCE_BORNE = "borne";
    private final String SOURCE_ONLINE = "online";
    private final String SOURCE_WEB = "web";

    /**
     * Reads global AppLocal state rather than injected dependencies. Slave mode needs modelCaisse
     * to equal "Esclave" exactly (case-sensitive). marqueNF is fetched through AppLocal.dlSales,
     * not through the dlSales later passed to dlSales().
     */
    public OrderKitchenBuilder() throws BasicException {
        this.mSharedMemoryCache = SharedMemoryCache.getInstance();
        this.slave = AppLocal.modelCaisse != null && AppLocal.modelCaisse.equals("Esclave");
        this.marqueNF = MarqueNFC.fetchOrStore(AppLocal.dlSales);
    }

    /**
     * Screens a product may be routed to. Only screens in this list whose number matches a
     * product's screen configuration are attached to lines and items. When it is null, no screen
     * is attached from configuration.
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

    /**
     * Source ticket. With setIdOrder false, build writes temporary ids into its lines, products,
     * ingredients and supplements, so the ticket is modified.
     */
    public OrderKitchenBuilder ticket(TicketInfo ticket) {
        this.ticket = ticket;
        return this;
    }

    /**
     * When true, the order, lines, items and supplements reuse the ticket's existing kitchen ids
     * and source ids. When false, they get temporary ids from id_element.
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
     * Any order given here is replaced by build(), so it only matters if getOrder() is called
     * without building.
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
     * Returns the builder rather than the order so that getOrder() can be chained after it.
     */
    public OrderKitchenBuilder build() throws BasicException {
        this.order = new Orders(Integer.valueOf(ticket.getId_order_kitchen()));
        System.out.println("++++++++++++++++ ticket.getId_order_kitchen() : " + ticket.getId_order_kitchen());
        Date date_now = new Date();
        order.setNumberOrder(ticket.getNumero_order());
        order.setBipper(ticket.getBipper());
        // A missing caisse value becomes an empty string, not null.
        order.setSource(ticket.getCaisse() != null ? ticket.getCaisse() : "");
        order.setType(ticket.getType());
        order.setStatus("pending");
        order.setCreated(date_now);
        order.setRecover_date(ticket.getRecover_date());
        order.setUpdatedAt(date_now);
        order.setAfterRestart(after_restart);
        // The ticket id is linked only when the order reuses existing ids.
        if (setIdOrder) {
            order.setIdTicket(ticket.getId());
        }
        order.setDressageCooking(false);
        order.setPaid(ticket.isPaid());
        String num_order = ticket.getNumero_platform_order();
        order.setNumero_online_order(num_order);
        // A non-empty ticket-level name wins, then the attached customer's name, else null. For
        // example, name_customer "" with a customer named "Marc" yields "Marc".
        String name_customer = ticket.getName_customer() != null && !ticket.getName_customer().isEmpty()
                ? ticket.getName_customer()
                : (ticket.getCustomer() != null ? ticket.getCustomer().getName() : null);

        order.setName_customer(name_customer);
        order.setComment(ticket.getComment());
        // Without a delivered date, the delivery date is the build time.
        order.setDelivery_date(ticket.getDelivered() != null ? ticket.getDelivered() : date_now);
        order.setPhone_customer(ticket.getCustomer() != null ? ticket.getCustomer().printPhone() : null);
        order.setUpdatable(true);
        order.setSent_from(getSourceOrder(ticket));

        // keenio and siret are only set when their sources exist, leaving the order's defaults
        // otherwise. The same checks are repeated for each line further down.
        if (dlItems != null) {
            String keenio = dlItems.getUserKeenIo();
            order.setKenio(keenio);
            System.out.println("+++++++++++++keenio : " + keenio);
        }

        if (marqueNF != null) {
            if (marqueNF.getSiret() != null && !marqueNF.getSiret().isEmpty()) {
                String siret = marqueNF.getSiret();
                order.setSiret(siret);
            }
        }

        // quantity holds the previous line's multiply, so numline advances by the quantity of the
        // line before it. For multiplies 2, 3 and 1, numline becomes 1, then 1+2=3, then 3+3=6.
        int quantity = 0;
        int numline = 0;
        int number_supplement_sortie = 0;
        List<LinesOrder> lines = new ArrayList<>();
        boolean first_iteration = true;
        for (TicketLineInfo line : ticket.getLines()) {

            number_supplement_sortie = 0;
            // These lines produce no LinesOrder and leave numline and quantity unchanged.
            if (line.isNext() || line.isDiver()) {
                continue;
            }
            String color_line = null;
            boolean send_color = false;
            // The product may be missing from cache and database. Every later use of product_line
            // is guarded for null.
            ProductInfoExt product_line = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, line.getProductID());

            if (product_line != null) {
                if (product_line.getColor() != null) {
                    color_line = ColorUtils.getColor(product_line.getColor());
                }
                // send_color stays false when the product is not found.
                send_color = product_line.isSend_color();
            }

            // Collects line-level supplements, those not tied to one of the line's sub-product
            // items.
            List<Supplements> supplements_kitchen = new ArrayList<>();
            // One kitchen item per sub-product of the line. An empty list comes back if a database
            // lookup fails.
            List<Items> items = addItems(line.getListProducts());
            for (Items item : items) {

                List<Supplements> supplements_items = new ArrayList<>();
                // A removed ingredient belongs to this item only when product id, carte id and
                // carte index all match the item's local values. Each match becomes a "Sans ..."
                // entry.
                for (ItemOrderInfo ingredient : line.getListIngredients()) {

                    if (ingredient.getIdProduct() == item.getId_product_local()
                            && ingredient.getIdCarte() == item.getId_carte_local()
                            && ingredient.getIndex_carte() == item.getIndex_carte()) {

                        Supplements ingredient_to_add = addIngredient(ingredient);
                        if (ingredient_to_add != null) {
                            supplements_items.add(ingredient_to_add);
                        }
                    }
                }

                // Adds the item product's included ingredients, skipping any whose id appears as a
                // removed ingredient. This keeps an ingredient from showing as both included and
                // "Sans". The lookup scans the whole line's ingredient list, not only this item's
                // entries.
                List<SupplementItemInfo> ingredients_item = dlSales.getIngredientsByProducts(item.getId_product_local(), false);
                for (SupplementItemInfo ingredient : ingredients_item) {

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
                            supplements_items.add(ingredient_to_add);
                        }
                    }
                }
                // Options go to this item only if they match its product, carte and index. Options
                // hidden in the kitchen are skipped unless they are flagged display_screen_sorti.
                for (OptionItemOrder supplement : line.getListSupplements()) {

                    if ((supplement.isHidden_in_kitchen() && !supplement.isDisplay_screen_sorti())
                            || supplement.getIdProduct() != item.getId_product_local()
                            || supplement.getIdCarte() != item.getId_carte_local()
                            || supplement.getIndex_carte() != item.getIndex_carte()) {
                        continue;
                    }

                    // Sortie-display options are built directly with the screen-display flag set,
                    // instead of through addSupplement. Their ids follow the same setIdOrder rule.
                    if (supplement.isDisplay_screen_sorti()) {
                        number_supplement_sortie++;
                        String color = supplement.getColor() != null ? supplement.getColor() : "";
                        // In slave mode a missing ref_web gives id 0. Otherwise the local
                        // supplement id is used.
                        int id_supplement = slave
                                ? (supplement.getRef_web() != null ? Integer.parseInt(supplement.getRef_web()) : 0)
                                : supplement.getSupplement();
                        Supplements supplement_to_add = new Supplements(true, supplement.getColor(),
                                supplement.getNameSupplement(), supplement.getNumberOption(), false, "", "start",
                                supplement.getWeight(), supplement.getAlias_name_supplement(),
                                supplement.getShift_option(), supplement.getPath(), id_supplement);

                        if (setIdOrder) {
                            supplement_to_add.setId(supplement.getId_supplement_kitchen());
                            supplement_to_add.setId_supplement_order(supplement.getId());
                        } else {
                            supplement_to_add.setId_supplement_tmp(id_element);
                            supplement.setId(id_element);
                            id_element++;
                        }
                        supplements_items.add(supplement_to_add);
                    } else {
                        Supplements supplement_to_add = addSupplement(supplement);
                        if (supplement_to_add != null) {
                            supplements_items.add(supplement_to_add);
                        }
                    }
                }
                // Replaces the item's supplements with the list built for it, even when that list
                // is empty.
                item.setSupplementsCollection(supplements_items);
            }

            // Only removed ingredients not attached to a sub-product (idProduct -1 or 0) become
            // line-level "Sans" entries.
            for (ItemOrderInfo ingredient : line.getListIngredients()) {
                if (ingredient.getIdProduct() != -1 && ingredient.getIdProduct() != 0) {
                    continue;
                }
                Supplements ingredient_to_add = addIngredient(ingredient);
                if (ingredient_to_add != null) {
                    supplements_kitchen.add(ingredient_to_add);
                }
            }

            // Included ingredients of the line's main product, with the same exclusion of removed
            // ones as for items.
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
                // Line-level options are those with idProduct -1 or 0 that are visible in the
                // kitchen or flagged for sortie display.
                if ((supplement.getIdProduct() == -1 || supplement.getIdProduct() == 0)
                        && (!supplement.isHidden_in_kitchen() || supplement.isDisplay_screen_sorti())) {

                    // An option pointing to a sub-product becomes an extra kitchen item, appended
                    // after the per-item pass, so it gets the ingredients from getItem instead of
                    // the matching above. If the product is not found or getItem fails, the option
                    // falls back to being a supplement.
                    if (supplement.getId_sub_product() != 0) {
                        ProductInfoExt subProduct = dlProduct.getProductInfo(supplement.getId_sub_product(), false);

                        if (subProduct != null) {
                            Items item_sub_product = getItem(subProduct, supplement);
                            if (item_sub_product != null) {
                                add_item_sub_product = true;
                                items.add(item_sub_product);
                            }
                        }
                    }
                    if (!add_item_sub_product) {
                        if (supplement.isDisplay_screen_sorti()) {
                            number_supplement_sortie++;
                            String color = supplement.getColor() != null ? supplement.getColor() : "";
                            int id_supplement = slave
                                    ? supplement.getRef_web() != null ? Integer.parseInt(supplement.getRef_web()) : 0
                                    : supplement.getSupplement();
                            Supplements supplement_to_add = new Supplements(true, supplement.getColor(),
                                    supplement.getNameSupplement(), supplement.getNumberOption(), false, "", "start",
                                    supplement.getWeight(), supplement.getAlias_name_supplement(),
                                    supplement.getShift_option(), supplement.getPath(), id_supplement);

                            System.out.println("+++++++++ setIdOrder : " + setIdOrder);
                            if (setIdOrder) {
                                supplement_to_add.setId_supplement_order(supplement.getId());
                                supplement_to_add.setId(supplement.getId_supplement_kitchen());
                            } else {
                                supplement_to_add.setId_supplement_tmp(id_element);
                                supplement.setId(id_element);
                                id_element++;
                            }
                            supplements_kitchen.add(supplement_to_add);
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

            System.out.println("+++++++++++++++ items_to_add : " + items_to_add);

            List<ScreenLineNew> screens_to_add = new ArrayList<>();
            // Line screens come from the main product's screen configuration, keeping one
            // ScreenLineNew per configured screen whose number matches.
            List<ScreenProduct> screensProduct = dlItems.getScreenByProduct(line.getProductID());
            if (screens != null) {
                for (ScreenNew screen : screens) {
                    for (ScreenProduct screenProduct : screensProduct) {
                        if (screenProduct.getNumber_screen() == screen.getNumber().intValue()) {
                            screens_to_add.add(new ScreenLineNew("start", screen));
                        }
                    }
                }
            }

            // The first kept line gets number 1. Later lines add the previous line's quantity.
            if (first_iteration) {
                numline++;
                first_iteration = false;
            } else {
                numline += quantity;
            }

            // The cast truncates a fractional multiply, so 1.5 counts as 1 for the next line's
            // number.
            quantity = (int) line.getMultiply();

            String size_product = line.getSizeProduct() == null ? "" : line.getSizeProduct();
            LinesOrder newLine = new LinesOrder(line.getNameProduct(), "pending", line.getMultiply(), size_product, numline,
                    line.getPlace_served(), line.getTime_served(), line.getNote(), line.getAlias_name_product());

            newLine.setPrintWarning(false);
            newLine.setColor(line.getColor_product());
            newLine.setSendColor(send_color);
            newLine.setDisplay_image(line.isDisplay_image_in_kitchen());
            newLine.setImage_path(line.getImage_path());
            if (product_line != null) {
                // In slave mode the product's ref_web is parsed as the product id.
                newLine.setId_product(slave ? Integer.parseInt(product_line.getRef_web()) : product_line.getID());
            }
            // Lines whose product has sub-products are hidden, as are all of their items.
            newLine.setHidden(product_line != null
                    && (product_line.getSub_products() != null && !product_line.getSub_products().isEmpty()));
            newLine.setTop_product(product_line != null ? product_line.isTop_product() : false);
            newLine.setMixedProduct(product_line != null ? product_line.isMixed_product() : false);
            if (product_line != null) {
                int categoryId = product_line.getCategoryid();
                // The category is looked up by the string form of the product's numeric category
                // id. Slave mode again uses its parsed ref_web.
                CategoryInfo category = dlSales.getCategoryInfo(String.valueOf(categoryId));
                newLine.setId_category(slave ? Integer.parseInt(category.getRef_web()) : category.getID());
                newLine.setCategoryName(category.getName());
            }
            newLine.setSent_from(getSourceOrder(ticket));

            System.out.println("++++++++++++++++++++++++++++ this.dlItems " + dlItems);
            if (dlItems != null) {
                String keenio = dlItems.getUserKeenIo();
                newLine.setKenio(keenio);
                System.out.println("+++++++++++++keenio : " + keenio);
            }

            if (marqueNF != null) {
                if (marqueNF.getSiret() != null && !marqueNF.getSiret().isEmpty()) {
                    String siret = marqueNF.getSiret();
                    newLine.setSiret(siret);
                }
            }

            // The line id follows the same rule as the other ids: copy the kitchen id, or take a
            // temporary one and write it into the ticket line.
            if (setIdOrder) {
                newLine.setId_ticket_line(line.getID());
                newLine.setId(line.getId_line_kitchen());
            } else {
                newLine.setId_line_tmp(id_element);
                line.setID(id_element);
                id_element++;
            }

            // Counts screens attached to line-level supplements. None of the builders in this
            // class set them, so the count relies on Supplements' own defaults.
            int number_screens_of_supplemnts = 0;

            for (Supplements supplement : supplements_kitchen) {
                if (supplement.getScreenSupplementCollection() != null) {
                    number_screens_of_supplemnts += supplement.getScreenSupplementCollection().size();
                }
            }

            // A line with no supplement screens, no items and no screens is marked as a follow-up
            // line. It may still carry supplements without screens.
            if (number_screens_of_supplemnts == 0 && items_to_add.isEmpty() && screens_to_add.isEmpty()) {
                newLine.setLineSuivi(true);
            }

            // Collections are set only when non-empty, so an empty one keeps LinesOrder's default
            // rather than becoming an empty list.
            if (!supplements_kitchen.isEmpty() || !items_to_add.isEmpty() || !screens_to_add.isEmpty()) {
                if (!supplements_kitchen.isEmpty()) {
                    newLine.setSupplementsCollection(supplements_kitchen);
                }

                if (!items_to_add.isEmpty()) {
                    newLine.setItemsCollection(items_to_add);
                }

                // Merges item screens into the line's screens. Each item screen whose number is
                // not yet present gets a new ScreenLineNew on a clone of that screen. Because
                // screens_to_add grows as it goes, screens shared by several items are added once.
                // For example, line screens {1} plus item screens {1, 3} give {1, 3}.
                if (newLine.getItemsCollection() != null) {
                    for (Items item : newLine.getItemsCollection()) {

                        if (item.getScreenItemCollection() != null) {
                            for (ScreenItemNew screenItem : item.getScreenItemCollection()) {

                                int found = -1;
                                System.out.println("+++++++++++ screenItem number : " + screenItem.getIdScreen().getNumber());
                                for (ScreenLineNew screenLine : screens_to_add) {
                                    if (Objects.equals(screenLine.getIdScreen().getNumber(), screenItem.getIdScreen().getNumber())) {
                                        found = 1;
                                    }
                                }

                                if (found == -1) {
                                    screens_to_add.add(new ScreenLineNew("start", (ScreenNew) screenItem.getIdScreen().clone()));
                                }
                            }
                        }
                    }
                }

                if (!screens_to_add.isEmpty()) {
                    newLine.setScreenLineCollection(screens_to_add);
                }
            }
            // Every kept ticket line yields a LinesOrder, even when it has no supplements, items
            // or screens.
            lines.add(newLine);
        }
        order.setLinesOrderCollection(lines);
        return this;
    }

    /**
     * Builds a removed-ingredient entry whose name and alias are prefixed with "Sans " and whose
     * quantity is 1.0. It never returns null, so the callers' null checks never skip it.
     */
    private Supplements addIngredient(ItemOrderInfo ingredient) {

        System.out.println("+++++++++++ ingredient.getRef_web() : " + ingredient.getRef_web());
        // Unlike addIngredientInclus, a slave-mode ingredient without ref_web gets id 0 here
        // instead of its local id.
        int id_supplement = slave
                ? (ingredient.getRef_web() != null ? Integer.parseInt(ingredient.getRef_web()) : 0)
                : ingredient.getSupplement();
        Supplements supplement_kitchen = new Supplements("Sans " + ingredient.getNameSupplement(), 1.0, true, "", "start",
                false, false, false, 0, "", "", "Sans " + ingredient.getAlias_name_ingredient(), ingredient.getPath(), id_supplement);

        // Removed ingredients take either the ticket's kitchen ingredient id or a temporary id
        // that is also stored on the ticket ingredient.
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
     * Converts the ticket line's sub-products into kitchen items routed to the screens configured
     * for each product. On a BasicException it logs and returns an empty list instead of a partial list.
     */
    private List<Items> addItems(List<ProductTicket> products) {
        try {
            List<Items> items = new ArrayList<>();
            for (ProductTicket product : products) {
                ProductInfoExt product_item = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, product.getIdProduct());

                System.out.println("++++++++++++ product.getIdProduct() : " + product.getIdProduct());
                System.out.println("++++++++++ product.getNameProduct() : " + product.getNameProduct());

                List<ScreenProduct> screens_item = dlItems.getScreenByProduct(product.getIdProduct());
                // In slave mode, carte and product ids come from their ref_web values when present
                // and fall back to the local ids. The local ids are also passed alongside.
                int id_carte = slave
                        ? (product.getRef_web_carte() != null ? Integer.parseInt(product.getRef_web_carte()) : product.getIdCarte())
                        : product.getIdCarte();
                int id_product = slave
                        ? (product.getRef_web_item() != null ? Integer.parseInt(product.getRef_web_item()) : product.getIdProduct())
                        : product.getIdProduct();
                Items item = new Items(product.getNameProduct(), product.getNumberProduct(), "pending", id_product,
                        id_carte, product_item.getPath(), product.getIndex_carte(), product.getIdProduct(), product.getIdCarte(),
                        product_item.isTop_product());
                // The screen list is set only when the product has screen configuration. Otherwise
                // the item keeps its default, and build adds no line screens for it.
                if (screens_item != null && !screens_item.isEmpty()) {

                    List<ScreenItemNew> screens_to_add = new ArrayList<>();
                    if (screens != null) {
                        for (ScreenNew screen : screens) {
                            for (ScreenProduct screenSupplement : screens_item) {

                                System.out.println("++++++++++++ screenSupplement.getNumber_screen() : " + screenSupplement.getNumber_screen());
                                if (screenSupplement.getNumber_screen() == screen.getNumber().intValue()) {
                                    screens_to_add.add(new ScreenItemNew(screen, "start"));
                                }
                            }
                        }
                    }
                    item.setScreenItemCollection(screens_to_add);
                }
                // Items reuse the ticket product's kitchen item id, or take a temporary id that is
                // written back into the ticket product.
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
            return new ArrayList<>();
        }
    }

    /**
     * Builds an included-ingredient entry with quantity 1.0 and the kitchen alias. Unlike the
     * other helpers it assigns no id and consumes no id_element value. In slave mode a missing
     * ref_web falls back to the local id.
     */
    private Supplements addIngredientInclus(SupplementItemInfo ingredient) {
        int id_supplement = slave
                ? (ingredient.getRef_web() != null ? Integer.parseInt(ingredient.getRef_web()) : ingredient.getiD())
                : ingredient.getiD();
        Supplements supplement_kitchen = new Supplements(ingredient.getName(), 1.0, true, "", "start", false, false,
                false, 0, "", "", true, ingredient.getAlias_kitchen(), ingredient.getPath(), id_supplement);
        return supplement_kitchen;
    }

    /**
     * Builds a regular option entry, carrying its quantity, bold flag, send_color flag, flame
     * number, weight and color (empty when null).
     */
    private Supplements addSupplement(OptionItemOrder supplement) {
        String color = supplement.getColor() != null ? supplement.getColor() : "";
        int id_supplement = slave
                ? (supplement.getRef_web() != null ? Integer.parseInt(supplement.getRef_web()) : 0)
                : supplement.getSupplement();
        Supplements supplement_kitchen = new Supplements(supplement.getNameSupplement(), supplement.getNumberOption(),
                false, "", "start", false, supplement.getIsBold(), supplement.isSend_color(),
                supplement.getNumber_flame(), color, supplement.getWeight(), supplement.getAlias_name_supplement(),
                supplement.getPath(), id_supplement);

        // The order supplement id and the kitchen id come from the ticket option. Otherwise a
        // temporary id is assigned and stored on the option.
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
     * Turns a sub-product option into a kitchen item with quantity 1.0, carte -1 and index 1,
     * marked as a supplement item. It returns null on a database error, which makes build keep the
     * option as a supplement instead.
     */
    private Items getItem(ProductInfoExt product_item, OptionItemOrder supplement) {
        try {
            List<ScreenProduct> screens_item = dlItems.getScreenByProduct(product_item.getID());
            int id_product = slave
                    ? (product_item.getRef_web() != null ? Integer.parseInt(product_item.getRef_web()) : product_item.getID())
                    : product_item.getID();
            Items item = new Items(product_item.getName(), 1.0, "pending", id_product, -1, product_item.getPath(),
                    1, product_item.getID(), -1, product_item.isTop_product());
            item.setSupplement(true);
            if (screens_item != null && !screens_item.isEmpty()) {

                List<ScreenItemNew> screens_to_add = new ArrayList<>();
                if (screens != null) {
                    for (ScreenNew screen : screens) {
                        for (ScreenProduct screenSupplement : screens_item) {
                            if (screenSupplement.getNumber_screen() == screen.getNumber().intValue()) {
                                screens_to_add.add(new ScreenItemNew(screen, "start"));
                            }
                        }
                    }
                }
                item.setScreenItemCollection(screens_to_add);
            }

            // All included ingredients of the sub-product are attached, with no removal check
            // against the ticket line.
            List<SupplementItemInfo> ingredients_item = dlSales.getIngredientsByProducts(product_item.getID(), false);
            List<Supplements> supplements_items = new ArrayList<>();
            for (SupplementItemInfo ingredient : ingredients_item) {

                Supplements ingredient_to_add = addIngredientInclus(ingredient);
                if (ingredient_to_add != null) {
                    supplements_items.add(ingredient_to_add);
                }
            }
            item.setSupplementsCollection(supplements_items);

            // The item's ids come from the option, not from a ticket product, and a temporary id
            // is stored on the option itself.
            if (setIdOrder) {
                System.out.println("+++++++++ supplement.getId_supplement_kitchen() : " + supplement.getId_supplement_kitchen());
                System.out.println("+++++++ supplement.getId() : " + supplement.getId());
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
            return null;
        }
    }

    /**
     * Null until build() runs, unless an order was set through order().
     */
    public Orders getOrder() {
        return order;
    }
    
    /**
     * Maps the ticket's origin to the sent_from value. Inside orders give "Drive" for a Drive type
     * (any case) in Caisse mode, SOURCE_CAISSE for other Caisse-mode types, and SOURCE_BORNE_CB
     * outside Caisse mode. For other orders, sent_from "web" becomes "online", and the borne and
     * delivery-platform values pass through unchanged. Anything else, including null, gives "".
     */
    private String getSourceOrder(TicketInfo ticket) {

        if (ticket.getOrdered_from() != null && ticket.getOrdered_from().equals(INSIDE)) {

            if (AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals(MODE_CAISSE)) {
                if (ticket.getType() != null && ticket.getType().equalsIgnoreCase("Drive")) {
                    return "Drive";
                } else {
                    return SOURCE_CAISSE;
                }
            } else {
                return SOURCE_BORNE_CB;
            }
        } else {
            if (ticket.getSent_from() != null) {
                switch (ticket.getSent_from()) {
                    case SOURCE_BORNE:
                        return SOURCE_BORNE;
                    case SOURCE_WEB:
                        return SOURCE_ONLINE;
                    case SOURCE_UBEREAT:
                        return SOURCE_UBEREAT;
                    default:
                        break;
                }
            }
        }
        return "";
    }
}
