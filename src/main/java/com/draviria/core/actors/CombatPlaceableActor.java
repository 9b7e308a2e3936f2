/*
 * Adds health, damage handling and a Box2D sensor body to a placeable actor. damage() clamps
 * incoming damage to the remaining health, lowers health, tells the attacker and then the damage
 * listeners, and once health reaches zero deactivates the body and refreshes walkable tiles and
 * PathFinder's failed paths. Each hit travels in a DamageDetail taken from one static pool, and
 * afterDamage returns it to the pool at the end of every damage call. The body comes from
 * addToWorld, which builds an isometric polygon placed from the non-walkable base tile. The actor
 * also keeps its own action list, which act runs after the base class update.
 */
package com.draviria.core.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.core.actions.ActionWithCompleteListener;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.groups.ObjectGroup;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.utility.PathFinder;

import java.util.ArrayList;
import java.util.List;

public abstract class CombatPlaceableActor extends CorePlaceableActor
{
	/**
	 * Created lazily by DamageDetail.get and dropped by disposeOnFinish; the next get builds a
	 * fresh pool.
	 */
	private static DamagePool						damagePool;
	/**
	 * Starts at 0, so isDamaged is true until health is set; setHealth caps it at getFullHealth
	 * but never raises it.
	 */
	private float									health				= 0;
	/**
	 * The effective maximum is this plus fullHealthBoost, as returned by getFullHealth.
	 */
	protected float									fullHealth			= -1f;
	public float									fullHealthBoost		= 0;

	public boolean									isImmune			= false;

	private Array<IDamageListener>					damageListeners		= new Array<IDamageListener>( false, 5 );
	private Body									defaultBody;
	/**
	 * One vector reused by every call to getDefaultBodyTileBasedPosition; it keeps its last value
	 * when no base tile is found.
	 */
	protected Vector2								defaultBodyTileBasedPosition	= new Vector2( 0, 0 );
	private Vector2									defaultBodyActorBasedPosition	= new Vector2();

	/**
	 * A SnapshotArray, so act can walk it while finished actions remove themselves.
	 */
	private SnapshotArray<Action>					customActions		= new SnapshotArray<Action>( false, 4 );

	public CombatPlaceableActor( String id, TextureAsset textureAsset, TextureAsset unowned_tex, boolean userCreated )
	{
		super( id, textureAsset, unowned_tex, userCreated );
	}

	/**
	 * Needs the default body from addToWorld, because deactivateBodies dereferences it; always
	 * returns true.
	 */
	protected boolean onCompleteDamage()
	{
		deactivateBodies();
		for ( int i = 0; i < damageListeners.size; i++ )
			damageListeners.get( i ).onCompleteDamage( this );

		// Tile-Path stuff
		checkWalkableTiles();
		PathFinder.resetFailedPaths();
		return true;
	}

	public void addDamageListener( IDamageListener damageListener )
	{
		if ( damageListener == null )
			return;
		damageListeners.add( damageListener );
	}

	public void removeDamageListener( IDamageListener damageListener )
	{
		if ( damageListener == null )
			return;
		damageListeners.removeValue( damageListener, true );
	}

	public void clearDamageListener()
	{
		damageListeners.clear();
	}

	/**
	 * Listeners hear only positive damage. Because damage() skips actors already at zero health,
	 * onCompleteDamage fires once each time health drops to zero through damage().
	 */
	protected void onDamage( float damage )
	{
		if ( damage > 0 )
		{
			for ( int i = 0; i < damageListeners.size; i++ )
				damageListeners.get( i ).onDamage( this, damage );
		}
		if ( getHealth() <= 0 )
		{
			onCompleteDamage();
		}
	}

	protected void onRepair( float deltaHealth )
	{
		if ( deltaHealth > 0 )
		{
			for ( int i = 0; i < damageListeners.size; i++ )
				damageListeners.get( i ).onRepair( this, deltaHealth );
		}
	}

	/**
	 * Caps the repair at the missing health. For example, with full health 100, current health 90
	 * and delta 25, the delta becomes 10, health becomes 100 and listeners get 10. At full health
	 * nothing happens.
	 */
	public void repair( float deltaHealth )
	{
		if ( deltaHealth > 0 )
		{
			if ( getFullHealth() != health )
			{
				if ( deltaHealth > (getFullHealth() - health) )
				{
					deltaHealth = getFullHealth() - health;
				}
				health += deltaHealth;
				onRepair( deltaHealth );
			}
		}
	}

