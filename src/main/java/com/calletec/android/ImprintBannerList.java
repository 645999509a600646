package com.calletec.android;

import java.util.ArrayList;

/** Photos, flyers or PDFs of a listing. */
public class ImprintBannerList extends ArrayList<ImprintBanner> {
}
