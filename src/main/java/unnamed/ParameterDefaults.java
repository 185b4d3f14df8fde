/*
 * Overrides fields of a ConfigDefinition by definitionId. Three ids share one resizeMode, and id
 * 20000 gets 13-entry yOffsets and xOffsets arrays of equal length.
 */
package unnamed;

public class ParameterDefaults {

	public static void applyDefaults(ConfigDefinition def) {
		switch (def.definitionId) {

		case 912:
		case 4411:
		case 4410:
			def.resizeMode = -1424483545;
			break;

		case 20000:
			def.yOffsets = new int[] { 186187787, 186187792, 186187780, 186187796, 186187778, 186187782, 186187779,
					186187781, 186187785, 186187791, 186187794, 186187795, 186187801 };
			def.xOffsets = new int[] { 5, 5, 5, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 };
			break;
		}
	}
}
