/*
 * Builds images and a two-sheet workbook, runs the generator once before all tests, then checks
 * the generated C++ sources as text and with regexes. The image checks tie each array's bytes to
 * its pixel format and match header IDs to positions in the database table. The text checks cover
 * per-language arrays, key enums and the typography table. The font checks follow each glyph-table
 * offset into the pixel data and compare one glyph's coverage with a Java2D reference drawing.
 * resetFolders, png, row and read are shared with the other test classes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs ResourcesMaker.main once in a working folder without ResourcesOut (surefire gives each test
 * class its own JVM) on four images, one of them in a subfolder and one a palette PNG, a text file,
 * and a texts.xlsx with three typographies, two of them of one font, and two languages.
 */
public class ResourcesMakerTest
{
	/**
	 * Every test below only reads files that this single run produced.
	 */
	@BeforeClass
	public static void run() throws IOException
	{
		resetFolders();
		png("Resources/Images/icon.png", BufferedImage.TYPE_INT_ARGB, 0x80102030, 0xff000000);
		png("Resources/Images/logo.png", BufferedImage.TYPE_INT_RGB, 0x00ff00);
		png("Resources/Images/sub/dot.png", BufferedImage.TYPE_INT_RGB, 0x123456);
		png("Resources/Images/pal.png", BufferedImage.TYPE_BYTE_INDEXED, 0xff0000);
		Files.write(Paths.get("Resources/Images/notes.txt"), "no image".getBytes("UTF-8"));
		StringBuilder many = new StringBuilder();
		// These are 500 characters, 0x2f4 - 0x100 = 0x1f4. They stay below 0x2fb and 0x2fc, the
		// two characters that enclose them in the Title text.
		for (char c = 0x100; c < 0x2f4; c++)
			many.append(c);

		Files.createDirectories(Paths.get("Resources/Texts"));
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream("Resources/Texts/texts.xlsx"))
		{
			Sheet typographies = wb.createSheet();
			row(typographies, 0, "Default", "SansSerif", 16, 4);
			row(typographies, 1, "Large", "SansSerif", 24, 4);
			row(typographies, 2, "Same", "SansSerif", 16, 4);
			Sheet texts = wb.createSheet();
			row(texts, 0, "ID", "Typography", "Alignment", "GB", "PL");
			row(texts, 1, "Hello", "Default", "LEFT", "ab a", "\u015b\u017b");
			// No GB cell; 500 more characters inside the wildcard.
			row(texts, 2, "Title", "Large", "CENTER", null, "x\u02fcyy" + many + "\u02fbz");
			row(texts, 3, "Note", "Same", "RIGHT", "c", "c");
			wb.write(out);
		}
		ResourcesMaker.main(new String[0]);
	}

	static void resetFolders() throws IOException
	{
		for (String dir : new String[] { "Resources", "ResourcesOut" })
		{
			if (Files.exists(Paths.get(dir)))
			{
				try (Stream<Path> paths = Files.walk(Paths.get(dir)))
				{
					// Reverse path order puts each file before its parent folder, so every folder
					// is already empty when it is deleted.
					paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
				}
			}
		}
	}

	/** Writes a one-row PNG with the given pixels. */
	static void png(String path, int type, int... pixels) throws IOException
	{
		// The image is one row whose width is the number of pixels given. For TYPE_BYTE_INDEXED,
		// setRGB stores the nearest palette entry.
		BufferedImage image = new BufferedImage(pixels.length, 1, type);
		image.setRGB(0, 0, pixels.length, 1, pixels, 0, pixels.length);
		Files.createDirectories(Paths.get(path).getParent());
		ImageIO.write(image, "PNG", new File(path));
	}

	static void row(Sheet sheet, int index, Object... values)
	{
		Row row = sheet.createRow(index);
		for (int c = 0; c < values.length; c++)
		{
			// A null leaves the cell absent, which is how Title gets no GB text.
			if (values[c] == null)
				continue;
			if (values[c] instanceof String)
				row.createCell(c).setCellValue((String) values[c]);
			else
				row.createCell(c).setCellValue((Integer) values[c]);
		}
	}

	static String read(String path) throws IOException
	{
		return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
	}

	private static void assertContains(String text, String part)
	{
		assertTrue("expected <" + part + "> in:\n" + text, text.contains(part));
	}

	@Test
	public void imagesBecomeArraysListedInTheBitmapDatabase() throws IOException
	{
		// ARGB8888 is written B,G,R,A; RGB565 low byte first.
		assertContains(read("ResourcesOut/Images/icon.cpp"), "icon[8] = {\n0x30, 0x20, 0x10, 0x80, 0x0, 0x0, 0x0, 0xff, };");
		// RGB565 of 0x00ff00: green 0xff >> 2 = 0x3f, shifted left 5 gives 0x07e0, written low
		// byte first as 0xe0, 0x7.
		assertContains(read("ResourcesOut/Images/logo.cpp"), "logo[2] = {\n0xe0, 0x7, };");
		// For 0x123456: red 0x12 >> 3 = 2, green 0x34 >> 2 = 0x0d, blue 0x56 >> 3 = 0x0a. (2 <<
		// 11) | (0x0d << 5) | 0x0a = 0x11aa, written as 0xaa, 0x11.
		assertContains(read("ResourcesOut/Images/dot.cpp"), "dot[2] = {\n0xaa, 0x11, };");
		assertContains(read("ResourcesOut/Images/pal.cpp"), "pal[2] = {\n0x0, 0xf8, };");

		String header = read("ResourcesOut/Images/BitmapDatabase.h");
		String database = read("ResourcesOut/Images/BitmapDatabase.cpp");
		List<String> entries = new ArrayList<>();
		// The groups are array name, width, height and format. They are joined as "name WxH
		// format" so they can be compared with the expected table.
		Matcher entry = Pattern.compile("\t\\{ (\\w+), (\\d+), (\\d+), Bitmap::(\\w+)\\},").matcher(database);
		while (entry.find())
			entries.add(entry.group(1) + " " + entry.group(2) + "x" + entry.group(3) + " " + entry.group(4));
		// There are five entries, because notes.txt gets a table entry too.
		assertEquals(5, entries.size());

		// A file no reader accepts becomes a blank 32x32 image.
		String[][] expected = { { "icon", "2x1 ARGB8888" }, { "logo", "1x1 RGB565" }, { "dot", "1x1 RGB565" },
				{ "pal", "1x1 RGB565" }, { "notes", "32x32 ARGB8888" } };
		for (String[] image : expected)
		{
			// The ID in the header is the index of the image's entry in the database table.
			Matcher id = Pattern.compile("const uint16_t BITMAP_" + image[0].toUpperCase() + "_ID = (\\d+); // Size: (\\w+)\n").matcher(header);
			assertTrue(header, id.find());
			assertEquals(image[0] + " " + image[1], entries.get(Integer.parseInt(id.group(1))));
			assertEquals(image[1].split(" ")[0], id.group(2));
			assertContains(database, "extern uint8_t " + image[0] + "[];\n");
		}
	}

	@Test
	public void textsBecomeLanguageKeyAndDatabaseSources() throws IOException
	{
		// Title has no GB cell, so its GB array holds only the terminator.
		assertContains(read("ResourcesOut/Texts/languageGB.cpp"), "const Unicode::UnicodeChar T_Hello[5] = { 0x61, 0x62, 0x20, 0x61, 0x0 };\n"
				+ "const Unicode::UnicodeChar T_Title[1] = { 0x0 };\n"
				+ "const Unicode::UnicodeChar T_Note[2] = { 0x63, 0x0 };\n\n"
				+ "extern const Unicode::UnicodeChar* const textsGB[] = {\n\t\tT_Hello,\n\t\tT_Title,\n\t\tT_Note,\n};");
		// Non-ASCII letters take four hex digits; a wildcard collapses to a single 0x2.
		assertContains(read("ResourcesOut/Texts/languagePL.cpp"), "T_Hello[3] = { 0x015b, 0x017b, 0x0 };\n"
				+ "const Unicode::UnicodeChar T_Title[507] = { 0x78, 0x2, 0x7a, 0x0 };");
		assertContains(read("ResourcesOut/Texts/TextKeysAndLanguages.h"),
				"typedef enum {\n\tGB,\n\tPL,\n\tNUMBER_OF_LANGUAGES,\n} LANGUAGES;\n\ntypedef enum {\n\tT_HELLO,\n\tT_TITLE,\n\tT_NOTE,\n} TEXTS;");
		String database = read("ResourcesOut/Texts/TypedTextDatabase.cpp");
		// There is one font pointer per typography in sheet order, so Same repeats the Default
		// getter.
		assertContains(database, "const Font* const fonts[] = {\n\t&(getFont_SansSerif_16_4bpp()),\n\t&(getFont_SansSerif_24_4bpp()),\n\t&(getFont_SansSerif_16_4bpp()),\n};");
		assertContains(database, "{\n\t{ 0, LEFT, TEXT_DIRECTION_LTR },\n\t{ 1, CENTER, TEXT_DIRECTION_LTR },\n\t{ 2, RIGHT, TEXT_DIRECTION_LTR },\n};");
		assertContains(read("ResourcesOut/Texts/Texts.cpp"), "languagesArray[] = {\n\ttextsGB,\n\ttextsPL,\n};");
	}

	@Test
	public void charactersOfEachTypographyBecomeGlyphs() throws IOException
	{
		String provider = read("ResourcesOut/Fonts/ApplicationFontProvider.h");
		assertContains(provider, "static const FontId Default = 0;\n\tstatic const FontId Large = 1;\n\tstatic const FontId Same = 2;");
		assertContains(read("ResourcesOut/Fonts/ApplicationFontProvider.cpp"), "case Typography::Same:\n\t\t\treturn &(getFont_SansSerif_16_4bpp());");
		// Default and Same share one getter, defined once.
		String getters = read("ResourcesOut/Fonts/FontGetters.cpp");
		// Splitting on the getter-body marker gives one more piece than there are getter
		// definitions.
		assertEquals(getters, 2, getters.split("bpp\\(\\)\\{").length - 1);
		// The value 6 is the number of distinct characters used by Default and Same: space, a, b,
		// c, U+015B and U+017B.
		assertContains(getters, "getFont_SansSerif_16_4bpp(){\n\tuint16_t size = 6; ");
		assertContains(getters, "getFont_SansSerif_24_4bpp(){\n\tuint16_t size = 505; ");

		// Every character of Default and Same once, in code-point order, each offset the sum of the pixels before it.
		Matcher row = Pattern.compile("\t\\{(\\d+), (\\d+), (\\d+), (\\d+) \\},").matcher(read("ResourcesOut/Fonts/Table_SansSerif_16_4bpp.cpp"));
		List<Integer> codes = new ArrayList<>();
		int offset = 0;
		while (row.find())
		{
			int code = Integer.parseInt(row.group(2));
			codes.add(code);
			assertEquals(offset, Integer.parseInt(row.group(1)));
			// A space adds no pixels to the running offset.
			if (code != ' ')
				offset += Integer.parseInt(row.group(3)) * Integer.parseInt(row.group(4));
		}
		assertEquals(List.of(32, 97, 98, 99, 0x15b, 0x17b), codes);

		// The pixel data holds exactly the pixels the offsets count: none for a space, some for a letter.
		String font = read("ResourcesOut/Fonts/Font_SansSerif_16_4bpp.cpp");
		assertContains(font, "//32\n\n//97\n");
		String letter = font.substring(font.indexOf("//97\n"), font.indexOf("//98\n"));
		assertTrue(letter, letter.matches("(?s).*\\b[1-9]\\d*,.*"));
		// After this loop, offset is the total pixel count, which must equal the number of
		// comma-separated values in the data array.
		assertEquals(offset, font.substring(font.indexOf("[]{")).split(",").length - 1);

		// A tall letter keeps all the coverage it has when drawn on a large canvas.
		BufferedImage canvas = new BufferedImage(100, 100, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g = canvas.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(new Font("SansSerif", Font.PLAIN, 16));
		// This reference drawing uses the same font, size and antialiasing on a canvas large
		// enough that nothing is clipped.
		g.drawString("\u017b", 20, 50);
		int expected = 0;
		for (int pixel : canvas.getRGB(0, 0, 100, 100, null, 0, 100))
			expected += pixel >>> 24;
		int coverage = 0;
		// "//379\n" marks code point 379 = 0x17b and is 6 characters long, so + 6 starts right
		// after the marker. The glyph's values run up to the array's closing brace.
		for (String value : font.substring(font.indexOf("//379\n") + 6, font.indexOf("};")).split("[,\n]+"))
			coverage += Integer.parseInt(value);
		assertEquals(expected, coverage);
	}
}
