package render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CacheTest {

   @Test
   void labelledCachesStoreByKeyAndSumPerLabel() {
      Cache<String> a = new Cache<>("test-img");
      Cache<String> b = new Cache<>("test-img");
      a.put(new Key("tile", 3), "grass");
      a.put(new Key("tile", 4), "sand");
      b.put(new Key("tile", 3), "water");
      // A key built from equal parts finds the same entry; each cache keeps its own.
      assertEquals("grass", a.get(new Key("tile", 3)));
      assertEquals("water", b.get(new Key("tile", 3)));
      assertNull(a.get(new Key("tile", 5)));
      assertEquals(2, a.size());
      assertTrue(Cache.getStatistics().contains("2 test-img with 3 entries total"));
      Cache.clearAll();
      assertEquals(0, a.size());
      assertNull(a.get(new Key("tile", 3)));
      assertTrue(Cache.getStatistics().contains("2 test-img with 0 entries total"));
   }
}
