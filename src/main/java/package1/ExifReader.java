package package1;

import java.io.DataInputStream;

import javax.microedition.io.file.FileConnection;

/** 
 * Экстрактор EXIF. Вытаскивает метаданные из JPG файла.
 */
public final class ExifReader
{
	private int bufferEnd = -1; // Конец буфера для чтения
	private FileConnection file; // Файл фотографии
	private DataInputStream stream; // Поток ввода с файла, открытый на чтение
	private int position = 0; // Номера байта в файле jpg
	private long fileSize = 0;

	private String exifVersion = "";
	private long exposureTimeRaw = 0;
	private double fNumber = 0;
	private int iso;
	private long exposureBias = 0;
	private double lightValue = 0;

	private String fileName;
	private String dateTime = "";
	private int pixelWidth = 0;
	private int pixelHeight = 0;
	private byte[] buffer;
	private boolean bigEndian = false; // Как будут организованы байты words в файле
	private double[] standardFStops = new double[] // Стандартные значения диафрагм для сравнения
	{
		1.4, 2.8, 5.6, 11.0, 22.0, 44.0
	};

	public final String getExifVersion() {return exifVersion;}

	/** Время экспозиции, как оно записано в файле EXIF. 
	 * Младшие 4 байта это числитель, старшие знаменатель. */
	public final long getExposureTimeRaw() {return exposureTimeRaw;}

	/** 
	 * Возвращает значение ExposureTime - время экспозиции, в сек.
	 */
	public final double getExposureTime()
	{
		double seconds = 0;
		// The low 32 bits are the numerator and the high 32 the denominator, for example n 1 and d
		// 125 give 0.008 s. A non-positive part gives 0.
		int n = (int)exposureTimeRaw;
		int d = (int)(exposureTimeRaw >> 32);

		if (n > 0 && d > 0)
		{
			seconds = 1d * n / d;
		}
		return seconds;
	}

	/** Диафрагма так как она записана в файле EXIF.*/
	public final double getFNumber() {return fNumber;}

	public final int getIso() {return iso;}

	public final String getFileName() {return fileName;}

	public final int getPixelWidth() {return pixelWidth;}

	public final int getPixelHeight() {return pixelHeight;}

	public final String getDateTime() {return dateTime;}

	public final long getExposureBias() {return exposureBias;}

	public final long getFileSize() {return fileSize;}

	/**
	 * Возвращает LV - экспозиционное число
	 */
	public final double getLightValue()
	{
		int n = (int)exposureTimeRaw;
		int d = (int)(exposureTimeRaw >> 32);

		if (iso > 0 && n > 0)
		{
			// LV = log2(N² · 100 / (t · ISO)) with t = n/d. For N 4, t 1/100 and ISO 100, 1600
			// gives about 10.64. Also overwrites the lightValue field.
			lightValue = getNominalFNumber() * getNominalFNumber() * 100 * d / iso / n;
			// Логарифм по основанию 2 (делим на ln 2)
			return Point.naturalLog(lightValue) / 0.6931471805599453;
		}
		else return Double.NaN;
	}

	/** Читает строку по заданному смещению из EXIF файла .jpg */
	private String readString(int offset, int length)
	{
		byte[] b = new byte[length];
		readAt(b, offset);
		// The EXIF ASCII count includes the terminating NUL, so the last byte is dropped.
		return new String(b, 0, length - 1);
	}

	/** Читает 64 битное беззнаковое целое */
	private long readUnsignedLong(int offset)
	{
		byte[] b = new byte[8];
		readAt(b, offset);
		if (bigEndian)
		{
			reverseBytes(b, 0, 4);
			reverseBytes(b, 4, 4);
		}
		// Each byte is masked so that sign extension cannot spill into higher bytes.
		return ((((long)b[7] << 56) & 0xff00000000000000L) +
						(((long)b[6] << 48) & 0x00ff000000000000L) +
						(((long)b[5] << 40) & 0x0000ff0000000000L) +
						(((long)b[4] << 32) & 0x000000ff00000000L) +
						(((long)b[3] << 24) & 0x00000000ff000000L) +
						(((long)b[2] << 16) & 0x0000000000ff0000L) +
						(((long)b[1] << 8) & 0x000000000000ff00L) +
						((long)b[0] & 0x00000000000000ffL));
	}

