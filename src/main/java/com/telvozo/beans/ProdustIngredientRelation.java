/*
 * Holds one product-to-ingredient id pair, built from values, from a CSV line or from a two-column
 * database row. It is written back as a CSV line under the header from getEntetOfCSV.
 */
package com.telvozo.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

public class ProdustIngredientRelation {

    private int productId ;
    private int ingredientId ;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getIngredientId() {
        return ingredientId;
    }

    public void setIngredientId(int ingredientId) {
        this.ingredientId = ingredientId;
    }

    public ProdustIngredientRelation(int productId, int ingredientId) {
        this.productId = productId;
        this.ingredientId = ingredientId;
    }

    /**
     * Values are not trimmed, so both must be bare integers such as "3,5", the form getpIRAsString
     * produces; a space around a value makes Integer.valueOf throw. Columns after the second are
     * ignored.
     */
    public ProdustIngredientRelation(String itemIngredientRelation) {
        String[] columns = itemIngredientRelation.
                replace(",null,", ",,")
                .replace("null,", ",")
                .replace(",null", ",")
                .split(",");
        this.productId = Integer.valueOf(columns[0]);
        this.ingredientId = Integer.valueOf(columns[1]);
    }

    public static SerializerRead getSerializerRead(){
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Column 1 is the product id and column 2 the ingredient id.
                return new ProdustIngredientRelation(
                        dr.getInt(1),
                        dr.getInt(2));

            }

        };
    }

    public String getEntetOfCSV(){
        return "productId , ingredientId";
    }

    public String getpIRAsString() {
        return this.productId + "," + this.ingredientId ;
    }
}
