package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** A component's target option chosen from the menu, as the menu's action runs it. */
class TargetOptionTest {
	@Test
	void targetOptionSelectsTheComponentWithItsVerbNameAndTargets() {
		CubeTexture.tileCache = new ItemTable[5][];
		CubeTexture.tileCache[4] = new ItemTable[1];
		ItemTable key = CubeTexture.tileCache[4][0] = new ItemTable();
		key.locationId = 4 << 16;
		key.displayName = "Key";
		key.targetVerb = "Use";
		key.sessionKey = 3;
		// Bits 12 and 13 (NPCs and locations) of the click mask; no target param.
		key.defaultSettings = new ComponentSettings(0x3000, -1);
		NodeList3.targeting = false;

		Texture3D.handleMenuAction(0, 1, new MenuEntry("Use", "Key", -1, 12, -1, 0L, key.childIndex, key.locationId, false, false, key.locationId, true), 0);

		assertTrue(NodeList3.targeting);
		assertEquals("Use", TileMap.targetVerb);
		assertEquals("Key<col=ffffff>", TargetLabel.text);
		assertEquals(6, SpriteQueue.flags);
		assertEquals(-1, PlayerSyncUpdater.flagCount);
		assertEquals(3, SessionInfo.sessionKey);
		assertEquals(4 << 16, MovementBlock.lastValue);
	}
}
