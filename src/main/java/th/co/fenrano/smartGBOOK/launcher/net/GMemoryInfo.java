/*
 * Serializable holder for one entry to register, read by GMemoryConnector.requestAddMultiple. Each
 * getter returns "" in place of null, so callers can escape or append the values without null
 * checks.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import java.io.Serializable;

public class GMemoryInfo implements Serializable
{
	private static final long serialVersionUID = 8642747892853987752L;
	
	//Maximum number of characters
	public static final int NAME_LENGTH_MAX = 50;
	/**
	 * Character limits for name and address; the setters store any value as given, null included,
	 * without checking length.
	 */
	public static final int ADDRESS_LENGTH_MAX = 100;
	
	/**
	 * Fields start as "" so a new instance yields empty strings before any setter runs.
	 */
	private String name = "";
	private String lat = "";
	private String lon = "";
	private String address = "";
	private String telNo = "";
	private String iconId = "";
	private String text = "";

	public GMemoryInfo()
	{
	}

	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return name == null ? "" : name;
	}
	
	public void setLat(String lat)
	{
		this.lat = lat;
	}
	
	public String getLat()
	{
		return lat == null ? "" : lat;
	}
	
	public void setLon(String lon)
	{
		this.lon = lon;
	}
	
	public String getLon()
	{
		return lon == null ? "" : lon;
	}
	
	public void setAddress(String address)
	{
		this.address = address;
	}
	
	public String getAddress()
	{
		return address == null ? "" : address;
	}
	
	public void setTelNo(String telNo)
	{
		this.telNo = telNo;
	}
	
	public String getTelNo()
	{
		return telNo == null ? "" : telNo;
	}
	
	public void setIconId(String iconId)
	{
		this.iconId = iconId;
	}
	
	public String getIconId()
	{
		return iconId == null ? "" : iconId;
	}
	
	public void setText(String text)
	{
		this.text = text;
	}
	
	public String getText()
	{
		return text == null ? "" : text;
	}
}
