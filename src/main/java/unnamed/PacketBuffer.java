/*
 * Decodes packets from the server and applies each one to shared client state; it also builds
 * outgoing packets and writes floats into the inherited byte array. decodeServerPacket is a reader
 * that can stop and resume. It reads a one- or two-byte opcode, resolves a size marker into a real
 * length, waits until the whole payload is buffered, and then compares the resolved packet object
 * by reference against a long chain of handlers. Partial progress is kept on the session in
 * opcodePending, currentPacket and packetSize, so a call that returns false for lack of bytes
 * continues on the next call without rereading anything. Each handler reads its fields from the
 * session's inBuffer in wire order, writes static state held by many other classes, and ends by
 * clearing currentPacket so the next call parses a fresh header. buildOutgoingPacket creates the
 * reply for the echo packet, and updateLocationInfo, loadEntityModel and isTileVisible are scene
 * helpers used apart from decoding.
 */
package unnamed;

import jaclib.memory.Stream;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Extends ByteBuffer with two float writers that use the inherited data array and position, and
 * groups static helpers for the network session. Each static counter below is tallied by exactly
 * one method.
 */
public class PacketBuffer extends ByteBuffer {
   /**
    * Incremented at the start of each updateLocationInfo call, before the null check on
    * Display.tiles, so calls that change nothing still count.
    */
   static int locationUpdateCalls;
   /**
    * Incremented by isTileVisible only after check passes the lower bound, so the early false
    * return for check below 2 is not counted.
    */
   static int tileCheckCalls;
   /**
    * Incremented on each buildOutgoingPacket call, whether it returns the built packet or null.
    */
   static int packetCreateCalls;
   /**
    * Incremented on each putFloatLittleEndian call, whether it writes one byte or four.
    */
   static int floatLeWriteCalls;
   /**
    * Incremented on each putFloatBigEndian call, whether it writes three bytes or four.
    */
   static int floatWriteCalls;
   /**
    * Incremented on every decodeServerPacket entry, including calls that return false at once
    * because no stream is attached or the next bytes are not yet buffered.
    */
   static int decodeCalls;

