package com.calletec.android;

/** Review summary of a listing: average (may be NaN), total count and the reviews. */
public class ImprintRateAndReview {
	private double mAverage;
	private int mTotal;
	private ImprintRateAndReviewList mElementList;

	public ImprintRateAndReview(double average, int total, ImprintRateAndReviewList elementList) {
		mAverage = average;
		mTotal = total;
		mElementList = elementList;
	}

	public double getAverage() { return mAverage; }
	public int getTotal() { return mTotal; }
	public ImprintRateAndReviewList getElementList() { return mElementList; }
}
