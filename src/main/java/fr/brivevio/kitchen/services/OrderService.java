/*
 * Stores kitchen orders with their nested lines, items, supplements, tag lines and screen entries
 * through one DAO per entity, and passes order status changes (cancel, paid, cash ticket id,
 * update lock) to the order DAO. addOrder and updateOrder each open a session on the order DAO,
 * begin a transaction and take cloned copies of each child collection before clearing it. Each
 * parent is saved first; each child is then pointed at its saved parent and saved itself, and the
 * session is closed in a finally block. updateOrder also compares the incoming tree with the
 * stored rows and, after the commit, deletes the rows that are no longer present.
 * getLastNumOrderKitchen hands out kitchen order numbers from a stored counter that restarts at 1
 * on a new day.
 */
package fr.brivevio.kitchen.services;

import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.kitchen.dao.entities.Items;
import fr.brivevio.kitchen.dao.entities.LinesOrder;
import fr.brivevio.kitchen.dao.entities.OrderNum;
import fr.brivevio.kitchen.dao.entities.Orders;
import fr.brivevio.kitchen.dao.entities.ScreenItemNew;
import fr.brivevio.kitchen.dao.entities.ScreenLineNew;
import fr.brivevio.kitchen.dao.entities.ScreenSupplement;
import fr.brivevio.kitchen.dao.entities.Supplements;
import fr.brivevio.kitchen.dao.entities.TagLine;
import fr.brivevio.kitchen.dao.impl.ItemDao;
import fr.brivevio.kitchen.dao.impl.LineOrderDao;
import fr.brivevio.kitchen.dao.impl.OrderDao;
import fr.brivevio.kitchen.dao.impl.OrderNumDao;
import fr.brivevio.kitchen.dao.impl.ScreenDao;
import fr.brivevio.kitchen.dao.impl.ScreenItemDao;
import fr.brivevio.kitchen.dao.impl.ScreenLineDao;
import fr.brivevio.kitchen.dao.impl.ScreenSupplementDao;
import fr.brivevio.kitchen.dao.impl.SupplementDao;
import fr.brivevio.kitchen.dao.impl.TagLineDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.hibernate.Transaction;

public class OrderService {

    /**
     * The one shared instance, created by the first getInstance call and returned by every later
     * one.
     */
    private static OrderService m_instance;

    /**
     * Every DAO is created once in the constructor and reused by every call; the session that
     * addOrder and updateOrder open, commit and close belongs to orderDao.
     */
    private OrderDao orderDao;
    private LineOrderDao lineOrderDao;
    private SupplementDao supplementDao;
    private ScreenDao screenDao;
    private ScreenSupplementDao screenSupplementDao;
    private ItemDao itemDao;
    private ScreenLineDao screenLineDao;
    private OrderNumDao orderNumDao;
    private ScreenItemDao screenItemDao;
    private TagLineDao mTagLineDao;


    private OrderService() {
        this.orderDao = new OrderDao();
        this.lineOrderDao = new LineOrderDao();
        this.supplementDao = new SupplementDao();
        this.screenDao = new ScreenDao();
        this.screenSupplementDao = new ScreenSupplementDao();
        this.itemDao = new ItemDao();
        this.screenLineDao = new ScreenLineDao();
        this.orderNumDao = new OrderNumDao();
        this.screenItemDao = new ScreenItemDao();
        this.mTagLineDao = new TagLineDao();
    }


    /**
     * Lazily creates the shared instance on the first call; every later call returns that same
     * object.
     */
    public static OrderService getInstance() {

        if (m_instance == null) {
            m_instance = new OrderService();
        }
        return m_instance;
    }

    /**
     * Saves a new order with the given lines, as addOrder(order) does with the order's own lines.
     */
    public boolean addOrder(Orders order, List<LinesOrder> lines) {
        order.setLinesOrderCollection(lines);
        return addOrder(order);
    }

