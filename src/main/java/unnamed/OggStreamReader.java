/*
 * Demultiplexes an Ogg byte stream pulled through the abstract readInput: bytes go into an
 * OggSyncState, and each completed page is routed by serial number to a MediaTrack kept in
 * streamTable. A page flagged as beginning of stream creates its track, and the first Theora and
 * first Vorbis streams become the video and audio tracks. pumpStreams drives playback: it decodes
 * audio, lets the audio clock (or the frame rate when there is no audio) pace video frames, and
 * decodes Kate tracks as time passes. shutdown frees the native state, after which reading throws.
 */
package unnamed;

import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggPage;
import jagtheora.ogg.OggStreamState;
import jagtheora.ogg.OggSyncState;

abstract class OggStreamReader { 
	private boolean endOfStream;
	static boolean seekPending = false;
	static int copyCalls; 
	 static Class<?> mobileClass; 
	static int drainCalls; 
	static int readyCheckCalls; 
	static int frameDueCalls; 
	static int activeStreamCalls; 
	private OggSyncState syncState; 
	/**
	 * Set while currentPage's track has not been fully served, so pumpStreams resumes with that
	 * page instead of reading a new one.
	 */
	private boolean pendingPage; 
	static int selectCalls; 
	static int getTimeCalls; 
	static int packetCalls; 
	static int writeCookieCalls; 
	static int theoraGetCalls; 
	private MathTables vorbisStream; 

	static int reserveCount; 
	private HashTable streamTable; 
	private byte[] inputBuffer; 
	private boolean closed; 
	private OggPage currentPage;  
	private boolean paused;
	private OggPacket packet; 
	static int pumpCalls; 
	private String streamName; 
	static int toggleCalls; 
	static int vorbisGetCalls; 
	static int nextPageCalls; 
	 
	private KateTrack activeStream; 
	private ButtonState theoraStream;
	static IntPair tableCache;

	static {
		tableCache = new IntPair(18, 8);
	}
	final static short[] copyShorts(byte guard, int num, short[] source) {
		copyCalls++;
		short[] dest = new short[num];
		ArrayUtil.copyShorts(source, 0, dest, 0, num);
		return dest;
	}

