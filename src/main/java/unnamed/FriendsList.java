/*
 * Abstract node type whose static members hold a shared SceneLoader reference and remove a name
 * from a set of parallel name arrays. removeFriend normalizes the given name and compares it
 * against each stored entry. On the first match it closes the gap in all five arrays, bumps shared
 * counters and queues an outgoing friendsUpdate packet carrying the name.
 */
package unnamed;

abstract class FriendsList extends BaseNode {
   static SceneLoader friendList;
   static int modCount;

   public static void reset(int caId) {
      if(caId != -1871) {
         reset(-101);
      }
      friendList = null;
   }

   public FriendsList() {
   }

   final static void removeFriend(String cache, boolean config) {
      // Counted even for null or unmatched names.
      ++modCount;
      if(cache != null) {
         String min = ButtonState.normalizeName(-13472, cache);
         if(min != null) {
            // With config false, the nested call passes null, which only increments modCount again
            // and returns.
            if(!config) {
               removeFriend((String)null, false);
            }

            // ~size < ~i is the same test as i < size, so this walks entries 0 to size - 1.
            for(int i = 0; ~IgnoreCount.size < ~i; ++i) {
               String totalLength = IgnoreNames.names[i];
               // The comparison receives both names in raw and normalized form.
               if(EntityRenderer2.namesMatch(cache, ButtonState.normalizeName(-13472, totalLength), 30195, totalLength, min)) {
                  // Shrinking first makes the shift loop stop at the new size. For example, with
                  // size 3 and a match at 0, entries 1 and 2 move to 0 and 1, and slot 2 keeps its
                  // old contents.
                  --IgnoreCount.size;

                  for(int f2dial = i; f2dial < IgnoreCount.size; ++f2dial) {
                     IgnoreNames.names[f2dial] = IgnoreNames.names[f2dial + 1];
                     ClientGlobals.ignoreDisplayNames[f2dial] = ClientGlobals.ignoreDisplayNames[f2dial + 1];
                     IgnorePreviousNames.names[f2dial] = IgnorePreviousNames.names[f2dial + 1];
                     ChatWindow.ignorePreviousDisplayNames[f2dial] = ChatWindow.ignorePreviousDisplayNames[1 + f2dial];
                     IgnoreFlags.temporary[f2dial] = IgnoreFlags.temporary[f2dial + 1];
                  }

                  ++ImageCache3.updateCount;
                  DefinitionCache.initCount = ModelData2.mode;
                  Buffer buffer2 = MapLocation.chooseMode((byte) -103);
                  PoolableNode f = PacketBuffer.buildOutgoingPacket(-386, PacketOpcodes.friendsUpdate, buffer2.buffer);
                  // The name's length byte goes in before the name itself.
                  f.bitBuffer.writeByte(AttributeType.encodedLength(-20826, cache));
                  f.bitBuffer.writeName(cache);
                  buffer2.enqueue(126, f);
                  // Only the first match is removed.
                  return;
               }
            }
         }
      }

   }
}
