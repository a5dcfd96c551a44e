/*
 * Checks Point's half-up rounding and tolerance rounding, its natural log against Math.log, and
 * how drawWrappedText breaks lines and where it leaves the pen position.
 */
package package1;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PointTest {
	@Test
	public void roundingIsHalfUpAndStopsWithinTheTolerance() {
		assertEquals(1.3, Point.roundTo(1.25, 1), 1e-12);
		assertEquals(-0.3, Point.roundTo(-1.0 / 3, 1), 1e-12);
		// 0.267 within 0.02 rounds to 0.27, and 250.4 within 0.01 rounds to 250.
		assertEquals(0.27, Point.roundToTolerance(0.267, 0.02), 1e-12);
		assertEquals(250, Point.roundToTolerance(250.4, 0.01), 0);
	}

	@Test
	public void naturalLogMatchesAcrossScales() {
		double[] xs = {0.004, 0.5, 1, 50, 2000, 1e6};
		for (int i = 0; i < xs.length; i++)
			assertEquals(Math.log(xs[i]), Point.naturalLog(xs[i]), 1e-6);
	}

	@Test
	public void textWrapsAtSpacesNewlinesAndInsideLongWords() throws Exception {
		Phone.start("en");
		Graphics g = Image.createImage(176, 220).getGraphics();
		Font font = g.getFont();
		// The clip fits "aaa bbb" but not "aaa bbb ccc", so ccc moves to a second line and the
		// point ends one line down, at the width of ccc.
		g.setClip(0, 0, font.stringWidth("aaa bbb W"), 220);
		Point at = new Point(0, 0);
		Point.drawWrappedText(g, "aaa bbb ccc", at);
		assertEquals(font.getHeight() + " " + font.stringWidth("ccc"), at.y + " " + at.x);
		at.reset();
		Point.drawWrappedText(g, "a\nbb", at);
		assertEquals(font.getHeight() + " " + font.stringWidth("bb"), at.y + " " + at.x);
		at.reset();
		g.setClip(0, 0, font.stringWidth("aaaaaW"), 220);
		Point.drawWrappedText(g, "aaaaaaaaaaaaaaaaaaaa", at);
		// Twenty a's, with room for five or six per line, take four lines, so y ends three line
		// heights down.
		assertEquals(3 * font.getHeight(), at.y);
	}
}
