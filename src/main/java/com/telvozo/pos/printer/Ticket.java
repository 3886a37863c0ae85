package com.telvozo.pos.printer;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/** Ticket made of PrinterCommands, encoded as ESC/POS bytes for the printer. */
public class Ticket {

    private static final Charset CHARSET = Charset.forName("IBM00858");

    public final List<Integer> forESCPrinter = new ArrayList<>();

    /**
     * Every ticket opens with ESC @, which resets the printer, then ESC t 19, which sets the
     * character code table.
     */
    private Ticket() {
        add(0x1B, 0x40, 0x1B, 0x74, 19);
    }

    private void add(int... codes) {
        for (int c : codes) {
            forESCPrinter.add(c);
        }
    }

    private void encode(PrinterCommand c) {
        // GS ! packs width - 1 in the high nibble and height - 1 in the low one, so width 2 and
        // height 3 give 0x12. Values below 1 count as 1.
        add(0x1B, 0x61, c.alignment, 0x1B, 0x45, c.bold, 0x1B, 0x2D, c.underline,
                0x1D, 0x21, ((Math.max(1, c.textWidth) - 1) << 4) | (Math.max(1, c.textHeight) - 1));
        for (byte b : c.content.getBytes(CHARSET)) {
            // & 0xFF keeps values 0 to 255; without it, bytes above 0x7F would be stored as
            // negative ints.
            forESCPrinter.add(b & 0xFF);
        }
        if (c.openDrawer) {
            add(0x1B, 0x70, 0, 25, 250);
        }
        if (c.cut) {
            add(0x1D, 0x56, 66, 0);
        }
    }

    public static class Builder {

        private final List<PrinterCommand> commands = new ArrayList<>();

        public Builder add(PrinterCommand command) {
            commands.add(command);
            return this;
        }

        public Ticket build() {
            Ticket ticket = new Ticket();
            commands.forEach(ticket::encode);
            return ticket;
        }
    }
}
