/*
 * Test routine that draws the letter A in black 20-point Arial on a transparent 200x200 ARGB image
 * and saves it as a PNG, printing the message of any IOException.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class FontConverter
{
	public FontConverter()
	{

	}

	public void start()
	{
		int width = 200;
		int height = 200;

		BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D ig2 = bufferedImage.createGraphics();
		Font font = new Font("Arial", Font.PLAIN, 20);
		ig2.setFont(font);

		String message = "A";

		FontMetrics fontMetrics = ig2.getFontMetrics();
		int stringHeight = fontMetrics.getAscent();

		ig2.setColor(Color.black);
		// Using the ascent as the baseline y places the top of the font's ascent on row 0, so tall
		// glyphs are not clipped.
		ig2.drawString(message, 0, stringHeight);

		try
		{
			ImageIO.write(bufferedImage, "PNG", new File("C:/testOut/new.png"));
		}
		catch (IOException e)
		{
			System.out.println(e.getMessage());
		}
	}
}
