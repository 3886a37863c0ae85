/*
 * Reads and updates Tickets rows through HQL for the kitchen and till: finding open orders, moving
 * an order through the saved, paid, canceled and verified flags, and summing turnover, order
 * counts, discounts and per-user or per-host totals over a date range. Methods follow one of two
 * patterns. Most reopen the inherited s through openSession when it is not open, run one query and
 * close it before returning. The others run inside a transaction on
 * sessionFactory.getCurrentSession() and return null when sessionFactory is null. Since most calls
 * close s at the end, every method that uses s checks isOpen first.
 */
package fr.brivevio.kitchen.dao.impl;

import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.util.LogToFile;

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

public class TicketDao extends DaoConfig<Tickets> {

	@Override
	protected Class<Tickets> classType() {
		return Tickets.class;
	}

	/**
	 * Returns the first unsaved ticket with this id, or null when s is null or no unsaved ticket
	 * matches. Once saveOrder or encaisserOrder sets saved to 1, the ticket is no longer found
	 * here.
	 */
	public Tickets getOrderById(int id){

		Tickets ticket = null;
		if(s!=null){

			if(!s.isOpen())
				openSession();

			Query query = s.createQuery("select T from Tickets T where T.id = :id and T.saved  = 0 ");
			query.setInteger("id", id);

			if(!query.getResultList().isEmpty())
				ticket = (Tickets) query.getResultList().get(0);
			s.close();

		}

		return ticket;
	}


	/**
	 * Same lookup as getOrderById but keyed on barcode; when several unsaved tickets share a
	 * barcode, the first row returned wins.
	 */
	public Tickets getOrderByBarCode(String barCode){

		if(!s.isOpen())
			openSession();

		Query query = s.createQuery("select T from Tickets T where T.barcode = :barCode and T.saved  = 0 ");
		query.setString("barCode", barCode);

		Tickets ticket = null;
		if(!query.getResultList().isEmpty())
			ticket = (Tickets) query.getResultList().get(0);
		s.close();

		return ticket;

	}

