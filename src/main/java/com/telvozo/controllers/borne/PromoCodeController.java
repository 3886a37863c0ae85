/*
 * Collects a promo code on an on-screen keyboard, checks it through PromoCodeService and returns
 * its amount and type through getResult. An init overload stores the stage and, when given, the
 * popup_borne flag and the order type. It then calls initializer, which styles the controls with
 * setCss, sizes and orders the panes from the screen size, loads the logo and fetches the service.
 * Key handlers append characters to field_code and hide the error label. valid looks the code up
 * and checks its date window and order type, then either fills result and closes the stage or
 * shows a message; popup_borne chooses between two sizes, styles and row layouts.
 */
package com.telvozo.controllers.borne;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;

import fr.brivevio.procaisse.dao.entities.PromoCode;
import fr.brivevio.procaisse.services.PromoCodeService;

import java.net.URISyntaxException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class PromoCodeController implements RootController {

    @FXML
    GridPane center_pane;
    @FXML
    GridPane keyborad_pane;
    @FXML
    GridPane keyborad;
    @FXML
    GridPane logo_pane;
    @FXML
    GridPane pane_phone;
    @FXML
    GridPane pane_digits;
    @FXML
    GridPane pane_close;
    @FXML
    GridPane field_codepane;
    @FXML
    GridPane pane_valid;
    @FXML
    GridPane pane_footer;
    @FXML
    GridPane massege_error_pane;
    @FXML
    FlowPane main_pane;
    @FXML
    Label field_code;
    @FXML
    Button btn_valid;
    @FXML
    Button btn_1;
    @FXML
    Button btn_cancel;
    @FXML
    ImageView logoicone;
    @FXML
    Label errorMessage;
    /**
     * Four slots: [0] accept flag, [1] amount, [2] type, [3] typed code; initializer sets only [0]
     * to false, so the other slots stay null until valid succeeds.
     */
    private Object[] result;
    private String color_hex = ColorUtils.getColor(AppLocal.color_borne);
    private String styleGender;
    private Stage stage;
    /**
     * Left false by init(Stage), which therefore always produces the non-popup layout.
     */
    private boolean popup_borne;
    private PromoCodeService mPromoCodeService;
    /**
     * A code whose type equals ESPECE is reported to the caller with the type SOMME instead.
     */
    private String ESPECE = "espèce";
    private String SOMME = "somme";
    /**
     * Set only by the varargs init; while it is null, isValidType returns false and every code
     * that is found is refused as invalid.
     */
    private String typeOrder;
    private Image image_fr;
    private Image image_en;
    private Image image_es;

    public void initializer() throws URISyntaxException {

        // set default result
        this.result = new Object[4];
        this.result[0] = false;

        // setCss reads popup_borne, which is why each init assigns the flag before calling
        // initializer.
        setCss();

        double height_pane = 0;
        double width_pane = 0;
        // Popup mode uses 81% of the screen height and 95% of its width, otherwise 60% and 45%; on
        // a 1920x1080 screen that is 874.8 x 1824 versus 648 x 864.
        height_pane = (popup_borne) ? AppVarUtils.getScreenDimension().getHeight() * 0.9 * 0.9 : AppVarUtils.getScreenDimension().getHeight() * 0.6;
        width_pane = (popup_borne) ? AppVarUtils.getScreenDimension().getWidth() * 0.95 : AppVarUtils.getScreenDimension().getWidth() * 0.5 * 0.9;
        center_pane.setPrefHeight(height_pane);
        center_pane.setPrefWidth(width_pane);
        // Child heights are fractions of height_pane: in popup mode they add up to 43% of it, so
        // at 874.8 the logo row gets 104.976, while the other mode uses 80%.
        if (popup_borne) {
            logo_pane.setPrefHeight(height_pane * 0.12);
            field_codepane.setPrefHeight(height_pane * 0.05);
            keyborad.setPrefHeight(height_pane * 0.19);
            pane_valid.setPrefHeight(height_pane * 0.04);

            field_code.setPrefWidth(width_pane * 0.55);
            btn_valid.setPrefWidth(width_pane * 0.45);
            massege_error_pane.setPrefHeight(height_pane * 0.03);
            errorMessage.getStyleClass().add("bg-white");
        } else {
            logo_pane.setPrefHeight(height_pane * 0.15);
            field_codepane.setPrefHeight(height_pane * 0.1);
            keyborad.setPrefHeight(height_pane * 0.4);
            pane_valid.setPrefHeight(height_pane * 0.1);

            field_code.setPrefWidth(width_pane * 0.90);
            btn_valid.setPrefWidth(width_pane * 0.90);
            massege_error_pane.setPrefHeight(height_pane * 0.05);
            errorMessage.getStyleClass().add("bg_transparent");
        }

        errorMessage.setVisible(false);
        //logo
        double height_logo = logo_pane.getPrefHeight() * 0.9;
        // height_logo is read after the sizing branch, so the logo follows the row height just
        // chosen, e.g. 648 x 0.15 x 0.9 = 87.48 on a 1080-pixel non-popup screen; the file name
        // comes from the localized key Image.promo.code under /com/telvozo/images/.
        Image img_logo = new Image(getClass().getResource("/com/telvozo/images/" + AppLocal.getIntString("Image.promo.code")).toURI().toString());
        if (img_logo != null) {
            logoicone.setImage(img_logo);
            logoicone.setFitHeight(height_logo);
            logoicone.setPreserveRatio(true);
            logoicone.setSmooth(true);
            logoicone.setCache(true);
        }

        // Removing every child first lets the code set the row order itself: without popup_borne
        // the close pane takes row 0 and the rest move to rows 1 to 5, with it the logo starts at
        // row 0 and the footer ends at row 5.
        center_pane.getChildren().clear();
        int row = 0;
        //ici les différents pane
        if (!this.popup_borne) {
            center_pane.add(pane_close, 0, row++);
        }
        center_pane.add(logo_pane, 0, row++);
        center_pane.add(massege_error_pane, 0, row++);
        center_pane.add(field_codepane, 0, row++);
        center_pane.add(keyborad, 0, row++);
        center_pane.add(pane_valid, 0, row++);
        if (this.popup_borne) {
            center_pane.add(pane_footer, 0, row++);
        }

        // The service is fetched at the end of initializer, so valid only works once an init has
        // run.
        mPromoCodeService = PromoCodeService.getInstance();
        setTexts();
    }

    public void closePopUp() {
        stage.close();
    }

    // Object Result
    public Object[] getResult() {
        // Returns the live array, so a caller reading it after the stage closes sees what valid
        // stored.
        return result;
    }

    @Override
    public void init(Stage mstage) {
        try {
            this.stage = mstage;

            initializer();
        } catch (URISyntaxException ex) {
            Logger.getLogger(PromoCodeController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void init(Stage mStage, Object object) {
        try {
            this.stage = mStage;
            // The cast unboxes to boolean, so an object that is not a Boolean throws
            // ClassCastException and null throws NullPointerException.
            this.popup_borne = (boolean) object;

            initializer();
        } catch (URISyntaxException ex) {
            Logger.getLogger(PromoCodeController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        try {

            this.stage = mStage;
            // Expects at least two arguments, a Boolean flag then the order-type String; fewer
            // elements throw ArrayIndexOutOfBoundsException before initializer runs.
            this.popup_borne = (boolean) objects[0];
            this.typeOrder = (String) objects[1];
            initializer();
        } catch (URISyntaxException ex) {
            Logger.getLogger(PromoCodeController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Every key handler hides the error, so a stale message disappears as soon as the code is
     * edited.
     */
    public void select7() {
        writeNumber("7");
        errorMessage.setVisible(false);
    }

    public void select8() {
        writeNumber("8");
        errorMessage.setVisible(false);
    }

    public void select9() {
        writeNumber("9");
        errorMessage.setVisible(false);
    }

    public void select6() {
        writeNumber("6");
        errorMessage.setVisible(false);
    }

    public void select5() {
        writeNumber("5");
        errorMessage.setVisible(false);
    }

    public void select4() {
        writeNumber("4");
        errorMessage.setVisible(false);
    }

    public void select3() {
        writeNumber("3");
        errorMessage.setVisible(false);
    }

    public void select2() {
        writeNumber("2");
        errorMessage.setVisible(false);
    }

    public void select1() {
        writeNumber("1");
        errorMessage.setVisible(false);
    }

    public void select0() {
        writeNumber("0");
        errorMessage.setVisible(false);
    }

    public void selectA() {
        writeNumber("A");
        errorMessage.setVisible(false);
    }

    public void selectZ() {
        writeNumber("Z");
        errorMessage.setVisible(false);
    }

    public void selectE() {
        writeNumber("E");
        errorMessage.setVisible(false);
    }

    public void selectR() {
        writeNumber("R");
        errorMessage.setVisible(false);
    }

    public void selectT() {
        writeNumber("T");
        errorMessage.setVisible(false);
    }

    public void selectY() {
        writeNumber("Y");
        errorMessage.setVisible(false);
    }

    public void selectU() {
        writeNumber("U");
        errorMessage.setVisible(false);
    }

    public void selectI() {
        writeNumber("I");
        errorMessage.setVisible(false);
    }

    public void selectO() {
        writeNumber("O");
        errorMessage.setVisible(false);
    }

    public void selectP() {
        writeNumber("P");
        errorMessage.setVisible(false);
    }

    public void selectQ() {
        writeNumber("Q");
        errorMessage.setVisible(false);
    }

    public void selectS() {
        writeNumber("S");
        errorMessage.setVisible(false);
    }

    public void selectD() {
        writeNumber("D");
        errorMessage.setVisible(false);
    }

    public void selectF() {
        writeNumber("F");
        errorMessage.setVisible(false);
    }

    public void selectG() {
        writeNumber("G");
        errorMessage.setVisible(false);
    }

    public void selectH() {
        writeNumber("H");
        errorMessage.setVisible(false);
    }

    public void selectJ() {
        writeNumber("J");
        errorMessage.setVisible(false);
    }

    public void selectK() {
        writeNumber("K");
        errorMessage.setVisible(false);
    }

    public void selectL() {
        writeNumber("L");
        errorMessage.setVisible(false);
    }

    public void selectM() {
        writeNumber("M");
        errorMessage.setVisible(false);
    }

    public void selectW() {
        writeNumber("W");
        errorMessage.setVisible(false);
    }

    public void selectX() {
        writeNumber("X");
        errorMessage.setVisible(false);
    }

    public void selectC() {
        writeNumber("C");
        errorMessage.setVisible(false);
    }

    public void selectV() {
        writeNumber("V");
        errorMessage.setVisible(false);
    }

    public void selectB() {
        writeNumber("B");
        errorMessage.setVisible(false);
    }

    public void selectN() {
        writeNumber("N");
        errorMessage.setVisible(false);
    }

    public void writeNumber(String number) {
        // Appends with no length limit and serves as the shared sink for every key handler.
        field_code.setText(field_code.getText() + number);
    }

    /*
     * suppression d'un caractère du code promo
     */
    public void selectBack() {
        // Guards the substring against an empty field; the error is hidden only when a character
        // was actually removed.
        if (field_code.getText().length() >= 1) {
            field_code.setText(field_code.getText().substring(0, field_code.getText().length() - 1));
            errorMessage.setVisible(false);
        }

    }

    public void selectPoint() {
        // A dot is refused as the first character but allowed anywhere after, including several in
        // a row.
        if (field_code.getText().length() >= 1) {
            errorMessage.setVisible(false);
            field_code.setText(field_code.getText() + ".");
        }

    }

    private void setCss() {
        // Popup mode uses a white rounded frame and a larger font bordered in color_hex; otherwise
        // fixed style classes are applied.
        if (this.popup_borne) {
            main_pane.getStyleClass().add("bg-white");
            main_pane.getStyleClass().add("bg_radius_4");
            main_pane.getStyleClass().add("border_radius_3");
            main_pane.getStyleClass().add("border_width_8");
            main_pane.setStyle("-fx-border-color: " + this.color_hex + ";");
            field_code.getStyleClass().add("text-size-20");
            field_code.setStyle("-fx-border-color: " + this.color_hex + ";");
            field_code.getStyleClass().add("border_radius_1");
            btn_valid.setStyle("-fx-background-color: " + this.color_hex + "; -fx-background-radius: 1em;");
        } else {
            btn_valid.getStyleClass().add("bg_caribbean_green");
            field_code.getStyleClass().add("text-size-13");
            field_code.getStyleClass().add("border_black");
        }
    }

    /**
     * Button valid and control
     */
    public void valid() {
        String promo_code = field_code.getText();
        // An empty field does nothing: no lookup and no message.
        if (promo_code != null && (!promo_code.isEmpty())) {
            //validate code
            PromoCode mPromoCode = mPromoCodeService.downloadPromoCodeByCode(promo_code);
            // A null from the service means the code was not found and leads to the invalid
            // message at the end.
            if (mPromoCode != null) {
                //Code exieste

                // retriev date 
                Date now = new Date();
                // Both dates must exist and now must fall strictly between them; a code with
                // either date null is treated like an expired one.
                if (mPromoCode.getDate_start() != null && mPromoCode.getDate_end() != null
                        && (now.after(mPromoCode.getDate_start())) && (now.before(mPromoCode.getDate_end()))) {

                    // A code inside its date window still fails when its flag for the current
                    // order type is off.
                    if (isValidType(mPromoCode)) {

                        this.result[0] = true;
                        this.result[1] = mPromoCode.getAmount();
                        // Maps ESPECE to SOMME and passes any other type, including null, through
                        // unchanged.
                        this.result[2] = (mPromoCode.getType() != null && mPromoCode.getType().equals(ESPECE)) ? SOMME : mPromoCode.getType();
                        this.result[3] = promo_code;
                        // Closing here is the only path on which result[0] becomes true.
                        closePopUp();

                    } else {
                        errorMessage.setText(AppLocal.getIntString("Message.promo.code.invalid"));
                        errorMessage.setVisible(true);
                    }
                } else {
                    if (!this.popup_borne) {
                        errorMessage.setText(AppLocal.getIntString("Message.promo.code.expired"));
                        errorMessage.setVisible(true);
                    } else {
                        errorMessage.setText(AppLocal.getIntString("Message.promo.code.expired"));
                        errorMessage.setVisible(true);
                    }
                }
            } else {
                // code invalide
                errorMessage.setText(AppLocal.getIntString("Message.promo.code.invalid"));
                errorMessage.setVisible(true);
            }

        }

    }

    private boolean isValidType(PromoCode mPromoCode) {

        if (this.typeOrder != null) {
            // Matches the exact order-type labels; any other string, like a null typeOrder, ends
            // in false.
            switch (this.typeOrder) {
                case "Sur Place":
                    return mPromoCode.isAt_spot();
                case "A Emporter":
                    return mPromoCode.isTake_away();

                case "En Livraison":
                    return mPromoCode.isDelivery();

                case "Drive":
                    return mPromoCode.isDrive();
                default:
                    break;
            }
        }

        return false;
    }

    private void setTexts() {
        btn_cancel.setText(AppLocal.getIntString("Button.cancel"));
        btn_valid.setText(AppLocal.getIntString("Button.valid"));
    }

}
