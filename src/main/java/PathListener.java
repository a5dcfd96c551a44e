/*
 * Passes each path chosen in the file browser, cast from the selection data to String, to the
 * canvas, which reads and shows its Exif.
 */
import package1.FileSelectListener;

final class PathListener extends FileSelectListener {
		private final ExifCanvas owner;

		public PathListener(ExifCanvas owner) {
			this.owner = owner;
		}

		public final void onSelect(Object data) {
			ExifCanvas.openFile(owner, (String)data);
		}
	}
