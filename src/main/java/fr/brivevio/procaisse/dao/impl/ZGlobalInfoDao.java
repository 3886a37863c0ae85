/*
 * Reads and writes Z report rows, summing their money and count columns across a list of device
 * addresses, either grouped per period or folded into one total. Each save and query method takes
 * the current session from the static session factory inherited from DaoConfig and works inside a
 * transaction it begins and commits there; the query methods then close that session before
 * returning. getZGlobal and getXglobal run their aggregate query and close their session first,
 * and only then call getZbyHostName or getXbyHostName, which open a fresh current session for the
 * per-host totals. All six of these methods do nothing or return null when the factory is null.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.ZGlobalInfo;
import fr.brivevio.procaisse.dao.entities.ZGlobalInfoDTO;
import fr.brivevio.procaisse.dao.entities.ZHostNameDTO;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;

/**
 * The inherited DaoConfig methods work on the shared static session s, while every report query
 * here uses the factory's current session instead, so the two never share a transaction.
 */
public class ZGlobalInfoDao extends DaoConfig<ZGlobalInfo>  {

	/**
	 * Feeds the inherited list and find, so their HQL and id lookups target ZGlobalInfo rows.
	 */
	@Override
	protected Class<ZGlobalInfo> classType() {
		return ZGlobalInfo.class;
	}

	/**
	 * Overrides the inherited save so the insert runs in its own transaction on the current
	 * session.
	 */
	public void save(ZGlobalInfo mZGlobalInfo) {
		// This is an overload, not a replacement of save(Object): Java picks it only when the
		// argument's static type is ZGlobalInfo, so a call made through an Object or DaoConfig
		// reference reaches the inherited save on the shared session with no transaction. With a
		// null factory nothing is stored and no error is raised.
		if (sessionFactory != null) {
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			session.save(mZGlobalInfo);
			// The insert reaches the database when commit flushes the session; unlike the query
			// methods, this one does not close the session afterwards.
			tx.commit();
		}
	}

