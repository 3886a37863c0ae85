/*
 * Read-through lookups for products, taxes and options. Each method builds a key from a type
 * prefix and the id, and returns the cached object when the shared cache holds that key. Otherwise
 * it loads the object through the given DAO and stores it.
 */
package fr.brivevio.procaisse.cache;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TaxInfo;

/**
 * Classe utilisant des méthodes static pour rechercher les entités via le cache partagé.
 *
 */
public final class CacheFinder {

	public static ProductInfoExt findProductInfoById(SharedMemoryCache sharedMemoryCache, DataLogicSales dlSales, Integer productId) throws BasicException
	{
		 ProductInfoExt productInfoExt = null;
		 // The key is the prefix followed by the id's string form, so id 42 gives
		 // "PRODUCTINFO_42". Distinct prefixes keep product 5 and option 5 from sharing an entry.
		 String keyCacheProduct = SharedMemoryCache.makeKey(SharedMemoryCache.PREFIX_PRODUCT, productId);
		if (sharedMemoryCache.containsKey(keyCacheProduct))
		{
			// The cast relies on every writer of this prefix storing a ProductInfoExt; any other
			// type under the key throws ClassCastException.
			productInfoExt = (ProductInfoExt) sharedMemoryCache.get(keyCacheProduct);
		} else {
			 productInfoExt =  dlSales.getProductInfoById(productId);
			// The loaded value is stored without a null check. A BasicException from the load
			// leaves the cache unchanged.
			sharedMemoryCache.put(keyCacheProduct,productInfoExt);
		}
		return productInfoExt;
	}
	

	public static TaxInfo findTaxInfoById(SharedMemoryCache sharedMemoryCache, DataLogicSales dlSales, String taxId) throws BasicException
	{
		 TaxInfo tax = null;
		 String keyCacheTax = SharedMemoryCache.makeKey(SharedMemoryCache.PREFIX_TAXE, taxId);
		if (sharedMemoryCache.containsKey(keyCacheTax))
		{
			tax = (TaxInfo) sharedMemoryCache.get(keyCacheTax);
		} else {
			tax =  dlSales.getTaxById(taxId);
			sharedMemoryCache.put(keyCacheTax, tax);
		}
		return tax;
	}
	
	public static SupplementItemInfo findOptionById(SharedMemoryCache sharedMemoryCache, DataLogicItems dlItems, Integer optionId) throws BasicException
	{
		 SupplementItemInfo option = null;
		 String keyCacheOption = SharedMemoryCache.makeKey(SharedMemoryCache.PREFIX_OPTION, optionId);
		if (sharedMemoryCache.containsKey(keyCacheOption))
		{
			option = (SupplementItemInfo) sharedMemoryCache.get(keyCacheOption);
		} else {
			option =  dlItems.getSuppelementById(optionId);
			sharedMemoryCache.put(keyCacheOption, option);
		}
		return option;
	}
}
