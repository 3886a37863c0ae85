/*
 * Sends closing reports and orders from the till to a remote statistics HTTP API and records
 * locally what the API accepted. Each upload builds its JSON with PostgreObject, POSTs it with a
 * new OkHttpClient, and on the expected status updates flags through AppLocal.dlItems or
 * TicketInfoService. Orders move through progress states: "preSending" when picked for a batch,
 * "Pending" while a request is in flight, then finished on success or back to "Started" on
 * failure. A TCP probe of the API host guards each sync pass, and sendOrdersToPostgre runs passes
 * in a background loop.
 */
package com.telvozo.postgresql.db;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.TaxLineTicket;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.procaisse.dao.entities.TicketInfo;
import fr.brivevio.procaisse.services.TicketInfoService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.simple.JSONObject;

public class PostgreService {

    /**
     * Used only to derive the host and port for the connectivity probe; each upload builds its own
     * endpoint URL.
     */
    private final String URL_ADDING_DATA_POSTGRE_API = AppLocal.vendorUrl("https://stats-sync.example/api/v1");
    /**
     * While true, the no-argument doSynchronizeOrderData returns without doing anything; the
     * overload that takes rows does not check it.
     */
    private boolean is_synchronizing = false;
    private static PostgreService m_instance = null;
    private final String PENDING = "Pending";
    private final String STARTED = "Started";

    /**
     * Created on the first call and shared by every later caller.
     */
    public static PostgreService getInstance() {
        if (m_instance == null) {
            m_instance = new PostgreService();
        }
        return m_instance;
    }

    private TicketInfoService mTicketInfoService = TicketInfoService.getInstance();

    /**
     * Sends one daily closing report. Only a 201 marks the closing as synchronised; any other code
     * leaves it unmarked without raising an error, while network and database failures propagate
     * to the caller.
     */
    public void uploadZjour(GrandTotalPeriode cloture) throws IOException, BasicException {
        JSONObject jsonZjour = null;
        PostgreObject mPostgreObject = new PostgreObject();
        jsonZjour = mPostgreObject.getZDetailsJson(cloture);

        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES) // write timeout
                .readTimeout(1, TimeUnit.MINUTES) // read timeout
                .build();

