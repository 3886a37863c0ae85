/*
 * Exposes the point-of-sale data over HTTP under /items, for clients that sync the menu, fetch
 * image archives and read or change kitchen orders. Each method reads from a static service
 * (CarteSyncService, OrderKitchenService, TicketSharedService, FilerUtils and others). It turns
 * the result into a json-simple JSONObject, mostly through ResponseObject or ResponseOrder, and
 * returns its text. Errors go in the body under "ERROR" or "error", with "OK" on success, instead
 * of in the HTTP status. The shared kitchen-order endpoints check AppLocal.KITCHEN_COMPOSITE first
 * and reply with error text when it is false.
 */
package com.telvozo.uploads.items;

import com.telvozo.beans.CarteMenu;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.parser.OrdersParser;
import com.telvozo.pos.parser.ResponseObject;
import com.telvozo.pos.parser.ResponseOrder;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.TicketKitchen;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.SystemUtils;
import com.telvozo.service.BorneService;
import com.telvozo.service.CarteSyncService;
import com.telvozo.service.OrderKitchenService;
import com.telvozo.service.SynchroService;

import fr.brivevio.kitchen.dao.entities.Tickets;
import fr.brivevio.kitchen.services.TicketSharedService;

import java.io.File;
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
import javax.ws.rs.core.Response.ResponseBuilder;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * The class has no fields, so each request depends only on the static services it calls. This path
 * is put before every method path below, so getList answers at /items/list.
 */
@Path("/items")
public class ItemsIO {
    
    /**
     * Gets eight collections from CarteSyncService and passes them to ResponseObject.getRootJson
     * in one call, so the whole menu, printers, brand and users go out as one JSON document. The
     * argument order at the call must match that method's parameter order.
     */
    @GET
    @Path("/list")
    @Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
    public String getList() {

        List<CategoryInfo> categories= CarteSyncService.getCategories();
        List<ProductInfoExt> items = CarteSyncService.getItems();
        List<SupplementInfo> options = CarteSyncService.getSupplements();
        List<CarteInfo> cartes = CarteSyncService.getCartes();
        List<CarteMenu> cartesMenu = CarteSyncService.getCarteMenu();
        List<PrinterInfo> printers = CarteSyncService.getPrinters();
        MarqueNFC marque = CarteSyncService.getMarque();
        List<User> users =CarteSyncService.getUsers();
        JSONObject jsonRoot = ResponseObject.getRootJson(printers, categories, items, options, cartes,cartesMenu,marque,users);
        return jsonRoot.toString();
    }
    
    /**
     * Sends only the user list, serialized by getRootUserJson, so a client that needs users alone
     * does not fetch the full menu.
     */
    @GET
    @Path("/users")
    @Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
    public String getUsers() {
        List<User> users =CarteSyncService.getUsers();
        JSONObject jsonRoot = ResponseObject.getRootUserJson(users);
        return jsonRoot.toString();
    }

    @GET
    @Path("/imagesBorne")
    @Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
    public String getImagesBorne() {
        // The three photo lists are passed to getRootPhotoJson in the order pub, home, dual
        // screen, which must match its parameters.
        List<PhotoDispaly> photoPub =CarteSyncService.getPhotoPub();
        List<PhotoDispaly> photoHome =CarteSyncService.getPhotosHome(); 
        List<PhotoDispaly> photosDualScreen =CarteSyncService.getPhotosDualScreen();        
        
        // Calls size() on the dual-screen list, so a null list here would throw before any JSON is
        // built.
        System.out.println("++++++++++++  photosDualScreen size: "+photosDualScreen.size());
        JSONObject jsonRoot = ResponseObject.getRootPhotoJson(photoPub,photoHome,photosDualScreen);
        return jsonRoot.toString();
    }

  
    /**
     * Serializes the current kitchen tickets with ResponseOrder.getRootJson, the same serializer
     * used by /ordershistorik and /change, so all three give the same JSON shape.
     */
    @GET
    @Path("/orders")
    @Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
    public String getOrders() {
        
        List<TicketKitchen> orders= OrderKitchenService.getOrders();
        JSONObject jsonRoot = ResponseOrder.getRootJson(orders);
        return jsonRoot.toString();
    }
    

    
    /**
     * Each download endpoint asks FilerUtils.getFile for an archive by key. It passes the File to
     * Response.ok as the entity, so JAX-RS streams its bytes. The Content-Disposition header tells
     * the client to save it as products.zip.
     */
    @GET
    @Path("/downloadProducts")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getFile() {
        File file = FilerUtils.getFile("products");
        ResponseBuilder response = Response.ok((Object) file);
        response.header("Content-Disposition","attachment; filename=products.zip");
        return response.build(); 
    }

