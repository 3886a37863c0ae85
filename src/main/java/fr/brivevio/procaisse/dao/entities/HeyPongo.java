package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * HeyPongo access token; the last row is the current one.
 */
@Entity
@Table(name = "HEY_PONGO")
public class HeyPongo implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    /**
     * Sized to 4000 characters so long tokens fit.
     */
    @Column(name = "TOKEN", length = 4000)
    private String token;
    /**
     * Type and scope have setters but no getters, so only the token is read back from the row.
     */
    @Column(name = "TYPE_TOKEN")
    private String type_token;
    @Column(name = "SCOPE", length = 1024)
    private String scope;

    /**
     * JPA needs the no-argument constructor; every value is filled through setters.
     */
    public HeyPongo() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType_token(String type_token) {
        this.type_token = type_token;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
