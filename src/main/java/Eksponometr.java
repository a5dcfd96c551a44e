import package1.Application;

public class Eksponometr extends Application
{
	private ExifCanvas canvas;

	/**
	 * The canvas is kept in a field so showCanvas shows the instance built here.
	 */
	protected final void createCanvas()
	{
		canvas = new ExifCanvas(this);
	}

	protected final void showCanvas()
	{
		show(canvas);
	}
}
