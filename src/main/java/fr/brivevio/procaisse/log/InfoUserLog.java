/*
 * A mutable holder of version, licence, brand and phone details that SentryLogger fills and turns
 * into Sentry extras through asMap. Fields are set through the setters or the all-arguments
 * constructor. asMap flattens them, including selected MarqueNFC fields, into a map keyed by fixed
 * strings. toString gives a readable dump.
 */
package fr.brivevio.procaisse.log;

import com.telvozo.pos.ticket.MarqueNFC;

import java.util.HashMap;
import java.util.Map;

public class InfoUserLog {

    private String softwareVersion;
    private String databaseVersion;
    private String licenseEmail;
    private String licenseCompany;
    private String licenseFullName;
    /**
     * Boxed Long, so the licence ids stay null until a licence is copied in.
     */
    private Long licenseActivationId;
    private Long licenseId;
    /**
     * Brand record; asMap reads only seven of its fields, and only when it is non-null.
     */
    private MarqueNFC marqueNFC;
    /**
     * Exported by asMap under the key phoneResto, not under the field name.
     */
    private String phoneTicket;

    /**
     * Leaves every field null; asMap then still emits the eight base keys, each with a null value.
     */
    public InfoUserLog() {
    }

    public InfoUserLog(String softwareVersion, String databaseVersion, String licenseEmail, String licenseCompany, String licenseFullName, Long licenseActivationId, Long licenseId, MarqueNFC marqueNFC, String phoneTicket) {
        this.softwareVersion = softwareVersion;
        this.databaseVersion = databaseVersion;
        this.licenseEmail = licenseEmail;
        this.licenseCompany = licenseCompany;
        this.licenseFullName = licenseFullName;
        this.licenseActivationId = licenseActivationId;
        this.licenseId = licenseId;
        this.marqueNFC = marqueNFC;
        this.phoneTicket = phoneTicket;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getDatabaseVersion() {
        return databaseVersion;
    }

    public String getLicenseEmail() {
        return licenseEmail;
    }

    public String getLicenseCompany() {
        return licenseCompany;
    }

    public String getLicenseFullName() {
        return licenseFullName;
    }

    public Long getLicenseActivationId() {
        return licenseActivationId;
    }

    public Long getLicenseId() {
        return licenseId;
    }

    public MarqueNFC getMarqueNFC() {
        return marqueNFC;
    }

    public String getPhoneTicket() {
        return phoneTicket;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setDatabaseVersion(String databaseVersion) {
        this.databaseVersion = databaseVersion;
    }

    public void setLicenseEmail(String licenseEmail) {
        this.licenseEmail = licenseEmail;
    }

    public void setLicenseCompany(String licenseCompany) {
        this.licenseCompany = licenseCompany;
    }

    public void setLicenseFullName(String licenseFullName) {
        this.licenseFullName = licenseFullName;
    }

    public void setLicenseActivationId(Long licenseActivationId) {
        this.licenseActivationId = licenseActivationId;
    }

    public void setLicenseId(Long licenseId) {
        this.licenseId = licenseId;
    }

    public void setMarqueNFC(MarqueNFC marqueNFC) {
        this.marqueNFC = marqueNFC;
    }

    public void setPhoneTicket(String phoneTicket) {
        this.phoneTicket = phoneTicket;
    }

    /**
     * Builds a new HashMap on each call, so key order is not kept and null values are stored as
     * they are. Without a brand record the map holds 8 entries: the seven version and licence keys
     * plus phoneResto. With a brand record the seven marque keys are added, giving 15. Consumers
     * must therefore allow the marque keys to be absent.
     */
    public Map<String, Object> asMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("softwareVersion", softwareVersion);
        map.put("databaseVersion", databaseVersion);
        map.put("licenseEmail", licenseEmail);
        map.put("licenseCompany", licenseCompany);
        map.put("licenseFullName", licenseFullName);
        map.put("licenseActivationId", licenseActivationId);
        map.put("licenseId", licenseId);
        if (marqueNFC != null) {
            map.put("marqueCompany", marqueNFC.getCompany());
            map.put("marqueAdress", marqueNFC.getAdresse1());
            map.put("marqueEmail", marqueNFC.getEmail());
            map.put("marqueZipCode", marqueNFC.getZipCode());
            map.put("marqueCity", marqueNFC.getCity());
            map.put("marqueCountry", marqueNFC.getCountry());
            map.put("marqueTel", marqueNFC.getTel());
        }
        map.put("phoneResto", phoneTicket);
        return map;
    }


    /**
     * phoneTicket is left out of this text, and marqueNFC is shown through its own toString.
     */
    @Override
    public String toString() {
        return "InfoUser{" +
                "softwareVersion=" + softwareVersion +
                ", databaseVersion=" + databaseVersion +
                ", licenseEmail=" + licenseEmail +
                ", licenseCompany=" + licenseCompany +
                ", licenseFullName=" + licenseFullName +
                ", licenseActivationId=" + licenseActivationId +
                ", licenseId=" + licenseId +
                ", marqueNFC=" + marqueNFC +
                '}';
    }
}