   /**
    * Reads at most one server packet from the session and applies it. Returns false when the
    * stream is missing or bytes are short, keeping state so the next call continues. Returns true
    * after most handled packets, but false after logout, disconnect, both hop packets, region,
    * region update, noop and the setting toggle. An opcode outside the registry throws
    * IOException. An opcode that no handler matches is reported and causes a logout.
    */
   static final boolean decodeServerPacket(Buffer session, int check) throws IOException {
      ++decodeCalls;
      // stream supplies the bytes. buffer is the session's inBuffer and holds the header bytes,
      // and later the payload, for the packet in progress. Both objects are reused on every call
      // rather than created per packet.
      StreamBase stream = session.stream;
      BitBuffer buffer = session.inBuffer;
      // With no stream attached nothing can be read, so the method leaves all session state
      // untouched and returns false.
      if(stream == null) {
         return false;
      } else {
         // The header is parsed only while no packet is in progress. Once currentPacket is set,
         // later calls skip straight to the size and payload steps, which lets a packet whose body
         // arrives over several calls finish without the opcode being read twice.
         if(session.currentPacket == null) {
            // opcodePending true means the first opcode byte has not been read yet. It turns false
            // as soon as that byte lands in data[0]. If the second byte of a large opcode is then
            // missing, the next call skips this block and reuses the byte already stored instead
            // of consuming a new one.
            if(session.opcodePending) {
               if(!stream.isAvailable(1, 91)) {
                  return false;
               }

               stream.read((byte)-118, session.inBuffer.data, 1, 0);
               // Every successful read in this method zeroes idleTicks and adds the number of
               // bytes read to bytesRead, so both fields track traffic at every stage, not only
               // for complete packets.
               session.idleTicks = 0;
               ++session.bytesRead;
               session.opcodePending = false;
            }

            // position is rewound so hasLargeOpcode and readOpcode look at the stored opcode bytes
            // from data[0], whether that byte was read in this call or an earlier one.
            buffer.position = 0;
            // When the first byte marks a two-byte opcode, the second byte is read to offset 1,
            // after the first, and readOpcode then combines both.
            if(buffer.hasLargeOpcode(true)) {
               if(!stream.isAvailable(1, 68)) {
                  return false;
               }

               stream.read((byte)-116, session.inBuffer.data, 1, 1);
               ++session.bytesRead;
               session.idleTicks = 0;
            }

            // Set back to true only once the opcode is complete, so the packet after this one
            // starts by reading a fresh first byte.
            session.opcodePending = true;
            // The opcode indexes the registry array directly. A negative value, or one at or
            // beyond the array length, cannot name a packet and aborts with an IOException that
            // carries the opcode and the buffer position.
            SizeClass[] packets = PacketRegistry.getServerPackets((byte)-59);
            int opcode = buffer.readOpcode();
            if(opcode < 0 || packets.length <= opcode) {
               throw new IOException("invo:" + opcode + " ip:" + buffer.position);
            }

            // packetSize starts as the packet's declared size factor: a non-negative fixed length,
            // or a negative marker that the next two steps replace with a length read from the
            // stream.
            session.currentPacket = packets[opcode];
            session.packetSize = session.currentPacket.sizeFactor;
         }

         // a size of -1 is sent as one byte, -2 as two bytes
         if(~session.packetSize == 0) {
            if(!stream.isAvailable(1, 126)) {
               return false;
            }

            stream.read((byte)-66, buffer.data, 1, 0);
            session.packetSize = buffer.data[0] & 255;
            ++session.bytesRead;
            session.idleTicks = 0;
         }

         // The two length bytes are read to offset 0 and decoded as an unsigned short, allowing up
         // to 65535 payload bytes. The result replaces the marker, so a retry never rereads the
         // length.
         if(session.packetSize == -2) {
            if(!stream.isAvailable(2, 19)) {
               return false;
            }

            stream.read((byte)-59, buffer.data, 2, 0);
            buffer.position = 0;
            session.packetSize = buffer.readUnsignedShort();
            session.bytesRead += 2;
            session.idleTicks = 0;
         }

         // ~packetSize < -1 means packetSize > 0, so empty packets skip the read. The whole
         // payload must be buffered before any of it is read. The handlers below therefore parse
         // without availability checks. If bytes are short, false is returned with currentPacket
         // and packetSize kept for the next call.
         if(~session.packetSize < -1) {
            if(!stream.isAvailable(session.packetSize, 38)) {
               return false;
            }

            // position is reset so that every handler reads its payload starting at data[0].
            buffer.position = 0;
            stream.read((byte)-88, buffer.data, session.packetSize, 0);
            session.bytesRead += session.packetSize;
            session.idleTicks = 0;
         }

         // Shifts a three-deep history of packets. secondLastPacket and thirdLastPacket are only
         // read by the error report at the end, when no handler matches.
         session.thirdLastPacket = session.secondLastPacket;
         session.secondLastPacket = session.lastPacket;
         session.lastPacket = session.currentPacket;
         // Handlers are chosen by comparing the resolved packet object by reference against each
         // known instance in turn, so the first matching check wins. Every handler must read
         // exactly the fields the server sends, in wire order.
         if(InterfaceCloser.closePacket == session.currentPacket) {
            int componentHash = buffer.readIntLE();
            // Handlers that change interface components call CanvasRefreshStream.refresh(-1) after
            // reading their fields and before applying the change. New component handlers follow
            // the same order.
            CanvasRefreshStream.refresh(-1);
            NpcProcessor opened = (NpcProcessor)DefinitionLoader.cache.get(3512, componentHash);
            if(opened != null) {
               FrameState.visitEntity((byte)-91, false, true, opened);
            }

            if(Renderer2.focusedWidget != null) {
               WidgetRenderer2.redraw(-1, Renderer2.focusedWidget);
               Renderer2.focusedWidget = null;
            }

            session.currentPacket = null;
            return true;
         }

         if(ViewportState.resetPacket == session.currentPacket) {
            // Several packets carry no fields handled here. They pass a fixed sub-packet
            // descriptor to SceneUpdateState.handleScenePacket, which does the rest of the work
            // for that packet.
            SceneUpdateState.handleScenePacket(0, Descriptor.resetSubPacket);
            session.currentPacket = null;
            return true;
         }

         if(ItemPacketTypes.groundItemPacket == session.currentPacket) {
            SceneUpdateState.handleScenePacket(0, GroundItemUpdate.subPacket);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == ComponentEvents.setIndexPacket) {
            // Read order and byte variant (V1, V2, A, C, S, LE and so on) must match the server
            // exactly. Swapping two reads, or reading a short where a byte was sent, shifts every
            // later field of the packet.
            int componentHash = buffer.readIntV1();
            int index = buffer.readUnsignedByteA();
            CanvasRefreshStream.refresh(-1);
            MovementBlock.spawnEffect((byte)26, index, componentHash);
            session.currentPacket = null;
            return true;
         }

         if(SpotAnimPackets.spotAnimPacket == session.currentPacket) {
            SceneUpdateState.handleScenePacket(0, SpotAnimUpdate.subPacket);
            session.currentPacket = null;
            return true;
         }

         if(IgnoreNames.titlePacket == session.currentPacket) {
            // ~packetSize >= -3 means packetSize <= 2. A payload that short cannot carry a string,
            // so the title text comes from the defaults table at clipCount. The icon short is read
            // whenever the payload is non-empty. A value of 65535 is the wire value for no icon
            // and becomes -1.
            HudState.titleText = ~session.packetSize >= -3 ? TextStrings.defaults.get(CircleRenderer.clipCount) : buffer.readString();
            HudState.titleIcon = session.packetSize <= 0 ? -1 : buffer.readUnsignedShort();
            if(HudState.titleIcon == 65535) {
               HudState.titleIcon = -1;
            }

            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == MapLoader.tileResetPacket) {
            SceneUpdateState.handleScenePacket(0, ZoneState.subPacket);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == ComponentHide.hiddenPacket) {
            // The first byte equal to 1 hides the component; any other value shows it. The
            // component hash follows in V2 order.
            boolean hidden = buffer.readUnsignedByteC() == 1;
            int componentHash = buffer.readIntV2();
            CanvasRefreshStream.refresh(-1);
            ComponentVisibility.setHidden(componentHash, -125, hidden);
            session.currentPacket = null;
            return true;
         }

         if(ComponentModelIdPackets.modelPacket == session.currentPacket) {
            int modelId = buffer.readUnsignedShortA();
            int componentHash = buffer.readIntLE();
            CanvasRefreshStream.refresh(-1);
            ComponentModels.setModel((byte)104, modelId, componentHash);
            session.currentPacket = null;
            return true;
         }

         if(ByteBuffer.componentColorPacket == session.currentPacket) {
            int componentHash = buffer.readIntLE();
            int color = buffer.readUnsignedShortA();
            CanvasRefreshStream.refresh(-1);
            ComponentColors.setColor(-111, color, componentHash);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == ComponentPosition.positionPacket) {
            int first = buffer.readFlippedInt(121);
            System.out.println("i_11_: " + first);
            int second = buffer.readFlippedInt(-76);
            System.out.println("i_12_: " + second);
            int componentHash = buffer.readIntV2();
            System.out.println("i_13_: " + componentHash);
            CanvasRefreshStream.refresh(-1);
            GameState.scheduleEntry(second, 108, first, componentHash);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == HudState.clanSettingsPacket) {
            // The update tick is stamped before anything else, so a packet that only clears
            // settings still counts as an update.
            ClientPreferences.clanSettingsTick = GameClock.tick;
            // The first byte chooses the target: 1 selects ClanSettingsRef.settings, any other
            // value selects ClanSettingsHolder.guestSettings. The same mapping is used both to
            // clear and to decode.
            int guest = buffer.readUnsignedByte() == 1 ? 1 : 0;
            // ~packetSize == -2 means packetSize == 1. Only the selector byte was sent, which
            // clears the chosen settings instead of decoding new ones.
            if(~session.packetSize == -2) {
               session.currentPacket = null;
               if(guest == 0) {
                  ClanSettingsHolder.guestSettings = null;
               } else {
                  ClanSettingsRef.settings = null;
               }

               return true;
            }

            if(guest != 0) {
               // The ClanSettings constructor reads the rest of the payload from buffer, so no
               // further reads follow in this handler.
               ClanSettingsRef.settings = new ClanSettings(buffer);
            } else {
               ClanSettingsHolder.guestSettings = new ClanSettings(buffer);
            }

            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == TileChecks.friendsChatMessagePacket) {
            // ~b == -2 is b == 1. A flag byte of 1 means a separate display name follows the
            // account name; otherwise the display name is the account name itself.
            int hasDisplayName = ~buffer.readUnsignedByte() == -2 ? 1 : 0;
            String name = buffer.readString();
            String displayName = name;
            if(hasDisplayName != 0) {
               displayName = buffer.readString();
            }

            // channel is a packed long. NameCodec.decode turns it back into text only when the
            // line is actually added to chat.
            long channel = buffer.readLong();
            long idHigh = buffer.readUnsignedShort();
            long idLow = buffer.readMedium();
            int rank = buffer.readUnsignedByte();
            int phraseId = buffer.readUnsignedShort();
            // The id joins a 16-bit high part shifted above a 24-bit low part; for example, idHigh
            // 1 and idLow 5 give 4294967301. It is compared against the last 100 shown ids to drop
            // repeats.
            long messageId = (idHigh << 32) + idLow;
            int skip = 0;
            int index = 0;
            // Scans all 100 slots of recentIds. A matching id sets skip and stops at once. Only
            // after a full scan without a match is the ignore list consulted, and only for ranks 1
            // and below (~rank >= -2 means rank <= 1).
            while(true) {
               if(index >= 100) {
                  if(~rank >= -2 && IgnoreList.contains(-27891, displayName)) {
                     skip = 1;
                  }

                  break;
               }

               if(~MessageLog.recentIds[index] == ~messageId) {
                  skip = 1;
                  break;
               }

               ++index;
            }

            // Nothing is shown or recorded unless lockMode is 0. A shown id overwrites the slot at
            // the cursor, and the cursor wraps with % 100, so after slot 99 it returns to 0 and
            // the oldest id is replaced first.
            if(skip == 0 && ~ChatSettings.lockMode == -1) {
               MessageLog.recentIds[MessageCursor.index] = messageId;
               MessageCursor.index = (MessageCursor.index + 1) % 100;
               // The phrase entry decodes its variable values from the remaining payload bytes, so
               // it must be called only after every fixed field has been read.
               String text = QuickChat.phrases.loadEntry(phraseId, false).decode((byte)-49, buffer);
               // Ranks 1 and 2 put image tags 0 and 1 in front of both names, and rank 0 gets no
               // tag. Any other rank uses its own number, so rank 5 gives <img=5>. Message type 20
               // is used for every rank.
               if(rank == 2) {
                  ChatEntry.addEntry("<img=1>" + displayName, "<img=1>" + name, phraseId, text, NameCodec.decode((byte)-128, channel), false, 0, name, 20);
               } else if(rank == 1) {
                  ChatEntry.addEntry("<img=0>" + displayName, "<img=0>" + name, phraseId, text, NameCodec.decode((byte)97, channel), false, 0, name, 20);
               } else if(rank == 0) {
                  ChatEntry.addEntry(displayName, name, phraseId, text, NameCodec.decode((byte)-31, channel), false, 0, name, 20);
               } else {
                  ChatEntry.addEntry(String.format("<img=%d>", Integer.valueOf(rank)) + displayName,
                        String.format("<img=%d>", Integer.valueOf(rank)) + name, phraseId, text, NameCodec.decode((byte)97, channel), false, 0, name,
                        20);
               }
            }

            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == BinaryPackets.dataPacket) {
            // The first payload byte is a flag, and the remaining packetSize - 1 bytes are archive
            // data; a 101-byte packet therefore yields a 100-byte array.
            boolean flag = buffer.readUnsignedByte() == 1;
            byte[] data = new byte[session.packetSize - 1];
            buffer.readBytes(data, 0, session.packetSize - 1);
            LoadingState.loadArchive(data, (byte)121, flag);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == StatusPackets.statusPacket) {
            // The change event fires only when the code or the flag differs from the stored
            // values, so a repeated identical status does not trigger it again.
            int code = buffer.readInt();
            boolean flag = ~buffer.readUnsignedByte() == -2;
            if(StatusState.statusFlag != flag || ~WidgetLayout.statusCode != ~code) {
               WidgetLayout.statusCode = code;
               StatusState.statusFlag = flag;
               ScriptExecutor.trigger(Widget.statusChangedEvent, -1, -1);
            }

            session.currentPacket = null;
            return true;
         }

         if(VarPackets.smallVarPacket == session.currentPacket) {
            int id = buffer.readUnsignedShort();
            // The value is read as a signed byte and passed on unchanged, so a wire byte 0xFF
            // arrives as -1 rather than 255.
            byte value = buffer.readSignedByteS();
            ConfigManager.configs.setSmall((byte)112, id, value);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == ConfigReset.resetPacket) {
            ConfigManager.configs.resetAll((byte)-114);
            // After all configs are reset, dirtyCount is raised by 32 rather than set, so any
            // pending count is kept.
            RedrawState.dirtyCount += 32;
            session.currentPacket = null;
            return true;
         }

         if(ClanChatPackets.channelMessagePacket == session.currentPacket) {
            // A byte of 1 selects the own channel and any other value the guest channel. When no
            // channel of that kind exists, the message is skipped without checking recent ids.
            int own = buffer.readUnsignedByte() == 1 ? 1 : 0;
            String name = buffer.readString();
            long idHigh = buffer.readUnsignedShort();
            long idLow = buffer.readMedium();
            int rank = buffer.readUnsignedByte();
            int phraseId = buffer.readUnsignedShort();
            long messageId = (idHigh << 32) + idLow;
            int skip = 0;
            ClanChannel channel = own == 0 ? ModelAnimation.guestChannel : ClanChannels.ownChannel;
            if(channel != null) {
               int index = 0;
               while(true) {
                  // ~index <= -101 means index >= 100: all 100 recent ids were checked and none
                  // matched.
                  if(~index <= -101) {
                     if(rank <= 1 && IgnoreList.contains(-27891, name)) {
                        skip = 1;
                     }

                     break;
                  }

                  if(~MessageLog.recentIds[index] == ~messageId) {
                     skip = 1;
                     break;
                  }

                  ++index;
               }
            } else {
               skip = 1;
            }

            if(skip == 0 && ChatSettings.lockMode == 0) {
               MessageLog.recentIds[MessageCursor.index] = messageId;
               MessageCursor.index = (1 + MessageCursor.index) % 100;
               String text = QuickChat.phrases.loadEntry(phraseId, false).decode((byte)-49, buffer);
               int messageType = own != 0 ? 42 : 45;
               if(rank == 2) {
                  ChatEntry.addEntry("<img=1>" + name, "<img=1>" + name, phraseId, text, channel.name, false, 0, name, messageType);
               } else if(rank == 1) {
                  ChatEntry.addEntry("<img=0>" + name, "<img=0>" + name, phraseId, text, channel.name, false, 0, name, messageType);
               } else if(rank == 0) {
                  ChatEntry.addEntry(name, name, phraseId, text, channel.name, false, 0, name, messageType);
               } else {
                  ChatEntry.addEntry(String.format("<img=%d>", Integer.valueOf(rank)) + name,
                        String.format("<img=%d>", Integer.valueOf(rank)) + name, phraseId, text, channel.name, false, 0, name, messageType);
               }
            }

            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == AnimationReset.resetPacket) {
            // Clears action animations and resets the animator for every non-null player slot. It
            // then does the same for NPC entries 0 to NpcCounts.count - 1, because ~index > ~count
            // means index < count.
            for(int index = 0; PlayerTable.players.length > index; ++index) {
               if(PlayerTable.players[index] != null) {
                  PlayerTable.players[index].actionAnimations = null;
                  PlayerTable.players[index].animator.resetAndPlay(true, -1);
               }
            }

            for(int index = 0; ~index > ~NpcCounts.count; ++index) {
               NpcList.entries[index].owner.actionAnimations = null;
               NpcList.entries[index].owner.animator.resetAndPlay(true, -1);
            }

            session.currentPacket = null;
            return true;
         }

         if(Widget.varResetPacket == session.currentPacket) {
            // A new array drops every stored client variable at once. Its length comes from the
            // config store size, the same size used when the varc handlers create it lazily.
            ClientState2.clientVars = new Object[ConfigDefinitions.loader.storeSize];
            session.currentPacket = null;
            return true;
         }

         if(SceneGraphics.flagPacket == session.currentPacket) {
            // ~b == -2 is b == 1, so only a byte of exactly 1 disables the minimap flags.
            MinimapFlags.disabled = ~buffer.readUnsignedByteS() == -2;
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == DisplayPackets.modePacket) {
            EntityBase2.displayMode = buffer.readUnsignedByte();
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == NpcCounts.npcHeadPacket) {
            int componentHash = buffer.readIntV1();
            int npcId = buffer.readUnsignedShortA();
            // ~npcId == -65536 is npcId == 65535, the wire value for none, which is mapped to -1
            // before it is passed on.
            if(~npcId == -65536) {
               npcId = -1;
            }

            CanvasRefreshStream.refresh(-1);
            PacketHelper.spawnEntity(npcId, 1, -1, componentHash, -80);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == ZonePackets.objectSubPacket) {
            SceneUpdateState.handleScenePacket(0, ObjectUpdate.subPacket);
            session.currentPacket = null;
            return true;
         }

         if(SessionPackets.logoutPacket == session.currentPacket) {
            // Logout returns false even though the packet was fully consumed, the same result as a
            // short read.
            SceneSprite.logout(11582, LogoutState.toLobby);
            session.currentPacket = null;
            return false;
         }

         if(session.currentPacket == FriendPackets.friendListPacket) {
            // Entries repeat until the read position reaches packetSize, so one packet can carry
            // any number of friends, including none.
            while(~buffer.position > ~session.packetSize) {
               int renamed = buffer.readUnsignedByte() == 1 ? 1 : 0;
               String name = buffer.readString();
               String previousName = buffer.readString();
               int world = buffer.readUnsignedShort();
               int rank = buffer.readUnsignedByte();
               boolean online = ~buffer.readUnsignedByte() == -2;
               String worldName = "";
               boolean referred = false;
               // The world name and referred flag are present only for a non-zero world; otherwise
               // they default to an empty name and false.
               if(world > 0) {
                  worldName = buffer.readString();
                  referred = ~buffer.readUnsignedByte() == -2;
               }

               // Searches the stored entries. A rename finds the entry by previous name and puts
               // in the new name. Otherwise an entry with the same name gets all fields refreshed.
               // Either way name becomes null, which prevents the append below.
               for(int index = 0; index < FriendList.count; ++index) {
                  if(renamed != 0) {
                     if(previousName.equals(FriendNames.names[index])) {
                        FriendNames.names[index] = name;
                        name = null;
                        FriendDisplayNames.previous[index] = previousName;
                        break;
                     }
                  } else if(name.equals(FriendNames.names[index])) {
                     // When a friend's world changes, queued notifications for the same name that
                     // record the opposite change are removed instead of adding a new one. Going
                     // to world 0 cancels a pending non-zero one, and leaving world 0 cancels a
                     // pending world-0 one. If none cancels, a notification for the new world is
                     // queued.
                     if(~FriendWorlds.worlds[index] != ~world) {
                        int notify = 1;
                        for(FriendNotification notification = (FriendNotification)Notifications.queue.peekFirst((byte)-48); notification != null; notification = (FriendNotification)Notifications.queue.getNext(100)) {
                           if(notification.name.equals(name)) {
                              if(world != 0 && notification.world == 0) {
                                 notify = 0;
                                 notification.unlink(false);
                              } else if(world == 0 && ~notification.world != -1) {
                                 notify = 0;
                                 notification.unlink(false);
                              }
                           }
                        }

                        if(notify != 0) {
                           Notifications.queue.addLast(false, new FriendNotification(name, world));
                        }

                        FriendWorlds.worlds[index] = world;
                     }

                     FriendDisplayNames.previous[index] = previousName;
                     FriendNotification.worldNames[index] = worldName;
                     FriendRanks.ranks[index] = rank;
                     FriendFlags.referred[index] = referred;
                     name = null;
                     FriendStatus.onlineFlags[index] = online;
                     break;
                  }
               }

               // Unmatched friends are appended while fewer than 200 are stored. Past that limit
               // they are read but not kept.
               if(name != null && FriendList.count < 200) {
                  FriendNames.names[FriendList.count] = name;
                  FriendDisplayNames.previous[FriendList.count] = previousName;
                  FriendWorlds.worlds[FriendList.count] = world;
                  FriendNotification.worldNames[FriendList.count] = worldName;
                  FriendRanks.ranks[FriendList.count] = rank;
                  FriendFlags.referred[FriendList.count] = referred;
                  FriendStatus.onlineFlags[FriendList.count] = online;
                  ++FriendList.count;
               }
            }

            // friendListStatus 2 is set after a list packet, while the online packet further down
            // sets 1.
            FriendState.lastUpdate = GameClock.tick;
            ExchangeOffer.friendListStatus = 2;
            int passes = 0;
            int remaining = FriendList.count;
            // bubble sort: own world first, then online, then by flag
            while(remaining > 0) {
               int sorted = 1;
               --remaining;
               // ~remaining < ~index means index < remaining, so index + 1 always stays inside the
               // part not yet sorted.
               for(int index = 0; ~remaining < ~index; ++index) {
                  int swap = 0;
                  // Three swap rules are tried in order. A friend on the active task's world key
                  // moves ahead of one who is not, a friend on a non-zero world moves ahead of one
                  // on world 0, and an online friend moves ahead of an offline one.
                  if(~ConnectionState.activeTask.key != ~FriendWorlds.worlds[index] && ConnectionState.activeTask.key == FriendWorlds.worlds[1 + index]) {
                     swap = 1;
                  }

                  if(swap == 0 && FriendWorlds.worlds[index] == 0 && ~FriendWorlds.worlds[index - -1] != -1) {
                     swap = 1;
                  }

                  if(swap == 0 && !FriendStatus.onlineFlags[index] && FriendStatus.onlineFlags[1 + index]) {
                     swap = 1;
                  }

                  // All seven parallel friend arrays are swapped together so that each index keeps
                  // describing one friend. Any array left out would pair one friend's values with
                  // another's name.
                  if(swap != 0) {
                     int world = FriendWorlds.worlds[index];
                     FriendWorlds.worlds[index] = FriendWorlds.worlds[1 + index];
                     FriendWorlds.worlds[index - -1] = world;
                     String worldName = FriendNotification.worldNames[index];
                     FriendNotification.worldNames[index] = FriendNotification.worldNames[index - -1];
                     FriendNotification.worldNames[index + 1] = worldName;
                     String name = FriendNames.names[index];
                     FriendNames.names[index] = FriendNames.names[1 + index];
                     FriendNames.names[1 + index] = name;
                     String previousName = FriendDisplayNames.previous[index];
                     FriendDisplayNames.previous[index] = FriendDisplayNames.previous[index - -1];
                     FriendDisplayNames.previous[1 + index] = previousName;
                     int rank = FriendRanks.ranks[index];
                     FriendRanks.ranks[index] = FriendRanks.ranks[1 + index];
                     FriendRanks.ranks[index + 1] = rank;
                     boolean referred = FriendFlags.referred[index];
                     FriendFlags.referred[index] = FriendFlags.referred[1 + index];
                     FriendFlags.referred[1 + index] = referred;
                     boolean online = FriendStatus.onlineFlags[index];
                     FriendStatus.onlineFlags[index] = FriendStatus.onlineFlags[index - -1];
                     sorted = 0;
                     FriendStatus.onlineFlags[1 + index] = online;
                  }
               }

               if(sorted != 0) {
                  break;
               }
            }

            session.currentPacket = null;
            return true;
         }

         if(ComponentPackets.scrollPacket == session.currentPacket) {
            // The scroll position is an unsigned S-variant byte, and the component index is a
            // signed C-variant byte.
            int position = buffer.readUnsignedByteS();
            byte componentIndex = buffer.readSignedByteC();
            CanvasRefreshStream.refresh(-1);
            ComponentScroll.set(componentIndex, (byte)114, position);
            session.currentPacket = null;
            return true;
         }

         if(ContainerOps.largeVarPacket == session.currentPacket) {
            // The int value is sent before the id here, unlike the small var packet, where the id
            // comes first.
            int value = buffer.readInt();
            int id = buffer.readUnsignedShort();
            ConfigManager.configs.setLarge(value, id, -1);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == ChatState.gameMessagePacket) {
            String name = buffer.readString();
            int phraseId = buffer.readUnsignedShort();
            // Game messages use the sender name for every name field, have no channel and are
            // added with message type 19.
            ChatEntry.addEntry(name, name, phraseId, QuickChat.phrases.loadEntry(phraseId, false).decode((byte)-49, buffer), null, false, 0, name, 19);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == SoundState.soundEffectPacket) {
            int soundId = buffer.readUnsignedShort();
            if(~soundId == -65536) {
               soundId = -1;
            }

            int loops = buffer.readUnsignedByte();
            int delay = buffer.readUnsignedShort();
            int volume = buffer.readUnsignedByte();
            // The final short is read inside the call, after loops, delay and volume, so the wire
            // order is id, loops, delay, volume, short. 65535 as the id is mapped to -1.
            WidgetPanel.queueEvent(soundId, loops, buffer.readUnsignedShort(), (byte)78, delay, volume, false);
            session.currentPacket = null;
            return true;
         }

         if(CameraPackets.resetPacket == session.currentPacket) {
            int interfaceId = buffer.readUnsignedShortLEA();
            CanvasRefreshStream.refresh(-1);
            SubInterfaceReset.reset(interfaceId, true);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == ZonePackets.componentItemPacket) {
            int componentHash = buffer.readIntV1();
            // 65535 is mapped to -1 for an empty item before createFrame is called.
            int itemId = buffer.readUnsignedShortLE();
            if(~itemId == -65536) {
               itemId = -1;
            }

            CanvasRefreshStream.refresh(-1);
            CachedModel.createFrame(2, componentHash, itemId);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == ContainerPackets.fullContainerPacket) {
            // The low bit of the flag byte selects the variant passed on to resetLinks and
            // setCacheEntry. Each slot has an amount byte, where 255 means a full int amount
            // follows, then an item id stored minus one. A wire id of 0 becomes -1, an empty slot,
            // and 1 becomes 0.
            int containerId = buffer.readUnsignedShort();
            boolean flag = (buffer.readUnsignedByte() & 1) == 1;
            LinkTable.resetLinks(containerId, flag, (byte)65);
            int slotCount = buffer.readUnsignedShort();
            for(int slot = 0; ~slot > ~slotCount; ++slot) {
               int amount = buffer.readUnsignedByte();
               if(amount == 255) {
                  amount = buffer.readInt();
               }

               InvertFilter.setCacheEntry(flag, -126, amount, slot, -1 + buffer.readUnsignedShortLEA(), containerId);
            }

            // Records the container in a 32-slot ring. The counter is post-incremented and masked
            // with 31, so update number 33 lands in slot 1 and overwrites the entry from 32
            // updates earlier.
            WorldState.changedContainers[BitOps.and(UpdateCounters.inventoryUpdates++, 31)] = containerId;
            session.currentPacket = null;
            return true;
         }

         if(NetPackets.lookupPacket == session.currentPacket) {
            int address = buffer.readInt();
            // The resolve result is stored as the single pending lookup, replacing any earlier
            // one.
            HostLookup.pending = TerrainRenderer.requestFactory.resolve((byte)-78, address);
            session.currentPacket = null;
            return true;
         }

         if(LocalPlayer.componentInvPacket == session.currentPacket) {
            int value = buffer.readUnsignedShortLEA();
            int componentHash = buffer.readInt();
            CanvasRefreshStream.refresh(-1);
            TextUtil.resetSlot(componentHash, (byte)-106, value);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == ModelPackets.itemModelPacket) {
            int componentHash = buffer.readIntV2();
            int amount = buffer.readUnsignedShort();
            int low = buffer.readUnsignedShortLE();
            int high = buffer.readUnsignedShortA();
            CanvasRefreshStream.refresh(-1);
            // The item id is split into two shorts sent low first and joined as high << 16 | low;
            // for example, high 1 and low 2 give 65538.
            PacketHelper.spawnEntity(high << 16 | low, 7, amount, componentHash, -85);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == PlayerHeadPackets.playerHeadPacket) {
            int componentHash = buffer.readInt();
            CanvasRefreshStream.refresh(-1);
            // Takes no id from the payload and uses the local player's own index as the entity.
            PacketHelper.spawnEntity(ClientState.currentIndex, 5, 0, componentHash, 81);
            session.currentPacket = null;
            return true;
         }

         if(check > -124) {
            return true;
         }

         if(DisconnectPackets.disconnectPacket == session.currentPacket) {
            SceneSprite.logout(11582, false);
            session.currentPacket = null;
            return false;
         }

         if(session.currentPacket == SettingsStore.hopPacket) {
            LayoutHelper.refreshInterface(false);
            session.currentPacket = null;
            return false;
         }

         if(session.currentPacket == SoundState.containerUpdatePacket) {
            // Partial update: entries repeat to the end of the payload. Each has a smart slot and
            // an item id. Id 0 (where ~itemId != -1 is false) means an empty slot with amount 0
            // and no amount byte. Otherwise an amount byte follows, and 255 means a full int
            // follows. Ids are stored minus one, as in the full update.
            int containerId = buffer.readUnsignedShort();
            boolean flag = (buffer.readUnsignedByte() & 1) == 1;
            while(session.packetSize > buffer.position) {
               int slot = buffer.readSmart();
               int itemId = buffer.readUnsignedShort();
               int amount = 0;
               if(~itemId != -1) {
                  amount = buffer.readUnsignedByte();
                  if(~amount == -256) {
                     amount = buffer.readInt();
                  }
               }

               InvertFilter.setCacheEntry(flag, -127, amount, slot, -1 + itemId, containerId);
            }

            WorldState.changedContainers[BitOps.and(31, UpdateCounters.inventoryUpdates++)] = containerId;
            session.currentPacket = null;
            return true;
         }

         if(ScriptPackets.scriptPacket == session.currentPacket) {
            // types has one character per argument, and the loop walks it from the end, so the
            // last-typed argument is read first. 's' (char 115, ~c == -116) reads a string and
            // anything else reads an int. Values are stored at index + 1, leaving slot 0 for the
            // id. For "si" the int goes to arguments[2], then the string to arguments[1].
            String types = buffer.readString();
            Object[] arguments = new Object[1 + types.length()];
            for(int index = types.length() - 1; ~index <= -1; --index) {
               if(~types.charAt(index) == -116) {
                  arguments[index - -1] = buffer.readString();
               } else {
                  arguments[1 + index] = new Integer(buffer.readInt());
               }
            }

            // The script id is read last, after every argument, and stored in slot 0.
            arguments[0] = new Integer(buffer.readInt());
            int scriptId = (Integer)arguments[0];
            // negative ids are client commands rather than scripts
            if(scriptId == -1) {
               // -1 passes the whole array, id included, to runScript and then clears
               // scriptPending.
               ScriptState.runScript(arguments);
               ScriptState.scriptPending = false;
            } else if(scriptId == -2) {
               // -2 only sets scriptPending, to true when argument 1 equals 1.
               ScriptState.scriptPending = ((Integer)arguments[1]).intValue() == 1;
            } else if(scriptId == -6) {
               ClientSettings.reset();
            } else if(scriptId == -3) {
               // -3 resets the settings, then reads the arguments as value/key pairs starting at
               // index 1. For example, [-3, 7, 2] maps key 2 to value 7.
               ClientSettings.reset();
               for(int index = 1; index < arguments.length; index += 2) {
                  int value = (Integer)arguments[index];
                  int key = (Integer)arguments[index + 1];
                  ClientSettings.remaps.put(key, value);
               }
            } else if(scriptId != -5) {
               if(scriptId == -4) {
                  ChatEntry.addEntry("Northwind", "Northwind", 0, "<col=ffff00>Broadcast:" + arguments[1].toString(), null, false, 0, "Northwind", 5);
               } else if(scriptId == -10) {
                  ClientSettings.flagTen = ((Integer)arguments[1]).intValue() == 1;
               } else if(scriptId == -11) {
                  ClientSettings.virtualLevels = ((Integer)arguments[1]).intValue() == 1;
               } else if(scriptId == -12) {
                  ClientSettings.flagTwelve = ((Integer)arguments[1]).intValue() == 1;
               } else if(scriptId == -13) {
                  ClientSettings.flagThirteen = ((Integer)arguments[1]).intValue() == 1;
               } else if(scriptId == -14) {
                  ClientSettings.flagFourteen = ((Integer)arguments[1]).intValue() == 1;
               } else if(scriptId == -15) {
                  ClientSettings.flagFifteen = ((Integer)arguments[1]).intValue() == 1;
               } else {
                  // Ordinary ids become a ScriptEvent that carries the whole array, with the id
                  // still at index 0.
                  CanvasRefreshStream.refresh(-1);
                  ScriptEvent event = new ScriptEvent();
                  event.arguments = arguments;
                  ScriptExecutor.execute(event);
               }
            }

            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == ComponentTextPackets.spritePacket) {
            int spriteId = buffer.readUnsignedShortLEA();
            int componentHash = buffer.readInt();
            CanvasRefreshStream.refresh(-1);
            ComponentSprites.set(componentHash, spriteId, 10);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == WeightPackets.weightPacket) {
            // The weight is a signed short, so negative values are kept. The stats tick is stamped
            // so the change is noticed.
            SpotAnimObject.carriedWeight = buffer.readSignedShort();
            session.currentPacket = null;
            StatsState.lastUpdate = GameClock.tick;
            return true;
         }

         if(RootPackets.rootPacket == session.currentPacket) {
            int interfaceId = buffer.readUnsignedShortLE();
            // Mode 2 resets world state before the new root is installed. The id is stored in
            // FontSet.currentId before loading, and runOnLoad reads it back from there.
            int mode = buffer.readUnsignedByteS();
            CanvasRefreshStream.refresh(-1);
            if(mode == 2) {
               WorldState.reset(true);
            }

            FontSet.currentId = interfaceId;
            ChangeNode.loadRoot(interfaceId, 0);
            MaskTileBuilder.updateDisplay(1, false);
            ScriptExecutor.runOnLoad(FontSet.currentId);
            // Marks 100 dirty flags, because ~index > -101 means index < 100.
            for(int index = 0; ~index > -101; ++index) {
               LocationDef2.dirtyFlags[index] = true;
            }

            session.currentPacket = null;
            return true;
         }

         if(PromptPackets.promptPacket == session.currentPacket) {
            CookieWriter.setCookie(1, buffer.readString());
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == NpcPackets.npcTintPacket) {
            // Four colour shorts follow the duration, and the NPC index comes last. A missing NPC
            // drops the tint only after all fields have been read, so the position still ends at
            // the payload's end.
            int duration = buffer.readUnsignedByteC();
            int[] colors = new int[4];
            for(int index = 0; ~index > -5; ++index) {
               colors[index] = buffer.readUnsignedShortLE();
            }

            int npcIndex = buffer.readUnsignedShortA();
            RenderQuality node = (RenderQuality)NpcTable.npcs.get(3512, npcIndex);
            if(node != null) {
               ModelTint.apply(colors, duration, true, node.owner, -77);
            }

            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == UpdatePackets.systemUpdatePacket) {
            // The countdown is stored scaled. When checkCode fails the short is multiplied by 30;
            // otherwise it is multiplied by 2.5 and truncated. For example, 10 becomes 300 or 25.
            if(!ModelRenderer.checkCode((byte)-61, Config.currentState)) {
               LayoutHelper.lastE = 30 * buffer.readUnsignedShort();
            } else {
               LayoutHelper.lastE = (int)(buffer.readUnsignedShort() * 2.5F);
            }

            session.currentPacket = null;
            StatsState.lastUpdate = GameClock.tick;
            return true;
         }

         if(ZoneState.runModePacket == session.currentPacket) {
            // Modes 0 and 1 (~mode == -2 is mode == 1) mark hint state dirty; other modes only
            // store the value.
            RunState.mode = buffer.readSignedByte();
            session.currentPacket = null;
            if(RunState.mode == 0 || ~RunState.mode == -2) {
               HintState.dirty = true;
            }

            return true;
         }

         if(NpcPackets.smallVarbitPacket == session.currentPacket) {
            // Unlike the small var packet above, this value is a full V2 int, and it goes through
            // the same setSmall call.
            int value = buffer.readIntV2();
            int id = buffer.readUnsignedShortA();
            ConfigManager.configs.setSmall((byte)94, id, value);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == ClanChannelPackets.channelDeltaPacket) {
            // The first byte chooses the own channel (1) or the guest channel. The delta is parsed
            // from the payload first and then applied to that channel.
            ClanChannelState.lastUpdate = GameClock.tick;
            int own = buffer.readUnsignedByte() == 1 ? 1 : 0;
            ClanChannelDelta delta = new ClanChannelDelta(buffer);
            ClanChannel channel;
            if(own != 0) {
               channel = ClanChannels.ownChannel;
            } else {
               channel = ModelAnimation.guestChannel;
            }

            delta.applyTo(channel, false);
            session.currentPacket = null;
            return true;
         }

         if(HintState.componentNpcPacket == session.currentPacket) {
            int componentHash = buffer.readIntV1();
            int npcId = buffer.readUnsignedShort();
            CanvasRefreshStream.refresh(-1);
            ComponentNpcs.set(121, npcId, componentHash);
            session.currentPacket = null;
            return true;
         }

         if(FriendState.hintPacket == session.currentPacket) {
            // ~packed != 0 excludes -1, which clears both coordinates to -1. Otherwise the low 14
            // bits are tile y. Each tile coordinate is made scene-relative and clamped: below 0
            // becomes 0, and at or past the scene width or depth becomes that width or depth.
            int packed = buffer.readIntLE();
            CanvasRefreshStream.refresh(-1);
            if(~packed != 0) {
               int tileX = (0xffff5cc & packed) >> 14;
               int tileY = 0x3fff & packed;
               int localX = tileX - ModelLoader5.delayTicks;
               if(~localX <= -1) {
                  if(~SceneSize.width >= ~localX) {
                     localX = SceneSize.width;
                  }
               } else {
                  localX = 0;
               }

               int localY = tileY - MapOffsetY.offset;
               // Scene units are the tile shifted left by 9 plus 256; a local x of 3 gives 1792.
               CameraTarget.x = (localX << 9) - -256;
               if(localY < 0) {
                  localY = 0;
               } else if(~localY <= ~SceneDepth.length) {
                  localY = SceneDepth.length;
               }

               HintTarget.y = (localY << 9) + 256;
            } else {
               HintTarget.y = -1;
               CameraTarget.x = -1;
            }

            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == WeightPackets.resetPacket) {
            MapRenderer2.resetState((byte)-95);
            session.currentPacket = null;
            return true;
         }

         if(VarcPackets.byteVarcPacket == session.currentPacket) {
            // The client variable array is created on first use. The value is boxed and the id is
            // logged in a 32-slot change ring, the same way as containers.
            int id = buffer.readUnsignedShort();
            byte value = buffer.readSignedByte();
            if(ClientState2.clientVars == null) {
               ClientState2.clientVars = new Object[ConfigDefinitions.loader.storeSize];
            }

            ClientState2.clientVars[id] = new Integer(value);
            ClientVarChanges.changed[BitOps.and(31, ClientVarChangeCounter.count++)] = id;
            session.currentPacket = null;
            return true;
         }

         if(NpcPackets.regionPacket == session.currentPacket) {
            // Sets load stage 1 and requests the region before reading the key table. The table is
            // a count followed by four ints per entry, stored in regionKeys.
            int regionId = buffer.readUnsignedShort();
            MapRegions.loadStage = -1;
            RegionState.regionId = regionId;
            LoadingState.stage = 1;
            MapLoader.loader.requestRegion(RegionState.regionId, (byte)63);
            int regionCount = buffer.readUnsignedShort();
            WorldState.regionKeys = new int[regionCount][4];
            for(int region = 0; ~regionCount < ~region; ++region) {
               for(int key = 0; ~key > -5; ++key) {
                  WorldState.regionKeys[region][key] = buffer.readInt();
               }
            }

            // The extra bytes are copied straight from buffer.data at the current position, so
            // position has to be advanced by hand afterwards. Their length is one unsigned byte,
            // at most 255.
            int extraLength = buffer.readUnsignedByte();
            RegionData.extraData = new ByteBuffer(extraLength);
            RegionData.extraData.writeBytes(extraLength, buffer.data, buffer.position);
            buffer.position += extraLength;
            session.currentPacket = null;
            // Returns false after a region change although the packet was consumed, the same
            // result the logout handlers give.
            return false;
         }

         if(CameraTarget.messagePopupPacket == session.currentPacket) {
            if(ChatWindow.active != null) {
               NotificationSound.play(3, RenderPasses.state.soundVolume.getValue(false), -1, false, -1);
            }

            // The whole payload is text bytes, which decodeString converts from offset 0 for
            // packetSize bytes. A chat filter value of 1 (~v == -2) is passed on as a flag.
            byte[] data = new byte[session.packetSize];
            buffer.readBytes(data, 0, session.packetSize);
            String text = ModelDefinition.decodeString(0, data, session.packetSize, (byte)-111);
            MessageBox.show(-70, ~RenderPasses.state.chatFilter.getValue(false) == -2, text, true, TerrainRenderer.requestFactory);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == PrivateChatPackets.receivePacket) {
            // Private messages use the same 100-entry recent-id check as channel chat, compare ids
            // with ==, and are logged with type 18 and no channel name.
            int hasDisplayName = ~buffer.readUnsignedByte() == -2 ? 1 : 0;
            String name = buffer.readString();
            String displayName = name;
            if(hasDisplayName != 0) {
               displayName = buffer.readString();
            }

            long idHigh = buffer.readUnsignedShort();
            long idLow = buffer.readMedium();
            int rank = buffer.readUnsignedByte();
            int phraseId = buffer.readUnsignedShort();
            long messageId = idLow + (idHigh << 32);
            int skip = 0;
            int index = 0;
            while(true) {
               if(index >= 100) {
                  if(rank <= 1 && IgnoreList.contains(-27891, displayName)) {
                     skip = 1;
                  }

                  break;
               }

               if(messageId == MessageLog.recentIds[index]) {
                  skip = 1;
                  break;
               }

               ++index;
            }

            if(skip == 0 && ~ChatSettings.lockMode == -1) {
               MessageLog.recentIds[MessageCursor.index] = messageId;
               MessageCursor.index = (MessageCursor.index - -1) % 100;
               String text = QuickChat.phrases.loadEntry(phraseId, false).decode((byte)-49, buffer);
               if(rank == 2) {
                  ChatEntry.addEntry("<img=1>" + displayName, "<img=1>" + name, phraseId, text, null, false, 0, name, 18);
               } else if(rank == 1) {
                  ChatEntry.addEntry("<img=0>" + displayName, "<img=0>" + name, phraseId, text, null, false, 0, name, 18);
               } else if(rank == 0) {
                  ChatEntry.addEntry(displayName, name, phraseId, text, null, false, 0, name, 18);
               } else {
                  ChatEntry.addEntry(String.format("<img=%d>", Integer.valueOf(rank)) + displayName,
                        String.format("<img=%d>", Integer.valueOf(rank)) + name, phraseId, text, null, false, 0, name, 18);
               }
            }

            session.currentPacket = null;
            return true;
         }

         if(VarPacketsLarge.largeVarbitPacket == session.currentPacket) {
            // Unlike the large var packet above, the value is a single S-variant byte and the id
            // comes second.
            int value = buffer.readUnsignedByteS();
            int id = buffer.readUnsignedShortA();
            ConfigManager.configs.setLarge(value, id, -1);
            session.currentPacket = null;
            return true;
         }

         if(SkillPackets.skillPacket == session.currentPacket) {
            // Level, skill index and experience arrive in that order. The base level starts at 1
            // and becomes index + 2 for each threshold at or below the experience (~t >= ~xp means
            // t <= xp). maxIndex is the table length minus one with virtual levels on, otherwise
            // the skill's cap minus one. A cap of 99 scans thresholds 0 to 97 and tops out at 99.
            int level = buffer.readUnsignedByteS();
            int skill = buffer.readUnsignedByteA();
            int experience = buffer.readIntLE();
            SkillExperience.experience[skill] = experience;
            SkillLevels.current[skill] = level;
            BaseLevels.levels[skill] = 1;
            int maxIndex = (ClientSettings.virtualLevels ? ExperienceTable.thresholds.length : SkillCaps.maxLevels[skill]) - 1;
            for(int index = 0; maxIndex > index; ++index) {
               if(~ExperienceTable.thresholds[index] >= ~experience) {
                  BaseLevels.levels[skill] = index - -2;
               }
            }

            // The skill is logged in a 32-slot change ring, indexed by a post-incremented counter
            // masked with 31.
            SkillChanges.changed[BitOps.and(SkillChangeCounter.count++, 31)] = skill;
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == PlayerRightsPackets.rightsPacket) {
            ViewSettings.rights = RightsLookup.forId(buffer.readUnsignedByte(), (byte)39);
            session.currentPacket = null;
            return true;
         }

         if(ComponentAnimPackets.animPacket == session.currentPacket) {
            // The values go to sendCommand in a different order from the wire: first, third, then
            // second.
            int first = buffer.readUnsignedByteS();
            int componentHash = buffer.readInt();
            int second = buffer.readUnsignedShortLEA();
            int third = buffer.readUnsignedShortLEA();
            CanvasRefreshStream.refresh(-1);
            BaseLoader.sendCommand(first, third, -49, componentHash, second);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == QuickChatPackets.channelQuickChatPacket) {
            int own = ~buffer.readUnsignedByte() == -2 ? 1 : 0;
            String name = buffer.readString();
            long idHigh = buffer.readUnsignedShort();
            long idLow = buffer.readMedium();
            int rank = buffer.readUnsignedByte();
            long messageId = (idHigh << 32) + idLow;
            int skip = 0;
            ClanChannel channel = own == 0 ? ModelAnimation.guestChannel : ClanChannels.ownChannel;
            if(channel != null) {
               int index = 0;
               while(true) {
                  if(~index <= -101) {
                     if(rank <= 1) {
                        if(ChatFilterState.hideStrangers && !ConfigManager.overrideFilter || PublicChatFilter.hideAll) {
                           skip = 1;
                           break;
                        }

                        if(IgnoreList.contains(-27891, name)) {
                           skip = 1;
                        }
                     }

                     break;
                  }

                  if(messageId == MessageLog.recentIds[index]) {
                     skip = 1;
                     break;
                  }

                  ++index;
               }
            } else {
               skip = 1;
            }

            if(skip == 0 && ~ChatSettings.lockMode == -1) {
               MessageLog.recentIds[MessageCursor.index] = messageId;
               MessageCursor.index = (1 + MessageCursor.index) % 100;
               String text = TextFormatter.sanitize(false, PathNode.formatName((byte)-72, buffer));
               int messageType = own == 0 ? 44 : 41;
               if(rank == 2) {
                  ChatEntry.addEntry("<img=1>" + name, "<img=1>" + name, -1, text, channel.name, false, 0, name, messageType);
               } else if(rank == 1) {
                  ChatEntry.addEntry("<img=0>" + name, "<img=0>" + name, -1, text, channel.name, false, 0, name, messageType);
               } else if(rank == 0) {
                  ChatEntry.addEntry(name, name, -1, text, channel.name, false, 0, name, messageType);
               } else {
                  ChatEntry.addEntry(String.format("<img=%d>", Integer.valueOf(rank)) + name,
                        String.format("<img=%d>", Integer.valueOf(rank)) + name, -1, text, channel.name, false, 0, name, messageType);
               }
            }

            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == CameraPackets.hintIconPacket) {
            // The header packs the slot in bits 5 to 7 and the type in bits 0 to 4; 67 gives slot
            // 2 and type 3. Type 0 clears the slot and reads nothing more.
            int header = buffer.readUnsignedByte();
            int slot = header >> 5;
            int type = header & 0x1f;
            if(~type == -1) {
               HintIcons.icons[slot] = null;
               session.currentPacket = null;
               return true;
            }

            HintIcon icon = new HintIcon();
            icon.type = type;
            icon.spriteIndex = buffer.readUnsignedByte();
            // A sprite index outside MarkerIcons.sprites stops parsing, and the slot keeps
            // whatever icon it had.
            if(icon.spriteIndex >= 0 && icon.spriteIndex < MarkerIcons.sprites.length) {
               // Types 1 and 10 are the values ~t != -2 and ~t != -11 exclude. They target an
               // entity: two index shorts are read and 4 bytes are skipped.
               if(~icon.type != -2 && ~icon.type != -11) {
                  // Types 2 to 6 set a starting offset: 256,256 for type 2, x 0 for type 3, x 512
                  // for 4, y 0 for 5, and y 512 for 6. All of them become type 2 after that.
                  if(icon.type >= 2 && icon.type <= 6) {
                     if(icon.type == 2) {
                        icon.offsetY = 256;
                        icon.offsetX = 256;
                     }

                     if(icon.type == 3) {
                        icon.offsetX = 0;
                        icon.offsetY = 256;
                     }

                     if(~icon.type == -5) {
                        icon.offsetX = 512;
                        icon.offsetY = 256;
                     }

                     if(~icon.type == -6) {
                        icon.offsetY = 0;
                        icon.offsetX = 256;
                     }

                     if(icon.type == 6) {
                        icon.offsetY = 512;
                        icon.offsetX = 256;
                     }

                     icon.type = 2;
                     icon.plane = buffer.readUnsignedByte();
                     // The shift applies after the subtraction, so offsetX gains (tileX -
                     // delayTicks) * 512; tile 10 with delayTicks 4 adds 3072. The height byte is
                     // multiplied by 4.
                     icon.offsetX += buffer.readUnsignedShort() + -ModelLoader5.delayTicks << 9;
                     icon.offsetY += buffer.readUnsignedShort() - MapOffsetY.offset << 9;
                     icon.height = buffer.readUnsignedByte() << 2;
                     icon.distance = buffer.readUnsignedShort();
                  }
               } else {
                  icon.targetIndex = buffer.readUnsignedShort();
                  icon.secondaryIndex = buffer.readUnsignedShort();
                  buffer.position += 4;
               }

               // Types other than 1, 2 to 6 and 10 read no position fields but still read the
               // model id, where 65535 means none.
               icon.modelId = buffer.readUnsignedShort();
               if(icon.modelId == 65535) {
                  icon.modelId = -1;
               }

               HintIcons.icons[slot] = icon;
            }

            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == MinimapPackets.statePacket) {
            int mode = buffer.readUnsignedByteS();
            CanvasRefreshStream.refresh(-1);
            session.currentPacket = null;
            LocationEntity.lastMode = mode;
            return true;
         }

         if(session.currentPacket == GraphicSlot.checksumPacket) {
            // Skips 28 bytes. flushCommand runs only when checksumValid passes, and it is given
            // position minus 28.
            buffer.position += 28;
            if(buffer.checksumValid(0)) {
               NativeCommandBuffer.flushCommand(95, -28 + buffer.position, buffer);
            }

            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == ComponentAnimationPackets.animationPacket) {
            int animationId = buffer.readUnsignedShortLEA();
            if(~animationId == -65536) {
               animationId = -1;
            }

            int value = buffer.readInt();
            int componentHash = buffer.readIntV2();
            CanvasRefreshStream.refresh(-1);
            ComponentAnimations.set(componentHash, value, animationId, 99);
            // The component animation is set even when no definition loads. sendCommand and
            // createNode run only when ItemLoader returns one.
            RawModel animation = ItemLoader.loader.get(animationId, 14434);
            if(animation != null) {
               BaseLoader.sendCommand(animation.frameSet, animation.frameCount, 110, componentHash, animation.loopStart);
               ShopLoader.createNode((byte)-4, animation.soundId, componentHash, animation.priority, animation.delay);
            }
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == ComponentFontPackets.fontPacket) {
            int style = buffer.readUnsignedByteS();
            int fontId = buffer.readUnsignedShort();
            CanvasRefreshStream.refresh(-1);
            ComponentFonts.set(true, fontId, style);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == ComponentMedia.flagPacket) {
            boolean flag = ~buffer.readUnsignedByteC() == -2;
            CanvasRefreshStream.refresh(-1);
            SceneDepth.hideRoofs = flag;
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == ExchangePackets.offerPacket) {
            int slot = buffer.readUnsignedByte();
            // The byte after the slot is peeked. A non-zero byte steps position back one so
            // ExchangeOffer reads it as part of its own fields; zero leaves an empty offer in the
            // slot.
            if(buffer.readUnsignedByte() != 0) {
               --buffer.position;
               ExchangeOffers.slots[slot] = new ExchangeOffer(buffer);
            } else {
               ExchangeOffers.slots[slot] = new ExchangeOffer();
            }

            SoundState.exchangeUpdateTick = GameClock.tick;
            session.currentPacket = null;
            return true;
         }

         if(SceneManager.musicPacket == session.currentPacket) {
            int trackId = buffer.readUnsignedShortLE();
            CanvasRefreshStream.refresh(-1);
            TrackPlayer.play(trackId, 5);
            session.currentPacket = null;
            return true;
         }

         if(ProjectilePackets.projectileSubPacket == session.currentPacket) {
            SceneUpdateState.handleScenePacket(0, ProjectileUpdate.subPacket);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == MessagePackets.typedMessagePacket) {
            // Bit 0 of nameMask says a name follows, and bit 1 says a separate display name
            // follows. Without bit 0, both names stay empty.
            int type = buffer.readSmart();
            int flags = buffer.readInt();
            int nameMask = buffer.readUnsignedByte();
            String name = "";
            String displayName = name;
            if(~(nameMask & 1) != -1) {
               name = buffer.readString();
               if(~(nameMask & 2) == -1) {
                  displayName = name;
               } else {
                  displayName = buffer.readString();
               }
            }

            String message = buffer.readString();
            // Type 250 treats the message as a URI and hands it to the desktop browser only for
            // http or https schemes, in any case. A malformed URI is printed and dropped. An
            // IOException from browse leaves this method, because only URISyntaxException is
            // caught.
            if(type == 250) {
               try {
                  URI uri = new URI(message);
                  String scheme = uri.getScheme();
                  if(scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                     Desktop.getDesktop().browse(uri);
                  }
               } catch (URISyntaxException exception) {
                  exception.printStackTrace();
               }

               session.currentPacket = null;
               return true;
            }

            // Type 99 (~t != -100 false) goes to the chat log and 98 to a dialog, neither with an
            // ignore check. Other types are dropped when the display name is non-empty and
            // ignored; otherwise they are routed.
            if(~type != -100) {
               if(~type != -99) {
                  if(!displayName.equals("") && IgnoreList.contains(-27891, displayName)) {
                     session.currentPacket = null;
                     return true;
                  }

                  MessageRouter.route(message, name, -108, flags, name, displayName, type);
               } else {
                  ChatState.showDialog(message, (byte)-59);
               }
            } else {
               ChatLog.logMessage((byte)43, message);
            }

            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == ScriptEvent.varClearPacket) {
            session.currentPacket = null;
            ClientState2.clientVars = null;
            return true;
         }

         if(LanguageState.setTextPacket == session.currentPacket) {
            int componentHash = buffer.readUnsignedShortLE();
            String text = buffer.readString();
            CanvasRefreshStream.refresh(-1);
            ComponentTexts.setText(true, componentHash, text);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == ComponentTransform.cameraPacket) {
            // All five arrays are written at the index read second, whatever order the other
            // fields arrive in.
            int jitter = buffer.readUnsignedByteS();
            int index = buffer.readUnsignedByteA();
            int frequency = buffer.readUnsignedShortLE();
            int speed = buffer.readUnsignedByteS();
            int amplitude = buffer.readUnsignedByteS();
            CanvasRefreshStream.refresh(-1);
            CameraShake.enabled[index] = true;
            HudState.shakeSpeed[index] = speed;
            ObjectEntity.table[index] = amplitude;
            CameraShake.jitter[index] = jitter;
            CameraShakeFrequency.values[index] = frequency;
            session.currentPacket = null;
            return true;
         }

         if(GraphicPackets.graphicSubPacket == session.currentPacket) {
            SceneUpdateState.handleScenePacket(0, ScriptEvent.graphicSubPacket);
            session.currentPacket = null;
            return true;
         }

         if(Buffer.ignoreListPacket == session.currentPacket) {
            // Replaces the whole list: the size first, then four strings per entry. An empty
            // display or previous display name falls back to the matching account name. Every
            // entry from this packet is marked not temporary.
            IgnoreCount.size = buffer.readUnsignedByte();
            for(int index = 0; ~IgnoreCount.size < ~index; ++index) {
               IgnoreNames.names[index] = buffer.readString();
               ClientGlobals.ignoreDisplayNames[index] = buffer.readString();
               if(ClientGlobals.ignoreDisplayNames[index].equals("")) {
                  ClientGlobals.ignoreDisplayNames[index] = IgnoreNames.names[index];
               }

               IgnorePreviousNames.names[index] = buffer.readString();
               ChatWindow.ignorePreviousDisplayNames[index] = buffer.readString();
               if(ChatWindow.ignorePreviousDisplayNames[index].equals("")) {
                  ChatWindow.ignorePreviousDisplayNames[index] = IgnorePreviousNames.names[index];
               }

               IgnoreFlags.temporary[index] = false;
            }

            FriendState.lastUpdate = GameClock.tick;
            session.currentPacket = null;
            return true;
         }

         if(ZoneSoundPackets.soundSubPacket == session.currentPacket) {
            SceneUpdateState.handleScenePacket(0, ZoneSound.subPacket);
            session.currentPacket = null;
            return true;
         }

         if(OptionPackets.playerOptionPacket == session.currentPacket) {
            int priority = buffer.readUnsignedByteA();
            int cursor = buffer.readUnsignedShortLEA();
            if(~cursor == -65536) {
               cursor = -1;
            }

            String label = buffer.readString();
            int slot = buffer.readUnsignedByteC();
            // Only slots 1 to 8 are stored, at index slot - 1; other slots are read and dropped. A
            // label of "null" in any case clears the option, and priority 0 sets onTop.
            if(~slot <= -2 && slot <= 8) {
               if(label.equalsIgnoreCase("null")) {
                  label = null;
               }

               PlayerOptions.labels[slot - 1] = label;
               MenuOptions.cursors[-1 + slot] = cursor;
               OptionPriority.onTop[slot - 1] = priority == 0;
            }

            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == SettingsPackets.targetSettingsPacket) {
            // Applies targetMask to every slot from fromSlot to toSlot inclusive (~to <= ~slot
            // means slot <= to). 65535 at either end means -1. If fromSlot is past toSlot nothing
            // changes.
            int fromSlot = buffer.readUnsignedShortA();
            if(fromSlot == 65535) {
               fromSlot = -1;
            }

            int componentHash = buffer.readIntV2();
            int toSlot = buffer.readUnsignedShort();
            if(~toSlot == -65536) {
               toSlot = -1;
            }

            int targetMask = buffer.readUnsignedShortLEA();
            CanvasRefreshStream.refresh(-1);
            for(int slot = fromSlot; ~toSlot <= ~slot; ++slot) {
               // The key packs the component hash above the slot; hash 5 and slot 3 give
               // 21474836483. Slot -1 adds -1, which puts it just below slot 0 of the same
               // component.
               long key = slot + ((long)componentHash << 32);
               ComponentSettings existing = (ComponentSettings)SettingsStore.componentSettings.get(3512, key);
               ComponentSettings settings;
               // A new entry for slot -1 takes its click mask from the widget's default settings,
               // and other new slots use 0. An existing entry keeps its click mask and is unlinked
               // before the replacement is stored.
               if(existing == null) {
                  if(~slot != 0) {
                     settings = new ComponentSettings(0, targetMask);
                  } else {
                     settings = new ComponentSettings(WidgetLinker.lookupEntry((byte)107, componentHash).defaultSettings.clickMask, targetMask);
                  }
               } else {
                  settings = new ComponentSettings(existing.clickMask, targetMask);
                  existing.unlink((byte)56);
               }

               SettingsStore.componentSettings.put(key, settings, -127);
            }

            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == PlayerOptions.longVarcPacket) {
            int id = buffer.readUnsignedShort();
            long value = buffer.readLong();
            if(ClientState2.clientVars == null) {
               ClientState2.clientVars = new Object[ConfigDefinitions.loader.storeSize];
            }

            ClientState2.clientVars[id] = new Long(value);
            ClientVarChanges.changed[BitOps.and(ClientVarChangeCounter.count++, 31)] = id;
            session.currentPacket = null;
            return true;
         }

         if(LoginHandler.iconPacket == session.currentPacket) {
            // Two shorts are sent low first and joined as low + (high << 16) into one 32-bit
            // value.
            int low = buffer.readUnsignedShortLEA();
            int high = buffer.readUnsignedShortLE();
            int componentHash = buffer.readInt();
            CanvasRefreshStream.refresh(-1);
            NodeList.createQueued(-5091, componentHash, low + (high << 16));
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == ClanMemberPackets.effectSubPacket) {
            SceneUpdateState.handleScenePacket(0, ZoneEffect.subPacket);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == GameState.graphicsPacket) {
            // settings packs rotation in bits 0 to 2, orientation in bits 3 to 6 (15 meaning -1)
            // and forceReplay in bit 7; for a byte, bit 7 is the only bit of the 0xc4 mask that
            // survives >> 7. For example, 139 gives rotation 3, orientation 1 and forceReplay
            // true.
            int delay = buffer.readUnsignedShortA();
            int target = buffer.readIntV2();
            int slot = buffer.readUnsignedByteA();
            int settings = buffer.readUnsignedByteA();
            int height = buffer.readUnsignedShort();
            int graphicId = buffer.readUnsignedShortLEA();
            if(graphicId == 65535) {
               graphicId = -1;
            }

            int rotation = 7 & settings;
            int orientation = 0xf & settings >> 3;
            if(orientation == 15) {
               orientation = -1;
            }

            boolean forceReplay = ~((0xc4 & settings) >> 7) == -2;
            // the top bits of the target choose between tile, npc and player
            if(~(target >> 30) == -1) {
               // With bits 30 and up clear, bit 29 set selects an NPC, otherwise bit 28 set
               // selects a player, indexed by the low 16 bits. 0x10000005 is player 5 and
               // 0x20000007 is NPC 7. A target with neither bit does nothing.
               if(target >> 29 == 0) {
                  if(~(target >> 28) != -1) {
                     int playerIndex = 0xffff & target;
                     Player player;
                     // The local player is taken from myPlayer rather than looked up in the player
                     // table.
                     if(playerIndex != ClientState.currentIndex) {
                        player = PlayerTable.players[playerIndex];
                     } else {
                        player = EventUtil.myPlayer;
                     }

                     if(player != null) {
                        GraphicSlot graphic = player.currentGraphics[slot];
                        if(graphicId == 65535) {
                           graphicId = -1;
                        }

                        // replace decides whether the new graphic overwrites the slot. Clearing
                        // with -1, or filling an empty slot, always replaces. For different ids,
                        // the current graphic stays when its animation's blendStrength is higher.
                        // For the same id with an animation, overlayType 0 or 2 keeps it and any
                        // other value replaces it.
                        int replace = 1;
                        int currentId = graphic.graphicId;
                        if(~graphicId != 0 && currentId != -1) {
                           if(~graphicId != ~currentId) {
                              LocationDef2 next = ModelSlot.cache.getSprite(47, graphicId);
                              LocationDef2 current = ModelSlot.cache.getSprite(107, currentId);
                              if(~next.animationId != 0 && current.animationId != -1) {
                                 ConfigDefinition nextAnimation = SceneManager.currentScene.loadDefinition(next.animationId, (byte)-80);
                                 if(SceneManager.currentScene.loadDefinition(current.animationId, (byte)-81).blendStrength > nextAnimation.blendStrength) {
                                    replace = 0;
                                 }
                              }
                           } else {
                              LocationDef2 next = ModelSlot.cache.getSprite(-124, graphicId);
                              if(next.animationFlag && next.animationId != -1) {
                                 int replayMode = SceneManager.currentScene.loadDefinition(next.animationId, (byte)-115).overlayType;
                                 if(~replayMode != -1 && replayMode != 2) {
                                    if(replayMode == 1) {
                                       replace = 1;
                                    }
                                 } else {
                                    replace = 0;
                                 }
                              }
                           }
                        }

                        // An id of -1 resets the animator. Otherwise the sequence mode is 0 with
                        // animationFlag and 2 without, and forceReplay overrides either to 1.
                        if(replace != 0) {
                           graphic.height = orientation;
                           graphic.delay = height;
                           graphic.rotation = rotation;
                           graphic.graphicId = graphicId;
                           if(~graphicId == 0) {
                              graphic.animator.resetAndPlay(true, -1);
                           } else {
                              LocationDef2 definition = ModelSlot.cache.getSprite(-85, graphicId);
                              int mode = definition.animationFlag ? 0 : 2;
                              if(forceReplay) {
                                 mode = 1;
                              }

                              graphic.animator.setSequence(definition.animationId, delay, (byte)67, mode, false);
                           }
                        }
                     }
                  }
               } else {
                  // NPC graphics follow the same replace rules as players, with the NPC found in
                  // NpcTable by the low 16 bits of the target.
                  RenderQuality node = (RenderQuality)NpcTable.npcs.get(3512, 0xffff & target);
                  if(node != null) {
                     GraphicSlot graphic = node.owner.currentGraphics[slot];
                     if(~graphicId == -65536) {
                        graphicId = -1;
                     }

                     int replace = 1;
                     int currentId = graphic.graphicId;
                     if(~graphicId != 0 && currentId != -1) {
                        if(currentId != graphicId) {
                           LocationDef2 next = ModelSlot.cache.getSprite(-105, graphicId);
                           LocationDef2 current = ModelSlot.cache.getSprite(58, currentId);
                           if(~next.animationId != 0 && ~current.animationId != 0) {
                              ConfigDefinition nextAnimation = SceneManager.currentScene.loadDefinition(next.animationId, (byte)-102);
                              ConfigDefinition currentAnimation = SceneManager.currentScene.loadDefinition(current.animationId, (byte)-100);
                              if(nextAnimation.blendStrength < currentAnimation.blendStrength) {
                                 replace = 0;
                              }
                           }
                        } else {
                           LocationDef2 next = ModelSlot.cache.getSprite(123, graphicId);
                           if(next.animationFlag && next.animationId != -1) {
                              int replayMode = SceneManager.currentScene.loadDefinition(next.animationId, (byte)-98).overlayType;
                              if(~replayMode != -1 && ~replayMode != -3) {
                                 if(replayMode == 1) {
                                    replace = 1;
                                 }
                              } else {
                                 replace = 0;
                              }
                           }
                        }
                     }

                     if(replace != 0) {
                        graphic.height = orientation;
                        graphic.delay = height;
                        graphic.rotation = rotation;
                        graphic.graphicId = graphicId;
                        if(graphicId != -1) {
                           LocationDef2 definition = ModelSlot.cache.getSprite(70, graphicId);
                           int mode = definition.animationFlag ? 0 : 2;
                           if(forceReplay) {
                              mode = 1;
                           }

                           graphic.animator.setSequence(definition.animationId, delay, (byte)94, mode, false);
                        } else {
                           graphic.animator.resetAndPlay(true, -1);
                        }
                     }
                  }
               }
            } else {
               // Bits 14 to 27 and bits 0 to 13 hold tile x and y, made scene-relative. Positions
               // outside the scene bounds are dropped.
               int plane = (0x302ed082 & target) >> 28;
               int localX = (target >> 14 & 0x3fff) - ModelLoader5.delayTicks;
               int localY = -MapOffsetY.offset + (target & 0x3fff);
               if(localX >= 0 && ~localY <= -1 && localX < SceneBounds.sizeX && ~localY > ~SceneSizeY.size) {
                  // -1 removes the entry queued for that tile, keyed localX << 16 | localY; 10 and
                  // 20 give 655380.
                  if(graphicId == -1) {
                     SceneHolder2 node = (SceneHolder2)ActiveQueues.entries.get(3512, localX << 16 | localY);
                     if(node != null) {
                        node.context.cleanup(-110);
                        node.unlink((byte)29);
                     }
                  } else {
                     // Scene units are tile * 512 + 256. heightPlane is plane plus one when the
                     // tile is raised and plane is below 3. Both planes go to the object, whose
                     // vertical position is the terrain sample minus height.
                     int fineX = 512 * localX + 256;
                     int fineY = 512 * localY + 256;
                     int heightPlane = plane;
                     if(heightPlane < 3 && TileFlags.isRaised(localY, localX, 126)) {
                        ++heightPlane;
                     }

                     SceneObjectEntity object = new SceneObjectEntity(graphicId, delay, plane, heightPlane, fineX, -height + TerrainNoiseBlender.sampleTile(plane, -29754, fineY, fineX), fineY, localX, localX, localY, localY, rotation, forceReplay);
                     // Stored under the same key the removal above uses, so a later -1 for this
                     // tile finds this entry.
                     ActiveQueues.entries.put(localY | localX << 16, new SceneHolder2(object), -126);
                  }
               }
            }

            session.currentPacket = null;
            return true;
         }

         if(ComponentModelPackets.npcModelPacket == session.currentPacket) {
            int componentHash = buffer.readInt();
            int modelId = buffer.readUnsignedShortLEA();
            if(~modelId == -65536) {
               modelId = -1;
            }

            CanvasRefreshStream.refresh(-1);
            PacketHelper.spawnEntity(modelId, 2, -1, componentHash, 56);
            session.currentPacket = null;
            return true;
         }

         if(ExternalRequests.requestPacket == session.currentPacket) {
            MipmapTexture2.loadClassDescriptors(-9821, buffer, TerrainRenderer.requestFactory, session.packetSize);
            session.currentPacket = null;
            return true;
         }

         if(HintPackets.clearPacket == session.currentPacket) {
            CanvasRefreshStream.refresh(-1);
            HintTarget.resetAll((byte)114);
            session.currentPacket = null;
            return true;
         }

         if(ArchiveCache.moveSubInterfacePacket == session.currentPacket) {
            // The node cached under the target hash is visited first, with the flag true when
            // there is no source or the two differ in startY. The source node then moves to the
            // target hash. Both widgets are redrawn, the target is laid out again, and the root is
            // notified when one is loaded.
            int targetHash = buffer.readIntV1();
            int sourceHash = buffer.readIntV2();
            CanvasRefreshStream.refresh(-1);
            NpcProcessor source = (NpcProcessor)DefinitionLoader.cache.get(3512, sourceHash);
            NpcProcessor target = (NpcProcessor)DefinitionLoader.cache.get(3512, targetHash);
            if(target != null) {
               FrameState.visitEntity((byte)-22, false, source == null || ~source.startY != ~target.startY, target);
            }

            if(source != null) {
               source.unlink((byte)52);
               DefinitionLoader.cache.put(targetHash, source, -127);
            }

            ItemTable sourceWidget = WidgetLinker.lookupEntry((byte)107, sourceHash);
            if(sourceWidget != null) {
               WidgetRenderer2.redraw(-1, sourceWidget);
            }

            ItemTable targetWidget = WidgetLinker.lookupEntry((byte)107, targetHash);
            if(targetWidget != null) {
               WidgetRenderer2.redraw(-1, targetWidget);
               WidgetLayout.relayout(targetWidget, (byte)30, true);
            }

            if(FontSet.currentId != -1) {
               WidgetLinker.notifyLocation(127, 1, FontSet.currentId);
            }

            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == TrackPlayer.openSubInterfacePacket) {
            int interfaceId = buffer.readUnsignedShortLE();
            int componentHash = buffer.readIntLE();
            int type = buffer.readUnsignedByte();
            System.out.println("i_203_: " + interfaceId + " i_204_: " + componentHash + " i_205_: " + type);
            CanvasRefreshStream.refresh(-1);
            NpcProcessor opened = (NpcProcessor)DefinitionLoader.cache.get(3512, componentHash);
            if(opened != null) {
               // The existing node is visited with the flag true when its startY differs from the
               // interface being opened, before the new entry is opened.
               FrameState.visitEntity((byte)-73, false, opened.startY != interfaceId, opened);
            }

            CacheUtil.openCacheEntry(type, interfaceId, componentHash, 0, false);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == CameraMovePackets.lookAtPacket) {
            int speed = buffer.readUnsignedByteC();
            // The height short is multiplied by 4. The other bytes are passed to updateView in a
            // different order from the wire.
            int height = buffer.readUnsignedShortLE() << 2;
            int localX = buffer.readUnsignedByteS();
            int step = buffer.readUnsignedByte();
            int localY = buffer.readUnsignedByteS();
            CanvasRefreshStream.refresh(-1);
            CanvasEntity.updateView(step, localX, -1, localY, height, speed);
            session.currentPacket = null;
            return true;
         }

         if(RunEnergyPackets.energyPacket == session.currentPacket) {
            RunEnergy.value = buffer.readUnsignedByte();
            session.currentPacket = null;
            StatsState.lastUpdate = GameClock.tick;
            return true;
         }

         if(session.currentPacket == ComponentTransformPackets.transformPacket) {
            int first = buffer.readUnsignedShortA();
            int second = buffer.readUnsignedShortLE();
            int componentHash = buffer.readIntLE();
            int third = buffer.readUnsignedShortLE();
            CanvasRefreshStream.refresh(-1);
            // The values go to sendCommand as third, first, second, not in the order they were
            // read.
            BaseLoader.sendCommand(third, first, 126, componentHash, second);
            session.currentPacket = null;
            return true;
         }

         if(ComponentSettings.setTextPacket == session.currentPacket) {
            // The same text update as the other set-text handler, but the string comes before the
            // id, and the id is an A-variant short.
            String text = buffer.readString();
            int componentHash = buffer.readUnsignedShortA();
            CanvasRefreshStream.refresh(-1);
            ComponentTexts.setText(true, componentHash, text);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == NetPackets.privateQuickChatPacket) {
            int hasDisplayName = buffer.readUnsignedByte() == 1 ? 1 : 0;
            String name = buffer.readString();
            String displayName = name;
            if(hasDisplayName != 0) {
               displayName = buffer.readString();
            }

            long idHigh = buffer.readUnsignedShort();
            long idLow = buffer.readMedium();
            int rank = buffer.readUnsignedByte();
            long messageId = idLow + (idHigh << 32);
            int skip = 0;
            int index = 0;
            while(true) {
               if(~index <= -101) {
                  if(~rank >= -2) {
                     if(ChatFilterState.hideStrangers && !ConfigManager.overrideFilter || PublicChatFilter.hideAll) {
                        skip = 1;
                     } else if(IgnoreList.contains(-27891, displayName)) {
                        skip = 1;
                     }
                  }

                  break;
               }

               if(MessageLog.recentIds[index] == messageId) {
                  skip = 1;
                  break;
               }

               ++index;
            }

            if(skip == 0 && ChatSettings.lockMode == 0) {
               MessageLog.recentIds[MessageCursor.index] = messageId;
               MessageCursor.index = (MessageCursor.index + 1) % 100;
               String text = TextFormatter.sanitize(false, PathNode.formatName((byte)-72, buffer));
               if(rank == 2) {
                  ChatEntry.addEntry("<img=1>" + displayName, "<img=1>" + name, -1, text, null, false, 0, name, 7);
               } else if(rank == 1) {
                  ChatEntry.addEntry("<img=0>" + displayName, "<img=0>" + name, -1, text, null, false, 0, name, 7);
               } else if(rank == 0) {
                  // Rank 0 private quick chat is logged as type 3, while ranks 1, 2 and any other
                  // rank use type 7.
                  ChatEntry.addEntry(displayName, name, -1, text, null, false, 0, name, 3);
               } else {
                  ChatEntry.addEntry(String.format("<img=%d>", Integer.valueOf(rank)) + displayName,
                        String.format("<img=%d>", Integer.valueOf(rank)) + name, -1, text, null, false, 0, name, 7);
               }
            }

            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == MusicPackets.jinglePacket) {
            int volume = buffer.readUnsignedByteS();
            int jingleId = buffer.readUnsignedShortLEA();
            if(~jingleId == -65536) {
               jingleId = -1;
            }

            // The last byte is read inside the call, after volume and id. 65535 as the id means
            // -1.
            JinglePlayer.play(buffer.readUnsignedByteC(), 114, jingleId, volume);
            session.currentPacket = null;
            return true;
         }

         if(SongPackets.songPacket == session.currentPacket) {
            int songId = buffer.readUnsignedShortA();
            if(songId == 65535) {
               songId = -1;
            }

            // Id 65535 becomes -1. The delay uses the middle-endian int reader, and the final byte
            // is read inside the call.
            int delay = buffer.readIntMiddle(-22301);
            ObjectDefinition3.renderScene(buffer.readUnsignedByteC(), songId, delay, (byte)110);
            session.currentPacket = null;
            return true;
         }

         if(LinkPackets.linkPacket == session.currentPacket) {
            if(ChatWindow.active != null) {
               NotificationSound.play(3, RenderPasses.state.soundVolume.getValue(false), -1, false, -1);
            }

            byte[] data = new byte[session.packetSize];
            buffer.readBytes(data, 0, session.packetSize);
            String text = ModelDefinition.decodeString(0, data, session.packetSize, (byte)-126);
            String target = "opensn";
            // With confirmLinks off the browser is launched directly. With it on, the browser is
            // launched only when the openLink result has flags equal to 2.
            if(!LinkSettings.confirmLinks || AppletToneSynth.openLink((byte)84, TerrainRenderer.requestFactory, text, target, 1).flags == 2) {
               ModelLoader2.launchBrowser(0, text, target, TerrainRenderer.requestFactory, ~RenderPasses.state.chatFilter.getValue(false) == -2, true);
            }

            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == LobbyState.childFlagsPacket) {
            // Children from fromChild up to but not including toChild each carry a 3-byte flags
            // value. The value is read even when the child is absent, so later values stay
            // aligned. With no cached entry for the interface, nothing is read.
            int interfaceId = buffer.readUnsignedShort();
            int fromChild = buffer.readUnsignedShort();
            int toChild = buffer.readUnsignedShort();
            CanvasRefreshStream.refresh(-1);
            if(CubeTexture.tileCache[interfaceId] != null) {
               for(int child = fromChild; toChild > child; ++child) {
                  int flags = buffer.readMedium();
                  if(CubeTexture.tileCache[interfaceId].length > child && CubeTexture.tileCache[interfaceId][child] != null) {
                     CubeTexture.tileCache[interfaceId][child].childFlags = flags;
                  }
               }
            }

            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == QuickChatPackets.componentPlayerPacket) {
            int componentHash = buffer.readIntV1();
            int playerIndex = buffer.readUnsignedShort();
            int value = buffer.readIntV2();
            CanvasRefreshStream.refresh(-1);
            PacketHelper.spawnEntity(playerIndex, 5, value, componentHash, -116);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == IntPair.objectRemovePacket) {
            SceneUpdateState.handleScenePacket(0, ObjectRemove.packet);
            session.currentPacket = null;
            return true;
         }

         if(ChatFilterState.areaSoundPacket == session.currentPacket) {
            int soundId = buffer.readUnsignedShort();
            if(~soundId == -65536) {
               soundId = -1;
            }

            // Java evaluates arguments left to right, so after the id the wire order is a loops
            // byte, a delay short and a volume byte. 256 takes the place where the sound-effect
            // packet passes a short read from the wire.
            WidgetPanel.queueEvent(soundId, buffer.readUnsignedByte(), 256, (byte)-126, buffer.readUnsignedShort(), buffer.readUnsignedByte(), true);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == NpcPackets.resetPacket) {
            CanvasRefreshStream.refresh(-1);
            WidgetLinker.resetState(-147);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == ClanSettingsHolder.playerUpdatePacket) {
            // Player and NPC updates are passed the payload length, so their decoders know where
            // the packet ends.
            PlayerUpdater.update(buffer, session.packetSize);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == NpcPackets.npcUpdatePacket) {
            NpcUpdater.update(buffer, session.packetSize);
            session.currentPacket = null;
            return true;
         }

         if(ViewportPackets.viewportPacket == session.currentPacket) {
            ViewportState.shakeType = buffer.readUnsignedByte();
            ChatState.minimapFlags = buffer.readUnsignedByte();
            session.currentPacket = null;
            return true;
         }

         if(ZoneClearPackets.clearZonePacket == session.currentPacket) {
            // The zone base is a signed byte times 8; 3 gives 24 and -1 gives -8. The zone covers
            // 8 tiles from that base on each axis.
            ZoneBase.x = buffer.readSignedByte() << 3;
            ZoneBaseY.y = buffer.readSignedByteC() << 3;
            ChatState.currentPlane = buffer.readUnsignedByte();
            // Ground tile keys hold x in bits 0 to 13, y in bits 14 to 27 and the plane in bits 28
            // and 29. Tiles inside the zone on the current plane are unlinked and, when inside
            // scene bounds, refreshed.
            for(GroundTile node = (GroundTile)StreamLoader.buffer.first(false); node != null; node = (GroundTile)StreamLoader.buffer.next(102)) {
               int plane = (int)(3L & node.key >> 28);
               int tileX = (int)(0x3fffL & node.key);
               int localX = -ModelLoader5.delayTicks + tileX;
               int tileY = (int)(0x3fffL & node.key >> 14);
               int localY = -MapOffsetY.offset + tileY;
               if(ChatState.currentPlane == plane && localX >= ZoneBase.x && 8 + ZoneBase.x > localX && localY >= ZoneBaseY.y && ZoneBaseY.y - -8 > localY) {
                  node.unlink((byte)121);
                  if(~localX <= -1 && localY >= 0 && SceneBounds.sizeX > localX && ~localY > ~SceneSizeY.size) {
                     TileRefresher.refresh(false, ChatState.currentPlane, localY, localX);
                  }
               }
            }

            // Pending spawns and removals in the zone are only marked expired here; they are not
            // unlinked.
            for(PendingLocation location = (PendingLocation)PendingSpawns.queue.getFirst(65280); location != null; location = (PendingLocation)PendingSpawns.queue.next(16776960)) {
               if(~ZoneBase.x >= ~location.x && 8 + ZoneBase.x > location.x && location.y >= ZoneBaseY.y && 8 + ZoneBaseY.y > location.y && ChatState.currentPlane == location.plane) {
                  location.expired = true;
               }
            }

            for(PendingLocation location = (PendingLocation)PendingRemovals.queue.getFirst(65280); location != null; location = (PendingLocation)PendingRemovals.queue.next(16776960)) {
               if(location.x >= ZoneBase.x && 8 + ZoneBase.x > location.x && ~location.y <= ~ZoneBaseY.y && ~(8 + ZoneBaseY.y) < ~location.y && location.plane == ChatState.currentPlane) {
                  location.expired = true;
               }
            }

            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == ComponentClearPackets.clearModelPacket) {
            int componentHash = buffer.readIntLE();
            CanvasRefreshStream.refresh(-1);
            PacketHelper.spawnEntity(-1, 3, -1, componentHash, 69);
            session.currentPacket = null;
            return true;
         }

         if(PublicChatPackets.quickChatPacket == session.currentPacket) {
            int hasDisplayName = buffer.readUnsignedByte() == 1 ? 1 : 0;
            String name = buffer.readString();
            String displayName = name;
            if(hasDisplayName != 0) {
               displayName = buffer.readString();
            }

            int rank = buffer.readUnsignedByte();
            int skip = 0;
            // Public quick chat has no recent-id check. The stranger and hide-all filters, then
            // the ignore list, apply to ranks 1 and below, and lines are logged as type 24.
            if(~rank >= -2) {
               if(ChatFilterState.hideStrangers && !ConfigManager.overrideFilter || PublicChatFilter.hideAll) {
                  skip = 1;
               } else if(rank <= 1 && IgnoreList.contains(-27891, displayName)) {
                  skip = 1;
               }
            }

            if(skip == 0 && ChatSettings.lockMode == 0) {
               String text = TextFormatter.sanitize(false, PathNode.formatName((byte)-72, buffer));
               if(rank == 2) {
                  ChatEntry.addEntry("<img=1>" + displayName, "<img=1>" + name, -1, text, null, false, 0, name, 24);
               } else if(rank == 1) {
                  ChatEntry.addEntry("<img=0>" + displayName, "<img=0>" + name, -1, text, null, false, 0, name, 24);
               } else if(rank == 0) {
                  ChatEntry.addEntry(displayName, name, -1, text, null, false, 0, name, 24);
               } else {
                  ChatEntry.addEntry(String.format("<img=%d>", Integer.valueOf(rank)) + displayName,
                        String.format("<img=%d>", Integer.valueOf(rank)) + name, -1, text, null, false, 0, name, 24);
               }
            }

            session.currentPacket = null;
            return true;
         }

         if(WorldHopPackets.hopPacket == session.currentPacket) {
            int worldId = buffer.readUnsignedShort();
            String host = buffer.readString();
            PublicChatPackets.lobbyFlag = ~buffer.readUnsignedByte() == -2;
            // The active task is saved as the lobby world before openUrl and game state 15, and
            // false is returned afterwards.
            LobbyState.world = ConnectionState.activeTask;
            WebLinkToneSynth.openUrl(worldId, (byte)27, host);
            ConfigDefinition.setGameState(15, (byte)117);
            session.currentPacket = null;
            return false;
         }

         if(session.currentPacket == ObjectUpdate.rootRefreshPacket) {
            if(~FontSet.currentId != 0) {
               WidgetLinker.notifyLocation(121, 0, FontSet.currentId);
            }

            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == FriendServerPackets.friendServerOnlinePacket) {
            ExchangeOffer.friendListStatus = 1;
            FriendState.lastUpdate = GameClock.tick;
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == ClanChannelFullPackets.channelPacket) {
            ClanChannelState.lastUpdate = GameClock.tick;
            int own = buffer.readUnsignedByte() == 1 ? 1 : 0;
            // packetSize 1 means only the own/guest byte arrived, which clears that channel.
            // Otherwise ClanChannel parses the rest of the payload.
            if(session.packetSize == 1) {
               if(own != 0) {
                  ClanChannels.ownChannel = null;
               } else {
                  ModelAnimation.guestChannel = null;
               }

               session.currentPacket = null;
               return true;
            }

            if(own != 0) {
               ClanChannels.ownChannel = new ClanChannel(buffer);
            } else {
               ModelAnimation.guestChannel = new ClanChannel(buffer);
            }

            session.currentPacket = null;
            return true;
         }

         if(ClientGlobals.zoneUpdatePacket == session.currentPacket) {
            // Here the base is read as x, plane, y, each with its own byte variant. The rest of
            // the payload is a run of sub-packets: each starts with an index byte into
            // zoneSubPackets, whose handler reads its own fields, until position reaches
            // packetSize.
            ZoneBase.x = buffer.readSignedByteA() << 3;
            ChatState.currentPlane = buffer.readUnsignedByteA();
            ZoneBaseY.y = buffer.readSignedByte() << 3;
            while(~buffer.position > ~session.packetSize) {
               SceneUpdateState.handleScenePacket(0, BitBuffer.zoneSubPackets(31303)[buffer.readUnsignedByte()]);
            }

            session.currentPacket = null;
            return true;
         }

         if(ModelTint.regionUpdatePacket == session.currentPacket) {
            SceneLoader.loadRegion(false);
            session.currentPacket = null;
            return false;
         }

         if(session.currentPacket == ObjectPackets.spawnObjectPacket) {
            int position = buffer.readIntV2();
            int plane = (position & 0x3ef8c8cd) >> 28;
            int tileX = (position & 0xfffeb0d) >> 14;
            // Tile y is the low 14 bits of the position. The attribute byte packs the object type
            // above a 2-bit orientation, so 42 gives type 10 and orientation 2, and the layer
            // comes from a table indexed by type.
            int tileY = 0x3fff & position;
            int objectId = buffer.readUnsignedShortA();
            if(~objectId == -65536) {
               objectId = -1;
            }

            int attributes = buffer.readUnsignedByteS();
            int type = attributes >> 2;
            int orientation = attributes & 3;
            int layer = ObjectLayers.layerForType[type];
            ObjectSpawner.spawn(plane, tileY - MapOffsetY.offset, type, objectId, tileX - ModelLoader5.delayTicks, orientation, -4, layer);
            session.currentPacket = null;
            return true;
         }

         if(ClanMembers.ignoreUpdatePacket == session.currentPacket) {
            // Bit 0 of flags marks a rename and bit 1 a temporary entry. Empty display names fall
            // back to the matching account names.
            int flags = buffer.readUnsignedByte();
            int rename = (1 & flags) == 1 ? 1 : 0;
            String name = buffer.readString();
            String displayName = buffer.readString();
            if(displayName.equals("")) {
               displayName = name;
            }

            String previousName = buffer.readString();
            String previousDisplayName = buffer.readString();
            if(previousDisplayName.equals("")) {
               previousDisplayName = previousName;
            }

            // A rename updates the first entry whose display name equals the previous display
            // name; with no match nothing changes. Otherwise the entry is appended at
            // IgnoreCount.size.
            if(rename != 0) {
               for(int index = 0; index < IgnoreCount.size; ++index) {
                  if(ClientGlobals.ignoreDisplayNames[index].equals(previousDisplayName)) {
                     IgnoreNames.names[index] = name;
                     ClientGlobals.ignoreDisplayNames[index] = displayName;
                     IgnorePreviousNames.names[index] = previousName;
                     ChatWindow.ignorePreviousDisplayNames[index] = previousDisplayName;
                     break;
                  }
               }
            } else {
               IgnoreNames.names[IgnoreCount.size] = name;
               ClientGlobals.ignoreDisplayNames[IgnoreCount.size] = displayName;
               IgnorePreviousNames.names[IgnoreCount.size] = previousName;
               ChatWindow.ignorePreviousDisplayNames[IgnoreCount.size] = previousDisplayName;
               IgnoreFlags.temporary[IgnoreCount.size] = ~BitOps.and(2, flags) == -3;
               ++IgnoreCount.size;
            }

            FriendState.lastUpdate = GameClock.tick;
            session.currentPacket = null;
            return true;
         }

         if(HudState.valuePacket == session.currentPacket) {
            int value = buffer.readIntV1();
            // The change event fires only when the value differs from the stored one.
            if(value != PlayerStats.trackedValue) {
               PlayerStats.trackedValue = value;
               ScriptExecutor.trigger(CameraShake.changedEvent, -1, -1);
            }

            session.currentPacket = null;
            return true;
         }

         if(QuickChatMessagePackets.quickChatPacket == session.currentPacket) {
            int hasDisplayName = ~buffer.readUnsignedByte() == -2 ? 1 : 0;
            String name = buffer.readString();
            String displayName = name;
            if(hasDisplayName != 0) {
               displayName = buffer.readString();
            }

            int rank = buffer.readUnsignedByte();
            int phraseId = buffer.readUnsignedShort();
            int skip = 0;
            // No recent-id check is made here. Ranks 1 and below are only checked against the
            // ignore list, the phrase decodes the rest of the payload, and lines are logged as
            // type 25.
            if(~rank >= -2 && IgnoreList.contains(-27891, displayName)) {
               skip = 1;
            }

            if(skip == 0 && ChatSettings.lockMode == 0) {
               String text = QuickChat.phrases.loadEntry(phraseId, false).decode((byte)-49, buffer);
               if(rank == 2) {
                  ChatEntry.addEntry("<img=1>" + displayName, "<img=1>" + name, phraseId, text, null, false, 0, name, 25);
               } else if(rank == 1) {
                  ChatEntry.addEntry("<img=0>" + displayName, "<img=0>" + name, phraseId, text, null, false, 0, name, 25);
               } else if(rank == 0) {
                  ChatEntry.addEntry(displayName, name, phraseId, text, null, false, 0, name, 25);
               } else {
                  ChatEntry.addEntry(String.format("<img=%d>", Integer.valueOf(rank)) + displayName,
                        String.format("<img=%d>", Integer.valueOf(rank)) + name, phraseId, text, null, false, 0, name, 25);
               }
            }

            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == ChannelPackets.echoPacket) {
            int first = buffer.readInt();
            int second = buffer.readInt();
            // The two ints are sent back unchanged in a reply queued on the session.
            // buildOutgoingPacket returns the packet only for check -386, which is the value
            // passed here.
            PoolableNode reply = buildOutgoingPacket(-386, ClanSettingsRef.replyPacket, session.buffer);
            reply.bitBuffer.writeInt(first);
            reply.bitBuffer.writeInt(second);
            session.enqueue(127, reply);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == TextureLoader3.shapeCache) {
            SceneUpdateState.handleScenePacket(0, ComponentTabs.itemSubPacket);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == ClanMemberPackets.memberUpdatePacket) {
            String name = buffer.readString();
            String displayName;
            if((buffer.readUnsignedByte() == 1 ? 1 : 0) == 0) {
               displayName = name;
            } else {
               displayName = buffer.readString();
            }

            int world = buffer.readUnsignedShort();
            byte rank = buffer.readSignedByte();
            int leaving = 0;
            // A rank of -128 means the member is leaving; otherwise a world name follows.
            if(rank == -128) {
               leaving = 1;
            }

            if(leaving == 0) {
               String worldName = buffer.readString();
               // clanMembers is kept sorted by sortKey. The search walks back from the last
               // member: an equal key updates that member in place and returns, a smaller key
               // stops the scan, and the new member goes at index + 1. With keys a, c, e and a new
               // d, e shifts to slot 3 and d takes slot 2.
               ClanMember member = new ClanMember();
               member.name = name;
               member.displayName = displayName;
               member.sortKey = ButtonState.normalizeName(-13472, member.displayName);
               member.world = world;
               member.worldName = worldName;
               member.rank = rank;
               int index;
               for(index = -1 + ClanMembers.count; ~index <= -1; --index) {
                  int compare = ChatState.clanMembers[index].sortKey.compareTo(member.sortKey);
                  if(~compare == -1) {
                     ChatState.clanMembers[index].world = world;
                     ChatState.clanMembers[index].rank = rank;
                     ChatState.clanMembers[index].worldName = worldName;
                     // The local player's own clan rank is updated whenever the display name
                     // matches its user name.
                     if(displayName.equals(EventUtil.myPlayer.userName)) {
                        ClanRank.own = rank;
                     }

                     ClanUpdate.lastUpdate = GameClock.tick;
                     session.currentPacket = null;
                     return true;
                  }

                  if(~compare > -1) {
                     break;
                  }
               }

               // When the array is full (length <= count), the new member is dropped.
               if(~ChatState.clanMembers.length >= ~ClanMembers.count) {
                  session.currentPacket = null;
                  return true;
               }

               for(int shift = ClanMembers.count - 1; ~index > ~shift; --shift) {
                  ChatState.clanMembers[shift + 1] = ChatState.clanMembers[shift];
               }

               if(~ClanMembers.count == -1) {
                  ChatState.clanMembers = new ClanMember[100];
               }

               ChatState.clanMembers[index + 1] = member;
               ++ClanMembers.count;
               if(displayName.equals(EventUtil.myPlayer.userName)) {
                  ClanRank.own = rank;
               }
            } else {
               if(~ClanMembers.count == -1) {
                  session.currentPacket = null;
                  return true;
               }

               int index;
               // Removal matches both display name and world. A member not found leaves the list
               // as it is; otherwise later entries shift down and the freed last slot is set to
               // null.
               for(index = 0; ClanMembers.count > index && (!ChatState.clanMembers[index].displayName.equals(displayName) || ~world != ~ChatState.clanMembers[index].world); ++index) {
               }

               if(~index > ~ClanMembers.count) {
                  for(; ~(-1 + ClanMembers.count) < ~index; ++index) {
                     ChatState.clanMembers[index] = ChatState.clanMembers[index - -1];
                  }

                  --ClanMembers.count;
                  ChatState.clanMembers[ClanMembers.count] = null;
               }
            }

            ClanUpdate.lastUpdate = GameClock.tick;
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == AnimationLoader.intVarcPacket) {
            int id = buffer.readUnsignedShort();
            int value = buffer.readInt();
            if(ClientState2.clientVars == null) {
               ClientState2.clientVars = new Object[ConfigDefinitions.loader.storeSize];
            }

            ClientState2.clientVars[id] = new Integer(value);
            ClientVarChanges.changed[BitOps.and(31, ClientVarChangeCounter.count++)] = id;
            session.currentPacket = null;
            return true;
         }

         if(PublicChatPackets.playerChatPacket == session.currentPacket) {
            int playerIndex = buffer.readUnsignedShort();
            Player player;
            if(~playerIndex != ~ClientState.currentIndex) {
               player = PlayerTable.players[playerIndex];
            } else {
               player = EventUtil.myPlayer;
            }

            // A missing player ends the packet without reading the rest.
            if(player == null) {
               session.currentPacket = null;
               return true;
            }

            int effects = buffer.readUnsignedShort();
            int rank = buffer.readUnsignedByte();
            // Bit 15 of effects flags quick chat. For ranks 1 and below, quick-chat lines bypass
            // the stranger and hide-all filters but not the ignore list. After bit 15 is masked
            // off, the high and low bytes of effects go to setOverheadText.
            int quickChat = ~(0x8000 & effects) != -1 ? 1 : 0;
            if(player.userName != null && player.definition != null) {
               int skip = 0;
               if(rank <= 1) {
                  if(quickChat == 0 && (ChatFilterState.hideStrangers && !ConfigManager.overrideFilter || PublicChatFilter.hideAll)) {
                     skip = 1;
                  } else if(IgnoreList.contains(-27891, player.userName)) {
                     skip = 1;
                  }
               }

               if(skip == 0 && ~ChatSettings.lockMode == -1) {
                  int phraseId = -1;
                  String text;
                  if(quickChat == 0) {
                     text = TextFormatter.sanitize(false, PathNode.formatName((byte)-72, buffer));
                  } else {
                     effects &= 0x7fff;
                     ModelSlot entry = AsyncLoader.readCacheEntry(buffer, true);
                     phraseId = entry.count;
                     text = entry.model.decode((byte)-49, buffer);
                  }

                  player.setOverheadText(effects >> 8, 0xff & effects, text.trim(), (byte)-95);
                  int messageType;
                  // Ranks 1 and 2, and one hard-coded user name, get message type 1, and other
                  // players get 2; quick chat is 17 for everyone.
                  if(~rank != -2 && rank != 2 && !player.userName.equalsIgnoreCase("stormfield77")) {
                     messageType = quickChat == 0 ? 2 : 17;
                  } else {
                     messageType = quickChat == 0 ? 1 : 17;
                  }

                  // Names come from the player's titled and full names, not from the payload.
                  if(rank == 1) {
                     ChatEntry.addEntry("<img=0>" + player.getTitledName(false, 1), "<img=0>" + player.getFullName(false, true), phraseId, text,
                           null, false, 0, player.displayName, messageType);
                  } else if(rank == 2) {
                     ChatEntry.addEntry("<img=1>" + player.getTitledName(false, 1), "<img=1>" + player.getFullName(false, true), phraseId, text,
                           null, false, 0, player.displayName, messageType);
                  } else if(rank == 0) {
                     ChatEntry.addEntry(player.getTitledName(false, 1), player.getFullName(false, true), phraseId, text, null, false, 0,
                           player.displayName, messageType);
                  } else {
                     ChatEntry.addEntry(String.format("<img=%d>", Integer.valueOf(rank)) + player.getTitledName(false, 1),
                           String.format("<img=%d>", Integer.valueOf(rank)) + player.getFullName(false, true), phraseId, text,
                           null, false, 0, player.displayName, messageType);
                  }
               }
            }

            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == SoundPackets.soundPacket) {
            int soundId = buffer.readUnsignedShort();
            if(~soundId == -65536) {
               soundId = -1;
            }

            int loops = buffer.readUnsignedByte();
            int delay = buffer.readUnsignedShort();
            int volume = buffer.readUnsignedByte();
            // Same wire order as the sound-effect packet, with the last short read inside the
            // call, but the values go to queueSpawn.
            GameSync.queueSpawn(buffer.readUnsignedShort(), delay, soundId, loops, volume, 0);
            session.currentPacket = null;
            return true;
         }

         if(KeepAlivePackets.noopPacket == session.currentPacket) {
            session.currentPacket = null;
            return false;
         }

         if(SizeClass.settingTogglePacket == session.currentPacket) {
            ClientSettings.packetFlag = buffer.readUnsignedByte() == 1;
            session.currentPacket = null;
            return false;
         }

         if(ComponentMaskPackets.maskPacket == session.currentPacket) {
            // Mirrors the target-settings handler. The click mask is set for each slot in the
            // inclusive range. When new, slot -1 takes its target mask from the widget defaults
            // and other slots use -1, while existing entries keep their target mask.
            int fromSlot = buffer.readUnsignedShortLEA();
            if(~fromSlot == -65536) {
               fromSlot = -1;
            }

            int componentHash = buffer.readIntV2();
            int toSlot = buffer.readUnsignedShortA();
            if(~toSlot == -65536) {
               toSlot = -1;
            }

            int clickMask = buffer.readIntLE();
            CanvasRefreshStream.refresh(-1);
            for(int slot = fromSlot; ~slot >= ~toSlot; ++slot) {
               long key = slot + ((long)componentHash << 32);
               ComponentSettings existing = (ComponentSettings)SettingsStore.componentSettings.get(3512, key);
               ComponentSettings settings;
               if(existing == null) {
                  if(~slot == 0) {
                     settings = new ComponentSettings(clickMask, WidgetLinker.lookupEntry((byte)107, componentHash).defaultSettings.targetMask);
                  } else {
                     settings = new ComponentSettings(clickMask, -1);
                  }
               } else {
                  settings = new ComponentSettings(clickMask, existing.targetMask);
                  existing.unlink((byte)75);
               }

               SettingsStore.componentSettings.put(key, settings, -128);
            }

            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == InterfaceEventPackets.eventPacket) {
            int first = buffer.readUnsignedShort();
            int componentHash = buffer.readInt();
            int second = buffer.readUnsignedShort();
            int third = buffer.readUnsignedByteS();
            CanvasRefreshStream.refresh(-1);
            InterfaceEvents.fire(31, second, third, componentHash, first);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == ZoneBasePackets.zoneBasePacket) {
            // Each zone coordinate is a signed byte times 8, read with different byte variants
            // from the clear-zone packet.
            ZoneBase.x = buffer.readSignedByteS() << 3;
            ZoneBaseY.y = buffer.readSignedByte() << 3;
            ChatState.currentPlane = buffer.readUnsignedByteS();
            session.currentPacket = null;
            return true;
         }

         if(NpcTable.npcZonePacket == session.currentPacket) {
            SceneUpdateState.handleScenePacket(0, NpcTable.npcZoneSubPacket);
            session.currentPacket = null;
            return true;
         }

         if(ComponentPackets.intPacket == session.currentPacket) {
            int value = buffer.readIntV3();
            int componentHash = buffer.readIntV1();
            CanvasRefreshStream.refresh(-1);
            MenuOptions.setValue(componentHash, value, (byte)-36);
            session.currentPacket = null;
            return true;
         }

         if(ComponentObjectPackets.objectModelPacket == session.currentPacket) {
            int componentHash = buffer.readUnsignedShortLE();
            int objectId = buffer.readUnsignedShortA();
            CanvasRefreshStream.refresh(-1);
            ComponentObjects.set(3, 0, objectId, componentHash);
            session.currentPacket = null;
            return true;
         }

         if(PrivacyPackets.privacyPacket == session.currentPacket) {
            PrivacyState.status = buffer.readOptionalString((byte)86);
            // The status is an optional string, and hideStrangers is set only when the next byte
            // is exactly 1.
            ChatFilterState.hideStrangers = ~buffer.readUnsignedByte() == -2;
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == PublicChatFilter.componentInvPacket) {
            int value = buffer.readUnsignedShortLE();
            byte componentIndex = buffer.readSignedByteC();
            CanvasRefreshStream.refresh(-1);
            TextUtil.resetSlot(componentIndex, (byte)-106, value);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == TileRefresher.broadcastPacket) {
            String name = buffer.readString();
            // Broadcasts use the one name for all three name fields and are routed as type 6 with
            // flags 0.
            MessageRouter.route(TextFormatter.sanitize(false, PathNode.formatName((byte)-72, buffer)), name, 106, 0, name, name, 6);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == ClanSettingsDeltaPackets.deltaPacket) {
            // The same pattern as the channel delta: stamp the tick, choose own (1) or guest
            // settings, then apply the parsed delta.
            ClientPreferences.clanSettingsTick = GameClock.tick;
            int own = buffer.readUnsignedByte() == 1 ? 1 : 0;
            ClanSettingsDelta delta = new ClanSettingsDelta(buffer);
            ClanSettings settings;
            if(own == 0) {
               settings = ClanSettingsHolder.guestSettings;
            } else {
               settings = ClanSettingsRef.settings;
            }

            delta.applyTo(0, settings);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == TooltipPackets.tooltipPacket) {
            int componentHash = buffer.readInt();
            String text = buffer.readString();
            CanvasRefreshStream.refresh(-1);
            ComponentTooltips.set(componentHash, 112, text);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == ItemPacketTypes.inventoryClearPacket) {
            int containerId = buffer.readUnsignedShortLEA();
            // The flag passed to clear is the low bit of the byte being 1. The container is then
            // logged in the 32-slot change ring.
            ContainerClear.clear(~(buffer.readUnsignedByteC() & 1) == -2, containerId, 0);
            WorldState.changedContainers[BitOps.and(UpdateCounters.inventoryUpdates++, 31)] = containerId;
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == ZoneAnimPackets.animPacket) {
            SceneUpdateState.handleScenePacket(0, ZoneAnim.subPacket);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == SceneClearPackets.clearPacket) {
            SceneGraphics.clear(-25132);
            session.currentPacket = null;
            return true;
         }

         if(CameraRotatePackets.rotatePacket == session.currentPacket) {
            int first = buffer.readUnsignedByteS();
            int second = buffer.readUnsignedByteC();
            int third = buffer.readUnsignedByteC();
            int fourth = buffer.readUnsignedByteC();
            // The height short is multiplied by 4, and the bytes are passed to applyPosition in a
            // different order from the wire.
            int height = buffer.readUnsignedShortLE() << 2;
            CanvasRefreshStream.refresh(-1);
            PcmToneGenerator.applyPosition(third, true, fourth, (byte)82, height, second, first);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == UpdateCounters.clanListPacket) {
            ClanUpdate.lastUpdate = GameClock.tick;
            // An empty payload clears the member list, count, channel name and owner.
            if(~session.packetSize == -1) {
               session.currentPacket = null;
               ClanMembers.count = 0;
               ChatState.clanMembers = null;
               ClanChannelInfo.name = null;
               ClanOwner.name = null;
               return true;
            }

            ClanOwner.name = buffer.readString();
            if((~buffer.readUnsignedByte() == -2 ? 1 : 0) != 0) {
               buffer.readString();
            }

            ClanChannelInfo.name = ParamDefinition.decodeName((byte) 0, buffer.readLong());
            ClanKickRank.rank = buffer.readSignedByte();
            int memberCount = buffer.readUnsignedByte();
            // A count of 255 ends the packet here. The count and member list stay as before,
            // although owner, channel name and kick rank were already replaced.
            if(~memberCount == -256) {
               session.currentPacket = null;
               return true;
            }

            ClanMembers.count = memberCount;
            // Members are read into a fresh 100-slot array, bubble-sorted by sortKey in ascending
            // order with an early exit, and published only after sorting.
            ClanMember[] members = new ClanMember[100];
            for(int index = 0; ~index > ~ClanMembers.count; ++index) {
               members[index] = new ClanMember();
               members[index].name = buffer.readString();
               if((~buffer.readUnsignedByte() == -2 ? 1 : 0) != 0) {
                  members[index].displayName = buffer.readString();
               } else {
                  members[index].displayName = members[index].name;
               }

               members[index].sortKey = ButtonState.normalizeName(-13472, members[index].displayName);
               members[index].world = buffer.readUnsignedShort();
               members[index].rank = buffer.readSignedByte();
               members[index].worldName = buffer.readString();
               // The local player's own rank is taken from whichever entry carries its user name.
               if(members[index].displayName.equals(EventUtil.myPlayer.userName)) {
                  ClanRank.own = members[index].rank;
               }
            }

            int passes = 0;
            int remaining = ClanMembers.count;
            while(~remaining < -1) {
               int sorted = 1;
               --remaining;
               for(int index = 0; ~index > ~remaining; ++index) {
                  if(members[index].sortKey.compareTo(members[index - -1].sortKey) > 0) {
                     ClanMember member = members[index];
                     members[index] = members[index + 1];
                     members[1 + index] = member;
                     sorted = 0;
                  }
               }

               if(sorted != 0) {
                  break;
               }
            }

            session.currentPacket = null;
            ChatState.clanMembers = members;
            return true;
         }

         if(ZoneEffectPackets.effectPacket == session.currentPacket) {
            SceneUpdateState.handleScenePacket(0, ZoneAreaSound.subPacket);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == MinimapIconPackets.iconPacket) {
            int iconType = buffer.readUnsignedByte();
            int iconIndex = buffer.readUnsignedByteA();
            // Type 255 clears the icon by passing -1 for both type and index.
            if(iconType == 255) {
               iconType = -1;
               iconIndex = -1;
            }

            MinimapIcons.set(iconIndex, iconType, (byte)-115);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == ComponentTooltips.zoneObjectPacket) {
            SceneUpdateState.handleScenePacket(0, ZoneObjectUpdate.subPacket);
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == Renderer2.stringVarcPacket) {
            int id = buffer.readUnsignedShort();
            String value = buffer.readString();
            if(ClientState2.clientVars == null) {
               ClientState2.clientVars = new Object[ConfigDefinitions.loader.storeSize];
            }

            // Unlike the other varc handlers, the string is stored as it is, without boxing.
            ClientState2.clientVars[id] = value;
            ClientVarChanges.changed[BitOps.and(31, ClientVarChangeCounter.count++)] = id;
            session.currentPacket = null;
            return true;
         }

         if(session.currentPacket == FriendsChatQuickPackets.quickMessagePacket) {
            int hasDisplayName = ~buffer.readUnsignedByte() == -2 ? 1 : 0;
            String name = buffer.readString();
            String displayName = name;
            if(hasDisplayName != 0) {
               displayName = buffer.readString();
            }

            // Like the phrase version, but for ranks 1 and below the stranger and hide-all filters
            // apply first. The text comes from formatName, no phrase id is sent, and lines are
            // logged as type 9.
            long channel = buffer.readLong();
            long idHigh = buffer.readUnsignedShort();
            long idLow = buffer.readMedium();
            int rank = buffer.readUnsignedByte();
            long messageId = idLow + (idHigh << 32);
            int skip = 0;
            int index = 0;
            while(true) {
               if(~index <= -101) {
                  if(rank <= 1) {
                     if(ChatFilterState.hideStrangers && !ConfigManager.overrideFilter || PublicChatFilter.hideAll) {
                        skip = 1;
                     } else if(IgnoreList.contains(-27891, displayName)) {
                        skip = 1;
                     }
                  }

                  break;
               }

               if(~MessageLog.recentIds[index] == ~messageId) {
                  skip = 1;
                  break;
               }

               ++index;
            }

            if(skip == 0 && ChatSettings.lockMode == 0) {
               MessageLog.recentIds[MessageCursor.index] = messageId;
               MessageCursor.index = (MessageCursor.index + 1) % 100;
               String text = TextFormatter.sanitize(false, PathNode.formatName((byte)-72, buffer));
               if(rank == 2) {
                  ChatEntry.addEntry("<img=1>" + displayName, "<img=1>" + name, -1, text, NameCodec.decode((byte)-40, channel), false, 0, name, 9);
               } else if(rank == 1) {
                  ChatEntry.addEntry("<img=0>" + displayName, "<img=0>" + name, -1, text, NameCodec.decode((byte)-73, channel), false, 0, name, 9);
               } else if(rank == 0) {
                  ChatEntry.addEntry(displayName, name, -1, text, NameCodec.decode((byte)-29, channel), false, 0, name, 9);
               } else {
                  ChatEntry.addEntry(String.format("<img=%d>", Integer.valueOf(rank)) + displayName,
                        String.format("<img=%d>", Integer.valueOf(rank)) + name, -1, text, NameCodec.decode((byte)-73, channel), false, 0,
                        name, 9);
               }
            }

            session.currentPacket = null;
            return true;
         }

         // No handler matched. Values from getSizeFor for the current packet and the two before
         // it, plus packetSize, are reported, then logout runs. currentPacket is not cleared here.
         ErrorReporter.report(null,
               "T1 - " + (session.currentPacket == null ? -1 : session.currentPacket.getSizeFor(90)) + "," + (session.secondLastPacket != null ? session.secondLastPacket.getSizeFor(32) : -1) + ","
               + (session.thirdLastPacket == null ? -1 : session.thirdLastPacket.getSizeFor(86)) + " - " + session.packetSize, -106);
         SceneSprite.logout(11582, false);
         return true;
      }
   }