    /**
     * Saves the order and its whole child tree in one transaction: true after commit, false after
     * logging and rolling back any exception. At the end the cloned lines, with their supplement
     * and item lists, are set back on the order, so the caller's object holds the saved copies;
     * screen entries and tag lines are not put back.
     */
    public boolean addOrder(Orders order) {

        // The session has to be opened before getCurrentSession can begin the transaction that
        // every save below joins.
        orderDao.openSession();
        Transaction tx = orderDao.getCurrentSession().beginTransaction();


        try {

            // -1 marks an order that has no kitchen number yet. getLastNumOrder reads the counter
            // and may reset it, but it does not increment it here.
            if (order.getNumOrderKitchen() == -1) {
                order.setNumOrderKitchen(getLastNumOrder());
            }
            // The lines are cloned before the clear, because the clear empties the very collection
            // being read. The order is then saved with no lines, and each line is saved on its own
            // below once it points to the saved order.
            List<LinesOrder> lines = new ArrayList<LinesOrder>();
            if (order.getLinesOrderCollection() != null) {
                for (LinesOrder line : order.getLinesOrderCollection()) {
                    lines.add((LinesOrder) line.clone());
                }

                order.getLinesOrderCollection().clear();
            }

            System.out.println("++++++++++++ save order kitchen");

            orderDao.save(order);

            // Each line is saved before its screen lines, supplements, items and tags, since all
            // of these are given setIdLine(line) and need the saved line as parent.
            for (LinesOrder line : lines) {

                List<ScreenLineNew> screenLines = new ArrayList<ScreenLineNew>();
                if (line.getScreenLineCollection() != null) {
                    for (ScreenLineNew screenLine : line.getScreenLineCollection()) {
                        screenLines.add((ScreenLineNew) screenLine.clone());
                    }

                    line.getScreenLineCollection().clear();
                }

                List<Supplements> supplements = new ArrayList<Supplements>();
                if (line.getSupplementsCollection() != null) {
                    for (Supplements supplement : line.getSupplementsCollection()) {
                        supplements.add((Supplements) supplement.clone());
                    }

                    line.getSupplementsCollection().clear();
                }

                List<Items> items = new ArrayList<Items>();
                if (line.getItemsCollection() != null) {
                    for (Items item : line.getItemsCollection()) {
                        items.add((Items) item.clone());
                    }

                    line.getItemsCollection().clear();
                }

                List<TagLine> tagsLine = new ArrayList<TagLine>();
                if (line.getTagLineCollection() != null) {
                    for (TagLine tagLine : line.getTagLineCollection()) { tagsLine.add((TagLine) tagLine.clone()); }
                    line.getTagLineCollection().clear();
                }

                line.setIdOrder(order);


                lineOrderDao.save(line);

                for (ScreenLineNew screenLine : screenLines) {

                    screenLine.setIdLine(line);
                    screenLineDao.save(screenLine);
                }


                // Line-level supplements: their screen entries are detached, the supplement is
                // saved, and then each entry is pointed at it and saved.
                for (Supplements supplement : supplements) {

                    supplement.setIdLine(line);

                    List<ScreenSupplement> screens = new ArrayList<ScreenSupplement>();
                    if (supplement.getScreenSupplementCollection() != null) {
                        for (ScreenSupplement screen : supplement.getScreenSupplementCollection()) {
                            screens.add((ScreenSupplement) screen.clone());
                        }
                        supplement.getScreenSupplementCollection().clear();
                    }
                    supplementDao.save(supplement);


                    for (ScreenSupplement screen : screens) {
                        screen.setIdSupplement(supplement);
                        screenSupplementDao.save(screen);
                    }

                }


                // An item is saved only after its supplements and screen entries are detached;
                // both are then saved with the item as parent. Item supplements get both the item
                // and the line as parents.
                for (Items item : items) {
                    List<Supplements> supplements_items = new ArrayList<Supplements>();
                    // As with the other collections, an item with no supplements collection has
                    // none to copy.
                    if (item.getSupplementsCollection() != null) {
                        for (Supplements supplement : item.getSupplementsCollection()) {
                            supplements_items.add((Supplements) supplement.clone());
                        }

                        item.getSupplementsCollection().clear();
                    }

                    List<ScreenItemNew> screenItems = new ArrayList<ScreenItemNew>();
                    if (item.getScreenItemCollection() != null) {
                        for (ScreenItemNew screenItem : item.getScreenItemCollection()) { screenItems.add((ScreenItemNew) screenItem.clone()); }
                        item.getScreenItemCollection().clear();
                    }

                    item.setIdLine(line);
                    itemDao.save(item);

                    for (ScreenItemNew screen : screenItems) {

                        screen.setIdItem(item);
                        screenItemDao.save(screen);

                    }

                    for (Supplements supplement_item : supplements_items) {
                        supplement_item.setIdItem(item);
                        supplement_item.setIdLine(line);

                        List<ScreenSupplement> screens = new ArrayList<ScreenSupplement>();
                        if (supplement_item.getScreenSupplementCollection() != null) {
                            for (ScreenSupplement screen : supplement_item.getScreenSupplementCollection()) {
                                screens.add((ScreenSupplement) screen.clone());
                            }
                            supplement_item.getScreenSupplementCollection().clear();
                        }
                        supplementDao.save(supplement_item);


                        for (ScreenSupplement screen : screens) {
                            screen.setIdSupplement(supplement_item);
                            screenSupplementDao.save(screen);
                        }
                    }

                    // The item supplements are appended to the line's list, so the collection set
                    // back on the line holds the line-level and the item-level supplements
                    // together.
                    supplements.addAll(supplements_items);

                }
                for (TagLine tagLine : tagsLine) {
                    tagLine.setIdLine(line);
                    mTagLineDao.save(tagLine);
                }
                line.setSupplementsCollection(supplements);
                line.setItemsCollection(items);
            }

            order.setLinesOrderCollection(lines);


            tx.commit();

            return true;

        } catch (Exception e) {
            // Any failure in the chain undoes every save made in this call, and the method reports
            // it through its return value rather than rethrowing.
            LogToFile.log("severe", e.getMessage(), e);
            tx.rollback();

            return false;

        } finally {

            // Runs on every path, including the rollback path.
            orderDao.close();


        }

    }

