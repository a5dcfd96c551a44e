/*
 * Checks ItemList's wrap-around selection, that drawing a long list on a 176x220 screen keeps the
 * last item selected, and that an empty list selects nothing.
 */
package package1;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ItemListTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start("en");
	}

	private static ItemList list(int size) {
		ItemList list = new ItemList();
		for (int i = 0; i < size; i++)
			list.addItem(String.valueOf(i));
		return list;
	}

	@Test
	public void selectionWrapsAtBothEnds() {
		ItemList list = list(3);
		list.moveUp();
		assertEquals("2", list.getSelected());
		list.moveDown();
		assertEquals("0", list.getSelected());
	}

	@Test
	public void drawingScrollsTheLastItemIntoViewAndKeepsItSelected() {
		ItemList list = list(40);
		list.moveUp();
		// Forty items cannot all fit on the screen, so drawing has to scroll, and the selection
		// must stay at 39 so that the next move wraps to 0.
		list.drawList(Image.createImage(176, 220).getGraphics(), 176, 220);
		assertEquals(39, list.getSelectedIndex());
		list.moveDown();
		assertEquals("0", list.getSelected());
	}

	@Test
	public void anEmptyListSelectsNothing() {
		ItemList list = list(0);
		list.moveUp();
		list.moveDown();
		assertEquals(0, list.getSelectedIndex());
		assertEquals("", list.getSelected());
		assertEquals("", list.getItem(0));
	}
}
