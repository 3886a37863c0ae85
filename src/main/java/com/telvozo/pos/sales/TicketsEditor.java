package com.telvozo.pos.sales;

/**
 * A panel that edits the ticket shown in a history or statistics view; only held as a field so far.
 */
public interface TicketsEditor {
}
