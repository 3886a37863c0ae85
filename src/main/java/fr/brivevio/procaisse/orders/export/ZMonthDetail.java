/*
 * Gives tax totals and order counts for a date from a GrandTotalPeriode held in memory, keyed by
 * dateStart; getTaxe folds the stored lines' net, tax and total into one TaxeLine and getNBOrders
 * returns the stored count.
 */
package fr.brivevio.procaisse.orders.export;

import com.telvozo.pos.ticket.TaxeLine;

import fr.brivevio.norm.beans.GrandTotalPeriode;

import java.util.Date;
import java.util.List;

public class ZMonthDetail implements IZDetail {
    private GrandTotalPeriode mGrandTotalPeriode;

    public ZMonthDetail(GrandTotalPeriode mGrandTotalPeriode) {
        this.mGrandTotalPeriode = mGrandTotalPeriode;
    }

    @Override
    public TaxeLine getTaxe(Date dateStart, Date dateEnd) {
        TaxeLine taxeDaily = new TaxeLine();
        double ht = 0;
        double taxe = 0;
        double turnover = 0;
        List<TaxeLine> taxes = mGrandTotalPeriode.getTaxes(dateStart);
        // A null list yields a TaxeLine whose net, tax and total are all 0.
        if (taxes != null) {
            for (TaxeLine taxeLine : mGrandTotalPeriode.getTaxes(dateStart)) {
                ht += taxeLine.getHt();
                taxe += taxeLine.getTax();
                turnover += taxeLine.getTotal();
            }
        }
        taxeDaily.setHt(ht);
        taxeDaily.setTax(taxe);
        taxeDaily.setTotal(turnover);
        return taxeDaily;
    }

    @Override
    public int getNBOrders(Date dateStart, Date dateEnd) {
        return mGrandTotalPeriode.getNbOrders(dateStart);
    }

}
