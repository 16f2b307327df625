/*
 * Renders one character of a given font and size with text anti-aliasing and unpacks it into a
 * row-major array of 8-bit alpha coverage values. The constructor does all the work: a scratch
 * 200x200 image supplies the font metrics, then a second image sized to the glyph is drawn on,
 * saved as a PNG and passed to convertToArray. The static offset sums the pixel counts of all
 * glyphs built since the last clearOffset, so reading it before a glyph is built gives where that
 * glyph's data starts in a combined table.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Glyph
{
	private String fontName;
	private int size;
	private char character;
	private BufferedImage bufferedImageTemp;
	private BufferedImage imageOut;
	private Graphics2D ig2;
	private Font font;
	FontMetrics fontMetrics;
	private static int widthBufferedImegeTemp = 200;
	private static int hightBufferedImegeTemp = 200;
	private int charWidth;
	private int charAscent;
	private int charLeading;
	private int charDescent;
	/**
	 * Grows by width times height for each rendered glyph, so a 10x20 glyph adds 200.
	 */
	private static int	offset; //zmienna przechowuje polozenie tablicy  w ostatecznym pliku
	private int[]	pixels;			//lokalna tablica pikseli


	public Glyph(String f, int s, char ch )
	{
		fontName = f;
		size = s;
		character = ch;

		bufferedImageTemp = new BufferedImage(widthBufferedImegeTemp, hightBufferedImegeTemp, BufferedImage.TYPE_4BYTE_ABGR );

		ig2 = bufferedImageTemp.createGraphics();
		ig2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		font = new Font(fontName, Font.PLAIN, size);
		ig2.setFont(font);

		fontMetrics = ig2.getFontMetrics();
		charWidth = fontMetrics.charWidth((int)ch);
		charAscent = fontMetrics.getAscent();
		charLeading = fontMetrics.getLeading();
		charDescent = fontMetrics.getDescent();

		String string = "" + character;
		// Replaces the charWidth result with the advance of the one-character string, and this
		// value sets the output image width.
		charWidth = fontMetrics.stringWidth(string);




		// Space and newline get metrics only: no image is drawn, pixels stays null and offset is
		// unchanged.
		if(character != ' ' && character != '\n')
		{
			// The height is leading + ascent + descent, so both tall glyphs and descenders fit:
			// leading 0, ascent 16, descent 4 gives a 20-row image with the baseline at 16.
			imageOut = new BufferedImage(charWidth, charLeading + charAscent + charDescent, BufferedImage.TYPE_4BYTE_ABGR );
			ig2 = imageOut.createGraphics();
			ig2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

			ig2.setFont(font);
			ig2.setPaint(Color.black);
			ig2.drawString(string, 0, charLeading+ charAscent);
			try
			{
				// The file is named by the code point, so 'A' is saved as 65.PNG.
				ImageIO.write(imageOut, "PNG", new File("c:/test/" + (int)character + ".PNG"));
			}
			catch (IOException e)
			{
				System.out.println(e.getMessage());
			}

			if(character == 'j')
			{
				character = 'j';
			}

			convertToArray(imageOut);
		}

	}

	public int getWidth()
	{
		return charWidth;
	}

	public int getHeight()
	{
		return charAscent + charLeading + charDescent;
	}

	public int getUnicode()
	{
		return character;
	}

	public static int getOffset()
	{
		return offset;
	}

	public static void clearOffset()
	{
		offset = 0;
	}

	private void convertToArray(BufferedImage image)
	{
		int i = 0;
		pixels = new int [image.getWidth() * image.getHeight()];
		byte[] imagePixels = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

		// Rysuj od gory
		for(int y = 0 ; y < image.getHeight(); y++)
		{
			for(int x = 0 ; x < image.getWidth(); x++)
			{
				// TYPE_4BYTE_ABGR stores four bytes per pixel as A, B, G, R, so pos lands on the
				// alpha byte; pixel (2,1) of a 10-wide image reads byte 48.
				int pos = (y  * 4  * image.getWidth()) + (x  * 4) ;

				pixels[i] = imagePixels[pos] & 0xff;
				i++;
				offset++;
			}
		}
	}

	public int[] getPixels()
	{
		return pixels;
	}
}