   /**
    * Each exist endpoint checks the matching directory under images/ through getFileFullPath. The
    * reply always has one key, "ERROR", whose value is "OK" when the directory exists and error
    * text when it does not.
    */
   @GET
    @Path("/existProducts")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public String existProducts() {
        JSONObject jsonRoot = new JSONObject();
        FilerUtils filerUtils = FilerUtils.getInstance();
        File directory = filerUtils.getFileFullPath("images/products");
        if(!directory.exists() ){
             jsonRoot.put("ERROR", "fichier introuvable");
        }else{
            jsonRoot.put("ERROR", "OK");
        }
        return jsonRoot.toString(); 
    }
    
    @GET
    @Path("/downloadCategories")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getFileCategories() {
        // The key "catagories" here, the file name and the path images/catagories in
        // existCategories all use the same spelling, so renaming one without the others breaks the
        // pairing.
        File file = FilerUtils.getFile("catagories");
        ResponseBuilder response = Response.ok((Object) file);
        response.header("Content-Disposition","attachment; filename=catagories.zip");
        return response.build(); 
    }
   @GET
    @Path("/existCategories")
    @Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
    public String existCategories() {
        JSONObject jsonRoot = new JSONObject();
        FilerUtils filerUtils = FilerUtils.getInstance();
        File directory = filerUtils.getFileFullPath("images/catagories");
        if(!directory.exists() ){
             jsonRoot.put("ERROR", "fichier introuvable");
        }else{
            jsonRoot.put("ERROR", "OK");
        }
        return jsonRoot.toString(); 
    }
    @GET
    @Path("/downloadOptions")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getFileGOptions() {
        File file = FilerUtils.getFile("options");
        ResponseBuilder response = Response.ok((Object) file);
        response.header("Content-Disposition","attachment; filename=options.zip");
        return response.build(); 
    }
    @GET
    @Path("/existOptions")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public String existGOptions() {
        JSONObject jsonRoot = new JSONObject();
        FilerUtils filerUtils = FilerUtils.getInstance();
        File directory = filerUtils.getFileFullPath("images/options");
        if(!directory.exists() ){
             jsonRoot.put("ERROR", "fichier introuvable");
        }else{
            jsonRoot.put("ERROR", "OK");
        }
        return jsonRoot.toString(); 
    }
  @GET
    @Path("/downloadSupplements")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getFileOptions() {
        File file = FilerUtils.getFile("supplements");
        ResponseBuilder response = Response.ok((Object) file);
        response.header("Content-Disposition","attachment; filename=supplements.zip");
        return response.build(); 
    }
    @GET
    @Path("/existSupplements")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public String existOptions() {
        JSONObject jsonRoot = new JSONObject();
        FilerUtils filerUtils = FilerUtils.getInstance();
        File directory = filerUtils.getFileFullPath("images/supplements");
        if(!directory.exists() ){
             jsonRoot.put("ERROR", "fichier introuvable");
        }else{
            jsonRoot.put("ERROR", "OK");
        }
        return jsonRoot.toString(); 
    }

    
    /**
     * Same reply shape as /orders, but the tickets come from
     * OrderKitchenService.getOrdersHistorik.
     */
    @GET
    @Path("/ordershistorik")
    @Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
    public String getOrdershistorik() {
        
        List<TicketKitchen> orders= OrderKitchenService.getOrdersHistorik();
        JSONObject jsonRoot = ResponseOrder.getRootJson(orders);
        return jsonRoot.toString();
    }
    
