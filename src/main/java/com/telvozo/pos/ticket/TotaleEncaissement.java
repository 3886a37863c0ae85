package com.telvozo.pos.ticket;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;

/**
 * A TOTAL_ENCAISSEMENT row: the cashed totals of a ticket's document, written to the archive as
 * a CSV row (toString) under getEntete().
 */
public class TotaleEncaissement {

    private int id;
    private int numDoc;
    private double totalHT;
    private double totalTTC;
    private String ticket;
    private double totalTax;
    private int refOrigine;

    public TotaleEncaissement() {
    }

    public TotaleEncaissement(int id, int numDoc, double totalHT, double totalTTC, String ticket, double totalTax, int refOrigine) {
        this.id = id;
        this.numDoc = numDoc;
        this.totalHT = totalHT;
        this.totalTTC = totalTTC;
        this.ticket = ticket;
        this.totalTax = totalTax;
        this.refOrigine = refOrigine;
    }

    public int getId() {
        return id;
    }

    public String getTicket() {
        return ticket;
    }

    public double getTotalTTC() {
        return totalTTC;
    }

    /**
     * Must list the same fields in the same order as toString.
     */
    public String getEntete() {
        return "id, numDoc, totalHT, totalTTC, ticket, totalTax, ref_origine";
    }

    @Override
    public String toString() {
        // Field order must match getEntete, which is written as the header of these rows.
        return id + "," + numDoc + "," + totalHT + "," + totalTTC + "," + ticket + "," + totalTax + "," + refOrigine;
    }

    /** Columns: id, num_doc, total_ht, total_ttc, ticket and, when selected, total_tax, ref_origine. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                Integer id = dr.getInt(1);
                Integer num = dr.getInt(2);
                // Columns 6 and 7 are only there when the query selects them; when null comes back
                // the tax and ref read as 0.
                Object tax = TicketInfo.optional(dr, 6);
                Object ref = TicketInfo.optional(dr, 7);
                // A null id or document number reads as 0. The optional columns are read through
                // Number, so any numeric type the driver gives is accepted.
                return new TotaleEncaissement(id == null ? 0 : id, num == null ? 0 : num, TaxeLine.value(dr.getDouble(3)), TaxeLine.value(dr.getDouble(4)), dr.getString(5),
                        tax == null ? 0.0 : ((Number) tax).doubleValue(), ref == null ? 0 : ((Number) ref).intValue());
            }
        };
    }
}
