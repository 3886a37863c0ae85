/*
 * Keeps a single order-number counter in the OrderNum row with id 1, using the inherited session
 * field s and calling openSession when it is closed. getNumerOrderKitchen creates that row on
 * first use, incrementNumOrder raises it by one and initializeNumberOrder resets it to 1 with a
 * fresh timestamp.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.OrderNum;

import java.util.Date;

import org.hibernate.query.Query;

public class OrderNumDao extends DaoConfig<OrderNum> {
    @Override
    protected Class<OrderNum> classType() {
        return OrderNum.class;
    }

    public OrderNum getNumerOrderKitchen() {
        if(!s.isOpen())openSession();
        OrderNum orderNum = null;
        Query query = s.createQuery("SELECT O from OrderNum O where O.id = 1");
        // No row yet: one is built with the values 1, 1 and the current date and saved, so the
        // later updates on id 1 have a target.
        if(query.getResultList().isEmpty()){
             orderNum = new OrderNum(1,1,new Date());
             this.save(orderNum);
        }else {
            orderNum = (OrderNum) query.getSingleResult();
        }
        if (orderNum != null)
            return orderNum;
        else
            return null;

    }

    public void initializeNumberOrder() {
        if(!s.isOpen())openSession();
        Query q = s.createQuery("UPDATE OrderNum o SET o.initializdAt = :initializdAt, o.numOrder = 1 WHERE o.id = 1");
        q.setParameter("initializdAt", new Date());
        q.executeUpdate();
    }

    public void incrementNumOrder() {
        if(!s.isOpen())openSession();
        // Increments inside the database in one statement, so 41 becomes 42 without the value
        // being read first.
        Query q = s.createQuery("UPDATE OrderNum o SET o.numOrder = o.numOrder +1 WHERE o.id = 1");
        q.executeUpdate();
    }
}
