package package1;

/**
 * Класс для шкалы одной переменной при настройке.
 */
abstract class ExposureScale
{

	ExposureScale(ExposureMeter em)
	{

	}
	
	/**
	 * n above zero steps up, below zero steps down, and zero returns the value.
	 */
	public abstract double stepValue(double number, int n);//шаг шкалы

	public abstract double getDefault();//значение по умолчанию
};
