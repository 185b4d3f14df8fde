package render;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A simple cache with convenient static
 * features for handling multiple instances.
 *
 * @param <T>  the type of cached value.
 */
public class Cache< T > {

  /** A list of all known cache's. */
  private static List< Cache<?>> instances;
  /** The stored items. */
  private Map< Key, T > entries;
  /** The name. */
  private String label;

  /**
   * Create a cache with the label name.
   * @param label the short description
   */
  public Cache( String label ) {
    this.label = label;
    // Every cache ever built stays in this list, so clearAll and getStatistics reach it.
    synchronized ( Cache.class ) {
      if ( instances == null ) {
        instances = new LinkedList<>();
      }
      instances.add( this );
    }
  }


  /** Instantiate on first use. */
  private void ensureMap() {
    // The map is built on the first put; get and size treat a missing map as empty.
    if ( entries == null ) entries = new SoftMap<>();
  }

  /**
   * Put the item in the cache using the key
   * to recall it later..
   * @param key the lookup value
   * @param item the item to store
   */
  public synchronized void put( Key key, T item ) {
    ensureMap();
    entries.put( key, item );
  }

  /**
   * Recall the item with the key.
   * @param key the identifier
   * @return the found item or null
   */
  public synchronized T get( Key key ) {
    if ( entries == null ) return null;
    return entries.get( key );
  }

  /**
   * Get the size of this cache.
   * @return the number that are saved
   */
  public int size() {
    if ( entries == null ) return 0;
    return entries.size();
  }

  /**
   * Clear all of the cache data.
   */
  public static void clearAll() {
    if ( instances == null ) return;
    for ( Cache<?> cache: instances ) {
      // Clearing empties the maps but keeps each cache registered.
      synchronized ( cache ) {
        if ( cache.entries != null ) cache.entries.clear();
      }
    }
  }

  /**
   * Summarize the number of caches and entries per label.
   * @return one line per label, or null if no cache exists
   */
  public static List< String > getStatistics() {
    // Null only when no cache has been constructed yet.
    if ( instances == null ) return null;
    List< String > stats = new LinkedList<>();
    // TreeMap gives one line per label, sorted by label.
    Map<String, Integer> instanceCount = new TreeMap<>();
    Map<String, Integer> entryCount = new TreeMap<>();
    for ( Cache<?> instance: instances ) {
      String key = instance.label;
      if ( !instanceCount.containsKey( key ) ) {
        instanceCount.put( key, 0 );
        entryCount.put( key, 0 );
      }
      // Caches sharing a label are summed, so "img" caches holding 3 and 5 give "2 img with 8
      // entries total".
      instanceCount.put( key, instanceCount.get( key ) + 1 );
      entryCount.put( key, entryCount.get( key ) + instance.size() );
    }
    for ( Map.Entry<String, Integer> entry: instanceCount.entrySet() ) {
      String key = entry.getKey();
      stats.add( entry.getValue()
          + " " + key + " with " + entryCount.get( key ) + " entries total" );
    }
    return stats;
  }
}
