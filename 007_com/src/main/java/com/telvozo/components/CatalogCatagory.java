package com.telvozo.components;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.FilerUtils;

import java.io.File;

import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

/**
 * Touch-catalog tile for one category: a fixed-size button that shows the category image,
 * optionally with its name under it, or just the name as text when no image file is found.
 */
public class CatalogCatagory extends HBox
{

    CategoryInfo category; //Flèche vers le catégory
    int indexLine; //Index de la ligne

    Button button = new Button(); //Création d'un bounton sans valeur

    double width;

    private FilerUtils m_FilerUtils = null;
    private String name;


    public CatalogCatagory(CategoryInfo category, int indexLine, boolean hide_name_category)
    {
        // Each tile takes a quarter of the screen width less 70 pixels; on a 1920-pixel-wide
        // screen that is 1920 * 0.25 - 70 = 410.
        width = AppVarUtils.getScreenDimension().getWidth() * 0.25 - 70; //On redéfinie la largeur d'une caregory dans le toucher de vente
        m_FilerUtils = FilerUtils.getInstance();

        this.category = category; //Déclaration de la ligne de category
        this.indexLine = indexLine; //Initialisation de l'index de la category
        // The name is copied once here, so a later setName changes only this tile's copy and never
        // the label or text already built from the category.
        name = category.getName();

        //Les événements souris du bouton sont transmis à son parent
        button.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Press and drag are re-fired on the parent so the enclosing list can scroll even
                // though the button consumes the mouse events; getParent() is this HBox once the
                // button has been added at the end of the constructor.
                button.getParent().fireEvent(event); //On récupère la ListView des catégories rattaché au bouton appuyé
            }
        });

        button.setOnMouseDragged(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                button.getParent().fireEvent(event); //On récupère la ListView des catégories rattaché au bouton en glissement
            }
        });

        button.setPrefHeight(160);
        button.setPrefWidth(width);
        button.setWrapText(true);

        boolean existImage = false; //vérification de l'existance d'une image

        File image = null;

        // With no path there is no image to look up and the tile falls back to plain text.
        if(category.getPath() != null) //On récupère le path de l'image
            image = m_FilerUtils.getFileFullPath("images/catagories/"+category.getPath());

        // A path that points to a missing file is handled like no path at all, so the name is
        // shown as text.
        if(image != null && image.exists())
        {
            //GridPane pour afficher l'image
            GridPane paneName = new GridPane();
            paneName.setPrefHeight(160);
            paneName.setPrefWidth(width);

            // On a horizontal terminal the image is narrower, 60% of the tile width instead of
            // 80%, e.g. 246 instead of 328 for a 410-wide tile.
            double widthImage = AppLocal.type_borne.equals("horizontal") ? paneName.getPrefWidth()*0.6 : paneName.getPrefWidth()*0.8;
            double heightImage = paneName.getPrefHeight()*0.75;

            Image image_category = new Image(image.toURI().toString());  //Charger l'image depuis le fichier
            ImageView image_back = new ImageView();

            image_back.setImage(image_category); //On définit l'image
            image_back.setFitWidth(widthImage);
            // Only the width is fixed; with the ratio kept, the height follows the image's
            // proportions and can differ from heightImage, which is never applied.
            image_back.setPreserveRatio(true);
            image_back.setSmooth(true);
            image_back.setCache(true);

            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(image_back);

            // When the name is shown, the image gets 75% of the height and the name row 30% below
            // it, so both rows ask for 105% of the 160-pixel tile together.
            if(!hide_name_category)
            {
                labelImage.setPrefHeight(paneName.getPrefHeight()*0.75);
            }
            else
            {
                labelImage.setPrefHeight(paneName.getPrefHeight());
            }

            labelImage.setPrefWidth(paneName.getPrefWidth());

            paneName.add(labelImage,0,0);

            if(!hide_name_category)
            {
                Label nameCategory = new Label(category.getName().toUpperCase());
                nameCategory.setPrefHeight(paneName.getPrefHeight()*0.30);
                nameCategory.setPrefWidth(paneName.getPrefWidth());
                nameCategory.getStyleClass().add("padding-1");
                nameCategory.setAlignment(Pos.CENTER);
                nameCategory.setWrapText(true);

                paneName.add(nameCategory,0,1);
            }
            button.setGraphic(paneName);

            existImage = true; //Si une image existe on change la variable qui indique l'existance d'une image
        }
        // Text and graphic are never set together: the name appears as button text only when no
        // image graphic was built.
        if (!existImage) //Si la variable est défini à faux on active le text dans le button
        {
            button.setText(category.getName());
        }

        setStyle("-fx-background-color: #ffffff;");
        button.setStyle("-fx-background-color: #ffffff; -fx-text-fill: #000000;"); //Style du bouton -> couleur du font et du background

        getChildren().add(button); //Ajout du button au noeud
    }

    public Button getButton()
    {
        return button; //Envoyer le bouton
    }

    public CategoryInfo getCategory()
    {
        return category; //Recupérer la ligne du caregory
    }

    public int getIndexLine()
    {
        return indexLine; //Récupérer l'index de la ligne du category
    }

    public void setIndexLine(int indexLine)
    {
        this.indexLine = indexLine; //Définir l'index de la ligne du category
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString()
    {
        // Returns the default Node description, not the category name.
        return super.toString();
    }
}
