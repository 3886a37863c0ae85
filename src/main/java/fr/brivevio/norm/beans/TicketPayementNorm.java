/*
 * Holds one payment entry of a ticket as a bean, filled from a fourteen-column row by the reader
 * from getSerializerRead. The reader passes columns 1 to 14 straight into the fourteen-argument
 * constructor, so the column order must follow its parameter order. toString writes the entry as a
 * comma-separated row and getEntete gives the header. Both cover thirteen fields and leave
 * codeCaisse out, so header and row still line up.
 */
package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.DateUtils;
import com.procaisse.db.metadata.DataRead;

import java.util.Date;

public class TicketPayementNorm {

	
	
	/**
	 * Column 1, read as an int by the reader and widened to long.
	 */
	private long id;
	
	
	private String numDoc;
	
	
	private String typeRegulation;
	
	
	private String codeRegulation;
	
	
	private String modeRegulation;
	
	
	private double totale;
	
	
	private double quantity;
	
	
	private String typeOperation;
	
	
	private String codeUser;
	
	
	private Date timestampGDH;
	
	
	/**
	 * Column 11 in the reader; it can be read and set through its accessors, but it appears in
	 * neither toString nor the header.
	 */
	private String codeCaisse;
	
	
	private String ticket;
	
	
	private String horodatage;
	
	
	
	/**
	 * Column 14, the last one the reader takes.
	 */
	private int ref_origine ;
	
	
	
	

	/**
	 * This is the only constructor, so every instance, including each one the reader builds,
	 * receives all fourteen values at once.
	 */
	public TicketPayementNorm(long id, String numDoc, String typeRegulation, String codeRegulation,
			String modeRegulation, double totale, double quantity, String typeOperation, String codeUser,
			Date timestampGDH, String codeCaisse, String ticket, String horodatage, int ref_origine) {
		super();
		this.id = id;
		this.numDoc = numDoc;
		this.typeRegulation = typeRegulation;
		this.codeRegulation = codeRegulation;
		this.modeRegulation = modeRegulation;
		this.totale = totale;
		this.quantity = quantity;
		this.typeOperation = typeOperation;
		this.codeUser = codeUser;
		this.timestampGDH = timestampGDH;
		this.codeCaisse = codeCaisse;
		this.ticket = ticket;
		this.horodatage = horodatage;
		this.ref_origine = ref_origine;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNumDoc() {
		return numDoc;
	}

	public void setNumDoc(String numDoc) {
		this.numDoc = numDoc;
	}

	public String getTypeRegulation() {
		return typeRegulation;
	}

	public void setTypeRegulation(String typeRegulation) {
		this.typeRegulation = typeRegulation;
	}

	public String getCodeRegulation() {
		return codeRegulation;
	}

	public void setCodeRegulation(String codeRegulation) {
		this.codeRegulation = codeRegulation;
	}

	public String getModeRegulation() {
		return modeRegulation;
	}

	public void setModeRegulation(String modeRegulation) {
		this.modeRegulation = modeRegulation;
	}

	public double getTotale() {
		return totale;
	}

	public void setTotale(double totale) {
		this.totale = totale;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public String getTypeOperation() {
		return typeOperation;
	}

	public void setTypeOperation(String typeOperation) {
		this.typeOperation = typeOperation;
	}

	public String getCodeUser() {
		return codeUser;
	}

	public void setCodeUser(String codeUser) {
		this.codeUser = codeUser;
	}

	public Date getTimestampGDH() {
		return timestampGDH;
	}

	public void setTimestampGDH(Date timestampGDH) {
		this.timestampGDH = timestampGDH;
	}

	public String getCodeCaisse() {
		return codeCaisse;
	}

	public void setCodeCaisse(String codeCaisse) {
		this.codeCaisse = codeCaisse;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getHorodatage() {
		return horodatage;
	}

	public void setHorodatage(String horodatage) {
		this.horodatage = horodatage;
	}

	public int getRef_origine() {
		return ref_origine;
	}

	public void setRef_origine(int ref_origine) {
		this.ref_origine = ref_origine;
	}

	public static SerializerRead getSerializerRead(){
		return new SerializerRead() {
			
			@Override
			public Object readValues(DataRead dr) throws BasicException {
				
	
				// Values are matched to constructor parameters purely by index, for example column
				// 10 to the timestamp and column 14 to ref_origine, so any change to the query's
				// column order must be mirrored here.
				return new TicketPayementNorm(dr.getInt(1), dr.getString(2),
				dr.getString(3), dr.getString(4), dr.getString(5), dr.getDouble(6),
				dr.getDouble(7), dr.getString(8), dr.getString(9), dr.getTimestamp(10),
				dr.getString(11), dr.getString(12), dr.getString(13), dr.getInt(14)) ;
			}
		};
				
		
	}

	@Override
	public String toString() {
		// Separators mix "," and ", ": totale, quantity and the formatted timestamp each follow ",
		// ", so they are written with a leading space.
		return id + "," + numDoc + "," + 
	typeRegulation +"," + codeRegulation+","+ modeRegulation+ 
	", " + totale + ", " +quantity + ","
				+ typeOperation+ ","+codeUser +", "+
				DateUtils.SDF_FULL_DATE_TIME.format(timestampGDH) + "," + ticket + ","
				+ horodatage+","+ref_origine ;
	}

	/**
	 * The names must stay in the order toString writes the values; the spacing around the commas
	 * differs from the data row, but the column count is the same.
	 */
	public static  String getEntete() {
		return "id ,  numDoc ,typeRegulation , codeRegulation , modeRegulation , totale, quantity , typeOperation ,codeUser , timestampGDH , ticket , horodatage, ref_origine";
	}

	
	
	
	
	
	
	
}