	/**
	 * For each unflagged entry h below PcmToneGenerator.resetCount4, builds a square grid of edge
	 * codes around the palette's X/Z position and hands it to applyPalette. Coordinates are
	 * shifted right by EntryCache.lastValue; for example, radius 256 with shift 7 gives tileSize 1
	 * + (512 >> 7) = 5.
	 */
	static final void computeBlockFlags() {
		for (int h = 0; h < PcmToneGenerator.resetCount4; h++) {
			if (!ClientState2.flags[h]) {
				CameraPath path = SoundFilter.filters[h];
				ColorPalette palette = path.output;
				int baseX = path.type;
				int radius = palette.getRadius(124) - ObjectDecoder.spareCount;
				int tileSize = 1 + (2 * radius >> EntryCache.lastValue);
				int tableIdx = 0;
				int[] flags = new int[tileSize * tileSize];
				int xStart = (palette.getX(32311) - radius) >> EntryCache.lastValue;
				int yStart = (palette.getZ(27433) - radius) >> EntryCache.lastValue;
				int yEnd = (palette.getZ(27433) + radius) >> EntryCache.lastValue;
				// Rows above the map are skipped by advancing tableIdx, so a yStart of -2 starts
				// at sampleTable row 2 and map row 0.
				if (yStart < 0) {
					tableIdx -= yStart;
					yStart = 0;
				}
				if (yEnd >= ChatEntry.addCount) {
					yEnd = ChatEntry.addCount - 1;
				}
				for (int y = yStart; y <= yEnd; y++) {
					// each row entry packs the start offset in the high byte and the width in the low byte
					short compressed = path.sampleTable[tableIdx];
					int flagIdx = tableIdx * tileSize + (compressed >>> 8);
					int xStart2 = xStart + (compressed >>> 8);
					int xEnd2 = xStart2 + (compressed & 0xFF) - 1;
					if (xStart2 < 0) {
						flagIdx -= xStart2;
						xStart2 = 0;
					}
					if (xEnd2 >= LoginScreenBase.retryCount) {
						xEnd2 = LoginScreenBase.retryCount - 1;
					}
					for (int x = xStart2; x <= xEnd2; x++) {
						// Code 1 stays for cells with no Mobile, with edgeMode 0, or with
						// neighbours on both or neither side.
						int flagVal = 1;
						SceneEntity4 mobile = LocationEntity.findEntityAt(baseX, x, y, mobileClass == null ? 
								(mobileClass = loadClass("Mobile")) : mobileClass);
						if (mobile != null && mobile.edgeMode != 0) {
							if (mobile.edgeMode == 1) {
								boolean hasLeft = x - 1 >= xStart2;
								boolean hasRight = x + 1 <= xEnd2;
								// At the left end of a span, a left neighbour exists if row
								// tableIdx + 1 covers x past its first cell; at the right end, row
								// tableIdx - 1 is checked. Mode 1 maps left-only to 4 and
								// right-only to 2.
								if (!hasLeft && y + 1 <= yEnd) {
									short prev = path.sampleTable[tableIdx + 1];
									int prevXStart = xStart + (prev >>> 8);
									hasLeft = x > prevXStart && x < prevXStart + (prev & 0xFF);
								}
								if (!hasRight && y - 1 >= yStart) {
									short next = path.sampleTable[tableIdx - 1];
									int nextXStart = xStart + (next >>> 8);
									hasRight = x > nextXStart && x < nextXStart + (next & 0xFF);
								}
								if (hasLeft && !hasRight) {
									flagVal = 4;
								} else if (hasRight && !hasLeft) {
									flagVal = 2;
								}
							} else {
								boolean hasLeft = x - 1 >= xStart2;
								boolean hasRight = x + 1 <= xEnd2;
								// Other non-zero modes swap the rows checked and map left-only to
								// 3 and right-only to 5.
								if (!hasLeft && y - 1 >= yStart) {
									short prev = path.sampleTable[tableIdx - 1];
									int prevXStart = xStart + (prev >>> 8);
									hasLeft = x > prevXStart && x < prevXStart + (prev & 0xFF);
								}
								if (!hasRight && y + 1 <= yEnd) {
									short next = path.sampleTable[tableIdx + 1];
									int nextXStart = xStart + (next >>> 8);
									hasRight = x > nextXStart && x < nextXStart + (next & 0xFF);
								}
								if (hasLeft && !hasRight) {
									flagVal = 3;
								} else if (hasRight && !hasLeft) {
									flagVal = 5;
								}
							}
						}
						flags[flagIdx++] = flagVal;
					}
					tableIdx++;
				}
				ClientState2.flags[h] = true;
				EntityArray.entries[baseX].applyPalette(palette, flags);
			}
		}
	}

	public static void releaseTables(int action) {
		if (action == 1) {
			tableCache = null;
		}
	}

	/**
	 * Sends a document.cookie assignment for the cookiehost domain to
	 * AppletBridge.reportAppletError; any Throwable inside the try is swallowed, so cookie
	 * failures never reach the caller.
	 */
	final static void writeCookie(int action) {
		writeCookieCalls++;
		if (TextureLoader3.applet != null) {
			if (action != -9014) {
				copyShorts((byte) 46, -36, null);
			}
			try {
				String cookieDomain = TextureLoader3.applet.getParameter("cookiehost");
				String suffix = "; version=1; path=/; domain=" + cookieDomain;
				// days since the epoch, shifted by a fixed offset
				int birthYear = (int) (RenderHelper.currentTimeAdjusted(false) / 86400000L) - 11745;
				String cookieValue = "usrdob=" + birthYear + suffix;
				AppletBridge.reportAppletError("document.cookie=\"" + cookieValue + "\"", 
						TextureLoader3.applet, 30639);
			} catch (Throwable ignored) { }
		}
	}

	/**
	 * Clears scene references once, then sets ActorInfo.visible so later calls skip the clearing
	 * until that flag is reset; actions other than 17 also drop tableCache.
	 */
	final static void initPlayer(byte action) {
		if (action != 17) {
			tableCache = null;
		}
		fillCalls++;
		if (!ActorInfo.visible) {
			SceneTileCleaner.clearSceneRefs(false, LinkNode.tileCache);
			if (SceneRefs.sceneRefs != null) {
				SceneTileCleaner.clearSceneRefs(false, SceneRefs.sceneRefs);
			}
			ActorInfo.visible = true;
		}
	}

