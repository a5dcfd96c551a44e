package package1;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/** 
 * Базовый класс для Canvas в этой программе. 
 */
public class ViewCanvas extends Canvas
{
	private Application app;
	private Displayable returnDisplayable; // Для вызова метода goBack
	protected int language;

	public ViewCanvas(Application app)
	{
		// Every subclass draws full screen.
		setFullScreenMode(true);
		this.app = app;
	}
 
	protected void paint(Graphics g){}

	public final void setReturnDisplayable(Displayable d){returnDisplayable = d;}

	public final Application getApplication(){return app;}

	/**
	 * Does nothing unless both the application and the return screen are set.
	 */
	public final void goBack()
	{
		if (app != null && returnDisplayable != null)
			app.showScreen(returnDisplayable);
	}

	protected final void updateLanguage()
	{
		// language is 0 for language index 0 and 1 otherwise, indexing two-entry message arrays.
		language = app.getLanguageIndex() == 0 ? 0 : 1;
	}
}
