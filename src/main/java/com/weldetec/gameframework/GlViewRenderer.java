package com.weldetec.gameframework;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * This class is attached to opengl surface as render. It also contains methods 
 * for that render quickly access and change all objects that are on opengl surface.    
 *
 */
public class GlViewRenderer implements GLSurfaceView.Renderer {
	// dimensions of screen
	private int screenWidth, screenHeight;
	private float screenGlWidth,screenGlHeight;
	private int screenPixelsUnit=0;
	// moving value
	private float viewMoveX=0f,viewMoveY=0f;
	// bitmaps are ready 
	private Boolean readyForRender=false;
	// all ojects that need to be drawn, sorted by they ordinal layer number
	private ArrayList<GlObjectAbstract> glObjects;
	private ArrayList<Integer> glObjectLayers;
	// bitmaps for use in opengl textures
	private ArrayList<Bitmap> glBitmaps;    
	private int[] glBitmapIds;
	// objects for deleting and adding to visible scene 	
	private ArrayList<GlObjectAbstract> glObjectsToRemove = new ArrayList<GlObjectAbstract>();  
	private ArrayList<GlObjectAbstract> glObjectsToAdd = new ArrayList<GlObjectAbstract>();  
	private ArrayList<Integer> glObjectLayersToAdd = new ArrayList<Integer>();
	
