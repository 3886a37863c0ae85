/*
 * Holds one grand-total record: cumul, the two perpetual cumuls, eight tva amounts, a signature,
 * and the reference fields used to build a fingerprint. It extends Signed and overrides
 * getSignature, getEmprinteWithoutPreviousSignature and getIdAndTable, so code written against
 * Signed reaches this record's signature, fingerprint and label through them. Values come either
 * from a 19-column row through getSerializerRead or from setValueByTicketType, which rounds the
 * incoming totals and sets their sign from the ticket type. toString and getEntete give a
 * comma-separated dump and its header.
 */
package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.NumericUtils;
import com.telvozo.pos.util.Signed;
import com.procaisse.db.metadata.DataRead;

import java.lang.reflect.Field;
import java.util.Date;

public class GrandTotalTicket extends Signed {

	private String id;

	private String num_doc;

	private Date timestampGDH;

	private double cumul;

	private double cumulPerpetual;

	private String ticket;

	private double tva5;

	private double tva10;

	private double tva20;

	private String signature;

	/**
	 * Enters the fingerprint only when add_perpetual_in_signature is true; cumulPerpetual never
	 * enters it.
	 */
	private double cumulPerpetualReel;

	private double tva0;
	private double tva_7_7;
	private double tva_2_5;
	private double tva_2_1;
	private double tva_8_5;

	/**
	 * Read from column 17 and exposed through the accessors; neither toString nor the fingerprint
	 * uses its value.
	 */
	private boolean before_perpetual_reset;

	/**
	 * When nonzero, it replaces num_doc as the last part of the fingerprint.
	 */
	private int ref_origine;

	/**
	 * Decides whether cumulPerpetualReel is part of the fingerprint, so changing it changes the
	 * fingerprint of an existing record.
	 */
	private boolean add_perpetual_in_signature;

	public String getNum_doc() {
		return num_doc;
	}

