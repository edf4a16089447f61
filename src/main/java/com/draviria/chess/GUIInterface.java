/*
 * Declares every call the game side makes into the chess GUI: replacing the shown position,
 * animating a move, asking for a promotion piece, rejecting an illegal move, announcing a computer
 * move, updating both clocks, search details and the move list, showing status text and a selected
 * square. Some of these events start on the thinking thread, so the game code hands GUI work to
 * runOnUIThread rather than touching views directly. whiteBasedScores is the only query, letting
 * the game side pick the perspective of the scores it reports.
 */
package com.draviria.chess;

import com.draviria.chess.gamelogic.Move;
import com.draviria.chess.gamelogic.Position;

import java.util.List;

/**
 * Interface between the GUI and the game code.
 *
 */
public interface GUIInterface {
    /**
     * Set the board to a new position.
     * @param pos The new position to display.
     * @param name The name to display above the board.
     * @param variantMoves The moves to display as a variant,
     * i.e. a lighter colour.
     */
    public void setPosition(Position pos, String name,
			    List<Move> variantMoves);
    /**
     * Display an animation of a move.
     * @param oldPos The position before the move is made.
     * @param m The move to animate. If null no animation is performed.
     * @param forward True for a forward animation, false in reverse.
     */
    public void setAnimMove(Position oldPos,
			    Move m, boolean forward);
    /**
     * Request that a promotion piece is selected.
     */
    public void requestPromotePiece();

    /**
     * Report a move the user attempted is illegal.
     */
    public void reportInvalidMove(Move m);
    
    /**
     * Called when Computer (i.e. thinking thread) makes a move.
     */
    public void computerMoveMade();
    
    /**
     * Set the remaining time for each side.
     * @param wRemaining White remaining time in ms.
     * @param bRemaining Black remaining time in ms.
     * @param nextUpdate Time in ms to the next update.
     */
    public void setRemainingTime(long wRemaining, long bRemaining,
				 long nextUpdate);
    
    /**
     * Set the thinking information for the current search.
     * @param score The current score to report.
     * @param depth The depth to report.
     * @param pv The principal variation.
     * @param bookInfo The book moves.
     */
    public void setThinkingInfo(String score, String depth,
				List<Move> pv, List<Move> bookInfo);
    
    
    /**
     * Return true if scores should be displayed for WHITE.
     */
    public boolean whiteBasedScores();

    /**
     * Update the display of the move list.
     */
    public void moveListUpdated();

    /**
     * Run a task on the GUI thread. Used when the GUI must be updated
     * based on an event in a different thread.
     */
    public void runOnUIThread(Runnable r);

	/**
	 * Declared abstract explicitly, unlike the methods above; in an interface that modifier makes
	 * no difference.
	 */
	public abstract void setStatusString(String msg);

	/** Show that board is selected. */
	public abstract void setSelection(int sq);
}
