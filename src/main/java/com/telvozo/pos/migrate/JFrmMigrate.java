/*
 * Shows a fixed-size, screen-centred window that hosts a JPaneldbMigrate panel built from the
 * application properties. Closing goes through the panel: the frame is disposed only when the
 * panel's deactivate agrees. Once it is disposed, it records a journal event and ends the JVM.
 * main loads the configuration from the file named by the first command-line argument, on the
 * Swing event thread.
 */
package com.telvozo.pos.migrate;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.forms.JRootFrame;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

public class JFrmMigrate extends JFrame {
    
    private JPaneldbMigrate config;
    
    /**
     * Creates new form JFrmMigrate
     * @param props application properties
     */
    public JFrmMigrate(AppProperties props) {
 
        initComponents();
        try {
            // If the icon cannot be read, the failure is only logged and the window opens without
            // it.
            this.setIconImage(ImageIO.read(JRootFrame.class.getResourceAsStream("/com/telvozo/images/favicon.png")));
        } catch (Exception e) {
            LogToFile.log("sever", e.getMessage(), e);
        }
        String versionstring = "5.0.63";
        
        this.setTitle("Procaisse - " + versionstring + " - " + AppLocal.getIntString("Menu.Configuration"));
        
        this.addWindowListener(new MyFrameListener());
        
        config = new JPaneldbMigrate(props);
        getContentPane().add(config, BorderLayout.CENTER);
        try {
            // Activation failures are logged, not rethrown, so the frame is still built and shown.
            config.activate();
        } catch (Exception e) {
             LogToFile.log("sever", e.getMessage(), e);
        }
    }
    
    private class MyFrameListener extends WindowAdapter {
        
        @Override
        public void windowClosing(WindowEvent evt) {
            
            // Because initComponents sets DO_NOTHING_ON_CLOSE, this is the only path that closes
            // the window, and a false from deactivate keeps it open.
            if (config.deactivate()) {
                dispose();
            }
        }
        
        @Override
        public void windowClosed(WindowEvent evt) {
            try {
                Journal.writeToJET(new Event(40, "Arret de l'application", " ", " ", new Date().getTime()," "));
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            // The JVM exits even when the journal write fails, because that failure is caught just
            // above.
            System.exit(0);
        }
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 702×325 window. On a 1920×1080 screen, x = (1920-702)/2 = 609 and y =
        // (1080-325)/2 = 377 after integer division.
        setBounds((d.width - 702) / 2, (d.height - 325) / 2, 702, 325);
    }
    
    
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // args[0] must be given; without it the array access fails on the event thread
                // before any window appears.
                AppConfig config = AppConfig.getInstance(true, new File(args[0]));
                new JFrmMigrate(config).setVisible(true);
            }
        });
    }
    
}
