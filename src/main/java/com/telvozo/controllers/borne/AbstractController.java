/*
 * Shared base for the kiosk ("borne") screen controllers. It supplies the helpers those screens
 * need to lay out and restyle option buttons, page them into grids, load product and option
 * pictures through soft-reference caches, fill a product's ingredients, supplements, menu cartes
 * and sub products from the data layer, and add the finished choice as a line on
 * AppLocal.ticketBorne. Option buttons carry their own parts (labels, panes, quantity controls,
 * price) in their properties map under fixed keys, and the select, deselect and price methods look
 * those parts up by key. The dlSales, dlItems, m_FilerUtils, option sizes, limits and cache maps
 * are left for subclasses to set before the helpers that read them are called; init fills the
 * price position table.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.IngredientItem;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItem;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.ImagesUtils;

import java.io.File;
import org.apache.commons.io.FilenameUtils;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;

/**
 * Holds no abstract methods; subclasses inherit its fields and helpers and must assign the data
 * sources, file helper, caches and layout limits before calling the methods that use them.
 */
public class AbstractController {

	protected String color_hex = ColorUtils.getColor(AppLocal.color_borne);
	protected String text_color_borne_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
	/**
	 * Key into price_positions, read from AppLocal.POSITION_PRICE by init.
	 */
	protected int price_position;
	protected HashMap<Integer, Pos> price_positions;
	protected List<Button> buttonItems;
	protected String color_backgound = "#FFFFFF";
	/**
	 * One GridPane per page of option buttons, rebuilt by rangeOption and rangeSubOption;
	 * number_page_item holds its length.
	 */
	protected GridPane[] pane_items;
	protected int number_page_item;
	protected int MAX_LINE_OPTION;
	protected int MAX_COLUMN_OPTION;
	protected DataLogicSales dlSales;
	protected DataLogicItems dlItems;
	/**
	 * Image caches keyed by item id. The soft references let the JVM reclaim pictures under memory
	 * pressure, after which the picture is read again from disk.
	 */
	protected HashMap<Integer, SoftReference> refProducts;
	protected FilerUtils m_FilerUtils = null;
	protected HashMap<Integer, SoftReference> refPlats;
	protected Image image_ingredient_selected;
	protected HashMap<Integer, SoftReference> refOptions;
	protected ImagesUtils mImagesUtils;
	/**
	 * Grid size per page computed by initNumberLinesItems from the block size and the option cell
	 * size; rangeOption reads them.
	 */
	protected int buttons_of_line_options;
	protected double max_lines_options;
	protected Image imagePreviousItems;
	protected Image imageNextItems;
	protected int max_items;
	/**
	 * Option cell size; loadImagesOptions may enlarge it from the measured pictures when asked to
	 * recalculate.
	 */
	protected double height_option;
	protected double width_option;
	protected HashMap<Integer, ImageView> imagesViewCatalogOptions;
	protected int index_item;
	/**
	 * Measured image sizes of the last loadImagesOptions call, one entry per supplement in list
	 * order.
	 */
	protected List<Double> image_option_heights;
	protected List<Double> image_goption_heights;
	protected List<Double> image_option_width;
	protected HashMap<Integer, SoftReference> refIngredient;
	protected Image imagePreviousItemProducts;
	protected Image imageNextItemProducts;
	/**
	 * Value of AppLocal.COLOR_FLESHE_PRODUCTS that selects the dark arrow pictures for product
	 * paging buttons.
	 */
	private String BLACK_COLOR = "Noir";
	

	protected void init() {
		// An empty or missing setting falls back to 2 (bottom right); a non-numeric setting makes
		// Integer.parseInt throw NumberFormatException.
		price_position = (AppLocal.POSITION_PRICE !=null && !AppLocal.POSITION_PRICE.isEmpty()) ? Integer.parseInt(AppLocal.POSITION_PRICE) : 2;        
		price_positions = new HashMap<>();
		// Only keys 0 to 2 are mapped, so any other configured position finds no Pos in this
		// table.
		price_positions.put(0, Pos.BOTTOM_LEFT);
		price_positions.put(1, Pos.BOTTOM_CENTER);
		price_positions.put(2, Pos.BOTTOM_RIGHT);
	}

	/**
	 * Restores the unselected look: black text, transparent backgrounds, and an empty footer so
	 * the quantity controls disappear. Each part is optional and is touched only when its property
	 * key is present.
	 */
	protected void deselectOption(Button btnOption) {
		btnOption.setStyle("-fx-background-color:  transparent; -fx-text-fill: #000000;");
		if (btnOption.getProperties().get("paneMain") != null) {
			FlowPane paneMain = (FlowPane) btnOption.getProperties().get("paneMain");
			paneMain.setStyle("-fx-background-color: transparent;"); 
		}
		if (btnOption.getProperties().get("label") != null) {
			Label label = (Label) btnOption.getProperties().get("label");
			label.setStyle("-fx-font-size: 11pt; -fx-font-family : "+ AppLocal.FONT_FAMILY_OPTIONS +"; -fx-text-fill: #000000;");
		}
		if (btnOption.getProperties().get("footer_pane") != null) { 
			GridPane footer_pane = (GridPane) btnOption.getProperties().get("footer_pane");  
			// Removing the children hides the decrease, quantity and increase controls that
			// selectOption put there.
			footer_pane.getChildren().clear(); //OPTION UNSELECTED
		} 
		if (btnOption.getProperties().get("imageSelected") != null) {
			Label imageSelected = (Label) btnOption.getProperties().get("imageSelected");
			imageSelected.setStyle("-fx-background-color: transparent; ");
		}
	}

