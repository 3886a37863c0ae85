/*
 * Keeps database lookups in one process-wide cache: a single shared instance wraps a
 * StorageInMemoryCache and forwards each operation to it. Entries expire one hour after their last
 * access, a cleanup pass runs every ten minutes, and at most 10000 entries are held. Callers build
 * keys with makeKey from one of the prefixes plus an id, which keeps records of different kinds
 * under different keys.
 */
package fr.brivevio.procaisse.cache;

public class SharedMemoryCache {
    //singleton instance
    private static SharedMemoryCache mInstance = null;
    //basic cache
    private StorageInMemoryCache<String, Object> mStorageInMemoryCache = null;
    //cache config
    private final long MAX_CACHE_TIMETOLIVE = 3600l; //1h
    private final long MAX_CACHE_TIMERINTERVAL = 600l; //10minutes
    private final int MAX_CACHE_ELEMENTS = 10000; //10000 elements
    
    public final static String PREFIX_TAXE = "TAXINFO_";
    public final static String PREFIX_PRODUCT = "PRODUCTINFO_";
    public final static String PREFIX_PERMISSIONS_USER = "PERMISSIONS_USER_";
    public final static String PREFIX_OPTION = "OPTIONINFO_";
    public final static String PREFIX_SUPPLEMENTPRODUCT = "SUPPLEMENTPRODUCTINFO_";
    public final static String PREFIX_CATEGORY = "CATEGORYINFO_";
    

    private SharedMemoryCache() {
        this.mStorageInMemoryCache = new StorageInMemoryCache<String, Object>(MAX_CACHE_TIMETOLIVE, MAX_CACHE_TIMERINTERVAL, MAX_CACHE_ELEMENTS);
    }

    /**
     * The instance is created on the first call and returned on every later one, so all callers
     * share the same entries.
     */
    public static SharedMemoryCache getInstance() {
        if (mInstance == null) {
            mInstance = new SharedMemoryCache();
        } 
        return mInstance;
    }

    /**
     * @return the mStorageInMemoryCache
     */
    public StorageInMemoryCache<String, Object> getmStorageInMemoryCache() {
        return mStorageInMemoryCache;
    }

    public void put(String key, Object value) {
        this.mStorageInMemoryCache.put(key, value);
    }

    public Object get(String key) {
        return this.mStorageInMemoryCache.get(key);
    }

    public boolean containsKey(String key) {
        return this.mStorageInMemoryCache.containsKey(key);
    }

    public void remove(String key) {
        this.mStorageInMemoryCache.remove(key);
    }

    public int size() {
        return this.mStorageInMemoryCache.size();
    }

    public void cleanup() {
        this.mStorageInMemoryCache.cleanup();
    }
    
    public void forceClean(){
        this.mStorageInMemoryCache.forceClean();
    }
    
    /**
     * Example: makeKey(PREFIX_PRODUCT, 42) gives "PRODUCTINFO_42"; a null suffix is appended as
     * the text "null".
     */
    public static String makeKey(String prefix, Object suffix) {
        StringBuilder mBuilder = new StringBuilder(prefix);
        mBuilder.append(suffix);
        
        return mBuilder.toString();
    }
    
    /**
     * Suffixes are joined with no separator, so makeKey("P_", 1, 23) and makeKey("P_", 12, 3) both
     * give "P_123". A call with a single suffix resolves to the overload above.
     */
    public static String makeKey(String prefix, Object... suffixs) {
        StringBuilder mBuilder = new StringBuilder(prefix);
        for (Object suffix : suffixs) {
            mBuilder.append(suffix);
        }
        
        return mBuilder.toString();
    }
}
