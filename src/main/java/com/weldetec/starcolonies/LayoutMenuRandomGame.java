/*
 * Builds the setup screen for a random game, where the player taps through choices for galaxy
 * size, their own race, three opponent slots and difficulty before pressing start. The constructor
 * calls initObjects to build the view tree and keep references to the views that change, then
 * fills the lookup arrays, then calls initRndValues to apply the starting indices from the
 * settings array. Each click handler advances one index, wraps it to zero at the end of its array
 * and refreshes the text and images that depend on it. initDimensions later sizes the same tree by
 * walking it with fixed child indexes, so it relies on the order in which initObjects adds views.
 */
package com.weldetec.starcolonies;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldetec.frameworkstarcolonies.R;
import com.weldetec.gameframework.SoundManager;
import com.weldetec.gameframework.ViewAbstractRelativeLayout;
import com.weldetec.starcolonies.units.DisplaySizes;

/**
 * Holds the current choices in public int fields, which the click handlers change in place; the
 * arrays of names and drawables are indexed by those fields.
 */
public class LayoutMenuRandomGame extends ViewAbstractRelativeLayout {

	private Typeface tf;
	
	/**
	 * Galaxy size index, 0 to 2, into imgsGalaxySize, namesGalaxySize and namesGalaxySizePlanets,
	 * which are kept in the same order.
	 */
	public int mapSize = 0;
	private int[] imgsGalaxySize;
	private String[] namesGalaxySize;
	private String[] namesGalaxySizePlanets;
	/**
	 * Player race index; the player may only pick 0 to 2 because namesRace and namesRaceBonuses
	 * hold three entries, although imgsRace holds four.
	 */
	public int playerRace = 0;
	private int[] imgsRace;
	private String[] namesRace;
	private CharSequence[] namesRaceBonuses;
	/**
	 * Opponent slot indexes into imgsRace, 0 to 3; the value 3 marks a slot that updateAiPlayers
	 * does not count as an opponent.
	 */
	public int ai1;
	public int ai2;
	public int ai3;
	public int difficulty = 0;
	private int[] imgsDifficulty;
	private String[] namesDifficulty;
	private CharSequence[] namesDifficultyMultipliers;
	
	private TextView headline;
	
	private LinearLayout contentSc;
	private ImageView imgGalaxy;
	private ImageView imgPlayer;
	private LinearLayout imgAi1;
	private LinearLayout imgAi2;
	private LinearLayout imgAi3;
	private ImageView imgDifficulty;
	
	private TextView txtSize;
	private TextView txtPlanets;
	private TextView txtRace;
	private TextView txtRaceBonus;
	private TextView txtAiMultiplier;
	private TextView txtDifficulty;
	private TextView txtDifficultyBonus;
	
	private Button buttonStart;
	
	/**
	 * Starting choices in the order map size, player race, opponents one to three, difficulty,
	 * read only by initRndValues.
	 */
	private int[] settings;
	
	protected SoundManager soundMan = new SoundManager();

