/*
 * Wraps the ticket, line, option, item and payment DAOs behind one lazily created instance, so
 * callers store, load, update, cancel and delete orders and build sales summaries through a single
 * object. sendOrder, updateOrder and addPayments open a session on a DAO, work inside one
 * transaction, roll back on error and close the session in a finally block. Most loaders fetch
 * orders from the ticket DAO and then replace each line's item collection with items read by the
 * line's id. After some writes, listeners added through addPropertyChangeListener receive an
 * "orders" event posted to the JavaFX application thread.
 */
package fr.brivevio.kitchen.services;

import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.RecapSharedSales;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.kitchen.dao.entities.Itemsticket;
import fr.brivevio.kitchen.dao.entities.Optionsticket;
import fr.brivevio.kitchen.dao.entities.Payments;
import fr.brivevio.kitchen.dao.entities.Ticketlines;
import fr.brivevio.kitchen.dao.entities.Tickets;
import fr.brivevio.kitchen.dao.impl.ItemTicketDao;
import fr.brivevio.kitchen.dao.impl.OptionTicketDao;
import fr.brivevio.kitchen.dao.impl.PaymentsDao;
import fr.brivevio.kitchen.dao.impl.TicketDao;
import fr.brivevio.kitchen.dao.impl.TicketLinesDao;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javafx.application.Platform;

import org.hibernate.Transaction;

public class TicketSharedService {
	
	/**
	 * Created on the first getInstance call and handed back by every later call.
	 */
	private static TicketSharedService m_instance;
	
	/**
	 * Each DAO is built once in the constructor and shared by all calls; the current-session
	 * checks in sendOrder, deleteOrderTabletto and deleteOrders all ask this ticket DAO.
	 */
	private TicketDao mTicketDao;
	
	private TicketLinesDao mTicketLineDao; 
	
	private OptionTicketDao mOptionTicketDao; 
	
	private ItemTicketDao mItemTicketDao;
       
	/**
	 * Total number of digits in a bar code from buildBarCode: the order id comes first and the
	 * timestamp digits fill the remainder.
	 */
	private int length_barcode = 14;
	
