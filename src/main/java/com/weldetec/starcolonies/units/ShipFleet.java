package com.weldetec.starcolonies.units;

public class ShipFleet {
	/**destination star system*/
	public StarSystem solarDst=null;
	/**quantity of ships*/
	public int shipsCount=0;
	/**if the fleet has reached its destination*/
	public boolean reachedDestination=false;
	/**fleet X position*/
	public float posX=0;
	/**fleet Y position*/
	public float posY=0;
	/**rotation angle of the fleet*/
	public float rotZ=0;
	/**destination X position*/
	protected float dstX=0;
	/**destination Y position*/
	protected float dstY=0;
	/**fleet speed default value (absolute)*/
	protected float speed=0.0035f;
	/**fleet speed on the X axle (cosin of speed and angle)*/
	protected float speedX=0;
	/**fleet speed on the Y axle (sinus of speed and angle)*/
	protected float speedY=0;
	public Player player;
	public static final int PRICE=8;
	public int thruster_phase;

	/**
	 * Initialize a new spaceship fleet, at a source X/Y
	 * @param _shipsCount How many fighters
	 * @param _owner Which player owns the fleet
	 * @param _posX Start position on X
	 * @param _posY Start position on Y
	 */
	public ShipFleet(int _shipsCount,Player _owner,float _posX,float _posY){
		shipsCount=_shipsCount;
		player=_owner;
		// The speed is copied once, so later speed research does not change fleets already built.
		speed=player.fighterSpeed;
		posX=_posX;
		posY=_posY;
	}
	public void setDstSolarSystem(StarSystem system){
		solarDst=system;

		dstX=solarDst.getPosX();
		dstY=solarDst.getPosY();
		// The velocity is fixed here, so this must run before doWork or the fleet never moves.
		// rotZ is in degrees, from -180 to 180.
		double angle=Math.atan2(dstY-posY,dstX-posX);
		speedX=(float)(speed*Math.cos(angle));		
		speedY=(float)(speed*Math.sin(angle));
		rotZ=(float)(180*angle/Math.PI);

	}
	public void doWork(){
		if(!reachedDestination){
			// Each step must stay shorter than 0.02, twice the arrival radius, so the fleet cannot
			// pass through that radius. The default of 0.0035 meets this.
			if(Math.hypot(dstX-posX,dstY-posY)<0.01f)reachedDestination=true;
			else{
				posX+=speedX;
				posY+=speedY;
				thruster_phase++;
			}
		}
	}
}
