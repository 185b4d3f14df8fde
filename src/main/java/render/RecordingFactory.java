package render;

import java.io.OutputStream;
import java.util.Collection;
import java.util.List;

/**
 * The factories for the streams that a recording is written to.
 *
 */
class RecordingFactory implements FactorySource {

   @Override
   public Collection<Factory> factories() {
      return List.of(() -> OutputStream.class);
   }
}
