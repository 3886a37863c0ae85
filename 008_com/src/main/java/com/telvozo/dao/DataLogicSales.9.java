package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.NumericUtils;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.sql.PreparedSentence;
import com.procaisse.db.sql.StaticSentence;
import fr.brivevio.procaisse.services.DebitCustomerService;
import fr.brivevio.procaisse.services.LoyaltyCardService;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;

/**
 * Writes sales payments and the supplement/option catalogue through session s. The insert methods
 * that need generated keys use plain JDBC and store their statement in pstmt, replacing the
 * previous one.
 */
public class DataLogicSales extends BeanFactoryDataSingle {

    protected Session s;
    protected PreparedStatement pstmt;
    String type_regulation;
    private DebitCustomerService mDebitCustomerService = DebitCustomerService.getInstance();
    private DataLogicEmployees dlEmployees;
    private LoyaltyCardService mLoyaltyCardService = LoyaltyCardService.getInstance();

    /**
     * Maps the payment name to the label stored in TICKET_PAYMENT.type_regulation. "cash" and
     * "cashdro" both become "ESPECE", and any name not listed is stored unchanged. A null name
     * makes the switch throw NullPointerException. The label is kept in the type_regulation field,
     * and writeValues below reads that field when exec runs, so it must be assigned before the
     * statement is executed.
     */
    public void addTICKET_PAYMENT(final TicketInfo ticket, final PaymentInfo paymentInfo, final int idDocument, final int idEntete) throws BasicException {
        type_regulation = "";        
         switch (paymentInfo.getName()) {
            case "cash":
                type_regulation = "ESPECE";
                break;
            case "Ticket Resto":
                type_regulation = "TICKET RESTAURANT";
                break;
            case "Avoir":
                type_regulation = "AVOIR";
                break;
            case "cheque":
                type_regulation = "CHEQUE";
                break;
            case "CB":
                type_regulation = "CARTE BANCAIRE";
                break;
            case "cashdro":
                type_regulation = "ESPECE";
                break;
             default:
                 type_regulation = paymentInfo.getName();
                 break;           
        }        
        
        new PreparedSentence(s, "INSERT INTO TICKET_PAYMENT ( num_doc, type_regulation, total, code_user, timestampGDH, centre_profit, ticket, type_operation,horodatage, code_operator, code_caisse, REF_ORIGINE) VALUES(?, ?,?,?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, String.valueOf(idDocument));
                        setString(2, type_regulation);
                        setString(4, ticket.getUser().getId());
                        setTimestamp(5, ticket.getLastUpdate());
                        setString(6, "N/A");
                        setString(7, ticket.getId());
                          // Ticket type 1 is recorded as a refund ("Remboursement"), and every
                          // other type as a collection ("Encaissement"). The total is rounded to 2
                          // decimals in both cases. Parameters are bound by position, so setting 3
                          // and 8 here, out of sequence, is fine.
                          if (ticket.getTicketType() == 1) {
                              setDouble(3, NumericUtils.round(paymentInfo.getTotal(), 2));
                              setString(8, "Remboursement");
                          } else {
                              setDouble(3, NumericUtils.round(paymentInfo.getTotal(), 2));
                              setString(8, "Encaissement");
                          }
                         // horodatage holds the same lastUpdate instant as timestampGDH (parameter
                         // 5), but as formatted text.
                         setString(9, DateUtils.SDF_DATE_SIGNATURE.format(ticket.getLastUpdate()));
                         // code_operator repeats the user id already bound to code_user (parameter
                         // 4).
                         setString(10, ticket.getUser().getId());
                         setString(11, AppLocal.token);
                         // REF_ORIGINE takes idEntete, while num_doc (parameter 1) takes
                         // idDocument converted to a string.
                         setInt(12, idEntete);
                    }
                });
    }

    private void addPayment(final TicketInfo ticket, final PaymentInfo paymentInfo) throws BasicException {
        // This always replaces any existing id with a fresh UUID, so callers must read the stored
        // id back from paymentInfo after this call.
        paymentInfo.setId(UUID.randomUUID().toString());
        new PreparedSentence(s, "INSERT INTO PAYMENTS (ID, RECEIPT, PAYMENT, TOTAL, TRANSID, RETURNMSG, TENDERED, CARDNAME, avoir_origin) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, paymentInfo.getId());
                        setString(2, ticket.getId());
                        setString(3, paymentInfo.getName());
                        // TOTAL and TENDERED use NumericUtils.round without a digit count, while
                        // TICKET_PAYMENT passes 2 explicitly.
                        setDouble(4, NumericUtils.round(paymentInfo.getTotal()));
                        setString(5, ticket.getTransactionID());
                        setBytes(6, (byte[]) Formats.BYTEA.parseValue(ticket.getReturnMessage()));
                        setDouble(7, NumericUtils.round(paymentInfo.getPaid()));
                        setString(8, paymentInfo.getCardName());
                        setString(9, paymentInfo.getOrigin());
                    }
                });
        // These follow-up actions run only after the PAYMENTS row has been inserted. If one of
        // them throws, that row is already written. Names are matched exactly, including accents
        // and case.
        if (paymentInfo.getName().equals("Debit")) {
            mDebitCustomerService.addFromTicketAndPayment(paymentInfo, ticket);
        }
        if (paymentInfo.getName().equals("Crédit Employé")) {
            dlEmployees.addTransactionEmployee(paymentInfo, ticket);
        }
        if(paymentInfo.getName().equals("Carte Fidélité")) {
            // The loyalty card is debited by the amount paid (TENDERED), not by TOTAL.
            mLoyaltyCardService.decreaseCredit(paymentInfo.getPaid(), paymentInfo.getIdLoyaltyCard());
        }
    }

    /**
     * Returns -1 when the ticket already has a number, and that number is left as it is. Otherwise
     * it takes the next value from the sequence for the ticket's type. Types 2 and 3 share the
     * payment sequence, and any other type throws BasicException.
     */
    private int getTicketId(TicketInfo ticket) throws BasicException {
        int ticketID = -1;
        //Si le ticket a déjà un N°, c'est que l'on est en train de reprendre un ticket encours.
        if (ticket.getTicketId() == 0) {
            System.out.println("++++++++++++++ ticket.getTicketType() : " + ticket.getTicketType());
            switch (ticket.getTicketType()) {
                case 0:
                    ticketID = getNextTicketIndex();
                    break;
                case 1:
                    ticketID = getNextTicketRefundIndex();
                    break;
                case 2:
                    ticketID = getNextTicketPaymentIndex();
                    break;
                case 3:
                    ticketID = getNextTicketPaymentIndex();
                    break;
                default:
                    throw new BasicException();
            }
        }
        return ticketID;
    }

    /**
     * Inserts an ingredient and writes the generated key back into the same object, which is
     * returned. If the driver returns no key, the id is set to -1.
     */
    public final SupplementItemInfo addIngredient(final SupplementItemInfo ingredient) throws SQLException, BasicException {
        String SQL = "INSERT INTO SUPPLEMENT_ITEM (name, id_supplement, order_item, ALIAS_KITCHEN, path, HIDDEN) VALUES (?, ?, ?, ?, ?, ?)";
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        pstmt.setString(1, ingredient.getName());
        pstmt.setInt(2, ingredient.getId_supplement());
        pstmt.setInt(3, ingredient.getOrderItem());
        pstmt.setString(4, ingredient.getAlias_kitchen());
        pstmt.setString(5, ingredient.getPath());
        pstmt.setBoolean(6, ingredient.isHidden());
        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys();
        int idIngredient = -1;
        if (rs.next()) {
            idIngredient = rs.getInt(1);
        }
        ingredient.setiD(idIngredient);
        return ingredient;
    }

    /**
     * Same key handling as addIngredient: the object gets the generated id, or -1 if none is
     * returned.
     */
    public final SupplementInfo addGroupeIngredient(final SupplementInfo groupeIngredient) throws SQLException {
        String SQL = "INSERT INTO SUPPLEMENT(name, is_ingredient, order_supplement) VALUES (?,?,?)";
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        pstmt.setString(1, groupeIngredient.getName());
        // Ingredient groups are always stored with is_ingredient true, whereas addGroupeOption
        // takes the flag from the object.
        pstmt.setBoolean(2, true);
        pstmt.setInt(3, groupeIngredient.getOrderSupplement());
        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys();
        int idGIngredient = -1;
        if (rs.next()) {
            idGIngredient = rs.getInt(1);
        }
        groupeIngredient.setiD(idGIngredient);
        return groupeIngredient;
    }

    /**
     * Renames only; all other SUPPLEMENT columns are kept.
     */
    public final void updateGroupeIngredient(final String name, final int ID) throws BasicException {
        new PreparedSentence(s, "UPDATE  SUPPLEMENT SET name = ? WHERE id = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, name);
                        setInt(2, ID);
                    }
                });

    }

    /**
     * order_item and id_supplement are kept; only the name, kitchen alias, path and hidden flag
     * change.
     */
    public final void updateIngredient(final SupplementItemInfo ingredient) throws BasicException {
        new PreparedSentence(s, "UPDATE  SUPPLEMENT_ITEM SET name = ?, ALIAS_KITCHEN = ?, path = ?, HIDDEN = ? WHERE id = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, ingredient.getName());
                        setString(2, ingredient.getAlias_kitchen());
                        setString(3, ingredient.getPath());
                        setBoolean(4, ingredient.isHidden());
                        setInt(5, ingredient.getiD());
                    }
                });
    }

    /**
     * Soft delete: the SUPPLEMENT_ITEM row stays and is only flagged. A user with role "0" sets
     * REMOVED_BY_ADMIN. Any other user, or no logged-in user, sets removed. The SQL fragment is
     * always one of these two fixed literals.
     */
    public final void deleteIngredient(final int ID) throws BasicException {
        String request_removed;
        if(AppLocal.user != null) {
            if(AppLocal.user.getRole().equals("0")) {
                request_removed = "REMOVED_BY_ADMIN = 1";
            } else {
                request_removed = "removed = 1";
            }
        } else {
            request_removed = "removed = 1";
        }
        // Link rows in ITEM_INGREDIENTS are deleted outright, before the item itself is flagged.
        new StaticSentence(s, "DELETE FROM ITEM_INGREDIENTS WHERE id_supplement_item = ?", SerializerWriteInteger.INSTANCE)
                .exec(ID);
        new PreparedSentence(s, "UPDATE  SUPPLEMENT_ITEM SET "+request_removed+" WHERE id = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, ID);
                    }
                });
    }

    /**
     * Same rules as deleteIngredient, applied to SUPPLEMENT and its ITEM_SUPPLEMENTS links.
     */
    public final void deleteGroupeIngredient(final int ID) throws BasicException {
        String request_removed;

        if(AppLocal.user != null) {
            if(AppLocal.user.getRole().equals("0")) {
                request_removed = "REMOVED_BY_ADMIN = 1";
            } else {
                request_removed = "removed = 1";
            }
        } else {
            request_removed = "removed = 1";
        }
        new StaticSentence(s, "DELETE FROM ITEM_SUPPLEMENTS WHERE id_supplement = ?", SerializerWriteInteger.INSTANCE)
                .exec(ID);
        new PreparedSentence(s, "UPDATE  SUPPLEMENT SET "+request_removed+" WHERE id = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, ID);
                    }
                });

    }

    /**
     * Only the name and group are written, so every other column takes its database default.
     */
    public final void addSupplement(final String name, final int groupeIngredient) throws BasicException {
        new PreparedSentence(s, "INSERT INTO SUPPLEMENT_ITEM (name, id_supplement) VALUES (?, ?)", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, name);
                        setInt(2, groupeIngredient);
                    }
                });

    }

    public SupplementItemInfo addOption(final SupplementItemInfo option, boolean synchronisation) throws BasicException, SQLException {
        // The 30 setters below must follow this column list in order. Inserting a column in the
        // middle shifts every later index.
        String SQL = "INSERT INTO SUPPLEMENT_ITEM (name, price, price_junior, price_senior, price_mega, id_supplement, order_item, many_size, path, price_size1, price_size2, price_size3, REF_WEB, removed, HIDDEN_BORNE, color, ALIAS_KITCHEN, SEND_COLOR, FLAME_ENABLED, NUMBER_FLAME, MANY_TYPE, HIDDEN_UBEREAT, HIDDEN_ONLINE, PRICE_SIZE4, PRICE_SIZE5, PRICE_SIZE6, PRICE_SIZE7, SUPPLEMENT_ITEM_UBEREAT, SOLD_OUT, HIDDEN_IN_KITCHEN) VALUES (?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        pstmt.setString(1, option.getName());
        pstmt.setDouble(2, option.getPrice());
        pstmt.setDouble(3, option.getPrice_junior());
        pstmt.setDouble(4, option.getPrice_senior());
        pstmt.setDouble(5, option.getPrice_mega());
        pstmt.setInt(6, option.getId_supplement());
        pstmt.setInt(7, option.getOrderItem());
        pstmt.setBoolean(8, option.isMany_size());
        pstmt.setString(9, option.getPath());
        pstmt.setDouble(10, option.getPrice_size1());
        pstmt.setDouble(11, option.getPrice_size2());
        pstmt.setDouble(12, option.getPrice_size3());
        pstmt.setString(13, option.getRef_web());
        pstmt.setBoolean(14, option.isRemoved());
        pstmt.setBoolean(15, option.isHidden_borne());
        pstmt.setString(16, option.getColor());
        pstmt.setString(17, option.getAlias_kitchen());
        pstmt.setBoolean(18, option.isSend_color());
        pstmt.setBoolean(19, option.isFlame_enabled());
        pstmt.setInt(20, option.getNumber_flame());
        pstmt.setBoolean(21, option.isMany_type());
        pstmt.setBoolean(22, option.isHidden_ubereat());
        pstmt.setBoolean(23, option.isHidden_online());
        pstmt.setDouble(24, option.getPrice_size4());
        pstmt.setDouble(25, option.getPrice_size5());
        pstmt.setDouble(26, option.getPrice_size6());
        pstmt.setDouble(27, option.getPrice_size7());
        pstmt.setBoolean(28, option.isSupplement_item_ubereat());
        pstmt.setBoolean(29, option.isSold_out());
        pstmt.setBoolean(30, option.isHidden_in_kitchen());
        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys();
        int idResult = -1;
        if (rs.next()) {
            int last_inserted_id = rs.getInt(1);
                idResult = last_inserted_id;
        }
        option.setiD(idResult);

        // ID_PRODUCT is set in a second statement because it needs the id generated by the insert.
        // It is skipped during synchronisation and when the option has no product (0), leaving the
        // column as the insert left it.
        if(!synchronisation) {
            if (option.getId_product() != 0) {
                new PreparedSentence(s, "UPDATE SUPPLEMENT_ITEM SET ID_PRODUCT = ? WHERE id = ?", SerializerWriteParams.INSTANCE)
                        .exec(new DataParams() {
                            @Override
                            public void writeValues() throws BasicException {
                                setInt(1, option.getId_product());
                                setInt(2, option.getiD());
                            }
                        });
            }
        }
        return option;
    }

    public SupplementInfo addGroupeOption(final SupplementInfo groupeOption, boolean add_printer) throws BasicException, SQLException {
        String SQL = "INSERT INTO SUPPLEMENT(name, is_ingredient, order_supplement, is_bold, color, number_click, path, order_name, multiple_category, display_free, prepared, shift_option, display_screen_sorti, HIDDEN_BORNE, NO_PRINTABLE, HIDDEN_UBEREAT, has_options, min_options, max_options, HIDDEN_ONLINE, SUPPLEMENT_UBEREAT) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        pstmt.setString(1, groupeOption.getName());
        pstmt.setBoolean(2, groupeOption.getIs_ingredient());
        pstmt.setInt(3, groupeOption.getOrderSupplement());
        pstmt.setBoolean(4, groupeOption.getIsBold());
        pstmt.setString(5, groupeOption.getColor());
        pstmt.setInt(6, groupeOption.getNumber_click());
        pstmt.setString(7, groupeOption.getPath());
        pstmt.setBoolean(8, groupeOption.isOrder_name());
        pstmt.setBoolean(9, groupeOption.isMultiple_category());
        pstmt.setBoolean(10, groupeOption.isDisplay_free());
        pstmt.setBoolean(11, groupeOption.isPrepared());
        pstmt.setInt(12, groupeOption.getShift_option());
        pstmt.setBoolean(13, groupeOption.isDisplay_screen_sorti());
        pstmt.setBoolean(14, groupeOption.isHidden_borne());
        pstmt.setBoolean(15, groupeOption.isNo_printable());
        pstmt.setBoolean(16, groupeOption.isHidden_ubereat());
        pstmt.setBoolean(17, groupeOption.getHas_options());
        pstmt.setInt(18, groupeOption.getMin_options());
        pstmt.setInt(19, groupeOption.getMax_options());
        pstmt.setBoolean(20, groupeOption.isHidden_online());
        pstmt.setBoolean(21, groupeOption.isSupplement_ubereat());
        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys();
        int idGIngredient = -1;
        if (rs.next()) {
            idGIngredient = rs.getInt(1);
        }
        groupeOption.setiD(idGIngredient);

        // printer is not in the INSERT column list. A value of -1 means no printer, and in that
        // case the column is left as inserted.
        if (add_printer && groupeOption.getPrinter() != -1) {
            new PreparedSentence(s, "UPDATE SUPPLEMENT SET printer = ? WHERE id = ? ", SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setInt(1, groupeOption.getPrinter());
                            setInt(2, groupeOption.getiD());
                        }
                    });
        }
        return groupeOption;
    }

    /**
     * order_item, REF_WEB and removed are not updated here. id_supplement is, so this call can
     * move an option to another group.
     */
    public void updateOption(final SupplementItemInfo option, boolean synchronization) throws BasicException {
        new PreparedSentence(s, "UPDATE  SUPPLEMENT_ITEM SET name = ?, price = ?, price_junior = ?, price_senior = ?, price_mega = ?, id_supplement = ?, many_size = ?, path = ?, price_size1 = ?, price_size2 = ?, price_size3 = ?, HIDDEN_BORNE = ?, color = ?, ALIAS_KITCHEN = ?, SEND_COLOR = ?, FLAME_ENABLED = ?, NUMBER_FLAME = ?, MANY_TYPE = ?, HIDDEN_UBEREAT = ?, HIDDEN_ONLINE = ?, PRICE_SIZE4 = ?, PRICE_SIZE5 = ?, PRICE_SIZE6 = ?, PRICE_SIZE7 = ?, SUPPLEMENT_ITEM_UBEREAT = ?, SOLD_OUT = ?, HIDDEN_IN_KITCHEN = ?  WHERE id = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, option.getName());
                        setDouble(2, option.getPrice());
                        setDouble(3, option.getPrice_junior());
                        setDouble(4, option.getPrice_senior());
                        setDouble(5, option.getPrice_mega());
                        setInt(6, option.getId_supplement());
                        setBoolean(7, option.isMany_size());
                        setString(8, option.getPath());
                        setDouble(9, option.getPrice_size1());
                        setDouble(10, option.getPrice_size2());
                        setDouble(11, option.getPrice_size3());
                        setBoolean(12, option.isHidden_borne());
                        setString(13, option.getColor());
                        setString(14, option.getAlias_kitchen());
                        setBoolean(15, option.isSend_color());
                        setBoolean(16, option.isFlame_enabled());
                        setInt(17, option.getNumber_flame());
                        setBoolean(18, option.isMany_type());
                        setBoolean(19, option.isHidden_ubereat());
                        setBoolean(20, option.isHidden_online());
                        setDouble(21, option.getPrice_size4());
                        setDouble(22, option.getPrice_size5());
                        setDouble(23, option.getPrice_size6());
                        setDouble(24, option.getPrice_size7());
                        setBoolean(25, option.isSupplement_item_ubereat());
                        setBoolean(26, option.isSold_out());
                        setBoolean(27, option.isHidden_in_kitchen());
                        setInt(28, option.getiD());
                    }
                });

        // Outside synchronisation the product link is always rewritten, which clears it when
        // id_product is 0.
        if(!synchronization) {
            updateProductSupplement(option);
        }
    }

    /**
     * id_product 0 stands for no product and is stored as NULL. Any other value is stored as
     * given.
     */
    public void updateProductSupplement(SupplementItemInfo option) throws BasicException {
        if(option.getId_product() != 0) {
            new PreparedSentence(s, "UPDATE SUPPLEMENT_ITEM SET ID_PRODUCT = ? WHERE id = ?", SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setInt(1, option.getId_product());
                            setInt(2, option.getiD());
                        }
                    });
        } else {
            new PreparedSentence(s, "UPDATE SUPPLEMENT_ITEM SET ID_PRODUCT = null WHERE id = ?", SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setInt(1, option.getiD());
                        }
                    });
        }
    }

    /**
     * is_ingredient and order_supplement are not updated here; they keep the values set at insert.
     */
    public final void updateGroupeOption(final SupplementInfo groupeOption, boolean add_printer) throws BasicException {
        new PreparedSentence(s, "UPDATE  SUPPLEMENT SET name = ?, is_bold= ?, color = ?, number_click = ?, path = ?, order_name = ?, multiple_category = ?, display_free = ?, prepared = ?, shift_option = ?, display_screen_sorti = ?, HIDDEN_BORNE = ?, NO_PRINTABLE = ?, HIDDEN_UBEREAT = ?, has_options = ?, min_options = ?, max_options = ?, HIDDEN_ONLINE = ?, SUPPLEMENT_UBEREAT = ? WHERE id = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, groupeOption.getName());
                        setBoolean(2, groupeOption.getIsBold());
                        setString(3, groupeOption.getColor());
                        setInt(4, groupeOption.getNumber_click());
                        setString(5, groupeOption.getPath());
                        setBoolean(6, groupeOption.isOrder_name());
                        setBoolean(7, groupeOption.isMultiple_category());
                        setBoolean(8, groupeOption.isDisplay_free());
                        setBoolean(9, groupeOption.isPrepared());
                        setInt(10, groupeOption.getShift_option());
                        setBoolean(11, groupeOption.isDisplay_screen_sorti());
                        setBoolean(12, groupeOption.isHidden_borne());
                        setBoolean(13, groupeOption.isNo_printable());
                        setBoolean(14, groupeOption.isHidden_ubereat());
                        setBoolean(15, groupeOption.getHas_options());
                        setInt(16, groupeOption.getMin_options());
                        setInt(17, groupeOption.getMax_options());
                        setBoolean(18, groupeOption.isHidden_online());
                        setBoolean(19, groupeOption.isSupplement_ubereat());
                        setInt(20, groupeOption.getiD());
                    }
                });

        // Unlike addGroupeOption, a printer of -1 here clears the column to NULL instead of
        // leaving it. Nothing about the printer changes when add_printer is false.
        if(add_printer) {
            if (groupeOption.getPrinter() != -1) {
                new PreparedSentence(s, "UPDATE SUPPLEMENT SET printer = ? WHERE id = ? ", SerializerWriteParams.INSTANCE)
                        .exec(new DataParams() {
                            @Override
                            public void writeValues() throws BasicException {
                                setInt(1, groupeOption.getPrinter());
                                setInt(2, groupeOption.getiD());
                            }
                        });
            } else {
                new PreparedSentence(s, "UPDATE SUPPLEMENT SET printer = ? WHERE id = ? ", SerializerWriteParams.INSTANCE)
                        .exec(new DataParams() {
                            @Override
                            public void writeValues() throws BasicException {
                                setInt(1, null);
                                setInt(2, groupeOption.getiD());
                            }
                        });
            }
        }
    }
}
