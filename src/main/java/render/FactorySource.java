package render;

import java.util.Collection;

/**
 * A roller of factories, handed to the registry.
 *
 */
public interface FactorySource {

   /**
    * Get the factories of this source.
    * @return the factories
    */
   Collection<Factory> factories();
}
