/*
 * Checks the text ExifCanvas makes from Exif numbers, calling its static formatters by reflection,
 * and the info text shown for a JPEG that has no Exif segment.
 */
package package1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The number formatting of ExifCanvas, and the Exif text of a file that has none. */
public class ExifCanvasFormatTest {
	private static String format(String method, double d) throws Exception {
		// Looks ExifCanvas up by name and runs its static one-argument formatter through
		// Phone.call, with d boxed as a Double.
		return (String) Phone.call(Class.forName("ExifCanvas"), method, Double.valueOf(d));
	}

	@Test
	public void numbersKeepTheDigitsTheyNeed() throws Exception {
		assertEquals("5.6", format("formatFNumber", 5.66));
		assertEquals("1.04", format("formatFNumber", 1.04));
		assertEquals("0.0", format("formatFNumber", 0));
		assertEquals("400", format("formatIso", 400));
		assertEquals("141.4", format("formatIso", 141.42));
		assertEquals("10.97", format("formatEv", 10.9658));
		assertEquals("?", format("formatEv", Double.NaN));
	}

	@Test
	public void aFileWithoutExifShowsEmptyValues() throws Exception {
		Phone.start("en");
		Phone.write(new File(Phone.ALBUM, "P.JPG"), Phone.plainJpeg(64, 48));
		Phone.key(Canvas.KEY_STAR);
		JobsTest.waitForInfo("File: P.JPG");
		// The star key searches the album, so its only file, P.JPG, is read; its zero tags show as
		// 0.0, 0 and 0x0, the missing strings as empty, and the unknown EV as a question mark.
		assertTrue(Phone.info().endsWith("kB\nFNumber: 0.0\nExp. time: \nISO: 0\nEV: ?, ±0.0\nWxH: 0x0\nExif version: "));
	}
}
