package app.wallpaper;

import java.util.ArrayList;

import common.ColorSet;

/**
 * Named layer that starts visible=false and depth 1. Its name and tag are fixed at construction.
 */
public final class SpriteLayer
{
	public final ArrayList itemsE;
	public final ArrayList itemsD;
	public boolean visible;
	public final ColorSet transform;
	public final String tag;
	public int depth;
	public final ArrayList itemsA;
	public final String name;
	public final ArrayList itemsB;
	public final ArrayList itemsC;

	public SpriteLayer(String name, String tag)
	{
		this.name = name;
		this.tag = tag;
		itemsA = new ArrayList();
		itemsB = new ArrayList();
		itemsC = new ArrayList();
		transform = new ColorSet();
		itemsD = new ArrayList();
		itemsE = new ArrayList();
		depth = 1;
	}
}
