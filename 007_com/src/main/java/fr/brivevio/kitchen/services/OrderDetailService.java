/*
 * Turns a POS ticket into a kitchen order and stores it, or puts the ticket on a shared retry
 * queue when storage cannot happen. For each ticket line that is kept, sendOrderToKitchen builds
 * sub-product items, removed ingredients ("Sans ..."), included ingredients and options. Each of
 * these is routed to the screens configured for it, and the result is a LinesOrder. The screens
 * field is loaded at the start of sendOrderToKitchen and read by every helper. Helpers called
 * before it is loaded, or while it is null, attach no screens. A database failure, an exception or
 * a rejected insert adds the ticket to AppVarUtils.QUEUE_TICKET_KITCHEN instead of dropping it.
 */
package fr.brivevio.kitchen.services;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.ScreenProduct;
import com.telvozo.pos.ticket.ScreenSupplementInfo;
import com.telvozo.pos.ticket.ScreenSupplementItem;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;
import com.procaisse.db.connection.hibernate.DBUtils;

import fr.brivevio.kitchen.dao.entities.Items;
import fr.brivevio.kitchen.dao.entities.LinesOrder;
import fr.brivevio.kitchen.dao.entities.Orders;
import fr.brivevio.kitchen.dao.entities.Screen;
import fr.brivevio.kitchen.dao.entities.ScreenItem;
import fr.brivevio.kitchen.dao.entities.ScreenLine;
import fr.brivevio.kitchen.dao.entities.ScreenSupplement;
import fr.brivevio.kitchen.dao.entities.Supplements;
import fr.brivevio.kitchen.dao.impl.OrderDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class OrderDetailService {
    private ScreenService screenService = ScreenService.getInstance();
	private DataLogicSales dlSales;
	private DataLogicProduct dlProduct;
	/**
	 * Filled by sendOrderToKitchen from ScreenService before any helper runs; each helper matches
	 * configured screen ids against this list, so it also acts as the set of known screens.
	 */
	private List<Screen> screens = null;
	private DataLogicOrder dlOrders;

	public OrderDetailService(DataLogicSales dlSales, DataLogicProduct dlProduct, DataLogicOrder dlOrders) {
		this.dlSales = dlSales;
		this.dlProduct = dlProduct;
		this.dlOrders = dlOrders;
	}

	/**
	 * Builds one Orders record plus one LinesOrder per eligible ticket line and passes both to
	 * OrderService.addOrder. after_restart is copied onto the order unchanged. A ticket whose
	 * lines are all skipped creates nothing and is not queued.
	 */
	public void sendOrderToKitchen(TicketInfo ticket, boolean after_restart) {

		OrderDao orderDao = new OrderDao();
		// A missing session gets one retry after reinitialising the database; if it is still null,
		// the final else branch queues the ticket.
		if (orderDao.getCurrentSession() == null) {
			DBUtils.initDB();
			orderDao.setSession();
		}
		if (orderDao.getCurrentSession() != null) {
			try {
				screens = screenService.getScreens();

				Orders order = new Orders();
				order.setNumberOrder(ticket.getNumero_order());
				order.setBipper(ticket.getBipper());
				order.setSource(ticket.getCaisse() != null ? ticket.getCaisse() : "");
				order.setType(ticket.getType());
				order.setStatus("pending");
				order.setCreated(new Date());
				order.setUpdatedAt(new Date());
				order.setAfterRestart(after_restart);
				order.setIdTicket(ticket.getId());
				order.setDressageCooking(false);
				order.setPaid(ticket.isPaid());

				LinesOrder newLine;
				List<Items> items;
				List<Supplements> supplements_items;
				List<ScreenLine> screens_to_add;
				List<ScreenProduct> screens_line;
				List<Supplements> supplements_kitchen;
				List<Items> items_to_add;
				// Counts only the lines that are kept, so the kitchen line numbers run 1, 2, 3
				// with no gaps even when lines are skipped.
				int numline = 0;
				int number_supplement_sortie=0;
				List<LinesOrder> lines = new ArrayList<>();
				int number_screens_of_supplemnts;
				for (TicketLineInfo line : ticket.getLines()) {
					// Reset for each ticket line because it counts that line's screen-exit options
					// only.
					number_supplement_sortie=0;
					// Lines flagged next or diver never reach the kitchen and do not consume a
					// line number.
					if (!line.isNext() && !line.isDiver()) {
						String color_line = null;
						boolean send_color = false;
						ProductInfoExt product_line = dlSales.getProductInfoById(line.getProductID());
						if (product_line != null) {
							if (product_line.getColor() != null) {
								color_line = ColorUtils.getColor(product_line.getColor());
							}
							send_color = product_line.isSend_color();
						}
						supplements_kitchen = new ArrayList<>();
						// Only sub-products that have at least one configured screen come back as
						// Items; the ingredient and option loops below attach their extras to
						// these items.
						items = addItems(line.getListProducts());
						for (Items item : items) {
							supplements_items = new ArrayList<>();
							for (ItemOrderInfo ingredient : line.getListIngredients()) {
								// An ingredient listed on the ticket line is treated as a removal
								// and belongs to this item only when both its product id and its
								// carte id match. For example, ingredient (12, 3) attaches to item
								// (12, 3) but not to item (12, 4).
								if (ingredient.getIdProduct() == item.getId_item() && ingredient.getIdCarte() == item.getId_carte()) {
									Supplements ingredient_to_add = addIngredient(ingredient);
									if (ingredient_to_add != null) {
										supplements_items.add(ingredient_to_add);
									}
								}
							}

							// Every catalogue ingredient of the item that does not appear among
							// the line's ingredients is added as an included ingredient. For
							// example, catalogue {5, 7} with line ingredient supplement 7 gives
							// "Sans" for 7 and included 5.
							List<SupplementItemInfo> ingredients_item = dlSales.getIngredientsByProducts(item.getId_item());
							for (SupplementItemInfo ingredient : ingredients_item) {
								int exist = 0;
								for (ItemOrderInfo SansIngredient : line.getListIngredients()) {
									if (ingredient.getiD() == SansIngredient.getSupplement()) {
										exist = 1;
										break;
									}
								}
								if (exist == 0) {

									Supplements ingredient_to_add = addIngredientInclus(ingredient);
									if (ingredient_to_add != null) {
										supplements_items.add(ingredient_to_add);
									}
								}
							}

							for (OptionItemOrder supplement : line.getListSupplements()) {
								if (supplement.getIdProduct() == item.getId_item() && supplement.getIdCarte() == item.getId_carte()) {

									// Screen-exit options bypass addSupplement, so they get no
									// per-screen routing and are only counted in
									// number_supplement_sortie.
									if (supplement.isDisplay_screen_sorti()) {
										number_supplement_sortie++;
										String color = supplement.getColor() != null ? supplement.getColor() : "";
										String name_suppelement = supplement.getNameSupplement();
										if (supplement.getAlias_name_supplement() != null && !supplement.getAlias_name_supplement().isEmpty()) {
											name_suppelement = supplement.getAlias_name_supplement();
										}
										supplements_items.add(new Supplements(true, supplement.getColor(), name_suppelement, supplement.getNumberOption(), false, "", "start", supplement.getWeight()));
									} else {
										Supplements supplement_to_add = addSupplement(supplement);
										if (supplement_to_add != null) {
											supplements_items.add(supplement_to_add);
										}
									}

								}
							}

							// Replaces the item's supplement list with the removals, included
							// ingredients and options collected for it above.
							item.setSupplementsCollection(supplements_items);
						}

						for (ItemOrderInfo ingredient : line.getListIngredients()) {
							// Product id -1 marks an ingredient that belongs to the line's main
							// product rather than to a sub-item, so it goes to the line-level
							// list.
							if (ingredient.getIdProduct() == -1) {
								Supplements ingredient_to_add = addIngredient(ingredient);
								if (ingredient_to_add != null) {
									supplements_kitchen.add(ingredient_to_add);
								}
							}
						}

						// Same included-ingredient rule as for items, applied to the main product
						// of the line.
						List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID());
						for (SupplementItemInfo ingredient : ingrediens) {
							int exist = 0;
							for (ItemOrderInfo SansIngredient : line.getListIngredients()) {
								if (ingredient.getiD() == SansIngredient.getSupplement()) {
									exist = 1;
									break;
								}
							}
							if (exist == 0) {
								Supplements ingredient_to_add = addIngredientInclus(ingredient);
								if (ingredient_to_add != null) {
									supplements_kitchen.add(ingredient_to_add);
								}
							}
						}

						for (OptionItemOrder supplement : line.getListSupplements()) {
							// Options with product id -1 belong to the main product and are
							// handled exactly like the item-level options above.
							if (supplement.getIdProduct() == -1) {
								if (supplement.isDisplay_screen_sorti()) {
									number_supplement_sortie++;
									String color = supplement.getColor() != null ? supplement.getColor() : "";
									String name_suppelement = supplement.getNameSupplement();
									if (supplement.getAlias_name_supplement() != null && !supplement.getAlias_name_supplement().isEmpty()) {
										name_suppelement = supplement.getAlias_name_supplement();
									}
									supplements_kitchen.add(new Supplements(true, supplement.getColor(), name_suppelement, supplement.getNumberOption(), false, "", "start", supplement.getWeight()));
								} else {
									Supplements supplement_to_add = addSupplement(supplement);
									if (supplement_to_add != null) {
										supplements_kitchen.add(supplement_to_add);
									}
								}

							}
						}

						items_to_add = new ArrayList<>();
						for (Items item : items) {
							items_to_add.add(item);
						}

						screens_to_add = new ArrayList<>();

						// Adds one ScreenLine tagged "line" for each pair of a known screen and a
						// matching product-screen row; ids absent from screens are ignored.
						screens_line = dlProduct.getScreenByProduct(line.getProductID());
						if (screens != null) {
							for (Screen screen : screens) {
								for (ScreenProduct screenSupplement : screens_line) {

									if (screenSupplement.getId_screen() == screen.getId()) {
										screens_to_add.add(new ScreenLine("start", screen, "line"));
									}
								}
							}
						}

						numline++;
						String size_product = line.getSizeProduct() == null ? "" : line.getSizeProduct();
						String name_product = line.getNameProduct();
						// A non-empty alias replaces the product name shown in the kitchen.
						if (line.getAlias_name_product() != null && !line.getAlias_name_product().isEmpty()) {
							name_product = line.getAlias_name_product();
						}

						newLine = new LinesOrder(name_product, "pending", line.getMultiply(), size_product,numline, line.getPlace_served(), line.getTime_served(), line.getNote());
						newLine.setPrintWarning(false);
						newLine.setColor(line.getColor_product());
						newLine.setSendColor(send_color);
						number_screens_of_supplemnts = 0;
						// Only line-level supplements are counted here; screens reached through
						// item supplements do not affect the lineSuivi decision below.
						for (Supplements supplement : supplements_kitchen) {
							if (supplement.getScreenSupplementCollection() != null) {
								number_screens_of_supplemnts += supplement.getScreenSupplementCollection().size();
							}
						}
						// When there is no supplement screen, no item and no product screen, the
						// line cannot go to any kitchen screen, so it is flagged as a follow-up
						// line.
						if (number_screens_of_supplemnts == 0 && items_to_add.isEmpty() && screens_to_add.isEmpty() ) {

							// set line suivi if dont have any supplement with screen and any item and dont have any screen kitchen
							newLine.setLineSuivi(true);
						}

						// Collections are attached only when non-empty, so an empty category stays
						// unset on the line rather than becoming an empty list.
						if (!supplements_kitchen.isEmpty() || !items_to_add.isEmpty() || !screens_to_add.isEmpty()) {

							if (!supplements_kitchen.isEmpty()) {
								newLine.setSupplementsCollection(supplements_kitchen);
							}
							if (!items_to_add.isEmpty()) {
								newLine.setItemsCollection(items_to_add);
							}

							if (newLine.getItemsCollection() != null) {
								for (Items item : newLine.getItemsCollection()) {
									if (item.getSupplementsCollection() != null && !item.getSupplementsCollection().isEmpty()){
										for (Supplements supplement : item.getSupplementsCollection()) {
											if (supplement.getScreenSupplementCollection() != null && !supplement.getScreenSupplementCollection().isEmpty()){
												for(ScreenSupplement screenSupplement : supplement.getScreenSupplementCollection()){
													// found stays -1 only if no ScreenLine already
													// targets this screen id, so each screen appears
													// once. A screen already added as "line" is not
													// added again as "supplement".
													int found = -1;
													for(ScreenLine screenLine : screens_to_add){

														if(Objects.equals(screenLine.getIdScreen().getId(), screenSupplement.getIdScreen().getId())){
															found = 1;
														}
													}
													if(found == -1){
														// The Screen is cloned before it is wrapped, so this
														// ScreenLine does not hold the same Screen instance
														// that the ScreenSupplement references.
														screens_to_add.add(new ScreenLine("start",(Screen)screenSupplement.getIdScreen().clone(),"supplement"));
													}
												}
											}
										}
									}
								}
							}
							// Same de-duplication for the line-level supplements, run after the
							// item pass so that screens already added for items are not repeated.
							if (newLine.getSupplementsCollection() != null && !newLine.getSupplementsCollection().isEmpty()){
									for (Supplements supplement : newLine.getSupplementsCollection()) {
										if (supplement.getScreenSupplementCollection() != null && !supplement.getScreenSupplementCollection().isEmpty()){
											for(ScreenSupplement screenSupplement : supplement.getScreenSupplementCollection()){

												int found = -1;
												for(ScreenLine screenLine : screens_to_add){
													if(Objects.equals(screenLine.getIdScreen().getId(), screenSupplement.getIdScreen().getId())){
														found = 1;
													}
												}
												if(found == -1){
													screens_to_add.add(new ScreenLine("start",(Screen)screenSupplement.getIdScreen().clone(),"supplement"));
												}
											}
										}
									}
							}
							if (!screens_to_add.isEmpty()) {
								newLine.setScreenLineCollection(screens_to_add);
							}
						}

						// A line is added even when it has no items, supplements or screens; such
						// a line carries only the lineSuivi flag.
						lines.add(newLine);
					}
				}

				if (lines.size() > 0) {
					OrderService orderService = OrderService.getInstance();
					// The kitchen order number is set only when there are lines to send.
					order.setNumOrderKitchen(ticket.getNum_order_kitchen());
					boolean result = orderService.addOrder(order, lines);
					// On success the generated kitchen order id is written back to the ticket and
					// linked to the ticket id through dlOrders. On failure the ticket is queued
					// for another attempt.
					if (result) {
						// we put the idkitchen in ticket
						ticket.setId_order_kitchen(order.getId());
						dlOrders.addInfoKitchenToOrder(ticket.getId(), order.getId());
					} else {
						addTicketToQUEUE(ticket);
					}
				}
			} catch (BasicException ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
				addTicketToQUEUE(ticket);
			} catch (Exception e) {
				e.printStackTrace();
				LogToFile.log("severe", e.getMessage(), e);
				addTicketToQUEUE(ticket);
			}
		} else {
			// cannot connect to the db
			addTicketToQUEUE(ticket);
		}
	}

	/**
	 * Turns a ticket ingredient into a removal entry named "Sans " plus its kitchen alias (or its
	 * name when the alias is empty), with quantity 1.0. Screens are looked up by the ingredient's
	 * supplement id and kept only if they are in screens. Returns null on a lookup failure, and
	 * callers skip null.
	 */
	private Supplements addIngredient(ItemOrderInfo ingredient) {
		try {

			String name_ingredient = ingredient.getNameSupplement();
			if (ingredient.getAlias_name_ingredient() != null && !ingredient.getAlias_name_ingredient().isEmpty()) {
				name_ingredient = ingredient.getAlias_name_ingredient();
			}
			Supplements supplement_kitchen = new Supplements("Sans " + name_ingredient, 1.0, true, "", "start", false,
					false,
					false, 0, "", "");

			List<ScreenSupplement> screens_to_add;
			List<ScreenSupplementItem> screen_ingredient;

			screens_to_add = new ArrayList<>();
			screen_ingredient = dlProduct.getScreenByIngredient(ingredient.getSupplement());
			if (screens != null) {
				for (Screen screen : screens) {
					for (ScreenSupplementItem screenSupplement : screen_ingredient) {
						if (screenSupplement.getId_screen() == screen.getId()) {
							screens_to_add.add(new ScreenSupplement(screen, "start"));
						}
					}
				}
			}
			supplement_kitchen.setScreenSupplementCollection(screens_to_add);
			return supplement_kitchen;
		} catch (BasicException ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
			return null;
		}
	}

	/**
	 * Builds an included-ingredient entry that carries the plain name or kitchen alias without the
	 * "Sans " prefix and an extra trailing true argument. Screen routing works as in
	 * addIngredient, using the catalogue ingredient id.
	 */
	private Supplements addIngredientInclus(SupplementItemInfo ingredient) {
		try {

			String name_ingredient = ingredient.getName();
			if (ingredient.getAlias_kitchen() != null && !ingredient.getAlias_kitchen().isEmpty()) {
				name_ingredient = ingredient.getAlias_kitchen();
			}
			Supplements supplement_kitchen = new Supplements(name_ingredient, 1.0, true, "", "start", false,
					false,
					false, 0, "", "",true);

			List<ScreenSupplement> screens_to_add;
			List<ScreenSupplementItem> screen_ingredient;

			screens_to_add = new ArrayList<>();
			screen_ingredient = dlProduct.getScreenByIngredient(ingredient.getiD());
			if (screens != null) {
				for (Screen screen : screens) {
					for (ScreenSupplementItem screenSupplement : screen_ingredient) {
						if (screenSupplement.getId_screen() == screen.getId()) {
							screens_to_add.add(new ScreenSupplement(screen, "start"));
						}
					}
				}
			}
			supplement_kitchen.setScreenSupplementCollection(screens_to_add);
			return supplement_kitchen;
		} catch (BasicException ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
			return null;
		}
	}

	/**
	 * Builds an option entry with its option count, bold flag, colour flag, flame count, colour
	 * and weight; a null colour becomes "". Screens come from the option's group id rather than
	 * from the option itself. Returns null on a lookup failure.
	 */
	private Supplements addSupplement(OptionItemOrder supplement) {
		try {
			String name_supplement = supplement.getNameSupplement();
			if (supplement.getAlias_name_supplement() != null && !supplement.getAlias_name_supplement().isEmpty()) {
				name_supplement = supplement.getAlias_name_supplement();
			}
			String color = supplement.getColor() != null ? supplement.getColor() : "";
			Supplements supplement_kitchen = new Supplements(name_supplement, supplement.getNumberOption(), false, "",
					"start", false,
					supplement.getIsBold(), supplement.isSend_color(), supplement.getNumber_flame(), color,
					supplement.getWeight());

			List<ScreenSupplement> screens_to_add;
			List<ScreenSupplementInfo> screen_supplement;
			screens_to_add = new ArrayList<>();
			screen_supplement = dlProduct.getScreenByGoption(supplement.getId_groupe_option());
			if (screens != null) {
				for (Screen screen : screens) {
					for (ScreenSupplementInfo screenSupplement : screen_supplement) {
						if (screenSupplement.getId_screen() == screen.getId()) {
							screens_to_add.add(new ScreenSupplement(screen, "start"));
						}
					}
				}
			}
			supplement_kitchen.setScreenSupplementCollection(screens_to_add);
			return supplement_kitchen;
		} catch (BasicException ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
			return null;
		}
	}

	/**
	 * Creates the shared static queue when it is first needed. Tickets are appended, so the same
	 * ticket can be queued more than once if it fails repeatedly.
	 */
	private void addTicketToQUEUE(TicketInfo ticket) {
		if (AppVarUtils.QUEUE_TICKET_KITCHEN == null) {
			AppVarUtils.QUEUE_TICKET_KITCHEN = new ArrayList<>();
		}
		AppVarUtils.QUEUE_TICKET_KITCHEN.add(ticket);
	}

	/**
	 * Maps ticket sub-products to pending Items, dropping any product with no screen rows. Each
	 * kept item gets one ScreenItem per matching known screen; when screens is null, the item
	 * keeps an empty screen list. Returns null if any screen lookup fails.
	 */
	private List<Items> addItems(List<ProductTicket> products) {
		try {
			List<Items> items = new ArrayList<>();
			Items item;
			List<ScreenItem> screens_to_add;
			List<ScreenProduct> screens_item;
			for (ProductTicket product : products) {
				screens_item = dlProduct.getScreenByProduct(product.getIdProduct());
				if (screens_item != null && !screens_item.isEmpty()) {
					item = new Items(product.getNameProduct(), product.getNumberProduct(), "pending",
							product.getIdProduct(), product.getIdCarte());
					screens_to_add = new ArrayList<>();
					if (screens != null) {
						for (Screen screen : screens) {
							for (ScreenProduct screenSupplement : screens_item) {
								if (screenSupplement.getId_screen() == screen.getId()) {
									screens_to_add.add(new ScreenItem(screen, "start"));
								}
							}
						}
					}
					item.setScreenItemCollection(screens_to_add);
					items.add(item);
				}
			}
			return items;
		} catch (BasicException ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
			return null;
		}
	}
}
