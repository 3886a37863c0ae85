package com.telvozo.pos.inventory;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializableRead;

/**
 * A stock location (LOCATIONS row). Columns: id, name, address.
 */
public class LocationInfo implements SerializableRead {

    private Integer id;
    private String name;
    private String address;

    @Override
    public void readValues(DataRead dr) throws BasicException {
        // Columns are read by position, 1 to 3, as id, name, address, so the query feeding this
        // must select them in that order.
        id = dr.getInt(1);
        name = dr.getString(2);
        address = dr.getString(3);
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The name is what a combo box or list shows for this location.
     */
    @Override
    public String toString() {
        return name;
    }
}
