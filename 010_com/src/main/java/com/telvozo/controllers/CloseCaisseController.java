/*
 * Controller for the till-closing screen hosted in a Swing JDialog. init shows the cash turnover
 * rounded to two decimals, builds one tile per payment line plus an optional outflow tile, and
 * shows the card and meal-ticket counts. The digit, point and backspace handlers build a number in
 * val_course_fond. valid parses that number, stores it in result as [amount, true] and disposes
 * the dialog. write_fondCaisse chooses the label wording and also removes the check that the
 * amount must not exceed the cash turnover; openDrawer sends the open-drawer command on a
 * background thread.
 */
package com.telvozo.controllers;

import com.telvozo.format.Formats;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.PaymentLine;

import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.text.TextAlignment;

import javax.swing.JDialog;

public class CloseCaisseController {

    @FXML
    FlowPane panePayments;
    @FXML
    Label fondCaisse;
    @FXML
    TextField val_course_fond;
    @FXML
    Label text_course_fond;
    @FXML
    Label ticket_resto_text;
    @FXML
    Label cb_text;

    /**
     * Two slots: the entered amount, which starts as Integer 0 and becomes a Double once
     * validated, and whether the user validated.
     */
    private Object[] result;
    private double course;
    private JDialog dialog;
    /**
     * Stored already rounded by init; when write_fondCaisse is false it is the upper limit for the
     * amount entered.
     */
    private double turnover_cash;
    private boolean write_fondCaisse;

    public void init(double turnover_cash, List<PaymentLine> payments, double course, JDialog dialog, boolean write_fondCaisse, int nb_ticket_resto, int nb_cb) {
        this.write_fondCaisse = write_fondCaisse;
        System.out.println("+++++++++++++ write_fondCaisse : " + write_fondCaisse);
        if (write_fondCaisse) {
            text_course_fond.setText("Fond de caisse restant après fermeture");
        } else {
            text_course_fond.setText("retirer de la caisse");
        }
        // Rounds to at most two decimals, so 123.456 becomes "123.46" and 12.0 becomes "12". A
        // locale with a comma decimal separator gives "123,46", so commas are changed to points
        // before Double.valueOf parses the text back.
        DecimalFormat df = new DecimalFormat("#.##");

        String value_turnover = df.format(turnover_cash);
        value_turnover = value_turnover.replaceAll(",", ".");
        turnover_cash = Double.valueOf(value_turnover);
        fondCaisse.setText(String.valueOf(turnover_cash));
        this.turnover_cash = turnover_cash;

        result = new Object[2];
        result[0] = 0;
        result[1] = false;

        this.course = course;
        this.dialog = dialog;

        val_course_fond.getProperties().put("vkType", 4);

        loadFondCaisse(payments);

        loadNumberPayment(nb_cb, nb_ticket_resto);
    }

