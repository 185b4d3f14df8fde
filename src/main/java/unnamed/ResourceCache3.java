package unnamed;

public class ResourceCache3 {

   static boolean ready = false;
   static RangeTester pendingRequest;
   static LinkedCache resourceCache = new LinkedCache(3000000, 200);

   public static void clearCaches(int variable) {
      pendingRequest = null;
      // Throws ArithmeticException for variable -76..22, after pendingRequest is cleared but before
      // resourceCache.
      int waste = 29 / ((variable - -27) / 50);
      resourceCache = null;
   }
}
