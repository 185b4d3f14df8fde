package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import server.LoginService;

/** The login the client writes (PacketSender.sendRequest), as the stand-in reads it. */
class LoginBlockTest {
	@Test
	void standInReadsNameAndPasswordAndAnEmptyPasswordSendsNothing() throws Exception {
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		Buffer session = new Buffer();
		session.stream = new StreamBase() {
			@Override
			void write(byte[] data, int length, byte guard, int offset) {
				sent.write(data, offset, length);
			}

			@Override
			boolean isAvailable(int count, int guard) {
				return false;
			}

			@Override
			int read(byte guard, byte[] data, int length, int offset) {
				return 0;
			}

			@Override
			void close(int guard) {
			}

			@Override
			void flush(int guard) {
			}
		};
		ModeThreeState.cachedSlot = session;
		ResourceCache4.publicKey = new BigInteger(LoginService.MODULUS, 16);
		ScriptBase.stringBuffer = "pass word";
		PacketSender.sendRequest((byte) -119, "A name");
		session.flush((byte) -89);
		byte[] login = sent.toByteArray();
		assertEquals(login.length - 3, (login[1] & 0xff) << 8 | login[2] & 0xff);
		assertArrayEquals(new String[] { "A name", "pass word" }, LoginService.read(Arrays.copyOfRange(login, 3, login.length)));

		Buffer empty = new Buffer();
		ModeThreeState.cachedSlot = empty;
		LoginSlot.applyLogin(false, "A name", true, false, "");
		LoginSlot.processLogin();
		assertEquals(3, SceneMode.current);
		assertNull(empty.stream);
		assertNull(LoginSlot.connecting);
	}

	@Test
	void aNewSessionStartsFromAnEmptyPlayerTableAndALobbySessionLogsInAgainUnderItsName() throws Exception {
		PlayerTable.players[2] = new Player();
		Buffer game = PacketFramingTest.session(new byte[] { 2, 0, 1 });
		ModeThreeState.cachedSlot = game;
		TerrainSprite.fetchCount = 1;
		SceneMode.current = -3;
		RequestStatus.stage = -3;
		Config.currentState = 11;
		LoginSlot.processLogin();
		LoginSlot.processLogin();
		assertEquals(1, ClientState.currentIndex);
		assertNull(PlayerTable.players[2]);

		Viewport.pendingBuffer = PacketFramingTest.session(new byte[] { 2, 0, 0 });
		ModeThreeState.cachedSlot = Viewport.pendingBuffer;
		LoginSlot.applyLogin(false, "alice", true, false, "secret");
		RequestStatus.stage = -3;
		Config.currentState = 7;
		LoginSlot.processLogin();
		LoginSlot.processLogin();
		LoadingState.beginConnect(-11055, 1);
		TerrainSprite.fetchCount = 0;
		Config.currentState = 14;
		LoginSlot.relogin();
		assertEquals(1, TerrainSprite.fetchCount);
		assertEquals("alice", FrameState.statusText);
	}
}