	/**
	 * Sums Z report rows per id_periode across the given devices; id_periode is matched as a
	 * case-insensitive prefix, so "2023" matches every period starting with it, and each group
	 * gets one result entry.
	 */
	public List<ZGlobalInfoDTO> getZGlobal(String id_periode, String type_periode, List<String> equipements_address) {
		// A null factory gives null rather than an empty list, so callers must check for both.
		if (sessionFactory != null) {
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			// aliasToBean fills ZGlobalInfoDTO through setters named after each alias, so every
			// alias needs a matching property whose type accepts what sum returns. Grouping on
			// id_periode gives one DTO per distinct period: rows "2023-01" on devices A and B with
			// totals 40 and 60 plus "2023-02" on A with 30 give two DTOs, with totals 100 and 30.
			List<ZGlobalInfoDTO>  result= session.createCriteria(ZGlobalInfo.class)
					.add(Restrictions.ilike("id_periode", id_periode, MatchMode.START))
					.add(Restrictions.eq("type_periode", type_periode))
					.add(Restrictions.in("address_ip", equipements_address))
					.setProjection(Projections.projectionList()
							.add(Projections.groupProperty("id_periode"),"id_periode" )
							.add(Projections.sum("total"),"total" )
							.add(Projections.sum("tva_5_5"),"tva_5_5" )
							.add(Projections.sum("tva_10"),"tva_10")
							.add(Projections.sum("tva_20"),"tva_20"  )
							.add(Projections.sum("tva_0"),"tva_0" )
							.add(Projections.sum("tva_7_7"),"tva_7_7")
							.add(Projections.sum("tva_2_5"),"tva_2_5"  )
							.add(Projections.sum("tva_2_1"),"tva_2_1" )
							.add(Projections.sum("tva_8_5"),"tva_8_5"  ) 
							.add(Projections.sum("tva_5_5_ht"),"tva_5_5_ht" )
							.add(Projections.sum("tva_10_ht"),"tva_10_ht" )
							.add(Projections.sum("tva_20_ht"),"tva_20_ht"  ) 
							.add(Projections.sum("tva_0_ht"),"tva_0_ht" )
							.add(Projections.sum("tva_7_7_ht"),"tva_7_7_ht" )
							.add(Projections.sum("tva_2_5_ht"),"tva_2_5_ht"  )
							.add(Projections.sum("tva_2_1_ht"),"tva_2_1_ht" )
							.add(Projections.sum("tva_8_5_ht"),"tva_8_5_ht"  ) 
							.add(Projections.sum("cash_total"),"cash_total" )
							.add(Projections.sum("cb_total"),"cb_total" )
							.add(Projections.sum("tr_total"),"tr_total"  ) 
							.add(Projections.sum("debit_total"),"debit_total" )
							.add(Projections.sum("credit_employee_total"),"credit_employee_total" )
							.add(Projections.sum("loyalty_card"),"loyalty_card"  ) 
							.add(Projections.sum("cashdro_total"),"cashdro_total" )
							.add(Projections.sum("cash_glory_total"),"cash_glory_total" )
							.add(Projections.sum("virement_total"),"virement_total"  ) 
							.add(Projections.sum("cheque_total"),"cheque_total" )
							.add(Projections.sum("avoir_decaisse_total"),"avoir_decaisse_total" )
							.add(Projections.sum("avoir_encaisse_total"),"avoir_encaisse_total"  ) 
							.add(Projections.sum("twint_total"),"twint_total" )
							.add(Projections.sum("cheque_vacances_total"),"cheque_vacances_total" )
							.add(Projections.sum("total_orders_at_spot"),"total_orders_at_spot"  )
							.add(Projections.sum("total_orders_take_away"),"total_orders_take_away"  )
							.add(Projections.sum("total_orders_delivery"),"total_orders_delivery" )
							.add(Projections.sum("total_orders_uber"),"total_orders_uber"  )
							.add(Projections.sum("total_orders_delivero"),"total_orders_delivero" )
							.add(Projections.sum("total_orders_just_eat"),"total_orders_just_eat"  )
							.add(Projections.sum("total_orders_drive"),"total_orders_drive" )
							.add(Projections.sum("total_orders_smood"),"total_orders_smood"  )
							.add(Projections.sum("number_orders"),"number_orders" )
							.add(Projections.sum("number_cb"),"number_cb"  )
							.add(Projections.sum("number_tr"),"number_tr" )
							.add(Projections.sum("number_products_sold"),"number_products_sold"  )
							.add(Projections.sum("turnover_canceled"),"turnover_canceled" )
							.add(Projections.sum("total_discount"),"total_discount"  )
							.add(Projections.sum("total_discount_lines"),"total_discount_lines" )
							.add(Projections.sum("turnover_platform"),"turnover_platform"  )
							.add(Projections.sum("total_orders_deliveroo"),"total_orders_deliveroo" ))
					.setResultTransformer(Transformers.aliasToBean(ZGlobalInfoDTO.class)).list();
			// The session is closed before the per-host lookups, each of which opens its own
			// current session.
			tx.commit();
			// The DTOs come from the result transformer and are not managed entities, so they stay
			// usable after this close.
			session.close();
			// Criteria list gives an empty list when no row matches, in which case the loop runs
			// zero times and an empty list is returned.
			if(result!= null){
				// Each period costs one more query, so a prefix matching 12 periods runs 13
				// queries in total. getZbyHostName filters on id_periode and address only, not on
				// type_periode.
				for (ZGlobalInfoDTO zGlobalInfoDTO : result) {
					// Each grouped period gets its per-host breakdown, using exact matching on its
					// full id_periode.
					zGlobalInfoDTO.setZ_host_name(getZbyHostName(zGlobalInfoDTO.getId_periode(),  equipements_address))	;	
				}
				
				
			}
			return result;
		}
		return null;
	}

