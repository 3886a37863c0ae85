/*
 * Runs the cash-register closing screen: it shows totals and counts for each payment type, then
 * takes an amount typed on an on-screen keypad and returns it through getResult. init builds the
 * layout. When AppLocal.CALCUL_FOND_CAISSE is set, init first opens a counting stage: the user
 * taps a note or coin label, types how many there are, and the running total is kept in
 * val_course_fond. The first valid call moves to the closing stage through loadFondCloture, which
 * stores the counted total as fondcaisse. A later valid call checks the typed amount against the
 * cash turnover and closes the window. The keypad methods, valid and cancel all read the shared
 * mode flags writefond_Afterclose and labelselected, so init must run before any of them.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.NumericUtils;

import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.text.TextAlignment;
import javafx.stage.Stage;

import javax.swing.JDialog;

/**
 * Implements RootController so the screen can be started from a Stage through the varargs init, or
 * called directly with a JDialog through the eight-argument init.
 */
public class CloseCaisseController implements RootController {

    @FXML
    Label avoirdecaisserlabel;

    @FXML
    Label avoirderpay;

    @FXML
    Label creditemployepay;

    @FXML
    Label creditemploylabel;

    @FXML
    Label labelcash;

    @FXML
    Label btn_cach;

    @FXML
    Label label_cbpayment;

    @FXML
    Label trpayment;

    @FXML
    Label cashdropay;

    @FXML
    Label twintpay;

    @FXML
    Label avoirenpay;

    @FXML
    Label debitpay;

    @FXML
    Label chequepay;

    @FXML
    Label avoirdepay;

    @FXML
    Label chequeVacancesnewlabel;

    @FXML
    Label twintlabel;

    @FXML
    Label label_tr;

    @FXML
    Label label_cb;

    @FXML
    Label cashdrolabel;

    @FXML
    Label avoirencaisserlabel;

    @FXML
    Label debitlabel;

    @FXML
    Label chequepane;

    @FXML
    Label avoirdeccaisserlabel;

    @FXML
    Label chequeVacancePay;

    /**
     * Count labels, one per note or coin. In the counting stage each one holds a typed quantity,
     * and pressing it sets value to its face value so that counts can be turned into money.
     */
    @FXML
    Label fields500;

    @FXML
    Label fields200;

    @FXML
    Label fields100;

    @FXML
    Label fields50;

    @FXML
    Label fields20;

    @FXML
    Label fields10;

    @FXML
    Label fields5;

    @FXML
    Label fields2;

    @FXML
    Label fields1;

    @FXML
    Label ctsfields50;

    @FXML
    Label ctsfields20;

    @FXML
    Label ctsfields10;

    @FXML
    Label ctsfields5;

    @FXML
    Label ctsfields2;

    @FXML
    Label ctsfields1;

    @FXML
    Label qtt;

    @FXML
    GridPane creditemploye;

    @FXML
    GridPane cheque;

    @FXML
    GridPane avoirPaneenc;

    @FXML
    GridPane avoirdec;

    @FXML
    GridPane chequeVacance;

    @FXML
    FlowPane panePayments;

    @FXML
    Button validbtn;

    @FXML
    Button cancelbtn;

    /**
     * Labels showing "Nombre: n", the number of payments of each type, filled by
     * loadNumberPayment.
     */
    @FXML
    Label ticket_resto_text;

    /**
     * The keypad's target label. In the counting stage it holds the money total built from the
     * counts, or a total typed directly. In the closing stage it holds the amount that valid
     * parses.
     */
    @FXML
    Label val_course_fond;

    /**
     * Heading above the keypad; its text depends on the mode and on write_fondCaisse.
     */
    @FXML
    Label text_course_fond;

    @FXML
    Label nmbrcash;

    @FXML
    Label nmbrCashdero;

    @FXML
    Label nmbrtwint;

    @FXML
    Label nmbrdebit;

    @FXML
    Label nmbrcheque;

    @FXML
    Label nmbrCreditEmployer;

    @FXML
    Label nmbrchequeVacance;

    @FXML
    Label cb_text;

    /**
     * Pictures of the notes and coins, set only in counting mode by setImages; imageViewc holds
     * the keypad's delete icon.
     */
    @FXML
    ImageView imageView500;

    @FXML
    ImageView imageView100;

    @FXML
    ImageView imageView50;

    @FXML
    ImageView imageView10;

    @FXML
    ImageView imageView5;

    @FXML
    ImageView imageView20;

    @FXML
    ImageView imageView2;

    @FXML
    ImageView imageView1;

    @FXML
    ImageView imageViewc;

    @FXML
    ImageView imageView50cts;

    @FXML
    ImageView imageView20cts;

    @FXML
    ImageView imageView10cts;

    @FXML
    ImageView imageView5cts;

    @FXML
    ImageView imageView2cts;

    @FXML
    ImageView imageView1cts;

    @FXML
    ImageView imageView200;

    /**
     * Root grid. Both init and loadFondCloture clear it and re-add child panes, so the screen
     * layout depends on which of them ran last.
     */
    @FXML
    GridPane parent_pane;

    @FXML
    GridPane paneValid;

    @FXML
    GridPane keybord_fondpane;

    @FXML
    GridPane coins;

    @FXML
    GridPane paneFond;

    @FXML
    GridPane pane_cash;

