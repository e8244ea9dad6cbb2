package com.jalvolio.ui.image;

import com.jalvolio.util.ResourcePath;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.ResourceImageReference;

/**
 * An image on the class path, named without its extension. The .gif file is used when there is
 * one, else the .png file; a name with neither resolves to the blank placeholder image, so every
 * icon name gives an image.
 */
public class BaseImage extends ResourceImageReference
{
	private static final long serialVersionUID = 1L;

	/** The blank image that stands in for every missing one. */
	static final String PLACEHOLDER = "com/jalvolio/ui/image/placeholder.gif";

	private static final String[] EXTENSIONS = { ".gif", ".png" };

	/** Images by resource name and size; they are shared by every session. */
	private static final Map<String, BaseImage> s_images = new ConcurrentHashMap<String, BaseImage>();

	private BaseImage(String resource, Extent width, Extent height)
	{
		super(resource, width, height);
	}

	/**
	 * @return the image called name in the folder dir
	 */
	public static BaseImage getImage(ResourcePath dir, String name)
	{
		return getImage(dir, name, null, null);
	}

	/**
	 * @return the image whose path, without extension, is path
	 */
	public static BaseImage getImage(ResourcePath path)
	{
		return getImage(path, null, null, null);
	}

	/**
	 * @param name the image in the folder path, or null when path names the image itself
	 * @param width the width to show it at, or null for its own
	 * @param height the height to show it at, or null for its own
	 */
	public static BaseImage getImage(ResourcePath path, String name, Extent width, Extent height)
	{
		String base = (name == null ? path : path.createPath(name)).toString();
		String key = base + "|" + width + "|" + height;
		BaseImage image = s_images.get(key);
		if (image == null)
		{
			image = new BaseImage(resolve(base), width, height);
			s_images.put(key, image);
		}
		return image;
	}

	/**
	 * @return the resource name of base with the first extension found, or the placeholder
	 */
	static String resolve(String base)
	{
		for (String extension : EXTENSIONS)
		{
			if (BaseImage.class.getClassLoader().getResource(base + extension) != null)
				return base + extension;
		}
		return PLACEHOLDER;
	}
}
