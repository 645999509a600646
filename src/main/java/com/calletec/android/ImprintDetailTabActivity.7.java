package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import com.google.android.maps.MapActivity;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ImprintDetailTabActivity extends MapActivity implements GestureDetector.OnGestureListener, View.OnTouchListener 
{

	ProgressBar mProgressbar;
	private Imprint myImprint;
	ImprintElement mTempImprintElement;
	private ImprintAccessory mImprintAccessory = null; 

	private Handler mAppDataHandler;


	private String mFilePhysicalDir;

	private String mEncodeCharsetName = "Latin-1"; 


	// Opens the video in the YouTube app, or in the built-in player when no app can handle it
	private void startVideo(String videoID) 
	{
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoID));
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
		if (list.size() == 0) 
		{
			i = new Intent(null, Uri.parse("ytv://" + videoID), this, IntroVideoActivity.class);
		}
		i.putExtra("VIDEO_ID", videoID);
		startActivity(i);
	}

	protected boolean isRouteDisplayed() 
	{
		return false;
	}


	private boolean checkAndRequestContactPermissions() 
	{
		boolean wrtitePermissionCheckSuccess = true;
		boolean readPermissionCheckSuccess = true;

		int writePermission = ContextCompat.checkSelfPermission( this,android.Manifest.permission.WRITE_CONTACTS);
		if ( writePermission != PackageManager.PERMISSION_GRANTED) 
		{
			wrtitePermissionCheckSuccess = false;
		}
		int readPermission = ContextCompat.checkSelfPermission( this,android.Manifest.permission.READ_CONTACTS);
		if ( readPermission != PackageManager.PERMISSION_GRANTED) 
		{
			readPermissionCheckSuccess = false;
		}
		List<String> listPermissionsNeeded = new ArrayList<>();
		if ( !wrtitePermissionCheckSuccess) 
		{
			listPermissionsNeeded.add( android.Manifest.permission.WRITE_CONTACTS);
		}
		if ( !readPermissionCheckSuccess) 
		{
			listPermissionsNeeded.add( android.Manifest.permission.READ_CONTACTS);
		}
		if ( !listPermissionsNeeded.isEmpty()) 
		{
			ActivityCompat.requestPermissions( this, listPermissionsNeeded.toArray (new String[listPermissionsNeeded.size()]),	45357);
			return false;
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull  String permissions[], @NonNull  int[] grantResults)
	{

		switch (requestCode) 
		{
		case 45354:
		{
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) 
			{
				// permissions granted.
				if (mImprintAccessory.getBitmap() == null) 
				{   
					mProgressbar.setVisibility(View.VISIBLE);

					Thread loadDataThread = new Thread() 
					{
						public void run() 
						{
							try 
							{

								if ( myImprint.getADImageList().size() == 2 )
								{
									String finalImageUrl = URLDecoder.decode((String)myImprint.getADImageList().get(0), mEncodeCharsetName);
									String finalImageUrl2 = URLDecoder.decode((String)myImprint.getADImageList().get(1), mEncodeCharsetName);
									String finalImageFileName = "advertisement.png";
									if(finalImageUrl.toLowerCase(Locale.getDefault()).endsWith(".jpg")) 
									{
										finalImageFileName = "advertisement.jpg";
									} 
									mImprintAccessory.setPhysicalPath(mFilePhysicalDir+"/"+ finalImageFileName);
									mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(finalImageUrl, finalImageUrl2, finalImageFileName, mFilePhysicalDir));

								}								
								else
								{

									for ( int i=0;i<myImprint.getADImageList().size();i++)
									{
										String finalImageUrl = URLDecoder.decode( (String)myImprint.getADImageList().get(i), MainWithPagers.mEncodeCharsetName);

										int index = finalImageUrl.lastIndexOf("/") + 1;
										if (index < 0) 
										{
											index = 0;
										}

										String finalImageFileName = finalImageUrl.substring(index);
										mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage( (String)myImprint.getADImageList().get(i), finalImageFileName, mFilePhysicalDir));
									}
								}						

								mAppDataHandler.post(mSendingEmailUpdateTask);
							} 
							catch (Exception e) 
							{
							}
						} // end of run
					}; // end of thread class
					loadDataThread.start();
				} 
				else 
				{
					mAppDataHandler.post(mSendingEmailUpdateTask);   	

				} 
			}// end of sucess
			else
			{
				if (!this.isFinishing()) 
				{		  
					final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setMessage("You are not allowed to access to external storage");
					alertDialog.setButton( AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							dialog.dismiss();
						}
					});
					alertDialog.show();
				}		
			}
		}//end of external storage
		break;

		case 45357:
		{
			if (grantResults.length > 0) {
				Map <String,Integer> perms = new HashMap<>();
				// Initial
				perms.put(android.Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
				perms.put(android.Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
				// Fill with results
				for (int i = 0; i < permissions.length; i++)
					perms.put(permissions[i], grantResults[i]);
				// Check for Read Write

				if ( (perms.get(android.Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) 
						&& (perms.get(android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)) 
				{		
					createContactEntry(mTempImprintElement);
				} 
				else 
				{
					if ( ActivityCompat.shouldShowRequestPermissionRationale( this, android.Manifest.permission.WRITE_CONTACTS)
							||  ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_CONTACTS))
					{

						if (!this.isFinishing())
						{
							final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
							alertDialog.setMessage("Contact Permissions are required for this app");
							alertDialog.setButton( AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() 	{
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									checkAndRequestContactPermissions();
								}
							});
							alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int which) 
								{
									dialog.dismiss();
								}
							});
							alertDialog.show();
						}
					} 
					else 
					{
						if (!this.isFinishing()) 
						{
							final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
							alertDialog.setMessage("You are not allowed to access to contacts");
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int which) 
								{
									dialog.dismiss();
								}
							});
							alertDialog.show();
						}
					}
				}
			}
		}
		break;	
		default:
			break;	
		}
	}

	class ImprintElementListAdapter extends BaseAdapter
	{
		private final LayoutInflater mInflater;
		private final  ImprintElementList mItems ;

		private int mShowNumbers = 0;

		public ImprintElementListAdapter( int showNumbers, ImprintElementList items)
		{
			mItems = items;
			mShowNumbers = showNumbers;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() 
		{
			return mShowNumbers;
		}

		public Object getItem(int position) 
		{
			return position;
		}

		public long getItemId(int position) 
		{
			return position;
		}

	}
}
