/*
 * Point is a mutable x, y position used as a drawing cursor and an image offset. It also carries
 * static helpers: little-endian integer reads, a series-based natural logarithm, decimal rounding,
 * word-wrapped drawing that advances a caller's Point, resource reading and kilobyte conversion.
 */
package package1;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Point {
  public int x;
  public int y;

  public Point(){}

  /**
   * The byte at offset is the lowest; the masks drop sign extension, so bytes 01 02 00 00 give
   * 513.
   */
  public static int readInt(byte array[], int offset){
    return ((array[offset + 3] << 24) & 0xff000000)
      + ((array[offset + 2] << 16) & 0x00ff0000)
      + ((array[offset + 1] <<  8) & 0x0000ff00)
      + (array[offset + 0] & 0x000000ff);
  }

  public static short readShort(byte array[], int offset){
    short num = array[offset + 1];
    return (short) (((num << 8) & 0x0000ff00)
      + (array[offset + 0] & 0x000000ff));
  }

  public static double naturalLog(double x)
  {
    int degreePlus = 0;
    // Moves x into the range 0.1 to 1 by powers of ten, so 20 becomes 0.2 with degreePlus 2, and
    // adds degreePlus · ln 10 back at the end.
    while(x > 1.0) { x /= 10.0; degreePlus++; }
    while(x < 0.1) { x *= 10.0; degreePlus--; }
    // Uses ln x = 2 · Σ u^k / k over odd k with u = (x − 1)/(x + 1), summed up to k = 49.
    double sum = (x - 1.0) / (x + 1.0);
    double f = sum;
    double lastQ = f*f;
    for(int k = 3; k < 50; k += 2)
    {
      f *= lastQ;
      sum += f / k;
    }
    return 2.0*sum + degreePlus*2.302585092994046; // ln(10)
  }

  public static double roundTo(double value, int decimalPlaces) {
    double shift = 1.0;
    for(int i = 0; i < decimalPlaces; i++)
      shift *= 10.0;

    // Rounds half up on the first dropped digit: 1.2345 at two places gives mantissa 123 and digit
    // 4, hence 1.23.
    double mantissa = Math.floor(value * shift);
    double decimalPart = Math.floor(value * shift * 10.0) - mantissa * 10.0;
    if (decimalPart >= 5.0) mantissa++;

    return mantissa / shift;
  }

  public static double roundToTolerance(double value, double tolerance) {
    int decimalPlaces = 0;
    double rounded;
    // Adds places until the relative error is within tolerance, up to nine places, or makes one
    // pass when tolerance is not positive; 0.5 at 0.02 tries 1.0, then 0.5. A zero value gives a
    // NaN ratio, which also ends the loop.
    do {
      rounded = roundTo(value, decimalPlaces);
      decimalPlaces++;
    } while(Math.abs(value - rounded) / value > tolerance
      && decimalPlaces < 10
      && tolerance > 0.0);
    return rounded;
  }

  public static void drawWrappedText(Graphics g, String text, Point offset) {
    Font font = g.getFont();
    int lineStart = 0, lastSpace = -1;
    int areaLen = g.getClipWidth();
    if(g.getClipX() < 0) areaLen += g.getClipX();
    // The width of "W" serves as the look-ahead margin for the next character.
    int letterW = font.stringWidth("W");
    // The last character is never examined here; the draw after the loop covers it.
    for(int i = 0; i < text.length() - 1; i++) {
      if(text.charAt(i) == '\n') {
        g.drawString(text.substring(lineStart, i), offset.x, offset.y, g.TOP | g.LEFT);
        offset.x = 0;
        offset.y += font.getHeight();
        lineStart = i + 1;
        lastSpace = -1;
      }
      else {
        String temp = text.substring(lineStart, i + 1);
        int tempLen = font.stringWidth(temp);
        //check if word is last before space (and not long)
        if(text.charAt(i) == ' ' && tempLen <= areaLen - offset.x)
          lastSpace = i;
        //if next char will cross right border of area
        if(tempLen + letterW > areaLen - offset.x) {
          //if we already have a good remembered word
          if(lastSpace > 0) {
            String word = text.substring(lineStart, lastSpace + 1);
            g.drawString(word, offset.x, offset.y, g.TOP | g.LEFT);
            offset.x += font.stringWidth(word);
            lineStart = lastSpace + 1;
            lastSpace = -1;
          }
          //if we have no word
          else
          {
            //move to a new line unless already on the line start
            if(offset.x > 0) {
              offset.x = 0;
              offset.y += font.getHeight();
            }
            //check again
            if(tempLen + letterW > areaLen - offset.x) {
              //if we can't input everything starting from a new line
              // draw all the text from previous line start to current position
              g.drawString(temp, offset.x, offset.y, g.TOP | g.LEFT);
              lineStart = i + 1;
              offset.x += font.stringWidth(temp);
            }
          }
        }
      }
    }
    // The end position stays in offset, which TextViewer uses to measure the drawn height.
    if(lineStart <= text.length() - 1) {
      g.drawString(text.substring(lineStart), offset.x, offset.y, g.TOP | g.LEFT);
      offset.x += font.stringWidth(text.substring(lineStart));
    }
  }

  public static String readResource(Object owner, String relativeName) {
    String resourceData = "";
    DataInputStream s = null;
    try {
      InputStream resStream =
        owner.getClass().getResourceAsStream(relativeName);
      s = new DataInputStream(resStream);
      int nextByte = 0;
      int maxLength  = 4096; // reading length
      StringBuffer buffer = new StringBuffer("");
      // Reads at most 4096 bytes as one char each; bytes 192 to 255 are shifted up by 0x350, and
      // other bytes keep their own code.
      while ((nextByte = s.read()) != -1 && maxLength > 0) {
        maxLength--;
        if(nextByte >= 192 && nextByte <= 255)
          nextByte += 0x350;
        char c = (char) nextByte;
        buffer.append(c);
      }
      resourceData = buffer.toString();
    } catch (Exception e) {
    } finally {
      try { s.close(); } catch (Exception e) {}
    }
    return resourceData;
  }

  public static long toKilobytes(long bytes) {
    // Any non-empty size counts at least 1, so 500 and 1500 both give 1, and 0 gives 0.
    if(bytes > 0 && bytes < 1024) bytes = 1024;
    return bytes / 1024;
  }

  public Point(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public void reset() {
    this.x = 0;
    this.y = 0;
  }
  
  public void moveX(int dx) {
    this.x = this.x + dx;
  }

  public void moveY(int dy) {
    this.y = this.y + dy;
  }
}
