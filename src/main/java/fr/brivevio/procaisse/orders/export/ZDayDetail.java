/*
 * Produces tax totals and order counts for a date range straight from the sales store: getTaxe
 * sums the net, tax and total of every TaxeLine that DataLogicSales returns for the range into one
 * TaxeLine, and getNBOrders asks DataLogicStats for the count.
 */
package fr.brivevio.procaisse.orders.export;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicStats;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.util.LogToFile;

import java.util.Date;
import java.util.List;

public class ZDayDetail implements IZDetail {
    private DataLogicSales dlSales;
    private DataLogicStats dlStats;

    public ZDayDetail(DataLogicSales dlSales,DataLogicStats dlStats ) {
        this.dlSales = dlSales;
        this.dlStats = dlStats;
    }
    
     @Override
    public TaxeLine getTaxe(Date dateStart , Date dateEnd ) {
        TaxeLine taxeDaily = new TaxeLine();
        try {
            List<TaxeLine> mTaxesLines = dlSales.getTaxesBetwen(dateStart, dateEnd);
            double ht = 0;
            double taxe = 0;
            double turnover = 0;
            for (TaxeLine taxeLine : mTaxesLines) {
                ht += taxeLine.getHt();
                taxe += taxeLine.getTax();
                turnover += taxeLine.getTotal();
            }
            taxeDaily.setHt(ht);
            taxeDaily.setTax(taxe);
            taxeDaily.setTotal(turnover);
        } catch (BasicException ex) {
            // On a BasicException the sums are never set, so the caller gets a fresh TaxeLine with
            // its default values instead of an error.
            LogToFile.log("severe",ex.getMessage(),ex);
        }
        return taxeDaily;
    }

    @Override
    public int getNBOrders(Date dateStart , Date dateEnd) {
        try {
            return dlStats.getNbOrderXDay(dateStart, dateEnd);
        } catch (BasicException ex) {
          LogToFile.log("severe",ex.getMessage(),ex);
          // Failures are logged and reported as 0, which callers cannot tell apart from a period
          // with no orders.
          return 0;
        }
    } 
}
