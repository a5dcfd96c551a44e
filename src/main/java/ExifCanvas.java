/*
 * Shows one canvas with two views chosen by viewMode: a text view of photo tags read from a file's
 * Exif data, and an exposure calculator drawn from an ExposureMeter. Files reach readExif in three
 * ways: from the file browser's listener, from the next and previous keys, or from a background
 * search thread that picks the last JPG name in directory. readExif fills infoText, loads the
 * meter and keeps the FileConnection open in file for the image viewer. keyPressed routes keys and
 * paint draws the current view. Every label comes from a two-entry array indexed by language. The
 * settings resource supplies the camera album path, which seeds both albumName and directory.
 */
import java.util.Enumeration;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import package1.Application;
import package1.ExposureMeter;
import package1.FileBrowser;
import package1.ExifReader;
import package1.ViewCanvas;
import package1.ImageViewer;
import package1.TextViewer;
import package1.Point;

/**
 * Класс канвас для просмотра Exif и EV-калькулятора
 */

public final class ExifCanvas extends ViewCanvas implements Runnable
{

	/**
	 * Each label array holds Russian at index 0 and English at index 1. language picks the entry,
	 * so every array needs both.
	 */
	private final String[] productNames = { "Экспонометр", "Eksponometr" };
	private final String[] sizeLabels = { "ШxВ", "WxH" };
	private final String[] exifVersionLabels = { "Версия Exif", "Exif version" };
	private final String[] fileLabels = { "Файл", "File" };
	private final String[] createdLabels = { "создан", "created" };
	private final String[] fNumberLabels = { "Диафрагма", "FNumber" };
	private final String[] exposureLabels = { "Выдержка", "Exp. time" };
	private final String[] isoLabels = { "ISO", "ISO" };
	private final String[] evLabels = { "EV", "EV" };
	private final String[] kbUnits = { "кБ", "kB" };
	private final String[] errorLabels = { "Ошибка", "Error" };
	private final String[] infoLabels = { "Инфо", "Info" };
	private final String[] versionLabels = { "вер.", "ver." };
	private final String[] aboutTexts = { " - приложение читает фототэги в Exif и рассчитывает EV.", " - application reads exif-tags relating to picture-taking conditions and calc EV." };
	private final String[] searchHelps = { "Поиск последнего(по имени) файла в каталоге открытого файла или в альбоме камеры.", "Search last (by name) a file in the directory of an active file or in a camera album." };
	private final String[] notFoundLabels = { "Каталог не найден", "Directory not found" };
	private final String[] albumHelps = { "Альбом камеры задается в файле настроек settings.ini в архиве Eksponometr.jar", "The camera album can be set in the configuration file settings.ini in the archive Eksponometr.jar" };
	private final String[] keysHelps = { "Клавиши:\n[0] - о программе;\n[5], удерживая, или [C] - выход;\n[#] - EV-калькулятор.\nДля выбора файла: \n[4] - файл-браузер;\n[7] - альбом камеры;\n[*] - поиск...", "Keys:\n[0] - about;\n[5], hold, or [C] - exit;\n[#] - EV-calculator;\nTo select a file, click on:\n[4] - file browser;\n[7] - album camera;\n[*] - searching..." };
	private final String[] keysHelpsLong = { "\nКлавиши:\n" + "[*] - поиск последнего (по имени) файла в каталоге открытого файла или в альбоме камеры (задается в Eksponometr.jar);\n" + "[7] - альбом камеры;\n" + "[4] - файл-браузер;\n" + "[1]/[back] - свернуть;\n" + "[5], удерживая, или [C] - выход;\n" + "[0] - о программе;\n" + "[8] - изображение;\n" + "[#] - информация exif/ EV-калькулятор;\n" + "[3/9] - следующий/ предыдущий файл.\n" + "[2] - изменить язык.\n" + "EV-калькулятор:\n" + "[◄►]/[4/6] - изменение значения параметра, выделенного синим цветом (диафрагма, выдержка - на 1 стоп, ISO - значения из списка или на 1 стоп, EV - на 1/3 стопа);\n" + "[OK][5]/[▲▼]/[2/8] - смена параметра.",
	"\n" + "Keys:\n" + "[*] - Search last (by name) a file in the directory of an active file or in a camera album (set in Eksponometr.jar);\n" + "[7] - camera album;\n" + "[4] - file browser;\n" + "[1]/[back] - minimize;\n" + "[5], hold, or [C] - exit;\n" + "[0] - about;\n" + "[8] - image;\n" + "[#] - exif/EV-calculator;\n" + "[3/9] - next/previous image file;\n" + "[2] - change language.\n" + "EV-calculator:\n" + "[◄►][4/6] - change the value marked in blue (aperture, shutter speed - by 1 stop, ISO - values from list or by 1 stop, EV - by 1/3 stop)\n" + "[OK][5]/[▲▼][2/8] - change param." };
	private ImageViewer imageViewer;
	private FileBrowser browser;
	private TextViewer infoForm;
	/**
	 * Connection to the file last opened by readExif; it stays open so openImage can read the
	 * picture from it, and readExif closes it before opening the next one.
	 */
	private FileConnection file;
	/**
	 * Text of /settings.ini, read once in the constructor and used only to look up the CameraAlbum
	 * value.
	 */
	private String settingsText = "";
	/**
	 * Folder searched by the [*] key; it starts as the album, becomes the folder of each file
	 * read, and is cleared when findLastJpeg finds it missing. An empty value makes run show the
	 * search help instead of searching.
	 */
	private String directory = "";
	/**
	 * Album path from the settings; cleared when [7] cannot open it or it is empty.
	 */
	private String albumName = "";
	private int backgroundColor = 0xFFFFFF; //белый
	private int textColor = 0x404040; //темно-серый
	/**
	 * Text drawn in the info view; an empty value makes paint draw keysHelps instead.
	 */
	private String infoText;
	private Font titleFont;
	private Font bodyFont;
	/**
	 * Drawing position handed to Point.drawWrappedText for each block of text; paint resets it at
	 * the start of every frame.
	 */
	private Point cursor;
	private ExposureMeter meter;
	private int viewMode; //0-инфо, 1-EV-калькулятор

