package render;

import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A map whose values are held by soft references, so the
 * garbage collector may drop them under memory pressure.
 *
 * @param <K>  the key
 * @param <V>  the value
 */
class SoftMap< K, V > extends AbstractMap< K, V > implements Serializable {
  
  /** The actual held data. */
  private final Map< K, SoftEntry< K, V >> hash = new HashMap<>();
  /** The linked queue of soft references. */
  private final ReferenceQueue< V > queue = new ReferenceQueue<>();
  
  
  /** Get rid of any stale links on all calls. */
  @Override public V get( Object key ) {
    // Dropping queued entries first keeps stale keys from being looked up.
    expungeStaleEntries();
    V result = null;
    // We get the SoftReference represented by that
    // key
    SoftEntry< K, V > softRef = hash.get( key );
    if ( softRef != null ) {
        // From the SoftReference we get the value, which can be null in case
        // the garbage collector has cleared the entry since the last use of the methods
        // of SoftMap (isEmpty/size/entrySet are some of the methods using expungeStaleEntries)
        result = softRef.get();
        // If the value has been garbage collected, we remove the entry
        if ( result == null ) hash.remove( key );
    }
    return result;
  }
  
  
  /**
   * Get rid of any stale links.
   * Called before most operations.
   */
  private void expungeStaleEntries() {
    Reference<? extends V > sv;
    while ( ( sv = queue.poll() ) != null ) {
      // Only SoftEntry objects are registered with this queue, so every polled reference is one.
      SoftEntry<K,V> entry = (SoftEntry<K,V>) sv;
      hash.remove( entry.key );
    }
  }

   
  /**
   * Put the entry into the table.
   * @param key the unique identifier
   * @param value the stored value
   */
  @Override
  public V put( K key, V value ) {
    expungeStaleEntries();
    // We wrap the value in a SoftEntry registered with the queue
    // and store it with key in the hashtable
    SoftEntry< K, V > result = 
      new SoftEntry< K, V >( key, value, queue );
    // The previous value is returned only if it has not been collected yet; otherwise the result
    // is null, as for a new key.
    SoftReference< V > ref = hash.put( key, result );
    if ( ref == null ) return null; 
    return ref.get();
  }

  
  /** 
   * Remove the entry for the key.
   * @param key the entry key
   * @return the stored object
   */
  @Override
  public V remove( Object key ) {
    // We remove the entry from the hashtable, then we get the
    // references to the SoftReference and get the value
    // from it.
    expungeStaleEntries();
    // A value already collected yields null, the same as an absent key.
    SoftReference< V > ref = hash.remove( key );
    if ( ref == null ) return null;
    return ref.get();
  }


  @Override
  public void clear() {
    // We clear the underlying hashtable; the queue is left as it is
    hash.clear();
  }


  @Override
  public int size() {
    // Entries whose values were already collected and queued are dropped
    // first; values collected but not yet queued are still counted.
    expungeStaleEntries();
    return hash.size();
  }


  @Override
  public boolean containsKey( Object key ) {
    // We get the SoftReference from the key and see if there is
    // a mapping for that key and if the mapping has not been
    // GC'ed
    expungeStaleEntries();
    // A present key whose value was collected counts as absent and is removed here.
    SoftReference< V > ref = hash.get( key );
    if ( ref != null ) {
        if ( ref.get() != null ) {
            return true;
        } else {
            // The value was garbage collected already, we get rid of that
            hash.remove( key );
        }
    }
    return false;
  }


  @Override
  public Set< java.util.Map.Entry< K, V > > entrySet() {
    // We make a Set of the entries whose values still exist,
    // holding the values themselves
    expungeStaleEntries();
    // This is a snapshot holding strong references to the values, so they stay alive while the set
    // is held. Later map changes are not seen. Order follows the HashMap.
    Set< java.util.Map.Entry< K, V > > result = new LinkedHashSet<>();
    for ( Entry<K, SoftEntry<K,V>> ent: hash.entrySet() ) {
      SoftEntry<K, V> value =  ent.getValue();
      V val = value.get();
      if (val != null)
        result.add( new Entry<K, V>() {
           
           final Entry<K, SoftEntry<K,V>> entry = ent;
           final V value = val;
           
           @Override
           public K getKey() { return entry.getKey(); }

           @Override
           public V getValue() { return value; }

           @Override
           public V setValue( V value ) {
              // The new value is stored softly in the map; this snapshot entry keeps returning its
              // old value.
              entry.setValue( new SoftEntry<>( entry.getKey(), value, queue ) );
              return this.value; 
           };} );
    }
    return result;
  }


  /**
   * The key is kept beside the value so a cleared reference polled from the queue can still locate
   * its map entry.
   */
  public static class SoftEntry< K, V > extends SoftReference< V > {
    final K key;
    public SoftEntry( K key, V value, ReferenceQueue< V > queue ) {
      super( value, queue );
      this.key = key;
    }
  }
}
