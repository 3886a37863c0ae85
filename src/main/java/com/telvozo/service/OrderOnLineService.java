/*
 * Connects the point-of-sale to online-ordering servers over HTTP and a socket.io channel. It
 * pulls orders for a delivery day or a time window, counts and converts those still in status
 * "sent", changes an order's status or local id, and reads or writes the click-and-collect flag
 * and the enabled order types. A shared instance built with an optional JavaFX Scene shows pop-up
 * alerts, and connect() subscribes to the licence channel so each event reloads sent orders and
 * fires an "orders" property change to listeners. Window queries depend on dateStart and dateEnd,
 * which setTime fills, while the static delivery date is shared by all instances.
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
import com.telvozo.pos.ticket.MarqueNFC;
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
import java.util.concurrent.ScheduledExecutorService;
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

/**
 * Two ways to build it: getInstance gives the shared instance with pop-ups, listeners and ticket
 * service, while the public String constructor gives a bare instance for the delivery-day poll.
 */
public class OrderOnLineService {

    /**
     * Endpoint for the delivery-day poll; resourceUrl copies it and postToServer always posts
     * there.
     */
    private String adresseServer = AppLocal.vendorUrl("http://backoffice.example/api/order-filter");
    private String resourceUrl = adresseServer;
    /**
     * Restaurant id sent by updateUnsynchronizedOrders through Integer.valueOf, so it must hold
     * digits; the private constructor sets it only when SUIVI_ONLINE_ORDER is false, otherwise it
     * stays null and that poll throws NumberFormatException before any request.
     */
    private String id;
    private AppView app;
    private Scene scene;
    private ScheduledExecutorService scheduler;
    private PopUpNotification m_PopUpNotification;
    /**
     * Static, so one delivery day is shared by every instance; both constructors and
     * changeStatusOrder reset it to the current time, and updateUnsynchronizedOrders(Date)
     * replaces it.
     */
    private static Date dateLivraison;
    /**
     * Holds the shared instance that getInstance creates on its first call.
     */
    private static OrderOnLineService m_instance;

    /**
     * Query window bounds, written only by setTime; getNumberOrders and getSentOrders compute them
     * once when either is null and then keep reusing them until setTime runs again.
     */
    private Date dateStart;
    private Date dateEnd;
    /**
     * Only the private constructor creates this, so adding listeners and firing the "orders" event
     * need the instance from getInstance.
     */
    private PropertyChangeSupport support;

    private PopUpOnlineOrderNotification m_PopUpOnlineOrderNotification;

    private SmsService mSmsService;

    /**
     * Compared case-insensitively with a ticket's payment mode to decide auto-acceptance and
     * whether SMS texts mention a refund.
     */
    private String ONLINE_PAYMENT = "En ligne";
    /**
     * Compared case-insensitively with a ticket's type to choose delivery wording in SMS texts.
     */
    private String DELIVERY = "En Livraison";
    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;

    private TicketService mTicketService;
    /**
     * Read and write endpoints for the click-and-collect flag; the getSiret() value of the
     * MarqueNFC record is appended to each.
     */
    private final String URL_OPEN_SITE = AppLocal.vendorUrl("https://api-backoffice.example/api/restos/clickcollectopen/");
    private final String URL_EDIT_STATUS = AppLocal.vendorUrl("https://api-backoffice.example/api/restos/clickcollectstatus/");
    /**
     * JSON key read by getStatusClickandCollect; CLICKCOLLECT holds the same key for the write.
     */
    private final String CLICK_COLLECT_OPEN = "clickcollect";
    /**
     * Last known click-and-collect state, false until a read succeeds; failed or non-200 reads
     * leave it unchanged, so the getter then returns the previous value.
     */
    boolean isopen_value;
    private String CLICKCOLLECT = "clickcollect";

    /**
     * Read and write endpoints for the enabled order types, each completed with the getSiret()
     * value.
     */
    private final String URL_ORDERS_TYPES = AppLocal.vendorUrl("https://json-api.example/api/v1/restos/TypesCommande/");
    private final String URL_EDIT_ORDERS_TYPES = AppLocal.vendorUrl("https://json-api.example/api/v1/restos/updateobjetbysiret/");

