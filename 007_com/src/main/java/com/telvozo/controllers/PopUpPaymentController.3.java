package com.telvozo.controllers;
import com.valvidex.fcc.service.IUserInterface;
import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.components.CheckBoxCell;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.controlFX.AutoCompleteTextField;
import com.telvozo.dao.DataLogicEmployees;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.events.CustomCheckBoxListCell;
import com.telvozo.format.Formats;
import com.telvozo.keen.CassandraManager;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.CashDro;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.AvoirService;
import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.procaisse.dao.entities.CustomerInfo;
import fr.brivevio.procaisse.services.CustomerService;

import java.awt.event.WindowListener;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

import javax.swing.JDialog;

public class PopUpPaymentController implements IUserInterface, RootController {

    private JDialog dialog;
    private DataLogicSales dlSales;
    private DataLogicOrder dlOrder;
    private Stage stage;
    private Scene scene;
    private ObservableList observableList;
    private List<CheckBoxCell> m_listItems;
    private HashMap<Integer, TicketLineInfo> listChoices;
    // for avoirs
    private HashMap<Integer, TicketAvoir> ticketAvoirs;
    private boolean newOrder;
    private boolean firstLine;
    protected List<PrinterInfo> printers;
    private List<TicketLineInfo> productToSend;
    private List<TicketLineInfo> productEMP;
    private List<TicketLineInfo> productSpLater;
    private List<TicketLineInfo> productEmpLater;
    private List<OptionItemOrder> optionsToprint;
    private AppView m_App;
    private int index = 0;
    private TicketInfo ticket;
    private boolean accepted;
    private double remaining;
    private double m_dTotal;
    // to remember my result
    private Object[] result;
    private List<PaymentInfo> m_aPaymentInfo;
    private double widthPanePayment;
    private CashDro cashDro;
    private ProgressBar bar;
    private boolean firstTime;
    private boolean saveOrder;
    private double totalOrder;
    private double discountOrder;
    private boolean separe;
    private boolean updatePayment;
    private CassandraManager m_keenProject = null;
    private boolean firstPayment;
    private boolean validpayment;
    private boolean printTicketKitchen;
    private List<TicketLineInfo> linesToSend;
    private List<TicketLineInfo> linesChoices;
    private AvoirService avoirService;
    /*Customers*/
    private List<CustomerInfo> customers;
    private ObservableList<CustomerInfo> data;
    private int MULTIPL_TR;
    private boolean IS_MULTIPL_TR;
    protected List<PrinterInfo> printersLabel;

    @FXML
    Label label_Total;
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
    GridPane body_pane;
    @FXML
    GridPane keyborad_coins_pane;
    @FXML
    GridPane right_footer_pane;
    @FXML
    GridPane pane_widthout_print;
    @FXML
    Label label_reste;
    @FXML
    ListView listView;
    @FXML
    TextField textTR;
    @FXML
    Button multipl_tr;
    @FXML
    TextField textTA;
    @FXML
    Button btn_debit;
    @FXML
    AutoCompleteTextField listCustomer;
    @FXML
    Button btn_credit_employee;
    @FXML
    TextField text_carte_employee;
    @FXML
    Button btn_loyalty_card;

    private CustomerService mCustomerService = CustomerService.getInstance();
    private HashMap<Integer, TicketResto> ticketsRestau;
    private DataLogicEmployees dlEmployees;
    private TicketSharedService mTicketSharedService;

