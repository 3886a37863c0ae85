/*
 * Holds one set of business registration and contact details, filled either by one of the
 * constructors or by the row serializer. getSerializerRead maps a result row by column position
 * into a new instance. fetchOrStore loads such an instance once through DataLogicSales and
 * afterwards serves it from BasicStorage.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

import java.util.Date;

public class MarqueNFC {

	/**
	 * Set only by the serializer, from column 1; no constructor takes it.
	 */
	private int id;
	private String siret;
	private String intraTVA;
	private String codeNAF;
	private String company;
	private String adresse1;
	private String email;
	private String zipCode;
	private String city;
	private String country;
	private String tel;
	/**
	 * new_siret, update_siret_at and old_siret are set only by the serializer; no constructor
	 * takes them.
	 */
	private boolean new_siret;
	private Date update_siret_at;
	private String old_siret;
	private String forme_juridique;
	private String capital_social;
	private String rcs;
	private String greffe;
	private String metier;
	
	
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getSiret() {
		return siret;
	}
	public void setSiret(String siret) {
		this.siret = siret;
	}
	public String getIntraTVA() {
		return intraTVA;
	}
	public void setIntraTVA(String intraTVA) {
		this.intraTVA = intraTVA;
	}
	public String getCodeNAF() {
		return codeNAF;
	}
	public void setCodeNAF(String codeNAF) {
		this.codeNAF = codeNAF;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}

	public String getAdresse1() {
		return adresse1;
	}
	public void setAdresse1(String adresse1) {
		this.adresse1 = adresse1;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getZipCode() {
		return zipCode;
	}
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public boolean isNew_siret() {
		return new_siret;
	}
	public void setNew_siret(boolean new_siret) {
		this.new_siret = new_siret;
	}
	public Date getUpdate_siret_at() {
		return update_siret_at;
	}
	public void setUpdate_siret_at(Date update_siret_at) {
		this.update_siret_at = update_siret_at;
	}
	public String getOld_siret() {
		return old_siret;
	}
	public void setOld_siret(String old_siret) {
		this.old_siret = old_siret;
	}
	public String getForme_juridique() {
		return forme_juridique;
	}
	public void setForme_juridique(String forme_juridique) {
		this.forme_juridique = forme_juridique;
	}
	public String getCapital_social() {
		return capital_social;
	}
	public void setCapital_social(String capital_social) {
		this.capital_social = capital_social;
	}
	public String getRcs() {
		return rcs;
	}
	public void setRcs(String rcs) {
		this.rcs = rcs;
	}
	public String getGreffe() {
		return greffe;
	}
	public void setGreffe(String greffe) {
		this.greffe = greffe;
	}
	public String getMetier() {
		return metier;
	}
	public void setMetier(String metier) {
		this.metier = metier;
	}
	/**
	 * The adresse2 argument is stored in email; id, the siret change fields and the registration
	 * fields keep their defaults.
	 */
	public MarqueNFC(String siret, String intraTVA, String codeNAF, String company, String adresse1, String adresse2,
			String zipCode, String city, String country, String tel) {
		super();
		this.siret = siret;
		this.intraTVA = intraTVA;
		this.codeNAF = codeNAF;
		this.company = company;
		this.adresse1 = adresse1;
		this.email = adresse2;
		this.zipCode = zipCode;
		this.city = city;
		this.country = country;
		this.tel =tel;
	}
	
	/**
	 * Like the short form, and also fills forme_juridique, capital_social, rcs, greffe and metier;
	 * id and the siret change fields still keep defaults.
	 */
	public MarqueNFC(String siret, String intraTVA, String codeNAF, String company, String adresse1, String adresse2,
			String zipCode, String city, String country, String tel, String formJuridique, String capitalSocial, String rcs, String greffe, String metier) {
		super();
		this.siret = siret;
		this.intraTVA = intraTVA;
		this.codeNAF = codeNAF;
		this.company = company;
		this.adresse1 = adresse1;
		this.email = adresse2;
		this.zipCode = zipCode;
		this.city = city;
		this.country = country;
		this.tel =tel;
		this.forme_juridique =formJuridique;
		this.capital_social=capitalSocial;
		this.rcs=rcs;
		this.greffe=greffe;
		this.metier=metier;
	}
	
	/**
	 * Same as the first constructor but without tel, which stays null.
	 */
	public MarqueNFC(String siret, String intraTVA, String codeNAF, String company, String adresse1, String adresse2,
			String zipCode, String city, String country) {
		super();
		this.siret = siret;
		this.intraTVA = intraTVA;
		this.codeNAF = codeNAF;
		this.company = company;
		this.adresse1 = adresse1;
		this.email = adresse2;
		this.zipCode = zipCode;
		this.city = city;
		this.country = country;
	}

	/**
	 * Used by the serializer, which sets each field directly afterwards.
	 */
	public MarqueNFC(){
	}

	/**
	 * Reads columns 1 to 18 strictly by position, so the row's column order must match this
	 * mapping; tel is not among them and stays null on instances built here, and update_siret_at
	 * comes from a timestamp column.
	 */
	public static SerializerRead getSerializerRead() {
		
		return new SerializerRead() {
			
			 @Override
			 public Object readValues(DataRead dr) throws BasicException {
				 MarqueNFC marqueNFC= new MarqueNFC();
				 marqueNFC.id = dr.getInt(1);
				 marqueNFC.siret= dr.getString(2);
				 marqueNFC.intraTVA = dr.getString(3);
				 marqueNFC.codeNAF = dr.getString(4);
				 marqueNFC.company = dr.getString(5);
				 marqueNFC.adresse1= dr.getString(6);
				 marqueNFC.email= dr.getString(7) ;
				 marqueNFC.zipCode= dr.getString(8) ;
				 marqueNFC.city= dr.getString(9) ;
				 marqueNFC.country= dr.getString(10) ;
				 marqueNFC.new_siret= dr.getBoolean(11) ;
				 marqueNFC.update_siret_at= dr.getTimestamp(12) ;
				 marqueNFC.old_siret= dr.getString(13) ;
				 marqueNFC.forme_juridique = dr.getString(14);
				 marqueNFC.capital_social = dr.getString(15);
				 marqueNFC.rcs = dr.getString(16);
				 marqueNFC.greffe = dr.getString(17);
				 marqueNFC.metier = dr.getString(18);
				 return marqueNFC;
			 }
		};
	}
		
	/**
	 * The first call queries getMarqueNF and stores the result under MARQUE_NF_INSTANCE; later
	 * calls return the stored object without querying, so database changes made afterwards are not
	 * seen through this method.
	 */
	public static MarqueNFC fetchOrStore(DataLogicSales mDataLogicSales) throws BasicException {
		MarqueNFC marqueNFCDB= null;
		if(BasicStorage.contains("MARQUE_NF_INSTANCE")) {
			marqueNFCDB = (MarqueNFC) BasicStorage.getObject("MARQUE_NF_INSTANCE");
		}else {
			marqueNFCDB = mDataLogicSales.getMarqueNF();
			BasicStorage.pushObject("MARQUE_NF_INSTANCE", marqueNFCDB);
		}
		return marqueNFCDB;
	}
	
	/**
	 * Prints id through tel only; the siret change fields and the registration fields are not
	 * included.
	 */
	@Override
	public String toString() {
		return "MarqueNFC{" +
				"id=" + id +
				", siret=" + siret +
				", intraTVA=" + intraTVA +
				", codeNAF=" + codeNAF +
				", company=" + company +
				", adresse1=" + adresse1 +
				", email=" + email +
				", zipCode=" + zipCode +
				", city=" + city +
				", country=" + country +
				", tel=" + tel +
				'}';
	}
	
	
}
