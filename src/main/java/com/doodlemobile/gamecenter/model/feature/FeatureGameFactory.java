/*
 * Turns a JSON response body into a FeatureGame by reading the first object of a JSON array and
 * Base64-decoding its image text into bytes.
 */
package com.doodlemobile.gamecenter.model.feature;

import com.doodlemobile.gamecenter.utils.Base64;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class FeatureGameFactory{
	public static FeatureGame parse(byte[] value) {
		// The bytes are turned into text with the platform default charset.
		String valueStr = new String(value);
		// A body that is not a JSON array fails the cast, and an empty array fails on get(0); a
		// missing "image" key makes imageText null and getBytes throws.
		JSONArray gamesArray = (JSONArray) JSONValue.parse(valueStr);
		JSONObject game = ((JSONObject)gamesArray.get(0));
		String gameName = (String)game.get("gamename");
		String companyName = (String) game.get("companyname");
		String marketUri = (String) game.get("marketuri");
		String imageText = (String) game.get("image");
		byte[] image = imageText.getBytes();
		return new FeatureGame(companyName, gameName, marketUri, Base64.decode(image));
	}
}
