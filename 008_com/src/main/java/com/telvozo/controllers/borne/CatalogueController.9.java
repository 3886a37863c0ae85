package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.CatalogCatagory;
import com.telvozo.components.views.ButtonBoxGroupeOption;
import com.telvozo.components.views.ButtonBoxIngredients;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.cache.CacheFinder;
import fr.brivevio.procaisse.cache.SharedMemoryCache;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.ref.SoftReference;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

public class CatalogueController extends AbstractController implements PropertyChangeListener {

	@FXML
	ListView listCategories;

	@FXML
	GridPane pane_previous_goption;

	@FXML
	Button btn_goption_previous;

	@FXML
	GridPane list_goptions;

	@FXML
	GridPane pane_next_goption;

	@FXML
	Button btn_goption_next;

	private Scene scene;


	@FXML
	Label pic_product;

	private HashMap<Integer, String> firstElementOfPage;
	private HashMap<Integer, SupplementProduct> firstGOptions;

	private HashMap<Integer, SupplementProduct> groupeOption;
	private HashMap<Integer, CarteOrderInfo> groupePlat;
	private HashMap<Integer, Button> goButtons;
	private HashMap<Integer, Integer> options_pages;
	private HashMap<String, Button> platButtons;
	private HashMap<Integer, String> allGroupe;
	private int indexAllG;
	private ButtonBoxIngredients btnGIngredient;

    ProductInfoExt productCurrent;
    private List<OptionItemOrder> listChoiceSupplement;
    private HashMap<Integer, Button> buttonOptions;
    private int pageGO;
    private int indexGroupe;
    private int rowSupported;
    private String source_product;
    private boolean update;
    private List<Double> image_plats_height;
    private List<Double> image_plats_width;
    private int numberPageGO;
    private GridPane[] panesGO;
    private int MAX_COLUMN_ADDITIONNAL;
    private int rowGO = 0;
    private int indexGO = 0;
    private int step = 1;
    private Image image_sold_out;
    private ProductSizeInfo mProductSizeInfo;
    private SharedMemoryCache mSharedMemoryCache;
    private Image image_next_available;
    private Image image_available_caisse;
    private boolean isProductItem;
    private HashMap<String, Integer> plats_pages;
    private Image image_labeled_product;
    private Image image_best_sale;
    private HashMap<String, Button> subProductButtons;
    private HashMap<Integer, ProductInfoExt> firstSubProduct;
    private HashMap<Integer, ProductInfoExt> groupeSubProducts;
    private Image image_pad_lock;
    private String text_color_categories_hex;

