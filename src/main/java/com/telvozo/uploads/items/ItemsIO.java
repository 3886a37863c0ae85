/*
 * Serves the /items REST resource that terminals use to pull the menu catalogue, users, photos and
 * zipped image folders, and to push orders, stock and option changes, payment settings and kitchen
 * statistics back to this instance. Each handler keeps no state of its own: it reads the body or
 * path parameters, hands the work to a static service or a singleton, and returns a JSON string,
 * or a file Response for downloads. Write endpoints report their outcome under the "error" key,
 * while the sync triggers and folder checks use "ERROR"; in both cases the value is "OK" or a
 * French message. Order handlers act only when AppLocal.KITCHEN_COMPOSITE is true, and the
 * statistics handlers only when AppLocal.IS_STATS_ONLINE_ENABLED is true. In every other case they
 * reply with an error string and leave the services untouched.
 */
package com.telvozo.uploads.items;

import com.telvozo.beans.CarteMenu;
import com.telvozo.keen.CassandraManager;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.parser.OrdersParser;
import com.telvozo.pos.parser.ResponseObject;
import com.telvozo.pos.parser.ResponseOrder;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.MenuUberBuilder;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.PromotionInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoBuilder;
import com.telvozo.pos.ticket.TicketKitchen;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.SystemUtils;
import com.telvozo.service.BorneService;
import com.telvozo.service.CarteSyncService;
import com.telvozo.service.ItemService;
import com.telvozo.service.OrderKitchenService;
import com.telvozo.service.SynchroService;
import com.telvozo.service.TicketService;

import fr.brivevio.kitchen.dao.entities.Orders;
import fr.brivevio.kitchen.dao.entities.Tickets;
import fr.brivevio.kitchen.services.OrderKitchenScreenService;
import fr.brivevio.kitchen.services.OrderService;
import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.procaisse.dao.entities.LocalScreen;
import fr.brivevio.procaisse.services.LocalScreenService;
import fr.brivevio.procaisse.services.ZGlobalService;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.json.JSONArray;
import org.json.JSONTokener;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Root resource for /items. JAX-RS routes each request here by HTTP verb and sub-path, so GET
 * /test and POST /test reach different methods. The class has no fields, so all shared state lives
 * in AppLocal and the services it calls.
 */
@Path("/items")
public class ItemsIO {

    /**
     * Builds the complete catalogue for a borne in one response. It makes eight separate
     * CarteSyncService reads plus the local screen list, and all of them feed a single JSON
     * builder.
     */
    @GET
    @Path("/list")
    @Produces("application/json;charset=utf-8")
    public String getList() {
        List<CategoryInfo> categories = CarteSyncService.getCategories();
        List<ProductInfoExt> items = CarteSyncService.getItems();
        List<SupplementInfo> options = CarteSyncService.getSupplements();
        List<CarteInfo> cartes = CarteSyncService.getCartes();
        List<CarteMenu> cartesMenu = CarteSyncService.getCarteMenu();
        List<PrinterInfo> printers = CarteSyncService.getPrinters();
        List<GroupSubSupplementInfo> groupsSubSupplements = CarteSyncService.getGroupsSubOptions();
        List<PromotionInfo> promotions = CarteSyncService.getPromotionsProduct();
        LocalScreenService mLocalScreenService = LocalScreenService.getInstance();
        List<LocalScreen> screens = mLocalScreenService.getAllScreens();
        // The builder takes printers first even though they are fetched sixth, so the argument
        // order must follow this signature. getListCarte passes the same lists to
        // getJsonCarteANDParams, which is a different builder.
        JSONObject jsonRoot = ResponseObject.getJsonCarteAndParamsBorne(printers,categories, items, options, cartes, cartesMenu, groupsSubSupplements, promotions,screens);
        return jsonRoot.toString();
    }

    /**
     * Returns every user that CarteSyncService knows about, wrapped by
     * ResponseObject.getRootUserJson.
     */
    @GET
    @Path("/users")
    @Produces("application/json;charset=utf-8")
    public String getUsers() {
        List<User> users = CarteSyncService.getUsers();
        JSONObject jsonRoot = ResponseObject.getRootUserJson(users);
        return jsonRoot.toString();
    }

    /**
     * Collects the three photo sets (advertising, home and dual screen) and serialises them
     * together with getRootPhotoJson.
     */
    @GET
    @Path("/imagesBorne")
    @Produces("application/json;charset=utf-8")
    public String getImagesBorne() {
        List<PhotoDispaly> photoPub = CarteSyncService.getPhotoPub();
        List<PhotoDispaly> photoHome = CarteSyncService.getPhotosHome();
        List<PhotoDispaly> photosDualScreen = CarteSyncService.getPhotosDualScreen();
        // The size of the dual-screen list is read here, so getPhotosDualScreen must return a
        // list, possibly empty, before serialisation runs.
        System.out.println("++++++++++++  photosDualScreen size: "+photosDualScreen.size());
        JSONObject jsonRoot = ResponseObject.getRootPhotoJson(photoPub, photoHome, photosDualScreen);
        return jsonRoot.toString();
    }

    /**
     * Returns the current kitchen orders. The same getRootJson serialiser shapes /ordershistorik
     * and the data field of /change, so all three return one format.
     */
    @GET
    @Path("/orders")
    @Produces("application/json;charset=utf-8")
    public String getOrders() {
        List<TicketKitchen> orders = OrderKitchenService.getOrders();
        JSONObject jsonRoot = ResponseOrder.getRootJson(orders);
        return jsonRoot.toString();
    }

