/*
 * Turns the catalogue of categories, products and supplement groups into one JSON menu document of
 * items, modifier groups, categories and a single all-day menu. Callers set both input lists with
 * categories and groupsOptions, then call build. build fills the field arrays from the supplement
 * groups, then from the categories and products, then calls buildMenu. getMenuObject afterwards
 * wraps those arrays in a top-level object. buildEmptyMenu needs no input lists and yields a menu
 * with no categories; every item passes through getItemObject, which probes its image URL over
 * HTTP.
 */
package com.telvozo.pos.ticket;

import com.telvozo.pos.forms.AppLocal;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The JSON arrays are filled by build and buildMenu and never cleared, so a second build call on
 * the same instance appends a second copy of every item, group, category and menu.
 */
public class MenuUberBuilder {

	private List<CategoryInfo> categories;
	private List<SupplementInfo> groupsOptions;
	private JSONArray categories_array;
	private JSONArray menu_array;
	private JSONArray modifier_groups_array;
	/**
	 * Products and supplement options share this one flat list; an option differs only by its
	 * option_ id and its modifier-group overrides.
	 */
	private JSONArray items_array;
	private JSONObject displayOptionsOjbect;
	private String URL_IMAGE_PRODUCT;
	private String URL_IMAGE_OPTION;
	private List<String> days_of_week;
	/**
	 * Category ids produced by build in input order; buildMenu reads them for category_ids, and
	 * the list is empty until build runs.
	 */
	private List<String> categoriesIds;
	private final String PLATFORM = "Platform";

	public MenuUberBuilder (){
		categories_array = new JSONArray();
		menu_array = new JSONArray();
		modifier_groups_array = new JSONArray();
		items_array = new JSONArray();
		displayOptionsOjbect = new JSONObject();
		long licenceId = AppLocal.getLicenceId();
		// Uses the downloaded database id when it is non-null and non-empty, otherwise the licence
		// id as text, e.g. 42 gives "42"; the image base URLs end with a folder for products or
		// supplements, and build appends each item path to them.
		String POS_ID = (AppLocal.ID_DATABASE_DOWNLOAD != null && !AppLocal.ID_DATABASE_DOWNLOAD.isEmpty()) ? AppLocal.ID_DATABASE_DOWNLOAD : String.valueOf(licenceId);
		URL_IMAGE_PRODUCT = "https://api1.pos-vendor.example/resourcesOld/"+POS_ID+"/products/";
		URL_IMAGE_OPTION = "https://api1.pos-vendor.example/resourcesOld/"+POS_ID+"/supplements/";
		// Seven weekday names, Monday first; buildMenu turns each one into one availability entry.
		days_of_week = new ArrayList<>();
		days_of_week.add("monday");
		days_of_week.add("tuesday");
		days_of_week.add("wednesday");
		days_of_week.add("thursday");
		days_of_week.add("friday");
		days_of_week.add("saturday");
		days_of_week.add("sunday");
		categoriesIds = new ArrayList<>();
	}

	public MenuUberBuilder categories (List<CategoryInfo> categories) {
		this.categories = categories;
		return this;
	}

	public MenuUberBuilder groupsOptions (List<SupplementInfo> groupsOptions) {
		this.groupsOptions = groupsOptions;
		return this;
	}

