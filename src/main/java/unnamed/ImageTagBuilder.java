package unnamed;

class ImageTagBuilder {
	static RegistryEntry ENTRY;
	static long tagBuffer;

	/**
	 * One image tag for each id, in order; a negative id marks an empty entry and adds none.
	 */
	static final String buildImageTags(int check, int[] ids) {
		StringBuilder tags = new StringBuilder();
		for (int index = 0; index < ids.length; index++) {
			if (ids[index] >= 0) {
				tags.append("<img=").append(ids[index]).append('>');
			}
		}
		return tags.toString();
	}
}
