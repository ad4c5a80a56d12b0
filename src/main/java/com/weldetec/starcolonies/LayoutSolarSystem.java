/*
 * Builds and drives the screen for one star system: a top banner with the system name, energy,
 * shield and fighter production, then a side column of building buttons next to a scrolling list
 * with one row per planet, and an overlay holding a ship-building dialog and a
 * build/destroy-building dialog. initObjects creates every view once. initDimensions later sizes
 * them by walking child indexes, so the order views are added in is part of the contract.
 * setSolarSystem stores the system and player, and initSolarSystem rebuilds the planet rows.
 * updateSolarSystem refreshes rows and bars, and opens the building dialog when the side panel
 * reports a pick. Dialog buttons call into StarSystem or Planet, refresh the screen, then hide the
 * overlay and re-enable the status bar.
 */
package com.weldetec.starcolonies;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldetec.frameworkstarcolonies.R;
import com.weldetec.gameframework.ViewAbstractRelativeLayout;
import com.weldetec.starcolonies.units.BuildingProgressBar;
import com.weldetec.starcolonies.units.BuildingProgressBarBitmap;
import com.weldetec.starcolonies.units.DisplaySizes;
import com.weldetec.starcolonies.units.EnergyProgressBar;
import com.weldetec.starcolonies.units.Planet;
import com.weldetec.starcolonies.units.PlanetImageView;
import com.weldetec.starcolonies.units.Player;
import com.weldetec.starcolonies.units.ShipFleet;
import com.weldetec.starcolonies.units.StarSystem;

/*
 * Screen with solar system details
 * Shows all planets and asteroids in a solar system
 * Allows to build buildings and ships
 */

public class LayoutSolarSystem extends ViewAbstractRelativeLayout {
	/**
	 * topLinLay is the top banner: child 0 is the arrows-and-name row and child 1 the
	 * energy/shield/fighters row. planetsLinLay holds the planet rows inside a ScrollView, one per
	 * planet and in planet order.
	 */
	private LinearLayout topLinLay, planetsLinLay;
	/**
	 * Side column of building buttons. A pick there is read by updateSolarSystem through the
	 * panel's public buildingToBuildId, which then fills and shows the buildBuilding dialog.
	 */
	private LayoutBuildBuilding buildingsPanel;
	/**
	 * Both dialogs live inside dialogsBackground, and each path that shows one sets the other to
	 * GONE.
	 */
	private LinearLayout buildShips, buildBuilding;
	/**
	 * Full-screen overlay for both dialogs. Its visibility doubles as the dialog-open state:
	 * updateSolarSystem skips the planet-row refresh unless it is GONE, and every dialog button
	 * sets it back to GONE.
	 */
	public RelativeLayout dialogsBackground;
	private EnergyProgressBar energyBar;
	private BuildingProgressBarBitmap imageBarShield;
	private BuildingProgressBar buildingFightersBar;
	private Button buttonBuildFighters;
	private SeekBar seekBarBuildShips;
	private TextView textSolarName, textEnergySurplus, textEnergyMw, textShieldPercent, textShieldMj, textBuildCount, textBuildPrice,
	    textBuildShipsInProgress, maxUnitsToBuild, textBuildShipError;
	private TextView textBuildBuildingHeadline, textBuildBuildingDescription, textBuildBuildingError,
	    textBuildBuildingCostMinerals, textBuildBuildingCostPitium, textBuildBuildingCostEnergy;
	private LinearLayout planetLayWrapper, content;
	public LayoutPausePlay layStatusBar;
	public ImageView imgMechanic, imgEngineer;
	/**
	 * shipsBuildCount follows the slider and is what the ship dialog's Build button queues.
	 * shipsBuildMax is the slider maximum, clamped to at least 0 in showBuildingShipDialog.
	 */
	private int shipsBuildCount, shipsBuildMax;

	/**
	 * The system on screen. The arrow buttons replace it and rebuild via initSolarSystem;
	 * setSolarSystem only stores it.
	 */
	public StarSystem sol;
	// i18n
	private String[] buildingNames;
	/**
	 * Indexed by building id like buildingEnabledImageIds: all three arrays hold 11 entries in the
	 * same order, and updateSolarSystem reads them with the same id it uses for
	 * Planet.BUILDING_COSTS and Planet.POWER_CONSUMPTION.
	 */
	private String[] buildingDescriptions;

	/**
	 * Building chosen in the side panel, copied from buildingsPanel.buildingToBuildId in
	 * updateSolarSystem; -1 until the first pick. The Build and Destroy buttons of the building
	 * dialog act on this id.
	 */
	private int buildingToBuildId = -1;

	/**
	 * Planet row sizes, -1 (spacing 0) until initDimensions runs. addPlanetView copies them into
	 * each row's layout params when the row is created, so initDimensions must run before
	 * initSolarSystem; -1 equals MATCH_PARENT in Android layout params.
	 */
	private int planetBarHeight = -1;
	private int planetBarWidth = -1;
	private int planetImageHeight = -1;
	private int planetLayoutSpacing = 0;

	/**
	 * Filled from DisplaySizes in initDimensions and used when planet rows are created.
	 */
	private float headlinePlanetSize = -1;
	private float fontSizeBasic = -1;
	private int resourceIconSize = -1;
	// font
	private Typeface tf;
	private int textColor, textColorGrey, textColorYellow, textColorRed;
	// 2 types of resources
	private int[] resourceImageIds;
	/**
	 * Building icons by id, shared with the side panel and with every PlanetImageView.
	 */
	private int[] buildingEnabledImageIds;

	/**
	 * Supplies neighbouring systems, the ship maximum and resource counts. It is set only through
	 * setSolarSystem, which must therefore come before any button here is used.
	 */
	private Player player;
	/**
	 * selectedPlanetId and selectedPlanet are kept in step: initSolarSystem resets both to planet
	 * 0 and the row click handler sets both together. selectedPlanet stays null until
	 * initSolarSystem runs, and updateSolarSystem dereferences it.
	 */
	public int selectedPlanetId = 0;
	public Planet selectedPlanet = null;

	public LayoutSolarSystem(Context context) {
		super(context);
		// Only creates and wires the views; sizes come later from initDimensions, which finds
		// these views by their child positions.
		initObjects();
	}

