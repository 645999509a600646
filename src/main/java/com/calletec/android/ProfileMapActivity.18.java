/*
 * Runs the search side of a map screen that also listens for location, gestures, touch and zoom.
 * Two AsyncTasks fetch keyword and location suggestions off the UI thread, then bind them to list
 * views in onPostExecute and clear isRetrievingData. Tapping a keyword stores it as
 * mSearchKeyword, can reset sorting to relevance, clears the imprint selection and calls
 * searchImprintResult. Tapping a result stores the Imprint and its index, then posts
 * mImprintDetailProfileUpdate on mAppDataHandler. A third task updates mImprintList in the
 * background from a start index and then refreshes the result adapter.
 */
package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ZoomButtonsController;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.MapActivity;
import java.util.ArrayList;

public class ProfileMapActivity extends MapActivity implements LocationListener, GestureDetector.OnGestureListener, View.OnTouchListener, ZoomButtonsController.OnZoomListener  {		

	ImageView mDistanceSortButton;
	ImageView mAlphabeticalSortButton;
	ImageView mRelevanceSortButton;
	
	private Tracker mTracker = null;
	private boolean mEnableGoogleAnalytics = false;

	ImprintSearchListAdapter islAdapter;
	
	/**
	 * Passed to the IP_Methods response parsers in both suggestion tasks, so keyword and location
	 * replies are decoded with the same charset.
	 */
	private String mEncodeCharsetName="Latin-1";
	
	private ListView imprintSearchListView;
	private Spinner mImprintListSortSpinner;
	
	/**
	 * -1 means no imprint is selected. A result click sets it to the row position, and a keyword
	 * click sets it back to -1.
	 */
	int mSelectedImprintIndex = -1;
	/**
	 * Set back to -1 on every result click, so an annotation choice never outlives a new imprint
	 * selection.
	 */
	int mSelectAnnotationIndex = -1;
	/**
	 * Cleared in both suggestion tasks' onPostExecute.
	 */
	boolean isRetrievingData = false;
	private boolean mInterceptHorizontalScrolling = true;
	private Imprint myImprint = null;
	/**
	 * A Handler built at field initialisation binds to the looper of the thread that creates the
	 * activity, so posted runnables run there.
	 */
	private Handler mAppDataHandler = new Handler();
	
	/**
	 * Serves as both the data source and the click listener of the imprint results list, and reads
	 * positions directly from mItems.
	 */
	class ImprintSearchListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
	{
	    private final ArrayList<Imprint> mItems;
	    
	    public ImprintSearchListAdapter( ArrayList<Imprint> items ) 
	    {
	    	mItems = items;
	    }    
	    
	    public int getCount() 
	    {
	        // A null list shows as zero rows instead of throwing.
	        return mItems==null ? 0 : mItems.size();
	    }

	    public Object getItem( int position ) 
	    {
	        // Returns the boxed position, not the Imprint, so callers must index mItems
	        // themselves.
	        return position;
	    }    

	    public long getItemId( int position ) 
	    {
	        return position;
	    }   	
	    
	    public View getView( int position, View convertView, ViewGroup parent ) 
	    {
	        // A recycled view is reused only if it is a TextView. Any other recycled view is
	        // replaced with a new TextView.
	        TextView view = convertView instanceof TextView ? (TextView)convertView : new TextView( ProfileMapActivity.this );
	        
	        // For an out-of-range position the view is returned with whatever text it already had.
	        if( position >= 0 && position < mItems.size() )
	        {
	        	// String.valueOf gives the Imprint's toString, or "null" for a null entry.
	        	view.setText( String.valueOf( mItems.get( position ) ) );
	        }
	        
	        return view;
	    }
	    
