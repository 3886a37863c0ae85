/*
 * Wraps a name, an address and a blocked value, all as text, in JavaFX string properties. The
 * properties are private and final and only plain getters are exposed, so each object keeps the
 * values it was built with.
 */
package com.telvozo.pos.ticket;

import javafx.beans.property.SimpleStringProperty;

public class BornesView {
    
    private final SimpleStringProperty name;
    private final SimpleStringProperty address;
    private final SimpleStringProperty blocked;

    public BornesView(String name, String address, String blocked) {
        this.name = new SimpleStringProperty(name);
        this.address = new SimpleStringProperty(address);
        this.blocked = new SimpleStringProperty(blocked);
    }
    
    public String getName() {
        return name.get();
    }
    
    public String getAddress() {
        return address.get();
    } 
    
    public String getBlocked() {
        return blocked.get();
    } 
}
