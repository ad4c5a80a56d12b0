/*
 * Draws one frame of the galaxy map with OpenGL ES 1.0. The map has a scrolling backdrop, the
 * selection arrow, star systems with their shields, labels, planets and status icons, explosions,
 * and every player's fleets. onSurfaceChanged builds one shared set of quads and
 * texture-coordinate buffers sized for the screen, and onDrawFrame draws them all. Each sprite
 * starts from identity: translate, scale and rotate, draw, then glLoadIdentity. World positions
 * map to the screen as (x + viewPosX) * scaleFactor and (y - viewPosY) * scaleFactor *
 * screenRatio. The setters store the star systems, players, selection, cursor, view offset and
 * zoom target that the next frame reads.
 */
package com.weldetec.starcolonies;

import com.weldetec.gameframework.GlViewRendererSimple;
import com.weldetec.starcolonies.units.Explosion;
import com.weldetec.starcolonies.units.Planet;
import com.weldetec.starcolonies.units.Player;
import com.weldetec.starcolonies.units.ShipFleet;
import com.weldetec.starcolonies.units.SpriteSolarSystem;
import com.weldetec.starcolonies.units.StarSystem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Every draw uses the same unit quad of four corners (bottom-left, bottom-right, top-left,
 * top-right) through indexBuffer, so each object differs only in its vertex buffer, texture and
 * transform.
 */
