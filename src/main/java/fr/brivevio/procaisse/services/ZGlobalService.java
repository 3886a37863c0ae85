/*
 * Collects period grand totals from AppLocal.dlOrders, records them in the ZGlobal table and reads
 * that table back for reports. addToZGlobal chooses the path by AppLocal.MODEL_CAISSE. A register
 * set to "Esclave" posts its periods as JSON to the master's HTTP endpoint, and one set to
 * "Maitre" saves them locally through the DAO. On both paths a period is passed to
 * dlOrders.addToZGlobal only after it has been stored or accepted. The getZglobal overloads and
 * getXglobal build period id patterns and relabel the returned rows with a period type.
 */
package fr.brivevio.procaisse.services;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.procaisse.dao.entities.ZGlobalInfo;
import fr.brivevio.procaisse.dao.entities.ZGlobalInfoDTO;
import fr.brivevio.procaisse.dao.impl.ZGlobalInfoDao;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZGlobalService {

    private static ZGlobalService m_instance;

    private ZGlobalInfoDao mZGlobalInfoDao;

    private ZGlobalService() {
        mZGlobalInfoDao = new ZGlobalInfoDao();
    }

    public static ZGlobalService getInstance() {
        if (m_instance == null) {
            m_instance = new ZGlobalService();
        }
        return m_instance;
    }

    /**
     * Periods come straight from the orders layer; whatever it returns decides which periods are
     * sent or saved.
     */
    public List<GrandTotalPeriode> getGrandTotauxPeriod() throws BasicException {
        return AppLocal.dlOrders.getGrandTotauxPeriod();
    }

    /**
     * Each period is saved with the closure source, the register name from AppLocal.source_order
     * and the local IP, and only then handed to dlOrders.addToZGlobal, so an exception from the
     * save stops the loop before that period is marked. A null list does nothing;
     * UnknownHostException and BasicException reach the caller.
     */
    public void synchronizePeriods(List<GrandTotalPeriode> periods, String source_periode) throws BasicException, UnknownHostException {
        if (periods != null) {
            for (GrandTotalPeriode grandTotalPeriod : periods) {
                ZGlobalInfo mZGlobalInfo = new ZGlobalInfo();
                mZGlobalInfo.setInfos(grandTotalPeriod, source_periode, AppLocal.source_order);
                // The local address is looked up again for each period; a null result only leaves
                // the IP unset.
                InetAddress ip_machine = InetAddress.getLocalHost();
                if (ip_machine != null) {
                    mZGlobalInfo.setAddress_ip(ip_machine.getHostAddress());
                }
                mZGlobalInfoDao.save(mZGlobalInfo);
                AppLocal.dlOrders.addToZGlobal(grandTotalPeriod);
            }
        }
    }

    /**
     * Stores one ZGlobalInfo per object in the array, filled by setInfos(JSONObject); unlike the
     * list overload it sets no IP here and marks no periods.
     */
    public void synchronizePeriods(JSONArray jsonArrayGTP) {
        for (int i = 0; i < jsonArrayGTP.length(); i++) {
            JSONObject jsonObjectGTP = jsonArrayGTP.getJSONObject(i);
            ZGlobalInfo mZGlobalInfo = new ZGlobalInfo();
            mZGlobalInfo.setInfos(jsonObjectGTP);
            mZGlobalInfoDao.save(mZGlobalInfo);
        }
    }

    /**
     * Runs only when AppLocal.IP_MASTER is non-empty. All periods go in one POST, and they are
     * marked through dlOrders.addToZGlobal only when the master answers HTTP 200 with a JSON
     * "error" field equal to "OK" in any case. Any other status or answer leaves every period
     * unmarked. Every exception, such as a failed connection, an unparsable reply or a null list,
     * is only logged.
     */
    public void sendPeriods(List<GrandTotalPeriode> periods, String source_periode) {
        System.out.println("**************** AppLocal.IP_MASTER ************ " + AppLocal.IP_MASTER);
        if (AppLocal.IP_MASTER != null && !AppLocal.IP_MASTER.isEmpty()) {
            try {
                JSONArray jsonArrayGTP = new JSONArray();
                InetAddress ip_machine = InetAddress.getLocalHost();
                // An empty string is sent as address_ip when no local address is found.
                String address_ip = "";
                if (ip_machine != null) {
                    address_ip = ip_machine.getHostAddress();
                }
                for (GrandTotalPeriode mGrandTotalPeriode : periods) {

                    JSONObject jsonObjectGTP = getJSONGTP(mGrandTotalPeriode, source_periode, address_ip);
                    jsonArrayGTP.put(jsonObjectGTP);
                }

                // The master is reached on port 9095 at path /items/sendZGlobal.
                String url = "http://" + AppLocal.IP_MASTER + ":9095/items/sendZGlobal";
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonArrayGTP.toString());
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();

                Response response = client.newCall(request).execute();

                if (response.code() == 200) {
                    // The body is parsed as a JSON object; a body that is not one throws and ends
                    // in the catch.
                    String reponse = response.body().string();
                    JSONObject jsonResponse = new JSONObject(reponse);
                    // isNull checks for a missing or null "error" key first, since getString would
                    // throw on it.
                    if (!jsonResponse.isNull("error") && jsonResponse.getString("error").equalsIgnoreCase("OK")) {
                        for (GrandTotalPeriode grandTotalPeriod : periods) {
                            AppLocal.dlOrders.addToZGlobal(grandTotalPeriod);
                        }
                    }
                }
            } catch (Exception ex) {
                LogToFile.log("severe", null, ex);
            }
        }
    }

    /**
     * Flattens one period into the JSON object sent to the master: id and type, cumulative total,
     * VAT amounts per rate with their "_ht" counterparts, payment method totals, order totals per
     * channel, counts, cancellations and discounts. It adds the closure source, the register name
     * under "host_name" and the sender's IP.
     */
    private JSONObject getJSONGTP(GrandTotalPeriode mGrandTotalPeriode, String source_periode, String address_ip) {
        JSONObject jsonObjectGTP = new JSONObject();
        jsonObjectGTP.put("id_periode", mGrandTotalPeriode.getId());
        jsonObjectGTP.put("type_periode", mGrandTotalPeriode.getTypePeriode());

        jsonObjectGTP.put("total", mGrandTotalPeriode.getCumul());
        jsonObjectGTP.put("tva_5_5", mGrandTotalPeriode.getTva5());
        jsonObjectGTP.put("tva_10", mGrandTotalPeriode.getTva10());
        jsonObjectGTP.put("tva_20", mGrandTotalPeriode.getTva20());
        jsonObjectGTP.put("tva_0", mGrandTotalPeriode.getTva0());
        jsonObjectGTP.put("tva_7_7", mGrandTotalPeriode.getTva_7_7());
        jsonObjectGTP.put("tva_2_5", mGrandTotalPeriode.getTva_2_5());
        jsonObjectGTP.put("tva_2_1", mGrandTotalPeriode.getTva_2_1());
        jsonObjectGTP.put("tva_8_5", mGrandTotalPeriode.getTva_8_5());

        jsonObjectGTP.put("tva_5_5_ht", mGrandTotalPeriode.getTva_5_5_ht());
        jsonObjectGTP.put("tva_10_ht", mGrandTotalPeriode.getTva_10_ht());
        jsonObjectGTP.put("tva_20_ht", mGrandTotalPeriode.getTva_20_ht());
        jsonObjectGTP.put("tva_0_ht", mGrandTotalPeriode.getTva_0_ht());
        jsonObjectGTP.put("tva_7_7_ht", mGrandTotalPeriode.getTva_7_7_ht());
        jsonObjectGTP.put("tva_2_5_ht", mGrandTotalPeriode.getTva_2_5_ht());
        jsonObjectGTP.put("tva_2_1_ht", mGrandTotalPeriode.getTva_2_1_ht());
        jsonObjectGTP.put("tva_8_5_ht", mGrandTotalPeriode.getTva_8_5_ht());

        jsonObjectGTP.put("cash_total", mGrandTotalPeriode.getCash_total());
        jsonObjectGTP.put("cb_total", mGrandTotalPeriode.getCb_total());
        jsonObjectGTP.put("tr_total", mGrandTotalPeriode.getTr_total());
        jsonObjectGTP.put("debit_total", mGrandTotalPeriode.getDebit_total());
        jsonObjectGTP.put("credit_employee_total", mGrandTotalPeriode.getCredit_employee_total());
        jsonObjectGTP.put("loyalty_card", mGrandTotalPeriode.getLoyalty_card());
        jsonObjectGTP.put("cashdro_total", mGrandTotalPeriode.getCashdro_total());
        jsonObjectGTP.put("cash_glory_total", mGrandTotalPeriode.getCash_glory_total());
        jsonObjectGTP.put("virement_total", mGrandTotalPeriode.getVirement_total());
        jsonObjectGTP.put("cheque_total", mGrandTotalPeriode.getCheque_total());
        jsonObjectGTP.put("avoir_decaisse_total", mGrandTotalPeriode.getAvoir_decaisse_total());
        jsonObjectGTP.put("avoir_encaisse_total", mGrandTotalPeriode.getAvoir_encaisse_total());
        jsonObjectGTP.put("twint_total", mGrandTotalPeriode.getTwint_total());
        jsonObjectGTP.put("cheque_vacances_total", mGrandTotalPeriode.getCheque_vacances_total());

        jsonObjectGTP.put("total_orders_at_spot", mGrandTotalPeriode.getTotal_orders_at_spot());
        jsonObjectGTP.put("total_orders_take_away", mGrandTotalPeriode.getTotal_orders_take_away());
        jsonObjectGTP.put("total_orders_delivery", mGrandTotalPeriode.getTotal_orders_delivery());
        jsonObjectGTP.put("total_orders_uber", mGrandTotalPeriode.getTotal_orders_uber());
        jsonObjectGTP.put("total_orders_delivero", mGrandTotalPeriode.getTotal_orders_delivero());
        jsonObjectGTP.put("total_orders_just_eat", mGrandTotalPeriode.getTotal_orders_just_eat());

        jsonObjectGTP.put("total_orders_drive", mGrandTotalPeriode.getTotal_orders_drive());
        jsonObjectGTP.put("total_orders_smood", mGrandTotalPeriode.getTotal_orders_smood());

        jsonObjectGTP.put("number_orders", mGrandTotalPeriode.getNumber_orders());
        jsonObjectGTP.put("number_cb", mGrandTotalPeriode.getNumber_cb());
        jsonObjectGTP.put("number_tr", mGrandTotalPeriode.getNumber_tr());
        jsonObjectGTP.put("number_products_sold", mGrandTotalPeriode.getNumber_products_sold());

        jsonObjectGTP.put("turnover_canceled", mGrandTotalPeriode.getTurnover_canceled());
        jsonObjectGTP.put("total_discount", mGrandTotalPeriode.getTotal_discount());
        jsonObjectGTP.put("total_discount_lines", mGrandTotalPeriode.getTotal_discount_lines());

        jsonObjectGTP.put("source_periode", source_periode);
        jsonObjectGTP.put("host_name", AppLocal.source_order);

        jsonObjectGTP.put("address_ip", address_ip);
        
        jsonObjectGTP.put("turnover_platform", mGrandTotalPeriode.getTurnover_platform());
        jsonObjectGTP.put("total_orders_deliveroo", mGrandTotalPeriode.getTotal_orders_deliveroo());

        return jsonObjectGTP;
    }

    /**
     * Every returned row is relabelled with type "j" whatever it held; a null list from the DAO is
     * returned as is.
     */
    public List<ZGlobalInfoDTO> getZglobal(String idPeriod, String typPeriod, List<String> equipements_address) {
        List<ZGlobalInfoDTO> list = mZGlobalInfoDao.getZGlobal(idPeriod, typPeriod, equipements_address);
        if (list != null) {
            for (ZGlobalInfoDTO zGlobalInfoDTO : list) {
                zGlobalInfoDTO.setType_periode("j");
            }
        }
        return list;
    }

    /**
     * The id pattern is the year, then the month as formatted by DateUtils.formatMonth, then "%".
     * It is passed with type "j" to the overload above, so the result holds that month's day rows.
     */
    public List<ZGlobalInfoDTO> getZglobal(int month, int year, List<String> equipements_address) {
        StringBuilder gtpID = new StringBuilder();
        gtpID.append(year);
        gtpID.append(DateUtils.formatMonth(String.valueOf(month)));
        gtpID.append("%");

        List<ZGlobalInfoDTO> list = getZglobal(gtpID.toString(), "j", equipements_address);
        if (list != null) {
            for (ZGlobalInfoDTO zGlobalInfoDTO : list) {
                zGlobalInfoDTO.setType_periode("j");
            }
        }
        return list;
    }
    
    /**
     * Same kind of pattern built from the year alone, queried directly from the DAO with type "m",
     * with the rows relabelled "m".
     */
    public List<ZGlobalInfoDTO> getZglobal(int year, List<String> equipements_address) {
        StringBuilder gtpID = new StringBuilder();
        gtpID.append(year);
        gtpID.append("%");

        List<ZGlobalInfoDTO> list = mZGlobalInfoDao.getZGlobal(gtpID.toString(), "m", equipements_address);
        if (list != null) {
            for (ZGlobalInfoDTO zGlobalInfoDTO : list) {
                zGlobalInfoDTO.setType_periode("m");
            }
        }
        return list;
    }
    
    public ZGlobalInfoDTO getZglobal(String id_periode,  List<String> equipements_address){
        ZGlobalInfoDTO result = mZGlobalInfoDao.getZGlobal(id_periode, equipements_address);
        return result;
    }

    /**
     * Both branches compare MODEL_CAISSE with "Esclave" and "Maitre" ignoring case; any other
     * value, or null, does nothing. The slave branch logs a BasicException from reading periods,
     * while the master branch logs any exception.
     */
    public void addToZGlobal(String source_cloture) {
        System.out.println("++++++++ addToZGlobal ***************");
        if (AppLocal.MODEL_CAISSE != null && AppLocal.MODEL_CAISSE.equalsIgnoreCase("Esclave")) {
            try {
                System.out.println("++++++++ start :  addToZGlobal " + new Date());
                List<GrandTotalPeriode> periods = getGrandTotauxPeriod();
                if (periods != null) {
                    System.out.println("++++ periods size : " + periods.size());
                }
                // sendPeriods logs its own failures, so only errors from reading periods reach the
                // catch below.
                sendPeriods(periods, source_cloture);
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

        }
        if (AppLocal.MODEL_CAISSE != null && AppLocal.MODEL_CAISSE.equalsIgnoreCase("Maitre")) {
            try {
                System.out.println("++++++++ start : " + new Date());
                List<GrandTotalPeriode> periods = getGrandTotauxPeriod();
                System.out.println("++++++++++ size z global : " + periods.size());
                synchronizePeriods(periods, source_cloture);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Builds a running month report from the current month's day rows. The prefix comes from
     * DateUtils.SDF_ID_MONTH_PERIOD plus "%", and the DAO's single result is relabelled as month
     * type "m", with that pattern as its id and " X global " as its title. On the first of the
     * month getDate() is 1, so the method returns null without querying; from day 2 onward it
     * queries.
     */
    public ZGlobalInfoDTO getXglobal(List<String> equipements_address) {
        Date date = new Date();
        if (date.getDate() > 1) {

            StringBuilder gtpID = new StringBuilder();
            gtpID.append(DateUtils.SDF_ID_MONTH_PERIOD.format(date));
            gtpID.append("%");
            
            ZGlobalInfoDTO result = mZGlobalInfoDao.getXglobal(gtpID.toString(), "j", equipements_address);
            if (result != null) {
                result.setType_periode("m");
                result.setId_periode(gtpID.toString());
                result.setRapport_title(" X global ");
            }
            return result;
        }else{
            return null;
        }
        
    }

}
