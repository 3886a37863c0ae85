/*
 * Saves a kitchen order with its whole tree of lines, supplements, items and screen links in one
 * transaction, and hands out the daily kitchen order number. addOrder walks the tree parent-first:
 * it copies and clears each child collection, saves the parent, then links each copy to the saved
 * parent and saves it. The order number comes from a stored counter that getLastNumOrder resets to
 * 1 when the counter's start date is not today. getLastNumOrderKitchen reads that number and
 * increments the counter in its own transaction, retrying on failure. All callers share one lazily
 * created instance and its DAOs.
 */
package fr.brivevio.kitchen.services;

import com.telvozo.pos.util.LogToFile;

import fr.brivevio.kitchen.dao.entities.Items;
import fr.brivevio.kitchen.dao.entities.LinesOrder;
import fr.brivevio.kitchen.dao.entities.OrderNum;
import fr.brivevio.kitchen.dao.entities.Orders;
import fr.brivevio.kitchen.dao.entities.ScreenItem;
import fr.brivevio.kitchen.dao.entities.ScreenLine;
import fr.brivevio.kitchen.dao.entities.ScreenSupplement;
import fr.brivevio.kitchen.dao.entities.Supplements;
import fr.brivevio.kitchen.dao.impl.ItemDao;
import fr.brivevio.kitchen.dao.impl.LineOrderDao;
import fr.brivevio.kitchen.dao.impl.OrderDao;
import fr.brivevio.kitchen.dao.impl.OrderNumDao;
import fr.brivevio.kitchen.dao.impl.ScreenDao;
import fr.brivevio.kitchen.dao.impl.ScreenItemDao;
import fr.brivevio.kitchen.dao.impl.ScreenLineDao;
import fr.brivevio.kitchen.dao.impl.ScreenSupplementDao;
import fr.brivevio.kitchen.dao.impl.SupplementDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Transaction;

public class OrderService {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static OrderService m_instance;
	private OrderDao orderDao;
	private LineOrderDao lineOrderDao;
	private SupplementDao supplementDao;
	private ScreenDao screenDao;
	private ScreenSupplementDao screenSupplementDao;
	private ItemDao itemDao;
	private ScreenLineDao screenLineDao;
	private OrderNumDao orderNumDao;
	private ScreenItemDao screenItemDao;

	private OrderService() {
		orderDao = new OrderDao();
		lineOrderDao = new LineOrderDao();
		supplementDao = new SupplementDao();
		itemDao = new ItemDao();
		screenDao = new ScreenDao();
		screenSupplementDao = new ScreenSupplementDao();
		screenLineDao = new ScreenLineDao();
		orderNumDao = new OrderNumDao();
		screenItemDao = new ScreenItemDao();
	}

	public static OrderService getInstance(){
		if(m_instance == null)
			m_instance = new OrderService();

		return m_instance;
	}


