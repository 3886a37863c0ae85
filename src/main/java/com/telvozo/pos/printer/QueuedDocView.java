package com.telvozo.pos.printer;

/** Row of the table of documents waiting to be printed again. */
public class QueuedDocView extends QueuedTicketView {

    private final Object typeOrder;
    private final String printer;

    /**
     * Adds the document type and the printer name to the order number, command number, date and
     * hour of the parent row.
     */
    public QueuedDocView(Object numOrder, Object commandNum, String dateOrder, String hourOrder, Object typeOrder, String printer) {
        super(numOrder, commandNum, dateOrder, hourOrder);
        this.typeOrder = typeOrder;
        this.printer = printer;
    }

    public Object getTypeOrder() {
        return typeOrder;
    }

    public String getPrinter() {
        return printer;
    }
}
