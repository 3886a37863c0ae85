/*
 * Builds the bytes of one receipt for an ESC/POS printer in memory. Callers append text, layout,
 * bar codes and images in print order, then read the public bytes list. Lines are padded with
 * spaces to columns(), which shrinks as setTextSize widens characters, so the size must be set
 * before the lines it applies to. The header and footer strings are shared by all instances
 * through init.
 */
package com.telvozo.pos.printer;

import java.awt.image.BufferedImage;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Ticket built as ESC/POS bytes for a receipt printer whose line holds width characters at normal size.
 * Text goes out in code page 858 (western European with the euro sign).
 */
public class Ticket2 {

    private static final Charset CHARSET = Charset.forName("IBM00858");
    /**
     * Static, so init changes the header and footer for every Ticket2 at once.
     */
    private static String header = "";
    private static String footer = "";

    /**
     * Each entry is one unsigned byte, 0 to 255.
     */
    public List<Integer> bytes = new ArrayList<>();
    private final int width;
    private final int maxWidth;
    private int textWidth = 1;

    public Ticket2(int width, int maxWidth) {
        this.width = width;
        this.maxWidth = maxWidth;
        // ESC @ resets the printer, then ESC t selects the character table that CHARSET's bytes
        // are written for.
        command(0x1B, 0x40, 0x1B, 0x74, 19);
    }

    /**
     * Copies existing bytes without the reset prefix, and textWidth starts at 1 whatever size
     * those bytes set.
     */
    public Ticket2(int width, int maxWidth, List<Integer> content) {
        this.width = width;
        this.maxWidth = maxWidth;
        bytes.addAll(content);
    }

    /** Header and footer printed on bar tickets. */
    public static void init(String barHeader, String barFooter) {
        header = barHeader;
        footer = barFooter;
    }

    public static String getHeader() {
        return header;
    }

    public static String getFooter() {
        return footer;
    }

    private void command(int... codes) {
        for (int c : codes) {
            bytes.add(c);
        }
    }

    /** Characters on a line at the current text width. */
    private int columns() {
        // For example, width 48 at double width gives 24 columns; the result is never below 1.
        return Math.max(1, width / textWidth);
    }

    public void append(String text) {
        for (byte b : text.getBytes(CHARSET)) {
            // Masking keeps the values unsigned; characters missing from the code page become its
            // replacement byte.
            bytes.add(b & 0xFF);
        }
    }

    public void setAlign(int align) {
        command(0x1B, 0x61, align);
    }

    public void setBoldText(boolean bold) {
        command(0x1B, 0x45, bold ? 1 : 0);
    }

    public void setReversedText(boolean reversed) {
        command(0x1D, 0x42, reversed ? 1 : 0);
    }

    public void setUnderline(boolean underline) {
        command(0x1B, 0x2D, underline ? 1 : 0);
    }

    /** Character width and height multipliers, 1 to 8. */
    public void setTextSize(int w, int h) {
        textWidth = Math.max(1, Math.min(8, w));
        // The width multiplier goes to the high nibble and the height to the low one, each minus
        // 1: setTextSize(2, 3) sends 0x12. Out-of-range values are clamped.
        command(0x1D, 0x21, ((textWidth - 1) << 4) | (Math.max(1, Math.min(8, h)) - 1));
    }

    public void blankLine(int lines) {
        for (int i = 0; i < lines; i++) {
            append("\n");
        }
    }

