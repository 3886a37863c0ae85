/*
 * Manages the discount screen: a paged grid with one button per saved reduction, beside a form for
 * creating, editing and deleting reductions. Reductions come from ReductionService, and each
 * becomes a button keyed by id in listPaneReductions. showReductions spreads those buttons over
 * 4×4 GridPane pages, navigated with the previous and next buttons. Clicking a button loads its
 * reduction into the form in edit mode; validDisocunt then saves a new reduction or updates the
 * selected one, and deletion goes through a confirmation modal. mReductionInfo, new_discount and
 * type_discount hold the shared form state, which initializer resets.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.LazyModal;
import com.telvozo.components.ModalConfirmationController;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.dao.entities.ReductionInfo;
import fr.brivevio.procaisse.services.ReductionService;

import java.awt.Dimension;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.stage.StageStyle;

public class ReductionsController {

	@FXML
	GridPane pane_left;
	@FXML
	GridPane pane_preview_reduction;
	@FXML
	GridPane list_reductions;
	@FXML
	GridPane pane_next_reduction;
	@FXML
	Button btn_reduction_previous;
	@FXML
	Button btn_reduction_next;
	
	@FXML
	TextField textValueReduction;
	@FXML
	TextField textNameReduction;
	@FXML
	Button type_pourcentage;
	@FXML
	Button type_somme;
	@FXML
	Button btn_init;
	@FXML
	Button btn_delete;
	/**
	 * Set to "pourcentage" or "somme" by the type buttons or by a loaded reduction; null means no
	 * type has been chosen, which blocks validation.
	 */
	private String type_discount;
	private int page_reduction;
	private GridPane[] pane_reductions ;
	private int number_page_reduction;
	private int number_line;
	private int number_column;
	private AppView app;
	private List<ReductionInfo> reductions;
	/**
	 * Buttons by reduction id. The grid is rebuilt from this map on every load, add and delete, so
	 * a reduction's button appears only while its id is here.
	 */
	private HashMap<Integer, Button> listPaneReductions;
	private ReductionService mReductionService;
	/**
	 * The reduction currently in the form. After a click it is the same object stored on its
	 * button, so updates made through it are seen by that button.
	 */
	private ReductionInfo mReductionInfo;
	int row = -1;
	/**
	 * True while the form creates a new reduction; false after a button click loads an existing
	 * one.
	 */
	private boolean new_discount;
	private LazyModal mLazyModalConfirm = null;
	private EventHiddenModal mActionEventConfirm = null;
	private ModalConfirmationController mModalConfirmationController = null;
	private Scene scene;

	/**
	 * The service and collections are set before loadReductions, which needs them. The 4×4 grid
	 * size must also be set first, since heightPane and widthPane size the buttons from it.
	 */
	public void init(AppView app ,Scene scene) throws BasicException, URISyntaxException {
		this.app = app;
		this.scene = scene;
		mReductionService = ReductionService.getInstance();
		reductions = new ArrayList<ReductionInfo>();
		listPaneReductions = new HashMap<Integer, Button>();
		number_line = 4;
		number_column = 4;

		Image imageNext = new Image(
				this.getClass().getResource("/com/telvozo/images/btn_next.png").toURI().toString(), 40.0, 30.0, false,
				false);
		Image imagebPrevious = new Image(
				this.getClass().getResource("/com/telvozo/images/btn_previous.png").toURI().toString(), 40.0, 30.0,
				false, false);
		Image imageAdd = new Image(
				this.getClass().getResource("/com/telvozo/images/add.png").toURI().toString(), 40.0, 30.0,
				false, false);
		Image imageDelete = new Image(
				this.getClass().getResource("/com/telvozo/images/sale_delete.png").toURI().toString(), 40.0, 30.0,
				false, false);

		btn_reduction_previous.setGraphic(new ImageView(imagebPrevious));
		btn_reduction_next.setGraphic(new ImageView(imageNext));
		btn_init.setGraphic(new ImageView(imageAdd));
		btn_delete.setGraphic(new ImageView(imageDelete));
		textValueReduction.getProperties().put("vkType", 1);
		
		loadReductions();
		initializer();
		

	}
	
	private double heightPane() {

		// One row of the 4-row grid: on a 1080-pixel screen, (1080 − 55) × 0.72 / 4 = 184.5
		// pixels.
		return (AppVarUtils.getScreenDimension().getHeight() - 55) * 0.72 / number_line;

	}

	private double widthPane() {
		// One column of the 4-column grid: on a 1920-pixel screen, 1920 × 0.66 / 4 = 316.8 pixels.
		return (AppVarUtils.getScreenDimension().getWidth() * 0.66 / number_column);

	}

	/**
	 * Rebuilds every button from the service; a failure is logged, and the map keeps whatever was
	 * added before it.
	 */
	private void loadReductions() {
		try {

			listPaneReductions.clear();
			reductions = mReductionService.getReductions();
			reductions.forEach((reduction) -> {
				addPaneReduction(reduction);
			});
			showReductions(listPaneReductions);

		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}

	}

	private void showReductions(HashMap<Integer, Button> items) {
		// The page count rounds up: 17 buttons at 16 per page gives ceil(17/16) = 2 pages. An
		// empty map gives zero pages, so pane_left is cleared and nothing is shown.
		number_page_reduction = (int) Math.ceil((double) items.size() / (number_line * number_column));
		pane_reductions = new GridPane[number_page_reduction];
		for (int i = 0; i < number_page_reduction; i++) {
			pane_reductions[i] = new GridPane();
			pane_reductions[i].setVgap(5.0);
			pane_reductions[i].setHgap(5.0);
			pane_reductions[i].setAlignment(Pos.TOP_CENTER);
			pane_reductions[i].getStyleClass().add("bg-white");
		}
		int index_reduction = 0;
		int column_reduction = 0;
		int row_reduction = 0;

		// Buttons fill a page left to right, then top to bottom, in the HashMap's iteration order
		// rather than the service's order. After the last cell (row 3, column 3), the next button
		// starts a new page at 0,0, so the 17th lands on page 1.
		for (Button paneItem : items.values()) {
			pane_reductions[index_reduction].add(paneItem, column_reduction, row_reduction);
			if (column_reduction < number_column - 1) {
				++column_reduction;
			} else {
				if (row_reduction < number_line - 1) {
					++row_reduction;
					column_reduction = 0;
				} else {
					++index_reduction;
					row_reduction = 0;
					column_reduction = 0;
				}
			}
		}
		pane_left.getChildren().clear();
		list_reductions.getChildren().clear();
		// A single page needs no navigation. With more, pane_left holds three rows: the previous
		// area (empty on page 0), the grid, and the next button.
		if (number_page_reduction > 0) {
			page_reduction = 0;
			list_reductions.add(pane_reductions[page_reduction], 0, 0);
			if (number_page_reduction <= 1) {
				pane_left.add(list_reductions, 0, 0);
			} else {
				pane_preview_reduction.getChildren().clear();
				pane_next_reduction.getChildren().clear();
				pane_next_reduction.add(btn_reduction_next, 0, 0);
				pane_preview_reduction.getChildren().clear();
				pane_left.add(pane_preview_reduction, 0, 0);
				pane_left.add(list_reductions, 0, 1);
				pane_left.add(pane_next_reduction, 0, 2);
			}
		}

	}

	public void lastPaneReduction() {
		// Going back always re-shows the next button and hides the previous button once page 0 is
		// reached.
		if (page_reduction > 0) {
			page_reduction--;
			list_reductions.getChildren().clear();
			list_reductions.add(pane_reductions[page_reduction], 0, 0);
			pane_next_reduction.getChildren().clear();
			pane_next_reduction.add(btn_reduction_next, 0, 0);
			if (page_reduction == 0) {
				pane_preview_reduction.getChildren().clear();
			} else {
				pane_preview_reduction.getChildren().clear();
				pane_preview_reduction.add(btn_reduction_previous, 0, 0);
			}
		}
	}

	public void nextPageReduction() {
		// This mirrors lastPaneReduction: the previous button is shown, and the next button is
		// hidden on the last page.
		if (page_reduction < number_page_reduction - 1) {
			page_reduction++;
			list_reductions.getChildren().clear();
			list_reductions.add(pane_reductions[page_reduction], 0, 0);
			pane_preview_reduction.getChildren().clear();
			pane_preview_reduction.add(btn_reduction_previous, 0, 0);
			if (page_reduction == number_page_reduction - 1) {
				pane_next_reduction.getChildren().clear();
			} else {
				pane_next_reduction.getChildren().clear();
				pane_next_reduction.add(btn_reduction_next, 0, 0);
			}
		}
	}

	private void addPaneReduction(ReductionInfo reduction) {
		Button paneReduction = new Button();

		paneReduction.setAlignment(Pos.CENTER);
		paneReduction.getStyleClass().add("bg-70c0c1");
		paneReduction.getStyleClass().add("text-size-18");
		paneReduction.setPrefWidth(widthPane());
		paneReduction.setPrefHeight(heightPane());
		paneReduction.setText(reduction.printName());
		// The reduction object is stored on the button so the click handler can retrieve it. A
		// later reduction with the same id replaces the earlier button in the map.
		paneReduction.getProperties().put("reduction", reduction);
		paneReduction.setOnAction(mEventHandlerReductionAction);
		listPaneReductions.put(reduction.getId(), paneReduction);

	}
	
	public void initializer() {
		// Resets to create mode with an empty form and no selection, so a later delete finds no
		// reduction and does nothing.
		new_discount = true ;
		textNameReduction.setText("");
		textValueReduction.setText("");
		mReductionInfo = null;
		type_discount = null;
		deselectButtonType(type_pourcentage);
		deselectButtonType(type_somme);


	}
	
	public void validDisocunt() {

		// All three inputs are required; a type is known only after a type button was pressed or a
		// reduction was loaded.
		if (textNameReduction.getText().isEmpty() || textValueReduction.getText().isEmpty() || type_discount == null) {
			new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de remplir tous les champs.", 4000,
					NPosition.CENTER);
		} else {
			try {
				if (new_discount) {
					addDiscount();
				} else {
					updateDiscount();
					// The button is found by id. Its stored reduction is the object just updated,
					// so only its label needs refreshing.
					Button paneReduction = listPaneReductions.get(mReductionInfo.getId());
					if(paneReduction != null) {
						paneReduction.setText(mReductionInfo.printName());	
					}
				}
			} catch (NumberFormatException ex) {
				// A non-numeric value returns before the success message and before initializer,
				// so the user's input stays in the form.
				new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de saisir une valeur numérique.", 4000,
						NPosition.CENTER);
				return;
			}
			new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Réduction validée.", 4000, NPosition.CENTER);

			initializer();
		}

	}
	
	private void addDiscount() {
		// A value that is not a number makes parseDouble throw NumberFormatException before anything
		// is changed; validDisocunt reports it.
		double discount = Double.parseDouble((textValueReduction.getText().isEmpty() ? "0.0" : textValueReduction.getText()));
		mReductionInfo = new ReductionInfo();
		mReductionInfo.setName(textNameReduction.getText());
		mReductionInfo.setReduction(discount);
		mReductionInfo.setType(type_discount);
		mReductionService.save(mReductionInfo);
		// After saving, the new reduction gets a button and every page is rebuilt, which returns
		// the view to page 0.
		reductions.add(mReductionInfo);
		addPaneReduction(mReductionInfo);
		showReductions(listPaneReductions);

	}
	
	private void updateDiscount() {

		// Parsing happens before any setter runs, so a bad number leaves the selected reduction
		// unchanged.
		double discount = Double.parseDouble((textValueReduction.getText().isEmpty() ? "0.0" : textValueReduction.getText()));
		mReductionInfo.setName(textNameReduction.getText());
		mReductionInfo.setReduction(discount);
		mReductionInfo.setType(type_discount);
		mReductionService.update(mReductionInfo);
	}

	/**
	 * Deletion happens only after the confirmation modal reports a positive result.
	 */
	public void deleteDiscount() {
		modalConfirm();

	}
	
	private void loadInfoReduction() {
		new_discount = false;
		// String.valueOf on the double shows a value of 10 as "10.0".
		textValueReduction.setText(String.valueOf(mReductionInfo.getReduction()));
		textNameReduction.setText(mReductionInfo.getName());
		type_discount = mReductionInfo.getType();
		// Any type other than "pourcentage" selects the amount button.
		if (type_discount.equals("pourcentage")) {
			selectButtonType(type_pourcentage);
			deselectButtonType(type_somme);

		} else {
			deselectButtonType(type_pourcentage);
			selectButtonType(type_somme);


		}
	}
	
	private EventHandler mEventHandlerReductionAction = new EventHandler<ActionEvent>() {
		private final String styleFocused = "-fx-background-color: #6597d1;";

		@SuppressWarnings("unchecked")
		@Override
		public void handle(ActionEvent event) {

			Button mButtonSource = (Button) event.getSource();

			// Only buttons carrying a "reduction" property, set in addPaneReduction, load the
			// form; errors while loading are logged.
			if (mButtonSource != null && mButtonSource.getProperties().get("reduction") != null) {
				try {

					mReductionInfo = (ReductionInfo) (mButtonSource.getProperties()
							.get("reduction"));

					if (mReductionInfo != null) {

						loadInfoReduction();

					}

				} catch (Exception ex) {
					LogToFile.log("severe", ex.getMessage(), ex);
				}
			}
		}
	};
	
	private void selectButtonType(Button button) {
		// Swaps the two style classes. The contains checks keep each class at most once, so a
		// single remove is enough.
		if (button.getStyleClass().contains("bg_green_00d2d3")) {
			button.getStyleClass().remove("bg_green_00d2d3");
		}
		if (!button.getStyleClass().contains("bg_aqua_velvet")) {
			button.getStyleClass().add("bg_aqua_velvet");
		}
	}

	private void deselectButtonType(Button button) {
		if (button.getStyleClass().contains("bg_aqua_velvet")) {
			button.getStyleClass().remove("bg_aqua_velvet");
		}
		if (!button.getStyleClass().contains("bg_green_00d2d3")) {
			button.getStyleClass().add("bg_green_00d2d3");
		}
	}
	
	public void setTypePourcentage() {
		type_discount = "pourcentage";
		selectButtonType(type_pourcentage);
		deselectButtonType(type_somme);

	}

	public void setTypeSomme() {
		type_discount = "somme";
		selectButtonType(type_somme);
		deselectButtonType(type_pourcentage);
	}

	public void modalConfirm() {
		try {
			// A new listener is made for each request. onHidden(builder) reads the user's choice
			// from the modal controller; onHidden then deletes only when the choice was confirmed,
			// and clears the listener and controller references.
			mActionEventConfirm = new EventHiddenModal() {

				Boolean result = false;

				@Override
				public void onHidden() {

					if (result) {
						validDeleteDiscount();

					}
					mLazyModalConfirm.destroyEvents();
					mModalConfirmationController = null;
					mActionEventConfirm = null;
				}

				@Override
				public void onHidden(AppLoaderBuilder mBuilder) {
					if (mModalConfirmationController != null)
						result = mModalConfirmationController.getResult();
					else {
						if (mBuilder != null && mBuilder.getController() != null) {
							mModalConfirmationController = (ModalConfirmationController) mBuilder.getController();
							result = mModalConfirmationController.getResult();
						}
					}
					onHidden();

				}
			};
			// The modal is created once and reused; each call attaches the new listener, reloads
			// the modal and sets its texts.
			if (mLazyModalConfirm == null) {
				mLazyModalConfirm = new LazyModal(StageStyle.UNDECORATED, scene,
						"/fxml/components/popup_confirmation.fxml", new Dimension(400, 150));
			}
			mLazyModalConfirm.setEventHiddenModal(mActionEventConfirm);
			mLazyModalConfirm.load();
			mModalConfirmationController = (ModalConfirmationController) mLazyModalConfirm.getLoadder().getController();
			mModalConfirmationController.configureText("Suppression Réduction", "Voulez-vous Supprimer la réduction ?",
					"Confirmer", "Annuler");

		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}

	}
	
	private void validDeleteDiscount() {
		// Nothing happens when no reduction is selected. Otherwise the reduction is removed from
		// the service, the list and the map, the grid is rebuilt, and the form returns to create
		// mode.
		if (mReductionInfo != null) {
			mReductionService.delete(mReductionInfo);
			reductions.remove(mReductionInfo);
			listPaneReductions.remove(mReductionInfo.getId());
			showReductions(listPaneReductions);
			initializer();
			new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Réduction supprimé.", 4000, NPosition.CENTER);
		}
	}
	
}
