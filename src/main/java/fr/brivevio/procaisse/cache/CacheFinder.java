package fr.brivevio.procaisse.cache;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TaxInfo;

public final class CacheFinder {

    /**
     * Get a product given its id
     *
     * @param sharedMemoryCache
     * @param dlSales
     * @param productId
     * @return
     * @throws BasicException
     */
    static public ProductInfoExt findProductInfoById(SharedMemoryCache sharedMemoryCache, DataLogicSales dlSales, Integer productId) throws BasicException {
        
        // Cache-first lookup: a miss reads the database and stores the result under the prefixed
        // key.
        ProductInfoExt productInfoExt = null;
       
        //the productInfo key
        String keyCacheProduct = SharedMemoryCache.makeKey(
                SharedMemoryCache.PREFIX_PRODUCT, productId);
        
        // containsKey and get are separate locked calls, so the entry can expire between them and
        // get then returns null.
        if (sharedMemoryCache.containsKey(keyCacheProduct)) {
            productInfoExt = (ProductInfoExt) sharedMemoryCache.get(keyCacheProduct);
        } else {
            //search the record in the database
            productInfoExt = dlSales.getProductInfoById(productId.intValue());
            //update the cache with the productInfoExt
            sharedMemoryCache.put(keyCacheProduct, productInfoExt);
        }
        
        return productInfoExt;
    }
    
    /**
     * Find a category info given its id
     * @param sharedMemoryCache
     * @param dlSales
     * @param categoryId
     * @return
     * @throws BasicException 
     */
    public static CategoryInfo findCategoryInfoById(SharedMemoryCache sharedMemoryCache, DataLogicSales dlSales,
            Integer categoryId) throws BasicException {
        CategoryInfo categoryInfo = null;
       
        //the categoryInfo key
        String keyCacheCategory = SharedMemoryCache.makeKey(
                SharedMemoryCache.PREFIX_CATEGORY, categoryId);
        
        // Category keys use the Integer id, while the database lookup takes its string form.
        if (sharedMemoryCache.containsKey(keyCacheCategory)) {
            categoryInfo = (CategoryInfo) sharedMemoryCache.get(keyCacheCategory);
        } else {
            //search the record in the database
            categoryInfo = dlSales.getCategoryInfo(String.valueOf(categoryId));
            //update the cache with the categoryInfo
            sharedMemoryCache.put(keyCacheCategory, categoryInfo);
        }
        return categoryInfo;
    }

    /**
     * Find tax information given its id
     *
     * @param sharedMemoryCache
     * @param dlSales
     * @param taxId
     * @return
     * @throws BasicException
     */
    public static TaxInfo findTaxInfoById(SharedMemoryCache sharedMemoryCache, DataLogicSales dlSales, String taxId) throws BasicException {
        TaxInfo tax = null;
       
        //the taxInfo key
        String keyCacheTax = SharedMemoryCache.makeKey(
                SharedMemoryCache.PREFIX_TAXE, taxId);
        
        // Tax ids are strings, so "5" and 5 give the same key "TAXINFO_5".
        if (sharedMemoryCache.containsKey(keyCacheTax)) {
            tax = (TaxInfo) sharedMemoryCache.get(keyCacheTax);
        } else {
            //search the record in the database
            tax = dlSales.getTaxById(taxId);
            //update the cache with the tax
            sharedMemoryCache.put(keyCacheTax, tax);
        }
        
        return tax;
    }

    /**
     * Find an option given its id
     *
     * @param sharedMemoryCache
     * @param dlItems
     * @param optionId
     * @return
     * @throws BasicException
     */
    public static SupplementItemInfo findOptionById(SharedMemoryCache sharedMemoryCache, DataLogicItems dlItems, Integer optionId) throws BasicException {
        SupplementItemInfo option = null;
       
        //the option key
        String keyCacheOption = SharedMemoryCache.makeKey(
                SharedMemoryCache.PREFIX_OPTION, optionId);
        
        // Expiry only advances on get, so repeated hits keep an option cached.
        if (sharedMemoryCache.containsKey(keyCacheOption)) {
            option = (SupplementItemInfo) sharedMemoryCache.get(keyCacheOption);
        } else {
            //search the record in the database
            option = dlItems.getSuppelementById(optionId);
            //update the cache with the option
            sharedMemoryCache.put(keyCacheOption, option);
        }
        
        return option;
    }

    /**
     * Find a group of options given its id
     *
     * @param sharedMemoryCache
     * @param dlItems
     * @param groupOptionId
     * @return
     * @throws BasicException
     */
    public static SupplementProduct findSupplementProductById(SharedMemoryCache sharedMemoryCache, DataLogicItems dlItems, Integer groupOptionId) throws BasicException {
        SupplementProduct gourpOption = null;
       
        //the supplementProduct key
        String keyCacheSupplementProduct = SharedMemoryCache.makeKey(
                SharedMemoryCache.PREFIX_SUPPLEMENTPRODUCT, groupOptionId);
        
        // The result is cast to SupplementProduct; another type stored under this prefix would
        // throw ClassCastException.
        if (sharedMemoryCache.containsKey(keyCacheSupplementProduct)) {
            gourpOption = (SupplementProduct) sharedMemoryCache.get(keyCacheSupplementProduct);
        } else {
            //search the record in the database
            gourpOption = dlItems.getSupplementByID(groupOptionId);
            //update the cache with the group of options
            sharedMemoryCache.put(keyCacheSupplementProduct, gourpOption);
        }
        
        return gourpOption;
    }
}
