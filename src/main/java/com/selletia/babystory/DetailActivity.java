/*
 * Shows one article and lets the user collect it, delete it, or record and play an audio note for
 * it. The article comes from the favorites database when from is 1, otherwise from the main
 * database, and is rendered into a WebView inside an inline-styled HTML wrapper. Each article's
 * audio lives in <articleId>.amr in an audio folder under the package name. Recording and playback
 * exclude each other through the recording and playing flags. finishAndRelease is the single exit
 * path, used by back, the back button, deletion and onDestroy.
 */
package com.selletia.babystory;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.selletia.common.KeyTool;

import java.io.File;

public class DetailActivity extends MyAdView implements View.OnClickListener {
	
	private TextView backButton;
	
	private TextView collectionButton;
	
	private TextView recordButton;
	
	TextView playButton;
	
	private String postIdKey = "postid";
	
	private String mimeType = "text/html";
	
	private String encoding = "utf-8";
	
	private Intent intent;
	
	/**
	 * 1 means the screen was opened from favorites; any other value means the main list. It picks
	 * the source database and whether the collection button deletes or adds.
	 */
	private int from = 0;
	
	/**
	 * Stays 0 when the extras lack "artid". That hides the audio buttons and leaves the article
	 * body empty.
	 */
	private int articleId ;
	
	private boolean recording = false;
	
	boolean playing = false;
	
	/**
	 * The single row from queryById. Column 2 is the body text. Columns 0 to 4 are copied into
	 * favorites on collect and after a recording.
	 */
	private Cursor cursor = null;
	
	private MediaPlayer player = null;
	
	private MediaRecorder recorder = null;
	
