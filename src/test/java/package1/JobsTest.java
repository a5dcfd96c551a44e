/*
 * Runs each user-facing feature of the MIDlet end to end: it writes photos into the emulated
 * album, sends key codes through Phone.key, and reads the resulting screen, its info text and its
 * objects by reflection. Helpers here, such as items, choose and waitForInfo, are shared with the
 * other tests. Each test starts from a fresh MIDlet in English on an empty file system.
 */
package package1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test for each job in JOBS.md, through the MIDlet as it runs in MicroEmulator. */
public class JobsTest {
	/**
	 * Navigation key codes as passed to the emulator's keyPressed: the four directions and select.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	@Before
	public void start() throws Exception {
		Phone.start("en");
	}

	static void photo(String name, byte[] data) throws Exception {
		Phone.write(new File(Phone.ALBUM, name), data);
	}

	static void photo(String name, int iso) throws Exception {
		// A 640x480 Intel-order Exif JPEG with the given ISO, f/5.6, 1/250 s and a bias of 2/3 EV.
		photo(name, Phone.jpeg(false, iso, 640, 480, false, 2));
	}

	static String screen() {
		// ExifCanvas has no package, so its name is plain, while the viewer shows as
		// package1.ImageViewer.
		return Phone.current().getClass().getName();
	}

	static List items(Object browser) throws Exception {
		// The browser's ItemList lives in the emulator's class loader, so its size and items are
		// read through Phone.call.
		Object list = Phone.get(browser, "list");
		List items = new ArrayList();
		for (int i = 0; i < ((Integer) Phone.call(list, "size")).intValue(); i++)
			items.add(Phone.call(list, "getItem", Integer.valueOf(i)));
		return items;
	}

	/** Moves the browser's selection down to name and presses FIRE. */
	static void choose(String name) throws Exception {
		// At most 20 DOWN presses are sent, so a name that is not listed stops the loop and FIRE
		// acts on whatever is then selected.
		for (int i = 0; i < 20 && !name.equals(Phone.call(Phone.current(), "getSelectedName")); i++)
			Phone.key(DOWN);
		Phone.key(FIRE);
	}

	static String imageSize() throws Exception {
		Image image = (Image) Phone.call(Phone.current(), "getImage");
		return image.getWidth() + "x" + image.getHeight();
	}

	static double value(Object meter, String getter) throws Exception {
		return ((Double) Phone.call(meter, getter)).doubleValue();
	}

	static void waitForInfo(String part) throws Exception {
		// Phone.waitFor polls every 50 ms for up to 15 seconds; this is needed where the info is
		// filled in after the key's events have settled.
		Phone.waitFor(() -> screen().equals("ExifCanvas") && Phone.info().contains(part));
	}

	@Test
	public void startShowsTheKeyHelpInTheLocaleLanguage() throws Exception {
		assertEquals("ExifCanvas", screen());
		assertTrue(Phone.info().startsWith("Keys:\n[0] - about;\n"));
		Phone.start("ru");
		assertTrue(Phone.info().startsWith("Клавиши:\n[0] - о программе;\n"));
	}

	@Test
	public void aboutShowsTheVersionInTheSmallFontAndScrolls() throws Exception {
		Phone.key(Canvas.KEY_NUM0);
		Displayable about = Phone.current();
		String text = (String) Phone.get(about, "text");
		assertTrue(text.startsWith("Eksponometr ver. 1.0 - application reads exif-tags"));
		assertTrue(text.contains("\nlocale: en\n"));
		assertTrue(text.contains("\n[2] - change language.\n"));
		Font font = (Font) Phone.get(about, "font");
		assertEquals(Font.SIZE_SMALL, font.getSize());
		Graphics g = Image.createImage(100, 100).getGraphics();
		Phone.call(about, "paint", g);
		assertSame(font, g.getFont());
		// Two lines down and one up leave the text scrolled by exactly one font line, so scrollY
		// is minus the small font's height.
		Phone.key(DOWN);
		Phone.key(DOWN);
		Phone.key(UP);
		assertEquals(Integer.valueOf(-font.getHeight()), Phone.get(about, "scrollY"));
		Phone.key(Canvas.KEY_NUM5);
		assertEquals("ExifCanvas", screen());
	}

	@Test
	public void browserListsRootsFoldersFirstThenJpegsAndGoesUp() throws Exception {
		new File(Phone.ROOT, "c").mkdirs();
		new File(Phone.ROOT, "e/Zeta").mkdirs();
		new File(Phone.ROOT, "e/alpha").mkdirs();
		Phone.write(new File(Phone.ROOT, "e/a.txt"), new byte[1]);
		Phone.write(new File(Phone.ROOT, "e/B.JPG"), new byte[1]);
		Phone.write(new File(Phone.ROOT, "e/A.JPG"), new byte[1]);
		Phone.key(Canvas.KEY_NUM4);
		assertEquals(new HashSet(Arrays.asList("c/", "e/")), new HashSet(items(Phone.current())));
		choose("e/");
		// Inside e/ the order is .., then folders, then JPEGs, then other files, each group
		// ordered by name with case ignored, as alpha before Zeta shows.
		assertEquals(Arrays.asList("..", "alpha/", "Zeta/", "A.JPG", "B.JPG", "a.txt"), items(Phone.current()));
		choose("..");
		assertEquals("file:///", Phone.call(Phone.current(), "getCurrentPath"));
		Phone.key(Canvas.KEY_NUM1);
		assertEquals("ExifCanvas", screen());
	}