	/**
	 * Returns true only when the whole tree was saved and committed. On any exception it logs,
	 * rolls back everything saved so far and returns false. The session is closed in every case.
	 */
	public boolean addOrder(Orders order, List<LinesOrder> lines){

		orderDao.openSession();
		org.hibernate.Transaction tx = orderDao.getCurrentSession().beginTransaction();

		try {

			// -1 asks for a number from the daily counter. This path reads the counter but does
			// not increment it.
			if(order.getNumOrderKitchen() == -1){
				order.setNumOrderKitchen(getLastNumOrder());
			}
			orderDao.save(order);

			for (LinesOrder line : lines) {

				// Children are copied before the collection is cleared, so the line is saved on
				// its own. Each copy can then point at the line once the line is saved.
				List<ScreenLine> screenLines = new ArrayList<>();
				if (line.getScreenLineCollection() != null) {
					for (ScreenLine screenLine : line.getScreenLineCollection()) {
						screenLines.add((ScreenLine) screenLine.clone());
					}
					line.getScreenLineCollection().clear();
				}

				List<Supplements> supplements = new ArrayList<>();
				if (line.getSupplementsCollection() != null) {
					for (Supplements supplement : line.getSupplementsCollection()) {
						supplements.add( (Supplements) supplement.clone());
					}
					line.getSupplementsCollection().clear();
				}

				List<Items> items = new ArrayList<>();
				if (line.getItemsCollection() != null) {
					for (Items item : line.getItemsCollection()) {
						items.add( (Items) item.clone());
					}
					line.getItemsCollection().clear();
				}

				line.setIdOrder(order);
				lineOrderDao.save(line);


				for (ScreenLine screenLine : screenLines) {
					screenLine.setIdLine(line);
					screenLineDao.save(screenLine);
				}

				// Each supplement gets its screen links by the same copy, clear, save and relink
				// sequence, one level deeper.
				for (Supplements supplement : supplements){

					supplement.setIdLine(line);

					List<ScreenSupplement> screens = new ArrayList<>();
					if (supplement.getScreenSupplementCollection() != null) {
						for (ScreenSupplement screen : supplement.getScreenSupplementCollection()) {
							screens.add((ScreenSupplement) screen.clone());
						}
						supplement.getScreenSupplementCollection().clear();
					}
					supplementDao.save(supplement);
					for (ScreenSupplement screen : screens) {
						screen.setIdSupplement(supplement);
						screenSupplementDao.save(screen);
					}
				}

				for (Items item : items) {

					List<Supplements> supplements_items = new ArrayList<>();
					// As with the other collections, an item whose supplements collection is null
					// simply has no supplements to copy.
					if (item.getSupplementsCollection() != null) {
						for (Supplements supplement : item.getSupplementsCollection()) {
							supplements_items.add((Supplements) supplement.clone());
						}
						item.getSupplementsCollection().clear();
					}

					List<ScreenItem> screenItems = new ArrayList<>();
					if (item.getScreenItemCollection() != null) {
						for (ScreenItem screenItem : item.getScreenItemCollection()) {
							screenItems.add((ScreenItem) screenItem.clone());
						}
						item.getScreenItemCollection().clear();
					}

					item.setIdLine(line);
					itemDao.save(item);


					for (ScreenItem screen : screenItems) {
						screen.setIdItem(item);
						screenItemDao.save(screen);
					}

					// Item supplements are linked to both the item and the line that owns the
					// item.
					for (Supplements supplement_item : supplements_items) {
						supplement_item.setIdItem(item);
						supplement_item.setIdLine(line);

						List<ScreenSupplement> screens = new ArrayList<>();
						if (supplement_item.getScreenSupplementCollection() != null) {
							for (ScreenSupplement screen : supplement_item.getScreenSupplementCollection()) {
								screens.add((ScreenSupplement) screen.clone());
							}
							supplement_item.getScreenSupplementCollection().clear();
						}
						supplementDao.save(supplement_item);

						for (ScreenSupplement screen : screens) {
							screen.setIdSupplement(supplement_item);
							screenSupplementDao.save(screen);
						}
					}
				}

			}

			tx.commit();

			return true;
		}catch (Exception e){
			LogToFile.log("severe", e.getMessage(), e);
			e.printStackTrace();
			tx.rollback();
		}finally {
			orderDao.close();
		}

		return false;
	}

	public void cancelOrder(String id_ticket){
		orderDao.cancelOrder(id_ticket);
	}

	/**
	 * Example: a stored counter at 57 whose start date is the previous day resets the start date
	 * and returns 1. On the same day it returns 57. Day, month and year are compared in local
	 * time.
	 */
	private int getLastNumOrder(){
		OrderNum orderNum = orderNumDao.getNumerOrderKitchen();

		int num_order = orderNum.getNumOrder();

		Date date_now = new Date();

		// the counter restarts at 1 on a new day
		if(date_now.getDate() != orderNum.getInitializdAt().getDate() || date_now.getYear() != orderNum.getInitializdAt().getYear() || date_now.getMonth() != orderNum.getInitializdAt().getMonth() ){
			orderNumDao.initializDate();
			num_order = 1;
		}

		return num_order;
	}

	/**
	 * Reads the number and increments the counter in one transaction. On failure it retries with
	 * NumberCall lowered by one, so NumberCall 2 allows up to three attempts. After the last
	 * attempt it returns whatever num_order held, which is -1 unless the read had succeeded. With
	 * no current session it returns -1 without trying.
	 */
	public int getLastNumOrderKitchen(int NumberCall){
		Transaction tx = null;
		int num_order = -1;

		if(orderNumDao.getCurrentSession() != null) {
			try {
				tx = orderNumDao.getCurrentSession().beginTransaction();
				num_order = getLastNumOrder();
				orderNumDao.incrementNumOrder();
				tx.commit();
			} catch (Exception e) {
				LogToFile.log("severe", e.getMessage(), e);
				if (tx != null)
					tx.rollback();
				if (NumberCall == 0)
					return num_order;

				NumberCall--;
				return getLastNumOrderKitchen(NumberCall);
			} finally {
				orderNumDao.close();
			}
		} 

		System.out.println("+++++++++++++++++++++ num_order : "+num_order);

		return num_order;
	}

	public void paidOrder(int id){
		orderDao.paidOrder(id);
	}

}
