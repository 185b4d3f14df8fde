/*
 * Renders one square block of terrain through the PanelHost: the constructor gathers the block's
 * 16-bit indices from MapSource cells into a buffer, and draw or upload pass indices to
 * uploadIndices, which lets rebuildTexture refresh a 128x128 coverage-based alpha texture before
 * binding it and drawing. The dirty flag and lastHash decide when that texture is recomputed and
 * re-sent. The static helpers share only the call counters.
 */
package unnamed;

public class TerrainTileRenderer {
   private PanelHost graphicsContext;
   static int countA;
   static int countB;
   static int countC;
   static int countD;
   static int countE;
   static int countF;
   static int countG;
   static int countH;
   private Texture2D2 texture;
   private IndexBuffer vertexBuffer;
   private DataSource indexBuffer;
   private int stride;
   private int indexCount;
   protected boolean dirty;
   private TileRenderer sourceImage;
   private int offsetX;
   private int lastHash;
   /**
    * Moves levels 1 to 3 of the tile column down one level, so a tile that was at level 1 and its
    * objects go from plane 1 to plane 0; the old level-0 tile becomes the parent of the new bottom
    * tile, and level 3 is left empty.
    */
   static final void clearTileLayers(int tileY, int tileX) {
      TextureBuilder bottom = Display.tiles[0][tileY][tileX];

      for(int level = 0; level < 3; ++level) {
         TextureBuilder tile = Display.tiles[level][tileY][tileX] = Display.tiles[level + 1][tileY][tileX];
         if (tile != null) {
            for(LinkNode link = tile.links; link != null; link = link.previous) {
               SceneEntity4 entity = link.owner;
               // Only entities whose tileX equals the tileY argument and whose tileY equals tileX
               // are lowered; others linked here keep their plane.
               if (entity.tileX == tileY && entity.tileY == tileX) {
                  --entity.plane;
               }
            }

            if (tile.colorTable != null) {
               --tile.colorTable.plane;
            }

            if (tile.palette != null) {
               --tile.palette.plane;
            }

            if (tile.pixelData != null) {
               --tile.pixelData.plane;
            }

            if (tile.sprite != null) {
               --tile.sprite.plane;
            }

            if (tile.mask != null) {
               --tile.mask.plane;
            }
         }
      }

      // If nothing moved into level 0, a new TextureBuilder of kind 1 fills it so the parent link
      // has a holder.
      if (Display.tiles[0][tileY][tileX] == null) {
         Display.tiles[0][tileY][tileX] = new TextureBuilder(0);
         Display.tiles[0][tileY][tileX].kind = 1;
      }

      Display.tiles[0][tileY][tileX].parent = bottom;
      Display.tiles[3][tileY][tileX] = null;
   }
   static final void drawSprite(ItemTable sprite, final int x, final int variant, final int y) { 
      countH++;
      SceneSprite sprite_picture = sprite.getSprite(CacheUtil.streamBuffer, variant);
      if (sprite_picture != null) {
         CacheUtil.streamBuffer.KA(x, y, x + sprite.width, y + sprite.height);
         // At lastMode 3 or above the frame is drawn flat; below that it is drawn about its centre
         // with scale 4096 and an angle of ((int)-sampleRate & 0x3fff) << 2, which lies in
         // 0..65532; a sampleRate of 100 gives 16284 << 2 = 65136.
         if (LocationEntity.lastMode >= 3)
            CacheUtil.streamBuffer.A(-16777216, sprite_picture.frameSource, x, y);
         else
            ClockBase.lastBuffer.drawRotated(x + sprite.width / 2.0F, y + sprite.height / 2.0F, 4096, ((int) -ValueSource.sampleRate & 0x3fff) << 2, sprite_picture.frameSource, x, y);
      }
   }
   static final boolean isFlagSet(byte b, int i, int flag) { 
      countF++; 
      // Throws ArithmeticException when (b - 6) / 56 is 0, i.e. for b from -49 to 61.
      int unused = -119 % ((b - 6) / 56);
      // ~x == -1 means x is 0, so the result is true when bit 0 or bit 5 of flag is set: 32 gives
      // true and 2 gives false.
      if (~(flag & 0x21) == -1)
         return false; 
      return true; 
   } 

