package com.calletec.android;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Locale;

public class ImprintProfileActivity extends Activity
        implements GestureDetector.OnGestureListener, View.OnTouchListener {

    // Shows the first iShowNumbers rate and review entries of an imprint.
    class ImprintRateListAdapter extends

            BaseAdapter {
        private final ImprintRateAndReviewList mItems;
        private final LayoutInflater mInflater;
        private int iShowNumbers = 0;

        /**
         * Depends on the enclosing activity for the inflater, so it can only be built inside
         * ImprintProfileActivity.
         */
        public ImprintRateListAdapter(int showNumbers, ImprintRateAndReviewList items) {
            mItems = items;
            iShowNumbers = showNumbers;
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * The count is iShowNumbers whenever a list exists, not the list size, so showNumbers must
         * not exceed the number of entries; getView reads mItems.get(position) for every position
         * below it. A null list gives 0.
         */
        public int getCount() {
            return mItems == null ? 0 : iShowNumbers;
        }

        /**
         * Returns the position, not the rate element.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = mInflater.inflate(R.layout.imprint_review_view_item, null);
            }

            int currentImprintRateIndex = position;
            ImprintRateElement cImprintRateElement = mItems.get(currentImprintRateIndex);

            TextView rateUserView = (TextView) v.findViewById(R.id.imprint_rate_user);
            rateUserView.setText(cImprintRateElement.getReviewer());

            ImageView imprintElementRateImage = (ImageView) v.findViewById(R.id.imprint_rate_image);
            double rateValue = cImprintRateElement.getRate();
            // Rounds the rate to the nearest half star for the "stars..." drawable name
            String rateString = "0";
            // Whole-star bands are ±0.1 wide and the gaps between them map to the half step below.
            // For example, 3.95 gives "stars4", 3.5 gives "stars3_5", and 0 or any negative value
            // keeps "stars0".
            if (rateValue > 0.0) {
                if (rateValue < 0.9) {
                    rateString = "0_5";
                } else if (rateValue >= 0.9 && rateValue < 1.1) {
                    rateString = "1";
                } else if (rateValue >= 1.1 && rateValue < 1.9) {
                    rateString = "1_5";
                } else if (rateValue >= 1.9 && rateValue < 2.1) {
                    rateString = "2";
                } else if (rateValue >= 2.1 && rateValue < 2.9) {
                    rateString = "2_5";
                } else if (rateValue >= 2.9 && rateValue < 3.1) {
                    rateString = "3";
                } else if (rateValue >= 3.1 && rateValue < 3.9) {
                    rateString = "3_5";
                } else if (rateValue >= 3.9 && rateValue < 4.1) {
                    rateString = "4";
                } else if (rateValue >= 4.1 && rateValue < 4.9) {
                    rateString = "4_5";
                } else if (rateValue >= 4.9) {
                    rateString = "5";
                }
            }
            // Failures here are caught so that the date, subject and review text are still filled
            // in for this row.
            try {
                String resourceName = String.format(Locale.getDefault(), "stars%s", rateString);
                int resID = getResources().getIdentifier(resourceName, "drawable", getPackageName());
                imprintElementRateImage.setImageResource(resID);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                System.gc();
            }

            TextView rateDateView = (TextView) v.findViewById(R.id.imprint_rate_date);
            rateDateView.setText(cImprintRateElement.getSubmitDate());

            TextView rateSubjectView = (TextView) v.findViewById(R.id.imprint_rate_subject);
            rateSubjectView.setText(cImprintRateElement.getSummary());

            TextView rateReviewView = (TextView) v.findViewById(R.id.imprint_rate_review);
            rateReviewView.setText(cImprintRateElement.getText());

            return v;
        }
    }

    class ImprintRecommendedListAdapter extends BaseAdapter {

        private final ArrayList<Imprint> mItems;
        private final LayoutInflater mInflater;

        public ImprintRecommendedListAdapter(ArrayList<Imprint> items) {
            mItems = items;
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * A null list shows no rows; otherwise every entry is counted.
         */
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

    }
}
