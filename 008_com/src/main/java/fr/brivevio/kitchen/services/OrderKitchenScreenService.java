/*
 * Turns a sales ticket into a kitchen-screen order and persists it through OrderService, then
 * writes the resulting kitchen ids back either into the database or into the ticket's own line,
 * supplement, ingredient and item objects. Sending goes from the ticket-based overload to the
 * builder-based overload and then to the persisting overload. Updating rebuilds the order from the
 * ticket the same way and passes it to OrderService.updateOrder. When persisting fails, the ticket
 * is appended to the static AppVarUtils.QUEUE_TICKET_KITCHEN list. The screen list is fetched
 * again on every send or update and kept in a field.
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

/**
 * Service d'envoi et de mise à jour des commandes pour l'écran de cuisine.
 */
public class OrderKitchenScreenService {

    /**
     * Shared singleton; its screen list is reloaded into the screens field at the start of each
     * send or update.
     */
    private ScreenNewService screenService;
    private DataLogicSales dlSales;
    private DataLogicProduct dlProduct;
    private List<ScreenNew> screens;
    private DataLogicOrder dlOrders;
    private SharedMemoryCache mSharedMemoryCache;
    private boolean slave;
    private final String UBER_EATS = "Uber Eats";
    private DataLogicItems dlItems;

    public OrderKitchenScreenService(DataLogicSales dlSales, DataLogicProduct dlProduct, DataLogicOrder dlOrders, DataLogicItems dlItems) {
        screenService = ScreenNewService.getInstance();
        this.dlSales = dlSales;
        this.dlProduct = dlProduct;
        this.dlOrders = dlOrders;
        this.dlItems = dlItems;

        mSharedMemoryCache = SharedMemoryCache.getInstance();
        // The null check keeps an unset till model from throwing; slave is true only when the
        // model is exactly "Esclave".
        slave = AppLocal.modelCaisse != null && AppLocal.modelCaisse.equals("Esclave");
    }

    /**
     * Envoie les tickets (commandes) ecran de cuisine.
     *
     * @param ticket
     * @param after_restart (mean after restart ticket not closed)
     */
    public Orders sendOrderToKitchen(final TicketInfo ticket, final boolean after_restart, boolean setIdOrder) {
        // The returned object is the instance passed here. Reassigning the parameter inside the
        // overload does not replace it in this caller, so what it holds depends on what the
        // builder does with it.
        Orders order = new Orders();
        sendOrderToKitchen(order, ticket, after_restart, setIdOrder);
        return order;
    }

    /**
     * Envoie les tickets (commandes) ecran de cuisine.
     *
     * @param ticket
     * @param after_restart (mean after restart ticket not closed)
     */
    public int sendOrderToKitchen(Orders order, final TicketInfo ticket, final boolean after_restart, boolean setIdOrder) {
        // Only BasicException is caught here, and it yields 0. Failures while persisting are
        // handled inside the three-argument overload by queueing the ticket, so they do not reach
        // this catch.
        try {

            screens = screenService.getScreens();

            // The builder receives the caller's order and the current screens. From here on the
            // local variable refers to whatever getOrder returns.
            order = new OrderKitchenBuilder().
                    order(order).
                    dlProduct(dlProduct).
                    dlSales(dlSales).
                    dlItems(dlItems).
                    setIdOrder(setIdOrder).
                    ticket(ticket).
                    screens(screens).
                    after_restart(after_restart).
                    build().
                    getOrder();
            
            // This call does not throw on save failures, so the id below is read even when the
            // ticket was only queued.
            sendOrderToKitchen(order, ticket, setIdOrder);    

            return order.getId();

        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return 0;
        }
    }

