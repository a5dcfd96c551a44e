/*
 * Drives the running MIDlet's FileBrowser by reflection: going up from a subfolder, the result of
 * opening a missing folder, and image stepping in a folder without JPEGs.
 */
package package1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.io.ConnectionNotFoundException;

import org.junit.Before;
import org.junit.Test;

/** The rules of the running MIDlet's FileBrowser that jobs 3, 5 and 7 rest on. */
public class FileBrowserTest {
	private Object browser;

	@Before
	public void start() throws Exception {
		// Each test restarts the MIDlet on an empty file system and takes its browser field from
		// the first screen.
		browser = Phone.get(Phone.start("en"), "browser");
	}

	@Test
	public void dotDotInASubfolderOpensItsParent() throws Exception {
		new File(Phone.ALBUM, "2025").mkdirs();
		Phone.call(browser, "openDirectory", "file:///e/Camera/2025/");
		// FIRE on the first entry, .., opens the parent folder.
		Phone.call(browser, "keyPressed", Integer.valueOf(JobsTest.FIRE));
		assertEquals("file:///e/Camera/", Phone.call(browser, "getCurrentPath"));
	}

	@Test
	public void aMissingFolderFailsAndLeavesNoPath() throws Exception {
		Exception failure = (Exception) Phone.call(browser, "openDirectory", "e/none/");
		assertTrue(failure instanceof ConnectionNotFoundException);
		assertEquals("file:///e/none/ not found", failure.getMessage());
		assertEquals("", Phone.call(browser, "getCurrentPath"));
		assertEquals(0, JobsTest.items(browser).size());
	}

	@Test
	public void imageStepsStayPutInAFolderWithoutImages() throws Exception {
		Phone.write(new File(Phone.ALBUM, "a.txt"), new byte[1]);
		Phone.call(browser, "openDirectory", "file:///e/Camera/");
		assertEquals(Integer.valueOf(0), Phone.call(browser, "nextImage"));
		assertEquals(Integer.valueOf(0), Phone.call(browser, "previousImage"));
	}
}