    /**
     * Creates the instance on the first call only; later calls return it and ignore their scene
     * argument, so the first caller decides whether JavaFX pop-ups are set up.
     */
    public static OrderOnLineService getInstance(Scene scene) {
        if (m_instance == null) {
            m_instance = new OrderOnLineService(scene);
        }
        return m_instance;
    }

    /**
     * @param scene utilisé uniquement javafx
     *
     */
    private OrderOnLineService(Scene scene) {
        // The root AppView, fetched from BasicStorage under a fixed key, supplies the
        // DataLogicOrder bean for the pop-up and is passed to the order dialogue.
        this.app = (AppView) BasicStorage.getObject("APP_ROOT_INSTANCE");
        this.scheduler = Executors.newScheduledThreadPool(1);
        OrderOnLineService.dateLivraison = new Date();

        // Created before the SUIVI_ONLINE_ORDER branch so listeners work in both modes.
        this.support = new PropertyChangeSupport(this);

        // In tracking mode id and scene stay null: no JavaFX pop-up is built and alert can only
        // use the Swing path.
        if (!AppLocal.SUIVI_ONLINE_ORDER) {
            this.id = AppLocal.ID_ONLINE_SERVER;
            this.scene = scene;

            if (scene != null) {
                initPopUpNotification(scene);
            }
        }

        // Used by sentInfoOrders to accept online-paid orders automatically.
        mTicketService = TicketService.getInstance();
    }

    /**
     *
     * @param id restaurant id
     */
    public OrderOnLineService(String id) {
        // Sets only id, app and the shared delivery date; support, scene and mTicketService stay
        // null, so this instance suits the delivery-day poll but not listeners, pop-ups or
        // auto-acceptance.
        this.id = id;
        this.app = (AppView) BasicStorage.getObject("APP_ROOT_INSTANCE");
        // Resets the static date for the shared instance too.
        OrderOnLineService.dateLivraison = new Date();
    }

    /**
     * Replaces the shared delivery day before polling, so later polls from any instance use the
     * same day.
     */
    public void updateUnsynchronizedOrders(Date d) throws JSONException {
        OrderOnLineService.dateLivraison = d;

        updateUnsynchronizedOrders();
    }

    /**
     * Posts the restaurant id and delivery day, then merges each returned order into
     * AppVarUtils.QUEUED_ONLINE_ORDERS keyed by its id as a string, counting only ids not yet
     * present. Example: map holds "5", the server returns orders 5 and 7, so the count rises by
     * one and "7" is added. A reply of "ok" with null data clears map and count; a null or non-ok
     * reply leaves both untouched, but the alert check below still runs.
     */
    public void updateUnsynchronizedOrders() throws JSONException {
        HashMap json = new HashMap();

        // The body is built by hand as a string; the HashMap just below carries the same two
        // values.
        String js = "{\"restaurant_id\":" + Integer.valueOf(this.id) + ",\"delivery_date\":\"" + DateUtils.formatterDayMonthYear.format(dateLivraison) + "\"}";

        json.put("restaurant_id", Integer.valueOf(this.id));
        json.put("delivery_date", DateUtils.formatterDayMonthYear.format(dateLivraison));

        // A null result means an IOException was logged in postToServer; a reply without a
        // "message" key makes get throw JSONException out of this method.
        JSONObject jsn = postToServer(js);
        if (jsn != null && jsn.get("message").toString().equalsIgnoreCase("ok")) {
            if (!jsn.isNull("data")) {
                JSONArray jsonOrders = jsn.getJSONArray("data");
                for (int i = 0; i < jsonOrders.length(); i++) {
                    JSONObject order = jsonOrders.getJSONObject(i);
                    OrderOnLine orderOnLine = new OrderOnLine(order);
                    if (AppVarUtils.QUEUED_ONLINE_ORDERS == null) {
                        AppVarUtils.QUEUED_ONLINE_ORDERS = new HashMap();
                    }
                    //: Add one only if not exists
                    if (!AppVarUtils.QUEUED_ONLINE_ORDERS.containsKey(orderOnLine.getId() + "")) {
                        AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT++;
                    }
                    AppVarUtils.QUEUED_ONLINE_ORDERS.putIfAbsent(orderOnLine.getId() + "", orderOnLine);
                }
            } else {
                // Empty data means nothing is queued for the day, so the queue and its counter
                // start over.
                AppVarUtils.QUEUED_ONLINE_ORDERS = new HashMap();
                AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT = 0;
            }
        }

        // Alerts only while the queue differs in size from QUEUED_ONLINE_ORDERS_TODAY; a null
        // parent means only the JavaFX pop-up can show, and only when a scene was set.
        if (AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT > 0
                && AppVarUtils.QUEUED_ONLINE_ORDERS.size() != AppVarUtils.QUEUED_ONLINE_ORDERS_TODAY.size()) {
            alert(AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT, null);
        } else {
            AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT = 0;
        }
    }

