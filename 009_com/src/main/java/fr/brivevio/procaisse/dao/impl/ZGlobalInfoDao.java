/*
 * Stores ZGlobalInfo rows through Hibernate and reads them back as summed reports. Each query
 * method checks the inherited sessionFactory and opens a transaction on the current session. It
 * then runs a Criteria query limited to the given address_ip values and sums the amount and count
 * columns, which aliasToBean maps into DTOs. After commit and close, the two ZGlobalInfoDTO
 * summaries run a second query that attaches totals per host_name. The Z methods match id_periode
 * exactly or group by it, while the X methods treat it as a case-insensitive prefix and merge
 * everything that matches.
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
 * DAO for the ZGlobalInfo entity; every method first checks that sessionFactory from DaoConfig is
 * set, and each query method returns null when it is not.
 */
public class ZGlobalInfoDao extends DaoConfig<ZGlobalInfo>{

	@Override
	protected Class<ZGlobalInfo> classType() {
		return ZGlobalInfo.class;
	}
	
	/**
	 * Persists one row inside its own transaction, committed immediately; when sessionFactory is
	 * null the call does nothing and reports nothing.
	 */
	public void save(ZGlobalInfo mZGlobalInfo){
		if(sessionFactory != null)
		{
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			session.save(mZGlobalInfo);
			tx.commit();
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<ZGlobalInfoDTO> getZGlobal(String id_periode, String type_periode, List<String> equipements_address){
		if(sessionFactory != null)
		{
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			// Every alias must match a property of ZGlobalInfoDTO for aliasToBean to fill it, so a
			// new column needs both a sum here and a matching property there; SQL SUM skips null
			// cells and gives null when every cell is null.
			List<ZGlobalInfoDTO> result = session.createCriteria(ZGlobalInfo.class)
					.add(Restrictions.ilike("id_periode", id_periode, MatchMode.START))
					.add(Restrictions.eq("type_periode", type_periode))
					.add(Restrictions.in("address_ip", equipements_address))
					.setProjection(Projections.projectionList()
							.add(Projections.groupProperty("id_periode"), "id_periode")
							.add(Projections.sum("total"), "total")
							.add(Projections.sum("tva_5_5"), "tva_5_5").add(Projections.sum("tva_10"), "tva_10")
							.add(Projections.sum("tva_20"), "tva_20").add(Projections.sum("tva_0"), "tva_0")
							.add(Projections.sum("tva_7_7"), "tva_7_7").add(Projections.sum("tva_2_5"), "tva_2_5")
							.add(Projections.sum("tva_2_1"), "tva_2_1").add(Projections.sum("tva_8_5"), "tva_8_5")
							.add(Projections.sum("tva_5_5_ht"), "tva_5_5_ht").add(Projections.sum("tva_10_ht"), "tva_10_ht")
							.add(Projections.sum("tva_20_ht"), "tva_20_ht").add(Projections.sum("tva_0_ht"), "tva_0_ht")
							.add(Projections.sum("tva_7_7_ht"), "tva_7_7_ht").add(Projections.sum("tva_2_5_ht"), "tva_2_5_ht")
							.add(Projections.sum("tva_2_1_ht"), "tva_2_1_ht").add(Projections.sum("tva_8_5_ht"), "tva_8_5_ht")
							.add(Projections.sum("cash_total"), "cash_total").add(Projections.sum("cb_total"), "cb_total")
							.add(Projections.sum("tr_total"), "tr_total").add(Projections.sum("debit_total"), "debit_total")
							.add(Projections.sum("credit_employee_total"), "credit_employee_total")
							.add(Projections.sum("loyalty_card"), "loyalty_card").add(Projections.sum("cashdro_total"), "cashdro_total")
							.add(Projections.sum("cash_glory_total"), "cash_glory_total").add(Projections.sum("virement_total"), "virement_total")
							.add(Projections.sum("cheque_total"), "cheque_total").add(Projections.sum("avoir_decaisse_total"), "avoir_decaisse_total")
							.add(Projections.sum("avoir_encaisse_total"), "avoir_encaisse_total").add(Projections.sum("twint_total"), "twint_total")
							.add(Projections.sum("cheque_vacances_total"), "cheque_vacances_total")
							.add(Projections.sum("total_orders_at_spot"), "total_orders_at_spot").add(Projections.sum("total_orders_take_away"), "total_orders_take_away")
							.add(Projections.sum("total_orders_delivery"), "total_orders_delivery").add(Projections.sum("total_orders_uber"), "total_orders_uber")
							.add(Projections.sum("total_orders_delivero"), "total_orders_delivero").add(Projections.sum("total_orders_just_eat"), "total_orders_just_eat")
							.add(Projections.sum("total_orders_drive"), "total_orders_drive").add(Projections.sum("total_orders_smood"), "total_orders_smood")
							.add(Projections.sum("number_orders"), "number_orders").add(Projections.sum("number_cb"), "number_cb")
							.add(Projections.sum("number_tr"), "number_tr").add(Projections.sum("number_products_sold"), "number_products_sold")
							.add(Projections.sum("turnover_canceled"), "turnover_canceled").add(Projections.sum("total_discount"), "total_discount")
							.add(Projections.sum("total_discount_lines"), "total_discount_lines")
							).setResultTransformer(Transformers.aliasToBean(ZGlobalInfoDTO.class)).list();
			// list() has already loaded the rows, so the DTOs stay usable after commit and close;
			// the host breakdown runs only after this transaction ends, so each lookup starts its
			// own transaction instead of nesting one.
			tx.commit();
			session.close();
			if (result != null) {
				for (ZGlobalInfoDTO zGlobalInfoDTO : result) {
					
					// Runs one extra query per returned period, using that row's exact grouped
					// id_periode rather than the caller's prefix, so each breakdown covers only
					// its own period.
					zGlobalInfoDTO.setZ_host_name(getZbyHostName(zGlobalInfoDTO.getId_periode(), equipements_address));
				}
			}
			return result;
		}
		// Null here means no sessionFactory, which differs from the empty list returned when no
		// rows match.
		return null;
	}
	
	
	/**
	 * Single-period overload: exact id_periode match and no type_periode filter, so rows of every
	 * type_periode for that period are summed together.
	 */
	public ZGlobalInfoDTO getZGlobal(String id_periode, List<String> equipements_address){
		if(sessionFactory != null)
		{
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			// Grouping on an exactly matched id_periode yields at most one row, so uniqueResult
			// cannot find several; when nothing matches it returns null and the breakdown is
			// skipped.
			ZGlobalInfoDTO result = (ZGlobalInfoDTO) session.createCriteria(ZGlobalInfo.class)
					.add(Restrictions.eq("id_periode", id_periode))
					.add(Restrictions.in("address_ip", equipements_address))
					.setProjection(Projections.projectionList()
							.add(Projections.groupProperty("id_periode"), "id_periode")
							.add(Projections.sum("total"), "total")
							.add(Projections.sum("tva_5_5"), "tva_5_5").add(Projections.sum("tva_10"), "tva_10")
							.add(Projections.sum("tva_20"), "tva_20").add(Projections.sum("tva_0"), "tva_0")
							.add(Projections.sum("tva_7_7"), "tva_7_7").add(Projections.sum("tva_2_5"), "tva_2_5")
							.add(Projections.sum("tva_2_1"), "tva_2_1").add(Projections.sum("tva_8_5"), "tva_8_5")
							.add(Projections.sum("tva_5_5_ht"), "tva_5_5_ht").add(Projections.sum("tva_10_ht"), "tva_10_ht")
							.add(Projections.sum("tva_20_ht"), "tva_20_ht").add(Projections.sum("tva_0_ht"), "tva_0_ht")
							.add(Projections.sum("tva_7_7_ht"), "tva_7_7_ht").add(Projections.sum("tva_2_5_ht"), "tva_2_5_ht")
							.add(Projections.sum("tva_2_1_ht"), "tva_2_1_ht").add(Projections.sum("tva_8_5_ht"), "tva_8_5_ht")
							.add(Projections.sum("cash_total"), "cash_total").add(Projections.sum("cb_total"), "cb_total")
							.add(Projections.sum("tr_total"), "tr_total").add(Projections.sum("debit_total"), "debit_total")
							.add(Projections.sum("credit_employee_total"), "credit_employee_total")
							.add(Projections.sum("loyalty_card"), "loyalty_card").add(Projections.sum("cashdro_total"), "cashdro_total")
							.add(Projections.sum("cash_glory_total"), "cash_glory_total").add(Projections.sum("virement_total"), "virement_total")
							.add(Projections.sum("cheque_total"), "cheque_total").add(Projections.sum("avoir_decaisse_total"), "avoir_decaisse_total")
							.add(Projections.sum("avoir_encaisse_total"), "avoir_encaisse_total").add(Projections.sum("twint_total"), "twint_total")
							.add(Projections.sum("cheque_vacances_total"), "cheque_vacances_total")
							.add(Projections.sum("total_orders_at_spot"), "total_orders_at_spot").add(Projections.sum("total_orders_take_away"), "total_orders_take_away")
							.add(Projections.sum("total_orders_delivery"), "total_orders_delivery").add(Projections.sum("total_orders_uber"), "total_orders_uber")
							.add(Projections.sum("total_orders_delivero"), "total_orders_delivero").add(Projections.sum("total_orders_just_eat"), "total_orders_just_eat")
							.add(Projections.sum("total_orders_drive"), "total_orders_drive").add(Projections.sum("total_orders_smood"), "total_orders_smood")
							.add(Projections.sum("number_orders"), "number_orders").add(Projections.sum("number_cb"), "number_cb")
							.add(Projections.sum("number_tr"), "number_tr").add(Projections.sum("number_products_sold"), "number_products_sold")
							.add(Projections.sum("turnover_canceled"), "turnover_canceled").add(Projections.sum("total_discount"), "total_discount")
							.add(Projections.sum("total_discount_lines"), "total_discount_lines")
							).setResultTransformer(Transformers.aliasToBean(ZGlobalInfoDTO.class)).uniqueResult();
			tx.commit();
			session.close();
			if (result != null) {
				// Uses the period read back from the grouped row, which equals the argument
				// because of the exact match.
				result.setZ_host_name(getZbyHostName(result.getId_periode(), equipements_address));
			}
			return result;
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public List<ZHostNameDTO> getZbyHostName(String id_periode, List<String> equipements_address){
		if(sessionFactory != null)
		{
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			List<ZHostNameDTO> result = session.createCriteria(ZGlobalInfo.class)
					.add(Restrictions.eq("id_periode", id_periode))
					.add(Restrictions.in("address_ip", equipements_address))
					.setProjection(Projections.projectionList()
							.add(Projections.groupProperty("host_name"), "host_name")
							.add(Projections.sum("total"), "total")
							).setResultTransformer(Transformers.aliasToBean(ZHostNameDTO.class)).list();
			// The list is fully loaded before commit, so closing the session afterwards leaves the
			// DTOs intact.
			tx.commit();
			session.close();
			return result;
		}
		return null;
	}

	
	/**
	 * Merges every row whose id_periode starts with the prefix and whose type_periode matches into
	 * a single DTO, with no grouping by period.
	 */
	public ZGlobalInfoDTO getXglobal(String id_periode, String type_periode, List<String> equipements_address){
		if(sessionFactory != null)
		{
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			// No groupProperty is projected, so the aggregate yields a single row and uniqueResult
			// returns it; id_periode is not among the aliases, so the query never sets it on the
			// result.
			ZGlobalInfoDTO result = (ZGlobalInfoDTO) session.createCriteria(ZGlobalInfo.class)
					.add(Restrictions.ilike("id_periode", id_periode, MatchMode.START))
					.add(Restrictions.eq("type_periode", type_periode))
					.add(Restrictions.in("address_ip", equipements_address))
					.setProjection(Projections.projectionList()
							.add(Projections.sum("total"), "total")
							.add(Projections.sum("tva_5_5"), "tva_5_5").add(Projections.sum("tva_10"), "tva_10")
							.add(Projections.sum("tva_20"), "tva_20").add(Projections.sum("tva_0"), "tva_0")
							.add(Projections.sum("tva_7_7"), "tva_7_7").add(Projections.sum("tva_2_5"), "tva_2_5")
							.add(Projections.sum("tva_2_1"), "tva_2_1").add(Projections.sum("tva_8_5"), "tva_8_5")
							.add(Projections.sum("tva_5_5_ht"), "tva_5_5_ht").add(Projections.sum("tva_10_ht"), "tva_10_ht")
							.add(Projections.sum("tva_20_ht"), "tva_20_ht").add(Projections.sum("tva_0_ht"), "tva_0_ht")
							.add(Projections.sum("tva_7_7_ht"), "tva_7_7_ht").add(Projections.sum("tva_2_5_ht"), "tva_2_5_ht")
							.add(Projections.sum("tva_2_1_ht"), "tva_2_1_ht").add(Projections.sum("tva_8_5_ht"), "tva_8_5_ht")
							.add(Projections.sum("cash_total"), "cash_total").add(Projections.sum("cb_total"), "cb_total")
							.add(Projections.sum("tr_total"), "tr_total").add(Projections.sum("debit_total"), "debit_total")
							.add(Projections.sum("credit_employee_total"), "credit_employee_total")
							.add(Projections.sum("loyalty_card"), "loyalty_card").add(Projections.sum("cashdro_total"), "cashdro_total")
							.add(Projections.sum("cash_glory_total"), "cash_glory_total").add(Projections.sum("virement_total"), "virement_total")
							.add(Projections.sum("cheque_total"), "cheque_total").add(Projections.sum("avoir_decaisse_total"), "avoir_decaisse_total")
							.add(Projections.sum("avoir_encaisse_total"), "avoir_encaisse_total").add(Projections.sum("twint_total"), "twint_total")
							.add(Projections.sum("cheque_vacances_total"), "cheque_vacances_total")
							.add(Projections.sum("total_orders_at_spot"), "total_orders_at_spot").add(Projections.sum("total_orders_take_away"), "total_orders_take_away")
							.add(Projections.sum("total_orders_delivery"), "total_orders_delivery").add(Projections.sum("total_orders_uber"), "total_orders_uber")
							.add(Projections.sum("total_orders_delivero"), "total_orders_delivero").add(Projections.sum("total_orders_just_eat"), "total_orders_just_eat")
							.add(Projections.sum("total_orders_drive"), "total_orders_drive").add(Projections.sum("total_orders_smood"), "total_orders_smood")
							.add(Projections.sum("number_orders"), "number_orders").add(Projections.sum("number_cb"), "number_cb")
							.add(Projections.sum("number_tr"), "number_tr").add(Projections.sum("number_products_sold"), "number_products_sold")
							.add(Projections.sum("turnover_canceled"), "turnover_canceled").add(Projections.sum("total_discount"), "total_discount")
							.add(Projections.sum("total_discount_lines"), "total_discount_lines")
							).setResultTransformer(Transformers.aliasToBean(ZGlobalInfoDTO.class)).uniqueResult();
			// Commits before closing, as the other query methods do, before the host breakdown
			// opens its own transaction.
			tx.commit();
			session.close();
			if (result != null) {
				// Passes the caller's prefix rather than result.getId_periode(), because the
				// merged row carries no period of its own.
				result.setZ_host_name(getXbyHostName(id_periode, equipements_address));
			}
			return result;
		}
		return null;
	}
	
	
	@SuppressWarnings("unchecked")
	public List<ZHostNameDTO> getXbyHostName(String id_periode, List<String> equipements_address){
		if(sessionFactory != null)
		{
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			// Same grouping as getZbyHostName; the only difference is the prefix match on
			// id_periode, so periods P1A and P1B both add to one host's total.
			List<ZHostNameDTO> result = session.createCriteria(ZGlobalInfo.class)
					.add(Restrictions.ilike("id_periode", id_periode, MatchMode.START))
					.add(Restrictions.in("address_ip", equipements_address))
					.setProjection(Projections.projectionList()
							.add(Projections.groupProperty("host_name"), "host_name")
							.add(Projections.sum("total"), "total")
							).setResultTransformer(Transformers.aliasToBean(ZHostNameDTO.class)).list();
			tx.commit();
			session.close();
			// Returns an empty list when no rows match; null is returned only when sessionFactory
			// is missing.
			return result;
		}
		return null;
	}
	
	
	
}
