/*
 * Scrolls CommonToolBar's horizontal bar toward the tab at AppConfig.cateIndex. With wide tabs it
 * sums the tab widths before cateIndex-2.
 */
package com.selletia.babystory;

import android.widget.HorizontalScrollView;

final class ToolBarScroller implements Runnable{
	private CommonToolBar toolBar;
	
	ToolBarScroller(CommonToolBar tb){
		this.toolBar = tb;
	}

	public final void run() {
		
		HorizontalScrollView scrView = (HorizontalScrollView)this.toolBar.container.findViewById(R.id.scrollbar);
		int pos = 0;
		if(this.toolBar.wideTabs){
			for(int i = 0;i < AppConfig.cateIndex - 2;i ++){
				pos = pos + this.toolBar.tabs[i].getWidth();
			}
		}else{
			// Otherwise all tabs are taken to be as wide as the first. With cateIndex 5 and
			// 80-pixel tabs, it scrolls to 160.
			pos = this.toolBar.tabs[0].getWidth() * (AppConfig.cateIndex - 3);
		}
		scrView.scrollTo(pos,0);
		
	}

}
