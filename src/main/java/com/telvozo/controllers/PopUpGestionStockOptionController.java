/*
 * Runs a JavaFX pop-up that lists each supplement group returned by DataLogicSales and, for the
 * selected group, shows its items as on/off switches that mark an item sold out. Setup happens
 * once in initializer, reached through one of the init overloads: it picks the colour theme,
 * computes sizes from the screen, loads the groups (filling empty item lists from DataLogicItems)
 * and selects the first group. Selecting a group restyles the group buttons and rebuilds the item
 * grid in pages of 5 by 5 cells, with footer arrows when the items exceed one page. A switch click
 * flips the switch and writes the sold-out state through ItemService.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.CatalogGrouOptions;
import com.telvozo.components.NodeSuppelementOnOff;
import com.telvozo.components.SwitchButton;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.events.CustomCatalogGroupOptions;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.ImagesUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.util.Callback;

public class PopUpGestionStockOptionController implements RootController {


	@FXML
	GridPane pane_weight, pane_next_prev, pane_option,grid_main;

	@FXML
	Button btn_previous, next_btn;
	
	@FXML
	Label label_option;
	
 
	@FXML
	GridPane panel_main,pane_footer,paneAllGOption;
	
	@FXML
	ListView listGroupsOptions;
	

	/**
	 * One CatalogGrouOptions per supplement, in the order getSupplements returned them; rebuilt by
	 * loadGroupsOptions and copied into observableListGroupsOptions for the ListView.
	 */
	private List<CatalogGrouOptions>listItemsGroupsOptions;
	private ObservableList observableListGroupsOptions;

	
	
	private List<Button> btnsOptions;
	private AppView m_App;
	private DataLogicSales dlSales;
	private DataLogicItems dlItems;
	/**
	 * Supplement groups loaded once in initializer; a group's item list is filled there if it came
	 * back empty, so later code reads items without another query.
	 */
	private List<SupplementInfo> options;
	/**
	 * Pop-up size derived from the screen in initializer; widthOptions is the width of the item
	 * area and heightOption the height used for the group list.
	 */
	private double widthPopUp, heightPopUp;
	private double widthOptions, heightOption;

	/**
	 * column and row are the cursor inside the grid page being filled, shared by showItems and
	 * addButtonTopaneOptions, so each resets or continues them deliberately; indexItemOption is
	 * the item page being filled and numberPageItemOption the item page count.
	 */
	private int column, row, index, indexItemOption, numberPageItemOption;
	/**
	 * Grid shape set to 5 by 5 by setSizesNode; kept as double, so the comparisons with row and
	 * column are done in floating point.
	 */
	private double numberColumnItemOption, numberRowItemOption;
	private double widthButtonItemOption, heightButtonItemOption;

	/**
	 * pagesGOptions and indexG drive group paging in nextPageGroupeOption and
	 * previousPageGroupeOption; pagesOptions is the item page now shown in pane_option.
	 */
	private int pagesGOptions;
	private int pagesOptions;

	private int indexG;
	private Image imageNext, imagebPrevious;
	private Label titleGridOption;
	/**
	 * Group pages filled by addButtonTopaneOptions, with indexGO as the page it is writing to.
	 */
	private GridPane[] panesGOptions;  
	private FilerUtils m_FilerUtils = null;
	private HashMap<Integer, Button> listButtonGOptions;
	private HashMap<Integer, SupplementInfo> listGroupeOptions;

	private int indexGroupeOption;
	/**
	 * Two inverse maps kept in step by addButtonTopaneOptions: group index to the page where it
	 * starts, and page to the first group on it.
	 */
	private HashMap<Integer, Integer> listPageByGroupeOption;
	private HashMap<Integer, Integer> listGroupeOptionByPage;  
	/**
	 * CSS class names and plain colour chosen from AppLocal.bg_options in initializer; they stay
	 * null when that setting is null.
	 */
	private String bg_cell;
	private String text_cell;
	private String bg_color;

	private ImagesUtils mImagesUtils;
	/**
	 * Image cache handed to ImagesUtils when item images are loaded; it is null when the pop-up is
	 * opened through the one- or two-argument init.
	 */
	private HashMap<Integer, SoftReference> refOptions;
 	
	private List<ProductInfoExt> subProducts; 
	private int indexGO = 0;
	private Stage stage;
	private ItemService mItemService;
	/**
	 * Size suffix passed with every item image request.
	 */
	private final String SIZE_IMAGE_128 = "_128px";
 

	/**
	 * Must run before any group is shown: it sets the theme, sizes, DAO beans and data, then
	 * builds the group list. Any exception is logged and the rest of the setup is skipped, so
	 * fields after the failing step stay unset.
	 */
	public void initializer(AppView m_App, HashMap<Integer, SoftReference> refOptions) {

		try {
			this.refOptions = refOptions;
			mImagesUtils = new ImagesUtils();

			// Any value other than "black" gives the white theme.
			if (AppLocal.bg_options != null) {
				if (AppLocal.bg_options.equals("black")) { 
					bg_cell = "bg-black";
					text_cell = "text-white";
					bg_color="black";
				} else {
					bg_cell = "bg-white";
					text_cell = "text-black";
					bg_color="white";
				}
			}

			panel_main.getStyleClass().add(bg_cell); 
		 
			listButtonGOptions = new HashMap<Integer, Button>();
			listGroupeOptions = new HashMap<Integer, SupplementInfo>();
			listPageByGroupeOption = new HashMap<Integer, Integer>();
			listGroupeOptionByPage = new HashMap<Integer, Integer>();
			m_FilerUtils = FilerUtils.getInstance();

			// Example for a 1920 by 1080 screen: pop-up 1728 by 980, item area 1728 * 0.78 =
			// 1347.84 wide and group area 980 * 0.9 = 882 high.
			widthPopUp = AppVarUtils.getScreenDimension().getWidth() * 0.9;
			heightPopUp = AppVarUtils.getScreenDimension().getHeight() - 100 ;
			btnsOptions = new ArrayList<Button>();
			imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
			imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png")); 
			widthOptions = widthPopUp * 0.78;
			heightOption = heightPopUp * 0.9 ;

			this.m_App = m_App;
			// Beans are looked up by class name; DataLogicSales gets DataLogicItems before
			// getSupplements is called.
			dlSales = (DataLogicSales) this.m_App.getBean("com.telvozo.dao.DataLogicSales");
			dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
			dlSales.setDlItems(dlItems);
			options = dlSales.getSupplements(); 
			
				//set options
			for (SupplementInfo option : options) {
				
				// Only groups that came back with no items are queried, so a group whose list is
				// already filled keeps it.
				if (option.getItems().isEmpty()) {
					List<SupplementItemInfo> optionsItem = new ArrayList<SupplementItemInfo>();
					optionsItem = dlItems.getSuppelementsItem(option.getiD(), true,false);
					option.setItems(optionsItem);
				}
			}
 

		 	column = 0;
			row = 0;
			index = 0;
			// The item grid gets 76.5% of the pop-up height; with 980 that is 749.7, so each of
			// the 5 rows is 149.94 high and each of the 5 columns 1347.84 / 5 = 269.568 wide.
			setSizesNode(heightPopUp * 0.765 );
			
			observableListGroupsOptions = FXCollections.observableArrayList();
			listItemsGroupsOptions = new ArrayList<CatalogGrouOptions>();
		 
			
			// Each row of the group list is drawn by a CustomCatalogGroupOptions cell.
			listGroupsOptions.setCellFactory(new Callback<ListView<CatalogGrouOptions>, ListCell<CatalogGrouOptions>>() {
				@Override
				public CustomCatalogGroupOptions call(ListView<CatalogGrouOptions> listView) {
					   return new  CustomCatalogGroupOptions();
				}
			});
			
			// Also selects the first group, so the item grid is already filled when initializer
			// returns.
			loadGroupsOptions();
			index ++;
			mItemService = ItemService.getInstance();

		} catch (Exception ex) {
			 

			LogToFile.log("severe", ex.getMessage(), ex);

		}

	}

	 
	/**
	 * load all supplement 
	 */
	private void loadGroupsOptions()  {
 
		// The three lists are emptied before rebuilding, so a later call does not add the groups
		// twice.
		if (listGroupsOptions.getItems().isEmpty()) {
			listGroupsOptions.getItems().clear();
		}
		
		if (!listItemsGroupsOptions.isEmpty()) {
			listItemsGroupsOptions.clear();
		}
		
		if (!observableListGroupsOptions.isEmpty()) {
			observableListGroupsOptions.clear();
		}
		// Seven group rows share 90% of heightOption; with heightOption 882 each row is 793.8 / 7
		// = 113.4 high.
		int lineGOption = 7;
		double height =  (heightOption * 0.9) / lineGOption;
		 
		for (SupplementInfo option : options) {
				CatalogGrouOptions mCatalogGrouOptions = new CatalogGrouOptions(option, height);
				
				// The handler captures its own CatalogGrouOptions, so each button selects exactly
				// its group.
				mCatalogGrouOptions.getButton().setOnMouseClicked(new EventHandler<MouseEvent>() {
					@Override
					public void handle(MouseEvent event) {
						
						try {
							selectGroupOptions(mCatalogGrouOptions);
						} catch (Exception ex) {
							 

							LogToFile.log("severe", ex.getMessage(), ex);

						}
						
					}
					
				});
				
				listItemsGroupsOptions.add(mCatalogGrouOptions);
		}
		
		// Items reach the ListView before the first group is selected, because
		// deselectAllGroupsOptions walks the ListView items.
		observableListGroupsOptions.setAll(listItemsGroupsOptions);
		listGroupsOptions.setItems(observableListGroupsOptions);
		
		if(listGroupsOptions.getItems()!=null && !listGroupsOptions.getItems().isEmpty()) {
			CatalogGrouOptions firstGroupOptions = (CatalogGrouOptions) listGroupsOptions.getItems().get(0);
			
			if(firstGroupOptions!=null) {
				selectGroupOptions(firstGroupOptions);
			}
		}
		
	}

	/**
	 * Order matters: every group button is reset to the theme colour, then the chosen one is
	 * highlighted, then its item grid is rebuilt. A BasicException from loading is logged and not
	 * rethrown.
	 */
	private void selectGroupOptions(CatalogGrouOptions mCatalogGrouOptions) {
		try {
			deselectAllGroupsOptions();
			selectGroupOptions(mCatalogGrouOptions.getButton());
			selectGroupeOption(mCatalogGrouOptions.getmSupplementInfo());
		} catch (BasicException ex) {
			 

			LogToFile.log("severe", ex.getMessage(), ex);

		}
	}

	/**
	 * deselect all btn groups options
	 */
	private void deselectAllGroupsOptions() {
		// Restores each group button to the plain theme colour; rows without a button are skipped.
		for (Object item : listGroupsOptions.getItems()) {
			Button button = ((CatalogGrouOptions)item).getButton();
			if(button!=null) {
				button.setStyle("-fx-background-color: " + bg_color + ";");
			}
		}
	}

	/**
	 * select btn group options
	 * @param button
	 */
	private void selectGroupOptions(Button button) {
		// Orange background marks the selected group.
		button.setStyle("-fx-background-color: #f56123;");
	}
	
	/**
	 * contains items for Goption
	 * @param Goption
	 * @throws BasicException
	 */
	private void selectGroupeOption(SupplementInfo Goption) throws BasicException {
 		loadGridOption(Goption);

	}
	
	/**
	 * load items Option for a supplement 
	 * @param Goption
	 * @throws BasicException
	 */
	public void loadGridOption(SupplementInfo Goption) throws BasicException {
		// The old grid is cleared first; for a group with no items nothing else is built,
		// pane_option stays empty and the footer is left untouched.
		pane_option.getChildren().clear();
		int sizeTotal = Goption.getItems().size();
	 
		if (sizeTotal > 0) {
			List<GridPane> buttonsOptions = new ArrayList<GridPane>();
			for (SupplementItemInfo optionItem : Goption.getItems()) {
				
				Image image = null;
				// Images are fetched only when AppLocal.SHOW_IMAGE_OPTIONS is set; otherwise the
				// cell is built with a null image.
				if (AppLocal.SHOW_IMAGE_OPTIONS) {
					image = mImagesUtils.getImageOption(optionItem, refOptions, SIZE_IMAGE_128);
				} 
				
				// Each cell is built at the cell size computed in setSizesNode.
				NodeSuppelementOnOff btnSupplement = new NodeSuppelementOnOff().optionItem(optionItem)
						.image(image).height(heightButtonItemOption).width(widthButtonItemOption).build(); 
				
				
				// Reads AppLocal.bg_options directly, so this step needs that setting to be
				// non-null.
				if (AppLocal.bg_options.equals("black")) {
					btnSupplement.setStyle("-fx-background-color: #000000;");
				} else {
					btnSupplement.setStyle("-fx-background-color: #ffffff;");
				}
				if (!btnSupplement.getStyleClass().contains("option_cell")  ) {
					btnSupplement.getStyleClass().add("option_cell"); 
				}
				
				// The same handler goes on the switch and on its inner button so a click on either
				// flips the state; mEventHandlerClickSwitch works out which one was hit.
				btnSupplement.getmSwitchButton().setOnMouseClicked(mEventHandlerClickSwitch);
				btnSupplement.getmSwitchButton().getButton().setOnMouseClicked(mEventHandlerClickSwitch);
				

				buttonsOptions.add(btnSupplement);
				
			}
			
			showItems(buttonsOptions);

		}
	 
	}

 

	/**
	 * Advances one group page and shows its grid, stopping at the last page.
	 */
	private void nextPageGroupeOption() {
		if (indexG < (pagesGOptions - 1)) {
			indexG = indexG + 1;
			if (listGroupeOptionByPage.containsKey(indexG)) {
				int idxGOPtion = listGroupeOptionByPage.get(indexG);
		 
			}
			paneAllGOption.getChildren().clear();
			paneAllGOption.add(panesGOptions[indexG], 0, 0);
		}
	}

	/**
	 * Steps back one group page, stopping at the first; listGroupeOptionByPage needs a key for the
	 * new page, since its value is unboxed to an int.
	 */
	private void previousPageGroupeOption() {
		if (indexG > 0) {
			indexG = indexG - 1;
			int idxGOPtion = listGroupeOptionByPage.get(indexG);
		 
			paneAllGOption.getChildren().clear();
			paneAllGOption.add(panesGOptions[indexG], 0, 0);
		}
	}
	
	/**
	 * ini pop up 
	 */
	@Override
	public void init(Stage mStage) {
		 // Opened without an AppView or image cache; both reach initializer as null.
		 stage = mStage;
		 initializer(null, null);
	}


	/**
	 * ini pop up 
	 */
	@Override
	public void init(Stage mStage, Object object) {
		 stage = mStage;
		 // The argument must be an AppView; no image cache is passed.
		 AppView app = (AppView) object;
		 initializer(app, null);
	}

	/**
	 * ini pop up 
	 */
	@Override
	public void init(Stage mStage, Object... objects) {
		 stage = mStage;
		 // Expects at least two arguments: the AppView first and the image cache map second.
		 AppView app = (AppView) objects[0];
		 HashMap<Integer, SoftReference> refOptions =  (HashMap<Integer, SoftReference>) objects[1];
		 initializer(app, refOptions);
	}
	
	/**
	 * show items options for a supplement 
	 * the number of pages 24 items
	 * @param buttonsOptions
	 */
	private void showItems(List<GridPane> buttonsOptions) {
		// Page count assumes 24 items per page: 7 items give ceil(7 / 24) = 1 page and 30 items
		// give 2.
		numberPageItemOption = (int) Math.ceil((double) buttonsOptions.size() / (4 * 6));
		
		GridPane[] paneOptionItems = new GridPane[numberPageItemOption];
		
		for(int i=0;i<numberPageItemOption;i++) {
			paneOptionItems[i] = new GridPane();
			paneOptionItems[i].setHgap(5);
			paneOptionItems[i].setVgap(5);
		}
		
		
		// Cursor reset so placement starts at column 0, row 0 of the first page.
		column = 0;
		row = 0;
		indexItemOption = 0;
		for (GridPane btnSupplement : buttonsOptions) {
	 
			// Cells fill down a column before moving right; the last cell, row 4 of column 4 in
			// the 5 by 5 grid, closes the page, so the next item starts the next page at the top
			// left.
			if (row == (numberRowItemOption - 1) && column == (numberColumnItemOption - 1)) {

				 

				btnSupplement.setPrefHeight(heightButtonItemOption );
				btnSupplement.setPrefWidth(widthButtonItemOption );
				
				paneOptionItems[indexItemOption].add(btnSupplement, column, row);
				
				indexItemOption++;
				column = 0;
				row = 0;

			} else {
				 
				btnSupplement.setPrefHeight(heightButtonItemOption);
				btnSupplement.setPrefWidth(widthButtonItemOption);
				
				paneOptionItems[indexItemOption].add(btnSupplement, column, row);

				// After row 4 the cursor moves to row 0 of the next column, so the 6th item lands
				// at column 1, row 0.
				if (row < numberRowItemOption - 1) {
					row++;
				} else if (column < numberColumnItemOption - 1) {
					row = 0;
					column++;
				}

			}

		}

		
		// When the last page was not closed by the last-cell branch, it is padded with empty
		// themed buttons from the cursor to the last cell. With 7 items the cursor stands at
		// column 1, row 2, and 18 blank cells are added before the break at column 4, row 4.
		if (indexItemOption < numberPageItemOption) {
			while (numberRowItemOption >= (row + 1)
					&& numberColumnItemOption >= (column + 1) ) {
			 
				
				Button btn = new Button();
				btn.getStyleClass().add("option_cell");
				btn.getStyleClass().add(bg_cell);
				
				btn.setPrefHeight(heightButtonItemOption);
				btn.setPrefWidth(widthButtonItemOption );
				paneOptionItems[indexItemOption].add(btn, column, row);
				
				
				if (row < numberRowItemOption - 1) {
					row++;
				} else if (column < numberColumnItemOption - 1) {
					row = 0;
					column++;
				} else {
					break;
				}
			}
		}
		
		
		// Every group opens on its first item page.
		pagesOptions = 0;
		pane_option.add(paneOptionItems[pagesOptions], 0, 0);
		
		
		// The footer is rebuilt for each group with items, so arrows from the group shown before
		// are removed.
		pane_footer.getChildren().clear();
		// Paging buttons appear once the items exceed one full page of the grid. The cells past
		// the first page can be reached only through these buttons.
		if(buttonsOptions.size() > numberRowItemOption * numberColumnItemOption) {
			
		
			Button nextFamille = new Button();
			Button previuosFamille = new Button();
			Image imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
			nextFamille.setGraphic(new ImageView(imageNext));
			Image imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
			previuosFamille.setGraphic(new ImageView(imagebPrevious));
			previuosFamille.setPrefHeight((heightPopUp * 0.1));
			nextFamille.setPrefHeight((heightPopUp * 0.1));
			nextFamille.setPrefWidth((widthButtonItemOption / 2) - 4);
			previuosFamille.setPrefWidth((widthButtonItemOption / 2) - 4);
			   
			nextFamille.getStyleClass().add("option_cell");
			previuosFamille.getStyleClass().add("option_cell");
			
			nextFamille.getStyleClass().add(bg_cell);
			previuosFamille.getStyleClass().add(bg_cell);
			
			// Both arrow handlers capture this call's paneOptionItems and share the pagesOptions
			// field, so they page within the current group only and stop at its first and last
			// page.
			nextFamille.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					
					if (pagesOptions < (numberPageItemOption - 1)) {
						pagesOptions ++;
						pane_option.getChildren().clear();
						pane_option.add(paneOptionItems[pagesOptions], 0, 0);

					}
				}
			});
			
			previuosFamille.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
				
					if (pagesOptions > 0) {
						pagesOptions --;
						pane_option.getChildren().clear();
						pane_option.add(paneOptionItems[pagesOptions], 0, 0);
					}
				}
			});
			
			
			pane_footer.add(previuosFamille, 0, 0);
			pane_footer.add(nextFamille, 1, 0);
		}
	}

	/**
	 * Places one group button in a two-row grid of columnGOption columns on
	 * panesGOptions[indexGO], moving along a row before going down. The last cell of row 1 ends
	 * the page: with more groups than maxGOption it holds a previous/next arrow pane and the
	 * button moves to the top left of the next page; otherwise the button takes that cell and the
	 * next call starts a new page.
	 */
	private void addButtonTopaneOptions(int sizeOptions, int columnGOption, int maxGOption, double heightItem,
			double widthItem, Button mButton) {

		if (row == 1 && column == (columnGOption - 1)) {

			if (sizeOptions > maxGOption) {
				GridPane paneBtn = new GridPane();
				// Each cell is half of heightItem minus 4, and one sixth of widthItem wide.
				paneBtn.setPrefHeight((heightItem / 2) - 4);
				paneBtn.setPrefWidth((widthItem / 6));
				Button btnNext = new Button();
				Button btnPrevious = new Button();

				btnNext.getStyleClass().add("option_cell");
				btnPrevious.getStyleClass().add("option_cell");

				btnNext.getStyleClass().add(bg_cell);
				btnPrevious.getStyleClass().add(bg_cell);

				btnNext.setGraphic(new ImageView(imageNext));
				btnNext.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent e) {
						nextPageGroupeOption();
					}
				});

				btnPrevious.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent e) {
						previousPageGroupeOption();
					}
				});

				btnPrevious.setGraphic(new ImageView(imagebPrevious));

				btnNext.setPrefWidth(paneBtn.getPrefWidth() / 2);
				btnPrevious.setPrefWidth(paneBtn.getPrefWidth() / 2);

				btnNext.setPrefHeight(paneBtn.getPrefHeight());
				btnPrevious.setPrefHeight(paneBtn.getPrefHeight());

				paneBtn.add(btnPrevious, 0, 0);
				paneBtn.add(btnNext, 1, 0);

				panesGOptions[indexGO].add(paneBtn, column, row);
				indexGO++;
				column = 0;
				row = 0;

				mButton.setPrefHeight((heightItem / 2) - 4);
				mButton.setPrefWidth((widthItem / 6));

				// The cursor was just reset, so this records the new page as beginning with
				// indexGroupeOption.
				if (column == 0 && row == 0) {
					listGroupeOptionByPage.put(indexGO, indexGroupeOption);
					listPageByGroupeOption.put(indexGroupeOption, indexGO);
				}

				panesGOptions[indexGO].add(mButton, column, row);

				if (column < (columnGOption - 1)) {
					column++;
				} else if (row < 1) {
					row++;
					column = 0;
				}
			} else {

				mButton.setPrefHeight((heightItem / 2) - 4);
				mButton.setPrefWidth((widthItem / 6));

				if (column == 0 && row == 0) {
					listGroupeOptionByPage.put(indexGO, indexGroupeOption);
					listPageByGroupeOption.put(indexGroupeOption, indexGO);
				}

				panesGOptions[indexGO].add(mButton, column, row);
				indexGO++;
				column = 0;
				row = 0;
			}
		}else {
			
			mButton.setPrefHeight((heightItem / 2) - 4);
			mButton.setPrefWidth((widthItem / 6));

			// A button placed at the top left of a page records that page in both maps.
			if (column == 0 && row == 0) {
				listGroupeOptionByPage.put(indexGO, indexGroupeOption);
				listPageByGroupeOption.put(indexGroupeOption, indexGO);
			}

			panesGOptions[indexGO].add(mButton, column, row);

			// Moves right along the row, then to column 0 of row 1; with columnGOption 3 the order
			// is (0,0), (1,0), (2,0), (0,1), (1,1), and (2,1) is handled by the page-end branch.
			if (column < (columnGOption - 1)) {
				column++;
			} else if (row < 1) {
				row++;
				column = 0;
			}
		}

	}

	/**
	 * Fixes the item grid at 5 by 5 and splits the item area width and the given height evenly
	 * among the cells.
	 */
	private void setSizesNode(double height) {
		numberColumnItemOption = 5 ; 
		numberRowItemOption =  5; 
		
		widthButtonItemOption = widthOptions / numberColumnItemOption;
		heightButtonItemOption = height / numberRowItemOption;
	}
	
	public void closePopUp() {
		 // Needs the Stage saved by one of the init overloads.
		 stage.close();
	}
	
	/**
	 * Shared by every item switch: it finds the SwitchButton whether the switch or its inner
	 * button was clicked, then climbs from the switch to its GridPane and on to the
	 * NodeSuppelementOnOff that holds the item.
	 */
	private EventHandler mEventHandlerClickSwitch = new EventHandler<MouseEvent>() {

		@Override
		public void handle(MouseEvent event) {
			SwitchButton mSwitchButton = null;
			
			if(event.getSource() instanceof SwitchButton) {
				mSwitchButton = (SwitchButton) event.getSource();
			}else if(event.getSource() instanceof Button) {
				Button button =  (Button) event.getSource();
				mSwitchButton = (SwitchButton) button.getParent();
			}
	 
			if(mSwitchButton!=null) {
				GridPane paneSwitch = (GridPane) mSwitchButton.getParent();
				NodeSuppelementOnOff paneOption = (NodeSuppelementOnOff)  paneSwitch.getParent();
				SupplementItemInfo option = paneOption!=null?paneOption.getOptionItem():null;
				
				// A switch that is on means the item is available: turning it off marks the item
				// sold out, turning it on clears that.
				if (mSwitchButton.isState()) {
					mSwitchButton.setOff();
					setSoldOut(option, true);
				} else {
					mSwitchButton.setOn();
					setSoldOut(option, false);
				}
			}
	 
		}
	};
	
	/**
	 * Writes the sold-out flag through ItemService first, then mirrors it on the in-memory item,
	 * where the same value also sets its three hidden flags, and finally passes the updated item
	 * to sychroniseOption; option must be non-null.
	 */
	private void setSoldOut(SupplementItemInfo option, boolean sold_out) {
 
		mItemService.setSoldOutOption(option.getiD(), sold_out);
		option.setSold_out(sold_out);
		option.setHidden_borne(sold_out);
		option.setHidden_online(sold_out);
		option.setHidden_ubereat(sold_out);   
		 
		mItemService.sychroniseOption(option, true, true);
			
	}
	
	
}