	public float damage( CombatPlaceableActor attacker, float dps, float deltaTime )
	{
		return damage( DamageDetail.get( attacker, this, dps, deltaTime, DamageSource.TARGETED_ATTACK ) );
	}

	/**
	 * Immune actors, non-positive damage and dead targets return 0 and leave health as it is, but
	 * afterDamage still runs. For example, health 30 and damage 50 give enteredDamage 30 and
	 * health 0. The detail is rewritten to 30 before the attacker sees it, and onCompleteDamage
	 * follows.
	 */
	public float damage( DamageDetail damageObject )
	{
		float enteredDamage = 0;
		beforeDamage( damageObject );
		if ( !isImmune && ! (damageObject.getDamage() <= 0 || getHealth() <= 0) )
		{
			enteredDamage = damageObject.getDamage();

			if ( getHealth() - enteredDamage < 0 )
			{
				enteredDamage = getHealth();
			}
			setHealth( getHealth() - enteredDamage );
			damageObject.setDamage( enteredDamage );
			if ( damageObject.getAttacker() != null )
			{
				damageObject.getAttacker().onTargetDamage( damageObject );
			}
			onDamage( enteredDamage );
			// afterDamage frees the detail to the pool, so callers must not use it once damage
			// returns.
			afterDamage( damageObject );
		}
		else
		{
			afterDamage( damageObject );
		}
		return enteredDamage;
	}

	/**
	 * Overrides must still call onDamageComplete, or the detail is never returned to the pool.
	 */
	protected void afterDamage( DamageDetail damageObject )
	{
		damageObject.onDamageComplete();
	}

	protected void beforeDamage( DamageDetail damageObject )
	{

	}

	public float getFullHealth()
	{
		return fullHealth + fullHealthBoost;
	}

	public void setFullHealth( float fullHealth )
	{
		this.fullHealth = fullHealth;
	}

	public void removeDamage()
	{
		setHealth( getFullHealth() );
	}

	public boolean isCompleteHealth()
	{
		return getHealth() >= getFullHealth();
	}

	protected float getRepairHealth()
	{
		return getFullHealth() - health;
	}

	public boolean isDamaged()
	{
		return getHealth() <= 0;
	}

	public boolean isWalkable()
	{
		return isPath() || isDamaged();
	}

	public boolean shouldCollide()
	{
		return ! isDamaged();
	}

	public boolean shouldCollideWith( CombatPlaceableActor victim )
	{
		return true;
	}

	public float getHealth()
	{
		return health;
	}

	public void setHealth( float health )
	{
		// Clamps only from above; damage() is what keeps health from going below zero.
		this.health = (health > getFullHealth()) ? getFullHealth() : health;
	}

	protected void resetInWorld()
	{
		// Takes the world from the existing default body, so it needs that body to exist.
		resetInWorld( getDefaultBody().getWorld() );
	}

	/**
	 * Does nothing unless CoreConfig.isWorldEnabled. Otherwise it destroys the current body and
	 * builds a new one at the current tile position.
	 */
	protected void resetInWorld( World world )
	{
		if ( CoreConfig.isWorldEnabled )
		{
			removeBodies();
			addToWorld( world );
		}
	}

	protected void removeBodies()
	{
		removeBody( getDefaultBody() );
	}

	protected void removeBody( Body body )
	{
		if ( body != null )
		{
			body.getWorld().destroyBody( body );
		}
	}

	public void deactivateBodies()
	{
		getDefaultBody().setActive( false );
	}

	public void activateBodies()
	{
		getDefaultBody().setActive( true );
	}

	public BodyDef.BodyType getBodyType()
	{
		return BodyDef.BodyType.StaticBody;
	}

	public boolean isBody()
	{
		return CoreConfig.isWorldEnabled;
	}

	public BodyDef getBodyDef()
	{
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = getBodyType();
		bodyDef.position.set( getDefaultBodyTileBasedPosition() );
		return bodyDef;
	}

