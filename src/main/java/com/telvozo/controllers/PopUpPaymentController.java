package com.telvozo.controllers;

import com.valvidex.fcc.service.BrueBoxServiceStub;
import com.valvidex.fcc.service.IUserInterface;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.components.CheckBoxCell;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.controlFX.AutoCompleteTextField;
import com.telvozo.dao.DataLogicEmployees;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.keen.CassandraManager;
import com.telvozo.models.Employee;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.payment.CashDro;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.service.AvoirService;
import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.procaisse.dao.entities.CustomerInfo;
import fr.brivevio.procaisse.services.CustomerService;
import fr.brivevio.procaisse.services.LoyaltyCardService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextField;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import javax.swing.JDialog;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.PaymentUtils;
import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.EnteteInfo;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.jdom.Element;
import com.telvozo.events.CustomCheckBoxListCell;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.AppVarUtils;
import java.awt.event.WindowListener;
import java.net.URISyntaxException;
import java.util.Map;
import javafx.collections.FXCollections;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.ListCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.WindowEvent;
import javafx.util.Callback;
import fr.brivevio.procaisse.dao.entities.LoyaltyCardInfo;
import javafx.concurrent.Worker;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import fr.brivevio.procaisse.tpeCB.TPEFacade;
import javafx.event.ActionEvent;
import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;
import com.valvidex.fcc.service.EventHandleClass;
import com.valvidex.fcc.service.FCCClient;
import com.valvidex.fcc.service.FCCConst;
import com.telvozo.controllers.displayKitchen.AddOrderInterface;
import com.telvozo.pos.util.NumericUtils;
import fr.brivevio.procaisse.services.TransactionMoneyService;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.application.Platform;
import javafx.scene.control.Alert;
import org.json.JSONObject;
import fr.brivevio.extendedPrimitives.BooleanCustomized;
import java.util.Optional;
import javafx.geometry.Insets;
import javafx.scene.Group;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.effect.DropShadow;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.StageStyle;
import javafx.concurrent.Task;

/**
 * Pop-up controller for payment
 */
public class PopUpPaymentController implements IUserInterface, RootController {

    /**
     * Last status code passed to setGuidance; closePopupPayements refuses to close the pop-up
     * while it equals 7.
     */
    private int gloryStatus;
    /**
     * Thread that runs cheacker; a sale poll runs on a daemon thread, a payout poll on a
     * non-daemon one.
     */
    private Thread cheackerThread;
    /**
     * Swing dialog hosting the pop-up when no JavaFX stage was stored; every closing path disposes
     * it whenever stage is null.
     */
    private JDialog dialog;

    /**
     * Set to "C" or "F" just before cheacker is cancelled; OperationCheackerSales.cancelled()
     * finishes the operation and keeps the money for "F", and cancels the machine operation for
     * any other value.
     */
    private String cancelType = null;

    private DataLogicSales dlSales;
    private DataLogicOrder dlOrder;
    private Stage stage;
    private Scene scene;
    /**
     * Items shown in listView; loadLines refills it from m_listItems on every rebuild.
     */
    private ObservableList observableList;
    /**
     * One CheckBoxCell per weighed line, or one per unit of any other line, rebuilt by loadLines.
     */
    private List<CheckBoxCell> m_listItems;
    /**
     * Polling task for the current cashDro operation; while it is RUNNING, SCHEDULED or READY, the
     * select methods refuse to switch tender.
     */
    private OperationCheackerSales cheacker;

    /**
     * Lines chosen for this payment, keyed by a position index; each line's unit_help counts how
     * many of its units are selected. saveOrder, paidAll and getResult all read it.
     */
    private HashMap<Integer, TicketLineInfo> listChoices;
    /**
     * Credit notes entered in this session, keyed by the index of the payment they produced;
     * deletePayment drops the entry together with its payment.
     */
    private HashMap<Integer, TicketAvoir> ticketAvoirs;
    /**
     * True for an order not yet saved; Valider then closes without saving when everything is paid,
     * and getResult returns all ticket lines.
     */
    private boolean newOrder;
    private boolean firstLine;
    /**
     * Kitchen printers collected, unique by id, by prepareTicketCuisine and prepareTicketOptions
     * for the next printKitchen.
     */
    protected List<PrinterInfo> printers;
    /**
     * Lines to print in the kitchen; sortLines may narrow it to the on-site lines served now.
     */
    private List<TicketLineInfo> productToSend;

    /**
     * list of product affected to other printers
     */
    private List<TicketLineInfo> productEMP;
    /**
     * *Items to send when user add again
     */
    private List<TicketLineInfo> productSpLater;
    /**
     * Take-away lines served later, filled by sortLines.
     */
    private List<TicketLineInfo> productEmpLater;
    /**
     * Supplements that have their own printer, collected by prepareTicketOptions.
     */
    private List<OptionItemOrder> optionsToprint;

    private AppView m_App;

    /**
     * Payment counter: each recorded payment takes ++index, so the first one gets 1. The voucher
     * handlers store their entry under index right after addPayment, which ties ticketsRestau and
     * ticketAvoirs keys to payment indexes.
     */
    private int index = 0;

    private TicketInfo ticket;
    /**
     * True once remaining has reached zero or below and the settled pane is showing; removeLine
     * and a payment that leaves money owing set it back to false.
     */
    private boolean accepted;
    /**
     * Current tender, holding values equal to the PAYMENT_* constants; the switch in addPayment
     * picks its branch by it.
     */
    private String typePayment;
    /**
     * Amount still owed for the selected units, rounded to cents after each payment; below zero it
     * is the change or credit owed to the customer.
     */
    private double remaining;
    /**
     * Discounted total of the selected units; addLine and removeLine move it one unit, or one
     * weighed line, at a time.
     */
    private double m_dTotal;
    private String idOperationCashDro;
    /**
     * Nine-slot array refilled and returned by getResult.
     */
    private Object[] result;
    /**
     * Payments recorded for the current selection, in entry order.
     */
    private List<PaymentInfo> m_aPaymentInfo;
    private List<GridPane> listModePayments;
    /**
     * Width shared out between the tender buttons in loadPaneModePayment; init sets it before that
     * call.
     */
    private double widthPanePayment;

    private ScheduledFuture scheduledFuture;
    /**
     * Created on first need with a single daemon thread; doSaleOnCashDro uses it to retry three
     * seconds after the machine reports busy.
     */
    private ScheduledExecutorService scheduler;

    private CashDro cashDro;
    /**
     * Shows cheacker's progress; rebound to each new polling task.
     */
    private ProgressBar bar;
    /**
     * True until the first checkbox toggle after init; that first toggle clears the whole
     * selection instead of adding or removing a unit.
     */
    private boolean firstTime;
    private boolean saveOrder;
    /**
     * Ticket sum, used only to turn an absolute discount into a percentage.
     */
    private double totalOrder;
    /**
     * Order discount as a percentage, applied to every unit price as (1 - discountOrder / 100).
     */
    private double discountOrder;
    /**
     * Split mode: shows the line list beside the tenders and makes paidAll check the selection;
     * outside it, paidAll always answers true.
     */
    private boolean separe;
    /**
     * When true, init reloads the ticket's stored payments through loadOldPayment.
     */
    private boolean updatePayment;

    private CassandraManager m_keenProject = null;

    /**
     * True until a partial saveOrder on a new order; returned in result[2].
     */
    private boolean firstPayment;
    /**
     * Set only when Valider closes the window with everything paid; returned in result[1].
     */
    private boolean validpayment;
    /**
     * Kitchen-print choice of the last Valider, returned in result[6].
     */
    private boolean printTicketKitchen;

    /**
     * All items to print when finish
     */
    private List<TicketLineInfo> linesToSend;

    /**
     * All items for single person
     */
    private List<TicketLineInfo> linesChoices;

    private AvoirService avoirService;

    private String portTpe = null;

    private List<CustomerInfo> customers;
    private ObservableList<CustomerInfo> data;
    private ObservableList<Employee> dataEmployee;
    /**
     * How many times a voucher amount is added; reset to 1 after each use.
     */
    private int MULTIPL_TR;
    /**
     * Set by addMultiplTr; the multiplier is honoured only while this is true and MULTIPL_TR is
     * above 1.
     */
    private boolean IS_MULTIPL_TR;
    /**
     * While true, digit keys set MULTIPL_TR instead of typing an amount; addMultiplTr toggles it.
     */
    private boolean CHOOSE_MULTIPL;


    /**
     * Clone of the ticket just saved, read later by the print and display worker threads that
     * saveOrder starts.
     */
    private TicketInfo tikcetToSendToPrinter;

    /**
     * Connection settings, read by loadProperties only when the machine behind getFccInstance() is
     * enabled.
     */
    private String gloryIp;
    private String gloryLogin;
    private String gloryPassword;

    /**
     * True while a change or payout runs on the machine behind getFccInstance(); it blocks tender
     * switches and deleting that machine's payments, and the callbacks clear it.
     */
    private boolean gloryOccuped = false;
    /**
     * Gate for setDeposit: deposit amounts reported by the machine update the labels only while
     * this is true.
     */
    private boolean receptDepositResponse = false;

    /**
     * Keeps gloryCommunicationErrorBehavior from opening a second dialog while one is showing.
     */
    boolean gloryCommunicationErrorBehaviorShowing = false;

    protected List<PrinterInfo> printersLabel;

    /**
     * When true, the next digit key first clears the prefilled amount in label_price.
     */
    private boolean first_click_payment;
    /**
     * When true, label_price follows remaining after each line toggle; voucher tenders turn it off
     * so their entry stays blank.
     */
    private boolean fill_label_price;



    //FXML object
    @FXML
    Label label_Total;
    @FXML
    GridPane valid_pane;
    @FXML
    GridPane second_pane;
    @FXML
    GridPane left_pane;
    @FXML
    GridPane right_payment_pane;
    @FXML
    Button btn_print_kitchen;
    @FXML
    Button btn_5;
    @FXML
    Button btn_10;
    @FXML
    Button btn_20;
    @FXML
    Button btn_50;
    @FXML
    Button btn_100;
    @FXML
    Button btn_200;
    @FXML
    Button btn_cach;
    @FXML
    Button btn_cb;

    @FXML
    Button btn_tr;
    @FXML
    Button btn_free;
    @FXML
    Button btn_cheque;
    @FXML
    Button btn_cashDro;
    @FXML
    Button btn_cashGlory;
    @FXML
    Button cancelButtonGlory;
    @FXML
    Button payButtonGlory;
    @FXML
    Button btn_reject;
    @FXML
    Button finishButton;
    @FXML
    Button cancelButton;
    @FXML
    Button payButton;
    @FXML
    Label CashDro_label;
    @FXML
    Label CashGlory_label;
    @FXML
    Label renduGlory;
    /**
     * Amount being typed or prefilled; addTotal parses its text.
     */
    @FXML
    Label label_price;
    @FXML
    Label loadingCashDro;
    @FXML
    Label loadingCashGlory;
    @FXML
    Label totalIn_label;
    @FXML
    Label totalRest_label;

    @FXML
    Label totalIn_label_Glory;
    @FXML
    Label totalRest_label_Glory;
    /**
     * Holds either label_reste while money is owed or valid_pane once settled; leftToPay and the
     * completion code swap them.
     */
    @FXML
    GridPane total_pane;
    @FXML
    GridPane cashdro_pane;
    @FXML
    GridPane cashGlory_pane;
    /**
     * Shows the keypad pane or one of the two cash-machine panes, depending on the tender.
     */
    @FXML
    GridPane body_pane;
    @FXML
    GridPane keyborad_coins_pane;
    @FXML
    GridPane typePayment_pane;
    /**
     * Footer that shows, in turn, a voucher field, the employee card field, the progress bar, the
     * machine status label or the finish pane.
     */
    @FXML
    GridPane right_footer_pane;
    @FXML
    GridPane pane_widthout_print;
    @FXML
    Label label_reste;
    @FXML
    Button btn_Valider;
    @FXML
    ListView listView;
    @FXML
    FlowPane payment_pane;

    @FXML
    TextField textTR;
    @FXML
    Button multipl_tr;
    @FXML
    TextField textTA;
    @FXML
    TextField montant_text;
    @FXML
    TextField montant_text_Glory;

    //Payments panes
    @FXML
    GridPane pane_cash;
    @FXML
    GridPane pane_cb;
    @FXML
    GridPane pane_tr;
    @FXML
    GridPane pane_free;
    //Pane debit for customer
    @FXML
    GridPane pane_mode_debit;
    //Pane debit for customer
    @FXML
    Button btn_debit;
    @FXML
    Label debit_label;


    @FXML
    GridPane pane_cheque;
    @FXML
    GridPane pane_cashDro;
    @FXML
    GridPane pane_cashGlory;
    /**
     * Upper part of the keypad, refilled by the loadPane* methods with a tender-specific pane
     * above label_price and btn_add_price.
     */
    @FXML
    GridPane debit_coins_pane;
    @FXML
    GridPane coins_pane;
    @FXML
    GridPane pane_debit;
    @FXML
    Button btn_add_price;
    @FXML
    AutoCompleteTextField listCustomer;
    @FXML
    TextField transfer_num;
    @FXML
    GridPane pane_multipl_tr;

    //Add credit employee 
    @FXML
    GridPane pane_credit_employee;
    @FXML
    Button btn_credit_employee;
    @FXML
    GridPane pane_list_employees;
    @FXML
    AutoCompleteTextField listEmployee;

    //Loyalty card 
    @FXML
    TextField text_carte_employee;
    @FXML
    GridPane pane_loyalty_card;
    @FXML
    Button btn_loyalty_card;
    @FXML
    GridPane pane_add_loyalty_card;
    @FXML
    Label solde_customer;
    @FXML
    Button button_payment_loyalty_card;
    @FXML
    Label message_error_card;

    Thread eventListenerGlory;

    public final String styleRetrait = "-fx-text-fill: red  ; -fx-alignment-adjust: center;-fx-font-size: 16px; -fx-font-family: \"AvenirNext-Bold\"; -fx-font-weight: bold;";
    private final String WHITE_STYLE_FONT = "-fx-background-insets: 5;-fx-font-size: 14px;-fx-text-fill: white !important;  -fx-font-family: \"AvenirNext-Bold\"; -fx-font-weight: bold;";

    //Customer Service
    private CustomerService mCustomerService = CustomerService.getInstance();

    private boolean registred = false;
    private HashMap<Integer, TicketResto> ticketsRestau;
    private double rendu = 0;

    // Get list of Employees
    private DataLogicEmployees dlEmployees;
    private List<Employee> employees;

    private LoyaltyCardService mLoyaltyCardService = LoyaltyCardService.getInstance();

    private final String PAYMENT_LOYALTY_CARD = "loyaltyCard";
    private final String PAYMENT_CREDIT_EMPLOYEE = "creditEmployee";
    private final String PAYMENT_CB = "cb";
    private final String PAYMENT_CASH = "cash";
    private final String PAYMENT_DEBIT_CUSTOMER = "debit";
    private final String PAYMENT_CASHDRO = "cashdro";
    private final String PAYMENT_CASHGLORY = "cashglory";
    private final String PAYMENT_TICKET_RESTO = "ticketresto";
    private final String PAYMENT_AVOIR = "free";
    private final String PAYMENT_CHEQUE = "cheque";

    /**
     * True only when AppLocal.TYPE_DISPLAY is "window"; the display helpers then mirror their text
     * to AppLocal.displayDualScreen.
     */
    private final boolean DUAL_SCREEN_DISPLAY = ((AppLocal.TYPE_DISPLAY != null && "window".equals(AppLocal.TYPE_DISPLAY)) ? true : false);

	private BrueBoxServiceStub.InventoryResponseType inventory;
	/**
	 * Inventory captured when the machine reports result 12 or a machine error;
	 * inventoryDifferencial compares the next inventory against it.
	 */
	BrueBoxServiceStub.InventoryResponseType oldInventory;
	/**
	 * Set by the change callback for result 12; setInventory consumes it by paying out the
	 * difference.
	 */
	private boolean error12 = false;
	/**
	 * Set by the change callback for a machine error; setInventory consumes it by issuing a credit
	 * note and finishing the sale.
	 */
	private boolean error100 = false;
	/**
	 * Amount read from the machine amount field when error12 or error100 was set.
	 */
	private double lastAmountSend = 0;
    /**
     * To send kitchen info
     */
    private TicketSharedService mTicketSharedService;

    private final String € = "€";

    /**
     * Layout shared by the four pane loaders: a tender-specific pane spanning both columns on top,
     * label_price and btn_add_price side by side below. Clearing first is needed because JavaFX
     * refuses to add a node already present in the same parent.
     */
    private void loadPaneCoins() {
        debit_coins_pane.getChildren().clear();
        debit_coins_pane.add(coins_pane, 0, 0, 2, 1);
        debit_coins_pane.add(label_price, 0, 1, 1, 1);
        debit_coins_pane.add(btn_add_price, 1, 1, 1, 1);
    }

    /**
     * Puts the customer debit fields (pane_debit) above the amount row.
     */
    private void loadPaneDebit() {
        debit_coins_pane.getChildren().clear();
        debit_coins_pane.add(pane_debit, 0, 0, 2, 1);
        debit_coins_pane.add(label_price, 0, 1, 1, 1);
        debit_coins_pane.add(btn_add_price, 1, 1, 1, 1);
    }

    /**
     * Resets the multiplier to 1, leaves digit-entry mode, then shows the multiplier pane above
     * the amount row.
     */
    private void loadPaneMultiplTR() {
        IS_MULTIPL_TR = false;
        CHOOSE_MULTIPL = false;
        MULTIPL_TR = 1;
        multipl_tr.setText("* " + MULTIPL_TR);
        debit_coins_pane.getChildren().clear();
        debit_coins_pane.add(pane_multipl_tr, 0, 0, 2, 1);
        debit_coins_pane.add(label_price, 0, 1, 1, 1);
        debit_coins_pane.add(btn_add_price, 1, 1, 1, 1);
    }

    /**
     * Builds the row of tender buttons from the AppLocal mode flags, in a fixed order, and sizes
     * them.
     */
    private void loadPaneModePayment() {

        listModePayments = new ArrayList<>();

        if (AppLocal.MODE_CASH) {
            listModePayments.add(pane_cash);
        }

        if (AppLocal.MODE_CB) {
            listModePayments.add(pane_cb);
        }


        if (AppLocal.MODE_TR) {
            listModePayments.add(pane_tr);
        }

        if (AppLocal.MODE_FREE) {
            listModePayments.add(pane_free);
        }

        if (AppLocal.MODE_CHEQUE) {
            listModePayments.add(pane_cheque);
        }

        if (AppLocal.MODE_CASHDRO) {
            listModePayments.add(pane_cashDro);
        }

        if ( AppLocal.GLORY_ENABLED) {
            listModePayments.add(pane_cashGlory);
        }
        if (AppLocal.MODE_DEBIT) {
            listModePayments.add(pane_mode_debit);
        }
        if (AppLocal.CREDIT_EMPLOYEE) {
            listModePayments.add(pane_credit_employee);
        }
        if (AppLocal.LOYALTY_CARD) {
            listModePayments.add(pane_loyalty_card);
        }

        //Update widths
        int size = listModePayments.size();

        // Each tender gets an equal share of widthPanePayment, but five or fewer get a fixed 20%
        // each. With 480 and eight tenders each is 60 wide; with three each is 96 and the row is
        // not filled. With no tender the quotient is infinite, but the 20% rule replaces it.
        double widthPayment = widthPanePayment / size;

        if (size <= 5) {
            widthPayment = widthPanePayment * 0.2;
        }

        for (GridPane modePayment : listModePayments) {
            modePayment.setPrefWidth(widthPayment);
        }
        // Tenders are placed left to right in one row, in the order of the checks above.
        int i = 0;// Columns

        typePayment_pane.getChildren().clear();

        for (GridPane modePayment : listModePayments) {
            typePayment_pane.add(modePayment, i, 0);
            i++;
        }

    }

