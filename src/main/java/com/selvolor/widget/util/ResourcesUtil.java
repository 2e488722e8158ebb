/*
 * Resolves Android resource names to integer ids with Resources.getIdentifier in the calling
 * context's package. Each resource type has its own concurrent map that caches the result by name.
 * Later lookups of the same name return the cached id without calling getIdentifier.
 */
package com.selvolor.widget.util;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public class ResourcesUtil {
	
	/**
	 * One cache per resource type, because the same name can exist as, say, both a layout and an
	 * id.
	 */
	private static ConcurrentHashMap<String, Integer> mMapLayout = new ConcurrentHashMap<String, Integer>();
	private static ConcurrentHashMap<String, Integer> mMapString = new ConcurrentHashMap<String, Integer>();
	private static ConcurrentHashMap<String, Integer> mMapDrawable = new ConcurrentHashMap<String, Integer>(); 
	private static ConcurrentHashMap<String, Integer> mMapStyle = new ConcurrentHashMap<String, Integer>();
	private static ConcurrentHashMap<String, Integer> mMapId = new ConcurrentHashMap<String, Integer>();
	private static ConcurrentHashMap<String, Integer> mMapColor = new ConcurrentHashMap<String, Integer>();
	private static ConcurrentHashMap<String, Integer> mMapDimen = new ConcurrentHashMap<String, Integer>();
	private static ConcurrentHashMap<String, Integer> mMapIntegerArray = new ConcurrentHashMap<String, Integer>();
	private static ConcurrentHashMap<String, Integer> mMapStringArray = new ConcurrentHashMap<String, Integer>();
	private static ConcurrentHashMap<String, Integer> mMapXml = new ConcurrentHashMap<String, Integer>();
	private static ConcurrentHashMap<String, Integer> mMapRaw = new ConcurrentHashMap<String, Integer>();
	private static ConcurrentHashMap<String, Integer> mMapMenu = new ConcurrentHashMap<String, Integer>();
	
	/**
	 * Names must be non-null, since ConcurrentHashMap rejects null keys. The cache is keyed by
	 * name only, so the package of the first context that looks up a name decides the id stored
	 * for it.
	 */
	public static int getLayoutId(Context context, String layoutName) {
		Integer id = mMapLayout.get(layoutName);
		if (id == null) {
			// getIdentifier returns 0 when no such resource exists; that 0 is cached like any id,
			// so repeated misses never query again.
			id = context.getResources().getIdentifier(
					layoutName,
					"layout",
					context.getPackageName());
			// Two threads missing at the same time may both look the name up; the later put
			// overwrites the earlier one.
			mMapLayout.put(layoutName, id);
		}
		return id;
	}
	
	public static int getStringId(Context context, String stringName) {
		Integer id = mMapString.get(stringName);
		if (id == null) {
			id = context.getResources().getIdentifier(
					stringName,
					"string",
					context.getPackageName());
			mMapString.put(stringName, id);
		}
		return id;
	}
	
	public static int getDrawableId(Context context, String drawableName) {
		Integer id = mMapDrawable.get(drawableName);
		if (id == null) {
			id = context.getResources().getIdentifier(
					drawableName,
					"drawable",
					context.getPackageName());
			mMapDrawable.put(drawableName, id);
		}
		return id;
	}
	
	public static int getStyleId(Context context, String styleName) {
		Integer id = mMapStyle.get(styleName);
		if (id == null) {
			id = context.getResources().getIdentifier(
					styleName,
					"style",
					context.getPackageName());
			mMapStyle.put(styleName, id);
		}
		return id;
	}
	
	public static int getId(Context context, String idName) {
		Integer id = mMapId.get(idName);
		if (id == null) {
			id = context.getResources().getIdentifier(
					idName,
					"id",
					context.getPackageName());
			mMapId.put(idName, id);
		}
		return id;
	}
	
	public static int getColorId(Context context, String colorName) {
		Integer id = mMapColor.get(colorName);
		if (id == null) {
			id = context.getResources().getIdentifier(
					colorName,
					"color",
					context.getPackageName());
			mMapColor.put(colorName, id);
		}
		return id;
	}
	
	public static int getDimenId(Context context, String dimenName) {
		Integer id = mMapDimen.get(dimenName);
		if (id == null) {
			id = context.getResources().getIdentifier(
					dimenName,
					"dimen",
					context.getPackageName());
			mMapDimen.put(dimenName, id);
		}
		return id;
	}
	
	/**
	 * The type string must match the resource type name, here "integer-array", not "array".
	 */
	public static int getIntegerArrayId(Context context, String integerArrayName) {
		Integer id = mMapIntegerArray.get(integerArrayName);
		if (id == null) {
			id = context.getResources().getIdentifier(
					integerArrayName,
					"integer-array",
					context.getPackageName());
			mMapIntegerArray.put(integerArrayName, id);
		}
		return id;
	}
	
	public static int getStringArrayId(Context context, String stringArrayName) {
		Integer id = mMapStringArray.get(stringArrayName);
		if (id == null) {
			id = context.getResources().getIdentifier(
					stringArrayName,
					"string-array",
					context.getPackageName());
			mMapStringArray.put(stringArrayName, id);
		}
		return id;
	}
	
	public static int getXmlId(Context context, String xmlName) {
		Integer id = mMapXml.get(xmlName);
		if (id == null) {
			id = context.getResources().getIdentifier(
					xmlName,
					"xml",
					context.getPackageName());
			mMapXml.put(xmlName, id);
		}
		return id;
	}
	
	public static int getRawId(Context context, String rawName) {
		Integer id = mMapRaw.get(rawName);
		if (id == null) {
			id = context.getResources().getIdentifier(
					rawName,
					"raw",
					context.getPackageName());
			mMapRaw.put(rawName, id);
		}
		return id;
	}
	
	/**
	 * Same get-or-look-up-and-cache pattern as the other getters, for menu resources.
	 */
	public static int getMenuId(Context context, String menuName) {
		Integer id = mMapMenu.get(menuName);
		if (id == null) {
			id = context.getResources().getIdentifier(
					menuName,
					"menu",
					context.getPackageName());
			mMapMenu.put(menuName, id);
		}
		return id;
	}

}
