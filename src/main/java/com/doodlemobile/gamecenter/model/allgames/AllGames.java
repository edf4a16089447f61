package com.doodlemobile.gamecenter.model.allgames;

import java.util.ArrayList;

public class AllGames {
	private ArrayList<Game> mGames;
	public AllGames(ArrayList<Game> games) {
		mGames = games;
	}

	public ArrayList<Game> getGames() {
		return mGames;
	}
}
