/*
 * Builds a paged grid of tag cards that let the user rename, renumber or delete each tag, plus one
 * extra card holding a form to add a tag. init must run first: it fetches the TagsService
 * singleton, creates the card list, loads the button images and fixes the card width. reload then
 * fetches the tags, builds one GridPane per tag, appends the add form and passes the list to
 * showTags, which splits it into pages of nine. Add and delete go through the service and rebuild
 * every card via loadTags, while nextPageBorne and lastPaneBorne swap the page shown in list_tags.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.dao.entities.TagInfo;
import fr.brivevio.procaisse.services.TagsService;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

public class TagsController {


	@FXML
	GridPane pane_main;

	@FXML
	GridPane pane_preview_tag;

	@FXML
	GridPane list_tags;

	@FXML
	GridPane pane_next_tag;

	@FXML
	Button btn_tag_previous;

	@FXML
	Button btn_tag_next;

	@FXML
	Button button_items;

	@FXML
	Button button_images;

	@FXML
	Button button_global;

	@FXML
	Button button_params;

	/**
	 * Index into pane_tags of the page currently shown in list_tags; each showTags call resets it
	 * to 0.
	 */
	private int page_tag;

	/**
	 * Pages built by showTags, each holding up to number_line × number_column cards; rebuilt from
	 * scratch on every reload.
	 */
	private GridPane[] pane_tags;

	private int number_page_tag;

	private int number_line;

	private int number_column;

	private AppView app;

	private DataLogicSystem dlSystem;


	private List<TagInfo> tags;

	/**
	 * Cards in display order: one per tag, then the add form as the last entry, so the list is
	 * never empty after loadTags.
	 */
	private List<GridPane> listPaneTags;

	int row = -1;

	private static double widthPane = 700; 

	private double width_pane ;

	private TagsService mTagsService;

	private Image imageDelete;

	private Image imageUpdate;

	/**
	 * Must be called before reload, since loadTags relies on the service, the card list, the two
	 * action images and width_pane set here. If an image resource is missing, getResource returns
	 * null and toURI throws a NullPointerException.
	 */
	public void init() throws BasicException, URISyntaxException{
		mTagsService = TagsService.getInstance();

		tags = new ArrayList<TagInfo>();

		listPaneTags = new ArrayList<>();
		

		// Pages are 3 × 3, so showTags places nine cards per page.
		number_line = 3;
		number_column = 3;
		
		Image imageNext = new Image(getClass().getResource("/com/telvozo/images/btn_next.png").toURI().toString(), 40, 30, false,
				false);

		Image imagebPrevious = new Image(getClass().getResource("/com/telvozo/images/btn_previous.png").toURI().toString(), 40, 30,
				false, false);
		
		imageDelete = new Image(getClass().getResource("/com/telvozo/images/sale_delete.png").toURI().toString(), 30, 30,
				false, false);
		
		imageUpdate = new Image(getClass().getResource("/com/telvozo/images/filesave.png").toURI().toString(), 30, 30,
				false, false);

		
		btn_tag_previous.setGraphic(new ImageView(imagebPrevious));
		btn_tag_next.setGraphic(new ImageView(imageNext));
		
		// Each tag card is a quarter of the screen width, e.g. 480 px on a 1920 px wide screen.
		width_pane = AppVarUtils.getScreenDimension().getWidth()*0.25;

	}
	
	/**
	 * Card height comes from the screen height: 55 px are taken off, then the rest is scaled by
	 * 0.8, 0.9 and 0.3. For a 1080 px screen: (1080 − 55) × 0.8 × 0.9 × 0.3 = 221.4 px.
	 */
	private double heightPane() {
		return ((AppVarUtils.getScreenDimension().getHeight()-55)*0.8*0.9)*0.3;
	}

	/**
	 * Rebuilds every card from the service's current tag list and hands them to showTags, which
	 * resets the view to page 0. When getTags returns null no tag cards are built, but the add
	 * form is still appended, so the grid shows at least that card.
	 */
	private void loadTags() {

		listPaneTags.clear();

		tags = mTagsService.getTags();

		if(tags != null) {



			for(TagInfo tag : tags) {

				GridPane paneTag = new GridPane();
				paneTag.setAlignment(Pos.CENTER);
				paneTag.setVgap(5);
				paneTag.setHgap(5);
				paneTag.getStyleClass().add("bg_gray_dfe8e8");
				paneTag.setPrefWidth(this.width_pane);
				paneTag.setPrefHeight(this.heightPane());				

				TextField textName = new TextField();
				textName.setAlignment(Pos.CENTER);
				textName.setText(tag.getName());

				TextField textNumber = new TextField();
				// Stores the key vkType with value 1 in the field's properties, the same marker
				// the add form's number field gets; nothing in this class reads it.
				textNumber.getProperties().put("vkType", 1);
				textNumber.setAlignment(Pos.CENTER);
				textNumber.setText(String.valueOf(tag.getNumber()));

				GridPane paneButtons = new GridPane();
				paneButtons.setAlignment(Pos.CENTER_RIGHT);

				// Card layout from top to bottom: action buttons, tag number, tag name.
				paneTag.add(paneButtons, 0 , 0);
				paneTag.add(textNumber, 0 , 1);
				paneTag.add(textName, 0, 2);

				Button buttonUpdate = new Button();

				Button buttonDelete = new Button();


				paneButtons.setHgap(5);
				paneButtons.setVgap(5);
				

				paneButtons.add(buttonUpdate, 0, 0);
				paneButtons.add(buttonDelete, 1, 0);
				buttonUpdate.getStyleClass().add("bg_transparent");
				buttonDelete.getStyleClass().add("bg_transparent");
				buttonDelete.setGraphic(new ImageView(imageDelete));
				buttonUpdate.setGraphic(new ImageView(imageUpdate));
				
				// Child sizes are fractions of the card's preferred size; with a 480 × 221.4 card
				// the fields are 384 wide and about 66 high.
				paneButtons.setPrefWidth(paneTag.getPrefWidth()*0.8);
				paneButtons.setPrefHeight(paneTag.getPrefHeight()*0.2);
				
				textName.setPrefWidth(paneTag.getPrefWidth()*0.8);
				textName.setPrefHeight(paneTag.getPrefHeight()*0.3);

				textNumber.setPrefWidth(paneTag.getPrefWidth()*0.8);
				textNumber.setPrefHeight(paneTag.getPrefHeight()*0.3);

				// the handlers read the tag and its edit fields from the button properties
				buttonUpdate.getProperties().put("tag", tag);
				buttonUpdate.getProperties().put("name", textName);
				buttonUpdate.getProperties().put("number", textNumber);
				buttonDelete.getProperties().put("tag", tag);
				
				// Both handlers are shared by all cards and tell them apart only through the
				// properties stored just above.
				buttonUpdate.setOnAction(mEventHandlerUpdateScreen);
				buttonDelete.setOnAction(mEventHandlerDeleteScreen);
				
				

				listPaneTags.add(paneTag);

			}
		}

		// last pane: form to add a new tag
		GridPane paneTag = new GridPane();
		paneTag.setAlignment(Pos.CENTER);
		paneTag.setVgap(5);
		paneTag.setHgap(5);
		paneTag.getStyleClass().add("bg-e6eded");
		// The add form is a fifth of the screen width, narrower than the tag cards, which take a
		// quarter.
		paneTag.setPrefWidth(AppVarUtils.getScreenDimension().getWidth()*0.2);
		paneTag.setPrefHeight(this.heightPane());

		TextField nameTag = new TextField();
		Button btnAdd = new Button("Ajouter");
		Button btnValid = new Button("Valider");

		nameTag.setAlignment(Pos.CENTER);
		nameTag.setPromptText("nom tag");
		nameTag.setPrefWidth(paneTag.getPrefWidth()*0.8);
		nameTag.setPrefHeight(paneTag.getPrefHeight()*0.3);


		TextField numberTag = new TextField();
		numberTag.getProperties().put("vkType", 1);
		numberTag.setAlignment(Pos.CENTER);
		numberTag.setPromptText("numero tag");
		numberTag.setPrefWidth(paneTag.getPrefWidth()*0.8);
		numberTag.setPrefHeight(paneTag.getPrefHeight()*0.3);

		btnValid.setPrefWidth(paneTag.getPrefWidth()*0.8);
		btnValid.setPrefHeight(paneTag.getPrefHeight()*0.3);

		btnAdd.setPrefWidth(paneTag.getPrefWidth()*0.8);
		btnAdd.setPrefHeight(paneTag.getPrefHeight()*0.3);

		btnAdd.getStyleClass().add("bg-70c0c1");
		btnValid.getStyleClass().add("bg-70c0c1");

		btnAdd.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// The fields and the Valider button are attached only when Ajouter is pressed, so
				// the form starts with just the Ajouter button at cell (0,0).
				paneTag.add(numberTag, 0, 0);
				paneTag.add(nameTag, 0, 1);

				paneTag.add(btnValid, 0, 2);

			}
		});

		btnValid.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				TagInfo mTagInfo = new TagInfo();
				mTagInfo.setName(nameTag.getText());
				// An empty number becomes 0; any other text that is not an integer makes parseInt
				// throw NumberFormatException, so addTag is not reached.
				mTagInfo.setNumber(Integer.parseInt(numberTag.getText().isEmpty() ? "0" : numberTag.getText()));
				addTag(mTagInfo);

			}
		});


		paneTag.add(btnAdd, 0, 0);
		listPaneTags.add(paneTag);


		showTags(listPaneTags);

	}

	/**
	 * Persists the new tag, then rebuilds all cards so it appears and the add form is back to
	 * showing only its Ajouter button.
	 */
	private void addTag(TagInfo mTagInfo) {
		mTagsService.addTag(mTagInfo);
		loadTags();
	}

	/**
	 * Asks for confirmation with a blocking dialog, and only YES deletes. An exception from the
	 * service skips the rebuild; any exception is logged and shown as an error notification
	 * instead of the success one.
	 */
	private void deleteTag(TagInfo mTagInfo) {

		Alert alert = new Alert(Alert.AlertType.CONFIRMATION,
				"Vous voulez vraiment supprimer ce tag ?",
				ButtonType.YES,
				ButtonType.NO);

		alert.showAndWait();

		if(alert.getResult()==ButtonType.YES) {
			try {
				mTagsService.deleteTag(mTagInfo);
				loadTags();
				new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Tag supprimé", 1500, NPosition.BOTTOM_RIGHT);
			}catch(Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
				new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu", 1500, NPosition.BOTTOM_RIGHT);

			}
		}
	}

	/**
	 * Splits the cards into pages of number_line × number_column and shows the first one. The page
	 * count is ceil(cards / 9): 10 tags plus the add form give 11 cards, so 2 pages, with 9 cards
	 * on the first and 2 on the second.
	 */
	private void showTags(List<GridPane> items) {
		
		number_page_tag = (int) Math
				.ceil((double) items.size() / (double) (number_line * number_column));

		pane_tags = new GridPane[number_page_tag];

		for (int i = 0; i < number_page_tag; i++) {
			pane_tags[i] = new GridPane();
			pane_tags[i].setVgap(5);
			pane_tags[i].setHgap(5);
			pane_tags[i].setAlignment(Pos.CENTER);
			pane_tags[i].getStyleClass().add("bg-white");

		}

		int index_tag = 0;

		int column_tag = 0;

		int row_tag = 0;

		// fill each page row by row, moving to the next page once it is full
		for (GridPane paneItem : items) {

			// With exactly nine cards index_tag reaches 1 after the last one, but no card is added
			// after that, so pane_tags is never indexed past its end.
			pane_tags[index_tag].add(paneItem, column_tag, row_tag);

			if (column_tag < number_column - 1) {

				column_tag++;

			} else if (row_tag < number_line - 1) {

				row_tag++;
				column_tag = 0;

			} else {

				index_tag++;
				row_tag = 0;
				column_tag = 0;

			}

		}

		pane_main.getChildren().clear();
		list_tags.getChildren().clear();		

		// Always true after loadTags, because the add form card gives at least one page.
		if (number_page_tag > 0) {
			page_tag = 0;

			list_tags.add(pane_tags[page_tag], 0, 0);
			
			// A single page is shown without navigation areas; with more pages the previous area
			// starts empty and only the next button is shown, since page 0 is current.
			if(number_page_tag<=1) {
				pane_main.add(list_tags, 0, 0);
			}else {

				pane_preview_tag.getChildren().clear();
				pane_next_tag.getChildren().clear();

				pane_next_tag.add(btn_tag_next, 0, 0);

				pane_preview_tag.getChildren().clear();

				pane_main.add(pane_preview_tag, 0, 0);
				pane_main.add(list_tags, 0, 1);
				pane_main.add(pane_next_tag, 0, 2);
			}

			
		}

	}

	/**
	 * Steps back one page and does nothing on page 0. The next button is always re-added because
	 * leaving a page means a later one exists; the previous button is removed on reaching page 0.
	 */
	public void lastPaneBorne() {

		if (page_tag > 0) {

			page_tag--;

			list_tags.getChildren().clear();
			list_tags.add(pane_tags[page_tag], 0, 0);

			pane_next_tag.getChildren().clear();
			pane_next_tag.add(btn_tag_next, 0, 0);

			// DEFINE STATE OF NAVIGATION BUTTON
			if (page_tag == 0) {

				pane_preview_tag.getChildren().clear();
			} else {

				pane_preview_tag.getChildren().clear();
				pane_preview_tag.add(btn_tag_previous, 0, 0);

			}

		}

	}

	/**
	 * Steps forward one page and does nothing on the last page. The previous button is always
	 * re-added, and the next button is removed on reaching page number_page_tag − 1.
	 */
	public void nextPageBorne() {

		if (page_tag < number_page_tag - 1) {

			page_tag++;

			list_tags.getChildren().clear();
			list_tags.add(pane_tags[page_tag], 0, 0);

			pane_preview_tag.getChildren().clear();
			pane_preview_tag.add(btn_tag_previous, 0, 0);

			// DEFINE STATE OF NAVIGATION BUTTON
			if (page_tag == number_page_tag - 1)
				pane_next_tag.getChildren().clear();
			else {

				pane_next_tag.getChildren().clear();
				pane_next_tag.add(btn_tag_next, 0, 0);
			}

		}

	}

	/**
	 * Public entry point that rebuilds the cards; init must have run first.
	 */
	public void reload() {
		this.loadTags();
	}
	
	/**
	 * Shared delete handler: reads the TagInfo stored under the tag key of the clicked button and
	 * passes it to deleteTag.
	 */
	private EventHandler mEventHandlerDeleteScreen = new EventHandler<ActionEvent>() {

		@Override
		public void handle(ActionEvent event) {

			Button mButtonSource = (Button) event.getSource() ;
			
			if(mButtonSource != null && mButtonSource.getProperties().get("tag") != null) {
				
				TagInfo mTagInfo  = (TagInfo) mButtonSource.getProperties().get("tag") ;
				deleteTag(mTagInfo);
			}
			

		}

	};
	
	/**
	 * Shared save handler: copies the text of the name and number fields stored on the clicked
	 * button into that card's TagInfo object, then saves it. The object is changed in place before
	 * the service call; an empty number becomes 0, and non-integer text makes parseInt throw
	 * before updateTag runs.
	 */
	private EventHandler mEventHandlerUpdateScreen = new EventHandler<ActionEvent>() {

		@Override
		public void handle(ActionEvent event) {

			Button mButtonSource = (Button) event.getSource() ;
			
			if(mButtonSource != null && mButtonSource.getProperties().get("tag") != null &&  mButtonSource.getProperties().get("name") != null && mButtonSource.getProperties().get("number") != null) {
				
				TagInfo mTagInfo  = (TagInfo) mButtonSource.getProperties().get("tag") ;
				TextField number  = (TextField) mButtonSource.getProperties().get("number") ;
				TextField name  = (TextField) mButtonSource.getProperties().get("name") ;
				mTagInfo.setName(name.getText());
				mTagInfo.setNumber(Integer.parseInt(number.getText().isEmpty() ? "0" : number.getText()));
				
				
				updateTag(mTagInfo);
			}
			

		}

	};
	
	/**
	 * Saves a changed tag without rebuilding the cards, since the fields already show the new
	 * values; failures are logged and reported by a notification.
	 */
	private void updateTag(TagInfo mTagInfo){
		try {
			mTagsService.updateTag(mTagInfo);
			new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Tag modifié", 1500, NPosition.BOTTOM_RIGHT);
		}catch(Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
			new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu", 1500, NPosition.BOTTOM_RIGHT);

		}
	}

}
