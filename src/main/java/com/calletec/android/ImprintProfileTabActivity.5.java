package com.calletec.android;

import android.view.GestureDetector;
import android.view.View;

import com.google.android.maps.MapActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImprintProfileTabActivity extends MapActivity implements GestureDetector.OnGestureListener, View.OnTouchListener {
	private Imprint myImprint;
	private int PUB_ID;
	private String SearchServerURL;
	private String ReviewServerURL;

	int loadingCategoryPageNumber = 0;

	private boolean mShowRateReviews = false;
	private boolean mGetReviewFromCMS = false;
	private ImprintRateAndReview myImprintRate = null;

    /**
     * The same charset decodes responses and percent-encodes query values, so both sides must
     * agree on it.
     */
    private String mEncodeCharsetName = "Latin-1";

	/**
	 * Fetches one page of category records, merges categories, ads, coupons and profile data into
	 * myImprint, pages on while whole pages match, then loads reviews and recommended results.
	 */
	public void getResponseCategoryListData(final String dataRetrievedURL) {
		try {
			// *** Get the response
			URL url = new URL(dataRetrievedURL);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.connect();

			String jsonResultString = IP_Methods.convertStreamToString(con.getInputStream(), mEncodeCharsetName);

			JSONObject jParentObject = new JSONObject(jsonResultString);

            // A "notfound" key with a non-null value ends the call at once, so neither reviews nor
            // recommended results are requested.
            if (jParentObject.isNull("notfound") == false) {
                // No record found
                return;
            }

            int categoryListcount = jParentObject.getInt("lct");
			if (categoryListcount > 0) {
				JSONArray jCategoryList = jParentObject.getJSONArray("l");
				int countRestaurantName = 0;
				if (jCategoryList != null && jCategoryList.length() > 0) {
					if (myImprint.getCategoryList() == null)
						myImprint.setCategoryList(new ArrayList<String>());

					if (myImprint.getADImageList() == null)
						myImprint.setADImageList(new ArrayList<String>());
				}
				// *** Get category list
				for (int j = 0; j < jCategoryList.length(); j++) {
					JSONObject jCategory = jCategoryList.getJSONObject(j);

					String restaurantName = jCategory.getString("n").replaceAll("&nbsp;", " ").trim();
					// Only records whose name matches the imprint name are merged. The match
					// ignores case and is made after "&nbsp;" becomes a space and the name is
					// trimmed. countRestaurantName counts these matches to decide on paging.
					if (restaurantName.equalsIgnoreCase(myImprint.getName()) == true) {
						countRestaurantName++;

						// *** Get category
						String categoryName = null;
						if (jCategory.has("h") == true) {
							categoryName = jCategory.getString("h").replaceAll("&nbsp;", " ").trim();
						}
						JSONArray categoryArray = null;
						if (jCategory.has("ha") == true) {
							categoryArray = jCategory.getJSONArray("ha");
						}
						JSONArray categoryArray2 = null;
						if (jCategory.has("heads") == true) {
							categoryArray2 = jCategory.getJSONArray("heads");
						}

						// *** Get category
						if (categoryName != null) {
							boolean b_ishaveCatgegory = false;
							for (int i = 0; i < myImprint.getCategoryList().size(); i++) {
								if (categoryName.equalsIgnoreCase(myImprint.getCategoryList().get(i)) == true) {
									b_ishaveCatgegory = true;
									break;
								}
							}

							if (!b_ishaveCatgegory) {
								myImprint.getCategoryList().add(categoryName);
							}
						}

						String tempCategory;
						if (categoryArray != null) {
							for (int i = 0; i < categoryArray.length(); i++) {
								tempCategory = categoryArray.getString(i).replaceAll("&nbsp;", " ").trim();

								boolean b_ishaveCatgegory = false;
								for (int k = 0; k < myImprint.getCategoryList().size(); k++) {
									if (tempCategory.equalsIgnoreCase(myImprint.getCategoryList().get(k)) == true) {
										b_ishaveCatgegory = true;
										break;
									}
								}

								if (!b_ishaveCatgegory)
										{
									myImprint.getCategoryList().add(tempCategory);
								}
							}
						}

						if (categoryArray2 != null) {
							for (int i = 0; i < categoryArray2.length(); i++) {
								// Unlike "h" and "ha", "heads" drops "&nbsp;" instead of turning
								// it into a space. "A&nbsp;B" yields "AB" here but "A B" from
								// "ha", and the case-insensitive check treats the two as different
								// categories.
								tempCategory = categoryArray2.getString(i).replaceAll("&nbsp;", "").trim();

								boolean b_ishaveCatgegory = false;
								for (int k = 0; k < myImprint.getCategoryList().size(); k++) {
									if (tempCategory.equalsIgnoreCase(myImprint.getCategoryList().get(k)) == true) {
										b_ishaveCatgegory = true;
										break;
									}
								}

								if (!b_ishaveCatgegory) {
									myImprint.getCategoryList().add(tempCategory);
								}
							}
						}

						// *** Get AD Images
						JSONArray jAdimageList = null;
						ArrayList<String> adList = null;
                        String keyBannerAd = getApplicationContext().getString(R.string.adInFeed);
						// "ads" takes precedence. The adInFeed key and "a2" are read only when
						// "ads" is absent, and "a2" only when the adInFeed key is present.
						if (jCategory.has("ads"))
                                {
							jAdimageList = jCategory.getJSONArray("ads");

							adList = new ArrayList<String>();
							for (int k = 0; k < jAdimageList.length(); k++) {
								String url_str = jAdimageList.getString(k);
								if (url_str != null) {
									boolean hasTheVirtualDirectory = url_str.startsWith("http://") || url_str.startsWith("https://") ? true : false;

									if (hasTheVirtualDirectory) {
										url_str = URLEncoder.encode(url_str, mEncodeCharsetName).replaceAll("\\+", "%20");
									} else {
										url_str = String.format(Locale.getDefault(),
                                                "%s/sys/%s", SearchServerURL,
												URLEncoder.encode(url_str, mEncodeCharsetName).replaceAll("\\+", "%20"));
									}

									adList.add(url_str);
								}
							}
						} else if (jCategory.has(keyBannerAd)) {
							String url_str = jCategory.getString(keyBannerAd);
							if (url_str != null) {
								if (adList == null)
									adList = new ArrayList<String>();

								boolean hasTheVirtualDirectory = url_str.startsWith("http://") || url_str.startsWith("https://") ? true : false;

								if (hasTheVirtualDirectory) {
									url_str = URLEncoder.encode(url_str, mEncodeCharsetName).replaceAll("\\+", "%20");
								} else {
									url_str = String.format(Locale.getDefault(),
                                            "%s/sys/%s", SearchServerURL,
											URLEncoder.encode(url_str, mEncodeCharsetName).replaceAll("\\+", "%20"));
								}

								adList.add(url_str);
							}

							if (jCategory.has("a2")) {
								String url_str_a2 = jCategory.getString("a2");
								if (url_str_a2 != null) {
									if (adList == null)
										adList = new ArrayList<String>();

									boolean hasTheVirtualDirectory = url_str_a2.startsWith("http://") || url_str_a2.startsWith("https://") ? true : false;

									if (hasTheVirtualDirectory) {
										url_str_a2 = URLEncoder.encode(url_str_a2, mEncodeCharsetName).replaceAll("\\+", "%20");
									} else {
										url_str_a2 = String.format(Locale.getDefault(),
                                                "%s/sys/%s", SearchServerURL,
												URLEncoder.encode(url_str_a2, mEncodeCharsetName).replaceAll("\\+", "%20"));
									}

									adList.add(url_str_a2);
								}
							}
						}

						// Ad URLs are added only if not already present, ignoring case, so the
						// first spelling seen is kept.
						if (adList != null) {
							for (int k = 0; k < adList.size(); k++) {
								String adImgUrl = adList.get(k);

								// *** Note : Because the each category in category list have the overlap ad images,
								// *** so we need the check code to prevent the dumplicate ad images in array.
								boolean b_isHaveADImgUrl = false;
								for (int m = 0; m < myImprint.getADImageList().size(); m++) {
									if (adImgUrl.equalsIgnoreCase(myImprint.getADImageList().get(m))) {
										b_isHaveADImgUrl = true;
										break;
									}
								}

								if (!b_isHaveADImgUrl)
									myImprint.getADImageList().add(adImgUrl);
							}
						}

						int profile_code = 0;
						if (jCategory.has("e") == true) {
							profile_code = jCategory.getInt("e");
						}

						// This runs for every matching record, so the last match sets the level. A
						// record without "e" resets it to 0.
						myImprint.setProfileLevel(profile_code);

						if (jCategory.has("desc") == true) {
							// Newlines become "<br>" for HTML display. A later matching record
							// with "desc" overwrites an earlier one.
							String description = jCategory.getString("desc").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");

							myImprint.setDescription(description);
						}

						// *** Get coupon list
						JSONArray jCouponImageList = null;
						ArrayList<String> couponList = new ArrayList<String>();
						if (jCategory.has("cpns"))
								{
							jCouponImageList = jCategory.getJSONArray("cpns");

							if (jCouponImageList != null) {
								for (int c = 0; c < jCouponImageList.length(); c++) {
									String couponUrl = jCouponImageList.getString(c);
									if (couponUrl != null) {
										boolean hasTheVirtualDirectory = couponUrl.startsWith("http://") || couponUrl.startsWith("https://") ? true : false;

										if (hasTheVirtualDirectory)   // Get the whole url path
												{
											// Coupons are built from the static MainWithPagers
											// charset and server URL rather than this activity's
											// fields.
											couponUrl = URLEncoder.encode(couponUrl, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20");
										} else    //the coupon URL contains file name of coupon image in-app.
										{
											couponUrl = String.format(Locale.getDefault(),
                                                    "%s/sys/%s", MainWithPagers.SearchServerURL,
													URLEncoder.encode(couponUrl, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
										}

										couponList.add(couponUrl);
									}
								}
							}
						} else if (jCategory.has("cpn")) {
							String couponUrl = jCategory.getString("cpn");
							if (couponUrl != null) {
								boolean hasTheVirtualDirectory = couponUrl.startsWith("http://") || couponUrl.startsWith("https://") ? true : false;

								if (hasTheVirtualDirectory)   // Get the whole url path
										{
									couponUrl = URLEncoder.encode(couponUrl, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20");
								} else    //the coupon URL contains file name of coupon image in-app.
								{
									couponUrl = String.format(Locale.getDefault(),
                                            "%s/sys/%s", MainWithPagers.SearchServerURL,
											URLEncoder.encode(couponUrl, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));
								}

								couponList.add(couponUrl);
							}
						}

						if (couponList != null) {
							for (int c = 0; c < couponList.size(); c++) {
								String couponImgUrl = couponList.get(c);

								// *** Note : Because the each category in category list have the overlap coupon images,
								// *** so we need the check code to prevent the dumplicate coupon images in array.
								boolean b_isHaveCouponImgUrl = false;
								// Unlike the category and ad lists, the coupon list is never
								// created here, so getCouponImageList() must already return a
								// list.
								for (int m = 0; m < myImprint.getCouponImageList().size(); m++) {
									if (couponImgUrl.equalsIgnoreCase(myImprint.getCouponImageList().get(m))) {
										b_isHaveCouponImgUrl = true;
										break;
									}
								}

								if (!b_isHaveCouponImgUrl)
									myImprint.getCouponImageList().add(couponImgUrl);
							}
						}

						// hasCoupon is only ever set to true here, never cleared.
						if (myImprint.getCouponImageList() != null && myImprint.getCouponImageList().size() > 0) {
							myImprint.setHasCoupon(true);
						}
					}
				}

				// **** If every record on this page matches the imprint name, load the next page
				if (countRestaurantName > 0 && countRestaurantName == jCategoryList.length()) {
					String planReplace = "&p=" + loadingCategoryPageNumber;
					loadingCategoryPageNumber++;
					String replaceAWith = "&p=" + loadingCategoryPageNumber;
					String nextPageQueryURL = dataRetrievedURL.replaceAll(planReplace, replaceAWith);

					getResponseCategoryListData(nextPageQueryURL);
					return;
				}
			}

			if (mShowRateReviews == true) {
				String strListingID = myImprint.getListingid();
				// An empty or null listing id falls back to the phone number, then to an empty
				// string, so the encoding below never sees null.
				if (strListingID == null || strListingID.length() == 0) {
					strListingID = myImprint.getPhone();
				}

				if (strListingID == null)
					strListingID = "";

				// For this publisher id or package, the id sent to the review service is hashed
				// first.
				if (68 == PUB_ID
                        || getPackageName().equalsIgnoreCase("au.com.localdirectories.www"))
                        {
					strListingID = IP_Methods.getHashId(strListingID);
				}

				if (mGetReviewFromCMS) {
					String inputName = myImprint.getName();
					// The CMS service gets letters and digits only: "Joe's Cafe" is sent as
					// "JoesCafe".
					inputName = inputName.replaceAll("[^a-zA-Z0-9]", "");
					String inputId = strListingID;
					inputId = inputId.replaceAll("[^a-zA-Z0-9]", "");
					getImprintRateAndReviewData2(inputName, inputId);
				} else {
					getImprintRateAndReviewData(myImprint.getName(), strListingID);
				}
			}

			retrieveRecommendedResponseSearchResultData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The CMS feed returns a bare JSON array. Average and count come from myImprint, not from this
	 * response.
	 */
	public void getImprintRateAndReviewData2(String imprintName, String phone) {
		try {
			String strURL = String.format(Locale.getDefault(), "%s/reviews.php?pubid=%d&name=%s&phone=%s", ReviewServerURL,
					PUB_ID,
					URLEncoder.encode(imprintName, mEncodeCharsetName).replaceAll("\\+", "%20"),
                    URLEncoder.encode(phone, mEncodeCharsetName).replaceAll("\\+", "%20"));

			URL url = new URL(strURL);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.connect();

            String jsonResultString = IP_Methods.convertStreamToString(con.getInputStream(), mEncodeCharsetName);

            JSONArray jRateList = new JSONArray(jsonResultString);

            String review = null;
            double rating = Double.NaN;
            String sDate = null;
            String reviewer = null;
            String summary = null;

            ImprintRateAndReviewList imprintRateReview = new ImprintRateAndReviewList();

            for (int i = 0; i < jRateList.length(); i++) {
                JSONObject jRateObj = jRateList.getJSONObject(i);

                // Each field is reset when absent so a value from the previous entry never carries
                // over. A missing rating stays NaN.
                if (jRateObj.has("review") == true) {
                    review = jRateObj.getString("review");
                } else {
                    review = null;
                }

                if (jRateObj.has("rating") == true) {
                    rating = jRateObj.getDouble("rating");
                } else {
                    rating = Double.NaN;
                }

                if (jRateObj.has("name") == true) {
                    reviewer = jRateObj.getString("name");
                } else {
                    reviewer = null;
                }

                if (jRateObj.has("subject") == true) {
                    summary = jRateObj.getString("subject");
                } else {
                    summary = null;
                }

                if (jRateObj.has("date") == true) {
                    sDate = jRateObj.getString("date");
                } else {
                    sDate = null;
                }

                ImprintRateElement item = new ImprintRateElement(review, rating, sDate, reviewer, summary);
                imprintRateReview.add(item);
            }

			// myImprintRate is replaced only when the whole response parses; on failure it keeps
			// its earlier value.
			myImprintRate = new ImprintRateAndReview(myImprint.getAverageRating(), myImprint.getRateReviewCount(),
                    imprintRateReview);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getImprintRateAndReviewData(String imprintName, String phone) {
		try {
			String strURL = String.format(Locale.getDefault(), "%s/ratings/RatingReviewFeed.aspx?pubid=%d&name=%s&phone=%s", ReviewServerURL,
					PUB_ID,
					URLEncoder.encode(imprintName, mEncodeCharsetName).replaceAll("\\+", "%20"),
					URLEncoder.encode(phone, mEncodeCharsetName).replaceAll("\\+", "%20"));

			URL url = new URL(strURL);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.connect();

            String jsonResultString = IP_Methods.convertStreamToString(con.getInputStream(), mEncodeCharsetName);

			JSONObject jParentRate = new JSONObject(jsonResultString);

            // When "notfound" is set, myImprintRate is left unchanged.
            if (jParentRate.isNull("notfound") == false) {
                // NO record found
                return;
            }

			int imprintReviewCount = jParentRate.getInt("count");
			double imprintAverageRating = Double.NaN;

            ImprintRateAndReviewList imprintRateReview = new ImprintRateAndReviewList();

            // "avg_rating" and "list" are read only when the count is positive. With zero reviews
            // the average stays NaN and the list is empty.
            if (imprintReviewCount > 0) {
                imprintAverageRating = jParentRate.getDouble("avg_rating");

                JSONArray jRateList = jParentRate.getJSONArray("list");
                for (int i = 0; i < jRateList.length(); i++) {
                    JSONObject jRateObj = jRateList.getJSONObject(i);

                    String review = null;
                    double rating = Double.NaN;
                    String sDate = null;
                    String reviewer = null;
                    String summary = null;

                    if (jRateObj.has("text") == true) {
                        review = jRateObj.getString("text");
                    }

                    if (jRateObj.has("value") == true) {
                        rating = jRateObj.getDouble("value");
                    }

                    if (jRateObj.has("date") == true) {
                        sDate = jRateObj.getString("date");
                    }

                    if (jRateObj.has("user") == true) {
                        reviewer = jRateObj.getString("user");
                    }

                    if (jRateObj.has("summary") == true) {
                        summary = jRateObj.getString("summary");
                    }

                    ImprintRateElement item = new ImprintRateElement(review, rating, sDate, reviewer, summary);
                    imprintRateReview.add(item);
                }
			}

			myImprintRate = new ImprintRateAndReview(imprintAverageRating, imprintReviewCount, imprintRateReview);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