   /**
    * Fills a pending location's current id, type and rotation from what the scene holds on its
    * layer: world tile, minimap location, interactive Slot or ground decoration. With no match the
    * values are id -1, type 0 and rotation 0. When Display.tiles is null nothing is written.
    */
   static final void updateLocationInfo(int check, PendingLocation location) {
      ++locationUpdateCalls;
      if(Display.tiles != null) {
         Slot slot = null;
         // ~layer == -1 is layer 0, -2 layer 1, -3 layer 2 and -4 layer 3; at most one branch
         // matches, and other layers leave slot null.
         if(~location.layer == -1) {
            slot = (Slot)BoxBlurEffect.getWorldTile(location.plane, location.x, location.y);
         }

         if(~location.layer == -2) {
            slot = (Slot)Minimap.getLocation(location.plane, location.x, location.y);
         }

         if(~location.layer == -3) {
            slot = (Slot)EntityBase2.getInteractive(location.plane, location.x, location.y, Slot.class);
         }

         if(~location.layer == -4) {
            slot = (Slot)SceneModel.getGroundDecoration(location.plane, location.x, location.y);
         }

         if(slot != null) {
            location.currentId = slot.getFlags(-32136);
            location.currentType = slot.getLength(-118);
            location.currentRotation = slot.getOffset(23796);
         } else {
            location.currentType = 0;
            location.currentId = -1;
            location.currentRotation = 0;
         }

         if(check < 97) {
            updateLocationInfo(-85, (PendingLocation)null);
         }
      }
   }

