/*
 * Sends completed sales tickets as analytics events to a remote store through an OCassandraObject:
 * order, cashier, payment, line item, option and option category events, plus one aggregated event
 * per product category. A lazily built singleton holds the shared state: the remote user id,
 * whether that id is stored locally through DataLogicItems, two in-memory caches of product and
 * option lookup maps, and a flag marking a tracking run in progress. Each public entry point first
 * calls init(). When the user id is unknown it also calls readInfoUserLocal(), so the remote
 * writer and the id exist before any event is written. doSynchronize pushes unsynchronized tickets
 * in batches and removes events for tickets marked to be unattached, while updatePaymentdOrder
 * rewrites only the payment events of an order already present remotely.
 */
package com.telvozo.keen;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.keen.pojo.Annulation;
import com.telvozo.keen.pojo.Cashier;
import com.telvozo.keen.pojo.Category;
import com.telvozo.keen.pojo.Option;
import com.telvozo.keen.pojo.OptionCategory;
import com.telvozo.keen.pojo.Order;
import com.telvozo.keen.pojo.OrderItem;
import com.telvozo.keen.pojo.Payment;
import com.telvozo.keen.pojo.User;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.StringUtils;
import com.utils.NetworkUtils;

import fr.brivevio.procaisse.cache.StorageInMemoryCache;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CassandraManager {
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static CassandraManager m_instance = null;
	/**
	 * Remote user id attached to every event. It comes from local storage, from the remote store,
	 * or from readUserInfoInflux/pushUserInfoInflux. While it is null, trackOrder and cancelOrder
	 * send nothing.
	 */
	private String USER_KEEN_ID = null;
	private DataLogicItems dlItems = null;
	/**
	 * True once USER_KEEN_ID is known to be stored locally. readUserInfoInflux and
	 * pushUserInfoInflux reset it to false, so the next trackOrder writes the new id back through
	 * updateUserKeenIoOrIgnore.
	 */
	private boolean isUserKeenIOSaved = false;
	/**
	 * Remote writer. It stays null when online stats are disabled or the stats host does not
	 * answer, and every public method retries its creation through init().
	 */
	private OCassandraObject mOCassandraObject;
	/**
	 * Product id to item info map (price_buy, category_name, category_id) as returned by
	 * dlItems.getItemInfoById.
	 */
	private StorageInMemoryCache<Integer, Map> mCacheItems;
	/**
	 * Option id to option info map (category_id, category_name) as returned by
	 * dlItems.getOptionInfoById.
	 */
	private StorageInMemoryCache<Integer, Map> mCacheOptions;
	//** cache **//
	private final long MAX_CACHE_TIMETOLIVE = 60 * 60;
	/**
	 * 60*60 = 3600 and 60*10 = 600 are passed to both caches as time-to-live and cleanup interval,
	 * in the unit StorageInMemoryCache expects.
	 */
	private final long MAX_CACHE_TIMERINTERVAL = 60*10;
	private final int MAX_CACHE_ELEMENTS = 1000;
	
	/**
	 * Set for the duration of trackOrder. doSynchronize skips its batch of unsynchronized tickets
	 * while this is true.
	 */
	private boolean is_synchronizing = false;
	
	/**
	 * Both caches are created only when online stats are enabled. Otherwise init() never creates
	 * the remote writer either, so trackOrder never reaches the cache lookups.
	 */
	private CassandraManager() {
		if (AppLocal.IS_STATS_ONLINE_ENABLED) {

			init();
			mCacheItems = new StorageInMemoryCache<Integer, Map>(MAX_CACHE_TIMETOLIVE, MAX_CACHE_TIMERINTERVAL,	MAX_CACHE_ELEMENTS);
			mCacheOptions = new StorageInMemoryCache<Integer, Map>(MAX_CACHE_TIMETOLIVE, MAX_CACHE_TIMERINTERVAL, MAX_CACHE_ELEMENTS);				
		}
	}

	/**
	 * Creates the writer only when it is absent, stats are enabled and the host answers. While the
	 * writer is still null, each call costs one network probe.
	 */
	private void init() {
		if (mOCassandraObject == null && AppLocal.IS_STATS_ONLINE_ENABLED) {
			if (isNetworkConnected()) {
				mOCassandraObject = new OCassandraObject();
			}			
		}
	}
	
	public static CassandraManager getInstance() {
		if (m_instance == null) {
			m_instance = new CassandraManager();
		}
		return m_instance;
	}

	/**
	 * Only the first non-null argument is kept; later calls cannot replace the data layer.
	 */
	public void setDlItems(DataLogicItems dlItems) {
		if (this.dlItems == null) {
			this.dlItems = dlItems;
		}
	}

	/**
	 * Probes the stats host on port 80 with a 5000 timeout. Several methods call this, so one
	 * trackOrder can probe more than once.
	 */
	private boolean isNetworkConnected() {
		return NetworkUtils.isNetworkConnected("stats-db.example", 80, 5000);
	}

	/**
	 * Writes USER_KEEN_ID locally only when the stored value is missing or differs, but marks it
	 * saved in every case that completes. After an exception the flag stays false, so the next
	 * trackOrder retries.
	 */
	private void updateUserKeenIoOrIgnore() {		
		if (dlItems != null) {
			if (USER_KEEN_ID != null) {
				try {
					String result = dlItems.getUserKeenIo();
					
					if (result == null) {
						dlItems.updateUserKeenIo(USER_KEEN_ID);
					} else if (result != null) {
						if (!result.equals(USER_KEEN_ID)) {
							dlItems.updateUserKeenIo(USER_KEEN_ID);
						}
					}
					
					isUserKeenIOSaved = true;
				} catch (Exception ex) {
					LogToFile.log("severe", ex.getMessage(), ex);
				}				
			}
		}
	}

	/**
	 * Writes the id without comparing it first; used right after the id was obtained remotely.
	 */
	private void updateUserKeenIoCaisse() {
		if (dlItems != null) {
			if (USER_KEEN_ID != null) {
				try {
					dlItems.updateUserKeenIo(USER_KEEN_ID);
					isUserKeenIOSaved = true;
				} catch (Exception ex) {
					LogToFile.log("severe", ex.getMessage(), ex);
				}				
			}
		}
	}
	
	/**
	 * Resolves the id in this order: local storage, then a remote read, then creating the user
	 * remotely. A remotely obtained id is then stored locally. It does nothing once the id is
	 * known or when the writer or data layer is missing.
	 */
	private void readInfoUserLocal() {
		if (dlItems != null && USER_KEEN_ID == null && mOCassandraObject != null) {
			try {
				String result = dlItems.getUserKeenIo();
				if (result != null) {
					USER_KEEN_ID = result;
					isUserKeenIOSaved = true;
				} else {
					User mUser = mOCassandraObject.readUserInfo();
					if (mUser == null) {
						mUser = mOCassandraObject.pushUserInfo();
					}
					if (mUser != null) {
						USER_KEEN_ID = mUser.getKeen_id();
						updateUserKeenIoCaisse();
					}					
				}
			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
			}			
		}
	}

	/**
	 * Resets all five flags to 0, then sets one flag to 1 from the type label. For example, "A
	 * Emporter" gives take_away = 1 and the others 0. An unknown label leaves every flag at 0, and
	 * a null label makes the switch throw NullPointerException.
	 */
	private void pushOrderTypeAttributes(Map<String, Object> object, String orderType) {
		//order type
		object.put("at_spot", 0);
		object.put("delivery", 0);
		object.put("take_away", 0);
		object.put("uber", 0);
		object.put("delivero", 0);
		
		switch (orderType) {			
		
			case "Sur Place": 
					object.replace("at_spot", 1);
				break;		
				
			case "A Emporter": 
					object.replace("take_away", 1);
				break;
				
			case "En Livraison": 
					object.replace("delivery", 1);
				break;
				
			case "Uber Eats": 
					object.replace("uber", 1);
				break;

			case "Delivero": 
					object.replace("delivero", 1);
				break;
		}		
	}
	
	/**
	 * Sends every event of one ticket only when the data layer, writer, ticket, user id, licence
	 * and network are all present. The ticket is flagged synchronized only after every write
	 * succeeds. If any write throws, the exception is logged and the ticket stays unsynchronized,
	 * so doSynchronize can send it again.
	 */
	public void trackOrder(TicketInfo ticket) {
		System.out.println("trackOrder : "+ ticket.getId());

		// Read by doSynchronize so that it does not start a batch while a ticket is being tracked.
		is_synchronizing = true;

		init();
		if (USER_KEEN_ID == null) {
			try {
				readInfoUserLocal();
			} catch (Exception ex) {
				LogToFile.log("severe", null, ex);
			}
		}

		// Persists an id that was obtained remotely or changed by
		// readUserInfoInflux/pushUserInfoInflux.
		if (!isUserKeenIOSaved) {
			updateUserKeenIoOrIgnore();
		}

		// -1 stands for no loaded licence and blocks sending below.
		long licenceId = AppLocal.licenseText != null ? AppLocal.licenseText.getLicenseID() : -1;
		
		if (dlItems != null && mOCassandraObject != null 
				&& ticket != null 
				&& USER_KEEN_ID != null
				&& licenceId != -1 
				&& isNetworkConnected()) {
			// The order date is the event timestamp, and every paid_at falls back to it when the
			// ticket has no payment date.
			long timestamp = ticket.getM_dDate().getTime();
			try {
				Map<String, Object> order = new HashMap<String, Object>();
				order.put("keenio_user_id", USER_KEEN_ID);
				order.put("procaisse_licence_id", licenceId);
				order.put("order_id", ticket.getId());
				order.put("timestamp", timestamp);
				order.put("paid_at", ticket.getDatePaid() != null ? ticket.getDatePaid().getTime() : timestamp);
				order.put("total", ticket.getTotal());
				order.put("real_total", ticket.getRealTotal());
				order.put("type", ticket.getType());
				order.put("user_id", ticket.getUser().getId());
				order.put("user_name", ticket.getUser().getName());
				//order type
				pushOrderTypeAttributes(order, ticket.getType());
				mOCassandraObject.writeEventMap(new Order(), order);

				Map<String, Object> cachier = new HashMap<String, Object>();
				cachier.put("keenio_user_id", USER_KEEN_ID);
				cachier.put("procaisse_licence_id", licenceId);
				cachier.put("order_id", ticket.getId());
				cachier.put("order_type", ticket.getType());
				cachier.put("user_id", ticket.getUser().getId());
				cachier.put("name", ticket.getUser().getName());
				cachier.put("total", ticket.getTotal());
				cachier.put("timestamp", timestamp);
				cachier.put("paid_at", ticket.getDatePaid() != null ? ticket.getDatePaid().getTime() : timestamp);
				//order type
				pushOrderTypeAttributes(cachier, ticket.getType());
				mOCassandraObject.writeEventMap(new Cashier(), cachier);

				//**payments **/
				for(PaymentInfo p : ticket.getPayments()) {
					Map<String, Object> payment = new HashMap<String, Object>();
					payment.put("keenio_user_id", USER_KEEN_ID);
					payment.put("procaisse_licence_id", licenceId);
					payment.put("order_id", ticket.getId());
					payment.put("order_type", ticket.getType());
					payment.put("name", p.getName());
					payment.put("amount", p.getTotal());
					payment.put("timestamp", timestamp);
					payment.put("paid_at", ticket.getDatePaid() != null ? ticket.getDatePaid().getTime() : timestamp);
					payment.put("source_order", ticket.getOrdered_from());
					//order type
					pushOrderTypeAttributes(payment, ticket.getType());
					mOCassandraObject.writeEventMap(new Payment(), payment);
				}
				//** end **/

	            Map<Integer, Object> categories_products = new HashMap<Integer, Object>();

				// categories_products is keyed by category id. It accumulates quantity and amount
				// over all lines of the same category and is sent after the loop as one Category
				// event per key.
				for (TicketLineInfo line : ticket.getLines()) {

					Map<String, Object> item = new HashMap<String, Object>();
					// A fresh token per line links the item event with its option events.
					String itemToken = StringUtils.uuidTimestamp();

					Map<String, Object> item_info = null;
					// Tries the cache first, then the database, and caches the result. A failed
					// lookup is logged and leaves item_info null, so the defaults below apply.
					try {
						if (mCacheItems != null) {
							item_info = mCacheItems.get(line.getProductID());
						}
						if (dlItems != null && item_info == null) { 
							item_info = dlItems.getItemInfoById(line.getProductID());
							mCacheItems.put(line.getProductID(), item_info);
						}
					} catch (Exception ex) {
						LogToFile.log("severe", ex.getMessage(), ex);
					}
					
					item.put("item_uuid", itemToken);
					item.put("keenio_user_id", USER_KEEN_ID);
					item.put("procaisse_licence_id", licenceId);
					item.put("order_id", ticket.getId());
					item.put("order_type", ticket.getType());
					item.put("timestamp", timestamp);
					item.put("paid_at", ticket.getDatePaid() != null ? ticket.getDatePaid().getTime(): ticket.getM_dDate().getTime());
					item.put("item_id", line.getProductID());
					item.put("name", line.getNameProduct());
					item.put("quantity", line.getMultiply());
					item.put("price", line.getPriceProduct());
					item.put("price_amount", line.getValueProduct());
					item.put("ht_amount", line.getHtAmount());
					item.put("ttc_amount", line.getValue());
					item.put("tax_rate", line.getTaxRate());
					item.put("tax_amount", line.getTax());
					item.put("menu", line.isMenu());
					
					//order type
					pushOrderTypeAttributes(item, ticket.getType());
					
					// buy price
					if (item_info != null && item_info.containsKey("price_buy")) {
						// When buy price or category data is missing, the defaults are 0.0, an
						// empty name and id 0.
						item.put("price_buy", item_info.get("price_buy"));
					} else {
						item.put("price_buy", 0.0);
					}
					
					// Receives keys only from item info. A non-empty map means the line counts
					// toward a category.
					Map<String, Object> category = new HashMap<>();
					//category
					if (item_info != null && item_info.containsKey("category_name")) {
						item.put("category_name", item_info.get("category_name"));	
						category.put("category_name", item_info.get("category_name"));	
					} else {
						item.put("category_name", "");	
					}

					//category id
					if (item_info != null && item_info.containsKey("category_id")) {
						item.put("category_id", item_info.get("category_id"));
						category.put("category_id", item_info.get("category_id"));
					} else {
						item.put("category_id", 0);
					}
					
					if (category.size() > 0) {
						
						category.put("keenio_user_id", USER_KEEN_ID);
						category.put("procaisse_licence_id", licenceId);
						category.put("order_id", ticket.getId());
						category.put("order_type", ticket.getType());
						category.put("timestamp", ticket.getM_dDate().getTime());
						category.put("paid_at", ticket.getDatePaid() != null ? ticket.getDatePaid().getTime() : timestamp);
						category.put("quantity", line.getMultiply());
						category.put("amount", line.getValue());
						//order type
						pushOrderTypeAttributes(category, ticket.getType());

						// The id is cast to Integer. When the info has a name but no id, k is null
						// and such lines share the null key of the HashMap.
						Integer k = (Integer) category.get("category_id");
						if (categories_products.containsKey(k)) {

							Map<String, Object> old = (Map<String, Object>)categories_products.get(k);
							// Merges into the existing entry, for example lines of multiply 2 and
							// 1 with values 10.0 and 5.0 give quantity 3.0 and amount 15.0. The
							// stored values are unboxed as double.
							old.replace("quantity", (double) old.get("quantity") + line.getMultiply());
							old.replace("amount", (double) old.get("amount") + line.getValue());
							categories_products.replace(k, old);
						} else {
							categories_products.put((Integer) category.get("category_id"), category);
						}
					}
					List<String> keysOptions = new ArrayList<String>();
					// One Option event per supplement on the line, with a cache-then-database
					// lookup like the product one.
					for (OptionItemOrder opt : line.getListSupplements()) {
						Map<String, Object> option = new HashMap<String, Object>();
						Map<String, Object> option_info = null;
						try {
							if (mCacheOptions !=null) {
								option_info = mCacheOptions.get(opt.getSupplement());
							}
							if (dlItems != null && option_info == null) { 
								option_info = dlItems.getOptionInfoById(opt.getSupplement());
								mCacheOptions.put(opt.getSupplement(), option_info);
							}
						} catch (Exception ex) {
							LogToFile.log("severe", ex.getMessage(), ex);
						}
						
						option.put("item_uuid", itemToken);
						option.put("keenio_user_id", USER_KEEN_ID);
						option.put("procaisse_licence_id", licenceId);
						option.put("order_id", ticket.getId());
						option.put("order_type", ticket.getType());
						option.put("timestamp", timestamp);
						
						option.put("paid_at", ticket.getDatePaid() != null ? ticket.getDatePaid().getTime() : timestamp);
						option.put("item_id", line.getProductID());
						option.put("option_id", opt.getSupplement());
						option.put("name", opt.getNameSupplement());
						option.put("quantity", opt.getNumberOption());
						// Unit price is the option total divided by its count, for example 3.0 for
						// 2 options gives 1.5.
						option.put("price", opt.getPrice()/opt.getNumberOption());
						option.put("amount", opt.getPrice());
						// Scales by the line quantity, for example 3.0 on a line of 2 gives 6.0.
						option.put("amount_total", opt.getPrice() * line.getMultiply());
						option.put("is_ingredient", false);
						
						//option category value
						option.put("option_category_id",0);
						option.put("option_category_name","");

						//order type
						pushOrderTypeAttributes(option, ticket.getType());
						//category id
						if (option_info != null && option_info.containsKey("category_id") && option_info.containsKey("category_name")) {
								
							//option category
							Map<String, Object> option_category = new HashMap<String, Object>();
							
							// Quantity counts option units across the line's multiplicity, for
							// example 2 options on a line of 3 gives 6.
							option_category.put("keenio_user_id", USER_KEEN_ID);
							option_category.put("procaisse_licence_id", licenceId);
							option_category.put("order_id", ticket.getId());
							option_category.put("order_type", ticket.getType());
							option_category.put("timestamp", timestamp);
							option_category.put("paid_at", ticket.getDatePaid() != null ? ticket.getDatePaid().getTime() : timestamp);
							option_category.put("category_id", option_info.get("category_id"));
							option_category.put("category_name", option_info.get("category_name"));
							option_category.put("quantity", opt.getNumberOption() * line.getMultiply());
							option_category.put("amount", opt.getPrice() * line.getMultiply());
							//: order type
							pushOrderTypeAttributes(option_category, ticket.getType());
							
							option.replace("option_category_id",option_info.get("category_id"));
							option.replace("option_category_name",option_info.get("category_name"));
							
							// The option category event is written before the option event that
							// refers to it.
							mOCassandraObject.writeEventMap(new OptionCategory(), option_category);
						}
						mOCassandraObject.writeEventMap(new Option(), option);
					}

					// Written after all its options, so a failure in an option skips the item
					// event of that line.
					mOCassandraObject.writeEventMap(new OrderItem(), item);
				}

				// Each accumulated category becomes one event.
				for(Map.Entry<Integer, Object> entry : categories_products.entrySet()) {
				    Integer key = entry.getKey();
				    Map<String, Object> value = (Map<String, Object>)entry.getValue();

				    mOCassandraObject.writeEventMap(new Category(), value);
				}

				// Reached only when every write above succeeded.
				dlItems.setTicketSynchronized(ticket.getId(), true);
			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
			}
		}
		// Cleared after success, after a skipped send, and after a logged failure alike.
		is_synchronizing = false;
	}
	
	/**
	 * Writes an Annulation event, then deletes the order's remote lines. Only when removeLines
	 * returns 0 is the local ticket moved out of the synchronized state.
	 */
	public void removeAttachedOrder(TicketInfo ticket, boolean isInflux) {
		init();
		if (USER_KEEN_ID == null) {
			try {
				readInfoUserLocal();
			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
			}
		}

		if (mOCassandraObject != null) {
			cancelOrder(ticket);

			int result = mOCassandraObject.removeLines(USER_KEEN_ID, ticket.getId());
	     	if (dlItems != null && result == 0) {
		     	try {
					dlItems.unsetTicketSynchronized(ticket.getId(), false);		     		
		     	} catch (Exception ex) {
		     		LogToFile.log("severe", null, ex);
		     	}
	     	}
		}		
	}

	/**
	 * Returns the remote user id, or null when no user exists or the read fails. Clearing the
	 * saved flag makes the next trackOrder write this id locally.
	 */
	public String readUserInfoInflux() {
		init();
		if (mOCassandraObject != null) {
			try {
				User mUser = mOCassandraObject.readUserInfo();
				if (mUser == null) {
					return null;
				}
				USER_KEEN_ID = mUser.getKeen_id();
				isUserKeenIOSaved = false;
				return mUser.getKeen_id();
			} catch (Exception e) {
				LogToFile.log("severe", null, e);					
			}
		}
		return null;
	}
	
	/**
	 * Creates the user remotely and adopts its id. A failure is only logged and leaves the current
	 * id unchanged.
	 */
	public void pushUserInfoInflux() {
		init();
		if (mOCassandraObject != null) {
			try {
				User mUser = mOCassandraObject.pushUserInfo();
				if (mUser != null) {
					USER_KEEN_ID = mUser.getKeen_id();
					isUserKeenIOSaved = false;
				}
			} catch (Exception e) {
				LogToFile.log("severe", null, e);					
			}
		}		
	}

	
	/**
	 * Loads up to 500 unsynchronized order ids and tracks each ticket that can still be fetched.
	 * The batch is skipped while a trackOrder run is in progress. Then it unattaches every ticket
	 * the data layer lists for removal. Only BasicException is caught here.
	 */
	public void doSynchronize() {
		init();
		if (dlItems != null && isNetworkConnected()) {
			if (mOCassandraObject != null) {
				try {
					List mListIds = dlItems.loadOrderIdsNotSynchronized(500);
					if (!is_synchronizing) {
						for (Object mObject : mListIds) {					
							String idTicket = (String) mObject;
							TicketInfo mTicketInfo = dlItems.fetchTicketNotSynchronized(idTicket, true);
							if (mTicketInfo == null) {
								continue;
							}
							trackOrder(mTicketInfo);
						}					
					}
					
					List<TicketInfo> unattached = dlItems.loadOrderSynchronizedToUnattach();
					for (TicketInfo ticket : unattached) {
						removeAttachedOrder(ticket, true);
					}
					
				} catch (BasicException ex) {
					LogToFile.log("severe", null, ex);
				}
			}
		}
	}

	/**
	 * Empties both lookup caches, so the next lines and options are read again from dlItems.
	 */
	public void clearCache() {
		if (mCacheItems != null) {
			mCacheItems.forceClean();
		}
		if (mCacheOptions != null) {
			mCacheOptions.forceClean();
		}
		
	}

	/**
	 * When the order already exists remotely, its payment events are deleted and rewritten from
	 * the ticket. Otherwise the whole ticket goes through trackOrder. Nothing happens without a
	 * writer and a user id.
	 */
	public void updatePaymentdOrder(TicketInfo ticket, boolean isInflux) {
		init();
		if (USER_KEEN_ID == null) {
			try {
				readInfoUserLocal();
			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
			}
		}

        if (mOCassandraObject != null && USER_KEEN_ID != null) {
        	boolean isExist = mOCassandraObject.existOrder(USER_KEEN_ID, ticket.getId());
        	if (isExist) {
        		if (isNetworkConnected()) {
        			mOCassandraObject.removePayments(USER_KEEN_ID, ticket.getId());
        			addPayment(ticket);
        		}
        	} else {
        		trackOrder(ticket);
        	}
        }        
	}

	/**
	 * Builds the same payment events as trackOrder except for source_order.
	 */
	private void addPayment(TicketInfo ticket) {
		long timestamp = ticket.getM_dDate().getTime();
		long licenceId = AppLocal.licenseText != null ? AppLocal.licenseText.getLicenseID() : -1;
		
		if (isNetworkConnected()) {

			try {
				for(PaymentInfo p : ticket.getPayments()) {
					Map<String, Object> payment = new HashMap<String, Object>();
					payment.put("keenio_user_id", USER_KEEN_ID);
					payment.put("procaisse_licence_id", licenceId);
					payment.put("order_id", ticket.getId());
					payment.put("order_type", ticket.getType());
					payment.put("name", p.getName());
					payment.put("amount", p.getTotal());
					payment.put("timestamp", timestamp);
					payment.put("paid_at", ticket.getDatePaid() != null ? ticket.getDatePaid().getTime() : timestamp);
					//order type
					pushOrderTypeAttributes(payment, ticket.getType());

					mOCassandraObject.writeEventMap(new Payment(), payment);
				}
			} catch (ParseException ex) {
				LogToFile.log("severe", null, ex);
			}
		}	
	}

	/**
	 * Sends one Annulation event whose amount is the ticket total. The guard is trackOrder's
	 * without the data layer check, and the local synchronization state is not touched.
	 */
	public void cancelOrder(TicketInfo ticket) {
		System.out.println("cancelOrder : "+ ticket.getId());
		long licenceId = AppLocal.licenseText != null ? AppLocal.licenseText.getLicenseID() : -1;
		
		if (mOCassandraObject != null 
				&& ticket != null 
				&& USER_KEEN_ID != null
				&& licenceId != -1 
				&& isNetworkConnected()) {	

			try {
				long timestamp = ticket.getM_dDate().getTime();
				Map<String, Object> annulation = new HashMap<String, Object>();
				annulation.put("keenio_user_id", USER_KEEN_ID);
				annulation.put("procaisse_licence_id", licenceId);
				annulation.put("order_id", ticket.getId());
				annulation.put("timestamp", timestamp);
				annulation.put("paid_at", ticket.getDatePaid() != null ? ticket.getDatePaid().getTime() : timestamp);
				annulation.put("amount", ticket.getTotal());
				annulation.put("order_type", ticket.getType());

				//order type
				pushOrderTypeAttributes(annulation, ticket.getType());
				mOCassandraObject.writeEventMap(new Annulation(), annulation);
			} catch (ParseException ex) {
				Logger.getLogger(CassandraManager.class.getName()).log(Level.SEVERE, null, ex);
			}
		}		
	}	
}
