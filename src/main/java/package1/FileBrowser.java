package package1;

import java.util.Enumeration;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Файловый менеджер. Позволяет выбрать файл в папку в файловой системе телефона.
 */

public final class FileBrowser extends ViewCanvas
{
	private ItemList list;
	private FileSelectListener listener;
	private String currentPath;

	private final String[]	messages = new String[]
	{
		"не найден", "not found"
	};

	public FileBrowser(Application app)
	{
		super(app);
		list = new ItemList();
		currentPath = "";
		updateLanguage();
	}

	protected final void paint(Graphics g)
	{
		list.drawList(g, getWidth(), getHeight());
	}

	protected final void keyPressed(int keyCode)
	{
		String name;
		switch (getGameAction(keyCode))
		{
			case Canvas.FIRE:
				// ".." is checked first because it never ends in "/", so it would otherwise fall
				// through to onSelect. An empty name only comes from an empty list and is ignored.
				if ((name = list.getSelected()).equals(".."))
				{
					int i = currentPath.lastIndexOf('/', currentPath.length() - 2 );
					String p = currentPath.substring(0, i + 1);
					// Leaving the top directory lists the roots again, because openDirectory
					// treats "" as the root list.
					if (p.equals("file:///")) p = "";
					openDirectory(p);
				}
				else if (name.endsWith("/"))
					openDirectory(currentPath + name);
				else if (!name.equals("") && listener != null)
					listener.onSelect(currentPath + name);
				break;
			case Canvas.UP: 
				list.moveUp();
				repaint();
				break;
			case Canvas.DOWN: 
				list.moveDown();
				repaint();
				break;
			// Every key other than FIRE, UP and DOWN leaves the browser.
			default:
				goBack();
		}
	}

	protected final void keyRepeated(int keyCode)
	{
		int action = getGameAction(keyCode);
		if (action == Canvas.UP) 
		{
			list.moveUp();
			repaint();
		}
		else if (action == Canvas.DOWN)
		{
			list.moveDown();
			repaint();
		}
	}

	public final String getCurrentPath()
	{
		// After a failed openDirectory this is "", not the path that was tried.
		return currentPath;
	}
  
	/**
	 * Читает содержимое указанной папки.
	 * @param path путь к папке
	 * @return производное от Exception, если папка не может быть открыта
	 * или null в случае успеха
	 */
	public final Exception openDirectory(String path)
	{
		Exception exception = null;
		// The list and path are cleared first. On any failure the list stays empty and currentPath
		// stays "".
		list.clear();
		currentPath = "";
		Enumeration entries = null;
		FileConnection connection = null;

		if (path.equals("")) path = "file:///";
		if (!path.startsWith("file:///")) path = "file:///" + path;

		// A root list that can't be read is returned as the failure too.
		try
		{
			if (path.equals("file:///"))
				entries = FileSystemRegistry.listRoots();
			else
			{
				connection = (FileConnection)Connector.open(path, Connector.READ);
				if (connection.exists())
				{
					entries = connection.list();
					// ".." is added before the entries so it sits at index 0, which sortEntries
					// leaves in place. The root list gets no "..".
					list.addItem("..");
				}
				else
				{
					// The language is refreshed so messages[language] follows the current setting.
					// The failure is returned, not thrown.
					updateLanguage();
					exception = new ConnectionNotFoundException(path + " " + messages[language]);
				}
			}
		}
		catch (Exception e)
		{
			exception = e;
		}
		finally
		{
			try
			{
				if (connection != null) connection.close();
			}
			catch (Exception e) {}
		}

		if (entries != null)
		{
			while (entries.hasMoreElements())
			{
				String name = (String)entries.nextElement();
				list.addItem(name);
			}
			// The path is kept only when a listing was obtained, so ".." navigation always starts
			// from a directory that opened.
			currentPath = path;
			sortEntries();
		}
		return exception;
	}

	public final void setListener(FileSelectListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Selection sort over indexes 1 and up, so the entry at index 0 is never moved. Names are
	 * compared upper-cased, so case is ignored.
	 */
	private void sortEntries()
	{
		// Директории перед фалами. Файлы .jpg перед остальными. По алфавиту.
		for (int m, i = 1; i < list.size() - 1; ++i)
		{
			m = i;
			for (int j = i + 1; j < list.size(); ++j)
			{
				String item = list.getItem(j).toUpperCase();
				String minItem = list.getItem(m).toUpperCase();
				if (item.endsWith("/"))
				{
					if (minItem.endsWith("/"))
					{
						if (item.compareTo(minItem) < 0) m = j;
					}
					else m = j;
				}
				else if (!minItem.endsWith("/"))
					if (item.endsWith(".JPG") && !minItem.endsWith(".JPG"))
						m = j;
					else if (!item.endsWith(".JPG") && minItem.endsWith(".JPG"))
						continue;
					else if (item.compareTo(minItem) < 0)
						m = j;
			}
			if (m != i)
			{
				String temp = list.getItem(i);
				list.setItem(list.getItem(m), i);
				list.setItem(temp, m);
			}
		}
	}

	/**
	 * Переходит к следующему изображению (.jpg или .png). 
	 * @return номер найденного изображения или номер текущего, если изображений нет
	 */
	public final int nextImage() {return seekImage(-1);}

	/**
	 * Переходит к предыдущему изображению через seekImage() 
	 */
	public final int previousImage() {return seekImage(1);}

	private int seekImage(int up)
	{
		int position = list.getSelectedIndex();
		do
		{
			// Movement goes through ItemList, which wraps at both ends. That wrap is what lets the
			// loop come back to the start index and stop.
			if (up > 0) list.moveUp();
			else list.moveDown();
			String name = list.getSelected().toUpperCase();
			if (name.endsWith(".JPG") || name.endsWith(".PNG"))
				break;
		}
		while (position != list.getSelectedIndex());

		// When no .JPG or .PNG exists, a full cycle ends on the starting index. On an empty list
		// nothing moves and the result is 0.
		return list.getSelectedIndex();
	}

	public final String getSelectedName() {return list.getSelected();}

	public final int getSelectedIndex() { return list.getSelectedIndex();}
}
