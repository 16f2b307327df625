import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Without texts.xlsx the missing file is only reported and the images are still converted. Runs in
 * a JVM of its own, as surefire starts one per test class.
 */
public class MissingTextsTest
{
	@Test
	public void imagesAreConvertedWithoutTexts() throws IOException
	{
		ResourcesMakerTest.resetFolders();
		ResourcesMakerTest.png("Resources/Images/logo.png", BufferedImage.TYPE_INT_RGB, 0x00ff00);

		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try
		{
			ResourcesMaker.main(new String[0]);
		}
		finally
		{
			System.setOut(console);
		}

		assertTrue(printed.toString("UTF-8").contains("Resources/Texts/texts.xlsx (No such file or directory)"));
		assertTrue(ResourcesMakerTest.read("ResourcesOut/Images/logo.cpp").contains("0xe0, 0x7, };"));
		assertTrue(ResourcesMakerTest.read("ResourcesOut/Images/BitmapDatabase.h").contains("BITMAP_LOGO_ID = 0; // Size: 1x1"));
	}
}