	    public void onItemClick( AdapterView<?> parentView, View childView, int position, long id ) 
	    {
	    	// mTracker starts as null, so events are sent only when the analytics flag is on.
	    	if(mEnableGoogleAnalytics){
	    	mTracker.send(new HitBuilders.EventBuilder()
		    	.setCategory("AdapterViews Category")
		    	.setAction("ItemClick")
		    	.setLabel("Search Results")
		    	.build());
	    	}
	    	
	    	// The selection state is written before the post, so the posted update sees the new
	    	// imprint and the cleared annotation index.
	    	myImprint = mItems.get(position);
	    	mSelectedImprintIndex = position;
	    	mSelectAnnotationIndex = -1;
	    	HideBannerCircularPost();
	    	mAppDataHandler.post( mImprintDetailProfileUpdate );
	    }
	}
	
	/**
	 * Fetches location suggestions for urls[0] on a worker thread. Any further arguments are
	 * ignored.
	 */
	private class mLocationSearchTask2 extends AsyncTask<String, Void, ArrayList<GeoLocation>> 
    {        
		@Override
        protected ArrayList<GeoLocation> doInBackground( String... urls ) 
        {
			return IP_Methods.getResponseLocationData(urls[0],mEncodeCharsetName);
        }
		
		@Override
        protected void onPostExecute( ArrayList<GeoLocation> result ) 
        {
            // onPostExecute runs on the UI thread, so the list views below can be touched
            // directly.
            isRetrievingData = false;           
            
            if( mGeoLocationList != null )
        	{
        		mGeoLocationList.clear();
        	}
            
            // The stored list is a copy, so it does not share its backing array with the list the
            // adapter shows.
            mGeoLocationList = new ArrayList<GeoLocation>( result );  
            
            final GeoLocationAdapter listViewArrayAdapter = new GeoLocationAdapter( result );
            
            // The adapter doubles as the click listener, so row taps go to GeoLocationAdapter.
            mLocationListView2.setOnItemClickListener( listViewArrayAdapter );
            
            mLocationListView2.setAdapter( listViewArrayAdapter );
            mLocationListView2.setOnScrollListener
            (
		   		new ListView.OnScrollListener() 
		    	{
		            public void onScrollStateChanged( final AbsListView view, final int scrollState ) 
		            {	            	
		            	// SCROLL_STATE_IDLE is 0, so any touch scroll or fling hides the keyboard
		            	// and takes focus away from the location field.
		            	if( scrollState > 0 )
		            	{
		            		hideKeyboard();
		            		mSearchLocationEditText2.clearFocus();          		
		            	}
		            }
	
		            @Override
		            public void onScroll( final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount ) 
		            {
		            }
		        }
            );                    
            
            // Turns row taps and scrolling back on once the new adapter is in place.
            mLocationListView2.setEnabled( true );
		}
	}	
    	
	/**
	 * Shows keyword suggestions from keyword_list_row rows. A tap starts an imprint search for
	 * that keyword.
	 */
	class KeywordListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
	{
	    private final ArrayList<String> mItems;
	    private final LayoutInflater mInflater;
	    
	    public KeywordListAdapter( ArrayList<String> items ) 
	    {
	    	mItems = items;
	    	// The inflater is taken from the activity once, when the adapter is built.
	    	mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }    
	    
	    public int getCount() 
	    {
	        return mItems==null ? 0 : mItems.size();
	    }

	    public Object getItem( int position ) 
	    {
	        return position;
	    }    

	    public long getItemId( int position ) 
	    {
	        return position;
	    }   	
	    
