/*
 * Queries and updates CustomerInfo records through the inherited session s. Most lookups keep only
 * rows that are visible and not removed. remove is a soft delete that flags the row removed and
 * hidden, while forceRemove hands a real delete to DaoConfig. Turnover, order count and last-order
 * date change through bulk HQL updates that return the rows touched, so 0 means no customer had
 * that id.
 */
package fr.brivevio.procaisse.dao.impl;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.CustomerInfo;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;

public class CustomerInfoDao extends DaoConfig<CustomerInfo> {

	@Override
	protected Class<CustomerInfo> classType() {
		return CustomerInfo.class;
	}

	/**
	 * Same filter as getCustomers but unordered, so rows come back in whatever order the database
	 * gives.
	 */
	public List<CustomerInfo> findAllVisibledAndNotRemoved() {
		Query q = s.createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved");
		q.setParameter("isVisibled", true);
		q.setParameter("isRemoved", false);
		return q.list();
	}
	
	@SuppressWarnings("unchecked")
	public List<CustomerInfo> getCustomers() {
		Query q = s.createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved ORDER BY c.name");
		q.setParameter("isVisibled", true);
		q.setParameter("isRemoved", false);
		return q.list();
	}
	
	@SuppressWarnings("unchecked")
	public List<CustomerInfo> findByName(String name) {
		Query q = s.createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved AND c.name LIKE :name ORDER BY c.name");
		q.setParameter("isVisibled", true);
		q.setParameter("isRemoved", false);
		// The % wrapping makes this a substring match: "dup" finds both "Dupont" and "Ledupre".
		q.setParameter("name", "%" + name + "%");
		return q.list();
	}
	
	/**
	 * Reopens the session if it was closed, then detaches the object and reattaches it with update
	 * so its current field values are scheduled for writing; this method begins no transaction and
	 * does not flush.
	 */
	public void onlyUpdate(CustomerInfo customerInfo) {
		if (!s.isOpen()) {
			openSession();
		}
		s.detach(customerInfo);
		s.update(customerInfo); 
	}
	
	public CustomerInfo findOneByName(String name) {
		Query q = s.createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved AND c.name = :name");
		q.setParameter("isVisibled", true);
		q.setParameter("isRemoved", false);
		q.setParameter("name", name);
		@SuppressWarnings("unchecked")
		List<CustomerInfo> result = q.list();
		// Several rows may share a name; the first in database order is returned, or null when
		// none match.
		if(result != null && result.size() > 0) {
			return result.get(0);
		}
		
		return null;
	}
	
