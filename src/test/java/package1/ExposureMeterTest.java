/*
 * Steps the meter's aperture, ISO, shutter and EV adjusters one value at a time, checks that
 * cycling and switching keep the four parameter roles on distinct indices, and checks that
 * stepping after an Exif-less file starts from defaults.
 */
package package1;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ExposureMeterTest {
	/**
	 * Shared by the adjuster tests; the role test and the defaults test build their own meters
	 * because they change its state.
	 */
	private static final ExposureMeter METER = new ExposureMeter();

	@Test
	public void apertureStepsFromTheNominalStopAndStaysAboveOne() {
		ApertureScale scale = new ApertureScale(METER);
		assertEquals(4.0, scale.stepValue(2.8, 1), 1e-9);
		assertEquals(8.0, scale.stepValue(11.0, -1), 1e-9);
		assertEquals(1.0, scale.stepValue(1.2, -1), 0);
	}

	@Test
	public void isoStepsThroughItsTableElseByStops() {
		IsoScale scale = new IsoScale(METER);
		assertEquals(125, scale.stepValue(100, 1), 0);
		assertEquals(80, scale.stepValue(100, -1), 0);
		// 150 is not in the table, so it moves by a whole stop, doubling to 300.
		assertEquals(300, scale.stepValue(150, 1), 0);
		assertEquals(1600, scale.stepValue(800, 1), 0);
		assertEquals(1, scale.stepValue(1.5, -1), 0);
	}

	@Test
	public void shutterDoublesAndEvStepsByThirds() {
		DoubleStepAdjuster shutter = new DoubleStepAdjuster(METER);
		assertEquals(0.008, shutter.stepValue(0.004, 1), 1e-12);
		assertEquals(0.002, shutter.stepValue(0.004, -1), 1e-12);
		// A zero shutter steps up to 1.0 rather than staying at zero, which doubling alone would
		// give.
		assertEquals(1.0, shutter.stepValue(0, 1), 0);
		ThirdStopAdjuster ev = new ThirdStopAdjuster(METER);
		// Three third-stop steps up from 100 land on 200, one full stop, within 1e-9; a step of 0
		// leaves the value as it is.
		assertEquals(200, ev.stepValue(ev.stepValue(ev.stepValue(100, 1), 1), 1), 1e-9);
		assertEquals(100, ev.stepValue(100, 0), 0);
	}

	@Test
	public void cyclingAndSwitchingKeepFourDistinctRoles() {
		ExposureMeter meter = new ExposureMeter();
		meter.cycleParameters();
		assertEquals("0 3 2", meter.getFixedIndex() + " " + meter.getSecondIndex() + " " + meter.getActiveIndex());
		for (int i = 0; i < 12; i++) {
			int third = meter.getThirdIndex();
			// Every third pass switches, and the index that was third must become active; the
			// other passes cycle, and after each pass the four roles must stay on four different
			// indices.
			if (i % 3 == 0) {
				meter.switchActive();
				assertEquals(third, meter.getActiveIndex());
			} else
				meter.cycleParameters();
			Set roles = new HashSet();
			roles.add(Integer.valueOf(meter.getFixedIndex()));
			roles.add(Integer.valueOf(meter.getSecondIndex()));
			roles.add(Integer.valueOf(meter.getActiveIndex()));
			roles.add(Integer.valueOf(meter.getThirdIndex()));
			assertEquals(4, roles.size());
		}
	}

	@Test
	public void steppingAfterAFileWithoutExifStartsFromDefaults() {
		ExposureMeter meter = new ExposureMeter();
		meter.loadSettings(new ExifReader());
		meter.increase();
		assertEquals(Math.sqrt(2), meter.getAperture(), 1e-9);
		assertEquals(2.0, meter.getShutter(), 1e-9);
		assertEquals(100, meter.getIso(), 0);
		assertEquals(0, meter.getStops(), 1e-9);
	}
}