	ExifCanvas(Application host_midlet)
	{
		super(host_midlet);

		setFullScreenMode(true);
		// Key events from the viewer and selections in the browser come back to this canvas
		// through KeyNavListener and PathListener, which call readExif and openImage.
		imageViewer = new ImageViewer(host_midlet);
		imageViewer.setListener(new KeyNavListener(this));
		browser = new FileBrowser(host_midlet);
		browser.setListener(new PathListener(this));
		meter = new ExposureMeter();
		infoForm = new TextViewer(host_midlet);

		cursor = new Point(0, 0);
		updateLanguage();
		infoText = "";
		// Without a CameraAlbum entry both albumName and directory stay empty, so [*] and [7] only
		// show help messages until a file is opened.
		settingsText = Point.readResource(this, "/settings.ini");
		albumName = getKeyParam("CameraAlbum", settingsText);
		directory = albumName;

		titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		bodyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

		viewMode = 0;
	}

	/**
	 * Значение параметра вида "ключ:значение;" в начале строки текста настроек
	 */
	private static String getKeyParam(final String key, final String text)
	{
		// The key must start the text or follow a newline. The value is everything between the
		// first colon after the key and the next semicolon, e.g. "CameraAlbum:/a/b;" gives "/a/b".
		// Only the first occurrence of key plus colon is examined, and "" is returned when nothing
		// matches.
		String value = "";
		int keyPos;

		if ((keyPos = text.indexOf(key + ":")) >= 0)
		{
			boolean lineStart = false;
			if (keyPos == 0)
				lineStart = true;
			else
				if (text.charAt(keyPos - 1) == '\n')
					lineStart = true;

			int colonPos;
			int endPos;
			if (lineStart && (colonPos = text.indexOf(':', keyPos)) > keyPos && (endPos = text.indexOf(';', colonPos)) > colonPos)
				value = text.substring(colonPos + 1, endPos);
		}

		return value;
	}

	/**
	 * Only repeat events for [5], that is, holding the key, exit here; a single press goes to
	 * keyPressed.
	 */
	protected final void keyRepeated(int key_code)
	{
		if (key_code == Canvas.KEY_NUM5)
			getApplication().exit();
	}

