/*
 * Renders one product tile as a JavaFX Button. The caller sets its fields through chained setters,
 * then calls build(), which assembles a GridPane layout and installs it as the button graphic.
 * When an image is set, build() picks one of four layouts: a custom-shaped rotated price, the
 * first_product_moment side-by-side layout, the second_product_moment stacked layout, or a default
 * image/name/price column. Without an image it lays out the name above the price. It then adds
 * best-sale, labeled or sold-out overlays, and appends sizes to caller-owned lists that the tile
 * shares with its siblings.
 */
package com.telvozo.components;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.util.ColorUtils;

import java.util.HashMap;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;

import static com.telvozo.pos.forms.AppLocal.*;

public class PaneProduct extends Button{
	
	/**
	 * Colour taken from color_borne; it fills the price border and background unless
	 * HIDE_BACKGROUND_PRICE or custome_shape_price makes them transparent.
	 */
	private String color_hex;
        private String text_color_borne_hex;
	private String text_color_items_hex;
	private String bg_color_items_hex;

	private ProductInfoExt product;

	private double heightPane;
	private double widthPane;
	private int sizeDescription;
	private int sizeProduct;
	private ImageView imageProduct;
	private ImageView imageSoldOut;
        private List<Double> image_products_height;
	private List<Double> image_products_width;
	private List<Double> percents_height_image;
	
	/**
	 * Read once per instance from POSITION_PRICE and used as the key into price_positions, only in
	 * the second-moment and default layouts. A null or empty setting gives 2, which is
	 * BOTTOM_RIGHT. A non-numeric setting throws NumberFormatException while the tile is being
	 * constructed.
	 */
	private int price_position = (POSITION_PRICE == null || POSITION_PRICE.isEmpty()) ? 2 : Integer.parseInt(POSITION_PRICE);
	private HashMap<Integer, Pos> price_positions = new HashMap<>();
        
        /**
         * When true, the price is drawn as a rotated overlay in black at 20pt (12pt for a
         * horizontal borne), and that layout takes priority over both moment flags.
         */
        private boolean custome_shape_price;
        
	// icon laid over the image to mark a labeled product
	private ImageView imageLabeledProduct;
	
	private ImageView imageBestSale;
        
        /**
         * Either moment flag turns the price text white. first_product_moment picks its own layout
         * before second_product_moment is looked at.
         */
        private boolean first_product_moment;
        private boolean second_product_moment;
	private String background;
	/**
	 * Only read in the custom-shape layout: 0 tilts the price -30 degrees at the left, and any
	 * other value tilts it +30 degrees at the right.
	 */
	private int step_product;
	private String text_color_price_hex;
	public PaneProduct() {
		// Maps price_position values 0, 1 and 2 to bottom left, center and right. Any other value
		// looks up null.
		price_positions.put(0, Pos.BOTTOM_LEFT );
		price_positions.put(1, Pos.BOTTOM_CENTER );
		price_positions.put(2, Pos.BOTTOM_RIGHT );
		this.color_hex = ColorUtils.getColor(color_borne);
                this.text_color_borne_hex = HIDE_BACKGROUND_PRODUCTS ? "white" : ColorUtils.getColor(TEXT_COLOR_BORNE);
		this.text_color_items_hex = ColorUtils.getColor(TEXT_COLOR_ITEMS);
		this.bg_color_items_hex =   ColorUtils.getColor(BG_COLOR_ITEMS);
		// With HIDE_BACKGROUND_PRODUCTS set, the image, name and price strips become transparent
		// instead of white.
		this.background = HIDE_BACKGROUND_PRODUCTS ? "transparent" : "white";
		// This later assignment decides bg_color_items_hex, so hidden product backgrounds also
		// make the name label's background transparent.
		this.bg_color_items_hex =  HIDE_BACKGROUND_PRODUCTS ? "transparent" : ColorUtils.getColor(BG_COLOR_ITEMS) ;
		this.text_color_price_hex = ColorUtils.getColor(TEXT_COLOR_PRICE);
	}
	
	  /**
	   * Each setter stores one value and returns this so calls chain. Every value must be set
	   * before build(), which reads the fields only then.
	   */
	  public PaneProduct imageLabeledProduct(ImageView imageLabeledProduct) {
	        this.imageLabeledProduct = imageLabeledProduct;
	        return this;
	    }

	public PaneProduct product(ProductInfoExt product) {
		this.product = product;
		return this;
	}
	
	
	public PaneProduct heightPane(double heightPane) {
		this.heightPane = heightPane;
		return this;
	}
	
