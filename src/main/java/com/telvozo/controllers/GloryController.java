/*
 * Runs a JavaFX window that shows and drives a note and coin cash device through the shared
 * FCCClient: inventory, cash entry, cash output, change, float levels, collects, locks, the exit
 * cover, reset, reboot and a movement history. Views are swapped by clearing and refilling
 * GridPanes injected from the FXML, and the active view is recorded in currentView, which
 * validateCurrentOperation, cancelCurrentOperation and closePopUp dispatch on. A typical device
 * action checks gloryOccuped and exclusiveMatrice, takes control, calls the client directly or
 * with a BrueBoxServiceCallbackHandler, then releases control and restores buttons through
 * Platform.runLater. Inventory replies arrive in setInventory, which fills per-denomination rows
 * held in coinRows and noteRows under a key built from the face value; the same rows carry the
 * quantities typed for output, collect and float settings. Finished operations are recorded
 * through TransactionMoneyService and printed through PrinterHelper.
 */
package com.telvozo.controllers;

import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;
import com.valvidex.fcc.service.BrueBoxServiceStub;
import com.valvidex.fcc.service.FCCClient;
import com.valvidex.fcc.service.FCCConst;
import com.valvidex.fcc.service.IUserInterface;
import com.telvozo.basic.BasicException;
import com.telvozo.beans.DateUtils;
import com.telvozo.components.interfaces.DenominationRow;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.controlFX.TransactionMoneyView;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;

import fr.brivevio.extendedPrimitives.DoubleCustomized;
import fr.brivevio.glory.POSSimple.Collect;
import fr.brivevio.procaisse.services.TransactionMoneyService;

import java.awt.Toolkit;
import java.math.BigInteger;
import java.net.URISyntaxException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.swing.JDialog;

import org.apache.commons.lang.StringUtils;
import org.jdom.Element;

/**
 * Serves as the RootController that a stage hands itself to through one of the init methods, and
 * as the IUserInterface that registerEventListener gives to FCCClient. Status text, inventory,
 * counting progress, lock changes and verify warnings therefore come back through the overridden
 * interface methods below. Callbacks such as setGuidance, setStatus, setInventory and
 * setReplenishCounting queue their control changes with Platform.runLater instead of touching the
 * controls directly, so they can be called from the threads that deliver device replies.
 */
public class GloryController implements RootController, IUserInterface {

    /**
     * Third init argument. Without it loadMenu clears pane_menu and rebuilds it, and loadInventory
     * hides the cassette filter and unlock buttons; with it the menu stays as the FXML laid it
     * out.
     */
    private boolean has_advanced_functions_glory_permission;
    /**
     * Second init argument. Without it, and with a user role other than "0", loadMenu closes the
     * window, and loadInventory shows a read-only layout. With it and without the advanced flag,
     * loadMenu puts eight buttons into pane_menu.
     */
    private boolean has_functions_glory_permission;
    /**
     * True while a reset runs; endReset and loadMenu clear it. loadSortie, loadEntree,
     * collectSurPlus, openExitCover, closeExitCover, rejectCoinAndNote, cancelTransaction and
     * collectAll each refuse to start while it is set.
     */
    private boolean gloryOccuped = false;
    private AppView m_App;
    /**
     * Day shown in the movement history. previous and next move it by one calendar day, and
     * setTime turns it into the dateStart and dateEnd window that loadTransactions queries.
     */
    private Date date = new Date();
    private Date dateStart;
    private Date dateEnd;
    private Stage stage;
    private JDialog dialogue;
    private static final String WHITE_STYLE_FONT = "-fx-background-insets: 5;"
            + "-fx-font-size: 14px;"
            + "-fx-text-fill: white !important;  "
            + "-fx-font-family: \"AvenirNext-Bold\"; -fx-font-weight: bold;";
    /**
     * Marks which action started a collect. collectSurPlus sets it to "collectSurPlus"; the
     * collect callbacks log a surplus transaction and restore btn_collectSurPlus only for that
     * value, then set it back to an empty string.
     */
    private String typeCollection = "";
    /**
     * Last status code given to setGuidance; the one-argument setGuidance passes -1, which always
     * takes the black style.
     */
    private int status = 0;

    /**
     * Loader animation that disableButton puts on a button in place of its text. Being a single
     * node, it can be shown in only one place in the scene at a time.
     */
    ImageView imageLoading;
    /**
     * Hidden while the history shows the current business day, so the user cannot page forward
     * past today; previous and next toggle it.
     */
    @FXML
    Button btn_next_date;
    @FXML
    Button btn_previous_date;
    @FXML
    Button lockRBButton;
    @FXML
    Button lockRCButton;
    @FXML
    Button btnClose;
    /**
     * Holds the TransactionMoneyView items set by loadTransactions; loadPaneMouvements binds the
     * columns below to their properties by name.
     */
    @FXML
    TableView tableView;
    @FXML
    TableColumn id;
    @FXML
    TableColumn name;
    @FXML
    TableColumn amount;
    @FXML
    TableColumn date_transaction;
    @FXML
    TableColumn hour_transaction;
    @FXML
    TableColumn user;
    @FXML
    TableColumn description;
    @FXML
    Label jdate;
    /**
     * Main area. loadMenu, loadPaneMoney and loadPaneMouvements each clear it and add one of
     * pane_menu, pane_money or pane_mouvements.
     */
    @FXML
    GridPane pane_main;
    @FXML
    GridPane pane_menu;
    @FXML
    GridPane pane_fond_caisse;
    /**
     * Holds btn_back in the money and history views; loadMenu and loadFilter leave it empty.
     */
    @FXML
    GridPane pane_back;
    @FXML
    GridPane pane_money;
    @FXML
    GridPane pane_infos_global;
    @FXML
    GridPane pane_info_sortie;

    @FXML
    GridPane pane_mouvements;
    @FXML
    Button btn_back;

    @FXML
    Button btn_open_close_clapet;

    @FXML
    GridPane pane_info_entree;
    @FXML
    GridPane pane_info_inventory;
    @FXML
    GridPane pane_info_fdc;
    @FXML
    GridPane pane_footer;
    @FXML
    GridPane pane_cassette;
    @FXML
    GridPane pane_total_inventory;
    @FXML
    Label title;

    /**
     * Shows the latest device status. closePopUp copies its text into FCCClient.setLastStatus and
     * initializer reads it back, so the message survives closing and reopening the window.
     */
    @FXML
    Label guidance_label;
    /**
     * Together with guidance_label_RC this forms txtStatus, which setStatus indexes by device id
     * minus one.
     */
    @FXML
    Label guidance_label_RB;
    @FXML
    Label guidance_label_RC;
    /**
     * Current piece counts per denomination. The output buttons, collectSurPlus and both build
     * methods parse these texts with Integer.valueOf or Integer.parseInt, so they must hold plain
     * integers once an inventory has been shown.
     */
    @FXML
    Label qtt_2;
    @FXML
    Label qtt_1;
    @FXML
    Label qtt_0_5;
    @FXML
    Label qtt_0_2;
    @FXML
    Label qtt_0_1;
    @FXML
    Label qtt_0_05;
    @FXML
    Label qtt_0_02;
    @FXML
    Label qtt_0_01;
    /**
     * Last slot of txtCoinValueObjArray. setInventory writes the coin cassette sum here instead of
     * a piece count, which is why loops over coin rows stop at length - 1.
     */
    @FXML
    Label cassette_piece;

    /**
     * Coin status words, taken from denominationStatus by the device status of each row and
     * coloured with the matching bkColors entry.
     */
    @FXML
    Label status_2;
    @FXML
    Label status_1;
    @FXML
    Label status_0_5;
    @FXML
    Label status_0_2;
    @FXML
    Label status_0_1;
    @FXML
    Label status_0_05;
    @FXML
    Label status_0_02;
    @FXML
    Label status_0_01;

    @FXML
    Label qtt_5;
    @FXML
    Label qtt_10;
    @FXML
    Label qtt_20;
    @FXML
    Label qtt_50;
    @FXML
    Label qtt_100;
    @FXML
    Label qtt_200;
    @FXML
    Label qtt_500;
    @FXML
    Label cassete_billet;

    @FXML
    Label status_5;
    @FXML
    Label status_10;
    @FXML
    Label status_20;
    @FXML
    Label status_50;
    @FXML
    Label status_100;
    @FXML
    Label status_200;
    @FXML
    Label status_500;

    /**
     * Note amount labels. In the output and float views each holds face value × typed quantity,
     * and calculTotalSorti adds them up, reading any text it cannot parse as 0.
     */
    @FXML
    Label mt_5;
    @FXML
    Label mt_10;
    @FXML
    Label mt_20;
    @FXML
    Label mt_50;
    @FXML
    Label mt_100;
    @FXML
    Label mt_200;
    @FXML
    Label mt_500;

    // target labels eur
    @FXML
    Label label_0_01;
    /**
     * Coin face-value labels. Their FXML text, with any comma turned into a dot, becomes the
     * coinRows key, and collectSurPlus and the build methods turn it back into cents. Changing
     * this text changes which inventory denominations match these rows.
     */
    @FXML
    Label label_0_02;
    @FXML
    Label label_0_05;
    @FXML
    Label label_0_10;
    @FXML
    Label label_0_20;
    @FXML
    Label label_0_5;
    @FXML
    Label label_1;
    @FXML
    Label label_2;
    /**
     * Last slot of txtCoinLabelObjArray; setInventory replaces its text with "Cassette pièce" and
     * makes it visible.
     */
    @FXML
    Label cofbLabel;

    //////// table coins
    @FXML
    TextField qtt_sortie_0_01;
    /**
     * Typed coin quantities, ordered like the other coin arrays. Depending on currentView a value
     * means pieces to extract, pieces to collect, or a float level in the WATERMARK view.
     * initArraysOfControls tags each field with the vkType property.
     */
    @FXML
    TextField qtt_sortie_0_02;
    @FXML
    TextField qtt_sortie_0_05;
    @FXML
    TextField qtt_sortie_0_1;
    @FXML
    TextField qtt_sortie_0_2;
    @FXML
    TextField qtt_sortie_0_5;
    @FXML
    TextField qtt_sortie_1;
    @FXML
    TextField qtt_sortie_2;

    //TABLE NOTES
    @FXML
    TextField qtt_sortie_5;
    /**
     * Typed note quantities, with the same meanings as the coin fields above.
     */
    @FXML
    TextField qtt_sortie_10;
    @FXML
    TextField qtt_sortie_20;
    @FXML
    TextField qtt_sortie_50;
    @FXML
    TextField qtt_sortie_100;
    @FXML
    TextField qtt_sortie_200;
    @FXML
    TextField qtt_sortie_500;

    //bouttons extraire
    @FXML
    Button btn_qtt_5;
    /**
     * Each output button checks the typed quantity of its row and writes the row amount;
     * initArraysOfControls attaches the handler by array index.
     */
    @FXML
    Button btn_qtt_10;
    @FXML
    Button btn_qtt_20;
    @FXML
    Button btn_qtt_50;
    @FXML
    Button btn_qtt_100;
    @FXML
    Button btn_qtt_200;
    @FXML
    Button btn_qtt_500;

    //bouttons extraire
    @FXML
    Button btn_qtt_0_01;
    @FXML
    Button btn_qtt_0_02;
    @FXML
    Button btn_qtt_0_05;
    @FXML
    Button btn_qtt_0_1;
    @FXML
    Button btn_qtt_0_2;
    @FXML
    Button btn_qtt_0_5;
    @FXML
    Button btn_qtt_1;
    @FXML
    Button btn_qtt_2;

    //notes
    @FXML
    Label label_5;
    @FXML
    Label label_10;
    @FXML
    Label label_20;
    @FXML
    Label label_50;
    @FXML
    Label label_100;
    @FXML
    Label label_200;
    @FXML
    Label label_500;
    /**
     * Last slot of txtNoteLabelObjArray, paired with cassete_billet, which shows the note cassette
     * total rather than a denomination.
     */
    @FXML
    Label label_cst;

    /**
     * Float total from the last inventory, counting only per-denomination units and no cassette.
     * collectAll parses this text back into the purged amount.
     */
    @FXML
    Label fond_caisse_inventory;
    /**
     * Float total plus both cassette sums, written by setInventory.
     */
    @FXML
    Label total_glory;
    /**
     * Running total of the current entry, written by setReplenishCounting and reset by clearRows.
     * endRepFromEntrance, collectMoneyInExit and cancelChangeAfterEntree parse it back with
     * Formats.CURRENCY, so its text format matters to them.
     */
    @FXML
    Label total_entree_caisse;
    /**
     * Float total. setInventory writes the inventory float here, while in the WATERMARK view
     * showFondGloryValues and calculTotalSorti write the total of the typed float levels.
     */
    @FXML
    Label fond_caisse;

    // Montant Total
    @FXML
    Label mt_2;
    @FXML
    Label mt_1;
    @FXML
    Label mt_0_5;
    @FXML
    Label mt_0_2;
    @FXML
    Label mt_0_1;
    @FXML
    Label mt_0_05;
    @FXML
    Label mt_0_02;
    @FXML
    Label mt_0_01;

    //progress bars
    @FXML
    ProgressBar progress_2;
    /**
     * Only the eight coins and the 5, 10 and 20 notes have bars; setRowDenominationProperties
     * updates them only for face values below 50.
     */
    @FXML
    ProgressBar progress_1;
    @FXML
    ProgressBar progress_0_5;
    @FXML
    ProgressBar progress_0_2;
    @FXML
    ProgressBar progress_0_1;
    @FXML
    ProgressBar progress_0_05;
    @FXML
    ProgressBar progress_0_02;
    @FXML
    ProgressBar progress_0_01;
    @FXML
    ProgressBar progress_5;
    @FXML
    ProgressBar progress_10;
    @FXML
    ProgressBar progress_20;

    // percent progress bars
    @FXML
    Text percent_text_2;
    @FXML
    Text percent_text_1;
    @FXML
    Text percent_text_0_5;
    @FXML
    Text percent_text_0_2;
    @FXML
    Text percent_text_0_1;
    @FXML
    Text percent_text_0_05;
    @FXML
    Text percent_text_0_02;
    @FXML
    Text percent_text_0_01;
    @FXML
    Text percent_text_5;
    @FXML
    Text percent_text_10;
    @FXML
    Text percent_text_20;
    @FXML
    Button btn_leave;

    // footer buttons
    @FXML
    Button print_btn;
    @FXML
    Button btn_print_cassette;
    @FXML
    Button btn_valid;
    @FXML
    Button btn_extract;
    @FXML
    Button btn_collect;
    @FXML
    Button btn_print_filter_cassette;

    //icon moeny
    @FXML
    Label icon_2;
    @FXML
    Label icon_1;
    @FXML
    Label icon_0_5;
    @FXML
    Label icon_0_2;
    @FXML
    Label icon_0_1;
    @FXML
    Label icon_0_05;
    @FXML
    Label icon_0_02;
    @FXML
    Label icon_0_01;

    @FXML
    Label icon_5;
    @FXML
    Label icon_10;
    @FXML
    Label icon_20;
    @FXML
    Label icon_50;
    @FXML
    Label icon_100;
    @FXML
    Label icon_200;
    @FXML
    Label icon_500;

    // cassette  layout
    @FXML
    GridPane pane_status_coins;
    @FXML
    GridPane pane_qtt_sortie_coins;
    @FXML
    GridPane pane_lack_of_fdc_coins;

    @FXML
    GridPane pane_status_banknotes;
    @FXML
    GridPane pane_qtt_sortie_banknotes;
    @FXML
    GridPane pane_mt_banknotes;
    @FXML
    GridPane pane_mt_banknotes_cst;

    @FXML
    GridPane pane_lack_of_fdc_banknotes;
    @FXML
    GridPane pane_lack_of_fdc_banknotes_cst;
    @FXML
    GridPane pane_banknotes;
    @FXML
    GridPane pane_banknotes_cst;

    @FXML
    GridPane pane_qtt_banknotes;
    @FXML
    GridPane pane_qtt_banknotes_cst;

    @FXML
    GridPane pane_mt_coins;
    @FXML
    GridPane pane_coins;

    @FXML
    GridPane pane_qtt_coins;
    @FXML
    GridPane pane_info_coins;
    @FXML
    GridPane pane_info_banknotes;
    @FXML
    GridPane pane_info_banknotes_cst;

    @FXML
    GridPane pane_progress_coins;
    @FXML
    GridPane pane_progress_notes;

    @FXML
    Button btn_cassette_peice;

    @FXML
    Button unlock_cassette_peice;

    @FXML
    Button btn_cassette_billet;
    @FXML
    Button unlock_cassette_billet;

    @FXML
    GridPane pane_info_filter;
    @FXML
    GridPane pane_info_money;

    @FXML
    GridPane pane_message;
    @FXML
    GridPane pane_guidance;
    @FXML
    GridPane pane_title_filter_inventory;

    @FXML
    Button btn_back_filter;
    @FXML
    Label title_filter_inventory;

    @FXML
    Label total_sortie;
    @FXML
    Label total_sortie_label;
    @FXML
    Label total_entree_label;

    // main buttons
    @FXML
    Button btn_inventory;
    @FXML
    Button btn_collectSurPlus;
    @FXML
    Button btn_change;
    @FXML
    Button btn_entree;
    @FXML
    Button btn_reboot;
    @FXML
    Button btn_reject;
    @FXML
    Button btn_reset;
    @FXML
    Button btn_collectAll;
    @FXML
    Button btn_collectVerification;

    FCCClient fcc;

    Thread eventListenerGlory;

    /**
     * Control arrays filled by initArraysOfControls. Inside each family the same index means the
     * same denomination: coins run from 2 down to 0.01 and notes from 5 up to 500. The value and
     * label arrays carry one extra trailing slot for the cassette, and only the first three notes
     * have progress and percent controls.
     */
    Label[] statesNoteValueObjArray;
    Label[] statesCoinValueObjArray;

    Label[] mtNoteValueObjArray;
    Label[] mtCoinValueObjArray;

    Label[] txtNoteValueObjArray;
    Label[] txtCoinValueObjArray;

    Label[] txtCoinLabelObjArray;
    Label[] txtNoteLabelObjArray;

    Label[] txtStatus;

    ProgressBar[] progressCoinArray;
    ProgressBar[] progressNoteArray;

    Text[] percentCoinArray;
    Text[] percentNoteArray;

    /**
     * Indexed by the device status of a denomination, 0 to 4, in the same order as bkColors and
     * bkColorString.
     */
    String[] denominationStatus = new String[]{"Vide", "Presque vide", "Exist", "Presque plein", "Plein"};

    TextField[] qttSortieCoinArray;
    TextField[] qttSortieNoteArray;

    Button[] btnSortieCoinArray;
    Button[] btnSortieNoteArray;

    /**
     * Denomination rows keyed by face-value text such as "0.5€". Every initArraysOfControls call,
     * which loadMenu makes each time the menu opens, replaces both maps with new ones.
     */
    Map<String, DenominationRow> coinRows;
    Map<String, DenominationRow> noteRows;
    /**
     * Cash unit last seen for each face-value key. setRowDenominationProperties reads its max, ne
     * and nf to compute fill levels, and collectVerification reads its first denomination as the
     * expected count. initArraysOfControls swaps in an empty map, so until the next inventory pass
     * every key falls back to the no-unit level.
     */
    Map<String, BrueBoxServiceStub.CashUnitType> cashUnitsMap;
    /**
     * Captured by collectVerification when a verification starts and read in its reply callback.
     */
    Map<String, BrueBoxServiceStub.CashUnitType> cashUnitsMapOld;

    /**
     * Starts false, so the first press of btn_open_close_clapet tries to open the cover.
     */
    boolean clapetOpened = false; // cache to detect if cover opened or not

    /**
     * Name of the active view, always one of MENU, WATERMARK, SORTIE, ENTREE, CHANGE_ENTRE or
     * CHANGE_SORTIE. loadInventory leaves it unchanged.
     */
    private String currentView = "menu";

    /**
     * Compile-time constant strings, which lets the switch statements use them as case labels.
     * CHANGE_ENTRE and CHANGE_SORTIE are the entry and output halves of a change, and WATERMARK is
     * the float view.
     */
    private final String MENU = "menu";
    private final String ENTREE = "entree";
    private final String CHANGE = "change";
    private final String WATERMARK = "WATERMARK";
    private final String CHANGE_ENTRE = "change_entree";
    private final String CHANGE_SORTIE = "change_sortie";
    private final String SORTIE = "sortie";
    private final String INVENTAIRE = "inventaire";
    private final String fxtextfill_black = "-fx-text-fill: black  ;";
    private final String fxtextfill_red = "-fx-text-fill: red ;";
    private final String RETRAI_ARGENT_STYLE = "-fx-text-fill: red  ;"
            + " -fx-alignment-adjust: center;"
            + "-fx-font-size: 20px; "
            + "-fx-font-family: \"AvenirNext-Bold\"; -fx-font-weight: bold;";

