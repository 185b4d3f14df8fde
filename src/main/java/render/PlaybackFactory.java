package render;

import java.util.Collection;
import java.util.List;
import javax.sound.sampled.AudioInputStream;

/**
 * The factories for the sound that is played.
 *
 */
class PlaybackFactory implements FactorySource {

   @Override
   public Collection<Factory> factories() {
      // The type is resolved only when type() runs, so without javax.sound the registry skips it.
      return List.of(() -> AudioInputStream.class);
   }
}