    /**
     * Streams the archive that FilerUtils.getFile resolves for the key "products", under the
     * download name products.zip. The companion /existProducts checks the images/products folder,
     * not this archive.
     */
    @GET
    @Path("/downloadProducts")
    @Produces("application/octet-stream")
    public Response getFile() {

        File file = FilerUtils.getFile("products");

        Response.ResponseBuilder response;
        // The cast picks the Response.ok(Object) overload, which lets the runtime write the File
        // entity as the body. Content-Disposition makes the client save it as an attachment.
        response = Response.ok((Object) file);
        response.header("Content-Disposition", "attachment; filename=products.zip");
        return response.build();
    }

    /**
     * Reports whether the images/products folder exists. Callers must read the value of "ERROR",
     * because the key is always present: "OK" when the folder is found, the French not-found
     * message otherwise.
     */
    @GET
    @Path("/existProducts")
    @Produces("application/octet-stream")
    public String existProducts() {
        JSONObject jsonRoot = new JSONObject();
        FilerUtils m_FilerUtils = FilerUtils.getInstance();
        File SRC_DIRECTORY = m_FilerUtils.getFileFullPath("images/products");
        if (!SRC_DIRECTORY.exists()) {
            jsonRoot.put("ERROR", "fichier introuvable");
        } else {
            jsonRoot.put("ERROR", "OK");
        }
        return jsonRoot.toString();
    }

    /**
     * Serves the category archive. The key "catagories" here and the folder "images/catagories" in
     * existCategories are separate literals, so a rename must change both.
     */
    @GET
    @Path("/downloadCategories")
    @Produces("application/octet-stream")
    public Response getFileCategories() {

        File file = FilerUtils.getFile("catagories");

        Response.ResponseBuilder response;
        response = Response.ok((Object) file);
        response.header("Content-Disposition", "attachment; filename=catagories.zip");
        return response.build();
    }

    /**
     * Same existence probe as existProducts, for images/catagories. Only this probe declares a
     * JSON media type; the others declare octet-stream while still returning JSON text.
     */
    @GET
    @Path("/existCategories")
    @Produces("application/json;charset=utf-8")
    public String existCategories() {
        JSONObject jsonRoot = new JSONObject();
        FilerUtils m_FilerUtils = FilerUtils.getInstance();
        File SRC_DIRECTORY = m_FilerUtils.getFileFullPath("images/catagories");
        if (!SRC_DIRECTORY.exists()) {
            jsonRoot.put("ERROR", "fichier introuvable");
        } else {
            jsonRoot.put("ERROR", "OK");
        }
        return jsonRoot.toString();
    }

    /**
     * Despite its Java name, this handler serves the "options" archive under options.zip. The
     * route is what clients call, so the Java name can change freely.
     */
    @GET
    @Path("/downloadOptions")
    @Produces("application/octet-stream")
    public Response getFileGOptions() {

        File file = FilerUtils.getFile("options");

        Response.ResponseBuilder response;
        response = Response.ok((Object) file);
        response.header("Content-Disposition", "attachment; filename=options.zip");
        return response.build();
    }

    /**
     * Existence probe for images/options; the reply shape is the same as the other exist
     * endpoints.
     */
    @GET
    @Path("/existOptions")
    @Produces("application/octet-stream")
    public String existGOptions() {
        JSONObject jsonRoot = new JSONObject();
        FilerUtils m_FilerUtils = FilerUtils.getInstance();
        File SRC_DIRECTORY = m_FilerUtils.getFileFullPath("images/options");
        if (!SRC_DIRECTORY.exists()) {
            jsonRoot.put("ERROR", "fichier introuvable");
        } else {
            jsonRoot.put("ERROR", "OK");
        }
        return jsonRoot.toString();
    }

    @GET
    @Path("/downloadSupplements")
    @Produces("application/octet-stream")
    public Response getFileOptions() {

        File file = FilerUtils.getFile("supplements");

        Response.ResponseBuilder response;
        response = Response.ok((Object) file);
        response.header("Content-Disposition", "attachment; filename=supplements.zip");
        return response.build();
    }

    /**
     * Existence probe for images/supplements, paired with /downloadSupplements.
     */
    @GET
    @Path("/existSupplements")
    @Produces("application/octet-stream")
    public String existOptions() {
        JSONObject jsonRoot = new JSONObject();
        FilerUtils m_FilerUtils = FilerUtils.getInstance();
        File SRC_DIRECTORY = m_FilerUtils.getFileFullPath("images/supplements");
        if (!SRC_DIRECTORY.exists()) {
            jsonRoot.put("ERROR", "fichier introuvable");
        } else {
            jsonRoot.put("ERROR", "OK");
        }
        return jsonRoot.toString();
    }

    /**
     * Returns past kitchen orders from getOrdersHistorik, shaped by the same serialiser as
     * /orders.
     */
    @GET
    @Path("/ordershistorik")
    @Produces("application/json;charset=utf-8")
    public String getOrdershistorik() {
        List<TicketKitchen> orders = OrderKitchenService.getOrdersHistorik();
        JSONObject jsonRoot = ResponseOrder.getRootJson(orders);

        return jsonRoot.toString();
    }

    @POST
    @Path("/test")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String createUser(@FormParam("id") int id,
            @FormParam("name") String name,
            @FormParam("profession") String profession) {
        JSONObject response = new JSONObject();
        String error = "OK";
        error = "Merçi de définir les champs (id line, status)";
        response.put("error", error);
        response.put("data", "");
        return response.toString();
    }

