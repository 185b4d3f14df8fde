/*
 * Decodes a zero-terminated opcode stream into a marker character and a mode value: readAll reads
 * unsigned bytes from the buffer and hands each nonzero one to readOpcode, which consumes any
 * payload that opcode carries. The static helpers set ObjectDefinition2.bufferIndex and drop the
 * scratch array.
 */
package unnamed;

public class ConfigDecoder {
   protected int mode = 1;
   protected char marker;

   static int setCount;
   static int readCount;
   static int tickCount;
   static int finishCount;
   static int callCount;

   static float[] scratch = new float[4];


   static final void setActiveIndex(int index, int guard) {
      ObjectDefinition2.bufferIndex = index;

      if(guard != 4) {
         setActiveIndex(32, 71);
      }

      ++setCount;
   }

   private final void readOpcode(int opcode, ByteBuffer buffer, byte guard) {
      if(guard <= 105) {
         readAll((byte) 37, null);
      }

      ++readCount;
      // ~opcode == -2 holds only for opcode 1, whose string payload becomes marker; opcode 2 has
      // no payload, and any other opcode reads nothing more from the buffer.
      if(~opcode == -2) {
         marker = ActiveQueues.charFor(buffer.readString(), (byte)121);
      } else if(~opcode == -3) {
         mode = 0;
      }

   }

   final void readAll(byte burst, ByteBuffer b) {
      int waste = 25 % ((-19 - burst) / 33);
      while (true) {
         int m = b.readUnsignedByte();

         if (m == 0) {
            break;
         }

         readOpcode(m, b, (byte) 119);
      }

      ++finishCount;
   }

   public static void clearBuffer(int guard) {
      if (guard != 19701) {
         clearBuffer(112);
      }

      scratch = null;
   }
}
