/*
 * Turns one JSON catalogue object into the in-memory menu model and returns it as an eight-slot
 * Object array that callers read by position. Categories are read first into a map keyed by their
 * id, so that each product read next can be attached to its category's product list. Option
 * groups, cartes and printers are then read on their own, with no links drawn between them and the
 * products. Once every product is attached, each category is placed into either a menu map or a
 * non-menu map depending on its products. Sub-option groups, promotions and screens follow,
 * filling slots 5 to 7, or leaving a slot null when its key is absent.
 */
package com.telvozo.pos.parser;

import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteItemInfo;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductDayOn;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductPriceInfo;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.PromotionInfo;
import com.telvozo.pos.ticket.ScreenProduct;
import com.telvozo.pos.ticket.ScreenSupplementInfo;
import com.telvozo.pos.ticket.ScreenSupplementItem;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementPriceInfo;
import com.telvozo.pos.ticket.SupplementProduct;

import fr.brivevio.procaisse.dao.entities.LocalScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields and a single static method, so each call works only on the JSONObject passed in
 * and on locals it creates itself.
 */
public class CarteParser {

	/**
	 * Reads five required top-level arrays and three optional ones, and fills the slots in this
	 * order: 0 non-menu categories map, 1 menu categories map, 2 option groups list, 3 cartes
	 * list, 4 printers map, 5 sub-option groups, 6 promotions, 7 screens. A required key that is
	 * missing or of the wrong type makes org.json throw a JSONException, which propagates out of
	 * this method, so the caller gets no partial result.
	 */
	public static Object[] parseItems(JSONObject obj) {

		// Size 8 matches indices 0 to 7, which are all written before returning; adding a slot
		// means growing this array as well as writing the new index.
		Object[] result = new Object[8];

		// These five getJSONArray calls throw when a key is absent or null, so all five arrays
		// must be present even when empty; an empty array simply yields an empty map or list in
		// the result.
		JSONArray dataCategories = obj.getJSONArray("categories");
		JSONArray dataProducts = obj.getJSONArray("items");
		JSONArray dataOptions = obj.getJSONArray("options");
		JSONArray dataCartes = obj.getJSONArray("cartes");
		JSONArray dataPrinters = obj.getJSONArray("printers");

		List<CarteInfo> cartes = new ArrayList<CarteInfo>();
		HashMap<Integer,PrinterInfo> printers = new HashMap<Integer,PrinterInfo>();
		// Every parsed category lands here first, keyed by idCat. The products loop finds
		// categories only through this map, so it must be filled completely before any product is
		// read.
		HashMap<Integer,CategoryInfo> categories = new HashMap<Integer,CategoryInfo>();		
		// This map and the next are filled only by the final split, and each category goes into
		// exactly one of the two.
		HashMap<Integer,CategoryInfo> categoriesNoMenu = new HashMap<Integer,CategoryInfo>();
		HashMap<Integer,CategoryInfo> categoriesMenu = new HashMap<Integer,CategoryInfo>();
		List<SupplementInfo> options = new ArrayList<SupplementInfo>();

		// Categories are put into the map as they are read, so a later entry with the same idCat
		// replaces the earlier one and only the last survives; no products are attached yet at
		// this point, so none are lost.
		for (int i = 0; i < dataCategories.length(); i++) {
			JSONObject objCategory = dataCategories.getJSONObject(i);
			int idCat = objCategory.getInt("idCat");
			String nameCategory = objCategory.getString("name");
			int positionCategory = objCategory.getInt("position");
			boolean removedCategory = objCategory.getBoolean("removed");
			boolean hiddenCategory = objCategory.getBoolean("hidden");
			boolean apply_discount_category = objCategory.getBoolean("apply_discount");
			// color and path stay null when the key is missing or holds JSON null, because isNull
			// returns true in both cases.
			String colorCategory = null;
			String pathCategory = null;
			if (!objCategory.isNull("color")) {
				colorCategory = objCategory.getString("color");
			}
			if (!objCategory.isNull("path")) {
				pathCategory = objCategory.getString("path");
			}
			CategoryInfo category = new CategoryInfo(idCat, nameCategory, positionCategory, colorCategory, removedCategory, hiddenCategory, apply_discount_category,pathCategory);
			// Pattern used for optional flags throughout: isNull covers both an absent key and an
			// explicit null and gives false; otherwise getBoolean runs and still throws if the
			// value cannot be read as a boolean.
			category.setHidden_borne(objCategory.isNull("hidden_borne")?false:objCategory.getBoolean("hidden_borne"));
			// Unlike hidden_borne above, these keys use plain getters, so every category must
			// carry them or the whole parse fails.
			category.setSold_out(objCategory.getBoolean("sold_out"));
			category.setProducts_first(objCategory.getBoolean("products_first"));
			category.setNext_available(objCategory.getBoolean("next_available"));
			// parent_id is only stored on the category; the map stays flat and no child list is
			// built from it here.
			category.setParent_id(objCategory.getInt("parent_id"));
			category.setMoment_category(objCategory.getBoolean("moment_category"));
			category.setRemoved_by_admin(objCategory.getBoolean("removed_by_admin"));
			category.setHas_display_time(objCategory.getBoolean("display_time"));
			category.setFirst_period(objCategory.getInt("first_period"));
			category.setEnd_period(objCategory.getInt("end_period"));
			category.setAvailable_caisse(objCategory.isNull("available_caisse")?false:objCategory.getBoolean("available_caisse"));
			category.setHide_name_in_borne(objCategory.isNull("hide_name_in_borne")?false:objCategory.getBoolean("hide_name_in_borne"));
			category.setHidden_online(objCategory.isNull("hidden_online")?false:objCategory.getBoolean("hidden_online"));
			category.setHidden_ubereat(objCategory.isNull("hidden_ubereat")?false:objCategory.getBoolean("hidden_ubereat"));
			category.setCategory_ubereat(objCategory.isNull("category_ubereat")?false:objCategory.getBoolean("category_ubereat"));
			categories.put(idCat, category);
		}

		// Each entry of items becomes one ProductInfoExt with all its nested lists, and is
		// attached to its category only at the end of the iteration, after every nested list has
		// been filled.
		for (int i = 0; i < dataProducts.length(); i++) {
			JSONObject objProduct = dataProducts.getJSONObject(i);
			int idCat = objProduct.getInt("idCat");
			// The numeric idItem becomes a decimal string because it is stored as ref_web further
			// down; for example idItem 42 becomes "42".
			String idproduct = String.valueOf(objProduct.getInt("idItem"));
			ProductInfoExt product = new ProductInfoExt();
			// bar_code, color, extra_unit, path, alias_product and description are set only when
			// present and not null, so the product keeps whatever value its no-argument
			// constructor gives for each missing one.
			if (!objProduct.isNull("bar_code")) {
				product.setCode(objProduct.getString("bar_code"));
			}
			product.setName(objProduct.getString("name"));
			// From here, every key read with a plain getter is required on each item; a single
			// missing price or flag aborts the parse for the whole catalogue.
			product.setPriceSell(objProduct.getDouble("price"));
			product.setPriceBuy(objProduct.getDouble("purchase_price"));
			product.setCategoryid(objProduct.getInt("idCat"));
			product.setRate_tax(objProduct.getDouble("tax"));
			product.setRate_tax_emp(objProduct.getDouble("tax_emp"));
			product.setRate_tax_lv(objProduct.getDouble("tax_lv"));
			if (!objProduct.isNull("color")) {
				product.setColor(objProduct.getString("color"));
			}
			product.setMenu(objProduct.getBoolean("is_menu"));
			product.setPrepared(objProduct.getBoolean("cook"));
			product.setPrinterID(objProduct.getInt("printer"));
			product.setPrinterLabel(objProduct.getInt("printerLabel"));
			product.setHasLabel(objProduct.getBoolean("label"));
			product.setLv(objProduct.getBoolean("available_delivery"));
			product.setEmp(objProduct.getBoolean("available_takeaway"));
			product.setSp(objProduct.getBoolean("available_on_the_spot"));
			product.setBar(objProduct.getBoolean("available_bar"));
			product.setTerasse(objProduct.getBoolean("available_terasse"));
			product.setHappy_hour(objProduct.getBoolean("available_happy_hour"));
			product.setMany_size(objProduct.getBoolean("many_size"));
			product.setDifferent_price(objProduct.getBoolean("different_price"));
			product.setOption_free(objProduct.getInt("option_free"));
			product.setSpecial_option(objProduct.getBoolean("special_option"));
			product.setAdditional_sale(objProduct.getBoolean("additional_sale"));
			product.setMoment_product(objProduct.getBoolean("moment_product"));
			product.setRemoved(objProduct.getBoolean("removed"));
			product.setHidden(objProduct.getBoolean("hidden"));
			product.setNumber_line(objProduct.getInt("number_line"));
			product.setNumber_column(objProduct.getInt("number_column"));
			product.setMax_line(objProduct.getInt("max_line"));
			product.setQuantity(objProduct.getDouble("quantity"));
			product.setPrice_sp(objProduct.getDouble("price_sp"));
			product.setPrice_emp(objProduct.getDouble("price_emp"));
			product.setPrice_lv(objProduct.getDouble("price_lv"));
			product.setPrice_bar(objProduct.getDouble("price_bar"));
			product.setPrice_terasse(objProduct.getDouble("price_terasse"));
			product.setPrice_happy_hour(objProduct.getDouble("price_happy"));
			product.setPrice_junior(objProduct.getDouble("price_junior"));
			product.setPrice_senior(objProduct.getDouble("price_senior"));
			product.setPrice_mega(objProduct.getDouble("price_mega"));
			product.setPrice_sp_junior(objProduct.getDouble("price_sp_junior"));
			product.setPrice_sp_senior(objProduct.getDouble("price_sp_senior"));
			product.setPrice_sp_mega(objProduct.getDouble("price_sp_mega"));
			product.setPrice_emp_junior(objProduct.getDouble("price_emp_junior"));
			product.setPrice_emp_senior(objProduct.getDouble("price_emp_senior"));
			product.setPrice_emp_mega(objProduct.getDouble("price_emp_mega"));
			product.setPrice_lv_junior(objProduct.getDouble("price_lv_junior"));
			product.setPrice_lv_senior(objProduct.getDouble("price_lv_senior"));
			product.setPrice_lv_mega(objProduct.getDouble("price_lv_mega"));
			product.setPrice_bar_junior(objProduct.getDouble("price_bar_junior"));
			product.setPrice_bar_senior(objProduct.getDouble("price_bar_senior"));
			product.setPrice_bar_mega(objProduct.getDouble("price_bar_mega"));
			product.setPrice_terasse_junior(objProduct.getDouble("price_terasse_junior"));
			product.setPrice_terasse_senior(objProduct.getDouble("price_terasse_senior"));
			product.setPrice_terasse_mega(objProduct.getDouble("price_terasse_mega"));
			product.setPrice_happy_junior(objProduct.getDouble("price_happy_junior"));
			product.setPrice_happy_senior(objProduct.getDouble("price_happy_senior"));
			product.setPrice_happy_mega(objProduct.getDouble("price_happy_mega"));
			product.setDisplayKitchen(objProduct.getInt("display_kitchen"));
			product.setApply_discount(objProduct.getBoolean("apply_discount"));
			// A missing or null unit falls back to the string piece, so unit is always set after
			// parsing, unlike the other optional strings.
			if (!objProduct.isNull("unit")) {
				product.setUnit(objProduct.getString("unit"));
			}
			else{
				product.setUnit("piece");
			}
			product.setWeight(objProduct.getDouble("weight"));
			if (!objProduct.isNull("extra_unit")) {
				product.setExtra_unit(objProduct.getString("extra_unit"));
			}
			product.setRef_web(idproduct);
			if (!objProduct.isNull("path")) {
				product.setPath(objProduct.getString("path"));
			}
			product.setOrder_item(objProduct.getInt("position"));
			product.setHidden_borne(objProduct.isNull("hidden_borne")?false:objProduct.getBoolean("hidden_borne"));
			product.setSold_out(objProduct.getBoolean("sold_out"));
			product.setFree_price(objProduct.getBoolean("free_price"));

			if (!objProduct.isNull("alias_product")) {
				product.setAlias_kitchen(objProduct.getString("alias_product"));
			}
			product.setSend_color(objProduct.getBoolean("send_color"));
			product.setHas_display_time(objProduct.getBoolean("display_time"));
			product.setFirst_period(objProduct.getInt("first_period"));
			product.setEnd_period(objProduct.getInt("end_period"));
			if (!objProduct.isNull("description")) {
				product.setDescription(objProduct.getString("description"));
			}
			product.setRemoved_by_admin(objProduct.getBoolean("removed_by_admin"));
			product.setAdditional_sale_at_spot(objProduct.getBoolean("additional_sale_atSpot"));
			product.setAdditional_sale_take_away(objProduct.getBoolean("additional_sale_take_away"));
			product.setPrice_platform(objProduct.getDouble("price_platform"));
			product.setPrice_platform_junior(objProduct.getDouble("price_platform_junior"));
			product.setPrice_platform_senior(objProduct.getDouble("price_platform_senior"));
			product.setPrice_platform_mega(objProduct.getDouble("price_platform_mega"));
			product.setLater(objProduct.getBoolean("later"));
			product.setPrint_ingredients(objProduct.getBoolean("print_ingredients"));
			product.setAvailable_caisse(objProduct.isNull("available_caisse")?false:objProduct.getBoolean("available_caisse"));
			product.setLabeled(objProduct.isNull("labeled")?false:objProduct.getBoolean("labeled"));
			// Unlike the other optional flags, the three size_*_enabled flags default to true, so
			// an absent key leaves that size enabled.
			product.setSize_junior_enabled(objProduct.isNull("size_junior_enabled")?true:objProduct.getBoolean("size_junior_enabled"));
			product.setSize_senior_enabled(objProduct.isNull("size_senior_enabled")?true:objProduct.getBoolean("size_senior_enabled"));
			product.setSize_mega_enabled(objProduct.isNull("size_mega_enabled")?true:objProduct.getBoolean("size_mega_enabled"));
			product.setBest_sale(objProduct.isNull("best_sale")?false:objProduct.getBoolean("best_sale"));
			product.setPromo_basket(objProduct.isNull("promo_basket")?false:objProduct.getBoolean("promo_basket"));
			product.setDisplay_image_in_kitchen(objProduct.isNull("display_image_in_kitchen")?false:objProduct.getBoolean("display_image_in_kitchen"));
			// daily_stock defaults to 0 when missing; this and the optional prices below follow
			// the same zero default.
			product.setDaily_stock(objProduct.isNull("daily_stock")?0:objProduct.getInt("daily_stock"));
			product.setHas_bar_code(objProduct.isNull("has_bar_code")?false:objProduct.getBoolean("has_bar_code"));
			product.setTop_product(objProduct.isNull("top_product")?false:objProduct.getBoolean("top_product"));
			product.setHide_name_in_borne(objProduct.isNull("hide_name_in_borne")?false:objProduct.getBoolean("hide_name_in_borne"));
			product.setHide_price_in_borne(objProduct.isNull("hide_price_in_borne")?false:objProduct.getBoolean("hide_price_in_borne"));
			product.setUnavailable_online(objProduct.isNull("unavailable_online")?false:objProduct.getBoolean("unavailable_online"));
			product.setHidden_online(objProduct.isNull("hidden_online")?false:objProduct.getBoolean("hidden_online"));
			product.setHas_timetable(objProduct.isNull("has_timetable")?false:objProduct.getBoolean("has_timetable"));
			product.setHidden_ubereat(objProduct.isNull("hidden_ubereat")?false:objProduct.getBoolean("hidden_ubereat"));
			product.setProduct_ubereat(objProduct.isNull("product_ubereat")?false:objProduct.getBoolean("product_ubereat"));
			// The Uber Eats description is the one optional string here that is set to null
			// explicitly when absent.
			product.setDescription_uberEat(objProduct.isNull("description_ubereat")?null:objProduct.getString("description_ubereat"));
			product.setMixed_product(objProduct.isNull("mixed_product")?false:objProduct.getBoolean("mixed_product"));
			// The four drive prices are optional and default to 0, whereas the other size prices
			// above are required.
			product.setPrice_drive(objProduct.isNull("price_drive")?0:objProduct.getDouble("price_drive"));
			product.setPrice_drive_junior(objProduct.isNull("price_drive_junior")?0:objProduct.getDouble("price_drive_junior"));
			product.setPrice_drive_senior(objProduct.isNull("price_drive_senior")?0:objProduct.getDouble("price_drive_senior"));
			product.setPrice_drive_mega(objProduct.isNull("price_drive_mega")?0:objProduct.getDouble("price_drive_mega"));
			product.setProduct_loyalty(objProduct.isNull("product_loyalty")?false:objProduct.getBoolean("product_loyalty"));
			product.setPrice_point(objProduct.isNull("price_point")?0:objProduct.getDouble("price_point"));
			product.setSold_out_temporary(objProduct.isNull("sold_out_temporary")?false:objProduct.getBoolean("sold_out_temporary"));
			product.setEnable_in_opening(objProduct.isNull("enable_in_opening_mode")?false:objProduct.getBoolean("enable_in_opening_mode"));
			product.setPrice_opening(objProduct.isNull("price_opening")?0:objProduct.getDouble("price_opening"));
			product.setHidden_caisse(objProduct.isNull("hidden_caisse")?false:objProduct.getBoolean("hidden_caisse"));
			// options, ingredients, carte and screens are required arrays on every item; a missing
			// one aborts the whole parse with a JSONException.
			JSONArray productOptions = objProduct.getJSONArray("options");
			JSONArray productIngredients = objProduct.getJSONArray("ingredients");
			JSONArray productCartes = objProduct.getJSONArray("carte");
			// allSizes wins whenever it is present and not null; only otherwise is sizes read, and
			// if both are absent getJSONArray throws.
			JSONArray productSizes = objProduct.isNull("allSizes")?objProduct.getJSONArray("sizes"):objProduct.getJSONArray("allSizes");
			JSONArray productScreens = objProduct.getJSONArray("screens");
			// Reused across the nested loops below; each holds only the current entry's id.
			int idIngredient;
			int idSupplement;
			int idCarte;
			// Ingredients of product
			for (int j = 0; j < productIngredients.length(); j++) {
				JSONObject objproductIngredient = productIngredients.getJSONObject(j);
				idIngredient = objproductIngredient.getInt("id_ingredient");
				// Each ingredient is kept as a SupplementItemInfo built from its id alone; no name
				// or price is copied onto it here.
				product.getIngredients().add(new SupplementItemInfo(idIngredient));
			}
			// Options of product
			for (int j = 0; j < productOptions.length(); j++) {
				JSONObject objproductOption = productOptions.getJSONObject(j);
				idSupplement = objproductOption.getInt("idSupplement");	
				boolean free_able = objproductOption.getBoolean("free_able");
				boolean separate = objproductOption.getBoolean("separate");
				int option_free = objproductOption.getInt("option_free");
				boolean has_limit_options = objproductOption.getBoolean("has_limit_options");
				int min_option = objproductOption.getInt("min_option");
				int max_option = objproductOption.getInt("max_option");
				// The constructor takes the base free count and min/max limits. Sizes 2 to 10 each
				// get their own optional free count and min/max below, each defaulting to 0 when
				// absent.
				SupplementProduct supplementProduct = new SupplementProduct(idSupplement, free_able, separate, option_free, has_limit_options, min_option, max_option);
				supplementProduct.setOption_free_size2(objproductOption.isNull("option_free_size2")?0:objproductOption.getInt("option_free_size2"));
				supplementProduct.setMin_options_size2(objproductOption.isNull("min_option_size2")?0:objproductOption.getInt("min_option_size2"));
				supplementProduct.setMax_options_size2(objproductOption.isNull("max_option_size2")?0:objproductOption.getInt("max_option_size2"));
				supplementProduct.setOption_free_size3(objproductOption.isNull("option_free_size3")?0:objproductOption.getInt("option_free_size3"));
				supplementProduct.setMin_options_size3(objproductOption.isNull("min_option_size3")?0:objproductOption.getInt("min_option_size3"));
				supplementProduct.setMax_options_size3(objproductOption.isNull("max_option_size3")?0:objproductOption.getInt("max_option_size3"));
				supplementProduct.setOption_free_size4(objproductOption.isNull("option_free_size4")?0:objproductOption.getInt("option_free_size4"));
				supplementProduct.setMin_options_size4(objproductOption.isNull("min_option_size4")?0:objproductOption.getInt("min_option_size4"));
				supplementProduct.setMax_options_size4(objproductOption.isNull("max_option_size4")?0:objproductOption.getInt("max_option_size4"));
				supplementProduct.setOption_free_size5(objproductOption.isNull("option_free_size5")?0:objproductOption.getInt("option_free_size5"));
				supplementProduct.setMin_options_size5(objproductOption.isNull("min_option_size5")?0:objproductOption.getInt("min_option_size5"));
				supplementProduct.setMax_options_size5(objproductOption.isNull("max_option_size5")?0:objproductOption.getInt("max_option_size5"));
				supplementProduct.setOption_free_size6(objproductOption.isNull("option_free_size6")?0:objproductOption.getInt("option_free_size6"));
				supplementProduct.setMin_options_size6(objproductOption.isNull("min_option_size6")?0:objproductOption.getInt("min_option_size6"));
				supplementProduct.setMax_options_size6(objproductOption.isNull("max_option_size6")?0:objproductOption.getInt("max_option_size6"));
				supplementProduct.setOption_free_size7(objproductOption.isNull("option_free_size7")?0:objproductOption.getInt("option_free_size7"));
				supplementProduct.setMin_options_size7(objproductOption.isNull("min_option_size7")?0:objproductOption.getInt("min_option_size7"));
				supplementProduct.setMax_options_size7(objproductOption.isNull("max_option_size7")?0:objproductOption.getInt("max_option_size7"));
				supplementProduct.setOption_free_size8(objproductOption.isNull("option_free_size8")?0:objproductOption.getInt("option_free_size8"));
				supplementProduct.setMin_options_size8(objproductOption.isNull("min_option_size8")?0:objproductOption.getInt("min_option_size8"));
				supplementProduct.setMax_options_size8(objproductOption.isNull("max_option_size8")?0:objproductOption.getInt("max_option_size8"));
				supplementProduct.setOption_free_size9(objproductOption.isNull("option_free_size9")?0:objproductOption.getInt("option_free_size9"));
				supplementProduct.setMin_options_size9(objproductOption.isNull("min_option_size9")?0:objproductOption.getInt("min_option_size9"));
				supplementProduct.setMax_options_size9(objproductOption.isNull("max_option_size9")?0:objproductOption.getInt("max_option_size9"));
				supplementProduct.setOption_free_size10(objproductOption.isNull("option_free_size10")?0:objproductOption.getInt("option_free_size10"));
				supplementProduct.setMin_options_size10(objproductOption.isNull("min_option_size10")?0:objproductOption.getInt("min_option_size10"));
				supplementProduct.setMax_options_size10(objproductOption.isNull("max_option_size10")?0:objproductOption.getInt("max_option_size10"));
				// many_size on the product-option link is optional and defaults to false.
				supplementProduct.setMany_size(objproductOption.isNull("many_size")?false:objproductOption.getBoolean("many_size"));
				product.getSupplements().add(supplementProduct);
			}
			// Cartes of product
			for (int j = 0; j < productCartes.length(); j++) {
				JSONObject objproductCarte = productCartes.getJSONObject(j);
				idCarte = objproductCarte.getInt("id_carte");
				String name_carte = objproductCarte.getString("name");
				int number_carte = objproductCarte.getInt("number_carte");
				int order_carte = objproductCarte.getInt("order_carte");
				// The constructor receives id, name, order_carte, number_carte, the reverse of the
				// order in which the last two are read above.
				product.getCartes().add(new CarteOrderInfo(idCarte,name_carte,order_carte,number_carte));
			}
			// Sizes of Product
			for (int j = 0; j < productSizes.length(); j++) {
				JSONObject objproductSize = productSizes.getJSONObject(j);
				ProductSizeInfo productSize = new ProductSizeInfo();
				productSize.setID(objproductSize.getInt("id_size"));
				productSize.setName(objproductSize.getString("name_size"));
				productSize.setLabel_size(objproductSize.getString("label_size"));
				productSize.setPrice(objproductSize.getDouble("price"));
				productSize.setPrice_sp(objproductSize.getDouble("price_sp"));
				productSize.setPrice_emp(objproductSize.getDouble("price_emp"));
				productSize.setPrice_lv(objproductSize.getDouble("price_lv"));
				productSize.setPrice_bar(objproductSize.getDouble("price_bar"));
				productSize.setPrice_terasse(objproductSize.getDouble("price_terasse"));
				productSize.setPrice_happy_hour(objproductSize.getDouble("price_happy_hour"));
				productSize.setPrice_uber(objproductSize.getDouble("price_uber"));
				productSize.setPrice_delivero(objproductSize.getDouble("price_delivero"));
				productSize.setPrice_platform(objproductSize.getDouble("price_platform"));
				// price_drive, size_enabled and tariff are optional on a size; size_enabled
				// defaults to true so an absent flag keeps the size enabled.
				productSize.setPrice_drive(objproductSize.isNull("price_drive")?0:objproductSize.getDouble("price_drive"));
				productSize.setSize_enabled(objproductSize.isNull("size_enabled")?true:objproductSize.getBoolean("size_enabled"));
				productSize.setTariff(objproductSize.isNull("tariff")?0:objproductSize.getInt("tariff"));
				product.getListSizes().add(productSize);
			}
			// Product Screens
			for (int j = 0; j < productScreens.length(); j++) {
				JSONObject objproductScreen = productScreens.getJSONObject(j);
				ScreenProduct screenProduct = new ScreenProduct();
				screenProduct.setId(objproductScreen.getInt("id"));
				screenProduct.setId_product(objproductScreen.getInt("id_product"));
				screenProduct.setId_screen(objproductScreen.getInt("id_screen"));
				screenProduct.setName_screen(objproductScreen.getString("name_screen"));
				screenProduct.setNumber_screen(objproductScreen.isNull("number_screen")?0:objproductScreen.getInt("number_screen"));
				product.getScreens().add(screenProduct);
			}
			// Additional sales of product
			if (!objProduct.isNull("additionals")) {
				JSONArray productAdditionals = objProduct.getJSONArray("additionals");
				for (int j = 0; j < productAdditionals.length(); j++) {
					int idAdditional = productAdditionals.getInt(j);
					product.getAdditional_sales().add(new ProductInfoExt(idAdditional));
				}
			}
			// Promotions of product
			if (!objProduct.isNull("promotions")) {
				JSONArray promotionsProduct = objProduct.getJSONArray("promotions");
				for (int j = 0; j < promotionsProduct.length(); j++) {						
					JSONObject objproductPromotion = promotionsProduct.getJSONObject(j);							
					int idPromotion = objproductPromotion.getInt("id");
					product.getPromotions().add(new PromotionInfo(idPromotion));
				}
			}
			// sub products
			if (!objProduct.isNull("sub_products")) {

				JSONArray subProducts = objProduct.getJSONArray("sub_products");
				for (int j = 0; j < subProducts.length(); j++) {
					JSONObject objSubProduct = subProducts.getJSONObject(j);
					int idSubProduct = objSubProduct.getInt("id_sub_product");
					int number_exemplary = objSubProduct.getInt("number_exemplary");
					ProductInfoExt subProduct = new ProductInfoExt();
					subProduct.setID(idSubProduct);
					subProduct.setNumber_exemplary(number_exemplary);
					product.getSub_products().add(subProduct);
				}
			}
			// days on of product
			if (!objProduct.isNull("daysOn")) {
				JSONArray daysOn = objProduct.getJSONArray("daysOn");
				for (int j = 0; j < daysOn.length(); j++) {
					JSONObject objDaysOn = daysOn.getJSONObject(j);
					int day_of_week = objDaysOn.getInt("day_of_week");
					ProductDayOn mProductDayOn = new ProductDayOn();
					mProductDayOn.setDay_of_week(day_of_week);
					product.getDaysOn().add(mProductDayOn);
				}
			}
			// prices of product	
			if (!objProduct.isNull("prices")) {
				JSONArray pricesProduct = objProduct.getJSONArray("prices");
				for (int j = 0; j < pricesProduct.length(); j++) {
					JSONObject objPriceProduct = pricesProduct.getJSONObject(j);
					int tariff = objPriceProduct.isNull("tariff")?0:objPriceProduct.getInt("tariff");
					ProductPriceInfo productPrice = new ProductPriceInfo();
					productPrice.setId(objPriceProduct.getInt("id"));
					productPrice.setPrice(objPriceProduct.getDouble("price"));
					productPrice.setType_order(objPriceProduct.isNull("type_order")?null:objPriceProduct.getString("type_order"));
					productPrice.setTariff(tariff);
					productPrice.setIdProduct(objPriceProduct.getInt("id_product"));
					product.getPrices().add(productPrice);
				}
			}

			// A product whose idCat matches no category is fully built and then dropped, since it
			// is stored only inside its category's product list. For example an item with idCat 9
			// is lost when no category has idCat 9.
			if(categories.get(idCat) != null){
				categories.get(idCat).getProducts().add(product);
			}
		}

		// Each option group's items are fully built into optionItems first, because that list is
		// handed to the SupplementInfo constructor once the inner loop ends.
		for (int i = 0; i < dataOptions.length(); i++) {
			JSONObject objGOption = dataOptions.getJSONObject(i);
			int idGOption = objGOption.getInt("id");
			String nameGOption = objGOption.getString("name");
			boolean is_ingredient = objGOption.getBoolean("is_ingredient");
			boolean has_options = objGOption.getBoolean("has_options");
			int min_items = objGOption.getInt("min_items");
			int max_items = objGOption.getInt("max_items");
			int order_supplement = objGOption.getInt("position");
			boolean removedSupp = objGOption.getBoolean("removed");
			int number_click = objGOption.getInt("number_click");
			boolean multiple_category = objGOption.getBoolean("multiple_category");
			String colorOption = null;
			if (!objGOption.isNull("color")) {
				colorOption = objGOption.getString("color");

			}
			JSONArray dataOptionItems = objGOption.getJSONArray("items");
			List<SupplementItemInfo> optionItems = new ArrayList<SupplementItemInfo>();
			for (int j = 0; j < dataOptionItems.length(); j++) {
				JSONObject objOptionItem = dataOptionItems.getJSONObject(j);
				String nameOptionItem = objOptionItem.getString("name");
				double priceOptionItem = objOptionItem.getDouble("price");
				double price_junior = objOptionItem.getDouble("price_junior");
				double price_senior = objOptionItem.getDouble("price_senior");
				double price_mega = objOptionItem.getDouble("price_mega");
				// price_size1 to price_size3 are required on each option item, while price_size4
				// to price_size7 below are optional and default to 0.
				double price_size1 = objOptionItem.getDouble("price_size1");
				double price_size2 = objOptionItem.getDouble("price_size2");
				double price_size3 = objOptionItem.getDouble("price_size3");
				boolean removedSuppItem = objOptionItem.getBoolean("removed");
				int positionItem = objOptionItem.getInt("order_item");
				boolean many_size = objOptionItem.getBoolean("many_size");
				int idOptionItem = objOptionItem.getInt("id");
				SupplementItemInfo optionItem = new SupplementItemInfo(idOptionItem, nameOptionItem, priceOptionItem, price_junior, price_senior, price_mega,price_size1, price_size2, price_size3,positionItem,many_size,removedSuppItem);
				if (!objOptionItem.isNull("path")) {
					optionItem.setPath(objOptionItem.getString("path"));
				}
				if (!objOptionItem.isNull("color")) {
					optionItem.setColor(objOptionItem.getString("color"));
				}
				// The option item reuses the same optional-flag pattern as products: hidden_borne
				// false when absent, while removed_by_admin and many_type are required.
				optionItem.setHidden_borne(objOptionItem.isNull("hidden_borne")?false:objOptionItem.getBoolean("hidden_borne"));
				optionItem.setRemoved_by_admin(objOptionItem.getBoolean("removed_by_admin"));
				optionItem.setMany_type(objOptionItem.getBoolean("many_type"));
				optionItem.setPrice_size4(objOptionItem.isNull("price_size4")?0:objOptionItem.getDouble("price_size4"));
				optionItem.setPrice_size5(objOptionItem.isNull("price_size5")?0:objOptionItem.getDouble("price_size5"));
				optionItem.setPrice_size6(objOptionItem.isNull("price_size6")?0:objOptionItem.getDouble("price_size6"));
				optionItem.setPrice_size7(objOptionItem.isNull("price_size7")?0:objOptionItem.getDouble("price_size7"));
				// screens and prices are required arrays on every option item, even when empty.
				JSONArray supplementScreens = objOptionItem.getJSONArray("screens");
				JSONArray supplementPrices = objOptionItem.getJSONArray("prices");
				for (int h = 0; h < supplementScreens.length(); h++) {
					JSONObject objoptionScreen = supplementScreens.getJSONObject(h);
					ScreenSupplementItem screenSuppelent = new ScreenSupplementItem();
					screenSuppelent.setId(objoptionScreen.getInt("id"));
					screenSuppelent.setId_supplement(objoptionScreen.getInt("id_supplement"));
					screenSuppelent.setId_screen(objoptionScreen.getInt("id_screen"));
					screenSuppelent.setName_screen(objoptionScreen.getString("name_screen"));
					optionItem.getScreen().add(screenSuppelent);
				}
				// One SupplementPriceInfo per entry; type_order is required here, unlike product
				// prices where it may be null.
				for (int h = 0; h < supplementPrices.length(); h++) {
					JSONObject objSupplementSize = supplementPrices.getJSONObject(h);
					SupplementPriceInfo supplementprice = new SupplementPriceInfo();
					supplementprice.setId(objSupplementSize.getInt("id_price"));
					supplementprice.setType_order(objSupplementSize.getString("type_order"));
					supplementprice.setPrice(objSupplementSize.getDouble("price"));
					supplementprice.setPrice_junior(objSupplementSize.getDouble("price_junior"));
					supplementprice.setPrice_senior(objSupplementSize.getDouble("price_senior"));
					supplementprice.setPrice_mega(objSupplementSize.getDouble("price_mega"));
					supplementprice.setPrice_size1(objSupplementSize.getDouble("price_size1"));
					supplementprice.setPrice_size2(objSupplementSize.getDouble("price_size2"));
					supplementprice.setPrice_size3(objSupplementSize.getDouble("price_size3"));
					supplementprice.setPrice_size4(objSupplementSize.isNull("price_size4")?0:objSupplementSize.getDouble("price_size4"));
					supplementprice.setPrice_size5(objSupplementSize.isNull("price_size5")?0:objSupplementSize.getDouble("price_size5"));
					supplementprice.setPrice_size6(objSupplementSize.isNull("price_size6")?0:objSupplementSize.getDouble("price_size6"));
					supplementprice.setPrice_size7(objSupplementSize.isNull("price_size7")?0:objSupplementSize.getDouble("price_size7"));
					// Prices of supplement Items
					optionItem.getSupplementPrices().add(supplementprice);
				}
				// Groups of sub supplements
				if(!objOptionItem.isNull("groups_sub_supplement")){
					JSONArray groupsSubOption = objOptionItem.getJSONArray("groups_sub_supplement");
					int idGroupSubOption;
					for (int h = 0; h < groupsSubOption.length(); h++) {
						idGroupSubOption = groupsSubOption.getInt(h);
						optionItem.getGroupsSubSupplement().add(new GroupSubSupplementInfo(idGroupSubOption));
					}
				}
				if (!objOptionItem.isNull("alias_supplement")) {
					optionItem.setAlias_kitchen(objOptionItem.getString("alias_supplement"));
				}
				// send_color, flame_enabled and number_flame are required on each option item; the
				// flags after them are optional with false defaults, and id_product defaults to 0.
				optionItem.setSend_color(objOptionItem.getBoolean("send_color"));
				optionItem.setFlame_enabled(objOptionItem.getBoolean("flame_enabled"));
				optionItem.setNumber_flame(objOptionItem.getInt("number_flame"));
				optionItem.setHidden(objOptionItem.isNull("hidden")?false:objOptionItem.getBoolean("hidden"));
				optionItem.setHidden_online(objOptionItem.isNull("hidden_online")?false:objOptionItem.getBoolean("hidden_online"));
				optionItem.setHidden_ubereat(objOptionItem.isNull("hidden_ubereat")?false:objOptionItem.getBoolean("hidden_ubereat"));
				optionItem.setSupplement_item_ubereat(objOptionItem.isNull("supplement_item_ubereat")?false:objOptionItem.getBoolean("supplement_item_ubereat"));
				optionItem.setId_product(objOptionItem.isNull("id_product")?0:objOptionItem.getInt("id_product"));
				optionItem.setSold_out(objOptionItem.isNull("sold_out")?false:objOptionItem.getBoolean("sold_out"));
				optionItem.setHidden_in_kitchen(objOptionItem.isNull("hidden_in_kitchen")?false:objOptionItem.getBoolean("hidden_in_kitchen"));
				// Add one supplement Item
				optionItems.add(optionItem);
			}
			// Built after its items so the finished item list can be passed in; group-level keys
			// read after this point are set through setters.
			SupplementInfo gOption = new SupplementInfo(idGOption, nameGOption, has_options, min_items, max_items, is_ingredient, order_supplement, colorOption, number_click, multiple_category, optionItems, removedSupp);
			gOption.setOrder_name(objGOption.getBoolean("alphabetical_order"));
			gOption.setPrepared(objGOption.getBoolean("prepared"));
			gOption.setPrinter(objGOption.getInt("printer"));
			gOption.setShift_option(objGOption.getInt("shift_option"));
			gOption.setDisplay_screen_sorti(objGOption.getBoolean("display_screen_sorti"));
			// hidden_borne, hidden_online, hidden_ubereat, supplement_ubereat and display_free are
			// the only optional group flags here; the others must be present.
			gOption.setHidden_borne(objGOption.isNull("hidden_borne")?false:objGOption.getBoolean("hidden_borne"));
			gOption.setOrder_name(objGOption.getBoolean("order_name"));
			gOption.setRemoved_by_admin(objGOption.getBoolean("removed_by_admin"));
			gOption.setNo_printable(objGOption.getBoolean("no_printable"));
			gOption.setIsBold(objGOption.getBoolean("is_bold"));
			gOption.setHidden_online(objGOption.isNull("hidden_online")?false:objGOption.getBoolean("hidden_online"));
			gOption.setHidden_ubereat(objGOption.isNull("hidden_ubereat")?false:objGOption.getBoolean("hidden_ubereat"));
			gOption.setSupplement_ubereat(objGOption.isNull("supplement_ubereat")?false:objGOption.getBoolean("supplement_ubereat"));
			gOption.setDisplay_free(objGOption.isNull("display_free")?false:objGOption.getBoolean("display_free"));

			if (!objGOption.isNull("path")) {
				gOption.setPath(objGOption.getString("path"));
			}
			// screens is required on every option group; each entry needs id, id_supplement,
			// id_screen and name_screen.
			JSONArray optionScreens = objGOption.getJSONArray("screens");
			for (int j = 0; j < optionScreens.length(); j++) {
				JSONObject objoptionScreen = optionScreens.getJSONObject(j);
				ScreenSupplementInfo screenOption = new ScreenSupplementInfo();
				screenOption.setId(objoptionScreen.getInt("id"));
				screenOption.setId_supplement(objoptionScreen.getInt("id_supplement"));
				screenOption.setId_screen(objoptionScreen.getInt("id_screen"));
				screenOption.setName_screen(objoptionScreen.getString("name_screen"));
				// Option screens
				gOption.getScreens().add(screenOption);
			}
			// Option groups go into a list in JSON order, so a repeated id produces two entries
			// rather than replacing one.
			options.add(gOption);
		}

		// Cartes are also kept in a list in JSON order, so duplicate ids are both kept, unlike
		// categories and printers, which are keyed maps.
		for (int i = 0; i < dataCartes.length(); i++) {
			JSONObject objCarte = dataCartes.getJSONObject(i);
			int idCarte = objCarte.getInt("id");
			String nameCarte = objCarte.getString("name");
			// size_carte stays null when the key is absent or null.
			String sizecarte = null;
			if (!objCarte.isNull("size_carte")) {
				sizecarte = objCarte.getString("size_carte");
			}
			boolean removedCarte = objCarte.getBoolean("removed");
			boolean removed_by_admin = objCarte.getBoolean("removed_by_admin");
			CarteInfo carte = new CarteInfo(idCarte, nameCarte,sizecarte, removedCarte,null,removed_by_admin);

			JSONArray dataCarteItems = objCarte.getJSONArray("items");
			int id_carte;
			int id_item;
			double price;
			// Each carte item records its own id_carte as sent; it is not compared against the
			// enclosing carte's id.
			for (int j = 0; j < dataCarteItems.length(); j++) {
				JSONObject objCarteItem = dataCarteItems.getJSONObject(j);
				id_carte = objCarteItem.getInt("id_carte");
				id_item = objCarteItem.getInt("id_item");
				price = objCarteItem.getDouble("price");
				carte.getCarteItems().add(new CarteItemInfo(id_carte, id_item, price));
			}			
			cartes.add(carte);
		}
		// Printers are keyed by idPrinter, so a repeated id keeps only the last entry read.
		for (int i = 0; i < dataPrinters.length(); i++) {
			JSONObject objPrinter = dataPrinters.getJSONObject(i);
			int idPrinter = objPrinter.getInt("idPrinter");
			String name = objPrinter.getString("name");
			String type = objPrinter.getString("type");
			// ip_address and type_printer stay null when missing or null; name, type, width_ticket
			// and number_ticket are required.
			String ip_address = null;
			if (!objPrinter.isNull("ip_address")) {					
				ip_address = objPrinter.getString("ip_address");
			}
			int width_ticket = objPrinter.getInt("width_ticket");
			int number_ticket = objPrinter.getInt("number_ticket");
			String type_printer = null;
			if (!objPrinter.isNull("type_printer")) {					
				type_printer = objPrinter.getString("type_printer");
			}
			PrinterInfo printer = new PrinterInfo(idPrinter, name, type, ip_address, width_ticket, number_ticket, type_printer);
			// ref_synchro holds the same id as text; for example idPrinter 3 gives "3".
			printer.setRef_synchro(String.valueOf(idPrinter));
			printers.put(idPrinter, printer);
		}

		// Split categories by whether they contain at least one menu product
		for (CategoryInfo category: categories.values()) {
			boolean isMenu = false;
			for (ProductInfoExt product: category.getProducts()){
				if(product.isMenu()){
					isMenu = true;
					break;
				}
			}
			if(isMenu){
				// The split maps are keyed by getID() rather than by the idCat key used in the
				// first map.
				categoriesMenu.put(category.getID(), category);
			}
			else {
				categoriesNoMenu.put(category.getID(), category);
			}
		}

		// Slots 0 to 4 are always non-null; empty input arrays give empty maps or lists.
		result[0] = categoriesNoMenu;
		result[1] = categoriesMenu;
		result[2] = options;
		result[3] = cartes;
		result[4] = printers;
		// groups_sub_options
		if(!obj.isNull("groups_sub_options")){
			List<GroupSubSupplementInfo> groupsSubOption = new ArrayList<GroupSubSupplementInfo>();
			JSONArray arrayGroupsSubOption = obj.getJSONArray("groups_sub_options");
			for (int i = 0; i < arrayGroupsSubOption.length(); i++) {
				JSONObject objgroupSubOption = arrayGroupsSubOption.getJSONObject(i);
				GroupSubSupplementInfo groupSubSupplementInfo = new GroupSubSupplementInfo();
				groupSubSupplementInfo.setId(objgroupSubOption.getInt("id"));
				groupSubSupplementInfo.setName_group(objgroupSubOption.getString("name_group"));
				groupSubSupplementInfo.setTitle_group(objgroupSubOption.getString("title_group"));
				groupSubSupplementInfo.setRemoved(objgroupSubOption.getBoolean("removed"));
				groupSubSupplementInfo.setHas_limit_options(objgroupSubOption.isNull("has_limit_options")?false:objgroupSubOption.getBoolean("has_limit_options"));
				groupSubSupplementInfo.setMin_options(objgroupSubOption.isNull("min_option")?0:objgroupSubOption.getInt("min_option"));
				groupSubSupplementInfo.setMax_options(objgroupSubOption.isNull("max_option")?0:objgroupSubOption.getInt("max_option"));
				groupSubSupplementInfo.setOption_free(objgroupSubOption.isNull("option_free")?0:objgroupSubOption.getInt("option_free"));
				JSONArray sub_supplements = objgroupSubOption.getJSONArray("sub_supplements");

				int idSubSupplement;
				for (int j = 0; j < sub_supplements.length(); j++) {
					// Each sub supplement is an integer id wrapped in an id-only
					// SupplementItemInfo.
					idSubSupplement = sub_supplements.getInt(j);
					groupSubSupplementInfo.getSupplements().add(new SupplementItemInfo(idSubSupplement));
				}
				groupsSubOption.add(groupSubSupplementInfo);
			}
			// A present but empty array gives an empty list here, while an absent or null key
			// gives null in the else branch, so callers must handle both.
			result[5] = groupsSubOption;
		}
		else{
			result[5] = null;
		}
		// promotions
		if(!obj.isNull("promotions")){
			List<PromotionInfo> promotions = new ArrayList<PromotionInfo>();
			JSONArray arrayPromotions = obj.getJSONArray("promotions");
			for (int i = 0; i < arrayPromotions.length(); i++) {
				JSONObject objPromotion = arrayPromotions.getJSONObject(i);
				PromotionInfo promotion = new PromotionInfo();
				promotion.setId(objPromotion.getInt("id"));
				promotion.setName_promotion(objPromotion.getString("name_promotion"));
				promotion.setType_order(objPromotion.isNull("type_order")?null:objPromotion.getString("type_order"));
				promotion.setSize_product(objPromotion.isNull("size_product")?null:objPromotion.getString("size_product"));
				promotion.setQuantity(objPromotion.getDouble("quantity"));
				promotion.setDiscount(objPromotion.getDouble("discount"));
				promotion.setRemoved(objPromotion.getBoolean("removed"));
				promotion.setRemoved_by_admin(objPromotion.getBoolean("removed_by_admin"));
				promotion.setLabel_size_product(objPromotion.isNull("label_size_product")?null:objPromotion.getString("label_size_product"));
				promotion.setLabel_discount(objPromotion.isNull("label_discount")?null:objPromotion.getString("label_discount"));
				promotions.add(promotion);
			}
			result[6] = promotions;
		}
		else{
			result[6] = null;
		}
		// screens
		System.out.println("++++++++++ !obj.isNull(\"screens\") : "+!obj.isNull("screens"));
		// Each screen's id comes from idScreen, a different key from the id_screen used in product
		// and option screen entries; name_screen and number_screen are required.
		if(!obj.isNull("screens")){
			List<LocalScreen> screens = new ArrayList<LocalScreen>();
			JSONArray arrayScreens = obj.getJSONArray("screens");
			for (int i = 0; i < arrayScreens.length(); i++) {
				JSONObject objScreen = arrayScreens.getJSONObject(i);
				System.out.println("+++++++++++ objScreen : "+objScreen);
				LocalScreen screen = new LocalScreen();
				screen.setId(objScreen.getInt("idScreen"));
				screen.setName(objScreen.getString("name_screen"));
				screen.setNumber(objScreen.getInt("number_screen"));
				screens.add(screen);
			}
			result[7] = screens;
		}
		else{
			// As with slots 5 and 6, an absent or null screens key leaves this slot null rather
			// than an empty list.
			result[7] = null;
		}
		// The caller must cast each slot back by index: HashMap for 0, 1 and 4, and List for the
		// rest.
		return result;
	}
}
