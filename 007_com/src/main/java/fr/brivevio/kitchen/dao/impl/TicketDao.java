/*
 * Queries and updates Tickets rows through the inherited session field s. Each method opens s when
 * it is closed, runs one HQL query or bulk update, and closes s before returning. A ticket is open
 * while paid, saved and canceled are all 0. saveOrder sets saved, encaisserOrder sets saved and
 * paid, the cancelOrder overloads set canceled, and verifyOrder sets verified, which takes a paid
 * or canceled ticket off the to-verify list. Methods that test s for null return null, not an
 * empty list, when it is null.
 */
package fr.brivevio.kitchen.dao.impl;

import com.telvozo.pos.util.LogToFile;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.Tickets;

import java.util.Date;
import java.util.List;

import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class TicketDao extends DaoConfig<Tickets> {

    @Override
    protected Class<Tickets> classType() {
        return Tickets.class;
    }

    /**
     * Only unsaved tickets (saved = 0) are found; the first result is returned, or null when none
     * matches or s is null.
     */
    public Tickets getOrderById(int id) {
        Tickets ticket = null;
        if(s!=null) {

            if (!s.isOpen()) {
                openSession();
            }

            Query query = s.createQuery("select T from Tickets T where T.id = :id and T.saved  = 0 ");
            query.setInteger("id", id);

            if(!query.getResultList().isEmpty()) {
                ticket = (Tickets) query.getResultList().get(0);
            }

            s.close();
        }
        return  ticket;
    }

    /**
     * Same lookup by barcode: a ticket that is already saved yields null, and with several matches
     * the first is returned.
     */
    public Tickets getOrderByBarCode(String barCode) {

        //open a session if needed
        if (!s.isOpen()) {
            openSession();
        }

        Query query = s.createQuery("select T from Tickets T where T.barcode = :barCode and T.saved  = 0 ");
        query.setString("barCode", barCode);

        Tickets ticket = null;
        if(!query.getResultList().isEmpty()) {
            ticket = (Tickets) query.getResultList().get(0);
        }

        s.close();

        return  ticket;
    }

    /**
     * Lists open tickets from every source except "caisse"; getOrders(String) is the counterpart
     * for one exact source.
     */
    public  List<Tickets> getOrders() {
        System.out.println("++++++ borne tablleto orders");
        if(s!=null) {
            if (!s.isOpen()) {
                openSession();
            }

            Query query = s.createQuery("select T from Tickets T where T.paid = 0 and T.saved  = 0  and T.canceled  = 0 and T.sourceOrder <> :sourceOrder");
            query.setParameter("sourceOrder","caisse");

            List<Tickets> tickets = query.list();

            s.close();

            return  tickets;
        }
        return  null;
    }

    public  List<Tickets> getOrders(String source_order) {
        System.out.println("++++++ caisse orders");
        if(s!=null) {
            if (!s.isOpen()) {
                openSession();
            }

            // Same open-ticket filter as the no-argument version, but keeps only the given source.
            Query query = s.createQuery("select T from Tickets T where T.paid = 0 and T.saved  = 0  and T.canceled  = 0 and T.sourceOrder = :sourceOrder");
            query.setParameter("sourceOrder",source_order);

            List<Tickets> tickets = query.list();

            s.close();

            return  tickets;
        }
        return  null;
    }


    /**
     * Unlike the other overloads, paid and saved tickets are included; only canceled tickets and
     * those with another source or payment type are left out.
     */
    public  List<Tickets> getOrders(String source_order, String type_payment) {
        System.out.println("++++++ caisse orders");

        if (!s.isOpen()) {
            openSession();
        }

        Query query = s.createQuery("select T from Tickets T where T.canceled  = 0 and T.sourceOrder = :sourceOrder and T.typePayment = :typePayment");
        query.setParameter("sourceOrder",source_order);
        query.setParameter("typePayment",type_payment);

        List<Tickets> tickets = query.list();

        s.close();

        return  tickets;
    }


    /**
     * Sauvegarder la commande
     * @param id_order
     */
    public void saveOrder(int id_order) {

        // tx starts as null so the catch block can tell whether beginTransaction was reached
        // before it rolls back.
        Transaction tx  = null;

        try {

            if (!s.isOpen()) {
                openSession();
            }

            tx = s.beginTransaction();

            String hqlUpdate = "update Tickets T set T.saved = 1, T.updatedAt = CURRENT_TIMESTAMP  where T.id = :id ";
            s.createQuery( hqlUpdate ).setInteger("id",id_order).executeUpdate();
            tx.commit();
        } catch (Exception e) {
            // The failure is logged and rolled back but not rethrown, so callers cannot tell that
            // saved stayed unchanged; the finally block closes s in every case.
            LogToFile.log("severe", e.getMessage(), e);
            if (tx != null) {
                tx.rollback();
            }
        } finally {
            s.close();
        }


    }

    public void deleteOldOrders(Date date) {

        // Removes "Tabletto" tickets created strictly before date. Lines, items and options are
        // selected through these tickets, so their deletes only match while the tickets still
        // exist.
        String hqlUpdate = "delete from Tickets O where O.sourceOrder = :sourceOrder and O.created < :date ";

        if (!s.isOpen()){
            openSession();
        }
        Transaction tx = s.beginTransaction();
        s.createQuery( hqlUpdate ).setParameter("sourceOrder", "Tabletto").setParameter("date", date).executeUpdate();
        tx.commit();
        s.close();
    }

    public void deleteAllOrders(){
        // Same as deleteOldOrders without the date limit: every "Tabletto" ticket is removed.
        String hqlUpdate = "delete from Tickets O where O.sourceOrder = :sourceOrder";

        if (!s.isOpen()){
            openSession();
        }
        Transaction tx = s.beginTransaction();
        s.createQuery( hqlUpdate ).setParameter("sourceOrder", "Tabletto").executeUpdate();
        tx.commit();
        s.close();

    }

    /**
     *
     * @param name_device
     */
    public List<Tickets> getOrdersByDevice(String name_device) {
        if (!s.isOpen()) {
            openSession();
        }

        // Lists open tickets (unpaid, unsaved, not canceled) whose hostName equals name_device.
        Query query = s.createQuery("select T from Tickets T where T.paid = 0 and T.saved  = 0 and T.canceled  = 0 and T.hostName = :hostName");
        query.setParameter("hostName",name_device);

        List<Tickets> tickets = query.list();

        s.close();

        return  tickets;
    }

    /**
     *
     * @param id_order
     */
    public void cancelOrder(int id_order, String reason_cancel) {

        if (!s.isOpen()) {
            openSession();
        }

        // Both cancel overloads stamp updatedAt with the database's CURRENT_TIMESTAMP; this one
        // also records reason_cancel.
        String hqlUpdate = "update Tickets T set T.canceled = 1, T.reasonCancel = :reason_cancel,  T.updatedAt = CURRENT_TIMESTAMP where T.id = :id ";
        Transaction tx = s.beginTransaction();
        s.createQuery( hqlUpdate ).setInteger("id",id_order).setString("reason_cancel",reason_cancel).executeUpdate();
        tx.commit();
        s.close();
    }

    /**
     *
     * @param id_order
     */
    public void cancelOrder(int id_order) {

        if (!s.isOpen()) {
            openSession();
        }

        String hqlUpdate = "update Tickets T set T.canceled = 1, T.updatedAt = CURRENT_TIMESTAMP where T.id = :id ";
        Transaction tx = s.beginTransaction();
        s.createQuery( hqlUpdate ).setInteger("id",id_order).executeUpdate();
        tx.commit();
        s.close();
    }

    /**
     *
     * @param id_order
     */
    public void encaisserOrder(int id_order) {

        if (!s.isOpen()) {
            openSession();
        }

        // Cashing a ticket sets saved and paid together, so it leaves the open lists and shows in
        // getOrdersToVerifyByDevice until it is verified.
        String hqlUpdate = "update Tickets T set T.saved = 1, T.paid = 1, T.updatedAt = CURRENT_TIMESTAMP where T.id = :id ";
        Transaction tx = s.beginTransaction();
        s.createQuery( hqlUpdate ).setInteger("id",id_order).executeUpdate();

        tx.commit();
        s.close();
    }

    public Date getLastUpdatedOrderDate() {
        if (!s.isOpen()) {
            openSession();
        }
        // MAX covers every ticket regardless of its flags; on an empty table the single result is
        // null, which is passed on as null.
        Query q = s.createQuery( "SELECT MAX(t.updatedAt) as lastUpdatedAt FROM Tickets t" );
        Object o = q.getSingleResult();
        s.close();
        if(o!= null){
            return (Date)o;
        }

        return null;
    }


    /**
     *
     * @param name_device
     */
    public List<Tickets> getOrdersCanceledByDevice(String name_device) {
        if (!s.isOpen()) {
            openSession();
        }

        // Returns canceled tickets for the device that are not yet verified; paid ones are left
        // out, unlike in getOrdersToVerifyByDevice.
        Query query = s.createQuery("select T from Tickets T where T.verified  = 0 and T.canceled  = 1 and T.hostName = :hostName");
        query.setParameter("hostName",name_device);

        List<Tickets> tickets = query.list();

        s.close();

        return  tickets;


    }

    /**
     *
     * @param name_device
     */
    public List<Tickets> getOrdersToVerifyByDevice(String name_device) {

        //open a session if needed
        if (!s.isOpen()) {
            openSession();
        }

        // The parentheses make the verified and hostName conditions apply to both paid and
        // canceled tickets.
        Query query = s.createQuery("select T from Tickets T where (T.paid = 1 or T.canceled  = 1) and T.verified  = 0 and T.hostName = :hostName");
        query.setParameter("hostName",name_device);

        List<Tickets> tickets = query.list();

        s.close();

        return  tickets;
    }

    /**
     *
     * @param id_order
     */
    public void verifyOrder(int id_order) {

        //start a session and start a transaction
        if (!s.isOpen()) {
            openSession();
        }

        // Only verified changes; updatedAt is left as it is, so verifying a ticket does not move
        // getLastUpdatedOrderDate.
        String hqlUpdate = "update Tickets T set T.verified = 1 where T.id = :id ";
        Transaction tx = s.beginTransaction();
        s.createQuery( hqlUpdate ).setInteger("id",id_order).executeUpdate();
        tx.commit();
        s.close();
    }

    /**
     *
     * @param source_order
     * @param type_payment
     * @param date_start
     * @param date_end
     * @return
     */
    public  List<Tickets> getOrders(String source_order, String type_payment, Date date_start,Date date_end) {
        System.out.println("++++++ caisse orders");
        if(s!=null) {
            if (!s.isOpen()) {
                openSession();
            }

            // Both bounds are strict, so a ticket created exactly at date_start or date_end is not
            // returned; paid and saved tickets are included.
            Query query = s.createQuery("select T from Tickets T where T.canceled  = 0 and T.sourceOrder = :sourceOrder and T.typePayment = :typePayment and T.created > :dateStart and T.created < :dateEnd");
            query.setParameter("sourceOrder", source_order);
            query.setParameter("typePayment", type_payment);
            query.setParameter("dateStart", date_start);
            query.setParameter("dateEnd", date_end);

            List<Tickets> tickets = query.list();

            s.close();

            return tickets;
        }
        return  null;
    }

    /**
     *
     * @param id_order
     */
    public void validPrintOrder(int id_order) {

        if (!s.isOpen()) {
            openSession();
        }

        // Clears the kitchen print error flag so the ticket drops out of getOrderPrintError.
        String hqlUpdate = "update Tickets T set T.error_print_kitchen = 0 where T.id = :id ";
        Transaction tx = s.beginTransaction();
        s.createQuery( hqlUpdate ).setInteger("id",id_order).executeUpdate();
        tx.commit();
        s.close();
    }

    public  List<Tickets> getOrderPrintError() {

        if(s!=null) {
            //open a session if needed
            if (!s.isOpen()) {
                openSession();
            }

            // Returns tickets with error_print_kitchen = 1 whatever their other flags are.
            Query query = s.createQuery("select T from Tickets T where T.error_print_kitchen  = 1 ");

            List<Tickets> tickets = query.list();

            s.close();

            return tickets;
        }
        return  null;
    }


}