	protected final void keyPressed(int key_code)
	{
		// In calculator mode keys are read as game actions. The raw-code switch further down runs
		// in both modes, so [#], [0], [*] and the others always work. [8] opens the image unless the
		// calculator has taken it as DOWN.
		if (viewMode == 1)
		{
			switch (getGameAction(key_code))
			{
			case (Canvas.UP):
			case (Canvas.DOWN):
				meter.switchActive();
				repaint();
				break;
			case (Canvas.LEFT):
				meter.decrease();
				repaint();
				break;
			case (Canvas.RIGHT):
				meter.increase();
				repaint();
				break;
			case (Canvas.FIRE):
				meter.cycleParameters();
				repaint();
				break;
			}

		} else
		{
			String openPath;

			switch (key_code)
			{
			case (Canvas.KEY_NUM2):
			{
				getApplication().toggleLanguage();
				repaint();
				break;
			}
			case (Canvas.KEY_NUM4): //открытие
			{
				// With no current folder the browser first opens the root listing (empty path).
				// The browser screen is shown only once a path is set, so a failed open shows just
				// the error message.
				openPath = browser.getCurrentPath();
				if (openPath == null || openPath.equals(""))
				{
					Exception failure;

					if ((failure = browser.openDirectory("")) != null)
					{
						String errorMsg;
						
						if ((errorMsg = failure.getMessage()) != null)
							errorMsg = errorLabels[language] + "\n" + errorMsg;
						else
							errorMsg = errorLabels[language];
						getApplication().showMessage(errorLabels[language], errorMsg, 2000);
					}
				}

				if ((openPath = browser.getCurrentPath()) != null && !openPath.equals(""))
				{
					browser.setReturnDisplayable(this);
					getApplication().showScreen(browser);
				}

				break;
			}
			}
		}

		switch (key_code)
		{
		// The about text is rebuilt on each press, so the free and total memory figures are
		// current. The version part is omitted when the MIDlet-Version property is empty.
		case (Canvas.KEY_NUM0):
			updateLanguage();
			infoForm.setText(productNames[language] + (!getApplication().getAppProperty("MIDlet-Version").equals("") ? " " + versionLabels[language] + " " + getApplication().getAppProperty("MIDlet-Version") : "") + aboutTexts[language] + "\n" + "memory: " + Point.toKilobytes(Runtime.getRuntime().freeMemory()) + "/" + Point.toKilobytes(Runtime.getRuntime().totalMemory()) + "\n" + "locale: " + System.getProperty("microedition.locale") + "\n" + "dev by jdoe from jan 2010, SPb." + "\nweb: www.getjar.com, " + "www.apps.example/jdoe" + "\n" + "e-mail: " + "jdoe@mail.example" + keysHelpsLong[language]);
			infoForm.setReturnDisplayable(this);
			infoForm.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			getApplication().showScreen(infoForm);
			break;

		// The album is opened only when the browser is not already in it. A
		// ConnectionNotFoundException or an empty albumName shows the album help and clears
		// albumName. The browser is shown only if its path now equals the album.
		case (Canvas.KEY_NUM7):
		{
			if (!browser.getCurrentPath().equals(albumName))
			{
				Exception failure;

				if ((failure = browser.openDirectory(albumName)) instanceof ConnectionNotFoundException || albumName.equals(""))
				{
					getApplication().showMessage(errorLabels[language], albumHelps[language], -2);
					albumName = "";
				}
			}

			if (!albumName.equals("") && browser.getCurrentPath().equals(albumName))
			{
				browser.setReturnDisplayable(this);
				getApplication().showScreen(browser);

			}
		}
			break;

		case (Canvas.KEY_NUM8): //просмотр изображения
		{
			if (viewMode == 0 || getGameAction(key_code) != Canvas.DOWN)
				openImage();
		}
			break;

		// getSelectedIndex is evaluated before nextImage, so the old index is compared with what
		// nextImage returns; when they are equal no file is read.
		case (Canvas.KEY_NUM3): //следующий файл
		{
			if (browser.getSelectedIndex() != browser.nextImage())
			{
				readExif(browser.getCurrentPath() + browser.getSelectedName());
			}
		}
			break;

		case (Canvas.KEY_NUM9): //предыдущий файл
		{
			if (browser.getSelectedIndex() != browser.previousImage())
			{
				readExif(browser.getCurrentPath() + browser.getSelectedName());
			}
		}
			break;

		// Switches between the info view (0) and the calculator (1).
		case (Canvas.KEY_POUND):
		{
			viewMode = (viewMode == 0) ? 1 : 0;
			repaint();
		}
			break;

		// The search runs on its own thread so the file listing and Exif reading do not hold up
		// key handling.
		case (Canvas.KEY_STAR): //авто-поиск файла
			startSearch();
			break;

		case (-8):
		{
			getApplication().exit();
		}
			break;

		case (-11):
		case (Canvas.KEY_NUM1):
		{
			getApplication().clearScreen(null, null);
		}
			break;

		// Clears the screen, sleeps 5000 ms, shows this canvas again and starts a search; any
		// exception, including an interruption, is ignored.
		case (-24):
			try
			{
				getApplication().clearScreen(null, null);
				Thread.sleep(5000);
				getApplication().showScreen(this);
				startSearch();
			}
			catch (Exception e)
			{}
			break;

		} // ~switch
	} // ~keyPressed

