package fr.brivevio.procaisse.cache;

/**
 * Cache partagé en mémoire pour les entrées/opérations.
 *
 */
public class SharedMemoryCache {

	/**
	 * L'instance unique du cache.
	 */
	private static SharedMemoryCache mInstance = null;

	/**
	 * L'objet gérant le cache
	 */
	private StorageInMemoryCache<String, Object> mStorageInMemoryCache = null;

	/**
	 * Constructeur de la classe. Initialise l'objet StorageInMemoryCache avec
	 * des valeurs par défaut.
	 */
	private SharedMemoryCache() {
		// The three limits are constant expressions, so they already hold their values when this
		// constructor runs, even though they are declared below it.
		mStorageInMemoryCache = new StorageInMemoryCache<String, Object>(MAX_CACHE_TIMETOLIVE, MAX_CACHE_TIMERINTERVAL, MAX_CACHE_ELEMENTS);
	}

	/**
	 * Durée de vie des éléments du cache.
	 */
	private final long MAX_CACHE_TIMETOLIVE = 1 * 60 * 60L;

	/**
	 * Intervalle entre deux nettoyages du cache.
	 **/
	private final long MAX_CACHE_TIMERINTERVAL = 10 * 60L;

	/**
	 * Le nombre maximum d'éléments du cache.
	 */
	private final int MAX_CACHE_ELEMENTS = 10000;

	/**
	 * Préfixe de la clé du cache pour les TVA.
	 */
	public static final String PREFIX_TAXE = "TAXINFO_";

	/**
	 * Préfixe de la clé du cache pour les produits.
	 */
	public static final String PREFIX_PRODUCT = "PRODUCTINFO_";
	
	/**
	 * Préfixes de la clé du cache pour les permissions des utilisateurs
	 */
	
	public static final String PREFIX_PERMISSIONS_USER = "PERMISSIONS_USER_";
	
	/**
	 * Préfixes de la clé du cache pour les options.
	 */
	
	public static final String PREFIX_OPTION = "OPTIONINFO_";
	
	
	/**
	 * Retourne une instance de la classe.
	 * 
	 * @return Une instance courante de la classe
	 */
	public static SharedMemoryCache getInstance() {
		// Lazy creation with no synchronization. Two threads entering together can each build
		// their own instance.
		if (mInstance == null) {
			mInstance = new SharedMemoryCache();
		}
		return mInstance;
	}

	/**
	 * Obtient l'instance de l'objet StorageInMemoryCache gérant les valeurs du
	 * cache.
	 * 
	 * @return L'instance de StorageInMemoryCache
	 */
	public StorageInMemoryCache<String, Object> getmStorageInMemoryCache() {
		return mStorageInMemoryCache;
	}

	/**
	 * Définit les éléments du cache.
	 * 
	 * @param key
	 * @param value
	 */
	public void put(String key, Object value) {
		mStorageInMemoryCache.put(key, value);
	}

	/**
	 * Obtient la valeur de la variable cachée à partir de la clé.
	 * 
	 * @param key
	 * @return
	 */
	public Object get(String key) {
		return mStorageInMemoryCache.get(key);
	}

	/**
	 * Vérifie si la clé existe dans le cache.
	 * 
	 * @param key
	 * @return <code>true</code> si la clé existe, autrement
	 *         <code>false</code>
	 */
	public boolean containsKey(String key) {
		return mStorageInMemoryCache.containsKey(key);
	}

	/**
	 * Supprime la clé et la valeur du cache.
	 * 
	 * @param key
	 */
	public void remove(String key) {
		mStorageInMemoryCache.remove(key);
	}

	/**
	 * Obtient la taille actuelle du cache
	 * 
	 * @return
	 */
	public int size() {
		return mStorageInMemoryCache.size();
	}

	/**
	 * Nettoie le cache des clés expirées.
	 */
	public void cleanup() {
		mStorageInMemoryCache.cleanup();
	}

	/**
	 * Force le nettoyage du cache.
	 */
	public void forceClean() {
		mStorageInMemoryCache.forceClean();
	}

	/**
	 * Créer la clé pour le cache.
	 * 
	 * @param prefix
	 * @param suffix
	 * @return
	 */
	public static String makeKey(final String prefix, final Object suffix) {
		StringBuilder mBuilder = new StringBuilder(prefix);
		mBuilder.append(suffix);
		return mBuilder.toString();
	}

	/**
	 * Créer la clé pour le cache.
	 * 
	 * @param prefix
	 * @param suffixs
	 * @return
	 */
	public static String makeKey(final String prefix, final Object... suffixs) {
		StringBuilder mBuilder = new StringBuilder(prefix);
		for (Object suffix : suffixs) {
			mBuilder.append(suffix);
		}
		return mBuilder.toString();

	}

}
