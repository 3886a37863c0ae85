/*
 * Renders the detail of a ticket line in a JavaFX catalogue screen as titled groups of buttons for
 * the line's chosen supplements and menu items, and handles cancelling a line or the whole order.
 * Separate builders give option, item and option-group buttons an image-and-text graphic. Images
 * are first looked up in per-id maps of soft references and are only loaded from the file store
 * when absent or collected. In non-horizontal layouts, button heights come from the image heights
 * the builders append to shared lists, so a group's list is cleared before its buttons are built
 * and read afterwards. The current line, current product and the chosen supplements, ingredients
 * and products are shared by the update, cancel and duplicate-check paths.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

public class CatalogueController  {

	
	/**
	 * Container whose preferred width, less 90, sets the width of every group title and the base
	 * for button widths.
	 */
	@FXML
	GridPane detail_line_pane;
	/**
	 * Flow pane that receives the group titles and buttons in the order they are added.
	 */
	@FXML
	FlowPane detail_line;
	
	private JRootApp m_App;
	private Scene scene;
	private List<ProductInfoExt> momentProducts;
	private List<CategoryInfo> momentCategories;
	
	/**
	 * Running total of the heights added to the detail view: 40 per group title plus a per-button
	 * amount; buttons sharing a row are still each counted.
	 */
	private double heightDetailLineReal;
	private TicketLineInfo currentLine;
	private ProductInfoExt productCurrent;
	/**
	 * Supplements chosen for the current product; cancelLine replaces this with a new empty list,
	 * as it does the ingredient and product lists.
	 */
	private List<OptionItemOrder> listChoiceSupplement;
	/**
	 * Free options still available, recomputed by showUpdate from the product's allowance.
	 */
	private int optionFree;
	private List<ItemOrderInfo> listChoiceIngredient;
	private List<ProductTicket> listProducts;
	/**
	 * When true, cancelLine redraws the current line instead of returning to the product list.
	 */
	private boolean update;
	
	

	    private FilerUtils m_FilerUtils=null;
	    
	    /**
	     * Option images keyed by supplement item id and held through soft references, so the
	     * collector may reclaim them; a collected entry reads as null and the image is then loaded
	     * again.
	     */
	    private HashMap<Integer, SoftReference> refOptions = new HashMap<>(); 
	    /**
	     * Same soft-reference cache for product images, keyed by product id.
	     */
	    private HashMap<Integer, SoftReference> refPlats; 
	   
	    /**
	     * Same soft-reference cache for option-group images, keyed by group id.
	     */
	    private HashMap<Integer, SoftReference> refGOptions; 
	    
	    /**
	     * Fitted image heights appended by addImage; loadSupplementLine clears it per group and
	     * derives button heights from it.
	     */
	    private List<Double> image_option_heights = new ArrayList<>();
	    /**
	     * Fitted image heights appended by addImagePlat; loadPlatLine clears it per group before
	     * building that group's buttons.
	     */
	    private List<Double> image_plats_height = new ArrayList<>();
	    /**
	     * Fitted image widths appended by addImage; option-group widths go to the next list,
	     * product widths to image_plats_width.
	     */
	    private List<Double> image_option_width;
	    private List<Double> image_goption_width;

		private List<Double> image_plats_width;

	    
	/**
	 * For each supplement group of the current product, gathers the line's supplements whose group
	 * id matches; groups with no match add nothing. Each matching group gets an uppercase title 40
	 * high, then one button per supplement a quarter of the width minus 7, so four fit a row: a
	 * pane width of 890 gives 800 and buttons of 193.
	 */
	private void loadSupplementLine(TicketLineInfo line) throws BasicException {
		//GROUPE SUPPLEMENT
		for(SupplementProduct optionProduct : productCurrent.getSupplements()) {
			
			// Stays -1 until at least one supplement of the line belongs to this group.
			int found=-1;

			//Test found option 
			List<OptionItemOrder> optionsLine=new ArrayList<>();
			for(OptionItemOrder supplement : line.getListSupplements()) {
				
				if(optionProduct.getiD()==supplement.getId_groupe_option()) {
					found=1;
					optionsLine.add(supplement);
				}
			}
			if(found!=-1) {
				
				//group
				double width = detail_line_pane.getPrefWidth()-90;
				detail_line.setPrefWidth(width);
				
				Label nameOption = new Label(optionProduct.getName().toUpperCase());
				
				nameOption.getStyleClass().add("text-size");
				nameOption.setAlignment(Pos.CENTER);
				nameOption.setPrefHeight(40);
				heightDetailLineReal+=40;
				nameOption.setPrefWidth(width);
				detail_line.getChildren().add(nameOption);
				
				int index=0;
				// Cleared per group so image heights from an earlier group never size this one.
				image_option_heights.clear();
	            List<Button> btnItems =new ArrayList<>();
				for(OptionItemOrder option : optionsLine) {
					
					Button btnOption = new Button(option.getNameSupplement());
					btnOption.setPrefWidth((width/4)-7);
					btnOption.setPrefHeight(100);
					this.addImageUpdate(btnOption,option,index);
					btnOption.getStyleClass().add("text-black"); 
					btnOption.getStyleClass().add("bg-white");

					btnItems.add(btnOption);
					index++;
				}
				double height_button=0;
				// Horizontal layouts, and groups with no recorded image height, keep the 100 set
				// above. Otherwise the height is grand_height(...) divided by 0.7, so a result of
				// 70 gives 100, split 30 for the label and 70 for the image below.
				if(!AppLocal.type_borne.equals("horizontal") && image_option_heights.size()>0) {
					height_button=grand_height(image_option_heights)/0.7;
						for(Button buttonItem : btnItems) {
	                    	// Each resized button's height is added to the running total.
	                    	heightDetailLineReal+=height_button;
							buttonItem.setPrefHeight(height_button);
							// The "label" and "image" entries are put on the button by its image
							// builder and are absent when it did not set them.
							if(buttonItem.getProperties().get("label")!=null) {
								((Label)buttonItem.getProperties().get("label")).setPrefHeight(buttonItem.getPrefHeight()*0.3);
							}
							if(buttonItem.getProperties().get("image")!=null) {
								((Label)buttonItem.getProperties().get("image")).setPrefHeight(buttonItem.getPrefHeight()*0.7);
							}
							
						}
				}
				// Buttons are attached only after their final heights are known.
				for(Button btnItem : btnItems) {
					detail_line.getChildren().add(btnItem);
				}
			}
		}
	}
	