    /**
     * Applies one status change to one kitchen order line, then returns the refreshed order list.
     * This lets the caller redraw its screen without a second request.
     */
    @POST
    @Path("/change")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String change(String requestObject) {

        JSONObject response = new JSONObject();

        // The body is parsed with json-simple. "line" must arrive as a JSON string, because it is
        // cast to String and then parsed. A numeric line value fails the cast, and a non-digit
        // string fails parseInt.
        JSONObject objsn = (JSONObject) JSONValue.parse(requestObject);

        String error = "OK";

        int idLine = 0;
        String status = null;

        if (objsn.containsKey("line")) {
            String val_line = (String) objsn.get("line");
            idLine = Integer.parseInt(val_line);
        }
        if (objsn.containsKey("status")) {
            status = (String) objsn.get("status");
        }
        // Zero doubles as "not supplied", so a line id of 0 always takes the error branch. For
        // example, {"line":"12","status":"finish"} calls finishLineOrder(12) and then returns the
        // list with "OK". A status that matches no case changes nothing but still returns "OK"
        // with the list.
        if (idLine != 0 && status != null) {
            switch (status) {
                case "finish":
                    OrderKitchenService.finishLineOrder(idLine);
                    break;
                case "cancel":
                    OrderKitchenService.cancelLineOrder(idLine);
                    break;
                case "print_warning":

                    break;
            }

            List<TicketKitchen> orders = OrderKitchenService.getOrders();
            JSONObject jsonRoot = ResponseOrder.getRootJson(orders);
            response.put("error", error);
            response.put("data", jsonRoot);
            return response.toString();
        } else {
            error = "Merci de définir les champs (line, status)";
            response.put("error", error);
            response.put("data", "");
            return response.toString();
        }
    }

    /**
     * Plain-text reply for GET /items/ itself, with no service calls.
     */
    @GET
    @Path("/")
    @Produces("text/plain")
    public String home() {
        return "load items ... ";

    }

    /**
     * Runs a full SynchroService.synchronize on the request thread, so the reply arrives only
     * after the sync ends. Any exception is logged to file and replaced by a generic message, so
     * the caller gets no details.
     */
    @GET
    @Path("/remoteSync")
    @Produces("application/json;charset=utf-8")
    public String remoteSync() {
        JSONObject jsonRoot = new JSONObject();
        try {
            SynchroService mSynchroService = SynchroService.getInstance();
            mSynchroService.synchronize(true,false,false);
            jsonRoot.put("ERROR", "OK");
        } catch (Exception ex) {
            jsonRoot.put("ERROR", "Une erreur est servenu");
            LogToFile.log("severe", ex.getMessage(), ex);
        }

        return jsonRoot.toString();
    }

    //mettre à jour le status de la borne
    @POST
    @Path("/changeStatus")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String changeStatus(String requestObject) {

        // Any non-null "status" string is forwarded to BorneService.changeStatusBorne without a
        // check on its value here. A missing key gives the French prompt instead. A body that is
        // not a JSON object fails at the cast or at containsKey.
        JSONObject response = new JSONObject();

        JSONObject objsn = (JSONObject) JSONValue.parse(requestObject);

        String error = "OK";

        String status = null;

        if (objsn.containsKey("status")) {
            status = (String) objsn.get("status");
        }

        if (status != null) {
            BorneService.changeStatusBorne(status);
            response.put("error", error);
            return response.toString();
        } else {
            error = "Merci de définir le status";
            response.put("error", error);
            return response.toString();
        }

    }

    /**
     * Unlike the other downloads, this one builds its path directly: procaisse.properties in
     * SystemUtils.SYS_USER_HOME, not a FilerUtils archive.
     */
    @GET
    @Path("/downloadProperties")
    @Produces("application/octet-stream")
    public Response getFileProperties() {

        File file = new File(SystemUtils.SYS_USER_HOME + File.separator + "procaisse.properties");

        Response.ResponseBuilder response;
        response = Response.ok((Object) file);
        response.header("Content-Disposition", "attachment; filename=procaisse.properties");
        return response.build();
    }

    /**
     * Serves the "photosBorne" archive, but the client receives it as photoBorne.zip. The key and
     * the download name differ by one letter.
     */
    @GET
    @Path("/downloadPhotoBorne")
    @Produces("application/octet-stream")
    public Response getFilePhotoBorne() {

        File file = FilerUtils.getFile("photosBorne");

        Response.ResponseBuilder response;
        response = Response.ok((Object) file);
        response.header("Content-Disposition", "attachment; filename=photoBorne.zip");
        return response.build();
    }

    /**
     * Existence probe for images/photosBorne, the folder behind /downloadPhotoBorne.
     */
    @GET
    @Path("/existPhotoBorne")
    @Produces("application/octet-stream")
    public String existPhotoBorne() {
        JSONObject jsonRoot = new JSONObject();
        FilerUtils m_FilerUtils = FilerUtils.getInstance();
        File SRC_DIRECTORY = m_FilerUtils.getFileFullPath("images/photosBorne");
        if (!SRC_DIRECTORY.exists()) {
            jsonRoot.put("ERROR", "fichier introuvable");
        } else {
            jsonRoot.put("ERROR", "OK");
        }
        return jsonRoot.toString();
    }

    /**
     * Serves the "photosPub" archive as photosPub.zip.
     */
    @GET
    @Path("/downloadPhotoPub")
    @Produces("application/octet-stream")
    public Response getFilePhotoPub() {

        File file = FilerUtils.getFile("photosPub");

        Response.ResponseBuilder response;
        response = Response.ok((Object) file);
        response.header("Content-Disposition", "attachment; filename=photosPub.zip");
        return response.build();
    }

    /**
     * Existence probe for images/photosPub.
     */
    @GET
    @Path("/existPhotoPub")
    @Produces("application/octet-stream")
    public String existPhotoPub() {
        JSONObject jsonRoot = new JSONObject();
        FilerUtils m_FilerUtils = FilerUtils.getInstance();
        File SRC_DIRECTORY = m_FilerUtils.getFileFullPath("images/photosPub");
        if (!SRC_DIRECTORY.exists()) {
            jsonRoot.put("ERROR", "fichier introuvable");
        } else {
            jsonRoot.put("ERROR", "OK");
        }
        return jsonRoot.toString();
    }