	/**
	 * Shifts x left by half a tile width for each non-walkable row beyond the first. With tilesY
	 * 3, walkTilesY 0 and tile width 64, the shift is (2*64)/2 = 64 before world conversion.
	 */
	protected Vector2 getDefaultBodyTileBasedPosition()
	{
		CoreTileActor block = getNonWalkableBasePrimaryTile();
		if ( block != null )
		{
			defaultBodyTileBasedPosition.set(
					ObjectGroup.getWorldCoords( block.getX()
							- ((getTilesY() - getWalkTilesY() - 1) * TiledAsset.getTileWidth()) / 2 ),
					ObjectGroup.getWorldCoords( block.getY() ) );
		}
		return defaultBodyTileBasedPosition;
	}

	/**
	 * Alignment bit 1 sets both axes from the actor's centre minus half the tile footprint. Bit 8
	 * then replaces x using the image width, and bit 4 replaces y using the image height. With no
	 * bit set, the previous value is returned.
	 */
	protected Vector2 getDefaultBodyActorBasedPosition()
	{
		if ( (getAlignment() & 1) != 0 )
		{
			defaultBodyActorBasedPosition.set( ObjectGroup.getWorldCoords( getX() + getWidth() / 2
					- (getTilesX() * TiledAsset.getTileWidth()) / 2 ), ObjectGroup.getWorldCoords( getY() + getHeight()
					/ 2 - (getTilesY() * TiledAsset.getTileHeight()) / 2 ) );
		}
		if ( (getAlignment() & 8) != 0 )
		{
			defaultBodyActorBasedPosition.x = ObjectGroup.getWorldCoords( getX() + getImageWidth() / 2
					- (getTilesX() * TiledAsset.getTileWidth()) / 2 );
		}
		if ( (getAlignment() & 4) != 0 )
		{
			defaultBodyActorBasedPosition.y = ObjectGroup.getWorldCoords( getY() + getImageHeight() / 2
					- (getTilesY() * TiledAsset.getTileHeight()) / 2 );
		}
		return defaultBodyActorBasedPosition;
	}

	public void resetTileBasedBodyPosition()
	{
		if ( getDefaultBody() != null )
			getDefaultBody().setTransform( getDefaultBodyTileBasedPosition(), 0 );
	}

	public void resetActorBasedBodyPosition()
	{
		if ( getDefaultBody() != null )
			getDefaultBody().setTransform( getDefaultBodyActorBasedPosition(), 0 );
	}

	public Vector2 getCenter()
	{
		// center and tileCenter are created once and reused, so each call overwrites the vector
		// returned by the previous call.
		if ( center == null )
		{
			center = new Vector2();
		}
		// center takes a copy of the stored body position vector and is then shifted itself.
		return center.set( getDefaultBodyActorBasedPosition() ).add(
				(getTilesX() * TiledAsset.getTileWidth()) / 2,
				(getTilesY() * TiledAsset.getTileHeight()) / 2 );
	}

	public Vector2 getTileCenter()
	{
		if ( tileCenter == null )
		{
			tileCenter = new Vector2();
		}
		return tileCenter.set( getDefaultBodyTileBasedPosition() ).add(
				(getTilesX() * TiledAsset.getTileWidth()) / 2,
				(getTilesY() * TiledAsset.getTileHeight()) / 2 );
	}

	/**
	 * Box2D copies a shape into its fixture, so the shapes can be disposed once the bodies exist.
	 */
	public void addToWorld( World world )
	{
		List<Shape> shapes = initBodies( world );
		for ( Shape shape : shapes )
		{
			shape.dispose();
		}
	}

	/**
	 * The fixture is a zero-friction sensor, so it reports contacts without physical response. Its
	 * user data is the body data, which lets code holding a fixture reach the actor.
	 */
	protected Body createBody( World world, BodyDef.BodyType bodyDefType, Vector2 position, Shape shape,
			PlaceableActorBodyData bodyData )
	{
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = bodyDefType;
		bodyDef.position.set( position );
		Body body = world.createBody( bodyDef );

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.friction = 0;
		fixtureDef.isSensor = true;
		bodyData.setFilter( fixtureDef.filter );
		
		Fixture f = body.createFixture( fixtureDef );
		f.setSensor( true );
		f.setUserData( bodyData );

		return body;
	}

