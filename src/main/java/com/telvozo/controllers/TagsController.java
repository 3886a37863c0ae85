/*
 * Builds the tag management screen and keeps it in step with the tags held by TagsService.
 * loadTags makes one card per tag and a last card for creating a tag, then showTags splits the
 * cards into pages of number_line × number_column cells and shows the first page. Every card's
 * buttons carry their TagInfo and widgets in their properties map, and a few shared handlers read
 * them back to save, delete or attach a logo or catalog image. init must run after FXML injection
 * and before reload, and each add or delete rebuilds every card and resets the view to the first
 * page.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.data.loader.LocalRes;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;

import fr.brivevio.procaisse.dao.entities.TagInfo;
import fr.brivevio.procaisse.services.TagsService;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.stage.FileChooser;

import org.apache.commons.io.FileUtils;

/**
 * Permet de gerer les tags : ajouter, valider, supprimer
 */
public class TagsController {

    /**
     * Injected by FXMLLoader; showTags clears pane_main and puts the navigation panes and
     * list_tags back into it on every load.
     */
    @FXML
    GridPane pane_main;
    @FXML
    GridPane pane_preview_tag;
    /**
     * Holds exactly one page grid at a time, swapped by showTags, lastPaneBorne and nextPageBorne.
     */
    @FXML
    GridPane list_tags;
    /**
     * Contains btn_tag_next only while the current page is not the last one; pane_preview_tag
     * likewise holds btn_tag_previous only after the first page.
     */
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
     * Zero-based index into pane_tags; each showTags call resets it to 0.
     */
    private int page_tag;  // page tag courante
    /**
     * Rebuilt by each showTags call, one grid per page, so grids from an earlier load are dropped.
     */
    private GridPane[] pane_tags;   // tableau des tags
    /**
     * Equals ceil(card count / (number_line × number_column)); it is 0 only if showTags gets an
     * empty list.
     */
    private int number_page_tag;  // le nombre total des pages tag
    
    
    /**
     * Both are set to 2 in init, so a page holds 4 cards; showTags reads them, so changing them
     * changes the paging.
     */
    private int number_line;  // le nombre de ligne
    private int number_column;   // le nombre de colonne se sont des tags qui vont remplir une page
    
       
    

    private AppView app;

    private DataLogicSystem dlSystem;
    /**
     * Last list returned by the service. It may be null, which loadTags and getID both handle.
     */
    private List<TagInfo> tags;
    /**
     * Cards in the service's tag order, with the create card always last.
     */
    private List<GridPane> listPaneTags;
    int row = -1;
    private static double widthPane = 700;
    /**
     * Preferred card width, computed once in init from the screen width.
     */
    private double width_pane;
    private TagsService mTagsService;

    /**
     * Loaded once in init and shared by every card; each card wraps them in its own ImageView
     * because a node can have one parent only, while an Image can be reused.
     */
    private Image imageDelete;
    private Image imageUpdate;
    private Image imageCamera;

    //image
    private static File m_fCurrentDirectory = null;
    /**
     * 2 × 1024 × 1024 = 2,097,152 bytes; addImage rejects larger files.
     */
    private int MAX_SIZE_FILE = 2 * 1024 * 1024;// 2 MO ~ 2 * 2^20
    /**
     * Both singletons are fetched in init, so addImage and showImage need init to have run.
     */
    private FilerUtils m_FilerUtils = null;
    private ItemService mItemService ;
    /**
     * Méthode d'initialisation
     *
     * @throws BasicException
     * @throws URISyntaxException
     */
    public void init() throws BasicException, URISyntaxException {

        // Every field set here is read by loadTags, so reload must not be called before init.
        mTagsService = TagsService.getInstance();
        tags = new ArrayList<>();
        listPaneTags = new ArrayList<>();

        //contient 2 ligne et 2 colonne se sont des tags qui vont remplir une page 
        number_line = 2;
        // 2 lines × 2 columns gives 4 cards per page, the create card included.
        number_column = 2;
      
        // The Image arguments ask for 40×30 pixels without keeping the aspect ratio and without
        // smoothing.
        Image imageNext = new Image(getClass().getResource("/com/telvozo/images/btn_next.png").toURI().toString(), 40, 30, false, false);
        Image imagebPrevious = new Image(getClass().getResource("/com/telvozo/images/btn_previous.png").toURI().toString(), 40, 30, false, false);
        imageDelete = new Image(getClass().getResource("/com/telvozo/images/sale_delete.png").toURI().toString(), 30, 30, false, false);
        imageUpdate = new Image(getClass().getResource("/com/telvozo/images/filesave.png").toURI().toString(), 30, 30, false, false);
        imageCamera = new Image(getClass().getResource("/com/telvozo/images/camera.png").toURI().toString(), 30, 30, false, false);
        
        btn_tag_previous.setGraphic(new ImageView(imagebPrevious));
        btn_tag_next.setGraphic(new ImageView(imageNext));
        
       
        
        // For example, a screen 1920 pixels wide gives 1920 × 0.33 = 633.6 pixels per card.
        width_pane = AppVarUtils.getScreenDimension().getWidth() * 0.33;
        
        m_FilerUtils = FilerUtils.getInstance();
        mItemService = ItemService.getInstance();

    }


