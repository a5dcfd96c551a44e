/*
 * Steps an ISO value to its neighbour in a fixed table, doubling or halving values not in it,
 * never below 1, and derives a default from the meter's values.
 */
package package1;

/** шкала чувствительности матрицы*/
final class IsoScale extends ExposureScale
{

	private double[] isoValues;
	private final ExposureMeter em;

	IsoScale(ExposureMeter em)
	{
		super(em);
		this.em = em;
		isoValues = new double[]
		{
			6, 12, 25, 32, 50, 64, 80, 100, 125, 160, 200, 250, 320, 400, 500, 600, 640, 800
		};
	}

	public final double stepValue(double arg, int n)
	{
		double result = arg;
		if (n > 0)
		{
			result = arg * 2;
			for (int i = 0; i < isoValues.length - 1; i++)
			{
				if (isoValues[i] - arg == 0)
				{
					// The loop skips the last entry, so 800 has no successor and doubles to 1600.
					result = isoValues[i + 1];
					break;
				}
			}
		}
		else if (n < 0)
		{
			result = arg / 2;

			for (int i = isoValues.length - 1; i > 0; i--)
			{
				if (isoValues[i] - arg == 0)
				{
					// The loop stops above index 0, so 6 halves to 3.
					result = isoValues[i - 1];
					break;
				}
			}
		}

		if (result < 1)
			result = 1;

		return result;
	}

	public final double getDefault()
	{
		return ExposureMeter.getValues(em)[0] * ExposureMeter.getValues(em)[0] * 100 / ExposureMeter.getValues(em)[1] / ExposureMeter.getValues(em)[3];
	}
}
