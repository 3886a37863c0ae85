package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

/**
 * The DOCUMENT row of a ticket: the number under which its lines and taxes are recorded.
 */
public class Document {

    private final int id;

    public Document(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** Columns: id, ticket. */
    public static SerializerRead getSerializerRead() {
        // Only column 1 is read; the ticket column listed above is not kept.
        return dr -> new Document(dr.getInt(1));
    }
}
