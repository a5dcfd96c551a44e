/*
 * Full-screen scrolling text view. paint draws the wrapped text from a scroll offset of zero or
 * less and measures how far it reached. Up and down keys move that offset between 0 and the
 * measured limit, and any other pressed key calls goBack.
 */
package package1;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextViewer extends ViewCanvas {

  private String text;
  private int scrollY = 0;
  private Point offset;
  private int maxScroll = 0;
  public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  private int lineSpacing = 0;
  private int color = 0xffffff;

  public TextViewer(Application application) {
    super(application);
    offset = new Point(0, 0);
  }

  protected final void paint(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(color);
    g.setFont(font);
    offset.reset();
    offset.y = scrollY;
    int yStart = offset.y;
    Point.drawWrappedText(g, text, offset);
    // Drawn height plus two lines of margin: with a clip of 320, font height 20 and text ending
    // 400 below its start, maxScroll is 320 − 440 = −120.
    int scrollableHeight = offset.y + 2 * font.getHeight() - yStart;
    if(text.equals("")) scrollableHeight = 0;
    maxScroll = g.getClipHeight() - scrollableHeight;
    if(maxScroll > 0) maxScroll = 0;
  }

  protected final void keyPressed(int keyCode) {
    switch(getGameAction(keyCode)) {
      case UP:
        scrollUp();
        repaint();
        break;
      case DOWN:
        scrollDown();
        repaint();
        break;
      default:
        goBack();
    }
  }

  /**
   * Repeated keys only scroll, so holding any other key does not close the view.
   */
  protected final void keyRepeated(int keyCode) {
    switch(getGameAction(keyCode)) {
      case UP:
        scrollUp();
        repaint();
        break;
      case DOWN:
        scrollDown();
        repaint();
        break;
    }
  }

  public final void setText(String newText) {
    text = newText;
    offset.reset();
    scrollY = 0;
    repaint();
  }

  private void scrollUp() {
    scrollY += font.getHeight();
    if(scrollY > 0) scrollY = 0;
  }

  private void scrollDown() {
    scrollY -= font.getHeight();
    // maxScroll is refreshed only by paint, so the limit comes from the last drawn frame.
    if(scrollY < maxScroll) scrollY = maxScroll;  
  }
}