    /**
     * Filled by loadIconsLock, which initializer calls before addIcons puts image_unlock on both
     * lock icons.
     */
    Image image_lock;
    Image image_unlock;
    /**
     * Decides what lockUnlockRBW does next for the note side: true locks, false unlocks. It flips
     * only after a successful reply, and setLocked forces it back to false.
     */
    boolean RBWUNLocked = false;
    /**
     * The same for the coin side through lockUnlockRCW, which addresses device 2.
     */
    boolean RCWUNLocked = false;
    private boolean repFC_state = false;

    /**
     * Gate for redrawing rows from an inventory. The output and entry views turn it off so typed
     * values and live counts are not overwritten; loadMenu, loadInventory, a confirmed cancel and
     * the change validation turn it back on.
     */
    private boolean updateInventory = true;

    /**
     * Euro total counted during the current entry. loadEntree zeroes it and setReplenishCounting
     * adds to it.
     */
    double totalEntreeGlory = 0;
    /**
     * Last inventory reply, also kept by FCCClient. It is used for printing, for redrawing when
     * the menu or inventory opens, and by the cassette views.
     */
    private BrueBoxServiceStub.InventoryResponseType inventory;
    private BrueBoxServiceStub.InventoryResponseType oldInventory;
    /**
     * Static map that collectVerification reads when the collected cash carries no denominations;
     * its keys follow the row key format.
     */
    public static Map<String, BrueBoxServiceStub.DenominationType> compromisedDenomination;
    @FXML
    private ImageView coin_verro;
    @FXML
    private ImageView note_verro;
    /**
     * Status colours by denomination status: empty, almost empty, present, almost full and full,
     * matching denominationStatus.
     */
    private final Color[] bkColors = new Color[]{Color.web("#ff4d4d"), Color.web("#f1c40f"), Color.web("#32ff7e"),
        Color.web("#17c0eb"), Color.web("#ff793f")}; // status color background
    private final String[] bkColorString = new String[]{"#ff4d4d", "#f1c40f", "#32ff7e", "#17c0eb", "#ff793f"}; // status color background

    /**
     * Cleared by the first successful inventory reply.
     */
    boolean initial_state = true;
    private BrueBoxServiceStub.RequireVerifyInfosType gobjVerify;
    /**
     * True from repFromEntrance until the entry is ended or cancelled. While set,
     * cancelReplenishementCanfirm asks for confirmation and loadMenu does not rebuild the menu.
     */
    private boolean replenishing = false;
    /**
     * Denominations returned by endRepFromEntrance; in a change, the extraction report prints them
     * next to the extracted list.
     */
    private BrueBoxServiceStub.DenominationType[] denominations;
    /**
     * Fifth init argument. When true the window opens on the inventory; when false it opens on the
     * menu and asks the device for its status.
     */
    private Boolean isFirstLoad;

    /**
     * Builds the window after an init method has stored the stage and arguments. Both paths load
     * icons and the loader image; they differ in which view opens first and in how device contact
     * starts, and both end by restoring the last status text.
     */
    private void initializer() {
        Image menuimage = new Image(getClass().getResourceAsStream("/com/telvozo/images/menu-filled-rose.png"));
        // isFirstLoad must be set before this runs. A null Boolean throws when unboxed.
        if (!isFirstLoad) {
            Image imageBack_blue = new Image(getClass().getResourceAsStream("/com/telvozo/images/go_back.png"));
            // loadMenu queues the menu rebuild on the FX thread, and that rebuild calls
            // initArraysOfControls, so the control arrays also exist on this path. loadMenu also
            // releases device control, which the takeControl call below asks for again.
            loadMenu();
            btn_back_filter.setGraphic(new ImageView(imageBack_blue));
        }
        btn_back.setGraphic(new ImageView(menuimage));

        // loadIconsLock has to run before addIcons, which puts image_unlock on both lock icons.
        loadIconsLock();
        addIcons();
        loadMoneyPanesWithoutCST();

        try {
            // The loader gif is decoded at 300 × 300; disableButton later fits the view to each
            // button.
            imageLoading = new ImageView(new Image(this.getClass().getResource("/com/telvozo/images/material-loader.gif").toURI().toString(), 300, 300, false, false));
        } catch (URISyntaxException ex) {
            Logger.getLogger(GloryController.class.getName()).log(Level.SEVERE, null, ex);
        }

        if (!isFirstLoad) {
            registerEventListener();
            // On a later load, the status is read only if control of the device is obtained.
            // Otherwise the window closes.
            if (getFccInstance().takeControl()) {
                getGloryStatus();
            } else {
                closePopUp();
            }
        } else {
            initArraysOfControls();
            // The client's cached inventory, possibly left from an earlier window.
            inventory = getFccInstance().getInventory();
            // If no inventory is cached yet, a refresh is asked for. The reply comes through
            // InventoryUpdatedEvent.
            if (inventory == null) {
                getFccInstance().updateInventory(new InventoryUpdatedEvent());
            }
            // updateInventory is set to false before loadInventory, which sets it back to true. In
            // between, no inventory event redraws the rows.
            updateInventory = false;
            registerEventListener();
            loadInventory();
        }

        // Shows the status text the client kept from the last window or device event.
        guidance_label.setText(getFccInstance().getLastStatus());
        setGuidance(getFccInstance().getLastStatus());
    }

    /**
     * Places coins in the left column across two rows and notes at the top right, leaving out the
     * note cassette pane that loadEntree and fiterBanknotes add.
     */
    private void loadMoneyPanesWithoutCST() {
        pane_info_money.getChildren().clear();
        pane_info_money.add(pane_info_coins, 0, 0, 1, 2);// pane,column compte, row compte, columnsCount, rowsCount
        pane_info_money.add(pane_info_banknotes, 1, 0, 1, 1);// pane,column compte, row compte, columnsCount, rowsCount
    }