	@Test
	public void browserShowsAnErrorWhenTheRootListCannotBeRead() throws Exception {
		// Pointing user.home at a plain file leaves the emulator no file system root to list; the
		// finally block restores it even if the key throws.
		System.setProperty("user.home", Phone.write(new File(Phone.HOME, "plain-file"), new byte[1]).getPath());
		try {
			Phone.key(Canvas.KEY_NUM4);
		} finally {
			System.setProperty("user.home", Phone.HOME.getPath());
		}
		Alert alert = (Alert) Phone.current();
		assertEquals("Error", alert.getTitle());
		assertTrue(alert.getString().startsWith("Error\n"));
	}

	@Test
	public void fireOnAFileReadsItsExifInEitherByteOrder() throws Exception {
		photo("DSC_0001.JPG", 400);
		// The second photo is big-endian, with a bias of -1/3 EV and ISO 800.
		photo("DSC_0002.JPG", Phone.jpeg(true, 800, 800, 600, false, -1));
		Phone.key(Canvas.KEY_NUM7);
		choose("DSC_0001.JPG");
		String info = Phone.info();
		assertTrue(info.startsWith("File: DSC_0001.JPG, created: 2025:05:04 10:11:12, "));
		assertEquals("FNumber: 5.6\nExp. time: 1/250\nISO: 400\nEV: 10.97, +0.7\nWxH: 640x480\nExif version: 0230",
			info.substring(info.indexOf('\n') + 1));
		Phone.key(Canvas.KEY_NUM7);
		choose("DSC_0002.JPG");
		// Doubling the ISO from 400 to 800 lowers the EV by exactly one, from 10.97 to 9.97, and
		// the -1/3 bias shows as -0.3.
		assertTrue(Phone.info().endsWith("\nISO: 800\nEV: 9.97, -0.3\nWxH: 800x600\nExif version: 0230"));
	}

	@Test
	public void albumKeyOpensTheAlbumInTheBrowser() throws Exception {
		photo("DSC_0001.JPG", 100);
		Phone.key(Canvas.KEY_NUM7);
		assertEquals("file:///e/Camera/", Phone.call(Phone.current(), "getCurrentPath"));
		assertEquals(Arrays.asList("..", "DSC_0001.JPG"), items(Phone.current()));
	}

	@Test
	public void albumKeyWithoutTheFolderShowsTheSettingsHint() throws Exception {
		Phone.key(Canvas.KEY_NUM7);
		Alert alert = (Alert) Phone.current();
		assertEquals("Error", alert.getTitle());
		assertEquals("The camera album can be set in the configuration file settings.ini in the archive Eksponometr.jar", alert.getString());
	}

	@Test
	public void searchReadsTheLastJpegOfTheAlbum() throws Exception {
		photo("DSC_0001.JPG", 100);
		photo("DSC_0002.JPG", 200);
		// ZZZ.TXT sorts after the photos but is not a JPEG, so the search must pick DSC_0002.JPG.
		Phone.write(new File(Phone.ALBUM, "ZZZ.TXT"), new byte[1]);
		Phone.key(Canvas.KEY_STAR);
		waitForInfo("File: DSC_0002.JPG");
		assertTrue(Phone.info().contains("\nISO: 200\n"));
	}

	@Test
	public void searchWithTheFolderGoneSaysSoThenShowsTheHelp() throws Exception {
		Phone.key(Canvas.KEY_STAR);
		// The search's screens are waited for rather than settled, because they appear after the
		// key's events are done.
		Phone.waitFor(() -> Phone.current() instanceof Alert);
		assertEquals("Directory not found:\nfile:///e/Camera/", ((Alert) Phone.current()).getString());
		Phone.waitFor(() -> screen().equals("ExifCanvas"));
		// A second search on the same missing folder shows the Info help rather than the error
		// again.
		Phone.key(Canvas.KEY_STAR);
		Phone.waitFor(() -> Phone.current() instanceof Alert);
		Alert alert = (Alert) Phone.current();
		assertEquals("Info", alert.getTitle());
		assertTrue(alert.getString().startsWith("Search last (by name) a file"));
	}

	@Test
	public void nextAndPreviousReadTheNeighbourImagesOfTheBrowser() throws Exception {
		photo("DSC_0001.JPG", 100);
		photo("DSC_0002.JPG", 200);
		Phone.write(new File(Phone.ALBUM, "x.png"), new byte[1]);
		Phone.write(new File(Phone.ALBUM, "notes.txt"), new byte[1]);
		Phone.key(Canvas.KEY_NUM7);
		// Back on the info screen, with the browser still on .., 3 reads the next JPEG,
		// DSC_0001.JPG, then DSC_0002.JPG, and 9 steps back.
		Phone.key(Canvas.KEY_NUM1);
		Phone.key(Canvas.KEY_NUM3);
		assertTrue(Phone.info().startsWith("File: DSC_0001.JPG,"));
		Phone.key(Canvas.KEY_NUM3);
		assertTrue(Phone.info().startsWith("File: DSC_0002.JPG,"));
		Phone.key(Canvas.KEY_NUM9);
		assertTrue(Phone.info().startsWith("File: DSC_0001.JPG,"));
	}