	static Class<?> loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	/**
	 * The jagtheora library must load before any Ogg object exists; bufferSize caps each readInput
	 * chunk.
	 */
	OggStreamReader(int bufferSize) {
		if (!GlConstants.loadLibrary(1, "jagtheora")) {
			throw new RuntimeException("Failed to load jagtheora library");
		}
		inputBuffer = new byte[bufferSize];
		syncState = new OggSyncState();
		currentPage = new OggPage();
		packet = new OggPacket();
		streamTable = new HashTable(8);
	}

	/**
	 * Returns the track whose stream received the next complete page, or null when no page is
	 * ready yet or input has ended. A 0 from readInput changes no state, so a later call retries.
	 */
	private MediaTrack readNextPageStream(byte action) {
		nextPageCalls++;
		if (closed) {
			throw new IllegalStateException();
		}
		if (endOfStream) {
			return null;
		}
		while (syncState.pageOut(currentPage) <= 0) {
			int bytesRead = readInput(inputBuffer, 1);
			if (bytesRead == -1) {
				endOfStream = true;
				return null;
			}
			if (bytesRead == 0) {
				return null;
			}
			if (!syncState.write(inputBuffer, bytesRead)) {
				throw new RuntimeException("");
			}
		}
		if (action < 63) {
			seekPending = false;
		}
		int serialNumber = currentPage.getSerialNumber();
		MediaTrack track;
		if (!currentPage.isBOS()) {
			track = (MediaTrack) streamTable.get(3512, serialNumber);
			if (!track.stream.pageIn(currentPage)) {
				throw new IllegalStateException();
			}
		} else {
			OggStreamState stream = new OggStreamState(serialNumber);
			if (!stream.pageIn(currentPage)) {
				throw new IllegalStateException();
			}
			// Peeking leaves the header packet in place for the track to decode later.
			if (stream.packetPeek(packet) != 1) {
				throw new IllegalStateException();
			}
			if (theoraStream == null && packet.isTheora()) {
				theoraStream = new ButtonState(stream);
				track = theoraStream;
			} else if (vorbisStream == null && packet.isVorbis()) {
				vorbisStream = new MathTables(stream);
				track = vorbisStream;
			} else {
				// identify the codec from the letters following the header type byte
				byte[] data = packet.getData();
				StringBuffer sb = new StringBuffer();
				// Letters after the type byte, up to the first non-alphanumeric one, name the
				// codec. A second Theora or Vorbis stream also lands here and becomes a
				// GenericTrack.
				for (int i = 1; data.length > i && Character.isLetterOrDigit((char) data[i]); i++) {
					sb.append((char) data[i]);
				}
				boolean isKate = sb.toString().equals("kate");
				if (!isKate) {
					track = new GenericTrack(stream);
				} else {
					track = new KateTrack(stream);
				}
			}
			streamTable.put(serialNumber, track, -123);
		}
		return track;
	}

	/**
	 * Flips paused, which stops pumpStreams, and suspends or resumes the audio channel with mode ^
	 * 1. Any mode other than 1 also sets pendingPage, so pumping resumes on the current page.
	 */
	final void notifyStreamChange(boolean suspend, int mode) {
		if (vorbisStream != null) {
			SoundChannel channel = vorbisStream.getChannel(27624);
			if (channel != null) {
				channel.setSuspended(mode ^ 1, suspend);
			}
		}
		toggleCalls++;
		paused = !paused;
		if (mode != 1) {
			pendingPage = true;
		}
	}