      /**
       * Reads no request data: the three form parameters are not used. The reply is always the
       * error text with an empty "data", because the "OK" value is overwritten before it is put.
       */
      @POST
    @Path("/test")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String createUser(@FormParam("id") int id, @FormParam("name") String name,
            @FormParam("profession") String profession){
        JSONObject response = new JSONObject();
        String error ="OK";
        error = "Merçi de définir les champs (id line, status)";
        response.put("error", error);
        response.put("data", "");
        return response.toString();
    }
    /**
     * Expects a JSON body with "line" and "status". It applies the status to that kitchen line and
     * then returns the refreshed order list under "data".
     */
    @POST
    @Path("/change")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String change(String requestObject){
        JSONObject response = new JSONObject();
        Object parser = JSONValue.parse(requestObject);
        JSONObject objsn = (JSONObject) parser;
        String error ="OK";
        int idLine = 0;
        String status = null;
        if(objsn.containsKey("line")){
            // "line" is cast to String and parsed, so it must be sent as a string of digits. For
            // example, {"line":"12","status":"finish"} gives idLine 12.
            String val_line = (String)objsn.get("line");
            idLine = Integer.parseInt(val_line);
        }
        if(objsn.containsKey("status")){
            status = (String)objsn.get("status");
        }
        // 0 marks a missing line, so a line id of 0 is treated the same as an absent one and gets
        // the error reply.
        if(idLine != 0 && status != null){
           
            switch (status) {
                case "finish":
                    OrderKitchenService.finishLineOrder(idLine);
               break;
               case "cancel":
                   OrderKitchenService.cancelLineOrder(idLine);
               break;
                // An unrecognized status such as "pause" changes nothing, but the reply still
                // carries "OK" and the current orders.
                default:
            }
            // The orders are read after the switch, so the reply already shows the finished or
            // cancelled line.
            List<TicketKitchen> orders= OrderKitchenService.getOrders();
            JSONObject jsonRoot = ResponseOrder.getRootJson(orders);
            response.put("error", error);
            response.put("data", jsonRoot);
        }else{
            error = "Merci de définir les champs (line, status)";
            response.put("error", error);
            response.put("data", "");
        }
        
        return response.toString();
    }
    
    
    /**
     * A plain-text reply at /items/ that reads no data.
     */
    @GET
    @Path("/")
  @Produces(MediaType.TEXT_PLAIN)
    public String home() {
        return "load items ... ";
    }
    
    /**
     * Runs SynchroService.synchronize with the flags true, false, false; their meaning is defined
     * by that service. Any exception is caught, logged through LogToFile at "severe" with its
     * stack, and reported as error text under "ERROR".
     */
    @GET
    @Path("/remoteSync")
    @Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
    public String remoteSync() {
        JSONObject jsonRoot = new JSONObject();
        
        try {
            SynchroService.synchronize(true, false,false);
            jsonRoot.put("ERROR", "OK");
        } catch (Exception ex) {
             jsonRoot.put("ERROR", "Une erreur est servenu");
            LogToFile.log("severe",ex.getMessage(),ex);
        }
        
        return jsonRoot.toString();
    }
    
     /**
      * The "status" value is passed unchanged to BorneService.changeStatusBorne without being
      * checked here. The reply's "error" holds "OK" or the missing-status text.
      */
     @POST
    @Path("/changeStatus")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String changeStatus(String requestObject){
        JSONObject response = new JSONObject();
        Object parser = JSONValue.parse(requestObject);
        JSONObject objsn = (JSONObject) parser;
        String error ="OK";      
        String status = null; 
        if(objsn.containsKey("status")){
            status = (String)objsn.get("status");
        }
        if(status == null){
           error = "Merci de définir le status";
            response.put("error", error);
           
        }else{
            BorneService.changeStatusBorne(status);
            response.put("error", error);
        }
        
        return response.toString();
    }
    
