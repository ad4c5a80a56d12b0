package com.weldetec.starcolonies.units;

import java.util.Random;

public class Explosion {
	public final int EXPLOSION_PHASES_COUNT = 32;
	public int startPhase[]; // ship explosion phase
	public int endPhase[]; // ship explosion to end phase
	public float rotations[]; // ship explosion, start rotation
	public float posX[]; // ship explosion, x position
	public float posY[]; // ship explosion, y position
	private float solarPosX = 0, solarPosY = 0;
	public int explosionPhase = 0;

	public Explosion() {
	}
	
	public void setPositionX(float x) {
		this.solarPosX = x;
	}
	
	public void setPositionY(float y) {
		this.solarPosY = y;
	}
	
	/**
	 * Piece count: up to 2 gives 2, 3..30 is halved (20 gives 10), above 30 gives 15.
	 * setPositionX/Y must be called first, because the positions are read here.
	 */
	public void initExplosion(int c) {
		// cap explosion ships to maximum, so it'll still look cool with lots of ships, but also to save computation time for the rendering
		if (c <= 2) c = 2;
		else
		if (c > 30) c = 15;
		else c = c/2;
		rotations = new float[c];
		posX = new float[c];
		posY = new float[c];
		startPhase = new int[c];
		endPhase = new int[c];
		Random rnd = new Random();
		for (int i=0; i<rotations.length; i++) {
			// Each piece ends at a random phase in [0, c*10) and starts 32 phases earlier, since
			// the counter counts down.
			endPhase[i] = rnd.nextInt(c*10);
			startPhase[i] = endPhase[i] + EXPLOSION_PHASES_COUNT;
			rotations[i] = rnd.nextInt(360); // start rotation
			posX[i] = solarPosX + 0.1f - rnd.nextFloat() * 0.2f;
			posY[i] = solarPosY + 0.1f - rnd.nextFloat() * 0.2f;
			// The counter is only raised here, so it starts from the latest piece start and any
			// leftover phase is kept.
			if (explosionPhase < startPhase[i]) explosionPhase = startPhase[i];
		}
	}
	
	public void doWork() {
		if (explosionPhase > 0) explosionPhase--;
	}
}
