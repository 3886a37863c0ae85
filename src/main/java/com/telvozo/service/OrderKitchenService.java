/*
 * Static wrappers around the kitchen DAO in AppLocal.dlDK for loading, cancelling, flagging and
 * finishing kitchen orders. The loaders return null when the DAO fails, so callers must tell that
 * apart from an empty list. The update calls log the failure and return normally.
 */
package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.TicketKitchen;
import com.telvozo.pos.util.LogToFile;

import java.util.ArrayList;
import java.util.List;

public class OrderKitchenService {

    public static List<TicketKitchen> getOrders(){
        List<TicketKitchen> orders = new ArrayList<>();
        try {
            orders = AppLocal.dlDK.loadTicketsKitchen();
        } catch (BasicException ex) {
            ex.printStackTrace();
            return null;
        }
        return orders;
    }
     public static List<TicketKitchen> getOrdersHistorik(){
        List<TicketKitchen> orders = new ArrayList<>();
        try {
            orders = AppLocal.dlDK.loadTicketsKitchenHistorik();
        } catch (BasicException ex) {
            ex.printStackTrace();
            return null;
        }
        return orders;
    }
     
    
    public static void cancelLineOrder(int idTicket){
       try {
           AppLocal.dlDK.cancelOrder(idTicket);
       } catch (BasicException ex) {
          LogToFile.log("severe", ex.getMessage(), ex);
       }
    }
    
    
    public static void printWarningLineOrder(int idLine){
       try {
           AppLocal.dlDK.setPrintWarning(idLine);
       } catch (BasicException ex) {
          LogToFile.log("severe", ex.getMessage(), ex);
       }
    }
    
    /**
     * Finishes the line, then runs preparefinishOrder with the same id. If finishLine throws, the
     * second call is skipped.
     */
    public static void finishLineOrder(int idLine){
       try {
           AppLocal.dlDK.finishLine(idLine);
           AppLocal.dlDK.preparefinishOrder(idLine);
       } catch (BasicException ex) {
         LogToFile.log("severe", ex.getMessage(), ex);
       }
    }
    
}
