/*
 * Command-line entry that turns each file under the images folder into a C++ pixel array and
 * builds a bitmap database header and source that index them. main creates the output folders,
 * opens the two database writers, walks the images with start and only then closes the writers, so
 * openFileBitmapDatabes must run before start and closeFileBitmapDatabes after it. start writes
 * one ID constant and one extern declaration per image while ImageConverter fills its shared
 * table, and the close step turns that table into the bitmap_database array. IDs and table entries
 * advance together, so each ID is the index of its entry.
 */
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

public class ResourcesMaker
{
	/**
	 * When true, start descends into subfolders, and their images join the same ID sequence.
	 */
	private static final boolean RECURSIVE = true;

	private static ImageConverter imageConv;
	private static TextConverter textConv;

	private static String resourceImagesPath = "Resources/Images/"; // Sciezka do obrazow zrodlowych
	private static String resourceImagesOutPath = "ResourcesOut/Images/";	// Sciezka do pliku wyjsciowego
	private static String resourceFontsPath = "Resources/Fonts/";
	private static String resourceFontsOutPath = "ResourcesOut/Fonts/";
	private static String resourceTextsPath = "Resources/Texts/";
	private static String resourceTextsOutPath = "ResourcesOut/Texts/";

	private static PrintWriter bitmapDataBaseCpp;
	private static PrintWriter bitmapDataBaseHeader;

	private static int bitmapId = 0; //ostatni nr tablicy. bedzie id bitmapy


	public static void main(String[] args) throws IOException
	{
		System.out.println("Resources Maker Ver. 1.0.0 - Start");

		File directory = new File(resourceImagesPath);
		// The missing folder is only reported. start then finds no image in it.
		if (!directory.isDirectory())
		{
			System.out.println(resourceImagesPath + " nie istnieje.");
		}

		createDirectory(resourceImagesOutPath);
		createDirectory(resourceFontsOutPath);
		createDirectory(resourceTextsOutPath);

		openFileBitmapDatabes();

		start(directory);

		// Without any image the table is written empty.
		closeFileBitmapDatabes();
	}

	private static void start(File directory) throws IOException
	{

		// A missing folder yields an empty list instead of the null that listFiles returns for a
		// non-directory.
		File[] files = directory.isDirectory() ? directory.listFiles() : new File[0];

		// Runs on every call of start, so text conversion is repeated once for each folder
		// visited, subfolders included.
		textConv = new TextConverter(resourceFontsPath, resourceFontsOutPath, resourceTextsPath, resourceTextsOutPath);
		textConv.start();

		for (File file : files)
		{
			if (file.isFile())
			{
				System.out.println(file.getName());

				// Each image is converted before its ID lines are written, so its table entry and
				// bitmapId share one position.
				imageConv = new ImageConverter(getImage(file), resourceImagesOutPath, file.getName());
				imageConv.convertImageToHeaderFile();

				// The ID name is the file name without extension in upper case: logo.png with
				// bitmapId 3 gives BITMAP_LOGO_ID = 3.
				bitmapDataBaseHeader.write("const uint16_t BITMAP_" + imageConv.getNameOfTable().toUpperCase() + "_ID = " + bitmapId + "; // Size: " + imageConv.getWidth() + "x" + imageConv.getHeight() + "\n");
				bitmapDataBaseCpp.write("extern uint8_t " +	 imageConv.getNameOfTable() + "[];\n");

				bitmapId++;
			}
			else if (RECURSIVE && file.isDirectory())
			{
				System.out.println(file.getName());
				start(file);
			}
		}
	}

	/**
	 * Create directory if not is.
	 * @param dir Directory to create
	 * @throws IOException
	 */
	private static void createDirectory(String dir) throws IOException
	{
		File directory = new File(dir);
		if (!directory.isDirectory())
		{
			// Creates the missing parent directories too.
			Files.createDirectories(Paths.get(dir));
		}
	}

