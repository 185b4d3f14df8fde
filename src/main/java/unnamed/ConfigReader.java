/*
 * Decodes an entry from a buffer as opcodes read until opcode 0; opcode 5 reads one value into
 * lastValue and any other opcode reads nothing more. Static fields count calls.
 */
package unnamed;

public class ConfigReader {
   static int splitCalls;
   static ArchiveGroup archive;
   static int decodeCalls;
   static int opcodeCalls;
   protected int lastValue = 0;

   static final void splitStrings(String[] strings, short[] values, int check) {
      StringSplitter.split(strings.length - 1, values, 0, strings, -25575);
      ++splitCalls;
   }

   public static void release(int check) {
      archive = null;
      if (check != 10196) {
         release(-116);
      }

   }

   private final void decodeOpcode(byte check, ByteBuffer buffer, int opcode) {
      ++opcodeCalls;
      // ~opcode == -6 holds only for opcode 5, since ~5 is -6.
      if (~opcode == -6) {
         this.lastValue = buffer.readValue();
      }

   }

   final void decode(ByteBuffer buffer, byte check) {
      ++decodeCalls;

      while (true) {
         int opcode = buffer.readOpcode();
         if (~opcode == -1) {
            if (check != -114) {
               splitStrings(null, null, -80);
            }

            return;
         }

         this.decodeOpcode((byte)22, buffer, opcode);
      }
   }
}
