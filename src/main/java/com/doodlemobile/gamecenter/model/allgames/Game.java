/*
 * One entry of the all-games list: company and game names, market link and the image's address.
 */
package com.doodlemobile.gamecenter.model.allgames;

public class Game {
	public String mCompanyName;
	public String mGameName;
	public String mMarketUri;
	public String imageuri;
	public Game(String company, String game, String uri, String imageuri) {
		mCompanyName = company;
		mGameName = game;
		mMarketUri = uri;
		this.imageuri = imageuri;
	}
}
