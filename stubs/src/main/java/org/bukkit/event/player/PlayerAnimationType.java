// Stand-in for the Paper API.
package org.bukkit.event.player;

public enum PlayerAnimationType { ARM_SWING }
