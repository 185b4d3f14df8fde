/*
 * Holds one scene object's definition, decoded from an opcode stream, and turns it into renderable
 * models. decodeProperties feeds each opcode to decodeOpcode, which fills the fields. postDecode
 * must run afterwards: it resolves the -1 defaults of shadowType and interactType and sets
 * needsRebuild. getModel and buildFrame derive a cache key and a flag mask, reuse or rebuild a
 * base model through buildModelFromIds, and apply rotation, lighting and offsets to copies only.
 * getTransformed and pickRandomId choose a variant id from altIds or the weighted randomIds, while
 * definitionLoader supplies the shared caches and the locks guarding them.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class EntityDefinition {
   /**
    * Most of these statics are call counters that a single method below bumps on entry, for
    * example sortCount by sortByKeys and layoutCount by buildModelFromIds; this class only
    * increments them and never reads them.
    */
   static int spareCounter;
   static int altCheckCount;
   static int randomPickCount;
   static int altFlagCount;
   static int modelsCheckCount;
   static int readFinishCount;
   static int decodeCount;
   static int transformCount;
   static int fadeCount;
   static int eventPostCount;
   static int lightCount;
   static int skipCount;
   static int labelCount;
   static int transformFactoryCount;
   static int singleAltCount;
   static int indexLookupCount;
   static int unsignedByteCount;
   static int testCount;
   static int sortCount;
   static int matchCount;
   static int skipBlockCount;
   static int layoutCount;
   static int placeCount;
   protected int priority;
   public int resizeX;
   protected int lightScale;
   protected int minimapIcon;
   protected int scaleY;
   protected int contrast;
   /**
    * Opcode 160: a smart count followed by that many shorts.
    */
   protected int[] recolors;
   protected int tileOffset;
   /**
    * Filled by opcode 24 (one int, left null when the int is 65535) or by opcode 106 (a weighted
    * list in which 65535 entries become -1). postDecode sets needsRebuild whenever this is
    * non-null.
    */
   public int[] randomIds;
   /**
    * Parallel to recolorFrom; both are read as pairs by opcode 40, and entry k replaces colour
    * recolorFrom[k] unless paletteIndices or a CachedModel override supplies the colour.
    */
   protected short[] recolorTo;
   protected int weight;
   protected int mapOffset;
   protected int tileRange;
   public short[] recolorFrom;
   protected boolean disableShade;
   protected boolean castsShadow;
   protected boolean isMoving;
   protected String name;
   protected boolean collidable;
   /**
    * Key-to-node table from opcode 249. String entries are NamedArchive nodes read by
    * getLocalizedName, and int entries are ViewState nodes read by getAltValue.
    */
   private HashTable transforms;
   protected boolean mirror;
   protected boolean hasHitbox;
   protected int mapIcon;
   protected int soundRange;
   /**
    * Opcodes 77 and 92 size this as count+2: slots 0..count hold variant ids (65535 stored as -1),
    * and the last slot holds the fallback id, which is -1 for opcode 77.
    */
   protected int[] altIds;
   protected boolean ignoreCollision;
   public int resizeY;
   protected boolean needsRebuild;
   /**
    * Slots 0-4, written by opcodes 30-34 and by 150-154; postDecode scans all five, so the array
    * must exist before decoding.
    */
   protected String[] actions;
   protected boolean staticObj;
   protected int renderType;
   protected int scaleX;
   protected boolean useDefaultAnim;
   protected int wrapIndex;
   protected int interactType;
   protected int shadowType;
   protected int widthLimit;
   /**
    * Parallel to modelTypes: modelIds[i] lists the model ids that are merged into one model when
    * transformType equals modelTypes[i].
    */
   protected int[][] modelIds;
   protected int layer;
   protected boolean clickable = true;
   protected short[] textureTo;
   protected boolean renderChildren;
   protected int seqMode;
   /**
    * Opcode 29 reads a signed byte; buildModelFromIds adds it to 64, so 0 keeps the base value 64.
    */
   private int moveSpeed;
   protected int iconBase;
   protected boolean animated;
   protected int brightness;
   protected int[] headIcons;
   protected int cullDistance;
   /**
    * Opcode 39 stores the byte times 5; buildModelFromIds adds it to 850.
    */
   private int turnSpeed;
   /**
    * seqIndex and runSeqId come from opcodes 77/92, with 65535 mapped to -1. getTransformed
    * prefers seqIndex and only uses runSeqId when seqIndex is -1.
    */
   private int seqIndex;
   protected int animSpeed;
   /**
    * translateX/Y/Z are 24-bit values from opcodes 70-72 shifted left by 2, so a stored 3 becomes
    * 12. They are applied last in buildModelFromIds.
    */
   private int translateX;
   private int translateY;
   private int translateZ;
   public boolean hidden;
   /**
    * offsetX (opcode 165), offsetY (opcode 164) and turnSeq (opcode 166) are given to translate on
    * the per-call copy in buildFrame and getModel, after lighting.
    */
   private int offsetX;
   private int offsetY;
   protected boolean solid;
   protected int viewDistance;
   private short[] textureFrom;
   /**
    * Set together with actionMode: opcode 81 (smart times 256), 93 (short), 95 (medium) and 162
    * (little-endian int). It is passed to applyLight.
    */
   private int attachment;
   private int runSeqId;
   /**
    * Opcode 163 reads red, green, blue and alpha as signed bytes; a non-zero alpha triggers
    * blendFaceColors with alpha & 255.
    */
   private byte tintRed;
   private byte tintGreen;
   private byte tintBlue;
   private byte tintAlpha;
   /**
    * Weights rescaled in decode so that each equals its share of 65535, in the same order as
    * randomIds.
    */
   private int[] randomWeights;
   /**
    * Opcode 42; entry k, masked to 0-255, indexes FontTable.colors and takes priority over
    * recolorTo[k].
    */
   private byte[] paletteIndices;
   /**
    * 0 by default; 1 from opcode 21, 2 from 81, 3 from 93 or 162, 4 from 94, 5 from 95. A non-zero
    * mode makes the model builders call applyLight, and mode 3 forces flag bits 7.
    */
   private byte actionMode;
   /**
    * Model type per group from opcodes 1/5; buildModelFromIds picks the first group whose type
    * equals the requested transformType, and postDecode treats a single group of type 10 as
    * shadow-casting.
    */
   protected byte[] modelTypes;
   private int turnSeq;
   protected int shadowSize;
   /**
    * 128 means no scaling; the scale step in buildModelFromIds runs only when one of resizeX,
    * resizeY or resizeZ differs from 128.
    */
   public int resizeZ = 128;
   protected int baseLayer;
   protected boolean inverted;
   protected boolean transparent = false;
   protected int animationFrame;
   protected WidgetCache definitionLoader;
   /** The minimap icon drawn for the object instead of its wall lines (IndexBuffer); -1 for none: opcode 60 (a short, 65535 none). */
   protected int iconId = -1;
   /** Above 0, the object's minimap walls are drawn raised and red (IndexBuffer): opcode 61 (a byte). */
   protected int highlight;


   /**
    * Links the actor into one of three singly linked lists through its anAnimable5941 field,
    * pushing it on the head. Interactive and ready actors go to Renderer3.queues, interactive but
    * not-ready ones to NodeIterator.pendingTasks (also raising SceneUpdate.animatedAdded), and all
    * others to PixelFormatCodes.queues. Nothing happens when the tile is null, and the entity must
    * be a SceneEntity5 for the cast.
    */
   static final void placeEntity(int level, int x, int y, Actor entity) {
      TextureBuilder tile = Display.tiles[level][x][y];
      if(tile != null) {
         tile.image = (SceneEntity5) entity;
         // Picks list 1 when EntityArray.entries is the same array object as MapRenderer2.sprites,
         // otherwise list 0, so each of the three lists has two separate heads.
         int bufferIndex = EntityArray.entries == MapRenderer2.sprites ? 1 : 0;
         if(entity.isInteractive((byte)-52)) {
            if(entity.isReady(0)) {
               entity.anAnimable5941 = Renderer3.queues[bufferIndex];
               Renderer3.queues[bufferIndex] = entity;
            } else {
               entity.anAnimable5941 = NodeIterator.pendingTasks[bufferIndex];
               NodeIterator.pendingTasks[bufferIndex] = entity;
               SceneUpdate.animatedAdded = true;
            }
         } else {
            entity.anAnimable5941 = PixelFormatCodes.queues[bufferIndex];
            PixelFormatCodes.queues[bufferIndex] = entity;
         }
      }
   }

   /**
    * Passes the inclusive range 0 to keys.length-1 to ArraySorter, so an empty array gives the
    * range 0..-1.
    */
   static final void sortByKeys(long[] keys, Object[] values, boolean unused) {
      ++sortCount;
      ArraySorter.sort(values, (byte)-66, keys, 0, -1 + keys.length);
   }

   // Fade curve 6t^5 - 15t^4 + 10t^3 in 12-bit fixed point
   static final int fade(int t, int check) {
      if(check != -1) {
         postDummyEvent((EventHost)null, (Object)null, (byte)-38);
      }

      ++fadeCount;
      // The polynomial is evaluated as t^3*(6t^2-15t+10), with 40960 and 61440 being 10 and 15
      // scaled by 4096. For t=2048 (one half): t^3 term 512, inner 40960-24576=16384, and
      // 16384*512>>12 = 2048, so fade maps one half to one half.
      return (40960 + (t * (-61440 + 6 * t) >> 12)) * ((t * t >> 12) * t >> 12) >> 12;
   }

   /**
    * Waits while the host's AWT event queue still has a pending event, then posts an
    * ACTION_PERFORMED (1001) ActionEvent with command "dummy" for a non-null source. Any exception
    * from posting is discarded. A null eventQueue skips everything.
    */
   static final void postDummyEvent(EventHost host, Object source, byte check) {
      ++eventPostCount;
      if(check <= 63) {
         sortByKeys((long[])null, (Object[])null, true);
      }

      if(host.eventQueue != null) {
         // Bounded at 50 rounds of Sleeper.sleep(1L), so a queue that never drains cannot block
         // the caller indefinitely.
         for(int i = 0; ~i > -51 && host.eventQueue.peekEvent() != null; ++i) {
            Sleeper.sleep(1L, false);
         }

         try {
            if(source != null) {
               host.eventQueue.postEvent(new ActionEvent(source, 1001, "dummy"));
            }
         } catch (Exception exception) {
         }
      }
   }

   /**
    * With check at -122 or lower, masks the value into 0-255, so -1 becomes 255.
    */
   static final int toUnsignedByte(byte check, int value) {
      ++unsignedByteCount;
      if(check > -122) {
         return -61;
      }
      return 0xff & value;
   }

   /**
    * The -1 values in shadowType and interactType are placeholders that postDecode replaces. The
    * 128 resize values mean unit scale, and name starts as the literal string "null".
    */
   public EntityDefinition() {
      this.offsetX = 0;
      this.tintAlpha = 0;
      this.lightScale = 0;
      this.minimapIcon = 0;
      this.widthLimit = 1;
      this.tileRange = -1;
      this.contrast = 0;
      this.offsetY = 0;
      this.resizeX = 128;
      this.name = "null";
      this.translateZ = 0;
      this.solid = false;
      this.interactType = -1;
      this.wrapIndex = -1;
      this.seqMode = -1;
      this.layer = 0;
      this.mapIcon = -1;
      this.seqIndex = -1;
      this.ignoreCollision = false;
      this.staticObj = false;
      this.resizeY = 128;
      this.turnSeq = 0;
      this.brightness = 255;
      this.priority = 0;
      this.randomIds = null;
      this.attachment = -1;
      this.iconBase = 0;
      this.tileOffset = -1;
      this.viewDistance = 960;
      this.collidable = true;
      this.shadowSize = 64;
      this.randomWeights = null;
      this.actionMode = 0;
      this.scaleY = 256;
      this.cullDistance = -1;
      this.translateX = 0;
      this.moveSpeed = 0;
      this.renderType = 2;
      this.castsShadow = false;
      this.isMoving = false;
      this.translateY = 0;
      this.weight = 0;
      this.scaleX = 256;
      this.turnSpeed = 0;
      this.mirror = false;
      this.inverted = false;
      this.useDefaultAnim = true;
      this.needsRebuild = false;
      this.animated = false;
      this.animSpeed = 1;
      this.mapOffset = 0;
      this.soundRange = -1;
      this.runSeqId = -1;
      this.animationFrame = -1;
      this.hasHitbox = true;
      this.disableShade = false;
      this.renderChildren = false;
      this.shadowType = -1;
   }

   public void setRenderType(int renderType) {
      this.renderType = renderType;
   }

   public void setAction(int action, String value) {
      this.actions[action] = value;
   }

   /**
    * True only with two or more random ids; a single id from opcode 24 does not count.
    */
   final boolean hasRandomAlts(byte unused) {
      ++singleAltCount;
      return this.randomIds == null ? false : this.randomIds.length > 1;
   }

   /**
    * Decodes the payload of one opcode into fields; the value 21120 in the third argument gates
    * the body. Several opcodes only set a flag and read no bytes, and an opcode that matches no
    * branch reads nothing either. The branches compare ~opcode with negative constants, so for
    * example ~opcode == -15 selects opcode 14.
    */
   private final void decodeOpcode(ByteBuffer buffer, int opcode, int unused) {
      if(unused == 21120) {
         ++decodeCount;
         // Opcodes 1 and 5 carry the model groups and are handled in the final else branch.
         if(opcode != 1 && opcode != 5) {
            if(opcode == 2) {
               this.name = buffer.readString();
            } else if(opcode == 60) {
               this.iconId = buffer.readShort();
            } else if(opcode == 61) {
               this.highlight = buffer.readUnsignedByte();
            } else if(~opcode == -15) {
               this.animSpeed = buffer.readSmart();
            } else if(~opcode == -16) {
               this.widthLimit = buffer.readSmart();
            } else if(opcode == 17) {
               this.useDefaultAnim = false;
               this.renderType = 0;
            } else if(opcode == 18) {
               this.useDefaultAnim = false;
            } else if(~opcode == -20) {
               this.shadowType = buffer.readSmart();
            } else if(opcode == 21) {
               this.actionMode = 1;
            } else if(~opcode == -23) {
               this.animated = true;
            } else if(~opcode == -24) {
               this.seqMode = 1;
            } else if(opcode == 24) {
               // A 65535 value leaves randomIds untouched, so it stays null or keeps an earlier
               // list.
               int value = buffer.readInt();
               if(~value != -65536) {
                  this.randomIds = new int[]{value};
               }
            } else if(opcode == 27) {
               this.renderType = 1;
            } else if(opcode == 28) {
               // The smart value times 4, so 16 becomes 64, which matches the constructor default.
               this.shadowSize = buffer.readSmart() << 2;
            } else if(~opcode == -30) {
               this.moveSpeed = buffer.readByte();
            } else if(~opcode == -40) {
               this.turnSpeed = buffer.readByte() * 5;
            } else if(opcode >= 30 && opcode < 35) {
               // Opcodes 30-34 fill actions 0-4 directly.
               this.actions[opcode - 30] = buffer.readString();
            } else if(~opcode == -41) {
               // Opcodes 40, 41 and 42 each replace their arrays with fresh ones sized by the
               // count read, so a later occurrence overrides an earlier one.
               int count = buffer.readSmart();
               this.recolorTo = new short[count];
               this.recolorFrom = new short[count];

               for(int i = 0; i < count; ++i) {
                  this.recolorFrom[i] = (short)buffer.readShort();
                  this.recolorTo[i] = (short)buffer.readShort();
               }
            } else if(opcode == 41) {
               int count = buffer.readSmart();
               this.textureTo = new short[count];
               this.textureFrom = new short[count];

               for(int i = 0; count > i; ++i) {
                  this.textureFrom[i] = (short)buffer.readShort();
                  this.textureTo[i] = (short)buffer.readShort();
               }
            } else if(~opcode == -43) {
               int count = buffer.readSmart();
               this.paletteIndices = new byte[count];

               for(int i = 0; ~count < ~i; ++i) {
                  this.paletteIndices[i] = buffer.readByte();
               }
            } else if(opcode == 62) {
               this.renderChildren = true;
            } else if(~opcode == -65) {
               this.hasHitbox = false;
            } else if(opcode == 65) {
               this.resizeX = buffer.readShort();
            } else if(opcode == 66) {
               this.resizeZ = buffer.readShort();
            } else if(~opcode == -68) {
               this.resizeY = buffer.readShort();
            } else if(~opcode == -70) {
               this.weight = buffer.readSmart();
            } else if(opcode == 70) {
               this.translateX = buffer.readMedium() << 2;
            } else if(opcode == 71) {
               this.translateY = buffer.readMedium() << 2;
            } else if(opcode == 72) {
               this.translateZ = buffer.readMedium() << 2;
            } else if(opcode == 73) {
               this.mirror = true;
            } else if(opcode == 74) {
               this.ignoreCollision = true;
            } else if(~opcode == -76) {
               this.interactType = buffer.readSmart();
            } else if(opcode != 77 && ~opcode != -93) {
               if(opcode == 78) {
                  this.mapIcon = buffer.readShort();
                  this.layer = buffer.readSmart();
               } else if(~opcode == -80) {
                  this.iconBase = buffer.readShort();
                  this.minimapIcon = buffer.readShort();
                  this.layer = buffer.readSmart();
                  int count = buffer.readSmart();
                  this.headIcons = new int[count];

                  for(int i = 0; ~count < ~i; ++i) {
                     this.headIcons[i] = buffer.readShort();
                  }
               } else if(~opcode == -82) {
                  this.actionMode = 2;
                  // Opcode 81 stores the smart value scaled by 256, so 3 becomes 768.
                  this.attachment = buffer.readSmart() * 256;
               } else if(~opcode == -83) {
                  this.inverted = true;
               } else if(opcode == 88) {
                  this.clickable = false;
               } else if(opcode != 89) {
                  if(~opcode != -92) {
                     if(opcode == 93) {
                        this.actionMode = 3;
                        this.attachment = buffer.readShort();
                     } else if(opcode != 94) {
                        if(opcode != 95) {
                           if(~opcode != -98) {
                              if(opcode == 98) {
                                 this.isMoving = true;
                              } else if(~opcode != -100) {
                                 if(~opcode != -101) {
                                    if(opcode == 101) {
                                       this.priority = buffer.readSmart();
                                    } else if(~opcode == -103) {
                                       this.soundRange = buffer.readShort();
                                    } else if(~opcode == -104) {
                                       this.seqMode = 0;
                                    } else if(opcode == 104) {
                                       this.brightness = buffer.readSmart();
                                    } else if(opcode == 105) {
                                       this.staticObj = true;
                                    } else if(opcode == 106) {
                                       int count = buffer.readSmart();
                                       int totalWeight = 0;
                                       this.randomIds = new int[count];
                                       this.randomWeights = new int[count];

                                       for(int i = 0; ~count < ~i; ++i) {
                                          this.randomIds[i] = buffer.readInt();
                                          if(~this.randomIds[i] == -65536) {
                                             this.randomIds[i] = -1;
                                          }

                                          totalWeight += this.randomWeights[i] = buffer.readSmart();
                                       }

                                       for(int i = 0; i < count; ++i) {
                                          // Rescales each weight to its share of 65535, rounded
                                          // down. Weights 1 and 3 give a total of 4 and stored
                                          // values 16383 and 49151. A total of 0 leaves nothing to
                                          // divide by.
                                          this.randomWeights[i] = this.randomWeights[i] * '\uffff' / totalWeight;
                                       }
                                    } else if(~opcode != -108) {
                                       // Opcodes 150-154 write the same slots 0-4 as 30-34. The
                                       // string is always consumed, so the stream stays aligned
                                       // even when the slot is then cleared.
                                       if(~opcode <= -151 && opcode < 155) {
                                          this.actions[-150 + opcode] = buffer.readString();
                                          if(!this.definitionLoader.visible) {
                                             this.actions[-150 + opcode] = null;
                                          }
                                       } else if(~opcode != -161) {
                                          if(~opcode != -163) {
                                             if(~opcode == -164) {
                                                this.tintRed = buffer.readByte();
                                                this.tintGreen = buffer.readByte();
                                                this.tintBlue = buffer.readByte();
                                                this.tintAlpha = buffer.readByte();
                                             } else if(opcode != 164) {
                                                if(~opcode == -166) {
                                                   this.offsetX = buffer.readMedium();
                                                } else if(~opcode != -167) {
                                                   if(opcode == 167) {
                                                      this.lightScale = buffer.readShort();
                                                   } else if(opcode != 168) {
                                                      if(~opcode == -170) {
                                                         this.castsShadow = true;
                                                      } else if(opcode == 170) {
                                                         this.viewDistance = buffer.readUnsignedShortSmart();
                                                      } else if(~opcode != -172) {
                                                         if(opcode == 173) {
                                                            this.scaleX = buffer.readShort();
                                                            this.scaleY = buffer.readShort();
                                                         } else if(opcode != 177) {
                                                            if(~opcode == -179) {
                                                               this.contrast = buffer.readSmart();
                                                            } else if(opcode != 189 && ~opcode == -250) {
                                                               // Opcode 249: a smart count, then per entry a smart
                                                               // flag (1 means string), a variable-length key, and
                                                               // either a string or a little-endian int.
                                                               int count = buffer.readSmart();
                                                               // The table is created only once, sized to the next
                                                               // power of two of the first count; a later opcode
                                                               // 249 adds to the same table.
                                                               if(this.transforms == null) {
                                                                  int capacity = IntNodeCache.nextPowerOfTwo(count, -729073628);
                                                                  this.transforms = new HashTable(capacity);
                                                               }

                                                               for(int i = 0; ~count < ~i; ++i) {
                                                                  boolean isString = buffer.readSmart() == 1;
                                                                  int key = buffer.readVarInt();
                                                                  BaseNode node;
                                                                  if(isString) {
                                                                     node = new NamedArchive(buffer.readString());
                                                                  } else {
                                                                     node = new ViewState(buffer.readIntLE());
                                                                  }

                                                                  // Key 99999 sets hidden instead of being stored, but
                                                                  // its value has already been read, so the following
                                                                  // entries stay aligned.
                                                                  if(key == 99999) {
                                                                     this.hidden = true;
                                                                  } else {
                                                                     this.transforms.put(key, node, -125);
                                                                  }
                                                               }
                                                            }
                                                         } else {
                                                            this.needsRebuild = true;
                                                         }
                                                      } else {
                                                         this.mapOffset = buffer.readUnsignedShortSmart();
                                                      }
                                                   } else {
                                                      this.transparent = true;
                                                   }
                                                } else {
                                                   this.turnSeq = buffer.readMedium();
                                                }
                                             } else {
                                                this.offsetY = buffer.readMedium();
                                             }
                                          } else {
                                             this.actionMode = 3;
                                             this.attachment = buffer.readIntLE();
                                          }
                                       } else {
                                          int count = buffer.readSmart();
                                          this.recolors = new int[count];

                                          for(int i = 0; count > i; ++i) {
                                             this.recolors[i] = buffer.readShort();
                                          }
                                       }
                                    } else {
                                       this.wrapIndex = buffer.readShort();
                                    }
                                 } else {
                                    this.cullDistance = buffer.readSmart();
                                    this.animationFrame = buffer.readShort();
                                 }
                              } else {
                                 this.tileRange = buffer.readSmart();
                                 this.tileOffset = buffer.readShort();
                              }
                           } else {
                              this.disableShade = true;
                           }
                        } else {
                           this.actionMode = 5;
                           this.attachment = buffer.readMedium();
                        }
                     } else {
                        this.actionMode = 4;
                     }
                  } else {
                     this.solid = true;
                  }
               } else {
                  this.collidable = false;
               }
            } else {
               // Opcodes 77 and 92 share this layout; 92 adds a fallback int before the list.
               this.seqIndex = buffer.readShort();
               if(this.seqIndex == '\uffff') {
                  this.seqIndex = -1;
               }

               this.runSeqId = buffer.readShort();
               if(this.runSeqId == '\uffff') {
                  this.runSeqId = -1;
               }

               int fallbackId = -1;
               if(~opcode == -93) {
                  fallbackId = buffer.readInt();
                  if(~fallbackId == -65536) {
                     fallbackId = -1;
                  }
               }

               int count = buffer.readSmart();
               // The list holds count+1 ids (the loop runs through i == count), and the extra slot
               // at count+1 holds the fallback. A count of 2 gives a length of 4 with slots 0-2 as
               // ids and slot 3 as the fallback.
               this.altIds = new int[count + 2];

               for(int i = 0; count >= i; ++i) {
                  this.altIds[i] = buffer.readInt();
                  if(~this.altIds[i] == -65536) {
                     this.altIds[i] = -1;
                  }
               }

               this.altIds[1 + count] = fallbackId;
            }
         } else {
            // Opcode 5 carries a second block with the same layout as the model list.
            // skipProperties consumes it before the real list when the loader is hidden and after
            // it otherwise, so hidden decides which of the two lists is kept.
            if(opcode == 5 && this.definitionLoader.hidden) {
               this.skipProperties((byte)-111, buffer);
            }

            int count = buffer.readSmart();
            this.modelTypes = new byte[count];
            this.modelIds = new int[count][];

            for(int i = 0; i < count; ++i) {
               this.modelTypes[i] = buffer.readByte();
               int idCount = buffer.readSmart();
               this.modelIds[i] = new int[idCount];

               for(int j = 0; j < idCount; ++j) {
                  this.modelIds[i][j] = buffer.readInt();
               }
            }

            if(opcode == 5 && !this.definitionLoader.hidden) {
               this.skipProperties((byte)-111, buffer);
            }
         }

      }
   }

   /**
    * Returns the string stored under the suffix key in transforms, or the given name when there is
    * no table or no entry. The entry is cast to NamedArchive, so the key must have been stored
    * from a string entry (flag 1) in opcode 249.
    */
   final String getLocalizedName(String name, int suffix, boolean flag) {
      ++labelCount;
      if(this.transforms == null) {
         return name;
      } else {
         if(flag) {
            this.runSeqId = 79;
         }

         NamedArchive entry = (NamedArchive)this.transforms.get(3512, suffix);
         return entry == null?name:entry.name;
      }
   }

   /**
    * Linear search of randomIds. An id of -1 never matches, which also excludes the 65535 entries
    * that decoding mapped to -1.
    */
   final boolean containsRandomId(int id, int dontuse) {
      ++matchCount;
      if(dontuse != -166) {
         this.altIds = null;
      }

      if(this.randomIds != null && id != -1) {
         for(int k = 0; this.randomIds.length > k; ++k) {
            if(id == this.randomIds[k]) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * With check 0, as postDecode passes, this only reports whether randomIds is non-null.
    */
   final boolean hasRandomIds(int check) {
      if(check != 0) {
         this.transforms = null;
      }

      ++altCheckCount;
      return this.randomIds != null;
   }

   /**
    * Resolves the variant definition for the current state. The combiner turns seqIndex, or
    * runSeqId when seqIndex is -1, into an index. An in-range index with a real id loads that id;
    * anything else loads the fallback in the last slot or returns null. altIds must be non-null
    * here.
    */
   final EntityDefinition getTransformed(int id, Combiner combiner) {
      ++transformCount;
      int index = -1;
      if(id != 13) {
         this.hasRandomAlts((byte)-109);
      }

      // ~seqIndex == 0 means seqIndex == -1. When runSeqId is also -1, index stays -1 and the
      // fallback path is taken.
      if(~this.seqIndex == 0) {
         if(~this.runSeqId != 0) {
            index = combiner.combine(this.runSeqId, -3);
         }
      } else {
         index = combiner.transform(this.seqIndex, (byte)-42);
      }

      // Accepts 0 <= index < altIds.length-1, so the fallback slot itself is never selected here.
      // With length 4, indices 0-2 load directly and index 3 falls through to the fallback.
      if(~index <= -1 && ~(-1 + this.altIds.length) < ~index && this.altIds[index] != -1) {
         return this.definitionLoader.loadNode(this.altIds[index], 81);
      } else {
         int fallbackId = this.altIds[-1 + this.altIds.length];
         return fallbackId != -1?this.definitionLoader.loadNode(fallbackId, id + 99):null;
      }
   }

   /**
    * True when every model id of every group is loaded in fallbackStore; a definition without
    * model groups counts as ready. The AND does not stop early, so every id is queried even after
    * one is missing.
    */
   final boolean modelsReady(int check) {
      ++modelsCheckCount;
      if(this.modelIds == null) {
         return true;
      } else {
         boolean ready = true;
         synchronized(this.definitionLoader.fallbackStore) {
            for(int i = 0; ~this.modelIds.length < ~i; ++i) {
               for(int j = 0; ~j > ~this.modelIds[i].length; ++j) {
                  ready &= this.definitionLoader.fallbackStore.isFileLoaded(0, this.modelIds[i][j], 0);
               }
            }
         }

         if(check <= 76) {
            this.attachment = -86;
         }

         return ready;
      }
   }

   /**
    * Without altIds, reports whether this definition has a map icon or head icons. With altIds, it
    * checks only the variants, loading each id other than -1, and ignores this definition's own
    * fields.
    */
   final boolean hasAltRenderData(int check) {
      ++altFlagCount;
      if(this.altIds == null) {
         return this.mapIcon == -1 && this.headIcons == null?false:true;
      } else {
         if(check != -4617) {
            this.getLocalizedName((String)null, 122, false);
         }

         for(int i = 0; i < this.altIds.length; ++i) {
            if(~this.altIds[i] != 0) {
               EntityDefinition alt = this.definitionLoader.loadNode(this.altIds[i], 59);
               if(alt.mapIcon != -1 || alt.headIcons != null) {
                  return true;
               }
            }
         }

         return false;
      }
   }

   /**
    * Checks only the first group whose type matches; it returns false on the first missing model,
    * and true when no group has that type or there are no models at all.
    */
   final boolean isModelReady(int type, int check) {
      ++testCount;
      if(this.modelIds == null) {
         return true;
      } else {
         synchronized(this.definitionLoader.fallbackStore) {
            if(check <= 12) {
               return true;
            } else {
               for(int i = 0; ~i > ~this.modelTypes.length; ++i) {
                  if(type == this.modelTypes[i]) {
                     for(int j = 0; ~j > ~this.modelIds[i].length; ++j) {
                        if(!this.definitionLoader.fallbackStore.isFileLoaded(0, this.modelIds[i][j], 0)) {
                           return false;
                        }
                     }

                     return true;
                  }
               }

               return true;
            }
         }
      }
   }

   /**
    * Reads smart opcodes until it meets 0, passing each one to decodeOpcode, which consumes that
    * opcode's payload from the same buffer.
    */
   final void decodeProperties(byte broken, ByteBuffer buffer) {
      while(true) {
         int opcode = buffer.readSmart();
         if(~opcode == -1) {
            if(broken == 123) {
               ++skipBlockCount;
            }

            return;
         }

         this.decodeOpcode(buffer, opcode, 21120);
      }
   }

   /**
    * Runs only with check 5. It must follow decoding, because the values it derives depend on
    * modelTypes, actions, renderType, randomIds, isMoving and altIds.
    */
   final void postDecode(int check) {
      if(check == 5) {
         ++readFinishCount;
         // A shadowType never set by opcode 19 becomes 1 when the object is a single type-10 model
         // group or has any of actions 0-4; otherwise it becomes 0.
         if(~this.shadowType == 0) {
            this.shadowType = 0;
            if(this.modelTypes != null && this.modelTypes.length == 1 && this.modelTypes[0] == 10) {
               this.shadowType = 1;
            }

            for(int i = 0; i < 5; ++i) {
               if(this.actions[i] != null) {
                  this.shadowType = 1;
                  break;
               }
            }
         }

         // An interactType not set by opcode 75 follows renderType: 0 stays 0, any other value
         // gives 1. Opcode 17 therefore yields 0 here.
         if(this.interactType == -1) {
            this.interactType = this.renderType == 0?0:1;
         }

         // Definitions with random, moving or alternate variants are flagged for rebuild. The
         // argument 0 keeps hasRandomIds from clearing transforms.
         if(this.hasRandomIds(0) || this.isMoving || this.altIds != null) {
            this.needsRebuild = true;
         }
      }

   }

   /**
    * Returns -1 when randomIds is null; with a single id it returns that id without a roll.
    */
   final int pickRandomId(int check) {
      ++randomPickCount;
      if(check != -16828) {
         this.layer = 11;
      }

      if(this.randomIds != null) {
         // ~length >= -2 means length <= 1.
         if(~this.randomIds.length >= -2) {
            return this.randomIds[0];
         }

         // Walks the cumulative weights: with stored weights 16383 and 49151, a roll of 20000
         // exceeds the first, drops to 3617, and selects the second id. Returns -1 if no bucket
         // takes the roll.
         int roll = (int)(65535.0D * Math.random());
         for(int i = 0; ~i > ~this.randomIds.length; ++i) {
            if(roll <= this.randomWeights[i]) {
               return this.randomIds[i];
            }

            roll -= this.randomWeights[i];
         }
      }

      return -1;
   }

   /**
    * Like getModel, but caches a FrameState in textCache that pairs the model with an optional
    * outline state from resolveText. The result is the shared ChatFlusher.stats holder,
    * overwritten by each call, so callers must read it before calling again.
    */
   final FrameState buildFrame(int graphicId, int orientation, int yaw, Rasterizer2 shadow1, boolean hasOutline, byte dontuse, int pitch, int visibilityRange, RenderContext renderContext, CachedModel key, int flagsIn, Rasterizer2 shadow2) {
      ++lightCount;
      if(FrameState.checkRange(visibilityRange, (byte)51)) {
         visibilityRange = 4;
      }

      // Combines graphicId, baseLayer<<10 and visibilityRange<<3 with the render slot; graphicId
      // 2, baseLayer 0 and range 10 give 82 before the slot bits. A CachedModel adds its signature
      // to the key so that overridden models are cached separately.
      long cacheKey = (long)(graphicId + ((this.baseLayer << 10) + (visibilityRange << 3))) | renderContext.slotIndex << 29;
      if(key != null) {
         cacheKey |= key.signature << 32;
      }

      int flags = flagsIn;
      // Flag bits mark what this call will alter, and the cached model must support them: 2 for
      // lighting or offsetX, 1 for offsetY, 4 for turnSeq, all three for action mode 3.
      if(~this.actionMode != -4) {
         if(~this.actionMode != -1 || ~this.offsetX != -1) {
            flags |= 2;
         }

         if(~this.offsetY != -1) {
            flags |= 1;
         }

         if(this.turnSeq != 0) {
            flags |= 4;
         }
      } else {
         flags |= 7;
      }

      // Bit 262144 requests outline support, so an entry cached without it is rebuilt.
      if(hasOutline) {
         flags |= 262144;
      }

      FrameState cached;
      synchronized(this.definitionLoader.textCache) {
         cached = (FrameState)this.definitionLoader.textCache.getEntry(cacheKey, dontuse);
      }

      Renderer2 cachedModel = cached != null?cached.loader:null;
      TextUtil state = null;
      Renderer2 model;
      // A cached model is reused only if maskBits finds none of the requested bits missing;
      // otherwise the model is rebuilt with the union of both flag sets, so the new entry still
      // serves earlier requests.
      if(cachedModel == null || renderContext.maskBits(cachedModel.getFlags(), flags) != 0) {
         if(cachedModel != null) {
            flags = renderContext.combineFlags(flags, cachedModel.getFlags());
         }

         int buildFlags = flags;
         // Range 10 with a graphicId above 3 needs bits 5 for the extra rotateY(2048) applied
         // after the build.
         if(~visibilityRange == -11 && graphicId > 3) {
            buildFlags = flags | 5;
         }

         model = this.buildModelFromIds(renderContext, buildFlags, key, (byte)76, graphicId, visibilityRange);
         if(model == null) {
            return null;
         }

         if(visibilityRange == 10 && ~graphicId < -4) {
            model.rotateY(2048);
         }

         if(hasOutline) {
            state = model.resolveText((TextUtil)null);
         }

         model.setFlags(flags);
         FrameState entry = new FrameState();
         entry.stateBuffer = state;
         entry.loader = model;
         synchronized(this.definitionLoader.textCache) {
            this.definitionLoader.textCache.put(entry, dontuse ^ 25566, cacheKey);
         }
      } else {
         model = cached.loader;
         state = cached.stateBuffer;
         if(hasOutline && state == null) {
            cached.stateBuffer = model.resolveText((TextUtil)null);
            state = cached.stateBuffer;
         }
      }

      if(dontuse != 0) {
         this.isModelReady(-47, 126);
      }

      // Lighting needs a non-zero action mode and at least one shadow source. The cached model is
      // copied before lighting or offsets, so the cached entry is never altered by one call's
      // parameters.
      boolean animate = (this.actionMode != 0) && (shadow1 != null || shadow2 != null);
      boolean transform = this.offsetY != 0 || ~this.offsetX != -1 || this.turnSeq != 0;
      Renderer2 result;
      if(!animate && !transform) {
         result = model.copyModel((byte)0, flagsIn, true);
      } else {
         result = model.copyModel((byte)0, flags, true);
         if(animate) {
            result.applyLight(this.actionMode, this.attachment, shadow1, shadow2, yaw, pitch, orientation);
         }

         if(transform) {
            result.translate(this.offsetY, this.offsetX, this.turnSeq);
         }

         result.setFlags(flagsIn);
      }

      // The untouched path copies with flagsIn directly, and the altered path resets flags to
      // flagsIn after the changes, so both results carry the caller's flags.
      ChatFlusher.stats.loader = result;
      ChatFlusher.stats.stateBuffer = state;
      return ChatFlusher.stats;
   }

   /**
    * Returns a model for the given transform type and slot from modelCache, rebuilding it through
    * buildModelFromIds when missing or when its flags lack the requested bits. Each per-call
    * change works on a copy: channel rendering with slot bits itemId & 3, the range-10 extra turn,
    * lighting and offsets. The copied flag makes sure at most one copy is made.
    */
   final Renderer2 getModel(int itemId, int slot, int transformType, int orientation, Rasterizer2 shadow1, BaseLoader channel, int outline, RenderContext renderContext, Rasterizer2 shadow2, CachedModel key, int flagsIn, int pitch) {
      ++transformFactoryCount;
      if(FrameState.checkRange(transformType, (byte)46)) {
         transformType = 4;
      }

      long cacheKey = (long)((this.baseLayer << 10) + ((transformType << 3) - -itemId)) | renderContext.slotIndex << 29;
      int flagsOut = flagsIn;
      if(key != null) {
         cacheKey |= key.signature << 32;
      }

      if(channel != null) {
         flagsOut = flagsIn | channel.getFlags((byte)-128);
      }

      boolean copied = false;
      // Same flag rules as buildFrame, plus the channel's own flags and bits 5 for range 10 with
      // itemId above 3.
      if(this.actionMode == 3) {
         flagsOut |= 7;
      } else {
         if(~this.actionMode != -1 || ~this.offsetX != -1) {
            flagsOut |= 2;
         }

         if(this.offsetY != 0) {
            flagsOut |= 1;
         }

         if(~this.turnSeq != -1) {
            flagsOut |= 4;
         }
      }

      if(~transformType == -11 && ~itemId < -4) {
         flagsOut |= 5;
      }

      Renderer2 model;
      synchronized(this.definitionLoader.modelCache) {
         model = (Renderer2)this.definitionLoader.modelCache.getEntry(cacheKey, 0);
      }

      // ~maskBits(...) != -1 means maskBits returned non-zero, which requires a rebuild.
      if(model == null || ~renderContext.maskBits(model.getFlags(), flagsOut) != -1) {
         if(model != null) {
            flagsOut = renderContext.combineFlags(flagsOut, model.getFlags());
         }

         model = this.buildModelFromIds(renderContext, flagsOut, key, (byte)76, itemId, transformType);
         if(model == null) {
            return null;
         }

         synchronized(this.definitionLoader.modelCache) {
            this.definitionLoader.modelCache.put(model, 25566, cacheKey);
         }
      }

      // The copy happens before channel.render so the cached base model keeps its state.
      if(channel != null) {
         model = model.copyModel((byte)1, flagsOut, true);
         copied = true;
         channel.render(0, model, 3 & itemId);
      }

      if(transformType == 10 && ~itemId < -4) {
         if(!copied) {
            model = model.copyModel((byte)3, flagsOut, true);
            copied = true;
         }

         model.rotateY(2048);
      }

      if(~this.actionMode != -1) {
         if(!copied) {
            model = model.copyModel((byte)3, flagsOut, true);
            copied = true;
         }

         model.applyLight(this.actionMode, this.attachment, shadow2, shadow1, orientation, pitch, slot);
      }

      if(this.offsetY != 0 || ~this.offsetX != -1 || ~this.turnSeq != -1) {
         if(!copied) {
            model = model.copyModel((byte)3, flagsOut, true);
            copied = true;
         }

         model.translate(this.offsetY, this.offsetX, this.turnSeq);
      }

      // Flags are reset to flagsIn only on a copy; an uncopied model is the cached instance
      // itself.
      if(copied) {
         model.setFlags(flagsIn);
      }

      if(outline != 1521375267) {
         this.animationFrame = 89;
      }

      return model;
   }

   /**
    * Builds the base model for transformType from the matching model group, or from key.faces when
    * given, and caches the merged renderer in itemCache under a key derived from the ids. The
    * returned copy then gets mirroring, quarter turns from slot & 3, recolouring, retexturing,
    * tint, scale and translation. Returns null when there are no groups, no group of that type, no
    * ids, or a model fails to load.
    */
   private final Renderer2 buildModelFromIds(RenderContext renderContext, int flags, CachedModel key, byte dontuse, int slot, int transformType) {
      ++layoutCount;
      // These two values are compared with the cached renderer's getRadius and getAnimOrigin and
      // applied to the copy when they differ.
      int scaleXZ = 64 + this.moveSpeed;
      int scaleY = 850 + this.turnSpeed;
      int originalFlags = flags;
      // slot > 3 with type 2 mirrors the model, as renderChildren does.
      boolean invertModel = this.renderChildren || transformType == 2 && ~slot < -4;
      if(invertModel) {
         flags |= 16;
      }

      // A non-zero slot needs bits 13 for the rotations applied below; slot 0 asks only for the
      // bits its resize and translate values require.
      if(slot != 0) {
         flags |= 13;
      } else {
         if(this.resizeX != 128 || ~this.translateX != -1) {
            flags |= 1;
         }

         if(~this.resizeY != -129 || this.translateZ != 0) {
            flags |= 4;
         }
      }

      if(~this.resizeZ != -129 || ~this.translateY != -1) {
         flags |= 2;
      }

      // Bits 16384, 32768 and 524288 request recolour, retexture and tint support, and are set
      // only when those steps will run.
      if(this.recolorFrom != null) {
         flags |= 16384;
      }

      if(this.textureFrom != null) {
         flags |= '\u8000';
      }

      if(~this.tintAlpha != -1) {
         flags |= 524288;
      }

      Renderer2 cached = null;
      if(this.modelTypes == null) {
         return null;
      } else {
         // dontuse must be 76 (both callers pass it); otherwise the method returns null.
         int typeIndex = -1;
         if(dontuse != 76) {
            return null;
         } else {
            int i;
            for(i = 0; this.modelTypes.length > i; ++i) {
               if(this.modelTypes[i] == transformType) {
                  typeIndex = i;
                  break;
               }
            }

            if(typeIndex == -1) {
               return null;
            } else {
               // CachedModel faces replace the definition's ids for this build.
               int[] ids = key != null && key.faces != null?key.faces:this.modelIds[typeIndex];
               int count = ids.length;
               if(~count < -1) {
                  // Hash of the render slot and every id: slotIndex 0 and ids {5,7} give 5, then
                  // 5*67783+7 = 338922.
                  long cacheKey = renderContext.slotIndex;

                  for(i = 0; i < count; ++i) {
                     cacheKey = cacheKey * 67783L + (long)ids[i];
                  }

                  synchronized(this.definitionLoader.itemCache) {
                     cached = (Renderer2)this.definitionLoader.itemCache.getEntry(cacheKey, 0);
                  }

                  // A cached renderer with other values for these two bits is marked so maskBits
                  // can request a rebuild.
                  if(cached != null) {
                     if(cached.getRadius() != scaleXZ) {
                        flags |= 4096;
                     }

                     if(~scaleY != ~cached.getAnimOrigin()) {
                        flags |= 8192;
                     }
                  }

                  // The new renderer is built with the wide mask 127007 OR the current flags,
                  // merged with the old entry's flags, so it serves later requests without
                  // rebuilding.
                  if(cached == null || renderContext.maskBits(cached.getFlags(), flags) != 0) {
                     int buildFlags = flags | 127007;
                     if(cached != null) {
                        buildFlags = renderContext.combineFlags(buildFlags, cached.getFlags());
                     }

                     Model model = null;
                     // Several models are staged in the shared static SceneryObject.frameBuffers
                     // and merged, so the whole load-and-merge runs under that array's lock. A
                     // single model is used as loaded.
                     synchronized(SceneryObject.frameBuffers) {
                        for(i = 0; i < count; ++i) {
                           synchronized(this.definitionLoader.fallbackStore) {
                              model = ModelLoader.load(ids[i], 7, 0, this.definitionLoader.fallbackStore);
                           }

                           if(model == null) {
                              return null;
                           }

                           // Models with a version below 13 get shiftCoords(2, 0) before use.
                           if(~model.version > -14) {
                              model.shiftCoords(2, 0);
                           }

                           if(count > 1) {
                              SceneryObject.frameBuffers[i] = model;
                           }
                        }

                        if(~count < -2) {
                           model = new Model(SceneryObject.frameBuffers, count);
                        }
                     }

                     // The new renderer replaces the itemCache entry under the same key.
                     cached = renderContext.createModelRenderer(model, buildFlags, this.definitionLoader.offset, scaleXZ, scaleY);
                     synchronized(this.definitionLoader.itemCache) {
                        this.definitionLoader.itemCache.put(cached, 25566, cacheKey);
                     }
                  }
               }

               if(cached == null) {
                  return null;
               } else {
                  // Every change below goes to this copy, so the cached renderer keeps its state.
                  Renderer2 result = cached.copyModel((byte)0, flags, true);
                  if(scaleXZ != cached.getRadius()) {
                     result.setBrightness(scaleXZ);
                  }

                  if(cached.getAnimOrigin() != scaleY) {
                     result.setAnimOrigin(scaleY);
                  }

                  if(invertModel) {
                     result.mirror();
                  }

                  // transformType 4 with slot above 3 gets an extra axis turn and offset before
                  // the quarter turns.
                  if(~transformType == -5 && ~slot < -4) {
                     result.rotateY(2048);
                     result.translate(180, 0, -180);
                  }

                  // slot & 3 selects 0, 1, 2 or 3 quarter turns of 4096 each; slot 6 gives 2 and
                  // rotateY(8192).
                  i = slot & 3;
                  switch(i) {
                  case 1:
                     result.rotateY(4096);
                     break;
                  case 2:
                     result.rotateY(4096 * 2);
                     break;
                  case 3:
                     result.rotateY(12288);
                  }

                  // Colours come from a CachedModel's vertexOffsets when it has them, otherwise
                  // from recolorTo, but a palette index for the same k takes priority.
                  if(this.recolorFrom != null) {
                     short[] colors;
                     if(key != null && key.vertexOffsets != null) {
                        colors = key.vertexOffsets;
                     } else {
                        colors = this.recolorTo;
                     }

                     for(int k = 0; ~k > ~this.recolorFrom.length; ++k) {
                        if(this.paletteIndices != null && this.paletteIndices.length > k) {
                           result.replaceColor(this.recolorFrom[k], FontTable.colors[255 & this.paletteIndices[k]]);
                        } else {
                           result.replaceColor(this.recolorFrom[k], colors[k]);
                        }
                     }
                  }

                  // Texture replacements come from the CachedModel's faceOffsets when present,
                  // otherwise from textureTo, matched by index with textureFrom.
                  if(this.textureFrom != null) {
                     short[] textures;
                     if(key != null && key.faceOffsets != null) {
                        textures = key.faceOffsets;
                     } else {
                        textures = this.textureTo;
                     }

                     for(int k = 0; this.textureFrom.length > k; ++k) {
                        result.replaceFaceTexture(this.textureFrom[k], textures[k]);
                     }
                  }

                  // Alpha is masked to 0-255 because it was read as a signed byte.
                  if(this.tintAlpha != 0) {
                     result.blendFaceColors(this.tintRed, this.tintGreen, this.tintBlue, this.tintAlpha & 255);
                  }

                  if(this.resizeX != 128 || this.resizeZ != 128 || ~this.resizeY != -129) {
                     result.scale(this.resizeX, this.resizeZ, this.resizeY);
                  }

                  if(~this.translateX != -1 || ~this.translateY != -1 || ~this.translateZ != -1) {
                     result.translate(this.translateX, this.translateY, this.translateZ);
                  }

                  // Restores the caller's flags, dropping the bits that were added only to allow
                  // the build steps.
                  result.setFlags(originalFlags);
                  return result;
               }
            }
         }
      }
   }

   /**
    * Consumes a block with the same shape as the opcode 1/5 model list (per entry one type byte, a
    * smart count and that many ints) without storing it, so the stream stays aligned.
    */
   private final void skipProperties(byte check, ByteBuffer buffer) {
      ++skipCount;
      if(check == -111) {
         int size = buffer.readSmart();

         for(int i = 0; ~i > ~size; ++i) {
            // The type byte is skipped by advancing position directly.
            ++buffer.position;
            int count = buffer.readSmart();

            for(int j = 0; j < count; ++j) {
               buffer.readInt();
            }
         }

      }
   }

   /**
    * Returns the int stored under encodedId in transforms, or defaultValue when there is no table
    * or no entry. The entry is cast to ViewState, so the key must have been stored from an int
    * entry (flag other than 1) in opcode 249.
    */
   final int getAltValue(int defaultValue, int check, int encodedId) {
      ++indexLookupCount;
      if(this.transforms == null) {
         return defaultValue;
      } else {
         ViewState entry = (ViewState)this.transforms.get(3512, encodedId);
         if(check < 6) {
            this.getLocalizedName((String)null, 124, true);
         }

         return entry == null?defaultValue:entry.value;
      }
   }

   public void setName(String name) {
      this.name = name;
   }
}
