/*
 * Turns a point-of-sale ticket into a kitchen order and stores it through OrderService. Each kept
 * ticket line, its menu items, removed and included ingredients, and supplements are sent to the
 * kitchen screens configured for them. sendOrderToKitchen first reloads both screen lists into
 * fields and then walks the ticket lines. The private builders read those fields and the slave
 * flag, so they only see current screens when called after that reload. If no session can be
 * opened, if storing returns false or if any exception is caught, the whole ticket is appended to
 * the shared kitchen queue instead.
 */
package fr.brivevio.kitchen.services;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.ScreenProduct;
import com.telvozo.pos.ticket.ScreenSupplementInfo;
import com.telvozo.pos.ticket.ScreenSupplementItem;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;
import com.procaisse.db.connection.hibernate.DBUtils;

import fr.brivevio.kitchen.dao.entities.Items;
import fr.brivevio.kitchen.dao.entities.LinesOrder;
import fr.brivevio.kitchen.dao.entities.Orders;
import fr.brivevio.kitchen.dao.entities.Screen;
import fr.brivevio.kitchen.dao.entities.ScreenItemNew;
import fr.brivevio.kitchen.dao.entities.ScreenLineNew;
import fr.brivevio.kitchen.dao.entities.ScreenNew;
import fr.brivevio.kitchen.dao.entities.ScreenSupplement;
import fr.brivevio.kitchen.dao.entities.Supplements;
import fr.brivevio.kitchen.dao.impl.OrderDao;
import fr.brivevio.procaisse.cache.CacheFinder;
import fr.brivevio.procaisse.cache.SharedMemoryCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Keeps the DAO handles given to the constructor, a slave flag fixed at construction, and two
 * screen lists that each send overwrites before building anything. One instance can serve many
 * tickets in turn. Every helper reads the screen lists left by the most recent send rather than
 * taking them as parameters.
 */
public class OrderDetailService
{

        /**
         * Both screen services are fetched once per instance. They are only used at the top of
         * each send to reload the screen lists below.
         */
        private ScreenService screenService = ScreenService.getInstance();
        private ScreenNewService screenNewService = ScreenNewService.getInstance();
        private DataLogicSales dlSales;
        private DataLogicProduct dlProduct;
        /**
         * Screen list read by addIngredient, addIngredientInclus and addSupplement. Each of them
         * matches its looked-up screen ids against it by id. When it is null, those helpers attach
         * an empty screen collection.
         */
        private List<Screen> screens;
        /**
         * ScreenNew list used for line screens, menu item screens, and, through screenNew, for
         * turning a supplement's Screen into the matching ScreenNew. Every read checks it for null
         * first, and a null list simply adds no screens.
         */
        private List<ScreenNew> screens_new;
        private DataLogicOrder dlOrders;
        /**
         * Passed to CacheFinder together with dlSales for each product lookup by id, both for
         * ticket lines and for menu items.
         */
        private SharedMemoryCache mSharedMemoryCache;
        /**
         * When true, every id sent to the kitchen is taken from a parsed ref_web string instead of
         * the local database id.
         */
        private boolean slave;

        public OrderDetailService(DataLogicSales dlSales, DataLogicProduct dlProduct, DataLogicOrder dlOrders) {
                this.dlSales = dlSales;
                this.dlProduct = dlProduct;
                this.dlOrders = dlOrders;
                this.mSharedMemoryCache = SharedMemoryCache.getInstance();
                // True only when the model string equals "Esclave" exactly. A null model gives
                // false. The flag is read once here, so a later change to AppLocal.modelCaisse
                // does not affect an existing instance.
                this.slave = (AppLocal.modelCaisse != null && AppLocal.modelCaisse.equals("Esclave"));
        }

        /**
         * Convenience overload that fills a brand-new Orders with the ticket's data and sends it.
         */
        public void sendOrderToKitchen(TicketInfo ticket, boolean after_restart, boolean setIdOrder) {
                Orders order = new Orders();
                sendOrderToKitchen(order, ticket, after_restart, setIdOrder);
        }