	/** 
	 * Читает запись IFD с текущей позиции и преобразует её 
	 * в порядок хранения байтов little-endian (Intel). Это важно для поддержки 
	 * файлов, записанных в формате big-endian (Motorola).
	 * Результат после вызова readIfdEntry в переменной tag. 
	 * Для типов BYTE и SHORT в значении остаются только его младшие байты (у SHORT их два).  
	 */
	private void readIfdEntry(byte[] tag)
	{
		try
		{
			readBytes(tag);
			if (bigEndian)
			{
				reverseBytes(tag, 0, 2);
				reverseBytes(tag, 2, 2);
				reverseBytes(tag, 4, 4);
				// An entry is tag(2), type(2), count(4), value or offset(4). Each field is
				// reversed separately to little-endian.
				short type = Point.readShort(tag, 2);
				if (type == 1 || type == 3) // Это BYTE (один байт) или SHORT (2 байта)
				{
					// A big-endian BYTE or SHORT is left-aligned in the value field: a SHORT's
					// bytes 8 and 9 are swapped, and the bytes after the value are cleared.
					if (type == 3) reverseBytes(tag, 8, 2);
					else tag[9] = 0;
					tag[10] = tag[11] = 0;
				}
				else reverseBytes(tag, 8, 4);
			}
			else
			{
				// For little-endian files, a BYTE or SHORT keeps bytes 8 and 9; the bytes after
				// the value are cleared.
				short type = Point.readShort(tag, 2);
				if (type == 1 || type == 3) tag[10] = tag[11] = 0;
				
			}
		}
		catch (Exception e)
		{
		}
	}

	public final void load(FileConnection file)
	{
		try
		{
		this.file = file;
		if (this.file.exists())
		{

			stream = this.file.openDataInputStream();
			position = 0;
			bufferEnd = -1;
			fileName = this.file.getName();
			fileSize = this.file.fileSize();

			// position and bufferEnd -1 are reset so the first read loads the buffer from the
			// start of the file.
			byte[] b2 = new byte[2];    // Байты для 2-х байтовых integers
			byte[] tag = new byte[9];   // Заголовок сегмента APP
			byte[] tiffHeader = new byte[11];
			byte[] ifdItem = new byte[12];
			int exifIfdOffset = 0; // Положение Exif IFD

			// Мы находимся в начале нашего .jpg, поехали
			readBytes(b2);

			// JPG SOI (Start of Image), 2 байта "FF D8"
			if (Point.readShort(b2, 0) == -9985)
			{

				readBytes(tag);        	// Читаем 9 байтов, должен быть FFE1 xxxx "Exif\0"

				// After an APP0 segment, reading resumes at offset 20 to look for APP1 there.
				if (Point.readShort(tag, 0) == -7937 /*0xffe0*/)
				{
					// Переходим на смещение 20
					position = 20;
					readBytes(tag);
				}

				if (Point.readShort(tag, 0) != -7681 /*0xffe1*/)
				{
					// Ищем маркер APP1 (FFE1)
					int j = 0;
					// Scans byte by byte from the current position, reading two bytes at a time, so a
					// marker at an odd or even offset is found. It stops at the end of the file,
					// after 2001 reads (about 2 kB), or on the APP1 marker.
					do
					{
						readBytes(b2);
						position--;
						j++;
					}
					while (fileSize > position && j <= 2000 && Point.readShort(b2, 0) != -7681 /*0xffe1*/);
					
					if (Point.readShort(b2, 0) == -7681 /*0xffe1*/)
					{
						// Steps back so the marker is reread as the start of the 9-byte header.
						position -= 1;
						readBytes(tag);
					}
				}

				if (Point.readShort(tag, 0) == -7681 /*0xffe1*/)
				{
					// After FFE1, the length and "Exif\0", one pad byte follows. base is the TIFF
					// header, and every IFD offset counts from it.
					int base = position + 1;

					readBytes(tiffHeader);

					// Byte 0 is that pad, so the byte order starts at 1.
					int p = 1;
					if (Point.readShort(tiffHeader, p) == ('M' << 8 | 'M') /*Motorola*/)
						bigEndian = true;
					if (bigEndian) reverseBytes(tiffHeader, p + 4, 4);

					// The first IFD normally follows the 8-byte header. A different offset skips
					// the extra bytes.
					int firstIfdOffset;
					// Вычитаем если размер не 8 байтов
					if ((firstIfdOffset = Point.readInt(tiffHeader, p + 4)) != 8)
						position += Math.abs(firstIfdOffset) - 8;

					if (bigEndian) reverseBytes(tiffHeader, p + 8, 2);
					short numEntries = Point.readShort(tiffHeader, p + 8);
					if (numEntries == 0) numEntries = 100; // Количество записей не указано, просматриваем до 100
					// Only the pointer to the Exif sub-IFD is taken from the first IFD. A zero tag
					// ends the scan.
					for (int i = 1; i <= numEntries; ++i)
					{
						readIfdEntry(ifdItem);
						short tagId = Point.readShort(ifdItem, 0 );
						if (tagId == 0)
							break;
						else if (tagId == /*0x8769*/-30871)
							exifIfdOffset = Point.readInt(ifdItem, 8) ;
					}

					if (exifIfdOffset > 0 )
					{
					
						// exifIfdOffset is relative to base, like the value offsets read below.
						// Мы на месте, ура!
						// Этот блок читает информацию EXIF начиная со смещения в exifIfdOffset
						position = base + exifIfdOffset;
						readBytes(b2);
						if (bigEndian) reverseBytes(b2, 0, 2);
						numEntries = Point.readShort(b2, 0);
						for (int i = 1; i <= numEntries; ++i)
						{
							readIfdEntry(ifdItem);

							short tagId = Point.readShort(ifdItem, 0);
							// Depending on the tag type, this is the value itself or an offset
							// from base.
							int ifdValue = Point.readInt(ifdItem, 8) ;

							switch (tagId)
							{
								case -32102: // ExposureTime
									exposureTimeRaw = readUnsignedLong(base + ifdValue);
									break;
								case -32099: // FNumber
									long fn = readUnsignedLong(base + ifdValue);
									int n = (int)fn;
									int d = (int)(fn >> 32);
									if (d != 0) fNumber = 1d * n / d;
									break;
								case -30681: // ISO
									iso = ifdValue;
									break;
								case -28672: //	ExifVersion
									// ExifVersion is stored inline, and readIfdEntry reversed
									// bytes 8 to 11 for big-endian, so they are reversed back to
									// restore the character order.
									if (bigEndian)
										reverseBytes(ifdItem, 8, 4);
									exifVersion = new String(ifdItem, 8, 4);
									break;
								case -28669: // DateTimeOriginal
									dateTime = readString(base + ifdValue, Point.readInt(ifdItem, 4) );
									break;
								case -28156: // 0x9204 	ExposureBiasValue
									exposureBias = readUnsignedLong(base + ifdValue);
									break;
								case -24574: // PixelXDimension 
									pixelWidth = ifdValue;
									break;
								case -24573: // PixelYDimension 
									pixelHeight = ifdValue;
									break;
							}
						}
					}
				}
			}
			
			// Exceptions and OutOfMemoryError are swallowed, so fields keep whatever was parsed
			// before the failure.
			buffer = null; // Освобождаем память
		}
		
		}
		catch(Exception ex)
		{}
		catch( OutOfMemoryError err)
		{}
		System.gc();
		
	}
	
