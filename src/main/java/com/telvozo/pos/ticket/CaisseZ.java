/*
 * Holds one period row: open and close timestamps, a caisse number, opening and closing user ids,
 * HT, tax and TTC amounts, a cumul, and opening and closing fund amounts. getSerializerRead builds
 * the row from a twelve-column record. toString and getEntete produce a comma-separated line and a
 * header covering the same ten fields.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.DateUtils;
import com.procaisse.db.metadata.DataRead;

import java.util.Date;

public class CaisseZ implements IKeyed {
	private int id;
	private Date dateOpen;
	private Date dateClose;
	/**
	 * Set only through setters: neither constructor nor the serializer fills user_open or
	 * user_close, only their id strings.
	 */
	private UserInfo user_open;
	private UserInfo user_close;
	private int caisse;
	private String user_open_id;
	private String user_close_id;
	private double htAmount;
	private double taxAmount;
	private double ttcAmount;
	/**
	 * Read from column 10 but left out of toString and the header, as caisse is.
	 */
	private double cumul;
	private double fund_open;
	private double fund_close;

	public CaisseZ(int id, Date dateOpen, Date dateClose, int caisse, String user_open_id, String user_close_id,
			double htAmount, double taxAmount, double ttcAmount, double cumul, double fund_open, double fund_close) {
		this.id = id;
		this.dateOpen = dateOpen;
		this.dateClose = dateClose;
		this.caisse = caisse;
		this.user_open_id = user_open_id;
		this.user_close_id = user_close_id;
		this.htAmount = htAmount;
		this.taxAmount = taxAmount;
		this.ttcAmount = ttcAmount;
		this.cumul = cumul;
		this.fund_open = fund_open;
		this.fund_close = fund_close;
	}
    
    /**
     * Leaves every field at its default (0, 0.0 or null). toString() must not be called until the
     * open date is set.
     */
    public CaisseZ(){
        
    }
    public int getId() {
		return id;
	}
    
	public double getFund_open() {
		return fund_open;
	}

	public void setFund_open(double fund_open) {
		this.fund_open = fund_open;
	}

	public double getFund_close() {
		return fund_close;
	}

	public void setFund_close(double fund_close) {
		this.fund_close = fund_close;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Date getDateOpen() {
		return dateOpen;
	}

	public void setDateOpen(Date dateOpen) {
		this.dateOpen = dateOpen;
	}

	public Date getDateClose() {
		return dateClose;
	}

	public void setDateClose(Date dateClose) {
		this.dateClose = dateClose;
	}

	

	
	public UserInfo getUser_open() {
		return user_open;
	}

	public void setUser_open(UserInfo user_open) {
		this.user_open = user_open;
	}

	public UserInfo getUser_close() {
		return user_close;
	}

	public void setUser_close(UserInfo user_close) {
		this.user_close = user_close;
	}

	public String getUser_open_id() {
		return user_open_id;
	}

	public void setUser_open_id(String user_open_id) {
		this.user_open_id = user_open_id;
	}

	public String getUser_close_id() {
		return user_close_id;
	}

	public void setUser_close_id(String user_close_id) {
		this.user_close_id = user_close_id;
	}

	public int getCaisse() {
		return caisse;
	}

	public void setCaisse(int caisse) {
		this.caisse = caisse;
	}

	public double getHtAmount() {
		return htAmount;
	}

	public void setHtAmount(double htAmount) {
		this.htAmount = htAmount;
	}

	public double getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(double taxAmount) {
		this.taxAmount = taxAmount;
	}

	public double getTtcAmount() {
		return ttcAmount;
	}

	public void setTtcAmount(double ttcAmount) {
		this.ttcAmount = ttcAmount;
	}

	public double getCumul() {
		return cumul;
	}

	public void setCumul(double cumul) {
		this.cumul = cumul;
	}

	@Override
	public Object getKey() {
		return this.id;

	}

	/**
	 * Columns are read by position and must come in this order: 1 id, 2 open timestamp, 3 close
	 * timestamp, 4 caisse, 5 and 6 opening and closing user ids, 7 HT, 8 tax, 9 TTC, 10 cumul, 11
	 * and 12 opening and closing fund. Each call returns a new CaisseZ.
	 */
	public static  SerializerRead getSerializerRead() { 
		  return new SerializerRead() {
			public Object readValues(DataRead dr) throws BasicException {
				
				CaisseZ buff= new CaisseZ(dr.getInt(1) ,
                        dr.getTimestamp(2) ,
                        dr.getTimestamp(3),
                        dr.getInt(4) ,
                        dr.getString(5) ,
                        dr.getString(6) ,
                        dr.getDouble(7),
                        dr.getDouble(8) ,
                        dr.getDouble(9) ,
                        dr.getDouble(10),
                        dr.getDouble(11),
                        dr.getDouble(12)

                );
				return buff;
			}
		};
	}

	@Override
		public String toString() {
			// The int argument only sets the builder's initial capacity and adds no text, so id
			// appears once, from the next append. A negative id throws NegativeArraySizeException
			// here.
			StringBuilder builder = new StringBuilder(id);
			builder.append(id);
			builder.append(",");
			// Formatting a null open date throws; an open period without a close date is printed
			// with an empty close field.
			builder.append(DateUtils.SDF_FULL_DATE_TIME.format(dateOpen));
			builder.append(",");
			builder.append(dateClose == null ? "" : DateUtils.SDF_FULL_DATE_TIME.format(dateClose));
			builder.append(",");
			// The UserInfo objects are appended through their toString; if they were never set, as
			// after getSerializerRead, the field reads "null".
			builder.append(user_open);
			builder.append(",");
			builder.append(user_close);
			builder.append(",");
			// Amounts use Java's default double formatting: 12.5 prints as "12.5", but ten million
			// prints as "1.0E7".
			builder.append(htAmount);
			builder.append(",");
			builder.append(taxAmount);
			builder.append(",");
			builder.append(ttcAmount);
			builder.append(",");
			builder.append(fund_open);
			builder.append(",");
			builder.append(fund_close);
			return builder.toString();
		}

	/**
	 * Ten labels in the same order as the ten values toString writes; cumul and caisse have no
	 * column.
	 */
	public String getEntete() {
		return "id, Date ouverture, Date Fermeture, Ouverte par, Fermée par, HT, TVA, TTC, Fond de caise à L'ouverture, Fond de caise à La Fermeture";
	}

}
