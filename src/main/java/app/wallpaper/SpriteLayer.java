package app.wallpaper;

import java.util.ArrayList;

import common.ColorSet;

/**
 * One world's definition; it starts not hidden, with depth 1. Its name and tag are fixed at construction.
 */
public final class SpriteLayer
{
	public final ArrayList foregroundObjects;
	public final ArrayList backgroundObjects;
	public boolean hidden;
	public final ColorSet transform;
	public final String tag;
	public int depth;
	public final ArrayList groundTextures;
	public final String name;
	public final ArrayList subgroundTextures;
	public final ArrayList cloudTextures;

	public SpriteLayer(String name, String tag)
	{
		this.name = name;
		this.tag = tag;
		groundTextures = new ArrayList();
		subgroundTextures = new ArrayList();
		cloudTextures = new ArrayList();
		transform = new ColorSet();
		backgroundObjects = new ArrayList();
		foregroundObjects = new ArrayList();
		depth = 1;
	}
}
