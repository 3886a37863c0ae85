/*
 * Saves TransactionMoney records and queries them by terminal, optionally restricted to a time
 * window on timestampgdh.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.TransactionMoney;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;

public class TransactionMoneyDao  extends DaoConfig<TransactionMoney>{

	@Override
	protected Class<TransactionMoney> classType() {
		return TransactionMoney.class;
	}
	
	public void saveTransactionMoney(TransactionMoney t)
	{
		save(t);
	}

	public List<TransactionMoney>  findByTerminal(String terminal ) {
		Query q = s.createQuery("from TransactionMoney t WHERE t.terminal = :terminal");
		q.setParameter("terminal", terminal);
		return q.getResultList();
		
	}
	/**
	 * Both bounds are inclusive, so a row stamped exactly at dd or at df is returned, and if dd is
	 * later than df the list is empty; results come newest id first.
	 */
	public List<TransactionMoney>  findTransactionByTerminalAndBetween(String terminal,Date dd,Date df ) {
		Query q = s.createQuery("from TransactionMoney t WHERE t.terminal = :terminal and t.timestampgdh <= :df AND t.timestampgdh >= :dd  order by id desc");
		q.setParameter("terminal", terminal);
		q.setParameter("dd", dd);
		q.setParameter("df", df);
		return q.getResultList();
		
	}



}