    /**
     * Exceptions are logged and swallowed, so the caller gets no sign that the cancel failed.
     */
    public void cancelOrder(String id_ticket) {

        try {

            orderDao.cancelOrder(id_ticket);

        } catch (Exception e) {
            LogToFile.log("severe", e.getMessage(), e);
        }

    }

    /**
     * Reads the stored counter without changing it. The counter is reset to 1 when its
     * initialization date falls on a different day, month or year than now and
     * DateUtils.isAfterHour(now, 6) holds. For example, a counter at 57 that was initialized on an
     * earlier day returns 1 once the hour check passes, and 57 before then. The DAO must return a
     * non-null OrderNum with an initialization date.
     */
    private int getLastNumOrder() {
        OrderNum orderNum = orderNumDao.getNumerOrderKitchen();
        int num_order = orderNum.getNumOrder();

        System.out.println("+++++++++ getNumerOrderKitchen date ************************* : " + orderNum.getInitializdAt() + "***************************************");

        Date date_now = new Date();

        // The deprecated Date getters give the day of the month, the month from 0 and the year
        // minus 1900. Both sides use the same getters, so these offsets cancel out in the
        // comparison.
        if ((date_now.getDate() != orderNum.getInitializdAt().getDate() || date_now.getYear() != orderNum.getInitializdAt().getYear() || date_now.getMonth() != orderNum.getInitializdAt().getMonth()) && DateUtils.isAfterHour(date_now, 6)) {

            orderNumDao.initializeNumberOrder();
            num_order = 1;

        }

        return num_order;
    }

