/*
 * Screen shown once an order is handed off at the counter, with a background image and a delayed
 * return to the kiosk home screen. initialize must run first: it stores the app and gets the
 * FilerUtils and TicketService instances that setImageBackground and printOrderAndRestart rely on.
 * setImageBackground prefers a configured custom image and otherwise falls back to a bundled
 * per-language one. printOrderAndRestart stamps the shared AppLocal.ticketBorne with an order id,
 * passes a clone to TicketService.saveOrderBorne, sets START_PAYMENT_BORNE, and after five seconds
 * shows the kiosk again and restarts the player.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.TicketService;

import java.io.File;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

public class MessageComptoirController {
	@FXML GridPane main_pane;
	@FXML Label num_order;
	@FXML Label text_message;
	@FXML Label text_message2;
	@FXML ImageView image_background;

	private String color_hex;
	private DataLogicSales dlSales;
	private Timer m_timer;
		
	private FilerUtils m_FilerUtils = null;

	private TicketService ticketService;
	/**
	 * Language images are cached per instance and loaded at most once per slot.
	 */
	private Image img_logo_fr, img_logo_en, img_logo_es, img_logo_ar;
	
	/**
	 * Example: the time 14:05:09 formats as "140509".
	 */
	public final SimpleDateFormat timeFormatter = new SimpleDateFormat("HHmmss");
	
	private JRootApp m_App;
	
	public void initialize(JRootApp m_App) throws BasicException {
		this.m_App = m_App;
	    color_hex = ColorUtils.getColor(AppLocal.color_borne);
		main_pane.setStyle("-fx-background-color: " + color_hex + ";");
		m_FilerUtils = FilerUtils.getInstance();
		dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
		ticketService = TicketService.getInstance();
	}

	/**
	 * The ticket goes to TicketService.saveOrderBorne unchanged.
	 */
	private void printTicketCaisse(TicketInfo ticket) {
		ticketService.saveOrderBorne(ticket);
	}

	public void setImageBackground() {
		try {
	    	double widthImage = AppVarUtils.getScreenDimension().getWidth() * 0.75;
	    	double heightImage = AppVarUtils.getScreenDimension().getHeight() * 0.7;
	    	// Records which image source won, because a custom image is fitted by width and a
	    	// bundled one by height.
	    	boolean width_fixed = false;
			Image img_logo = null;
			String path = AppLocal.BACKGROUND_VALID_BORNE_ORDER;
			// A custom file name from BACKGROUND_VALID_BORNE_ORDER is looked up under images/logos
			// and used only if the file exists.
			if(path != null && !path.isEmpty()) {
				File image_path = m_FilerUtils.getFileFullPath("images/logos/" + path);
				if(image_path != null && image_path.exists()){
					width_fixed = true;
					img_logo =  new Image(image_path.toURI().toString());
				}
			}
			// Fallback used when there is no usable custom image. Any language other than the
			// three listed also uses the French slot, and a null language leaves the view
			// unchanged.
			if((img_logo == null) && AppLocal.APP_LANGUAGE != null) {
				switch(AppLocal.APP_LANGUAGE){
				  case "french":
					  if(img_logo_fr == null){
						  img_logo_fr = new Image(getClass().getResource("/com/telvozo/images/" + AppLocal.getIntString("Image.payment.caisse")).toURI().toString());
					  }
					  img_logo = img_logo_fr;
					break;
				  case "spanish":
					  if(img_logo_es == null){
						  img_logo_es = new Image(getClass().getResource("/com/telvozo/images/" + AppLocal.getIntString("Image.payment.caisse")).toURI().toString());
					  }
					  img_logo = img_logo_es;
					break;
				  case "english":
					  if(img_logo_en == null){
						  img_logo_en = new Image(getClass().getResource("/com/telvozo/images/" + AppLocal.getIntString("Image.payment.caisse")).toURI().toString());
					  }
					  img_logo = img_logo_en;
					break;
				  case "arabic":
					  if(img_logo_ar == null){
						  img_logo_ar = new Image(getClass().getResource("/com/telvozo/images/" + AppLocal.getIntString("Image.payment.caisse")).toURI().toString());
					  }
					  img_logo = img_logo_ar;
					break;
				  default:
					  if(img_logo_fr == null){
						  img_logo_fr = new Image(getClass().getResource("/com/telvozo/images/" + AppLocal.getIntString("Image.payment.caisse")).toURI().toString());
					  }
					  img_logo = img_logo_fr;
				}
			}
			if(img_logo != null){
				image_background.setImage(img_logo);
				// A custom image is fitted to 75% of the screen width, and a bundled one to 70% of
				// the screen height.
				if(width_fixed) {
					image_background.setFitWidth(widthImage);
				}else{
					image_background.setFitHeight(heightImage);
				}
				image_background.setPreserveRatio(true);
				image_background.setSmooth(true);
				image_background.setCache(true);
			}
		}catch(URISyntaxException ex) {
			LogToFile.log("severe", ex.getMessage(),  ex);
		}
	}
	
	public void printOrderAndRestart() {
		// Example: at 14:05:09 on a kiosk named "K2", the id is "140509K2".
		String num_order_borne = timeFormatter.format(new Date()) + AppLocal.name_borne;
		AppLocal.ticketBorne.setNum_order_borne(num_order_borne);
		// A clone is sent rather than the shared AppLocal.ticketBorne itself.
		TicketInfo ticketToSend = AppLocal.ticketBorne.clone();
		printTicketCaisse(ticketToSend);

		// The millisecond suffix gives each timer thread a distinct name.
		m_timer = new Timer("Message Comptoir Timer (MessageComptoirController)- " + System.currentTimeMillis());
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
		}, 5000);	
		
		// Set right after scheduling, before the five-second task runs.
		AppLocal.START_PAYMENT_BORNE = true;
	}
}
