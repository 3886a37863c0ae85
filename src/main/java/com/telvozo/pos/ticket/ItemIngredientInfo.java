package com.telvozo.pos.ticket;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;

/**
 * An ingredient (supplement item) of a product.
 */
public class ItemIngredientInfo {

    private final int id_supplement_item;
    private final int id_item;

    public ItemIngredientInfo(int id_supplement_item, int id_item) {
        this.id_supplement_item = id_supplement_item;
        this.id_item = id_item;
    }

    public int getId_supplement_item() {
        return id_supplement_item;
    }

    public int getId_item() {
        return id_item;
    }

    /** Columns: id_supplement_item, id_item. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Column 1 is the supplement item id and column 2 the item id. Both are int, so
                // swapping them in the query swaps the ids silently.
                return new ItemIngredientInfo(dr.getInt(1), dr.getInt(2));
            }
        };
    }
}