	/**
	 * Clears the canvas to backgroundColor and draws the title centred; x is clamped to 0 when the
	 * title is wider than the screen. The body starts one title-font height below.
	 */
	protected final void paint(Graphics g)
	{
		g.setColor(backgroundColor);
		g.fillRect(0, 0, getWidth(), getHeight());

		updateLanguage();
		cursor.reset();
		String title = productNames[language];
		g.setFont(titleFont);
		g.setColor(textColor);
		cursor.x = (getWidth() - g.getFont().stringWidth(title)) / 2; //отступ слева
		if (cursor.x < 0)
			cursor.x = 0;
		g.drawString(title, cursor.x, cursor.y, Graphics.LEFT | Graphics.TOP);

		cursor.x = 0;
		cursor.y = g.getFont().getHeight();

		if (viewMode == 0)
		{
			try
			{
				// The clip and translation move the body 2 pixels right; the finally block
				// restores both, so later drawing uses the full screen even after an exception.
				g.setClip(2, 0, getWidth() - 2, getHeight());
				g.translate(2, 0);
				cursor.moveY(4);
				g.setFont(bodyFont);
				g.setColor(textColor);
				// Key help is shown when no file is open or the last read failed.
				if (file == null || infoText.equals(""))
				{
					infoText = keysHelps[language];
				}
				Point.drawWrappedText(g, infoText, cursor);
			}
			finally
			{
				g.translate(-2, 0);
				g.setClip(0, 0, getWidth(), getHeight());
			}

		} else
		{ //экспонометр
			try
			{
				g.setClip(2, 0, getWidth() - 2, getHeight());
				g.translate(2, 0);

				// Rows are drawn in the order aperture, shutter, ISO, EV using fonts[0..3] and
				// colors[0..3]. The meter's role indices decide which row gets which style: active
				// bold in 0x0000FF, fixed and second grey, third black.
				Font[] fonts = new Font[4];
				fonts[meter.getActiveIndex()] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
				fonts[meter.getFixedIndex()] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
				fonts[meter.getSecondIndex()] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
				fonts[meter.getThirdIndex()] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
				int[] colors = new int[4];
				colors[meter.getActiveIndex()] = 0x0000FF;
				colors[meter.getFixedIndex()] = 0x808080;
				colors[meter.getSecondIndex()] = 0x808080;
				colors[meter.getThirdIndex()] = 0x000000;

				g.setFont(fonts[0]);
				g.setColor(colors[0]);
				Point.drawWrappedText(g, "\n" + fNumberLabels[language] + ": " + formatFNumber(meter.getAperture()), cursor);

				g.setFont(fonts[1]);
				g.setColor(colors[1]);
				String shutterText = "?";
				double shutter;
				// A non-positive shutter shows "?". Below one second it is shown as 1/x, with x
				// the reciprocal rounded by roundToTolerance: 0.004 gives 250 and "1/250", and
				// decimals are kept when x is not whole. One second or more is shown as the
				// rounded value itself.
				if ((shutter = meter.getShutter()) > 0)
				{
					if (shutter < 1)
					{
						if ((shutter = Point.roundToTolerance(1 / shutter, 0.01)) - (int) shutter == 0)
							shutterText = "1/" + String.valueOf((int) shutter);
						else
							shutterText = "1/" + String.valueOf(shutter);

					} else
						shutterText = String.valueOf(Point.roundToTolerance(shutter, 0.01));
				}
				Point.drawWrappedText(g, "\n" + exposureLabels[language] + ": " + shutterText, cursor);

				g.setFont(fonts[2]);
				g.setColor(colors[2]);
				Point.drawWrappedText(g, "\n" + isoLabels[language] + ": " + formatIso(meter.getIso()), cursor);

				g.setFont(fonts[3]);
				g.setColor(colors[3]);
				Point.drawWrappedText(g, "\n" + evLabels[language] + ": " + formatEv(meter.getStops()), cursor);
			}
			finally
			{
				g.translate(-2, 0);
				g.setClip(0, 0, getWidth(), getHeight());
			}
		}

	}

