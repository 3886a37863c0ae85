/*
 * Swing cashier screen that runs a cash-handling device through one lazily created FCCClient. It
 * books items into a running total, opens a deposit, asks the device for change, and offers Admin
 * and Maintenance menus for replenishment, collection, unit locks, reset and power control. A sale
 * goes through Start (beginDepositAsync), item entry through Number and Count into setItem,
 * optional manual tender through Set, and then Fix Sales (startChangeAsync) or Return; device
 * replies arrive in callback handlers such as ChangeCompleteEvent, which end in clearInput. Code
 * holding this frame as IUserInterface pushes deposits, guidance, status, inventory and
 * verification requests in through the public overrides near the end. exclusionProcessing switches
 * controls on and off as a group, and an enabled Start button also serves as the sign that no
 * transaction is open.
 */
package fr.brivevio.glory.POSSimple;

import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;
import com.valvidex.fcc.service.BrueBoxServiceStub;
import com.valvidex.fcc.service.EventHandleClass;
import com.valvidex.fcc.service.FCCClient;
import com.valvidex.fcc.service.FCCConst;
import com.valvidex.fcc.service.IUserInterface;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * The frame hands itself to PrintClass, FrmItemList, Recovery and the EventHandleClass thread in
 * initialize, so those objects reach back into the public methods below. Every control is built by
 * a get method guarded by a null check, so each getter creates its component on the first call and
 * returns that same instance afterwards. The field arrays rely on this, because they are filled
 * with whatever the getters created.
 */
public class FrmMain extends JFrame implements IUserInterface, IPrinter {

    /**
     * Milliseconds passed to each Thread.sleep in the startup status polling and in the startRepFC
     * retry loop, so every retry there waits one second.
     */
    public final int ONE_SEC = 1000;
    /**
     * Only getFccInstance assigns this field, and every device call in the class goes through that
     * getter rather than reading the field directly.
     */
    private FCCClient fcc = null;
    private static final long serialVersionUID = 1L;
    private JPanel jContentPane = null;
    /* メニューバー */
    private JMenuBar menuStrip1 = null;  //  @jve:decl-index=0:visual-constraint="46,5"
    /* ジャーナル */
    private JScrollPane jScrollPane = null;
    /**
     * Read-only journal area. println appends a line to it and scrolls to the end. Courier New is
     * a fixed-width font, which suits the space-padded columns of journal lines.
     */
    JTextArea txtJournal = null;
    /* 参照受付 */
    JTextField txtNumber = null;
    /* 入金 */
    JTextField txtTotal = null;
    /**
     * Besides opening a sale, the enabled state of this button is read as meaning no transaction
     * is open. Start Replenishment refuses to run while it is disabled, and showRecoveryScreen
     * aborts the sale in that case.
     */
    JButton btnBeginDeposit = null;
    /**
     * The enabled state of this button tells returnDeposit which cancel to send. While it is
     * enabled, items are still being entered and the cash-in is cancelled. Once Fix Sales has
     * disabled it, the change operation is cancelled instead.
     */
    private JButton btnFixSales = null;
    private JButton btnReturnDeposit = null;
    /* 金種情報 */
    /* 紙幣 */
    private JPanel groupBoxNote = null;
    private JLabel txtNoteLabel1 = null;
    private JLabel txtNoteLabel2 = null;
    private JLabel txtNoteLabel3 = null;
    private JLabel txtNoteLabel4 = null;
    private JTextField txtNoteValue1 = null;
    private JTextField txtNoteValue2 = null;
    private JTextField txtNoteValue3 = null;
    private JTextField txtNoteValue4 = null;
    private JLabel txtNoteWarnLabel1 = null;
    private JLabel txtNoteWarnLabel2 = null;
    private JLabel txtNoteWarnLabel3 = null;
    private JLabel txtNoteWarnLabel4 = null;
    /*  硬貨 */
    private JPanel groupBoxCoin = null;
    private JLabel txtCoinLabel1 = null;
    private JLabel txtCoinLabel2 = null;
    private JLabel txtCoinLabel3 = null;
    private JLabel txtCoinLabel4 = null;
    private JLabel txtCoinLabel5 = null;
    private JLabel txtCoinLabel6 = null;
    private JLabel txtCoinLabel7 = null;
    private JLabel txtCoinLabel8 = null;
    private JLabel txtCoinLabel9 = null;
    private JTextField txtCoinValue1 = null;
    private JTextField txtCoinValue2 = null;
    private JTextField txtCoinValue3 = null;
    private JTextField txtCoinValue4 = null;
    private JTextField txtCoinValue5 = null;
    private JTextField txtCoinValue6 = null;
    private JTextField txtCoinValue7 = null;
    private JTextField txtCoinValue8 = null;
    private JTextField txtCoinValue9 = null;
    private JLabel txtCoinWarnLabel1 = null;
    private JLabel txtCoinWarnLabel2 = null;
    private JLabel txtCoinWarnLabel3 = null;
    private JLabel txtCoinWarnLabel4 = null;
    private JLabel txtCoinWarnLabel5 = null;
    private JLabel txtCoinWarnLabel6 = null;
    private JLabel txtCoinWarnLabel7 = null;
    private JLabel txtCoinWarnLabel8 = null;
    private JLabel txtCoinWarnLabel9 = null;
    /* マニュアル入力エリア */
    private JPanel groupBoxManual = null;
    private JPanel groupBoxLeft = null;		// マニュアル入力 左側
    private JPanel groupBoxRight = null;		// マニュアル入力 右側
    private JPanel groupBoxMCurrency = null;		// 紙幣枠 (左側)
    private JPanel groupBoxMCoin = null;			// 硬貨枠 (左側)
    private JPanel groupBoxMCredit = null;			// クレジット枠 (右側)
    private JPanel groupBoxMCheck = null;			// 小切手枠  (右側)
    private JPanel groupBoxMCoupon = null;		// 商品券枠  (右側)
    private JPanel groupBoxMOther = null;		// その他枠  (右側)
    private JLabel txtMNoteLabel1 = null;		// 紙幣１つ目の灰色ラベル
    private JLabel txtMNoteLabel2 = null;		// 紙幣２つ目の灰色ラベル
    private JLabel txtMNoteLabel3 = null;		// 紙幣３つ目の灰色ラベル
    private JLabel txtMNoteLabel4 = null;		// 紙幣４つ目の灰色ラベル
    private JLabel txtMNoteLabel5 = null;		// 紙幣５つ目の灰色ラベル
    private JLabel txtMNoteLabel6 = null;		// 紙幣６つ目の灰色ラベル
    private JLabel txtMNoteLabel7 = null;		// 紙幣７つ目の灰色ラベル
    private JTextField txtMNoteValue1 = null;		// 紙幣１つ目の入力文字
    private JTextField txtMNoteValue2 = null;		// 紙幣２つ目の入力文字
    private JTextField txtMNoteValue3 = null;		// 紙幣３つ目の入力文字
    private JTextField txtMNoteValue4 = null;		// 紙幣４つ目の入力文字
    private JTextField txtMNoteValue5 = null;		// 紙幣５つ目の入力文字
    private JTextField txtMNoteValue6 = null;		// 紙幣６つ目の入力文字
    private JTextField txtMNoteValue7 = null;		// 紙幣７つ目の入力文字
    private JLabel txtMCoinLabel1 = null;		// 硬貨１つ目の灰色ラベル
    private JLabel txtMCoinLabel2 = null;		// 硬貨２つ目の灰色ラベル
    private JLabel txtMCoinLabel3 = null;		// 硬貨３つ目の灰色ラベル
    private JLabel txtMCoinLabel4 = null;		// 硬貨４つ目の灰色ラベル
    private JLabel txtMCoinLabel5 = null;		// 硬貨５つ目の灰色ラベル
    private JLabel txtMCoinLabel6 = null;		// 硬貨６つ目の灰色ラベル
    private JLabel txtMCoinLabel7 = null;		// 硬貨７つ目の灰色ラベル
    private JLabel txtMCoinLabel8 = null;		// 硬貨８つ目の灰色ラベル
    private JTextField txtMCoinValue1 = null;		// 硬貨１つ目の入力文字
    private JTextField txtMCoinValue2 = null;		// 硬貨２つ目の入力文字
    private JTextField txtMCoinValue3 = null;		// 硬貨３つ目の入力文字
    private JTextField txtMCoinValue4 = null;		// 硬貨４つ目の入力文字
    private JTextField txtMCoinValue5 = null;		// 硬貨５つ目の入力文字
    private JTextField txtMCoinValue6 = null;		// 硬貨６つ目の入力文字
    private JTextField txtMCoinValue7 = null;		// 硬貨７つ目の入力文字
    private JTextField txtMCoinValue8 = null;		// 硬貨８つ目の入力文字
    private JTextField txtMCreditValue = null;		// クレジット入力フィールド.
    private JTextField txtMCheckValue = null;		// 小切手入力フィールド.
    private JTextField txtMCouponValue = null;		// クーポン券入力フィールド.
    private JTextField txtMOtherValue = null;		// その他入力フィールド.
    /**
     * Set button for manual tender. operateManualInputArea switches it together with the manual
     * fields, and clearInput leaves it disabled. It can only be pressed after Start and until a
     * Set that added entries, Return or the change reply locks the area again.
     */
    JButton btnManualSet = null;
    /* ラベル定義  */
    private JLabel labelNote = null;
    private JLabel labelCoin = null;
    private JLabel labelValue = null;
    private JLabel labelCount = null;
    private JLabel labelTotal = null;
    private JLabel labelCash = null;
    private JLabel labelChange = null;
    private JLabel labelIcon = null;
    private JLabel labelManual = null;
    /*  以下、マニュアルエリアのラベル定義 */
    private JLabel labelMCurrency = null;
    private JLabel labelMCoin = null;
    private JLabel labelMCredit = null;
    private JLabel labelMCheck = null;
    private JLabel labelMCoupon = null;
    private JLabel labelMOther = null;
    /**
     * The first successful InventoryUpdatedEvent clears this flag. That event is also the first
     * call to clearInput, which is when the idle screen first becomes usable. While the flag is
     * true, a failed inventory reply is requested again.
     */
    private boolean initial_state = true;		// 起動時の初期状態
    // 補充受付 
    boolean repFC_state = false;				// 補充状態 true 補充中 false 休み
    /** 
     * 金種情報の文字列の背景色
     */
    private static Color[] bkColors = {Color.red, Color.yellow, Color.green, new Color(0, 255, 255), Color.blue};
    // 金種情報オブジェクト 
    JLabel[] txtNoteLabelObjArray;
    /**
     * The label, count and warning arrays built in initialize share their indices, so slot i of
     * each belongs to the same on-screen column. SetInventory and setWarningLabel rely on this,
     * and they reserve the last note slot and the last coin slot for container totals.
     */
    JLabel[] txtNoteWarnLabelObjArray;
    JLabel[] txtCoinLabelObjArray;
    JLabel[] txtCoinWarnLabelObjArray;
    JLabel[] txtMNoteLabelObjArray;
    JLabel[] txtMCoinLabelObjArray;
    JTextField[] txtNoteValueObjArray;
    JTextField[] txtCoinValueObjArray;
    JTextField[] txtMNoteValueObjArray;
    JTextField[] txtMCoinValueObjArray;
    JTextField[] txtMOtherValueObjArray;
    // 紙幣/硬貨ステータス. 
    JTextField[] txtStatus;
    // マニュアル金額. 
    JTextField[] txtManual;
    // 参照入力 
    JTextField txtAmount = null;
    /**
     * Quantity field. Pressing Enter on it runs setItem, which reads it with Integer.parseInt, and
     * clearInput resets it to "1" so an unchanged count books a single unit.
     */
    JTextField txtCount = null;
    // 入金 
    JTextField txtDeposit = null;
    /**
     * Shows deposit minus total as computed by calcChange. Its text is passed to printFooter when
     * a change operation finishes.
     */
    JTextField txtChange = null;

    /**
     * A non-editable JTextField used to display the item name. setItem pads the journal line by
     * the length of this text.
     */
    JTextField lblName = null;
    /**
     * Item catalogue window, shown at startup. getItemsClass returns an item whose number is -1
     * when the entered code is not known.
     */
    private FrmItemList frmItem = null;
    /**
     * Prints slips and journal lines. It also reads settings through getIni, such as the event
     * registration mode read in windowOpened.
     */
    private PrintClass printer = null;
    /**
     * One-line message area. The startup status poll, setGuidance and the replenishment handlers
     * write to it. clearInput does not touch it, so handlers that end an operation blank it
     * themselves.
     */
    JTextField txtGuidance = null;
    private JTextField txtNoteStatus = null;
    private JTextField txtCoinStatus = null;

    /**
     * Created in initialize around an EventHandleClass that holds this frame. It is started only
     * from the registerEvent callback, and only after a successful result.
     */
    Thread eventListener;

    /**
     * Recovery window. showRecoveryScreen fills its lblErrorCode and webBrowser1 fields and then
     * shows it.
     */
    Recovery frmRecovery2;
    private JMenu adminToolStripMenuItem = null;
    private JMenu maintenanceToolStripMenuItem = null;
    private JMenu replenishToolStripMenuItem = null;
    private JMenu iFReplenishToolStripMenuItem = null;
    private JMenu collectToolStripMenuItem = null;
    private JMenu collectAllToolStripMenuItem = null;
    private JMenu collectSurplusToolStripMenuItem = null;
    private JMenu rbwLockUnitToolStripMenuItem = null;
    private JMenu rcwLockUnitToolStripMenuItem = null;
    private JMenuItem startToolStripMenuItem = null;
    private JMenuItem endToolStripMenuItem = null;
    private JMenuItem cancelToolStripMenuItem = null;
    private JMenuItem iFRUnlockToolStripMenuItem = null;
    private JMenuItem iFREndToolStripMenuItem = null;
    JMenuItem iFRCancelToolStripMenuItem = null;
    private JMenuItem allRCWEXITToolStripMenuItem = null;
    private JMenuItem allRCWCOFBToolStripMenuItem = null;
    private JMenuItem surRCWEXITToolStripMenuItem = null;
    private JMenuItem surRCWCOFBToolStripMenuItem = null;
    private JMenuItem collectVerificationToolStripMenuItem = null;
    private JMenuItem resetToolStripMenuItem = null;
    private JMenuItem turnOffToolStripMenuItem = null;
    private JMenuItem rebootToolStripMenuItem = null;
    private JMenuItem unlockToolStripMenuItem = null;
    private JMenuItem lockToolStripMenuItem = null;
    private JMenuItem unlockRCWToolStripMenuItem = null;
    private JMenuItem lockRCWToolStripMenuItem = null;
    /**
     * Running manual tender for the current sale, in hundredths. Each Set sends the whole value to
     * updateManualDepositTotalOperationAsync. Start, clearInput, returnDeposit and every
     * ChangeCompleteEvent result set it back to zero.
     */
    private long currentManualAmount;		// 現在のマニュアル入力金額
    // 入力した紙幣/硬貨情報オブジェクト
    private ArrayList<BrueBoxServiceStub.CurrencyType> currencyManualDetailList = new ArrayList<BrueBoxServiceStub.CurrencyType>();  //  @jve:decl-index=0:
    // 入金後の確証要求を一時保持する.
    BrueBoxServiceStub.RequireVerifyInfosType gobjVerify;  //  @jve:decl-index=0:

    /**
     * Menü
     *
     * @return
     */
    private JMenuBar getMenuStrip1() {
        // Builds the bar once. initialize installs it before the content pane, and
        // exclusionProcessing and clearInput later assume that every menu item created through
        // these getters already exists.
        if (menuStrip1 == null) {
            menuStrip1 = new JMenuBar();
            menuStrip1.setPreferredSize(new Dimension(569, 24));
            menuStrip1.setBackground(new Color(232, 230, 227));
            menuStrip1.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
            // Admin is added before Maintenance, which fixes their left-to-right order on the bar.
            menuStrip1.add(getAdminToolStripMenuItem());
            menuStrip1.add(getMaintenanceToolStripMenuItem());
        }
        return menuStrip1;
    }