        /**
         * Fills the given order from the ticket, builds one LinesOrder per kept line, and hands
         * the order and lines to OrderService.addOrder. after_restart is only copied onto the
         * order. setIdOrder controls two steps: it copies the ticket id into the order, and after
         * a successful save it writes the kitchen order id back to the ticket and to dlOrders. The
         * method returns nothing; a failure is shown only by the ticket landing in the shared
         * queue.
         */
        public void sendOrderToKitchen(Orders order, TicketInfo ticket, boolean after_restart, boolean setIdOrder) {
                OrderDao orderDao = new OrderDao();
                // When the DAO has no current session, the database is initialised and a session
                // attached once. There is no retry loop.
                if (orderDao.getCurrentSession() == null) {
                        DBUtils.initDB();
                        orderDao.setSession();
                }
                // Checked again because the initialisation above may still leave no session. In
                // that case nothing is built and the ticket is queued by the final else.
                if (orderDao.getCurrentSession() != null) {
                        try {
                                // The reload must happen before any helper runs, because addItems,
                                // the ingredient and supplement builders and screenNew all read
                                // these fields.
                                screens = screenService.getScreens();
                                screens_new = screenNewService.getScreens();
                                order.setNumberOrder(ticket.getNumero_order());
                                order.setBipper(ticket.getBipper());
                                // A null register value from the ticket is stored as an empty
                                // string, so the order source is never null.
                                order.setSource(ticket.getCaisse() != null ? ticket.getCaisse() : "");
                                order.setType(ticket.getType());
                                // A new order always starts with status "pending". created and
                                // updatedAt each take their own new Date(), so they can differ by
                                // a few milliseconds.
                                order.setStatus("pending");
                                order.setCreated(new Date());
                                order.setRecover_date(ticket.getRecover_date());
                                order.setUpdatedAt(new Date());
                                order.setAfterRestart(after_restart);
                                // Without setIdOrder the order gets no ticket id, and the
                                // write-back after a successful save is skipped as well.
                                if (setIdOrder) {
                                        order.setIdTicket(ticket.getId());
                                }
                                order.setDressageCooking(false);
                                order.setPaid(ticket.isPaid());
                                // The online order number wins when it is non-null and non-empty;
                                // otherwise the platform order number is used as is, even if it is
                                // null. Example: an online number "" with a platform number "P12"
                                // stores "P12".
                                order.setNumero_online_order(
                                                ((ticket.getNumero_online_order() != null
                                                                && !ticket.getNumero_online_order().isEmpty())
                                                                                ? ticket.getNumero_online_order()
                                                                                : ticket.getNumero_platform_order()));
                                // Uses the ticket's own customer name when it is non-empty.
                                // Otherwise it falls back to the attached customer's name, and to
                                // null when there is no customer. The phone just below only comes
                                // from the attached customer.
                                order.setName_customer((ticket.getName_customer() != null
                                                && !ticket.getName_customer().isEmpty()) ? ticket.getName_customer()
                                                                : (ticket.getCustomer() != null
                                                                                ? ticket.getCustomer().getName()
                                                                                : null));
                                order.setComment(ticket.getComment());
                                order.setPhone_customer(ticket.getCustomer() != null ? ticket.getCustomer().getPhone()
                                                : null);
                                // quantity holds the multiply of the previously kept line, and
                                // numline is the running start position. Example: kept lines with
                                // multiply 2, 3, 1 get numline 1, then 1+2=3, then 3+3=6.
                                int quantity = 0;
                                int numline = 0;
                                int number_supplement_sortie = 0;
                                List<LinesOrder> lines = new ArrayList<>();
                                boolean first_iteration = true;
                                // Lines flagged next or diver are skipped completely. They produce
                                // no LinesOrder, do not advance numline and do not clear
                                // first_iteration.
                                for (TicketLineInfo line : ticket.getLines()) {
                                        // Reset at the start of each ticket line, so the count
                                        // only covers supplements of the current line marked for
                                        // the exit screen.
                                        number_supplement_sortie = 0;
                                        if (!line.isNext() && !line.isDiver()) {
                                                String color_line = null;
                                                boolean send_color = false;
                                                // The product may be missing from the cache and
                                                // database. Every later use of product_line checks
                                                // for null, so a missing product gives no colour
                                                // flag, id 0 in slave mode, and false for hidden,
                                                // top and mixed.
                                                ProductInfoExt product_line = CacheFinder.findProductInfoById(
                                                                mSharedMemoryCache,
                                                                dlSales,
                                                                line.getProductID());
                                                if (product_line != null) {
                                                        if (product_line.getColor() != null) {
                                                                color_line = ColorUtils.getColor(product_line.getColor());
                                                        }
                                                        send_color = product_line.isSend_color();
                                                }
                                                // Collects only the supplements that belong to the
                                                // line's own product, those with product id -1 or 0.
                                                // Supplements of menu items go onto each Items
                                                // instead.
                                                List<Supplements> supplements_kitchen = new ArrayList<>();

                                                // Ajout des produits appartenant au menu
                                                List<Items> items = addItems(line.getListProducts());
                                                // addItems builds one Items per menu product of the
                                                // line. For a plain product the list is empty and
                                                // this loop does nothing.
                                                for (Items item : items) {
                                                        List<Supplements> supplements_items = new ArrayList<>();
                                                        // Ajout des ingrédients sans
                                                        for (ItemOrderInfo ingredient : line.getListIngredients()) {
                                                                // A removed ingredient belongs to this menu item
                                                                // only when product id, carte id and carte index all
                                                                // equal the item's local values. The index tells
                                                                // apart two copies of the same product in one menu.
                                                                if ((ingredient.getIdProduct() == item.getId_product_local())
                                                                                && (ingredient.getIdCarte() == item
                                                                                                .getId_carte_local())
                                                                                && (ingredient.getIndex_carte() == item
                                                                                                .getIndex_carte())) {
                                                                        Supplements ingredient_to_add = addIngredient(
                                                                                        ingredient);
                                                                        if (ingredient_to_add != null) {
                                                                                supplements_items.add(
                                                                                                ingredient_to_add);
                                                                        }
                                                                }

                                                        }
                                                        // Ajout des ingredients inclus
                                                        List<SupplementItemInfo> ingredients_item = dlSales
                                                                        .getIngredientsByProducts(
                                                                                        item.getId_product_local(),
                                                                                        false);
                                                        // Included ingredients of the item's product are
                                                        // added unless their id equals the supplement id of
                                                        // a removed ingredient. The check scans every
                                                        // removed ingredient of the whole line, whichever
                                                        // item it is tied to.
                                                        for (SupplementItemInfo ingredient : ingredients_item) {
                                                                boolean exist = false;
                                                                for (ItemOrderInfo SansIngredient : line
                                                                                .getListIngredients()) {
                                                                        if (ingredient.getiD() == SansIngredient
                                                                                        .getSupplement()) {
                                                                                exist = true;
                                                                                break;
                                                                        }
                                                                }
                                                                if (!exist) {
                                                                        Supplements ingredient_to_add = addIngredientInclus(
                                                                                        ingredient);
                                                                        if (ingredient_to_add != null) {
                                                                                supplements_items.add(
                                                                                                ingredient_to_add);
                                                                        }
                                                                }
                                                        }
                                                        // Ajout des suppléments
                                                        for (OptionItemOrder supplement : line.getListSupplements()) {
                                                                // Same product, carte and index match as for removed
                                                                // ingredients, so each supplement lands on exactly
                                                                // the menu item copy it was chosen for.
                                                                if ((supplement.getIdProduct() == item
                                                                                .getId_product_local())
                                                                                && (supplement.getIdCarte() == item
                                                                                                .getId_carte_local())
                                                                                && (supplement.getIndex_carte() == item
                                                                                                .getIndex_carte())) {
                                                                        // Supplements marked for the exit screen are counted
                                                                        // and built directly, with no screen lookup.
                                                                        // setScreenSupplementCollection is never called on
                                                                        // them, unlike supplements built by addSupplement.
                                                                        if (supplement.isDisplay_screen_sorti()) {
                                                                                number_supplement_sortie++;
                                                                                String color = supplement.getColor() != null
                                                                                                ? supplement.getColor()
                                                                                                : "";
                                                                                // In slave mode the ref_web string is parsed as the
                                                                                // id, and a null ref_web gives 0. Otherwise the
                                                                                // local supplement id is used. Example: ref_web "42"
                                                                                // gives 42.
                                                                                int id_supplement = slave
                                                                                                ? ((supplement.getRef_web() != null)
                                                                                                                ? Integer.parseInt(
                                                                                                                                supplement.getRef_web())
                                                                                                                : 0)
                                                                                                : supplement
                                                                                                                .getSupplement();
                                                                                supplements_items
                                                                                                .add(new Supplements(
                                                                                                                true,
                                                                                                                supplement.getColor(),
                                                                                                                supplement.getNameSupplement(),
                                                                                                                supplement.getNumberOption(),
                                                                                                                false, "",
                                                                                                                "start",
                                                                                                                supplement.getWeight(),
                                                                                                                supplement.getAlias_name_supplement(),
                                                                                                                supplement.getShift_option(),
                                                                                                                supplement.getPath(),
                                                                                                                id_supplement));
                                                                        } else {
                                                                                // All other supplements go through addSupplement,
                                                                                // which also resolves their screens by option group.
                                                                                // A null result, from a failed lookup, is silently
                                                                                // left out.
                                                                                Supplements supplement_to_add = addSupplement(
                                                                                                supplement);
                                                                                if (supplement_to_add != null) {
                                                                                        supplements_items.add(
                                                                                                        supplement_to_add);
                                                                                }
                                                                        }
                                                                }
                                                        }
                                                        // Replaces the item's supplement collection with the
                                                        // list built for this item, which may be empty.
                                                        item.setSupplementsCollection(supplements_items);
                                                }
                                                // Ajout des ingrédient au produit de la ligne si ce
                                                // n'est pas un menu
                                                for (ItemOrderInfo ingredient : line.getListIngredients()) {
                                                        // An ingredient with product id -1 or 0 is tied to
                                                        // the line's own product rather than to a menu item,
                                                        // so it goes to the line-level list.
                                                        if ((ingredient.getIdProduct() == -1)
                                                                        || (ingredient.getIdProduct() == 0)) {
                                                                Supplements ingredient_to_add = addIngredient(ingredient);
                                                                if (ingredient_to_add != null) {
                                                                        supplements_kitchen.add(ingredient_to_add);
                                                                }
                                                        }
                                                }
                                                // Ajout des ingredients inclus
                                                List<SupplementItemInfo> ingrediens = dlSales
                                                                .getIngredientsByProducts(line.getProductID(), false);
                                                // Included ingredients of the line product follow
                                                // the same exclusion as for menu items: any whose id
                                                // matches a removed ingredient of the line is
                                                // skipped.
                                                for (SupplementItemInfo ingredient : ingrediens) {
                                                        boolean exist = false;
                                                        for (ItemOrderInfo SansIngredient : line.getListIngredients()) {
                                                                if (ingredient.getiD() == SansIngredient.getSupplement()) {
                                                                        exist = true;
                                                                        break;
                                                                }
                                                        }
                                                        if (!exist) {
                                                                Supplements ingredient_to_add = addIngredientInclus(
                                                                                ingredient);
                                                                if (ingredient_to_add != null) {
                                                                        supplements_kitchen.add(ingredient_to_add);
                                                                }
                                                        }
                                                }
                                                // Ajout des suppléments au produit de la ligne si ce
                                                // n'est pas un menu
                                                for (OptionItemOrder supplement : line.getListSupplements()) {
                                                        // Only supplements with product id -1 or 0 are
                                                        // handled here. Those tied to a menu item were
                                                        // already placed on that item above.
                                                        if ((supplement.getIdProduct() == -1)
                                                                        || (supplement.getIdProduct() == 0)) {
                                                                if (supplement.isDisplay_screen_sorti()) {
                                                                        number_supplement_sortie++;
                                                                        String color = supplement.getColor() != null
                                                                                        ? supplement.getColor()
                                                                                        : "";
                                                                        int id_supplement = slave
                                                                                        ? ((supplement.getRef_web() != null)
                                                                                                        ? Integer.parseInt(
                                                                                                                        supplement.getRef_web())
                                                                                                        : 0)
                                                                                        : supplement.getSupplement();
                                                                        // Same direct construction as the item-level
                                                                        // exit-screen case, with no screen collection set,
                                                                        // and added to the line-level list.
                                                                        supplements_kitchen.add(
                                                                                        new Supplements(true,
                                                                                                        supplement.getColor(),
                                                                                                        supplement.getNameSupplement(),
                                                                                                        supplement.getNumberOption(),
                                                                                                        false, "",
                                                                                                        "start",
                                                                                                        supplement.getWeight(),
                                                                                                        supplement.getPath(),
                                                                                                        supplement.getAlias_name_supplement(),
                                                                                                        supplement.getShift_option(),
                                                                                                        id_supplement));
                                                                } else {
                                                                        Supplements supplement_to_add = addSupplement(
                                                                                        supplement);
                                                                        if (supplement_to_add != null) {
                                                                                supplements_kitchen
                                                                                                .add(supplement_to_add);
                                                                        }
                                                                }
                                                        }
                                                }
                                                // items_to_add receives the same Items objects as
                                                // items, so changes made through either list are
                                                // seen by both.
                                                List<Items> items_to_add = new ArrayList<>();
                                                for (Items item : items) {
                                                        items_to_add.add(item);
                                                }
                                                // Debug trace written to standard output for every
                                                // kept line.
                                                System.out.println("+++++++++++++++ items_to_add : " + items_to_add);
                                                // The tag passed to each ScreenLineNew records why the
                                                // screen was attached: "line" for the product
                                                // itself, "item" for a menu item, "supplement" for a
                                                // supplement.
                                                List<ScreenLineNew> screens_to_add = new ArrayList<>();
                                                // Screens configured for the line's product by its
                                                // local id. These decide the "line" entries.
                                                List<ScreenProduct> screens_line = dlProduct
                                                                .getScreenByProduct(line.getProductID());
                                                // A ScreenLineNew is added for each pair where a
                                                // product screen id equals a loaded ScreenNew id.
                                                // With no loaded screens the line starts with no
                                                // screens.
                                                if (screens_new != null) {
                                                        for (ScreenNew screen : screens_new) {
                                                                for (ScreenProduct screenSupplement : screens_line) {
                                                                        if (screenSupplement.getId_screen() == screen
                                                                                        .getId()) {
                                                                                screens_to_add
                                                                                                .add(new ScreenLineNew(
                                                                                                                "start",
                                                                                                                screen,
                                                                                                                "line"));
                                                                        }
                                                                }
                                                        }
                                                }
                                                // The first kept line starts at 1. Every later kept
                                                // line moves forward by the previous kept line's
                                                // quantity, so positions count units rather than
                                                // lines.
                                                if (first_iteration) {
                                                        numline++;
                                                } else {
                                                        numline += quantity;
                                                }
                                                // The fractional part of multiply is dropped for
                                                // position counting only. Example: 2.5 advances the
                                                // next line by 2, while the LinesOrder below still
                                                // gets 2.5.
                                                quantity = (int) line.getMultiply();
                                                // A missing size is sent as an empty string, not
                                                // null.
                                                String size_product = line.getSizeProduct() == null ? ""
                                                                : line.getSizeProduct();
                                                // Each line starts as "pending", with the numline
                                                // computed above and the serving place, serving time
                                                // and note taken from the ticket line.
                                                LinesOrder newLine = new LinesOrder(
                                                                line.getNameProduct(),
                                                                "pending",
                                                                line.getMultiply(),
                                                                size_product,
                                                                numline,
                                                                line.getPlace_served(),
                                                                line.getTime_served(),
                                                                line.getNote(),
                                                                line.getAlias_name_product());
                                                newLine.setPrintWarning(false);
                                                newLine.setColor(line.getColor_product());
                                                newLine.setSendColor(send_color);
                                                newLine.setDisplay_image(line.isDisplay_image_in_kitchen());
                                                newLine.setImage_path(line.getImage_path());
                                                // In slave mode the product id is the product's
                                                // parsed ref_web, or 0 when the product or its
                                                // ref_web is missing. Otherwise the local product id
                                                // of the line is used.
                                                newLine.setId_product(
                                                                slave ? ((product_line != null && product_line.getRef_web() != null)
                                                                                ? Integer.parseInt(product_line.getRef_web()) : 0)
                                                                                : line.getProductID());
                                                // A line is hidden when its product has a non-empty
                                                // list of sub-products. An unknown product is not
                                                // hidden.
                                                newLine.setHidden((product_line != null)
                                                                && (product_line.getSub_products() != null)
                                                                && (!product_line.getSub_products().isEmpty()));
                                                newLine.setTop_product(
                                                                product_line != null ? product_line.isTop_product()
                                                                                : false);
                                                newLine.setMixedProduct(
                                                                product_line != null ? product_line.isMixed_product()
                                                                                : false);
                                                // Counts only screens attached to line-level
                                                // supplements. Screens of menu item supplements are
                                                // not part of this total.
                                                int number_screens_of_supplemnts = 0;
                                                for (Supplements supplement : supplements_kitchen) {
                                                        if (supplement.getScreenSupplementCollection() != null) {
                                                                number_screens_of_supplemnts += supplement
                                                                                .getScreenSupplementCollection().size();
                                                        }
                                                }
                                                // The follow flag is set only when the line has no
                                                // line-level supplement screens, no menu items and
                                                // no product screens of its own.
                                                if ((number_screens_of_supplemnts == 0) &&
                                                                items_to_add.isEmpty() &&
                                                                screens_to_add.isEmpty()) {
                                                        newLine.setLineSuivi(true);
                                                }
                                                // Collections are attached only when non-empty, so a
                                                // line with nothing to attach keeps the
                                                // constructor's defaults and is stored without them.
                                                if (!supplements_kitchen.isEmpty() || !items_to_add.isEmpty()
                                                                || !screens_to_add.isEmpty()) {
                                                        if (!supplements_kitchen.isEmpty()) {
                                                                newLine.setSupplementsCollection(supplements_kitchen);
                                                        }
                                                        if (!items_to_add.isEmpty()) {
                                                                newLine.setItemsCollection(items_to_add);
                                                        }
                                                        // Merges each menu item's screens into the line's
                                                        // screen list. A screen is added only when no entry
                                                        // with the same id is already present.
                                                        if (newLine.getItemsCollection() != null) {
                                                                for (Items item : newLine.getItemsCollection()) {
                                                                        if (item.getScreenItemCollection() != null) {
                                                                                for (ScreenItemNew screenItem : item
                                                                                                .getScreenItemCollection()) {
                                                                                        // The scan runs through the whole list without
                                                                                        // breaking. found only records whether any entry
                                                                                        // shares the screen id.
                                                                                        int found = -1;
                                                                                        for (ScreenLineNew screenLine : screens_to_add) {
                                                                                                if (Objects.equals(
                                                                                                                screenLine.getIdScreen()
                                                                                                                                .getId(),
                                                                                                                screenItem.getIdScreen()
                                                                                                                                .getId())) {
                                                                                                        found = 1;
                                                                                                }
                                                                                        }
                                                                                        if (found == -1) {
                                                                                                // The item's ScreenNew is cloned before it is
                                                                                                // attached, so the line entry does not share that
                                                                                                // object with the item's ScreenItemNew.
                                                                                                screens_to_add.add(
                                                                                                                new ScreenLineNew(
                                                                                                                                "start",
                                                                                                                                (ScreenNew) screenItem
                                                                                                                                                .getIdScreen()
                                                                                                                                                .clone(),
                                                                                                                                "item"));
                                                                                        }
                                                                                }
                                                                        }
                                                                        // Screens of a menu item's supplements are merged
                                                                        // too. These hold Screen objects, so they are turned
                                                                        // into ScreenNew through screenNew before being
                                                                        // added.
                                                                        if ((item.getSupplementsCollection() != null)
                                                                                        && (!item.getSupplementsCollection()
                                                                                                        .isEmpty())) {
                                                                                for (Supplements supplement : item
                                                                                                .getSupplementsCollection()) {
                                                                                        if ((supplement.getScreenSupplementCollection() != null)
                                                                                                        && (!supplement
                                                                                                                        .getScreenSupplementCollection()
                                                                                                                        .isEmpty())) {
                                                                                                for (ScreenSupplement screenSupplement : supplement
                                                                                                                .getScreenSupplementCollection()) {
                                                                                                        int found = -1;
                                                                                                        for (ScreenLineNew screenLine : screens_to_add) {
                                                                                                                if (Objects.equals(
                                                                                                                                screenLine.getIdScreen()
                                                                                                                                                .getId(),
                                                                                                                                screenSupplement.getIdScreen()
                                                                                                                                                .getId())) {
                                                                                                                        found = 1;
                                                                                                                }
                                                                                                        }
                                                                                                        // A supplement screen is added only when it is new
                                                                                                        // by id and screenNew finds a loaded ScreenNew with
                                                                                                        // that id. Screens unknown to screens_new are
                                                                                                        // dropped.
                                                                                                        if (found == -1 && screenNew(screenSupplement.getIdScreen()) != null) {
                                                                                                                screens_to_add.add(new ScreenLineNew("start", screenNew(screenSupplement.getIdScreen()), "supplement"));
                                                                                                        }
                                                                                                }
                                                                                        }
                                                                                }

                                                                        }
                                                                }
                                                        }
                                                        // Same merge for the line's own supplements, so a
                                                        // line reaches every screen that any of its
                                                        // supplements is routed to.
                                                        if ((newLine.getSupplementsCollection() != null)
                                                                        && (!newLine.getSupplementsCollection()
                                                                                        .isEmpty())) {
                                                                for (Supplements supplement : newLine
                                                                                .getSupplementsCollection()) {
                                                                        if ((supplement.getScreenSupplementCollection() != null)
                                                                                        && (!supplement
                                                                                                        .getScreenSupplementCollection()
                                                                                                        .isEmpty())) {
                                                                                for (ScreenSupplement screenSupplement : supplement
                                                                                                .getScreenSupplementCollection()) {
                                                                                        int found = -1;
                                                                                        for (ScreenLineNew screenLine : screens_to_add) {
                                                                                                if (Objects.equals(
                                                                                                                screenLine.getIdScreen()
                                                                                                                                .getId(),
                                                                                                                screenSupplement.getIdScreen()
                                                                                                                                .getId())) {
                                                                                                        found = 1;
                                                                                                }
                                                                                        }
                                                                                        if (found == -1 && screenNew(screenSupplement.getIdScreen()) != null) {
                                                                                                screens_to_add.add(new ScreenLineNew("start", screenNew(screenSupplement.getIdScreen()), "supplement"));
                                                                                        }
                                                                                }
                                                                        }
                                                                }

                                                        }
                                                        // The merged list is set only when it is non-empty.
                                                        if (!screens_to_add.isEmpty()) {
                                                                newLine.setScreenLineCollection(screens_to_add);
                                                        }
                                                }
                                                // Clearing first_iteration only after a kept line
                                                // makes the next kept line advance by quantity
                                                // rather than by one.
                                                lines.add(newLine);
                                                first_iteration = false;
                                        }
                                }
                                // A ticket with no kept lines, whether empty or made only of next
                                // or diver lines, is neither sent nor queued.
                                if (lines.size() > 0) {
                                        OrderService orderService = OrderService.getInstance();
                                        // These two numbers are copied only when there is
                                        // something to send.
                                        order.setNumOrderKitchen(ticket.getNum_order_kitchen());
                                        order.setNumber_order_with_hour(ticket.getNumberOrderWithHour());
                                        // The order and all its lines are handed over together. A
                                        // false result means nothing is known to be stored, and
                                        // the ticket is queued for another attempt.
                                        boolean result = orderService.addOrder(order, lines);
                                        // Envoie de la commande a la gestion de commande
                                        if (result) {
                                                // Only after a successful save does order.getId()
                                                // carry the kitchen id. It is copied onto the ticket
                                                // and recorded against the ticket id through
                                                // dlOrders.
                                                if (setIdOrder) {
                                                        ticket.setId_order_kitchen(order.getId());
                                                        dlOrders.addInfoKitchenToOrder(ticket.getId(), order.getId());
                                                }
                                        } else {
                                                // Queues the whole ticket, not just the lines that
                                                // were built.
                                                addTicketToQUEUE(ticket);
                                        }
                                }
                        } catch (BasicException ex) {
                                // A BasicException from any DAO call in the loop ends the build,
                                // and the whole ticket is queued.
                                LogToFile.log("severe", ex.getMessage(), ex);
                                addTicketToQUEUE(ticket);
                        } catch (Exception e) {
                                // Any other exception, such as a number format error from a
                                // ref_web parse, also ends the build and queues the ticket after
                                // logging.
                                e.printStackTrace();
                                LogToFile.log("severe", e.getMessage(), e);
                                addTicketToQUEUE(ticket);
                        }
                } else {
                        // Reached when no session could be opened even after initialisation.
                        addTicketToQUEUE(ticket);
                }

        }

