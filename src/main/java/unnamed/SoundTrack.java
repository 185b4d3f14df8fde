/*
 * Rebuilds a standard MIDI file from a packed form in which status tokens, delta times, keys,
 * velocities, controller numbers and values and other fields each sit in their own byte stream.
 * The constructor reads the buffer twice. A counting pass sizes the output and finds where each
 * stream starts, then a writing pass walks all streams with separate cursors and fills trackData.
 * buildNoteMap later parses trackData once to record which keys each instrument id plays, and
 * clearCache drops that map so the next call rebuilds it.
 */
package unnamed;

public class SoundTrack extends BaseNode {

	/**
	 * Returns null when the archive has no data for this group and file.
	 */
	static final SoundTrack load(ArchiveGroup store, int fileId, int groupId) {
		byte[] raw = store.getFileData(false, groupId, fileId);
		if (null == raw) {
			return null;
		}
		return new SoundTrack(new ByteBuffer(raw));
	}

	private SoundTrack(ByteBuffer buf) {
		// The last three bytes hold the track count and the time division.
		buf.position = -3 + buf.data.length;
		int trackCount = buf.readUnsignedByte();
		int division = buf.readUnsignedShort();
		// Starts with 14 bytes for the header chunk plus 10 per track: 8 for the MTrk header and 2
		// for the end-of-track bytes that are always written.
		int midiLen = trackCount * 10 + 14;
		buf.position = 0;
		int signalK = 0;
		int signalO = 0;
		int commandType2 = 0;
		int segmentType1 = 0;
		int commandType3 = 0;
		int renderTypeJ = 0;
		int deltaStreamC = 0;
		int overlayC = 0;
		int trackSwitchB = 0;
		// Counting pass over the status tokens; token 7 closes a track.
		while (~trackCount < ~trackSwitchB) {
			int activeKind = -1;
			while (true) {
				int token = buf.readUnsignedByte();
				// This is the same test the writing pass uses, so a byte is counted exactly where
				// a status byte will be written.
				if (token != activeKind) {
					midiLen++;
				}
				activeKind = 15 & token;
				if (token == 7) {
					trackSwitchB++;
					break;
				}
				// Token 23 is a tempo event. Otherwise the low nibble, 0 to 6, selects the event
				// kind, and any other value throws RuntimeException.
				if (token == 23) {
					signalK++;
				} else if (activeKind == 0) {
					signalO++;
				} else if (activeKind == 1) {
					commandType2++;
				} else if (~(activeKind ^ 2) == -1) {
					segmentType1++;
				} else if (~activeKind == -4) {
					commandType3++;
				} else if (~activeKind == -5) {
					renderTypeJ++;
				} else if (activeKind == 5) {
					deltaStreamC++;
				} else if (activeKind == 6) {
					overlayC++;
				} else {
					throw new RuntimeException();
				}
			}
		}
		// Tempo events add 5 bytes besides their status byte. Kinds 0, 1, 2, 3 and 5 carry two
		// data bytes, and kinds 4 and 6 carry one.
		midiLen += 5 * signalK + (segmentType1 + signalO + commandType2 + commandType3 + deltaStreamC) * 2 + renderTypeJ + overlayC;
		int lengthDelta = buf.position;
		int total = trackCount + signalK + segmentType1 + signalO + commandType2 + renderTypeJ + commandType3 + deltaStreamC + overlayC;
		// One delta time is read per event and per track end. The writing pass copies these, so
		// the bytes these reads consume are added to the output size.
		for (int i = 0; total > i; i++) {
			buf.readOrDefault(0);
		}
		midiLen += buf.position - lengthDelta;
		int command = buf.position;
		int commandType2C = 0;
		int commandType37 = 0;
		int commandType7 = 0;
		int commandType39 = 0;
		int commandType10 = 0;
		int commandType42 = 0;
		int commandType99 = 0;
		int commandType98 = 0;
		int commandType101 = 0;
		int commandType100 = 0;
		int commandType64 = 0;
		int commandOther = 0;
		int lastValue = 0;
		for (int i = 0; segmentType1 > i; i++) {
			// Controller numbers are delta-coded modulo 128, since + binds before &; for example,
			// a previous value of 5 and a byte of 126 give 131 & 127 = 3.
			lastValue = lastValue + buf.readUnsignedByte() & 0x7f;
			if (~lastValue == -1 || lastValue == 32) {
				// Controllers 0 and 32 take their values from the same stream as kind 6 events, so
				// that stream's count grows here.
				overlayC++;
			} else if (~lastValue == -2) {
				commandType2C++;
			} else if (lastValue == 33) {
				commandType37++;
			} else if (lastValue == 7) {
				commandType7++;
			} else if (lastValue == 39) {
				commandType39++;
			} else if (lastValue == 10) {
				commandType10++;
			} else if (~lastValue == -43) {
				commandType42++;
			} else if (~lastValue == -100) {
				commandType99++;
			} else if (lastValue == 98) {
				commandType98++;
			} else if (lastValue == 101) {
				commandType101++;
			} else if (lastValue == 100) {
				commandType100++;
			} else if (~lastValue == -65 || lastValue == 65 || lastValue == 120 || ~lastValue == -122 || ~lastValue == -124) {
				commandType64++;
			} else {
				commandOther++;
			}
		}
		trackSwitchB = 0;
		// Value streams follow one another in this fixed order. Each start is recorded before its
		// length is skipped, and the writing pass reads each stream through its own cursor, so the
		// order must stay in step.
		int positions = buf.position;
		buf.position += commandType64;
		int positionD = buf.position;
		buf.position += deltaStreamC;
		int positionPressure = buf.position;
		buf.position += renderTypeJ;
		int positionB = buf.position;
		buf.position += commandType3;
		int positionC1 = buf.position;
		buf.position += commandType2C;
		int positionC2 = buf.position;
		buf.position += commandType7;
		int positionC3 = buf.position;
		buf.position += commandType10;
		int positionA1 = buf.position;
		// Key numbers for kinds 0, 1 and 5 share one stream.
		buf.position += signalO + commandType2 + deltaStreamC;
		int positionA2 = buf.position;
		buf.position += signalO;
		int positionE = buf.position;
		buf.position += commandOther;
		int positionF = buf.position;
		buf.position += commandType2;
		int positionC4 = buf.position;
		buf.position += commandType37;
		int positionC5 = buf.position;
		buf.position += commandType39;
		int positionC6 = buf.position;
		buf.position += commandType42;
		int positionG = buf.position;
		buf.position += overlayC;
		int positionH = buf.position;
		// Kind 3 has two streams of equal length, which are read together below as the low and
		// high parts of one value.
		buf.position += commandType3;
		int positionI1 = buf.position;
		buf.position += commandType99;
		int positionI2 = buf.position;
		buf.position += commandType98;
		int positionI3 = buf.position;
		buf.position += commandType101;
		int positionI4 = buf.position;
		buf.position += commandType100;
		int positionJ = buf.position;
		// Each tempo event has three bytes.
		buf.position += 3 * signalK;
		trackData = new byte[midiLen];
		ByteBuffer out = new ByteBuffer(trackData);
		// "MThd" header chunk
		out.writeInt(1297377380);
		out.writeInt(6);
		// ~n < -2 means n > 1, so the file uses format 1 for several tracks and format 0 for one.
		out.writeShort((~trackCount < -2) ? 1 : 0);
		out.writeShort(trackCount);
		out.writeShort(division);
		// Returns to the first delta time; status tokens are read from offset 0 through
		// trackSwitchB.
		buf.position = lengthDelta;
		int segmentType6 = 0;
		int lastTrackDeltaP = 0;
		int lastTrackDeltaQ = 0;
		int lastTrackDeltaR = 0;
		int lastTrackDeltaS = 0;
		int lastTrackDeltaT = 0;
		int lastKeyPressure = 0;
		// Controller values are delta-coded per controller number. This state, like the key and
		// velocity sums, carries over between tracks.
		int[] controllerStates = new int[128];
		int optionDialogID = 0;
		for (int i = 0; trackCount > i; i++) {
			// "MTrk" chunk, length patched in once the track ends
			out.writeInt(1297379947);
			// Leaves four bytes for the chunk length, which is patched once the end of track is
			// written.
			out.position += 4;
			int trackLengthPos = out.position;
			int previousType = -1;
			int trackCommand;
			while (true) {
				out.writeMasked(65280, buf.readOrDefault(0));
				trackCommand = 255 & buf.data[trackSwitchB++];
				// The flag is true when the token differs from the previous kind, and only then is
				// a status byte written; repeated kinds rely on MIDI running status.
				boolean reuseRunningStatus = ~previousType != ~trackCommand;
				previousType = trackCommand & 15;
				if (trackCommand == 7) {
					// end-of-track meta event
					if (reuseRunningStatus) {
						out.writeByte(255);
					}
					out.writeByte(47);
					out.writeByte(0);
					int trackLength = out.position - trackLengthPos;
					out.patchLength(trackLength, (byte) 127);
					break;
				}
				if (trackCommand == 23) {
					// tempo meta event
					if (reuseRunningStatus) {
						out.writeByte(255);
					}
					out.writeByte(81);
					out.writeByte(3);
					out.writeByte(buf.data[positionJ++]);
					out.writeByte(buf.data[positionJ++]);
					out.writeByte(buf.data[positionJ++]);
				} else {
					// The channel is XOR-coded against the previous one; for example, channel 3
					// and high nibble 1 give channel 2.
					segmentType6 ^= trackCommand >> 4;
					// Kind 0 writes note-on status 144 plus the channel. Kind 1 writes note-off
					// 128, 2 controller 176, 3 pitch bend 224, 4 channel pressure 208, 5 key
					// pressure 160 and 6 program change 192.
					if (~previousType == -1) {
						if (reuseRunningStatus) {
							out.writeByte(segmentType6 + 144);
						}
						// Keys and velocities are running sums masked to 7 bits. The key sum is
						// shared by note on, note off and key pressure.
						lastTrackDeltaP += buf.data[positionA1++];
						lastTrackDeltaQ += buf.data[positionA2++];
						out.writeByte(127 & lastTrackDeltaP);
						out.writeByte(lastTrackDeltaQ & 127);
					} else if (previousType == 1) {
						if (reuseRunningStatus) {
							out.writeByte(128 + segmentType6);
						}
						lastTrackDeltaP += buf.data[positionA1++];
						lastTrackDeltaR += buf.data[positionF++];
						out.writeByte(127 & lastTrackDeltaP);
						out.writeByte(127 & lastTrackDeltaR);
					} else if (~previousType == -3) {
						if (reuseRunningStatus) {
							out.writeByte(176 + segmentType6);
						}
						// Controller numbers use the same delta coding as in the counting pass.
						optionDialogID = 127 & buf.data[command++] + optionDialogID;
						out.writeByte(optionDialogID);
						int profiledControllerDelta;
						if (~optionDialogID == -1 || ~optionDialogID == -33) {
							profiledControllerDelta = buf.data[positionG++];
						} else if (optionDialogID == 1) {
							profiledControllerDelta = buf.data[positionC1++];
						} else if (optionDialogID == 33) {
							profiledControllerDelta = buf.data[positionC4++];
						} else if (optionDialogID == 7) {
							profiledControllerDelta = buf.data[positionC2++];
						} else if (optionDialogID == 39) {
							profiledControllerDelta = buf.data[positionC5++];
						} else if (optionDialogID == 10) {
							profiledControllerDelta = buf.data[positionC3++];
						} else if (optionDialogID == 42) {
							profiledControllerDelta = buf.data[positionC6++];
						} else if (optionDialogID == 99) {
							profiledControllerDelta = buf.data[positionI1++];
						} else if (~optionDialogID == -99) {
							profiledControllerDelta = buf.data[positionI2++];
						} else if (~optionDialogID == -102) {
							profiledControllerDelta = buf.data[positionI3++];
						} else if (~optionDialogID == -101) {
							profiledControllerDelta = buf.data[positionI4++];
						} else if (~optionDialogID == -65 || optionDialogID == 65 || optionDialogID == 120 || ~optionDialogID == -122 || ~optionDialogID == -124) {
							profiledControllerDelta = buf.data[positions++];
						} else {
							profiledControllerDelta = buf.data[positionE++];
						}
						int adjustedValue = controllerStates[optionDialogID] + profiledControllerDelta;
						controllerStates[optionDialogID] = adjustedValue;
						out.writeByte(adjustedValue & 127);
					} else if (~previousType == -4) {
						if (reuseRunningStatus) {
							out.writeByte(224 + segmentType6);
						}
						// The 14-bit bend sum is written low 7 bits first, then the next 7.
						lastTrackDeltaT = lastTrackDeltaT + buf.data[positionH++] + (buf.data[positionB++] << 7);
						out.writeByte(127 & lastTrackDeltaT);
						out.writeByte((lastTrackDeltaT >> 7) & 127);
					} else if (previousType == 4) {
						if (reuseRunningStatus) {
							out.writeByte(208 + segmentType6);
						}
						lastTrackDeltaS += buf.data[positionPressure++];
						out.writeByte(lastTrackDeltaS & 127);
					} else if (previousType == 5) {
						if (reuseRunningStatus) {
							out.writeByte(160 + segmentType6);
						}
						lastTrackDeltaP += buf.data[positionA1++];
						lastKeyPressure += buf.data[positionD++];
						out.writeByte(127 & lastTrackDeltaP);
						out.writeByte(lastKeyPressure & 127);
					} else if (previousType == 6) {
						if (reuseRunningStatus) {
							out.writeByte(192 + segmentType6);
						}
						// Program numbers are copied directly, not summed.
						out.writeByte(buf.data[positionG++]);
					} else {
						throw new RuntimeException();
					}
				}
			}
		}
	}