   private final void uploadIndices(boolean whatever, int size, DataSource data) {
       ++countB;
       if (size != 0) {
           if (whatever) {
               getComponentCount(123, (byte)111);
           }

           this.rebuildTexture((byte)97);
           this.graphicsContext.bindTexture(-2, this.texture);
           this.graphicsContext.drawIndexed((byte)117, 0, 4, data, size);
       }

   }

   /**
    * Rebuilds the 128x128 alpha texture from the coverage map when its contents have changed.
    */
   private final void rebuildTexture(byte i) {
       ++countE;
       // Clearing dirty first means later calls do nothing until it is set again, even when the
       // texture did not change.
       if (this.dirty) {
           if (i != 97) {
               this.indexBuffer = null;
           }

           this.dirty = false;
           byte[] coverage = this.sourceImage.coverage;
           int hash = 0;
           int rowStride = this.sourceImage.rowStride;
           // The 128x128 window starts at row stride and column offsetX of the coverage map.
           int index = this.sourceImage.rowStride * this.stride + this.offsetX;

           int out;
           int pos;
           for(out = -128; out < 0; ++out) {
               // Per row, hash becomes 255 * hash plus that row's covered-cell count, so it sums
               // up per-row counts, not which cells are covered.
               hash = -hash + (hash << 8);

               for(pos = -128; ~pos > -1; ++pos) {
                   if (coverage[index++] != 0) {
                       ++hash;
                   }
               }

               index += -128 + rowStride;
           }

           // A null texture forces the first build; after that pixels are rebuilt only when the
           // hash changed.
           if (this.texture == null || hash != this.lastHash) {
               this.lastHash = hash;
               out = 0;
               pos = rowStride * this.stride + this.offsetX;

               for(int row = -128; ~row > -1; ++row) {
                   for(int col = -128; ~col > -1; ++col) {
                       if (coverage[pos] == 0) {
                           // Uncovered cells get alpha from the number of covered neighbours
                           int neighbours = 0;
                           // Reads one cell beyond the window on each side, so the coverage map
                           // must have cells around it.
                           if (coverage[-1 + pos] != 0) {
                               ++neighbours;
                           }

                           if (~coverage[pos + 1] != -1) {
                               ++neighbours;
                           }

                           if (~coverage[pos - rowStride] != -1) {
                               ++neighbours;
                           }

                           if (~coverage[pos - -rowStride] != -1) {
                               ++neighbours;
                           }

                           // Alpha is 17 per covered neighbour, from 0 to 68; two neighbours give
                           // 34, and a covered cell gets the full 68.
                           this.graphicsContext.pixelBuffer[out++] = (byte)(17 * neighbours);
                       } else {
                           this.graphicsContext.pixelBuffer[out++] = 68;
                       }

                       ++pos;
                   }

                   pos += -128 + this.sourceImage.rowStride;
               }

               if (this.texture != null) {
                   this.texture.uploadByteSubImage(0, (byte)122, 6406, 128, 128, this.graphicsContext.pixelBuffer, false, 0, 0, 0);
               } else {
                   this.texture = new Texture2D2(this.graphicsContext, 3553, 6406, 128, 128, false, this.graphicsContext.pixelBuffer, 6406, false);
                   this.texture.setWrap(false, 25, false);
                   this.texture.setFilter(false, true);
               }

           }
       }
   }