    /**
     * Posts the JSON text to resourceUrl and parses the reply body; an IOException is logged and
     * gives null, while a body that is not JSON throws JSONException to the caller.
     */
    public JSONObject postToServer(String json) throws JSONException {
        OkHttpClient client = new OkHttpClient();
        JSONObject jsn = null;

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        Request request = new Request.Builder()
                .url(resourceUrl)
                .post(requestBody)
                .build();

        // try-with-resources closes the response and its body after reading.
        try (Response response = client.newCall(request).execute()) {
            response.code();
            // The status code is not checked, so an error reply is parsed like a normal one.
            String s = response.body().string();
            jsn = new JSONObject(s);
        } catch (IOException ex) {
            LogToFile.log("severe", null, ex);
        }
        return jsn;
    }

    public static Date getDateLivraison() {
        return OrderOnLineService.dateLivraison;
    }

    public static void setDateLivraison(Date dateLivraison) {
        OrderOnLineService.dateLivraison = dateLivraison;
    }

    /**
     * @param parent 
     * @param  number_order 
     * alert a new notification panel with {@Code number_order } 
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
            //: Show swing Dialogue
            initPopUpNotificationSwing(parent, number_order);
        }
    }

    /**
     * 
     * @param dateStart 
     * @param dateEnd 
     * get list {@Code TicketInfo } orders from date start to date End 
     */
    public List<TicketInfo> getOrders(Date dateStart, Date dateEnd) throws JSONException {
        // Same as the three-argument form with new_orders false.
        return getOrders(dateStart, dateEnd, false);
    }
    /**
     * Returns an empty list when the server is not configured or the request fails, because
     * getArrayOrders then gives null; otherwise TicketInfoBuilder converts the array within the
     * window.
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
     * 
     * @param id_order online order id
     * @param id_commande_local  order id local
     * @return true if ids edited successfully
     * @throws JSONException 
     */
    public boolean setIdOrderLocal(String id_order, String id_commande_local) throws JSONException {
        // Without an order host there is nothing to update, so false is returned before any
        // request.
        if (AppLocal.ONLINE_ORDER_HOST_NAME == null || AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty()) {
            return false;
        }
        try {
            System.out.println("+++++++++++++++ setIdOrderLocal date start : " + new Date());
            OkHttpCommandeService okHttpCommandeService = new OkHttpCommandeService();

            org.json.simple.JSONObject jsonRoot = new org.json.simple.JSONObject();
            jsonRoot.put("id_commande_local", id_commande_local);

            // The online id is the last path segment and the body is {"id_commande_local": value}.
            String url = AppLocal.ONLINE_ORDER_HOST_NAME + "/ordersChangeIdLocal/" + id_order;
            Response reponse = okHttpCommandeService.okHttpCommand("put", url, jsonRoot.toString());
            // Only status 200 counts as success; any other code or a thrown exception, which is
            // logged, gives false.
            if (reponse.code() == 200) {
                System.out.println("+++++++++++++++ setIdOrderLocal date end : " + new Date());
                return true;
            }

        } catch (Exception ex) {
            Logger.getLogger(OrderOnLineService.class.getName()).log(Level.SEVERE, null, ex);
        }

        return false;
    }

    /**
     * Get view scene 
     */
    public Scene getScene() {
        return scene;
    }

