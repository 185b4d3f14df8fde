package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

/** The client's cache against the stand-in: a group fetched through a served reference table lands in the disk store. */
class UpdateServerTest {
	@Test
	void groupFetchedThroughItsReferenceTableIsReadBackFromDisk() throws Exception {
		File folder = HashUtil.resolveFile("", 0);
		for (File file : folder.listFiles()) {
			file.delete();
		}
		int port;
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		System.setProperty("regen.host", "localhost");
		System.setProperty("regen.port", Integer.toString(port));
		Thread standIn = new Thread(() -> {
			try {
				server.Server.main(new String[0]);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
		standIn.setDaemon(true);
		standIn.start();

		ColorBase.defaultHost = ServerHost.LOCALHOST;
		TerrainRenderer.requestFactory = new Context();
		client.openCache();
		byte[] fetched = null;
		for (long end = System.currentTimeMillis() + 20000; fetched == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			client.processUpdateServer();
			if (DataCache.sharedStore != null) {
				fetched = DataCache.sharedStore.getFileBytes((byte) 126, 6);
			}
		}
		assertNotNull(fetched);

		Surface disk = new Surface(28, SmoothScroller.renderer, ShaderTable.shaders[28], 1000000);
		byte[] stored = null;
		for (long end = System.currentTimeMillis() + 5000; stored == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			stored = disk.readFile(6);
		}
		assertNotNull(stored);
		assertArrayEquals(fetched, ColorGradient.decompress(stored, (byte) -104));
	}
}
