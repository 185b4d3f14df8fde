package render;

import java.io.File;
import java.net.URL;
import java.util.Collection;
import java.util.List;

/**
 * The factories for the places that data is read from.
 *
 */
class InputFactory implements FactorySource {

   @Override
   public Collection<Factory> factories() {
      return List.of(() -> File.class, () -> URL.class);
   }
}