	/**
	 * When null, the record and play buttons are hidden and get no click listener.
	 */
	private File audioFile = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getWindow().setWindowAnimations(android.R.style.Animation_Toast);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.detail);
        
        intent = getIntent();
        
        Bundle bundle = intent.getExtras();
        if(bundle!=null) {
        	articleId = bundle.getInt("artid");
        	from = bundle.getInt("from");
        }
        
        backButton = (TextView)findViewById(R.id.back_btn);
        collectionButton = (TextView)findViewById(R.id.collection_btn);
        
        backButton.setOnClickListener(this);
        // Both branches attach the same listener, and only the label differs. onClick checks from
        // again to choose between deleting and adding.
        if(from==1) {
	        collectionButton.setText(R.string.del_btn);
	        collectionButton.setOnClickListener(this);
        }
        else {
        	collectionButton.setText(R.string.collection_btn);
        	collectionButton.setOnClickListener(this);
        }
        
        recordButton = (TextView) findViewById(R.id.btnStart);
        playButton = (TextView) findViewById(R.id.btnPlay);

        String audioPath= "";
        
        
        // Example: with mounted external storage the folder becomes <external
        // root>/<package>/audio/. Otherwise it becomes <data dir>/data/<package>/audio/.
        if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
	    	audioPath = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator;
	    } else {
	    	audioPath = Environment.getDataDirectory().getAbsolutePath()+File.separator+"data"+File.separator; 
	    }
        Log.v("ebar","audio File Path:"+audioPath);
        
	    audioPath = new String(audioPath+this.getPackageName()+File.separator+"audio"+File.separator);
	    
	    try {
	    	File audioFolder = new File(audioPath);
		    if(!audioFolder.exists()) {
		    	audioFolder.mkdirs();
		    }
		    
		    // Checked again after mkdirs, because mkdirs can fail without throwing.
		    if (!audioFolder.exists()) {
				audioFile = null;
				Log.e("ebar", "audio error :fail to init the audio path");
			} else if(articleId>0) {
				audioFile = new File(audioPath+articleId+".amr");
				// An empty placeholder is created. Files of 10 bytes or less are later treated as
				// having no recording.
				if(!audioFile.exists())
					audioFile.createNewFile();
			} else{
				audioFile = null;
			}
	    } catch(Exception e) {
	    	audioFile = null;
	    	Log.v("ebar", String.valueOf(e.getMessage()));
	    }
		
		
		if(audioFile!=null) {
			playButton.setOnClickListener(this);
			recordButton.setOnClickListener(this);
		
			// Over 10 bytes counts as an earlier recording, so the button is relabelled for
			// re-recording.
			if(audioFile.length()>10) {
				recordButton.setText("重新录音");
			}
		} else {
			playButton.setVisibility(View.INVISIBLE);
			recordButton.setVisibility(View.INVISIBLE);
		}	

        String artCnt ="";
        
        Log.v("ebar", "show article id:"+articleId+" from "+from);
        if(articleId>0){
	        if(from==1) {
	        	cursor = DbManager.getFavorInstance(this).queryById(articleId);
	        } else {
	        	cursor = DbManager.getInstance(this).queryById(articleId);
	        }
	        if(cursor!=null) {
	        	artCnt = KeyTool.getString(cursor.getString(2));
	        }
	    }
        
        final String lineSpacing="<html><body style='background-color:#cee7ff;line-height:30px;font-size:17px;color:#1F376D;'><head>" +
		"<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />" +
		"<title></title>" +
		"</head>";
        
        artCnt = lineSpacing+artCnt+"</html></body>";
        
        WebView webView = (WebView)findViewById(R.id.artcnt);
        
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        
        try{
        	// The base URL makes relative references in the article resolve to the app's assets.
        	webView.loadDataWithBaseURL("file:///android_asset/", artCnt,  mimeType, encoding, null);
        }catch(Exception e) {
        	// If loading the article throws, an empty page is shown instead.
        	webView.loadData("",  mimeType, encoding);
        }
        
        
        loadAd(R.id.banner_adview);
    }
	
	/**
	 * Fields are nulled and flags cleared after release, so when back and then onDestroy both call
	 * this, the second call skips the recorder and player. Stop is called only while the flags say
	 * they are active.
	 */
	private void finishAndRelease() {
		if(cursor!=null)
			cursor.close();
		
		if(recording&& recorder!=null) {
			recorder.stop();
			recorder.reset();
			recorder.release();
			recorder=null;
			recording = false; 
		}
		
		if(playing&&player!=null) {
			player.stop();
			player.reset();
			player.release();
			player = null;
			playing = false;
		}
		
		destroyAd();
		DetailActivity.this.finish();
	}
	
	@Override
	protected void onDestroy() {
		// The system may end the activity without back or the buttons.
		finishAndRelease();
		super.onDestroy();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed and routed through finishAndRelease, so the cursor, recorder,
			// player and ad are released before finishing.
			finishAndRelease();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	public void onClick(View v) {
		try{
			switch(v.getId()) {
				case R.id.back_btn:
					finishAndRelease();
					break;
				case R.id.btnStart:
					if(audioFile!=null) {
						// A new recording starts only when neither recording nor playing. A tap
						// during playback does nothing.
						if(!recording&&!playing) {
							Log.v("ebar", "record the audio");
							recorder = new MediaRecorder();
							recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
							recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
							recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
							recorder.setOutputFile(audioFile.getAbsolutePath());
							recorder.prepare();
							recorder.start();
							recording = true;
							recordButton.setText("停止录音");
						} else if(recording) {
							recorder.stop();
							recorder.reset();
							recorder.release();
							recorder = null;
							recording=false;
							
							// Stopping a recording also saves the article into favorites. It sets
							// favorChanged so the favorites list reloads on resume.
							if(cursor!=null ) {
								DbManager.getFavorInstance(this).insertItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
								AppConfig.favorChanged = true;
							}
							recordButton.setText("重新录音");
						} 
					}
				break;
				case R.id.btnPlay:
					if(audioFile!=null) {
						// Files under 10 bytes, including the empty placeholder, count as no
						// recording, so a toast is shown and nothing plays.
						if(audioFile.length()<10) {
							Toast.makeText(this, "录音文件不存在", 30).show();
							break;
						}
						if(!playing&&!recording) {
							Log.v("ebar", "play the audio");
							player = new MediaPlayer();
							player.setDataSource(audioFile.getAbsolutePath());
							player.prepare();
							player.start();
							player.setOnCompletionListener(new DetailCompletionListener(this));
							playButton.setText("暂停");
							playing=true;
						} else if(playing) {
							playing = false;
							player.stop();
							player.reset();
							player.release();
							player = null;
							playButton.setText("播放");
						}
					}
					break;
				case R.id.collection_btn:
					if(this.from==1) {
						// Deleting needs a loaded row. The article's audio file is removed with
						// it, and the screen then closes.
						if(articleId>0&&cursor!=null) {
							DbManager.getFavorInstance(this).deleteById(articleId);
							
					    	AppConfig.favorChanged=true;
							if(audioFile.exists()) {
								audioFile.delete();
							}
							
							Toast.makeText(this, "文章已删除", 30).show();
							finishAndRelease();
						}
					} else {
						
						if(cursor!=null ) {
							DbManager.getFavorInstance(this).insertItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
							AppConfig.favorChanged = true;
						}
						Toast.makeText(this, "文章已经收藏", 30).show();
					}
				default:break;
			}
		} catch(Exception e) {
			Log.v("ebar", String.valueOf(e.getMessage()));
			// A recorder that failed to prepare, start or stop is released, so that the next tap
			// can record again.
			if(recorder!=null&&v.getId()==R.id.btnStart) {
				recorder.release();
				recorder = null;
				recording = false;
				// The restored label depends on whether the file already holds an earlier
				// recording of more than 10 bytes.
				recordButton.setText(audioFile.length()>10 ? "重新录音" : "录音");
				Toast.makeText(this, "录音失败", 30).show();
			}
		}
		
	}
	
}
