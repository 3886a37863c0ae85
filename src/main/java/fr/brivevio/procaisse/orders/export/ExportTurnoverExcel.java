/*
 * Builds a turnover summary spreadsheet with Apache POI and saves it as an .xlsx file.
 * export(ExportGeneratorHelper) first makes sure an output directory is chosen. It then fills a
 * single sheet in a fixed order: the company block and title (rows 1–7), the totals (rows 9–11),
 * the payment and tax tables side by side from row 13, the per-equipment totals and, when enabled,
 * one detail table per page of data. writeOnDisk then saves the workbook. Every section writes
 * through the shared selectedSheet, rows cache and line cursor, so the order of the section calls
 * decides where each block lands.
 */
package fr.brivevio.procaisse.orders.export;

import com.telvozo.format.Formats;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.SystemUtils;

import fr.brivevio.procaisse.dao.entities.ZHostNameDTO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.RegionUtil;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Layout state lives in instance fields that each export call overwrites or reuses, so one
 * instance drives one export at a time. The showDetailTurnover and showPeriode flags are only read
 * during export, so set them before calling it.
 */
public class ExportTurnoverExcel extends BaseExport {

    /**
     * Target sheet for addRow and every section method; export assigns it, and while it is null
     * addRow creates no row and returns null.
     */
    private Sheet selectedSheet = null;
    /**
     * Row cursor for the blocks that grow downward. setPayment assigns it 14 and setTaxes raises
     * it to at least the row after the last tax line. setHostsName and the detail tables only
     * advance it, so each block starts where the previous one stopped.
     */
    private int line;

    /**
     * Cache from row index to every row created through addRow in the current workbook. getRow
     * uses it to reuse an existing row instead of recreating it; export clears it before each new
     * workbook.
     */
    private HashMap<Integer, XSSFRow> rows;
    /**
     * When true, export loads the helper's detail pages and appends one table per page below the
     * summary blocks.
     */
    private boolean showDetailTurnover;
    /**
     * When true, generateHeaderZ writes the period label and the formatted start and end times in
     * column 6 of rows 1 and 2.
     */
    private boolean showPeriode;
    
    /**
     * Titles for the detail table header. Column 1 is left empty because the Date title spans the
     * merged columns 0–1, so the six titles fill columns 0 and 2–6.
     */
    private String[] headerTitles = {"Date",
        "CA TTC", "CA HT", "TVA", "NB Commande", "Panier moyen"};

    /**
     * Starts with an empty row cache and resets the header titles to the same six labels as the
     * field initializer.
     */
    public ExportTurnoverExcel() {
        super();
        rows = new HashMap<>();
        headerTitles = new String[]{"Date",
            "CA TTC", "CA HT", "TVA", "NB Commande", "Panier moyen"};
    }

    private void generateHeader(XSSFWorkbook mWorkbook) {
        //generate title of CA
        int firstRow = line;
        int lastRow = line + 1;
        CellRangeAddress titleCARegion = new CellRangeAddress(firstRow, //first row (0-based)
                lastRow, //last row  (0-based)
                0, //first column (0-based)
                6 //last column  (0-based)
        );
        selectedSheet.addMergedRegion(titleCARegion);
        XSSFFont titleCAFont = mWorkbook.createFont();
        titleCAFont.setFontName("Arial");
        titleCAFont.setFontHeightInPoints((short) 20);
        titleCAFont.setColor(IndexedColors.WHITE.index);
        titleCAFont.setBold(true);
        CellStyle titleCAStyle = mWorkbook.createCellStyle();
        titleCAStyle.setFont(titleCAFont);
        titleCAStyle.setFillForegroundColor(IndexedColors.BLUE1.getIndex());
        titleCAStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        titleCAStyle.setAlignment(HorizontalAlignment.CENTER);

        Row titleCARow = addRow(line);
        Cell titleCACell = titleCARow.createCell(0);
        titleCACell.setCellValue("Chiffre d'affaire");
        titleCACell.setCellStyle(titleCAStyle);

        // Two steps, because the title occupies both rows of the merged block; one step would put
        // the header row inside the merged area.
        line++;
        line++;

        CellStyle headerStyle = mWorkbook.createCellStyle();
        headerStyle.setBorderTop(BorderStyle.MEDIUM);
        headerStyle.setBorderBottom(BorderStyle.MEDIUM);
        headerStyle.setBorderLeft(BorderStyle.MEDIUM);
        headerStyle.setBorderRight(BorderStyle.MEDIUM);
        headerStyle.setAlignment(HorizontalAlignment.CENTER);

        XSSFFont font = mWorkbook.createFont();
        font.setFontName("Arial");
        font.setFontHeightInPoints((short) 9);
        font.setBold(true);
        headerStyle.setFont(font);

        //generate header
        Row header = addRow(line);
        // The Date title spans columns 0–1. The region borders are set through RegionUtil because
        // a cell style only borders its own cell, not the merged neighbour.
        CellRangeAddress dateRegion = new CellRangeAddress(line, //first row (0-based)
                line, //last row  (0-based)
                0, //first column (0-based)
                1 //last column  (0-based)
        );

        selectedSheet.addMergedRegion(dateRegion);
        RegionUtil.setBorderTop(BorderStyle.MEDIUM, dateRegion, selectedSheet);
        RegionUtil.setBorderBottom(BorderStyle.MEDIUM, dateRegion, selectedSheet);
        RegionUtil.setBorderLeft(BorderStyle.MEDIUM, dateRegion, selectedSheet);
        RegionUtil.setBorderRight(BorderStyle.MEDIUM, dateRegion, selectedSheet);
        for (int i = 0; i < headerTitles.length; i++) {
            String headerTitle = headerTitles[i];
            // Skips column 1, which lies inside the merged date region. Example: i = 0 gives
            // column 0, and i = 1 (CA TTC) gives column 2, up to i = 5 (Panier moyen) in column 6.
            int index_cell = i == 0 ? i : i + 1;
            Cell headerCell = header.createCell(index_cell);
            headerCell.setCellValue(headerTitle);
            headerCell.setCellStyle(headerStyle);
        }
        line++;
    }

