/*
 * Exposure scale that doubles or halves a value per step and, as the dependent value, solves the
 * meter's exposure formula for shutter time from aperture, ISO and the stored EV.
 */
package package1;

final class DoubleStepAdjuster extends ExposureScale
{
  private final ExposureMeter controller;

  DoubleStepAdjuster(final ExposureMeter controller) {
    super(controller);
    this.controller = controller;
  }

  public final double stepValue(double old, int direction)
	{
    double newValue = old;
		// A non-positive value restarts at 1.0 whatever the direction, and direction 0 keeps the
		// value.
		if(old <= 0) newValue = 1.0;
		else {
			if(direction >0) 
        newValue = newValue * 2;
			else if(direction < 0)
        newValue = newValue / 2;
		}
		return newValue;
	}

  public final double getDefault() {
    return controller.getAperture() * controller.getAperture() * 100
      / ExposureMeter.getValues(controller)[3] / controller.getIso();
  }
}