/**
 * Same grouping as loadSupplementLine, but for the menu items of the current product matched by
 * carte id: a title 40 high, then buttons a quarter of the width minus 5 and 50 high.
 */
private void loadPlatLine(TicketLineInfo line) throws BasicException  {
		for(CarteOrderInfo platProduct : productCurrent.getCartes()) {
			
			int found=-1;

			//Test found option 
			List<ProductTicket> platLine=new ArrayList<>();
			for(ProductTicket item : line.getListProducts()) {
				
				if(platProduct.getId()==item.getIdCarte()) {
					found=1;
					platLine.add(item);
				}
			}
			if(found!=-1) {
				
				//group
				double width = detail_line_pane.getPrefWidth()-90;
				
				Label namePlat = new Label(platProduct.getName().toUpperCase());
				namePlat.getStyleClass().add("text-size");
				namePlat.setAlignment(Pos.CENTER);
				namePlat.setPrefHeight(40);
				heightDetailLineReal+=40;
				namePlat.setPrefWidth(width);
				detail_line.getChildren().add(namePlat);
				
				image_plats_height.clear();
	            List<Button> btnItems =new ArrayList<>();
	            
				for(ProductTicket itemPlat : platLine) {
					
					Button btnPlat = new Button(itemPlat.getNameProduct());
					btnPlat.setPrefHeight(50);
					btnPlat.getStyleClass().add("bg-white");
					// The total grows by 100 per item although the button starts at 50.
					heightDetailLineReal+=100;
					btnPlat.setPrefWidth((width/4)-5);

					this.addImagePlatUpdate(btnPlat,itemPlat);

					btnItems.add(btnPlat);
				}
				// Only non-horizontal layouts with at least one recorded image height resize the
				// buttons; unlike supplement buttons, their inner label and image keep their
				// sizes.
				if(!AppLocal.type_borne.equals("horizontal")) {
					double height_button=0;
					
		        	if(image_plats_height.size()>0) {
		    			height_button=grand_height(image_plats_height)/0.7;
		    				for(Button buttonItem : btnItems) {
		    						buttonItem.setPrefHeight(height_button);
		    				}
		    			}
		        	
		        	}
		                
		        	for(Button buttonItem : btnItems) {
						detail_line.getChildren().add(buttonItem);
					}

			}
		}
	}


	//gestion panier
	private void validateUpdate() throws BasicException {
		//MAJ line current
		currentLine.setListIngredients(listChoiceIngredient);
		// The working lists are stored on the current line, with sortOptions given the supplement
		// list before it is stored; showDetailLine comes last so it redraws from the updated line.
		currentLine.setListProducts(listProducts);
		sortOptions(productCurrent, listChoiceSupplement);
		currentLine.setListSupplements(listChoiceSupplement);
		showDetailLine(currentLine);
		
	}

	/**
	 * Recomputes the free-option count and redraws the product name and option grid. It starts
	 * from the product's option_free and subtracts number_free for each chosen supplement whose
	 * product id is -1: an allowance of 3 with two such choices of 1 each leaves 1. With no
	 * current product nothing happens; errors are logged, not rethrown.
	 */
	public void showUpdate() {
		
		try {
			ProductInfoExt produitLine = productCurrent;
			if (produitLine != null) {
				
				optionFree = produitLine.getOption_free();

				for(OptionItemOrder optionItemOrder : listChoiceSupplement) {
					if(optionItemOrder.getIdProduct()==-1) {
						optionFree-=optionItemOrder.getNumber_free();
					}
				}
				
				showNameProduct(produitLine);

				showGridOption("catalog", produitLine);

			}
		} catch (Exception ex) {
			LogToFile.log("severe",ex.getMessage(),ex);
		}
	}
	
	/**
	 * Resets to the categories, then replaces the panel's scene with the cancel-order page sized
	 * to the screen, using both stylesheets. The current scene goes to that page's controller
	 * before the switch; a load failure is only logged, after showCategories has already run.
	 */
	public void cancelOrder() {
		this.showCategories();
		//HOME
				FXMLLoader loader;
				try {
					
					loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/cancelOrder_page.fxml"));
					Parent rootNode = loader.load();

					CancelOrderBornecontroller controller = loader.getController();
					
					Scene cancelScene=new Scene(rootNode,AppVarUtils.getScreenDimension().getWidth(),AppVarUtils.getScreenDimension().getHeight());
					cancelScene.getStylesheets().add("/styles/styles.css");
					cancelScene.getStylesheets().add("/styles/app.css");
					
					// Initialized before setScene so the page is ready when shown.
					controller.initialize(m_App,scene);
					m_App.getFxPanel().setScene(cancelScene);

				} catch (Exception ex) {
					LogToFile.log("severe",ex.getMessage(),ex);
				}
	}

	/**
	 * Discards the working choices. In update mode it then redraws the current line; otherwise
	 * loadPanier runs first, while the choices and product are still set, and only then are they
	 * cleared and the product list shown. Errors are logged.
	 */
	public void cancelLine() {

		try {
			if (update) {
				listChoiceSupplement = new ArrayList<>();
				listChoiceIngredient = new ArrayList<>();
				listProducts=new ArrayList<>();
				showDetailLine(currentLine);
			} else {
				//retour carte
				loadPanier();
				
				listChoiceSupplement = new ArrayList<>();
				listChoiceIngredient = new ArrayList<>();
				listProducts=new ArrayList<>();
				productCurrent = null;
				showProducts();
			}
		} catch (Exception ex) {
			LogToFile.log("severe",ex.getMessage(),ex);
		}

	}
	
	/**
	 * Returns the index in the ticket of the first line with the current product's id, an
	 * id_dessert other than -1, and the same supplements and ingredients as the working lists, or
	 * -1 if none. Lines for other products only advance the index counter j.
	 */
	private int existProduct() {
		int j=0;
		int exist=0;
		int index=-1;
		for(TicketLineInfo line : AppLocal.ticketBorne.getLines()) {
			if(productCurrent.getID()==line.getProductID() && line.getId_dessert()!=-1) {
				
				int sameOption=0;
				int same_ingredient=0;
				exist=1;
					
					 for(ItemOrderInfo ingredientTicket : line.getListIngredients()) {
						 
						for(ItemOrderInfo ingredientNew : listChoiceIngredient) {
							
							// Every ticket/new pair equal on carte id, product id and supplement
							// is counted, so an entry equal to two entries on the other side
							// counts twice.
							if(ingredientNew.getIdCarte()==ingredientTicket.getIdCarte() && ingredientTicket.getIdProduct()==ingredientNew.getIdProduct() && ingredientTicket.getSupplement()==ingredientNew.getSupplement()) {
								same_ingredient++;
							}
						}
					 }
					 //test if same option
					 for(OptionItemOrder ingredientTicket : line.getListSupplements()) {
							 
						for(OptionItemOrder ingredientNew : listChoiceSupplement) {
								
							// Supplements must also agree on option number to count as the same.
							if(ingredientNew.getIdCarte()==ingredientTicket.getIdCarte() && ingredientTicket.getIdProduct()==ingredientNew.getIdProduct() && ingredientTicket.getSupplement()==ingredientNew.getSupplement() && ingredientTicket.getNumberOption()==ingredientNew.getNumberOption()) {
								sameOption++;
							}
						}
					}
					// Counts must equal both list sizes: a line with 2 supplements, a choice of 2,
					// and each pairing once gives 2 = 2 = 2, a match; an extra chosen supplement
					// makes the sizes differ and the line is rejected.
					if(sameOption==line.getListSupplements().size() && sameOption==listChoiceSupplement.size() && same_ingredient==line.getListIngredients().size() && same_ingredient==listChoiceIngredient.size()) {
						exist=1;
					}else {
						exist=0;
					}

			}
			//same product with the same options and ingredients
			if(exist==1 && line.getListIngredients().size()==listChoiceIngredient.size() && line.getListSupplements().size()==listChoiceSupplement.size()) {
				index=j;
				break;
			}
			j++;
		}
		
		return index;

	}

	
	/**
	 * Loads products from the moment category and product lists held by this controller.
	 */
	private void loadMomentProduct() throws BasicException {
		loadProducts(momentCategories,momentProducts);
	}

	/**
	 * Builds the graphic of a supplement or ingredient button. Ingredients read "Sans " plus the
	 * uppercase name; other items show the uppercase name and, when the price is non-zero, the
	 * formatted price on a second line. The button's preferred size must be set before the call,
	 * since image and layout sizes derive from it.
	 */
	private void addImage(Button btnOption, SupplementItemInfo optionItem,boolean is_ingredient) {


		String nameOption="";
		
		 
		if(is_ingredient) {
			nameOption="Sans "+optionItem.getName().toUpperCase();
		}else {
			nameOption=optionItem.getName().toUpperCase();
			if(optionItem.getPrice_order()!=0) {
				nameOption+="\n"+Formats.CURRENCY.formatValue(optionItem.getPrice_order());
			}
		}
		
		
		
		boolean existImage=false;
		
		double heightImage=btnOption.getPrefHeight()*0.7;
		double widthImage=btnOption.getPrefWidth()*0.7;

        GridPane paneName=new GridPane();
        paneName.setPrefHeight(btnOption.getPrefHeight());
        paneName.setPrefWidth(btnOption.getPrefWidth());
        
        Label nameCategory=null;
        File image=null;
        Image image_option=null;
        
        // A cached entry whose image was collected yields null here, which leads to a reload
        // below.
        if(refOptions.containsKey(optionItem.getiD())) {
        	if(refOptions.get(optionItem.getiD())!=null) {
        		image_option=(Image)refOptions.get(optionItem.getiD()).get();
        	}
        }
        if(image_option==null) {
        	 // Items with a path are read from the supplements folder; ingredients without one get
        	 // the bundled default image; other items without a path get no image.
        	 if (optionItem.getPath() != null) {
        		 image = m_FilerUtils.getFileFullPath("images/supplements/"+optionItem.getPath());
             }else if(is_ingredient){
        	 
        	  image_option = new Image(this.getClass().getResourceAsStream("/com/telvozo/images/image_ingredient.png"));
        	 
        	 }
        	 // && binds tighter than ||, so this holds when an image is already loaded or the file
        	 // exists.
        	 if (image_option!=null || image!=null && image.exists()) {
                 
        		if(image_option==null) {
        			image_option = new Image(image.toURI().toString());
        		}
        				
        					
    					// The cache is written only when the id has no entry or its entry is null.
    					if(!refOptions.containsKey(optionItem.getiD())) {
    	 	            		refOptions.put(optionItem.getiD(), new SoftReference(image_option));
    	 	            	}else if(refOptions.get(optionItem.getiD())==null) {
    	 	            		refOptions.replace(optionItem.getiD(), new SoftReference(image_option));
    	 	            	}
        			}
           	  
        	 }
        	 

         if(image_option!=null) {
	    	 
		        ImageView iv2 = new ImageView();
		        iv2.setImage(image_option);
			   	// Horizontal layouts fit the image to 70% of the button height, others to 70% of
			   	// its width; the ratio is preserved either way.
			   	if(AppLocal.type_borne.equals("horizontal")) {
			   		 iv2.setFitHeight(heightImage);
			   	}else {
			   		iv2.setFitWidth(widthImage);
			   	}
		        	
		        iv2.setPreserveRatio(true);
		        iv2.setSmooth(true);
		        iv2.setCache(true);
		        
		        nameCategory = new Label(nameOption);
		        nameCategory.getStyleClass().add("padding-1");
		        nameCategory.getStyleClass().add("font");
		        nameCategory.getStyleClass().add("text-size-13");
		        nameCategory.setAlignment(Pos.CENTER);
		        nameCategory.setWrapText(true);
		        
		        Label labelImage =new Label();
		        labelImage.setAlignment(Pos.CENTER);
		        labelImage.setGraphic(iv2);
		       
		        // The pane is split 60% image over 40% text.
		        nameCategory.setPrefHeight(paneName.getPrefHeight() * 0.4);
		        nameCategory.setPrefWidth(paneName.getPrefWidth());
		        
		        labelImage.setPrefHeight(paneName.getPrefHeight() * 0.6);
		        labelImage.setPrefWidth(paneName.getPrefWidth());
		        
		        paneName.add(labelImage, 0, 0);
		        paneName.add(nameCategory, 0, 1);
		        
		        // The label holding the image and the name label are stored under "image" and
		        // "label" so button resizing can reach them later.
		        btnOption.getProperties().put("image", labelImage);
		        image_option_heights.add(iv2.getBoundsInLocal().getHeight());
		        image_option_width.add(iv2.getBoundsInLocal().getWidth());
		        
		        
		        existImage=true;
		        btnOption.getProperties().put("label", nameCategory);

		      
        
        }
            // With no image, the name alone fills the whole pane.
            if(!existImage) {
          		    
           	   Label label_name = new Label(nameOption);
           	   label_name.getStyleClass().add("font");
           	   label_name.getStyleClass().add("text-size-13");
           	   label_name.setAlignment(Pos.CENTER);
           	   label_name.setWrapText(true);
           	   label_name.setPrefHeight(paneName.getPrefHeight());
           	   label_name.setPrefWidth(paneName.getPrefWidth());
              	   paneName.add(label_name, 0, 0);
              	   
              	   
              	 btnOption.getProperties().put("label",label_name);
             }
        
        // Ingredient buttons stack an empty image view over the pane and store it under
        // "image_select_ingredient" so it can be reached from the button.
        if(is_ingredient) {
        	StackPane stack_pane=new StackPane();  		   
    		   stack_pane.setPrefHeight(btnOption.getPrefHeight());
    		   stack_pane.setPrefWidth(btnOption.getPrefWidth());
    		   stack_pane.getChildren().add(paneName);
    		   
    		   ImageView image_select_ingredient = new ImageView();
    		   stack_pane.getChildren().add(image_select_ingredient);
    		   btnOption.getProperties().put("image_select_ingredient", image_select_ingredient);
    		   
    		   btnOption.setGraphic(stack_pane);
        }else {
        	btnOption.setGraphic(paneName);
        }
      }

	/**
	 * Builds a product button's graphic: uppercase name, plus the formatted price when it is above
	 * zero. The image fits 80% of the 60% image area, so a 100-high button gives a fit height of
	 * 48.
	 */
	private void addImagePlat(Button btnIngredient, ProductInfoExt item) {
		
		
		String nameItem=item.getName().toUpperCase();
		if(item.getPriceSell()>0) {
			nameItem+="\n"+Formats.CURRENCY.formatValue(item.getPriceSell());
		}
		
		boolean existImage=false;
		
		double heightImage=btnIngredient.getPrefHeight()*0.6*0.8;
		double widthImage=btnIngredient.getPrefWidth()*0.8;

        
        File image=null;
        Image image_plat=null;
        
        if(refPlats.containsKey(item.getID())) {
        	if(refPlats.get(item.getID())!=null) {
        		image_plat=(Image)refPlats.get(item.getID()).get();
        	}
        }
        if(image_plat==null) {
        	 // Products are read from the products folder; there is no default image.
        	 if (item.getPath() != null) {
        		 image = m_FilerUtils.getFileFullPath("images/products/"+item.getPath());
             }
        	 if (image!=null && image.exists()) {
                 
        		
        			image_plat = new Image(image.toURI().toString());
        					
    					if(!refPlats.containsKey(item.getID())) {
    	 	            		refPlats.put(item.getID(), new SoftReference(image_plat));
    	 	            	}else if(refPlats.get(item.getID())==null) {
    	 	            		refPlats.replace(item.getID(), new SoftReference(image_plat));
    	 	            	}
        			}
           	  
        	 }
        	 

         if(image_plat!=null) {
	    	 
		        ImageView iv2 = new ImageView();
		        iv2.setImage(image_plat);
			   	if(AppLocal.type_borne.equals("horizontal")) {
			   		 iv2.setFitHeight(heightImage);
			   	}else {
			   		iv2.setFitWidth(widthImage);
			   	}
		        	
		        iv2.setPreserveRatio(true);
		        iv2.setSmooth(true);
		        iv2.setCache(true);
		        GridPane paneName=new GridPane();
		        paneName.setPrefHeight(btnIngredient.getPrefHeight());
		        paneName.setPrefWidth(btnIngredient.getPrefWidth());
		        Label nameCategory = new Label(nameItem);
		        nameCategory.getStyleClass().add("padding-1");
		        nameCategory.getStyleClass().add("font");
		        nameCategory.getStyleClass().add("text-size-13");
		        nameCategory.setAlignment(Pos.CENTER);
		        nameCategory.setWrapText(true);
		        
		        Label labelImage =new Label();
		        labelImage.setAlignment(Pos.CENTER);
		        labelImage.setGraphic(iv2);
		       
		        nameCategory.setPrefHeight(paneName.getPrefHeight() * 0.4);
		        nameCategory.setPrefWidth(paneName.getPrefWidth());
		        
		        labelImage.setPrefHeight(paneName.getPrefHeight() * 0.6);
		        labelImage.setPrefWidth(paneName.getPrefWidth());
		        
		        paneName.add(labelImage, 0, 0);
		        paneName.add(nameCategory, 0, 1);
		        
		        btnIngredient.setGraphic(paneName);
		        
		        
		        	btnIngredient.getProperties().put("image", labelImage);
		        	 image_plats_height.add(iv2.getBoundsInLocal().getHeight());
		        image_plats_width.add(iv2.getBoundsInLocal().getWidth());

		        existImage=true;
		        btnIngredient.getProperties().put("label", nameCategory);

		        existImage=true;
        
        	}
            // Without an image the text goes on the button itself rather than in a graphic.
            if(!existImage) {
	          	    btnIngredient.setText(nameItem);
	          	    btnIngredient.getStyleClass().add("font");
		        	btnIngredient.getStyleClass().add("text-size-13");
	         }
      }

