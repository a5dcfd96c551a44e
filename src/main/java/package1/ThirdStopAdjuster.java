/*
 * Exposure scale that multiplies or divides by the cube root of 2 per step, so three steps make
 * one doubling; its default recomputes aperture² × 100 / shutter / ISO, the meter's EV formula.
 */
package package1;

final class ThirdStopAdjuster extends ExposureScale
{
	private double step; //2^(1/3)
  private final ExposureMeter controller;

  ThirdStopAdjuster(final ExposureMeter controller) {
    super(controller);
    this.controller = controller;
    step = 1.2599210498948732;
  }

  public final double stepValue(double old, int direction)
	{
    double newValue = old;
		if(direction >0) 
      newValue = newValue * step;
		else if(direction < 0)
      newValue = newValue / step;
		return newValue;
	}

	public final double getDefault()
	{
    return controller.getAperture() * controller.getAperture() * 100
      / controller.getShutter() / controller.getIso();
	}
}
