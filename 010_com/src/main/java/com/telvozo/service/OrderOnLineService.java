/*
 * Keeps a point-of-sale till in step with an online-order backend. It fetches the licence's orders
 * over HTTP and counts those still in status "sent" inside a service-hour window. It also pushes
 * status changes and local ids back with PUT calls, texts customers about status changes, and
 * listens on a socket.io connection for changes. Counts reach the UI in two ways: through
 * PropertyChangeSupport as an "orders" event whose value is {showPopUp, count}, and through JavaFX
 * or Swing popups fed by the shared AppVarUtils queue. The static delivery date is shared by all
 * instances, and several request methods reset it to now. The count window is computed lazily on
 * the first count and then reused.
 */
package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.beans.OrderOnLine;
import com.telvozo.components.PopUpNotification;
import com.telvozo.components.PopUpOnlineOrderNotification;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.sales.JPanelOrderSuivi;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoBuilder;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.procaisse.notifications.OnLineOrderDialogue;
import com.procaisse.okhttp.OkHttpCommandeService;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.stage.Stage;

import javax.swing.JFrame;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The single shared instance comes from getInstance, which wires popups and property-change
 * support; the public String constructor sets only the id, app and delivery date.
 */
public class OrderOnLineService {

    /**
     * Endpoint used only by postToServer, through resourceUrl.
     */
    private String adresseServer = "http://backoffice.orders.example/api/order-filter";
    private String resourceUrl = adresseServer;
    private String id;
    private AppView app;
    private Scene scene;
    private PopUpNotification m_PopUpNotification;
    /**
     * Static, so every instance and every caller of the static accessors share one date;
     * updateUnsynchronizedOrders sends it as delivery_date, while getArrayOrders,
     * changeStatusOrder and setIdOrderLocal overwrite it with the current time.
     */
    private static Date dateLivraison;
    /**
     * Created by the first getInstance call; later calls return it and ignore the scene they pass.
     */
    private static OrderOnLineService m_instance;
    /**
     * Bounds of the counting window; both stay null until setTime runs, which getNumberOrders
     * triggers on its first call.
     */
    private Date dateStart;
    private Date dateEnd;
    /**
     * Created only by the private constructor; sentInfoOrders and the listener methods use it.
     */
    private PropertyChangeSupport support;
    private PopUpOnlineOrderNotification m_PopUpOnlineOrderNotification;
    private SmsService mSmsService;
    /**
     * Compared case-insensitively with the ticket's payment mode to decide whether the refund
     * sentence is added to an SMS.
     */
    private String ONLINE_PAYMENT = "En ligne";
    private String DELIVERY = "En Livraison";
    /**
     * Formats the ready or delivery time that appears in "pending" messages.
     */
    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;

    /**
     * The scene argument matters only on the first call, when the instance is built.
     */
    public static OrderOnLineService getInstance(Scene scene) {
        if (m_instance == null) {
            m_instance = new OrderOnLineService(scene);
        }
        return m_instance;
    }

    /**
     * In non-tracking mode the server id and scene are stored and the JavaFX popup is prepared. In
     * tracking mode both stay null, so alert shows nothing unless a Swing parent is given.
     */
    private OrderOnLineService(Scene scene) {
        app = (AppView) BasicStorage.getObject("APP_ROOT_INSTANCE");
        dateLivraison = new Date();
        support = new PropertyChangeSupport(this);

        if (!AppLocal.SUIVI_ONLINE_ORDER) {
            id = AppLocal.ID_ONLINE_SERVER;
            this.scene = scene;
            
            if (scene != null) {
                initPopUpNotification(scene);
            }
        }

    }

    /**
     * An instance built here has no scene or popup, so alert only works with a Swing parent.
     */
    public OrderOnLineService(String id) {
        this.id = id;
        app = (AppView) BasicStorage.getObject("APP_ROOT_INSTANCE");
        dateLivraison = new Date();
    }

    /**
     * Sets the shared delivery date first, so the request below asks for orders of that day.
     */
    public void updateUnsynchronizedOrders(Date d) throws JSONException {
        dateLivraison = d;
        updateUnsynchronizedOrders();
    }

