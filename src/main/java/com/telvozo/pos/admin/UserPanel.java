/*
 * Swing admin screen that lists point-of-sale users as buttons, shows the selected user's name,
 * email, role, fingerprint text, password state and permission checkboxes, and creates, updates or
 * deletes users through DataLogicAdmin. The host calls init once to fetch the data-logic beans and
 * shape the form, then activate each time the screen is shown; activate fills the role combo and
 * calls loadCatalog, which rebuilds the user buttons and hands one user to loadUser. loadUser
 * fills the form and sets userCurrent, the object that jSaveActionPerformed and
 * jDeleteActionPerformed act on, while jAddActionPerformed blanks the form and sets newElement so
 * the next save creates a user instead of updating one. Permissions are stored as Permission
 * records whose string ids "0" to "19" map one-to-one onto the checkboxes, and each save drops the
 * saved user's entries from SharedMemoryCache and BasicStorage.
 */
package com.telvozo.pos.admin;

import com.telvozo.basic.BasicException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.beans.JFlowPanel;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.Hashcypher;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.cache.SharedMemoryCache;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;

/**
 * Acts as a screen through JPanelView (getTitle, activate, deactivate, getComponent) and as a bean
 * through BeanFactoryApp (init, getBean); both getBean and getComponent hand back this same panel.
 */
public class UserPanel extends JPanel implements JPanelView, BeanFactoryApp{

    /**
     * Set only in init; activate, loadCatalog and both save branches dereference it, so init must
     * run before any of them.
     */
    protected AppView m_App;
    /**
     * Registry filled and emptied by addActionListener and removeActionListener, keyed by the
     * ActionListener class.
     */
    protected EventListenerList listeners = new EventListenerList();
    /**
     * Data access for users, roles and per-user permissions; fetched from the AppView bean map in
     * init.
     */
    private DataLogicAdmin m_dlUser;
    protected DataLogicSystem dlSystem;
    /**
     * User whose data the form shows; loadUser sets it, jAddActionPerformed nulls it, the create
     * branch of save replaces it with a new User, and the update branch writes the form's values
     * straight onto this object before persisting it.
     */
    protected User userCurrent;
    /**
     * Boxed Boolean, null until init sets it, so unboxing it before init would throw a
     * NullPointerException.
     */
    protected Boolean existElement;
    /**
     * True only between a click on Add and the next loadUser; it selects the create branch in
     * jSaveActionPerformed, and loadUser sets it back to false.
     */
    protected Boolean newElement;
    /**
     * Full role list from the last activate; loadUser matches the user's role id against it, and
     * it can still hold role "3" even when the combo filtered that role out.
     */
    protected List<RoleInfo> listRoles;
    /**
     * Marked dirty when a new password is chosen through jBtnPwdActionPerformed.
     */
    private DirtyManager m_Dirty;
    /**
     * Password value carried from the form into the next save: loaded from the user, replaced by
     * the Hashcypher.changePassword result, or set to null by the delete-password button; null
     * also hides that button in loadUser.
     */
    private String m_sPassword;
    /**
     * Working list reused by every save, cleared and refilled from the checkboxes; loadUser
     * replaces it with the list returned by getPermissionByUser.
     */
    private List<Permission> listPermission;
    /**
     * Users from the last loadCatalog, in the same order as btnsUser so index i in one list
     * matches index i in the other.
     */
    private List<User> users;
    /**
     * Container that holds one button per user; loadCatalog installs it as the view of userScroll.
     */
    private final JFlowPanel flowpanel;
    /**
     * Buttons in the same order as users; loadCatalog passes btnsUser.get(i) with users.get(i),
     * and loadUser recolours every entry here.
     */
    List<JButton>  btnsUser;
    /**
     * Position in users to select after a reload; it starts at 0 and moves to the previous
     * userCurrent when that id is still present.
     */
    private int indexUser;
    /**
     * Number of users whose role is "1", recounted by each loadCatalog; the delete handler refuses
     * to delete a role "1" user when this is 1.
     */
    private int numManager;
    /**
     * True when AppLocal.CLE_DALLAS or AppLocal.DALLAS_INTEGRATED is set; when false, init
     * rebuilds panelBody without panelFingerPrint.
     */
    private boolean finger_print;
    private boolean dallas_integrated;
    /**
     * Suffix that getFingerPrint compares the fingerprint field against; text ending with it makes
     * the field revert to text_dallas.
     */
    private final String end_finger_print= "à&àààààààà";
    /**
     * Last accepted fingerprint text: loadUser sets it from the stored value, jAddActionPerformed
     * clears it, and getFingerPrint both restores and updates it.
     */
    private String text_dallas="";
    /**
     * True only when the module.glory property is exactly "yes"; it controls visibility of the two
     * glory checkboxes and whether save and reset touch them.
     */
    private boolean glory_enabled;
 
    /**
     * Each label and id pair describes one permission; the label is stored as the Permission name
     * on save, and the id is the string that loadUser's switch matches, though save writes ids "0"
     * to "14" as literals, so editing one of those ID_ constants alone changes nothing that gets
     * stored.
     */
    public String OPEN_DRAWER="Ouverture terroir caisse";
    public final String ID_OPEN_DRAWER="0";

    public String UNLOCK_CAISSE="Deverrouillage caisse";
    public final String ID_UNLOCK_CAISSE="1";

    public String ADD_PROMOTION="Ajouter promotion";
    public final String ID_ADD_PROMOTION="2";

    public String CANCEL_ORDER="Annulation commande";
    public final String ID_CANCEL_ORDER="3";
    
    public String TRANSFERT_ORDER="Transferer commande";
    public final String ID_TRANSFERT_ORDER="4";
    
    public String GET_EMAILS="Recevoir les statistique par email";
    public final String ID_GET_EMAILS="5";
    
    public String ADD_PRODUCT_DIVERS="Ajouter Produit Divers";
    public final String ID_ADD_PRODUCT_DIVERS="6";

    public String LOCK_CAISSE="Verrouillage caisse";
    public final String ID_LOCK_CAISSE="7";

    public String GLORY_FUNCTIONS="Accée aux fonctions du Monnayeur";
    public final String ID_GLORY_FUNCTIONS="8";
    
    public String GLORY_FUNCTIONS_ADVANCED="Accée aux fonctions avancées du Monnayeur";
    public final String ID_GLORY_FUNCTIONS_ADVANCED="9";

    public String PAID_ORDER="Encaisser commande";
    public final String ID_PAID_ORDER="10";

    public String RAPPEL_TICKET="Rappel Ticket";
    public final String ID_RAPPEL_TICKET="11";

    public String ADD_FREE_OPTIONS="Ajouter des options gratuites";
    public final String ID_ADD_FREE_OPTIONS="12";

    public String FOND_CAISSE="Voir le fond caisse";
    public final String ID_FOND_CAISSE="13";

    public String DELETE_LINES_ORDER="Supprimer les lignes de commandes";
    public final String ID_DELETE_LINES_ORDER="14";
    
