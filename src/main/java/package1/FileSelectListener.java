package package1;

/** 
 * Абстрактный класс для реализации обратного вызова при выборе файла, напр. картинки
 * @see FileBrowser
 */
public abstract class FileSelectListener
{
	/**
	 * Используется для определения действий при выборе файла в FileBrowser
	 * @param arg аргумент, смысл которого определяет наследник
	 * (FileBrowser передаёт путь к файлу в файловой системе)
	 */
	public abstract void onSelect(Object arg);
}