	private void readExif(String fn)
	{
		try
		{
			if (file != null)
			{
				file.close();
				file = null;
			}
			// Any failure while opening or parsing is ignored and leaves meter as it was; the
			// info text is cleared, so no tags of the previous file stand beside the new one.
			file = (FileConnection) Connector.open(fn, Connector.READ);

			// чтение параметров фото

			ExifReader exifReader = new ExifReader();
			exifReader.load(file);

			// The file name is cut from the end of fn, so a later [*] search looks in this file's
			// folder.
			directory = fn.substring(0, fn.length() - exifReader.getFileName().length());
			String text = fileLabels[language] + ": " + exifReader.getFileName() + ", " + createdLabels[language] + ": " + exifReader.getDateTime() + ", " + Point.toKilobytes(exifReader.getFileSize()) + kbUnits[language] + "\n" + fNumberLabels[language] + ": " + formatFNumber(exifReader.getFNumber()) + "\n" + exposureLabels[language] + ": ";

			// выдержка: числитель в младших 32 битах, знаменатель в старших
			long exposureRaw = exifReader.getExposureTimeRaw();
			String exposureText = "";
			int exposureNum = (int) exposureRaw;
			int exposureDen = (int) (exposureRaw >> 32);
			// Both halves must be positive or the exposure is left blank; numerator 1 and
			// denominator 250 give "1/250".
			if (exposureNum > 0 && exposureDen > 0)
				exposureText = String.valueOf(exposureNum) + "/" + String.valueOf(exposureDen);

			text += exposureText + "\n" + isoLabels[language] + ": " + String.valueOf(exifReader.getIso()) + "\n" + evLabels[language] + ": " + formatEv(exifReader.getLightValue()) + ", ";

			// экспокоррекция в том же формате
			long biasRaw = exifReader.getExposureBias();
			String biasText = "";
			int biasNum = (int) biasRaw;
			int biasDen = (int) (biasRaw >> 32);
			// A zero numerator shows ±0.0 whatever the denominator. Otherwise num/den is rounded
			// to one decimal and gets "+" when positive, e.g. 1/2 gives "+0.5". A non-positive
			// denominator with a non-zero numerator leaves the text blank.
			if (biasNum == 0)
				biasText = "±0.0";
			else
				if (biasDen > 0)
					biasText = String.valueOf(Point.roundTo((double) biasNum / biasDen, 1));
			if (biasText.length() > 0 && biasNum > 0)
				biasText = "+" + biasText;

			infoText = text + biasText + "\n" + sizeLabels[language] + ": " + String.valueOf(exifReader.getPixelWidth()) + "x" + String.valueOf(exifReader.getPixelHeight()) + "\n" + exifVersionLabels[language] + ": " + exifReader.getExifVersion();
			repaint();
			meter.loadSettings(exifReader);
			// This canvas is shown only after a full read; on failure the catch clears infoText,
			// so paint falls back to the key help.
			getApplication().showScreen(this);
		}
		catch (Exception e)
		{
			infoText = "";
		}
	}

