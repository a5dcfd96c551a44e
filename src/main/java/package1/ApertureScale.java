/*
 * Steps an aperture one stop, a factor of √2, never below 1.0, and derives a default from three of
 * the meter's values.
 */
package package1;

/** шкала диафрагмы */
final class ApertureScale extends ExposureScale
{

	private double[] stops;
	private final ExposureMeter em;

	ApertureScale(ExposureMeter em)
	{
		super(em);
		this.em = em;
		stops = new double[]
		{
			1.4, 2.8, 5.6, 11.0, 22.0, 44.0
		};
	}

	public final double stepValue(double value, int n)
	{
		double nominal = Math.sqrt(2.0);

		// Стандартное значение заменяется номинальным
		for (int i = 0; i < stops.length; i++)
		{
			if (value == stops[i])
			{
				// E.g. 2.8 becomes 2√2 ≈ 2.83, so a step up gives exactly 4.
				value = nominal;
				break;
			}
			nominal *= 2.0;
		}

		if (n > 0)
			value *= Math.sqrt(2.0);
		else if (n < 0)
			value /= Math.sqrt(2.0);
		if (value < 1.0)
			value = 1.0;//минимальная

		return value;
	}

	public final double getDefault()
	{
		return Math.sqrt(ExposureMeter.getValues(em)[3] * ExposureMeter.getValues(em)[1] * ExposureMeter.getValues(em)[2] / 100);
	}
}
