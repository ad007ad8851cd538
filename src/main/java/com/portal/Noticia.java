package com.portal;

/**
 * One media object of an OMA download descriptor, filled in by RssHandler.
 */
public class Noticia
{
	/**
	 * Each field stays null until RssHandler meets its element; every value, size included, is
	 * kept as raw text.
	 */
	String objectURI, size, type, name, vendor, description, installNotifyURI, DDVersion;

	public String getObjectURI() { return objectURI; }
	public String getSize() { return size; }
	public String getType() { return type; }
	public String getName() { return name; }
	public String getVendor() { return vendor; }
	public String getDescription() { return description; }
	public String getInstallNotifyURI() { return installNotifyURI; }
	public String getDDVersion() { return DDVersion; }
}
