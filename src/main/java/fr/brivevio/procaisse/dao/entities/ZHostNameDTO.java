package fr.brivevio.procaisse.dao.entities;

/**
 * Z total of one host, filled by Transformers.aliasToBean from the host_name and total
 * projections of ZGlobalInfoDao.
 */
public class ZHostNameDTO {

    private String host_name;
    private double total;

    public String getHost_name() {
        return host_name;
    }

    /**
     * Keep the setter names matching the query aliases, or the binding cannot fill the property.
     */
    public void setHost_name(String host_name) {
        this.host_name = host_name;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
