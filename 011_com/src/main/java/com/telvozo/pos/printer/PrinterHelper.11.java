package com.telvozo.pos.printer;
import com.telvozo.AppConstants;
import com.telvozo.format.Formats;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.Course;
import com.telvozo.pos.ticket.LogPanier;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.util.DateUtils;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.procaisse.dao.entities.CaisseInfo;

import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PrinterHelper {

   /**
    * SimpleDateFormat is not thread-safe. dateFormatterFull is static and shared by every
    * instance, and dateFormatter is taken from DateUtils.
    */
   public final SimpleDateFormat HorraireFormatter = new SimpleDateFormat("HH'h'mm");
   public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
   public final SimpleDateFormat dateFormatter = DateUtils.formatterDAY_MONTH_YEAR_SLASHES;

   public static int TICKET_WIDTH;
   public static int AVAILABLE_WIDTH;
   PrinterInfo printerCaisse;


   /**
    * Builds and prints the financial report for a period. Optional sections such as expenses,
    * cancelled products, cancelled orders and discount detail are skipped when their list is null
    * or empty. taxes, payments, dataTypeOrders, users and title must be non-null.
    */
   public void printCloseCaisseCenter(int nbOrder, double caNet, List<Course> courses, double caCanceld, double tvas,
                                      List<PaymentLine> payments, List<TaxeLine> taxes, List<UserCaisseInfo> users,
                                      CaisseInfo caisse, MarqueNFC marqueNF, Date dateStart, Date dateEnd, String title,
                                      int nbTResto, double discountOrders, double discountLines, CaisseZ zcaisse,
                                      List<TicketInfo> orders, List<LogPanier> logs, List<RankTypeOrder> dataTypeOrders, int nbCB,
                                      Decreaser decreaser, String type_rapport, int number_impression,
                                      double fondcaisseReel, double fondcaissecalcule, List<TicketInfo> detailDiscountOrders) {

      // TICKET_WIDTH and AVAILABLE_WIDTH are static, so each print sets them from the current
      // printer. This shared state is seen by every instance, and printerCaisse must be set before
      // this method is called.
      TICKET_WIDTH = printerCaisse.getWith();
      AVAILABLE_WIDTH = TICKET_WIDTH;
      Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

      ticket.setBoldText(true);
      appendHeader_Marque(ticket, marqueNF);
      ticket.setBoldText(false);

      ticket.addLineOfDashes();

      ticket.blankLine(1);

      ticket.setTextSize(2, 2);
      ticket.addNewLine(1, AppLocal.getIntString("Text.financial.report").toUpperCase());
      ticket.addNewLine(1, title.toUpperCase());
      ticket.setTextSize(1, 1);

      // For a monthly report only the start date is used. getMonth() is zero-based and getYear()
      // counts from 1900, so March 2024 gives month 3 and year 2024.
      if (type_rapport != null && type_rapport.equals("month")) {
         ticket.addNewLine(1, DateUtils.getNameOfMonth((dateStart.getMonth() + 1)) + " " + (dateStart.getYear() + 1900));
      } else {
         // Both branches of the ternary format the same value, so the day is always printed
         // whatever the years of the two dates.
         ticket.addNewLine(1, ((dateStart.getYear() == dateEnd.getYear()) ? (dateFormatter.format(dateStart)) : dateFormatter.format(dateStart)) + "    " + HorraireFormatter.format(dateStart));
         ticket.addNewLine(1, ((dateStart.getYear() == dateEnd.getYear()) ? (dateFormatter.format(dateEnd)) : dateFormatter.format(dateEnd)) + "    " + HorraireFormatter.format(dateEnd));
      }
      ticket.blankLine(1);

      ticket.addLineOfDashes();

      ticket.blankLine(1);

      ticket.setTextSize(1, 2);
      ticket.setBoldText(true);
      ticket.addNewLine(1, AppLocal.getIntString("Text.turnover"));
      ticket.setBoldText(false);
      ticket.setTextSize(1, 2);
      ticket.addNewLine(1, Formats.CURRENCY.formatValue(caNet));
      ticket.setTextSize(1, 1);

      ticket.addNewLine(1, nbOrder + " " + AppLocal.getIntString("Text.orders"));

      ticket.blankLine(1);

      ticket.addLineOfDashes();

      ticket.blankLine(1);

      ticket.setTextSize(1, 2);
      ticket.setBoldText(true);
      ticket.addNewLine(1, "TVA");
      ticket.setBoldText(false);
      ticket.setTextSize(1, 1);

      ticket.blankLine(1);

      ticket.addNewLine(3, "TVA        Total TVA", "Total HT   Total TTC");

      double total_Tva = 0;
      double total_HT = 0;
      double total_TTC = 0;
      for (TaxeLine taxe : taxes) {
         // Tax lines with a zero TTC total are left off the ticket and out of the three running
         // totals.
         if (taxe.getTotal() == 0) {
            continue;
         }
         String name_taxe = "";
         if (taxe.getName() != null && !taxe.getName().isEmpty()) {
            name_taxe = taxe.getName();
         }
         // Pads the tax name to 11 characters so the tax amount starts in a fixed column under the
         // "TVA        Total TVA" header. A name of 11 or more characters gets no padding and
         // pushes the amount right.
         int nmbSpce_name = 11 - name_taxe.length();
         StringBuilder stringBuilderName = new StringBuilder("");
         stringBuilderName.append(name_taxe);

         for (int i = 0; i < nmbSpce_name; i++) {
            stringBuilderName.append(" ");
         }

         // The padding is sized from the TTC string but appended after the HT string, so HT and
         // TTC together fill 11 characters plus the TTC width. The column lines up only when HT
         // and TTC print at the same length.
         int nmbSpce = 11 - taxe.printTTC().length();
         StringBuilder stringBuilder = new StringBuilder("");
         stringBuilder.append(taxe.printHT());

         for (int i = 0; i < nmbSpce; i++) {
            stringBuilder.append(" ");
         }

         ticket.addNewLine(3, stringBuilderName.toString() + taxe.printTaxe(), stringBuilder.toString() + taxe.printTTC());

         total_Tva += taxe.getTax();
         total_HT += taxe.getHt();
         total_TTC += taxe.getTotal();
      }
      // The totals row uses the same 11-column layout as the tax rows, with the label "Total"
      // padded to 11 characters by hand.
      int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(total_TTC).length();
      StringBuilder stringTotal = new StringBuilder("");
      stringTotal.append(TaxLineInfo.printThisDoubleAsAmount(total_HT));

      for (int i = 0; i < nmbSpce; i++) {
         stringTotal.append(" ");
      }

      ticket.addNewLine(3, "Total      " + TaxLineInfo.printThisDoubleAsAmount(total_Tva), stringTotal + TaxLineInfo.printThisDoubleAsAmount(total_TTC));

      ticket.blankLine(1);

      ticket.addLineOfDashes();

      ticket.blankLine(1);

      ticket.setTextSize(1, 2);
      ticket.setBoldText(true);
      ticket.addNewLine(1, "Répartition encaissement");
      ticket.setBoldText(false);
      ticket.setTextSize(1, 1);
      ticket.blankLine(1);
      for (PaymentLine paymentLine : payments) {
         // Every non-"Avoir" payment goes through getOfficialPayement. Credit notes are split by
         // sign: a positive value is collected and zero or negative is paid out, and the sign
         // itself is printed as is. getM_PaymentType() must not be null.
         if (!paymentLine.getM_PaymentType().equals("Avoir")) {
            ticket.addNewLine(1, getOfficialPayement(paymentLine.getM_PaymentType()) + " : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
         } else if (paymentLine.getM_PaymentValue() > 0) {
            ticket.addNewLine(1, "Avoir Encaissé : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
         } else {
            ticket.addNewLine(1, "Avoir Décaissé : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
         }
      }

      if (nbTResto > 0) {
         ticket.addNewLine(1, nbTResto + " Tickets Resto");
      }

      if (nbCB > 0) {
         ticket.addNewLine(1, nbCB + " " + AppLocal.getIntString("Button.cb"));
      }

      ticket.blankLine(1);

      ticket.addLineOfDashes();

      ticket.blankLine(1);

      ticket.setTextSize(1, 2);
      ticket.setBoldText(true);
      ticket.addNewLine(1, "Répartition type");
      ticket.setBoldText(false);
      ticket.setTextSize(1, 1);

      ticket.blankLine(1);
      for (RankTypeOrder type : dataTypeOrders) {
         ticket.addNewLine(1, AppConstants.getTypeOrder(type.getName()) + " : " + Formats.CURRENCY.formatValue(type.getCa()));
      }

      ticket.blankLine(1);
      ticket.addLineOfDashes();

      ticket.blankLine(1);

      ticket.setTextSize(1, 2);
      ticket.setBoldText(true);
      ticket.addNewLine(1, AppLocal.getIntString("Text.promotion"));
      ticket.setBoldText(false);
      ticket.setTextSize(1, 1);

      ticket.addNewLine(1, AppLocal.getIntString("Text.promotion.orders")
              + ": " + Formats.CURRENCY.formatValue(discountOrders));
      ticket.addNewLine(1, AppLocal.getIntString("Text.promotion.items")
              + ": " + Formats.CURRENCY.formatValue(discountLines));

      ticket.blankLine(1);

      // The per-order discount detail is printed only when the list is non-null and non-empty,
      // under its own column header.
      if (detailDiscountOrders != null && detailDiscountOrders.size() > 0) {
         ticket.blankLine(2);
         ticket.addNewLine(3, "Num date heure", "caissier Total");

         for (TicketInfo order : detailDiscountOrders) {
            appendOrder(order, ticket);
         }
         ticket.blankLine(1);
      }


      ticket.addLineOfDashes();
      ticket.blankLine(1);

      ticket.setTextSize(1, 2);
      ticket.setBoldText(true);
      ticket.addNewLine(1, AppLocal.getIntString("Label.cashier"));
      ticket.setTextSize(1, 1);
      ticket.setBoldText(false);
      for (UserCaisseInfo user : users) {
         ticket.addNewLine(1, user.getName() + " : " + user.printTotal());
      }

      ticket.blankLine(1);

      // val_course is summed here but never printed in this method.
      double val_course = 0;
      if (courses != null && courses.size() > 0) {
         ticket.addLineOfDashes();

         ticket.blankLine(1);

         ticket.setTextSize(1, 2);
         ticket.setBoldText(true);
         ticket.addNewLine(1, AppLocal.getIntString("Button.courses"));
         ticket.setBoldText(false);
         ticket.setTextSize(1, 1);

         // The four column fractions add up to 1.0 of the ticket width.
         addColumnCourse(AppLocal.getIntString("Text.article"), 0.30, ticket);
         addColumnCourse(AppLocal.getIntString("Text.price"), 0.20, ticket);
         addColumnCourse(AppLocal.getIntString("Label.heure"), 0.20, ticket);
         addColumnCourse(AppLocal.getIntString("Label.cashier"), 0.30, ticket);
         ticket.blankLine(1);
         for (Course course : courses) {
            val_course += course.getPrice();
            appendCourse(course, ticket);
         }
      }

      if (logs != null && logs.size() > 0) {
         ticket.blankLine(1);
         ticket.addLineOfDashes();
         ticket.setTextSize(1, 2);
         ticket.setBoldText(true);
         ticket.addNewLine(1, AppLocal.getIntString("Text.canceled.products"));
         ticket.blankLine(1);
         ticket.setTextSize(1, 1);
         ticket.setBoldText(false);

         ticket.addNewLine(3, "QTE " + AppLocal.getIntString("Text.designation"), AppLocal.getIntString("Text.price") + "  H.Supp");
         for (LogPanier log : logs) {
            appendLog(log, ticket);
         }
      }

      if (orders != null && orders.size() > 0) {
         ticket.blankLine(1);
         ticket.addLineOfDashes();
         ticket.setTextSize(1, 2);
         ticket.setBoldText(true);
         ticket.addNewLine(1, AppLocal.getIntString("Text.canceled.orders"));
         ticket.addNewLine(1, Formats.CURRENCY.formatValue(caCanceld));
         ticket.blankLine(1);
         ticket.setTextSize(1, 1);
         ticket.setBoldText(false);
         ticket.addNewLine(3, AppLocal.getIntString("Text.num") + " " + AppLocal.getIntString("Label.date").toLowerCase(), "Total");
         for (TicketInfo order : orders) {
            appendOrder(order, ticket);
         }
      }

      // The title is compared with its surrounding spaces, so only the exact strings " Z caisse "
      // and " X caisse " (case ignored) print the cash fund section.
      if (title.equalsIgnoreCase(" Z caisse ") || title.equalsIgnoreCase(" X caisse ")) {

         ticket.blankLine(1);

         ticket.addLineOfDashes();
         ticket.blankLine(1);
         ticket.setTextSize(1, 2);
         ticket.setBoldText(true);
         ticket.addNewLine(1, AppLocal.getIntString("Label.cash.fund"));
         ticket.setTextSize(1, 1);
         ticket.setBoldText(false);

         if (title.equalsIgnoreCase(" Z caisse ")) {
            // A Z report prefers the stored zcaisse figures and falls back to caisse only when
            // zcaisse is null. If both are null, no opening or closing line is printed.
            if (zcaisse != null) {
               ticket.addNewLine(1, " " + AppLocal.getIntString("Text.opening") + " : " + Formats.CURRENCY.formatValue(zcaisse.getFund_open()));
               // The closing fund is shown only when it is strictly positive, so a zero closing
               // amount is omitted.
               if (zcaisse.getFund_close() > 0) {
                  ticket.addNewLine(1, " " + AppLocal.getIntString("Text.closing") + " :" + Formats.CURRENCY.formatValue(zcaisse.getFund_close()));
               }
            } else if (caisse != null) {
               ticket.addNewLine(1, " " + AppLocal.getIntString("Text.opening") + " : " + Formats.CURRENCY.formatValue(caisse.getFondCaisse()));
               ticket.addNewLine(1, " " + AppLocal.getIntString("Text.closing") + " :" + Formats.CURRENCY.formatValue(caisse.getFondClose()));
            }
         }

         if (title.equalsIgnoreCase(" X caisse ")) {
            // caisse is dereferenced here with no null check, so an X report needs a non-null
            // caisse.
            ticket.addNewLine(1, " " + AppLocal.getIntString("Text.opening") + " : " + Formats.CURRENCY.formatValue(caisse.getFondCaisse()));
         }

         if (fondcaisseReel > 0) {
            ticket.addNewLine(1, " Fond de caisse réel avant fermeture :" + Formats.CURRENCY.formatValue(fondcaisseReel));
         }
         if (fondcaissecalcule > 0) {
            ticket.addNewLine(1, " Fond de caisse calculé aprés fermeture:" + Formats.CURRENCY.formatValue(fondcaissecalcule));
         }
         // The gap is expected fund minus actual fund and is printed only when positive. For
         // example, calculated 150.00 and real 140.00 prints an écart of 10.00, while a shortfall
         // the other way is not shown.
         double ecart = fondcaissecalcule - fondcaisseReel;
         if (ecart > 0) {
            ticket.addNewLine(1,"écart :" + Formats.CURRENCY.formatValue(ecart));
         }
      }


      ticket.blankLine(6);
      ticket.cut();

      // repeat the whole ticket once per extra copy requested
      List<Integer> mesBytesInteger = new ArrayList<>();
      // The snapshot is taken after cut() so that every repeated copy ends with its own cut. It
      // must be a separate list, because appending ticket.bytes to itself while iterating it would
      // not give a clean repeat.
      mesBytesInteger.addAll(ticket.bytes);
      // Loop starts at 1 because the first copy is already in the buffer: number_impression of 3
      // appends the snapshot twice, giving three copies in total. Zero or a negative number still
      // prints one copy.
      for (int h = 1; h < number_impression; h++) {
         ticket.bytes.addAll(mesBytesInteger);
      }


      printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Fermeture de caisse", AppLocal.getIntString("Messeage.error.print.close"), printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
   }

   /**
    * Prints a short test ticket on the given printer. It updates the static TICKET_WIDTH but not
    * AVAILABLE_WIDTH.
    */
   public void testPrinter(PrinterInfo printer, Decreaser decreaser) {
      TICKET_WIDTH = printer.getWith();
      Ticket2 ticket2 = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
      ticket2.addLineOfEquals();
      ticket2.addNewLine(1, "Test d'impression : " + printer.getName());
      ticket2.append(" ");
      ticket2.addLineOfEquals();
      ticket2.blankLine(6);
      ticket2.cut();
      printTicket(ticket2, "Erreur d'impression", "erreur d'impression sur cette imprimante", printer, decreaser);
   }

   /**
    * Builds a customer ticket and returns it without printing. A QR image takes priority over the
    * barcode, and when both are null neither is printed.
    */
   private Ticket2 generatorTicketBorneCustomerQrBarCode(TicketInfo order, EnteteInfo entete, BufferedImage qrCodeImage, boolean borne, String barCode) {

      TICKET_WIDTH = printerCaisse.getWith();
      AVAILABLE_WIDTH = TICKET_WIDTH;
      Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

      ticket.setAlign(1);

      if (qrCodeImage != null) {
         ticket.addImage(qrCodeImage);
      } else if (barCode != null) {
         ticket.appendCodeBar(barCode);
         ticket.addNewLine(1, barCode);
      }

      ticket.blankLine(1);

      ticket.setBoldText(true);
      appendHeader(ticket, entete);
      ticket.setTextSize(2, 4);
      ticket.addNewLine(1, AppConstants.getTypeOrder(order.getType()).toUpperCase());
      ticket.setBoldText(false);
      ticket.setTextSize(1, 2);
      // When caisse is set, it is joined to the order number with no separator.
      String orderNum = order.getCaisse() != null ? order.getCaisse() + order.getNumero_order() : String.valueOf(order.getNumero_order());

      // For kiosk orders the kiosk number replaces orderNum. The prefix is the caisse code plus
      // "-" only when that code is 1 or 2 characters long, and "C-" otherwise.
      if (borne) {
         orderNum = order.getNum_order_borne();
         String prefix = order.getCaisse() != null && !order.getCaisse().isEmpty() && order.getCaisse().length() <= 2 ? order.getCaisse() + "-" : "C-";
         ticket.addNewLine(1, prefix + orderNum);
      } else {
         ticket.addNewLine(1, AppLocal.getIntString("Text.order") + "  " + orderNum);
      }

      ticket.setTextSize(1, 1);

      ticket.blankLine(1);

      ticket.addNewLine(1, AppLocal.getIntString("Label.message.atcounter"));
      ticket.setBoldText(true);
      ticket.setTextSize(1, 1);
      ticket.addNewLine(1, dateFormatterFull.format(order.getDate()));

      ticket.blankLine(5);
      ticket.cut();
      return ticket;
   }

}
