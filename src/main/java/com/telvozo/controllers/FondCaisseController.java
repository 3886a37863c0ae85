/*
 * Shows a cash-register summary popup: the running total since the register opened, one tile per
 * payment line, and an optional tile for money taken out. Each init overload stores the stage (and
 * the view when one is given) and then runs initializer. initializer fetches the register record
 * through the sales data bean, computes the total, loads the payment lines for the open period,
 * and calls loadFondCaisse to fill pane_main. initializer writes course and payments and
 * loadFondCaisse reads them, so that order must hold.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.PaymentLine;

import fr.brivevio.procaisse.dao.entities.CaisseInfo;

import java.net.URISyntaxException;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.text.TextAlignment;
import javafx.stage.Stage;

public class FondCaisseController implements RootController {

    /**
     * Container that receives one tile per payment line and then the outflow tile; tiles are only
     * appended here, never removed.
     */
    @FXML
    FlowPane pane_main;
    @FXML
    Label label_turnover;
    @FXML
    Label label_cash_fund;
    private AppView app;
    private DataLogicSales dlSales;
    private List<PaymentLine> payments;
    private Stage stage;
    /**
     * Total of money taken out of the register, read from getTotalCourses; it is subtracted from
     * the shown total and, when non-zero, shown as its own negative tile.
     */
    private double course;

    /**
     * Builds a 100 by 110 tile for each entry of payments, in list order: an icon button on top
     * (60% of the height, 66 px) and a label below (40%, 44 px) with the display name and
     * formatted amount. payments must be loaded first, and the outflow tile is added last.
     */
    private void loadFondCaisse() throws BasicException {
        for (PaymentLine payment : payments) {
            // The try sits inside the loop, so a URISyntaxException from a URL-loaded icon is
            // logged and only that payment's tile is skipped, because the tile is added to
            // pane_main only at the end of the try.
            try {
                GridPane panePayment = new GridPane();// Définir le pane qui contient tous les éléments graphiques
                // Width and height must be set before the button and label read them; otherwise
                // getPrefHeight returns Region.USE_COMPUTED_SIZE (-1) and the children get
                // negative sizes.
                panePayment.setPrefWidth(100);
                panePayment.getStyleClass().add("bg-white");//add Styles to the Pane
                panePayment.setPrefHeight(110);
                panePayment.setHgap(5);
                panePayment.setVgap(5);
                Button btnPayment = new Button();// Initialiser un button
                btnPayment.setPrefHeight(panePayment.getPrefHeight() * 0.6);
                btnPayment.setPrefWidth(panePayment.getPrefWidth());
                btnPayment.getStyleClass().add("bg-c91ead");//add Styles to the Button
                // Starts as the raw type text; cases that do not reassign it, such as Twint, keep
                // this text, and the default case also leaves the button without an icon.
                String namePayment = payment.getM_PaymentType();
                // Matching is exact and case-sensitive on the type string, e.g. "cheque" matches
                // but "Cheque" falls to the default case.
                switch (payment.getM_PaymentType()) {
                    case "Espece":
                        Image imageCash = new Image(getClass().getResourceAsStream("/com/telvozo/images/change.png"));
                        btnPayment.setGraphic(new ImageView(imageCash));
                        namePayment = AppLocal.getIntString("Button.cash");
                        break;
                    case "CB":
                        Image imagebCb = new Image(getClass().getResourceAsStream("/com/telvozo/images/carteB.png"));
                        btnPayment.setGraphic(new ImageView(imagebCb));
                        namePayment = AppLocal.getIntString("Button.cb");
                        break;
                    case "Ticket Resto":
                        Image imageTr = new Image(getClass().getResourceAsStream("/com/telvozo/images/ticketResto.png"));
                        btnPayment.setGraphic(new ImageView(imageTr));
                        namePayment = payment.getM_PaymentType();
                        break;
                    case "cashdro":
                        Image imageCashDro = new Image(getClass().getResourceAsStream("/com/telvozo/images/cashdro.png"));
                        btnPayment.setGraphic(new ImageView(imageCashDro));
                        namePayment = payment.getM_PaymentType();
                        break;
                    case "Debit":
                        // Debit, Crédit Employé and Twint load the icon from a resource URL scaled
                        // to 30 by 30 without keeping the ratio; toURI is the call that can throw
                        // the caught URISyntaxException.
                        Image imageDebit = new Image(getClass().getResource("/com/telvozo/images/debit-card.png").toURI().toString(), 30, 30, false, false);
                        btnPayment.setGraphic(new ImageView(imageDebit));
                        namePayment = AppLocal.getIntString("Label.debit");
                        break;
                    case "Avoir":
                        Image imageFree = new Image(getClass().getResourceAsStream("/com/telvozo/images/avoir.png"));

                        btnPayment.setGraphic(new ImageView(imageFree));

                        namePayment = payment.getM_PaymentType();
                        // The sign picks the wording: a value of 25 gives the Encaissé suffix,
                        // while -25 and also 0 give Décaissé.
                        if (payment.getM_PaymentValue() > 0) {
                            namePayment += " Encaissé";
                        } else {
                            namePayment += " Décaissé";
                        }
                        break;
                    case "cheque":
                        Image imageCheque = new Image(getClass().getResourceAsStream("/com/telvozo/images/check.png"));
                        btnPayment.setGraphic(new ImageView(imageCheque));
                        namePayment = AppLocal.getIntString("Label.cheque");
                        break;
                    case "Crédit Employé":
                        Image imageCredit = new Image(getClass().getResource("/com/telvozo/images/debit-card.png").toURI().toString(), 30, 30, false, false);
                        btnPayment.setGraphic(new ImageView(imageCredit));
                        namePayment = AppLocal.getIntString("Label.credit_employe");
                        break;
                    case "Twint":
                        Image imageTwint = new Image(getClass().getResource("/com/telvozo/images/twint.png").toURI().toString(), 30, 30, false, false);
                        btnPayment.setGraphic(new ImageView(imageTwint));
                        break;
                    // Méthode de paiement "Chèque Vacances"
                    case "Chèque vacances":
                        // Charger l'image depuis le fichier
                        Image imageChequeVacances = new Image(getClass().getResourceAsStream("/com/telvozo/images/cheque_vacances.png"));

                        // Créer un ImageView et définir sa taille
                        ImageView imageViewChequeVacances = new ImageView(imageChequeVacances);
                        // This icon is scaled to 25 px high with its ratio kept, unlike the other
                        // stream-loaded icons, which keep their native size.
                        imageViewChequeVacances.setFitHeight(25);
                        imageViewChequeVacances.setPreserveRatio(true);
                        imageViewChequeVacances.setSmooth(true);
                        imageViewChequeVacances.setCache(true);

                        // Définir l'image comme graphique du bouton
                        btnPayment.setGraphic(imageViewChequeVacances);
                        break;
                    default:
                        break;
                }
                Label labelPayment = new Label();// Créer un Label
                labelPayment.setPrefHeight(panePayment.getPrefHeight() * 0.4);
                labelPayment.setPrefWidth(panePayment.getPrefWidth());
                labelPayment.setAlignment(Pos.CENTER);
                labelPayment.setTextAlignment(TextAlignment.CENTER);
                labelPayment.setWrapText(true);
                // Name and amount are on two lines, e.g. the localized cash label, a newline, then
                // the currency-formatted value.
                labelPayment.setText(namePayment + "\n" + Formats.CURRENCY.formatValue(payment.getM_PaymentValue()));
                // The button goes in row 0 and the label in row 1 of the single column.
                panePayment.add(btnPayment, 0, 0);
                panePayment.add(labelPayment, 0, 1);
                pane_main.getChildren().add(panePayment);
            } catch (URISyntaxException ex) {
                Logger.getLogger(FondCaisseController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // The outflow tile is shown only when course is non-zero; it uses a styled label rather
        // than a button, so it has no icon or action.
        if (course != 0) {
            GridPane paneCourse = new GridPane();
            paneCourse.setPrefWidth(100);
            paneCourse.setPrefHeight(110);
            paneCourse.setHgap(5);
            paneCourse.setVgap(5);
            Label labelCourse = new Label();
            labelCourse.setPrefHeight(paneCourse.getPrefHeight() * 0.6);
            labelCourse.setPrefWidth(paneCourse.getPrefWidth());
            labelCourse.setAlignment(Pos.CENTER);
            labelCourse.setTextAlignment(TextAlignment.CENTER);
            labelCourse.setText("Sortie");
            labelCourse.getStyleClass().add("bg-c91ead");
            Label valueCourse = new Label();
            valueCourse.setPrefHeight(paneCourse.getPrefHeight() * 0.4);
            valueCourse.setPrefWidth(paneCourse.getPrefWidth());
            valueCourse.setAlignment(Pos.CENTER);
            valueCourse.setTextAlignment(TextAlignment.CENTER);
            // The minus sign is prepended to the formatted value, so a course of 30 shows as a
            // minus followed by the formatted 30.
            valueCourse.setText("-" + Formats.CURRENCY.formatValue(course));
            paneCourse.add(labelCourse, 0, 0);
            paneCourse.add(valueCourse, 0, 1);
            pane_main.getChildren().add(paneCourse);
        }
    }

    /**
     * Closes the stage stored by init, so an init call must come first.
     */
    public void closePopUp() {
        stage.close();
    }

    /**
     * Fetches the register for AppLocal.token and computes the shown total as sales since its open
     * date plus the starting cash fund minus the outflows, e.g. 500 + 100 - 30 = 570. It then
     * loads the payment lines from the open date to now and has loadFondCaisse build the tiles. A
     * BasicException from any of these calls is logged and stops the remaining steps, so labels
     * and tiles after the failing call stay unset.
     */
    private void initializer() {
        try {
            // The data bean is looked up by its class name on the stored view, so app must be set
            // before this runs.
            dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
            CaisseInfo caisse = dlSales.getCaisse(AppLocal.token);
            double turnover = dlSales.getCA(caisse.getDateOpen());
            // course is assigned here, before loadFondCaisse, because that method reads it to
            // decide whether to add the outflow tile.
            course = dlSales.getTotalCourses();
            turnover += caisse.getFondCaisse();
            turnover -= course;
            label_turnover.setText(Formats.CURRENCY.formatValue(turnover));
            payments = dlSales.loadPayment(caisse.getDateOpen(), new Date());
            loadFondCaisse();
            label_cash_fund.setText(AppLocal.getIntString("Label.cash.fund"));
        } catch (BasicException ex) {
            Logger.getLogger(FondCaisseController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Only stores the stage; this overload does not assign app.
     */
    @Override
    public void init(Stage mStage) {
        stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object app) {
        stage = mStage;
        this.app = (AppView) app;
        initializer();
    }

    /**
     * Scans the arguments for an AppView; if several are passed the last one wins, and a null
     * array leaves app unchanged.
     */
    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        if (objects != null) {
            for (Object object : objects) {
                if (object instanceof AppView) {
                    app = (AppView) object;
                }
            }
        }
        initializer();
    }
}