    /**
     * Rebuilds the checkbox cells from ticket.getLines(), skipping separator ("next") lines and
     * free lines; checked sets the initial tick of every cell.
     */
    private void loadLines(boolean checked) {

        if (listView.getItems().isEmpty()) {
            listView.getItems().clear();
        }

        if (!m_listItems.isEmpty()) {
            m_listItems.clear();
        }
        if (!observableList.isEmpty()) {
            observableList.clear();
        }

        // Counts only shown lines, so a cell's index skips separators and free lines; addLine and
        // removeLine use it as the key in listChoices.
        int indexLine = 0;
        System.out.println("++++++++++ ticket.getLines size 2 : " + ticket.getLines().size());
        for (final TicketLineInfo line : ticket.getLines()) {
            System.out.println("+++++ step 1");

            if (!line.isNext() && !line.isFree()) {
                System.out.println("+++++ step 2");
                // A line sold by weight ("poids") gets one cell for its whole quantity; other
                // lines get one cell per unit, told apart by the last constructor argument.
                if (line.getUnitProduct() != null && line.getUnitProduct().equals("poids")) {
                    System.out.println("+++++ step 3");

                    final CheckBoxCell componentLine = new CheckBoxCell(line, indexLine, checked, discountOrder, -1);
                    componentLine.getCheckBox().selectedProperty().addListener(new ChangeListener<Boolean>() {
                        @Override
                        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {

                            // First toggle after init: untick everything, zero the totals and drop
                            // all payments, so the cashier then picks units one by one; the
                            // clicked box itself is not counted.
                            if (firstTime) {

                                for (TicketLineInfo line : listChoices.values()) {
                                    line.setUnit_help(0);
                                }

                                loadLines(false);

                                listChoices.clear();
                                m_aPaymentInfo.clear();

                                m_dTotal = 0;
                                label_Total.setText("TOTAL " + Formats.CURRENCY.formatValue(m_dTotal));
                                remaining = 0.0;
                                if (fill_label_price) {
                                    label_price.setText(Formats.DOUBLE.formatValue(remaining));
                                }
                                leftToPay();
                                right_footer_pane.getChildren().clear();
                                loadPayment();
                                firstTime = false;
                            } else {
                                // Later toggles move one unit, or one weighed line, in or out of
                                // the selection.
                                if (newValue) {
                                    addLine(componentLine.getIndex(), componentLine.getLine());
                                } else {
                                    removeLine(componentLine.getIndex(), componentLine.getLine());
                                }
                            }

                        }
                    });
                    m_listItems.add(componentLine);
                } else {//Unit product
                    // One cell per unit: a line of 3 gives cells 0, 1 and 2, all sharing
                    // indexLine.
                    for (int i = 0; i < line.getMultiply(); i++) {
                        final CheckBoxCell componentLine = new CheckBoxCell(line, indexLine, checked, discountOrder, i);
                        componentLine.getCheckBox().selectedProperty().addListener(new ChangeListener<Boolean>() {
                            @Override
                            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {

                                if (firstTime) {

                                    for (TicketLineInfo line : listChoices.values()) {
                                        line.setUnit_help(0);
                                    }

                                    loadLines(false);

                                    listChoices.clear();
                                    m_aPaymentInfo.clear();

                                    m_dTotal = 0;
                                    label_Total.setText("TOTAL " + Formats.CURRENCY.formatValue(m_dTotal));
                                    remaining = 0.0;
                                    if (fill_label_price) {
                                        label_price.setText(Formats.DOUBLE.formatValue(remaining));
                                    }
                                    leftToPay();
                                    right_footer_pane.getChildren().clear();
                                    loadPayment();
                                    firstTime = false;
                                } else {
                                    if (newValue) {
                                        addLine(componentLine.getIndex(), componentLine.getLine());
                                    } else {
                                        removeLine(componentLine.getIndex(), componentLine.getLine());
                                    }
                                }

                            }
                        });
                        m_listItems.add(componentLine);

                    }
                }

                indexLine++;
            }

        }
        System.out.println("++++++++++ m_listItems size : " + m_listItems.size());

        // setAll replaces the contents in one change before the list is attached to the view.
        observableList.setAll(m_listItems);
        listView.setItems(observableList);
    }

    /**
     * Adds one ticked cell to the selection: a weighed line brings its whole quantity, any other
     * line one more unit in unit_help. Example: unit price 4.00 with a 10% order discount adds
     * 3.60 to both m_dTotal and remaining, so payments already recorded stay counted.
     */
    public void addLine(int index, TicketLineInfo line) {
        if (line.getUnitProduct() != null && line.getUnitProduct().equals("poids")) {
            line.setUnit_help(line.getMultiply());
            listChoices.put(index, line);
            m_dTotal += line.getPriceByUnit() * (line.getMultiply()) * (1 - discountOrder / 100.0d);
            remaining += line.getPriceByUnit() * (line.getMultiply()) * (1 - discountOrder / 100.0d);
        } else {
            // Further units of the same line raise unit_help on the stored entry instead of
            // replacing it.
            if (listChoices.containsKey(index)) {
                listChoices.get(index).setUnit_help(listChoices.get(index).getUnit_help() + 1);
            } else {
                line.setUnit_help(1);
                listChoices.put(index, line);
            }

            m_dTotal += line.getPriceByUnit() * (1 - discountOrder / 100.0d);
            remaining += line.getPriceByUnit() * (1 - discountOrder / 100.0d);
        }

        label_Total.setText("TOTAL " + Formats.CURRENCY.formatValue(m_dTotal));

        leftToPay();
        // Clears any completion pane, since the selection changed.
        right_footer_pane.getChildren().clear();
        if (fill_label_price) {
            label_price.setText(Formats.DOUBLE.formatValue(remaining));
        }
    }

