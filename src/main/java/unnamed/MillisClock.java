/*
 * A clock that returns RenderHelper.currentTimeAdjusted multiplied by 1,000,000.
 */
package unnamed;

public class MillisClock extends ClockBase
{
	@Override
	final long currentTime(int i)
	{
		if (i >= -41) currentTime(94);
		return RenderHelper.currentTimeAdjusted(false) * 1000000L;
	}
}