    /**
     * A line: align 0 left, 1 centred, 2 right; 3 puts the text on the left and the values on the right.
     * Text longer than the line runs on to the next lines.
     */
    public void addNewLine(int align, String text, Object... values) {
        int cols = columns();
        text = text == null ? "" : text;
        if (align == 3) {
            StringBuilder right = new StringBuilder();
            for (Object v : values) {
                right.append(right.length() > 0 ? " " : "").append(v);
            }
            // With 20 columns, text Total and values 12.5 and EUR give the right part "12.5 EUR"
            // (8 chars); 5 fits in 11, so 7 spaces go between. A longer text goes on its own line,
            // and the values print alone, right-aligned, below it.
            if (text.length() > cols - right.length() - 1) {
                append(text + "\n");
                text = "";
            }
            append(text + " ".repeat(Math.max(0, cols - text.length() - right.length())) + right + "\n");
            return;
        }
        // The -1 limit keeps trailing empty pieces, and do-while prints each one once, so an empty
        // text still prints a blank line.
        for (String line : text.split("\n", -1)) {
            do {
                String part = line.length() > cols ? line.substring(0, cols) : line;
                line = line.substring(part.length());
                int pad = cols - part.length();
                // Centring puts the odd extra space on the right, and no trailing spaces are sent.
                append((align == 1 ? " ".repeat(pad / 2) : align == 2 ? " ".repeat(pad) : "") + part + "\n");
            } while (!line.isEmpty());
        }
    }

    /** A left-aligned line made with String.format. */
    public void addNewLine(String format, Object... values) {
        // With no values the format is not run, so a % in plain text prints as it is.
        addNewLine(0, values.length == 0 ? format : String.format(format, values));
    }

    public void align(int align, String text) {
        addNewLine(align, text);
    }

    /** The text cut to what fits on one line at the current width. */
    public String formatMax(String text) {
        // Uses maxWidth, not width, so this cut can differ from the column count.
        int cols = Math.max(1, maxWidth / textWidth);
        return text.length() > cols ? text.substring(0, cols) : text;
    }

    public void addLineOfDashes() {
        append("-".repeat(columns()) + "\n");
    }

    public void addLineOfEquals() {
        append("=".repeat(columns()) + "\n");
    }

    /** CODE128 bar code with its number printed under it. */
    public void appendCodeBar(String code) {
        // {B selects code set B, which the function 73 form of GS k expects at the start of its
        // data.
        byte[] data = ("{B" + code).getBytes(CHARSET);
        // GS h sets the height to 80 dots, GS w sets the module width to 2, and GS H 2 prints the
        // digits below; the last byte is the data length.
        command(0x1D, 0x68, 80, 0x1D, 0x77, 2, 0x1D, 0x48, 2, 0x1D, 0x6B, 73, data.length);
        for (byte b : data) {
            bytes.add(b & 0xFF);
        }
        append("\n");
    }

    public void addImageTicket(BufferedImage image) {
        addImage(image);
    }

    /** Raster bit image (GS v 0), scaled down to the paper width at 12 dots per character. */
    public void addImage(BufferedImage image) {
        if (image == null) {
            return;
        }
        // Width 48 caps the image at 576 dots, so an 800x400 image becomes 576x288 with 72 bytes
        // per row.
        int w = Math.min(image.getWidth(), width * 12);
        int h = image.getHeight() * w / image.getWidth();
        int rowBytes = (w + 7) / 8;
        // The byte count per row and the row count are each sent low byte first.
        command(0x1D, 0x76, 0x30, 0, rowBytes & 0xFF, rowBytes >> 8, h & 0xFF, h >> 8);
        for (int y = 0; y < h; y++) {
            int[] row = new int[rowBytes];
            for (int x = 0; x < w; x++) {
                int rgb = image.getRGB(x * image.getWidth() / w, y * image.getHeight() / h);
                int alpha = rgb >>> 24;
                int lum = ((rgb >> 16 & 0xFF) * 299 + (rgb >> 8 & 0xFF) * 587 + (rgb & 0xFF) * 114) / 1000;
                // A dot prints only for a mostly opaque, dark pixel, so transparent pixels stay
                // blank; the leftmost pixel of each byte is its top bit.
                if (alpha > 127 && lum < 128) {
                    row[x / 8] |= 0x80 >> (x % 8);
                }
            }
            Arrays.stream(row).forEach(bytes::add);
        }
        append("\n");
    }

    /** Feeds the paper past the cutter and cuts. */
    public void cut() {
        command(0x1D, 0x56, 66, 0);
    }
}