    /**
     * Show notification as a {@Code PopUpNotification } fxml file 
     * don't use it for swing view
     */
    public void initPopUpNotification(Scene scene) {
        this.scene = scene;
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                m_PopUpNotification = new PopUpNotification(scene, new Stage(),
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
     * Show notification as a {@Code PopUpOnlineOrderNotification }  
     * should be use for swing view
     */
    private void initPopUpNotificationSwing(Component parent, int number_order) {
        System.out.println("m_PopUpOnlineOrderNotification : " + m_PopUpOnlineOrderNotification);

        m_PopUpOnlineOrderNotification = new PopUpOnlineOrderNotification(parent, number_order);
    }

    /**
     * Connect to the online orders socket and refresh the sent orders on each event for this licence
     */
    public void connect() throws URISyntaxException {
        if (AppLocal.ONLINE_ORDER_HOST_NAME == null || AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty() || AppLocal.ID_SITE_ORDERS == null || AppLocal.ID_SITE_ORDERS.isEmpty()) {
            return;
        }
        Socket socket = IO.socket(AppLocal.ONLINE_ORDER_HOST_NAME);
        String procaisse_licence_id = AppLocal.ID_SITE_ORDERS;

        System.out.println("+++++++++ procaisse_licence_id : " + procaisse_licence_id);
        socket.connect();
        // Messages on this event are only printed.
        socket.on("NEW MESSAGE", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                String message = (String) args[0];
                System.out.println("NEW MESSAGE" + message);
            }
        });

        // The channel name is the site id. Each event fetches sent orders on the socket's event
        // thread, which blocks on the HTTP call, then passes them on with show_popUp true. The
        // first event argument is cast to String.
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

    /**
     * Set {@Code dateStart } and {@Code dateEnd } For server request call
     * it call before use calling getOrders or getNumberOrders 
     * @param date current date
     */
    public void setTime(Date date) {
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(date);
        calStart.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
        calStart.getTime();
        this.dateStart = calStart.getTime();

        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(date);
        //:MID NIGHT 
        if (AppLocal.dateStart >= AppLocal.dateEnd) {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd + 24);
        } else {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
        }

        calEnd.getTime();
        this.dateEnd = calEnd.getTime();
    }

    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        this.support.addPropertyChangeListener(pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        this.support.removePropertyChangeListener(pcl);
    }

    /**
     * Get number of orders with statuts "sent" from today
     * it fallback with calling {@Code setTime } method 
     * if both {@Code dateStart } and {@Code dateEnd } field are not set
     */
    public int getNumberOrders() {
        if (this.dateStart == null || this.dateEnd == null) {
            Calendar calToday = Calendar.getInstance();
            Date date_created_order = com.telvozo.beans.DateUtils.getToday();
            // For a window that crosses midnight, the early hours still belong to the previous
            // business day, so the base moves back one day. Example: dateStart 10, dateEnd 2, now
            // 02:45 on D+1: hour 2 is not above 2, so the base becomes D and the window is D 10:00
            // to D+1 02:00.
            if (AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours() >= 0
                    && calToday.getTime().getHours() <= AppLocal.dateEnd) {
                calToday.setTime(date_created_order);
                calToday.add(Calendar.DAY_OF_YEAR, -1);
                date_created_order = calToday.getTime();
            }
            setTime(date_created_order);
        }
        int number_commandes = 0;
        JSONArray jsonOrders = getArrayOrders(this.dateStart, this.dateEnd, true);
        if (jsonOrders != null) {
            for (int i = 0; i < jsonOrders.length(); i++) {
                JSONObject order = jsonOrders.getJSONObject(i);
                String status = order.isNull("status") ? "" : order.getString("status");
                if (status.equals("sent")) {
                    number_commandes++;
                }
            }
        }
        return number_commandes;
    }

