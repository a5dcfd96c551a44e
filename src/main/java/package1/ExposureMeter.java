/*
 * Holds four linked values, aperture, shutter, ISO and an EV figure equal to aperture² × 100 /
 * shutter / ISO, each paired by index with an ExposureScale. Three distinct indices act as fixed,
 * second and active. The fourth is dependent, found as 6 minus their sum because 0+1+2+3 is 6.
 * Stepping the active value recomputes the dependent one through its scale's getDefault, and
 * switchActive and cycleParameters reassign these roles.
 */
package package1;

public final class ExposureMeter{
  private double values[] = {1, 0.002, 100, 500}; //aperture, shutter, ISO, EV
  private ExposureScale adjusters[] = {new ApertureScale(this),
    new DoubleStepAdjuster(this), new IsoScale(this), new ThirdStopAdjuster(this)};

  private int fixedIndex;
  private int secondIndex;
  private int activeIndex;

  public ExposureMeter() {
    fixedIndex = 2;
    secondIndex = 3;
    activeIndex = 0;
  }

  private double computeEv() {
    return values[0] * values[0] * 100 / values[1] / values[2];
  }

  private void adjustValue(int direction) {
    if(values[0] <= 0) values[0] = 1.0;
    if(values[2] <= 0) values[2] = 100.0;
    if(values[1] <= 0) values[1] = 1.0;
    // EV is refreshed before the step so the dependent scale sees the pre-step exposure: aperture
    // 1, shutter 0.002, ISO 100 give 500, and if aperture then became 2 with shutter dependent,
    // shutter would be 4 × 100 / 500 / 100 = 0.008.
    values[3] = computeEv();
    values[activeIndex] =
      adjusters[activeIndex].stepValue(values[activeIndex], direction);
    int dependent = 6 - fixedIndex - secondIndex - activeIndex;
    values[dependent] = adjusters[dependent].getDefault();
  }

  public final void increase() {
    adjustValue(1);
  }
  public final void decrease() {
    adjustValue(-1);
  }

  public final void switchActive() {
    //the active parameter swaps with the dependent one
    activeIndex = 6 - fixedIndex - secondIndex - activeIndex;
  }

  public final void cycleParameters() {
    int newActiveIndex = activeIndex;
    int thirdIndex = getThirdIndex();

    // The active index is neither fixed nor second, so the loop walks upward modulo 4 to the first
    // of those two: with fixed 2, second 3 and active 0, it passes 1 and stops at 2, so ISO
    // becomes active, aperture becomes fixed and shutter stays dependent.
    for(; newActiveIndex != fixedIndex && newActiveIndex != secondIndex;
      newActiveIndex = (newActiveIndex + 1) & 3) {}

    fixedIndex = activeIndex;
    activeIndex = newActiveIndex;
    secondIndex = 6 - activeIndex - thirdIndex - fixedIndex;
  }

  public final double getShutter() {
    return values[1];
  }
  public final double getAperture() {
    return values[0];
  }
  public final double getIso() {
    return values[2];
  }
  public final double getStops() {
    //log2 of the exposure value
    return Point.naturalLog(values[3]) / 0.6931471805599453;
  }

  public final int getFixedIndex() { return fixedIndex; };
  public final int getSecondIndex() { return secondIndex; };
  public final int getActiveIndex() { return activeIndex; };
  public final int getThirdIndex() { return 6 - fixedIndex - secondIndex - activeIndex; };

  public final void loadSettings(ExifReader exif) {
    values[0] = exif.getNominalFNumber();
    values[2] = exif.getIso();
    values[1] = exif.getExposureTime();
    values[3] = computeEv();
  }

  /**
   * Returns the live array, so writes through it change the meter.
   */
  static double[] getValues(ExposureMeter meter) {
    return meter.values;
  }
}