	    @SuppressLint("NewApi")
	    public void onItemClick( AdapterView<?> parentView, View childView, int position, long id ) 
	    {	    
	    	if(mEnableGoogleAnalytics){
	    	mTracker.send(new HitBuilders.EventBuilder()
		    	.setCategory("AdapterViews Category")
		    	.setAction("ItemClick")
		    	.setLabel("Keyword")
		    	.build());
	    	}
	    	
	    	// Every keyword selection turns horizontal-scroll interception back on.
	    	mInterceptHorizontalScrolling = true;
	    	
	    	mSearchKeyword = mItems.get(position); 
	    	
	    	// reset the sort buttons to relevance when a new keyword is selected
			if( mAlwaysDefaultRelevance )
			{
				// An OutOfMemoryError while loading the three drawables triggers System.gc and
				// execution continues to the alpha step. Other exceptions are printed and ignored.
				try
		    	{	
		    		mRelevanceSortButton.setImageResource( R.drawable.sort_relevance );
		    		mDistanceSortButton.setImageResource(R.drawable.sort_distance_unfocus );	    		
		    		mAlphabeticalSortButton.setImageResource(R.drawable.sort_alphabetical_unfocus );					
		    	} 	
				catch(Exception e) 
				{
					e.printStackTrace();
				}	
				catch (OutOfMemoryError e) 
				{
		            System.gc();
		    	} 
		    		
				// ImageView.setImageAlpha exists only from API 16. Older devices use
				// setAlpha(int). Here 255 is fully opaque and 128 is about half transparent,
				// marking relevance as the active sort.
				if (android.os.Build.VERSION.SDK_INT < 16) 
		    	{	    		
		    		mRelevanceSortButton.setAlpha(255);
		    		mDistanceSortButton.setAlpha(128);	    		
		    		mAlphabeticalSortButton.setAlpha(128);	    		
		    	}
		    	else
		    	{	    		
		    		mRelevanceSortButton.setImageAlpha(255);
		    		mDistanceSortButton.setImageAlpha(128);	    		
		    		mAlphabeticalSortButton.setImageAlpha(128);  		
		    	}
				
				//reset sort option to relevance (default)
				mSortOptionIndex = 0; 
				// Set before setSelection, so the flag is already true if the spinner reports the
				// change.
				isFirstBound = true;
				mImprintListSortSpinner.setSelection(mSortOptionIndex);				
				
			}
	    	
			// The keyword field shows the chosen suggestion.
			mSearchKeyworkEditText2.setText( mSearchKeyword );	   
	    	
	    	// The old selection is cleared and the results list hidden before the new search
	    	// starts.
	    	mSelectedImprintIndex = -1;	    	
	    	imprintSearchListView.setVisibility(View.GONE);
	    	
	    	searchImprintResult();
	        
	    }
	
	    public View getView( final int position, final View v, final ViewGroup parent ) 
	    {
	        View vi = v;
	    	IP_Classes.ViewKeywordHolder viewHolder = null;	    	
	        
	    	if( vi == null ) 
	        {
	        	// Inflated with a null parent; ListView attaches the row itself.
	        	vi = mInflater.inflate( R.layout.keyword_list_row, null );
	        	viewHolder = new IP_Classes.ViewKeywordHolder();	        		        	
	        	viewHolder.st = (TextView)vi.findViewById( R.id.keywordSearchText );	 	        		        		 
	        	// The holder is stored under the R.id.tag_keyword key, so the getTag call in the
	        	// recycle branch must use the same key.
	        	vi.setTag( R.id.tag_keyword, viewHolder );
	        } 
	        else 
	        {
	        	viewHolder = (IP_Classes.ViewKeywordHolder)vi.getTag( R.id.tag_keyword );
	        }
	        
	        if( position >= 0 && position < mItems.size() )
	        {
		        final String title = mItems.get( position );		        
		        
		        // Rows whose layout has no keywordSearchText view are left blank.
		        if( viewHolder.st != null )
		        {
		        	viewHolder.st.setText( title );
		        }
	        
	        }
	        
	        return vi;
	    }	    
	}	
	
	private ClearableEditText mSearchKeyworkEditText2;		
	private ClearableEditText mSearchLocationEditText2;	
	private ListView mKeywordListView2;
	private ListView mLocationListView2;	
		
	private String mSearchKeyword="";			
	private boolean isFirstBound=true;

