/*
 * Plain mutable record of one rating: its text, numeric rate, submit date, reviewer and summary.
 * It is filled by the five-argument constructor or the setters and read back unchanged through the
 * getters; the date is kept as a string with no parsing.
 */
package com.calletec.android;

public class ImprintRateElement
	{
	    private String _text;
	    /**
	     * Starts as NaN, so an element built with the empty constructor reports NaN from getRate
	     * until setRate is called; check with Double.isNaN.
	     */
	    private double _value = Double.NaN;
	  
	   
	    private String _submitdate;
	    private String _reviewer;
	    private String _summary;
	    
	    public ImprintRateElement()
	    {
	    	
	    }
	    
	    public ImprintRateElement(String text, double rate, String submitDate, String reviewer, String summary)
	    {
	    	_text = text;
		    _value = rate;
		    _submitdate = submitDate;
		    _reviewer = reviewer;
		    _summary = summary;
	    }

	    public String getText()
	    {
	        return _text;
	    }
	    public void setText(String text)
	    {
	         _text = text;
	    }

	    public double getRate()
	    {
	        return _value;
	    }
	    public void setRate(double rate)
	    {
	         _value = rate;
	    }

	    
	    public String getSubmitDate()
	    {
	        return _submitdate;
	    }
	    public void setSubmitDate(String submitDate)
	    {
	         _submitdate =submitDate;
	    }

	    public void setReviewer(String reviewer)
	    {
	        _reviewer = reviewer;
	    }
	    
	    public String getReviewer()
	    {
	        return _reviewer;
	    }
	    
	    public void setSummary(String summary)
	    {
	        _summary = summary;
	    }
	    
	    public String getSummary()
	    {
	        return _summary;
	    }
}
