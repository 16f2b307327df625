/*
 * Calls FontConverter.start and reads back the 200x200 PNG it writes. Every nearly opaque black
 * pixel must lie in the top-left 20x25 corner, and more than ten such pixels must exist.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Test;

public class FontConverterTest
{
	@Test
	public void startDrawsTheSampleLetterAtTheTopLeft() throws IOException
	{
		File png = new File("C:/testOut/new.png");
		png.getParentFile().mkdirs();
		// The old file is deleted first, so a PNG left by an earlier run cannot pass the test.
		png.delete();

		new FontConverter().start();

		BufferedImage image = ImageIO.read(png);
		assertEquals(200, image.getWidth());
		assertEquals(200, image.getHeight());
		int dark = 0;
		for (int y = 0; y < 200; y++)
		{
			for (int x = 0; x < 200; x++)
			{
				int argb = image.getRGB(x, y);
				// A letter pixel is one with alpha above 0x80 and RGB all zero. Faint anti-aliased
				// edges are ignored.
				if ((argb >>> 24) > 0x80 && (argb & 0xffffff) == 0)
				{
					assertTrue("letter at " + x + "," + y, x < 20 && y < 25);
					dark++;
				}
			}
		}
		assertTrue(dark > 10);
	}
}
