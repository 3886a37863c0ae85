package fr.brivevio.glory.POSSimple;

import com.valvidex.fcc.service.BrueBoxServiceStub;
import com.valvidex.fcc.service.IUserInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** Writes the cashier journal (35 columns) and reads the settings file POSSimple.ini. */
public class PrintClass {

    /**
     * Matches the 35 characters of LINE, so change both together.
     */
    private static final int WIDTH = 35;
    private static final String LINE = "===================================";
    private final IPrinter printer;

    public PrintClass(FrmMain frm) {
        this.printer = frm;
    }

    public void printJournal(String text) {
        printer.println(text);
    }

    public String space(int count) {
        // Counts of zero or less give an empty string, so text wider than the journal is printed
        // without padding.
        return " ".repeat(Math.max(0, count));
    }

    public String center(String text) {
        // Pads on the left only, using half the free space rounded down. "Start Transaction" has
        // 17 characters and gets 9 spaces.
        return space((WIDTH - text.length()) / 2) + text;
    }

    private String amountLine(String label, String amount) {
        // Right-aligns the amount at column 35. "Total" with a 5-character amount gets 25 spaces
        // between them. If the two together are wider than 35 characters, they are joined with no
        // space.
        return label + space(WIDTH - label.length() - amount.length()) + amount;
    }

    public void printHeader() {
        printJournal(LINE);
        printJournal(center("Start Transaction"));
        printJournal(center(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date())));
        printJournal(LINE);
    }

    /** End of a sale; when the machine could not pay all the change, shortage (cents) is what is still owed. */
    public void printFooter(boolean complete, long shortage, String total, String deposit, String change) {
        printJournal("-----------------------------------");
        printJournal(amountLine("Total", total));
        printJournal(amountLine("Deposit", deposit));
        printJournal(amountLine("Change", change));
        // The shortage is in cents: 250 is formatted from 2.5. It is printed only for an
        // incomplete sale with a positive shortage.
        if (!complete && shortage > 0) {
            printJournal(amountLine("Change shortage", IUserInterface.decimalFormat.format(shortage / 100.0)));
        }
        printJournal(center("End Transaction"));
        printJournal(LINE);
    }

    /** Cancelled sale: the cash given back to the customer. */
    public void printCancelCashin(BrueBoxServiceStub.CashType[] cash) {
        printJournal(center("Cancel Transaction"));
        // A null array prints only the title and the closing line.
        if (cash != null) {
            for (BrueBoxServiceStub.CashType c : cash) {
                printDenominations(c);
            }
        }
        printJournal(LINE);
    }

    public void printRepFEHeader() {
        printJournal(LINE);
        printJournal(center("Replenishment From Entrance"));
        printJournal(LINE);
    }

    public void printRepFCHeader() {
        printJournal(LINE);
        printJournal(center("Replenishment From Cassette"));
        printJournal(LINE);
    }

    public void printEndRepFE(BrueBoxServiceStub.CashType cash) {
        printDenominations(cash);
        printJournal(center("End Replenishment"));
        printJournal(LINE);
    }

    public void printEndRepFC(BrueBoxServiceStub.CashType cash) {
        // Same output as the entrance end; only the header printed before it differs.
        printEndRepFE(cash);
    }

    private void printDenominations(BrueBoxServiceStub.CashType cash) {
        if (cash == null || cash.getDenomination() == null) {
            return;
        }
        long total = 0;
        for (BrueBoxServiceStub.DenominationType d : cash.getDenomination()) {
            int piece = d.getPiece().intValue();
            // Denominations with no pieces are skipped. Three pieces of fv 500 add 1500 cents,
            // which is formatted from 15.0.
            if (piece > 0) {
                // The multiplication is done in long so that piece times fv cannot overflow int.
                total += (long) piece * d.getFv().intValue();
                printJournal(amountLine(IUserInterface.decimalFormat.format(d.getFv().intValue() / 100.0) + " Euro", piece + " Pieces"));
            }
        }
        printJournal(amountLine("Total", IUserInterface.decimalFormat.format(total / 100.0)));
    }

    /** Value of key in [section] of the ini file, or def when it is missing. */
    public String getIni(String section, String key, String def, String file) {
        // The file is read again on every call.
        return readSection(file, section).getOrDefault(key, def);
    }

    /**
     * A missing file gives an empty map, and a read error gives what was read so far. Section
     * names match ignoring case, keys are case-sensitive, and a repeated key keeps its last value.
     * Lines starting with ';' and lines before the first section are ignored.
     */
    static Map<String, String> readSection(String file, String section) {
        Map<String, String> values = new LinkedHashMap<>();
        if (!Files.exists(Paths.get(file))) {
            return values;
        }
        try (BufferedReader r = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            boolean in = false;
            for (String line; (line = r.readLine()) != null; ) {
                line = line.trim();
                if (line.startsWith("[") && line.endsWith("]")) {
                    in = line.substring(1, line.length() - 1).trim().equalsIgnoreCase(section);
                } else if (in && line.contains("=") && !line.startsWith(";")) {
                    // Splits at the first '=', so "a=b=c" gives key "a" with value "b=c".
                    values.put(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim());
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return values;
    }
}
