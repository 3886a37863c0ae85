/*
 * Starts the point-of-sale desktop application. main journals a start event, then queues the whole
 * start-up on the Swing event thread: a single-instance check that also prepares the properties
 * file, building the configuration, number and date formats, an optional table of cash-device
 * state names, the look and feel, an optional server, and finally a kiosk or a normal window. Back
 * on the calling thread, main registers a memory listener that fires at 80 percent heap use.
 * Everything is static, and AppLocal and FCCClient.DEVICES_STATUS are shared state written here.
 */
package com.telvozo.pos.forms;

import com.valvidex.fcc.service.BrueBoxServiceStub;
import com.valvidex.fcc.service.FCCClient;
import com.telvozo.format.Formats;
import com.telvozo.pos.instance.InstanceQuery;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.SignatureGenerator;

import fr.brivevio.procaisse.system.MemoryWarningSystem;
import fr.brivevio.procaisse.tasks.AppTimerTask;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.rmi.NotBoundException;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.prefs.BackingStoreException;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pushingpixels.substance.api.SubstanceLookAndFeel;
import org.pushingpixels.substance.api.SubstanceSkin;

import se.walkercrou.places.AddressFinderHelper;

public class StartPOS {

	private static Log logger = LogFactory.getFactory().getInstance(StartPOS.class);
	public static String caisseIdentifier;

	/**
	 * Private so the class is never instantiated; every member is static.
	 */
	private StartPOS() {
	}

	/**
	 * Returns false when an InstanceQuery can be built and the running instance's window restored,
	 * which tells the caller to quit; returns true on NotBoundException or IOException, so a
	 * failure in loadProcaisseProperties also lets start-up continue. The properties file is
	 * prepared before the instance check.
	 */
	static boolean registerApp() throws BackingStoreException {
		try {
			loadProcaisseProperties();
			InstanceQuery instanceQuery = new InstanceQuery();
			instanceQuery.getAppMessage().restoreWindow();
			return false;
		} catch (NotBoundException | IOException e) {
			return true;
		}
	}

	/**
	 * Geocodes the restaurant address only when the address is non-empty and either coordinate is
	 * null or empty; for example, address "x" with lat "48.8" and lon "" triggers a lookup, while
	 * both coordinates set skips it.
	 */
	private static void checkLocalization(String address) {
		if (address != null && !address.isEmpty()
				&& ((AppLocal.lat == null || AppLocal.lat.isEmpty()) || (AppLocal.lon == null || AppLocal.lon.isEmpty())))
			AddressFinderHelper.localizationAddressResto(address);
	}

	/**
	 * Keeps an encrypted copy of the properties file. If the encrypted file exists, it and the
	 * plain file go to decryptAES, and a null result is journaled as a damaged file. The plain
	 * file is then re-encrypted over it when the plain file exists. With no encrypted file, an
	 * existing plain file is imported by encrypting it. When neither file exists, nothing happens.
	 */
	static void loadProcaisseProperties() throws IOException {
		File clairPropertiesFile = FilerUtils.getInstance().getFileProperties();
		File encFile = new File(AppVarUtils.PROCAISSE_PROPERTIES_ENCRYPTED);
		if (encFile.exists()) {
			String decrypted = SignatureGenerator.decryptAES(encFile, clairPropertiesFile);
			if (decrypted == null) {
				try {
					// Journal failures are logged and swallowed so the recovery below still runs.
					Journal.writeToJET(new Event(999, "Fonction \u00e9diteur", "",
						"Description", new Date().getTime(),
						"Fichier des propri\u00e9t\u00e9s endommag\u00e9"));
				} catch (Exception ex) {
					LogToFile.log("severe", ex.getMessage(), ex);
				}
				
				if (clairPropertiesFile.exists()) {
					try {
						Journal.writeToJET(new Event(999, "Fonction \u00e9diteur", "",
								"Description", new Date().getTime(),
								"Importation du fichier des propri\u00e9t\u00e9s"));
					} catch (Exception ex) {
						LogToFile.log("severe", ex.getMessage(), ex);
					}					
					// The generator is obtained before encryptWithAES is called, in both branches.
					SignatureGenerator.getGenerator();
					SignatureGenerator.encryptFileWithAES(clairPropertiesFile, encFile);
				}
			}
		} else if (clairPropertiesFile.exists()) {
			try {
				Journal.writeToJET(new Event(999, "Fonction \u00e9diteur", "",
						"Description", new Date().getTime(),
						"Importation du fichier des propri\u00e9t\u00e9s"));
			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
			}			
			SignatureGenerator.getGenerator();
			SignatureGenerator.encryptFileWithAES(clairPropertiesFile, encFile);
		}
	}

