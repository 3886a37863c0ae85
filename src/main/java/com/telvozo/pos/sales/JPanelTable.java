/*
 * Lets the user edit a restaurant floor plan, one room at a time. The rooms are listed on the
 * right, and selecting one loads its elements from DataLogicSales into the shared `tables` list,
 * which loadTables draws as 60x60 panels placed at each element's x/y on a null-layout plan area.
 * The tool buttons set `type`, and a click on the plan then adds a new element of that type at the
 * click point, numbered from `counter`. Elements can be dragged, edited or deleted through
 * pop-ups, and Save writes the room name and the whole `tables` list through addSalle or
 * updateSalle. init must run before activate, because activate uses the beans that init fetches,
 * and activate must run before any drag, because it starts the computation of the drag limits.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.SALLEINFO;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * A Swing panel that serves as its own bean (getBean) and its own view component (getComponent),
 * and listens to room-list selection through valueChanged.
 */
public class JPanelTable extends JPanel implements ListSelectionListener, JPanelView, BeanFactoryApp {
    
    /**
     * Data-access beans looked up by class name in init; they stay null until init has run, so
     * activate and every store call depend on it.
     */
    protected AppView m_App;
    protected DataLogicSystem dlSystem;
    protected DataLogicSales dlSales;
    
    /**
     * The tool chosen by the buttons: "rectangle", "cercle", "comptoir" or "plante". While it is
     * null, clicks on the plan add nothing; selecting a room, reloading the catalog and the
     * refresh button all reset it.
     */
    private String type;
    /**
     * tables is the working list that is drawn, edited and saved. After a room is selected it
     * refers to the same list object as tablesDB, so edits change both. allTables is read only to
     * seed counter.
     */
    private List<TableInfo> tables,tablesDB,allTables;
    private List<SALLEINFO> salles;
    /**
     * The room being edited; null means Save creates a new room from the name field and the
     * current tables.
     */
    private SALLEINFO salleCurrent;
    /**
     * Number given to the next element added. It is seeded to the last entry of getTables plus one
     * and advances on every plan click while a tool is selected.
     */
    private int counter;
    private TicketInfo currentTicket;    
    
    /**
     * Permission flags for the logged-in user, refreshed on each activate.
     */
    private boolean cancel;
    private boolean transfert;
    protected DataLogicAdmin dlUsers;
    protected DefaultTableModel modelDetail;
    protected List<PrinterInfo> printers;
    /**
     * Drag limits filled in by initBorns once the panel is on screen; dragTable keeps positions
     * strictly between 0 and bornSupX / bornSupY.
     */
    private int bornInfX,bornInfY,bornSupX,bornSupY;
    