    /**
     * La hauteur du panel
     *
     * @return
     */
    private double heightPane() {
        // Worked example: a screen 1080 pixels high gives (1080 − 55) × 0.8 × 0.9 × 0.5 = 1025 ×
        // 0.36 = 369 pixels per card, which puts two rows into roughly 80% of the height left
        // after the 55 pixels.
        return ((AppVarUtils.getScreenDimension().getHeight() - 55) * 0.8) * 0.9 * 0.5;
    }

    /**
     * Chargement des tags
     */
    private void loadTags() {
        // Clearing first keeps cards from an earlier load from being shown again next to the new
        // ones.
        listPaneTags.clear();
        tags = mTagsService.getTags();
        // A null result skips the tag cards only; the create card below is still built, so the
        // screen always has at least one card.
        if (tags != null) {
            for (TagInfo tag : tags) {
                GridPane paneTag = new GridPane();
                paneTag.setAlignment(Pos.CENTER);
                paneTag.setVgap(5);
                paneTag.setHgap(5);
                paneTag.getStyleClass().add("bg_gray_dfe8e8");
                 paneTag.setPrefWidth(width_pane);
                paneTag.setPrefHeight(heightPane());

                TextField textName = new TextField();
                 textName.setAlignment(Pos.CENTER);
                textName.setText(tag.getName());

                TextField textNumber = new TextField();
                textNumber.getProperties().put("vkType", 1);
                textNumber.setAlignment(Pos.CENTER);
                textNumber.setText(String.valueOf(tag.getNumber()));

                GridPane paneButtons = new GridPane();
                paneButtons.setAlignment(Pos.CENTER_RIGHT);
                // Card rows are 0 for the save and delete buttons, 1 for the number, 2 for the
                // name and 3 for the images.
                paneTag.add(paneButtons, 0, 0);
                
                paneTag.add(textNumber, 0, 1);
                paneTag.add(textName, 0, 2);
                 
                //image  logo & background
                GridPane paneImages  = new GridPane();
                // Heights are shares of the card: 0.15 for buttons, 0.2 and 0.2 for the two fields
                // and 0.45 for images, which add up to 1.0. With 369 pixels the images row gets
                // about 166 pixels.
                paneImages.setPrefHeight(paneTag.getPrefHeight()*0.45);
                 
                        
                paneImages.setPrefWidth(paneTag.getPrefWidth()*0.8);
                
                
                GridPane paneLogo  = new GridPane();
                 paneLogo.setPrefHeight(paneImages.getPrefHeight());
                 // The images row is split in half between logo and catalog. Each half gives 70%
                 // to the picture label and 30% to the camera button; with a 633.6 pixel card that
                 // is 506.88 × 0.5 = 253.44 pixels per half.
                 paneLogo.setPrefWidth(paneImages.getPrefWidth()*0.5);
                  Label labelLogo =  new Label("Logo");
                 labelLogo.setAlignment(Pos.CENTER);
                 labelLogo.setPrefHeight(paneLogo.getPrefHeight());
                 labelLogo.setPrefWidth(paneLogo.getPrefWidth()*0.7);
                 
                   GridPane paneEditLogo  = new GridPane();
                   paneEditLogo.setAlignment(Pos.TOP_CENTER);
                   paneEditLogo.setPrefHeight(paneLogo.getPrefHeight());
                   paneEditLogo.setPrefWidth(paneLogo.getPrefWidth()*0.3);
                   Button  buttonEditLogo = new Button();
                  buttonEditLogo.getStyleClass().add("bg_transparent");
                  
                   buttonEditLogo.setGraphic(new ImageView(imageCamera));
                   // The camera button uses 40% of its column height; Pos.TOP_CENTER keeps it at
                   // the top.
                   buttonEditLogo.setPrefHeight(paneEditLogo.getPrefHeight()*0.4);
                   buttonEditLogo.setPrefWidth(paneEditLogo.getPrefWidth());
                   paneEditLogo.add(buttonEditLogo, 0, 0);
                 
                  paneLogo.add(labelLogo, 0, 0);
                  paneLogo.add(paneEditLogo, 1, 0);
                
                
                 GridPane paneBackground  = new GridPane();
                 paneBackground.setPrefHeight(paneImages.getPrefHeight());
                 paneBackground.setPrefWidth(paneImages.getPrefWidth()*0.5);
                  Label labelBackground =  new Label("Catalog");
                  labelBackground.setAlignment(Pos.CENTER);
                  labelBackground.setPrefHeight(paneBackground.getPrefHeight());
                  labelBackground.setPrefWidth(paneBackground.getPrefWidth()*0.7);
                  
                    GridPane paneEditBackground  = new GridPane();
                    paneEditBackground.setAlignment(Pos.TOP_CENTER);
                   paneEditBackground.setPrefHeight(paneBackground.getPrefHeight());
                   paneEditBackground.setPrefWidth(paneBackground.getPrefWidth()*0.3);
                   Button  buttonEditBackground = new Button();
                  buttonEditBackground.getStyleClass().add("bg_transparent");
                  
                  buttonEditBackground.setGraphic(new ImageView(imageCamera));
                   buttonEditBackground.setPrefHeight(paneEditBackground.getPrefHeight()*0.4);
                   buttonEditBackground.setPrefWidth(paneEditBackground.getPrefWidth());
                   paneEditBackground.add(buttonEditBackground, 0, 0);
                  
                  
                  paneBackground.add(labelBackground, 0, 0);
                  paneBackground.add(paneEditBackground, 1, 0);
                 
                 
                 paneImages.add(paneLogo, 0, 0);
                 paneImages.add(paneBackground, 1, 0);
                 
                 paneTag.add(paneImages, 0, 3);
                 
                 
                // button update and delete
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
                
                paneButtons.setPrefWidth(paneTag.getPrefWidth() * 0.8);
                paneButtons.setPrefHeight(paneTag.getPrefHeight() * 0.15);
                               
                textName.setPrefWidth(paneTag.getPrefWidth() * 0.8);
                textName.setPrefHeight(paneTag.getPrefHeight() * 0.2);
                textNumber.setPrefWidth(paneTag.getPrefWidth() * 0.8);
                textNumber.setPrefHeight(paneTag.getPrefHeight() * 0.2);
                
                 // show image logo
                if(tag.getLogo_tag() != null && !tag.getLogo_tag().isEmpty()){
                    showImage(labelLogo,  tag.getLogo_tag());
                }
                // show image background catalog
                if(tag.getBackground_catalog() != null && !tag.getBackground_catalog().isEmpty()){
                    showImage(labelBackground,  tag.getBackground_catalog());
                }
                
                // ajouter object tag au button 
                buttonUpdate.getProperties().put("tag", tag);
                buttonUpdate.getProperties().put("name",textName);
                buttonUpdate.getProperties().put("number",textNumber);
                buttonDelete.getProperties().put("tag", tag);
                // image
                buttonEditBackground.getProperties().put("tag", tag);
                buttonEditBackground.getProperties().put("labelImage", labelBackground);
                buttonEditLogo.getProperties().put("tag", tag);
                buttonEditLogo.getProperties().put("labelImage", labelLogo);
                
                // One handler instance serves every card; it tells cards apart only by the source
                // button's properties.
                buttonUpdate.setOnAction(mEventHandlerUpdateScreen);
                buttonDelete.setOnAction(mEventHandlerDeleteScreen);

                // edit logo and background catalog
                buttonEditLogo.setOnAction(mEventHandlerEditLogo);
                buttonEditBackground.setOnAction(mEventHandlerEditBackground);
                
                listPaneTags.add(paneTag);

            }
        }
        
        // cree un panel pour ajouter un nouveau tag 
         GridPane paneTag = new GridPane();
         TagInfo mTagInfo = new TagInfo();
         // generer un id temporaire et unique pour les images 
         int idTemp = getID(tags);
                paneTag.setAlignment(Pos.CENTER);
                paneTag.setVgap(5);
                paneTag.setHgap(5);
                paneTag.getStyleClass().add("bg-e6eded");
                
                 // Same formula as width_pane, so the create card matches the width of the tag
                 // cards.
                 paneTag.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() * 0.33);
                paneTag.setPrefHeight(heightPane());
                
