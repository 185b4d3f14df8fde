// Stand-in for jagtheora's native Ogg page; the paging is done by jorbis' com.jcraft.jogg.Page.
package jagtheora.ogg;

import com.jcraft.jogg.Page;

public class OggPage {
	Page page = new Page();

	public int getSerialNumber() {
		return page.serialno();
	}

	/** True for the first page of a logical stream. */
	public boolean isBOS() {
		return page.bos() != 0;
	}

	/** Releases the page; a new one is made empty. */
	public void a() {
		page = new Page();
	}
}
