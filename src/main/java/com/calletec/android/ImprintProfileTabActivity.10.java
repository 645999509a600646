/*
 * Builds each row of a list of imprint elements, one element per row, and attaches the actions a
 * user can take on it. A recycled row is reset on every call by clearing child views and setting
 * each section's height or visibility again. Tap handlers share state with the enclosing map
 * activity: the marker and address taps set currentImprintElementIndex and replace the map
 * overlays, and the share tap stores the chosen element and advertisement accessory before posting
 * mSendingEmailUpdateTask through mAppDataHandler. The contact, share and directions buttons are
 * gated by a profile-level check, and analytics events are sent only when mEnableGoogleAnalytics
 * is true.
 */
package com.calletec.android;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImprintProfileTabActivity extends MapActivity implements GestureDetector.OnGestureListener,
	View.OnTouchListener {
    /**
     * Profile being shown; its profile level and advertisement image list decide which buttons
     * appear and what the share tap downloads.
     */
    private Imprint myImprint;
    /**
     * Compared with 1028 to add per-number report buttons and with 1007 to gate buttons on the
     * profile level.
     */
    private int PUB_ID;

    /**
     * Map whose overlay list is cleared and refilled with one ImprintElementOverlay when a row's
     * marker or address is tapped.
     */
    private MapView imprintElementMapView;
    /**
     * Searched by title in the share handler to find the accessory that holds the advertisement
     * image.
     */
    private ArrayList<ImprintAccessory> mAccessoryList;

    /**
     * Receives mSendingEmailUpdateTask from the share handler, including from the download worker
     * thread.
     */
    private Handler mAppDataHandler;
    /**
     * Directory that downloaded advertisement images are written to; a saved path is this value
     * plus "/" plus the file name.
     */
    private String mFilePhysicalDir;

    /**
     * Made visible just before an advertisement download starts on a worker thread.
     */
    ProgressBar mProgressbar;
    /**
     * Holds the element whose contact button was tapped, set before the permission check so the
     * element is still held after the click handler returns.
     */
    ImprintElement mTempImprintElement;
    /**
     * Passed to the in-app web view as the "PageSearchType" extra.
     */
    int mPageSearchOptionType = 0;

    /**
     * Start point for driving directions: its street and title form the address text and its
     * latitude and longitude are added on newer platforms.
     */
    private GeoLocation ls_DefaultHomeLocation;
    /**
     * When true, directions open in the in-app web view; otherwise the Maps app is launched.
     */
    private boolean mShowGoogleDirectionInside = false;

    /**
     * Position of the row last tapped by marker or address, set before the overlay is rebuilt.
     */
    int currentImprintElementIndex = 0;

    /**
     * Charset used to decode advertisement URLs and to encode addresses for the directions URL.
     */
    private String mEncodeCharsetName = "Latin-1";

    /**
     * Accessory chosen by the last share tap, holding the advertisement bitmap and its saved path.
     */
    private ImprintAccessory mImprintAccessory = null;
    /**
     * Element of the last share tap, set before mSendingEmailUpdateTask is posted.
     */
    private ImprintElement mImprintElement = null;

    /**
     * When this equals "US" in any case, numbers are dialled as digits only with a leading 1 added
     * to ten-digit numbers.
     */
    String mCountryIncluded = "US";

    private Tracker mTracker;
    /**
     * Gates every mTracker.send call in the row handlers.
     */
    private boolean mEnableGoogleAnalytics = false;

    /**
     * Adapter over an ImprintElementList; positions map straight to list indexes and the item id
     * is the position itself.
     */
    class ImprintElementListAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final ImprintElementList mItems;

	/**
	 * Keeps the inflater of the given context and the element list; rows read the list directly.
	 */
	public ImprintElementListAdapter(Context context, ImprintElementList items) {
	    mInflater = LayoutInflater.from(context);
	    mItems = items;
	}

	public int getCount() {
	    return mItems.size();
	}

	public Object getItem(int position) {
	    return mItems.get(position);
	}

	public long getItemId(int position) {
	    return position;
	}

	/**
	 * Inflates a row only when no recycled view is passed, then fills every section; each section
	 * sets its own height or visibility in both branches so a recycled row never shows the
	 * previous element's data.
	 */
	public View getView(final int position, View convertView,
		ViewGroup parent) {
	    View v = convertView;
	    if (v == null) {
		v = mInflater.inflate(R.layout.imprint_element_row, null);
	    }

	    // Copied into a final local so the click handlers below capture this row's index.
	    final int iImprintElementIndex = position;
	    final ImprintElement cImprintElement = (ImprintElement) mItems
		    .get(iImprintElementIndex);

	    ///////////////////////Begin of ExtraLine
	    LinearLayout extralinelayout = (LinearLayout) v
		    .findViewById(R.id.imprint_element_extraline_layout);
	    // Height of this layout is toggled below: wrap content when there are extra lines, zero to
	    // hide it otherwise.
	    RelativeLayout.LayoutParams extralineLayoutPa = (RelativeLayout.LayoutParams) extralinelayout
		    .getLayoutParams();
	    ArrayList<String> elementExtalineList = cImprintElement
		    .getExtraLineList();
	    // Cleared first because a recycled row still holds the text views of the element it showed
	    // before.
	    extralinelayout.removeAllViews();
	    if (elementExtalineList != null && elementExtalineList.size() > 0) {
		for (int m = 0; m < elementExtalineList.size(); m++) {
		    TextView textView = new TextView(
			    ImprintProfileTabActivity.this);
		    textView.setText(elementExtalineList.get(m));
		    textView.setTextAppearance(ImprintProfileTabActivity.this,
			    R.style.ListText14Appearance);

		    extralinelayout.addView(textView);
		}
		extralineLayoutPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	    } else {
		extralineLayoutPa.height = 0;
	    }
	    extralinelayout.setLayoutParams(extralineLayoutPa);

	    /////////////End of ExtraLine
	    // ///////////////////Begin of Phone number
	    final LinearLayout phoneContainer = (LinearLayout) v
		    .findViewById(R.id.imprint_element_phone_container);

	    final RelativeLayout.LayoutParams phoneLayoutPa = (RelativeLayout.LayoutParams) phoneContainer
		    .getLayoutParams();
	    phoneContainer.removeAllViews();

	    final ArrayList<String> phoneNumberList = cImprintElement
		    .getPhoneList();
	    if (phoneNumberList != null && phoneNumberList.size() > 0) {
		for (int m = 0; m < phoneNumberList.size(); m++) {
		    TextView textView = new TextView(
			    ImprintProfileTabActivity.this);

		    // Cleanup example: "Mobile (555) 123-4567" loses "Mobile", the dash becomes a space,
		    // and trimming gives "(555) 123 4567"; plus signs, letters, digits and parentheses are
		    // kept.
		    final String fPhoneNumber = phoneNumberList.get(m)
			    .replace("Mobile", "")
			    .replaceAll("[^+0-9A-Za-z()]", " ").trim();
		    textView.setText(fPhoneNumber);
		    // Numbers starting with "Fax" after cleanup get the plain style and no click listener,
		    // so only other numbers are dialable.
		    if (fPhoneNumber.startsWith("Fax")) {
			textView.setTextAppearance(
				ImprintProfileTabActivity.this,
				R.style.ListText14Appearance);
		    } else {
			textView.setTextAppearance(
				ImprintProfileTabActivity.this,
				R.style.Blue14TextAppearance);
			textView.setOnClickListener(new OnClickListener() {
			    public void onClick(View v) {
				try {
				    if (mEnableGoogleAnalytics) {
					mTracker.send(new HitBuilders.EventBuilder()
						.setCategory(
							"Textview Category")
						.setAction("click")
						.setLabel("Phone Number")
						.build());
				    }
				    // US path example: "(555) 123 4567" becomes "5551234567", which has ten
				    // characters, so "15551234567" is dialled; any other length is dialled
				    // unchanged. A leading plus is also stripped here.
				    if (mCountryIncluded != null
					    && mCountryIncluded
						    .equalsIgnoreCase("US")) {
					// US numbers are dialled as digits
					// only, with a leading 1 for ten digits
					String encodedPhoneNumber = fPhoneNumber
						.replaceAll("[^a-zA-Z0-9]", "");

					// Check length number
					if (encodedPhoneNumber.length() == 10) {
					    encodedPhoneNumber = String
						    .format(Locale
							    .getDefault(),
							    "1%s",
							    encodedPhoneNumber);
					}
					// A failed parse or launch is swallowed by the catch below, so the tap does
					// nothing.
					startActivity(Intent.parseUri(
						"tel:" + encodedPhoneNumber,
						0));
				    } else {
					// Outside the US the cleaned number, with spaces, parentheses and plus sign,
					// is passed to the tel URI as is.
					startActivity(Intent
						.parseUri("tel:"
							+ fPhoneNumber, 0));
				    }
				} catch (Exception e) {

				}
			    }

			});

		    }
		    phoneContainer.addView(textView);

		    // Inject Report Incorrect Listing for PUB_ID =1028
		    if (1028 == PUB_ID) {
			// Subject and body quote the raw list entry, not the cleaned display number.
			final String emailSubject = String.format(
				"Report incorrect number: %s",
				phoneNumberList.get(m));
			// Body uses an HTML line break, matching the "text/html" type set on the intent.
			final String bodyText = String.format(
				"Business Name: %s <br/>Incorrect number: %s",
				cImprintElement.getName(),
				phoneNumberList.get(m));

			Button nonValidphoneNumberBtn = new Button(
				ImprintProfileTabActivity.this);

			nonValidphoneNumberBtn
				.setText("Report incorrect number");
			nonValidphoneNumberBtn.setTextAppearance(
				ImprintProfileTabActivity.this,
				R.style.Blue8TextAppearance);
			nonValidphoneNumberBtn
				.setBackgroundResource(R.drawable.gray_round_corner);
			nonValidphoneNumberBtn.setGravity(Gravity.RIGHT);

			// Shares the activity's touch listener with the other tappable parts of the row.
			nonValidphoneNumberBtn
				.setOnTouchListener(ImprintProfileTabActivity.this);
			nonValidphoneNumberBtn
				.setOnClickListener(new OnClickListener() {
				    public void onClick(View v) {
					if (mEnableGoogleAnalytics) {
					    mTracker.send(new HitBuilders.EventBuilder()
						    .setCategory("Button Category")
						    .setAction("click")
						    .setLabel("Report Incorrect Listing")
						    .build());
					}
					// Carries a fixed recipient, subject, HTML body and an "sms_body" copy so both
					// mail and messaging apps receive the text.
					Intent sendIntent = new Intent(
						Intent.ACTION_SEND);
					sendIntent
						.putExtra(
							Intent.EXTRA_EMAIL,
							new String[] { "reports@listing.example" });
					sendIntent.putExtra(
						Intent.EXTRA_SUBJECT,
						emailSubject);
					sendIntent.setType("text/html");
					sendIntent.putExtra(
						Intent.EXTRA_TEXT, bodyText);
					// body for messaging apps
					sendIntent
						.putExtra("sms_body", bodyText);
					// Shows a chooser rather than a default app, titled from the emailSend string.
					startActivity(Intent
						.createChooser(
							sendIntent,
							getApplicationContext()
								.getString(
									R.string.emailSend)));
				    }
				});
			// Added after each number, so every listed number, fax included, gets its own report
			// button.
			phoneContainer.addView(nonValidphoneNumberBtn);
		    }

		}

		// Left margin is in density-independent units: at density 2.0 landscape gives 80 × 2 = 160
		// px and portrait 4 × 2 = 8 px.
		phoneLayoutPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		    phoneLayoutPa.leftMargin = (int) (80 * dm.density);
		} else {
		    phoneLayoutPa.leftMargin = (int) (4 * dm.density);
		}

	    } else {
		// With no numbers the container collapses to zero height and loses its margin.
		phoneLayoutPa.height = 0;
		phoneLayoutPa.leftMargin = 0;
	    }

	    phoneContainer.setLayoutParams(phoneLayoutPa);
	    phoneContainer.setOnTouchListener(ImprintProfileTabActivity.this);
	    // Tag holds the row position as "p" plus the index, for example "p3" for the fourth row.
	    phoneContainer.setTag("p" + position);

	    // /////////////End of Phone number

	    // /////////////Begin of imprint_element_annotation_button
	    ImageView imprintElement_annotation_button = (ImageView) v
		    .findViewById(R.id.imprintelement_annotation_button);
	    imprintElement_annotation_button
		    .setOnTouchListener(ImprintProfileTabActivity.this);

	    imprintElement_annotation_button.setTag("p" + position);

	    ViewGroup.LayoutParams annotationPa = imprintElement_annotation_button
		    .getLayoutParams();

	    // A negative index means the element has no map marker, so the button gets zero width.
	    int geoIndex = cImprintElement.getGeoLocationIndex();
	    if (geoIndex < 0) {
		annotationPa.width = 0;
	    } else {
		annotationPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;

		// Markers cycle through 26 letters: index 27 becomes 1, which gives 'b'.
		if (geoIndex > 25) {
		    geoIndex = geoIndex % 26;
		}

		// Adding 97 maps 0 to 'a' and 25 to 'z'.
		char markerChar = (char) (geoIndex + 97);

		// Set service pins here

		try {

		    // Drawable is looked up by name, for example index 3 gives "noarrow_d".
		    String resourceImageID = String.format(
			    Locale.getDefault(), "noarrow_%c", markerChar);
		    imprintElement_annotation_button
			    .setImageBitmap(BitmapManager
				    .decodeResource(
					    getResources(),
					    IP_Methods
						    .getResId(
							    ImprintProfileTabActivity.this,
							    "drawable",
							    resourceImageID)));
		} catch (Exception e) {
		    e.printStackTrace();
		} catch (OutOfMemoryError e) {
		    // On out-of-memory the button keeps whatever image it had and a collection is
		    // requested.
		    System.gc();
		}

		imprintElement_annotation_button
			.setOnClickListener(new OnClickListener() {
			    public void onClick(View v) {
				if (mEnableGoogleAnalytics) {
				    mTracker.send(new HitBuilders.EventBuilder()
					    .setCategory("Button Category")
					    .setAction("click")
					    .setLabel(
						    "Imprint Element Annotation")
					    .build());
				}
				// Index is set before the overlay is built, so the new overlay is created while
				// the field points at this row.
				currentImprintElementIndex = iImprintElementIndex;
				List<Overlay> overlays = imprintElementMapView
					.getOverlays();
				// Clearing first leaves exactly one overlay on the map after the add.
				overlays.clear();

				ImprintProfileTabActivity.ImprintElementOverlay myLocationOverlay = new ImprintProfileTabActivity.ImprintElementOverlay();
				overlays.add(myLocationOverlay);
				// Forces the map to redraw with the new overlay.
				imprintElementMapView.invalidate();
			    }
			});
	    }
	    imprintElement_annotation_button.setLayoutParams(annotationPa);
	    // /////////////End of imprint_element_annotation_button

	    // ///////////////////Begin of Address
	    RelativeLayout addresslayout = (RelativeLayout) v
		    .findViewById(R.id.imprint_element_address_layout);
	    addresslayout.setOnTouchListener(ImprintProfileTabActivity.this);
	    addresslayout.setTag("p" + position);
	    // Set OnClick

	    boolean isGeoLocation = cImprintElement.getDistance() > -1.0;
	    // A distance above -1.0 marks an element with a location; only then does the address block
	    // respond to taps and its text use the blue, tappable style.
	    if (isGeoLocation) {
		addresslayout.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
			if (mEnableGoogleAnalytics) {
			    mTracker.send(new HitBuilders.EventBuilder()
				    .setCategory("RelativeLayout Category")
				    .setAction("click")
				    .setLabel("Imprint Element Address")
				    .build());
			}
			currentImprintElementIndex = iImprintElementIndex;
			List<Overlay> overlays = imprintElementMapView
				.getOverlays();
			overlays.clear();
			ImprintProfileTabActivity.ImprintElementOverlay myLocationOverlay = new ImprintProfileTabActivity.ImprintElementOverlay();
			overlays.add(myLocationOverlay);
			imprintElementMapView.invalidate();
		    }
		});
	    }
	    // End. Set OnClick

	    // Get Street Data
	    TextView streetView = (TextView) v
		    .findViewById(R.id.imprint_element_street);
	    // Set by either the street or the city line; if both are missing the whole address block
	    // collapses.
	    boolean isAddressAvailable = false;
	    String streetAddress = cImprintElement.getStreet();

	    ViewGroup.LayoutParams streetPa = (ViewGroup.LayoutParams) streetView
		    .getLayoutParams();
	    // Street needs only a non-empty string, whereas the city line below must be non-blank
	    // after trimming.
	    if (streetAddress != null && streetAddress.length() > 0) {
		streetView.setText(streetAddress);
		if (isGeoLocation) {
		    streetView.setTextAppearance(
			    ImprintProfileTabActivity.this,
			    R.style.Blue14TextAppearance);
		} else {
		    streetView.setTextAppearance(
			    ImprintProfileTabActivity.this,
			    R.style.ListText14Appearance);
		}

		streetPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		isAddressAvailable = true;
	    } else {
		streetPa.height = 0;
	    }
	    streetView.setLayoutParams(streetPa);
	    // End of Street Data

	    // Get City Data
	    String elementCityAddress = cImprintElement.getCityStateZip();
	    TextView cityView = (TextView) v
		    .findViewById(R.id.imprint_element_city);
	    ViewGroup.LayoutParams cityPa = (ViewGroup.LayoutParams) cityView
		    .getLayoutParams();
	    // A city line of only spaces counts as missing.
	    if (elementCityAddress != null
		    && elementCityAddress.trim().length() > 0) {
		cityView.setText(elementCityAddress);
		cityPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		isAddressAvailable = true;
		if (isGeoLocation) {
		    cityView.setTextAppearance(
			    ImprintProfileTabActivity.this,
			    R.style.Blue14TextAppearance);
		} else {
		    cityView.setTextAppearance(
			    ImprintProfileTabActivity.this,
			    R.style.ListText14Appearance);
		}

	    } else {
		cityPa.height = 0;
	    }
	    cityView.setLayoutParams(cityPa);
	    // End of City Data

	    RelativeLayout.LayoutParams addressPa = (RelativeLayout.LayoutParams) addresslayout
		    .getLayoutParams();

	    // Width is fixed in density units: 180 at density 2.0 gives 360 px in landscape, 150 gives
	    // 300 px in portrait.
	    if (isAddressAvailable) {
		addressPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		    addressPa.width = (int) (180 * dm.density);
		} else {
		    addressPa.width = (int) (150 * dm.density);
		}

	    } else {
		addressPa.height = 0;
	    }
	    addresslayout.setLayoutParams(addressPa);

	    // /////////////End of Address

	    // For PUB_ID 1007 and the Mildura app, the contact, share and
	    // driving buttons need the Gold level (profileLevel==1)
	    boolean isGoldPremium = true;
	    // For every other publication the three buttons stay available whatever the profile level.
	    if (1007 == PUB_ID
		    || getPackageName().equalsIgnoreCase(
			    "au.com.milduraphonebook.www")) {
		if (myImprint.getProfileLevel() != 1) {
		    isGoldPremium = false;
		}
	    }
	    // ///////////////Begin of Contact Button
	    RelativeLayout contactlayout = (RelativeLayout) v
		    .findViewById(R.id.imprint_element_contact_layout);
	    if (isGoldPremium) {
		// Visibility is set in both branches because recycled rows may have been hidden.
		contactlayout.setVisibility(View.VISIBLE);
		contactlayout.setOnTouchListener(ImprintProfileTabActivity.this);
		contactlayout.setTag("p" + position);

		// Set OnClick
		contactlayout.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
			if (mEnableGoogleAnalytics) {
			    mTracker.send(new HitBuilders.EventBuilder()
				    .setCategory("Button").setAction("click")
				    .setLabel("Create Contact").build());
			}
			try {
			    // Stored before the permission check so the element is still held if the
			    // permission has to be requested first.
			    mTempImprintElement = cImprintElement;
			    if (checkAndRequestContactPermissions()) {
				createContactEntry(cImprintElement);
			    } else {
				// Requests both contact permissions with request code 45357; the result arrives in
				// the activity's permission callback, not here.
				ActivityCompat.requestPermissions(
					ImprintProfileTabActivity.this,
					new String[] {
						Manifest.permission.WRITE_CONTACTS,
						Manifest.permission.READ_CONTACTS },
					45357);
			    }

			} catch (Exception e) {

			}
		    }
		});
		// End. Set OnClick
	    } else {
		contactlayout.setVisibility(View.GONE);
	    }

	    // ///////////////End of Contact Button
	    //
	    // /////////////Begin of Share Button
	    RelativeLayout sharelayout = (RelativeLayout) v
		    .findViewById(R.id.imprint_element_share_layout);
	    if (isGoldPremium) {
		sharelayout.setVisibility(View.VISIBLE);
		sharelayout.setOnTouchListener(ImprintProfileTabActivity.this);
		sharelayout.setTag("p" + position);

		// Set OnClick
		sharelayout.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
			if (mEnableGoogleAnalytics) {
			    mTracker.send(new HitBuilders.EventBuilder()
				    .setCategory("Button").setAction("click")
				    .setLabel("Share").build());
			}
			// Stored so mSendingEmailUpdateTask can read the element after this handler returns.
			mImprintElement = cImprintElement;

			// Start to process the advertisement
			if (myImprint.getADImageList() != null
				&& myImprint.getADImageList().size() > 0) {
			    // Find the advertisement accessory
			    ImprintAccessory bImprintAccessory = new ImprintAccessory();
			    // Stops at the first accessory whose title matches the Advertisement string,
			    // ignoring case; with no match the variable ends as the last accessory, or the new
			    // empty one if the list is empty.
			    for (int i = 0; i < mAccessoryList.size(); i++) {
				bImprintAccessory = (ImprintAccessory) mAccessoryList
					.get(i);
				if (bImprintAccessory
					.getTitle()
					.equalsIgnoreCase(
						getApplicationContext()
							.getString(
								R.string.Advertisement))) {
				    break;
				}
			    }
			    mImprintAccessory = bImprintAccessory;

			    // Check for permission
			    int permissionCheck = ContextCompat
				    .checkSelfPermission(
					    ImprintProfileTabActivity.this,
					    Manifest.permission.WRITE_EXTERNAL_STORAGE);
			    // Storage permission is needed because the advertisement image is saved to
			    // mFilePhysicalDir before it is shared.
			    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
				// A bitmap already loaded is reused, and the email task is posted at once without
				// a download.
				if (mImprintAccessory.getBitmap() == null) {
				    mProgressbar.setVisibility(View.VISIBLE);
				    // Download runs off the main thread; results come back only through
				    // mAppDataHandler.
				    new Thread() {

					@Override
					public void run() {
					    try {
						// Exactly two images are passed together in one DownloadImage call, with
						// the saved name taken from the first URL.
						if (myImprint
						.getADImageList()
						.size() == 2) {
						    String finalImageUrl = URLDecoder
							    .decode(myImprint
								    .getADImageList()
								    .get(0),
								    mEncodeCharsetName);
						    String finalImageUrl2 = URLDecoder
							    .decode(myImprint
								    .getADImageList()
								    .get(1),
								    mEncodeCharsetName);
						    String imageFileName = "advertisement.png";
						    // Extension check is on the decoded first URL, lowercased; anything
						    // not ending in ".jpg" is saved as png.
						    if (finalImageUrl
						    .toLowerCase(Locale
							    .getDefault())
						    .endsWith(".jpg")) {
						imageFileName = "advertisement.jpg";
						    }
						    final String finalImageFileName = imageFileName;

						    // Path is set before the download, so it is filled in even if the
						    // download throws.
						    mImprintAccessory
						    .setPhysicalPath(mFilePhysicalDir
							    + "/"
							    + finalImageFileName);

						    mImprintAccessory
						    .setBitmap(ImprintAccessory
							    .DownloadImage(
								    finalImageUrl,
								    finalImageUrl2,
								    finalImageFileName,
								    mFilePhysicalDir));
						} else {
						    // Any other count downloads each image in turn; each call replaces the
						    // bitmap, so the last image in the list is the one kept.
						    for (int i = 0; i < myImprint
						    .getADImageList()
						    .size(); i++) {
						String accessoryFileUrl = URLDecoder
							.decode(myImprint
								.getADImageList()
								.get(i),
								MainWithPagers.mEncodeCharsetName);
						// File name is the text after the last slash, so "a/b.png" gives "b.png";
						// with no slash lastIndexOf returns -1, the index becomes 0 and the whole
						// string is used.
						int nameStartIndex = accessoryFileUrl
							.lastIndexOf("/") + 1;

						if (nameStartIndex < 0) {
						    nameStartIndex = 0;
						}
						String fileName = accessoryFileUrl
							.substring(nameStartIndex);

						mImprintAccessory
							.setBitmap(ImprintAccessory.DownloadImage(
								myImprint
									.getADImageList()
									.get(i),
								fileName,
								mFilePhysicalDir));
						    }

						}

						// The result goes back through mAppDataHandler rather than running
						// mSendingEmailUpdateTask on this worker thread. An exception posts it
						// from the catch, so the mail still goes out.
						mAppDataHandler
						.post(mSendingEmailUpdateTask);

					    } catch (Exception e) {

						// Posting from the catch as well means the email task runs whether or not
						// the download succeeded.
						mAppDataHandler.post(mSendingEmailUpdateTask);
					    }
					}
				    }.start();
				} else {
				    mAppDataHandler
					    .post(mSendingEmailUpdateTask);
				}
			    } else {
				// When no rationale is needed the user first sees an OK/Cancel message, and the
				// request with code 45354 is made only on OK; otherwise the request is made
				// directly.
				if (!ActivityCompat
					.shouldShowRequestPermissionRationale(
						ImprintProfileTabActivity.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				    // Skips the dialog while the activity is closing.
				    if (!isFinishing()) {
					MyGlobalApp
						.showMessageOKCancel(
							ImprintProfileTabActivity.this,
							"You need to allow access to storage",
							new DialogInterface.OnClickListener() {
							    @Override
							    public void onClick(
								    DialogInterface dialog,
								    int which) {
								ActivityCompat
									.requestPermissions(
										ImprintProfileTabActivity.this,
										new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
										45354);
							    }
							});
				    }
				} else {
				    ActivityCompat
					    .requestPermissions(
						    ImprintProfileTabActivity.this,
						    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						    45354);
				}

			    }
			} else {
			    // With no advertisement images the email task is posted straight away, with no
			    // permission check or download.
			    mAppDataHandler.post(mSendingEmailUpdateTask);
			}
		    }
		});
		// End. Set OnClick
	    } else {
		sharelayout.setVisibility(View.GONE);
	    }

	    // ///////////////End of Share Button

	    RelativeLayout drivingLayout = (RelativeLayout) v
		    .findViewById(R.id.imprint_element_driving_layout);
	    // Directions need both the premium check and a location, so elements without one never
	    // show this button.
	    if ((isGoldPremium && isGeoLocation)) {
		drivingLayout.setVisibility(View.VISIBLE);
		drivingLayout
			.setOnTouchListener(ImprintProfileTabActivity.this);
		drivingLayout.setTag("p" + position);

		// Set OnClick
		drivingLayout.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
			if (mEnableGoogleAnalytics) {
			    mTracker.send(new HitBuilders.EventBuilder()
				    .setCategory("Button").setAction("click")
				    .setLabel("Get Directions").build());
			}
			// Destination text is the street, or the city line alone when the street is blank.
			String elementAddress = cImprintElement.getStreet();
			if (elementAddress == null) {
			    elementAddress = "";
			}

			if (elementAddress.trim().length() == 0) {
			    elementAddress = elementCityAddress;
			    if (elementAddress == null) {
				elementAddress = "";
			    }

			} else {
			    elementAddress = elementAddress.trim();
			    // Only a trailing comma is removed: "12 Main St," becomes "12 Main St", then ", "
			    // and the city line are appended.
			    if (elementAddress.contains(",")) {
				int lastComma = elementAddress.lastIndexOf(",");
				if (lastComma == (elementAddress.length() - 1)) {
				    elementAddress = elementAddress.substring(0,
					    lastComma);
				}

			    }

			    if (elementCityAddress != null
				    && elementCityAddress.trim().length() > 0) {
				elementAddress += ", " + elementCityAddress;
			    }
			}

			// Origin is the home title, prefixed with its street and a comma when a street is
			// present.
			String homeAllAddress = ls_DefaultHomeLocation
				.getTitle();
			if (ls_DefaultHomeLocation.getStreet() != null) {
			    homeAllAddress = ls_DefaultHomeLocation.getStreet()
				    + ", " + homeAllAddress;
			}

			try {
			    // URLEncoder turns spaces into '+', which is replaced with %20; a literal '+' is
			    // already encoded as %2B, so it is not touched. If encoding throws, both strings
			    // stay unencoded.
			    homeAllAddress = URLEncoder.encode(
				    homeAllAddress, mEncodeCharsetName)
				    .replaceAll("\\+", "%20");
			    elementAddress = URLEncoder.encode(
				    elementAddress, mEncodeCharsetName)
				    .replaceAll("\\+", "%20");

			} catch (Exception e) {
			}

			// Address-only URL, used as is on platforms below API level 11.
			String webUrl = String
				.format(Locale.getDefault(),
					"http://maps.google.com/maps?saddr=%s&daddr=%s&dirflg=d",
					homeAllAddress, elementAddress);
			if (Build.VERSION.SDK_INT >= 11) {

			    // Locale.US keeps the decimal point a dot in the coordinates whatever the device
			    // locale; %f writes six decimals, for example 40.712800.
			    webUrl = String
				    .format(Locale.US,
					    "http://maps.google.com/maps?saddr=%s@%f,%f&daddr=%s&dirflg=d",
					    homeAllAddress,
					    ls_DefaultHomeLocation
						    .getLat(),
					    ls_DefaultHomeLocation
						    .getLng(),
					    elementAddress);

			    // Use the element's coordinates as destination
			    // when it has them
			    if (!Double.isNaN(cImprintElement.getLat())
				    && !Double.isNaN(cImprintElement
					    .getLng())) {
				// Replaces the previous URL when the element has both coordinates, so the
				// destination also carries latitude and longitude.
				webUrl = String
					.format(Locale.US,
						"http://maps.google.com/maps?saddr=%s@%f,%f&daddr=%s@%f,%f&dirflg=d",
						homeAllAddress,
						ls_DefaultHomeLocation
							.getLat(),
						ls_DefaultHomeLocation
							.getLng(),
						elementAddress,
						cImprintElement.getLat(),
						cImprintElement.getLng());
			    }

			}

			if (mShowGoogleDirectionInside) {
			    // Present Google Map direction inside the app
			    ImprintAccessory bImprintAccessory = new ImprintAccessory(
				    "Online", "Driving Directions", 0,
				    "profile_web", "profile_option_bg",
				    webUrl);

			    // Wraps the URL in an ImprintAccessory bundle for the web view, with the page
			    // search type and a null file URL list.
			    Intent intent = new Intent(
				    ImprintProfileTabActivity.this,
				    ImprintWebsiteViewActivity.class);
			    Bundle bbi = bImprintAccessory.toBundle();
			    bbi.putInt("PageSearchType",
				    mPageSearchOptionType);
			    bbi.putStringArrayList("WebFileURLList", null);

			    intent.putExtras(bbi);
			    startActivity(intent);
			} else {

			    try {
				// Targets the Maps app's activity by explicit class name, so launching throws if
				// the app is absent and the alert below is shown instead.
				Intent intent = new Intent(
					android.content.Intent.ACTION_VIEW,
					Uri.parse(webUrl));
				intent.setClassName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity");
				startActivity(intent);
			    } catch (Exception e) {
				e.printStackTrace();
				// Avoids showing a dialog on an activity that is closing.
				if (!isFinishing()) {
				    AlertDialog alertDialog = new AlertDialog.Builder(
					    ImprintProfileTabActivity.this,
					    3)
					    .create();

				    alertDialog
					    .setMessage("Google Maps is missing and you have to install it.");
				    alertDialog
					    .setButton(
						    AlertDialog.BUTTON_POSITIVE,
						    "OK",
						    new DialogInterface.OnClickListener() {
							public void onClick(
								DialogInterface dialog,
								int which) {

							    dialog.dismiss();
							}
						    });
				    alertDialog.show();
				    // Views are looked up after show because the dialog creates them only then;
				    // the message is centred and given a 10 dp top margin.
				    TextView messageView = (TextView) alertDialog
					    .findViewById(android.R.id.message);
				    if (messageView != null) {
					messageView
						.setGravity(Gravity.CENTER);
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageView
						.getLayoutParams();
					lp.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
					messageView.setLayoutParams(lp);
				    }
				    // Title view id is resolved by name from the platform package; if not found,
				    // the title keeps its default gravity.
				    TextView titleView = (TextView) alertDialog
					    .findViewById(getApplicationContext()
						    .getResources()
						    .getIdentifier(
							    "alertTitle", "id",
							    "android"));
				    if (titleView != null) {
					titleView.setGravity(Gravity.CENTER);
				    }

				}

			    }

			}

		    }
		});
		// End. Set OnClick
	    } else {
		// Hidden rather than left unchanged so a recycled row drops the button.
		drivingLayout.setVisibility(View.GONE);
	    }

	    // /////////////Begin of Call
	    int phoneImageButtonID = IP_Methods
		    .getResId(ImprintProfileTabActivity.this, "drawable",
			    "phone_android_shadow");

	    // Defaults to true; a missing or unreadable boolean resource leaves the default in place.
	    boolean includeProfilePhoneButton = true;
	    try {
		includeProfilePhoneButton = getResources()
			.getBoolean(
				IP_Methods.getResId(
					ImprintProfileTabActivity.this,
					"bool", "includeProfilePhoneButton"));
	    } catch (Exception e) {

	    }

	    // Null check lets row layouts without a call area skip this section.
	    RelativeLayout phonecallLayout = (RelativeLayout) v
		    .findViewById(R.id.imprint_element_call_layout);
	    if (phonecallLayout != null) {
		String elementPhoneNumber = "";
		if (includeProfilePhoneButton && phoneImageButtonID > 0
			&& phoneNumberList != null
			&& phoneNumberList.size() > 0) {
		    try {
			ImageView imageView = (ImageView) v
				.findViewById(R.id.imprint_element_call_phone);
			imageView.setImageResource(phoneImageButtonID);

		    } catch (Exception e) {
			e.printStackTrace();
		    } catch (OutOfMemoryError e) {
			System.gc();
		    }

		    // Picks the first entry not starting with "Fax"; fax entries reset the number to
		    // empty, so a list of only fax numbers leaves it empty and the call area hidden.
		    int p = 0;
		    for (p = 0; p < phoneNumberList.size(); p++) {
			elementPhoneNumber = phoneNumberList.get(p)
				.replaceAll("Mobile:", "")
				.replaceAll("Mobile ", "").trim();
			if (elementPhoneNumber.startsWith("Fax")) {
			    elementPhoneNumber = "";
			} else {
			    break;
			}
		    }

		}
		// Empty also results when the resource flag is false, the drawable is missing or there are
		// no numbers.
		if (elementPhoneNumber.length() > 0) {
		    phonecallLayout.setVisibility(View.VISIBLE);

		    // Set Onclick
		    phonecallLayout
			    .setOnTouchListener(ImprintProfileTabActivity.this);
		    phonecallLayout.setTag("p" + position);

		    // ///////////
		    final String fPhoneNumber = elementPhoneNumber
			    .replaceAll("[^+0-9A-Za-z()]", " ").trim();
		    // Same dialling rule as the per-number views above, but this cleanup removed only
		    // "Mobile:" and "Mobile ", so "Mobile (555) 123-4567" dials "15551234567" on the US
		    // path.
		    phonecallLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			    try {
				if (mEnableGoogleAnalytics) {
				    mTracker.send(new HitBuilders.EventBuilder()
					    .setCategory("Button")
					    .setAction("click")
					    .setLabel("Phone Call").build());
				}
				if (mCountryIncluded != null
					&& mCountryIncluded
						.equalsIgnoreCase("US")) {
				    // US numbers are dialled as digits only,
				    // with a leading 1 for ten digits
				    String encodedPhoneNumber = fPhoneNumber
					    .replaceAll("[^a-zA-Z0-9]", "");

				    // Check length number
				    if (encodedPhoneNumber.length() == 10) {
					encodedPhoneNumber = String
						.format(Locale.getDefault(),
							"1%s",
							encodedPhoneNumber);
				    }
				    startActivity(Intent.parseUri("tel:"
					    + encodedPhoneNumber, 0));
				} else {
				    startActivity(Intent.parseUri("tel:"
					    + fPhoneNumber, 0));
				}

			    } catch (Exception e) {

			    }

			}

		    });
		    // ////////////////
		} else {
		    phonecallLayout.setVisibility(View.GONE);
		}
	    }

	    // Returns the same view that was filled, whether it was inflated here or recycled.
	    return v;
	}
    }

}