    /**
     * Merges the server's orders for the delivery date into AppVarUtils.QUEUED_ONLINE_ORDERS,
     * keyed by order id as a string, and raises the popup when new ones are waiting. If the queue
     * holds ids 5 and 7 and the server returns 7 and 9, the count grows by one and the queue
     * becomes {5, 7, 9}. A null "data" field empties the queue and zeroes the count. A failed
     * request leaves the queue as it was.
     */
    public void updateUnsynchronizedOrders() throws JSONException {
        Map<String, Object> json = new HashMap();
        // id must be a decimal integer string, or Integer.valueOf throws before any request is
        // sent.
        String js = "{\"restaurant_id\":" + Integer.valueOf(id) + ",\"delivery_date\":\"" + DateUtils.formatterDayMonthYear.format(dateLivraison) + "\"}";
        json.put("restaurant_id", Integer.valueOf(id));
        json.put("delivery_date", DateUtils.formatterDayMonthYear.format(dateLivraison));

        JSONObject jsn = postToServer(js);
        // The reply must carry a "message" key; a parsed reply without it makes get throw
        // JSONException to the caller.
        if (jsn != null && jsn.get("message").toString().equalsIgnoreCase("ok")) {
            if (jsn.isNull("data")) {
                AppVarUtils.QUEUED_ONLINE_ORDERS = new HashMap<>();
                AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT = 0;
            } else {
                JSONArray jsonOrders = jsn.getJSONArray("data");
                for (int i = 0; i < jsonOrders.length(); i++) {
                    JSONObject order = jsonOrders.getJSONObject(i);
                    OrderOnLine orderOnLine = new OrderOnLine(order);
                    if (AppVarUtils.QUEUED_ONLINE_ORDERS == null) {
                        AppVarUtils.QUEUED_ONLINE_ORDERS = new HashMap<>();
                    }
                    // The check runs before putIfAbsent, so only ids not yet queued raise the
                    // count, and an already queued order keeps its first stored version.
                    if (!AppVarUtils.QUEUED_ONLINE_ORDERS.containsKey(orderOnLine.getId() + "")) {
                        AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT += 1;
                    }
                    AppVarUtils.QUEUED_ONLINE_ORDERS.putIfAbsent(orderOnLine.getId() + "", orderOnLine);
                }
            }
        }
        // The popup is shown only when something is queued and the queue size differs from the
        // size of today's queue; in every other case the pending count is cleared.
        if (AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT > 0 && AppVarUtils.QUEUED_ONLINE_ORDERS.size() != AppVarUtils.QUEUED_ONLINE_ORDERS_TODAY.size()) {
            alert(AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT, null);
        } else {
            AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT = 0;
        }

    }

    /**
     * Sends the given JSON text by POST to resourceUrl and parses the body as a JSON object. An
     * IOException is logged and yields null. A body that isn't JSON throws JSONException to the
     * caller. The body is parsed whatever the HTTP status code.
     */
    public JSONObject postToServer(String json) throws JSONException {
        OkHttpClient client = new OkHttpClient();
        JSONObject jsn = null;
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                json
        );

        Request request = new Request.Builder()
                .url(resourceUrl)
                .post(requestBody)
                .build();