	/**
	 * Sets objects that will displayed in opengl surface and order of them <br/><br/>
	 * <b>Note :</b> This method should be invoke only at object declaration.
	 * 
	 * @param _objects
	 * 
	 * @param _layers
	 * 
	 */
	public void setObjects(ArrayList<GlObjectAbstract> _objects, ArrayList<Integer> _layers){
		// The caller's lists are kept by reference, not copied, so later changes by the caller
		// show up here. When fewer layers than objects are given, layer 0 is appended until both
		// lists have the same length. Index i of one list then always matches index i of the
		// other.
		glObjects    = _objects;
		glObjectLayers = _layers;
		// set layers if needed
		if (_layers.size() < _objects.size()){
			for (int i=_layers.size(); i< glObjects.size(); i++){
				glObjectLayers.add(0);
			}
		}
	}
	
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
		// Entry i holds the texture name for bitmap i. An empty bitmap list gives an empty array
		// and no textures.
		glBitmapIds = new int[glBitmaps.size()];  
		gl.glGenTextures(glBitmaps.size(), glBitmapIds, 0);
		for(int i=0; i<glBitmaps.size(); i++){
			// Texture parameters and the pixel upload act on the currently bound texture, so the
			// bind must come first.
			gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[i]); 
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,GL10.GL_REPEAT);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,GL10.GL_REPEAT); 
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, glBitmaps.get(i), 0);
		}
		
		// set bitmap ids for glOjects
		for (GlObjectAbstract object:glObjects){
			// All objects share this one array instance.
			object.setGlBitmapIds(glBitmapIds);
		}
		for (GlObjectAbstract object:glObjectsToAdd){
			object.setGlBitmapIds(glBitmapIds);
		}
	}
	
	/**
	 * Returns opengl internal id of the bitmap. It need to be used for texture 
	 * 
	 * @param id  ordinal number of the bitmap
	 * @return
	 */
	public int getGlBitmapId(int id){
		// Out-of-range ids return -1. glBitmapIds is only set in onSurfaceCreated, so calling this
		// earlier fails on a null array.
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
        // Empty defaults let the surface start when setBitmaps or setObjects was never called.
        if (glBitmaps == null){
        	glBitmaps = new ArrayList<Bitmap>();
        }
        if (glObjects == null){
        	glObjects = new ArrayList<GlObjectAbstract>();
        	glObjectLayers = new ArrayList<Integer>();
        }     
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Textures belong to the GL context, so they are generated here again each time the
        // surface is recreated.
        initBitmaps(gl);        
 	}
 
 	/**
 	 * This method is for saving opengl view scope size and recalculate all that needed for exact match 
 	 * in viewport. It will be invokend automatically when screen size is recalculated 
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
 		// Guards the width / height division below.
 		if (height == 0) { 
            height = 1;   
        }
 		gl.glViewport(0, 0, width, height); 
        float ratio = (float) width / height;
        // The ortho goes to the projection matrix. The shorter side runs from -1 to 1 and the
        // longer one is scaled by the ratio: 800x480 gives x from -1.667 to 1.667 and y from -1 to 1.
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(-Math.max(ratio, 1), Math.max(ratio, 1), -Math.max(1/ratio, 1), Math.max(1/ratio, 1), -100, 100);
        gl.glMatrixMode(GL10.GL_MODELVIEW); 
        gl.glLoadIdentity();
        screenWidth = width;
        screenHeight = height;
        // The shorter side spans 2 units, and the pixel unit is half the shorter side in pixels.
        // 800x480 gives 3.333 x 2 and a unit of 240. 480x800 gives 2 x 3.333 and 240.
        if (width>height){
        	screenGlWidth = 2 * ratio;
        	screenGlHeight = 2;
        	screenPixelsUnit = height/2;
        } else {
        	screenGlWidth = 2;
        	screenGlHeight = 2 / ratio;
        	screenPixelsUnit = width/2;
        }
        
        // Every size change re-initialises all current objects with the new dimensions.
        for (GlObjectAbstract obj:glObjects){
        	obj.updateScreenDimensions(width, height);
        	obj.initObject();
        }
        // and so do the objects still waiting for the next frame
        for (GlObjectAbstract obj:glObjectsToAdd){
        	obj.updateScreenDimensions(width, height);
        	obj.initObject();
        }
        // onDrawFrame draws nothing until the first size is known.
        readyForRender = true;
	}
	
	/**
	 * Insert a new object to viewable glObjects
	 * @param newObj
	 */
	public void addGlObject(GlObjectAbstract newObj){
		// Uses the current texture ids and size, which are null and 0 before the surface exists;
		// the surface's creation and size change then hand them to the waiting object. It waits
		// in a queue and joins glObjects only at the start of the next frame, so the list is not
		// changed while onDrawFrame iterates it.
		newObj.setGlBitmapIds(glBitmapIds);
		newObj.updateScreenDimensions(screenWidth, screenHeight);
    	newObj.initObject();
    	
    	glObjectsToAdd.add(newObj);
    	glObjectLayersToAdd.add(0);
    	
	}
	
	/**
	 * Insert a new object to viewable glObjects to defined layer
	 * 
	 * @param newObj	object
	 * @param layer		ordinal layer number
	 */
	public void addGlObject(GlObjectAbstract newObj, int layer){
		newObj.setGlBitmapIds(glBitmapIds);
		newObj.updateScreenDimensions(screenWidth, screenHeight);
    	newObj.initObject();
    	
    	glObjectsToAdd.add(newObj);
    	glObjectLayersToAdd.add(layer);
    	
	}
	
	/**
	 * Add defined object to the stack for removing from viewing scope. 
	 * Removing is processed only in new frame.
	 * @param removeObj
	 */
	public void removeGlObject(GlObjectAbstract removeObj){
    	glObjectsToRemove.add(removeObj);
	}
	
	/**
	 * Returns if surface is ready for it be drawn again
	 * @return   true if it is ready for redrawn 
	 */
	public Boolean readyForRender(){
		return readyForRender;
	}
	
	/**
	 * Sets moving value for glObjects
	 * @param posX
	 * @param posY
	 */
	public void setViewMovePos(float posX, float posY){
		viewMoveX = -posX;
		viewMoveY = posY;
	}

	// adding new objects to the surface
	private void addNewGlObjects(){
		if (glObjectsToAdd.size()>0){
			int i,j;
			for (i=0;i<glObjectsToAdd.size();i++){
				// Stops at the first entry with a higher layer. This keeps glObjects sorted by
				// layer, with equal layers in insertion order. With layers [0,0,2], a new layer 1
				// goes to index 2, and so does a new layer 0.
				for (j=0;(j<glObjectLayers.size())
						&&(glObjectLayersToAdd.get(i)>=glObjectLayers.get(j));j++){
				}
				
				// add the object bu layer
				glObjects.add(j,glObjectsToAdd.get(i));
				glObjectLayers.add(j,glObjectLayersToAdd.get(i));
			
			}
			glObjectsToAdd = new ArrayList<GlObjectAbstract>();
			glObjectLayersToAdd = new ArrayList<Integer>();
		}
	}
	 
	// removing old objects to the surface
	private void removeOldGlObjects(){
		if (glObjectsToRemove.size()>0){
			int i=0,index;
			// first take off all removed by index
			for (i=0;i<glObjectsToRemove.size();i++){
				// The layer entry is removed at the same index to keep both lists aligned. An object
				// added since the last frame leaves the queue instead, and one already gone is skipped.
				index = glObjects.indexOf(glObjectsToRemove.get(i));
				if (index != -1){
					glObjects.remove(index);
					glObjectLayers.remove(index);
				} else if ((index = glObjectsToAdd.indexOf(glObjectsToRemove.get(i))) != -1){
					glObjectsToAdd.remove(index);
					glObjectLayersToAdd.remove(index);
				}
			}
			glObjectsToRemove = new ArrayList<GlObjectAbstract>();			
			
		}
	}	
		
	/**
	 * Returns objects that are ready for rendering or rendering is in progressing
	 * @return		ArrayList of GlObjectAbstract objects  
	 */
	public ArrayList<GlObjectAbstract> getAllGlObjects(){
		// This is the live list, which onDrawFrame changes every frame.
		return glObjects;
	}
	
	/**  
	 * This method is backend running method that is called automatically by the main 
	 * opengl thread. By this method all objects are drawn. 
	 */
 	@Override
	public void onDrawFrame(GL10 gl) {
 		if (readyForRender){ 
 	 		readyForRender = false;
 	 		
 	    	// Removals run before additions, so an object added and removed between two frames is
 	    	// taken from the queue and never drawn.
 	    	removeOldGlObjects();
	    	addNewGlObjects();
	    	gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
	    	
	    	if (glObjects != null){
	    		for (GlObjectAbstract obj:glObjects){
	    			// The view offset is set on every object before its visibility is checked.
	    			obj.setTransformPosX(viewMoveX);
					obj.setTransformPosY(viewMoveY);
	    			if (obj.isVisibleOnScreen()){
			    		// The matrix is reset for each object so one object's transforms do not
			    		// carry into the next.
			    		gl.glLoadIdentity();
			    		obj.doDraw(gl);
	    			}
	    		}
	    	}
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
		// Height over width, the inverse of the ratio in onSurfaceChanged: 800x480 gives 0.6.
		// Returns 1 before a size is known.
		if ((screenHeight>0)&(screenWidth>0)){
			return (float) screenHeight/screenWidth;
		} else {
			return 1.0f;
		}
	}
	
}
