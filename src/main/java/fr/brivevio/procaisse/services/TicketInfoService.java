/*
 * Wraps a TicketInfoDao behind a lazily created singleton and adds one conversion step that turns
 * an in-memory telvozo ticket, plus the tax lines computed for it, into the persistence-side
 * TicketInfo entity tree. That tree holds lines with their supplements, payments and tax totals.
 * Every query and update other than that conversion is passed straight to the DAO.
 */
package fr.brivevio.procaisse.services;

import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.TaxLineTicket;
import com.telvozo.pos.ticket.TicketLineInfo;

import fr.brivevio.procaisse.dao.entities.OptionsticketInfo;
import fr.brivevio.procaisse.dao.entities.PaymentInfo;
import fr.brivevio.procaisse.dao.entities.PeopleInfo;
import fr.brivevio.procaisse.dao.entities.ProductInfo;
import fr.brivevio.procaisse.dao.entities.TaxCategoryInfo;
import fr.brivevio.procaisse.dao.entities.TicketInfo;
import fr.brivevio.procaisse.dao.entities.TicketlinesInfo;
import fr.brivevio.procaisse.dao.entities.TotalTaxInfo;
import fr.brivevio.procaisse.dao.impl.TicketInfoDao;

import java.util.ArrayList;
import java.util.List;

public class TicketInfoService {

    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static TicketInfoService m_instance;                //instance


    /**
     * Built once in the constructor, so all callers of the singleton use the same DAO.
     */
    private TicketInfoDao mTicketInfoDao;


    /**
     * Private, so getInstance is the only way to obtain the service.
     */
    private TicketInfoService() {
        mTicketInfoDao = new TicketInfoDao();
    }


    /**
     * The first call builds the instance; later calls return that same object.
     */
    public static TicketInfoService getInstance() {
        if (m_instance == null) {
            m_instance = new TicketInfoService();
        }
        return m_instance;
    }


    public List<TicketInfo> getTickets() {
        return mTicketInfoDao.getTickets();
    }


