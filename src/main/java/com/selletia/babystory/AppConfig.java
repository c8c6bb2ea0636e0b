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
	public static boolean enabled = true;
	public static int pageSize = 20;
	
	public static int tabCount = 0;
	public static int defaultMode = 1;
	public static boolean updating = false;
	public static int selectedPosition = - 1;
	public static String[] cateNames ={"首页","收藏","精品","推荐","更新"};
	public static int[] cateIcons ={
		R.drawable.home,
		R.drawable.favor,
		R.drawable.tab_list,
		R.drawable.recmd,
		R.drawable.download
    };
	public static char[] cateKeys ={'c','f','l','r','d'};
	public static int minVersion = 1;
	public static int versionCode = 100;
	public static String productCode = "";
	
	public static int pageIndex = 0;
	public static String lastError = "";
	public static String lastMessage = "";
	public static String[] cateTitles ={""};
	public static int[] cateIds = {-1};
	public static int[] cateSelected = {1};
	public static String[] cateImages = {""};
	
	public final static Drawable loadAssetDrawable(Context ctx,String fileName){
		Drawable drw = null;
		InputStream openInputStream = null;
		try{
			if(ctx != null && fileName != null){
				openInputStream = ctx.getAssets().open(fileName);
			}
			drw = Drawable.createFromStream(openInputStream,"src");
		}catch(Exception ex){
			
		}finally{
			if(openInputStream != null){
				try{
					openInputStream.close();
				}catch(Exception exx){
					
				}
			}
		}
		return drw;
	}
	
	public final static void resetCateArrays(int size,boolean resetSelected){
		if(size > 0){
			cateTitles = null;
			cateIds = null;
			cateImages = null;
			cateTitles = new String[size];
			cateImages = new String[size];
			cateIds = new int[size];
			if(resetSelected || AppConfig.cateSelected.length != size){
				cateSelected = null;
				cateSelected = new int[size];
				for(int i = 0;i < size;i ++){
					cateSelected[i] = 1;
				}
			}
		}
	}
}