    /**
     * On a bad resource URI the images stay null and the error is only logged.
     */
    public void loadIconsLock() {
        try {
            image_lock = new Image(getClass().getResource("/com/telvozo/images/lock.png").toURI().toString());
            image_unlock = new Image(getClass().getResource("/com/telvozo/images/unlock.png").toURI().toString());
        } catch (URISyntaxException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Collects the FXML controls into index-aligned arrays, builds coinRows and noteRows from the
     * label texts, and attaches the output button handlers. Each call creates new maps and sets
     * new handlers, so rows, cashUnitsMap and handlers are replaced rather than added to.
     */
    public void initArraysOfControls() {
        mtNoteValueObjArray = new Label[]{mt_5, mt_10, mt_20, mt_50, mt_100, mt_200, mt_500};
        mtCoinValueObjArray = new Label[]{mt_2, mt_1, mt_0_5, mt_0_2, mt_0_1, mt_0_05, mt_0_02, mt_0_01};
        progressCoinArray = new ProgressBar[]{progress_2, progress_1, progress_0_5, progress_0_2,
            progress_0_1, progress_0_05, progress_0_02, progress_0_01};
        progressNoteArray = new ProgressBar[]{progress_5, progress_10, progress_20};
        percentCoinArray = new Text[]{percent_text_2, percent_text_1, percent_text_0_5, percent_text_0_2,
            percent_text_0_1, percent_text_0_05, percent_text_0_02, percent_text_0_01};
        percentNoteArray = new Text[]{percent_text_5, percent_text_10, percent_text_20};
        statesCoinValueObjArray = new Label[]{status_2, status_1, status_0_5, status_0_2, status_0_1, status_0_05, status_0_02, status_0_01};
        statesNoteValueObjArray = new Label[]{status_5, status_10, status_20, status_50, status_100, status_200, status_500};

        txtNoteValueObjArray = new Label[]{qtt_5, qtt_10, qtt_20, qtt_50, qtt_100, qtt_200, qtt_500, cassete_billet};

        txtCoinValueObjArray = new Label[]{qtt_2, qtt_1, qtt_0_5, qtt_0_2, qtt_0_1, qtt_0_05, qtt_0_02, qtt_0_01,
            cassette_piece};
        txtCoinLabelObjArray = new Label[]{label_2, label_1, label_0_5, label_0_20, label_0_10, label_0_05,
            label_0_02, label_0_01, cofbLabel};
        txtNoteLabelObjArray = new Label[]{label_5, label_10, label_20, label_50, label_100, label_200, label_500, label_cst};

        qttSortieCoinArray = new TextField[]{qtt_sortie_2, qtt_sortie_1, qtt_sortie_0_5, qtt_sortie_0_2,
            qtt_sortie_0_1, qtt_sortie_0_05, qtt_sortie_0_02, qtt_sortie_0_01};

        qttSortieNoteArray = new TextField[]{qtt_sortie_5, qtt_sortie_10, qtt_sortie_20, qtt_sortie_50,
            qtt_sortie_100, qtt_sortie_200, qtt_sortie_500};

        btnSortieCoinArray = new Button[]{btn_qtt_2, btn_qtt_1, btn_qtt_0_5, btn_qtt_0_2, btn_qtt_0_1, btn_qtt_0_05,
            btn_qtt_0_02, btn_qtt_0_01};

        btnSortieNoteArray = new Button[]{btn_qtt_5, btn_qtt_10, btn_qtt_20, btn_qtt_50, btn_qtt_100,
            btn_qtt_200, btn_qtt_500};

        txtStatus = new Label[]{guidance_label_RB, guidance_label_RC};

        coinRows = new HashMap<>();
        // With an empty map, setRowDenominationProperties finds no unit for any key until the next
        // inventory pass fills it again.
        cashUnitsMap = new HashMap<>();

        for (TextField textField : qttSortieCoinArray) {
            textField.getProperties().put("vkType", 1);
        }
        for (TextField textField : qttSortieNoteArray) {
            textField.getProperties().put("vkType", 1);
        }
        // length - 1 skips the last label, which is the cassette slot and not a denomination. The
        // label text, with its comma turned into a dot (for example "0.5€"), becomes the map key
        // that inventory rows are matched on.
        for (int i = 0; i < txtCoinLabelObjArray.length - 1; i++) {
            String fvString = txtCoinLabelObjArray[i].getText().replace(",", ".");
            // Copy of i that the lambda can capture, since a lambda may only use effectively final
            // locals.
            int coinId = i;
            coinRows.put(fvString, new DenominationRow(txtCoinLabelObjArray[i], txtCoinValueObjArray[i],
                    statesCoinValueObjArray[i], mtCoinValueObjArray[i], progressCoinArray[i], percentCoinArray[i], qttSortieCoinArray[i]));
            btnSortieCoinArray[coinId].setOnAction((event) -> {
                boolean hasError = true;
                // Integer.valueOf throws if the inventory label does not hold an integer, for
                // example before any inventory has been shown.
                int qttInventory = Integer.valueOf(txtCoinValueObjArray[coinId].getText());
                // isNumeric accepts digits only, so inputs such as "-3", "1.5" or " 2" are
                // refused; the isEmpty check runs first.
                if (!qttSortieCoinArray[coinId].getText().isEmpty() && StringUtils.isNumeric(qttSortieCoinArray[coinId].getText())) {
                    // A digit string too long for an int makes Integer.valueOf throw
                    // NumberFormatException here.
                    int sortieQtt = Integer.valueOf(qttSortieCoinArray[coinId].getText());
                    // In the float view (WATERMARK), the typed quantity is a target level, so it
                    // may exceed stock. In the other views, a quantity above the current stock is
                    // refused.
                    if (currentView.equalsIgnoreCase(WATERMARK) || sortieQtt <= qttInventory) {
                        // Amount = face value × quantity. For example, 0.5 × 12 gives 6.00.
                        mtCoinValueObjArray[coinId].setText(Formats.CURRENCY.formatValue(Double.valueOf(fvString.replace("€", "")) * Double.valueOf(qttSortieCoinArray[coinId].getText())));
                        // The total is recomputed from every amount label rather than adjusted, so
                        // the order of button presses does not change it.
                        calculTotalSorti();
                        hasError = false;
                        qttSortieCoinArray[coinId].setStyle(fxtextfill_black);
                    }
                }
                // An empty field, a non-numeric value, or a quantity above stock turns the field
                // red and beeps.
                if (hasError || qttSortieCoinArray[coinId].getText().isEmpty()) {
                    qttSortieCoinArray[coinId].setStyle(fxtextfill_red);
                    //On joue le son
                    java.awt.Toolkit.getDefaultToolkit().beep();
                }
            }
            );

        }

        noteRows = new HashMap<>();
        // Same walk over the note labels, again skipping the trailing cassette slot.
        for (int i = 0; i < txtNoteLabelObjArray.length - 1; i++) {
            String fvString = txtNoteLabelObjArray[i].getText().replace(",", ".");
            int noteId = i;
            // Only the first three notes have progress and percent controls. Higher notes get a
            // row without them, so getProgress() would have nothing for them.
            if (i <= 2) {
                noteRows.put(fvString, new DenominationRow(txtNoteLabelObjArray[i], txtNoteValueObjArray[i],
                        statesNoteValueObjArray[i], mtNoteValueObjArray[i], progressNoteArray[i], percentNoteArray[i], qttSortieNoteArray[i]));

            } else {
                noteRows.put(fvString, new DenominationRow(txtNoteLabelObjArray[i], txtNoteValueObjArray[i],
                        statesNoteValueObjArray[i], mtNoteValueObjArray[i]));
            }
            // Same checks as the coin handler: digits only, and within stock unless the view is
            // WATERMARK.
            btnSortieNoteArray[noteId].setOnAction((event) -> {
                boolean hasError = true;
                int qttInventory = Integer.valueOf(txtNoteValueObjArray[noteId].getText());
                if (!qttSortieNoteArray[noteId].getText().isEmpty() && StringUtils.isNumeric(qttSortieNoteArray[noteId].getText())) {
                    int sortieQtt = Integer.valueOf(qttSortieNoteArray[noteId].getText());
                    if (currentView.equalsIgnoreCase(WATERMARK) || sortieQtt <= qttInventory) {
                        mtNoteValueObjArray[noteId].setText(Formats.CURRENCY.formatValue(Double.valueOf(fvString.replace("€", "")) * Double.valueOf(qttSortieNoteArray[noteId].getText())));
                        calculTotalSorti();
                        hasError = false;
                        qttSortieNoteArray[noteId].setStyle(fxtextfill_black);
                    }
                }
                if (hasError || qttSortieNoteArray[noteId].getText().isEmpty()) {
                    qttSortieNoteArray[noteId].setStyle(fxtextfill_red);
                    //On joue le son
                    Toolkit.getDefaultToolkit().beep();
                }
            }
            );

        }

    }

    /**
     * Returns to the menu. Users without the basic permission, unless their role is "0", get the
     * window closed instead. A running entry is cancelled after confirmation, and a change in its
     * output phase first gives the entered money back. Device control is released at the end on
     * every path.
     */
    public void loadMenu() {
        if (!has_functions_glory_permission && !AppLocal.user.getRole().equals("0")) {
            closePopUp();
        } else {
            if (currentView.equals(ENTREE) || currentView.equals(CHANGE_ENTRE)) {
                cancelReplenishementCanfirm();
            }
            // cancelChangeAfterEntree extracts the entry total again when btn_extract is still
            // enabled.
            if (currentView.equals(CHANGE_SORTIE)) {
                cancelChangeAfterEntree();
            }
            enablePaneMenuComponents();
            // While an entry is running, the menu is not rebuilt. Control is still released below.
            if (!replenishing) {
                gloryOccuped = false;
                // The view change is queued on the FX thread, so it runs after this method returns
                // and after releaseControl below.
                Platform.runLater(() -> {
                    setDisableAllButtons(false);
                    currentView = MENU;
                    // The menu turns redraws back on so the setInventory call below and later
                    // inventory replies refresh the rows.
                    updateInventory = true;
                    title.setText("Réglement Monnayeur");
                    if (!has_advanced_functions_glory_permission) {
                        // With neither permission flag but role "0", the menu is cleared and stays
                        // empty.
                        pane_menu.getChildren().clear();
                        if (has_functions_glory_permission) {
                            pane_menu.add(btn_inventory, 0, 0);//(Node child, int columnIndex, int rowIndex)
                            pane_menu.add(btn_collectSurPlus, 1, 0);//(Node child, int columnIndex, int rowIndex)
                            pane_menu.add(btn_change, 2, 0);//(Node child, int columnIndex, int rowIndex)

                            pane_menu.add(btn_entree, 0, 1);//(Node child, int columnIndex, int rowIndex)
                            pane_menu.add(btn_open_close_clapet, 1, 1);
                            pane_menu.add(btn_reject, 2, 1);

                            pane_menu.add(btn_reboot, 0, 2);
                            pane_menu.add(btn_reset, 1, 2);
                        }
                    }
                    pane_main.getChildren().clear();
                    pane_main.add(pane_menu, 0, 0);//(Node child, int columnIndex, int rowIndex)
                    pane_back.getChildren().clear();
                    pane_message.getChildren().clear();
                    pane_message.add(pane_guidance, 0, 0);
                    // Rebuilding the arrays also empties cashUnitsMap, which the setInventory call
                    // below fills again from the cached inventory.
                    initArraysOfControls();
                    if (inventory != null) {
                        setInventory(inventory);
                    }
                });
            }
        }
        getFccInstance().releaseControl();
    }

    private void enablePaneMenuComponents() {
        pane_menu.setDisable(false);
        btnClose.setDisable(false);
    }

    /**
     * Float settings view. It switches to WATERMARK first so the output buttons accept any level
     * and calculTotalSorti writes to fond_caisse, then fills the typed fields from the stored
     * levels.
     */
    public void loadFondCaisse() {
        currentView = WATERMARK;
        loadPaneMoney();
        fond_caisse_inventory.setText("€");
        title.setText("Fond de Caisse monnayeur");
        pane_infos_global.getChildren().clear();
        pane_infos_global.add(pane_info_fdc, 0, 0);
        pane_footer.getChildren().clear();

        pane_footer.add(btn_valid, 0, 0);
        pane_footer.add(btn_leave, 1, 0);
        // Each of the three columns takes a quarter of the usable width from getWidth.
        pane_qtt_sortie_coins.setPrefWidth(getWidth() * (0.25));
        pane_coins.setPrefWidth(getWidth() * (0.25));
        pane_mt_coins.setPrefWidth(getWidth() * (0.25));
        pane_info_coins.getChildren().clear();
        pane_info_coins.add(pane_qtt_sortie_coins, 0, 0);
        pane_info_coins.add(pane_coins, 1, 0);
        pane_info_coins.add(pane_mt_coins, 2, 0);
        pane_qtt_sortie_banknotes.setPrefWidth(getWidth() * (0.25));
        pane_banknotes.setPrefWidth(getWidth() * (0.25));
        pane_mt_banknotes.setPrefWidth(getWidth() * (0.25));
        pane_info_banknotes.getChildren().clear();
        pane_info_banknotes.add(pane_qtt_sortie_banknotes, 0, 0);
        pane_info_banknotes.add(pane_banknotes, 1, 0);
        pane_info_banknotes.add(pane_mt_banknotes, 2, 0);

        showFondGloryValues();
    }

    /**
     * Opens the output view. In a change (CHANGE_SORTIE) the entry info stays beside the output
     * info and no collect button is offered; otherwise the view becomes SORTIE with redraws off
     * and both extract and collect are offered.
     */
    public void loadSortie() {
        // The cash output view is opened only when the device is free and control is obtained.
        // Typed quantities and amounts are cleared.
        if (!gloryOccuped && getFccInstance().takeControl()) {
            setDisableAllButtons(false);
            loadPaneMoney();
            if (!currentView.equals(CHANGE_SORTIE)) {
                currentView = SORTIE;
                updateInventory = false;
            }
            title.setText("Sortie Caisse Glory");
            pane_infos_global.getChildren().clear();
            pane_footer.getChildren().clear();
            pane_footer.add(btn_extract, 0, 0);
            if (currentView.equals(CHANGE_SORTIE)) {
                pane_infos_global.add(pane_info_sortie, 1, 0);
                pane_infos_global.add(pane_info_entree, 0, 0);
            } else {
                pane_info_inventory.getChildren().clear();
                pane_infos_global.add(pane_info_sortie, 1, 0);
                pane_footer.add(btn_collect, 1, 0);
            }
            loadMoneyPanesWithoutCST();
            pane_footer.add(btn_leave, 2, 0);
            // The five column widths, 0.2 + 0.2 + 0.15 + 0.25 + 0.2, add up to the whole of
            // getWidth.
            pane_qtt_coins.setPrefWidth(getWidth() * (0.2));
            pane_coins.setPrefWidth(getWidth() * (0.2));
            pane_status_coins.setPrefWidth(getWidth() * (0.15));
            pane_qtt_sortie_coins.setPrefWidth(getWidth() * (0.25));
            pane_mt_coins.setPrefWidth(getWidth() * (0.2));
            pane_info_coins.getChildren().clear();
            pane_info_coins.add(pane_qtt_coins, 0, 0);
            pane_info_coins.add(pane_coins, 1, 0);
            pane_info_coins.add(pane_status_coins, 2, 0);
            pane_info_coins.add(pane_qtt_sortie_coins, 3, 0);
            pane_info_coins.add(pane_mt_coins, 4, 0);

            pane_qtt_banknotes.setPrefWidth(getWidth() * (0.2));
            pane_banknotes.setPrefWidth(getWidth() * (0.2));
            pane_status_banknotes.setPrefWidth(getWidth() * (0.15));
            pane_qtt_sortie_banknotes.setPrefWidth(getWidth() * (0.25));
            pane_mt_banknotes.setPrefWidth(getWidth() * (0.2));

            pane_info_banknotes.getChildren().clear();
            pane_info_banknotes.add(pane_qtt_banknotes, 0, 0);
            pane_info_banknotes.add(pane_banknotes, 1, 0);
            pane_info_banknotes.add(pane_status_banknotes, 2, 0);
            pane_info_banknotes.add(pane_qtt_sortie_banknotes, 3, 0);
            pane_info_banknotes.add(pane_mt_banknotes, 4, 0);

            for (Label label : mtCoinValueObjArray) {
                label.setText("0");
            }
            for (Label label : mtNoteValueObjArray) {
                label.setText("0");
            }
            for (TextField label : qttSortieCoinArray) {
                label.setText("");
            }
            for (TextField label : qttSortieNoteArray) {
                label.setText("");
            }
            total_sortie.setText("");
            setDisableAllButtons(false);
        }
    }

    /**
     * Opens the cash entry view, used on its own and as the first half of a change through
     * toChangeView. When repFromEntrance fails, the layout is left as it was.
     */
    public void loadEntree() {
        // All three checks must pass. repFromEntrance then starts the device entry, and the view
        // changes only if that succeeds.
        if (!gloryOccuped && getFccInstance().exclusiveMatrice("startReplenish") && getFccInstance().takeControl()) {
            enableAndDisableBigDenomination(2000.0);
            getFccInstance().takeControl();
            // repFromEntrance sets replenishing before asking the device to start.
            boolean operationSuccess = repFromEntrance();
            if (operationSuccess) {
                totalEntreeGlory = 0.0;
                // A change keeps CHANGE_ENTRE so that validation later moves it to the output
                // phase.
                if (!currentView.equals(CHANGE_ENTRE)) {
                    currentView = ENTREE;
                }
                // Off so that inventory replies do not overwrite the live counts written by
                // setReplenishCounting.
                updateInventory = false;
                loadPaneMoney();
                title.setText("Entrée Caisse Glory");
                pane_info_money.getChildren().clear();
                pane_info_money.add(pane_info_coins, 0, 0, 1, 2);// (Node child, int columnIndex, int rowIndex, int colspan, int rowspan)
                pane_info_money.add(pane_info_banknotes, 1, 0, 1, 1);// (Node child, int columnIndex, int rowIndex, int colspan, int rowspan)
                // Unlike the other views, entry shows the note cassette rows as a second block
                // under the notes.
                pane_info_money.add(pane_info_banknotes_cst, 1, 1, 1, 1);// (Node child, int columnIndex, int rowIndex, int colspan, int rowspan)

                pane_infos_global.getChildren().clear();
                pane_infos_global.add(pane_info_entree, 0, 0);
                pane_footer.getChildren().clear();

                pane_footer.add(btn_leave, 0, 0);
                pane_footer.add(btn_valid, 1, 0);
                pane_qtt_coins.setPrefWidth(getWidth() * (0.25));
                pane_coins.setPrefWidth(getWidth() * (0.25));
                pane_mt_coins.setPrefWidth(getWidth() * (0.30));
                pane_lack_of_fdc_coins.setPrefWidth(getWidth() * (0.20));
                pane_info_coins.getChildren().clear();
                pane_info_coins.add(pane_qtt_coins, 0, 0);
                pane_info_coins.add(pane_coins, 1, 0);
                pane_info_coins.add(pane_mt_coins, 2, 0);
                pane_info_coins.add(pane_lack_of_fdc_coins, 3, 0);

                pane_qtt_banknotes.setPrefWidth(getWidth() * (0.25));
                pane_qtt_banknotes_cst.setPrefWidth(getWidth() * (0.25));
                pane_banknotes.setPrefWidth(getWidth() * (0.25));
                pane_banknotes_cst.setPrefWidth(getWidth() * (0.25));

                pane_mt_banknotes.setPrefWidth(getWidth() * (0.30));
                pane_mt_banknotes_cst.setPrefWidth(getWidth() * (0.30));

                pane_lack_of_fdc_banknotes.setPrefWidth(getWidth() * (0.20));
                pane_lack_of_fdc_banknotes_cst.setPrefWidth(getWidth() * (0.20));

                pane_info_banknotes.getChildren().clear();
                pane_info_banknotes.add(pane_qtt_banknotes, 0, 0);
                pane_info_banknotes.add(pane_banknotes, 1, 0);
                pane_info_banknotes.add(pane_mt_banknotes, 2, 0);
                pane_info_banknotes.add(pane_lack_of_fdc_banknotes, 3, 0);

                pane_info_banknotes_cst.getChildren().clear();
                pane_info_banknotes_cst.add(pane_qtt_banknotes_cst, 0, 1);
                pane_info_banknotes_cst.add(pane_banknotes_cst, 1, 1);
                pane_info_banknotes_cst.add(pane_mt_banknotes_cst, 2, 1);
                pane_info_banknotes_cst.add(pane_lack_of_fdc_banknotes_cst, 3, 1);
                // Zeroes every row and the entry total before counting starts.
                clearRows();
            }
        } else {
            // Shown when any of the three checks above fails.
            setGuidance("Monnayeur est occupé , Réessayer plus tard");
        }
    }

    /**
     * Opens the inventory view without changing currentView. The columns depend on permissions: a
     * read-only layout with progress bars, or counts, status and amounts with print buttons.
     */
    public void loadInventory() {
        updateInventory = true;
        loadPaneMoney();
        loadMoneyPanesWithoutCST();
        title.setText("Inventaire Glory");
        pane_infos_global.getChildren().clear();
        // The cassette and total panes appear only for users with a permission flag or role "0".
        if (has_functions_glory_permission || has_advanced_functions_glory_permission || AppLocal.user.getRole().equals("0")) {
            pane_infos_global.add(pane_info_inventory, 0, 0);
            pane_info_inventory.getChildren().clear();
            pane_info_inventory.add(pane_cassette, 0, 0);
            pane_info_inventory.add(pane_total_inventory, 1, 0);

        }
        pane_footer.getChildren().clear();
        // Read-only layout: face value, status and progress bar, with only the leave button.
        if (!has_functions_glory_permission && !has_advanced_functions_glory_permission && !AppLocal.user.getRole().equals("0")) {
            pane_footer.add(btn_leave, 0, 0);
            pane_coins.setPrefWidth(getWidth() * (0.3));
            pane_status_coins.setPrefWidth(getWidth() * (0.25));
            pane_progress_coins.setPrefWidth(getWidth() * (0.35));
            pane_info_coins.getChildren().clear();
            pane_info_coins.add(pane_coins, 0, 0);
            pane_info_coins.add(pane_status_coins, 1, 0);
            pane_info_coins.add(pane_progress_coins, 2, 0);

            pane_banknotes.setPrefWidth(getWidth() * (0.3));
            pane_status_banknotes.setPrefWidth(getWidth() * (0.25));
            pane_progress_notes.setPrefWidth(getWidth() * (0.35));
            pane_info_banknotes.getChildren().clear();
            pane_info_banknotes.add(pane_banknotes, 0, 0);
            pane_info_banknotes.add(pane_status_banknotes, 1, 0);
            pane_info_banknotes.add(pane_progress_notes, 2, 0);

        } else {
            // Full layout with piece counts and amounts, plus the two print buttons.
            pane_footer.add(print_btn, 0, 0);
            pane_footer.add(btn_print_cassette, 1, 0);
            pane_footer.add(btn_leave, 2, 0);
            pane_qtt_coins.setPrefWidth(getWidth() * (0.25));
            pane_coins.setPrefWidth(getWidth() * (0.25));
            pane_status_coins.setPrefWidth(getWidth() * (0.2));
            pane_mt_coins.setPrefWidth(getWidth() * (0.3));
            pane_info_coins.getChildren().clear();
            pane_info_coins.add(pane_qtt_coins, 0, 0);
            pane_info_coins.add(pane_coins, 1, 0);
            pane_info_coins.add(pane_status_coins, 2, 0);
            pane_info_coins.add(pane_mt_coins, 3, 0);

            pane_qtt_banknotes.setPrefWidth(getWidth() * (0.25));
            pane_banknotes.setPrefWidth(getWidth() * (0.25));
            pane_status_banknotes.setPrefWidth(getWidth() * (0.2));
            pane_mt_banknotes.setPrefWidth(getWidth() * (0.3));

            pane_info_banknotes.getChildren().clear();
            pane_info_banknotes.add(pane_qtt_banknotes, 0, 0);
            pane_info_banknotes.add(pane_banknotes, 1, 0);
            pane_info_banknotes.add(pane_status_banknotes, 2, 0);
            pane_info_banknotes.add(pane_mt_banknotes, 3, 0);
        }

        // The cassette filter and unlock buttons are hidden for users without the advanced flag;
        // nothing in this class shows them again.
        if (!has_advanced_functions_glory_permission) {
            unlock_cassette_peice.setVisible(false);
            unlock_cassette_billet.setVisible(false);

            btn_cassette_billet.setVisible(false);
            btn_cassette_peice.setVisible(false);
        }
        // Redraws from the cached inventory; updateInventory is true at this point.
        setInventory(inventory);
    }

    /**
     * Closes the window after saving the status text. An entry needs a confirmed cancel before
     * closing, and a change in its output phase first returns the entered money.
     */
    public void closePopUp() {
        getFccInstance().setLastStatus(guidance_label.getText());
        if (currentView.equals(ENTREE) || currentView.equals(CHANGE_ENTRE)) {
            // During an entry, the window closes only if the user confirms the cancel.
            if (cancelReplenishementCanfirm()) {
                closeStageOrDisposeDialogue();
            }
        } else if (currentView.equals(CHANGE_SORTIE)) {
            cancelChangeAfterEntree();
            closeStageOrDisposeDialogue();
        } else {
            closeStageOrDisposeDialogue();
        }
    }

    /**
     * dialogue is the optional sixth init argument; it is disposed together with the stage.
     */
    public void closeStageOrDisposeDialogue() {
        stage.close();
        if (dialogue != null) {
            dialogue.dispose();
        }
        // Runs after the stage has closed, so the main view is shown again in every close path.
        getFccInstance().basculToPrincipalView();
    }

    /**
     *
     * @param mStage
     */
    @Override
    public void init(Stage mStage) {
        this.stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object object) {
        // The argument is cast to FCCClient, so another type throws ClassCastException;
        // isFirstLoad is not set on this path.
        this.stage = mStage;
        fcc = (FCCClient) object;
        System.out.println("fcc" + fcc.toString());
        initializer();
    }

    /**
     * Arguments are read in this order: the client, the basic permission, the advanced permission,
     * the AppView, then optionally isFirstLoad and a JDialog.
     */
    @Override
    public void init(Stage mStage, Object... objects) {
        this.stage = mStage;
        // At least four arguments are needed. Otherwise the fields stay unset and isFirstLoad
        // stays null, so the unboxing in initializer throws.
        if (objects != null && objects.length > 3) {
            fcc = (FCCClient) objects[0];
            has_functions_glory_permission = (Boolean) objects[1];
            has_advanced_functions_glory_permission = (Boolean) objects[2];
            m_App = (AppView) objects[3];
            if (objects.length >= 5) {
                isFirstLoad = (Boolean) objects[4];
            }
            if (objects.length >= 6) {
                dialogue = (JDialog) objects[5];
            }

        }
        initializer();
    }

    public void hideBtnClose() {
        btnClose.setVisible(false);
    }

    /**
     * Loads coin, note and button images from the classpath. An Image can be shared, but each
     * control gets its own ImageView because a node can appear in only one place in the scene.
     */
    private void addIcons() {
        Image imageIcon_001 = new Image(getClass().getResourceAsStream("/com/telvozo/images/coin_001.png"));
        icon_0_01.setGraphic(new ImageView(imageIcon_001));
        Image imageIcon_002 = new Image(getClass().getResourceAsStream("/com/telvozo/images/coin_002.png"));
        icon_0_02.setGraphic(new ImageView(imageIcon_002));
        Image imageIcon_005 = new Image(getClass().getResourceAsStream("/com/telvozo/images/coin_005.png"));
        icon_0_05.setGraphic(new ImageView(imageIcon_005));
        Image imageIcon_01 = new Image(getClass().getResourceAsStream("/com/telvozo/images/coin_01.png"));
        icon_0_1.setGraphic(new ImageView(imageIcon_01));
        Image imageIcon_02 = new Image(getClass().getResourceAsStream("/com/telvozo/images/coin_02.png"));
        icon_0_2.setGraphic(new ImageView(imageIcon_02));
        Image imageIcon_05 = new Image(getClass().getResourceAsStream("/com/telvozo/images/coin_05.png"));
        icon_0_5.setGraphic(new ImageView(imageIcon_05));
        Image imageIcon_1 = new Image(getClass().getResourceAsStream("/com/telvozo/images/coin_1.png"));
        icon_1.setGraphic(new ImageView(imageIcon_1));
        Image imageIcon_2 = new Image(getClass().getResourceAsStream("/com/telvozo/images/coin_2.png"));
        icon_2.setGraphic(new ImageView(imageIcon_2));

        //banknotes
        Image imageIcon_5 = new Image(getClass().getResourceAsStream("/com/telvozo/images/banknote_5.jpg"));
        icon_5.setGraphic(new ImageView(imageIcon_5));
        Image imageIcon_10 = new Image(getClass().getResourceAsStream("/com/telvozo/images/banknote_10.jpg"));
        icon_10.setGraphic(new ImageView(imageIcon_10));
        Image imageIcon_20 = new Image(getClass().getResourceAsStream("/com/telvozo/images/banknote_20.jpg"));
        icon_20.setGraphic(new ImageView(imageIcon_20));
        Image imageIcon_50 = new Image(getClass().getResourceAsStream("/com/telvozo/images/banknote_50.jpg"));
        icon_50.setGraphic(new ImageView(imageIcon_50));
        Image imageIcon_100 = new Image(getClass().getResourceAsStream("/com/telvozo/images/banknote_100.jpg"));
        icon_100.setGraphic(new ImageView(imageIcon_100));
        Image imageIcon_200 = new Image(getClass().getResourceAsStream("/com/telvozo/images/banknote_200.jpg"));
        icon_200.setGraphic(new ImageView(imageIcon_200));
        Image imageIcon_500 = new Image(getClass().getResourceAsStream("/com/telvozo/images/banknote_500.png"));
        icon_500.setGraphic(new ImageView(imageIcon_500));

        // buttons
        Image imageLeave = new Image(getClass().getResourceAsStream("/com/telvozo/images/leave.png"));
        btn_leave.setGraphic(new ImageView(imageLeave));
        Image imageValid = new Image(getClass().getResourceAsStream("/com/telvozo/images/valid.png"));
        btn_valid.setGraphic(new ImageView(imageValid));
        Image imagePrint = new Image(getClass().getResourceAsStream("/com/telvozo/images/printer24.png"));
        print_btn.setGraphic(new ImageView(imagePrint));
        btn_print_cassette.setGraphic(new ImageView(imagePrint));
        Image imageExtract = new Image(getClass().getResourceAsStream("/com/telvozo/images/extract.png"));
        btn_extract.setGraphic(new ImageView(imageExtract));
        Image imageCollect = new Image(getClass().getResourceAsStream("/com/telvozo/images/collect.png"));
        btn_collect.setGraphic(new ImageView(imageCollect));
        Image imageFilter = new Image(getClass().getResourceAsStream("/com/telvozo/images/filter.png"));
        btn_cassette_peice.setGraphic(new ImageView(imageFilter));
        coin_verro.setImage(image_unlock);
        btn_cassette_billet.setGraphic(new ImageView(imageFilter));
        note_verro.setImage(image_unlock);
        btn_print_filter_cassette.setGraphic(new ImageView(imagePrint));

    }

    /**
     * Switches the main area to the money pane and shows the back button; callers then rearrange
     * the columns inside it.
     */
    private void loadPaneMoney() {
        pane_main.getChildren().clear();
        pane_main.add(pane_money, 0, 0);
        pane_back.getChildren().clear();
        pane_back.add(btn_back, 0, 0);
    }

    /**
     * Opens the movement history on the current business day. PropertyValueFactory reads each
     * column through the getter of the same name on TransactionMoneyView, and a property that does
     * not exist shows an empty cell.
     */
    public void loadPaneMouvements() {
        pane_main.getChildren().clear();
        pane_main.add(pane_mouvements, 0, 0);
        pane_back.getChildren().clear();
        pane_back.add(btn_back, 0, 0);
        title.setText("Historique des mouvements");
        id.setCellValueFactory(new PropertyValueFactory("id"));
        name.setCellValueFactory(new PropertyValueFactory("name"));
        date_transaction.setCellValueFactory(new PropertyValueFactory("date"));
        hour_transaction.setCellValueFactory(new PropertyValueFactory("hour"));
        description.setCellValueFactory(new PropertyValueFactory("description"));
        user.setCellValueFactory(new PropertyValueFactory("user"));
        amount.setCellValueFactory(new PropertyValueFactory("amount"));

        // The seven column fractions, 0.1 + 0.15 + 0.1 + 0.1 + 0.35 + 0.1 + 0.1, add up to the
        // whole main pane width.
        double tableViewWidth = pane_main.getWidth();
        id.setPrefWidth(tableViewWidth * (0.1));
        name.setPrefWidth(tableViewWidth * (0.15));
        date_transaction.setPrefWidth(tableViewWidth * (0.1));
        hour_transaction.setPrefWidth(tableViewWidth * (0.1));
        description.setPrefWidth(tableViewWidth * (0.35));
        user.setPrefWidth(tableViewWidth * (0.1));
        amount.setPrefWidth(tableViewWidth * (0.1));

        Image imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
        btn_next_date.setGraphic(new ImageView(imageNext));
        Image imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
        btn_previous_date.setGraphic(new ImageView(imagebPrevious));
        btn_next_date.setVisible(false);
        jdate.setText("Aujourd'hui");

        date = DateUtils.getToday();
        setTime(date);
        try {
            // A load error is only logged, so the view still opens with the table as it was.
            loadTransactions();
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);

        }

    }

    /**
     * Resets the device when the exclusive slot allows it. The button, menu and gloryOccuped are
     * locked before the async call, and both callbacks finish through endReset, which releases
     * control and restores them.
     */
    @Override
    public void reset() {
        if (getFccInstance().exclusiveMatrice("reset")) {
            getFccInstance().takeControl();
            disableButton(btn_reset);
            disablePaneMenuComponents();
            gloryOccuped = true;
            setGuidance("Réinitialisation en cours ...");
            // The reset is logged before the device answers, so it is recorded even if the reset
            // fails.
            TransactionMoneyService.getInstance(m_App).saveResetGloryTransaction("");
            getFccInstance().resetOperationAsync(new BrueBoxServiceCallbackHandler() {

                @Override
                public void receiveResultresetOperation(BrueBoxServiceStub.ResetResponse result) {
                    // The status code is shown as text, and passing it as the status lets code 7
                    // take the red style.
                    setGuidance(getStatusString(result.getResetResponse().getStatus().getCode().intValue()), result.getResetResponse().getStatus().getCode().intValue());
                    endReset();
                }

                @Override
                public void receiveErrorresetOperation(Exception e) {
                    showMessageDialogue(Alert.AlertType.ERROR, e.getMessage());
                    endReset();
                }

                //End reset operation
                private void endReset() {
                    getFccInstance().releaseControl();
                    gloryOccuped = false;
                    enableButton(btn_reset, "Réinitialiser Monnayeur");
                    pane_menu.setDisable(false);
                    btnClose.setDisable(false);
                }
            });
        }

    }

    /**
     * All device calls go through this static FCCClient instance, so state kept there, such as the
     * last status and the cached inventory, outlives this window.
     */
    public FCCClient getFccInstance() {
        return FCCClient.getFccInstance();
    }

    /**
     * Stores the message in the client at once and updates the label later on the FX thread, so
     * callers on any thread can use it.
     */
    @Override
    public void setGuidance(String msg, int status) {
        getFccInstance().setLastStatus(msg);
        this.status = status;
        Platform.runLater(() -> {
            guidance_label.setText(msg);
            if (7 == status) {//OutOfService
                guidance_label.setStyle(RETRAI_ARGENT_STYLE);
            } else {
                guidance_label.setStyle("-fx-text-fill: black  ;"
                        + " -fx-alignment-adjust: center;-fx-font-size: 14px;");
            }

        });

    }

    public void setGuidance(String msg) {
        setGuidance(msg, -1);

    }

    @Override
    public void setDeposit(String amount) {

    }

    @Override
    public void setStatus(int devid, String msg) {
        Platform.runLater(() -> {
            // devid 1 is RB and anything else is RC. The index is devid - 1, so only 1 and 2 are
            // valid.
            txtStatus[devid - 1].setText((devid == FCCConst.DEVID_RBW100 ? "RB : " : "RC : ") + msg.replace("Monnayeur", ""));
        });
    }

    /**
     * Turns a device status code into its text from FCCConst.STATUS_STRING.
     */
    @Override
    public String getStatusString(int status) {
        // Codes past the end of the table map to "Unknown". A negative code would still throw.
        if (FCCConst.STATUS_STRING.length <= status) {
            return "Unknown";
        }
        return FCCConst.STATUS_STRING[status];
    }

    /**
     * Marks the row with face value fv, given in cents, on the given device in red on gray.
     * Nothing in this class resets these two styles.
     */
    @Override
    public void setWarningLabel(int proc, String devid, String fv) {

        if (fv.isEmpty() == false) {
            // fv comes in cents: "500" becomes 5.0 and the key "5.00€" under the shared decimal
            // format. With an empty fv no row is marked.
            double fvDouble = Double.valueOf(fv) / 100;
            String key = decimalFormat.format(fvDouble).replace(",", ".") + "€";
            DenominationRow row;
            // Device 1 is notes and device 2 is coins. The same rule is used in the inventory
            // parsing.
            if (Integer.valueOf(devid) == 1) {
                row = noteRows.get(key);
            } else {
                row = coinRows.get(key);
            }
            if (row != null) {
                row.getLabel().setStyle("-fx-text-fill: red  ; -fx-alignment-adjust: center;-fx-background-color : gray  !important;");
                row.getQtt().setStyle("-fx-background-color : gray  !important;-fx-text-fill: red  ; -fx-alignment-adjust: center;");
            }

        }
    }

    @Override
    public void startRepFC() {

    }

    @Override
    public boolean getRepFCState() {
        return false;
    }

    public BrueBoxServiceStub.DenominationType[] getCashDenomiArrayFromNodeListDenomi(List<Element> nodeListDenomi) throws NumberFormatException {
        return getFccInstance().getCashDenomiArrayFromNodeListDenomi(nodeListDenomi);
    }

    /**
     * Refills the rows in one queued pass over the cash units, handling note and coin devices
     * separately and summing float and cassette totals as it goes.
     */
    @Override
    public void setInventory(BrueBoxServiceStub.InventoryResponseType inv) {
        // The inventory is cached even when rows are not redrawn, so a later loadMenu or
        // loadInventory can show it.
        inventory = inv;
        // The client keeps this reply as well, and initializer reads it back on the next first
        // load.
        getFccInstance().setInventory(inv);
        if (updateInventory && inv != null) {
            Platform.runLater(() -> {
                int k = 0;
                int coinId = 0;
                int noteId = 0;
                int colNoteSum = 0;
                // Per-pass accumulators. Note units are counted per denomination into rows, and
                // the cassette units only add to the cassette sum. A pass that gets no note or
                // coin unit leaves its side at zero in the totals.
                double sommeCst = 0;
                double fondCaisseNote = 0;
                double fondCaisseCoin = 0;
                double sommeCoinCst = 0;
                int colCoinSum = 0;

                BrueBoxServiceStub.CashUnitsType[] cashUnits = inv.getCashUnits();
                if (cashUnits != null) {
                    // Each entry groups the cash units of one device, told apart by device id.
                    for (int i = 0; i < cashUnits.length; i++) {
                        BrueBoxServiceStub.CashUnitType[] cashUnit = cashUnits[i].getCashUnit();
                        if (cashUnits[i].getDevid().intValue() == FCCConst.DEVID_RBW100) {// Begin Notes
                            for (int j = 0; j < cashUnit.length; j++) {
                                int unitno = cashUnit[j].getUnitno().intValue();
                                // Note unit numbers 4056 to 4060 are summed as a single cassette
                                // total instead of per-denomination rows. fv is in cents, so 3
                                // pieces of fv 2000 add 3 * 2000 / 100 = 60.0 to sommeCst.
                                if (unitno == FCCConst.UNITNO_RBW_CTGY1 || unitno == FCCConst.UNITNO_RBW_CTGY2 || unitno == FCCConst.UNITNO_RBW_CTGY3 || unitno == FCCConst.UNITNO_RBW_CTGY4A || unitno == FCCConst.UNITNO_RBW_CTGY4B) {
                                    BrueBoxServiceStub.DenominationType[] denominations = cashUnit[j].getDenomination();
                                    for (k = 0; k < denominations.length; k++) {
                                        colNoteSum += denominations[k].getPiece().intValue();
                                        sommeCst += denominations[k].getPiece().intValue() * denominations[k].getFv().doubleValue() / 100;
                                    }
                                } else {
                                    // Only note units 4043 to 4045 fill the per-denomination rows.
                                    // Every other unit number is ignored.
                                    if (unitno < FCCConst.UNITNO_RBW_STK1 || unitno > FCCConst.UNITNO_RBW_STK3) {// HORS INTERVALL
                                        continue;
                                    }
                                    BrueBoxServiceStub.DenominationType[] denominations = cashUnit[j].getDenomination();
                                    for (k = 0; k < denominations.length; k++) {
                                        double fValue = denominations[k].getFv().doubleValue();
                                        fValue /= 100;
                                        // The row key is the formatted face value with the decimal
                                        // comma turned into a dot, plus "€". It has to match the
                                        // label text that initArraysOfControls used as the map
                                        // key. If they differ, the row lookup returns null and the
                                        // row is silently skipped.
                                        String key = decimalFormat.format(fValue).replace(",", ".") + "€";
                                        // Later units with the same face value overwrite earlier
                                        // entries. setRowDenominationProperties reads only the
                                        // unit stored last for a key.
                                        cashUnitsMap.put(key, cashUnit[j]);
                                        DenominationRow row = noteRows.get(key);

                                        // The row is updated after cashUnitsMap has been set for
                                        // this key, so its fill level uses this same unit.
                                        setRowDenominationProperties(row, key, denominations, k, fValue, denominations[k].getPiece().intValue());
                                        // For example, 12 pieces with a face value of 20.0 add
                                        // 240.0 to the note float.
                                        fondCaisseNote += Double.valueOf(denominations[k].getPiece().toString()) * (fValue);
                                    }

                                }
                            }
                            // The last note label slot is not a denomination. It shows the
                            // cassette total. This is why the loops elsewhere stop at length - 1.
                            txtNoteValueObjArray[txtNoteValueObjArray.length - 1].setText(decimalFormat.format(sommeCst) + "€");
                        } else if (cashUnits[i].getDevid().intValue() == FCCConst.DEVID_RCW100) {//************************************************ begin COIN 
                            for (int j = 0; j < cashUnit.length; j++) {
                                int unitno = cashUnit[j].getUnitno().intValue();
                                // Coin unit 4084 is the coin cassette. It is summed, never shown
                                // per denomination, and its denomination array may be null.
                                if (unitno == FCCConst.UNITNO_RCW_OVF) {
                                    BrueBoxServiceStub.DenominationType[] denominations = cashUnit[j].getDenomination();
                                    if (denominations != null) {
                                        for (k = 0; k < denominations.length; k++) {
                                            colCoinSum += denominations[k].getPiece().intValue();
                                            sommeCoinCst += denominations[k].getPiece().intValue() * denominations[k].getFv().doubleValue() / 100;
                                        }
                                    }
                                } else if (unitno < FCCConst.UNITNO_RCW_STK1 || unitno > FCCConst.UNITNO_RCW_STK8) {// HORS INTERVALL
                                    continue;
                                } else {
                                    BrueBoxServiceStub.DenominationType[] denominations = cashUnit[j].getDenomination();
                                    for (k = 0; k < denominations.length; k++) {
                                        double fValue = denominations[k].getFv().doubleValue();
                                        fValue /= 100;
                                        String key = decimalFormat.format(fValue).replace(",", ".") + "€";
                                        cashUnitsMap.put(key, cashUnit[j]);
                                        DenominationRow row = coinRows.get(key);

                                        setRowDenominationProperties(row, key, denominations, k, fValue, denominations[k].getPiece().intValue());
                                        fondCaisseCoin += Double.valueOf(denominations[k].getPiece().toString()) * (fValue);
                                    }
                                }
                            }
                            txtCoinLabelObjArray[txtCoinLabelObjArray.length - 1].setText("Cassette pièce");
                            txtCoinLabelObjArray[txtCoinLabelObjArray.length - 1].setVisible(true);
                            // The coin cassette total is written even when no cassette unit was
                            // seen, as a formatted 0.
                            txtCoinValueObjArray[txtCoinValueObjArray.length - 1].setText(decimalFormat.format(sommeCoinCst) + "€");
                            txtCoinValueObjArray[txtCoinValueObjArray.length - 1].setVisible(true);

                        }
                    }
                }

                // The float ("fond") total counts only the per-denomination units. total_glory
                // also adds both cassette sums. Example: a 150 € float plus 60 € in cassettes
                // shows 210 €.
                double totale = fondCaisseCoin + fondCaisseNote;
                fond_caisse_inventory.setText(decimalFormat.format(totale) + "€");
                fond_caisse.setText(decimalFormat.format(totale) + "€");
                total_glory.setText(decimalFormat.format(totale + (sommeCoinCst + sommeCst)) + "€");
            });
            // The verify info is read after the UI update has been queued. Because of this, its
            // warning styles may be applied before the runLater rows are refilled.
            if (FCCClient.getGobjVerify() != null) {
                // Re-applies the warning marks from the verify info stored in the client after
                // each inventory.
                setVerifyInfo(FCCClient.getGobjVerify());
            }
        }

    }

    /**
     * Restarts the device on a worker thread. On success it logs the reboot, waits, registers this
     * window again and asks for status; on a failed result or a remote error it shows the error.
     * The button and menu are restored after either outcome.
     */
    public void reboot() {
        if (getFccInstance().exclusiveMatrice("reboot")) {
            disableButton(btn_reboot);
            disablePaneMenuComponents();
            new Thread(() -> {
                try {
                    getFccInstance().takeControl();
                    // Only FCC_SUCCESS counts as a started reboot.
                    BrueBoxServiceStub.PowerControlResponseType res = getFccInstance().powerControlOperation(1);
                    if (res.getResult().intValue() == FCCConst.FCC_SUCCESS) {
                        TransactionMoneyService.getInstance(m_App).saveRebootGloryTransaction("");
                        setGuidance("Redémarage en cours...");
                        showMessageDialogue(Alert.AlertType.INFORMATION, "Redémarage en cours...");
                        // This waits 35 seconds for the device to restart before listening and
                        // asking for status again, so it runs on its own thread.
                        Thread.sleep(35000); // pour attendre le redémarage produit par le monnayeur
                        registerEventListener();
                        getGloryStatus();
                    } else {
                        setGuidance("Echec de l'opération");
                        showMessageDialogue(Alert.AlertType.ERROR, "Echec de l'opération");
                        getFccInstance().releaseControl();
                    }
                } catch (RemoteException e1) {
                    setGuidance("Echec de l'opération : " + e1.toString());
                    showMessageDialogue(Alert.AlertType.ERROR, "Echec de l'opération \n" + e1.toString());
                } catch (InterruptedException ex) {
                    Logger.getLogger(GloryController.class.getName()).log(Level.SEVERE, null, ex);
                }
                enableButton(btn_reboot, "Reboot");
                pane_menu.setDisable(false);
                btnClose.setDisable(false);
            }
            ).start();
        }
    }

    /**
     * Registers this controller with the client as its IUserInterface target.
     */
    public void registerEventListener() {
        IUserInterface iu = (IUserInterface) this;
        getFccInstance().registerAdjustTimeAndGetStatus(iu);
    }

    /**
     * Seventy percent of the screen width minus 20 pixels; on a 1920-pixel screen that gives 1324.
     * Column widths in every view are fractions of this value.
     */
    private double getWidth() {
        return (AppVarUtils.getScreenDimension().getWidth() * 0.7) - 20;
    }

    public void sortDenomination(BrueBoxServiceStub.DenominationType[] denominations) {
        // Sorts from the highest face value down. fv is an integer, so the subtraction cannot
        // overflow.
        Arrays.sort(denominations, (s1, s2) -> s2.getFv().intValue() - s1.getFv().intValue());
    }

    /**
     * Called with counted denominations while an entry runs. Each one updates its row by key and
     * adds whatever is new to totalEntreeGlory, and the entry total label is rewritten once at the
     * end.
     */
    @Override
    public void setReplenishCounting(List<Element> denomination) {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                BrueBoxServiceStub.DenominationType[] denominations = getFccInstance().getCashDenomiArrayFromNodeListDenomi(denomination);
                int noteId = 0;
                int coinId = 0;

                for (int j = 0; j < denominations.length; j++) {
                    double fValue = denominations[j].getFv().doubleValue();
                    fValue /= 100;
                    String key = IUserInterface.decimalFormat.format(fValue).replace(",", ".") + "€";
                    // Note and coin denominations are told apart by their device id; other ids are
                    // skipped.
                    if (denominations[j].getDevid().intValue() == FCCConst.DEVID_RBW100) {
                        // These are safety stops so that a reply with more denominations than
                        // there are rows cannot run past the controls.
                        if (noteId >= txtNoteValueObjArray.length) {
                            break;
                        }
                        DenominationRow row = noteRows.get(key);
                        incremantTotalEntreAndSetRowDenom(row, denominations, j, fValue, key);
                        noteId++;
                    } else if (denominations[j].getDevid().intValue() == FCCConst.DEVID_RCW100) {
                        if (coinId >= txtCoinValueObjArray.length) {
                            break;
                        }
                        DenominationRow row = coinRows.get(key);
                        incremantTotalEntreAndSetRowDenom(row, denominations, j, fValue, key);
                        coinId++;
                    }
                }

                total_entree_caisse.setText(IUserInterface.decimalFormat.format(totalEntreeGlory) + "€");

            }

            // Rows with no match are skipped, so their pieces are not added to the entry total.
            public void incremantTotalEntreAndSetRowDenom(DenominationRow row, BrueBoxServiceStub.DenominationType[] denominations, int j, double fValue, String key) throws NumberFormatException {
                if (row != null) {
                    // A row still at "0" has not been counted yet in this entry, so its whole
                    // count is added. Otherwise only the change since the last count is added.
                    // Example: 5 shown then 8 counted adds 3 × fv.
                    if (row.getQtt().getText().equals("0")) {
                        totalEntreeGlory += Double.valueOf(denominations[j].getPiece().toString()) * fValue;
                    } else {
                        totalEntreeGlory += (Double.valueOf(denominations[j].getPiece().toString()) - Double.valueOf(row.getQtt().getText())) * fValue;
                    }
                    setRowDenominationProperties(row, key, denominations, j, fValue, denominations[j].getPiece().intValue());
                }
            }
        });
    }

    /**
     * Prints the content of a cassette before it is opened and logs the printed total as a
     * cassette withdrawal. devId only decides the device word used in both texts.
     */
    @Override
    public void setInventoryCassette(int devId, List<Element> denomination) {
        Platform.runLater(() -> {
            BrueBoxServiceStub.DenominationType[] denominations1 = getFccInstance().getCashDenomiArrayFromNodeListDenomi(denomination);
            String device = "pièces";
            if (devId == FCCConst.DEVID_RBW100) {
                device = "billets";
            }
            // The cassette report is printed, and its returned total is stored as a withdrawal
            // transaction.
            double total = new PrinterHelper().printGloryReport("Etat de Cassette " + device + " avant l'ouverture", denominations1, "Total cassette");

            TransactionMoneyService.getInstance(m_App).saveTakingCSTGloryTransaction(total,
                    "Prélèvement de Cassette " + device + " avec un montant de " + Formats.CURRENCY.formatValue(total),
                    "prélèvement de Cassette");
        });
    }

    /**
     * Asks the device for its status asynchronously. The result callback shows the status, may
     * start a reset, retries after a session error when control is taken again, and then requests
     * an inventory refresh handled by InventoryUpdatedEvent.
     */
    @Override
    public void getGloryStatus() {

        getFccInstance().getStatusAsync(new BrueBoxServiceCallbackHandler() {
            @Override
            public void receiveResultgetStatus(BrueBoxServiceStub.StatusResponse result) {

                setGuidance(getStatusString(result.getStatusResponse().getStatus().getCode().intValue()), result.getStatusResponse().getStatus().getCode().intValue());
                if (result.getStatusResponse().getStatus().getCode().intValue() == FCCConst.FCC_STATUS_CODE_IDLE) {
                }
                if (result.getStatusResponse().getResult().intValue() == FCCConst.FCC_SUCCESS) {
                    // Codes above 1, except 8, count as not ready. Only code 3 with a pending
                    // reset starts a reset automatically.
                    if (result.getStatusResponse().getStatus().getCode().intValue() > FCCConst.FCC_STATUS_CODE_IDLE && result.getStatusResponse().getStatus().getCode().intValue() != FCCConst.FCC_STATUS_CODE_RESET) {//  not Ready and deposit error
                        if (getFccInstance().isResetRequired() && result.getStatusResponse().getStatus().getCode().intValue() == FCCConst.FCC_STATUS_CODE_DEPOSIT_WAIT) {
                            reset();
                        }
                    } else {
                        if (result.getStatusResponse().getStatus().getCode().intValue() != FCCConst.FCC_STATUS_CODE_IDLE) {
                        }
                    }
                } else if (result.getStatusResponse().getResult().intValue() == FCCConst.INVALID_SESSION || result.getStatusResponse().getResult().intValue() == FCCConst.SESSION_TIMEOUT) { // timeOut OR session id
                    // Each retry is a new async request, repeated for each session error while
                    // control is granted.
                    if (getFccInstance().takeControl()) {
                        getGloryStatus();
                    }
                } else {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "status response code : " + result.getStatusResponse().getResult().intValue(), 4000, NPosition.BOTTOM_RIGHT);
                    printJournal("result.getStatusResponse().getResult().intValue()" + result.getStatusResponse().getResult().intValue());
                }
                // Runs after every result, including errors and retries, so each status reply
                // brings a fresh inventory.
                getFccInstance().updateInventory(new InventoryUpdatedEvent());
            }

            @Override
            public void receiveErrorgetStatus(Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Connexion au Monnayeur a échoué.", 4000, NPosition.BOTTOM_RIGHT);
                super.receiveErrorgetStatus(ex);
                setGuidance("Pas de communication");
            }

        });
    }

    /**
     * Applies verify info to the rows. The first five calls pass an empty fv, which
     * setWarningLabel ignores, so rows are marked only by the denomination entries with val 1, by
     * device and face value.
     */
    private void setVerifyInfo(BrueBoxServiceStub.RequireVerifyInfosType objVerify) {
        int i, j = 0;

        //RV1
        setWarningLabel(3, String.valueOf(1), "");
        setWarningLabel(3, String.valueOf(2), "");

        //RV3
        setWarningLabel(4, String.valueOf(1), "");
        setWarningLabel(4, String.valueOf(2), "");

        //RV5
        setWarningLabel(6, String.valueOf(2), "");

        //RV2
        BrueBoxServiceStub.RequireVerifyDenominationType[] objVerifyDenomi = objVerify.getRequireVerifyDenominationInfos().getRequireVerifyDenomination();

        if (objVerifyDenomi != null) {
            for (i = 0; i <= objVerifyDenomi.length - 1; i++) {
                String devid = objVerifyDenomi[i].getDevid().toString();
                String val = objVerifyDenomi[i].getVal().toString();
                BrueBoxServiceStub.CashType objCash = objVerifyDenomi[i].getCash();
                if (Integer.parseInt(val) == 1 && objCash != null) {//alert Type is Error , So we Got the Error detailed Code from the Denomination Array ...
                    BrueBoxServiceStub.DenominationType[] objDenomi = objCash.getDenomination();
                    // loop Get the FV array to display Each FV into its related UI
                    for (j = 0; j <= objDenomi.length - 1; j++) {
                        String fv = objDenomi[j].getFv().toString();
                        setWarningLabel(1, devid, fv);
                    }
                }
            }
        }
        //RV3
        BrueBoxServiceStub.RequireVerifyCollectionContainerType[] objVerifyContainer = objVerify.getRequireVerifyCollectionContainerInfos().getRequireVerifyCollectionContainer();

        // Containers and mixed stackers with val 1 also call setWarningLabel, each with an empty
        // fv.
        if (objVerifyContainer != null) {
            for (i = 0; i <= objVerifyContainer.length - 1; i++) {
                String devid = objVerifyContainer[i].getDevid().toString();
                String val = objVerifyContainer[i].getVal().toString();
                if (Integer.parseInt(val) == 1) {
                    setWarningLabel(2, devid, "");
                }
            }
        }
        //RV5   
        BrueBoxServiceStub.RequireVerifyMixStackerType[] objVerifyMix = objVerify.getRequireVerifyMixStackerInfos().getRequireVerifyMixStacker();
        if (objVerifyMix != null) {
            for (i = 0; i <= objVerifyMix.length - 1; i++) {
                String devid = objVerifyMix[i].getDevid().toString();
                String val = objVerifyMix[i].getVal().toString();
                if (Integer.parseInt(val) == 1) {
                    setWarningLabel(5, devid, "");
                }
            }
        }
    }

    /**
     * Shows the coin cassette content in place of the regular coin rows, with face value, count
     * and amount columns. showCasseteContente redraws only while updateInventory is true.
     */
    public void filterCoins() {
        pane_info_money.getChildren().clear();
        pane_info_coins.getChildren().clear();
        pane_info_coins.add(pane_coins, 0, 0);
        pane_info_coins.add(pane_qtt_coins, 1, 0);
        pane_info_coins.add(pane_mt_coins, 2, 0);
        pane_info_money.add(pane_info_coins, 0, 0);
        showCasseteContente(inventory);
        loadFilter();
        title.setText("Contenu de la cassette pièces");
    }

    /**
     * Same for the note cassette; the second block holds the cassette note panes.
     */
    public void fiterBanknotes() {
        pane_info_money.getChildren().clear();
        pane_info_banknotes.getChildren().clear();
        pane_info_banknotes.add(pane_banknotes, 0, 0);
        pane_info_banknotes.add(pane_qtt_banknotes, 1, 0);
        pane_info_banknotes.add(pane_mt_banknotes, 2, 0);
        pane_info_money.add(pane_info_banknotes, 0, 0);

        pane_info_banknotes_cst.getChildren().clear();
        pane_info_banknotes_cst.add(pane_banknotes_cst, 0, 0);
        pane_info_banknotes_cst.add(pane_qtt_banknotes_cst, 1, 0);
        pane_info_banknotes_cst.add(pane_mt_banknotes_cst, 2, 0);

        pane_info_money.add(pane_info_banknotes_cst, 0, 1);
        showCasseteContente(inventory);
        title.setText("Contenu de la cassette billets");
        loadFilter();

    }

    /**
     * Returns from a cassette view to the inventory, then swaps the footer set by loadInventory
     * for print-filter and leave and brings back the guidance message.
     */
    public void backInventory() {
        loadMoneyPanesWithoutCST();
        pane_info_inventory.setVisible(true);
        loadInventory();
        pane_footer.getChildren().clear();
        pane_footer.add(btn_print_filter_cassette, 0, 0);
        pane_footer.add(btn_leave, 1, 0);
        pane_back.getChildren().clear();
        pane_back.add(btn_back, 0, 0);
        pane_message.getChildren().clear();
        pane_message.add(pane_guidance, 0, 0);
    }

    /**
     * The back button is removed while a cassette view shows, and the title pane takes the place
     * of the guidance.
     */
    private void loadFilter() {
        pane_footer.getChildren().clear();
        pane_footer.add(btn_print_filter_cassette, 0, 0);
        pane_footer.add(btn_leave, 1, 0);
        pane_message.getChildren().clear();
        pane_message.add(pane_title_filter_inventory, 0, 0);
        pane_back.getChildren().clear();
    }

    /**
     * Locks or unlocks the note side depending on RBWUNLocked. Only a successful reply flips the
     * flag and the icon, and a successful unlock is also logged as opening the note cassette door.
     */
    public void lockUnlockRBW() {
        // The action follows the cached lock flag. Control is released in both callbacks.
        if (RBWUNLocked && getFccInstance().exclusiveMatrice("lock") && getFccInstance().takeControl()) {
            getFccInstance().lockUnitOperationAsync(new BrueBoxServiceCallbackHandler() {
                @Override
                public void receiveErrorlockUnitOperation(Exception ex) {
                    getFccInstance().releaseControl();
                    showMessageDialogue(Alert.AlertType.ERROR, ex.toString());
                    ex.printStackTrace();
                }

                @Override
                public void receiveResultlockUnitOperation(BrueBoxServiceStub.LockUnitResponse result) {
                    getFccInstance().releaseControl();
                    if (result.getLockUnitResponse().getResult().intValue() != FCCConst.FCC_SUCCESS) {
                        showMessageDialogue(Alert.AlertType.ERROR, "Vérouillage échoué.\nCode d'erreur : " + result.getLockUnitResponse().getResult().intValue());
                    } else {
                        // A successful lock moves the sequence number forward through clearInput.
                        clearInput();
                        RBWUNLocked = !RBWUNLocked;
                        setLockUnlockRbwButtonStyle();
                    }
                }
            });

        } else if (!RBWUNLocked && getFccInstance().exclusiveMatrice("unlock") && getFccInstance().takeControl()) {
            getFccInstance().unlockUnitOperationAsync(new BrueBoxServiceCallbackHandler() {
                @Override
                public void receiveErrorunLockUnitOperation(Exception ex) {
                    getFccInstance().releaseControl();
                    repFC_state = false;
                    showMessageDialogue(Alert.AlertType.ERROR, "Déverouillage échoué.\nErreur : " + ex.getMessage());
                    ex.printStackTrace();
                }

                @Override
                public void receiveResultunLockUnitOperation(BrueBoxServiceStub.UnLockUnitResponse result) {
                    getFccInstance().releaseControl();
                    if (result.getUnLockUnitResponse().getResult().intValue() != FCCConst.FCC_SUCCESS) {
                        repFC_state = false;
                        showMessageDialogue(Alert.AlertType.ERROR, "Déverouillage échoué.\nCode d'erreur : " + result.getUnLockUnitResponse().getResult().intValue());
                    } else {
                        TransactionMoneyService.getInstance(m_App).saveUnlockGloryTransaction("Ouverture de porte cassette billets");
                        System.out.println("UnlockUnit success");
                        RBWUNLocked = !RBWUNLocked;
                        setLockUnlockRbwButtonStyle();
                    }
                }
            }
            );

        }

    }

    /**
     * The icon follows the flag. The change is queued on the FX thread because the lock callbacks
     * call this method.
     */
    public void setLockUnlockRbwButtonStyle() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                if (RBWUNLocked) {
                    note_verro.setImage(image_lock);

                } else {
                    note_verro.setImage(image_unlock);
                }
            }
        });
    }

    /**
     * Called through IUserInterface with a device id. Id 2 clears the coin flag and any other id
     * clears the note flag, and the icon is refreshed.
     */
    @Override
    public void setLocked(int deviceID) {

        if (2 == deviceID) {
            RCWUNLocked = false;
            setLockUnlockRcwButtonStyle();
        } else {//1
            RBWUNLocked = false;
            setLockUnlockRbwButtonStyle();
        }
    }

    public void lockUnlockRCW() {
        // Unlike RB, the coin unit is locked and unlocked synchronously. Control is released and
        // the icon refreshed after either branch.
        if (RCWUNLocked && getFccInstance().exclusiveMatrice("lock") && getFccInstance().takeControl()) {
            try {
                // Device id 2 is passed to both calls, the same id setLocked uses for the coin
                // flag.
                BrueBoxServiceStub.LockUnitResponseType res = getFccInstance().lockUnitOperation(2);
                if (res.getResult().intValue() != FCCConst.FCC_SUCCESS) {
                    showMessageDialogue(Alert.AlertType.ERROR, "Vérouillage échoué.\nCode d'erreur : " + res.getResult().intValue());
                } else {
                    RCWUNLocked = !RCWUNLocked;
                }
            } catch (RemoteException e1) {
                showMessageDialogue(Alert.AlertType.ERROR, "Vérouillage échoué.\nErreur : " + e1.getMessage());
            }
        } else if (!RCWUNLocked && getFccInstance().exclusiveMatrice("unlock") && getFccInstance().takeControl()) {
            try {
                BrueBoxServiceStub.UnLockUnitResponseType res = getFccInstance().unLockUnitOperation(2);
                if (res.getResult().intValue() != FCCConst.FCC_SUCCESS) {
                    showMessageDialogue(Alert.AlertType.ERROR, "Vérouillage échoué.\nCode d'erreur : " + res.getResult().intValue());
                } else {
                    RCWUNLocked = !RCWUNLocked;
                    TransactionMoneyService.getInstance(m_App).saveUnlockGloryTransaction("Ouverture de porte cassette pièces");
                }
            } catch (RemoteException e1) {
                showMessageDialogue(Alert.AlertType.ERROR, "Vérouillage échoué.\nErreur : " + e1.getMessage());
            }
        }
        // Runs even when neither branch took control.
        getFccInstance().releaseControl();
        setLockUnlockRcwButtonStyle();
    }

    public void setLockUnlockRcwButtonStyle() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                if (RCWUNLocked) {
                    coin_verro.setImage(image_lock);
                } else {
                    coin_verro.setImage(image_unlock);

                }
            }
        });
    }

    private void clearInput() {
        // Moves the device sequence forward after each finished operation and clears the entry
        // flag.
        getFccInstance().addSequenceNumber();
        repFC_state = false;
    }

    /**
     * Covers only the four footer action buttons; the menu and close button are handled by the
     * pane helpers.
     */
    public void setDisableAllButtons(boolean b) {
        btn_valid.setDisable(b);
        btn_leave.setDisable(b);
        btn_extract.setDisable(b);
        btn_collect.setDisable(b);
    }

    private void clearRows() {
        clearRowsForMap(coinRows);
        clearRowsForMap(noteRows);
        total_entree_caisse.setText("0.0 €");
    }

    public void clearRowsForMap(Map<String, DenominationRow> map) {
        // The qty is set to "0" first and the amount after. loadEntree needs the "0" qty for the
        // first-count logic in setReplenishCounting.
        map.entrySet().stream().map((entry) -> {
            entry.getValue().getQtt().setText("0");
            return entry;
        }).forEachOrdered((entry) -> {
            entry.getValue().getMt().setText("0.0 €");
        });
    }

    /**
     * Starts an entry synchronously. replenishing turns true before the call, so a cancel during
     * the request is treated as an entry cancel. Every failure clears it again, clears input, sets
     * the guidance to "Erreur" and returns false.
     */
    public boolean repFromEntrance() {
        replenishing = true;
        setGuidance("Réapprovisionnement à partir de l'entrée... ");
        try {
            BrueBoxServiceStub.StartReplenishmentFromEntranceResponseType res = getFccInstance().startRepFEOperation();
            if (res.getResult().intValue() == FCCConst.FCC_SUCCESS) {
                return true;
            } else {
                showMessageDialogue(Alert.AlertType.ERROR, "Remplissage du monnayeur a échoué.\n code de l'erreur : " + res.getResult().intValue());
                replenishing = false;
                clearInput();
                setGuidance("Erreur");
                return false;
            }
        } catch (RemoteException e1) {
            showMessageDialogue(Alert.AlertType.ERROR, e1.getMessage());
            // A remote failure returns false, so the entry view does not open.
            replenishing = false;
            clearInput();
            setGuidance("Erreur");
            return false;
        }
    }

    /**
     * set denomination properties
     */
    public void setRowDenominationProperties(DenominationRow row, String key, BrueBoxServiceStub.DenominationType[] denominations, int j, double fValue, int nbPices) {
        if (row != null) {
            row.getLabel().setText(key);
            row.getQtt().setText(nbPices + "");
            // Only in ENTREE is nbPices a counted quantity on top of the stored count, so the fill
            // level and colour are computed here instead of taken from the device status.
            boolean isEntree = currentView.equals(ENTREE);
            double porcentage;
            // getStatus() is used directly as an index into the 5-entry colour and label arrays. A
            // status outside 0 to 4 throws.
            String colorStatus = bkColorString[denominations[j].getStatus().intValue()];
            if (isEntree) {
                if (cashUnitsMap.get(key) != null) {
                    // During an entry, the fill level is the stored count plus the counted pieces.
                    // For example, 40 stored plus 10 counted over a max of 100 gives 0.5, or 50%.
                    double currentQtt = cashUnitsMap.get(key).getDenomination()[0].getPiece().doubleValue() + nbPices;
                    porcentage = currentQtt / cashUnitsMap.get(key).getMax().doubleValue();
                    // The colour follows the thresholds of the unit: 0 is empty, up to ne is
                    // almost empty, up to nf exists, below max is almost full, and max or above is
                    // full.
                    if (currentQtt == 0) {//Empty bkColorString[0]
                        colorStatus = bkColorString[0];
                    } else if (currentQtt > 0 && currentQtt <= cashUnitsMap.get(key).getNe().doubleValue()) {
                        //bePresqueVide 
                        colorStatus = bkColorString[1];
                    } else if (currentQtt > cashUnitsMap.get(key).getNe().doubleValue() && currentQtt <= cashUnitsMap.get(key).getNf().doubleValue()) {
                        // beExist 
                        colorStatus = bkColorString[2];
                    } else if (currentQtt > cashUnitsMap.get(key).getNf().doubleValue() && currentQtt < cashUnitsMap.get(key).getMax().doubleValue()) {
                        //bePresquePlein 
                        colorStatus = bkColorString[3];

                    } else if (currentQtt == cashUnitsMap.get(key).getMax().doubleValue()) {
                        //bePlein 
                        colorStatus = bkColorString[4];
                    } else {
                        colorStatus = bkColorString[4];
                    }

                } else {
                    // Without a unit the level is 0, so the amount gets the full status colour and
                    // the bar is filled.
                    porcentage = 0;
                }
            } else {// used if it is not entree + it can be  sortie , change
                // With no unit known, or a max of 0 or less, the level is shown as 100. This value
                // is not a fraction, so the bar is full and the text reads 10000%.
                if (cashUnitsMap.get(key) == null || cashUnitsMap.get(key).getMax().doubleValue() <= 0) {
                    porcentage = 100;
                } else {
                    porcentage = nbPices / (cashUnitsMap.get(key).getMax().doubleValue());
                }
            }
            // Both strings come from NumericUtils.round on the percentage and its complement.
            String pourcentageSring = NumericUtils.round((porcentage * 100)) + "" + stringPercent;
            String pourcentageInverseSring = NumericUtils.round(((1 - porcentage) * 100)) + "" + stringPercent;

            System.out.println(" fv = " + key + " pourcentage = " + pourcentageSring + " pourcentageInverse= " + pourcentageInverseSring);

            // In the change-output view, the amount column is left alone so that it keeps the
            // typed extraction amounts.
            if (!currentView.equals(CHANGE_SORTIE)) {
                row.getMt().setText(decimalFormat.format(nbPices * fValue) + "€");

                // The background is a gradient that is p% coloured and the rest white. For
                // example, at 0.3 it becomes "color 30%, white 70%".
                if (porcentage > 0) {
                    row.getMt().setStyle(fxbackgroundcolor_lineargradientto_right_ + colorStatus + espace
                            + pourcentageSring + __white_
                            + pourcentageInverseSring + __important);
                } else {
                    row.getMt().setStyle(fxbackgroundcolor_lineargradientto_right_ + colorStatus + _100_white_);
                }
            }

            // Progress bars exist only for face values below 50, which are the coins and the
            // 5/10/20 notes.
            if (fValue < 50) {
                if (porcentage > 0) {
                    row.getProgress().setProgress(porcentage);
                } else {
                    // ProgressBar clamps values above 1, so 100 shows as a full bar.
                    row.getProgress().setProgress(100);
                }
                row.getProgress().setStyle(fxaccent + colorStatus);
                // The percent text uses the shared decimal format; a level of 0.5 shows the
                // formatted 50 followed by "%".
                row.getTextPercent().setText(decimalFormat.format(porcentage * 100) + stringPercent);
                row.getStatus().setTextFill(bkColors[denominations[j].getStatus().intValue()]);
                row.getStatus().setText(denominationStatus[denominations[j].getStatus().intValue()]);

            }
        }
    }


    /**
     * Validate button. WATERMARK needs no exclusive slot, while the other views ask for
     * "endReplenish" first. ENTREE ends the entry and prints, CHANGE_ENTRE ends the entry and
     * moves to output, and WATERMARK saves the float levels.
     */
    @FXML
    private void validateCurrentOperation() {

        if (currentView.equals(WATERMARK) || getFccInstance().exclusiveMatrice("endReplenish")) {
            switch (currentView) {
                case ENTREE:
                    validateReplenishement();
                    break;
                case CHANGE_ENTRE:
                    setDisableAllButtons(true);
                    // Ending the entry blocks, so it runs off the FX thread. The change view then
                    // switches to output with the refreshed inventory.
                    new Thread(() -> {
                        // On for the change, so the output view reflects the cash just entered.
                        updateInventory = true;
                        denominations = endRepFromEntrance();
                        replenishing = false;
                        currentView = CHANGE_SORTIE;
                        Platform.runLater(() -> {
                            loadSortie();
                        });
                    }
                    ).start();
                    break;
                case WATERMARK:
                    // In the float view, validating only saves the typed levels. No device
                    // operation is needed.
                    getFccInstance().saveFondGloryProperties(buildProperties());
                    break;
                default:
                    System.out.println("validate not defined");
                    break;
            }
        }
    }

    /**
     * Ends an entry: takes control, locks the footer, then on a worker thread ends the entry,
     * releases control, prints the entry report and clears replenishing. endRepFromEntrance calls
     * back into this method after a session error.
     */
    private void validateReplenishement() {
        if (getFccInstance().takeControl()) {
            disableButton(btn_valid);
            setDisableAllButtons(true);
            // Ending the entry, releasing control and printing run off the FX thread. Only the
            // button reset is queued back.
            new Thread(() -> {
                updateInventory = false;
                denominations = endRepFromEntrance();
                getFccInstance().releaseControl();
                new PrinterHelper().printGloryReport("Rapport d'entrée d'argent ", denominations, "Total Entrée");
                replenishing = false;
                Platform.runLater(() -> {
                    btn_valid.setText("valider");
                    Image imageValid = new Image(getClass().getResourceAsStream("/com/telvozo/images/valid.png"));
                    btn_valid.setGraphic(new ImageView(imageValid));
                });
            }
            ).start();
        }

    }

    /**
     * Ends the entry on the device and returns the cash it reports. Success logs the entry total
     * and clears the guidance, another failure code shows the error and restores the buttons, and
     * a session error restarts validation. An exception is shown and gives null.
     */
    public BrueBoxServiceStub.DenominationType[] endRepFromEntrance() {
        try {
            BrueBoxServiceStub.EndReplenishmentFromEntranceResponseType res = getFccInstance().endRepFEOperation();
            // Result 21 (reused elsewhere as a timeout or session code) restarts the validation,
            // which takes control again and ends the entry again.
            if (res.getResult().intValue() == FCCConst.INVALID_SESSION) {
                validateReplenishement();

            } else if (res.getResult().intValue() != FCCConst.FCC_SUCCESS) {
                showMessageDialogue(Alert.AlertType.ERROR, "Remplissage du Monnayeur a échoué.\nCode d'erreur : " + res.getResult().intValue());
                enableButton(btn_valid, "Valider");
                Image imageValid = new Image(getClass().getResourceAsStream("/com/telvozo/images/valid.png"));
                btn_valid.setGraphic(new ImageView(imageValid));
                setDisableAllButtons(false);
            } else {//success to validate replenishement
                setDisableAllButtons(true);
                String totalEntreeString = total_entree_caisse.getText();
                // The recorded amount is taken back from the displayed entry total, so it depends
                // on that label staying parseable by Formats.CURRENCY.
                double totalsEntre = Double.valueOf(Formats.CURRENCY.parseValue(totalEntreeString).toString());
                TransactionMoneyService.getInstance(m_App).saveReplenishGloryTransaction(totalsEntre, "");

                clearInput();
                setGuidance("");

            }
            // This also runs after a failure. A failed result with no cash makes getCash() throw,
            // which lands in the catch below and returns null.
            return res.getCash().getDenomination();
        } catch (Exception ex) {
            showMessageDialogue(Alert.AlertType.ERROR, "Remplissage du Monnayeur a échoué.\nErreur : " + ex.getMessage() + "\n" + ex.getCause());
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Leave action by view: an entry asks to cancel, a change output returns to the menu, and
     * other views return to the menu for users with the basic flag or close the window otherwise.
     */
    public void cancelCurrentOperation() {
        switch (currentView) {
            case ENTREE:
                cancelReplenishementCanfirm();
                break;
            case CHANGE_ENTRE:
                cancelReplenishementCanfirm();
                break;
            case CHANGE_SORTIE:
                loadMenu();
                break;
            default:
                if(has_functions_glory_permission){
                    loadMenu();
                } else {
                    closePopUp();// ferme le formulaire
                }
                 
                System.out.println("validate not defined");
                break;
        }
    }

    /**
     * collectMoneyInExit disables btn_extract once an extraction is sent, so an enabled button
     * means the entered money has not been paid out.
     */
    private void cancelChangeAfterEntree() throws NumberFormatException {
        // When output is still possible, the entered amount is given back so that an aborted
        // change does not keep the customer's money.
        if (!btn_extract.isDisable()) {
            String totalString = total_entree_caisse.getText();
            try {
                double totalsortie = Double.valueOf(Formats.CURRENCY.parseValue(totalString).toString());
                // A null denomination list asks the client for the amount alone.
                getFccInstance().extractMoney(totalsortie, null, new ChangeCompleteEvent());
                total_entree_caisse.setText(Formats.CURRENCY.formatValue(0));
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

        }
    }

    /**
     *
     * @return boolean
     */
    public boolean cancelReplenishementCanfirm() {
        // Asks the user to confirm cancelling a running entry in its own modal, always-on-top
        // stage; showAndWait must run on the FX application thread. Returns true only when OK was
        // chosen and control was taken, after starting the cancel and locking the buttons until
        // its callback.
        if (replenishing) {
            Alert alert = new Alert(Alert.AlertType.CONFIRMATION, "Etes vous sur de vouloir Annuler l'opération ?", new ButtonType[]{ButtonType.OK, ButtonType.CANCEL});
            DialogPane root = alert.getDialogPane();
            final Stage dialogStage = new Stage(StageStyle.UTILITY);
            root.getButtonTypes().forEach((ButtonType buttonType) -> {
                ButtonBase button = (ButtonBase) root.lookupButton(buttonType);
                button.setOnAction(event -> {
                    root.setUserData(buttonType);
                    dialogStage.close();
                }
                );
            }
            );
            // The pane is detached from the Alert's own scene first, because a node can be the
            // root of only one scene.
            root.getScene().setRoot(new Group());
            root.setPadding(new Insets(10, 0, 10, 0));
            Scene scene = new Scene(root);

            dialogStage.setScene(scene);
            dialogStage.initModality(Modality.APPLICATION_MODAL);
            dialogStage.setAlwaysOnTop(true);
            dialogStage.setResizable(false);
            dialogStage.showAndWait();
            // userData is set only by a button handler. Closing the window leaves it null, which
            // counts as a refusal.
            Optional<ButtonType> result = Optional.ofNullable((ButtonType) root.getUserData());
            // the dialog may be closed without choosing a button
            if (result.isPresent() && result.get() == ButtonType.OK && getFccInstance().takeControl()) {
                // Redraws come back on so the next inventory refresh updates the rows.
                updateInventory = true;
                cancelRepFromEntrance();
                pane_menu.setDisable(true);
                btnClose.setDisable(true);
                btn_valid.setDisable(true);
                btn_leave.setDisable(true);
                btn_back.setDisable(true);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Cancels the entry on a worker thread. The callback releases control, re-enables the buttons,
     * reports cash in and cash returned for results that carry cash, and returns to the menu; a
     * remote error re-enables the buttons on the FX thread.
     */
    public void cancelRepFromEntrance() {
        new Thread(() -> {
            try {
                setGuidance("Annulation de l'opération en cours...");
                getFccInstance().cancelRepFEOperation(new BrueBoxServiceCallbackHandler() {
                    @Override
                    public void receiveResultreplenishmentFromEntranceCancelOperation(BrueBoxServiceStub.ReplenishmentFromEntranceCancelResponse result) {
                        getFccInstance().releaseControl();
                        super.receiveResultreplenishmentFromEntranceCancelOperation(result);
                        replenishing = false;
                        pane_menu.setDisable(false);
                        btnClose.setDisable(false);
                        btn_valid.setDisable(false);
                        btn_leave.setDisable(false);
                        btn_back.setDisable(false);
                        BrueBoxServiceStub.ReplenishmentFromEntranceCancelResponseType res = result.getReplenishmentFromEntranceCancelResponse();
                        // 0, 9 and 10 are the results that carry cash details. Any other result
                        // only returns to the menu.
                        if (res.getResult().intValue() == FCCConst.FCC_SUCCESS || res.getResult().intValue() == FCCConst.FCC_SHORTAGE || res.getResult().intValue() == 9) {
                            BrueBoxServiceStub.CashType[] cash = res.getCash();
                            int[] total = new int[2];
                            StringBuilder message = new StringBuilder();
                            printJournal("-----------------------------------" + res.getResult().intValue());
                            printJournal("************ CANCELLED ************");
                            message.append("Annulation d'entrée d'argent :\n\n");
                            // total has two slots, for cash in and cash returned. More than two
                            // cash entries would go out of bounds.
                            for (int i = 0; i < cash.length; i++) {
                                total[i] = 0;
                                if (cash[i].getType().intValue() == 1) {
                                    printJournal("Cash In Details");
                                    message.append("*Détails d'argents en entrée\n");
                                }

                                if (cash[i].getType().intValue() == 2) {
                                    printJournal("Returned Cash Details");
                                    message.append("\n*Détails d'argents en sortie\n");
                                }
                                // getDenominationTotal gives cents × pieces for each cash entry.
                                total[i] = getDenominationTotal(cash[i].getDenomination(), message);
                            }

                            // Totals are in cents × pieces. A difference means part of the deposit
                            // stayed in the device, so the user is told how to get it back.
                            if (total[0] != total[1]) {
                                printJournal("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                                message.append("\n*Vous pouvez récupérer vos billets/pièces inférieur à 20.00€ en utilisant le button 'sortie d'argent' dans Menu.");
                                message.append("\n*Vous pouvez récupérer vos billets/pièces supérieur à 20.00€ depuis la boite de collection  en utilisant le cadenas dans 'inventaire'.");
                                printJournal("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                            }
                            printJournal("===================================");

                            showMessageDialogue(Alert.AlertType.NONE, message.toString());
                        }
                        // replenishing is false by now, so loadMenu rebuilds the menu.
                        loadMenu();
                    }

                });
            } catch (RemoteException e1) {
                setGuidance("Annulation de l'opération en cours...");
                getFccInstance().releaseControl();
                showMessageDialogue(Alert.AlertType.ERROR, "Echec de l'opération : " + e1.getMessage());
                Platform.runLater(() -> {
                    pane_menu.setDisable(false);
                    btnClose.setDisable(false);
                    btn_valid.setDisable(false);
                    btn_leave.setDisable(false);
                    btn_back.setDisable(false);
                });
            }

        }
        ).start();
    }

    // call web service
    public void collectSurPlus() {
        // Collects everything above the stored float levels. Each note or coin whose count exceeds
        // its level becomes a Collect carrying the level to keep, and the list goes to
        // fccCollectSurPlus, whose callback releases control.
        if (!gloryOccuped && getFccInstance().exclusiveMatrice("collect") && getFccInstance().takeControl()) {

            Properties propsTempo = getFccInstance().getFondGloryProperties();
            Properties props;
            if (propsTempo == null) {
                // With no stored float yet, the levels are first built from the current fields (or
                // the defaults) and saved, so props is never null below.
                getFccInstance().saveFondGloryProperties(buildProperties());
                props = getFccInstance().getFondGloryProperties();
            } else {
                props = propsTempo;
            }
            // The button shows the loader until the callback restores it, which it does because
            // typeCollection is set next.
            disableButton(btn_collectSurPlus);
            typeCollection = "collectSurPlus";
            try {
                List<Collect> collectList = new ArrayList<>();
                double amount = 0.0;
                int born;
                int j = 0;
                for (j = 0; j < txtNoteLabelObjArray.length - 1; j++) {
                    // A denomination missing from the stored float defaults to 20 notes, and coins
                    // default to 60. Anything above that level is surplus.
                    born = Integer.valueOf(props.getProperty(txtNoteLabelObjArray[j].getText(), "20"));
                    // For example, 25 notes with a level of 20 give nbNotes 5; only positive
                    // values make an entry.
                    int nbNotes = Integer.parseInt(txtNoteValueObjArray[j].getText()) - born;
                    if (nbNotes > 0) {

                        // Labels such as "0,5€" become cents, here 50. The cast to int truncates,
                        // so a value like 0.29 * 100 = 28.999… would become 28.
                        double fvDoubl = Double.valueOf(txtNoteLabelObjArray[j].getText().replace("€", "").replace(",", ".")) * 100;
                        double labelDouble = (fvDoubl / 100);
                        Collect collect = new Collect();
                        collect.setFv(((int) fvDoubl) + "");
                        // The device is given the level to keep (born), not the surplus count.
                        // amount sums only the surplus, for example 25 notes of 10 € with born 20
                        // adds 50.0.
                        collect.setPiece(born);
                        collect.setDevice(1);
                        collect.setFvDouble(fvDoubl);
                        amount += (labelDouble * nbNotes);
                        collectList.add(collect);
                    }
                }
                // Coins use the same rule with a default level of 60; 70 coins give a surplus of
                // 10.
                for (j = 0; j < txtCoinLabelObjArray.length - 1; j++) {
                    born = Integer.valueOf(props.getProperty(txtCoinLabelObjArray[j].getText(), "60"));
                    int nbNotes = Integer.parseInt(txtCoinValueObjArray[j].getText()) - born;
                    if (nbNotes > 0) {

                        double fvDoubl = Double.valueOf(txtCoinLabelObjArray[j].getText().replace("€", "").replace(",", ".")) * 100;
                        double labelDouble = (fvDoubl / 100);
                        Collect collect = new Collect();
                        collect.setFv(((int) fvDoubl) + "");
                        collect.setPiece(born);
                        collect.setDevice(2);
                        collect.setFvDouble(fvDoubl);
                        collectList.add(collect);
                        amount += (labelDouble * nbNotes);
                    }
                }
                fccCollectSurPlus(collectList, 0);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                getFccInstance().releaseControl();
            }
        }
    }

    /**
     * Sends a collect into the cassettes and handles the reply. Results 0 and 12 are handled as
     * done, 12 with a cassettes-full warning; any other code is logged to file and shown. Input is
     * cleared and control released after every result.
     */
    public void fccCollectToCst(List<Collect> collectList, int option) {
        getFccInstance().collectSurplus(collectList, option, new BrueBoxServiceCallbackHandler() {
            @Override
            public void receiveResultcollectOperation(BrueBoxServiceStub.CollectResponse result) {
                // in case of error
                if (result.getCollectResponse().getResult().intValue() != FCCConst.FCC_SUCCESS && result.getCollectResponse().getResult().intValue() != 12) {
                    String msg;
                    msg = "Collect de surplus a échoué.\nCode Erreur : " + result.getCollectResponse().getResult().intValue();
                    LogToFile.log("severe", msg, new Exception(msg, new Throwable()));
                    showMessageDialogue(Alert.AlertType.ERROR, msg);
                } else {
                    BrueBoxServiceStub.DenominationType[] denominations = null;
                    double amountCollected = 0;
                    // denominations ends holding the array of the last cash entry, so the report
                    // depends on that entry, while amountCollected sums every entry.
                    for (BrueBoxServiceStub.CashType cash : result.getCollectResponse().getCash()) {
                        denominations = cash.getDenomination();
                        if (denominations == null || denominations.length < 1) {
                            continue;
                        }
                        for (BrueBoxServiceStub.DenominationType denomination : denominations) {
                            double fValue = denomination.getFv().doubleValue();
                            fValue = fValue / (100);
                            amountCollected += Double.valueOf(denomination.getPiece().toString()) * fValue;
                        }

                    }
                    String description = "collect surplus 'Délestage niveau watermark'";
                    if (result.getCollectResponse().getResult().intValue() == 12) {
                        showMessageDialogue(Alert.AlertType.WARNING, "La collecte fut incomplète, car les cassettes sont pleines.\nVeuillez vider les cassettes et continuer la collecte.");
                        description = "La collecte surplus fut incomplète, car les cassettes sont pleines.";
                    } 
                    if (denominations != null && denominations.length >= 1) {
                        new PrinterHelper().printGloryReport("Rapport de collect ", denominations, "Total collecté");
                        // Logs only a surplus collect; collectMoneyInCst records its own
                        // transaction before sending.
                        if ("collectSurPlus".equals(typeCollection)) {
                            TransactionMoneyService.getInstance(m_App).saveCollectSurPlusGloryTransaction(amountCollected, description);
                        }
                    }
                }
                clearInput();

                if (typeCollection.equals("collectSurPlus")) {
                    typeCollection = "";
                    enableButton(btn_collectSurPlus, "Collect surplus");
                }
                getFccInstance().releaseControl();
            }

            @Override
            public void receiveErrorcollectOperation(Exception ex) {
                ex.printStackTrace();
                getFccInstance().releaseControl();

            }

        }
        );
    }
    /**
     * Same reply handling as fccCollectToCst, used for surplus collects; here failures are shown
     * in a dialog but not written to the log file.
     */
    public void fccCollectSurPlus(List<Collect> collectList, int option) {
        getFccInstance().collectSurplus(collectList, option, new BrueBoxServiceCallbackHandler() {
            
            @Override
            public void receiveResultcollectOperation(BrueBoxServiceStub.CollectResponse result) {
                // in case of error
                if (result.getCollectResponse().getResult().intValue() != FCCConst.FCC_SUCCESS && result.getCollectResponse().getResult().intValue() != 12) {
                    showMessageDialogue(Alert.AlertType.ERROR, "Collect de surplus a échoué.\nCode Erreur : " + result.getCollectResponse().getResult().intValue());
                } else {
                    BrueBoxServiceStub.DenominationType[] denominations = null;
                    double amountCollected = 0;
                    printJournal("-------------------------------------" + result.getCollectResponse().getCash().length);
                    for (BrueBoxServiceStub.CashType cash : result.getCollectResponse().getCash()) {
                        denominations = cash.getDenomination();
                        if (denominations == null || denominations.length < 1) {
                            continue;
                        }
                        for (int j = 0; j < denominations.length; j++) {
                            double fValue = denominations[j].getFv().doubleValue();
                            fValue = fValue / (100);
                            amountCollected += Double.valueOf(denominations[j].getPiece().toString()) * fValue;
                        }
                    }
                    String description = "collect surplus 'Délestage niveau watermark'";
                    if (result.getCollectResponse().getResult().intValue() == 12) {
                        showMessageDialogue(Alert.AlertType.WARNING, "La collecte fut incomplète, car les cassettes sont pleines.\nVeuillez vider les cassettes et continuer la collecte.");
                        description = "La collecte surplus fut incomplète, car les cassettes sont pleines.";
                    } 
                    if (denominations != null && denominations.length >= 1) {
                        new PrinterHelper().printGloryReport("Rapport de collect ", denominations, "Total collecté");
                        if ("collectSurPlus".equals(typeCollection)) {
                            TransactionMoneyService.getInstance(m_App).saveCollectSurPlusGloryTransaction(amountCollected, description);
                        }
                    }
                }
                clearInput();
                if (typeCollection.equals("collectSurPlus")) {
                    typeCollection = "";
                    enableButton(btn_collectSurPlus, "Collect surplus");
                }
                getFccInstance().releaseControl();
            }

            @Override
            public void receiveErrorcollectOperation(Exception ex) {
                ex.printStackTrace();
                showMessageDialogue(Alert.AlertType.ERROR, "Collect de surplus a échoué.\nErreur : " + ex.getMessage() + "\nCause : " + ex.getCause());
                getFccInstance().releaseControl();

            }

        }
        );
    }

    /**
     * Prints the cached inventory without cassettes; nothing happens before the first inventory
     * arrives.
     */
    public void printCurrentInventory() {
        if (inventory != null) {
            new PrinterHelper().printInventory(inventory, false);
        }
    }

    /**
     * Prints the cached inventory including cassettes.
     */
    public void printCurrentInventoryWithCassete() {
        if (inventory != null) {
            new PrinterHelper().printInventory(inventory, true);
        }
    }

    /**
     * Prints the cached inventory under the given title, without cassettes.
     */
    public void printCurrentInventory(String titre) {
        if (inventory != null) {
            new PrinterHelper().printInventory(inventory, titre, false);
        }
    }

    /**
     * Sums every note and coin amount label. In WATERMARK the sum is the float total and goes to
     * fond_caisse; in any other view it is the output total. For example, amounts of 6.00 and
     * 40.00 give 46.00.
     */
    public void calculTotalSorti() {
        double total = 0;
        try {
            for (Label label : mtNoteValueObjArray) {
                total += ((Double) Formats.CURRENCY.parseValue(label.getText(), 0));
            }
            for (Label label : mtCoinValueObjArray) {
                total += ((Double) Formats.CURRENCY.parseValue(label.getText(), 0));
            }
        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);

        }
        if (currentView.equals(WATERMARK)) {
            fond_caisse.setText(Formats.CURRENCY.formatValue(total));
        } else {
            total_sortie.setText(Formats.CURRENCY.formatValue(total));
        }
    }

    /**
     * Collects into the cassettes the quantities typed in the output view. The list is built from
     * the typed fields, and the transaction and fccCollectToCst call happen only when the slot and
     * control are granted.
     */
    public void collectMoneyInCst() {
        // The collect transaction is saved before the device answers. The result is checked only
        // in the callback.
        if (total_sortie.getText() != null) {
            try {
                setDisableAllButtons(true);

                List<Collect> collectList = new ArrayList<>();
                buildDenominationsToCollect(collectList);
                String totalString = total_sortie.getText();

                double totalsortie = Double.valueOf(Formats.CURRENCY.parseValue(totalString).toString());

                printJournal("+++++++++++++++++++++collectList.size" + collectList.size());
                // call web service
                if (getFccInstance().exclusiveMatrice("collect") && getFccInstance().takeControl()) {
                    TransactionMoneyService.getInstance(m_App).saveCollectGloryTransaction(totalsortie, "");
                    fccCollectToCst(collectList, 0);
                }
                clearInput();
            } catch (BasicException ex) {
                LogToFile.log("sever", "Il se peut que le format du total sortie imparsable. ", ex);
            }
        }
    }

    /**
     * extraction of money
     *
     */
    public void collectMoneyInExit() {
        // Extracts the typed quantities through the exit. Outside a change it extracts whenever an
        // output total is present; in a change the output total must also equal the entry total,
        // and otherwise the total turns red and a beep plays. In a change the report also lists
        // the entry denominations.
        try {
            double totalsortie = 0;
            String totalEntreeString = total_entree_caisse.getText();
            String totalString = total_sortie.getText();
            printJournal("totalString :" + totalString);
            boolean doExtract = true;

            if (!totalEntreeString.isEmpty() && !totalString.isEmpty()) {
                totalsortie = Double.valueOf(Formats.CURRENCY.parseValue(totalString).toString());
                double totalsEntre = Double.valueOf(Formats.CURRENCY.parseValue(totalEntreeString).toString());

                // In the change-output view, extraction is allowed only when the output total
                // equals the entry total. Other views always extract when a total is present.
                doExtract = (currentView.equals(CHANGE_SORTIE) && (totalsortie == totalsEntre) || !currentView.equals(CHANGE_SORTIE));
            } else if (!totalString.isEmpty()) {
                totalsortie = Double.valueOf(Formats.CURRENCY.parseValue(totalString).toString());
            }

            // Nothing is sent while total_sortie is empty.
            if (doExtract && !totalString.isEmpty()) {
                setDisableAllButtons(true);

                List<Collect> collectList = new ArrayList<>();
                buildDenominationsToExtract(collectList);
                // The extraction is logged before the device reports its result through
                // ChangeCompleteEvent.
                TransactionMoneyService.getInstance(m_App).saveExtractGloryTransaction(totalsortie, "");
                getFccInstance().extractMoney(totalsortie, collectList, new ChangeCompleteEvent());
                if (currentView.equals(CHANGE_SORTIE)) {
                    // In a change, the report lists the extraction together with the denominations
                    // counted at entry.
                    new PrinterHelper().printGloryReport("Rapport d'extraction d'argent", collectList, denominations);
                } else {
                    new PrinterHelper().printGloryReport("Rapport d'extraction d'argent", collectList, "Total extrait");
                }

                clearInput();
            }

            if (!doExtract) {
                total_sortie.setStyle(fxtextfill_red);
                //On joue le son
                java.awt.Toolkit.getDefaultToolkit().beep();
            }

        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);

        }
    }

    /**
     * Builds collect entries from the typed quantities. A row is sent only when its field is
     * non-empty and stock minus typed is zero or more. Face values become cents, so a label value
     * of 5 gives 500; no device is set on these entries.
     */
    public void buildDenominationsToCollect(List<Collect> collectList) throws NumberFormatException {
        collectList.clear();
        int j = 0;
        for (j = 0; j < txtNoteLabelObjArray.length - 1; j++) {
            if (!qttSortieNoteArray[j].getText().isEmpty()) {
                // For a collect, the piece count sent is what stays in the device: stock minus
                // typed. For example, 30 in stock with 10 typed sends 20. Rows with a negative
                // remainder are dropped.
                int nbNotes = Integer.parseInt(txtNoteValueObjArray[j].getText()) - Integer.parseInt(qttSortieNoteArray[j].getText());
                if (nbNotes >= 0) {
                    Collect collect = new Collect();
                    collect.setFv(((int) (Double.valueOf(txtNoteLabelObjArray[j].getText().replace("€", "")) * 100)) + "");
                    collect.setPiece(nbNotes);

                    collectList.add(collect);
                }
            }
        }
        //autre boucle pour les pieces
        for (j = 0; j < txtCoinLabelObjArray.length - 1; j++) {
            if (!qttSortieCoinArray[j].getText().isEmpty()) {
                int nbCoins = Integer.parseInt(txtCoinValueObjArray[j].getText()) - Integer.parseInt(qttSortieCoinArray[j].getText());

                if (nbCoins >= 0) {
                    Collect collect = new Collect();
                    collect.setFv(((int) (Double.valueOf(txtCoinLabelObjArray[j].getText().replace("€", "")) * 100)) + "");
                    collect.setPiece(nbCoins);
                    collectList.add(collect);
                }
            }
        }
    }

    /**
     * Builds extract entries with the typed count as pieces, the face value in cents, and device 1
     * for notes or 2 for coins.
     */
    public void buildDenominationsToExtract(List<Collect> collectList) throws NumberFormatException {
        collectList.clear();
        int j = 0;
        for (j = 0; j < txtNoteLabelObjArray.length - 1; j++) {
            if (!qttSortieNoteArray[j].getText().isEmpty()) {
                int piecesToExtract = Integer.parseInt(qttSortieNoteArray[j].getText());
                int nbNotes = Integer.parseInt(txtNoteValueObjArray[j].getText()) - piecesToExtract;
                if (nbNotes >= 0) {
                    // For example, a label value of 10 gives 1000.0; fvDouble keeps that value and
                    // fv its integer text.
                    double fvDoubl = Double.valueOf(txtNoteLabelObjArray[j].getText().replace("€", "")) * 100;
                    Collect collect = new Collect();
                    collect.setFv(((int) (fvDoubl)) + "");
                    // For an extract, the typed count itself is sent. The remainder only filters
                    // out requests larger than the stock.
                    collect.setPiece(piecesToExtract);
                    collect.setDevice(1);
                    collect.setFvDouble(fvDoubl);

                    collectList.add(collect);
                }
            }
        } 
        for (j = 0; j < txtCoinLabelObjArray.length - 1; j++) {
            if (!qttSortieCoinArray[j].getText().isEmpty()) {
                int piecesToExtract = Integer.parseInt(qttSortieCoinArray[j].getText());
                int nbCoins = Integer.parseInt(txtCoinValueObjArray[j].getText()) - piecesToExtract;

                if (nbCoins >= 0) {
                    double fvDoubl = Double.valueOf(txtCoinLabelObjArray[j].getText().replace("€", "")) * 100;
                    Collect collect = new Collect();
                    collect.setFv(((int) (fvDoubl)) + "");
                    collect.setPiece(piecesToExtract);
                    collect.setDevice(2);
                    collect.setFvDouble(fvDoubl);
                    collectList.add(collect);
                }
            }
        }
    }

    /**
     * Opens the exit cover synchronously; a result of 0 shows the ready text and anything else a
     * failure. Control is released after either outcome.
     */
    public void openExitCover() {
        if (!gloryOccuped && getFccInstance().exclusiveMatrice("cover") && getFccInstance().takeControl()) {
            try {
                setGuidance("clapet Ouvert  en cours...");
                int res = getFccInstance().openExitCover();
                setGuidanceToPretToggle(res);
            } catch (RemoteException e1) {
                e1.printStackTrace();
                showMessageDialogue(Alert.AlertType.ERROR, "Echec de l'opération : " + e1.getMessage());
                setGuidance("Echec de l'opération : " + e1.getMessage());
            }
            getFccInstance().releaseControl();
        }
    }

    /**
     * Closes the exit cover in the same way as opening.
     */
    public void closeExitCover() {
        if (!gloryOccuped && getFccInstance().exclusiveMatrice("cover") && getFccInstance().takeControl()) {
            try {
                setGuidance("Fermeture du clapet en cours...");
                int res = getFccInstance().closeExitCover();
                setGuidanceToPretToggle(res);
            } catch (RemoteException e1) {
                showMessageDialogue(Alert.AlertType.ERROR, "Echec de l'opération : " + e1.getMessage());
                setGuidance("Echec de l'opération : " + e1.getMessage());
            }
            getFccInstance().releaseControl();
        }
    }

    /**
     * Rejects coins and notes on a worker thread. The button and menu are disabled at once and
     * re-enabled only inside the check, after the device call.
     */
    public void rejectCoinAndNote() {
        disableButton(btn_reject);
        disablePaneMenuComponents();
        new Thread(() -> {
            // The device checks run on the worker thread, so the button stays disabled if the
            // device is busy.
            if (!gloryOccuped && getFccInstance().takeControl()) {
                try {
                    setGuidance("Rejet en cours...");
                    int res = getFccInstance().rejectCoin();
                    setGuidanceToPretToggle(res);
                } catch (RemoteException e1) {
                    showMessageDialogue(Alert.AlertType.ERROR, "Echec de l'opération : " + e1.getMessage());
                    setGuidance("Echec de l'opération : " + e1.getMessage());
                }
                getFccInstance().releaseControl();
                enableButton(btn_reject, "Rejet pièces");
                pane_menu.setDisable(false);
                btnClose.setDisable(false);
            }
        }
        ).start();
    }

    public void setGuidanceToPretToggle(int res) {
        // 0 is success. Any other code is shown as a failure.
        if (res == 0) {
            setGuidance("Monnayeur Pret");
        } else {
            setGuidance("Echec de l'opération");
        }
    }

    public void openOrCloseClapet() {
        if (clapetOpened) {
            closeExitCover();
        } else {
            openExitCover();
        }
        // The cached state flips even when the open or close call failed or was skipped, so the
        // label can drift from the real cover state.
        clapetOpened = !clapetOpened;
        btn_open_close_clapet.setText((clapetOpened) ? "Femeture du Clapet" : "Ouverture du Clapet");
    }

    /**
     * CHANGE_ENTRE is set before loadEntree so the entry keeps it and validation later moves to
     * the output phase.
     */
    public void toChangeView() {
        currentView = CHANGE_ENTRE;
        loadEntree();
    }

    /**
     * Moves the history one day back and updates the label: "Aujourd'hui" for the current business
     * day, "Hier" for the day before, a formatted date otherwise. The next button shows whenever
     * the shown day is not today.
     */
    public void previous() {
        Calendar cal = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, -1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(DateUtils.getToday());
        yesterday.add(Calendar.DATE, -1);
        // When the business day crosses midnight, between midnight and its end "today" is still the
        // previous day, so the labels shift back by one.
        if (AppLocal.dateStart >= AppLocal.dateEnd && today.getTime().getHours() >= 0 && today.getTime().getHours() <= AppLocal.dateEnd) {// 0 to dateEnd
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            today.add(Calendar.DAY_OF_YEAR, -1);
        }

        jdate.setText(Formats.DATE.formatValue(cal.getTime()));
        // Days are compared by year, month and day of month, ignoring the time of day.
        if (today.getTime().getYear() == cal.getTime().getYear() && today.getTime().getMonth() == cal.getTime().getMonth() && today.getTime().getDate() == cal.getTime().getDate()) {
            btn_next_date.setVisible(false);
            jdate.setText("Aujourd'hui");
        } else {
            btn_next_date.setVisible(true);
        }
        if (yesterday.getTime().getYear() == cal.getTime().getYear() && yesterday.getTime().getMonth() == cal.getTime().getMonth() && yesterday.getTime().getDate() == cal.getTime().getDate()) {
            jdate.setText("Hier");
        }
        date = cal.getTime();
        setTime(date);
        try {
            loadTransactions();
        } catch (Exception ex) {
            LogToFile.log("sever", null, ex);

        }

    }

    /**
     * Moves the history one day forward with the same labelling rules as previous.
     */
    public void next() {
        Calendar cal = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, 1);

        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(DateUtils.getToday());
        yesterday.add(Calendar.DATE, -1);
        jdate.setText(Formats.DATE.formatValue(cal.getTime()));

        if (AppLocal.dateStart >= AppLocal.dateEnd && today.getTime().getHours() >= 0 && today.getTime().getHours() <= AppLocal.dateEnd) {// 0 to dateEnd
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            today.add(Calendar.DAY_OF_YEAR, -1);
        }
        if (today.getTime().getYear() == cal.getTime().getYear() && today.getTime().getMonth() == cal.getTime().getMonth() && today.getTime().getDate() == cal.getTime().getDate()) {
            btn_next_date.setVisible(false);
            jdate.setText("Aujourd'hui");
        } else {
            btn_next_date.setVisible(true);
        }
        if (yesterday.getTime().getYear() == cal.getTime().getYear() && yesterday.getTime().getMonth() == cal.getTime().getMonth() && yesterday.getTime().getDate() == cal.getTime().getDate()) {
            jdate.setText("Hier");
        }
        date = cal.getTime();
        setTime(date);
        try {
            loadTransactions();
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);

        }

    }

    public void setTime(Date date) {
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(date);
        // The business window runs from date + dateStart hours to date + dateEnd hours. When the
        // end is not after the start, it rolls into the next day. For example, start 6 and end 2
        // gives 06:00 to 02:00 the next day.
        calStart.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
        calStart.getTime();
        dateStart = calStart.getTime();
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(date);
        if (AppLocal.dateStart >= AppLocal.dateEnd) {
            // For example, with start 6 and end 2 the end is date + 26 hours, so the window ends
            // at 02:00 on the following day.
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd + 24);
        } else {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
        }

        calEnd.getTime();
        dateEnd = calEnd.getTime();
    }

    /**
     * Replaces the table items with the movements between dateStart and dateEnd.
     */
    public void loadTransactions() {
        ObservableList<TransactionMoneyView> data = TransactionMoneyService.getInstance(m_App).getOListTransactionGloryBetween(dateStart, dateEnd);
        tableView.setItems(data);
    }

    /**
     * Cancels a change on the device. Only a successful result is logged, with an amount of 0, and
     * control is released afterwards.
     */
    public void cancelTransaction() {
        if (!gloryOccuped && getFccInstance().exclusiveMatrice("cancelChange") && getFccInstance().takeControl()) {
            try {
                BrueBoxServiceStub.ChangeCancelResponseType res = getFccInstance().cancelChangeOperation();
                if (res.getResult().intValue() == FCCConst.FCC_SUCCESS) {
                    TransactionMoneyService.getInstance(m_App).saveCancelGloryTransaction(0, "");
                }
            } catch (RemoteException ex) {
                LogToFile.log("LEVEL_WARNING", ex.getMessage(), ex);

            }
            getFccInstance().releaseControl();
        }
    }

    /**
     * Shows the loader, fitted to the button's preferred size, in place of the button text, and
     * disables the button and the menu. The text is cleared, so enableButton has to be given it
     * again.
     */
    public void disableButton(Button b) {

        // All UI changes are queued on the FX thread, because callers include device callbacks and
        // worker threads.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                System.out.println("________________" + b.getText());
                imageLoading.setFitWidth(b.getPrefWidth());

                imageLoading.setFitHeight(b.getPrefHeight());
                b.setGraphic(imageLoading);
                b.setText(null);
                b.setDisable(true);
                disablePaneMenuComponents();
            }
        });
    }

    private void disablePaneMenuComponents() {
        // Disables the menu and close button while an operation runs.
        pane_menu.setDisable(true);
        btnClose.setDisable(true);
    }

    /**
     * Removes the loader, restores the given text and re-enables the button, the menu and the
     * close button on the FX thread.
     */
    public void enableButton(Button b, String title) {
        Platform.runLater(() -> {
            System.out.println("________________" + b.getText());
            b.setGraphic(null);
            b.setText(title);
            b.setDisable(false);
            pane_menu.setDisable(false);
            btnClose.setDisable(false);
        }
        );

    }

    /**
     * Purges the device into the cassettes. A success prints the inventory and logs the float
     * shown as the purged amount; result 12 and other failures are logged with a zero amount.
     * Every result restores the button and releases control.
     */
    public void collectAll() {
        if (!gloryOccuped && getFccInstance().exclusiveMatrice("collect") && getFccInstance().takeControl()) {
            try {
                disableButton(btn_collectAll);
                // When called on the FX thread, the disable that disableButton queued runs after
                // this immediate enable, so the menu ends up disabled while the purge runs.
                enablePaneMenuComponents();
                setGuidance("Vidage du Monnayeur en cours ...");
                getFccInstance().collectAll(0, new BrueBoxServiceCallbackHandler() {
                    @Override
                    public void receiveErrorcollectOperation(Exception ex) {
                        showMessageDialogue(Alert.AlertType.ERROR, ex.toString());
                        disablePaneMenuComponents();
                        enableButton(btn_collectAll, "Purger le Monnayeur");
                        getFccInstance().releaseControl();
                        ex.printStackTrace();
                    }

                    @Override
                    public void receiveResultcollectOperation(BrueBoxServiceStub.CollectResponse result) {
                        String description = null;
                        BrueBoxServiceStub.DenominationType[] denominations = null;
                        switch (result.getCollectResponse().getResult().intValue()) {
                            case FCCConst.FCC_SUCCESS:
                                // The inventory report is printed before the amount is logged.
                                printCurrentInventory("Rapport d'état du Monnayeur Avant Le Vidage");
                                // The purged amount is read from the displayed float label after
                                // removing "€", spaces and the comma. It excludes the cassette
                                // sums.
                                Double amountCollected = Double.valueOf(fond_caisse_inventory.getText().replace("€", "").replace(",", ".").replace(" ", ""));
                                description = "purger le monnayeur ou collecter tout l'argent dans les cassettes";
                                TransactionMoneyService.getInstance(m_App).saveCollectAllGloryTransaction(amountCollected, description);
                                showMessageDialogue(Alert.AlertType.INFORMATION, "Opération réussi ,Veuillez récupérer le ticket du vidage du Monnayeur.");
                                break;

                            // 12 means the cassettes filled up. It is logged with a zero amount
                            // and a warning.
                            case 12:
                                printCurrentInventory("Rapport d'état du Monnayeur Avant Le Vidage");
                                description = "La collecte fut incomplète, car les cassettes sont pleines.";
                                TransactionMoneyService.getInstance(m_App).saveCollectAllGloryTransaction(0, description);
                                showMessageDialogue(Alert.AlertType.WARNING, "La collecte fut incomplète, car les cassettes sont pleines.\nVeuillez vider les cassettes et continuer la collecte.");
                                break;
                            default:
                                description = "Le vidage du Monnayeur a échoué. Erreur : " + result.getCollectResponse().getResult().intValue();
                                TransactionMoneyService.getInstance(m_App).saveCollectAllGloryTransaction(0, description);
                                showMessageDialogue(Alert.AlertType.ERROR, "Le vidage du Monnayeur a échoué. \n code d'erreur : " + result.getCollectResponse().getResult().intValue());
                                break;
                        }

                        disablePaneMenuComponents();
                        enableButton(btn_collectAll, "Purger le Monnayeur");
                        getFccInstance().releaseControl();
                    }

                    private void calculSumDenominations(BrueBoxServiceStub.DenominationType[] denominations, BrueBoxServiceStub.CollectResponse result, double amountCollected) throws NumberFormatException {
                        for (BrueBoxServiceStub.CashType cash : result.getCollectResponse().getCash()) {
                            denominations = cash.getDenomination();
                            if (denominations == null || denominations.length < 1) {
                                continue;
                            }
                            for (BrueBoxServiceStub.DenominationType denomination : denominations) {
                                double fValue = denomination.getFv().doubleValue();
                                fValue = fValue / (100);
                                amountCollected += Double.valueOf(denomination.getPiece().toString()) * fValue;
                            }

                        }
                    }

                }
                );
            } catch (Exception ex) {
                ex.printStackTrace();
                showMessageDialogue(Alert.AlertType.ERROR, ex.toString());
                disablePaneMenuComponents();
                enableButton(btn_collectAll, "Purger le Monnayeur");
                getFccInstance().releaseControl();
            }

        }
    }

    /**
     * Shows a modal, always-on-top, undecorated message window, queued on the FX thread so any
     * thread can call it. The background is red for errors, yellow for warnings, white for NONE
     * and green otherwise.
     */
    public static void showMessageDialogue(Alert.AlertType alertType, String msg) {
        Platform.runLater(() -> {
            String bgColor = "green";
            if (alertType.equals(Alert.AlertType.ERROR)) {
                bgColor = "red";
            } else if (alertType.equals(Alert.AlertType.WARNING)) {
                bgColor = "yellow";
            } else if (alertType.equals(Alert.AlertType.NONE)) {
                bgColor = "white";
            }

            Alert alert = new Alert(null, msg, new ButtonType[]{ButtonType.OK});
            DialogPane root = alert.getDialogPane();
            // The same detaching as in cancelReplenishementCanfirm: the pane leaves the Alert's
            // scene so it can be the root of the new one.
            root.getScene().setRoot(new Group());
            root.setPadding(new Insets(10, 10, 10, 10));
            root.setStyle("    -fx-background-color: " + bgColor + ";"
                    + "-fx-effect: dropshadow(gaussian, " + bgColor + ", 40, 0, 0, 0);"
                    + "-fx-background-insets: 5;"
                    + "-fx-background-insets: 5;"
                    + "-fx-font-size: 14px;"
                    + "-fx-text-fill: white !important;  "
                    + "-fx-font-family: \"AvenirNext-Bold\"; -fx-font-weight: bold;"
            );
            final Stage dialogStage = new Stage(StageStyle.UNDECORATED);
            root.getButtonTypes().forEach((ButtonType buttonType) -> {
                ButtonBase button = (ButtonBase) root.lookupButton(buttonType);
                button.setOnAction(event -> {
                    root.setUserData(buttonType);
                    dialogStage.close();
                }
                );
            }
            );
            Scene scene = new Scene(root);
            dialogStage.setScene(scene);
            dialogStage.initModality(Modality.APPLICATION_MODAL);
            dialogStage.setAlwaysOnTop(true);
            dialogStage.setResizable(false);
            dialogStage.initStyle(StageStyle.UNDECORATED);
            root.getScene().getRoot().setEffect(new DropShadow(10, 300, 300, Color.BLACK));
            // showAndWait is allowed here because this code runs inside runLater on the FX thread.
            dialogStage.showAndWait();
            Optional<ButtonType> result = Optional.ofNullable((ButtonType) root.getUserData());
            // get() on an empty Optional throws if the window is closed without a button.
            if (result.get() == ButtonType.OK) {

            }
        });
    }

    /**
     * Returns an empty string before the FXML label has been injected.
     */
    @Override
    public String getGuidance() {
        if (guidance_label != null) {
            return guidance_label.getText();
        } else {
            return "";
        }
    }

    /**
     * Writes to standard output only.
     */
    public void printJournal(String s) {
        System.out.println(s);
    }

    /**
     * Appends a text table of the denominations to message and returns their total in cents. A
     * null array appends "0.00€" and returns 0.
     */
    public int getDenominationTotal(BrueBoxServiceStub.DenominationType[] denomination, StringBuilder message) {
        int i = 0;
        int total = 0;
        if (denomination != null) {
            message.append("Devise   Nombre    Montant\n");
            for (i = 0; i < denomination.length; i++) {
                BrueBoxServiceStub.DenominationType dnm = denomination[i];
                // fv is turned into a float so the per-piece euro value keeps its decimals: 50
                // becomes 0.5.
                float fValue = (float) dnm.getFv().intValue();
                float fValue100 = fValue / 100.0f;
                String amtStr = IUserInterface.decimalFormat.format(dnm.getPiece().intValue() * fValue100);
                String lblStr = IUserInterface.decimalFormat.format(fValue100) + "€";

                // Sum in cents: 3 pieces of fv 200 give 600. Callers divide by 100 for euros.
                total += (int) (dnm.getPiece().intValue() * fValue);
                printJournal(lblStr + "  " + dnm.getPiece() + " " + amtStr);

                // Pads the columns with spaces to fixed widths of 15, 8 and 12. space() returns an
                // empty string for zero or negative widths.
                message.append(lblStr + space(15 - lblStr.length()) + space(8 - dnm.getPiece().toString().length()) + dnm.getPiece() + space(12 - amtStr.length()) + amtStr + "€\n");
            }
        } else {
            printJournal("Nothing");
            message.append("0.00€\n");
        }
        return total;
    }

    /**
     * Returns num spaces, so 3 gives three spaces and 0 or less gives an empty string.
     */
    public String space(int num) {
        String ret = "";
        for (int i = 0; i < num; i++) {
            ret = ret + " ";
        }
        return ret;
    } // end space

    /**
     * Builds the float levels to store, keyed like the row maps. The map goes to
     * saveFondGloryProperties, and showFondGloryValues and collectSurPlus read the same keys back.
     */
    public Map<String, String> buildProperties() {
        Map<String, String> data = new HashMap<>();
        noteRows.entrySet().forEach((entry) -> {
            TextField qttSortie = entry.getValue().getQttSorti();
            String value = "";
            if (qttSortie != null) {
                // An empty field stores the default level of 20 notes. Rows without a quantity
                // field, meaning the notes without full controls, are left out.
                value = qttSortie.getText().isEmpty() ? "20" : qttSortie.getText();
                data.put(entry.getKey(), value);
                System.out.println("key : " + entry.getKey() + "value : " + value);
            } else {
                System.out.println("key : null textField" + entry.getKey());
            }
        });

        coinRows.entrySet().forEach((Map.Entry<String, DenominationRow> entry) -> {
            TextField qttSortie = entry.getValue().getQttSorti();
            // Coin rows always have a field, and an empty one defaults to 60.
            String value = qttSortie.getText().isEmpty() ? "60" : qttSortie.getText();
            data.put(entry.getKey(), value);
            System.out.println("key : " + entry.getKey() + "value : " + value);
        });
        return data;
    }

    /**
     * Fills the float view from the stored levels, creating and saving them first when none exist.
     * Each row gets its level and face value × level, and the sum goes to fond_caisse; keys
     * missing from the store fall back to 20 notes and 60 coins.
     */
    private void showFondGloryValues() {
        Properties propsTempo = getFccInstance().getFondGloryProperties();
        Properties props;
        if (propsTempo == null) {
            getFccInstance().saveFondGloryProperties(buildProperties());
            props = getFccInstance().getFondGloryProperties();
        } else {
            props = propsTempo;
        }
        // A mutable holder, because the lambdas below cannot assign to a local double.
        DoubleCustomized totale = new DoubleCustomized(0.0);
        noteRows.entrySet().forEach((entry) -> {
            TextField qttSortie = entry.getValue().getQttSorti();
            // The label text must parse as a plain number once "€" is removed. A comma label would
            // throw here.
            double devise = Double.valueOf(entry.getValue().getLabel().getText().replace("€", ""));
            // getProperty with a non-null default never returns null, so only a missing field
            // skips a row.
            String value = props.getProperty(entry.getKey(), "20");
            if (value != null && qttSortie != null) {
                double mt = devise * Double.valueOf(value);
                // For example, a 5 label with level 20 adds 100.0.
                totale.incrementBy(mt);
                qttSortie.setText(value);
                entry.getValue().getMt().setText(decimalFormat.format(mt) + "€");
            }
        });

        coinRows.entrySet().forEach((Map.Entry<String, DenominationRow> entry) -> {

            double devise = Double.valueOf(entry.getValue().getLabel().getText().replace("€", ""));
            TextField qttSortie = entry.getValue().getQttSorti();
            qttSortie.setText(props.getProperty(entry.getKey(), "60"));
            double mt = devise * Double.valueOf(qttSortie.getText());
            totale.incrementBy(mt);
            entry.getValue().getMt().setText(decimalFormat.format(mt) + "€");
        });
        fond_caisse.setText(Formats.CURRENCY.formatValue(totale.getValue()));
    }

    /**
     * Fait la verification de somme perdu dans la caissette.
     */
    public void collectVerification() {
        // Runs a verification collect and compares what was collected with the counts from the
        // last inventory. For cash of type 2 it shows and logs the collected total, works out lost
        // pieces per face value, and logs and shows a lost total when it is positive. On success
        // it prints the report and clears the client's verify info.
        if (getFccInstance().exclusiveMatrice("collect") && getFccInstance().takeControl()) {
            // This keeps a reference, not a copy. A later inventory refresh that puts new units
            // into the same map changes the "old" counts used below.
            cashUnitsMapOld = cashUnitsMap;
            disableButton(btn_collectVerification);
            disablePaneMenuComponents();
            getFccInstance().collectVerification(new BrueBoxServiceCallbackHandler() {
                @Override
                public void receiveErrorcollectOperation(Exception ex) {
                    showMessageDialogue(Alert.AlertType.ERROR, ex.toString());
                    getFccInstance().releaseControl();
                    ex.printStackTrace();
                }

                @Override
                public void receiveResultcollectOperation(BrueBoxServiceStub.CollectResponse result) {
                    if (result.getCollectResponse().getResult().intValue() == FCCConst.FCC_SUCCESS) {
                        StringBuilder message = new StringBuilder();

                        double totaleCollected = 0;
                        double totalStolen = 0;
                        for (BrueBoxServiceStub.CashType cash : result.getCollectResponse().getCash()) {
                            if (cash.getType().intValue() == 2) {
                                message.append("Collect de vérification :\n");
                                message.append("*Détail de collection :\n");
                                totaleCollected = getDenominationTotal(cash.getDenomination(), message);
                                // getDenominationTotal returns cents, so dividing by 100 gives
                                // euros.
                                totaleCollected /= 100;
                                message.append(" Total collecté :").append(IUserInterface.decimalFormat.format(totaleCollected)).append("€\n");
                                TransactionMoneyService.getInstance(m_App).saveCollectVerificationGloryTransaction(totaleCollected, "");
                                StringBuilder messageStolen = new StringBuilder();

                                if (cash.getDenomination() != null) {
                                    for (BrueBoxServiceStub.DenominationType denomination : cash.getDenomination()) {
                                        double fValue = denomination.getFv().doubleValue();
                                        fValue /= 100;
                                        String key = IUserInterface.decimalFormat.format(fValue).replace(",", ".") + "€";
                                        BrueBoxServiceStub.CashUnitType cashOld = cashUnitsMapOld.get(key);
                                        if (cashOld != null && cashOld.getDenomination() != null && cashOld.getDenomination().length > 0) {
                                            BrueBoxServiceStub.DenominationType logicalDenomination = cashOld.getDenomination()[0];
                                            // Lost pieces are the logical count before collection
                                            // minus the collected count. For example, 50 expected
                                            // and 47 collected gives 3.
                                            int picesStolen = -(denomination.getPiece().intValue() - logicalDenomination.getPiece().intValue());
                                            String amtStr = IUserInterface.decimalFormat.format(picesStolen * fValue);
                                            String lblStr = IUserInterface.decimalFormat.format(fValue) + "€";
                                            totalStolen += (picesStolen * fValue);
                                            messageStolen.append(lblStr + space(15 - lblStr.length()) + space(8 - (picesStolen + "").length()) + picesStolen + space(12 - amtStr.length()) + amtStr + "€\n");
                                        }
                                    }

                                } else if(compromisedDenomination!=null){
                                    // When the collected cash has no denominations, the static
                                    // compromisedDenomination map supplies the counts to compare,
                                    // under keys in the same format.
                                    for (Map.Entry<String, BrueBoxServiceStub.DenominationType> entry : compromisedDenomination.entrySet()) {
                                        String key = entry.getKey();
                                        BrueBoxServiceStub.DenominationType denomination = entry.getValue();
                                    
                                        double fValue = denomination.getFv().doubleValue();  
                                        fValue /= 100;
                                        BrueBoxServiceStub.CashUnitType cashOld = cashUnitsMapOld.get(key);
                                        if (cashOld != null && cashOld.getDenomination() != null && cashOld.getDenomination().length > 0) {
                                            BrueBoxServiceStub.DenominationType logicalDenomination = cashOld.getDenomination()[0];
                                            int picesStolen = -(denomination.getPiece().intValue() - logicalDenomination.getPiece().intValue());
                                            String amtStr = IUserInterface.decimalFormat.format(picesStolen * fValue);
                                            String lblStr = IUserInterface.decimalFormat.format(fValue) + "€";
                                            totalStolen += (picesStolen * fValue);
                                            messageStolen.append(lblStr + space(15 - lblStr.length()) + space(8 - (picesStolen + "").length()) + picesStolen + space(12 - amtStr.length()) + amtStr + "€\n");
                                        }
                                    }
                                }
                                // A zero or negative lost total is neither shown nor logged.
                                if (totalStolen > 0) {
                                    message.append("*Détail du montant perdu :\n").append("Devise   Nombre    Montant\n");
                                    message.append(messageStolen.toString());
                                    message.append(" Total perdu : ").append(IUserInterface.decimalFormat.format(totalStolen)).append("€\n");
                                    TransactionMoneyService.getInstance(m_App).saveLostAmountGloryTransaction(totalStolen, "Une somme de " + totalStolen + "€" + " a été perdu.");
                                }
                            }
                        }
                        showMessageDialogue(Alert.AlertType.NONE, message.toString());
                        new PrinterHelper().printCollectVerificationReport(result, cashUnitsMapOld, totalStolen);
                        // Cleared so later inventory passes stop re-marking rows from old verify
                        // info.
                        FCCClient.setGobjVerify(null);

                    } else if (result.getCollectResponse().getResult().intValue() != FCCConst.FCC_SUCCESS && result.getCollectResponse().getResult().intValue() != 12) {
                        showMessageDialogue(Alert.AlertType.ERROR, "Collect de Vérification a échoué. ");
                        // On a hard failure, control is released and the button and menu are
                        // enabled again.
                        getFccInstance().releaseControl();
                        enableButton(btn_collectVerification, "Collect de vérification");
                        return;
                    }
                    enableButton(btn_collectVerification, "Collect de vérification");
                    pane_menu.setDisable(false);
                    btnClose.setDisable(false);
                }

            }
            );
        }
    }

    /**
     * Redraws rows from cassette units only, for the cassette views. Note cassette units are
     * summed per face value across units; coin cassette units fill coin rows directly and replace
     * their cashUnitsMap entries. Nothing happens while updateInventory is false.
     */
    public void showCasseteContente(BrueBoxServiceStub.InventoryResponseType inv) {
        if (updateInventory && inv != null) {
            Platform.runLater(() -> {
                int k = 0;
                int coinId = 0;
                int noteId = 0;
                int colNoteSum = 0;
                double sommeCst = 0;
                double fondCaisseNote = 0;
                double fondCaisseCoin = 0;
                double sommeCoinCst = 0;
                int colCoinSum = 0;
                BrueBoxServiceStub.CashUnitsType[] cashUnits = inv.getCashUnits();
                if (cashUnits != null) {
                    for (int i = 0; i < cashUnits.length; i++) {
                        BrueBoxServiceStub.CashUnitType[] cashUnit = cashUnits[i].getCashUnit();
                        if (cashUnits[i].getDevid().intValue() == FCCConst.DEVID_RBW100) {// Begin Notes
                            // Created fresh for each note device group, so sums never carry over
                            // from another group.
                            Map<String, BigInteger> myMap = new HashMap<>();
                            for (int j = 0; j < cashUnit.length; j++) {
                                int unitno = cashUnit[j].getUnitno().intValue();
                                System.out.println("____________________________________unitno " + unitno);
                                // In the cassette view, note units 4056 to 4060 are added up per
                                // face value across units. For example, 3 and 4 pieces of 10 €
                                // show as 7.
                                if (unitno == FCCConst.UNITNO_RBW_CTGY1 || unitno == FCCConst.UNITNO_RBW_CTGY2 || unitno == FCCConst.UNITNO_RBW_CTGY3 || unitno == FCCConst.UNITNO_RBW_CTGY4A || unitno == FCCConst.UNITNO_RBW_CTGY4B) {
                                    BrueBoxServiceStub.DenominationType[] denominations = cashUnit[j].getDenomination();
                                    for (k = 0; k < denominations.length; k++) {
                                        double fValue = denominations[k].getFv().doubleValue();
                                        int nbPieces = denominations[k].getPiece().intValue();
                                        fValue /= 100;
                                        String key = decimalFormat.format(fValue).replace(",", ".") + "€";
                                        System.out.println("fv : " + fValue);
                                        System.out.println("key : " + key);
                                        System.out.println("pieces : " + denominations[k].getPiece().doubleValue());
                                        if (myMap.get(key) != null) {
                                            nbPieces = nbPieces + myMap.get(key).intValue();
                                        }
                                        myMap.put(key, new BigInteger(nbPieces + ""));

                                        DenominationRow row = noteRows.get(key);
                                        // The row shows the running sum, while its status colour
                                        // comes from the denomination just added.
                                        setRowDenominationProperties(row, key, denominations, k, fValue, nbPieces);
                                    }
                                }
                            }
                        } else if (cashUnits[i].getDevid().intValue() == FCCConst.DEVID_RCW100) {//************************************************ begin COIN 
                            for (int j = 0; j < cashUnit.length; j++) {
                                int unitno = cashUnit[j].getUnitno().intValue();
                                // Only coin cassette unit 4084 is shown here. Its units also
                                // overwrite cashUnitsMap, which later percentages depend on.
                                if (unitno == FCCConst.UNITNO_RCW_OVF) {
                                    BrueBoxServiceStub.DenominationType[] denominations = cashUnit[j].getDenomination();
                                    for (k = 0; k < denominations.length; k++) {

                                        double fValue = denominations[k].getFv().doubleValue();
                                        fValue /= 100;
                                        String key = decimalFormat.format(fValue).replace(",", ".") + "€";
                                        cashUnitsMap.put(key, cashUnit[j]);

                                        DenominationRow row = coinRows.get(key);
                                        setRowDenominationProperties(row, key, denominations, k, fValue, denominations[k].getPiece().intValue());
                                        fondCaisseCoin += Double.valueOf(denominations[k].getPiece().toString()) * (fValue);
                                    }
                                }
                            }
                        }
                    }
                }
            });

        }

    }

    /**
     * Completion handler for change and extraction. It releases control first, then reports the
     * result code.
     */
    class ChangeCompleteEvent extends BrueBoxServiceCallbackHandler {

        /**
         * Builds a text line per denomination and adds its value in cents to amount[0]. A positive
         * manual value, also in cents, is added as a line of its own.
         */
        private String getDetailDenom(BrueBoxServiceStub.DenominationType[] dnm, int[] amount, String manual) {
            int i = 0;
            String retStr = "";
            // Throws NumberFormatException if manual is not an integer string. Amounts are in
            // cents.
            if (dnm == null && Integer.parseInt(manual) <= 0) {
                retStr = "Nothing";
            } else {
                if (dnm != null) {
                    for (i = 0; i < dnm.length; i++) {
                        amount[0] += (dnm[i].getFv().intValue() * dnm[i].getPiece().intValue());
                        // This is integer division, so 50 cents is shown as 0.
                        retStr += "\n  " + IUserInterface.decimalFormat.format((dnm[i].getFv().intValue() / 100)) + "Euro " + dnm[i].getPiece().intValue() + " Pieces, ";
                    }
                }
                if (Integer.parseInt(manual) > 0) {
                    amount[0] += Integer.parseInt(manual);
                    retStr += "\n  Manual Input " + IUserInterface.decimalFormat.format(Double.parseDouble(manual) / 100) + "Euro, ";
                }
            }
            return retStr;
        }

        /**
         * Unless the result is success, a cancelled flag on the client also counts as a cancel,
         * whatever the result code.
         */
        @Override
        public void receiveResultchangeOperation(BrueBoxServiceStub.ChangeResponse result) {
            printJournal("______________                     _________________________");
            getFccInstance().releaseControl();
            // 0 is success. 1, or a cancel flag, means cancelled. 10, 99 and 100 are errors.
            // Anything else is treated as busy.
            if (result.getChangeResponse().getResult().intValue() == FCCConst.FCC_SUCCESS) {
                printJournal("2873 : FCC_SUCCESS ");
            } else if (result.getChangeResponse().getResult().intValue() == FCCConst.FCC_CANCEL || getFccInstance().isCancelled()) {
                setGuidance("L'operation est annulée ");

            } else if (result.getChangeResponse().getResult().intValue() == FCCConst.FCC_SHORTAGE || result.getChangeResponse().getResult().intValue() == FCCConst.FCC_INTERNAL_ERROR || result.getChangeResponse().getResult().intValue() == FCCConst.FCC_MACHINE_ERROR) {
                printJournal("FCC_SHORTAGE || FCC_INTERNAL_ERROR || FCC_MACHINE_ERROR");
                showMessageDialogue(Alert.AlertType.ERROR, "Echec de l'opération : " + result.getChangeResponse().getResult().intValue());

            } else {
                setGuidance("Le monnayeur est occupé .");
                showMessageDialogue(Alert.AlertType.WARNING, "Echec de l'opération : " + result.getChangeResponse().getResult().intValue());
            }
        }

    }

    /**
     * Handler for inventory replies. It stores them and releases control.
     */
    class InventoryUpdatedEvent extends BrueBoxServiceCallbackHandler {

        public InventoryUpdatedEvent() {

        }

        /**
         * setInventory still checks updateInventory, so a reply during an output or entry view is
         * stored without redrawing the rows.
         */
        @Override
        public void receiveResultinventoryOperation(BrueBoxServiceStub.InventoryResponse result) {

            BrueBoxServiceStub.InventoryResponseType response = result.getInventoryResponse();
            // Only a successful reply updates the view. Code 21 (invalid session) is only logged
            // and keeps control.
            if (response.getResult().intValue() == FCCConst.FCC_SUCCESS) {

                if (initial_state) {
                    initial_state = false;
                }
                setInventory(response);
                // Control is released after the inventory is stored and redrawn.
                getFccInstance().releaseControl();
            } else if (response.getResult().intValue() == FCCConst.INVALID_SESSION) {
                printJournal("invalid session id ");
            } else if (initial_state) {
            }
        }

    }

    /**
     * CSS fragments joined in setRowDenominationProperties. Joined they give
     * "-fx-background-color: linear-gradient(to right, <colour> <p>% , white <q>% ) !important;"
     * or, without a level, "-fx-background-color: linear-gradient(to right, <colour> 100%, white
     * );", and fxaccent plus a colour sets a progress bar's colour.
     */
    public final String fxaccent = "-fx-accent:";
    public final String € = "€";
    public final String stringPercent = "%";
    public final String espace = " ";
    public final String _100_white_ = " 100%, white );";
    public final String __important = " ) !important;";
    public final String __white_ = " , white ";
    public final String fxbackgroundcolor_lineargradientto_right_ = "-fx-background-color: linear-gradient(to right, ";

}
