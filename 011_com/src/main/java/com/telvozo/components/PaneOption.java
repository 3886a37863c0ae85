/*
 * Builds a button whose graphic shows one selectable option or ingredient: an upper-cased name
 * label, an optional image and, when requested, a footer row with minus, quantity and plus
 * controls. Callers set fields through the chainable setters, then call buildOption (with footer)
 * or buildIngredient (without), both of which run build. build nests the pieces in GridPanes and
 * StackPanes and stores them in the button's properties map under keys such as "label", "image",
 * "labelPrice" and "labelQtt", so code holding the button can find and update them later. Fitted
 * image sizes are appended to lists the caller supplies.
 */
package com.telvozo.components;

import com.telvozo.components.views.ButtonBoxOption;
import com.telvozo.controllers.borne.IOptionItem;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.IngredientItem;
import com.telvozo.pos.ticket.OptionItem;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.ColorUtils;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

/**
 * The setters only store values and draw nothing, so every value build reads must be set before
 * buildOption or buildIngredient is called.
 */
public class PaneOption extends Button {

    /**
     * Kiosk colour, resolved once per instance and used as the border colour of the footer
     * controls.
     */
    private String color_hex =  ColorUtils.getColor(AppLocal.color_borne);
    private String text_color_borne_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
    private SupplementItemInfo option ;
    private SupplementProduct groupeOption;
    private double heightPane;
    private double widthPane;
    /**
     * Lists owned by the caller; build appends the fitted option image's local height and width to
     * them when each list is non-null.
     */
    private List<Double> image_option_heights;
    private List<Double> image_option_width;
    private IOptionItem optionItem;
    private static Image image_delete_item;
    private boolean sub_supplement;
    /**
     * Fraction of widthPane used as image width when the option has a non-empty path, otherwise
     * 0.57 applies; with widthPane 200 the default gives 140.
     */
    private double  perecent_width_image = 0.7;
    private ProductInfoExt subProduct;
    private ImageView imageOption;
    private boolean isIngredient;
    
    
    /**
     * Size suffix passed to IOptionItem.getImage; build only requests the 256 variant.
     */
    private final String SIZE_IMAGE_512 = "_512px";
    private final String SIZE_IMAGE_256 = "_256px";
    private final String SIZE_IMAGE_128 = "_128px";

    public PaneOption groupeOption(SupplementProduct groupeOption){
        this.groupeOption = groupeOption;
        return this;
    }

    public PaneOption optionItem(IOptionItem optionItem){
        this.optionItem = optionItem;
        return this;
    } 
    
    public PaneOption option(SupplementItemInfo option){
        this.option = option;
        return this;
    }
    
    public PaneOption widthPane(double widthPane){
        this.widthPane = widthPane;
        return this;
    }
    
    
    public PaneOption heightPane(double heightPane){
        this.heightPane = heightPane;
        return this;
    }
    
    public PaneOption image_option_heights(List<Double> image_option_heights){
        this.image_option_heights = image_option_heights;
        return this;
    }
    
    public PaneOption image_option_width(List<Double> image_option_width){
        this.image_option_width = image_option_width;
        return this;
    }
    
    
    /**
     * Runs build with the quantity footer.
     */
    public  PaneOption buildOption(){
        build(true);
        return this;
    }
    
    public  PaneOption sub_supplement(boolean sub_supplement){
        this.sub_supplement = sub_supplement;        
        return this;
    }
    
    
    /**
     * Runs build without the quantity footer.
     */
    public  PaneOption buildIngredient(){
        build(false);
        return this;
    }
    
    public  PaneOption perecent_width_image(double  perecent_width_image){
        this.perecent_width_image = perecent_width_image;
        return this;
    }
    
    public  PaneOption subProduct(ProductInfoExt subProduct){
        this.subProduct = subProduct;
        return this;
    }
    
    public  PaneOption imageOption(ImageView imageOption){
        this.imageOption = imageOption;
        return this;
    }
    
    public  PaneOption isIngredient(boolean isIngredient){
        this.isIngredient =  isIngredient;
        return this;
    }
    
