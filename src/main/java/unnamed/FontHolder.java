package unnamed;

import java.awt.Font;

class FontHolder {
	static Font loadingFont;
}