                TextField nameTag = new TextField();
                 Button btnAdd = new Button("Ajouter");
                Button btnValid = new Button("Valider");
                nameTag.setAlignment(Pos.CENTER);
                nameTag.setPromptText("nom tag");
                
                nameTag.setPrefWidth(paneTag.getPrefWidth() * 0.8);
                nameTag.setPrefHeight(paneTag.getPrefHeight() * 0.2);
                 
                TextField numberTag = new TextField();
                numberTag.getProperties().put("vkType", 1);
                numberTag.setAlignment(Pos.CENTER);
                numberTag.setPromptText("numero tag");
                
                numberTag.setPrefWidth(paneTag.getPrefWidth() * 0.8);
                numberTag.setPrefHeight(paneTag.getPrefHeight() * 0.2);
                
                btnValid.setPrefWidth(paneTag.getPrefWidth() * 0.8);
                btnValid.setPrefHeight(paneTag.getPrefHeight() * 0.15);
                
                 btnAdd.setPrefWidth(paneTag.getPrefWidth() * 0.8);
                 btnAdd.setPrefHeight(paneTag.getPrefHeight() * 0.3);
                 
                 btnAdd.getStyleClass().add("bg-70c0c1");
                 btnValid.getStyleClass().add("bg-70c0c1");

                 
                 
