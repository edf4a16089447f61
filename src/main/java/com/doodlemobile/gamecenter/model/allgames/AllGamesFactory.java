/*
 * Turns the all-games JSON body, an array of objects with FeatureGameFactory's keys and "imageuri"
 * for the image's address, into AllGames.
 */
package com.doodlemobile.gamecenter.model.allgames;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import java.util.ArrayList;

public class AllGamesFactory {
	public static AllGames parse(byte[] value) {
		JSONArray gamesArray = (JSONArray) JSONValue.parse(new String(value));
		ArrayList<Game> games = new ArrayList<Game>();
		for (Object o : gamesArray) {
			JSONObject game = (JSONObject) o;
			games.add(new Game((String) game.get("companyname"), (String) game.get("gamename"),
					(String) game.get("marketuri"), (String) game.get("imageuri")));
		}
		return new AllGames(games);
	}
}