    public void sendOrderToKitchen(Orders order, final TicketInfo ticket, boolean setIdOrder) {
        OrderDao orderDao = new OrderDao();

        // When there is no session, the database is initialised once and a session is set. If one
        // is still missing afterwards, the ticket goes to the queue.
        if (orderDao.getCurrentSession() == null) {
            DBUtils.initDB();
            orderDao.setSession();
        }

        if (orderDao.getCurrentSession() != null) {
            try {

                // An order without lines is not sent or queued; the ticket is simply left as is.
                if (order.getLinesOrderCollection().size() > 0) {
                    OrderService orderService = OrderService.getInstance();
                    
                    // The kitchen number and the hour-based number are copied from the ticket
                    // before saving, so they are stored with the order.
                    order.setNumOrderKitchen(ticket.getNum_order_kitchen());

                    order.setNumber_order_with_hour(ticket.getNumberOrderWithHour());

                    boolean result = orderService.addOrder(order);

                    // With setIdOrder the kitchen ids are linked in the database through dlOrders;
                    // without it they are only copied onto the in-memory ticket objects.
                    if (result) {
                        if (setIdOrder) {
                            setIdsOrderKitchen(ticket, order);
                        } else {
                            setIdsTmpOrderKitchen(ticket, order);
                        }
                    } else {
                        addTicketToQUEUE(ticket);
                    }
                }
            } catch (Exception ex) {
                // This catch also covers BasicException from the id-linking helpers. Links written
                // before the failure stay stored, and the ticket is still queued.
                LogToFile.log("severe", ex.getMessage(), ex);
                addTicketToQUEUE(ticket);
            }
        } else {
            addTicketToQUEUE(ticket);
        }
    }

    /**
     * The static list is created lazily. There is no duplicate check, so a ticket that fails more
     * than once is appended more than once.
     */
    private void addTicketToQUEUE(TicketInfo ticket) {
        if (AppVarUtils.QUEUE_TICKET_KITCHEN == null) {
            AppVarUtils.QUEUE_TICKET_KITCHEN = new ArrayList<>();
        }

        AppVarUtils.QUEUE_TICKET_KITCHEN.add(ticket);
    }

