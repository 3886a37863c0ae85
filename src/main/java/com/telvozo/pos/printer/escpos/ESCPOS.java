package com.telvozo.pos.printer.escpos;

/** ESC/POS command bytes for the printer and the customer display (visor). */
public class ESCPOS {

    public static final byte[] INIT = {0x1B, 0x40};
    /**
     * ESC = 2 makes the customer display the target of the bytes that follow.
     */
    public static final byte[] SELECT_DISPLAY = {0x1B, 0x3D, 0x02};
    public static final byte[] VISOR_CLEAR = {0x0C};
    public static final byte[] VISOR_HOME = {0x0B};
}
