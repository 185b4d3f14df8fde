package render;

import java.util.Arrays;

/**
 * The key a cache stores an entry under: keys built from equal parts are equal and find the same
 * entry.
 *
 */
public final class Key {

   /** The parts that identify the entry. */
   private final Object[] parts;

   /**
    * Create a key.
    * @param parts the identifying values, e.g. a name and a size
    */
   public Key(Object... parts) {
      this.parts = parts.clone();
   }

   @Override
   public boolean equals(Object other) {
      return other instanceof Key && Arrays.deepEquals(parts, ((Key) other).parts);
   }

   @Override
   public int hashCode() {
      return Arrays.deepHashCode(parts);
   }
}
