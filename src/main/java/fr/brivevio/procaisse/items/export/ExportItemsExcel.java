/*
 * Builds an .xlsx ranking report with Apache POI and writes it to disk. export first obtains an
 * output folder, unless setTemporaryDirectoryOutput preset one, then creates a fresh workbook and
 * a single sheet. It writes a brand and period block, then a title, column headers and one
 * bordered row per item, and saves the file. The `line` field is the shared row cursor:
 * generateHeaderZ sets it to 5, generateHeader moves it past the title and header rows, and
 * setItems advances it once per item. pathOutput is cleared after a successful write, so the next
 * export prompts for a folder again.
 */
package fr.brivevio.procaisse.items.export;

import com.telvozo.models.RankProduct;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.SystemUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExportItemsExcel extends BaseExport {

    /**
     * Sheet of the current export; addRow returns null while it is unset.
     */
    private Sheet selectedSheet = null;
    /**
     * Zero-based index of the next free row; the header and item methods must run in order because
     * each one continues from where the previous one stopped.
     */
    private int line;
    /**
     * Every row created by addRow, keyed by its index, so getRow can find it again.
     */
    private HashMap<Integer, XSSFRow> rows = new HashMap<>();
    private boolean showDetailTurnover;
    private boolean showPeriode;
    /**
     * Twelve titles for columns 0 to 11, in the same order as the cells that setItems writes for
     * each item.
     */
    private String[] headerTitles = {"Produit", "Catégorie", "Nbre vente",  "CA", "% Sur place", "% Emporté", "% Livraison", "% Uber", "% Delivero", "% Just Eat", "% Drive", "% Smood" };

    /**
     *
     * @param sheetName
     * @param mWorkbook
     * @return
     */
    public Sheet createSheet(String sheetName, XSSFWorkbook mWorkbook) {
        // A null workbook gives a null sheet instead of throwing.
        return mWorkbook != null ? mWorkbook.createSheet(sheetName) : null;
    }

    /**
     *
     * @param mWorkbook
     * @return
     * @throws FileNotFoundException
     * @throws IOException
     * @throws InvalidFormatException
     * @throws GeneralSecurityException
     */
    private String writeOnDisk(final XSSFWorkbook mWorkbook)
            throws FileNotFoundException, IOException, InvalidFormatException, GeneralSecurityException {

        String fileLocation = "";
        File f = null;

        // When no folder was chosen, the working directory is used. new
        // File(".").getAbsolutePath() ends in ".", for example "/app/.", and dropping the last
        // character leaves "/app/".
        if (this.pathOutput != null) {
            fileLocation = this.pathOutput;
        } else {
            File currDir = new File(".");
            String path = currDir.getAbsolutePath();
            fileLocation = path.substring(0, path.length() - 1);
        }

        // Without a file name the report is saved as temp.xlsx, and any earlier temp.xlsx in that
        // folder is overwritten.
        if (this.getFileName() == null) {
            f = new File(fileLocation, "temp.xlsx");
        } else {
            f = new File(fileLocation, this.getFileName());
        }

        // The workbook is closed after writing, so it cannot be written again; export always
        // builds a new one.
        try (FileOutputStream outputStream = new FileOutputStream(f)) {
            mWorkbook.write(outputStream);
            mWorkbook.close();
            outputStream.close();
        }

        return f.getAbsolutePath();
    }

    /**
     *
     * @param items
     * @param type_items
     * @param dateStart
     * @param dateEnd
     * @param marqueNFC
     * @return
     */
    @Override
    public String export(List<RankProduct> items, String type_items, Date dateStart, Date dateEnd, MarqueNFC marqueNFC) {
        String returnPath = null;
        boolean isCanceled = false;

        // Repeats the folder dialog until a folder is chosen or the user confirms cancellation.
        // Answering No reopens the dialog.
        while (this.pathOutput == null) {
            super.selectPathOutPut();
            if (this.pathOutput == null) {

				int dialogResult = JOptionPane.showConfirmDialog(null,
						"Voulez vous vraiment annuler l'opération d'export CA en Excel ?",
						"Warning", JOptionPane.YES_NO_OPTION);

				// 0 is JOptionPane.YES_OPTION, meaning the user confirmed the cancel.
				if(dialogResult == 0) {
                    isCanceled = true;
                    break;
                }
            }
        }

        if (isCanceled) {
            // The literal "canceled" tells a cancellation apart from the null returned when
            // writing fails.
            return "canceled";
        }

        // A new workbook per export, because writeOnDisk closes the previous one.
        mWorkbook = new XSSFWorkbook();
        selectedSheet = createSheet(type_items, mWorkbook);
        selectedSheet.setDisplayGridlines(false);

        // Widths are in 1/256 of a character: 4500 is about 17.5 characters for product and
        // category, and 3500 is about 13.7 for columns 2 to 9. Columns 10 and 11 keep the default
        // width.
        selectedSheet.setColumnWidth(0, 4500);
        selectedSheet.setColumnWidth(1, 4500);
		for (int i = 2; i < 10; i++) {
            selectedSheet.setColumnWidth(i, 3500);
        }

        // Must run before setItems, since it places the brand block in rows 1 to 4 and sets the
        // cursor to 5 for the ranking title.
        generateHeaderZ(marqueNFC
                , DateUtils.FORMATTER_DATE_HOUR.format(dateStart)
                , DateUtils.FORMATTER_DATE_HOUR.format(dateEnd));

        this.setItems(items, type_items);

        try {
            returnPath = this.writeOnDisk(mWorkbook);
            // Cleared only on success; after a write error the chosen folder stays set and the
            // next export skips the dialog.
            this.pathOutput = null;
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.getLogger(ExportItemsExcel.class.getName()).log(Level.SEVERE, null, ex);
			// On failure the user gets a notification and returnPath stays null.
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Une erreur est survenue lors de la création du fichier sur votre disque !", 1500, NPosition.BOTTOM_RIGHT);
        }

        return returnPath;
    }

    /**
     * Presets pathOutput so that export skips the folder dialog. When the java.io.tmpdir property
     * is missing or empty, the user's home directory is used instead.
     */
    public void setTemporaryDirectoryOutput() {
        String directory = System.getProperty("java.io.tmpdir");
        if (directory == null || directory.isEmpty()) {
            directory = SystemUtils.SYS_USER_HOME;
        }
        this.pathOutput = directory;
    }

    /**
     * Fills zero-based rows 1 to 4 and leaves row 0 blank. Column 0 holds company, address, SIRET
     * and VAT; the company cell is merged over columns 0 to 2 and the others over 0 to 1. A null
     * marqueNFC leaves these cells empty.
     */
    private void generateHeaderZ(MarqueNFC marqueNFC,
                                 String startPeriode,
                                 String endPeriode) {

        XSSFRow rowSociete = addRow(1);
        XSSFRow rowAddress = addRow(2);
        XSSFRow rowSiert = addRow(3);
        XSSFRow rowTVA = addRow(4);

        final XSSFFont fontCell = mWorkbook.createFont();
        fontCell.setFontName("Arial");
        fontCell.setFontHeightInPoints((short)9);
        fontCell.setBold(true);

        final XSSFFont fontNameSociete = mWorkbook.createFont();
        fontNameSociete.setFontName("Arial");
        fontNameSociete.setFontHeightInPoints((short)16);
        fontNameSociete.setBold(true);
        fontNameSociete.setColor(IndexedColors.ORANGE.getIndex());

        final XSSFFont fontAddress = mWorkbook.createFont();
        fontAddress.setFontName("Arial");
        fontAddress.setFontHeightInPoints((short)14);
        fontAddress.setBold(true);

        final XSSFFont fontTitle  = mWorkbook.createFont();
        fontTitle.setFontName("Arial");
        fontTitle.setFontHeightInPoints((short)20);
        fontTitle.setBold(true);
        fontTitle.setColor(IndexedColors.BLUE.getIndex());

        final CellStyle headerStyle = mWorkbook.createCellStyle();
        headerStyle.setFont(fontCell);

        final XSSFCellStyle styleNameSociete = mWorkbook.createCellStyle();
        styleNameSociete.setFont(fontNameSociete);

        final XSSFCellStyle styleAddress = mWorkbook.createCellStyle();
        styleAddress.setFont(fontAddress);

        final CellStyle titleStyle = mWorkbook.createCellStyle();
        titleStyle.setAlignment(HorizontalAlignment.CENTER);
        titleStyle.setFont(fontTitle);

        CellRangeAddress societeRegion = new CellRangeAddress(1, 1, 0, 2);
        selectedSheet.addMergedRegion(societeRegion);
        Cell societeCell = rowSociete.createCell(0);
        societeCell.setCellValue(marqueNFC != null ? marqueNFC.getCompany() : "");
        societeCell.setCellStyle(styleNameSociete);

        CellRangeAddress addressRegion = new CellRangeAddress(2, 2, 0, 1);
        selectedSheet.addMergedRegion(addressRegion);
        Cell addressCell = rowAddress.createCell(0);
        addressCell.setCellValue(marqueNFC != null ? marqueNFC.getAdresse1() : "");
        addressCell.setCellStyle(headerStyle);

        CellRangeAddress siretRegion = new CellRangeAddress(3, 3, 0, 1);
        selectedSheet.addMergedRegion(siretRegion);
        Cell siretCell = rowSiert.createCell(0);
        siretCell.setCellValue(marqueNFC != null ? "N° Siret: " + marqueNFC.getSiret() : "");
        siretCell.setCellStyle(headerStyle);

        CellRangeAddress tvaRegion = new CellRangeAddress(4, 4, 0, 1);
        selectedSheet.addMergedRegion(tvaRegion);
        Cell tvaCell = rowTVA.createCell(0);
        tvaCell.setCellValue(marqueNFC != null ? "N° TVA: "+marqueNFC.getIntraTVA() : "");
        tvaCell.setCellStyle(headerStyle);

        /** Periode*/
        final CellStyle textPeriodeStyle = mWorkbook.createCellStyle();
        textPeriodeStyle.setFont(fontCell);
        textPeriodeStyle.setAlignment(HorizontalAlignment.RIGHT);

        // The period label sits in column 5 of row 1, with the start date beside it in column 6
        // and the end date below it in column 6 of row 2.
        Cell periodeCell = rowSociete.createCell(5);
        periodeCell.setCellValue("Periode : ");
        periodeCell.setCellStyle(textPeriodeStyle);

        Cell startPeriodeCell = rowSociete.createCell(6);
        startPeriodeCell.setCellValue(startPeriode);
        startPeriodeCell.setCellStyle(headerStyle);

        Cell endPeriodeCell = rowAddress.createCell(6);
        endPeriodeCell.setCellValue(endPeriode);
        endPeriodeCell.setCellStyle(headerStyle);

        // With the brand block ending at row 4, the ranking title starts at row 5.
        this.line = 5;
    }

    /**
     * Set ranking title and column headers
     */
    private void generateHeader(String type_items) {
        // The title spans two rows and columns 0 to 6; after generateHeaderZ this is rows 5 and 6.
        final CellRangeAddress titleCARegion = new CellRangeAddress(this.line, this.line + 1, 0, 6);
        this.selectedSheet.addMergedRegion(titleCARegion);

        final XSSFFont titleCAFont  = mWorkbook.createFont();
        titleCAFont.setFontName("Arial");
        titleCAFont.setFontHeightInPoints((short)20);
        titleCAFont.setColor(IndexedColors.BLACK.getIndex());
        titleCAFont.setBold(true);

        final CellStyle titleCAStyle = mWorkbook.createCellStyle();
        titleCAStyle.setFont(titleCAFont);
        titleCAStyle.setAlignment(HorizontalAlignment.CENTER);

        final Row titleCARow = addRow(this.line);
        final Cell titleCACell = titleCARow.createCell(0);
        // A case-insensitive "options" selects the options title; any other value, null included,
        // gives the products title.
        String title = (type_items != null && type_items.equalsIgnoreCase("options"))
                ? "Classement options" : "Classement produits";
        titleCACell.setCellValue(title);
        titleCACell.setCellStyle(titleCAStyle);

        // Two steps skip both merged title rows, so with the usual cursor the column headers land
        // on row 7 and the first item on row 8.
        this.line++;
        this.line++;

        final CellStyle headerStyle = mWorkbook.createCellStyle();
        headerStyle.setBorderTop(BorderStyle.MEDIUM);
        headerStyle.setBorderBottom(BorderStyle.MEDIUM);
        headerStyle.setBorderLeft(BorderStyle.MEDIUM);
        headerStyle.setBorderRight(BorderStyle.MEDIUM);
        headerStyle.setAlignment(HorizontalAlignment.CENTER);

        final XSSFFont font = mWorkbook.createFont();
        font.setFontName("Arial");
        font.setFontHeightInPoints((short)9);
        font.setBold(true);

        headerStyle.setFont(font);

        final Row header = addRow(this.line);

        // One bordered, centered, bold cell per entry of headerTitles.
        for (int i = 0; i < headerTitles.length; i++) {
            final String headerTitle = headerTitles[i];
            final Cell headerCell = header.createCell(i);
            headerCell.setCellValue(headerTitle);
            headerCell.setCellStyle(headerStyle);
        }

        this.line++;
    }

    /**
     * Add Row
     * @param index
     * @return
     */
    private XSSFRow addRow(int index) {
        // A negative index is clamped to 0. Each new row gets height 500 in twips (25 points) and
        // is recorded in `rows`.
        XSSFRow row = null;
        if (index < 0) {
            index = 0;
        }

        if (this.selectedSheet != null) {
            row = (XSSFRow) this.selectedSheet.createRow(index);
            row.setHeight((short) 500);
            this.rows.put(index, row);
        }

        return row;
    }

    /**
     * Add cell
     * @param row
     * @param index
     * @param value
     * @param cellType
     * @param rowStyle
     * @return 
     */
    private Cell addCell(Row row, int index, String value, CellType cellType, CellStyle rowStyle) {
        // A null row gives a null cell and writes nothing. Callers pass CellType.STRING here, so
        // every value is stored as text.
        Cell cell = null;
        if (row != null) {
            cell = row.createCell(index);
            cell.setCellValue(value);
            cell.setCellType(cellType);
            cell.setCellStyle(rowStyle);
            
        }

        return cell;
    }

        /**
     * Set item on sheet
     * @param items
     * @param type_items
     */
    private void setItems(List<RankProduct> items, String type_items) {
        // A null list writes neither title nor headers. An empty list writes the title and header
        // row with no item rows.
        if (items != null) {
            this.generateHeader(type_items);
            CellStyle rowStyle = mWorkbook.createCellStyle();
            rowStyle.setBorderTop(BorderStyle.MEDIUM);
            rowStyle.setBorderBottom(BorderStyle.MEDIUM);
            rowStyle.setBorderLeft(BorderStyle.MEDIUM);
            rowStyle.setBorderRight(BorderStyle.MEDIUM);
            rowStyle.setAlignment(HorizontalAlignment.CENTER);

            final XSSFFont rowFont = mWorkbook.createFont();
            rowFont.setFontName("Arial");
            rowFont.setFontHeightInPoints((short)9);
            rowFont.setBold(true);

            rowStyle.setFont(rowFont);

            // Each item takes one row at the cursor, in list order, with cells 0 to 11 matching
            // headerTitles.
            for (RankProduct rowItem : items) {
                Row row = addRow(line);
                addCell(row, 0, rowItem.getName(), CellType.STRING, rowStyle);
                addCell(row, 1, rowItem.getCategory(), CellType.STRING, rowStyle);
                // The quantity is converted to text, like the other values, so Excel treats all
                // these cells as strings rather than numbers.
                addCell(row, 2, String.valueOf(rowItem.getQuantity()), CellType.STRING, rowStyle);
                addCell(row, 3, rowItem.getTurnover(), CellType.STRING, rowStyle);
                addCell(row, 4, rowItem.getS_percentAtSpot(), CellType.STRING, rowStyle);
                addCell(row, 5, rowItem.getS_percentTakeAway(), CellType.STRING, rowStyle);
                addCell(row, 6, rowItem.getS_percentDelivery(), CellType.STRING, rowStyle);
                addCell(row, 7, rowItem.getS_percentUber(), CellType.STRING, rowStyle);
                addCell(row, 8, rowItem.getS_percentDelivero(), CellType.STRING, rowStyle);
                addCell(row, 9, rowItem.getS_percentJustEat(), CellType.STRING, rowStyle);
                addCell(row, 10, rowItem.getS_percentDrive(), CellType.STRING, rowStyle);
                addCell(row, 11, rowItem.getS_percentSmood(), CellType.STRING, rowStyle);
                this.line++;
            }
        }
    }

    /**
     * Get row
     * @param index
     * @return
     */
    private XSSFRow getRow(int index) {
        // Returns the row cached by addRow, or creates one at that index. The result can still be
        // null when no sheet is set.
        if (this.rows.get(index) != null) {
            return this.rows.get(index);
        } else {
            XSSFRow row = addRow(index);
            return row;
        }
    }

    /**
     * Set by export before any header or item method runs; every font and style is created from
     * it, so those methods need export to have built it first.
     */
    private XSSFWorkbook mWorkbook = null;
}