	/** Читает байты в b[] с позиции position,
	 * после чтения position продолжает двигаться дальше. */
	private void readBytes(byte[] b)
	{
		ensureBuffer(position + b.length - 1);
		for (int i = 0; i < b.length; ++i)
		{
			b[i] = buffer[position];
			position++;
		}
	}
	
	/** Читает байты в b[] с заданной позиции offset */
	private void readAt(byte[] b, int offset)
	{
		ensureBuffer(offset + b.length - 1);
		for (int i = 0; i < b.length; ++i)
		{
			b[i] = buffer[offset];
			offset++;
		}
	}
	
	private void ensureBuffer(int lastIndex)
	{
		if (lastIndex <= bufferEnd) return;

		try
		{

		
		// The stream is not seekable, so the file is reread from the start into a buffer 2048
		// bytes past the needed index. Needing byte 5000 allocates 7048.
		buffer = new byte[lastIndex + 2048]; // Сделаем чуть больше чтобы не часто пользоваться методом
		stream.close();
		stream = null;
		stream = file.openDataInputStream();
		// Bytes beyond what this single read returned stay zero, and the next request past
		// bufferEnd rereads the file.
		bufferEnd = stream.read(buffer, 0, buffer.length) - 1;
		stream.close();
		}
		catch(Exception ex)
		{}
		
	}
	
	private static void reverseBytes(byte[] b1, int startIndex, int numBytes)
	{
		byte temp;
		for (int i = 0; i < numBytes / 2; ++i)
		{
			temp = b1[startIndex + i];
			b1[startIndex + i] = b1[startIndex + numBytes - i - 1];
			b1[startIndex + numBytes - i - 1] = temp;
		}
	}
	
	/**
	 * Возвращает диафрагму согласно её официальному стандартному значению.
	 */
	public final double getNominalFNumber()
	{
		// Standard stops become exact powers of √2: 1.4 gives 1.414, 5.6 gives 5.657, and 44 gives
		// 45.25. Other values are returned unchanged.
		double nfn = Math.sqrt(2d);// Номинальное значение
		double nominalFNumber = fNumber;
		for (int i = 0; i < standardFStops.length; i++)
		{
			if (fNumber == standardFStops[i])
			{
				nominalFNumber = nfn;
				break;
			}
			else
			{
				nfn *= 2d;
			}
		}
		return nominalFNumber;
	}
}
