package com.calletec.android;

import java.util.ArrayList;

/** The reviews of a listing. */
public class ImprintRateAndReviewList extends ArrayList<ImprintRateElement> {
}