	final void buildNoteMap() {
		if (null != cache) {
			return;
		}
		cache = new HashTable(16);
		int[] trackLookup = new int[16];
		int[] instrumentIds = new int[16];
		// Channel 9 starts with a bank value of 128, so its ids stay apart from the 0–127 program
		// range used by the other channels.
		instrumentIds[9] = 128;
		trackLookup[9] = 128;
		TrackReader reader = new TrackReader(trackData);
		int trackCount = reader.trackCount();
		for (int i = 0; trackCount > i; i++) {
			reader.consumeTrack(i);
			reader.nextEvent(i);
			reader.advanceTrack(i);
		}
		while (true) {
			int track = reader.nextTrack();
			int deltaP = reader.trackKeys[track];
			while (~reader.trackKeys[track] == ~deltaP) {
				reader.consumeTrack(track);
				int operator = reader.readEvent(track);
				// ~op == -2 means op == 1. That ends this track's current step, and the whole scan
				// returns once reader.atEnd().
				if (~operator == -2) {
					reader.finishPass();
					reader.advanceTrack(track);
					if (reader.atEnd()) {
						return;
					}
					break;
				}
				// The event packs the status in bits 0–7, the first data byte in bits 8–15 and the
				// second data byte in bits 16–23.
				int cmd = operator & 240;
				if (cmd == 176) {
					int h = operator & 15;
					int g = 127 & operator >> 8;
					int i = 127 & operator >> 16;
					if (g == 0) {
						// Controller 0 replaces bits 14–20 of the channel's bank value, and
						// controller 32 replaces bits 7–13; -2080769 is ~(127 << 14) and -16257 is
						// ~(127 << 7).
						trackLookup[h] = (trackLookup[h] & -2080769) + (i << 14);
					}
					if (g == 32) {
						trackLookup[h] = (trackLookup[h] & -16257) + (i << 7);
					}
				}
				// ~cmd == -193 means status 192, a program change: the instrument id becomes the
				// program number plus the bank bits.
				if (~cmd == -193) {
					int h = operator & 15;
					instrumentIds[h] = (operator >> 8 & 127) + trackLookup[h];
				}
				if (cmd == 144) {
					int h = operator & 15;
					int g = 127 & operator >> 8;
					int i = 127 & operator >> 16;
					// Note-ons with velocity 0 are skipped.
					if (i > 0) {
						int instrumentId = instrumentIds[h];
						ScriptEntry entry = (ScriptEntry) cache.get(3512, instrumentId);
						if (null == entry) {
							entry = new ScriptEntry(new byte[128]);
							cache.put(instrumentId, entry, -123);
						}
						// Each instrument has a 128-byte table that marks every key it plays.
						entry.rawData[g] = (byte) 1;
					}
				}
				reader.nextEvent(track);
				reader.advanceTrack(track);
			}
		}
	}

	final void clearCache() {
		cache = null;
	}

	protected HashTable cache;

	protected byte[] trackData;
}