	public void setNum_doc(String num_doc) {
		this.num_doc = num_doc;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	@Override
	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * Takes the 19 values in the same order as the reader's columns and toString's slots, with no
	 * validation.
	 */
	public GrandTotalTicket(String id, String num_doc, Date timestampGDH, double cumul, double cumulPerpetual,
			String ticket, double tva5, double tva10, double tva20, String signature, double cumulPerpetualReel,
			double tva0, double tva_7_7, double tva_2_5, double tva_2_1, double tva_8_5, boolean before_perpetual_reset,
			int ref_origine, boolean add_perpetual_in_signature) {
		super();
		this.id = id;
		this.num_doc = num_doc;
		this.timestampGDH = timestampGDH;
		this.cumul = cumul;
		this.cumulPerpetual = cumulPerpetual;
		this.ticket = ticket;
		this.tva5 = tva5;
		this.tva10 = tva10;
		this.tva20 = tva20;
		this.signature = signature;
		this.cumulPerpetualReel = cumulPerpetualReel;
		this.tva0 = tva0;
		this.tva_7_7 = tva_7_7;
		this.tva_2_5 = tva_2_5;
		this.tva_2_1 = tva_2_1;
		this.tva_8_5 = tva_8_5;
		this.before_perpetual_reset = before_perpetual_reset;
		this.ref_origine = ref_origine;
		this.add_perpetual_in_signature = add_perpetual_in_signature;
	}

	/**
	 * Leaves every field at its default: null strings and date, zero amounts and false flags. It
	 * suits callers that fill the record through the setters or setValueByTicketType.
	 */
	public GrandTotalTicket() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getTimestampGDH() {
		return timestampGDH;
	}

	public void setTimestampGDH(Date timestampGDH) {
		this.timestampGDH = timestampGDH;
	}

	public double getCumul() {
		return cumul;
	}

	public void setCumul(double cumul) {
		this.cumul = cumul;
	}

	public double getCumulPerpetual() {
		return cumulPerpetual;
	}

	public void setCumulPerpetual(double cumulPerpetual) {
		this.cumulPerpetual = cumulPerpetual;
	}

	public double getTva5() {
		return tva5;
	}

	public void setTva5(double tva5) {
		this.tva5 = tva5;
	}

	public double getTva10() {
		return tva10;
	}

	public void setTva10(double tva10) {
		this.tva10 = tva10;
	}

	public double getTva20() {
		return tva20;
	}

	public void setTva20(double tva20) {
		this.tva20 = tva20;
	}

	public double getCumulPerpetualReel() {
		return cumulPerpetualReel;
	}

	public void setCumulPerpetualReel(double cumulPerpetualReel) {
		this.cumulPerpetualReel = cumulPerpetualReel;
	}

	public boolean isAdd_perpetual_in_signature() {
		return add_perpetual_in_signature;
	}

	public void setAdd_perpetual_in_signature(boolean add_perpetual_in_signature) {
		this.add_perpetual_in_signature = add_perpetual_in_signature;
	}

	@Override
	public String toString() {

		// Starts the builder from id, so a null id makes the StringBuilder constructor throw
		// NullPointerException; other null strings are appended as null.
		StringBuilder builder = new StringBuilder(this.id);

		builder.append(",");

		builder.append(this.num_doc);

		builder.append(",");
		builder.append(DateUtils.SDF_FULL_DATE_TIME.format(this.timestampGDH));

		builder.append(",");

		builder.append(this.cumul);

		builder.append(",");
		builder.append(this.cumulPerpetual);

		builder.append(",");
		builder.append(this.ticket);

		builder.append(",");
		builder.append(this.tva5);

		builder.append(",");
		builder.append(this.tva10);

		builder.append(",");
		builder.append(this.tva20);

		builder.append(",");
		builder.append(this.signature);

		builder.append(",");
		builder.append(this.cumulPerpetualReel);

		builder.append(",");
		builder.append(this.tva0);

		builder.append(",");
		builder.append(this.tva_7_7);

		builder.append(",");
		builder.append(this.tva_2_5);

		builder.append(",");
		builder.append(this.tva_2_1);

		builder.append(",");
		builder.append(this.tva_8_5);

		// The seventeenth slot, where before_perpetual_reset sits in constructor order, is always
		// written empty.
		builder.append(",");
		builder.append("");

		builder.append(",");
		builder.append(this.ref_origine);

		builder.append(",");
		builder.append(this.add_perpetual_in_signature);

		return builder.toString();

	}

	/**
	 * Reads columns 1 to 19 by position into the constructor, with 17 and 19 read as booleans and
	 * 18 as an int, so the query must select them in constructor order.
	 */
	public static SerializerRead getSerializerRead() {

		return new SerializerRead() {

			@Override
			public Object readValues(DataRead dr) throws BasicException {

				return new GrandTotalTicket(dr.getString(1), dr.getString(2), dr.getTimestamp(3), dr.getDouble(4),
						dr.getDouble(5), dr.getString(6), dr.getDouble(7), dr.getDouble(8), dr.getDouble(9),
						dr.getString(10), dr.getDouble(11), dr.getDouble(12), dr.getDouble(13), dr.getDouble(14),
						dr.getDouble(15), dr.getDouble(16), dr.getBoolean(17), dr.getInt(18), dr.getBoolean(19));

			}
		};

	}

	/**
	 * Builds the header from the class's declared field names through reflection, so the labels
	 * are the Java field names and a label is added whenever a field is.
	 */
	public String getEntete() {

		Field[] fields = GrandTotalTicket.class.getDeclaredFields();

		StringBuilder builder = new StringBuilder();

		int i = 0;

		for (Field field : fields) {

			if (0 != i) {
				builder.append(",");
			}

			builder.append(field.getName());
			i++;

		}

		return builder.toString();
	}

	@Override
	public String getEmprinteWithoutPreviousSignature() {

		// Appends, in a fixed order, a code-tagged entry for each nonzero tva amount, joined by |.
		// Then come cumul, optionally cumulPerpetualReel, the formatted date, and ref_origine or
		// num_doc. With tva5 3.25, tva20 10, other rates 0, cumul 13.25, the flag false,
		// ref_origine 0 and num_doc 42, the result is 0550:325|2000:1000,1325,<date>,42.
		StringBuilder builderEmprinteGrandPeriode = new StringBuilder("");

		// Stays empty until the first entry is written, so the first entry gets no leading |.
		String spliter = "";

		if (this.tva5 != 0) {
			// Amounts become hundredths by multiplying by 100 and casting to long, which truncates
			// toward zero without rounding; -3.25 gives -325.
			builderEmprinteGrandPeriode.append("0550:").append((long) (this.tva5 * 100));
			spliter = "|";
		}

		if (this.tva10 != 0) {
			builderEmprinteGrandPeriode.append(spliter).append("1000:").append((long) (this.tva10 * 100));
			spliter = "|";
		}

		if (this.tva20 != 0) {
			builderEmprinteGrandPeriode.append(spliter).append("2000:").append((long) (this.tva20 * 100));
			spliter = "|";
		}

		if (this.tva0 != 0) {
			builderEmprinteGrandPeriode.append(spliter).append("0000:").append((long) (this.tva0 * 100));
			spliter = "|";
		}

		if (this.tva_7_7 != 0) {
			builderEmprinteGrandPeriode.append(spliter).append("0770:").append((long) (this.tva_7_7 * 100));
			spliter = "|";
		}

		if (this.tva_2_5 != 0) {
			builderEmprinteGrandPeriode.append(spliter).append("0250:").append((long) (this.tva_2_5 * 100));
			spliter = "|";
		}

		if (this.tva_2_1 != 0) {
			builderEmprinteGrandPeriode.append(spliter).append("0210:").append((long) (this.tva_2_1 * 100));
			spliter = "|";
		}

		if (this.tva_8_5 != 0) {
			builderEmprinteGrandPeriode.append(spliter).append("0850:").append((long) (this.tva_8_5 * 100));
		}

		// If every rate is zero, the fingerprint begins with this comma.
		builderEmprinteGrandPeriode.append(",").append((long) (this.cumul * 100)).append(",");

		if (this.add_perpetual_in_signature) {
			builderEmprinteGrandPeriode.append((long) (cumulPerpetualReel * 100)).append(",");
		}

		builderEmprinteGrandPeriode.append(DateUtils.SDF_DATE_SIGNATURE.format(this.getTimestampGDH())).append(",");

		// A nonzero ref_origine wins; otherwise num_doc is used, and it is appended as null when
		// unset.
		if (0 != this.ref_origine) {

			builderEmprinteGrandPeriode.append(this.ref_origine);

		} else {

			builderEmprinteGrandPeriode.append(this.num_doc);
		}

		return builderEmprinteGrandPeriode.toString();

	}

	@Override
	public String getIdAndTable() {

		return "GRAND_TOTAL identifie par " + getId();
	}

	/**
	 * Sets cumul and the eight tva amounts to the rounded magnitude of each argument multiplied by
	 * fact. Type 1 therefore yields values at or below zero, and any other type yields values at
	 * or above zero; a total that rounds to 12.5 becomes -12.5 for type 1, whatever its input
	 * sign. The two perpetual values are rounded but keep their own sign, and num_doc, the date
	 * and the signature are left untouched.
	 */
	public void setValueByTicketType(int mTicketType, Double cumulPerpetualTicket, Double cumulPerpetualReelTicket,
			Double mTotal, Double totalTVA5, Double totalTVA10, Double totalTVA20, Double totalTVA0, Double totalTVA_7_7,
			Double totalTVA_2_5, Double totalTVA_2_1, Double totalTVA_8_5) {

		// ticket type 1 is stored with negative amounts
		int fact = (1 == mTicketType) ? -1 : 1;

		setCumulPerpetual(NumericUtils.round(cumulPerpetualTicket));

		setCumulPerpetualReel(NumericUtils.round(cumulPerpetualReelTicket));

		setCumul(fact * Math.abs(NumericUtils.round(mTotal)));

		setTva5(fact * Math.abs(NumericUtils.round(totalTVA5)));

		setTva10(fact * Math.abs(NumericUtils.round(totalTVA10)));

		setTva20(fact * Math.abs(NumericUtils.round(totalTVA20)));

		setTva0(fact * Math.abs(NumericUtils.round(totalTVA0)));

		setTva_7_7(fact * Math.abs(NumericUtils.round(totalTVA_7_7)));

		setTva_2_5(fact * Math.abs(NumericUtils.round(totalTVA_2_5)));

		setTva_2_1(fact * Math.abs(NumericUtils.round(totalTVA_2_1)));

		setTva_8_5(fact * Math.abs(NumericUtils.round(totalTVA_8_5)));

	}

	public double getTva0() {
		return tva0;
	}

	public void setTva0(double tva0) {
		this.tva0 = tva0;
	}

	public double getTva_7_7() {
		return tva_7_7;
	}

	public void setTva_7_7(double tva_7_7) {
		this.tva_7_7 = tva_7_7;
	}

	public double getTva_2_5() {
		return tva_2_5;
	}

	public void setTva_2_5(double tva_2_5) {
		this.tva_2_5 = tva_2_5;
	}

	public double getTva_2_1() {
		return tva_2_1;
	}

	public void setTva_2_1(double tva_2_1) {
		this.tva_2_1 = tva_2_1;
	}

	public double getTva_8_5() {
		return tva_8_5;
	}

	public void setTva_8_5(double tva_8_5) {
		this.tva_8_5 = tva_8_5;
	}

	public boolean isBefore_perpetual_reset() {
		return before_perpetual_reset;
	}

	public void setBefore_perpetual_reset(boolean before_perpetual_reset) {
		this.before_perpetual_reset = before_perpetual_reset;
	}

	public int getRef_origine() {
		return ref_origine;
	}

	public void setRef_origine(int ref_origine) {
		this.ref_origine = ref_origine;
	}

}
