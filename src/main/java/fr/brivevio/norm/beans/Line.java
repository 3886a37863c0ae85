/*
 * Carries one ticket line as stored: document and line numbers, product codes and description, tax
 * code and rate, unit and total prices, quantity, discounts, user, till, two timestamps and an
 * origin reference. Apart from accessors, its only behaviour is moving data in and out.
 * getSerializerRead builds an instance from a 23-column row in constructor order, and toString
 * together with the static getEntete produce one comma-separated row and its header in that same
 * order.
 */
package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.DateUtils;
import com.procaisse.db.metadata.DataRead;

import java.util.Date;

public class Line {
    /**
     * Declared long, but the reader fills it from an int column, which is widened on assignment.
     */
    private long id;
    private String numDoc; // code unique (TIcket ou payement ou....)
    private int numLine; // numero de la ligne
    private String codeProduct;
    private String originData;
    private String descriptiveProduct;
    /**
     * Tax code and numeric rate are stored side by side and are not checked against each other
     * here.
     */
    private String codeTax;
    private double rateTax;
    private double priceHT;
    private double priceTTC;
    private double totalHT;
    private double totalTTc;
    private String typeOeration; // ajout ou suppression de ligne
    private String codeUser;
    /**
     * Kept as a Date and formatted by toString, while horodatage below is a separate text value
     * written as given.
     */
    private Date timestampGDH;
    private String codeCaisse; // le numéro de caisse
    private String ticket;
    private double quantity;
    private double discount;
    private double tauxDiscount;
    private String horodatage;
    /**
     * Integer origin reference, taken from column 22 by the reader.
     */
    private int ref_origine;
    /**
     * Last column, 23, in the reader, the row and the header.
     */
    private double totalTax;

    /**
     * Stores each argument as given, with no checks or derived values. Parameter order is the
     * reader's column order, so inserting a field means shifting the matching dr.get calls.
     */
    public Line(long id, String numDoc, int numLine, String codeProduct, String originData, String descriptiveProduct,
                String codeTax, double rateTax, double priceHT, double priceTTC, double totalHT, double totalTTc,
                String typeOeration, String codeUser, Date timestampGDH, String codeCaisse, String ticket, double quantity,
                double discount, double tauxDiscount, String horodatage, int ref_origine, double totalTax) {
        this.id = id;
        this.numDoc = numDoc;
        this.numLine = numLine;
        this.codeProduct = codeProduct;
        this.originData = originData;
        this.descriptiveProduct = descriptiveProduct;
        this.codeTax = codeTax;
        this.rateTax = rateTax;
        this.priceHT = priceHT;
        this.priceTTC = priceTTC;
        this.totalHT = totalHT;
        this.totalTTc = totalTTc;
        this.typeOeration = typeOeration;
        this.codeUser = codeUser;
        this.timestampGDH = timestampGDH;
        this.codeCaisse = codeCaisse;
        this.ticket = ticket;
        this.quantity = quantity;
        this.discount = discount;
        this.tauxDiscount = tauxDiscount;
        this.horodatage = horodatage;
        this.ref_origine = ref_origine;
        this.totalTax = totalTax;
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

    public String getOriginData() {
        return originData;
    }

    public void setOriginData(String originData) {
        this.originData = originData;
    }

    public String getDescriptiveProduct() {
        return descriptiveProduct;
    }

    public void setDescriptiveProduct(String descriptiveProduct) {
        this.descriptiveProduct = descriptiveProduct;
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

    public double getPriceHT() {
        return priceHT;
    }

    public void setPriceHT(double priceHT) {
        this.priceHT = priceHT;
    }

    public double getPriceTTC() {
        return priceTTC;
    }

    public void setPriceTTC(double priceTTC) {
        this.priceTTC = priceTTC;
    }

    public double getTotalHT() {
        return totalHT;
    }

    public void setTotalHT(double totalHT) {
        this.totalHT = totalHT;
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

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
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

    public int getRef_origine() {
        return ref_origine;
    }

    public void setRef_origine(int ref_origine) {
        this.ref_origine = ref_origine;
    }

    public double getTotalTax() {
        return totalTax;
    }

    public void setTotalTax(double totalTax) {
        this.totalTax = totalTax;
    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Positions 1 to 23 map one to one onto constructor parameters. Because many
                // neighbours share a type, such as doubles 8 to 12, a misplaced column would
                // compile and silently mix prices.
                return new Line(dr.getInt(1), dr.getString(2), dr.getInt(3), dr.getString(4), dr.getString(5),
                        dr.getString(6), dr.getString(7), dr.getDouble(8), dr.getDouble(9), dr.getDouble(10), dr.getDouble(11),
                        dr.getDouble(12), dr.getString(13), dr.getString(14), dr.getTimestamp(15), dr.getString(16),
                        dr.getString(17), dr.getDouble(18), dr.getDouble(19), dr.getDouble(20), dr.getString(21), dr.getInt(22),
                        dr.getDouble(23));
            }
        };
    }

    @Override
    public String toString() {
        // Fields are joined by commas, some followed by a space, so a consumer splitting on ','
        // has to trim values. Text fields are written without quoting, so a comma inside
        // descriptiveProduct adds a column, and null text appears as null. Doubles use
        // Double.toString, so a quantity of 2 prints as 2.0.
        return id + "," + numDoc + ", " + numLine + "," + codeProduct + "," + originData + "," + descriptiveProduct
                + ", " + codeTax + ", " + rateTax + "," + priceHT + "," + priceTTC + ", " + totalHT + ", " + totalTTc + ", " + typeOeration
                + "," + codeUser +  ", " + DateUtils.SDF_FULL_DATE_TIME.format(timestampGDH) + "," + codeCaisse + "," + ticket
                + "," + quantity + "," + discount + "," + tauxDiscount + "," + horodatage + "," + ref_origine + "," + totalTax;

    }

    public static String getEntete() {
        // Static and fixed, listing 23 names in the same order as toString. Adding or moving a
        // field means updating the constructor, the reader, toString and this list together.
        return "id, numDoc, numLine, codeProduct, originData, descriptiveProduct, " +
                "codeTax, rateTax, priceHT, priceTTC, totalHT, totalTTC, typeOeration, " +
                "codeUser, timestampGDH, codeCaisse, ticket, quantity, discount, tauxDiscount," +
                " horodatage, ref_rogine, totalTax";
    }

}
