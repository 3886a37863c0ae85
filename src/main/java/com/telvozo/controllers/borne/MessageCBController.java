/*
 * Shows the current kiosk ticket's order number over a language-specific background image, then
 * returns to the kiosk home screen after ten seconds. initialize must run first: it stores the
 * JRootApp that the timer task later uses, applies the colours and text size, and loads the image.
 * loadInfoOrder reads the shared AppLocal.ticketBorne, fills the label and schedules the return,
 * and the UI work is posted back onto the JavaFX thread.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;

import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

public class MessageCBController {
	@FXML GridPane main_pane;
	@FXML Label num_order;
	@FXML Label text_message;
	@FXML ImageView background;

	private String color_hex;
	private String fond_color_hex;
	private Timer m_timer;
	private JRootApp m_App;
	    
	/**
	 * Images are cached per language slot on this instance, so repeated setImage calls load each
	 * one only once.
	 */
	private Image img_logo_fr, img_logo_en, img_logo_es, img_logo_ar;
	
	public void initialize(JRootApp m_App) throws BasicException {
		this.m_App = m_App;
		fond_color_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
	    color_hex = ColorUtils.getColor(AppLocal.color_borne);
		main_pane.setStyle("-fx-background-color: " + color_hex + ";");
		num_order.setStyle("-fx-text-fill: #000000;");
		
		
		// A horizontal kiosk gets the smaller size class; any other type_borne value gets the
		// larger one.
		if(AppLocal.type_borne.equals("horizontal")){
			num_order.getStyleClass().add("text-size-20");
		}else{
			num_order.getStyleClass().add("text-size-80");
		}
		setImage();
	}

	public void setImage() {
		try {
	    	// The background is fitted to 80% of the screen height, and its width follows from the
	    	// preserved ratio.
	    	double heightImage = AppVarUtils.getScreenDimension().getHeight() * 0.8;
	    	double widthImage = AppVarUtils.getScreenDimension().getWidth() * 0.85;
			Image img_logo = null;
			// With APP_LANGUAGE null no image is chosen, and the background is left unchanged.
			if((img_logo == null) && AppLocal.APP_LANGUAGE != null) {
				// Every case resolves the same Image.num.order.cb key, so the file name comes from
				// the current language's strings. Unknown languages reuse the French slot.
				switch(AppLocal.APP_LANGUAGE){
				  case "french":
					  if(img_logo_fr == null){
						  img_logo_fr = new Image(getClass().getResource("/com/telvozo/images/" + AppLocal.getIntString("Image.num.order.cb")).toURI().toString());
					  }
					  img_logo = img_logo_fr;
					break;
				  case "spanish":
					  if(img_logo_es == null){
						  img_logo_es = new Image(getClass().getResource("/com/telvozo/images/" + AppLocal.getIntString("Image.num.order.cb")).toURI().toString());
					  }
					  img_logo = img_logo_es;
					break;
				  case "english":
					  if(img_logo_en == null){
						  img_logo_en = new Image(getClass().getResource("/com/telvozo/images/" + AppLocal.getIntString("Image.num.order.cb")).toURI().toString());
					  }
					  img_logo = img_logo_en;
					break;
				  case "arabic":
					  if(img_logo_ar == null){
						  img_logo_ar = new Image(getClass().getResource("/com/telvozo/images/" + AppLocal.getIntString("Image.num.order.cb")).toURI().toString());
					  }
					  img_logo = img_logo_ar;
					break;
				  default:
					  if(img_logo_fr == null){
						  img_logo_fr = new Image(getClass().getResource("/com/telvozo/images/" + AppLocal.getIntString("Image.num.order.cb")).toURI().toString());
					  }
					  img_logo = img_logo_fr;
				}
			}
			if(img_logo != null){
				background.setImage(img_logo);
				background.setFitHeight(heightImage);
				background.setPreserveRatio(true);
				background.setSmooth(true);
				background.setCache(true);
			}
		}catch(Exception ex) {
			LogToFile.log("severe", ex.getMessage(),  ex);
		}
	}
	
	public void loadInfoOrder(){
		// Example: caisse "A" with order 12 shows "A12"; a null caisse shows "12".
		String orderNum = (AppLocal.ticketBorne.getCaisse() != null ? AppLocal.ticketBorne.getCaisse() + AppLocal.ticketBorne.getNumero_order() : String.valueOf(AppLocal.ticketBorne.getNumero_order()));

		// A kitchen number other than -1 takes precedence; for example, 57 shows "57".
		if(AppLocal.ticketBorne.getNum_order_kitchen() != -1){
			orderNum =  String.valueOf(AppLocal.ticketBorne.getNum_order_kitchen());
		}

		num_order.setText(orderNum);
		// A new Timer is created on each call. Its task runs off the JavaFX thread, so showing the
		// kiosk and restarting the player are posted with Platform.runLater after 10000 ms.
		m_timer = new Timer();
		m_timer.schedule(new TimerTask(){
			@Override
			public void run() {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						System.gc();
						System.runFinalization();
						m_App.showBorne();
						m_App.mMainController.startPlayer();
					}
				});
			}
		}, 10000);	
	}
}
