/*
 * Listens on a socket.io channel named by a stored location id. Each incoming order is either
 * passed to TicketService to save and print, or announced to registered PropertyChangeListeners. A
 * single lazily created instance loads the location id from InfoDishopDao when it is built, and
 * setLocationID updates both the field and the stored record. connect does nothing until a
 * location id is known.
 */
package com.telvozo.service;

import com.telvozo.pos.forms.AppLocal;

import fr.brivevio.procaisse.dao.entities.InfoDishop;
import fr.brivevio.procaisse.dao.impl.InfoDishopDao;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.net.URISyntaxException;

import org.json.JSONObject;

public class DeliverooDishopService {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static DeliverooDishopService m_instance;
    /**
     * Used as the socket event name by connect; while null or empty, no subscription is made.
     */
    private String location_id;
    private PropertyChangeSupport support = new PropertyChangeSupport(this);
    private InfoDishop mInfoDishop;
    private InfoDishopDao mInfoDishopDao = new InfoDishopDao();
    private TicketService mTicketService;
    public static DeliverooDishopService getInstance() {
        if (m_instance == null) {
            m_instance = new DeliverooDishopService();
        }

        return m_instance;
    }

    private DeliverooDishopService() {
        loadInfoDishop();
        mTicketService = TicketService.getInstance();
    }

    /**
     * Takes the first stored record. If none exists, it stores an empty InfoDishop so later
     * updates find a record, and location_id stays null.
     */
    private void loadInfoDishop() {
        mInfoDishop = mInfoDishopDao.firstElement();
        if (mInfoDishop != null) {
            this.location_id = mInfoDishop.getLocation_id();
        } else {
            mInfoDishop = new InfoDishop();
            mInfoDishopDao.addDishopInfo(mInfoDishop);
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        support.addPropertyChangeListener(pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        support.removePropertyChangeListener(pcl);
    }

    public void connect() throws URISyntaxException {
        
        if (this.location_id == null || this.location_id.isEmpty()) {
            return;
        }
        
        // Each call opens its own socket, so calling connect twice gives two connections and two
        // listeners.
        Socket socket = IO.socket(AppLocal.vendorUrl("http://203.0.113.10:7001"));
        socket.connect();
        // The event name is the location id itself, and the handler runs on the socket library's
        // thread.
        socket.on(this.location_id, new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                // The first argument must be a JSONObject; any other payload type throws
                // ClassCastException here.
                JSONObject jsonObject = (JSONObject) args[0];
                System.out.println("+++++++++++ jsonObject : " +jsonObject );
                // When AUTO_PRINT_DISHOP is on, the order is printed immediately; otherwise
                // listeners receive it with a count of 1.
                if (AppLocal.AUTO_PRINT_DISHOP) {
                    mTicketService.saveAndPrintDeliverooDishopTicket(jsonObject);
                } else {
                    sentInfoOrders(1, jsonObject);
                }
            }
        });
        
    }

    /**
     * The new value is an array with the order at index 0 and the count at index 1. The old value
     * is null, so PropertyChangeSupport always fires, even for identical orders.
     */
    public void sentInfoOrders(int number_orders, JSONObject order) {
        Object[] info_orders = new Object[2];
        info_orders[1] = number_orders;
        info_orders[0] = order;
        this.support.firePropertyChange("deliveroo_dishop_orders", null, info_orders);
    }


    /**
     * Reads the id from the stored record, not from the location_id field, reloading the record if
     * it is not yet held.
     */
    public String getLocationID() {
        if (mInfoDishop == null) {
            mInfoDishop =  mInfoDishopDao.firstElement();
        }
        if (mInfoDishop != null) {
            return  mInfoDishop.getLocation_id();
        } 
        
        return null;
    }


    /**
     * The field changes, so the next connect subscribes to the new id, while an already open
     * socket keeps its old subscription. The stored record is updated if one exists, or created
     * otherwise.
     */
    public void setLocationID(String location_id) throws IOException {
        this.location_id = location_id;
        if (mInfoDishop == null) {
            mInfoDishop =  mInfoDishopDao.firstElement();
        }
        
        if (mInfoDishop != null) {
            mInfoDishop.setLocation_id(location_id);
            mInfoDishopDao.setLocationId(mInfoDishop);
        } else {
            mInfoDishop = new InfoDishop();
            mInfoDishop.setLocation_id(location_id);
            mInfoDishopDao.addDishopInfo(mInfoDishop);
        }
        
    }
}
