package package1;

import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.util.MIDletSystemProperties;

/**
 * Runs target/Eksponometr.jar in MicroEmulator as org.microemu.app.Headless starts it, with the
 * JSR-75 file system in target/phone, and reaches the MIDlet's objects by reflection, since they
 * live in the emulator's class loader.
 */
final class Phone {
	static final File HOME = new File("target/phone").getAbsoluteFile();
	static final File ROOT = new File(HOME, ".microemulator/filesystem");
	static final File ALBUM = new File(ROOT, "e/Camera");
	static MIDlet midlet;

	/** Starts the MIDlet anew with the given microedition.locale on an empty file system. */
	static Displayable start(String locale) throws Exception {
		System.setProperty("java.awt.headless", "true");
		System.setProperty("user.home", HOME.getPath());
		delete(ROOT);
		MIDletSystemProperties.setProperty("microedition.locale", locale);
		final MIDlet old = MIDletBridge.getCurrentMIDlet();
		Headless.main(new String[] {"--impl", "org.microemu.cldc.file.FileSystem", "target/Eksponometr.jar"});
		waitFor(() -> {
			midlet = MIDletBridge.getCurrentMIDlet();
			return midlet != old && midlet.getClass().getName().equals("Eksponometr") && current() != null;
		});
		settle();
		return current();
	}

	static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	/** Presses a key on the current screen and waits until the events that it caused are done. */
	static void key(int code) throws Exception {
		display().keyPressed(code);
		settle();
	}

	/**
	 * Keys and screen changes are events of the emulator's event thread, and a handler's screen
	 * change is queued behind it, so a few callSerially barriers let both pass.
	 */
	static void settle() throws Exception {
		for (int i = 0; i < 3; i++) {
			final CountDownLatch done = new CountDownLatch(1);
			Display.getDisplay(midlet).callSerially(done::countDown);
			done.await(10, TimeUnit.SECONDS);
		}
		display().serviceRepaints();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50))
			if (condition.call())
				return;
		fail("timed out");
	}

	static Object get(Object object, String name) throws Exception {
		for (Class c = object.getClass(); c != null; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f.get(object);
				}
		throw new NoSuchFieldException(name);
	}

	/** Calls the method of that name and argument count, on an object or, given a Class, a static one. */
	static Object call(Object object, String name, Object... args) throws Exception {
		Class c = object instanceof Class ? (Class) object : object.getClass();
		for (; c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					return m.invoke(object instanceof Class ? null : object, args);
				}
		throw new NoSuchMethodException(name);
	}

	static String info() throws Exception {
		return (String) get(current(), "infoText");
	}

	/**
	 * A width x height JPEG with an Exif APP1 segment after SOI: f/5.6, 1/250 s, the given ISO,
	 * bias of bias/3 EV, and the pixel sizes, stored as SHORT, or as LONG when longSize is set.
	 */
	static byte[] jpeg(boolean motorola, int iso, int width, int height, boolean longSize, int bias) throws Exception {
		ByteBuffer t = ByteBuffer.allocate(180).order(motorola ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
		t.put((motorola ? "MM" : "II").getBytes()).putShort((short) 42).putInt(8);
		t.putShort((short) 1).putShort((short) 0x8769).putShort((short) 4).putInt(1).putInt(26).putInt(0);
		t.putShort((short) 8);
		entry(t, 0x829A, 5, 1).putInt(128);
		entry(t, 0x829D, 5, 1).putInt(136);
		entry(t, 0x8827, 3, 1).putShort((short) iso).putShort((short) 0);
		entry(t, 0x9000, 7, 4).put("0230".getBytes());
		entry(t, 0x9003, 2, 20).putInt(144);
		entry(t, 0x9204, 10, 1).putInt(164);
		for (int i = 0; i < 2; i++) {
			int size = i == 0 ? width : height;
			entry(t, 0xA002 + i, longSize ? 4 : 3, 1);
			if (longSize)
				t.putInt(size);
			else
				t.putShort((short) size).putShort((short) 0);
		}
		t.putInt(0);
		t.putInt(1).putInt(250).putInt(56).putInt(10);
		t.put("2025:05:04 10:11:12\0".getBytes()).putInt(bias).putInt(3);
		byte[] tiff = t.array();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, (byte) (tiff.length + 8)});
		out.write("Exif\0\0".getBytes());
		out.write(tiff);
		byte[] plain = plainJpeg(width, height);
		out.write(plain, 2, plain.length - 2);
		return out.toByteArray();
	}

	/** Writes the tag, type and count; the caller writes the 4-byte value or offset. */
	private static ByteBuffer entry(ByteBuffer t, int tag, int type, int count) {
		return t.putShort((short) tag).putShort((short) type).putInt(count);
	}

	static byte[] plainJpeg(int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	static File write(File file, byte[] data) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file;
	}

	static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null)
			for (File f : files)
				delete(f);
		file.delete();
	}
}