	/**
	 * Exact-match variant: sums all rows of one period across the devices; returns null if none
	 * match.
	 */
	public ZGlobalInfoDTO getZGlobal(String id_periode,List<String> equipements_address) {
		// Returns null both when the factory is null and when no row matches the period.
		if (sessionFactory != null) {
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			// Equality on id_periode plus grouping on it yields at most one row, so uniqueResult
			// never sees several; with no match it returns null and the host lookup below is
			// skipped. The projection list matches getZGlobal's, turnover_platform included.
			ZGlobalInfoDTO  result= (ZGlobalInfoDTO)session.createCriteria(ZGlobalInfo.class)
					.add(Restrictions.eq("id_periode", id_periode))
					.add(Restrictions.in("address_ip", equipements_address))
					.setProjection(Projections.projectionList()
							.add(Projections.groupProperty("id_periode"),"id_periode" )
							.add(Projections.sum("total"),"total" )
							.add(Projections.sum("tva_5_5"),"tva_5_5" )
							.add(Projections.sum("tva_10"),"tva_10")
							.add(Projections.sum("tva_20"),"tva_20"  )
							.add(Projections.sum("tva_0"),"tva_0" )
							.add(Projections.sum("tva_7_7"),"tva_7_7")
							.add(Projections.sum("tva_2_5"),"tva_2_5"  )
							.add(Projections.sum("tva_2_1"),"tva_2_1" )
							.add(Projections.sum("tva_8_5"),"tva_8_5"  ) 
							.add(Projections.sum("tva_5_5_ht"),"tva_5_5_ht" )
							.add(Projections.sum("tva_10_ht"),"tva_10_ht" )
							.add(Projections.sum("tva_20_ht"),"tva_20_ht"  ) 
							.add(Projections.sum("tva_0_ht"),"tva_0_ht" )
							.add(Projections.sum("tva_7_7_ht"),"tva_7_7_ht" )
							.add(Projections.sum("tva_2_5_ht"),"tva_2_5_ht"  )
							.add(Projections.sum("tva_2_1_ht"),"tva_2_1_ht" )
							.add(Projections.sum("tva_8_5_ht"),"tva_8_5_ht"  ) 
							.add(Projections.sum("cash_total"),"cash_total" )
							.add(Projections.sum("cb_total"),"cb_total" )
							.add(Projections.sum("tr_total"),"tr_total"  ) 
							.add(Projections.sum("debit_total"),"debit_total" )
							.add(Projections.sum("credit_employee_total"),"credit_employee_total" )
							.add(Projections.sum("loyalty_card"),"loyalty_card"  ) 
							.add(Projections.sum("cashdro_total"),"cashdro_total" )
							.add(Projections.sum("cash_glory_total"),"cash_glory_total" )
							.add(Projections.sum("virement_total"),"virement_total"  ) 
							.add(Projections.sum("cheque_total"),"cheque_total" )
							.add(Projections.sum("avoir_decaisse_total"),"avoir_decaisse_total" )
							.add(Projections.sum("avoir_encaisse_total"),"avoir_encaisse_total"  ) 
							.add(Projections.sum("twint_total"),"twint_total" )
							.add(Projections.sum("cheque_vacances_total"),"cheque_vacances_total" )
							.add(Projections.sum("total_orders_at_spot"),"total_orders_at_spot"  )
							.add(Projections.sum("total_orders_take_away"),"total_orders_take_away"  )
							.add(Projections.sum("total_orders_delivery"),"total_orders_delivery" )
							.add(Projections.sum("total_orders_uber"),"total_orders_uber"  )
							.add(Projections.sum("total_orders_delivero"),"total_orders_delivero" )
							.add(Projections.sum("total_orders_just_eat"),"total_orders_just_eat"  )
							.add(Projections.sum("total_orders_drive"),"total_orders_drive" )
							.add(Projections.sum("total_orders_smood"),"total_orders_smood"  )
							.add(Projections.sum("number_orders"),"number_orders" )
							.add(Projections.sum("number_cb"),"number_cb"  )
							.add(Projections.sum("number_tr"),"number_tr" )
							.add(Projections.sum("number_products_sold"),"number_products_sold"  )
							.add(Projections.sum("turnover_canceled"),"turnover_canceled" )
							.add(Projections.sum("total_discount"),"total_discount"  )
							.add(Projections.sum("total_discount_lines"),"total_discount_lines" )
							.add(Projections.sum("turnover_platform"),"turnover_platform"  )
							.add(Projections.sum("total_orders_deliveroo"),"total_orders_deliveroo" ))
					.setResultTransformer(Transformers.aliasToBean(ZGlobalInfoDTO.class)).uniqueResult();
			// The transaction commits before the host lookup runs in a separate session.
			tx.commit();
			session.close();
			if(result!= null){
				// The period read back from the result equals the argument, since the filter is an
				// exact match.
				result.setZ_host_name(getZbyHostName(result.getId_periode(),  equipements_address));
			}
			return result;
		}
		return null;
	}

