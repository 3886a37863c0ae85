package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.LogPanier;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.NumericUtils;
import com.telvozo.service.DeletionDetecter;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.sql.PreparedSentence;
import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.MaintenanceOperation;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormatSymbols;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DataLogicSales extends BeanFactoryDataSingle {

    private DeletionDetecter detecter;
    protected Session s;
    protected PreparedStatement pstmt;
    private int idDocument;

    protected String requestTicket;

    protected String requestDuplicata;

    /**
     * @param maintenanceOperation
     * @throws BasicException
     */
    public void updateMaintenanceOperation(final MaintenanceOperation maintenanceOperation) throws BasicException {

        final PreparedSentence p = new PreparedSentence(s, "UPDATE  Maintenance_Operation SET operation_Name = ? , date_Start= ? , date_end = ? , finiched = ?"
                + " WHERE ID = ? ", SerializerWriteParams.INSTANCE);
        p.exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, maintenanceOperation.getOperationName());
                setTimestamp(2, maintenanceOperation.getDateStartMAintenance());
                setTimestamp(3, maintenanceOperation.getDateEndMaintenance());
                setBoolean(4, maintenanceOperation.isFiniched());
                setInt(5, (int) maintenanceOperation.getId());
            }

        });
    }

    /**
     * @param num
     * @return month name
     */
    public String getMonthForInt(int num) {
        String month = "wrong";

        DateFormatSymbols dfs = new DateFormatSymbols(Locale.FRANCE);
        String[] months = dfs.getMonths();

        // DateFormatSymbols.getMonths() returns 13 entries with an empty last one, so only 0 to 11
        // are accepted. Anything else returns "wrong".
        if (num >= 0 && num <= 11) {
            month = months[num];
        }
        return month;
    }

    /**
     * @param idDoc
     * @param type_doc
     * @return duplicata //get le dernière duplicata
     * @throws BasicException
     */
    public Duplicata getDuplicataByIdDoc(final String idDoc, final String type_doc) throws BasicException {

        // requestDuplicata must not end in a WHERE clause. The newest impression comes first, so
        // find returns the latest duplicata for that document and type.
        PreparedSentence ps = new PreparedSentence(s, this.requestDuplicata + " where id_Doc = ? and type_doc = ? ORDER BY date_impression desc", SerializerWriteParams.INSTANCE, Duplicata.getSerializerRead());
        Duplicata duplicata = (Duplicata) ps.find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, idDoc);
                setString(2, type_doc);
            }
        });

        return duplicata;
    }

    /**
     * @param year
     * @param month
     * @return tickets
     * @throws BasicException
     */
    //attribut des tables a des tickets
    public final List<TicketInfo> loadTicketMonth(final int year, final int month) throws BasicException {

        // requestTicket must end with whitespace because "WHERE" is appended with no leading
        // space. month uses SQL MONTH(), which counts from 1 to 12, unlike getMonthForInt. Only
        // paid tickets that are neither cancelled nor refunded, for the current AppLocal.token,
        // are returned.
        List<TicketInfo> tickets = new PreparedSentence(s, requestTicket
                + "WHERE  C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund'"
                + " AND YEAR(R.DATENEW) = ? AND MONTH(R.DATENEW) = ? ORDER BY R.DATENEW desc ", SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, year);
                        setInt(3, month);
                    }
                });
        for (TicketInfo ticket : tickets) {
            if (ticket != null) {
                // An idTable of -1 means the ticket has no table, so the table is set to null and
                // loadTable is not called.
                int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
            }
        }
        return tickets;
    }

    /**
     * @param panier
     * @throws BasicException
     */
    public void addLog(final LogPanier panier) throws BasicException {

        new PreparedSentence(s, "INSERT INTO LOG_PANIER (user_delete, numero_order, multiply, price, nameProduct, discount, label_discount) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, panier.getIdUser());
                        setInt(2, panier.getNumero_order());
                        setDouble(3, panier.getMultiply());
                        setDouble(4, panier.getPrice());
                        setString(5, panier.getNameProduct());
                        setDouble(6, panier.getDiscount());
                        setString(7, panier.getLabelDiscount());
                    }
                });
    }

    /**
     * @param year
     * @param month
     * @param day
     * @return logsPanier
     * @throws BasicException
     */
    public final List<LogPanier> loadLogPanier(final int year, final int month, final int day) throws BasicException {

        // Matches one calendar day through separate year, month and day parts, with month and day
        // counted from 1.
        List<LogPanier> paniers = new PreparedSentence(s, "SELECT LP.id, P.ID, P.NAME as user_name, LP.numero_order, LP.multiply, LP.price, LP.nameProduct, LP.date_delete,"
                + "LP.discount, LP.label_discount FROM LOG_PANIER LP LEFT OUTER JOIN PEOPLE P ON LP.user_delete = P.ID "
		+ "WHERE YEAR(LP.date_delete) = ? AND MONTH(LP.date_delete) = ? AND DAY(LP.date_delete) = ? ORDER BY LP.date_delete desc ", SerializerWriteParams.INSTANCE, LogPanier.getSerializerRead()).list(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				setInt(1, year);
				setInt(2, month);
				setInt(3, day);
			}
		});

		return paniers;
	}
	
        /**
         * @param date_start
         * @param date_finish
         * @return 
         * @throws BasicException 
         */
	public final List<LogPanier> loadLogPanier(final Date date_start, final Date date_finish) throws BasicException {

		// Both bounds are inclusive, so an entry stamped exactly at date_finish is included.
		List<LogPanier> paniers = new PreparedSentence(s, "SELECT LP.id, P.ID, P.NAME as user_name, LP.numero_order, LP.multiply, LP.price, LP.nameProduct, LP.date_delete,"
				+ "LP.discount, LP.label_discount FROM LOG_PANIER LP LEFT OUTER JOIN PEOPLE P ON LP.user_delete = P.ID "
				+ "WHERE LP.date_delete >= ? AND LP.date_delete <= ?  ORDER BY LP.date_delete desc ", SerializerWriteParams.INSTANCE, LogPanier.getSerializerRead()).list(new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setTimestamp(1, date_start);
						setTimestamp(2, date_finish);
					}
				});

		return paniers;
	}

        /**
         * @param ingredient
         * @param idLine
         * @throws SQLException 
         */
	public void addIngredientLine(final ItemOrderInfo ingredient, final int idLine) throws SQLException {

		int last_inserted_id;
		String SQL = "INSERT INTO ingredient_ticket (idCarte, nameCarte, idProduct, nameProduct, idIngredient, nameIngredient, idTicketLine, index_carte) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
		// The statement is kept in the pstmt field and replaced on each call.
		// RETURN_GENERATED_KEYS lets the new row's ID be read back.
		pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
		pstmt.setInt(1, ingredient.getIdCarte());
		pstmt.setString(2, ingredient.getNameCarte());
		pstmt.setInt(3, ingredient.getIdProduct());
		pstmt.setString(4, ingredient.getNameProduct());
		// The supplement value of the item is stored as idIngredient.
		pstmt.setInt(5, ingredient.getSupplement());
		pstmt.setString(6, ingredient.getNameSupplement());
		pstmt.setInt(7, idLine);
		pstmt.setInt(8, ingredient.getIndex_carte());
		pstmt.executeUpdate();
		ResultSet rs = pstmt.getGeneratedKeys();
		// If the driver returns no generated key, the ingredient's ID is set to 0.
		int id_ingredient = 0;

		if (rs.next()) {
			last_inserted_id = rs.getInt(1);
			id_ingredient = last_inserted_id;
		}
		ingredient.setId(id_ingredient);
	}

    //Other signature function
	public void addEntete(final MarqueNFC marqueNF, final TicketInfo ticket, final String statut, final StringBuilder ticketEmprinte) throws BasicException {
		EnteteInfo lastEntete = getLastEntete();
		int size = 0;
		// Lines flagged isNext() are not counted, so nb_lines can be lower than the size of the
		// line list.
		for (TicketLineInfo line : ticket.getLines()) {
			if (!line.isNext()) {
				size++;
			}
		}
		final int nbLine = size;
		//INSERER NOUVEAU ENTETE DANS TABLE OPERATION /ENTETE
		PreparedSentence p = new PreparedSentence(s,
				"INSERT INTO ENTETE ( num_doc, nb_print, company, address, zip_code, city, country, siret, "
				+ "code_NAF, num_tva, code_operator, name_operator, timestampGDH, nb_lines, ticket , header_Supplementaire, "
				+ "footer_Supplementaire,  ticket_status, type_operation,version_soft ,nb_customer ,code_caisse,horodatage,code_remise, NAME_SOFT, USE_ID_IN_SIGNATURE) "
				+ "VALUES(?, ?,?,?,?,?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?, ?)", SerializerWriteParams.INSTANCE);

		p.exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {

				// num_doc is the idDocument field turned into text. Every header written by this
				// instance gets the same value until the field changes.
				setString(1, DataLogicSales.this.idDocument + "");
				// Every header starts with a print count of zero.
				setInt(2, 0);
				setString(3, marqueNF.getCompany());
				setString(4, marqueNF.getAdresse1());
				setString(5, marqueNF.getZipCode());
				setString(6, marqueNF.getCity());
				setString(7, marqueNF.getCountry());
				setString(8, marqueNF.getSiret());
				setString(9, marqueNF.getCodeNAF());
				setString(10, marqueNF.getIntraTVA());
				setString(11, ticket.getUser().getId());
				setString(12, ticket.getUser().getName());
				setTimestamp(13, ticket.getLastUpdate());
				setInt(14, nbLine);
				setString(15, ticket.getId());
				setString(16, AppLocal.header);
				setString(17, AppLocal.footer);
				// Ticket type 1 is recorded as a cancellation, and the given statut is ignored for
				// it.
				if (ticket.getTicketType() == 1) {
					setString(18, "Canceled");
					setString(19, "Annulation");
				} else {
					setString(18, statut);
					setString(19, "Vente");
				}
				setString(20, "8.0.25"); // Version
				setInt(21, 1);
				setString(22, "1");
			    setString(23, DateUtils.SDF_DATE_SIGNATURE.format(ticket.getLastUpdate()));
				    // getTypeDiscount() must not be null. A case-insensitive "pourcentage" stores
				    // true, and any other value stores false.
				    setBoolean(24, (ticket.getTypeDiscount().equalsIgnoreCase("pourcentage")) ? true : false);
					setString(25, "BIBORNE");
					setBoolean(26, true);
				}

			});

		EnteteInfo thisEntete = getLastEntete();
		System.out.println("thisEntete.getTypeOperation() : " + thisEntete.getTypeOperation());
		// The amount is appended as a whole number of hundredths, and the cast to long drops any
		// fraction left after the product. For example, a rounded total of 12.5 with a multiplier
		// of 1 gives 1250.
		ticketEmprinte.append(",").append((long) (multiplyPositif(ticket) * NumericUtils.round(ticket.getTotal()) * 100.0));
		ticketEmprinte.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(ticket.getLastUpdate()));
		ticketEmprinte.append(",").append(thisEntete.getId());
		// Commas inside the operation type become '<' so they do not add fields when the
		// fingerprint is split on commas below.
		ticketEmprinte.append(",").append(thisEntete.getTypeOperation().replace(',', '<'));
		// The first header has no predecessor and ends the fingerprint with ",N,". Later headers
		// end with ",O," followed by the previous header's signature. The deletion check below
		// depends on this ending.
		if (lastEntete == null) {
			ticketEmprinte.append(",").append("N").append(",");
		} else {
			ticketEmprinte.append(",").append("O").append(",");
			ticketEmprinte.append(lastEntete.getSignature());

		}

		//DETECTION DE SUPPRESION SUR DETECTER
		String[] tab = ticketEmprinte.toString().split(",");
		// String.split drops trailing empty strings, so ",N," leaves "N" as the last field.
		// Otherwise the last field is the previous signature, and that signature is checked. With
		// no predecessor an empty string is passed.
		if (tab[tab.length - 1].equals("N")) {
			detecter.detectDeletion("ent", "");
		} else {
			detecter.detectDeletion("ent", tab[tab.length - 1]);
		}
		//Calculer et enregistrer la nouvelle signature 

		String signature = signer(ticketEmprinte.toString());
		System.out.println("+++++++++++ signature : " + signature);
		System.out.println("++++++++++++ thisEntete.getId() : " + thisEntete.getId());
		//MISE A JOUR ENTETE EN ENREGISTANT LA SIGNATURE
		PreparedSentence ps = new PreparedSentence(s, "UPDATE  ENTETE SET signature_Ticket = ? WHERE ID = ?", SerializerWriteParams.INSTANCE);
		ps.exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				setString(1, signature);
				// The header ID comes back as a String and must parse as an int, or this throws
				// NumberFormatException.
				setInt(2, Integer.parseInt(thisEntete.getId()));
			}
		});
		// Registers the new signature only after it is stored, so the next header's deletion check
		// can find it.
		detecter.pushToRegistre("ent", signature);
	}

	//Other signature function
	public void addEntete(final TicketInfo ticket, final String statut, final StringBuilder ticketEmprinte) throws BasicException {
		//DETECTION DE SUPPRESION SUR DETECTER
		String[] tab = ticketEmprinte.toString().split(",");
		if (tab[tab.length - 1].equals("N")) {
			detecter.detectDeletion("ent", "");
		} else {
			detecter.detectDeletion("ent", tab[tab.length - 1]);
		}

		//Calculer et enregistrer la nouvelle signature 
		String signature = signer(ticketEmprinte.toString());
		int size = 0;
		for (TicketLineInfo line : ticket.getLines()) {
			if (!line.isNext()) {
				size++;
			}
		}
		final int nbLine = size;
		//INSERER NOUVEAU ENTETE DANS TABLE OPERATION /ENTETE
		PreparedSentence p = new PreparedSentence(s,
				"INSERT INTO ENTETE ( num_doc, nb_print, code_operator, name_operator, timestampGDH, nb_lines, ticket, "
				+ "header_Supplementaire, footer_Supplementaire, ticket_status, signature_Ticket , version_soft ,nb_customer , "
				+ "code_caisse ,type_operation,horodatage,code_remise, NAME_SOFT) VALUES(?, ?, ?,?,?,?,?, ?, ?, ?, ?, ?, ?, ?,?, ?,? ,?)", SerializerWriteParams.INSTANCE);
		p.exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				setString(1, DataLogicSales.this.idDocument + "");
				setInt(2, 0);
				setString(3, ticket.getUser().getId());
				setString(4, ticket.getUser().getName());
				setTimestamp(5, ticket.getLastUpdate());
				setInt(6, nbLine);
				setString(7, ticket.getId());
				setString(8, AppLocal.header);
				setString(9, AppLocal.footer);
				setString(10, ticket.getStatus());
				setString(11, signature);
				setString(12, "8.0.25"); //Version
				setInt(13, 1);
				setString(14, "1");
				if (ticket.getTicketType() == 1) {
					setString(15, "Annulation");
				} else {
					setString(15, "Vente");
				}
				setString(16, DateUtils.SDF_DATE_SIGNATURE.format(ticket.getLastUpdate()));
				setBoolean(17, (ticket.getTypeDiscount().equalsIgnoreCase("pourcentage")) ? true : false);
				setString(18, "BIBORNE");
			}
		});

		detecter.pushToRegistre("ent", signature);
	}

	/**
         * @param marqueNF
         * @param ticket
         * @param ticketEmprinte
         * @throws BasicException 
         */
	public void addEntete(final MarqueNFC marqueNF, final TicketInfo ticket, final StringBuilder ticketEmprinte) throws BasicException {
		//DETECTION DE SUPPRESION SUR DETECTER
		String[] tab = ticketEmprinte.toString().split(",");
		if (tab[tab.length - 1].equals("N")) {
			detecter.detectDeletion("ent", "");
		} else {
			detecter.detectDeletion("ent", tab[tab.length - 1]);
		}

		//Calculer et enregistrer la nouvelle signature 
		String signature = signer(ticketEmprinte.toString());
		int size = 0;
		for (TicketLineInfo line : ticket.getLines()) {
			if (!line.isNext()) {
				size++;
			}
		}
		final int nbLine = size;

		//INSERER NOUVEAU ENTETE DANS TABLE OPERATION /ENTETE
		PreparedSentence p = new PreparedSentence(s,
				"INSERT INTO ENTETE ( num_doc, nb_print, company, address, zip_code, city, country, siret, "
				+ "code_NAF, num_tva, code_operator, name_operator, timestampGDH, nb_lines, ticket , header_Supplementaire, "
				+ "footer_Supplementaire,  ticket_status, type_operation, signature_Ticket , version_soft ,nb_customer , code_caisse, horodatage, code_remise, NAME_SOFT) "
				+ "VALUES(?,?, ?,?,?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?, ?)", SerializerWriteParams.INSTANCE);
		p.exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {

				setString(1, DataLogicSales.this.idDocument + "");
				setInt(2, 0);
				setString(3, marqueNF.getCompany());
				setString(4, marqueNF.getAdresse1());
				setString(5, marqueNF.getZipCode());
				setString(6, marqueNF.getCity());
				setString(7, marqueNF.getCountry());
				setString(8, marqueNF.getSiret());
				setString(9, marqueNF.getCodeNAF());
				setString(10, marqueNF.getIntraTVA());
				setString(11, ticket.getUser().getId());
				setString(12, ticket.getUser().getName());
				setTimestamp(13, ticket.getLastUpdate());
				setInt(14, nbLine);
				setString(15, ticket.getId());
				setString(16, AppLocal.header);
				setString(17, AppLocal.footer);
				setString(18, "pending");
				setString(19, "Commande");
				setString(20, signature);
				setString(21, "8.0.25"); //version
				setInt(22, 1);
				setString(23, "1");
				setString(24, DateUtils.SDF_DATE_SIGNATURE.format(ticket.getLastUpdate()));
				setBoolean(25, (ticket.getTypeDiscount().equalsIgnoreCase("pourcentage")) ? true : false);
				setString(26, "BIBORNE");

			}
		});
		detecter.pushToRegistre("ent", signature);
	}

	/**
         * @param ticket
         * @param ticketEmprinte
         * @throws BasicException 
         */
	private void addEntete(final TicketInfo ticket, final StringBuilder ticketEmprinte) throws BasicException {
		//DETECTION DE SUPPRESION SUR DETECTER
		String[] tab = ticketEmprinte.toString().split(",");
		if (tab[tab.length - 1].equals("N")) {
			detecter.detectDeletion("ent", "");
		} else {
			detecter.detectDeletion("ent", tab[tab.length - 1]);
		}

		//Calculer et enregistrer la nouvelle signature 
		String signature = signer(ticketEmprinte.toString());
		int size = 0;
		for (TicketLineInfo line : ticket.getLines()) {
			if (!line.isNext()) {
				size++;
			}
		}
		final int nbLine = size;
		//INSERER NOUVEAU ENTETE DANS TABLE OPERATION /ENTETE
		PreparedSentence p = new PreparedSentence(s,
				"INSERT INTO ENTETE ( num_doc, nb_print, code_operator, name_operator, timestampGDH, nb_lines, ticket, "
				+ "header_Supplementaire, footer_Supplementaire, ticket_status, signature_Ticket,version_soft ,nb_customer ,"
				+ "code_caisse ,type_operation, horodatage, code_remise, NAME_SOFT) VALUES(?, ?, ?,?,?,?,?, ?, ?, ?, ?, ?, ?, ?,?, ?,"
				+ "? ,?)", SerializerWriteParams.INSTANCE);
		p.exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				setString(1, DataLogicSales.this.idDocument + "");
				setInt(2, 0);
				setString(3, ticket.getUser().getId());
				setString(4, ticket.getUser().getName());
				setTimestamp(5, ticket.getLastUpdate());
				setInt(6, nbLine);
				setString(7, ticket.getId());
				setString(8, AppLocal.header);
				setString(9, AppLocal.footer);
				setString(10, "paid");
				setString(11, signature);  //signature
				setString(12, "8.0.25"); //version
				setInt(13, 1);
				setString(14, "1");
				if (ticket.getTicketType() == 1) {
					setString(15, "Annulation");
				} else {
					setString(15, "Vente");
				}
				setString(16, DateUtils.SDF_DATE_SIGNATURE.format(ticket.getLastUpdate()));
				setBoolean(17, (ticket.getTypeDiscount().equalsIgnoreCase("pourcentage")) ? true : false);
				setString(18, "BIBORNE");
			}
		});
		detecter.pushToRegistre("ent", signature);
	}

	/**
         * @param ticket
         * @param ticketEmprinte
         * @param user
         * @throws BasicException 
         */
	public void addEnteteBorne(final TicketInfo ticket, final StringBuilder ticketEmprinte, final AppUser user) throws BasicException {
		//DETECTION DE SUPPRESION SUR DETECTER
		String[] tab = ticketEmprinte.toString().split(",");
		if (tab[tab.length - 1].equals("N")) {
			detecter.detectDeletion("ent", "");
		} else {
			detecter.detectDeletion("ent", tab[tab.length - 1]);
		}

		//Calculer et enregistrer la nouvelle signature 
		String signature = signer(ticketEmprinte.toString());
		int size = 0;
		for (TicketLineInfo line : ticket.getLines()) {
			if (!line.isNext()) {
				size++;
			}
		}
		final int nbLine = size;
		//INSERER NOUVEAU ENTETE DANS TABLE OPERATION /ENTETE
		PreparedSentence p = new PreparedSentence(s,
				"INSERT INTO ENTETE ( num_doc, nb_print, code_operator, name_operator, timestampGDH, nb_lines, ticket, "
				+ "header_Supplementaire, footer_Supplementaire, ticket_status, signature_Ticket,version_soft ,nb_customer ,"
				+ "code_caisse ,type_operation,horodatage, code_remise, NAME_SOFT) VALUES(?, ? , ?,?,?,?,?, ?, ?, ?, ?, ?, ?,"
				+ " ?,?, ?,? ,?)", SerializerWriteParams.INSTANCE);
		p.exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				setString(1, DataLogicSales.this.idDocument + "");
				setInt(2, 0);
				setString(3, user.getId());
				setString(4, user.getName());
				setTimestamp(5, ticket.getLastUpdate());
				setInt(6, nbLine);
				setString(7, ticket.getId());
				setString(8, AppLocal.header);
				setString(9, AppLocal.footer);
				setString(10, "paid");
				setString(11, signature);  //signature 
				setString(12, "8.0.25"); //version
				setInt(13, 1);
				setString(14, "1");
				if (ticket.getTicketType() == 1) {
					setString(15, "Annulation");
				} else {
					setString(15, "Vente");
				}
				setString(16, DateUtils.SDF_DATE_SIGNATURE.format(ticket.getLastUpdate()));
				setBoolean(17, (ticket.getTypeDiscount().equalsIgnoreCase("pourcentage")) ? true : false);
				setString(18, "BIBORNE");
			}
		});

		detecter.pushToRegistre("ent", signature);
	}

	/**
         * @return
         * @throws BasicException 
         */
	public final List<PhotoDispaly> getPubPhoto() throws BasicException {

		// No write serializer is passed because the query has no parameters.
		PreparedSentence ps = new PreparedSentence(s, "SELECT ID, path, REF_SYNCH FROM PHOTO_PUB_BORNE ORDER BY ID ", null, PhotoDispaly.getSerializerRead());
		List<PhotoDispaly> photos = ps.list();
		return photos;
	}

	/**
         * @return
         * @throws BasicException 
         */
	public final List<PhotoDispaly> getHomeBornePhoto() throws BasicException {
		PreparedSentence ps = new PreparedSentence(s, "SELECT ID, path, REF_SYNCH, LAST_UPDATE FROM PHOTO_HOME_BORNE ORDER BY ID ", null, PhotoDispaly.getSerializerReadHome());
		List<PhotoDispaly> photos = ps.list();
		return photos;
	}

	/**
         * @param photo
         * @throws BasicException 
         */
	public void addPubPhoto(final PhotoDispaly photo) throws BasicException {

		// Only the path is inserted, and the ID is left for the database to assign.
		PreparedSentence ps = new PreparedSentence(s, "INSERT INTO PHOTO_PUB_BORNE(path) VALUES(?)", SerializerWriteParams.INSTANCE);
		ps.exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				setString(1, photo.getPath());
			}
		});

	}

	/**
         * @param id
         * @throws BasicException 
         */
	public void deletePubPhoto(final int id) throws BasicException {
		PreparedSentence ps = new PreparedSentence(s, "DELETE FROM PHOTO_PUB_BORNE WHERE ID = ?", SerializerWriteParams.INSTANCE);
		ps.exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				setInt(1, id);
			}
		});

	}

	/**
         * @param photo
         * @throws BasicException 
         */
	public void addHomeBornePhoto(final PhotoDispaly photo) throws BasicException {
		PreparedSentence ps = new PreparedSentence(s, "INSERT INTO PHOTO_HOME_BORNE(path, LAST_UPDATE) VALUES(?, ?)", SerializerWriteParams.INSTANCE);
		ps.exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				setString(1, photo.getPath());
				setTimestamp(2, photo.getLast_update());
			}
		});

	}
}
