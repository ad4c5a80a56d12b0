/*
 * Interactive galaxy map: touches pan the view, select star systems, or drag from a system the
 * player owns to another visible system to request sending ships. onTouchEvent updates the pixel
 * view offset, the gesture's start and target indices, and the momentum state. doDraw, each frame,
 * applies any pending jump and the momentum, clamps the offset, and hands it and the selection to
 * RendererSC. setSolarSystems must come before any touch or draw, since both index solars. The
 * pixel limits are only recomputed in onSizeChanged, so they reflect the GL borders set before the
 * last size change.
 */
package com.weldetec.starcolonies;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.weldetec.gameframework.GlViewAbstractSimple;
import com.weldetec.starcolonies.units.Player;
import com.weldetec.starcolonies.units.StarSystem;

public class ViewGameGL extends GlViewAbstractSimple {
	private StarSystem solars[];
	private StarSystem selectedSol;
	private Player[] players;
	private boolean viewClickable = true;
	private float viewPosX = 0;
	private float viewPosY = 0;
	/**
	 * GL-unit offset limits from setSolarSystems; e.g. stars with x from -1 to 2 give Xmin -2.2
	 * and Xmax 1.2.
	 */
	protected float viewBorderGlXmin = 0, viewBorderGlXmax = 0,
			viewBorderGlYmin = 0, viewBorderGlYmax = 0; // view border position, 0..1 center of screen, 1,-1 is left/right end of screen
	/**
	 * The same limits in pixels, half the view size times the GL limits; an 800 px width turns
	 * -2.2..1.2 into -880..480.
	 */
	protected float viewMoveXmin = 0, viewMoveXmax = 0,
			viewMoveYmin = 0, viewMoveYmax = 0; // view position range in pixels
	private float viewPosXbefore = 0;
	private float viewPosYbefore = 0;
	private int playerId = 0;
	/**
	 * Indices into solars for the current gesture's own start system and its target, -1 when none;
	 * both are reset on every ACTION_UP.
	 */
	private int clickPlanetStart = -1;
	private int clickPlanetEnd = -1;
	/**
	 * Kept after the gesture ends for the send dialog; cleared on the next ACTION_DOWN.
	 */
	public int finalClickedplanetStart = -1;
	public int finalClickedplanetEnd = -1;
	public boolean openSendShipDialog = false;
	
	// NaN while no jump is pending
	private float posXmoveTo = Float.NaN;
	private float posYmoveTo = Float.NaN;
	private float prevClickX = 0, prevClickY = 0;
	private float scrollSpeedX = 0, scrollSpeedY = 0;
	/**
	 * Frames of momentum left after a drag; doDraw counts it down.
	 */
	private int scrollPhase = 0;
	
	public ViewGameGL(Context c) {
		super(c);
	}
	
	public ViewGameGL(Context c, AttributeSet attr, int difficulty) {
		super(c, attr);
	}
	
	public void setSolarSystems(StarSystem[] sol, Player[] p) {
		this.solars = sol;
		this.players = p;
		// Extremes start at 0, so the origin always lies inside the computed range.
		float left = 0, right = 0, top = 0, bottom = 0;
		// find extremas of star positions
		for (int j=0; j<sol.length; j++) {
			StarSystem s = sol[j];
			if (s.getPosX() > right) right = s.getPosX();
			if (s.getPosX() < left) left = s.getPosX();
			if (s.getPosY() > top) top = s.getPosY();
			if (s.getPosY() < bottom) bottom = s.getPosY();
		}
		
		// view ranges are in opengl coordinates
		viewBorderGlXmin = -right -0.2f;
		viewBorderGlXmax = -left + 0.2f;
		viewBorderGlYmin = bottom + 0.3f; // extra is to compensate for bottom ui panel
		viewBorderGlYmax = top - 0.3f;
		
		((RendererSC)renderer).setSolarSystems(sol, players);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// view ranges are in screen coordinates
		viewMoveXmin = viewBorderGlXmin * w / 2;
		viewMoveXmax = viewBorderGlXmax * w / 2;
		viewMoveYmin = viewBorderGlYmin * h / 2;
		viewMoveYmax = viewBorderGlYmax * h / 2;
	}
	
	public void setSelectedSolarSystem(StarSystem sol) {
		this.selectedSol = sol;
	}
	
	public StarSystem getSelectedSolarSystem() {
		return selectedSol;
	}
	public String getSelectedSolarSystemName() {
		if (selectedSol != null) return selectedSol.getName(); else return "";
	}
	