	private void addImagePlatUpdate(Button btnIngredient, ProductTicket item) {
        String nameItem = item.getNameProduct().toUpperCase();
        boolean existImage = false;
        double heightImage = btnIngredient.getPrefHeight() * 0.7 * 0.8;
        // The image fits 80% of the button width with its ratio kept. A 200 px wide button gives a
        // 160 px wide image.
        double widthImage = btnIngredient.getPrefWidth() * 0.8;
        // on essaye de recuperer l'image du plat
        File image = null;
        Image image_plat = null;
        // The map holds images only through soft references. get() can return null after garbage
        // collection, and the image is then read from disk again.
        if (refPlats.containsKey(item.getIdProduct()) && refPlats.get(item.getIdProduct()) != null) {
            image_plat = (Image) refPlats.get(item.getIdProduct()).get();
        }
        if (image_plat == null) {
            if (item.getPath() != null) {
                image = m_FilerUtils.getFileFullPath("images/products/"+item.getPath());
            }
            if (image != null && image.exists()) {
                image_plat = new Image(image.toURI().toString());
                // A new reference is stored only when there is no entry yet or the stored entry is
                // null.
                if (!refPlats.containsKey(item.getIdProduct())) {
                    refPlats.put(item.getIdProduct(), new SoftReference<>(image_plat));
                } else if (refPlats.get(item.getIdProduct()) == null) {
                    refPlats.replace(item.getIdProduct(), new SoftReference<>(image_plat));
                }
            }
        }
        if (image_plat != null) {
            ImageView iv2 = new ImageView();
            iv2.setImage(image_plat);
            if (AppLocal.type_borne.equals("horizontal")) {
                iv2.setFitWidth(widthImage);
            } else {
                iv2.setFitWidth(widthImage);
            }
            iv2.setPreserveRatio(true);
            iv2.setSmooth(true);
            iv2.setCache(true);
            GridPane paneName = new GridPane();
            paneName.setPrefHeight(btnIngredient.getPrefHeight());
            paneName.setPrefWidth(btnIngredient.getPrefWidth());
            Label nameCategory = new Label(nameItem);
            nameCategory.getStyleClass().add("padding-1");
            nameCategory.getStyleClass().add("text-black");
            nameCategory.setAlignment(Pos.CENTER);
            nameCategory.setWrapText(true);
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(iv2);
            // The name label takes the bottom 30% of the button height, the image the top 70%.
            nameCategory.setPrefHeight(paneName.getPrefHeight() * 0.3);
            nameCategory.setPrefWidth(paneName.getPrefWidth());
            labelImage.setPrefHeight(paneName.getPrefHeight() * 0.7);
            labelImage.setPrefWidth(paneName.getPrefWidth());
            paneName.add(labelImage, 0, 0);
            paneName.add(nameCategory, 0, 1);
            btnIngredient.setGraphic(paneName);
            // The sizes are read after fitting, so they are the displayed size, not the file size.
            // One pair is appended per button that got an image.
            image_plats_height.add(iv2.getBoundsInLocal().getHeight());
            image_plats_width.add(iv2.getBoundsInLocal().getWidth());
            existImage = true;
        }
        // Without an image, the button shows only the upper-case name as text.
        if (!existImage) {
            btnIngredient.setText(nameItem.toUpperCase());
        }
    }

	@SuppressWarnings("Duplicates")
    private void selectGroupeOptionPlat(int idGOption, String id_carte, boolean isPlat) {
		// The page comes from the map filled when the button was added. An id that was never added
		// gives null, and unboxing it to int throws.
		pageGO = isPlat
				? plats_pages.get(id_carte)
				: options_pages.get(idGOption);
		list_goptions.getChildren().clear();
		list_goptions.add(panesGO[pageGO], 0, 0);
		indexAllG = isPlat
				? (int) platButtons.get(id_carte).getProperties().get("KEY_INDEX")
				: (int) goButtons.get(idGOption).getProperties().get("KEY_INDEX");
		// The previous arrow shows only past page 0, and the next arrow only before page
		// numberPageGO - 1. numberPageGO must equal the number of pages actually filled.
		if (pageGO == 0) {
			pane_previous_goption.getChildren().clear();
		} else {
			pane_previous_goption.getChildren().clear();
			pane_previous_goption.add(btn_goption_previous, 0, 0);
		}
		if (pageGO == numberPageGO - 1) {
			pane_next_goption.getChildren().clear();
		} else {
			pane_next_goption.getChildren().clear();
			pane_next_goption.add(btn_goption_next, 0, 0);
		}
	}

    private double getWidth_additionnals() {
        // Screen width minus 4, minus 5 per column. A 1080 px screen with 4 columns gives 1080 - 4
        // - 20 = 1056.
        double width_click_collect = AppVarUtils.getScreenDimension().getWidth() - 4 - 5 * (MAX_COLUMN_ADDITIONNAL);
        return  width_click_collect;
    }

	private void deselectAllCategories() {
		for (Object item : listCategories.getItems()) {
			Button buttonCategory = ((CatalogCatagory)item).getButton();
			if (buttonCategory.getProperties().get("arcPane") != null) {
				GridPane arcPane = (GridPane) buttonCategory.getProperties().get("arcPane");
				arcPane.getChildren().clear();
			}
			if (buttonCategory.getProperties().get("nameCategory") != null) {
				Label nameCategory = (Label) buttonCategory.getProperties().get("nameCategory");
				// Names longer than 15 characters drop from 12 pt to 9 pt. The arc pane is
				// emptied, so no category looks selected.
				int size_text = 12;
				if (buttonCategory.getProperties().get("textCategory") != null) {
					String textCategory = (String) buttonCategory.getProperties().get("textCategory");
					if (textCategory.length() > 15) {
						size_text = 9;
					}
				}
				nameCategory.setStyle("-fx-font-size: " + size_text + "pt; -fx-padding: 0 0 0 0; -fx-text-fill: " + text_color_categories_hex + "; -fx-font-family : " + AppLocal.FONT_FAMILY_CATEGORIES + "; " +
						"-fx-background-color: transparent;");
			}
		}
	}