   /**
    * updateLocationInfo for the other record of a changed location, LayoutHelper (plane extentX,
    * x gap, y originX, layer extentY): what stands at that place now is kept as sortIndex (id),
    * originY (type) and marginBottom (rotation), id -1 for nothing.
    */
   static final void loadEntityModel(int check, LayoutHelper helper) {
      PendingLocation location = new PendingLocation();
      location.plane = helper.extentX;
      location.x = helper.gap;
      location.y = helper.originX;
      location.layer = helper.extentY;
      // currentId is preset to -1 so the helper still receives -1 when Display.tiles is null and
      // updateLocationInfo writes nothing.
      location.currentId = -1;
      updateLocationInfo(check, location);
      helper.sortIndex = location.currentId;
      helper.originY = location.currentType;
      helper.marginBottom = location.currentRotation;
   }

   /**
    * check below 2 returns false without counting. Otherwise the tile is visible when the modifier
    * check, bit 8192 of flags or hasFlag holds, and isMasked also holds. The non-short-circuit |
    * and & call all helpers every time, so changing them to || or && would change which helpers
    * run.
    */
   static final boolean isTileVisible(int flags, int position, int check) {
      if(check < 2) {
         return false;
      } else {
         ++tileCheckCalls;
         return (OpcodeDispatcher.hasModifierFlags((byte)-65, flags, position) | ~(8192 & flags) != -1 | Transform.hasFlag(flags, position, 101)) & ClientState2.isMasked(-120, position, flags);
      }
   }

