/*
 * Fills a JavaFX information pop-up with license and certificate details read from
 * AppLocal.licenseText, including how many whole days have passed since the license was generated,
 * and a certificate logo scaled to the screen. Each init overload stores the stage, keeps a
 * JDialog if one is passed in, then runs initializer. closePopUp later closes whichever of the two
 * was set.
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
     * SimpleDateFormat.format accepts a Number and treats it as epoch milliseconds, which is how
     * the license generation time is formatted.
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
    
    /**
     * The stage takes priority, so the dialog is disposed only when no stage was given.
     */
    public void closePopUp()
    { 
       if(stage != null)
       {
           stage.close();
       }
       else if(dialog != null)
       {
           dialog.dispose();
       }
    }

    private void initializer()
    {
        try {
            // The scale comes to 0.7 × 0.45 × 0.8 = 0.252 of the screen height, so a
            // 1000-pixel-high screen gives a 252-pixel logo.
            double heightImage = ((AppVarUtils.getScreenDimension().getHeight() * 0.7) * (0.45)) * 0.8;
            
            name.setText(AppLocal.licenseText.getUserCompany());
            
            licence.setText(String.valueOf(AppLocal.licenseText.getLicenseID()));
            
            date_licence.setText(dateFormatter.format(Long.valueOf(AppLocal.licenseText.getLicenseGenerationDateTime())));
            
            Date date_creation = new Date(AppLocal.licenseText.getLicenseGenerationDateTime());
            
            Date current_date = new Date();
            
            long diff = current_date.getTime() - date_creation.getTime();
            
            // toDays truncates the difference, so 36 hours after generation shows 1 day.
            long licence_days = TimeUnit.MILLISECONDS.toDays(diff);
            
            utilisation_licence.setText(licence_days + " jour(s) passé(s)");
            
            version.setText("5.0.63");
            
            num_certificat.setText("N° XXXXXX");
            
            date_certificat.setText("Déliveré le XX/XX/XXXX");
            
            Image image_logo = new Image(this.getClass().getResource("/com/telvozo/images/logo_certificat.png").toURI().toString());
            
            ImageView view_logo = new ImageView();
            
            view_logo.setImage(image_logo);
                                
            view_logo.setFitHeight(heightImage);
            // With the ratio kept, only the height is fixed and the width follows the image's
            // proportions.
            view_logo.setPreserveRatio(true);
            view_logo.setSmooth(true);
            view_logo.setCache(true);
            
            logo_certificat.setGraphic(view_logo);
            
        } catch (URISyntaxException ex) {
            // Only toURI throws this, after every label has already been set, so just the logo is
            // missing when it is logged.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
    @Override
    public void init(Stage mStage) {
        this.stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object object) {
        this.stage = mStage;

        if (object instanceof JDialog) {
            this.dialog = (JDialog) object;
        }
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
         this.stage = mStage;
        // If more than one JDialog is passed, the last one in the array is the one kept.
        for (Object object : objects) {
            if (object instanceof JDialog) {
                this.dialog = (JDialog) object;
            }
        }
         initializer();
    }
}
