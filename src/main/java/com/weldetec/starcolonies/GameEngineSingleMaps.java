/*
 * Starts a single-player map by running the base setup and then loading the map from XML, using
 * the bundled resource for ids below 2000 and otherwise the named map file on the SD card.
 */
package com.weldetec.starcolonies;

import android.content.Context;

public class GameEngineSingleMaps extends GameEngine {

	public final static int SINGLE_MAPS_COUNT=4;
	public GameEngineSingleMaps(Context c, boolean loadGame, int id, int mapXmlId, String mapSdCardName, int[] gSettings) {
		super(c, loadGame, id, mapXmlId, mapSdCardName, gSettings);
	}

	@Override
	protected void initNewGame(int id, int mapXmlId, String mapSdCardName) {
		super.initNewGame(id, mapXmlId, mapSdCardName);
		if(id<2000)
			initGameFromXML(context.getResources().getXml(mapXmlId)); 	
		else
			initGameFromSdCardXML(mapSdCardName);
	}
}
