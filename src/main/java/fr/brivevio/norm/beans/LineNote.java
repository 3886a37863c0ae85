/*
 * Holds one line of a note as a plain mutable bean, built from query rows by the reader that
 * getSerializerRead returns, which takes columns 1 to 16 by position. toString writes the fields
 * as one comma-separated row. getEntete gives the matching header row, with the same sixteen names
 * in the same order the reader uses. A change to the field list therefore has to be made in all
 * three places, or the columns shift against the header.
 */
package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.DateUtils;
import com.procaisse.db.metadata.DataRead;

import java.util.Date;

public class LineNote {

	/**
	 * The row reader fills this from an int read of column 1, so loaded rows only carry values in
	 * int range, while setId accepts any long.
	 */
	private long id;

	
		private  int numLine ;
	    private  String codeProduct;
	    private  String originData;
	    private   String descriptiveProduct;
	    private double priceTTC ;
	    private double totalTTc;
	    private String typeOeration;
	    private String codeUser;
	    private Date timestampGDH;
	    
	    private String codeCaisse;
	    private double quantity;
	   
	    private double discount;
	    
	    private double tauxDiscount;
	    
	    
	    
	    private String horodatage;
	    
	    

	    /**
	     * Declared last among the fields, yet it is column 2 in the reader, the header and
	     * toString.
	     */
	    private int ref_note;
	    
	    
	    
	    public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public int getNumLine() {
			return numLine;
		}

		public void setNumLine(int numLine) {
			this.numLine = numLine;
		}

		public String getCodeProduct() {
			return codeProduct;
		}

		public void setCodeProduct(String codeProduct) {
			this.codeProduct = codeProduct;
		}

		public  String getOriginData() {
			return originData;
		}

		public void setOriginData(String originData) {
			this.originData = originData;
		}

		public  String getDescriptiveProduct() {
			return descriptiveProduct;
		}

		public void setDescriptiveProduct(String descriptiveProduct) {
			this.descriptiveProduct = descriptiveProduct;
		}

		public double getPriceTTC() {
			return priceTTC;
		}

		public void setPriceTTC(double priceTTC) {
			this.priceTTC = priceTTC;
		}

		public double getTotalTTc() {
			return totalTTc;
		}

		public void setTotalTTc(double totalTTc) {
			this.totalTTc = totalTTc;
		}

		public String getTypeOeration() {
			return typeOeration;
		}

		public void setTypeOeration(String typeOeration) {
			this.typeOeration = typeOeration;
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

		public double getQuantity() {
			return quantity;
		}

		public void setQuantity(double quantity) {
			this.quantity = quantity;
		}

		public double getDiscount() {
			return discount;
		}

		public void setDiscount(double discount) {
			this.discount = discount;
		}

		public double getTauxDiscount() {
			return tauxDiscount;
		}

		public void setTauxDiscount(double tauxDiscount) {
			this.tauxDiscount = tauxDiscount;
		}

		public String getHorodatage() {
			return horodatage;
		}

		public void setHorodatage(String horodatage) {
			this.horodatage = horodatage;
		}

		public int getRef_note() {
			return ref_note;
		}

		public void setRef_note(int ref_note) {
			this.ref_note = ref_note;
		}

	/**
	 * Each call returns a new anonymous reader that holds no state of its own, so one instance can
	 * be reused for every row of a result set.
	 */
	public static SerializerRead getSerializerRead(){
		return new SerializerRead() {
			
			@Override
			public Object readValues(DataRead dr) throws BasicException {
				
				LineNote lineNote=new LineNote() ;
				// Fields are assigned directly rather than through the setters, so any logic
				// placed in a setter does not run for rows loaded here.
				lineNote.id =dr.getInt(1);
				lineNote.ref_note=dr.getInt(2);
				lineNote.numLine=dr.getInt(3);
				lineNote.codeProduct=dr.getString(4);
				lineNote.originData= dr.getString(5);
				lineNote.descriptiveProduct=dr.getString(6);
				lineNote.priceTTC=dr.getDouble(7);
				lineNote.totalTTc=dr.getDouble(8);
				lineNote.typeOeration=dr.getString(9);
				lineNote.codeUser=dr.getString(10);
				// Column 11 is read as a timestamp into a Date, while column 16 is kept as a plain
				// string in horodatage.
				lineNote.timestampGDH=dr.getTimestamp(11);
				lineNote.codeCaisse=dr.getString(12);
				lineNote.quantity=dr.getDouble(13);
				lineNote.discount=dr.getDouble(14);
				lineNote.tauxDiscount=dr.getDouble(15);
				lineNote.horodatage=dr.getString(16);
				return lineNote ;
				
			}
		};
				
		
	}

	@Override
	public String toString() {
		// The separators alternate between "," and ", ", so some values carry a leading space:
		// with id 5, ref_note 2 and numLine 1 the row starts "5,2, 1,".
		return  id+","+ref_note+", "+	 numLine+","+
	codeProduct+","+	   originData+","+
	descriptiveProduct+", "+
	 priceTTC+", "+
	  totalTTc+", "+
		typeOeration+","+
			     codeUser+", "+
				  DateUtils.SDF_FULL_DATE_TIME.format(timestampGDH)+","+
				  codeCaisse+","+
				     quantity+","+
				     discount+","+
				     tauxDiscount+","+
				    horodatage;
	}

	/**
	 * Must name the sixteen columns in the order toString writes them, so that a header line and
	 * the data rows line up column for column.
	 */
	public static  String getEntete() {
		return "id, ref_note, numLine, codeProduct, originData, descriptiveProduct, priceTTC, totalTTC, typeOeration, codeUser, timestampGDH, codeCaisse, quantity, discount, tauxDiscount, horodatage";
	}
	
}
