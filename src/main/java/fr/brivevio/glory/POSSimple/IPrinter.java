package fr.brivevio.glory.POSSimple;

/** Where the cashier journal lines are written. */
public interface IPrinter {

    /**
     * Called once per journal line. The text comes without a line end.
     */
    void println(String str);
}