	/**
	 * Gives a chosen option the kiosk text colour and, when the button carries all three quantity
	 * controls, shows them in its footer; the has_supplements argument is not read here.
	 */
	protected void selectOption(Button btnOption, boolean has_supplements) { 
		btnOption.setStyle("-fx-background-color:  transparent; -fx-text-fill: " + text_color_borne_hex + ";");
		if (btnOption.getProperties().get("paneMain") != null) {
			FlowPane paneMain = (FlowPane) btnOption.getProperties().get("paneMain");
			paneMain.setStyle("-fx-background-color: transparent; ");
		}
		if (btnOption.getProperties().get("label") != null) {
			Label label = (Label) btnOption.getProperties().get("label");
			label.setStyle("-fx-font-size: 11pt; -fx-font-family : "+ AppLocal.FONT_FAMILY_OPTIONS +"; -fx-text-fill: " + text_color_borne_hex + ";");
		}
		if (btnOption.getProperties().get("footer_pane") != null) { 
			if (btnOption.getProperties().get("increaseQtt") != null && btnOption.getProperties().get("decreaseQtt") != null && btnOption.getProperties().get("labelQtt") != null) {
				GridPane footer_pane = (GridPane) btnOption.getProperties().get("footer_pane"); 
				Button increaseQtt = (Button) btnOption.getProperties().get("increaseQtt");
				Button decreaseQtt = (Button) btnOption.getProperties().get("decreaseQtt");
				Label labelQtt = (Label) btnOption.getProperties().get("labelQtt"); 
				// Clearing first keeps a repeated select from adding the same nodes twice, which
				// JavaFX rejects as duplicate children.
				footer_pane.getChildren().clear(); 
				// Columns 0, 1 and 2 put the controls in the order minus, count, plus.
				footer_pane.add(decreaseQtt, 0, 0);
				footer_pane.add(labelQtt, 1, 0);
				footer_pane.add(increaseQtt, 2, 0);
			}
		}  
		// Draws a round border in the product's own colour around the selection marker; both the
		// marker and the colour must be present.
		if (btnOption.getProperties().get("imageSelected") != null && btnOption.getProperties().get("colorProduct") != null)  { 
			Label paneImage = (Label) btnOption.getProperties().get("imageSelected");
			String colorProduct = (String) btnOption.getProperties().get("colorProduct");  
			System.out.println("++++++++++ colorProduct 1: " + colorProduct);
			paneImage.setStyle("-fx-border-width : 2px; -fx-border-style: solid; -fx-border-color : " + colorProduct + "; -fx-background-color: transparent; -fx-background-radius: 50%; -fx-border-radius: 50%"); 
		}
	}

	/**
	 * Pages the buttons row by row into GridPanes sized by buttons_of_line_options and
	 * max_lines_options, so initNumberLinesItems must run first. The four size arguments are not
	 * read here.
	 */
	protected void rangeOption(List<Button> items, double height_button, double width_button, double height_bloc_option, double width_bloc_option) { 

		// The divisor is a double, so the division is not truncated: 14 buttons with 2 lines of 3
		// give ceil(14 / 6.0) = 3 pages.
		number_page_item = (int) Math.ceil(items.size() / (max_lines_options * buttons_of_line_options)); 
		System.out.println("++++++++++ number_page_item : " + number_page_item);
		pane_items = new GridPane[number_page_item];
		for (int i = 0; i < number_page_item; i++) {
			pane_items[i] = new GridPane();
			pane_items[i].setVgap(10);
			pane_items[i].setHgap(10);
			pane_items[i].setAlignment(Pos.CENTER);
			pane_items[i].setStyle("-fx-background-color: " + color_backgound + ";");
		} 
		// These locals shadow the index_item field; the field is left unchanged.
		int index_item = 0; 
		int column_item = 0;
		int row_item = 0;   

		for (Button buttonItem : items) {
			pane_items[index_item].add(buttonItem, column_item, row_item); 
			// Moves right until the row is full, then down a row, then to the next page at row 0;
			// with 3 columns and 2 lines, the 7th button lands on page 1 at column 0, row 0.
			if (column_item < buttons_of_line_options - 1) { 
				column_item++;
			} else {
				if (row_item < max_lines_options - 1) {
					row_item++;
					column_item = 0;
				} else {
					index_item++;
					row_item = 0;
					column_item = 0;
				}
			} 
		}	 
	} 
	 

