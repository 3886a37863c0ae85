/*
 * Looks up loyalty cards by code or by customer, and changes a card's credit, use counter and
 * initialization time through bulk HQL updates keyed on the card id. The code lookup and the
 * credit changes run on the inherited session s and clear it first. findByCustomer instead takes
 * the factory's current session inside its own transaction. Updates return the changed row count
 * and never load the card, so a LoyaltyCardInfo already held in memory keeps its old values.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.LoyaltyCardInfo;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class LoyaltyCardInfoDao extends DaoConfig<LoyaltyCardInfo> {
    @Override
    protected Class<LoyaltyCardInfo> classType() {
        return LoyaltyCardInfo.class;
    }

    /**
     * Returns the card whose code_carte equals the argument, or null when none matches. Checking
     * the list first avoids the exception getSingleResult throws when there is no row, though it
     * still throws if two cards share a code.
     */
    public LoyaltyCardInfo getLoyaltyCardByBarCode(String code_carte) {

        s.clear();
        Query query = s.createQuery("from LoyaltyCardInfo l WHERE l.code_carte = :code_carte");
        query.setParameter("code_carte", code_carte);
        LoyaltyCardInfo loyaltyCard = null;

        if (!query.getResultList().isEmpty())
            loyaltyCard = (LoyaltyCardInfo) query.getSingleResult();

        return loyaltyCard;
    }

    public int increaseCredit(double credit, int idLoyaltyCard){
        // The arithmetic is done in the database, so concurrent increments are not lost. The
        // return value is the number of rows updated, 0 if the id is unknown.
        // Clearing first keeps the statement's flush off the cards that the screens were handed
        // (a scanned card's customer holds its cards as another session read them).
        s.clear();
        Query q = s.createQuery("UPDATE LoyaltyCardInfo l SET l.credit = l.credit + :credit WHERE l.id = :id");
        q.setParameter("credit",credit);
        q.setParameter("id", idLoyaltyCard);
        return q.executeUpdate();
    }

    /**
     * Subtracts in the database, the same way increaseCredit adds. The query sets no floor, so a
     * credit of 5.0 decreased by 8.0 becomes -3.0 unless the database refuses it.
     */
    public int decreaseCredit(double credit, int idLoyaltyCard){
        s.clear();
        Query q = s.createQuery("UPDATE LoyaltyCardInfo l SET l.credit = l.credit - :credit WHERE l.id = :id");
        q.setParameter("credit",credit);
        q.setParameter("id", idLoyaltyCard);
        return q.executeUpdate();
    }

    /**
     * Resets number_use to 0 and stamps initialized_at with the database's CURRENT_TIMESTAMP
     * rather than a value from the caller.
     */
    public int initializeCard(int idLoyaltyCard){
        Query q = s.createQuery("UPDATE LoyaltyCardInfo l SET l.initialized_at = CURRENT_TIMESTAMP, l.number_use = 0 " +
                                "WHERE l.id = :id");
      q.setParameter("id", idLoyaltyCard);
        return q.executeUpdate();
    }

    public int increaseNumberUser(int idLoyaltyCard){
        Query q = s.createQuery("UPDATE LoyaltyCardInfo l SET l.number_use = l.number_use + 1 WHERE l.id = :id");
        q.setParameter("id", idLoyaltyCard);
        return q.executeUpdate();
    }

    /**
     * Returns null, not an empty list, when the static sessionFactory is unset; otherwise returns
     * every card whose customer has this id.
     */
    public List<LoyaltyCardInfo> findByCustomer(int customer_id) {
        List<LoyaltyCardInfo> result;

        if (DaoConfig.sessionFactory != null) {
            Session session = DaoConfig.sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            Query query = session.createQuery("from LoyaltyCardInfo l WHERE l.customer.id = :customer");
            query.setParameter("customer", customer_id);
            result = query.list();
            tx.commit();
            return result;
        }
        return null;
    }
}
