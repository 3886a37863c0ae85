/*
 * Holds a printer's settings: name, type, device name, an ip, port and band_rate, a width, a
 * number, a model and a kitchen summary flag. Objects are built in one of three ways: by
 * constructors that each fill a different set of fields, by a reader over a thirteen-column query
 * result, or from a comma-separated line in the same field order that getPrinterAsString writes.
 * getWith substitutes a default width when none is stored.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

public class PrinterInfo {

    private int id;
    private int importedId;
    private String name;
    private String type;
    private String namePrinter;
    private String ip;
    private int with;
    private int number;
    private String typePrinter;
    private String port;
    private String band_rate;
    private String model;
    private boolean summary_kitchen;
    private int width_tmp;
    private String ref_synchro;

    public PrinterInfo(int id, String name, String type, String namePrinter, String ip, int with, int number, String typePrinter, String port, String band_rate, String model) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.namePrinter = namePrinter;
        this.ip = ip;
        this.with = with;
        this.number = number;
        this.typePrinter = typePrinter;
        this.port = port;
        this.band_rate = band_rate;
        this.model = model;
    }

    public PrinterInfo(int id, String name, String type, String namePrinter, String ip, int with, int number, String typePrinter, String port, String band_rate, String model, boolean summary_kitchen, String ref_synchro) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.namePrinter = namePrinter;
        this.ip = ip;
        this.with = with;
        this.number = number;
        this.typePrinter = typePrinter;
        this.port = port;
        this.band_rate = band_rate;
        this.model = model;
        this.summary_kitchen = summary_kitchen;
        this.ref_synchro = ref_synchro;
    }

    /**
     * This constructor leaves namePrinter, port, band_rate and model null.
     */
    public PrinterInfo(int id, String name, String type, String ip, int with, int number, String typePrinter) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.ip = ip;
        this.with = with;
        this.number = number;
        this.typePrinter = typePrinter;
    }

    public PrinterInfo(int id, String name, String type, String namePrinter, String ip, int with, int number, String typePrinter) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.namePrinter = namePrinter;
        this.ip = ip;
        this.with = with;
        this.number = number;
        this.typePrinter = typePrinter;
        this.port = null;
    }

    /**
     * Expects at least eight comma-separated values in the order id, name, type, namePrinter, ip,
     * with, number, typePrinter. The replacements turn literal null values into empty fields, and
     * the split limit of -1 keeps trailing empty fields, so the positions stay aligned. For
     * example, "3,Bar,K,null,h,0,1,T" becomes "3,Bar,K,,h,0,1,T", which gives an empty
     * namePrinter. A non-numeric id, with or number makes Integer.valueOf throw
     * NumberFormatException.
     */
    public PrinterInfo(String printerAsCSVString) {
        String tab[] = printerAsCSVString.replace(",null,", ",,").replace("null,", ",").replace(",null", ",").split(",", -1);
        // The first value goes into importedId, not id, so id stays 0 for a printer read from CSV.
        this.importedId = Integer.valueOf(tab[0]);
        this.name = tab[1];
        this.type = tab[2];
        this.namePrinter = tab[3];
        this.ip = tab[4].equals("null") ? null : tab[4];
        this.with = Integer.valueOf(tab[5]);
        this.number = Integer.valueOf(tab[6]);
        this.typePrinter = tab[7];
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNamePrinter() {
        return namePrinter;
    }

    public void setNamePrinter(String namePrinter) {
        this.namePrinter = namePrinter;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * A stored width of 0, the default when none was given, reads as 48; any other value, negative
     * included, is returned unchanged.
     */
    public int getWith() {
        return (with == 0) ? 48 : with;
    }

    public void setWith(int with) {
        this.with = with;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getTypePrinter() {
        return typePrinter;
    }

    public void setTypePrinter(String typePrinter) {
        this.typePrinter = typePrinter;
    }

    @Override
    public String toString() {
        // Only the name is returned, so two printers with the same name give the same text.
        return name;
    }

    /**
     * Writes the eight fields that the CSV constructor reads, in the same order and starting with
     * id; a null field appears as the text null. Values must not contain commas for the line to
     * read back into the same positions.
     */
    public String getPrinterAsString() {
        return new StringBuilder("").append(id).append(",").append(name).append(",").append(type).append(",").append(namePrinter).append(",").append(ip).append(",").append(with).append(",").append(number).append(",").append(typePrinter).toString();
    }

    /**
     * Header for CSV export, listing the same eight fields in the same order as
     * getPrinterAsString.
     */
    public String getEntetOfCSV() {
        return "id, name, type, namePrinter, ip, with, number, typePrinter";
    }

    /**
     * Reads thirteen columns by position into the full constructor, so the query must select id
     * through ref_synchro in that order; importedId and width_tmp are not read.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new PrinterInfo(dr.getInt(1), dr.getString(2), dr.getString(3), dr.getString(4), dr.getString(5), dr.getInt(6), dr.getInt(7), dr.getString(8), dr.getString(9), dr.getString(10), dr.getString(11), dr.getBoolean(12), dr.getString(13));
            }
        };
    }

    public String getBand_rate() {
        return band_rate;
    }

    public void setBand_rate(String band_rate) {
        this.band_rate = band_rate;
    }

    public int getImportedId() {
        return importedId;
    }

    public void setImportedId(int importedId) {
        this.importedId = importedId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public boolean isSummary_kitchen() {
        return summary_kitchen;
    }

    public void setSummary_kitchen(boolean summary_kitchen) {
        this.summary_kitchen = summary_kitchen;
    }

    public int getWidth_tmp() {
        return width_tmp;
    }

    public void setWidth_tmp(int width_tmp) {
        this.width_tmp = width_tmp;
    }

    public String getRef_synchro() {
        return ref_synchro;
    }

    public void setRef_synchro(String ref_synchro) {
        this.ref_synchro = ref_synchro;
    }

}
