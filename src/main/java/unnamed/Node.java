/*
 * Data-only linked node: payload, next link, hash key, priority, access stamp, and volatile
 * payload and flags fields.
 */
package unnamed;

public class Node {
   protected Object payload;
   public int priority;
   protected Node next;
   protected int hashKey;
   public volatile Object volatilePayload;
   protected int lastAccess;
   public volatile int flags = 0;
}
