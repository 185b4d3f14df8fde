package render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;
import org.junit.jupiter.api.Test;

class SoftMapTest {

   @Test
   void behavesAsAMap() {
      Map<String, Integer> map = new SoftMap<>();
      assertNull(map.put("a", 1));
      assertEquals(1, map.put("a", 2));
      map.put("b", 3);
      assertEquals(2, map.get("a"));
      assertEquals(Map.of("a", 2, "b", 3), map);
      for (Map.Entry<String, Integer> e: map.entrySet())
         e.setValue(e.getValue() * 10);
      assertEquals(Map.of("a", 20, "b", 30), map);
      assertEquals(30, map.remove("b"));
      assertFalse(map.containsKey("b"));
      assertEquals(1, map.size());
      map.clear();
      assertEquals(0, map.size());
   }
}
