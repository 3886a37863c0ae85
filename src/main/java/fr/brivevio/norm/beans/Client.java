package fr.brivevio.norm.beans;

import java.util.Date;

/**
 * The shop whose till this is, as sent to the statistics service.
 */
public class Client {

    private String licenceId;
    private String activationId;
    private String company;
    private String adresse;
    private String email;
    private String tel;
    private String siret;
    /**
     * Stored and returned by reference: the constructor, getter and setter share the caller's Date
     * instance, so changing it changes this client.
     */
    private Date created;
    private String tvaIntra;
    private String zipCode;

    /**
     * Leaves every field null. Nothing in this bean checks whether any value is present or well
     * formed.
     */
    public Client() {
    }

    /**
     * All parameters but created are Strings, so swapped arguments still compile. Keep the order
     * licenceId, activationId, company, adresse, email, tel, siret, created, tvaIntra, zipCode.
     */
    public Client(String licenceId, String activationId, String company, String adresse, String email, String tel, String siret, Date created, String tvaIntra, String zipCode) {
        this.licenceId = licenceId;
        this.activationId = activationId;
        this.company = company;
        this.adresse = adresse;
        this.email = email;
        this.tel = tel;
        this.siret = siret;
        this.created = created;
        this.tvaIntra = tvaIntra;
        this.zipCode = zipCode;
    }

    public String getLicenceId() {
        return licenceId;
    }

    public void setLicenceId(String licenceId) {
        this.licenceId = licenceId;
    }

    public String getActivationId() {
        return activationId;
    }

    public void setActivationId(String activationId) {
        this.activationId = activationId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getSiret() {
        return siret;
    }

    public void setSiret(String siret) {
        this.siret = siret;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public String getTvaIntra() {
        return tvaIntra;
    }

    public void setTvaIntra(String tvaIntra) {
        this.tvaIntra = tvaIntra;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

}