	public void setCurrentPlayer(int id) {
		this.playerId = id;
		((RendererSC)renderer).setCurrentPlayer(id);
	}
	
	/**
	 * Every matching system overwrites the target, so the last one owned wins; with no match no
	 * jump is queued.
	 */
	public void moveViewToPlayerId(int id) {
		// move to last solar system found for player
		for (int i=0; i<solars.length; i++)
			if (solars[i].getOwnerId() == id) {
				posXmoveTo = -solars[i].getPosX();
				posYmoveTo = solars[i].getPosY();
			}
	}
	
	public void moveViewToSolarSystemId(int id) {
		if (id >= 0 && id < solars.length) {
			if (solars[id] != null) {
				posXmoveTo = -solars[id].getPosX();
				posYmoveTo = solars[id].getPosY();
			}
		}
	}
	
	@Override
	public void doDraw() {
		// Until the renderer is ready, nothing runs, so a queued jump stays pending.
		if (renderer.readyForRender()) {
			// A pending target is taken once both coordinates are set, whatever their values.
			if (!Float.isNaN(posXmoveTo) && !Float.isNaN(posYmoveTo)) {
				// GL target to pixels: x 0.5 on an 800 px width gives 200; Y is also divided by
				// the aspect ratio.
				viewPosX = posXmoveTo * renderer.getScreenWidth()/2;
				viewPosY = posYmoveTo * renderer.getScreenHeight()/2 / renderer.getScreenAspectRatio();
				posXmoveTo = Float.NaN;
				posYmoveTo = Float.NaN;
			}
			// Momentum: each frame subtracts the speed, then keeps three quarters of it, e.g. 40,
			// 30, 22.5, for at most 15 frames.
			if (scrollPhase > 0) {
				viewPosX -= scrollSpeedX;
				viewPosY -= scrollSpeedY;
				scrollSpeedX -= scrollSpeedX/4;
				scrollSpeedY -= scrollSpeedY/4;
				scrollPhase--;
			}
			
			// Clamping follows both the jump and the momentum, so neither can leave the limits.
			if (viewPosX > viewMoveXmax)
				viewPosX = viewMoveXmax;
			if (viewPosX < viewMoveXmin)
				viewPosX = viewMoveXmin;
			if (viewPosY > viewMoveYmax)
				viewPosY = viewMoveYmax;
			if (viewPosY < viewMoveYmin)
				viewPosY = viewMoveYmin;
			
			((RendererSC)renderer).updateViewCoordinates(
				2 * viewPosX / renderer.getScreenWidth(),
				2 * viewPosY / renderer.getScreenHeight()
				);
		
			((RendererSC)renderer).setSelectedSolarSystems (clickPlanetStart, clickPlanetEnd);
			requestRender();
		}
	}
	
	/**
	 * finalClickedplanetStart is only set by a completed drag between systems and is cleared on
	 * the next touch down.
	 */
	public int getMaxShipsToSend() {
		// get ships on start planet that is clicked
		if (finalClickedplanetStart != -1)
			return solars[finalClickedplanetStart].fightersCount;
		return 0;
	}

