/*
 * Carries one featured game's company name, game name, market URI and raw image bytes, as built by
 * FeatureGameFactory.parse.
 */
package com.doodlemobile.gamecenter.model.feature;

public class FeatureGame {
	public byte[] image;
	public String mCompanyName;
	public String mGameName;
	public String mMarketUri;
	public FeatureGame(String company, String game, String uri, byte[] image) {
		mCompanyName = company;
		mGameName = game;
		mMarketUri = uri;
		this.image = image;
	}
}
