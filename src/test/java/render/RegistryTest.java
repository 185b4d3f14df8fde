package render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.util.Collection;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import org.junit.jupiter.api.Test;

class RegistryTest {

   @Test
   void handlersAreKeptAndTheViewFollowsLaterAdds() {
      Registry registry = Registry.getInstance();
      Collection<Handler> view = registry.getHandlers();
      int before = view.size();
      registry.addHandler(new Handler() {
         public boolean accepts(Object data) { return true; }
         public boolean supports(Object data) { return true; }
         public void dispatch(Object data, Runnable runner) { runner.run(); }
      });
      assertEquals(before + 1, view.size());
   }

   @Test
   void findFactoryMatchesTheTypeEveryParameterFits() throws Exception {
      Registry registry = Registry.getInstance();
      AudioInputStream sound = new AudioInputStream(new ByteArrayInputStream(new byte[4]),
            new AudioFormat(8000, 8, 1, true, false), 4);
      assertEquals(File.class, registry.findFactory(new File("a"), new File("b")).type());
      assertEquals(URL.class, registry.findFactory(new URL("file:/a")).type());
      assertEquals(java.io.OutputStream.class,
            registry.findFactory(new ByteArrayOutputStream()).type());
      assertEquals(AudioInputStream.class, registry.findFactory(sound).type());
      assertNull(registry.findFactory(new File("a"), new ByteArrayOutputStream()));
      assertNull(registry.findFactory(42));
   }

   @Test
   void defaultWaiterPauses() {
      long start = System.nanoTime();
      Registry.getInstance().getWaiter().pause();
      assertTrue(System.nanoTime() - start >= 35_000_000L);
   }
}
