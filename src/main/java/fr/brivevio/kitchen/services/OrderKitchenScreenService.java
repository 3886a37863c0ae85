/*
 * Turns a cash-register ticket into a kitchen Orders through OrderKitchenBuilder, using the
 * screens from ScreenNewService, then stores or updates that order through OrderService. After a
 * successful store it writes the kitchen ids back, either as database links through dlOrders or
 * onto the in-memory ticket objects. If the ticket cannot be stored (no session, a false result or
 * an exception), it is appended to the shared AppVarUtils.QUEUE_TICKET_KITCHEN list for a later
 * resend. An order built with no lines is neither stored nor queued.
 */
package fr.brivevio.kitchen.services;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.OrderKitchenBuilder;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.procaisse.db.connection.hibernate.DBUtils;

import fr.brivevio.kitchen.dao.entities.Items;
import fr.brivevio.kitchen.dao.entities.LinesOrder;
import fr.brivevio.kitchen.dao.entities.Orders;
import fr.brivevio.kitchen.dao.entities.ScreenNew;
import fr.brivevio.kitchen.dao.entities.Supplements;
import fr.brivevio.kitchen.dao.impl.OrderDao;
import fr.brivevio.procaisse.cache.SharedMemoryCache;

import java.util.ArrayList;
import java.util.List;

public class OrderKitchenScreenService {
    private ScreenNewService screenService;
    private DataLogicSales dlSales;
    private DataLogicProduct dlProduct;
    /**
     * Overwritten with the current screen list at the start of every build, so the value is shared
     * by later calls on the same instance.
     */
    private List<ScreenNew> screens;
    private DataLogicOrder dlOrders;
    private SharedMemoryCache mSharedMemoryCache;
    private boolean slave;
    private final String UBER_EATS = "Uber Eats";
    private DataLogicItems dlItems;

    public OrderKitchenScreenService(DataLogicSales dlSales, DataLogicProduct dlProduct,
            DataLogicOrder dlOrders, DataLogicItems dlItems) {
        screenService = ScreenNewService.getInstance();
        this.dlSales = dlSales;
        this.dlProduct = dlProduct;
        this.dlOrders = dlOrders;
        this.dlItems = dlItems;
        mSharedMemoryCache = SharedMemoryCache.getInstance();
        // True only when modelCaisse equals "Esclave" exactly; a null modelCaisse counts as false.
        slave = AppLocal.modelCaisse != null && AppLocal.modelCaisse.equals("Esclave");
    }

    /**
     * Returns the Orders created here with its id set from the overload's result. When building
     * throws a BasicException, that id is 0.
     */
    public Orders sendOrderToKitchen(TicketInfo ticket, boolean after_restart, boolean setIdOrder) {
        Orders order = new Orders();
        int id_order = sendOrderToKitchen(order, ticket, after_restart, setIdOrder);
        order.setId(id_order);
        return order;
    }

    public int sendOrderToKitchen(Orders order, TicketInfo ticket, boolean after_restart, boolean setIdOrder) {
        try {
            screens = screenService.getScreens();
            // A BasicException raised while building is caught below and returns 0 without queuing
            // the ticket, unlike storage failures.
            order = new OrderKitchenBuilder().order(order).dlProduct(dlProduct).dlSales(dlSales).dlItems(dlItems)
                    .setIdOrder(setIdOrder).ticket(ticket).screens(screens).after_restart(after_restart).build()
                    .getOrder();
            sendOrderToKitchen(order, ticket, setIdOrder);
            // Returns whatever id the order holds after the three-argument send has run.
            return order.getId();
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return 0;
        }
    }

    /**
     * Saves the order for the kitchen; if that is not possible the ticket is
     * queued to be sent again later.
     */
    public void sendOrderToKitchen(final Orders order, final TicketInfo ticket, final boolean setIdOrder) {
        // When there is no current session, database initialisation and session setup are tried
        // once. If the session is still null, the ticket is queued.
        OrderDao orderDao = new OrderDao();
        if (orderDao.getCurrentSession() == null) {
            DBUtils.initDB();
            orderDao.setSession();
        }
        if (orderDao.getCurrentSession() != null) {
            try {

                // With no lines nothing is stored, nothing is queued and the ticket's ids stay
                // unchanged.
                if (order.getLinesOrderCollection().size() > 0) {
                    OrderService orderService = OrderService.getInstance();
                    // The kitchen number and the number with hour are copied from the ticket
                    // before saving, so the stored order carries them.
                    order.setNumOrderKitchen(ticket.getNum_order_kitchen());
                    order.setNumber_order_with_hour(ticket.getNumberOrderWithHour());
                    boolean result = orderService.addOrder(order);
                    if (result) {
                        // setIdOrder chooses between writing the ticket-to-kitchen links to the
                        // database and only setting kitchen ids on the ticket objects in memory.
                        if (setIdOrder) {
                            setIdsOrderKitchen(ticket, order);
                        } else {
                            setIdsTmpOrderKitchen(ticket, order);
                        }
                    } else
                        addTicketToQUEUE(ticket);
                }
            } catch (Exception ex) {
                // Any exception queues the ticket, including one thrown while mapping ids after
                // addOrder has already succeeded.
                LogToFile.log("severe", ex.getMessage(), ex);
                addTicketToQUEUE(ticket);
            }
        } else
            addTicketToQUEUE(ticket);
    }

    /**
     * Creates the shared list on first use. The method does not check for duplicates, so the same
     * ticket can be queued more than once.
     */
    private void addTicketToQUEUE(final TicketInfo ticket) {
        if (AppVarUtils.QUEUE_TICKET_KITCHEN == null) {
            AppVarUtils.QUEUE_TICKET_KITCHEN = new ArrayList<>();
        }
        AppVarUtils.QUEUE_TICKET_KITCHEN.add(ticket);
    }

