/*
 * Swing administration screen for the point-of-sale users: a column of user buttons on the left,
 * an edit form for the selected user in the centre, and save, delete and add buttons on the right.
 * init must run first, since it fetches the DataLogicAdmin bean and creates the lists the other
 * methods use. activate then loads the roles into the combo and calls loadCatalog, which rebuilds
 * one button per user and calls loadUser to fill the form. Clicking a button also goes through
 * loadUser, while jAdd clears the form for a new user. The save handler reads the form back into a
 * User and a Permission list, writes it through DataLogicAdmin, reloads the catalog and drops that
 * user's cached entries. The handlers share userCurrent, newElement, m_sPassword and
 * listPermission as the state of the record being edited.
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
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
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
import javax.swing.event.EventListenerList;

public class UserPanel extends javax.swing.JPanel implements JPanelView, BeanFactoryApp {

    // Variables declaration
    protected AppView m_App;
    /**
     * Registry for the ActionListeners that callers add or remove through addActionListener and
     * removeActionListener.
     */
    protected EventListenerList listeners = new EventListenerList();
    private DataLogicAdmin m_dlUser;
    protected DataLogicSystem dlSystem;
    /**
     * Record shown in the form. It is null after jAdd until a save succeeds, and loadCatalog uses
     * its id to select the same user again after a reload.
     */
    protected User userCurrent;
    /**
     * Set to true by loadUser and to false by jAdd.
     */
    protected Boolean existElement;
    /**
     * Chooses the save path: true, set by jAdd, makes jSave create a new user; false, set by
     * loadUser, makes it update userCurrent.
     */
    protected Boolean newElement;
    /**
     * Roles loaded in activate; loadUser searches it to select the combo item whose id matches the
     * user's role.
     */
    protected List<RoleInfo> listRoles;
    private DirtyManager m_Dirty;
    /**
     * Password waiting to be saved. It starts as the loaded user's value, is replaced by the
     * result of Hashcypher.changePassword, is set to null by the delete-password button, and is
     * written to the user only when jSave runs.
     */
    private String m_sPassword;
    /**
     * Reused in two ways: it holds the permissions read for the displayed user, and jSave refills
     * it with the permissions to store.
     */
    private List<Permission> listPermission;
    /**
     * Users returned by the last loadCatalog, in the same order as btnsUser.
     */
    private List<User> users;
    private final JFlowPanel flowpanel;
    /**
     * One button per entry of users, at the same index; loadCatalog depends on this to pair
     * users.get(i) with btnsUser.get(i).
     */
    List<JButton> btnsUser;
    /**
     * Position in users of the user that loadCatalog selects; it is reset to 0 on each reload.
     */
    private int indexUser;
    /**
     * Number of users with role "1", counted in loadCatalog; jDeleteActionPerformed refuses to
     * delete such a user when the count is 1.
     */
    private int numManager;
    /**
     * True when either Dallas flag in AppLocal is set. When false, init rebuilds panelBody without
     * panelFingerPrint.
     */
    private boolean finger_print;
    private boolean dallas_integrated;
    /**
     * Fixed suffix tested by getFingerPrint. Text that ends with it is discarded and the field
     * reverts to text_dallas.
     */
    private final String end_finger_print = "\u00e0&\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0";
    /**
     * Last fingerprint value accepted in jFingerPrint. loadUser and jAdd reset it, and
     * getFingerPrint updates it or restores from it.
     */
    private String text_dallas = "";
    /**
     * True only when the property module.glory is exactly "yes"; it gates the two coin-changer
     * checkboxes in the form, in loadUser and in jSave.
     */
    private boolean glory_enabled;

    private javax.swing.JLabel emailLabel;
    private javax.swing.JTextField emailText;
    private javax.swing.JButton jAdd;
    private javax.swing.JButton jBtnDeletePwd;
    private javax.swing.JButton jBtnPwd;
    private javax.swing.JButton jButton1;
    private javax.swing.JCheckBox jCheckBoxCancel;
    private javax.swing.JCheckBox jCheckBoxDrawer;
    private javax.swing.JCheckBox jCheckBoxEmailSender;
    private javax.swing.JCheckBox jCheckBoxGloryFunctions;
    private javax.swing.JCheckBox jCheckBoxGloryFunctionsAdvanced;
    private javax.swing.JCheckBox jCheckBoxLock;
    private javax.swing.JCheckBox jCheckBoxPaidOrder;
    private javax.swing.JCheckBox jCheckBoxProductDiver;
    private javax.swing.JCheckBox jCheckBoxPromotion;
    private javax.swing.JCheckBox jCheckBoxTransfert;
    private javax.swing.JCheckBox jCheckBoxUnLock;
    private javax.swing.JButton jDelete;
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
    private javax.swing.JComboBox m_jRole;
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

    /**
     * Creates new form UserPanel
     */
    public UserPanel() {
        // Must run first, because it creates jPanelTitle, jCheckBoxTransfert and the other
        // components that the next lines use.
        initComponents();
        // Created empty here; loadCatalog fills it with user buttons and installs it as the view
        // of userScroll.
        flowpanel = new JFlowPanel();
        jPanelTitle.setLayout(new FlowLayout(FlowLayout.LEFT));
        
        // Under the "venteDetail" licence the transfer checkbox is only hidden. loadUser still
        // selects it when permission "4" is present, and jSave still reads it.
        if ("venteDetail".equals(AppLocal.licence)) {
            jCheckBoxTransfert.setVisible(false);
        }
    }

    /**
     * Rebuilds the user list and shows one user. It fetches all users, counts the managers,
     * replaces every button, then loads the previously selected user if it is still in the list,
     * or the first user otherwise. It needs init and activate to have run, because it uses m_App,
     * m_dlUser, btnsUser and listRoles.
     */
    public void loadCatalog() throws BasicException {
        indexUser = 0;
        if ("0".equals(m_App.getAppUserView().getUser().getRole())) {
            users = m_dlUser.getUsers();
        } else {
            users = m_dlUser.getUsers();
        }
        
        // Counts users whose role is "1". For example, roles "1", "2", "1" give numManager = 2, so
        // either manager can later be deleted.
        numManager = 0;
        users.stream().filter((user1) -> ("1".equals(user1.getRole()))).forEachOrdered((_item) -> {
            numManager++;
        });        
        // Both collections are emptied together so that button indexes stay aligned with users
        // after the rebuild.
        btnsUser.clear();
        flowpanel.removeAll();
        for (User user : users) {
            // Declared final so the listener below can capture this button together with its user.
            final JButton btnUser = new javax.swing.JButton();
            btnUser.setText(user.getName());
            btnUser.setPreferredSize(new java.awt.Dimension(180, 60));
            btnUser.setFocusPainted(false);
            btnUser.setFocusable(true);
            btnUser.setRequestFocusEnabled(true);
            // Swing constants: 0 is CENTER and 4 is RIGHT, so the text sits to the right of any
            // icon and is centred vertically.
            btnUser.setHorizontalAlignment(0);
            btnUser.setHorizontalTextPosition(4);
            btnUser.setVerticalTextPosition(0);
            btnUser.setContentAreaFilled(true);
            btnUser.setBorderPainted(false);
            btnUser.setOpaque(true);
            btnUser.setRolloverEnabled(true);
            btnUser.setForeground(Color.BLACK);
            // Default colour for an unselected button; loadUser applies it to every button and
            // then gives the chosen one a darker blue.
            btnUser.setBackground(new java.awt.Color(129, 207, 224));
            btnUser.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    // Each listener is bound to its own user and button, so a click loads that
                    // record without a lookup.
                    loadUser(user, btnUser);

                }
            });
            flowpanel.add(btnUser);
            btnsUser.add(btnUser);
        }

        flowpanel.revalidate();
        flowpanel.repaint();
        // Installs the rebuilt panel, because activate cleared the viewport before calling this
        // method.
        userScroll.getViewport().setView(flowpanel);    
        
        // Finds userCurrent by id in the new list. For example, after editing the fourth user the
        // match is found at i = 3 and that user stays selected. After a delete the id is gone,
        // indexUser stays 0, and the first user is shown. Nothing is loaded when the list is
        // empty.
        if (users.size() > 0) {
            if (userCurrent != null) {
                for (int i = 0; i < users.size(); i++) {
                    if (userCurrent.getId().equals(users.get(i).getId())) {
                        indexUser = i;
                        break;
                    }
                }
            } 
            // loadUser also sets newElement back to false, which ends any add mode started by
            // jAdd.
            loadUser(users.get(indexUser), btnsUser.get(indexUser));
        }
        
    }
    
    /**
     * Copies one user into the form and makes it the record being edited. It rebuilds the action
     * buttons, sets the edit flags, fills the text fields and role combo, clears every permission
     * checkbox, then checks those whose ids come back from DataLogicAdmin, and finally highlights
     * btnUser. A null user leaves the form as it is.
     */
    public void loadUser(User user, JButton btnUser) {
    
        if(user != null) {
            
            // The action bar is rebuilt for each user so that the delete button appears only for
            // users whose role is not "0". The order is save, delete, add.
            jPersist.removeAll();
            jPersist.add(jSave);
            if(!"0".equals(user.getRole())) {
                jPersist.add(jDelete);
            }
            jPersist.add(jAdd);
            
             jPersist.revalidate();
             jPersist.repaint();
             
            // From this point jSave takes the update path for this user.
            existElement    = true;
            newElement      = false;
            userCurrent     = user;
            m_sPassword     = user.getPassword();
            // The delete-password button is offered only when the loaded user has a password.
            if(m_sPassword != null) {
                jBtnDeletePwd.setVisible(true);
            } else {
                jBtnDeletePwd.setVisible(false);
            }
            
            m_jName.setText(user.getName());
            jFingerPrint.setText(user.getFingerprint());
            // Remembers the stored fingerprint so that getFingerPrint can restore it.
            text_dallas = jFingerPrint.getText();
            emailText.setText(user.getEmail());
            // If the user's role is not in listRoles, for example because it was filtered out in
            // activate, the combo is left with no selection.
            m_jRole.setSelectedItem(null);
            // The loop does not stop at a match, so if two roles share an id the later one stays
            // selected.
            for(RoleInfo role : listRoles) {
                if(userCurrent.getRole().equals(role.getID())) {
                    m_jRole.setSelectedItem(role);
                }
            }            
   
            // Extraction des permission
            
            listPermission.clear();
            
            // Every box is unchecked before the permissions are applied, so no tick from the
            // previously shown user carries over.
            jCheckBoxDrawer.setSelected(false);
            jCheckBoxUnLock.setSelected(false);            
            jCheckBoxLock.setSelected(false);            
            jCheckBoxPromotion.setSelected(false);
            jCheckBoxCancel.setSelected(false); 
            jCheckBoxTransfert.setSelected(false);
            jCheckBoxEmailSender.setSelected(false);
            jCheckBoxProductDiver.setSelected(false);
            jCheckBoxPaidOrder.setSelected(false);
            if(glory_enabled) {
                jCheckBoxGloryFunctions.setSelected(false);
                jCheckBoxGloryFunctionsAdvanced.setSelected(false);
            }
            
            // If the lookup fails, listPermission is still the list emptied just above, so every
            // box stays unchecked.
            try {
                listPermission = m_dlUser.getPermissionByUser(userCurrent.getId());
            } catch (BasicException ex) {
                LogToFile.log("severe", null, ex);
            }
            for (Permission permission : listPermission) {
                // Permission ids "0" to "10" map to the checkboxes with the same ids that jSave
                // writes. Any other id is ignored.
                switch (permission.getId()) {
                    case "0":
                        jCheckBoxDrawer.setSelected(true);
                        break;
                    case "1":
                        jCheckBoxUnLock.setSelected(true);
                        break;
                    case "2":
                        jCheckBoxPromotion.setSelected(true);
                        break;
                    case "3":
                        jCheckBoxCancel.setSelected(true);                       
                        break;
                    case "4":
                        jCheckBoxTransfert.setSelected(true);
                        break;
                    case "5":
                        jCheckBoxEmailSender.setSelected(true);
                        break;
                      case "6":
                        jCheckBoxProductDiver.setSelected(true);
                        break;
                      case "7":
                        jCheckBoxLock.setSelected(true);
                        break;
                    case "8":
                        jCheckBoxGloryFunctions.setSelected(true);
                        break;
                    case "9":
                        jCheckBoxGloryFunctionsAdvanced.setSelected(true);
                        break;
                    case "10":
                        jCheckBoxPaidOrder.setSelected(true);
                        break;
                }
            }
            
            
            // Resets every button to the default colour, then marks the chosen one, so exactly one
            // button is highlighted.
            btnsUser.forEach((btn) -> {
                btn.setBackground(new java.awt.Color(129, 207, 224));
            });       
            btnUser.setBackground(new java.awt.Color(89, 171, 227));
            
        }
    
    }

    /**
     * Calls setEnabled on this panel only; Swing does not pass the enabled state down to child
     * components.
     */
    public void setComponentEnabled(boolean value) {
        setEnabled(value);
    }

    public void addActionListener(ActionListener l) {
        listeners.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listeners.remove(ActionListener.class, l);
    }

    private void selectCategoryPanel(int supplementID) {
    }

    private void selectIndicatorPanel(Icon icon, String label, String texttip) {

        CardLayout cl = (CardLayout) (jPanelUsers.getLayout());
        cl.show(jPanelUsers, "subcategories");
    }

    private void selectIndicatorCategories() {
        CardLayout cl = (CardLayout) (jPanelUsers.getLayout());
        cl.show(jPanelUsers, "rootcategories");
    }

    /**
     * Title of this view.
     */
    @Override
    public String getTitle() {
        return "Gestion des Utilisateurs";
    }
    
    /**
     * Prepares the screen each time it is shown. It sets AppLocal.reload_permission, loads the
     * roles, fills the role combo and then rebuilds the user list through loadCatalog.
     */
    @Override
    public void activate() throws BasicException {

        AppLocal.reload_permission = true;
        
        // A logged-in user with role "0" gets every role from getAllRoles; any other user gets the
        // set returned by getRoles.
        if ("0".equals(m_App.getAppUserView().getUser().getRole())) {
            listRoles = m_dlUser.getAllRoles();
        } else {
            listRoles = m_dlUser.getRoles();
        }
        m_jRole.removeAllItems();
        // A role is left out only when the licence is "venteDetail" and its id is "3". For
        // example, under that licence roles "1", "2", "3" become "1", "2"; under any other licence
        // all three are kept.
        listRoles.stream().filter((role) -> (!"venteDetail".equals(AppLocal.licence) || ! "3".equals(role.getID()))).forEachOrdered((role) -> {
            m_jRole.addItem(role);
        }); 
        // The combo has no selection until loadUser picks the role of the loaded user.
        m_jRole.setSelectedItem(null);
        // Clears the list view first; loadCatalog installs the rebuilt panel again.
        userScroll.getViewport().setView(null);
        loadCatalog();
        
    }

    @Override
    public boolean deactivate() {
        return (true);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {

        m_App = app;
        dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.dao.DataLogicSystem");
        m_dlUser = (DataLogicAdmin) m_App.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        existElement = false;
        btnsUser = new ArrayList<>();
        newElement = false;
        userCurrent = null;
        users = new ArrayList<>();
        listRoles = new ArrayList<>();
        m_Dirty = new DirtyManager();
        m_sPassword = null;
        listPermission = new ArrayList<>();
        finger_print = (AppLocal.CLE_DALLAS || AppLocal.DALLAS_INTEGRATED) ? true : false;
        // The match is case-sensitive. For example, "yes" enables the module, while "Yes" or a
        // missing property disables it.
        glory_enabled = m_App.getProperties().getProperty("module.glory")!=null
                && "yes".equals(m_App.getProperties().getProperty("module.glory"));

        // Without a fingerprint reader, the body is rebuilt in a fixed order that leaves out
        // panelFingerPrint and adds the coin-changer boxes only when glory_enabled is set.
        // Otherwise the body keeps the layout built by initComponents, fingerprint row included.
        if (!finger_print) {
            panelBody.removeAll();          
            panelBody.add(panelName);
            panelBody.add(panelEmail);
            panelBody.add(panelRole);  
            panelBody.add(panelAddPWD);
            panelBody.add(panelDeletePWD);           
            panelBody.add(jCheckBoxUnLock);   
            panelBody.add(jCheckBoxLock);      
            panelBody.add(jCheckBoxPromotion);
            panelBody.add(jCheckBoxCancel);
            panelBody.add(jCheckBoxDrawer);
            panelBody.add(jCheckBoxTransfert);
            panelBody.add(jCheckBoxEmailSender);
            panelBody.add(jCheckBoxProductDiver);
            panelBody.add(jCheckBoxPaidOrder);
            if(glory_enabled) {
                panelBody.add(jCheckBoxGloryFunctions);
                panelBody.add(jCheckBoxGloryFunctionsAdvanced);
            }
        } 
        // With an integrated Dallas reader, each Enter released in the fingerprint field goes to
        // getFingerPrint, which keeps or discards what was read.
        if(AppLocal.DALLAS_INTEGRATED) {
            jFingerPrint.addKeyListener(new KeyListener() {
                @Override
                public void keyTyped(KeyEvent ke) {
                }

                @Override
                public void keyPressed(KeyEvent ke) {
                }

                @Override
                public void keyReleased(KeyEvent ke) {
                    if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
                         getFingerPrint();
                    }
                }
            });
        }
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * Read-only list model that serves items straight from the list passed in, by index.
     */
    private class CategoriesListModel extends AbstractListModel {

        private final List m_aCategories;

        public CategoriesListModel(List aCategories) {
            // The reference is stored, not copied, so the model reflects later changes to that
            // list.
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

    /**
     * Cell renderer that shows a User by name; any other value type fails the cast.
     */
    private class SmallCategoryRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // Passes null as the value so the default text is cleared before the user's name is
            // set.
            super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);

            User user = (User) value;
            // Se pone la descripcion
            setText(user.getName());

            return this;
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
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
        jCheckBoxUnLock = new javax.swing.JCheckBox();
        jCheckBoxLock = new javax.swing.JCheckBox();
        jCheckBoxPromotion = new javax.swing.JCheckBox();
        jCheckBoxCancel = new javax.swing.JCheckBox();
        jCheckBoxDrawer = new javax.swing.JCheckBox();
        jCheckBoxTransfert = new javax.swing.JCheckBox();
        jCheckBoxEmailSender = new javax.swing.JCheckBox();
        jCheckBoxProductDiver = new javax.swing.JCheckBox();
        jCheckBoxGloryFunctions = new javax.swing.JCheckBox();
        jCheckBoxGloryFunctionsAdvanced = new javax.swing.JCheckBox();
        jCheckBoxPaidOrder = new javax.swing.JCheckBox();
        jPanelUsers = new javax.swing.JPanel();
        userPane = new javax.swing.JPanel();
        userScroll = new javax.swing.JScrollPane();
        jPanel7 = new javax.swing.JPanel();
        jPanelTitle = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();

        // Layout: the title bar at PAGE_START; below it jPanel5 holds the user list at LINE_START,
        // the form at CENTER and the action buttons at LINE_END.
        setLayout(new java.awt.BorderLayout());

        jPanel5.setLayout(new java.awt.BorderLayout());

        jManage.setPreferredSize(new java.awt.Dimension(200, 80));
        jManage.setLayout(new java.awt.BorderLayout());

        jPersist.setPreferredSize(new java.awt.Dimension(10, 50));
        // A single row with any number of columns, so the buttons that loadUser adds back share
        // the width evenly.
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
        // The form rows are 600 pixels wide, and FlowLayout wraps them in the order they were
        // added; init relies on this order when it rebuilds the body.
        panelBody.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 2, 2));

        panelName.setPreferredSize(new java.awt.Dimension(600, 35));
        panelName.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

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
        panelEmail.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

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
        panelRole.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel17.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jLabel17.setText("Rôle *");
        jLabel17.setPreferredSize(new java.awt.Dimension(140, 30));
        panelRole.add(jLabel17);

        m_jRole.setFont(new java.awt.Font("Arial", 0, 14)); // NOI18N
        m_jRole.setPreferredSize(new java.awt.Dimension(300, 30));
        panelRole.add(m_jRole);

        panelBody.add(panelRole);

        panelFingerPrint.setPreferredSize(new java.awt.Dimension(600, 40));
        panelFingerPrint.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel5.setPreferredSize(new java.awt.Dimension(140, 30));
        panelFingerPrint.add(jLabel5);

        jFingerPrint.setPreferredSize(new java.awt.Dimension(240, 30));
        panelFingerPrint.add(jFingerPrint);

        // This button only moves focus to the fingerprint field, so the reader's input lands
        // there.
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
        panelAddPWD.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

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
        panelDeletePWD.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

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

        jCheckBoxUnLock.setText("Déverrouillage caisse");
        jCheckBoxUnLock.setPreferredSize(new java.awt.Dimension(600, 30));
        panelBody.add(jCheckBoxUnLock);

        jCheckBoxLock.setText("Verrouillage caisse");
        jCheckBoxLock.setPreferredSize(new java.awt.Dimension(600, 30));
        jCheckBoxLock.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxLockActionPerformed(evt);
            }
        });
        panelBody.add(jCheckBoxLock);

        jCheckBoxPromotion.setText("Ajouter promotion");
        jCheckBoxPromotion.setPreferredSize(new java.awt.Dimension(600, 30));
        panelBody.add(jCheckBoxPromotion);

        jCheckBoxCancel.setText("Annulation commande");
        jCheckBoxCancel.setPreferredSize(new java.awt.Dimension(600, 30));
        panelBody.add(jCheckBoxCancel);

        jCheckBoxDrawer.setText("Ouverture tiroir  caisse");
        jCheckBoxDrawer.setPreferredSize(new java.awt.Dimension(600, 30));
        jCheckBoxDrawer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxDrawerActionPerformed(evt);
            }
        });
        panelBody.add(jCheckBoxDrawer);

        jCheckBoxTransfert.setText("Transferer Commande");
        jCheckBoxTransfert.setPreferredSize(new java.awt.Dimension(600, 30));
        jCheckBoxTransfert.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxTransfertActionPerformed(evt);
            }
        });
        panelBody.add(jCheckBoxTransfert);

        jCheckBoxEmailSender.setText("Recevoir les statistiques par email");
        jCheckBoxEmailSender.setPreferredSize(new java.awt.Dimension(600, 30));
        panelBody.add(jCheckBoxEmailSender);

        jCheckBoxProductDiver.setText("Ajouter des produits divers");
        jCheckBoxProductDiver.setPreferredSize(new java.awt.Dimension(600, 30));
        panelBody.add(jCheckBoxProductDiver);

        jCheckBoxGloryFunctions.setText("Accée aux fonctions du Monnayeur");
        jCheckBoxGloryFunctions.setPreferredSize(new java.awt.Dimension(600, 30));
        panelBody.add(jCheckBoxGloryFunctions);

        jCheckBoxGloryFunctionsAdvanced.setText("<html>Accée aux fonctions<strong> avancées</strong> du Monnayeur ");
        jCheckBoxGloryFunctionsAdvanced.setPreferredSize(new java.awt.Dimension(600, 30));
        // A ChangeListener fires on programmatic changes too, so when loadUser checks the advanced
        // box the basic box is checked as well.
        jCheckBoxGloryFunctionsAdvanced.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jCheckBoxGloryFunctionsAdvancedStateChanged(evt);
            }
        });
        panelBody.add(jCheckBoxGloryFunctionsAdvanced);

        jCheckBoxPaidOrder.setText("Encaisser Commande");
        jCheckBoxPaidOrder.setPreferredSize(new java.awt.Dimension(600, 30));
        jCheckBoxPaidOrder.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxPaidOrderActionPerformed(evt);
            }
        });
        panelBody.add(jCheckBoxPaidOrder);

        jPanel1.add(panelBody, java.awt.BorderLayout.CENTER);

        jInfoUser.add(jPanel1, java.awt.BorderLayout.CENTER);

        jPanel5.add(jInfoUser, java.awt.BorderLayout.CENTER);

        // Width limits of the user column; each button is 180 pixels wide, so they stack one per
        // row.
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

        jPanelTitle.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, new java.awt.Color(0, 0, 0)));
        jPanelTitle.setPreferredSize(new java.awt.Dimension(1238, 50));

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel1.setText("Gestion des Utilisateurs");
        jLabel1.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelTitle.add(jLabel1);

        add(jPanelTitle, java.awt.BorderLayout.PAGE_START);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Saves the form. In add mode it builds a new User with a random UUID and inserts it;
     * otherwise it updates userCurrent. Both paths require a non-empty name and a selected role,
     * rebuild listPermission from the checkboxes, reload the catalog on success, and then remove
     * the cached entries for the saved user.
     */
    private void jSaveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jSaveActionPerformed
        if (newElement) {
            // Only the empty string is rejected; a name of spaces passes and is stored untrimmed,
            // while the email is trimmed.
            if (!"".equals(m_jName.getText()) && m_jRole.getSelectedItem() != null ) {
                userCurrent = new User();
                userCurrent.setId(UUID.randomUUID().toString());
                userCurrent.setName(m_jName.getText());
                userCurrent.setPassword(m_sPassword);
                userCurrent.setEmail(emailText.getText() == null ? "" : emailText.getText().trim());

                RoleInfo role = (RoleInfo) m_jRole.getSelectedItem();
                userCurrent.setRole(role.getID());
                userCurrent.setFingerprint(jFingerPrint.getText());
                listPermission.clear();
                // In add mode, role "1" receives every permission except "9", whatever the boxes
                // show, and role "2" always receives "1". For example, a new role "2" user with
                // only Promotion ticked, plus the Lock box that jAdd preselects, gets "1", "2" and
                // "7".
                if (jCheckBoxDrawer.isSelected() || "1".equals(role.getID())) {
                    listPermission.add(new Permission("0", "Ouverture terroir caisse"));
                }
                if (jCheckBoxUnLock.isSelected() || "1".equals(role.getID()) || "2".equals(role.getID())) {
                    listPermission.add(new Permission("1", "Deverrouillage caisse"));
                } 
                if (jCheckBoxPromotion.isSelected() || "1".equals(role.getID())) {
                    listPermission.add(new Permission("2", "Ajouter promotion"));
                } 
                if (jCheckBoxCancel.isSelected() || "1".equals(role.getID())) {
                    listPermission.add(new Permission("3", "Annulation commande"));
                } 
                if (jCheckBoxTransfert.isSelected() || "1".equals(role.getID())) {
                    listPermission.add(new Permission("4", "Transferer commande"));
                }
                if (jCheckBoxEmailSender.isSelected() || "1".equals(role.getID())) {
                    listPermission.add(new Permission("5", "Recevoir les statistique par email"));
                } 
                if (jCheckBoxProductDiver.isSelected() || "1".equals(role.getID())) {
                    listPermission.add(new Permission("6", "Ajouter Produit Divers"));
                }
                if (jCheckBoxLock.isSelected() || "1".equals(role.getID())) {
                    listPermission.add(new Permission("7", "Verrouillage caisse"));
                } 
                if(glory_enabled) {
                    if (jCheckBoxGloryFunctions.isSelected() || "1".equals(role.getID())) {
                            listPermission.add(new Permission("8", "Accée aux fonctions du Monnayeur"));
                    } 
                    // Permission "9" is the only one that role "1" does not get automatically; it
                    // comes only from its checkbox.
                    if (jCheckBoxGloryFunctionsAdvanced.isSelected() ) {
                            listPermission.add(new Permission("9", "Accée aux fonctions avancées du Monnayeur"));
                    } 
                }
                if (jCheckBoxPaidOrder.isSelected() || "1".equals(role.getID())) {
                    listPermission.add(new Permission("10", "Encaisser commande"));
                } 

                try {
                    // The third argument is the id of the logged-in user, taken from the
                    // application's user view.
                    m_dlUser.addUser(userCurrent, listPermission, m_App.getAppUserView().getUser().getId());
                    new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Utilisateur Ajouté.", 1500, NPosition.CENTER);
                    // The new record is now userCurrent, so loadCatalog selects it again if
                    // getUsers returns it.
                    loadCatalog();
                } catch (BasicException ex) {
                    ex.printStackTrace();                   
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
                }
            } else {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de préciser tous les champs.", 1500, NPosition.CENTER);
            }

        } else {
            // On update, permissions come only from the checkboxes, with no role-based additions.
            if ( !"".equals(m_jName.getText()) && m_jRole.getSelectedItem() != null ) {

                userCurrent.setName(m_jName.getText());
                userCurrent.setPassword(m_sPassword);
                userCurrent.setEmail(emailText.getText() == null ? "" : emailText.getText().trim());

                // A user editing their own account cannot change their role here; the combo value
                // is then ignored.
                if(!userCurrent.getId().equals(m_App.getAppUserView().getUser().getId())){
                    RoleInfo role = (RoleInfo) m_jRole.getSelectedItem();
                    userCurrent.setRole(role.getID());
                }
                // An empty fingerprint field keeps the stored fingerprint, so clearing the field
                // does not remove it.
                if(!"".equals(jFingerPrint.getText())) {
                    userCurrent.setFingerprint(jFingerPrint.getText());
                }                

                listPermission.clear();
                if (jCheckBoxDrawer.isSelected()) {
                    listPermission.add(new Permission("0", "Ouverture terroir caisse"));
                }
                if (jCheckBoxUnLock.isSelected()) {
                    listPermission.add(new Permission("1", "Deverrouillage caisse"));
                } 
                if (jCheckBoxPromotion.isSelected()) {
                    listPermission.add(new Permission("2", "Ajouter promotion"));
                } 
                if (jCheckBoxCancel.isSelected()) {
                    listPermission.add(new Permission("3", "Annulation commande"));
                } 
                if (jCheckBoxTransfert.isSelected()) {
                    listPermission.add(new Permission("4", "Transferer commande"));
                }
                if (jCheckBoxEmailSender.isSelected()) {
                    listPermission.add(new Permission("5", "Recevoir les statistique par email"));
                } 
                if (jCheckBoxProductDiver.isSelected()) {
                    listPermission.add(new Permission("6", "Ajouter Produit Divers"));
                }
                if (jCheckBoxLock.isSelected()) {
                    listPermission.add(new Permission("7", "Verrouillage caisse"));
                }
                if (glory_enabled) {
                    if (jCheckBoxGloryFunctions.isSelected()) {
                        listPermission.add(new Permission("8", "Accée aux fonctions du Monnayeur"));
                    }
                    if (jCheckBoxGloryFunctionsAdvanced.isSelected()) {
                        listPermission.add(new Permission("9", "Accée aux fonctions avancées du Monnayeur"));
                    }
                }
                if (jCheckBoxPaidOrder.isSelected()) {
                    listPermission.add(new Permission("10", "Encaisser commande"));
                } 

                try {
                    m_dlUser.updateUser(userCurrent, listPermission, m_App.getAppUserView().getUser().getId());
                    new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Utilisateur modifié.", 1500, NPosition.CENTER);
                    loadCatalog();
                } catch (BasicException ex) {
                    ex.printStackTrace();
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
                }
            } else {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de pr\ufffdciser tous les champs.", 1500, NPosition.CENTER);
            }
            
        }
        // Runs after both paths, including validation errors and failed writes. In add mode
        // userCurrent is still null unless validation passed, so nothing is removed then.
        // Otherwise the SharedMemoryCache entry under the "PERMISSIONS_USER_" key and the
        // BasicStorage entry "USER_INFO_" followed by the id are removed.
        if(userCurrent != null) {
            String keyCachePermission = SharedMemoryCache.makeKey("PERMISSIONS_USER_", userCurrent.getId());
            SharedMemoryCache.getInstance().remove(keyCachePermission);
            BasicStorage.remove("USER_INFO_" + userCurrent.getId());
        }

    }//GEN-LAST:event_jSaveActionPerformed

    /**
     * Deletes userCurrent after a confirmation dialog and reloads the list. Because the deleted id
     * is no longer found, the first user is then selected.
     */
    private void jDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jDeleteActionPerformed
        if (userCurrent != null) {
            // The count comes from the last loadCatalog. For example, with managers A and B,
            // deleting A is allowed; the reload sets numManager to 1, and a later delete of B is
            // refused.
            if ("1".equals(userCurrent.getRole()) && numManager == 1) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Vous ne pouvez pas supprimer le dernier manager.", 1500, NPosition.CENTER);
            } else {
                int dialogButton = JOptionPane.YES_NO_OPTION;
                int dialogResult = JOptionPane.showConfirmDialog(this.getComponent(), "Etes-vous sûr de vouloir supprimer cet utilisateur?", "Suppression", dialogButton);
                if (dialogResult == JOptionPane.YES_OPTION) {
                    try {
                        m_dlUser.deleteUser(userCurrent.getId());
                        loadCatalog();
                        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Utilisateur supprimé.", 1500, NPosition.CENTER);
                    } catch (BasicException ex) {
                        // A failed delete is only logged; no notification is shown.
                        LogToFile.log("severe", null, ex);
                    }
                }
            }
        } else {
            // Reached after jAdd, because jAdd leaves the delete button in place while clearing
            // userCurrent.
            java.awt.Toolkit.getDefaultToolkit().beep();
        }
        
    }//GEN-LAST:event_jDeleteActionPerformed

    /**
     * Switches the form to add mode. The fields are cleared, userCurrent and the pending password
     * are set to null, and only the Lock box is preselected. The action bar is not rebuilt, so it
     * keeps the buttons from the last loaded user.
     */
    private void jAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jAddActionPerformed
        newElement = true;
        existElement = false;
        userCurrent = null;
        m_jName.setText("");
        emailText.setText("");
        jFingerPrint.setText("");
        text_dallas = "";
        m_jRole.setSelectedItem(null);
        m_sPassword = null;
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
        if(glory_enabled) {
            jCheckBoxGloryFunctions.setSelected(false);
            jCheckBoxGloryFunctionsAdvanced.setSelected(false);
        }
        
        
    }//GEN-LAST:event_jAddActionPerformed

    private void jBtnPwdActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtnPwdActionPerformed
        // Only a non-null result replaces the pending password; the new value is written when
        // jSave runs.
        String sNewPassword = Hashcypher.changePassword(this);
        if (sNewPassword != null) {
            m_sPassword = sNewPassword;
            m_Dirty.setDirty(true);
        }
    }//GEN-LAST:event_jBtnPwdActionPerformed

    private void jBtnDeletePwdActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtnDeletePwdActionPerformed
        // Only the pending value is cleared; the stored password stays until the user is saved.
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

    private void jCheckBoxGloryFunctionsAdvancedStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jCheckBoxGloryFunctionsAdvancedStateChanged
        // Checking the advanced coin-changer box also checks the basic one, so the advanced
        // permission never goes without the basic one in the form.
        if(jCheckBoxGloryFunctionsAdvanced.isSelected()){
            jCheckBoxGloryFunctions.setSelected(true);
        }
    }//GEN-LAST:event_jCheckBoxGloryFunctionsAdvancedStateChanged

    private void jCheckBoxPaidOrderActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxPaidOrderActionPerformed
    }//GEN-LAST:event_jCheckBoxPaidOrderActionPerformed
    /**
     * Handles Enter in the fingerprint field. Text that ends with end_finger_print is replaced by
     * the last accepted value, text_dallas. Any other text becomes the new text_dallas, and focus
     * moves to panelBody. For example, if text_dallas is "ABC" and the field reads "XYZ", then
     * "XYZ" is kept and becomes text_dallas.
     */
    private void getFingerPrint() {
        if(jFingerPrint.getText().endsWith(end_finger_print)) {
              jFingerPrint.setText(text_dallas);
              
            } else {
                 text_dallas = jFingerPrint.getText();
                 panelBody.requestFocus();
            }
    }

 


}
