package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The quality presets write the options, and the options file gives them back at the next start. */
class QualityPresetTest {
	@Test
	void lowestAndHighestPresetsGiveDifferentOptionsThatTheOptionsFileKeeps() {
		RenderPasses.state = new RankCompare(null, 0);
		assertFalse(RenderPasses.state.saved);
		PixelFormatCodes.applyFormat(true, true);
		byte[] lowest = RenderPasses.state.getBuffer(11665).data.clone();
		EntityBase2.initRenderers(18896);
		byte[] highest = RenderPasses.state.getBuffer(11665).data.clone();
		assertTrue(RenderPasses.state.textures.getValue(false) > 0);
		assertEquals(4, RenderPasses.state.cpuUsage.getValue(false));
		RankCompare lowOptions = new RankCompare(new ByteBuffer(lowest), null, 0);
		assertTrue(lowOptions.saved);
		assertEquals(0, lowOptions.textures.getValue(false));
		assertEquals(1, lowOptions.cpuUsage.getValue(false));
		assertArrayEquals(highest, new RankCompare(new ByteBuffer(highest), null, 0).getBuffer(11665).data);
	}
}
