/*
 * Turns the workbook texts.xlsx into C++ sources for an embedded text and font layer. Sheet 0
 * lists typographies (name, font, size, bpp), and sheet 1 holds one row per text with its id,
 * typography, alignment and one column per language. start() reads both sheets into the fields,
 * then writes the font provider, one file per language, the key enums, the typed-text database,
 * the language switch and, for each distinct font, a glyph table and a pixel file built with
 * Glyph. Every generated file keeps the order of typographyData, so FontId values, fonts[] entries
 * and database rows line up by index. The PrintWriter fields are opened, filled and closed in the
 * fixed order that start() follows.
 */
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Iterator;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class TextConverter {

	/**
	 * Prefix for reading texts.xlsx; file names are appended to it directly, so a directory path
	 * needs its trailing separator.
	 */
	private String pathTexts;
	/**
	 * Prefix for the font outputs: ApplicationFontProvider, FontGetters and the per-font Font_ and
	 * Table_ files.
	 */
	private String pathFontsOut;
	/**
	 * Prefix for the text outputs: the language files, TextKeysAndLanguages.h, TypedTextDatabase
	 * and Texts.cpp.
	 */
	private String pathTextsOut;

	/**
	 * Writers for the generated files; each is opened by its create method and closed either at
	 * the end of start() or right after its file is written, and it stays null if opening failed.
	 */
	private PrintWriter applicationFontProviderCpp;
	private PrintWriter applicationFontProviderHeader;
	private PrintWriter fontGettersCpp;
	private PrintWriter languageCpp;
	private PrintWriter textKeysAndLanguagesHeader;
	private PrintWriter typedTextDatabaseHeader;
	private PrintWriter typedTextDatabaseCpp;
	private PrintWriter textsCpp;
	private PrintWriter glyphsFontCpp;
	private PrintWriter glyphsTableCpp;

	/**
	 * One row of the typography sheet; the string fields start as a single space and the numbers
	 * as 0 until a cell fills them, and numGlyph is set later, by createArrayCharOfFonts, only for
	 * the first typography of each distinct font.
	 */
	private class Typography {
		public String typographyName = " ";
		public String font = " ";
		public int size = 0;
		public int bpp = 0;
		public int numGlyph = 0;

		public Typography() {
		}
	}

	/**
	 * Sheet indexes: 0 holds typographies, 1 holds texts and languages.
	 */
	private static int SHEET_TYPOGRAPHY = 0;
	private static int SHEET_TEXT_LANGUAGE = 1;
	/**
	 * Filled from index 0 with no gaps, and every loop over typographies stops at the first null;
	 * a typography's array index is its FontId in the generated code.
	 */
	private Typography[] typographyData = new Typography[31];
	/**
	 * Count of text rows on sheet 1, header excluded; it sizes textIDArray, typographyTextArray,
	 * aligmentTextArray and each languageArray.
	 */
	private int numberOfTextID = 0;
	/**
	 * Number of header cells on sheet 1 beyond the first three.
	 */
	private int numberOfLanguages = 0;
	/**
	 * Parallel per-text arrays: entry i comes from the (i+1)th row with cells on sheet 1, and a
	 * cell that is not a string leaves null there.
	 */
	private String[] textIDArray;
	private String[] typographyTextArray;
	private String[] aligmentTextArray;
	private String[] nameOfLanguageArray;
	/**
	 * Texts of the language being written, rebuilt by each writeLanguageCpp call.
	 */
	private String[] languageArray;

	/**
	 * Starting capacity for the distinct characters of one font, grown by as much when full.
	 */
	static int NUM_OF_CHAR = 500;
	/**
	 * Distinct characters of the font being processed, kept sorted, with 0 marking the end of the
	 * filled part.
	 */
	private char[] charFontArray = new char[NUM_OF_CHAR];

	/**
	 * Only stores the path prefixes; nothing is read until start().
	 */
	public TextConverter(String fontsPath, String fontsPathOut, String textsPath, String textsPathOut) {
		this.pathFontsOut = fontsPathOut;
		this.pathTexts = textsPath;
		this.pathTextsOut = textsPathOut;

	}

	/**
	 * Runs the whole conversion, and the order matters. Typographies must be read before any
	 * writer loops over them, the text count before the per-text arrays are allocated, and the
	 * language names before the language files and enums. createArrayCharOfFonts must come before
	 * writeFontGetters, because it sets the numGlyph that each getter writes as its size.
	 */
	public void start() {

		createApplicationFontProvider();
		readTypography(pathTexts);
		numberOfTextID = getNumberOfTextId(pathTexts);
		textIDArray = new String[numberOfTextID];
		typographyTextArray = new String[numberOfTextID];
		aligmentTextArray = new String[numberOfTextID];
		createTextIdArray();
		createTypographyTextArray();
		createAligmentTextArray();
		numberOfLanguages = getNumberOfLanguages();
		nameOfLanguageArray = new String[numberOfLanguages];
		createNameOfLanguageArray();
		writeApplicationFontProvider();
		createFilesAllLanguages();
		createTextKeysAndLanguages();
		createTypedTextDatabase();
		writeTypedTextDatabase();
		createTexts();
		writeTexts();
		createArrayCharOfFonts();
		createFontGetters();
		writeFontGetters();
		closeApplicationFontProvider();
		closeFontGetters();
		closeTypedTextDatabase();
		closeTexts();

	}

	/**
	 * Opens both ApplicationFontProvider outputs; on an IOException it prints the message, and a
	 * writer that failed to open stays null.
	 */
	private void createApplicationFontProvider() {
		try {
			applicationFontProviderCpp = new PrintWriter(pathFontsOut + "ApplicationFontProvider.cpp");
			applicationFontProviderHeader = new PrintWriter(pathFontsOut + "ApplicationFontProvider.h");
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

	private void writeApplicationFontProvider() {
		int index = 0;
		applicationFontProviderCpp.write("#include \"ApplicationFontProvider.h\"\n");
		applicationFontProviderCpp.write("#include \"InternalFlashFont.h\"\n\n");

		// The first pass declares one getter per typography, so typographies that share a font
		// repeat the same extern line, which C++ allows.
		while (typographyData[index] != null) {
			applicationFontProviderCpp.write("extern InternalFlashFont& getFont_" + typographyData[index].font + "_"
					+ typographyData[index].size + "_" + typographyData[index].bpp + "bpp();\n");
			++index;
		}
		applicationFontProviderCpp.write("\n");
		applicationFontProviderCpp.write("Font* ApplicationFontProvider::getFont(FontId fontId){\n");
		applicationFontProviderCpp.write("\tswitch(fontId){\n");
		index = 0;
		// Each case maps a typography to its font getter; the label Typography::name resolves to
		// the index written in the header below, so the switch and the struct follow the same
		// order.
		while (typographyData[index] != null) {
			applicationFontProviderCpp.write("\t\tcase Typography::" + typographyData[index].typographyName + ":\n");
			applicationFontProviderCpp.write("\t\t\treturn &(getFont_" + typographyData[index].font + "_"
					+ typographyData[index].size + "_" + typographyData[index].bpp + "bpp());\n");
			++index;
		}
		applicationFontProviderCpp.write("\t\tdefault:\n");
		applicationFontProviderCpp.write("\t\t\treturn 0;\n");
		applicationFontProviderCpp.write("\t}\n");
		applicationFontProviderCpp.write("}\n");

		applicationFontProviderHeader.write("#ifndef APPLICATIONFONTPROVIDER_H_\n");
		applicationFontProviderHeader.write("#define APPLICATIONFONTPROVIDER_H_\n");
		applicationFontProviderHeader.write("#include \"FontManager.h\"\n\n");

		applicationFontProviderHeader.write("struct Typography {\n");
		index = 0;
		// FontId values are the array indexes; for example, the third row of the typography sheet
		// becomes 2.
		while (typographyData[index] != null) {
			applicationFontProviderHeader
					.write("\tstatic const FontId " + typographyData[index].typographyName + " = " + index + ";\n");
			++index;
		}
		applicationFontProviderHeader.write("};\n\n");

		applicationFontProviderHeader.write("class ApplicationFontProvider : public FontProvider {\n");
		applicationFontProviderHeader.write("\tpublic:\n");
		applicationFontProviderHeader.write("\t\tvirtual Font* getFont(FontId fontId);\n");
		applicationFontProviderHeader.write("};\n");
		applicationFontProviderHeader.write("#endif");
	}

	private void closeApplicationFontProvider() {
		applicationFontProviderCpp.close();
		applicationFontProviderHeader.close();
	}

	/**
	 * Reads sheet 0 into typographyData. c counts position among the cells the row's iterator
	 * yields, so only the first four are used: string cells at positions 0 and 1 set name and
	 * font, and numeric cells at 2 and 3 set size and bpp, truncated to int. A cell of any other
	 * kind prints a dash and is skipped, and on an IOException the entries read so far remain.
	 */
	private void readTypography(String pathTexts) {
		try {
			XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(pathTexts + "texts.xlsx"));

			XSSFSheet sheet = wb.getSheetAt(SHEET_TYPOGRAPHY);

			Iterator<Row> rowIterator = sheet.iterator();
			Row row;
			Cell cell;

			int r = 0;
			int c = 0;

			while (rowIterator.hasNext()) {
				// Every row of the typography sheet becomes an entry, the first row included,
				// since this sheet has no header row. At most 30 rows fit in typographyData, which
				// keeps a null after the last.
				typographyData[r] = new Typography();

				row = rowIterator.next();

				Iterator<Cell> cellIterator = row.cellIterator();
				while (cellIterator.hasNext()) {
					cell = cellIterator.next();

					switch (cell.getCellType()) {
					case Cell.CELL_TYPE_STRING:
						if (c == 0)
							typographyData[r].typographyName = cell.getStringCellValue();
						if (c == 1)
							typographyData[r].font = cell.getStringCellValue();
						break;
					case Cell.CELL_TYPE_NUMERIC:
						if (c == 2)
							typographyData[r].size = (int) cell.getNumericCellValue();
						if (c == 3)
							typographyData[r].bpp = (int) cell.getNumericCellValue();
						break;
					default:
						System.out.println("-");
					}
					c++;
				}
				r++;
				// Reset so that each row counts its cells from 0.
				c = 0;
			}
			wb.close();
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}

	}

	/**
	 * Opens FontGetters.cpp, which writeFontGetters fills once the glyph counts exist.
	 */
	private void createFontGetters() {
		try {
			fontGettersCpp = new PrintWriter(pathFontsOut + "FontGetters.cpp");

		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Writes one getter per distinct font, in typography order. Each getter holds a function-local
	 * static InternalFlashFont built from the glyph table, the glyph count, the typography size, a
	 * 0, the bpp and the unicodes array, and returns it by reference.
	 */
	private void writeFontGetters() {
		int index = 0;

		fontGettersCpp.write("#include \"../../Touch/InternalFlashFont/InternalFlashFont.h\"\n\n");

		while (typographyData[index] != null) {
			// Skips a typography whose font, size and bpp already appeared at a lower index, so
			// each getter is defined once.
			if (getIndexFont(index) < index) {
				index++;
				continue;
			}
			fontGettersCpp.write("extern const GlyphNode glyphs_" + typographyData[index].font + "_"
					+ typographyData[index].size + "_" + typographyData[index].bpp + "bpp" + "[];\n");
			fontGettersCpp.write("extern const uint8_t unicodes_" + typographyData[index].font + "_"
					+ typographyData[index].size + "_" + typographyData[index].bpp + "bpp" + "[];\n");

			fontGettersCpp.write("InternalFlashFont& getFont_" + typographyData[index].font + "_"
					+ typographyData[index].size + "_" + typographyData[index].bpp + "bpp();\n\n");
			fontGettersCpp.write("InternalFlashFont& getFont_" + typographyData[index].font + "_"
					+ typographyData[index].size + "_" + typographyData[index].bpp + "bpp(){\n");
			// numGlyph is the count of distinct characters gathered for this font.
			fontGettersCpp.write("\tuint16_t size = " + typographyData[index].numGlyph + "; \n");

			fontGettersCpp.write("\tstatic InternalFlashFont " + typographyData[index].font + "_"
					+ typographyData[index].size + "_" + typographyData[index].bpp + "bpp("
					+ "glyphs_" + typographyData[index].font + "_" + typographyData[index].size + "_"
					+ typographyData[index].bpp + "bpp" + ", " + "size, "+ typographyData[index].size + " ," + 0 + " , "
					+ typographyData[index].bpp + ", " + "unicodes_" + typographyData[index].font + "_"
					+ typographyData[index].size + "_" + typographyData[index].bpp + "bpp);\n");

			fontGettersCpp.write(
					"\treturn " + typographyData[index].font + "_" + typographyData[index].size + "_"
							+ typographyData[index].bpp + "bpp;\n");

			fontGettersCpp.write("}\n\n");
			index++;
		}
	}

	private void closeFontGetters() {
		fontGettersCpp.close();
	}

	/**
	 * Counts the rows the sheet 1 iterator yields and subtracts the header. A sheet with only a
	 * header gives 0, and an unreadable file also gives 0, because the subtraction is skipped.
	 */
	private int getNumberOfTextId(String pathTexts) {
		int result = 0;
		try {
			XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(pathTexts + "texts.xlsx"));

			XSSFSheet sheet = wb.getSheetAt(SHEET_TEXT_LANGUAGE);

			Iterator<Row> rowIterator = sheet.iterator();

			while (rowIterator.hasNext()) {
				rowIterator.next();
				result++;
			}
			wb.close();
			// the first row is the header
			result--;
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}

		return result;
	}

	/**
	 * Counts the cells of the header row and removes the id, typography and alignment columns; for
	 * example, a header with five cells gives 2.
	 */
	private int getNumberOfLanguages() {
		int result = 0;
		try {
			XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(pathTexts + "texts.xlsx"));

			XSSFSheet sheet = wb.getSheetAt(SHEET_TEXT_LANGUAGE);

			Iterator<Row> rowIterator = sheet.iterator();
			Row row;

			row = rowIterator.next();
			Iterator<Cell> cellIterator = row.cellIterator();
			while (cellIterator.hasNext()) {
				cellIterator.next();

				result++;
			}

			wb.close();
			// the first three columns are id, typography and alignment
			result -= 3;
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}

		return result;
	}

	/**
	 * Opens language<symbol>.cpp under the text prefix; for example, the symbol EN gives
	 * languageEN.cpp.
	 */
	private void createLanguageCpp(String languageSymbol) {
		try {
			languageCpp = new PrintWriter(pathTextsOut + "language" + languageSymbol + ".cpp");
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Reopens the workbook for each language. It writes one zero-terminated UnicodeChar array per
	 * text id, named T_<id> with the id in its original case, and then the texts<symbol> table,
	 * which lists those arrays in textIDArray order, the same order as the TEXTS enum.
	 */
	private void writeLanguageCpp(String languageSymbol) {

		languageArray = new String[numberOfTextID];
		int numberCellLanguage = 0;
		int indexOfLanguageArray = 0;

		languageCpp.write("#include \"../Touch/Unicode/Unicode.h\"\n\n");

		try {

			XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(pathTexts + "texts.xlsx"));

			XSSFSheet sheet = wb.getSheetAt(SHEET_TEXT_LANGUAGE);

			Iterator<Row> rowIterator = sheet.iterator();
			Row row;
			Cell cell = null;

			row = rowIterator.next();

			Iterator<Cell> cellIterator = row.cellIterator();
			// numberCellLanguage ends as the count of header cells before the one equal to
			// languageSymbol, which is the language's column while the header has no absent cells.
			// A row whose cell there is absent or holds no string gets an empty text.
			while (cellIterator.hasNext()) {
				cell = cellIterator.next();

				if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
					if (cell.getStringCellValue().equals(languageSymbol)) {
						break;
					}
				}
				numberCellLanguage++;
			}
			while (rowIterator.hasNext()) {
				row = rowIterator.next();
				// getCell takes the column index, so an absent cell returns null and the text
				// becomes empty.
				cell = row.getCell(numberCellLanguage);
				languageArray[indexOfLanguageArray] = "";
				if (cell != null && cell.getCellType() == Cell.CELL_TYPE_STRING) {
					languageArray[indexOfLanguageArray] = cell.getStringCellValue();
				}
				indexOfLanguageArray++;
			}

			// The array length is the string length plus one for the closing 0x0; for example,
			// "Hi" gives [3] = { 0x48, 0x69, 0x0 }.
			for (int i = 0; i < numberOfTextID; ++i) {

				languageCpp.write("const Unicode::UnicodeChar T_" + textIDArray[i] + "["
						+ ((languageArray[i].length()) + 1) + "] = { " + stringToHexString(languageArray[i])
						+ "0x0 };\n");
			}
			languageCpp.write("\nextern const Unicode::UnicodeChar* const texts" + languageSymbol + "[] = {\n");
			for (int c = 0; c < numberOfTextID; ++c) {
				languageCpp.write("\t\tT_" + textIDArray[c] + ",\n");
			}
			languageCpp.write("};\n");
			wb.close();
		} catch (IOException e) {
			System.out.println(e.getMessage());

		}
	}

	private void closeLanguageCpp() {
		languageCpp.close();
	}

	/**
	 * Converts a string to a list of hex literals. Characters from 0x2FC up to
	 * 0x2FB form a wildcard and are written as a single 0x2.
	 */
	private String stringToHexString(String s) {

		char[] chars = s.toCharArray();
		boolean isWildcard = false;
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < chars.length; i++) {

			int unipoint = Character.codePointAt(chars, i);

			// Entering a wildcard emits 0x2 once; the opening character and everything up to and
			// including the closing 0x2FB produce no output, because the checks below already see
			// isWildcard set. For example, "a", 0x2FC, "xy", 0x2FB, "b" gives "0x61, 0x2, 0x62, ".
			if (!isWildcard && unipoint == 0x2FC) {
				sb.append("0x2, ");
				isWildcard = true;
			}

			if (!isWildcard) {

				// Characters outside 32..127 are padded to four hex digits by taking four low
				// nibbles, so é (233) becomes 0x00e9; printable ASCII is written unpadded, so A
				// becomes 0x41.
				if (unipoint < 32 || unipoint > 127) {
					StringBuilder hexString;
					hexString = new StringBuilder();

					for (int k = 0; k < 4; k++) {
						hexString.insert(0, Integer.toHexString(unipoint % 16));
						unipoint /= 16;
					}
					sb.append("0x" + hexString + ", ");
				} else {
					sb.append("0x" + (Integer.toHexString(unipoint)) + ", ");
				}
			}

			if (isWildcard) {
				if (unipoint == 0x2FB) {
					isWildcard = false;
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Collects the first cell of every row that has cells. index counts those rows, so the header
	 * at index 0 is skipped and row k lands at k - 1.
	 */
	private void createTextIdArray() {
		int index = 0;
		try {

			XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(pathTexts + "texts.xlsx"));

			XSSFSheet sheet = wb.getSheetAt(SHEET_TEXT_LANGUAGE);

			Iterator<Row> rowIterator = sheet.iterator();
			Row row;
			Cell cell;

			while (rowIterator.hasNext()) {
				row = rowIterator.next();

				Iterator<Cell> cellIterator = row.cellIterator();
				if (cellIterator.hasNext()) {
					cell = cellIterator.next();

					if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
						if (index > 0) {
							textIDArray[index - 1] = cell.getStringCellValue();
						}
					}
					index++;
				}
			}
			wb.close();
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Takes the second cell the iterator yields in each row, which is column B only when column A
	 * is present. The counting and the header skip match createTextIdArray, so entries stay
	 * aligned with textIDArray.
	 */
	private void createTypographyTextArray() {

		int index = 0;
		try {

			XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(pathTexts + "texts.xlsx"));

			XSSFSheet sheet = wb.getSheetAt(SHEET_TEXT_LANGUAGE);

			Iterator<Row> rowIterator = sheet.iterator();
			Row row;
			Cell cell;

			while (rowIterator.hasNext()) {
				row = rowIterator.next();

				Iterator<Cell> cellIterator = row.cellIterator();
				if (cellIterator.hasNext()) {
					cellIterator.next();

					cell = cellIterator.next();

					if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
						if (index > 0) {
							typographyTextArray[index - 1] = cell.getStringCellValue();
						}
					}
					index++;
				}
			}
			wb.close();
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Uses the same scheme for the third cell, the alignment, which writeTypedTextDatabase copies
	 * verbatim into the generated C++.
	 */
	private void createAligmentTextArray() {
		int index = 0;
		try {

			XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(pathTexts + "texts.xlsx"));

			XSSFSheet sheet = wb.getSheetAt(SHEET_TEXT_LANGUAGE);

			Iterator<Row> rowIterator = sheet.iterator();
			Row row;
			Cell cell;

			while (rowIterator.hasNext()) {
				row = rowIterator.next();

				Iterator<Cell> cellIterator = row.cellIterator();
				if (cellIterator.hasNext()) {
					cellIterator.next();
					cellIterator.next();
					cell = cellIterator.next();

					if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
						if (index > 0) {
							aligmentTextArray[index - 1] = cell.getStringCellValue();
						}
					}
					index++;
				}
			}
			wb.close();
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Header cells at iterator positions 3 and later become the language names, in column order.
	 * That order fixes the LANGUAGES enum, the texts<name> tables in Texts.cpp and the entries of
	 * typedTestDatabaseArray.
	 */
	private void createNameOfLanguageArray() {
		int index = 0;
		try {
			XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(pathTexts + "texts.xlsx"));

			XSSFSheet sheet = wb.getSheetAt(SHEET_TEXT_LANGUAGE);

			Iterator<Row> rowIterator = sheet.iterator();
			Row row;
			Cell cell;

			row = rowIterator.next();
			Iterator<Cell> cellIterator = row.cellIterator();
			while (cellIterator.hasNext()) {
				cell = cellIterator.next();
				if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
					if (index > 2) {
						nameOfLanguageArray[index - 3] = cell.getStringCellValue();
					}
				}
				index++;
			}

			wb.close();
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Each language gets its own open, write and close, reusing the single languageCpp writer.
	 */
	private void createFilesAllLanguages() {
		for (int i = 0; i < numberOfLanguages; ++i) {
			createLanguageCpp(nameOfLanguageArray[i]);
			writeLanguageCpp(nameOfLanguageArray[i]);
			closeLanguageCpp();
		}
	}

	/**
	 * Writes TextKeysAndLanguages.h in one pass and closes it. Language names become enum values
	 * from 0 in header order, followed by NUMBER_OF_LANGUAGES. Text ids are upper-cased with a T_
	 * prefix, so their values match the positions in each texts<name> table.
	 */
	private void createTextKeysAndLanguages() {
		try {
			textKeysAndLanguagesHeader = new PrintWriter(pathTextsOut + "TextKeysAndLanguages.h");

			textKeysAndLanguagesHeader.write("#ifndef TEXT_KEYS_AND_LANGUAGES_HPP\n");
			textKeysAndLanguagesHeader.write("#define TEXT_KEYS_AND_LANGUAGES_HPP\n\n");
			textKeysAndLanguagesHeader.write("typedef enum {\n");

			for (int i = 0; i < numberOfLanguages; ++i) {
				textKeysAndLanguagesHeader.write("\t" + nameOfLanguageArray[i] + ",\n");
			}
			textKeysAndLanguagesHeader.write("\tNUMBER_OF_LANGUAGES,\n");
			textKeysAndLanguagesHeader.write("} LANGUAGES;\n\n");
			textKeysAndLanguagesHeader.write("typedef enum {\n");

			for (int i = 0; i < numberOfTextID; ++i) {
				textKeysAndLanguagesHeader.write("\tT_" + textIDArray[i].toUpperCase() + ",\n");
			}
			textKeysAndLanguagesHeader.write("} TEXTS;\n\n");
			textKeysAndLanguagesHeader.write("#endif /* TEXT_KEYS_AND_LANGUAGES_HPP */\n");

			textKeysAndLanguagesHeader.close();
		} catch (IOException e) {
			System.out.println(e.getMessage());

		}
	}

	/**
	 * Opens both TypedTextDatabase outputs; writeTypedTextDatabase fills them and
	 * closeTypedTextDatabase closes them.
	 */
	private void createTypedTextDatabase() {
		try {
			typedTextDatabaseCpp = new PrintWriter(pathTextsOut + "TypedTextDatabase.cpp");
			typedTextDatabaseHeader = new PrintWriter(pathTextsOut + "TypedTextDatabase.h");

		} catch (IOException e) {
			System.out.println(e.getMessage());

		}
	}

	/**
	 * Writes the database header and then, in the .cpp, a fonts[] array in typography order, one
	 * {typography index, alignment, TEXT_DIRECTION_LTR} row per text, and the three accessors.
	 */
	private void writeTypedTextDatabase() {

		typedTextDatabaseHeader.write("#ifndef TYPEDTEXTDATABASE_HPP\n");
		typedTextDatabaseHeader.write("#define TYPEDTEXTDATABASE_HPP\n\n");
		typedTextDatabaseHeader.write("#include \"../TypedText/TypedText.h\"\n\n");
		typedTextDatabaseHeader.write("namespace TypedTextDatabase\n{\n");
		typedTextDatabaseHeader.write("\t\tclass TypedTextData;\n");
		typedTextDatabaseHeader
				.write("\t\tconst TypedText::TypedTextData* getInstance(LanguageId language);\n");
		typedTextDatabaseHeader.write("\t\tuint16_t getInstanceSize(void);\n");
		typedTextDatabaseHeader.write("\t\tconst Font* const* getFonts();\n");
		typedTextDatabaseHeader.write("}\n");
		typedTextDatabaseHeader.write("#endif");

		typedTextDatabaseCpp.write("#include \"TypedTextDatabase.h\"\n");
		typedTextDatabaseCpp.write("#include \"../InternalFlashFont/InternalFlashFont.h\"\n\n");

		int index = 0;

		while (typographyData[index] != null) {
			typedTextDatabaseCpp.write("extern InternalFlashFont& getFont_" + typographyData[index].font + "_"
					+ typographyData[index].size + "_" + typographyData[index].bpp + "bpp();\n");
			index++;
		}
		
		index = 0;

		typedTextDatabaseCpp.write("\nconst Font* const fonts[] = {\n");

		// Adds one entry per typography, including duplicates of a shared font, so the index
		// returned by getIndexTypography selects the matching pointer.
		while (typographyData[index] != null) {
			typedTextDatabaseCpp.write("\t&(getFont_" + typographyData[index].font + "_" + typographyData[index].size
					+ "_" + typographyData[index].bpp + "bpp()),\n");
			index++;
		}
		typedTextDatabaseCpp.write("};\n\n");

		typedTextDatabaseCpp.write("const TypedText::TypedTextData typedText_database_DEFAULT[] = {\n");

		// Rows follow textIDArray order, so row n describes text n; for example, a text whose
		// typography is the second row of sheet 0 gets index 1.
		for (index = 0; index < numberOfTextID; ++index) {
			typedTextDatabaseCpp.write(
					"\t{ " + getIndexTypography(typographyTextArray[index]) + ", " + aligmentTextArray[index] + ", TEXT_DIRECTION_LTR },\n");
		}
		typedTextDatabaseCpp.write("};\n\n");

		typedTextDatabaseCpp.write("const TypedText::TypedTextData* const typedTestDatabaseArray[] = {\n");
		// Every language points at the same rows, so the array only needs one slot per LanguageId.
		for (index = 0; index < numberOfLanguages; ++index) {
			typedTextDatabaseCpp.write("\ttypedText_database_DEFAULT, \n");
		}
		typedTextDatabaseCpp.write("};\n\n");

		typedTextDatabaseCpp.write("namespace TypedTextDatabase\n{\n");
		typedTextDatabaseCpp.write("\tconst TypedText::TypedTextData* getInstance(LanguageId language) {\n");
		typedTextDatabaseCpp.write("\t\treturn typedTestDatabaseArray[language];\n");
		typedTextDatabaseCpp.write("\t}\n\n");

		typedTextDatabaseCpp.write("\tuint16_t getInstanceSize(void) {\n");
		typedTextDatabaseCpp.write(
				"\t\treturn sizeof(typedText_database_DEFAULT) / sizeof(TypedText::TypedTextData);\n");
		typedTextDatabaseCpp.write("\t}\n\n");

		typedTextDatabaseCpp.write("\tconst Font* const * getFonts(){\n");
		typedTextDatabaseCpp.write("\t\treturn fonts;\n");
		typedTextDatabaseCpp.write("\t}\n");

		typedTextDatabaseCpp.write("}\n");
	}

	private void closeTypedTextDatabase() {
		typedTextDatabaseCpp.close();
		typedTextDatabaseHeader.close();
	}

	private int getIndexTypography(String nameTyp) {
		// A name that matches no typography stops the run, as its index would lie past fonts[].
		int result = 0;
		// A linear search by name; when names repeat, the first match wins.
		while (typographyData[result] != null) {
			if (typographyData[result].typographyName.equals(nameTyp)) {
				break;
			}
			result++;
		}
		if (typographyData[result] == null) {
			throw new IllegalArgumentException("Unknown typography: " + nameTyp);
		}
		return result;
	}

	/**
	 * Typographies with the same font, size and bpp share one getter and one pair of glyph
	 * files, those of the first of them.
	 */
	private int getIndexFont(int index) {
		int result = 0;
		// The loop ends at index at the latest, since an entry equals itself; for example, if rows
		// 0 and 2 share font, size and bpp, index 2 yields 0.
		while (!(typographyData[result].font.equals(typographyData[index].font)
				&& typographyData[result].size == typographyData[index].size
				&& typographyData[result].bpp == typographyData[index].bpp)) {
			result++;
		}
		return result;
	}

	/**
	 * Opens Texts.cpp, which writeTexts fills.
	 */
	private void createTexts() {
		try {
			textsCpp = new PrintWriter(pathTextsOut + "Texts.cpp");

		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Writes Texts.cpp: a declaration of each texts<name> table, languagesArray in LANGUAGES
	 * order, the current language starting at 0, and setLanguage. setLanguage switches the text
	 * table and registers the matching typed-text database with the shared fonts.
	 */
	private void writeTexts() {
		int index = 0;

		textsCpp.write("#include \"Texts.h\"\n");
		textsCpp.write("#include \"../TypedText/TypedText.h\"\n");
		textsCpp.write("#include \"../TypedTextDatabase/TypedTextDatabase.h\"\n\n");

		for (index = 0; index < numberOfLanguages; index++) {
			textsCpp.write("extern const Unicode::UnicodeChar* const texts" + nameOfLanguageArray[index] + "[];\n");
		}

		textsCpp.write("\n");
		textsCpp.write("const Unicode::UnicodeChar* const * languagesArray[] = {\n");

		for (index = 0; index < numberOfLanguages; index++) {
			textsCpp.write("\ttexts" + nameOfLanguageArray[index] + ",\n");
		}

		textsCpp.write("};\n\n");
		textsCpp.write("LanguageId Texts::currentLanguage = 0;\n\n");
		textsCpp.write(
				"const Unicode::UnicodeChar* const * Texts::currentLanguagePtr = languagesArray[currentLanguage];\n\n");

		textsCpp.write("void Texts::setLanguage(LanguageId id) {\n");
		textsCpp.write("\tcurrentLanguage = id;\n");
		textsCpp.write("\tcurrentLanguagePtr = languagesArray[currentLanguage];\n\n");

		textsCpp.write("\tTypedText::registerTypedTextDatabase(\n");
		textsCpp.write("\t\tTypedTextDatabase::getInstance(currentLanguage),\n");
		textsCpp.write("\t\tTypedTextDatabase::getFonts(),\n");
		textsCpp.write("\t\tTypedTextDatabase::getInstanceSize());\n");
		textsCpp.write("}\n\n");

	}

	private void closeTexts() {
		textsCpp.close();
	}

	/**
	 * Adds a character once to the zero-terminated character array and keeps
	 * the filled part sorted.
	 */
	private void addCharToCharFontArray(char c) {
		// numOfElements ends as the slot that holds c, old or new, so the sort below covers the
		// filled prefix through that slot. For example, adding 'b' to {a, c, 0} writes it at slot
		// 2 and sorts slots 0..2 into {a, b, c}.
		int numOfElements = 0;
		for (int index = 0; index < charFontArray.length; ++index) {
			if (charFontArray[index] == c) {
				break;
			}
			if (charFontArray[index] == 0) {
				charFontArray[index] = c;
				break;
			}
			numOfElements++;
		}
		quicksort(0, numOfElements, charFontArray);
		// The last slot stays 0, so a full array grows.
		if (charFontArray[charFontArray.length - 1] != 0) {
			charFontArray = Arrays.copyOf(charFontArray, charFontArray.length + NUM_OF_CHAR);
		}

	}

	/**
	 * A Hoare-style quicksort over the inclusive range low..high: i and j move past a middle pivot
	 * until they cross, then each side that still holds two or more elements is sorted
	 * recursively.
	 */
	private void quicksort(int low, int high, char[] array) {
		int i = low, j = high;

		char pivot = array[low + (high - low) / 2];

		while (i <= j) {

			while (array[i] < pivot) {
				i++;
			}
			while (array[j] > pivot) {
				j--;
			}
			if (i <= j) {
				exchange(i, j, array);
				i++;
				j--;
			}
		}

		if (low < j) {
			quicksort(low, j, array);
		}
		if (i < high) {
			quicksort(i, high, array);
		}
	}

	private void exchange(int i, int j, char[] array) {
		char temp = array[i];
		array[i] = array[j];
		array[j] = temp;
	}

	private void createArrayCharOfFonts() {

		// For each font, this gathers every distinct character from the language cells of rows
		// whose typography uses it. It then writes that font's glyph files, records the glyph
		// count and clears the set for the next font.
		for (int indexTypography = 0; typographyData[indexTypography] != null; ++indexTypography) {
			// Only the first typography of each distinct font builds files, and through
			// getIndexFont it covers the texts of every typography that shares that font.
			if (getIndexFont(indexTypography) < indexTypography) {
				continue;
			}
			String nameOfTypography = typographyData[indexTypography].typographyName;
			try {
				XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(pathTexts + "texts.xlsx"));

				XSSFSheet sheet = wb.getSheetAt(SHEET_TEXT_LANGUAGE);

				Iterator<Row> rowIterator = sheet.iterator();
				Row row;
				Cell cell;

				// Skips the header row.
				rowIterator.next();
				while (rowIterator.hasNext()) {

					row = rowIterator.next();

					Iterator<Cell> cellIterator = row.cellIterator();
					cellIterator.next();

					cell = cellIterator.next();

					if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
						// The row's typography name is mapped to its font's first typography.
						// Matching rows contribute every string cell after the alignment cell,
						// which are the language texts.
						if (getIndexFont(getIndexTypography(cell.getStringCellValue())) == indexTypography) {
							String temp;
							cellIterator.next();
							while (cellIterator.hasNext()) {
								cell = cellIterator.next();

								if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
									temp = cell.getStringCellValue();
									System.out.println(temp);

									for (int c = 0; c < temp.length(); ++c) {

										addCharToCharFontArray(temp.charAt(c));
									}
								}

							}
						}

					}

				}
				wb.close();

			} catch (IOException e) {
				System.out.println(e.getMessage());
			}
			// The glyph files are written from charFontArray before numGlyph is counted and the
			// array is cleared; clearing first would leave them empty.
			createGlyphsFiles(nameOfTypography);

			// The glyph count is the length of the 0-terminated filled part, taken before the
			// array is cleared for the next font.
			int x = 0;
			for (x = 0; charFontArray[x] != 0; ++x) {

			}
			typographyData[indexTypography].numGlyph = x;
			clearArrayCharOfFont();
			closeGlyphsFiles();
		}
		
	}

	/**
	 * Zeros every slot; the array keeps whatever size it has grown to.
	 */
	private void clearArrayCharOfFont() {
		for (int i = 0; i < charFontArray.length; ++i) {
			charFontArray[i] = 0;
		}
	}

	/**
	 * For one font, writes Table_<font>_<size>_<bpp>bpp.cpp with one {offset, code, width, height}
	 * entry per character, and Font_<font>_<size>_<bpp>bpp.cpp with each glyph's pixels.
	 */
	private void createGlyphsFiles(String nameOfTypography) {
		int i = 0;
		for (i = 0; i < typographyData.length; ++i) {
			// nameOfTypography is the String object held by the calling typography, so this
			// identity test stops at an entry that holds that object.
			if (typographyData[i].typographyName == nameOfTypography) {
				break;
			}
		}

		try {
			glyphsFontCpp = new PrintWriter(pathFontsOut + "Font_" + typographyData[i].font + "_"
					+ typographyData[i].size + "_" + typographyData[i].bpp + "bpp.cpp");
			glyphsTableCpp = new PrintWriter(pathFontsOut + "Table_" + typographyData[i].font + "_"
					+ typographyData[i].size + "_" + typographyData[i].bpp + "bpp.cpp");

		} catch (IOException e) {
			System.out.println(e.getMessage());
		}

		// GlyphsTableCpp
		glyphsTableCpp.write("#include \"../Touch/Font/Font.h\"\n\n");
		glyphsTableCpp.write("extern const GlyphNode glyphs_" + typographyData[i].font + "_" + typographyData[i].size
				+ "_" + typographyData[i].bpp + "bpp" + "[] = {\n");

		// GlyphsFontCpp
		glyphsFontCpp.write("#include \"stdint.h\"\n\n");
		glyphsFontCpp.write("extern const uint8_t unicodes_" + typographyData[i].font + "_" + typographyData[i].size
				+ "_" + typographyData[i].bpp + "bpp" + "[]{\n");

		int counterTo16 = 0;
		int offset = 0;

		// Walks the sorted characters up to the 0 terminator, so table entries are ordered by
		// character code.
		for (int c = 0; charFontArray[c] != 0; ++c) {
			// The offset recorded for a glyph is the value Glyph.getOffset returns before that
			// glyph is built; Glyph.clearOffset is called after the loop, before the next font's
			// files.
			offset = Glyph.getOffset();
			Glyph glyph = new Glyph(typographyData[i].font, typographyData[i].size, charFontArray[c]);
			
			glyphsTableCpp.write("\t{"+offset+", " + ((int)charFontArray[c]) + ", " + glyph.getWidth() + ", " + glyph.getHeight() + " },\n");
			glyphsFontCpp.write("//" + ((int) charFontArray[c]) + "\n");

			if (glyph.getPixels() != null) {
				for (int z = 0; z < glyph.getPixels().length; ++z) {
					// Pixel values are written 16 to a line. The counter restarts for each glyph,
					// so each glyph begins on its own line after its //code comment, and a glyph
					// with null pixels gets only that comment.
					if (counterTo16 == 16) {
						glyphsFontCpp.write("\n");
						counterTo16 = 0;
					}
					glyphsFontCpp.write(String.valueOf(glyph.getPixels()[z]) + ",");
					counterTo16++;
				}
			}
			counterTo16 = 0;
			glyphsFontCpp.write("\n");
		}

		glyphsTableCpp.write("};\n");
		glyphsFontCpp.write("};\n");
		Glyph.clearOffset();
		
	}

	private void closeGlyphsFiles() {
		glyphsFontCpp.close();
		glyphsTableCpp.close();
	}

}