	/**
	 * initObjects has to run before initRndValues, because initRndValues writes into the text and
	 * image views that initObjects creates.
	 */
	public LayoutMenuRandomGame( Context context, int[] sets ) {
		super(context);
				
		// The click handlers built here read the lookup arrays, which are assigned only below, but
		// clicks cannot reach them until the constructor has returned.
		initObjects();			
		
		this.settings = sets;
		
		imgsGalaxySize   = new int[] { R.drawable.galaxy_size_small, R.drawable.galaxy_size_middle, R.drawable.galaxy_size_large };
		namesGalaxySize  = new String[] { 
				context.getString(R.string.menu_random_galaxy_size_small), 
				context.getString(R.string.menu_random_galaxy_size_normal), 
				context.getString(R.string.menu_random_galaxy_size_large) 
				};
		// Each planet-count line combines a fixed range with the same localised suffix, so a size
		// of 1 shows "15-19 " followed by that suffix.
		String subtext = context.getString(R.string.menu_random_galaxy_size_planets);
		namesGalaxySizePlanets = new String[] {
				( "10-14 " + subtext ),               
				( "15-19 " + subtext ),
				( "20-25 " + subtext )
				};
		imgsRace         = new int[] { R.drawable.race_human, R.drawable.race_octan, R.drawable.race_bot, R.drawable.race_nobody };
		namesRace        = new String[] { 
				context.getString(R.string.menu_random_race_name_human), 
				context.getString(R.string.menu_random_race_name_octan), 
				context.getString(R.string.menu_random_race_name_bots) 
				};
		// getText rather than getString, so any styling in these resources stays in the bonus
		// descriptions.
		namesRaceBonuses = new CharSequence[] { 
				context.getText(R.string.menu_random_race_bonus_human),
				context.getText(R.string.menu_random_race_bonus_octan),
				context.getText(R.string.menu_random_race_bonus_bots)
				};
		imgsDifficulty         = new int[] { R.drawable.difficulty_easy, R.drawable.difficulty_normal, R.drawable.difficulty_hard };
		namesDifficulty  = new String[] { 
				context.getString(R.string.menu_random_difficulty_easy), 
				context.getString(R.string.menu_random_difficulty_normal), 
				context.getString(R.string.menu_random_difficulty_hard) 
				};
		namesDifficultyMultipliers = new CharSequence[] {
				context.getText(R.string.menu_random_difficulty_easy_description),
				context.getText(R.string.menu_random_difficulty_normal_description),
				context.getText(R.string.menu_random_difficulty_hard_description)
				};
		
		// Runs last, after every array is filled, because it indexes all of them.
		initRndValues();
		
		soundMan.initSounds( context );
		// This is the only sound added, and every handler in the class plays index 0.
		soundMan.addSound( getResources().getIdentifier("click_button", "raw", context.getPackageName() ), 0.75f, 0.75f );	
	}	

	/**
	 * Copies the six settings into the fields and shows the matching text and images; each value
	 * has to fall inside the arrays it indexes, and settings[1] has to be 0 to 2 because namesRace
	 * has only three entries.
	 */
	private void initRndValues() {
		
		this.mapSize = settings[0];
		this.playerRace = settings[1];
		this.ai1 = settings[2];
		this.ai2 = settings[3];
		this.ai3 = settings[4];
		this.difficulty = settings[5];
		
		txtSize.setText( namesGalaxySize[mapSize] );			
		txtPlanets.setText( namesGalaxySizePlanets[mapSize] );			
		imgGalaxy.setBackgroundResource( imgsGalaxySize[mapSize] );
		
		txtRace.setText( namesRace[playerRace] );
		txtRaceBonus.setText( namesRaceBonuses[playerRace] );
		imgPlayer.setBackgroundResource( imgsRace[playerRace] );
		
		// Opponent slots get only a background image, with no name, drawn behind the coloured
		// outline view each wrapper contains.
		imgAi1.setBackgroundResource( imgsRace[ai1] );
		imgAi2.setBackgroundResource( imgsRace[ai2] );
		imgAi3.setBackgroundResource( imgsRace[ai3] );

		txtDifficulty.setText( namesDifficulty[difficulty] );
		txtDifficultyBonus.setText( namesDifficultyMultipliers[difficulty] );
		imgDifficulty.setBackgroundResource( imgsDifficulty[difficulty] );
		// Brings the score multiplier in line with the opponent slots just loaded, which replace
		// the defaults initObjects used for its own call.
		updateAiPlayers();
	}

