/*
 * Wraps a three-dimensional GL texture, either allocated empty or uploaded from bytes. The texture
 * can be filled later by copying from the framebuffer, and tick detaches it from a framebuffer.
 * Each GL call on it follows a bind. The class also holds static helpers: a seeded 512-byte
 * permutation table cached by seed, a label drawer with two box styles, a request-stage advancer
 * and a tiled overlay pass.
 */
package unnamed;

import jaggl.OpenGL;

import java.util.Random;

public class Texture3D2 extends GLTexture {

   protected int height;
   private int framebufferTarget = -1;
   private int framebufferAttachment = -1;
   protected int depth;
   protected int width;

   /**
    * Acts only when check is 98, and then binds with 98 - 100 = -2, as the constructors do.
    */
   final void copySubImage(int top, int h, int xOffset, int l, int copyWidth, int yOffset, byte check, int yOffset2) {
      if(check == 98) {
         this.context.bindTexture(check - 100, this);
         copyCalls++;
         // GL reads these by position as xoffset, yoffset, zoffset, then framebuffer x, y, width,
         // height. So yOffset is the x offset, top the y offset and xOffset the slice. l and h are
         // the read origin, and copyWidth and yOffset2 are the size.
         OpenGL.glCopyTexSubImage3D(this.target, 0, yOffset, top, xOffset, l, h, copyWidth, yOffset2);
         OpenGL.glFlush();
      }
   }

   /**
    * Ends a write into this texture by GL drawing (TextureLoader2, after the combine that fills
    * it): the commands are flushed, as copySubImage does after its copy.
    */
   final void finish(int check) {
      OpenGL.glFlush();
   }

   static final byte[] generateNoise(int seed, boolean retain) {
      loadCalls++;
      if(!retain) {
         releaseCaches((byte)-62);
      }

      // Tables are kept in MapEntity.drawQueue keyed by seed, and a newly built one is stored back
      // there.
      MapRenderer noise = (MapRenderer)MapEntity.drawQueue.find(seed, retain);
      if(noise == null) {
         // The resource is not in the cache so calculate it

         byte[] key = new byte[512];
         // A fixed seed gives java.util.Random the same sequence each time.
         Random random = new Random(seed);

         int val;
         int i;
         // Fills indices 0 to 255 with their own values. Indices 256 to 511 keep zero until the
         // shuffle below writes them.
         for(val = 0; val < 256; ++val) {
            key[val] = (byte)val;
         }

         // Runs for val 0 to 254, so seedvec goes from 255 down to 1. Each step swaps key[seedvec]
         // with key[i] and copies the value now at seedvec into key[256 + seedvec]. For example,
         // val 0 writes key[255] and key[511]. Index 256 is never written and keeps zero.
         for(val = 0; ~val > -256; ++val) {
            int seedvec = -val + 255;
            i = MapCache.randomInt(-5208, seedvec, random);
            byte swap = key[i];
            key[i] = key[seedvec];
            key[-val + 511] = swap;
            key[seedvec] = swap;
         }

         noise = new MapRenderer(key);
         MapEntity.drawQueue.update((byte)-128, noise, seed);
      }

      return noise.data;
   }

