package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A map element's label of two lines drawn through ModelBuffer.drawTextLines by the client's font. */
class MapLabelTest {
	@Test
	void labelLinesAreCentredAndStepByTheFontsLineHeight() {
		// Metrics: no kerning, every advance 6, line height 14, baseline 12, padding 0.
		ByteBuffer metrics = ByteBuffer.allocate(8 + 256 + 20);
		metrics.putInt(0).putInt(0);
		for (int c = 0; c < 256; c++) {
			metrics.put((byte) 6);
		}
		metrics.putInt(14).putInt(0).putInt(0).putInt(12).putInt(0);
		List<String> glyphs = new ArrayList<>();
		FontRenderer font = new FontRenderer(null, new TextMetrics(metrics.array())) {
			@Override
			void draw(char glyph, int x, int y, int color, boolean flag) {
				if (color != 0xff000000) {
					glyphs.add(glyph + "@" + x + "," + y + "#" + Integer.toHexString(color));
				}
			}

			@Override
			void drawTinted(char glyph, int x, int y, int color, boolean flag, BitFlagBase clip, int clipX, int clipY) {
			}
		};
		ObjectDefinition definition = new ObjectDefinition();
		definition.textColor = 0xffff00;
		int lines = font.metrics.wrapLines(GainEnvelope.keys, null, 92, null, "Ab<br>C");

		ModelBuffer.drawTextLines(lines, new ChatMenuEntry(0), 100, definition, font, 12, (byte) 100, null, 50);

		assertEquals(List.of("A@94,50#ffffff00", "b@100,50#ffffff00", "C@97,64#ffffff00"), glyphs);
	}
}
