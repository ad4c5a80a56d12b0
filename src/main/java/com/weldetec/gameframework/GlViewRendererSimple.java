package com.weldetec.gameframework;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * This class is attached to opengl surface as render. It loads bitmaps as textures 
 * and keeps dimensions of the opengl surface.    
 *
 */
public class GlViewRendererSimple implements GLSurfaceView.Renderer {
	// dimensions of screen
	protected int screenWidth, screenHeight;
	protected float screenGlWidth,screenGlHeight;
	protected int screenPixelsUnit=0;
	// bitmaps are ready 
	protected Boolean readyForRender=false;
	// bitmaps for use in opengl textures
	private ArrayList<Bitmap> glBitmaps;    
	/**
	 * These fields are filled by onSurfaceCreated and onSurfaceChanged. glBitmapIds stays null
	 * until the surface is created.
	 */
	protected int[] glBitmapIds;
	
	/**
	 * Sets bitmaps that will used later in drawing objects
	 * <b>Note :</b> This method should be invoke only at object declaration.
	 * 
	 * @param _bitmaps
	 */
	public void setBitmaps(ArrayList<Bitmap> _bitmaps){
		glBitmaps = _bitmaps;
	} 
	
	private void initBitmaps(GL10 gl){
		// Entry i holds the texture name for bitmap i. Each texture is bound before its parameters
		// and pixels are set, because those calls act on the bound texture.
		glBitmapIds = new int[glBitmaps.size()];  
		gl.glGenTextures(glBitmaps.size(), glBitmapIds, 0);
		for(int i=0; i<glBitmaps.size(); i++){
			gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[i]); 
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,GL10.GL_REPEAT);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,GL10.GL_REPEAT); 
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, glBitmaps.get(i), 0);
		}

	}
	
	/**
	 * Returns opengl internal id of the bitmap. It need to be used for texture 
	 * 
	 * @param id  ordinal number of the bitmap
	 * @return
	 */
	public int getGlBitmapId(int id){
		// Out-of-range ids return -1. Calling this before onSurfaceCreated fails on a null array.
		if ((id>=0)&&(id<glBitmapIds.length)){
			return glBitmapIds[id];
		}
		return -1;
	}
	
	/** 
	 * This method is for initializing opengl view scope. It will be invoked automatically when surface is created
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // An empty default lets the surface start when setBitmaps was never called.
        if (glBitmaps == null){
        	glBitmaps = new ArrayList<Bitmap>();
        }
		
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        initBitmaps(gl);        
 	}
 
 	/**
 	 * This method is for saving opengl view scope size and recalculate all that needed for exact match 
 	 * in viewport. It will be invokend automatically when screen size is recalculated 
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
 		// Avoids a division by zero in the ratio below.
 		if (height == 0) { 
            height = 1;   
        }
 		gl.glViewport(0, 0, width, height); 
        float ratio = (float) width / height;
        gl.glOrthof(-1, 1, -1/ratio, 1/ratio, -100, 100);
        gl.glMatrixMode(GL10.GL_MODELVIEW); 
        gl.glLoadIdentity();
        screenWidth = width;
        screenHeight = height;
        // The shorter side spans 2 units: 1280x720 gives 3.556 x 2 and a pixel unit of 360.
        if (width>height){
        	screenGlWidth = 2 * ratio;
        	screenGlHeight = 2;
        	screenPixelsUnit = height/2;
        } else {
        	screenGlWidth = 2;
        	screenGlHeight = 2 / ratio;
        	screenPixelsUnit = width/2;
        }
        
        // onDrawFrame does nothing until this first size is known.
        readyForRender = true;
	}
	
	/**
	 * Returns if surface is ready for it be drawn again
	 * @return   true if it is ready for redrawn 
	 */
	public Boolean readyForRender(){
		return readyForRender;
	}
	
	/**  
	 * This method is backend running method that is called automatically by the main 
	 * opengl thread. It only clears the surface. 
	 */
 	@Override
	public void onDrawFrame(GL10 gl) {
 		if (readyForRender){ 
 	 		// The flag is false while the frame runs and is set true again after it.
 	 		readyForRender = false;
 	 		
	    	gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
 	 		
	    	readyForRender = true;
 		}
	}

 	/**
 	 * Returns width of the opengl surface
 	 * 
 	 * @return		width of the surface in pixels value
 	 */
	public int getScreenWidth(){
		return screenWidth;
	}	
 	
	/**
 	 * Returns height of the opengl surface
 	 * 
 	 * @return		height of the surface in pixels value
 	 */
	public int getScreenHeight(){
		return screenHeight;
	}	
	
	/**
 	 * Returns width of the opengl surface in opengl coordinate value 
 	 * @return
 	 */
	public float getScreenGlWidth(){
		return screenGlWidth;
	}	
 	
	/**
	 * Returns height of the opengl surface in opengl coordinate value
	 * @return
	 */
	public float getScreenGlHeight(){
		return screenGlHeight;
	}	
	
	/**
	 * returns value of the pixel unit
	 * @return   integer value of pixel unit
	 */
	public int getScreenPixelUnit(){
		return screenPixelsUnit;
	}
	
	/**
	 * Returns aspect value of the opengl surface
	 * 
	 * @return		float value of aspect ratio
	 */
	public float getScreenAspectRatio(){
		// Height over width: 1280x720 gives 0.5625. Returns 1 before a size is known.
		if ((screenHeight>0)&(screenWidth>0)){
			return (float) screenHeight/screenWidth;
		} else {
			return 1.0f;
		}
	}
	
}