	protected void initObjects() {
		// resources images
		resourceImageIds = new int[] { R.drawable.resource_crystal, R.drawable.resource_pitium };

		// building enabled images
		buildingEnabledImageIds = new int[] { R.drawable.command_center, R.drawable.powerplant,
		    R.drawable.mines, R.drawable.house, R.drawable.factory, R.drawable.lab, R.drawable.shield_generator,
		    R.drawable.super_powerplant, R.drawable.super_lab, R.drawable.garbage_collector,
		    R.drawable.terraform_facility };

		// Loaded once from the app assets and passed to newText for headline and dialog texts.
		tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/CEEURON.TTF");

		textColor = getResources().getColor(R.color.text_color_white);
		textColorGrey = getResources().getColor(R.color.text_color_grey);
		textColorYellow = getResources().getColor(R.color.text_color_yellow);
		textColorRed = getResources().getColor(R.color.text_color_red);

		content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		content.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		    RelativeLayout.LayoutParams.MATCH_PARENT));

		topLinLay = new LinearLayout(getContext());
		topLinLay.setOrientation(LinearLayout.VERTICAL);
		topLinLay.setBackgroundResource(R.drawable.sol_system_top_banner);
		topLinLay
		    .setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		        RelativeLayout.LayoutParams.WRAP_CONTENT));

		// Line1
		LinearLayout lin = new LinearLayout(getContext());

		Button but = new Button(getContext());
		but.setBackgroundResource(R.drawable.button_next_sol_left);
		but.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Swaps to the neighbouring system, then rebuilds rows, selection, status bar and
				// side panel from scratch.
				sol = player.getPreviousSolarSystem(sol);
				initSolarSystem();
			}
		});
		lin.addView(but);
		textSolarName = newText("", -1, textColor, tf);
		textSolarName.setGravity(Gravity.CENTER);
		lin.addView(textSolarName);
		but = new Button(getContext());
		but.setBackgroundResource(R.drawable.button_next_sol_right);
		but.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				sol = player.getNextSolarSystem(sol);
				initSolarSystem();
			}
		});
		lin.addView(but);
		topLinLay.addView(lin);

		// Line2
		lin = new LinearLayout(getContext());
		// lin2 becomes the left column of this row: energy labels (index 0), energy bar (1),
		// shield labels (2) and the shield bar holder (3). lin21 is the right column with the
		// fighters button and its bar. initDimensions relies on these positions.
		LinearLayout lin2, lin3;

		lin2 = new LinearLayout(getContext());
		lin2.setOrientation(LinearLayout.VERTICAL);

		lin3 = new LinearLayout(getContext());
		lin3.addView(newText(getContext().getString(R.string.game_solar_system_el_power) + " ", -1, textColor,
		    null));
		textEnergySurplus = newText("0", -1, textColor, null);
		lin3.addView(textEnergySurplus);
		lin3.addView(newText("/", -1, textColor, null));
		textEnergyMw = newText("0", -1, textColor, null);
		lin3.addView(textEnergyMw);
		lin3.addView(newText(" " + getContext().getString(R.string.game_solar_system_mw), -1, textColor, null));
		lin2.addView(lin3);

		energyBar = new EnergyProgressBar(getContext());
		energyBar.setBackgroundResource(R.color.energy_bar_green);
		energyBar.setRedColor(getResources().getColor(R.color.energy_bar_red));
		energyBar.setSeparatorBitmap(BitmapFactory.decodeResource(getContext().getResources(),
		    R.drawable.sol_system_system_electricity_break));
		lin2.addView(energyBar);
		lin.addView(lin2);

		LinearLayout lin21;

		lin3 = new LinearLayout(getContext());
		lin3.addView(newText(getContext().getString(R.string.game_solar_system_shield) + " ", -1, textColor, null));
		textShieldPercent = newText("0", -1, textColor, null);
		lin3.addView(textShieldPercent);
		lin3.addView(newText("/", -1, textColor, null));
		textShieldMj = newText("0", -1, textColor, null);
		lin3.addView(textShieldMj);
		lin3.addView(newText(" " + getContext().getString(R.string.game_solar_system_mj), -1, textColor, null));
		lin2.addView(lin3);

		lin3 = new LinearLayout(getContext());
		lin3.setBackgroundResource(R.color.energy_bar_black);

		// The shield bar sits in its own wrapper, which is why initDimensions sizes it through
		// lin2 index 3 rather than through imageBarShield.
		imageBarShield = new BuildingProgressBarBitmap(getContext());
		imageBarShield.setBackgroundResource(R.drawable.sol_system_system_shield);
		lin3.addView(imageBarShield);

		lin2.addView(lin3);

		lin21 = new LinearLayout(getContext());
		lin21.setOrientation(LinearLayout.VERTICAL);

		buttonBuildFighters = new Button(getContext());
		buttonBuildFighters.setBackgroundResource(R.drawable.button_build_fighters);
		buttonBuildFighters.setText(R.string.game_solar_system_button_build_fighters);
		buttonBuildFighters.setTextColor(textColor);
		buttonBuildFighters.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The status bar stays disabled while the dialog is open; each of the dialog's
				// three buttons turns it back on.
				layStatusBar.setBarEnabled(false);
				showBuildingShipDialog();
			}
		});
		lin21.addView(buttonBuildFighters);

		buildingFightersBar = new BuildingProgressBar(getContext());
		buildingFightersBar.setBackgroundResource(R.color.energy_bar_black);
		buildingFightersBar.setDrawingColor(textColor);
		lin21.addView(buildingFightersBar);

		lin.addView(lin21);

		topLinLay.addView(lin);

		content.addView(topLinLay);

		// Background panel
		lin = new LinearLayout(getContext());
		lin.setBackgroundResource(R.drawable.sol_system_sol_background);

		// Side panel left of the planet list, built with the same building icon ids the planet
		// images use.
		buildingsPanel = new LayoutBuildBuilding(getContext(), buildingEnabledImageIds);
		lin.addView(buildingsPanel);

		planetLayWrapper = new LinearLayout(getContext());
		// Vertical scrolling list of planet rows; initDimensions fixes the wrapper's width and
		// height, so only the list inside scrolls.
		ScrollView sc = new ScrollView(getContext());

		planetsLinLay = new LinearLayout(getContext());
		planetsLinLay.setOrientation(LinearLayout.VERTICAL);
		planetsLinLay
		    .setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		        RelativeLayout.LayoutParams.WRAP_CONTENT));

		sc.addView(planetsLinLay);
		planetLayWrapper.addView(sc);
		lin.addView(planetLayWrapper);

		content.addView(lin);

		addView(content);

		// Popup windows
		dialogsBackground = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
		    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		dialogsBackground.setLayoutParams(layoutParams);
		dialogsBackground.setVisibility(ViewGroup.GONE);
		dialogsBackground.setClickable(false);
		dialogsBackground.setOnClickListener(null);

		// *** Build Ships dialog ***
		buildShips = new LinearLayout(getContext());
		buildShips.setOrientation(LinearLayout.VERTICAL);
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
		    RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		buildShips.setLayoutParams(layoutParams);
		buildShips.setBackgroundColor(getResources().getColor(R.color.bckg_transparent));

		lin = new LinearLayout(getContext());
		imgMechanic = new ImageView(getContext());
		imgMechanic.setBackgroundResource(R.drawable.portrait_mechanic);
		lin.addView(imgMechanic);
		lin2 = new LinearLayout(getContext());
		lin2.setOrientation(LinearLayout.VERTICAL);
		lin2.addView(newText(getContext().getString(R.string.game_solar_system_build_fighters_headline), -1,
		    textColor, tf));
		lin3 = new LinearLayout(getContext());
		lin3.addView(newText(getContext().getString(R.string.game_solar_system_build_fighters_count) + ": ", -1,
		    textColor, null));
		textBuildCount = newText("0", -1, textColorYellow, null);
		lin3.addView(textBuildCount);
		lin2.addView(lin3);
		lin3 = new LinearLayout(getContext());
		lin3.addView(newText(getContext().getString(R.string.game_solar_system_build_fighters_in_progress) + ": ",
		    -1, textColor, null));
		textBuildShipsInProgress = newText("0", -1, textColorYellow, null);
		lin3.addView(textBuildShipsInProgress);
		lin2.addView(lin3);
		lin3 = new LinearLayout(getContext());
		lin3.addView(newText(getContext().getString(R.string.game_solar_system_build_fighters_cost) + ": ", -1,
		    textColor, null));
		ImageView img = new ImageView(getContext());
		img.setBackgroundResource(R.drawable.resource_crystal);
		lin3.addView(img);
		textBuildPrice = newText("0", -1, textColorYellow, null);
		lin3.addView(textBuildPrice);
		lin3.addView(newText(" (", -1, textColor, null));
		img = new ImageView(getContext());
		img.setBackgroundResource(R.drawable.resource_crystal);
		lin3.addView(img);
		lin3.addView(newText(" 8/"
		    + getContext().getString(R.string.game_solar_system_build_fighters_unit) + ")", -1, textColor, null));
		lin2.addView(lin3);
		lin.addView(lin2);

		buildShips.addView(lin);

		textBuildShipError = newText("", -1, textColorRed, null);
		buildShips.addView(textBuildShipError);

		RelativeLayout rel = new RelativeLayout(getContext());
		rel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		    RelativeLayout.LayoutParams.WRAP_CONTENT));
		// Range is 0 to shipsBuildMax, set each time showBuildingShipDialog opens the dialog. The
		// labels pinned top-left and top-right show the two ends.
		seekBarBuildShips = new SeekBar(getContext());
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		    RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		seekBarBuildShips.setLayoutParams(rlp);
		seekBarBuildShips.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Runs on user drags and on programmatic setProgress calls that change the value,
			// since fromUser is ignored. Count, price and the Build button state always follow the
			// slider.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				shipsBuildCount = progress;
				updateBuildingDialog();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		rel.addView(seekBarBuildShips);
		TextView txt = new TextView(getContext());
		txt.setText("0");
		txt.setTextColor(textColor);
		rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
		    RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		txt.setLayoutParams(rlp);
		rel.addView(txt);
		maxUnitsToBuild = new TextView(getContext());
		// Replaced with the real maximum each time the dialog opens.
		maxUnitsToBuild.setText("100");
		maxUnitsToBuild.setTextColor(textColor);
		rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
		    RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		maxUnitsToBuild.setLayoutParams(rlp);
		rel.addView(maxUnitsToBuild);
		buildShips.addView(rel);

		lin = new LinearLayout(getContext());
		lin.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		    RelativeLayout.LayoutParams.WRAP_CONTENT));

		but = new Button(getContext());
		but.setText(getContext().getString(R.string.game_solar_system_button_build));
		LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		    RelativeLayout.LayoutParams.WRAP_CONTENT);
		linParams.weight = 1;
		but.setLayoutParams(linParams);
		but.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Queues the slider count on the current system. Build is only enabled for a count
				// above 0, see updateBuildingDialog.
				sol.addBuildingFighters(shipsBuildCount);

				layStatusBar.setBarEnabled(true);
				dialogsBackground.setVisibility(ViewGroup.GONE);
			}
		});
		lin.addView(but);

		but = new Button(getContext());
		but.setText(getContext().getString(R.string.game_solar_system_button_stop));
		linParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		    RelativeLayout.LayoutParams.WRAP_CONTENT);
		linParams.weight = 1;
		but.setLayoutParams(linParams);
		but.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Stop is only enabled while fighters are queued (set in showBuildingShipDialog).
				sol.stopBuildingFighters();

				layStatusBar.setBarEnabled(true);
				dialogsBackground.setVisibility(ViewGroup.GONE);
			}
		});
		lin.addView(but);

		but = new Button(getContext());
		but.setText(getContext().getString(R.string.game_solar_system_button_cancel));
		linParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		    RelativeLayout.LayoutParams.WRAP_CONTENT);
		linParams.weight = 1;
		but.setLayoutParams(linParams);
		but.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Closes without touching the system.
				layStatusBar.setBarEnabled(true);
				dialogsBackground.setVisibility(ViewGroup.GONE);
			}
		});
		lin.addView(but);

		buildShips.addView(lin);

		dialogsBackground.addView(buildShips);

		// *** Build Building Terminal ***
		buildingNames = new String[] { getContext().getString(R.string.game_solar_system_building_cc_name),
		    getContext().getString(R.string.game_solar_system_building_pplant_name),
		    getContext().getString(R.string.game_solar_system_building_mine_name),
		    getContext().getString(R.string.game_solar_system_building_housing_name),
		    getContext().getString(R.string.game_solar_system_building_factory_name),
		    getContext().getString(R.string.game_solar_system_building_lab_name),
		    getContext().getString(R.string.game_solar_system_building_shield_name),
		    getContext().getString(R.string.game_solar_system_building_spplant_name),
		    getContext().getString(R.string.game_solar_system_building_slab_name),
		    getContext().getString(R.string.game_solar_system_building_garbage_name),
		    getContext().getString(R.string.game_solar_system_building_terra_name) };
		buildingDescriptions = new String[] { getContext().getString(R.string.game_solar_system_building_cc_description),
		    getContext().getString(R.string.game_solar_system_building_pplant_description),
		    getContext().getString(R.string.game_solar_system_building_mine_description),
		    getContext().getString(R.string.game_solar_system_building_housing_description),
		    getContext().getString(R.string.game_solar_system_building_factory_description),
		    getContext().getString(R.string.game_solar_system_building_lab_description),
		    getContext().getString(R.string.game_solar_system_building_shield_description),
		    getContext().getString(R.string.game_solar_system_building_spplant_description),
		    getContext().getString(R.string.game_solar_system_building_slab_description),
		    getContext().getString(R.string.game_solar_system_building_garbage_description),
		    getContext().getString(R.string.game_solar_system_building_terra_description) };

		// Building dialog children by index: 0 portrait plus headline/description column, 1 error
		// text, 2 cost label, 3 cost row, 4 button row (Build, Destroy, Cancel). The cost row
		// holds crystal icon, minerals, pitium icon, pitium, electricity icon, energy and the MW
		// label. updateSolarSystem and initDimensions use these positions.
		buildBuilding = new LinearLayout(getContext());
		buildBuilding.setOrientation(LinearLayout.VERTICAL);
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
		    RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		buildBuilding.setLayoutParams(layoutParams);
		buildBuilding.setBackgroundColor(getResources().getColor(R.color.bckg_transparent));

		lin = new LinearLayout(getContext());
		imgEngineer = new ImageView(getContext());
		imgEngineer.setBackgroundResource(R.drawable.portrait_engineer);
		lin.addView(imgEngineer);
		lin2 = new LinearLayout(getContext());
		lin2.setOrientation(LinearLayout.VERTICAL);
		// Building 0's texts are placeholders only; updateSolarSystem overwrites headline,
		// description and costs before the dialog becomes visible.
		textBuildBuildingHeadline = newText(buildingNames[0], -1, textColorYellow, tf);
		lin2.addView(textBuildBuildingHeadline);
		textBuildBuildingDescription = newText(buildingDescriptions[0], -1, textColor, tf);
		lin2.addView(textBuildBuildingDescription);
		lin.addView(lin2);
		buildBuilding.addView(lin);

		textBuildBuildingError = newText("", -1, textColorRed, tf);
		buildBuilding.addView(textBuildBuildingError);

		buildBuilding.addView(newText(getContext().getString(R.string.game_solar_system_build_building_cost), -1,
		    textColor, tf));
		lin = new LinearLayout(getContext());
		img = new ImageView(getContext());
		img.setBackgroundResource(R.drawable.resource_crystal);
		lin.addView(img);
		textBuildBuildingCostMinerals = newText("0", -1, textColor, tf);
		lin.addView(textBuildBuildingCostMinerals);
		img = new ImageView(getContext());
		img.setBackgroundResource(R.drawable.resource_pitium);
		lin.addView(img);
		textBuildBuildingCostPitium = newText("0", -1, textColor, tf);
		lin.addView(textBuildBuildingCostPitium);
		img = new ImageView(getContext());
		img.setBackgroundResource(R.drawable.resource_electricity);
		lin.addView(img);
		textBuildBuildingCostEnergy = newText("0", -1, textColor, tf);
		lin.addView(textBuildBuildingCostEnergy);
		lin.addView(newText(getContext().getString(R.string.game_solar_system_cost_mw), -1, textColor, null));
		buildBuilding.addView(lin);

		lin = new LinearLayout(getContext());
		lin.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		    RelativeLayout.LayoutParams.WRAP_CONTENT));

		but = new Button(getContext());
		but.setText(getContext().getString(R.string.game_solar_system_button_build));
		linParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		    RelativeLayout.LayoutParams.WRAP_CONTENT);
		linParams.weight = 1;
		but.setLayoutParams(linParams);
		but.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Building 0 is not built on the planet. It starts colonising at the selected
				// planet index, and updateSolarSystem only enables Build for it when the system
				// has at least 5 fighters.
				if (buildingToBuildId == 0) { // command center: start colonizing
					sol.startColonizingSolarSystem(selectedPlanetId);
				} else if (selectedPlanet.tryBuildBuilding(buildingToBuildId)) {
					Log.d("Building", "built " + buildingToBuildId);
				} else {
					Log.d("Building", "DID NOT built " + buildingToBuildId);
				}

				// The overlay is still visible here, so this call skips the planet-row refresh and
				// only updates bars and the side panel. The rows are refreshed on the next call
				// after the overlay is hidden below.
				updateSolarSystem(0);
				updateStatusBar();
				buildingsPanel.updateBuildingButtons(selectedPlanet, player);
				layStatusBar.setBarEnabled(true);
				dialogsBackground.setVisibility(ViewGroup.GONE);
			}
		});
		lin.addView(but);

		but = new Button(getContext());
		but.setText(getContext().getString(R.string.game_solar_system_button_destroy));
		linParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		    RelativeLayout.LayoutParams.WRAP_CONTENT);
		linParams.weight = 1;
		but.setLayoutParams(linParams);
		but.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Destroy is only enabled when the planet has at least one such building and no
				// construction is running; the outcome is only logged.
				if (selectedPlanet.destroyBuilding(buildingToBuildId)) {
					Log.d("Building", "destroyed " + buildingToBuildId);
				} else {
					Log.d("Building", "DID NOT destroy " + buildingToBuildId);
				}

				// Recalculated before the refresh calls below, so the status bar and panel read
				// the totals after recalculation.
				sol.recalculateBuildingsAndPower();

				updateSolarSystem(0);
				updateStatusBar();
				buildingsPanel.updateBuildingButtons(selectedPlanet, player);
				layStatusBar.setBarEnabled(true);
				dialogsBackground.setVisibility(ViewGroup.GONE);
			}
		});
		lin.addView(but);

		but = new Button(getContext());
		but.setText(getContext().getString(R.string.game_solar_system_button_cancel));
		linParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		    RelativeLayout.LayoutParams.WRAP_CONTENT);
		linParams.weight = 1;
		but.setLayoutParams(linParams);
		but.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				layStatusBar.setBarEnabled(true);
				dialogsBackground.setVisibility(ViewGroup.GONE);
			}
		});
		lin.addView(but);

		buildBuilding.addView(lin);

		dialogsBackground.addView(buildBuilding);

		// Added after content, so the overlay draws above the whole screen when visible.
		addView(dialogsBackground);

	}

	protected void initDimensions() {
		// Fonts and button height come from DisplaySizes. Other sizes derive from displayPixelsY,
		// which serves as the width basis here, and from displayPixelsX for the lower panel's
		// height.
		DisplaySizes fSizes = new DisplaySizes(getContext().getResources().getDisplayMetrics());

		fontSizeBasic = fSizes.fontSizeBasic;
		int fontSizeBigger = fSizes.FontSizeBigger;
		int headlineFontSize = fSizes.headlineFontSize;
		headlinePlanetSize = fSizes.headlineFontSizeSmall;
		int buttonHeight = fSizes.buttonHeight;

		// Example with displayPixelsY = 720: icons are 40 px, the top panel 252, the name row 63,
		// padding 18, bars 25 high and 360 wide, dialog padding 72 and portraits 180.
		resourceIconSize = displayPixelsY / 18;

		// Upper panel: 35% of displayPixelsY
		int topHeight = (int) (displayPixelsY * 1 * 0.35f);
		// line with solar system name: 25% of upper section
		int topLineHeight = (int) (topHeight * 1 * 0.25f);
		// padding in upper section
		int padding = topHeight / 14;
		// upper section energy bars:
		int barHeight = topHeight / 10;
		int barWidth = displayPixelsY / 2;

		int paddingRelDialog = (int) (displayPixelsY * 1 * 0.1f);
		int imagePortraitSize = displayPixelsY / 4;

		// Building / Planets panel
		// padding / panel width calculated dynamically

		// Upper panel:
		topLinLay.getLayoutParams().height = topHeight;
		// Upper Line: solar system name and arrows
		LinearLayout lin = (LinearLayout) topLinLay.getChildAt(0);
		lin.getLayoutParams().height = topLineHeight;
		lin.setPadding(0, 0, 0, 0);
		// back arrow
		lin.getChildAt(0).getLayoutParams().height = topLineHeight;
		lin.getChildAt(0).getLayoutParams().width = topLineHeight;
		// solar system name
		textSolarName.setTextSize(headlineFontSize);
		// The name takes the width left between the two square arrow buttons, each topLineHeight
		// wide: 720 - 2 * 63 = 594 px in the example.
		textSolarName.getLayoutParams().width = displayPixelsY - topLineHeight * 2;
		// forward arrow
		lin.getChildAt(2).getLayoutParams().height = topLineHeight;
		lin.getChildAt(2).getLayoutParams().width = topLineHeight;

		// energy panel
		((LinearLayout) ((LinearLayout) topLinLay.getChildAt(1)).getChildAt(0)).setPadding(padding, padding, padding, 0);
		// 1st line - labels:
		lin = (LinearLayout) ((LinearLayout) ((LinearLayout) topLinLay.getChildAt(1)).getChildAt(0)).getChildAt(0);
		((TextView) lin.getChildAt(0)).setTextSize(fontSizeBasic);
		((TextView) lin.getChildAt(1)).setTextSize(fontSizeBasic);
		((TextView) lin.getChildAt(2)).setTextSize(fontSizeBasic);
		((TextView) lin.getChildAt(3)).setTextSize(fontSizeBasic);
		((TextView) lin.getChildAt(4)).setTextSize(fontSizeBasic);
		// bar
		energyBar.getLayoutParams().height = barHeight;
		energyBar.getLayoutParams().width = barWidth;

		// shield panel:
		lin = (LinearLayout) ((LinearLayout) ((LinearLayout) topLinLay.getChildAt(1)).getChildAt(0)).getChildAt(2);
		// In the left column, index 2 is the shield label row and index 3 the wrapper around
		// imageBarShield.
		lin.setPadding(0, padding, 0, 0);
		// shield labels:
		((TextView) lin.getChildAt(0)).setTextSize(fontSizeBasic);
		((TextView) lin.getChildAt(1)).setTextSize(fontSizeBasic);
		((TextView) lin.getChildAt(2)).setTextSize(fontSizeBasic);
		((TextView) lin.getChildAt(3)).setTextSize(fontSizeBasic);
		((TextView) lin.getChildAt(4)).setTextSize(fontSizeBasic);
		lin = (LinearLayout) ((LinearLayout) ((LinearLayout) topLinLay.getChildAt(1)).getChildAt(0)).getChildAt(3);
		// bar:
		lin.getChildAt(0).getLayoutParams().height = barHeight;
		lin.getChildAt(0).getLayoutParams().width = barWidth;

		// build fighters panel
		LinearLayout.LayoutParams linParams;
		// The cast holds because the button's parent is the LinearLayout lin21.
		linParams = (LinearLayout.LayoutParams) buttonBuildFighters.getLayoutParams();
		linParams.width = (int) (displayPixelsY / 3f);
		linParams.height = (int) (displayPixelsY / 6.2f);
		linParams.setMargins(0, padding / 2, 0, padding / 2);
		buttonBuildFighters.setTextSize(fontSizeBasic);
		buttonBuildFighters.setPadding(0, 0, 0, 0);
		// fighters column
		lin = (LinearLayout) ((LinearLayout) topLinLay.getChildAt(1)).getChildAt(1);
		lin.setPadding(padding, padding, 0, 0);
		// bar:
		buildingFightersBar.getLayoutParams().width = displayPixelsY / 3;
		buildingFightersBar.getLayoutParams().height = barHeight;

		// Bottom panel:

		planetLayoutSpacing = (int) (displayPixelsY * 0.05f);

		int buttonsBarWidth = (int) (displayPixelsY * 0.20f);
		// Lower panel height is displayPixelsX minus half of displayPixelsY, e.g. 1280 - 360 = 920
		// px.
		int buttonsMaxHeight = (int) (displayPixelsX - displayPixelsY * 0.50f);

		buildingsPanel.getLayoutParams().width = buttonsBarWidth;
		buildingsPanel.getLayoutParams().height = buttonsMaxHeight;
		// Same values as buttonsBarWidth and buttonsMaxHeight, handed to the panel together with
		// the base font size.
		buildingsPanel.setScreenDimensions((int) (displayPixelsY * 0.20f),
		    (int) (displayPixelsX - displayPixelsY * 0.50f), fontSizeBasic);
		buildingsPanel.setPadding(0, planetLayoutSpacing, 0, 0);

		// Rows take the width left of the side panel: 720 - 144 = 576, and 576 / 2.2 truncates to
		// a height of 261.
		planetBarWidth = displayPixelsY - buttonsBarWidth;
		planetBarHeight = (int) (planetBarWidth / 2.2f);

		planetLayWrapper.getLayoutParams().width = planetBarWidth;
		planetLayWrapper.getLayoutParams().height = buttonsMaxHeight;
		// margin from left and top - 5% of displayPixelsY
		planetLayWrapper.setPadding(planetLayoutSpacing, planetLayoutSpacing, 0, 0);

		// Square planet image, e.g. 261 * 0.7 truncates to 182 px.
		planetImageHeight = (int) (planetBarHeight * 0.7f);

		// * Building Ships dialog: *
		dialogsBackground.setPadding(paddingRelDialog / 2, paddingRelDialog, paddingRelDialog / 2, paddingRelDialog);
		buildShips.setPadding(paddingRelDialog / 2, paddingRelDialog, paddingRelDialog / 2, paddingRelDialog);

		// Portrait row of the ship dialog; child 0 is the mechanic image.
		lin = (LinearLayout) buildShips.getChildAt(0);
		lin.getChildAt(0).getLayoutParams().height = imagePortraitSize;
		lin.getChildAt(0).getLayoutParams().width = imagePortraitSize;

		lin = (LinearLayout) ((LinearLayout) buildShips.getChildAt(0)).getChildAt(1);
		// Text column: headline, count row, in-progress row and cost row. In the cost row, indexes
		// 1 and 4 are the crystal icons and the rest are texts.
		lin.setPadding(resourceIconSize / 2, 0, 0, 0);
		((TextView) lin.getChildAt(0)).setTextSize(fontSizeBigger);
		((TextView) ((LinearLayout) lin.getChildAt(1)).getChildAt(0)).setTextSize(fontSizeBasic);
		((TextView) ((LinearLayout) lin.getChildAt(1)).getChildAt(1)).setTextSize(fontSizeBasic);
		((TextView) ((LinearLayout) lin.getChildAt(2)).getChildAt(0)).setTextSize(fontSizeBasic);
		((TextView) ((LinearLayout) lin.getChildAt(2)).getChildAt(1)).setTextSize(fontSizeBasic);
		((TextView) ((LinearLayout) lin.getChildAt(3)).getChildAt(0)).setTextSize(fontSizeBasic);
		((LinearLayout) lin.getChildAt(3)).getChildAt(1).getLayoutParams().width = resourceIconSize;
		((LinearLayout) lin.getChildAt(3)).getChildAt(1).getLayoutParams().height = resourceIconSize;
		((TextView) ((LinearLayout) lin.getChildAt(3)).getChildAt(2)).setTextSize(fontSizeBasic);
		((TextView) ((LinearLayout) lin.getChildAt(3)).getChildAt(3)).setTextSize(fontSizeBasic);
		((LinearLayout) lin.getChildAt(3)).getChildAt(4).getLayoutParams().width = resourceIconSize;
		((LinearLayout) lin.getChildAt(3)).getChildAt(4).getLayoutParams().height = resourceIconSize;
		((TextView) ((LinearLayout) lin.getChildAt(3)).getChildAt(5)).setTextSize(fontSizeBasic);

		((TextView) buildShips.getChildAt(1)).setTextSize(fontSizeBasic);

		// Slider block: index 0 is the SeekBar and 1 and 2 the min and max labels, so only those
		// two get a text size.
		RelativeLayout rel = (RelativeLayout) buildShips.getChildAt(2);
		rel.getLayoutParams().height = (int) (buttonHeight * 1.8f);
		rel.setPadding(0, resourceIconSize, 0, resourceIconSize);
		((TextView) rel.getChildAt(1)).setTextSize(fontSizeBasic);
		((TextView) rel.getChildAt(2)).setTextSize(fontSizeBasic);

		// Button row: Build, Stop, Cancel, all the same height.
		lin = (LinearLayout) buildShips.getChildAt(3);
		((Button) lin.getChildAt(0)).setTextSize(fontSizeBasic);
		lin.getChildAt(0).getLayoutParams().height = buttonHeight;
		((Button) lin.getChildAt(1)).setTextSize(fontSizeBasic);
		lin.getChildAt(1).getLayoutParams().height = buttonHeight;
		((Button) lin.getChildAt(2)).setTextSize(fontSizeBasic);
		lin.getChildAt(2).getLayoutParams().height = buttonHeight;

		// * Build / Destroy Building dialog: *
		buildBuilding.setPadding(paddingRelDialog / 2, paddingRelDialog / 2, paddingRelDialog / 2, paddingRelDialog / 2);

		// Portrait row of the building dialog; child 0 is the engineer image.
		lin = (LinearLayout) buildBuilding.getChildAt(0);
		lin.getChildAt(0).getLayoutParams().height = imagePortraitSize;
		lin.getChildAt(0).getLayoutParams().width = imagePortraitSize;

		lin = (LinearLayout) ((LinearLayout) buildBuilding.getChildAt(0)).getChildAt(1);
		lin.setPadding(resourceIconSize / 2, 0, 0, 0);
		((TextView) lin.getChildAt(0)).setTextSize(fontSizeBigger);
		((TextView) lin.getChildAt(1)).setTextSize(fontSizeBasic);

		// Index 1 is the error text, index 2 the cost label.
		buildBuilding.getChildAt(1).setPadding(0, resourceIconSize / 2, 0, 0);
		((TextView) buildBuilding.getChildAt(1)).setTextSize(fontSizeBasic);

		((TextView) buildBuilding.getChildAt(2)).setTextSize(fontSizeBasic);

		// Cost row. The fixed widths for the minerals and pitium numbers keep the next icons in
		// place whatever the digit count.
		lin = (LinearLayout) buildBuilding.getChildAt(3);
		lin.setPadding(0, resourceIconSize / 2, 0, resourceIconSize / 2);
		lin.getChildAt(0).getLayoutParams().height = resourceIconSize;
		lin.getChildAt(0).getLayoutParams().width = resourceIconSize;
		((TextView) lin.getChildAt(1)).setTextSize(fontSizeBasic);
		// minerals cost field: 4 icons wide
		lin.getChildAt(1).getLayoutParams().width = resourceIconSize * 4;
		lin.getChildAt(2).getLayoutParams().height = resourceIconSize;
		lin.getChildAt(2).getLayoutParams().width = resourceIconSize;
		((TextView) lin.getChildAt(3)).setTextSize(fontSizeBasic);
		// pitium cost field: 3 icons wide
		lin.getChildAt(3).getLayoutParams().width = resourceIconSize * 3;
		lin.getChildAt(4).getLayoutParams().height = resourceIconSize;
		lin.getChildAt(4).getLayoutParams().width = resourceIconSize;
		((TextView) lin.getChildAt(5)).setTextSize(fontSizeBasic);
		((TextView) lin.getChildAt(6)).setTextSize(fontSizeBasic);

		// Button row: Build, Destroy, Cancel.
		lin = (LinearLayout) buildBuilding.getChildAt(4);
		((Button) lin.getChildAt(0)).setTextSize(fontSizeBasic);
		lin.getChildAt(0).getLayoutParams().height = buttonHeight;
		((Button) lin.getChildAt(1)).setTextSize(fontSizeBasic);
		lin.getChildAt(1).getLayoutParams().height = buttonHeight;
		((Button) lin.getChildAt(2)).setTextSize(fontSizeBasic);
		lin.getChildAt(2).getLayoutParams().height = buttonHeight;
	}

	public void setSolarSystem(StarSystem solar, Player p) {
		// Only stores references. initSolarSystem must run afterwards, and before
		// updateSolarSystem, which needs selectedPlanet and one row per planet.
		player = p;
		sol = solar;
	}

	// refresh planets list
	protected void initSolarSystem() {
		// Type 0 gets the sun background and any other type the black hole one; content's child 1
		// is the lower panel.
		if (sol.getType() == 0) {
			content.getChildAt(1).setBackgroundResource(R.drawable.sol_system_sol_background);
		} else {
			content.getChildAt(1).setBackgroundResource(R.drawable.black_hole_system_background);
		}

		textSolarName.setText(sol.getName() + " " + getContext().getString(R.string.game_solar_system_system));

		// Rows are cleared and the selection reset to planet 0, so a stale index from the previous
		// system cannot outlive the switch.
		planetsLinLay.removeAllViews();
		selectedPlanetId = 0;
		selectedPlanet = sol.getPlanet(0);

		String[] planetNames = { getContext().getString(R.string.game_solar_system_alfa),
		    getContext().getString(R.string.game_solar_system_beta), getContext().getString(R.string.game_solar_system_gama),
		    getContext().getString(R.string.game_solar_system_delta), getContext().getString(R.string.game_solar_system_asteroid),
		    getContext().getString(R.string.game_solar_ancient_platform) };

		int planetCount = 0;

		// Types 0 and 1 take the system name plus the next Greek letter in order of appearance;
		// type 2 gets the asteroid name and any other type the platform name. For types 0, 2, 1
		// the rows read "<name> Alfa", asteroid, "<name> Beta".
		for (int i = 0; i < sol.getPlanetsCount(); i++) {
			Planet p = sol.getPlanet(i);
			if (p.getPlanetType() < 2) {
				addPlanetView(p, sol.getName() + " " + planetNames[planetCount], i);
				planetCount++;
			} else if (p.getPlanetType() == 2) {
				addPlanetView(p, planetNames[4], i);
			} else {
				addPlanetView(p, planetNames[5], i);
			}
		}
		// Status bar and side panel follow the newly selected planet 0.
		updateStatusBar();
		buildingsPanel.updateBuildingButtons(selectedPlanet, player);
	}

	// single planet view
	protected void addPlanetView(final Planet p, String name, int planetId) {
		int txtColor;

		// Only planet 0 starts highlighted, matching the reset selection; updateSolarSystem
		// recolours rows afterwards.
		if (planetId == 0) {
			txtColor = textColor;
		} else {
			txtColor = textColorGrey;
		}

		// Row layout: child 0 is the name row and child 1 the detail row. In the detail row, child
		// 0 is the PlanetImageView and child 1 the stats column with crystal, pitium, housing and
		// energy lines in that order. updateSolarSystem depends on these positions.
		LinearLayout lin = new LinearLayout(getContext());
		lin.setOrientation(LinearLayout.VERTICAL);
		lin.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		    RelativeLayout.LayoutParams.WRAP_CONTENT));
		lin.getLayoutParams().height = planetBarHeight;
		lin.getLayoutParams().width = planetBarWidth;
		lin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The clicked row's index in planetsLinLay equals the planet index, because
				// initSolarSystem adds exactly one row per planet in order.
				int selectedLin = -1;
				for (int i = 0; i < planetsLinLay.getChildCount(); i++) {
					if (planetsLinLay.getChildAt(i) == v) {
						selectedLin = i;
					}
				}
				selectedPlanetId = selectedLin;
				selectedPlanet = sol.getPlanet(selectedPlanetId);

				// No dialog is open here, so this is a full refresh and the highlight moves to the
				// clicked row.
				updateSolarSystem(0);
				updateStatusBar();
				buildingsPanel.updateBuildingButtons(selectedPlanet, player);
			}
		});

		LinearLayout lin2 = new LinearLayout(getContext());
		lin2.setPadding((int) (planetLayoutSpacing * 1.75f), planetLayoutSpacing, 0, 0);
		lin2.addView(newText(name, headlinePlanetSize, txtColor, tf));
		lin.addView(lin2);

		// 2nd line - image and some details
		LinearLayout lin21 = new LinearLayout(getContext());
		lin21.setPadding((int) (planetLayoutSpacing * 1.75f), 0, 0, 0);

		// asteroid field
		if (p.getPlanetType() == 2) {
			lin21.setBackgroundResource(R.drawable.sysview_asteroids);
		}

		PlanetImageView imPlanet = new PlanetImageView(getContext());
		imPlanet.setPlanetValues(p, buildingEnabledImageIds);
		LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
		    RelativeLayout.LayoutParams.WRAP_CONTENT);
		linParams.width = planetImageHeight;
		linParams.height = planetImageHeight;
		imPlanet.setLayoutParams(linParams);
		lin21.addView(imPlanet);

		LinearLayout lin3 = new LinearLayout(getContext());
		lin3.setOrientation(LinearLayout.VERTICAL);
		lin3.setPadding(planetLayoutSpacing * 2, 0, 0, 0);
		LinearLayout lin4;
		ImageView img;

		// i = 0 is the crystal line and i = 1 the pitium line, matching resourceImageIds.
		for (int i = 0; i < 2; i++) {
			lin4 = new LinearLayout(getContext());
			img = new ImageView(getContext());
			img.setBackgroundResource(resourceImageIds[i]);
			LinearLayout.LayoutParams linParams1 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
			    RelativeLayout.LayoutParams.WRAP_CONTENT);
			linParams1.width = resourceIconSize;
			linParams1.height = resourceIconSize;
			img.setLayoutParams(linParams1);
			lin4.addView(img);
			lin4.addView(newText(" " + p.getResourceCount(i), fontSizeBasic, txtColor, null));
			lin3.addView(lin4);

			// empty space
			if (p.getResourceCount(i) == 0) {
				// Hidden with GONE rather than left out, so every row keeps all four stat lines
				// and the indexes used in updateSolarSystem stay valid.
				lin4.setVisibility(ViewGroup.GONE);
			}
		}

		// building housing bonus
		lin4 = new LinearLayout(getContext());
		img = new ImageView(getContext());
		img.setBackgroundResource(R.drawable.planet_notify_building_active);
		LinearLayout.LayoutParams linParams1 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
		    RelativeLayout.LayoutParams.WRAP_CONTENT);
		linParams1.width = resourceIconSize;
		linParams1.height = resourceIconSize;
		img.setLayoutParams(linParams1);
		lin4.addView(img);

		lin4.addView(newText(" +" + p.housingBonus, fontSizeBasic, txtColor, null));
		lin3.addView(lin4);

		// empty space
		if (p.housingBonus == 0) {
			// Same rule for the housing line: hidden when the bonus is 0 but still present at
			// index 2.
			lin4.setVisibility(ViewGroup.GONE);
		}

		// power plant energy bonus
		LinearLayout lin41 = new LinearLayout(getContext());
		img = new ImageView(getContext());
		img.setBackgroundResource(R.drawable.resource_electricity);
		LinearLayout.LayoutParams linParams2 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
		    RelativeLayout.LayoutParams.WRAP_CONTENT);
		linParams2.width = resourceIconSize;
		linParams2.height = resourceIconSize;
		img.setLayoutParams(linParams2);
		lin41.addView(img);
		lin41.addView(newText(" +" + p.energyBonus, fontSizeBasic, txtColor, null));
		lin3.addView(lin41);

		// empty space
		if (p.energyBonus == 0) {
			// Energy line at index 3, hidden when the bonus is 0.
			lin41.setVisibility(ViewGroup.GONE);
		}

		lin21.addView(lin3);

		lin.addView(lin21);
		planetsLinLay.addView(lin);
	}

	/**
	 * speed is passed to every PlanetImageView.continueBuilding; the click handlers pass 0.
	 */
	public void updateSolarSystem(int speed) {
		// While a dialog is open, rows and the fighter bar are left alone. The bar updates and
		// building-pick handling below still run.
		if (dialogsBackground.getVisibility() == ViewGroup.GONE) {
			for (int i = 0; i < sol.getPlanetsCount(); i++) {
				Planet p = sol.getPlanet(i);
				LinearLayout lin = (LinearLayout) planetsLinLay.getChildAt(i);
				LinearLayout lin2 = (LinearLayout) ((LinearLayout) lin.getChildAt(1)).getChildAt(1);

				// highlight the active planet, grey out the others
				if (i == selectedPlanetId) {
					lin.setBackgroundResource(R.drawable.sysview_active_planet_panel);
					((TextView) ((LinearLayout) lin.getChildAt(0)).getChildAt(0)).setTextColor(textColor);
					((TextView) ((LinearLayout) lin2.getChildAt(0)).getChildAt(1)).setTextColor(textColor);
					((TextView) ((LinearLayout) lin2.getChildAt(1)).getChildAt(1)).setTextColor(textColor);
					((TextView) ((LinearLayout) lin2.getChildAt(2)).getChildAt(1)).setTextColor(textColor);
					((TextView) ((LinearLayout) lin2.getChildAt(3)).getChildAt(1)).setTextColor(textColor);
				} else {
					lin.setBackgroundColor(0);
					((TextView) ((LinearLayout) lin.getChildAt(0)).getChildAt(0)).setTextColor(textColorGrey);
					((TextView) ((LinearLayout) lin2.getChildAt(0)).getChildAt(1)).setTextColor(textColorGrey);
					((TextView) ((LinearLayout) lin2.getChildAt(1)).getChildAt(1)).setTextColor(textColorGrey);
					((TextView) ((LinearLayout) lin2.getChildAt(2)).getChildAt(1)).setTextColor(textColorGrey);
					((TextView) ((LinearLayout) lin2.getChildAt(3)).getChildAt(1)).setTextColor(textColorGrey);
				}

				((PlanetImageView) ((LinearLayout) lin.getChildAt(1)).getChildAt(0)).continueBuilding(speed);

				((TextView) ((LinearLayout) lin2.getChildAt(0)).getChildAt(1)).setText(" " + p.getResourceCount(0));
				((TextView) ((LinearLayout) lin2.getChildAt(1)).getChildAt(1)).setText(" " + p.getResourceCount(1));
			}

			// Shows progress only while fighters are queued and resets to 0 otherwise.
			if (sol.fightersToBuild > 0) {
				buildingFightersBar.setProgress(sol.fightersBuildingProgress);
				buildingFightersBar.invalidate();
			} else {
				buildingFightersBar.setProgress(0);
			}
		}

		updateBuildingBar();

		// Side panel bars show the building currently under construction on the selected planet.
		buildingsPanel.updateBuildingBars(selectedPlanet.buildingInProgress, selectedPlanet.getBuildingProgress());
		buildingsPanel.invalidate();

		// A value of 0 or more left in the panel is a pending pick. It is copied, the dialog
		// filled and shown, and the panel field reset to -1, so each pick opens the dialog once.
		if (buildingsPanel.buildingToBuildId >= 0) {
			buildingToBuildId = buildingsPanel.buildingToBuildId;

			if (buildingToBuildId >= 0) {
				textBuildBuildingHeadline.setText(buildingNames[buildingToBuildId]);
				textBuildBuildingDescription.setText(buildingDescriptions[buildingToBuildId]);
				textBuildBuildingCostMinerals.setText(" " + Planet.BUILDING_COSTS[buildingToBuildId][0]);
				textBuildBuildingCostPitium.setText(" " + Planet.BUILDING_COSTS[buildingToBuildId][1]);

				// Positive consumption gets a leading plus; zero or negative values print as they
				// are, e.g. 5 gives " +5" and -10 gives " -10".
				if (Planet.POWER_CONSUMPTION[buildingToBuildId] > 0) {
					textBuildBuildingCostEnergy.setText(" +" + Planet.POWER_CONSUMPTION[buildingToBuildId]);
				} else {
					textBuildBuildingCostEnergy.setText(" " + Planet.POWER_CONSUMPTION[buildingToBuildId]);
				}

				textBuildBuildingError.setVisibility(ViewGroup.GONE);
				// Index 0 of the dialog's button row is Build.
				Button b = (Button) ((LinearLayout) buildBuilding.getChildAt(4)).getChildAt(0);
				if (buildingToBuildId == 0) {
					// Colonising needs at least 5 fighters in the system; otherwise the error is
					// shown and Build disabled.
					if (sol.fightersCount >= 5) {
						b.setEnabled(true);
					} else {
						textBuildBuildingError.setVisibility(ViewGroup.VISIBLE);
						textBuildBuildingError.setText(getContext().getString(R.string.game_solar_system_error_5ships));
						b.setEnabled(false);
					}
				} else if (selectedPlanet.getPlanetBuildingCapacity() > 0
				    && selectedPlanet.canBuildBuilding(buildingToBuildId)) {
					b.setEnabled(true);
				} else {
					// The message is the first matching cause: a building already in progress,
					// then no room (capacity 0), otherwise not enough resources. With capacity 0
					// and nothing in progress the no-room text is shown.
					textBuildBuildingError.setVisibility(ViewGroup.VISIBLE);
					if (selectedPlanet.buildingInProgress != -1) {
						textBuildBuildingError.setText(getContext()
						    .getString(R.string.game_solar_system_error_building_already));
					} else if (selectedPlanet.getPlanetBuildingCapacity() == 0) {
						textBuildBuildingError.setText(getContext().getString(R.string.game_solar_system_error_no_room));
					} else {
						textBuildBuildingError.setText(getContext().getString(R.string.game_solar_system_error_not_enough_resources));
					}
					b.setEnabled(false);
				}

				// enable / disable destroy button
				b = (Button) ((LinearLayout) buildBuilding.getChildAt(4)).getChildAt(1);
				// Destroy needs at least one such building on the planet and no construction
				// running.
				if (selectedPlanet.getBuildingsCount(buildingToBuildId) > 0
				    && selectedPlanet.buildingInProgress == -1) {
					b.setEnabled(true);
				} else {
					b.setEnabled(false);
				}

				// build building terminal:
				buildShips.setVisibility(ViewGroup.GONE);
				buildBuilding.setVisibility(ViewGroup.VISIBLE);
				dialogsBackground.setVisibility(ViewGroup.VISIBLE);
			}

			buildingsPanel.buildingToBuildId = -1;

			// The status bar stays disabled until one of the dialog's buttons closes it.
			layStatusBar.setBarEnabled(false);
		}
	}

	// energy bar and build fighters button state
	public void updateStatusBar() {
		// Energy bar takes the system's percentage. The fighters button is enabled with white text
		// only when at least one factory is built, and disabled with grey text otherwise.
		energyBar.setProgress(sol.getEnergyPercent());

		if (sol.factoriesBuilt > 0) {
			buttonBuildFighters.setEnabled(true);
			buttonBuildFighters.setTextColor(textColor);
		} else {
			buttonBuildFighters.setEnabled(false);
			buttonBuildFighters.setTextColor(textColorGrey);
		}
	}

	public void updateBuildingBar() {
		// The flag is cleared here, so the side panel is rebuilt once per new building rather than
		// on every call.
		if (sol.newBuildingBuilt) {
			sol.newBuildingBuilt = false;
			// different arrangement of buildings now
			updateStatusBar();
			buildingsPanel.updateBuildingButtons(selectedPlanet, player);
		}

		textEnergySurplus.setText("" + sol.energySurplus);
		textEnergyMw.setText("" + sol.energyPower);
		// Shield power is truncated for display, e.g. 37.9 shows as "37".
		textShieldPercent.setText("" + (int) (sol.shieldPower));
		textShieldMj.setText("" + sol.shieldPowerMax);

		imageBarShield.setProgress(sol.getShieldPercent());
		imageBarShield.invalidate();
	}

	public void showBuildingShipDialog() {
		// A negative maximum is clamped to 0 so the slider range stays 0..0.
		shipsBuildMax = player.getMaximumShipsToBuild();
		if (shipsBuildMax < 0) {
			shipsBuildMax = 0;
		}
		// Max is set before progress because a ProgressBar clamps progress to its max. With an old
		// max of 4 and a new max of 10, setting progress 5 first would leave 4.
		seekBarBuildShips.setMax(shipsBuildMax);
		// The slider and the count start at half the maximum, e.g. a maximum of 7 gives 3 and a
		// maximum of 0 gives 0.
		shipsBuildCount = shipsBuildMax / 2;
		seekBarBuildShips.setProgress(shipsBuildCount);
		maxUnitsToBuild.setText(String.valueOf(shipsBuildMax));

		buildBuilding.setVisibility(ViewGroup.GONE);
		buildShips.setVisibility(ViewGroup.VISIBLE);
		dialogsBackground.setVisibility(ViewGroup.VISIBLE);

		// With nothing buildable, the error names a cause. Fewer crystals (resource 0) than one
		// fighter's price means too few crystals, anything else means no room.
		if (shipsBuildMax == 0) {
			textBuildShipError.setVisibility(ViewGroup.VISIBLE);
			// one fighter costs 8 crystals
			if (player.getResourceIdCount(0) < ShipFleet.PRICE) {
				textBuildShipError.setText(getContext().getString(R.string.game_solar_system_error_not_enough_crystals));
			} else {
				textBuildShipError.setText(getContext().getString(R.string.game_solar_system_error_not_enough_room));
			}
		} else {
			textBuildShipError.setVisibility(ViewGroup.GONE);
		}

		// Stop (index 1 of the button row) only makes sense while fighters are queued.
		if (sol.fightersToBuild > 0) {
			((Button) ((LinearLayout) buildShips.getChildAt(3)).getChildAt(1)).setEnabled(true);
		} else {
			((Button) ((LinearLayout) buildShips.getChildAt(3)).getChildAt(1)).setEnabled(false);
		}

		// Called directly, so labels and the Build button match shipsBuildCount even when
		// setProgress left the slider value unchanged.
		updateBuildingDialog();
	}

	public void updateBuildingDialog() {
		// Count from the slider, total price as count times ShipFleet.PRICE, and the fighters
		// already queued in the system.
		textBuildCount.setText(String.valueOf(shipsBuildCount));
		textBuildPrice.setText(String.valueOf(shipsBuildCount * ShipFleet.PRICE));
		textBuildShipsInProgress.setText(String.valueOf(sol.fightersToBuild));

		// Build is enabled only for a count above 0, so a zero count cannot be queued from this
		// dialog.
		if (shipsBuildCount > 0) {
			((Button) ((LinearLayout) buildShips.getChildAt(3)).getChildAt(0)).setEnabled(true);
		} else {
			((Button) ((LinearLayout) buildShips.getChildAt(3)).getChildAt(0)).setEnabled(false);
		}
	}
}
