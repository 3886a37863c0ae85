/*
 * Provides the backup settings pane and the manual export and restore of the local database. The
 * full init loads a five-line settings file into fields, writing defaults when nothing valid was
 * read, fills the spinners and wires the buttons. saveConfigBack journals each setting that
 * differs from the loaded fields, registers a daily scheduled task and rewrites the file.
 * ExportActionEvent closes the session, shuts down the database, zips its folder with the journal
 * files and then closes the application. BntImportAction runs restoreBdAt on a new thread, which
 * sets the current folder aside and puts it back if the restored copy is refused. The
 * four-argument init must run first, since it sets the stage, application view, order DAO and
 * loaded fields that the other methods use.
 */
package com.telvozo.pos.config.controller;

import com.telvozo.basic.BasicStorage;
import com.telvozo.components.ProgressBarCustomized;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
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
import com.telvozo.service.IntegrityCheacker;

import fr.brivevio.procaisse.dao.config.HibernateUtils;
import fr.brivevio.procaisse.dao.entities.CaisseInfo;
import fr.brivevio.procaisse.services.CaisseService;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.apache.commons.io.FileUtils;

/**
 * The PaneConfiguration load and save methods are empty, so these settings live only in the backup
 * file read and written by this class.
 */
public class config_backupController implements PaneConfiguration {

	@FXML
	Label emplacementLabel;
	@FXML
	GridPane oprerationpane;
	@FXML
	GridPane save_close;
	@FXML
	GridPane backup_pane;
	@FXML
	Button jBntImport;
	@FXML
	Button BtnExport;
	@FXML
	Button btn_location;
	@FXML
	Button saveBtn;
	@FXML
	Button saveParamsBackup;
	@FXML
	Button close;
	@FXML
	Spinner hourSpinner;
	@FXML
	Spinner minutesSpinner;
	@FXML
	Spinner nbrQuotidienSpinner;
	@FXML
	Spinner nbrWeeklySpinner;
	@FXML
	Spinner nbrMonthlySpinner;
	private final DirtyManager dirty = new DirtyManager();
	/**
	 * Static and reassigned from the db.URL property on each call of the full init, so every
	 * instance shares the latest value.
	 */
	public static String url;
	/**
	 * This and the four fields below hold the settings as read from the file or as defaults.
	 * saveConfigBack compares the spinners against them and does not update them after saving.
	 */
	private String emplacement;
	final DirectoryChooser directorychose = new DirectoryChooser();
	private Integer dBDailyCount;
	private Integer dBWeeklyCount;
	private Integer dBMounthlyCount;
	private String time;
	/**
	 * Computed once at class load, so the portable flag must already be set by then. With a user
	 * home of /home/u, it resolves to /home/u/procaisse-properties/backup.properties.
	 */
	public static String BACKUP_CONFIG = ((AppLocal.IS_APP_PORTABLE)
			? Paths.get(".").toAbsolutePath().normalize().toString()
			: SystemUtils.SYS_USER_HOME) + File.separator + "procaisse-properties" + File.separator + "backup.properties";

	private AppView oApp;
	private Desktop desktop = Desktop.getDesktop();
	private Stage stage;
	public static SimpleDateFormat formatter = DateUtils.formatterYEAR_MONTH_DAY_TIRETS6;
	public static Calendar cal = Calendar.getInstance();
	FilerUtils m_FilerUtils = FilerUtils.getInstance();
	/**
	 * Same rule as BACKUP_CONFIG: the working directory in portable mode, otherwise the user home.
	 */
	String parentDirectory = (AppLocal.IS_APP_PORTABLE) ? m_FilerUtils.getCurrentPath() : SystemUtils.SYS_USER_HOME;
	private BackupDialogue parent;
	private DataLogicOrder dlOrders;
	private Principal_configurationController pcController;
	Image img = new Image("/com/telvozo/images/fileopen.png");