   /**
    * Takes a pooled node and sizes its buffer from the packet type: -1 gets 260 bytes, -2 gets
    * 10000, up to 18 gets 20, up to 98 gets 100, and anything larger gets 260. A size of 50 gets
    * 100. Then the cipher is set and the opcode written.
    */
   static final PoolableNode buildOutgoingPacket(int check, IntPair type, ResourceRef2 encryptor) {
      ++packetCreateCalls;
      PoolableNode packet = ArchiveCache.obtainPacket(103);
      packet.size = type.type;
      packet.type = type;
      if(packet.size == -1) {
         packet.bitBuffer = new BitBuffer(260);
      } else if(~packet.size != 1) {
         if(packet.size <= 18) {
            packet.bitBuffer = new BitBuffer(20);
         } else if(~packet.size >= -99) {
            packet.bitBuffer = new BitBuffer(100);
         } else {
            packet.bitBuffer = new BitBuffer(260);
         }
      } else {
         packet.bitBuffer = new BitBuffer(10000);
      }

      packet.bitBuffer.setCipher(encryptor, -113);
      // The opcode is written with 387 + check, which is 1 for the expected -386. Any other check
      // still builds and writes the packet but returns null.
      packet.bitBuffer.writeOpcode(387 + check, packet.type.getSlot(-24626));
      if(check != -386) {
         return null;
      } else {
         packet.offset = 0;
         return packet;
      }
   }

