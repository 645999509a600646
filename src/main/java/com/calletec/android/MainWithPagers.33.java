/*
 * Two list adapters inside a map activity turn data into list rows. The rating adapter shows a row
 * count fixed at construction and fills each row with a reviewer, a star image chosen from the
 * rating, a date, a summary and the review text. The recommended adapter shows one name per
 * imprint. Both reuse recycled row views, inflate new ones with the activity's layout inflater,
 * and return the position as both item and id.
 */
package com.calletec.android;
import android.content.Context;
import android.location.LocationListener;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomButtonsController;
import com.google.android.maps.MapActivity;
import java.util.ArrayList;
import java.util.Locale;

public class MainWithPagers extends MapActivity implements LocationListener,
		GestureDetector.OnGestureListener, View.OnTouchListener, ZoomButtonsController.OnZoomListener {

	class ImprintRateListAdapter extends BaseAdapter {

		/**
		 * Number of rows to show, independent of the list's size; getView indexes mItems by
		 * position, so this must not exceed the number of elements in mItems.
		 */
		private int iShowNumbers = 0;
		private final ImprintRateAndReviewList mItems;
		private final LayoutInflater mInflater;

		public ImprintRateListAdapter(final int showNumbers,
				final ImprintRateAndReviewList items) {

			this.mItems = items;
			iShowNumbers = showNumbers;
			mInflater = (LayoutInflater) MainWithPagers.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			// A null list yields zero rows whatever iShowNumbers holds.
			return this.mItems == null ? 0 : iShowNumbers;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A new row is inflated only when no recycled view is offered; a reused row has every
			// field overwritten below, so no stale data survives.
			if (v == null) {
				v = mInflater.inflate(R.layout.imprint_review_view_item, null);
			}
			int currentImprintRateIndex = position;
			ImprintRateElement cImprintRateElement = mItems
					.get(currentImprintRateIndex);

			// Set the review user name text
			{
				TextView rateUserView = (TextView) v
						.findViewById(R.id.imprint_rate_user);
				rateUserView.setText(cImprintRateElement.getReviewer());
			}
			// Displaying the review image via its rating value (from 0 to 5)
			// including .5 values as well
			{
				ImageView imprintElementRateImage = (ImageView) v
						.findViewById(R.id.imprint_rate_image);

				final double rateValue = cImprintRateElement.getRate();
				String rateString = "0";
				// Ratings at or below zero keep "0". A value within 0.1 of a whole star maps to
				// that star, and values between map to the half step below the next star: 3.4 lies
				// in 3.1 to 3.9 and gives "3_5", 2.95 gives "3", 0.5 gives "0_5", and anything
				// from 4.9 up gives "5".
				if (rateValue > 0) {
					if (rateValue < 0.9)
						rateString = "0_5";
					else if (rateValue >= 0.9 && rateValue < 1.1)
						rateString = "1";
					else if (rateValue >= 1.1 && rateValue < 1.9)
						rateString = "1_5";
					else if (rateValue >= 1.9 && rateValue < 2.1)
						rateString = "2";
					else if (rateValue >= 2.1 && rateValue < 2.9)
						rateString = "2_5";
					else if (rateValue >= 2.9 && rateValue < 3.1)
						rateString = "3";
					else if (rateValue >= 3.1 && rateValue < 3.9)
						rateString = "3_5";
					else if (rateValue >= 3.9 && rateValue < 4.1)
						rateString = "4";
					else if (rateValue >= 4.1 && rateValue < 4.9)
						rateString = "4_5";
					else if (rateValue >= 4.9)
						rateString = "5";
				}

				// Dynamically load the image
				try {

					// Builds a drawable name such as "stars3_5" and resolves it by name at run
					// time, so a drawable must exist for each of the eleven suffixes.
					String resourceName = String.format(Locale.getDefault(),
							"stars%s", rateString);
					int resID = MainWithPagers.this.getResources()
							.getIdentifier(resourceName, "drawable",
									MainWithPagers.this.getPackageName());
					imprintElementRateImage.setImageResource(resID);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					System.gc();
				}

			}

			// Set the review date text
			{
				TextView rateDateView = (TextView) v
						.findViewById(R.id.imprint_rate_date);
				rateDateView.setText(cImprintRateElement.getSubmitDate());
			}

			// Set the review subject text
			{
				TextView rateSubjectView = (TextView) v
						.findViewById(R.id.imprint_rate_subject);
				rateSubjectView.setText(cImprintRateElement.getSummary());
			}
			// Set the review text
			{
				TextView rateReviewView = (TextView) v
						.findViewById(R.id.imprint_rate_review);
				rateReviewView.setText(cImprintRateElement.getText());
			}

			return v;
		}

	}

	class ImprintRecommendedListAdapter extends BaseAdapter {
		private final ArrayList<Imprint> mItems;
		private final LayoutInflater mInflater;

		public ImprintRecommendedListAdapter(final ArrayList<Imprint> items) {
			this.mItems = items;
			mInflater = (LayoutInflater) MainWithPagers.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			// Unlike the rating adapter, the row count here follows the list's actual size.
			return this.mItems == null ? 0 : this.mItems.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View vv = convertView;
			if (vv == null) {
				vv = mInflater.inflate(R.layout.imprint_recommended_list_item,
						null);
			}
			Imprint imprint = this.mItems.get(position);

			// Set the recommended imprint name text
			TextView tvName = (TextView) vv
					.findViewById(R.id.imprint_recommended_name);
			// A null name is shown as empty text.
			tvName.setText(imprint.getName() == null ? "" : imprint.getName());

			return vv;
		}

	}

}