    /**
     * Ids "15" to "19" have no label field; save stores these permissions with an empty name and
     * uses these constants as their ids.
     */
    public final String ID_PRINT_TICKET_CAISSE="15";
    public final String ID_PRINT_TICKET_KITCHEN="16";
    public final String ID_PRINT_JUSTIFICATIF_PAYMENT="17";
    public final String ID_DUPLICATE_TICKET="18";
    public final String ID_PRINT_LABEL="19";

     
    /**
    Creates new form UserPanel
     */
    public UserPanel() {
        // initComponents must run first because the lines below use jPanelTitle and
        // jCheckBoxTransfert; under the venteDetail licence the transfer box is only hidden, so
        // loadUser still ticks it from a stored permission "4" and save still reads it, which
        // keeps that permission through later edits.
        initComponents();
        flowpanel = new JFlowPanel();
        jPanelTitle.setLayout(new FlowLayout(FlowLayout.LEFT));
        if ("venteDetail".equals(AppLocal.licence))
            jCheckBoxTransfert.setVisible(false);
    }
    public void loadCatalog() throws BasicException {
        // Reset to 0 so that, when the previously shown user is no longer in the list (after a
        // delete, for instance), the first user is the one selected.
        indexUser=0;
        if("0".equals(m_App.getAppUserView().getUser().getRole())){
            users = m_dlUser.getUsers();
        }
        else {
            users = m_dlUser.getUsers();
        }
        // Counted into a field because a lambda may change a field but not a local variable; for
        // roles "0", "1", "1", "2" this ends at 2.
        numManager=0;
        users.stream().filter((user1) -> ("1".equals(user1.getRole()))).forEachOrdered((_item) -> {
            numManager++;
        });
        // Both the button list and the panel are emptied before the loop so the rebuilt buttons
        // stay index-aligned with the fresh users list.
        btnsUser.clear();
        flowpanel.removeAll();
        // Each button's listener captures its own user and button, so a click calls loadUser with
        // that pair and the clicked button gets the highlight colour.
        for (final User user : users) {
            final JButton btn = new JButton();
            btn.setText(user.getName());
            // Every button is 180 by 60; the background set below is the same default colour
            // loadUser paints on unselected buttons, while the selected one gets (89,171,227).
            btn.setPreferredSize(new Dimension(180, 60));
            btn.setFocusPainted(false);
            btn.setFocusable(true);
            btn.setRequestFocusEnabled(true);
            btn.setHorizontalAlignment(SwingConstants.CENTER);
            btn.setHorizontalTextPosition(SwingConstants.RIGHT);
            btn.setVerticalTextPosition(SwingConstants.CENTER);
            btn.setContentAreaFilled(true);
            btn.setBorderPainted(false);
            btn.setOpaque(true);
            btn.setRolloverEnabled(true);
            btn.setForeground(Color.BLACK);
            btn.setBackground(new java.awt.Color(129, 207, 224));
            
            btn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent ae) {
                    loadUser(user,btn);
                }

               
            });
            flowpanel.add(btn);
            btnsUser.add(btn);
        }

        // The panel's children changed, so it is re-laid out and repainted before being put back
        // into the scroll pane.
        flowpanel.revalidate();
        flowpanel.repaint();
        userScroll.getViewport().setView(flowpanel);
        
        // With no users nothing is loaded and the form keeps its previous contents; otherwise, for
        // example, if userCurrent's id matches users.get(2), indexUser becomes 2 and the third
        // user and button are loaded, and after a successful create the new user is reselected the
        // same way.
        if(users.size()>0){
            if(userCurrent!=null) {
                for(int i=0;i<users.size();i++) {
                    if(userCurrent.getId().equals(users.get(i).getId())) {
                        indexUser=i;
                        break;
                    }
                }
            }
            loadUser(users.get(indexUser),btnsUser.get(indexUser));
            
        }

    }
    
    /**
     * Fills the whole form from one user and marks its button as selected; a null user leaves
     * everything unchanged, and this is the only path that clears newElement after an Add.
     */
    public void loadUser(User user, JButton btnUser ) {
        if(user!=null) {
            // The action bar is rebuilt on every load so the Delete button appears only for users
            // whose role is not "0"; the GridLayout then splits the width between two or three
            // buttons, kept in the order Save, Delete, Add.
            jPersist.removeAll();
            jPersist.add(jSave);
            if(!"0".equals(user.getRole()))
                 jPersist.add(jDelete);
            jPersist.add(jAdd);
            jPersist.revalidate();
            jPersist.repaint();
            // Switches save into update mode for this user.
            existElement=true;
            newElement=false;
            userCurrent=user;
            // The stored password is kept as-is and sent back unchanged on save unless the
            // password buttons replace it; the delete-password button shows only when one exists.
            m_sPassword=user.getPassword();
            if(m_sPassword != null) {
                jBtnDeletePwd.setVisible(true);
            } else {
                jBtnDeletePwd.setVisible(false);
            }
            m_jName.setText(user.getName());
            // text_dallas is synced with the loaded fingerprint so getFingerPrint restores this
            // user's value and not the previous user's.
            jFingerPrint.setText(user.getFingerprint());
            text_dallas = jFingerPrint.getText();
            emailText.setText(user.getEmail());
            // The role is selected by id. If no item matches, for example role "3" filtered out
            // under the venteDetail licence, the combo is left with no selection.
            m_jRole.setSelectedItem(null);
            // The loop has no break, so if several roles shared an id the last one would stay
            // selected; with no match the null selection set above remains.
            for(RoleInfo role : listRoles){
                if(userCurrent.getRole().equals(role.getID()))
                    m_jRole.setSelectedItem(role);
            }
            // Every checkbox is cleared first so the previous user's ticks cannot carry over; only
            // permissions read back from storage get ticked again below.
            listPermission.clear();
            jCheckBoxDrawer.setSelected(false);
            jCheckBoxUnLock.setSelected(false);
            jCheckBoxLock.setSelected(false);
            jCheckBoxPromotion.setSelected(false);
            jCheckBoxCancel.setSelected(false);
            jCheckBoxTransfert.setSelected(false);
            jCheckBoxEmailSender.setSelected(false);
            jCheckBoxProductDiver.setSelected(false);
            jCheckBoxPaidOrder.setSelected(false);
            jCheckBoxRappelTicket.setSelected(false);
            jCheckBoxAddFreeOptions.setSelected(false);
            jCheckBoxFondCaisse.setSelected(false);
            jCheckBoxDeleteLinesOrder.setSelected(false);
            jCheckBoxPrintTicketCaisse.setSelected(false);
            jCheckBoxPrintTicketKitchen.setSelected(false);
            jCheckBoxPrintJustificatifPayment.setSelected(false);
            jCheckBoxDuplicateTicket.setSelected(false);
            jCheckBoxPrintLabel.setSelected(false);
            
            // The two glory boxes are reset only when glory is enabled; when disabled they stay
            // hidden, the switch below may still tick them, and save ignores them.
            if(glory_enabled) {
                jCheckBoxGloryFunctions.setSelected(false);
                jCheckBoxGloryFunctionsAdvanced.setSelected(false);
            }

            // If the lookup throws, the error is logged and listPermission stays the empty list
            // cleared above, so the form shows no permissions for this user.
            try{
                listPermission = m_dlUser.getPermissionByUser(userCurrent.getId());
            } catch (BasicException ex) {
                LogToFile.log("severe", null, ex);
            }
            // Each stored id ticks its checkbox; ids outside "0" to "19" fall to the default case
            // and are ignored, and a duplicate id only ticks the same box twice.
            for(Permission permission : listPermission){
                switch(permission.getId()){
                    case "0": jCheckBoxDrawer.setSelected(true);break;
                    case "1": jCheckBoxUnLock.setSelected(true);break;
                    case "2": jCheckBoxPromotion.setSelected(true);break;
                    case "3": jCheckBoxCancel.setSelected(true);break;
                    case "4": jCheckBoxTransfert.setSelected(true);break;
                    case "5": jCheckBoxEmailSender.setSelected(true);break;
                    case "6": jCheckBoxProductDiver.setSelected(true);break;
                    case "7": jCheckBoxLock.setSelected(true);break;
                    case "8": jCheckBoxGloryFunctions.setSelected(true);break;
                    case "9": jCheckBoxGloryFunctionsAdvanced.setSelected(true);break;
                    case "10": jCheckBoxPaidOrder.setSelected(true);break;
                    case "11": jCheckBoxRappelTicket.setSelected(true);break;
                    case "12": jCheckBoxAddFreeOptions.setSelected(true);break;
                    case "13": jCheckBoxFondCaisse.setSelected(true);break;
                    case "14": jCheckBoxDeleteLinesOrder.setSelected(true);break;
                    case "15": jCheckBoxPrintTicketCaisse.setSelected(true);break;
                    case "16": jCheckBoxPrintTicketKitchen.setSelected(true);break;
                    case "17": jCheckBoxPrintJustificatifPayment.setSelected(true);break;
                    case "18": jCheckBoxDuplicateTicket.setSelected(true);break;
                    case "19": jCheckBoxPrintLabel.setSelected(true);break;
                    default : break;
                }

            }
            // All buttons go back to the default colour, then the one passed in gets the darker
            // selection colour, so exactly one button is highlighted.
            btnsUser.forEach((btn) -> {
                btn.setBackground(new java.awt.Color(129, 207, 224));
            });
            btnUser.setBackground(new Color(89,171,227));
        }
    }

    /**
     * Calls Component.setEnabled on the panel only, which in Swing leaves the enabled state of its
     * child components unchanged.
     */
    public void setComponentEnabled(boolean value) {
        setEnabled(value);
    }

    /**
     * Registers the listener in the shared EventListenerList under the ActionListener class.
     */
    public void addActionListener(ActionListener l) {

        listeners.add(ActionListener.class, l);

    }

    /**
     * Removes a listener that was added through addActionListener.
     */
    public void removeActionListener(ActionListener l) {

        listeners.remove(ActionListener.class, l);
    }
    
    private void selectCategoryPanel(int supplementID) {
   
    }
    
    private void selectIndicatorPanel(Icon icon, String label, String texttip) {
        
        CardLayout cl = (CardLayout)(jPanelUsers.getLayout());
        cl.show(jPanelUsers, "subcategories");
  
    }
    

    private void selectIndicatorCategories() {

        CardLayout cl = (CardLayout)(jPanelUsers.getLayout());
        cl.show(jPanelUsers, "rootcategories");

    }


    /**
     * Renders a list cell with a User's name: super is called with a null value so it applies the
     * usual selection colours and focus border with no text, then the text becomes the user's
     * name; a value that is not a User throws ClassCastException.
     */
    private class SmallCategoryRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list,
                Object value, int index, boolean isSelected, boolean cellHasFocus) {

            super.getListCellRendererComponent(list,
                    null, index, isSelected, cellHasFocus);

            User user = ((User) value);

            setText(user.getName());
            return this;
        }
    }

    /**
     * List model over the given raw list; it keeps a reference to that list and reads size and
     * elements from it on each call.
     */
    private class CategoriesListModel extends AbstractListModel {

        private final java.util.List m_aCategories;
        /**
         * Creates a new instance of CategoriesListModel
         * @param aCategories
         */
        public CategoriesListModel(java.util.List aCategories) {
            m_aCategories = aCategories;
        }

        @Override
        public int getSize() {
            return m_aCategories.size();
        }

        @Override
        public Object getElementAt(int i) {
            return m_aCategories.get(i);
        }
    }

    @Override
    public String getTitle() {
        // Fixed screen title, the same text as the header label built in initComponents.
        return "Gestion des Utilisateurs";
    }

    @Override
    public void activate() throws BasicException {
        // Both AppLocal flags are set to true whenever this screen is shown.
        AppLocal.reload_permission=true;
        AppLocal.user_management = true;
        // A logged-in user with role "0" gets every role from getAllRoles, anyone else the list
        // from getRoles.
        if("0".equals(m_App.getAppUserView().getUser().getRole())){
            listRoles = m_dlUser.getAllRoles();
        }else{
            listRoles = m_dlUser.getRoles();
        }
        m_jRole.removeAllItems();
        // Under the venteDetail licence role "3" is left out of the combo, otherwise every role is
        // added; for roles "0", "1", "2", "3" under that licence the combo holds "0", "1", "2".
        listRoles.stream().filter((role) -> (!"venteDetail".equals(AppLocal.licence) || !"3".equals(role.getID()))).forEachOrdered((role) -> {
            m_jRole.addItem(role);
        });
        // The selection and the scroll view are cleared before loading, so if loadCatalog throws,
        // no stale selection or user buttons remain.
        m_jRole.setSelectedItem(null);
        userScroll.getViewport().setView(null);
        loadCatalog();
    }

    @Override
    public boolean deactivate() {
        // Always returns true, so leaving the screen is never blocked, even while unsaved edits
        // are in the form.
        return true;
    }


        @Override
        public void init(AppView app) throws BeanFactoryException {
        // Runs once before activate: it fetches the two data-logic beans by class name and creates
        // every working list, so later methods never see them null.
        m_App = app;
        dlSystem = (DataLogicSystem)m_App.getBean("com.telvozo.dao.DataLogicSystem");
        m_dlUser = (DataLogicAdmin) m_App.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        existElement=false;
        btnsUser = new ArrayList();
        newElement=false;
        userCurrent=null;
        users=new ArrayList();
        listRoles = new ArrayList<>();
        m_Dirty = new DirtyManager();
        m_sPassword=null;
        listPermission = new ArrayList<>();
        // Any one of the two AppLocal flags is enough to keep the fingerprint row.
        finger_print = AppLocal.CLE_DALLAS || AppLocal.DALLAS_INTEGRATED;
        // Only the exact value "yes" enables glory; a missing property or any other value leaves
        // it off.
        glory_enabled = m_App.getProperties().getProperty("module.glory") != null && "yes".equals(m_App.getProperties().getProperty("module.glory"));
        // Without fingerprint support panelBody is refilled with the same rows in the same order
        // as initComponents, leaving out panelFingerPrint.
        if(!finger_print){
            panelBody.removeAll();
            panelBody.add(panelName);
            panelBody.add(panelEmail);
            panelBody.add(panelRole);
            panelBody.add(panelAddPWD);
            panelBody.add(panelDeletePWD);
            panelBody.add(panePermissions);
        }  
        
        // The glory checkboxes are shown only when the module is enabled.
        jCheckBoxGloryFunctions.setVisible(glory_enabled);
        jCheckBoxGloryFunctionsAdvanced.setVisible(glory_enabled);

        // Only with AppLocal.DALLAS_INTEGRATED, not with CLE_DALLAS alone, does releasing key code
        // 10 (KeyEvent.VK_ENTER) in the fingerprint field run getFingerPrint.
        if(AppLocal.DALLAS_INTEGRATED){
            jFingerPrint.addKeyListener(new KeyListener() {
                public void keyTyped(KeyEvent e) {}

                public void keyPressed(KeyEvent e) {}

                public void keyReleased(KeyEvent e) {
                    if(e.getKeyCode()==10){
                        getFingerPrint();
                    }
                }
            });
        }
    }

    @Override
    public Object getBean() {
        // This panel serves as its own bean.
        return this;
    }

    @Override
    public JComponent getComponent() {
       // This panel is the component the host displays.
       return this;
    }
    
    

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jPanel5 = new javax.swing.JPanel();
        jManage = new javax.swing.JPanel();
        jPersist = new javax.swing.JPanel();
        jSave = new javax.swing.JButton();
        jDelete = new javax.swing.JButton();
        jAdd = new javax.swing.JButton();
        jInfoUser = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jPanel9 = new javax.swing.JPanel();
        panelBody = new javax.swing.JPanel();
        panelName = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        m_jName = new javax.swing.JTextField();
        panelEmail = new javax.swing.JPanel();
        emailLabel = new javax.swing.JLabel();
        emailText = new javax.swing.JTextField();
        panelRole = new javax.swing.JPanel();
        jLabel17 = new javax.swing.JLabel();
        m_jRole = new javax.swing.JComboBox<>();
        panelFingerPrint = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        jFingerPrint = new javax.swing.JTextField();
        jButton1 = new javax.swing.JButton();
        panelAddPWD = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jBtnPwd = new javax.swing.JButton();
        panelDeletePWD = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        jBtnDeletePwd = new javax.swing.JButton();
        panePermissions = new javax.swing.JPanel();
        jCheckBoxUnLock = new javax.swing.JCheckBox();
        jCheckBoxDrawer = new javax.swing.JCheckBox();
        jCheckBoxPromotion = new javax.swing.JCheckBox();
        jCheckBoxCancel = new javax.swing.JCheckBox();
        jCheckBoxLock = new javax.swing.JCheckBox();
        jCheckBoxTransfert = new javax.swing.JCheckBox();
        jCheckBoxEmailSender = new javax.swing.JCheckBox();
        jCheckBoxProductDiver = new javax.swing.JCheckBox();
        jCheckBoxGloryFunctions = new javax.swing.JCheckBox();
        jCheckBoxGloryFunctionsAdvanced = new javax.swing.JCheckBox();
        jCheckBoxRappelTicket = new javax.swing.JCheckBox();
        jCheckBoxAddFreeOptions = new javax.swing.JCheckBox();
        jCheckBoxPaidOrder = new javax.swing.JCheckBox();
        jCheckBoxFondCaisse = new javax.swing.JCheckBox();
        jCheckBoxDeleteLinesOrder = new javax.swing.JCheckBox();
        jCheckBoxPrintTicketCaisse = new javax.swing.JCheckBox();
        jCheckBoxPrintTicketKitchen = new javax.swing.JCheckBox();
        jCheckBoxDuplicateTicket = new javax.swing.JCheckBox();
        jCheckBoxPrintLabel = new javax.swing.JCheckBox();
        jCheckBoxPrintJustificatifPayment = new javax.swing.JCheckBox();
        jPanelUsers = new javax.swing.JPanel();
        userPane = new javax.swing.JPanel();
        userScroll = new javax.swing.JScrollPane();
        jPanel7 = new javax.swing.JPanel();
        jPanelTitle = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();

        setLayout(new java.awt.BorderLayout());

        jPanel5.setLayout(new java.awt.BorderLayout());

        jManage.setPreferredSize(new java.awt.Dimension(200, 80));
        jManage.setLayout(new java.awt.BorderLayout());

        // GridLayout with one row and any number of columns gives each button an equal share of
        // the width, so the Save, Delete and Add icons resize when loadUser drops Delete.
        jPersist.setPreferredSize(new java.awt.Dimension(10, 50));
        jPersist.setLayout(new java.awt.GridLayout(1, 0));

        jSave.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/filesave.png"))); // NOI18N
        jSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jSaveActionPerformed(evt);
            }
        });
        jPersist.add(jSave);

        jDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/sale_delete.png"))); // NOI18N
        jDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jDeleteActionPerformed(evt);
            }
        });
        jPersist.add(jDelete);

        jAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png"))); // NOI18N
        jAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAddActionPerformed(evt);
            }
        });
        jPersist.add(jAdd);

        jManage.add(jPersist, java.awt.BorderLayout.NORTH);

        jPanel5.add(jManage, java.awt.BorderLayout.LINE_END);

        jInfoUser.setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanel9.setPreferredSize(new java.awt.Dimension(10, 50));
        jPanel1.add(jPanel9, java.awt.BorderLayout.NORTH);

        panelBody.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        // Left-aligned flow with 2-pixel gaps; each form row is 600 wide so, at the usual screen
        // widths, the rows stack one under another.
        panelBody.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEADING, 2, 2));

        panelName.setPreferredSize(new java.awt.Dimension(600, 35));
        panelName.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEADING));

        jLabel3.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jLabel3.setText("Nom *");
        jLabel3.setMaximumSize(new java.awt.Dimension(140, 25));
        jLabel3.setMinimumSize(new java.awt.Dimension(140, 25));
        jLabel3.setPreferredSize(new java.awt.Dimension(140, 30));
        panelName.add(jLabel3);

        m_jName.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        m_jName.setPreferredSize(new java.awt.Dimension(300, 30));
        panelName.add(m_jName);

        panelBody.add(panelName);

        panelEmail.setPreferredSize(new java.awt.Dimension(600, 35));
        panelEmail.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEADING));

        emailLabel.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        emailLabel.setText("Email ");
        emailLabel.setMaximumSize(new java.awt.Dimension(140, 25));
        emailLabel.setMinimumSize(new java.awt.Dimension(140, 25));
        emailLabel.setPreferredSize(new java.awt.Dimension(140, 30));
        panelEmail.add(emailLabel);

        emailText.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        emailText.setPreferredSize(new java.awt.Dimension(300, 30));
        panelEmail.add(emailText);

        panelBody.add(panelEmail);

        panelRole.setPreferredSize(new java.awt.Dimension(600, 35));
        panelRole.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEADING));

        jLabel17.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jLabel17.setText("Rôle *");
        jLabel17.setPreferredSize(new java.awt.Dimension(140, 30));
        panelRole.add(jLabel17);

        m_jRole.setFont(new java.awt.Font("Arial", 0, 14)); // NOI18N
        m_jRole.setPreferredSize(new java.awt.Dimension(300, 30));
        panelRole.add(m_jRole);

        panelBody.add(panelRole);

        panelFingerPrint.setPreferredSize(new java.awt.Dimension(600, 40));
        panelFingerPrint.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEADING));

        jLabel5.setPreferredSize(new java.awt.Dimension(140, 30));
        panelFingerPrint.add(jLabel5);

        jFingerPrint.setPreferredSize(new java.awt.Dimension(240, 30));
        panelFingerPrint.add(jFingerPrint);

        // Clicking this button only moves focus into the fingerprint field so the next reader
        // input lands there.
        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/fingerPrintS.png"))); // NOI18N
        jButton1.setPreferredSize(new java.awt.Dimension(50, 36));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        panelFingerPrint.add(jButton1);

        panelBody.add(panelFingerPrint);

        panelAddPWD.setPreferredSize(new java.awt.Dimension(600, 35));
        panelAddPWD.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEADING));

        jLabel2.setPreferredSize(new java.awt.Dimension(140, 30));
        panelAddPWD.add(jLabel2);

        jBtnPwd.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jBtnPwd.setText("Définir un mot de passe");
        jBtnPwd.setPreferredSize(new java.awt.Dimension(300, 30));
        jBtnPwd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnPwdActionPerformed(evt);
            }
        });
        panelAddPWD.add(jBtnPwd);

        panelBody.add(panelAddPWD);

        panelDeletePWD.setPreferredSize(new java.awt.Dimension(600, 35));
        panelDeletePWD.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEADING));

        jLabel4.setPreferredSize(new java.awt.Dimension(140, 30));
        panelDeletePWD.add(jLabel4);

        jBtnDeletePwd.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jBtnDeletePwd.setText("Supprimer Mot de passe");
        jBtnDeletePwd.setPreferredSize(new java.awt.Dimension(300, 30));
        jBtnDeletePwd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnDeletePwdActionPerformed(evt);
            }
        });
        panelDeletePWD.add(jBtnDeletePwd);

        panelBody.add(panelDeletePWD);

        // With FlowLayout's default 5-pixel gaps, two 300-wide checkboxes take 5+300+5+300+5 = 615
        // pixels and fit in the 700-wide panel while a third would need 920, so permissions lay
        // out two per row.
        panePermissions.setPreferredSize(new java.awt.Dimension(700, 400));
        panePermissions.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEADING));

        jCheckBoxUnLock.setText("Déverrouillage caisse");
        jCheckBoxUnLock.setPreferredSize(new java.awt.Dimension(300, 30));
        panePermissions.add(jCheckBoxUnLock);

        jCheckBoxDrawer.setText("Ouverture tiroir  caisse");
        jCheckBoxDrawer.setPreferredSize(new java.awt.Dimension(300, 30));
        jCheckBoxDrawer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxDrawerActionPerformed(evt);
            }
        });
        panePermissions.add(jCheckBoxDrawer);

        jCheckBoxPromotion.setText("Ajouter promotion");
        jCheckBoxPromotion.setPreferredSize(new java.awt.Dimension(300, 30));
        panePermissions.add(jCheckBoxPromotion);

        jCheckBoxCancel.setText("Annulation commande");
        jCheckBoxCancel.setPreferredSize(new java.awt.Dimension(300, 30));
        panePermissions.add(jCheckBoxCancel);

        jCheckBoxLock.setText("Verrouillage caisse");
        jCheckBoxLock.setPreferredSize(new java.awt.Dimension(300, 30));
        jCheckBoxLock.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxLockActionPerformed(evt);
            }
        });
        panePermissions.add(jCheckBoxLock);

        jCheckBoxTransfert.setText("Transferer Commande");
        jCheckBoxTransfert.setPreferredSize(new java.awt.Dimension(300, 30));
        jCheckBoxTransfert.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxTransfertActionPerformed(evt);
            }
        });
        panePermissions.add(jCheckBoxTransfert);

        jCheckBoxEmailSender.setText("Recevoir les statistiques par email");
        jCheckBoxEmailSender.setPreferredSize(new java.awt.Dimension(300, 30));
        panePermissions.add(jCheckBoxEmailSender);

        jCheckBoxProductDiver.setText("Ajouter des produits divers");
        jCheckBoxProductDiver.setPreferredSize(new java.awt.Dimension(300, 30));
        panePermissions.add(jCheckBoxProductDiver);

        jCheckBoxGloryFunctions.setText("Accée aux fonctions du Monnayeur");
        jCheckBoxGloryFunctions.setPreferredSize(new java.awt.Dimension(300, 30));
        panePermissions.add(jCheckBoxGloryFunctions);

        // HTML text so that "avancées" is shown in bold.
        jCheckBoxGloryFunctionsAdvanced.setText("<html>Accée aux fonctions<strong> avancées</strong> du Monnayeur ");
        jCheckBoxGloryFunctionsAdvanced.setPreferredSize(new java.awt.Dimension(300, 30));
        // A ChangeListener, not an ActionListener, so it also runs when code calls setSelected,
        // including the ticks and resets done in loadUser and jAddActionPerformed.
        jCheckBoxGloryFunctionsAdvanced.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jCheckBoxGloryFunctionsAdvancedStateChanged(evt);
            }
        });
        panePermissions.add(jCheckBoxGloryFunctionsAdvanced);

        jCheckBoxRappelTicket.setText("Rappel Ticket");
        jCheckBoxRappelTicket.setPreferredSize(new java.awt.Dimension(300, 30));
        jCheckBoxRappelTicket.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxRappelTicketActionPerformed(evt);
            }
        });
        panePermissions.add(jCheckBoxRappelTicket);

        jCheckBoxAddFreeOptions.setText("Ajouter des options gratuites");
        jCheckBoxAddFreeOptions.setPreferredSize(new java.awt.Dimension(300, 30));
        jCheckBoxAddFreeOptions.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxAddFreeOptionsActionPerformed(evt);
            }
        });
        panePermissions.add(jCheckBoxAddFreeOptions);

        jCheckBoxPaidOrder.setText("Encaisser Commande");
        jCheckBoxPaidOrder.setPreferredSize(new java.awt.Dimension(300, 30));
        jCheckBoxPaidOrder.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxPaidOrderActionPerformed(evt);
            }
        });
        panePermissions.add(jCheckBoxPaidOrder);

        jCheckBoxFondCaisse.setText("Voir le fond caisse");
        jCheckBoxFondCaisse.setPreferredSize(new java.awt.Dimension(300, 30));
        jCheckBoxFondCaisse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxFondCaisseActionPerformed(evt);
            }
        });
        panePermissions.add(jCheckBoxFondCaisse);

        jCheckBoxDeleteLinesOrder.setText("Supprimer les lignes de commandes");
        jCheckBoxDeleteLinesOrder.setPreferredSize(new java.awt.Dimension(300, 30));
        jCheckBoxDeleteLinesOrder.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxDeleteLinesOrderActionPerformed(evt);
            }
        });
        panePermissions.add(jCheckBoxDeleteLinesOrder);

        jCheckBoxPrintTicketCaisse.setText("Imprimer Ticket Caisse");
        jCheckBoxPrintTicketCaisse.setPreferredSize(new java.awt.Dimension(300, 30));
        jCheckBoxPrintTicketCaisse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxPrintTicketCaisseActionPerformed(evt);
            }
        });
        panePermissions.add(jCheckBoxPrintTicketCaisse);

        jCheckBoxPrintTicketKitchen.setText("Imprimer ticket cuisine");
        jCheckBoxPrintTicketKitchen.setPreferredSize(new java.awt.Dimension(300, 30));
        jCheckBoxPrintTicketKitchen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxPrintTicketKitchenActionPerformed(evt);
            }
        });
        panePermissions.add(jCheckBoxPrintTicketKitchen);

        jCheckBoxDuplicateTicket.setText("Dupliquer commande");
        jCheckBoxDuplicateTicket.setPreferredSize(new java.awt.Dimension(300, 30));
        jCheckBoxDuplicateTicket.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxDuplicateTicketActionPerformed(evt);
            }
        });
        panePermissions.add(jCheckBoxDuplicateTicket);

        jCheckBoxPrintLabel.setText("Imprimer Etiquette");
        jCheckBoxPrintLabel.setPreferredSize(new java.awt.Dimension(300, 30));
        jCheckBoxPrintLabel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxPrintLabelActionPerformed(evt);
            }
        });
        panePermissions.add(jCheckBoxPrintLabel);

        jCheckBoxPrintJustificatifPayment.setText("Imprimer Justificatif de paiement");
        jCheckBoxPrintJustificatifPayment.setPreferredSize(new java.awt.Dimension(300, 30));
        jCheckBoxPrintJustificatifPayment.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxPrintJustificatifPaymentActionPerformed(evt);
            }
        });
        panePermissions.add(jCheckBoxPrintJustificatifPayment);

        panelBody.add(panePermissions);

        jPanel1.add(panelBody, java.awt.BorderLayout.CENTER);

        jInfoUser.add(jPanel1, java.awt.BorderLayout.CENTER);

        jPanel5.add(jInfoUser, java.awt.BorderLayout.CENTER);

        // Left column holding the scrollable user buttons, with a 50-high spacer above it that
        // lines up with the 50-high spacer over the form.
        jPanelUsers.setMaximumSize(new java.awt.Dimension(275, 600));
        jPanelUsers.setPreferredSize(new java.awt.Dimension(220, 600));
        jPanelUsers.setLayout(new java.awt.BorderLayout());

        userPane.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
        userPane.setMinimumSize(new java.awt.Dimension(200, 100));
        userPane.setPreferredSize(new java.awt.Dimension(400, 130));
        userPane.setLayout(new java.awt.BorderLayout());
        userPane.add(userScroll, java.awt.BorderLayout.CENTER);

        jPanelUsers.add(userPane, java.awt.BorderLayout.CENTER);

        jPanel7.setPreferredSize(new java.awt.Dimension(10, 50));
        jPanelUsers.add(jPanel7, java.awt.BorderLayout.NORTH);

        jPanel5.add(jPanelUsers, java.awt.BorderLayout.LINE_START);

        add(jPanel5, java.awt.BorderLayout.CENTER);

        // Only the bottom edge gets a 1-pixel black line, separating the title from the body.
        jPanelTitle.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, new java.awt.Color(0, 0, 0)));
        jPanelTitle.setPreferredSize(new java.awt.Dimension(1238, 50));

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel1.setText("Gestion des Utilisateurs");
        jLabel1.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelTitle.add(jLabel1);

        add(jPanelTitle, java.awt.BorderLayout.PAGE_START);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Creates a user when newElement is true, otherwise updates userCurrent; both branches need a
     * non-empty name and a selected role, build listPermission from the checkboxes, persist it,
     * reload the catalog and then drop the cached entries for the saved user.
     */
    private void jSaveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jSaveActionPerformed
        if(newElement){
            // A name of spaces only passes this check, since isEmpty does not trim.
            if(!m_jName.getText().isEmpty() && m_jRole.getSelectedItem()!=null){
                userCurrent = new User();
                // A fresh random UUID string is the new user's id.
                userCurrent.setId(UUID.randomUUID().toString());
                userCurrent.setName(m_jName.getText());
                userCurrent.setPassword(m_sPassword);
                // The email is trimmed and stored as an empty string when there is none.
                userCurrent.setEmail(emailText.getText()==null ? "" : emailText.getText().trim());
                RoleInfo role = (RoleInfo) m_jRole.getSelectedItem();
                userCurrent.setRole(role.getID());
                userCurrent.setFingerprint(jFingerPrint.getText());
                listPermission.clear();
                // Role "1" gets every permission except "9" whatever the checkboxes say, and role
                // "2" is also forced to get "1"; for instance a new role "2" user left with Add's
                // default ticks is saved with "1" and "7" only.
                if(jCheckBoxDrawer.isSelected() || "1".equals(role.getID()) )
                    listPermission.add(new Permission("0", OPEN_DRAWER));
                if(jCheckBoxUnLock.isSelected() || "1".equals(role.getID()) || "2".equals(role.getID()))
                    listPermission.add(new Permission( "1",UNLOCK_CAISSE));
                if(jCheckBoxPromotion.isSelected() || "1".equals(role.getID()))
                    listPermission.add(new Permission( "2",ADD_PROMOTION));
                if(jCheckBoxCancel.isSelected() || "1".equals(role.getID()))
                    listPermission.add(new Permission("3",CANCEL_ORDER));
                if(jCheckBoxTransfert.isSelected() || "1".equals(role.getID()))
                    listPermission.add(new Permission("4",TRANSFERT_ORDER));
                if(jCheckBoxEmailSender.isSelected() || "1".equals(role.getID()))
                    listPermission.add(new Permission("5",GET_EMAILS));
                if(jCheckBoxProductDiver.isSelected() || "1".equals(role.getID()))
                    listPermission.add(new Permission("6",ADD_PRODUCT_DIVERS));
                if(jCheckBoxLock.isSelected() || "1".equals(role.getID()))
                    listPermission.add(new Permission("7",LOCK_CAISSE));
                // Glory permissions are written only while the module is enabled; advanced access
                // "9" is never forced by role and comes only from its checkbox.
                if(glory_enabled) {
                    if(jCheckBoxGloryFunctions.isSelected() || "1".equals(role.getID()))
                        listPermission.add(new Permission("8",GLORY_FUNCTIONS));
                    if(jCheckBoxGloryFunctionsAdvanced.isSelected())
                        listPermission.add(new Permission("9",GLORY_FUNCTIONS_ADVANCED));
                }
                if(jCheckBoxPaidOrder.isSelected() || "1".equals(role.getID()))
                    listPermission.add(new Permission("10",PAID_ORDER));
                if(jCheckBoxRappelTicket.isSelected() || "1".equals(role.getID()))
                    listPermission.add(new Permission("11",RAPPEL_TICKET));
                if(jCheckBoxAddFreeOptions.isSelected() || "1".equals(role.getID()))
                    listPermission.add(new Permission("12",ADD_FREE_OPTIONS));
                if(jCheckBoxFondCaisse.isSelected() || "1".equals(role.getID()))
                    listPermission.add(new Permission("13",FOND_CAISSE));
                if(jCheckBoxDeleteLinesOrder.isSelected() || "1".equals(role.getID()))
                    listPermission.add(new Permission("14",DELETE_LINES_ORDER));
                // Ids "15" to "19" are stored with an empty name.
                if(jCheckBoxPrintTicketCaisse.isSelected() || "1".equals(role.getID()))
                    listPermission.add(new Permission(ID_PRINT_TICKET_CAISSE,""));
                if(jCheckBoxPrintTicketKitchen.isSelected() || "1".equals(role.getID()))
                    listPermission.add(new Permission(ID_PRINT_TICKET_KITCHEN,""));
                if(jCheckBoxPrintJustificatifPayment.isSelected() || "1".equals(role.getID()))
                    listPermission.add(new Permission(ID_PRINT_JUSTIFICATIF_PAYMENT,""));
                if(jCheckBoxDuplicateTicket.isSelected() || "1".equals(role.getID()))
                    listPermission.add(new Permission(ID_DUPLICATE_TICKET,""));
                if(jCheckBoxPrintLabel.isSelected() || "1".equals(role.getID()))
                    listPermission.add(new Permission(ID_PRINT_LABEL,""));
                
                try {
                    // The id of the logged-in user is passed along with the new user; on success
                    // loadCatalog finds the new id in the list, reselects it and loadUser switches
                    // the form back to update mode.
                    m_dlUser.addUser(userCurrent, listPermission,m_App.getAppUserView().getUser().getId());
                    new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Utilisateur Ajouté.", 1500, NPosition.CENTER);
                    loadCatalog();
                    
                } catch (BasicException ex){
                    ex.printStackTrace();
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);

                }
            }else
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de préciser tous les champs.", 1500, NPosition.CENTER);
        }else{
            // Update mode writes straight onto the loaded userCurrent, so the object in users
            // changes before updateUser is called.
            if(!m_jName.getText().isEmpty() && m_jRole.getSelectedItem()!=null){
                userCurrent.setName(m_jName.getText());
                userCurrent.setPassword(m_sPassword);
                userCurrent.setEmail(emailText.getText() == null ? "" : emailText.getText().trim());
                // A user editing their own record keeps their role: the combo selection is ignored
                // when userCurrent is the logged-in user.
                if(!userCurrent.getId().equals(m_App.getAppUserView().getUser().getId())){
                    RoleInfo role = (RoleInfo) m_jRole.getSelectedItem();
                    userCurrent.setRole(role.getID());
                }
                // An empty fingerprint field keeps the stored fingerprint, so clearing the field
                // does not remove it.
                if(!jFingerPrint.getText().isEmpty())
                    userCurrent.setFingerprint(jFingerPrint.getText());
                // In update mode the saved permissions are exactly the ticked boxes, with none of
                // the role-based forcing used when creating.
                listPermission.clear();
                if(jCheckBoxDrawer.isSelected())
                    listPermission.add(new Permission("0",OPEN_DRAWER));
                if(jCheckBoxUnLock.isSelected())
                    listPermission.add(new Permission("1",UNLOCK_CAISSE));
                if(jCheckBoxPromotion.isSelected())
                    listPermission.add(new Permission("2",ADD_PROMOTION));
                if(jCheckBoxCancel.isSelected())
                    listPermission.add(new Permission("3",CANCEL_ORDER));
                if(jCheckBoxTransfert.isSelected())
                    listPermission.add(new Permission("4",TRANSFERT_ORDER));
                if(jCheckBoxEmailSender.isSelected())
                    listPermission.add(new Permission("5",GET_EMAILS));
                if(jCheckBoxProductDiver.isSelected())
                    listPermission.add(new Permission("6",ADD_PRODUCT_DIVERS));
                if(jCheckBoxLock.isSelected())
                    listPermission.add(new Permission("7",LOCK_CAISSE));
                if(glory_enabled) {
                    if(jCheckBoxGloryFunctions.isSelected())
                        listPermission.add(new Permission("8",GLORY_FUNCTIONS));
                    if(jCheckBoxGloryFunctionsAdvanced.isSelected())
                        listPermission.add(new Permission("9",GLORY_FUNCTIONS_ADVANCED));
                }
                if(jCheckBoxPaidOrder.isSelected())
                    listPermission.add(new Permission("10",PAID_ORDER));
                if(jCheckBoxRappelTicket.isSelected())
                    listPermission.add(new Permission("11",RAPPEL_TICKET));
                if(jCheckBoxAddFreeOptions.isSelected())
                    listPermission.add(new Permission("12",ADD_FREE_OPTIONS));
                if(jCheckBoxFondCaisse.isSelected())
                    listPermission.add(new Permission("13",FOND_CAISSE));
                if(jCheckBoxDeleteLinesOrder.isSelected())
                    listPermission.add(new Permission("14",DELETE_LINES_ORDER));
                if(jCheckBoxPrintTicketCaisse.isSelected())
                    listPermission.add(new Permission(ID_PRINT_TICKET_CAISSE,""));
                if(jCheckBoxPrintTicketKitchen.isSelected())
                    listPermission.add(new Permission(ID_PRINT_TICKET_KITCHEN,""));
                if(jCheckBoxPrintJustificatifPayment.isSelected())
                    listPermission.add(new Permission(ID_PRINT_JUSTIFICATIF_PAYMENT,""));
                if(jCheckBoxDuplicateTicket.isSelected())
                    listPermission.add(new Permission(ID_DUPLICATE_TICKET,""));
                if(jCheckBoxPrintLabel.isSelected())
                    listPermission.add(new Permission(ID_PRINT_LABEL,""));
                try {
                    // Saves the edited user together with the id of the logged-in user, then
                    // reloads the list so the same user stays selected.
                    m_dlUser.updateUser(userCurrent, listPermission,m_App.getAppUserView().getUser().getId());
                    new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Utilisateur modifié.", 1500, NPosition.CENTER);
                    loadCatalog();
                } catch (BasicException ex){
                    ex.printStackTrace();

                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
                }
            }else
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de préciser tous les champs.", 1500, NPosition.CENTER);   
        }

        // Runs after either branch, including after failed validation or a failed save, whenever a
        // user is set: it removes the permission entry keyed through SharedMemoryCache.makeKey and
        // the "USER_INFO_" entry from BasicStorage for that id; after Add with invalid fields
        // userCurrent is null and nothing is removed.
        if (userCurrent != null) {
            final String keyCachePermission = SharedMemoryCache.makeKey("PERMISSIONS_USER_", userCurrent.getId());
            SharedMemoryCache.getInstance().remove(keyCachePermission);
            BasicStorage.remove("USER_INFO_" + userCurrent.getId());
        }
        
    }//GEN-LAST:event_jSaveActionPerformed

    /**
     * Deletes userCurrent after a yes/no confirmation; with no current user it only beeps.
     */
    private void jDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jDeleteActionPerformed

        if (userCurrent != null) {
            // numManager comes from the last loadCatalog; a role "1" user is refused deletion when
            // they are the only role "1" user counted there.
            if("1".equals(userCurrent.getRole()) && numManager==1){
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Vous ne pouvez pas supprimer le dernier manager.", 1500, NPosition.CENTER);
            }else {
                int dialogButton;
                dialogButton = JOptionPane.YES_NO_OPTION;
                int dialogResult = JOptionPane.showConfirmDialog(getComponent(), "Etes-vous sûr de vouloir supprimer cet utilisateur?", "Suppression", dialogButton);
                if(dialogResult == JOptionPane.YES_OPTION){
                    try {
                        // After deleting, loadCatalog no longer finds this id, so the first user
                        // in the list is selected; a failure is only logged, with no message
                        // shown.
                        m_dlUser.deleteUser(userCurrent.getId());
                        loadCatalog();
                        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Utilisateur supprimé.", 1500, NPosition.CENTER);
                    } catch (BasicException ex) {
                        LogToFile.log("severe", null, ex);
                    }
                }
            }

        }
        else {
            Toolkit.getDefaultToolkit().beep();

        }
    }//GEN-LAST:event_jDeleteActionPerformed

    /**
     * Puts the form in create mode: it nulls userCurrent so Delete just beeps, clears every field,
     * the held password and the fingerprint memory, and leaves only the lock permission ticked by
     * default; the button highlight and action bar stay as they were.
     */
    private void jAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jAddActionPerformed
        newElement=true;
        existElement=false;
        userCurrent=null;
        m_jName.setText("");
        emailText.setText("");
        jFingerPrint.setText("");
        text_dallas="";
        m_jRole.setSelectedItem(null);
        m_sPassword=null;
        listPermission.clear();
        jCheckBoxDrawer.setSelected(false);
        jCheckBoxUnLock.setSelected(false);
        jCheckBoxLock.setSelected(true);
        jCheckBoxPromotion.setSelected(false);
        jCheckBoxCancel.setSelected(false);
        jCheckBoxTransfert.setSelected(false);
        jCheckBoxEmailSender.setSelected(false);
        jCheckBoxProductDiver.setSelected(false);
        jCheckBoxPaidOrder.setSelected(false);
        jCheckBoxRappelTicket.setSelected(false);
        jCheckBoxAddFreeOptions.setSelected(false);
        jCheckBoxFondCaisse.setSelected(false);
        jCheckBoxDeleteLinesOrder.setSelected(false);
        jCheckBoxPrintTicketCaisse.setSelected(false);
        jCheckBoxPrintTicketKitchen.setSelected(false);
        jCheckBoxPrintJustificatifPayment.setSelected(false);
        jCheckBoxDuplicateTicket.setSelected(false);
        jCheckBoxPrintLabel.setSelected(false);
        if(glory_enabled) {
            jCheckBoxGloryFunctions.setSelected(false);
            jCheckBoxGloryFunctionsAdvanced.setSelected(false);
        }
    }//GEN-LAST:event_jAddActionPerformed

    /**
     * Hashcypher.changePassword is given this panel; a null result leaves the held password
     * unchanged, and a new value is only stored when Save is clicked.
     */
    private void jBtnPwdActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtnPwdActionPerformed
        String sNewPassword = Hashcypher.changePassword(this);
        if (sNewPassword != null) {
            m_sPassword = sNewPassword;
            m_Dirty.setDirty(true);
        }
    }//GEN-LAST:event_jBtnPwdActionPerformed

    /**
     * Only clears the held password; the stored one changes on the next Save, and the button stays
     * visible until the next loadUser.
     */
    private void jBtnDeletePwdActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtnDeletePwdActionPerformed
        m_sPassword = null;
    }//GEN-LAST:event_jBtnDeletePwdActionPerformed

    private void jCheckBoxDrawerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxDrawerActionPerformed
        
    }//GEN-LAST:event_jCheckBoxDrawerActionPerformed

    private void jCheckBoxTransfertActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTransfertActionPerformed
    }//GEN-LAST:event_jCheckBoxTransfertActionPerformed

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        jFingerPrint.requestFocus();
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jCheckBoxLockActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxLockActionPerformed
    }//GEN-LAST:event_jCheckBoxLockActionPerformed

    /**
     * Because this runs on any change, loadUser ticking "9" also ticks "8", so a user stored with
     * only "9" gets "8" as well on the next save; unticking advanced leaves basic as it is.
     */
    private void jCheckBoxGloryFunctionsAdvancedStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jCheckBoxGloryFunctionsAdvancedStateChanged
        // advanced access implies basic access
        if(jCheckBoxGloryFunctionsAdvanced.isSelected())
            jCheckBoxGloryFunctions.setSelected(true);
    }//GEN-LAST:event_jCheckBoxGloryFunctionsAdvancedStateChanged

    private void jCheckBoxPaidOrderActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxPaidOrderActionPerformed
    }//GEN-LAST:event_jCheckBoxPaidOrderActionPerformed

    private void jCheckBoxRappelTicketActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxRappelTicketActionPerformed
    }//GEN-LAST:event_jCheckBoxRappelTicketActionPerformed

    private void jCheckBoxAddFreeOptionsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxAddFreeOptionsActionPerformed
    }//GEN-LAST:event_jCheckBoxAddFreeOptionsActionPerformed

    private void jCheckBoxFondCaisseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxFondCaisseActionPerformed
    }//GEN-LAST:event_jCheckBoxFondCaisseActionPerformed

    private void jCheckBoxDeleteLinesOrderActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxDeleteLinesOrderActionPerformed
    }//GEN-LAST:event_jCheckBoxDeleteLinesOrderActionPerformed

    private void jCheckBoxPrintTicketCaisseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxPrintTicketCaisseActionPerformed
    }//GEN-LAST:event_jCheckBoxPrintTicketCaisseActionPerformed

    private void jCheckBoxPrintTicketKitchenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxPrintTicketKitchenActionPerformed
    }//GEN-LAST:event_jCheckBoxPrintTicketKitchenActionPerformed

    private void jCheckBoxDuplicateTicketActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxDuplicateTicketActionPerformed
    }//GEN-LAST:event_jCheckBoxDuplicateTicketActionPerformed

    private void jCheckBoxPrintLabelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxPrintLabelActionPerformed
    }//GEN-LAST:event_jCheckBoxPrintLabelActionPerformed

    private void jCheckBoxPrintJustificatifPaymentActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxPrintJustificatifPaymentActionPerformed
    }//GEN-LAST:event_jCheckBoxPrintJustificatifPaymentActionPerformed

    
    // Restores the previous value when the reader sends its end marker, otherwise keeps the scanned value
    private void getFingerPrint(){
        // When the field text ends with end_finger_print, the field goes back to the last accepted
        // text; otherwise the text becomes the new accepted value and focus moves to panelBody so
        // further keystrokes stop landing in the field.
        if(jFingerPrint.getText().endsWith(end_finger_print)){
            jFingerPrint.setText(text_dallas);
        }else{
            text_dallas=jFingerPrint.getText();
            panelBody.requestFocus();
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel emailLabel;
    private javax.swing.JTextField emailText;
    private javax.swing.JButton jAdd;
    private javax.swing.JButton jBtnDeletePwd;
    private javax.swing.JButton jBtnPwd;
    private javax.swing.JButton jButton1;
    private javax.swing.JCheckBox jCheckBoxAddFreeOptions;
    private javax.swing.JCheckBox jCheckBoxCancel;
    private javax.swing.JCheckBox jCheckBoxDeleteLinesOrder;
    private javax.swing.JCheckBox jCheckBoxDrawer;
    private javax.swing.JCheckBox jCheckBoxDuplicateTicket;
    private javax.swing.JCheckBox jCheckBoxEmailSender;
    private javax.swing.JCheckBox jCheckBoxFondCaisse;
    private javax.swing.JCheckBox jCheckBoxGloryFunctions;
    private javax.swing.JCheckBox jCheckBoxGloryFunctionsAdvanced;
    private javax.swing.JCheckBox jCheckBoxLock;
    private javax.swing.JCheckBox jCheckBoxPaidOrder;
    private javax.swing.JCheckBox jCheckBoxPrintJustificatifPayment;
    private javax.swing.JCheckBox jCheckBoxPrintLabel;
    private javax.swing.JCheckBox jCheckBoxPrintTicketCaisse;
    private javax.swing.JCheckBox jCheckBoxPrintTicketKitchen;
    private javax.swing.JCheckBox jCheckBoxProductDiver;
    private javax.swing.JCheckBox jCheckBoxPromotion;
    private javax.swing.JCheckBox jCheckBoxRappelTicket;
    private javax.swing.JCheckBox jCheckBoxTransfert;
    private javax.swing.JCheckBox jCheckBoxUnLock;
    private javax.swing.JButton jDelete;
    /**
     * Fingerprint text; save copies it to the user, and getFingerPrint may revert it to
     * text_dallas.
     */
    private javax.swing.JTextField jFingerPrint;
    private javax.swing.JPanel jInfoUser;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jManage;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JPanel jPanelTitle;
    private javax.swing.JPanel jPanelUsers;
    private javax.swing.JPanel jPersist;
    private javax.swing.JButton jSave;
    private javax.swing.JTextField m_jName;
    /**
     * Raw combo holding RoleInfo items; save casts the selection to RoleInfo, and loadUser selects
     * by matching role ids.
     */
    private javax.swing.JComboBox m_jRole;
    private javax.swing.JPanel panePermissions;
    private javax.swing.JPanel panelAddPWD;
    private javax.swing.JPanel panelBody;
    private javax.swing.JPanel panelDeletePWD;
    private javax.swing.JPanel panelEmail;
    private javax.swing.JPanel panelFingerPrint;
    private javax.swing.JPanel panelName;
    private javax.swing.JPanel panelRole;
    private javax.swing.JPanel userPane;
    private javax.swing.JScrollPane userScroll;
    // End of variables declaration//GEN-END:variables

}