	@Test
	public void viewerFitsTheImageAndTakesItsKeys() throws Exception {
		photo("DSC_0001.JPG", Phone.jpeg(false, 100, 352, 440, false, 2));
		photo("DSC_0002.JPG", 100);
		Phone.key(Canvas.KEY_NUM7);
		choose("DSC_0001.JPG");
		Phone.key(Canvas.KEY_NUM8);
		assertEquals("package1.ImageViewer", screen());
		// The 352x440 photo is shown at half size to fit the 176x220 screen; each later key
		// changes the fit, and the sizes pin each result.
		assertEquals("176x220", imageSize());
		Phone.key(Canvas.KEY_NUM2);
		assertEquals("176x140", imageSize());
		Phone.key(-36);
		assertEquals("209x168", imageSize());
		Phone.key(Canvas.KEY_NUM0);
		assertTrue(((String) Phone.get(Phone.current(), "text")).startsWith("Keys: \n#: change attachable side"));
		Phone.key(Canvas.KEY_NUM1);
		Phone.key(Canvas.KEY_NUM3);
		assertEquals("293x220", imageSize());
		Phone.key(Canvas.KEY_NUM1);
		assertEquals("ExifCanvas", screen());
	}

	@Test
	public void viewerShowsAnAlertInTheCurrentLanguageWhenTheImageCannotBeLoaded() throws Exception {
		photo("BAD.JPG", "not a picture".getBytes());
		Phone.key(Canvas.KEY_NUM2);
		Phone.key(Canvas.KEY_NUM7);
		choose("BAD.JPG");
		Phone.key(Canvas.KEY_NUM8);
		// The 2 key switched to Russian first, so the alert title must be the Russian word for
		// Error.
		assertEquals("Ошибка", ((Alert) Phone.current()).getTitle());
	}

	@Test
	public void calculatorStartsFromTheExifAndSteps() throws Exception {
		Phone.key(Canvas.KEY_POUND);
		Object m = Phone.get(Phone.current(), "meter");
		// With no file read yet, the calculator starts at f/1.0, 0.002 s and ISO 100.
		assertEquals("1.0 0.002 100.0", Phone.call(m, "getAperture") + " " + Phone.call(m, "getShutter") + " " + Phone.call(m, "getIso"));
		Phone.key(Canvas.KEY_POUND);
		photo("DSC_0001.JPG", 400);
		Phone.key(Canvas.KEY_NUM7);
		choose("DSC_0001.JPG");
		Phone.key(Canvas.KEY_POUND);
		assertEquals(400.0, value(m, "getIso"), 0);
		assertEquals(0.004, value(m, "getShutter"), 1e-12);
		// RIGHT steps the aperture from 5.6 to 8 and the shutter doubles from 0.004 to 0.008, one
		// stop each in opposite directions.
		Phone.key(RIGHT);
		assertEquals(8.0, value(m, "getAperture"), 1e-9);
		assertEquals(0.008, value(m, "getShutter"), 1e-9);
		Phone.key(UP);
		Phone.key(LEFT);
		assertEquals(0.004, value(m, "getShutter"), 1e-9);
		// After UP, LEFT brings the shutter back to 0.004 and the aperture to 4√2, about 5.66, the
		// exact stop rather than the nominal 5.6.
		assertEquals(4 * Math.sqrt(2), value(m, "getAperture"), 1e-9);
		Phone.key(FIRE);
		assertEquals(Integer.valueOf(2), Phone.call(m, "getActiveIndex"));
	}

	@Test
	public void languageKeySwitchesTheLabels() throws Exception {
		Phone.key(Canvas.KEY_NUM2);
		assertTrue(Phone.info().startsWith("Клавиши:"));
		Phone.key(Canvas.KEY_NUM2);
		assertTrue(Phone.info().startsWith("Keys:"));
	}

	@Test
	public void minimiseKeepsTheAppAndExitEndsIt() throws Exception {
		photo("DSC_0001.JPG", 100);
		Phone.key(Canvas.KEY_NUM1);
		// Key -11 leaves the same MIDlet current, and key -24 brings back the info for the album's
		// photo no sooner than five seconds later.
		Phone.key(-11);
		assertSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
		long started = System.currentTimeMillis();
		Phone.key(-24);
		waitForInfo("File: DSC_0001.JPG");
		assertTrue(System.currentTimeMillis() - started >= 5000);
		// Holding 5 ends the MIDlet; after a restart, key -8 ends it too.
		Phone.display().keyRepeated(Canvas.KEY_NUM5);
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Phone.midlet);
		Phone.start("en");
		Phone.display().keyPressed(-8);
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Phone.midlet);
	}
}
