package com.draviria.chess.gamelogic;

/** A chess move; GUIInterface only names this type. */
public class Move {
}