 /**
  * add_footer_pane decides whether the quantity row is added; each call creates new nodes and
  * overwrites the property entries with them.
  */
 public void build(boolean add_footer_pane){

        setPrefHeight(heightPane);
        setPrefWidth(widthPane);
                
        // The name comes from optionItem when set, otherwise from option, prefixed by the
        // localized "Label.without" text for ingredients; option must therefore be non-null
        // whenever optionItem is null.
        String nameOption = 
                optionItem != null ? 
                        optionItem.getName().toUpperCase() : 
                        isIngredient ? 
                        AppLocal.getIntString("Label.without")+" "+this.option.getName().toUpperCase(): option.getName().toUpperCase();
        
        if(nameOption == null && ! isIngredient && this.option.getPrice_order() != 0){
        
            nameOption +="\n"+Formats.CURRENCY.formatValue(option.getPrice_order());        
        }
        
        boolean existImage = false;               

        // Image box is 70% of pane height, e.g. heightPane 250 gives 175, used as the fit height
        // on horizontal kiosks.
        final double heightImage = heightPane  *   0.7 ;
        double widthImage =  option != null && option.getPath() != null && ! option.getPath().isEmpty() ?     widthPane  *  perecent_width_image : widthPane  *    0.57 ;

        GridPane paneName = new GridPane();
        paneName.setHgap(5);
        paneName.setVgap(5);
        paneName.setPrefHeight(heightPane);
        paneName.setPrefWidth(widthPane);

        Label nameCategory =  new Label(nameOption);
        // Names over 16 characters drop from 11pt to 9pt so that they fit better when wrapped.
        int size_option =  nameOption.length() > 16 ? 9 : 11;
        nameCategory.setStyle("-fx-font-size: "+size_option+"pt; -fx-font-family : "+AppLocal.FONT_FAMILY_OPTIONS+";");
        nameCategory.setAlignment(Pos.CENTER);
        nameCategory.setWrapText(true);
        

        final Image image_option = optionItem != null ? optionItem.getImage(SIZE_IMAGE_256) : null;

        // index_row counts rows added to paneMain; the two fractions start at the full height and
        // shrink by each optional part, so the name label takes whatever remains.
        Label labelImage = null;
                ImageView iv2;
                int index_row = 0;
                double prencent_height_name =  1.0;
                double prencent_pane_main = 1.0;

        GridPane pane_footer = null;

        if(add_footer_pane){


            Label labelQtt = new Label();
            pane_footer = new GridPane();
            pane_footer.setHgap(5);
            pane_footer.setVgap(5);
            // Footer takes 8% of the height and splits its width 30/40/30 between minus, quantity
            // label and plus.
            pane_footer.setPrefHeight(paneName.getPrefHeight()*0.08);
            pane_footer.setPrefWidth(paneName.getPrefWidth());
            labelQtt.setPrefHeight(pane_footer.getPrefHeight());
            // Each control receives the group, the option, its size, "+" or "-" and this button.
            ButtonBoxOption increaseQtt = new ButtonBoxOption(groupeOption,option,pane_footer.getPrefWidth()*0.3,pane_footer.getPrefHeight(),"+",this);;
            ButtonBoxOption decreaseQtt =  new ButtonBoxOption(groupeOption,option,pane_footer.getPrefWidth()*0.3,pane_footer.getPrefHeight(),"-",this);
            labelQtt.setPrefWidth(pane_footer.getPrefWidth()*0.4);
            labelQtt.setAlignment(Pos.CENTER);
            pane_footer.add(decreaseQtt,0,0);
            pane_footer.add(labelQtt,1,0);
            pane_footer.add(increaseQtt, 2,0);
            pane_footer.setAlignment(Pos.CENTER);

          increaseQtt.setStyle("-fx-font-weight: bold; -fx-text-fill: "+text_color_borne_hex+"; " +
          "-fx-background-color: #ffffff;"+
          "-fx-border-color: "+color_hex+"; -fx-font-size: 18px;");
          
          decreaseQtt.setStyle("-fx-font-weight: bold; -fx-text-fill: "+text_color_borne_hex+"; " +
          "-fx-background-color: #ffffff;"+
          "-fx-border-color: "+color_hex+"; -fx-font-size: 18px;");

          labelQtt.setStyle("-fx-text-fill: "+text_color_borne_hex+"; " +
          "-fx-background-color: #ffffff;"+
          "-fx-border-color: "+color_hex+"; -fx-font-size: 14px;");


        // Stored for code outside build; without a footer these keys are not set by this call.
        this.getProperties().put("footer_pane",pane_footer);
        this.getProperties().put("increaseQtt",increaseQtt);
        this.getProperties().put("decreaseQtt",decreaseQtt);
        this.getProperties().put("labelQtt",labelQtt);


        // Reserves the footer's share, e.g. with an image the name keeps 1.0 - 0.08 - 0.6 = 0.32
        // of the height.
        prencent_height_name -=0.08;
        prencent_pane_main -= 0.08;

        }

        // A supplied ImageView wins over the item's own image; either way the image label takes
        // 60% of the height and is stored as "image".
        if(imageOption != null){
            labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(imageOption);
            labelImage.setPrefHeight(paneName.getPrefHeight()*0.6);
            labelImage.setPrefWidth(paneName.getPrefWidth());
            this.getProperties().put("image",labelImage);
            existImage = true;
            prencent_height_name -=0.6;
        }else if (image_option != null){
            iv2 = new ImageView();
            iv2.setImage(image_option);
            // Horizontal kiosks fix the height and others the width; preserveRatio derives the
            // other side.
            if (AppLocal.type_borne.equals("horizontal")) {
                iv2.setFitHeight(heightImage);
            } else {
                iv2.setFitWidth(widthImage);
            }
            iv2.setPreserveRatio(true);
            iv2.setSmooth(true);
            iv2.setCache(true);
            labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(iv2);
            labelImage.setPrefHeight(paneName.getPrefHeight()*0.6);
            labelImage.setPrefWidth(paneName.getPrefWidth());
            this.getProperties().put("image",labelImage);

             // Bounds are read right after fitting, so they reflect the fitted image size, not its
             // natural size.
             if(image_option_heights != null) {
                 image_option_heights.add(iv2.getBoundsInLocal().getHeight());
             }

            if(image_option_width != null) {
                image_option_width.add(iv2.getBoundsInLocal().getWidth());
            }
          
            existImage = true;

           prencent_height_name -=0.6;
        }


        nameCategory.setPrefHeight(paneName.getPrefHeight()*prencent_height_name);
        nameCategory.setPrefWidth(paneName.getPrefWidth());

        GridPane paneMain = new GridPane();
        paneMain.setPrefHeight(paneName.getPrefHeight()*prencent_pane_main);
        paneMain.setPrefWidth(paneName.getPrefWidth());
       

        if(labelImage != null){
            paneMain.add(labelImage,0,index_row++);
        }
        paneMain.add(nameCategory,0,index_row++);

        // Options (no optionItem and not an ingredient, or an OptionItem) get panePrice layered
        // over paneMain; labelPrice is created empty and only stored in the properties, not added
        // to panePrice here.
        if( (optionItem == null && ! isIngredient) || (optionItem != null && optionItem instanceof OptionItem)  ){


            StackPane stack_pane = new StackPane();
            stack_pane.setPrefHeight(this.getPrefHeight());
            stack_pane.setPrefWidth(this.getPrefWidth());


            GridPane panePrice = new GridPane();
            panePrice.setPrefHeight(paneMain.getPrefHeight());
            panePrice.setPrefWidth(paneMain.getPrefWidth());
            panePrice.setAlignment(Pos.TOP_CENTER);
            Label labelPrice = new Label();
            labelPrice.setPrefHeight(panePrice.getPrefHeight()*0.2);
            labelPrice.setPrefWidth(panePrice.getPrefWidth()*0.3);
            labelPrice.setStyle("-fx-font-size: 11pt; -fx-font-weight: bold;");

            stack_pane.getChildren().add(paneMain);
            stack_pane.getChildren().add(panePrice);


            this.getProperties().put("panePrice",panePrice);
            this.getProperties().put("labelPrice",labelPrice);
            paneName.add(stack_pane,0,0);

        }else{

            paneName.add(paneMain,0,0);
        }

 
        // Footer goes in row 1, under the content in row 0.
        if(add_footer_pane)
               paneName.add(pane_footer,0,1);

        
        // Always stored, whatever kind of item was built.
        this.getProperties().put("label",nameCategory);
        this.getProperties().put("paneMain",paneMain);

        // Ingredients get an empty ImageView at top centre layered over all content and stored as
        // "image_select_ingredient"; unlike other items they keep the default button background.
        if((optionItem == null && isIngredient) || (optionItem != null && optionItem instanceof IngredientItem )){

            StackPane stack_pane = new StackPane();
            stack_pane.setPrefHeight(this.getPrefHeight());
            stack_pane.setPrefWidth(this.getPrefWidth());

            GridPane paneImage = new GridPane();
            paneImage.setPrefHeight(this.getPrefHeight());
            paneImage.setPrefWidth(this.getPrefWidth());
            ImageView image_select_ingredient = new ImageView();
            paneImage.setAlignment(Pos.TOP_CENTER);
            paneImage.add(image_select_ingredient,0,0);
          
            stack_pane.getChildren().add(paneName);
            stack_pane.getChildren().add(paneImage);
            this.getProperties().put("image_select_ingredient",image_select_ingredient);

            this.setGraphic(stack_pane);

        }else{

             // Top-level options become a white rounded card with a drop shadow; sub-supplements
             // stay flat.
             if(! sub_supplement){
                 DropShadow dropShadow = new DropShadow();
                 paneMain.setEffect(dropShadow);
                 paneMain.setStyle("-fx-background-color:  white; -fx-background-radius: 1em");
             }

            this.setGraphic(paneName); 
            // Transparent background so only the card shows.
            this.setStyle("-fx-background-color:  transparent;");
        }
    }

    /**
     * Returns the group set through groupeOption.
     */
    public SupplementProduct getmSupplementProduct() {
        return groupeOption;
    }

    /**
     * Returns the SupplementItemInfo set through option, not the IOptionItem.
     */
    public SupplementItemInfo getOptionItem() {
        return option;
    }

    public ProductInfoExt getSubProduct() {
        return subProduct;
    }

    /**
     * Can replace the sub-product after build; build itself never reads it.
     */
    public void setSubProduct(ProductInfoExt subProduct) {
        this.subProduct = subProduct;
    }


}
