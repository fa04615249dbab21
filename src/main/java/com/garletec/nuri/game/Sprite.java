package com.garletec.nuri.game;

/**
 * Base of the enemies (Meteor, Bubble, Enemy). Their per-frame update is their animation.
 */
public abstract class Sprite extends Entity {
	LifeBar lifeBar;

	public abstract void animate();

	@Override
	public final void update() {
		animate();
	}
}