    /**
     * Creates new form
     */
    public JPanelTable() {
        // Must come first: every line below uses components created by initComponents.
        initComponents();
        
        jPanelTitle.setLayout(new FlowLayout(FlowLayout.LEFT));
        jPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT));
        // Starts with no tool selected and an empty, non-null list, so loadTables or the add
        // button work even before init.
        type=null;        
        tables = new ArrayList<>();
        // Re-add the scroll pane holding the room list
        jPanelRight.removeAll();
        jPanelRight.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.setVisible(true);
        
        // Needed after removeAll/add so the panel lays out again and shows the re-added scroll
        // pane.
        jPanelRight.revalidate();
        jPanelRight.repaint();      
    }
    @Override
    public void init(AppView app)throws BeanFactoryException{
        // Keeps the application view, then fetches the three data beans and resets all lists and
        // the current room and ticket; an unknown bean name surfaces as BeanFactoryException.
        m_App = app;
        dlSystem = (DataLogicSystem) m_App.getBean(DataLogicSystem.class.getName());  
        dlSales = (DataLogicSales) m_App.getBean(DataLogicSales.class.getName());  
        dlUsers = (DataLogicAdmin) m_App.getBean(DataLogicAdmin.class.getName());  
        salles = new ArrayList<>();
        tables = new ArrayList<>();
        tablesDB = new ArrayList<>();
        allTables = new ArrayList<>();
        printers = new ArrayList<>();

        salleCurrent = null;
        currentTicket = null;
    }
    @Override
    public Object getBean() {
        return this;
    }
    @Override
    public JComponent getComponent() {
        return this;
    }
    @Override
    public void activate() throws BasicException {
        // Permissions are checked for the current user before the catalog is loaded.
        cancel = dlUsers.hasPermission(m_App.getAppUserView().getUser().getId(), "3");
        transfert = dlUsers.hasPermission(m_App.getAppUserView().getUser().getId(), "4");
        // loadCatalog installs a new list model, and selecting index 0 then fires
        // m_jListSallesValueChanged, which loads the first room's elements; on an empty list JList
        // ignores the index and nothing is selected.
        loadCatalog();
        m_jListSalles.setSelectedIndex(0);
        jPanelOutils.setVisible(true);
        jPanel2.setVisible(true);
        jLabel1.setVisible(true);
        add.setVisible(true);
        jLabelTitle.setText("Gestion Plan Restaurant");
        // Drag limits need the final on-screen layout, so they are computed last and deferred
        // inside initBorns.
        initBorns();
        
    }
    
    @Override
    public boolean deactivate() {
       // Never blocks leaving the view.
       return true;  
    }
    
    @Override
    public String getTitle() {
        // The title depends on the global AppLocal.chooseTable flag.
        if(AppLocal.chooseTable)
            return "Plan restaurant";
        else
            return "Gestion Plan restaurant";
    }
        
    /**
     * Scrolls the selected room into view once the selection has settled; the list's own listener
     * in initComponents routes to m_jListSallesValueChanged instead.
     */
    public void valueChanged(ListSelectionEvent lse) {               
            
        // Skips intermediate events fired while the user is still dragging the selection.
        if (!lse.getValueIsAdjusting()) {
            int i=m_jListSalles.getSelectedIndex();
            if(i >=0 ){
                // No scrolling when nothing is selected (index -1).
                Rectangle oRect = m_jListSalles.getCellBounds(i,i);
                m_jListSalles.scrollRectToVisible(oRect);                
            }
        }
    }
    /**
     * Body of a "cercle" table: a normal panel background with a 30x30 circle outline drawn at its
     * top-left, which exactly fills the 30x30 preferred size set in loadTables.
     */
    class Surface extends JPanel {
        private void doDrawing(Graphics g) {
            Graphics2D g2d = (Graphics2D) g;
            g.drawOval(0, 0, 30, 30);

        }
        @Override
        public void paintComponent(Graphics g) {
            // The background is painted first, so the circle is drawn over the availability
            // colour.
            super.paintComponent(g);
            doDrawing(g);
        }
    }
    
    /**
     * Rebuilds every element panel from `tables`; it must be called after any change to that list,
     * because panels are never updated in place. Each panel is placed at the element's x/y with a
     * fixed 60x60 size, and it gets a drag listener only if the element is available, plus a click
     * listener.
     */
    public void loadTables(){
            jPanelTables.removeAll();
            for(TableInfo tableInfo : tables){
                JPanel panel = new JPanel();
                // An unknown type leaves a blank panel. The type string must not be null, because
                // a switch on a null String throws NullPointerException.
                switch (tableInfo.getType()) {
                    case "rectangle":
                    case "cercle":
                        JPanel panelTable = new JPanel();
                        switch (tableInfo.getType()) {
                            case "rectangle":{
                                panel.setLayout(new FlowLayout());
                                panelTable.setLayout(new BorderLayout());
                                // labelPersonne and labelNumero are fields reassigned for each
                                // element; for example, 4 persons and number 7 give the labels
                                // "4P" and "7".
                                labelPersonne = new JLabel(String.valueOf(tableInfo.getNumber_person())+"P");
                                labelNumero = new JLabel(String.valueOf(tableInfo.getNumber()));
                                labelNumero.setHorizontalAlignment(SwingConstants.CENTER);
                                panelTable.add(labelNumero, BorderLayout.CENTER);
                                panelTable.setBackground(Color.WHITE);
                                // A rectangle body is white, 50x30, with the number centred and
                                // the persons label sized 50x10 above it.
                                panelTable.setPreferredSize(new Dimension(50, 30));
                                labelPersonne.setPreferredSize(new Dimension(50, 10));
                                panel.add(labelPersonne);
                                panel.add(panelTable);
                                break;
                            }case "cercle":{
                                panelTable = new Surface();
                                panel.setLayout(new FlowLayout(FlowLayout.CENTER));
                                panelTable.setLayout(new BorderLayout());
                                labelPersonne = new JLabel(String.valueOf(tableInfo.getNumber_person())+"P");
                                labelNumero = new JLabel(String.valueOf(tableInfo.getNumber()));
                                labelNumero.setHorizontalAlignment(SwingConstants.CENTER);
                                panelTable.add(labelNumero, BorderLayout.CENTER);
                                panelTable.setPreferredSize(new Dimension(30, 30));
                                labelPersonne.setPreferredSize(new Dimension(50, 10));
                                // Red marks an unavailable table and green an available one; the
                                // outer panel repeats this rule below.
                                if(tableInfo.isAvailable()==false){
                                    panelTable.setBackground(Color.RED);
                                }else{
                                    panelTable.setBackground(new Color(154,205,50));
                                }
                                panel.add(labelPersonne);
                                panel.add(panelTable);
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    case "comptoir":
                        // A counter is an empty tan block with a matching border.
                        panel.setBorder(BorderFactory.createLineBorder(new Color(222, 184, 135)));
                        panel.setBackground(new Color(222, 184, 135));
                        break;
                    case "plante":
                        JLabel label = new JLabel();
                        // The plant icon is loaded from the classpath for every plant on each
                        // rebuild.
                        label.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/plante.png")));
                        panel.setLayout(new BorderLayout());
                        panel.add(label,BorderLayout.CENTER);
                        break;
                    default:
                        break;
                }
                
                // Both table shapes get the green border, and their outer panel follows the same
                // red/green availability rule as the circle body.
                if(tableInfo.getType().equals("rectangle") || tableInfo.getType().equals("cercle")){
                    panel.setBorder(BorderFactory.createLineBorder(new Color(154,205,50)));
                    if(tableInfo.isAvailable()==false){
                        panel.setBackground(Color.RED);
                    }else{
                        panel.setBackground(new Color(154,205,50));
                    }
                }       
                // Labels belonging to this table, used when editing it
                JLabel panelLabelPersonne = labelPersonne;
                // Copied into locals because the loop overwrites the fields on the next element,
                // while this element's click listener must keep its own labels; for counters and
                // plants they still hold an earlier element's labels or null, but those clicks go
                // to deleteAccessoir and never use them.
                JLabel panelLabelNumero = labelNumero;
                jPanelTables.add(panel);
                // jPanelTables has a null layout, so this call alone decides where the element
                // appears and how big it is.
                panel.setBounds(tableInfo.getX(), tableInfo.getY(), 60, 60);
                // Only available elements can be dragged; unavailable ones stay at their stored
                // position.
                if(tableInfo.isAvailable()){
                    panel.addMouseMotionListener(new MouseMotionAdapter() {
                        @Override
                        public void mouseDragged(MouseEvent me) {
                            dragTable(tableInfo,me,panel);
                        }
                    });
                }
                // A single click on a table shape opens the edit dialog, but only if the table is
                // available. A click on a counter or a plant asks whether to delete it.
                panel.addMouseListener(new MouseListener() {
                    @Override
                    public void mouseClicked(MouseEvent me) {
                        if(me.getClickCount()==1){
                            if(tableInfo.getType().equals("rectangle") || tableInfo.getType().equals("cercle")){
                                if(tableInfo.isAvailable()){
                                    loadPopUpMAJ(tableInfo,panelLabelPersonne,panelLabelNumero);
                                }   
                            }else{
                                deleteAccessoir(tableInfo);
                            }
                        }
                    }
                    @Override
                    public void mouseReleased(MouseEvent me) {
                        // nothing to do
                    }
                    @Override
                    public void mouseEntered(MouseEvent me) {
                        // nothing to do
                    }
                    @Override
                    public void mouseExited(MouseEvent me) {
                        // nothing to do
                    }
                    @Override
                    public void mousePressed(MouseEvent me) {
                        // nothing to do
                    }
                });
            }
            // Needed after removeAll so the plan shows the new children.
            jPanelTables.validate();
            jPanelTables.repaint();            
    }

    /**
     * Clears the tool and the plan, then reloads the rooms into a fresh list model; it selects
     * nothing, so callers choose which room to load.
     */
    public void loadCatalog() throws BasicException {
        
        type=null;
        jPanelTables.removeAll();  

        salles = dlSales.getSalles();
        // Renderer and model are replaced on every call; setModel also clears the list selection.
        m_jListSalles.setCellRenderer(new SmallSalleRenderer());
        m_jListSalles.setModel(new SallesListModel(salles));
        // With no rooms there is nothing to edit, so the next Save creates a new room.
        if(m_jListSalles.getModel().getSize()==0){
            salleCurrent = null;
        }
       
    }
    
    // Renders a room by its name
    private class SmallSalleRenderer extends DefaultListCellRenderer {
        
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {        
            // null is passed as the value so the superclass does not render the room object's
            // toString; the text is then set from the name. Every list element must be a SALLEINFO
            // or the cast fails.
            super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
                        
            SALLEINFO salle =  (SALLEINFO) value;
                       
            setText(salle.getName());
            
            return this;
        }        
    }  

    // List model holding the rooms
     private class SallesListModel extends AbstractListModel {
        
        /**
         * Keeps a reference to the caller's list, not a copy; no change events are ever fired, so
         * a new model must be set to show changes.
         */
        private final List m_aSalles;
        
        public SallesListModel(List aCategories) {
             m_aSalles  = aCategories;
        }
       
        @Override
        public int getSize() { return m_aSalles.size(); }
        @Override
        public Object getElementAt(int i) { return m_aSalles.get(i); }       
    }       

    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jPanelMain = new JPanel();
        jPanelOutils = new JPanel();
        table = new JButton();
        bar = new JButton();
        jLabel2 = new JLabel();
        jSeparator1 = new JSeparator();
        jButton1 = new JButton();
        jcomptoir = new JButton();
        jPlante = new JButton();
        jPanelSalle = new JPanel();
        jPanel2 = new JPanel();
        jTextSalle = new JTextField();
        save = new JButton();
        jPanelTables = new JPanel();
        jPanelSallesOrder = new JPanel();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        add = new JButton();
        removeSalle = new JButton();
        jPanelRight = new JPanel();
        jScrollPane1 = new JScrollPane();
        m_jListSalles = new JList<>();
        jPanelTitle = new JPanel();
        jLabelTitle = new JLabel();

        // Layout: a title strip at the top, and the main area with the tools column on the left,
        // the plan in the centre and the room list on the right.
        setLayout(new BorderLayout());

        jPanelMain.setLayout(new BorderLayout());

        jPanelOutils.setBorder(BorderFactory.createLineBorder(new Color(0, 153, 255)));
        jPanelOutils.setPreferredSize(new Dimension(110, 0));
        // The tools column uses absolute positions: each 90x30 button sits at x 10, and from y 60
        // on the buttons are spaced 40 pixels apart.
        jPanelOutils.setLayout(new AbsoluteLayout());

        table.setBackground(new Color(218, 223, 225));
        table.setText("Table");
        table.setFocusPainted(false);
        table.setPreferredSize(new Dimension(75, 22));
        table.setRequestFocusEnabled(false);
        table.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                tableActionPerformed(evt);
            }
        });
        jPanelOutils.add(table, new AbsoluteConstraints(10, 100, 90, 30));

        bar.setBackground(new Color(218, 223, 225));
        bar.setText("Bar");
        bar.setFocusPainted(false);
        bar.setPreferredSize(new Dimension(75, 22));
        bar.setRequestFocusEnabled(false);
        bar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                barActionPerformed(evt);
            }
        });
        jPanelOutils.add(bar, new AbsoluteConstraints(10, 140, 90, 30));

        jLabel2.setText("Outils");
        jPanelOutils.add(jLabel2, new AbsoluteConstraints(20, 20, -1, -1));
        jPanelOutils.add(jSeparator1, new AbsoluteConstraints(10, 40, 80, 10));

        jButton1.setBackground(new Color(218, 223, 225));
        // The refresh-icon button only clears the selected tool (jButton1ActionPerformed).
        jButton1.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/refresh.png"))); // NOI18N
        jButton1.setFocusPainted(false);
        jButton1.setPreferredSize(new Dimension(75, 36));
        jButton1.setRequestFocusEnabled(false);
        jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanelOutils.add(jButton1, new AbsoluteConstraints(10, 60, 90, 30));

        jcomptoir.setBackground(new Color(218, 223, 225));
        jcomptoir.setText("comptoir");
        jcomptoir.setFocusPainted(false);
        jcomptoir.setPreferredSize(new Dimension(75, 23));
        jcomptoir.setRequestFocusEnabled(false);
        jcomptoir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jcomptoirActionPerformed(evt);
            }
        });
        jPanelOutils.add(jcomptoir, new AbsoluteConstraints(10, 180, 90, 30));

        jPlante.setBackground(new Color(218, 223, 225));
        jPlante.setText("Plante");
        jPlante.setFocusPainted(false);
        jPlante.setPreferredSize(new Dimension(75, 23));
        jPlante.setRequestFocusEnabled(false);
        jPlante.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jPlanteActionPerformed(evt);
            }
        });
        jPanelOutils.add(jPlante, new AbsoluteConstraints(10, 220, 90, 30));

        jPanelMain.add(jPanelOutils, BorderLayout.LINE_START);

        jPanelSalle.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jPanelSalleMouseClicked(evt);
            }
        });
        jPanelSalle.setLayout(new BorderLayout());

        jPanel2.setPreferredSize(new Dimension(10, 50));

        jTextSalle.setPreferredSize(new Dimension(200, 40));
        jTextSalle.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jTextSalleActionPerformed(evt);
            }
        });
        jPanel2.add(jTextSalle);

        save.setBackground(new Color(218, 223, 225));
        save.setText("Sauvegarder");
        save.setFocusable(false);
        save.setPreferredSize(new Dimension(110, 40));
        save.setRequestFocusEnabled(false);
        save.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveActionPerformed(evt);
            }
        });
        jPanel2.add(save);

        jPanelSalle.add(jPanel2, BorderLayout.PAGE_START);

        jPanelTables.setBorder(BorderFactory.createEtchedBorder());
        // Plan clicks are delivered with coordinates relative to jPanelTables, which become the
        // new element's x/y.
        jPanelTables.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jPanelTablesMouseClicked(evt);
            }
        });
        // A null layout is what lets setBounds in loadTables and setLocation in dragTable position
        // the elements.
        jPanelTables.setLayout(null);
        jPanelSalle.add(jPanelTables, BorderLayout.CENTER);

        jPanelMain.add(jPanelSalle, BorderLayout.CENTER);

        // The room column's screen position is also the right edge used by initBorns for dragging.
        jPanelSallesOrder.setPreferredSize(new Dimension(200, 10));
        jPanelSallesOrder.setLayout(new BorderLayout());

        jPanel1.setMinimumSize(new Dimension(10, 50));
        jPanel1.setPreferredSize(new Dimension(10, 50));
        jPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT));

        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("Les salles");
        jPanel1.add(jLabel1);

        add.setBackground(new Color(218, 223, 225));
        add.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/add.png"))); // NOI18N
        add.setFocusPainted(false);
        add.setPreferredSize(new Dimension(40, 40));
        add.setRequestFocusEnabled(false);
        add.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addActionPerformed(evt);
            }
        });
        jPanel1.add(add);

        removeSalle.setBackground(new Color(218, 223, 225));
        removeSalle.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/iconDelete.png"))); // NOI18N
        removeSalle.setFocusPainted(false);
        removeSalle.setPreferredSize(new Dimension(40, 40));
        removeSalle.setRequestFocusEnabled(false);
        removeSalle.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                removeSalleActionPerformed(evt);
            }
        });
        jPanel1.add(removeSalle);

        jPanelSallesOrder.add(jPanel1, BorderLayout.PAGE_START);

        jPanelRight.setLayout(new BorderLayout());

        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        m_jListSalles.setFont(AppLocal.FONT_ARIAL_PLAIN_12);
        // Single selection, so getSelectedValue always gives at most one room.
        m_jListSalles.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_jListSalles.setFocusable(false);
        m_jListSalles.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                m_jListSallesValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(m_jListSalles);

        jPanelRight.add(jScrollPane1, BorderLayout.CENTER);

        jPanelSallesOrder.add(jPanelRight, BorderLayout.CENTER);

        jPanelMain.add(jPanelSallesOrder, BorderLayout.LINE_END);

        add(jPanelMain, BorderLayout.CENTER);

        // Only a one-pixel bottom border separates the title strip from the editor.
        jPanelTitle.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(0, 0, 0)));
        jPanelTitle.setPreferredSize(new Dimension(10, 50));

        jLabelTitle.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabelTitle.setPreferredSize(new Dimension(200, 30));
        jPanelTitle.add(jLabelTitle);

        add(jPanelTitle, BorderLayout.PAGE_START);
    }// </editor-fold>                        

    private void tableActionPerformed(ActionEvent evt) {                                      
        // The "Table" button selects rectangles and the "Bar" button selects circles.
        type = "rectangle";
    }                                     

    private void barActionPerformed(ActionEvent evt) {                                    
        type="cercle";
    }                                   

    private void jPanelSalleMouseClicked(MouseEvent evt) {                                         
    }                                        

    private void m_jListSallesValueChanged(ListSelectionEvent evt) {                                           
       // Once the selection settles, the chosen room becomes current and its name goes into the
       // editable field; a cleared selection (null) changes nothing.
       if (!evt.getValueIsAdjusting()) {
            SALLEINFO salle =  (SALLEINFO)m_jListSalles.getSelectedValue();
            if (salle != null) {
                salleCurrent = salle;
                jTextSalle.setText(salle.getName());
                jTextSalle.setForeground(Color.BLACK);
                try {
                    tablesDB = dlSales.getTablesBySalle(salle.getId());
                    // counter is taken from the last element returned by getTables; for example,
                    // if that element has number 12, the next new element gets 13, and with no
                    // elements at all it gets 1.
                    allTables= dlSales.getTables();
                    if(allTables.size()>0)
                        counter = allTables.get(allTables.size()-1).getNumber();
                    else counter=0;
                    counter++;
                    // tables now aliases tablesDB, so edits made in the plan also change that
                    // list.
                    tables=tablesDB;
                } catch (BasicException ex) {
                   // On a load failure the plan shows empty, and counter keeps its previous value
                   // if the failure happened before it was set.
                   LogToFile.log("severe",null,ex);
                   tables = new ArrayList<>();
                }
                loadTables();                 
                // The tool is cleared so the first click in the newly loaded room adds nothing by
                // accident.
                type=null;
            }
        }
    }                                          

    private void addActionPerformed(ActionEvent evt) {                                    
        // Prepares an unsaved new room: there is no current room, the name is blank and the list
        // is emptied in place, which also empties the list that tablesDB shares.
        salleCurrent=null;
        jTextSalle.setText("");
        tables.clear();
        loadTables();
    }                                   

    private void jPanelTablesMouseClicked(MouseEvent evt) {                                          
        // With a tool selected, each click appends a new element of that type at the click point,
        // numbered with counter, and redraws the plan; nothing reaches the store until Save.
        if(type != null){
            switch (type) {
                case "rectangle":
                    tables.add(new TableInfo(-1,counter,"rectangle",0,evt.getX(),evt.getY(),true,1));
                    loadTables();
                    break;
                case "cercle":
                    tables.add(new TableInfo(-1,counter, "cercle",0,evt.getX(),evt.getY(),true,1));
                    loadTables();
                    break;
                case "comptoir":
                    tables.add(new TableInfo(-1,counter, "comptoir",0,evt.getX(),evt.getY(),true,1));
                    loadTables();
                    break;
                case "plante":
                    tables.add(new TableInfo(-1,counter, "plante",0,evt.getX(),evt.getY(),true,1));
                    loadTables();
                    break;
                default:
                    break;
            }
            // Advances after each click while a tool is set, so consecutive elements get
            // consecutive numbers, for example 13, 14, 15.
            counter++;
        }
    }                                         

    private void saveActionPerformed(ActionEvent evt) {                                     
        // The selected index is remembered because loadCatalog replaces the model, which clears
        // the selection.
        int index = m_jListSalles.getSelectedIndex();
        
        // An empty name only produces a reminder notification; nothing is saved.
        if(!jTextSalle.getText().isEmpty()){
            if(salleCurrent == null){
                SALLEINFO salle = new SALLEINFO();
                salle.setName(jTextSalle.getText());
                try {
                    // A new room is stored together with all current elements; the field and the
                    // list are then reset, and no room is selected after the reload.
                    dlSales.addSalle(salle,tables);
                    new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Votre salle a été crée avec succès.", 1500,NPosition.BOTTOM_RIGHT);
                    loadCatalog();
                    jTextSalle.setText("");
                    tables = new ArrayList<>();
                } catch (BasicException | SQLException ex) {
                    // On failure the in-memory edits are kept, so the user can retry Save.
                    LogToFile.log("severe",null,ex);
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est survenue.", 1500,NPosition.BOTTOM_RIGHT);
                }
            }else{
                // The current room is renamed and its whole element list is passed to updateSalle.
                salleCurrent.setName(jTextSalle.getText());
                try {
                    dlSales.updateSalle(salleCurrent,tables);
                    new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "La salle a été modifié avec succès.", 1500,NPosition.BOTTOM_RIGHT);
                    loadCatalog();
                    // Reselecting the remembered index fires the selection handler, which reloads
                    // the saved room's elements from the store.
                    m_jListSalles.setSelectedIndex(index);
                } catch (BasicException | SQLException ex) {
                    LogToFile.log("severe",null,ex);
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est survenue.", 1500,NPosition.BOTTOM_RIGHT);
                }
            }
        }else{
            new NotifyWindow(NotifyType.DEFAULT_NOTIFICATION, "Merci de saisir le nom de la Salle.", 1500,NPosition.BOTTOM_RIGHT);
        }
    }                                    

    private void jTextSalleActionPerformed(ActionEvent evt) {                                           
    }                                          

    private void jButton1ActionPerformed(ActionEvent evt) {                                         
        // Stops plan clicks from adding elements.
        type=null;
    }                                        

    private void jcomptoirActionPerformed(ActionEvent evt) {                                          
        // Counter and plant tools; their elements are only drawn and deleted, never edited.
        type="comptoir";
    }                                         

    private void jPlanteActionPerformed(ActionEvent evt) {                                        
        type="plante";
    }                                       

    private void removeSalleActionPerformed(ActionEvent evt) {                                            
        // Acts only on a saved, current room and only after a yes in the confirmation dialog.
        if(salleCurrent != null ){
            if(JOptionPane.showConfirmDialog(this,"Voulez-vous supprimer la salle ?","Warning",JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
                // A room that still has elements in the working list is refused with a warning;
                // they must be deleted first.
                if(tables == null || tables.size()<=0){
                    try {
                        dlSales.removeSalle(salleCurrent);
                        // After deletion there is no current room, the field and list are cleared,
                        // and the catalog reloads without a selection.
                        salleCurrent = null;
                        jTextSalle.setText("");
                        if(tables!= null)
                            tables.clear();
                        loadCatalog();
                        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "La salle a été supprimé avec succès.", 1500,NPosition.BOTTOM_RIGHT);
                    } catch (BasicException  ex) {
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est survenue.", 1500,NPosition.BOTTOM_RIGHT);
                    }
                }
                else{
                    new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "La salle contien un ou plusieurs object, veuillez les supprimer d'abord.", 1500,NPosition.BOTTOM_RIGHT);
                }
            }
        }
    }                                           
    
    /**
     * Opens a modal dialog to edit one table's number and cover count. setVisible blocks until the
     * dialog is disposed, and the changes stay in memory until Save.
     */
    public void loadPopUpMAJ(TableInfo tableInfo,JLabel labelPersonne,JLabel labelNumero){
        JDialog dialog = new JDialog(new JFrame(), true);
        dialog.setTitle("Table");
        try {
            // A failure to read the icon is only logged, and the dialog still opens.
            dialog.setIconImage(ImageIO.read(getClass().getClassLoader().getResourceAsStream("com/telvozo/images/favicon.png")));
        } catch (IOException ex) {
            LogToFile.log("severe",null,ex);
        }
        dialog.setPreferredSize(new Dimension(400, 200));
        JPanel panelBody = new JPanel();
        panelBody.setLayout(new FlowLayout());
        JPanel panelNumero = new JPanel();
        panelNumero.setLayout(new FlowLayout());
        JPanel panelPerson = new JPanel();
        panelPerson.setLayout(new FlowLayout());   
        JPanel panelPersist = new JPanel();
        panelPersist.setLayout(new GridLayout(1,2)); 
        JLabel titleNumber = new JLabel("Numéro table");
        JLabel titlePersone = new JLabel("nombre de couverts");
        JTextField textNumber = new JTextField();
        JTextField textPerso = new JTextField();
        JButton btnOK = new JButton("Valider");   
        btnOK.setRequestFocusEnabled(false);
        btnOK.setFocusPainted(false);
        btnOK.setBackground(new Color(218,223,225));
        // -1 is treated as "not set" and leaves the field empty.
        if(tableInfo.getNumber()!=-1){
            textNumber.setText(String.valueOf(tableInfo.getNumber()));
        }
        if(tableInfo.getNumber_person()!=-1){
            textPerso.setText(String.valueOf(tableInfo.getNumber_person()));
        }                
        btnOK.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent ae) {
                // Both fields are parsed with Integer.parseInt, so empty or non-numeric text
                // throws NumberFormatException, and the table, the labels and the open dialog stay
                // as they were.
                tableInfo.setNumber(Integer.parseInt(textNumber.getText()));
                tableInfo.setNumber_person(Integer.parseInt(textPerso.getText()));
                // The labels shown on the plan are updated directly through the references
                // captured in loadTables, without a full rebuild.
                labelPersonne.setText(textPerso.getText()+" P");
                labelNumero.setText(textNumber.getText()); 
                dialog.dispose();
            }    
        });
        JButton btnDelete = new JButton("Supprimer");  
        btnDelete.setRequestFocusEnabled(false);
        btnDelete.setFocusPainted(false);
        btnDelete.setBackground(new Color(218,223,225));
        btnDelete.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent ae) {
                // A table with id -1 exists only in memory, so there is nothing to delete in the
                // store. A stored table is deleted at once, even without Save, and if that fails
                // it is only logged while the table still leaves the plan.
                if(tableInfo.getId()!=-1){
                    try {
                        dlSales.deleteTable(tableInfo.getId());
                    } catch (BasicException ex) {
                        LogToFile.log("severe",null,ex);
                    }
                }
                tables.remove(tableInfo);
                loadTables();
                dialog.dispose();
                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Table supprimé.", 1500,NPosition.CENTER);
            }    
        });                
        titlePersone.setPreferredSize(new Dimension(150, 50));
        titleNumber.setPreferredSize(new Dimension(150, 50));  
        textNumber.setPreferredSize(new Dimension(100, 50));
        textPerso.setPreferredSize(new Dimension(100, 50));        
        panelNumero.add(titleNumber);
        panelNumero.add(textNumber);
        panelPerson.add(titlePersone);
        panelPerson.add(textPerso);
        panelPersist.add(btnOK);
        panelPersist.add(btnDelete);
        panelPersist.setPreferredSize(new Dimension(300, 50));
        panelPerson.setPreferredSize(new Dimension(300, 50));
        panelNumero.setPreferredSize(new Dimension(300, 50));
        panelBody.add(panelNumero);
        panelBody.add(panelPerson);   
        panelBody.add(panelPersist);
        dialog.add(panelBody, BorderLayout.CENTER);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }     

    public void deleteAccessoir(TableInfo tableInfo) {
        String firstMessage,secondMessage;
        // Any type other than "plante" gets the counter wording.
        if( tableInfo.getType().equals("plante")){
                firstMessage = "Vous voulez vraiment supprimer plante ?";
                secondMessage = "Plante supprimé";
        }else{
                firstMessage = "Vous voulez vraiment supprimer comptoir ?";
                secondMessage = "Comptoir supprimé";
        }
         
        int dialogButton = JOptionPane.YES_NO_OPTION;
        int dialogResult = JOptionPane.showConfirmDialog(this, firstMessage, "Warning", dialogButton);
        if(dialogResult == JOptionPane.YES_OPTION){
            // Same deletion rules as the table dialog: the store is touched only when the id is
            // not -1, and the element always leaves the list and the plan.
            if(tableInfo.getId()!=-1){
                try {
                    dlSales.deleteTable(tableInfo.getId());
                } catch (BasicException ex) {
                    LogToFile.log("severe",null,ex);
                }
            }
            tables.remove(tableInfo);
           loadTables();
           new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, secondMessage, 1500,NPosition.CENTER);
        } 
    }

    public void dragTable(TableInfo tableInfo, MouseEvent me, JPanel panel){
        // The event is relative to the dragged panel, so it is shifted by the panel's location
        // into plan coordinates; for example, a panel at (100,50) with the pointer at (10,5) gives
        // (110,55).
        me.translatePoint(me.getComponent().getLocation().x,me.getComponent().getLocation().y);
        // The move is applied only strictly inside the limits, so a drag past an edge leaves the
        // panel where it was; the panel's top-left corner then follows the pointer.
        if(me.getX()>0 && me.getY()>0 && me.getX()<bornSupX && me.getY()<bornSupY){
            panel.setLocation(me.getX(),me.getY());
            // The element's stored coordinates follow the panel, so Save writes the new position.
            tableInfo.setX(me.getX());
            tableInfo.setY(me.getY());
        }
    }    
    public void initBorns(){
        // Deferred so that it runs after the layout is done; getLocationOnScreen needs the
        // components to be showing.
        SwingUtilities.invokeLater(new Runnable() { 
            @Override 
            public void run() { 
                bornInfX = jPanelOutils.getPreferredSize().width;
                // Horizontal limit: the screen distance from the plan's left edge to the room
                // column, minus the 60-pixel element width. For example, with the plan at x 110
                // and the column at x 1000, the limit is 830.
                bornSupX = (int)(jPanelSallesOrder.getLocationOnScreen().getX() - jPanelTables.getLocationOnScreen().getX() -60);
                bornInfY = jPanelTitle.getPreferredSize().height+jPanel2.getPreferredSize().height+50;
                // Vertical limit: the screen height minus the plan's screen y, minus 90.
                bornSupY = (int)(AppVarUtils.getScreenDimension().getHeight() - jPanelTables.getLocationOnScreen().getY()- 90);                
            } 
        });      
    }     

     // Variables declaration - do not modify                     
    private JButton add;
    private JButton bar;
    private JButton jButton1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabelTitle;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanelMain;
    private JPanel jPanelOutils;
    private JPanel jPanelRight;
    private JPanel jPanelSalle;
    private JPanel jPanelSallesOrder;
    private JPanel jPanelTables;
    private JPanel jPanelTitle;
    private JButton jPlante;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JTextField jTextSalle;
    private JButton jcomptoir;
    private JList m_jListSalles;
    private JButton removeSalle;
    private JButton save;
    private JButton table;
    /**
     * Scratch fields reused by each iteration of loadTables; they hold the labels of the element
     * built most recently.
     */
    private JLabel labelPersonne;
    private JLabel labelNumero;
    // End of variables declaration                   
}