    /**
     * Returns a new sheet named sheetName in the given workbook, or null when the workbook is
     * null. POI rejects names that Excel does not allow, which is why export removes slashes
     * first.
     */
    public Sheet createSheet(String sheetName, XSSFWorkbook mWorkbook) {
        Sheet mSheet = null;
        if (mWorkbook != null) {
            mSheet = mWorkbook.createSheet(sheetName);
            return mSheet;
        }
        return null;
    }

    /**
     * Creates the row at index, clamping negative indexes to 0, and sets its height to 500 twips
     * (25 points). It records the row in the cache so getRow can find it later. With XSSF,
     * creating a row at an index that already has one replaces it and drops its cells, so use
     * getRow when other sections may already have written to that row.
     */
    private XSSFRow addRow(int index) {
        XSSFRow row = null;
        if (index < 0) {
            index = 0;
        }
        if (selectedSheet != null) {
            row = (XSSFRow) selectedSheet.createRow(index);
            row.setHeight((short) 500);
            rows.put(index, row);
        }
        return row;
    }

    /**
     * Creates a cell holding value as text, then applies cellType and style, and returns null
     * without doing anything when row is null. The detail rows always pass CellType.STRING, so
     * formatted amounts stay text rather than numbers.
     */
    private Cell addCell(Row row, int index, String value, CellType cellType, CellStyle rowStyle) {
        Cell cell;
        if (row != null) {
            cell = row.createCell(index);
            cell.setCellValue(value);
            cell.setCellType(cellType);
            cell.setCellStyle(rowStyle);
            return cell;
        }
        return null;
    }

    @Override
    public String export() {
        return null;
    }

    /**
     * Saves the workbook and returns the absolute path of the written file. The directory is
     * pathOutput, or else the process working directory. The file name is getFileName(), or else
     * "temp.xlsx". The workbook is closed after writing, so it cannot be written again. File
     * errors propagate to the caller.
     */
    private String writeOnDisk(XSSFWorkbook mWorkbook) throws FileNotFoundException, IOException, InvalidFormatException, GeneralSecurityException {
        String fileLocation = "";
        File f = null;
        if (pathOutput != null) {
            fileLocation = pathOutput;
        } else {
            File currDir = new File(".");
            String path = currDir.getAbsolutePath();
            // new File(".").getAbsolutePath() ends in a trailing dot, so cutting one character
            // leaves the directory with its separator. Example: "/opt/pos/." becomes "/opt/pos/".
            fileLocation = path.substring(0, path.length() - 1);
        }
        if (getFileName() == null) {
            f = new File(fileLocation, "temp.xlsx");
        } else {
            f = new File(fileLocation, getFileName());
        }
        // try-with-resources closes the stream even when write throws. The explicit close inside
        // is a repeated close on a stream that is already closed.
        try (FileOutputStream outputStream = new FileOutputStream(f)) {
            mWorkbook.write(outputStream);
            //Close workbook, OutputStream and Excel file to prevent leak
            mWorkbook.close();
            outputStream.close();
        }
        return f.getAbsolutePath();
    }