	/**
	 * Overrides must return every shape they create so that addToWorld disposes them.
	 */
	protected List<Shape> initBodies( World world )
	{
		Shape defaultShape = getDefaultBodyShape();
		List<Shape> shapes = new ArrayList<Shape>();

		shapes.add( defaultShape );

		defaultBody = createBody(
				world,
				getBodyType(),
				getDefaultBodyTileBasedPosition(),
				defaultShape,
				getDefaultBodyData() );

		return shapes;
	}

	protected short getDefaultFilterCategoryBits()
	{
		return 1;
	}

	/**
	 * As a short, -1 sets all 16 mask bits, so the default fixture accepts every category.
	 */
	protected short getDefaultFilterMaskBits()
	{
		return -1;
	}

	public PlaceableActorBodyData getDefaultBodyData()
	{
		PlaceableActorBodyData defaultBodyData = new PlaceableActorBodyData( this );
		defaultBodyData.setFilter( getDefaultFilterCategoryBits(), getDefaultFilterMaskBits() );
		return defaultBodyData;
	}
	
	public Body getDefaultBody()
	{
		return defaultBody;
	}

	@Override
	public boolean remove()
	{
		boolean action = super.remove();

		if ( getDefaultBody() != null )
			getDefaultBody().getWorld().destroyBody( getDefaultBody() );
		return action;
	}

	/**
	 * Builds an isometric diamond tileX by tileY tiles in size, then flips y against the top
	 * point. Ignoring world conversion, with tileX = tileY = 1, width 64 and height 32, the points
	 * go from (32,0), (0,16), (32,32), (64,16) to (32,32), (0,16), (32,0), (64,16).
	 */
	protected static PolygonShape getTiledShape( int tileX, int tileY )
	{
		Vector2 p1 = new Vector2( ObjectGroup.getWorldCoords( (TiledAsset.getTileWidth() * tileX) / 2 ), 0 );
		Vector2 p2 = new Vector2( 0, ObjectGroup.getWorldCoords( (TiledAsset.getTileHeight() * tileX) / 2 ) );
		Vector2 p3 = new Vector2( p2.x + ObjectGroup.getWorldCoords( (TiledAsset.getTileWidth() * tileY) / 2 ), p2.y
				+ ObjectGroup.getWorldCoords( (TiledAsset.getTileHeight() * tileY) / 2 ) );
		Vector2 p4 = new Vector2( p1.x + ObjectGroup.getWorldCoords( (TiledAsset.getTileWidth() * tileY) / 2 ), p1.y
				+ ObjectGroup.getWorldCoords( (TiledAsset.getTileHeight() * tileY) / 2 ) );

		float boxHeight = p3.y;
		p1.y = boxHeight - p1.y;
		p2.y = boxHeight - p2.y;
		p3.y = boxHeight - p3.y;
		p4.y = boxHeight - p4.y;

		PolygonShape shape = new PolygonShape();
		shape.set( new Vector2[] {
				p1, p2, p3, p4
		} );
		return shape;
	}

	/**
	 * Walkable tiles are left out of the collision footprint.
	 */
	protected Shape getDefaultBodyShape()
	{
		return getTiledShape( getTilesX() - getWalkTilesX(), getTilesY() - getWalkTilesY() );
	}

	public static enum DamageSource
	{
		TARGETED_ATTACK, SPLASH_ATTACK
	}

	/**
	 * reset is empty, so a pooled object keeps its old values until get overwrites all six fields.
	 */
	public static class DamageDetail implements Pool.Poolable
	{
		public float					damage			= 0;
		public CombatPlaceableActor		attacker		= null;
		public CombatPlaceableActor		target			= null;
		public DamageSource				damageSource	= null;
		public DamageType				damageType		= null;
		public String					abilityId		= null;

		public static DamageDetail get( CombatPlaceableActor attacker, CombatPlaceableActor target, float damage,
				DamageSource damageSource )
		{
			return get( attacker, target, damage, damageSource, DamageType.NONE, null );
		}