	/**
	 * Every "orders" event goes out with null old and new values, which PropertyChangeSupport
	 * still delivers, so the event carries no data and only signals that orders changed.
	 */
	private PropertyChangeSupport support;
	/**
	 * Used by addPayments, deletePayments, getAllOrders and the summary methods for payment rows.
	 */
	private PaymentsDao mPaymentsDao;
    /**
     * Listeners added here get the "orders" events fired by sendOrder and updateOrder when their
     * refresh flag is true, and by cancelOrderWithRefresh every time.
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        support.addPropertyChangeListener(pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        support.removePropertyChangeListener(pcl);
    }
	
	
	
	
	private TicketSharedService() {
		this.mTicketDao = new TicketDao();
		this.mTicketLineDao = new TicketLinesDao();
		this.mOptionTicketDao = new OptionTicketDao();
		this.mItemTicketDao = new ItemTicketDao();
		support = new PropertyChangeSupport(this);
		mPaymentsDao = new PaymentsDao();
	}
	
	
	
	/**
	 * If building the instance throws, the exception is swallowed and null is returned, so callers
	 * can receive null instead of an error.
	 */
	public static TicketSharedService getInstance() {
		try{
			if (m_instance == null) {
				m_instance = new TicketSharedService();
			}
			return m_instance;
		}catch(Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Delegates with the refresh flag false, so no "orders" event is fired.
	 */
	public int sendOrder(Tickets order, int NumberCall){
	   return sendOrder(order, NumberCall, false);
	}
	
	
	/**
	 *
	 * Saves the order with its lines, options and items; on failure it is retried
	 * while NumberCall is greater than zero
	 */
	public int sendOrder(Tickets order, int NumberCall, boolean refresh_suivi_orders){
		// Stays -1 when the DAO has no current session or when every attempt fails; it is set only
		// after a successful commit.
		int id_order = -1;
		if (this.mTicketDao.getCurrentSession() != null) {
			// Snapshot of the order's lines taken outside the try, because the try empties the
			// order's line collection; the catch puts these lines back so a retry starts from the
			// same lines.
			List<Ticketlines> originalLines = order.getTicketlinesCollection() != null ? new ArrayList<Ticketlines>(order.getTicketlinesCollection()) : null;
			mTicketDao.openSession();
			Transaction tx = null;
			try {
				tx = mTicketDao.getCurrentSession().beginTransaction();
				// Any payments held by the order are removed from it before the save.
				if(order.getPaymentsCollection() != null)
				    order.getPaymentsCollection().clear();
                                // The lines are cloned and the order's own collection emptied, so
                                // the order is saved without children first; each clone is then
                                // linked to the saved order and saved on its own.
                                List<Ticketlines> ticketLines = new ArrayList<Ticketlines>();
				if(order.getTicketlinesCollection() != null) {
                                    for(Ticketlines line : order.getTicketlinesCollection()) {
                                        ticketLines.add((Ticketlines)line.clone());
                                    }
				
                                    order.getTicketlinesCollection().clear();
				}
				// True only when ERROR_PRINT_KITCHEN is set and modeCaisse equals "Borne"; a null
				// modeCaisse yields false.
				order.setError_print_kitchen(AppLocal.ERROR_PRINT_KITCHEN && AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Borne"));
				order.setUpdatedAt(new Date());
				order.setCanceled(false);
				// buildBarCode reads order.getId(), so it runs after this save; the merge that
				// follows writes the new bar code onto the stored order.
				mTicketDao.save(order);
                                
                                buildBarCode(order);
                                mTicketDao.merge(order);
                                
                                // For every cloned line, its options and items are cloned and
                                // detached, the line is pointed at the order and saved, and only
                                // then are the options and items pointed at the saved line and
                                // saved, so each parent row is written before its children.
                                for(Ticketlines line : ticketLines) {
                                    List<Optionsticket> options = new ArrayList<Optionsticket>();
                                    if(line.getOptionsticketCollection() != null) {
                                        for(Optionsticket option : line.getOptionsticketCollection()) {
                                            options.add((Optionsticket)option.clone());
                                        }                  
                                        line.getOptionsticketCollection().clear();
                                    }
                                    List<Itemsticket> items = new ArrayList<Itemsticket>();
                                    if(line.getItemsticketCollection() != null) {
                                        for(Itemsticket item : line.getItemsticketCollection()) {
                                            items.add((Itemsticket)item.clone());
                                        }
				
                                        line.getItemsticketCollection().clear();
                                    }
                                    line.setIdTicket(order);
                                    
                                    mTicketLineDao.save(line);
                                    for(Optionsticket option : options) {
                                        option.setIdLine(line);
                                        mOptionTicketDao.save(option);
                                    }
                                    for(Itemsticket item : items) {
                                        item.setIdLine(line);
                                        mItemTicketDao.save(item);
                                    }
                                    
                                }
						
				// Read after the commit, so a failed commit leaves it at -1.
				tx.commit();
				id_order = order.getId();

			} catch (Exception e) {
                            // Any failure in the steps above lands here; the transaction is rolled
                            // back before a retry is considered.
                            LogToFile.log("severe", e.getMessage(), e);
                            if (tx != null)  tx.rollback();
                            // With NumberCall 2 the method tries up to three times: failure at 2
                            // retries with 1, failure at 1 retries with 0, failure at 0 returns
                            // -1.
                            if(NumberCall == 0)
                                return id_order;
                            
                            NumberCall--;
                            // Restores the lines captured before the first attempt, because the
                            // failed attempt left the order's line collection empty.
                            if(originalLines != null && order.getTicketlinesCollection() != null) {
                                order.getTicketlinesCollection().clear();
                                order.getTicketlinesCollection().addAll(originalLines);
                            }
                            // Retries go through the two-argument form, so they fire no event of
                            // their own; the finally block of this outer call still closes the
                            // session and fires the event once if refresh_suivi_orders was set.
                            return sendOrder(order, NumberCall);
                        } finally {
                            // Runs on success, on giving up and after a retry returns, so the
                            // session is closed and, when requested, the event is posted in each
                            // of these cases.
                            mTicketDao.close();
                            if(refresh_suivi_orders)
                                Platform.runLater(()->{
                                    support.firePropertyChange("orders", null, null);
                                });
			}
		}
		
		return id_order;
	}
	 
	/**
	 * Returns null both when no order matches the bar code and when loading fails, since any
	 * exception is logged and turned into null.
	 */
	public Tickets getOrderByBarCode(String barCode) {
            try {
                Tickets ticket = mTicketDao.getOrderByBarCode(barCode);
                if(ticket == null)
                    return null;

                // Each line's item collection is replaced with items loaded by the line's id.
                for(Ticketlines line : ticket.getTicketlinesCollection()) {
                    line.setItemsticketCollection(mItemTicketDao.getItems(line.getId()));
                }
                return ticket;
            } catch (Exception e) {
                LogToFile.log("severe", e.getMessage(), e);
                return null;

            }
		
	}
        
        /**
         * Same loading pattern as getOrderByBarCode, keyed by the order id; null means not found
         * or failed.
         */
        public Tickets getOrderById(int id) {
            try {
                Tickets ticket = mTicketDao.getOrderById(id);
                if(ticket == null)
                    return null;

                for(Ticketlines line : ticket.getTicketlinesCollection()) {
                    line.setItemsticketCollection(mItemTicketDao.getItems(line.getId()));
                }
                return ticket;
            } catch (Exception e) {
                LogToFile.log("severe", e.getMessage(), e);
                return null;

            }
		
	}
	
	/**
	 * With order id 57 the id text has 2 characters, so number_digit is 12; a 13-digit millisecond
	 * timestamp is longer, so its first 12 digits are appended, giving 14 characters. With id 7,
	 * number_digit is 13, equal to the timestamp length, so the else branch runs with diff 0 and
	 * the whole timestamp is appended.
	 */
	private void buildBarCode(Tickets order) {
		// we create the bar code with the following format
		// idorder + leading digits of the timeStamp
		String text_id_order = String.valueOf(order.getId());
		long currentTimeStamp = System.currentTimeMillis();
		String text_timeStamp =  String.valueOf(currentTimeStamp);
		
		// the difference between the length of the bar code number 
		// and the digit id of the order 
		int number_digit = length_barcode - text_id_order.length();
		
		// An int prints as at most 11 characters, so number_digit is at least 3 and the substring
		// length is never negative.
		String second_text = null;
		// we take the first number_digit digits of the time stamp,
		// padded with zeros if it is too short
		if(number_digit < text_timeStamp.length()) {
			second_text = text_timeStamp.substring(0, number_digit);
		}else {
			// Padding with trailing '0' characters happens only when the timestamp has fewer
			// digits than number_digit.
			int diff = number_digit - text_timeStamp.length();
			second_text = text_timeStamp;
			for(int i = 0; i < diff; i++) {
				second_text += '0';
			}
		}
		
		String barcode = text_id_order + second_text;

		order.setBarcode(barcode);
	}
	
	/**
	 * 
	 * Get the list of orders of the given type between the two dates, without payment filter
	 * @param source_order
	 * @param date_start
	 * @param date_end
	 * @return
	 */
	public List<Tickets> getOrders(String source_order,  Date date_start, Date date_end){
            // Passes null as the payment type; type matching is done by the switch in the
            // four-argument form.
            return getOrders(source_order, null, date_start, date_end);
        }
        public List<Tickets> getOrders(String type_order){
            // Dates and payment type are null; of the recognized types, only "tabletto" ignores
            // them anyway.
            return getOrders(type_order, null, null, null);
        }
	/**
	 * "borne_cb_order" asks the DAO for "borne" orders filtered by payment type and dates,
	 * "borne_order" for "borne" orders by dates only, and "tabletto" for "Tabletto" orders with no
	 * filter; any other value leaves the empty list. A null type_order makes the switch throw,
	 * which is logged, and the empty list is returned.
	 */
	public List<Tickets> getOrders(String type_order, String type_payment, Date date_start, Date date_end){
		List<Tickets> orders = new ArrayList<Tickets>();
                try {
                    switch(type_order) {
                        case "borne_cb_order":
                             orders = mTicketDao.getOrders("borne", type_payment,  date_start, date_end);
                             break;
                        case "borne_order": 
                             orders = mTicketDao.getOrders("borne", date_start, date_end);
                             break;
                        case "tabletto":
                             orders = mTicketDao.getOrders("Tabletto");
                             break;
                        default: break;
                    }
                    // A null from the DAO is returned as null; an exception while loading items
                    // returns the list with only some lines filled.
                    if(orders != null) {
                        for(Tickets order : orders) {
                            for(Ticketlines line : order.getTicketlinesCollection()) {
                                line.setItemsticketCollection(mItemTicketDao.getItems(line.getId()));
                            }

                        }
                    }
		}catch(Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
		}
		return orders;
	}

	/**
	 * Failures are logged and not passed on to the caller.
	 */
	public void saveOrder(int id_order){
            try {
		mTicketDao.saveOrder(id_order);
            }catch(Exception ex) {
		LogToFile.log("severe", ex.getMessage(), ex);
            }
	}
	
	/**
	 * The cutoff is three days before now, and rows older than it are deleted child-first:
	 * supplements, items, lines, then orders, so orders go after the rows that point to them;
	 * nothing runs without a current session.
	 */
	public void deleteOrderTabletto() {
            if (this.mTicketDao.getCurrentSession() != null) {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, -3);
                System.out.println("cal time : " + cal.getTime());
                mOptionTicketDao.deleteOldSupplement(cal.getTime());
                mItemTicketDao.deleteOldItems(cal.getTime());
                mTicketLineDao.deleteOldLines(cal.getTime());
                mTicketDao.deleteOldOrders(cal.getTime());
            }
	}
        
	/**
	 * Same child-first order as deleteOrderTabletto, but with no date cutoff and no session check.
	 */
	public void deleteAllOrderTableltto() {
                mOptionTicketDao.deleteAllSupplement();
                mItemTicketDao.deleteAllItems();
                mTicketLineDao.deleteOAllLines();
                mTicketDao.deleteAllOrders();
	}
	
        /**
         * Unlike getOrders, there is no try here, so DAO errors reach the caller.
         */
        public List<Tickets> getOrdersByDevice(String name_device) {
            List<Tickets> orders = mTicketDao.getOrdersByDevice(name_device);
            if(orders != null) {
                for(Tickets order : orders) {
                    for(Ticketlines line : order.getTicketlinesCollection()) {
                        line.setItemsticketCollection(mItemTicketDao.getItems(line.getId()));
                    }

                }
            }
            
            return orders;
	}
        
        

        /**
         * Also catches errors from opening the session or starting the transaction, which the
         * two-argument form throws to its caller.
         */
        public void updateOrder(Tickets order) {
            try {
                updateOrder(order, false);
            }catch(Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
        /**
         * Opens its own session and transaction; the merge happens only when the stored order
         * exists and is not paid, otherwise the empty transaction is committed and nothing
         * changes.
         */
        public void updateOrder(Tickets order, boolean refresh_order) {
            mTicketDao.openSession();
            Transaction tx = mTicketDao.getCurrentSession().beginTransaction();
            try {
                Tickets old_order = mTicketDao.find(order.getId());
                if(old_order != null && !old_order.getPaid()) {

                    if(order.getTicketlinesCollection() != null) {
                        // Back-references are set on every line, option and item before merging; a
                        // line whose option or item collection is null throws here, which is
                        // caught and rolled back.
                        for(Ticketlines line : order.getTicketlinesCollection()){
                            line.setIdTicket(order);

                            for(Optionsticket optionsticket : line.getOptionsticketCollection()) {
                                optionsticket.setIdLine(line);
                            }
                            for(Itemsticket itemsticket : line.getItemsticketCollection()) {
                                itemsticket.setIdLine(line);
                            }
                        }
                    }

                    // Kitchen number and id, host name, user and source always come from the
                    // stored order, so the caller's values for these fields are overwritten.
                    order.setNum_order_kitchen(old_order.getNum_order_kitchen());
                    order.setId_order_kitchen(old_order.getId_order_kitchen());
                    order.setHostName(old_order.getHostName());
                    order.setUser(old_order.getUser());
                    order.setSourceOrder(old_order.getSourceOrder());
                    order.setUpdatedAt(new Date());

                    mTicketDao.merge(order);
                }

                tx.commit();
            }catch(Exception e) {
                LogToFile.log("severe", e.getMessage(), e);
                tx.rollback();
            }finally {
                mTicketDao.close();
                if(refresh_order)
                    Platform.runLater(()->{
                        support.firePropertyChange("orders", null, null);
                    });
            }


        }
        
        /**
         * The DAO overload is chosen by whether a reason is given; a null reason calls the variant
         * without one.
         */
        public void cancelOrder(int idOrder, String reason_cancel, boolean check_paid) {
            if(reason_cancel != null)
                mTicketDao.cancelOrder(idOrder, reason_cancel, check_paid);
            else
                mTicketDao.cancelOrder(idOrder,  check_paid);
        }
        
        /**
         * Cancels without the paid check.
         */
        public void cancelOrder(int idOrder, String reason_cancel) {
            cancelOrder(idOrder, reason_cancel, false);
        }
        
        
        /**
         * Two separate DAO calls with no transaction opened here: if marking the lines paid
         * throws, the change to the order is not undone by this method, and the error is only
         * logged.
         */
        public void encaisserOrder(int id_order) {
            try {
                mTicketDao.encaisserOrder(id_order, AppLocal.source_order);
                mTicketLineDao.paidAllTicketLine(id_order);
            }catch(Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
        
        public Date lastUpdateAt() {
            return mTicketDao.getLastUpdatedOrderDate();
        }

        /**
         * There is no null check, so the DAO must return a list; a null would throw here.
         */
        public List<Tickets> getOrdersCanceledByDevice(String name_device) {
            List<Tickets> orders = mTicketDao.getOrdersCanceledByDevice(name_device);
            for(Tickets order : orders) {
                for(Ticketlines line : order.getTicketlinesCollection()) {
                    line.setItemsticketCollection(mItemTicketDao.getItems(line.getId()));
                }
            }
            return orders;
        }
        
        /**
         * Same loading as getOrdersCanceledByDevice; a null list from the DAO throws.
         */
        public List<Tickets> getOrdersToVerifyByDevice(String name_device) {
            List<Tickets> orders = mTicketDao.getOrdersToVerifyByDevice(name_device);
            for(Tickets order : orders) {
                for(Ticketlines line : order.getTicketlinesCollection()) {
                    line.setItemsticketCollection(mItemTicketDao.getItems(line.getId()));
                }
            }
            return orders;
        }
        
        
        /**
         * One DAO call per ticket; an exception stops the loop and the remaining tickets are left
         * unprocessed.
         */
        public void verifyOrder(List<Tickets> tickets) {
                for(Tickets ordertemp : tickets)
                    mTicketDao.verifyOrder(ordertemp.getId());
        }
        
        
        public void paidTicketLine(int id_line, double unit_paid) {
            mTicketLineDao.paidTicketLine(id_line, unit_paid);
        }
        
        public void validPrintOrder(int id_order) {
            mTicketDao.validPrintOrder(id_order);
        }
        
        /**
         * Any DAO error is ignored and null is returned, so null covers both failure and a null
         * result.
         */
        public List<Tickets> getOrderPrintError(){
            List<Tickets> orders = null;
            try {
                orders = mTicketDao.getOrderPrintError();
            }catch(Exception e) {
                
            }
            return orders;
        }
        
        /**
         * One DAO call per id, not wrapped in a try; an exception stops at that id and reaches the
         * caller.
         */
        public void saveOrders(List<Integer> ids_order) {
            ids_order.forEach(id_order->{
                mTicketDao.saveOrder(id_order);
            });
        }

    /**
     * The cancel runs on the calling thread, while the event is posted to the JavaFX thread
     * whether or not the cancel changed anything.
     */
    public void cancelOrderWithRefresh(int idOrder, String reason_cancel) {
        cancelOrder(idOrder, reason_cancel);
        Platform.runLater(()->{
                        support.firePropertyChange("orders", null, null);
                    });
    }
    
    public List<Tickets> getPendingOrders() {
        return mTicketDao.getPendingOrders();
    }
    
    public void paidSharedOrder(int id_order, String hostName) {
        mTicketDao.paidSharedOrder(id_order, hostName);
    }
    public void changeTable(int id_order, int num_table) {
        mTicketDao.changeTable(id_order, num_table);
    } 
    
    /**
     * Same item-loading pattern as the other order loaders; errors are logged and the list loaded
     * so far is returned.
     */
    public List<Tickets> getOrders(String source_order,String host_name) {
        List<Tickets> orders = new ArrayList<Tickets>();
                try {
                    orders = mTicketDao.getOrdersByHostName(source_order, host_name);
                    if(orders != null) {
                        for(Tickets order : orders) {
                            for(Ticketlines line : order.getTicketlinesCollection()) {
                                line.setItemsticketCollection(mItemTicketDao.getItems(line.getId()));
                            }

                        }
                    }
		}catch(Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
		}
		return orders;
    }
    /**
     * Each payment is linked to the order and all are saved in one transaction, so a failure rolls
     * back every payment of the batch; nothing happens without a current session and errors are
     * only logged.
     */
    public void addPayments(Tickets order, List<Payments> payments) {
		if (this.mPaymentsDao.getCurrentSession() != null) {
			mPaymentsDao.openSession();
			Transaction tx = null;
			try {
				tx = mPaymentsDao.getCurrentSession().beginTransaction();
				for (Payments payment : payments) {
					payment.setIdTicket(order);
					mPaymentsDao.save(payment);
				}
				tx.commit();

			} catch (Exception e) {
                            LogToFile.log("severe", e.getMessage(), e);
                            if (tx != null) tx.rollback();
                        } finally {
                            mPaymentsDao.close();
			}
		}

	}
    /**
     * Deletes by the order's id; failures are logged and not passed on.
     */
    public void deletePayments(Tickets order) {
            try {
		mPaymentsDao.deletePayments(order.getId());
            }catch(Exception ex) {
		LogToFile.log("sever", ex.getMessage(), ex);
            }
	}
    /**
     * Slots: 0 net turnover, 1 payment lines, 2 canceled turnover, 3 order count, 4 users, 5 order
     * types, 6 CB count, 7 "Ticket Resto" count, 8 turnover per host name, 9 order-level discount
     * total, 10 line discount total. Callers must cast: slots 0, 2, 9 and 10 hold Double, 3 holds
     * Long, 6 and 7 hold Integer.
     */
    public Object[] getTicketZ(Date date_open,  Date dateClose) {
        Object[] results = new Object[11];
        int nb_CB = 0;
        int nb_TR = 0;
            Double caNet = mTicketDao.getCA(date_open, dateClose);
            List<PaymentLine> payments = mPaymentsDao.loadPayment(date_open, dateClose);
            // Payment types are compared ignoring case; if several lines match the same type, the
            // last one's count wins.
            for(PaymentLine payment : payments ){
                if(payment.getM_PaymentType().equalsIgnoreCase("CB"))
                    nb_CB = payment.getNombre();
                if(payment.getM_PaymentType().equalsIgnoreCase("Ticket Resto"))
                    nb_TR = payment.getNombre();
            }

            Double caCanceled = mTicketDao.getCACanceled(date_open, dateClose);
            Long m_iSales = mTicketDao.getNbOrder(date_open, dateClose);
            List<UserCaisseInfo> users = mTicketDao.getUsers(date_open, dateClose);
            List<RankTypeOrder> typeOrders = mTicketDao.getTypesOrders(date_open, dateClose);
            HashMap<String, Double> turnoverByHostName = mTicketDao.getCAByHostName(date_open, dateClose);
            Double totalDiscountPercentage = mTicketDao.getTotalDiscountOrderOfType( date_open, dateClose, "pourcentage");
            Double totalDiscountAmount = mTicketDao.getTotalDiscountOrderOfType( date_open, dateClose, "somme");
            Double totalDiscountOnLines = mTicketDao.getTotalDiscountOnTicketLines(date_open, dateClose);
            // Percentage and amount discounts are summed with null treated as 0, e.g. 5.0 and null
            // give 5.0; line discounts stay separate in slot 10.
            double totalDiscount = (totalDiscountPercentage!=null?totalDiscountPercentage.doubleValue():0)+
                                        (totalDiscountAmount!=null?totalDiscountAmount.doubleValue():0);
        results[0] = caNet!=null?caNet.doubleValue():0;
        results[1] = payments;
        results[2] = caCanceled!=null?caCanceled.doubleValue():0;
        // The ternary mixes long and int, so the value is boxed as Long and a null count becomes
        // 0L.
        results[3] = m_iSales!=null?m_iSales.longValue():0;
        results[4] = users;
        results[5] = typeOrders;
        results[6] = nb_CB;
        results[7] = nb_TR;
        results[8] = turnoverByHostName;
        results[9] = totalDiscount;
        results[10] = totalDiscountOnLines!=null?totalDiscountOnLines.doubleValue():0;
        return results;
    }
    
    
    
    public double getNumberProductOrderd(Integer id_product, Date date_start) {
        Double numberProductOrdered = this.mTicketDao.getNumberProductOrderd(id_product, date_start);
        // A null from the DAO becomes 0.
        return (numberProductOrdered!=null?numberProductOrdered:0);
    }
    
    /**
     * 
     * deletes the given tickets with their supplements, items and lines
     */
    
    
    public void deleteOrders(List<Integer> ids_tickets_to_delete) {
        // For each id, supplements, items and lines are deleted before the ticket itself,
        // child-first; nothing runs without a current session.
        if (this.mTicketDao.getCurrentSession() != null) {
            ids_tickets_to_delete.forEach(idTicket->{
                mOptionTicketDao.deleteSupplements(idTicket);
                mItemTicketDao.deleteItems(idTicket);
                mTicketLineDao.deleteLines(idTicket);
                mTicketDao.deleteOrders(idTicket);
            });                
        }
    }
    
    /**
     * Errors are logged and the empty list, or the list loaded before the failure, is returned.
     */
    public List<Tickets> getExteriorOrders(String typeOrder, Date date_start, Date date_end){
        List<Tickets> orders = new ArrayList<>();
        try{
            orders = mTicketDao.getExteriorOrders(typeOrder, date_start, date_end);
            if(orders != null){
                for(Tickets order : orders){
                    for(Ticketlines line : order.getTicketlinesCollection()) {
                        line.setItemsticketCollection(mItemTicketDao.getItems(line.getId()));
                    }
                }
            }
        }
        catch(Exception ex){
                LogToFile.log("severe", ex.getMessage(), ex);
        }
        return orders;
    }
    
    
    /**
     * Besides items, each order's payment collection is replaced with payments read by order id;
     * no try here, so DAO errors reach the caller.
     */
    public List<Tickets> getAllOrders( Date date_start, Date date_end){
        List<Tickets> orders = new ArrayList<>();
            orders = mTicketDao.getAllOrders( date_start, date_end);
            if(orders != null){
                for(Tickets order : orders){
                    for(Ticketlines line : order.getTicketlinesCollection()) {
                        line.setItemsticketCollection(mItemTicketDao.getItems(line.getId()));
                    }
                    order.setPaymentsCollection(mPaymentsDao.getTicketPaymentS(order.getId()));
                    System.out.println("Orders Now"+ order.getPaymentsCollection());
                }
                
            }
        return orders;
    }
    
    // get recapSharedSales by month
        
        public List<RecapSharedSales> getRecapSharedSales(int month, int year) {
            // Returns one summary per business day of the month, each window running from 06:00 to
            // 05:59 on the next day. Both dates start from the current moment and are set field by
            // field, so seconds and milliseconds keep the values of the call time.
            List<RecapSharedSales> recapsSharedSaleses = new ArrayList<>();
            Date dateStart = new Date();
            dateStart .setMinutes(0);
            dateStart .setMinutes(0);
            dateStart .setHours(6);
            // The day is set to 1 before the month changes, so moving to a month with fewer days
            // cannot roll the date into the next month.
            dateStart .setDate(1);
            dateStart.setMonth(month-1);
            dateStart.setYear(year-1900);

            Date dateEnd = new Date();
            dateEnd .setMinutes(59);
            dateEnd .setHours(5);
            // dateStart is on day 1 here, so the end is day 2 of the same month at 05:59.
            dateEnd .setDate(dateStart.getDate()+1);
            dateEnd.setMonth(month-1);
            dateEnd.setYear(year-1900);

            Calendar calendarStart = Calendar.getInstance();
            Calendar calendarEnd = Calendar.getInstance();
            Date dateNow = new Date();
            // Stops at the first window that starts outside the month or after now. For February
            // of a non-leap year, 28 windows are built and the 29th start falls on March 1, which
            // ends the loop; in the current month, today's window is included once 06:00 has
            // passed.
            for(int i = 0; i < 31; i++){
                System.out.println("+++++++++++++ dateStart : " + dateStart);
                System.out.println("+++++++++++++ dateEnd : " + dateEnd);
                // Each window runs the same queries as getTicketZ, with null numbers turned into 0
                // while lists and the host map are stored as returned.
                if(dateStart.getMonth() == month-1 && !dateStart.after(dateNow)){
                    Double turnover = mTicketDao.getCA(dateStart, dateEnd);
                    List<PaymentLine> payments = mPaymentsDao.loadPayment(dateStart, dateEnd);
                    Double caCanceled = mTicketDao.getCACanceled(dateStart, dateEnd);
                    Long m_iSales = mTicketDao.getNbOrder(dateStart, dateEnd);
                    List<UserCaisseInfo> users = mTicketDao.getUsers(dateStart, dateEnd);
                    List<RankTypeOrder> typeOrders = mTicketDao.getTypesOrders(dateStart, dateEnd);
                    HashMap<String, Double> turnoverByHostName = mTicketDao.getCAByHostName(dateStart, dateEnd);
                    Double totalDiscountPercentage = mTicketDao.getTotalDiscountOrderOfType( dateStart, dateEnd, "pourcentage");
                    Double totalDiscountAmount = mTicketDao.getTotalDiscountOrderOfType( dateStart, dateEnd, "somme");
                    Double totalDiscountOnLines = mTicketDao.getTotalDiscountOnTicketLines(dateStart, dateEnd);
                    RecapSharedSales recapSharedSales = new RecapSharedSales();

                    recapSharedSales.setM_iSales(m_iSales!=null?m_iSales:0);
                    recapSharedSales.setCaCanceled(caCanceled!=null?caCanceled:0);
                    recapSharedSales.setPayments(payments);
                    recapSharedSales.setTotalDiscountAmount(totalDiscountAmount!=null?totalDiscountAmount:0);
                    recapSharedSales.setTotalDiscountPercentage(totalDiscountPercentage!=null?totalDiscountPercentage:0);
                    recapSharedSales.setTotalDiscountOnLines(totalDiscountOnLines!=null?totalDiscountOnLines:0);
                    recapSharedSales.setTurnover(turnover!=null?turnover:0);
                    recapSharedSales.setTurnoverByHostName(turnoverByHostName);
                    recapSharedSales.setUsers(users);
                    recapSharedSales.setTypeOrders(typeOrders);
                    recapSharedSales.setDateStart(dateStart);
                    recapSharedSales.setDateEnd(dateEnd);
                    System.out.println("++++++ recapSharedSales : " + recapSharedSales);

                    recapsSharedSaleses.add(recapSharedSales);
                    // Calendar adds one day and rolls across month ends, so the window ending on
                    // the last day's night ends at 05:59 on the 1st of the next month.
                    calendarStart.setTime(dateStart);
                    calendarStart.add(Calendar.DAY_OF_MONTH, 1);
                    dateStart = calendarStart.getTime();
                    calendarEnd.setTime(dateEnd);
                    calendarEnd.add(Calendar.DAY_OF_MONTH, 1);
                    Date past = calendarEnd.getTime();
                    dateEnd =calendarEnd.getTime();
                }
                else{
                    break;
                }
            }
            return recapsSharedSaleses;
        }
        
        
    public void setInfoKitchenOrder(int id_order, int id_order_kitchen, int num_order_kitchen) {
        mTicketDao.setInfoKitchenOrder(id_order, id_order_kitchen, num_order_kitchen);
    }
    /**
     * Returns one summary per month of the year, each window running from the 1st at 06:00 to the
     * 1st of the next month at 05:59, with seconds and milliseconds taken from the call time.
     */
    public List<RecapSharedSales> getRecapSharedSales(int year) {
            List<RecapSharedSales> recapsSharedSaleses = new ArrayList<>();
            Date dateStart = new Date();
            dateStart .setMinutes(0);
            dateStart .setMinutes(0);
            dateStart .setHours(6);
            dateStart .setDate(1);
            dateStart.setMonth(0);
            dateStart.setYear(year-1900);

            Date dateEnd = new Date();
            dateEnd .setMinutes(59);
            dateEnd .setHours(5);
            // Day 1 is set before the month, so setting February cannot overflow from a later day
            // of the current month.
            dateEnd .setDate(1);
            dateEnd.setMonth(1);
            dateEnd.setYear(year-1900);

            Calendar calendarStart = Calendar.getInstance();
            Calendar calendarEnd = Calendar.getInstance();
            Date dateNow = new Date();
            // At most 12 windows; the loop stops once a start leaves the year or lies after now,
            // so for the current year it ends with the month now running.
            for(int i = 0; i < 12; i++) {
                if(((dateStart.getYear()+1900) == year) && !dateStart.after(dateNow)) {
                    Double turnover = mTicketDao.getCA(dateStart, dateEnd);
                    List<PaymentLine> payments = mPaymentsDao.loadPayment(dateStart, dateEnd);
                    Double caCanceled = mTicketDao.getCACanceled(dateStart, dateEnd);
                    Long m_iSales = mTicketDao.getNbOrder(dateStart, dateEnd);
                    List<UserCaisseInfo> users = mTicketDao.getUsers(dateStart, dateEnd);
                    List<RankTypeOrder> typeOrders = mTicketDao.getTypesOrders(dateStart, dateEnd);
                    HashMap<String, Double> turnoverByHostName = mTicketDao.getCAByHostName(dateStart, dateEnd);
                    Double totalDiscountPercentage = mTicketDao.getTotalDiscountOrderOfType( dateStart, dateEnd, "pourcentage");
                    Double totalDiscountAmount = mTicketDao.getTotalDiscountOrderOfType( dateStart, dateEnd, "somme");
                    Double totalDiscountOnLines = mTicketDao.getTotalDiscountOnTicketLines(dateStart, dateEnd);
                    RecapSharedSales recapSharedSales = new RecapSharedSales();

                    recapSharedSales.setM_iSales(m_iSales!=null?m_iSales:0);
                    recapSharedSales.setCaCanceled(caCanceled!=null?caCanceled:0);
                    recapSharedSales.setPayments(payments);
                    recapSharedSales.setTotalDiscountAmount(totalDiscountAmount!=null?totalDiscountAmount:0);
                    recapSharedSales.setTotalDiscountPercentage(totalDiscountPercentage!=null?totalDiscountPercentage:0);
                    recapSharedSales.setTotalDiscountOnLines(totalDiscountOnLines!=null?totalDiscountOnLines:0);
                    recapSharedSales.setTurnover(turnover!=null?turnover:0);
                    recapSharedSales.setTurnoverByHostName(turnoverByHostName);
                    recapSharedSales.setUsers(users);
                    recapSharedSales.setTypeOrders(typeOrders);
                    recapSharedSales.setDateStart(dateStart);
                    recapSharedSales.setDateEnd(dateEnd);

                    recapsSharedSaleses.add(recapSharedSales);
                    calendarStart.setTime(dateStart);
                    // Both ends move forward one month; the December window ends at 05:59 on 1
                    // January of the next year.
                    calendarStart.add(Calendar.MONTH, 1);
                    dateStart = calendarStart.getTime();
                    calendarEnd.setTime(dateEnd);
                    calendarEnd.add(Calendar.MONTH, 1);
                    Date past = calendarEnd.getTime();
                    dateEnd =calendarEnd.getTime();
                }
                else{
                    break;
                }
            }
            return recapsSharedSaleses;
    }
        
}
