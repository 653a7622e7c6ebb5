// Stand-in for the Paper API: only the zero vector is made.
package org.bukkit.util;

public class Vector {}