		public static DamageDetail get( CombatPlaceableActor attacker, CombatPlaceableActor target,
				float dps, float deltaSeconds, DamageSource damageSource )
		{
			return get( attacker, target, dps, deltaSeconds, damageSource, DamageType.NONE, null );
		}

		/**
		 * Total damage is rate times time; for example, 20 dps over 0.5 seconds gives 10.
		 */
		public static DamageDetail get( CombatPlaceableActor attacker, CombatPlaceableActor target,
				float dps, float deltaSeconds, DamageSource damageSource, DamageType damageType, String abilityId )
		{
			return get( attacker, target, dps * deltaSeconds, damageSource, damageType, abilityId );
		}

		public static DamageDetail get( CombatPlaceableActor attacker, CombatPlaceableActor target,
				float damage, DamageSource damageSource, DamageType damageType, String abilityId )
		{
			// The pool starts with room for one object and keeps at most 16 freed objects; further
			// frees are discarded.
			if ( damagePool == null )
				damagePool = new DamagePool( 1, 16 );

			DamageDetail damageObject = damagePool.obtain();
			damageObject.damage = damage;
			damageObject.attacker = attacker;
			damageObject.target = target;
			damageObject.damageSource = damageSource;
			damageObject.damageType = damageType;
			damageObject.abilityId = abilityId;

			return damageObject;
		}

		@Override
		public void reset()
		{

		}

		public void setDamage( float damage )
		{
			this.damage = damage;
		}

		public float getDamage()
		{
			return damage;
		}

		public CombatPlaceableActor getAttacker()
		{
			return attacker;
		}

		public CombatPlaceableActor getTarget()
		{
			return target;
		}

		public DamageSource getDamageSource()
		{
			return damageSource;
		}

		public void setAbility( String ability )
		{
			this.abilityId = ability;
		}

		public void setDamageSource( DamageSource damageSource )
		{
			this.damageSource = damageSource;
		}

		public void setDamageType( DamageType damageType )
		{
			this.damageType = damageType;
		}

		public void onDamageComplete()
		{
			CombatPlaceableActor.damagePool.free( this );
		}
	}

	public static enum DamageType
	{
		PASSIVE_ABILITY, ACTIVE_ABILITY, NONE
	}

	public static class DamagePool extends Pool<DamageDetail>
	{
		public DamagePool( int initialCapacity, int max )
		{
			super( initialCapacity, max );
		}

		@Override
		protected DamageDetail newObject()
		{
			return new DamageDetail();
		}

		@Override
		public void free( DamageDetail object )
		{
			super.free( object );
		}
	}

	protected void onTargetDamage( DamageDetail object )
	{
	}

	@Override
	public void act( float deltaSeconds )
	{
		// The begin/end snapshot lets removeAction change customActions while the loop walks a
		// fixed copy. An action that returns true from act is removed and detached.
		super.act( deltaSeconds );
		if ( customActions.size > 0 )
		{
			Object[] actions = customActions.begin();
			for ( int i = 0, n = customActions.size; i < n; i++ )
			{
				Action action = (Action) actions[i];
				if ( action.act( deltaSeconds ) )
					this.removeAction( action );
			}
			customActions.end();
		}
	}

	public void addAction( Action action )
	{
		action.setActor( this );
		customActions.add( action );
	}

	public void removeAction( Action action )
	{
		if ( customActions.removeValue( action, true ) )
			action.setActor( null );
	}

	public Array<Action> getActions()
	{
		return customActions;
	}

	public void clearActions()
	{
		for ( int i = customActions.size - 1; i >= 0; i-- )
			customActions.get( i ).setActor( null );
		customActions.clear();
	}

	/**
	 * With a listener, the action is wrapped in a sequence so the listener action runs after it.
	 * The sequence is returned so the caller can remove the whole thing.
	 */
	public Action addAction( Action action, ActionCompleteListener actionCompleteListener )
	{
		if ( actionCompleteListener == null )
		{
			addAction( action );
		}
		else
		{
			Action sequenceAction = Actions
					.sequence( action, Actions.action( ActionWithCompleteListener.class )
							.initialize( actionCompleteListener ) );
			addAction( sequenceAction );
			action = sequenceAction;
		}
		return action;
	}

	public static void disposeOnFinish()
	{
		CombatPlaceableActor.damagePool = null;
	}
}
