package com.weldetec.gameframework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * This is activity class for creating surfaceview when it is shown. This class handles 
 * creating, drawing and changing views and all objects that shown in view.
 *
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends Activity{
	
  static public final String SETTINGS_NAME = "FrameworkSettings"; 
  protected static SensorManager sensorManager;

  protected static final String LOG_TAG = GlViewAbstract.class.getSimpleName(); 
  
  protected MediaPlayer mPlayer; 
  protected SharedPreferences settings;
  
  protected MainControlThread viewThread;  
  protected int displayPixelsX = -1;
  protected int displayPixelsY = -1;
  protected String nameXmlControl = "control_view";
  protected int speed = 25;
  protected boolean mRun = false;
  protected View currentView = null;
  private int currentViewId = -1;
  
  protected Boolean soundsEnabled = true;
  protected Boolean musicEnabled = true;
  protected int musicId = -1;  
  
  // handler to call MainControlThread
   private Handler viewHandler = new Handler(){
      @Override
       public void handleMessage(Message msg){
        // arg1 selects the action, and arg2 or obj carries its value.
        switch(msg.arg1){
          case 1: 
            // open new GLView
          	handlerSetView(msg.arg2);
          	break;
          case 2: 
            // open url
            handlerOpenUrl((String)msg.obj);
            break; 
          case 3: 
            // change sounds settings
            handlerChangeSoundSettings(msg.arg2);
            break;   
          case 4: 
        	// call custom view actions
  			if (MainActivity.this.currentView instanceof ViewAbstractRelativeLayout){
  		    	ViewAbstractRelativeLayout controlView = (ViewAbstractRelativeLayout)currentView;
  				// The ids are copied to an array before clearCalledGlobalActionId runs, so the
  				// loop keeps the ids read here.
  				Object[] actionIds = controlView.getGloabalActions().toArray();
  				controlView.clearCalledGlobalActionId();
  				
  				for (int i=0;i<actionIds.length;i++){
  					handlerCallOwnAction((Integer)actionIds[i]);
  				}
  		    }
        // Case 4 has no break and falls into default, which only breaks.
        default: break;
        }
   }};
   
      
  @Override
  public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    settings = getSharedPreferences(SETTINGS_NAME, 0);
    musicEnabled = settings.getBoolean("musicEnable", true);
    soundsEnabled = settings.getBoolean("soundsEnable", true);
    DisplayMetrics metrics = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(metrics);      
    displayPixelsX = metrics.heightPixels;
    displayPixelsY = metrics.widthPixels;
    Log.d("MainActivity", "DISPLAY size: "+displayPixelsX+"x"+displayPixelsY); 
    // initVariables calls requestWindowFeature, which Android only accepts before setContentView,
    // so it must stay ahead of any setView call.
    initVariables();
  }
  
  @Override
  protected void onResume() {
      super.onResume();
 
      // Create control thread
      setControlThread();
      viewThread.setHandler(viewHandler);
      // Start control thread
      viewThread.setRunning(true);
      viewThread.start();

      // Only the first resume opens the view the control thread requests. Later resumes keep the
      // current view id.
      if(getCurrentViewId() == -1)
      	setView(viewThread.getRequestedViewId());

      // Hands the current view to the newly created thread.
      viewThread.setView(currentView, getCurrentViewId());
      if (musicEnabled){
    	  startMusic();
      }
      
  }

  @Override
  public void onPause() {
      super.onPause();
      // stop control thread and music
      viewThread.setRunning(false);
      stopMusic();
  }

  /**
   * save boolean values to shared settings
   * @param valueName
   * @param value
   */
  public void savePreferenceBoolean(String valueName,boolean value){
   	  SharedPreferences.Editor editor = settings.edit();
   	  editor.putBoolean(valueName, value);
   	  // Commit the edits!
   	  editor.commit();
   	}
   
  /**
   * save integer values to shared settings
   * @param valueName
   * @param value
   */
  public void savePreferenceInteger(String valueName,int value){
   	  SharedPreferences.Editor editor = settings.edit();
   	  editor.putInt(valueName, value);
   	  // Commit the edits!
   	  editor.commit();
   	}
  
  
  /**
   * save string values to shared settings
   * @param valueName
   * @param value
   */
  public void savePreferenceString(String valueName,String value){
   	  SharedPreferences.Editor editor = settings.edit();
   	  editor.putString(valueName, value);
   	  // Commit the edits!
   	  editor.commit();
   	}

  /**
   * save float values to shared settings
   * @param valueName
   * @param value
   */
  public void savePreferenceFloat(String valueName,Float value){
   	  SharedPreferences.Editor editor = settings.edit();
   	  editor.putFloat(valueName, value);
   	  // Commit the edits!
   	  editor.commit();
  }
  
  public void initVariables(){
	// no title and full screen
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }
  
  
  /**
   * Sets current view 
   * @param id
   */
  public void setView(int id) {
    // take off all objects and bitmaps to release memory
    if (currentView != null){
		if (currentView instanceof GlViewAbstract) {
		    GlViewAbstract glView = (GlViewAbstract)currentView;
		    glView.clearAllBitmaps();
		    glView.setSoundsEnabled(soundsEnabled);
		    glView.setMusicEnabled(musicEnabled);
		    glView.setViewStatus(GlViewAbstract.STATUS_RUNNING);
		}
		if (currentView instanceof ViewAbstractRelativeLayout) {
		    ViewAbstractRelativeLayout controlView = (ViewAbstractRelativeLayout)currentView;
		    controlView.setSoundsEnabled(soundsEnabled);
		    controlView.setMusicEnabled(musicEnabled);
		}
        if (musicEnabled){
        	startMusic();
        }
    }
    setCurrentViewId(id);
    
    viewThread.setView(currentView, getCurrentViewId());
    if (currentView instanceof ViewAbstractRelativeLayout){
	    ViewAbstractRelativeLayout controlView = (ViewAbstractRelativeLayout)currentView;
	    controlView.setScreenDimensions(displayPixelsX, displayPixelsY);
    }
    
    // set view to activity
    if ((currentView != null)&&(currentView instanceof GlViewAbstract)||(currentView instanceof ViewAbstractRelativeLayout)) {
      setContentView(currentView);
    }
  }
    
  /**
   * Set all sound effects and music enabled
   * @param enable
   */
  public void setAllSoundsEnabled(Boolean enable){
	  // Both setters also write the value to preferences.
	  setSoundsEnabled(enable);
	  setMusicEnabled(enable);
  }
  
  /**
   * Set sound effects enabled
   * @param enable
   */
  public void setSoundsEnabled(Boolean enable){
	  soundsEnabled = enable;
      savePreferenceBoolean("soundsEnable", enable);
      if (currentView != null){
		  if (currentView instanceof GlViewAbstract){
			  GlViewAbstract glView = (GlViewAbstract)currentView;
			  glView.setSoundsEnabled(enable);
		  }
		  if (currentView instanceof ViewAbstractRelativeLayout){
			  ViewAbstractRelativeLayout controlView = (ViewAbstractRelativeLayout)currentView;
			  controlView.setSoundsEnabled(enable);
		  }
      }
  }

  /**
   * Set music enabled
   * @param enable
   */
  public void setMusicEnabled(Boolean enable){
	  musicEnabled = enable;
      savePreferenceBoolean("musicEnable", enable);
      if (currentView != null){
		  if (currentView instanceof GlViewAbstract){
			  GlViewAbstract glView = (GlViewAbstract)currentView;
			  glView.setMusicEnabled(enable);
		  }
		  if (currentView instanceof ViewAbstractRelativeLayout){
			  ViewAbstractRelativeLayout controlView = (ViewAbstractRelativeLayout)currentView;
			  controlView.setMusicEnabled(enable);
		  }
      }
  }

  /**
   * Returns if sound effects is enabled
   * @return
   */
  public Boolean getSoundsEnabled(){
	  return soundsEnabled;
  }

  /**
   * returns if music is enabled
   * @return
   */
  public Boolean getMusicEnabled(){ 
	  return musicEnabled;
  }
  
  /**
   * Start music that used in current view
   */
  public void startMusic(){
	  // A track that is still playing stops first, so only one plays.
	  stopMusic();
	  // Reset so that no view, or a view without music, leaves musicId at -1 and nothing is
	  // played.
	  musicId = -1;
	  if (currentView != null){
		  if (currentView instanceof GlViewAbstract){
			  musicId = ((GlViewAbstract)currentView).getMusicId(); 
		  }
		  if (currentView instanceof ViewAbstractRelativeLayout){
			  musicId = ((ViewAbstractRelativeLayout)currentView).getMusicId(); 
		  }
	  }
	  if ((musicId != -1)) {
		  mPlayer = MediaPlayer.create(this, musicId);
		  mPlayer.start(); //no need to call prepare(); create() does that for you
		  mPlayer.setLooping(true);
	  }
  }
  
  /**
   * Stop music that is currently sounding
   */
  public void stopMusic(){
 	  if (mPlayer != null) {
 		  mPlayer.stop();
 		  mPlayer.release();
 		  // Nulling the player makes a second stopMusic call do nothing.
 		  mPlayer = null;
 	  } 
  }
  
  /**
   * Start activity back to have actual items when activity is show. 
   */
  public void startMainActivity() {
  	// Restart control thread: a thread starts only once, so the running one stops and a new one
  	// is made, as onResume does
	  viewThread.requestStop();
	  setControlThread();
	  viewThread.setHandler(viewHandler);
      viewThread.setRunning(true);
      viewThread.start();
      setView(viewThread.getRequestedViewId());
      
  }
    
  /**
   * End this main activity and perform all needed operations 
   */
  public void endMainActivity() {
	  // stop control thread
	  viewThread.requestStop();
	  stopMusic();
	  finish();  
  }
  
  /**
   * Creates control thread form xml configuration file
   */
  public void setControlThread(){
    // create control thread
    viewThread = new MainControlThread(speed);
    // getIdentifier returns 0 when no xml resource has this name, and getXml then throws
    // Resources.NotFoundException.
    int xmlInt = getResources().getIdentifier(nameXmlControl, "xml", getPackageName());
    viewThread.loadConditionsFromXML(getResources().getXml(xmlInt));    
  }  
    
  /**
   * Dose set view called from handler method
   * @param viewId
   */
  private void handlerSetView(int viewId){
	  setView(viewId);
	  viewThread.setView(currentView, getCurrentViewId());
  }
  
  /**
   * Handler method that opens url
   * @param url
   */
  private void handlerOpenUrl(String url){
 	  // The thread and music are stopped before control passes to another app.
 	  viewThread.setRunning(false);
 	  stopMusic(); 
 	  
 	  Intent i = new Intent(Intent.ACTION_VIEW);
 	  i.setData(Uri.parse(url));
 	  startActivity(i); 	  
  }
  
  /**
   * Empty here. It receives each global action id sent with message kind 4.
   */
  protected void handlerCallOwnAction(int actionId){
	  
  }

  /**
   * Dose change sound settings called from handler method
   * @param action
   */
  private void handlerChangeSoundSettings(int action){
	  // Values come from the control thread and are not written to preferences here.
	  soundsEnabled = viewThread.getSoundsEnabled();
	  musicEnabled  = viewThread.getMusicEnabled();
      if (musicEnabled){
    	  startMusic();
      } else {
      	  stopMusic();
      }
      
  }
    
  /**
   * This methods is invoked when key is pressed; key presses are not handled here 
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) { 
      return false;
  }
  
  /**
   * This methods is invoked when key is pressed and then released from screen orientation 
   */
  public boolean onKeyUp(int keyCode, KeyEvent event) { 
	  boolean result = false;
	  // Back and menu go to the control thread and are reported as not handled. Other keys go to
	  // the base onKeyDown.
	  if(keyCode == KeyEvent.KEYCODE_BACK){
		  viewThread.setKeyPressed(keyCode);
	  } else if (keyCode == KeyEvent.KEYCODE_MENU){
		  viewThread.setKeyPressed(keyCode);
	  } else {
		  result = super.onKeyDown(keyCode, event);
	  }

      return result;
  }

  public int getCurrentViewId() {
	return currentViewId;
  }

  public void setCurrentViewId(int currentViewId) {
	this.currentViewId = currentViewId;
  }  
  
  
}