	/**
	 * Reads pages until the video stream yields a packet, then decodes one frame.
	 * readNextPageStream already routes pages, so only the active Kate track needs handling here.
	 * If input runs dry, it returns without decoding, finishing the stream first when it has
	 * ended. The -17507 from pumpStreams skips computeBlockFlags.
	 */
	private void drainPackets(int mode) {
		packetCalls++;
		while (theoraStream.stream.packetOut(packet) != 1) {
			MediaTrack t = readNextPageStream((byte) 90);
			if (t != null) {
				if (t == activeStream) {
					processKateStreams((byte) -97);
				}
			} else {
				if (endOfStream) {
					drainAndDecode((byte) 82);
				}
				return;
			}
		}
		theoraStream.decodePacket(mode + 17622, packet);
		if (mode != -17507) {
			OggStreamReader.computeBlockFlags();
		}
	}

	/**
	 * With audio, a frame is not due only while one is ready and the audio clock has not passed
	 * its time. Without audio, the adjusted clock is compared against 1000 / rate ms plus
	 * getLatency, so a rate of 25 gives 40 ms plus latency; a rate of 0 makes every call due.
	 */
	private boolean isFrameDue(int mode) {
		frameDueCalls++;
		if (mode <= 124) {
			releaseTables(98);
		}
		if (vorbisStream != null) {
			if (theoraStream.isFrameReady((byte) 85) && !(getCurrentTime(124) > theoraStream.getCurrentTime(94))) {
				return false;
			}
		
			return true;
		}
		double fps = theoraStream.getFrameInterval(0);
		if (fps != 0.0 && !(RenderHelper.currentTimeAdjusted(false) >= 1000.0 / fps + theoraStream.getLatency(-3744))) {
			return false;
		}
	
		return true;
	}

	final boolean isReady(int mode) {
		readyCheckCalls++;
		if (mode > -76) {
			return false;
		}
		if (!closed && !endOfStream) {
			return false;
		}
		if (vorbisStream != null && vorbisStream.getPendingCount(-102) > 0) {
			return false;
		}
	
		return true;
	}

	final KateTrack getActiveStream(int mode) {
		activeStreamCalls++;
		if (mode != 3455) {
			isReady(53);
		}
		return activeStream;
	}

	/**
	 * Handles pages until it must wait. Each audio packet is decoded and followed by Kate updates
	 * and up to ten due video frames. The call returns once video time advances or 50 audio
	 * packets are pending, with pendingPage still set so the same page is resumed next time.
	 */
	final void pumpStreams(boolean flag) {
		if (flag) {
			getVorbisStream(110);
		}
		pumpCalls++;
		if (!paused) {
		
			while (!closed) {
				MediaTrack track;
				if (!pendingPage) {
					track = readNextPageStream((byte) 109);
					if (track == null) {
						if (endOfStream) {
							drainAndDecode((byte) 82);
						}
					
						return;
					}
					pendingPage = true;
				} else {
					track = (MediaTrack) streamTable.get(3512, currentPage.getSerialNumber());
				}
				if (track == vorbisStream) {
					if (vorbisStream.getPendingCount(-118) >= 50) {
					
						return;
					}
					while (vorbisStream.stream.packetOut(packet) == 1) {
						vorbisStream.decodePacket(-17, packet);
						processKateStreams((byte) -94);
						if (theoraStream != null) {
							double previousTime = theoraStream.getCurrentTime(-107);
							int i = 0;
							while (i < 10 && isFrameDue(126)) {
								drainPackets(-17507);
								if (closed) {
								
									return;
								}
								i++;
							}
							if (theoraStream.getCurrentTime(102) > previousTime) {
							
								return;
							}
						}
						if (~vorbisStream.getPendingCount(-103) <= -51) {
						
							return;
						}
					}
				} else if (track instanceof KateTrack) {
					processKateStreams((byte) -106);
				} else if (theoraStream == track) {
					// Video-only playback decodes up to ten due frames and returns with
					// pendingPage still set; with audio present, a video page just clears
					// pendingPage because the audio branch paces frames.
					if (vorbisStream == null && !paused) {
						int i = 0;
						while (~i > -11 && isFrameDue(126)) {
							drainPackets(-17507);
							i++;
							if (closed) {
							
								return;
							}
						}
					
						return;
					}
				} else {
					while (~track.stream.packetOut(packet) == -2) {
						if (~track.packetState == -2 && track instanceof KateTrack) {
							selectStream(119, streamName);
						}
						track.decodePacket(-4, packet);
					}
				}
				pendingPage = false;
			}
		}
	}

