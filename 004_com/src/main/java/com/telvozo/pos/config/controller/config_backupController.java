package com.telvozo.pos.config.controller;

import com.telvozo.basic.BasicStorage;
import com.telvozo.components.ProgressBarCustomized;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.config.JPanelConfigBack;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.AppViewConnection;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.BackupDialogue;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.SystemUtils;
import com.telvozo.pos.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

import org.apache.commons.io.FileUtils;

/**
 * Backup settings pane; the settings live in a plain five-line text file, not a properties file:
 * folder, daily, weekly and monthly counts, then the time "HH:MM".
 */
public class config_backupController implements PaneConfiguration{

    @FXML
    Label emplacementLabel;
    @FXML
    GridPane save_close, backup_pane;
    @FXML
    Button btn_driver, saveBtn;
    @FXML
    Spinner hourSpinner,minutesSpinner,nbrQuotidienSpinner, nbrWeeklySpinner, nbrMonthlySpinner;
    private final DirtyManager dirty = new DirtyManager();
    public static String url;
    private String emplacement;
    private Integer dBDailyCount;
    private Integer dBWeeklyCount;
    private Integer dBMounthlyCount;
    private String time;

    
    
    /**
     * In portable mode the settings file sits under the current working directory, otherwise under
     * the user home, e.g. "<home>/procaisse-properties/backup.properties".
     */
    public static String BACKUP_CONFIG = ((AppLocal.IS_APP_PORTABLE)
            ? Paths.get(".").toAbsolutePath().normalize().toString()
            : SystemUtils.SYS_USER_HOME)
            + File.separator
            + "procaisse-properties"
            + File.separator + "backup.properties";
    private AppView oApp;
    private Stage stage;
    public static SimpleDateFormat formatter = DateUtils.formatterYEAR_MONTH_DAY_TIRETS6;
    /**
     * Shared across all instances, since it is static.
     */
    public static Calendar cal = Calendar.getInstance();
    FilerUtils m_FilerUtils = FilerUtils.getInstance();
    String parentDirectory = (AppLocal.IS_APP_PORTABLE)
            ? m_FilerUtils.getCurrentPath()
            : SystemUtils.SYS_USER_HOME;
    BackupDialogue parent = null;
    private DataLogicOrder dlOrders;
    Image img = new Image("/com/telvozo/images/fileopen.png");
    private Principal_configurationController pcController;
  
