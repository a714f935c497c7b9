/*
 * Reports in-app order events to a remote tracking service over HTTP GET. Each track method starts
 * a new thread that builds a MyOrderInfo from the given JSON, signs it with getSig, turns it into
 * a query URL with getWYOrderUrl and sends it, logging the body of a 200 response. getSig works
 * through one static sorted map that it clears and refills on every call. So the signed text
 * covers its pairs in key order, while the URL lists them in a fixed order of its own.
 */
package org.cocos2dx.lua;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class WYHelper {

    /**
     * Static and shared by every getSig call; it holds only the current call's pairs because
     * getSig clears it first.
     */
    private static Map<Object, Object> sortMap;
    static {
        // The comparator casts both keys to String, so only String keys may go in. It orders them
        // by plain compareTo, where upper case sorts before lower, giving channelId,
        // googleOrderId, googleParams, orderId, platformUid, playerId, playerLevel, playerName,
        // playerVIP, productId, productMoney, productName, serverId, time.
        sortMap = new TreeMap<Object, Object>( new Comparator<Object>() {
    		@Override
    		public int compare(Object lhs, Object rhs) {
    			String lstr = (String)lhs;
    			String rstr = (String)rhs;
    			return lstr.compareTo(rstr);
    		}
        	
        });
    }
    
    // MD5 over the key-sorted "key=value" pairs followed by the salt
    private static String getSig( MyOrderInfo info ) {
    	
    	// A null order signs as the empty string without touching the shared map.
    	if ( info == null ) {
    		return "";
    	}
    	StringBuffer strBuffer = new StringBuffer();
    	try {
			sortMap.clear();
			sortMap.put("channelId", info.getChannelid());
			sortMap.put("serverId", info.getSvrid());
			sortMap.put("platformUid", info.getUserid());
			sortMap.put("playerId", info.getPlayerid());
			sortMap.put("playerName", info.getPlayerName());
			sortMap.put("playerLevel", info.getPlayerLevel());
			sortMap.put("playerVIP", info.getPlayerVIP());
			sortMap.put("productId", info.getProductId());
			sortMap.put("productName", info.getProductName());
			sortMap.put("productMoney", info.getProductMoney());
			sortMap.put("orderId", info.getOrderId());
			sortMap.put("time", info.getTime());
			// The Google order id pair is added only when that id is set, and googleParams only
			// inside that case, matching the parameters getWYOrderUrl puts in the URL.
			if ( info.getGoogleOrderId() != null ) {
				sortMap.put("googleOrderId", info.getGoogleOrderId());
				if ( info.getOriginalJson() != null ) {
					sortMap.put("googleParams", info.getOriginalJson());
				}
			}
			
			Set<Map.Entry<Object, Object>> sortSet = sortMap.entrySet();
			Iterator <Map.Entry<Object, Object>> iter = sortSet.iterator();
			// Pairs are joined with no separator between them: channelId 7 and serverId 2 give
			// "channelId=7serverId=2...". A null value is appended as the text "null".
			while ( iter.hasNext() ) {
				Map.Entry<Object, Object> entry = iter.next();
				strBuffer.append( entry.getKey() );
				strBuffer.append( "=" );
				strBuffer.append( entry.getValue() );
			}
			strBuffer.append("YOUR_SIGN_SALT");
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return Md5Utils.md5(strBuffer.toString());
    }
    
    /**
     * Appends each field to the given base URL as a UTF-8 URL-encoded query parameter, with sig
     * last. Only UnsupportedEncodingException is caught, so any other exception from a getter or
     * from encode reaches the caller.
     */
    public static String getWYOrderUrl( MyOrderInfo info, String sig, String url ) {
    	StringBuffer strBuffer = new StringBuffer(url);
    	try {
    		strBuffer.append("?channelId=" );
    		strBuffer.append( URLEncoder.encode( info.getChannelid(), "utf-8") );
    		
    		strBuffer.append("&serverId=");
    		strBuffer.append( URLEncoder.encode( info.getSvrid(), "utf-8") );
    		
    		strBuffer.append("&platformUid=");
    		strBuffer.append( URLEncoder.encode( info.getUserid(), "utf-8") );
    		
    		strBuffer.append("&playerId=");
    		strBuffer.append( URLEncoder.encode( info.getPlayerid(), "utf-8") );
    		
    		strBuffer.append("&playerName=");
    		strBuffer.append( URLEncoder.encode( info.getPlayerName(), "utf-8") );

    		strBuffer.append("&playerLevel=");
    		strBuffer.append( URLEncoder.encode( info.getPlayerLevel(), "utf-8") );

    		strBuffer.append("&playerVIP=");
    		strBuffer.append( URLEncoder.encode( info.getPlayerVIP(), "utf-8") );

    		strBuffer.append("&productId=");
    		strBuffer.append( URLEncoder.encode( info.getProductId(), "utf-8") );

    		strBuffer.append("&productName=");
    		strBuffer.append( URLEncoder.encode( info.getProductName(), "utf-8") );

    		strBuffer.append("&productMoney=");
    		strBuffer.append( URLEncoder.encode( info.getProductMoney(), "utf-8") );

    		strBuffer.append("&orderId=");
    		strBuffer.append( URLEncoder.encode( info.getOrderId(), "utf-8" ) );
    		
    		if ( info.getGoogleOrderId() != null ) {
    			strBuffer.append("&googleOrderId=");
    			strBuffer.append( URLEncoder.encode( info.getGoogleOrderId(), "utf-8" ) );
    			
    			if ( info.getOriginalJson() != null  ) {
    				strBuffer.append("&googleParams=");
    				strBuffer.append( URLEncoder.encode( info.getOriginalJson(), "utf-8" ) );
    			}
    		}
    		
    		// Here time follows the optional Google parameters; in the signed text it sorts last
    		// whatever this order is.
    		strBuffer.append("&time=");
    		strBuffer.append( URLEncoder.encode( info.getTime(), "utf-8") );
    		
    		strBuffer.append("&sig=");
    		strBuffer.append( URLEncoder.encode( sig, "utf-8") );
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	}
    	return strBuffer.toString();
    }
    
    public static final String TRACK_HOST_NAME = "uc-a.game-center.example";
    public static final String TRACK_GOOGLE_INIT_ORDER = "http://uc-a.game-center.example/usercenterWeb/dmw/DmwService/initOrder";
    public static final String TRACK_GOOGLE_SUCC_ORDER = "http://uc-b.game-center.example/usercenterWeb/dmw/DmwService/succOrder";
    
    public static final String PAY_URL = "http://uc-b.game-center.example/twdmwpayment/";
    
    /**
     * Returns at once; the work runs on a new thread, with null passed as MyOrderInfo's second
     * argument.
     */
    public static void trackGoogleInitOrder( final JSONObject jsonObj ) {
    	
        
        new Thread( new Runnable() {
        	
        	public void run() {
        		MyOrderInfo info = new MyOrderInfo( jsonObj, null );
	        	// These two calls sit outside the try, so an exception from them ends the thread
	        	// before any request is sent.
	        	String sigString = getSig( info );
	        	String urlString = getWYOrderUrl( info, sigString, TRACK_GOOGLE_INIT_ORDER );
        		HttpClient client = null;
        		try {
		        	HttpGet request = new HttpGet( urlString );
		        	client = new DefaultHttpClient();
		        	// The request goes to TRACK_HOST_NAME as the target host. The body is read and
		        	// logged only for status 200; other statuses are ignored.
		        	HttpResponse response = client.execute( new HttpHost( TRACK_HOST_NAME ), request, new BasicHttpContext() );
		        	if ( response.getStatusLine().getStatusCode() == 200 ) {
		        		String strResult = EntityUtils.toString(response.getEntity());
		                Log.i("MyTest", "InitOrder result ==== " + strResult );
		        	}
        		} catch ( Exception e ) {
        			e.printStackTrace();
        		} finally {
        			if ( client != null ) {
        				// Shutting down the connection manager in finally frees the client's
        				// connections whether or not the request failed.
        				client.getConnectionManager().shutdown();
        			}
        		}
        	}
        }).start();
    }
    
    /**
     * Same flow as trackGoogleInitOrder, but passes jsonString to MyOrderInfo and builds the
     * order, signature and URL inside the try, so any failure there is printed instead of ending
     * the thread.
     */
    public static void trackGoogleSuccOrder( final JSONObject jsonObj, final String jsonString ) {
        
        new Thread( new Runnable() {
        	
        	public void run() {
        		HttpClient client = null;
        		try {
		        	MyOrderInfo info = new MyOrderInfo( jsonObj, jsonString );
		        	String sigString = getSig( info );
		        	String urlString = getWYOrderUrl( info, sigString, TRACK_GOOGLE_SUCC_ORDER );
		        	HttpGet request = new HttpGet( urlString );
		        	client = new DefaultHttpClient();
		        	HttpResponse response = client.execute( new HttpHost( TRACK_HOST_NAME ), request, new BasicHttpContext() );
		        	if ( response.getStatusLine().getStatusCode() == 200 ) {
		        		String strResult = EntityUtils.toString(response.getEntity());
		                Log.i("MyTest", "SuccOrder result ==== " + strResult );
		        	}
        		} catch (Exception e) {
        			e.printStackTrace();
        		} finally {
        			if ( client != null ) {
        				client.getConnectionManager().shutdown();
        			}
        		}
        		
        	}
        }).start();
    }
}
