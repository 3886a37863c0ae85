/*
 * Describes one supplement entry inside a carte for a product, with names, a position index, a
 * path and optional web, product and carte references. The three constructors fill growing subsets
 * of the fields and leave the rest at 0 or null. Two read layouts coexist. readValues and
 * writeValues move only the first five fields, in positions 1 to 5. getSerializerRead reads an
 * eleven-column row that also carries id, nameCarte, index, path, kitchen ingredient id and alias.
 * printName chooses the label to show.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.data.loader.SerializableWrite;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.LogToFile;
import com.procaisse.db.metadata.DataRead;
import com.procaisse.db.metadata.DataWrite;

import java.io.Serializable;

/**
 * Every field is an int or a String, so default serialization and the shallow clone both produce
 * copies that share nothing mutable.
 */
public class ItemOrderInfo implements IKeyed, SerializableWrite, SerializableRead, Serializable, Cloneable {
	private int id;
	private int idCarte;
	private int idProduct;
	private int supplement;
	private String nameSupplement;
	private String nameProduct;
	private String nameCarte;
	private int index_carte;
	private String ref_web;
	private String alias_name_ingredient;
	private String path;
	private String ref_product;
	private String ref_carte;
	private int id_ingredient_kitchen;
	private int id_shared_ingredient;

    /**
     * Leaves id, index_carte, the alias, the references and both ingredient ids at 0 or null; with
     * a null alias, printName always returns nameSupplement.
     */
    public ItemOrderInfo(int idCarte, int idProduct, int supplement ,String nameSupplement , String nameProduct , String nameCarte , String path){
        this.idCarte = idCarte;
		this.idProduct = idProduct;
		this.supplement = supplement;
		this.nameSupplement = nameSupplement;
        this.nameProduct = nameProduct;
        this.nameCarte = nameCarte;
        this.path = path;
								
	}

	/**
	 * Adds index_carte and the alias but leaves ref_web, ref_product and ref_carte null.
	 */
	public ItemOrderInfo(int idCarte, int idProduct, int supplement ,String nameSupplement , String nameProduct , String nameCarte , int index_carte, String alias_name_ingredient, String path){
        this.idCarte = idCarte;
		this.idProduct = idProduct;
		this.supplement = supplement;
		this.nameSupplement = nameSupplement;
        this.nameProduct = nameProduct;
        this.nameCarte = nameCarte;
		this.index_carte = index_carte;
		this.alias_name_ingredient = alias_name_ingredient;
		this.path = path;							
	}

	public ItemOrderInfo(int idCarte, int idProduct, int supplement ,String nameSupplement , String nameProduct , String nameCarte , int index_carte, String ref_web, String alias_name_ingredient, String path, String ref_product, String ref_carte){
        this.idCarte = idCarte;
		this.idProduct = idProduct;
		this.supplement = supplement;
		this.nameSupplement = nameSupplement;
        this.nameProduct = nameProduct;
        this.nameCarte = nameCarte;
		this.index_carte = index_carte;
		this.ref_web = ref_web;
		this.alias_name_ingredient = alias_name_ingredient;
		this.path = path;	
		this.ref_product = ref_product;
		this.ref_carte = ref_carte;						
	}
    public ItemOrderInfo(){
        
    }
    
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	public int getIndex_carte() {
		return index_carte;
	}

	public void setIndex_carte(int index_carte) {
		this.index_carte = index_carte;
	}

	public int getIdCarte() {
        return idCarte;
    }

