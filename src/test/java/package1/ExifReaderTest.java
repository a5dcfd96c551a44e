/*
 * Feeds ExifReader JPEGs built by Phone.jpeg in both TIFF byte orders, with pixel sizes as SHORT
 * or LONG and with the Exif segment after a JFIF one, and checks each tag it decodes, plus the
 * empty results for a file without Exif.
 */
package package1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import org.junit.BeforeClass;
import org.junit.Test;

public class ExifReaderTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start("en");
	}

	private static ExifReader read(byte[] data) throws Exception {
		Phone.write(new File(Phone.ALBUM, "DSC_0001.JPG"), data);
		ExifReader reader = new ExifReader();
		reader.load((FileConnection) Connector.open("file:///e/Camera/DSC_0001.JPG", Connector.READ));
		return reader;
	}

	/** ISO, pixel sizes, aperture, exposure, bias, date and version, as Phone.jpeg writes them. */
	private static void assertTags(ExifReader r, int iso, int width, int height) {
		assertEquals(iso + " " + width + "x" + height, r.getIso() + " " + r.getPixelWidth() + "x" + r.getPixelHeight());
		assertEquals(5.6, r.getFNumber(), 1e-9);
		assertEquals(0.004, r.getExposureTime(), 1e-9);
		// The 2/3 EV bias comes back packed as one long, with the denominator 3 in the high 32
		// bits and the numerator 2 in the low.
		assertEquals((3L << 32) + 2, r.getExposureBias());
		assertEquals("2025:05:04 10:11:12 0230", r.getDateTime() + " " + r.getExifVersion());
	}

	@Test
	public void intelShortsAboveAByteKeepTheirHighByte() throws Exception {
		// ISO 400 is 0x190 and width 640 is 0x280, so reading only the low byte would give 144 and
		// 128.
		assertTags(read(Phone.jpeg(false, 400, 640, 480, false, 2)), 400, 640, 480);
	}

	@Test
	public void motorolaShortsAndLongsReadAsWritten() throws Exception {
		assertTags(read(Phone.jpeg(true, 800, 800, 600, false, 2)), 800, 800, 600);
		assertTags(read(Phone.jpeg(true, 100, 480, 320, true, 2)), 100, 480, 320);
	}

	@Test
	public void exifAfterAJfifSegmentIsFound() throws Exception {
		byte[] exif = Phone.jpeg(false, 400, 640, 480, false, 2);
		// Byte 5 holds the APP1 length, 188 for the 180-byte TIFF block, so app1 = 192 is where
		// the plain JPEG's APP0 starts; the copies swap the two segments and leave the total
		// length unchanged.
		int app1 = 4 + (exif[5] & 0xFF);
		// SOI, then the plain file's 18-byte APP0, then the APP1, then the rest.
		byte[] moved = new byte[exif.length];
		System.arraycopy(exif, app1, moved, 2, 18);
		System.arraycopy(exif, 2, moved, 20, app1 - 2);
		System.arraycopy(exif, 0, moved, 0, 2);
		System.arraycopy(exif, app1 + 18, moved, app1 + 18, exif.length - app1 - 18);
		assertTags(read(moved), 400, 640, 480);
	}

	@Test
	public void aFileWithoutExifLeavesTheTagsEmpty() throws Exception {
		ExifReader r = read(Phone.plainJpeg(64, 48));
		assertEquals("0 0x0 0.0 0 ", r.getIso() + " " + r.getPixelWidth() + "x" + r.getPixelHeight() + " " + r.getFNumber() + " " + r.getExposureTimeRaw() + " " + r.getExifVersion());
		assertEquals("DSC_0001.JPG", r.getFileName());
		assertTrue(Double.isNaN(r.getLightValue()));
	}
}
