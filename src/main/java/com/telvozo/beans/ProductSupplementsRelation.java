/*
 * Holds one product-to-supplement link with its freeAble and separable flags. It is built from
 * values, from a CSV line, or from a database row through getSerializerRead. It is written back as
 * CSV, with getEntetOfCSV as the header and getpIRAsString as each line.
 */
package com.telvozo.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

public class ProductSupplementsRelation {
    private int productId;
    private int supplementId;
    private boolean freeAble;
    private boolean separable;


    public int getProductId() {
        return productId;
    }

    public boolean isFreeAble() {
        return freeAble;
    }

    public void setFreeAble(boolean freeAble) {
        this.freeAble = freeAble;
    }

    public boolean isSeparable() {
        return separable;
    }

    public void setSeparable(boolean separable) {
        this.separable = separable;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getSupplementId() {
        return supplementId;
    }

    public void setSupplementId(int supplementId) {
        this.supplementId = supplementId;
    }

    public ProductSupplementsRelation(int productId, int supplementId, boolean freeAble, boolean separable) {
        this.productId = productId;
        this.supplementId = supplementId;
        this.freeAble = freeAble;
        this.separable = separable;
    }

    /**
     * Both flags keep their default of false.
     */
    public ProductSupplementsRelation(int productId, int supplementId) {
        this.productId = productId;
        this.supplementId = supplementId;
    }


    /**
     * Literal null tokens are blanked before splitting, and the -1 limit keeps trailing empty
     * fields so all four columns exist. For example, "12,7,true,null" becomes "12,7,true," and
     * splits to 12, 7, true and an empty string, which gives separable false. Ids must be integers
     * or Integer.valueOf throws, and a flag is true only for "true" in any case. Values are
     * trimmed, so lines from getpIRAsString, which puts spaces after commas, parse back.
     */
    public ProductSupplementsRelation(String productSupplementsRelationLine) {
        String[] column = productSupplementsRelationLine
                .replace(",null,", ",,")
                .replace("null,", ",")
                .replace(",null", ",")
 .split(",", -1);
        this.productId =Integer.valueOf(column[0].trim());
        this.supplementId =Integer.valueOf(column[1].trim());
        this.freeAble =Boolean.valueOf(column[2].trim());
        this.separable =Boolean.valueOf(column[3].trim());

    }

    public static SerializerRead getSerializerRead(){
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Columns 1 to 4 map to product id, supplement id, freeAble and separable.
                return new ProductSupplementsRelation(
                        dr.getInt(1),
                        dr.getInt(2),
                        dr.getBoolean(3),
                        dr.getBoolean(4));

            }

        };
    }

    public String getEntetOfCSV() {
        return "productId, supplementId ,FreeAble, separable";
    }

    public String getpIRAsString() {
        return this.productId + ", " + this.supplementId + ", " + this.freeAble + "," + this.separable;
    }

}