   static final void drawLabel(RenderContext context, String text, boolean flush, TextMetrics textMetrics, FontRenderer font, int i) {
      renderCalls++;
      int val;
      // val stays 0, and nothing is drawn, only while AnimEntity.dirty is set and
      // ModelHolder.checkReady fails.
      if(AnimEntity.dirty && !ModelHolder.checkReady(84)) {
         val = 0;
      } else {
         val = 1;
      }

      if(val != 0) {
         final int maxWidth = 250;
         if(AnimEntity.dirty && val != 0) {
            TextMetrics metrics = TimedEntry.cache;
            FontRenderer labelFont = context.createFont(metrics, NodeCache.slots, true);
            int textWidth = metrics.maxLineWidth(null, 0, text, maxWidth);
            int textHeight = metrics.textHeight(maxWidth, metrics.spaceWidth, text, null, (byte)-74);
            int edgeSize = Matrix.cachedArray.getFullWidth();
            // padding is the edge sprite's width plus 4. Text 100 wide with a 6-pixel edge gives
            // padding 10 and a box 120 wide.
            int padding = 4 + edgeSize;
            int boxWidth = textWidth + padding * 2;
            int boxHeight = textHeight + 2 * padding;
            // Both checks only raise the size. InputHandler.pendingCount is a minimum height, and
            // EntityCache.sweepCount is a minimum width (the ~ test means sweepCount > boxWidth).
            if(InputHandler.pendingCount > boxHeight) {
               boxHeight = InputHandler.pendingCount;
            }

            if(~EntityCache.sweepCount < ~boxWidth) {
               boxWidth = EntityCache.sweepCount;
            }

            int boxX = PlayerEntity.activeMenu.measure(i + 16777098, BoxBlurEffect.baseWidth, boxWidth) + SceneHolder2.updateCount;
            int boxY = AffineMatrix2.cachedMatrix.computeOffset(PacketHelper.mode, false, boxHeight) - -MapRenderer.flushCount;
            if(ArchiveCache3.disabled) {
               boxX += MenuJitter.offset(-122);
               boxY += PanelHeight.computeHeight(i + 16777472);
            }

            // The interior is filled inset by the corner size before the border is drawn over it.
            context.createSprite(ByteArrayLoader.fillSprite, false).drawTiledQuad(Border.border.getFullWidth() + boxX, Border.border.getFullHeight() + boxY, boxWidth + -(Border.border.getFullWidth() * 2), boxHeight + -(2 * Border.border.getFullHeight()), 1, 0, 0);
            // One shared corner sprite draws all four corners. It is drawn top-left, then flipped
            // horizontally for top-right, vertically for bottom-right and horizontally for
            // bottom-left. A last vertical flip returns it to its starting orientation.
            context.createSprite(Border.border, true).draw(boxX, boxY);
            Border.border.flipHorizontal();
            context.createSprite(Border.border, true).draw(-edgeSize + (boxWidth + boxX), boxY);
            Border.border.flipVertical();
            context.createSprite(Border.border, true).draw(-edgeSize + (boxWidth + boxX), -edgeSize + boxY + boxHeight);
            Border.border.flipHorizontal();
            context.createSprite(Border.border, true).draw(boxX, -edgeSize + (boxHeight + boxY));
            Border.border.flipVertical();
            // The edge sprite is stretched along the left, top, right and bottom sides in turn,
            // rotated after each.
            context.createSprite(Matrix.cachedArray, true).drawScaled(boxX, Border.border.getFullHeight() + boxY, edgeSize, -(Border.border.getFullHeight() * 2) + boxHeight);
            Matrix.cachedArray.rotate();
            context.createSprite(Matrix.cachedArray, true).drawScaled(Border.border.getFullWidth() + boxX, boxY, -(Border.border.getFullWidth() * 2) + boxWidth, edgeSize);
            Matrix.cachedArray.rotate();
            context.createSprite(Matrix.cachedArray, true).drawScaled(-edgeSize + (boxWidth + boxX), Border.border.getFullHeight() + boxY, edgeSize, boxHeight - Border.border.getFullHeight() * 2);
            Matrix.cachedArray.rotate();
            context.createSprite(Matrix.cachedArray, true).drawScaled(boxX + Border.border.getFullWidth(), boxHeight + (boxY - edgeSize), boxWidth - Border.border.getFullWidth() * 2, edgeSize);
            Matrix.cachedArray.rotate();
            // -16777216 | ItemContainerLoader.sweepCount sets every bit of the colour's top byte.
            labelFont.drawText(0, null, -16777216 | ItemContainerLoader.sweepCount, text, null, null, padding + boxY, -1, i + 16777306, 0, 1, boxX + padding, 1, 0, -(2 * padding) + boxWidth, -(padding * 2) + boxHeight);
            EntityRenderer2.markDirtyRegion(boxWidth, boxX, (byte)109, boxHeight, boxY);
         } else {
            byte offset = 6;
            int textWidth = textMetrics.maxLineWidth(null, 0, text, maxWidth);
            // Plain style uses 13 pixels per unit from measureText and a 4-pixel pad around text
            // placed at (10, 10). So the box starts at (6, 6) and is 8 pixels larger than the text
            // each way.
            int textHeight = 13 * textMetrics.measureText(text, null, (byte)77, maxWidth);
            int pad = 4;
            int left = pad + offset;
            int top = offset + pad;
            context.aa(-pad + left, -pad + top, pad + (pad + textWidth), pad + textHeight + pad, -16777216, 0);
            context.drawRectOutline(-pad + left, -pad + top, pad + pad + textWidth, pad + (pad + textHeight), 0, -1);
            font.drawText(0, null, -1, text, null, null, top, -1, i + 16777322, 0, 1, left, 1, 0, textWidth, textHeight);
            EntityRenderer2.markDirtyRegion(pad + pad + textWidth, -pad + left, (byte)116, pad + textHeight + pad, top + -pad);
         }

         if(flush) {
            try {
               if(ArchiveCache3.disabled) {
                  WebLinkToneSynth.submitRenderState((byte)2);
               } else {
                  context.flushFrame();
               }
            } catch (ClientConstants e) {
               ;
            }
         }

         if(i != -16777216) {
            Texture3D2.font = null;
         }

      }
   }