    /**
     * Returns the number read before the increment; the read and the increment are committed
     * together. If the DAO has no current session, it returns -1 without trying. NumberCall is how
     * many retries are allowed after a failure: with 2, a failing call is tried again at most
     * twice, counting down to 0.
     */
    public int getLastNumOrderKitchen(int NumberCall) {
        Transaction tx = null;
        int num_order = -1;
        if (orderNumDao.getCurrentSession() != null) {
            try {

                tx = orderNumDao.getCurrentSession().beginTransaction();


                num_order = getLastNumOrder();
                orderNumDao.incrementNumOrder();
                tx.commit();
            } catch (Exception e) {
                LogToFile.log("severe", e.getMessage(), e);
                if (tx != null) {
                    tx.rollback();

                }
                // With no retries left, the method returns the number read before the failure, or
                // -1 if the read itself failed.
                if (NumberCall == 0) {
                    return num_order;
                } else {
                    // The retry runs inside the catch block, so this attempt's finally closes its
                    // session only after the retry has returned.
                    return getLastNumOrderKitchen(--NumberCall);
                }
            } finally {
                orderNumDao.close();
            }

        }

        System.out.println("+++++++++++++++++++++ num_order : " + num_order);

        return num_order;
    }


    /**
     * Not wrapped in a try, so DAO exceptions reach the caller.
     */
    public void paidOrder(int id) {

        orderDao.paidOrder(id);

    }

