package com.draviria.core.actors;

/**
 * Told when a CombatPlaceableActor takes damage, is repaired, or is destroyed.
 */
public interface IDamageListener {

    void onDamage(CombatPlaceableActor actor, float damage);

    void onRepair(CombatPlaceableActor actor, float deltaHealth);

    void onCompleteDamage(CombatPlaceableActor actor);
}
