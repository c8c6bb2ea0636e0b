/*
 * Pages through articles from DbManager. loadData shows a progress dialog and starts
 * ListLoadThread, which runs fetchPage off the UI thread. fetchPage posts what=1 with a cursor, or
 * what=0, to ListHandler. The page buttons change the page kept in AppConfig and then reload. Tab
 * clicks in CommonToolBar set cateIndex and call onItemSelected, which also reloads. Tapping an
 * article opens DetailActivity with artid, position and from. onResume reloads the favorites after
 * DetailActivity has set favorChanged. The adapter's cursor is closed on back when standalone and
 * in onDestroy.
 */
package com.selletia.babystory;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A paged article list showing either favorites (from == 1) or the category at AppConfig.cateIndex.
 * Page state lives in AppConfig: favorPage is the favorites page, catePages[tab] the category
 * page, favorCount the cached favorites count, and cateCounts[tab] the cached category count,
 * negative while not yet counted.
 */
public class ListActivity extends MyAdView implements View.OnClickListener , AdapterView.OnItemClickListener,ItemSelectListener{
	
	ListView listView = null;
	
	ProgressDialog progressDialog = null;
	
	boolean loading = false;
	
	CursorListAdapter adapter = null;
	
	int from = 0;
	
	Drawable emptyDrawable = null;
	
	private TextView pageUp,pageDown;
	
	TextView pageNum;
	
	boolean adapterSet = false;
	
	Handler handler = new ListHandler(this);
	
	
	// Runs on the loader thread: loads the current page and hands its cursor to the handler,
	// which puts it into the adapter on the UI thread, correcting the favor page number when it
	// is out of range.
	static void fetchPage(ListActivity activity) {
		int result;
		Cursor loaded = null;
		// The loop retries only after the favorites page has been clamped. Example with a page
		// size of 10: favorites drop from 3 pages to 2 while on page 3. The first pass sets
		// favorPage to 2, and the second pass loads offset 10.
		while(true) {
			int page = activity.currentPage();
			int pageCnt = activity.pageCount();
			Log.v("ebar", "get more list,from"+activity.from+" curpage"+page);
			if(page>0&&page<=pageCnt) {
				int offset = (page-1)*AppConfig.pageSize;
				Cursor cursor;
				if(activity.from==1) {
					// favorChanged is cleared before the query. pageCount has already recounted
					// the favorites on this pass.
					AppConfig.favorChanged = false;
					cursor = DbManager.getFavorInstance(activity).queryPage(offset, AppConfig.pageSize);
				} else {
					cursor = DbManager.getInstance(activity).queryPageByCate(offset, AppConfig.pageSize, AppConfig.cateTitles[AppConfig.cateIndex]);
				}
				if(cursor!=null) {
					loaded = cursor;
					result = 1;
					break;
				}
			} else {
				Log.v("ebar", "curPage:"+page+",maxPage="+pageCnt+"minPage=1");
				if(activity.from==1&&AppConfig.favorChanged) {
					// With no favorites left, the page resets to 1. The result is 1 with a null
					// cursor, which yields an empty list.
					if(pageCnt==0) {
						AppConfig.favorPage = 1;
						result = 1;
						break;
					}
					if(page>pageCnt) {
						AppConfig.favorPage = pageCnt;
						continue;
					}
					if(page<0) {
						AppConfig.favorPage = 1;
						continue;
					}
				}
			}
			// Reached when a query returns null, when a category page is out of range, or when
			// favorites are unchanged. It is also reached when the page is 0 with pages available,
			// since none of the clamps above match that case.
			result = 0;
			break;
		}
		activity.handler.obtainMessage(result, loaded).sendToTarget();
	}
	
	/**
	 * While loading is set, further calls do nothing, so quick taps start no parallel loaders.
	 */
	private void loadData() {
		if(!loading) {
			loading = true;
			progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading));
		
