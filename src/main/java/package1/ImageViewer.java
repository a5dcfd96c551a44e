/*
 * Canvas that shows one image file rotated, scaled and panned. open decodes the file into an ARGB
 * pixel array, computeFitScale derives a ratio from the screen size, rotation and side, and
 * rescale builds a new Image from those pixels and centers it. paint draws the result with a size
 * caption. Keys change rotation, side, offset or zoom, each followed by a rebuild or repaint, and
 * every key code is then passed to the listener when one is set.
 */
package package1;

import java.io.InputStream;

import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageViewer extends ViewCanvas {

  /**
   * The Image that is drawn; it is null until a successful rescale and after clearImage.
   */
  private Image scaledImage;
  /**
   * Decoded source pixels, row-major with width imageSize[0], kept so each rescale samples the
   * original rather than a scaled copy.
   */
  private int[] pixels;
  private int[] imageSize = new int[2];
  /**
   * Never reassigned, so index 1 of imageSize and scaledSize always holds the height.
   */
  private int heightIndex = 1;
  private int[] scaledSize = new int[2];
  /**
   * 0 or 1, choosing the image dimension fitted to the screen; it is also added to rotation to
   * pick the drawn orientation.
   */
  private int side = 0;
  private int rotation = 0;
  /**
   * Screen width and height stored as {w, h, h, w}, so indexing by rotation picks width for 0 and
   * 2 and height for 1 and 3.
   */
  private int[] bounds = new int[4];
  private int backgroundColor = 0xffffff;
  private Point offset;
  private double zoomCoef = 0.2;
  private TextViewer textViewer;
  private FileSelectListener listener;


  /**
   * These arrays are indexed by the inherited language value, with entry 0 in Russian and entry 1
   * in English.
   */
  private final String[] memoryErrorMessages = {"Недостаточно памяти", "Not enough memory"};
  private final String[] helpTexts = {
    "Клавиши: \n" +
    "#: изменение attachable-стороны изображения - левая или верхняя;\n" +
    "2/4/6/8: изменение attachable-стороны экрана;\n" +
    "джойстик: перемещение изображения;\n" +
    "+/-: увеличение уменьшение изображения;\n" +
    "3/9: следующий / предыдущий файл;\n" +
    "любая другая: вернуться;"
   ,"Keys: \n" +
    "#: change attachable side of image - left or right;\n" +
    "2/4/6/8: change attachable side of screen;\n" +
    "joystick: move image;\n" +
    "3/9: next / previous image file;\n" +
    "+/-: zoom;\n" +
    "any other: back;"
   };
  private final String[] errorTitles = {"Ошибка", "Error"};

  public ImageViewer(Application application) {
    super(application);
    textViewer = new TextViewer(application);
    offset = new Point(0, 0);
    resetState();
    updateLanguage();
  }

  public final Image getImage()
  {
    return scaledImage;
  }

  protected final void paint(Graphics g) {
    updateLanguage();
    g.setColor(backgroundColor);
    g.fillRect(0, 0, getWidth(), getHeight());
    if(scaledImage != null) {
      g.drawImage(scaledImage, offset.x, offset.y, g.TOP | g.LEFT);
      // Shows the scale rounded to a 2% relative tolerance, then the scaled size and the source
      // size, e.g. "x0.5, 240x320(480x640)".
      String infoText = "x" + Point.roundToTolerance(currentScale(), 0.02) + ", " + 
        scaledImage.getWidth() + "x" + scaledImage.getHeight() + "(" + imageSize[0] + "x" + imageSize[heightIndex] + ")";
      g.setColor(0xff);
      g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      Point.drawWrappedText(g, infoText, new Point(0, 0));
    }
  }

  private boolean loadImage(FileConnection file) {
    clearImage();
    if(file != null) {
      InputStream is = null;
      try {
        is = file.openDataInputStream();
        // The decoded Image stays local; getRGB copies its pixels out, so only the int array is
        // kept.
        Image image = Image.createImage(is);
        int gotW = image.getWidth(), gotH = image.getHeight();
        pixels = new int[gotW * gotH];
        image.getRGB(pixels, 0, gotW, 0, 0, gotW, gotH);
        imageSize[0] = gotW;
        imageSize[heightIndex] = gotH;
        return true;
      } catch(OutOfMemoryError ex) {
        clearImage();
        getApplication().showMessage(errorTitles[language],
          memoryErrorMessages[language], 2000);
      } catch(Exception ex) {
        getApplication().showMessage(errorTitles[language], ex.getMessage(), 2000);
      } finally {
        // Runs on every path to close the stream and reclaim the decoded Image and any partial
        // buffers.
        try { is.close(); } catch(Exception ex) {}
        System.gc();
      }
    }
    return false;
  }

  private boolean rescale(double k) {
    try{
      scaledImage = null;
      // Builds nothing without a consistent source: a positive scale, positive sizes and a pixel
      // count equal to width × height.
      if(pixels == null || k <= 0.0 || imageSize[0] <= 0 || imageSize[heightIndex] <= 0
        || imageSize[0] * imageSize[heightIndex] != pixels.length)
        return false;
      // Sizes truncate toward zero; at k 0.5 a 480x640 source gives 240x320.
      scaledSize[0] = (int)(imageSize[0] * k);
      scaledSize[heightIndex] = (int)(imageSize[heightIndex] * k);
      int[] scaledPixels = new int[scaledSize[0] * scaledSize[heightIndex]];
      // the combined rotation selects how source pixels are placed in the rotated buffer
      int realRotation = (rotation + side) & 3;
      int realSide = realRotation & 1; //1 when width and height are swapped
      // The target index is (y·xSign + xStart)·xStep + (x·ySign + yStart)·yStep. With scaled width
      // W and height H, layout 0 is plain row-major. Layout 1 puts source (x, y) at row x, column
      // H−1−y, a quarter turn clockwise. Layout 2 is a half turn and layout 3 a quarter turn
      // counterclockwise.
      int [] xSign = {1, -1, -1, 1};
      int [] xStart = {0, scaledSize[heightIndex] - 1, scaledSize[heightIndex] - 1, 0};
      int [] xStep = {scaledSize[0], 1, scaledSize[0], 1};
      int [] ySign = {1, 1, -1, -1};
      int [] yStart = {0, 0, scaledSize[0] - 1, scaledSize[0] - 1};
      int [] yStep = {1, scaledSize[heightIndex], 1, scaledSize[heightIndex]};

      for(int y = 0; y < scaledSize[heightIndex]; y++) {
        // Nearest-neighbour sampling: each target pixel reads the source pixel at its coordinate
        // divided by k.
        int imgY = (int) (1.0 / k * y);
        for(int x = 0; x < scaledSize[0]; x++) {
          int imgX = (int) (1.0 / k * x);
          int i = (y * xSign[realRotation] + xStart[realRotation]) * xStep[realRotation]
            + (x * ySign[realRotation] + yStart[realRotation]) * yStep[realRotation];
          scaledPixels[i] = pixels[imgX + imgY * imageSize[0]];
        }
      }
      // Odd layouts swap the buffer's width and height; alpha is ignored because processAlpha is
      // false.
      scaledImage = Image.createRGBImage(scaledPixels, scaledSize[realSide],
        scaledSize[heightIndex - realSide], false);

      offset.x = (bounds[0] - scaledImage.getWidth()) / 2;
      offset.y = (bounds[heightIndex] - scaledImage.getHeight()) / 2;
      return true;
    } catch(OutOfMemoryError ex) {
      getApplication().showMessage(errorTitles[language],
        memoryErrorMessages[language], 2000);
      return false;
    } catch(Exception ex) {
      getApplication().showMessage(errorTitles[language], ex.getMessage(), 2000);
      return false;
    }
  }

  private void clearImage() {
    pixels = null;
    imageSize[0] = 0;
    imageSize[heightIndex] = 0;
    scaledImage = null;
  }

  private void resetState() {
    // Side 1 with rotation 3 gives layout (3 + 1) & 3 = 0, an unrotated image fitted to the screen
    // height.
    side = heightIndex;
    rotation = 3;
  }

  protected final void keyPressed(int keyCode) {
    if(keyCode > 0) { //standard keys
      switch(keyCode) {
        case KEY_NUM0:
          // show help information
          updateLanguage();
          textViewer.setText(helpTexts[language]);
          textViewer.setReturnDisplayable(this);
          getApplication().showScreen(textViewer);
        break;
        case KEY_NUM2:
          setRotation(0);
          break;
        case KEY_NUM6:
          setRotation(1);
          break;
        case KEY_NUM8:
          setRotation(2);
          break;
        case KEY_NUM4:
          setRotation(3);
          break;
        case KEY_POUND: // toggle the attached side of the image
          // side is added to rotation in rescale, so flipping it also turns the image a quarter
          // turn and refits the other dimension.
          side = 1 - side;
          rescale(computeFitScale());
          repaint();
          break;
        default:
          goBack();
      }
    } else { //game actions
      int action = getGameAction(keyCode);

      if(action > 0) {
        switch(action) {
          // Panning moves the image, so UP shifts it down through pan(2) to reveal its upper part.
          case UP:
            pan(2);
            break;
          case RIGHT:
            pan(3);
            break;
          case DOWN:
            pan(0);
            break;
          case LEFT:
            pan(1);
            break;
          default:
            goBack();
        }
      } else {
        switch (keyCode) {
          case -37:
            zoom(-1);  //out
            break;
          case -36:
            zoom(1);  //in
            break;
          default:
            goBack();
        }
      }
    }
    if(listener != null)
      listener.onSelect(new Integer(keyCode));
  }

  public final void open(FileConnection file) {
    updateLanguage();
    resetState();
    clearImage();
    if(loadImage(file)) {
      double k = computeFitScale();
      // Capping at 1.0 on open shows small images at natural size instead of enlarging them.
      if(k > 1.0) k = 1.0;
      rescale(k);
      repaint();
    }
  }

  private double computeFitScale() {
    bounds[0] = this.getWidth();
    bounds[3] = this.getHeight();
    bounds[1] = bounds[3];
    bounds[2] = bounds[0];
    // A 240x320 screen and 480x640 image with rotation 3 and side 1 give 320 / 640 = 0.5; the
    // chosen screen axis always matches where the chosen image side lands after rotation.
    return 1.0 * bounds[rotation] / imageSize[side];
  }

  private double currentScale() {
    double scale = 0.0;
    // The ratio uses the unrotated width, so rotation does not change it; it is 0 when nothing
    // valid is shown.
    if(scaledImage != null && imageSize[0] > 0 && imageSize[heightIndex] > 0
      && imageSize[0] * imageSize[heightIndex] == pixels.length
      && scaledImage.getWidth() > 0)
        scale = 1.0 * scaledSize[0] / imageSize[0];
    return scale;
  }

  private void setRotation(final int newRotation) {
    if(newRotation == 0 || newRotation == 1 || newRotation == 2 || newRotation == 3) {
      rotation = newRotation;
      rescale(computeFitScale());
      repaint();
    }
  }

  private void pan(int direction){
    switch (direction) { //0: up, 1: right, 2: down, 3: left
      case 0:
        // Each step is one eighth of the screen height or width.
        offset.moveY(-getHeight() / 8);
        repaint();
        break;
      case 1:
        offset.moveX(getWidth() / 8);
        repaint();
        break;
      case 2:
        offset.moveY(getHeight() / 8);
        repaint();
        break;
      case 3:
        offset.moveX(-getWidth() / 8);
        repaint();
        break;
    }
  }

  private void zoom(int direction) {
    double zoom = 1.0 + zoomCoef; // in
    if(direction < 0) zoom = 1.0 - zoomCoef; // out

    double oldK, newK;
    oldK = currentScale();
    newK = oldK * zoom;
    System.out.println("K:" + oldK + ", newK:" + newK);
    // Snaps to exactly 1 within 0.104 of it; 0.9 zoomed in gives 1.08, which becomes 1.0.
    if(Math.abs(1.0 - newK) < zoomCoef * 0.52)
    { //newK is close to 1
      newK = 1.0;
    }
    System.out.println("(int)" + Math.min(imageSize[0], imageSize[heightIndex]) * newK);
    // Keeps the old scale if the shorter source side would fall below 10 pixels.
    if(Math.min(imageSize[0], imageSize[heightIndex]) * newK < 10) {
      newK = oldK;
    }
    System.out.println("newK:" + newK);
    int oldImgDx = 0, oldImgDy = 0, oldOffX = 0, oldOffY = 0;
    if(scaledImage != null) {
      oldImgDx = scaledImage.getWidth();
      oldImgDy = scaledImage.getHeight();
      oldOffX = offset.x;
      oldOffY = offset.y;
    }
    // rescale recenters the image, so the old offset is restored and shifted by half the size
    // change, keeping any pan and growing around the previous on-screen center.
    if(rescale(newK)) {
      if(scaledImage != null) {
        if(oldImgDx > 0)
          offset.x = oldOffX + (oldImgDx - scaledImage.getWidth()) / 2;
        if(oldImgDy > 0)
          offset.y = oldOffY + (oldImgDy - scaledImage.getHeight()) / 2;
      }
      repaint();
    } else {
      // rescale has already dropped the old image, so the previous scale is rebuilt.
      rescale(oldK);
      repaint();
    }
  }

  public final void setListener(FileSelectListener newListener) {
    listener = newListener;
  }
}