                //image  logo & background
                GridPane paneImages  = new GridPane();
                paneImages.setPrefHeight(paneTag.getPrefHeight()*0.45);
                 
                        
                paneImages.setPrefWidth(paneTag.getPrefWidth()*0.8);
                
                
                GridPane paneLogo  = new GridPane();
                 paneLogo.setPrefHeight(paneImages.getPrefHeight());
                 paneLogo.setPrefWidth(paneImages.getPrefWidth()*0.5);
                  Label labelLogo =  new Label("Logo");
                 labelLogo.setAlignment(Pos.CENTER);
                 labelLogo.setPrefHeight(paneLogo.getPrefHeight());
                 labelLogo.setPrefWidth(paneLogo.getPrefWidth()*0.7);
                 
                   GridPane paneEditLogo  = new GridPane();
                   paneEditLogo.setAlignment(Pos.TOP_CENTER);
                   paneEditLogo.setPrefHeight(paneLogo.getPrefHeight());
                   paneEditLogo.setPrefWidth(paneLogo.getPrefWidth()*0.3);
                   Button  buttonEditLogo = new Button();
                  buttonEditLogo.getStyleClass().add("bg_transparent");
                  
                   buttonEditLogo.setGraphic(new ImageView(imageCamera));
                   buttonEditLogo.setPrefHeight(paneEditLogo.getPrefHeight()*0.4);
                   buttonEditLogo.setPrefWidth(paneEditLogo.getPrefWidth());
                   paneEditLogo.add(buttonEditLogo, 0, 0);
                 
                  paneLogo.add(labelLogo, 0, 0);
                  paneLogo.add(paneEditLogo, 1, 0);
                
                
                 GridPane paneBackground  = new GridPane();
                 paneBackground.setPrefHeight(paneImages.getPrefHeight());
                 paneBackground.setPrefWidth(paneImages.getPrefWidth()*0.5);
                  Label labelBackground =  new Label("Catalog");
                  labelBackground.setAlignment(Pos.CENTER);
                  labelBackground.setPrefHeight(paneBackground.getPrefHeight());
                  labelBackground.setPrefWidth(paneBackground.getPrefWidth()*0.7);
                  
