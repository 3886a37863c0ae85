/*
 * Connects a point-of-sale client to an online-order backend. It fetches orders for a service
 * window over HTTP, counts those with status "sent" or builds tickets from them, and pushes status
 * changes and local ids back with PUT requests. It also texts customers when an order's status
 * changes. A socket.io listener on a channel named after the site id refetches sent orders on each
 * event, can auto-accept orders paid online, and fires an "orders" property change that listeners
 * use to refresh or show a pop-up. dateStart/dateEnd hold the service window, and the static
 * dateLivraison is shared by every instance.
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
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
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

public class OrderOnLineService {

    private String adresseServer = "http://backoffice.example/api/order-filter";

    /**
     * postToServer posts to this URL; getArrayOrders builds its own URL from
     * AppLocal.ONLINE_ORDER_HOST_NAME in a local variable of the same name.
     */
    private String resourceUrl = adresseServer;
    /**
     * Parsed with Integer.valueOf in updateUnsynchronizedOrders, so it must be a decimal integer
     * string there.
     */
    private String id;
    private AppView app;
    private Scene scene;
    private PopUpNotification m_PopUpNotification;
    /**
     * Static, so it is shared by every instance; the id constructor and changeStatusOrder both
     * reset it to the current time.
     */
    private static Date dateLivraison;
    private static OrderOnLineService m_instance;
    /**
     * Service window bounds set only by setTime; getNumberOrders and getSentOrders compute them
     * when either is null, and the window then stays fixed until setTime is called again.
     */
    private Date dateStart;
    private Date dateEnd;
    /**
     * Publishes "orders" events whose new value is an Object[] of {show_popUp, count}.
     */
    private PropertyChangeSupport support;
    private PopUpOnlineOrderNotification m_PopUpOnlineOrderNotification;
    private SmsService mSmsService;
    /**
     * Compared ignoring case with a ticket's payment mode to decide auto-acceptance and the refund
     * sentence in SMS texts.
     */
    private String ONLINE_PAYMENT = "En ligne";
    /**
     * Compared ignoring case with a ticket's type to choose delivery wording over pickup wording
     * in SMS texts.
     */
    private String DELIVERY = "En Livraison";
    /**
     * Formats the delivery time inserted into customer SMS texts.
     */
    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;

    private TicketService mTicketService;

    /**
     * Creates the shared instance on the first call; the scene passed then is the one kept, and
     * the scene argument of later calls is ignored.
     */
    public static OrderOnLineService getInstance(Scene scene) {
        if (m_instance == null) {
            m_instance = new OrderOnLineService(scene);
        }
        return m_instance;
    }

    /**
     * The id and scene are taken only when online-order tracking (SUIVI_ONLINE_ORDER) is off;
     * otherwise both stay null and alert falls back to the Swing path or does nothing.
     */
    private OrderOnLineService(Scene scene) {
        app = (AppView) BasicStorage.getObject("APP_ROOT_INSTANCE");
        dateLivraison = new Date();
        support = new PropertyChangeSupport(this);
        if (!AppLocal.SUIVI_ONLINE_ORDER) {
            this.id = AppLocal.ID_ONLINE_SERVER;
            this.scene = scene;
            if (scene != null) {
                // Pop-up creation is queued on the JavaFX thread, so m_PopUpNotification stays
                // null until that runnable has run.
                initPopUpNotification(scene);
            }
        }

        mTicketService = TicketService.getInstance();
    }

    /**
     * Sets only the id and the application view; it also resets the static dateLivraison to now,
     * which every other instance sees.
     */
    public OrderOnLineService(String id) {
        this.id = id;
        app = (AppView) BasicStorage.getObject("APP_ROOT_INSTANCE");
        dateLivraison = new Date();
    }

    /**
     * Stores d as the shared delivery date before refreshing, so later calls without an argument
     * keep using it.
     */
    public void updateUnsynchronizedOrders(Date d) throws JSONException {
        dateLivraison = d;
        updateUnsynchronizedOrders();
    }

    /**
     * Posts the restaurant id and delivery date to the back office and merges the returned orders
     * into the global queue AppVarUtils.QUEUED_ONLINE_ORDERS, keyed by order id as a string. It
     * then raises an alert when queued orders remain.
     */
    public void updateUnsynchronizedOrders() throws JSONException {
        HashMap json = new HashMap();
        // Integer.valueOf throws NumberFormatException when id is null or not numeric; the date is
        // sent in day-month-year form.
        String js = "{\"restaurant_id\":" + Integer.valueOf(id) + ",\"delivery_date\":\"" + DateUtils.formatterDayMonthYear.format(dateLivraison) + "\"}";
        json.put("restaurant_id", Integer.valueOf(id));
        json.put("delivery_date", DateUtils.formatterDayMonthYear.format(dateLivraison));
        // postToServer returns null on an IOException; the update is then skipped.
        JSONObject jsn = postToServer(js);
        if (jsn == null) {
            return;
        }
        // The queue changes only when "message" equals "ok" ignoring case; any other reply leaves
        // it as it was, but the alert check below still runs.
        if (jsn.get("message").toString().equalsIgnoreCase("ok")) {
            if (!jsn.isNull("data")) {
                JSONArray jsonOrders = jsn.getJSONArray("data");
                for (int i = 0; i < jsonOrders.length(); i++) {
                    JSONObject order = jsonOrders.getJSONObject(i);
                    OrderOnLine orderOnLine = new OrderOnLine(order);
                    // The global queue is created on first use.
                    if (AppVarUtils.QUEUED_ONLINE_ORDERS == null) {
                        AppVarUtils.QUEUED_ONLINE_ORDERS = new HashMap();
                    }
                    // The count grows only for ids not yet queued, and putIfAbsent keeps the first
                    // order stored for an id. Example: with queue {"7"} and data ids 7 and 9, the
                    // count rises by 1 and the queue becomes {"7","9"}.
                    if (!AppVarUtils.QUEUED_ONLINE_ORDERS.containsKey(orderOnLine.getId() + "")) {
                        AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT++;
                    }
                    AppVarUtils.QUEUED_ONLINE_ORDERS.putIfAbsent(orderOnLine.getId() + "", orderOnLine);
                }
            } else {
                // A null "data" means no pending orders, so both the queue and its count are
                // cleared.
                AppVarUtils.QUEUED_ONLINE_ORDERS = new HashMap();
                AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT = 0;
            }
        }
        // An alert is raised only when the count is positive and the queue size differs from
        // today's queue size; otherwise the count is reset. Example: a queue of 3 against 3 of
        // today's gives count 0 and no alert.
        if (AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT > 0
                && AppVarUtils.QUEUED_ONLINE_ORDERS.size() != AppVarUtils.QUEUED_ONLINE_ORDERS_TODAY.size()) {
            // parent is null here, so the alert shows only when this instance has a scene.
            alert(AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT, null);
        } else {
            AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT = 0;
        }
    }

    /**
     * Builds a new OkHttpClient for each call and posts json as UTF-8 JSON. The body is parsed
     * whatever the status code; a body that is not JSON throws JSONException to the caller.
     * try-with-resources closes the Response.
     */
    public JSONObject postToServer(String json) throws JSONException {
        OkHttpClient client = new OkHttpClient();
        JSONObject jsn = null;
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
        try ( Response response = client.newCall(request).execute()) {
            int statusCode = response.code();
            String body = response.body().string();
            jsn = new JSONObject(body);
        } catch (IOException ex) {
            LogToFile.log("severe", null, ex);
        }
        return jsn;
    }

    /**
     * Static accessors for the delivery date shared by all instances.
     */
    public static Date getDateLivraison() {
        return dateLivraison;
    }

    public static void setDateLivraison(Date dateLivraison) {
        OrderOnLineService.dateLivraison = dateLivraison;
    }

    /**
     * With a scene, the pop-up is scheduled on the JavaFX thread, and the count check runs only
     * when the runnable executes, so a count reset in between suppresses it. Without a scene, a
     * non-null parent gets a Swing notification; otherwise nothing is shown.
     */
    public void alert(int number_order, Component parent) {
        if (scene != null) {
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    if (AppLocal.SUIVI_ONLINE_ORDER || AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT > 0) {
                        m_PopUpNotification.show(number_order);
                    }
                }
            });
        } else if (parent != null) {
            initPopUpNotificationSwing(parent, number_order);
        }
    }

    public List<TicketInfo> getOrders(Date dateStart, Date dateEnd) throws JSONException {
        return getOrders(dateStart, dateEnd, false);
    }

    /**
     * Returns an empty list rather than null when the fetch yields nothing; otherwise
     * TicketInfoBuilder converts the array using the window and the new_orders flag.
     */
    public List<TicketInfo> getOrders(Date dateStart, Date dateEnd, boolean new_orders) throws JSONException {
        List<TicketInfo> orders = new ArrayList();
        JSONArray jsonOrders = getArrayOrders(dateStart, dateEnd, new_orders);
        if (jsonOrders != null) {
            orders = TicketInfoBuilder.create(null).toTickets(jsonOrders, dateStart, dateEnd, new_orders);
        }

        return orders;
    }

    /**
     * Asks the backend to link the local order id to online order id_order with a PUT request. It
     * returns true only on HTTP 200, and false when the host name is unset or any exception occurs
     * (logged).
     */
    public boolean setIdOrderLocal(String id_order, String id_commande_local) throws JSONException {

        if (AppLocal.ONLINE_ORDER_HOST_NAME != null && !AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty()) {
            try {

                System.out.println("+++++++++++++++ setIdOrderLocal date start : " + new Date());
                OkHttpCommandeService okHttpCommandeService = new OkHttpCommandeService();
                org.json.simple.JSONObject jsonRoot = new org.json.simple.JSONObject();
                jsonRoot.put("id_commande_local", id_commande_local);

                // id_order is appended as a path segment with no encoding.
                String url = AppLocal.ONLINE_ORDER_HOST_NAME + "/ordersChangeIdLocal/" + id_order;

                Response reponse = okHttpCommandeService.okHttpCommand("put", url, jsonRoot.toString());
                int code_reponse = reponse.code();
                if (code_reponse != 200) {
                    return false;
                } else {
                    System.out.println("+++++++++++++++ setIdOrderLocal date end : " + new Date());
                    return true;
                }
            } catch (Exception ex) {
                Logger.getLogger(OrderOnLineService.class.getName()).log(Level.SEVERE, null, ex);
                return false;
            }

        } else {
            return false;
        }
    }

    public Scene getScene() {
        return scene;
    }

    /**
     * The scene is stored at once, but the pop-up, with a new Stage and the DataLogicOrder bean
     * from app, is built later on the JavaFX thread. An IOException from init is logged and leaves
     * the pop-up object in place.
     */
    public void initPopUpNotification(Scene scene) {
        this.scene = scene;
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                m_PopUpNotification = new PopUpNotification(scene, new Stage(), (DataLogicOrder) app.getBean("com.telvozo.dao.DataLogicOrder"));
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
     * Each call builds a new Swing notification and replaces the reference; the print shows the
     * previous one.
     */
    private void initPopUpNotificationSwing(Component parent, int number_order) {
        System.out.println("m_PopUpOnlineOrderNotification : " + m_PopUpOnlineOrderNotification);
        m_PopUpOnlineOrderNotification = new PopUpOnlineOrderNotification(parent, number_order);
    }

    /**
     * Connects only when both the host name and the site id are set; otherwise it returns without
     * opening a socket. IO.socket throws URISyntaxException for a malformed host.
     */
    public void connect() throws URISyntaxException {
        if (AppLocal.ONLINE_ORDER_HOST_NAME != null && !AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty()
                && AppLocal.ID_SITE_ORDERS != null && !AppLocal.ID_SITE_ORDERS.isEmpty()) {
            Socket socket = IO.socket(AppLocal.ONLINE_ORDER_HOST_NAME);
            String procaisse_licence_id = AppLocal.ID_SITE_ORDERS;
            System.out.println("+++++++++ procaisse_licence_id : " + procaisse_licence_id);
            socket.connect();
            // Messages on this event are only printed.
            socket.on("NEW MESSAGE", new Emitter.Listener() {

                @Override
                public void call(Object... args) {
                    // The payload is expected to be a String; another type makes the cast throw.
                    String message = (String) args[0];
                    System.out.println("NEW MESSAGE" + message);

                }
            });

            // The channel name is the site id. Each event refetches the sent orders with blocking
            // HTTP on the socket's event thread and publishes them with the pop-up flag set.
            socket.on(procaisse_licence_id, new Emitter.Listener() {

                @Override
                public void call(Object... args) {
                    String message = (String) args[0];
                    System.out.println(message + " / actualiser liste commande");
                    List<TicketInfo> sentTickets = getSentOrders();
                    sentInfoOrders(true, sentTickets);
                }
            });

        }
    }

    /**
     * Adds the configured start and end hours to date as given, so a midnight date turns them into
     * clock hours. Example: dateStart=11 and dateEnd=2 give 11:00 that day to 02:00 the next; 11
     * and 23 give 11:00 to 23:00 on the same day.
     */
    public void setTime(Date date) {
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(date);
        calStart.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
        calStart.getTime();
        dateStart = calStart.getTime();
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(date);
        // service ending at or before its start hour finishes on the next day
        if (AppLocal.dateStart >= AppLocal.dateEnd) {
            calEnd.add(Calendar.HOUR_OF_DAY, (AppLocal.dateEnd + 24));
        } else {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
        }
        calEnd.getTime();
        dateEnd = calEnd.getTime();
    }

    /**
     * Listeners receive the "orders" events fired by sentInfoOrders.
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        this.support.addPropertyChangeListener(pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        this.support.removePropertyChangeListener(pcl);
    }

    /**
     * Counts orders in the window whose status equals "sent" exactly and whose order_time.dateTime
     * falls strictly between dateStart and dateEnd. The window is computed from today only when it
     * is unset.
     */
    public int getNumberOrders() {
        if (dateStart == null || dateEnd == null) {
            Calendar calToday = Calendar.getInstance();
            Date date_created_order = com.telvozo.beans.DateUtils.getToday();

            // Between midnight and the end hour, the running service began the previous day, so
            // the window is anchored one day back. Example: dateEnd=2 at 01:30 uses yesterday's
            // window. This applies only when the service crosses midnight.
            if (AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours() >= 0 && calToday.getTime().getHours() <= AppLocal.dateEnd) {
                calToday.setTime(date_created_order);
                calToday.add(Calendar.DAY_OF_YEAR, -1);
                date_created_order = calToday.getTime();
            }

            // Fixes the window for every later call on this instance until setTime is called
            // again.
            setTime(date_created_order);
        }

        int number_commandes = 0;
        JSONArray jsonOrders = getArrayOrders(dateStart, dateEnd, true);
        if (jsonOrders != null) {
            for (int i = 0; i < jsonOrders.length(); i++) {
                JSONObject order = jsonOrders.getJSONObject(i);
                Date delivered = null;
                // Orders without order_time or dateTime, or with an unparsable date (logged), are
                // never counted.
                if (!order.isNull("order_time")) {
                    JSONObject orderTimeObject = order.getJSONObject("order_time");
                    if (!orderTimeObject.isNull("dateTime")) {
                        try {
                            String text_date_delivery = orderTimeObject.getString("dateTime");
                            Date date_delivery = DateUtils.getDateByText(text_date_delivery);
                            delivered = date_delivery;
                        } catch (ParseException ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }

                    }
                }
                String status = (order.isNull("status") ? "" : order.getString("status"));
                // Both bounds are strict, so an order timed exactly at dateStart or dateEnd is
                // excluded; the status match is case-sensitive.
                if (delivered != null && delivered.after(dateStart) && delivered.before(dateEnd) && status.equals("sent")) {
                    number_commandes++;
                }
            }
        }
        return number_commandes;
    }

    /**
     * When AUTO_ACCEPT_ONLINE_ORDER is on, a new single-thread executor accepts through
     * TicketService each ticket paid online and refreshes the tracking panel once if any was
     * accepted. The event below fires right away, before that background work ends.
     */
    private void sentInfoOrders(boolean show_popUp, List<TicketInfo> tickets) {

        if (AppLocal.AUTO_ACCEPT_ONLINE_ORDER) {
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    boolean acceptOrder = false;
                    for (TicketInfo ticket : tickets) {
                        // Null entries in the list are skipped.
                        if (ticket != null) {
                            System.out.println("++++++++++++ ticket.getModePayment() "+ticket.getModePayment());
                            boolean onlinePayment = (ticket.getModePayment() != null && ticket.getModePayment().equalsIgnoreCase(ONLINE_PAYMENT));
                            if (onlinePayment) {
                                acceptOrder = true;
                                mTicketService.acceptOnLineOrder(ticket);
                            }
                        }
                    }
                    if (acceptOrder) { // si au moins une commande payée en ligne a été acceptée
                        Platform.runLater(new Runnable() { // to rafraichir l'interface graphique d'un thread qui ne fait pas le meme thread que QJAVAFX
                            @Override
                            public void run() {
                                AppView m_appview = ((AppView) BasicStorage.getObject("APP_ROOT_INSTANCE"));
                                // The tracking panel may not exist yet; the refresh is then
                                // skipped.
                                JPanelOrderSuivi suiviOrderPanel = ((JPanelOrderSuivi) m_appview.getAppUserView().getPanelView("com.telvozo.pos.sales.JPanelOrderSuivi"));
                                if (suiviOrderPanel != null) {
                                    suiviOrderPanel.loadOrdersOnline();
                                }
                            }
                        });
                    }
                }
            });

        }

        // The count is the full list size, including tickets that were not auto-accepted.
        sentInfoOrders(show_popUp, tickets.size());

    }

    /**
     * Does nothing without a logged-in user. With tracking on, it switches to the tracking panel
     * on the JavaFX thread unless that panel is already current, sets the cash panel as the back
     * view, and reloads online orders. Otherwise it clears the queue count and opens the order
     * dialog on a background thread.
     */
    public void goToPanelOrders() {
        if (AppLocal.user != null) {
            if (AppLocal.SUIVI_ONLINE_ORDER) {
                Platform.runLater(new Runnable() { // to rafraichir l'interface graphique d'un thread qui ne fait pas le meme thread que QJAVAFX
                    @Override
                    public void run() {
                        AppView m_appview = ((AppView) BasicStorage.getObject("APP_ROOT_INSTANCE"));
                        if (AppLocal.view_current == null || !AppLocal.view_current.equals("com.telvozo.pos.sales.JPanelOrderSuivi")) {
                            m_appview.getAppUserView().showTask("com.telvozo.pos.sales.JPanelOrderSuivi");
                            AppLocal.view_back = "com.telvozo.pos.sales.JCaissePanel";
                            AppLocal.view_current = "com.telvozo.pos.sales.JPanelOrderSuivi";
                        }
                        JPanelOrderSuivi suiviOrderPanel = ((JPanelOrderSuivi) m_appview.getAppUserView().getPanelView("com.telvozo.pos.sales.JPanelOrderSuivi"));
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
                            // Cleared before the dialog opens, so the next alert counts from zero.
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
     * Posts an empty body to ordersByLicenceAndDayClickv3/{site}&{start}&{end}, with dates
     * formatted with milliseconds and zone and a one-minute read timeout. It returns the "data"
     * array only for HTTP 200 with message "ok" and non-null data, and null in every other case,
     * including missing configuration.
     */
    public JSONArray getArrayOrders(Date dateStart, Date dateEnd, boolean new_orders) throws JSONException {

        if (AppLocal.ONLINE_ORDER_HOST_NAME != null && !AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty()
                && AppLocal.ID_SITE_ORDERS != null && !AppLocal.ID_SITE_ORDERS.isEmpty()) {
            try {
                System.out.println("+++++++++++ start : " + new Date());
                OkHttpClient client = new OkHttpClient.Builder()
                        .readTimeout(1, TimeUnit.MINUTES)
                        .build();

                String text_dateStart = DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.format(dateStart);
                String text_dateEnd = DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.format(dateEnd);

                // This local shadows the resourceUrl field, so postToServer's endpoint is
                // unaffected.
                String resourceUrl = AppLocal.ONLINE_ORDER_HOST_NAME + "/ordersByLicenceAndDayClickv3/" + AppLocal.ID_SITE_ORDERS + "&" + text_dateStart + "&" + text_dateEnd;
                System.out.println("+++++++++++ resourceUrl : " + resourceUrl);

                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "");
                Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
                Response response = client.newCall(request).execute();
                
                System.out.println("+++++++++++ end : " + new Date());

                int code_reponse = response.code();

                if (code_reponse == 200) {
                    String response_orders = response.body().string();
                    JSONObject jsn = new JSONObject(response_orders);
                    if (jsn.get("message").toString().equalsIgnoreCase("ok")) {
                        if (!jsn.isNull("data")) {
                            JSONArray jsonOrders = jsn.getJSONArray("data");
                            return jsonOrders;
                        }
                    }
                }
                return null;

            } catch (Exception ex) {
                ex.printStackTrace();
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Erreur de connexion.", 1500, NPosition.CENTER);
                return null;

            }
        } else {
            return null;
        }
    }

    /**
     * Sends nothing unless SMS is enabled, the customer phone is non-empty and status is non-null
     * and not "paid" (ignoring case). The text is built and sent on a new background thread.
     */
    public void sendSmsToCustomer(String status, TicketInfo ticket) {
        if (AppLocal.SEND_SMS && ticket.getCustomerPhone() != null && !ticket.getCustomerPhone().isEmpty()) {
            if (status != null && !status.equalsIgnoreCase("paid")) {
                Executors.newSingleThreadExecutor().execute(() -> {

                    String message = "";
                    // The cases match status case-sensitively, unlike the "paid" check above.
                    switch (status) {
                        case "pending":
                            message = "Merci pour votre commande N " + ticket.getNumero_online_order();
                            if (AppLocal.RESTAURANT_NAME != null && !AppLocal.RESTAURANT_NAME.isEmpty()) {
                                message = message + " chez " + AppLocal.RESTAURANT_NAME;
                            }

                            // A delayed order gets an "at the latest" or ready-time wording, and
                            // others a delivery or pickup time; delivery wording is chosen only
                            // when the type equals DELIVERY ignoring case.
                            if (ticket.isDelayed()) {
                                if (ticket.getType() != null && ticket.getType().equalsIgnoreCase(this.DELIVERY)) {
                                    message = message + ". Vous serez livres au plus tard a " + timeFormatter.format(ticket.getDelivered());
                                } else {
                                    message = message + ". Celle-ci sera prete a " + timeFormatter.format(ticket.getDelivered());
                                }

                            } else if (ticket.getType() != null && ticket.getType().equalsIgnoreCase(this.DELIVERY)) {
                                message = message + ". Celle-ci sera livree a " + timeFormatter.format(ticket.getDelivered());
                            } else {
                                message = message + ". Celle-ci sera prete pour " + timeFormatter.format(ticket.getDelivered());
                            }
                            message = message + ".";
                            break;
                        case "reject":
                            message = "Nous sommes desoles, votre commande N " + ticket.getNumero_online_order() + " a ete refuse ";
                            if (ticket.getReason_cancel() != null && !ticket.getReason_cancel().isEmpty()) {
                                message = message + " en raison de " + ticket.getReason_cancel();
                            }
                            // The refund sentence is added only for orders paid online.
                            if (ticket.getModePayment() != null && ticket.getModePayment().equalsIgnoreCase(this.ONLINE_PAYMENT)) {
                                message = message + ". Un remboursement aura lieu sous 48h";
                            }
                            message = message + ".";
                            break;
                        case "cancel":
                            message = "Nous sommes desoles, votre commande N " + ticket.getNumero_online_order() + " a ete annule";
                            if (ticket.getReason_cancel() != null && !ticket.getReason_cancel().isEmpty()) {
                                message = message + " en raison de " + ticket.getReason_cancel();
                            }
                            if (ticket.getModePayment() != null && ticket.getModePayment().equalsIgnoreCase(this.ONLINE_PAYMENT)) {
                                message = message + ". Un remboursement aura lieu sous 48h";
                            }
                            message = message + ".";
                            break;
                        case "ready":
                            if (ticket.getType() != null && ticket.getType().equalsIgnoreCase(this.DELIVERY)) {
                                message = "Votre commande N " + ticket.getNumero_online_order() + " a ete prise en charge par un livreur.";
                            } else {
                                message = "Votre commande N " + ticket.getNumero_online_order() + " est prete a etre recuperee.";
                            }
                            break;
                    }
                    // SmsService is fetched on the first message sent and reused afterwards.
                    if (mSmsService == null) {
                        mSmsService = SmsService.getInstance();
                    }
                    mSmsService.sendMessage(ticket.getCustomerPhone(), message);

                });
            }
        }
    }

    /**
     * Applies the same window and "sent" filter as getNumberOrders but builds a TicketInfo for
     * each match, with new_orders false.
     */
    public List<TicketInfo> getSentOrders() {
        List<TicketInfo> orders = new ArrayList<>();
        if (dateStart == null || dateEnd == null) {
            Calendar calToday = Calendar.getInstance();
            Date date_created_order = com.telvozo.beans.DateUtils.getToday();

            if (AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours() >= 0 && calToday.getTime().getHours() <= AppLocal.dateEnd) {
                calToday.setTime(date_created_order);
                calToday.add(Calendar.DAY_OF_YEAR, -1);
                date_created_order = calToday.getTime();
            }
            setTime(date_created_order);
        }
        JSONArray jsonOrders = getArrayOrders(dateStart, dateEnd, true);
        if (jsonOrders != null) {
            for (int i = 0; i < jsonOrders.length(); i++) {
                JSONObject order = jsonOrders.getJSONObject(i);
                Date delivered = null;
                if (!order.isNull("order_time")) {
                    JSONObject orderTimeObject = order.getJSONObject("order_time");
                    if (!orderTimeObject.isNull("dateTime")) {
                        try {
                            String text_date_delivery = orderTimeObject.getString("dateTime");
                            Date date_delivery = DateUtils.getDateByText(text_date_delivery);
                            delivered = date_delivery;
                        } catch (ParseException ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }

                    }
                }
                String status = (order.isNull("status") ? "" : order.getString("status"));
                if (delivered != null && delivered.after(dateStart) && delivered.before(dateEnd) && status.equals("sent")) {
                    // Tickets are built from the raw JSON order, so orders that fail the filter
                    // never reach TicketInfoBuilder.
                    TicketInfo ticket = TicketInfoBuilder.create(null).toTicketInfo(order, dateStart, dateEnd, false);
                    orders.add(ticket);
                }
            }
        }
        return orders;
    }

    /**
     * Puts show_popUp at index 0 and the count at index 1. The old value is null, so
     * PropertyChangeSupport always delivers the event.
     */
    private void sentInfoOrders(boolean show_popUp, int number_orders) {
        Object[] info_orders = new Object[2];
        info_orders[1] = number_orders;
        info_orders[0] = show_popUp;

        this.support.firePropertyChange("orders", null, info_orders);

    }

    /**
     * Sends the new status with a PUT to clickv3/ordersChangeStatus/{online id}&{CLICK_COLLECT_V3
     * flag}. It returns true only on HTTP 200; exceptions are logged and give false.
     */
    public boolean changeStatusOrder(TicketInfo ticket, String status) throws JSONException {

        boolean result = false;

        if (AppLocal.ONLINE_ORDER_HOST_NAME != null && !AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty()) {
            try {

                OkHttpCommandeService okHttpCommandeService = new OkHttpCommandeService();
                // Reset before the request, so the shared date changes even if the call fails.
                dateLivraison = new Date();
                org.json.simple.JSONObject jsonRoot = new org.json.simple.JSONObject();
                jsonRoot.put("status", status);
                System.out.println("+++++++++ jsonRoot : " + jsonRoot);

                String text_isFranchise = AppLocal.CLICK_COLLECT_V3 ? "true" : "false";
                String url = AppLocal.ONLINE_ORDER_HOST_NAME + "/clickv3/ordersChangeStatus/" + ticket.getId_online_order() + "&" + text_isFranchise;

                System.out.println("++++++++++ url : " + url + " date : " + new Date());

                Response reponse = okHttpCommandeService.okHttpCommand("put", url, jsonRoot.toString());
                System.out.println("++++++++++++ reponse : " + reponse + " date : " + new Date());

                int code_reponse = reponse.code();
              
                // On success it sends the SMS, recounts sent orders with another blocking fetch on
                // the caller's thread, and fires the event with the pop-up flag off.
                if (code_reponse == 200) {
                    result = true;
                    sendSmsToCustomer(status, ticket);
                    int number_orders = getNumberOrders();
                    sentInfoOrders(false, number_orders);
                }

            } catch (Exception ex) {
                System.out.println("+++++++++++ erreur change status");
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }

        return result;

    }

}