	/**
	 * Logs runtime figures; Runtime.maxMemory returns Long.MAX_VALUE when the JVM has no heap
	 * limit, which is printed as "no limit".
	 */
	static void memoryPrint() {		
		logger.info("Available processors (cores): " + Runtime.getRuntime().availableProcessors());
		logger.info("Free memory (bytes): " + Runtime.getRuntime().freeMemory());
		long maxMemory = Runtime.getRuntime().maxMemory();
		logger.info("Maximum memory (bytes): " + (maxMemory == Long.MAX_VALUE ? "no limit" : maxMemory));
		logger.info("Total memory (bytes): " + Runtime.getRuntime().totalMemory());
	}

	/**
	 * main method
	 * 
	 * @param args
	 */
	public static void main(final String[] args) {
		
		Properties props = System.getProperties();
		// Set before any JavaFX toolkit starts, because Prism reads this order when it
		// initialises; it selects the Java2D pipeline.
		props.setProperty("com.sun.prism.order", "j2d");
		
		final FilerUtils m_FilerUtils = FilerUtils.getInstance();

		// The start event is journaled before any start-up step, so a failed start still leaves a
		// trace; a journal failure is only logged.
		try {
			Journal.writeToJET(new Event(80, "D\u00e9marage de l'application", "",
					"", new Date().getTime(), ""));
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
		
		/**
		 * Running Swing from the EDT.
		 */
		java.awt.EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					// another instance is already running: its window was restored, so quit
					if (!registerApp()) {
						try {
							Journal.writeToJET(new Event(40, "Arret de l'application", "",
									"", new Date().getTime(), ""));
						} catch (Exception ex) {
							LogToFile.log("severe", ex.getMessage(), ex);
						}					
						// Exit status 1 ends this second instance after the stop event is
						// journaled.
						System.exit(1);
					}
					
				} catch (Exception ex) {
					LogToFile.log("severe", ex.getMessage(), ex);
				}

				// Reads the plain properties file that registerApp prepared earlier on this same
				// event-thread task.
				AppConfig config = AppConfig.getInstance(true, m_FilerUtils.getFileProperties());
				config.initAppLocal();
				
				// Comes after initAppLocal because it reads AppLocal.addressResto, lat and lon.
				checkLocalization(AppLocal.addressResto);

				Formats.setIntegerPattern(config.getProperty("format.integer"));
				Formats.setDoublePattern(config.getProperty("format.double"));
				// The quantity pattern is fixed rather than read from config: three decimals.
				Formats.setQttPattern("#0.000");
				Formats.setCurrencyPattern(config.getProperty("format.currency"));
				Formats.setPercentPattern(config.getProperty("format.percent"));
				Formats.setDatePattern(config.getProperty("format.date"));
				Formats.setTimePattern(config.getProperty("format.time"));
				Formats.setDateTimePattern(config.getProperty("format.datetime"));
				
				// The device state table is built before any window is created.
				if (AppLocal.GLORY_ENABLED) {
					initFCCCConst();
				}

				try {

					// The class named in swing.defaultlaf is instantiated reflectively; a
					// LookAndFeel is installed through UIManager, a SubstanceSkin through
					// SubstanceLookAndFeel, and an object of any other type is ignored.
					Object laf = Class.forName(config.getProperty("swing.defaultlaf")).newInstance();
					if (laf instanceof LookAndFeel) {
						UIManager.setLookAndFeel((LookAndFeel) laf);
					} else if (laf instanceof SubstanceSkin) {
						SubstanceLookAndFeel.setSkin((SubstanceSkin) laf);
					}
				} catch (ClassNotFoundException | InstantiationException | IllegalAccessException
						| UnsupportedLookAndFeelException e) {
					LogToFile.log("severe", "Cannot set Look and Feel", e);
				}
				
				String hostname = config.getStringProperty("machine.hostname");
				TicketInfo.setHostname(hostname);
				
				// The server starts when model.caisse is exactly "Maitre" or remote.sync is true;
				// for example, a non-master till with remote.sync set still starts it.
				boolean master = "Maitre".equals(config.getStringProperty("model.caisse"));
				boolean remoteSync = config.getBooleanProperty("remote.sync");
				
				if(master || remoteSync){
					ServiceLoader.startServer();
				}

				// Only the exact value "fullscreen" selects the kiosk; any other or missing value
				// gives the normal frame. Errors in initFrame are logged, not rethrown.
				if ("fullscreen".equals(config.getStringProperty("machine.screenmode"))) {
					
					JRootKiosk rootkiosk = new JRootKiosk();
					try {
						rootkiosk.initFrame(config);
					} catch (Exception ex) {
						LogToFile.log("severe", ex.getMessage(), ex);
					}
				} else {
					JRootFrame rootframe = new JRootFrame();
					try {
						rootframe.initFrame(config);
					} catch (Exception ex) {
						LogToFile.log("severe", ex.getMessage(), ex);
					}
				}				
			}
		});
				
		// The static threshold is set before the warning system is constructed and runs on the
		// main thread while the event-thread task may still be pending.
		MemoryWarningSystem.setPercentageUsageThreshold(0.8);		
		MemoryWarningSystem mws = new MemoryWarningSystem();		
		mws.addListener(new MemoryWarningSystem.Listener() {
			public void memoryUsageLow(long usedMemory, long maxMemory) {
				// Ratio of used to maximum heap; for 850 used of 1000 it is 0.85, above the 0.8
				// threshold. A garbage collection is forced, then the ratio is traced, and any
				// failure is only logged.
				double percentageUsed = (double) usedMemory / (double) maxMemory;
				try {
					AppTimerTask.forceGarbageCollector();
					MemoryWarningSystem.traceOutMemory(percentageUsed);
				} catch (Exception ex) {
					LogToFile.log("severe", "", ex);
				}
			}
		});
	}

	public static String pathto = "W33kCzcHSO/I8Yzw918ch8c7hKEryu5+em3ah0rZT8kkVp5hLvHvu64mjKvE4wg4YglH\n" + 
			"ucdG1taS/xcCgYEA0kxUgamlt5omzCjKhGiDClaiwzAunwr4raNEGdKAZyTd1tsfJloSeP7z52Z8\n" + 
			"qpKXJOG6Bal73dB6SIN8y6SdLYKHs0yZptZG/RvOUIZI2gSULsx6iTfAUGeco6Ip/hfm2wP85Kp0\n" + 
			"uBmiaT4yMmFGsRip4Y0X0Bm+cL0ScHbYCHUCgYAKv0UaSAZz26CtM8ktumGz1EU/79uvnhwtLBun\n" + 
			"Dpd2ZL/9WBFYMwYUxCyDmc/HOaxBjJBx0ar3xdsylONyNcS2JvtuozhwCbC7RBUJybtmn1PARf0D\n" + 
			"D2Brso52riTCysdWGR//6FLd+dAhv4+v/t2BaJIKS5L8QPr1BGUAydrZYwKBgApR1JPIT2mDFwRN\n" + 
			"vCJjPorzVWleo+sKDsn2iRD7U3G8TWaNuimXofBuEmn4jYWRS/lzWj2M45cu89E7IpSbr1rcXOxf\n" + 
			"heq5+SHSi31IGasZLmxdfGXfZoCLlRQykPz3D00QFQjjlHa0S1P+yVfPjjiCjVOUKOb9XGsL3CvI\n" + 
			"qTFBAoGBAKBfTC59tmwrYAuvOtYF/qPqzUDFS8uKQOb0151Np+RgVGDE3Q8ulEY+JseILy+OrWTi\n" + 
			"4KSwuoXzS8RPmJki/EQnu1KqXy5kqTYLYyyAB+61IIHViMxw+gCsnsJSnaGrmpfE1l4Aq9QuqZe6\n" + 
			"NywxE8NVSbHhHcebgZWpxkVG5b7f";

	/**
	 * Replaces FCCClient.DEVICES_STATUS with a new map from device state code to state name, so a
	 * second call discards earlier entries. Codes absent from the map give null from get, and both
	 * 9500 and 50000 map to STATE_CONFIG_ERROR.
	 */
	public static void initFCCCConst() {
		new BrueBoxServiceStub.AdjustTimeRequest();
		FCCClient.DEVICES_STATUS = new HashMap<Integer, String>();
		FCCClient.DEVICES_STATUS.put(0, "STATE_INITIALIZE");
		FCCClient.DEVICES_STATUS.put(1000, "STATE_IDLE");
		FCCClient.DEVICES_STATUS.put(1500, "STATE_IDLE_OCCUPY");
		FCCClient.DEVICES_STATUS.put(2000, "STATE_DEPOSIT_BUSY");
		FCCClient.DEVICES_STATUS.put(2050, "STATE_DEPOSIT_COUNTING");
		FCCClient.DEVICES_STATUS.put(2055, "STATE_DEPOSIT_END");
		FCCClient.DEVICES_STATUS.put(2100, "STATE_WAIT_STORE");
		FCCClient.DEVICES_STATUS.put(2200, "STATE_STORE_BUSY");
		FCCClient.DEVICES_STATUS.put(2300, "STATE_STORE_END");
		FCCClient.DEVICES_STATUS.put(2500, "STATE_WAIT_RETURN");
		FCCClient.DEVICES_STATUS.put(2600, "STATE_COUNT_BUSY");
		FCCClient.DEVICES_STATUS.put(2610, "STATE_COUNT_COUNTING");
		FCCClient.DEVICES_STATUS.put(2700, "STATE_REPLENISH_BUSY");
		FCCClient.DEVICES_STATUS.put(3000, "STATE_DISPENSE_BUSY");
		FCCClient.DEVICES_STATUS.put(3100, "STATE_WAIT_DISPENSE");
		FCCClient.DEVICES_STATUS.put(4000, "STATE_REFILL");
		FCCClient.DEVICES_STATUS.put(4050, "STATE_REFILL_COUNTING");
		FCCClient.DEVICES_STATUS.put(4055, "STATE_REFILL_END");
		FCCClient.DEVICES_STATUS.put(5000, "STATE_RESET");
		FCCClient.DEVICES_STATUS.put(6000, "STATE_COLLECT_BUSY");
		FCCClient.DEVICES_STATUS.put(6500, "STATE_VERIFY_BUSY");
		FCCClient.DEVICES_STATUS.put(6600, "STATE_VERIFYCOLLECT_BUSY");
		FCCClient.DEVICES_STATUS.put(7100, "STATE_INVENTORY_ADJUST");
		FCCClient.DEVICES_STATUS.put(8000, "STATE_DOWNLOAD_BUSY");
		FCCClient.DEVICES_STATUS.put(8100, "STATE_LOG_READ_BUSY");
		FCCClient.DEVICES_STATUS.put(9100, "STATE_BUSY");
		FCCClient.DEVICES_STATUS.put(9200, "STATE_ERROR");
		FCCClient.DEVICES_STATUS.put(9300, "STATE_COM_ERROR");
		FCCClient.DEVICES_STATUS.put(9400, "STATE_WAIT_FOR_RESET");
		FCCClient.DEVICES_STATUS.put(9500, "STATE_CONFIG_ERROR");
		FCCClient.DEVICES_STATUS.put(50000, "STATE_CONFIG_ERROR");
	}
}