   static final int nextState(byte b) {
      bindCalls++;
      int index = ResourceCache3.pendingRequest.getStageIndex(b ^ 0xffffffaf);
      if(b != 82) {
         drawLabel((RenderContext)null, (String)null, false, (TextMetrics)null, (FontRenderer)null, 76);
      }

      // Moves to the next TileTable.tiles entry unless index is already the last. With 5 tiles,
      // index 3 moves to tiles[4] and index 4 stays put. The result is always 100.
      if(~index > ~(TileTable.tiles.length - 1)) {
         ResourceCache3.pendingRequest = TileTable.tiles[index - -1];
      }

      return 100;
   }

   static final void drawTiles(int i) {
      if(i < 126) {
         drawTiles(5);
      }

      for(int i1 = 0; UnderwaterGroundPass.clearCount > i1; ++i1) {
         // Row and column are shifted by ObjectDefinition3.spawnCount and ArchiveCache.spareCount
         // and passed through GameLoader.wrapIndex. Only cells whose slot equals
         // TileSelection.selectedSlot draw, at frameCount * column and offsetCount * row.
         int i2 = GameLoader.wrapIndex(ObjectDefinition3.spawnCount + i1, 16939, UnderwaterGroundPass.clearCount) * Scroller.width;

         for(int i3 = 0; Scroller.width > i3; ++i3) {
            int i4 = GameLoader.wrapIndex(ArchiveCache.spareCount + i3, 16939, Scroller.width) + i2;
            if(~Stats.tileSlots[i4] == ~TileSelection.selectedSlot) {
               EntityUpdater2.models[i4].renderOverlay(0, 0, TileRenderer5.frameCount, AudioMixer3.offsetCount, TileRenderer5.frameCount * i3, AudioMixer3.offsetCount * i1, true, true);
            }
         }
      }

      drawCalls++;
   }

   Texture3D2(PanelHost panel, int internalFormat, int width, int height, int depth) {
      super(panel, 32879, internalFormat, depth * (height * width), false);
      this.height = height;
      this.depth = depth;
      this.width = width;
      this.context.bindTexture(-2, this);
      // Null data with 5121 (GL_UNSIGNED_BYTE) allocates level-0 storage with no contents. The
      // external format is derived from internalFormat.
      OpenGL.glTexImage3Dub(this.target, 0, this.internalFormat, this.width, this.height, this.depth, 0, TextureFormats.externalFormat('\u1906', this.internalFormat), 5121, null, 0);
      this.setFilter(false, true);
   }

   Texture3D2(PanelHost panel, int internalFormat, int width, int height, int depth, byte[] data, int format) {
      super(panel, 32879, internalFormat, width * height * depth, false);
      this.height = height;
      this.depth = depth;
      this.width = width;
      this.context.bindTexture(-2, this);
      // Alignment is 1 for this upload and back to GL's default of 4 afterwards, as in Texture1D.
      OpenGL.glPixelStorei(3317, 1);
      OpenGL.glTexImage3Dub(this.target, 0, this.internalFormat, this.width, this.height, this.depth, 0, format, 5121, data, 0);
      OpenGL.glPixelStorei(3317, 4);
      this.setFilter(false, true);
   }

   public static void releaseCaches(byte b) {
      scratchBuffer = null;
      if(b >= -53) {
         tempCache = null;
      }

      font = null;
      tempCache = null;
   }

   @Override
   public final void tick(int i) {
      detachCalls++;
      // Attaching texture name 0 at level 0 clears the stored attachment point, with i as the z
      // offset. The -1 values then mark the texture as unattached.
      OpenGL.glFramebufferTexture3DEXT(this.framebufferTarget, this.framebufferAttachment, this.target, 0, 0, i);
      this.framebufferTarget = -1;
      this.framebufferAttachment = -1;
   }

   static int bindCalls;
   static int renderCalls;
   static int detachCalls;
   static IntPair scratchBuffer = new IntPair(71, 4);
   static int copyCalls = 0;
   static int frameCalls;
   static int drawCalls;
   static TextMetrics font;
   static int loadCalls;
   static SceneUtils tempCache = new SceneUtils();
}