	/**
	 * Variant of rangeOption that works out its own grid from the button and block sizes and puts
	 * each row in its own GridPane, so a short last row is centred on its own rather than aligned
	 * to the full columns above.
	 */
	protected void rangeSubOption(List<Button> items, double height_button, double width_button, double height_bloc_option, double width_bloc_option) { 

		double height_items = height_bloc_option;
		// Truncating division gives the whole number of buttons that fit across: a 1000 wide block
		// with 300 wide buttons gives 3, then capped at MAX_COLUMN_OPTION.
		int buttons_of_line = (int) (width_bloc_option / (width_button ));  
		buttons_of_line = buttons_of_line > MAX_COLUMN_OPTION ? MAX_COLUMN_OPTION : buttons_of_line;
		// Rounded rather than truncated, so a 700 high block with 200 high buttons gives
		// round(3.5) = 4 lines.
		double max_lines = (int) Math.round(height_items / (height_button )); 
		System.out.println("++++++++++ max_lines_options : " + max_lines);
		System.out.println("++++++++++ buttons_of_line_options : " + buttons_of_line);

		number_page_item = (int) Math.ceil(items.size() / (max_lines * buttons_of_line)); 
		System.out.println("++++++++++ number_page_item : " + number_page_item);
		pane_items = new GridPane[number_page_item];
		for (int i = 0; i < number_page_item; i++) {
			pane_items[i] = new GridPane();
			pane_items[i].setVgap(2);
			pane_items[i].setHgap(2);
			pane_items[i].setAlignment(Pos.CENTER);
			pane_items[i].setStyle("-fx-background-color: " + color_backgound + ";");
		} 

		int index_item = 0; 
		int column_item = 0;
		int row_item = 0; 
		GridPane pane_line_items = getPaneLineItem();

		for (Button buttonItem : items) { 
			pane_line_items.add(buttonItem, column_item, 0);
			if (column_item < buttons_of_line - 1) { 
				column_item++;
			} else {
				// A row pane is attached to its page only once it is full; partially filled rows
				// are handled after the loop.
				pane_items[index_item].add(pane_line_items, 0, row_item);
				if (row_item < max_lines - 1) {
					row_item++;
					column_item = 0;
					pane_line_items = getPaneLineItem();
				} else {
					index_item++;
					row_item = 0;
					column_item = 0;
					pane_line_items = getPaneLineItem();
				}
			} 
		}	

		// Attaches the last, partly filled row. After an exactly full last row a fresh empty pane
		// was made, and the size check keeps it from being added.
		if (pane_line_items.getChildren().size() > 0) {
			pane_items[index_item].add(pane_line_items, 0, row_item);
		}
	}

	/**
	 * Each call returns a new pane, since a JavaFX node can have only one parent and each row
	 * needs its own.
	 */
	protected GridPane getPaneLineItem() {
		GridPane pane_line_items = new GridPane();
		pane_line_items.setVgap(2);
		pane_line_items.setHgap(2);
		pane_line_items.setAlignment(Pos.CENTER);
		pane_line_items.setStyle("-fx-background-color: " + color_backgound + ";");
		return pane_line_items;
	} 
	
	private String getNewName(String name_option) {
		
		String[] name_texts = name_option.replace(" ", ",").split(",");
		
		if (name_texts.length > 0) {
			String concat = name_texts[0] .concat("s");
			name_texts[0] = concat;
		}
		
		String name = String.join(" ", name_texts); 
		
		return name;
	}

	/**
	 * Returns the largest value, or 0 for an empty list; for [120.0, 140.0, 95.0] it returns
	 * 140.0.
	 */
	protected double getMax(List<Double> heights) {

		if (heights.size() > 0) {
			double max =  heights.get(0); 
			for (Double image_height : heights) {
				if (max < image_height) {
					max = image_height;
				}
			}
			return max;
		}
		return 0; 
	}

	/**
	 * Rewrites each option button's texts from its "name", "quantity" and "price" properties. When
	 * options are free, no price is shown at all; otherwise a non-zero price is shown in its pane
	 * and added under the name.
	 */
	protected void reloadPriceOptions(boolean isOptionFreeable) { 
		if (isOptionFreeable) { 
			buttonItems.forEach((buttonItem) -> {
				// Buttons without a "name" property are skipped, such as paging buttons that share
				// the list.
				if (buttonItem.getProperties().get("name") != null) {  
					String name = (String) buttonItem.getProperties().get("name");
					Integer number_option = (Integer) buttonItem.getProperties().get("quantity"); 
					if (buttonItem.getProperties().get("label") != null) {
						Label label = (Label) buttonItem.getProperties().get("label");
						// String.valueOf on a null Integer yields the text "null", so every button
						// with a "name" property needs a "quantity" too.
						label.setText(name.toUpperCase());
					}
					if (buttonItem.getProperties().get("labelQtt") != null) {
						Label label_qtt = (Label) buttonItem.getProperties().get("labelQtt");
						label_qtt.setText(String.valueOf(number_option));
					} 
					if (buttonItem.getProperties().get("panePrice") != null) {
						GridPane panePrice = (GridPane) buttonItem.getProperties().get("panePrice"); 
						panePrice.getChildren().clear(); 
					}
				}
			});
		} else {  
			buttonItems.forEach((buttonItem) -> {
				// Here a button also needs a "price" property, stored as a Double since the cast
				// unboxes it.
				if (buttonItem.getProperties().get("name") != null && buttonItem.getProperties().get("price") != null) {
					double price = (double) buttonItem.getProperties().get("price");
					String name = (String) buttonItem.getProperties().get("name");
					Integer number_option = (Integer) buttonItem.getProperties().get("quantity"); 
					if (price != 0.0d) {
						if (buttonItem.getProperties().get("panePrice") != null && buttonItem.getProperties().get("labelPrice") != null) {
							GridPane panePrice = (GridPane) buttonItem.getProperties().get("panePrice");
							Label labelPrice = (Label) buttonItem.getProperties().get("labelPrice"); 
							// Clearing before adding keeps the price label from being added to its
							// pane twice.
							panePrice.getChildren().clear(); 
							panePrice.add(labelPrice, 0, 0);
						}
						// A price of 1.5 turns "Sauce" into "SAUCE" followed by a new line and "+"
						// with the price in the app's currency format.
						name += "\n+" + Formats.CURRENCY.formatValue(price);
					} else {
						// A zero price clears any price label so free options show their name
						// only.
						if (buttonItem.getProperties().get("panePrice") != null) {
							GridPane panePrice = (GridPane) buttonItem.getProperties().get("panePrice"); 
							panePrice.getChildren().clear(); 
						}
					}
					if (buttonItem.getProperties().get("label") != null) {
						Label label = (Label) buttonItem.getProperties().get("label");
						label.setText(name.toUpperCase());
					}
					if (buttonItem.getProperties().get("labelQtt") != null) {
						Label label_qtt = (Label) buttonItem.getProperties().get("labelQtt");
						label_qtt.setText(String.valueOf(number_option));
					} 
				}
			});
		}
	}

