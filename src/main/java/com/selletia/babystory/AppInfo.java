package com.selletia.babystory;

public final class AppInfo{
	/*应用的包名*/
	String packageName = "";
	/*应用的描述*/
	String description = "";
	/*应用的下载链接*/
	String downloadLink = "";
	/*应用的图标链接*/
	String iconUrl = "";
}
