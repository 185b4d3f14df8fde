package unnamed;

/**
 * A node with a time stamp; attribute values (IntValue, NamedArchive), callback holders and
 * cached definitions are kept in node tables as these.
 */
class BaseEntity extends BaseNode {
	long baseTimestamp;
}
