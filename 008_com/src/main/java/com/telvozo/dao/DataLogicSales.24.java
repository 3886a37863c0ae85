package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.NumericUtils;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.metadata.Datas;
import com.procaisse.db.sql.PreparedSentence;
import com.procaisse.db.sql.StaticSentence;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.Facture;
import fr.brivevio.norm.beans.GrandTotalPeriode;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataLogicSales extends BeanFactoryDataSingle {

    protected Session s;


    /**
     * Per-rate VAT totals held as instance state between calculTotalTva and the signature build in
     * addFacture.
     */
    private double totalTVA5 = 0.0;
    private double totalTVA10 = 0.0;
    private double totalTVA20 = 0.0;

    protected String requestProducts;

    private double totalTVA0 = 0.0;
    private double totalTVA_7_7 = 0.0;
    private double totalTVA_2_5 = 0.0;
    private double totalTVA_2_1 = 0.0;
    private double totalTVA_8_5 = 0.0;






    public void addItemSupplement(final SupplementProduct option, final int id_product) throws BasicException {


         System.out.println("supplementProduct has option : "+option.getHas_options());

        // One row per supplement and product pair; the 36 placeholders follow the column list,
        // where many_size sits between the size6 and size7 groups.
        new PreparedSentence(s, "INSERT INTO ITEM_SUPPLEMENTS (id_supplement, id_item, free_able , separate, option_free, has_limit_options, min_options, max_options,"
                + " option_free_size2, min_options_size2, max_options_size2, option_free_size3, min_options_size3, max_options_size3, option_free_size4, min_options_size4,"
                + " max_options_size4, option_free_size5, min_options_size5, max_options_size5, option_free_size6, min_options_size6, max_options_size6, many_size,"
                + " OPTION_FREE_SIZE7, MIN_OPTIONS_SIZE7, MAX_OPTIONS_SIZE7, "
                + "OPTION_FREE_SIZE8, MIN_OPTIONS_SIZE8, MAX_OPTIONS_SIZE8, "
                + "OPTION_FREE_SIZE9, MIN_OPTIONS_SIZE9, MAX_OPTIONS_SIZE9,"
                + " OPTION_FREE_SIZE10, MIN_OPTIONS_SIZE10, MAX_OPTIONS_SIZE10) VALUES (?, ?, ?, ?, ?, ?, ?, ?,"
                + " ?, ?, ?, ?, ?, ?, ?, ?,"
                + " ?, ?, ?, ?, ?, ?, ?, ?, "
                + "?, ?, ?, "
                + "?, ?, ?, "
                + "?, ?, ?,"
                + " ?, ?, ?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {

                setInt(1, option.getiD());
                setInt(2, id_product);
                setBoolean(3, option.isFree_able());
                setBoolean(4, option.isSeparate());
                setInt(5, option.getOption_free());

                setBoolean(6, option.getHas_options());
                setInt(7, option.getMin_options());
                setInt(8, option.getMax_options());

                setInt(9, option.getOption_free_size2());
                setInt(10, option.getMin_options_size2());
                setInt(11, option.getMax_options_size2());

                setInt(12, option.getOption_free_size3());
                setInt(13, option.getMin_options_size3());
                setInt(14, option.getMax_options_size3());

                setInt(15, option.getOption_free_size4());
                setInt(16, option.getMin_options_size4());
                setInt(17, option.getMax_options_size4());

                setInt(18, option.getOption_free_size5());
                setInt(19, option.getMin_options_size5());
                setInt(20, option.getMax_options_size5());

                setInt(21, option.getOption_free_size6());
                setInt(22, option.getMin_options_size6());
                setInt(23, option.getMax_options_size6());

                // Position 24 matches many_size in the column list, not a size group.
                setBoolean(24, option.isMany_size());

                setInt(25, option.getOption_free_size7());
                setInt(26, option.getMin_options_size7());
                setInt(27, option.getMax_options_size7());


                setInt(28, option.getOption_free_size8());
                setInt(29, option.getMin_options_size8());
                setInt(30, option.getMax_options_size8());


                setInt(31, option.getOption_free_size9());
                setInt(32, option.getMin_options_size9());
                setInt(33, option.getMax_options_size9());


                setInt(34, option.getOption_free_size10());
                setInt(35, option.getMin_options_size10());
                setInt(36, option.getMax_options_size10());



            }
        });







    }

    public void updateItemSupplement(final SupplementProduct option, final int id_product) throws BasicException {


        // The 34 SET values come first, then the supplement id and product id of the WHERE clause
        // as parameters 35 and 36.
        new PreparedSentence(s, "UPDATE ITEM_SUPPLEMENTS SET free_able = ?, separate = ?, option_free = ?, has_limit_options = ?, min_options = ?, max_options = ?,"
                + " option_free_size2 = ?, min_options_size2 = ?, max_options_size2 = ?, option_free_size3 = ?, min_options_size3 = ?," +
        		" max_options_size3 = ?, option_free_size4 = ?, min_options_size4 = ?,"
                + " max_options_size4 = ?, option_free_size5 = ?, min_options_size5 = ?, max_options_size5 = ?, " +
        		"option_free_size6 = ?, min_options_size6 = ?, max_options_size6 = ?," +
        		" many_size = ?, "
                + "OPTION_FREE_SIZE7 = ?, MIN_OPTIONS_SIZE7 = ?, MAX_OPTIONS_SIZE7 = ?, "
                + "OPTION_FREE_SIZE8 = ?, MIN_OPTIONS_SIZE8 = ?, MAX_OPTIONS_SIZE8 = ?, "
                + "OPTION_FREE_SIZE9 = ?, MIN_OPTIONS_SIZE9 = ?, MAX_OPTIONS_SIZE9 = ?,"
                + " OPTION_FREE_SIZE10 = ?, MIN_OPTIONS_SIZE10 = ?, MAX_OPTIONS_SIZE10 = ? "
                + "WHERE id_supplement = ? "
                + "AND  id_item = ? ",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {

                setBoolean(1, option.isFree_able());
                setBoolean(2, option.isSeparate());
                setInt(3, option.getOption_free());

                setBoolean(4, option.getHas_options());
                setInt(5, option.getMin_options());
                setInt(6, option.getMax_options());

                setInt(7, option.getOption_free_size2());
                setInt(8, option.getMin_options_size2());
                setInt(9, option.getMax_options_size2());

                setInt(10, option.getOption_free_size3());
                setInt(11, option.getMin_options_size3());
                setInt(12, option.getMax_options_size3());

                setInt(13, option.getOption_free_size4());
                setInt(14, option.getMin_options_size4());
                setInt(15, option.getMax_options_size4());

                setInt(16, option.getOption_free_size5());
                setInt(17, option.getMin_options_size5());
                setInt(18, option.getMax_options_size5());

                setInt(19, option.getOption_free_size6());
                setInt(20, option.getMin_options_size6());
                setInt(21, option.getMax_options_size6());

                setBoolean(22, option.isMany_size());

                setInt(23, option.getOption_free_size7());
                setInt(24, option.getMin_options_size7());
                setInt(25, option.getMax_options_size7());

                setInt(26, option.getOption_free_size8());
                setInt(27, option.getMin_options_size8());
                setInt(28, option.getMax_options_size8());

                setInt(29, option.getOption_free_size9());
                setInt(30, option.getMin_options_size9());
                setInt(31, option.getMax_options_size9());

                setInt(32, option.getOption_free_size10());
                setInt(33, option.getMin_options_size10());
                setInt(34, option.getMax_options_size10());

                setInt(35, option.getiD());

                setInt(36, id_product);

            }
        });
    }





    public List<ProductInfoExt> getProducts(int category) throws BasicException {
        // requestProducts is a SELECT using alias P and must end in whitespace for WHERE to join
        // it.
        List<ProductInfoExt> products = new PreparedSentence(s, requestProducts + "WHERE P.CATEGORY = ? ",
                SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerRead()).list(category);
        return products;
    }


    /**
     * Inserts the invoice, builds its comma-separated imprint, signs it and, for FACTURE only,
     * links the ticket to the new invoice id. The date is set on the passed facture itself.
     */
    public Facture addFacture(final Facture facture, String codeOperator, final String type_operation, int canceled_facture_id) throws BasicException {


        facture.setDateFacture(new Date());



        // calculate signature

        StringBuilder ticketEmprinte = new StringBuilder();


        TicketInfo ticketInfo = getTicketById(facture.getTicket());
        List<TicketLineInfo> lines = loadLines(facture.getTicket());

        List<TicketLineInfo> linesExterne = getTicketLineExterne(facture.getTicket());

        // loadLines must return a modifiable list, since the external lines are appended to it in
        // place.
        lines.addAll(linesExterne);
        ticketInfo.setLines(lines);
        ticketInfo.setPayments(findPaymetsByIdTicket(facture.getTicket()));
        EnteteInfo entete = getEnteteByTicket(facture.getTicket(), true);


        // Read before the insert below, so this is the previous invoice whose signature gets
        // chained in, or null when this is the first one.
        Facture lastFacture = getLastFacture();


        new PreparedSentence(s, "INSERT INTO FACTURE ( company, name_contact,"
                + " address, zip_code, city, country, siret, code_NAF, num_tva, ticket, physical_person, nb_print, "
                + "num_doc, TYPE_OPERATION, CANCELED_FACTURE_ID, date_created, VERSION_SOFT, NAME_SOFT, ID_CUSTOMER, "
                + "COMPANY_SENDER, ADDRESS_SENDER, ZIP_CODE_SENDER, CITY_SENDER, COUNTREY_SENDER, SIRET_SENDER, "
                + "CODE_NAF_SENDER, NUM_TVA_SENDER, FORME_JURIDIQUE_SENDER, CAPITAL_SOCIAL_SENDER, RCS_SENDER, "
                + "GREFFE_SENDER, METIER_SENDER, code_operator, name_operator, REF_TICKET, INFO_SENDER_INCLUDED,"
                + " USE_TYPE_IN_SIGNATURE) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {

                setString(1, facture.getCompany() == null ? "" : facture.getCompany());
                setString(2, facture.getName_contact());
                setString(3, facture.getAddress());
                setString(4, facture.getZip_code());
                setString(5, facture.getCity());
                setString(6, facture.getCountry());
                setString(7, facture.getSiret());
                setString(8, facture.getCode_NAF());
                setString(9, facture.getNum_tva());
                setString(10, facture.getTicket());
                setBoolean(11, facture.isPhysical_person());
                // A new invoice starts with no prints.
                setInt(12, 0);
                // getNumDoc is a String; a non-numeric value throws NumberFormatException after
                // the reads above but before anything is written.
                setInt(13, new Integer(entete.getNumDoc()));
                setString(14, type_operation);
                setInt(15, canceled_facture_id);
                setTimestamp(16, facture.getDateFacture());
                setString(17, "8.0.25");
                setString(18, "BIBORNE");
                setInt(19, facture.getId_customer());
                setString(20, facture.getCompany_sender());
                setString(21, facture.getAddress_sender());
                setString(22, facture.getZip_code_sender());
                setString(23, facture.getCity_sender());
                setString(24, facture.getCountry_sender());
                setString(25, facture.getSiret_sender());
                setString(26, facture.getCode_NAF_sender());
                setString(27, facture.getNum_tva_sender());
                setString(28, facture.getForme_juridique_sender());
                setString(29, facture.getCapital_social_sender());
                setString(30, facture.getRCS_sender());
                setString(31, facture.getGreffe_sender());
                setString(32, facture.getMetier_sender());
                setString(33, facture.getCode_operator());
                setString(34, facture.getName_operator());
                setInt(35, Integer.parseInt(entete.getId()));
                setBoolean(36, true);
                // The type is appended to the imprint above, so this flag stays true as long as
                // that line is kept.
                setBoolean(37, true);



            }
        });

        // Must stay ahead of the next line, which reads the totalTVA fields of this object; those
        // fields are shared by every call on the same instance.
        calculTotalTva(ticketInfo);


        // Only FACTURE counts as positive; any other type, null included, flips the sign of every
        // VAT total and of the grand total in the imprint.
        int multiply = (type_operation != null && type_operation.equalsIgnoreCase("FACTURE")) ? 1 : -1;

        addTvaToSignature(ticketEmprinte, totalTVA5, totalTVA10, totalTVA20, totalTVA0, totalTVA_7_7, totalTVA_2_5, totalTVA_2_1, totalTVA_8_5, multiply);

        // The total is rounded, then signed and stored as whole cents, e.g. 12.34 with multiply -1
        // gives -1234.
        ticketEmprinte.append(",").append((long) (multiply * NumericUtils.round(ticketInfo.getTotal()) * 100.0));


        ticketEmprinte.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(facture.getDateFacture()));


        // Read after the insert, so this is the row just written; its generated id and type go
        // into the imprint and the update below.
        Facture thisFacture = getLastFacture();


        ticketEmprinte.append(",").append(thisFacture.getId());
        // Commas are the imprint's field separator, so any comma inside a value is turned into '<'
        // to keep the field count fixed.
        ticketEmprinte.append(",").append(thisFacture.getType_operation().replace(",", "<"));


        if (facture.isPhysical_person()) {
            ticketEmprinte.append(",P_").append(facture.getName_contact().replace(',', '<'));
            ticketEmprinte.append(",").append(facture.getZip_code().replace(",", "<"));
            // The trailing empty field stands in for the VAT number, so persons and companies
            // produce the same number of fields.
            ticketEmprinte.append(",");
        } else {
            ticketEmprinte.append(",M_").append(facture.getCompany().replace(',', '<'));
            ticketEmprinte.append(",").append(facture.getZip_code().replace(",", "<"));
            ticketEmprinte.append(",").append(facture.getNum_tva().replace(',', '<'));
        }


        // N marks a chain with no earlier invoice; O is followed by the previous invoice's
        // signature, so each signature depends on the one before it.
        if (lastFacture == null) {
            ticketEmprinte.append(",N,");
        } else {
            ticketEmprinte.append(",O,");
            ticketEmprinte.append(lastFacture.getSignature());
        }
        
        System.out.println("++++++++++ ticketEmprinte.toString() : "+ticketEmprinte.toString());


        new PreparedSentence(s, "UPDATE Facture SET signature = ? , horodatage=? WHERE ID = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {


                setString(1, DataLogicSales.signer(ticketEmprinte.toString()));
                // Formats the same Date as the imprint, so the stored horodatage matches the
                // signed date exactly.
                setString(2, DateUtils.SDF_DATE_SIGNATURE.format(facture.getDateFacture()));
                setInt(3, (int)thisFacture.getId());

            }
        });
        
        

        //update ticket with id invoice
        if (type_operation != null && type_operation.equalsIgnoreCase("FACTURE")) {

            new PreparedSentence(s, "UPDATE TICKETS SET invoice = ? WHERE ID = ? ",
                    SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, (int)thisFacture.getId());
                    setString(2, thisFacture.getTicket());
                }
            });
        }


        // Re-read so the returned invoice carries the signature and horodatage just written.
        return getLastFacture();

    }



    public void setNumOrderKitchen(TicketInfo ticket) throws BasicException {
        new PreparedSentence(s, "UPDATE  TICKETS SET num_order_kitchen = ? WHERE ID = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, ticket.getNum_order_kitchen());
                setString(2, ticket.getId());
            }
        });

    }



    /**
     * True while now is before the 06:00 cut-off that follows the last daily grand total. Closed
     * at 23:00, the period runs to 06:00 the next day; closed at 03:00, to 06:00 the same day.
     */
    public boolean isCurrentPeriod() {
        GrandTotalPeriode lasttotalPeriode = null;
        Date last_date_period = DateUtils.START_DATE;
        try {
            lasttotalPeriode = getLastGrandTotalPeriode("j");
            if (lasttotalPeriode != null) {
                last_date_period = lasttotalPeriode.getTimestampGDH();
            }
        } catch (BasicException ex) {
            // A failed lookup is only logged; the check then runs from DateUtils.START_DATE as if
            // no day had been closed.
            Logger.getLogger(DataLogicSales.class.getName()).log(Level.SEVERE, null, ex);
        }

        Date newDate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(last_date_period);

        if (DateUtils.isAfterHour(last_date_period, 6)) {
            cal.add(Calendar.DATE, 1);
        }


        Date validDate = cal.getTime();
        // Seconds and milliseconds are left as they were in last_date_period, so the cut-off can
        // fall slightly after 06:00:00.
        validDate.setHours(6);
        validDate.setMinutes(0);


        if (newDate.before(validDate)) {
            return true;
        }



        return false;
    }



    public boolean isValidPeriod() {

        // Evaluated left to right and short-circuits, so the later checks run only when the
        // earlier ones pass.
        return isCurrentPeriod() && !isTodayClotured() && isCaisseOuverte();


    }

    public List<EnteteInfo> getEnteteNoteBetween(final String typePeriode, final Date myDate) throws BasicException {


        myDate.getDate();
        // Date months count from 0, so January becomes 1 as SQL MONTH expects.
        int myMonth = myDate.getMonth() + 1; //month start from 0
        int myYear = myDate.getYear() + 1900; //year start from 1900


        Date dateEnd = new Date();
        Date dateStart = new Date(myDate.getTime());

       
        // Both dates are adjusted in place by DateUtils; dateEnd starts at the current time.
        DateUtils.setDateHours(dateStart, dateEnd);
        

        String queryRest = "";

        // Any value other than j or m is treated as a yearly query; a null typePeriode throws
        // here.
        if (typePeriode.equals("j")) {
            // Half-open range, so a note stamped exactly at dateEnd falls into the next period.
            queryRest = "WHERE E.timestampGDH >= ? AND E.timestampGDH  < ?  order by E.id  ";
        } else if (typePeriode.equals("m")) {
            queryRest = "WHERE YEAR(E.timestampGDH ) = ? AND MONTH(E.timestampGDH ) = ? order by E.id ";
        } else {
            queryRest = "WHERE YEAR(E.timestampGDH ) = ? order by E.id ";
        }


        List<EnteteInfo> entetes = new PreparedSentence(s, "SELECT  E.id, E.num_doc, E.version_soft, E.nb_print, E.company, E.address, E.zip_code, E.city, E.country, E.siret, "
                + "E.code_NAF, E.num_tva, E.timestampGDH, E.type_operation, E.nb_lines, E.ticket, E.header_Supplementaire, "
                + "E.footer_Supplementaire, E.ticket_status, E.signature_Ticket, E.total, E.tva5, E.tva10, E.tva20, E.tva0, "
                + "E.tva_7_7, E.tva_2_5, E.tva_2_1, E.tva_8_5, E.code_caisse, E.NAME_SOFT, E.code_operator "
                + "FROM ENTETE_NOTE E "
                + queryRest, SerializerWriteParams.INSTANCE, EnteteInfo.getSerializerReadNotes()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {


                // The bound parameters must match the branch above: two timestamps for j, year and
                // month for m, year alone otherwise.
                if (typePeriode.equals("j")) {
                    setTimestamp(1, dateStart);
                    setTimestamp(2, dateEnd);
                } else {
                    setInt(1, myYear);
                    if (typePeriode.equals("m")) {
                        setInt(2, myMonth);
                    }

                }
            }
        });


        return entetes;

    }


    private void updatePositionCategory(CategoryInfo category) throws BasicException {
        new PreparedSentence(s, "UPDATE CATEGORIES SET order_category = ? WHERE ID = ? ",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, category.getOrdercategory());
                setInt(2, category.getID());
            }
        });


    }

    /**
     * Sums one column of GRAND_TOTAL_PERIODE over rows whose ID starts with date_periode. Type a
     * sums the monthly rows; any other type sums the daily rows.
     */
    public final Double getCumulePeriode(String date_periode, String column, boolean after_perpetual_reset, String type_periode) throws BasicException {
    	
        String id = date_periode + "%";
       
        System.out.println("id getCumulePeriode *********************: "+id);
        
        
        String request_type_periode = type_periode.equals("a") ? " type_periode = 'm' " : " type_periode = 'j' ";
        // When set, only rows with BEFORE_PERPETUAL_RESET = 0 count.
        String request = after_perpetual_reset ? " AND BEFORE_PERPETUAL_RESET = 0 " : "";


        // column is pasted into the SQL text rather than bound, so it must be a column name of
        // GRAND_TOTAL_PERIODE.
        Object[] cumul = (Object[]) new StaticSentence(s, " select sum (" + column + ") from GRAND_TOTAL_PERIODE where " + request_type_periode + request + " and ID like ? ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, id);
            }
        });

        if (cumul == null) {
            return null;
        }

        // SUM over no matching rows yields SQL NULL, so the result can be null even when cumul is
        // not.
        Double result = (Double) cumul[0];


        System.out.println("++++++++ result : "+result);
        
        
        return result;
    }

}
