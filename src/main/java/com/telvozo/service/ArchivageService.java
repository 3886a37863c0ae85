/*
 * Builds, signs and stores archives of sales data for daily, monthly and yearly periods. archiver
 * walks period by period, from the last archived period or from the first grand-total ticket, up
 * to an end date. For each period, archivPeriod loads the data and checks its signature chains
 * through the cheack methods, and createCSVFilesAndZipIt writes CSV and report files into a
 * relative "archive" folder. A period row is then inserted, chained on the previous row's
 * signature, and signerZipFile zips the folder into the archive directory. The period field, id
 * formatter and Calendar are instance state set at the top of archiver and read by its loops.
 */
package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TotaleEncaissement;
import com.telvozo.pos.util.CSVUtil;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.SystemUtils;
import com.telvozo.pos.util.ZipUtils;

import fr.brivevio.norm.beans.ArchivPeriode;
import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.Facture;
import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.norm.beans.GrandTotalTicket;
import fr.brivevio.norm.beans.Line;
import fr.brivevio.norm.beans.TicketPayementNorm;
import fr.brivevio.norm.beans.TotalTax;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class ArchivageService {

    /**
     * Base folder for the finished zip files. It is the normalized absolute working directory when
     * the app runs portable, otherwise the user home, followed by two fixed sub-folders. The
     * working CSV files go to a different, relative "archive" folder; only the zips land here.
     */
    private String archivDirectoryString = ((AppLocal.IS_APP_PORTABLE) ? Paths.get(".").toAbsolutePath().normalize().toString() : SystemUtils.SYS_USER_HOME) + File.separator + "procaisse-properties" + File.separator + "archive";
    private DataLogicSales dlSales;
    private DataLogicItems dlItems;
    /**
     * Same path as archivDirectoryString, held as a File. signerZipFile builds the zip target from
     * its absolute path, while archiver builds the stored path from the string, so the two must
     * stay in step.
     */
    private File directoryArchive;

    /**
     * A single Calendar reused across archiver calls. It carries the current period start between
     * loop iterations, so each add moves this shared cursor forward by one period.
     */
    private Calendar calendar = Calendar.getInstance();
    private List<String> files = new ArrayList<>();

    /**
     * Journal file read by getListEventByPeriode; when it does not exist, the period's event list
     * is empty.
     */
    File fileJournal = new File(AppLocal.JOURNAL_FILE);

    /**
     * Calendar field (YEAR, MONTH or DAY_OF_MONTH) that archiver sets and then uses to step one
     * period forward.
     */
    int PERIODE_INCREMENT;
    SimpleDateFormat dateSignatureFormat = DateUtils.SDF_DATE_SIGNATURE;
    SimpleDateFormat idJoursPeriode = DateUtils.SDF_YYYYMMDD;
    SimpleDateFormat idMoisPeriode = DateUtils.SDF_ID_MONTH_PERIOD;
    SimpleDateFormat idAnnePeriode = DateUtils.SDF_ID_YEAR_PERIOD;
    /**
     * Formatter that produces the numeric period id for the current archiver run. Ids are compared
     * as integers, so both sides of a comparison must come from this same formatter.
     */
    SimpleDateFormat dateFormatterId;
    private String idUser;
    private ClotureService clotureService;
        
    /**
     * Creates the archive directory, with any missing parents, when it is absent; a failure there
     * throws IOException from the constructor. The ClotureService gets the application root,
     * fetched from BasicStorage under APP_ROOT_INSTANCE and cast to JRootApp, so that object must
     * be stored before this service is built.
     */
    public ArchivageService(DataLogicSales dataLogicSales, DataLogicItems dlItems, String idUser) throws IOException {
        this.idUser = idUser;
        this.dlSales = dataLogicSales;
        this.dlItems = dlItems;
        this.directoryArchive = new File(this.archivDirectoryString);
        if (!directoryArchive.exists()) {
            FileUtils.forceMkdir(directoryArchive);
        }
        clotureService = new ClotureService(dlSales, (JRootApp) BasicStorage.getObject("APP_ROOT_INSTANCE"));
    }

    /**
     * Archives each period of the given type, from the last archived one (or the first ticket)
     * until dateFinArchivage. It inserts one ARCHIV_PERIODE row per period, with a signature
     * chained onto the previous row, and zips each period's files. The end period gets a final
     * pass that deletes its row and inserts it again.
     */
    public void archiver(String typePeriode, Date dateFinArchivage) throws BasicException, IOException, ParseException, Exception {
        // Type codes: a is yearly, j daily and m monthly, and any other value is treated as daily.
        // The chosen Calendar field steps the loops, and the formatter builds the ids that are
        // compared with stored rows.
        switch (typePeriode) {
            case "a":
                PERIODE_INCREMENT = Calendar.YEAR;
                dateFormatterId = idAnnePeriode;
                break;
            case "j":
                PERIODE_INCREMENT = Calendar.DAY_OF_MONTH;
                dateFormatterId = idJoursPeriode;
                break;
            case "m":
                PERIODE_INCREMENT = Calendar.MONTH;
                dateFormatterId = idMoisPeriode;
                break;
            default:
                PERIODE_INCREMENT = Calendar.DAY_OF_MONTH;
                dateFormatterId = idJoursPeriode;
                break;
        }

        // With no grand-total ticket there is nothing to archive: the method returns without
        // touching the database or showing the success notice.
        GrandTotalTicket firstGrandTotalTicket = dlSales.getFirstTotalTicket();

        if (firstGrandTotalTicket != null) {
            Date dateStartArchivage = firstGrandTotalTicket.getTimestampGDH();
            // get la dernière période en base
            ArchivPeriode lastArchiv = dlSales.getLastArchivPeriode(typePeriode);

            // si aucune une periode existe (premier archivage) On commence à partir de la date du premier ticket encaissé
            if (lastArchiv != null) {
                // The last archived id is parsed back into a date and loaded into the shared
                // calendar, so the loop below restarts on that already archived period and steps
                // on from it. The loop stops once the start reaches dateFinArchivage or the last
                // stored id equals the end period's id.
                dateStartArchivage = DateUtils.getDateFromString(lastArchiv.getId());
                calendar.setTime(dateStartArchivage);
                // on archive et on signe tant que la date début est plus petite que la date de fin d'archivage
                while (dateStartArchivage.before(dateFinArchivage) && !lastArchiv.getId().equals(dateFormatterId.format(dateFinArchivage))) {
                    GrandTotalPeriode grandTotalPeriodeCorrespondant = archivPeriod(typePeriode, dateStartArchivage);
                    if (grandTotalPeriodeCorrespondant != null) {
                        String chemin = this.archivDirectoryString + File.separator + grandTotalPeriodeCorrespondant.getId() + ".zip";
                        // A period is inserted only when its id is numerically greater than the
                        // last stored id and its start is not today. On the first pass the start
                        // equals the last archived period, so its files are rebuilt but no row is
                        // added. The following period's id is higher, so it is inserted.
                        if (new Integer(lastArchiv.getId()) < new Integer(dateFormatterId.format(dateStartArchivage)) && !DateUtils.isToday(dateStartArchivage)) {
                            dlSales.insertArchivagePeriode(grandTotalPeriodeCorrespondant, lastArchiv.getSignature(), chemin, idUser);
                        }
                    }
                    // Independent copies of the period bounds go to signerZipFile, so nothing done
                    // to them there can move dateStartArchivage or the calendar.
                    Date dateStart = new Date(dateStartArchivage.getTime());
                    calendar.add(PERIODE_INCREMENT, 1);
                    dateStartArchivage = calendar.getTime();
                    Date dateEnd = new Date(dateStartArchivage.getTime());
                    // Re-reading the last row picks up the row just inserted, so the next insert
                    // chains on its signature and the zip below is named after it. When nothing
                    // was inserted, the latest existing row is used again.
                    lastArchiv = dlSales.getLastArchivPeriode(typePeriode);
                    signerZipFile(lastArchiv, dateStart, dateEnd);
                }

                // After the loop, the end period itself is archived when the last stored id is
                // still below its id and the advanced start is not today.
                if (lastArchiv != null && new Integer(lastArchiv.getId()) < new Integer(dateFormatterId.format(dateFinArchivage)) && !DateUtils.isToday(dateStartArchivage)) {
                    GrandTotalPeriode grandTotalPeriodeCorrespondant = archivPeriod(typePeriode, dateFinArchivage);
                    if (grandTotalPeriodeCorrespondant != null) {
                        // Any existing row for the end period is deleted before the new one is
                        // inserted, so the end period is replaced rather than duplicated. The
                        // signature it chains on comes from whichever row is last after the
                        // deletion.
                        dlSales.deleteLigneById("ARCHIV_PERIODE", dateFormatterId.format(dateFinArchivage));
                        ArchivPeriode archivPeriodeAncienne = dlSales.getLastArchivPeriode(typePeriode);
                        String chemin = this.archivDirectoryString + File.separator + grandTotalPeriodeCorrespondant.getId() + ".zip";
                        if (archivPeriodeAncienne != null) {
                            dlSales.insertArchivagePeriode(grandTotalPeriodeCorrespondant, archivPeriodeAncienne.getSignature(), chemin, idUser);
                        } else {
                            dlSales.insertArchivagePeriode(grandTotalPeriodeCorrespondant, null, chemin, idUser);
                        }
                        // The zip is signed for one period starting at the loop's current start.
                        // That span is computed on a separate Calendar, so the shared cursor does
                        // not advance.
                        Date dateStart = new Date(dateStartArchivage.getTime());
                        Calendar ca = Calendar.getInstance();
                        ca.setTime(dateStart);
                        ca.add(PERIODE_INCREMENT, 1);
                        Date dateEnd = ca.getTime();
                        lastArchiv = dlSales.getLastArchivPeriode(typePeriode);
                        signerZipFile(lastArchiv, dateStart, dateEnd);
                    }
                }
            } else {
                // chemin stays empty if the first-period block is skipped. The final re-insert
                // below computes its own path.
                String chemin = "";
                // si la periode à archiver est <= date de fin d'archivage on archive
                if (new Integer(dateFormatterId.format(dateStartArchivage)) <= new Integer(dateFormatterId.format(dateFinArchivage)) && !DateUtils.isToday(dateStartArchivage)) {
                    // First archive ever of this type: the period holding the first ticket is
                    // inserted with a null previous signature, which starts the chain.
                    GrandTotalPeriode grandTotalPeriodeCorrespondant = archivPeriod(typePeriode, dateStartArchivage);
                    if (grandTotalPeriodeCorrespondant != null) {
                        chemin = this.archivDirectoryString + File.separator + grandTotalPeriodeCorrespondant.getId() + ".zip";
                        dlSales.insertArchivagePeriode(grandTotalPeriodeCorrespondant, null, chemin, idUser);
                    }
                    // The shared calendar is positioned only inside this block, then advanced one
                    // period for the loop below.
                    calendar.setTime(dateStartArchivage);
                    Date dateStart = new Date(dateStartArchivage.getTime());
                    calendar.add(PERIODE_INCREMENT, 1);
                    dateStartArchivage = calendar.getTime();
                    Date dateEnd = new Date(dateStartArchivage.getTime());
                    // The zip is made only when a row exists; a null grand total period means no
                    // insert, and possibly no row yet.
                    lastArchiv = dlSales.getLastArchivPeriode(typePeriode);
                    if (lastArchiv != null) {
                        signerZipFile(lastArchiv, dateStart, dateEnd);
                    }
                }

            // tant que la date de début est < à la date de fin d'archivage 
            // et n'est pas aujourd'hui on archive et on signe chaque période
                while (dateStartArchivage.before(dateFinArchivage) && !DateUtils.isToday(dateStartArchivage)) {
                    // on archive si la dernière période en base est antérieure à la date de fin d'archivage
                    if (lastArchiv == null || new Integer(lastArchiv.getId()) < new Integer(dateFormatterId.format(dateFinArchivage))) {
                        // Each period before the end is archived while the last stored id stays
                        // below the end id. The inserted row chains on the last row's signature,
                        // or on null when no row exists yet.
                        GrandTotalPeriode grandTotalPeriodeCorrespondant = archivPeriod(typePeriode, dateStartArchivage);
                        if (grandTotalPeriodeCorrespondant != null) {
                            chemin = this.archivDirectoryString + File.separator + grandTotalPeriodeCorrespondant.getId() + ".zip";
                            dlSales.insertArchivagePeriode(grandTotalPeriodeCorrespondant, lastArchiv != null ? lastArchiv.getSignature() : null, chemin, idUser);
                        }
                    }
                    Date dateStart = new Date(dateStartArchivage.getTime());
                    calendar.add(PERIODE_INCREMENT, 1);
                    dateStartArchivage = calendar.getTime();
                    Date dateEnd = new Date(dateStartArchivage.getTime());
                    // Reloaded on each pass so the following period chains on the row just
                    // inserted.
                    lastArchiv = dlSales.getLastArchivPeriode(typePeriode);
                    if (lastArchiv != null) {
                        signerZipFile(lastArchiv, dateStart, dateEnd);
                    }
                }

                // Final pass for the end period, working like the matching block in the branch
                // above.
                if (lastArchiv != null && new Integer(lastArchiv.getId()) < new Integer(dateFormatterId.format(dateFinArchivage)) && !DateUtils.isToday(dateStartArchivage)) {
                    GrandTotalPeriode grandTotalPeriodeCorrespondant = archivPeriod(typePeriode, dateFinArchivage);
                    if (grandTotalPeriodeCorrespondant != null) {
                    // Deletes by the grand total period's own id, which archivPeriod built from
                    // dateFinArchivage with the matching type formatter. The row is then inserted
                    // again, chained on whichever row is last after the deletion.
                    dlSales.deleteLigneById("ARCHIV_PERIODE", grandTotalPeriodeCorrespondant.getId());
                    ArchivPeriode archivPeriodeAncienne = dlSales.getLastArchivPeriode(typePeriode);
                    chemin = this.archivDirectoryString + File.separator + grandTotalPeriodeCorrespondant.getId() + ".zip";
                    if (archivPeriodeAncienne != null) {
                        dlSales.insertArchivagePeriode(grandTotalPeriodeCorrespondant, archivPeriodeAncienne.getSignature(), chemin, idUser);
                        Date dateStart = new Date(dateStartArchivage.getTime());
                        Calendar ca = Calendar.getInstance();
                        ca.setTime(dateStart);
                        ca.add(PERIODE_INCREMENT, 1);
                        Date dateEnd = ca.getTime();
                        lastArchiv = dlSales.getLastArchivPeriode(typePeriode);
                        signerZipFile(lastArchiv, dateStart, dateEnd);
                    } else {
                        dlSales.insertArchivagePeriode(grandTotalPeriodeCorrespondant, null, chemin, idUser);
                        Date dateStart = new Date(dateStartArchivage.getTime());
                        Calendar ca = Calendar.getInstance();
                        ca.setTime(dateStart);
                        ca.add(PERIODE_INCREMENT, 1);
                        Date dateEnd = ca.getTime();
                        lastArchiv = dlSales.getLastArchivPeriode(typePeriode);
                        signerZipFile(lastArchiv, dateStart, dateEnd);
                    }
                    }
                }
            }
            // Shown once per archiver call that found a first ticket, even when no period was
            // inserted.
            new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Archivage a été effectué avec succès.", 1500, NPosition.CENTER);
        }
    }

    /**
     * Collects all data of one period, runs the signature-chain checks and writes the period's
     * files into the relative archive folder; it neither inserts nor zips. The returned grand
     * total period is null when no row exists for the computed id. Callers then skip the insert,
     * but the files are still written.
     */
    public GrandTotalPeriode archivPeriod(String typePeriode, Date periodeDate) throws BasicException, IOException, ParseException, Exception {
        List<String> errors = new ArrayList<>();
        String id;
        // Period id for the grand total lookup. It uses the same formatter fields as archiver, so
        // it matches the ids archiver compares and inserts.
        switch (typePeriode) {
            case "a":
                id = idAnnePeriode.format(periodeDate);
                break;
            case "j":
                id = idJoursPeriode.format(periodeDate);
                break;
            case "m":
                id = idMoisPeriode.format(periodeDate);
                break;
            default:
                id = idJoursPeriode.format(periodeDate);
                break;
        }
        // écriture du grand total période dans un fichier csv
        GrandTotalPeriode grandTotalPeriode = dlSales.getGrandTotalPeriodeById(id);

        // écriture des factures  dans un fichier csv
        List<Facture> factures = dlSales.getFacturesByPeriode(typePeriode, periodeDate);
        // Defects from invoices, duplicates, headers and journal events are gathered into one list
        // that ends up in Rapport.txt. The grand total ticket list is not checked here; it is
        // handed, together with this list, to the signed CSV writer.
        errors.addAll(cheackFactures(factures));

        // écriture des duplicatas  dans un fichier csv
        List<Duplicata> duplicatas = dlSales.getDuplicataByPeriode(typePeriode, periodeDate);
        // As with the other checks, the result is added to errors, so duplicate defects
        // appear in the report.
        errors.addAll(cheackDuplicatas(duplicatas));

        // écriture des grands total tickets  dans un fichier csv
        List<GrandTotalTicket> grandTotalTickets = dlSales.getGrandTotalTicketByPeriode(typePeriode, periodeDate);

        // écriture des tickets  dans un fichier csv
        List<TicketInfo> tickets = dlSales.getTicketsByPeriode(typePeriode, periodeDate);

        // écriture des entetes  de tickets  dans un fichier csv
        List<EnteteInfo> entetes = dlSales.getEnteteBetween(typePeriode, periodeDate);
        errors.addAll(cheackEnteteBetween(entetes));

        //entete période
        List<GrandTotalPeriode> gtps = dlItems.getGTPByPeriode(typePeriode, periodeDate);

        // écriture des total d'encaissement  dans un fichier csv
        List<TotaleEncaissement> totaleEncaissements = dlSales.getTotalEncaissementByPeriode(typePeriode, periodeDate);

        // écriture des lignes de tickets  dans un fichier csv
        List<Line> linesEncaissements = dlItems.getLinesByPeriode(typePeriode, periodeDate);

        // écriture des taxes de tickets  dans un fichier csv 
        List<TotalTax> totalTaxes = dlItems.getTotalTaxByPeriode(typePeriode, periodeDate);

        // écriture des réglements de tickets  dans un fichier csv
        List<TicketPayementNorm> payements = dlItems.getTicketPayementsNormByPeriode(typePeriode, periodeDate);

        // écriture des JET de période  dans un fichier txt
        List<String> eventList = this.getListEventByPeriode(typePeriode, periodeDate);
        // The journal check can itself append a defect event to the journal file that was just
        // read.
        errors.addAll(cheackEvents(eventList));
        createCSVFilesAndZipIt(grandTotalPeriode, factures, grandTotalTickets, tickets, totaleEncaissements, eventList, duplicatas, errors, periodeDate, entetes, linesEncaissements, totalTaxes, payements, gtps);
        return grandTotalPeriode;
    }

    /**
     * Writes one file per data set into the relative archive folder, plus tickets.csv,
     * JET_periode.csv and Rapport.txt; zipping happens later, in signerZipFile. The file names are
     * fixed, so a later period writes over the same paths. An IOException is logged and reported
     * on screen, and the method returns normally, leaving any files already written. Other
     * exceptions propagate.
     */
    public void createCSVFilesAndZipIt(GrandTotalPeriode grandTotalPeriode, List<Facture> factures, List<GrandTotalTicket> grandTotalTickets, List<TicketInfo> tickets, List<TotaleEncaissement> totaleEncaissements, List<String> eventList, List<Duplicata> duplicatas, List<String> errors, Date datePeriode, List<EnteteInfo> entetes, List<Line> linesEncaissements, List<TotalTax> totalTaxes, List<TicketPayementNorm> payements, List<GrandTotalPeriode> gtps) throws BasicException, ParseException, Exception {
        try {
            Date dateGenerationArchiv = new Date();
            // Relative path, resolved against the working directory and not against
            // archivDirectoryString.
            String pathFactures = "archive" + File.separator + "factures.csv";
            File fileFacture = new File(pathFactures);
            Facture f = new Facture();
            String enteteFacture = f.getEntete();
            CSVUtil.writeStringsToCSVFile(fileFacture, factures, enteteFacture);

            String pathDuplicatas = "archive" + File.separator + "duplicatas.csv";
            File fileDuplicata = new File(pathDuplicatas);
            Duplicata d = new Duplicata();
            String enteteDuplicata = d.getEntete();
            CSVUtil.writeStringsToCSVFile(fileDuplicata, duplicatas, enteteDuplicata);

            String pathEntetes = "archive" + File.separator + "entête d’encaissement.csv";
            File fileEntetes = new File(pathEntetes);
            String enteteEntete = EnteteInfo.getEntete();
            CSVUtil.writeStringsToCSVFile(fileEntetes, entetes, enteteEntete);

            String pathLines = "archive" + File.separator + "lignes d’encaissement.csv";
            File fileLines = new File(pathLines);
            String enteteLine = Line.getEntete();
            CSVUtil.writeStringsToCSVFile(fileLines, linesEncaissements, enteteLine);

            String pathTotalTaxes = "archive" + File.separator + "Récapitulatif d’encaissement.csv";
            File fileTotalTaxes = new File(pathTotalTaxes);
            String enteteTax = TotalTax.getEntete();
            CSVUtil.writeStringsToCSVFile(fileTotalTaxes, totalTaxes, enteteTax);

            String pathPayements = "archive" + File.separator + "Règlement du ticket d’encaissement.csv";
            File filePayements = new File(pathPayements);
            String entetePayements = TicketPayementNorm.getEntete();
            CSVUtil.writeStringsToCSVFile(filePayements, payements, entetePayements);

            String pathGTP = "archive" + File.separator + "Grand Total Période.csv";
            File fileGtps = new File(pathGTP);
            String enteteGtp = GrandTotalPeriode.getEntete();
            CSVUtil.writeStringsToCSVFile(fileGtps, gtps, enteteGtp);

            // exportation des tickets en fichier csv
            String pathTicket = "archive" + File.separator + "tickets.csv";
            File fileTicket = new File(pathTicket);
            TicketInfo ticketNull = new TicketInfo();
            String enteteTicket = ticketNull.getEntete();

            List<String> listTicket = new ArrayList<>();
            listTicket.add(enteteTicket.toString());
            for (TicketInfo ticket : tickets) {
                // Payments and lines are loaded per ticket, with one query each for payments, own
                // lines and external lines, before the ticket is turned into text.
                ticket.setPayments(dlSales.findPaymetsByIdTicket(ticket.getId()));
                List<TicketLineInfo> lines = dlSales.loadLines(ticket.getId());
                List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(ticket.getId());
                // External lines are appended after the ticket's own lines, so they follow them in
                // the export.
                lines.addAll(linesExterne);
                ticket.setLines(lines);
                listTicket.add(ticket.toString());
                for (TicketLineInfo line : ticket.getLines()) {
                    // Lines flagged isNext are left out. Each kept line gives its id, product
                    // name, price and tax name.
                    if (!line.isNext()) {
                        listTicket.add(line.getID() + " , " + line.getNameProduct() + " , " + line.getPrice() + " , " + line.getTaxInfo().getName());
                    }
                }

                // Change is summed over all payments before any Rendu row is written. With one
                // payment tendered 50 for a total of 42.5, the sum is 7.5, and a row with that
                // payment's name and 7.5 in currency format is added. Add a second payment
                // tendered 0 for a total of 10 and the sum drops to -2.5, so no Rendu row appears.
                double renduMonnaie = 0.0;
                for (PaymentInfo payment : ticket.getPayments()) {
                    listTicket.add(payment.getName() + " , " + payment.getTendered());
                    renduMonnaie += payment.getTendered() - payment.getTotal();
                }
                for (PaymentInfo payment : ticket.getPayments()) {
                    if (renduMonnaie > 0 && (payment.getTendered() - payment.getTotal()) > 0) {
                        listTicket.add("Rendu " + payment.getName() + " , " + Formats.CURRENCY.formatValue(payment.getTendered() - payment.getTotal()));
                    }
                }
            }
            // Written directly with FileUtils because the rows have mixed layouts: a ticket row,
            // then its line rows, payment rows and change rows.
            FileUtils.writeLines(fileTicket, listTicket);

            // exportation total d'encaissements en fichier csv
            String pathTotal = "archive" + File.separator + "total_encaissement.csv";
            File fileTotalEncaissement = new File(pathTotal);
            TotaleEncaissement totaleEncaissementNull = new TotaleEncaissement();
            String enteteTotalEncaissement = totaleEncaissementNull.getEntete();
            CSVUtil.writeStringsToCSVFile(fileTotalEncaissement, totaleEncaissements, enteteTotalEncaissement);

            // exportation grand total tickets en fichier csv
            String pathGrandTTicket = "archive" + File.separator + "grand_total_ticket.csv";
            File fileGrandTTicket = new File(pathGrandTTicket);
            GrandTotalTicket grandTotalTicketNull = new GrandTotalTicket();
            String enteteTotaltickets = grandTotalTicketNull.getEntete();
            // Grand total tickets go through the signed writer with the user id and the shared
            // errors list, before Rapport.txt is built from that list.
            CSVUtil.writeSignedStringsToCSVFile(fileGrandTTicket, grandTotalTickets, enteteTotaltickets, idUser, errors);

            // exportation journal de période en fichier csv
            String pathtJETPeriode = "archive" + File.separator + "JET_periode.csv";
            File fileJETPeriode = new File(pathtJETPeriode);
            // Written as is; for a daily period, the first entry is the column header built in
            // getListEventByPeriode.
            FileUtils.writeLines(fileJETPeriode, eventList);

            // exportation erros de signatures en fichier txt
            String pathtErros = "archive" + File.separator + "Rapport.txt";
            File fileErrors = new File(pathtErros);
            List<String> rapporsList = new ArrayList<>();
            rapporsList.add("Date de génératon de l'archive : " + DateUtils.SDF_FULL_DATE_TIME.format(dateGenerationArchiv));
            rapporsList.add("https://docs.example/document/archive-rapport");
            // Period bounds are added only for a daily grand total period. dateStart copies the
            // period date and dateEnd starts as the current time, then DateUtils.setDateHours is
            // applied to both.
            if( grandTotalPeriode != null && grandTotalPeriode.getTypePeriode().equals("j")) {
                Date dateEnd = new Date();
                Date dateStart = new Date(datePeriode.getTime());
                DateUtils.setDateHours(dateStart, dateEnd);
                rapporsList.add("date de début de période : " + dateStart );
                rapporsList.add("date de fin de période : " + dateEnd );
            }
            rapporsList.add("Défauts d'intégrités :");
            // All collected defect lines follow the heading; with no defects, the report ends at
            // the heading.
            rapporsList.addAll(errors);
            FileUtils.writeLines(fileErrors, rapporsList);

        } catch (IOException ex) {
            // Only I/O errors are caught here; the error notice is shown centered for 2.5 seconds.
            LogToFile.log("severe", null, ex);
            Color color = NotifyType.ERROR_NOTIFICATION;
            NPosition position = NPosition.BOTTOM_LEFT;
            new NotifyWindow(color, "Une erreur est servenu.", 2500, NPosition.CENTER);
        }
    }

    /**
     * Writes the period row's signature into signature.txt inside the working archive folder, zips
     * the whole folder to the archive directory as the period id plus .zip, and sends the closing
     * statistics mail for the given bounds. archivPeriode must not be null. Zip or mail failures
     * are only logged, while writing signature.txt can throw IOException.
     */
    public void signerZipFile(ArchivPeriode archivPeriode, Date dateStart, Date dateEnd) throws IOException {
        List<String> sign = new ArrayList<>();
        sign.add(archivPeriode.getSignature());
        // Written before zipping so that the signature travels inside the zip.
        FileUtils.writeLines(new File("archive" + File.separator + "signature.txt"), sign);
        try {
            ZipUtils.zipFolder("archive", this.directoryArchive.getAbsolutePath() + File.separator + archivPeriode.getId() + ".zip");
            // The statistics mail receives the bounds as they stand after DateUtils.setDateHours.
            DateUtils.setDateHours(dateStart, dateEnd);
            clotureService.sendStatistiqueEmail(dateStart, dateEnd, "Cloture");
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
        // Deletion is only scheduled for JVM exit. The folder and its files therefore stay in
        // place between periods and are overwritten by the next archivPeriod.
        FileUtils.forceDeleteOnExit(new File("archive"));
    }

    /**
     * Returns the journal lines that belong to one period, newest first, by reading the whole
     * journal file and walking it from the end. It returns an empty list when the file is missing
     * or empty.
     */
    public List<String> getListEventByPeriode(String typePeriode, Date datePeriode) throws IOException, ParseException {
        SimpleDateFormat idDateFormatter;
        switch (typePeriode) {
            case "j":
                idDateFormatter = DateUtils.SDF_ID_DAY_PERIOD;
                break;
            case "m":
                idDateFormatter = DateUtils.SDF_ID_MONTH_PERIOD;
                break;
            case "a":
                idDateFormatter = DateUtils.SDF_ID_YEAR_PERIOD;
                break;
            default:
                idDateFormatter = DateUtils.SDF_ID_DAY_PERIOD;
                break;
        }

        if (this.fileJournal.exists()) {
            List allDatas = FileUtils.readLines(this.fileJournal);
            String[] datas = new String[6];
            SimpleDateFormat typeFormat = DateUtils.SDF_DATE_SIGNATURE;
            if (allDatas != null && !allDatas.isEmpty()) {
                List listeEvent = new ArrayList<>();
                StringBuilder entete5 = new StringBuilder();
                entete5.append("ID");
                entete5.append(",");
                entete5.append("Code evenement");
                entete5.append(",");
                entete5.append("Descriptif");
                entete5.append(",");
                entete5.append("Code Operateur");
                entete5.append(",");
                entete5.append("Horodatage");
                entete5.append(",");
                entete5.append("Informations");
                entete5.append(",");
                entete5.append("Signature");
                // Only daily lists start with the column header; monthly and yearly lists hold
                // events only.
                if (typePeriode.equals("j")) {
                    listeEvent.add(entete5.toString());
                    Date dateEnd = new Date();
                    Date dateStart = new Date(datePeriode.getTime());
                    DateUtils.setDateHours(dateStart, dateEnd);
                    // Walks from the last line back to index 1, so the first line of the file is
                    // never read. Daily selection uses time bounds: column 4 is parsed with the
                    // signature date format and must lie strictly between dateStart and dateEnd,
                    // as set by DateUtils.setDateHours.
                    for (int i = allDatas.size() - 1; i > 0; i--) {
                        datas = ((String) allDatas.get(i)).split(",");
                        try {
                            Date tmpDate = typeFormat.parse(datas[4]);
                            if (tmpDate.after(dateStart) && tmpDate.before(dateEnd)) {
                                listeEvent.add((String) allDatas.get(i));
                            } else if (tmpDate.before(dateStart)) {
                                // The lines are taken to be in chronological order: the first one
                                // older than the window ends the scan.
                                return listeEvent;
                            }
                        } catch (Exception e) {
                            // A line whose date cannot be parsed, or that has fewer than five
                            // columns, is logged and skipped.
                            LogToFile.log("severe", e.getMessage(), e);
                        }
                    }
                } else {
                    // Monthly and yearly selection compares period ids as integers. Equal ids are
                    // kept, the first smaller id ends the scan, and larger ids are skipped.
                    for (int i = allDatas.size() - 1; i > 0; i--) {
                        datas = ((String) allDatas.get(i)).split(",");
                        // Unlike in the daily branch, a parse failure here propagates out of this
                        // method as ParseException.
                        Date tmpDate = typeFormat.parse(datas[4]);
                        if (new Integer(idDateFormatter.format(tmpDate)).intValue() == new Integer(idDateFormatter.format(datePeriode)).intValue()) {
                            listeEvent.add((String) allDatas.get(i));
                        } else if (new Integer(idDateFormatter.format(tmpDate)) < new Integer(idDateFormatter.format(datePeriode))) {
                            return listeEvent;
                        }
                    }
                }
                return listeEvent;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Runs archiver for finer periods before coarser ones: a yearly request archives days, then
     * months, then years, all up to the same end date, and a monthly one does days, then months.
     * An unknown type does nothing. Any exception from archiver is logged and swallowed, so a
     * failure in the daily run also skips the later runs.
     */
    public void archivRecursive(String typePeriode, Date dateFinArchivage) throws IOException {
        try {
            switch (typePeriode) {
                case "a":
                    archiver("j", dateFinArchivage);
                    archiver("m", dateFinArchivage);
                    archiver(typePeriode, dateFinArchivage);
                    break;

                case "j":
                    archiver(typePeriode, dateFinArchivage);
                    break;

                case "m":
                    archiver("j", dateFinArchivage);
                    archiver(typePeriode, dateFinArchivage);
                    break;
            }
        } catch (ParseException ex) {
            LogToFile.log("severe", null, ex);
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
    }

    /**
     * Checks the journal signature chain on a newest-first list. The last element (the oldest) is
     * the anchor, and each element from size-2 down to index 1 is signed again from its
     * fingerprint, the literal ,O, and the previous element's stored signature. Index 0 is never
     * checked; in daily lists it holds the header. A mismatch adds the event's integrity message.
     * Any exception stops the check and is logged, and what was already found is kept.
     */
    public List<String> cheackEvents(List<String> eventsString) throws SQLException, IOException {
        StringBuilder errors = new StringBuilder();
        List<String> errorsList = new ArrayList<>();
        try {
            if (eventsString.size() > 1 ) {
                // With fewer than two entries nothing is checked; a daily list with a header and
                // one event also has nothing to compare.
                Event previousSigned = new Event(eventsString.get(eventsString.size() - 1 ));
                for (int i = eventsString.size() - 2; i > 0; i--) {
                    Event ligne = new Event(eventsString.get(i));
                        String emprinte = ligne.getEmprinte() + ",O," + previousSigned.getSignature();
                        String signature = DataLogicSales.signer(emprinte);
                        if (!signature.equals(ligne.getSignature())) {
                            errors.append(ligne.getId()).append(" ");
                            errorsList.add(ligne.getMsgIntegrityError());
                        }
                    // The stored signature, not the recomputed one, becomes the next anchor, so
                    // each event is tested only against the one just before it.
                    previousSigned = ligne;
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
        if (errors.length() > 0) {
            // A single event 90 is appended to the journal for all mismatches together.
            Journal.writeToJET(new Event(90, "Détection d'un défaut d'intégrité", "", "Détection de supression ou modification  des lignes du Journal", new Date().getTime(), ""));
        }
        return errorsList;
    }

    /**
     * Checks the invoice chain in list order. The first invoice is only the anchor; each later one
     * must match signer applied to its fingerprint without the previous signature, then ,O, then
     * the previous invoice's stored signature. For invoices A, B and C, B is checked against A's
     * signature and C against B's. Mismatching invoices are returned in text form, and one event
     * 90 is written.
     */
    public List<String> cheackFactures(List<Facture> factures) throws SQLException, IOException {
        StringBuilder errors = new StringBuilder();
        List<String> errorsFactures = new ArrayList<>();
        boolean isFirst = true;
        if (factures.size() > 0) {
            Facture previousSigned = factures.get(0);
            for (Facture ligne : factures) {
                if (!isFirst) {
                    String emprinte = ligne.getEmprinteWithoutPreviousSignature() + ",O," + previousSigned.getSignature();
                    String signature = DataLogicSales.signer(emprinte);
                    if (!signature.equals(ligne.getSignature())) {
                        errors.append(ligne.getId() + " ");
                        errorsFactures.add(ligne.toString());
                    }
                }
                isFirst = false;
                previousSigned = ligne;
            }
        }
        if (errors.length() > 0) {
            Journal.writeToJET(new Event(90, "Détection d'un défaut d'intégrité", "", "défaut aux Factures", new Date().getTime(), ""));
        }
        return errorsFactures;
    }
    
    
    /**
     * Checks header rows the same way as invoices, but only rows that have a grand total ticket,
     * and a mismatch counts only when that ticket's id is non-null. Each row without a grand total
     * ticket writes its own event 90 carrying the row id, even when it is the first row.
     */
    public List<String> cheackEnteteBetween(List<EnteteInfo> entetes) throws SQLException, BasicException, IOException {
        List<String> errors = new ArrayList<>();
        StringBuilder errorsString = new StringBuilder();
        boolean isFirst = true;
        int kiwi = 1;
        if( entetes.size() > 0){
        EnteteInfo previousSigned = entetes.get(0);
        for(EnteteInfo ligne : entetes) {
         kiwi++;
         if(!isFirst && ligne.getGrandTotalTicket() != null) {
             String emprinte = ligne.getEmprinteWithoutPreviousSignature() + ",O," + previousSigned.getSignature(); 
             String signature = DataLogicSales.signer(emprinte);
             if(!signature.equals(ligne.getSignature())  &&  (ligne.getGrandTotalTicket().getId() != null)) {
              errors.add(ligne.getObjectAsString());
              errorsString.append(ligne.getId()).append(" ");
          }
         } else if (ligne.getGrandTotalTicket() == null) {
             Journal.writeToJET(new Event(90, "Détection d'un défaut d'intégrité", "", "défaut aux Entetes", new Date().getTime(), ligne.getId()));

         }
          // Every row, checked or not, becomes the anchor for the next one.
          isFirst = false;
          previousSigned = ligne;
        }
    }
        // The summary event is written when at least one mismatch was recorded; rows lacking a
        // grand total ticket do not count toward it.
        if( errors.size() > 0){
            Journal.writeToJET(new Event(90, "Détection d'un défaut d'intégrité", "", "défaut aux Entetes", new Date().getTime(), ""));
        }
return errors;
}

    /**
     * Duplicates are chained like invoices; one journal defect event is written if any line
     * fails, and the list is returned.
     */
    public List<String> cheackDuplicatas(List<Duplicata> duplicatas) throws SQLException, IOException, BasicException {
        StringBuilder errors = new StringBuilder();
        List<String> errorsDuplicatas = new ArrayList<>();
        boolean isFirst = true;
        if (duplicatas.size() > 0) {
            Duplicata previousSigned = duplicatas.get(0);
            for (Duplicata ligne : duplicatas) {
                if (!isFirst) {
                    // Here the fingerprint comes from getEmprintWithoutSignature, unlike in the
                    // invoice and header checks.
                    String emprinte = ligne.getEmprintWithoutSignature() + ",O," + previousSigned.getSignature();
                    String signature = DataLogicSales.signer(emprinte);
                    if (!signature.equals(ligne.getSignature())) {
                        errors.append(ligne.getId() + " ");
                        errorsDuplicatas.add(ligne.toString());
                    }
                }
                isFirst = false;
                previousSigned = ligne;
            }
        }
        if (errors.length() > 0) {
            Journal.writeToJET(new Event(90, "Détection d'un défaut d'intégrité", "", "défaut aux Duplicatas", new Date().getTime(), ""));
        }
        return errorsDuplicatas;
    }
}
