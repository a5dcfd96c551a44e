import package1.Application;

public class Eksponometr extends Application
{
	private ExifCanvas canvas;

	/**
	 * The canvas is kept in a field so onStart shows the instance built here.
	 */
	protected final void init()
	{
		canvas = new ExifCanvas(this);
	}

	protected final void onStart()
	{
		showScreen(canvas);
	}
}
