/*
 * Holds one object definition read from an opcode stream: model ids or a weighted model list,
 * animation ids, per-part transforms, texture ids and colour offsets, and assorted scalar
 * settings. decode reads opcodes until a zero and hands each one to decodeOpcode, which reads that
 * opcode's payload into fields. Later callers use pickRandomModel and hasModel to resolve models,
 * and getModelParts to turn the per-part transforms into Canvas2 states for a render context.
 * Opcodes 27, 55 and 56 size their arrays from archetype.layout.partIds, so archetype has to be
 * set before decoding. The static renderScene starts track playback when the scaled volume isn't
 * zero.
 */
package unnamed;

public class ObjectDefinition3 {
   static int renderCount;
   static int decodeCount;
   static int pendingCount = 0;
   static int lookupCount;
   static int endCount;
   static ObjectPool cachedTable = new ObjectPool(2);
   static int testCount;
   static int getCount;
   static int[] scratchPair = new int[2];
   static int spawnCount;
   protected int[][] colorOffsets;
   protected int ambient;
   protected int walkForward;
   protected int walkTurnLeft;
   protected int[] textureIds;
   protected int scaleValue;
   protected int contourType = 0;
   protected int defaultModelId;
   protected int slowTurnRight;
   protected int offsetX;
   protected int runForward;
   protected int clipDistance;
   protected ModelArchetype archetype;
   protected int offsetZ;
   protected boolean interactive;
   protected int runRight;
   protected int walkRight;
   protected int walkLeft = -1;
   protected int ambientTint;
   protected int[][] transformSets;
   protected int idleTurnRight;
   protected int slowTurnLeft;
   protected int[] colorPalette;
   protected int secondModelId;
   protected int modelTypeFlag = 0;
   private Canvas2[] modelParts;
   private int totalWeight;
   protected int brightness;
   protected int shadowLevel;
   protected int blockFlag;
   protected int animationFrame;
   protected int slowForward;
   protected int slowRight;
   protected int height;
   protected int slowBackward;
   protected int mapObjectFlag;
   protected int runTurnLeft;
   protected int walkBackward;
   protected int[] modelIds;
   private int cachedKey;
   protected int runLeft;
   protected int walkTurnRight;
   protected int idleTurnLeft;
   protected int slowLeft;
   protected int[] modelWeights;
   protected int runTurnRight;
   protected int runBackward;
   protected int ambientBoost;

   public static void clearStatics(byte check) {
      scratchPair = null;
      cachedTable = null;
      if(check <= 21) {
         clearStatics((byte)11);
      }

   }

   static final void renderScene(int volumeScale, int trackId, int unusedValue, byte check) {
      ++renderCount;
      // Scales the option value by volumeScale/256: an option of 128 with a scale of 256 gives 128
      // >> 0, that is 128 * 256 >> 8 = 128.
      int volume = RenderPasses.state.volumeOption.getValue(false) * volumeScale >> 8;
      // ~trackId != 0 means trackId != -1, so -1 counts as no track and is skipped, as is a volume
      // of 0.
      if(~volume != -1 && ~trackId != 0) {
         // The shared playback object is built only before the first start: started is false,
         // selectedIndex isn't -1, and the ad and blocking checks pass.
         if(!EntityNode.started && ~RenderHelper.selectedIndex != 0 && TextureSprite.isAdHidden((byte) (check ^ 17)) && !PlaybackGuard.isBlocked(-85)) {
            ModelLoader4.shared = PlaybackFactory.create((byte)-127);
            Scene.drawFrame(true, 1405, PlaybackRequest.build(ModelLoader4.shared, -9293));
         }

         NoopPass.sendPacket(trackId, 0, volume, ScheduleQueue.sharedCache, false, 23732);
         VarbitUpdater.setVarbit(255, -1, check ^ 28);
         // Setting started stops the shared playback from being set up again on later calls.
         EntityNode.started = true;
      }

      if(check != 110) {
         renderScene(82, -60, -41, (byte)29);
      }

   }