        /**
         * Builds the kitchen entry for a removed ingredient. Its name and alias get the "Sans "
         * prefix and its quantity is fixed at 1.0. Screens are found through the ingredient's
         * supplement id and matched against the Screen list loaded by the last send. Returns null
         * when the screen lookup throws a BasicException, and callers skip null results.
         */
        private Supplements addIngredient(ItemOrderInfo ingredient) {
                try {
                        // Debug trace of the ref_web value, written to standard output on every
                        // call.
                        System.out.println("+++++++++++ ingredient.getRef_web() : " + ingredient.getRef_web());
                        // In slave mode a null ref_web gives id 0, while a present one is parsed.
                        // Example: ref_web "7" gives 7. Outside slave mode the local supplement id
                        // is used.
                        int id_supplement = slave
                                        ? ((ingredient.getRef_web() != null) ? Integer.parseInt(ingredient.getRef_web())
                                                        : 0)
                                        : ingredient.getSupplement();
                        // Example: an ingredient named "Tomato" becomes "Sans Tomato". A null name
                        // gives "Sans null", since string concatenation prints null.
                        Supplements supplement_kitchen = new Supplements(
                                        "Sans " + ingredient.getNameSupplement(),
                                        1.0,
                                        true,
                                        "", "start", false, false, false, 0, "", "",
                                        "Sans " + ingredient.getAlias_name_ingredient(),
                                        ingredient.getPath(),
                                        id_supplement);
                        List<ScreenSupplement> screens_to_add = new ArrayList<>();
                        // Screens are looked up by the local supplement id even in slave mode,
                        // because routing relies on local ids.
                        List<ScreenSupplementItem> screen_ingredient = dlProduct
                                        .getScreenByIngredient(ingredient.getSupplement());
                        // With no loaded screens the collection is set to an empty list rather
                        // than left null.
                        if (screens != null) {
                                for (Screen screen : screens) {
                                        for (ScreenSupplementItem screenSupplement : screen_ingredient) {
                                                if (screenSupplement.getId_screen() == screen.getId()) {
                                                        screens_to_add.add(new ScreenSupplement(screen, "start"));
                                                }
                                        }
                                }
                        }
                        supplement_kitchen.setScreenSupplementCollection(screens_to_add);
                        return supplement_kitchen;
                } catch (BasicException ex) {
                        // The lookup failure is logged and null is returned, so the caller simply
                        // leaves this ingredient out.
                        LogToFile.log("severe", ex.getMessage(), ex);
                        return null;
                }

        }