			ListLoadThread thread = new ListLoadThread(this);
			thread.start();
		}
	}
	
	/**
	 * Favorites keep a single page. Categories keep one page per tab, so a tab reopens on its last
	 * viewed page.
	 */
	final int currentPage() {
		if(from==1) 
			return AppConfig.favorPage;
		else
			return AppConfig.catePages[AppConfig.cateIndex];
	}
	
	/**
	 * This is a ceiling division of the item count by the page size. Example: 25 items with a page
	 * size of 10 gives 3 pages, and 0 items gives 0 pages. Favorites are recounted whenever
	 * favorChanged is set. A category is counted only while its cached count is negative.
	 */
	final int pageCount() { 
		int cnt = 0;
		if(from==1) {
			if(AppConfig.favorChanged||AppConfig.favorCount<0){
				AppConfig.favorCount=(int)DbManager.getFavorInstance(this).count();
				Log.v("ebar", "favor art count"+AppConfig.favorCount);
			}
			
			cnt = AppConfig.favorCount/AppConfig.pageSize;
			if(AppConfig.favorCount %AppConfig.pageSize>0)
				cnt++;
		} else {
			if(AppConfig.cateCounts[AppConfig.cateIndex]<0)  {
				AppConfig.cateCounts[AppConfig.cateIndex] = (int)DbManager.getInstance(this).countByCate(AppConfig.cateTitles[AppConfig.cateIndex]);
				Log.v("ebar", "cate "+AppConfig.cateTitles[AppConfig.cateIndex]+" art count: "+AppConfig.cateCounts[AppConfig.cateIndex]);
			}

			cnt = AppConfig.cateCounts[AppConfig.cateIndex]/AppConfig.pageSize;
			if(AppConfig.cateCounts[AppConfig.cateIndex]%AppConfig.pageSize>0)
				cnt++;
		}
		return cnt;
	}

	@Override
	public final void onItemSelected(int position) {
		//onclick on the toolbar.
		Log.v("ebar","Cate click: current cate index"+position);
		loadData();
	}


	@Override
	public void onClick(View v) {
		if(pageUp!=null&&v.equals(pageUp)) {
			if(from==1){
				// At the first page, the page stays at 1 and nothing reloads.
				if(AppConfig.favorPage>1) {
					AppConfig.favorPage--;
					loadData();
				} else {
					AppConfig.favorPage = 1;
				}
			} else {
				if(AppConfig.catePages[AppConfig.cateIndex]>1) {
					AppConfig.catePages[AppConfig.cateIndex]--;
					loadData();
				} else {
					AppConfig.catePages[AppConfig.cateIndex]=1;
				}
			}
		} else if (pageDown!=null&&v.equals(pageDown)){
			int pageCnt = pageCount();
			if(from==1) {
				// The page moves forward only while it is below the page count. Example: with 3
				// pages and page 3 showing, the page is set to 3 and nothing reloads. Values of 0
				// or below reset to 1 without loading.
				if(AppConfig.favorPage>0&&AppConfig.favorPage<pageCnt) {
					AppConfig.favorPage++;
					loadData();
				} else if(AppConfig.favorPage<=0) {
					AppConfig.favorPage=1;
				} else {
					AppConfig.favorPage=pageCnt;
				}
			} else {
				if(AppConfig.catePages[AppConfig.cateIndex]>0&&AppConfig.catePages[AppConfig.cateIndex]<pageCnt) {
					AppConfig.catePages[AppConfig.cateIndex]++;
					loadData();
				} else if (AppConfig.catePages[AppConfig.cateIndex]<=0) {
					AppConfig.catePages[AppConfig.cateIndex] = 1;
				} else {
					AppConfig.catePages[AppConfig.cateIndex] = pageCnt;
				}
			}
		}
		
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setWindowAnimations(android.R.style.Animation_Toast);
        setContentView(R.layout.list);
        
        Intent intent = getIntent();
		
		Bundle bundle = intent.getExtras();
		
		if(bundle!=null) {
			from = bundle.getInt("from");
		}
		
		
		CommonToolBar toolbar = (CommonToolBar)findViewById(R.id.catetoolbar);
		
        if(AppConfig.cateEnabled) {
			if(from!=1) {
				
				//load cate into toolbar
				if(AppConfig.cateTitles!=null&&AppConfig.cateTitles.length>=2&&toolbar.tabs==null) {
					int fixedLen=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 90,getResources().getDisplayMetrics());
					RelativeLayout.LayoutParams wideLayoutParams=null;
					toolbar.container = (RelativeLayout) ((LayoutInflater) toolbar.getContext()
			                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toolbar, null);
		
					RelativeLayout.LayoutParams shortParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					toolbar.addView(toolbar.container,shortParams);
					
					LinearLayout layout=(LinearLayout)toolbar.container.findViewById(R.id.barpannel);
					
					//create the tabs
					toolbar.tabs = new TextView[AppConfig.cateTitles.length];
					
					for(int i=0;i<AppConfig.cateTitles.length;i++) {
						toolbar.tabs[i]=new TextView(this);
						toolbar.tabs[i].setId(i);
						toolbar.tabs[i].setText(AppConfig.cateTitles[i]);

						// Titles of 4 or more characters share one fixed width of 90sp converted
						// to pixels, and wideTabs is set. Shorter titles wrap their content.
						if(AppConfig.cateTitles[i].length()>=4) {
							if(null==wideLayoutParams) {
								wideLayoutParams=new RelativeLayout.LayoutParams(fixedLen,RelativeLayout.LayoutParams.WRAP_CONTENT);
								toolbar.wideTabs = true;
							}
							toolbar.tabs[i].setLayoutParams(wideLayoutParams);
						} else {
							toolbar.tabs[i].setLayoutParams(shortParams);
						}
						toolbar.tabs[i].setGravity(Gravity.CENTER);
						toolbar.tabs[i].setOnClickListener(toolbar);
						layout.addView(toolbar.tabs[i]);
					}
					
					//select the current tab
					toolbar.updateTabs();
					
					// Posting defers ToolBarScroller until after onCreate returns and the new tabs
					// are in the view tree.
					if(AppConfig.cateIndex>3)
						toolbar.post(new ToolBarScroller(toolbar));
				}
				// Makes tab clicks call onItemSelected, which reloads the newly selected category.
				toolbar.listener = this;
			}
        }
        
        //Ad
        loadAd(R.id.adview_listpage);
        
        listView = (ListView)findViewById(R.id.artList);
        
        pageUp = (TextView) findViewById(R.id.page_up);
        pageDown = (TextView) findViewById(R.id.page_down);
        pageNum = (TextView) findViewById(R.id.page_num);
        
        if(pageUp!=null)
        	pageUp.setOnClickListener(this);
        if(pageDown!=null)
        	pageDown.setOnClickListener(this);
       
        adapter = new CursorListAdapter(this,this);
        
        listView.setOnItemClickListener(this);
        
		loadData();
		
        //Drawable
		emptyDrawable = getResources().getDrawable(R.drawable.none);
    }
	
	
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		if(v!=null) {
			// The item id is the article id. Rows with ids of 0 or below are ignored.
			// DetailActivity reads artid and from.
			int artId = (int)parent.getItemIdAtPosition(position);
			if(artId>0) {
				Intent intent = new Intent(this,DetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("artid", artId);
				bundle.putInt("position", position);
				bundle.putInt("from", from);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.v("ebar","press the key back");
			// Standalone, the activity closes the cursor, destroys the ad and finishes. As a
			// child, it returns false and leaves back to the parent.
			if (getParent() == null) {
		    	Log.v("ebar", "the list activity is not a child");
		    	if(adapter!=null) {
		    		adapter.closeCursor();
		    	}
		    	Log.v("ebar", "close the cursor");
		    	destroyAd();
		    	ListActivity.this.finish();
		    	return true;
		    } else {
		    	Log.v("ebar", "the list activity is  a child");
		    	return false;
		    }
			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.v("ebar", "on resume list");
		// Collecting, deleting or recording in DetailActivity sets favorChanged. The favorites
		// page is then reloaded on return, unless a load is already running.
		if(from==1&&AppConfig.favorChanged&&!loading) {
			Log.v("ebar", "favor,onResume refresh the data");
			loadData();
		}
	}
	
	@Override
	protected void onDestroy() {
		// However the list ends, standalone or as a child, its cursor is closed.
		if(adapter!=null)
			adapter.closeCursor();
		super.onDestroy();
	}
	
}
