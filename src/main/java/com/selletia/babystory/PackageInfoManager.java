/*
 * Gets a JSON description of promoted apps and of an available update, then parses it into a
 * recommendation list, an app list and update details. The JSON comes from a cache file or from a
 * signed POST to AppConfig.serverUrl. One instance is created lazily, and its constructor runs the
 * whole fetch and parse synchronously, so the first getInstance call blocks on file and network
 * I/O. The raw JSON is kept in a static field, so later parses in the same process reuse it. The
 * getters return whatever parsing produced, and each list stays null when its key is absent.
 */
package com.selletia.babystory;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PackageInfoManager {
	private Context context;
	private File cacheDir;
	/**
	 * This is only fetched while null. A failed fetch returns "", which is non-null, so it is not
	 * fetched again in this process.
	 */
	private static String cachedJson = null;
	private ArrayList appList = null;
	private ArrayList recommendList = null;
	private AppInfo updateInfo = null;
	
	private static PackageInfoManager instance = null;

	/**
	 * Only the first caller's context is kept, and contexts passed on later calls are ignored.
	 */
	public static PackageInfoManager getInstance(Context context){
		if(instance != null){
			return instance;
		}
		instance = new PackageInfoManager(context);
		return instance;
	}
	private PackageInfoManager(Context context){
		this.context = context;
		this.cacheDir = this.context.getCacheDir();
		this.loadPackageInfo();
	}

	
	/**
	 * Returns the lowercase hex MD5 of the text's bytes in the default charset: 16 digest bytes
	 * give 32 characters. It returns "" if MD5 is unavailable.
	 */
	public final static String md5(String text){
		final char[] hexDigits = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
		byte[] strTemp = text.getBytes();
		MessageDigest mdTemp;
		try {
			mdTemp = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			Log.e("ebar","fail to do the md5");
			return "";
		}
		mdTemp.update(strTemp);
        byte[] rlt = mdTemp.digest();
        int rltLen = rlt.length;
        char[] str = new char[rltLen * 2]; 
        int k = 0;
        for (int i = 0;i < rltLen;i ++) { 
        	byte byte0 = rlt[i]; 
        	// The mask undoes sign extension. The byte 0xA7 becomes the int -89, so >>> 4 gives
        	// 0x0FFFFFFA, and & 0xf keeps 0xA, giving 'a'. The low nibble then gives '7'.
        	str[k ++] = hexDigits[byte0 >>> 4 & 0xf];
        	str[k ++] = hexDigits[byte0 & 0xf];
        }
		return new String(str);
	}
	private void loadPackageInfo(){
		if(cachedJson == null){
			cachedJson = this.fetchPackageInfo(); 
		}
		// Parsing is skipped for an empty or null result, which leaves all three fields null.
		if(cachedJson != "" && cachedJson != null){
			try {
				JSONObject objInfo = new JSONObject(cachedJson);
				if(objInfo.length() > 0){
					ArrayList recommAppNames = new ArrayList();
					AppInfo appInfo;
					if(objInfo.has("recommend") && !objInfo.isNull("recommend")){
						
						// Each recommend entry needs a pname. Its name is also recorded so the app
						// list can exclude it.
						JSONArray jsonArr = objInfo.getJSONArray("recommend");
						if(jsonArr != null){
							recommendList = new ArrayList();
							for(int i = 0;i < jsonArr.length();i ++){
								JSONObject jsonObj = (JSONObject)jsonArr.opt(i);
								if(jsonObj.has("pname")){
									appInfo = new AppInfo();
									appInfo.packageName = jsonObj.getString("pname");
									recommAppNames.add(jsonObj.getString("pname"));
									if(jsonObj.has("pdesc")){
										appInfo.description = jsonObj.getString("pdesc");
									}
									if(jsonObj.has("picon")){
										appInfo.iconUrl = jsonObj.getString("picon");
									}
									if(jsonObj.has("download_link")){
										appInfo.downloadLink = jsonObj.getString("download_link");
									}
									recommendList.add(appInfo);
								}
							}
						}
					}
					if(objInfo.has("applist") && !objInfo.isNull("applist")){
						JSONArray jsonArr = objInfo.getJSONArray("applist");
						if(jsonArr != null){
							appList = new ArrayList();
							for(int i = 0;i < jsonArr.length();i ++){
								JSONObject jsonObj = (JSONObject)jsonArr.opt(i);
								// A package that is already recommended is skipped, so each
								// package appears in at most one list. If recommend has a and
								// applist has a and b, appList gets only b.
								if(jsonObj.has("pname") && !recommAppNames.contains(jsonObj.getString("pname"))){
									appInfo = new AppInfo();
									appInfo.packageName = jsonObj.getString("pname");
									
									if(jsonObj.has("pdesc")){
										appInfo.description = jsonObj.getString("pdesc");
									}
									if(jsonObj.has("picon")){
										appInfo.iconUrl = jsonObj.getString("picon");
									}
									if(jsonObj.has("download_link")){
										appInfo.downloadLink = jsonObj.getString("download_link");
									}
									appList.add(appInfo);
								}
							}
						}
					}
					recommAppNames.clear();
					if(objInfo.has("update") && !objInfo.isNull("update")){
						JSONObject jsonObj = objInfo.getJSONObject("update");
						// Update details are built only for a version above AppConfig.versionCode
						// that also has a download_link. With versionCode 100, version 101
						// qualifies and version 100 leaves updateInfo null.
						if(jsonObj.has("version") && jsonObj.getInt("version") > AppConfig.versionCode){
							if(jsonObj.has("download_link")){
								this.updateInfo = new AppInfo();
								if(jsonObj.has("pdesc")){
									this.updateInfo.description = jsonObj.getString("pdesc");
								}
								this.updateInfo.downloadLink = jsonObj.getString("download_link");
							}
						}
					}
				}
				
			} catch (JSONException e) {
				// Lists filled before the exception keep the entries they already hold.
				e.printStackTrace();
				Log.v("ebar","Fail to parse packageinfo throw JSONException");
			}
		}
	}
	
	private String fetchPackageInfo(){
		String result = "";
		// The cached response lives in info.pck inside the app's cache directory.
		String packageFile = this.cacheDir.getAbsolutePath() + File.separator + "info.pck";
		File saveFile = null;
		ConnectivityManager  connectivity = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);    
		boolean isNetAvailable = false;
        // The network counts as available only when an active network reports itself available.
        if (null != connectivity){    
            NetworkInfo activeNetWork = connectivity.getActiveNetworkInfo();
            if(null !=activeNetWork){
                isNetAvailable = activeNetWork.isAvailable();    
            }
        } 
		if(!this.cacheDir.exists()){
			this.cacheDir.mkdirs();
		}
		if(this.cacheDir.exists()){
			saveFile = new File(packageFile);
			if(saveFile.exists() && saveFile.isFile() && saveFile.canWrite()){
				Calendar current = Calendar.getInstance();
				long changeTime = current.getTimeInMillis() - saveFile.lastModified();
				Log.v("ebar","package file changeTime,last modify" + changeTime + "," + saveFile.lastModified());
				//load from network
				if(changeTime >= 24 * 60 * 60 * 1000 && isNetAvailable){
					
				}else{
					String lineBuffer = "";
					try (BufferedReader objReader = new BufferedReader(new FileReader(saveFile))) {
						while((lineBuffer = objReader.readLine()) != null){
							// The lines are joined without separators, which JSON parsing
							// tolerates.
							result += lineBuffer;
						}
						Log.v("ebar","load package manager from local");
						return result;
					} catch (FileNotFoundException e) {
						Log.v("ebar","read package info throw FileNotFoundException");
						return "";
					} catch (IOException e) {
						Log.v("ebar","read package info throw ioexception");
						return "";
					}
				}
					
			}
		}
		
		if(!isNetAvailable)
			return "";
		Log.v("ebar","load package manager from network");
		HttpPost httpRequest = new HttpPost(AppConfig.serverUrl);
		List params = new ArrayList();
		params.add(new BasicNameValuePair("ver",AppConfig.versionCode + ""));
		params.add(new BasicNameValuePair("pcode",AppConfig.productCode));
		params.add(new BasicNameValuePair("ucode",AppConfig.imei));
		// The signature is the MD5 of authKey, productCode, imei and versionCode concatenated in
		// that order. A null imei joins as the text "null".
		String sign = md5(AppConfig.authKey + AppConfig.productCode + AppConfig.imei + AppConfig.versionCode);
		if(sign == ""){
			return "";
		}
		params.add(new BasicNameValuePair("auth",sign));
		try{
		        HttpEntity httpEntity = new UrlEncodedFormEntity(params,"UTF-8");
		        httpRequest.setEntity(httpEntity);
	
		        HttpClient httpClient = new DefaultHttpClient();
		        HttpResponse httpResponse = httpClient.execute(httpRequest);
		        // Any status other than 200 yields an empty result.
		        if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
		                result = EntityUtils.toString(httpResponse.getEntity());
		        }else{
		        	Log.e("ebar",httpResponse.getStatusLine().toString());
		        	result = "";
		        }
		} catch (ClientProtocolException e) {
				 Log.e("ebar",String.valueOf(e.getMessage()));
		        result = "";
		} catch (IOException e) {
			result = "";
		    Log.e("ebar",String.valueOf(e.getMessage()));

		} catch (Exception e){
			result = "";
		   Log.e("ebar",String.valueOf(e.getMessage()));
		}
		// An empty result leaves the existing cache file in place.
		if(result.length() == 0 || !this.cacheDir.exists()){
			return result;
		}
		// Every regular file in the cache directory is deleted, including the old info.pck, before
		// the new response is written. Subdirectories are left alone.
		for(File f : this.cacheDir.listFiles()){
			if(f.isFile()){
				try{
					f.delete();
				}catch(Exception ex){
					
				}
			}
		}
		try (FileOutputStream fos = new FileOutputStream(saveFile)) {
			fos.write(result.getBytes());
		} catch (FileNotFoundException e) {
			Log.e("ebar","Fail to write package file throw FileNotFoundException");
		} catch (IOException e) {
			Log.e("ebar","Fail to write package file throw io exception");
		}
		return result;
	}
	/**
	 * @return the appList
	 */
	public ArrayList getAppList() {
		return appList;
	}
	/**
	 * @return the recommendList
	 */
	public ArrayList getRecommendList() {
		return recommendList;
	}
	/**
	 * @return the updateInfo
	 */
	public AppInfo getUpdateInfo() {
		return updateInfo;
	}
}
