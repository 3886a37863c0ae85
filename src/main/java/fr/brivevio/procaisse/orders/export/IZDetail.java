/*
 * Supplies the tax line and order count for a period; ExportGeneratorHelper.loadData queries it
 * once per slot.
 */
package fr.brivevio.procaisse.orders.export;

import com.telvozo.pos.ticket.TaxeLine;

import java.util.Date;

public interface IZDetail {
    TaxeLine getTaxe(Date mDateStart, Date mDateEnd);

    int getNBOrders(Date mDateStart, Date mDateEnd);
}
