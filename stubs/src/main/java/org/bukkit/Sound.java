// Stand-in for Paper's Sound: the sounds that the plug-in names.
package org.bukkit;

public enum Sound {
    BLOCK_STONE_BREAK, ENTITY_LIGHTNING_BOLT_THUNDER, ENTITY_EXPERIENCE_ORB_PICKUP, UI_TOAST_CHALLENGE_COMPLETE
}