    /**
     * Exceptions are logged and swallowed.
     */
    public void setIdTicketCaisse(int id, String id_ticket) {
        try {
            orderDao.setIdTicketCaisse(id, id_ticket);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

    }

    /**
     * Not wrapped in a try, so DAO exceptions reach the caller.
     */
    public void cancelOrderById(int id_order) {

        orderDao.cancelOrderById(id_order);

    }

    /**
     * The loop sits inside the try, so a failure on one id stops the ids after it without any sign
     * to the caller.
     */
    public void setIdTicketCaisse(List<Integer> ids_order, String id_ticket) {

        try {

            for (Integer id_order : ids_order) {
                orderDao.setIdTicketCaisse(id_order, id_ticket);

            }

        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Not wrapped in a try, so DAO exceptions reach the caller.
     */
    public void paidOrderByTicket(String idTicket) {

        orderDao.paidOrderByTicket(idTicket);

    }

    /**
     * Returns 1 after commit, 0 when the stored order exists but isUpdatable is false, and -1
     * after logging and rolling back any exception. An incoming line or item whose id matches a
     * stored row is updated, and one with no match is saved. Supplements with ingredientIncluded
     * are always saved as new rows, and the others go through updateSupplement.
     */
    public int updateOrder(Orders order) {


        // These lists are filled inside the transaction and used by the finally block after the
        // commit.
        List<LinesOrder> lines_to_delete = new ArrayList<LinesOrder>();
        List<Supplements> supplements_to_delete = new ArrayList<Supplements>();
        List<Items> items_to_delete = new ArrayList<Items>();
        List<Supplements> supplements_items_to_delete = new ArrayList<Supplements>();

        // Stays 0 when the order is new, which skips setOrderUpdateDate in the finally block.
        int id_order = 0;

        boolean updatable = false;

        orderDao.openSession();
        Transaction tx = orderDao.getCurrentSession().beginTransaction();


        try {

            List<LinesOrder> oldLines = new ArrayList<LinesOrder>();


            // A null result means the incoming order is new and is saved below.
            Orders old_order = orderDao.find(order.getId());

            List<LinesOrder> lines = new ArrayList<LinesOrder>();


            if (order.getLinesOrderCollection() != null) {
                for (LinesOrder line : order.getLinesOrderCollection()) {
                    lines.add((LinesOrder) line.clone());
                }

                order.getLinesOrderCollection().clear();
            }


            if (old_order != null) {

                updatable = old_order.isUpdatable();

                if (updatable) {
                    // The stored lines are copied before the clear, because the comparison after
                    // the line loop needs them to find lines that were removed.
                    oldLines.addAll(old_order.getLinesOrderCollection());
                    old_order.getLinesOrderCollection().clear();
                    orderDao.clear();
                    id_order = old_order.getId();


                } else {
                    // The finally block still runs, but because updatable is false it performs no
                    // removals.
                    tx.rollback();
                    orderDao.close();
                    return 0;
                }


            } else {
                // A new order gets both its creation and update dates set to now before it is
                // first saved.
                order.setCreated(new Date());
                order.setUpdatedAt(new Date());
                orderDao.save(order);
            }


            for (LinesOrder line : lines) {

                List<ScreenLineNew> screenLines = new ArrayList<ScreenLineNew>();
                if (line.getScreenLineCollection() != null) {
                    for (ScreenLineNew screenLine : line.getScreenLineCollection()) {
                        screenLines.add((ScreenLineNew) screenLine.clone());
                    }

                    line.getScreenLineCollection().clear();
                }

                List<Supplements> supplements = new ArrayList<Supplements>();
                if (line.getSupplementsCollection() != null) {
                    for (Supplements supplement : line.getSupplementsCollection()) {
                        supplements.add((Supplements) supplement.clone());
                    }

                    line.getSupplementsCollection().clear();
                }

                List<Items> items = new ArrayList<Items>();
                if (line.getItemsCollection() != null) {
                    for (Items item : line.getItemsCollection()) {
                        items.add((Items) item.clone());
                    }

                    line.getItemsCollection().clear();
                }

                List<TagLine> tagsLine = new ArrayList<TagLine>();
                if (line.getTagLineCollection() != null) {
                    for (TagLine tagLine : line.getTagLineCollection()) {  tagsLine.add((TagLine) tagLine.clone()); }
                    line.getTagLineCollection().clear();
                }

                List<Supplements> oldSupplements = new ArrayList<Supplements>();
                List<Items> oldItems = new ArrayList<Items>();


                line.setIdOrder(order);
                // A stored line with the same id loads its stored supplements and items for the
                // later comparisons. It also keeps its stored status, hidden flag, print warning,
                // image path and validity in place of the incoming values. It is evicted so that
                // the session no longer holds another instance with that id when the incoming copy
                // is updated.
                LinesOrder oldLine = lineOrderDao.find(line.getId());

                if (oldLine != null) {

                    List<Supplements> supplements_tmp = supplementDao.getSupplements(oldLine.getId());
                    oldSupplements.addAll(supplements_tmp);

                    List<Items> items_tmp = itemDao.getItems(oldLine.getId());
                    oldItems.addAll(items_tmp);

                    line.setStatus(oldLine.getStatus());
                    line.setHidden(oldLine.getHidden());
                    line.setPrintWarning(oldLine.getPrintWarning());
                    line.setImage_path(oldLine.getImage_path());
                    line.setValid(oldLine.isValid());

                    lineOrderDao.getCurrentSession().evict(oldLine);
                }


                // Screen lines and tag lines are saved only for a new line; an existing line keeps
                // the ones it already has stored.
                if (oldLine != null) {

                    lineOrderDao.update(line);

                } else {

                    lineOrderDao.save(line);


                    for (ScreenLineNew screenLine : screenLines) {

                        screenLine.setIdLine(line);
                        screenLineDao.save(screenLine);
                    }
                    for (TagLine tagLine : tagsLine) {
                        tagLine.setIdLine(line);
                        mTagLineDao.save(tagLine);
                    }

                }

                System.out.println("++++++++++++ supplements : " + supplements);

                for (Supplements supplement : supplements) {

                    supplement.setIdLine(line);


                    if (supplement.getIngredientIncluded()) {
                        supplementDao.save(supplement);
                    } else {
                        updateSupplement(supplement);
                    }


                }


                // At this point supplements holds only line-level entries, because item
                // supplements are appended later. A stored supplement with no item whose id is
                // missing from that list is marked for deletion.
                for (Supplements oldSupplement : oldSupplements) {

                    if (oldSupplement.getIdItem() == null) { // without item

                        boolean exist = false;
                        for (Supplements supplement : supplements) {

                            if (Objects.equals(oldSupplement.getId(), supplement.getId())) {
                                exist = true;
                                break;

                            }
                        }

                        if (!exist)
                            supplements_to_delete.add(oldSupplement);

                    }
                }


                for (Items item : items) {

                    List<Supplements> supplements_items = new ArrayList<Supplements>();
                    if (item.getSupplementsCollection() != null) {
                        for (Supplements supplement : item.getSupplementsCollection()) {
                            supplements_items.add((Supplements) supplement.clone());
                        }

                        item.getSupplementsCollection().clear();
                    }

                    List<ScreenItemNew> screenItems = new ArrayList<ScreenItemNew>();
                    if (item.getScreenItemCollection() != null) {
                        for (ScreenItemNew screenItem : item.getScreenItemCollection()) { screenItems.add((ScreenItemNew) screenItem.clone()); }
                        item.getScreenItemCollection().clear();
                    }

                    System.out.println("++++++++++++++++ item.getId() +++++++++++++ " + item.getId());
                    Items oldItem = itemDao.find(item.getId());


                    List<Supplements> oldSupplementsItems = new ArrayList<Supplements>();

                    System.out.println("++++++++++++++ oldItem : +++++++++++++++== " + oldItem);

                    item.setIdLine(line);

                    // An existing item keeps its stored status and validity, and is evicted before
                    // the update for the same reason as the line. Screen entries are saved only
                    // for a new item.
                    if (oldItem != null) {
                        System.out.println("+++++++++++++ oldItem.getId() : " + oldItem.getId());
                        List<Supplements> supplements_tmp = supplementDao.getSupplementsByItem(oldItem.getId());
                        oldSupplementsItems.addAll(supplements_tmp);


                        item.setStatus(oldItem.getStatus());
                        System.out.println("++++++++++ oldItem.isValid() : " + oldItem.isValid());
                        item.setValid(oldItem.isValid());
                        itemDao.getCurrentSession().evict(oldItem);
                        itemDao.update(item);


                    } else {


                        itemDao.save(item);

                        for (ScreenItemNew screen : screenItems) {

                            screen.setIdItem(item);
                            screenItemDao.save(screen);
                        }
                    }


                    for (Supplements supplement_item : supplements_items) {

                        supplement_item.setIdItem(item);
                        supplement_item.setIdLine(line);


                        if (supplement_item.getIngredientIncluded()) {


                            supplementDao.save(supplement_item);
                        } else {
                            updateSupplement(supplement_item);
                        }
                    }


                    // The check runs only against this item's incoming supplements; a stored one
                    // missing from them is marked for deletion.
                    for (Supplements oldSupplement : oldSupplementsItems) {

                        boolean exist = false;
                        for (Supplements supplement : supplements_items) {

                            if (Objects.equals(oldSupplement.getId(), supplement.getId())) {
                                exist = true;
                                break;

                            }
                        }

                        if (!exist)
                            supplements_items_to_delete.add(oldSupplement);
                    }


                    supplements.addAll(supplements_items);

                }

                // A stored item of this line whose id is not among the incoming items is marked.
                // removeItems later deletes it together with its screen entries and supplements.
                for (Items oldItem : oldItems) {

                    boolean exist = false;
                    for (Items item : items) {

                        if (Objects.equals(oldItem.getId(), item.getId())) {
                            exist = true;
                            break;

                        }

                    }

                    if (!exist)
                        items_to_delete.add(oldItem);


                }


                line.setSupplementsCollection(supplements);
                line.setItemsCollection(items);


            }


            // oldLines is filled only for an updatable stored order, so a new order never marks
            // lines here.
            for (LinesOrder oldLine : oldLines) {
                boolean exist = false;


                for (LinesOrder line : lines) {

                    if (Objects.equals(oldLine.getId(), line.getId())) {
                        exist = true;
                        break;

                    }
                }

                if (!exist)
                    lines_to_delete.add(oldLine);


            }

            order.setLinesOrderCollection(lines);


            tx.commit();


            return 1;

        } catch (Exception e) {
            LogToFile.log("severe", e.getMessage(), e);

            e.printStackTrace();

            tx.rollback();
            updatable = false;

            return -1;

        } finally {

            // The removals below run outside the committed transaction. They are skipped when the
            // transaction was rolled back, because updatable is reset then.
            orderDao.close();


            if (updatable) {
                if (id_order != 0) {

                    // Only an order that already existed has its update date set.
                    orderDao.setOrderUpdateDate(id_order);

                }

                // Removed lines go first, and each one also takes its dependent rows with it.
                // Line-level supplements, items and item supplements follow.
                removeLines(lines_to_delete);


                removeSupplements(supplements_to_delete);
                removeItems(items_to_delete);
                removeSupplements(supplements_items_to_delete);


            }


        }

    }

    /**
     * Acts only when ingredientIncluded is false; both callers already make sure of that. If a
     * stored supplement has the same id, it is evicted, and its status, validity, shift option,
     * supplementSuivi, alias and image path replace the incoming ones before saveOrUpdate. In that
     * case the detached screen entries are not saved, so the stored ones remain. If no stored
     * supplement exists, the supplement is saved as new and its screen entries are linked to it.
     */
    private void updateSupplement(Supplements supplement) {
        List<ScreenSupplement> screens = new ArrayList<ScreenSupplement>();
        if (supplement.getScreenSupplementCollection() != null) {
            for (ScreenSupplement screen : supplement.getScreenSupplementCollection()) {
                screens.add((ScreenSupplement) screen.clone());
            }
            supplement.getScreenSupplementCollection().clear();
        }


        if (!supplement.getIngredientIncluded()) {
            Supplements oldSupplement = supplementDao.find(supplement.getId());

            if (oldSupplement != null) {
                supplementDao.getCurrentSession().evict(oldSupplement);


                supplement.setStatus(oldSupplement.getStatus());
                supplement.setValid(oldSupplement.isValid());
                supplement.setShift_option(oldSupplement.getShift_option());
                supplement.setSupplementSuivi(oldSupplement.getSupplementSuivi());
                supplement.setAlias(oldSupplement.getAlias());
                supplement.setImage_path(oldSupplement.getImage_path());
                System.out.println("+++++++++++++++ supplement : ++++++++++++++ " + supplement.getName());
                System.out.println("++++++++++++++++++ supplement quantity : ++++++++++++" + supplement.getQuantity());

                supplementDao.saveOrUpdate(supplement);


            } else {
                supplementDao.save(supplement);
                for (ScreenSupplement screen : screens) {
                    screen.setIdSupplement(supplement);
                    screenSupplementDao.save(screen);
                }
            }

        }
    }

    /**
     * For each line, the screen entries, tags, supplements and items are deleted by line id before
     * the line row itself.
     */
    private void removeLines(List<LinesOrder> lines) {


        for (LinesOrder line : lines) {

            screenLineDao.removeScreensLine(line.getId());
            mTagLineDao.removeTagLine(line.getId());
            screenSupplementDao.removeScreensSupplement(line.getId());
            screenItemDao.removeScreensItem(line.getId());

            supplementDao.removeSupplementsByLine(line.getId());
            itemDao.removeItemsByLine(line.getId());
            lineOrderDao.removeLine(line.getId());

        }
    }

    /**
     * A supplement's screen entries are deleted before the supplement row.
     */
    private void removeSupplements(List<Supplements> supplements) {

        for (Supplements supplement : supplements) {

            screenSupplementDao.removeScreensSupplementBySupp(supplement.getId());
            supplementDao.removeSupplement(supplement.getId());

        }
    }

    /**
     * For each item, the screen entries of its supplements, its own screen entries and its
     * supplements are deleted before the item row.
     */
    private void removeItems(List<Items> items) {
        for (Items item : items) {
            screenSupplementDao.removeScreensSupplementByItem(item.getId());
            screenItemDao.removeScreensItemByItem(item.getId());
            supplementDao.removeSupplementsByItem(item.getId());
            itemDao.removeItem(item.getId());

        }
    }

    /**
     * Not wrapped in a try, so DAO exceptions reach the caller.
     */
    public void disableUpdate(int id_order_kitchen) {

        orderDao.disableUpdate(id_order_kitchen);

    }


}
