/*
 * Fills an information popup with licence details and fixed certificate text, then lets it be
 * closed. Each init variant records the hosting Stage; the variants that take objects also keep a
 * JDialog. Each then calls initializer, which reads AppLocal.licenseText, sets the labels and
 * attaches a logo scaled to the screen height. closePopUp closes whichever host was recorded,
 * trying the Stage first.
 */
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
     * The Stage takes precedence: the dialog is disposed only when no Stage was given, and with
     * neither nothing happens.
     */
    public void closePopUp() {
        if(stage != null){
            stage.close();
        }else if(dialog != null){
            dialog.dispose();
        }
    }

    private void initializer() {
        try {
            // Logo height is 0.7 × 0.4 × 0.65 = 0.182 of the screen height, e.g. 1080 px gives
            // about 196.6 px; setPreserveRatio below derives the width from it.
            double heightImage = AppVarUtils.getScreenDimension().getHeight() * 0.7 * 0.4 * 0.65;
            // Without licence data the four licence labels keep whatever text the FXML gave them.
            if(AppLocal.licenseText != null){
                name.setText(AppLocal.licenseText.getUserCompany());
                licence.setText(String.valueOf(AppLocal.licenseText.getLicenseID()));
                // DateFormat.format accepts a Number and treats it as epoch milliseconds, hence
                // the boxing to Long.
                date_licence.setText(dateFormatter.format(Long.valueOf(AppLocal.licenseText.getLicenseGenerationDateTime())));

                Date date_creation = new Date(AppLocal.licenseText.getLicenseGenerationDateTime());
                Date current_date = new Date();
                long diff = (current_date.getTime()- date_creation.getTime());
                // toDays truncates, so 36 hours elapsed shows 1 day and anything under 24 hours
                // shows 0.
                long licence_days = TimeUnit.MILLISECONDS.toDays(diff);

                utilisation_licence.setText(licence_days + " jour(s) passé(s)");
            }
            version.setText("8.0.150");
            num_certificat.setText("N° 525/0413-1");
            date_certificat.setText("Date d’émission : 02/11/2021");
            date_validity.setText("Date de validité : 02/11/2022");
            category_certificat.setText("Catégorie B ");


            Image image_logo = new Image(this.getClass().getResource("/com/telvozo/images/logo_certificat.png").toURI().toString());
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
        if(object instanceof JDialog){
            dialog = (JDialog) object;
        }
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        // When several JDialogs are passed, the last one is kept.
        for(Object object : objects){
            if(object instanceof JDialog){
                dialog = (JDialog) object;
            }
        }
        initializer();
    }
}
