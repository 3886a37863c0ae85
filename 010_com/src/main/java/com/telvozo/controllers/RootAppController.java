/*
 * Sets up the start screen shown before login: it lays out the role buttons according to the till
 * mode, shows a custom or bundled logo with the licence and support labels, and may start a
 * background thread that runs automatic day, month and year closings for the previous period. The
 * manager and cashier buttons lazily build one shared login scene and switch the panel to it with
 * a role code. Exit journals a stop event before asking the application to close. init must run
 * first, since it stores the app and the static scene that the other methods read.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.SystemUtils;
import com.telvozo.service.ClotureService;
import com.telvozo.service.ItemService;

import fr.brivevio.norm.beans.GrandTotalPeriode;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

public class RootAppController {

	private JRootApp app;
	/**
	 * Role codes passed to LoginController.init to tell it which button opened the login form.
	 */
	private final int MANAGER = 1;
	private final int CAISSIER = 2;
	@FXML
	private ImageView logo;
	/**
	 * Static, so the scene passed to init stays reachable through the class; it is the scene
	 * handed on to the login form.
	 */
	public static Scene scene;
	@FXML
	Button btn_exit;
	@FXML
	GridPane pane_buttons;
	@FXML
	Button btn_manager;
	@FXML
	Button btn_caisse;
	
	@FXML
	ImageView logo_norme;
	@FXML
	Label licence;
	@FXML
	Label version_app;
	@FXML
	Label num_support;
	@FXML
	Label id_teamviewer;
	
	/**
	 * Resolves to a fixed archive subfolder under either the absolute, normalized working
	 * directory (portable mode) or the user home.
	 */
	private String archivDirectoryString = (AppLocal.IS_APP_PORTABLE ? 
			Paths.get(".").toAbsolutePath().normalize().toString()
            : System.getProperty("user.home"))
            + File.separator +"procaisse-properties"+ File.separator +"archive";

	private final String URI_FXML_LOGIN = "/fxml/login/login.fxml";
    private LoginController mLoginController;
    private Scene mSceneLoginForm;

	private LocalDate date_purge;

    
    public void init(final JRootApp app, Scene scene) {

		try {
			this.app = app;
			boolean exist_logo=true;
			// Width is based on screen size: on a 1920-pixel-wide screen the logo is fitted to
			// 1920 × 0.4 = 768 pixels, keeping its ratio.
			double heightImage = ((double) AppVarUtils.getScreenDimension().getHeight()) * 0.45 * 0.70;
			double widthImage = ((double) AppVarUtils.getScreenDimension().getWidth()) * 0.4;
			// A null or empty mode, or "Caisse", shows both the manager and cashier buttons; any
			// other mode leaves only the manager button. The null test comes first, so equals is
			// never called on null.
			if (AppLocal.modeCaisse == null || AppLocal.modeCaisse.equals("Caisse") || AppLocal.modeCaisse.isEmpty()) {
				pane_buttons.getChildren().clear();
				pane_buttons.add(btn_manager, 0, 0);
				pane_buttons.add(btn_caisse, 1, 0);


			} else {

				pane_buttons.getChildren().clear();
				pane_buttons.add(btn_manager, 0, 0);
			}

			// The custom logo is looked up as images/logos/<logo_main> under the user home. If the
			// setting is empty or the file is absent, exist_logo turns false and the bundled logo
			// is used instead.
			if(AppLocal.logo_main != null && !AppLocal.logo_main.isEmpty()) {
			 String path = AppLocal.logo_main;
				File image = new File(new File(SystemUtils.SYS_USER_HOME),
						"images/logos/"+path);
				if(image.exists()) {
					Image imageFX = new Image(image.toURI().toString());
					logo.setImage(imageFX);
					logo.setFitWidth(widthImage);
					logo.setPreserveRatio(true);
					logo.setSmooth(true);
					logo.setCache(true);
				}else {
					exist_logo = false;
				}
			}else {
				exist_logo= false;
			}
			if(!exist_logo) {
				Image img_logo = new Image(getClass().getResource("/com/telvozo/images/logo_procaisse.png").toURI().toString());
				logo.setImage(img_logo);
				logo.setFitWidth(widthImage);
				logo.setPreserveRatio(true);
				logo.setSmooth(true);
				logo.setCache(true);
			}
	
			RootAppController.scene = scene;
			Image image = new Image(getClass().getResourceAsStream("/com/telvozo/images/btn_off.png"));
			btn_exit.setGraphic(new ImageView(image));
			addInfoNorme();
			final Date today = new Date();
			DateUtils.START_DATE = new Date();

			// The closing thread starts only when none of today's day, month or year periods is
			// already closed.
			if (!app.getM_dlItems().isClotured("j", today) && !app.getM_dlItems().isClotured("m", today)
					&& !app.getM_dlItems().isClotured("a", today)) {
		
				final Calendar cal = Calendar.getInstance();
				cal.setTime(today);
				// cal is shared by the three checks below and reset to today before each one, so
				// each offset counts from today, not from the previous result. The day check uses
				// yesterday; the month and year checks use one month and one year back.
				cal.add(Calendar.DATE, -1);
				final ClotureService clotureService = ClotureService.getInstance(app.getM_dlSales(), app);	
				
				// Close the previous day, month and year in the background if they are still open
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						// Day closing is skipped on the first day, when yesterday is already
						// closed, or when isAfterHour says it is too early. A failure is logged
						// and does not stop the month and year checks.
						if (!app.getM_dlItems().isFirstDay() && !app.getM_dlItems().isClotured("j", cal.getTime())
								&& isAfterHour(today, 6)) {
							try {
								if (AppLocal.KITCHEN_COMPOSITE) {
									ItemService mItemService = ItemService.getInstance();
									mItemService.checkAndChangeStorableProducts();
								}
								System.out.println("+++++++++ cloture day");
								 clotureService.closeCaisseAutomatiqueDay(true);
							 } catch (Exception ex) {
							 LogToFile.log("severe", null,ex);
							 }
						}
						
						cal.setTime(today);
						cal.add(Calendar.MONTH, -1);
						if (!app.getM_dlItems().isFirstMonth() && !app.getM_dlItems().isClotured("m", cal.getTime())
						 && isAfterHour(today, 6)) {
						
							try {
								
								System.out.println("+++++++++ cloture month");
							 clotureService.closeCaisseAutomatiqueMonth(true);
							 // The flag is set only after a month closing that did not throw.
							 AppLocal.isBackupRecomended = true;
							 } catch (Exception ex) {
							 LogToFile.log("severe", null,ex);
							 }
						}
						 
						cal.setTime(today);
						cal.add(Calendar.YEAR, -1);
						// This check calls DateUtils.isAfterHour directly, so the 30-hour fallback
						// in this class's isAfterHour does not apply to the year.
						if (!app.getM_dlItems().isFirstYear() && !app.getM_dlItems().isClotured("a", cal.getTime())
								&& DateUtils.isAfterHour(today, 6)) {
										
							try {
							 clotureService.closeCaisseAutomatiqueYear();
							} catch (Exception ex) {
								LogToFile.log("severe", ex.getMessage(), ex);
							}
						}

					}
				});
				thread.start();
			}
			renameImages();
			

		} catch (URISyntaxException ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}

	}

	private void initScenceLogin() throws IOException {
    	 FXMLLoader loaderLogin = new FXMLLoader(getClass().getResource(URI_FXML_LOGIN));

         Parent rootNodeLogin = (Parent) loaderLogin.load();
         mSceneLoginForm = new Scene(rootNodeLogin, AppVarUtils.getScreenDimension().getWidth(),
                 AppVarUtils.getScreenDimension().getHeight());

         mSceneLoginForm.getStylesheets().add("/styles/styles.css");

         mLoginController = loaderLogin.getController();
         if (mLoginController != null) {
             mLoginController.initComponents(app);
         }
	}

    @FXML
    private void toLoginManager(ActionEvent actionEvent) throws IOException {

        // The login scene is built once and reused by both role buttons; later clicks only re-init
        // its controller with the role.
        if (mLoginController == null || mSceneLoginForm == null)
            initScenceLogin();

        mLoginController.init(MANAGER,scene);
        app.getFxPanel().setScene(mSceneLoginForm);
    }

    @FXML
    private void toLoginCaissier(ActionEvent actionEvent) throws IOException {

        if (mLoginController == null || mSceneLoginForm == null)
            initScenceLogin();

        mLoginController.init(CAISSIER,scene);

        app.getFxPanel().setScene(mSceneLoginForm);
    }
    
	public void exit() {

		try {
			// Logs event code 40 with the current user id, or an empty string when no user is set.
			// A journal failure is logged, and closing is still attempted.
			Journal.writeToJET(new Event(40, "Arret de l'application",
					(AppLocal.user != null ? AppLocal.user.getId() : ""), "", new Date().getTime(), ""));
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
		app.tryToClose();

	}

	/**
	 * Returns true when DateUtils says the hour has passed. Otherwise it still returns true if the
	 * last day grand total is more than 30 hours old. TimeUnit.convert truncates, so a gap of 30 h
	 * 59 min counts as 30 and gives false, while 31 h gives true. No last total, or a data error,
	 * gives false.
	 */
	public boolean isAfterHour(Date today, int hour) {
		if (DateUtils.isAfterHour(today, hour))
			return true;

		try {
			GrandTotalPeriode lastGrandTotalPeriode = app.getM_dlItems().getLastGrandTotalPeriode("j");
			if(lastGrandTotalPeriode== null)return false;
			long diff = today.getTime() - lastGrandTotalPeriode.getTimestampGDH().getTime();
			long HoursDiff = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);
			if (HoursDiff <= 30)
				return false;

		} catch (BasicException ex) {
			Logger.getLogger(RootAppController.class.getName()).log(Level.SEVERE, null, ex);
			return false;
		}
		return true;
	}

	/**
	 * The licence number is shown only when license text is loaded, and the support id only when a
	 * non-empty id is found. The certificate logo is fitted to a quarter of the screen height,
	 * e.g. 270 pixels on a 1080-pixel screen.
	 */
	private void addInfoNorme() throws URISyntaxException {
		
		
		if( AppLocal.licenseText != null) {
			licence.setText("N° Licence : "+ AppLocal.licenseText.getLicenseID());
		}
		version_app.setText("Version : 6.0.108");
		
		num_support.setText("ASSISTANCE TELEPHONIQUE : 01 02 03 04 05");
		String teamviewer=  LogToFile.getTeamViewerId();
		if(teamviewer!=null && !teamviewer.isEmpty())
			id_teamviewer.setText("ID TEAMVIEWER : "+teamviewer);

		Image image_logo = new Image(
				this.getClass().getResource("/com/telvozo/images/logo_certificat.png").toURI().toString());
		logo_norme.setImage(image_logo);
		logo_norme.setFitHeight(((double) AppVarUtils.getScreenDimension().getHeight()) * 0.25);
		logo_norme.setPreserveRatio(true);
		logo_norme.setSmooth(true);
		logo_norme.setCache(true);
	}
	
	private void renameImages() {
		
	}
	  
}
