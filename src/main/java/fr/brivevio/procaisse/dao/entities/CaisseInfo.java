/*
 * JPA entity for the CAISSE table: an opening amount, open and close timestamps, a closing amount,
 * an open flag, a disabled flag, optional token and external user id, lazy links to the opening
 * and closing PeopleInfo rows, and the TicketInfo rows that point back to it. @DynamicUpdate makes
 * Hibernate put only changed columns in each UPDATE. Transient UserInfo fields sit alongside the
 * persistent user links, and their setters keep the two in step. Equality and hashing use only the
 * id. getSerializerRead builds instances from positional columns 1 to 9 through the nine-argument
 * constructor.
 */
package fr.brivevio.procaisse.dao.entities;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;
import com.telvozo.pos.ticket.UserInfo;
import com.procaisse.db.metadata.DataRead;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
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
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.hibernate.annotations.DynamicUpdate;

@Entity
@Table(name = "CAISSE")
@XmlRootElement
@DynamicUpdate
public class CaisseInfo implements Serializable, IKeyed {

    private static final long serialVersionUID = 1L;
    /**
     * Null until the identity insert, and equals and hashCode depend on it, so two unsaved
     * instances compare equal and both hash to 0.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    @Basic(optional = false)
    @NotNull
    @Column(name = "FOND_CAISSE")
    private Double fondCaisse;
    @Size(max = 255)
    @Column(name = "TOKEN")
    private String token;
    @Basic(optional = false)
    @NotNull
    @Column(name = "OUVERTE")
    private Boolean ouverte;
    @Basic(optional = false)
    @NotNull
    @Column(name = "DATEOPEN")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateOpen;
    @Column(name = "DATECLOSE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateClose;
    @Column(name = "FOND_CLOSE")
    private Double fondClose;
    @Size(max = 100)
    @Column(name = "USER_KEENIO_ID")
    private String userKeenioId;
    @Basic(optional = false)
    @NotNull
    @Column(name = "DISABLED")
    private Boolean disabled;
    /**
     * Lazy many-to-one: the PeopleInfo may be a proxy that loads only when touched, which needs an
     * open persistence context.
     */
    @JoinColumn(name = "USER_CLOSE", referencedColumnName = "ID")
    @ManyToOne(fetch = FetchType.LAZY)
    private PeopleInfo userClose;
    @JoinColumn(name = "USER_OPEN", referencedColumnName = "ID")
    @ManyToOne(fetch = FetchType.LAZY)
    private PeopleInfo userOpen;
    /**
     * Inverse side of the mapping, owned by TicketInfo.caisse, so changing this list alone writes
     * no foreign keys.
     */
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "caisse")
    private List<TicketInfo> ticketInfoList;

    @Transient
    private String addressMac;

    @Transient
    private UserInfo m_user_open;
    @Transient
    private UserInfo m_user_close;

    public CaisseInfo() {
    }

    public CaisseInfo(Integer id) {
        this.id = id;
    }

    public CaisseInfo(Integer id, Double fondCaisse, Boolean ouverte, Date dateopen, Boolean disabled) {
        this.id = id;
        this.fondCaisse = fondCaisse;
        this.ouverte = ouverte;
        this.dateOpen = dateopen;
        this.disabled = disabled;
    }

    /**
     * Used by the serializer reader: each user id is wrapped in a new PeopleInfo, and the
     * primitive closing amount is boxed into fondClose, so it is never null on this path.
     */
    public CaisseInfo(Integer id, Double fond_caisse,
                      Boolean ouverte,
                      Date dateOpen,
                      String token,
                      Date dateClose,
                      String user_open_id,
                      String user_close_id,
                      double fond_close) {
        this.id = id;
        this.fondCaisse = fond_caisse;
        this.ouverte = ouverte;
        this.dateOpen = dateOpen;
        this.addressMac = token;
        this.token = token;
        this.dateClose = dateClose;
        this.userOpen = new PeopleInfo(user_open_id);
        this.userClose = new PeopleInfo(user_close_id);
        this.fondClose = fond_close;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Double getFondCaisse() {
        return fondCaisse;
    }

    public void setFondCaisse(Double fondCaisse) {
        this.fondCaisse = fondCaisse;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Boolean isOuverte() {
        return ouverte;
    }

    public void setOuverte(Boolean ouverte) {
        this.ouverte = ouverte;
    }

    public Date getDateOpen() {
        return dateOpen;
    }

    public void setDateOpen(Date dateopen) {
        this.dateOpen = dateopen;
    }

    public Date getDateClose() {
        return dateClose;
    }

    public void setDateClose(Date dateclose) {
        this.dateClose = dateclose;
    }

    public Double getFondClose() {
        return fondClose;
    }

    public void setFondClose(Double fondClose) {
        this.fondClose = fondClose;
    }

    public String getUserKeenioId() {
        return userKeenioId;
    }

    public void setUserKeenioId(String userKeenioId) {
        this.userKeenioId = userKeenioId;
    }

    public Boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    public PeopleInfo getUserClose() {
        return userClose;
    }

    public void setUserClose(PeopleInfo userClose) {
        this.userClose = userClose;
    }

    public PeopleInfo getUserOpen() {
        return userOpen;
    }

    public void setUserOpen(PeopleInfo userOpen) {
        this.userOpen = userOpen;
    }

    public UserInfo getUser_open() {
        return m_user_open;
    }

    /**
     * Keeps the transient UserInfo and the persistent link in step: a user with id "7" gives
     * userOpen = new PeopleInfo("7"), and null clears both.
     */
    public void setUser_open(UserInfo user_open) {
        this.m_user_open = user_open;
        if (user_open != null) {
            this.userOpen = new PeopleInfo(user_open.getId());
        } else {
            this.userOpen = null;
        }
    }

    public UserInfo getUser_close() {
        return this.m_user_close;
    }

    /**
     * Same pairing as setUser_open, for the closing user and the USER_CLOSE link.
     */
    public void setUser_close(UserInfo user_close) {
        this.m_user_close = user_close;
        if (user_close != null) {
            this.userClose = new PeopleInfo(user_close.getId());
        } else {
            this.userClose = null;
        }
    }

    /**
     * Reads the id from the persistent link rather than from the transient UserInfo, so it also
     * works on rows loaded without a UserInfo; it returns null when no link is set.
     */
    public String getUser_open_id() {
        if (userOpen != null) {
            return userOpen.getId();
        }
        return null;
    }

    public String getUser_close_id() {
        if (userClose != null) {
            return userClose.getId();
        }
        return null;
    }

    public String getAddressMac() {
        return token;
    }

    public void setAddressMac(String addressMac) {

        this.addressMac = addressMac;
    }

    @XmlTransient
    public List<TicketInfo> getTicketInfoList() {
        return ticketInfoList;
    }

    public void setTicketInfoList(List<TicketInfo> ticketInfoList) {
        this.ticketInfoList = ticketInfoList;
    }

    /**
     * The IKeyed key is the same Integer id used for equality.
     */
    @Override
    public Object getKey() {
        return id;
    }

    /**
     * Formats the opening amount with the shared currency format from Formats.
     */
    public String printFondCaisse() {
        return Formats.CURRENCY.formatValue(getFondCaisse());
    }

    /**
     * Hashes only the id, matching equals; an unsaved instance hashes to 0, and its hash changes
     * once the id is assigned, so it should not sit in a hash set across the insert.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof also admits subclasses, so any subclass instance with the same id compares
        // equal.
        if (!(object instanceof CaisseInfo)) {
            return false;
        }
        CaisseInfo other = (CaisseInfo) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "fr.brivevio.procaisse.dao.entities.CaisseInfo[ id=" + id + " ]";
    }

    /**
     * Each call returns a new stateless reader; the query it is used with must select its columns
     * in the order read below.
     */
    public static SerializerRead getSerializerRead() {

        SerializerRead mSerializerRead = new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Columns map as 1 id, 2 opening amount, 3 open flag, 4 open time, 5 token, 6
                // close time, 7 opening user id, 8 closing user id, 9 closing amount; disabled and
                // the external user id are not read.
                CaisseInfo mCaisseInfo = new CaisseInfo(dr.getInt(1), dr.getDouble(2), dr.getBoolean(3),
                        dr.getTimestamp(4),  dr.getString(5),  dr.getTimestamp(6),  dr.getString(7),  dr.getString(8),  dr.getDouble(9));
                return mCaisseInfo;

            }
        };

        return mSerializerRead;

    }

}