    /**
     * Builds a detached TicketInfo entity from an in-memory telvozo ticket and the tax lines
     * computed for it. Nothing is saved here. Lines, payments and taxes are always set, to empty
     * lists if the source has none.
     */
    public TicketInfo getTicket(com.telvozo.pos.ticket.TicketInfo ticket, List<TaxLineTicket> taxes) {

        TicketInfo ticketStat = new TicketInfo();


        ticketStat.setId(ticket.getId());
        ticketStat.setStatus(ticket.getStatus());
        ticketStat.setTotal(ticket.getTotalOrder());
        ticketStat.setType(ticket.getType());
        ticketStat.setCreated(ticket.getDate());
        ticketStat.setDiscount(ticket.getDiscount());
        ticketStat.setTypediscount(ticket.getTypeDiscount());
        ticketStat.setSourceOrder(ticket.getSource_order());
        ticketStat.setDatePaid(ticket.getDatePaid());
        // Only the user's id and name are copied into a new PeopleInfo, so ticket.getUser() must
        // be non-null or this line throws NullPointerException.
        ticketStat.setPerson(new PeopleInfo(ticket.getUser().getId(), ticket.getUser().getName()));
        ticketStat.setOrdered_from(ticket.getOrdered_from());
        ticketStat.setSent_from(ticket.getSent_from());
        ticketStat.setLabel_discount(ticket.getLabel_discount());
        ticketStat.setPaid(ticket.isPaid());
        
        
        List<TicketlinesInfo>  lines = new ArrayList();
        
        // lignes de tickets
        
        for(TicketLineInfo line:ticket.getLines()){
            TicketlinesInfo lineStat = new TicketlinesInfo();
            lineStat.setId(line.getID());
            lineStat.setPrice(line.getPrice());
            lineStat.setMenu(line.isMenu());
            lineStat.setHtAmount(line.getHtAmount());
            lineStat.setTaxAmount(line.getTaxAmount());
            lineStat.setDiscount(line.getValueDiscount());
            lineStat.setLabelDiscount(line.getLabelDiscount());
            lineStat.setType_discount(line.getType_discount());
            lineStat.setMultiply(line.getMultiply());
            
            
            // Product ids of -1 and 0 both leave productid unset. For example, a line with product
            // id 0 keeps only its nameProduct text, while id 42 gets a ProductInfo with that id
            // and the product name.
            if(line.getProductID()!=-1 && line.getProductID()!=0)
               lineStat.setProductid(new ProductInfo(line.getProductID(), line.getProductName()));
            
            lineStat.setPromo_basket(line.isPromo_basket());
            
            
            // A line without a tax category keeps taxInfo unset. Otherwise the id, name and rate
            // are copied into a new TaxCategoryInfo entity rather than shared.
            if(line.getTaxInfo()!=null)
                lineStat.setTaxInfo(new TaxCategoryInfo(line.getTaxInfo().getId(), line.getTaxInfo().getName(), line.getTaxInfo().getRate()));
            
            lineStat.setNext(line.isNext());
            lineStat.setNameProduct(line.getNameProduct());
            
            
            // suppléments
            List<OptionsticketInfo> options = new ArrayList<>();
            
            // Each supplement becomes its own OptionsticketInfo. A line whose supplement list is
            // empty still receives an empty collection instead of none.
            for(OptionItemOrder option : line.getListSupplements()){
                OptionsticketInfo optionStat = new OptionsticketInfo();
                optionStat.setId(option.getId());
                optionStat.setSupplement(option.getSupplement());
                optionStat.setNameSupplement(option.getNameSupplement());
                optionStat.setNumberoption(option.getNumberOption());
                optionStat.setNumber_free(option.getNumber_free());
                optionStat.setPrice(option.getPrice());
                options.add(optionStat);
            }
            
            lineStat.setOptionsticketCollection(options);
            
            lines.add(lineStat);
        }
        
        ticketStat.setLines(lines);
        
        
        // liste des paiements
        List<PaymentInfo> payments = new ArrayList<PaymentInfo>();
        
        // Each payment keeps its id and total, and its name is stored in the payment field.
        for(com.telvozo.pos.payment.PaymentInfo payment: ticket.getPayments()){
            PaymentInfo paymentStat = new PaymentInfo();
            paymentStat.setId(payment.getId());
            paymentStat.setPayment(payment.getName());
            paymentStat.setTotal(payment.getTotal());
            payments.add(paymentStat);
        }
        
        ticketStat.setPayments(payments);
        
        
        // liste des taxes
        List<TotalTaxInfo> taxesStats = new ArrayList();
        // Taxes come from the caller's list, not from the ticket. Values are copied without
        // recomputation: a line with sumHT 10.00, sumTTC 12.00 and amount 2.00 yields total_ht
        // 10.00, total_ttc 12.00 and total_tax 2.00.
        for(TaxLineTicket taxe: taxes){
          TotalTaxInfo taxeStat = new TotalTaxInfo();
          taxeStat.setTotal_ht(taxe.getSumHT());
          taxeStat.setTotal_ttc(taxe.getSumTTC());
          taxeStat.setTotal_tax(taxe.getAmount());
          taxeStat.setRate(taxe.getRate());
          taxesStats.add(taxeStat);
        }
        
        ticketStat.setTaxes(taxesStats);
        

        
        return ticketStat;
    }
    
    
    
    /**
     * The list and the progress string go to the DAO unchanged.
     */
    public void updateOrderProgress(List<TicketInfo> ticket,String orderProgress){
        mTicketInfoDao.updateOrderProgress(ticket,orderProgress);
    }
    
    public void setFinishSendingOrder(List<TicketInfo> ticket){
        mTicketInfoDao.setFinishSendingOrder(ticket);
    }

    /**
     * The DAO returns a boxed Long. Null is turned into 0 here, because returning it directly
     * would unbox it and throw NullPointerException.
     */
    public long getNumberTickets() {
        Long numberTickets = mTicketInfoDao.getNumberTickets();
        return numberTickets != null ? numberTickets : 0;
    }

    /**
     * Unlike the conversion overload above, this one looks up an already stored ticket by its id
     * through the DAO.
     */
    public TicketInfo getTicket(String idTicket) {
        return mTicketInfoDao.getTicket(idTicket);
    }
}