	/**
	 * Static, so the value is shared by every instance of the activity and kept across recreation
	 * while the process lives.
	 */
	public static int mSortOptionIndex=0;//default set to relevance
	
	ArrayList<GeoLocation> mGeoLocationList;
	ArrayList<Imprint> mImprintList;
	
	/**
	 * While false, a keyword click keeps the current sort buttons and spinner choice.
	 */
	private boolean mAlwaysDefaultRelevance = false; 
	
	/**
	 * Fetches keyword suggestions for urls[0] on a worker thread and binds them to
	 * mKeywordListView2.
	 */
	private class mKeywordSearchTask2 extends AsyncTask<String, Void, ArrayList<String>> 
    {
        @Override
        protected ArrayList<String> doInBackground( String... urls ) 
        {
        	return IP_Methods.getResponseKeywordData(urls[0],mEncodeCharsetName);
        }
        
        @Override
        protected void onPostExecute( ArrayList<String> result ) 
        {
            isRetrievingData = false; 
            
            ArrayList<String> mKeywordList = new ArrayList<String>( result );	            
            
            // A one-element reply is checked for the no-results message. ["No white pages in this
            // area"] becomes an empty list and a dialog, while ["Pizza"] is kept as a suggestion.
            if( mKeywordList != null && mKeywordList.size() == 1 )
            {            	
            	String message = mKeywordList.get( 0 );            	

            	if( message.equalsIgnoreCase( "No white pages in this area" ) )
            	{
            		mKeywordList = new ArrayList<String>();  // empty list

            	  	// The dialog is skipped while the activity is finishing, because showing it on
            	  	// a closing window can fail.
            	  	if( ! isFinishing() )
            		{
	            		AlertDialog alertDialog = new AlertDialog.Builder( ProfileMapActivity.this ).create();
	            		alertDialog.setTitle( R.string.NoWhitePages );
	            		alertDialog.setButton
	            		( 
	        				DialogInterface.BUTTON_POSITIVE, 
	        				"OK", 
		       				new DialogInterface.OnClickListener() 
		       				{
			       				public void onClick( DialogInterface dialog, int which ) 
			       				{
			       					dialog.dismiss();
			       				}
			       			}
	            		);
		       			
		       			alertDialog.show();	
            		}
            	}
			}
            
            // A new adapter is built for each reply, so earlier results are replaced and not
            // merged.
            final KeywordListAdapter listViewArrayAdapter = new KeywordListAdapter( mKeywordList );	            
            
            mKeywordListView2.setOnItemClickListener( listViewArrayAdapter );	
            mKeywordListView2.setAdapter( listViewArrayAdapter );	            
            mKeywordListView2.setOnScrollListener
            (
        		new ListView.OnScrollListener() 
		    	{
		            public void onScrollStateChanged( final AbsListView view, final int scrollState ) 
		            {	   
		            	if( scrollState > 0 )
		            	{
		            		hideKeyboard();		            		
		            		mSearchKeyworkEditText2.clearFocus();	            		
		            	}
		            }
	
		            @Override
		            public void onScroll( final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount ) 
		            {
		            }
		        }
            );  
            
            mKeywordListView2.setEnabled( true );           
        }
	}
	
    /**
     * Runs modifyRateImprintList on mImprintList from a start index off the UI thread, then
     * redraws the results list.
     */
    private class mModifyRateReviewTask extends AsyncTask<Integer, Void, Void> 
    {
    	int startIndex;
    	 
		@Override
        protected Void doInBackground( Integer... params ) 
        {
			// Only the first argument is read, and it is kept in a field for the duration of the
			// task.
			startIndex = params[0];
			modifyRateImprintList( mImprintList, startIndex );
			
			return null;
        }
		
		@Override
        protected void onPostExecute( Void result ) 
        {
			// Runs on the UI thread after the background change, so the results list shows the
			// updated rating data.
			islAdapter.notifyDataSetChanged();
        }
    }
	
}
