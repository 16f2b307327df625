/*
 * Converts one image into a C++ source file that holds its pixels as a byte array placed in a
 * .qspi section, and records the image's name, size and pixel format in a static table shared by
 * all instances. The constructor normalizes the image to B,G,R or A,B,G,R bytes and grabs the raw
 * buffer; convertImageToHeaderFile then writes the file and appends the table entry. The filled
 * table is read back through getBitmapsData once all images are done.
 */
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;

public class ImageConverter
{
	private int width;
	private int height;
	private int pixelLength;
	private boolean hasAlphaChannel;
	private byte[] pixelsOfImage;
	private String resourceOutPath;	//Sciezka do zasobow
	private String nameFileImage;

	// Rodzaj obrazu bez Alfa kanalu uzywane tabel RGB565 czy RGB888 wystepuje
	// tylko dla obrazu ktory nie ma kanalu alfa. Jesli obraz zawiera kanal
	// alfa zawsze bedzie uzyty format ARGB8888
	public enum TypImageWithoutAlpha
	{
		RGB565, RGB888
	}

	/**
	 * Shared by all instances. It starts with 100 slots and doubles when full. indexBitmapData is
	 * never reset.
	 */
	private static BitmapData[] bitmapData = new BitmapData[100];
	private static int indexBitmapData = 0;

	/**
	 * Fixed at RGB565, this setting picks the declared array size and the recorded format for
	 * every image without alpha.
	 */
	public static final TypImageWithoutAlpha typObrazuBezAlfy = TypImageWithoutAlpha.RGB565; //Typ obrazu bez Alfa do konwersji

	private PrintWriter resourceFileHeader;

	public ImageConverter(BufferedImage image, String resOutPath, String nameFile)
	{
		// Other layouts (palette, gray, 16-bit, int-packed) are first redrawn as B,G,R or A,B,G,R.
		if (image.getType() != BufferedImage.TYPE_3BYTE_BGR && image.getType() != BufferedImage.TYPE_4BYTE_ABGR)
		{
			BufferedImage converted = new BufferedImage(image.getWidth(), image.getHeight(), image.getColorModel().hasAlpha() ? BufferedImage.TYPE_4BYTE_ABGR : BufferedImage.TYPE_3BYTE_BGR);
			converted.createGraphics().drawImage(image, 0, 0, null);
			image = converted;
		}
		// Read after normalization, so the buffer holds 3 or 4 bytes per pixel, matching
		// pixelLength.
		pixelsOfImage = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
		System.out.println("Length arry: " + pixelsOfImage.length);

		width = image.getWidth();
		height = image.getHeight();
		hasAlphaChannel = image.getAlphaRaster() != null;
		pixelLength = 3;

		if (hasAlphaChannel)
		{
			pixelLength = 4;
		}

		System.out.println(width + "x" + height);
		resourceOutPath = resOutPath;
		nameFileImage = nameFile;
	}

	public void convertImageToHeaderFile()
	{
		int a = 0;
		int r = 0;
		int g = 0;
		int b = 0;

		String nameTab = getNameOfTable();

		try
		{
			// Grows the shared table before adding: the 101st image copies the 100 filled slots
			// into an array of 200.
			if (indexBitmapData == bitmapData.length)
				bitmapData = Arrays.copyOf(bitmapData, bitmapData.length * 2);
			bitmapData[indexBitmapData] = new BitmapData();
			bitmapData[indexBitmapData].setNameTab(nameTab);
			bitmapData[indexBitmapData].setWidth(width);
			bitmapData[indexBitmapData].setHeight(height);

			resourceFileHeader = new PrintWriter(resourceOutPath + nameTab + ".cpp");
			resourceFileHeader.write("#include \"stdint.h\"\n\n");
			resourceFileHeader.write("#if defined ( __ICCARM__ )\n#pragma location = \".qspi\"\n#else\n__attribute__((section(\".qspi\")))\n#endif\n");


			if(hasAlphaChannel)
			{
				// Declared length is bytes per pixel times pixel count: a 10x10 image declares 400
				// with alpha and 200 as RGB565.
				resourceFileHeader.write("extern const uint8_t " + nameTab + "[" + (width*height*4 + "] = {\n"));
				bitmapData[indexBitmapData].setTypImage(BitmapData.TypImage.ARGB8888);
			}
			else if(typObrazuBezAlfy == TypImageWithoutAlpha.RGB888 )
			{
				resourceFileHeader.write("extern const uint8_t " + nameTab + "[" + (width*height*3 + "] = {\n"));
				bitmapData[indexBitmapData].setTypImage(BitmapData.TypImage.RGB888);
			}
			else {
				resourceFileHeader.write("extern const uint8_t " + nameTab + "[" + (width*height*2 + "] = {\n"));
				bitmapData[indexBitmapData].setTypImage(BitmapData.TypImage.RGB565);
			}

			indexBitmapData++;

			// Rysuj od gory
			for (int y = 0; y < height; y++)
			{
				for (int x = 0; x < width; x++)
				{
					// Byte index of pixel (x,y) in the row-major buffer: with 4 bytes per pixel
					// and width 10, pixel (2,1) starts at 40+8=48.
					int pos = (y * pixelLength * width) + (x * pixelLength);

					if (!hasAlphaChannel)
					{
						b = pixelsOfImage[pos] & 0xff;

						g = pixelsOfImage[pos + 1] & 0xff;

						r = pixelsOfImage[pos + 2] & 0xff;

						// Packs RGB565 into two bytes, low byte first: the low byte holds green
						// bits 2-4 above the top 5 blue bits, the high byte the top 5 red bits
						// above the top 3 green bits. Pure red (255,0,0) gives 0x0 then 0xf8;
						// white gives 0xff, 0xff.
						int out = ((g >> 2 & 0x07) << 5) + (b >> 3);
						resourceFileHeader.write("0x" + Integer.toHexString(out) + ", ");
						out = (r & 0xf8) + (g >> 5);
						resourceFileHeader.write("0x" + Integer.toHexString(out) + ", ");
					}
					else
					{
						// The buffer holds A,B,G,R, and the bytes are written in B, G, R, A order.
						b = pixelsOfImage[pos + 1] & 0xff;
						resourceFileHeader.write("0x" + Integer.toHexString(b) + ", ");

						g = pixelsOfImage[pos + 2] & 0xff;
						resourceFileHeader.write("0x" + Integer.toHexString(g) + ", ");

						r = pixelsOfImage[pos + 3] & 0xff;
						resourceFileHeader.write("0x" + Integer.toHexString(r) + ", ");

						a = pixelsOfImage[pos] & 0xff;
						resourceFileHeader.write("0x" + Integer.toHexString(a) + ", ");
					}
				}
			}

			resourceFileHeader.write("};\n");
			resourceFileHeader.close();
		}
		catch (IOException e)
		{
			System.out.println(e.getMessage());
		}
	}

	public String getNameOfTable()
	{
		// Drops the last extension only: logo.png becomes logo, a.b.png becomes a.b, and a name
		// without a dot is unchanged.
		return nameFileImage.replaceFirst("[.][^.]+$", "");
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public BitmapData[] getBitmapsData()
	{
		// Returns the shared array itself; slots past the last converted image are null.
		return bitmapData;
	}

	public boolean hasAlpha()
	{
		return hasAlphaChannel;
	}

	public TypImageWithoutAlpha getTypeImageWithoutAlpha()
	{
		return typObrazuBezAlfy;
	}
}
