/*
 * Plain mutable holder for one banner's name, imprint index, image URL, web link and size. Values
 * are set through the six-argument constructor or the setters and are returned unchanged by the
 * getters.
 */
package com.calletec.android;

public class ImprintBanner
{
	private  String _name;
	private int _imprint_index;
	private String _image_url;
	private String _web_link; 
	/**
	 * Width and height start as NaN, so a banner made with the empty constructor has no size until
	 * setWidth/setHeight are called; test with Double.isNaN, since NaN == NaN is false.
	 */
	private double _width =Double.NaN;
	private double _height =Double.NaN;
	
	public ImprintBanner()
	{
		
	}
	public ImprintBanner(String name, int imprintindex, String imageUrl, double width, double height, String weblink)
	{
		_name = name;
		_imprint_index = imprintindex;
		_width = width;
		_height = height;
		_image_url = imageUrl;
		_web_link = weblink;
	}
	public String getName() {
		return _name;
	}
	public void setName(String name) {
		_name = name;
	}
	public void setImprintIndex(int imprintindex)
	{
		_imprint_index = imprintindex;
	}
	public int getImprintIndex()
	{
		return _imprint_index;
	}
	public String getImageUrl()
	{
		return _image_url;
	}
	public void setImageUrl(String imageurl)
	{
		_image_url = imageurl;
	}
	public double getWidth()
	{
		return _width;
	}
	public void setWidth(double width)
	{
		_width = width;
	}
	public double getHeight()
	{
		return _height;
	}
	public void setHeight(double height)
	{
		_height = height;
	}
	public void setWebLink(String weblink)
	{
		_web_link = weblink;
	}
	public String getWebLink()
	{
		return _web_link;
	}
}