        final String resourceUrl = AppLocal.vendorUrl("https://stats-sync.example/api/v1/zjour/NewZjourBulk");
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonZjour.toString());
        Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
        Response response = client.newCall(request).execute();
        // The body content is discarded; only the status code decides what happens next.
        response.body().string();
        if (response.code() == 201) {
            AppLocal.dlItems.updateIsSynchronisedCloture(cloture.getId());
            System.out.println("Cloture Journaliere remontée : " + cloture.getId());
        }
        response.close();

    }

    /**
     * Same flow as uploadZjour but with the monthly endpoint; both build their JSON with
     * getZDetailsJson and set the same closing flag.
     */
    public void uploadZmois(GrandTotalPeriode cloture) throws IOException, BasicException {
        JSONObject jsonZmois = null;
        PostgreObject mPostgreObject = new PostgreObject();
        jsonZmois = mPostgreObject.getZDetailsJson(cloture);

        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES) // write timeout
                .readTimeout(1, TimeUnit.MINUTES) // read timeout
                .build();

        final String resourceUrl = AppLocal.vendorUrl("https://stats-sync.example/api/v1/zmois/NewZmoisBulk");
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonZmois.toString());
        Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
        Response response = client.newCall(request).execute();
        response.body().string();
        if (response.code() == 201) {
            AppLocal.dlItems.updateIsSynchronisedCloture(cloture.getId());
            System.out.println("Cloture monsuelle remontée : " + cloture.getId());
        }
        response.close();

    }

    /**
     * Uploads pending daily ("j") then monthly ("m") closings one by one. A single try wraps both
     * loops, so the first failure stops every remaining upload, monthly ones included, and is only
     * logged.
     */
    public void SendDataToPostgree() {
        System.out.println("++++++++++++++  SendDataToPostgree()");
        if (isNetworkConnected()) {
            try {
                List<GrandTotalPeriode> cloturesDayData = AppLocal.dlItems.loadGrandTotalPeriod("j");
                if (cloturesDayData != null && cloturesDayData.size() > 0) {
                    for (GrandTotalPeriode cloture : cloturesDayData) {
                        uploadZjour(cloture);
                    }
                }

                List<GrandTotalPeriode> cloturesMonthData = AppLocal.dlItems.loadGrandTotalPeriod("m");
                if (cloturesMonthData != null && cloturesMonthData.size() > 0) {
                    for (GrandTotalPeriode cloture : cloturesMonthData) {
                        uploadZmois(cloture);
                    }
                }

            } catch (Exception ex) {
                LogToFile.log(LogToFile.LEVEL_SEVERE, null, ex);
            }
        }
    }

    /**
     * Sends every ticket returned by the service in one bulk request, then reports cancelled
     * orders one at a time. Nothing runs while is_synchronizing is true or when the probe fails;
     * exceptions are logged and not rethrown.
     */
    public void doSynchronizeOrderData() {
        if (!is_synchronizing) {
            try {
                System.out.println("++++++++++++++++++++++++++ doSynchronizePostgreData()");
                PostgreObject mPostgreObject = new PostgreObject();
                JSONArray jsonRoot=  new JSONArray();
                if (AppLocal.dlItems != null && isNetworkConnected()) {
                    //Obtenir les commandes à synchoniser
                    System.out.println("+++++ avant recuperer tickets " + new Date());
                    List<TicketInfo> tickets = mTicketInfoService.getTickets();
                    System.out.println("+++++ apres recuperer tickets " + new Date());

                    if (tickets != null) {
                        for (TicketInfo mTicketInfo : tickets) {                                                         
                            jsonRoot.put(mPostgreObject.getOrderJson(mTicketInfo));
                        }
                        System.out.println("+++++ avant envoyer " + new Date());
                        // check is false here, so the batch goes to the bulk insert endpoint
                        // rather than to checkOrder.
                        uploadBulkOrder(jsonRoot, tickets,false);
                    }
                    System.out.println("+++++ apres envoyer " + new Date());

                    // Cancelled tickets are fetched even when the ticket list above was null.
                    List<com.telvozo.pos.ticket.TicketInfo> cancledTicket = AppLocal.dlItems.CancledloadOrder();

                    for (Iterator<com.telvozo.pos.ticket.TicketInfo> iterator = cancledTicket.iterator(); iterator.hasNext();) {
                        com.telvozo.pos.ticket.TicketInfo next = iterator.next();
                        canceledOrder(next);

                    }
                }

            } catch (Exception ex) {
                LogToFile.log(LogToFile.LEVEL_SEVERE, null, ex);
            }
        }
    }

    /**
     * Uploads a single order: progress goes to Pending first, then to Finished with the synchro
     * flag set on a 201, or back to Started on any other code or on an exception.
     */
    public void uploadOrder(TicketInfo ticket) {
        try {
            JSONObject jsonOrder = null;
            AppLocal.dlItems.updateOrderProgress(ticket.getId(), PENDING);
            PostgreObject mPostgreObject = new PostgreObject();
            jsonOrder = mPostgreObject.getOrderJson(ticket);

            OkHttpClient client = new OkHttpClient.Builder()
                    .writeTimeout(1, TimeUnit.MINUTES) // write timeout
                    .readTimeout(1, TimeUnit.MINUTES) // read timeout
                    .build();

            final String resourceUrl = AppLocal.vendorUrl("https://stats-sync.example/api/v1/commande/NewGlobalOrderBulk");
            System.out.println("++++++++ jsonOrder.toString() : " + jsonOrder.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonOrder.toString());
            Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
            Response response = client.newCall(request).execute();
            System.out.println("++++++++++ response upload one order ***********: " + response);
            response.body().string();
            if (response.code() == 201) {
                AppLocal.dlItems.updateOrderProgress(ticket.getId(), "Finished");
                AppLocal.dlItems.updateOrderSynchro(ticket.getId(), true);
                System.out.println("Commande remontée : " + ticket.getId());
            } else {
                AppLocal.dlItems.updateOrderProgress(ticket.getId(), STARTED);
            }
            response.close();
        } catch (Exception ex) {
            AppLocal.dlItems.updateOrderProgress(ticket.getId(), STARTED);
            LogToFile.log(LogToFile.LEVEL_SEVERE, null, ex);
        }
    }

    public boolean isNetworkConnected() {
        // Connectivity is probed by a TCP connect to the statistics host with a 5-second timeout.
        java.net.URI uri = java.net.URI.create(URL_ADDING_DATA_POSTGRE_API);
        // When the URI has no explicit port, as for an https URL, getPort returns -1 and port 443
        // is probed.
        return isNetworkConnected(uri.getHost(), uri.getPort() != -1 ? uri.getPort() : 443, 5 * 1000);
    }

    /**
     * Returns true once a TCP connection opens within the timeout; an unresolved host, a refusal
     * or a timeout all give false and are logged as severe. Try-with-resources closes the socket
     * right after the check.
     */
    public static boolean isNetworkConnected(String host, Integer port, Integer timeOutInMilliSec) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), timeOutInMilliSec);
            return true;
        } catch (Exception ex) {
            LogToFile.log(LogToFile.LEVEL_SEVERE, null, ex);
            return false;
        }
    }

    public void setSynchronizing(boolean is_synchronizing) {
        this.is_synchronizing = is_synchronizing;
    }

    /**
     * Reports a cancelled ticket's payment status. On a 201 the ticket is marked as cancelled and
     * synchronised; any other code closes the response and then throws IOException, which
     * canceledOrder catches.
     */
    public void updateStatusPayments(com.telvozo.pos.ticket.TicketInfo ticket) throws IOException, BasicException {
        JSONObject jsonUpdatestatus = null;
        PostgreObject mPostgreObject = new PostgreObject();
        jsonUpdatestatus = mPostgreObject.changePaymentsStatus(ticket);

        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES) // write timeout
                .readTimeout(1, TimeUnit.MINUTES) // read timeout
                .build();

        final String resourceUrl = AppLocal.vendorUrl("https://stats-sync.example/api/v1/commande/UpdatePaymentStatus");

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonUpdatestatus.toString());
        Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
        Response response = client.newCall(request).execute();
        response.body().string();
        if (response.code() == 201) {

            AppLocal.dlItems.updateCancledPostgre(ticket.getId());
        }

        response.close();
        // The status code can still be read after close, so this check can come after it.
        if (response.code() != 201) {
            throw new IOException("Unexpected response code: " + response.code());
        }

    }

    /**
     * Same contract as updateStatusPayments, but the JSON comes from changeStatusOrder and goes to
     * the order status endpoint.
     */
    public void updateStatusOrder(com.telvozo.pos.ticket.TicketInfo ticket) throws IOException, BasicException {
        JSONObject jsonCancelstatus = null;
        PostgreObject mPostgreObject = new PostgreObject();
        jsonCancelstatus = mPostgreObject.changeStatusOrder(ticket);

        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES) // write timeout
                .readTimeout(1, TimeUnit.MINUTES) // read timeout
                .build();

        final String resourceUrl = AppLocal.vendorUrl("https://stats-sync.example/api/v1/commande/UpdateOrderStatus");

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonCancelstatus.toString());
        Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
        Response response = client.newCall(request).execute();
        response.body().string();
        if (response.code() == 201) {

            AppLocal.dlItems.updateCancledPostgre(ticket.getId());
        }

        response.close();
        if (response.code() != 201) {
            throw new IOException("Unexpected response code: " + response.code());
        }

    }

    /**
     * Order status is sent before payment status; if the first call throws, the payment update is
     * skipped and the ticket stays unmarked. The final updateCancledPostgre repeats the marking
     * that both calls already do on a 201.
     */
    public void canceledOrder(com.telvozo.pos.ticket.TicketInfo ticket) {
        
        try {
        if(isNetworkConnected()) {
            updateStatusOrder(ticket);
            updateStatusPayments(ticket);
            AppLocal.dlItems.updateCancledPostgre(ticket.getId());
        }
    } catch (Exception ex) {
        LogToFile.log(LogToFile.LEVEL_SEVERE, null, ex);
    }
        

    }

    /**
     * Posts a JSON array of orders in one request with two-minute timeouts, twice those of the
     * single uploads. check selects the checkOrder endpoint, otherwise the bulk insert one.
     * Success here is 200, not 201: all sentTickets are finished together, and any other code or
     * an exception sets all of them back to Started.
     */
    public void uploadBulkOrder(JSONArray jsonRoot, List<TicketInfo> sentTickets, boolean check) {
        TicketInfoService mTicketService = TicketInfoService.getInstance();
        try {
           
            
            mTicketService.updateOrderProgress(sentTickets,PENDING);
            
            OkHttpClient client = new OkHttpClient.Builder()
                    .writeTimeout(2, TimeUnit.MINUTES) // write timeout
                    .readTimeout(2, TimeUnit.MINUTES) // read timeout
                    .build();

            String resourceUrl = null;

            if (check) {
                resourceUrl = AppLocal.vendorUrl("https://stats-sync.example/api/v1/commande/checkOrder");
                
            } else {
                
                resourceUrl = AppLocal.vendorUrl("https://stats-sync.example/api/v1/commande/NewGlobalOrderBulk2");
            }
            System.out.println("+++++++++ resourceUrl : "+resourceUrl);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonRoot.toString());
            Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
            Response response = client.newCall(request).execute();
            System.out.println("++++++ response.code() : "+response.code());
            if (response.code() == 200) {
            
                    mTicketService.setFinishSendingOrder(sentTickets);
                
            } else {
                
                    mTicketService.updateOrderProgress(sentTickets, STARTED);
                
            }

            response.close();
        } catch (Exception ex) {
            mTicketService.updateOrderProgress(sentTickets, STARTED);
            LogToFile.log(LogToFile.LEVEL_SEVERE, null, ex);
        }
    }

    /**
     * Starts a background loop only when online stats are enabled, sending is not stopped and at
     * least one ticket is counted. The method returns right after handing the loop to a new
     * single-thread executor, so the end message is printed while the loop may still be running.
     */
    public void sendOrdersToPostgre() {
        System.out.println("++++++++ start method sendOrderToPostgre : "+new Date());
        if (AppLocal.IS_STATS_ONLINE_ENABLED && !AppLocal.STOP_SEND_ORDERS) {
            long numberTicket = mTicketInfoService.getNumberTickets();
            System.out.println("++++++++ numberTicket : " + numberTicket);
            System.out.println("++++++++ start sendOrderToPostgre : " + new Date());
            if (numberTicket > 0) {
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(() -> {
                    // Passes run back to back with no pause until AppLocal.STOP_SEND_ORDERS
                    // becomes true; the flag is checked after each pass.
                    do {
                        doSynchronizeOrderData();
                    } while (!AppLocal.STOP_SEND_ORDERS);
                });

            }
            System.out.println("++++++++ end sendOrderToPostgre : "+new Date());
        }
    }

    /**
     * Builds one batch from an optional current ticket plus stored orders not yet synchronised,
     * passing rows to the id query, and sends it to the checkOrder endpoint. Every picked order is
     * marked preSending first. Unlike the no-argument overload, it ignores is_synchronizing.
     */
    public void doSynchronizeOrderData(int rows, TicketInfo currentTicket) {
        try {
            System.out.println("++++++++++++++++++++++++++ doSynchronizePostgreData()*******************************************************");
            PostgreObject mPostgreObject = new PostgreObject();
            List<TicketInfo> sentTickets = new ArrayList<TicketInfo>();
            JSONArray jsonRoot =  new JSONArray();
            if (AppLocal.dlItems != null && isNetworkConnected()) {
                //Obtenir les commandes à synchoniser
                if (currentTicket != null) {
                    
                    AppLocal.dlItems.updateOrderProgress(currentTicket.getId(), "preSending");
                        jsonRoot.put(mPostgreObject.getOrderJson(currentTicket));
                        sentTickets.add(currentTicket);

                }
                List mListIds = AppLocal.dlItems.loadPostgreOrderIdsNotSynchronized(rows);

                System.out.println("++++++++++++++++++++++++++mListIds : *" + mListIds+"   "+new Date() + " *****************************************************");
                
                if(mListIds !=null && !mListIds.isEmpty())
                    AppLocal.dlItems.updateOrderProgress(mListIds, "preSending");

                for (Object mListId : mListIds) {
                    // Each id is cast to String; a non-String id throws, and the outer catch logs
                    // the error and drops the whole batch.
                    String idTicket = (String) mListId;
                    com.telvozo.pos.ticket.TicketInfo mTicketInfo = AppLocal.dlItems.fetchPostgreTicketNotSynchronized(idTicket, true);
                    // Ids whose ticket can no longer be fetched are skipped and left out of the
                    // batch.
                    if(mTicketInfo == null)
                        continue;                    
                    List<TaxLineTicket> taxes = AppLocal.dlItems.getTaxByTicket(mTicketInfo.getId());                 
                    // The stored ticket and its tax lines are combined into the statistics
                    // TicketInfo that getOrderJson then serialises.
                    TicketInfo ticketStat = mTicketInfoService.getTicket(mTicketInfo,taxes);  
                    System.out.println("++++++++++++++++++++++++++ mTicketInfo : *" + mTicketInfo.getId()+"   "+new Date() + " *****************************************************");
                   
                    jsonRoot.put(mPostgreObject.getOrderJson( ticketStat));
                    sentTickets.add(ticketStat);
                }

                // No request is made when nothing was collected.
                if (!sentTickets.isEmpty()) {
                   
                     uploadBulkOrder(jsonRoot,  sentTickets,true);
                }
                

            }
            

        } catch (Exception ex) {
            LogToFile.log(LogToFile.LEVEL_SEVERE, null, ex);
        }
    }
}
