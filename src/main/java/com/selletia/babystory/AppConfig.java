/*
 * Holds the process-wide static settings and state that the activities share: request parameters
 * for the package server, the tab labels, icons and keys, paging sizes, and the per-category
 * arrays. The category arrays cateTitles, cateCounts, catePages and cateImages are indexed in
 * parallel by category position. loadAssetDrawable reads an image from the app's assets and
 * returns null if anything fails. resetCateArrays gives all category arrays a new size, and keeps
 * the saved page numbers unless told to reset them or the size changed.
 */
package com.selletia.babystory;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

//package record all application config parameters
public final class AppConfig {
	
	public static String serverUrl = "http://files.example/android_pk.php";
	public static String authKey = "AUTH_SALT_PLACEHOLDER";
	private static long timeoutMillis = 20000L;
	private static int bufferSize = 2000;
	public static String imei = null;
	public static boolean cateEnabled = true;
	public static int pageSize = 20;
	
	public static int cateIndex = 0;
	public static int favorPage = 1;
	public static boolean favorChanged = false;
	public static int favorCount = - 1;
	/**
	 * tabNames, tabIcons and tabKeys are parallel arrays of five entries, so index i in each
	 * describes the same tab.
	 */
	public static String[] tabNames ={"首页","收藏","精品","推荐","更新"};
	public static int[] tabIcons ={
		R.drawable.home,
		R.drawable.favor,
		R.drawable.tab_list,
		R.drawable.recmd,
		R.drawable.download
    };
	public static char[] tabKeys ={'c','f','l','r','d'};
	public static int dbVersion = 1;
	public static int versionCode = 100;
	public static String productCode = "";
	
	public static int dbRawNum = 0;
	public static String dbName = "";
	public static String dbTable = "";
	/**
	 * These single-element arrays only fill the slot until resetCateArrays sizes them to the real
	 * category count.
	 */
	public static String[] cateTitles ={""};
	public static int[] cateCounts = {-1};
	public static int[] catePages = {1};
	public static String[] cateImages = {""};
	
	public final static Drawable loadAssetDrawable(Context ctx,String fileName){
		Drawable drw = null;
		InputStream openInputStream = null;
		try{
			if(ctx != null && fileName != null){
				openInputStream = ctx.getAssets().open(fileName);
			}
			// Any exception here, including a missing asset, is swallowed and leaves drw null.
			drw = Drawable.createFromStream(openInputStream,"src");
		}catch(Exception ex){
			
		}finally{
			// The stream is closed in finally so it is released whether or not decoding succeeded.
			if(openInputStream != null){
				try{
					openInputStream.close();
				}catch(Exception exx){
					
				}
			}
		}
		return drw;
	}
	
	public final static void resetCateArrays(int size,boolean resetPages){
		// A size of zero or less leaves every array untouched.
		if(size > 0){
			cateTitles = null;
			cateCounts = null;
			cateImages = null;
			cateTitles = new String[size];
			cateImages = new String[size];
			cateCounts = new int[size];
			// Example: with catePages of length 5, resetCateArrays(5,false) keeps the saved pages,
			// while resetCateArrays(8,false) replaces them with eight 1s.
			if(resetPages || AppConfig.catePages.length != size){
				catePages = null;
				catePages = new int[size];
				for(int i = 0;i < size;i ++){
					catePages[i] = 1;
				}
			}
		}
	}
}
