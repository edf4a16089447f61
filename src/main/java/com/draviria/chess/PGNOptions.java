/*
 * Groups the PGN settings into three holders for viewing, importing and exporting, each a plain
 * set of public boolean flags. The constructor creates all three, so the fields start non-null,
 * and every flag starts false except the export moveNrAfterNag flag.
 */
package com.draviria.chess;

/**
 * Handle preferences/options for PGN.
 * The PGNOptions class contains several sub classes handling data
 * for different parts of the PGN options.
 */
public class PGNOptions {
	/** PGN options for the Viewer. */
    public Viewer view;  
    /** Import options */
    public Import imp;
    /** Export options */
    public Export exp;
    
    public PGNOptions() {
        view = new Viewer();
        imp  = new Import();
        exp  = new Export();
        // The only flag set by default; all the others keep Java's default of false until a caller
        // changes them.
        exp.moveNrAfterNag = true;
    }

    /** PGN options for the Viewer. */
    public static class Viewer {
        public boolean comments, variations, nag, headers;
    };
    /** Import options.  */
    public static class Import {
        public boolean comments, variations, nag;
    };
    /** Export options.  */
    public static class Export {
        public boolean comments, variations, nag, pgnPromotions,
                       moveNrAfterNag, clockInfo, playerAction;
    }  
}
