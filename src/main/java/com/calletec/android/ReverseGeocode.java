/*
 * Looks up addresses through the geocoding server at MyGlobalApp.mGeocodeServerURL, either from
 * coordinates or from free-text addresses. The two retrieveLocation methods call the JSON geocode
 * endpoint with MyGlobalApp.mGeoLocationKey, read the whole body, then take street, city, state
 * and country parts from the first result, returning null on failure or no result. The two
 * getFromLocation methods call the /maps/geo endpoint instead and turn each Placemark into an
 * android.location.Address. All four do their network I/O synchronously and keep no state between
 * calls.
 */
package com.calletec.android;

import android.location.Address;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReverseGeocode 
{	
	/**
	 * Reverse lookup that returns "street~~city, state" for the first result, or null when there
	 * are no results or parsing fails. An HTTP failure is only printed and leaves response empty
	 * or partial, so it surfaces as a JSONException in the second try and ends in null.
	 */
	public static String retrieveLocation(final double lat, final double lon)
	{
	   // Locale.US keeps '.' as the decimal separator, and %f writes six decimals, so lat 40.7128
	   // becomes "40.712800" whatever the device locale.
	   String theURL = String.format(Locale.US, "%s/maps/api/geocode/json?latlng=%f,%f&sensor=false&key=%s", MyGlobalApp.mGeocodeServerURL, lat, lon, MyGlobalApp.mGeoLocationKey);
	   URL url;
	   String response = "";
	   try {
	     url = new URL(theURL);
	     HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	     conn.setRequestMethod("GET");

	     conn.connect();
	     StringBuilder sb = new StringBuilder();
	     BufferedReader reader = null;
	     try {
	         // A read error is swallowed below, so whatever lines arrived before it are still
	         // parsed; each line is rejoined with '\n'.
	         reader = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));
	         String line = null;
	         while ((line = reader.readLine()) != null) {
	           sb.append(line + "\n");
	         }
	     } catch (IOException e) {
	     } finally {
	         if (reader != null) {
	             try {
	                 reader.close();
	             } catch (IOException e) {
	             }
	         }
	         conn.disconnect();
	     }
	     response = sb.toString();
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
	   try {
		     JSONObject jsonDictionary = new JSONObject(response);
		     JSONArray jsonLocationArray = jsonDictionary.getJSONArray("results");
		     // Only the first result is used; with zero results control falls through to return
		     // null.
		     if(jsonLocationArray.length() > 0)
		     {
			     JSONObject firstLocationDetail = (JSONObject)jsonLocationArray.get(0); 
			     String cityType = "locality";
			     JSONArray locationDetailAddress = firstLocationDetail.getJSONArray("address_components");
			     String streetNumber = "";
			     String routeName = "";
			     String cityName = "";
			     String stateName = "";
			     String countryName = "";
			     for(int i = 0; i < locationDetailAddress.length(); i++)
			     {
			    	 JSONObject tempAddress = (JSONObject)locationDetailAddress.get(i); 
			    	 JSONArray typeAddressArray = tempAddress.getJSONArray("types");
			    	 // A component can carry several types, and each matching type writes the same
			    	 // short_name. When two components share a type, the later one overwrites the
			    	 // earlier, so a second "locality" component wins.
			    	 for(int k = 0; k < typeAddressArray.length(); k ++)
			    	 {
			    		 String tempType = typeAddressArray.getString(k);
			    		 if(tempType.equalsIgnoreCase("street_number"))
			    		 {
			    			 streetNumber = tempAddress.getString("short_name");
			    		 }
			    		 else if(tempType.equalsIgnoreCase("route"))
			    		 {
			    			 routeName = tempAddress.getString("short_name");
			    		 }
			    		 else if(tempType.equalsIgnoreCase(cityType))
			    		 {
			    			 cityName = tempAddress.getString("short_name");
			    		 }
			    		 else if(tempType.equalsIgnoreCase("administrative_area_level_1"))
			    		 {
			    			 stateName = tempAddress.getString("short_name");
			    		 }
			    		 else if(tempType.equalsIgnoreCase("country"))
			    		 {
			    			 countryName = tempAddress.getString("short_name");
			    		 }
			    	 }
			     }
			     // A country short_name of "HT" or "Haiti" forces the state part to "Haiti".
			     // Otherwise an empty state falls back to the country short_name, so with no
			     // administrative_area_level_1 and country "FR" the city part becomes "city, FR".
			     if(countryName.equalsIgnoreCase("HT") || countryName.equalsIgnoreCase("Haiti") )
			     {
			    	stateName = "Haiti"; 
			     }
			     else if(stateName == null || stateName.length() == 0)
			     {
			    	 stateName = countryName;
			     }
			     // Worked example: street_number "12", route "Main St", locality "Springfield" and
			     // state "IL" give "12 Main St~~Springfield, IL". trim only strips outer spaces,
			     // so missing street parts give "~~Springfield, IL" and a missing city leaves ",
			     // IL" after the separator.
			     String address = String.format(Locale.getDefault(), "%s %s",streetNumber, routeName).trim();
			     String city = String.format(Locale.getDefault(), "%s, %s", cityName, stateName).trim();
			     String combinedAddressCity = String.format(Locale.getDefault(), "%s~~%s", address, city).trim();
			     return combinedAddressCity;	
		     }
	   }
	   catch (Exception e) {
		   e.printStackTrace();
	   }
	   return null;
	}
	
	/**
	 * Forward lookup that returns a GeoLocation built from the first result's city text and
	 * geometry.location lat/lng. It returns null on any failure or when no result comes back;
	 * errors are handled as in the reverse method above.
	 */
	public static GeoLocation retrieveLocation(final String cityAddress )
	{
	   String response = "";
	   try
	   {
		   // URLEncoder form-encodes spaces as '+', and these are swapped for %20, so "New York,
		   // NY" becomes "New%20York%2C%20NY".
		   String encodePosAddress = URLEncoder.encode(cityAddress, "UTF-8").replaceAll("\\+", "%20");
		   String theURL = String.format(Locale.getDefault(), "%s/maps/api/geocode/json?address=%s&sensor=false&key=%s", MyGlobalApp.mGeocodeServerURL, encodePosAddress, MyGlobalApp.mGeoLocationKey);
		
		   URL url = new URL(theURL);
		   HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		   conn.setRequestMethod("GET");
	
		   conn.connect();
		   StringBuilder sb = new StringBuilder();
		   BufferedReader reader = null;
		   try {
		       reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		       String line = null;
		       while ((line = reader.readLine()) != null) {
		         sb.append(line + "\n");
		       }
		   } catch (IOException e) {
			   e.printStackTrace();
		   } finally {
			   if (reader != null) {
				   try {
					   reader.close();
				   } catch (IOException e) {
				   }
			   }
			   conn.disconnect();
		   }
		   response = sb.toString();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	   try {
		     JSONObject jsonDictionary = new JSONObject(response);
		     JSONArray jsonLocationArray = jsonDictionary.getJSONArray("results");
		     if(jsonLocationArray.length() > 0)
		     {
			     JSONObject firstLocationDetail = (JSONObject)jsonLocationArray.get(0); 
			     JSONArray locationDetailAddress = firstLocationDetail.getJSONArray("address_components");
			     // geometry.location is required: if either object is missing, getJSONObject
			     // throws and the method returns null even when address parts exist.
			     JSONObject jsonGeometry = firstLocationDetail.getJSONObject("geometry");
			     JSONObject geoLocationCoordinates = jsonGeometry.getJSONObject("location");
			     String cityType = "locality";
			     String streetNumber = "";
			     String routeName = "";
			     String cityName = "";
			     String stateName = "";
			     String countryName = "";
			     for(int i = 0; i < locationDetailAddress.length(); i++)
			     {
			    	 JSONObject tempAddress = (JSONObject)locationDetailAddress.get(i); 
			    	 JSONArray typeAddressArray = tempAddress.getJSONArray("types");
			    	 for(int k = 0; k < typeAddressArray.length(); k ++)
			    	 {
			    		 String tempType = typeAddressArray.getString(k);
			    		 if(tempType.equalsIgnoreCase("street_number"))
			    		 {
			    			 streetNumber = tempAddress.getString("short_name");
			    		 }
			    		 else if(tempType.equalsIgnoreCase("route"))
			    		 {
			    			 routeName = tempAddress.getString("short_name");
			    		 }
			    		 else if(tempType.equalsIgnoreCase(cityType))
			    		 {
			    			 cityName = tempAddress.getString("short_name");
			    		 }
			    		 else if(tempType.equalsIgnoreCase("administrative_area_level_1"))
			    		 {
			    			 stateName = tempAddress.getString("short_name");
			    		 }
			    		 else if(tempType.equalsIgnoreCase("country"))
			    		 {
			    			 countryName = tempAddress.getString("short_name");
			    		 }
			    	 }
			     }
			     if(countryName.equalsIgnoreCase("HT") || countryName.equalsIgnoreCase("Haiti") )
			     {
			    	stateName = "Haiti"; 
			     }
			     else if(stateName == null || stateName.length() == 0)
			     {
			    	 stateName = countryName;
			     }
			     String address = String.format(Locale.getDefault(), "%s %s",streetNumber, routeName).trim();
			     String city = String.format(Locale.getDefault(), "%s, %s", cityName, stateName).trim();
			     // The GeoLocation gets only the "city, state" text plus the coordinates. These
			     // are read with getDouble, so a missing or non-numeric lat/lng also ends in null.
			     return new GeoLocation(city, geoLocationCoordinates.getDouble("lat"), geoLocationCoordinates.getDouble("lng"));
			 				
		     }
	   }
	   catch (Exception e) {
		   e.printStackTrace();
	   }
	   return null;
	}
	
	/**
	 * Reverse lookup against the /maps/geo endpoint that turns at most maxResult Placemark entries
	 * into Address objects. It never returns null: an IOException on the request, a body that
	 * isn't JSON, or a missing Placemark array each give an empty list.
	 */
	public static List<Address> getFromLocation(double lat, double lng, int maxResult)
	{
		// Coordinates are joined by string concatenation, so they appear in Double.toString form,
		// e.g. 40.7128, with no locale involved.
		String query = MyGlobalApp.mGeocodeServerURL + "/maps/geo?q="+lat+","+ lng + "&output=json&sensor=false";
	    String response = "";
	    List<Address> result = new ArrayList<Address>();
	    HttpClient client =  new DefaultHttpClient();
		try
		{
			   HttpGet get = new HttpGet(query);
				
			   HttpResponse hResponse = client.execute(get);
			   HttpEntity entity = hResponse.getEntity();
			   BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()));
			    
			   String buff = null;
			    
			   // readLine drops line breaks and the lines are appended with no separator, which
			   // the JSON parse below does not need.
			   while((buff = br.readLine())!=null)
			   response += buff;
		}catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Shutting down in finally releases the client once the body has been fully read or
			// the read has failed; each call builds a fresh client.
			client.getConnectionManager().shutdown();
		}
		JSONObject jsonObject;
		JSONArray coordinateArray;
		try
		{
			jsonObject = new JSONObject(response);
			// A missing "Placemark" key throws JSONException just as unparsable text does, and
			// both return the empty list.
			coordinateArray = jsonObject.getJSONArray("Placemark");
		   }catch(JSONException e)
		   {
		   return result;   
		   }
		// The loop stops at the smaller of the array length and maxResult, so maxResult 0 gives an
		// empty list. Skipped placemarks still use up an index, so maxResult 3 with the second
		// entry failing yields 2 addresses.
		for(int i = 0; i < coordinateArray.length()&&i <maxResult; i++)
		{
			Address addy = new Address(Locale.getDefault());
		    JSONObject jsl;
			try
			{
				jsl = coordinateArray.getJSONObject(i);
		
				addy.setAddressLine(0, jsl.getString("address").contains(",")? jsl.getString("address").split(",")[0]:jsl.getString("address"));
			    JSONArray coordinates = jsl.getJSONObject("Point").getJSONArray("coordinates");
				// Point.coordinates is read as [longitude, latitude, ...], so index 1 is the
				// latitude. With fewer than two entries, latitude and longitude are left unset.
				if(coordinates.length()>1)
				{
					addy.setLatitude(coordinates.getDouble(1));
					addy.setLongitude(coordinates.getDouble(0));
				}
				// jsl is reused while walking down from Country to AdministrativeArea and then to
				// SubAdministrativeArea when present. So Locality is read from the sub-area if one
				// exists and from the administrative area otherwise.
				jsl = jsl.getJSONObject("AddressDetails").getJSONObject("Country");
				addy.setCountryName(jsl.getString("CountryName"));
				addy.setCountryCode(jsl.getString("CountryNameCode"));
				jsl = jsl.getJSONObject("AdministrativeArea");
				addy.setAdminArea(jsl.getString("AdministrativeAreaName"));
				if(jsl.has("SubAdministrativeArea"))
				{
					jsl = jsl.getJSONObject("SubAdministrativeArea");
					addy.setSubAdminArea(jsl.getString("SubAdministrativeAreaName"));
				}
				jsl = jsl.getJSONObject("Locality");
				addy.setLocality(jsl.getString("LocalityName"));
				// PostalCode is read without a has() check, so a locality lacking it throws and
				// the whole placemark is dropped, while Thoroughfare below is optional.
				addy.setPostalCode(jsl.getJSONObject("PostalCode").getString("PostalCodeNumber"));
				if(jsl.has("Thoroughfare"))
				{
					addy.setThoroughfare(jsl.getJSONObject("Thoroughfare").getString("ThoroughfareName"));
				}
			} catch (JSONException e) 
			{
			
				e.printStackTrace();
				// continue skips result.add, discarding the partly filled Address.
				continue;
			}
			result.add(addy);
		}
		return result;		  
	  }

	
	/**
	 * Forward lookup on the /maps/geo endpoint. The address text is encoded as in
	 * retrieveLocation(String), and the response is parsed exactly as in the coordinate overload,
	 * with the same empty-list results on failure.
	 */
	public static List<Address> getFromLocation(String addressString, int maxResult)
	{
		String response = "";
	    List<Address> result = new ArrayList<Address>();
	    HttpClient client =  new DefaultHttpClient();
	 
		try
		{
			 String posAddressString = URLEncoder.encode(addressString, "UTF-8").replaceAll("\\+", "%20");
			 String query = MyGlobalApp.mGeocodeServerURL + "/maps/geo?q="+posAddressString + "&output=json&sensor=false";
			   HttpGet get = new HttpGet(query);
				
			   HttpResponse hResponse = client.execute(get);
			   HttpEntity entity = hResponse.getEntity();
			   BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()));
			    
			   String buff = null;
			    
			   while((buff = br.readLine())!=null)
			   response += buff;
		}catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			client.getConnectionManager().shutdown();
		}
		JSONObject jsonObject;
		JSONArray coordinateArray;
		try
		{
			jsonObject = new JSONObject(response);
			coordinateArray = jsonObject.getJSONArray("Placemark");
		   }catch(JSONException e)
		   {
		   return result;   
		   }
		// Uses the same bound as the coordinate overload: at most maxResult entries are examined,
		// and failing ones are skipped rather than replaced.
		for(int i = 0; i < coordinateArray.length()&&i <maxResult; i++)
		{
			Address addy = new Address(Locale.getDefault());
		    JSONObject jsl;
			try
			{
				jsl = coordinateArray.getJSONObject(i);
			    
				addy.setAddressLine(0, jsl.getString("address").contains(",")? jsl.getString("address").split(",")[0]:jsl.getString("address"));
			    JSONArray coordinates = jsl.getJSONObject("Point").getJSONArray("coordinates");
				if(coordinates.length()>1)
				{
					addy.setLatitude(coordinates.getDouble(1));
					addy.setLongitude(coordinates.getDouble(0));
				}
				jsl = jsl.getJSONObject("AddressDetails").getJSONObject("Country");
				addy.setCountryName(jsl.getString("CountryName"));
				addy.setCountryCode(jsl.getString("CountryNameCode"));
				jsl = jsl.getJSONObject("AdministrativeArea");
				addy.setAdminArea(jsl.getString("AdministrativeAreaName"));
				if(jsl.has("SubAdministrativeArea"))
				{
					jsl = jsl.getJSONObject("SubAdministrativeArea");
					addy.setSubAdminArea(jsl.getString("SubAdministrativeAreaName"));
				}
				jsl = jsl.getJSONObject("Locality");
				addy.setLocality(jsl.getString("LocalityName"));
				addy.setPostalCode(jsl.getJSONObject("PostalCode").getString("PostalCodeNumber"));
				if(jsl.has("Thoroughfare"))
				{
					addy.setThoroughfare(jsl.getJSONObject("Thoroughfare").getString("ThoroughfareName"));
				}
			} catch (JSONException e) 
			{
			
				e.printStackTrace();
				continue;
			}
			
			result.add(addy);
		}
		
		return result;
		         
	  }



}
