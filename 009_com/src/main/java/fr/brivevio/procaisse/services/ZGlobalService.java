/*
 * Gathers period grand totals ("Z global") from the orders data layer and records them according
 * to the register's role. addToZGlobal is the entry point: a register configured as "Esclave"
 * posts the totals as JSON to the master over HTTP, and one configured as "Maitre" saves them
 * locally through the DAO. In both paths, dlOrders.addToZGlobal is called for each period only
 * after the send is accepted or the local save succeeds. The JSONArray overload of
 * synchronizePeriods stores totals received as JSON. The query methods build period-id patterns
 * ending in "%", pass them to the DAO, and relabel the period type of the returned DTOs.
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

	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static ZGlobalService m_instance;

	/**
	 * Created once in the constructor; used for every save and every query in this class.
	 */
	private ZGlobalInfoDao mZGlobalInfoDao;

	private ZGlobalService() {
		mZGlobalInfoDao = new ZGlobalInfoDao();
	}

	/**
	 * singleton instance of ZGlobalService
	 * 
	 * @return
	 */
	public static ZGlobalService getInstance() {
		// Lazy creation, so the DAO is built only when the service is first requested.
		if (m_instance == null) {
			m_instance = new ZGlobalService();
		}
		return m_instance;
	}

	/**
	 * permet de récupérer le cumul de la période
	 * 
	 * @return
	 */
	public List<GrandTotalPeriode> getGrandTotauxPeriod() throws BasicException {
		// Every read of period totals in this class goes through this delegate to
		// AppLocal.dlOrders.
		return AppLocal.dlOrders.getGrandTotauxPeriod();
	}

	/**
	 * ajouter les Z global de cette caisse en local
	 * 
	 * @param periods
	 * @param source_periode
	 * @throws BasicException
	 * @throws UnknownHostException
	 */
	public void synchronizePeriods(List<GrandTotalPeriode> periods,
			String source_periode) throws BasicException, UnknownHostException {
		// A null list does nothing. For each period, the local row is saved before
		// dlOrders.addToZGlobal is called.
		if (periods != null) {
			for (GrandTotalPeriode grandTotalPeriod : periods) {

				ZGlobalInfo mZGlobalInfo = new ZGlobalInfo();
				mZGlobalInfo.setInfos(grandTotalPeriod, source_periode,
						AppLocal.source_order);
                                // The host address is resolved again for every period. An
                                // UnknownHostException propagates to the caller and stops the loop
                                // before the current period is saved, while earlier periods stay
                                // saved and reported.
                                InetAddress ip_machine = InetAddress.getLocalHost();
                                if (ip_machine != null) {
                                    mZGlobalInfo.setAddress_ip(ip_machine.getHostAddress());
                                }
				// Only after the row is saved is the period reported to the business database, so
				// a save that throws leaves that period unreported.
				mZGlobalInfoDao.save(mZGlobalInfo);
				// ajouter le rapport z dans la BD métier
				AppLocal.dlOrders.addToZGlobal(grandTotalPeriod);

			}
		}
	}

	/**
	 * ajouter un Z global, générer par une caisse esclave via un HTTP POST envoyer par une caisse esclave
	 * 
	 * @param jsonArrayGTP
	 */
	public void synchronizePeriods(JSONArray jsonArrayGTP) {
		
		// A null array throws at length(). There is no per-element handling, so an element that is
		// not a JSON object throws at getJSONObject and skips the remaining elements, while
		// earlier ones stay saved.
		for (int i = 0; i < jsonArrayGTP.length(); i++) {
			JSONObject jsonObjectGTP = jsonArrayGTP.getJSONObject(i);
			
			ZGlobalInfo mZGlobalInfo = new ZGlobalInfo();
			mZGlobalInfo.setInfos(jsonObjectGTP);
			mZGlobalInfoDao.save(mZGlobalInfo);
			
		}
	}

	/**
	 * send Z Global to server via a HTTP POST
	 * 
	 * @param periods
	 * @param source_periode
	 */
	public void sendPeriods(List<GrandTotalPeriode> periods,
			String source_periode) {
		System.out.println("**************** AppLocal.IP_MASTER ************ " + AppLocal.IP_MASTER);
		// With no master configured, nothing is posted and dlOrders.addToZGlobal is never reached.
		if (AppLocal.IP_MASTER == null || AppLocal.IP_MASTER.isEmpty()) {
			return;
		}
		
		try {
			JSONArray jsonArrayGTP = new JSONArray();
			// address_ip stays "" when no local address is obtained, and that empty value is sent.
			InetAddress ip_machine = InetAddress.getLocalHost();
			String address_ip = "";
			if (ip_machine != null) {
				address_ip = ip_machine.getHostAddress();
			}

			// A null periods list throws here. The catch below logs it, so nothing is sent.
			for (GrandTotalPeriode mGrandTotalPeriode : periods) {
				JSONObject jsonObjectGTP = getJSONGTP(mGrandTotalPeriode,
						source_periode, address_ip);
				jsonArrayGTP.put(jsonObjectGTP);

			}

			String url = "http://" + AppLocal.IP_MASTER + ":9095/items/sendZGlobal";

			OkHttpClient client = new OkHttpClient();

			RequestBody body = RequestBody.create(
					MediaType.parse("application/json; charset=utf-8"),
					jsonArrayGTP.toString());

			Request request = new Request.Builder().url(url).post(body).build();

			// The call is synchronous, so the calling thread blocks until the master answers or
			// the request fails.
			Response response = client.newCall(request).execute();
			// Only status 200 is examined. Any other status leaves the periods unmarked, with
			// nothing logged.
			if (response.code() == 200) {
				String reponse = response.body().string();
                                JSONObject jsonResponse = new JSONObject(reponse);

				// Success means the response's "error" field equals "OK" in any case. Only then
				// are the periods recorded in the business database, so a refused post leaves them
				// unrecorded.
				if (!jsonResponse.isNull("error")
						&& jsonResponse.getString("error").equalsIgnoreCase(
								"OK")) {
					for (GrandTotalPeriode grandTotalPeriod : periods) {
						// ajouter le rapport z dans la BD métier
						AppLocal.dlOrders.addToZGlobal(grandTotalPeriod);

					}
				}

			}

		} catch (Exception ex) {
			// Network, JSON and null-list failures all end here and are logged. The caller never
			// learns whether the send worked.
			LogToFile.log("severe", null, ex);
		}

	}

	/**
	 * permet de récupérer les informations d'un Z via un JSONObject
	 * 
	 * @param mGrandTotalPeriode
	 * @param source_periode
	 * @param address_ip
	 * @return
	 */
	private JSONObject getJSONGTP(GrandTotalPeriode mGrandTotalPeriode,
			String source_periode, String address_ip) {
		// These key names form the JSON object sent to the master. Renaming one changes the field
		// the receiving side gets.
		JSONObject jsonObjectGTP = new JSONObject();
		jsonObjectGTP.put("id_periode", mGrandTotalPeriode.getId());
		jsonObjectGTP.put("type_periode",
				mGrandTotalPeriode.getTypePeriode());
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
		jsonObjectGTP.put("total_orders_take_away",mGrandTotalPeriode.getTotal_orders_take_away());
		jsonObjectGTP.put("total_orders_delivery", mGrandTotalPeriode.getTotal_orders_delivery());
		jsonObjectGTP.put("total_orders_uber", mGrandTotalPeriode.getTotal_orders_uber());
		jsonObjectGTP.put("total_orders_delivero",mGrandTotalPeriode.getTotal_orders_delivero());
		jsonObjectGTP.put("total_orders_just_eat",mGrandTotalPeriode.getTotal_orders_just_eat());

		jsonObjectGTP.put("total_orders_drive",mGrandTotalPeriode.getTotal_orders_drive());
		jsonObjectGTP.put("total_orders_smood", mGrandTotalPeriode.getTotal_orders_smood());
		
		jsonObjectGTP.put("number_orders",mGrandTotalPeriode.getNumber_orders());
		jsonObjectGTP.put("number_cb", mGrandTotalPeriode.getNumber_cb());
		jsonObjectGTP.put("number_tr", mGrandTotalPeriode.getNumber_tr());
		jsonObjectGTP.put("number_products_sold",mGrandTotalPeriode.getNumber_products_sold());
		jsonObjectGTP.put("turnover_canceled",mGrandTotalPeriode.getTurnover_canceled());
		
		jsonObjectGTP.put("total_discount",mGrandTotalPeriode.getTotal_discount());
		jsonObjectGTP.put("total_discount_lines",mGrandTotalPeriode.getTotal_discount_lines());
		
		// The object ends with the caller's source_periode, the local AppLocal.source_order as
		// host_name, and the resolved address.
		jsonObjectGTP.put("source_periode", source_periode);
		jsonObjectGTP.put("host_name", AppLocal.source_order);
		jsonObjectGTP.put("address_ip", address_ip);
		return jsonObjectGTP;

	}

	/**
	 * permet de récupérer le grand total pour une période
	 * 
	 * @param idPeriod
	 * @param typPeriod
	 * @param equipements_address equipements address reference
	 * @return
	 */
	public List<ZGlobalInfoDTO> getZglobal(String idPeriod,String typPeriod,List<String> equipements_address) {
		// Whatever type the DAO returns, every DTO in the list is relabelled "j".
		List<ZGlobalInfoDTO> list = mZGlobalInfoDao.getZGlobal(idPeriod,typPeriod, equipements_address);
		if (list != null) {
			for (ZGlobalInfoDTO zGlobalInfoDTO : list) {
				zGlobalInfoDTO.setType_periode("j");
			}
		}
		return list;
	}

	/**
	 * permet de récupérer le grand total pour un mois
	 * 
	 * @param month
	 * @param year
	 * @param equipements_address equipements address reference
	 * @return
	 */
	public List<ZGlobalInfoDTO> getZglobal(int month, int year, List<String> equipements_address) {
		// The pattern is the year, then DateUtils.formatMonth of the month, then "%". For month 3
		// of 2024 it starts "2024", followed by formatMonth("3") and "%", and daily ("j") periods
		// are queried with it.
		StringBuilder gtpID = new StringBuilder();
		gtpID.append(year);
		gtpID.append(DateUtils.formatMonth(String.valueOf(month)));
		gtpID.append("%");

		// This delegates to the String overload, which has already set the type "j" on each DTO.
		List<ZGlobalInfoDTO> list = getZglobal(gtpID.toString(), "j" ,equipements_address);
		if (list != null) {
			for (ZGlobalInfoDTO zGlobalInfoDTO : list) {
				zGlobalInfoDTO.setType_periode("j");
			}
		}
		return list;
	}
	
	/**
	 * permet de récupérer le grand total pour une annee
	 * 
	 * @param year
	 * @param equipements_address
	 * @return
	 */
	public List<ZGlobalInfoDTO> getZglobal(int year, List<String> equipements_address) {
		// For year 2024 the pattern is "2024%", queried against monthly ("m") periods, and each
		// returned DTO is relabelled "m".
		StringBuilder gtpID = new StringBuilder();
		gtpID.append(year);
		gtpID.append("%");
		
		List<ZGlobalInfoDTO> list = mZGlobalInfoDao.getZGlobal(gtpID.toString(),"m",equipements_address);
		if (list != null) {
			for (ZGlobalInfoDTO zGlobalInfoDTO : list) {
				zGlobalInfoDTO.setType_periode("m");
			}
		}
		return list;
	}

	/**
	 * permet de récupérer le grand total pour une période sous forme Dto
	 * 
	 * @param id_periode
	 * @param equipements_address
	 * @return
	 */
	public ZGlobalInfoDTO getZglobal(String id_periode, List<String> equipements_address) {
		// A single DTO is returned exactly as the DAO gives it, with no type relabelling, unlike
		// the list overloads.
		ZGlobalInfoDTO result = mZGlobalInfoDao.getZGlobal(id_periode, equipements_address);
		return result;
	}

	/**
	 * ajouter le grand total périodique
	 */
	public void addToZGlobal(String source_cloture) {
		// A MODEL_CAISSE that is null or matches neither role name does nothing beyond this print.
		System.out.println("++++++++ addToZGlobal ***************");
		// 1. envoyer les Z Global à la caisse maitre si on est une caisse esclave
		if (AppLocal.MODEL_CAISSE != null && AppLocal.MODEL_CAISSE.equalsIgnoreCase("Esclave")) {
			try {
				System.out.println("++++++++ start :  addToZGlobal " + new Date());
				List<GrandTotalPeriode> periods = getGrandTotauxPeriod();
					if (periods != null) {
						System.out.println("++++ periods size : " + periods.size());
					}
					// periods may be null here; sendPeriods returns early if no master is set, and
					// otherwise logs the failure from iterating a null list.
					sendPeriods(periods, source_cloture);

			} catch (BasicException ex) {
					LogToFile.log("severe", ex.getMessage(), ex);
			}
		}

		// ajouter les Z Global dans la BD en local
		// 1. synchronizer en local si on est une caisse maitre
		if (AppLocal.MODEL_CAISSE != null&& AppLocal.MODEL_CAISSE.equalsIgnoreCase("Maitre")) {
			try {
				System.out.println("++++++++ start : " + new Date());
				List<GrandTotalPeriode> periods = getGrandTotauxPeriod();
				// A null periods list throws here, and the catch below logs it. The catch takes
				// any Exception, including the UnknownHostException from synchronizePeriods.
				System.out.println("++++++++++ size z global : "+ periods.size());
				synchronizePeriods(periods, source_cloture);
			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
			}
		}

	}

	// ============================================================================================
	// X Global methods
	// ============================================================================================

	/**
	 *  permet de récupérer les informations globales du mois depuis le dernier z
	 * 
	 * @param equipements_address
	 * @return
	 */
	public ZGlobalInfoDTO getXglobal(List<String> equipements_address) {
		// getDate() is the day of the month in the default time zone. On the first day of the
		// month the method returns null.
		Date date = new Date();
		// pas de X global le premier jour du mois
		if (date.getDate() > 1) {

			StringBuilder gtpID = new StringBuilder();
			// The pattern is today's date formatted by SDF_ID_MONTH_PERIOD followed by "%". The
			// DAO's getXglobal answers with a single DTO for the matching daily ("j") periods.
			gtpID.append(DateUtils.SDF_ID_MONTH_PERIOD.format(date));
			gtpID.append("%");

			ZGlobalInfoDTO result = mZGlobalInfoDao.getXglobal(gtpID.toString(),"j", equipements_address);
			if (result != null) {
				// The result is relabelled as a month ("m"), and its id becomes the pattern
				// itself, including the "%".
				result.setType_periode("m");
				result.setId_periode(gtpID.toString());
				result.setRapport_title(" X global ");
			}
			return result;
		}
		return null;
	}

 
}