    /**
     * Reverses addLine for an unticked cell; for a non-weighed line the entry for index must
     * already be in listChoices, since its unit_help is read.
     */
    public void removeLine(int index, TicketLineInfo line) {
        if (line.getUnitProduct() != null && line.getUnitProduct().equals("poids")) {
            listChoices.remove(index);
            m_dTotal -= line.getPriceByUnit() * (line.getMultiply()) * (1 - discountOrder / 100.0d);
            remaining -= line.getPriceByUnit() * (line.getMultiply()) * (1 - discountOrder / 100.0d);
        } else {
            // The last unit removes the entry; otherwise one unit is taken off unit_help.
            if (listChoices.get(index).getUnit_help() == 1) {
                listChoices.remove(index);
            } else {
                listChoices.get(index).setUnit_help(listChoices.get(index).getUnit_help() - 1);
            }
            m_dTotal -= line.getPriceByUnit() * (1 - discountOrder / 100.0d);
            remaining -= line.getPriceByUnit() * (1 - discountOrder / 100.0d);
        }

        label_Total.setText("TOTAL " + Formats.CURRENCY.formatValue(m_dTotal));

        leftToPay();
        right_footer_pane.getChildren().clear();
        // Changing the selection reopens the payment, so completion is withdrawn.
        accepted = false;
        if (fill_label_price) {
            label_price.setText(Formats.DOUBLE.formatValue(remaining));
        }
    }

	
	/**
	 * Saves the selected units as a separate paid ticket, then prints, informs kitchen screens and
	 * reloads the remaining unpaid units. oldOrder tells saveTicket and the tail of this method
	 * that the source ticket already exists in storage.
	 */
	private void saveOrder(final boolean printKitchen, boolean oldOrder) throws BasicException,
			SQLException {
		TicketInfo newTicket = new TicketInfo();
		newTicket.setUser(m_App.getAppUserView().getUser().getUserInfo());
		newTicket.setActiveCash(m_App.getActiveCashIndex());
		newTicket.setDate(new Date());
		newTicket.setType(ticket.getType());
		newTicket.setTable(ticket.getTable());
		newTicket.setBipper(ticket.getBipper());
		newTicket.setDiscount(discountOrder);
		newTicket.setTypeDiscount("pourcentage");
		newTicket.setOrdered_from(ticket.getOrdered_from());
		for (TicketLineInfo line : listChoices.values()) {
			// Units of this line not being paid now. Example: 5 ordered and 2 selected gives 3, so
			// a copy with 2 units goes to the new ticket and the source line keeps 3; with 0 the
			// whole line moves.
			double diffMultiply = line.getMultiply() - line.getUnit_help();
			//Check unique case when paying one part totally
			if (diffMultiply == 0) {
				line.setPaid(true);
				newTicket.addLine(line);
				// Removing from the source ticket inside this loop is allowed because the loop
				// iterates listChoices, not ticket.getLines().
				ticket.getLines().remove(line);
			}else {
				TicketLineInfo newLine = new TicketLineInfo(line);
				newLine.setMultiply(line.getUnit_help());
				newLine.setPaid(true);
				newTicket.addLine(newLine);
	
				line.setMultiply(diffMultiply);
				// Paid units of the part left behind start again at zero.
				line.setUnits_paid(0);
			}
		}

		//Add free lines to paid
		List<TicketLineInfo> freeLines = new ArrayList<TicketLineInfo>();
		// Free lines are gathered first and moved afterwards, so ticket.getLines() is not changed
		// while it is iterated.
		for (TicketLineInfo line : ticket.getLines()) {
			if (line.isFree()) {
				freeLines.add(line);
			}
		}
		
		for (TicketLineInfo line : freeLines) {
			if (line.isFree()) {
				line.setPaid(true);
				newTicket.addLine(line);

				ticket.getLines().remove(line);
			}
		}
		
		for(TicketLineInfo line : newTicket.getLines()){
			if(!line.isNext()){
				// Tax split for each real line, with taxRate as a fraction. Example: price 12,
				// quantity 2, discount 0, rate 0.2 gives 24 / 1.2 = 20 excluding tax and 4 of tax.
				Double ht = ((line.getPrice() * line.getMultiply()) - line.getDiscount()) / (1+ line.getTaxRate());
				line.setHtAmount(ht);
				line.setTaxAmount(((line.getPrice() * line.getMultiply()) - line.getDiscount()) - ht);
			}
		}
		System.out.println("+++++++++ ticket.getLines() 0 : " + ticket.getLines().size());
		// Numbers label lines and fills default service place and time before anything is saved or
		// printed.
		prepareLineKitchen(newTicket);
		newTicket.setAddress(-1);

		//Lancer la transaction 
		boolean serveur = true;
		
		newTicket.setStatus("paid");
		
		// Payments are converted for storage against the new ticket before it is saved together
		// with the meal vouchers.
		newTicket.setPayments(PaymentUtils
				.getPaymentToSave(m_aPaymentInfo, newTicket));
		dlSales.saveTicket(newTicket, m_App.getInventoryLocation(), 0,	serveur, oldOrder, ticketsRestau);
		
		//Mise à jour du statut des avoirs
		PaymentUtils.updateStatusAvoir(dlOrder, ticketAvoirs);
		
		/** version remote "pr esclaves" **/
		if ((newTicket.getOrdered_from()!=null)
				&& (newTicket.getOrdered_from().equalsIgnoreCase("outside"))
				&& (AppLocal.SAVE_ORDER_SLAVE)
						&& (AppLocal.KITCHEN_COMPOSITE) ) {
			// Orders taken from outside, when both slave flags are on, are also marked paid on the
			// shared service, line by line, by source id and quantity.
			for (TicketLineInfo l : newTicket.getLines()) {
				/*Mise à jour dans le serveur distant comme etant payer complèt*/
				mTicketSharedService.paidTicketLine(l.getId_source(), l.getMultiply());
			}
		}

		// A delivery ticket is marked delivered and disbursed right after saving.
		if (newTicket.getType() != null
				&& newTicket.getType().equals("En Livraison")) {
			dlSales.deliverTicket(newTicket.getId());
			dlSales.disburseTicket(newTicket);
		}
			
		// Header of the saved ticket, captured by the print tasks below.
		EnteteInfo enteteTicket = dlSales.getEnteteByTicket(
				newTicket.getId(), true);
		// Clones of the saved ticket are handed to the printing and display tasks that run on
		// other threads.
		tikcetToSendToPrinter = newTicket.clone();
		final TicketInfo ticketToSendToDisplay = newTicket.clone();
		
		//open the drawer
		if (AppLocal.OPEN_DRAWER) {
			// The drawer opens on its own worker thread before printing starts.
			openDrawer();
		}
		
		/**
		 * Envoie impression ticket caisse, avoir et ticket cuisine
		 * 
		 **/

		ExecutorService executor = Executors.newSingleThreadExecutor();
		// Receipt printing runs off the UI thread: the receipt, then extra copies, then credit
		// notes, then kitchen tickets.
		executor.execute(new Runnable() {

			@Override
			public void run() {
				// A printer count of zero or less is journalled as printer unavailable instead of
				// printing.
				if (AppLocal.printerCaisse.getNumber() > 0) {
					PrinterHelper printer = new PrinterHelper();
					Decreaser decreaser = new Decreaser(dlSales,
							tikcetToSendToPrinter.getId(), "TICKET", null,
							tikcetToSendToPrinter.getNumero_order());
					printer.printCaisseTickets(tikcetToSendToPrinter.getNumero_order(),
							tikcetToSendToPrinter, enteteTicket,
							true,
							decreaser, null);
					try {
						// Stores how many lines the receipt printed; a failure here is logged and
						// printing goes on.
						dlSales.saveNbrLines(tikcetToSendToPrinter.getId(), printer.getNombreLignesInCammande());
					}catch (Exception ex){
						LogToFile.log("severe", ex.getMessage(), ex);
					}

					tikcetToSendToPrinter.setTotal(tikcetToSendToPrinter.getTotal());
					tikcetToSendToPrinter.setPaid(true);
						// The first copy is the receipt itself, so number − 1 duplicates follow.
						// Example: 3 gives 2 duplicates, each with a fresh header and the stored
						// print count.
						for (int i = 0; i < (AppLocal.printerCaisse.getNumber() - 1); i++) {
							try {
								EnteteInfo entetTicket = dlSales.getEnteteByTicket(
										tikcetToSendToPrinter.getId(),
										tikcetToSendToPrinter.isPaid());
								Duplicata d = new Duplicata(
										tikcetToSendToPrinter.getTicketId(),
										tikcetToSendToPrinter.getId(), "Ticket", m_App
												.getAppUserView().getUser().getId(),
										new Integer(entetTicket.getNumDoc()));
								long impressionNumber = dlSales.getNumberPrintDuplicata(
										tikcetToSendToPrinter.getId(), "Ticket");
								d.setImpression_Number(impressionNumber);
								Decreaser decreaserDup = new Decreaser(dlSales,
										tikcetToSendToPrinter.getId(), "DUPLICATA", d,tikcetToSendToPrinter.getNumero_order());
								printer.printRappelTickets(tikcetToSendToPrinter.getNumero_order(),
										tikcetToSendToPrinter, entetTicket,
										impressionNumber, decreaserDup);
							} catch (Exception ex) {
								LogToFile.log("severe", null, ex);
							}
						}
				} else {
					// Journalisation de l'indisponibilité de l'imprimante

					try {
						Journal.writeToJET(new Event(150,
								"Imprimante indisponible ",
								"",
								"identifiant d'imprimante - message",
								new Date().getTime(),
								AppLocal.printerCaisse.getName()
										+ " - echec d'impression"));
					} catch (IOException ex) {
						LogToFile.log("severe", null, ex);
					}
				}
				/*PRINT_AVOIR*/
				if(AppLocal.print_avoir){
					for(final PaymentInfo paymentInfo : tikcetToSendToPrinter.getPayments()){
						// A credit-note payment with a negative total is change owed as a credit
						// note: a new note for the positive amount is created and printed on its
						// own thread.
						if(paymentInfo.getName().equals("Avoir") && paymentInfo.getTotal() < 0){
							ExecutorService executor = Executors.newSingleThreadExecutor();
							executor.execute(new Runnable() {
								@Override
								public void run() {
									PrinterHelper printer = new PrinterHelper();
									Decreaser			decreaser = new Decreaser(dlSales, tikcetToSendToPrinter.getId(), "Ticket avoir", null, tikcetToSendToPrinter.getNumero_order());
									printer.printAvoir(-1*paymentInfo.getTotal(),enteteTicket,avoirService.addTicketAvoir(-1*paymentInfo.getTotal(),avoirService.getDateExpire(),paymentInfo.getName(),
													tikcetToSendToPrinter.getId()),decreaser);
								}
							});
						}
					}
				}
				// Kitchen tickets follow the receipt on the same worker thread, only when asked.
				if(printKitchen) {
					printKitchen(tikcetToSendToPrinter);
				}
			}
		});

		// prepare at last pour print label
		executor = Executors.newSingleThreadExecutor();
		// Labels print on a separate thread.
		executor.execute(new Runnable() {

			@Override
			public void run() {
				printLabel(tikcetToSendToPrinter);
			}
		});

		/**
		 * Envoie sur le Display Kitchen
		 **/
		executor = Executors.newSingleThreadExecutor();
		// Sends each kitchen screen the lines whose product is assigned to it, plus every
		// separator line, reusing one ticket clone per screen.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					List<PrinterInfo> displayKitchens = dlSales
							.getDisplayKitchens();
					for (PrinterInfo displayKitchen : displayKitchens) {
						ticketToSendToDisplay.getLines().clear();
						for (TicketLineInfo line : tikcetToSendToPrinter.getLines()) {
							if(line.isNext()) {
								ticketToSendToDisplay.getLines().add(line);
								continue;
							}
							// Looks the product up per line and per screen; matching lines get
							// their ingredients attached and are marked paid.
							if (dlSales.getProductInfoById(line.getProductID())
									.getDisplayKitchen() == displayKitchen
									.getId()) {
								List<SupplementItemInfo> ingrediens = dlSales
										.getIngredientsByProducts(line
												.getProductID());
								line.setListIngredientsIN(ingrediens);
								// Initialiser les ingredients inclus egalement
								line.getIngredientsInclus();
								line.setPaid(true);
								ticketToSendToDisplay.getLines().add(line);
							}
						}
						if(ticketToSendToDisplay.getLines().size() > 0) {
							// Sent only when the list is not empty; a screen with no reachable
							// remote object is skipped.
							AddOrderInterface remoteAddOrder = getRemoteAddOrder(displayKitchen);
							if (remoteAddOrder != null) {
								remoteAddOrder.addOrderKitchen(ticketToSendToDisplay);
							}
						}
					}
					
				} catch (Exception ex) {
					LogToFile.log("severe", ex.getMessage(), ex);
				}			
			}
		});

		// For an existing order, tax amounts of the remaining lines are recomputed the same way,
		// the new total saved, and the lines reloaded from storage together with the external
		// lines.
		if(oldOrder) {
			for(TicketLineInfo line : ticket.getLines()) {
				if(!line.isNext()){
					Double ht = ((line.getPrice() * line.getMultiply()) - line.getDiscount()) / (1+ line.getTaxRate());
					line.setHtAmount(ht);
					line.setTaxAmount(((line.getPrice() * line.getMultiply()) - line.getDiscount()) - ht);
				}

			}
			dlSales.changeTotalOrder(ticket);
			List<TicketLineInfo> listLine = dlSales.loadLines(ticket.getId());
			List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(ticket.getId());
			listLine.addAll(linesExterne);
			ticket.setLines((listLine));
		}
		// Every remaining line starts with no paid units, so loadAfterPaidLines selects all of
		// them.
		for (TicketLineInfo line : ticket.getLines()) {
			line.setUnits_paid(0);
		}
		// Rebuilds the cells ticked, then reselects all unpaid units and clears the payments for
		// the next part.
		loadLines(true);
		loadAfterPaidLines();
	}


	/** Fermeture du formulaire de paiement **/
	public void closePopUp() {
		// Closes only when closePopupPayements agrees; otherwise the window stays open.
		boolean re = closePopupPayements();
		if (re) {
			if (stage != null) {
				stage.close();
			} else {
				dialog.dispose();
			}
		}
	}


	/**
	 * Selects every remaining unit of the unpaid, non-separator lines and starts a new payment for
	 * them; key i counts all lines, separators included.
	 */
	private void loadAfterPaidLines() {
		listChoices.clear();
		int i = 0;
		double total = 0;
		for (TicketLineInfo line : ticket.getLines()) {
			if (!line.isPaid() && !line.isNext()) {
				// Units left on the line. Example: 4 ordered and 1 already paid at price 5.00 with
				// a 10% discount gives 3 units and 13.50.
				double diff = (line.getMultiply() - line.getUnits_paid());
				total = total + (line.getPriceByUnit() * diff)
						* (1 - discountOrder / 100);
				line.setUnit_help(diff);
				listChoices.put(i, line);
			}
			i++;
		}

		m_dTotal = total;
		remaining = m_dTotal;
		label_Total.setText("TOTAL " + Formats.CURRENCY.formatValue(m_dTotal));
		leftToPay();

		// Annulation totale de tous les payements
		right_footer_pane.getChildren().clear();
		// Starting over: all tenders and the vouchers tied to them are dropped.
		m_aPaymentInfo.clear();
		ticketAvoirs.clear();
		ticketsRestau.clear();
		loadPayment();
	}


	/**
	 * Drops payments from the end while the overpayment exceeds the last payment. Example: total
	 * 10 with payments 20 then 5 is 15 over, more than 5, so the 5 goes; then 10 over is not more
	 * than 20, so it stops. Needs at least one payment.
	 */
	private void deleteLastPayment() {
		boolean delete = deletable();
		while (delete) {
			m_aPaymentInfo.remove(m_aPaymentInfo.size() - 1);
			delete = deletable();
		}
		loadPayment();
	}


	/**
	 * True when the amount paid beyond m_dTotal is larger than the last payment's tendered amount.
	 */
	private boolean deletable() {
		boolean delete = true;
		double diff = totalPayment() - m_dTotal;
		if (diff > m_aPaymentInfo.get(m_aPaymentInfo.size() - 1).getPaid()) {
			delete = true;
		} else {
			delete = false;
		}
		return delete;
	}


	/**
	 * Sum of tendered amounts, not of the amounts applied.
	 */
	private double totalPayment() {
		double totalPayment = 0;
		for (PaymentInfo paymentInfo : m_aPaymentInfo) {
			totalPayment = totalPayment + paymentInfo.getPaid();
		}
		return totalPayment;
	}


	/**
	 * Shows the ticket's stored payments as settled: each is reloaded with its total as both
	 * applied and tendered amount, remaining is forced to zero and the button becomes "Terminer".
	 */
	private void loadOldPayment() {
		for (PaymentInfo payment : ticket.getPayments()) {
			m_aPaymentInfo.add(new PaymentInfo(payment.getId(), payment
					.getName(), payment.getTotal(), payment.getTotal()));
		}

		loadPayment();
		remaining = 0.0;
		total_pane.getChildren().clear();

		total_pane.add(valid_pane, 0, 0);

		// Annulation totale de tous les payements
		right_footer_pane.getChildren().clear();

		// Changement du bouton valider a terminer
		btn_Valider.setText("Terminer");
		accepted = true;
	}


	/**
	 * Stores only the stage; the long init does the setup, and a non-null stage there changes
	 * which lines are selected and how the window closes.
	 */
	@Override
	public void init(Stage mStage, Object object) {
		this.stage = mStage;
		
	}


	/**
	 * Same as the overload above: only the stage is kept.
	 */
	@Override
	public void init(Stage mStage) {
		this.stage = mStage;
		
	}


	/**
	 * Same again for the varargs form.
	 */
	@Override
	public void init(Stage mStage, Object... objects) {
		this.stage = mStage;
		
	}


	/**
	 * Required by IUserInterface; no action is taken here.
	 */
	@Override
	public void setReplenishCounting(List<Element> denomination) {
		
	}


	/**
	 * Sum tendered from one employee's credit in this session, used to cap further credit
	 * payments.
	 */
	private double getTotalPaidByEmp(int id_employee) {
		double total_paid = 0;
		for (PaymentInfo paymentInfo : m_aPaymentInfo) {
			if (paymentInfo.getIdEmployee() == id_employee) {
				total_paid += paymentInfo.getPaid();
			}
		}
		return total_paid;
	}

	
	/**
	 * Prepares the printer and line lists on the calling thread, prepareTicketCuisine before
	 * prepareTicketOptions since only the former clears printers; sorting and printing then run on
	 * a worker thread.
	 */
	public void printKitchen(final TicketInfo newTicket) {
		prepareTicketCuisine(newTicket);
		prepareTicketOptions(newTicket);
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				PrinterHelper printer = new PrinterHelper();
				Decreaser decreaser = new Decreaser(dlSales,
						newTicket.getId(), "Ticket cuisine", null, newTicket.getNumero_order());
				// Splits productToSend into on-site, take-away and later groups before printing.
				sortLines(newTicket);
				// Quantities print unless AppLocal.DEACTIVE_QUANTITY is set.
				printer.printKitchenTickets(newTicket, newTicket.getType(),
						printers, productToSend, productSpLater,productEMP, productEmpLater,
						!AppLocal.DEACTIVE_QUANTITY,
						AppLocal.PRINT_FOND, AppLocal.SEPARATE_OPTION,
						AppLocal.DISPLAY_NUM_ORDER, AppLocal.DISPLAY_NAME_SERVER,
						null, decreaser, optionsToprint, false);
			}
		});
	}


    /**
     * Sets up the pop-up for one ticket. A JavaFX stage must have been stored by a short init
     * first; with stage null the Swing dialog is used instead. separe picks the split layout,
     * updatePayment reloads stored payments, display_print_kitchen shows the button for validating
     * without kitchen printing, and gloryDirect starts a machine sale at once.
     */
    public void init(AppView m_App, boolean separe, double price, JDialog dialog, DataLogicSales m_dlSales,
                     Scene sceneParent, TicketInfo ticket, boolean newOrder, boolean updatePayment,
                     DataLogicOrder dlOrder, boolean display_print_kitchen, boolean gloryDirect) throws BasicException, URISyntaxException {
        System.out.println("gloryDirect = " + gloryDirect);
        this.scene = sceneParent;
        this.dialog = dialog;
        this.m_App = m_App;
        Image imagePrint = new Image(this.getClass().getResourceAsStream("/com/telvozo/images/printer.png"));
        // Hides pane_widthout_print for the "venteDetail" licence.
        if (AppLocal.licence.equals("venteDetail")) 
        pane_widthout_print.setVisible(false);
        this.dlOrder = dlOrder;
        this.dlEmployees = (DataLogicEmployees) m_App.getBean("com.telvozo.dao.DataLogicEmployees");
        this.avoirService = new AvoirService(dlOrder, m_App);
        this.ticketAvoirs = new HashMap<>();
        this.ticketsRestau = new HashMap<>();
        firstPayment = true;
        validpayment = false;
        linesToSend = new ArrayList<>();
        linesChoices = new ArrayList<>();
        btn_print_kitchen.setText("Valider sans impression cuisine");
        btn_print_kitchen.setAlignment(Pos.CENTER);
        btn_print_kitchen.setWrapText(true);
        // The button for validating without kitchen printing is shown only on request.
        if (!display_print_kitchen) {
            btn_print_kitchen.setVisible(false);
        }
        second_pane.getChildren().clear();
        m_keenProject = CassandraManager.getInstance();
        this.updatePayment = updatePayment;
        this.separe = separe;
        // Split layout uses 90% of the screen, 30% for the lines and 70% for the tenders; at 1920
        // wide that is 518.4 and 1209.6. Otherwise the tenders take 60% of the screen.
        if (separe) {
            left_pane.setPrefWidth((AppVarUtils.getScreenDimension().getWidth() * 0.9) * 0.30);
            right_payment_pane.setPrefWidth((AppVarUtils.getScreenDimension().getWidth() * 0.9) * 0.70);
            second_pane.add(left_pane, 0, 0);
            second_pane.add(right_payment_pane, 1, 0);
        } else {
            right_payment_pane.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() * 0.6);
            second_pane.add(right_payment_pane, 0, 0);
        }
        // Machine settings are read before anything uses them.
        loadProperties();
        printers = new ArrayList<>();
        productToSend = new ArrayList<>();
        printersLabel = new ArrayList<>();
        productEMP = new ArrayList<>();
        productSpLater = new ArrayList<>();
        productEmpLater = new ArrayList<>();
        optionsToprint = new ArrayList<>();
        // For customer debit, customer names fill the autocomplete; a failed load is printed and
        // leaves the list empty.
        if (AppLocal.MODE_DEBIT) {
            List<String> customerString = null;
            /*Load data customers*/
            try {
                customers = mCustomerService.getCustomers();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (customers != null) {
                data = FXCollections.observableArrayList(customers);
                customerString = new ArrayList<>();
                for (CustomerInfo customer : customers) {
                    customerString.add(customer.getName());
                }
                listCustomer.getEntries().addAll(customerString);
            }
            // Popup width is 30% of the tender pane; at 1209.6 that is 362.88.
            double widthListCustomer = (right_payment_pane.getPrefWidth() * 0.60) * 0.50;
            listCustomer.getEntriesPopup().setPrefWidth(widthListCustomer);
        }
        // Runs after the tender pane width is set, since the employee popup width is derived from
        // it.
        loadListEmployees();
        saveOrder = false;
        firstLine = true;
        this.newOrder = newOrder;
        this.dlSales = m_dlSales;
        this.ticket = ticket;
        widthPanePayment = 480.0;
        accepted = false;
        listChoices = new HashMap<>();
        int i = 0;
        totalOrder = ticket.getSumTotal();
        // A non-percentage discount becomes a percentage of the ticket sum. Example: 5 off 50 is
        // 10%.
        if (ticket.getTypeDiscount().equals("pourcentage")) {
            discountOrder = ticket.getDiscount();
        } else {
            discountOrder = (ticket.getDiscount() * 100) / totalOrder;
        }
        // Si un ticket ou si ticket payé recuperer les ligne_paye.
        double total = 0.0;
        // With a stage, only unpaid units of unpaid lines are selected and unit_help holds their
        // count; with the dialog, every non-separator line is selected at its full quantity. Key i
        // counts every line, separators included.
        if (stage != null) {
            for (TicketLineInfo line : ticket.getLines()) {
                if (!line.isPaid() && !line.isNext()) {
                    listChoices.put(i, line);
                    double diff = line.getMultiply() - line.getUnits_paid();
                    // Example: 3 ordered and 1 paid at price 4.00 with no discount adds 8.00.
                    total += line.getPriceByUnit() * (diff) * (1 - (discountOrder / 100));
                    line.setUnit_help(diff);
                }
                i++;
            }
        } else {
            for (TicketLineInfo line : ticket.getLines()) {
                if (!line.isNext()) {
                    listChoices.put(i, line);
                    total += line.getPriceByUnit() * line.getMultiply() * (1 - (discountOrder / 100));
                }
                i++;
            }
        }
        m_dTotal = total;
        label_Total.setText("TOTAL " + Formats.CURRENCY.formatValue(m_dTotal));
        remaining = m_dTotal;
        result = new Object[9];
        printTicketKitchen = false;
        leftToPay();

        right_footer_pane.getChildren().clear();
        text_carte_employee.getProperties().put("vkType", 4);
        textTR.getProperties().put("vkType", 4);
        textTA.getProperties().put("vkType", 4);
        // Tender buttons are laid out before the list and the default tender are set up.
        loadPaneModePayment();
        // Cells of listView are drawn by CustomCheckBoxListCell.
        listView.setCellFactory(new Callback<ListView<CheckBoxCell>, ListCell<CheckBoxCell>>() {
            @Override
            public CustomCheckBoxListCell call(ListView<CheckBoxCell> listView) {
                return new CustomCheckBoxListCell();
            }
        });
        // The list containers must exist, and firstTime be true, before loadLines builds the
        // cells.
        observableList = FXCollections.observableArrayList();
        m_listItems = new ArrayList<>();
        firstTime = true;
        loadLines(true);
        // The payment list is created before loadOldPayment needs it.
        m_aPaymentInfo = new ArrayList<>();
        if (this.updatePayment) {
            loadOldPayment();
        }
        btn_5.setText(Formats.CURRENCY.formatValue(5));
        btn_10.setText(Formats.CURRENCY.formatValue(10));
        btn_20.setText(Formats.CURRENCY.formatValue(20));
        btn_50.setText(Formats.CURRENCY.formatValue(50));
        btn_100.setText(Formats.CURRENCY.formatValue(100));
        btn_200.setText(Formats.CURRENCY.formatValue(200));

        Image imageCash = new Image(this.getClass().getResourceAsStream("/com/telvozo/images/change.png"));
        btn_cach.setGraphic(new ImageView(imageCash));
        Image imagebCb = new Image(this.getClass().getResourceAsStream("/com/telvozo/images/carteB.png"));
        btn_cb.setGraphic(new ImageView(imagebCb));
        Image imageTr = new Image(this.getClass().getResourceAsStream("/com/telvozo/images/ticketResto.png"));
        btn_tr.setGraphic(new ImageView(imageTr));
        Image imageFree = new Image(this.getClass().getResourceAsStream("/com/telvozo/images/avoir.png"));
        btn_free.setGraphic(new ImageView(imageFree));
        Image imageCheque = new Image(this.getClass().getResourceAsStream("/com/telvozo/images/check.png"));
        btn_cheque.setGraphic(new ImageView(imageCheque));
        Image imageCashDro = new Image(this.getClass().getResourceAsStream("/com/telvozo/images/cashdro.png"));
        btn_cashDro.setGraphic(new ImageView(imageCashDro));
        btn_cashGlory.setGraphic(new ImageView(imageCashDro));
        Image imageDebit = new Image(this.getClass().getResource("/com/telvozo/images/debit-card.png").toURI().toString(), 30, 30, false, false);
        btn_debit.setGraphic(new ImageView(imageDebit));
        btn_credit_employee.setGraphic(new ImageView(imageDebit));
        btn_loyalty_card.setGraphic(new ImageView(imageDebit));

        label_reste.setText("Reste \u00e0\u00a0 payer : " + Formats.CURRENCY.formatValue(remaining));

        // Meal voucher entry: on Enter, keeps only the digits, parses them, and refuses an expired
        // voucher, one already in storage, or one already used in this session.
        textTR.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                if (event.getCode() == KeyCode.ENTER) {
                    final String num = textTR.getText();
                    String numChanged = "";
                    for (char c : num.toCharArray()) {
                        if (Character.isDigit(c)) {
                            numChanged += c;
                        }
                    }
                    TicketResto tr;
                    try {
                        tr = TicketResto.parse(numChanged);
                        // Date.getYear counts from 1900 and getMonth from 0, so month 0 is
                        // January. Example for validity year Y: any month of Y passes, January of
                        // Y + 1 passes, February of Y + 1 and any later year are refused.
                        int year = new Date().getYear() + 1900;
                        int month = new Date().getMonth();
                        // expired, except during January of the year following the validity year
                        if (year > tr.getValidityYear() && (year != tr.getValidityYear() + 1 || month != 0)) {
                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Ce ticket restaurant a \u00e9t\u00e9 expir\u00e9.", 4000,
                                    NPosition.BOTTOM_RIGHT);
                            return;
                        }
                        // To check if exist yet
                        TicketResto ticketResto = dlSales.getTicketResto(numChanged);
                        // A voucher already in storage is refused.
                        if (ticketResto != null) {
                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                                    "Ce ticket restaurant existe d\u00e9j\u00e0\u00a0 dans la base de donn\u00e9ee.", 4000,
                                    NPosition.BOTTOM_RIGHT);
                            return;
                        }
                        // To check if exist into liste of ticket restau

                        boolean used = false;

                        // Compares with the vouchers entered in this session by number.
                        for (final TicketResto value : ticketsRestau.values()) {
                            if (value.getNum().equals(numChanged)) {
                                used = true;
                            }
                        }

                        if (!used) {
                            // With the multiplier set, the amount is added MULTIPL_TR times, yet
                            // only one voucher is stored, under the index of the last payment.
                            if (IS_MULTIPL_TR && MULTIPL_TR > 1) {
                                for (int j = 0; j < MULTIPL_TR; j++) {
                                    addPayment(tr.getAmount());
                                }
                            } else {
                                addPayment(tr.getAmount());
                            }
                            ticketsRestau.put(index, tr);
                            IS_MULTIPL_TR = false;
                            MULTIPL_TR = 1;
                            multipl_tr.setText("* " + MULTIPL_TR);
                            textTR.setText("");
                        } else {
                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                                    "Ce ticket restaurant  est d\u00e9j\u00e0\u00a0 utilis\u00e9.", 4000,
                                    NPosition.BOTTOM_RIGHT);
                        }
                    } catch (BasicException ex) {
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                                "Une erreur est servenu.", 4000,
                                NPosition.BOTTOM_RIGHT);
                        return;
                    }
                }
            }
        });
        // Credit note entry: acts only on Enter with exactly 14 digits left after stripping other
        // characters; shorter or longer input is ignored.
        textTA.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                if (event.getCode() == KeyCode.ENTER) {
                    final String num = textTA.getText();
                    String numChanged = "";
                    for (char c : num.toCharArray()) {
                        if (Character.isDigit(c)) {
                            numChanged += c;
                        }
                    }
                    /**
                     * ici l'utilisatuer vas devoir scanner ou bien saisir 14
                     * caracteres correspondant a l'avoir que leclient a en sone
                     * posseDe
                     */
                    if (numChanged.length() == 14) {
                        try {
                            // A known note is accepted only when it is not used in this session,
                            // not marked used and not expired; now equal to or after the
                            // expiration date counts as expired.
                            TicketAvoir ta = dlOrder.findTicketAvoirByBarCode(numChanged);
                            if (ta != null) {
                                boolean used = false;
                                for (Map.Entry<Integer, TicketAvoir> entry : ticketAvoirs.entrySet()) {
                                    Integer key = entry.getKey();
                                    TicketAvoir value = entry.getValue();
                                    if (value.getBarCode().equals(ta.getBarCode())) {
                                        used = true;
                                    }
                                }
                                if (!used && !ta.isUsed()) {
                                    // vérifier validité 
                                    if (!new Date().before(ta.getExpirationDate())) {
                                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                                                "Ce ticket Avoir a \u00e9t\u00e9 expir\u00e9.", 4000,
                                                NPosition.BOTTOM_RIGHT);
                                    } else {
                                        addPayment(ta.getAmount());
                                        ticketAvoirs.put(index, ta);
                                        textTA.setText("");
                                    }
                                } else {
                                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                                            "Ce ticket Avoir a \u00e9t\u00e9 utilis\u00e9.", 4000,
                                            NPosition.BOTTOM_RIGHT);
                                    textTA.setText("");
                                }
                            } else {
                                // An unknown code builds and stores a new note from the digits,
                                // which is then used as tender.
                                ta = avoirService.buildAndAddTicketAvoir(numChanged, "Avoir");
                                addPayment(ta.getAmount());
                                ticketAvoirs.put(index, ta);
                                textTA.setText("");
                            }
                        } catch (Exception ex) {
                            // Any failure is only logged, and the field keeps its text.
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                    }
                }
            }
        });

        if (stage != null) {
            // Closing the stage is vetoed when closePopupPayements returns false.
            stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent we) {
                    if (!closePopupPayements()) {
                        we.consume();
                    }
                }
            });
        }

        if (dialog != null) {
            // For the Swing dialog, the close button goes through closePopUp; the other window
            // events need no action.
            dialog.addWindowListener(new WindowListener() {
                @Override
                public void windowOpened(java.awt.event.WindowEvent we) {
                }

                @Override
                public void windowClosing(java.awt.event.WindowEvent we) {
                    closePopUp();
                }

                @Override
                public void windowClosed(java.awt.event.WindowEvent we) {
                }

                @Override
                public void windowIconified(java.awt.event.WindowEvent we) {
                }

                @Override
                public void windowDeiconified(java.awt.event.WindowEvent we) {
                }

                @Override
                public void windowActivated(java.awt.event.WindowEvent we) {
                }

                @Override
                public void windowDeactivated(java.awt.event.WindowEvent we) {
                }
            });
        }
        bar = new ProgressBar();
        body_pane.getChildren().clear();
        body_pane.getChildren().add(keyborad_coins_pane);

        // Fetches the shared cashDro client for this pop-up.
        cashDro = CashDro.getInstance("admin", "CASHDRO_PASSWORD", "192.168.0.170");
        System.out.println("AppLocal.GLORY_ENABLED && gloryDirect " + gloryDirect);
        // With the machine enabled and gloryDirect, the machine tender is selected and its sale
        // starts at once; otherwise cash is the default tender.
        if (AppLocal.GLORY_ENABLED && gloryDirect) {
            System.out.println("!\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0");
            selectCashGlory();
        } else {
            selectCash();
        }
        if (AppLocal.CREDIT_EMPLOYEE) {
            // Scanning an employee card and pressing Enter pays the whole remaining amount from
            // that employee's credit, the employee being looked up by card.
            text_carte_employee.setOnKeyReleased(new EventHandler<KeyEvent>() {
                @Override
                public void handle(KeyEvent event) {
                    if (event.getCode() == KeyCode.ENTER) {
                        // ADD PAYMENT
                        try {
                            addPayment(remaining, "carte");
                        } catch (BasicException ex) {
                            LogToFile.log("sever", ex.getMessage(), ex);
                        }
                    }
                }
            });
        }
        // The shared ticket service is needed only when saveOrder updates slave orders.
        if (AppLocal.SAVE_ORDER_SLAVE && AppLocal.KITCHEN_COMPOSITE) {
            mTicketSharedService = TicketSharedService.getInstance();
        }
    }


    /**
     * Validates with kitchen printing.
     */
    public void ValiderPayment() {
        Valider(true);
    }


    /**
     * Validates without kitchen printing.
     */
    public void ValiderPrint() {
        Valider(false);
    }


    /**
     * Finishes or advances the payment. Kitchen printing is dropped for tickets whose sent_from
     * matches the literal checked here, in any case. With everything paid the window closes;
     * otherwise the selected part is saved and the pop-up stays open for the rest.
     */
    public void Valider(boolean printKitchen) {
        try {
            listView.setDisable(false);
            printKitchen = printKitchen && (ticket.getSent_from() == null || !ticket.getSent_from().equalsIgnoreCase("Tabletto"));
            printTicketKitchen = printKitchen;
            if (newOrder) {
                // New order, all paid: selected and free lines are marked paid for the caller to
                // save, and validpayment is set.
                if (paidAll()) {
                    for (TicketLineInfo line : listChoices.values()) {
                        line.setPaid(true);
                    }
                    for (TicketLineInfo line : ticket.getLines()) {
                        if (line.isFree()) {
                            line.setPaid(true);
                        }
                    }
                    validpayment = true;
                    if (stage != null) {
                        stage.close();
                    } else {
                        dialog.dispose();
                    }

                } else {
                    // New order, part paid: the part is saved at once and firstPayment turns
                    // false.
                    saveOrder(printKitchen, false);
                    firstPayment = false;
                }
            } else {
                if (paidAll()) {
                    validpayment = true;
                    if (stage != null) {
                        stage.close();
                    } else {
                        dialog.dispose();
                    }

                } else {
                    // Existing order, part paid: saved without kitchen printing.
                    saveOrder(false, true);
                }
            }
        } catch (Exception ex) {
            // Failures are logged and the window stays open.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }


    /**
     * Outside split mode everything counts as paid. In split mode every unpaid line must be
     * selected and each selected line fully covered. Example: 3 ordered, 1 paid before and 2
     * selected gives 3 = 1 + 2.
     */
    public boolean paidAll() {
        if (separe) {
            boolean sameSize = ticket.getLinesNotPaidCount() == listChoices.size();
            boolean paidAllUnit = true;
            for (TicketLineInfo line : listChoices.values())
                if (line.getMultiply() != line.getUnits_paid() + line.getUnit_help()) {
                    paidAllUnit = false;
                    break;
                }
            return sameSize && paidAllUnit;
        }
        return true;
    }


    /**
     * Closes without validating.
     */
    public void close() {
        accepted = false;
        if (stage != null) stage.close();
        else dialog.dispose();
    }


    /**
     * Switches to cash unless a machine operation is running; the amount is prefilled with
     * remaining, and the first digit pressed replaces it.
     */
    public void selectCash() {
        if (gloryOccuped)
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000, NPosition.BOTTOM_RIGHT);
        else if (cheacker != null &&
                (cheacker.getState() == Worker.State.RUNNING || cheacker.getState() == Worker.State.SCHEDULED || cheacker.getState() == Worker.State.READY))
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000, NPosition.BOTTOM_RIGHT);
        else {
            typePayment = "cash";
            selectBtnPayment(btn_cach);
            deselectBtnPayment(btn_cb);
            deselectBtnPayment(btn_tr);
            deselectBtnPayment(btn_free);
            deselectBtnPayment(btn_cheque);
            deselectBtnPayment(btn_cashDro);
            deselectBtnPayment(btn_cashGlory);
            deselectBtnPayment(btn_debit);
            deselectBtnPayment(btn_credit_employee);
            deselectBtnPayment(btn_loyalty_card);
            right_footer_pane.getChildren().clear();
            body_pane.getChildren().clear();
            body_pane.getChildren().add(keyborad_coins_pane);
            first_click_payment = true;
            fill_label_price = true;
            label_price.setText(Formats.DOUBLE.formatValue(remaining));
            loadPaneCoins();
            // doEndListeningGlory acts only while gloryOccuped is set.
            doEndListeningGlory();
        }
    }


    /**
     * Card tender, with the same guards, keypad and prefill as cash.
     */
    public void selectCB() {
        if (gloryOccuped)
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000, NPosition.BOTTOM_RIGHT);
        else if (cheacker != null &&
                (cheacker.getState() == Worker.State.RUNNING || cheacker.getState() == Worker.State.SCHEDULED || cheacker.getState() == Worker.State.READY))
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000, NPosition.BOTTOM_RIGHT);
        else {
            typePayment = "cb";
            first_click_payment = true;
            fill_label_price = true;
            label_price.setText(Formats.DOUBLE.formatValue(remaining));
            deselectBtnPayment(btn_cach);
            selectBtnPayment(btn_cb);
            deselectBtnPayment(btn_tr);
            deselectBtnPayment(btn_free);
            deselectBtnPayment(btn_cheque);
            deselectBtnPayment(btn_cashDro);
            deselectBtnPayment(btn_cashGlory);
            deselectBtnPayment(btn_debit);
            deselectBtnPayment(btn_credit_employee);
            deselectBtnPayment(btn_loyalty_card);
            right_footer_pane.getChildren().clear();
            body_pane.getChildren().clear();
            body_pane.getChildren().add(keyborad_coins_pane);
            loadPaneCoins();
            doEndListeningGlory();
        }
    }


    /**
     * Customer debit; unlike cash, the prefill flags keep their previous values.
     */
    public void selectDebit() {
        if (gloryOccuped)
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000, NPosition.BOTTOM_RIGHT);
        else if (cheacker != null &&
                (cheacker.getState() == Worker.State.RUNNING || cheacker.getState() == Worker.State.SCHEDULED || cheacker.getState() == Worker.State.READY))
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000, NPosition.BOTTOM_RIGHT);
        else {
            typePayment = "debit";
            deselectBtnPayment(btn_cach);
            deselectBtnPayment(btn_cb);
            deselectBtnPayment(btn_tr);
            deselectBtnPayment(btn_free);
            deselectBtnPayment(btn_cheque);
            deselectBtnPayment(btn_cashDro);
            deselectBtnPayment(btn_cashGlory);
            selectBtnPayment(btn_debit);
            deselectBtnPayment(btn_credit_employee);
            deselectBtnPayment(btn_loyalty_card);
            right_footer_pane.getChildren().clear();
            body_pane.getChildren().clear();
            body_pane.getChildren().add(keyborad_coins_pane);
            loadPaneDebit();
            doEndListeningGlory();
        }
    }


    /**
     * Meal vouchers: the amount starts blank and stays blank on line toggles, textTR takes focus
     * for a scanner, and the multiplier is reset.
     */
    public void selectTR() {
        if (gloryOccuped)
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000, NPosition.BOTTOM_RIGHT);
        else if (cheacker != null &&
                (cheacker.getState() == Worker.State.RUNNING || cheacker.getState() == Worker.State.SCHEDULED || cheacker.getState() == Worker.State.READY))
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000, NPosition.BOTTOM_RIGHT);
        else {
            typePayment = "ticketresto";
            deselectBtnPayment(btn_cach);
            deselectBtnPayment(btn_cb);
            selectBtnPayment(btn_tr);
            deselectBtnPayment(btn_free);
            deselectBtnPayment(btn_cheque);
            deselectBtnPayment(btn_cashDro);
            deselectBtnPayment(btn_cashGlory);
            deselectBtnPayment(btn_debit);
            deselectBtnPayment(btn_credit_employee);
            deselectBtnPayment(btn_loyalty_card);
            body_pane.getChildren().clear();
            body_pane.getChildren().add(keyborad_coins_pane);
            fill_label_price = false;
            label_price.setText("");
            right_footer_pane.getChildren().clear();
            right_footer_pane.add(textTR, 0, 0);
            textTR.requestFocus();
            loadPaneMultiplTR();
            doEndListeningGlory();
        }
    }


    /**
     * Credit notes: like meal vouchers, but with textTA and the plain coins pane.
     */
    public void selectFree() {
        if (gloryOccuped)
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000, NPosition.BOTTOM_RIGHT);
        else if (cheacker != null &&
                (cheacker.getState() == Worker.State.RUNNING || cheacker.getState() == Worker.State.SCHEDULED || cheacker.getState() == Worker.State.READY))
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000, NPosition.BOTTOM_RIGHT);
        else {
            typePayment = "free";
            deselectBtnPayment(btn_cach);
            deselectBtnPayment(btn_cb);
            deselectBtnPayment(btn_tr);
            selectBtnPayment(btn_free);
            deselectBtnPayment(btn_cheque);
            deselectBtnPayment(btn_cashDro);
            deselectBtnPayment(btn_cashGlory);
            deselectBtnPayment(btn_debit);
            deselectBtnPayment(btn_credit_employee);
            deselectBtnPayment(btn_loyalty_card);
            right_footer_pane.getChildren().clear();
            body_pane.getChildren().clear();
            body_pane.getChildren().add(keyborad_coins_pane);
            right_footer_pane.getChildren().clear();
            right_footer_pane.add(textTA, 0, 0);
            textTA.requestFocus();
            fill_label_price = false;
            label_price.setText("");
            loadPaneCoins();
            doEndListeningGlory();
        }
    }


    /**
     * Cheque, with the same keypad and prefill as cash.
     */
    public void selectCheque() {
        if (gloryOccuped)
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000, NPosition.BOTTOM_RIGHT);
        else if (cheacker != null &&
                (cheacker.getState() == Worker.State.RUNNING || cheacker.getState() == Worker.State.SCHEDULED || cheacker.getState() == Worker.State.READY))
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000, NPosition.BOTTOM_RIGHT);
        else {
            typePayment = "cheque";
            deselectBtnPayment(btn_cach);
            deselectBtnPayment(btn_cb);
            deselectBtnPayment(btn_tr);
            deselectBtnPayment(btn_free);
            selectBtnPayment(btn_cheque);
            deselectBtnPayment(btn_cashDro);
            deselectBtnPayment(btn_cashGlory);
            deselectBtnPayment(btn_debit);
            deselectBtnPayment(btn_credit_employee);
            deselectBtnPayment(btn_loyalty_card);
            right_footer_pane.getChildren().clear();
            body_pane.getChildren().clear();
            body_pane.getChildren().add(keyborad_coins_pane);
            first_click_payment = true;
            fill_label_price = true;
            label_price.setText(Formats.DOUBLE.formatValue(remaining));
            loadPaneCoins();
            doEndListeningGlory();
        }
    }


    /**
     * Switches to cashDro only when it is not already the tender and the connection test returns
     * 1, then starts a sale for the remaining amount at once.
     */
    public void selectCashDro() {
        if (gloryOccuped)
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000, NPosition.BOTTOM_RIGHT);
        else if (!typePayment.equals("cashdro") && cashDro.doTest() == 1) {
            typePayment = "cashdro";
            deselectBtnPayment(btn_cach);
            deselectBtnPayment(btn_cb);
            deselectBtnPayment(btn_tr);
            deselectBtnPayment(btn_free);
            deselectBtnPayment(btn_cheque);
            deselectBtnPayment(btn_cashGlory);
            selectBtnPayment(btn_cashDro);
            deselectBtnPayment(btn_debit);
            deselectBtnPayment(btn_credit_employee);
            deselectBtnPayment(btn_loyalty_card);
            montant_text.setText(Formats.DOUBLE.formatValue(remaining));
            // A negative remaining, meaning change is owed, disables starting a sale.
            payButton.setDisable(remaining < 0);
            cancelButton.setDisable(true);
            finishButton.setDisable(true);
            totalIn_label.setText(Formats.CURRENCY.formatValue(0));
            totalRest_label.setText(Formats.CURRENCY.formatValue(remaining));
            body_pane.getChildren().clear();
            body_pane.getChildren().add(cashdro_pane);
            textTR.setVisible(false);
            textTA.setVisible(false);
            text_carte_employee.setVisible(false);
            new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Connexion au CashDro a réussis.", 4000, NPosition.BOTTOM_RIGHT);
            doEndListeningGlory();
            doSaleOnCashDro();
        } else {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Connexion au CashDro a echoué.", 4000, NPosition.BOTTOM_RIGHT);
        }
    }


    /**
     * Digit key handler. Example: with 12,50 prefilled and first_click_payment set, pressing 3
     * gives 3, then 5 gives 35. In multiplier mode the digit replaces MULTIPL_TR instead, so the
     * multiplier is always a single digit.
     */
    private void selectNum(int number) {
        if (first_click_payment) {
            label_price.setText("");
            first_click_payment = false;
        }

        if (CHOOSE_MULTIPL) {
            MULTIPL_TR = number;
            multipl_tr.setText("* " + MULTIPL_TR);
        } else
            label_price.setText(label_price.getText() + number);
    }


    public void select0() {
        selectNum(0);
    }


    public void select1() {
        selectNum(1);
    }


    public void select2() {
        selectNum(2);
    }


    public void select3() {
        selectNum(3);
    }


    public void select4() {
        selectNum(4);
    }


    public void select5() {
        selectNum(5);
    }


    public void select6() {
        selectNum(6);
    }


    public void select7() {
        selectNum(7);
    }


    public void select8() {
        selectNum(8);
    }


    public void select9() {
        selectNum(9);
    }


    /**
     * A point is appended only after at least one character.
     */
    public void selectPoint() {
        if (label_price.getText().length() >= 1) {
            label_price.setText(label_price.getText() + ".");
        }
    }


    /**
     * Removes the last character, if any.
     */
    public void selectBack() {
        if (label_price.getText().length() >= 1) {
            label_price
                    .setText(label_price.getText().substring(0, label_price.getText().length() - 1));
        }
    }


    /**
     * Shortcut with no employee source and no loyalty card.
     */
    private void addPayment(double m_dPaid) throws BasicException {
        addPayment(m_dPaid, null, null);
    }


    private void addPayment(double m_dPaid, String source_payment_employee) throws BasicException {
        addPayment(m_dPaid, source_payment_employee, null);
    }


    private void addPayment(double m_dPaid, LoyaltyCardInfo mLoyaltyCardInfo) throws BasicException {
        addPayment(m_dPaid, null, mLoyaltyCardInfo);
    }


	/**
	 * Records one tender of m_dPaid for the current typePayment; the line list is locked at the
	 * first attempt, and nothing is recorded when remaining is zero or below. Each PaymentInfo
	 * holds the applied part, capped at remaining, and the tendered amount. Example: remaining
	 * 12.40 and cash 20 give applied 12.40, tendered 20, and remaining becomes −7.60.
	 */
	public void addPayment(double m_dPaid, String source_payment_employee, LoyaltyCardInfo mLoyaltyCardInfo)
			throws BasicException {
		listView.setDisable(true);
		if (remaining > 0.0) {
			PaymentInfo payment = null;
			switch (typePayment) {
			case "cash":
				if (m_dPaid - remaining >= 0) {
					payment = new PaymentInfo("Espece", remaining, m_dPaid);
				} else {
					payment = new PaymentInfo("Espece", m_dPaid, m_dPaid);
				}
				payment.setIndex(++index);
				break;
			case "debit":
				// Debit needs a customer matching the typed name; without one a BasicException is
				// thrown and nothing is recorded.
				CustomerInfo customer = mCustomerService.findeOneByName(listCustomer.getText());
				if (customer == null) {
					throw new BasicException();
				}
				if (m_dPaid - remaining >= 0) {
					payment = new PaymentInfo("Debit", remaining, m_dPaid, transfer_num.getText(), customer.getId());
				} else {
					payment = new PaymentInfo("Debit", m_dPaid, m_dPaid, transfer_num.getText(), customer.getId());
				}
				payment.setIndex(++index);
				break;
			case "cashdro":
				if (m_dPaid - remaining >= 0) {
					payment = new PaymentInfo("Cashdro", remaining, m_dPaid);
				} else {
					payment = new PaymentInfo("Cashdro", m_dPaid, m_dPaid);
				}
				payment.setIndex(++index);
				break;
			case "cashglory":
				if (m_dPaid - remaining >= 0) {
					payment = new PaymentInfo("cashGlory", remaining, m_dPaid);
				} else {
					payment = new PaymentInfo("cashGlory", m_dPaid, m_dPaid);
				}
				payment.setIndex(++index);
				break;
			case "ticketresto":
				if (m_dPaid - remaining >= 0) {
					payment = new PaymentInfo("Ticket Resto", remaining, m_dPaid);
				} else {
					payment = new PaymentInfo("Ticket Resto", m_dPaid, m_dPaid);
				}
				payment.setIndex(++index);
				break;
			case "free":
				if (m_dPaid - remaining >= 0) {
					payment = new PaymentInfo("Avoir", remaining, m_dPaid);
				} else {
					payment = new PaymentInfo("Avoir", m_dPaid, m_dPaid);
				}
				payment.setIndex(++index);
				break;
			case "cheque":
				if (m_dPaid - remaining >= 0) {
					payment = new PaymentInfo("cheque", remaining, m_dPaid);
				} else {
					payment = new PaymentInfo("cheque", m_dPaid, m_dPaid);
				}
				payment.setIndex(++index);
				break;
			case "cb":
				// A card payment is recorded only once the terminal has approved it.
				if (!TPEFacade.getInstance(m_App).doDebitIfActivated(m_dPaid)) {
					break;
				}
				if (m_dPaid - remaining >= 0) {
					payment = new PaymentInfo("CB", remaining, m_dPaid);
				} else {
					payment = new PaymentInfo("CB", m_dPaid, m_dPaid);
				}
				payment.setIndex(++index);
				break;
			case "creditEmployee":
				Employee employee = null;
				// The employee is found by scanned card when the source is "carte", otherwise by
				// the typed name.
				if (source_payment_employee != null && source_payment_employee.equalsIgnoreCase("carte")) {
					employee = dlEmployees.getEmployeeByCarte(text_carte_employee.getText());
				} else {
					employee = dlEmployees.getEmployeesByName(listEmployee.getText());
				}
				if (employee != null) {
					double total_paid = getTotalPaidByEmp(employee.getId());
					// Credit still available this session, rounded to cents. Example: credit 30
					// with 22.50 already used gives 7.50, so a request for 10 is cut to 7.50.
					double credit_employee = round(employee.getCredit() - total_paid, 2);
					if (credit_employee != 0.0) {
						if (credit_employee < m_dPaid) {
							m_dPaid = credit_employee;
						}
						if (m_dPaid - remaining >= 0) {
							payment = new PaymentInfo("Crédit Employé", remaining, m_dPaid, employee.getId());
						} else {
							payment = new PaymentInfo("Crédit Employé", m_dPaid, m_dPaid, employee.getId());
						}
						payment.setIndex(++index);
					} else {
						new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Cet employé n'a pas de crédit.", 1500,
								NPosition.BOTTOM_RIGHT);
					}
					text_carte_employee.setText("");
				} else {
					new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Employé introuvable.", 1500, NPosition.BOTTOM_RIGHT);
				}
				break;
			case "loyaltyCard":
				// For the loyalty card, the payment object comes from addPaymentLoyaltyCard; if it
				// is null, nothing is recorded and remaining is left unchanged. Otherwise remaining
				// falls by what the card paid, capped at its credit.
				payment = addPaymentLoyaltyCard(mLoyaltyCardInfo, m_dPaid);
				if (payment != null)
					m_dPaid = payment.getPaid();
				break;
			}
			// Only a recorded tender changes the totals: remaining drops by the tendered amount
			// and is rounded to cents.
			if (payment != null) {
				m_aPaymentInfo.add(payment);
				if(typePayment.equals("loyaltyCard")) {
					refreshSoldeCustomer(mLoyaltyCardInfo);
				}
				loadPayment();
				label_price.setText("");
				remaining -= m_dPaid;
				remaining = round(remaining, 2);
				// Three outcomes follow: still owing, overpaid, or exact.
				if (remaining > 0.0) {
					leftToPay();
					accepted = false;
				} else if (remaining < 0.0) {
					int printAvoir = -1;
					double totalAvoir = 0;
					double totalCash = 0;

					// Cash tendered so far, compared below with each voucher's excess.
					for (PaymentInfo paymentInfo : m_aPaymentInfo) {
						if (paymentInfo.getName().equals("Espece")) {
							totalCash += paymentInfo.getPaid();
						}
					}

					// a voucher is printed when the overpaid part of a meal ticket or credit note exceeds the cash paid
					for (PaymentInfo paymentInfo : m_aPaymentInfo) {
						// Example: total 12, cash 5, then a meal voucher of 9 on the 7 left gives
						// an excess of 2; cash 5 is not below 2, so change of 2 is shown instead
						// of a credit note.
						if (paymentInfo.getName().equals("Ticket Resto")) {
							if (paymentInfo.getPaid() > paymentInfo.getTotal()) {
								double diffAvoir = paymentInfo.getPaid() - paymentInfo.getTotal();
								if (totalCash < diffAvoir) {
									printAvoir = 1;
								}
							}
						}
						if (paymentInfo.getName().equalsIgnoreCase("avoir")) {
							if (paymentInfo.getPaid() > paymentInfo.getTotal()) {
								double diffAvoir = paymentInfo.getPaid() - paymentInfo.getTotal();
								if (totalCash < diffAvoir) {
									printAvoir = 1;
								}
							}
						}
					}
					total_pane.getChildren().clear();
					total_pane.add(valid_pane, 0, 0);
					right_footer_pane.getChildren().clear();
					right_footer_pane.add(pane_widthout_print, 0, 0);

					// The voucher case shows the credit note button when credit note printing is
					// on, else the finish pane; otherwise the overpayment is stored in rendu and
					// shown as change.
					if (printAvoir == 1) {
						if (AppLocal.print_avoir)
							showPrintAvoir();
						else
							showTerminer();

					} else {
						rendu = Math.abs(remaining);
						showRendu();
					}
					accepted = true;
				} else {
					showTerminer();
				}
			}
		}
	}


	/**
	 * Scales by 10^places, applies Math.round and scales back. Example: 7.6049 with 2 gives
	 * 760.49, rounded to 760, so 7.60. Negative places are refused.
	 */
	public static double round(double value, int places) {
		if (places < 0)
			throw new IllegalArgumentException();

		long factor = (long) Math.pow(10, places);
		value = value * factor;
		long tmp = Math.round(value);
		return (double) tmp / factor;
	}


	/**
	 * Returns the live payment list, not a copy.
	 */
	public List<PaymentInfo> getSelectedPayments() {
		return m_aPaymentInfo;
	}


	/**
	 * Redraws one row per payment with its name, printed amount and a delete button. Row width is
	 * 35% of the tender pane: at 1920 wide, 423.36 in split mode and 403.2 otherwise; name and
	 * amount take 40% each, the button 10%.
	 */
	public void loadPayment() {
		payment_pane.getChildren().clear();

		double widthPaneLoadPayment;
		if (separe) {
			widthPaneLoadPayment = AppVarUtils.getScreenDimension().getWidth() * 0.9 * 0.7 * 0.35;
		} else {
			widthPaneLoadPayment = AppVarUtils.getScreenDimension().getWidth() * 0.6 * 0.35;
		}

		for (final PaymentInfo paymentInfo : m_aPaymentInfo) {
			FlowPane panePayment = new FlowPane();
			panePayment.setPrefWidth(widthPaneLoadPayment);
			panePayment.setPrefHeight(20);

			Label namePayment = new Label(paymentInfo.getName());
			Label totalPayment = new Label(paymentInfo.printPaid());
			Button btnDelete = new Button("X");
			btnDelete.getStyleClass().add("btn_delete_list");
			namePayment.setPrefWidth(panePayment.getPrefWidth() * 0.4);
			totalPayment.setPrefWidth(panePayment.getPrefWidth() * 0.4);
			btnDelete.setPrefWidth(panePayment.getPrefWidth() * 0.1);

			panePayment.getChildren().add(namePayment);
			panePayment.getChildren().add(totalPayment);
			panePayment.getChildren().add(btnDelete);

			btnDelete.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					deletePayment(paymentInfo);
				}
			});
			payment_pane.getChildren().add(panePayment);
		}
	}


	/**
	 * Removes a payment and returns its tendered amount to remaining. A payment from the machine
	 * behind getFccInstance() is refused while gloryOccuped is set; cashDro and machine payments
	 * also start a payout of the same amount once the display is updated.
	 */
	public void deletePayment(final PaymentInfo paymentInfo) {

		if (paymentInfo.getName().equalsIgnoreCase("cashGlory") && gloryOccuped) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION,
					"Le Monnayeur est occupé.Réessayer quand il est pret.", 1500, NPosition.BOTTOM_RIGHT);
			return;
		}

		remaining += paymentInfo.getPaid();
		m_aPaymentInfo.remove(paymentInfo);
		// Voucher entries are removed only when both the index and the tender name match.
		if (ticketAvoirs.get(paymentInfo.getIndex()) != null && paymentInfo.getName().equalsIgnoreCase("avoir")) {
			ticketAvoirs.remove(paymentInfo.getIndex());
		}
		if (ticketsRestau.get(paymentInfo.getIndex()) != null
				&& paymentInfo.getName().equalsIgnoreCase("Ticket Resto")) {
			ticketsRestau.remove(paymentInfo.getIndex());
		}
		if ((paymentInfo.getName().equalsIgnoreCase("Carte Fidélité"))
				&& ticket.getCustomer().getLoyaltyCardCollection() != null
				&& !ticket.getCustomer().getLoyaltyCardCollection().isEmpty()) {
			refreshSoldeCustomer(ticket.getCustomer().getLoyaltyCardCollection().get(0));
		}

		loadPayment();
		label_price.setText("");
		// Being back at the full total means no net payment remains, so the line list is unlocked
		// again.
		if (round(remaining, 2) == round(m_dTotal, 2)) {
			listView.setDisable(false);
		}

		if (remaining > 0.0) {
			leftToPay();
			right_footer_pane.getChildren().clear();
			accepted = false;
		} else if (remaining < 0.0) {
			int printAvoir = -1;
			for (final PaymentInfo paymentInfo1 : m_aPaymentInfo) {
				// Here the credit note rule differs from addPayment: any meal voucher whose
				// tendered amount alone reaches the total triggers it.
				if ("Ticket Resto".equals(paymentInfo1.getName()) && paymentInfo1.getPaid() >= m_dTotal) {
					printAvoir = 1;
				}
			}

			total_pane.getChildren().clear();
			total_pane.add(valid_pane, 0, 0);
			right_footer_pane.getChildren().clear();
			right_footer_pane.add(pane_widthout_print, 0, 0);

			if (printAvoir == 1) {
				if (AppLocal.print_avoir)
					showPrintAvoir();
				else
					showTerminer();

			} else {
				rendu = Math.abs(remaining);
				showRendu();
			}

			accepted = true;
		} else {
			showTerminer();
		}

		// Money taken in by a machine is given back by a payout of the same amount.
		if (paymentInfo.getName().equalsIgnoreCase("cashdro")) {
			doPaymentOnCashDro(paymentInfo.getPaid());
		}
		if (paymentInfo.getName().equalsIgnoreCase("cashGlory")) {
			doPaymentOnCashGlory(paymentInfo.getPaid());
		}
	}


	/**
	 * Lists kitchen lines and their printers for a ticket. Separator lines become empty separator
	 * entries, lines whose isDiver() is true are skipped, a menu is sent when its own product or
	 * any sub-product has a printer, and a plain line when its product has one. Printer id −1
	 * means none.
	 */
	public void prepareTicketCuisine(TicketInfo newTicket) {
		this.printers.clear();
		this.productToSend.clear();
		this.productEMP.clear();
		this.productSpLater.clear();
		this.productEmpLater.clear();

		for (TicketLineInfo line : newTicket.getLines()) {
			if (!line.isDiver()) {
				if (!line.isNext()) {
					if (line.isMenu()) {
						boolean sendProduct = false;
						try {
							for (ProductTicket product : line.getListProducts()) {
								if (product.getPrinterID() != -1) {
									sendProduct = true;
									PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());

									// Printers are kept unique by id with a linear search.
									int found = -1;
									for (PrinterInfo printer : printers) {
										if (printer.getId() == printerTmp.getId()) {
											found = 1;
										}
									}
									if (found == -1) {
										this.printers.add(printerTmp);
									}
								}
							}

							ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
							if (productTmp.getPrinterID() != -1) {
								sendProduct = true;
								line.setPrinterID(productTmp.getPrinterID());
								PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());

								int found = -1;
								for (PrinterInfo printer : printers) {
									if (printer.getId() == printerTmp.getId()) {
										found = 1;
									}
								}
								if (found == -1) {
									this.printers.add(printerTmp);
								}
							}

							if (sendProduct) {
								productToSend.add(line);
							}

						} catch (Exception ex) {
							LogToFile.log("severe", ex.getMessage(), ex);
						}
						// Menus are done; the plain-line path below is skipped.
						continue;
					}

					try {
						ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
						if (productTmp.getPrinterID() != -1) {
							line.setPrinterID(productTmp.getPrinterID());
							productToSend.add(line);
							PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());

							int found = -1;
							for (PrinterInfo printer : printers) {
								if (printer.getId() == printerTmp.getId()) {
									found = 1;
								}
							}
							if (found == -1) {
								this.printers.add(printerTmp);
							}
						}
					} catch (Exception ex) {
						LogToFile.log("severe", ex.getMessage(), ex);
					}

				} else {
					TicketLineInfo linePrevious = new TicketLineInfo();
					linePrevious.setNext(true);
					productToSend.add(linePrevious);
				}
			}
		}
	}


	/**
	 * Adds supplements that have their own printer, each stamped with its line's quantity,
	 * together with their printers. It does not clear printers, so it must run after
	 * prepareTicketCuisine.
	 */
	public void prepareTicketOptions(TicketInfo newTicket) {
		this.optionsToprint.clear();
		for (TicketLineInfo line : newTicket.getLines()) {
			if (!line.isDiver()) {
				if (!line.isNext()) {
					for (OptionItemOrder op : line.getListSupplements()) {
						try {
							if (op.getPrinter() != -1) {
								op.setQuantity_product(line.getMultiply());
								optionsToprint.add(op);
								PrinterInfo printerTmp = dlSales.getPrinterByID(op.getPrinter());
								if (printerTmp != null) {
									int found = -1;
									for (PrinterInfo printer : printers) {
										if (printer.getId() == printerTmp.getId()) {
											found = 1;
										}
									}
									if (found == -1) {
										this.printers.add(printerTmp);
									}
								}

							}
						} catch (Exception ex) {
							LogToFile.log("severe", ex.getMessage(), ex);
						}
					}
				}
			}
		}
	}


	/**
	 * Quick tender of 5 in the current tender type; errors, including a debit without a customer,
	 * are only logged. The other quick-amount buttons work the same way.
	 */
	public void add5() {
		try {
			addPayment(5);
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}


	public void add10() {
		try {
			addPayment(10);
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}


	public void add20() {
		try {
			addPayment(20);
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}


	public void add50() {
		try {
			addPayment(50);
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}


	public void add100() {
		try {
			addPayment(100);
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}


	public void add200() {
		try {
			addPayment(200);
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}


	/**
	 * Tenders the typed amount. Example: 1 234,50 becomes 1 234.50, then 1234.50 once other
	 * characters are dropped. An empty field does nothing; a debit without a matching customer
	 * notifies and throws before the multiplier is reset.
	 */
	public void addTotal() throws BasicException {
		if (!label_price.getText().isEmpty()) {
			// the prefilled amount is formatted: decimal comma, and a space between thousands
			String replace = label_price.getText().replace(',', '.').replaceAll("[^0-9.]", "");
			double m_dPaid = Double.parseDouble(replace);
			if (typePayment.equals("debit")) {
				CustomerInfo customer = mCustomerService.findeOneByName(listCustomer.getText());
				if (customer == null) {
					new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
							"Payement en Débit echoué, veuillez sélctionner un client.", 1500, NPosition.CENTER);
					throw new BasicException();
				}
				addPayment(m_dPaid);
			} else {
				// For a machine tender, the status label is shown while the operation runs.
				if (typePayment.equalsIgnoreCase("cashdro")) {
					right_footer_pane.getChildren().clear();
					right_footer_pane.add(loadingCashDro, 0, 0);
					right_footer_pane.setVisible(true);
				}

				if (typePayment.equalsIgnoreCase("cashglory")) {
					right_footer_pane.getChildren().clear();
					right_footer_pane.add(loadingCashDro, 0, 0);
					right_footer_pane.setVisible(true);
				}

				if (typePayment.equals("ticketresto") && IS_MULTIPL_TR && MULTIPL_TR > 1) {
					for (int i = 0; i < MULTIPL_TR; i++) {
						addPayment(m_dPaid);
					}
				} else {
					addPayment(m_dPaid);
				}
			}
			IS_MULTIPL_TR = false;
			MULTIPL_TR = 1;
			multipl_tr.setText("* " + MULTIPL_TR);
		}
	}


	public void insertTR() {
	}


	/**
	 * Fills the shared result array: payments, full-payment flag, first-payment flag, lines,
	 * discount percent, credit notes, kitchen-print flag, meal vouchers and change. For an
	 * existing order the lines are the selected ones plus the free lines; for a new order, all
	 * ticket lines.
	 */
	public Object[] getResult() {
		result[0] = m_aPaymentInfo;
		result[1] = validpayment;
		result[2] = firstPayment;
		if (newOrder)
			result[3] = ticket.getLines();
		else {

			List<TicketLineInfo> lines = new ArrayList<>();
			lines.addAll(listChoices.values());

			for (TicketLineInfo line : ticket.getLines()) {
				if (line.isFree()) {
					lines.add(line);
				}
			}
			result[3] = lines;
		}
		result[4] = discountOrder;
		result[5] = ticketAvoirs;
		result[6] = printTicketKitchen;
		result[7] = ticketsRestau;
		result[8] = rendu;
		return result;
	}


    /**
     * Starts a sale on cashDro for the amount field. Code 1 starts a one-second poll on a daemon
     * thread, bound to the progress bar; code −2 means busy, so a message is shown and the whole
     * call is retried on the UI thread three seconds later, repeatedly, until the machine is no
     * longer busy. Other codes leave only the button changes.
     */
    public void doSaleOnCashDro() {
       payButton.setDisable(true);
       cancelButton.setDisable(false);
       finishButton.setDisable(false);
       // The decimal comma is made a point before parsing.
       String replace = montant_text.getText().replace(',', '.');
       double m_dPaid = Double.parseDouble(replace);
       JSONObject operationResult = cashDro.doSale(AppLocal.user.getName(), m_dPaid);
       
       if(operationResult.getInt("code") == 1){
           right_footer_pane.getChildren().clear();
           right_footer_pane.add(bar, 0, 0);
           new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION,"Commande enregistré dans CashDro." ,1500, NPosition.BOTTOM_RIGHT);
           idOperationCashDro = operationResult.getString("data");
           cheacker = new OperationCheackerSales(idOperationCashDro, "sale");
            bar.progressProperty().bind(cheacker.progressProperty());
            cheackerThread = new Thread(cheacker);
           cheackerThread.setDaemon(true);
           cheackerThread.start();
           
       } else if( operationResult.getInt("code") == -2){
           Platform.runLater(new Runnable(){
               public void run(){
                   right_footer_pane.getChildren().clear();
                   loadingCashDro.setStyle("-fx-text-fill: red ; -fx-background-color : white ; -fx-alignment-adjust: center;");  
                   loadingCashDro.setText("CashDro est occupé .");
                   right_footer_pane.add(loadingCashDro, 0,0);
               }
               
           });
           if (scheduler == null) {
               scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
                   Thread t = new Thread(r);
                   t.setDaemon(true);
                   return t;
               });
           }
           scheduler.schedule(new Runnable() {
                        public void run() {
                            Platform.runLater(() -> doSaleOnCashDro());
                        }
                        
                    }, 3, TimeUnit.SECONDS);
       }
       
        
    }

    
    /**
     * Asks cashDro to pay out total; on code 1 a payout poll starts on a non-daemon thread, which
     * keeps the JVM running until the poll ends.
     */
    public void doPaymentOnCashDro(double total) {
       payButton.setDisable(true);
       cancelButton.setDisable(true);
       finishButton.setDisable(true);
        
       JSONObject operationResult = cashDro.doPayment(AppLocal.user.getName(), total);
       
       if(operationResult.getInt("code") == 1){
           right_footer_pane.getChildren().clear();
           right_footer_pane.add(bar, 0, 0);
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Payement en cours ." ,4000, NPosition.BOTTOM_RIGHT);
           idOperationCashDro =  operationResult.getString("data");
           cheacker = new OperationCheackerSales(idOperationCashDro, "payment");
             bar.progressProperty().bind(cheacker.progressProperty());
           cheackerThread = new Thread(cheacker);
           cheackerThread.setDaemon(false);
           cheackerThread.start();
       }
        
    }

    
    /**
     * Marks the cancellation as a plain cancel before stopping the poll; a poll must exist.
     */
    public void cancelCashDroSale() {
       cancelType = "C";
       cheacker.cancel();
    }

    
    /**
     * Marks it as finish, so the money inserted so far is kept as a payment.
     */
    public void finishCashDroSale() {
        cancelType = "F";
       cheacker.cancel();
    }

    
 
    
    /**
     * Swaps style classes so only btn_payment_selected remains; the checks avoid duplicate class
     * entries.
     */
    private void selectBtnPayment(Button btn){
        if(btn.getStyleClass().contains("btn_payment")){
          btn.getStyleClass().remove("btn_payment");
        }
        if(!btn.getStyleClass().contains("btn_payment_selected")){
            btn.getStyleClass().add("btn_payment_selected");
        }
    }

    
    private void deselectBtnPayment(Button btn){
        if(btn.getStyleClass().contains("btn_payment_selected")){
            btn.getStyleClass().remove("btn_payment_selected");
        }
        if(!btn.getStyleClass().contains("btn_payment")){
            btn.getStyleClass().add("btn_payment");
        }
    }

       
 /**
  * Toggles digit keys into multiplier mode and arms the multiplier. Example: press it, press 3,
  * press it again, then scan: the voucher amount is added three times.
  */
 public void addMultiplTr(){
     
    CHOOSE_MULTIPL = !CHOOSE_MULTIPL;
    IS_MULTIPL_TR = true;
        
    }

 
    /**
     * Splits kitchen lines by place and time of service, only for "Sur Place" tickets with at
     * least one take-away or later line; otherwise productToSend is left as it is. Copies go to
     * the take-away, take-away-later or on-site-later lists, and productToSend keeps the on-site
     * lines served now.
     */
    private void sortLines(TicketInfo ticket) {
        List<TicketLineInfo> linesSP = new ArrayList<>();
        boolean printLater = ticket.getType().equals("Sur Place");

        if (printLater) {
            int found_take_away = -1;
            for (TicketLineInfo line : productToSend) {
                if (line.getPlace_served() != null && line.getPlace_served().equals("A Emporter") || line.getTime_served() != null && line.getTime_served().equals("later")) {
                    found_take_away = 1;
                    break;
                }
            }
            if (found_take_away == -1) {
                printLater = false;
            }
        }

        if (printLater) {
            for (TicketLineInfo line : productToSend) {
                TicketLineInfo newLine = new TicketLineInfo(line);
                newLine.setPrinterID(line.getPrinterID());
                newLine.setTypeUpdate(line.getTypeUpdate());
                if (line.getPlace_served() != null && line.getPlace_served().equals("A Emporter")) {
                    if (line.getTime_served() != null && line.getTime_served().equals("later")) {
                        productEmpLater.add(newLine);
                    } else {
                        productEMP.add(newLine);
                    }
                } else {
                    if (line.getTime_served() != null && line.getTime_served().equals("later")) {
                        productSpLater.add(newLine);
                    } else {
                        linesSP.add(newLine);
                    }
                }
            }
            productToSend.clear();
            productToSend.addAll(linesSP);
        }
    }
   

  
//Ajout Kitchen ECRAN
    public AddOrderInterface getRemoteAddOrder(PrinterInfo ecran) {
        // Looks up the screen's remote object by RMI under the name TestRMI at its IP; returns
        // null when there is no IP, when the object is of another type, or when the lookup fails,
        // which is logged.
        Remote r;
        try {
            if (ecran == null || ecran.getIp() == null || ecran.getIp().isEmpty()) {
                return null;
            }
            String ip = ecran.getIp();
            r = Naming.lookup("rmi://" + ip + "/TestRMI");
            if (!(r instanceof AddOrderInterface)) {
                return null;
            }
            return ((AddOrderInterface) r);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }

    }
    
    
    private void prepareLineKitchen(TicketInfo ticket) {
        int index = 1;
        for (TicketLineInfo line : ticket.getLines()) {
            if (!line.isNext()) {
                if (line.isLabel()) {
                    line.setNumero_line(index);
                    index++;
                } else {
                    line.setNumero_line(0);
                }
                if (line.getPlace_served() == null) {
                    line.setPlace_served(ticket.getType());
                }
                if (line.getTime_served() == null) {
                    line.setTime_served("now");
                }
            }
        }
    }


    /**
     * Prints labels marked PAYEE for a paid ticket, else EN ATTENTE; any failure shows a notice
     * and is logged.
     */
    public void printLabel(TicketInfo ticket) {
        try {
            prepareLabel(ticket);
            PrinterHelper printer = new PrinterHelper();
            Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "Etiquette", null, ticket.getNumero_order());
            if (ticket.getStatus().equals("paid")) {
                printer.printLabel(ticket, "PAYEE", printersLabel, decreaser);
            } else {
                printer.printLabel(ticket,"EN ATTENTE", printersLabel, decreaser);
            }
        } catch (Exception ex) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "L'impression de l'etiquette a échoué." ,1500, NPosition.CENTER);
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }
    

    /**
     * Reloads the label printers and gives each line whose product has a label printer its
     * ingredients and printer id. A failed printer load leaves the list cleared; a failing line is
     * logged and skipped.
     */
    public void prepareLabel(TicketInfo ticket) {
        printersLabel.clear();
        ProductInfoExt productTmp;
        try {
            printersLabel = dlSales.getPrintersLabel();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        for (TicketLineInfo line : ticket.getLines()) {
            if (!line.isNext()) {
                try {
                    productTmp = dlSales.getProductInfoById(line.getProductID());
                    if (productTmp != null && productTmp.getPrinterLabel() != -1) {
                        List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID());
                        line.setListIngredientsIN(ingrediens);
                        line.setPrinterLabel(productTmp.getPrinterLabel());
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        }
    }
    
    /**
     * Opens the cash drawer on a new worker thread so the caller is not held.
     */
    public void openDrawer() {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PrinterHelper printer = new PrinterHelper();
                printer.openCashDrawer(null);
            }
        });
    }

    
    /**
     * Status callback from the machine client: keeps the code, passes the text to the client,
     * shows it on the UI thread and passes it on through setAllViewGuidance. Status 7 shows red
     * text, disables cancel and raises a warning dialog.
     */
    @Override
    public void setGuidance(String msg, int status) {
        this.gloryStatus = status;

        this.getFccInstance().setLastStatus(msg);
        
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                loadingCashDro.setText(msg);

                if (7 == status) {
                    loadingCashDro.setStyle("-fx-text-fill: red  ; -fx-alignment-adjust: center;"
                            + "-fx-font-size: 16px; -fx-font-family: \"AvenirNext-Bold\"; "
                            + "-fx-font-weight: bold;");

                    cancelButtonGlory.setDisable(true);
                    GloryController.showMessageDialogue(Alert.AlertType.WARNING, msg);
                   

                } else {
               loadingCashDro.setStyle("-fx-text-fill: white  ; -fx-alignment-adjust: center;"
                            + "-fx-font-size: 12px;");

                }
                
            }

        });
         
        getFccInstance().setAllViewGuidance(msg,status);
       
    }

    /**
     * Text-only form; −1 never matches the status 7 branch.
     */
    public void setGuidance(String msg) {
        setGuidance(msg, -1);
    }


    /**
     * Deposit callback, ignored unless receptDepositResponse is set. d is deposited minus the
     * amount due: with 12,50 due, 15 deposited gives 2.50 shown as Rendu with cancel disabled, and
     * 10 gives 2.50 shown as Reste. rendu keeps the signed value.
     */
    @Override
    public void setDeposit(String amount) {
        if (receptDepositResponse) {
            Platform.runLater(()->{
                totalIn_label_Glory.setText(amount);
                double d = Double.parseDouble(totalIn_label_Glory.getText().replaceAll(",", ".")) - montantGlory();
                totalRest_label_Glory.setText(decimalFormat.format(Math.abs(d)));
                renduGlory.setText(d > 0 ? "Rendu" : "Reste");
                rendu = d;
                if (d > 0) {
                    cancelButtonGlory.setDisable(true);
                }
            });
        }
        
    }


    /**
     * Device status is shown like guidance, with no status code.
     */
    @Override
    public void setStatus(int devid, String msg) {
        setGuidance(msg);
    }


    /**
     * Maps a code to its text; codes past the end of FCCConst.STATUS_STRING give Unknown.
     */
    @Override
    public String getStatusString(int code) {
        if (FCCConst.STATUS_STRING.length <= code) {
            return "Unknown";
        }
        return FCCConst.STATUS_STRING[code];
    }


    @Override
    public void setWarningLabel(int proc, String devid, String fv) {
        IUserInterface.super.setWarningLabel(proc, devid, fv);
    }


    /**
     * Stubs required by IUserInterface, with no replenishment handling.
     */
    @Override
    public void startRepFC() {
        System.out.println("startRepFC");
    }


    @Override
    public boolean getRepFCState() {
        return false;
    }

   
    
      /**
       * Switches to the machine tender and starts a sale for remaining at once; selecting it while
       * it is already the tender only shows a warning.
       */
      public void selectCashGlory() {
        boolean encaisseDirect = true;
        // The listener thread object is created once; doEndListeningGlory uses its presence to
        // know the machine tender was selected at least once.
        if (eventListenerGlory == null) {
            eventListenerGlory = new Thread(new EventHandleClass(this));
        }
        if (typePayment == null) {
            typePayment = "";
            encaisseDirect = true;
        }

        if (!typePayment.equals("cashglory")) {
            typePayment = "cashglory";
            deselectBtnPayment(btn_cach);
            deselectBtnPayment(btn_cb);
            deselectBtnPayment(btn_tr);
            deselectBtnPayment(btn_free);
            deselectBtnPayment(btn_cheque);
            deselectBtnPayment(btn_cashDro);
            selectBtnPayment(btn_cashGlory);
            deselectBtnPayment(btn_debit);
            deselectBtnPayment(btn_credit_employee);
            deselectBtnPayment(btn_loyalty_card);
            montant_text_Glory.setText(Formats.DOUBLE.formatValue(remaining));
            // Pay stays enabled with a negative remaining when the current guidance is the
            // lost-communication text.
            payButtonGlory.setDisable((remaining < 0) && !getGuidance().equals(getStatusString(FCCConst.STATUS_LOST_COMMUNICATION)));
            cancelButtonGlory.setDisable(true);
            totalIn_label_Glory.setText(Formats.CURRENCY.formatValue(0));
            totalRest_label_Glory.setText(Formats.CURRENCY.formatValue(remaining));
            
            body_pane.getChildren().clear();
            body_pane.getChildren().add(cashGlory_pane);
            right_footer_pane.getChildren().clear();
            CashGlorySelected();
            if (encaisseDirect) {
                doSaleOnCashGlory();
            }
        }else {
        
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Connexion au Monnayeur a echoué." ,4000, NPosition.BOTTOM_RIGHT);
        
        }

    }

    
    /** The amount field as a number: its formatted text ("5,00 €") with the decimal comma made a point and the rest dropped. */
    private double montantGlory() {
        return Double.parseDouble(montant_text_Glory.getText().replace(',', '.').replaceAll("[^0-9.]", ""));
    }

      /**
       * Starts a change operation for the amount field, which may not exceed remaining. It needs
       * exclusive use for "change" and control of the machine; deposits are then shown and
       * ChangeCompleteEvent receives the outcome. Example: 15 typed with 12,50 left shows a
       * warning instead.
       */
      public void doSaleOnCashGlory() {
        
        double m_dPaid = NumericUtils.round(montantGlory());
        if (m_dPaid <= NumericUtils.round(remaining)) {
            if (this.getFccInstance().exclusiveMatrice("change")) {
                if (this.getFccInstance().takeControl()) {
                    receptDepositResponse = true;
                    gloryOccuped = true;
                    Platform.runLater(()->{
                        enableEncaisserGloryButton(false);
                        this.getFccInstance().startChangeAsync(m_dPaid, new ChangeCompleteEvent());
                    });

                } else {
                    receptDepositResponse = false;
                  new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Le monnayeur n'est pas prêt", 750, NPosition.BOTTOM_RIGHT);
                }
            } else {
                receptDepositResponse = false;
                new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Le monnayeur n'est pas prêt", 750, NPosition.BOTTOM_RIGHT);
            }
        } else {
            receptDepositResponse = false;
            GloryController.showMessageDialogue(Alert.AlertType.WARNING, "Le montant spécifié est supérieur au reste à payer !");
        }
    }

    
    /**
     * Pays total back out by starting a change of −total; PayementCompleteEvent handles the reply.
     * Without exclusive use or control it only clears receptDepositResponse.
     */
    public void doPaymentOnCashGlory(double total) {
         if (this.getFccInstance().exclusiveMatrice("change")) {
                if (this.getFccInstance().takeControl()) {
                    receptDepositResponse = true;
                    System.out.println("_________________doPaymentOnCashGlory");
                    gloryOccuped = true;
                    Platform.runLater(new Runnable() {
            @Override
            public void run() {
                right_footer_pane.getChildren().clear();
                right_footer_pane.add(loadingCashDro, 0, 0);
                setGuidance("Décaissement en cours... ");
                payButtonGlory.setDisable(true);
                btn_reject.setDisable(true);
                cancelButtonGlory.setDisable(true);
                getFccInstance().startChangeAsync(-total, new PayementCompleteEvent());
            }
        });

                } else {
                    receptDepositResponse = false;
                }
            } else {
                receptDepositResponse = false;
            }


    }

    
    
    
    /**
     * Cancels the change in progress synchronously on the UI thread, then releases the machine.
     * Success records a cancel transaction and re-enables pay and reject; a remote error releases
     * control and shows the error.
     */
    public void cancelCashGlorySale() {
        if (this.getFccInstance().exclusiveMatrice("cancelChange")) {
            if (this.getFccInstance().takeControl()) {
                receptDepositResponse = true;
                 Platform.runLater(()->{
                    right_footer_pane.getChildren().clear();
                    right_footer_pane.add(loadingCashDro, 0, 0);
                    try {
                        com.valvidex.fcc.service.BrueBoxServiceStub.ChangeCancelResponseType res = this.getFccInstance().cancelChangeOperation();
                        this.getFccInstance().releaseControl();
                        
                        if (res.getResult().intValue() == FCCConst.FCC_SUCCESS) {
                            receptDepositResponse = false; 
                            TransactionMoneyService.getInstance(this.m_App).saveCancelGloryTransaction(0,"");
                            setDeposit("0.0");
                            enableEncaisserGloryButton(true);
                             
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        this.getFccInstance().releaseControl();
                        GloryController.showMessageDialogue(Alert.AlertType.ERROR, "l'annulation de l'opération n'a pas pu être réalisée.\n" + e.getMessage() + "\n" + e.getCause());
                    }
                 });
                
            } else {
                receptDepositResponse = false;
                new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Le monnayeur n'est pas prêt", 750, NPosition.BOTTOM_RIGHT);
            }
        } else {
            receptDepositResponse = false;
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Le monnayeur n'est pas prêt", 750, NPosition.BOTTOM_RIGHT);
        }
  
        
    }

    
     /**
      * Asynchronous variant: cancels the cash-in, records the cancel and resets the display
      * without waiting for the reply, which CancelCashinCompleteEvent handles.
      */
     public void cancelCashGlorySale2() {
        if (this.getFccInstance().exclusiveMatrice("cancelChange")) {
            if (this.getFccInstance().takeControl()) {
                receptDepositResponse = true;
                 Platform.runLater(new Runnable() {
            @Override
            public void run() {
                right_footer_pane.getChildren().clear();
                right_footer_pane.add(loadingCashDro, 0, 0);
                getFccInstance().cancelCashInAsync(new CancelCashinCompleteEvent());
                TransactionMoneyService.getInstance(m_App).saveCancelGloryTransaction(0,"");
                setDeposit("0.0");
                enableEncaisserGloryButton(true);
            }
        });
            } else {
                receptDepositResponse = false;
                new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Le monnayeur n'est pas prêt", 750, NPosition.BOTTOM_RIGHT);
            }
        } else {
            receptDepositResponse = false;
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Le monnayeur n'est pas prêt", 750, NPosition.BOTTOM_RIGHT);
        }
        
    }

    /**
     * Ends the deposit in progress; the total-in text is parsed first, and only remote errors are
     * caught.
     */
    public void finishCashGlorySale() {
            try {

                Double.valueOf(totalIn_label_Glory.getText().replace(",", "."));
                com.valvidex.fcc.service.BrueBoxServiceStub.EndDepositResponseType res = this.getFccInstance().endDeposit();
                System.out.println("_______________" + res.getResult());

            } catch (RemoteException ex) {
                Logger.getLogger(PopUpPaymentController.class.getName()).log(Level.SEVERE, null, ex);
            }
        
        
    }

    /**
     * Every call goes through the client singleton.
     */
    public FCCClient getFccInstance() {
        return FCCClient.getFccInstance();
    }


    /**
     * Asks the machine to reset; on success the returned status code sets the guidance, and on
     * error the same handler asks for the status instead.
     */
    @Override
    public void reset() {
        setGuidance("Réinitialisation en cours ...");
        getFccInstance().resetOperationAsync(new BrueBoxServiceCallbackHandler() {
            @Override
            public void receiveResultresetOperation(BrueBoxServiceStub.ResetResponse result) {
                setGuidance(getStatusString(result.getResetResponse().getStatus().getCode().intValue()), result.getResetResponse().getStatus().getCode().intValue());
            }

            @Override
            public void receiveErrorresetOperation(Exception e) {
                getFccInstance().getStatusAsync(this);
            }

        });

    }


    
    /**
     * Registers this controller with the client for time adjustment and status callbacks.
     */
    public void registerEventListener() {
        com.valvidex.fcc.service.IUserInterface iu = this;
        getFccInstance().registerAdjustTimeAndGetStatus(iu);
    }

    
    
    /**
     * Shows the status label across the footer width minus 10, registers for callbacks, and shows
     * the last known status.
     */
    public void CashGlorySelected() {
        right_footer_pane.getChildren().clear();
        right_footer_pane.add(loadingCashDro, 0, 0);
        loadingCashDro.setMinWidth(right_footer_pane.getWidth() -10);
        registerEventListener();
          setGuidance(getFccInstance().getLastStatus());

    }

    
    /**
     * True unlocks pay and reject and locks cancel, and false does the opposite.
     */
    public void enableEncaisserGloryButton(Boolean enable){
       payButtonGlory.setDisable(!enable);
       btn_reject.setDisable(!enable);
       cancelButtonGlory.setDisable(enable);
    
    }


    /**
     * Cancels a running machine sale without asking, only when the machine tender was selected
     * once and gloryOccuped is set.
     */
    public void doEndListeningGlory() {
        if (eventListenerGlory != null) {
            if (gloryOccuped) {
                cancelCashGlorySale();
            }

        }

    }


    /**
     * Same, but asks first; the answer goes into booleanCustomized, which stays untouched when
     * nothing is running.
     */
    public void doEndListeningGlory(BooleanCustomized booleanCustomized) {
        if (eventListenerGlory != null) {
            if (gloryOccuped) {
                confirmCancel(booleanCustomized);
            }
        }

    }


    /**
     * Decides whether the pop-up may close. A running cashDro poll is cancelled, cashDro payments
     * are paid back out, status 7 refuses closing, machine payments are refunded after
     * confirmation, and a running machine sale is cancelled after confirmation. The returned value
     * comes only from that last confirmation, through a fresh holder that starts true.
     */
    public boolean closePopupPayements() {
        BooleanCustomized requireVerification = new BooleanCustomized(true);
        double toto = 0.0;
        double totoCashGlory = 0.0;

        if (cheacker != null && (cheacker.getState() == Worker.State.RUNNING || cheacker.getState() == Worker.State.SCHEDULED)) {
            cancelCashDroSale();

        }
        if (m_aPaymentInfo != null && !m_aPaymentInfo.isEmpty()) {
            for (PaymentInfo paymentInfo : m_aPaymentInfo) {
                if (paymentInfo.getName().equalsIgnoreCase("cashdro")) {
                    toto = toto + paymentInfo.getPaid();
                }
                if (paymentInfo.getName().equalsIgnoreCase("CashGlory")) {
                    totoCashGlory = totoCashGlory + paymentInfo.getPaid();
                }

            }

        }

        if (toto > 0) {
            doPaymentOnCashDro(toto);
        }

        if (7 == gloryStatus) {
            setGuidance(getStatusString(7), 7);
            return false;
        }

        if (totoCashGlory > 0) {
            System.out.println("totoCashGlory " + totoCashGlory);
            confirmRefund(totoCashGlory, requireVerification);
        }

        requireVerification = new BooleanCustomized(true);
        doEndListeningGlory(requireVerification);

        return requireVerification.isValue();
    }


    /**
     * Reads the machine connection properties, only when the machine is enabled.
     */
    private void loadProperties() {
        if (AppLocal.GLORY_ENABLED) {
            gloryIp = m_App.getProperties().getProperty("module.glory.ip");
            gloryLogin = m_App.getProperties().getProperty("module.glory.login");
            gloryPassword = m_App.getProperties().getProperty("module.glory.password");
        }
    }


    /**
     * Returns inserted coins on a background thread when no operation runs and control is
     * obtained; control is released afterwards even when rejectCoin fails.
     */
    public void reject() {
        enableEncaisserGloryButton(true);
        new Thread(() -> {
            if (!gloryOccuped) {
                if (getFccInstance().takeControl()) {
                    try {
                        setGuidance("Retour pièces en cours...");
                        getFccInstance().rejectCoin();

                    } catch (RemoteException e1) {
                        GloryController.showMessageDialogue(Alert.AlertType.ERROR, "Echec de l'opération : " + e1.getMessage());
                        setGuidance("Echec de l'opération : " + e1.getMessage());
                    }

                    getFccInstance().releaseControl();
                    enableEncaisserGloryButton(true);
                }
            }
        }
        ).start();
    }


    /**
     * Shows the settled state: finish pane, "Terminer" button, and accepted set.
     */
    private void showTerminer() {
        total_pane.getChildren().clear();
        total_pane.add(valid_pane, 0, 0);

        right_footer_pane.getChildren().clear();
        right_footer_pane.add(pane_widthout_print, 0, 0);

        btn_Valider.setText("Terminer");
        if (DUAL_SCREEN_DISPLAY) {
            AppLocal.displayDualScreen.setTotal("Terminer");
        }
        accepted = true;

    }


    /**
     * Employee credit tender, with the same guards as the others: card field focused in the
     * footer, name list above the amount, and remaining prefilled.
     */
    public void selectCreditEmployee() {
        if (gloryOccuped) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000, NPosition.BOTTOM_RIGHT);
        } else if (!(cheacker == null || !(cheacker.getState() == Worker.State.RUNNING) && !(cheacker.getState() == Worker.State.SCHEDULED) && !(cheacker.getState() == Worker.State.READY))) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000, NPosition.BOTTOM_RIGHT);

        } else {
            listEmployee.setText("");
            typePayment = "creditEmployee";
            deselectBtnPayment(btn_cach);
            deselectBtnPayment(btn_cb);
            deselectBtnPayment(btn_tr);
            deselectBtnPayment(btn_free);
            deselectBtnPayment(btn_cheque);
            deselectBtnPayment(btn_cashDro);
            deselectBtnPayment(btn_cashGlory);
            deselectBtnPayment(btn_debit);
            selectBtnPayment(btn_credit_employee);
            deselectBtnPayment(btn_loyalty_card);

            right_footer_pane.getChildren().clear();
            right_footer_pane.add(text_carte_employee, 0, 0);
            text_carte_employee.requestFocus();
            body_pane.getChildren().clear();
            body_pane.getChildren().add(keyborad_coins_pane);
            label_price.setText(Formats.DOUBLE.formatValue(remaining));
            loadPaneCredit();
            doEndListeningGlory();
        }

    }


    /**
     * Employee name list above the amount row.
     */
    private void loadPaneCredit() {

        debit_coins_pane.getChildren().clear();
        debit_coins_pane.add(pane_list_employees, 0, 0, 2, 1);
        debit_coins_pane.add(label_price, 0, 1, 1, 1);
        debit_coins_pane.add(btn_add_price, 1, 1, 1, 1);

    }


    /**
     * Fills the employee autocomplete when employee credit is on; a failed load is logged and
     * leaves it empty. The popup width is 30% of the tender pane.
     */
    private void loadListEmployees() {
        if (AppLocal.CREDIT_EMPLOYEE) {

            List<String> employeeString = null;
            try {
                employees = dlEmployees.getEmployees();
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }

            if (employees != null) {
                dataEmployee = FXCollections.observableArrayList(employees);
                employeeString = new ArrayList<>();

                for (Employee employee : employees) {
                    employeeString.add(employee.getName());
                }
                listEmployee.getEntries().addAll(employeeString);
            }

            double widthListCustomer = right_payment_pane.getPrefWidth() * 0.60 * 0.50;
            listEmployee.getEntriesPopup().setPrefWidth(widthListCustomer);

            listEmployee.setText("");
        }

    }


    /**
     * Prints a credit note for an amount in cents when credit note printing is on. Example: 250
     * gives 2.50, attached to the last header with no ticket id, printed on a worker thread.
     */
    private void generateAvoir(long changeAmount) {
        if (AppLocal.print_avoir) {
            try {
                EnteteInfo enteteTicket = dlSales.getLastEntete();
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        double total = changeAmount / 100.00;
                        Decreaser decreaser = new Decreaser(dlSales, enteteTicket.getId(), "Ticket Avoir", null, 1);
                        new PrinterHelper().printAvoir(total, enteteTicket, avoirService.addTicketAvoir(total, avoirService.getDateExpire(), "Cashglory", null), decreaser);
                    }
                });
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }

    }


    /* ********** Glory **********/
    @Override
    public String getGuidance() {
        // Current status text, or empty when the label is absent.
        if (loadingCashDro != null) {
            return this.loadingCashDro.getText();
        } else {
            return "";
        }
    }


    /**
     * Called when a machine transaction cannot finish: marks a reset as required and, unless
     * status 3 is showing, books what was deposited as a payment. Example: 5 deposited with 12,50
     * due records 5, leaves 7.50, and passes 7.50 with the sequence number back to the client.
     */
    @Override
    public void finalizeIncompleteTransaction() {
        getFccInstance().setResetRequired(true);
        if (!loadingCashDro.getText().equalsIgnoreCase(getStatusString(3))) {
            // Deposit text with the decimal comma made a point and the euro sign removed.
            double depot = Double.parseDouble(totalIn_label_Glory.getText().replaceAll(",", ".").replaceAll("€", ""));

            //on réinitialise les variables
            gloryOccuped = false;
            receptDepositResponse = false;

            if (depot > 0) {
                try {
                    addPayment(depot);
                    TransactionMoneyService.getInstance(m_App).saveVenteGloryTransaction(depot, "");

                    if (remaining > 0) {
                        montant_text_Glory.setText(Formats.CURRENCY.formatValue(remaining));
                        getFccInstance().setAmountAndSequeIncompleteTransaction(getFccInstance().getSeqNumber(), remaining);
                    } else {
                        montant_text_Glory.setText(Formats.CURRENCY.formatValue(0));
                    }
                    totalIn_label_Glory.setText(Formats.CURRENCY.formatValue(0));
                    getFccInstance().setCancelled(true);
                } catch (BasicException ex) {
                    Logger.getLogger(PopUpPaymentController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            enableEncaisserGloryButton(true);
        }
    }


    /**
     * Inventory callback. After result 12, any amount the machine gained beyond what was sent is
     * paid out; after a machine error it becomes a credit note and the sale is finished. The
     * inventory is then stored in the client.
     */
    @Override
    public void setInventory(BrueBoxServiceStub.InventoryResponseType inv) {
        if (error12) {
            // Example: totals of 300 before and 315 after, with 12.50 sent, give 2.50.
            double restRefund = inventoryDifferencial(inv, lastAmountSend);
            // remove this amount from glory
            if (restRefund > 0) {
                doPaymentOnCashGlory(restRefund);
            }
            error12 = false;
        } else if (error100) {
            // get restRefund from inventory respone
            double restRefund = inventoryDifferencial(inv, lastAmountSend);
            // generate Avoir
            generateAvoir(Math.round(restRefund * 100));
            finshSale(restRefund);
            error100 = false;
        }

        getFccInstance().setInventory(inv);
    }


    /**
     * Shows one modal dialog at a time on the UI thread when the machine cannot be reached.
     * Forcing the payment books the deposit through finalizeIncompleteTransaction and locks pay
     * and cancel; retrying only closes the dialog.
     */
    @Override
    public void gloryCommunicationErrorBehavior() {
        if (!gloryCommunicationErrorBehaviorShowing) {
            gloryCommunicationErrorBehaviorShowing = true;
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    String bgColor = "gray";
                    String msg = "La connexion au monnayeur a échoué.\n* Vérifier est ce que le monnayeur est allumé;\n* Vérifier la connectivité du monnayeur ;\nSi vous voulez basculer vers un autre type de payement, clickez sur le button \"Forcer l'encaissement\". Si le problème de connectivité est résolus , clickez sur le button \"Réessayer\".";

                    ButtonType buttonFinalize = new ButtonType("Forcer l'encaissement");
                    ButtonType buttonWait = new ButtonType("Réessayer");

                    Alert alert = new Alert(null, msg, buttonFinalize, buttonWait);
                    DialogPane root = alert.getDialogPane();
                    root.getScene().setRoot(new Group());
                    root.setPadding(new Insets(10, 10, 10, 10));
                    root.setStyle("    -fx-background-color: "
                            + bgColor
                            + ";-fx-effect: dropshadow(gaussian, "
                            + bgColor
                            + ", 40, 0, 0, 0);-fx-background-insets: 5;-fx-font-size: 14px;");

                    final Stage dialogStage = new Stage(StageStyle.UNDECORATED);
                    // Each button stores its type as user data and closes the stage; that user
                    // data is the answer read after showAndWait.
                    root.getButtonTypes().forEach((buttonType) -> {
                        ButtonBase button = (ButtonBase) root.lookupButton(buttonType);

                        button.setOnAction(event -> {
                            root.setUserData(buttonType);
                            dialogStage.close();
                        });
                    });

                    Scene scene = new Scene(root);
                    dialogStage.setScene(scene);
                    dialogStage.initModality(Modality.APPLICATION_MODAL);
                    dialogStage.setAlwaysOnTop(true);
                    dialogStage.setResizable(false);
                    dialogStage.initStyle(StageStyle.UNDECORATED);
                    root.getScene().getRoot().setEffect(new DropShadow(10, widthPanePayment, 300, Color.BLACK));
                    //Adding the shadow effect to the background

                    dialogStage.showAndWait();
                    gloryCommunicationErrorBehaviorShowing = false;
                    Optional<ButtonType> result = Optional.ofNullable((ButtonType) root.getUserData());
                    if (result.get() == buttonFinalize) {
                        finalizeIncompleteTransaction();
                        enableEncaisserGloryButton(false);
                        cancelButtonGlory.setDisable(true);
                    }
                }
            });
        }

    }


    /**
     * Loyalty card tender, with the same guards as the others; shows the card balance or an error
     * message.
     */
    public void selectLoyaltyCard() {

        if (gloryOccuped) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000, NPosition.BOTTOM_RIGHT);
        } else if (!(cheacker == null || !(cheacker.getState() == Worker.State.RUNNING) && !(cheacker.getState() == Worker.State.SCHEDULED) && !(cheacker.getState() == Worker.State.READY))) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000, NPosition.BOTTOM_RIGHT);

        } else {
            listEmployee.setText("");
            typePayment = "loyaltyCard";
            deselectBtnPayment(btn_cach);
            deselectBtnPayment(btn_cb);
            deselectBtnPayment(btn_tr);
            deselectBtnPayment(btn_free);
            deselectBtnPayment(btn_cheque);
            deselectBtnPayment(btn_cashDro);
            deselectBtnPayment(btn_cashGlory);
            deselectBtnPayment(btn_debit);
            deselectBtnPayment(btn_credit_employee);
            selectBtnPayment(btn_loyalty_card);
            right_footer_pane.getChildren().clear();
            body_pane.getChildren().clear();
            body_pane.getChildren().add(keyborad_coins_pane);
            label_price.setText(Formats.DOUBLE.formatValue(remaining));
            debit_coins_pane.getChildren().clear();
            loadPaneLoyaltyCard();
            doEndListeningGlory();
        }
    }


    /**
     * Uses the first card of the ticket's customer; without a customer or card, the error message
     * fills the pane.
     */
    private void loadPaneLoyaltyCard() {
        if (ticket.getCustomer() != null && ticket.getCustomer().getLoyaltyCardCollection() != null && !ticket.getCustomer().getLoyaltyCardCollection().isEmpty()) {
            refreshSoldeCustomer(ticket.getCustomer().getLoyaltyCardCollection().get(0));
            debit_coins_pane.getChildren().clear();
            debit_coins_pane.add(pane_add_loyalty_card, 0, 0);
        } else {
            debit_coins_pane.getChildren().clear();
            debit_coins_pane.add(message_error_card, 0, 0);

        }
    }


    /**
     * Pays the whole remaining amount from the customer's first card, capped in
     * addPaymentLoyaltyCard; nothing happens without a card.
     */
    public void paymentByLoyaltyCard() {
        try {
            if (ticket.getCustomer() != null && ticket.getCustomer().getLoyaltyCardCollection() != null && !ticket.getCustomer().getLoyaltyCardCollection().isEmpty()) {
                addPayment(remaining, ticket.getCustomer().getLoyaltyCardCollection().get(0));
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }


    /**
     * Amount tendered so far on one card in this session.
     */
    private double getTotalPaidByLoyaltyCard(int idLoyaltyCard) {
        double total_paid = 0.0;
        for (PaymentInfo paymentInfo : m_aPaymentInfo) {
            if (paymentInfo.getIdLoyaltyCard() == idLoyaltyCard) {
                total_paid += paymentInfo.getPaid();
            }
        }
        return total_paid;
    }


    /**
     * Shows the card balance after this session's payments and enables the card button only while
     * it is positive. Example: credit 20 with 15 used gives 5.
     */
    private void refreshSoldeCustomer(LoyaltyCardInfo mLoyaltyCardInfo) {
        if (mLoyaltyCardInfo != null) {
            double solde = round(Math.abs(mLoyaltyCardInfo.getCredit() - getTotalPaidByLoyaltyCard(mLoyaltyCardInfo.getId())), 2);
            solde_customer.setText(Formats.CURRENCY.formatValue(solde));
            if (solde > 0) {
                button_payment_loyalty_card.setDisable(false);
            } else {
                button_payment_loyalty_card.setDisable(true);
            }
        }
    }


    /**
     * Builds a card payment, or returns null after a notice. The available balance must be
     * positive, pass the daily-use rule and reach AppLocal.MIN_SOLDE_LOYALTY_CARD; the tender is
     * then capped at that balance.
     */
    private PaymentInfo addPaymentLoyaltyCard(LoyaltyCardInfo mLoyaltyCardInfo, double m_dPaid) {
        PaymentInfo payment = null;
        double total_paid = getTotalPaidByLoyaltyCard(mLoyaltyCardInfo.getId());
        double credit_customer = round((mLoyaltyCardInfo.getCredit() - total_paid), 2);
        if (credit_customer > 0) {
            Date date_now = new Date();
            // Daily-use rule, only when AppLocal.CHECK_NUMBER_USER_LOYALTY_CARD is on: a card
            // whose initialisation day is today is refused once its number_use reaches
            // AppLocal.NUMBER_USER_LOYALTY_CARD. Example with a limit of 2: 2 uses today is
            // refused, 1 use today passes, and a card initialised on any other day passes.
            if (!AppLocal.CHECK_NUMBER_USER_LOYALTY_CARD
                    || (date_now.getDate() != mLoyaltyCardInfo.getInitialized_at().getDate()
                    || date_now.getYear() != mLoyaltyCardInfo.getInitialized_at().getYear()
                    || date_now.getMonth() != mLoyaltyCardInfo.getInitialized_at().getMonth()
                    || mLoyaltyCardInfo.getNumber_use() < AppLocal.NUMBER_USER_LOYALTY_CARD)
                    ) {

                if (credit_customer >= AppLocal.MIN_SOLDE_LOYALTY_CARD) {
                    if (credit_customer < m_dPaid) {
                        m_dPaid = credit_customer;
                    }
                    if (m_dPaid - remaining >= 0) {
                        payment = new PaymentInfo("Carte Fidélité", remaining, m_dPaid, mLoyaltyCardInfo.getCustomer().getId(), mLoyaltyCardInfo.getId());
                    } else {
                        payment = new PaymentInfo("Carte Fidélité", m_dPaid, m_dPaid, mLoyaltyCardInfo.getCustomer().getId(), mLoyaltyCardInfo.getId());
                    }
                    payment.setIndex(++index);
                } else {
                    new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Le solde minimum de paiement est " + Formats.CURRENCY.formatValue(AppLocal.MIN_SOLDE_LOYALTY_CARD) + ".", 1500, NPosition.BOTTOM_RIGHT);
                }
            } else {
                new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Cette Carte Fidélité a dépassé le nombre d'utilisation par jour ", 1500, NPosition.BOTTOM_RIGHT);
            }
        } else {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Ce client n'a pas de crédit.", 1500, NPosition.BOTTOM_RIGHT);
        }
        return payment;
    }


	/**
	 * Asks the user to confirm the refund of the money deposited, then starts it.
	 * 
	 * @param amount montant deposé.
	 */
	public void confirmRefund(double amount, BooleanCustomized b) {
		String bgColor = "yellow";
		String msg = "Êtes-vous certain de vouloir annuler l'encaissement éffectué par le Monnayeur ?";
		Alert alert = new Alert(null, msg, ButtonType.YES, ButtonType.NO);
		DialogPane root = alert.getDialogPane();
		root.getScene().setRoot(new Group());
		root.setPadding(new Insets(10, 10, 10, 10));
		root.setStyle("    -fx-background-color: " + bgColor + ";" + "-fx-effect: dropshadow(gaussian, " + bgColor
				+ ", 40, 0, 0, 0);"
				+ "-fx-background-insets: 5;-fx-font-size: 14px;-fx-text-fill: white !important;  -fx-font-family: \"AvenirNext-Bold\"; -fx-font-weight: bold;");
		StageStyle style = StageStyle.UNDECORATED;
		Stage dialogStage = new Stage(StageStyle.UNDECORATED);
		root.getButtonTypes().forEach(buttonType -> {
			ButtonBase button = (ButtonBase) root.lookupButton(buttonType);
			button.setOnAction(evt -> {
				root.setUserData(buttonType);
				dialogStage.close();
			});
		});
		
		Scene scene = new Scene(root);
		dialogStage.setScene(scene);
		Modality modality = Modality.APPLICATION_MODAL;
		dialogStage.initModality(Modality.APPLICATION_MODAL);
		dialogStage.setAlwaysOnTop(true);
		dialogStage.setResizable(false);
		dialogStage.initStyle(StageStyle.UNDECORATED);
		root.getScene().getRoot().setEffect(new DropShadow(10, 300, 300, Color.BLACK));
		// showAndWait blocks until a button closes the stage; YES starts the payout and sets b to
		// true, NO sets it to false.
		dialogStage.showAndWait();
		Optional<ButtonType> result = Optional.ofNullable((ButtonType) root.getUserData());

		if (result.get() == ButtonType.YES) {
			doPaymentOnCashGlory(amount);
			b.setValue(true);
		} else {
			b.setValue(false);
		}

	}


	/**
	 * Asks the user to confirm the cancellation of the current cash in, then cancels it.
	 */
	public void confirmCancel(BooleanCustomized b) {
		String bgColor = "yellow";
		String msg = "Êtes-vous certain de vouloir annuler l'encaissement en cours ?";
		Alert alert = new Alert(null, msg, ButtonType.YES, ButtonType.NO);
		DialogPane root = alert.getDialogPane();
		root.getScene().setRoot(new Group());
		root.setPadding(new Insets(10, 10, 10, 10));
		root.setStyle("    -fx-background-color: " + bgColor + ";" + "-fx-effect: dropshadow(gaussian, " + bgColor
				+ ", 40, 0, 0, 0);"
				+ "-fx-background-insets: 5;-fx-font-size: 14px;-fx-text-fill: white !important;  -fx-font-family: \"AvenirNext-Bold\"; -fx-font-weight: bold;");
		StageStyle style = StageStyle.UNDECORATED;
		Stage dialogStage = new Stage(StageStyle.UNDECORATED);
		root.getButtonTypes().forEach(buttonType -> {
			ButtonBase button = (ButtonBase) root.lookupButton(buttonType);
			button.setOnAction(evt -> {
				root.setUserData(buttonType);
				dialogStage.close();
			});
		});
		
		Scene scene = new Scene(root);
		dialogStage.setScene(scene);
		Modality modality = Modality.APPLICATION_MODAL;
		dialogStage.initModality(Modality.APPLICATION_MODAL);
		dialogStage.setAlwaysOnTop(true);
		dialogStage.setResizable(false);
		dialogStage.initStyle(StageStyle.UNDECORATED);
		root.getScene().getRoot().setEffect(new DropShadow(10, 300, 300, Color.BLACK));
		// Blocks the same way; YES cancels the sale and sets b to true, NO sets it to false.
		dialogStage.showAndWait();
		Optional<ButtonType> result = Optional.ofNullable((ButtonType) root.getUserData());

		if (result.get() == ButtonType.YES) {
			cancelCashGlorySale();
			b.setValue(true);
		} else {
			b.setValue(false);
		}

	}


	/**
	 * Shows the still-owing label and mirrors it on the second screen.
	 */
	private void leftToPay() {

		total_pane.getChildren().clear();
		total_pane.add(label_reste, 0, 0);
		label_reste.setText("Reste à\u00a0 payer : " + Formats.CURRENCY.formatValue(remaining));
		if (DUAL_SCREEN_DISPLAY) {
			AppLocal.displayDualScreen.setTotal("Reste à\u00a0 payer : " + Formats.CURRENCY.formatValue(remaining));

		}

	}


	/**
	 * Button and second screen show the credit note for the overpayment.
	 */
	private void showPrintAvoir() {
		btn_Valider.setText("Imprimer Avoir : " + Formats.CURRENCY.formatValue(Math.abs(remaining)));
		if (DUAL_SCREEN_DISPLAY) {
			AppLocal.displayDualScreen.setTotal("Avoir : " + Formats.CURRENCY.formatValue(Math.abs(remaining)));

		}
	}


	/**
	 * Button and second screen show the change to give back.
	 */
	private void showRendu() {
		btn_Valider.setText("A rendre : " + Formats.CURRENCY.formatValue(Math.abs(remaining)));
		if (DUAL_SCREEN_DISPLAY) {
			AppLocal.displayDualScreen.setTotal("Rendu : " + Formats.CURRENCY.formatValue(Math.abs(remaining)));

		}
	}


	/**
	 * to inventory refund money machine.
	 * 
	 * @param response derniere reponse enregistre
	 * @param amount montant a verifier
	 */
	public double inventoryDifferencial(BrueBoxServiceStub.InventoryResponseType response, double amount) {
		double oldTotale = getTotalInventory(oldInventory);
		double newTotale = getTotalInventory(response);
		System.out.println(" oldTotale ====================================== " + oldTotale);
		System.out.println(" newTotale ====================================== " + newTotale);
		System.out.println(" amount ====================================== " + amount);
		// Example: old total 300, new total 315 and amount 12.50 give 2.50 still to refund.
		double restRefund = (newTotale - oldTotale) - amount;
		return restRefund;
	}


	/**
	 * to total inventory refund money machine.
	 * 
	 * @param inv derniere reponse enregistre
	 * 
	 */
	public double getTotalInventory(BrueBoxServiceStub.InventoryResponseType inv) {
		// A missing inventory counts as 0.
		if (inv == null) {
			return 0.0;
		}
		double fondCaisseCoin = 0.0;
		StringBuilder builder = new StringBuilder();
		String separator = "";
		// Only the first dispensable entry is summed, and only when it has more than one
		// denomination; face values are in cents. Example: 200 × 10 and 50 × 4 give 20 + 2 = 22.
		for (int i = 0; i < inv.getCash().length; i++) {
			if (inv.getCash()[i].getType().intValue() != FCCConst.FCC_RES_DISPENSABLE_INV) {
				continue;
			}
			BrueBoxServiceStub.DenominationType[] denominations = inv.getCash()[i].getDenomination();

			if (denominations.length > 1) {
				for (int j = 0; j < denominations.length; j++) {
					double fValue = denominations[j].getFv().doubleValue();
					fValue = fValue / 100;

					if (denominations[j].getStatus().intValue() == 0) {
						builder.append(separator).append(Formats.CURRENCY.formatValue(fValue));
						separator = " , ";
					}

					fondCaisseCoin += Double.valueOf(denominations[j].getPiece().toString()) * fValue;

				}
			}
			// only the first cash entry of type 4 is counted
			break;
		}

		return fondCaisseCoin;
	}


	/**
	 * Handles the machine's response to a change operation started for a payment.
	 */
	class PayementCompleteEvent extends ChangeCompleteEvent {
		/**
		 * Outcome of a payout started by doPaymentOnCashGlory; a reply for another transaction
		 * only shows the exclusive-error message.
		 */
		@Override
		public void receiveResultchangeOperation(BrueBoxServiceStub.ChangeResponse result) {
			if (getFccInstance().isMyTransaction(result.getChangeResponse().getId())) {
				if (result.getChangeResponse().getResult().intValue() == FCCConst.FCC_SUCCESS) // payment terminé
				{
					Platform.runLater(new Runnable() {
						@Override
						public void run() {

							enableEncaisserGloryButton(true);
							right_footer_pane.getChildren().clear();
							right_footer_pane.add(loadingCashDro, 0, 0);
							double inDepot = 0.0;
							try {
								// Amount in cents; a negative value is money paid back to the
								// customer, which is recorded and announced.
								inDepot = Integer.parseInt(result.getChangeResponse().getAmount()) / 100.0;
								refundSucceded(inDepot);

							} catch (Exception ex) {
								LogToFile.log("severe", ex.getMessage(), ex);

							}
							setGuidance("Fin d'encaissement en CashGlory");
						}

						private void refundSucceded(double inDepot) {
							if (inDepot < 0) {
								TransactionMoneyService.getInstance(m_App).saveRefundGloryTransaction(inDepot,  "Le Monnayeur a remboursé au client : " + inDepot + "\n");
								getFccInstance().releaseControl();
								receptDepositResponse = false;
								GloryController.showMessageDialogue(Alert.AlertType.WARNING, "Le Monnayeur a remboursé au client : " + inDepot + "\nL'opération a été annulée.");
							}
							if (remaining > 0) {

								montant_text_Glory.setText(Formats.DOUBLE.formatValue(remaining));

							} else {
								montant_text_Glory.setText(Formats.DOUBLE.formatValue(0));

							}
						}
					});
				} else if (result.getChangeResponse().getResult().intValue() == FCCConst.FCC_SHORTAGE || result.getChangeResponse().getResult().intValue() == FCCConst.FCC_INTERNAL_ERROR
						|| result.getChangeResponse().getResult().intValue() == FCCConst.FCC_MACHINE_ERROR) {
					Platform.runLater(new Runnable() {
						@Override
						public void run() {

							// Change still owed, in cents, is inserted minus the operation amount
							// minus what was dispensed. Example: 2000 inserted, 1250 amount and
							// 500 dispensed give 250, booked as a failed refund and issued as a
							// credit note of 2.50.
							int[] insertedAmount = new int[1];
							int[] dispensedAmount = new int[1];
							getDetailDenom(result.getChangeResponse().getCash()[0].getDenomination(), insertedAmount,
									result.getChangeResponse().getManualDeposit());
							String dispensedDenom = getDetailDenom(result.getChangeResponse().getCash()[1].getDenomination(), dispensedAmount, "0");

							long changeAmount = insertedAmount[0] - Integer.parseInt(result.getChangeResponse().getAmount())
									- dispensedAmount[0];
							System.out.println("changeAmount: " + changeAmount);
							changeAmount = Math.abs(changeAmount);
							if (changeAmount > 0) {
								// Fail
								setGuidance("Echec de rendre la monnai. Opération annulée");
								totalRest_label_Glory.setText(Formats.DOUBLE.formatValue(remaining));
								totalIn_label_Glory.setText(Formats.DOUBLE.formatValue(0));
								enableEncaisserGloryButton(true);
								getFccInstance().releaseControl();
								TransactionMoneyService.getInstance(m_App).saveRefundGloryTransaction((double)insertedAmount[0]/100,  "Remboursement échoué. génération d'un avoir de  "+(double)changeAmount/100+"€");
								generateAvoir(changeAmount);
								GloryController.showMessageDialogue(Alert.AlertType.ERROR, "Le Monnayeur n'a pas pu payer les monnaies en raison d'un stock insuffisant.\nL'avoir à décaisser est : "
										+ (double)changeAmount / 100 + "€\nLa monnaie est : " + dispensedDenom
										+ "\nL'opération a été annulée.");
								gloryOccuped = false;
							}
						}
					});

				} else {
					// On an exclusive-use error the callback thread waits two seconds and retries
					// the payout for the absolute amount.
					if (result.getChangeResponse().getResult().intValue() == FCCConst.FCC_EXCLUDIVE_ERROR) {
						try {
							Thread.sleep(2000);
							double inDepot = Integer.parseInt(result.getChangeResponse().getAmount()) / 100.0;
							doPaymentOnCashGlory(Math.abs(inDepot));

						} catch (InterruptedException ex) {
							Logger.getLogger(PopUpPaymentController.class.getName()).log(Level.SEVERE, null, ex);
						}

					} else {
						// Any other result is booked as a failed refund and issued as a credit
						// note, and the tender switches to credit notes.
						double inDepot = Integer.parseInt(result.getChangeResponse().getAmount()) / 100.0;
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								getFccInstance().releaseControl();
								TransactionMoneyService.getInstance(m_App).saveRefundGloryTransaction(inDepot,  "Remboursement échoué. génération d'un avoir de  "+inDepot+"€");
								GloryController.showMessageDialogue(Alert.AlertType.ERROR,
										"Le Monnayeur n'a pas pu payer la monnaie en raison d'un stock insuffisant.\nL'avoir à décaisser est :"
										+ inDepot + "€\nL'opération a été annulée.");
								// The credit note takes cents, so the euro amount is multiplied
								// back by 100 and rounded; it is owed as a positive sum.
								generateAvoir(Math.round(Math.abs(inDepot) * 100));
								gloryOccuped = false;
								selectFree();
							}
						});

					}
				}
				// release the machine state so that further operations can be received
				getFccInstance().setCancelled(false);
				gloryOccuped = false;
				receptDepositResponse = false;

				System.out.println("End");
			} else {
				if (result.getChangeResponse().getResult().intValue() == FCCConst.FCC_EXCLUDIVE_ERROR) {
					setGuidance("Erreur exclusive, Réinitialiser Le Monnayeur");
				}
			}

		}
	}


	/**
	 * Finishes the sale with the amount shown in the Glory field and records the
	 * counter mismatch.
	 *
	 * @param avoir montant de l'avoir généré
	 */
	public void finshSale(double avoir) {

		Platform.runLater(() -> {
			enableEncaisserGloryButton(true);
			right_footer_pane.getChildren().clear();
			right_footer_pane.add(loadingCashDro, 0, 0);
			double inDepot = 0.0;
			try {
				// The formatted field text is normalised (decimal comma to point, other characters
				// dropped) before parsing.
				inDepot = montantGlory();

				// Example: 12,50 in the field books a 12.50 payment and records both the sale with
				// the credit note amount and a counter-mismatch entry; a negative amount is booked
				// as a refund.
				if (inDepot > 0.0) {

					addPayment(inDepot);
					getFccInstance().releaseControl();
					receptDepositResponse = false;
					TransactionMoneyService.getInstance(m_App).saveVenteGloryTransaction(inDepot, "génération d'un avoir de " + decimalFormat.format(avoir)
							+ "€" + " en resulte de déphasage compteur.");
					TransactionMoneyService.getInstance(m_App).save100ErrorTransaction(0.0, "Détection de déphasage entre le compteur physique et logique. Une collecte de vérification est nécessaire.");

				} else if (inDepot < 0) {
					TransactionMoneyService.getInstance(m_App).saveRefundGloryTransaction(inDepot, "");

					getFccInstance().releaseControl();
					receptDepositResponse = false;

				}
				if (remaining > 0) {
					montant_text_Glory.setText(Formats.DOUBLE.formatValue(remaining));
				} else {
					montant_text_Glory.setText(Formats.DOUBLE.formatValue(0));
				}

			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);

			}
		});

	}


	/**
	 * Handles the machine's response to a cash in cancellation.
	 */

	class CancelCashinCompleteEvent extends ChangeCompleteEvent {

		/**
		 * handle cash in cancel exception
		 */ 
		@Override
		public void receiveErrorcashinCancelOperation(Exception ex) {
			GloryController.showMessageDialogue(Alert.AlertType.ERROR, ex.getMessage());
		}

		/**
		 * Handle Cash in Cancel response
		 */
		@Override
		public void receiveResultcashinCancelOperation(BrueBoxServiceStub.CashinCancelResponse result) {
			// Control is released before the result is examined.
			int resultInteger = result.getCashinCancelResponse().getResult().intValue();
			getFccInstance().releaseControl();
			if (result.getCashinCancelResponse().getResult().intValue() == FCCConst.FCC_SUCCESS) {
				GloryController.showMessageDialogue(Alert.AlertType.ERROR, "Opération annulée.");
			} else {
				// For results 10, 99 and 100, inserted minus dispensed, if positive, is booked as
				// a credit note tender: the tender switches to credit notes and that sum is added
				// as a payment. Example: 1500 inserted and 1000 dispensed give 5.00.
				if (resultInteger == 10 || resultInteger == 99 || resultInteger == 100) {
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							int[] insertedAmount = new int[1];
							int[] dispensedAmount = new int[1];
							getDetailDenom(result.getCashinCancelResponse().getCash()[0].getDenomination(), insertedAmount,
									result.getCashinCancelResponse().getManualDeposit());
							String dispensedDenom = getDetailDenom(result.getCashinCancelResponse().getCash()[1].getDenomination(),
									dispensedAmount, "0");
							long changeAmount = insertedAmount[0] - dispensedAmount[0];
							System.out.println("changeAmount: " + changeAmount);
							changeAmount = Math.abs(changeAmount);
							if (changeAmount > 0) {
								// Fail
								setGuidance("Echec de rendre la monnai. Opération annulée");
								totalRest_label_Glory.setText(Formats.CURRENCY.formatValue(remaining));
								totalIn_label_Glory.setText(Formats.CURRENCY.formatValue(0));
								enableEncaisserGloryButton(true);
								getFccInstance().releaseControl();
								TransactionMoneyService.getInstance(m_App).saveRefundGloryTransaction((double) insertedAmount[0] / 100,
									"Remboursement échoué. génération d'un avoir de  "+ (double) changeAmount / 100+ "€");
								
								GloryController.showMessageDialogue(Alert.AlertType.ERROR, "Le Monnayeur n'a pas pu payer les monnaies en raison d'un stock insuffisant.\nL'avoir à décaisser est : "
										+ ((double) changeAmount / 100) + "€\nLe montant inséré est : "
										+ ((double) insertedAmount[0] / 100) + "€\nLa monnaie est : " + dispensedDenom
										+ "\nL'opération a été annulée.");
								try {
									gloryOccuped = false;
									selectFree(); 
									addPayment(((double) changeAmount / 100));
								} catch (BasicException ex) {
									Logger.getLogger(PopUpPaymentController.class.getName()).log(Level.SEVERE, null, ex);
								}
							}
						}
					});
				} else {
					GloryController.showMessageDialogue(Alert.AlertType.ERROR, "une erreur est survenu . \nCode erreur : " + resultInteger);
				}
			}
		}
	}

    class ChangeCompleteEvent extends BrueBoxServiceCallbackHandler {

        // Builds a readable list of the denominations and adds their total (in cents) to amount[0].
        protected String getDetailDenom(BrueBoxServiceStub.DenominationType[] dnm,  int[] amount, String manual) {
            // Example: one entry of 200 × 3 and manual "150" add 750 to amount[0]. With no entries
            // and manual 0 or less, the text is "0 €" and amount[0] is unchanged; manual must be
            // an integer string.
            String retStr = "";
            if (dnm == null && Integer.parseInt(manual) <= 0) {
                retStr = "0 €";
            } else {
                if (dnm != null) {
                    for (BrueBoxServiceStub.DenominationType dnm1 : dnm) {
                        amount[0] += dnm1.getFv().intValue() * dnm1.getPiece().intValue();
                        retStr += "\n  " + decimalFormat.format(dnm1.getFv().intValue() / 100.0) + "€ " + dnm1.getPiece().intValue() + " Pièces, ";
                    }
                }

                if (Integer.parseInt(manual) > 0) {
                    amount[0] += Integer.parseInt(manual);
                    retStr += "\n  Manual Input "
                            + decimalFormat.format(Double.parseDouble(manual) / 100.0) + "€, ";
                }
            }
            return retStr;
        }

        /**
         * Outcome of a sale started by doSaleOnCashGlory, handled only for this controller's own,
         * non-cancelled transaction; the flags are cleared at the end whatever the result.
         */
        @Override
        public void receiveResultchangeOperation(BrueBoxServiceStub.ChangeResponse result) {
            if (getFccInstance().isMyTransaction(result.getChangeResponse().getId()) && !getFccInstance().isCancelled()){
                if (result.getChangeResponse().getResult().intValue()==FCCConst.FCC_SUCCESS) {
                    System.out.println("3035 : FCC_SUCCESS ");
                    Platform.runLater(() -> {
                        enableEncaisserGloryButton(true);
                        right_footer_pane.getChildren().clear();
                        right_footer_pane.add(loadingCashDro, 0, 0);
                        try {
                            // Amount in cents: positive is a sale booked as a payment, negative a
                            // refund; either way control is released.
                            double inDepot = Integer.parseInt(result.getChangeResponse().getAmount()) / 100.0;
                            if (inDepot > 0) {
                                addPayment(inDepot);
                                getFccInstance().releaseControl();
                                receptDepositResponse=false;
                                TransactionMoneyService.getInstance(m_App).saveVenteGloryTransaction(inDepot, "");
                            } else if (inDepot < 0) {
                                TransactionMoneyService.getInstance(m_App).saveRefundGloryTransaction(inDepot, "");
                                getFccInstance().releaseControl();
                                receptDepositResponse=false;
                            }
                            if (remaining>0) {
                                montant_text_Glory.setText(Formats.DOUBLE.formatValue(remaining));
                            } else {
                                montant_text_Glory.setText(Formats.DOUBLE.formatValue(0));
                            }
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                        
                        setGuidance("Fin d'encaissement en CashGlory");
                    });
                } else if (result.getChangeResponse().getResult().intValue()==FCCConst.FCC_CANCEL || getFccInstance().isCancelled()) {
                    // Cancelled: the machine is released, the amounts reset, and any inserted
                    // money not given back (inserted minus dispensed, in cents) becomes a credit
                    // note.
                    setGuidance("L'operation est annulée ");
                    getFccInstance().releaseControl();
                    receptDepositResponse=false;
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {

                            if (remaining>0) {
                                montant_text.setText(Formats.DOUBLE.formatValue(remaining));
                            } else {
                                montant_text.setText(Formats.DOUBLE.formatValue(0));
                            }
                            enableEncaisserGloryButton(true);
                            totalRest_label_Glory.setText(Formats.DOUBLE.formatValue(remaining));
                            totalIn_label_Glory.setText(Formats.DOUBLE.formatValue(0));
                        }
                    });
                    int[] insertedAmount = new int[1];
                    int[] dispensedAmount = new int[1];
                    String insertedDenom = getDetailDenom(result.getChangeResponse().getCash()[0].getDenomination(), insertedAmount, result.getChangeResponse().getManualDeposit());
                    String dispensedDenom = getDetailDenom(result.getChangeResponse().getCash()[1].getDenomination(), dispensedAmount, "0");
                    long changeAmount = insertedAmount[0] - dispensedAmount[0];
                    System.out.println("insertedDenom: " + insertedDenom);
                    System.out.println("changeAmount: " + changeAmount);
                    if (changeAmount > 0) {
                        // These label and button updates are queued with Platform.runLater,
                        // like the updates just above.
                        setGuidance("Echec de rendre la monnaie. Opération annulée");
                        generateAvoir(changeAmount);
                        Platform.runLater(() -> {
                            totalRest_label_Glory.setText(Formats.DOUBLE.formatValue(remaining));
                            totalIn_label_Glory.setText(Formats.DOUBLE.formatValue(0));
                            enableEncaisserGloryButton(true);
                            new NotifyWindow(NotifyType.WARNING_NOTIFICATION,
                                    "Le Monnayeur n'a pas pu payer les monnaies en raison d'un stock insuffisant."
                                    + "\nMontant inséré est " + insertedDenom + "\nLa monnaie est " + dispensedDenom + "\nL'opération a été annulée.", 4000, NPosition.BOTTOM_RIGHT);
                        });
                    }
                } else if (result.getChangeResponse().getResult().intValue()==FCCConst.FCC_SHORTAGE || result.getChangeResponse().getResult().intValue()==FCCConst.FCC_INTERNAL_ERROR) {
                    System.out.println("FCC_SHORTAGE || FCC_INTERNAL_ERROR ");
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            int[] insertedAmount = new int[1];
                            int[] dispensedAmount = new int[1];
                            String insertedDenom = getDetailDenom(result.getChangeResponse().getCash()[0].getDenomination(), insertedAmount, result.getChangeResponse().getManualDeposit());
                            String dispensedDenom = getDetailDenom(result.getChangeResponse().getCash()[1].getDenomination(), dispensedAmount, "0");
                            // Shortage: owed = inserted − amount − dispensed. Example: 2000
                            // inserted, 1250 amount and 0 dispensed give 750, so the 20.00
                            // inserted is booked as a sale and then paid back out in full.
                            long changeAmount = insertedAmount[0] - Integer.parseInt(result.getChangeResponse().getAmount()) - dispensedAmount[0];
                            System.out.println("changeAmount: " + changeAmount);
                            System.out.println("insertedDenom: " + insertedDenom);
                            if (changeAmount > 0) {
                                setGuidance("Echec de rendre la monnai. Opération annulée");
                                totalRest_label_Glory.setText(Formats.DOUBLE.formatValue(remaining));
                                totalIn_label_Glory.setText(Formats.DOUBLE.formatValue(0));
                                enableEncaisserGloryButton(true);
                                
                                new NotifyWindow(NotifyType.WARNING_NOTIFICATION,
                                        "Le Monnayeur n'a pas pu payer les monnaies en raison d'un stock insuffisant."
                                        + "\nMontant inséré est " + insertedDenom + "\nLa monnaie est " + dispensedDenom + "\nL'opération a été annulée.", 4000, NPosition.BOTTOM_RIGHT);
                                getFccInstance().releaseControl();
                                TransactionMoneyService.getInstance(m_App).saveVenteGloryTransaction(insertedAmount[0] / 100.0, "");
                                System.out.println("______________ amount to pay (insertedAmount[0] / 100.0) " + insertedAmount[0] / 100.0);
                                doPaymentOnCashGlory(insertedAmount[0] / 100.0);
                            }
                        }
                    });
                } else if (result.getChangeResponse().getResult().intValue()==FCCConst.FCC_MACHINE_ERROR) {
                    System.out.println("FCC_MACHINE_ERROR ");
                    // Machine error: the amount and inventory are kept and the machine reset;
                    // setInventory finishes the job when the next inventory arrives.
                    error100 = true;
                    // The formatted amount field is normalised (decimal comma to point, other
                    // characters dropped) before parsing. The amount and the
                    // inventory snapshot are kept so a later step can compare them against the
                    // machine.
                    lastAmountSend = montantGlory();
                    oldInventory = getFccInstance().getInventory();
                    reset();
                } else if (result.getChangeResponse().getResult().intValue()==12) {
                    System.out.println("n as pas rendu le bon montant ");
                    // Result 12: the same snapshot is taken without a reset, and setInventory pays
                    // out the difference.
                    error12 = true;
                    lastAmountSend = montantGlory();
                    oldInventory = getFccInstance().getInventory();
                } else{
                    System.out.println("else");
                    // Any other result is shown as machine not ready, and control is released.
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            right_footer_pane.getChildren().clear();
                            loadingCashDro.setStyle("-fx-text-fill: red ; -fx-background-color : white ; -fx-alignment-adjust: center;");
                            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Le monnayeur n'est pas prêt", 750, NPosition.BOTTOM_RIGHT);
                            getFccInstance().releaseControl();
                            right_footer_pane.add(loadingCashDro, 0, 0);
                            enableEncaisserGloryButton(true);
                        }
                    });
                }
            } else if (result.getChangeResponse().getResult().intValue()==FCCConst.FCC_EXCLUDIVE_ERROR){
                setGuidance("Erreur exclusive, Réinitialiser Le Monnayeur");
            }
            getFccInstance().setCancelled(false);
            gloryOccuped = false;
            receptDepositResponse=false;
        }

        @Override
        public void receiveErrorchangeOperation(Exception e) {
            // Transport error: only the flags are cleared; the UI is left as it is.
            getFccInstance().setCancelled(false);
            gloryOccuped = false;
            receptDepositResponse=false;
        }

    }


    /**
     * Background task polling a cashDro operation once a second until it is cancelled or its state
     * is "F"; amounts are in cents, and progress and labels are updated on the UI thread.
     */
    private class OperationCheackerSales extends Task<Void> {

        String operationId = "";
        String operationType = "";
        double totalIn = 0.0;
        double totalOut = 0.0;
        double total = 0.0;

        public OperationCheackerSales(String operationId, String operationType) {
            this.operationId = operationId;
            this.operationType = operationType;
        }

        @Override
        protected Void call() throws Exception {
            JSONObject op = null;
            boolean bol = true;
            cashDro.test = 1;
            while (bol) {
                if (isCancelled()) {
                    break;
                }
                Thread.sleep(1000);
                op = cashDro.checkOperationStatus(operationId);
                // A missing reply skips the state check and polls again.
                if (op == null) {
                    continue;
                } else {
                    if (operationType.equals("sale")) {
                        this.totalIn = op.getDouble("totalin");
                        this.totalOut = op.getDouble("totalout");
                        this.total = op.getDouble("total");
                        // Example: total 1250 with 500 in gives progress 0.4, 5.00 in and 7.50
                        // left; more in than the total keeps progress full.
                        if(this.totalIn <= this.total){
                            updateProgress(this.totalIn, this.total);
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    totalIn_label.setText(Formats.CURRENCY.formatValue(totalIn / 100.0));
                                    totalRest_label.setText(Formats.CURRENCY.formatValue((total - totalIn) / 100.0));
                                }
                            });
                        }else{
                            updateProgress(this.total, this.total);
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    totalIn_label.setText(Formats.CURRENCY.formatValue(totalIn / 100.0));
                                    totalRest_label.setText(Formats.CURRENCY.formatValue((total - totalIn) / 100.0));
                                }
                            });
                        }
                    } else if (operationType.equals("payment")) {
                        this.totalIn = op.getDouble("totalin");
                        this.totalOut = op.getDouble("totalout");
                        this.total = op.getDouble("total");
                        // For a payout, progress follows the amount given out.
                        updateProgress(this.totalOut, this.total);
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                montant_text.setText(Formats.DOUBLE.formatValue(total / 100.0));
                                totalIn_label.setText(Formats.CURRENCY.formatValue(total / 100.0));
                                totalRest_label.setText(Formats.CURRENCY.formatValue((total - totalOut) / 100.0));
                            }
                        });
                    }
                }
                if (op.getString("state").equalsIgnoreCase("F")) {
                    break;
                }

            }

            return null;
        }



        @Override
        protected void updateProgress(double workDone, double max) {
            super.updateProgress(workDone, max);
        }

        /**
         * Runs on the UI thread after cancel(). For "F" the operation is finished and the net
         * amount in minus out is kept as a payment, for example 2000 in and 750 out give 12.50;
         * otherwise the machine operation is cancelled. Both mark it imported and reset the
         * buttons.
         */
        @Override
        protected void cancelled() {
            if (cancelType.equals("F")) {
                cashDro.doEndFinish(operationId);
                cashDro.setOperationImported(operationId);
                right_footer_pane.getChildren().clear();
                right_footer_pane.add(loadingCashDro, 0, 0);
                loadingCashDro.setText("L'operation est arrété à\u00a0 " + Formats.CURRENCY.formatValue((totalIn - totalOut) / 100.0));
                loadingCashDro.setStyle("-fx-text-fill: red ;");
                if ((totalIn - totalOut) > 0) {
                    try {
                        addPayment((totalIn - totalOut) / 100.0);
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            } else {
                right_footer_pane.getChildren().clear();
                right_footer_pane.add(loadingCashDro, 0, 0);
                loadingCashDro.setText("L'operation est annulé ");
                loadingCashDro.setStyle("-fx-text-fill: red ;");
                cashDro.doEndCancel(operationId);
                cashDro.setOperationImported(operationId);
            }
            // Pay is re-enabled only while money is still owed.
            if (remaining > 0) {
                payButton.setDisable(false);
                montant_text.setText(Formats.DOUBLE.formatValue(remaining));
            } else {
                montant_text.setText(Formats.DOUBLE.formatValue(0));
            }
            totalRest_label.setText(Formats.DOUBLE.formatValue(remaining));
            totalIn_label.setText(Formats.DOUBLE.formatValue(0));
            cancelButton.setDisable(true);
            finishButton.setDisable(true);
            super.cancelled();
        }

        /**
         * A sale that ended normally books its full total as a payment, while a payout only shows
         * its end. The operation is marked imported straight away, before the queued UI update
         * runs.
         */
        @Override
        protected void succeeded() {
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    cancelButton.setDisable(true);
                    finishButton.setDisable(true);
                    right_footer_pane.getChildren().clear();
                    right_footer_pane.add(loadingCashDro, 0, 0);
                    if (remaining > 0) {
                        payButton.setDisable(false);
                        montant_text.setText(Formats.DOUBLE.formatValue(remaining));
                    } else {
                        montant_text.setText(Formats.DOUBLE.formatValue(0));
                    }
                    if (operationType.equals("payment")) {
                        loadingCashDro.setText("Fin de payement en CashDro");
                    } else {
                        try {
                            addPayment(total / 100.0);
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                        loadingCashDro.setText("Fin d'encaissement en CashDro");
                    }
                    loadingCashDro.setStyle("-fx-text-fill: white ;");
                }
            });
            cashDro.setOperationImported(operationId);
            super.succeeded();

        }

    }
}
