/*
 * Starts the tutorial by running the base setup and then always loading the bundled
 * "map_0_tutorial" XML resource, whatever map id or file name is passed in.
 */
package com.weldetec.starcolonies;

import android.content.Context;

public class GameEngineTutorial extends GameEngine {

	public GameEngineTutorial(Context c, boolean loadGame, int id, int mapXmlId, String mapSdCardName, int[] gSettings) {
		super(c, loadGame, id, mapXmlId, mapSdCardName, gSettings);
	}

	@Override
	protected void initNewGame(int id, int mapXmlId, String mapSdCardName) {
		super.initNewGame(id, mapXmlId, mapSdCardName);
		int xmlInt=context.getResources().getIdentifier("map_0_tutorial", "xml", context.getPackageName());
		initGameFromXML(context.getResources().getXml(xmlInt)); 
	}
}
