package com.weldetec.starcolonies.units;

/**
 * This class will store a sprite of the solar_system.
 * It will hold the kind of event and the quantity of the unit.
 */
public class SpriteSolarSystem {
	/**
	 * Sprite height
	 */
	public final static float SPRITE_HEIGHT=0.08f;
	public static final float SPRITE_FADE_BASIC=0.01f;

	/**color of the sprite background*/
	public float colorR;
	public float colorG;
	public float colorB;
	/**transparency sprite*/
	public float transparency;
	/**delta color values and transparency*/
	public float colorRfade;
	public float colorGfade;
	public float colorBfade;
	public float transparencyFade;
	/**delta increment of position*/
	public float posY=0f;
	/**quantity of ships this events holds (absolute value)*/
	public int shipsCount=0;
	/**type of event*/
	public int type;
	/**
	 * 
	 * @param _color - color of this sprite
	 * @param _shipsCount - Ships of this sprite
	 * @param _type - Kind of event of sprite
	 */
	public SpriteSolarSystem(float[]_color,int _shipsCount,int _type){
		// _color needs at least three entries.
		colorR=_color[0];
		colorG=_color[1];
		colorB=_color[2];
		transparency=1f;
		//fade color and transparency in steps of SPRITE_FADE_BASIC
		colorRfade=colorR/(transparency/SPRITE_FADE_BASIC);
		colorGfade=colorG/(transparency/SPRITE_FADE_BASIC);
		colorBfade=colorB/(transparency/SPRITE_FADE_BASIC);
		transparencyFade=transparency/(transparency/SPRITE_FADE_BASIC);
		// The sign is dropped, and type carries the kind of event.
		shipsCount=Math.abs(_shipsCount);
		type=_type;
		posY=0;
	}
	public void moveSpriteUp() {
		posY+=SPRITE_HEIGHT;
	}


	/**
	 * Nothing here clamps at 0, so values go negative after 100 calls.
	 */
	public void doWork() {
		colorR-=colorRfade;
		colorG-=colorGfade;
		colorB-=colorBfade;
		transparency-=transparencyFade;
	}
	
}