    /**
     * Sizes the pane and the folder button only; no backup settings are read here.
     */
    public void init(){
         //Screen settings
        double height = AppVarUtils.getScreenDimension().getHeight()*0.90;
        double width = AppVarUtils.getScreenDimension().getWidth()*0.88;
        backup_pane.setPrefHeight(height);
        backup_pane.setPrefWidth(width);
        btn_driver.setGraphic(new ImageView(img));
        btn_driver.setPrefSize(60, 30);


    }
    
    
    /**
     * Reads the backup settings, or writes the defaults when the file is missing or unreadable, then fills the
     * spinners; time and the counts must be set before the spinner lines.
     */
    public void init(AppView oApp, Stage stage, Principal_configurationController pc){
        pcController = pc;
        //Screen settings
        double height = AppVarUtils.getScreenDimension().getHeight()*0.90;
        double width = AppVarUtils.getScreenDimension().getWidth()*0.88;
        backup_pane.setPrefHeight(height);
        backup_pane.setPrefWidth(width);
        btn_driver.setGraphic(new ImageView(img));
        btn_driver.setPrefSize(60, 30);
        this.oApp = oApp;
        this.stage = stage;
        dlOrders = (DataLogicOrder) oApp.getBean("com.telvozo.dao.DataLogicOrder");
        //Récuperation de l'URL de la base de données à partir du fichier d'aministration
        url = oApp.getProperties().getProperty("db.URL");
        File fConfig = new File(BACKUP_CONFIG);
        // Si le fihier de configureation existe
        if (fConfig.exists()) {
            //Récupération des valeurs sauvegardé à partir du fichier de configuration
            try {
                initBackupParams();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(),ex);
            }

        }
        if (time == null) {
            // Creation par défaut du nouveau fichier de configuration et affectation des valeurs par défaut
            StringBuilder cbStringBuilder = new StringBuilder();
            // Affectation du répertoire de sauvegarde par défaut.
            emplacement = (AppLocal.IS_APP_PORTABLE)
                    ? m_FilerUtils.getCurrentPath()
                    : SystemUtils.SYS_USER_HOME;
            cbStringBuilder.append(emplacement);
            cbStringBuilder.append("\n");
            // Le nombre de backup à garder (par défaut les sauvegardes sont executées chaque jours à 14H:00)
            dBDailyCount = 7;
            cbStringBuilder.append(dBDailyCount);
            cbStringBuilder.append("\n");
            dBWeeklyCount = 2;
            cbStringBuilder.append(dBWeeklyCount);
            cbStringBuilder.append("\n");
            dBMounthlyCount = 2;
            cbStringBuilder.append(dBMounthlyCount);
            cbStringBuilder.append("\n");
            // L'heure de backup par défaut.
            time = "14:00";
            cbStringBuilder.append(time);
            // Enregistrement physique dans le fichier de configuration.
            try {
                FileUtils.writeStringToFile(new File(BACKUP_CONFIG), cbStringBuilder.toString());
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(),ex);
            }
            
            
        }
        
        // Enregistrement des modifications apportée:permet de mettre à jour la tache planifiée.
        saveBtn.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent t) {
                pcController.saveProperties();
            }
        });
        // "14:00" splits into "14" and "00"; the minute spinner then gets 0, since new Integer
        // drops leading zeros.
        String[] times = time.split(":");
        hourSpinner.getValueFactory().setValue(new Integer(times[0]));
        minutesSpinner.getValueFactory().setValue(new Integer(times[1]));
        nbrQuotidienSpinner.getValueFactory().setValue(new Integer(dBDailyCount));
        nbrWeeklySpinner.getValueFactory().setValue(new Integer(dBWeeklyCount));
        nbrMonthlySpinner.getValueFactory().setValue(new Integer(dBMounthlyCount));
        emplacementLabel.setText(emplacement);
        // The save/close row stays hidden; saving uses saveBtn through the shared controller.
        save_close.setVisible(false);
        
    }
    
    //Récupérationdes parametres de configuration à partir du fichier de configuration
    private void initBackupParams() throws IOException {
        // Splits on "\n" or "\r\n", so files with Windows line endings are read as well.
        String[] configBackupString = FileUtils.readFileToString(new File(BACKUP_CONFIG)).split("\\r?\\n");
        if (configBackupString.length == 5) {
            emplacement = configBackupString[0];
            dBDailyCount = Integer.valueOf(configBackupString[1]);
            dBWeeklyCount = Integer.valueOf(configBackupString[2]);
            dBMounthlyCount = Integer.valueOf(configBackupString[3]);
            time = configBackupString[4];
        }
    }
    
    // Enregistrement des modifications envoyées sur le fichier de configuration .properties :backup.properties
    private void saveToDisk() {
        StringBuilder cbStringBuilder = new StringBuilder();
        cbStringBuilder.append(emplacementLabel.getText());
        cbStringBuilder.append("\n");
        cbStringBuilder.append(nbrQuotidienSpinner.getValue());
        cbStringBuilder.append("\n");
        cbStringBuilder.append(nbrWeeklySpinner.getValue());
        cbStringBuilder.append("\n");
        cbStringBuilder.append(nbrMonthlySpinner.getValue());
        cbStringBuilder.append("\n");
        // Minutes are written without padding, e.g. 14 and 5 give "14:5"; initBackupParams still
        // splits that on ":".
        cbStringBuilder.append(hourSpinner.getValue()+":"+minutesSpinner.getValue());
        try{
            FileUtils.writeStringToFile(new File(BACKUP_CONFIG), cbStringBuilder.toString());
        } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(),ex);
            }        
    }

    //La planification de la tache chaque jour
    private void updateTask() throws IOException, InterruptedException{
        //Fichier batch contenant la commande de planification
        File task = new File("C:task.bat");
        //Commande à lancer pour ajouter la nouvelle tache
        String commande = "SchTasks /Create /SC DAILY /TN \"backup-derby-bd\" /TR \"\\\"C:\\Program Files\\Procaisse\\runme.bat\\\"\" /ST " + String.format("%02d", hourSpinner.getValue()) + ":" + String.format("%02d", minutesSpinner.getValue()) + " /f ";
        FileUtils.write(task, commande);
        //Lancement de l'application du privilege user pour l'execution des commandes
        Runtime.getRuntime().exec("powershell.exe Start-Process \"C:\"task.bat -verb RunAs");
    }

    public void saveConfigBack(){
    }  
    
    //Fermer pour le chargement des informations à partir du fichier .properties
    @Override
    public void loadProperties(AppConfig config) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    //Recherche dans un autre emplacement de sauvegarde de la base de donnée
    //Ouvre l'explorateur de fichier pour une destination d'emplacement sur l'hote
    public void ExportActionEvent() {
        FileChooser fc = new FileChooser();
        fc.setTitle("Enregistrer sous");
        fc.getExtensionFilters().addAll(
        new FileChooser.ExtensionFilter("All Files", "*.*"));
        File file = fc.showSaveDialog(stage);
        if (file != null) {
        ProgressBarCustomized barCustomized = new ProgressBarCustomized("Sauvegarde de la base de données");
        JProgressBar pb = barCustomized.getPb();
        JDialog dialogueProgressBar = barCustomized.getDialogueProgressBar();
        pb.setValue(5);
        pb.setString("Lecture de la base de donneés...");
        String dest = file.getPath();
        String[] tabUrl = url.split(":");
        // Takes the fourth ":"-separated part of db.URL, then the part before the first ";", and
        // keeps its last path name as the database folder name.
        String url1 = tabUrl[3];
        String[] tabUrl1 = url1.split(";");
        String urlExport = "";
        if (tabUrl1.length > 0) {
            urlExport = tabUrl1[0];
        } else {
            urlExport = url1;
        }
        File directory = new File(urlExport);
        String dataBase = directory.getName();
        String filename = buildOutPutZipFileName();
        // The database folder is looked up under the portable folder or the user home, not at the
        // path in the URL.
        File dbdirectory = new File(new File(parentDirectory), dataBase);
        pb.setValue(5);
        pb.setString("Fermeture de Session...");
        JRootApp mApp = (JRootApp) BasicStorage.getObject("APP_ROOT_INSTANCE");
        mApp.getSession().close();
        AppViewConnection.shutDown(dbdirectory.getAbsolutePath());
        try {
            pb.setValue(35);
            pb.setString("Compression des fichiers de la base de données...");
            ZipUtils.zipFolder(dbdirectory.getAbsolutePath(), dest+File.separator+filename);
            File[] files = new File[1];
            files[0] = Journal.FILE;
            pb.setValue(85);
            pb.setString("Sauvegarde du Journal...");
            ZipUtils.addFilesToExistingZip(new File(dest+File.separator+filename), files);
            pb.setValue(100);
            dialogueProgressBar.dispose();
            // Ajout de l'évenement au journal
            Journal.writeToJET(new Event(230, "Sauvegarde", oApp.getAppUserView().getUser().getId(), "chemin du Fichier de Sauvegarde ", new Date().getTime(), dest+File.separator+filename));
            // The application is asked to close after export, because the session and database
            // were shut down above.
            mApp.tryToClose();
            // Notification de la fin de l'operation d'EXPORT dans un nouvel emplacement de sauvegarde
            new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION,"Base de donné exporté avec succes.",1500,NPosition.CENTER);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(),ex);
            dialogueProgressBar.dispose();
            javax.swing.JOptionPane.showMessageDialog(null, "Échec de l'exportation de la base de données.");
            mApp.tryToClose();
        }
        }  
    }
    
    //La mise en forme et contruction du nom du fichier de sauvegarde: incluant le jour de la semaine + la date
    public static String buildOutPutZipFileName() {

        StringBuilder sb = new StringBuilder();
        sb.append("procaisse-db-");
        sb
            .append(JPanelConfigBack.getDayOfWeek())
            .append("-")
            .append(formatter.format(new java.util.Date()));
        sb.append(".zip");

        return sb.toString();
    }
    
    
    
    

    @Override
    public void saveProperties(AppConfig config) {
        try{
        //Setting des modifications à sauvegarder dans le journal lors de sauvegardes
        if (!time.equals(hourSpinner.getValue()+":"+minutesSpinner.getValue())) {
            Journal.writeToJET(new Event(300, "Modification des Paramètres", AppLocal.user.getId(), "Horraire de sauvegarde automatique", new Date().getTime(), (time+"=>"+hourSpinner.getValue()+":"+minutesSpinner.getValue()).replace(",", "-")));
        } 
        if (!emplacement.equals(emplacementLabel.getText())) {
            Journal.writeToJET(new Event(300, "Modification des Paramètres", AppLocal.user.getId(), "Chemin des sauvegardes", new Date().getTime(), (emplacement+"=>"+emplacementLabel.getText()).replace(",", "-")));
        }  
        if (!dBDailyCount.equals(nbrQuotidienSpinner.getValue())) {
            Journal.writeToJET(new Event(300, "Modification des Paramètres", AppLocal.user.getId(), "Nombre des sauvegardes journalier à conserver", new Date().getTime(), (dBDailyCount+"=>"+nbrQuotidienSpinner.getValue()).replace(",", "-")));
        }  
        if (!dBWeeklyCount.equals(nbrWeeklySpinner.getValue())) {
            Journal.writeToJET(new Event(300, "Modification des Paramètres", AppLocal.user.getId(), "Nombre des sauvegardes hebdomadaire à conserver", new Date().getTime(), (dBWeeklyCount+"=>"+nbrWeeklySpinner.getValue()).replace(",", "-")));
        }  
        if (!dBMounthlyCount.equals(nbrMonthlySpinner.getValue())) {
            Journal.writeToJET(new Event(300, "Modification des Paramètres", AppLocal.user.getId(), "Nombre des sauvegardes mensuel à conserver", new Date().getTime(), (dBMounthlyCount+"=>"+nbrMonthlySpinner.getValue()).replace(",", "-")));
        } 
        // If scheduling throws, saveToDisk is skipped and the file keeps the old values.
        updateTask();
        saveToDisk();
        }catch(Exception ex){
            LogToFile.log("severe", ex.getMessage(),ex);
        }
        
    }
    
}