	/**
	 * Only sizes the pane to 90% of screen height and 88% of screen width (1080 by 1920 gives 972
	 * by 1689.6) and sets the folder icon. It loads no settings and wires no handlers.
	 */
	public void init() {
		double height = AppVarUtils.getScreenDimension().getHeight() * 0.90;
		double width = AppVarUtils.getScreenDimension().getWidth() * 0.88;
		backup_pane.setPrefHeight(height);
		backup_pane.setPrefWidth(width);
		btn_location.setGraphic(new ImageView(img));
		btn_location.setPrefSize(60, 30);
	}

	public void init(AppView oApp, Stage stage, Principal_configurationController pc, BackupDialogue parentback) {
		parent = parentback;
		pcController = pc;
		double height = AppVarUtils.getScreenDimension().getHeight() * 0.90;
		double width = AppVarUtils.getScreenDimension().getWidth() * 0.88;
		backup_pane.setPrefHeight(height);
		backup_pane.setPrefWidth(width);
		backup_pane.setPrefHeight(height);
		backup_pane.setPrefWidth(width);
		btn_location.setGraphic(new ImageView(img));
		btn_location.setPrefSize(60, 30);
		backup_pane.setPrefHeight(height);
		backup_pane.setPrefWidth(width);
		
		// A cancelled chooser returns null and leaves both the label and emplacement unchanged.
		btn_location.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent e) {
				File file = directorychose.showDialog(stage);
				if (file != null) {
					emplacementLabel.setText(file.getPath());
					emplacement = file.getPath();
				}
			}
		});
		this.oApp = oApp;
		this.stage = stage;
		// The DAO is later handed to the integrity checker in restoreBdAt.
		dlOrders = (DataLogicOrder) oApp.getBean("com.telvozo.dao.DataLogicOrder");
		url = oApp.getProperties().getProperty("db.URL");
		File fConfig = new File(BACKUP_CONFIG);
		// time is the last field assigned in initBackupParams, so it stays null if the file is
		// missing, has the wrong line count or holds a count that is not a number. In each of
		// those cases the block below takes over.
		if (fConfig.exists()) {
			try {
				initBackupParams();
			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
			}
		}
		if (time == null) {
			// Default settings (also for an unreadable file) are written as the same five lines:
			// folder, 7 daily, 2 weekly, 2 monthly, and "14:00".
			StringBuilder cbStringBuilder = new StringBuilder();
			emplacement = (AppLocal.IS_APP_PORTABLE) ? m_FilerUtils.getCurrentPath() : SystemUtils.SYS_USER_HOME;
			cbStringBuilder.append(emplacement);
			cbStringBuilder.append("\n");
			dBDailyCount = 7;
			cbStringBuilder.append(dBDailyCount);
			cbStringBuilder.append("\n");
			dBWeeklyCount = 2;
			cbStringBuilder.append(dBWeeklyCount);
			cbStringBuilder.append("\n");
			dBMounthlyCount = 2;
			cbStringBuilder.append(dBMounthlyCount);
			cbStringBuilder.append("\n");
			time = "14:00";
			cbStringBuilder.append(time);
			try {
				// A failed write is only logged. The defaults still fill the spinners for this
				// session, and the next init tries the file again.
				FileUtils.writeStringToFile(new File(BACKUP_CONFIG), cbStringBuilder.toString());
			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
			}
		}
		// Saving is delegated to the principal configuration controller instead of being done
		// here.
		saveBtn.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent t) {
				pcController.saveProperties();
			}
		});
		// "14:00" splits into 14 and 0. A stored time with no colon makes times[1] throw here,
		// outside any try.
		String[] times = time.split(":");
		hourSpinner.getValueFactory().setValue(new Integer(times[0]));
		minutesSpinner.getValueFactory().setValue(new Integer(times[1]));
		nbrQuotidienSpinner.getValueFactory().setValue(new Integer(dBDailyCount));
		nbrWeeklySpinner.getValueFactory().setValue(new Integer(dBWeeklyCount));
		nbrMonthlySpinner.getValueFactory().setValue(new Integer(dBMounthlyCount));
		emplacementLabel.setText(emplacement);
		this.oApp = oApp;
		this.stage = stage;
		dlOrders = (DataLogicOrder) oApp.getBean("com.telvozo.dao.DataLogicOrder");
		url = oApp.getProperties().getProperty("db.URL");
		saveBtn.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent t) {
				pcController.saveProperties();
			}
		});
	}

	/**
	 * Splitting on an optional CR before LF lets Windows line endings parse. Java's split drops
	 * trailing empty strings, so a file ending in a newline still yields five lines.
	 */
	private void initBackupParams() throws IOException {
		String configBackupString[] = FileUtils.readFileToString(new File(BACKUP_CONFIG)).split("\\r?\\n");
		// A file with any other line count is ignored and the fields stay null; init then writes
		// the defaults.
		if (configBackupString.length == 5) {
			emplacement = configBackupString[0];
			dBDailyCount = Integer.valueOf(configBackupString[1]);
			dBWeeklyCount = Integer.valueOf(configBackupString[2]);
			dBMounthlyCount = Integer.valueOf(configBackupString[3]);
			time = configBackupString[4];
		}
	}

	/**
	 * Writes the same five-line order that initBackupParams reads. The time is written unpadded,
	 * so 9 and 5 become "9:5", which the reader's Integer parse still accepts.
	 */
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
		cbStringBuilder.append(hourSpinner.getValue() + ":" + minutesSpinner.getValue());
		try {
			FileUtils.writeStringToFile(new File(BACKUP_CONFIG), cbStringBuilder.toString());
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}

	/**
	 * Builds a schtasks command that creates or, through /f, replaces the daily task
	 * "backup-derby-bd". The task runs runme.bat at the spinner time padded to two digits, so 9
	 * and 5 give "09:05". The command is written to a batch file and launched through PowerShell
	 * with -verb RunAs to request elevation. exec does not wait for it to finish.
	 */
	private void updateTask() throws IOException, InterruptedException {
		File task = new File("C:" + "task.bat");
		String commande = "SchTasks /Create /SC DAILY /TN \"backup-derby-bd\" /TR \"\\\"C:\\Program Files\\Procaisse\\runme.bat\\\"\" /ST "
				+ String.format("%02d", hourSpinner.getValue()) + ":"
				+ String.format("%02d", minutesSpinner.getValue()) + " /f ";
		FileUtils.write(task, commande);

		Runtime.getRuntime().exec("powershell.exe Start-Process \"C:" + "\"task.bat -verb RunAs");
	}

	/**
	 * Relies on the fields loaded by the full init and on a logged-in AppLocal.user. Each
	 * differing setting is journaled as event 300 with "old=>new", with commas replaced by
	 * hyphens.
	 */
	public void saveConfigBack() {
		System.out.println("save back");
		try {
			if (!time.equals(hourSpinner.getValue() + ":" + minutesSpinner.getValue())) {
				Journal.writeToJET(new Event(300, "Modification des Paramètres",
						AppLocal.user.getId(), "Horraire de sauvegarde automatique", new Date().getTime(),
						(time + "=>" + hourSpinner.getValue() + ":" + minutesSpinner.getValue()).replace(",", "-")));
			}
			if (!emplacement.equals(emplacementLabel.getText())) {
				Journal.writeToJET(new Event(300, "Modification des Paramètres",
						AppLocal.user.getId(), "Chemin des sauvegardes", new Date().getTime(),
						(emplacement + "=>" + emplacementLabel.getText()).replace(",", "-")));
			}
			if (!dBDailyCount.equals(nbrQuotidienSpinner.getValue())) {
				Journal.writeToJET(new Event(300, "Modification des Paramètres",
						AppLocal.user.getId(), "Nombre des sauvegardes journalier à conserver", new Date().getTime(),
						(dBDailyCount + "=>" + nbrQuotidienSpinner.getValue()).replace(",", "-")));
			}
			if (!dBWeeklyCount.equals(nbrWeeklySpinner.getValue())) {
				Journal.writeToJET(new Event(300, "Modification des Paramètres",
						AppLocal.user.getId(), "Nombre des sauvegardes hebdomadaire à conserver", new Date().getTime(),
						(dBWeeklyCount + "=>" + nbrWeeklySpinner.getValue()).replace(",", "-")));
			}
			if (!dBMounthlyCount.equals(nbrMonthlySpinner.getValue())) {
				Journal.writeToJET(new Event(300, "Modification des Paramètres",
						AppLocal.user.getId(), "Nombre des sauvegardes mensuel à conserver", new Date().getTime(),
						(dBMounthlyCount + "=>" + nbrMonthlySpinner.getValue()).replace(",", "-")));
			}
			// updateTask runs before saveToDisk, so an exception while registering the task skips
			// the file write and the file keeps its old values.
			updateTask();
			saveToDisk();
		} catch (Exception ex) {
			ex.printStackTrace();
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}

	@Override
	public void loadProperties(AppConfig config) {

	}

	@Override
	public void saveProperties(AppConfig config) {

	}

	/**
	 * Cancelling the folder chooser does nothing. Otherwise the session is closed and the database
	 * shut down before its folder is zipped, so the archive is taken from closed files. The
	 * application is then closed whether the export succeeds or fails, because its session is
	 * already gone.
	 */
	public void ExportActionEvent() {
		DirectoryChooser fc = new DirectoryChooser();
		fc.setTitle("Enregistrer sous");
		File file = fc.showDialog(stage);
		if (file != null) {

			System.out.println(" file : " + file);
			ProgressBarCustomized barCustomized = new ProgressBarCustomized("Sauvegarde de la base de données");
			JProgressBar pb = barCustomized.getPb();
			JDialog dialogueProgressBar = barCustomized.getDialogueProgressBar();
			pb.setValue(5);
			pb.setString("Lecture de la base de donneés...");
			String dest = file.getPath();
			// Gives "procaisse-db-" followed by the weekday, a hyphen, the formatted current date
			// and ".zip".
			String filename = buildOutPutZipFileName();
			// The zip is built from the database folder in use, the path in the URL.
			File dbdirectory = AppLocal.getDbFolder();
			pb.setValue(5);
			pb.setString("Fermeture de Session...");
			JRootApp mApp = (JRootApp) BasicStorage.getObject("APP_ROOT_INSTANCE");
			mApp.getSession().close();
			AppViewConnection.shutDown(dbdirectory.getAbsolutePath());
			try {
				pb.setValue(35);
				pb.setString("Compression des fichiers de la base de données...");
				ZipUtils.zipFolder(dbdirectory.getAbsolutePath(), dest + File.separator + filename);
				// the journal is kept in its protected zip between writes
				File files[] = { Journal.FILE, new File(Journal.FILE.getParent(), "JET.zip") };
				pb.setValue(85);
				pb.setString("Sauvegarde du Journal...");
				ZipUtils.addFilesToExistingZip(new File(dest + File.separator + filename), files);
				pb.setValue(100);
				dialogueProgressBar.dispose();
				// The journal entry is written after the journal files were copied into the zip,
				// so this export event is not inside the archive it describes.
				Journal.writeToJET(new Event(230, "Sauvegarde", oApp.getAppUserView().getUser().getId(),
						"chemin du Fichier de Sauvegarde ", new Date().getTime(), dest + File.separator + filename));
				mApp.tryToClose();
			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
				dialogueProgressBar.dispose();
				new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Echec de l'exportation de la base de données.", 1500,
						NPosition.CENTER);
				try {
					mApp.tryToClose();
				} catch (Exception ex2) {
					LogToFile.log("severe", ex2.getMessage(), ex2);
				}
				return;
			}
			// This success notice is shown only when zipping and journaling succeeded in the try
			// block above.
			new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Base de donné exporté avec succes.", 1500,
					NPosition.CENTER);
		}
	}

	/**
	 * Static and built from the shared formatter and the current date, so two calls within the
	 * formatter's resolution give the same name.
	 */
	public static String buildOutPutZipFileName() {
		StringBuilder sb = new StringBuilder();
		sb.append("procaisse-db-");
		sb.append(JPanelConfigBack.getDayOfWeek());
		sb.append("-");
		sb.append(formatter.format(new Date()));
		sb.append(".zip");
		return sb.toString();
	}

	private void openFile(File file) {
		try {
			desktop.open(file);
		} catch (IOException ex) {
			Logger.getLogger(Configuration_database_xmlController.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Invoked on a background thread by BntImportAction. input drives the outcome: it stays -1 to
	 * continue, and becomes 1 when the database is corrupt or the register mismatch is declined.
	 * Every path that reaches the end closes the application, so it restarts on either the
	 * restored or the original database. Any exception before the inner try, or in the final
	 * steps, is only logged.
	 */
	public void restoreBdAt(File f) {
		try {
			ProgressBarCustomized barCustomized = new ProgressBarCustomized("Restauration de la base de données");
			JProgressBar pb = barCustomized.getPb();
			JDialog dialogueProgressBar = barCustomized.getDialogueProgressBar();
			pb.setValue(5);
			pb.setString("Fermeture de la session en cours...");
			JRootApp mApp = (JRootApp) BasicStorage.getObject("APP_ROOT_INSTANCE");
			mApp.getSession().close();
			// keep the current database aside so it can be put back if the restore is refused
			File courante = AppLocal.getDbFolder();
			String path = courante.getParent() + File.separator;
			File tempDB = new File(path + "temp-db");
			// A leftover temp-db from an earlier run is removed first, because Commons IO's
			// moveDirectory refuses an existing destination.
			if (tempDB.exists()) {
				FileUtils.deleteDirectory(tempDB);
			}
			// The database is shut down before its folder is moved, so its files are no longer
			// held open.
			AppViewConnection.shutDown(courante.getAbsolutePath());
			FileUtils.moveDirectory(courante, tempDB);
			pb.setString("Extracton des fichiers...");
			pb.setValue(20);
			int input = -1;
			CaisseInfo caisse = null;
			// The archive is expected to contain the database folder at its root, so
			// extracting into its parent directory recreates it in place.
			try {
				JPanelConfigBack.unZipIt(f.getAbsolutePath(), courante.getParent());
				// unZipIt only logs its errors: a file that is no backup leaves no database folder
				if (!courante.exists()) {
					throw new IOException("Pas de base de données dans " + f.getName());
				}
				pb.setValue(40);
				// A new session and a Hibernate reinitialisation are opened on the extracted
				// folder, which now sits at the same path the properties point to.
				mApp.setSession(AppViewConnection.createSession(mApp.getProperties()));
				HibernateUtils.init(mApp.getProperties());
				CaisseService mCaisseService = CaisseService.getInstance();
				mCaisseService.close();
				pb.setString("la mise à niveau de la base de données...");

				// A corrupt database sets input to 1 and skips the upgrade and register lookup,
				// which also suppresses the confirmation dialog below.
				if (mApp.isDatabaseCorrumpu()) {

					input = 1;
					new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Base de données corrompu.", 4000,
							NPosition.BOTTOM_RIGHT);
				} else {
					mApp.doUpgradeDB();
					mApp.createTableArchiv();
					pb.setValue(70);
					pb.setString("Controle de l'intégrité des données...");
					DataLogicSales dlsales = mApp.getM_dlSales();
					// The register is looked up by this installation's token. A null result means
					// the backup came from another register.
					caisse = dlsales.getCaisse(AppLocal.token);
				}
			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
				dialogueProgressBar.dispose();
				new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Echec de Restauration de la BD .", 1500,
						NPosition.CENTER);
				try {
					AppViewConnection.shutDown(courante.getAbsolutePath());
				} catch (Exception ex2) {
					LogToFile.log("severe", ex2.getMessage(), ex2);
				}
				FileUtils.deleteDirectory(courante);
				FileUtils.moveDirectory(tempDB, courante);
				mApp.tryToClose();
				return;
			}

			// Declining or closing the dialog maps to 1. Closing returns CLOSED_OPTION, which is
			// -1 and would otherwise mean "continue".
			if (caisse == null && input == -1) {
				input = JOptionPane.showConfirmDialog(dialogueProgressBar,
						"Cette sauvegarde provient d'une autre caisse, êtes-vous sûr de vouloir la restaurer?",
						"Correspondance de caisse", JOptionPane.YES_NO_OPTION);
				if (input != JOptionPane.YES_OPTION) {
					input = 1;
				}
			}

			// Rejection closes the new session and shuts down the restored database before
			// deleting it, then moves temp-db back into place and journals event 90.
			if (input == 1) {
				pb.setString("Erreurs d'intégrité rencontrés...");
				mApp.getSession().close();
				AppViewConnection.shutDown(courante.getAbsolutePath());
				pb.setString("Fermeture de session...");
				FileUtils.deleteDirectory(courante);
				FileUtils.moveDirectory(tempDB, courante);
				dialogueProgressBar.dispose();
				Journal.writeToJET(new Event(90, "Détection d'un défaut d'intégrité", "",
						"Description", new Date().getTime(), "Restauration de BD refusée pour défaut d'intégrité"));
				new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
						"Echec de Restauration de la BD .\n Erreurs d'intégrité !", 1500, NPosition.CENTER);
			} else {
				// The integrity check covers orders from the migration date up to now. A failure
				// takes the same rollback path as a rejection.
				IntegrityCheacker cheacker = new IntegrityCheacker(dlOrders);
				boolean correctIntegrity = cheacker.isDBIntegrityCorrectBetween(AppLocal.getDateMigration(),
						new Date());
				if (correctIntegrity) {
					pb.setValue(90);
					try {
						// A failure to journal the restore is only logged, so it does not undo an
						// accepted restore.
						Journal.writeToJET(new Event(220, "restauration",
								oApp.getAppUserView().getUser().getId(),
								"Fichier de Restauration de base de données", new Date().getTime(), f.getAbsolutePath()));
					} catch (Exception ex) {
						LogToFile.log("severe", ex.getMessage(), ex);
					}
					pb.setValue(100);
					dialogueProgressBar.dispose();
					new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION,
							"la base de données importé avec succés .\n Veuillez relancer l'application !", 1500,
							NPosition.CENTER);
				} else {
					pb.setString("Erreurs d'intégrité rencontrés...");
					Journal.writeToJET(new Event(90, "Détection d'un défaut d'intégrité", "",
							"Description", new Date().getTime(), "Restauration de BD refusée pour défaut d'intégrité"));

					mApp.getSession().close();
					AppViewConnection.shutDown(courante.getAbsolutePath());
					pb.setString("Fermeture de session...");
					FileUtils.deleteDirectory(courante);
					FileUtils.moveDirectory(tempDB, courante);
					dialogueProgressBar.dispose();
					new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
							"Echec de Restauration de la BD .\n Erreurs d'intégrité !", 1500, NPosition.CENTER);
				}
			}

			// Event 40 records the shutdown with an empty user id when no one is logged in.
			Journal.writeToJET(new Event(40, "Arret de l'application",
					(AppLocal.user != null) ? AppLocal.user.getId() : "", "", new Date().getTime(), ""));
			mApp.tryToClose();

		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}

	/**
	 * The file chooser has no filter. Running the restore on its own thread keeps the calling
	 * thread free while the Swing progress dialog updates.
	 */
	public void BntImportAction() {
		FileChooser fc = new FileChooser();
		File file = fc.showOpenDialog(stage);
		if (file != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					restoreBdAt(file);
				}
			}).start();
		}
	}
}