	/**
	 * Suppresses the unchecked conversion of the raw list returned by Criteria into the typed
	 * list.
	 */
	@SuppressWarnings("unchecked")
	public List<ZHostNameDTO> getZbyHostName(String id_periode, List<String> equipements_address) {
		if (sessionFactory != null) {
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			// One ZHostNameDTO per distinct host_name with its summed total; rows from different
			// addresses sharing a host name are merged, so host "caisse1" with rows of 70 and 30
			// gives a single entry of 100.
			List<ZHostNameDTO>  result= session.createCriteria(ZGlobalInfo.class)
					.add(Restrictions.eq("id_periode", id_periode))
					.add(Restrictions.in("address_ip", equipements_address))
					.setProjection(Projections.projectionList()
							.add(Projections.groupProperty("host_name"),"host_name" )
							.add(Projections.sum("total"),"total" ))
					.setResultTransformer(Transformers.aliasToBean(ZHostNameDTO.class)).list();
			tx.commit();
			session.close();
			// Empty list when no row matches, null only when the factory is null.
			return result;
		}
		return null;
	}

	/**
	 * Unlike getZGlobal, there is no grouping, so every matching prefix period is folded into a
	 * single summed result; turnover_platform is not summed here.
	 */
	public ZGlobalInfoDTO getXglobal(String id_periode, String type_periode, List<String> equipements_address) {
		// Works as a running total over many periods: prefix "2023" with periods "2023-01"
		// totalling 100 and "2023-02" totalling 30 returns one DTO with total 130, and the same
		// for every other summed column.
		if (sessionFactory != null) {
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			// With no group-by, the SQL aggregate returns a single row even when no rows match,
			// its sums then being null, so uniqueResult never sees more than one row.
			ZGlobalInfoDTO  result= (ZGlobalInfoDTO)   session.createCriteria(ZGlobalInfo.class)
					.add(Restrictions.ilike("id_periode", id_periode, MatchMode.START))
					.add(Restrictions.eq("type_periode", type_periode))
					.add(Restrictions.in("address_ip", equipements_address))
					.setProjection(Projections.projectionList()
							.add(Projections.sum("total"),"total" )
							.add(Projections.sum("tva_5_5"),"tva_5_5" )
							.add(Projections.sum("tva_10"),"tva_10")
							.add(Projections.sum("tva_20"),"tva_20"  )
							.add(Projections.sum("tva_0"),"tva_0" )
							.add(Projections.sum("tva_7_7"),"tva_7_7")
							.add(Projections.sum("tva_2_5"),"tva_2_5"  )
							.add(Projections.sum("tva_2_1"),"tva_2_1" )
							.add(Projections.sum("tva_8_5"),"tva_8_5"  ) 
							.add(Projections.sum("tva_5_5_ht"),"tva_5_5_ht" )
							.add(Projections.sum("tva_10_ht"),"tva_10_ht" )
							.add(Projections.sum("tva_20_ht"),"tva_20_ht"  ) 
							.add(Projections.sum("tva_0_ht"),"tva_0_ht" )
							.add(Projections.sum("tva_7_7_ht"),"tva_7_7_ht" )
							.add(Projections.sum("tva_2_5_ht"),"tva_2_5_ht"  )
							.add(Projections.sum("tva_2_1_ht"),"tva_2_1_ht" )
							.add(Projections.sum("tva_8_5_ht"),"tva_8_5_ht"  ) 
							.add(Projections.sum("cash_total"),"cash_total" )
							.add(Projections.sum("cb_total"),"cb_total" )
							.add(Projections.sum("tr_total"),"tr_total"  ) 
							.add(Projections.sum("debit_total"),"debit_total" )
							.add(Projections.sum("credit_employee_total"),"credit_employee_total" )
							.add(Projections.sum("loyalty_card"),"loyalty_card"  ) 
							.add(Projections.sum("cashdro_total"),"cashdro_total" )
							.add(Projections.sum("cash_glory_total"),"cash_glory_total" )
							.add(Projections.sum("virement_total"),"virement_total"  ) 
							.add(Projections.sum("cheque_total"),"cheque_total" )
							.add(Projections.sum("avoir_decaisse_total"),"avoir_decaisse_total" )
							.add(Projections.sum("avoir_encaisse_total"),"avoir_encaisse_total"  ) 
							.add(Projections.sum("twint_total"),"twint_total" )
							.add(Projections.sum("cheque_vacances_total"),"cheque_vacances_total" )
							.add(Projections.sum("total_orders_at_spot"),"total_orders_at_spot"  )
							.add(Projections.sum("total_orders_take_away"),"total_orders_take_away"  )
							.add(Projections.sum("total_orders_delivery"),"total_orders_delivery" )
							.add(Projections.sum("total_orders_uber"),"total_orders_uber"  )
							.add(Projections.sum("total_orders_delivero"),"total_orders_delivero" )
							.add(Projections.sum("total_orders_just_eat"),"total_orders_just_eat"  )
							.add(Projections.sum("total_orders_drive"),"total_orders_drive" )
							.add(Projections.sum("total_orders_smood"),"total_orders_smood"  )
							.add(Projections.sum("number_orders"),"number_orders" )
							.add(Projections.sum("number_cb"),"number_cb"  )
							.add(Projections.sum("number_tr"),"number_tr" )
							.add(Projections.sum("number_products_sold"),"number_products_sold"  )
							.add(Projections.sum("turnover_canceled"),"turnover_canceled" )
							.add(Projections.sum("total_discount"),"total_discount"  )
							.add(Projections.sum("total_discount_lines"),"total_discount_lines" )
							.add(Projections.sum("total_orders_deliveroo"),"total_orders_deliveroo" ))
					.setResultTransformer(Transformers.aliasToBean(ZGlobalInfoDTO.class)).uniqueResult();
			tx.commit();
			// Closing before getXbyHostName keeps the two queries in separate sessions, each begun
			// and committed on its own.
			session.close();
			if(result!= null){
				// The host breakdown uses the same prefix match and type_periode filter as the
				// totals, so both cover the same periods.
				result.setZ_host_name(getXbyHostName(id_periode, type_periode, equipements_address));
			}
			// The returned DTO carries both the folded totals and the per-host list taken over the
			// same prefix periods.
			return result;
		}
		return null;
	}

	/**
	 * Uses the same three filters as getXglobal, so its per-host totals add up to getXglobal's
	 * total over the same rows.
	 */
	public List<ZHostNameDTO> getXbyHostName(String id_periode, String type_periode, List<String> equipements_address) {
		if (sessionFactory != null) {
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			// Grouped by host only, so a host's figure spans every matching period: host A with
			// 100 in "2023-01" and 50 in "2023-02" gives one entry for A with 150.
			List<ZHostNameDTO>  result=  session.createCriteria(ZGlobalInfo.class)
					.add(Restrictions.ilike("id_periode", id_periode, MatchMode.START))
					.add(Restrictions.eq("type_periode", type_periode))
					.add(Restrictions.in("address_ip", equipements_address))
					.setProjection(Projections.projectionList()
							.add(Projections.groupProperty("host_name"),"host_name" )
							.add(Projections.sum("total"),"total" ))
					.setResultTransformer(Transformers.aliasToBean(ZHostNameDTO.class)).list();
			tx.commit();
			// Closing here means this method can be called right after another query on this DAO
			// has closed its session, since it begins from a fresh current session.
			session.close();
			return result;
		}
		return null;
	}
}