   PacketBuffer(int capacity) {
      super(capacity);
   }

   /**
    * Writes the float's raw bits high byte first. Only length 8 writes the fourth byte, and any
    * other length writes three: bits 0x12345678 give 12 34 56, plus 78 when length is 8. data must
    * have room at position.
    */
   final void putFloatBigEndian(int length, float value) {
      ++floatWriteCalls;
      int bits = Stream.floatToRawIntBits(value);
      this.data[this.position++] = (byte)(bits >> 24);
      this.data[this.position++] = (byte)(bits >> 16);
      this.data[this.position++] = (byte)(bits >> 8);
      if(length == 8) {
         this.data[this.position++] = (byte)bits;
      }

   }

   /**
    * Writes the low byte. The other three follow in ascending order only when check equals
    * -229385392; otherwise only one byte is written. Bits 0x12345678 give 78 alone, or 78 56 34
    * 12.
    */
   final void putFloatLittleEndian(int check, float value) {
      ++floatLeWriteCalls;
      int bits = Stream.floatToRawIntBits(value);
      this.data[this.position++] = (byte)bits;
      if(check == -229385392) {
         this.data[this.position++] = (byte)(bits >> 8);
         this.data[this.position++] = (byte)(bits >> 16);
         this.data[this.position++] = (byte)(bits >> 24);
      }

   }
}