     @GET
    @Path("/downloadProperties")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getFileProperties() {
        // Unlike the other downloads, this file is found directly under SystemUtils.SYS_USER_HOME,
        // joined with the platform separator, and not through FilerUtils.
        File file = new File(SystemUtils.SYS_USER_HOME + File.separator + "procaisse.properties");
        ResponseBuilder response = Response.ok((Object) file);
        response.header("Content-Disposition","attachment; filename=procaisse.properties");
        return response.build(); 
    }

    
    @GET
    @Path("/downloadPhotoBorne")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getFilePhotoBorne() {
        // The archive key is "photosBorne", matching images/photosBorne in existPhotoBorne, but
        // the client receives it as photoBorne.zip.
        File file = FilerUtils.getFile("photosBorne");
        ResponseBuilder response = Response.ok((Object) file);
        response.header("Content-Disposition","attachment; filename=photoBorne.zip");
        return response.build(); 
    }
   @GET
    @Path("/existPhotoBorne")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public String existPhotoBorne() {
        JSONObject jsonRoot = new JSONObject();
        FilerUtils filerUtils = FilerUtils.getInstance();
        File directory = filerUtils.getFileFullPath("images/photosBorne");
        if(!directory.exists() ){
             jsonRoot.put("ERROR", "fichier introuvable");
        }else{
            jsonRoot.put("ERROR", "OK");
        }
        return jsonRoot.toString(); 
    }
    @GET
    @Path("/downloadPhotoPub")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getFilePhotoPub() {
        File file = FilerUtils.getFile("photosPub");
        ResponseBuilder response = Response.ok((Object) file);
        response.header("Content-Disposition","attachment; filename=photosPub.zip");
        return response.build(); 
    }
     @GET
    @Path("/existPhotoPub")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public String existPhotoPub() {
        JSONObject jsonRoot = new JSONObject();
         FilerUtils filerUtils = FilerUtils.getInstance();
        File directory = filerUtils.getFileFullPath("images/photosPub");
        if(!directory.exists() ){
             jsonRoot.put("ERROR", "fichier introuvable");
        }else{
            jsonRoot.put("ERROR", "OK");
        }
        return jsonRoot.toString(); 
    }
    @GET
    @Path("/downloadPhotoDualScreen")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getFilePhotoDoubleEcran() {
        // Dual-screen photos use the key "photosDisplay", the same name as the
        // images/photosDisplay directory checked in existPhotoDualScreen.
        File file = FilerUtils.getFile("photosDisplay");
        ResponseBuilder response = Response.ok((Object) file);
        response.header("Content-Disposition","attachment; filename=photosDisplay.zip");
        return response.build(); 
    }
    @GET
    @Path("/existPhotoDualScreen")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public String existPhotoDoubleEcran() {
        JSONObject jsonRoot = new JSONObject();
        FilerUtils filerUtils = FilerUtils.getInstance();
        File directory = filerUtils.getFileFullPath("images/photosDisplay");
        if(!directory.exists() ){
             jsonRoot.put("ERROR", "fichier introuvable");
        }else{
            jsonRoot.put("ERROR", "OK");
        }
        return jsonRoot.toString(); 
    }
    
    /**
     * Parses one ticket with OrdersParser.parseTicket and hands it to
     * TicketSharedService.sendOrder with a second argument of 2. The reply returns the ticket's
     * barcode as "ref_synchro" next to "error".
     */
    @POST
    @Path("/sendOrder")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String sendOrder(String requestObject){
        
        JSONObject response = null;
        String error ="OK";   
        try {
            // The response is created as the first statement inside the try block, so it is not
            // null when "error" is put after a parse failure.
            response = new JSONObject();  
            Tickets order =  OrdersParser.parseTicket(requestObject);
            // Parsing runs before this check, so a malformed body gives the generic error text
            // even when the flag is false.
            if(AppLocal.KITCHEN_COMPOSITE){
                TicketSharedService ticketService = TicketSharedService.getInstance(); 
                ticketService.sendOrder(order,2);
                error = "OK";
                System.out.println("order.getBarcode() : "+order.getBarcode());
                response.put("ref_synchro", order.getBarcode());
            }else{
                error = "base des données no connecté"; 
            }
           
        } catch (Exception e) {
            // Any exception prints its stack trace and becomes generic error text, with no
            // "ref_synchro" key in the reply.
            e.printStackTrace();
             error = "une erreur est servenu";          
        } 
        response.put("error", error);        
        return response.toString();
    }
    
    /**
     * Returns the tickets TicketSharedService holds for the device named in the path, wrapped by
     * getRootJsonOrders under "orders".
     */
    @GET
    @Path("/listOrders/{device}")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String listOrders(@PathParam("device") String name_device){
        
        // Both a null device and the literal text "null" count as no device and lead to the
        // not-connected reply.
        if(AppLocal.KITCHEN_COMPOSITE && name_device != null && !name_device.equals("null")){
            TicketSharedService ticketService = TicketSharedService.getInstance(); 
            List<Tickets> orders = ticketService.getOrdersByDevice(name_device);
            JSONObject jsonRoot = new JSONObject();
            jsonRoot.put("orders",  ResponseOrder.getRootJsonOrders(orders));
            jsonRoot.put("error", "OK");
            return jsonRoot.toString();
        }else{
            JSONObject response = new JSONObject();
             response.put("error", "base des données not connected"); 
             return response.toString();
        }
       
        
    }
    
