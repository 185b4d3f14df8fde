/*
 * Encodes strings as Windows-1252 bytes, loads a model array into shared slot and height tables,
 * and routes messages to ChannelCache.sendMessage. The remaining members are static buffers that
 * clearCaches drops.
 */
package unnamed;

public class TextEncoder {
   static RegistryEntry ENTRY;
   static RegistryEntry SECOND_ENTRY;
   static int encodeCount;
   static int modelCount = 0;
   static int modelLength;
   static int errorCount = 0;
   static SizeClass sharedBuffer;
   static int lastIndex = -1;
   static int offset;
   static ArchiveGroup cachedRenderer;
   static int[] modelIds;
   static String cachedName = null;
   static SizeClass readBuffer;

   static {
      modelIds = new int[5];
      offset = -50;
      readBuffer = new SizeClass(36, 4);
      sharedBuffer = new SizeClass(118, -2);
   }

   public static void clearCaches(int check) {
      modelIds = null;
      cachedName = null;
      readBuffer = null;
      if(check != 10675) {
         cachedName = null;
      }

      cachedRenderer = null;
      sharedBuffer = null;
   }

   final static void logMessage(boolean flag, String message, byte check) {
      ++errorCount;
      if(check != -96) {
         sharedBuffer = null;
      }

      // Forwards with check -61 and both numbers set to -1. Any check but -96 also drops
      // sharedBuffer.
      ChannelCache.sendMessage(flag, -61, -1, -1, message);
   }

   static final void loadModels(byte check, ShapeRenderer[] models) {
      // check must keep -(check - 63) / 63 non-zero, which means 0 or less or 126 or more, or the
      // division throws; check 0 gives 1.
      int guard = 100 % (-(check - 63) / 63);
      modelLength = models.length;
      ++modelCount;
      // Both tables get ten spare slots past the models. Each real slot's height comes from
      // getDisplayHeight, so no model may be null, and the spares get 12. With three models, slots
      // 0 to 2 hold model heights and slots 3 to 12 hold 12.
      WidgetPanel.slots = new ShapeRenderer[modelLength + 10];
      GameLoader2.scratchBuffer = new int[10 + modelLength];
      ArrayUtil.copyObjects(models, 0, WidgetPanel.slots, 0, modelLength);

      int index;
      for(index = 0; ~modelLength < ~index; ++index) {
         GameLoader2.scratchBuffer[index] = WidgetPanel.slots[index].getDisplayHeight();
      }

      for(index = modelLength; index < WidgetPanel.slots.length; ++index) {
         GameLoader2.scratchBuffer[index] = 12;
      }

   }

   // Writes text[start..end) as Windows-1252 bytes; characters without a mapping become '?'.
   static final int encodeWindows1252(String text, int end, byte[] out, boolean enabled, int outOffset, int start) {
      ++encodeCount;
      int count = -start + end;
      // With enabled false nothing is written and 5 is returned.
      if(!enabled) {
         return 5;
      } else {
         for(int index = 0; index < count; ++index) {
            char ch = text.charAt(index + start);
            // ~ch >= -1 means ch <= 0 and ~ch > -161 means ch < 160, so this branch takes 0, 128
            // to 159 and anything above 255. Characters 1 to 127 and 160 to 255 are copied as the
            // same byte value, so 'é' (233) becomes -23.
            if((~ch >= -1 || ch >= 128) && (~ch > -161 || ch > 255)) {
               // ~ch == -8365 is ch == 8364, the euro sign, stored as -128 (0x80), and the ~ tests
               // below work the same way. 0 and 128 to 159 match none of them and become '?'.
               if(~ch == -8365) {
                  out[index + outOffset] = -128;
               } else if(~ch == -8219) {
                  out[outOffset + index] = -126;
               } else if(ch == 402) {
                  out[index + outOffset] = -125;
               } else if(ch == 8222) {
                  out[index + outOffset] = -124;
               } else if(ch == 8230) {
                  out[outOffset + index] = -123;
               } else if(ch == 8224) {
                  out[index + outOffset] = -122;
               } else if(ch == 8225) {
                  out[index + outOffset] = -121;
               } else if(~ch == -711) {
                  out[outOffset - -index] = -120;
               } else if(ch == 8240) {
                  out[outOffset + index] = -119;
               } else if(~ch == -353) {
                  out[outOffset + index] = -118;
               } else if(ch == 8249) {
                  out[outOffset - -index] = -117;
               } else if(~ch == -339) {
                  out[index + outOffset] = -116;
               } else if(ch == 381) {
                  out[outOffset - -index] = -114;
               } else if(ch == 8216) {
                  out[outOffset - -index] = -111;
               } else if(~ch == -8218) {
                  out[index + outOffset] = -110;
               } else if(ch == 8220) {
                  out[index + outOffset] = -109;
               } else if(~ch == -8222) {
                  out[outOffset - -index] = -108;
               } else if(ch == 8226) {
                  out[index + outOffset] = -107;
               } else if(~ch == -8212) {
                  out[index + outOffset] = -106;
               } else if(ch == 8212) {
                  out[index + outOffset] = -105;
               } else if(~ch == -733) {
                  out[outOffset + index] = -104;
               } else if(ch == 8482) {
                  out[index + outOffset] = -103;
               } else if(~ch == -354) {
                  out[index + outOffset] = -102;
               } else if(~ch == -8251) {
                  out[index + outOffset] = -101;
               } else if(~ch == -340) {
                  out[outOffset + index] = -100;
               } else if(ch == 382) {
                  out[outOffset + index] = -98;
               } else if(ch == 376) {
                  out[index + outOffset] = -97;
               } else {
                  out[outOffset + index] = 63;
               }
            } else {
               out[index + outOffset] = (byte)ch;
            }
         }

         // Returns end - start, the number of bytes written, so out needs that many bytes from
         // outOffset.
         return count;
      }
   }
}