   /**
    * Animation and model ids start at -1 to mean unset, and interactive starts as true until
    * opcode 53 clears it.
    */
   public ObjectDefinition3() {
      this.offsetX = 0;
      this.slowTurnLeft = -1;
      this.walkTurnLeft = -1;
      this.walkForward = -1;
      this.ambient = 0;
      this.ambientTint = 0;
      this.brightness = -1;
      this.clipDistance = 0;
      this.slowRight = -1;
      this.totalWeight = 0;
      this.blockFlag = 0;
      this.secondModelId = -1;
      this.slowTurnRight = -1;
      this.slowForward = -1;
      this.interactive = true;
      this.slowBackward = -1;
      this.scaleValue = -1;
      this.modelIds = null;
      this.cachedKey = -1;
      this.runTurnLeft = -1;
      this.runRight = -1;
      this.defaultModelId = -1;
      this.idleTurnLeft = -1;
      this.height = 0;
      this.walkTurnRight = -1;
      this.mapObjectFlag = 0;
      this.offsetZ = 0;
      this.animationFrame = 0;
      this.walkRight = -1;
      this.shadowLevel = 0;
      this.idleTurnRight = -1;
      this.runLeft = -1;
      this.runForward = -1;
      this.slowLeft = -1;
      this.modelWeights = null;
      this.walkBackward = -1;
      this.ambientBoost = -1;
      this.runTurnRight = -1;
      this.runBackward = -1;
   }

   // Returns the fixed model, or a weighted random pick from the model list.
   final int pickRandomModel(boolean recurse) {
      ++getCount;
      if(recurse) {
         this.pickRandomModel(false);
      }

      // A defaultModelId of -1 or 32767 counts as unset, and the weighted list is used instead.
      if(this.defaultModelId != -1 && this.defaultModelId != 32767) {
         return this.defaultModelId;
      } else {
         if(this.modelIds != null) {
            // The roll falls in 0 to totalWeight - 1, and the weights are subtracted until the
            // roll is smaller than the current weight; with weights 1 and 3 a roll of 2 becomes 1
            // after the first step and then selects index 1.
            int roll = (int)(this.totalWeight * Math.random());
            int index = 0;

            while(roll >= this.modelWeights[index]) {
               roll -= this.modelWeights[index];
               ++index;
            }

            return this.modelIds[index];
         } else {
            return -1;
         }
      }
   }

   final boolean hasModel(int modelId, byte check) {
      ++testCount;
      // -1 never matches, even though unset fields hold -1.
      if(modelId == -1) {
         return false;
      } else if(modelId == this.defaultModelId) {
         return true;
      } else {
         if(check >= -126) {
            this.runBackward = -27;
         }

         // A match is a hit on defaultModelId or on any entry of the weighted model list.
         if(this.modelIds != null) {
            for(int index = 0; ~this.modelIds.length < ~index; ++index) {
               if(~this.modelIds[index] == ~modelId) {
                  return true;
               }
            }
         }

         return false;
      }
   }

   final Canvas2[] getModelParts(int unusedValue, RenderContext context) {
      ++lookupCount;
      // The cached array is reused only while cachedKey equals the context's slotIndex; otherwise
      // it is rebuilt from transformSets.
      if(this.modelParts != null && ~this.cachedKey == ~context.slotIndex) {
         return this.modelParts;
      } else if(this.transformSets == null) {
         return null;
      } else {
         this.modelParts = new Canvas2[this.transformSets.length];

         for(int index = 0; index < this.transformSets.length; ++index) {
            int translateX = 0;
            int translateY = 0;
            int translateZ = 0;
            int rotationX = 0;
            int rotationY = 0;
            int rotationZ = 0;
            // Each six-value set is three translations (indices 0 to 2) and three rotations
            // (indices 3 to 5), and the rotations are multiplied by 8; the set 10, 0, 0, 4, 0, 0
            // gives translateX 10 and rotationX 32.
            if(this.transformSets[index] != null) {
               translateZ = this.transformSets[index][2];
               rotationZ = this.transformSets[index][5] << 3;
               rotationY = this.transformSets[index][4] << 3;
               translateY = this.transformSets[index][1];
               rotationX = this.transformSets[index][3] << 3;
               translateX = this.transformSets[index][0];
            }

            // Parts that have no set or whose values are all zero stay null in the returned array,
            // so callers must expect null entries.
            if(translateX != 0 || translateY != 0 || ~translateZ != -1 || rotationX != 0 || ~rotationY != -1 || rotationZ != 0) {
               Canvas2 part = this.modelParts[index] = context.createState();
               if(rotationZ != 0) {
                  part.setMode(rotationZ);
               }

               if(rotationX != 0) {
                  part.setOffsetX(rotationX);
               }

               if(~rotationY != -1) {
                  part.setAlpha(rotationY);
               }

               part.blendPixel(translateX, translateY, translateZ);
            }
         }

         return this.modelParts;
      }
   }

