// Stand-in for Paper's EntityType: the kinds of entity that the plug-in spawns, and players.
package org.bukkit.entity;

public enum EntityType {
    ARMOR_STAND(ArmorStand.class), VILLAGER(Entity.class), FIREWORK(Firework.class), PLAYER(Player.class);

    private final Class<? extends Entity> entityClass;

    EntityType(Class<? extends Entity> entityClass) {
        this.entityClass = entityClass;
    }

    public Class<? extends Entity> getEntityClass() {
        return entityClass;
    }
}
