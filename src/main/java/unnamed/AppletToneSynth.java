/*
 * Renders lattice noise through the RingToneSynth base into a byte buffer holding two equal bytes
 * per cell: generate allocates it, renderBlock drives the per-cell callbacks, and writeSample
 * stores each level. The static helpers stand apart from that. getAppletState reports 1, 2 or 3
 * from two globals. updateSlot copies a cached value into a global chosen by slot kind. openLink
 * rewrites a web address, opens it in one of four modes and reports the outcome in a Node's flags.
 */
package unnamed;

import java.net.URL;

public class AppletToneSynth extends RingToneSynth {
   /** Swept by CameraPath.sendConfigUpdates (age 5). */
   static EventHandler handler;

   static RegistryEntry ENTRY;
   private byte[] pcmBuffer;
   static int lineCount = 0;
   static int checkCount;
   static int drawCount2;
   static int generateCalls;
   static SizeClass colorTable = new SizeClass(70, -2);
   static Mixer2 layoutSource = new Mixer2();
   static int modeCount;
   static int urlCount = 0;

   /**
    * A non-null Renderer2.backend gives 3 regardless of LinkedNode.ready; otherwise 1 means not
    * ready and 2 means ready. A check other than 3 first runs updateSlot with 11, which is below
    * its 92 threshold, so only its counter and MapRenderer.processRequests run.
    */
   static final int getAppletState(int check) {
      if (check != 3) {
         updateSlot(127, (byte)11);
      }

      ++checkCount;
      if (Renderer2.backend != null) {
         return 3;
      } else if (!LinkedNode.ready) {
         return 1;
      } else {
         return 2;
      }
   }

   /**
    * Once layoutSource is null, updateSlot with a check of 92 or more throws a
    * NullPointerException until layoutSource is reassigned.
    */
   public static void clearLayoutSource(byte check) {
      layoutSource = null;
      if (check < 50) {
         layoutSource = null;
      }

      colorTable = null;
   }

   static final void updateSlot(int slot, byte check) {
      ++drawCount2;
      MapRenderer.processRequests(7);
      if (check >= 92) {
         int kind = layoutSource.lookupSlot(16, slot).kind;
         if (kind != 0) {
            int value = ShaderCompiler.cache.values[slot];
            // ~kind == -6 holds exactly when kind is 5; non-zero kinds other than 5 and 6 read the
            // value but store nothing.
            if (~kind == -6) {
               ClickTarget.target = value;
            }

            if (kind == 6) {
               Texture3D.lastMode = value;
            }
         }

      }
   }

   static final Node openLink(byte check, Context context, String url, String functionName, int mode) {
      ++urlCount;
      // The replace is case-sensitive, but the page checks below compare in lower case, so a path
      // like "/Terms.ws" is still redirected.
      String target = url.replace("runescape", "example");
      if (target.toLowerCase().contains("passwordchoice.ws")) {
         target = "https://community.example/";
      }

      if (target.toLowerCase().contains("loginapplet.ws")) {
         target = "https://community.example/";
      }

      if (target.toLowerCase().contains("terms.ws") || target.toLowerCase().contains("privacy.ws")) {
         target = "https://community.example/";
      }

      // ~mode == -1 is mode 0 and ~mode == -2 is mode 1; in mode 0 exceptions from context.open
      // reach the caller, whereas mode 2 turns them into flags 2.
      if (~mode == -1) {
         return context.open(target, (byte)95);
      } else if (~mode == -2) {
         try {
            // The target is resolved against the applet's code base; a null result is rethrown so
            // it shares the flags-2 path with a failed call or a malformed URL.
            Object result = AppletBridge.invokeAppletMethod((byte)-37, TextureLoader3.applet, functionName, new Object[]{(new URL(TextureLoader3.applet.getCodeBase(), target)).toString()});
            if (result == null) {
               throw new RuntimeException();
            } else {
               Node node = new Node();
               node.flags = 1;
               return node;
            }
         } catch (Throwable e) {
            Node node = new Node();
            node.flags = 2;
            return node;
         }
      } else {
         if (check != 84) {
            clearLayoutSource((byte)-58);
         }

         if (mode == 2) {
            try {
               context.open(target, (byte)95);
               Node node = new Node();
               node.flags = 1;
               return node;
            } catch (Exception e) {
               Node node = new Node();
               node.flags = 2;
               return node;
            }
         } else if (mode == 3) {
            // A failure reading loggedout is ignored, so mode 3 reports flags 1 either way.
            try {
               AppletBridge.lookupAppletValue("loggedout", TextureLoader3.applet, (byte)-88);
            } catch (Throwable e) {
            }

            try {
               Node node = new Node();
               node.flags = 1;
               return node;
            } catch (Exception e) {
               Node node = new Node();
               node.flags = 2;
               return node;
            }
         } else {
            throw new IllegalArgumentException();
         }
      }
   }

   public AppletToneSynth() {
      super(12, 5, 16, 2, 2, 0.45F);
   }

   @Override
   final void writeSample(byte check, int index, byte value) {
      if (check != -11) {
         this.pcmBuffer = null;
      }

      ++generateCalls;
      // Levels span 127 to 254, the same mapping as RingToneSynth.writeSample, and both bytes of
      // the pair at 2 * index get the same value.
      byte level = (byte)((value >> 1 & 127) + 127);
      int offset = 2 * index;
      this.pcmBuffer[offset++] = level;
      this.pcmBuffer[offset] = level;
   }

   final byte[] generate(int check, int rows, int columns, int layers) {
      this.pcmBuffer = new byte[2 * (rows * columns) * layers];
      if (check != 0) {
         this.writeSample((byte)-98, -78, (byte)-84);
      }

      ++modeCount;
      this.renderBlock(rows, (byte)53, layers, columns);
      return this.pcmBuffer;
   }
}
