/*
 * Handles keys forwarded from the image viewer. [3] and [9] move the canvas's browser to the next
 * or previous image, read its Exif through the canvas and reopen the viewer on it, but only when
 * the selection moved. The data passed to onSelect is cast to Integer as a key code, and other
 * codes do nothing.
 */
import javax.microedition.lcdui.Canvas;

import package1.FileSelectListener;

final class KeyNavListener extends FileSelectListener //слушатель событий, клик на навигатор	
	{
		private final ExifCanvas owner;

		public KeyNavListener(ExifCanvas owner)
		{
			this.owner = owner;
		}

		public final void onSelect(Object data)
		{
			int code = ((Integer) data).intValue();

			if (code == Canvas.KEY_NUM3)
			{
				if (ExifCanvas.getBrowser(owner).getSelectedIndex() != ExifCanvas.getBrowser(owner).nextImage())
				{
					ExifCanvas.openFile(owner, ExifCanvas.getBrowser(owner).getCurrentPath() + ExifCanvas.getBrowser(owner).getSelectedName());
					ExifCanvas.showImage(owner);
				}

			} else
				if (code == Canvas.KEY_NUM9)
				{
					if (ExifCanvas.getBrowser(owner).getSelectedIndex() != ExifCanvas.getBrowser(owner).previousImage())
					{
						ExifCanvas.openFile(owner, ExifCanvas.getBrowser(owner).getCurrentPath() + ExifCanvas.getBrowser(owner).getSelectedName());
						ExifCanvas.showImage(owner);
					}
				}
		}
	}
