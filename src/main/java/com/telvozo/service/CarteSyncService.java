package com.telvozo.service;

import com.telvozo.basic.BasicStorage;
import com.telvozo.beans.CarteMenu;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.PromotionInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.util.LogToFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the master till serves to its slaves and kiosks (ItemsIO): the whole catalogue with its
 * details, the users and the kiosk photos. A failed read is logged and gives an empty list.
 */
public class CarteSyncService {

	public static List<CategoryInfo> getCategories() {
		try {
			return AppLocal.dlItems.getCategories();
		} catch (Exception ex) {
			return failed(ex);
		}
	}

	public static List<ProductInfoExt> getItems() {
		try {
			List<ProductInfoExt> items = AppLocal.dlItems.getAllItems();
			// Five more queries per product; one failure empties the whole list, not just that
			// product.
			for (ProductInfoExt item : items) {
				item.setAdditional_sales(AppLocal.dlSales.getAllAdditionalSales(item.getID()));
				item.setSub_products(AppLocal.dlSales.getAllSubProducts(item.getID()));
				item.setPromotions(AppLocal.dlItems.getPromotionsByPproduct(item.getID(), false));
				item.setDaysOn(AppLocal.dlItems.getProductDaysOn(item.getID()));
				item.setPrices(AppLocal.dlItems.getProductPrices(item.getID(), false));
			}
			return items;
		} catch (Exception ex) {
			return failed(ex);
		}
	}

	public static List<SupplementInfo> getSupplements() {
		try {
			return AppLocal.dlItems.getAllSupplements();
		} catch (Exception ex) {
			return failed(ex);
		}
	}

	public static List<CarteInfo> getCartes() {
		try {
			return AppLocal.dlItems.getAllCartes();
		} catch (Exception ex) {
			return failed(ex);
		}
	}

	public static List<CarteMenu> getCarteMenu() {
		try {
			return AppLocal.dlSales.getCarteMenus();
		} catch (Exception ex) {
			return failed(ex);
		}
	}

	public static List<PrinterInfo> getPrinters() {
		try {
			return AppLocal.dlSales.getPrinters();
		} catch (Exception ex) {
			return failed(ex);
		}
	}

	/**
	 * The groups of sub-options hang on the option items; each group is sent once.
	 */
	public static List<GroupSubSupplementInfo> getGroupsSubOptions() {
		// Keyed by group id: a group shared by several items is sent once, in order of first
		// sight.
		Map<Integer, GroupSubSupplementInfo> groups = new LinkedHashMap<Integer, GroupSubSupplementInfo>();
		// If the supplements can't be read, this gives an empty list too.
		for (SupplementInfo option : getSupplements()) {
			for (SupplementItemInfo item : option.getItems()) {
				// Items without sub-option groups give null here.
				if (item.getGroupsSubSupplement() != null) {
					for (GroupSubSupplementInfo group : item.getGroupsSubSupplement()) {
						groups.putIfAbsent(group.getId(), group);
					}
				}
			}
		}
		return new ArrayList<GroupSubSupplementInfo>(groups.values());
	}

	public static List<PromotionInfo> getPromotionsProduct() {
		try {
			return AppLocal.dlItems.getPromotions(false);
		} catch (Exception ex) {
			return failed(ex);
		}
	}

	public static List<User> getUsers() {
		try {
			// Needs the root app stored under "APP_ROOT_INSTANCE"; a missing or different object
			// ends in the catch.
			AppView app = (AppView) BasicStorage.getObject("APP_ROOT_INSTANCE");
			return ((DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin")).getUsers();
		} catch (Exception ex) {
			return failed(ex);
		}
	}

	public static List<PhotoDispaly> getPhotoPub() {
		try {
			return AppLocal.dlSales.getPubPhoto();
		} catch (Exception ex) {
			return failed(ex);
		}
	}

	public static List<PhotoDispaly> getPhotosHome() {
		try {
			return AppLocal.dlSales.getHomeBornePhoto();
		} catch (Exception ex) {
			return failed(ex);
		}
	}

	public static List<PhotoDispaly> getPhotosDualScreen() {
		try {
			return AppLocal.dlSales.getAllPhoto();
		} catch (Exception ex) {
			return failed(ex);
		}
	}

	/**
	 * Generic so each getter returns its own list type. Callers can't tell a failed read from an
	 * empty table.
	 */
	private static <T> List<T> failed(Exception ex) {
		LogToFile.log("severe", ex.getMessage(), ex);
		return new ArrayList<T>();
	}
}
