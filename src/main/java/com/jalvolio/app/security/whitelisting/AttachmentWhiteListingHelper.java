package com.jalvolio.app.security.whitelisting;

import com.jalvolio.file.FileException;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.MessageAdministration;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Lets through only attachments of an allowed type: the extension must be in the allowed list
 * (FileExtensionsAllowedProperty), and a file of a binary type must start as files of that type
 * do, so that a renamed file does not pass for another type.
 */
public class AttachmentWhiteListingHelper
{
	private static final AttachmentWhiteListingHelper s_instance = new AttachmentWhiteListingHelper();

	/** the leading bytes of each binary type (ISO-8859-1), by extension; "|" parts are alternatives */
	private static final Map<String, String> s_signatures = new HashMap<String, String>();

	static
	{
		sign("%PDF", "pdf");
		sign("PK\u0003\u0004", "zip", "zipx", "docx", "xlsx", "pptx");
		sign("\u00d0\u00cf\u0011\u00e0\u00a1\u00b1\u001a\u00e1", "doc", "xls", "ppt", "msg");
		sign("\u0089PNG", "png");
		sign("GIF8", "gif");
		sign("\u00ff\u00d8\u00ff", "jpg", "jpeg");
		sign("BM", "bmp");
		sign("II*\u0000|MM\u0000*", "tif", "tiff");
		sign("Rar!", "rar");
	}

	private static void sign(String signature, String... extensions)
	{
		for (String extension : extensions)
			s_signatures.put(extension, signature);
	}

	public static AttachmentWhiteListingHelper getInstance()
	{
		return s_instance;
	}

	/**
	 * Reads the attachment and checks its type.
	 *
	 * @return its content, from the start
	 * @throws FileException when its type is not allowed or its content does not fit its type
	 */
	public InputStream getSafeInputStream(String fileName, InputStream in) throws FileException
	{
		byte[] content;
		try
		{
			content = in.readAllBytes();
		}
		catch (IOException e)
		{
			throw new FileException(MessageAdministration.INVALID_EXT_OR_MIME_TYPE.args(fileName), e);
		}
		if (FileManager.checkForRestrictedFile(new File(fileName)) || !fitsType(fileName, content))
			throw new FileException(MessageAdministration.INVALID_EXT_OR_MIME_TYPE.args(fileName));
		return new ByteArrayInputStream(content);
	}

	private static boolean fitsType(String fileName, byte[] content)
	{
		String signatures = s_signatures.get(fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase());
		if (signatures == null)
			return true;
		String start = new String(content, 0, Math.min(8, content.length), StandardCharsets.ISO_8859_1);
		for (String signature : signatures.split("\\|"))
		{
			if (start.startsWith(signature))
				return true;
		}
		return false;
	}
}