                    GridPane paneEditBackground  = new GridPane();
                    paneEditBackground.setAlignment(Pos.TOP_CENTER);
                   paneEditBackground.setPrefHeight(paneBackground.getPrefHeight());
                   paneEditBackground.setPrefWidth(paneBackground.getPrefWidth()*0.3);
                   Button  buttonEditBackground = new Button();
                  buttonEditBackground.getStyleClass().add("bg_transparent");
                  
                  buttonEditBackground.setGraphic(new ImageView(imageCamera));
                   buttonEditBackground.setPrefHeight(paneEditBackground.getPrefHeight()*0.4);
                   buttonEditBackground.setPrefWidth(paneEditBackground.getPrefWidth());
                   paneEditBackground.add(buttonEditBackground, 0, 0);
                  
                  
                  paneBackground.add(labelBackground, 0, 0);
                  paneBackground.add(paneEditBackground, 1, 0);
                 
                 
                 paneImages.add(paneLogo, 0, 0);
                 paneImages.add(paneBackground, 1, 0);
               
                 // Only the create card's image buttons carry idTemp; on tag cards the handlers
                 // read it as 0.
                 buttonEditBackground.getProperties().put("tag", mTagInfo);
                 buttonEditBackground.getProperties().put("labelImage", labelBackground);
                 buttonEditBackground.getProperties().put("idTemp", idTemp);
                 buttonEditLogo.getProperties().put("tag", mTagInfo);
                 buttonEditLogo.getProperties().put("labelImage", labelLogo);
                 buttonEditLogo.getProperties().put("idTemp", idTemp);
                               
