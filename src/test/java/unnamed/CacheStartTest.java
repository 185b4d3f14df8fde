package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The client's start against the stand-in server: its cache and its loading stages. */
class CacheStartTest {
	@BeforeAll
	static void startStandIn() throws Exception {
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
	}

	@BeforeEach
	void openCache() {
		for (File file : HashUtil.resolveFile("", 0).listFiles()) {
			file.delete();
		}
		client.openCache();
	}

	@Test
	void groupFetchedThroughItsReferenceTableIsReadBackFromDisk() throws Exception {
		byte[] fetched = null;
		for (long end = System.currentTimeMillis() + 20000; fetched == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			client.processUpdateServer();
			if (RenderContext.contexts[0] != null) {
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

	@Test
	void fileListStageWaitsForTheTablesThenTheDefaultsStageReadsTheSettings() throws Exception {
		TileTable.tiles = RangeTester.createAll((byte) 118);
		ResourceCache3.pendingRequest = TileTable.tiles[0];
		NodeCache2.renderer = null;
		assertEquals(0, LocalState.getPercent(1));
		assertEquals(TileTable.tiles[0], ResourceCache3.pendingRequest);
		for (long end = System.currentTimeMillis() + 20000; ResourceCache3.pendingRequest != TileTable.tiles[2] && System.currentTimeMillis() < end; Thread.sleep(20)) {
			client.processUpdateServer();
			int percent = LocalState.getPercent(1);
			assertTrue(percent >= 0 && percent <= 100);
		}
		assertEquals(TileTable.tiles[2], ResourceCache3.pendingRequest);
		assertNotNull(NodeCache2.renderer);
		assertEquals(-1, NodeCache2.renderer.state);
	}
}