    @Override
    public String export(ExportGeneratorHelper mEGH) {
        String returnPath = null;
        boolean isCanceled = false;
        // Keeps asking for an output directory until one is set. If the user still has none after
        // selectPathOutPut, a Yes/No dialog asks whether to cancel. Yes ends the export, and No
        // opens the chooser again. When pathOutput is already set (for example by
        // setTemporaryDirectoryOutput), no dialog is shown.
        while (pathOutput == null) {
            super.selectPathOutPut();
            if (pathOutput != null) {
                continue;
            }
            int dialogResult = JOptionPane.showConfirmDialog(
                    null,
                    "Voulez vous vraiment annuler l'opération d'export CA en Excel ?",
                    "Warning",
                    JOptionPane.YES_NO_OPTION
            );
            if (dialogResult == JOptionPane.YES_OPTION) {
                isCanceled = true;
                break;
            }
        }
        // Cancellation returns the literal "canceled" rather than a path, so callers must test for
        // that value before treating the result as a file path.
        if (isCanceled) {
            return "canceled";
        }
        XSSFWorkbook mWorkbook = new XSSFWorkbook();
        // The row cache still holds rows from the previous workbook; clearing it keeps getRow from
        // returning rows that belong to another sheet.
        rows.clear();
        // Excel sheet names may not contain "/", so slashes in the Z period become spaces. When
        // the period is null or empty, the name is the start date formatted by
        // DateUtils.formatDate.
        String sheetName = (mEGH.getzPeriod() != null && !mEGH.getzPeriod().isEmpty())
                ? mEGH.getzPeriod().replaceAll("/", " ")
                : DateUtils.formatDate(mEGH.getDateStart());//setting default value

        selectedSheet = createSheet(sheetName, mWorkbook);
        // Gridlines are hidden so that only the explicit medium borders of the tables show.
        selectedSheet.setDisplayGridlines(false);

        //set default with colum
        for (int i = 0; i < 7; i++) {
            // Columns 0–6 are the seven columns every block uses; 3500 is in 1/256 of a character
            // width, about 13.7 characters each.
            selectedSheet.setColumnWidth(i, 3500);
        }
        // The start and end are formatted with DateUtils.timeFormatter before being passed; they
        // are only displayed when showPeriode is true.
        generateHeaderZ(mEGH.getMarqueNFC(), mEGH.getzPeriod(), mWorkbook,
                DateUtils.timeFormatter.format(mEGH.getDateStart()),
                DateUtils.timeFormatter.format(mEGH.getDateEnd()));
        setTotal(mEGH.getTotal(), mEGH.getNbOrders(), mWorkbook);
        // Order matters here. setPayment creates rows 13 onward with addRow, and setTaxes then
        // adds cells to those same rows through getRow. Reversing the two would make addRow
        // replace the rows holding the tax cells. setHostsName goes last because it starts at the
        // cursor both tables leave behind.
        setPayment(mEGH.getPayments(), mWorkbook);
        setTaxes(mEGH.getTaxes(), mWorkbook);
        setHostsName(mEGH.getZ_hosts_name(), mWorkbook);
        //showing details of turnover
        if (showDetailTurnover) {
            // Detail data is loaded only when it is shown. Each entry of getPages() yields its own
            // header and block of rows, in the map's iteration order.
            mEGH.loadData();
            for (Map.Entry<String, List<CAModelRowItem>> en : mEGH.getPages().entrySet()) {
                if (showDetailTurnover) {
                    List<CAModelRowItem> rowsData = en.getValue();
                    generateHeader(mWorkbook);
                    // A new style and font are created for each page, so the workbook gains one
                    // pair per page; the style is shared by all cells of that page.
                    CellStyle rowStyle = mWorkbook.createCellStyle();
                    rowStyle.setBorderTop(BorderStyle.MEDIUM);
                    rowStyle.setBorderBottom(BorderStyle.MEDIUM);
                    rowStyle.setBorderLeft(BorderStyle.MEDIUM);
                    rowStyle.setBorderRight(BorderStyle.MEDIUM);
                    rowStyle.setAlignment(HorizontalAlignment.CENTER);

                    XSSFFont rowFont = mWorkbook.createFont();
                    rowFont.setFontName("Arial");
                    rowFont.setFontHeightInPoints((short) 9);
                    rowFont.setBold(true);
                    rowStyle.setFont(rowFont);
                    for (Iterator<CAModelRowItem> iterator = rowsData.iterator(); iterator.hasNext();) {
                        CAModelRowItem rowItem = iterator.next();
                        XSSFRow row = addRow(line);
                        // Each data row repeats the header's merge of columns 0–1, so the key
                        // written to column 0 lines up under the Date title.
                        CellRangeAddress dateRegion = new CellRangeAddress(line, //first row (0-based)
                                line, //last row  (0-based)
                                0, //first column (0-based)
                                1 //last column  (0-based)
                        );
                        selectedSheet.addMergedRegion(dateRegion);
                        RegionUtil.setBorderTop(BorderStyle.MEDIUM, dateRegion, selectedSheet);
                        RegionUtil.setBorderBottom(BorderStyle.MEDIUM, dateRegion, selectedSheet);
                        RegionUtil.setBorderLeft(BorderStyle.MEDIUM, dateRegion, selectedSheet);
                        RegionUtil.setBorderRight(BorderStyle.MEDIUM, dateRegion, selectedSheet);
                        addCell(row, 0, rowItem.getKey(), CellType.STRING, rowStyle);
                        // The amounts are written as formatted currency text through
                        // Formats.CURRENCY, not as numeric cells, so spreadsheet formulas cannot
                        // sum them directly.
                        addCell(row, 2, Formats.CURRENCY.formatValue(rowItem.getTotal()), CellType.STRING, rowStyle);
                        addCell(row, 3, Formats.CURRENCY.formatValue(rowItem.getAmount_ht()), CellType.STRING, rowStyle);
                        addCell(row, 4, Formats.CURRENCY.formatValue(rowItem.getAmount_taxe()), CellType.STRING, rowStyle);
                        addCell(row, 5, String.valueOf(rowItem.getNb_orders()), CellType.STRING, rowStyle);
                        // The average basket is the total divided by the order count, falling back
                        // to 0 when there are no orders to avoid dividing by zero. Example: total
                        // 150.0 over 4 orders gives 37.5, formatted as currency in column 6.
                        double avg = rowItem.getNb_orders() != 0 ? rowItem.getTotal() / rowItem.getNb_orders() : 0d;
                        addCell(row, 6, Formats.CURRENCY.formatValue(avg), CellType.STRING, rowStyle);

                        line++;
                    }
                }
            }
        }
        /* Write the workbook in file system */
        try {
            // The path is cleared only after a successful write, so the next export asks for a
            // directory again. On failure pathOutput is kept and the method returns null.
            returnPath = writeOnDisk(mWorkbook);
            pathOutput = null;
        } catch (Exception ex) {
            // Every exception from writing is caught here: it is printed, logged at SEVERE and
            // reported to the user through a warning notification, and returnPath stays null.
            ex.printStackTrace();
            Logger.getLogger(ExportTurnoverExcel.class.getName()).log(Level.SEVERE, null, ex);
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION,
                    "Une erreur est survenue lors de la création du fichier sur votre disque !",
                    1500, NPosition.BOTTOM_RIGHT);
        }
        return returnPath;
    }

    /**
     * Sets pathOutput to the JVM temporary directory, or to SystemUtils.SYS_USER_HOME when that
     * property is missing or empty. Calling it before export skips the directory prompt, but only
     * for one export, because a successful write clears pathOutput.
     */
    public void setTemporaryDirectoryOutput() {
        String directory = System.getProperty("java.io.tmpdir");
        if (directory == null || directory.isEmpty()) {
            directory = SystemUtils.SYS_USER_HOME;
        }
        this.pathOutput = directory;
    }

    /**
     * Writes the fixed top block. Row 1 holds the company name (orange, 16 pt, merged over columns
     * 0–2). Rows 2–4 hold the address, Siret and intra-community VAT number, each merged over
     * columns 0–1. Rows 6–7 hold the centered blue title. Row 5 stays empty as a spacer. All
     * positions are absolute, so this block does not depend on the line cursor.
     */
    private void generateHeaderZ(MarqueNFC marqueNFC, String period_z, XSSFWorkbook mWorkbook, String startPeriode, String endPeriode) {
        XSSFRow rowSociete = addRow(1);
        XSSFRow rowAddress = addRow(2);
        XSSFRow rowSiert = addRow(3);
        XSSFRow rowTVA = addRow(4);

        XSSFRow rowTitle = addRow(6);
        
        XSSFFont fontCell = mWorkbook.createFont();
        fontCell.setFontName("Arial");
        fontCell.setFontHeightInPoints((short) 9);
        fontCell.setBold(true);

        XSSFFont fontNameSociete = mWorkbook.createFont();
        fontNameSociete.setFontName("Arial");
        fontNameSociete.setFontHeightInPoints((short) 16);
        fontNameSociete.setBold(true);
        fontNameSociete.setColor(IndexedColors.ORANGE.index);

        XSSFFont fontAddress = mWorkbook.createFont();
        fontAddress.setFontName("Arial");
        fontAddress.setFontHeightInPoints((short) 14);
        fontAddress.setBold(true);

        XSSFFont fontTitle = mWorkbook.createFont();
        fontTitle.setFontName("Arial");
        fontTitle.setFontHeightInPoints((short) 20);
        fontTitle.setBold(true);
        fontTitle.setColor(IndexedColors.BLUE.index);

        CellStyle headerStyle = mWorkbook.createCellStyle();
        headerStyle.setFont(fontCell);

        XSSFCellStyle styleNameSociete = mWorkbook.createCellStyle();
        styleNameSociete.setFont(fontNameSociete);

        XSSFCellStyle styleAddress = mWorkbook.createCellStyle();
        styleAddress.setFont(fontAddress);

        CellStyle titleStyle = mWorkbook.createCellStyle();
        titleStyle.setAlignment(HorizontalAlignment.CENTER);
        titleStyle.setFont(fontTitle);

        //adding the societe region
        CellRangeAddress societeRegion = new CellRangeAddress(1, //first row (0-based)
                1, //last row  (0-based)
                0, //first column (0-based)
                2 //last column  (0-based)
        );
        selectedSheet.addMergedRegion(societeRegion);
        //adding cell
        Cell societeCell = rowSociete.createCell(0);
        // A null MarqueNFC leaves the company, address, Siret and VAT cells empty instead of
        // failing.
        societeCell.setCellValue(marqueNFC != null ? marqueNFC.getCompany() : "");
        societeCell.setCellStyle(styleNameSociete);
        //adding the address region

        CellRangeAddress addressRegion = new CellRangeAddress(2, //first row (0-based)
                2, //last row  (0-based)
                0, //first column (0-based)
                1 //last column  (0-based)
        );
        selectedSheet.addMergedRegion(addressRegion);

        Cell addressCell = rowAddress.createCell(0);
        addressCell.setCellValue(marqueNFC != null ? marqueNFC.getAdresse1() : "");
        addressCell.setCellStyle(headerStyle);

        //afficher Siret 
        CellRangeAddress siretRegion = new CellRangeAddress(3, //first row (0-based)
                3, //last row  (0-based)
                0, //first column (0-based)
                1 //last column  (0-based)
        );
        selectedSheet.addMergedRegion(siretRegion);
        Cell siretCell = rowSiert.createCell(0);
        siretCell.setCellValue(marqueNFC != null ? "N° Siret: " + marqueNFC.getSiret() : "");
        siretCell.setCellStyle(headerStyle);

        //afficher le numero de TVA
        
        CellRangeAddress tvaRegion = new CellRangeAddress(4, //first row (0-based)
                4, //last row  (0-based)
                0, //first column (0-based)
                1 //last column  (0-based)
        );
        selectedSheet.addMergedRegion(tvaRegion);
        Cell tvaCell = rowTVA.createCell(0);
        tvaCell.setCellValue(marqueNFC != null ? "N° TVA: " + marqueNFC.getIntraTVA() : "");
        tvaCell.setCellStyle(headerStyle);

        //afficher le titre de la synthese
        CellRangeAddress titleRegion = new CellRangeAddress(6, 7, 0, 6);
        // The title spans rows 6–7 and all seven columns, which is why setTotal starts at row 9
        // rather than row 8.
        selectedSheet.addMergedRegion(titleRegion);
        Cell titleCell = rowTitle.createCell(0);
        titleCell.setCellValue("SYNTHESE CA " + period_z);
        titleCell.setCellStyle(titleStyle);

        // The period cells reuse rows 1 and 2 already created above, placing the label in column 5
        // and the start and end values stacked in column 6, to the right of the merged company and
        // address cells.
        if (showPeriode) {
            CellStyle textPeriodeStyle = mWorkbook.createCellStyle();
            textPeriodeStyle.setFont(fontCell);
            textPeriodeStyle.setAlignment(HorizontalAlignment.RIGHT);
            //Adding periode from to 
            Cell periodeCell = rowSociete.createCell(5);
            periodeCell.setCellValue("Periode : ");
            periodeCell.setCellStyle(textPeriodeStyle);

            Cell startPeriodeCell = rowSociete.createCell(6);
            startPeriodeCell.setCellValue(startPeriode);
            startPeriodeCell.setCellStyle(headerStyle);

            Cell endPeriodeCell = rowAddress.createCell(6);
            endPeriodeCell.setCellValue(endPeriode);
            endPeriodeCell.setCellStyle(headerStyle);
        }
    }

    /**
     * Writes the payment table in columns 0–1. The merged "Mode de paiement" title is in row 13,
     * with one row per payment from row 14. The method resets the cursor to 14 and leaves it one
     * row past the last payment, so setTaxes and later sections start below it. When payments is
     * null nothing is written and line is left unchanged.
     */
    private void setPayment(List<PaymentLine> payments, XSSFWorkbook mWorkbook) {
        if (payments != null) {
            int firstRow = 13;
            int lastRow = 13;
            int firstCol = 0;
            int lastCol = 1;
            // addRow is used, not getRow, because this method runs before setTaxes and is the
            // first to use rows 13 onward.
            XSSFRow titelPaymentRow = addRow(13);
            CellRangeAddress paymentRegion = new CellRangeAddress(firstRow, //first row (0-based)
                    lastRow, //last row  (0-based)
                    firstCol, //first column (0-based)
                    lastCol //last column  (0-based)
            );
            selectedSheet.addMergedRegion(paymentRegion);
            RegionUtil.setBorderTop(BorderStyle.MEDIUM, paymentRegion, selectedSheet);
            RegionUtil.setBorderBottom(BorderStyle.MEDIUM, paymentRegion, selectedSheet);
            RegionUtil.setBorderLeft(BorderStyle.MEDIUM, paymentRegion, selectedSheet);
            RegionUtil.setBorderRight(BorderStyle.MEDIUM, paymentRegion, selectedSheet);

            XSSFFont titlePaymentFont = mWorkbook.createFont();
            titlePaymentFont.setFontName("Arial");
            titlePaymentFont.setFontHeightInPoints((short) 12);
            titlePaymentFont.setBold(true);

            CellStyle titlePaymentStyle = mWorkbook.createCellStyle();
            titlePaymentStyle.setFont(titlePaymentFont);
            titlePaymentStyle.setFillForegroundColor(IndexedColors.LIGHT_BLUE.getIndex());
            titlePaymentStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            titlePaymentStyle.setBorderTop(BorderStyle.MEDIUM);
            titlePaymentStyle.setBorderBottom(BorderStyle.MEDIUM);
            titlePaymentStyle.setBorderLeft(BorderStyle.MEDIUM);
            titlePaymentStyle.setBorderRight(BorderStyle.MEDIUM);
            titlePaymentStyle.setAlignment(HorizontalAlignment.CENTER);

            Cell titlePaymentCell = titelPaymentRow.createCell(0);
            titlePaymentCell.setCellValue("Mode de paiement");
            titlePaymentCell.setCellStyle(titlePaymentStyle);

            CellStyle paymentStyle = mWorkbook.createCellStyle();
            paymentStyle.setBorderTop(BorderStyle.MEDIUM);
            paymentStyle.setBorderBottom(BorderStyle.MEDIUM);
            paymentStyle.setBorderLeft(BorderStyle.MEDIUM);
            paymentStyle.setBorderRight(BorderStyle.MEDIUM);
            paymentStyle.setAlignment(HorizontalAlignment.CENTER);

            // Absolute start row, just below the title; the cursor moves to 14 regardless of its
            // earlier value.
            line = 14;
            for (PaymentLine payment : payments) {
                XSSFRow paymentRow = addRow(line);
                Cell namePaymentCell = paymentRow.createCell(0);
                // The label comes from the payment type. "cash" shows as "Espese". "Avoir" becomes
                // "Avoir Encaissé" when the value is positive and "Avoir Décaissé" when it is
                // negative. A zero "Avoir" and any other type show the raw type.
                String namePayment = "cash".equals(payment.getM_PaymentType()) ? "Espese"
                        : "Avoir".equals(payment.getM_PaymentType())
                        && payment.getM_PaymentValue().doubleValue() > 0d
                        ? "Avoir Encaissé" : "Avoir".equals(payment.getM_PaymentType())
                        && payment.getM_PaymentValue().doubleValue() < 0d
                        ? "Avoir Décaissé" : payment.getM_PaymentType();
                namePaymentCell.setCellValue(namePayment);
                namePaymentCell.setCellStyle(paymentStyle);

                Cell valuePaymentCell = paymentRow.createCell(1);
                valuePaymentCell.setCellValue(Formats.CURRENCY.formatValue(payment.getM_PaymentValue()));
                valuePaymentCell.setCellStyle(paymentStyle);
                line++;
            }
            // Leaves one blank row after the last payment. Example: three payments fill rows
            // 14–16, and line ends at 18.
            line++;
        }
    }

    /**
     * Writes the totals block. Row 9 holds three black title bars, merged over columns 0–2, 3–4
     * and 5–6. Rows 10–11 hold the matching values in regions that are merged two rows high.
     * getRow is used so that these rows are reused if they already exist.
     */
    private void setTotal(double total, int nbOrders, XSSFWorkbook mWorkbook) {
        //title TOTAL
        int firstRow = 9;
        int lastRow = 9;
        XSSFRow titleTotalRow = getRow(9);
        CellRangeAddress titleTotalRegion = new CellRangeAddress(firstRow, //first row (0-based)
                lastRow, //last row  (0-based)
                0, //first column (0-based)
                2 //last column  (0-based)
        );
        selectedSheet.addMergedRegion(titleTotalRegion);
        RegionUtil.setBorderTop(BorderStyle.MEDIUM, titleTotalRegion, selectedSheet);
        RegionUtil.setBorderBottom(BorderStyle.MEDIUM, titleTotalRegion, selectedSheet);
        RegionUtil.setBorderLeft(BorderStyle.MEDIUM, titleTotalRegion, selectedSheet);
        RegionUtil.setBorderRight(BorderStyle.MEDIUM, titleTotalRegion, selectedSheet);

        CellRangeAddress titleNbOrdersRegion = new CellRangeAddress(firstRow, //first row (0-based)
                lastRow, //last row  (0-based)
                3, //first column (0-based)
                4 //last column  (0-based)
        );
        selectedSheet.addMergedRegion(titleNbOrdersRegion);
        RegionUtil.setBorderTop(BorderStyle.MEDIUM, titleNbOrdersRegion, selectedSheet);
        RegionUtil.setBorderBottom(BorderStyle.MEDIUM, titleNbOrdersRegion, selectedSheet);
        RegionUtil.setBorderLeft(BorderStyle.MEDIUM, titleNbOrdersRegion, selectedSheet);
        RegionUtil.setBorderRight(BorderStyle.MEDIUM, titleNbOrdersRegion, selectedSheet);

        CellRangeAddress titleAVGRegion = new CellRangeAddress(firstRow, //first row (0-based)
                lastRow, //last row  (0-based)
                5, //first column (0-based)
                6 //last column  (0-based)
        );
        selectedSheet.addMergedRegion(titleAVGRegion);
        RegionUtil.setBorderTop(BorderStyle.MEDIUM, titleAVGRegion, selectedSheet);
        RegionUtil.setBorderBottom(BorderStyle.MEDIUM, titleAVGRegion, selectedSheet);
        RegionUtil.setBorderLeft(BorderStyle.MEDIUM, titleAVGRegion, selectedSheet);
        RegionUtil.setBorderRight(BorderStyle.MEDIUM, titleAVGRegion, selectedSheet);

        XSSFFont titleTotalFont = mWorkbook.createFont();
        titleTotalFont.setFontName("Arial");
        titleTotalFont.setFontHeightInPoints((short) 12);
        titleTotalFont.setColor(IndexedColors.WHITE.index);
        titleTotalFont.setBold(true);
        //configuring of cell
        XSSFCellStyle titleTotalStyle = mWorkbook.createCellStyle();
        titleTotalStyle.setFont(titleTotalFont);
        titleTotalStyle.setFillForegroundColor(IndexedColors.BLACK.getIndex());
        titleTotalStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        titleTotalStyle.setBorderTop(BorderStyle.MEDIUM);
        titleTotalStyle.setBorderBottom(BorderStyle.MEDIUM);
        titleTotalStyle.setBorderLeft(BorderStyle.MEDIUM);
        titleTotalStyle.setBorderRight(BorderStyle.MEDIUM);
        titleTotalStyle.setAlignment(HorizontalAlignment.CENTER);

        Cell titleTotalCell = titleTotalRow.createCell(0);
        titleTotalCell.setCellValue("CA TOTAL TTC");
        titleTotalCell.setCellStyle(titleTotalStyle);

        Cell titleNbOrdersCell = titleTotalRow.createCell(3);
        titleNbOrdersCell.setCellValue("Nombre de Commande");
        titleNbOrdersCell.setCellStyle(titleTotalStyle);

        Cell titleAVGCell = titleTotalRow.createCell(5);
        titleAVGCell.setCellValue("Panier Moyen");
        titleAVGCell.setCellStyle(titleTotalStyle);
        //adding TOTAL

        XSSFRow totalRow = getRow(10);
        // Each value region is two rows high to match the larger 14 pt font; only row 10 is
        // fetched, because the value cells live in the top-left cell of each region.
        CellRangeAddress totalRegion = new CellRangeAddress(10, //first row (0-based)
                11, //last row  (0-based)
                0, //first column (0-based)
                2 //last column  (0-based)
        );
        selectedSheet.addMergedRegion(totalRegion);
        RegionUtil.setBorderTop(BorderStyle.MEDIUM, totalRegion, selectedSheet);
        RegionUtil.setBorderBottom(BorderStyle.MEDIUM, totalRegion, selectedSheet);
        RegionUtil.setBorderLeft(BorderStyle.MEDIUM, totalRegion, selectedSheet);
        RegionUtil.setBorderRight(BorderStyle.MEDIUM, totalRegion, selectedSheet);

        CellRangeAddress nbOrdersRegion = new CellRangeAddress(10, //first row (0-based)
                11, //last row  (0-based)
                3, //first column (0-based)
                4 //last column  (0-based)
        );
        selectedSheet.addMergedRegion(nbOrdersRegion);
        RegionUtil.setBorderTop(BorderStyle.MEDIUM, nbOrdersRegion, selectedSheet);
        RegionUtil.setBorderBottom(BorderStyle.MEDIUM, nbOrdersRegion, selectedSheet);
        RegionUtil.setBorderLeft(BorderStyle.MEDIUM, nbOrdersRegion, selectedSheet);
        RegionUtil.setBorderRight(BorderStyle.MEDIUM, nbOrdersRegion, selectedSheet);

        CellRangeAddress avgRegion = new CellRangeAddress(10, //first row (0-based)
                11, //last row  (0-based)
                5, //first column (0-based)
                6 //last column  (0-based)
        );
        selectedSheet.addMergedRegion(avgRegion);
        RegionUtil.setBorderTop(BorderStyle.MEDIUM, avgRegion, selectedSheet);
        RegionUtil.setBorderBottom(BorderStyle.MEDIUM, avgRegion, selectedSheet);
        RegionUtil.setBorderLeft(BorderStyle.MEDIUM, avgRegion, selectedSheet);
        RegionUtil.setBorderRight(BorderStyle.MEDIUM, avgRegion, selectedSheet);

        XSSFFont nbOrdersFont = mWorkbook.createFont();
        nbOrdersFont.setFontName("Arial");
        nbOrdersFont.setFontHeightInPoints((short) 14);
        nbOrdersFont.setBold(true);

        XSSFFont totalFont = mWorkbook.createFont();
        totalFont.setFontName("Arial");
        totalFont.setFontHeightInPoints((short) 14);
        totalFont.setColor(IndexedColors.WHITE.index);
        totalFont.setBold(true);

        CellStyle totalStyle = mWorkbook.createCellStyle();
        totalStyle.setFont(totalFont);
        totalStyle.setFillForegroundColor(IndexedColors.LIGHT_BLUE.getIndex());
        totalStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        totalStyle.setBorderTop(BorderStyle.MEDIUM);
        totalStyle.setBorderBottom(BorderStyle.MEDIUM);
        totalStyle.setBorderLeft(BorderStyle.MEDIUM);
        totalStyle.setBorderRight(BorderStyle.MEDIUM);
        totalStyle.setAlignment(HorizontalAlignment.CENTER);

        CellStyle nbOrdersStyle = mWorkbook.createCellStyle();
        nbOrdersStyle.setFont(nbOrdersFont);
        nbOrdersStyle.setBorderTop(BorderStyle.MEDIUM);
        nbOrdersStyle.setBorderBottom(BorderStyle.MEDIUM);
        nbOrdersStyle.setBorderLeft(BorderStyle.MEDIUM);
        nbOrdersStyle.setBorderRight(BorderStyle.MEDIUM);
        nbOrdersStyle.setAlignment(HorizontalAlignment.CENTER);

        Cell totalCell = totalRow.createCell(0);
        totalCell.setCellValue(Formats.CURRENCY.formatValue(total));
        totalCell.setCellStyle(totalStyle);

        Cell nbOrdersCell = totalRow.createCell(3);
        // The order count is the only value in this block written as a number; the total and the
        // average are written as currency text.
        nbOrdersCell.setCellValue(nbOrders);
        nbOrdersCell.setCellStyle(nbOrdersStyle);

        Cell avgCell = totalRow.createCell(5);
        // With zero orders the average cell is left without a value but still styled, so the
        // bordered empty box remains. Example: total 250.0 and 10 orders gives 25.0.
        if (nbOrders != 0) {
            avgCell.setCellValue(Formats.CURRENCY.formatValue(total / nbOrders));
        }
        avgCell.setCellStyle(nbOrdersStyle);
    }

    /**
     * Writes the tax table in columns 3–6 beside the payments. Row 13 holds a red "TVA" title and
     * a black box for the summed tax. Row 14 holds the column headings, with one row per non-null
     * tax line from row 15. It then moves the cursor below whichever table reaches lower. Nothing
     * is written when taxes is null.
     */
    private void setTaxes(List<TaxeLine> taxes, XSSFWorkbook mWorkbook) {
        //adding the title of tax
        if (taxes != null) {
            int firstRow = 13;
            int lastRow = 13;
            // getRow reuses rows 13, 14 and onward that setPayment may already have created, so
            // the payment cells in columns 0–1 survive; addRow here would replace those rows.
            XSSFRow totalTaxeRow = getRow(13);
            CellRangeAddress taxeRegion = new CellRangeAddress(firstRow, lastRow, 3, 4);
            selectedSheet.addMergedRegion(taxeRegion);
            RegionUtil.setBorderTop(BorderStyle.MEDIUM, taxeRegion, selectedSheet);
            RegionUtil.setBorderBottom(BorderStyle.MEDIUM, taxeRegion, selectedSheet);
            RegionUtil.setBorderLeft(BorderStyle.MEDIUM, taxeRegion, selectedSheet);
            RegionUtil.setBorderRight(BorderStyle.MEDIUM, taxeRegion, selectedSheet);

            CellRangeAddress totalTaxRegion = new CellRangeAddress(firstRow, lastRow, 5, 6);
            selectedSheet.addMergedRegion(totalTaxRegion);
            RegionUtil.setBorderTop(BorderStyle.MEDIUM, totalTaxRegion, selectedSheet);
            RegionUtil.setBorderBottom(BorderStyle.MEDIUM, totalTaxRegion, selectedSheet);
            RegionUtil.setBorderLeft(BorderStyle.MEDIUM, totalTaxRegion, selectedSheet);
            RegionUtil.setBorderRight(BorderStyle.MEDIUM, totalTaxRegion, selectedSheet);

            XSSFFont taxeFont = mWorkbook.createFont();
            taxeFont.setFontName("Arial");
            taxeFont.setFontHeightInPoints((short) 14);
            taxeFont.setColor(IndexedColors.WHITE.index);
            taxeFont.setBold(true);

            CellStyle taxeStyle = mWorkbook.createCellStyle();
            taxeStyle.setFont(taxeFont);
            taxeStyle.setFillForegroundColor(IndexedColors.RED.getIndex());
            taxeStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            taxeStyle.setBorderTop(BorderStyle.MEDIUM);
            taxeStyle.setBorderBottom(BorderStyle.MEDIUM);
            taxeStyle.setBorderLeft(BorderStyle.MEDIUM);
            taxeStyle.setBorderRight(BorderStyle.MEDIUM);
            taxeStyle.setAlignment(HorizontalAlignment.CENTER);

            Cell textTaxeCell = totalTaxeRow.createCell(3);
            textTaxeCell.setCellValue("TVA");
            textTaxeCell.setCellStyle(taxeStyle);

            CellStyle totalTaxeStyle = mWorkbook.createCellStyle();
            totalTaxeStyle.setFont(taxeFont);
            totalTaxeStyle.setFillForegroundColor(IndexedColors.BLACK.getIndex());
            totalTaxeStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            totalTaxeStyle.setBorderTop(BorderStyle.MEDIUM);
            totalTaxeStyle.setBorderBottom(BorderStyle.MEDIUM);
            totalTaxeStyle.setBorderLeft(BorderStyle.MEDIUM);
            totalTaxeStyle.setBorderRight(BorderStyle.MEDIUM);
            totalTaxeStyle.setAlignment(HorizontalAlignment.CENTER);

            // The total tax cell is created and styled now but filled only after the loop, once
            // every line has been summed.
            Cell totalTaxeCell = totalTaxeRow.createCell(5);
            totalTaxeCell.setCellStyle(totalTaxeStyle);

            //table of taxes
            CellStyle taxesStyle = mWorkbook.createCellStyle();
            taxesStyle.setBorderTop(BorderStyle.MEDIUM);
            taxesStyle.setBorderBottom(BorderStyle.MEDIUM);
            taxesStyle.setBorderLeft(BorderStyle.MEDIUM);
            taxesStyle.setBorderRight(BorderStyle.MEDIUM);
            taxesStyle.setAlignment(HorizontalAlignment.CENTER);

            XSSFRow titleTaxesRow = getRow(14);
            Cell titleRateCell = titleTaxesRow.createCell(3);
            titleRateCell.setCellValue("Ventilation");
            titleRateCell.setCellStyle(taxesStyle);

            Cell titleTtcCell = titleTaxesRow.createCell(4);
            titleTtcCell.setCellValue("CA TTC");
            titleTtcCell.setCellStyle(taxesStyle);

            Cell titleHTCell = titleTaxesRow.createCell(5);
            titleHTCell.setCellValue("CA HT");
            titleHTCell.setCellStyle(taxesStyle);

            Cell titleTaxeCell = titleTaxesRow.createCell(6);
            titleTaxeCell.setCellValue("Montant TVA");
            titleTaxeCell.setCellStyle(taxesStyle);

            // Tax lines start at row 15, one row below the headings; line_tax is a local cursor so
            // the shared line cursor set by setPayment is not disturbed during the loop.
            int line_tax = 15;
            double taxe_value = 0d;
            for (TaxeLine taxe : taxes) {
                // Null entries are skipped without using a row, so the next tax line takes the
                // same row.
                if (taxe != null) {
                    XSSFRow taxeRow = getRow(line_tax);
                    Cell rateCell = taxeRow.createCell(3);
                    rateCell.setCellValue(taxe.getName());
                    rateCell.setCellStyle(taxesStyle);

                    Cell ttcCell = taxeRow.createCell(4);
                    ttcCell.setCellValue(Formats.CURRENCY.formatValue(taxe.getTotal()));
                    ttcCell.setCellStyle(taxesStyle);

                    Cell htCell = taxeRow.createCell(5);
                    htCell.setCellValue(Formats.CURRENCY.formatValue(taxe.getHt()));
                    htCell.setCellStyle(taxesStyle);

                    Cell taxeCell = taxeRow.createCell(6);
                    taxeCell.setCellValue(Formats.CURRENCY.formatValue(taxe.getTax()));
                    taxeCell.setCellStyle(taxesStyle);
                    // The total is the sum of getTax() over the non-null lines. Example: lines
                    // with 2.0 and 3.5 give 5.5, written into the row-13 box.
                    taxe_value += taxe.getTax();
                    line_tax++;
                }
            }

            totalTaxeCell.setCellValue(Formats.CURRENCY.formatValue(taxe_value));
            // The cursor moves to the lower of the two tables, then one more for a blank row.
            // Example: payments left line at 18 and taxes ended at line_tax 17, so line stays 18
            // and becomes 19.
            if (line_tax > line) {
                line = line_tax;
            }
            line++;
        }
    }

    /**
     * Returns the cached row at index, or creates and caches it through addRow when none exists.
     * Sections that share rows use this so they do not replace cells already written by an earlier
     * section.
     */
    private XSSFRow getRow(int index) {
        if (rows.get(index) != null) {
            return rows.get(index);
        } else {
            XSSFRow row = addRow(index);
            return row;
        }
    }

    public boolean isShowDetailTurnover() {
        return showDetailTurnover;
    }

    /**
     * Read only inside export(ExportGeneratorHelper), so a change takes effect on the next export.
     */
    public void setShowDetailTurnover(boolean showDetailTurnover) {
        this.showDetailTurnover = showDetailTurnover;
    }

    public boolean isShowPeriode() {
        return showPeriode;
    }

    /**
     * Read only inside generateHeaderZ during export, so a change takes effect on the next export.
     */
    public void setShowPeriode(boolean showPeriode) {
        this.showPeriode = showPeriode;
    }

    /**
     * Writes the per-equipment table at the cursor. A merged "Equipements" title spans columns
     * 0–1, followed by one row per host with its name in column 0 and its currency-formatted total
     * in column 1. It leaves one blank row after, so detail tables start below it. Nothing is
     * written when the list is null.
     */
    private void setHostsName(List<ZHostNameDTO> z_hosts_name,  XSSFWorkbook mWorkbook) {
        if (z_hosts_name != null) {
            int firstRow = line;
            int lastRow = line;
            int firstCol = 0;
            int lastCol = 1;
            // addRow is safe here because the cursor is already past every row the payment and tax
            // tables used.
            XSSFRow titleHostNameRow = addRow(line);
            CellRangeAddress hostNameRegion = new CellRangeAddress(firstRow, //first row (0-based)
                    lastRow, //last row  (0-based)
                    firstCol, //first column (0-based)
                    lastCol //last column  (0-based)
            );
            selectedSheet.addMergedRegion(hostNameRegion);
            RegionUtil.setBorderTop(BorderStyle.MEDIUM, hostNameRegion, selectedSheet);
            RegionUtil.setBorderBottom(BorderStyle.MEDIUM, hostNameRegion, selectedSheet);
            RegionUtil.setBorderLeft(BorderStyle.MEDIUM, hostNameRegion, selectedSheet);
            RegionUtil.setBorderRight(BorderStyle.MEDIUM, hostNameRegion, selectedSheet);

            XSSFFont titleHostNameFont = mWorkbook.createFont();
            titleHostNameFont.setFontName("Arial");
            titleHostNameFont.setFontHeightInPoints((short) 12);
            titleHostNameFont.setBold(true);

            CellStyle titleHostNameStyle = mWorkbook.createCellStyle();
            titleHostNameStyle.setFont(titleHostNameFont);
            titleHostNameStyle.setFillForegroundColor(IndexedColors.LIGHT_BLUE.getIndex());
            titleHostNameStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            titleHostNameStyle.setBorderTop(BorderStyle.MEDIUM);
            titleHostNameStyle.setBorderBottom(BorderStyle.MEDIUM);
            titleHostNameStyle.setBorderLeft(BorderStyle.MEDIUM);
            titleHostNameStyle.setBorderRight(BorderStyle.MEDIUM);
            titleHostNameStyle.setAlignment(HorizontalAlignment.CENTER);

            Cell titleHostNameCell = titleHostNameRow.createCell(0);
            titleHostNameCell.setCellValue("Equipements");
            titleHostNameCell.setCellStyle(titleHostNameStyle);

            CellStyle hostNameStyle = mWorkbook.createCellStyle();
            hostNameStyle.setBorderTop(BorderStyle.MEDIUM);
            hostNameStyle.setBorderBottom(BorderStyle.MEDIUM);
            hostNameStyle.setBorderLeft(BorderStyle.MEDIUM);
            hostNameStyle.setBorderRight(BorderStyle.MEDIUM);
            hostNameStyle.setAlignment(HorizontalAlignment.CENTER);

            // The cursor moves past the title before the first host row; getRow is used for host
            // rows so an existing row at that index is reused, not replaced.
            line++;
            for (ZHostNameDTO hostName:z_hosts_name) {
                XSSFRow hostNameRow = getRow(line);
                Cell hostNameCell = hostNameRow.createCell(0);
                hostNameCell.setCellValue(hostName.getHost_name());
                hostNameCell.setCellStyle(hostNameStyle);
                Cell turnoverByHostNameCell = hostNameRow.createCell(1);
                turnoverByHostNameCell.setCellValue(Formats.CURRENCY.formatValue(hostName.getTotal()));
                turnoverByHostNameCell.setCellStyle(hostNameStyle);
                line++;
            }
            line++;
        }
    }
}