    public void updateOrderKitchen(TicketInfo ticket, boolean setIdOrder) {
        try {
            screens = screenService.getScreens();
            Orders order = null;
            // A null order is handed to the builder, and after_restart is fixed to true on this
            // path.
            order = new OrderKitchenBuilder().order(order).dlProduct(dlProduct).dlSales(dlSales).dlItems(dlItems)
                    .setIdOrder(setIdOrder).ticket(ticket).screens(screens).after_restart(true).build().getOrder();
            if (order.getLinesOrderCollection().size() > 0) {
                OrderService orderService = OrderService.getInstance();
                order.setNumOrderKitchen(ticket.getNum_order_kitchen());
                int result = orderService.updateOrder(order);

                // A result of -1 queues the ticket, and 1 maps ids only when setIdOrder is set;
                // any other value does nothing. Unlike the add path, no in-memory id mapping
                // happens here, and the exception handler below only logs.
                switch (result) {
                case -1:
                    addTicketToQUEUE(ticket);
                    break;
                case 1:
                    if (setIdOrder)
                        setIdsOrderKitchen(ticket, order);
                    break;
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Links each cash-register record to its kitchen counterpart: first the ticket to the order,
     * then each line, then each supplement or ingredient and each item. Items flagged as
     * supplements use the supplement link. Null supplement or item collections are skipped.
     */
    private void setIdsOrderKitchen(TicketInfo ticket, Orders order) throws BasicException {
        ticket.setId_order_kitchen(order.getId());
        dlOrders.addInfoKitchenToOrder(ticket.getId(), order.getId());
        for (LinesOrder line : order.getLinesOrderCollection()) {
            dlOrders.addInfoKitchenToLine(line.getId_ticket_line(), line.getId());

            // supplement of line
            if (line.getSupplementsCollection() != null) {
                for (Supplements supplement : line.getSupplementsCollection()) {
                    if (!supplement.getIsIngredient()) {
                        dlOrders.addInfoKitchenToSupplement(supplement.getId_supplement_order(), supplement.getId());
                    } else {
                        dlOrders.addInfoKitchenToIngredient(supplement.getId_supplement_order(), supplement.getId());
                    }
                }
            }

            if (line.getItemsCollection() != null) {
                for (Items item : line.getItemsCollection()) {
                    if (item.isSupplement()) {
                        dlOrders.addInfoKitchenToSupplement(item.getId_item_source(), item.getId());
                    } else
                        dlOrders.addInfoKitchenToItem(item.getId_item_source(), item.getId());
                }
            }
        }
    }

    /**
     * Matches kitchen rows to ticket objects by their temporary ids and stores the kitchen id on
     * the ticket side only. A ticket line with no matching kitchen line is left untouched.
     */
    private void setIdsTmpOrderKitchen(TicketInfo ticket, Orders order) throws BasicException {
        ticket.setId_order_kitchen(order.getId());
        for (TicketLineInfo line : ticket.getLines()) {
            LinesOrder lineKitchen = getLineById(order, line.getID());
            if (lineKitchen != null) {
                line.setId_line_kitchen(lineKitchen.getId());

                // line suplement
                for (OptionItemOrder supplement : line.getListSupplements()) {
                    // A nonzero id_sub_product means the option was stored among the line's
                    // supplements. Zero means it was built as an item, so it is looked up in the
                    // items collection.
                    if (supplement.getId_sub_product() != 0) {
                        Supplements supplementKitchen = getSupplementById(lineKitchen, supplement.getId());
                        if (supplementKitchen != null) {
                            supplement.setId_supplement_kitchen(supplementKitchen.getId());
                        }
                    } else {
                        Items itemKitchen = getItemById(lineKitchen, supplement.getId());
                        if (itemKitchen != null) {
                            supplement.setId_supplement_kitchen(itemKitchen.getId());
                        }
                    }
                }

                // line ingredients
                for (ItemOrderInfo ingredient : line.getListIngredients()) {
                    // Ingredients are stored as kitchen supplements, so they are searched in the
                    // supplements collection.
                    Supplements supplementKitchen = getSupplementById(lineKitchen, ingredient.getId());
                    if (supplementKitchen != null) {
                        ingredient.setId_ingredient_kitchen(supplementKitchen.getId());
                    }
                }

                for (ProductTicket item : line.getListProducts()) {
                    Items itemKitchen = getItemById(lineKitchen, item.getId());
                    if (itemKitchen != null) {
                        item.setId_item_kitchen(itemKitchen.getId());
                    }
                }
            }
        }
    }

    /**
     * Linear scan on id_line_tmp that returns the first match, so duplicate temporary ids resolve
     * to the earliest line; returns null when nothing matches.
     */
    private LinesOrder getLineById(Orders order, int id_line) {
        for (LinesOrder line : order.getLinesOrderCollection()) {
            if (line.getId_line_tmp() == id_line) {
                return line;
            }
        }
        return null;
    }

    private Supplements getSupplementById(LinesOrder lineKitchen, int id_supplement) {
        // Compares id_supplement_tmp and returns the first match, or null when nothing matches.
        for (Supplements supplement : lineKitchen.getSupplementsCollection()) {
            if (supplement.getId_supplement_tmp() == id_supplement) {
                return supplement;
            }
        }
        return null;
    }

    private Items getItemById(LinesOrder lineKitchen, int id_item) {
        // Compares id_item_tmp and returns the first match, or null when nothing matches.
        for (Items item : lineKitchen.getItemsCollection()) {
            if (item.getId_item_tmp() == id_item) {
                return item;
            }
        }
        return null;
    }

}