        /**
         * Builds the kitchen entry for an ingredient the product includes by default. It uses the
         * ingredient's own name without a prefix and a kitchen alias. Screens are resolved by
         * ingredient id the same way as for removed ingredients. Returns null when the screen
         * lookup throws a BasicException.
         */
        private Supplements addIngredientInclus(SupplementItemInfo ingredient) {
                try {
                        // Unlike addIngredient, a missing ref_web in slave mode falls back to the
                        // local id instead of 0. Example: slave mode with a null ref_web and id 15
                        // sends 15.
                        int id_supplement = (slave && ingredient.getRef_web() != null)
                                        ? Integer.parseInt(ingredient.getRef_web())
                                        : ingredient.getiD();
                        Supplements supplement_kitchen = new Supplements(
                                        ingredient.getName(),
                                        1.0,
                                        true,
                                        "", "start", false, false, false, 0, "", "",
                                        true,
                                        ingredient.getAlias_kitchen(),
                                        ingredient.getPath(),
                                        id_supplement);
                        List<ScreenSupplement> screens_to_add = new ArrayList<>();
                        // The lookup uses the local ingredient id whatever the slave setting.
                        List<ScreenSupplementItem> screen_ingredient = dlProduct
                                        .getScreenByIngredient(ingredient.getiD());
                        if (screens != null) {
                                for (Screen screen : screens) {
                                        for (ScreenSupplementItem screenSupplement : screen_ingredient) {
                                                if (screenSupplement.getId_screen() == screen.getId()) {
                                                        screens_to_add.add(new ScreenSupplement(screen, "start"));
                                                }
                                        }
                                }
                        }
                        supplement_kitchen.setScreenSupplementCollection(screens_to_add);
                        return supplement_kitchen;
                } catch (BasicException ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                        return null;
                }
        }