    @FXML
    GridPane pane_cb;

    @FXML
    GridPane pane_tr;

    @FXML
    GridPane cashdro;

    @FXML
    GridPane twintPane;

    @FXML
    GridPane debitPane;
    @FXML
    Button btnc;

    /**
     * Count label that digits currently go to in the counting stage. It is null until a
     * denomination is pressed, and until then writeNumber and selectBack leave the counts alone.
     */
    private Label focusedTextField;
    /**
     * Result for the caller: [0] is the amount confirmed at the closing stage, as an Integer 0
     * until valid accepts and a Double after; [1] is a Boolean, true only after an accepted valid;
     * [2] is fondcaisse, filled in by getResult.
     */
    private Object[] result;
    /**
     * Amount paid out during the session; when it is non-zero, loadFondCaisse shows it as a
     * negative "Sortie" tile.
     */
    private double course;
    private JDialog dialog;
    /**
     * Face value of the focused denomination, such as 20 or 0.05. A count is multiplied by it to
     * get money.
     */
    private double value;
    /**
     * Copy of AppLocal.CALCUL_FOND_CAISSE taken in init; when true the screen starts with the
     * counting stage.
     */
    private boolean cal_fondcaisse;
    /**
     * False while counting, true once the closing-amount stage is reached. It switches how the
     * keypad writes and what valid does.
     */
    private boolean writefond_Afterclose;
    /**
     * Cash turnover rounded to two decimals. The closing amount may not exceed it unless
     * write_fondCaisse is set.
     */
    private double turnover_cash;
    /**
     * When true, the closing amount is read as the float left after closing, and no turnover limit
     * applies. When false, it is a withdrawal capped at turnover_cash.
     */
    private boolean write_fondCaisse;
    /**
     * Counted total saved on leaving the counting stage. It stays 0.0 when that stage never runs.
     */
    private double fondcaisse;
    /**
     * True after the total label itself was tapped. Digits then go straight into val_course_fond
     * instead of into a count.
     */
    private boolean labelselected;
    private double fondCaisseAfterCloture;
    private Stage mStage;
    private boolean is_xglobal = false;