	/**
	 * Returns the position of the first ticket line whose id_dessert equals the given id, or -1 if
	 * none; addTicketLine sets that id on dessert lines.
	 */
	protected int indice_line_dessert(int id_dessert) {
		int found = -1;
		int index = 0;
		for (TicketLineInfo line : AppLocal.ticketBorne.getLines()) {
			if (line.getId_dessert() == id_dessert) {
				found = index;
				break;
			}
			index++;
		}
		return found;
	}

	/**
	 * Whole quantities print in integer format (2.0 as 2) and others in decimal format (1.5 as
	 * 1.5).
	 */
	protected String printMultiplity(double multiply) {
		if (multiply == Math.round(multiply)) {
			return Formats.INT.formatValue(multiply);
		} else {
			return Formats.DOUBLE.formatValue(multiply);
		}
	}

	/**
	 * Lazily fills the product's ingredients, supplement groups with their options, menu cartes
	 * and sub product copies; each part is loaded only when it is missing or empty, so a second
	 * call does not reload what the first call stored.
	 */
	protected void loadInfoProduct(ProductInfoExt product, boolean calculOptionFree, List<OptionItemOrder> listChoiceSupplement) throws BasicException {
		if (product.getIngredients() == null || product.getIngredients().isEmpty()) { 
			List<SupplementItemInfo> ingredients = dlSales.getIngredientsByProductsPop(product.getID()); 
			product.setIngredients(ingredients);
		}

		if (product.getSupplements() == null || product.getSupplements().isEmpty()) {   
			List<SupplementProduct> supplements = dlItems.getSupplementsByProduct(product.getID(), true, false, true); 
			for (SupplementProduct supplement : supplements) { 
				List<SupplementItemInfo> optionsItem = dlItems.getSuppelementsItemBorne(supplement.getiD(), supplement.isOrder_name()); 
				// When asked, each group's option_free_tmp is raised by the free counts of the
				// already chosen options in that group. This is done only for groups that have
				// options, and only while the groups are being loaded.
				if (calculOptionFree) {
					if (optionsItem.size() > 0) {
						for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
							if (supplement.getiD() == optionItemOrder.getId_groupe_option()) {
								supplement.setOption_free_tmp(supplement.getOption_free_tmp() + optionItemOrder.getNumber_free());
							}
						}
					}
				}
				supplement.setItems(optionsItem);
			}
			product.setSupplements(supplements);
		}
		// Cartes are only loaded for menus.
		if (product.isMenu() && (product.getCartes() == null || product.getCartes().isEmpty())) { 
			List<CarteOrderInfo> platsDB = dlSales.getCartesByItem(product.getID());
			for (CarteOrderInfo plat : platsDB) { 
				plat.setItems(dlSales.getProductsByPlat(plat.getId(), true)); 
			}
			List<CarteOrderInfo> plats = new ArrayList<>(); 
			for (CarteOrderInfo carteDB : platsDB) {  
				// A carte taken several times is cloned once per time with a 1-based index. With a
				// count of 2, "Boisson" becomes "Boisson 1" and "Boisson 2"; a count of 1 keeps
				// the name. Cartes with no products are dropped.
				for (int i = 0; i < carteDB.getNumber_carte(); i ++) {
					CarteOrderInfo carte = (CarteOrderInfo) carteDB.clone();
					carte.setIndex_carte(i+1);
					if (carteDB.getNumber_carte() > 1) {
						carte.setName(carteDB.getName() + " " + (i+1));
					}
					if (carte.getItems().size() > 0) {
						plats.add(carte);
					} 
				} 
			}  
			product.setCartes(plats);
		}
		// Each sub product is copied once per exemplary, with a 1-based index; a count of 0 drops
		// it from the list. Copies made by an earlier call (index above 0) are kept as they are.
		if (product.getSub_products() != null && !product.getSub_products().isEmpty()) {   
			List<ProductInfoExt> subProducts = new ArrayList<>();
			for (ProductInfoExt sub_product : product.getSub_products()) { 
				// Sub product ingredients are loaded even for copies that are kept unchanged
				// below.
				if (sub_product.getIngredients() == null || sub_product.getIngredients().isEmpty()) { 
					List<SupplementItemInfo> ingredients = dlSales.getIngredientsByProductsPop(sub_product.getID()); 
					sub_product.setIngredients(ingredients);
				}
				if (sub_product.getIndex_sub_product() > 0) {
					subProducts.add(sub_product);
					continue;
				}
				for (int i = 1; i <= sub_product.getNumber_exemplary(); i ++) {
					ProductInfoExt new_sub_product = (ProductInfoExt) sub_product.clone();
					new_sub_product.setIndex_sub_product(i);
					subProducts.add(new_sub_product);
				}
			}
			product.setSub_products(subProducts);
		}
	}

	/**
	 * Returns the picture from the soft-reference cache when it is still held. Otherwise it reads
	 * images/products/ plus path, falls back to the bundled default picture when default_image is
	 * set, and caches what it found. Returns null only when there is no file and no default is
	 * asked for.
	 */
	public Image getImageProduct(int id_product, String path, HashMap<Integer, SoftReference> refItems, boolean default_image) {
		Image image_product = null;
		File image = null; 
		// A null map turns caching off; the image is then loaded each call.
		if (refItems != null && refItems.containsKey(id_product) && refItems.get(id_product) != null) {
			image_product = (Image) refItems.get(id_product).get();
		} 
		if (image_product == null) {   
			if (path != null) {  
				image = m_FilerUtils.getFileFullPath("images/products/" + path);
				if ((image != null) && image.exists()) {
					image_product = new Image(image.toURI().toString());
				}
			}
			if (image_product == null && default_image) {
				image_product = new Image(getClass().getResourceAsStream("/com/telvozo/images/default_image_item.png"));
			}
			// A new entry is only stored when the id is absent or mapped to null; an entry whose
			// soft reference was cleared is not replaced.
			if (image_product != null && refItems != null) {
				if (!refItems.containsKey(id_product)) {
					refItems.put(id_product, new SoftReference<>(image_product));
				} else if (refItems.get(id_product) == null) {
					refItems.replace(id_product, new SoftReference<Image>(image_product));
				}
			}
		} 
		return image_product;
	} 
	
	protected Image getImageProduct(ProductInfoExt product) {
		return getImageProduct(product.getID(), product.getPath(), refProducts, true);
	} 

	protected Image getImageItemPlat(ProductInfoExt product) {
		return getImageProduct(product.getID(), product.getPath(), refPlats, true);
	}
	
	protected Image getImageItemPlat(int id_product, String path) {
		return getImageProduct(id_product, path, refPlats, true);
	}

	/**
	 * Prefers the resized copy of the picture named by size when that file exists. The cache is
	 * keyed by product id only, so whichever size is loaded first for an id is returned for later
	 * calls.
	 */
	protected Image getImageProduct(ProductInfoExt product, String size) {
		return getImageProduct(product.getID(), resizedPath("images/products/", product.getPath(), size), refProducts, true);
	}

	protected Image getImageItemPlat(int id_product, String path, String size) {
		return getImageProduct(id_product, resizedPath("images/products/", path, size), refPlats, true);
	}

	/**
	 * Same lookup for option pictures under images/supplements/, cached in refOptions by option
	 * id.
	 */
	protected Image getImageOption(int id_option, String path, String size) {
		return getImageOption(id_option, resizedPath("images/supplements/", path, size));
	}

	/**
	 * The resized copy of path beside it ("frites.png" with "_256px" gives "frites_256px.png"; a
	 * size given as a whole file name is taken as is) when that file exists, else path itself.
	 */
	private String resizedPath(String directory, String path, String size) {
		if (path == null || path.isEmpty() || size == null) {
			return path;
		}
		// A path without extension stays without one: "frites" with "_256px" gives "frites_256px".
		String resized = size.contains(".") ? size : FilenameUtils.removeExtension(path) + size + (FilenameUtils.getExtension(path).isEmpty() ? "" : "." + FilenameUtils.getExtension(path));
		File file = m_FilerUtils.getFileFullPath(directory + resized);
		// Existence is checked in the same directory the picture is later read from, so a missing
		// resized copy falls back to the original file.
		return (file != null && file.exists()) ? resized : path;
	}

	/**
	 * Same as the full form with no parent line (index_line_parent 0).
	 */
	protected void addTicketLine(ProductInfoExt product, double price, List<OptionItemOrder> listChoiceSupplement, List<ItemOrderInfo> listChoiceIngredient, List<ProductTicket> listProducts, boolean dessert, ProductSizeInfo mProductSizeInfo, String time_served, int quantity_product, boolean additional_sale, boolean promo_product) throws BasicException {
		addTicketLine(product, price, listChoiceSupplement, listChoiceIngredient, listProducts, dessert, mProductSizeInfo, time_served, quantity_product, additional_sale, promo_product, 0);
	}

	/** index_line_parent: index_line of the line an additional sale hangs under, 0 for none. */
	protected void addTicketLine(ProductInfoExt product, double price, List<OptionItemOrder> listChoiceSupplement, List<ItemOrderInfo> listChoiceIngredient, List<ProductTicket> listProducts, boolean dessert, ProductSizeInfo mProductSizeInfo, String time_served, int quantity_product, boolean additional_sale, boolean promo_product, int index_line_parent) throws BasicException {
		// Reorders listChoiceSupplement in place before it is stored on the line, so the caller's
		// list is changed too.
		sortOptions(product, listChoiceSupplement);
		// The tax rate comes from the product's tax category and is passed both as the TaxInfo and
		// as its rate.
		TaxInfo tax = dlSales.getTaxById(product.getTaxCategoryID());
		String label_size_product = mProductSizeInfo != null ? mProductSizeInfo.getLabel_size() : null;
		String name_size_product = mProductSizeInfo != null ? mProductSizeInfo.getName() : null;
		TicketLineInfo line = new TicketLineInfo(product, quantity_product, price, tax, listChoiceIngredient, listChoiceSupplement, product.isMenu(), tax.getRate(), listProducts, label_size_product, name_size_product, 0, null, false, null, null, time_served, -1);
		// The given price is the line price; the product's own sell price is kept beside it.
		line.setPrice_product(product.getPriceSell());
		if (dessert) {
			// Tags the line so indice_line_dessert can find it later by product id.
			line.setId_dessert(product.getID());
		}
		if (additional_sale) {
			// Tags the line so indice_line_additional_sale can find it by product id and parent
			// line.
			line.setId_additional_sale(product.getID());
			line.setIndex_line_parent(index_line_parent);
		}
		line.setPromo_basket(promo_product);
		line.setImage_product(getImageProduct(product));
		AppLocal.ticketBorne.addLine(line); 
	}

	/**
	 * Rebuilds the option list in display order: each top-level option (idProduct -1, no parent)
	 * follows the order of the product's supplement groups and is followed by clones of its
	 * sub-options; options tied to a product (idProduct not -1) come last in their original order.
	 */
	protected void sortOptions(ProductInfoExt oProduct, List<OptionItemOrder> listSupplements) {
		List<OptionItemOrder> optionsLine = new ArrayList<>();
		List<OptionItemOrder> optionsItems = new ArrayList<>();
		List<OptionItemOrder> subSupplements = new ArrayList<>(); 
		for (OptionItemOrder supplement : listSupplements) {
			// Sub-options are cloned so the order set on them below does not change the originals.
			if (supplement.getParent_supplement_id() != 0) {
				subSupplements.add((OptionItemOrder) supplement.clone());
			}
		}
		for (OptionItemOrder optionItemOrder : listSupplements) {
			if (optionItemOrder.getIdProduct() != -1) {
				optionsItems.add(optionItemOrder);
			}
		}
		List<SupplementProduct> allOptions = oProduct.getSupplements();
		int j = 0;

		for (SupplementProduct option : allOptions) {
			for (OptionItemOrder supplement : listSupplements) { 
				// Only options of a group that the product has are kept here, so a top-level
				// option whose group is not among product.getSupplements() is left out of the
				// result.
				if (option.getiD() == supplement.getId_groupe_option() && supplement.getIdProduct() == -1 && supplement.getParent_supplement_id() == 0) {
					supplement.setOrder_option(j);
					j += 1;
					optionsLine.add(supplement); 
					for (OptionItemOrder subSupplement : subSupplements) {
						// A sub-option belongs to the option whose supplement id matches its
						// parent id, and is placed right after it.
						if (subSupplement.getParent_supplement_id() == supplement.getSupplement()) {
							subSupplement.setOrder_option(j);
							j += 1;
							optionsLine.add(subSupplement);
						}
					}
				}
			}
		}
		// Numbers the ordered entries again, carrying on from j after the first pass.
		for (OptionItemOrder optionItemOrder : optionsLine) {
			optionItemOrder.setOrder_option(j);
			j += 1;
		}

		// The caller's list object is kept and refilled, so references to it see the new order.
		listSupplements.clear();
		listSupplements.addAll(optionsLine);
		listSupplements.addAll(optionsItems);
	}

	/**
	 * Like indice_line_dessert, but a line matches only if both its additional sale id and its
	 * parent line index equal the given ones; -1 if none.
	 */
	protected int indice_line_additional_sale(int id_additional_sale, int index_line_parent) {
		int found = -1;
		int index = 0;
		for (TicketLineInfo line : AppLocal.ticketBorne.getLines()) {
			if (line.getId_additional_sale() == id_additional_sale && line.getIndex_line_parent() == index_line_parent) {
				found = index;
				break;
			}
			index++;
		}
		return found;
	}

	/**
	 * Returns an ingredient button to the plain cell look and removes the selection picture; the
	 * ingredient argument is not read.
	 */
	protected void deselectButtonIngredient(SupplementItemInfo ingredient, Button btnIngredient) {
		// Style classes are added without a duplicate check, so repeated calls add the same class
		// again.
		btnIngredient.getStyleClass().add("cell_borne");
		if (btnIngredient.getProperties().get("label") != null) {
			((Label) btnIngredient.getProperties().get("label")).getStyleClass().add("text-black");
		}

		if (btnIngredient.getStyleClass().contains("text-white")) {
			btnIngredient.getStyleClass().remove("text-white");
		} 
		if (btnIngredient.getProperties().get("image_select_ingredient") != null) {
			((ImageView) btnIngredient.getProperties().get("image_select_ingredient")).setImage(null);
		} 
	}

	/**
	 * Shows the selection picture on an ingredient button, scaled to the button: height at 48% of
	 * the button height (0.6 * 0.8) on horizontal kiosks, otherwise width at 70% of the button
	 * width.
	 */
	protected void selectButtonIngredient(SupplementItemInfo ingredient, Button btnIngredient) {
		if (btnIngredient.getProperties().get("image_select_ingredient") != null) {
			((ImageView) btnIngredient.getProperties().get("image_select_ingredient")).setImage(image_ingredient_selected);

			if (AppLocal.type_borne.equals("horizontal")) {
				((ImageView) btnIngredient.getProperties().get("image_select_ingredient")).setFitHeight(btnIngredient.getPrefHeight() * 0.6 * 0.8); 
			} else {
				((ImageView) btnIngredient.getProperties().get("image_select_ingredient")).setFitWidth(btnIngredient.getPrefWidth() * 0.7);
			}
			((ImageView) btnIngredient.getProperties().get("image_select_ingredient")).setPreserveRatio(true);
			((ImageView) btnIngredient.getProperties().get("image_select_ingredient")).setSmooth(true);
			((ImageView) btnIngredient.getProperties().get("image_select_ingredient")).setCache(true);
		}
	}  

	protected Image getImageOption(SupplementItemInfo option) { 
		return getImageOption(option.getiD(), option.getPath());
	}
	 
	/**
	 * Like getImageProduct for option pictures under images/supplements/, but refOptions must
	 * already exist and the default picture is always used when the file is missing.
	 */
	protected Image getImageOption(int id_option, String path) {
		Image image_option = null;  
		if (refOptions.containsKey(id_option) && refOptions.get(id_option) != null) {
			image_option = (Image) refOptions.get(id_option).get();
		} 
		if (image_option == null) {   
			File image = null; 
			if (path != null) {  
				image = m_FilerUtils.getFileFullPath("images/supplements/" + path);
				if ((image != null) && image.exists()) {
					image_option = new Image(image.toURI().toString());
				}
			}
			if (image_option == null) {
				image_option = new Image(getClass().getResourceAsStream("/com/telvozo/images/default_image_item.png"));
			}
			if (image_option != null) {
				if (!refOptions.containsKey(id_option)) {
					refOptions.put(id_option, new SoftReference<Image>(image_option));
				} else if (refOptions.get(id_option) == null) {
					refOptions.replace(id_option, new SoftReference<Image>(image_option));
				}
			}
		} 
		return image_option;
	}
	
	/**
	 * Sets a scaled picture as the button graphic at 70% of the given size. Horizontal kiosks fix
	 * the height and others the width, and preserveRatio derives the other side.
	 */
	protected void setImage(Button button, Image imageButton, double heightButton, double widthButton) {  
		double heightImage = heightButton * 0.7; 
		double widthImage = widthButton * 0.7;  
		ImageView imageView = new ImageView();
		imageView.setImage(imageButton);
		if (AppLocal.type_borne.equals("horizontal")) {
			imageView.setFitHeight(heightImage);
		} else {
			imageView.setFitWidth(widthImage);
		}
		imageView.setPreserveRatio(true);
		imageView.setSmooth(true);
		imageView.setCache(true);
		button.setGraphic(imageView);
	}

	/**
	 * The image is loaded once into a field, so the arrow colour chosen on the first call is kept
	 * for later calls even if the setting changes.
	 */
	protected Button getButtonPrevious(double width, double height, boolean products_button) {
        Button button_previous = new Button();
        button_previous.setPrefHeight(height);
        button_previous.setPrefWidth(width); 
        button_previous.getStyleClass().add("bg_transparent");
		if (products_button) {
			if (AppLocal.COLOR_FLESHE_PRODUCTS != null && AppLocal.COLOR_FLESHE_PRODUCTS.equals(BLACK_COLOR)) {
				if (imagePreviousItemProducts == null) {
					imagePreviousItemProducts = new Image(getClass().getResourceAsStream("/com/telvozo/images/left_arrow_items.png"));
				}
			} else {
				if (imagePreviousItemProducts == null) {
					imagePreviousItemProducts = new Image(getClass().getResourceAsStream("/com/telvozo/images/left_arrow_items_white.png"));
				}
			}
			// Passing 80% of the button size into setImage, which keeps 70% of that, makes the
			// arrow 56% of the button.
			setImage(button_previous, imagePreviousItemProducts, height * 0.8, width * 0.8);
		} else {
			if (imagePreviousItems == null) {
				imagePreviousItems = new Image(getClass().getResourceAsStream("/com/telvozo/images/left_arrow_items.png"));
			}
			setImage(button_previous, imagePreviousItems, height * 0.8, width * 0.8);
		} 
        return button_previous;
    }

    /**
     * Mirror of getButtonPrevious with the right arrow pictures.
     */
    protected Button getButtonNext(double width, double height, boolean products_button) {
        Button button_next = new Button();
        button_next.setPrefHeight(height);
        button_next.setPrefWidth(width); 
        button_next.getStyleClass().add("bg_transparent");
		if (products_button) {
			if (AppLocal.COLOR_FLESHE_PRODUCTS != null && AppLocal.COLOR_FLESHE_PRODUCTS.equals(BLACK_COLOR)) {
				if (imageNextItemProducts == null) {
					imageNextItemProducts = new Image(getClass().getResourceAsStream("/com/telvozo/images/right_arrow_items.png"));
				}
			} else {
				if (imageNextItemProducts == null) {
					imageNextItemProducts = new Image(getClass().getResourceAsStream("/com/telvozo/images/right_arrow_items_white.png"));
				}
			}
			setImage(button_next, imageNextItemProducts, height * 0.8, width * 0.8);
		} else {
			if (imageNextItems == null) {
				imageNextItems = new Image(getClass().getResourceAsStream("/com/telvozo/images/right_arrow_items.png"));
			}
			setImage(button_next, imageNextItems, height * 0.8, width * 0.8);
		} 
        return button_next;
    }
    

	/**
	 * Loads images for every supplement using the default picture and no resized copies.
	 */
	protected void loadImagesOptions(List<SupplementItemInfo> supplements, boolean isIngredient, boolean recalcul_sizes) {
		loadImagesOptions(supplements, isIngredient, recalcul_sizes, true, null);
	}

	/**
	 * size picks the resized copies of the pictures ("_256px"); without default_image, an option
	 * with no picture of its own gets no image.
	 */
	protected void loadImagesOptions(List<SupplementItemInfo> supplements, boolean isIngredient, boolean recalcul_sizes, boolean default_image, String size) { 
		// Resets the lists and the view map so they hold only this call's supplements, keyed and
		// ordered as in the given list.
		if (image_option_width == null) {
			image_option_width = new ArrayList<>();
		} else {
			image_option_heights.clear();
		}
		if (image_option_heights == null) {
			image_option_heights = new ArrayList<>();
		} else {
			image_option_width.clear();
		}
		if (imagesViewCatalogOptions == null) {
			imagesViewCatalogOptions = new HashMap<>(); 
		} else {
			imagesViewCatalogOptions.clear();
		}
		double heightImage = height_option * 0.7;  
		double widthImage = width_option * 0.7;
		for (SupplementItemInfo supplement : supplements) { 
			// Ingredients and options keep separate caches, refIngredient and refOptions, and the
			// item object supplies the picture for its kind.
			IOptionItem mOptionItem = (isIngredient) ? new IngredientItem(supplement, refIngredient) : new OptionItem(supplement, refOptions);
			// Options without a picture of their own get a narrower box, 57% instead of 70% of the
			// cell width.
			widthImage = (supplement.getPath() != null && !supplement.getPath().isEmpty()) ? width_option * 0.7 : width_option * 0.57;
			boolean has_image = supplement.getPath() != null && !supplement.getPath().isEmpty();
			// No picture and no default gives null; a picture with a size gives the resized option
			// copy; every other case uses the item's own picture.
			Image imageOption = (!has_image && !default_image) ? null : (size != null && has_image) ? getImageOption(supplement.getiD(), supplement.getPath(), size) : mOptionItem.getImage();
			ImageView imageView = new ImageView();
			imageView.setImage(imageOption);  
			if (AppLocal.type_borne.equals("horizontal")) {
				imageView.setFitHeight(heightImage);
			} else {
				imageView.setFitWidth(widthImage);
			}
			imageView.setPreserveRatio(true);
			imageView.setSmooth(true);
			imageView.setCache(true);
			// With preserveRatio on, the bounds give the fitted size, so these lists hold the
			// sizes the pictures will really take.
			image_option_heights.add(imageView.getBoundsInLocal().getHeight());
			image_option_width.add(imageView.getBoundsInLocal().getWidth());
			imagesViewCatalogOptions.put(supplement.getiD(), imageView);
		}   
		// Grows the cell so the widest (horizontal) or tallest (otherwise) picture again fills 70%
		// of it, with the cell never going below the screen share per column or line. A widest
		// picture of 140 gives 140 / 0.7 = 200, raised to 270 when the minimum is 1080 / 4.
		if (recalcul_sizes) {
			if (AppLocal.type_borne != null) {
				if (AppLocal.type_borne.equals("horizontal")) { 
					if (image_option_width.size() > 0) {
						width_option = getMax(image_option_width) / 0.7;
						width_option = (width_option < getMinWidthOption()) ? getMinWidthOption() : width_option;
					}
				} else {
					if (image_option_heights.size() > 0) {
						height_option = getMax(image_option_heights) / 0.7;
						height_option = (height_option < getMinHeightOption()) ? getMinHeightOption() : height_option;
					}
				}
			}
		}
	}

	protected double getMinWidthOption() {
		return getWidth_itemsOptions() / MAX_COLUMN_OPTION;
	}

	protected double getMinHeightOption() {
		return getHeight_itemsOptions() / MAX_LINE_OPTION;
	}

	/**
	 * The options area is taken as 63% of the screen height (0.7 * 0.9).
	 */
	protected double getHeight_itemsOptions() {
		return AppVarUtils.getScreenDimension().getHeight() * 0.7 * 0.9;
	}

	protected double getWidth_itemsOptions() {
		return AppVarUtils.getScreenDimension().getWidth();
	}

	/**
	 * Sets the page grid for rangeOption from the current option cell size. A 1000 by 600 block
	 * with 250 by 170 cells gives 4 buttons per line (before the MAX_COLUMN_OPTION cap),
	 * round(3.53) = 4 lines and max_items 16.
	 */
	protected void initNumberLinesItems(double height_bloc_option, double width_bloc_option) {
		double height_items = height_bloc_option;
		buttons_of_line_options = (int) (width_bloc_option / width_option);
		buttons_of_line_options = buttons_of_line_options > MAX_COLUMN_OPTION ? MAX_COLUMN_OPTION :  buttons_of_line_options;
		max_lines_options = (int) Math.round(height_items / height_option);
		max_items = (int) max_lines_options * buttons_of_line_options;
	}

	/**
	 * Paging buttons for options always use the dark arrow pictures.
	 */
	protected Button getButtonPrevious(double width, double height) {
		return getButtonPrevious(width, height, false);
	}

	protected Button getButtonNext(double width, double height) {
		return getButtonNext(width, height, false);
	} 
}