        /**
         * Builds the kitchen entry for a regular supplement. It carries quantity, bold flag,
         * colour flag, flame count, colour and weight from the ticket. Screens are resolved by the
         * supplement's option group, not by the supplement itself, so all supplements of one group
         * share the same screens. Returns null when the lookup throws a BasicException.
         */
        private Supplements addSupplement(OptionItemOrder supplement) {
                try {
                        // A missing colour is passed as an empty string.
                        String color = supplement.getColor() != null ? supplement.getColor() : "";
                        // Same slave rule as for removed ingredients: a parsed ref_web, or 0 when
                        // ref_web is null.
                        int id_supplement = slave
                                        ? (supplement.getRef_web() != null ? Integer.parseInt(supplement.getRef_web())
                                                        : 0)
                                        : supplement.getSupplement();
                        Supplements supplement_kitchen = new Supplements(
                                        supplement.getNameSupplement(),
                                        supplement.getNumberOption(),
                                        false, "", "start", false, supplement.getIsBold().booleanValue(),
                                        supplement.isSend_color(), supplement.getNumber_flame(),
                                        color, supplement.getWeight(),
                                        supplement.getAlias_name_supplement(),
                                        supplement.getPath(),
                                        id_supplement);
                        List<ScreenSupplement> screens_to_add = new ArrayList<>();
                        // Screen configuration is read per option group id, then matched by id
                        // against the loaded Screen list.
                        List<ScreenSupplementInfo> screen_supplement = dlProduct
                                        .getScreenByGoption(supplement.getId_groupe_option());
                        if (screens != null) {
                                for (Screen screen : screens) {
                                        for (ScreenSupplementInfo screenSupplement : screen_supplement) {
                                                if (screenSupplement.getId_screen() == screen.getId()) {
                                                        screens_to_add.add(new ScreenSupplement(screen, "start"));
                                                }
                                        }
                                }
                        }
                        supplement_kitchen.setScreenSupplementCollection(screens_to_add);
                        return supplement_kitchen;
                } catch (BasicException ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                        return null;
                }
        }