    public void init(AppView m_App, boolean separe, double price, JDialog dialog, DataLogicSales m_dlSales,
                     Scene sceneParent, TicketInfo ticket, boolean newOrder, boolean updatePayment,
                     DataLogicOrder dlOrder, boolean display_print_kitchen, boolean gloryDirect) throws BasicException, URISyntaxException {
        System.out.println("gloryDirect = " + gloryDirect);
        this.scene = sceneParent;
        this.dialog = dialog;
        this.m_App = m_App;
        Image imagePrint = new Image(this.getClass().getResourceAsStream("/com/telvozo/images/printer.png"));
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
        if (!display_print_kitchen) {
            btn_print_kitchen.setVisible(false);
        }
        second_pane.getChildren().clear();
        m_keenProject = CassandraManager.getInstance();
        this.updatePayment = updatePayment;
        this.separe = separe;
        if (separe) {
            left_pane.setPrefWidth((AppVarUtils.getScreenDimension().getWidth() * 0.9) * 0.30);
            right_payment_pane.setPrefWidth((AppVarUtils.getScreenDimension().getWidth() * 0.9) * 0.70);
            second_pane.add(left_pane, 0, 0);
            second_pane.add(right_payment_pane, 1, 0);
        } else {
            right_payment_pane.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() * 0.6);
            second_pane.add(right_payment_pane, 0, 0);
        }
        loadProperties();
        printers = new ArrayList<>();
        productToSend = new ArrayList<>();
        printersLabel = new ArrayList<>();
        productEMP = new ArrayList<>();
        productSpLater = new ArrayList<>();
        productEmpLater = new ArrayList<>();
        optionsToprint = new ArrayList<>();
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
            double widthListCustomer = (right_payment_pane.getPrefWidth() * 0.60) * 0.50;
            listCustomer.getEntriesPopup().setPrefWidth(widthListCustomer);
        }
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
        if (ticket.getTypeDiscount().equals("pourcentage")) {
            discountOrder = ticket.getDiscount();
        } else {
            discountOrder = (ticket.getDiscount() * 100) / totalOrder;
        }
        // Si un ticket ou si ticket payé recuperer les ligne_paye.
        double total = 0.0;
        if (stage != null) {
            for (TicketLineInfo line : ticket.getLines()) {
                if (!line.isPaid() && !line.isNext()) {
                    listChoices.put(i, line);
                    double diff = line.getMultiply() - line.getUnits_paid();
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
        loadPaneModePayment();
        listView.setCellFactory(new Callback<ListView<CheckBoxCell>, ListCell<CheckBoxCell>>() {
            @Override
            public CustomCheckBoxListCell call(ListView<CheckBoxCell> listView) {
                return new CustomCheckBoxListCell();
            }
        });
        observableList = FXCollections.observableArrayList();
        m_listItems = new ArrayList<>();
        firstTime = true;
        loadLines(true);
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
                        if (ticketResto != null) {
                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                                    "Ce ticket restaurant existe d\u00e9j\u00e0\u00a0 dans la base de donn\u00e9ee.", 4000,
                                    NPosition.BOTTOM_RIGHT);
                            return;
                        }
                        // To check if exist into liste of ticket restau

                        boolean used = false;

                        for (final TicketResto value : ticketsRestau.values()) {
                            if (value.getNum().equals(numChanged)) {
                                used = true;
                            }
                        }

                        if (!used) {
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
                                ta = avoirService.buildAndAddTicketAvoir(numChanged, "Avoir");
                                addPayment(ta.getAmount());
                                ticketAvoirs.put(index, ta);
                                textTA.setText("");
                            }
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                    }
                }
            }
        });

        if (stage != null) {
            stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent we) {
                    closePopupPayements();
                }
            });
        }

        if (dialog != null) {
            dialog.addWindowListener(new WindowListener() {
                @Override
                public void windowOpened(java.awt.event.WindowEvent we) {
                }

                @Override
                public void windowClosing(java.awt.event.WindowEvent we) {
                }

                @Override
                public void windowClosed(java.awt.event.WindowEvent we) {
                    closePopupPayements();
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

        cashDro = CashDro.getInstance("admin", "CASHDRO_PASSWORD", "192.168.0.170");
        System.out.println("AppLocal.GLORY_ENABLED && gloryDirect " + gloryDirect);
        if (AppLocal.GLORY_ENABLED && gloryDirect) {
            System.out.println("!\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0");
            selectCashGlory();
        } else {
            selectCash();
        }
        if (AppLocal.CREDIT_EMPLOYEE) {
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
        if (AppLocal.SAVE_ORDER_SLAVE && AppLocal.KITCHEN_COMPOSITE) {
            mTicketSharedService = TicketSharedService.getInstance();
        }
    }

    public void ValiderPayment() {
        Valider(true);
    }

    public void ValiderPrint() {
        Valider(false);
    }

    public void Valider(boolean printKitchen) {
        try {
            listView.setDisable(false);
            printKitchen = printKitchen && (ticket.getSent_from() == null || !ticket.getSent_from().equalsIgnoreCase("Tabletto"));
            printTicketKitchen = printKitchen;
            if (newOrder) {
                if (paidAll()) {
                    for (Integer index : listChoices.keySet()) {
                        ticket.getLine(index).setPaid(true);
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
                    saveOrder(false, true);
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

}