    /**
     * Sent orders 
     * if  {@Code AppLocal.AUTO_ACCEPT_ONLINE_ORDER } is true, accepts the orders paid online
     * and reloads the order tracking panel when at least one was accepted
     * then notifies the listeners with the number of orders
     * @param show_popUp 
     * @param tickets 
     */
    private void sentInfoOrders(boolean show_popUp, List<TicketInfo> tickets) {
        if (AppLocal.AUTO_ACCEPT_ONLINE_ORDER) {
            Executors.newSingleThreadExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    boolean acceptOrder = false;
                    for (TicketInfo ticket : tickets) {
                        if (ticket != null) {
                            // Only a non-null payment mode equal to ONLINE_PAYMENT, ignoring case,
                            // leads to acceptance; null tickets are skipped.
                            boolean onlinePayment = ticket.getModePayment() != null
                                    && ticket.getModePayment().equalsIgnoreCase(ONLINE_PAYMENT);
                            if (onlinePayment) {
                                acceptOrder = true;
                                mTicketService.acceptOnLineOrder(ticket);
                            }
                        }
                    }

                    if (acceptOrder) {
                        Platform.runLater(new Runnable() {

                            @Override
                            public void run() {
                                // The AppView is read again from BasicStorage on the JavaFX
                                // thread, and the reload happens only if the user view and the
                                // tracking panel both exist.
                                AppView m_appview = (AppView) BasicStorage.getObject("APP_ROOT_INSTANCE");
                                if (m_appview.getAppUserView() != null) {
                                    JPanelOrderSuivi suiviOrderPanel = (JPanelOrderSuivi) m_appview.getAppUserView().getPanelView("com.telvozo.pos.sales.JPanelOrderSuivi");
                                    if (suiviOrderPanel != null) {
                                        suiviOrderPanel.loadOrdersOnline();
                                    }
                                }
                            }
                        });
                    }

                }

            });

        }
        sentInfoOrders(show_popUp, tickets.size());
    }

    /**
     * Change app view to panel orders
     * if  {@Code AppLocal.SUIVI_ONLINE_ORDER } or not 
     */
    public void goToPanelOrders() {
        if (AppLocal.user != null) {
            if (AppLocal.SUIVI_ONLINE_ORDER) {
                //:REDIRECTION TO SUIVI ORDER
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        AppView m_appview = (AppView) BasicStorage.getObject("APP_ROOT_INSTANCE");
                        // Skipping showTask when the panel is already current avoids overwriting
                        // view_back with the same screen.
                        if (AppLocal.view_current == null || !AppLocal.view_current.equals("com.telvozo.pos.sales.JPanelOrderSuivi")) {
                            m_appview.getAppUserView().showTask("com.telvozo.pos.sales.JPanelOrderSuivi");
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
                            // Zeroed before the dialogue opens; SUIVI_ONLINE_ORDER is false on
                            // this path, so pop-ups already queued by alert see a zero count and
                            // stay hidden.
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
     * Get array orders transaction with Json type
     * @param dateStart date start 
     * @param dateEnd date end
     * @return array orders 
     */
    public JSONArray getArrayOrders(Date dateStart, Date dateEnd, boolean new_orders) throws JSONException {
        if (AppLocal.ONLINE_ORDER_HOST_NAME == null || AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty() || AppLocal.ID_SITE_ORDERS == null || AppLocal.ID_SITE_ORDERS.isEmpty()) {
            return null;
        }
        try {
            System.out.println("+++++++++++ start : " + new Date());
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(1, TimeUnit.MINUTES)
                    .build();
            String text_dateStart = DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.format(dateStart);
            String text_dateEnd = DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.format(dateEnd);

            String resourceUrl = AppLocal.ONLINE_ORDER_HOST_NAME + "/ordersByLicenceAndDayClickv3/" + AppLocal.ID_SITE_ORDERS + "&" + text_dateStart + "&" + text_dateEnd;

            System.out.println("+++++++++++ resourceUrl : " + resourceUrl);

            // OkHttp refuses a POST without a request body, so an empty JSON body is sent.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "");

            Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();

            Response response = client.newCall(request).execute();
            System.out.println("+++++++++++ end : " + new Date());
            if (response.code() == 200) {
                String response_orders = response.body().string();
                JSONObject jsn = new JSONObject(response_orders);
                if (jsn.get("message").toString().equalsIgnoreCase("ok")) {
                    if (!jsn.isNull("data")) {
                        JSONArray jsonOrders = jsn.getJSONArray("data");
                        return jsonOrders;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Erreur de connexion.", 1500, NPosition.CENTER);
        }

        return null;
    }

    /**
     * Send SMS to customer if {@Code SEND_SMS} is true 
     * the sms contain orders statut 
     * {@Code pending}
     * {@Code reject}
     * {@Code cancel}
     * {@Code ready}
     * @param status 
     * @param ticket order
     */
    public void sendSmsToCustomer(String status, TicketInfo ticket) {
        if (AppLocal.SEND_SMS
                && ticket.getCustomerPhone() != null
                && !ticket.getCustomerPhone().isEmpty()
                && status != null
                && !status.equalsIgnoreCase("paid")) {
            Executors.newSingleThreadExecutor().execute(() -> {

                String message = "";
                switch (status) {
                    case "pending":
                        message += "Merci pour votre commande N " + ticket.getNumero_online_order();
                        if (AppLocal.RESTAURANT_NAME != null
                                && !AppLocal.RESTAURANT_NAME.isEmpty()) {
                            message += " chez " + AppLocal.RESTAURANT_NAME;
                        }

                        // Delayed orders get an "at the latest" style sentence, others a fixed
                        // time; inside each branch a type equal to DELIVERY picks delivery
                        // wording. All four forms format getDelivered() with timeFormatter.
                        if (ticket.isDelayed()) {
                            if (ticket.getType() != null
                                    && ticket.getType().equalsIgnoreCase(DELIVERY)) { //: DELIVERED STATUS IF DELIVERY
                                message += ". Vous serez livres au plus tard a " + timeFormatter.format(ticket.getDelivered());
                            } else {
                                message += ". Celle-ci sera prete a " + timeFormatter.format(ticket.getDelivered());
                            }
                        } else {
                            if (ticket.getType() != null
                                    && ticket.getType().equalsIgnoreCase(DELIVERY)) { //: DELIVERED STATUS IF DELIVERY
                                message += ". Celle-ci sera livree a " + timeFormatter.format(ticket.getDelivered());
                            } else {
                                message += ". Celle-ci sera prete pour " + timeFormatter.format(ticket.getDelivered());
                            }
                        }
                        message += ".";

                        break;
                    // A non-empty cancel reason is appended, and an online payment adds the refund
                    // sentence.
                    case "reject":
                        message += "Nous sommes desoles, votre commande N " + ticket.getNumero_online_order() + " a ete refuse ";
                        if (ticket.getReason_cancel() != null && !ticket.getReason_cancel().isEmpty()) {
                            message += " en raison de " + ticket.getReason_cancel();
                        }

                        if (ticket.getModePayment() != null
                                && ticket.getModePayment().equalsIgnoreCase(ONLINE_PAYMENT)) {
                            message += ". Un remboursement aura lieu sous 48h";
                        }

                        message += ".";

                        break;
                    // Same pattern as reject: optional reason, refund sentence for online payment,
                    // closing period.
                    case "cancel":
                        message += "Nous sommes desoles, votre commande N " + ticket.getNumero_online_order() + " a ete annule";
                        if (ticket.getReason_cancel() != null && !ticket.getReason_cancel().isEmpty()) {
                            message += " en raison de " + ticket.getReason_cancel();
                        }

                        if (ticket.getModePayment() != null
                                && ticket.getModePayment().equalsIgnoreCase(ONLINE_PAYMENT)) {
                            message += ". Un remboursement aura lieu sous 48h";
                        }

                        message += ".";
                        break;
                    // Delivery orders report pickup by a courier; any other type reports the order
                    // ready for collection.
                    case "ready":
                        if (ticket.getType() != null
                                && ticket.getType().equalsIgnoreCase(DELIVERY)) {

                            message += "Votre commande N " + ticket.getNumero_online_order() + " a ete prise en charge par un livreur.";

                        } else {
                            message += "Votre commande N " + ticket.getNumero_online_order() + " est prete a etre recuperee.";
                        }

                        break;
                    default:
                        break;
                }

                // The SMS service is fetched on first use and then reused.
                if (mSmsService == null) {
                    mSmsService = SmsService.getInstance();
                }
                mSmsService.sendMessage(ticket.getCustomerPhone(), message);
            });
        }
    }

    /**
     * Get orders with status "sent" delivered between {@Code dateStart} and {@Code dateEnd} 
     * if either is null it calls setTime first
     * @return list of orders 
     */
    public List<TicketInfo> getSentOrders() {
        List<TicketInfo> orders = new ArrayList<>();
        if (this.dateStart == null || this.dateEnd == null) {
            Calendar calToday = Calendar.getInstance();
            Date date_created_order = com.telvozo.beans.DateUtils.getToday();
            if (AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours() >= 0
                    && calToday.getTime().getHours() <= AppLocal.dateEnd) {
                calToday.setTime(date_created_order);
                calToday.add(Calendar.DAY_OF_YEAR, -1);
                date_created_order = calToday.getTime();
            }
            setTime(date_created_order);
        }

        JSONArray jsonOrders = getArrayOrders(this.dateStart, this.dateEnd, true);
        if (jsonOrders != null) {
            for (int i = 0; i < jsonOrders.length(); i++) {
                JSONObject order = jsonOrders.getJSONObject(i);
                Date delivered = null;

                if (!order.isNull("order_time")) {
                    JSONObject orderTimeObject = order.getJSONObject("order_time");
                    if (!orderTimeObject.isNull("dateTime")) {
                        // A date that cannot be parsed is logged and leaves delivered null, which
                        // drops the order instead of aborting the loop.
                        try {
                            String text_date_delivery = orderTimeObject.getString("dateTime");
                            Date date_delivery = com.telvozo.pos.util.DateUtils.getDateByText(text_date_delivery);
                            delivered = date_delivery;
                        } catch (RuntimeException ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                    }
                }

                String status = order.isNull("status") ? "" : order.getString("status");

                if (delivered != null
                        && delivered.after(dateStart) && delivered.before(dateEnd) && status.equals("sent")) {

                    // Converted with new_orders false, and a null result from the builder is
                    // skipped.
                    TicketInfo ticket = TicketInfoBuilder.create(null).toTicketInfo(order, dateStart, dateEnd, false);
                    if (ticket != null) {
                        orders.add(ticket);
                    }
                }

            }
        }

        return orders;
    }

    /**
     *  Fire notify to all listeners 
     * @param show_popUp 
     * @param number_orders 
     */
    private void sentInfoOrders(boolean show_popUp, int number_orders) {
        Object[] info_orders = new Object[2];
        info_orders[1] = number_orders;
        info_orders[0] = show_popUp;
        this.support.firePropertyChange("orders", null, info_orders);
    }

    /**
     * Sent request to api change order status to {@Code status} 
     * @param ticket order 
     * @param status 
     * @return true if success 
     */
    public boolean changeStatusOrder(TicketInfo ticket, String status) throws JSONException {
        boolean result = false;

        if (AppLocal.ONLINE_ORDER_HOST_NAME == null || AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty()) {
            return false;
        }

        try {
            OkHttpCommandeService okHttpCommandeService = new OkHttpCommandeService();

            // Resets the shared delivery day to now before the request, even when the request then
            // fails.
            dateLivraison = new Date();
            org.json.simple.JSONObject jsonRoot = new org.json.simple.JSONObject();
            jsonRoot.put("status", status);

            String text_isFranchise = AppLocal.CLICK_COLLECT_V3 ? "true" : "false";
            String url = AppLocal.ONLINE_ORDER_HOST_NAME + "/clickv3/ordersChangeStatus/" + ticket.getId_online_order() + "&" + text_isFranchise;
            Response reponse = okHttpCommandeService.okHttpCommand("put", url, jsonRoot.toString());
            if (reponse.code() == 200) {
                result = true;
                sendSmsToCustomer(status, ticket);
                int number_orders = getNumberOrders();
                sentInfoOrders(false, number_orders);
            }

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

        return result;
    }

    /**
     * Get the current click and collect open status from the api server
     * @return current status 
     */
    public boolean getStatusClickandCollect() {
        try {
            MarqueNFC marqueNF = MarqueNFC.fetchOrStore(AppLocal.dlSales);
            System.out.println("+++++++++ marqueNF : " + marqueNF);
            if (marqueNF != null) {
                System.out.println("++++++++++++ marqueNF.getSiret() : " + marqueNF.getSiret());

                if (marqueNF.getSiret() != null && !marqueNF.getSiret().isEmpty()) {
                    String url = URL_OPEN_SITE + marqueNF.getSiret();
                    OkHttpClient client = new OkHttpClient().newBuilder().build();
                    Request request = new Request.Builder().url(url).method("GET", null).build();
                    Response response = client.newCall(request).execute();
                    String response_clickandcollect = response.body().string();
                    System.out.println("++++++++++++++++ responseCode  GET STATUS CLICKCOLLECT " + response.code());
                    if (response.code() == 200 && response_clickandcollect != null && !response_clickandcollect.trim().isEmpty()) {
                        JSONObject jsonResponse = new JSONObject(response_clickandcollect);
                        if (!jsonResponse.isNull(CLICK_COLLECT_OPEN)) {
                            isopen_value = jsonResponse.getBoolean(CLICK_COLLECT_OPEN);
                        } else {
                            isopen_value = false;
                        }

                    }

                }
            }
        } catch (Exception e) {
            LogToFile.log("severe", e.getMessage(), e);
        }

        return this.isopen_value;
    }

    /**
     * Send the click and collect open status to the api server
     * @param value
     * @return true if the server accepted the change
     */
    public boolean closeStatusClickandCollect(boolean value) {
        try {
            MarqueNFC marqueNF = MarqueNFC.fetchOrStore(AppLocal.dlSales);
            if (marqueNF == null) {
                return false;
            }
            OkHttpClient client = new OkHttpClient().newBuilder().writeTimeout(1, TimeUnit.MINUTES).readTimeout(1, TimeUnit.MINUTES).build();
            JSONObject jsonRoot = new JSONObject();
            jsonRoot.put(CLICKCOLLECT, value);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonRoot.toString());
            Request request = new Request.Builder().url(URL_EDIT_STATUS + marqueNF.getSiret()).method("PUT", requestBody).addHeader("Content-Type", "application/json").build();
            Response response = client.newCall(request).execute();

            System.out.println("+++++++ activete Click&Collect Code: " + response.code());
            return response.code() == 200 ? true : false;
        } catch (Exception ex) {

            LogToFile.log("severe", ex.getMessage(), ex);

        }
        return false;
    }

    /**
     * Get the enabled order types (at spot, take away, delivery)
     * @return {@Code JSONObject} 
     */
    public JSONObject getOrdersTypes() {
        try {
            MarqueNFC marqueNF = MarqueNFC.fetchOrStore(AppLocal.dlSales);
            System.out.println("+++++++++ marqueNF : " + marqueNF);
            if (marqueNF == null) {
                return null;
            }
            System.out.println("++++++++++++ marqueNF.getSiret() : " + marqueNF.getSiret());
            if (marqueNF.getSiret() == null || marqueNF.getSiret().isEmpty()) {
                return null;
            }

            String url = URL_ORDERS_TYPES + marqueNF.getSiret();
            OkHttpClient client = new OkHttpClient().newBuilder().build();
            Request request = new Request.Builder().url(url).method("GET", null).build();
            Response response = client.newCall(request).execute();
            String response_body = response.body().string();

            System.out.println("++++++++++++++++ responseCode  GET STATUS CLICKCOLLECT " + response.code());
            if (response.code() == 200 && response_body != null && !response_body.trim().isEmpty()) {
                JSONObject jsonResponse = new JSONObject(response_body);
                return jsonResponse;

            }

        } catch (Exception e) {
            LogToFile.log("severe", e.getMessage(), e);
        }
        return null;
    }

    /**
     * EDIT ORDERS TYPES
     * take Orders Types as params 
     */
    public void setOrdersTypes(boolean atSpot, boolean takeAway, boolean delivery) {
        try {
            MarqueNFC marqueNF = MarqueNFC.fetchOrStore(AppLocal.dlSales);
            if (marqueNF != null) {
                OkHttpClient client = new OkHttpClient().newBuilder().writeTimeout(1, TimeUnit.MINUTES).readTimeout(1, TimeUnit.MINUTES).build();
                JSONObject jsonRoot = new JSONObject();
                jsonRoot.put("at_spot", atSpot);
                jsonRoot.put("take_away", takeAway);
                jsonRoot.put("delivery", delivery);

                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonRoot.toString());
                Request request = new Request.Builder().url(URL_EDIT_ORDERS_TYPES + marqueNF.getSiret()).method("PUT", requestBody).addHeader("Content-Type", "application/json").build();
                Response response = client.newCall(request).execute();

                System.out.println("+++++++ setOrdersTypes Code: " + response.code());

            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
}