        /**
         * Lazily creates the shared kitchen queue in AppVarUtils and appends the ticket. There is
         * no duplicate check, so queuing the same ticket twice adds it twice.
         */
        private void addTicketToQUEUE(TicketInfo ticket) {
                if (AppVarUtils.QUEUE_TICKET_KITCHEN == null) {
                        AppVarUtils.QUEUE_TICKET_KITCHEN = new ArrayList<>();
                }
                AppVarUtils.QUEUE_TICKET_KITCHEN.add(ticket);
        }

        /**
         * Turns the menu products of a ticket line into Items. Each one carries the id sent to the
         * kitchen (a parsed ref_web in slave mode) and also the local product and carte ids, which
         * the caller uses to match ingredients and supplements. Items whose product has configured
         * screens get ScreenItemNew entries for the matching loaded screens. Returns null when a
         * lookup throws a BasicException.
         */
        private List<Items> addItems(List<ProductTicket> products)
        {
                try {
                        List<Items> items = new ArrayList<>();
                        for (ProductTicket product : products) {
                                ProductInfoExt product_item = CacheFinder
                                                .findProductInfoById(mSharedMemoryCache, dlSales,
                                                                product.getIdProduct());
                                List<ScreenProduct> screens_item = dlProduct
                                                .getScreenByProduct(product.getIdProduct());
                                // In slave mode a present carte ref_web is parsed, and a missing
                                // one falls back to the local carte id. Example: a null ref_web
                                // with carte 3 gives 3.
                                int id_carte = slave
                                                ? ((product.getRef_web_carte() != null)
                                                                ? Integer.parseInt(product.getRef_web_carte())
                                                                : product.getIdCarte())
                                                : product.getIdCarte();
                                // The product id follows the same rule: the parsed item ref_web
                                // when present, the local product id otherwise.
                                int id_product = slave
                                                ? ((product.getRef_web_item() != null)
                                                                ? Integer.parseInt(product.getRef_web_item())
                                                                : product.getIdProduct())
                                                : product.getIdProduct();
                                // The status starts as "pending". Path and top flag come from the
                                // cached product info, while name and count come from the ticket
                                // product.
                                Items item = new Items(
                                                product.getNameProduct(),
                                                product.getNumberProduct(),
                                                "pending",
                                                id_product,
                                                id_carte,
                                                product_item.getPath(),
                                                product.getIndex_carte(),
                                                product.getIdProduct(),
                                                product.getIdCarte(),
                                                product_item.isTop_product());

                                // The screen collection is set only when the product has
                                // configured screens. Otherwise it is left as the constructor sets
                                // it.
                                if ((screens_item != null) && (!screens_item.isEmpty())) {
                                        List<ScreenItemNew> screens_to_add = new ArrayList<>();
                                        if (screens_new != null) {
                                                for (ScreenNew screen : screens_new) {
                                                        for (ScreenProduct screenSupplement : screens_item) {
                                                                if (screenSupplement.getId_screen() == screen.getId()) {
                                                                        screens_to_add.add(
                                                                                        new ScreenItemNew(screen, "start"));
                                                                }
                                                        }
                                                }
                                        }
                                        // Each ScreenItemNew here references the shared ScreenNew
                                        // object. The caller clones it only when copying it onto
                                        // the line.
                                        item.setScreenItemCollection(screens_to_add);
                                }
                                items.add(item);
                        }
                        return items;
                } catch (BasicException ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                        // One failed lookup discards every item built so far for this line.
                        return null;
                }
        }

        /** The kitchen screen of this id among the current screens, or null. */
        private ScreenNew screenNew(Screen screen) {
                // Takes a Screen from a supplement's screen list and returns the loaded ScreenNew
                // with the same id. Objects.equals compares boxed ids by value. Returns null for a
                // null argument, a null list or no match.
                if (screen != null && screens_new != null) {
                        for (ScreenNew screenNew : screens_new) {
                                if (Objects.equals(screenNew.getId(), screen.getId())) {
                                        return screenNew;
                                }
                        }
                }
                return null;
        }
}