    /**
     * The dual-screen route maps to the FilerUtils key "photosDisplay", not to a key containing
     * "DualScreen".
     */
    @GET
    @Path("/downloadPhotoDualScreen")
    @Produces("application/octet-stream")
    public Response getFilePhotoDoubleEcran() {

        File file = FilerUtils.getFile("photosDisplay");

        Response.ResponseBuilder response;
        response = Response.ok((Object) file);
        response.header("Content-Disposition", "attachment; filename=photosDisplay.zip");
        return response.build();
    }

    /**
     * Existence probe for images/photosDisplay, which backs /downloadPhotoDualScreen.
     */
    @GET
    @Path("/existPhotoDualScreen")
    @Produces("application/octet-stream")
    public String existPhotoDoubleEcran() {
        JSONObject jsonRoot = new JSONObject();
        FilerUtils m_FilerUtils = FilerUtils.getInstance();
        File SRC_DIRECTORY = m_FilerUtils.getFileFullPath("images/photosDisplay");
        if (!SRC_DIRECTORY.exists()) {
            jsonRoot.put("ERROR", "fichier introuvable");
        } else {
            jsonRoot.put("ERROR", "OK");
        }
        return jsonRoot.toString();
    }

    /**
     * Takes one order from a terminal, numbers it for the kitchen, sends it to the kitchen screen
     * service and then records it in the shared ticket store. The reply carries the kitchen number
     * and the order barcode as "ref_synchro".
     */
    @POST
    @Path("/sendOrder")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String sendOrder(String requestObject) {
        JSONObject response = null;
        String error = null;
        try {
            response = new JSONObject();
            System.out.println("+++++++++++ send order ");
            Tickets order = OrdersParser.parseTicket(requestObject);
            if (AppLocal.KITCHEN_COMPOSITE) {
                // Runs on every call so that dlSales holds the current AppLocal.dlItems before the
                // ticket is built and sent.
                AppLocal.dlSales.setDlItems(AppLocal.dlItems);
                OrderService orderService = OrderService.getInstance();
                // The kitchen number is set on the Tickets entity before TicketInfoBuilder runs,
                // and set again on the built TicketInfo. Both objects must carry the same value,
                // because both are sent onward.
                int num_order_kitchen = orderService.getLastNumOrderKitchen(2);
                order.setNum_order_kitchen(num_order_kitchen);
                TicketInfo ticketInfo = TicketInfoBuilder.create(null).order(order).build(true).toTicketInfo();
                ticketInfo.setNum_order_kitchen(num_order_kitchen);
                // Passing null means sendOrderToKitchen gets no existing Orders entity; it returns
                // the kitchen id, which is stored on the order.
                Orders order_kitchen = null;
                OrderKitchenScreenService mOrderKitchenScreenService = new OrderKitchenScreenService(AppLocal.dlSales, AppLocal.dlProduct, AppLocal.dlOrders, AppLocal.dlItems);
                int id_order_kitchen = mOrderKitchenScreenService.sendOrderToKitchen(order_kitchen, ticketInfo, false, false);
                order.setId_order_kitchen(id_order_kitchen);
                TicketSharedService mTicketSharedService = TicketSharedService.getInstance();

                // The id_order_kitchen set just above must already be on the order here, so this
                // call must stay after sendOrderToKitchen. The literal 2 is the same value given
                // to getLastNumOrderKitchen.
                mTicketSharedService.sendOrder(order, 2, true);
                error = "OK";
                System.out.println("order.getBarcode() : "+order.getBarcode());
                response.put("num_order_kitchen", num_order_kitchen);
                response.put("ref_synchro", order.getBarcode());
            } else {
                System.out.println("error base des données");
                error = "base des données no connecté";
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("une erreur est servenu");
            error = "une erreur est servenu";
        }
        response.put("error", error);

        return response.toString();
    }

    /**
     * Lists orders for one device in composite mode. The literal path segment "null" is rejected
     * the same way as a missing name.
     */
    @GET
    @Path("/listOrders/{device}")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String listOrders(@PathParam("device") String name_device) {
        if (AppLocal.KITCHEN_COMPOSITE && name_device != null && !name_device.equals("null")) {
            TicketSharedService ticketService = TicketSharedService.getInstance();
            List<Tickets> orders = ticketService.getOrdersByDevice(name_device);
            JSONObject jsonRoot = new JSONObject();
            jsonRoot.put("orders", ResponseOrder.getRootJsonOrders(orders));
            jsonRoot.put("error", "OK");
            return jsonRoot.toString();
        } else {
            JSONObject response = new JSONObject();
            response.put("error", "base des données not connected");
            return response.toString();
        }
    }

    /**
     * Parsing happens before the mode check and outside any try block. A malformed body therefore
     * reaches the JAX-RS runtime as an exception instead of an "error" field.
     */
    @POST
    @Path("/updateOrder")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String updateOrder(String requestObject) {
        JSONObject response = new JSONObject();
        Tickets order = OrdersParser.parseTicket(requestObject);
        String error = "OK";
        if (AppLocal.KITCHEN_COMPOSITE) {
            TicketSharedService ticketService = TicketSharedService.getInstance();
            ticketService.updateOrder(order, true);

        } else {
            error = "base des données no connecté";

        }
        response.put("error", error);
        return response.toString();
    }

    /**
     * Both "id_order" (an int) and "reason_cancel" are required. org.json throws if either is
     * absent, and no handler here catches it. Cancellation goes through cancelOrderWithRefresh.
     */
    @POST
    @Path("/cancelOrder")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String cancelOrder(String requestObject) {
        JSONObject response = new JSONObject();
        org.json.JSONObject objOrder = new org.json.JSONObject(requestObject);
        int id_order = objOrder.getInt("id_order");
        String reason_cancel = objOrder.getString("reason_cancel");
        String error = "OK";
        if (AppLocal.KITCHEN_COMPOSITE) {
            TicketSharedService ticketService = TicketSharedService.getInstance();
            ticketService.cancelOrderWithRefresh(id_order, reason_cancel);
        } else {
            error = "base des données no connecté";

        }
        response.put("error", error);
        return response.toString();
    }

    /**
     * The device name is checked but not passed on, so every valid device gets the same timestamp.
     * It is sent as epoch milliseconds via Date.getTime.
     */
    @GET
    @Path("/lastUpdate/{device}")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String lastUpdate(@PathParam("device") String name_device) {
        JSONObject response = new JSONObject();

        if (AppLocal.KITCHEN_COMPOSITE && name_device != null && !name_device.equals("null")) {
            TicketSharedService ticketService = TicketSharedService.getInstance();
            Date nLastUpdate = ticketService.lastUpdateAt();
            response.put("error", "OK");
            response.put("last_update", nLastUpdate.getTime());
        } else {
            response.put("error", "base des données not connected");
        }
        return response.toString();
    }

    /**
     * Checks a batch of orders with verifyOrder. Parse errors and service errors both become the
     * generic message, and nothing is returned besides "error".
     */
    @POST
    @Path("/verifyOrders")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String verifyOrders(String requestObject) {
        JSONObject response = null;
        String error = null;
        try {
            response = new JSONObject();
            List<Tickets> orders = OrdersParser.parseTickets(requestObject);
            if (AppLocal.KITCHEN_COMPOSITE) {
                TicketSharedService ticketService = TicketSharedService.getInstance();
                ticketService.verifyOrder(orders);
                error = "OK";
            } else {
                error = "base des données no connecté";

            }
        } catch (Exception e) {
            error = "une erreur est servenu";
        }
        response.put("error", error);
        return response.toString();
    }

    /**
     * Same guard as listOrders, but it reads the orders awaiting verification for the device. The
     * key order in the output is not fixed, because json-simple's JSONObject is a HashMap.
     */
    @GET
    @Path("/listOrdersToVerify/{device}")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String listOrdersToVerify(@PathParam("device") String name_device) {
        if (AppLocal.KITCHEN_COMPOSITE && name_device != null && !name_device.equals("null")) {
            TicketSharedService ticketService = TicketSharedService.getInstance();
            List<Tickets> orders = ticketService.getOrdersToVerifyByDevice(name_device);
            JSONObject jsonRoot = new JSONObject();
            jsonRoot.put("error", "OK");
            jsonRoot.put("orders", ResponseOrder.getRootJsonOrders(orders));
            return jsonRoot.toString();
        } else {
            JSONObject response = new JSONObject();
            response.put("error", "base des données not connected");
            return response.toString();
        }
    }

    /**
     * Gathers the same nine lists as /list, but hands them to getJsonCarteANDParams, so the two
     * routes can differ in output while sharing their inputs.
     */
    @GET
    @Path("/listCarte")
    @Produces("application/json;charset=utf-8")
    public String getListCarte() {
        List<CategoryInfo> categories = CarteSyncService.getCategories();
        List<ProductInfoExt> items = CarteSyncService.getItems();
        List<SupplementInfo> options = CarteSyncService.getSupplements();
        List<CarteInfo> cartes = CarteSyncService.getCartes();
        List<CarteMenu> cartesMenu = CarteSyncService.getCarteMenu();
        List<PrinterInfo> printers = CarteSyncService.getPrinters();
        List<GroupSubSupplementInfo> groupsSubSupplements = CarteSyncService.getGroupsSubOptions();
        List<PromotionInfo> promotions = CarteSyncService.getPromotionsProduct();
        LocalScreenService mLocalScreenService = LocalScreenService.getInstance();
        List<LocalScreen> screens = mLocalScreenService.getAllScreens();
        JSONObject jsonRoot = ResponseObject.getJsonCarteANDParams(printers, categories, items, options, cartes, cartesMenu, groupsSubSupplements, promotions, screens);
        return jsonRoot.toString();
    }

    /**
     * Serves the "logos" archive as logos.zip.
     */
    @GET
    @Path("/downloadLogos")
    @Produces("application/octet-stream")
    public Response getFileLogos() {

        File file = FilerUtils.getFile("logos");

        Response.ResponseBuilder response;
        response = Response.ok((Object) file);
        response.header("Content-Disposition", "attachment; filename=logos.zip");
        return response.build();
    }

    /**
     * Existence probe for images/logos.
     */
    @GET
    @Path("/existLogos")
    @Produces("application/octet-stream")
    public String existLogos() {
        JSONObject jsonRoot = new JSONObject();
        FilerUtils m_FilerUtils = FilerUtils.getInstance();
        File SRC_DIRECTORY = m_FilerUtils.getFileFullPath("images/logos");
        if (!SRC_DIRECTORY.exists()) {
            jsonRoot.put("ERROR", "fichier introuvable");
        } else {
            jsonRoot.put("ERROR", "OK");
        }
        return jsonRoot.toString();
    }

    /**
     * Turns the pending orders into a "tables" array with getJsonArrayTables. It runs only in
     * composite mode.
     */
    @GET
    @Path("/occupiedTables")
    @Produces("application/json;charset=utf-8")
    public String occupiedTables() {
        JSONObject response = new JSONObject();
        if (AppLocal.KITCHEN_COMPOSITE) {
            TicketSharedService ticketService = TicketSharedService.getInstance();
            List<Tickets> orders = ticketService.getPendingOrders();
            response.put("tables", ResponseOrder.getJsonArrayTables(orders));
            response.put("error", "OK");

        } else {
            response.put("error", "base des données not connected");
        }
        return response.toString();
    }

    /**
     * Sets a product's sold-out and hidden-on-borne flags. "product_id", "sold_out" and
     * "hidden_borne" are required, and a missing one ends in the catch branch.
     */
    @POST
    @Path("/sendStatusProduct")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String sendStatusProduct(String requestObject) {
        JSONObject response = null;
        String error = null;
        try {
            response = new JSONObject();
            JSONTokener tokener = new JSONTokener(requestObject);
            org.json.JSONObject objProduct = new org.json.JSONObject(tokener);
            int product_id = objProduct.getInt("product_id");
            boolean sold_out = objProduct.getBoolean("sold_out");
            boolean hidden_borne = objProduct.getBoolean("hidden_borne");
            // isNull is true both for an absent key and for JSON null, so older clients that omit
            // the field get false. For example,
            // {"product_id":5,"sold_out":true,"hidden_borne":false} leads to
            // changeStatusProduct(5, true, false, false).
            boolean sold_out_temporary = objProduct.isNull("sold_out_temporary") ? false : objProduct.getBoolean("sold_out_temporary");
            ItemService mItemService = ItemService.getInstance();
            mItemService.changeStatusProduct(product_id, sold_out, hidden_borne,sold_out_temporary);
            error = "OK";
        } catch (Exception e) {
            e.printStackTrace();
            error = "une erreur est servenu";
        }
        response.put("error", error);
        return response.toString();
    }

    /**
     * Records kitchen tracking statistics for one order when online stats are enabled. All six
     * fields are required; a missing one or a wrong type gives the generic message.
     */
    @POST
    @Path("/suiviOrderKitchen")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String suiviOrderKitchen(String requestObject) {
        JSONObject response = new JSONObject();
        String error = null;
        if (AppLocal.IS_STATS_ONLINE_ENABLED) {
            try {
                JSONTokener tokener = new JSONTokener(requestObject);
                org.json.JSONObject objOrder = new org.json.JSONObject(tokener);
                String order_id = objOrder.getString("order_id");
                Long date_start = objOrder.getLong("date_start");
                Long date_end = objOrder.getLong("date_end");
                Long closing_time = objOrder.getLong("closing_time");
                Long preparation_time = objOrder.getLong("preparation_time");
                int number_products = objOrder.getInt("number_products");
                CassandraManager m_keenProject = CassandraManager.getInstance();
                // getInstance can yield null here, in which case the reply is the plain "error"
                // and nothing is recorded. dlItems is set again on every call, just before use.
                if (m_keenProject != null) {
                    m_keenProject.setDlItems(AppLocal.dlItems);
                    m_keenProject.suiviOrderKitchen(order_id, date_start, date_end, closing_time, preparation_time, number_products);
                    error = "OK";
                }else {
                    error = "error";
                }
            } catch (Exception e) {
                e.printStackTrace();
                error = "une erreur est servenu";
            }
        }else {
            error = "error";
        }

        response.put("error", error);
        return response.toString();
    }

    /**
     * Same six fields as suiviOrderKitchen. closeOrderKitchen takes them in a different order
     * (start, preparation, count, id, end, closing), so keep each value in its own position when
     * editing.
     */
    @POST
    @Path("/closeOrderKitchen")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String closeOrderKitchen(String requestObject) {
        JSONObject response = new JSONObject();
        String error = null;
        if (AppLocal.IS_STATS_ONLINE_ENABLED) {
            try {
                JSONTokener tokener = new JSONTokener(requestObject);
                org.json.JSONObject objOrder = new org.json.JSONObject(tokener);
                String order_id = objOrder.getString("order_id");
                Long date_end = objOrder.getLong("date_end");
                Long closing_time = objOrder.getLong("closing_time");
                Long preparation_time = objOrder.getLong("preparation_time");
                int number_products = objOrder.getInt("number_products");
                Long date_start = objOrder.getLong("date_start");
                CassandraManager m_keenProject = CassandraManager.getInstance();
                if (m_keenProject != null) {
                    m_keenProject.setDlItems(AppLocal.dlItems);
                    m_keenProject.closeOrderKitchen(date_start, preparation_time, number_products, order_id, date_end, closing_time);
                    error = "OK";
                } else {
                    error = "error";
                }
            } catch (Exception e) {
                e.printStackTrace();
                error = "une erreur est servenu";
            }
        }else{
            error = "error";
        }

        response.put("error", error);
        return response.toString();
    }

    /**
     * Returns one image file from a named folder. Both path segments are checked before FilerUtils
     * sees them, and the image name also becomes the download filename.
     */
    @GET
    @Path("/images/{folder}/{image}")
    @Produces("application/octet-stream")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response loadImage(@PathParam("folder") String name_folder, @PathParam("image") String name_image) {
        if (!isSingleName(name_folder) || !isSingleName(name_image)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        File file = FilerUtils.getImage(name_folder, name_image);
        Response.ResponseBuilder response;
        response = Response.ok((Object) file);
        response.header("Content-Disposition", "attachment; filename=" + name_image);
        return response.build();
    }

    /**
     * Accepts only a single path component. It must be non-empty, must not be "." or "..", and new
     * File(name).getName() must equal the name itself. For example, "a/b" gives "b", which is not
     * equal, so loadImage answers 404.
     */
    private static boolean isSingleName(String name) {
        return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && new File(name).getName().equals(name);
    }

    /**
     * Prints the paid ticket found by the string "id_ticket". When no ticket matches, nothing
     * prints and the reply is still "OK".
     */
    @POST
    @Path("/printTicketBorne")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String printTicketBorne(String requestObject) {
        JSONObject response = null;
        String error = null;
        try {
            response = new JSONObject();
            JSONTokener tokener = new JSONTokener(requestObject);
            org.json.JSONObject objTicket = new org.json.JSONObject(tokener);
            String id_ticket = objTicket.getString("id_ticket");
            TicketService mTicketService = TicketService.getInstance();
            TicketInfo ticket = mTicketService.getTicketById(id_ticket);
            if (ticket != null) {
                mTicketService.printPaidTicketCaisse(ticket);
            }
            error = "OK";
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("une erreur est servenu");
            error = "une erreur est servenu";
        }
        response.put("error", error);
        return response.toString();
    }

    /**
     * Unlike the other POSTs, the body must be a JSON array, which is passed whole to
     * ZGlobalService.synchronizePeriods. An object body throws and is logged.
     */
    @POST
    @Path("/sendZGlobal")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String sendZGlobal(String requestObject) {
        JSONObject response = new JSONObject();
        String error;
        try {
            ZGlobalService.getInstance().synchronizePeriods(new JSONArray(new JSONTokener(requestObject)));
            error = "OK";
        } catch (Exception e) {
            LogToFile.log("severe", e.getMessage(), e);
            error = "une erreur est servenu";
        }
        response.put("error", error);
        return response.toString();
    }

    /**
     * Runs SynchroService.synchronizeImages synchronously and reports the result the same way as
     * /remoteSync.
     */
    @GET
    @Path("/remoteSyncImages")
    @Produces("application/json;charset=utf-8")
    public String remoteSyncImages() {
        JSONObject jsonRoot = new JSONObject();
        try {
            System.out.println("+++++++ synchro imgaes");
            SynchroService mSynchroService = SynchroService.getInstance();
            mSynchroService.synchronizeImages();
            jsonRoot.put("ERROR", "OK");
        } catch (Exception ex) {
            jsonRoot.put("ERROR", "Une erreur est servenu");
            LogToFile.log("severe", ex.getMessage(), ex);
        }

        return jsonRoot.toString();
    }

    /**
     * Runs synchronizeItems on the request thread; errors are logged to file and turned into a
     * generic message.
     */
    @GET
    @Path("/remoteSyncItems")
    @Produces("application/json;charset=utf-8")
    public String remoteSyncItems() {
        JSONObject jsonRoot = new JSONObject();
        try {
            System.out.println("++++++++ synchro items");
            SynchroService mSynchroService = SynchroService.getInstance();
            mSynchroService.synchronizeItems();
            jsonRoot.put("ERROR", "OK");
        } catch (Exception ex) {
            jsonRoot.put("ERROR", "Une erreur est servenu");
            LogToFile.log("severe", ex.getMessage(), ex);
        }

        return jsonRoot.toString();
    }

    /**
     * Marks each listed product id as sold out with updateStatusSoldOutProduct. An absent or null
     * "products" key yields an empty list, but product_management is still set and "OK" returned.
     * For example, {"products":[3,7]} makes two updates.
     */
    @POST
    @Path("/sendStatusDailyStockProduct")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String sendStatusDailyStockProduct(String requestObject) {
        JSONObject response = null;
        String error = null;
        try {
            response = new JSONObject();

            JSONTokener tokener = new JSONTokener(requestObject);
            org.json.JSONObject objProduct = new org.json.JSONObject(tokener);
            List<Integer> ids_products = new ArrayList<>();

            if (!objProduct.isNull("products")) {
                JSONArray products = objProduct.getJSONArray("products");
                for (int j = 0; j < products.length(); j++) {
                    int idProduct = products.getInt(j);
                    ids_products.add(idProduct);
                }
            }
            System.out.println("++++++++++++ receive id sold out from master ids_products : "+ids_products);

            ItemService mItemService = ItemService.getInstance();
            for (Integer id_product : ids_products) {
                mItemService.updateStatusSoldOutProduct(id_product, true);

            }
            AppLocal.product_management = true;
            error = "OK";
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("une erreur est servenu");
            error = "une erreur est servenu";
        }
        response.put("error", error);
        return response.toString();
    }

    /**
     * Parses the same body shape as sendStatusDailyStockProduct, but marks products through
     * updateStatusSoldOutProductById. It then forwards the same id list with
     * sendStatuDailyStockProduct.
     */
    @POST
    @Path("/sendSoldOutToMasterCaisse")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String sendSoldOutToMasterCaisse(String requestObject) {
        JSONObject response = null;
        String error = null;
        try {
            response = new JSONObject();

            JSONTokener tokener = new JSONTokener(requestObject);
            org.json.JSONObject objProduct = new org.json.JSONObject(tokener);
            List<Integer> ids_products = new ArrayList<>();
            System.out.println("+++++++++ receive id products");
            if (!objProduct.isNull("products")) {
                JSONArray products = objProduct.getJSONArray("products");
                for (int j = 0; j < products.length(); j++) {
                    int idProduct = products.getInt(j);
                    ids_products.add(idProduct);
                }
            }
            System.out.println("+++++++++ receive id products ids_products : "+ids_products);

            ItemService mItemService = ItemService.getInstance();
            for (Integer id_product : ids_products) {
                mItemService.updateStatusSoldOutProductById(id_product, true);
            }
            // The flag is set before the forward, so a failure while forwarding leaves the local
            // sold-out marks and the flag in place, yet the reply is the generic error.
            AppLocal.product_management = true;
            SynchroService mSynchroService = SynchroService.getInstance();
            System.out.println("+++++++++++ send id slod out to borne");
            mSynchroService.sendStatuDailyStockProduct(ids_products);
            error = "OK";
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("une erreur est servenu");
            error = "une erreur est servenu";
        }
        response.put("error", error);
        return response.toString();
    }

    /**
     * Triggers SynchroService.synchProperties; the reply has the same "ERROR" shape as the other
     * sync routes.
     */
    @GET
    @Path("/remoteSyncParams")
    @Produces("application/json;charset=utf-8")
    public String remoteSyncParams() {
        JSONObject jsonRoot = new JSONObject();
        try {
            System.out.println("++++++++ synchro params");
            SynchroService mSynchroService = SynchroService.getInstance();
            mSynchroService.synchProperties();
            jsonRoot.put("ERROR", "OK");
        } catch (Exception ex) {
            jsonRoot.put("ERROR", "Une erreur est servenu");
            LogToFile.log("severe", ex.getMessage(), ex);
        }

        return jsonRoot.toString();
    }

    /**
     * Reads the required boolean "payment_enabled" and passes it to synchronizePaymentBorne.
     * org.json also accepts the strings "true" and "false" for it.
     */
    @POST
    @Path("/changePaymentBorne")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String changePaymentBorne(String requestObject) {
        JSONObject response = null;
        String error = null;
        try {
            response = new JSONObject();

            JSONTokener tokener = new JSONTokener(requestObject);
            org.json.JSONObject objBorne = new org.json.JSONObject(tokener);
            boolean payment_enabled = objBorne.getBoolean("payment_enabled");
            SynchroService mSynchroService = SynchroService.getInstance();
            mSynchroService.synchronizePaymentBorne(payment_enabled);
            error = "OK";
        } catch (Exception e) {
            e.printStackTrace();
            error = "une erreur est servenu";
        }
        response.put("error", error);
        return response.toString();
    }

    /**
     * Builds a menu from ItemService categories and option groups with MenuUberBuilder, then
     * returns its org.json form. This GET /test is separate from the POST /test above.
     */
    @GET
    @Path("/test")
    @Produces("application/json;charset=utf-8")
    public String getListTest() {
        ItemService mItemService = ItemService.getInstance();
        List<CategoryInfo> categories = mItemService.getCategories();
        List<SupplementInfo> groupsOptions = mItemService.getGroupsOptions();
        MenuUberBuilder menu = new MenuUberBuilder().categories(categories).groupsOptions(groupsOptions).build();
        org.json.JSONObject jsonMenu = menu.getMenuObject();
        System.out.println("+++++++++ jsonMenu : " + jsonMenu);
        return jsonMenu.toString();
    }

    /**
     * Serves the "ingredients" archive as ingredients.zip.
     */
    @GET
    @Path("/downloadIngredients")
    @Produces("application/octet-stream")
    public Response getFileIngredients() {

        File file = FilerUtils.getFile("ingredients");

        Response.ResponseBuilder response;
        response = Response.ok((Object) file);
        response.header("Content-Disposition", "attachment; filename=ingredients.zip");
        return response.build();
    }

    /**
     * Existence probe for images/ingredients.
     */
    @GET
    @Path("/existIngredients")
    @Produces("application/octet-stream")
    public String existIngredients() {
        JSONObject jsonRoot = new JSONObject();
        FilerUtils m_FilerUtils = FilerUtils.getInstance();
        File SRC_DIRECTORY = m_FilerUtils.getFileFullPath("images/ingredients");
        if (!SRC_DIRECTORY.exists()) {
            jsonRoot.put("ERROR", "fichier introuvable");
        } else {
            jsonRoot.put("ERROR", "OK");
        }
        return jsonRoot.toString();
    }

    /**
     * Sets an option's sold-out and hidden-on-borne flags. Unlike sendStatusProduct, all three
     * fields are required and there is no temporary flag.
     */
    @POST
    @Path("/sendStatusOption")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String sendStatusOption(String requestObject) {
        JSONObject response = null;
        String error = null;
        try {
            response = new JSONObject();
            JSONTokener tokener = new JSONTokener(requestObject);
            org.json.JSONObject objOption = new org.json.JSONObject(tokener);
            int option_id = objOption.getInt("option_id");
            boolean sold_out = objOption.getBoolean("sold_out");
            boolean hidden_borne = objOption.getBoolean("hidden_borne");
            ItemService mItemService = ItemService.getInstance();
            mItemService.changeStatusOption(option_id, sold_out, hidden_borne);
            error = "OK";
        } catch (Exception e) {
            e.printStackTrace();
            error = "une erreur est servenu";
        }
        response.put("error", error);
        return response.toString();
    }


    
     /**
      * Passes one boolean to synchronizeCbPayment. Parsing and service failures both give the
      * generic message.
      */
     @POST
    @Path("/changeStatusCB")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String changeStatusCB(String requestObject) {
        JSONObject response = null;
        String error = null;
        try {
            response = new JSONObject();
            JSONTokener tokener = new JSONTokener(requestObject);
            org.json.JSONObject objBorne = new org.json.JSONObject(tokener);
            
            // The dotted name is read as one literal key, because org.json does not follow paths.
            // The body must look like {"payment.only.by.cb": true}, not a nested object.
            boolean statusCb = objBorne.getBoolean("payment.only.by.cb");
            SynchroService mSynchroService = SynchroService.getInstance();
            mSynchroService.synchronizeCbPayment(statusCb);
            error = "OK";
        } catch (Exception e) {
            e.printStackTrace();
            error = "une erreur est servenu";
        }
        response.put("error", error);
        return response.toString();
    }

}
