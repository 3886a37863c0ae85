/*
 * Reads and updates Tickets order rows through Hibernate, plus a few sums over their Ticketlines.
 * Every method follows the same steps: it checks the inherited sessionFactory, takes the current
 * session, opens a transaction, runs one HQL query or bulk update, and commits. Without a factory,
 * list methods return either null or an empty list, and single-value methods return null. The
 * flags saved, paid, canceled, verified and error_print_kitchen hold an order's state. The update
 * methods set these flags, and the list queries filter on them. The reporting methods group or sum
 * paid totals over a created-date window.
 */
package fr.brivevio.kitchen.dao.impl;

import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.UserCaisseInfo;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.Tickets;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

/**
 * A DAO bound to the Tickets entity; the sessionFactory every method checks is inherited from
 * DaoConfig.
 */
public class TicketDao extends DaoConfig<Tickets> {

    /**
     * Gives the generic DaoConfig base the Tickets entity class.
     */
    @Override
    protected Class<Tickets> classType() {
        return Tickets.class;
    }


    // récupérer une commande par id //
    public Tickets getOrderById(int id) {
        // Stays null when there is no session factory or no unsaved ticket has this id, so callers
        // must handle null.
        Tickets ticket = null;
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Only rows with saved = 0 match, so a ticket already saved or cashed looks the same
            // as a missing one.
            Query query = session.createQuery("select T from Tickets T where T.id = :id and T.saved  = 0 ");
            query.setInteger("id",id);
            if (!query.getResultList().isEmpty()) {
                // If several rows matched, only the first one returned by the query is kept.
                ticket = (Tickets) query.getResultList().get(0);
            }
            tx.commit();
        }
        return ticket;
    }


    // récupérer une commande par code barre //
    public Tickets getOrderByBarCode(String barCode) {
        Tickets ticket = null;
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Same rule as the lookup by id: only unsaved tickets match, and an unknown or saved
            // barcode gives null.
            Query query = session.createQuery("select T from Tickets T where T.barcode = :barCode and T.saved  = 0 ");
            query.setString("barCode",barCode);
            if (!query.getResultList().isEmpty()) {
                ticket = (Tickets) query.getResultList().get(0);
            }
            tx.commit();
        }
        return ticket;

    }

    // récupérer les commandes en cours d'une source //
    public List<Tickets> getOrders(String source_order) {
        // date du moment date -3 //
        if (sessionFactory != null) {
            // The cutoff is the current moment minus three calendar days: called on day 10 at
            // 14:00, orders created before day 7 at 14:00 are left out.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -3);
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Only open orders match (unpaid, unsaved and not canceled) from the given source,
            // created at or after the cutoff.
            Query query = session.createQuery("select T from Tickets T where T.paid = 0 and T.saved  = 0  and T.canceled  = 0 and T.sourceOrder = :sourceOrder and T.created >= :date");

            query.setParameter("sourceOrder",source_order);
            query.setParameter("date",cal.getTime());
            List<Tickets> tickets = query.list();
            tx.commit();
            return tickets;
        } else {
            // This overload returns null without a session factory, while the two-argument
            // overload returns an empty list.
            return null;
        }

    }

    // récupérer les commandes non annulées par source et type de paiement //
    public List<Tickets> getOrders(String source_order, String type_payment) {

        List<Tickets> tickets = new ArrayList<>();

        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // No date window and no paid or saved filter here, so this returns every non-canceled
            // order ever stored for that source and payment type.
            Query query = session.createQuery("select T from Tickets T where T.canceled  = 0 and T.sourceOrder = :sourceOrder and T.typePayment = :typePayment");
            query.setParameter("sourceOrder",source_order);
            query.setParameter("typePayment",type_payment);
            tickets = query.list();
            tx.commit();
        }

        return tickets;

    }

    // Mettre à jour une commande //
    public void saveOrder(int id_order) {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();

            // Sets saved and stamps updatedAt with the database clock; as a bulk HQL update it
            // does not refresh Tickets instances already loaded in the session.
            String hqlUpdate = "update Tickets T set T.saved = 1, T.updatedAt = CURRENT_TIMESTAMP  where T.id = :id ";
            session.createQuery( hqlUpdate )
                    .setInteger( "id", id_order )
                    .executeUpdate();

            tx.commit();
        }
    }

    // Suppression des commandes Tabletto plus vieilles
    public void deleteOldOrders(Date date) {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            // The source is fixed to "Tabletto" and the bound is strict, so an order created
            // exactly at the given date is kept; bulk HQL deletes do not apply entity cascades.
            String hqlUpdate = "delete from Tickets O where O.sourceOrder = :sourceOrder and O.created < :date ";
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate)
                    .setParameter("sourceOrder","Tabletto")
                    .setParameter("date",date)
                    .executeUpdate();
            tx.commit();
        }
    }

    // Suppression de toutes les commandes Tabletto
    public void deleteAllOrders() {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            // Removes every "Tabletto" order whatever its date or state.
            String hqlUpdate = "delete from Tickets O where O.sourceOrder = :sourceOrder";
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate)
                    .setParameter("sourceOrder","Tabletto")
                    .executeUpdate();
            tx.commit();
        }
    }

    // récupérer les commandes à encaisser pour cet appareil//
    public List<Tickets> getOrdersByDevice(String name_device) {
        System.out.println("+++++++++++++ sessionFactory : " + sessionFactory);

        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Open orders are selected by hostName rather than by source, and there is no date
            // limit.
            Query query = session.createQuery("select T from Tickets T where T.paid = 0 and T.saved  = 0 and T.canceled  = 0 and T.hostName = :hostName");
            query.setParameter("hostName",name_device);
            List<Tickets> tickets = query.list();
            System.out.println("+++++++++ tickets : " + tickets);
            tx.commit();
            return tickets;
        } else {
            return null;
        }
    }



    // annulation d'une commande
    public void cancelOrder(int id_order, String reason_cancel, boolean check_paid) {
        if (sessionFactory != null) {
            // With check_paid true, the extra clause stops an already paid ticket from being
            // canceled; the update then touches zero rows without any error, since the count from
            // executeUpdate is discarded.
            String request_paid = (check_paid == true) ? " and T.paid = 0 " : "";
            Session session = sessionFactory.getCurrentSession();
            // The reason is bound as a parameter while the paid clause is appended as text; the
            // clause is a fixed string, so no caller input is concatenated.
            String hqlUpdate = "update Tickets T set T.canceled = 1, T.reasonCancel = :reason_cancel,  T.updatedAt = CURRENT_TIMESTAMP where T.id = :id " + request_paid;
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate)
                    .setInteger("id", id_order)
                    .setString("reason_cancel", reason_cancel)
                    .executeUpdate();
            tx.commit();
        }

    }

    // annulation d'une commande
    public void cancelOrder(int id_order, boolean check_paid) {
        if (sessionFactory != null) {
             // Same paid guard as the overload above, but reasonCancel is left as it was.
             String request_paid = (check_paid == true) ? " and T.paid = 0 " : "";
            Session session = sessionFactory.getCurrentSession();
            String hqlUpdate = "update Tickets T set T.canceled = 1, T.updatedAt = CURRENT_TIMESTAMP where T.id = :id "+ request_paid;
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate)
                    .setInteger("id", id_order)
                    .executeUpdate();
            tx.commit();
        }

    }

    // encaissement d'une commande
    public void encaisserOrder(int id_order, String hostName) {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            // Cashing sets both saved and paid and reassigns hostName to the cashing device, so
            // the ticket leaves the open-order queries and enters getOrdersToVerifyByDevice for
            // that host.
            String hqlUpdate = "update Tickets T set T.saved = 1, T.paid = 1, T.updatedAt = CURRENT_TIMESTAMP, T.hostName = :hostName where T.id = :id ";
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate)
                    .setString("hostName", hostName)
                    .setInteger("id", id_order)
                    .executeUpdate();
            tx.commit();
        }

    }

    /**
     * Returns the latest updatedAt over the whole table; it is null when the table is empty, every
     * updatedAt is null, or there is no factory.
     */
    public Date getLastUpdatedOrderDate() {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Only updates that stamp updatedAt move this value: verifyOrder, validPrintOrder and
            // setInfoKitchenOrder leave it unchanged.
            Query q = session.createQuery("SELECT MAX(t.updatedAt) as lastUpdatedAt FROM Tickets t");
            Object o = q.getSingleResult();
            tx.commit();
            if (o != null) {
               return (Date) o;
            }
        }
        return null;
    }

    // récupérer les commandes annulées pour cet appareil//
    public List<Tickets> getOrdersCanceledByDevice(String name_device) {

        List<Tickets> tickets = new ArrayList<>();

        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Lists canceled tickets of this host that verifyOrder has not yet flagged.
            Query query = session.createQuery("select T from Tickets T where T.verified  = 0 and T.canceled  = 1 and T.hostName = :hostName");
            query.setParameter("hostName",name_device);
            tickets = query.list();
            tx.commit();
        }
        return tickets;

    }

    // récupérer les commandes à vérifier pour cet appareil//
    public List<Tickets> getOrdersToVerifyByDevice(String name_device) {
        List<Tickets> tickets = new ArrayList<>();
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Paid or canceled tickets of this host stay in this list until verifyOrder sets
            // verified = 1.
            Query query = session.createQuery("select T from Tickets T where (T.paid = 1 or T.canceled  = 1) and T.verified  = 0 and T.hostName = :hostName");
            query.setParameter("hostName", name_device);
            tickets = query.list();
            tx.commit();
        }
        return tickets;

    }

    public void verifyOrder(int id_order) {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            // Sets only the verified flag; updatedAt is not stamped.
            String hqlUpdate = "update Tickets T set T.verified = 1 where T.id = :id ";
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate).setInteger("id", id_order).executeUpdate();
            tx.commit();
        }
    }

    // récupérer les commandes non annulées par source et type de paiement sur une période //
    public List<Tickets> getOrders(String source_order, String type_payment, Date date_start, Date date_end) {

        System.out.println("++++++ caisse orders");

        if (sessionFactory != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Both bounds are strict here, so a ticket created exactly at date_start or date_end
            // is excluded; the reporting queries below use inclusive bounds.
            Query query = session.createQuery("select T from Tickets T where T.canceled  = 0 and T.sourceOrder = :sourceOrder and T.typePayment = :typePayment and T.created > :dateStart and T.created < :dateEnd");
            query.setParameter("sourceOrder",source_order);
            query.setParameter("typePayment",type_payment);
            query.setParameter("dateStart",date_start);
            query.setParameter("dateEnd",date_end);
            List<Tickets> tickets = query.list();
            tx.commit();
            return tickets;
        } else {
            return null;
        }

    }

    // valider l'impression d'une commande
    public void validPrintOrder(int id_order) {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            // Clearing the flag removes the ticket from getOrderPrintError's list.
            String hqlUpdate = "update Tickets T set T.error_print_kitchen = 0 where T.id = :id ";
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate).setInteger("id", id_order).executeUpdate();
            tx.commit();
        }

    }

    // get order print error
    public List<Tickets> getOrderPrintError() {
        if (sessionFactory != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Matches error-flagged tickets created today by comparing year, month and day parts,
            // so yesterday's errors are no longer returned.
            Query query = session.createQuery("select T from Tickets T where T.error_print_kitchen  = 1 and year(T.created) = :year and month(T.created) = :month and DAY(T.created) = :day ");
            query.setInteger("year",cal.get(Calendar.YEAR));
            // Calendar.MONTH counts from zero, so March gives 2 and the +1 binds 3 to match HQL
            // month().
            query.setInteger("month",cal.get(Calendar.MONTH)+1);
            query.setInteger("day",cal.get(Calendar.DAY_OF_MONTH));
            List<Tickets> tickets = query.list();
            tx.commit();
            // The shared AppLocal flag is cleared only after a successful query; it is not touched
            // on the no-factory path or when the query throws.
            AppLocal.LOOP_SQL_REQUEST = false;
            return tickets;
        } else {
            return null;
        }
    }

    // get order pending
    public List<Tickets> getPendingOrders() {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Pending means unpaid, not canceled and tied to a table number other than 0; the
            // saved flag and the date are ignored.
            Query query = session.createQuery("select T from Tickets T where T.paid = 0 and T.canceled  = 0 and T.num_table <> 0");
            List<Tickets> tickets = query.list();
            tx.commit();
            return tickets;
        } else {
            return null;
        }

    }

    public void paidSharedOrder(int id_order, String hostName) {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();

            // Unlike encaisserOrder, saved is not set, so a ticket paid this way still matches
            // getOrderById and getOrderByBarCode.
            String hqlUpdate = "update Tickets T set T.paid = 1, T.updatedAt = CURRENT_TIMESTAMP, T.hostName = :hostName where T.id = :id ";
            session.createQuery( hqlUpdate )
                    .setString("hostName", hostName)
                    .setInteger( "id", id_order )
                    .executeUpdate();

            tx.commit();
        }
    }

    public void changeTable(int id_order, int num_table) {

        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            // Moving an order to table 0 drops it from getPendingOrders, which requires num_table
            // <> 0.
            String hqlUpdate = "update Tickets T set T.num_table = :num_table, T.updatedAt = CURRENT_TIMESTAMP where T.id = :id ";
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate)
                    .setInteger("num_table", num_table)
                    .setInteger("id", id_order)
                    .executeUpdate();
            tx.commit();
        }
    }

    // récupérer les commandes des autres device
    public List<Tickets> getOrdersByHostName(String source_order, String host_name) {

        List<Tickets> tickets = new ArrayList<>();

        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Returns the open orders of the source that belong to every host except the given
            // one.
            Query query = session.createQuery("select T from Tickets T where T.paid = 0 and T.saved  = 0  and T.canceled  = 0 and T.sourceOrder = :sourceOrder and T.hostName <> :host_name");
            query.setParameter("sourceOrder",source_order);
            query.setParameter("host_name",host_name);
            tickets = query.list();
            tx.commit();
        }

        return tickets;

    }

    // récupérer le CA
    public Double getCA(Date date_open, Date date_close) {

        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Sums totals of paid, non-canceled tickets within an inclusive window; SUM over no
            // rows yields null, which the method returns as is.
            Query query = session.createQuery("select sum(T.total) from Tickets T where T.paid = 1 and T.canceled = 0 and T.created >= :date_open and T.created <= : date_close");
            query.setParameter("date_open",date_open);
            query.setParameter("date_close",date_close);
            Object o = query.getSingleResult();
            tx.commit();
            if (o != null) {
                return (Double) o;
            }
        }
        return null;
    }

    // récupérer le CA des commandes annulées
    public Double getCACanceled(Date date_open, Date date_close) {

        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Same window and sum, but over tickets that were both paid and later canceled.
            Query query = session.createQuery("select sum(T.total) from Tickets T where T.paid = 1 and T.canceled = 1 and T.created >= :date_open and T.created <= : date_close");
            query.setParameter("date_open",date_open);
            query.setParameter("date_close",date_close);
            Object o = query.getSingleResult();
            tx.commit();
            if (o != null) {
                return (Double) o;
            }
        }
        return null;
    }

    // récupérer le nombre de commandes payées
    public Long getNbOrder(Date date_open, Date date_close) {

        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // COUNT returns a Long and gives 0 rather than null when no row matches.
            Query query = session.createQuery("select count(T.id) from Tickets T where T.paid = 1 and T.canceled = 0 and T.created >= :date_open and T.created <= : date_close");
            query.setParameter("date_open",date_open);
            query.setParameter("date_close",date_close);
            Object o = query.getSingleResult();
            tx.commit();
            if (o != null) {
                return (Long) o;
            }
        }
        return null;
    }

    // CA par utilisateur, hors borne
    public List<UserCaisseInfo> getCaisseUsers(Date date_open, Date date_close) {

        List<UserCaisseInfo> users = new ArrayList<>();

        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Groups paid, non-canceled totals by user id and name, leaving out the "borne"
            // source, which getBorneTurnover sums on its own.
            Query query = session.createQuery("select T.user, T.name_user, SUM(T.total) from Tickets T where T.paid = 1  and T.canceled  = 0 and T.sourceOrder <> :sourceOrder and T.created >= :date_open and T.created <= : date_close GROUP BY T.user, T.name_user");
            query.setParameter("sourceOrder","borne");
            query.setParameter("date_open",date_open);
            query.setParameter("date_close",date_close);
            List<Object[]> users_result = query.getResultList();
            tx.commit();

            if (users_result != null) {
                for (Object[] user: users_result) {
                    // Each row is an Object[] of {user, name_user, sum}, in the order of the
                    // select clause.
                    users.add(new UserCaisseInfo((String) user[0],(String) user[1], (Double) user[2]));
                }
            }

        }

        return users;
    }

    // CA de la borne
    public Double getBorneTurnover(Date date_open, Date date_close) {

        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Sums paid, non-canceled totals of the "borne" source only, over the same inclusive
            // window.
            Query query = session.createQuery("select  SUM(T.total) from Tickets T where T.paid = 1  and T.canceled  = 0 and T.sourceOrder = :sourceOrder and T.created >= :date_open and T.created <= : date_close");
            query.setParameter("sourceOrder","borne");
            query.setParameter("date_open",date_open);
            query.setParameter("date_close",date_close);
            Object o = query.getSingleResult();
            tx.commit();
            if (o != null) {
                return (Double) o;
            }
        }
        return null;
    }

    // get user
    public List<UserCaisseInfo> getUsers(Date date_open, Date date_close) {

        // getCaisseUsers always returns an ArrayList, even without a factory, so the add below
        // works; the two reads run in separate transactions.
        List<UserCaisseInfo> users = getCaisseUsers(date_open, date_close);
        System.out.println("+++++++++++ users : " + users);
        Double borneTurnover = getBorneTurnover(date_open, date_close);
        if (borneTurnover != null) {
            // The borne turnover is appended as a pseudo-user with an empty id and the name
            // "Borne", only when its sum is not null.
            users.add(new UserCaisseInfo("","Borne", borneTurnover));
        }
        for(UserCaisseInfo user : users) {
            System.out.println("++++++ user " + user.getName() + " " + user.getTotal());
        }
        return users;
    }


    // récupérer types total
    public List<RankTypeOrder> getTypesOrders(Date date_open, Date date_close) {

        List<RankTypeOrder> typesOrders = new ArrayList<>();

        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Groups paid, non-canceled totals by order type; each Object[] row is {type, sum}.
            Query query = session.createQuery("select T.type, SUM(T.total) from Tickets T where T.paid = 1  and T.canceled  = 0 and T.created >= :date_open and T.created <= : date_close GROUP BY T.type");
            query.setParameter("date_open",date_open);
            query.setParameter("date_close",date_close);
            List<Object[]> users_result = query.getResultList();
            tx.commit();

            if (users_result != null) {
                for (Object[] typeOrders: users_result) {
                    typesOrders.add(new RankTypeOrder((String) typeOrders[0], (Double) typeOrders[1]));
                }
            }

        }

        return typesOrders;
    }

    // récuperer le nombre de produit vendu par id
    public Double getNumberProductOrderd(Integer id_product, Date date_start) {

        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Queries Ticketlines, not Tickets: it sums quantities for one product reference,
            // joins through idTicket to filter on the ticket's creation date, and applies no paid
            // or canceled filter.
            Query query = session.createQuery("select sum(T.quantity) from Ticketlines T where T.refProduct = :refProduct and T.idTicket.created >= :date_start");
            query.setParameter("date_start",date_start);
            // refProduct is compared as text, so product 42 is bound as "42"; a null id goes
            // through String.valueOf(Object) and is bound as "null".
            query.setParameter("refProduct", String.valueOf(id_product));
            Object o = query.getSingleResult();
            tx.commit();
            if (o != null) {
                return (Double) o;
            }
        }
        return null;
    }

    // récupérer le CA par pc
    public HashMap<String, Double> getCAByHostName(Date date_open, Date date_close) {

        HashMap<String, Double> results = new HashMap<>();

        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Groups paid, non-canceled totals by hostName; tickets without a host end up under
            // the null key, which HashMap accepts.
            Query query = session.createQuery("select T.hostName, sum(T.total) from Tickets T where T.paid = 1 and T.canceled = 0 and T.created >= :date_open and T.created <= : date_close GROUP BY T.hostName");
            query.setParameter("date_open",date_open);
            query.setParameter("date_close",date_close);
            List<Object[]> ca_result = query.getResultList();
            tx.commit();
            if (ca_result != null) {
                for (Object[] ca: ca_result) {
                    results.put((String) ca[0], (Double) ca[1]);
                }
            }
        }

        return results;

    }

    public Double getTotalDiscountOrderOfType(Date date_open, Date date_close, String type_discount) {

        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            String request;
            // The "pourcentage" type is matched case-insensitively; a null type_discount throws
            // NullPointerException here before any query runs.
            if (type_discount.equalsIgnoreCase("pourcentage")) {
                // Rebuilds the discount amount from the net total: with discount 20 and total 80,
                // 20*80/(100-20) = 20, the gap from a gross of 100. At 100% the divisor would be
                // zero, so the gross is summed from the lines as quantity*price instead.
                request = "SELECT SUM(CASE WHEN T.discount=100 THEN (select sum(l.quantity * l.price) from Ticketlines l where l.idTicket = T.id) ELSE ((T.discount * T.total)/(100-T.discount)) END) from Tickets T where ";
            } else {
                // For any other discount type, the discount column already holds an amount and is
                // summed directly.
                request = "select SUM (T.discount) from Tickets T where ";
            }
            // The shared filters are appended after either prefix; the leading space keeps "where"
            // and "T.paid" apart.
            request = request + " T.paid = 1 and T.canceled = 0 and T.created >= :date_open and T.created <= : date_close AND T.type_discount = :type_discount ";
            Query query = session.createQuery(request);
            query.setParameter("date_open",date_open);
            query.setParameter("date_close",date_close);
            query.setParameter("type_discount",type_discount);
            Object o = query.getSingleResult();
            tx.commit();
            if (o != null) {
                return (Double) o;
            }
        }
        return null;
    }

    public Double getTotalDiscountOnTicketLines(Date date_open, Date date_close) {

        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();

            // Adds up each line's percentage discount, quantity*(discount*price/100): two items at
            // 5.00 with 10% give 2*0.5 = 1.00, restricted to paid, non-canceled tickets in the
            // window.
            String request = "select SUM(L.quantity * (L.discount*L.price/100)) from Ticketlines L ,Tickets T where T.id=L.idTicket AND T.paid = 1 and T.canceled = 0 and T.created >= :date_open and T.created <= : date_close";

            Query query = session.createQuery(request);
            query.setParameter("date_open",date_open);
            query.setParameter("date_close",date_close);
            Object o = query.getSingleResult();

            tx.commit();

            if (o != null) {
                return (Double) o;
            }

        }
        return null;
    }

    public void deleteOrders(int idTicket) {
        if (sessionFactory != null) {

            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();

            // Deletes at most one ticket by id; an unknown id deletes nothing and raises no error.
            String hqlUpdate = "delete from Tickets O where O.id = :idTicket";
            session.createQuery(hqlUpdate)
                    .setParameter("idTicket",idTicket)
                    .executeUpdate();
            tx.commit();

        }
    }

    public List<Tickets> getExteriorOrders(String typeOrder, Date date_start, Date date_end) {
        List<Tickets> tickets = new ArrayList<>();
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // A null type or "TOUT" means all types, so no type clause is added.
            String requestTypeOrder = (typeOrder == null || typeOrder.equals("TOUT")) ? "" : " and T.type = :type";
            // Exterior orders are unpaid, non-canceled rows with exterior_order = 1 inside a
            // strict window; the saved flag is ignored.
            Query query = session.createQuery("select T from Tickets T where T.paid = 0 and T.canceled  = 0 and T.exterior_order = 1 and T.created > :dateStart and T.created < :dateEnd" + requestTypeOrder);
            query.setParameter("dateStart",date_start);
            query.setParameter("dateEnd",date_end);
            // This condition mirrors the one that built the query, so :type is bound exactly when
            // it appears in the HQL; if the two diverged, Hibernate would reject the query.
            if (typeOrder != null && !typeOrder.equals("TOUT")) {
                query.setParameter("type",typeOrder);
            }

            tickets = query.list();
            tx.commit();
        }

        return tickets;
    }

    // récupérer les commandes en cours d'une source sur une période //
    public List<Tickets> getOrders(String source_order, Date date_start, Date date_end) {
        System.out.println("++++++ caisse orders");

        if (sessionFactory != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Same open-order filter as the three-day overload, but with an explicit window whose
            // bounds are both strict.
            Query query = session.createQuery("select T from Tickets T where  T.paid = 0 and T.saved  = 0  and T.canceled  = 0 and T.sourceOrder = :sourceOrder and T.created > :dateStart and T.created < :dateEnd");
            query.setParameter("sourceOrder",source_order);
            query.setParameter("dateStart",date_start);
            query.setParameter("dateEnd",date_end);
            List<Tickets> tickets = query.list();
            tx.commit();
            return tickets;
        } else {
            return null;
        }

    }

    // récupérer les commandes //
    public List<Tickets> getAllOrders(Date date_start, Date date_end) {
        System.out.println("++++++ All caisse orders");

        if (sessionFactory != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Returns every ticket created strictly inside the window, whatever its state.
            Query query = session.createQuery("select T from Tickets T where T.created > :dateStart and T.created < :dateEnd");
            query.setParameter("dateStart",date_start);
            query.setParameter("dateEnd",date_end);
            List<Tickets> tickets = query.list();
            tx.commit();
            return tickets;
        } else {
            return null;
        }

    }

    public void setInfoKitchenOrder(int id_order, int id_order_kitchen, int num_order_kitchen) {

        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Stores the kitchen-side id and number on the order; updatedAt is not stamped.
            Query query = session.createQuery("update Tickets T set T.id_order_kitchen = :id_order_kitchen, T.num_order_kitchen = :num_order_kitchen  where T.id = :id ");
            query.setParameter("id_order_kitchen",id_order_kitchen);
            query.setParameter("num_order_kitchen",num_order_kitchen);
            query.setParameter("id",id_order);
            query.executeUpdate();
            tx.commit();

        }

    }

}
