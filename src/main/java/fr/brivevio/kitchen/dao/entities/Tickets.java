package fr.brivevio.kitchen.dao.entities;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Order shared between the tills, kiosks and tablets through the kitchen database: header of
 * the ticket with its lines and payments.
 */
@Entity
@Table(name = "tickets")
public class Tickets implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Mapping annotations sit on the fields, so the provider reads and writes the fields directly.
     * Getter and setter names such as getPaid play no part in the mapping.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    /**
     * Every int, double and boolean field here is a primitive on a not-null column. An unset value
     * is therefore stored as 0, 0.0 or false, never null.
     */
    @Column(name = "NUMERO", nullable = false)
    private int numero;
    @Column(name = "TOTAL", nullable = false)
    private double total;
    @Column(name = "TYPE")
    private String type;
    @Column(name = "HOST_NAME")
    private String hostName;
    @Column(name = "SOURCE_ORDER")
    private String sourceOrder;
    @Column(name = "NUM_ORDER_BORNE")
    private String numOrderBorne;
    @Column(name = "CREATED")
    @Temporal(TemporalType.TIMESTAMP)
    private Date created;
    @Column(name = "BARCODE")
    private String barcode;
    /**
     * The field is user but the column is USER_ID. JPA queries use field names such as user,
     * type_discount and num_order_kitchen, not column or getter names.
     */
    @Column(name = "USER_ID")
    private String user;
    @Column(name = "BIPPER", nullable = false)
    private int bipper;
    @Column(name = "DISCOUNT", nullable = false)
    private double discount;
    @Column(name = "TYPE_DISCOUNT")
    private String type_discount;
    @Column(name = "NUM_ORDER_KITCHEN", nullable = false)
    private int num_order_kitchen;
    @Column(name = "ID_ORDER_KITCHEN", nullable = false)
    private int id_order_kitchen;
    @Column(name = "TYPE_PAYMENT")
    private String typePayment;
    @Column(name = "NAME_USER")
    private String name_user;
    @Column(name = "NUM_TABLE", nullable = false)
    private int num_table;
    @Column(name = "COUVERT", nullable = false)
    private int couvert;
    @Column(name = "PAID", nullable = false)
    private boolean paid;
    @Column(name = "SAVED", nullable = false)
    private boolean saved;
    @Column(name = "CANCELED", nullable = false)
    private boolean canceled;
    @Column(name = "VERIFIED", nullable = false)
    private boolean verified;
    @Column(name = "EXTERIOR_ORDER", nullable = false)
    private boolean exterior_order;
    @Column(name = "ERROR_PRINT_KITCHEN", nullable = false)
    private boolean error_print_kitchen;
    @Column(name = "REASON_CANCEL")
    private String reasonCancel;
    /**
     * Stored with date and time, like created. Nothing in this class sets it on change, so callers
     * must set it through setUpdatedAt.
     */
    @Column(name = "UPDATED_AT")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedAt;
    @Column(name = "CUSTOMER_NAME")
    private String customer_name;
    @Column(name = "CUSTOMER_PHONE")
    private String customer_phone;
    @Column(name = "LICENCE_ID_MACHINE")
    private String licence_id_machine;
    @Column(name = "ADDRESS_IP_BORNE")
    private String address_ip_borne;
    @Column(name = "EASEL_NUMBER", nullable = false)
    private int easel_number;
    @Column(name = "ID_TICKET_SOURCE")
    private String id_ticket_source;
    @Column(name = "LABEL_DISCOUNT")
    private String label_discount;
    /**
     * Cascade ALL: persisting, merging or removing the ticket does the same to its lines and
     * payments. The children own the foreign key, so each one must also have its ticket set, not
     * only sit in this list.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idTicket")
    private List<Ticketlines> ticketlinesCollection;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idTicket")
    private List<Payments> paymentsCollection;

    public Tickets() {
    }

    /**
     * Sets only the id. Every other field stays null, 0 or false.
     */
    public Tickets(Integer id) {
        this.id = id;
    }

    /**
     * The int id is boxed, so the id is never null from here and 0 is kept as 0. The flags,
     * customer fields, reasonCancel, updatedAt, id_ticket_source, label_discount and both lists
     * stay false or null, and easel_number stays 0.
     */
    public Tickets(int id, int numero, double total, String type, String hostName, String sourceOrder, String numOrderBorne, Date created, String barcode, String user, int bipper, double discount, String type_discount, int num_order_kitchen, int id_order_kitchen, String typePayment, String name_user, int num_table, int couvert) {
        this.id = id;
        this.numero = numero;
        this.total = total;
        this.type = type;
        this.hostName = hostName;
        this.sourceOrder = sourceOrder;
        this.numOrderBorne = numOrderBorne;
        this.created = created;
        this.barcode = barcode;
        this.user = user;
        this.bipper = bipper;
        this.discount = discount;
        this.type_discount = type_discount;
        this.num_order_kitchen = num_order_kitchen;
        this.id_order_kitchen = id_order_kitchen;
        this.typePayment = typePayment;
        this.name_user = name_user;
        this.num_table = num_table;
        this.couvert = couvert;
    }

    /**
     * Same as the full constructor, with num_table and couvert both 0.
     */
    public Tickets(int id, int numero, double total, String type, String hostName, String sourceOrder, String numOrderBorne, Date created, String barcode, String user, int bipper, double discount, String type_discount, int num_order_kitchen, int id_order_kitchen, String typePayment, String name_user) {
        this(id, numero, total, type, hostName, sourceOrder, numOrderBorne, created, barcode, user, bipper, discount, type_discount, num_order_kitchen, id_order_kitchen, typePayment, name_user, 0, 0);
    }

    public Integer getId() {
        return id;
    }

    public int getNumero() {
        return numero;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getSourceOrder() {
        return sourceOrder;
    }

    public void setSourceOrder(String sourceOrder) {
        this.sourceOrder = sourceOrder;
    }

    public String getNumOrderBorne() {
        return numOrderBorne;
    }

    /**
     * Returns the stored Date itself, which is the same instance passed to setCreated, so changing
     * it changes this ticket.
     */
    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public int getBipper() {
        return bipper;
    }

    public void setBipper(int bipper) {
        this.bipper = bipper;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getType_discount() {
        return type_discount;
    }

    public void setType_discount(String type_discount) {
        this.type_discount = type_discount;
    }

    public int getNum_order_kitchen() {
        return num_order_kitchen;
    }

    public void setNum_order_kitchen(int num_order_kitchen) {
        this.num_order_kitchen = num_order_kitchen;
    }

    public int getId_order_kitchen() {
        return id_order_kitchen;
    }

    public void setId_order_kitchen(int id_order_kitchen) {
        this.id_order_kitchen = id_order_kitchen;
    }

    public String getTypePayment() {
        return typePayment;
    }

    public String getName_user() {
        return name_user;
    }

    public int getNum_table() {
        return num_table;
    }

    public void setNum_table(int num_table) {
        this.num_table = num_table;
    }

    public int getCouvert() {
        return couvert;
    }

    public void setCouvert(int couvert) {
        this.couvert = couvert;
    }

    public boolean getPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean getSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isExterior_order() {
        return exterior_order;
    }

    public void setExterior_order(boolean exterior_order) {
        this.exterior_order = exterior_order;
    }

    public boolean isError_print_kitchen() {
        return error_print_kitchen;
    }

    public void setError_print_kitchen(boolean error_print_kitchen) {
        this.error_print_kitchen = error_print_kitchen;
    }

    public String getReasonCancel() {
        return reasonCancel;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCustomer_phone() {
        return customer_phone;
    }

    public void setCustomer_phone(String customer_phone) {
        this.customer_phone = customer_phone;
    }

    public String getLicence_id_machine() {
        return licence_id_machine;
    }

    public void setLicence_id_machine(String licence_id_machine) {
        this.licence_id_machine = licence_id_machine;
    }

    public String getAddress_ip_borne() {
        return address_ip_borne;
    }

    public void setAddress_ip_borne(String address_ip_borne) {
        this.address_ip_borne = address_ip_borne;
    }

    public int getEasel_number() {
        return easel_number;
    }

    public void setEasel_number(int easel_number) {
        this.easel_number = easel_number;
    }

    public String getId_ticket_source() {
        return id_ticket_source;
    }

    public void setId_ticket_source(String id_ticket_source) {
        this.id_ticket_source = id_ticket_source;
    }

    public String getLabel_discount() {
        return label_discount;
    }

    public void setLabel_discount(String label_discount) {
        this.label_discount = label_discount;
    }

    /**
     * Returns the live list, not a copy. On a ticket built by a constructor here it is null until
     * set.
     */
    public List<Ticketlines> getTicketlinesCollection() {
        return ticketlinesCollection;
    }

    /**
     * Replaces the list reference only. Each line's own idTicket link still has to be set.
     */
    public void setTicketlinesCollection(List<Ticketlines> ticketlinesCollection) {
        this.ticketlinesCollection = ticketlinesCollection;
    }

    public List<Payments> getPaymentsCollection() {
        return paymentsCollection;
    }

    /**
     * Replaces the list reference only. It does not set idTicket on the payments in it.
     */
    public void setPaymentsCollection(List<Payments> paymentsCollection) {
        this.paymentsCollection = paymentsCollection;
    }
}
