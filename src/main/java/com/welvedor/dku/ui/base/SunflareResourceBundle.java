package com.welvedor.dku.ui.base;

import java.util.ResourceBundle;

/**
 * Texts of a class, read from the properties resource named after the class
 * (com/welvedor/dku/FileTransferDlg.properties for FileTransferDlg).
 */
public class SunflareResourceBundle
{
	private ResourceBundle bundle;

	private SunflareResourceBundle(ResourceBundle bundle)
	{
		this.bundle = bundle;
	}

	public static SunflareResourceBundle getBundle(Class cls)
	{
		// The full class name is the base name, so the properties sit beside the class; a missing
		// bundle or key throws MissingResourceException.
		return new SunflareResourceBundle(ResourceBundle.getBundle(cls.getName()));
	}

	public String getString(String key)
	{
		return bundle.getString(key);
	}
}