	/**
	 * Decodes header packets (packetState 8 or less) at once, and later packets only when the
	 * playback clock passes the track's buffered time. It then reselects the named track so a
	 * newly created Kate track can become active. Callers here pass modes below -91, so closed is
	 * unchanged.
	 */
	private void processKateStreams(byte mode) {
		drainCalls++;
		MediaTrack t = (MediaTrack) streamTable.first(false);
		while (t != null) {
			if (t instanceof KateTrack) {
				KateTrack kate = (KateTrack) t;
				while ((kate.packetState <= 8 || getCurrentTime(116) > kate.getBufferedTime(-96)) 
						&& kate.stream.packetOut(packet) == 1) {
					kate.decodePacket(93, packet);
				}
			}
			t = (MediaTrack) streamTable.next(74);
		}
		selectStream(91, streamName);
		if (mode >= -91) {
			closed = false;
		}
	}

	/**
	 * Runs once: closes every track and frees the native stream, packet, page and sync objects,
	 * after which readNextPageStream throws.
	 */
	final void shutdown(byte mode) {
		flushCalls++;
		if (!closed) {
			MediaTrack track = (MediaTrack) streamTable.first(false);
			while (track != null) {
				track.closeTrack(100);
				track.stream.a();
				track = (MediaTrack) streamTable.next(121);
			}
			packet.a();
			currentPage.a();
			syncState.a();
			closed = true;
			if (mode < 58) {
				packet = null;
			}
		}
	}

	/**
	 * Keeps the active track if its name still matches; otherwise picks the first Kate track in
	 * table order with that name, leaving null when none matches or name is null.
	 */
	final void selectStream(int mode, String name) {
		streamName = name;
		selectCalls++;
		if (streamName == null) {
			activeStream = null;
		} else {
			if (mode <= 4) {
				getVorbisStream(107);
			}
			if (activeStream != null && !streamName.equals(activeStream.getStreamName(-22478))) {
				activeStream = null;
			}
			if (activeStream == null) {
				MediaTrack track = (MediaTrack) streamTable.first(false);
				while (track != null) {
					if (track instanceof KateTrack) {
						KateTrack kate = (KateTrack) track;
						if (streamName.equals(kate.getStreamName(-22478))) {
							activeStream = kate;
							return;
						}
					}
					track = (MediaTrack) streamTable.next(121);
				}
			}
		}
	}

	/**
	 * Audio time is the master clock, video time the fallback, and 0.0 when neither track exists.
	 */
	final double getCurrentTime(int mode) {
		if (mode <= 91) {
			releaseTables(-37);
		}
		getTimeCalls++;
		return vorbisStream != null ? vorbisStream.getCurrentTime((byte) 122) : (theoraStream != null ? theoraStream.getCurrentTime(90) : 0.0);
	}

	/**
	 * Implementations fill the array and return the byte count, return 0 when no data is ready
	 * yet, or return -1 at the end of input.
	 */
	abstract int readInput(byte[] backingBuffer, int mode);

	final ButtonState getTheoraStream(byte modeFlag) {
		theoraGetCalls++;
		return theoraStream;
	}

	/**
	 * Called at end of input: decodes all remaining packets of each non-video track, then up to
	 * ten due video frames, shutting down once video has no packets left.
	 */
	private void drainAndDecode(byte mode) {
		MediaTrack track = (MediaTrack) streamTable.first(false);
		while (track != null) {
			if (track != theoraStream) {
				while (track.stream.packetOut(packet) == 1) {
					track.decodePacket(-121, packet);
				}
			}
			track = (MediaTrack) streamTable.next(106);
		}
		cookieCalls++;
		if (theoraStream != null) {
			if (mode != 82) {
				seekPending = false;
			}
			for (int i = 0; i < 10 && isFrameDue(127); i++) {
				if (theoraStream.stream.packetOut(packet) != 1) {
					shutdown((byte) 66);
				
					return;
				}
				theoraStream.decodePacket(85, packet);
			}
		}
	}

	final MathTables getVorbisStream(int mode) {
		vorbisGetCalls++;
		return vorbisStream;
	}
	
	static int cookieCalls; 
	static int flushCalls; 
	static int fillCalls; 
}
