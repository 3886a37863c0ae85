/*
 * Holds one payment record read from a seven-column row and renders it two ways: a comma-separated
 * dump whose column names come from getEntete, and a fingerprint string that leaves out the
 * signature. The fingerprint turns the total into whole hundredths, and it uses ref_ticket in
 * place of num_doc when ref_ticket is nonzero. getMsgIntegrityError wraps the dump, so its field
 * order follows toString.
 */
package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.NumericUtils;
import com.procaisse.db.metadata.DataRead;

import java.util.Date;

public class JustificatifPayment {

	private int id;

	private int num_doc;

	private Date timestampGDH;

	private double total;

	private String ticket;

	private String signature;

	/**
	 * Zero means unset, and the fingerprint then falls back to num_doc.
	 */
	private int ref_ticket;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNum_doc() {
		return num_doc;
	}

	public void setNum_doc(int num_doc) {
		this.num_doc = num_doc;
	}

	public Date getTimestampGDH() {
		return timestampGDH;
	}

	public void setTimestampGDH(Date timestampGDH) {
		this.timestampGDH = timestampGDH;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getRef_ticket() {
		return ref_ticket;
	}

	public void setRef_ticket(int ref_ticket) {
		this.ref_ticket = ref_ticket;
	}

	/**
	 * Reads columns by 1-based position in the order id, num_doc, ticket, timestamp, total,
	 * signature, ref_ticket, so the query feeding it must select them in that order. Fields are
	 * assigned directly rather than through the setters.
	 */
	public static SerializerRead getSerializerRead() {

		return new SerializerRead() {

			@Override
			public Object readValues(DataRead dr) throws BasicException {
				
				JustificatifPayment mJustificatifPayment = new JustificatifPayment();
				mJustificatifPayment.id=dr.getInt(1);
				mJustificatifPayment.num_doc=dr.getInt(2);
				mJustificatifPayment.ticket=dr.getString(3);
				mJustificatifPayment.timestampGDH=dr.getTimestamp(4);
				mJustificatifPayment.total=dr.getDouble(5);
				mJustificatifPayment.signature=dr.getString(6);
				mJustificatifPayment.ref_ticket=dr.getInt(7);
				return mJustificatifPayment;
			}
		};
	}
	
	/**
	 * The labels follow toString's order, not the reader's column order, and ticket appears in
	 * neither.
	 */
	public String getEntete() {

		return "id, total, date, num_doc, signature, ref_ticket";
	}
	
	@Override
	public String toString() {

		return this.id + "," + total + "," + DateUtils.SDF_FULL_DATE_TIME.format(timestampGDH) + "," + num_doc + ","
				+ signature + "," + ref_ticket;
	}

	// id; total; date; ref_ticket or num_doc

	public String getEmprintWithoutSignature() {
		
		StringBuilder justificatifPaymentEmprinte = new StringBuilder();
		
		justificatifPaymentEmprinte.append(this.id);
		
		// The total is rounded by NumericUtils.round, multiplied by 100 and cast to long, which
		// drops any fraction toward zero; a total of 12.5 appends 1250.
		justificatifPaymentEmprinte.append(",").append((long) (NumericUtils.round(this.total)*100));
		
		justificatifPaymentEmprinte.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(this.timestampGDH));
		
		
		// With id 7, total 12.5 and ref_ticket 0 the result is 7,1250,<date>,<num_doc>; a
		// ref_ticket of 15 puts 15 in the last slot instead.
		if (0 != ref_ticket ) {
			
			justificatifPaymentEmprinte.append(",").append(this.ref_ticket);
			
		} else {
			
			justificatifPaymentEmprinte.append(",").append(this.num_doc);
		}
		
		return justificatifPaymentEmprinte.toString();
	}

	public String getMsgIntegrityError() {

		return "Justificatif paiement { " + toString() + " }";
	}

}
