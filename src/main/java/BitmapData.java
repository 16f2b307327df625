/**
 * Name of the array, size and format of one converted image, as listed in bitmap_database.
 */
public class BitmapData
{
	public enum TypImage
	{
		ARGB8888, RGB888, RGB565
	}

	private String nameTab;
	private int width;
	private int height;
	private TypImage typImage;

	public String getNameTab()
	{
		return nameTab;
	}

	public void setNameTab(String nameTab)
	{
		this.nameTab = nameTab;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public TypImage getTypImage()
	{
		return typImage;
	}

	public void setTypImage(TypImage typImage)
	{
		this.typImage = typImage;
	}
}