	/**
	 * Open orders of one source created in the last three days, meaning not paid, saved or
	 * canceled. The cutoff is now minus three calendar days at the current time of day, so a call
	 * on the 10th at 14:00 keeps tickets created from the 7th at 14:00 onward.
	 */
	public List<Tickets> getOrders(String source_order){
		if(sessionFactory !=null){

			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, -3);

			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			Query query = session.createQuery("select T from Tickets T where T.paid = 0 and T.saved  = 0  and T.canceled  = 0 and T.sourceOrder = :sourceOrder and T.created >= :date");
			query.setParameter("sourceOrder", source_order);
			query.setParameter("date", cal.getTime());
			List<Tickets> tickets  = query.list();
			tx.commit();
			return tickets;

		} else
			return null;

	}


	/**
	 * Non-canceled tickets of one source and payment type, with no date, paid or saved filter, so
	 * every such ticket kept in the table is returned.
	 */
	public List<Tickets> getOrders(String source_order,String type_payment){

		System.out.println("++++++ caisse orders");

		if(!s.isOpen())
			openSession();

		Query query = s.createQuery("select T from Tickets T where T.canceled  = 0 and T.sourceOrder = :sourceOrder and T.typePayment = :typePayment");
		query.setParameter("sourceOrder", source_order);
		query.setParameter("typePayment", type_payment);
		List<Tickets> tickets  = query.list();
		s.close();
		return tickets;
	}



	/**
	 * Marks the ticket saved and stamps updatedAt. Any failure is logged and rolled back but not
	 * rethrown, so callers cannot tell whether the update happened; the finally block closes s on
	 * both paths.
	 */
	public void saveOrder(int id_order){

        Transaction tx = null;
        try {
            if (!s.isOpen())
                openSession();


            tx = s.beginTransaction();
            String hqlUpdate =
                    "update Tickets T set T.saved = 1, T.updatedAt = CURRENT_TIMESTAMP " +
                    " where T.id = :id ";
            s.createQuery(hqlUpdate).setInteger("id", id_order).executeUpdate();
            tx.commit();
        } catch (Exception e){
            LogToFile.log("severe", e.getMessage(), e);
            if (tx != null) {
                tx.rollback();
            }
        } finally {
            s.close();
        }

	}


	//delete old orders
	public void deleteOldOrders(Date date){

		// Only tickets with the fixed source value set below are removed, and only those created
		// strictly before date. TicketLinesDao.deleteOldLines applies the same source and date
		// filter to the lines.
		String hqlUpdate = "delete from Tickets O where O.sourceOrder = :sourceOrder and O.created < :date ";
		if(!s.isOpen())
			openSession();


		Transaction tx = s.beginTransaction();
		s.createQuery( hqlUpdate )
						.setParameter( "sourceOrder", "Tabletto" )
						.setParameter( "date", date)
						.executeUpdate();
		tx.commit();
		s.close();
	}

	//delete all orders
	public void deleteAllOrders(){

		// Same as deleteOldOrders without the date bound: every ticket of that source is removed,
		// whatever its flags.
		String hqlUpdate = "delete from Tickets O where O.sourceOrder = :sourceOrder";
		if(!s.isOpen())
			openSession();


		Transaction tx = s.beginTransaction();
		s.createQuery( hqlUpdate )
						.setParameter( "sourceOrder", "Tabletto" )
						.executeUpdate();
		tx.commit();
		s.close();
	}

	/**
	 * Open orders (not paid, saved or canceled) whose hostName equals name_device, with no date
	 * limit.
	 */
	public List<Tickets> getOrdersByDevice(String name_device){

		System.out.println("+++++++++++++ sessionFactory : " + sessionFactory);

		if(sessionFactory !=null){
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			Query query = session.createQuery("select T from Tickets T where T.paid = 0 and T.saved  = 0 and T.canceled  = 0 and T.hostName = :hostName");
			query.setParameter("hostName", name_device);
			List<Tickets> tickets  = query.list();
			System.out.println("+++++++++ tickets : " + tickets);

			tx.commit();
			return tickets;

		} else
			return null;
	}

	/**
	 * Sets canceled with the given reason and stamps updatedAt. The ticket then drops out of the
	 * open-order queries and is listed by getOrdersCanceledByDevice until verifyOrder runs. An
	 * unknown id updates no row and raises nothing.
	 */
	public void cancelOrder(int id_order, String reason_cancel){

		if(!s.isOpen())
			openSession();

		String hqlUpdate = "update Tickets T set T.canceled = 1, T.reasonCancel = :reason_cancel," +
				"  T.updatedAt = CURRENT_TIMESTAMP where T.id = :id ";
		Transaction tx = s.beginTransaction();
		s.createQuery( hqlUpdate ).setInteger("id", id_order)
						.setString("reason_cancel", reason_cancel)
						.executeUpdate();
		tx.commit();
		s.close();



	}

	/**
	 * Same as the two-argument cancelOrder but leaves reasonCancel as it was.
	 */
	public void cancelOrder(int id_order){

		if(!s.isOpen())
			openSession();

		String hqlUpdate = "update Tickets T set T.canceled = 1," +
				" T.updatedAt = CURRENT_TIMESTAMP where T.id = :id ";
		Transaction tx = s.beginTransaction();
		s.createQuery( hqlUpdate ).setInteger("id", id_order)
						.executeUpdate();
		tx.commit();
		s.close();



	}

	/**
	 * Sets saved and paid together, so the order leaves both lookups and the open lists; if it is
	 * not canceled, getCA and getNbOrder then count it.
	 */
	public void encaisserOrder(int id_order){

		if(!s.isOpen())
			openSession();

		String hqlUpdate = "update Tickets T set T.saved = 1, T.paid = 1, T.updatedAt = CURRENT_TIMESTAMP where T.id = :id ";
		Transaction tx = s.beginTransaction();
		s.createQuery( hqlUpdate ).setInteger("id", id_order)
						.executeUpdate();
		tx.commit();
		s.close();



	}


	/**
	 * Latest updatedAt over all tickets. MAX yields null when the table is empty or no row has
	 * updatedAt, and that null is returned.
	 */
	public Date getLastUpdatedOrderDate(){

		if(!s.isOpen())
			openSession();

		Query q  = s.createQuery("SELECT MAX(t.updatedAt) as lastUpdatedAt FROM Tickets t");

		Object o = q.getSingleResult();
		s.close();
		if(o!=null)
			return (Date)o;
		else return null;

	}

	/**
	 * Canceled tickets of this host that are not yet verified; verifyOrder takes a ticket off this
	 * list.
	 */
	public List<Tickets> getOrdersCanceledByDevice(String name_device){

		if(!s.isOpen())
			openSession();

		Query query = s.createQuery("select T from Tickets T where T.verified  = 0 and T.canceled  = 1 and T.hostName = :hostName");
		query.setParameter("hostName", name_device);
		List<Tickets> tickets  = query.list();

		s.close();

		return tickets;

	}

	public List<Tickets> getOrdersToVerifyByDevice(String name_device){

		if(!s.isOpen())
			openSession();

		// A ticket qualifies once it is paid or canceled. The parentheses keep the or together, so
		// the verified and hostName conditions apply to both cases.
		Query query = s.createQuery("select T from Tickets T where (T.paid = 1 or T.canceled  = 1) and T.verified  = 0 and T.hostName = :hostName");
		query.setParameter("hostName", name_device);
		List<Tickets> tickets  = query.list();

		s.close();

		return tickets;

	}

	/**
	 * Sets only verified and leaves updatedAt alone, so getLastUpdatedOrderDate is not moved by
	 * it.
	 */
	public void verifyOrder(int id_order){

		if(!s.isOpen())
			openSession();

		String hqlUpdate = "update Tickets T set T.verified = 1 where T.id = :id ";
		Transaction tx = s.beginTransaction();
		s.createQuery( hqlUpdate ).setInteger("id", id_order)
						.executeUpdate();
		tx.commit();
		s.close();
	}




	/**
	 * Non-canceled tickets of one source and payment type created strictly between date_start and
	 * date_end. A ticket created exactly on either bound is left out.
	 */
	public List<Tickets> getOrders(String source_order,String type_payment,
								   Date date_start, Date date_end){

		System.out.println("++++++ caisse orders");

		if(sessionFactory !=null){

			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			Query query = session.createQuery("select T from Tickets T where T.canceled  = 0 and T.sourceOrder = :sourceOrder and T.typePayment = :typePayment and T.created > :dateStart and T.created < :dateEnd");
			query.setParameter("sourceOrder", source_order);
			query.setParameter("typePayment", type_payment);
			query.setParameter("dateStart", date_start);
			query.setParameter("dateEnd", date_end);
			List<Tickets> tickets  = query.list();
			tx.commit();
			return tickets;
		} else return null;
	}


	/**
	 * Clears the kitchen print error flag, which takes the ticket out of getOrderPrintError.
	 */
	public void validPrintOrder(int id_order){

		if(!s.isOpen())
			openSession();

		String hqlUpdate = "update Tickets T set T.error_print_kitchen = 0 where T.id = :id ";
		Transaction tx = s.beginTransaction();
		s.createQuery( hqlUpdate ).setInteger("id", id_order)
						.executeUpdate();
		tx.commit();
		s.close();
	}

	/**
	 * Tickets with a kitchen print error created today, matched on the year, month and day parts
	 * of created rather than on a time range.
	 */
	public List<Tickets> getOrderPrintError(){

		if(sessionFactory !=null){

			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());

			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			Query query = session.createQuery("select T from Tickets T where T.error_print_kitchen  = 1" +
					" and year(T.created) = :year and month(T.created) = :month and DAY(T.created) = :day ");
			query.setInteger("year", cal.get(Calendar.YEAR));
			// Calendar.MONTH counts from 0, so March gives 2, and the +1 turns it into 3 to match
			// the 1-based month() of HQL.
			query.setInteger("month", cal.get(Calendar.MONTH)+1);
			query.setInteger("day", cal.get(Calendar.DAY_OF_MONTH));
			List<Tickets> tickets  = query.list();
			tx.commit();
			// Clears the shared AppLocal flag after each completed read; the flag is left
			// untouched when sessionFactory is null.
			AppLocal.LOOP_SQL_REQUEST = false;
			return tickets;

		} else
			return null;

	}

	/**
	 * Unpaid, non-canceled tickets assigned to a table (num_table other than 0), whatever their
	 * saved flag or source.
	 */
	public List<Tickets> getPendingOrders(){
		if(sessionFactory !=null){

			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			Query query = session.createQuery("select T from Tickets T where T.paid = 0 and T.canceled  = 0 and T.num_table <> 0");
			List<Tickets> tickets  = query.list();
			tx.commit();
			return tickets;

		} else
			return null;
	}

	/**
	 * Works like saveOrder but sets paid instead of saved, so the order still appears in lookups
	 * that filter only on saved. Errors are logged and rolled back, not rethrown.
	 */
	public void paidSharedOrder(int id_order){

        Transaction tx = null;
        try {
            if (!s.isOpen())
                openSession();


            tx = s.beginTransaction();
            String hqlUpdate =
                    "update Tickets T set T.paid = 1, T.updatedAt = CURRENT_TIMESTAMP " +
                            " where T.id = :id ";
            s.createQuery(hqlUpdate).setInteger("id", id_order).executeUpdate();
            tx.commit();
        } catch (Exception e){
            LogToFile.log("severe", e.getMessage(), e);
            if (tx != null) {
                tx.rollback();
            }
        } finally {
            s.close();
        }

	}

	/**
	 * Moves the order to num_table and stamps updatedAt; passing 0 takes it out of
	 * getPendingOrders.
	 */
	public void changeTable(int id_order, int num_table){
		if(!s.isOpen())
			openSession();

		String hqlUpdate = "update Tickets T set T.num_table = :num_table," +
				" T.updatedAt = CURRENT_TIMESTAMP where T.id = :id ";
		Transaction tx = s.beginTransaction();
		s.createQuery( hqlUpdate ).setInteger("num_table", num_table)
						.setInteger("id", id_order)
						.executeUpdate();
		tx.commit();
		s.close();

	}

	/**
	 * Open orders of the source that belong to any host other than host_name. In SQL a null
	 * hostName never satisfies <>, so such rows are left out.
	 */
	public List<Tickets> getOrdersByHostName(String source_order, String host_name){

		if(!s.isOpen())
			openSession();

		Query query = s.createQuery("select T from Tickets T where T.paid = 0 and T.saved  = 0  and T.canceled  = 0 and T.sourceOrder = :sourceOrder and T.hostName <> :host_name");
		query.setParameter("sourceOrder", source_order);
		query.setParameter("host_name", host_name);
		List<Tickets> tickets  = query.list();
		s.close();

		return tickets;

	}

	/**
	 * Sums total over paid, non-canceled tickets created between date_open and date_close, with
	 * both bounds included. SUM over no rows yields null, and null is returned rather than 0.0.
	 */
	public Double getCA(Date date_open, Date date_close){

		Calendar.getInstance();
		System.out.println("++++++++++++= date_open : "+date_open);
		if(!s.isOpen())
			openSession();

		Query query = s.createQuery("select sum(T.total) from Tickets T where T.paid = 1 and T.canceled = 0 and T.created >= :date_open and T.created <= : date_close");
		query.setParameter("date_open", date_open);
		query.setParameter("date_close",date_close);
		Object o = query.getSingleResult();
		System.out.println("+++++++++ O : "+o);
		s.close();
		if(o!=null)
			return (Double)o;
		else return null;

	}



	/**
	 * Same sum as getCA but over tickets that are both paid and canceled.
	 */
	public Double getCACanceled(Date date_open, Date date_close){

		if(!s.isOpen())
			openSession();

		Query query = s.createQuery("select sum(T.total) from Tickets T where T.paid = 1 and T.canceled = 1 and T.created >= :date_open and T.created <= : date_close");
		query.setParameter("date_open", date_open);
		query.setParameter("date_close",date_close);
		Object o = query.getSingleResult();
		s.close();
		if(o!=null)
			return (Double)o;
		else return null;
	}

	/**
	 * Counts the tickets that getCA sums; COUNT yields 0, not null, when nothing matches.
	 */
	public Long getNbOrder(Date date_open, Date date_close){

		if(!s.isOpen())
			openSession();

		Query query = s.createQuery("select count(T.id) from Tickets T where T.paid = 1 and T.canceled = 0 and T.created >= :date_open and T.created <= : date_close");
		query.setParameter("date_open", date_open);
		query.setParameter("date_close",date_close);
		Object o = query.getSingleResult();
		s.close();
		if(o!=null)
			return (Long)o;
		else return null;
	}

	/**
	 * Per-user turnover of paid, non-canceled tickets from every source except "borne". The query
	 * gives one UserCaisseInfo per distinct pair of user and name_user.
	 */
	public List<UserCaisseInfo> getCaisseUsers(Date date_open, Date date_close){

		List<UserCaisseInfo> users = new ArrayList<>();

		if(!s.isOpen())
			openSession();

		Query query = s.createQuery("select T.user, T.name_user, SUM(T.total) from Tickets T " +
				"where T.paid = 1  and T.canceled  = 0 and T.sourceOrder <> :sourceOrder and T.created >= :date_open " +
				"and T.created <= : date_close GROUP BY T.user, T.name_user");
		query.setParameter("sourceOrder", "borne");
		query.setParameter("date_open", date_open);
		query.setParameter("date_close",date_close);
		List<Object[]> users_result = query.getResultList();

		for(Object[] user : users_result)
			users.add(new UserCaisseInfo((String)user[0], (String)user[1], (Double)user[2]));

		s.close();
		return users;


	}

	/**
	 * Turnover of the "borne" source alone, the part that getCaisseUsers leaves out. Returns null
	 * when there is none.
	 */
	public Double getBorneTurnover(Date date_open, Date date_close){

		if(!s.isOpen())
			openSession();

		Query query = s.createQuery("select  SUM(T.total) from Tickets T " +
				"where T.paid = 1  and T.canceled  = 0 and T.sourceOrder = :sourceOrder "
				+ "and T.created >= :date_open " +
				"and T.created <= : date_close");
		query.setParameter("sourceOrder", "borne");
		query.setParameter("date_open", date_open);
		query.setParameter("date_close",date_close);
		Object o = query.getSingleResult();
		s.close();
		if(o!=null)
			return (Double)o;
		else return null;


	}

	/**
	 * Combines the per-user totals with, when any borne turnover exists, one extra entry with an
	 * empty user and the name Borne. For example, two cashiers and 50.0 from borne give three
	 * entries, the last holding 50.0. The list from getCaisseUsers is changed in place and
	 * returned.
	 */
	public List<UserCaisseInfo> getUsers(Date date_open, Date date_close){

		List<UserCaisseInfo> users = getCaisseUsers(date_open, date_close);
		System.out.println("+++++++++++ users : "+users);
		Double borneTurnover = getBorneTurnover(date_open, date_close);
		if(borneTurnover!=null)
			users.add(new UserCaisseInfo("", "Borne", borneTurnover));

		for(UserCaisseInfo user : users)
			System.out.println("++++++ user "+user.getName()+" "+user.getTotal());
		return users;

	}

	/**
	 * Turnover per order type over paid, non-canceled tickets in the period; each group row
	 * becomes one RankTypeOrder.
	 */
	public List<RankTypeOrder> getTypesOrders(Date date_open, Date date_close){

		List<RankTypeOrder> typesOrders = new ArrayList<>();

		if(!s.isOpen())
			openSession();

		Query query = s.createQuery("select T.type, SUM(T.total) from Tickets T " +
				"where T.paid = 1  and T.canceled  = 0 " +
				"and T.created >= :date_open " +
				"and T.created <= : date_close GROUP BY T.type");
		query.setParameter("date_open", date_open);
		query.setParameter("date_close",date_close);
		List<Object[]> users_result = query.getResultList();

		for(Object[] typeOrders : users_result)
			typesOrders.add(new RankTypeOrder((String)typeOrders[0], ((Double)typeOrders[1]).doubleValue()));

		s.close();
		return typesOrders;

	}


	/**
	 * Total quantity of one product over ticket lines whose ticket was created on or after
	 * date_start. The id is compared as text, so 42 matches refProduct "42". Lines count whatever
	 * the paid, canceled or saved state of their ticket. Returns null when no line matches.
	 */
	public Double getNumberProductOrderd(Integer id_product, Date date_start){
		if(sessionFactory !=null){

			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			Query query = session.createQuery("select sum(T.quantity) from Ticketlines T "
					+ "where T.refProduct = :refProduct and T.idTicket.created >= :date_start");
			query.setParameter("date_start", date_start);
			query.setParameter("refProduct", String.valueOf(id_product));
			Object o = query.getSingleResult();
			tx.commit();
			if(o!=null)
				return (Double)o;
			else return null;

		}
		return null;
	}

	/**
	 * Turnover per hostName over the same tickets as getCA. Grouping gives one row per host, so
	 * each map key is set once.
	 */
	public HashMap<String, Double> getCAByHostName(Date date_open, Date date_close){

		HashMap<String, Double> results = new HashMap<>();

		if(!s.isOpen())
			openSession();

		Query query = s.createQuery("select T.hostName, sum(T.total) from Tickets T where T.paid = 1 and T.canceled = 0 and T.created >= :date_open and T.created <= : date_close GROUP BY T.hostName");
		query.setParameter("date_open", date_open);
		query.setParameter("date_close",date_close);
		List<Object[]> ca_result = query.getResultList();

		for(Object[] ca : ca_result)
			results.put((String)ca[0], (Double)ca[1]);

		s.close();
		return results;

	}
	
	
	/**
	 * Discount granted over the period for one type_discount value. type_discount must not be
	 * null, because equalsIgnoreCase is called on it.
	 */
	public Double getTotalDiscountOrderOfType(Date date_open, Date date_close, String type_discount){

		if(!s.isOpen())
			openSession();
				
		String request = "";
		
		// For "pourcentage", T.total is taken as the price after discount, so the discount is
		// rebuilt as discount*total/(100-discount). A discount of 20 with a total of 80 gives
		// 20*80/80 = 20, the amount off an original 100. At 100 percent the divisor would be zero,
		// so the ticket's full line value, the sum of quantity*price, is used instead.
		if(type_discount.equalsIgnoreCase("pourcentage"))
		{
			request = "SELECT SUM(CASE WHEN T.discount=100 THEN (select sum(l.quantity * l.price) from Ticketlines l where l.idTicket = T.id) ELSE ((T.discount * T.total)/(100-T.discount)) END) from Tickets T where ";			
		}
		else request = "select SUM (T.discount) from Tickets T where ";
		
		// Any other type sums T.discount as a stored amount. The shared period and type filter is
		// appended to whichever select was chosen.
		request += " T.paid = 1 and T.canceled = 0 and T.created >= :date_open and T.created <= : date_close AND T.type_discount = :type_discount ";	
		Query query = s.createQuery(request);
		
		query.setParameter("date_open", date_open);
		query.setParameter("date_close",date_close);
		query.setParameter("type_discount",type_discount);
		Object o = query.getSingleResult();
		s.close();
		if(o!=null)
			return (Double)o;
		else return null;

	}
	
	/**
	 * Line-level discounts of paid, non-canceled tickets in the period. Each line adds quantity *
	 * price * discount/100, so 2 units at 10.0 with a discount of 15 add 2 * 1.5 = 3.0.
	 */
	public Double getTotalDiscountOnTicketLines(Date date_open, Date date_close){

		if(!s.isOpen())
			openSession();
									
		String request = "select SUM(L.quantity * (L.discount*L.price/100)) from Ticketlines L ,Tickets T where T.id=L.idTicket AND T.paid = 1 and T.canceled = 0 and T.created >= :date_open and T.created <= : date_close";
		Query query = s.createQuery(request);
		query.setParameter("date_open", date_open);
		query.setParameter("date_close",date_close);
		
		Object o = query.getSingleResult();
		s.close();
		if(o!=null)
			return (Double)o;
		else return null;

	}

	/**
	 * Removes one ticket by id; TicketLinesDao.deleteLines removes its lines separately.
	 */
	public void deleteOrders(int idTicket){

		String hqlUpdate = "delete from Tickets O where O.id = :idTicket";
		if(!s.isOpen())
			openSession();


		Transaction tx = s.beginTransaction();
		s.createQuery( hqlUpdate )
						.setParameter( "idTicket", idTicket)
						.executeUpdate();
		tx.commit();
		s.close();
	}

	/**
	 * Unpaid, non-canceled exterior orders created strictly between the two dates. A null
	 * typeOrder or "TOUT" leaves out the type filter.
	 */
	public List<Tickets> getExteriorOrders(String typeOrder, Date date_start, Date date_end) {
        String requestTypeOrder = "";
        if(typeOrder!=null && !typeOrder.equals("TOUT"))
            requestTypeOrder = " and T.type = :type";

        if (!s.isOpen())
            openSession();

        Query query = s.createQuery("select T from Tickets T where T.paid = 0 and T.canceled  = 0 and T.exterior_order = 1 and T.created > :dateStart and T.created < :dateEnd" + requestTypeOrder);
        query.setParameter("dateStart", date_start);
        query.setParameter("dateEnd", date_end);
        // The type parameter is bound only under the same condition that added it to the query,
        // because Hibernate throws when a name absent from the query is bound.
        if(typeOrder!=null && !typeOrder.equals("TOUT"))
            query.setParameter("type", typeOrder);

        List<Tickets> tickets = query.list();
        s.close();
        return tickets;
    }

	/**
	 * Open orders (not paid, saved or canceled) of one source created strictly between the two
	 * dates.
	 */
	public List<Tickets> getOrders(String source_order, Date date_start, Date date_end){

		System.out.println("++++++ caisse orders");

		if(sessionFactory !=null){

			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			Query query = session.createQuery("select T from Tickets T where  T.paid = 0 and T.saved  = 0  and T.canceled  = 0 and T.sourceOrder = :sourceOrder and T.created > :dateStart and T.created < :dateEnd");
			query.setParameter("sourceOrder", source_order);
			query.setParameter("dateStart", date_start);
			query.setParameter("dateEnd", date_end);
			List<Tickets> tickets  = query.list();
			tx.commit();
			return tickets;
		} else return null;

	}
}