	public PaneProduct widthPane(double widthPane) {
		this.widthPane = widthPane;
		return this;
	}
	
	public PaneProduct sizeProduct(int sizeProduct) {
		this.sizeProduct = sizeProduct;
		return this;
	}
	
	public PaneProduct sizeDescription(int sizeDescription) {
		this.sizeDescription = sizeDescription;
		return this;
	}
		
	public PaneProduct imageProduct(ImageView imageProduct) {
		this.imageProduct = imageProduct;
		return this;
	}
	


	public PaneProduct imageSoldOut(ImageView imageSoldOut) {
		this.imageSoldOut = imageSoldOut;
		return this;
	}
	
	/**
	 * Caller-owned list: build() appends the image view's height each time an image is present, so
	 * the caller can compare tiles.
	 */
	public PaneProduct image_products_height(List<Double> image_products_height) {
		this.image_products_height = image_products_height;
		return this;
	}
	
	public PaneProduct image_products_width(List<Double> image_products_width) {
		this.image_products_width = image_products_width;
		return this;
	}
	
	/**
	 * Caller-owned list that build() appends to on every call, including tiles without an image.
	 * It must be non-null before build().
	 */
	public PaneProduct percents_height_image(List<Double> percents_height_image) {
		this.percents_height_image = percents_height_image;
		return this;
	}
        
        public PaneProduct custome_shape_price(boolean custome_shape_price) {
		this.custome_shape_price = custome_shape_price;
		return this;
	}
	
	public PaneProduct imageBestSale(ImageView imageBestSale) {
		this.imageBestSale = imageBestSale;
		return this;
	}
        
        public PaneProduct first_product_moment(boolean first_product_moment) {
		this.first_product_moment = first_product_moment;
		return this;
	}
        
         public PaneProduct second_product_moment(boolean second_product_moment) {
		this.second_product_moment = second_product_moment;
		return this;
	}
        
        public PaneProduct step_product(int step_product) {
		this.step_product = step_product;
		return this;
	}
	
