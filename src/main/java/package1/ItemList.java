/*
 * Holds a list of strings and draws it as a scrolling menu with a highlighted row. The selection
 * is split into cursor, a row within the visible window, and scrollOffset, the first item shown.
 * moveUp and moveDown change these with wrap-around, and drawList later shifts scrollOffset until
 * the cursor row is on screen. Out-of-range reads return an empty string instead of failing.
 */
package package1;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Список для FileBrowser.
 * @see FileBrowser
 */

public final class ItemList
{
	private Vector items;
	/**
	 * Row of the selection inside the visible window; it can exceed the visible rows until
	 * drawList rebalances it against scrollOffset.
	 */
	private int cursor;
	private int scrollOffset;
	private int arrowSize;
	private int backgroundColor;
	private int textColor;
	private int highlightColor;
	private Font normalFont;
	private Font boldFont;
	private int anchor;

	ItemList()
	{
		items = new Vector(100, 50);
		arrowSize = 14; // Задаём предварительно
		backgroundColor = 0xffffff;
		textColor = 0x404040;
		highlightColor = 0x0000ff;
		anchor = 0;
		normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		clear();
	}

	public final void clear()
	{
		cursor = 0;
		scrollOffset = 0;
		items.removeAllElements();
	}

	/**
	 * Рисует список.
	 * @param g графический контекст
	 * @param w ширина
	 * @param h высота
	 */
	public final void drawList(Graphics g, int w, int h)
	{
		g.setColor(backgroundColor);
		g.fillRect(0, 0, w, h); // Очистка
		g.setClip(0, 0, w - 1, h);

		if (items.size() <= 0) return; // Нечего отображать

		try
		{
			g.setStrokeStyle(Graphics.SOLID);
			g.setFont(normalFont);
			g.setColor(textColor);
			int fontHeight = g.getFont().getHeight();
			int itemHeight = fontHeight + 2;
			int itemWidth = w - 3;
			int pos;

			// Позиция курсора должна быть видна, проверяем
			while (cursor > (pos = visibleCount(h, itemHeight) - 1))
			{
				// Each pass moves the window down one item and the cursor up one row, so cursor +
				// scrollOffset, the selected index, stays the same.
				cursor--;
				scrollOffset++;
			}
			while (cursor < 0)
			{
				cursor++;
				scrollOffset--;
			}

			pos = 2; // Начало списка (y)
			int visible = visibleCount(h, itemHeight);
			// Scrolling starts when items exceed the rows of the full height, and then the arrows
			// take room: h = 200 and itemHeight = 20 give 9 rows without arrows but 8 with them.
			boolean doScroll = items.size() > visibleRows(h, itemHeight);

			// Прокручиваем
			if (doScroll)
			{
				// Стрелочка вверх
				g.fillTriangle(5, arrowSize, arrowSize + 3, 2, arrowSize + 3, arrowSize);
				g.fillTriangle(arrowSize + 3, arrowSize, arrowSize + 3, 3, 2 * arrowSize, arrowSize);
				// The counter shows the 1-based selected index over the total, e.g. 5/30.
				g.drawString(String.valueOf(scrollOffset + cursor + 1) + "/" + String.valueOf(items.size()), 2 * arrowSize + 6, 1, Graphics.LEFT | Graphics.TOP);

				pos += arrowSize;
			}

			for (int i = 0; i < visible; ++i)
			{
				g.drawRect(1, pos, itemWidth, itemHeight);
				if (i == cursor)
				{
					g.setFont(boldFont);
					g.setColor(highlightColor);
				}
				g.drawString((String)items.elementAt(i + scrollOffset), 3, pos + 2, Graphics.LEFT | Graphics.TOP);
				pos += itemHeight;
				if (i == cursor)
				{
					g.setFont(normalFont);
					g.setColor(textColor);
				}
			}

			if (doScroll)
			{
				pos += 3;
				// Стрелочка вниз
				g.fillTriangle(6, pos, arrowSize + 3, pos + arrowSize - 3, arrowSize + 3, pos);
				g.fillTriangle(arrowSize + 3, pos, arrowSize + 3, pos + arrowSize - 4, 2 * arrowSize - 1, pos);
			}

		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Добавляет элемент в список.
	 * @param item String элемент
	 */
	public final void addItem(String item) {items.addElement(item);}

	/**
	 * Заменяет элемент в списке
	 * @param item новое значение элемента
	 * @param index номер заменяемого элемента списка
	 */
	public final void setItem(Object item, int index) {items.setElementAt(item, index);}

	public final int size() {return items.size();}

	private static int visibleRows(int canvasHeight, int itemHeight)
	{
		int val = 0;
		if (canvasHeight > 1 && itemHeight > 1)
			val = (canvasHeight - 1) / itemHeight;
		return val;
	}

	private int visibleCount(int canvasHeight, int itemHeight)
	{
		// When everything fits, only the items from scrollOffset to the end are counted.
		int val = items.size() - scrollOffset;
		if (items.size() > visibleRows(canvasHeight, itemHeight))
			val = visibleRows(canvasHeight - 2 * arrowSize, itemHeight);
		return val;
	}

	private void moveCursor(int direction)
	{
		if (items.size() <= 0) return;

		if (direction > 0) // Вниз
		{
			if (cursor + scrollOffset < items.size() - 1)
			{
				cursor++;
			}
			else
			{
				// Moving down from the last item wraps to the first and resets the window.
				cursor = 0;
				scrollOffset = 0;
			}
		}
		else if (direction < 0) // Вверх
		{
			if (cursor + scrollOffset > 0) cursor--;
			else
			{
				if (items.size() > 0)
				{
					// Moving up from the first item selects the last one through cursor alone,
					// e.g. cursor 29 for 30 items; the next drawList scrolls the window to show
					// it.
					cursor = items.size() - 1;
					scrollOffset = 0;
				}
			}
		}
	}

	public final void moveUp() { moveCursor(-1);}

	public final void moveDown() { moveCursor(1);}

	public final String getItem(int index)
	{
		if (index >= 0 && index < items.size())
			return (String)items.elementAt(index);
		else
			return "";
	}

	public final String getSelected()
	{
		// An empty list yields an empty string, which FileBrowser ignores on FIRE.
		int index = getSelectedIndex();
		if (index >= 0 && index < items.size())
			return (String)items.elementAt(index);
		else
			return "";
	}

	public final int getSelectedIndex() {return cursor + scrollOffset;}
}
