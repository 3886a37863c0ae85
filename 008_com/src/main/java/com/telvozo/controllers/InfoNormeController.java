package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

import javax.swing.JDialog;

/**
 * Controller for the standards and licence information popup. It can be hosted either by a JavaFX
 * Stage or by a Swing JDialog, and closePopUp closes whichever one was supplied.
 */
public class InfoNormeController implements RootController {

    public final SimpleDateFormat dateFormatter = DateUtils.formatterDAY_MONTH_YEAR_SLASHES;
    private Stage stage;
    private JDialog dialog;

    @FXML
    Label name;
    @FXML
    Label licence;
    @FXML
    Label date_licence;
    @FXML
    Label utilisation_licence;
    @FXML
    Label version;
    @FXML
    Label publish_date;
    @FXML
    Label logo_certificat;
    @FXML
    Label num_certificat;
    @FXML
    Label date_certificat;
    @FXML
    Label category_certificat;
    @FXML
    Label date_validity;

    /**
     * The Stage takes precedence. The dialog is only disposed when no stage was given, so a caller
     * that passes both gets only the stage closed.
     */
    public void closePopUp() {
        if (stage != null) stage.close();
        else if (dialog != null) dialog.dispose();
    }

    private void initializer() {
        try {
            // The logo height is 0.7 * 0.4 * 0.65 of the screen height. On a 1080 px screen that
            // is about 196.6 px, and the width follows from the preserved ratio.
            double heightImage = AppVarUtils.getScreenDimension().getHeight() * 0.7 * 0.4 * 0.65;
            // When there is no license, the licence labels keep their FXML text, but the version,
            // certificate and logo are still filled in.
            if (AppLocal.licenseText != null) {
                name.setText(AppLocal.licenseText.getUserCompany());
                licence.setText(String.valueOf(AppLocal.licenseText.getLicenseID()));
                date_licence.setText(dateFormatter.format(AppLocal.licenseText.getLicenseGenerationDateTime()));

                //Décompte la durée d'utilisation de l'application.
                Date date_creation = new Date(AppLocal.licenseText.getLicenseGenerationDateTime());
                Date current_date = new Date();
                long diff = current_date.getTime() - date_creation.getTime();
                // toDays truncates, so 47 hours of use shows as 1 day. A generation time in the
                // future gives a negative count.
                long licence_days = TimeUnit.MILLISECONDS.toDays(diff);
                utilisation_licence.setText(licence_days + " jour(s) passé(s)");
            }

            version.setText("8.0.25");

            num_certificat.setText("N° 525/0413-1");
            date_certificat.setText("Date d’émission : 02/11/2021");
            date_validity.setText("Date de validité : 02/11/2022");
            category_certificat.setText("Catégorie B ");

            //Logo certificat.
            Image image_logo = new Image(
                    getClass().getResource("/com/telvozo/images/logo_certificat.png").toURI().toString());
            ImageView view_logo = new ImageView();
            view_logo.setImage(image_logo);
            view_logo.setFitHeight(heightImage);
            view_logo.setPreserveRatio(true);
            view_logo.setSmooth(true);
            view_logo.setCache(true);
            logo_certificat.setGraphic(view_logo);
        } catch (URISyntaxException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    @Override
    public void init(Stage mStage) {
        stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object object) {
        stage = mStage;
        // A non-JDialog object is ignored. closePopUp then relies on the stage alone.
        if (object instanceof JDialog)
            dialog = (JDialog) object;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object ... objects) {
        stage = mStage;
        for (Object object : objects) {
            // If several JDialogs are passed, the last one wins.
            if (object instanceof JDialog)
                dialog = (JDialog) object;
        }
        initializer();
    }
}
