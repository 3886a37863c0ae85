/*
 * Holds one journal event and renders it both as a six-field CSV row and as the fingerprint that
 * Journal signs. A second constructor parses such a row back, including the signature when one is
 * present.
 */
package com.telvozo.pos.util;

import java.text.ParseException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Event {
    
    private int id;
    private int codeEvent;
    private String descriptif;
    private String codeOperator;
    private String typeDonnes;
    private long horodatage;
    private String informations;
    private String signature;
    
    
    public Event(int codeEvent, String descriptif, String codeOperator, String typeDonnes, long horodatage, String informations) {
        this.codeEvent = codeEvent;
        this.descriptif = descriptif;
        this.codeOperator = codeOperator;
        this.horodatage = horodatage;
        // typeDonnes is folded into informations as a prefix instead of being stored; "Table" and
        // "T1" give "Table: T1", and an empty typeDonnes leaves "T1".
        this.informations = (( typeDonnes != null && !typeDonnes.isEmpty() ) ? typeDonnes + ": ":"" )+ ((!informations.isEmpty()) ? informations : "");
    }

    @Override
    public String toString() {
        // Produces six fields with no signature; Journal appends the signature as the seventh
        // field, which is the layout it later splits back by comma.
        StringBuilder builder = new StringBuilder("");
        builder.append(id);
        builder.append(",");
        builder.append(codeEvent);
        builder.append(",");
        builder.append(descriptif);
        builder.append(",");
        builder.append(codeOperator);
        builder.append(",");
        builder.append(DateUtils.SDF_DATE_SIGNATURE.format(new Date(horodatage)));
        builder.append(",");
        builder.append(informations);        
        return builder.toString();
    }
    
    public String getEmprinte() {
        // The fingerprint puts the timestamp before the operator, the reverse of toString, and
        // leaves out informations, so informations is not covered by the signature.
        StringBuilder builder = new StringBuilder("");
        builder.append(id);
        builder.append(",");
        builder.append(codeEvent);
        builder.append(",");
        builder.append(descriptif);
        builder.append(",");
        builder.append(DateUtils.SDF_DATE_SIGNATURE.format(new Date(horodatage)));
        builder.append(",");
        builder.append(codeOperator);
                
        return builder.toString();
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    
    /**
     * re-instantiate from csv line
     */
    public Event(String event) {
        try {
           
            if (event != null && !event.isEmpty()) {
                // Field positions mirror toString; a seventh field, when present, is the
                // signature.
                String[] tab = event.split(",");
                id = Integer.valueOf(tab[0]);
                codeEvent = Integer.valueOf(tab[1]);
                descriptif = tab[2];
                codeOperator = tab[3];
                horodatage = DateUtils.SDF_DATE_SIGNATURE.parse(tab[4]).getTime();
                informations = tab[5];
                if (tab.length > 6) {
                    signature=tab[6];
                }
            }
        } catch (ParseException ex) {
            Logger.getLogger(Event.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
    
    public String getMsgIntegrityError(){
        StringBuilder builder = new StringBuilder("événement du Journal :{");
        builder.append("ID :");
        builder.append(id);
        builder.append(", Code: ");
        builder.append(codeEvent);
        builder.append(", Descriptif: ");
        builder.append(descriptif);
        builder.append(",Horodatage: ");
        // Uses a different date format from the signed rows, for display in integrity error
        // messages.
        builder.append(DateUtils.SDF_ID_DAY_PERIOD.format(new Date(horodatage)));
        builder.append(", Operateur: ");
        builder.append(codeOperator + " }");
        return builder.toString();
    }
}
