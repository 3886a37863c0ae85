/*
 * Caches values in a size-bounded, time-expiring map built on a commons-collections LRUMap. Each
 * value is wrapped with its last access time; put sets that time and get refreshes it. A
 * background daemon thread calls cleanup at a fixed interval, removing entries idle for longer
 * than the time to live, and a full LRUMap drops its least recently used entry when a new key is
 * added. Every access to the map synchronizes on the map itself, because caller threads and the
 * cleanup thread share it.
 */
package fr.brivevio.procaisse.cache;

import java.util.ArrayList;

import org.apache.commons.collections4.MapIterator;
import org.apache.commons.collections4.map.LRUMap;

public class StorageInMemoryCache<K, T> {

    //time to live in milliseconds
    private long timeToLive;

    //maps the cache
    @SuppressWarnings("rawtypes")
    private LRUMap crunchifyCacheMap;

    /**
     * A cached value with its last access time
     */
    protected class StorageCacheObject {
        
        /**
         * Set when the wrapper is created, so a put counts as an access, and a put on an existing
         * key restarts its expiry.
         */
        public long lastAccessed = System.currentTimeMillis();
        public T value;
        
        protected StorageCacheObject(T value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "StorageCacheObject{" + "lastAccessed=" + lastAccessed + ", value=" + value + '}';
        }
        
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public StorageInMemoryCache(long crunchifyTimeToLive, final long crunchifyTimerInterval, int maxItems) {
        // Example: 3600 seconds becomes 3,600,000 ms, the idle time after which cleanup removes an
        // entry.
        this.timeToLive = crunchifyTimeToLive * 1000; //cast in ms
        
        //cache map
        crunchifyCacheMap = new LRUMap(maxItems);

        // If either value is zero or negative, no thread is started, and entries leave only
        // through LRU eviction, remove, forceClean or a cleanup called by hand.
        if (timeToLive > 0 && crunchifyTimerInterval > 0) {
            //the cleanup thread
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            // Example: an interval of 600 seconds makes the thread sleep 600,000
                            // ms between passes.
                            Thread.sleep(crunchifyTimerInterval * 1000);
                        } catch (InterruptedException ex) {
                        }

                        cleanup();
                    }
                }
            });

            // As a daemon, the endless cleanup loop does not keep the JVM running once the other
            // threads end.
            t.setDaemon(true);
            t.start();
        }
    }

    /**
     * Put value in cache
     * @param key
     * @param value 
     */
    @SuppressWarnings("unchecked")
    public void put(K key, T value) {
        synchronized (crunchifyCacheMap) {
            crunchifyCacheMap.put(key, new StorageCacheObject(value));
        }
    }

    @SuppressWarnings("unchecked")
    public T get(K key) {
        synchronized (crunchifyCacheMap) {
            // A missing key and a key stored with a null value both yield null here.
            StorageCacheObject c = (StorageCacheObject) crunchifyCacheMap.get(key);
            if (c == null){
                return null;
            } else {
                //update the last access time
                c.lastAccessed = System.currentTimeMillis();
                return c.value;
            }
        }
    }
    
    public boolean containsKey(K key) {
        synchronized(crunchifyCacheMap) {
            // Unlike get, this does not refresh the access time, so an entry can expire between
            // containsKey and a following get, which then returns null.
            return crunchifyCacheMap.containsKey(key);
        }
    }

    @SuppressWarnings("unchecked")
    public void remove(K key) {
        synchronized (crunchifyCacheMap) {
            crunchifyCacheMap.remove(key);
        }
    }

    @SuppressWarnings("rawtypes")
    public int size() {
        synchronized (crunchifyCacheMap) {
            return crunchifyCacheMap.size();
        }
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
	public void cleanup() {
        
        // Expired keys are collected in one locked pass, then removed one by one, each under its
        // own lock with a yield between, so other threads can use the cache during a long removal.
        // Example: with a 3,600,000 ms time to live, an entry last accessed at t=0 is removed by
        // the first pass at t above 3,600,000.
        long now = System.currentTimeMillis();
        ArrayList<K> deleteKey = null;
        
        synchronized (crunchifyCacheMap) {
            MapIterator mapIterator = crunchifyCacheMap.mapIterator();
            
            //init the deletekey list
            deleteKey = new ArrayList<K>((crunchifyCacheMap.size() / 2) + 1);
            K key = null;
            StorageCacheObject c = null;

            while (mapIterator.hasNext()) {
                key = (K) mapIterator.next();
                c = (StorageCacheObject) mapIterator.getValue();
                
                //collect the expired entries
                if (c != null && (now > (timeToLive + c.lastAccessed))) {
                    deleteKey.add(key);
                }
            }
        }
        
        for (K key : deleteKey) {
            synchronized (crunchifyCacheMap) {
                crunchifyCacheMap.remove(key);
            }
            
            Thread.yield();
        }
    }

    @SuppressWarnings("unchecked")
    public void forceClean() {
        synchronized(crunchifyCacheMap) {
            // Removes every entry regardless of its age.
            this.crunchifyCacheMap.clear();        
        }    
    }
}