	/**
	 * Get file image.
	 * @param f image file
	 * @return Image lub nie wczytano pliku BufferedImage(32,32)
	 */
	private static BufferedImage getImage(File f)
	{
		// Returned when reading throws, or when ImageIO.read returns null because no reader
		// accepts the file.
		BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB );

		try
		{
			BufferedImage read = ImageIO.read(f);
			if (read != null)
				image = read;
		}
		catch (IOException e)
		{
			System.out.println(e.getMessage());
		}

		return image;
	}

	private static void openFileBitmapDatabes()
	{
		try
		{
			bitmapDataBaseCpp = new PrintWriter(resourceImagesOutPath + "BitmapDatabase.cpp");
			bitmapDataBaseCpp.write("#include \"BitmapDatabase.h\";\n\n");

			bitmapDataBaseHeader = new PrintWriter(resourceImagesOutPath + "BitmapDatabase.h");
			bitmapDataBaseHeader.write("#ifndef BITMAPDATABASE_H\n");
			bitmapDataBaseHeader.write("#define BITMAPDATABASE_H\n\n");
			bitmapDataBaseHeader.write("#include \"Bitmap.h\";\n\n");
		}
		catch (IOException e)
		{
			System.out.println(e.getMessage());
		}
	}

	private static void closeFileBitmapDatabes()
	{
		int index = 0;
		// The table is static in ImageConverter, so the last instance returns every entry; with no
		// image converted imageConv is null and an empty table is used.
		BitmapData[] bitmap = imageConv == null ? new BitmapData[0] : imageConv.getBitmapsData();

		//nazwa,szerokosc,wysokosc,typ

		bitmapDataBaseCpp.write("const Bitmap::BitmapData bitmap_database[] = {\n");

		// Stops at the first null slot, which marks the end of the filled part of the shared
		// array.
		while( (index < bitmap.length) && (bitmap[index] != null) )
		{
			bitmapDataBaseCpp.write("\t{ " + bitmap[index].getNameTab() + ", "
											+ bitmap[index].getWidth() + ", "
											+ bitmap[index].getHeight() + ", ");

			if (bitmap[index].getTypImage() == BitmapData.TypImage.ARGB8888)
				bitmapDataBaseCpp.write("Bitmap::ARGB8888},\n");
			else if (imageConv.getTypeImageWithoutAlpha() == ImageConverter.TypImageWithoutAlpha.RGB888)
				bitmapDataBaseCpp.write("Bitmap::RGB888},\n");
			else
				bitmapDataBaseCpp.write("Bitmap::RGB565},\n");

			index++;
		}

		bitmapDataBaseCpp.write("};\n");
		bitmapDataBaseCpp.write("namespace BitmapDatabase\n{\n");
		bitmapDataBaseCpp.write("\tconst Bitmap::BitmapData* getInstance()\n");
		bitmapDataBaseCpp.write("\t{\n\t\t\treturn bitmap_database;\n\t}\n");
		bitmapDataBaseCpp.write("\tuint16_t getInstanceSize()\n");
		// The count is computed by the C++ compiler from the array size, so it follows the number
		// of entries written above.
		bitmapDataBaseCpp.write("\t{\n\t\t\treturn (uint16_t)(sizeof(bitmap_database) / sizeof(Bitmap::BitmapData));\n\t}\n");
		bitmapDataBaseCpp.write("}\n");
		bitmapDataBaseCpp.close();

		bitmapDataBaseHeader.write("\n");
		bitmapDataBaseHeader.write("namespace BitmapDatabase\n{\n");
		bitmapDataBaseHeader.write("\tclass BitmapData;\n");
		bitmapDataBaseHeader.write("\tconst Bitmap::BitmapData* getInstance();\n");
		bitmapDataBaseHeader.write("\tuint16_t getInstanceSize();\n");
		bitmapDataBaseHeader.write("}\n");
		bitmapDataBaseHeader.write("\n#endif\n");
		bitmapDataBaseHeader.close();
	}
}