	/**
	 * Builds the node tree from the current fields and sets it as the graphic. It needs product
	 * and percents_height_image to be non-null. It also needs imageBestSale for best-sale products
	 * and imageSoldOut for sold-out or available_caisse products.
	 */
	public PaneProduct build() {
		boolean existImage = false;

		GridPane paneProduct = new GridPane();
		
		this.setPrefHeight(heightPane);
		this.setPrefWidth(widthPane);
		
		paneProduct.setPrefHeight(heightPane);
		paneProduct.setPrefWidth(widthPane);
		paneProduct.setAlignment(Pos.CENTER);
		
		GridPane paneName = new GridPane();	
		paneName.setAlignment(Pos.CENTER);
        
		Label label_description = null;
		// Share of the tile height given to the image. Example: names shown and no custom shape
		// gives 0.75, so a 200-high tile gets a 150-high image label.
		double percent_height_image = HIDE_NAME_PRODUCTS ? (custome_shape_price ?  0.85 : 0.90) :  ( custome_shape_price ? 0.85 :   0.75) ;
		// This records the unreduced share, even when the second-moment layout later lowers the
		// local value by 0.1.
		percents_height_image.add(percent_height_image);
		Label priceProduct = new Label(Formats.CURRENCY.formatValue(product.getPriceSell()));
		// A horizontal type_borne forces 12pt even for custom-shaped prices.
		String size_price = type_borne.equals("horizontal") ? "12pt" : (custome_shape_price ? "20pt" : "13pt") ;
		// The moment flags win over custom shape. For example, first_product_moment with
		// custome_shape_price still gives white.
		String colorPrice = (first_product_moment || second_product_moment) ?  "#ffffff" :  ((custome_shape_price) ? "#000000" : text_color_price_hex);
		if(HIDE_BACKGROUND_PRICE || custome_shape_price)
			priceProduct.setStyle("-fx-font-size: "+size_price+"; -fx-text-fill: "+colorPrice+"; -fx-border-color: transparent; -fx-background-color: transparent;");
		else
			priceProduct.setStyle("-fx-font-size: "+size_price+"; -fx-text-fill: "+colorPrice+"; -fx-border-color: "+color_hex+"; -fx-background-color: "+color_hex+";");
		
                String name_product = product.getName().toUpperCase();
		// The description is appended in parentheses with no space, for example COLA(33CL) when
		// the description is 33CL and SHOW_DESCRIPTION is on.
		if(SHOW_DESCRIPTION && product.getDescription() != null && !product.getDescription().isEmpty())
			name_product += "("+product.getDescription()+")";
                
                Label nameProduct = null ;
                // nameProduct stays null when names are hidden globally or for this product, so
                // every later branch checks for null before adding it.
                if(!AppLocal.HIDE_NAME_PRODUCTS && !product.isHide_name_in_borne()){
			nameProduct = new Label(name_product);
			nameProduct.setAlignment(Pos.CENTER);
			nameProduct.setTextAlignment(TextAlignment.CENTER);
			paneName.setPrefWidth(paneProduct.getPrefWidth());
			nameProduct.setPrefWidth(paneProduct.getPrefWidth());
			// Fonts larger than 19pt lose 3 points, for example 22 becomes 19. This rewrites the
			// field, so a second build() with 24 goes 24, then 21, then 18.
			sizeProduct = (sizeProduct > 19) ? (sizeProduct - 3) : sizeProduct; 
			nameProduct.setStyle("-fx-padding: 0 0 0 0; -fx-text-fill: "+text_color_items_hex+"; "
					+ "-fx-font-size : "+sizeProduct+"pt; -fx-font-family : "+FONT_FAMILY_PRODUCTS+"; -fx-font-weight: bold; "
					+ "-fx-background-color: "+bg_color_items_hex+";");
			nameProduct.setWrapText(true);
		}
                GridPane paneImageBestSale = null;
		StackPane stack_pane_product = null ;
                // The best-sale badge sits top right in a pane stacked over paneProduct. From here
                // on stack_pane_product, not paneProduct, is what becomes the graphic.
                if(product.isBest_sale()){
			// Add BestSale on product
                         paneImageBestSale = new GridPane();
			paneImageBestSale.setPrefHeight(heightPane );
			paneImageBestSale.setPrefWidth(widthPane);
			paneImageBestSale.setAlignment(Pos.TOP_RIGHT);
			paneImageBestSale.add(imageBestSale, 0, 0);

			stack_pane_product = new StackPane();
			stack_pane_product.setPrefHeight(heightPane );
			stack_pane_product.setPrefWidth(widthPane);
			stack_pane_product.getChildren().add(paneProduct);
			stack_pane_product.getChildren().add(paneImageBestSale);
		}    
                if(imageProduct != null){
			Label labelImage = new Label();
			labelImage.setAlignment(Pos.CENTER);
			labelImage.setGraphic(imageProduct);
			labelImage.setPrefHeight(heightPane * percent_height_image);
			labelImage.setPrefWidth(widthPane);		
			paneName.setStyle("-fx-background-color: "+" " + background + ";" );
			labelImage.setStyle("-fx-background-color: "+" " + background + ";" );
			// j holds the next free grid row as each layout adds rows from top to bottom.
			int j = 0;
                        // Image and name go in firstPane, and the price goes in a separate
                        // secondPane overlaid on top of it. The badge moves to the top left,
                        // presumably to keep clear of the price.
                        if(custome_shape_price){
                            priceProduct.getStyleClass().add("bukhari-Script-font");
                            System.out.println("+++++++++++++++++ here we are 1 " );
                            if(paneImageBestSale != null){
                                paneImageBestSale.setAlignment(Pos.TOP_LEFT);
                            }
                            paneName.setPrefHeight(heightPane * 0.15);
				if(nameProduct != null)
					nameProduct.setPrefHeight(paneName.getPrefHeight()); 
                                 
                            GridPane firstPane = new GridPane() ;
                            firstPane.setPrefHeight(paneProduct.getPrefHeight());
                            firstPane.setPrefWidth(paneProduct.getPrefWidth());
                            
                            firstPane.add(labelImage, 0, j++ );
                            if(!AppLocal.HIDE_NAME_PRODUCTS && !product.isHide_name_in_borne()){						
                                if(nameProduct != null){
                                    nameProduct.setPrefWidth(paneName.getPrefWidth());
                                    paneName.add(nameProduct, 0, 0);
                                }
                                firstPane.add(paneName, 0 , j );
                            }
                            
                            GridPane secondPane = null;
                            // A price of exactly 0.0, or the product's hide flag, leaves the price
                            // out. The same test guards the price in every layout.
                            if(product.getPriceSell() != 0.0 && !product.isHide_price_in_borne()){		
                                GridPane panePrice = new GridPane();
                                panePrice.setStyle("-fx-background-color:  transparent;");
                                priceProduct.setAlignment(Pos.CENTER);
                                   
                                panePrice.setPrefHeight(heightPane * 0.2);
                                panePrice.setPrefWidth(paneProduct.getPrefWidth());
                                // The price label takes 80% of a strip that is 20% of the tile
                                // height, and 20% of the tile width. Example: a 200x150 tile gives
                                // a 32-high, 30-wide label.
                                priceProduct.setPrefHeight(panePrice.getPrefHeight()*0.8);                                                            
                                priceProduct.setPrefWidth(panePrice.getPrefWidth()*0.2);
                                if(step_product == 0){
                                    panePrice.setAlignment(Pos.CENTER_LEFT ) ; 
                                    priceProduct.setRotate(-30); 
                                }else{
                                    panePrice.setAlignment(Pos.CENTER_RIGHT ) ; 
                                    priceProduct.setRotate(30);  
                                }
                                panePrice.add(priceProduct, 0, 0 );
                                secondPane = new GridPane();
                                secondPane.setPrefHeight(paneProduct.getPrefHeight());
                                secondPane.setPrefWidth(paneProduct.getPrefWidth());
                                secondPane.setAlignment(Pos.TOP_CENTER);
                                secondPane.add(panePrice, 0, 0);
                            }
                            // The StackPane overlay is only needed when a price exists; otherwise
                            // firstPane alone fills the tile.
                            if(secondPane !=null){
                               final StackPane stack_pane = new StackPane();
                        		stack_pane.setPrefHeight(paneProduct.getPrefHeight());
                        		stack_pane.setPrefWidth(paneProduct.getPrefWidth());	
                                stack_pane.getChildren().add(firstPane);
                                stack_pane.getChildren().add(secondPane);
                                paneProduct.add(stack_pane, 0, 0) ;
                            }else{
                                paneProduct.add(firstPane, 0, 0) ; 
                            }
                            
                            
                            
                           }else if(first_product_moment){
                               System.out.println("+++++++++++++++++ here we are 2");
                            GridPane productWithoutBackGround = new GridPane();
                            // size of the pane
                            productWithoutBackGround.setPrefWidth(widthPane);					
                            productWithoutBackGround.setPrefHeight(heightPane);
                           
                            // 1. fix name
                            if(nameProduct != null){
                                nameProduct.setAlignment(Pos.CENTER_RIGHT );					
                                nameProduct.setPrefWidth(widthPane - 30);

                            }	
                            paneName.setPrefWidth(widthPane);
                            
                            priceProduct.setPrefWidth(widthPane*0.2);
                            priceProduct.setPrefHeight(heightPane*0.09);
                            priceProduct.setAlignment(Pos.CENTER);
                            paneName.setAlignment(Pos.CENTER_LEFT);
                            paneName.setStyle("-fx-background-color: "+" " + "transparent" + ";" );
                               // This layout checks only the global flag, so paneName is still
                               // added, empty, when the product hides its own name.
                               if(!AppLocal.HIDE_NAME_PRODUCTS){
                                   if(nameProduct != null){
                                        paneName.add(nameProduct, 0, 0);
                                   }
                                   StackPane stack_pane_name = getBackgroundName(paneName);
                                   productWithoutBackGround.add(stack_pane_name, 0, j++ , 2, 1 );
                               }
                               
                               GridPane pane_bottom_price = new GridPane();                                
                               // The price column takes the taller of the real image height and
                               // the computed share. Example: tile 200 and share 0.75 give 150,
                               // but a 170-high image makes it 170.
                               if(imageProduct.getBoundsInLocal().getHeight() > heightPane *  percent_height_image)
                                    pane_bottom_price.setPrefHeight(imageProduct.getBoundsInLocal().getHeight());
                                else  pane_bottom_price.setPrefHeight(heightPane * percent_height_image);
                               
                               labelImage.setPrefWidth(widthPane*0.7);
                               productWithoutBackGround.add(labelImage, 0 , j );
                               
                               pane_bottom_price.setPrefWidth(widthPane*0.3);
                               pane_bottom_price.setAlignment(Pos.BOTTOM_RIGHT);
                               if(product.getPriceSell() != 0.0 && !product.isHide_price_in_borne()){
                                   GridPane panePrice = new GridPane();
                                   // The price box is 40% of the price column in each direction
                                   // and centered, while the column itself aligns its content
                                   // bottom right.
                                   panePrice.setPrefHeight(pane_bottom_price.getPrefHeight() * 0.4);
                                   panePrice.setPrefWidth(pane_bottom_price.getPrefWidth()*0.4);
                                   panePrice.setAlignment(Pos.CENTER); 
                                   panePrice.add(priceProduct, 0, 0 );
                                   pane_bottom_price.add(panePrice, 0, 0 ) ;
                               }
                               productWithoutBackGround.add(pane_bottom_price, 1 , j);
                               // The whole two-column grid, not just the name, gets the background
                               // label behind it, which is 20px narrower than the grid.
                               StackPane stack_pane_price = getBackgroundName(productWithoutBackGround);
                               paneProduct.add(stack_pane_price, 0 , 0);    
				j++;
                        }
                        else{
				// Shared sizing for the second-moment and default layouts: name 15% of the height,
				// price 30% by 9%, and a price row 10% high aligned by price_position.
				paneName.setPrefHeight(heightPane * 0.15);
				if(nameProduct != null)
					nameProduct.setPrefHeight(heightPane * 0.15); 

				priceProduct.setPrefWidth(widthPane*0.3);
                                priceProduct.setPrefHeight(heightPane*0.09);
                                priceProduct.setAlignment(Pos.CENTER);
				GridPane pane_bottom_price = new GridPane();
				pane_bottom_price.setPrefWidth(widthPane);
				pane_bottom_price.setPrefHeight(heightPane * 0.1);
				pane_bottom_price.setAlignment(price_positions.get(price_position));

			// Rows run name, image and price, with the price row widened to 20% of the height,
			// centered, and given the tile background.
			if(second_product_moment){
                                System.out.println("+++++++++++++++++ here we are 3");
				pane_bottom_price.setAlignment(Pos.CENTER);
				pane_bottom_price.setPrefHeight(heightPane * 0.2);
				pane_bottom_price.setStyle("-fx-background-color: "+" " + background + ";");
				if(!AppLocal.HIDE_NAME_PRODUCTS){
                                   if(nameProduct != null){
                                       paneName.add(nameProduct, 0, 0);
                                   }			
                                    paneProduct.add(paneName,   0, j++);
                                }
				// This takes 0.1 of the height from the image to make room for the taller price
				// row. Example: 0.75 becomes 0.65, so a 200-high tile gets a 130-high image.
				percent_height_image -= 0.1;
				labelImage.setPrefHeight(heightPane * percent_height_image);
				paneProduct.add(labelImage, 0, j++);
                                if(product.getPriceSell() != 0.0  && !product.isHide_price_in_borne())
                                    pane_bottom_price.add(priceProduct, 0, 0 );
                                paneProduct.add(pane_bottom_price, 0, j);
                    }else {
                                // Image goes in row 0, name in row 1, and price in row 2 (row 1
                                // when names are hidden). The fixed rows match j because j is
                                // advanced alongside them.
                                System.out.println("+++++++++++++++++ here we are 4");
			paneProduct.add(labelImage, 0, 0);
			j++;
                        if(!AppLocal.HIDE_NAME_PRODUCTS){
                                if(nameProduct != null){
                                    paneName.add(nameProduct, 0, 0);
                                 }
				paneProduct.add(paneName,   0, 1);
				j++;
                        }
				// A label half the price row's height, aligned to the top, paints the background
				// behind the upper half of the price, and the price label is stacked over it.
				StackPane stack_pane = new StackPane();
				stack_pane.setPrefHeight(pane_bottom_price.getPrefHeight());
				stack_pane.setPrefWidth(pane_bottom_price.getPrefWidth());					
				GridPane paneBackground = new GridPane();
				paneBackground.setPrefHeight(pane_bottom_price.getPrefHeight());
				paneBackground.setPrefWidth(pane_bottom_price.getPrefWidth());
				Label labelBackground = new Label();
				labelBackground.setPrefHeight(pane_bottom_price.getPrefHeight() * 0.5);
				labelBackground.setPrefWidth(pane_bottom_price.getPrefWidth());
				labelBackground.setStyle("-fx-background-color: "+" " + background + ";" );
				paneBackground.setAlignment(Pos.TOP_CENTER);
				paneBackground.add(labelBackground, 0 , 0);
				stack_pane.getChildren().add(paneBackground);
				if(product.getPriceSell() != 0.0 && !product.isHide_price_in_borne())
                                    stack_pane.getChildren().add(priceProduct);

				pane_bottom_price.add(stack_pane, 0, 0); 
				paneProduct.add(pane_bottom_price, 0, j);
				j++;
			}             
		}
				
		// Sizes are read from the image view's local bounds after layout setup, so they reflect
		// the view's own size rather than the tile size.
		image_products_height.add(imageProduct.getBoundsInLocal().getHeight());
		image_products_width.add(imageProduct.getBoundsInLocal().getWidth());
		existImage = true;
            }
        // Without an image, the name area takes 90% of the height and the label 40% of that; for
        // example, a 200-high tile gives 180 and 72. The price row is 10% of the height, and it is
        // built but only added when a price is shown.
        if(!existImage){
		if(nameProduct != null){
                    paneName.add(nameProduct, 0, 0);
                    paneName.setPrefHeight(heightPane * 0.9);
                    nameProduct.setPrefHeight(paneName.getPrefHeight()*0.4);
                }
		GridPane panePrice = new GridPane();
		panePrice.setPrefHeight(heightPane * 0.1);
		panePrice.setAlignment(Pos.CENTER);
		panePrice.add(priceProduct, 0, 0);		
		paneProduct.add(paneName,  0, 0);
                if(product.getPriceSell() != 0.0 && !product.isHide_price_in_borne())
		paneProduct.add(panePrice, 0, 1);		
	}		
	// Only tiles that are neither sold out nor available_caisse stay clickable. Only they expose
	// paneName and labelPrice through the button properties, so holders of the button can reach
	// those nodes.
	if(!product.isSold_out() && !product.isAvailable_caisse()){
                this.getProperties().put("paneName", paneName);
		this.getProperties().put("labelPrice", priceProduct);
                // The labeled-product icon is stacked last, so it draws over the tile and any
                // best-sale badge. It is skipped when no icon was supplied.
                if(product.isLabeled() && imageLabeledProduct != null){
                    StackPane stack_pane = new StackPane();
                    stack_pane.setPrefHeight(heightPane );
                    stack_pane.setPrefWidth(widthPane);
                    if(stack_pane_product != null)
                        stack_pane.getChildren().add(stack_pane_product);
                        else stack_pane.getChildren().add(paneProduct);
                    stack_pane.getChildren().add(imageLabeledProduct);				
                    this.setGraphic(stack_pane);
                }
		else 
                    if(stack_pane_product != null)
                        this.setGraphic(stack_pane_product);
                        else
                            this.setGraphic(paneProduct);
            }
            else{
		// Sold-out or available_caisse tiles disable the content and the button itself, and
		// overlay imageSoldOut on top.
		StackPane stack_pane = new StackPane();
		stack_pane.setPrefHeight(heightPane );
		stack_pane.setPrefWidth(widthPane);
                if(stack_pane_product != null){
                    stack_pane.getChildren().add(stack_pane_product);
                    stack_pane_product.setDisable(true);
                   }else  stack_pane.getChildren().add(paneProduct);
		paneProduct.setDisable(true);
		stack_pane.getChildren().add(imageSoldOut);
		this.setGraphic(stack_pane);
		this.setDisable(true);
            }
            // A transparent button background leaves only the built graphic visible.
            this.setStyle("-fx-background-color: "+" transparent;" );
            return this;
	}
	public ProductInfoExt getProduct(){
		return this.product;
	}
	/**
	 * Puts a background-coloured label behind the given pane, aligned left and 20px narrower, so a
	 * 20px strip on the right stays uncovered. Example: a pane 180 wide gets a 160-wide
	 * background.
	 */
	private StackPane getBackgroundName(GridPane paneName){
		StackPane stack_pane_name = new StackPane();
		stack_pane_name.setPrefHeight(paneName.getPrefHeight()  );
		stack_pane_name.setPrefWidth(paneName.getPrefWidth());	
		GridPane paneBackgroundName = new GridPane();
		paneBackgroundName.setPrefHeight(paneName.getPrefHeight());
		paneBackgroundName.setPrefWidth(paneName.getPrefWidth());
		Label labelBackgroundName = new Label();
		labelBackgroundName.setPrefHeight(paneName.getPrefHeight());
		labelBackgroundName.setPrefWidth(paneName.getPrefWidth() - 20 );
		labelBackgroundName.setStyle("-fx-background-color: "+" " + background + ";" );
		paneBackgroundName.setAlignment(Pos.CENTER_LEFT);
		paneBackgroundName.add(labelBackgroundName, 0 , 0) ;
		stack_pane_name.getChildren().add(paneBackgroundName);
		stack_pane_name.getChildren().add(paneName);
		return stack_pane_name;
	}
}