        // try-with-resources closes the response and its body once the text has been read.
        try (Response response = client.newCall(request)
                .execute()) {

            response.code();
            String body = response.body().string();
            jsn = new JSONObject(body);
        } catch (IOException ex) {
            LogToFile.log("severe", null, ex);
        }
        return jsn;
    }

    public static Date getDateLivraison() {
        return dateLivraison;
    }

    public static void setDateLivraison(Date dateLivraison) {
        OrderOnLineService.dateLivraison = dateLivraison;
    }

    /**
     * The JavaFX popup is used when a scene is set; otherwise a Swing popup is used when a parent
     * is given. With neither, nothing is shown.
     */
    public void alert(int number_order, Component parent) {
        if (scene != null) {
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    // Checked when the runnable runs, not when it is scheduled, so resetting
                    // QUEUED_ONLINE_ORDERS_COUNT in between (as goToPanelOrders does) suppresses
                    // the popup in non-tracking mode.
                    if (AppLocal.SUIVI_ONLINE_ORDER || AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT > 0) {
                        m_PopUpNotification.show(number_order);
                    }
                }
            });
        } else if (parent != null) {
            // Builds a new Swing popup on every call; the field keeps only the latest one.
            initPopUpNotificationSwing(parent, number_order);
        }
    }

    /**
     * Same as the three-argument form with new_orders false.
     */
    public List<TicketInfo> getOrders(Date dateStart, Date dateEnd) throws JSONException {
        return getOrders(dateStart, dateEnd, false);
    }

    /**
     * Returns an empty list when the backend isn't configured or the fetch fails; otherwise
     * TicketInfoBuilder converts the raw array, given the window and flag, into tickets.
     */
    public List<TicketInfo> getOrders(Date dateStart, Date dateEnd, boolean new_orders) throws JSONException {
        List<TicketInfo> orders = new ArrayList<>();
        JSONArray jsonOrders = getArrayOrders(dateStart, dateEnd, new_orders);
        if (jsonOrders != null) {
            orders = TicketInfoBuilder.create(null).toTickets(jsonOrders, dateStart, dateEnd, new_orders);
        }
        return orders;
    }

    /**
     * When a host is configured, PUTs {"status": status} for the ticket's online order id, then
     * texts the customer, recounts and fires an "orders" event without a popup. Every exception is
     * logged here, so the declared JSONException never reaches the caller.
     */
    public void changeStatusOrder(TicketInfo ticket, String status) throws JSONException {
        if (AppLocal.ONLINE_ORDER_HOST_NAME != null && !AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty()) {
            try {
                System.out.println("+++++++++++ id_order : " + ticket.getId_online_order());
                OkHttpCommandeService okHttpCommandeService = new OkHttpCommandeService();
                dateLivraison = new Date();
                org.json.simple.JSONObject jsonRoot = new org.json.simple.JSONObject();
                jsonRoot.put("status", status);

                String url = AppLocal.ONLINE_ORDER_HOST_NAME + "/ordersChangeStatus/" + ticket.getId_online_order();
                String reponse = okHttpCommandeService.okHttpCommand("put", url, jsonRoot.toString());
                // A reply that isn't JSON throws here, which skips the SMS and the recount below.
                JSONObject jsn = new JSONObject(reponse);
                System.out.println("++++++++++++++ jsn : " + jsn);
                sendSmsToCustomer(status, ticket);
                // The recount makes a second request to the backend, so the event reflects the
                // status just changed.
                int number_orders = getNumberOrders();
                sentInfoOrders(false, number_orders);
                System.out.println("jsn : " + jsn);
            } catch (Exception ex) {
                System.out.println("+++++++++++ erreur change status");
                Logger.getLogger(OrderOnLineService.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Links an online order to the id of the local order by a PUT to ordersChangeIdLocal; nothing
     * else is refreshed, and errors are only logged.
     */
    public void setIdOrderLocal(String id_order, String id_commande_local) throws JSONException {
        if (AppLocal.ONLINE_ORDER_HOST_NAME != null && !AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty()) {
            try {
                OkHttpCommandeService okHttpCommandeService = new OkHttpCommandeService();
                dateLivraison = new Date();
                org.json.simple.JSONObject jsonRoot = new org.json.simple.JSONObject();
                jsonRoot.put("id_commande_local", id_commande_local);

                String url = AppLocal.ONLINE_ORDER_HOST_NAME + "/ordersChangeIdLocal/" + id_order;
                String reponse = okHttpCommandeService.okHttpCommand("put", url, jsonRoot.toString());
                JSONObject jsn = new JSONObject(reponse);
                System.out.println("jsn 1: " + jsn);
            } catch (Exception ex) {
                Logger.getLogger(OrderOnLineService.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public Scene getScene() {
        return scene;
    }

    /**
     * The popup is built inside Platform.runLater, so the field stays null until the JavaFX thread
     * runs it. alert also posts through runLater, and the JavaFX thread runs runnables in the
     * order they were posted, so a show posted after this call finds the popup ready.
     */
    public void initPopUpNotification(Scene scene) {
        this.scene = scene;
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                m_PopUpNotification = new PopUpNotification(scene,
                        new Stage(),
                        (DataLogicOrder) app.getBean("com.telvozo.dao.DataLogicOrder"));
                m_PopUpNotification.setmAppView(app);
                try {
                    m_PopUpNotification.init();
                } catch (IOException ex) {
                    Logger.getLogger(OrderOnLineService.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

    }

    /**
     * The previous reference is printed before it is replaced.
     */
    private void initPopUpNotificationSwing(Component parent, int number_order) {
        System.out.println("m_PopUpOnlineOrderNotification : " + m_PopUpOnlineOrderNotification);
        m_PopUpOnlineOrderNotification = new PopUpOnlineOrderNotification(parent, number_order);

    }

    /**
     * Only connects when both the host and the site id are set. The socket isn't kept in a field,
     * so every call opens another connection with its own listeners.
     */
    public void connect() throws URISyntaxException {

        if (AppLocal.ONLINE_ORDER_HOST_NAME != null && !AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty() && AppLocal.ID_SITE_ORDERS != null && !AppLocal.ID_SITE_ORDERS.isEmpty()) {

            Socket socket = IO.socket(AppLocal.ONLINE_ORDER_HOST_NAME);
            String procaisse_licence_id = AppLocal.ID_SITE_ORDERS;
            socket.connect();

            socket.on("NEW MESSAGE", new Emitter.Listener() {

                @Override
                public void call(Object... args) {
                    // The first event argument is cast to String, so any other payload type throws
                    // inside the listener.
                    String message = (String) args[0];
                    System.out.println(message);
                }
            });

            // the server emits on the licence id whenever the order list changes
            socket.on(procaisse_licence_id, new Emitter.Listener() {

                @Override
                public void call(Object... args) {
                    String message = (String) args[0];
                    System.out.println(message + " / actualiser liste commande");
                    // Recounts from the server and fires an event with the popup flag true; the
                    // listener gets it on whichever thread the socket client uses for callbacks.
                    int number_orders = getNumberOrders();
                    sentInfoOrders(true, number_orders);
                }
            });
        }
    }

    // the service day runs from date + dateStart hours to date + dateEnd hours, ending the next day when dateEnd <= dateStart
    public void setTime(java.util.Date date) {

        // Hours are added to date as given, so a midnight date yields clock times. With dateStart
        // 10 and dateEnd 2 on the 5th, the window is 10:00 on the 5th to 02:00 on the 6th. Equal
        // values give a 24-hour window.
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(date);
        calStart.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
        calStart.getTime();
        dateStart = calStart.getTime();

        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(date);
        if (AppLocal.dateStart >= AppLocal.dateEnd) {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd + 24);
        } else {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
        }
        calEnd.getTime();
        dateEnd = calEnd.getTime();
    }

    /**
     * Listeners get "orders" events whose new value is an Object[] holding a Boolean popup flag at
     * index 0 and an Integer count at index 1.
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        support.addPropertyChangeListener(pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        support.removePropertyChangeListener(pcl);
    }

    /**
     * Counts the licence's orders in status "sent" whose order time lies strictly inside the
     * window. The window is computed on the first call only; later calls reuse it until setTime is
     * called again. Returns 0 when the fetch fails or the backend isn't configured. The fetch also
     * resets the shared delivery date to now.
     */
    public int getNumberOrders() {

        //the case don't have dateStart value yet
        if (dateStart == null || dateEnd == null) {
            Calendar calToday = Calendar.getInstance();
            Date date_created_order = com.telvozo.beans.DateUtils.getToday();
            // When the service crosses midnight, before the end hour the current time still belongs
            // to the service day that began yesterday, so the base date moves back one day. With dateEnd 2, a call at 01:30
            // counts orders from yesterday's window. The hours value is never negative, so the
            // lower bound always holds.
            if (AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours() >= 0 && calToday.getTime().getHours() <= AppLocal.dateEnd) {
                // calToday still holds the current time, so it is reset to today's date before the
                // day is taken off.
                calToday.setTime(date_created_order);
                calToday.add(Calendar.DAY_OF_YEAR, -1);
                date_created_order = calToday.getTime();
            }
            setTime(date_created_order);
        }

        int number_commandes = 0;
        // set new order = true
        JSONArray jsonOrders = getArrayOrders(dateStart, dateEnd, true);

        if (jsonOrders != null) {
            for (int i = 0; i < jsonOrders.length(); i++) {
                JSONObject order = jsonOrders.getJSONObject(i);

                Date delivered = null;
                // An order without order_time or dateTime keeps delivered null and is never
                // counted.
                if (!order.isNull("order_time")) {
                    JSONObject orderTimeObject = order.getJSONObject("order_time");
                    if (!orderTimeObject.isNull("dateTime")) {
                        try {
                            String text_date_delivery = orderTimeObject.getString("dateTime");
                            // A date that can't be parsed is logged, and that order is skipped
                            // without stopping the loop.
                            Date date_delivery = DateUtils.getDateByText(text_date_delivery);
                            delivered = date_delivery;
                        } catch (ParseException ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                    }
                }
                // A missing status becomes an empty string, which never matches "sent".
                String status = order.isNull("status") ? "" : order.getString("status");

                // count "sent" orders whose order time falls between dateStart and dateEnd
                if (delivered != null && delivered.after(dateStart) && delivered.before(dateEnd) && status.equals("sent")) {
                    // Both bounds are exclusive, so an order timed exactly at dateStart or dateEnd
                    // isn't counted.
                    number_commandes++;
                }

            }
        }
        return number_commandes;
    }

    /**
     * The old value is null and the new value is a fresh array, so PropertyChangeSupport never
     * treats the pair as unchanged and fires on every call, even when the count is the same.
     */
    private void sentInfoOrders(boolean show_popUp, int number_orders) {
        Object[] info_orders = new Object[2];
        info_orders[1] = number_orders;
        info_orders[0] = show_popUp;
        support.firePropertyChange("orders", null, info_orders);
    }

    /**
     * Does nothing until a user is logged in. In tracking mode it opens the tracking panel on the
     * JavaFX thread; otherwise it shows the online-order dialogue from a background thread.
     */
    public void goToPanelOrders() {
        if (AppLocal.user != null) {
            if (AppLocal.SUIVI_ONLINE_ORDER) {
                Platform.runLater(new Runnable() {

                    @Override
                    public void run() {
                        AppView m_appview = (AppView) BasicStorage.getObject("APP_ROOT_INSTANCE");
                        // The task is switched only when the tracking panel isn't already current,
                        // but the orders are reloaded in either case.
                        if (AppLocal.view_current == null || !AppLocal.view_current.equals("com.telvozo.pos.sales.JPanelOrderSuivi")) {
                            m_appview.getAppUserView().showTask("com.telvozo.pos.sales.JPanelOrderSuivi");
                            // The back view always points to the cashier panel, whatever view was
                            // showing before.
                            AppLocal.view_back = "com.telvozo.pos.sales.JCaissePanel";
                            AppLocal.view_current = "com.telvozo.pos.sales.JPanelOrderSuivi";
                        }
                        JPanelOrderSuivi suiviOrderPanel = (JPanelOrderSuivi) m_appview.getAppUserView().getPanelView("com.telvozo.pos.sales.JPanelOrderSuivi");
                        if (suiviOrderPanel != null) {
                            suiviOrderPanel.loadOrdersOnline();
                        }
                    }
                });
            } else {
                Executors.newSingleThreadExecutor().execute(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Zeroed before the dialogue opens, so alert runnables still waiting
                            // on the JavaFX thread skip their popup.
                            AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT = 0;
                            OnLineOrderDialogue.showMessage(new JFrame(), app);
                        } catch (IOException | BasicException ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                    }
                });
            }

        }
    }

    /**
     * POSTs {"procaisse_licence_id": ID_SITE_ORDERS} to ordersByLicence and returns the "data"
     * array when the reply says ok. The date and flag parameters aren't part of the request, so
     * callers get every order of the licence. A reply that isn't ok, or has null data, gives null.
     */
    public JSONArray getArrayOrders(Date dateStart, Date dateEnd, boolean new_orders) throws JSONException {
        if (AppLocal.ONLINE_ORDER_HOST_NAME != null && !AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty() && AppLocal.ID_SITE_ORDERS != null && !AppLocal.ID_SITE_ORDERS.isEmpty()) {
            try {
                OkHttpCommandeService okHttpCommandeService = new OkHttpCommandeService();
                // Side effect shared by every fetch: the static delivery date becomes the current
                // time, so a later updateUnsynchronizedOrders() with no argument asks for today.
                dateLivraison = new Date();
                org.json.simple.JSONObject jsonRoot = new org.json.simple.JSONObject();
                jsonRoot.put("procaisse_licence_id", AppLocal.ID_SITE_ORDERS);

                String url = AppLocal.ONLINE_ORDER_HOST_NAME + "/ordersByLicence";
                String reponse = okHttpCommandeService.okHttpCommand("post", url, jsonRoot.toString());
                JSONObject jsn = new JSONObject(reponse);
                // A reply without "message" throws JSONException; the catch below turns it into an
                // error notification and a null result.
                if (jsn.get("message").toString().equalsIgnoreCase("ok") && !jsn.isNull("data")) {
                    JSONArray jsonOrders = jsn.getJSONArray("data");
                    return jsonOrders;
                }

            } catch (Exception ex) {
                // Any failure, whether network or parsing, shows the connection-error notification
                // instead of being thrown.
                ex.printStackTrace();
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Erreur de connexion.", 1500, NPosition.CENTER);
            }
        }
        return null;
    }

    /**
     * Nothing is sent unless SMS is enabled, the ticket has a non-empty phone number, and the
     * status is non-null and not "paid" (compared ignoring case).
     */
    public void sendSmsToCustomer(String status, TicketInfo ticket) {
        if (AppLocal.SEND_SMS && ticket.getCustomerPhone() != null && !ticket.getCustomerPhone().isEmpty()) {
            if (status != null && !status.equalsIgnoreCase("paid")) {
                // The message is built and sent on a new single-thread executor, so the calling
                // thread doesn't wait for the SMS.
                Executors.newSingleThreadExecutor().execute(() -> {

                    String message = "";
                    // Matching is case-sensitive here, unlike the "paid" check above.
                    switch (status) {
                        case "pending":
                            message += "Merci pour votre commande N " + ticket.getNumero_online_order();
                            if (AppLocal.RESTAURANT_NAME != null && !AppLocal.RESTAURANT_NAME.isEmpty()) {
                                message += " chez " + AppLocal.RESTAURANT_NAME;
                            }
                            // A delayed order gets the extra delay sentence. For both delayed and
                            // on-time orders, the type picks a delivery time or a pickup time, and
                            // getDelivered must be non-null for the formatter.
                            if (ticket.isDelayed()) {
                                message += ". Celle-ci aura un peu de retard suite au nombre important de commande. ";
                                if (ticket.getType() != null && ticket.getType().equalsIgnoreCase(DELIVERY)) {
                                    message += "Votre commande sera livree a " + timeFormatter.format(ticket.getDelivered());
                                } else {
                                    message += "Votre commande sera prete pour " + timeFormatter.format(ticket.getDelivered());
                                }

                            } else {
                                if (ticket.getType() != null && ticket.getType().equalsIgnoreCase(DELIVERY)) {
                                    message += ". Celle-ci sera livree a " + timeFormatter.format(ticket.getDelivered());
                                }else{
                                     message += ". Celle-ci sera prete pour " + timeFormatter.format(ticket.getDelivered());
                                }
                            }
                            message += ".";
                            break;
                        case "reject":
                            message += "Nous sommes desoles, votre commande N " + ticket.getNumero_online_order() + " a ete refuse ";
                            if (ticket.getReason_cancel() != null && !ticket.getReason_cancel().isEmpty()) {
                                message += " en raison de " + ticket.getReason_cancel();
                            }
                            // The refund sentence is added only when the payment mode is the
                            // online one, ignoring case.
                            if (ticket.getModePayment() != null && ticket.getModePayment().equalsIgnoreCase(ONLINE_PAYMENT)) {
                                message += ". Un remboursement aura lieu sous 48h";
                            }
                            message += ".";
                            break;
                        case "cancel":
                            message += "Nous sommes desoles, votre commande N " + ticket.getNumero_online_order() + " a ete annule";
                            if (ticket.getReason_cancel() != null && !ticket.getReason_cancel().isEmpty()) {
                                message += " en raison de " + ticket.getReason_cancel();
                            }
                            if (ticket.getModePayment() != null && ticket.getModePayment().equalsIgnoreCase(ONLINE_PAYMENT)) {
                                message += ". Un remboursement aura lieu sous 48h";
                            }
                            message += ".";
                            break;
                        // For a delivery order "ready" means a courier has the order; any other
                        // type is told it can be collected.
                        case "ready":
                            if (ticket.getType() != null && ticket.getType().equalsIgnoreCase(DELIVERY)) {
                                message += "Votre commande N " + ticket.getNumero_online_order() + " a ete prise en charge par un livreur.";
                            } else {
                                message += "Votre commande N " + ticket.getNumero_online_order() + " est prete a etre recuperee.";
                            }

                            break;
                        default:
                            break;
                    }
                    // Created lazily on the worker thread on the first message sent.
                    if (mSmsService == null) {
                        mSmsService = SmsService.getInstance();
                    }
                    mSmsService.sendMessage(ticket.getCustomerPhone(), message);

                });
            }
        }
    }

}