   final void draw(int i) {
       ++countG;
       this.uploadIndices(false, this.indexCount, this.indexBuffer);
       // Throws ArithmeticException when (9 - i) / 63 is 0, i.e. for i from -53 to 71, after the
       // draw has already run.
       int unused = -83 / ((9 - i) / 63);
   }
   /**
    * Maps a format code to its component count: 1 for 6406, 6409 and 32841 (from ~format ==
    * -32842), 2 for 6410, 3 for 6407, 4 for 6408; any other code ends in an exception.
    */
   static final int getComponentCount(int format, byte bias) {
       ++countA;
       if (format != 6406) {
           if (format != 6409) {
               if (~format != -32842) {
                   if (format == 6410) {
                       return 2;
                   }

                   if (format == 6407) {
                       return 3;
                   }

                   if (format == 6408) {
                       return 4;
                   }

                   if (bias >= -31) {
                       TerrainTileRenderer.drawSprite(null, 41, 79, -103);
                   }

                   throw new IllegalArgumentException("");
               }

               return 1;
           }

           return 1;
       }

       return 1;
   }

   /**
    * Writes index data into the dynamic buffer and draws it.
    */
   final void upload(int texId, byte[] indices, byte whatever, int indexCount) {
       if (whatever != -78) {
           clearTileLayers(38, -88);
       }

       ++countC;
       // The byte count is indexCount times the context's stride for texId, e.g. 6 indices at a
       // stride of 2 copy 12 bytes.
       this.vertexBuffer.readBytes(texId, indexCount * this.graphicsContext.getStride(127, texId), indices, 2712);
       // Draws from the second buffer, not the index buffer the constructor filled.
       this.uploadIndices(false, indexCount, this.vertexBuffer);
   }

   TerrainTileRenderer(PanelHost gl, TileRenderer sourceImage, MapSource tiles, int centerX, int centerZ, int radius, int offsetX, int offsetY) {
        this.lastHash = -1;
        this.dirty = true;
        this.graphicsContext = gl;
        this.stride = offsetY;
        this.sourceImage = sourceImage;
        this.offsetX = offsetX;
        // The block is side x side cells with side = 1 << radius; radius 3 gives 8x8 cells
        // starting at cell (centerX << 3, centerZ << 3).
        int side = 1 << radius;
        int indexCount = 0;
        int startX = centerX << radius;
        int startZ = centerZ << radius;

        int row;
        int cell;
        int col;
        for(row = 0; ~row > ~side; ++row) {
            cell = startX + tiles.width * (startZ - -row);

            for(col = 0; side > col; ++col) {
                short[] cellIndices = tiles.cells[cell++];
                if (cellIndices != null) {
                    indexCount += cellIndices.length;
                }
            }
        }

        this.indexCount = indexCount;
        // With no indices no buffers are made and texture stays null.
        if (indexCount <= 0) {
            this.texture = null;
        } else {
            ByteBuffer buffer = new ByteBuffer(indexCount * 2);
            int n;
            // Both passes write each index as an unsigned 16-bit value into indexCount * 2 bytes,
            // differing only in which ByteBuffer write is used, chosen by bigEndian.
            if (!this.graphicsContext.bigEndian) {
                for(row = 0; ~row > ~side; ++row) {
                    cell = (startZ - -row) * tiles.width + startX;

                    for(col = 0; side > col; ++col) {
                        short[] cellIndices = tiles.cells[cell++];
                        if (cellIndices != null) {
                            for(n = 0; cellIndices.length > n; ++n) {
                                buffer.putShort(-42, cellIndices[n] & '\uffff');
                            }
                        }
                    }
                }
            } else {
                for(row = 0; row < side; ++row) {
                    cell = startX + tiles.width * (row + startZ);

                    for(col = 0; ~side < ~col; ++col) {
                        short[] cellIndices = tiles.cells[cell++];
                        if (cellIndices != null) {
                            for(n = 0; n < cellIndices.length; ++n) {
                                buffer.put('\uffff' & cellIndices[n]);
                            }
                        }
                    }
                }
            }

            this.indexBuffer = this.graphicsContext.createBuffer(26099, false, buffer.data, 5123, buffer.position);
            // Created with no data; upload() later copies indices into it.
            this.vertexBuffer = this.graphicsContext.createBuffer(26099, true, (byte[])null, 5123, 1);
        }

    }
}
