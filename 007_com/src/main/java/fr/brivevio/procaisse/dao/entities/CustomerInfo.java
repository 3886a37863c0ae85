package fr.brivevio.procaisse.dao.entities;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.RoundUtils;
import com.procaisse.db.metadata.DataRead;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Classe de modèle des clients.
 *
 */
@Entity
@Table(name = "CUSTOMERS")
@XmlRootElement
public class CustomerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    @Size(max = 1024)
    @Column(name = "TAXID")
    private String taxid;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 1024)
    @Column(name = "NAME")
    private String name;
    @Size(max = 255)
    @Column(name = "PHONE")
    private String phone;
    @Size(max = 1024)
    @Column(name = "CARD")
    private String card;
    @Basic(optional = false)
    @NotNull
    @Column(name = "MAXDEBT")
    private double maxdebt;
    @Size(max = 1024)
    @Column(name = "NOTES")
    private String notes;
    @Column(name = "CURDATE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date curdate;
    @Column(name = "CURDEBT")
    private Double curdebt;
    @Size(max = 20)
    @Column(name = "PHONE2")
    private String phone2;
    @Size(max = 255)
    @Column(name = "EMAIL")
    private String email;
    @Column(name = "COMPANY")
    private Integer company;
    @Column(name = "DISCOUNT")
    private Double discount;
    
    @Size(max = 255)
    @Column(name = "RESPONSIBLE")
    private String responsible;
    @Size(max = 255)
    @Column(name = "COMPANYNAME")
    private String companyname;
    @Size(max = 255)
    @Column(name = "INTERLOCUTOR")
    private String interlocutor;
    @Size(max = 255)
    @Column(name = "FUNCTION_INT")
    private String function_interlocutor;
    @Size(max = 255)
    @Column(name = "RANGECOMPANY")
    private String range;
    @Size(max = 255)
    @Column(name = "TYPE")
    private String type;
    @Basic(optional = false)
    @NotNull
    @Column(name = "VISIBLE")
    private Boolean visible;
    @Basic(optional = false)
    @NotNull
    @Column(name = "REMOVED")
    private Boolean removed;
    
    
    /** STATS **/
    @Column(name = "TURNOVER")
    private Double turnover;
    
    @Column(name = "NB_ORDERS")
    private Integer nb_orders;
    
    @Column(name = "LAST_ORDER")
    @Temporal(TemporalType.TIMESTAMP)
    private Date  last_order;
    
    /** Foreign **/
    @JoinColumn(name = "TAXCATEGORY", referencedColumnName = "ID")
    @ManyToOne
    private TaxCustomerCategory taxcategory;
    /**
     * OneToMany avec l'entité AddressInfo.
     * Utilise la référence mappé : customer
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "customer")
    private List<AddressInfo> adresseInfoCollection;
    /**
     * OneToMany avec l'entité DebitCustomerInfo.
     * Utilise la référence mappé : customer
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "customer", fetch = FetchType.LAZY)
    private List<DebitCustomerInfo> debitCustomerInfoList;
    /**
     * OneToMany avec l'entité TicketInfo.
     * Utilise la référence mappé : customer
     */
    @OneToMany(mappedBy = "customer", fetch = FetchType.LAZY)
    private List<TicketInfo> ticketInfoList;
    /**
     * OneToMany avec l'entité LoyaltyCardInfo.
     * Utilise la référence mappé : customer
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "customer")
    private List<LoyaltyCardInfo> loyaltyCardCollection;
    
    /** FIN FOREIGN **/

    /**
     * Constructeur de la classe.
     */
    public CustomerInfo() {
    	// Only this constructor pre-creates the loyalty card list. The other constructors leave
    	// every collection null.
    	loyaltyCardCollection = new ArrayList<LoyaltyCardInfo>();
    }

    /**
     * Constructeur de la classe.
     * 
     * @param id
     */
    public CustomerInfo(Integer id) {
        this.id = id;
    }

    /**
     * Constructeur de la classe.
     * 
     * @param id
     * @param name
     * @param maxdebt
     * @param visible
     * @param removed
     */
    public CustomerInfo(Integer id, String name, double maxdebt, Boolean visible, Boolean removed) {
        this.id = id;
        this.name = name;
        this.maxdebt = maxdebt;
        this.visible = visible;
        this.removed = removed;
    }

    /**
     * Constructeur de la classe.
     * 
     * @param name
     */
    public CustomerInfo(String name, String phone, String phone2, String notes) {
        this.name = name;
        this.phone = phone;
        this.notes= notes;
        this.phone2 = phone2;
    }

    /**
     * Retourne l'id du client.
     * 
     * @return
     */
    public Integer getId() {
        return id;
    }

    /**
     * Définit l'id du client
     * 
     * @param id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Retourne le numéro d'identification fiscale du client
     * 
     * @return
     */
    public String getTaxid() {
        return taxid;
    }

    /**
     * Définit le numéro d'identification fiscale du client
     * 
     * @param taxid
     */
    public void setTaxid(String taxid) {
        this.taxid = taxid;
    }

    /**
     * Retourne le nom du client
     * 
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * Définit le nom du client.
     * 
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Retourne le numéro de téléphone du client.
     * 
     * @return
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Définit le numéro de téléphone du client.
     * 
     * @param phone
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Retourne la carte du client
     * 
     * @return
     */
    public String getCard() {
        return card;
    }

    /**
     * Définit la carte du client.
     * 
     * @param card
     */
    public void setCard(String card) {
        this.card = card;
    }

    /**
     * Obtient les emprunts maximum des clients.
     * 
     * @return
     */
    public double getMaxdebt() {
        return maxdebt;
    }

    /**
     * Définit les emprunts maximum des clients.
     * 
     * @param maxdebt
     */
    public void setMaxdebt(double maxdebt) {
        this.maxdebt = maxdebt;
    }

    /**
     * Retourne une partie des notes complémentaires du client.
     * 
     * @return
     */
    public String getNotes() {
        return notes;
    }

    /**
     * Définit une partie des notes complémentaires de clients.
     * 
     * @param notes
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Retourne la date courante du crédit
     * 
     * @return
     */
    public Date getCurdate() {
        return curdate;
    }

    /**
     * Définit la date courante du crédit.
     * 
     * @param curdate
     */
    public void setCurdate(Date curdate) {
        this.curdate = curdate;
    }

    /**
     * Retourne les dettes courante du crédit
     * 
     * @return
     */
    public Double getCurdebt() {
        return curdebt;
    }

    /**
     * Définit les dettes courantes du crédit
     * 
     * @param curdebt
     */
    public void setCurdebt(Double curdebt) {
        this.curdebt = curdebt;
    }

    /**
     * Retourne le numéro complémentaire
     * 
     * @return
     */
    public String getPhone2() {
        return phone2;
    }

    /**
     * Définit le numéro complémentaire du client.
     * 
     * @param phone2
     */
    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    /**
     * Retourne l'adresse email.
     * 
     * @return
     */
    public String getEmail() {
        return email;
    }

    /**
     * Définit l'adresse email du client.
     * 
     * @param email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Obtient l'entreprise du client.
     * 
     * @return
     */
    public Integer getCompany() {
        return company;
    }

    /**
     * Définit l'entreprise du client.
     * 
     * @param company
     */
    public void setCompany(Integer company) {
        this.company = company;
    }

    /**
     * Obtient la réduction
     * 
     * @return
     */
    public Double getDiscount() {
        return discount;
    }

    /**
     * Définit la réduction.
     * 
     * @param discount
     */
    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    /**
     * Obtient la personne responsable
     * 
     * @return
     */
    public String getResponsible() {
		return responsible;
	}

    /**
     * @see getResponsible
     * 
     * @param responsible
     */
	public void setResponsible(String responsible) {
		this.responsible = responsible;
	}

	/**
	 * Obtient le nom de l'entreprise
	 * 
	 * @return
	 */
	public String getCompanyname() {
		return companyname;
	}

	/**
	 * Définit le nom de l'entreprise.
	 * @see getCompanyname
	 * 
	 * @param companyname
	 */
	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	/**
	 * Obtient l'interlocuteur local
	 * 
	 * @return
	 */
	public String getInterlocutor() {
		return interlocutor;
	}

	/**
	 * Définit l'interlocuteur du local
	 * @see getInterlocutor
	 * 
	 * @param interlocutor
	 */
	public void setInterlocutor(String interlocutor) {
		this.interlocutor = interlocutor;
	}

	/**
	 * Obtient la function de l'interlocuteur
	 * 
	 * @return
	 */
	public String getFunction_interlocutor() {
		return function_interlocutor;
	}

	/**
	 * @see getFunction_interlocutor
	 * 
	 * @param function_interlocutor
	 */
	public void setFunction_interlocutor(String function_interlocutor) {
		this.function_interlocutor = function_interlocutor;
	}

	/**
	 * Obtient l'intervale de la company.
	 * 
	 * @return
	 */
	public String getRange() {
		return range;
	}

	/**
	 * @see getRange
	 * 
	 * @param rangecompany
	 */
	public void setRange(String rangecompany) {
		this.range = rangecompany;
	}
	
	
	/**
	 * Obtient le type du client.
	 * 
	 * @return
	 */
	public String getType() {
		return type;
	}

	/**
	 * Définit le type du client.
	 * @see getType
	 * 
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	public TaxCustomerCategory getTaxcategory() {
		return taxcategory;
	}

	public void setTaxcategory(TaxCustomerCategory taxcategory) {
		this.taxcategory = taxcategory;
	}

	@XmlTransient
	public List<AddressInfo> getAdresseInfoCollection() {
		return adresseInfoCollection;
	}

	public void setAdresseInfoCollection(List<AddressInfo> adresseInfoCollection) {
		this.adresseInfoCollection = adresseInfoCollection;
	}
	
	@XmlTransient
	public List<LoyaltyCardInfo> getLoyaltyCardCollection() {
		return loyaltyCardCollection;
	}

	public void setLoyaltyCardCollection(List<LoyaltyCardInfo> loyaltyCardCollection) {
		this.loyaltyCardCollection = loyaltyCardCollection;
	}

	public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public Boolean getRemoved() {
		return removed;
	}

	public void setRemoved(Boolean removed) {
		this.removed = removed;
	}
	
	public Double getTurnover() {
		return turnover;
	}

	public void setTurnover(Double turnover) {
		this.turnover = turnover;
	}

	public Integer getNb_orders() {
		return nb_orders;
	}

	public void setNb_orders(Integer nb_orders) {
		this.nb_orders = nb_orders;
	}

	public Date getLast_order() {
		return last_order;
	}

	public void setLast_order(Date last_order) {
		this.last_order = last_order;
	}
	
    @XmlTransient
    public List<DebitCustomerInfo> getDebitCustomerInfoList() {
        return debitCustomerInfoList;
    }

    public void setDebitCustomerInfoList(List<DebitCustomerInfo> debitCustomerInfoList) {
        this.debitCustomerInfoList = debitCustomerInfoList;
    }

    @XmlTransient
    public List<TicketInfo> getTicketInfoList() {
        return ticketInfoList;
    }

    public void setTicketInfoList(List<TicketInfo> ticketInfoList) {
        this.ticketInfoList = ticketInfoList;
    }

    /**
     * Retourne une chaine constituant un format CSV.
     * 
     * @return
     */
    public String getLineString() {
    	StringBuilder builder = new StringBuilder("");
    	
    	builder.append(this.getName())
    	.append(",").append(this.getNotes())
    	.append(",").append(this.getPhone())
    	.append(",").append(this.getPhone2())
	    	;
    	int indexed = 0;
    	// Only the first address shares the customer's line. Name, notes and both phones are
    	// written once.
    	for(AddressInfo addresse : this.adresseInfoCollection) {
    		if(indexed == 0) {
    			 builder.append(",").append(addresse.getSociete())
    	    	.append(",").append(addresse.getCity())
    	    	.append(",").append(addresse.getAddress())
    	    	.append(",").append(addresse.getEtage())
    	    	.append(",").append(addresse.getRemarque())
    	    	.append(",").append(addresse.getAppartement())
    	    	.append(",").append(addresse.getInterphone())
    	    	.append(",").append(addresse.getLat()+"")
    	    	.append(",").append(addresse.getLon()+"")
    	    	.append(",").append(addresse.getZipcode())
    	    	.append(",").append(addresse.getEntrycode())
    	    	.append(",").append(addresse.getBatiment())
    	    	.append(",").append(addresse.getEscalier());
    		} else {
    			 // Each extra address goes on its own line, with four empty columns so its fields
    			 // line up under the first address.
    			 builder.append("\n").append(", , , ,").append(addresse.getSociete())
    	    	.append(",").append(addresse.getCity())
    	    	.append(",").append(addresse.getAddress())
    	    	.append(",").append(addresse.getEtage())
    	    	.append(",").append(addresse.getRemarque())
    	    	.append(",").append(addresse.getAppartement())
    	    	.append(",").append(addresse.getInterphone())
    	    	.append(",").append(addresse.getLat()+"")
    	    	.append(",").append(addresse.getLon()+"")
    	    	.append(",").append(addresse.getZipcode())
    	    	.append(",").append(addresse.getEntrycode())
    	    	.append(",").append(addresse.getBatiment())
    	    	.append(",").append(addresse.getEscalier());
    		}
    		indexed++;
    	}
    	return builder.toString();
    }
    
	/**
	 * Définit le total de la dette courante.
	 * 
	 * @param amount
	 * @param date
	 */
	public void updateCurDebt(Double amount, Date date) {

		// Adds amount to the running debt, treating a missing debt as zero. Example: 10.0 plus
		// -10.0 gives 0, which the branch below turns back into null.
		curdebt = (curdebt == null) ? amount.doubleValue() : (curdebt.doubleValue() + amount.doubleValue());
		if (RoundUtils.compare(curdebt,0.0) > 0) {
			if (curdate == null) {
				curdate = date;
			}
		} else if (RoundUtils.compare(curdebt.doubleValue(),0.0) == 0) {
			curdebt = null;
			curdate = null;
		} else {
			curdate = null;
		}
	}
    
	/**
	 * Retourne l'entête du fichier csv.
	 * 
	 * @return
	 */
    public String getEnteteCSV() {
    	// The header names columns in its own order. Changes to getLineString need this list kept
    	// in step.
    	return "nom complet,Remarque du client,tel,mobile,societe,Ville,adresse,etage,Remarque sur l'adresse,appartement ,interphone,latitude,longitude,Code postale,Code d'ent\u00e9e,Batiment,Escalier";
    }
    
    @Override
    public int hashCode() {
        // Hash uses only id, matching equals. Unsaved customers with a null id all hash to 0.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof CustomerInfo)) {
            return false;
        }
        CustomerInfo other = (CustomerInfo) object;
        // Two customers are equal when their ids are equal. Two customers with null ids also
        // compare equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "CustomerInfo{" + "id=" + id + ", taxid=" + taxid + ", name=" + name + ", phone=" + phone + ", card=" + card + ", maxdebt=" + maxdebt + ", notes=" + notes 
        		+ ", visible=" + visible + ", curdate=" + curdate + ", curdebt=" + curdebt + ", removed=" + removed + ", phone2=" + phone2 + ", email=" + email + ", company=" + company 
        		+ ", discount=" + discount +", responsible="+responsible+", companyname="+companyname
        		+ ", interlocutor="+interlocutor+", function_interlocutor="+function_interlocutor+", range="+range+", type="+type+", taxcategory=" + taxcategory
        		+ ", adresseInfoCollection="+ adresseInfoCollection+ '}';
    }
    
    /**
     * Serializer pour la base de données.
     * 
     * @return
     */
    public static SerializerRead getSerializerRead()  
    {
    	return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
            	// Reads columns by position 1 to 18. The query feeding this serializer must select
            	// them in exactly this order.
            	CustomerInfo customer = new CustomerInfo(dr.getInt(1));
                customer.setName(dr.getString(2));
                customer.setCard(dr.getString(3));
                customer.setNotes(dr.getString(4));
                customer.setMaxdebt(dr.getDouble(5));
                customer.setVisible(dr.getBoolean(6));
                customer.setCurdate(dr.getTimestamp(7));
                customer.setCurdebt(dr.getDouble(8));
                customer.setPhone(dr.getString(9));
                customer.setPhone2(dr.getString(10));
                customer.setEmail(dr.getString(11));
                customer.setCompany(dr.getInt(12));
                customer.setDiscount(dr.getDouble(13));
                customer.setResponsible(dr.getString(14));
                customer.setInterlocutor(dr.getString(15));
                customer.setFunction_interlocutor(dr.getString(16));
                customer.setRange(dr.getString(17));
                customer.setType(dr.getString(18));
                return customer;
            }
        };
    }

}
