package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

public class PrinterInfo {

    private int id;
    private int importedId, width_tmp;
    private String name;
    private String type;
    private String namePrinter;
    private String ip, band_rate, model;
    private int with;
    private int number;
    private String typePrinter;
    private String port;
    private boolean summary_kitchen;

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

    public PrinterInfo(int id, String name, String type, String namePrinter, String ip, int with, int number, String typePrinter, String port, String band_rate, String model, boolean summary_kitchen) {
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
    }
    
    /**
     * Leaves namePrinter, port, band_rate and model null and summary_kitchen false.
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

    /**
     * Sets port to null explicitly; band_rate, model and summary_kitchen keep their defaults.
     */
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
     * Parses one line in the column order written by getPrinterAsString: id, name, type,
     * namePrinter, ip, with, number, typePrinter. Port, band_rate, model and summary_kitchen are
     * never read and keep their defaults.
     */
    public PrinterInfo(String printerLine) {
        // Null tokens are blanked before splitting, so "null" stored as text becomes an empty
        // column; the three replaces cover a null in the middle, at the start and at the end of
        // the line. The negative split limit keeps trailing empty strings, so a line ending in
        // empty columns still yields all eight entries.
        String[] columns = printerLine.replace(",null,", ",,").replace("null,", ",").replace(",null", ",").split(",", -1);
        // The parsed id goes to importedId, not id, so id stays 0 on an imported printer until it
        // is set. Integer.valueOf throws NumberFormatException on an empty or non-numeric column,
        // which includes a blanked "null".
        this.importedId = Integer.valueOf(columns[0]);
        this.name = columns[1];
        this.type = columns[2];
        this.namePrinter = columns[3];
        // Only a column that still reads "null" after the replaces maps to null here; a blanked
        // one stays an empty string.
        this.ip = columns[4].equals("null") ? null : columns[4];
        this.with = Integer.valueOf(columns[5]);
        this.number = Integer.valueOf(columns[6]);
        this.typePrinter = columns[7];
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the namePrinter
     */
    public String getNamePrinter() {
        return namePrinter;
    }

    /**
     * @param namePrinter the namePrinter to set
     */
    public void setNamePrinter(String namePrinter) {
        this.namePrinter = namePrinter;
    }

    /**
     * @return the ip
     */
    public String getIp() {
        return ip;
    }

    /**
     * @param ip the ip to set
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * @return the with
     */
    public int getWith() {
        return with;
    }

    /**
     * @param with the with to set
     */
    public void setWith(int with) {
        this.with = with;
    }

    /**
     * @return the number
     */
    public int getNumber() {
        return number;
    }

    /**
     * @param number the number to set
     */
    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * @return the typePrinter
     */
    public String getTypePrinter() {
        return typePrinter;
    }

    /**
     * @param typePrinter the typePrinter to set
     */
    public void setTypePrinter(String typePrinter) {
        this.typePrinter = typePrinter;
    }

    /**
     * Returns only the name, which is what a list or combo box holding these objects shows.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Joins the eight export columns with commas and no quoting, so a comma inside name or any
     * other text field shifts every later column when the line is read back through the String
     * constructor. A null field is written as the text "null".
     */
    public String getPrinterAsString() {
        return "" + id + "," + name + "," + type + "," + namePrinter + "," + ip + "," + with + "," + number + "," + typePrinter;
    }

    /**
     * Header names and order must stay in step with getPrinterAsString.
     */
    public String getEntetOfCSV() {
        return "id, name, type, namePrinter, ip, with, number, typePrinter";
    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Column positions 1 to 12 must match the select that feeds this reader; the
                // twelfth column fills summary_kitchen.
                return new PrinterInfo(dr.getInt(1), dr.getString(2), dr.getString(3), dr.getString(4), dr.getString(5), dr.getInt(6), dr.getInt(7), dr.getString(8), dr.getString(9), dr.getString(10), dr.getString(11), dr.getBoolean(12));
            }
        };
    }

    /**
     * @return the band_rate
     */
    public String getBand_rate() {
        return band_rate;
    }

    /**
     * @param band_rate the band_rate to set
     */
    public void setBand_rate(String band_rate) {
        this.band_rate = band_rate;
    }

    /**
     * @return the importedId
     */
    public int getImportedId() {
        return importedId;
    }

    /**
     * @param importedId the importedId to set
     */
    public void setImportedId(int importedId) {
        this.importedId = importedId;
    }

    /**
     * @return the model
     */
    public String getModel() {
        return model;
    }

    /**
     * @param model the model to set
     */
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

    
    
    
    
}
