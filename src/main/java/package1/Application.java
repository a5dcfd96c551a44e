/*
 * Base MIDlet that picks a language index from the device locale and runs the init and onStart
 * hooks on the first start only. It wraps Display calls for showing screens and timed alerts.
 * Subclasses override the hooks, and exit clears the display before calling destroyApp and
 * notifyDestroyed.
 */
package package1;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Application extends MIDlet {
  private int languageIndex; //0-Russian, 1-English
  private boolean paused = false;

  public Application() {
    String locale = System.getProperty("microedition.locale");
    languageIndex = 1;
    // Only the exact locale value "ru" selects index 0; every other value, including null, keeps
    // 1.
    if("ru".equals(locale)) languageIndex = 0;
  }

  public void startApp() {
    // pauseApp sets the flag, so a resumed start skips init and onStart and only clears the flag.
    if(!paused) {
      init();
      onStart();
    }
    paused = false;
  }
  public void pauseApp() {
    paused = true;
  }
  public void destroyApp(boolean unconditional) {}

  protected void init() {}
  protected void onStart() {}

  public final void exit() {
    clearScreen(null, null);
    destroyApp(true);
    notifyDestroyed();
  }

  public final void clearScreen(Alert forAlert, Displayable returnTo) {
    Display display = Display.getDisplay(this);

    display.setCurrent(null);
  }

  public final void showScreen(Displayable someScreen) {
    Display display = Display.getDisplay(this);
    display.setCurrent(someScreen);
  }

  public final void showMessage(String caption, String message, int delay) {
    Alert messageAlert = new Alert(caption);
    messageAlert.setString(message);
    messageAlert.setTimeout(delay);
    showScreen(messageAlert);
  }

  public final int getLanguageIndex() {
    return languageIndex;
  }

  public final int toggleLanguage() {
    if(languageIndex==1) languageIndex = 0;
    else languageIndex = 1;
    return languageIndex;
  }
}