/**
 * Builds an option-group button: a step number badge in the top 20%, then the image in 60% and the
 * name in 20%; without an image, the name takes 30%. The image always fits height, whatever the
 * layout: a 150-high button gives a 30-by-30 badge and a fit height of 72.
 */
private void addImageGOption(Button btnGOption,SupplementProduct option, int step){
		
		//*****GROUP OPTION********
		boolean existImage=false;

		double heightImage=btnGOption.getPrefHeight()*0.6*0.8;
		double widthImage=btnGOption.getPrefWidth()*0.8;
		
        GridPane paneName=new GridPane();
        paneName.setAlignment(Pos.CENTER);
        paneName.setPrefHeight(btnGOption.getPrefHeight());
        paneName.setPrefWidth(btnGOption.getPrefWidth());

        GridPane paneStep=new GridPane();
        paneStep.setAlignment(Pos.CENTER);
       //step
        Label label_step=new Label();
        label_step.setText(String.valueOf(step));
        label_step.setAlignment(Pos.CENTER);
        label_step.getStyleClass().add("bg_radius_3");
        label_step.getStyleClass().add("border_radius_3");
        paneStep.setPrefHeight(paneName.getPrefHeight()*0.2);
        paneStep.setPrefWidth(paneName.getPrefWidth());
        label_step.setPrefHeight(paneStep.getPrefHeight());
        // The badge is square, its width taken from the step pane's height.
        label_step.setPrefWidth(paneStep.getPrefHeight());
        paneStep.add(label_step, 0, 0);
		
        //name
        Label name_groupe_option = new Label();
        name_groupe_option.setWrapText(true);
        name_groupe_option.setText(option.getName());
        name_groupe_option.getStyleClass().add("font");
        name_groupe_option.setAlignment(Pos.CENTER);
        
        
        Image image_goption=null;
        File image=null;
        if(refGOptions.containsKey(option.getiD())) {
        	if(refGOptions.get(option.getiD())!=null) {
        		image_goption=(Image)refGOptions.get(option.getiD()).get();
        	}
        }
        if(image_goption==null) {
        	 if (option.getPath() != null) {
        		 image = m_FilerUtils.getFileFullPath("images/options/"+option.getPath());
             }
        	 if (image!=null && image.exists()) {
                 
        		
        		 	image_goption = new Image(image.toURI().toString());
        					
    					if(!refGOptions.containsKey(option.getiD())) {
    						refGOptions.put(option.getiD(), new SoftReference(image_goption));
    	 	            	}else if(refGOptions.get(option.getiD())==null) {
    	 	            		refGOptions.replace(option.getiD(), new SoftReference(image_goption));
    	 	            	}
        			}
           	  
        	 }
        
         if(image_goption!=null) {
	    	 
		        ImageView iv2 = new ImageView();
		        iv2.setImage(image_goption);
			   		 iv2.setFitHeight(heightImage);
		        iv2.setPreserveRatio(true);
		        iv2.setSmooth(true);
		        iv2.setCache(true);
		        
		        Label labelImage =new Label();
		        labelImage.setAlignment(Pos.CENTER);
		        labelImage.setGraphic(iv2);
		       
		        name_groupe_option.setPrefHeight(paneName.getPrefHeight() * 0.2);
		        name_groupe_option.setPrefWidth(paneName.getPrefWidth());
		        
		        labelImage.setPrefHeight(paneName.getPrefHeight() * 0.6);
		        labelImage.setPrefWidth(paneName.getPrefWidth());
		        
		        paneName.add(paneStep, 0, 0);
		        paneName.add(labelImage, 0, 1);
		        paneName.add(name_groupe_option, 0, 2);
		        
		        image_goption_width.add(iv2.getBoundsInLocal().getWidth());
		        existImage=true;
		        
        }
            if(!existImage) {
          	    
          	   name_groupe_option.setPrefHeight(paneName.getPrefHeight() * 0.3);
		       name_groupe_option.setPrefWidth(paneName.getPrefWidth());
		        
		        paneName.add(paneStep, 0, 0);
         	   paneName.add(name_groupe_option, 0, 1);
         	   
             }
        
        // The step badge is stored under "step" so it can be reached from the button.
        btnGOption.getProperties().put("step", label_step);
        btnGOption.setGraphic(paneName);
	}

}