    /**
     * Each tile is a 90x115 grid with two rows: a button filling 60% of the height, whose icon
     * depends on the payment type name, and a label filling 40% with the name and formatted
     * amount. An unknown type name gets a button with no graphic. A URISyntaxException skips only
     * that payment's tile.
     */
    private void loadFondCaisse(List<PaymentLine> payments) {
        for (PaymentLine payment : payments) {
            try {
                GridPane panePayment = new GridPane();

                panePayment.setPrefWidth(90);
                panePayment.getStyleClass().add("bg-white");
                panePayment.setPrefHeight(115);

                panePayment.setHgap(5);
                panePayment.setVgap(5);

                Button btnPayment = new Button();
                btnPayment.setPrefHeight(panePayment.getPrefHeight() * 0.6);
                btnPayment.setPrefWidth(panePayment.getPrefWidth());
                btnPayment.getStyleClass().add("bg-c91ead");

                switch (payment.getM_PaymentType()) {
                    case "Espece":
                        Image imageCash = new Image(getClass().getResourceAsStream("/com/telvozo/images/change.png"));
                        btnPayment.setGraphic(new ImageView(imageCash));
                        break;
                    case "CB":
                        Image imagebCb = new Image(getClass().getResourceAsStream("/com/telvozo/images/carteB.png"));
                        btnPayment.setGraphic(new ImageView(imagebCb));
                        break;
                    case "Ticket Resto":
                        Image imageTr = new Image(getClass().getResourceAsStream("/com/telvozo/images/ticketResto.png"));
                        btnPayment.setGraphic(new ImageView(imageTr));
                        break;
                    case "cashdro":
                        Image imageCashDro = new Image(getClass().getResourceAsStream("/com/telvozo/images/cashdro.png"));
                        btnPayment.setGraphic(new ImageView(imageCashDro));
                        break;
                    case "Debit":
                        // These two icons are loaded from a URI and scaled to a fixed 30x30, while
                        // the other icons keep their natural size.
                        Image imageDebit = new Image(getClass().getResource("/com/telvozo/images/debit-card.png").toURI().toString(), 30, 30, false, false);
                        btnPayment.setGraphic(new ImageView(imageDebit));
                        break;
                    case "Avoir":
                        Image imageFree = new Image(getClass().getResourceAsStream("/com/telvozo/images/avoir.png"));
                        btnPayment.setGraphic(new ImageView(imageFree));
                        break;
                    case "cheque":
                        Image imageCheque = new Image(getClass().getResourceAsStream("/com/telvozo/images/check.png"));
                        btnPayment.setGraphic(new ImageView(imageCheque));
                        break;
                    case "Crédit Employé":
                        Image imageCredit = new Image(getClass().getResource("/com/telvozo/images/debit-card.png").toURI().toString(), 30, 30, false, false);
                        btnPayment.setGraphic(new ImageView(imageCredit));
                        break;
                    default:
                        break;
                }

                Label labelPayment = new Label();
                labelPayment.setPrefHeight(panePayment.getPrefHeight() * 0.4);
                labelPayment.setPrefWidth(panePayment.getPrefWidth());
                labelPayment.setAlignment(Pos.CENTER);
                labelPayment.setTextAlignment(TextAlignment.CENTER);
                labelPayment.setWrapText(true);

                String namePayment = payment.getM_PaymentType();;

                // For credit notes the sign of the amount picks the suffix: 20 gives "Avoir
                // Encaissé", while 0 or -20 gives "Avoir Décaissé".
                if (namePayment.equals("Avoir")) {
                    if (payment.getM_PaymentValue() > 0) {
                        namePayment += " Encaissé";
                    } else {
                        namePayment += " Décaissé";
                    }
                }

                labelPayment.setText(namePayment + "\n" + Formats.CURRENCY.formatValue(payment.getM_PaymentValue()));

                panePayment.add(btnPayment, 0, 0);
                panePayment.add(labelPayment, 0, 1);

                panePayments.getChildren().add(panePayment);
            } catch (URISyntaxException ex) {
                Logger.getLogger(FondCaisseController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        // The outflow tile appears only when course is non-zero and shows the formatted amount
        // after a leading minus sign.
        if (course != 0) {
            GridPane paneCourse = new GridPane();

            paneCourse.setPrefWidth(90);
            paneCourse.setPrefHeight(115);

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
            valueCourse.setText("-" + Formats.CURRENCY.formatValue(course));

            paneCourse.add(labelCourse, 0, 0);
            paneCourse.add(valueCourse, 0, 1);

            panePayments.getChildren().add(paneCourse);
        }
    }

    /**
     * Each digit handler appends its digit through writeNumber, so pressing 1, 2, point and 5
     * builds "12.5".
     */
    public void select7() {
        writeNumber("7");
    }

    public void select8() {
        writeNumber("8");
    }

    public void select9() {
        writeNumber("9");
    }

    public void select6() {
        writeNumber("6");
    }

    public void select5() {
        writeNumber("5");
    }

    public void select4() {
        writeNumber("4");
    }

    public void select3() {
        writeNumber("3");
    }

    public void select2() {
        writeNumber("2");
    }

    public void select1() {
        writeNumber("1");
    }

    public void select0() {
        writeNumber("0");
    }

    /**
     * Removes the last character; does nothing when the field is empty.
     */
    public void selectBack() {
        if (val_course_fond.getText().length() >= 1) {
            val_course_fond.setText(val_course_fond.getText().substring(0, val_course_fond.getText().length() - 1));
        }
    }

    /**
     * A point is also refused while the field is empty, so the text never starts with ".".
     */
    public void selectPoint() {
        // only one decimal point is allowed
        if (val_course_fond.getText().length() >= 1 && !val_course_fond.getText().contains(".")) {
            val_course_fond.setText(val_course_fond.getText() + ".");
        }
    }

    public void writeNumber(String number) {
        val_course_fond.setText(val_course_fond.getText() + number);
    }

    public Object[] getResult() {
        return result;
    }

    /**
     * An empty field counts as 0. With write_fondCaisse false and a turnover of 120.5, entering
     * 100 is accepted but 130 shows an error, leaving the dialog open and result unchanged.
     */
    public void valid() {
        double course_result = Double.parseDouble(val_course_fond.getText().isEmpty() ? "0" : val_course_fond.getText());
        if (write_fondCaisse || (course_result <= turnover_cash)) {
            result[0] = course_result;
            result[1] = true;

            dialog.dispose();
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de saisir une somme qui ne dépasse pas Fond de caisse.", 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    /**
     * The drawer command runs on a newly created single-thread executor, so the UI thread does not
     * wait on the printer.
     */
    public void openDrawer() {
        Executors.newSingleThreadExecutor().execute(() -> {
            PrinterHelper printer = new PrinterHelper();
            printer.openCashDrawer(null);
        });
    }

    /**
     * A count of zero or less leaves the label with its existing text.
     */
    private void loadNumberPayment(int nb_cb, int nb_ticket_resto) {
        if (nb_cb > 0) {
            cb_text.setText(nb_cb + " Carte Bleu");
        }

        if (nb_ticket_resto > 0) {
            ticket_resto_text.setText(nb_ticket_resto + " Tickets Resto");
        }
    }
}
