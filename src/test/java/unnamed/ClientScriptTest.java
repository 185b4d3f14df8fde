package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

/** A client script, in the form the stand-in stores it, run as a component's click runs it. */
class ClientScriptTest {
	@Test
	void scriptSetsAVarpAndAComponentsTextByItsBranch() throws IOException {
		int text = 2 << 16 | 5;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int count : new int[] { 0, 0, 0, 0, 8 }) {
			out.writeShort(count);
		}
		// if varp 3 == 0: varp 3 = 1 and the component's text "On"; then return
		writeOp(out, 9, 3);
		writeOp(out, 0, 0);
		writeOp(out, 16, 4);
		writeOp(out, 0, 1);
		writeOp(out, 10, 3);
		out.writeByte(1);
		out.write("On\0".getBytes("ISO-8859-1"));
		writeOp(out, 21, text);
		writeOp(out, 4, 0);
		MipmapTexture2.textureCache.update((byte) -115, ModelDecoder2.decode(bytes.toByteArray(), false), 7);
		CubeTexture.tileCache = new ItemTable[3][];
		CubeTexture.tileCache[2] = new ItemTable[6];
		ItemTable component = CubeTexture.tileCache[2][5] = new ItemTable();

		ScriptState.runScript(new Object[] { Integer.valueOf(7) });
		assertEquals(1, ConfigManager.configs.combine(3, 0));
		assertEquals("On", component.text);
		component.text = "Off";
		ScriptState.runScript(new Object[] { Integer.valueOf(7) });
		assertEquals("Off", component.text);
	}

	@Test
	void aCallToAScriptNotLoadedYetIsSkipped() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int count : new int[] { 0, 0, 0, 0, 3 }) {
			out.writeShort(count);
		}
		// call script 901, which the archive doesn't hold yet; then varp 4 = 1
		writeOp(out, 20, 901);
		writeOp(out, 0, 1);
		writeOp(out, 10, 4);
		MipmapTexture2.textureCache.update((byte) -115, ModelDecoder2.decode(bytes.toByteArray(), false), 900);
		ArchiveGroup scripts = ResourceCache2.cachedModel;
		ResourceCache2.cachedModel = new ArchiveGroup(new SceneBuilder() {
			byte[] readBytes(int code, byte flags) { return null; }
			ModelData4 createSource(byte flags) { return null; }
			void setPoint(int i, int value) { }
			int getIndex(byte flags, int bitMask) { return 0; }
		}, false, 0);

		try {
			ScriptState.runScript(new Object[] { Integer.valueOf(900) });
		} finally {
			ResourceCache2.cachedModel = scripts;
		}
		assertEquals(1, ConfigManager.configs.combine(4, 0));
	}

	private static void writeOp(DataOutputStream out, int opcode, int operand) throws IOException {
		out.writeByte(opcode);
		out.writeInt(operand);
	}
}
