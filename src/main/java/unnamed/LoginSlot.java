package unnamed;

import java.io.IOException;
import java.net.Socket;

public class LoginSlot
{

	static int slotCount;
	static int[] buffers;
	protected int slot; // Slot index
	static int[] sizeTable;
	static float scale;
	static int loginState;
	static short[] lookupTable;
	static int archiveCount;
	static int toStringCount;

	static {
		buffers = new int[4];
		sizeTable = ((new int[] {104, 120, 136, 168}));
		lookupTable = new short[256];
	}

	/**
	 * Returns null when the file has no data or when marker is anything but -1.
	 */
	static final TextMetrics loadArchive(int marker, int fileID, ArchiveGroup archive) {
		archiveCount++;
		byte[] fileData = archive.getFileBytes((byte) 118, fileID);
		if (fileData == null)
			return null;
		if (marker != -1)
			return null;
		return new TextMetrics(fileData);
	}

	public static void releaseStatics(int i) {
		buffers = null;
		int remainder = 104 % ((16 - i) / 42);
		sizeTable = null;
		lookupTable = null;
	}

	/**
	 * Only when not initialized is the mode set to 3, and then only if either string is empty.
	 * statusText and stringBuffer must be non-null in that case because equals is called on them.
	 */
	static final void applyLogin(boolean ready, String statusText, boolean modeFlag, boolean initialized, String stringBuffer) {
		if (!initialized)
			AffineMatrix2.lastIndex = -1;
		ScriptBase.stringBuffer = stringBuffer;
		FrameState.statusText = statusText;
		MenuSearch.ready = ready;
		RenderKey.initialized = initialized;
		loginState++;
		if (!RenderKey.initialized && (FrameState.statusText.equals("") || ScriptBase.stringBuffer.equals("")))
			SceneTile.setMode(3, true);
		else {
			ModeThreeState.cachedSlot.visible = false;
			if (FrameCounters.frameCount != 1) {
				CacheFile.stateFlag = 0;
				DisplayScale.lastIndex = -1;
				TimerState.noneState = -1;
			}
			SceneTile.setMode(-3, modeFlag);
			TerrainSprite.fetchCount = 1;
			AnimationRef.decodeCount = 0;
			NativeLibrary.counter = 0;
		}
	}

	/** The socket asked of the context (Context.open) for the login, until it is answered. */
	static Node connecting;
	/** Code 2 read, the local player's index that follows it awaited. */
	static boolean accepted;

	/**
	 * The login's steps, once a tick (client.main) while one runs (TerrainSprite.fetchCount, which
	 * applyLogin sets, with SceneMode.current -3): connects the login's session
	 * (ModeThreeState.cachedSlot) to the server (ConnectionState.activeTask) and sends the login
	 * (PacketSender.sendRequest: the name, statusText; the password, stringBuffer, goes in its
	 * sealed seed block); then, while the reply is awaited (RequestStatus.stage -3), reads the
	 * reply code, a byte, into RequestStatus.stage and SceneMode.current, the code the login
	 * screen's message is for; code 2 is followed by the local player's index (a short, into
	 * ClientState.currentIndex, awaited while accepted). Code 2 on the lobby's session
	 * (Viewport.pendingBuffer, SlotValue.resetState) takes the client into the lobby (state 7);
	 * else it closes the lobby's session and takes the client into the game (state 11), where it reads
	 * the session's packets, the region that its scene load starts from among them; any other code, or -1 for a connection that failed, closes the session and
	 * leaves the client on the login screen.
	 */
	static final void processLogin() {
		if (TerrainSprite.fetchCount == 0 || SceneMode.current != -3) {
			return;
		}
		Buffer session = ModeThreeState.cachedSlot;
		try {
			if (!accepted && RequestStatus.stage != -3) {
				if (connecting == null) {
					connecting = ConnectionState.activeTask.buildRequest((byte) -20, TerrainRenderer.requestFactory);
				}
				if (connecting.flags == 0) {
					return;
				}
				Node request = connecting;
				connecting = null;
				if (request.flags != 1) {
					throw new IOException();
				}
				session.updateState((byte) 52);
				session.stream = ParamDefinition.openConnection((Socket) request.volatilePayload, 5000, (byte) 0);
				PacketSender.sendRequest((byte) -119, FrameState.statusText);
				session.flush((byte) -89);
			}
			if (!session.stream.isAvailable(accepted ? 2 : 1, 91)) {
				return;
			}
			if (!accepted) {
				session.stream.read((byte) -118, session.inBuffer.data, 1, 0);
				RequestStatus.stage = session.inBuffer.data[0] & 0xff;
				accepted = RequestStatus.stage == 2;
				if (accepted) {
					return;
				}
			} else {
				session.stream.read((byte) -118, session.inBuffer.data, 2, 0);
				session.inBuffer.position = 0;
				ClientState.currentIndex = session.inBuffer.readUnsignedShort();
				accepted = false;
			}
		} catch (IOException e) {
			accepted = false;
			RequestStatus.stage = -1;
		}
		SceneMode.current = RequestStatus.stage;
		TerrainSprite.fetchCount = 0;
		if (SceneMode.current == 2 && session == Viewport.pendingBuffer) {
			PcmToneGenerator.label = FrameState.statusText;
			ConfigDefinition.setGameState(7, (byte) 97);
		} else if (SceneMode.current == 2) {
			Viewport.pendingBuffer.updateState((byte) 52);
			retrying = false;
			newSession = true;
			SoundPanEffect.resetGameState(true);
			PlayerActions.sendLogin(32);
			ConfigDefinition.setGameState(11, (byte) 97);
		} else {
			session.updateState((byte) 52);
		}
	}

	/** A login was accepted whose first region (SceneLoader.loadRegion), carrying the local player, is still to come. */
	static boolean newSession;
	/** When the game's connection was lost (WidgetPanel2.handleLoginState, state 14). */
	static long lostTime;
	/** A login of relogin's is under way or has failed, its result not yet taken. */
	static boolean retrying;
	/** The time a lost connection is tried again for before the client goes back to the login screen. */
	static final long RECONNECT_MILLIS = 60000L;

	/**
	 * Between two sessions in game, once a tick (client.main): 14 the connection lost, 15 a world
	 * hop (ConnectionState.activeTask now the new world's). Logs in again with the name and
	 * password of the last login (applyLogin, as the login screen's does), which processLogin
	 * carries out and which takes the client back into the game; a failed try is followed by
	 * another a second later while the lost connection is younger than RECONNECT_MILLIS, and
	 * otherwise (and for a hop at once) by the logout to the login screen.
	 */
	static final void relogin() {
		if (TerrainSprite.fetchCount != 0) {
			return;
		}
		long now = RenderHelper.currentTimeAdjusted(false);
		if (retrying) {
			retrying = false;
			if (Config.currentState == 15 || now - lostTime > RECONNECT_MILLIS) {
				SceneSprite.logout(11582, false);
				return;
			}
			nextTry = now + 1000L;
		}
		if (now >= nextTry) {
			retrying = true;
			applyLogin(false, FrameState.statusText, true, RenderKey.initialized, ScriptBase.stringBuffer);
		}
	}

	private static long nextTry;

	LoginSlot(String unused, int slot) {
		this.slot = slot;
	}

	/**
	 * Passing true clears the shared size table for every instance, not just this one.
	 */
	final int getSlot(boolean clearTable) {
		if (clearTable)
			sizeTable = null;
		slotCount++;
		return slot;
	}

	@Override
	public final String toString() {
		toStringCount++;
		// Always throws, so this object cannot be turned into text.
		throw new IllegalStateException();
	}
}
