/*
 * Builds 16384-entry sine and cosine lookup tables once at class load, and declares a mouse-input
 * contract: a snapshot call, three button queries, click coordinates and an event poll. isActive
 * combines the three button queries into one any-button-pressed check. Static helpers sit
 * alongside: one formats a millisecond time as a GMT date string, one copies byte arrays, one
 * registers a new cache entry and refreshes what is tied to its key, and one quicksorts keys while
 * moving a values array in step. Each helper bumps its own call counter.
 */
package unnamed;

import java.util.Date;

abstract class CacheUtil {
   /**
    * Entry i holds the sine of i steps of the turn; cosTable uses the same index, so one angle
    * index reads both tables.
    */
   static float[] sinTable = new float[16384];
   /**
    * Call counters: loadCount counts openCacheEntry calls, drawCount counts sortByKey passes,
    * decodeCount counts isActive checks past the guard, copyCount counts copyBytes calls and
    * dateCount counts formatted dates.
    */
   static int loadCount;
   static int drawCount;
   static RenderContext streamBuffer;
   static float[] cosTable = new float[16384];
   static int decodeCount;
   static byte[][] chunkData;
   static int copyCount;
   static int dateCount;

   static {
      // one full turn split into 16384 steps
      double angleStep = 0.0003834951969714103;
      for (int i = 0; i < 16384; i++) {
         sinTable[i] = (float) Math.sin(angleStep * i);
         cosTable[i] = (float) Math.cos(angleStep * i);
      }
   }

   abstract void resetState(byte value);

   abstract boolean isLeftPressed(int value);

   /**
    * Drops the tables for collection; the static initializer never runs again, so later sine or
    * cosine lookups find null.
    */
   public static void clearTables(byte b) {
      sinTable = null;
      if (b != 48) {
         copyBytes(null, -73);
      }
      chunkData = null;
      streamBuffer = null;
      cosTable = null;
   }

   /**
    * Values of b under 15 give false. Otherwise the result is true when any of left, middle or
    * right is reported pressed; MouseHandler answers these from the button snapshot taken by
    * resetState.
    */
   final boolean isActive(byte b) {
      if (b < 15) {
         return false;
      } else {
         decodeCount++;
         if (!isLeftPressed(-82) && !isMiddlePressed(29) && !isRightPressed(-95)) {
            return false;
         } else {
            return true;
         }
      }
   }

   abstract boolean isRightPressed(int value);

   abstract boolean isMiddlePressed(int value);

   abstract void setPressed(int value);

   abstract ScriptBase currentEvent(byte value);

   abstract int getClickX(byte value);

   abstract int getClickY(boolean value);

   /**
    * Only style 10 formats; other styles return null. Calendar fields read are 7 day of week, 5
    * day of month, 2 month, 1 year, 11 hour of day, 12 minute and 13 second. Each two-digit field
    * is padded with /10 and %10, so hour 7 becomes "07".
    */
   static final String formatHttpDate(long time, int style) {
      if (style != 10) {
         return null;
      } else {
         // The shared calendar is overwritten here, and every field below is read from it after
         // this call.
         RenderTargetPass.gmtCalendar.setTime(new Date(time));
         dateCount++;
         int dayOfWeek = RenderTargetPass.gmtCalendar.get(7);
         int dayOfMonth = RenderTargetPass.gmtCalendar.get(5);
         int month = RenderTargetPass.gmtCalendar.get(2);
         String[] dayNames = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
         String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
         int year = RenderTargetPass.gmtCalendar.get(1);
         int hour = RenderTargetPass.gmtCalendar.get(11);
         int minute = RenderTargetPass.gmtCalendar.get(12);
         int second = RenderTargetPass.gmtCalendar.get(13);
         // DAY_OF_WEEK counts from 1 for Sunday, hence the minus one, while MONTH counts from 0
         // and indexes monthNames directly; the year is not padded, giving the shape "Ddd,
         // DD-Mmm-YYYY HH:MM:SS GMT".
         return dayNames[dayOfWeek - 1] + ", " + dayOfMonth / 10 + dayOfMonth % 10 + "-" + monthNames[month] + "-" + year + " " + hour / 10 + hour % 10 + ":" + minute / 10 + minute % 10 + ":" + second / 10 + second % 10 + " GMT";
      }
   }