     /**
      * Parses the body as one ticket and passes it to TicketSharedService.updateOrder. There is no
      * try block, so a parse or update exception leaves the method instead of becoming error text.
      */
     @POST
    @Path("/updateOrder")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String updateOrder(String requestObject){
        JSONObject response = new JSONObject();
        Tickets order =  OrdersParser.parseTicket(requestObject);
        String error ="OK";   
        if(AppLocal.KITCHEN_COMPOSITE){
             TicketSharedService ticketService = TicketSharedService.getInstance(); 
             ticketService.updateOrder(order);
        }else{
            error = "base des données no connecté"; 
        }
        response.put("error", error);      
        return response.toString();
    }
    
     @POST
    @Path("/cancelOrder")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String cancelOrder(String requestObject){
        JSONObject response = new JSONObject();
        // The body is read with org.json's JSONObject while the reply uses json-simple's. getInt
        // and getString throw JSONException if "id_order" or "reason_cancel" is missing. A body
        // like {"id_order":42,"reason_cancel":"late"} cancels order 42 with that reason.
        org.json.JSONObject objOrder = new org.json.JSONObject(requestObject);
        int id_order=objOrder.getInt("id_order");
        String reason_cancel=objOrder.getString("reason_cancel");
        String error ="OK";   
        if(AppLocal.KITCHEN_COMPOSITE){
             TicketSharedService ticketService = TicketSharedService.getInstance(); 
             ticketService.cancelOrder(id_order,reason_cancel);
        }else{
            error = "base des données no connecté"; 
        }
        response.put("error", error);      
        return response.toString();
    }
    
    /**
     * The device name is only checked and is not passed to the service. "last_update" is the
     * epoch-millisecond value of lastUpdateAt, so a null date would throw at getTime.
     */
    @GET
    @Path("/lastUpdate/{device}")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String lastUpdate(@PathParam("device") String name_device){
        JSONObject response = new JSONObject();        
        if(AppLocal.KITCHEN_COMPOSITE && name_device != null && !name_device.equals("null")){

             TicketSharedService ticketService = TicketSharedService.getInstance(); 
             Date nLastUpdate =  ticketService.lastUpdateAt();
             response.put("error", "OK"); 
             response.put("last_update", nLastUpdate.getTime()); 
        }else{
           response.put("error", "base des données not connected"); 
        }
        return response.toString();
    }

    /**
     * Parses a list of tickets with OrdersParser.parseTickets and passes it to
     * TicketSharedService.verifyOrder. Any exception becomes generic error text without a printed
     * stack trace, unlike sendOrder.
     */
    @POST
    @Path("/verifyOrders")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String verifyOrders(String requestObject){
        
        JSONObject response = null;
        String error ="OK";   
        try {
            response = new JSONObject();
             List<Tickets> orders = OrdersParser.parseTickets(requestObject);
            if(AppLocal.KITCHEN_COMPOSITE){
              TicketSharedService ticketService = TicketSharedService.getInstance();   
              ticketService.verifyOrder(orders);      
                error = "OK";
            }else{
                error = "base des données no connecté"; 
            }
           
        } catch (Exception e) {
             error = "une erreur est servenu";          
        }  
        response.put("error", error);        
        return response.toString();
    }
    
    /**
     * Same checks and reply keys as listOrders, but the tickets come from
     * getOrdersToVerifyByDevice for the given device.
     */
    @GET
    @Path("/listOrdersToVerify/{device}")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String listOrdersToVerify(@PathParam("device") String name_device){
        
         if(AppLocal.KITCHEN_COMPOSITE && name_device != null && !name_device.equals("null")){

             TicketSharedService ticketService = TicketSharedService.getInstance(); 
              List<Tickets> orders =  ticketService.getOrdersToVerifyByDevice(name_device);
              JSONObject jsonRoot = new JSONObject();
              jsonRoot.put("error", "OK");             
              jsonRoot.put("orders", ResponseOrder.getRootJsonOrders(orders));
              return jsonRoot.toString();
        }else{
           JSONObject response = new JSONObject();
           response.put("error", "base des données not connected"); 
           return response.toString();
        }
        
    }

}