 	/**
 	 * Both categories and groupsOptions must be set first, since a for-each over a null list
 	 * throws NullPointerException; returns this so getMenuObject can be chained.
 	 */
 	public MenuUberBuilder build() {
		/**
		 * build group options
		 */
		int id_option = 1;
		JSONObject optionObject;
		String image;

		for (SupplementInfo groupOptions : groupsOptions) {

			// Group ids come from the supplement id, e.g. iD 7 gives goption_7; products refer to
			// groups by building the same string from their SupplementProduct iD, so both sides
			// must use the same id values.
			String text_id_groupOption = "goption_" + groupOptions.getiD();
			JSONObject groupOptionsObject = new JSONObject();

			JSONObject quantityInfoObject = new JSONObject();
			quantityInfoObject.put("overrides", new JSONArray());
			JSONObject quantityObject = new JSONObject();
			Object testObject = null;
			// Min and max counts are filled only when getHas_options is true; otherwise both are
			// JSON null.
			quantityObject.put("max_permitted", (groupOptions.getHas_options()) ? groupOptions.getMax_options() : JSONObject.NULL);
			quantityObject.put("min_permitted", (groupOptions.getHas_options()) ? groupOptions.getMin_options() : JSONObject.NULL);
			quantityObject.put("default_quantity", JSONObject.NULL);
			quantityObject.put("charge_above", JSONObject.NULL);
			quantityObject.put("refund_under", JSONObject.NULL);
			quantityInfoObject.put("quantity", quantityObject);

			JSONObject titleObject = new JSONObject();
			JSONObject translationsObject = new JSONObject();
			translationsObject.put("en_us", groupOptions.getName());
			titleObject.put("translations", translationsObject);

			groupOptionsObject.put("quantity_info", quantityInfoObject);
			groupOptionsObject.put("title", titleObject);
			groupOptionsObject.put("external_data", String.valueOf(groupOptions.getiD()));

			JSONArray modifieOptionsArray = new JSONArray();
			String text_id_option;
			// id_option is one counter over all groups: two options in the first group and one in
			// the second give option_1, option_2 and option_3.
			for (SupplementItemInfo option : groupOptions.getItems()) {
				// Options with a null or empty name are skipped and use up no id number.
				if (option.getName() != null && !option.getName().isEmpty()) {
					text_id_option = "option_" + id_option++;
					image = (option.getPath() != null) ? URL_IMAGE_OPTION + option.getPath() : null;
					// An option becomes an ordinary item with an empty description, a tax value of
					// 10 and no modifier groups of its own; getNumber_click becomes its maximum
					// quantity inside this group.
					optionObject = getItemObject("", text_id_option, image, option.getiD(), text_id_groupOption,
							option.getName().trim(), groupOptions.getNumber_click(), option.getPriceOption(null, PLATFORM), null, 10);
					items_array.put(optionObject);
					JSONObject modifierOptionsObject = new JSONObject();
					modifierOptionsObject.put("type", "ITEM");
					modifierOptionsObject.put("id", text_id_option);
					modifieOptionsArray.put(modifierOptionsObject);
				}
			}
			groupOptionsObject.put("modifier_options", modifieOptionsArray);
			groupOptionsObject.put("display_type", JSONObject.NULL);
			groupOptionsObject.put("id", text_id_groupOption);
			modifier_groups_array.put(groupOptionsObject);
		}

		/**
		 * build all categories and products
		 */
		int id_category = 1, id_product = 1;
		JSONObject categoryObject, entityObject;
		String description;
		String text_id_category, text_id_product;
		// Both counters run over the whole build, so if the first category holds product_1 and
		// product_2, the next category starts at product_3.
		for (CategoryInfo category : categories) {
			text_id_category = "category_" + id_category++;
			categoriesIds.add(text_id_category);
			categoryObject = new JSONObject();
			JSONArray entitiesArray = new JSONArray();
			for (ProductInfoExt product : category.getProducts()) {
				text_id_product = "product_" + id_product++;
				/**
				 * build product
				 */
				List<String> ids_group_option = new ArrayList<>();
				// Each attached supplement becomes a modifier group reference; an empty list makes
				// ids JSON null in getItemObject.
				for (SupplementProduct supplement : product.getSupplements()) {
					ids_group_option.add("goption_" + supplement.getiD());
				}


				image = (product.getPath() != null) ? URL_IMAGE_PRODUCT + product.getPath() : null;
				// Falls back from getDescription_uberEat to getDescription to an empty string, so
				// the description is never null.
				if (product.getDescription_uberEat() != null) {
					description = product.getDescription_uberEat();
				} else if (product.getDescription() != null) {
					description = product.getDescription();
				} else {
					description = "";
				}
				// A null group id means no quantity override and no price override; the 0 passed
				// for number_option is then unused.
				optionObject = getItemObject(description, text_id_product,
						image, product.getID(), null, product.getName(), 0, product.getPrice_platform(), ids_group_option, product.getTax_rate());
				items_array.put(optionObject);

				entityObject = new JSONObject();
				entityObject.put("type", "ITEM");
				entityObject.put("id", text_id_product);
				entitiesArray.put(entityObject);
			}

			categoryObject.put("entities", entitiesArray);
			categoryObject.put("id", text_id_category);

			JSONObject titleCategoryObject = new JSONObject();
			JSONObject translationsTitleObject = new JSONObject();
			translationsTitleObject.put("en_us", category.getName());
			titleCategoryObject.put("translations", translationsTitleObject);

			categoryObject.put("title", titleCategoryObject);

			categories_array.put(categoryObject);

		}


		/**
		 * build menu
		 */
		buildMenu();

		return this;
	}


	/**
	 * Builds a new top-level object on each call around the current arrays; before build or
	 * buildEmptyMenu, all of them are empty.
	 */
	public JSONObject getMenuObject() {
		JSONObject menuObject = new JSONObject();
		displayOptionsOjbect.put("disable_item_instructions", false);
		menuObject.put("items", items_array);
		menuObject.put("display_options", displayOptionsOjbect);
		menuObject.put("menus", menu_array);
		menuObject.put("categories", categories_array);
		menuObject.put("modifier_groups", modifier_groups_array);
		return  menuObject;
	}