public class RendererSC extends GlViewRendererSimple{
	/**
	 * Vertex buffers hold four xyz corners and texture buffers four uv pairs. Each is a direct
	 * buffer in native byte order so OpenGL can read it, with position reset to 0 after filling so
	 * GL reads from the first value.
	 */
	protected FloatBuffer solarVertexBuffer;
	protected FloatBuffer solarTextureBuffer;
	protected FloatBuffer fontVertexBuffer;
	protected FloatBuffer galaxyTextureBuffer;
	protected FloatBuffer galaxyVertexBuffer;
	protected FloatBuffer iconsVertexBuffer;
	protected FloatBuffer starVertexBuffer;
	protected FloatBuffer planetVertexBuffer;
	protected FloatBuffer shipVertexBuffer;
	protected FloatBuffer explosionVertexBuffer;
	/**
	 * Six byte indices 0,1,3 and 0,3,2 split each four-corner quad into two triangles; capacity()
	 * (6) is passed as the element count to every glDrawElements.
	 */
	protected ByteBuffer indexBuffer;
	protected FloatBuffer arrowVertexBuffer;
	protected FloatBuffer arrow2VertexBuffer;
	/**
	 * arrow2VertexBuffer and arrow2TextureBuffer start empty and are refilled before each arrow
	 * shaft or attack line, because their length and texture scroll change every frame.
	 */
	protected FloatBuffer arrow2TextureBuffer;
	/**
	 * SOLAR_SIZE, PLANET_SIZE, ICON_SIZE and SHIP_SIZE are halved into half-extents when their
	 * quads are built; EXPLOSION_SIZE, FONT_SIZE and ARROW_SIZE are used directly as half-extents.
	 */
	static private final float SOLAR_SIZE = 0.6f;
	static private final float GALAXY_SIZE = 40f;
	static private final float FONT_SIZE = 0.035f;
	static private final float PLANET_SIZE = 0.08f;
	static private final float ICON_SIZE = 0.09f;
	static private final float SHIP_SIZE = 0.25f;
	static private final float EXPLOSION_SIZE = 0.05f;
	static private final float ARROW_SIZE = 0.08f;
	/**
	 * ATTACK_LINE_LEN is the length covered by one repeat of the attack-line texture (repeatY =
	 * half-length / 0.04); ATTACK_LINE_WIDTH is the line's half-width.
	 */
	static private final float ATTACK_LINE_LEN = 0.04f;
	static private final float ATTACK_LINE_WIDTH = 0.005f;
	/**
	 * Radius around the source system: the arrow only appears once the cursor is farther than
	 * this, and both arrow shafts start this far from the source centre.
	 */
	static private final float ARROW_ACTIVE = 0.16f; 
	/**
	 * The font texture is a grid of 16 glyphs per row and 128/16 = 8 rows, one slot per fontChars
	 * entry.
	 */
	static private final int   CHARS_IN_ROW = 16;
	/**
	 * Glyph slot of the digit '0': drawText maps code point c to slot c - 33, and '0' is code
	 * point 48, giving 48 - 33 = 15, so digit d uses slot 15 + d.
	 */
	static private final int   ZERO_NUM_POS = 15;
	static private final int   CHARS_IN_COLUMN = 128/CHARS_IN_ROW;
    /**
     * Scale factors applied to star-system sprites so they stay round: the longer screen axis is
     * shrunk by the short/long side ratio and the other stays 1.
     */
    protected float screenAspectRatioX=1f;
    protected float screenAspectRatioY=1f;
    /**
     * One four-pair texture-coordinate buffer per glyph slot, filled in onSurfaceChanged; index 0
     * is code point 33.
     */
    protected FloatBuffer[] fontChars;
	/**
	 * Texture offset that scrolls the arrow shaft and the attack lines. It is lowered each time
	 * one is drawn and wrapped back above zero, and it is shared by both kinds of line.
	 */
	protected float arrowRot=0;
	/**
	 * Texture slots for planet types; onDrawFrame indexes this only for types 0 and 1.
	 */
	static private final int[] planetBmps={4,25,26};
	private StarSystem solars[];
	protected float[] arrowColor;
	private Player players[];
	/**
	 * Index of the viewing player into players and into each system's visibleToPlayer; it decides
	 * which fleets get attack lines and which systems show owner icons.
	 */
	private int playerId=0;
	private float cursorX;
	private float cursorY;
	/**
	 * Scratch digits for drawNumber, least significant first; ten entries hold every non-negative
	 * int, whose largest value has ten digits.
	 */
	private int ciphers[]=new int[10];
	/**
	 * Both arrays are read directly by onDrawFrame. The fleet loop walks players without a null
	 * check, so this must be called before frames are rendered.
	 */
	public void setSolarSystems(StarSystem[] sol,Player[] p){
		solars=sol;
		players=p;
	}
	public void setCurrentPlayer(int id){
		playerId=id;
	}
	/**
	 * -1 means no system is selected; otherwise these index solars for the arrow's source and
	 * destination.
	 */
	private int solarSystemStart=-1;
	private int solarSystemEnd=-1;
	public void setSelectedSolarSystems(int src,int dst){
		solarSystemStart=src;
		solarSystemEnd=dst;
	}
	/**
	 * Cursor in world coordinates; onDrawFrame may pull it back inside the fighters range and
	 * write the clamped point here.
	 */
	public void setClickedCursor(float x,float y){
		cursorX=x;
		cursorY=y;
	}
	public RendererSC(){
		fontChars=new FloatBuffer[128];
	}
	/**
	 * width / height of the surface, set in onSurfaceChanged; vertical offsets and quad heights
	 * are multiplied by it.
	 */
	public float screenRatio=1f;
	/**
	 * Current zoom. doWork moves it toward scaleFactorToZoom, and every world-to-screen mapping
	 * multiplies by it.
	 */
	public float scaleFactor=1f;
	private float scaleFactorToZoom=1f;
	/**
	 * Only sets the target: 0.5 when zoomed in, else 1. doWork then eases scaleFactor toward it by
	 * 0.05 per frame.
	 */
	public void setZoomedIn(boolean b){
		if(b)
			scaleFactorToZoom=0.5f;
		else
			scaleFactorToZoom=1f;
	}
	/**
	 * Recomputes the aspect factors and rebuilds every static quad and all 128 glyph texture
	 * buffers, because several quad heights depend on the new screenRatio.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height){
		super.onSurfaceChanged(gl, width, height);
		// Example: 800x480 gives screenAspectRatioX = 480/800 = 0.6 and Y = 1, with screenRatio =
		// 800/480 ≈ 1.67; 480x800 gives X = 1 and Y = 0.6.
		if(height<width){
			screenAspectRatioX=(float)height/width;
			screenAspectRatioY=1f;
		}else{
			screenAspectRatioX=1f;
			screenAspectRatioY=(float)width/height;
		}
		screenRatio=(float)width/height;
		// The index buffer holds bytes only, so no byte order is needed, unlike the float buffers
		// below.
		indexBuffer = ByteBuffer.allocateDirect(6);
		indexBuffer.put(new byte[]{0,1,3,0,3,2});
		indexBuffer.position(0);
		{//galaxy
			// Backdrop half-width is GALAXY_SIZE/2 = 20, and its half-height is 20 * screenRatio.
			float w=GALAXY_SIZE/2f,h=w*screenRatio;
			ByteBuffer vbb = ByteBuffer.allocateDirect(12 * 4); // (# of coordinate values  (4 vertices * 3 coordinates)* 4 bytes per float
		    vbb.order(ByteOrder.nativeOrder());
		    galaxyVertexBuffer = vbb.asFloatBuffer();
		    galaxyVertexBuffer.put(new float[]{
		    		-w, -h, 0.0f,
					w,  -h, 0.0f,
					-w, h, 0.0f,
					w,  h, 0.0f
		    		}); 
		    galaxyVertexBuffer.position(0);
		    vbb = ByteBuffer.allocateDirect(8 * 4); // (# of coordinate values  (4 vertices * 2 coordinates)* 4 bytes per float
		    vbb.order(ByteOrder.nativeOrder());
		    galaxyTextureBuffer = vbb.asFloatBuffer();
		    // The v coordinate is flipped (bottom corners get the larger v). Coordinates run from
		    // 0 to w = 20 rather than 0 to 1, so the texture spans twenty units across the quad.
		    galaxyTextureBuffer.put(new float[]{
		    		0f, w,  // 0. left-bottom
					w, w,  // 1. right-bottom
					0f, 0.0f,  // 2. left-top
					w, 0.0f   // 3. right-top
		    	});
		    galaxyTextureBuffer.position(0);
		}
		{//stars
			// Square quad of half-size 0.2, shared by stars, glows, shields, black holes and
			// selection markers; its roundness on screen comes from screenAspectRatioX/Y at draw
			// time.
			float w=0.2f,h=w;
			ByteBuffer vbb = ByteBuffer.allocateDirect(12 * 4); // (# of coordinate values  (4 vertices * 3 coordinates)* 4 bytes per float
		    vbb.order(ByteOrder.nativeOrder());
		    starVertexBuffer = vbb.asFloatBuffer();
		    starVertexBuffer.put(new float[]{
		    		-w, -h, 0.0f,
					w,  -h, 0.0f,
					-w, h, 0.0f,
					w,  h, 0.0f
		    		}); 
		    starVertexBuffer.position(0);
		}
		{//solars
			// Frame quad of half-width 0.3 whose height is stretched by screenRatio;
			// solarTextureBuffer is the full 0..1 mapping reused by most sprites.
			float w=SOLAR_SIZE/2f,h=w*screenRatio;
			ByteBuffer vbb = ByteBuffer.allocateDirect(12 * 4); // (# of coordinate values  (4 vertices * 3 coordinates)* 4 bytes per float
		    vbb.order(ByteOrder.nativeOrder());
		    solarVertexBuffer = vbb.asFloatBuffer();
		    solarVertexBuffer.put(new float[]{
		    		-w, -h, 0.0f,
					w,  -h, 0.0f,
					-w, h, 0.0f,
					w,  h, 0.0f
		    		}); 
		    solarVertexBuffer.position(0);
		    vbb = ByteBuffer.allocateDirect(8 * 4); // (# of coordinate values  (4 vertices * 2 coordinates)* 4 bytes per float
		    vbb.order(ByteOrder.nativeOrder());
		    solarTextureBuffer = vbb.asFloatBuffer();
		    // Full image with v flipped: bottom corners sample v = 1 and top corners v = 0.
		    solarTextureBuffer.put(new float[]{
		    		0f, 1f,  // 0. left-bottom
					1f, 1f,  // 1. right-bottom
					0f, 0f,  // 2. left-top
					1f, 0f   // 3. right-top
		    	});
		    solarTextureBuffer.position(0);
		}
		{//explosion
			// EXPLOSION_SIZE is used directly as the half-width, giving a 0.1-wide quad stretched
			// vertically by screenRatio.
			float w=EXPLOSION_SIZE,h=w*screenRatio;
			ByteBuffer vbb = ByteBuffer.allocateDirect(12 * 4); // (# of coordinate values  (4 vertices * 3 coordinates)* 4 bytes per float
		    vbb.order(ByteOrder.nativeOrder());
		    explosionVertexBuffer = vbb.asFloatBuffer();
		    explosionVertexBuffer.put(new float[]{
		    		-w, -h, 0.0f,
					w,  -h, 0.0f,
					-w, h, 0.0f,
					w,  h, 0.0f
		    		}); 
		    explosionVertexBuffer.position(0);
		}
		{//planets
			float w=PLANET_SIZE/2f,h=w;
			ByteBuffer vbb = ByteBuffer.allocateDirect(12 * 4); // (# of coordinate values  (4 vertices * 3 coordinates)* 4 bytes per float
		    vbb.order(ByteOrder.nativeOrder());
		    planetVertexBuffer = vbb.asFloatBuffer();
		    planetVertexBuffer.put(new float[]{
		    		-w, -h, 0.0f,
					w,  -h, 0.0f,
					-w, h, 0.0f,
					w,  h, 0.0f
		    		}); 
		    planetVertexBuffer.position(0);
		}
		{//icons
			float w=ICON_SIZE/2f,h=w*screenRatio;
			ByteBuffer vbb = ByteBuffer.allocateDirect(12 * 4); // (# of coordinate values  (4 vertices * 3 coordinates)* 4 bytes per float
		    vbb.order(ByteOrder.nativeOrder());
		    iconsVertexBuffer = vbb.asFloatBuffer();
		    iconsVertexBuffer.put(new float[]{
		    		-w, -h, 0.0f,
					w,  -h, 0.0f,
					-w, h, 0.0f,
					w,  h, 0.0f
		    		}); 
		    iconsVertexBuffer.position(0);
		}

		{//arrow
			// Square quad of half-size ARROW_SIZE for the arrow head drawn at the cursor.
			ByteBuffer vbb = ByteBuffer.allocateDirect(12 * 4); // (# of coordinate values  (4 vertices * 3 coordinates)* 4 bytes per float
		    vbb.order(ByteOrder.nativeOrder());
		    arrowVertexBuffer = vbb.asFloatBuffer();
		    arrowVertexBuffer.put(new float[]{
		    		-ARROW_SIZE, -ARROW_SIZE, 0.0f,
					ARROW_SIZE,  -ARROW_SIZE, 0.0f,
					-ARROW_SIZE, ARROW_SIZE, 0.0f,
					ARROW_SIZE,  ARROW_SIZE, 0.0f
		    		}); 
		    arrowVertexBuffer.position(0);
		    // Buffers are allocated with room for one quad; their contents are written per frame
		    // in onDrawFrame.
		    vbb = ByteBuffer.allocateDirect(12 * 4); // (# of coordinate values  (4 vertices * 3 coordinates)* 4 bytes per float
		    vbb.order(ByteOrder.nativeOrder());
		    arrow2VertexBuffer = vbb.asFloatBuffer();
		    vbb = ByteBuffer.allocateDirect(8 * 4); // (# of coordinate values  (4 vertices * 2 coordinates)* 4 bytes per float
		    vbb.order(ByteOrder.nativeOrder());
		    arrow2TextureBuffer = vbb.asFloatBuffer();
		    arrowColor=new float[]{1f,1f,1f};
		}
	    {//ships
	    	float w=SHIP_SIZE/2f,h=w;
			ByteBuffer vbb = ByteBuffer.allocateDirect(12 * 4); // (# of coordinate values  (4 vertices * 3 coordinates)* 4 bytes per float
		    vbb.order(ByteOrder.nativeOrder());
		    shipVertexBuffer = vbb.asFloatBuffer();
		    shipVertexBuffer.put(new float[]{
		    		-w, -h, 0.0f,
					w,  -h, 0.0f,
					-w, h, 0.0f,
					w,  h, 0.0f
		    		}); 
		    shipVertexBuffer.position(0);
	    }
	    {//font
	    	// Glyph quad is FONT_SIZE wide each side and twice as tall, times screenRatio.
	    	float w=FONT_SIZE,h=w*2*screenRatio;
			ByteBuffer vbb = ByteBuffer.allocateDirect(12 * 4); // (# of coordinate values  (4 vertices * 3 coordinates)* 4 bytes per float
		    vbb.order(ByteOrder.nativeOrder());
		    fontVertexBuffer = vbb.asFloatBuffer();
		    fontVertexBuffer.put(new float[]{
		    		-w, -h, 0.0f,
					w,  -h, 0.0f,
					-w, h, 0.0f,
					w,  h, 0.0f
		    		}); 
		    fontVertexBuffer.position(0);
	    	// Slot i lies at column i % 16, row i / 16. Example: i = 17 gives u from 1/16 to 2/16
	    	// and v from 1/8 to 2/8.
	    	for (int i = 0; i < 128; ++i) {
				float[] pos = {
					(i % CHARS_IN_ROW) / (float)CHARS_IN_ROW, (i / CHARS_IN_ROW) / (float)CHARS_IN_COLUMN,
					(i % CHARS_IN_ROW + 1) / (float)CHARS_IN_ROW, (i / CHARS_IN_ROW + 1) / (float)CHARS_IN_COLUMN,
				};
				// Corners follow the vertex order bottom-left, bottom-right, top-left, top-right;
				// bottom corners take the larger v (pos[3]) so glyphs are not upside down.
				float[] texture = {
					pos[0], pos[3],
					pos[2], pos[3],
					pos[0], pos[1],
					pos[2], pos[1]
				};
				ByteBuffer bBuf = ByteBuffer.allocateDirect(texture.length * 4);
				bBuf.order(ByteOrder.nativeOrder());
				fontChars[i] = bBuf.asFloatBuffer();
				fontChars[i].put(texture);
				fontChars[i].position(0);
	    	}
		}
	    
	}
	private float viewPosX;
	private float viewPosY;
	/**
	 * Stores the scroll offset added to x and subtracted from y in every world-to-screen mapping.
	 */
	public void updateViewCoordinates(float x, float y){
		viewPosX=x;
		viewPosY=y;
	}
	/**
	 * Draws a non-negative integer as digit glyphs left to right, each FONT_SIZE apart. Negative
	 * values are drawn as 0. offsY is multiplied by screenRatio here, so callers pass an unscaled
	 * vertical offset.
	 */
	public void drawNumber(GL10 gl,int num,float offsX, float offsY){
		if(num<0)
			num=0;
		// Digits are collected least significant first. Example: 407 gives ciphers = {7, 0, 4} and
		// cphs = 3.
		int cphs=1;
		ciphers[0]=num%10;
		while(num>=10){
			num/=10;
			ciphers[cphs]=num%10;
			cphs++;
		}
		for(int i=0;i<cphs;i++){
			// Digit i is shifted FONT_SIZE * i to the right of offsX, and ciphers[cphs-i-1] then
			// picks the most significant digit first.
			gl.glTranslatef(FONT_SIZE*i+offsX, offsY*screenRatio, 0f);
			gl.glColor4f(1, 1, 1, 0f);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[0]);
			gl.glVertexPointer(3,GL10.GL_FLOAT, 0, fontVertexBuffer);
			// Adding ZERO_NUM_POS maps digit d to glyph slot 15 + d.
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, fontChars[(ciphers[cphs-i-1]+ZERO_NUM_POS)]);
			gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),GL10.GL_UNSIGNED_BYTE, indexBuffer);
			gl.glLoadIdentity();
		}
	}
	/**
	 * Draws text roughly centred on offsX. Each character's code point minus 33 picks a glyph
	 * slot. Code points up to 32 give a negative slot and leave only a gap. The colour alpha is 0.
	 */
	public void drawText(GL10 gl,String text, float offsX, float offsY,float r,float g,float b){
		// Centring assumes an average advance of 1.25 * FONT_SIZE per character. Example: a
		// 4-character string starts at offsX - 0.035 * 1.25 * 4 / 2 = offsX - 0.0875.
		float curX=offsX-FONT_SIZE*1.25f*text.length()/2f;
		for(int i=0;i<text.length();i++){
			// codePointAt is indexed by char position, so each char is treated as one glyph.
			int cp =text.codePointAt(i)-33;
			//spaces and control characters are not drawn
			if(cp>=0){
				gl.glTranslatef(curX, offsY, 0f);
				gl.glColor4f(r, g, b, 0f);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[0]);
				gl.glVertexPointer(3,GL10.GL_FLOAT, 0, fontVertexBuffer);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, fontChars[cp]);
				gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),GL10.GL_UNSIGNED_BYTE, indexBuffer);
				gl.glLoadIdentity();
				// A drawn glyph advances 0.75 * FONT_SIZE here plus FONT_SIZE below, 1.75 *
				// FONT_SIZE in all; a skipped character advances only FONT_SIZE.
				curX=curX+FONT_SIZE*0.75f;
			}
			curX=curX+FONT_SIZE;
		}
	}
	/**
	 * Same layout as drawText, but the alpha is taken from t instead of being fixed at 0.
	 */
	public void drawTextColored(GL10 gl,String text, float offsX, float offsY,float r,float g,float b,float t){
		float curX=offsX-FONT_SIZE*1.25f*text.length()/2f;
		for(int i=0;i<text.length();i++){
			int cp =text.codePointAt(i)-33;
			//spaces and control characters are not drawn
			if(cp>=0){
				gl.glTranslatef(curX, offsY, 0f);
				gl.glColor4f(1, 1, 1, 0f);
				gl.glColor4f(r, g, b, t);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[0]);
				gl.glVertexPointer(3,GL10.GL_FLOAT, 0, fontVertexBuffer);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, fontChars[cp]);
				gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),GL10.GL_UNSIGNED_BYTE, indexBuffer);
				gl.glLoadIdentity();
				curX=curX+FONT_SIZE*0.75f;
			}
			curX=curX+FONT_SIZE;
		}
	}
	/**
	 * Eases scaleFactor toward scaleFactorToZoom by 0.05 per call and clamps at the target, so
	 * float steps cannot overshoot it and the != test ends. Example: 1 to 0.5 takes 10 calls.
	 */
	public void doWork() {
		if(scaleFactor!=scaleFactorToZoom){
			if(scaleFactor>scaleFactorToZoom){
				scaleFactor-=0.05f;
				if(scaleFactor<scaleFactorToZoom)
					scaleFactor=scaleFactorToZoom;
			}else{
				scaleFactor+=0.05f;
				if(scaleFactor>scaleFactorToZoom)
					scaleFactor=scaleFactorToZoom;
			}
		}
	}
	/**
	 * Draws in this order: backdrop, selection arrow and source marker, destination marker,
	 * systems with their labels, planets, icons and explosions, then fleets. Later draws land on
	 * top.
	 */
	public void onDrawFrame(GL10 gl){
		// The zoom eases even on calls that return early because readyForRender is false.
		doWork();
		if(!readyForRender)
			return;
		// readyForRender is cleared while the frame is drawn and set again at the end, so a call
		// arriving in between returns after doWork.
		readyForRender=false;
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glFrontFace(GL10.GL_CW);
		// Premultiplied-style blending: the source is added in full and the destination is kept by
		// one minus the source alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		{//galaxy picture
			// The backdrop moves by a quarter of the view offset and is not multiplied by
			// scaleFactor in its translation, so it scrolls slower than the systems.
			gl.glTranslatef(viewPosX/4f,-viewPosY/4f, 0f);
			gl.glScalef(scaleFactor, scaleFactor, 1f);
			gl.glColor4f(1, 1, 1, 0f);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[1]);//galaxy
			gl.glVertexPointer(3,GL10.GL_FLOAT, 0, galaxyVertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, galaxyTextureBuffer);
			gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),GL10.GL_UNSIGNED_BYTE, indexBuffer);
			gl.glLoadIdentity();
		}
		float colorTrans;
		float distance,distance2;
		// Selection arrow: runs only while a source system is selected; it also sets arrowColor,
		// which the destination marker below reuses.
		if(solarSystemStart>=0){
			StarSystem s=solars[solarSystemStart];
			// Arrow colour is white with no destination, red when the destination is owned by
			// someone other than the viewing player, and the viewing player's colour when it is
			// unowned (-1) or their own.
			if(solarSystemEnd==-1){
				arrowColor[0]=1;
				arrowColor[1]=1;
				arrowColor[2]=1;
			}else if((solars[solarSystemEnd].getOwnerId()!=-1)&&(solars[solarSystemEnd].getOwnerId()!=playerId)){
				arrowColor[0]=1;
				arrowColor[1]=0;
				arrowColor[2]=0;}
			else{
				arrowColor[0]=players[playerId].color[0];
				arrowColor[1]=players[playerId].color[1];
				arrowColor[2]=players[playerId].color[2];
			}
			// Source system ring, drawn with the star quad and the aspect factors so it stays
			// round.
			gl.glTranslatef((s.getPosX()+viewPosX)*scaleFactor, (s.getPosY()-viewPosY)*scaleFactor*screenRatio, 0f);
			gl.glScalef(screenAspectRatioX*scaleFactor, screenAspectRatioY*scaleFactor, 1f);
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glColor4f(arrowColor[0], arrowColor[1], arrowColor[2], 1f);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[10]);//active
			gl.glVertexPointer(3,GL10.GL_FLOAT, 0, starVertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, solarTextureBuffer);
			gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),GL10.GL_UNSIGNED_BYTE, indexBuffer);
			gl.glLoadIdentity();
			// Distance from the source to the cursor in world units; at or below ARROW_ACTIVE no
			// arrow is drawn.
			distance=(float)Math.hypot(s.getPosX()-cursorX,s.getPosY()-cursorY);
			if(distance>ARROW_ACTIVE){
			    if(solarSystemEnd!=-1){
			    	StarSystem s2=solars[solarSystemEnd];
			    	// Angle in degrees from atan2(dx, -dy), used to turn the shaft quad, whose
			    	// long side is its y axis, toward the destination.
			    	float rotation2=(float) (Math.atan2(s2.getPosX()-s.getPosX(), s.getPosY()-s2.getPosY())*180/Math.PI);
			    	distance2=(float)Math.hypot(s.getPosX()-s2.getPosX(),s.getPosY()-s2.getPosY());
			    	// Example: systems 1.0 apart give half-length 1/2 - 0.16 = 0.34 and centre
			    	// 0.16 + (1 - 0.32)/2 = 0.5, so the shaft spans 0.16 to 0.84 from the source,
			    	// with repeatY = 0.34/0.08 = 4.25 texture repeats.
			    	float lineLengthAttack=distance2/2f-ARROW_ACTIVE;
			    	float lineCenterPosAttack=ARROW_ACTIVE+(distance2-ARROW_ACTIVE*2)/2f;
			    	float repeatY=lineLengthAttack/ARROW_SIZE;
			    	// Lowers the texture offset by 1/75 per frame and wraps it by 0.48 whenever it
			    	// drops below zero, so the shaft texture appears to flow.
			    	arrowRot=arrowRot-1f/75;
			    	while(arrowRot<0f){
			    		arrowRot=arrowRot+0.48f;
			    	}
			    	// The buffer has room for exactly one quad, so position(0) after each put both
			    	// lets GL read from the start and leaves room for the next frame's put.
			    	arrow2VertexBuffer.put(new float[]{
				    		-ARROW_SIZE, lineLengthAttack, 0.0f,
							ARROW_SIZE,  lineLengthAttack, 0.0f,
							-ARROW_SIZE, -lineLengthAttack, 0.0f,
							ARROW_SIZE,  -lineLengthAttack, 0.0f
				    		}); 
				    arrow2VertexBuffer.position(0);
			    	arrow2TextureBuffer.put(new float[]{
					    		0f, -repeatY+arrowRot,  // 0. left-bottom
								1f, -repeatY+arrowRot,  // 1. right-bottom
								0f, arrowRot,  // 2. left-top
								1f, arrowRot   // 3. right-top
					    	});
			    	arrow2TextureBuffer.position(0);
			    	// Centre point placed lineCenterPosAttack along the source-to-destination
			    	// direction (the ratio scales the full offset down).
			    	float centXA=s.getPosX()+(s2.getPosX()-s.getPosX())*(lineCenterPosAttack/distance2);
			    	float centYA=s.getPosY()+(s2.getPosY()-s.getPosY())*(lineCenterPosAttack/distance2);
			    	gl.glTranslatef((viewPosX+centXA)*scaleFactor, (centYA-viewPosY)*scaleFactor*screenRatio, 0f);
					gl.glScalef(screenAspectRatioX*scaleFactor, screenAspectRatioY*scaleFactor, 1f);
					gl.glRotatef(rotation2, 0f, 0f, 1f);//rotation of the arrow
					gl.glColor4f(arrowColor[0], arrowColor[1], arrowColor[2], 0f);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[34]);
					gl.glVertexPointer(3,GL10.GL_FLOAT, 0, arrow2VertexBuffer);
					gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, arrow2TextureBuffer);
					gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),GL10.GL_UNSIGNED_BYTE, indexBuffer);
					gl.glLoadIdentity();
			    
			    }else{
			    	// No destination yet: the arrow head follows the cursor and the shaft joins it
			    	// to the source.
			    	float rotation2=(float) (Math.atan2(cursorX-s.getPosX(), s.getPosY()-cursorY)*180/Math.PI);
			    	// Example: fightersDistance 0.5 and cursor 1.0 away give ratio 0.5, so the
			    	// cursor moves halfway toward the source and distance becomes 0.5. The clamped
			    	// point is stored back into cursorX/cursorY.
			    	if(distance>players[playerId].fightersDistance){
			    		//clamp the cursor to the fighters range
			    		float tempPosX=s.getPosX()+(cursorX-s.getPosX())*(players[playerId].fightersDistance/distance);
			    		float tempPosY=s.getPosY()+(cursorY-s.getPosY())*(players[playerId].fightersDistance/distance);
			    		distance=players[playerId].fightersDistance;
			    		cursorX=tempPosX;
			    		cursorY=tempPosY;
			    	}
			    	gl.glTranslatef((cursorX+viewPosX)*scaleFactor, (cursorY-viewPosY)*scaleFactor*screenRatio, 0f);
					gl.glScalef(screenAspectRatioX*scaleFactor, screenAspectRatioY*scaleFactor, 1f);
					gl.glRotatef(rotation2, 0f, 0f, 1f);//rotation of the arrow
					gl.glColor4f(arrowColor[0], arrowColor[1], arrowColor[2], 0f);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[33]);//cursor
					gl.glVertexPointer(3,GL10.GL_FLOAT, 0, arrowVertexBuffer);
					gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, solarTextureBuffer);
					gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),GL10.GL_UNSIGNED_BYTE, indexBuffer);
					gl.glLoadIdentity();
					// The shaft runs from ARROW_ACTIVE to the head's back edge. Example: distance
					// 0.56 gives half-length (0.56 - 0.16 - 0.08)/2 = 0.16 and centre 0.32,
					// spanning 0.16 to 0.48.
					float lineLengthAttack=(distance-ARROW_ACTIVE-ARROW_SIZE)/2f;
			    	float lineCenterPosAttack=ARROW_ACTIVE+(distance-ARROW_ACTIVE-ARROW_SIZE)/2f;
			    	float repeatY=lineLengthAttack/ARROW_SIZE;
			    	arrow2VertexBuffer.put(new float[]{
				    		-ARROW_SIZE, lineLengthAttack, 0.0f,
							ARROW_SIZE,  lineLengthAttack, 0.0f,
							-ARROW_SIZE, -lineLengthAttack, 0.0f,
							ARROW_SIZE,  -lineLengthAttack, 0.0f
				    		}); 
				    arrow2VertexBuffer.position(0);
			    	// This shaft's texture is not offset by arrowRot, so it stays still while the
			    	// cursor is free.
			    	arrow2TextureBuffer.put(new float[]{
					    		0f, -repeatY,  // 0. left-bottom
								1f, -repeatY,  // 1. right-bottom
								0f, 0f,  // 2. left-top
								1f, 0f   // 3. right-top
					    	});
			    	arrow2TextureBuffer.position(0);
			    	float centXA=s.getPosX()+(cursorX-s.getPosX())*(lineCenterPosAttack/distance);
			    	float centYA=s.getPosY()+(cursorY-s.getPosY())*(lineCenterPosAttack/distance);
			    	gl.glTranslatef((viewPosX+centXA)*scaleFactor, (centYA-viewPosY)*scaleFactor*screenRatio, 0f);
					gl.glScalef(screenAspectRatioX*scaleFactor, screenAspectRatioY*scaleFactor, 1f);
					gl.glRotatef(rotation2, 0f, 0f, 1f);//rotation of the arrow
					gl.glColor4f(arrowColor[0], arrowColor[1], arrowColor[2], 0f);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[34]);
					gl.glVertexPointer(3,GL10.GL_FLOAT, 0, arrow2VertexBuffer);
					gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, arrow2TextureBuffer);
					gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),GL10.GL_UNSIGNED_BYTE, indexBuffer);
					gl.glLoadIdentity();
			    }
			}
		}
		// Destination ring, coloured with arrowColor from this frame; if no source is selected,
		// arrowColor keeps whatever value it last had.
		if(solarSystemEnd>=0){
			StarSystem s=solars[solarSystemEnd];
			gl.glTranslatef((s.getPosX()+viewPosX)*scaleFactor, (s.getPosY()-viewPosY)*scaleFactor*screenRatio, 0f);
			gl.glScalef(screenAspectRatioX*scaleFactor, screenAspectRatioY*scaleFactor, 1f);
			gl.glColor4f(arrowColor[0], arrowColor[1], arrowColor[2], 1f);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[11]);//unactive
			gl.glVertexPointer(3,GL10.GL_FLOAT, 0, starVertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, solarTextureBuffer);
			gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),GL10.GL_UNSIGNED_BYTE, indexBuffer);
			gl.glLoadIdentity();
		}
		// Every system is drawn whether or not it is visible; its label, shields, planets and
		// icons need visibleToPlayer[playerId].
		if(solars!=null){		
			for(StarSystem s:solars){
				// Screen position shared by every sprite of this system.
				float posX=(s.getPosX()+viewPosX)*scaleFactor;
				float posY=(s.getPosY()-viewPosY)*scaleFactor*screenRatio;
				if(s.getType()==1){//blackhole?
					gl.glTranslatef(posX, posY, 0f);
					gl.glScalef(screenAspectRatioX*scaleFactor, screenAspectRatioY*scaleFactor, 1f);
					gl.glRotatef(s.rotation, 0f, 0f, 1f);//rotation of the stars
					gl.glColor4f(1, 1, 1, 0f);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[40]);//blackhole
					gl.glVertexPointer(3,GL10.GL_FLOAT, 0, starVertexBuffer);
					gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, solarTextureBuffer);
					gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),GL10.GL_UNSIGNED_BYTE, indexBuffer);
					gl.glLoadIdentity();
				}else{
					gl.glTranslatef(posX, posY, 0f);
					gl.glScalef(screenAspectRatioX*scaleFactor, screenAspectRatioY*scaleFactor, 1f);
					gl.glRotatef(s.rotation, 0f, 0f, 1f);//rotation of the stars
					gl.glColor4f(s.starColor[0], s.starColor[1], s.starColor[2], 0f);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[5]);//star
					gl.glVertexPointer(3,GL10.GL_FLOAT, 0, starVertexBuffer);
					gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, solarTextureBuffer);
					gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),GL10.GL_UNSIGNED_BYTE, indexBuffer);
					gl.glLoadIdentity();
					// Glow overlay at the same position, scaled by pulseScale/2 and turned by its
					// own rotationStar so it animates apart from the star.
					gl.glTranslatef(posX,posY, 0f);
					gl.glScalef(screenAspectRatioX*scaleFactor*s.pulseScale/2f, screenAspectRatioY*scaleFactor*s.pulseScale/2f,1f);
					gl.glRotatef(s.rotationStar, 0f, 0f, 1f);
					gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
					gl.glColor4f(1, 1, 1, 1f);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[35]);//star glow
					gl.glVertexPointer(3,GL10.GL_FLOAT, 0, starVertexBuffer);
					gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, solarTextureBuffer);
					gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),GL10.GL_UNSIGNED_BYTE, indexBuffer);
					gl.glLoadIdentity();
				}
				// Shield, frame, name, counts, planets and owner icons are drawn only for systems
				// the viewing player can see.
				if(s.visibleToPlayer[playerId]){
					//shields
					if(s.shieldPowerMax>0){
						// Shield brightness is the fill ratio. Example: power 30 of 60 draws it at
						// grey 0.5.
						float shieldsPower=s.shieldPower/s.shieldPowerMax;
						gl.glTranslatef(posX, posY, 0f);
						gl.glScalef(screenAspectRatioX*1.5f*scaleFactor, screenAspectRatioY*1.5f*scaleFactor, 1f);
						gl.glColor4f(shieldsPower, shieldsPower, shieldsPower, 0f);
						gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[9]);//shield
						gl.glVertexPointer(3,GL10.GL_FLOAT, 0, starVertexBuffer);
						gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, solarTextureBuffer);
						gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),GL10.GL_UNSIGNED_BYTE, indexBuffer);
						gl.glLoadIdentity();
					}
					gl.glTranslatef(posX, posY, 0f);
					gl.glScalef(scaleFactor, scaleFactor, 1f);
					gl.glColor4f(s.ownerColor[0], s.ownerColor[1], s.ownerColor[2], 0f);
					// The frame texture slot is chosen by planet count, slot count + 5; it is
					// tinted with the owner colour.
					gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[(s.getPlanetsCount()+5)]);//frame
					gl.glVertexPointer(3,GL10.GL_FLOAT, 0, solarVertexBuffer);
					gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, solarTextureBuffer);
					gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),GL10.GL_UNSIGNED_BYTE, indexBuffer);
					gl.glLoadIdentity();
					
					//maxDst is the distance of the description from the system center
					float maxDst;
					// Example: a system with 3 planets gives maxDst = 0.09 + 3 * 0.058 = 0.264;
					// the name goes that far above the centre and the fighter count that far
					// below.
					if(s.getType()==1)//black hole?
						maxDst=0.22f;//black hole
					else
						maxDst=0.09f+(s.getPlanetsCount()*0.058f);
					
					int i;
					if(s.sprites.size()>0)
						for(i=0;i<s.sprites.size();i++){
							SpriteSolarSystem spr = s.sprites.get(i);
							// Sprite icons sit left of centre, above the label line by 0.1 plus
							// each sprite's own posY offset; the text beside them uses the same
							// vertical position.
							gl.glTranslatef(posX-ICON_SIZE*0.75f, posY+screenAspectRatioY*maxDst*scaleFactor+0.1f+spr.posY, 0f);
							gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
							gl.glColor4f(spr.colorR,spr.colorG,spr.colorB,spr.transparency);
							switch(spr.type){
								case 0:
									gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[32]);//war
									break;
								case 1:
									gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[2]);//energy produced
									break;
								case 2:
									gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[3]);//material produced
									break;
							}
							gl.glVertexPointer(3,GL10.GL_FLOAT, 0, iconsVertexBuffer);
							gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, solarTextureBuffer);
							gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),GL10.GL_UNSIGNED_BYTE, indexBuffer);
							gl.glLoadIdentity();
							
							// Type 0 sprites show "-Nx", and the others show "+N" from shipsCount,
							// in the sprite's colour and transparency.
							if(spr.type==0){
								//war: draw how many ships were lost in the fleet
								drawTextColored(	gl,
												"-"+String.valueOf(spr.shipsCount)+"x",
												posX+ICON_SIZE*0.75f, 
												posY+screenAspectRatioY*maxDst*scaleFactor+0.1f+spr.posY,
												spr.colorR,spr.colorG,spr.colorB,spr.transparency);
							}else{
								drawTextColored(	gl,
												"+"+String.valueOf(spr.shipsCount), 
												posX+ICON_SIZE*0.75f, 
												posY+screenAspectRatioY*maxDst*scaleFactor+0.1f+spr.posY,
												spr.colorR,spr.colorG,spr.colorB,spr.transparency);
							}
						}
					// With shields present the name and fighter count move 0.08 farther out, clear
					// of the 1.5x shield sprite.
					if(s.shieldPowerMax>0)
						maxDst+=0.08f;
					
					// The name is drawn after the sprites, so it uses maxDst already widened for
					// shields.
					drawText(gl, s.getName(), posX, posY+screenAspectRatioY*maxDst*scaleFactor, s.ownerColor[0], s.ownerColor[1], s.ownerColor[2]);

					// Owned systems show a fighter icon and "Nx" count below the centre; unowned
					// systems (-1) show neither.
					if(s.getOwnerId()!=-1){
						//number of fighters
						gl.glTranslatef(posX-(ICON_SIZE/2f)*(1.6f), posY-screenAspectRatioY*maxDst*scaleFactor, 0f);
						gl.glScalef(1f, 1f, 1f);
						gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[32]);//war
						gl.glVertexPointer(3,GL10.GL_FLOAT, 0, iconsVertexBuffer);
						gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, solarTextureBuffer);
						gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),GL10.GL_UNSIGNED_BYTE, indexBuffer);
						gl.glLoadIdentity();
						drawText(gl, String.valueOf(s.fightersCount)+"x", posX+(ICON_SIZE/2f)*(1.2f), posY-screenAspectRatioY*maxDst*scaleFactor*1.07f, s.ownerColor[0], s.ownerColor[1], s.ownerColor[2]);
					}
									
					// Planet and owner-icon brightness fades with zoom: scale 1 gives 1, 0.75
					// gives 0.5, and 0.5 gives 0.
					colorTrans=(scaleFactor-0.5f)*2f;
					//don't draw icons with too low scaling value
					boolean planetHasRes1=false;
					boolean planetHasRes2=false;
					boolean planetSolarIsBuilding=false;
					boolean planetSolarCanBeBuilt=false;
					// At scale 0.5 or less planets are skipped, which also leaves all four flags
					// false.
					if(scaleFactor>0.5f){
						//draw planets
						for(i=0;i<s.getPlanetsCount();i++){
							Planet planet = s.getPlanet(i);
							
							// The flags are gathered while drawing planets and drive the owner
							// icons below; one qualifying planet is enough to set each one.
							if(planet.getResourceCount(0)>0){
								planetHasRes1=true;
							}
							
							if(planet.getResourceCount(1)>0){
								planetHasRes2=true;
							}
							
							if(planet.buildingInProgress!=-1){
								planetSolarIsBuilding=true;
							}else{
								//is there building that can be built?
								if(planet.canBeBuildNewBuilding()){
									planetSolarCanBeBuilt=true;
								}
							}
							
							gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
							gl.glColor4f(colorTrans, colorTrans, colorTrans, colorTrans);
							gl.glTranslatef(posX, posY, 0f);
							// Types 0 and 1 orbit the star, nebulae (type 2) are centred and
							// enlarged, and any other type orbits with the black-hole planet
							// texture.
							switch(planet.type){
								case 0:
								case 1:
									gl.glScalef(screenAspectRatioX*scaleFactor, screenAspectRatioY*scaleFactor, 1f);
									gl.glRotatef(planet.rotation, 0f, 0f, 1f);//rotation of the planet
									// The translate comes after the rotate, so the planet sits on
									// a turning orbit. Example: planet index 2 is 0.086 + 0.054 *
									// 2 = 0.194 from the centre.
									gl.glTranslatef(0f, 0.086f+0.054f*i, 0f);
									gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[planetBmps[planet.type]]);
									gl.glVertexPointer(3,GL10.GL_FLOAT, 0, planetVertexBuffer);
									break;
								case 2:
									// Nebulae grow with their index instead of orbiting. Example:
									// index 1 is scaled 2.8 + 1.3 = 4.1 times.
									gl.glScalef(screenAspectRatioX*scaleFactor*(2.8f+i*1.3f), screenAspectRatioY*scaleFactor*(2.8f+i*1.3f), 1f);
									gl.glRotatef(planet.rotation, 0f, 0f, 1f);//rotation of the planet
									gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[26]);//nebula
									gl.glVertexPointer(3,GL10.GL_FLOAT, 0, planetVertexBuffer);
									break;
								default:
									gl.glScalef(screenAspectRatioX*scaleFactor, screenAspectRatioY*scaleFactor, 1f);
									gl.glRotatef(planet.rotation, 0f, 0f, 1f);//rotation of the planet
									gl.glTranslatef(0f, 0.086f+0.054f*i, 0f);
									gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[39]);//blackhole planet
									gl.glVertexPointer(3,GL10.GL_FLOAT, 0, planetVertexBuffer);
							}
							gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, solarTextureBuffer);
							gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),GL10.GL_UNSIGNED_BYTE, indexBuffer);
							gl.glLoadIdentity();
						}
					}
					
					// Owner-only status icons: resources on the left at ±ICON_SIZE * scale / 2.5,
					// and factory, building and energy icons on the right at +maxDst * scale.
					if((s.getOwnerId()==playerId)&&(scaleFactor>0.5f)){
						
						if(planetHasRes1){
							gl.glTranslatef(posX-scaleFactor*maxDst, posY+ICON_SIZE*scaleFactor/2.5f, 0f);
							gl.glScalef(scaleFactor, scaleFactor, 1f);
							gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
							gl.glColor4f(colorTrans, colorTrans, colorTrans, colorTrans);
							gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[2]);//energy
							gl.glVertexPointer(3,GL10.GL_FLOAT, 0, iconsVertexBuffer);
							gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, solarTextureBuffer);
							gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),GL10.GL_UNSIGNED_BYTE, indexBuffer);
							gl.glLoadIdentity();
						}
						
						if(planetHasRes2){
							gl.glTranslatef(posX-scaleFactor*maxDst, posY-ICON_SIZE*scaleFactor/2.5f, 0f);
							gl.glScalef(scaleFactor, scaleFactor, 1f);
							gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
							gl.glColor4f(colorTrans, colorTrans, colorTrans, colorTrans);
							gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[3]);//material
							gl.glVertexPointer(3,GL10.GL_FLOAT, 0, iconsVertexBuffer);
							gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, solarTextureBuffer);
							gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),GL10.GL_UNSIGNED_BYTE, indexBuffer);
							gl.glLoadIdentity();
						}

						
						// Factory icon top-right, with a different texture depending on whether
						// fighters are queued; the count of queued fighters is printed to its
						// right.
						if(s.factoriesBuilt>0){
							//draw how much fighters can be built at this time if any
							gl.glTranslatef(posX+scaleFactor*maxDst, posY+ICON_SIZE*scaleFactor/1.7f, 0f);
							gl.glScalef(scaleFactor, scaleFactor, 1f);
							gl.glColor4f(colorTrans, colorTrans, colorTrans, 0f);
							if(s.fightersToBuild>0){
								gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[28]);//factory producing fighters
							}else{
								gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[27]);//factory without something to produce 
							}
							gl.glVertexPointer(3,GL10.GL_FLOAT, 0, iconsVertexBuffer);
							gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, solarTextureBuffer);
							gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),GL10.GL_UNSIGNED_BYTE, indexBuffer);
							gl.glLoadIdentity();
							
							if(s.fightersToBuild>0){
								//number of fighters left
								drawText(gl,""+s.fightersToBuild, posX+scaleFactor*maxDst+ICON_SIZE*scaleFactor*1.2f, posY+ICON_SIZE*scaleFactor/1.8f, 1f, 1f, 1f);
							}
						}
						
						//is some building is building?
						if(planetSolarIsBuilding){
							// The right-middle icon shows either a building in progress or,
							// failing that, that some planet can start one; never both.
							gl.glTranslatef(posX+scaleFactor*maxDst, posY, 0f);
							gl.glScalef(scaleFactor, scaleFactor, 1f);
							gl.glColor4f(colorTrans, colorTrans, colorTrans, 0f);
							gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[30]);//factory
							gl.glVertexPointer(3,GL10.GL_FLOAT, 0, iconsVertexBuffer);
							gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, solarTextureBuffer);
							gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),GL10.GL_UNSIGNED_BYTE, indexBuffer);
							gl.glLoadIdentity();
						}else{//is there something that can be built?
							if(planetSolarCanBeBuilt){
								gl.glTranslatef(posX+scaleFactor*maxDst, posY, 0f);
								gl.glScalef(scaleFactor, scaleFactor, 1f);
								gl.glColor4f(colorTrans, colorTrans, colorTrans, 0f);
								gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[29]);//factory
								gl.glVertexPointer(3,GL10.GL_FLOAT, 0, iconsVertexBuffer);
								gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, solarTextureBuffer);
								gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),GL10.GL_UNSIGNED_BYTE, indexBuffer);
								gl.glLoadIdentity();
							}
						}
						
						//is there energyDeficit?
						if(s.energySurplus<0){
							// Bottom-right icon, shown only when energySurplus is negative.
							gl.glTranslatef(posX+scaleFactor*maxDst, posY-ICON_SIZE*scaleFactor/1.7f, 0f);
							gl.glScalef(scaleFactor, scaleFactor, 1f);
							gl.glColor4f(colorTrans, colorTrans, colorTrans, 0f);
							gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[31]);//energyDeficit
							gl.glVertexPointer(3,GL10.GL_FLOAT, 0, iconsVertexBuffer);
							gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, solarTextureBuffer);
							gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),GL10.GL_UNSIGNED_BYTE, indexBuffer);
							gl.glLoadIdentity();
						}
					}
				}
				
				// Explosion parts are drawn in reverse array order, and only parts whose window
				// contains the current phase.
				if(s.explosion.explosionPhase>0){
					Explosion e=s.explosion;
					gl.glColor4f(1f,1f,1f,0f);
					for(int i=e.rotations.length-1;i>=0;i--){
						// A part is active when endPhase < explosionPhase < startPhase, both
						// bounds excluded.
						if((e.startPhase[i]>e.explosionPhase)&&(e.endPhase[i]<e.explosionPhase)){
							gl.glTranslatef((e.posX[i]+viewPosX)*scaleFactor, (e.posY[i]-viewPosY)*scaleFactor*screenRatio, 0f);
							// The texture slot moves on by one every four phase steps past
							// endPhase. Example: phase 30 with endPhase 22 gives 8/4 + 17 = slot
							// 19.
							gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[((e.explosionPhase-e.endPhase[i])/4+17)]);
							gl.glVertexPointer(3,GL10.GL_FLOAT, 0, explosionVertexBuffer);
							gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, solarTextureBuffer);
							gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),GL10.GL_UNSIGNED_BYTE, indexBuffer);
							gl.glLoadIdentity();
						}
					}
				}
			}
		}
		// Fleets are drawn last so they sit above systems; null player slots are skipped.
		for(Player p:players){
			if(p==null)
				continue;
			// Iterates over a new list filled from getAllShips rather than over the returned
			// collection itself.
			ArrayList<ShipFleet> shps=new ArrayList<ShipFleet>();
			shps.addAll(p.getAllShips());
			// Ship texture by race: race 1 and race 2 use their own slots, and any other race
			// keeps slot 12.
			int shipRaceBitmap=glBitmapIds[12];
			switch(p.getPlayerRace()){
			case 1:
				shipRaceBitmap=glBitmapIds[38];
				break;
			case 2:
				shipRaceBitmap=glBitmapIds[37];
				break;
			default:
				break;
			}
			for(ShipFleet shp:shps){
				if(shp==null)
					continue;
				// An attack line is drawn only for other players' fleets heading to a system owned
				// by the viewing player.
				if((p.getPlayerId()!=playerId)&&(shp.solarDst.player!=null)){//someone else
					if(shp.solarDst.player.getPlayerId()==playerId){
						StarSystem s=shp.solarDst;
						float rotation2=(float) (Math.atan2(s.getPosX()-shp.posX, shp.posY-s.getPosY())*180/Math.PI);
				    	distance=(float)Math.hypot(shp.posX-s.getPosX(),shp.posY-s.getPosY());
				    	// The line spans the gap between the ship's edge (SHIP_SIZE/2) and the
				    	// system frame's edge (SOLAR_SIZE/2). Example: distance 1.025 gives
				    	// half-length (1.025 - 0.125 - 0.3)/2 = 0.3 and centre 0.425 from the
				    	// ship; if the edges touch or overlap, nothing is drawn.
				    	float lineLengthAttack=(distance-SHIP_SIZE/2f-SOLAR_SIZE/2f)/2f;
				    	if(lineLengthAttack>0){
				    		float lineCenterPosAttack=lineLengthAttack+SHIP_SIZE/2f;
				    		float centX=shp.posX+(s.getPosX()-shp.posX)*(lineCenterPosAttack/distance);
					    	float centY=shp.posY+(s.getPosY()-shp.posY)*(lineCenterPosAttack/distance);
					    	float repeatY=lineLengthAttack/ATTACK_LINE_LEN;
					    	
					    	// Shares arrowRot with the selection arrow, lowering it by 1/150 per
					    	// drawn line and wrapping by 0.24, so several attack lines in one
					    	// frame move it several steps.
					    	arrowRot=arrowRot-1f/150;
				    		while(arrowRot<0f){
				    			arrowRot=arrowRot+0.24f;
					    	}
					    	
					    	arrow2VertexBuffer.put(new float[]{
						    		-ATTACK_LINE_WIDTH, lineLengthAttack, 0.0f,
									ATTACK_LINE_WIDTH,  lineLengthAttack, 0.0f,
									-ATTACK_LINE_WIDTH, -lineLengthAttack, 0.0f,
									ATTACK_LINE_WIDTH,  -lineLengthAttack, 0.0f
						    		}); 
						    arrow2VertexBuffer.position(0);
					    	arrow2TextureBuffer.put(new float[]{
							    		0f, 0f,  // 0. left-bottom
										1f, 0f,  // 1. right-bottom
										0f, repeatY,  // 2. left-top
										1f, repeatY   // 3. right-top
							    	});
					    	arrow2TextureBuffer.position(0);
					    	gl.glTranslatef((viewPosX+centX)*scaleFactor, (centY-viewPosY)*scaleFactor*screenRatio, 0f);
							gl.glScalef(screenAspectRatioX*scaleFactor, screenAspectRatioY*scaleFactor, 1f);
							gl.glRotatef(rotation2, 0f, 0f, 1f);//rotation of the attack line
							gl.glColor4f(0.5f, 0.5f, 0.5f, 0.5f);
							gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[36]);
							gl.glVertexPointer(3,GL10.GL_FLOAT, 0, arrow2VertexBuffer);
							gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, arrow2TextureBuffer);
							gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),GL10.GL_UNSIGNED_BYTE, indexBuffer);
							gl.glLoadIdentity();
				    	}
					}
				}
				// The hull is tinted with the owner colour, then the thruster frame is drawn over
				// it with the same transform.
				gl.glTranslatef((shp.posX+viewPosX)*scaleFactor, (shp.posY-viewPosY)*scaleFactor*screenRatio, 0f);
				gl.glScalef(screenAspectRatioX*scaleFactor, screenAspectRatioY*scaleFactor, 1f);
				gl.glRotatef(shp.rotZ, 0f, 0f, 1f);//rotation of the ship
				gl.glColor4f(p.color[0], p.color[1], p.color[2], 1f);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, shipRaceBitmap);//ship
				gl.glVertexPointer(3,GL10.GL_FLOAT, 0, shipVertexBuffer);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, solarTextureBuffer);
				gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),GL10.GL_UNSIGNED_BYTE, indexBuffer);
				gl.glLoadIdentity();
				gl.glTranslatef((shp.posX+viewPosX)*scaleFactor, (shp.posY-viewPosY)*scaleFactor*screenRatio, 0f);
				gl.glScalef(screenAspectRatioX*scaleFactor, screenAspectRatioY*scaleFactor, 1f);
				gl.glRotatef(shp.rotZ, 0f, 0f, 1f);//rotation of the ship
				gl.glColor4f(1f, 1f, 1f, 1f);
				// Cycles through four thruster textures, slots 13 to 16, by thruster_phase % 4.
				gl.glBindTexture(GL10.GL_TEXTURE_2D, glBitmapIds[(13+shp.thruster_phase%4)]);//thruster animation frame
				gl.glVertexPointer(3,GL10.GL_FLOAT, 0, shipVertexBuffer);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, solarTextureBuffer);
				gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),GL10.GL_UNSIGNED_BYTE, indexBuffer);
				gl.glLoadIdentity();
				// The fleet size is printed 0.13 world units right of the ship; the y offset is
				// passed unscaled because drawNumber multiplies it by screenRatio.
				drawNumber(gl, shp.shipsCount,  (shp.posX+viewPosX+0.13f)*scaleFactor, (shp.posY-viewPosY)*scaleFactor);
			}
		}
		// Re-arms the flag so the next onDrawFrame renders again.
		readyForRender=true;
	}


}
