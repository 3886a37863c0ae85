/*
 * Carries one row of tax figures keyed by a document number and a line number: an amount, a tax
 * code, a rate, a tax amount, a total, a ticket string and a timestamp. The reader from
 * getSerializerRead builds it from an eleven-column row by position. toString writes the same
 * eleven values as one comma-separated row, in the order of the header from getEntete.
 */
package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.DateUtils;
import com.procaisse.db.metadata.DataRead;

import java.util.Date;

public class TotalTax {
	private long id;

    private String numDoc;
    
    private int NumLine;
    
    private double totalHT;
    
    private String codeTax ;
    
    private double rateTax;
    
    private double  totalTax;
    
    private double tatlTTC;
    
    private String Ticket ;
    
    private Date timestampGDH;
    
    
    /**
     * Set only by the constructor, which takes it from column 11 in the reader, and read back only
     * by toString, since it has no getter or setter.
     */
    private int ref_origine ;

	public TotalTax(long id, String numDoc, int numLine, double totalHT, String codeTax, double rateTax,
			double totalTax, double tatlTTC, String ticket, Date timestampGDH, int ref_origine) {
		super();
		this.id = id;
		this.numDoc = numDoc;
		// No this. is needed because the field is NumLine and the parameter numLine, names that
		// differ only in case; the same holds for Ticket below.
		NumLine = numLine;
		this.totalHT = totalHT;
		this.codeTax = codeTax;
		this.rateTax = rateTax;
		this.totalTax = totalTax;
		this.tatlTTC = tatlTTC;
		Ticket = ticket;
		this.timestampGDH = timestampGDH;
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

	public int getNumLine() {
		return NumLine;
	}

	public void setNumLine(int numLine) {
		NumLine = numLine;
	}

	public double getTotalHT() {
		return totalHT;
	}

	public void setTotalHT(double totalHT) {
		this.totalHT = totalHT;
	}

	public String getCodeTax() {
		return codeTax;
	}

	public void setCodeTax(String codeTax) {
		this.codeTax = codeTax;
	}

	public double getRateTax() {
		return rateTax;
	}

	public void setRateTax(double rateTax) {
		this.rateTax = rateTax;
	}

	public double getTotalTax() {
		return totalTax;
	}

	public void setTotalTax(double totalTax) {
		this.totalTax = totalTax;
	}

	public double getTatlTTC() {
		return tatlTTC;
	}

	public void setTatlTTC(double tatlTTC) {
		this.tatlTTC = tatlTTC;
	}

	public String getTicket() {
		return Ticket;
	}

	public void setTicket(String ticket) {
		Ticket = ticket;
	}

	public Date getTimestampGDH() {
		return timestampGDH;
	}

	public void setTimestampGDH(Date timestampGDH) {
		this.timestampGDH = timestampGDH;
	}

	
	public static SerializerRead getSerializerRead(){
		return new SerializerRead() {
			
			@Override
			public Object readValues(DataRead dr) throws BasicException {
				
	
				// Columns 1 to 11 feed the constructor in parameter order, so reordering the
				// query's select list means reordering these reads.
				return new TotalTax(dr.getInt(1), dr.getString(2),
						dr.getInt(3),dr.getDouble(4),dr.getString(5),dr.getDouble(6),
						dr.getDouble(7),dr.getDouble(8),dr.getString(9),
						dr.getTimestamp(10),dr.getInt(11)) ;
			}
		};
	}

	@Override
	public String toString() {
		
		
		// Every separator here is a bare ",", so unlike the other row formats no value gets a
		// leading space.
		return id + "," + numDoc + ","
				+ NumLine + ","
				+ totalHT + 
				","+ codeTax+
				","+  rateTax+
				","+totalTax+","+
				tatlTTC+","
				+ Ticket +","+
				  DateUtils.SDF_FULL_DATE_TIME.format(timestampGDH)+","
				+ref_origine ;

	}
	
	/**
	 * Lists the same eleven names in the same order as toString, so a header line followed by
	 * toString rows forms a consistent table.
	 */
	public static  String getEntete() {
		return "id, numDoc, numLine, totalHT, codeTax, rateTax, totalTax, tatlTTC, Ticket, timestampGDH, ref_origine" ;
	}


    
}
