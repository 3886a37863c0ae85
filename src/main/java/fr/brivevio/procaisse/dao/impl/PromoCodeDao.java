/*
 * Looks up a single PromoCode either by id_source or by its promo_code text, returning the first
 * match or null. Both lookups call openSession() when s is closed, clear it, query and close s, so
 * the code they return is detached.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.PromoCode;

import java.util.List;

import org.hibernate.Query;

public class PromoCodeDao extends DaoConfig<PromoCode>{


    @Override
    protected Class<PromoCode> classType() {
        return PromoCode.class;
    }


    public PromoCode findByIdSource(int id_source) {

        if(!s.isOpen())
            openSession();

        s.clear();
        Query q = s.createQuery("from PromoCode p WHERE  p.id_source = :id_source");
        q.setParameter("id_source", id_source);
        List<PromoCode> result = q.list();
        s.close();
        // When several rows share the value, the first one in database order is returned.
        return result.isEmpty() ? null : result.get(0);
    }

    public PromoCode getPromoCode(String promo_code) {

        if(!s.isOpen())
            openSession();

        s.clear();
        Query q = s.createQuery("from PromoCode p WHERE  p.promo_code = :promo_code");
        q.setParameter("promo_code", promo_code);
        List<PromoCode> result = q.list();
        s.close();
        return result.isEmpty() ? null : result.get(0);
    }

}
