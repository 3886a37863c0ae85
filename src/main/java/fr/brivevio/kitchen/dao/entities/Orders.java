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
 * Order sent to the kitchen screens; idTicket is the id of the till's ticket.
 */
@Entity
@Table(name = "orders")
public class Orders implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private int id;
    /**
     * numberOrder and numOrderKitchen are two separate numbers, both required and 0 when unset.
     */
    @Column(name = "NUMBER_ORDER", nullable = false)
    private int numberOrder;
    @Column(name = "NUMBER_ORDER_WITH_HOUR")
    private String number_order_with_hour;
    @Column(name = "NUM_ORDER_KITCHEN", nullable = false)
    private int numOrderKitchen;
    /**
     * Integer, so null means no value, unlike the primitive columns.
     */
    @Column(name = "BIPPER")
    private Integer bipper;
    @Column(name = "SOURCE")
    private String source;
    @Column(name = "TYPE")
    private String type;
    @Column(name = "STATUS")
    private String status;
    /**
     * TIMESTAMP keeps both date and time for each of these dates.
     */
    @Column(name = "CREATED")
    @Temporal(TemporalType.TIMESTAMP)
    private Date created;
    @Column(name = "RECOVER_DATE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date recover_date;
    @Column(name = "DELIVERY_DATE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date delivery_date;
    @Column(name = "UPDATED_AT")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedAt;
    /**
     * Booleans with nullable=false are stored as false when never set.
     */
    @Column(name = "AFTER_RESTART", nullable = false)
    private boolean afterRestart;
    /**
     * Kept as text even though it is the till ticket's id.
     */
    @Column(name = "ID_TICKET")
    private String idTicket;
    @Column(name = "DRESSAGE_COOKING", nullable = false)
    private boolean dressageCooking;
    @Column(name = "PAID", nullable = false)
    private boolean paid;
    @Column(name = "CANCELED", nullable = false)
    private boolean canceled;
    @Column(name = "SOURCE_CANCEL")
    private String sourceCancel;
    @Column(name = "UPDATABLE", nullable = false)
    private boolean updatable;
    @Column(name = "NUMERO_ONLINE_ORDER")
    private String numero_online_order;
    @Column(name = "NAME_CUSTOMER")
    private String name_customer;
    @Column(name = "PHONE_CUSTOMER")
    private String phone_customer;
    /**
     * The column is sized for 1024 characters.
     */
    @Column(name = "COMMENT", length = 1024)
    private String comment;
    @Column(name = "SENT_FROM")
    private String sent_from;
    @Column(name = "KENIO")
    private String kenio;
    @Column(name = "SIRET")
    private String siret;
    @Column(name = "FRANCHISE_ID")
    private String franchise_id;
    /**
     * Lines are owned by the order. Saving or deleting the order does the same to its lines, and a
     * line removed from the list is deleted.
     */
    @OneToMany(orphanRemoval = true, cascade = CascadeType.ALL, mappedBy = "idOrder")
    private List<LinesOrder> linesOrderCollection;

    public Orders() {
    }

    /**
     * Only the id is set; every other field keeps its default.
     */
    public Orders(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNumberOrder() {
        return numberOrder;
    }

    public void setNumberOrder(int numberOrder) {
        this.numberOrder = numberOrder;
    }

    public void setNumber_order_with_hour(String number_order_with_hour) {
        this.number_order_with_hour = number_order_with_hour;
    }

    public int getNumOrderKitchen() {
        return numOrderKitchen;
    }

    public void setNumOrderKitchen(int numOrderKitchen) {
        this.numOrderKitchen = numOrderKitchen;
    }

    public Integer getBipper() {
        return bipper;
    }

    public void setBipper(Integer bipper) {
        this.bipper = bipper;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getRecover_date() {
        return recover_date;
    }

    public void setRecover_date(Date recover_date) {
        this.recover_date = recover_date;
    }

    public Date getDelivery_date() {
        return delivery_date;
    }

    public void setDelivery_date(Date delivery_date) {
        this.delivery_date = delivery_date;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setAfterRestart(boolean afterRestart) {
        this.afterRestart = afterRestart;
    }

    public String getIdTicket() {
        return idTicket;
    }

    public void setIdTicket(String idTicket) {
        this.idTicket = idTicket;
    }

    public void setDressageCooking(boolean dressageCooking) {
        this.dressageCooking = dressageCooking;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isUpdatable() {
        return updatable;
    }

    public void setUpdatable(boolean updatable) {
        this.updatable = updatable;
    }

    public String getNumero_online_order() {
        return numero_online_order;
    }

    public void setNumero_online_order(String numero_online_order) {
        this.numero_online_order = numero_online_order;
    }

    public String getName_customer() {
        return name_customer;
    }

    public void setName_customer(String name_customer) {
        this.name_customer = name_customer;
    }

    public void setPhone_customer(String phone_customer) {
        this.phone_customer = phone_customer;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getSent_from() {
        return sent_from;
    }

    public void setSent_from(String sent_from) {
        this.sent_from = sent_from;
    }

    public void setKenio(String kenio) {
        this.kenio = kenio;
    }

    public String getSiret() {
        return siret;
    }

    public void setSiret(String siret) {
        this.siret = siret;
    }

    public void setFranchise_id(String franchise_id) {
        this.franchise_id = franchise_id;
    }

    public List<LinesOrder> getLinesOrderCollection() {
        return linesOrderCollection;
    }

    public void setLinesOrderCollection(List<LinesOrder> linesOrderCollection) {
        this.linesOrderCollection = linesOrderCollection;
    }
}