	/**
	 * Opens the connection left by the last readExif; the viewer is shown only if it produced an
	 * image, and exceptions are ignored.
	 */
	private void openImage()
	{

		try
		{
			imageViewer.open(file);
			if (imageViewer.getImage() != null)
			{
				imageViewer.setReturnDisplayable(this);
				getApplication().showScreen(imageViewer);
			}
		}
		catch (Exception e)
		{}
	}

	/**
	 * Поиск последнего (по имени) файла JPG в каталоге пути
	 */
	private String findLastJpeg(final String path)
	{
		// Names are upper-cased before comparing, so a ".JPG" suffix in any case counts. The
		// greatest name in String order wins, e.g. DSC0010.JPG over DSC0009.JPG, and is returned
		// as listed. Returns "" when none is found or on error.
		String name = "";
		FileConnection file = null;

		try
		{
			file = (FileConnection) Connector.open(path, Connector.READ);
			Enumeration contents;
			String contentName;

			// A missing folder clears directory, so the next [*] shows the search help instead of
			// trying this path again.
			if (file.exists())
			{
				contents = file.list();
				while (contents.hasMoreElements())
				{
					contentName = (String) contents.nextElement();
					if (contentName.toUpperCase().compareTo(name.toUpperCase()) > 0 && contentName.toUpperCase().endsWith(".JPG"))
						name = contentName;
				}

			} else
			{
				directory = "";
				getApplication().showMessage(errorLabels[language], notFoundLabels[language] + ":\n" + path, 2500);
			}
		}
		catch (Exception e)
		{}
		finally
		{
			try
			{
				// Closing is attempted even when the open failed; any exception from close is
				// ignored.
				file.close();
			}
			catch (Exception e)
			{}
		}

		return name;
	}

	/**
	 * Запуск поиска в отдельном потоке
	 */
	private void startSearch()
	{
		(new Thread(this)).start();
	}

	/**
	 * Реализация интерфейса
	 */
	public final void run()
	{
		// Runs on the thread from startSearch. With no directory it only shows help. Otherwise it
		// finds the last JPG, repaints, pauses 40 ms, then reads that file, and readExif shows
		// this canvas on success.
		if (directory.equals(""))
			getApplication().showMessage(infoLabels[language], searchHelps[language], -2);

		else
		{
			String name = findLastJpeg(directory);
			repaint();
			try
			{
				Thread.sleep(40);
			}
			catch (Exception e)
			{}
			if (!name.equals(""))
				readExif(directory + name);
		}
	}

	/**
	 * NaN shows "?"; any other value is rounded to two decimals with roundTo.
	 */
	private static String formatEv(final double d)
	{
		String result = "?";
		if (!Double.isNaN(d))
			result = String.valueOf(Point.roundTo(d, 2));

		return result;
	}

	/**
	 * Truncates d to 1, 2, 3 and more decimals until the truncated value is within 2% of d. For
	 * 5.66 the first pass gives 5.6, about 1.06% off, so "5.6" is returned. For d = 0 the ratio is
	 * NaN, the loop stops, and "0.0" is returned.
	 */
	private static String formatFNumber(final double d)
	{
		double bufDouble = 0, e = 10, delta = 100;

		while (delta > 2)
		{ //2% норм.
			delta = ((d - (bufDouble = ((int) (d * e)) / e)) * 100) / d;
			e *= 10;
		}
		return String.valueOf(bufDouble); // отбросим лишние знаки после запятой (точности)
	}

	/**
	 * Rounds with roundTo to 1, 2 and more decimals until the result is within 10% of d, then
	 * drops a zero fraction. For 100 the first pass gives 100.0, 0% off, so "100" is returned.
	 */
	private static String formatIso(final double d)
	{
		double bufDouble = 0, check = 100;
		int e = 1;

		while (check > 10) //10% нормально
		{
			check = ((d - (bufDouble = Point.roundTo(d, e++))) * 100) / d;
		}

		return ((int) bufDouble - bufDouble == 0) ? String.valueOf((int) bufDouble) : String.valueOf(bufDouble);
	}

	// доступ для слушателей
	static void openFile(ExifCanvas canvas, String path)
	{
		canvas.readExif(path);
	}

	static FileBrowser getBrowser(ExifCanvas canvas)
	{
		return canvas.browser;
	}

	static void showImage(ExifCanvas canvas)
	{
		canvas.openImage();
	}

} // ~class
