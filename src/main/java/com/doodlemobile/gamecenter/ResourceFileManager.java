package com.doodlemobile.gamecenter;

/**
 * Looks up resource ids by name in the host package's R class, so the module needs no compile-time
 * R constants of its own.
 */
public class ResourceFileManager {

	/**
	 * Returns the int field name of the class pkg.R$type, or 0 when there is no such class or field.
	 */
	public static int getResourceId(String pkg, String type, String name) {
		try {
			return Class.forName(pkg + ".R$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