    /**
     * Journal
     *
     * @return
     */
    private JScrollPane getJScrollPane() {
        // The content pane has no layout manager, so the setSize and setLocation calls here alone
        // decide where the journal appears.
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
            jScrollPane.setSize(new Dimension(285, 311));
            jScrollPane.setLocation(new Point(12, 2));
            jScrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            // The text area wraps its lines, so a horizontal bar is never needed. The vertical bar
            // is always shown, so the text width does not change when the journal grows past one
            // screen.
            jScrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            jScrollPane.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
            jScrollPane.setViewportView(getTxtJournal());
        }
        return jScrollPane;
    }

    private JTextArea getTxtJournal() {
        if (txtJournal == null) {
            txtJournal = new JTextArea();
            txtJournal.setFont(new Font("Courier New", Font.PLAIN, 12));
            txtJournal.setEditable(false);
            txtJournal.setLineWrap(true);
            txtJournal.setTabSize(9);
            txtJournal.setWrapStyleWord(true); 
            txtJournal.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        }
        return txtJournal;
    }

    /**
     * 参照番号
     *
     * @return
     */
    private JTextField getTxtNumber() {
        // Item code entry. It starts disabled, Start enables it, and Fix Sales, Return and
        // clearInput disable it again.
        if (txtNumber == null) {
            txtNumber = new JTextField();
            txtNumber.setSize(new Dimension(200, 23));
            txtNumber.setText("Number");
            txtNumber.setHorizontalAlignment(SwingConstants.RIGHT);
            txtNumber.setFont(new Font("MS UI Gothic", Font.PLAIN, 18));
            txtNumber.setEditable(true);
            txtNumber.setEnabled(false);
            txtNumber.setLocation(new Point(361, 5));
            // Extending MyDefaultKeyListner and calling super.keyReleased at the end keeps the End
            // and Escape shortcuts working while this field has focus.
            txtNumber.addKeyListener(new MyDefaultKeyListner() {

                @Override
                public void keyReleased(KeyEvent e) {

                    // A known item fills in the price and moves to Count. An unknown item (-1)
                    // moves to Amount so the price can be typed. Non-numeric input is ignored.
                    if (e.getKeyCode() == KeyEvent.VK_ENTER && txtNumber.isEnabled()) {
                        // Default item used only when the text is not numeric; in that case
                        // neither branch below runs and nothing on screen changes.
                        ItemsClass item = new ItemsClass();
                        if (isNumber(txtNumber.getText())) {
                            // frmItem resolves the typed code to an item. Its name and price fill
                            // lblName and txtAmount, and focus then moves to the field that still
                            // needs input.
                            item = frmItem.getItemsClass(Integer.parseInt(txtNumber.getText()));
                            if (item.getItemNum() == -1) {
                                lblName.setText("Undefined");
                                txtAmount.requestFocus();
                                txtAmount.selectAll();
                            } else {
                                lblName.setText(item.getItemName());
                                // The price is written through decimalFormat. setItem reads it
                                // back with Double.parseDouble when the count is confirmed with
                                // Enter.
                                txtAmount.setText(decimalFormat.format(item.getItemAmount()));

                                txtCount.requestFocus();
                                txtCount.selectAll();
                            }
                        }
                    }
                    super.keyReleased(e);
                }
            });
            txtNumber.addFocusListener(new SelectTextBox());
        }
        return txtNumber;
    }

    /**
     * 参照名称
     *
     * @return
     */
    private JTextField getLblName() {
        if (lblName == null) {
            lblName = new JTextField();
            lblName.setText("Name");
            lblName.setHorizontalAlignment(SwingConstants.RIGHT);
            lblName.setSize(new Dimension(200, 23));
            lblName.setLocation(new Point(361, 31));
            lblName.setPreferredSize(new Dimension(200, 23));
            lblName.setEditable(false);
            lblName.setFont(new Font("MS UI Gothic", Font.PLAIN, 18));
        }
        return lblName;
    }

    /**
     * 参照金額
     *
     * @return
     */
    private JTextField getTxtAmount() {
        // Unit price field. clearInput resets it to "0.00", and setItem multiplies it by the
        // count. The cashier can type a price here when the item code is unknown.
        if (txtAmount == null) {
            txtAmount = new JTextField();
            txtAmount.setText("Amount");
            txtAmount.setHorizontalAlignment(SwingConstants.RIGHT);
            txtAmount.setSize(new Dimension(200, 23));
            txtAmount.setLocation(new Point(361, 57));
            txtAmount.setPreferredSize(new Dimension(200, 23));
            txtAmount.setEditable(true);
            txtAmount.setEnabled(false);
            txtAmount.setFont(new Font("MS UI Gothic", Font.PLAIN, 18));
            txtAmount.addFocusListener(new SelectTextBox());
        }
        return txtAmount;
    }

    /**
     * 参照数量
     *
     * @return
     */
    private JTextField getTxtCount() {
        if (txtCount == null) {
            txtCount = new JTextField();
            txtCount.setPreferredSize(new Dimension(88, 23));
            txtCount.setText("Count");
            txtCount.setHorizontalAlignment(SwingConstants.RIGHT);
            txtCount.setLocation(new Point(361, 94));
            txtCount.setSize(new Dimension(88, 23));
            txtCount.setEditable(true);
            txtCount.setEnabled(false);
            txtCount.setFont(new Font("MS UI Gothic", Font.PLAIN, 18));
            txtCount.addFocusListener(new SelectTextBox());
            // Enter on a numeric count books the line through setItem. Text that is not numeric is
            // left for the cashier to correct and nothing is booked.
            txtCount.addKeyListener(new MyDefaultKeyListner() {

                @Override
                public void keyReleased(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER && txtCount.isEnabled()) {
                        if (isNumber(txtCount.getText())) {
                            // FixSales 更新. 
                            setItem();
                            // If setItem returned early because the amount was not numeric, focus
                            // stays here and the selected count can simply be retyped. Otherwise
                            // setItem has already moved focus back to the item code.
                            txtCount.selectAll();
                        }
                    }
                    super.keyReleased(e);
                }
            });

        }
        return txtCount;
    }

    /**
     * 支払い開始
     *
     * @return
     */
    private JButton getBtnBeginDeposit() {
        // Start button, which opens the cash-in for a new sale. clearInput enables it;
        // exclusionProcessing(false) and showRecoveryScreen disable it.
        if (btnBeginDeposit == null) {
            btnBeginDeposit = new JButton();
            btnBeginDeposit.setSize(new Dimension(97, 38));
            btnBeginDeposit.setPreferredSize(new Dimension(97, 38));
            btnBeginDeposit.setText("Start");
            btnBeginDeposit.setFont(new Font("MS UI Gothic", Font.PLAIN, 14));
            btnBeginDeposit.setEnabled(false);
            btnBeginDeposit.setLocation(new Point(462, 86));
            btnBeginDeposit.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {

                    // 非同期でデポジットを開始する為の要求. 
                    getFccInstance().beginDepositAsync(new com.valvidex.fcc.service.BrueBoxServiceCallbackHandler() {
                    });

                    // Everything is disabled first, and only the sale controls are turned back on
                    // afterwards (the manual fields and Set through operateManualInputArea, then
                    // the buttons and entry fields). Start and every admin action therefore stay
                    // off for the whole sale, while Reset, which exclusionProcessing never
                    // touches, remains available.
                    exclusionProcessing(false);

                    // The slip header is printed as soon as the request is sent, without waiting
                    // for the device reply.
                    printer.printHeader();

                    // 直前に入力されたマニュアル情報(途中)をクリアしておく. 
                    currentManualAmount = 0;
                    // Manual entries from an earlier sale are discarded, so a Set in this sale
                    // sends only its own denominations.
                    currencyManualDetailList.clear();

                    // マニュアル情報再設定. 
                    operateManualInputArea(false, true);

                    // Return and Fix Sales become available at once, so the sale can be cancelled
                    // or settled before any item is entered.
                    btnReturnDeposit.setEnabled(true);
                    btnFixSales.setEnabled(true);
                    txtNumber.setEnabled(true);
                    txtAmount.setEnabled(true);
                    txtCount.setEnabled(true);

                    txtNumber.requestFocusInWindow();

                }
            });
        }
        return btnBeginDeposit;
    }

    /**
     * 支払い合計
     *
     * @return
     */
    private JTextField getTxtTotal() {
        // Large total display. clearInput sets it to "0.00" before the first sale. setItem and
        // changeRequest read it back after removing commas, so its text must always parse as a
        // number once the commas are gone.
        if (txtTotal == null) {
            txtTotal = new JTextField();
            txtTotal.setFont(new Font("MS UI Gothic", Font.BOLD, 48));
            txtTotal.setLocation(new Point(300, 141));
            txtTotal.setPreferredSize(new Dimension(259, 55));
            txtTotal.setBackground(new Color(0, 128, 0));
            txtTotal.setForeground(new Color(212, 208, 200));
            txtTotal.setText("19,999");
            txtTotal.setHorizontalAlignment(SwingConstants.RIGHT);
            txtTotal.setSize(new Dimension(259, 55));
        }
        return txtTotal;
    }

    /**
     * 入金テキストボックス
     *
     * @return
     */
    private JTextField getTxtDeposit() {
        // Deposited amount as reported through setDeposit. calcChange parses it after removing
        // commas.
        if (txtDeposit == null) {
            txtDeposit = new JTextField();
            txtDeposit.setPreferredSize(new Dimension(147, 31));
            txtDeposit.setText("19,999");
            txtDeposit.setHorizontalAlignment(SwingConstants.RIGHT);
            txtDeposit.setSize(new Dimension(147, 31));
            txtDeposit.setLocation(new Point(414, 200));
            txtDeposit.setFont(new Font("MS UI Gothic", Font.PLAIN, 18));
        }
        return txtDeposit;
    }

    /**
     * お釣り
     *
     * @return JTextField
     */
    private JTextField getTxtChange() {
        if (txtChange == null) {
            txtChange = new JTextField();
            txtChange.setPreferredSize(new Dimension(147, 31));
            txtChange.setText("19,999");
            txtChange.setHorizontalAlignment(SwingConstants.RIGHT);
            txtChange.setLocation(new Point(414, 237));
            txtChange.setSize(new Dimension(147, 31));
            txtChange.setFont(new Font("MS UI Gothic", Font.PLAIN, 18));
        }
        return txtChange;
    }

    /**
     * Fix Sales
     *
     * @return JButton
     */
    private JButton getBtnFixSales() {
        // Fix Sales button, which settles the sale by asking the device for change through
        // changeRequest. The End key does the same through MyDefaultKeyListner while the button is
        // enabled.
        if (btnFixSales == null) {
            btnFixSales = new JButton();
            btnFixSales.setSize(new Dimension(176, 38));
            btnFixSales.setPreferredSize(new Dimension(176, 38));
            btnFixSales.setText("Fix Sales");
            btnFixSales.setFont(new Font("MS UI Gothic", Font.PLAIN, 14));
            btnFixSales.setEnabled(false);
            btnFixSales.setLocation(new Point(382, 276));
            btnFixSales.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    changeRequest();
                }
            });
        }
        return btnFixSales;
    }

    /**
     * Locks item entry, reads the displayed total and starts the asynchronous change request;
     * ChangeCompleteEvent handles the reply. For example, a total shown as "1,250.00" becomes
     * "1250.00" and is sent as 1250.0.
     */
    private void changeRequest() {
        String amount;
        // Fix Sales is disabled before the request is sent, so a second click or End press cannot
        // start another change. returnDeposit reads this disabled state to choose
        // cancelChangeOperation.
        btnFixSales.setEnabled(false);
        txtNumber.setEnabled(false);
        txtAmount.setEnabled(false);
        txtCount.setEnabled(false);

        amount = txtTotal.getText();
        amount = amount.replaceAll(",", "");

        // Double.parseDouble throws if the total text is still not numeric after the commas are
        // removed. clearInput and setItem keep the total in a form that parses.
        getFccInstance().startChangeAsync(Double.parseDouble(amount), new ChangeCompleteEvent());
    }

    /**
     * 返却・キャンセル
     *
     * @return
     */
    private JButton getBtnReturnDeposit() {
        // Return button, which cancels the current sale. Start enables it, and so does a change
        // result that keeps the sale open; clearInput disables it.
        if (btnReturnDeposit == null) {
            btnReturnDeposit = new JButton();
            btnReturnDeposit.setLocation(new Point(300, 276));
            btnReturnDeposit.setPreferredSize(new Dimension(76, 38));
            btnReturnDeposit.setText("Return");
            btnReturnDeposit.setFont(new Font("MS UI Gothic", Font.PLAIN, 14));
            btnReturnDeposit.setEnabled(false);
            btnReturnDeposit.setSize(new Dimension(76, 38));
            btnReturnDeposit.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    returnDeposit();
                }
            });
        }
        return btnReturnDeposit;
    }

    /**
     * Guidance
     *
     * @return
     */
    private JTextField getTxtGuidance() {
        if (txtGuidance == null) {
            txtGuidance = new JTextField();
            txtGuidance.setPreferredSize(new Dimension(212, 23));
            txtGuidance.setText("Message");
            txtGuidance.setEditable(false);
            txtGuidance.setHorizontalAlignment(SwingConstants.LEADING);
            txtGuidance.setLocation(new Point(13, 318));
            txtGuidance.setSize(new Dimension(212, 23));
            txtGuidance.setFont(new Font("MS UI Gothic", Font.PLAIN, 14));
        }
        return txtGuidance;
    }

    /**
     *
     * 紙幣ステータス
     *
     * @return
     */
    private JTextField getTxtNoteStatus() {
        // Note-side device status text. It is txtStatus[0], which setStatus writes for devid 1.
        if (txtNoteStatus == null) {
            txtNoteStatus = new JTextField();
            txtNoteStatus.setPreferredSize(new Dimension(330, 23));
            txtNoteStatus.setText("Near Empty");
            txtNoteStatus.setEditable(false);
            txtNoteStatus.setHorizontalAlignment(SwingConstants.LEADING);
            txtNoteStatus.setSize(new Dimension(330, 23));
            txtNoteStatus.setLocation(new Point(231, 318));
            txtNoteStatus.setFont(new Font("MS UI Gothic", Font.PLAIN, 16));
        }
        return txtNoteStatus;
    }

    /**
     * 硬貨ステータス
     *
     * @return
     */
    private JTextField getTxtCoinStatus() {
        // Coin-side device status text. It is txtStatus[1], which setStatus writes for devid 2.
        if (txtCoinStatus == null) {
            txtCoinStatus = new JTextField();
            txtCoinStatus.setPreferredSize(new Dimension(330, 23));
            txtCoinStatus.setText("Near Empty");
            txtCoinStatus.setEditable(false);
            txtCoinStatus.setHorizontalAlignment(SwingConstants.LEADING);
            txtCoinStatus.setSize(new Dimension(330, 23));
            txtCoinStatus.setLocation(new Point(231, 347));
            txtCoinStatus.setFont(new Font("MS UI Gothic", Font.PLAIN, 16));
        }
        return txtCoinStatus;
    }

    /**
     * 紙幣情報
     *
     * @return
     */
    private JPanel getGroupBoxNote() {
        // Builds the note inventory strip as a grid of 3 rows and 4 columns: face-value captions
        // in row 0, count cells in row 1 and hidden warning flags in row 2. Each constraint name
        // gives the row followed by the column number counted from 1, so gbcNote203 is row 2,
        // third column. SetInventory overwrites the last column with the CST container total
        // whenever the inventory lists note cash units.
        if (groupBoxNote == null) {
            GridBagConstraints gbcNote001 = new GridBagConstraints();
            GridBagConstraints gbcNote002 = new GridBagConstraints();
            GridBagConstraints gbcNote003 = new GridBagConstraints();
            GridBagConstraints gbcNote004 = new GridBagConstraints();
            GridBagConstraints gbcNote101 = new GridBagConstraints();
            GridBagConstraints gbcNote102 = new GridBagConstraints();
            GridBagConstraints gbcNote103 = new GridBagConstraints();
            GridBagConstraints gbcNote104 = new GridBagConstraints();
            GridBagConstraints gbcNote201 = new GridBagConstraints();
            GridBagConstraints gbcNote202 = new GridBagConstraints();
            GridBagConstraints gbcNote203 = new GridBagConstraints();
            GridBagConstraints gbcNote204 = new GridBagConstraints();

            gbcNote201.gridx = 0;
            gbcNote101.gridx = 0;
            gbcNote001.gridx = 0;

            gbcNote202.gridx = 1;
            gbcNote102.gridx = 1;
            gbcNote002.gridx = 1;

            gbcNote203.gridx = 2;
            gbcNote103.gridx = 2;
            gbcNote003.gridx = 2;

            gbcNote204.gridx = 3;
            gbcNote104.gridx = 3;
            gbcNote004.gridx = 3;

            gbcNote004.gridy = 0;
            gbcNote003.gridy = 0;
            gbcNote002.gridy = 0;
            gbcNote001.gridy = 0;

            gbcNote104.gridy = 1;
            gbcNote103.gridy = 1;
            gbcNote102.gridy = 1;
            gbcNote101.gridy = 1;

            gbcNote204.gridy = 2;
            gbcNote203.gridy = 2;
            gbcNote202.gridy = 2;
            gbcNote201.gridy = 2;

            // Only the count row gets fill and weight. GridBagLayout gives each column the largest
            // weightx among its cells, so equal weights on this one row share extra width equally
            // among all four columns.
            gbcNote104.fill = GridBagConstraints.VERTICAL;
            gbcNote103.fill = GridBagConstraints.VERTICAL;
            gbcNote102.fill = GridBagConstraints.VERTICAL;
            gbcNote101.fill = GridBagConstraints.VERTICAL;

            gbcNote104.weightx = 1;
            gbcNote103.weightx = 1;
            gbcNote102.weightx = 1;
            gbcNote101.weightx = 1;

            // One Insets instance is reused for all four cells. It adds 3 pixels above and below
            // each count cell, separating it from the caption row and the warning row.
            Insets insets = new Insets(3, 0, 3, 0);
            gbcNote104.insets = insets;
            gbcNote103.insets = insets;
            gbcNote102.insets = insets;
            gbcNote101.insets = insets;

            // Starting captions. SetInventory replaces the first slots with device face values and
            // the last one with CST.
            txtNoteLabel1 = new JLabel("5");
            txtNoteLabel2 = new JLabel("10");
            txtNoteLabel3 = new JLabel("20");
            txtNoteLabel4 = new JLabel("CST");

            txtNoteValue1 = new JTextField();
            txtNoteValue2 = new JTextField();
            txtNoteValue3 = new JTextField();
            txtNoteValue4 = new JTextField();

            txtNoteWarnLabel1 = new JLabel("!");
            txtNoteWarnLabel2 = new JLabel("!");
            txtNoteWarnLabel3 = new JLabel("!");
            txtNoteWarnLabel4 = new JLabel("!");

            // The panel is placed with setSize and setLocation because the content pane has no
            // layout manager. The grid only arranges the cells inside the panel.
            groupBoxNote = new JPanel();
            groupBoxNote.setLayout(new GridBagLayout());

            groupBoxNote.setSize(new Dimension(180, 76));

            groupBoxNote.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
            groupBoxNote.setLocation(new Point(0, 395));

            groupBoxNote.add(txtNoteLabel1, gbcNote001);
            groupBoxNote.add(txtNoteLabel2, gbcNote002);
            groupBoxNote.add(txtNoteLabel3, gbcNote003);
            groupBoxNote.add(txtNoteLabel4, gbcNote004);

            // Count cells get their read-only styling from getTxtValue. SetInventory later writes
            // their piece counts and sets their background to the status colour.
            groupBoxNote.add(getTxtValue(txtNoteValue1), gbcNote101);
            groupBoxNote.add(getTxtValue(txtNoteValue2), gbcNote102);
            groupBoxNote.add(getTxtValue(txtNoteValue3), gbcNote103);
            groupBoxNote.add(getTxtValue(txtNoteValue4), gbcNote104);

            groupBoxNote.add(getTxtWarnLabel(txtNoteWarnLabel1), gbcNote201);
            groupBoxNote.add(getTxtWarnLabel(txtNoteWarnLabel2), gbcNote202);
            groupBoxNote.add(getTxtWarnLabel(txtNoteWarnLabel3), gbcNote203);
            groupBoxNote.add(getTxtWarnLabel(txtNoteWarnLabel4), gbcNote204);

        }
        return groupBoxNote;
    }

    /**
     * 硬貨情報
     *
     * @return
     */
    private JPanel getGroupBoxCoin() {
        // Builds the coin strip with the same three-row arrangement as the note strip, but with
        // nine columns. Rows are numbered 1 to 3 here; GridBagLayout only uses their relative
        // order, so the result matches rows 0 to 2. The ninth column ends up holding the COFB
        // container total, and SetInventory may relabel the eighth column MIX.
        if (groupBoxCoin == null) {
            GridBagConstraints gbcCoin001 = new GridBagConstraints();
            GridBagConstraints gbcCoin002 = new GridBagConstraints();
            GridBagConstraints gbcCoin003 = new GridBagConstraints();
            GridBagConstraints gbcCoin004 = new GridBagConstraints();
            GridBagConstraints gbcCoin005 = new GridBagConstraints();
            GridBagConstraints gbcCoin006 = new GridBagConstraints();
            GridBagConstraints gbcCoin007 = new GridBagConstraints();
            GridBagConstraints gbcCoin008 = new GridBagConstraints();
            GridBagConstraints gbcCoin009 = new GridBagConstraints();
            GridBagConstraints gbcCoin101 = new GridBagConstraints();
            GridBagConstraints gbcCoin102 = new GridBagConstraints();
            GridBagConstraints gbcCoin103 = new GridBagConstraints();
            GridBagConstraints gbcCoin104 = new GridBagConstraints();
            GridBagConstraints gbcCoin105 = new GridBagConstraints();
            GridBagConstraints gbcCoin106 = new GridBagConstraints();
            GridBagConstraints gbcCoin107 = new GridBagConstraints();
            GridBagConstraints gbcCoin108 = new GridBagConstraints();
            GridBagConstraints gbcCoin109 = new GridBagConstraints();
            GridBagConstraints gbcCoin201 = new GridBagConstraints();
            GridBagConstraints gbcCoin202 = new GridBagConstraints();
            GridBagConstraints gbcCoin203 = new GridBagConstraints();
            GridBagConstraints gbcCoin204 = new GridBagConstraints();
            GridBagConstraints gbcCoin205 = new GridBagConstraints();
            GridBagConstraints gbcCoin206 = new GridBagConstraints();
            GridBagConstraints gbcCoin207 = new GridBagConstraints();
            GridBagConstraints gbcCoin208 = new GridBagConstraints();
            GridBagConstraints gbcCoin209 = new GridBagConstraints();

            gbcCoin201.gridx = 0;
            gbcCoin101.gridx = 0;
            gbcCoin001.gridx = 0;

            gbcCoin202.gridx = 1;
            gbcCoin102.gridx = 1;
            gbcCoin002.gridx = 1;

            gbcCoin203.gridx = 2;
            gbcCoin103.gridx = 2;
            gbcCoin003.gridx = 2;

            gbcCoin204.gridx = 3;
            gbcCoin104.gridx = 3;
            gbcCoin004.gridx = 3;

            gbcCoin205.gridx = 4;
            gbcCoin105.gridx = 4;
            gbcCoin005.gridx = 4;

            gbcCoin206.gridx = 5;
            gbcCoin106.gridx = 5;
            gbcCoin006.gridx = 5;

            gbcCoin207.gridx = 6;
            gbcCoin107.gridx = 6;
            gbcCoin007.gridx = 6;

            gbcCoin208.gridx = 7;
            gbcCoin108.gridx = 7;
            gbcCoin008.gridx = 7;

            gbcCoin209.gridx = 8;
            gbcCoin109.gridx = 8;
            gbcCoin009.gridx = 8;

            gbcCoin009.gridy = 1;
            gbcCoin008.gridy = 1;
            gbcCoin007.gridy = 1;
            gbcCoin006.gridy = 1;
            gbcCoin005.gridy = 1;
            gbcCoin004.gridy = 1;
            gbcCoin003.gridy = 1;
            gbcCoin002.gridy = 1;
            gbcCoin001.gridy = 1;

            gbcCoin109.gridy = 2;
            gbcCoin108.gridy = 2;
            gbcCoin107.gridy = 2;
            gbcCoin106.gridy = 2;
            gbcCoin105.gridy = 2;
            gbcCoin104.gridy = 2;
            gbcCoin103.gridy = 2;
            gbcCoin102.gridy = 2;
            gbcCoin101.gridy = 2;

            gbcCoin209.gridy = 3;
            gbcCoin208.gridy = 3;
            gbcCoin207.gridy = 3;
            gbcCoin206.gridy = 3;
            gbcCoin205.gridy = 3;
            gbcCoin204.gridy = 3;
            gbcCoin203.gridy = 3;
            gbcCoin202.gridy = 3;
            gbcCoin201.gridy = 3;

            gbcCoin109.fill = GridBagConstraints.VERTICAL;
            gbcCoin108.fill = GridBagConstraints.VERTICAL;
            gbcCoin107.fill = GridBagConstraints.VERTICAL;
            gbcCoin106.fill = GridBagConstraints.VERTICAL;
            gbcCoin105.fill = GridBagConstraints.VERTICAL;
            gbcCoin104.fill = GridBagConstraints.VERTICAL;
            gbcCoin103.fill = GridBagConstraints.VERTICAL;
            gbcCoin102.fill = GridBagConstraints.VERTICAL;
            gbcCoin101.fill = GridBagConstraints.VERTICAL;

            gbcCoin109.weightx = 1;
            gbcCoin108.weightx = 1;
            gbcCoin107.weightx = 1;
            gbcCoin106.weightx = 1;
            gbcCoin105.weightx = 1;
            gbcCoin104.weightx = 1;
            gbcCoin103.weightx = 1;
            gbcCoin102.weightx = 1;
            gbcCoin101.weightx = 1;

            Insets insets = new Insets(3, 0, 3, 0);
            gbcCoin109.insets = insets;
            gbcCoin108.insets = insets;
            gbcCoin107.insets = insets;
            gbcCoin106.insets = insets;
            gbcCoin105.insets = insets;
            gbcCoin104.insets = insets;
            gbcCoin103.insets = insets;
            gbcCoin102.insets = insets;
            gbcCoin101.insets = insets;

            // Starting captions only. Inventory replies overwrite them with device face values and
            // with the COFB and MIX container captions.
            txtCoinLabel1 = new JLabel("1");
            txtCoinLabel2 = new JLabel("5");
            txtCoinLabel3 = new JLabel("10");
            txtCoinLabel4 = new JLabel("25");
            txtCoinLabel5 = new JLabel("50");
            txtCoinLabel6 = new JLabel("100");
            txtCoinLabel7 = new JLabel("200");
            txtCoinLabel8 = new JLabel("500");
            txtCoinLabel9 = new JLabel("COFB");

            txtCoinValue1 = new JTextField();
            txtCoinValue2 = new JTextField();
            txtCoinValue3 = new JTextField();
            txtCoinValue4 = new JTextField();
            txtCoinValue5 = new JTextField();
            txtCoinValue6 = new JTextField();
            txtCoinValue7 = new JTextField();
            txtCoinValue8 = new JTextField();
            txtCoinValue9 = new JTextField();

            txtCoinWarnLabel1 = new JLabel("!");
            txtCoinWarnLabel2 = new JLabel("!");
            txtCoinWarnLabel3 = new JLabel("!");
            txtCoinWarnLabel4 = new JLabel("!");
            txtCoinWarnLabel5 = new JLabel("!");
            txtCoinWarnLabel6 = new JLabel("!");
            txtCoinWarnLabel7 = new JLabel("!");
            txtCoinWarnLabel8 = new JLabel("!");
            txtCoinWarnLabel9 = new JLabel("!");

            // Placed beside the note strip at the same height. The note strip is 180 pixels wide
            // and this strip starts at x 186.
            groupBoxCoin = new JPanel();
            groupBoxCoin.setLayout(new GridBagLayout());

            groupBoxCoin.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
            groupBoxCoin.setPreferredSize(new Dimension(383, 76));
            groupBoxCoin.setLocation(new Point(186, 395));
            groupBoxCoin.setSize(new Dimension(383, 76));

            groupBoxCoin.add(txtCoinLabel1, gbcCoin001);
            groupBoxCoin.add(txtCoinLabel2, gbcCoin002);
            groupBoxCoin.add(txtCoinLabel3, gbcCoin003);
            groupBoxCoin.add(txtCoinLabel4, gbcCoin004);
            groupBoxCoin.add(txtCoinLabel5, gbcCoin005);
            groupBoxCoin.add(txtCoinLabel6, gbcCoin006);
            groupBoxCoin.add(txtCoinLabel7, gbcCoin007);
            groupBoxCoin.add(txtCoinLabel8, gbcCoin008);
            groupBoxCoin.add(txtCoinLabel9, gbcCoin009);

            groupBoxCoin.add(getTxtValue(txtCoinValue1), gbcCoin101);
            groupBoxCoin.add(getTxtValue(txtCoinValue2), gbcCoin102);
            groupBoxCoin.add(getTxtValue(txtCoinValue3), gbcCoin103);
            groupBoxCoin.add(getTxtValue(txtCoinValue4), gbcCoin104);
            groupBoxCoin.add(getTxtValue(txtCoinValue5), gbcCoin105);
            groupBoxCoin.add(getTxtValue(txtCoinValue6), gbcCoin106);
            groupBoxCoin.add(getTxtValue(txtCoinValue7), gbcCoin107);
            groupBoxCoin.add(getTxtValue(txtCoinValue8), gbcCoin108);
            groupBoxCoin.add(getTxtValue(txtCoinValue9), gbcCoin109);

            groupBoxCoin.add(getTxtWarnLabel(txtCoinWarnLabel1), gbcCoin201);
            groupBoxCoin.add(getTxtWarnLabel(txtCoinWarnLabel2), gbcCoin202);
            groupBoxCoin.add(getTxtWarnLabel(txtCoinWarnLabel3), gbcCoin203);
            groupBoxCoin.add(getTxtWarnLabel(txtCoinWarnLabel4), gbcCoin204);
            groupBoxCoin.add(getTxtWarnLabel(txtCoinWarnLabel5), gbcCoin205);
            groupBoxCoin.add(getTxtWarnLabel(txtCoinWarnLabel6), gbcCoin206);
            groupBoxCoin.add(getTxtWarnLabel(txtCoinWarnLabel7), gbcCoin207);
            groupBoxCoin.add(getTxtWarnLabel(txtCoinWarnLabel8), gbcCoin208);
            groupBoxCoin.add(getTxtWarnLabel(txtCoinWarnLabel9), gbcCoin209);

        }
        return groupBoxCoin;
    }

    /**
     * マニュアル入力エリア
     *
     * @return
     */
    private JPanel getGroupBoxManual() {
        // Builds the manual tender area from nested grid panels. The left panel stacks a Note
        // caption, the box of seven note count fields, a Coin caption and the box of eight coin
        // count fields. The right panel is a two-by-two grid of Credit, Check, Coupon and Other
        // amount boxes, with the Set button spanning both columns underneath. Constraints whose
        // names start with 1 place components in the left panel, and those starting with 2 place
        // them in the right panel.
        if (groupBoxManual == null) {
            GridBagConstraints gbcManual1000 = new GridBagConstraints();
            GridBagConstraints gbcManual2000 = new GridBagConstraints();
            GridBagConstraints gbcManual1100 = new GridBagConstraints();
            GridBagConstraints gbcManual1200 = new GridBagConstraints();
            GridBagConstraints gbcManual1201 = new GridBagConstraints();
            GridBagConstraints gbcManual1202 = new GridBagConstraints();
            GridBagConstraints gbcManual1203 = new GridBagConstraints();
            GridBagConstraints gbcManual1204 = new GridBagConstraints();
            GridBagConstraints gbcManual1205 = new GridBagConstraints();
            GridBagConstraints gbcManual1206 = new GridBagConstraints();
            GridBagConstraints gbcManual1207 = new GridBagConstraints();
            GridBagConstraints gbcManual1211 = new GridBagConstraints();
            GridBagConstraints gbcManual1212 = new GridBagConstraints();
            GridBagConstraints gbcManual1213 = new GridBagConstraints();
            GridBagConstraints gbcManual1214 = new GridBagConstraints();
            GridBagConstraints gbcManual1215 = new GridBagConstraints();
            GridBagConstraints gbcManual1216 = new GridBagConstraints();
            GridBagConstraints gbcManual1217 = new GridBagConstraints();
            GridBagConstraints gbcManual1300 = new GridBagConstraints();
            GridBagConstraints gbcManual1400 = new GridBagConstraints();
            GridBagConstraints gbcManual1401 = new GridBagConstraints();
            GridBagConstraints gbcManual1402 = new GridBagConstraints();
            GridBagConstraints gbcManual1403 = new GridBagConstraints();
            GridBagConstraints gbcManual1404 = new GridBagConstraints();
            GridBagConstraints gbcManual1405 = new GridBagConstraints();
            GridBagConstraints gbcManual1406 = new GridBagConstraints();
            GridBagConstraints gbcManual1407 = new GridBagConstraints();
            GridBagConstraints gbcManual1408 = new GridBagConstraints();
            GridBagConstraints gbcManual1411 = new GridBagConstraints();
            GridBagConstraints gbcManual1412 = new GridBagConstraints();
            GridBagConstraints gbcManual1413 = new GridBagConstraints();
            GridBagConstraints gbcManual1414 = new GridBagConstraints();
            GridBagConstraints gbcManual1415 = new GridBagConstraints();
            GridBagConstraints gbcManual1416 = new GridBagConstraints();
            GridBagConstraints gbcManual1417 = new GridBagConstraints();
            GridBagConstraints gbcManual1418 = new GridBagConstraints();
            GridBagConstraints gbcManual2100 = new GridBagConstraints();
            GridBagConstraints gbcManual2200 = new GridBagConstraints();
            GridBagConstraints gbcManual2201 = new GridBagConstraints();
            GridBagConstraints gbcManual2300 = new GridBagConstraints();
            GridBagConstraints gbcManual2400 = new GridBagConstraints();
            GridBagConstraints gbcManual2401 = new GridBagConstraints();
            GridBagConstraints gbcManual2500 = new GridBagConstraints();
            GridBagConstraints gbcManual2600 = new GridBagConstraints();
            GridBagConstraints gbcManual2601 = new GridBagConstraints();
            GridBagConstraints gbcManual2700 = new GridBagConstraints();
            GridBagConstraints gbcManual2800 = new GridBagConstraints();
            GridBagConstraints gbcManual2801 = new GridBagConstraints();
            GridBagConstraints gbcManual2900 = new GridBagConstraints();

            // The left and right panels share row 1 of groupBoxManual and sit side by side.
            gbcManual1000.gridx = 0;
            gbcManual2000.gridx = 1;

            gbcManual1400.gridx = 0;
            gbcManual1300.gridx = 0;
            gbcManual1200.gridx = 0;
            gbcManual1100.gridx = 0;

            gbcManual1411.gridx = 0;
            gbcManual1401.gridx = 0;
            gbcManual1211.gridx = 0;
            gbcManual1201.gridx = 0;

            gbcManual1412.gridx = 1;
            gbcManual1402.gridx = 1;
            gbcManual1212.gridx = 1;
            gbcManual1202.gridx = 1;

            gbcManual1413.gridx = 2;
            gbcManual1403.gridx = 2;
            gbcManual1213.gridx = 2;
            gbcManual1203.gridx = 2;

            gbcManual1414.gridx = 3;
            gbcManual1404.gridx = 3;
            gbcManual1214.gridx = 3;
            gbcManual1204.gridx = 3;

            gbcManual1415.gridx = 4;
            gbcManual1405.gridx = 4;
            gbcManual1215.gridx = 4;
            gbcManual1205.gridx = 4;

            gbcManual1416.gridx = 5;
            gbcManual1406.gridx = 5;
            gbcManual1216.gridx = 5;
            gbcManual1206.gridx = 5;

            gbcManual1417.gridx = 6;
            gbcManual1407.gridx = 6;
            gbcManual1217.gridx = 6;
            gbcManual1207.gridx = 6;

            gbcManual1418.gridx = 7;
            gbcManual1408.gridx = 7;

            // In the right panel, column 0 holds Credit (rows 1 and 2) and Coupon (rows 3 and 4),
            // and column 1 holds Check and Other in the same rows. gbcManual2900 puts Set in row 5
            // across both columns. The constraints ending in 01 position the single field inside
            // each small box.
            gbcManual2600.gridx = 0;
            gbcManual2500.gridx = 0;
            gbcManual2200.gridx = 0;
            gbcManual2100.gridx = 0;

            gbcManual2801.gridx = 1;
            gbcManual2601.gridx = 1;
            gbcManual2401.gridx = 1;
            gbcManual2201.gridx = 1;
            gbcManual2800.gridx = 1;
            gbcManual2700.gridx = 1;
            gbcManual2400.gridx = 1;
            gbcManual2300.gridx = 1;

            gbcManual2900.gridx = 0;


            gbcManual2801.gridy = 1;
            gbcManual2601.gridy = 1;
            gbcManual2401.gridy = 1;
            gbcManual2201.gridy = 1;
            gbcManual2300.gridy = 1;
            gbcManual2100.gridy = 1;
            gbcManual1408.gridy = 1;
            gbcManual1407.gridy = 1;
            gbcManual1406.gridy = 1;
            gbcManual1405.gridy = 1;
            gbcManual1404.gridy = 1;
            gbcManual1403.gridy = 1;
            gbcManual1402.gridy = 1;
            gbcManual1401.gridy = 1;
            gbcManual1207.gridy = 1;
            gbcManual1206.gridy = 1;
            gbcManual1205.gridy = 1;
            gbcManual1204.gridy = 1;
            gbcManual1203.gridy = 1;
            gbcManual1202.gridy = 1;
            gbcManual1201.gridy = 1;
            gbcManual1100.gridy = 1;
            gbcManual2000.gridy = 1;
            gbcManual1000.gridy = 1;

            gbcManual2400.gridy = 2;
            gbcManual2200.gridy = 2;
            gbcManual1418.gridy = 2;
            gbcManual1417.gridy = 2;
            gbcManual1416.gridy = 2;
            gbcManual1415.gridy = 2;
            gbcManual1414.gridy = 2;
            gbcManual1413.gridy = 2;
            gbcManual1412.gridy = 2;
            gbcManual1411.gridy = 2;
            gbcManual1217.gridy = 2;
            gbcManual1216.gridy = 2;
            gbcManual1215.gridy = 2;
            gbcManual1214.gridy = 2;
            gbcManual1213.gridy = 2;
            gbcManual1212.gridy = 2;
            gbcManual1211.gridy = 2;
            gbcManual1200.gridy = 2;

            gbcManual2700.gridy = 3;
            gbcManual2500.gridy = 3;
            gbcManual1300.gridy = 3;

            gbcManual2800.gridy = 4;
            gbcManual2600.gridy = 4;
            gbcManual1400.gridy = 4;

            gbcManual2900.gridy = 5;
            gbcManual2900.gridwidth = 2;


            // Weights on the caption and field cells of both count boxes spread their columns
            // across the width of the box.
            gbcManual1408.weightx = 1;
            gbcManual1407.weightx = 1;
            gbcManual1406.weightx = 1;
            gbcManual1405.weightx = 1;
            gbcManual1404.weightx = 1;
            gbcManual1403.weightx = 1;
            gbcManual1402.weightx = 1;
            gbcManual1401.weightx = 1;
            gbcManual1207.weightx = 1;
            gbcManual1206.weightx = 1;
            gbcManual1205.weightx = 1;
            gbcManual1204.weightx = 1;
            gbcManual1203.weightx = 1;
            gbcManual1202.weightx = 1;
            gbcManual1201.weightx = 1;

            gbcManual2800.weightx = 1;
            gbcManual2600.weightx = 1;
            gbcManual2400.weightx = 1;
            gbcManual2200.weightx = 1;

            gbcManual1400.weightx = 1;
            gbcManual1200.weightx = 1;

            // Right inset on the last note column only, so the 7 note columns line up with the 8
            // coin columns below.
            gbcManual1207.insets = gbcManual1217.insets = new Insets(0, 0, 0, 43);

            // Positioned absolutely below the inventory strips, like the other top-level panels.
            groupBoxManual = new JPanel();
            groupBoxManual.setLayout(new GridBagLayout());
            groupBoxManual.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
            groupBoxManual.setPreferredSize(new Dimension(569, 178));
            groupBoxManual.setLocation(new Point(0, 489));
            groupBoxManual.setSize(new Dimension(569, 178));		// マニュアル入力 エリア

            // The left and right panels get empty borders, so only the inner boxes show etched
            // frames.
            groupBoxLeft = new JPanel();
            groupBoxLeft.setLayout(new GridBagLayout());
            groupBoxLeft.setBorder(new EmptyBorder(0, 0, 0, 0));
            groupBoxLeft.setPreferredSize(new Dimension(360, 171));
            groupBoxLeft.setSize(new Dimension(360, 171));				// マニュアル入力 左側

            groupBoxRight = new JPanel();
            groupBoxRight.setLayout(new GridBagLayout());
            groupBoxRight.setBorder(new EmptyBorder(0, 0, 0, 0));
            groupBoxRight.setPreferredSize(new Dimension(200, 171));
            groupBoxRight.setSize(new Dimension(200, 171));				// マニュアル入力 右側

            labelMCurrency = new JLabel();
            labelMCurrency.setText("Note");
            labelMCurrency.setFont(new Font("Dialog", Font.PLAIN, 12));
            labelMCurrency.setPreferredSize(new Dimension(354, 15));
            labelMCurrency.setSize(new Dimension(354, 15));

            groupBoxMCurrency = new JPanel();
            groupBoxMCurrency.setLayout(new GridBagLayout());
            groupBoxMCurrency.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
            groupBoxMCurrency.setPreferredSize(new Dimension(354, 70));
            groupBoxMCurrency.setSize(new Dimension(354, 70));			// 紙幣枠 (左側)

            labelMCoin = new JLabel();
            labelMCoin.setText("Coin");
            labelMCoin.setFont(new Font("Dialog", Font.PLAIN, 12));
            labelMCoin.setPreferredSize(new Dimension(354, 15));
            labelMCoin.setSize(new Dimension(354, 15));

            groupBoxMCoin = new JPanel();
            groupBoxMCoin.setLayout(new GridBagLayout());
            groupBoxMCoin.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
            groupBoxMCoin.setPreferredSize(new Dimension(354, 70));
            groupBoxMCoin.setSize(new Dimension(354, 70));				// 硬貨枠 (左側)

            labelMCredit = new JLabel();
            labelMCredit.setText("Credit");
            labelMCredit.setFont(new Font("Dialog", Font.PLAIN, 12));
            labelMCredit.setPreferredSize(new Dimension(95, 15));
            labelMCredit.setSize(new Dimension(95, 15));

            groupBoxMCredit = new JPanel();
            groupBoxMCredit.setLayout(new GridBagLayout());
            // The CompoundBorder puts empty space outside the etched frame. Credit and Check get 3
            // pixels below; Coupon and Other get 3 above and 6 below. This separates the two rows
            // of amount boxes.
            groupBoxMCredit.setBorder(new CompoundBorder(new EmptyBorder(0, 0, 3, 0), BorderFactory.createEtchedBorder(EtchedBorder.RAISED)));
            groupBoxMCredit.setPreferredSize(new Dimension(95, 48));
            groupBoxMCredit.setSize(new Dimension(95, 48));				// クレジット枠 (右側)

            labelMCheck = new JLabel();
            labelMCheck.setText("Check");
            labelMCheck.setFont(new Font("Dialog", Font.PLAIN, 12));
            labelMCheck.setPreferredSize(new Dimension(95, 15));
            labelMCheck.setSize(new Dimension(95, 15));

            groupBoxMCheck = new JPanel();
            groupBoxMCheck.setLayout(new GridBagLayout());
            groupBoxMCheck.setBorder(new CompoundBorder(new EmptyBorder(0, 0, 3, 0), BorderFactory.createEtchedBorder(EtchedBorder.RAISED)));
            groupBoxMCheck.setPreferredSize(new Dimension(95, 48));
            groupBoxMCheck.setSize(new Dimension(95, 48));				// 小切手枠 (右側)

            labelMCoupon = new JLabel();
            labelMCoupon.setText("Coupon");
            labelMCoupon.setFont(new Font("Dialog", Font.PLAIN, 12));
            labelMCoupon.setPreferredSize(new Dimension(95, 15));
            labelMCoupon.setSize(new Dimension(95, 15));

            groupBoxMCoupon = new JPanel();
            groupBoxMCoupon.setLayout(new GridBagLayout());
            groupBoxMCoupon.setBorder(new CompoundBorder(new EmptyBorder(3, 0, 6, 0), BorderFactory.createEtchedBorder(EtchedBorder.RAISED)));
            groupBoxMCoupon.setPreferredSize(new Dimension(95, 48));
            groupBoxMCoupon.setSize(new Dimension(95, 48));				// 商品券枠 (右側)

            labelMOther = new JLabel();
            labelMOther.setText("Other");
            labelMOther.setFont(new Font("Dialog", Font.PLAIN, 12));
            labelMOther.setPreferredSize(new Dimension(95, 15));
            labelMOther.setSize(new Dimension(95, 15));

            groupBoxMOther = new JPanel();
            groupBoxMOther.setLayout(new GridBagLayout());
            groupBoxMOther.setBorder(new CompoundBorder(new EmptyBorder(3, 0, 6, 0), BorderFactory.createEtchedBorder(EtchedBorder.RAISED)));
            groupBoxMOther.setPreferredSize(new Dimension(95, 48));
            groupBoxMOther.setSize(new Dimension(95, 48));				// その他枠 (右側)

            // Set starts disabled. Start enables it through operateManualInputArea(false, true).
            btnManualSet = new JButton();
            btnManualSet.setSize(new Dimension(76, 38));
            btnManualSet.setPreferredSize(new Dimension(76, 38));
            btnManualSet.setText("Set");
            btnManualSet.setFont(new Font("MS UI Gothic", Font.PLAIN, 14));
            btnManualSet.setEnabled(false);
            btnManualSet.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    manualCashin();
                }
            });

            // manualCashin parses these captions to build face values, so each one must be
            // numeric: "500.00" becomes an fv of 50000. Their left-to-right order matches
            // txtMNoteValue1 to txtMNoteValue7 and the first seven entries of txtManual.
            txtMNoteLabel1 = new JLabel("500.00");
            txtMNoteLabel2 = new JLabel("200.00");
            txtMNoteLabel3 = new JLabel("100.00");
            txtMNoteLabel4 = new JLabel("50.00");
            txtMNoteLabel5 = new JLabel("20.00");
            txtMNoteLabel6 = new JLabel("10.00");
            txtMNoteLabel7 = new JLabel("5.00");

            txtMNoteValue1 = new JTextField();
            txtMNoteValue2 = new JTextField();
            txtMNoteValue3 = new JTextField();
            txtMNoteValue4 = new JTextField();
            txtMNoteValue5 = new JTextField();
            txtMNoteValue6 = new JTextField();
            txtMNoteValue7 = new JTextField();

            // Coin captions are parsed the same way: "0.50" becomes an fv of 50 and "2.00" an fv
            // of 200. They fill entries 7 to 14 of txtManual.
            txtMCoinLabel1 = new JLabel("2.00");
            txtMCoinLabel2 = new JLabel("1.00");
            txtMCoinLabel3 = new JLabel("0.50");
            txtMCoinLabel4 = new JLabel("0.20");
            txtMCoinLabel5 = new JLabel("0.10");
            txtMCoinLabel6 = new JLabel("0.05");
            txtMCoinLabel7 = new JLabel("0.02");
            txtMCoinLabel8 = new JLabel("0.01");

            txtMCoinValue1 = new JTextField();
            txtMCoinValue2 = new JTextField();
            txtMCoinValue3 = new JTextField();
            txtMCoinValue4 = new JTextField();
            txtMCoinValue5 = new JTextField();
            txtMCoinValue6 = new JTextField();
            txtMCoinValue7 = new JTextField();
            txtMCoinValue8 = new JTextField();

            // Credit, check, coupon and other amounts, in the order that txtMOtherValueObjArray
            // and txtManual list them. manualCashin maps this order to the currency type of each
            // entry.
            txtMCreditValue = new JTextField();
            txtMCheckValue = new JTextField();
            txtMCouponValue = new JTextField();
            txtMOtherValue = new JTextField();

            groupBoxManual.add(groupBoxLeft, gbcManual1000);
            groupBoxManual.add(groupBoxRight, gbcManual2000);

            groupBoxLeft.add(labelMCurrency, gbcManual1100);
            groupBoxLeft.add(groupBoxMCurrency, gbcManual1200);
            groupBoxLeft.add(labelMCoin, gbcManual1300);
            groupBoxLeft.add(groupBoxMCoin, gbcManual1400);

            groupBoxRight.add(labelMCredit, gbcManual2100);
            groupBoxRight.add(groupBoxMCredit, gbcManual2200);
            groupBoxRight.add(labelMCheck, gbcManual2300);
            groupBoxRight.add(groupBoxMCheck, gbcManual2400);
            groupBoxRight.add(labelMCoupon, gbcManual2500);
            groupBoxRight.add(groupBoxMCoupon, gbcManual2600);
            groupBoxRight.add(labelMOther, gbcManual2700);
            groupBoxRight.add(groupBoxMOther, gbcManual2800);
            groupBoxRight.add(btnManualSet, gbcManual2900);

            groupBoxMCurrency.add(txtMNoteLabel1, gbcManual1201);
            groupBoxMCurrency.add(txtMNoteLabel2, gbcManual1202);
            groupBoxMCurrency.add(txtMNoteLabel3, gbcManual1203);
            groupBoxMCurrency.add(txtMNoteLabel4, gbcManual1204);
            groupBoxMCurrency.add(txtMNoteLabel5, gbcManual1205);
            groupBoxMCurrency.add(txtMNoteLabel6, gbcManual1206);
            groupBoxMCurrency.add(txtMNoteLabel7, gbcManual1207);

            groupBoxMCurrency.add(getTxtMValue(txtMNoteValue1), gbcManual1211);
            groupBoxMCurrency.add(getTxtMValue(txtMNoteValue2), gbcManual1212);
            groupBoxMCurrency.add(getTxtMValue(txtMNoteValue3), gbcManual1213);
            groupBoxMCurrency.add(getTxtMValue(txtMNoteValue4), gbcManual1214);
            groupBoxMCurrency.add(getTxtMValue(txtMNoteValue5), gbcManual1215);
            groupBoxMCurrency.add(getTxtMValue(txtMNoteValue6), gbcManual1216);
            groupBoxMCurrency.add(getTxtMValue(txtMNoteValue7), gbcManual1217);

            groupBoxMCoin.add(txtMCoinLabel1, gbcManual1401);
            groupBoxMCoin.add(txtMCoinLabel2, gbcManual1402);
            groupBoxMCoin.add(txtMCoinLabel3, gbcManual1403);
            groupBoxMCoin.add(txtMCoinLabel4, gbcManual1404);
            groupBoxMCoin.add(txtMCoinLabel5, gbcManual1405);
            groupBoxMCoin.add(txtMCoinLabel6, gbcManual1406);
            groupBoxMCoin.add(txtMCoinLabel7, gbcManual1407);
            groupBoxMCoin.add(txtMCoinLabel8, gbcManual1408);

            groupBoxMCoin.add(getTxtMValue(txtMCoinValue1), gbcManual1411);
            groupBoxMCoin.add(getTxtMValue(txtMCoinValue2), gbcManual1412);
            groupBoxMCoin.add(getTxtMValue(txtMCoinValue3), gbcManual1413);
            groupBoxMCoin.add(getTxtMValue(txtMCoinValue4), gbcManual1414);
            groupBoxMCoin.add(getTxtMValue(txtMCoinValue5), gbcManual1415);
            groupBoxMCoin.add(getTxtMValue(txtMCoinValue6), gbcManual1416);
            groupBoxMCoin.add(getTxtMValue(txtMCoinValue7), gbcManual1417);
            groupBoxMCoin.add(getTxtMValue(txtMCoinValue8), gbcManual1418);

            // The amount boxes are 73 pixels wide, against 35 for the count fields, because they
            // hold up to six characters before digit keys are refused, including a decimal part.
            groupBoxMCredit.add(getTxtMValue(txtMCreditValue, 73, 19), gbcManual2201);
            groupBoxMCheck.add(getTxtMValue(txtMCheckValue, 73, 19), gbcManual2401);
            groupBoxMCoupon.add(getTxtMValue(txtMCouponValue, 73, 19), gbcManual2601);
            groupBoxMOther.add(getTxtMValue(txtMOtherValue, 73, 19), gbcManual2801);

        }
        return groupBoxManual;
    }

    /**
     * 紙幣/硬貨/エラーランプ
     *
     * @param text
     * @return
     */
    private JTextField getTxtValue(JTextField text) {
        // Shared styling for the read-only count cells. It mutates and returns the same field.
        text.setPreferredSize(new Dimension(35, 19));
        text.setHorizontalAlignment(SwingUtilities.CENTER);
        text.setFont(new Font("Arial", Font.BOLD, 12));
        text.setEditable(false);
        return text;
    }

    /**
     * マニュアル入力エリア
     *
     * @param text
     * @return
     */
    private JTextField getTxtMValue(JTextField text) {
        // Count fields use the default size of 35 by 19 pixels.
        return getTxtMValue(text, 35, 19);
    }

    /**
     * マニュアル入力エリア
     *
     * @param text
     * @param sizex
     * @param sizey
     * @return
     */
    private JTextField getTxtMValue(JTextField text, int sizex, int sizey) {
        // Styles a manual field and attaches its focus and key listeners. Each call adds another
        // pair of listeners, so it is called once per field while the manual area is built.
        text.setPreferredSize(new Dimension(sizex, sizey));
        text.setHorizontalAlignment(SwingUtilities.CENTER);
        text.setFont(new Font("Arial", Font.BOLD, 12));
        text.setEditable(true);
        // The fields are editable but disabled. They only accept input once operateManualInputArea
        // enables them at Start.
        text.setEnabled(false);

        text.addFocusListener(new SelectTextBox() {

            @Override
            public void focusLost(FocusEvent e) {
                int i = 0;
                int intValue = 0;
                Double dblValue = 0.0;

                // クリックされたテキストボックスのインデックスを割り出す. 
                i = getTxtManualIndex(e.getSource(), txtManual);

                // Same 14 boundary as manualCashin: count fields are normalised to an integer, so
                // "2.7" becomes "2". Amount fields are reformatted to two decimals. Unparsable
                // text is left as typed so Set can reject it.
                if (i <= 14) {
                    // A plain integer passes straight through but is rewritten in canonical form,
                    // so "007" becomes "7". Text that is not an integer falls through to the
                    // decimal parse below.
                    try {
                        intValue = Integer.parseInt(txtManual[i].getText());
                        txtManual[i].setText(String.valueOf(intValue));
                    } catch (Exception e2) {
                        try {
                            // The decimal is truncated toward zero by intValue, so "1e2" parses as
                            // 100.0 and is shown as "100".
                            dblValue = Double.parseDouble(txtManual[i].getText());
                            txtManual[i].setText(String.valueOf(dblValue.intValue()));
                        } catch (Exception e1) {
                        }
                    }
                } else {
                    try {
                        dblValue = Double.parseDouble(txtManual[i].getText());
                        // Amounts are rewritten with two decimals, so "5" becomes "5.00" and ".5"
                        // becomes "0.50".
                        txtManual[i].setText(new DecimalFormat("#0.00").format(dblValue));
                    } catch (Exception e1) {
                    }
                }
                super.focusLost(e);
            }
        });
        // keyReleased is inherited unchanged from MyDefaultKeyListner, so End and Escape keep
        // their sale shortcuts inside the manual fields.
        text.addKeyListener(new MyDefaultKeyListner() {

            @Override
            public void keyTyped(KeyEvent e) {
                int i = 0;

                i = getTxtManualIndex(e.getSource(), txtManual);

                // Only digit keys are length-limited: 3 digits for counts and 6 for amounts. Other
                // characters such as '.' are not limited here and get caught on focus loss or on
                // Set.
                if (e.getKeyChar() >= 48 && e.getKeyChar() <= 57) {
                    // For example, a count field holding "12" accepts one more digit and becomes
                    // "123", and a fourth digit key is consumed. An amount field stops at six
                    // characters in the same way.
                    if (i <= 14) {
                        if (txtManual[i].getText().length() >= 3) {
                            e.consume();
                        }
                    } else {
                        if (txtManual[i].getText().length() >= 6) {
                            e.consume();
                        }
                    }
                }

            }
        });
        return text;
    }

    /**
     * Returns -1 when sender is not one of the manual fields. Both listeners index txtManual with
     * the result, so they must only be attached to fields in that array.
     */
    private int getTxtManualIndex(Object sender, JTextField[] txtManual) {
        // Swing components do not override equals, so this is an identity match against the exact
        // field that raised the event.
        for (int i = 0; i < txtManual.length; i++) {
            if (txtManual[i].equals(sender)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 紙幣/硬貨警告ラベル
     *
     * @param label
     * @return
     */
    private JLabel getTxtWarnLabel(JLabel label) {
        // Warning labels start hidden and are shown through setWarningLabel.
        label.setPreferredSize(new Dimension(31, 13));
        label.setHorizontalAlignment(SwingUtilities.CENTER);
        label.setFont(new Font("Arial", Font.BOLD, 12));
        label.setForeground(Color.white);
        label.setBackground(Color.red);
        label.setOpaque(true);
        label.setVisible(false);
        return label;
    }

    /**
     * Admin 下 Menuバー
     *
     * @return
     */
    private JMenu getAdminToolStripMenuItem() {
        // Admin menu with the entrance replenishment, cassette replenishment and collection
        // submenus. The submenus themselves are never disabled; exclusionProcessing switches the
        // entries inside them.
        if (adminToolStripMenuItem == null) {
            adminToolStripMenuItem = new JMenu();
            adminToolStripMenuItem.setText("Admin");
            adminToolStripMenuItem.setBackground(new Color(232, 230, 227));
            adminToolStripMenuItem.setFont(new Font("Dialog", Font.PLAIN, 14));
            adminToolStripMenuItem.add(getReplenishToolStripMenuItem());
            adminToolStripMenuItem.add(getIFReplenishToolStripMenuItem());
            adminToolStripMenuItem.add(getCollectToolStripMenuItem());
        }
        return adminToolStripMenuItem;
    }

    /**
     * Admin - Replenish Menuバー
     *
     * @return
     */
    private JMenu getReplenishToolStripMenuItem() {
        // Start, End and Cancel of a replenishment through the entrance. clearInput leaves End and
        // Cancel disabled until Start enables them.
        if (replenishToolStripMenuItem == null) {
            replenishToolStripMenuItem = new JMenu();
            replenishToolStripMenuItem.setText("Replenish from Entrance");
            replenishToolStripMenuItem.setBackground(new Color(232, 230, 227));
            replenishToolStripMenuItem.setFont(new Font("Dialog", Font.PLAIN, 14));
            replenishToolStripMenuItem.add(getStartToolStripMenuItem());
            replenishToolStripMenuItem.add(getEndToolStripMenuItem());
            replenishToolStripMenuItem.add(getCancelToolStripMenuItem());
        }
        return replenishToolStripMenuItem;
    }

    /**
     * Admin - Replenish - Start Menuバー
     *
     * @return
     */
    private JMenuItem getStartToolStripMenuItem() {
        if (startToolStripMenuItem == null) {
            startToolStripMenuItem = new JMenuItem();
            startToolStripMenuItem.setText("Start");
            startToolStripMenuItem.setBackground(new Color(232, 230, 227));
            startToolStripMenuItem.setFont(new Font("Dialog", Font.PLAIN, 14));
            startToolStripMenuItem.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // A disabled Start button means a sale is open, so replenishment is refused.
                    if (!btnBeginDeposit.isEnabled()) {
                        JOptionPane.showMessageDialog(null, "Please finish the current transaction first.");
                        return;
                    }

                    try {
                        // The replenishment header is printed before the device call, so it
                        // reaches the slip whether or not the start succeeds.
                        printer.printRepFEHeader();
                        // Everything is disabled and then only End and Cancel are re-enabled.
                        // Apart from Reset, which exclusionProcessing never touches, the operator
                        // can only finish or abandon the replenishment.
                        exclusionProcessing(false);
                        endToolStripMenuItem.setEnabled(true);
                        cancelToolStripMenuItem.setEnabled(true);
                        txtGuidance.setText("Processing Replenishment From Entrance ");
                        // This synchronous call runs on the Swing event thread inside a menu
                        // action, so the window does not respond or repaint until it returns.
                        BrueBoxServiceStub.StartReplenishmentFromEntranceResponseType res = getFccInstance().startRepFEOperation();

                        // On a non-zero result the screen is reset. A RemoteException instead
                        // leaves the controls disabled by exclusionProcessing.
                        if (res.getResult().intValue() != FCCConst.FCC_SUCCESS) {
                            JOptionPane.showMessageDialog(null, "Start Replenishment From Entrance failed. " + res.getResult().intValue());
                            clearInput();
                            txtGuidance.setText("");
                            return;
                        }
                    } catch (RemoteException e1) {
                        JOptionPane.showMessageDialog(null, e1.toString(), "Error", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        }
        return startToolStripMenuItem;
    }

    /**
     * Admin - Replenish - End Menuバー
     *
     * @return
     */
    private JMenuItem getEndToolStripMenuItem() {
        // Ends an entrance replenishment. On success it prints the counted cash, lists it in a
        // dialog and resets the screen; on failure the screen stays locked with End and Cancel
        // still enabled.
        if (endToolStripMenuItem == null) {
            endToolStripMenuItem = new JMenuItem();
            endToolStripMenuItem.setText("End");
            endToolStripMenuItem.setFont(new Font("Dialog", Font.PLAIN, 14));
            endToolStripMenuItem.setBackground(new Color(232, 230, 227));
            endToolStripMenuItem.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {

                    // Collects one line per denomination. For example, an fv of 2000 with 3 pieces
                    // on the note device produces "RBW ", then decimalFormat's text for 20, then
                    // ":3".
                    String str = "";

                    try {
                        BrueBoxServiceStub.EndReplenishmentFromEntranceResponseType res = getFccInstance().endRepFEOperation();

                        if (res.getResult().intValue() != FCCConst.FCC_SUCCESS) {
                            JOptionPane.showMessageDialog(null, "End Replenishment failed. " + res.getResult().intValue(), "", JOptionPane.ERROR_MESSAGE);
                            return;
                        } else {
                            // The slip is printed from the same cash block before the dialog text
                            // is built from it.
                            printer.printEndRepFE(res.getCash());

                            // With no denomination array, no dialog is shown, but the screen is
                            // still reset below.
                            if (res.getCash().getDenomination() != null) {
                                for (int i = 0; i < res.getCash().getDenomination().length; i++) {
                                    if (res.getCash().getDenomination()[i].getDevid().intValue() == FCCConst.DEVID_RBW100) {
                                        str += "RBW ";
                                    } else if (res.getCash().getDenomination()[i].getDevid().intValue() == FCCConst.DEVID_RCW100) {
                                        str += "RCW ";
                                    }

                                    // fv is in hundredths and is divided by 100 for display. devid
                                    // 1 lines are tagged RBW and devid 2 lines RCW.
                                    str += decimalFormat.format(res.getCash().getDenomination()[i].getFv().doubleValue() / 100.0) + ":" + res.getCash().getDenomination()[i].getPiece().intValue() + "\n";
                                }
                                JOptionPane.showMessageDialog(null, str);
                            }

                            // clearInput re-enables the controls that were disabled when the
                            // replenishment started, and disables End and Cancel again.
                            clearInput();
                            txtGuidance.setText("");
                        }
                    } catch (Exception ex) {
                        // Any exception, not only a remote one, ends up here. The controls stay as
                        // they were, so End and Cancel remain available for another attempt.
                        JOptionPane.showMessageDialog(null, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        }
        return endToolStripMenuItem;
    }

    /**
     * Admin - Replenish - Cancel Menuバー
     *
     * @return
     */
    private JMenuItem getCancelToolStripMenuItem() {
        // Cancels an entrance replenishment. An accepted cancel prints the returned cash through
        // the same slip routine as a cancelled sale and then resets the screen.
        if (cancelToolStripMenuItem == null) {
            cancelToolStripMenuItem = new JMenuItem();
            cancelToolStripMenuItem.setText("Cancel");
            cancelToolStripMenuItem.setBackground(new Color(232, 230, 227));
            cancelToolStripMenuItem.setFont(new Font("Dialog", Font.PLAIN, 14));
            cancelToolStripMenuItem.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        BrueBoxServiceStub.ReplenishmentFromEntranceCancelResponseType res = getFccInstance().cancelRepFEOperation();

                        // Result 10 is accepted like 0, and the cancel slip is printed.
                        if (res.getResult().intValue() != FCCConst.FCC_SUCCESS && res.getResult().intValue() != FCCConst.FCC_SHORTAGE) {
                            JOptionPane.showMessageDialog(null, "Cancel Replenishment failed. " + res.getResult().intValue(), "", JOptionPane.ERROR_MESSAGE);
                            return;
                        } else {
                            printer.printCancelCashin(res.getCash());
                            clearInput();
                            txtGuidance.setText("");
                        }
                    } catch (RemoteException e1) {
                        // If the cancel fails or cannot reach the device, the screen stays locked
                        // with End and Cancel still enabled.
                        JOptionPane.showMessageDialog(null, e1.toString(), "", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        }
        return cancelToolStripMenuItem;
    }

    /**
     * Admin - IF Replenish Menuバー
     *
     * @return
     */
    private JMenu getIFReplenishToolStripMenuItem() {
        // Cassette replenishment menu: Unlock and Start, End, and Cancel. Unlike the entrance
        // flow, starting takes two steps: the unit unlock is requested here, and startRepFC
        // performs the actual start and enables End.
        if (iFReplenishToolStripMenuItem == null) {
            iFReplenishToolStripMenuItem = new JMenu();
            iFReplenishToolStripMenuItem.setText("Replenish from Cassette");
            iFReplenishToolStripMenuItem.setBackground(new Color(232, 230, 227));
            iFReplenishToolStripMenuItem.setFont(new Font("Dialog", Font.PLAIN, 14));
            iFReplenishToolStripMenuItem.add(getIFRUnlockToolStripMenuItem());
            iFReplenishToolStripMenuItem.add(getIFREndToolStripMenuItem());
            iFReplenishToolStripMenuItem.add(getIFRCancelToolStripMenuItem());
        }
        return iFReplenishToolStripMenuItem;
    }

    /**
     * Admin - IF Replenish - Unlock Menuバー
     *
     * @return
     */
    private JMenuItem getIFRUnlockToolStripMenuItem() {
        // Requests the unit unlock asynchronously. The screen is only locked after the device
        // confirms the unlock.
        if (iFRUnlockToolStripMenuItem == null) {
            iFRUnlockToolStripMenuItem = new JMenuItem();
            iFRUnlockToolStripMenuItem.setText("Unlock and Start");
            iFRUnlockToolStripMenuItem.setBackground(new Color(232, 230, 227));
            iFRUnlockToolStripMenuItem.setFont(new Font("Dialog", Font.PLAIN, 14));

            iFRUnlockToolStripMenuItem.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {

                    // Set before the asynchronous unlock so the event side can report it. It is
                    // cleared again if the unlock fails.
                    repFC_state = true;

                    getFccInstance().unlockUnitOperationAsync(
                            new com.valvidex.fcc.service.BrueBoxServiceCallbackHandler() {

                        public void receiveErrorunLockUnitOperation(java.lang.Exception ex) {
                            // On an error reply the flag goes back to false, so getRepFCState
                            // reports that no replenishment is in progress.
                            repFC_state = false;

                            JOptionPane.showMessageDialog(null, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
                        }

                        public void receiveResultunLockUnitOperation(BrueBoxServiceStub.UnLockUnitResponse result2) {
                            if (result2.getUnLockUnitResponse().getResult().intValue() != FCCConst.FCC_SUCCESS) {
                                repFC_state = false;

                                JOptionPane.showMessageDialog(null, "UnlockUnit failed. " + result2.getUnLockUnitResponse().getResult());
                                return;
                            } else {
                                // On success everything is disabled except Cancel, which relocks
                                // the unit. End is enabled later by startRepFC.
                                exclusionProcessing(false);
                                iFRCancelToolStripMenuItem.setEnabled(true);
                            }
                        }
                    });
                }
            });
        }
        return iFRUnlockToolStripMenuItem;
    }

    /**
     * Admin - IF Replenish - End Menuバー
     *
     * @return
     */
    private JMenuItem getIFREndToolStripMenuItem() {
        // Ends a cassette replenishment. For success and for the three accepted error results it
        // prints the counted cash, lists it in a dialog and resets the screen.
        if (iFREndToolStripMenuItem == null) {
            iFREndToolStripMenuItem = new JMenuItem();
            iFREndToolStripMenuItem.setText("End");
            iFREndToolStripMenuItem.setFont(new Font("Dialog", Font.PLAIN, 14));
            iFREndToolStripMenuItem.setBackground(new Color(232, 230, 227));
            iFREndToolStripMenuItem.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {

                    String str = "";

                    try {
                        BrueBoxServiceStub.EndReplenishmentFromCassetteResponseType res = getFccInstance().endRepFCOperation();

                        // Results 32, 33 and 34 are reported as errors but still treated as
                        // finished. The slip is printed and the screen reset.
                        if (res.getResult().intValue() != FCCConst.FCC_SUCCESS && res.getResult().intValue() != FCCConst.FCC_VERIFICATION_ERROR && res.getResult().intValue() != FCCConst.FCC_ILLEGAL_DENOMI_ERROR && res.getResult().intValue() != FCCConst.FCC_SHORTAGE_STK_ERROR) {
                            JOptionPane.showMessageDialog(null, "End Replenishment From Cassette failed. " + res.getResult().intValue(), "", JOptionPane.ERROR_MESSAGE);
                            return;
                        } else {
                            if (res.getResult().intValue() == FCCConst.FCC_VERIFICATION_ERROR || res.getResult().intValue() == FCCConst.FCC_ILLEGAL_DENOMI_ERROR || res.getResult().intValue() == FCCConst.FCC_SHORTAGE_STK_ERROR) {
                                JOptionPane.showMessageDialog(null, "End Replenishment From Cassette failed. " + res.getResult().intValue(), "", JOptionPane.ERROR_MESSAGE);
                            }

                            // The cash block is printed the same way for success and for the three
                            // accepted error results.
                            printer.printEndRepFC(res.getCash());

                            if (res.getCash().getDenomination() != null) {
                                for (int i = 0; i < res.getCash().getDenomination().length; i++) {
                                    if (res.getCash().getDenomination()[i].getDevid().intValue() == FCCConst.DEVID_RBW100) {
                                        str += "RBW ";
                                    } else if (res.getCash().getDenomination()[i].getDevid().intValue() == FCCConst.DEVID_RCW100) {
                                        str += "RCW ";
                                    }

                                    str += decimalFormat.format(res.getCash().getDenomination()[i].getFv().doubleValue() / 100.0) + ":" + res.getCash().getDenomination()[i].getPiece().intValue() + "\n";
                                }

                                JOptionPane.showMessageDialog(null, str);
                            }

                            clearInput();
                            txtGuidance.setText("");

                            // メニュー制御.
                            repFC_state = false;
                        }
                    } catch (Exception ex) {
                        // On any exception the screen stays locked and End stays enabled for
                        // another attempt.
                        JOptionPane.showMessageDialog(null, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        }
        return iFREndToolStripMenuItem;
    }

    /**
     * Admin - IF Replenish - Cancel Menuバー
     *
     * @return
     */
    private JMenuItem getIFRCancelToolStripMenuItem() {
        // Abandons a cassette replenishment by relocking the unit. The flag is cleared before the
        // lock is even requested, so getRepFCState already reports false while the lock is
        // pending.
        if (iFRCancelToolStripMenuItem == null) {
            iFRCancelToolStripMenuItem = new JMenuItem();
            iFRCancelToolStripMenuItem.setText("Cancel");
            iFRCancelToolStripMenuItem.setBackground(new Color(232, 230, 227));
            iFRCancelToolStripMenuItem.setFont(new Font("Dialog", Font.PLAIN, 14));
            iFRCancelToolStripMenuItem.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // メニュー制御
                    repFC_state = false;

                    getFccInstance().lockUnitOperationAsync(
                            new com.valvidex.fcc.service.BrueBoxServiceCallbackHandler() {

                                public void receiveErrorlockUnitOperation(java.lang.Exception ex) {
                                    JOptionPane.showMessageDialog(null, ex.toString(), "Error", JOptionPane.ERROR_MESSAGE);
                                }

                                public void receiveResultlockUnitOperation(BrueBoxServiceStub.LockUnitResponse result3) {
                                    if (result3.getLockUnitResponse().getResult().intValue() != FCCConst.FCC_SUCCESS) {
                                        JOptionPane.showMessageDialog(null, "LockUnit failed. " + result3.getLockUnitResponse().getResult().intValue(), "", JOptionPane.ERROR_MESSAGE);
                                        return;
                                    } else {
                                        // Only a successful lock resets the screen. If the lock
                                        // fails, the controls stay as they were and Cancel can be
                                        // chosen again.
                                        clearInput();
                                    }
                                }
                            });

                }
            });
        }
        return iFRCancelToolStripMenuItem;
    }

    /**
     * Admin - Collect Menuバー
     *
     * @return
     */
    private JMenu getCollectToolStripMenuItem() {
        // Collect submenu with All, Surplus and Verification. Each action locks the screen first,
        // and only a successful or accepted result unlocks it again through clearInput.
        if (collectToolStripMenuItem == null) {
            collectToolStripMenuItem = new JMenu();
            collectToolStripMenuItem.setText("Collect");
            collectToolStripMenuItem.setBackground(new Color(232, 230, 227));
            collectToolStripMenuItem.setFont(new Font("Dialog", Font.PLAIN, 14));
            collectToolStripMenuItem.add(getCollectAllToolStripMenuItem());
            collectToolStripMenuItem.add(getCollectSurplusToolStripMenuItem());
            collectToolStripMenuItem.add(getCollectVerificationToolStripMenuItem());

        }
        return collectToolStripMenuItem;
    }

    /**
     * Admin - Collect - All Menuバー
     *
     * @return
     */
    private JMenu getCollectAllToolStripMenuItem() {
        if (collectAllToolStripMenuItem == null) {
            collectAllToolStripMenuItem = new JMenu();
            collectAllToolStripMenuItem.setText("All");
            collectAllToolStripMenuItem.setBackground(new Color(232, 230, 227));
            collectAllToolStripMenuItem.setFont(new Font("Dialog", Font.PLAIN, 14));
            collectAllToolStripMenuItem.add(getAllRCWEXITToolStripMenuItem());
            collectAllToolStripMenuItem.add(getAllRCWCOFBToolStripMenuItem());

        }
        return collectAllToolStripMenuItem;
    }

    /**
     * Admin - Collect - Collect All - RCW EXIT Menuバー
     *
     * @return
     */
    private JMenuItem getAllRCWEXITToolStripMenuItem() {
        // Collects all cash to the EXIT target. On a failed result or an error reply the controls
        // stay disabled, which leaves Reset as the way back to the idle screen.
        if (allRCWEXITToolStripMenuItem == null) {
            allRCWEXITToolStripMenuItem = new JMenuItem();
            allRCWEXITToolStripMenuItem.setBackground(new Color(232, 230, 227));
            allRCWEXITToolStripMenuItem.setFont(new Font("Dialog", Font.PLAIN, 14));
            allRCWEXITToolStripMenuItem.setText("RCW EXIT");
            allRCWEXITToolStripMenuItem.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        exclusionProcessing(false);

                        // 1 selects the EXIT target and 0 the COFB target, matching the menu
                        // labels.
                        getFccInstance().collectAll(1, new com.valvidex.fcc.service.BrueBoxServiceCallbackHandler() {

                            public void receiveErrorcollectOperation(java.lang.Exception ex) {
                                JOptionPane.showMessageDialog(null, ex.toString(), "", JOptionPane.ERROR_MESSAGE);

                            }

                            public void receiveResultcollectOperation(BrueBoxServiceStub.CollectResponse result1) {
                                // Result 12 is accepted like 0 for all collect operations.
                                if (result1.getCollectResponse().getResult().intValue() != FCCConst.FCC_SUCCESS && result1.getCollectResponse().getResult().intValue() != 12) {
                                    JOptionPane.showMessageDialog(null, "Collect All failed. " + result1.getCollectResponse().getResult().intValue());
                                    return;
                                } else {
                                    clearInput();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        JOptionPane.showMessageDialog(null, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        }
        return allRCWEXITToolStripMenuItem;
    }

    /**
     * Admin - Collect - Collect All - RCW COFB Menuバー
     *
     * @return
     */
    private JMenuItem getAllRCWCOFBToolStripMenuItem() {
        if (allRCWCOFBToolStripMenuItem == null) {
            allRCWCOFBToolStripMenuItem = new JMenuItem();
            allRCWCOFBToolStripMenuItem.setBackground(new Color(232, 230, 227));
            allRCWCOFBToolStripMenuItem.setFont(new Font("Dialog", Font.PLAIN, 14));
            allRCWCOFBToolStripMenuItem.setText("RCW COFB");
            allRCWCOFBToolStripMenuItem.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        exclusionProcessing(false);

                        getFccInstance().collectAll(0, new com.valvidex.fcc.service.BrueBoxServiceCallbackHandler() {

                            public void receiveErrorcollectOperation(java.lang.Exception ex) {
                                JOptionPane.showMessageDialog(null, ex.toString(), "", JOptionPane.ERROR_MESSAGE);

                            }

                            public void receiveResultcollectOperation(BrueBoxServiceStub.CollectResponse result1) {
                                if (result1.getCollectResponse().getResult().intValue() != FCCConst.FCC_SUCCESS && result1.getCollectResponse().getResult().intValue() != 12) {
                                    JOptionPane.showMessageDialog(null, "Collect All failed. " + result1.getCollectResponse().getResult().intValue());
                                    return;
                                } else {
                                    clearInput();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        JOptionPane.showMessageDialog(null, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        }
        return allRCWCOFBToolStripMenuItem;
    }

    /**
     * Admin - Collect - Collect Surplus Menuバー
     *
     * @return
     */
    private JMenu getCollectSurplusToolStripMenuItem() {
        if (collectSurplusToolStripMenuItem == null) {
            collectSurplusToolStripMenuItem = new JMenu();
            collectSurplusToolStripMenuItem.setText("Surplus");
            collectSurplusToolStripMenuItem.setBackground(new Color(232, 230, 227));
            collectSurplusToolStripMenuItem.setFont(new Font("Dialog", Font.PLAIN, 14));
            collectSurplusToolStripMenuItem.add(getSurRCWEXITToolStripMenuItem());
            collectSurplusToolStripMenuItem.add(getSurRCWCOFBToolStripMenuItem());
        }
        return collectSurplusToolStripMenuItem;
    }

    /**
     * Admin - Collect - Collect Surplus - RCW EXIT Menuバー
     *
     * @return
     */
    private JMenuItem getSurRCWEXITToolStripMenuItem() {
        // Collects surplus cash to the EXIT target. It passes null as the first argument, and 1
        // selects EXIT as in Collect All.
        if (surRCWEXITToolStripMenuItem == null) {
            surRCWEXITToolStripMenuItem = new JMenuItem();
            surRCWEXITToolStripMenuItem.setBackground(new Color(232, 230, 227));
            surRCWEXITToolStripMenuItem.setFont(new Font("Dialog", Font.PLAIN, 14));
            surRCWEXITToolStripMenuItem.setText("RCW EXIT");
            surRCWEXITToolStripMenuItem.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        exclusionProcessing(false);

                        getFccInstance().collectSurplus(null, 1, new com.valvidex.fcc.service.BrueBoxServiceCallbackHandler() {

                            public void receiveErrorcollectOperation(java.lang.Exception ex) {
                                JOptionPane.showMessageDialog(null, ex.toString(), "", JOptionPane.ERROR_MESSAGE);

                            }

                            public void receiveResultcollectOperation(BrueBoxServiceStub.CollectResponse result1) {
                                if (result1.getCollectResponse().getResult().intValue() != FCCConst.FCC_SUCCESS && result1.getCollectResponse().getResult().intValue() != 12) {
                                    JOptionPane.showMessageDialog(null, "Collect Surplus failed. " + result1.getCollectResponse().getResult().intValue());
                                    return;
                                } else {
                                    clearInput();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        JOptionPane.showMessageDialog(null, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        }
        return surRCWEXITToolStripMenuItem;
    }

    /**
     * Admin - Collect - Collect Surplus - RCW COFB Menuバー
     *
     * @return
     */
    private JMenuItem getSurRCWCOFBToolStripMenuItem() {
        // COFB counterpart of the surplus collection, passing 0 as the target and handling the
        // reply the same way.
        if (surRCWCOFBToolStripMenuItem == null) {
            surRCWCOFBToolStripMenuItem = new JMenuItem();
            surRCWCOFBToolStripMenuItem.setBackground(new Color(232, 230, 227));
            surRCWCOFBToolStripMenuItem.setFont(new Font("Dialog", Font.PLAIN, 14));
            surRCWCOFBToolStripMenuItem.setText("RCW COFB");
            surRCWCOFBToolStripMenuItem.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        exclusionProcessing(false);

                        getFccInstance().collectSurplus(null, 0, new com.valvidex.fcc.service.BrueBoxServiceCallbackHandler() {

                            public void receiveErrorcollectOperation(java.lang.Exception ex) {
                                JOptionPane.showMessageDialog(null, ex.toString(), "", JOptionPane.ERROR_MESSAGE);

                            }

                            public void receiveResultcollectOperation(BrueBoxServiceStub.CollectResponse result1) {
                                if (result1.getCollectResponse().getResult().intValue() != FCCConst.FCC_SUCCESS && result1.getCollectResponse().getResult().intValue() != 12) {
                                    JOptionPane.showMessageDialog(null, "Collect Surplus failed. " + result1.getCollectResponse().getResult().intValue());
                                    return;
                                } else {
                                    clearInput();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        JOptionPane.showMessageDialog(null, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        }
        return surRCWCOFBToolStripMenuItem;
    }

    /**
     * Admin - Collect - Verification Menuバー
     *
     * @return
     */
    private JMenuItem getCollectVerificationToolStripMenuItem() {
        // Starts a collection verification. It takes no target argument and handles results like
        // the other collect actions, so a failure also leaves the screen locked until Reset.
        if (collectVerificationToolStripMenuItem == null) {
            collectVerificationToolStripMenuItem = new JMenuItem();
            collectVerificationToolStripMenuItem.setBackground(new Color(232, 230, 227));
            collectVerificationToolStripMenuItem.setFont(new Font("Dialog", Font.PLAIN, 14));
            collectVerificationToolStripMenuItem.setText("Verification");
            collectVerificationToolStripMenuItem.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        exclusionProcessing(false);

                        getFccInstance().collectVerification(new com.valvidex.fcc.service.BrueBoxServiceCallbackHandler() {

                            public void receiveErrorcollectOperation(java.lang.Exception ex) {
                                JOptionPane.showMessageDialog(null, ex.toString(), "", JOptionPane.ERROR_MESSAGE);

                            }

                            public void receiveResultcollectOperation(BrueBoxServiceStub.CollectResponse result1) {
                                if (result1.getCollectResponse().getResult().intValue() != FCCConst.FCC_SUCCESS && result1.getCollectResponse().getResult().intValue() != 12) {
                                    JOptionPane.showMessageDialog(null, "Collect Verification failed. " + result1.getCollectResponse().getResult().intValue());
                                    return;
                                } else {
                                    clearInput();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        JOptionPane.showMessageDialog(null, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });

        }
        return collectVerificationToolStripMenuItem;

    }

    /**
     * Maintenance Menuバー
     *
     * @return
     */
    private JMenu getMaintenanceToolStripMenuItem() {
        // Maintenance menu with reset, power control and the RBW and RCW unit locks. Reset is the
        // only action here that exclusionProcessing leaves enabled.
        if (maintenanceToolStripMenuItem == null) {
            maintenanceToolStripMenuItem = new JMenu();
            maintenanceToolStripMenuItem.setText("Maintenance");
            maintenanceToolStripMenuItem.setBackground(new Color(232, 230, 227));
            maintenanceToolStripMenuItem.setFont(new Font("Dialog", Font.PLAIN, 14));

            maintenanceToolStripMenuItem.add(getResetToolStripMenuItem());
            maintenanceToolStripMenuItem.add(getTurnOffToolStripMenuItem());
            maintenanceToolStripMenuItem.add(getRebootToolStripMenuItem());
            maintenanceToolStripMenuItem.add(getRBWLockUnitToolStripMenuItem());
            maintenanceToolStripMenuItem.add(getRCWLockUnitToolStripMenuItem());
        }
        return maintenanceToolStripMenuItem;
    }

    /**
     * Maintenance - Reset Menuバー
     *
     * @return
     */
    private JMenuItem getResetToolStripMenuItem() {
        // Resets the device and then returns the screen to idle after both success and failure.
        // That makes it the way out when a collection, replenishment or aborted sale has left the
        // controls disabled.
        if (resetToolStripMenuItem == null) {
            resetToolStripMenuItem = new JMenuItem();
            resetToolStripMenuItem.setText("Reset");
            resetToolStripMenuItem.setBackground(new Color(232, 230, 227));
            resetToolStripMenuItem.setFont(new Font("Dialog", Font.PLAIN, 14));
            resetToolStripMenuItem.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {

                    try {
                        // メニュー制御.
                        repFC_state = false;

                        // The state is cleared even if the reset fails. The screen is always reset
                        // afterwards.
                        BrueBoxServiceStub.ResetResponseType res = getFccInstance().resetOperation();

                        if (res.getResult().intValue() != FCCConst.FCC_SUCCESS) {
                            JOptionPane.showMessageDialog(null, "Reset could not be achieved. " + res.getResult().intValue(), "", JOptionPane.ERROR_MESSAGE);
                        }
                    } catch (RemoteException e1) {
                        JOptionPane.showMessageDialog(null, e1.toString(), "", JOptionPane.ERROR_MESSAGE);
                    }
                    // Runs after the failure dialog and after the exception dialog alike, so the
                    // screen is reset whichever way the reset ended.
                    clearInput();
                }
            });
        }
        return resetToolStripMenuItem;
    }

    /**
     * Maintenance - Turn Off Menuバー
     *
     * @return
     */
    private JMenuItem getTurnOffToolStripMenuItem() {
        // Asks the device to power off. Nothing on screen is reset, whatever the outcome.
        if (turnOffToolStripMenuItem == null) {
            turnOffToolStripMenuItem = new JMenuItem();
            turnOffToolStripMenuItem.setText("Turn Off");
            turnOffToolStripMenuItem.setBackground(new Color(232, 230, 227));
            turnOffToolStripMenuItem.setFont(new Font("Dialog", Font.PLAIN, 14));
            turnOffToolStripMenuItem.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        // 0 turns the unit off and 1 reboots it, matching the menu items.
                        BrueBoxServiceStub.PowerControlResponseType res = getFccInstance().powerControlOperation(0);
                        if (res.getResult().intValue() == FCCConst.FCC_SUCCESS) {
                            JOptionPane.showMessageDialog(null, "Turn Off succeeded. \nPlease Turn Off POS.", "", JOptionPane.INFORMATION_MESSAGE);
                        } else {
                            JOptionPane.showMessageDialog(null, "Turn Off could not be achieved.", "", JOptionPane.ERROR_MESSAGE);
                        }
                    } catch (RemoteException e1) {
                        JOptionPane.showMessageDialog(null, e1.toString(), "", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        }
        return turnOffToolStripMenuItem;
    }

    /**
     * Maintenance - Reboot Menuバー
     *
     * @return
     */
    private JMenuItem getRebootToolStripMenuItem() {
        // Asks the device to reboot. As with Turn Off, the screen is not reset and only a dialog
        // reports the outcome.
        if (rebootToolStripMenuItem == null) {
            rebootToolStripMenuItem = new JMenuItem();
            rebootToolStripMenuItem.setText("Reboot");
            rebootToolStripMenuItem.setBackground(new Color(232, 230, 227));
            rebootToolStripMenuItem.setFont(new Font("Dialog", Font.PLAIN, 14));
            rebootToolStripMenuItem.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        BrueBoxServiceStub.PowerControlResponseType res = getFccInstance().powerControlOperation(1);
                        if (res.getResult().intValue() == FCCConst.FCC_SUCCESS) {
                            JOptionPane.showMessageDialog(null, "Reboot succeeded.", "", JOptionPane.INFORMATION_MESSAGE);
                        } else {
                            JOptionPane.showMessageDialog(null, "Reboot could not be achieved.", "", JOptionPane.ERROR_MESSAGE);
                        }
                    } catch (RemoteException e1) {
                        JOptionPane.showMessageDialog(null, e1.toString(), "", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        }
        return rebootToolStripMenuItem;
    }

    /**
     * Maintenance - RBW Lock Unit Menuバー
     *
     * @return
     */
    private JMenu getRBWLockUnitToolStripMenuItem() {
        if (rbwLockUnitToolStripMenuItem == null) {
            rbwLockUnitToolStripMenuItem = new JMenu();
            rbwLockUnitToolStripMenuItem.setText("RBW Lock Unit");
            rbwLockUnitToolStripMenuItem.setBackground(new Color(232, 230, 227));
            rbwLockUnitToolStripMenuItem.setFont(new Font("Dialog", Font.PLAIN, 14));
            rbwLockUnitToolStripMenuItem.add(getUnlockToolStripMenuItem());
            rbwLockUnitToolStripMenuItem.add(getLockToolStripMenuItem());
        }
        return rbwLockUnitToolStripMenuItem;
    }

    /**
     * Maintenance - RBW Lock Unit - Unlock Menuバー
     *
     * @return
     */
    private JMenuItem getUnlockToolStripMenuItem() {
        // Unlocks the RBW unit with a synchronous call. It does not lock the screen and does not
        // change the replenishment state.
        if (unlockToolStripMenuItem == null) {
            unlockToolStripMenuItem = new JMenuItem();
            unlockToolStripMenuItem.setText("Unlock");
            unlockToolStripMenuItem.setBackground(new Color(232, 230, 227));
            unlockToolStripMenuItem.setFont(new Font("Dialog", Font.PLAIN, 14));
            unlockToolStripMenuItem.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        // Unit 1 is RBW and unit 2 RCW, matching the menu labels.
                        BrueBoxServiceStub.UnLockUnitResponseType res = getFccInstance().unLockUnitOperation(1);
                        if (res.getResult().intValue() != FCCConst.FCC_SUCCESS) {
                            JOptionPane.showMessageDialog(null, "UnlockUnit failed. " + res.getResult().intValue(), "", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                    } catch (RemoteException e1) {
                        JOptionPane.showMessageDialog(null, e1.toString(), "", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        }
        return unlockToolStripMenuItem;
    }

    /**
     * Maintenance - RBW Lock Unit - Lock Menuバー
     *
     * @return
     */
    private JMenuItem getLockToolStripMenuItem() {
        // Locks the RBW unit again. A failure only shows a dialog.
        if (lockToolStripMenuItem == null) {
            lockToolStripMenuItem = new JMenuItem();
            lockToolStripMenuItem.setText("Lock");
            lockToolStripMenuItem.setBackground(new Color(232, 230, 227));
            lockToolStripMenuItem.setFont(new Font("Dialog", Font.PLAIN, 14));
            lockToolStripMenuItem.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        BrueBoxServiceStub.LockUnitResponseType res = getFccInstance().lockUnitOperation(1);
                        if (res.getResult().intValue() != FCCConst.FCC_SUCCESS) {
                            JOptionPane.showMessageDialog(null, "LockUnit failed. " + res.getResult().intValue(), "", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                    } catch (RemoteException e1) {
                        JOptionPane.showMessageDialog(null, e1.toString(), "", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        }
        return lockToolStripMenuItem;
    }

    /**
     * Maintenance - RCW Lock Unit Menuバー
     *
     * @return
     */
    private JMenu getRCWLockUnitToolStripMenuItem() {
        if (rcwLockUnitToolStripMenuItem == null) {
            rcwLockUnitToolStripMenuItem = new JMenu();
            rcwLockUnitToolStripMenuItem.setText("RCW Lock Unit");
            rcwLockUnitToolStripMenuItem.setBackground(new Color(232, 230, 227));
            rcwLockUnitToolStripMenuItem.setFont(new Font("Dialog", Font.PLAIN, 14));
            rcwLockUnitToolStripMenuItem.add(getUnlockRCWToolStripMenuItem());
            rcwLockUnitToolStripMenuItem.add(getLockRCWToolStripMenuItem());
        }
        return rcwLockUnitToolStripMenuItem;
    }

    /**
     * Maintenance - RCW Lock Unit - Unlock Menuバー
     *
     * @return
     */
    private JMenuItem getUnlockRCWToolStripMenuItem() {
        if (unlockRCWToolStripMenuItem == null) {
            unlockRCWToolStripMenuItem = new JMenuItem();
            unlockRCWToolStripMenuItem.setText("Unlock");
            unlockRCWToolStripMenuItem.setBackground(new Color(232, 230, 227));
            unlockRCWToolStripMenuItem.setFont(new Font("Dialog", Font.PLAIN, 14));
            unlockRCWToolStripMenuItem.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        BrueBoxServiceStub.UnLockUnitResponseType res = getFccInstance().unLockUnitOperation(2);
                        if (res.getResult().intValue() != FCCConst.FCC_SUCCESS) {
                            JOptionPane.showMessageDialog(null, "UnlockUnit failed. " + res.getResult().intValue(), "", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                    } catch (RemoteException e1) {
                        JOptionPane.showMessageDialog(null, e1.toString(), "", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });

        }
        return unlockRCWToolStripMenuItem;
    }

    /**
     * Maintenance - RCW Lock Unit - Lock Menuバー
     *
     * @return
     */
    private JMenuItem getLockRCWToolStripMenuItem() {
        if (lockRCWToolStripMenuItem == null) {
            lockRCWToolStripMenuItem = new JMenuItem();
            lockRCWToolStripMenuItem.setText("Lock");
            lockRCWToolStripMenuItem.setBackground(new Color(232, 230, 227));
            lockRCWToolStripMenuItem.setFont(new Font("Dialog", Font.PLAIN, 14));
            lockRCWToolStripMenuItem.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        BrueBoxServiceStub.LockUnitResponseType res = getFccInstance().lockUnitOperation(2);

                        if (res.getResult().intValue() != FCCConst.FCC_SUCCESS) {
                            JOptionPane.showMessageDialog(null, "LockUnit failed. " + res.getResult().intValue(), "", JOptionPane.ERROR_MESSAGE);
                            return;
                        }

                    } catch (RemoteException e1) {
                        JOptionPane.showMessageDialog(null, e1.toString(), "", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        }
        return lockRCWToolStripMenuItem;
    }

    /**
     * Entry point for running the screen on its own. The frame is constructed inside invokeLater,
     * so all of initialize runs on the Swing event thread.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                FrmMain thisClass = new FrmMain();
                thisClass.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                thisClass.setVisible(true);

            }
        });
    }

    /**
     * This is the default constructor
     */
    public FrmMain() {
        super();
        // initialize builds and shows everything. The device is contacted only later, from
        // windowOpened.
        initialize();
    }

    /**
     * This method initializes this
     *
     * @return void
     */
    private void initialize() {
        // The look and feel is set before any component is created, so every control built below
        // uses the platform look. If it fails, the default look is kept.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e1) {
            // Falls back to the default look and feel.
            e1.printStackTrace();
        }

        // 577 by 720 pixels fits the absolutely positioned content, whose lowest panel starts at y
        // 489 and is 178 pixels tall, ending at y 667.
        this.setSize(577, 720);
        // The menu bar is installed first. Building it creates the menu items that
        // exclusionProcessing and clearInput switch on and off.
        this.setJMenuBar(getMenuStrip1());
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Building the content pane creates every field that the arrays below collect; building
        // the arrays before this point would store nulls.
        this.setContentPane(getJContentPane());
        this.setTitle("Glory Simple Cashier Java");
        // The main frame is shown before the printer, item list and recovery window are created,
        // so the item list window opens after it.
        this.setVisible(true);

        // The printer, item list and recovery window each receive this frame. The printer must
        // exist before Start is pressed, because Start prints a header, and before windowOpened
        // reads the ini setting through it.
        printer = new PrintClass(this);
        frmItem = new FrmItemList(this);
        frmRecovery2 = new Recovery(this);

        frmItem.setVisible(true);

        // The thread is created but only started after registerEvent reports result 0 in
        // windowOpened.
        eventListener = new Thread(new EventHandleClass(this));

        txtNoteLabelObjArray = new JLabel[]{txtNoteLabel1, txtNoteLabel2, txtNoteLabel3, txtNoteLabel4};
        txtNoteValueObjArray = new JTextField[]{txtNoteValue1, txtNoteValue2, txtNoteValue3, txtNoteValue4};
        txtNoteWarnLabelObjArray = new JLabel[]{txtNoteWarnLabel1, txtNoteWarnLabel2, txtNoteWarnLabel3, txtNoteWarnLabel4};

        txtCoinLabelObjArray = new JLabel[]{txtCoinLabel1, txtCoinLabel2, txtCoinLabel3, txtCoinLabel4, txtCoinLabel5, txtCoinLabel6, txtCoinLabel7, txtCoinLabel8, txtCoinLabel9};
        txtCoinValueObjArray = new JTextField[]{txtCoinValue1, txtCoinValue2, txtCoinValue3, txtCoinValue4, txtCoinValue5, txtCoinValue6, txtCoinValue7, txtCoinValue8, txtCoinValue9};
        txtCoinWarnLabelObjArray = new JLabel[]{txtCoinWarnLabel1, txtCoinWarnLabel2, txtCoinWarnLabel3, txtCoinWarnLabel4, txtCoinWarnLabel5, txtCoinWarnLabel6, txtCoinWarnLabel7, txtCoinWarnLabel8, txtCoinWarnLabel9};

        txtMNoteLabelObjArray = new JLabel[]{txtMNoteLabel1, txtMNoteLabel2, txtMNoteLabel3, txtMNoteLabel4, txtMNoteLabel5, txtMNoteLabel6, txtMNoteLabel7};
        txtMNoteValueObjArray = new JTextField[]{txtMNoteValue1, txtMNoteValue2, txtMNoteValue3, txtMNoteValue4, txtMNoteValue5, txtMNoteValue6, txtMNoteValue7};

        txtMCoinLabelObjArray = new JLabel[]{txtMCoinLabel1, txtMCoinLabel2, txtMCoinLabel3, txtMCoinLabel4, txtMCoinLabel5, txtMCoinLabel6, txtMCoinLabel7, txtMCoinLabel8};
        txtMCoinValueObjArray = new JTextField[]{txtMCoinValue1, txtMCoinValue2, txtMCoinValue3, txtMCoinValue4, txtMCoinValue5, txtMCoinValue6, txtMCoinValue7, txtMCoinValue8};

        txtMOtherValueObjArray = new JTextField[]{txtMCreditValue, txtMCheckValue, txtMCouponValue, txtMOtherValue};

        txtStatus = new JTextField[]{txtNoteStatus, txtCoinStatus};

        // Must run after the value arrays above are built, since operateManualInputArea loops over
        // them.
        operateManualInputArea(true, false);

        // Order matters: notes 0 to 6, coins 7 to 14, then the 4 amount fields. The "<= 14" tests
        // in the manual listeners depend on this layout.
        txtManual = new JTextField[]{
            txtMNoteValue1, txtMNoteValue2, txtMNoteValue3, txtMNoteValue4, txtMNoteValue5, txtMNoteValue6, txtMNoteValue7,
            txtMCoinValue1, txtMCoinValue2, txtMCoinValue3, txtMCoinValue4, txtMCoinValue5, txtMCoinValue6, txtMCoinValue7, txtMCoinValue8,
            txtMCreditValue, txtMCheckValue, txtMCouponValue, txtMOtherValue
        };

        // event 
        this.addWindowListener(new java.awt.event.WindowAdapter() {

            // Startup handshake. It polls status every second until the device reports code 1,
            // which leads to the inventory fetch that first enables the screen.
            public void windowOpened(java.awt.event.WindowEvent e) {
                // This text is shown until the first status reply replaces it with the device
                // state.
                txtGuidance.setText("Checking device controller.");

                // ステータスリクエスト.
                getFccInstance().getStatusAsync(new BrueBoxServiceCallbackHandler() {

                    // Inside these callbacks, this refers to the handler itself, so each re-poll
                    // reuses the same handler and the same decision logic.
                    @Override
                    public void receiveErrorgetStatus(Exception e) {
                        e.printStackTrace();
                        super.receiveErrorgetStatus(e);
                        txtGuidance.setText("Device controller cannot be reached. Retrying...");
                        try {
                            Thread.sleep(ONE_SEC);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        // Retries forever on connection errors. The sleep runs on the callback
                        // thread.
                        getFccInstance().getStatusAsync(this);
                    }

                    @Override
                    public void receiveResultgetStatus(BrueBoxServiceStub.StatusResponse result) {
                        // The guidance line shows the status text for every reply, including a
                        // reply whose result reports a failure.
                        txtGuidance.setText(getStatusString(result.getStatusResponse().getStatus().getCode().intValue()));
                        System.out.println("Result:" + result.getStatusResponse().getResult().intValue());

                        getFccInstance();

                        if (result.getStatusResponse().getResult().intValue() == FCCConst.FCC_SUCCESS) {
                            // Codes above 1 other than 8 trigger a reset and an immediate re-poll
                            // without delay. Code 8 and code 0 fall through to the one-second
                            // re-poll.
                            if (result.getStatusResponse().getStatus().getCode().intValue() > FCCConst.FCC_STATUS_CODE_IDLE && result.getStatusResponse().getStatus().getCode().intValue() != FCCConst.FCC_STATUS_CODE_RESET) {
                                // A device reporting any state past IDLE other than RESET gets a
                                // reset request whose reply is ignored, followed at once by a new
                                // poll.
                                System.out.println("Try Reset");
                                getFccInstance().resetOperationAsync(new BrueBoxServiceCallbackHandler() {
                                });
                                getFccInstance().getStatusAsync(this);

                            } else if (result.getStatusResponse().getStatus().getCode().intValue() != FCCConst.FCC_STATUS_CODE_IDLE) {
                                // Reached for the RESET state and for any code below IDLE. It
                                // waits one second and then polls again.
                                System.out.println("Get Status again.");
                                try {
                                    Thread.sleep(ONE_SEC);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                getFccInstance().getStatusAsync(this);

                            } else {
                                // The pending verification is held until the inventory arrives,
                                // because SetVerifyInfo matches against the face-value labels that
                                // SetInventory writes.
                                gobjVerify = result.getStatusResponse().getRequireVerifyInfos();
                                // このタイミングでインベントリ取りに行く. 
                                getFccInstance().updateInventory(new InventoryUpdatedEvent());
                            }
                        } else {// ステータス取得失敗時. 
                            // A failed status result is retried after one second, the same as the
                            // non-idle path.
                            try {
                                Thread.sleep(ONE_SEC);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            getFccInstance().getStatusAsync(this);
                        }
                    }
                });

                // イベントリクエスト. 
                int jikkiMode = Integer.parseInt(printer.getIni("ApplicationMode", "JIKKI", "0", "POSSimple.ini"));

                // Event registration is requested alongside the status polling. Its mode comes
                // from the ApplicationMode section, JIKKI key of POSSimple.ini, with "0" as the
                // default, and parseInt throws if that entry is not an integer.
                getFccInstance().registerEvent(jikkiMode, new BrueBoxServiceCallbackHandler() {

                    @Override
                    public void receiveResultregisterEventOperation(BrueBoxServiceStub.RegisterEventResponse result) {

                        BrueBoxServiceStub.RegisterEventResponseType response = result.getRegisterEventResponse();

                        // Only a successful registration starts the event thread. Any other result
                        // leaves the thread unstarted, with no message.
                        if (response.getResult().intValue() == FCCConst.FCC_SUCCESS) {

                            // スレッド起動. 
                            eventListener.start();
                        }
                    }
                });
            }
        });
    }

    /**
     * This method initializes jContentPane
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        // Builds the absolutely positioned main panel: the journal on the left, item entry and
        // totals on the right, status fields and inventory strips below them, and the manual
        // tender area at the bottom.
        if (jContentPane == null) {

            // ステータスアイコン. 
            ImageIcon icon = new ImageIcon("./img/status.jpg");
            labelIcon = new JLabel(icon);
            labelIcon.setBounds(new Rectangle(0, 343, 230, 40));

            labelValue = new JLabel();
            labelValue.setBounds(new Rectangle(305, 60, 49, 16));
            labelValue.setText("Value");
            labelValue.setFont(new Font("Dialog", Font.PLAIN, 12));

            labelCount = new JLabel();
            labelCount.setBounds(new Rectangle(305, 98, 49, 16));
            labelCount.setText("Count");
            labelCount.setFont(new Font("Dialog", Font.PLAIN, 12));

            labelTotal = new JLabel();
            labelTotal.setBounds(new Rectangle(305, 123, 49, 16));
            labelTotal.setText("Total");
            labelTotal.setFont(new Font("Dialog", Font.PLAIN, 12));

            labelCash = new JLabel();
            labelCash.setBounds(new Rectangle(305, 212, 49, 16));
            labelCash.setText("Cash");
            labelCash.setFont(new Font("Dialog", Font.PLAIN, 12));

            labelChange = new JLabel();
            labelChange.setBounds(new Rectangle(305, 247, 49, 16));
            labelChange.setText("Change");
            labelChange.setFont(new Font("Dialog", Font.PLAIN, 12));

            labelNote = new JLabel();
            labelNote.setBounds(new Rectangle(0, 380, 49, 16));
            labelNote.setText("Note");
            labelNote.setFont(new Font("Dialog", Font.PLAIN, 12));

            labelCoin = new JLabel();
            labelCoin.setBounds(new Rectangle(187, 380, 49, 16));
            labelCoin.setText("Coin");
            labelCoin.setFont(new Font("Dialog", Font.PLAIN, 12));

            labelManual = new JLabel();
            labelManual.setBounds(new Rectangle(0, 473, 100, 16));
            labelManual.setText("Manual Input");
            labelManual.setFont(new Font("Dialog", Font.PLAIN, 12));

            jContentPane = new JPanel();
            // With no layout manager, the sizes and locations set in each getter are final. Moving
            // a control means editing those values.
            jContentPane.setLayout(null);
            jContentPane.add(getJScrollPane(), null);
            jContentPane.add(getTxtNumber(), null);
            jContentPane.add(getTxtTotal(), null);
            // The total is shown with commas, which are stripped before parsing. It is sent in
            // display units, not hundredths.
            jContentPane.add(getBtnBeginDeposit(), null);
            jContentPane.add(getBtnFixSales(), null);
            jContentPane.add(getBtnReturnDeposit(), null);
            jContentPane.add(getGroupBoxNote(), null);
            jContentPane.add(getGroupBoxCoin(), null);
            jContentPane.add(getGroupBoxManual(), null);
            jContentPane.add(getTxtAmount(), null);
            jContentPane.add(getTxtCount(), null);
            jContentPane.add(getTxtDeposit(), null);
            jContentPane.add(getTxtChange(), null);
            jContentPane.add(getLblName(), null);
            jContentPane.add(getTxtGuidance(), null);
            jContentPane.add(getTxtNoteStatus(), null);
            jContentPane.add(getTxtCoinStatus(), null);
            // The content pane gets the shortcut listener too, so End and Escape also work when
            // the pane itself holds keyboard focus.
            jContentPane.addKeyListener(new MyDefaultKeyListner());
            jContentPane.add(labelValue, null);
            jContentPane.add(labelCount, null);
            jContentPane.add(labelTotal, null);
            jContentPane.add(labelCash, null);
            jContentPane.add(labelChange, null);
            jContentPane.add(labelIcon, null);
            jContentPane.add(labelNote, null);
            jContentPane.add(labelCoin, null);
            jContentPane.add(labelManual, null);
        }
        return jContentPane;
    }

    /**
     * クリア
     */
    final void clearInput() {

        // Each call advances the client's sequence number before anything else happens.
        getFccInstance().addSequenceNumber();

        txtNumber.setText("");
        txtNumber.setEnabled(false);
        // Amount and Count get values that parse, so pressing Enter on Count without editing books
        // one unit at 0.00.
        txtAmount.setText("0.00");
        txtAmount.setEnabled(false);
        txtCount.setText("1");
        txtCount.setEnabled(false);

        lblName.setText("");

        // Total, deposit and change restart at "0.00". setItem, calcChange and changeRequest parse
        // these texts, so they must never be left empty.
        txtTotal.setText("0.00");
        txtDeposit.setText("0.00");
        txtChange.setText("0.00");
        // Must come before the specific disables below, because it enables every control.
        exclusionProcessing(true);

        // マニュアル金額関連を忘れずに初期化しておくこと. 
        currentManualAmount = 0;
        currencyManualDetailList.clear();

        operateManualInputArea(false, false);

        // exclusionProcessing(true) has just enabled Fix Sales, Return and Set. They are switched
        // off again because no sale is open, which leaves Start as the only enabled sale button.
        btnFixSales.setEnabled(false);
        btnReturnDeposit.setEnabled(false);

        btnBeginDeposit.setEnabled(true);
        btnManualSet.setEnabled(false);

        // The End and Cancel items of both replenishment flows stay disabled until their own Start
        // or Unlock enables them, while the Start and Unlock items themselves stay enabled.
        endToolStripMenuItem.setEnabled(false);
        cancelToolStripMenuItem.setEnabled(false);
        iFREndToolStripMenuItem.setEnabled(false);
        iFRCancelToolStripMenuItem.setEnabled(false);

        repFC_state = false;

        btnBeginDeposit.requestFocusInWindow();
    }

    /**
     * SuperBill processing
     */
    private void setItem() {
        // Adds amount times count to the total, writes a journal line, recomputes the change and
        // sends the new total to the device in hundredths. Both fields must parse, or the method
        // returns without changing anything. Example: total 10.00, amount 2.50 and count 3 give a
        // new total of 17.50 and a device total of 1750.0.
        if (!isNumber(txtAmount.getText())) {
            return;
        }

        if (!isNumber(txtCount.getText())) {
            return;
        }
        // 入力された金額(１品当たり)を取得
        Double amt = Double.parseDouble(txtAmount.getText());

        // 数量を取得
        int cnt = Integer.parseInt(txtCount.getText());

        // The total is read back from its formatted text with the commas stripped, so the display
        // must stay parseable.
        txtTotal.setText(decimalFormat.format(Double.parseDouble(txtTotal.getText().replaceAll(",", "")) + amt * cnt));

        // The journal line pads by text length: a name of "Bread" is followed by
        // printer.space(10), and a count string of "3.0" is preceded by printer.space(5).
        String amtStr = decimalFormat.format(amt * cnt);
        // Double.toString turns a count of 3 into "3.0", which is the text the journal shows.
        String cntStr = Double.toString(cnt);

        // jornal へデータをプリントする.
        printer.printJournal(txtNumber.getText()
                + ":" + lblName.getText() + printer.space(15 - lblName.getText().length())
                + printer.space(8 - cntStr.length()) + cntStr
                + printer.space(10 - amtStr.length()) + amtStr);

        // お釣り計算.
        calcChange();

        // 合計金額を通知する. 
        amt = Double.parseDouble(txtTotal.getText().replaceAll(",", "")) * 100;

        // amt.toString() is sent, so a total of 12.50 goes out as "1250.0". A failed result or a
        // remote error only shows a dialog, and the booked line stays in the total.
        try {
            BrueBoxServiceStub.RefreshSalesTotalResponseType res = getFccInstance().refreshSalesTotalOperation(amt.toString());

            if (res.getResult().intValue() != FCCConst.FCC_SUCCESS) {
                JOptionPane.showMessageDialog(null, "Refresh SalesTotal could not be achieved. " + res.getResult().intValue());
            }
        } catch (RemoteException e1) {
            JOptionPane.showMessageDialog(null, e1.toString(), "Error", JOptionPane.ERROR_MESSAGE);
        }

        // Focus returns to the item code, ready for the next line.
        txtNumber.requestFocus();
        txtNumber.selectAll();
    }

    /**
     * 返却
     */
    private void returnDeposit() {

        // Return is disabled first, so a repeated click or Escape press does nothing while the
        // cancel is being processed.
        btnReturnDeposit.setEnabled(false);

        // If Fix Sales is still enabled, the change has not been requested yet. The deposit is
        // cancelled and the manual area cleared, and CancelCashinCompleteEvent resets the screen
        // when the device replies.
        if (btnFixSales.isEnabled()) {

            btnFixSales.setEnabled(false);
            txtNumber.setEnabled(false);
            txtAmount.setEnabled(false);
            txtCount.setEnabled(false);

            // マニュアル金額を元に初期化. 
            currentManualAmount = 0;
            currencyManualDetailList.clear();

            operateManualInputArea(true, false);

            getFccInstance().cancelCashInAsync(new CancelCashinCompleteEvent());
        } else {
            try {
                // After Fix Sales, the change operation is cancelled with a synchronous call. This
                // branch does not reset anything on screen itself.
                getFccInstance().cancelChangeOperation();
            } catch (RemoteException e) {
                JOptionPane.showMessageDialog(null, "Change Cancel could not be achieved.", "", JOptionPane.ERROR_MESSAGE);
                e.printStackTrace();
            }
        }
    }

    /**
     * お釣り
     */
    private void calcChange() {
        // Example: a deposit of 20.00 and a total of 12.50 give 7.50. Before any cash arrives, the
        // change shows a negative value such as -12.50.
        txtChange.setText(decimalFormat.format(Double.parseDouble(txtDeposit.getText().replaceAll(",", ""))
                - Double.parseDouble(txtTotal.getText().replaceAll(",", ""))));
    }

    /**
     * Created lazily so every caller shares one client.
     */
    public FCCClient getFccInstance() {
        // Every device call in the class goes through here, so they all share one FCCClient,
        // including its sequence number and its cancelled flag.
        if (fcc == null) {
            fcc = new FCCClient();
        }
        return fcc;
    }

    /**
     * Accepts anything Double parses, including decimals and values like "NaN".
     */
    private boolean isNumber(String string) {
        // Only NumberFormatException is caught. A null string makes parseDouble throw
        // NullPointerException, which propagates to the caller.
        try {
            Double.parseDouble(string);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * フォーカス時にテキストを選択状態にして入力して貰い易くする. private class をJTextboxにフォーカス当たった時は、中身を全選択にする。
     */
    class SelectTextBox extends FocusAdapter {

        /**
         * Selecting all text on focus lets typing replace the old value. Only use this on
         * JTextField components, because of the cast.
         */
        public void focusGained(FocusEvent e) {
            System.out.println("focusGained()");
            ((JTextField) e.getComponent()).selectAll();
        }
    }

    /**
     * マニュアル入力エリアを操作する
     *
     * @param clear
     * @param enabled
     */
    private void operateManualInputArea(boolean clear, boolean enabled) {
        // clear resets counts to "0" and amounts to "0.00". enabled sets all fields and the Set
        // button together.
        int i = 0;

        // The note, coin and amount groups are handled in that order. With clear set to false the
        // text is kept, so a disabled area still shows the last values entered.
        for (i = 0; i < txtMNoteValueObjArray.length; i++) {
            if (clear) {
                txtMNoteValueObjArray[i].setText("0");
            }
            if (enabled) {
                txtMNoteValueObjArray[i].setEnabled(true);
            } else {
                txtMNoteValueObjArray[i].setEnabled(false);
            }
        }
        for (i = 0; i < txtMCoinValueObjArray.length; i++) {
            if (clear) {
                txtMCoinValueObjArray[i].setText("0");
            }
            if (enabled) {
                txtMCoinValueObjArray[i].setEnabled(true);
            } else {
                txtMCoinValueObjArray[i].setEnabled(false);
            }
        }
        for (i = 0; i < txtMOtherValueObjArray.length; i++) {
            if (clear) {
                // Formatting 0.00 with "#0.00" yields "0.00", the same text the focus handler
                // produces for a zero amount.
                txtMOtherValueObjArray[i].setText(new DecimalFormat("#0.00").format(Double.parseDouble("0.00")));
            }
            if (enabled) {
                txtMOtherValueObjArray[i].setEnabled(true);
            } else {
                txtMOtherValueObjArray[i].setEnabled(false);
            }
        }

        if (enabled) {
            btnManualSet.setEnabled(true);
        } else {
            btnManualSet.setEnabled(false);
        }
    }

    /**
     * マニュアルにて入力された情報を、currencyManualDetailList に格納する
     */
    private void manualCashin() {
        // Validates every manual field before building anything. Any unparsable field stops the
        // whole Set and nothing is added.
        int i = 0;
        // intValue and dblValue are scratch values shared by the validation loop and the building
        // loops. amount collects this Set's total in hundredths.
        int intValue = 0;
        double dblValue = 0;
        long amount = 0;

        // 一度取れるかどうか試してみる.　	
        for (i = 0; i < txtManual.length; i++) {
            // Indices 0 to 14 are the 7 note and 8 coin count fields and must be whole numbers.
            // Indices 15 and up are the credit, check, coupon and other amounts, which may be
            // decimal.
            if (i <= 14) {
                try {
                    intValue = Integer.parseInt(txtManual[i].getText());
                } catch (Exception e2) {
                    break;
                }
            } else {
                try {
                    dblValue = Double.parseDouble(txtManual[i].getText());
                } catch (Exception e2) {
                    break;
                }
            }
        }
        // The loop breaks at the first bad field, so i points at it and focus goes there. i equals
        // the array length only when every field parsed.
        if (i != txtManual.length) {
            JOptionPane.showMessageDialog(null, "Please confirm Manual Input Area");
            txtManual[i].requestFocus();
            return;
        }

        // 紙幣の分を取得する.	
        for (i = 0; i < txtMNoteLabelObjArray.length; i++) {
            // Every field parsed in the check above, so these parses cannot fail. A count of zero
            // is skipped and produces no entry.
            if (Integer.parseInt(txtMNoteValueObjArray[i].getText()) != 0) {
                BrueBoxServiceStub.CurrencyType objCurrency = new BrueBoxServiceStub.CurrencyType();

                // Type 1 marks notes and type 2 coins. fv is the label value in hundredths, so a
                // "50.00" label becomes 5000.
                objCurrency.setType(java.math.BigInteger.valueOf(1));
                objCurrency.setCc("EUR");
                // The cast to long drops any fractional part of the caption value times 100,
                // whereas the running amount below is rounded instead.
                dblValue = Double.parseDouble(txtMNoteLabelObjArray[i].getText()) * 100;
                objCurrency.setFv(java.math.BigInteger.valueOf((long) dblValue));
                intValue = Integer.parseInt(txtMNoteValueObjArray[i].getText());
                objCurrency.setPiece(java.math.BigInteger.valueOf(intValue));
                // Value in hundredths, for example label 5.00 with count 3 gives 5.00 * 3 * 100 =
                // 1500, rounded so that a tiny floating-point shortfall loses no unit.
                amount += Math.round(Double.parseDouble(txtMNoteLabelObjArray[i].getText()) * Double.parseDouble(txtMNoteValueObjArray[i].getText()) * 100);
                currencyManualDetailList.add(objCurrency);
            }
        }

        // 硬貨の分を取得する.
        for (i = 0; i < txtMCoinLabelObjArray.length; i++) {
            if (Integer.parseInt(txtMCoinValueObjArray[i].getText()) != 0) {
                BrueBoxServiceStub.CurrencyType objCurrency = new BrueBoxServiceStub.CurrencyType();

                objCurrency.setType(java.math.BigInteger.valueOf(2));
                objCurrency.setCc("EUR");
                dblValue = Double.parseDouble(txtMCoinLabelObjArray[i].getText()) * 100;
                objCurrency.setFv(java.math.BigInteger.valueOf((long) dblValue));
                intValue = Integer.parseInt(txtMCoinValueObjArray[i].getText());
                objCurrency.setPiece(java.math.BigInteger.valueOf(intValue));
                amount += Math.round(Double.parseDouble(txtMCoinLabelObjArray[i].getText()) * Double.parseDouble(txtMCoinValueObjArray[i].getText()) * 100);
                currencyManualDetailList.add(objCurrency);
            }
        }

        // その他の分を取得する.	
        for (i = 0; i < txtMOtherValueObjArray.length; i++) {
            // An amount equal to zero, including the "0.00" default, produces no entry.
            if (Double.parseDouble(txtMOtherValueObjArray[i].getText()) != 0) {
                BrueBoxServiceStub.CurrencyType objCurrency = new BrueBoxServiceStub.CurrencyType();

                // Field order credit, check, coupon, other maps to types 3, 4, 5 and 0. Each entry
                // is one piece whose fv is the entered amount.
                switch (i) {
                    case 0:
                        objCurrency.setType(java.math.BigInteger.valueOf(3));
                        break;
                    case 1:
                        objCurrency.setType(java.math.BigInteger.valueOf(4));
                        break;
                    case 2:
                        objCurrency.setType(java.math.BigInteger.valueOf(5));
                        break;
                    default:
                        objCurrency.setType(java.math.BigInteger.valueOf(0));
                        break;
                }
                objCurrency.setCc("EUR");
                dblValue = Double.parseDouble(txtMOtherValueObjArray[i].getText()) * 100;
                // Unlike the caption-based face values, the entered amount is rounded: "12.50"
                // becomes an fv of 1250 with a piece count of one.
                objCurrency.setFv(java.math.BigInteger.valueOf(Math.round(dblValue)));
                objCurrency.setPiece(java.math.BigInteger.ONE);
                amount += Math.round(Double.parseDouble(txtMOtherValueObjArray[i].getText()) * 100);
                currencyManualDetailList.add(objCurrency);
            }
        }

        // An all-zero Set adds nothing and leaves the manual area enabled for another try.
        if (currencyManualDetailList.size() > 0) {
            // Set 毎に currentManualAmount に加算する.
            currentManualAmount += amount;
            // The whole list is sent. It is cleared only by Start, clearInput, returnDeposit and
            // the change reply, so every entry set in the current sale goes with each call.
            BrueBoxServiceStub.CurrencyType[] objCurrencyArray = currencyManualDetailList.toArray(new BrueBoxServiceStub.CurrencyType[0]);
            // The callback handler overrides nothing, so a rejected manual total produces no
            // message here.
            getFccInstance().updateManualDepositTotalOperationAsync(currentManualAmount, objCurrencyArray, new BrueBoxServiceCallbackHandler() {
            });
            // After a successful Set the manual fields are locked. They stay locked until the next
            // Start, and the entered values remain on screen.
            operateManualInputArea(false, false);

        }
    }

    /**
     * メニュー制御
     *
     * @param enabled
     */
    final void exclusionProcessing(boolean enabled) {
        // Enables or disables the sale buttons and the admin and maintenance actions together.
        // Reset, the top-level menus, the replenish submenus and the item entry fields are not in
        // the list, so Reset stays usable while everything else is locked, and callers switch the
        // entry fields themselves.
        btnBeginDeposit.setEnabled(enabled);
        btnReturnDeposit.setEnabled(enabled);
        btnFixSales.setEnabled(enabled);
        btnManualSet.setEnabled(enabled);
        startToolStripMenuItem.setEnabled(enabled);
        endToolStripMenuItem.setEnabled(enabled);
        cancelToolStripMenuItem.setEnabled(enabled);
        iFRUnlockToolStripMenuItem.setEnabled(enabled);
        iFREndToolStripMenuItem.setEnabled(enabled);
        iFRCancelToolStripMenuItem.setEnabled(enabled);
        collectAllToolStripMenuItem.setEnabled(enabled);
        collectSurplusToolStripMenuItem.setEnabled(enabled);
        collectVerificationToolStripMenuItem.setEnabled(enabled);
        turnOffToolStripMenuItem.setEnabled(enabled);
        rebootToolStripMenuItem.setEnabled(enabled);
        rbwLockUnitToolStripMenuItem.setEnabled(enabled);
        rcwLockUnitToolStripMenuItem.setEnabled(enabled);
        lockToolStripMenuItem.setEnabled(enabled);
        unlockToolStripMenuItem.setEnabled(enabled);
        lockRCWToolStripMenuItem.setEnabled(enabled);
        unlockRCWToolStripMenuItem.setEnabled(enabled);
    }

    /**
     * インベントリを表示する
     *
     * @param inv
     */
    private void SetInventory(BrueBoxServiceStub.InventoryResponseType inv) {
        // Writes an inventory into the note and coin strips. Denominations fill slots from left to
        // right; cash-unit totals then overwrite the last note slot (CST) and the last coin slot
        // (COFB) and may relabel the eighth coin slot MIX. Slots are not cleared first, so a slot
        // this call does not write keeps its earlier text.
        int colNoteSum = 0;
        int colCoinSum = 0;

        int noteId = 0;
        int coinId = 0;
        int i = 0;
        int j = 0;
        int k = 0;

        double fValue = 0;

        /* 金種 */
        for (i = 0; i < inv.getCash().length; i++) {
            // Only cash entries of type 4 are shown. Other types are ignored.
            if (inv.getCash()[i].getType().intValue() == FCCConst.FCC_RES_DISPENSABLE_INV) {
                BrueBoxServiceStub.DenominationType[] denominations = inv.getCash()[i].getDenomination();

                // A type-4 entry with only one denomination is skipped completely, so a
                // single-denomination inventory shows nothing.
                if (denominations.length > 1) {
                    for (j = 0; j < denominations.length; j++) {
                        if (denominations[j].getDevid().intValue() == FCCConst.DEVID_RBW100) {
                            // Stops at the panel width: 4 note slots and 9 coin slots. Extra
                            // denominations are dropped, and break ends the scan for the remaining
                            // denominations of both kinds.
                            if (noteId >= txtNoteLabelObjArray.length) {
                                break;
                            }

                            // fv comes in hundredths, so an fv of 2000 displays as 20.
                            fValue = denominations[j].getFv().doubleValue();
                            fValue = fValue / 100;

                            txtNoteLabelObjArray[noteId].setText(decimalFormat.format(fValue));
                            txtNoteLabelObjArray[noteId].setVisible(true);

                            txtNoteValueObjArray[noteId].setText(denominations[j].getPiece().toString());
                            txtNoteValueObjArray[noteId].setVisible(true);

                            // status indexes bkColors, which has five entries. Values 0 to 4 pick
                            // red, yellow, green, cyan or blue; any other value throws
                            // ArrayIndexOutOfBoundsException.
                            txtNoteValueObjArray[noteId].setBackground(bkColors[denominations[j].getStatus().intValue()]);

                            // noteId and coinId count filled slots across all matching cash
                            // entries, so a second matching entry continues where the first one
                            // stopped.
                            noteId++;
                        } else if (denominations[j].getDevid().intValue() == FCCConst.DEVID_RCW100) {
                            if (coinId >= txtCoinLabelObjArray.length) {
                                break;
                            }

                            fValue = denominations[j].getFv().doubleValue();
                            fValue = fValue / 100;
                            txtCoinLabelObjArray[coinId].setText(decimalFormat.format(fValue));
                            txtCoinLabelObjArray[coinId].setVisible(true);

                            txtCoinValueObjArray[coinId].setText(denominations[j].getPiece().toString());
                            txtCoinValueObjArray[coinId].setVisible(true);
                            txtCoinValueObjArray[coinId].setBackground(bkColors[denominations[j].getStatus().intValue()]);

                            coinId++;
                        }
                    }
                }
            }
        }

        // CashUnitの設定. 
        BrueBoxServiceStub.CashUnitsType[] cashUnits = inv.getCashUnits();

        // Without a cash-unit list, the container columns keep whatever the denomination pass
        // wrote into them.
        if (cashUnits != null) {
            for (i = 0; i < cashUnits.length; i++) {

                BrueBoxServiceStub.CashUnitType[] cashUnit = cashUnits[i].getCashUnit();

                if (cashUnits[i].getDevid().intValue() == FCCConst.DEVID_RBW100) {
                    for (j = 0; j < cashUnit.length; j++) {
                        int unitno = cashUnit[j].getUnitno().intValue();

                        // Pieces from these five note unit numbers are added up for the last note
                        // column (CST). This overwrites whatever the denomination loop put in that
                        // slot.
                        if (unitno == FCCConst.UNITNO_RBW_CTGY1 || unitno == FCCConst.UNITNO_RBW_CTGY2 || unitno == FCCConst.UNITNO_RBW_CTGY3 || unitno == FCCConst.UNITNO_RBW_CTGY4A || unitno == FCCConst.UNITNO_RBW_CTGY4B) {
                            BrueBoxServiceStub.DenominationType[] denominations = cashUnit[j].getDenomination();
                            for (k = 0; k < denominations.length; k++) {
                                colNoteSum += denominations[k].getPiece().intValue();
                            }
                        }
                    }

                    // Runs for each devid-1 unit group. The sum is not reset between groups, so
                    // several groups accumulate into one total.
                    txtNoteLabelObjArray[txtNoteLabelObjArray.length - 1].setText("CST");
                    txtNoteLabelObjArray[txtNoteLabelObjArray.length - 1].setVisible(true);
                    // Example: two counted note units holding 120 and 35 pieces show 155 in the
                    // CST column.
                    txtNoteValueObjArray[txtNoteValueObjArray.length - 1].setText(Integer.toString(colNoteSum));
                    txtNoteValueObjArray[txtNoteValueObjArray.length - 1].setVisible(true);

                } else if (cashUnits[i].getDevid().intValue() == FCCConst.DEVID_RCW100) {

                    for (j = 0; j < cashUnit.length; j++) {
                        int unitno = cashUnit[j].getUnitno().intValue();
                        // Only unit 4084 counts toward the COFB total. A unit with no denomination
                        // array adds nothing.
                        if (unitno == FCCConst.UNITNO_RCW_OVF) {
                            BrueBoxServiceStub.DenominationType[] denominations = cashUnit[j].getDenomination();
                            if (denominations != null) {
                                for (k = 0; k < denominations.length; k++) {
                                    colCoinSum += denominations[k].getPiece().intValue();
                                }
                            }
                        }
                    }

                    // Example: an overflow unit whose denominations hold 40 and 12 pieces shows 52
                    // in the COFB column.
                    txtCoinLabelObjArray[txtCoinLabelObjArray.length - 1].setText("COFB");
                    txtCoinLabelObjArray[txtCoinLabelObjArray.length - 1].setVisible(true);
                    txtCoinValueObjArray[txtCoinValueObjArray.length - 1].setText(Integer.toString(colCoinSum));
                    txtCoinValueObjArray[txtCoinValueObjArray.length - 1].setVisible(true);

                    // COFBがない場合MIXに設定する(COFBがあればMIXは設定しない) 
                    if (txtCoinValueObjArray[txtCoinLabelObjArray.length - 2].getText().isEmpty() == true
                            || txtCoinLabelObjArray[txtCoinLabelObjArray.length - 2].getText() == "MIX") {

                        // The COFB total has already been written, so the sum is reused here for
                        // the MIX count.
                        colCoinSum = 0;

                        for (j = 0; j < cashUnit.length; j++) {
                            int unitno = cashUnit[j].getUnitno().intValue();
                            // The MIX count comes from unit 4165 alone.
                            if (unitno == FCCConst.UNITNO_RCW_MIX) {
                                BrueBoxServiceStub.DenominationType[] denominations = cashUnit[j].getDenomination();
                                if (denominations != null) {
                                    for (k = 0; k < denominations.length; k++) {
                                        colCoinSum += denominations[k].getPiece().intValue();
                                    }
                                }
                            }
                        }

                        // Slot index 7 shows MIX only when the denomination pass left its count
                        // empty, meaning fewer than eight coin denominations were written, or when
                        // it already reads MIX. Otherwise the eighth denomination stays in place.
                        txtCoinLabelObjArray[txtCoinLabelObjArray.length - 2].setText("MIX");
                        txtCoinLabelObjArray[txtCoinLabelObjArray.length - 2].setVisible(true);
                        txtCoinValueObjArray[txtCoinValueObjArray.length - 2].setText(Integer.toString(colCoinSum));
                        txtCoinValueObjArray[txtCoinValueObjArray.length - 2].setVisible(true);

                    }
                }
            }
        }
    }

    /**
     * Clears every warning flag first, then re-raises one flag per verification entry whose val is
     * 1; entries with any other val leave their flag cleared.
     */
    @Override
    public void SetVerifyInfo(BrueBoxServiceStub.RequireVerifyInfosType objVerify) {
        int j = 0;
        BrueBoxServiceStub.RequireVerifyDenominationType[] objVerifyDenomi;
        BrueBoxServiceStub.RequireVerifyCollectionContainerType[] objVerifyContainer;
        BrueBoxServiceStub.RequireVerifyMixStackerType[] objVerifyMix;
        BrueBoxServiceStub.DenominationType[] objDenomi;
        String devid, val;
        BrueBoxServiceStub.CashType objCash;
        String fv;
        // Verifyの確認について
        // 紙幣 1:RBW 硬貨 2:RCW

        // 確認要求の初期化
        setWarningLabel(3, String.valueOf(1), "");
        setWarningLabel(3, String.valueOf(2), "");
        setWarningLabel(4, String.valueOf(1), "");
        setWarningLabel(4, String.valueOf(2), "");
        setWarningLabel(6, String.valueOf(2), "");

        // The three info blocks must be present. Only the arrays inside them are checked for null.
        objVerifyDenomi = objVerify.getRequireVerifyDenominationInfos().getRequireVerifyDenomination();
        if (objVerifyDenomi != null) {
            for (int i = 0; i <= objVerifyDenomi.length - 1; i++) {
                devid = objVerifyDenomi[i].getDevid().toString();
                val = objVerifyDenomi[i].getVal().toString();

                objCash = objVerifyDenomi[i].getCash();
                // Denomination flags need both val 1 and a cash block; a val-1 entry without cash
                // raises nothing.
                if ((Integer.parseInt(val) == 1) && objCash != null) {
                    objDenomi = objCash.getDenomination();
                    for (j = 0; j <= objDenomi.length - 1; j++) {
                        fv = objDenomi[j].getFv().toString();
                        // fv stays as the device's string in hundredths. setWarningLabel matches
                        // it against each slot caption multiplied by 100.
                        setWarningLabel(1, devid, fv);
                    }
                }
            }
        }

        objVerifyContainer = objVerify.getRequireVerifyCollectionContainerInfos().getRequireVerifyCollectionContainer();
        if (objVerifyContainer != null) {
            for (int i = 0; i <= objVerifyContainer.length - 1; i++) {
                devid = objVerifyContainer[i].getDevid().toString();
                val = objVerifyContainer[i].getVal().toString();
                if (Integer.parseInt(val) == 1) {
                    // A container flag is per device: devid 1 raises the flag on the note CST
                    // slot, and any other devid raises the flag on the coin COFB slot.
                    setWarningLabel(2, devid, "");
                }
            }
        }

        objVerifyMix = objVerify.getRequireVerifyMixStackerInfos().getRequireVerifyMixStacker();
        if (objVerifyMix != null) {

            for (int i = 0; i <= objVerifyMix.length - 1; i++) {
                devid = objVerifyMix[i].getDevid().toString();
                val = objVerifyMix[i].getVal().toString();

                if (Integer.parseInt(val) == 1) {
                    // A mix-stacker request raises the flag on coin slot index 7, whatever devid
                    // it carries.
                    setWarningLabel(5, devid, "");
                }
            }
        }

    }

    @Override
    public void setDeposit(final String amount) {

        // The amount text is shown exactly as received and then used to compute the change, so it
        // must parse once commas are removed.
        txtDeposit.setText(amount);
        calcChange();

    }

    @Override
    public void setGuidance(String msg, int status) {
        // The status argument is not used; only the message is shown.
        txtGuidance.setText(msg);
    }

    /**
     * デバイスステータス表示.
     */
    @Override
    public void setStatus(int devid, String msg) {
        // devid is 1-based: 1 is the note status field and 2 the coin status field.
        txtStatus[devid - 1].setText(msg);
    }

    /**
     * A status code indexes the table directly: code 0 gives "INIT" and code 8 gives
     * "Réinitialisation". windowOpened shows this text in the guidance line for each status reply.
     */
    @Override
    public String getStatusString(int statusCode) {
        // debug text message.
        String[] strRet = {"INIT", "au repos", "CHANGE", "En attente de dépôt", "Comptage par dépôt",
            "DISPENSE", "WAIT REMOVING REJECTS", "WAIT REMOVING DISPENSE", "Réinitialisation", "DEPOSIT CANCEL",
            "CALCULATING AMOUNT", "CASH IN CANCEL", "COLLECTING", "ERROR", "DOWNLOADING FARMWARE", "READING LOGS",
            "WAIT REPLENISH", "CALCULATING REPLENISH AMOUNT", "UNLOCKING", "WAITING INVENTORY",
            "Montant du dépôt est fixé", "FIXED DISPENSE AMOUNT"};

        // Codes at or past the table length give "Unknown". Negative codes are not checked.
        if (strRet.length <= statusCode) {
            return "Unknown";
        }

        return strRet[statusCode];
    }

    /**
     * Writes the error code to the journal, aborts an open sale, fills in and shows the recovery
     * window, and leaves Start disabled.
     */
    @Override
    public void showRecoveryScreen(final String errCode, final String text) {
        // Recovery画面の表示.
        printer.printJournal("Error Code:                    " + errCode);

        // A disabled Start button means a transaction is open, so it is logged as aborted and
        // reset first.
        if (!btnBeginDeposit.isEnabled()) {
            printer.printJournal(printer.center("Abort Transaction"));
            printer.printJournal("===================================");
            clearInput();
        }
        // Start stays disabled after the reset until the recovery screen's flow re-enables it.
        btnBeginDeposit.setEnabled(false);
        frmRecovery2.lblErrorCode.setText(errCode);
        System.out.println(text);

        // text becomes the src of an img tag, so it is used as an image location that webBrowser1
        // renders.
        frmRecovery2.webBrowser1.setText("<html><image src='" + text + "' /></html>");

        frmRecovery2.setVisible(true);
    }

    /**
     * 事前確証領域 Noteは紙幣、Coinは硬貨を表す proc 1:事前確証設定 2:確認容器設定 3:警告ラベル Clear 4:確認容器Clear 5:Mix設定
     * 6:Mix Clear
     */
    @Override
    public void setWarningLabel(int proc, String devid, String fv) {

        // devid "1" selects the note strip, and any other value selects the coin strip, for every
        // proc that looks at it.
        double dblValue = 0;
        int i = 0;

        if (proc == 1) {
            if (Integer.parseInt(devid) == 1) {
                // The last note slot is the container column, so it is left out of the face-value
                // match. Labels hold units (for example "20.00") while fv is in hundredths, so
                // 20.00 * 100 = 2000 matches an fv of 2000.
                for (i = 0; i <= txtNoteLabelObjArray.length - 2; i++) {
                    // Before the first inventory the note captions read "5", "10" and "20", so fv
                    // values of 500, 1000 and 2000 would match them.
                    dblValue = Double.parseDouble(txtNoteLabelObjArray[i].getText()) * 100;
                    if (Double.parseDouble(fv) == dblValue) {
                        txtNoteWarnLabelObjArray[i].setVisible(true);
                    }
                }
            } else {
                // The last coin slot (COFB) is left out here, just as the CST slot is for notes.
                for (i = 0; i <= txtCoinLabelObjArray.length - 2; i++) {
                    // A slot relabelled MIX has no face value. Skipping it keeps parseDouble from
                    // throwing on the text.
                    if (txtCoinLabelObjArray[i].getText() != "MIX") {
                        dblValue = Double.parseDouble(txtCoinLabelObjArray[i].getText()) * 100;
                        if (Double.parseDouble(fv) == dblValue) {
                            txtCoinWarnLabelObjArray[i].setVisible(true);
                        }
                    }
                }
            }
        } else if (proc == 2) {
            if (Integer.parseInt(devid) == 1) {
                // Index 3 is the fourth note slot and index 8 the ninth coin slot, the columns
                // that SetInventory fills with container counts.
                txtNoteWarnLabelObjArray[3].setVisible(true);
            } else {
                txtCoinWarnLabelObjArray[8].setVisible(true);
            }
        } else if (proc == 3) {
            // Clears only the denomination flags. The container flag in the last slot is left for
            // proc 4, and the flag of a slot captioned MIX is left for proc 6.
            if (Integer.parseInt(devid) == 1) {
                for (i = 0; i <= txtNoteWarnLabelObjArray.length - 2; i++) {
                    txtNoteWarnLabelObjArray[i].setVisible(false);
                }
            } else {
                for (i = 0; i <= txtCoinWarnLabelObjArray.length - 2; i++) {
                    if (txtCoinLabelObjArray[i].getText() != "MIX") {
                        txtCoinWarnLabelObjArray[i].setVisible(false);
                    }
                }
            }
        } else if (proc == 4) {
            if (Integer.parseInt(devid) == 1) {
                txtNoteWarnLabelObjArray[3].setVisible(false);
            } else {
                txtCoinWarnLabelObjArray[8].setVisible(false);
            }
        } else if (proc == 5) {
            // Index 7 is the coin slot that SetInventory may relabel MIX.
            txtCoinWarnLabelObjArray[7].setVisible(true);
        } else if (proc == 6) {
            txtCoinWarnLabelObjArray[7].setVisible(false);
        }
    }

    /**
     * 補充(IF)
     */
    @Override
    public void startRepFC() {
        // Starts a cassette replenishment once the unlock is done. On success it prints the
        // header, enables End and withdraws Cancel.
        BrueBoxServiceStub.StartReplenishmentFromCassetteResponseType res;

        boolean flg = false;
        int retry = 0;

        // Result 11 is retried up to 3 times, one second apart, so there are at most 4 attempts.
        // Any other non-zero result or a remote error stops without printing a header.
        while (!flg) {
            try {
                // 補充状態のクリア
                repFC_state = false;

                // Called synchronously on each attempt. The replenishment flag is cleared first,
                // so getRepFCState reads false while the start is in progress.
                res = getFccInstance().startRepFCOperation();
                if (res.getResult().intValue() != FCCConst.FCC_SUCCESS) {
                    if (res.getResult().intValue() == FCCConst.FCC_EXCLUDIVE_ERROR) {		// UnlockUnit did not finish
                        if (retry >= 3) {
                            JOptionPane.showMessageDialog(null, "Start Replenishment From Cassette failed. " + res.getResult().intValue(), "", JOptionPane.ERROR_MESSAGE);
                            return;
                        }

                        try {
                            Thread.sleep(ONE_SEC);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }

                        retry++;
                    } else {
                        JOptionPane.showMessageDialog(null, "Start Replenishment From Cassette failed. " + res.getResult().intValue(), "", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                } else {
                    flg = true;
                }
            } catch (RemoteException e1) {
                JOptionPane.showMessageDialog(null, e1.toString(), "", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // The header is printed only after the start succeeds, unlike the entrance flow, which
        // prints it before the call.
        printer.printRepFCHeader();

        // End becomes available and Cancel is withdrawn, so within this menu the replenishment can
        // now only be ended.
        iFREndToolStripMenuItem.setEnabled(true);
        iFRCancelToolStripMenuItem.setEnabled(false);
        txtGuidance.setText("IF Processing Replenishment");
    }

    /**
     * 補充状態の取得(Concurrency Class)
     */
    @Override
    public boolean getRepFCState() {

        // True from Unlock and Start until one of these clears it: an unlock failure, Cancel,
        // Reset, End, clearInput, or the start attempt in startRepFC.
        return repFC_state;
    }

    /**
     * イベントInventory更新 Doc形式で来た場合
     */
    @Override
    public void setEventInventory(org.jdom.Element node) {
        // Rebuilds an InventoryResponseType from an event element and hands it to SetInventory.
        // The Id, SeqNo and User children must be present, and every numeric attribute and every
        // Piece and Status text must be a whole number. A missing child makes getChild return
        // null, and a missing or malformed number makes Long.parseLong throw.
        org.jdom.Element nodeCash;
        org.jdom.Element nodeDenomi;
        org.jdom.Element nodeUnits;
        org.jdom.Element nodeUnit;
        List<org.jdom.Element> nodeListCash;
        List<org.jdom.Element> nodeListDenomi;
        List<org.jdom.Element> nodeListUnits;
        List<org.jdom.Element> nodeListUnit;
        BrueBoxServiceStub.InventoryResponseType inv = new BrueBoxServiceStub.InventoryResponseType();
        BrueBoxServiceStub.CashType[] cashCashArray;
        BrueBoxServiceStub.DenominationType[] cashDenomiArray;
        BrueBoxServiceStub.CashUnitsType[] cashUnitsArray;
        BrueBoxServiceStub.CashUnitType[] cashUnitArray;

        // id
        inv.setId(node.getChild("Id").getText());
        // seq no
        inv.setSeqNo(node.getChild("SeqNo").getText());
        // user
        inv.setUser(node.getChild("User").getText());
        // Cashの取り出し
        nodeListCash = node.getChildren("Cash");
        // The counters fill arrays sized from the child lists, so every child is stored in
        // document order.
        int nodeCashCnt = 0;
        cashCashArray = new BrueBoxServiceStub.CashType[nodeListCash.size()];
        Iterator it1 = nodeListCash.iterator();
        while (it1.hasNext()) {
            nodeCash = (org.jdom.Element) it1.next();
            BrueBoxServiceStub.CashType cash = new BrueBoxServiceStub.CashType();
            // Typeの取り出し
            cash.setType(java.math.BigInteger.valueOf(Long.parseLong(nodeCash.getAttributeValue("type"))));
            // Denomiの取り出し
            nodeListDenomi = nodeCash.getChildren("Denomination");
            int nodeDenomiCnt = 0;
            cashDenomiArray = new BrueBoxServiceStub.DenominationType[nodeListDenomi.size()];
            Iterator it2 = nodeListDenomi.iterator();
            while (it2.hasNext()) {
                nodeDenomi = (org.jdom.Element) it2.next();
                BrueBoxServiceStub.DenominationType cashDenomi = new BrueBoxServiceStub.DenominationType();
                // 通貨記号のセット
                cashDenomi.setCc(nodeDenomi.getAttributeValue("cc"));
                // 額面のセット
                cashDenomi.setFv(java.math.BigInteger.valueOf(Long.parseLong(nodeDenomi.getAttributeValue("fv"))));
                // リビジョンのセット
                cashDenomi.setRev(java.math.BigInteger.valueOf(Long.parseLong(nodeDenomi.getAttributeValue("rev"))));
                // デバイスidのセット
                cashDenomi.setDevid(java.math.BigInteger.valueOf(Long.parseLong(nodeDenomi.getAttributeValue("devid"))));
                // Pieceのセット
                cashDenomi.setPiece(java.math.BigInteger.valueOf(Long.parseLong(nodeDenomi.getChild("Piece").getText())));
                // Statusのセット
                cashDenomi.setStatus(java.math.BigInteger.valueOf(Long.parseLong(nodeDenomi.getChild("Status").getText())));
                // DenomiArrayに追加
                cashDenomiArray[nodeDenomiCnt] = cashDenomi;
                nodeDenomiCnt++;
            }
            // DenomiをCashにセット
            cash.setDenomination(cashDenomiArray);
            // CashArrayに追加
            cashCashArray[nodeCashCnt] = cash;
            nodeCashCnt++;
        }
        // CashをInventoryにセット
        inv.setCash(cashCashArray);
        // Unitsの取り出し
        nodeListUnits = node.getChildren("CashUnits");
        // CashUnits blocks are read the same way. Each carries its devid and a list of CashUnit
        // children, which hold their unit attributes and their own denominations.
        int nodeUnitsCnt = 0;
        cashUnitsArray = new BrueBoxServiceStub.CashUnitsType[nodeListUnits.size()];
        Iterator it11 = nodeListUnits.iterator();
        while (it11.hasNext()) {
            nodeUnits = (org.jdom.Element) it11.next();
            BrueBoxServiceStub.CashUnitsType cashUnits = new BrueBoxServiceStub.CashUnitsType();
            // デバイスidのセット
            cashUnits.setDevid(java.math.BigInteger.valueOf(Long.parseLong(nodeUnits.getAttributeValue("devid"))));
            // Unitの取り出し
            nodeListUnit = nodeUnits.getChildren("CashUnit");
            int nodeUnitCnt = 0;
            cashUnitArray = new BrueBoxServiceStub.CashUnitType[nodeListUnit.size()];
            Iterator it2 = nodeListUnit.iterator();
            while (it2.hasNext()) {
                nodeUnit = (org.jdom.Element) it2.next();
                BrueBoxServiceStub.CashUnitType cashUnit = new BrueBoxServiceStub.CashUnitType();
                // Unit noのセット
                cashUnit.setUnitno(java.math.BigInteger.valueOf(Long.parseLong(nodeUnit.getAttributeValue("unitno"))));
                // Unit stのセット
                cashUnit.setSt(java.math.BigInteger.valueOf(Long.parseLong(nodeUnit.getAttributeValue("st"))));
                // nfのセット
                cashUnit.setNf(java.math.BigInteger.valueOf(Long.parseLong(nodeUnit.getAttributeValue("nf"))));
                // Neのセット
                cashUnit.setNe(java.math.BigInteger.valueOf(Long.parseLong(nodeUnit.getAttributeValue("ne"))));
                // Maxのセット
                cashUnit.setMax(java.math.BigInteger.valueOf(Long.parseLong(nodeUnit.getAttributeValue("max"))));
                // Denomiの取り出し
                nodeListDenomi = nodeUnit.getChildren("Denomination");
                int nodeDenomiCnt = 0;
                cashDenomiArray = new BrueBoxServiceStub.DenominationType[nodeListDenomi.size()];
                Iterator it3 = nodeListDenomi.iterator();
                while (it3.hasNext()) {
                    nodeDenomi = (org.jdom.Element) it3.next();
                    BrueBoxServiceStub.DenominationType cashDenomi = new BrueBoxServiceStub.DenominationType();
                    // 通貨記号のセット
                    cashDenomi.setCc(nodeDenomi.getAttributeValue("cc"));
                    // 額面のセット
                    cashDenomi.setFv(java.math.BigInteger.valueOf(Long.parseLong(nodeDenomi.getAttributeValue("fv"))));
                    // リビジョンのセット
                    cashDenomi.setRev(java.math.BigInteger.valueOf(Long.parseLong(nodeDenomi.getAttributeValue("rev"))));
                    // デバイスidのセット
                    cashDenomi.setDevid(java.math.BigInteger.valueOf(Long.parseLong(nodeDenomi.getAttributeValue("devid"))));
                    // Pieceのセット
                    cashDenomi.setPiece(java.math.BigInteger.valueOf(Long.parseLong(nodeDenomi.getChild("Piece").getText())));
                    // Statusのセット
                    cashDenomi.setStatus(java.math.BigInteger.valueOf(Long.parseLong(nodeDenomi.getChild("Status").getText())));
                    // DenomiArrayに追加
                    cashDenomiArray[nodeDenomiCnt] = cashDenomi;
                    nodeDenomiCnt++;
                }
                // DenomiをUnitにセット
                cashUnit.setDenomination(cashDenomiArray);
                // UnitArrayに追加
                cashUnitArray[nodeUnitCnt] = cashUnit;
                nodeUnitCnt++;
            }
            // UnitをUnitsにセット
            cashUnits.setCashUnit(cashUnitArray);
            // UnitsArrayに追加
            cashUnitsArray[nodeUnitsCnt] = cashUnits;
            nodeUnitsCnt++;
        }
        // CashUnitsをInventoryにセット
        inv.setCashUnits(cashUnitsArray);
        // The result is shown exactly like a polled inventory. Verification flags are not touched
        // here.
        SetInventory(inv);
    }

    /**
     * デバッグ ログ出力
     */
    @Override
    public void println(final String str) {

        // Appends a line, moves the caret to the end and scrolls to the bottom so the newest line
        // is visible.
        txtJournal.setText(txtJournal.getText() + str + "\n");
        // An empty selection at the very end moves the caret there.
        txtJournal.select(txtJournal.getText().length(), txtJournal.getText().length());
        // Keyboard focus moves to the journal each time a line is logged.
        txtJournal.requestFocus();
        txtJournal.scrollRectToVisible(new Rectangle(0, txtJournal.getHeight() - 1, 10, txtJournal.getHeight()));
    }

    @Override
    public void setReplenishCounting(List<org.jdom.Element> denomination) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getGuidance() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setInventory(BrueBoxServiceStub.InventoryResponseType inv) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Handles the reply to cancelCashInAsync, which returnDeposit sends while items are still
     * being entered.
     */
    class CancelCashinCompleteEvent extends BrueBoxServiceCallbackHandler {

        /**
         * An error reply only shows a dialog. The sale controls stay disabled and Return is
         * already off, so Reset is the way back to idle.
         */
        public void receiveErrorcashinCancelOperation(Exception ex) {
            JOptionPane.showMessageDialog(null, ex.toString(), "Error", JOptionPane.ERROR_MESSAGE);
        }

        public void receiveResultcashinCancelOperation(BrueBoxServiceStub.CashinCancelResponse result) {
            // Both branches make the same call, so the client exists before the result is used.
            if (getFccInstance() != null) {
                getFccInstance();
            } else {
                getFccInstance();
            }
            // Result 10 counts as success, like 0, and gets a cancel slip. Either way the screen
            // is reset.
            if (result.getCashinCancelResponse().getResult().intValue() != FCCConst.FCC_SUCCESS && result.getCashinCancelResponse().getResult().intValue() != FCCConst.FCC_SHORTAGE) {
                JOptionPane.showMessageDialog(null, "Cancel Cashin failed. " + result.getCashinCancelResponse().getResult().intValue(), "", JOptionPane.ERROR_MESSAGE);
            } else {
                printer.printCancelCashin(result.getCashinCancelResponse().getCash());
            }

            // The guidance line is blanked and the screen reset whatever the result.
            txtGuidance.setText("");
            clearInput();
        }
    }

    /**
     * Handles the reply to startChangeAsync: a normal finish, a cancel, a partial payout, or a
     * failure that keeps the sale open.
     */
    class ChangeCompleteEvent extends BrueBoxServiceCallbackHandler {

        /**
         * Builds the dialog text for one cash block and adds its value in hundredths to amount[0].
         * Example: fv 500 with 2 pieces adds 1000 and appends a line with decimalFormat's text for
         * 5 and "2 Pieces"; a manual value of "250" then adds 250 more.
         */
        private String getDetailDenom(BrueBoxServiceStub.DenominationType[] dnm, int[] amount, String manual) {  //  @jve:decl-index=0:
            String retStr = "";
            // manual is a hundredths amount as a string. With no denominations and nothing manual
            // the result is "Nothing". amount[0] is accumulated into, so callers pass a fresh
            // one-element array.
            if ((dnm == null) && (Integer.parseInt(manual) <= 0)) {
                retStr = "Nothing";
            } else {
                if (dnm != null) {
                    for (int i = 0; i < dnm.length; i++) {
                        amount[0] += dnm[i].getFv().intValue() * dnm[i].getPiece().intValue();
                        retStr += "\n  " + decimalFormat.format(dnm[i].getFv().intValue() / 100.0) + "Euro " + dnm[i].getPiece().intValue() + " Pieces, ";
                    }
                }

                if (Integer.parseInt(manual) > 0) {
                    amount[0] += Integer.parseInt(manual);
                    retStr += "\n  Manual Input " + decimalFormat.format((Double.parseDouble(manual)) / 100) + "Euro, ";
                }
            }

            return retStr;
        }

        /**
         * Result 0 means a normal finish. Result 1, or a cancel flagged on the client, prints the
         * cancel slip. Results 10, 99 and 100 mean only part of the change was paid. Any other
         * result keeps the transaction open with Return enabled.
         */
        public void receiveResultchangeOperation(BrueBoxServiceStub.ChangeResponse result) {
            if (result.getChangeResponse().getResult().intValue() == FCCConst.FCC_SUCCESS) {
                // A normal finish prints the closing slip with the displayed total, deposit and
                // change before the screen is reset.
                printer.printFooter(true, 0, txtTotal.getText(), txtDeposit.getText(), txtChange.getText());
                clearInput();
            } else {
                // A cancel is recognised either from the result code or from the client's
                // cancelled flag. The handler resets that flag once it is done.
                if (result.getChangeResponse().getResult().intValue() == FCCConst.FCC_CANCEL || getFccInstance().isCancelled()) {
                    // お釣りキャンセルの場合. 
                    printer.printCancelCashin(result.getChangeResponse().getCash());
                    clearInput();
                } else {
                    if (result.getChangeResponse().getResult().intValue() == FCCConst.FCC_SHORTAGE || result.getChangeResponse().getResult().intValue() == FCCConst.FCC_INTERNAL_ERROR || result.getChangeResponse().getResult().intValue() == FCCConst.FCC_MACHINE_ERROR) {
                        // first, inserted detail money want to know 
                        // second,dispense Denomination   
                        String insertedDenom = "";
                        String dispensedDenom = "";
                        int[] insertedAmount = new int[1];
                        int[] dispensedAmount = new int[1];

                        // Index 0 of cash is read as the inserted money and index 1 as the
                        // dispensed money.
                        insertedDenom = getDetailDenom(result.getChangeResponse().getCash()[0].getDenomination(), insertedAmount, result.getChangeResponse().getManualDeposit());
                        dispensedDenom = getDetailDenom(result.getChangeResponse().getCash()[1].getDenomination(), dispensedAmount, "0");

                        // three , how much change could not pay
                        long changeAmount = (long) (insertedAmount[0] - Integer.parseInt(result.getChangeResponse().getAmount()) - dispensedAmount[0]);

                        if (changeAmount > 0) {
                            JOptionPane.showMessageDialog(null, "Cash Changer could not pay changes because of insufficient inventory."
                                    + "\nInserted Amount is " + insertedDenom
                                    + "\nDispensed Amount is " + dispensedDenom
                                    + "\nTake change " + decimalFormat.format(changeAmount / 100.0) + " at the customer desk.");
                        }

                        // printFooter(false, ...) receives the unpaid part, which is 0 or negative
                        // when the dialog was skipped.
                        printer.printFooter(false, changeAmount, txtTotal.getText(), txtDeposit.getText(), txtChange.getText());
                        clearInput();
                    } else {
                        JOptionPane.showMessageDialog(null, "Change Operation failed. " + result.getChangeResponse().getResult().intValue(), "", JOptionPane.ERROR_MESSAGE);
                        // Fix Sales is already disabled, so enabling Return here makes
                        // returnDeposit take its cancelChangeOperation branch.
                        btnReturnDeposit.setEnabled(true);
                    }
                }
            }

            // change キャンセルのフラグ解除. 
            getFccInstance().setCancelled(false);


            // マニュアル情報初期化. 
            currentManualAmount = 0;
            // These lines run for every result. On the failure branch they are what clears and
            // locks the manual area, because clearInput was not called there.
            currencyManualDetailList.clear();
            operateManualInputArea(true, false);
        }
    }

    /**
     * Handles inventory replies. windowOpened requests the first one, and this handler requests
     * another with itself while no reply has succeeded yet.
     */
    class InventoryUpdatedEvent extends BrueBoxServiceCallbackHandler {

        public void receiveResultinventoryOperation(BrueBoxServiceStub.InventoryResponse result) {
            BrueBoxServiceStub.InventoryResponseType response = result.getInventoryResponse();

            if (response.getResult().intValue() == FCCConst.FCC_SUCCESS) {

                // The first successful inventory unlocks the idle screen through clearInput. Later
                // inventories only refresh the panels.
                if (initial_state) {
                    initial_state = false;
                    clearInput();
                }

                System.out.println("clsBrueBoxService_InventoryOperationCompleted");

                SetInventory(response);

                //gobjVerify がNullでない場合だけ確証要求. 
                if (gobjVerify != null) {
                    SetVerifyInfo(gobjVerify);
                    gobjVerify = null;
                }
            } else {
                // Before the first success, a failed inventory is retried immediately. After that,
                // failures are ignored.
                if (initial_state) {
                    getFccInstance().updateInventory(this);
                }
            }
        }
    }

    /**
     * Base key listener whose keyReleased maps End to changeRequest and Escape to returnDeposit.
     * The Number and Count handlers extend it and call super, and the manual fields inherit
     * keyReleased unchanged.
     */
    class MyDefaultKeyListner implements KeyListener {

        @Override
        public void keyTyped(KeyEvent e) {
        }

        @Override
        public void keyPressed(KeyEvent e) {
        }

        @Override
        public void keyReleased(KeyEvent e) {
            // 各画面のキーイベント処理
            System.out.println("MyDefaultKeyListner.keyReleased()");

            // The End key does Fix Sales and Escape does Return, each only while its button is
            // enabled. Every key listener that extends this class gets these shortcuts.
            if (e.getKeyCode() == KeyEvent.VK_END && btnFixSales.isEnabled() == true) {
                // End does not book a pending count first, so an item that was not confirmed with
                // Enter is left out of the total that is sent.
                changeRequest();
            } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE && btnReturnDeposit.isEnabled() == true) {
                returnDeposit();
            }
        }
    }
}
