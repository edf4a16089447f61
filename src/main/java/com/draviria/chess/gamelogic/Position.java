package com.draviria.chess.gamelogic;

/** A chess position; GUIInterface only names this type. */
public class Position {
}
