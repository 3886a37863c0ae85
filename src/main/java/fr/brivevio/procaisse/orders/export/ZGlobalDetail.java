/*
 * Serves the same tax totals and order counts from a ZGlobalInfoDTO already in memory, looking
 * each up by dateStart: getTaxe adds up the net, tax and total of the lines stored for that date,
 * and getNBOrders returns the stored count.
 */
package fr.brivevio.procaisse.orders.export;

import com.telvozo.pos.ticket.TaxeLine;

import fr.brivevio.procaisse.dao.entities.ZGlobalInfoDTO;

import java.util.Date;
import java.util.List;

public class ZGlobalDetail implements IZDetail {
    private ZGlobalInfoDTO mZGlobalInfoDTO;

    public ZGlobalDetail(ZGlobalInfoDTO mZGlobalInfoDTO) {
        this.mZGlobalInfoDTO = mZGlobalInfoDTO;
    }
       @Override
    public TaxeLine getTaxe(Date dateStart , Date dateEnd ) {
        TaxeLine taxeDaily = new TaxeLine();
            double ht = 0;
            double taxe = 0;
            double turnover =0;
            List<TaxeLine> taxes = mZGlobalInfoDTO.getTaxes(dateStart);
            // A null list leaves all three sums at 0, so the result is a zero TaxeLine rather than
            // an error.
            if(taxes !=null){
                for (TaxeLine taxeLine : mZGlobalInfoDTO.getTaxes(dateStart)) {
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
    public int getNBOrders(Date dateStart , Date dateEnd) {
            return mZGlobalInfoDTO.getNbOrders(dateStart);
    }

}