	/**
	 * A non-null id_group_option marks a supplement option and adds a quantity override and a
	 * price override, both scoped to that modifier group.
	 */
	private JSONObject getItemObject (String description, String text_id, String image, int external_data, String id_group_option,
									  String name, int number_option, double price, List<String> id_groups_options, int tax) {
		JSONObject itemObject = new JSONObject();

		JSONObject descriptionOptionObject = new JSONObject();
		JSONObject translationsDescriotionObject = new JSONObject();
		translationsDescriotionObject.put("en_us", description);
		descriptionOptionObject.put("translations", translationsDescriotionObject);
		itemObject.put("description", descriptionOptionObject);

		JSONObject titleOptionObject = new JSONObject();
		JSONObject translationsTitleObject = new JSONObject();
		translationsTitleObject.put("en_us", name);
		titleOptionObject.put("translations", translationsTitleObject);
		itemObject.put("title", titleOptionObject);

		JSONObject nutritionalInfoObject = new JSONObject();
		nutritionalInfoObject.put("allergens", JSONObject.NULL);
		nutritionalInfoObject.put("kilojoules", JSONObject.NULL);
		nutritionalInfoObject.put("calories", JSONObject.NULL);

		itemObject.put("nutritional_info", nutritionalInfoObject);

		JSONObject optionQuantityInfoObject = null;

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

		itemObject.put("quantity_info", (optionQuantityInfoObject == null) ? JSONObject.NULL : optionQuantityInfoObject);
		itemObject.put("external_data", String.valueOf(external_data));
		itemObject.put("suspension_info", JSONObject.NULL);

		JSONObject modifierGroupIdsObject = new JSONObject();
		modifierGroupIdsObject.put("overrides", new JSONArray());
		// A null or empty group list sends ids as JSON null rather than an empty array.
		if (id_groups_options != null && !id_groups_options.isEmpty()) {
			String[] idsArray = new String[id_groups_options.size()];
			int index = 0;
			for (String id_group_options: id_groups_options) {
				idsArray[index] = id_group_options;
				index++;
			}
			modifierGroupIdsObject.put("ids", idsArray);
		} else {
			modifierGroupIdsObject.put("ids", JSONObject.NULL);
		}

		itemObject.put("modifier_group_ids", modifierGroupIdsObject);

		// Each item that has an image path makes a blocking HTTP request; the URL is kept only if
		// checkImage reports success, otherwise image_url is null.
		boolean send_image = checkImage(image);
		itemObject.put("image_url", (send_image) ? image : JSONObject.NULL);

		JSONObject optionPriceInfoObject = new JSONObject();
		// Price becomes an integer count of hundredths via Math.round, e.g. 4.5 gives 450 and
		// 0.125 gives 12.5, which rounds up to 13.
		int priceinfo = (int) Math.round(price*100);
		optionPriceInfoObject.put("price", priceinfo);
		JSONArray priceOverridesArray = new JSONArray();

		if (id_group_option != null) {
			JSONObject priceOverrideObject = new JSONObject();
			priceOverrideObject.put("context_type", "MODIFIER_GROUP");
			priceOverrideObject.put("context_value", id_group_option);
			priceOverrideObject.put("price", (int) Math.round(price*100));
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
	 * Appends one menu with id All-day, open 00:00 to 23:59 on each of the seven days and listing
	 * every collected category id in order; a second call adds a second menu with the same id.
	 */
	private void buildMenu () {

		JSONObject menuObject = new JSONObject();
		JSONArray serviceAvailabilityArray = new JSONArray();
		JSONObject serviceAvailabilityObject;
		JSONArray timePeriodesArray;
		JSONObject timePeriodObject;

		for (String day_of_week : days_of_week) {
			serviceAvailabilityObject = new JSONObject();
			timePeriodesArray = new JSONArray();
			timePeriodObject = new JSONObject();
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
		for (String idCategorie : categoriesIds) {
			categoryIdsArray[index] = idCategorie;
			index++;
		}
		menuObject.put("category_ids", categoryIdsArray);

		menuObject.put("id", "All-day");

		JSONObject titleMenuObject = new JSONObject();
		JSONObject translationsTitleObject = new JSONObject();
		translationsTitleObject.put("en_us", "All day");
		titleMenuObject.put("translations", translationsTitleObject);
		menuObject.put("title", titleMenuObject);

		menu_array.put(menuObject);
	}

	/**
	 * Without a prior build, category_ids is an empty array and there are no items or modifier
	 * groups.
	 */
	public MenuUberBuilder buildEmptyMenu() {
		buildMenu();
		return this;
	}

	/**
	 * Only an HTTP_OK response returns true; a null path, any other status code or any exception,
	 * such as a malformed URL or failed connection, returns false.
	 */
	private boolean checkImage (String image) {
		if (image != null) {
			try {
				System.out.println("++++++++++++ image : " + image);
				URL url = new URL( image );
				HttpURLConnection huc = (HttpURLConnection) url.openConnection();
				int responseCode = huc.getResponseCode();
				return (responseCode == HttpURLConnection.HTTP_OK);
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}
}
