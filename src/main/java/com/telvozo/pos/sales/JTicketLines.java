package com.telvozo.pos.sales;

import javax.swing.JPanel;

/**
 * The list of a ticket's lines in the invoice history; only held as a field so far.
 */
public class JTicketLines extends JPanel {
}