	/**
	 * Builds the tree: a vertical container holding a banner and a ScrollView, whose content list
	 * holds in order a spacer, the galaxy row, the race row, the opponents block and the
	 * difficulty row, and then a start button added straight to this layout.
	 */
	@Override
	protected void initObjects() {
		this.tf = Typeface.createFromAsset(this.context.getAssets(), "fonts/CEEURON.TTF");			
		
		setBackgroundResource( R.drawable.main_menu_background );
		this.setLayoutParams( new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );

		// Defaults only, so that the updateAiPlayers call inside this method has values to count;
		// initRndValues replaces them.
		this.ai1 = 0;
		this.ai2 = 2;
		this.ai3 = 3;
		
		int textColorWhite = getResources().getColor( R.color.text_color_white );
		int textColorYellow = getResources().getColor( R.color.text_color_yellow );
		// Child 0 of this layout; initDimensions finds the banner through it with getChildAt.
		LinearLayout l = new LinearLayout(context);
		l.setOrientation(LinearLayout.VERTICAL);
		l.setBackgroundResource(R.color.bckg_blue_transparent);
		l.setLayoutParams( new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
		

		RelativeLayout rl = new RelativeLayout(this.context);
		rl.setBackgroundResource(R.drawable.top_banner_random);
		headline = newText( context.getString(R.string.menu_random_headline), -1, textColorWhite, tf);		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		layoutParams.addRule( RelativeLayout.CENTER_IN_PARENT, -1 );
		headline.setLayoutParams( layoutParams );
		rl.addView( headline );
		
		l.addView( rl );
		
		ScrollView sc = new ScrollView(this.context);
		

		this.contentSc = new LinearLayout(context);
		contentSc.setOrientation(LinearLayout.VERTICAL);
		sc.addView(contentSc);
		
		
		RelativeLayout rl1 = new RelativeLayout(context);
		// Spacer row holding a single blank line; initDimensions sets its margin and text size as
		// child 0 of contentSc.
		TextView txt = newText( " ", -1, textColorYellow, tf);
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		layoutParams1.addRule( RelativeLayout.CENTER_IN_PARENT, -1 );
		txt.setLayoutParams( layoutParams1 );
		rl1.addView(txt);			
		contentSc.addView( rl1 );
		
		

		LinearLayout lin = new LinearLayout(context);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1 );
		lin.setLayoutParams( layoutParams2 );
		// The whole galaxy row is the click target, and it cycles 0, 1, 2 and back to 0.
		lin.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {		
				if( soundsEnabled ) { soundMan.playSound( 0 ); }
				mapSize++;
				if( mapSize >= imgsGalaxySize.length ) {
					mapSize = 0;
				}
				txtSize.setText( namesGalaxySize[mapSize] );			
				txtPlanets.setText( namesGalaxySizePlanets[mapSize] );			
				imgGalaxy.setBackgroundResource( imgsGalaxySize[mapSize] );
			}
		});
		
		// Headline, size name and planet count must stay in this order, because initDimensions
		// casts children 0, 1 and 2 to TextView.
		LinearLayout lin2 = new LinearLayout(context);
		lin2.setOrientation( LinearLayout.VERTICAL );
		txt = newText( context.getString(R.string.menu_random_galaxy_size_headline), -1, textColorWhite, tf);			
		txt.setLayoutParams( new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ) );
		txt.setGravity(Gravity.RIGHT);
		lin2.addView( txt );
		txtSize = newBoldText( "", -1, textColorYellow, null);			
		txtSize.setLayoutParams( new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ) );
		txtSize.setGravity(Gravity.RIGHT);
		lin2.addView( txtSize );
		this.txtPlanets = newText( "", -1, textColorYellow, null);			
		txtPlanets.setLayoutParams( new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ) );
		txtPlanets.setGravity(Gravity.RIGHT);
		lin2.addView( txtPlanets );
		lin.addView( lin2 );
		
		
		imgGalaxy = new ImageView(context);
		lin.addView( imgGalaxy );				
		contentSc.addView( lin );
		

		LinearLayout lin1 = new LinearLayout(context);
		// Wraps at 3 rather than at the image array length, so the fourth race image is never
		// offered to the player.
		lin1.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {		
				if( soundsEnabled ) { soundMan.playSound( 0 ); }
				playerRace++;
				if( playerRace >= 3 ) {
					playerRace = 0;
				}
				txtRace.setText( namesRace[playerRace] );
				txtRaceBonus.setText( namesRaceBonuses[playerRace] );
				imgPlayer.setBackgroundResource( imgsRace[playerRace] );
			}
		});
		
		LinearLayout lin21 = new LinearLayout(context);
		lin21.setOrientation( LinearLayout.VERTICAL );
		txt = newText( context.getString(R.string.menu_random_race_headline), -1, textColorWhite, tf);			
		txt.setLayoutParams( new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ) );
		txt.setGravity(Gravity.RIGHT);
		lin21.addView( txt );
		this.txtRace = newBoldText( "", -1, textColorYellow, null);			
		txtRace.setLayoutParams( new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ) );
		txtRace.setGravity(Gravity.RIGHT);
		lin21.addView( txtRace );
		this.txtRaceBonus = newText( "", -1, textColorYellow, null);			
		txtRaceBonus.setLayoutParams( new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ) );
		txtRaceBonus.setGravity(Gravity.RIGHT);
		lin21.addView( txtRaceBonus );
		lin1.addView( lin21 );
		
		
		
		this.imgPlayer = new ImageView(context);
		lin1.addView( imgPlayer );				
		contentSc.addView( lin1 );
		

		

		LinearLayout lin3 = new LinearLayout(context);
		lin3.setOrientation(LinearLayout.VERTICAL);
		txt = newText( context.getString(R.string.menu_random_opponents_headline), -1, textColorWhite, tf);				
		txt.setLayoutParams( new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ) );
		txt.setGravity(Gravity.RIGHT);
		lin3.addView( txt );
		
		// Row of the three opponent slots; each is a LinearLayout whose background shows the
		// chosen race, with an ImageView outline on top that takes the clicks.
		LinearLayout lin22 = new LinearLayout(context);
		lin22.setGravity(Gravity.RIGHT);
		
		imgAi1 = new LinearLayout(context);
		ImageView img = new ImageView(context);
		img.setBackgroundResource(R.drawable.green_outline);
		// Steps slot one through 0 to 3; if that would leave all three slots at 3, it drops to 0.
		// For example, with slot two and slot three at 3, slot one going from 2 to 3 ends at 0
		// instead.
		img.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {		
				if( soundsEnabled ) { soundMan.playSound( 0 ); }
				ai1++;
				if( ai1 >= imgsRace.length ) {
					ai1 = 0;
				}
				if( ai1 == 3 && ai2 == 3 && ai3 == 3) {
					ai1 = 0;
				}
				imgAi1.setBackgroundResource( imgsRace[ai1] );
				updateAiPlayers();
			}
		});
		imgAi1.addView( img );
		lin22.addView( imgAi1 );
		
		
		imgAi2 = new LinearLayout(context);
		ImageView img1 = new ImageView(context);
		img1.setBackgroundResource(R.drawable.red_outline);
		// Same cycle as slot one, for slot two.
		img1.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {		
				if( soundsEnabled ) { soundMan.playSound( 0 ); }
				ai2++;
				if( ai2 >= imgsRace.length ) {
					ai2 = 0;
				}
				if( ai1 == 3 && ai2 == 3 && ai3 == 3) {
					ai2 = 0;
				}
				imgAi2.setBackgroundResource( imgsRace[ai2] );
				updateAiPlayers();
			}
		});
		imgAi2.addView( img1 );
		lin22.addView( imgAi2 );
		
		imgAi3 = new LinearLayout(context);
		ImageView img2 = new ImageView(context);
		img2.setBackgroundResource(R.drawable.yellow_outline);
		// Same cycle as slot one, for slot three.
		img2.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {		
				if( soundsEnabled ) { soundMan.playSound( 0 ); }
				ai3++;
				if( ai3 >= imgsRace.length ) {
					ai3 = 0;
				}
				if( ai1 == 3 && ai2 == 3 && ai3 == 3) {
					ai3 = 0;
				}
				imgAi3.setBackgroundResource( imgsRace[ai3] );
				updateAiPlayers();
			}
		});
		imgAi3.addView( img2 );
		lin22.addView( imgAi3 );
		
		lin3.addView( lin22 );

		LinearLayout lin23 = new LinearLayout(context);
		lin23.setGravity(Gravity.RIGHT);
		
		// Fixed label followed by txtAiMultiplier, which updateAiPlayers rewrites; initDimensions
		// sizes both as children 0 and 1 of this row.
		lin23.addView( newText( context.getString(R.string.menu_random_score_multiplier), -1, textColorYellow, tf) );
		txtAiMultiplier = newText( "", -1, textColorWhite, tf) ;			
		lin23.addView( txtAiMultiplier );
		
		lin3.addView( lin23 );
		
		contentSc.addView( lin3 );
		// txtAiMultiplier was created just above, so this call can set its text; the value it
		// shows rests on the default slots and is redone by initRndValues.
		updateAiPlayers();
		


		LinearLayout lin4 = new LinearLayout(context);
		// Cycles difficulty through 0, 1 and 2 and shows the matching name, description and image.
		lin4.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {		
				if( soundsEnabled ) { soundMan.playSound( 0 ); }
				difficulty++;
				if( difficulty >= imgsDifficulty.length ) {
					difficulty = 0;
				}
				txtDifficulty.setText( namesDifficulty[difficulty] );
				txtDifficultyBonus.setText( namesDifficultyMultipliers[difficulty] );
				imgDifficulty.setBackgroundResource( imgsDifficulty[difficulty] );
			}
		});
		
		LinearLayout lin24 = new LinearLayout(context);
		lin24.setOrientation( LinearLayout.VERTICAL );
		txt = newText( context.getString(R.string.menu_random_difficulty_headline), -1, textColorWhite, tf);			
		txt.setLayoutParams( new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ) );
		txt.setGravity(Gravity.RIGHT);
		lin24.addView( txt );
		txtDifficulty = newBoldText( "", -1, textColorYellow, null);			
		txtDifficulty.setLayoutParams( new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ) );
		txtDifficulty.setGravity(Gravity.RIGHT);
		lin24.addView( txtDifficulty );
		this.txtDifficultyBonus = newText( "", -1, textColorYellow, null);			
		txtDifficultyBonus.setLayoutParams( new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ) );
		txtDifficultyBonus.setGravity(Gravity.RIGHT);
		lin24.addView( txtDifficultyBonus );
		lin4.addView( lin24 );
		
		this.imgDifficulty = new ImageView(context);
		lin4.addView( imgDifficulty );				
		contentSc.addView( lin4 );

		
		
		l.addView(sc);
		// Added before buttonStart, so the scroll content is child 0 and the button, aligned to
		// the bottom, draws on top of it.
		addView(l);
		
		
		
		buttonStart = new Button( context );
		buttonStart.setBackgroundResource(R.drawable.button_random_map_start);
		buttonStart.setText( context.getString(R.string.menu_random_button_start) );		
		buttonStart.setTextColor( textColorWhite );
		buttonStart.setTypeface( tf );		
		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1 );
		layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL, -1 );
		buttonStart.setLayoutParams( layoutParams3 );
		// Disables itself after reporting button 1 through setClickedButton, so that repeated taps
		// do not report it again until initDimensions re-enables it.
		buttonStart.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {		
				if( soundsEnabled ) { soundMan.playSound( 0 ); }
				setClickedButton( 1 );
				v.setEnabled(false);
			}
		});
		addView(buttonStart);

	}
	
	

	

	/**
	 * Sizes views in proportion to displayPixelsY and font sizes from DisplaySizes, reaching most
	 * views by fixed child positions, so any change to the order in initObjects must be made here
	 * too.
	 */
	@Override
	protected void initDimensions() {
		
		DisplaySizes fSizes = new DisplaySizes(this.getContext().getResources().getDisplayMetrics());
		int headlineFontSize  = fSizes.headlineFontSize;
		int headlineFontSizeSmall  = fSizes.headlineFontSizeSmall;
		int fontSizeBasic  = fSizes.fontSizeBasic;
		
		//calc parameters
		int buttonStartWidth  = (int) ( displayPixelsY * 0.50f );
		// With displayPixelsY at 1000, the button is 500 by 180, icons are 240, padding is 50, and
		// the text column is 1000 - 240 - 125 = 635.
		int buttonStartHeight = (int) ( displayPixelsY * 0.18f );
		int imgIconSize  = (int) ( displayPixelsY * 0.24f );
		int padding  = (int) ( displayPixelsY * 0.05f );
		int textWidth  =  (int) (  displayPixelsY - imgIconSize - ( padding * 2.5f )   );
		
		
		// Child 0 is the outer vertical container, and its child 0 is the banner, whose height is
		// set here.
		LinearLayout headlineSc = (LinearLayout) getChildAt( 0 );		
		headlineSc.getChildAt( 0 ).getLayoutParams().height = (int) ( displayPixelsY * 0.135f );
		headline.setTextSize( headlineFontSize );
		
		
		// Bottom padding equal to the button height lets the last row scroll clear of the start
		// button drawn over the bottom of the screen.
		contentSc.setPadding( padding, padding / 2, padding, buttonStartHeight );
		
		LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
		linParams.setMargins( 0, 0, 0, padding / 2 );
		// Gives the spacer row fresh LinearLayout parameters with a bottom margin of half the
		// padding.
		contentSc.getChildAt( 0 ).setLayoutParams( linParams );
		TextView txt = (TextView) ( (RelativeLayout)contentSc.getChildAt( 0 ) ).getChildAt( 0 );
		txt.setTextSize( fontSizeBasic );
		
				
		//galaxy size
		contentSc.getChildAt( 1 ).setPadding( 0, 0, 0, padding / 2 );
		
		// Child 1 is the galaxy row; its text column gets textWidth so that the column and the
		// icon fit across the width together.
		LinearLayout lin = (LinearLayout) ( (LinearLayout)contentSc.getChildAt( 1 ) ).getChildAt( 0 );
		lin.getLayoutParams().width = textWidth;
		lin.setPadding( 0, 0, padding / 2, 0 );
		( (TextView) lin.getChildAt( 0 ) ).setTextSize( headlineFontSizeSmall );
		( (TextView) lin.getChildAt( 1 ) ).setTextSize( fontSizeBasic );
		( (TextView) lin.getChildAt( 2 ) ).setTextSize( fontSizeBasic );
				
		imgGalaxy.getLayoutParams().width = imgIconSize;
		imgGalaxy.getLayoutParams().height = imgIconSize;
		
		
		//player race
		contentSc.getChildAt( 2 ).setPadding( 0, 0, 0, padding / 2 );		
		
		// Child 2 is the race row, sized like the galaxy row.
		LinearLayout lin1 = (LinearLayout) ( (LinearLayout)contentSc.getChildAt( 2 ) ).getChildAt( 0 );
		lin1.getLayoutParams().width = textWidth;
		lin1.setPadding( 0, 0, padding / 2, 0 );
		( (TextView) lin1.getChildAt( 0 ) ).setTextSize( headlineFontSizeSmall );
		( (TextView) lin1.getChildAt( 1 ) ).setTextSize( fontSizeBasic );
		( (TextView) lin1.getChildAt( 2 ) ).setTextSize( fontSizeBasic );
				
		imgPlayer.getLayoutParams().width = imgIconSize;
		imgPlayer.getLayoutParams().height = imgIconSize;
		
		//opponents race
		contentSc.getChildAt( 3 ).setPadding( 0, 0, padding / 2, padding / 2 );		
		( (TextView) ( (LinearLayout)contentSc.getChildAt( 3 ) ).getChildAt( 0 ) ).setTextSize( headlineFontSizeSmall );
		
		( (LinearLayout)contentSc.getChildAt( 3 ) ).getChildAt( 1 ).setPadding( 0, padding / 4, 0, padding / 4 );
		
		// Child 3 is the opponents block; each slot wrapper and its outline view are given the
		// same square size so the outline covers the race image.
		imgAi1.getLayoutParams().width = imgIconSize;
		imgAi1.getLayoutParams().height = imgIconSize;
		imgAi1.getChildAt( 0 ).getLayoutParams().width = imgIconSize;
		imgAi1.getChildAt( 0 ).getLayoutParams().height = imgIconSize;
		
		// Only the middle slot gets new parameters, with side margins of half the padding, which
		// spaces the three icons apart.
		LinearLayout.LayoutParams linParams1 = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		linParams1.height = imgIconSize;
		linParams1.width = imgIconSize;
		linParams1.setMargins( padding / 2, 0, padding / 2, 0 );
		imgAi2.setLayoutParams( linParams1 );
		imgAi2.getChildAt( 0 ).getLayoutParams().width = imgIconSize;
		imgAi2.getChildAt( 0 ).getLayoutParams().height = imgIconSize;
		imgAi3.getLayoutParams().width = imgIconSize;
		imgAi3.getLayoutParams().height = imgIconSize;
		imgAi3.getChildAt( 0 ).getLayoutParams().width = imgIconSize;
		imgAi3.getChildAt( 0 ).getLayoutParams().height = imgIconSize;
		
		// Child 2 of the opponents block is the multiplier row, with its label and value.
		LinearLayout lin2 = (LinearLayout) ( (LinearLayout)contentSc.getChildAt( 3 ) ).getChildAt( 2 );

		( (TextView) lin2.getChildAt( 0 ) ).setTextSize( fontSizeBasic );
		( (TextView) lin2.getChildAt( 1 ) ).setTextSize( fontSizeBasic );
		
		//difficulty
		contentSc.getChildAt( 4 ).setPadding( 0, 0, 0, padding / 2 );
		
		// Child 4 is the difficulty row, sized like the galaxy row.
		LinearLayout lin3 = (LinearLayout) ( (LinearLayout)contentSc.getChildAt( 4 ) ).getChildAt( 0 );
		lin3.getLayoutParams().width = textWidth;
		lin3.setPadding( 0, 0, padding / 2, 0 );
		( (TextView) lin3.getChildAt( 0 ) ).setTextSize( headlineFontSizeSmall );
		( (TextView) lin3.getChildAt( 1 ) ).setTextSize( fontSizeBasic );
		( (TextView) lin3.getChildAt( 2 ) ).setTextSize( fontSizeBasic );
				
		imgDifficulty.getLayoutParams().width = imgIconSize;
		imgDifficulty.getLayoutParams().height = imgIconSize;
		
		
		//set up start button
		buttonStart.setTextSize( headlineFontSize );
		// The button keeps the parameters from initObjects, which align it to the bottom centre;
		// only its width and height are changed.
		buttonStart.getLayoutParams().width = buttonStartWidth;
		buttonStart.getLayoutParams().height = buttonStartHeight;
		buttonStart.setPadding( 0, padding/2, 0, 0 );
		
		// Re-enables the start button, which its own click handler disables.
		buttonStart.setEnabled(true);
		

	}
	
	/**
	 * Counts slots not set to 3 and shows a multiplier for that count; with slots 0, 2 and 3 the
	 * count is 2 and the text is " x1.5". A count of 0 falls to the default and shows " x1", the
	 * same as a count of 1.
	 */
	private void updateAiPlayers() {
		int c = 0;
		if( ai1 != 3 ) { c++; }
		if( ai2 != 3 ) { c++; }
		if( ai3 != 3 ) { c++; }
		switch( c ) {
			case 1: txtAiMultiplier.setText(" x1"); break;
			case 2: txtAiMultiplier.setText(" x1.5"); break;
			case 3: txtAiMultiplier.setText(" x1.7"); break;
			default: txtAiMultiplier.setText(" x1"); break;
		}
	}

}