	public void setViewPosition(float x, float y) {
		this.viewPosX = x;
		this.viewPosY = y;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When not clickable, events are still consumed but ignored.
		if (this.viewClickable) {
			int selectedSolarSystem = -1;

			float rendererScaleFactor = ((RendererSC)renderer).scaleFactor;
			float scrRatio = ((RendererSC)renderer).screenRatio;
			// Touch pixel to star coordinates: offset from the screen centre, undo the renderer
			// scale, subtract the view offset, normalise; with width 800, scale 1 and offset 0, x
			// 600 gives 0.5.
			float clickX = (((event.getX() - renderer.getScreenWidth()/2.0f) / rendererScaleFactor - viewPosX) * 2) / renderer.getScreenWidth();
			float clickY = (((renderer.getScreenHeight()/2.0f-event.getY()) / scrRatio / rendererScaleFactor + viewPosY) * 2) / renderer.getScreenHeight();
			((RendererSC)renderer).setClickedCursor(clickX, clickY);
			
			// The hit box is ±0.2 in x and ±0.2·aspect in y; if several stars fall inside, the
			// last index wins.
			RectF clickedRect = new RectF(
				clickX - 0.2f,
				clickY - 0.2f * renderer.getScreenAspectRatio(),
				clickX + 0.2f,
				clickY + 0.2f * renderer.getScreenAspectRatio()
				);
			
			// determine clicked solar system
			for (int i=0; i<solars.length; i++)
				if (clickedRect.contains(solars[i].getPosX(), solars[i].getPosY())) {
					selectedSolarSystem = i;
				}
	        if (event.getAction() == MotionEvent.ACTION_DOWN) { 
	        	// begin of click detected
				finalClickedplanetStart = -1;
				finalClickedplanetEnd = -1;
				
	           	pointerMoveCurrentX = 0;
	        	pointerMoveCurrentY = 0;
		    	pointerMoveStartX = (int) event.getX();
		    	pointerMoveStartY = (int) event.getY();
		    	movingView = false;
		    	viewPosXbefore = viewPosX;
		    	viewPosYbefore = viewPosY;
		    	
		    	// determine possible beginning of sending attack
				if (selectedSolarSystem == -1 || solars[selectedSolarSystem].visibleToPlayer[playerId] == false || solars[selectedSolarSystem].getOwnerId() != this.playerId) {
					// only start attack if starting point is own planet
					clickPlanetStart = -1;
				} else {
					clickPlanetStart = selectedSolarSystem;
				}
				
				// Resetting the previous point and scrollPhase stops leftover momentum from the
				// last fling.
				prevClickX = event.getX();
				prevClickY = event.getY();
				scrollPhase = 0;
	        }
	        float pMoveX = event.getX() - (float) pointerMoveStartX;
	        float pMoveY = event.getY() - (float) pointerMoveStartY;
			// Movement counts as a drag past a twentieth of the width on either axis, e.g. 40 px
			// on an 800 px width.
			if (Math.abs(pMoveX) > renderer.getScreenWidth()/20 ||
				Math.abs(pMoveY) > renderer.getScreenWidth()/20 // finger moves -> dragging
				) {
	        	// if no clickplanet found already then we move/drag the view
				if (clickPlanetStart == -1) {
					// only a drag moves the view, so a tap without one still selects
					movingView = true;
		    		pointerMoveCurrentX = pMoveX;
		    		pointerMoveCurrentY = pMoveY;
		    		viewPosX = viewPosXbefore + pMoveX;
		    		viewPosY = viewPosYbefore + pMoveY;
				} else {
			        // The target must be visible and differ from the start; moving off it resets
			        // it to -1.
			        if (selectedSolarSystem != -1 && selectedSolarSystem != clickPlanetStart && solars[selectedSolarSystem].visibleToPlayer[playerId]) {
						 // send ships to another planet, enemy or friendly
						clickPlanetEnd = selectedSolarSystem;
					} else {
						clickPlanetEnd = -1;
					}
				}
			}
			
	        // A release after a drag starts 15 momentum frames; otherwise a start plus target
	        // opens the send dialog, and a plain tap on a visible system that is owned or unowned
	        // (owner -1) selects it and sets global action 1.
	        if (event.getAction() == MotionEvent.ACTION_UP) {
	        	if (!movingView) {
					if (clickPlanetStart != -1 && clickPlanetEnd != -1) {
						selectedSol = solars[clickPlanetStart];
						openSendShipDialog = true;
						finalClickedplanetStart = clickPlanetStart;
						finalClickedplanetEnd = clickPlanetEnd;
					} else {
						if (selectedSolarSystem >= 0 && solars[selectedSolarSystem].visibleToPlayer[playerId]
								&& (solars[selectedSolarSystem].getOwnerId() == playerId || solars[selectedSolarSystem].getOwnerId() == -1)) {
							callGlobalActionId = 1; // action: selected solar star
							selectedSol = solars[selectedSolarSystem];
						}
					}
				} else {
					// start view scrolling
					scrollPhase = 15;
				}
	        	
				// Clearing the gesture state here makes the next ACTION_DOWN start clean.
				movingView = false;
				clickPlanetStart = -1;
				clickPlanetEnd = -1;
	        }
	        
	        // skip momentum update when pointer didnt move
	        if (prevClickX == event.getX() && prevClickY == event.getY()) {
	        	return true;
	        } else {
	        	// collect momentum 
	        	scrollSpeedX = prevClickX - event.getX();
	        	scrollSpeedY = prevClickY - event.getY();
	        	prevClickX = event.getX();
	        	prevClickY = event.getY();
	        }
	        return true;
		}
		return true;
	}

}