    public void setIdCarte(int idCarte) {
        this.idCarte = idCarte;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(int idProduct) {
        this.idProduct = idProduct;
    }

    public int getSupplement() {
        return supplement;
    }

    public void setSupplement(int supplement) {
        this.supplement = supplement;
    }

    public String getNameSupplement() {
        return nameSupplement;
    }

    public void setNameSupplement(String nameSupplement) {
        this.nameSupplement = nameSupplement;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public void setNameProduct(String nameProduct) {
        this.nameProduct = nameProduct;
	}

	public String getNameCarte() {
        return nameCarte;
    }

    public void setNameCarte(String nameCarte) {
        this.nameCarte = nameCarte;
	}
	
	public String getRef_web() {
        return ref_web;
    }

    public void setRef_web(String ref_web) {
        this.ref_web = ref_web;
	}
	
	public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }


    /**
     * Keyed by idCarte, not id, so two items of the same carte have equal keys.
     */
    @Override
    public Object getKey() {
        return this.idCarte;
    }

    /**
     * Writes only idCarte, idProduct, supplement, nameSupplement and nameProduct; id and every
     * other field are not written.
     */
    @Override
    public void writeValues(DataWrite dp) throws BasicException {
        dp.setInt(1, idCarte);
        dp.setInt(2, idProduct);
        dp.setInt(3, supplement);
        dp.setString(4, nameSupplement);
        dp.setString(5, nameProduct);
    }

    /**
     * Reads the same five positions writeValues writes and overwrites only those fields; the
     * others keep their current values.
     */
    @Override
    public void readValues(DataRead dr) throws BasicException {
        idCarte = dr.getInt(1);
        idProduct = dr.getInt(2);
        supplement = dr.getInt(3);
        nameSupplement = dr.getString(4);
        nameProduct = dr.getString(5);
    }

    /**
     * Uses a different layout from readValues: 1 id, 2 idCarte, 3 nameCarte, 4 idProduct, 5
     * nameProduct, 6 supplement, 7 nameSupplement, 8 index_carte, 9 path, 10 kitchen ingredient
     * id, 11 alias. ref_web, ref_product, ref_carte and id_shared_ingredient stay unset.
     */
    public static SerializerRead getSerializerRead() {
		return new SerializerRead() {
			public Object readValues(DataRead dr) throws BasicException {
				
				ItemOrderInfo orderItem = new ItemOrderInfo();
                orderItem.id = dr.getInt(1);
                orderItem.idCarte = dr.getInt(2);
                orderItem.nameCarte = dr.getString(3);
                orderItem.idProduct = dr.getInt(4);
                orderItem.nameProduct = dr.getString(5);
                orderItem.supplement = dr.getInt(6);
                orderItem.nameSupplement = dr.getString(7);
				orderItem.index_carte = dr.getInt(8);
				orderItem.path = dr.getString(9);
				orderItem.id_ingredient_kitchen = dr.getInt(10);
				orderItem.alias_name_ingredient = dr.getString(11);
				return orderItem; 
			}
		};
    }
    
    @Override
	public Object clone(){
		try {
			ItemOrderInfo o = null;
			// Object.clone copies every field. Because the class implements Cloneable,
			// CloneNotSupportedException does not arise here; the catch only logs the error and
			// returns null.
			o  = (ItemOrderInfo) super.clone();
			return o;
		} catch (CloneNotSupportedException ex) {
			LogToFile.log("severe", ex.getMessage(),	ex);	
            return null;
		}
		
    }
    
	public String getAlias_name_ingredient() {
		return alias_name_ingredient;
	}

	public void setAlias_name_ingredient(String alias_name_ingredient) {
		this.alias_name_ingredient = alias_name_ingredient;
	}

	public String getRef_product() {
		return ref_product;
	}

	public void setRef_product(String ref_product) {
		this.ref_product = ref_product;
	}

	public String getRef_carte() {
		return ref_carte;
	}

	public void setRef_carte(String ref_carte) {
		this.ref_carte = ref_carte;
	}

	public int getId_ingredient_kitchen() {
		return id_ingredient_kitchen;
	}

	public void setId_ingredient_kitchen(int id_ingredient_kitchen) {
		this.id_ingredient_kitchen = id_ingredient_kitchen;
	}


	public int getId_shared_ingredient() {
		return id_shared_ingredient;
	}

	public void setId_shared_ingredient(int id_shared_ingredient) {
		this.id_shared_ingredient = id_shared_ingredient;
	}
	/**
	 * With show_alias true, an alias of "Tomate" returns "Tomate", while an alias of "  " trims to
	 * empty and returns nameSupplement. With show_alias false the alias is ignored. The result is
	 * null only when nameSupplement is null and is the name chosen.
	 */
	public String printName(boolean show_alias) {
		           // si le param show_alias est true et le alias_name_ingredient est nom null et non vide
                     String name_supplement = (show_alias == true && alias_name_ingredient != null && !alias_name_ingredient.trim().isEmpty())
				 ? alias_name_ingredient : nameSupplement;
			return name_supplement;
	}
}
