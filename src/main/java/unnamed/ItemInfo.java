/*
 * Plain record of an item's kind, title, level, url, author and summary.
 */
package unnamed;

public class ItemInfo {

	protected byte kind;
	protected String title;
	protected int level;
	protected String url;
	protected String author;
	protected String summary;
}