    /**
     * Fills in and lays out the whole screen. It must be called before any keypad method, valid or
     * cancel, because it sets result, the mode flags and the click handlers. A null dialog makes
     * close() use the stage instead.
     */
    public void init(double turnover_cash, List<PaymentLine> payments, double course, JDialog dialog, boolean write_fondCaisse, int nb_ticket_resto, int nb_cb, boolean is_xglobal) {
        try {

            cal_fondcaisse = AppLocal.CALCUL_FOND_CAISSE;
            this.write_fondCaisse = write_fondCaisse;

            // Rounds to at most two decimals; for example 1234.567 formats as "1234.57". The
            // pattern has no grouping, and swapping a locale comma for a point keeps the string
            // parseable by Double.valueOf.
            DecimalFormat df = new DecimalFormat("#.##");
            String value_turnover = df.format(turnover_cash);
            value_turnover = value_turnover.replaceAll(",", ".");
            turnover_cash = Double.valueOf(value_turnover);
            // LoadPaymentPane clears panePayments. It has to run before loadFondCaisse, because
            // otherwise the "Sortie" tile that loadFondCaisse adds would be wiped out.
            LoadPaymentPane();
            this.turnover_cash = turnover_cash;
            // Until valid or cancel writes to it, the result reads as amount 0, not confirmed,
            // float 0.
            this.result = new Object[3];
            this.result[0] = 0;
            this.result[1] = false;
            this.result[2] = 0;
            this.course = course;
            this.dialog = dialog;

            System.out.println("++++++++++++++++++++++++++++++++++is_xglobal" + is_xglobal);

            val_course_fond.getProperties().put("vkType", 4);
            fields200.getProperties().put("vkType", 4);
            fields100.getProperties().put("vkType", 4);
            fields50.getProperties().put("vkType", 4);
            fields20.getProperties().put("vkType", 4);
            fields10.getProperties().put("vkType", 4);
            fields5.getProperties().put("vkType", 4);
            fields2.getProperties().put("vkType", 4);
            fields1.getProperties().put("vkType", 4);
            ctsfields20.getProperties().put("vkType", 4);
            ctsfields10.getProperties().put("vkType", 4);
            ctsfields5.getProperties().put("vkType", 4);
            ctsfields2.getProperties().put("vkType", 4);
            ctsfields1.getProperties().put("vkType", 4);

            // Delete-key icon width is 3.6% of the screen width, reduced to 80%; on a 1920-pixel
            // screen that is 69.12 × 0.8 ≈ 55 pixels wide by 32.4 high, stretched without keeping
            // the ratio.
            double width = AppVarUtils.getScreenDimension().getWidth() * 0.6 * 0.2 * 0.3;
            double height = 32.4;
            Image image17 = new Image(getClass().getResource("/com/telvozo/images/deletenumb.PNG").toURI().toString(), width * 0.8, height, false, false);
            imageViewc.setImage(image17);

            /*Load Payments in label*/
            loadFondCaisse(payments);
            loadNumberPayment(nb_cb, nb_ticket_resto, payments);
            // The keypad pane takes 47.5% of the screen width; for example 912 pixels on a
            // 1920-pixel screen.
            double width_fond_caisse = AppVarUtils.getScreenDimension().getWidth() * 0.95 * 0.5;

            this.keybord_fondpane.setPrefWidth(width_fond_caisse);
            if (cal_fondcaisse) {
                text_course_fond.setText("CALCUL FOND DE CAISSE");
                setImages();

                // The fourteen count labels toggled as a group, from 200 down to 0.01. Each
                // handler below selects its own label and deselects the other thirteen, so only
                // one count is highlighted at a time.
                List<Label> listLabelMoney = Arrays.asList(
                        fields200, fields100, fields50, fields20, fields5, fields2, fields10, fields1,
                        ctsfields50, ctsfields20, ctsfields10, ctsfields5, ctsfields2, ctsfields1);

                // Each denomination handler follows the same pattern: leave direct total entry,
                // point the keypad at this label, set value to its face value, then update the
                // highlighting.
                fields200.setOnMousePressed(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        labelselected = false;
                        focusedTextField = fields200;
                        value = 200;
                        for (int i = 0; i < listLabelMoney.size(); i++) {
                            if (listLabelMoney.get(i) == fields200) {
                                selectMoneyField(listLabelMoney.get(i));
                            } else {
                                deselectMoneyField(listLabelMoney.get(i));
                            }
                        }
                    }
                });
                fields100.setOnMousePressed(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        labelselected = false;
                        focusedTextField = fields100;
                        value = 100;
                        for (int i = 0; i < listLabelMoney.size(); i++) {
                            if (listLabelMoney.get(i) == fields100) {
                                selectMoneyField(listLabelMoney.get(i));
                            } else {
                                deselectMoneyField(listLabelMoney.get(i));
                            }
                        }
                    }
                });
                fields20.setOnMousePressed(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        labelselected = false;
                        focusedTextField = fields20;
                        value = 20;
                        for (int i = 0; i < listLabelMoney.size(); i++) {
                            if (listLabelMoney.get(i) == fields20) {
                                selectMoneyField(listLabelMoney.get(i));
                            } else {
                                deselectMoneyField(listLabelMoney.get(i));
                            }
                        }
                    }
                });
                fields5.setOnMousePressed(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        labelselected = false;
                        focusedTextField = fields5;
                        value = 5;
                        for (int i = 0; i < listLabelMoney.size(); i++) {
                            if (listLabelMoney.get(i) == fields5) {
                                selectMoneyField(listLabelMoney.get(i));
                            } else {
                                deselectMoneyField(listLabelMoney.get(i));
                            }
                        }
                    }
                });
                fields2.setOnMousePressed(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        labelselected = false;
                        focusedTextField = fields2;
                        value = 2;
                        for (int i = 0; i < listLabelMoney.size(); i++) {
                            if (listLabelMoney.get(i) == fields2) {
                                selectMoneyField(listLabelMoney.get(i));
                            } else {
                                deselectMoneyField(listLabelMoney.get(i));
                            }
                        }
                    }
                });
                fields10.setOnMousePressed(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        labelselected = false;
                        focusedTextField = fields10;
                        value = 10;
                        for (int i = 0; i < listLabelMoney.size(); i++) {
                            if (listLabelMoney.get(i) == fields10) {
                                selectMoneyField(listLabelMoney.get(i));
                            } else {
                                deselectMoneyField(listLabelMoney.get(i));
                            }
                        }
                    }
                });
                fields1.setOnMousePressed(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        labelselected = false;
                        focusedTextField = fields1;
                        value = 1;
                        for (int i = 0; i < listLabelMoney.size(); i++) {
                            if (listLabelMoney.get(i) == fields1) {
                                selectMoneyField(listLabelMoney.get(i));
                            } else {
                                deselectMoneyField(listLabelMoney.get(i));
                            }
                        }
                    }
                });
                // The cent labels use fractional face values, so a count of 3 on the 50-cent label
                // adds 3 × 0.5 = 1.5 to the total.
                ctsfields50.setOnMousePressed(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        labelselected = false;
                        focusedTextField = ctsfields50;
                        value = 0.5;
                        for (int i = 0; i < listLabelMoney.size(); i++) {
                            if (listLabelMoney.get(i) == ctsfields50) {
                                selectMoneyField(listLabelMoney.get(i));
                            } else {
                                deselectMoneyField(listLabelMoney.get(i));
                            }
                        }
                    }
                });
                ctsfields20.setOnMousePressed(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        labelselected = false;
                        focusedTextField = ctsfields20;
                        value = 0.2;
                        for (int i = 0; i < listLabelMoney.size(); i++) {
                            if (listLabelMoney.get(i) == ctsfields20) {
                                selectMoneyField(listLabelMoney.get(i));
                            } else {
                                deselectMoneyField(listLabelMoney.get(i));
                            }
                        }
                    }
                });
                ctsfields10.setOnMousePressed(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        focusedTextField = ctsfields10;
                        value = 0.1;
                        labelselected = false;
                        for (int i = 0; i < listLabelMoney.size(); i++) {
                            if (listLabelMoney.get(i) == ctsfields10) {
                                selectMoneyField(listLabelMoney.get(i));
                            } else {
                                deselectMoneyField(listLabelMoney.get(i));
                            }
                        }
                    }
                });
                ctsfields5.setOnMousePressed(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        focusedTextField = ctsfields5;
                        labelselected = false;
                        value = 0.05;
                        for (int i = 0; i < listLabelMoney.size(); i++) {
                            if (listLabelMoney.get(i) == ctsfields5) {
                                selectMoneyField(listLabelMoney.get(i));
                            } else {
                                deselectMoneyField(listLabelMoney.get(i));
                            }
                        }
                    }
                });
                ctsfields2.setOnMousePressed(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        focusedTextField = ctsfields2;
                        labelselected = false;
                        value = 0.02;
                        for (int i = 0; i < listLabelMoney.size(); i++) {
                            if (listLabelMoney.get(i) == ctsfields2) {
                                selectMoneyField(listLabelMoney.get(i));
                            } else {
                                deselectMoneyField(listLabelMoney.get(i));
                            }
                        }
                    }
                });
                ctsfields1.setOnMousePressed(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        focusedTextField = ctsfields1;
                        labelselected = false;
                        value = 0.01;
                        for (int i = 0; i < listLabelMoney.size(); i++) {
                            if (listLabelMoney.get(i) == ctsfields1) {
                                selectMoneyField(listLabelMoney.get(i));
                            } else {
                                deselectMoneyField(listLabelMoney.get(i));
                            }
                        }
                    }
                });
                fields50.setOnMousePressed(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        labelselected = false;
                        focusedTextField = fields50;
                        value = 50;
                        for (int i = 0; i < listLabelMoney.size(); i++) {
                            if (listLabelMoney.get(i) == fields50) {
                                selectMoneyField(listLabelMoney.get(i));
                            } else {
                                deselectMoneyField(listLabelMoney.get(i));
                            }
                        }
                    }
                });
                // Uses the is_xglobal argument, not the field. In that layout the payments pane is
                // left out: coins go on the left and the keypad on the right. Otherwise payments
                // sit top-left, coins below them, and the keypad spans both rows on the right.
                if (is_xglobal) {
                    this.parent_pane.getChildren().clear();
                    coins.setAlignment(Pos.CENTER);
                    coins.setPrefHeight(this.parent_pane.getHeight() * 0.6);
                    this.parent_pane.add(coins, 0, 0);
                    this.parent_pane.add(keybord_fondpane, 1, 0);
                } else {
                    this.parent_pane.getChildren().clear();

                    coins.setPrefHeight(this.parent_pane.getHeight() * 0.5);
                    this.parent_pane.add(coins, 0, 1);
                    this.parent_pane.add(this.panePayments, 0, 0);
                    this.parent_pane.add(keybord_fondpane, 1, 0, 1, 2);

                }

                // Tapping the total switches to typing the total directly. Every count and the
                // total are cleared first, so a typed figure is never mixed with money already
                // counted.
                val_course_fond.setOnMousePressed(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        labelselected = true;
                        for (int i = 0; i < listLabelMoney.size(); i++) {
                            deselectMoneyField(listLabelMoney.get(i));
                            listLabelMoney.get(i).setText("");
                        }
                        val_course_fond.setText("");
                        val_course_fond.getStyleClass().add("btn_closekeyselected_label");
                        if (val_course_fond.getText().length() >= 1) {
                            val_course_fond.setText(val_course_fond.getText().substring(0, val_course_fond.getText().length() - 1));
                        }
                    }
                });

            } else {

                // Without counting, the screen goes straight to the closing-amount stage: the
                // payments pane sits beside the keypad and writefond_Afterclose is already true,
                // so the first valid checks and closes.
                this.parent_pane.getChildren().clear();
                int column = 0;
                this.parent_pane.add(this.panePayments, column++, 0);
                this.parent_pane.add(keybord_fondpane, column, 0);

                this.panePayments.setAlignment(Pos.TOP_CENTER);
                this.panePayments.setPadding(new Insets(15, 0, 0, 0));
                writefond_Afterclose = true;
                GridPane paneFond = this.paneFond;
                GridPane.setColumnSpan(this.text_course_fond, 2);
                // Same headings and button texts as loadFondCloture, so both paths show an
                // identical closing stage.
                if (this.write_fondCaisse) {
                    this.text_course_fond.setText("FOND DE CAISSE APRÉS CLÔTURE");
                } else {
                    this.text_course_fond.setText("RETIRER DE LA CAISSE");
                }
                val_course_fond.setStyle("-fx-background-color: #3498db;-fx-text-fill: white;");

                this.validbtn.setText("FERMER CAISSE");
                this.cancelbtn.setText("RETOUR");
            }
        } catch (URISyntaxException ex) {
            Logger.getLogger(CloseCaisseController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Writes each payment type's total, formatted as currency, into its label and gives each tile
     * an icon. Types with no matching payment line show 0.
     */
    private void loadFondCaisse(List<PaymentLine> payments) throws URISyntaxException {
        this.labelcash.setText(Formats.CURRENCY.formatValue(getValuePayment(payments, "Espece")));
        Image imageCash = new Image(getClass().getResourceAsStream("/com/telvozo/images/change.png"));
        btn_cach.setGraphic(new ImageView(imageCash));

        this.label_cbpayment.setText(Formats.CURRENCY.formatValue(getValuePayment(payments, "CB")));
        Image imagebCb = new Image(getClass().getResourceAsStream("/com/telvozo/images/carteB.png"));
        label_cb.setGraphic(new ImageView(imagebCb));

        this.trpayment.setText(Formats.CURRENCY.formatValue(getValuePayment(payments, "Ticket Resto")));
        Image imageTr = new Image(getClass().getResourceAsStream("/com/telvozo/images/ticketResto.png"));
        label_tr.setGraphic(new ImageView(imageTr));

        this.cashdropay.setText(Formats.CURRENCY.formatValue(getValuePayment(payments, "cashdro")));
        Image imageCashDro = new Image(getClass().getResourceAsStream("/com/telvozo/images/cashdro.png"));
        cashdrolabel.setGraphic(new ImageView(imageCashDro));

        // Lines of type "Avoir" are split by sign: a positive line goes to the collected label
        // with the up icon, a negative line to the paid-out label with the down icon.
        this.avoirenpay.setText(Formats.CURRENCY.formatValue(getValuePaymentAvoir(payments, "Avoir", true)));
        Image imageFree = new Image(getClass().getResource("/com/telvozo/images/up.png").toURI().toString(), 30, 30, false, false);
        avoirencaisserlabel.setGraphic(new ImageView(imageFree));

        this.avoirderpay.setText(Formats.CURRENCY.formatValue(getValuePaymentAvoir(payments, "Avoir", false)));
        Image imageFree1 = new Image(getClass().getResource("/com/telvozo/images/down.png").toURI().toString(), 30, 30, false, false);
        avoirdecaisserlabel.setGraphic(new ImageView(imageFree1));

        this.debitpay.setText(Formats.CURRENCY.formatValue(getValuePayment(payments, "Debit")));
        Image imageDebit = new Image(getClass().getResource("/com/telvozo/images/debit-card.png").toURI().toString(), 30, 30, false, false);
        debitlabel.setGraphic(new ImageView(imageDebit));

        this.chequepay.setText(Formats.CURRENCY.formatValue(getValuePayment(payments, "cheque")));
        Image imageCheque = new Image(getClass().getResourceAsStream("/com/telvozo/images/check.png"));
        chequepane.setGraphic(new ImageView(imageCheque));

        this.twintpay.setText(Formats.CURRENCY.formatValue(getValuePayment(payments, "Twint")));
        Image imageTwint = new Image(getClass().getResource("/com/telvozo/images/NoPath1.png").toURI().toString(), 30, 30, false, false);
        twintlabel.setGraphic(new ImageView(imageTwint));

        this.creditemployepay.setText(Formats.CURRENCY.formatValue(getValuePayment(payments, "Crédit Employé")));
        Image imageCredit = new Image(getClass().getResource("/com/telvozo/images/debit-card.png").toURI().toString(), 30, 30, false, false);
        creditemploylabel.setGraphic(new ImageView(imageCredit));

        this.chequeVacancePay.setText(Formats.CURRENCY.formatValue(getValuePayment(payments, "Chèque vacances")));
        Image imageChequeVacances = new Image(getClass().getResource("/com/telvozo/images/cheque_vacances.png").toURI().toString(), 30, 30, false, false);
        ImageView imageViewChequeVacances = new ImageView(imageChequeVacances);
        chequeVacancesnewlabel.setGraphic(imageViewChequeVacances);
        // Adds a 90 × 115 tile after the payment panes; for example, a course of 12.5 shows
        // "Sortie" above the currency-formatted amount with a leading minus.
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
            this.panePayments.getChildren().add(paneCourse);
        }

    }

    /**
     * The digit keys all go through writeNumber, which decides from the current mode where the
     * digit lands.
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
     * Deletes one character. In the counting stage with a denomination focused, it removes the
     * last digit of the count and corrects the total. For example, count "12" on the 5 label with
     * total "60.0": 60 is subtracted, giving 0, the count becomes "1", and the total becomes
     * "5.0". In every other mode it trims the last character of val_course_fond.
     */
    public void selectBack() {
        if (cal_fondcaisse && !writefond_Afterclose) {
            if (labelselected) {
                if (val_course_fond.getText().length() >= 1) {
                    val_course_fond.setText(val_course_fond.getText().substring(0, val_course_fond.getText().length() - 1));
                }
            } else {
                // Does nothing before a denomination is chosen or when its count is already empty.
                if (focusedTextField != null && focusedTextField.getText().length() >= 1) {
                    double old_value = focusedTextField.getText().isEmpty() ? 0 : Double.parseDouble(focusedTextField.getText());
                    double value_todelete = old_value * this.value;

                    double val_course_fond_double = (val_course_fond.getText().isEmpty() ? 0 : Double.parseDouble(val_course_fond.getText())) - value_todelete;

                    // A count of exactly "0" becomes empty; any other count loses its last digit.
                    String old_valueString = (!focusedTextField.getText().isEmpty() && focusedTextField.getText().equals("0")) ? "" : focusedTextField.getText().substring(0, focusedTextField.getText().length() - 1);
                    focusedTextField.setText(old_valueString);

                    double new_value = focusedTextField.getText().isEmpty() ? 0 : Double.parseDouble(focusedTextField.getText());

                    double totale = val_course_fond_double + (new_value * this.value);

                    val_course_fond.setText(String.valueOf(totale));
                }
            }
        } else {
            if (val_course_fond.getText().length() >= 1) {
                val_course_fond.setText(val_course_fond.getText().substring(0, val_course_fond.getText().length() - 1));
            }
        }
    }

    /**
     * A decimal point can only follow at least one digit, and only once. In the counting stage it
     * is accepted only when typing the total directly, so counts stay whole numbers.
     */
    public void selectPoint() {
        if (cal_fondcaisse && !writefond_Afterclose) {
            if (labelselected && val_course_fond.getText().length() >= 1 && !val_course_fond.getText().contains(".")) {
                val_course_fond.setText(val_course_fond.getText() + ".");
            }
        } else {
            if (val_course_fond.getText().length() >= 1 && !val_course_fond.getText().contains(".")) {
                val_course_fond.setText(val_course_fond.getText() + ".");
            }
        }
    }

    /**
     * In the counting stage with a denomination focused, it removes the old count's money from the
     * total, appends the digit, then adds the new count's money back. For example, the 20 label
     * with count "2" and total "40.0", pressing 5: 40 − 40 = 0, the count becomes "25", and the
     * total is 0 + 25 × 20 = 500.0. Otherwise the digit is appended to val_course_fond.
     */
    public void writeNumber(String number) {
        if (cal_fondcaisse && !writefond_Afterclose) {
            if (!labelselected) {
                if (focusedTextField != null) {
                    double old_value = focusedTextField.getText().isEmpty() ? 0 : Double.parseDouble(focusedTextField.getText());
                    double value_todelete = old_value * value;
                    double val_course_fond_double = (val_course_fond.getText().isEmpty() ? 0 : Double.parseDouble(val_course_fond.getText())) - value_todelete;
                    // A lone "0" is replaced, so typing 5 after 0 shows "5" rather than "05".
                    String old_valueString = (!focusedTextField.getText().isEmpty() && focusedTextField.getText().equals("0")) ? "" : focusedTextField.getText();
                    focusedTextField.setText(old_valueString + number);
                    double new_value = focusedTextField.getText().isEmpty() ? 0 : Double.parseDouble(focusedTextField.getText());
                    double total = val_course_fond_double + (new_value * value);
                    // Cent face values such as 0.1 or 0.05 make double sums inexact, so the total
                    // is rounded before it is shown.
                    total = NumericUtils.round(total);
                    this.val_course_fond.setText(String.valueOf(total));
                }
            } else {
                this.val_course_fond.setText(this.val_course_fond.getText() + number);
            }
        } else {
            this.val_course_fond.setText(this.val_course_fond.getText() + number);
        }
    }

    /**
     * Copies the saved float into slot 2 at read time, so callers see the value captured by
     * loadFondCloture, or 0.0 if the counting stage never ran.
     */
    public Object[] getResult() {
        this.result[2] = this.fondcaisse;
        return result;
    }

    /**
     * Leaves the counting stage. It saves the counted total, treating an empty label as 0, then
     * clears the label so the same keypad can take the closing amount. Afterwards only the keypad
     * remains on screen.
     */
    public void loadFondCloture() {

        this.writefond_Afterclose = true;
        GridPane paneFond = this.paneFond;
        GridPane.setColumnSpan(this.text_course_fond, 2);
        if (this.write_fondCaisse) {
            this.text_course_fond.setText("FOND DE CAISSE APRÉS CLÔTURE");
        } else {
            this.text_course_fond.setText("RETIRER DE LA CAISSE");
        }
        val_course_fond.setStyle("-fx-background-color: #3498db;-fx-text-fill: white;");

        this.validbtn.setText("FERMER CAISSE");
        this.cancelbtn.setText("RETOUR");

        this.parent_pane.getChildren().clear();
        int column = 0;
        this.parent_pane.add(keybord_fondpane, column, 0);
        this.panePayments.setAlignment(Pos.TOP_CENTER);
        this.panePayments.setPadding(new Insets(15, 0, 0, 0));
        this.fondcaisse = Double.parseDouble(this.val_course_fond.getText().isEmpty() ? "0" : this.val_course_fond.getText());
        this.val_course_fond.setText("");
    }

    /**
     * The first call in counting mode only moves on to the closing stage. Later calls accept the
     * amount and close the window, or reject it. For example, with turnover 350 and
     * write_fondCaisse false, 300 is accepted and 400 shows an error and keeps the window open.
     */
    public void valid() {
        if (!this.writefond_Afterclose) {
            loadFondCloture();
        } else {
            double course_result = Double.parseDouble(val_course_fond.getText().isEmpty() ? "0" : val_course_fond.getText());

            if (write_fondCaisse || course_result <= this.turnover_cash) {

                // Only an accepted amount marks the result as confirmed; a rejected one leaves
                // result unchanged.
                result[0] = course_result;
                result[1] = true;
                close();
            } else {
                if (writefond_Afterclose) {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de saisir une somme qui ne dépasse pas Fond de caisse.", 1500, NPosition.BOTTOM_RIGHT);
                }
            }

        }
    }

    /**
     * Opens the cash drawer on a separate single-thread executor so that the printer call does not
     * block the JavaFX thread.
     */
    public void openDrawer() {
        Executors.newSingleThreadExecutor().execute(() -> {
            PrinterHelper printer = new PrinterHelper();
            printer.openCashDrawer(null);

        });
    }

    /**
     * The card count comes from the nb_cb argument; every other count is looked up by payment type
     * in the list.
     */
    private void loadNumberPayment(int nb_cb, int nb_ticket_resto, List<PaymentLine> payments) {
        this.cb_text.setText("Nombre: " + nb_cb);
        this.ticket_resto_text.setText("Nombre: " + getNbPayment(payments, "Ticket Resto"));
        this.nmbrcash.setText("Nombre: " + getNbPayment(payments, "Espece"));
        this.nmbrCashdero.setText("Nombre: " + getNbPayment(payments, "cashdro"));
        this.nmbrtwint.setText("Nombre: " + getNbPayment(payments, "Twint"));
        this.nmbrdebit.setText("Nombre: " + getNbPayment(payments, "Debit"));
        this.nmbrcheque.setText("Nombre: " + getNbPayment(payments, "cheque"));
        this.nmbrCreditEmployer.setText("Nombre: " + getNbPayment(payments, "Crédit Employé"));
        this.nmbrchequeVacance.setText("Nombre: " + getNbPayment(payments, "Chèque vacances"));
    }

    /**
     * Loads the counting-stage pictures. Notes are scaled to a height of 44.2 while keeping their
     * proportions; coins are loaded at fixed sizes of about 45 pixels, without keeping
     * proportions. A URISyntaxException is logged and stops the remaining coin images from
     * loading.
     */
    private void setImages() {

        try {
            double width = AppVarUtils.getScreenDimension().getWidth() * 0.6 * 0.2 * 0.3;
            double height = 44.2;

            Image image200 = new Image(getClass().getResourceAsStream("/com/telvozo/images/200e.png"));
            imageView200.setImage(image200);
            imageView200.setFitHeight(height);
            imageView200.setPreserveRatio(true);
            imageView200.setSmooth(true);
            imageView200.setCache(true);

            Image image100 = new Image(getClass().getResourceAsStream("/com/telvozo/images/100e.png"));
            imageView100.setImage(image100);
            imageView100.setFitHeight(height);
            imageView100.setPreserveRatio(true);
            imageView100.setSmooth(true);
            imageView100.setCache(true);

            Image image50 = new Image(getClass().getResourceAsStream("/com/telvozo/images/50.jpg"));
            imageView50.setImage(image50);
            imageView50.setFitHeight(height);
            imageView50.setPreserveRatio(true);
            imageView50.setSmooth(true);
            imageView50.setCache(true);

            Image image20 = new Image(getClass().getResourceAsStream("/com/telvozo/images/20.jpg"));
            imageView20.setImage(image20);
            imageView20.setFitHeight(height);
            imageView20.setPreserveRatio(true);
            imageView20.setSmooth(true);
            imageView20.setCache(true);

            Image image10 = new Image(getClass().getResourceAsStream("/com/telvozo/images/10-eurojpg.png"));
            imageView10.setImage(image10);
            imageView10.setFitHeight(height);
            imageView10.setPreserveRatio(true);
            imageView10.setSmooth(true);
            imageView10.setCache(true);

            Image image5 = new Image(getClass().getResourceAsStream("/com/telvozo/images/5-euro.png"));
            imageView5.setImage(image5);
            imageView5.setFitHeight(height);
            imageView5.setPreserveRatio(true);
            imageView5.setSmooth(true);
            imageView5.setCache(true);

            Image image2 = new Image(getClass().getResource("/com/telvozo/images/2-euro-coin.png").toURI().toString(), 45, 45, false, false);
            imageView2.setImage(image2);

            Image image1 = new Image(getClass().getResource("/com/telvozo/images/1-euro-coin.png").toURI().toString(), 52, 45, false, false);
            imageView1.setImage(image1);

            Image image50cts = new Image(getClass().getResource("/com/telvozo/images/50cent.png").toURI().toString(), 45, 45, false, false);
            imageView50cts.setImage(image50cts);

            Image image20cts = new Image(getClass().getResource("/com/telvozo/images/20cent.png").toURI().toString(), 44, 45, false, false);
            imageView20cts.setImage(image20cts);

            Image image10cts = new Image(getClass().getResource("/com/telvozo/images/10cent.png").toURI().toString(), 45, 45, false, false);
            imageView10cts.setImage(image10cts);

            Image image5cts = new Image(getClass().getResource("/com/telvozo/images/5-cent.png").toURI().toString(), 46, 45, false, false);
            imageView5cts.setImage(image5cts);

            Image image2cts = new Image(getClass().getResource("/com/telvozo/images/2cent.png").toURI().toString(), 48, 45, false, false);
            imageView2cts.setImage(image2cts);

            Image image1cts = new Image(getClass().getResource("/com/telvozo/images/1cent.png").toURI().toString(), 43, 45, false, false);
            imageView1cts.setImage(image1cts);
        } catch (URISyntaxException ex) {
            Logger.getLogger(CloseCaisseController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Swaps the normal key style for the selected style. The contains checks stop a class from
     * being added twice when the same label is pressed again.
     */
    private void selectMoneyField(Label label) {
        if (label.getStyleClass().contains("btn_closekey")) {
            label.getStyleClass().remove("btn_closekey");
        }
        if (!label.getStyleClass().contains("btn_closekeyselected")) {
            label.getStyleClass().add("btn_closekeyselected");
        }

    }

    /**
     * Restores the normal style. It also removes the selected style from the total label, so
     * choosing any denomination takes the highlight away from direct total entry.
     */
    private void deselectMoneyField(Label label) {
        if (label.getStyleClass().contains("btn_closekeyselected")) {
            label.getStyleClass().remove("btn_closekeyselected");
        }
        if (!label.getStyleClass().contains("btn_closekey")) {
            label.getStyleClass().add("btn_closekey");
        }
        val_course_fond.getStyleClass().remove("btn_closekeyselected_label");
    }

    /**
     * Marks the result as not confirmed and closes the window, leaving any amount already in slot
     * 0 unchanged.
     */
    public void cancel() {
        this.result[1] = false;
        close();
    }

    /**
     * Returns the value of the first line whose type matches, ignoring case, and ignores any later
     * lines of the same type. Returns 0.0 when nothing matches or the list is empty.
     */
    public double getValuePayment(List<PaymentLine> payments, String typePayment) {
        for (PaymentLine payment : payments) {
            if (payment.getM_PaymentType().equalsIgnoreCase(typePayment)) {
                return payment.getM_PaymentValue();
            }
        }
        return 0.0;
    }

    
    /**
     * Same lookup as getValuePayment, but returns the line's count; 0 when there is no match.
     */
    public int getNbPayment(List<PaymentLine> payments, String typePayment) {
        for (PaymentLine payment : payments) {
            if (payment.getM_PaymentType().equalsIgnoreCase(typePayment)) {
                return payment.getNombre();
            }
        }
        return 0;
    }

    

    /**
     * Among lines of the given type, returns the first one with a positive value when
     * avoirEncaisser is true, or the first negative one otherwise. Zero-valued lines are skipped.
     * Returns 0.0 when none qualifies.
     */
    public double getValuePaymentAvoir(List<PaymentLine> payments, String typePayment, boolean avoirEncaisser) {
        for (PaymentLine payment : payments) {
            if (payment.getM_PaymentType().equalsIgnoreCase(typePayment)) {
                if (avoirEncaisser) {
                    if (payment.getM_PaymentValue() > 0) {
                        return payment.getM_PaymentValue();
                    }
                } else {
                    if (payment.getM_PaymentValue() < 0) {
                        return payment.getM_PaymentValue();
                    }
                }
            }
        }
        return 0.0;
    }

    /**
     * Rebuilds panePayments from scratch in a fixed order, adding only the payment types enabled
     * in AppLocal. Both credit-note panes are added every time, whatever the flags.
     */
    public void LoadPaymentPane() {

        panePayments.getChildren().clear();

        if (AppLocal.MODE_CASH) {
            panePayments.getChildren().add(pane_cash);
        }

        if (AppLocal.MODE_CB) {
            panePayments.getChildren().add(pane_cb);
        }

        if (AppLocal.MODE_TR) {
            panePayments.getChildren().add(pane_tr);
        }

        if (AppLocal.MODE_CHEQUE) {
            panePayments.getChildren().add(cheque);
        }

        if (AppLocal.MODE_CASHDRO) {
            panePayments.getChildren().add(cashdro);
        }

        panePayments.getChildren().add(avoirPaneenc);

        if (AppLocal.MODE_DEBIT) {
            panePayments.getChildren().add(debitPane);
        }

        if (AppLocal.CREDIT_EMPLOYEE) {
            panePayments.getChildren().add(creditemploye);
        }

        if (AppLocal.MODE_TWINT) {
            panePayments.getChildren().add(twintPane);
        }

        panePayments.getChildren().add(avoirdec);

        if (AppLocal.MODE_CHEQUE_VACANCES) {
            panePayments.getChildren().add(chequeVacance);
        }
    }

    /**
     * Only stores the stage; the screen stays empty until one of the other init methods runs.
     */
    @Override
    public void init(Stage mStage) {
        this.mStage = mStage;
    }

    @Override
    public void init(Stage mStage, Object object) {
        this.mStage = mStage;
    }

    /**
     * Unpacks the caller's arguments by position: [0] turnover, [1] payment lines, [2] course, [3]
     * ticket-resto count, [4] card count, [5] xglobal flag. The unboxing casts throw if a slot is
     * null or of another type. No dialog is passed, so close() closes this stage. With no
     * arguments, only the stage is stored.
     */
    @Override
    public void init(Stage mStage, Object... objects) {
        this.mStage = mStage;
        if (objects != null && objects.length > 0) {
            init(
                    (double) objects[0], //turnover_cash
                    (List<PaymentLine>) objects[1],  //payments
                    (double) objects[2],  //course
                    null,
                    AppLocal.WRITE_FOND_CAISSE,
                    (int) objects[3],  //nb_ticket_resto
                    (int) objects[4], //nb_cb
                    (boolean) objects[5] //is xglobal
            );
        }
    }

    /**
     * Closes whichever window hosts the screen. When no dialog was given, mStage must already be
     * set by an init(Stage, ...) call.
     */
    private void close() {
        if (dialog == null) {
            mStage.close();
        } else {
            dialog.dispose();
        }
    }

    /**
     * Stores the flag in the field; the layout choice in init comes from init's own is_xglobal
     * argument.
     */
    public void setXglobal(boolean isxglobal) {
        is_xglobal = isxglobal;
    }

}
