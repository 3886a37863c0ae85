/*
 * Turns the POS categories, products and supplement groups into one delivery-menu JSON document
 * made of flat items, categories, modifier groups and menus arrays that point to each other by
 * generated string ids. Callers pass categories and groupsOptions, then call build(), or
 * buildEmptyMenu() for a menu with no categories, and finally getMenuObject() to get the assembled
 * object. build() fills the shared arrays in order: modifier groups and their option items first,
 * then categories and their product items, then the single menu. Image URLs point at the remote
 * resource folder for this POS and are kept only if an HTTP check answers 200.
 */
package com.telvozo.pos.ticket;

import com.telvozo.pos.forms.AppLocal;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuUberBuilder {
	private List<CategoryInfo> categories;
	private List<SupplementInfo> groupsOptions;
	/**
	 * These arrays are only appended to and never cleared, so each builder instance should be
	 * built once; a second build() adds every entry again.
	 */
	private JSONArray categories_array;
	private JSONArray menu_array;
	private JSONArray modifier_groups_array;
	private JSONArray items_array;
	private JSONObject displayOptionsOjbect;
	private String URL_IMAGE_PRODUCT;
	private String URL_IMAGE_OPTION;
	private List<String> days_of_week;
	/**
	 * Filled by build() with each generated category id and read by buildMenu(), so the menu lists
	 * categories in the order they were built.
	 */
	private List<String> categoriesIds;
	private final String PLATFORM = "Platform";

	public MenuUberBuilder() {
		categories_array = new JSONArray();
		menu_array = new JSONArray();
		modifier_groups_array = new JSONArray();
		items_array = new JSONArray();
		displayOptionsOjbect = new JSONObject();
		
		// POS_ID prefers the downloaded database id and falls back to the licence id; when there
		// is no licence and no download id, the paths use "-1".
		long licenceId = AppLocal.licenseText != null ? AppLocal.licenseText.getLicenseID() : -1;
		String POS_ID = AppLocal.ID_DATABASE_DOWNLOAD != null && !AppLocal.ID_DATABASE_DOWNLOAD.isEmpty() ? AppLocal.ID_DATABASE_DOWNLOAD : String.valueOf(licenceId);

		URL_IMAGE_PRODUCT = "https://api1.pos-vendor.example/resources/" + POS_ID + "/products/";
		URL_IMAGE_OPTION = "https://api1.pos-vendor.example/resources/" + POS_ID + "/supplements/";
		
		days_of_week = new ArrayList<String>();
		days_of_week.add("monday");
		days_of_week.add("tuesday");
		days_of_week.add("wednesday");
		days_of_week.add("thursday");
		days_of_week.add("friday");
		days_of_week.add("saturday");
		days_of_week.add("sunday");
		categoriesIds = new ArrayList<String>();
		
	}

	public MenuUberBuilder categories(List<CategoryInfo> categories) {
		this.categories = categories;
		return this;
	}

	public MenuUberBuilder groupsOptions(List<SupplementInfo> groupsOptions) {
		this.groupsOptions = groupsOptions;
		return this;
	}

	/**
	 * Both categories and groupsOptions must be set before this call, since the for-each loops
	 * throw NullPointerException on a null list.
	 */
	public MenuUberBuilder build() {

		// The option counter is shared by all groups, so option ids stay unique across the whole
		// menu: two groups with 2 and 3 options give option_1..option_2 and option_3..option_5.
		int id_option = 1;
		for (SupplementInfo groupOptions : groupsOptions) {
			String text_id_groupOption ="goption_"+groupOptions.getiD();
			JSONObject groupOptionsObject = new JSONObject();
			
			// add quantity_info
			JSONObject quantityInfoObject = new JSONObject();
			quantityInfoObject.put("overrides", new JSONArray());
			JSONObject quantityObject = new JSONObject();
			Object testObject = null;
			// Limits are sent only when the group has options; otherwise both are JSON null.
			quantityObject.put("max_permitted", groupOptions.getHas_options() ? groupOptions.getMax_options() : JSONObject.NULL);
			quantityObject.put("min_permitted", groupOptions.getHas_options() ? groupOptions.getMin_options() : JSONObject.NULL);
			quantityObject.put("default_quantity", JSONObject.NULL);
			quantityObject.put("charge_above", JSONObject.NULL);
			quantityObject.put("refund_under", JSONObject.NULL);
			quantityInfoObject.put("quantity", quantityObject);
			
			//set title for group option
			JSONObject titleObject= new JSONObject();
			JSONObject translationsObject = new JSONObject();
			translationsObject.put("en_us", groupOptions.getName());
			titleObject.put("translations", translationsObject);
			
			groupOptionsObject.put("quantity_info", quantityInfoObject);
			groupOptionsObject.put("title",titleObject);
			// external_data carries the POS id as a string so incoming data can be mapped back to
			// the group or item.
			groupOptionsObject.put("external_data", String.valueOf(groupOptions.getiD()));
			
			//get modifie_options for object group option
			JSONArray modifieOptionsArray = new JSONArray();
			for (SupplementItemInfo option : groupOptions.getItems()) {
				String text_id_option = "option_" + id_option++;
				String image = null;
	
				if (option.getPath()!= null) {
					  image = URL_IMAGE_OPTION+option.getPath();
				}
				// An empty description is passed for options, and the group's number of clicks
				// becomes the option's maximum quantity inside this group.
				JSONObject optionObject = getItemObject("",text_id_option, image, option.getiD(),
						text_id_groupOption, option.getName(),groupOptions.getNumber_click(), option.getPriceOption(null, PLATFORM), null,10);
				
				items_array.put(optionObject);
				
				
				// set modefire item for the group
				JSONObject modifierOptionsObject = new JSONObject();
				modifierOptionsObject.put("type", "ITEM");
				modifierOptionsObject.put("id", text_id_option);
				modifieOptionsArray.put(modifierOptionsObject);
			}
			
			groupOptionsObject.put("modifier_options", modifieOptionsArray);
			groupOptionsObject.put("display_type", JSONObject.NULL);
			groupOptionsObject.put("id", text_id_groupOption);
			modifier_groups_array.put(groupOptionsObject);

			
		}

		int id_category = 1;
		int id_product = 1;
		System.out.println("++++++++ categories : "+categories.size());
		for (CategoryInfo category : categories) {
			String text_id_category = "category_" + id_category++;
			
			// Only category ids are collected here; the menu built afterwards refers to them
			// through categoriesIds.
			categoriesIds.add(text_id_category);
			
			JSONObject categoryObject = new JSONObject();
			JSONArray entitiesArray = new JSONArray();
			for (ProductInfoExt product : category.getProducts()) {

				String text_id_product = "product_" + id_product++;
				
				List<String> ids_group_option = new ArrayList<String>();
				// A product links to a group only through the text "goption_" plus the supplement
				// id, so the link works only when that id equals the getiD() of a group passed in
				// groupsOptions.
				for (SupplementProduct supplement : product.getSupplements()) {
					ids_group_option.add("goption_"+supplement.getiD());
				}
				
				String image = null;
				if (product.getPath()!= null) {
					 image = URL_IMAGE_PRODUCT+product.getPath();
				}
				// A missing description becomes an empty string.
				String description = product.getDescription_uberEat()!= null ? product.getDescription_uberEat() :"";
				System.out.println("+++++++++++++ product.getPrice_platform() : "+product.getPrice_platform());
				// Products pass null as the group id, so they get no quantity override or price
				// override, and their own tax rate.
				JSONObject optionObject = getItemObject(description,text_id_product, image, product.getID(), null, product.getName(),0,
						product.getPrice_platform(), ids_group_option,product.getTax_rate());
				
				items_array.put(optionObject);
				
				// add products for category
				JSONObject entityObject = new JSONObject();
				entityObject.put("type", "ITEM");
				entityObject.put("id", text_id_product);
				entitiesArray.put(entityObject);

			}
			categoryObject.put("entities", entitiesArray);
			categoryObject.put("id", text_id_category);
			//add title for categoy
			JSONObject titleCategoryObject = new JSONObject();
			JSONObject translationsTitleObject = new JSONObject();
			translationsTitleObject.put("en_us", category.getName());
			titleCategoryObject.put("translations", translationsTitleObject);
			categoryObject.put("title", titleCategoryObject);
			
			
			categories_array.put(categoryObject);
			
		}	
		// The menu is built last because it needs every category id collected above.
		buildMenu();

		return this;
	}
	
	/**
	 * Each call builds a new top-level object around the same shared arrays, so later changes to
	 * the builder show up in objects returned earlier.
	 */
	public JSONObject getMenuObject() {
		JSONObject menuObject = new JSONObject();
		displayOptionsOjbect.put("disable_item_instructions", false);
		menuObject.put("items", items_array);
		menuObject.put("display_options", displayOptionsOjbect);
		menuObject.put("menus", menu_array);
		menuObject.put("categories", categories_array);
		menuObject.put("modifier_groups", modifier_groups_array);
		
		return menuObject;
	}

	/**
	 * Builds one item; a non-null id_group_option marks it as an option inside that group, and
	 * null marks it as a product.
	 */
	private JSONObject getItemObject(String description,String text_id, String image, int external_data, String id_group_option, String name, int number_option,
			double price, List<String> id_groups_options,int tax) {

		JSONObject itemObject = new JSONObject();
		
		//set description object
		JSONObject descriptionOptionObject = new JSONObject();
		JSONObject translationsDescriotionObject = new JSONObject();
		translationsDescriotionObject.put("en_us", description);
		descriptionOptionObject.put("translations", translationsDescriotionObject);
		itemObject.put("description", descriptionOptionObject);

		// set title for item
		JSONObject titleOptionObject = new JSONObject();
		JSONObject translationsTitleObject = new JSONObject();
		translationsTitleObject.put("en_us", name);
		titleOptionObject.put("translations", translationsTitleObject);
		itemObject.put("title", titleOptionObject);

		// set nutritonal info
		JSONObject nutritionalInfoObject = new JSONObject();
		nutritionalInfoObject.put("allergens", JSONObject.NULL);
		nutritionalInfoObject.put("kilojoules", JSONObject.NULL);
		nutritionalInfoObject.put("calories", JSONObject.NULL);
		itemObject.put("nutritional_info", nutritionalInfoObject);

		// set quntity info
		JSONObject optionQuantityInfoObject = null;
		// For options, the quantity limit applies only within the named modifier group, and the
		// item-level quantity stays null.
		if (id_group_option != null) {
			optionQuantityInfoObject = new JSONObject();
			JSONArray overridesArray = new JSONArray();
			JSONObject overrideObject = new JSONObject();
			overrideObject.put("context_type", "MODIFIER_GROUP");
			overrideObject.put("context_value", id_group_option);
			JSONObject quantityOptionObject = new JSONObject();
			quantityOptionObject.put("max_permitted", number_option);
			quantityOptionObject.put("min_permitted", JSONObject.NULL);
			quantityOptionObject.put("default_quantity", JSONObject.NULL);
			quantityOptionObject.put("charge_above", JSONObject.NULL);
			quantityOptionObject.put("refund_under", JSONObject.NULL);
			overrideObject.put("quantity", quantityOptionObject);
			overridesArray.put(overrideObject);
			optionQuantityInfoObject.put("overrides", overridesArray);
			optionQuantityInfoObject.put("quantity", JSONObject.NULL);
		}
		itemObject.put("quantity_info", optionQuantityInfoObject == null ? JSONObject.NULL : optionQuantityInfoObject);
		itemObject.put("external_data", String.valueOf(external_data));
		itemObject.put("suspension_info", JSONObject.NULL);

		JSONObject modifierGroupIdsObject = new JSONObject();
		modifierGroupIdsObject.put("overrides", new JSONArray());
		// A null or empty list of group ids is sent as JSON null instead of an empty array.
		if (id_groups_options != null && ! id_groups_options.isEmpty()) {
			String[] idsArray = new String[id_groups_options.size()];
			int index = 0;
			for (String id_group_options : id_groups_options) {
				idsArray[index] =  id_group_options;
				index++;
			}
			modifierGroupIdsObject.put("ids", idsArray);
		} else {
			modifierGroupIdsObject.put("ids", JSONObject.NULL);
		}
		itemObject.put("modifier_group_ids", modifierGroupIdsObject);
		// Checking the image costs one HTTP request per item, so build() runs slower as more
		// products and options have images.
		boolean send_image = checkImage(image);
		itemObject.put("image_url", send_image ? image : JSONObject.NULL);

		// prices are sent in cents
		JSONObject optionPriceInfoObject = new JSONObject();
		
		System.out.println("++++++++++++++++++ price : "+price);
		// Math.round avoids losing a cent to floating point: 12.99 * 100 is 1298.9999…, which a
		// plain cast would turn into 1298, while rounding gives 1299.
		int priceinfo = (int)Math.round(price * 100);
		System.out.println("+++++++++++++ name priceinfo : "+name+ "  "+priceinfo);
		optionPriceInfoObject.put("price", priceinfo);
		JSONArray priceOverridesArray = new JSONArray();
		// Options repeat the same cent price as an override for the group that contains them.
		if (id_group_option != null) {
			JSONObject priceOverrideObject = new JSONObject();
			priceOverrideObject.put("context_type", "MODIFIER_GROUP");
			priceOverrideObject.put("context_value", id_group_option);
			priceOverrideObject.put("price", (int)Math.round(price * 100));
			priceOverridesArray.put(priceOverrideObject);
		}
		optionPriceInfoObject.put("overrides", priceOverridesArray);
		itemObject.put("price_info", optionPriceInfoObject);

		JSONObject taxInfoObject = new JSONObject();
		taxInfoObject.put("tax_rate", tax);
		taxInfoObject.put("vat_rate_percentage", JSONObject.NULL);
		itemObject.put("tax_info", taxInfoObject);
		itemObject.put("id", text_id);
		
		return itemObject;

	}

	/**
	 * Adds one menu with id "All-day" that is open from 00:00 to 23:59 on each of the seven days
	 * and lists every collected category id.
	 */
	private void buildMenu() {

		JSONObject menuObject = new JSONObject();
		
		JSONArray serviceAvailabilityArray = new JSONArray();
		
		for (String day_of_week : days_of_week) {
			JSONObject serviceAvailabilityObject = new JSONObject();
			JSONArray timePeriodesArray  = new JSONArray();
			JSONObject timePeriodObject = new JSONObject();
			timePeriodObject.put("start_time", "00:00");
			timePeriodObject.put("end_time", "23:59");
			timePeriodesArray.put(timePeriodObject);
			serviceAvailabilityObject.put("time_periods", timePeriodesArray);
			serviceAvailabilityObject.put("day_of_week", day_of_week);
			serviceAvailabilityArray.put(serviceAvailabilityObject);
			
		}
		menuObject.put("service_availability", serviceAvailabilityArray);
		String[] categoryIdsArray = new String[categoriesIds.size()];
		int index = 0;
		System.out.println("+++++++++ categoriesIds size : "+categoriesIds.size());
		for (String categoryId : categoriesIds) {
			categoryIdsArray[index] = categoryId;
			index++;
		}
		menuObject.put("category_ids", categoryIdsArray);
		menuObject.put("id","All-day");
		JSONObject titleMenuObject = new JSONObject();
		JSONObject translationsTitleObject = new JSONObject();
		translationsTitleObject.put("en_us", "All day");
		titleMenuObject.put("translations", translationsTitleObject);
		menuObject.put("title",titleMenuObject);
		menu_array.put(menuObject);

	}
	
	/**
	 * When build() was not called, categoriesIds is empty and the menu has an empty category_ids
	 * array.
	 */
	public MenuUberBuilder buildEmptyMenu() {
		buildMenu();
		return this;
	}
	
	/**
	 * Returns true only when a GET on the URL answers 200; a null URL, any other status, or any
	 * exception such as a bad URL or failed connection gives false.
	 */
	private boolean checkImage(String image) {
		if (image != null) {
			try {
				System.out.println("++++++++++++ image : "+image);
			    URL url = new URL(image);
			    HttpURLConnection huc = (HttpURLConnection) url.openConnection();
			    int responseCode = huc.getResponseCode();
			    return (responseCode == 200) ? true:false;
			} catch(Exception e) {
				return false;
			}
		}
		return false;
	}
}
