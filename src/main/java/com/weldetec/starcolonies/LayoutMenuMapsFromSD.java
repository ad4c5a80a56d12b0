/*
 * Builds a full-screen menu that lists map files found in a StarColonies/Maps folder on external
 * storage, one row per XML file. Each file is read into a string and pull-parsed for its map,
 * player and starSystem tags, and the results fill one row: a preview drawn from star positions
 * plus name, race, difficulty and author lines. The parser writes into shared fields that are
 * reset before each file. initDimensions finds views by child index, so it depends on the exact
 * tree initObjects builds. A row click copies that map's data into the public fields and reports
 * button 1.
 */
package com.weldetec.starcolonies;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldetec.frameworkstarcolonies.R;
import com.weldetec.gameframework.ViewAbstractRelativeLayout;
import com.weldetec.starcolonies.units.DisplaySizes;
import com.weldetec.starcolonies.units.MapPreviewImageView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LayoutMenuMapsFromSD extends ViewAbstractRelativeLayout {

	/**
	 * -1 means nothing is chosen; after a click it holds 2000 plus the row index, the same value
	 * stored in the first column of mapParamsSdCard.
	 */
	public int mapSelected = -1;
	public String mapSdCardName = "";
	public int mapDifficulty = 0; //0 - easy; 1 - normal; 2 - hard
	public String mapName;
	public String mapDescription;
	int lastMapPlayed;
	
	int textColor;
	int textColorYellow;
	int textColorGrey;
	
	/**
	 * Indexed like fileNames, filled per file during parsing and read back when a row is clicked.
	 */
	private String[] mapNames;
	private String[] mapDescriptions;
	
	//Text
	private Typeface tf;
	private TextView headline;
	private LinearLayout contentSc; //scrollable
	

	public LayoutMenuMapsFromSD(Context context) {
		super(context);
		initObjects();
	}


	@Override
	protected void initObjects() {
		this.tf = Typeface.createFromAsset(this.context.getAssets(), "fonts/CEEURON.TTF");
		this.setBackgroundResource(R.drawable.main_menu_background);		this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		textColor = getResources().getColor(R.color.text_color_white);
		textColorYellow = getResources().getColor(R.color.text_color_yellow);
		textColorGrey = getResources().getColor(R.color.text_color_grey);
		
		LinearLayout l = new LinearLayout(this.context);
		l.setOrientation(LinearLayout.VERTICAL);
		l.setBackgroundResource(R.color.bckg_blue_transparent);
		l.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		RelativeLayout rl = new RelativeLayout(this.context);
		rl.setBackgroundResource(R.drawable.top_banner_random);
		
		String s = context.getString(R.string.menu_campaigns_sdmaps_headline);
		headline = newText(s, -1f, textColor, tf);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		headline.setLayoutParams(layoutParams);
		rl.addView(headline);
		l.addView(rl);
		
		ScrollView sc = new ScrollView(this.context);
		sc.addView(contentSc = new LinearLayout(this.context));
		contentSc.setOrientation(LinearLayout.VERTICAL);
		
		File sdCard = Environment.getExternalStorageDirectory();
		File dir = new File(sdCard.getAbsolutePath() + "/StarColonies/Maps");
		// mkdirs creates the maps folder if it does not exist. isDirectory stays false if creation
		// failed, and list gives null if the folder can't be read: both list no maps.
		dir.mkdirs();
		//keep only the xml map files
		fileNames = new ArrayList<String>();
		if (dir.isDirectory()){
			String[] files = dir.list();
			for (int i = 0; files != null && i<files.length; i++){
				// Keeps names at least four characters long that end in .xml in any case, so
				// "a.XML" is kept while "xml" is rejected.
				if (files[i].length() >= 4 && files[i].substring(files[i].length() - 4).equalsIgnoreCase(".xml")){
					fileNames.add(files[i]);
				}
			}
		}
		if (fileNames.size() > 0){
			// The arrays must exist before any row is built, because addMapLayoutFromSdCardXML
			// writes at index i.
			mapParamsSdCard = new int[fileNames.size()][2];
			mapNames = new String[fileNames.size()];
			mapDescriptions = new String[fileNames.size()];
			for (int i = 0; i<fileNames.size(); i++){
				// Index i ties the row position in contentSc, the entry in fileNames and the slot
				// in each array together.
				contentSc.addView(addMapLayoutFromSdCardXML(sdCard.getAbsolutePath() + "/StarColonies/Maps/" + fileNames.get(i), i));
			}
		}else{
			// With no map files, the list holds a single row carrying only the no-maps message,
			// which initDimensions expects.
			LinearLayout lin = new LinearLayout(this.context);
			lin.addView(newBoldText(context.getString(R.string.menu_single_maps_no_maps), -1f, textColor, tf));
			contentSc.addView(lin);
		}
		l.addView(sc);
		addView(l);
	}
	
	
	@Override
	protected void initDimensions() {
		final DisplaySizes fSizes = new DisplaySizes(getContext().getResources().getDisplayMetrics());
		final int headlineFontSize = fSizes.headlineFontSize;
		final int fontSizeBigger = fSizes.FontSizeBigger;
		final int fontSizeBasic = fSizes.fontSizeBasic;
		// Sizes scale with screen height: at 1080 pixels the preview is 287 pixels square and
		// padding is 54, so rows get 27 on each padded side.
		final int imageSize = (int) (displayPixelsY * 0.266f);
		final int padding = (int) (displayPixelsY * 0.05f);
		
		// The first child of the vertical layout is the headline banner.
		View lhl = ((LinearLayout) this.getChildAt(0)).getChildAt(0);
		lhl.getLayoutParams().height = (int) (displayPixelsY * 0.135f);
		
		headline.setTextSize(headlineFontSize);
		if (fileNames.size() > 0){
			LinearLayout lin, lin2;
			for (int i = 0; i<fileNames.size(); i++){
				// Child i is row i because rows were added in fileNames order and nothing else was
				// added in this branch.
				lin = (LinearLayout) contentSc.getChildAt(i);
				lin.setPadding(padding/2, padding/2, 0, 0);
				lin.getChildAt(0).getLayoutParams().width = imageSize;
				lin.getChildAt(0).getLayoutParams().height = imageSize;
				lin2 = (LinearLayout) lin.getChildAt(1);
				lin2.setPadding(padding/2, 0, 0, 0);
				((TextView) lin2.getChildAt(0)).setTextSize(fontSizeBigger);//head
				((TextView) lin2.getChildAt(1)).setTextSize(fontSizeBasic);//races
				((TextView) lin2.getChildAt(2)).setTextSize(fontSizeBasic);//dif
				((TextView) lin2.getChildAt(3)).setTextSize(fontSizeBasic);//author
				
			}
		}else{
			contentSc.getChildAt(0).setPadding(padding, padding, 0, 0);
			((TextView) ((LinearLayout) contentSc.getChildAt(0)).getChildAt(0)).setTextSize(fontSizeBasic);
		}
	}
	
	////////XML PARSING SECTION////////
	private int[][] mapParamsSdCard;
	/**
	 * Holds bare file names, not paths; the click handler copies the chosen one into
	 * mapSdCardName.
	 */
	private ArrayList<String> fileNames;
	
	private String mapAuthor;
	private int mapDfclty;
	private String mapDifficultyDescription;
	private String playerRace;
	/**
	 * Each entry is {posX, posY, ownerId} for one star system and goes to the preview view.
	 */
	private ArrayList<Float[]> sols;
	protected LinearLayout addMapLayoutFromSdCardXML(String fileName, final int id){
		
		// These fields are shared by all files, so they are reset here; otherwise a tag missing
		// from this file would show the previous file's value.
		mapName = "";
		mapDescription = "";
		playerRace = "";
		mapDfclty = 0;
		mapDifficultyDescription = "";
		mapAuthor = "NovaCraft";
		sols = new ArrayList<Float[]>();
		
		// If the file can't be opened or read, the string stays empty or partial and the row is
		// built from the defaults plus whatever did parse.
		String xmlString = "";
		FileInputStream fIS;
		try {
			fIS = new FileInputStream(fileName);
			StringBuffer inLine = new StringBuffer();
	        // The reader decodes the file with the platform default charset.
	        InputStreamReader streamReader = new InputStreamReader(fIS);
	        BufferedReader buffreader = new BufferedReader(streamReader);
	        String txt;
	        try {
	        	// readLine strips line terminators, so each line is put back with its line break.
	        	while( (txt = buffreader.readLine()) != null )
	                inLine.append(txt).append('\n');
	        	xmlString = inLine.toString();
	        } catch (IOException e) {
				e.printStackTrace();
	        }
	        try {
				fIS.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		
		try {
			XmlPullParserFactory factory = null;
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = null;
			xpp = factory.newPullParser();
			// The decoded text is turned back into UTF-8 bytes and the parser is told the same
			// encoding.
			InputStream iS =  new ByteArrayInputStream(xmlString.getBytes( "UTF-8" ));
			xpp.setInput(iS,"UTF-8");
			int eventType = xpp.getEventType();
			// Each start tag goes to resolveXmlTag. Any exception, such as a non-numeric
			// attribute, ends parsing, but the values set before it stay.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				 if(eventType == XmlPullParser.START_TAG) {
					 resolveXmlTag(xpp);
				 }
				 eventType = xpp.next();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		LinearLayout lin = new LinearLayout(this.context);
		lin.addView(new MapPreviewImageView(this.context, sols, false));
		
		LinearLayout lin2 = new LinearLayout(this.context);
		lin2.setOrientation(LinearLayout.VERTICAL);
		lin2.addView(newBoldText(mapName, -1f, textColorYellow, tf));
		lin2.addView(newText(context.getString(R.string.menu_single_maps_race) +" " + playerRace, -1f, textColor, tf));
		lin2.addView(newText(context.getString(R.string.menu_single_maps_difficulty) +" " + mapDifficultyDescription, -1f, textColor, tf));
		lin2.addView(newText(context.getString(R.string.menu_single_maps_author) +" " + mapAuthor, -1f, textColor, tf));
		
		lin.addView(lin2);
		// The 2000 offset matches the value the click handler puts into mapSelected.
		mapParamsSdCard[id][0] = 2000 + id;
		mapParamsSdCard[id][1] = mapDfclty;
		mapNames[id] = mapName;
		mapDescriptions[id] = mapDescription;
		lin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mapSelected = -1;
				mapSdCardName = "";
				int i0 = 0;
				// Finds the clicked row by comparing each child of contentSc with v; if none
				// matches, mapSdCardName stays empty and nothing is reported.
				for (int i = 0; i < fileNames.size(); i++){
					if (contentSc.getChildAt(i) == v){
						mapSdCardName = fileNames.get(i0);
						mapSelected = i0;
					}
					i0++;
				}
				if (mapSdCardName.length() > 0){
					mapDifficulty = mapParamsSdCard[mapSelected][1];
					mapName = mapNames[mapSelected];
					mapDescription = mapDescriptions[mapSelected];
					// Turns the row index into the offset id, for example row 3 becomes 2003.
					mapSelected = mapSelected + 2000;
					setClickedButton(1);
				}
				
			}
		});
		
		return lin;
	}

	private void resolveXmlTag(XmlPullParser xpp) {

		// The tag checks are independent ifs on exact names, so unknown tags are simply ignored.
		if (xpp.getName().equals("map")){
			for (int i = 0; i < xpp.getAttributeCount(); i++) {
				if (xpp.getAttributeName(i).equals("name")){
					mapName = String.valueOf(xpp.getAttributeValue(i));
				}if (xpp.getAttributeName(i).equals("description")){
					mapDescription = String.valueOf(xpp.getAttributeValue(i));
				}if (xpp.getAttributeName(i).equals("difficulty")){
					mapDfclty = Integer.valueOf(xpp.getAttributeValue(i));
				}if (xpp.getAttributeName(i).equals("author")){
					mapAuthor = String.valueOf(xpp.getAttributeValue(i));
				}
			}
			// Runs after all attributes are read, so attribute order does not matter. A difficulty
			// outside 0 to 2 leaves the description empty.
			switch (mapDfclty)
			{
			case 0:	mapDifficultyDescription = context.getString(R.string.menu_random_difficulty_easy);			break;
			case 1:	mapDifficultyDescription = context.getString(R.string.menu_random_difficulty_normal);			break;
			case 2:	mapDifficultyDescription = context.getString(R.string.menu_random_difficulty_hard);		break;
			}
		}if (xpp.getName().equals("player")){
			int plId = -1;
			int plRace = 0;
			for (int i = 0; i < xpp.getAttributeCount(); i++) {
				if (xpp.getAttributeName(i).equals("id")){
					plId = Integer.valueOf(xpp.getAttributeValue(i));
				}if (xpp.getAttributeName(i).equals("race")){
					plRace = Integer.valueOf(xpp.getAttributeValue(i));
				}
			}if (plId == 0){
				switch (plRace)
				{
				case 0:	playerRace = context.getString(R.string.menu_random_race_name_human);			break;
				case 1:	playerRace = context.getString(R.string.menu_random_race_name_octan);			break;
				case 2:	playerRace = context.getString(R.string.menu_random_race_name_bots);			break;
				}
			}
		}if (xpp.getName().equals("starSystem")){
			// Missing coordinates default to 0 and a missing owner to -1.
			float posX = 0f;
			float posY = 0f;
			float ownerId = -1f;
			for (int i = 0; i < xpp.getAttributeCount(); i++) {
				if (xpp.getAttributeName(i).equals("posX")){
					posX = Float.valueOf(xpp.getAttributeValue(i));
				}if (xpp.getAttributeName(i).equals("posY")){
					posY = Float.valueOf(xpp.getAttributeValue(i));
				}if (xpp.getAttributeName(i).equals("ownerId")){
					ownerId = Float.valueOf(xpp.getAttributeValue(i));
				}
			}
			// Each starSystem tag adds exactly one point to the preview.
			this.sols.add(new Float[]{posX, posY, ownerId});
		}
	}
	
}
