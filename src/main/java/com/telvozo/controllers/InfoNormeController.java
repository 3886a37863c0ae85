/*
 * Fills an information popup about the license, the software version and the certificate. Each
 * init overload stores the stage, keeps a JDialog if one is passed, and then runs initializer.
 * initializer writes the license details when AppLocal.licenseText exists, along with fixed
 * version and certificate texts, the certificate logo and the localized captions. closePopUp
 * closes whichever window holds the view.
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

    /**
     * Format used for the dates shown in this view
     */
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
    Label label_account;
    @FXML
    Label label_name_company;
    @FXML
    Label label_licence;
    @FXML
    Label label_date_licence;
    @FXML
    Label label_utilisation_licence;
    @FXML
    Label label_info;
    @FXML
    Label label_version;
    @FXML
    Label label_certificat;
    @FXML
    Label category_certificat;
    @FXML
    Label date_validity;

    /**
     * Prefers the stage; the dialog is disposed only when no stage was given.
     */
    public void closePopUp() {
        if (stage != null) {
            stage.close();
        } else if (dialog != null) {
            dialog.dispose();
        }
    }

    private void initializer() {
        try {
            // Logo height is 0.7 × 0.4 × 0.65 = 0.182 of the screen height, e.g. a 1080 px screen
            // gives about 196.6 px.
            double heightImage = (AppVarUtils.getScreenDimension().getHeight() * 0.7) * 0.4 * 0.65;
            // Without license data the license labels keep their FXML text.
            if (AppLocal.licenseText != null) {
                name.setText(AppLocal.licenseText.getUserCompany());
                licence.setText(String.valueOf(AppLocal.licenseText.getLicenseID()));
                date_licence.setText(dateFormatter.format(AppLocal.licenseText.getLicenseGenerationDateTime()));
                Date date_creation = new Date(AppLocal.licenseText.getLicenseGenerationDateTime());
                Date current_date = new Date();
                long diff = current_date.getTime() - date_creation.getTime();
                // toDays truncates, so 47 hours since generation shows as 1 day.
                long licence_days = TimeUnit.MILLISECONDS.toDays(diff);
                utilisation_licence.setText(licence_days + " " + AppLocal.getIntString("Text.day") + "(s) " + AppLocal.getIntString("Text.past") + "(s)");
            }
            version.setText("8.0.166");
            num_certificat.setText("N° 525/0413-4");
            date_certificat.setText("Date d’émission : 06/01/2023");
            date_validity.setText(AppLocal.getIntString("Text.delivered.on") + " : 06/01/2024");
            category_certificat.setText("Catégorie B ");
            // toURI can throw URISyntaxException; it is logged, the logo is not set and setTexts
            // is skipped, while the texts already set remain.
            Image image_logo = new Image(getClass().getResource("/com/telvozo/images/logo_certificat.png").toURI().toString());
            ImageView view_logo = new ImageView();
            view_logo.setImage(image_logo);
            view_logo.setFitHeight(heightImage);
            view_logo.setPreserveRatio(true);
            view_logo.setSmooth(true);
            view_logo.setCache(true);
            logo_certificat.setGraphic(view_logo);
            setTexts();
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
        // A non-dialog argument is ignored and dialog keeps its previous value.
        if (object instanceof JDialog) {
            dialog = (JDialog) object;
        }
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        // If several JDialog arguments are passed, the last one is kept.
        for (Object object : objects) {
            if (object instanceof JDialog) {
                dialog = (JDialog) object;
            }
        }
        initializer();
    }

    private void setTexts() {
        label_account.setText(AppLocal.getIntString("label.account"));
        label_name_company.setText(AppLocal.getIntString("label.name.company"));
        label_licence.setText(AppLocal.getIntString("Label.licence"));
        label_date_licence.setText(AppLocal.getIntString("label.date.licence"));
        label_utilisation_licence.setText(AppLocal.getIntString("label.utilisation.licence"));
        label_info.setText(AppLocal.getIntString("label.info"));
        label_version.setText(AppLocal.getIntString("Label.version"));
    }
}
