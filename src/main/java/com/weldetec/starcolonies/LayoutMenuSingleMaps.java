/*
 * Builds a scrollable campaign menu with one row per map XML resource. Each row shows a preview of
 * the map's star system positions and text for the name, race, difficulty and author, and rows
 * after the last played map are greyed out and not clickable. While a file is parsed,
 * resolveXmlTag fills shared scratch fields such as mapName, playerRace, mapDfclty and sols, and
 * addMapLayoutFromXML then reads them, so maps are parsed one at a time in order. Clicking an
 * unlocked row copies that map's stored values into the public selection fields and calls
 * setClickedButton(1). initDimensions sizes views by position in the tree that initObjects builds.
 */
package com.weldetec.starcolonies;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldetec.frameworkstarcolonies.R;
import com.weldetec.gameframework.ViewAbstractRelativeLayout;
import com.weldetec.starcolonies.units.DisplaySizes;
import com.weldetec.starcolonies.units.MapPreviewImageView;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LayoutMenuSingleMaps extends ViewAbstractRelativeLayout {

	private Typeface tf; 
	/**
	 * Colors are resolved once in initObjects: grey is used for locked rows, and yellow (name)
	 * plus white (details) for unlocked rows.
	 */
	int textColor, textColorYellow, textColorGrey;
	//temp attributes read from xml file
	public String mapName, mapDescription;
	private String playerRace, mapDifficultyDescription, mapAuthor;
	private int mapDfclty;
	/**
	 * Each entry is {posX, posY, ownerId} for one star system and is passed to the row's preview
	 * view.
	 */
	private ArrayList<Float[]> sols;
	//view objects
	private LinearLayout contentSc;
	private TextView headline;
	// map parameters
	private String campaignName;
	int lastMapPlayed;
	/**
	 * mapSelected stays -1 until an unlocked row is clicked; mapPlayerRace is also written while
	 * parsing player tags.
	 */
	public int mapSelected = -1, mapPlayerRace = 0, mapDifficulty = 0;
	/**
	 * Row i stores {i + 1, difficulty, player race}, which the click listener reads back.
	 */
	private int[][] mapParams;
	private String[] mapNames, mapDescriptions;
	private int[] mapXmlIds;
	
	/**
	 * The fields must be set before initObjects, which sizes its arrays from mapXmlIds and uses
	 * campaignName as the headline.
	 */
	public LayoutMenuSingleMaps(Context context, String cmpName, int[] maps, int lastMap) {
		super(context);
		mapXmlIds = maps;
		campaignName = cmpName;
		lastMapPlayed = lastMap;
		initObjects();
		}

	@Override
	protected void initObjects() {
		
		tf = Typeface.createFromAsset(context.getAssets(), "fonts/CEEURON.TTF");
		setBackgroundResource(R.drawable.main_menu_background);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


        textColor = getResources().getColor(R.color.text_color_white);
		textColorYellow = getResources().getColor(R.color.text_color_yellow);
		textColorGrey = getResources().getColor(R.color.text_color_grey);

        // Child 0 of this vertical layout is the banner and child 1 is the scroll view;
        // initDimensions reads the banner by that index.
        LinearLayout l = new LinearLayout(context);
		l.setOrientation(LinearLayout.VERTICAL);
		l.setBackgroundResource(R.color.bckg_blue_transparent);
		
		l.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		RelativeLayout rl = new RelativeLayout(context);
		rl.setBackgroundResource(R.drawable.top_banner_random);
		
		headline = newText(campaignName, -1, textColor, tf);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		headline.setLayoutParams(layoutParams);
		rl.addView(headline);
		l.addView(rl);
		
		ScrollView sc = new ScrollView(context);
	
		contentSc = new LinearLayout(context);
		contentSc.setOrientation(LinearLayout.VERTICAL);

		sc.addView(contentSc);
		
		
		// The arrays are allocated before the loop because addMapLayoutFromXML writes into them at
		// index id.
		mapParams = new int[mapXmlIds.length][3];
		mapNames = new String[mapXmlIds.length];
		mapDescriptions = new String[mapXmlIds.length];

		boolean locked = false;
		for (int i = 0; i < mapXmlIds.length; i++) {
			contentSc.addView(addMapLayoutFromXML(mapXmlIds[i], i, locked));
			// The flag flips only after map i is added, so maps 0 through lastMapPlayed stay
			// unlocked and later ones are locked. For example, lastMap = 2 unlocks maps 0, 1 and
			// 2. With lastMap = 0 or below, only the first map is unlocked.
			if (i >= lastMapPlayed)
				locked = true;
		}
		l.addView(sc);


		addView(l);
	}
	
	@Override
	protected void initDimensions() {
		
		DisplaySizes fSizes = new DisplaySizes(getContext().getResources().getDisplayMetrics());
		int headlineFontSize = fSizes.headlineFontSize;
		int fontSizeBigger = fSizes.FontSizeBigger;
		int fontSizeBasic = fSizes.fontSizeBasic;
		// Sizes scale with the display height, for example 1080 pixels gives an image of 287,
		// padding of 54 and a banner 145 tall.
		int imageSize = (int) (0.266f*displayPixelsY);
		int padding = (int) (0.05f*displayPixelsY);
		int dimension;

		LinearLayout mainLayout = (LinearLayout) getChildAt(0);
		dimension = (int) (0.135f*displayPixelsY);
		mainLayout.getChildAt(0).getLayoutParams().height = dimension;
		
		headline.setTextSize(headlineFontSize);
		
		LinearLayout lin, lin2;
		// The casts rely on the row order built in addMapLayoutFromXML: child 0 is the preview,
		// and child 1 is a column of four TextViews for name, race, difficulty and author.
		for (int i = 0; i < mapXmlIds.length; i++){
		lin = (LinearLayout) contentSc.getChildAt(i);
		lin.setPadding(padding / 2, padding / 2, 0, 0);
		lin.getChildAt(0).getLayoutParams().width = imageSize;
		lin.getChildAt(0).getLayoutParams().height = imageSize;
		lin2 = (LinearLayout) lin.getChildAt(1);
		lin2.setPadding(padding / 2, 0, 0, 0);
		((TextView)lin2.getChildAt(0)).setTextSize(fontSizeBigger);
		((TextView)lin2.getChildAt(1)).setTextSize(fontSizeBasic);
		((TextView)lin2.getChildAt(2)).setTextSize(fontSizeBasic);
		((TextView)lin2.getChildAt(3)).setTextSize(fontSizeBasic);
		}	
	}
	
	protected LinearLayout addMapLayoutFromXML(int mapXmlId, int id, boolean locked){
		
		// Most scratch fields are reset so one map's values do not carry into the next row, and a
		// fixed default author is used when the map tag has no author attribute.
		mapName = "";
		playerRace = "";
		mapDfclty = 0;
		mapDifficultyDescription = "";
		mapAuthor = "WeldeTec";
		sols = new ArrayList<Float[]>();
		
		XmlResourceParser xpp = context.getResources().getXml(mapXmlId);
		
		try {
			// Only START_TAG events are acted on. An XmlPullParserException stops parsing, but the
			// row is still built from whatever was read up to that point.
			int eventType = xpp.getEventType();
			while (eventType != XmlResourceParser.END_DOCUMENT) {

				if (eventType == XmlResourceParser.START_TAG) {
					resolveXmlTag(xpp);   
				}
				
				try {
					eventType = xpp.next();
				} catch (IOException e) {
					Log.e("XML Parser error", e.getLocalizedMessage());
				} 	
			}
		} catch (XmlPullParserException e) {
			Log.e("XML Parser error", e.getLocalizedMessage());
		}
		xpp.close();
		
		LinearLayout lin = new LinearLayout(context);
		// The preview gets the collected star systems and the lock flag.
		lin.addView(new MapPreviewImageView(context, sols, locked));
		LinearLayout lin2 = new LinearLayout(context);
		lin2.setOrientation(LinearLayout.VERTICAL);
		if (locked){
			lin2.addView(newBoldText(mapName, -1, textColorGrey, tf));
			lin2.addView(newText(context.getString(R.string.menu_single_maps_race) + " " + playerRace, -1, textColorGrey, tf));
			lin2.addView(newText(context.getString(R.string.menu_single_maps_difficulty) + " " + mapDifficultyDescription, -1, textColorGrey, tf));
			lin2.addView(newText(context.getString(R.string.menu_single_maps_author) + " " + mapAuthor, -1, textColorGrey, tf));
		}else{
			lin2.addView(newBoldText(mapName, -1, textColorYellow, tf));
			lin2.addView(newText(context.getString(R.string.menu_single_maps_race) + " " + playerRace, -1, textColor, tf));
			lin2.addView(newText(context.getString(R.string.menu_single_maps_difficulty) + " " + mapDifficultyDescription, -1, textColor, tf));
			lin2.addView(newText(context.getString(R.string.menu_single_maps_author) + " " + mapAuthor, -1, textColor, tf));
		}
		lin.addView(lin2);
		
		mapParams[id][0] = id + 1;
		mapParams[id][1] = mapDfclty;
		// mapPlayerRace here is the race read from the player tag with id 0 during this parse.
		mapParams[id][2] = mapPlayerRace;
		mapNames[id] = mapName;
		mapDescriptions[id] = mapDescription;
	
		// Locked rows get no listener, so they cannot be selected.
		if (!locked)
		lin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mapSelected = -1;
				// The clicked row's index is found by identity against contentSc's children, and
				// mapSelected stays -1 if no child matches.
				for (int i = 0; i < mapXmlIds.length; i++)
					if (contentSc.getChildAt(i) == v) mapSelected = i;
				if (mapSelected != -1){
					mapDifficulty = mapParams[mapSelected][1];
					mapPlayerRace = mapParams[mapSelected][2];
					mapName = mapNames[mapSelected];
					mapDescription = mapDescriptions[mapSelected];
					setClickedButton(1);
				}
			}
		});	
		
		return lin;
	}
	
	private void resolveXmlTag(XmlPullParser xpp){
		
		// A number that does not parse in difficulty, id or race throws NumberFormatException,
		// which neither catch block handles.
		if (xpp.getName().equals("map")){
			for (int i = 0; i < xpp.getAttributeCount(); i++) {	
				if (xpp.getAttributeName(i).equals("name")) 
					mapName = String.valueOf(xpp.getAttributeValue(i));
				if (xpp.getAttributeName(i).equals("description")) 
					mapDescription = String.valueOf(xpp.getAttributeValue(i));
				if (xpp.getAttributeName(i).equals("difficulty"))
					mapDfclty = Integer.valueOf(xpp.getAttributeValue(i));
				if (xpp.getAttributeName(i).equals("author"))
					mapAuthor = String.valueOf(xpp.getAttributeValue(i));
			}
			
			// Difficulty 0, 1 and 2 map to easy, normal and hard; any other value leaves the
			// description empty after the reset.
			switch (mapDfclty){
			case 0: 
				mapDifficultyDescription = context.getString(R.string.menu_random_difficulty_easy);
				break;
			case 1: 
				mapDifficultyDescription = context.getString(R.string.menu_random_difficulty_normal);
				break;
			case 2: 
				mapDifficultyDescription = context.getString(R.string.menu_random_difficulty_hard);
				break;
			default: break;
			}
		}
		
		if (xpp.getName().equals("player")){
			// Without an id attribute plId stays -1 and the tag is ignored, and without a race
			// attribute the race defaults to 0.
			int plId = -1, plRace = 0;
			for (int i = 0; i < xpp.getAttributeCount(); i++) {	
				if (xpp.getAttributeName(i).equals("id")) 
					plId = Integer.valueOf(xpp.getAttributeValue(i));
				if (xpp.getAttributeName(i).equals("race")) 
					plRace = Integer.valueOf(xpp.getAttributeValue(i));
			}
			// Only player 0's race is shown. Races 0, 1 and 2 map to named strings, and any other
			// value keeps the previous playerRace text.
			if (plId == 0) {
				mapPlayerRace = plRace;
				switch (mapPlayerRace){
				case 0: 
					playerRace = context.getString(R.string.menu_random_race_name_human);
					break;
				case 1: 
					playerRace = context.getString(R.string.menu_random_race_name_octan);
					break;
				case 2: 
					playerRace = context.getString(R.string.menu_random_race_name_bots);
					break;
				default: break;
				}
			}
		}
		
		if (xpp.getName().equals("starSystem")){
			// Missing attributes default to position (0, 0) and owner -1.
			float posX = 0, posY = 0, ownerId = -1;
			for (int i = 0; i < xpp.getAttributeCount(); i++) {	
				if (xpp.getAttributeName(i).equals("posX")) 
					posX = Float.valueOf(xpp.getAttributeValue(i));
				if (xpp.getAttributeName(i).equals("posY")) 
					posY = Float.valueOf(xpp.getAttributeValue(i));
				if (xpp.getAttributeName(i).equals("ownerId")) 
					ownerId = Float.valueOf(xpp.getAttributeValue(i));
			}
			
			sols.add(new Float[]{posX, posY, ownerId});
		}
		
	}
	
}