                  buttonEditLogo.setOnAction(mEventHandlerEditLogo);
                 buttonEditBackground.setOnAction(mEventHandlerEditBackground);
                 
                 
                // The card first shows only Ajouter; pressing it swaps in the form with number,
                // name, images and Valider rows.
                btnAdd.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        paneTag.getChildren().clear();
                        paneTag.add(numberTag, 0, 0);
                        paneTag.add(nameTag, 0, 1);
                        paneTag.add(paneImages,0,2); // add image logo and background
                        paneTag.add(btnValid, 0, 3);
                    }
                });
                btnValid.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        mTagInfo.setName(nameTag.getText());
                        // Empty text is stored as 0; any other text must parse as an int.
                        mTagInfo.setNumber(Integer.parseInt(numberTag.getText().isEmpty() ? "0" : numberTag.getText()));
                        
                        // addTag rebuilds every card, so this card and its TagInfo are replaced by
                        // a fresh create card with a new temporary id.
                        addTag(mTagInfo);
                      
                    }
                });

            // The create card is added last, so it always ends up in the last filled cell of the
            // last page.
            paneTag.add(btnAdd, 0, 0);
            listPaneTags.add(paneTag);
        
        showTags(listPaneTags);
    }

    /**
     * Ajout du tag dans la table et mise a jour de la liste
     *
     * @param mTagInfo
     */
    private void addTag(TagInfo mTagInfo) {
        // Nothing here catches a failure from the service, unlike deleteTag and updateTag.
        mTagsService.addTag(mTagInfo);
        // When the KITCHEN_COMPOSITE flag is set, the item side is synchronised with the saved tag
        // as well.
        if(AppLocal.KITCHEN_COMPOSITE){
          mItemService.synchroniseTag(mTagInfo); 
        }
        // The full rebuild shows the new tag as a card and resets paging to the first page.
        loadTags();
    }

    /**
     * Suppression du tag dans la table et mise a jour de la liste
     *
     * @param mTagInfo
     */
    private void deleteTag(TagInfo mTagInfo) {
        // showAndWait blocks until the dialog closes; closing it without choosing leaves a result
        // other than YES, so nothing is deleted.
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION, "Vous voulez vraiment supprimer ce tag ?", new ButtonType[]{ButtonType.YES, ButtonType.NO});
        alert.showAndWait();
        if (alert.getResult() == ButtonType.YES) {
            try {
                mTagsService.deleteTag(mTagInfo);
                // The cards are rebuilt only after a successful delete; on failure the old cards
                // stay on screen.
                loadTags();
                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Tag supprim\u00e9", 1500, NPosition.BOTTOM_RIGHT);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu", 1500, NPosition.BOTTOM_RIGHT);
            }
        }
    }

    /**
     * Afficher les tags sur le panel
     * @param items 
     */
    private void showTags(List<GridPane> items) {

        //nombre de panel tags  
        number_page_tag = (int) Math.ceil((double) items.size() / (number_line * number_column));


        // For example, 5 tags plus the create card give 6 cards, ceil(6 / 4) = 2 pages, with the
        // second page holding cards 5 and 6.
        pane_tags = new GridPane[number_page_tag];
        // on va charger les tags dans les panel par rapport aux nombres de colonne et de ligne de la page
        for (int i = 0; i < number_page_tag; i++) {
            pane_tags[i] = new GridPane();
            pane_tags[i].setVgap(5);
            pane_tags[i].setHgap(5);
            pane_tags[i].setAlignment(Pos.CENTER);
            pane_tags[i].getStyleClass().add("bg-white");
         
        }

        // charger les items sur le tableau des panels
        int index_tag = 0;
        int column_tag = 0;
        int row_tag = 0;

       
        for (GridPane paneItem : items) {
            pane_tags[index_tag].add(paneItem, column_tag, row_tag);

            // The array index only moves after a card has been placed in the last cell, so it
            // never goes past the last page: the page count was rounded up from the same card
            // count.
            if (column_tag < number_column - 1) {
                column_tag++;
            } else {
                if (row_tag < number_line - 1) {
                    row_tag += 1;
                    column_tag = 0;
                } else {
                    index_tag++;
                    row_tag = 0;
                    column_tag = 0;
                }
            }
        }

        // le panel va etre propre pour accumiler les items 
        pane_main.getChildren().clear();
        list_tags.getChildren().clear();

        // With no cards nothing is added and page_tag keeps its old value.
        if (number_page_tag > 0) {
            page_tag = 0;
            list_tags.add(pane_tags[page_tag], 0, 0);
            // une seule page : pas de boutons de navigation
            if (number_page_tag <= 1) {

                pane_main.add(list_tags, 0, 0);

            } else {
                // On the first of several pages the previous pane is kept empty and only the next
                // button is shown, in row 2 under the list.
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
     * Charger panel tags precedente
     */
    public void lastPaneBorne() {
        // Does nothing on the first page. Otherwise it steps back, shows that grid and puts the
        // next button back, because there is always a later page after stepping back.
        if (page_tag > 0) {
            page_tag -= 1;
            list_tags.getChildren().clear();
            list_tags.add(pane_tags[page_tag], 0, 0);
            pane_next_tag.getChildren().clear();
            pane_next_tag.add(btn_tag_next, 0, 0);

            // On page 0 there is nothing before it, so the previous button is removed.
            if (page_tag == 0) {
                pane_preview_tag.getChildren().clear();
            } else {
                pane_preview_tag.getChildren().clear();
                pane_preview_tag.add(btn_tag_previous, 0, 0);

            }
        }

    }

    /**
     * Charger panel tags suivant
     */
    public void nextPageBorne() {
        // Does nothing on the last page. Otherwise it steps forward and shows the previous button,
        // because there is always an earlier page after stepping forward.
        if (page_tag < number_page_tag - 1) {
            page_tag += 1;

            list_tags.getChildren().clear();
            list_tags.add(pane_tags[page_tag], 0, 0);
            pane_preview_tag.getChildren().clear();
            pane_preview_tag.add(btn_tag_previous, 0, 0);
            // Reaching the last page removes the next button; e.g. with 3 pages, going from page 1
            // to page 2 empties pane_next_tag.
            if (page_tag == number_page_tag - 1) {
                pane_next_tag.getChildren().clear();
            } else {
                pane_next_tag.getChildren().clear();
                pane_next_tag.add(btn_tag_next, 0, 0);

            }
        }
    }

    /**
     *  Pour recharger la liste des tags 
     */
    public void reload() {
        // Public entry point for a full rebuild from the service; it needs init to have run first.
        loadTags();
    }

    /**
     * Reads the TagInfo stored on the pressed delete button by loadTags; a button without one is
     * ignored.
     */
    private EventHandler mEventHandlerDeleteScreen = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) event.getSource();
            if (mButtonSource != null && mButtonSource.getProperties().get("tag") != null) {
                TagInfo mTagInfo = (TagInfo) mButtonSource.getProperties().get("tag");

                deleteTag(mTagInfo);
        
        }
        }
    };
    
     /**
      * The save button carries its tag and its two text fields. The handler copies the current
      * field text into that same TagInfo before saving it.
      */
     private EventHandler mEventHandlerUpdateScreen = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) event.getSource();
            if (mButtonSource != null && mButtonSource.getProperties().get("tag") != null &&
                     mButtonSource.getProperties().get("name") != null &&
                     mButtonSource.getProperties().get("number")!= null ) {
                
               TagInfo  mTagInfo = (TagInfo) mButtonSource.getProperties().get("tag");
               TextField number = (TextField) mButtonSource.getProperties().get("number");
               TextField name = (TextField) mButtonSource.getProperties().get("name");
                  
               mTagInfo.setName(name.getText());
               // Like Valider, empty number text becomes 0.
               mTagInfo.setNumber(Integer.parseInt(number.getText().isEmpty() ? "0" : number.getText()));
               
              updateTag( mTagInfo);
              
              
             
               
                }
            }
     };

    /**
     * Modification du tag
     * @param mTagInfo 
     */
    private void updateTag(TagInfo mTagInfo) {
         // No rebuild follows a save, so the card keeps the edited text and the view stays on the
         // current page.
         try {
         mTagsService.updateTag(mTagInfo);
          if(AppLocal.KITCHEN_COMPOSITE){
              mItemService.synchroniseTag(mTagInfo);
          }
        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Tag modifi\u00e9", 1500, NPosition.BOTTOM_RIGHT);
         } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu", 1500, NPosition.BOTTOM_RIGHT);
            
        }
                
    }
    
     /**
      * Shows a file chooser, copies the chosen image under a name built from the type and the tag
      * id, records that name on the TagInfo and shows it in the label. The tag itself is stored
      * only by a later save or Valider.
      */
     private void addImage(TagInfo tag, Label lableImage, String typeImage,int idTemp)  {   
        // The work is queued with Platform.runLater, so this method returns before the dialog
        // opens and before the tag changes.
        Platform.runLater(()-> {
          
        FileChooser fc = new FileChooser();
        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(LocalRes.getIntString("label.imagefiles"), "*.png", "*.gif", "*.jpg", "*.jpeg", "*.bmp");
        fc.getExtensionFilters().add(extFilter);
        System.out.println("+++++++++= m_fCurrentDirectory : "+ m_fCurrentDirectory);
        // While null, the chooser opens its default folder. The field is static, so the last
        // folder used is remembered across controller instances.
        fc.setInitialDirectory(m_fCurrentDirectory);
           
        File file = fc.showOpenDialog(null);
        
        if (file != null) {
             // File.length() is compared in bytes with MAX_SIZE_FILE, so a 2,097,152 byte file
             // passes and one byte more fails.
             if (file.length() <= MAX_SIZE_FILE) {
                    try {
                           // Any type other than "logo", including null, is treated as the catalog
                           // background image.
                           String name_image = (typeImage != null &&  typeImage.equals("logo") )? "logo_":"backgound_";
                           System.out.println("tag.getId() : "+ tag.getId());
                           // The real id wins when present. For example, a new tag with idTemp 8
                           // and a chosen file photo.JPG ends up as logo_8.JPG.
                           name_image = name_image + (tag.getId() != null ? String.valueOf(tag.getId()):String.valueOf(idTemp));
                       
                           String path = file.getAbsolutePath().toString();
                        
                                
                             String name = file.getName();
                    
                             // Takes the text after the last dot with its case kept. A name
                             // without a dot gives lastIndexOf −1, so the whole file name becomes
                             // the extension.
                             String ext = name.substring(name.lastIndexOf(".")+1);
                       
                           name_image =  name_image + "." + ext;
                          
                           if(path!=null){
                        System.out.println("+++++++++++ path : "+ path);
                        System.out.println("++++++++ name_image : "+ name_image);
                        // Files go under images/tags in the user's home directory; forceMkdir
                        // creates any missing folders and fails if a plain file has that path.
                        File directory = new File(new File(System.getProperty("user.home")), "images/tags");
                        FileUtils.forceMkdir(directory);
                        String url = directory.getPath(); 
                        
                        File dest = new File(url + "/" + name_image);
                        if (!dest.exists()) {
                            dest.createNewFile();
                        }
                     
                        // copyFile writes over an existing destination, so choosing a new picture
                        // for the same tag and extension replaces the old file.
                        FileUtils.copyFile(new File(path), dest);
                        // Remembers the chosen file's folder for the next dialog, only after a
                        // successful copy.
                        m_fCurrentDirectory = file.getParentFile();
                        
                         // Only the in-memory TagInfo changes here; the matching save or Valider
                         // button persists it because it holds the same instance.
                         if (typeImage != null &&  typeImage.equals("logo")) {
                              tag.setLogo_tag(name_image);
                         }else{
                             tag.setBackground_catalog(name_image);
                         }
                            // show image 
                        showImage( lableImage, name_image);
                
                        
                           }
                        } catch (IOException ex) {
                              
                        }
               
             }else{
                 new NotifyWindow(NotifyType.ERROR_NOTIFICATION,"Votre fichier est trop lourd (> 500KO).", 1500, NPosition.BOTTOM_RIGHT);
             }
               
        }
      
    } );
    
    } 
     
     /**
      * Resolves the name under images/tags through FilerUtils and shows it only if the file exists
      * and loads without error; otherwise the label keeps its text.
      */
     private void showImage(Label labelImage, String name_image){
          File image = m_FilerUtils.getFileFullPath("images/tags/" +  name_image);
                if (image.exists()) {
                    Image   image_tag = new Image(image.toURI().toString());
                    if (image_tag != null && image_tag.getException() == null) {
                         
                        ImageView imageView = new ImageView(image_tag);
                        // The picture is stretched to 80% of the label's preferred size without
                        // keeping its aspect ratio.
                        imageView.setFitHeight(labelImage.getPrefHeight()*0.8);
                        imageView.setFitWidth(labelImage.getPrefWidth()*0.8);
                        imageView.setPreserveRatio(false);
                        imageView.setSmooth(false);
                      
                        
                        // The text is cleared so that only the picture fills the label.
                        labelImage.setText("");
                       
                        labelImage.setGraphic(imageView);
                       
                    }
                }
     }
           
   
    
     /**
      * The logo button carries its TagInfo and target label, plus idTemp on the create card only.
      */
     private EventHandler mEventHandlerEditLogo = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) event.getSource();
            if (mButtonSource != null && mButtonSource.getProperties().get("tag") != null &&
                     mButtonSource.getProperties().get("labelImage") != null) {
               TagInfo  mTagInfo = (TagInfo) mButtonSource.getProperties().get("tag");
               Label labelImage = (Label) mButtonSource.getProperties().get("labelImage");
               // Tag cards carry no idTemp, so 0 is passed; addImage then uses it only when the
               // tag id is null.
               int idTemp = (mButtonSource.getProperties().get("idTemp") != null) ? (Integer) mButtonSource.getProperties().get("idTemp"):0;
               addImage(mTagInfo,labelImage,"logo",idTemp);
               // addImage has only queued its work at this point, so this prints the logo name
               // from before the current pick.
               System.out.println( "++++++ mTagInfo  getLogo_tag : "+ mTagInfo.getLogo_tag());
                }
            }
     };
     /**
      * Same as the logo handler, but passes "background", so the file is named with the background
      * prefix and stored in the catalog field.
      */
     private EventHandler mEventHandlerEditBackground = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) event.getSource();
            if (mButtonSource != null && mButtonSource.getProperties().get("tag") != null &&
                     mButtonSource.getProperties().get("labelImage") != null) {
               TagInfo  mTagInfo = (TagInfo) mButtonSource.getProperties().get("tag");
               Label labelImage = (Label) mButtonSource.getProperties().get("labelImage");
               int idTemp = (mButtonSource.getProperties().get("idTemp") != null) ? (Integer) mButtonSource.getProperties().get("idTemp"):0;
               addImage(mTagInfo,labelImage,"background",idTemp);
               System.out.println( "++++++ mTagInfo  getBackground_catalog : "+ mTagInfo.getBackground_catalog());
                }
            }
     };
    /**
     * generate un id unique temporaire
     * @param tags
     * @return 
     */
    private int getID(List<TagInfo> tags){
         // The result is one more than the id of the last tag in the list, not the largest id: if
         // the last tag has id 7, the new card uses 8. With a null or empty list it is 1.
         int idTag = 0;
        if (tags != null && tags.size()>0) {
             idTag = tags.get(tags.size()-1).getId()+1;
        }else{
            idTag = 1;
        }
         return idTag;
        
    }
  
}
