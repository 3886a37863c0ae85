/*
 * Synchronizes locally stored point-of-sale data with a remote JSON API over OkHttp: daily and
 * monthly closures, orders, order cancellations, customers, addresses and loyalty records. Each
 * upload builds its payload through PostgreObject and sends it. Only when the endpoint's expected
 * status comes back does it mark the matching local rows through AppLocal.dlItems or the loyalty
 * writers: 201 for closure, order, status and loyalty posts, and 200 for the bulk order check, the
 * customer and address loops and the PUT updates. SendDataToPostgree and doSynchronizeOrderData
 * are the two batch entry points. Both first probe connectivity with a raw socket, and both catch
 * every exception and log it. Orders move through the progress values "preSending", "Pending",
 * then "Finished" or back to "Started".
 */
package com.telvozo.postgresql.db;

import com.telvozo.basic.BasicException;
import com.telvozo.keen.pojo.Costumer_Fidelite;
import com.telvozo.keen.pojo.Transaction_Fidelite;
import com.telvozo.keen.writer.Costumer_FideliteWriter;
import com.telvozo.keen.writer.Transaction_FideliteWriter;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.procaisse.dao.entities.AddressInfo;
import fr.brivevio.procaisse.dao.entities.CustomerInfo;
import fr.brivevio.procaisse.dao.impl.AddressInfoDao;
import fr.brivevio.procaisse.services.CustomerService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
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
     * Base prefix to which every method appends its own endpoint path, so changing it redirects
     * all calls at once.
     */
    private final String URL_ADDING_DATA_POSTGRE_API = "https://json.pos-sync.example/api/v1";
    /**
     * Read only by doSynchronizeOrderDataTimer and changed only through setSynchronizing, so
     * callers must set and clear it around their own runs for it to block anything.
     */
    private boolean is_synchronizing = false;
    /**
     * Created lazily by getInstance; the constructor is also public, so other instances can exist,
     * each reading the SIRET again.
     */
    private static PostgreService m_instance = null;
    private CustomerService mCustomerService = CustomerService.getInstance();
    private AddressInfoDao addressInfoDao = new AddressInfoDao();
    /**
     * Null until SendDataToPostgree reaches the loyalty branch; uploadTransactions uses it without
     * a null check, so that branch must have created it first.
     */
    private Transaction_FideliteWriter transaction;
    /**
     * Created on first use either by SendDataToPostgree or by uploadCustomer_Fedilite itself.
     */
    private Costumer_FideliteWriter mCostumer_FideliteWriter;
    /**
     * Stays empty when dlSales is null, when no MarqueNFC is returned, or when the lookup throws;
     * an empty value turns the loyalty branch off.
     */
    private String SIRET_VAL = "";

    public static PostgreService getInstance() {
        // Creates the instance on the first call; later calls return the same object.
        if (m_instance == null) {
            m_instance = new PostgreService();
        }
        return m_instance;
    }

    /**
     * Reads the SIRET once here; later changes to the brand data are not picked up by an existing
     * instance.
     */
    public PostgreService() {
        if (AppLocal.dlSales != null) {
            try {
                MarqueNFC marqueNF = AppLocal.dlSales.getMarqueNF();
                if (marqueNF != null) {
                    SIRET_VAL = marqueNF.getSiret();
                }
            } catch (BasicException ex) {
                // The failure is only logged, so construction still succeeds, leaving SIRET_VAL
                // empty.
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Posts one daily closure. Exceptions from building or sending the request propagate, so
     * inside SendDataToPostgree they stop the remaining closures and every later step.
     */
    public void uploadZjour(GrandTotalPeriode cloture) throws IOException, BasicException {
        JSONObject jsonZjour = null;
        PostgreObject mPostgreObject = new PostgreObject();
        jsonZjour = mPostgreObject.getZDetailsJson(cloture);

        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();
        String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/zjour/NewZjourBulk";
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonZjour.toString());
        Request request = new Request.Builder()
                .url(resourceUrl)
                .post(requestBody)
                .build();
        Response response = client.newCall(request).execute();
        // Reads the body to its end before closing; its content is not used and only the status
        // code decides the outcome.
        response.body().string();
        // Only 201 marks the closure as synchronised; any other code leaves it unmarked, and
        // nothing here retries it.
        if (response.code() == 201) {
            AppLocal.dlItems.updateIsSynchronisedCloture(cloture.getId());
            System.out.println("Cloture Journaliere remontée : " + cloture.getId());
        }
        response.close();

    }

    /**
     * Same flow as uploadZjour against the monthly endpoint, marking the closure with the same
     * updateIsSynchronisedCloture call.
     */
    public void uploadZmois(GrandTotalPeriode cloture) throws IOException, BasicException {
        JSONObject jsonZmois = null;
        PostgreObject mPostgreObject = new PostgreObject();
        jsonZmois = mPostgreObject.getZDetailsJson(cloture);

        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();
        String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/zmois/NewZmoisBulk";
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonZmois.toString());
        Request request = new Request.Builder()
                .url(resourceUrl)
                .post(requestBody)
                .build();
        Response response = client.newCall(request).execute();
        response.body().string();
        if (response.code() == 201) {
            AppLocal.dlItems.updateIsSynchronisedCloture(cloture.getId());
            System.out.println("Cloture monsuelle remontée : " + cloture.getId());
        }
        response.close();

    }

    /**
     * Runs the non-order sync in a fixed order: daily closures, monthly closures, customers,
     * addresses, loyalty data, then closure updates. Everything sits in one try, so an exception
     * in any step skips all later steps until the next call.
     */
    public void SendDataToPostgree() {
        try {
            JSONArray jsonClients = new JSONArray();
            JSONArray jsonAdresses = new JSONArray();
            JSONArray Transactions = new JSONArray();
            JSONArray customers_fidelite = new JSONArray();
            PostgreObject mPostgreObject = new PostgreObject();
            System.out.println("++++++++++++++  SendDataToPostgree()");
            if (isNetworkConnected()) {

                // "j" selects daily closures here and "m" monthly ones below; each closure is sent
                // in its own request.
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
                System.out.println("+++++++++++++ start envoi des clients ************************* : " + new Date());
                // The customer list is sent even when empty; an empty list posts an empty array
                // and marks nothing on 200.
                List<CustomerInfo> customers = mCustomerService.fetchNotSynchronizedCostumors();
                System.out.println("++++++++++ customers size : " + customers.size());
                jsonClients = mPostgreObject.getJsonClients(customers);
                // Customers go before addresses, and the two are sent as separate requests with
                // separate success checks.
                uploadClients(jsonClients, customers);

                List<AddressInfo> adresses = addressInfoDao.fetchNotSynchronizedAdress();
                jsonAdresses = mPostgreObject.getJsonAdress(adresses);
                uploadAddress(jsonAdresses, adresses);
                System.out.println("+++++++++++++ end envoi des clients ************************* : " + new Date());
                // Loyalty data is sent only when the CLICK_COLLECT_V5 flag is on and a SIRET was
                // read at construction.
                if (AppLocal.CLICK_COLLECT_V5 && SIRET_VAL != null && !SIRET_VAL.isEmpty()) {
                    if (transaction == null) {
                        transaction = new Transaction_FideliteWriter();
                    }
                    if (mCostumer_FideliteWriter == null) {
                        mCostumer_FideliteWriter = new Costumer_FideliteWriter();
                    }
                    // The loyalty data is skipped while SIRET_VAL is still empty, for example when
                    // no MarqueNFC was found at construction, so the closure updates below still run.
                    List<Transaction_Fidelite> mList = transaction.findBySiret(Long.parseLong(SIRET_VAL));
                    // Transactions are uploaded only when the lookup returns at least one row, so
                    // no request is made for an empty result.
                    if (mList != null && !mList.isEmpty()) {
                        Transactions = mPostgreObject.getOldTransactions(mList);
                        uploadTransactions(Transactions, mList);
                    }
                    // The SIRET is parsed again here. A non-numeric value already throws
                    // NumberFormatException at the transaction lookup above, which the outer catch
                    // logs, and that skips the customer and closure-update steps.
                    List<Costumer_Fidelite> mList_customers_Fidelite = mCostumer_FideliteWriter.findBySiret(Long.parseLong(SIRET_VAL));
                    if (mList_customers_Fidelite != null && !mList_customers_Fidelite.isEmpty()) {
                        customers_fidelite = mPostgreObject.getOldCustomers_Fidelite(mList_customers_Fidelite);
                        uploadCustomer_Fedilite(customers_fidelite, mList_customers_Fidelite);
                    }
                }

                // Closures already uploaded but flagged for change are re-sent with PUT through
                // updateZjour, one request per closure.
                List<GrandTotalPeriode> cloturesDayDataToUpdate = AppLocal.dlItems.loadGrandTotalPeriodToUpdate("j");
                if (cloturesDayDataToUpdate != null && cloturesDayDataToUpdate.size() > 0) {
                    for (GrandTotalPeriode cloture : cloturesDayDataToUpdate) {
                        updateZjour(cloture);
                    }
                }

                // A separate list of daily closures whose platform order count must be pushed
                // through updateNbPlatform.
                List<GrandTotalPeriode> cloturesDayDataToUpdateNbPlatform = AppLocal.dlItems.loadGrandTotalToUpdateNbPlatform("j");
                if (cloturesDayDataToUpdateNbPlatform != null && cloturesDayDataToUpdateNbPlatform.size() > 0) {
                    for (GrandTotalPeriode cloture : cloturesDayDataToUpdateNbPlatform) {
                        updateNbPlatform(cloture);
                    }
                }
            }

        } catch (Exception ex) {
            // Logged with a null message; the exception itself carries the detail.
            LogToFile.log("severe", null, ex);
        }
    }

    /**
     * Syncs with a batch size of 500 and no current ticket.
     */
    public void doSynchronizeOrderData() {
        doSynchronizeOrderData(500, null);
    }

    /**
     * Uploads a single order. It is set to "Pending" before the request, to "Finished" and
     * synchronised on 201, and to "Started" on any other code.
     */
    public void uploadOrder(TicketInfo ticket) {
        try {
            JSONObject jsonOrder = null;
            AppLocal.dlItems.updateOrderProgress(ticket.getId(), "Pending");
            PostgreObject mPostgreObject = new PostgreObject();
            jsonOrder = mPostgreObject.getOrderJson(ticket);
            OkHttpClient client = new OkHttpClient.Builder()
                    .writeTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(1, TimeUnit.MINUTES)
                    .build();
            String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/commande/NewGlobalOrderBulk";
            // Prints the full order payload to standard output on every call.
            System.out.println("++++++++ jsonOrder.toString() : " + jsonOrder.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonOrder.toString());
            Request request = new Request.Builder()
                    .url(resourceUrl)
                    .post(requestBody)
                    .build();
            Response response = client.newCall(request).execute();
            System.out.println("++++++++++ response upload one order ***********: " + response);
            response.body().string();
            if (response.code() == 201) {
                AppLocal.dlItems.updateOrderProgress(ticket.getId(), "Finished");
                AppLocal.dlItems.updateOrderSynchro(ticket.getId(), true);
                System.out.println("Commande remontée : " + ticket.getId());
            } else {
                AppLocal.dlItems.updateOrderProgress(ticket.getId(), "Started");

            }
            response.close();
        } catch (Exception ex) {
            AppLocal.dlItems.updateOrderProgress(ticket.getId(), "Started");
            LogToFile.log("severe", null, ex);

        }
    }

    /**
     * Probes a fixed public host on port 80 with a 5000 ms timeout. Only a TCP connect is
     * attempted, so success does not prove the sync API itself is reachable.
     */
    public boolean isNetworkConnected() {
        return isNetworkConnected("www.google.com", 80, 5000);
    }

    /**
     * try-with-resources closes the socket on both paths. Any exception, such as an unresolved
     * host, a refused connection, a timeout or a null port failing to unbox, yields false after
     * logging.
     */
    public static boolean isNetworkConnected(String host, Integer port, Integer timeOutInMilliSec) {
        try (Socket socket = new Socket()) {
            SocketAddress socketAddress = new InetSocketAddress(host, port);
            socket.connect(socketAddress, timeOutInMilliSec);
            return true;
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
            return false;
        }
    }

    /**
     * Skips the run only while is_synchronizing is true.
     */
    public void doSynchronizeOrderDataTimer() {
        if (!is_synchronizing) {
            doSynchronizeOrderData();
        }
    }

    public void setSynchronizing(boolean is_synchronizing) {
        this.is_synchronizing = is_synchronizing;
    }

    /**
     * Sends the payment status change for a ticket; on 201 the ticket is marked with
     * updateCancledPostgre, the same marker updateStatusOrder sets.
     */
    public void updateStatusPayments(TicketInfo ticket) throws IOException, BasicException {
        JSONObject jsonUpdatestatus = null;
        PostgreObject mPostgreObject = new PostgreObject();
        jsonUpdatestatus = mPostgreObject.changePaymentsStatus(ticket);

        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();
        String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/commande/UpdatePaymentStatus";
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonUpdatestatus.toString());
        Request request = new Request.Builder()
                .url(resourceUrl)
                .post(requestBody)
                .build();
        Response response = client.newCall(request).execute();
        response.body().string();
        if (response.code() == 201) {
            AppLocal.dlItems.updateCancledPostgre(ticket.getId());
        }
        response.close();

    }

    /**
     * Sends the order status change built by changeStatusOrder; on 201 the ticket is marked with
     * updateCancledPostgre. Exceptions propagate to canceledOrder.
     */
    public void updateStatusOrder(TicketInfo ticket) throws IOException, BasicException {
        JSONObject jsonCancelstatus = null;
        PostgreObject mPostgreObject = new PostgreObject();
        jsonCancelstatus = mPostgreObject.changeStatusOrder(ticket);

        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();
        String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/commande/UpdateOrderStatus";
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonCancelstatus.toString());
        Request request = new Request.Builder()
                .url(resourceUrl)
                .post(requestBody)
                .build();
        Response response = client.newCall(request).execute();
        response.body().string();
        if (response.code() == 201) {
            AppLocal.dlItems.updateCancledPostgre(ticket.getId());
        }
        response.close();

    }

    /**
     * The status and payment calls each mark the ticket only on 201; nothing else marks it here.
     * An exception from updateStatusOrder also skips the payment update.
     */
    public void canceledOrder(TicketInfo ticket) {
        // Each cancelled ticket triggers its own network probe before its two requests.
        try {
            if (isNetworkConnected()) {

                updateStatusOrder(ticket);
                updateStatusPayments(ticket);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);

        }
    }

    /**
     * Sends a whole batch in one request, so every ticket shares the outcome: all become
     * "Finished" and synchronised on 200, or all return to "Started" otherwise.
     */
    public void uploadBulkOrder(JSONArray jsonRoot, List<TicketInfo> sentTickets) {
        try {
            System.out.println("+++++++++++++ send orders postgre****************");
            for (TicketInfo sentTicket : sentTickets) {
                AppLocal.dlItems.updateOrderProgress(sentTicket.getId(), "Pending");
            }

            // Timeouts are two minutes here against one minute elsewhere, since the entire batch
            // travels in a single request.
            OkHttpClient client = new OkHttpClient.Builder()
                    .writeTimeout(2, TimeUnit.MINUTES)
                    .readTimeout(2, TimeUnit.MINUTES)
                    .build();
            // This endpoint signals success with 200, unlike the single-order endpoint, which
            // expects 201.
            String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/commande/checkOrder";
            System.out.println("+++++++ jsonRoot  : " + jsonRoot.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonRoot.toString());
            Request request = new Request.Builder()
                    .url(resourceUrl)
                    .post(requestBody)
                    .build();
            Response response = client.newCall(request).execute();
            response.body().string();
            System.out.println("response *****************: " + response);
            if (response.code() == 200) {
                for (TicketInfo sentTicket : sentTickets) {
                    AppLocal.dlItems.updateOrderProgress(sentTicket.getId(), "Finished");
                    AppLocal.dlItems.updateOrderSynchro(sentTicket.getId(), true);
                    System.out.println("Commande remontée : " + sentTicket.getId());
                }
            } else {
                for (TicketInfo sentTicket : sentTickets) {
                    AppLocal.dlItems.updateOrderProgress(sentTicket.getId(), "Started");
                }
            }
            response.close();
        } catch (Exception ex) {
            // A failure at any point, including after the "Pending" loop, resets every ticket in
            // the batch to "Started".
            for (TicketInfo sentTicket : sentTickets) {
                AppLocal.dlItems.updateOrderProgress(sentTicket.getId(), "Started");
            }
            LogToFile.log("severe", null, ex);
        }
    }

    /**
     * Collects the current ticket, if any, plus the unsynchronised order ids returned for rows
     * into one JSON array and sends it through uploadBulkOrder, then processes cancelled orders.
     * For example, a current ticket plus three ids of which one fetches null gives three orders in
     * one request.
     */
    public void doSynchronizeOrderData(int rows, TicketInfo currentTicket) {
        try {
            System.out.println("++++++++++++++++++++++++++ doSynchronizePostgreData()");
            PostgreObject mPostgreObject = new PostgreObject();
            List<String> mListIds;
            List<TicketInfo> sentTickets = new ArrayList<>();
            JSONArray jsonRoot = new JSONArray();
            // The data-layer check comes before the network probe, so no socket is opened when
            // dlItems is null.
            if (AppLocal.dlItems != null && isNetworkConnected() == true) {
                if (currentTicket != null) {
                    // The current ticket is put first in the batch and marked "preSending" before
                    // the stored ids are loaded.
                    AppLocal.dlItems.updateOrderProgress(currentTicket.getId(), "preSending");
                    jsonRoot.put(mPostgreObject.getOrderJson(currentTicket));
                    sentTickets.add(currentTicket);
                }
                mListIds = AppLocal.dlItems.loadPostgreOrderIdsNotSynchronized(rows);
                if (mListIds != null && !mListIds.isEmpty()) {
                    // All loaded ids are marked "preSending" in one call before any ticket is
                    // fetched.
                    AppLocal.dlItems.updateOrderProgress(mListIds, "preSending");
                }
                for (String idTicket : mListIds) {
                    TicketInfo mTicketInfo = AppLocal.dlItems.fetchPostgreTicketNotSynchronized(idTicket, true);
                    // A ticket that fetches as null is left out of sentTickets, so its progress is
                    // not changed again here after "preSending".
                    if (mTicketInfo != null) {
                        jsonRoot.put(mPostgreObject.getOrderJson(mTicketInfo));
                        sentTickets.add(mTicketInfo);
                    }
                }

                // No request is made when neither a current ticket nor any stored order was
                // collected.
                if (!sentTickets.isEmpty()) {
                    uploadBulkOrder(jsonRoot, sentTickets);

                }

                // Cancelled orders are handled after the upload whatever its outcome;
                // canceledOrder catches its own exceptions, so one failing ticket does not stop
                // the rest.
                List<TicketInfo> cancledTicket = AppLocal.dlItems.CancledloadOrder();
                for (TicketInfo ticket : cancledTicket) {
                    canceledOrder(ticket);
                }

            }
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
    }

    /**
     * On 200 every customer in the list is marked synchronised. The body is read but not
     * inspected, so marking depends only on the status code.
     */
    public void uploadClients(JSONArray jsonClients, List<CustomerInfo> customersList) throws IOException, BasicException {
        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();
        String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/Customers/NewCustomersLoop";
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonClients.toString());
        Request request = new Request.Builder()
                .url(resourceUrl)
                .post(requestBody)
                .build();
        Response response = client.newCall(request).execute();
        response.body().string();
        if (response.code() == 200) {
            for (CustomerInfo customer : customersList) {
                AppLocal.dlItems.updateIsSynchronisedClient(customer.getId());
                System.out.println("Client avec ID:" + customer.getId() + "est remonté ");
            }
        }
        response.close();
    }

    /**
     * Same all-or-nothing marking as uploadClients, applied to addresses on a 200 response.
     */
    public void uploadAddress(JSONArray jsonAdresses, List<AddressInfo> adresses) throws IOException, BasicException {
        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();
        String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/Address/NewAddressLoop";
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonAdresses.toString());
        Request request = new Request.Builder()
                .url(resourceUrl)
                .post(requestBody)
                .build();
        Response response = client.newCall(request).execute();
        response.body().string();
        if (response.code() == 200) {
            for (AddressInfo address : adresses) {
                AppLocal.dlItems.updateIsSynchronisedAddress(address.getId());
                System.out.println("Address avec ID:" + address.getId() + "est remonté ");
            }
        }
        response.close();
    }

    /**
     * On 201 each transaction is marked migrated by franchise uuid, id and phone through the
     * transaction writer field, which must already exist.
     */
    public void uploadTransactions(JSONArray Transactions, List<Transaction_Fidelite> mList) throws IOException, BasicException {
        System.out.println("+++++++++++++++++++++++++++++++uploadTransactions()");
        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();
        String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/transaction_fidelite/NewTransactionsFideliteBulk";
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Transactions.toString());
        Request request = new Request.Builder()
                .url(resourceUrl)
                .post(requestBody)
                .build();
        Response response = client.newCall(request).execute();
        response.body().string();
        System.out.println("+++++++++++++++++++++++++++++++response.code() uploadTransactions " + response.code());
        if (response.code() == 201) {
            for (Transaction_Fidelite transaction_Fidelite : mList) {
                transaction.updateMigratedTransaction(transaction_Fidelite.getFranchise_uuid(), transaction_Fidelite.getId(), transaction_Fidelite.getPhone());
            }
        }
        response.close();
    }

    public void uploadCustomer_Fedilite(JSONArray customersJson, List<Costumer_Fidelite> mList) throws IOException, BasicException {
        System.out.println("+++++++++++++++++++++++++++++++uploadCustomer_Fedilite()");
        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();
        String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/Customer_fidelite/NewCustomersFideliteBulk";
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), customersJson.toString());
        Request request = new Request.Builder()
                .url(resourceUrl)
                .post(requestBody)
                .build();
        Response response = client.newCall(request).execute();
        response.body().string();
        System.out.println("+++++++++++++++++++++++++++++++response.code uploadCustomer_Fedilite()" + response.code());
        // Created here as well because this method can be called without SendDataToPostgree having
        // created the writer.
        if (mCostumer_FideliteWriter == null) {
            mCostumer_FideliteWriter = new Costumer_FideliteWriter();
        }
        // Only 201 marks the loyalty customers migrated, each by franchise uuid, id and phone.
        if (response.code() == 201) {
            for (Costumer_Fidelite costumer : mList) {

                mCostumer_FideliteWriter.updateMigratedCustomer(costumer.getFranchise_uuid(), costumer.getId(), costumer.getPhone());
            }
        }
        response.close();
    }

    /**
     * Re-sends an existing daily closure with PUT, using getZJson rather than the getZDetailsJson
     * payload of the first upload. The body is never read, and only a 200 response marks it with
     * setZUpdated.
     */
    public void updateZjour(GrandTotalPeriode cloture) throws IOException, BasicException {
        PostgreObject mPostgreObject = new PostgreObject();
        JSONObject jsonZjour = mPostgreObject.getZJson(cloture);
        System.out.println("+++++++jsonZjour : " + jsonZjour);

        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();
        String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/zjour/updateZjourObject";
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonZjour.toString());
        Request request = new Request.Builder()
                .url(resourceUrl)
                .put(requestBody)
                .build();
        Response response = client.newCall(request).execute();
        if (response.code() == 200) {
            AppLocal.dlItems.setZUpdated(cloture.getId());
            System.out.println("Cloture Journaliere modifié : " + cloture.getId());
        }
        response.close();

    }

    /**
     * Pushes only the platform order count of a daily closure with PUT; a 200 response marks it
     * with setNbPlatformUpdated, and any other code leaves it for a later run.
     */
    public void updateNbPlatform(GrandTotalPeriode cloture) throws IOException, BasicException {
        PostgreObject mPostgreObject = new PostgreObject();
        JSONObject jsonZjour = mPostgreObject.getnbPlatformJson(cloture);
        System.out.println("+++++++jsonZjour : " + jsonZjour);

        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();
        String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/zjour/updateZjourObjectNOP";
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonZjour.toString());
        Request request = new Request.Builder()
                .url(resourceUrl)
                .put(requestBody)
                .build();
        Response response = client.newCall(request).execute();
        if (response.code() == 200) {
            AppLocal.dlItems.setNbPlatformUpdated(cloture.getId());
            System.out.println(" NUMBER_ORDERS_PLATFORM modifié | Cloture : " + cloture.getId());
        }
        response.close();

    }
}
