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

	/**
	 * Only properties files are looked at: the class itself is not a bundle class.
	 */
	public static SunflareResourceBundle getBundle(Class<?> cls)
	{
		return new SunflareResourceBundle(ResourceBundle.getBundle(cls.getName(),
										ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES)));
	}

	public String getString(String key)
	{
		return bundle.getString(key);
	}
}