   static final byte[] copyBytes(byte[] bytes, int i) {
      copyCount++;
      if (i != 7348) {
         cosTable = null;
      }
      // A null array throws NullPointerException here; an empty one yields a new empty array.
      int length = bytes.length;
      byte[] copy = new byte[length];
      ArrayUtil.copyBytes(bytes, 0, copy, 0, length);
      return copy;
   }

   /**
    * Registers the new entry under key before the refresh and draws. The pending model is drawn
    * once and then cleared. When not new, the interface's load listeners run and, unless fontIndex
    * is -1, the location is notified.
    */
   static final NpcProcessor openCacheEntry(int startX, int startY, int key, int level, boolean isNew) {
      loadCount++;
      NpcProcessor w = new NpcProcessor();
      w.startY = startY;
      w.startX = startX;
      DefinitionLoader.cache.put(key, w, -126);
      GroundTile.refreshStackActors(startY, level);
      ItemTable model = WidgetLinker.lookupEntry((byte) 107, key);
      if (model != null) {
         WidgetRenderer2.redraw(-1, model);
      }
      if (ButtonState.activeRequest != null) {
         WidgetRenderer2.redraw(-1, ButtonState.activeRequest);
         ButtonState.activeRequest = null;
      }
      GroundItem.clearPendingEntries((byte) -42);
      if (model != null) {
         WidgetLayout.relayout(model, (byte) -38, !isNew);
      }
      if (!isNew) {
         ScriptExecutor.runOnLoad(startY);
      }
      if (!isNew && ~FontSet.fontIndex != 0) {
         WidgetLinker.notifyLocation(level + 115, 1, FontSet.fontIndex);
      }
      return w;
   }

   /**
    * Sorts keys[lo..hi], both ends included, in ascending order, applying every swap to values too
    * so pairs stay aligned; any mode other than 28627 does nothing. The middle element is the
    * pivot, parked at hi while partitioning, then swapped into store, its final position.
    */
   static final void sortByKey(int[] keys, int hi, int[] values, int lo, int mode) {
      if (mode == 28627) {
         if (lo < hi) {
            int mid = (hi + lo) / 2;
            int store = lo;
            int pivotKey = keys[mid];
            keys[mid] = keys[hi];
            keys[hi] = pivotKey;
            int pivotValue = values[mid];
            values[mid] = values[hi];
            values[hi] = pivotValue;
            // Below Integer.MAX_VALUE, odd positions also move keys equal to the pivot left (pivot
            // + 1 > key), while even positions move only smaller keys, spreading duplicates over
            // both sides; at MAX_VALUE the +1 would overflow, so it is dropped. Trace {3,1,2}, lo
            // 0, hi 2: pivot 1 goes to the end, neither 3 nor 2 is smaller, store stays 0, and the
            // final swap gives {1,2,3}.
            int pivotBit = pivotKey == Integer.MAX_VALUE ? 0 : 1;
            for (int j = lo; j < hi; j++) {
               if ((pivotBit & j) + pivotKey > keys[j]) {
                  int tmpKey = keys[j];
                  keys[j] = keys[store];
                  keys[store] = tmpKey;
                  int tmpValue = values[j];
                  values[j] = values[store];
                  values[store++] = tmpValue;
               }
            }
            keys[hi] = keys[store];
            keys[store] = pivotKey;
            values[hi] = values[store];
            values[store] = pivotValue;
            sortByKey(keys, store - 1, values, lo, 28627);
            sortByKey(keys, hi, values, 1 + store, 28627);
         }
         drawCount++;
      }
   }

   public CacheUtil() {
   }

}
