/*
 * Reads a small option set (file id, file version, a flag) and turns the file version into a
 * sprite-based ShapeRenderer, cached in the source store's secondary cache. launchBrowser opens a
 * URL in a way chosen by operating system and applet parameters.
 */
package unnamed;

public class ModelLoader2 {
   static boolean[] flags = new boolean[8];
   static int initCount;
   protected int fileId;
   protected ArchiveCache sourceStore;
   protected int fileVersion;
   protected boolean hasFlag = false;
   static int optionCount;
   static int modelCount;
   static int readyCount;
   static int launchCount;

   public static void clearFlags(int check) {
      flags = null;
      if(check > -109) {
         clearFlags(-69);
      }

   }

   final static void launchBrowser(int check, String url, String target, Context context, boolean allowFirefox, boolean external) {
      if(check != 0) {
         launchBrowser(-9, (String)null, (String)null, (Context)null, false, true);
      }

      ++launchCount;
      if(external) {
         String param;
         // On Windows with context.canOpenBrowser, the stream is created in mode 0 unless the
         // applet parameter haveie6 is "1". It is left in NetworkProcessor.pendingSocket, with the
         // context and URL stored beside it. With no applet the parameter is null, so this path is
         // taken.
         if(Context.osName.startsWith("win") && context.canOpenBrowser) {
            param = null;
            if(TextureLoader3.applet != null) {
               param = TextureLoader3.applet.getParameter("haveie6");
            }

            if(param == null || !param.equals("1")) {
               Node stream = ChannelSettings.createJsStream(url, -106, 0, context);
               ImageCache.loader = context;
               ScheduleQueue.label = url;
               NetworkProcessor.pendingSocket = stream;
               return;
            }
         }

         // When haveie6 is "1", the Windows case falls through to here and then on to mode 2.
         if(Context.osName.startsWith("mac")) {
            param = null;
            if(TextureLoader3.applet != null) {
               param = TextureLoader3.applet.getParameter("havefirefox");
            }

            if(param != null && param.equals("1") && allowFirefox) {
               AppletToneSynth.openLink((byte)84, context, url, target, 1);
               return;
            }
         }

         ChannelSettings.createJsStream(url, check ^ -107, 2, context);
      } else {
         ChannelSettings.createJsStream(url, check - 119, 3, context);
      }

   }

   final ShapeRenderer getModel(int rotations, RenderContext context, boolean flip, int check) {
      ++modelCount;
      int flipBits = 0;
      if(flip) {
         flipBits = 262144;
      }

      // Cache key combines context slot, flip flag, rotation count and file version.
      long key = context.slotIndex << 19 | (flipBits | (rotations << 16 | this.fileVersion));
      ShapeRenderer cached = (ShapeRenderer)this.sourceStore.secondaryCache.getEntry(key, 0);
      if(cached != null) {
         return cached;
      } else if(!this.sourceStore.secondaryArchive.hasGroupFile(this.fileVersion, (byte)63)) {
         return null;
      } else {
         IndexedSprite sprite = IndexedSprite.loadSingleSprite(this.sourceStore.secondaryArchive, this.fileVersion, check);
         if(sprite != null) {
            sprite.offsetY = 0;
            sprite.paddingRight = 0;
            sprite.offsetX = 0;
            sprite.paddingBottom = 0;
            if(flip) {
               sprite.flipVertical();
            }

            // ~rotations < ~i is i < rotations, so rotate runs rotations times.
            for(int i = 0; ~rotations < ~i; ++i) {
               sprite.rotate();
            }
         }

         // createSprite is called even when the sprite failed to load, and only a non-null result
         // is cached.
         ShapeRenderer shape = context.createSprite(sprite, true);
         if(shape != null) {
            this.sourceStore.secondaryCache.put(shape, check + 25566, key);
         }

         return shape;
      }
   }

   final boolean isReady(byte check) {
      // A check of 21 or less reports ready without looking at the archive.
      if(check <= 21) {
         return true;
      } else {
         ++optionCount;
         return this.sourceStore.secondaryArchive.hasGroupFile(this.fileVersion, (byte)63);
      }
   }

   private void readOption(int check, int opcode, ByteBuffer buffer) {
      // Opcode 1 reads a 2-byte version, 2 reads a 3-byte file id, 3 sets hasFlag and 4 sets the
      // version to -1. Any other opcode reads no payload.
      if(~opcode == -2) {
         this.fileVersion = buffer.readUnsignedShort();
      } else if(opcode != 2) {
         if(~opcode == -4) {
            this.hasFlag = true;
         } else if(~opcode == -5) {
            this.fileVersion = -1;
         }
      } else {
         this.fileId = buffer.readMedium();
      }

      if(check > -17) {
         this.hasFlag = true;
      }

      ++initCount;
   }

   final void readOptions(ByteBuffer buffer, int check) {
      ++readyCount;

      while(true) {
         int opcode = buffer.readUnsignedByte();
         if(opcode == 0) {
            if(check != -32687) {
               launchBrowser(-77, (String)null, (String)null, (Context)null, false, false);
            }

            return;
         }

         this.readOption(-44, opcode, buffer);
      }
   }
}