	/**
	 * Accepts either the entity or its Integer id; when neither yields a customer nothing happens.
	 * The row is marked removed and hidden and merged in its own transaction, and a failure is
	 * rolled back and logged, not thrown.
	 */
	@Override
	public void remove(Object o) {
		CustomerInfo m = null;
		if (o instanceof CustomerInfo) {
			m = (CustomerInfo) o;
		} else if (o instanceof Integer) {
			m = find(o);
		}
		if (m != null) {
			try {
				m.setRemoved(true);
				m.setVisible(false);
				s.getTransaction().begin();
				s.merge(m);
				s.getTransaction().commit();
			} catch (Exception e) {
				s.getTransaction().rollback();
				LogToFile.log("severe", e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Throws BasicException unless the argument resolves to a customer, then passes the original
	 * argument, not the resolved entity, to DaoConfig.remove.
	 */
	public void forceRemove(Object o) throws BasicException {
		CustomerInfo m = null;
		if (o instanceof CustomerInfo) {
			m = (CustomerInfo) o;
		} else if (o instanceof Integer) {
			m = find(o);
		}
		if (m == null) {
			throw new BasicException();
		}

		super.remove(o);
	}
	
	@SuppressWarnings("unchecked")
	public List<CustomerInfo> filterByPhoneOrName(String phone, String name) {
		// The WHERE tail is built only from non-empty criteria; with both null or empty, every
		// visible, non-removed customer is returned.
		String qW = "";
		boolean hasPhone = phone != null && !phone.isEmpty();
		boolean hasName = name != null && !name.isEmpty();
		if (hasPhone) {
			qW += " AND (c.phone LIKE :phone OR c.phone2 LIKE :phone) ";
		}
		if (hasName) {
			qW += " AND UPPER(c.name) LIKE :name ";
		}
		Query q = s.createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved "+qW+" ORDER BY c.name");
		q.setParameter("isVisibled", true);
		q.setParameter("isRemoved", false);
		if (hasPhone) {
			q.setParameter("phone", "%" + phone + "%");
		}
		if (hasName) {
			// Upper-casing both sides makes the name test case-insensitive: "dup" becomes "%DUP%"
			// and matches UPPER("Dupont").
			q.setParameter("name", "%" + name.toUpperCase() + "%");
		}
		return q.list();
	}
	
	@SuppressWarnings("unchecked")
	public List<CustomerInfo> getCustomersAsType(String type) {
		// Unlike the other lookups this ignores the visible flag, so hidden customers of that type
		// are included as long as they are not removed.
		Query q = s.createQuery("from CustomerInfo c WHERE c.removed = :isRemoved AND c.type = :type ORDER BY c.name");
		q.setParameter("isRemoved", false);
		q.setParameter("type", type);
		return q.list();
	}
	
	/**
	 * The addition happens in the database, so the change is relative: a stored 100.0 plus 25.5
	 * becomes 125.5, and a negative argument subtracts.
	 */
	public int increaseTurnover(double turnover, int id_customer) {
		Query q = s.createQuery("UPDATE CustomerInfo c SET c.turnover = c.turnover + :turnover WHERE c.id = :id");
		q.setParameter("turnover", turnover);
		q.setParameter("id", id_customer);
		return q.executeUpdate();
	}
	
	public int decreaseTurnover(double turnover, int id_customer) {
		Query q = s.createQuery("UPDATE CustomerInfo c SET c.turnover = c.turnover - :turnover WHERE c.id = :id");
		q.setParameter("turnover", turnover);
		q.setParameter("id", id_customer);
		return q.executeUpdate();
	}
	
	/**
	 * The step is fixed at 1, as in decreaseNBOrders below: 4 orders become 5 here, or 3 there.
	 */
	public int increaseNBOrders(int id_customer) {
		Query q = s.createQuery("UPDATE CustomerInfo c SET c.nb_orders = c.nb_orders + :nb_order WHERE c.id = :id");
		q.setParameter("nb_order", 1);
		q.setParameter("id", id_customer);
		return q.executeUpdate();
	}
	
	public int decreaseNBOrders(int id_customer) {
		Query q = s.createQuery("UPDATE CustomerInfo c SET c.nb_orders = c.nb_orders - :nb_order WHERE c.id = :id");
		q.setParameter("nb_order", 1);
		q.setParameter("id", id_customer);
		return q.executeUpdate();
	}
	
	public int changeLastOrder(int id_customer, Date date_last_order) {
		Query q = s.createQuery("UPDATE CustomerInfo c SET c.last_order = :last_order WHERE c.id = :id");
		q.setParameter("last_order", date_last_order);
		q.setParameter("id", id_customer);
		return q.executeUpdate();
	}
	
	/**
	 * Matches only the primary phone column exactly, whereas filterByPhoneOrName also searches
	 * phone2 by substring; the first match wins.
	 */
	public CustomerInfo findOneByPhone(String phone) {
		Query q = s.createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved AND c.phone = :phone");
		q.setParameter("isVisibled", true);
		q.setParameter("isRemoved", false);
		q.setParameter("phone", phone);
		@SuppressWarnings("unchecked")
		List<CustomerInfo> result = q.list();
		if(result != null && result.size() > 0) {
			return result.get(0);
		}
		
		return null;
	}
}
