/*
 * Checks two edge runs of the generator, each starting from cleared folders: an empty Images
 * folder must still give a database source with an empty table and a closed header guard, and a
 * text row that names a typography absent from the first sheet must end the run with an
 * IllegalArgumentException naming it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

/**
 * Runs in a JVM of its own, in which no image is ever converted.
 */
public class EmptyAndUnknownInputTest
{
	@Test
	public void anEmptyImagesFolderGivesAnEmptyDatabase() throws IOException
	{
		ResourcesMakerTest.resetFolders();
		// Only the Images folder exists, so the run converts nothing.
		Files.createDirectories(Paths.get("Resources/Images"));

		ResourcesMaker.main(new String[0]);

		assertTrue(ResourcesMakerTest.read("ResourcesOut/Images/BitmapDatabase.cpp").contains("bitmap_database[] = {\n};\n"));
		assertTrue(ResourcesMakerTest.read("ResourcesOut/Images/BitmapDatabase.h").endsWith("\n#endif\n"));
	}

	@Test
	public void aTextOfAnUnknownTypographyStopsTheRun() throws IOException
	{
		ResourcesMakerTest.resetFolders();
		Files.createDirectories(Paths.get("Resources/Texts"));
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream("Resources/Texts/texts.xlsx"))
		{
			// The first sheet lists typographies and the second lists texts, whose header row
			// gives ID, typography, alignment, then language columns.
			ResourcesMakerTest.row(wb.createSheet(), 0, "Default", "SansSerif", 16, 4);
			ResourcesMakerTest.row(wb.createSheet(), 0, "ID", "Typography", "Alignment", "GB");
			ResourcesMakerTest.row(wb.getSheetAt(1), 1, "Hello", "Missing", "LEFT", "a");
			wb.write(out);
		}

		try
		{
			ResourcesMaker.main(new String[0]);
			// Reaching this line means main returned normally, which fails the test. The expected
			// exception is caught below.
			throw new AssertionError("the run went on");
		}
		catch (IllegalArgumentException e)
		{
			assertEquals("Unknown typography: Missing", e.getMessage());
		}
	}
}