    /**
     * Met à jour la commande du ticket sur l'ecran de cuisine.
     *
     * @param ticket
     * @param setIdOrder
     */
    public void updateOrderKitchen(final TicketInfo ticket, boolean setIdOrder) {
        try {

            // Unlike sending, the builder starts here from a null order and always runs with
            // after_restart set to true.
            screens = screenService.getScreens();

            Orders order = null;

            order = new OrderKitchenBuilder().
                    order(order).
                    dlProduct(dlProduct).
                    dlSales(dlSales).
                    dlItems(dlItems).
                    setIdOrder(setIdOrder).
                    ticket(ticket).
                    screens(screens).
                    after_restart(true).
                    build().
                    getOrder();
  
            System.out.println("+++++++++++++ order : +++++++++++++++++++++++++++++++++++++ " + order);
                    

            if (order.getLinesOrderCollection().size() > 0) {
                OrderService orderService = OrderService.getInstance();
                
                order.setNumOrderKitchen(ticket.getNum_order_kitchen());
                
                // Only result 1 leads to id linking, and only when setIdOrder is set; temporary
                // ids are never copied back on update. Result -1 queues the ticket, and any other
                // value is ignored.
                int result = orderService.updateOrder(order);

                switch (result) {
                    case -1: // error 
                        addTicketToQUEUE(ticket);
                        break;
                    case 1: // ok 
                        if (setIdOrder) {
                            setIdsOrderKitchen(ticket, order);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            // Exceptions during an update are only logged; unlike the send path, the ticket is not
            // queued.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * For each kitchen line, the ticket line, its supplements and its items are linked by their
     * source ids. Supplements flagged as ingredients go through the ingredient link. Items flagged
     * as supplements go through the supplement link; all other items go through the item link.
     */
    private void setIdsOrderKitchen(TicketInfo ticket, Orders order) throws BasicException {
        ticket.setId_order_kitchen(order.getId());

        dlOrders.addInfoKitchenToOrder(ticket.getId(), order.getId());

        for (LinesOrder line : order.getLinesOrderCollection()) {
            dlOrders.addInfoKitchenToLine(line.getId_ticket_line(), line.getId());

            // Supplement and item collections may be null here and are skipped in that case.
            if (line.getSupplementsCollection() != null) {
                for (Supplements supplement : line.getSupplementsCollection()) {
                    if(!supplement.getIsIngredient())
                        dlOrders.addInfoKitchenToSupplement(supplement.getId_supplement_order(), supplement.getId());
                    else
                        dlOrders.addInfoKitchenToIngredient(supplement.getId_supplement_order(), supplement.getId());
                }
            }

            if(line.getItemsCollection() != null){
                for(Items item : line.getItemsCollection()){
                    System.out.println("+++++++++++ item.isSupplement() : " + item.isSupplement());
                    if(item.isSupplement()){
                        System.out.println("+++++++++ item.getId() : " + item.getId());
                        System.out.println("+++++++ item.getId_item_source() : " + item.getId_item_source());
                        dlOrders.addInfoKitchenToSupplement(item.getId_item_source(), item.getId());
                    } else {
                        dlOrders.addInfoKitchenToItem(item.getId_item_source(), item.getId());
                    }
                }
            }

        }

    }
    
    /**
     * Ticket lines are matched to kitchen lines by the temporary line id. For example, a ticket
     * line with ID 3 matches the kitchen line whose temporary id is 3, and that kitchen line's id
     * is stored on the ticket line. Ticket lines without a match keep their previous kitchen ids.
     */
    private void setIdsTmpOrderKitchen(TicketInfo ticket, Orders order) throws BasicException {
        ticket.setId_order_kitchen(order.getId());

        for (TicketLineInfo line : ticket.getLines()) {
            
            LinesOrder lineKitchen = getLineById(order, line.getID());
            
            if(lineKitchen != null) {
                
                System.out.println("++++++++++++ lineKitchen.getId() : " + lineKitchen.getId());
                
                line.setId_line_kitchen(lineKitchen.getId());

                for(OptionItemOrder supplement : line.getListSupplements() ){
                    // A supplement with a nonzero sub-product id is looked up among the kitchen
                    // supplements, while one with id zero is looked up among the kitchen items.
                    // Either way, the id found is stored as its kitchen supplement id.
                    if(supplement.getId_sub_product() != 0){
                        Supplements supplementKitchen = getSupplementById(lineKitchen, supplement.getId());
                        if(supplementKitchen != null)
                            supplement.setId_supplement_kitchen(supplementKitchen.getId());
                    } else {
                        Items itemKitchen = getItemById(lineKitchen, supplement.getId());
                        if(itemKitchen != null)
                            supplement.setId_supplement_kitchen(itemKitchen.getId());
                    }
                }

                // Ingredients are matched against the same supplements collection as supplements,
                // using the temporary supplement id.
                for(ItemOrderInfo ingredient : line.getListIngredients() ){
                    Supplements supplementKitchen = getSupplementById(lineKitchen, ingredient.getId());
                    if(supplementKitchen != null)
                        ingredient.setId_ingredient_kitchen(supplementKitchen.getId());
                }

                for(ProductTicket item : line.getListProducts() ){
                    Items itemKitchen = getItemById(lineKitchen, item.getId());
                    if(itemKitchen != null)
                        item.setId_item_kitchen(itemKitchen.getId());
                }
            }
        }
    }
    
    /**
     * Linear scan in which the first line whose temporary id equals id_line wins; null means no
     * match.
     */
    private LinesOrder getLineById(Orders order, int id_line){
        for(LinesOrder line : order.getLinesOrderCollection()){
            if(line.getId_line_tmp() == id_line){
                return line;
            }
        }
        return null;
    }
    
    /**
     * Same first-match scan over the line's supplements, compared by temporary supplement id.
     */
    private Supplements getSupplementById(LinesOrder lineKitchen, int id_supplement){
        for(Supplements supplement : lineKitchen.getSupplementsCollection()){
            if(supplement.getId_supplement_tmp() == id_supplement){
                return supplement;
            }
        }
        return null;
    }
    
    /**
     * Same first-match scan over the line's items, compared by temporary item id.
     */
    private Items getItemById(LinesOrder lineKitchen, int id_item){
        for(Items item : lineKitchen.getItemsCollection()){
            if(item.getId_item_tmp() == id_item){
                return item;
            }
        }
        return null;
    }

}