   private final void decodeOpcode(int unusedValue, ByteBuffer buffer, int opcode) {
      if(opcode == 1) {
         this.defaultModelId = buffer.readUnsignedShort();
         this.secondModelId = buffer.readUnsignedShort();
         // The value 65535 stands for no model and is stored as -1; the same holds for the second
         // id.
         if(~this.defaultModelId == -65536) {
            this.defaultModelId = -1;
         }

         if(~this.secondModelId == -65536) {
            this.secondModelId = -1;
         }
      } else if(opcode == 2) {
         // Opcodes 2-5 are the run set and 6-9 the walk set (PlayerAnimationSelector); the
         // forward, left, right, backward order within a set is a reading, as are the turn and
         // slow ids at opcodes 38-50.
         this.runForward = buffer.readUnsignedShort();
      } else if(opcode == 3) {
         this.runLeft = buffer.readUnsignedShort();
      } else if(~opcode == -5) {
         this.runRight = buffer.readUnsignedShort();
      } else if(~opcode == -6) {
         this.runBackward = buffer.readUnsignedShort();
      } else if(opcode == 6) {
         this.walkForward = buffer.readUnsignedShort();
      } else if(~opcode == -8) {
         this.walkLeft = buffer.readUnsignedShort();
      } else if(opcode == 8) {
         this.walkRight = buffer.readUnsignedShort();
      } else if(opcode == 9) {
         this.walkBackward = buffer.readUnsignedShort();
      } else if(~opcode == -27) {
         // Both offsets are bytes multiplied by 4, so they fall in the range 0 to 1020.
         this.offsetX = (short)(4 * buffer.readUnsignedByte());
         this.offsetZ = (short)(4 * buffer.readUnsignedByte());
      } else {
         int value;
         int index;
         if(~opcode == -28) {
            // The array gets one slot per archetype part, and each entry starts as null until its
            // part index shows up in the stream.
            if(this.transformSets == null) {
               this.transformSets = new int[this.archetype.layout.partIds.length][];
            }

            // A part index byte at or beyond the part count throws, and decode's catch then ends
            // decoding.
            value = buffer.readUnsignedByte();
            this.transformSets[value] = new int[6];

            for(index = 0; index < 6; ++index) {
               this.transformSets[value][index] = buffer.readShort();
            }
         } else if(opcode == 28) {
            value = buffer.readUnsignedByte();
            this.colorPalette = new int[value];

            for(index = 0; value > index; ++index) {
               this.colorPalette[index] = buffer.readUnsignedByte();
               // The byte 255 is stored as -1 in the palette.
               if(this.colorPalette[index] == 255) {
                  this.colorPalette[index] = -1;
               }
            }
         } else if(opcode == 29) {
            this.contourType = buffer.readUnsignedByte();
         } else if(opcode == 30) {
            this.shadowLevel = buffer.readUnsignedShort();
         } else if(opcode == 31) {
            this.modelTypeFlag = buffer.readUnsignedByte();
         } else if(~opcode == -33) {
            this.blockFlag = buffer.readUnsignedShort();
         } else if(~opcode == -34) {
            this.ambient = buffer.readShort();
         } else if(~opcode == -35) {
            this.ambientTint = buffer.readUnsignedByte();
         } else if(~opcode == -36) {
            this.height = buffer.readUnsignedShort();
         } else if(~opcode == -37) {
            this.animationFrame = buffer.readShort();
         } else if(~opcode == -38) {
            this.scaleValue = buffer.readUnsignedByte();
         } else if(opcode == 38) {
            this.idleTurnLeft = buffer.readUnsignedShort();
         } else if(opcode == 39) {
            this.idleTurnRight = buffer.readUnsignedShort();
         } else if(opcode == 40) {
            this.slowForward = buffer.readUnsignedShort();
         } else if(opcode == 41) {
            this.slowLeft = buffer.readUnsignedShort();
         } else if(opcode == 42) {
            this.slowRight = buffer.readUnsignedShort();
         } else if(~opcode == -44) {
            this.slowBackward = buffer.readUnsignedShort();
         } else if(opcode == 44) {
            this.runTurnLeft = buffer.readUnsignedShort();
         } else if(~opcode == -46) {
            this.runTurnRight = buffer.readUnsignedShort();
         } else if(~opcode == -47) {
            this.slowTurnLeft = buffer.readUnsignedShort();
         } else if(opcode == 47) {
            this.slowTurnRight = buffer.readUnsignedShort();
         } else if(~opcode != -49) {
            // opcode 48 carries no data
            if(opcode == 49) {
               this.walkTurnLeft = buffer.readUnsignedShort();
            } else if(~opcode == -51) {
               this.walkTurnRight = buffer.readUnsignedShort();
            } else if(~opcode == -52) {
               this.ambientBoost = buffer.readUnsignedShort();
            } else if(opcode == 52) {
               // Each entry is an unsigned-short model id followed by a weight byte, and the
               // weights are added to totalWeight, which pickRandomModel uses as its roll range.
               value = buffer.readUnsignedByte();
               this.modelIds = new int[value];
               this.modelWeights = new int[value];

               for(index = 0; index < value; ++index) {
                  this.modelIds[index] = buffer.readUnsignedShort();
                  int weight = buffer.readUnsignedByte();
                  this.modelWeights[index] = weight;
                  this.totalWeight += weight;
               }
            } else if(opcode == 53) {
               this.interactive = false;
            } else if(~opcode == -55) {
               // Both bytes are shifted left by 6, giving values from 0 to 16320.
               this.clipDistance = buffer.readUnsignedByte() << 6;
               this.mapObjectFlag = buffer.readUnsignedByte() << 6;
            } else if(opcode == 55) {
               // Texture ids are stored per part, as with the transforms, and only the listed
               // parts are set.
               if(this.textureIds == null) {
                  this.textureIds = new int[this.archetype.layout.partIds.length];
               }

               value = buffer.readUnsignedByte();
               this.textureIds[value] = buffer.readUnsignedShort();
            } else if(opcode == 56) {
               if(this.colorOffsets == null) {
                  this.colorOffsets = new int[this.archetype.layout.partIds.length][];
               }

               value = buffer.readUnsignedByte();
               // Each listed part gets three signed shorts, and the other parts stay null.
               this.colorOffsets[value] = new int[3];

               for(index = 0; ~index > -4; ++index) {
                  this.colorOffsets[value][index] = buffer.readShort();
               }
            } else {
               // Every opcode that has no branch of its own ends up here and reads an unsigned
               // short into brightness.
               this.brightness = buffer.readUnsignedShort();
            }
         }
      }

      // The counter goes up once for each opcode handled, opcode 48 included.
      ++decodeCount;
   }

   // Reads opcodes until the terminating zero; read errors end decoding silently.
   final void decode(byte check, ByteBuffer buffer) {
      try {
         while(true) {
            int opcode = buffer.readUnsignedByte();
            // Opcode 0 ends the definition and is consumed along with the rest.
            if(opcode == 0) {
               if(check != -33) {
                  this.hasModel(78, (byte)43);
               }

               ++endCount;
               return;
            }

            // The opcode tells decodeOpcode how many bytes to read, so an opcode it handles
            // wrongly would put the rest of the stream out of step.
            this.decodeOpcode(-116, buffer, opcode);
         }
      } catch (Exception ignored) {
         ;
      }
   }
}