    /**
     * Keeps overwriting while scanning, so it returns the last top-level choice (parent id 0) of
     * the group in list order, or null when there is none.
     */
    private OptionItemOrder lastOption(int group_option) {
        OptionItemOrder optionItem = null;
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if (optionItemOrder.getParent_supplement_id() ==  0 && optionItemOrder.getId_groupe_option() == group_option) {
                optionItem = optionItemOrder;
            }
        }
        return optionItem;
    }

	public void previousOption() throws BasicException {
		if (indexAllG > 0) {
			indexAllG--;
			disableButton(indexAllG);
			String typeGroupe = allGroupe.get(indexAllG);
			// A switch on a null String throws, so every index reached here must have an allGroupe
			// entry. An unknown type loads nothing, although disableButton has already run for
			// that index.
			switch (typeGroupe) {
                case "plats":
                    loadItemPlat(groupePlat.get(indexAllG));
                    break;
                case "options":
                    loadItemOption(groupeOption.get(indexAllG));
                    break;
                case "ingredients":
                    loadItemIngredient(productCurrent.getIngredients(), null);
                    break;
                case "sub_products":
                    ProductInfoExt subProduct = groupeSubProducts.get(indexAllG);
                    if (subProduct != null) {
                        loadItemIngredient(subProduct.getIngredients(), subProduct);
                    }
                    break;
			}
			if ((pageGO > 0) && ((indexAllG + 1 / pageGO) == rowSupported)) {
				pageGO--;
				list_goptions.getChildren().clear();
				list_goptions.add(panesGO[pageGO], 0, 0);
				pane_next_goption.getChildren().clear();
				pane_next_goption.add(btn_goption_next, 0, 0);
				if (pageGO == 0) {
					pane_previous_goption.getChildren().clear();
				} else {
					pane_previous_goption.getChildren().clear();
					pane_previous_goption.add(btn_goption_previous, 0, 0);
				}
			}
		} else {
		    // Stepping back from the first group leaves the group sequence. A product item reopens
		    // its item choice, anything else cancels the order line.
		    if (isProductItem) {
                try {
                    chooseItemWithOptions();
                } catch (URISyntaxException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            } else {
                cancelLine();
            }
		}
	}

	@SuppressWarnings("Duplicates")
	private void setImageProduct(ProductInfoExt product) {
			Image image_product = getImageProduct(product, "_256px");
			// The product picture is fitted to 10% of the screen height, so 192 px on a 1920 px
			// tall screen.
			final double heightImage = (AppVarUtils.getScreenDimension().getHeight()) * 0.1;
			if (image_product != null) {
				ImageView iv2 = new ImageView();
				iv2.setImage(image_product);
				iv2.setFitHeight(heightImage);
				iv2.setPreserveRatio(true);
				iv2.setSmooth(true);
				iv2.setCache(true);
				pic_product.setGraphic(iv2);

			} else {
				pic_product.setGraphic(null);
			}
	}

	private void addStepPane(Button btnGIngredient, int step, String text) {
		GridPane paneName = new GridPane();
		paneName.setAlignment(Pos.CENTER);
		paneName.setPrefHeight(btnGIngredient.getPrefHeight());
		paneName.setPrefWidth(btnGIngredient.getPrefWidth());

		GridPane paneStep = new GridPane();
		paneStep.setAlignment(Pos.CENTER);
		Label label_step = new Label();
		label_step.setText(String.valueOf(step));
		label_step.setAlignment(Pos.CENTER);
		label_step.getStyleClass().add("bg_radius_3");
		label_step.getStyleClass().add("border_radius_3");
		// The step badge takes 20% of the button height and is square, its width being set to its
		// height. It is kept under the "step" property.
		paneStep.setPrefHeight(paneName.getPrefHeight() * 0.2);
		paneStep.setPrefWidth(paneName.getPrefWidth());
		label_step.setPrefHeight(paneStep.getPrefHeight());
		label_step.setPrefWidth(paneStep.getPrefHeight());
		paneStep.add(label_step, 0, 0);

		Label name_groupe_ingredient = new Label();
		name_groupe_ingredient.setText(text.toUpperCase());
		name_groupe_ingredient.setAlignment(Pos.CENTER);
		name_groupe_ingredient.setPrefHeight(paneName.getPrefHeight() * 0.3);
		name_groupe_ingredient.setPrefWidth(paneName.getPrefWidth());

		paneName.add(paneStep, 0, 0);
		paneName.add(name_groupe_ingredient, 0, 1);
		btnGIngredient.getProperties().put("step", label_step);

		btnGIngredient.setGraphic(paneName);
	}

	@SuppressWarnings("Duplicates")
	private void addGroupeOptions(final List<SupplementProduct> options, final double widthGO) {
		// ajout des gorupes d'options
		for (SupplementProduct option : options) {
			ButtonBoxGroupeOption btnGOption = new ButtonBoxGroupeOption(option,
					widthGO, getHeight_groupeOptions());
			try {
				// If the pane cannot be built, the error is logged and the button is still indexed
				// and placed without it.
				createPaneGroup(btnGOption, option.getName(), step);
			} catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
			}
			// KEY_INDEX is the position of this group in the whole sequence. The same number keys
			// allGroupe and groupeOption. previousOption and selectGroupeOptionPlat read it back,
			// the latter casting to int, so it must stay an Integer.
			btnGOption.getProperties().put("KEY_INDEX", indexGroupe);
			btnGOption.setOnAction(mEventHandlerGroupeOptionAction);
			allGroupe.put(indexGroupe, "options");
			groupeOption.put(indexGroupe, option);
			goButtons.put(option.getiD(), btnGOption);
			// Buttons fill page indexGO column by column. When rowGO reaches rowSupported - 1 it
			// wraps to 0 and the next page starts. With rowSupported = 4, groups 0-3 go to page 0
			// and group 4 opens page 1 at column 0. panesGO must already hold every page reached,
			// or the array index fails.
			if (rowGO == 0) {
				// Only the group in column 0 is recorded, so firstElementOfPage and firstGOptions
				// hold one entry per page, keyed by page number.
				firstElementOfPage.put(indexGO, "options");
				firstGOptions.put(indexGO, option);
			}
			panesGO[indexGO].add(btnGOption, rowGO, 0);
			options_pages.put(option.getiD(), indexGO);
			if ((rowSupported - 1) == rowGO) {
				rowGO = 0;
				indexGO++;
			} else {
				rowGO++;
			}
			// indexGroupe, step, rowGO and indexGO are shared with both addIngredients methods.
			// The order in which these methods are called therefore fixes each group's index, step
			// number and page.
			indexGroupe++;
			step++;
		}
	}

    @SuppressWarnings("Duplicates")
    private void addIngredients(double widthGO, List<SupplementItemInfo> ingredients, ProductInfoExt sub_product) {
        // An empty ingredient list adds nothing, so no index, step or column is used for that
        // sub-product.
        if (ingredients.size() > 0) {
            ButtonBoxIngredients btnSubProductIngredient = new ButtonBoxIngredients(
                    ingredients, widthGO, getHeight_groupeOptions());
            btnSubProductIngredient.setSubProduct(sub_product);
            btnSubProductIngredient.getStyleClass().add("go-cell-borne");
            btnSubProductIngredient.setStyle("-fx-font-family : " + AppLocal.FONT_FAMILY_OPTIONS + ";");
            btnSubProductIngredient.getProperties().put("KEY_INDEX", indexGroupe);
            createPaneGroup(btnSubProductIngredient, sub_product.getName(), step);
            allGroupe.put(indexGroupe, "sub_products");
            subProductButtons.put(sub_product.getIdSubProduct(), btnSubProductIngredient);
            groupeSubProducts.put(indexGroupe, sub_product);
            if (rowGO == 0) {
                firstElementOfPage.put(indexGO, "sub_products");
                firstSubProduct.put(indexGO, sub_product);
            }
            //load grouppe ingredient
            btnSubProductIngredient.setOnAction(mEventHandlerIngredientsAction);
            panesGO[indexGO].add(btnSubProductIngredient, rowGO, 0);
            if ((rowSupported - 1) == rowGO) {
                rowGO = 0;
                indexGO++;
            } else {
                rowGO++;
            }
            indexGroupe++;
            step++;
        }
    }

	@SuppressWarnings("Duplicates")
	private void addIngredients(final double widthGO, final List<SupplementItemInfo> ingredients) {
		// The main ingredients group is built only for a non-empty list, and only when editing or
		// when the product comes from "additional" or "global_additional". Otherwise it takes no
		// index, step or column.
		if (ingredients.size() > 0 && (update || (source_product != null && (source_product.equals("additional") || source_product.equals("global_additional"))))) {
			btnGIngredient = new ButtonBoxIngredients(
					ingredients, widthGO, getHeight_groupeOptions());
				btnGIngredient.getStyleClass().add("go-cell-borne");
				btnGIngredient.setStyle("-fx-font-family : " + AppLocal.FONT_FAMILY_OPTIONS + ";");
				btnGIngredient.getProperties().put("KEY_INDEX", indexGroupe);
				createPaneGroup(btnGIngredient, "Ingredients", step);
				allGroupe.put(indexGroupe, "ingredients");
				if (rowGO == 0) {
					firstElementOfPage.put(indexGO, "ingredients");
					// Marks the ingredients button that opens a page.
					btnGIngredient.getProperties().put("first", "yes");
				}
				//load grouppe ingredient
				btnGIngredient.setOnAction(mEventHandlerIngredientsAction);
				panesGO[indexGO].add(btnGIngredient, rowGO, 0);
				if ((rowSupported - 1) == rowGO) {
					rowGO = 0;
					indexGO++;
				} else {
					rowGO++;
				}
				indexGroupe++;
				step++;
		}
	}

	@SuppressWarnings("unused")
	public Scene getScene() {
		return scene;
	}

	private void reloadPriceOptions(final SupplementProduct option) {
		// Whether the option still has free units decides how the option prices are reloaded.
		super.reloadPriceOptions(isOptionFreeable(option));
	}

	private void deleteLastOption(SupplementProduct option) {
        try {
            final OptionItemOrder itemToDelete = lastOption(option.getiD());
            if (itemToDelete != null) {
                final Button button_option = buttonOptions.get(itemToDelete.getSupplement());
                if (button_option != null) {
                    deselectOption(button_option);
                }
                SupplementItemInfo supplementItemInfo = CacheFinder.findOptionById(mSharedMemoryCache,
                        dlItems, itemToDelete.getSupplement());

                if (supplementItemInfo != null) {
                    // The option price is recomputed from the current size name (null when no size
                    // is selected) and the ticket type. The button properties then show the
                    // unselected price and name again.
                    supplementItemInfo.setPrice_order(supplementItemInfo.getPriceOption(mProductSizeInfo != null
                            ? mProductSizeInfo.getName() : null, AppLocal.ticketBorne.getType()));
                    String nameOption = supplementItemInfo.getName().toUpperCase();
                    buttonOptions.get(itemToDelete.getSupplement()).getProperties()
                            .replace("price", supplementItemInfo.getPrice_order());
                    buttonOptions.get(itemToDelete.getSupplement()).getProperties().replace("name", nameOption);
                    deleteSubOptions(supplementItemInfo);
                }
                buttonOptions.remove(itemToDelete.getSupplement());
                // For a choice that consumed free units, those units go back to the group before
                // the entry is removed. The free allocation is then recomputed without it. Paid
                // choices are simply removed.
                if (itemToDelete.getNumber_free() > 0) {
                    incrementOptionFree(option, itemToDelete.getNumber_free());
                    listChoiceSupplement.remove(itemToDelete);
                    calculFreeAfterDelete(option);
                } else {
                    listChoiceSupplement.remove(itemToDelete);
                }
            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
	}

	private void rewriteInfoOption(Button btnOption, double price, String nameOption,
								   boolean selectLabelItem) {
		// A zero price shows the name alone. Any other price adds a second line in currency
		// format.
		if (price != 0) {
			nameOption += "\n" + Formats.CURRENCY.formatValue(price);
		}
		// Buttons carrying a "label" property show their text in that label and switch its
		// selected style. Other buttons use their own text.
		if (btnOption.getProperties().get("label") != null) {
			((Label) btnOption.getProperties().get("label")).setText(nameOption);
			if (selectLabelItem) {
				selectLabelItem((Label) btnOption.getProperties().get("label"));
			} else {
				deselectLabelItem((Label) btnOption.getProperties().get("label"));
			}
		} else {
			btnOption.setText(nameOption);
		}
	}

	/**
	 * Returns null for a null name. An unknown name gives an ImageView with no image.
	 */
	private ImageView getImage(double heightImage, double widthImage, String name_image) {
		if (name_image != null) {
			boolean fix_height = false;
			boolean fix_width = false;
			// Each picture is loaded once from the classpath and kept in its field for later
			// calls. The key "bast_sale" must be passed with that exact spelling.
			switch (name_image) {
				case "sold_out":
					if (image_sold_out == null) {
						image_sold_out = new Image(getClass().getResourceAsStream("/com/telvozo/images/sold_out.png"));
					}
					fix_height = false;
					fix_width = true;
					break;
				case "next_available":
					if (image_next_available == null) {
						image_next_available = new Image(getClass().getResourceAsStream("/com/telvozo/images/next_available.png"));
					}
					break;
				case "available_caisse":
					if (image_available_caisse == null) {
						image_available_caisse = new Image(getClass().getResourceAsStream("/com/telvozo/images/available_caisse.png"));
					}
					fix_height = false;
					fix_width = true;
					break;
				case "labeled_product":
					if (image_labeled_product == null) {
						image_labeled_product = new Image(getClass().getResourceAsStream("/com/telvozo/images/labeled_product.gif"));
					}
					fix_height = false;
					fix_width = true;
					break;
				case "bast_sale":
					if (image_best_sale == null) {
						image_best_sale = new Image(getClass().getResourceAsStream("/com/telvozo/images/best_sale.gif"));
					}
					break;
				case "higher_price":
					if (image_pad_lock == null) {
						image_pad_lock = new Image(getClass().getResourceAsStream("/com/telvozo/images/padlock.png"));
					}
					break;
			}
			ImageView imageView = new ImageView();
			switch (name_image) {
				case "sold_out":
					imageView.setImage(image_sold_out);
					break;
				case "next_available":
					imageView.setImage(image_next_available);
					break;
				case "available_caisse":
					imageView.setImage(image_available_caisse);
					break;
				case "labeled_product":
					imageView.setImage(image_labeled_product);
					break;
				case "bast_sale":
					imageView.setImage(image_best_sale);
					break;
				case "higher_price":
					imageView.setImage(image_pad_lock);
					break;
			}
			// sold_out, available_caisse and labeled_product are fitted by width. The rest are
			// fitted by height, except with the lateral bar on a non-horizontal kiosk, where the
			// width is used.
			if (fix_height || fix_width) {
				if (fix_height) {
					imageView.setFitHeight(heightImage);
				} else {
					imageView.setFitWidth(widthImage);
				}
			} else {
				if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
					imageView.setFitWidth(widthImage);
				} else {
					imageView.setFitHeight(heightImage);
				}
			}
			imageView.setPreserveRatio(true);
			imageView.setSmooth(true);
			imageView.setCache(true);
			return imageView;
		}
		return null;
	}



	
}
