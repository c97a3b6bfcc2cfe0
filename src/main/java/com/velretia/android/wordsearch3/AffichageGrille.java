/*
 * Draws a word-search grid on a SurfaceView and turns finger drags into cell selections.
 * surfaceCreated works out cell size, gap, column and row counts, centering offsets and each
 * cell's screen position from preferences and the measured view size. It then starts a DrawThread
 * that keeps locking the surface and calling onDraw. onDraw paints the background, the bars of
 * words listed in tableauCellulesMots, the mode-2 circles or the live drag bar, and then the
 * letters of gridString; when paused it paints a play triangle instead. onTouch sorts each drag
 * into one of eight directions, snaps its end to a cell on that line and reports the start and end
 * cells to ActiviteJeu.selectCell; most layout and grid state is static, so the UI thread, the
 * draw thread and ActiviteJeu all share it.
 */
package com.velretia.android.wordsearch3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

@SuppressLint("DrawAllocation")
public class AffichageGrille extends SurfaceView implements SurfaceHolder.Callback, android.view.View.OnTouchListener {

	/**
	 * Created and started at the end of surfaceCreated; surfaceDestroyed clears its running flag
	 * and waits for it to finish.
	 */
	DrawThread drawThread;
	private SharedPreferences prefs;
    final SurfaceHolder holder;
    /**
     * Set true once a drag has a valid start and end pair; onDraw shows the live bar only while it
     * is true, and ACTION_UP clears it.
     */
    boolean selecting = false;
    /**
     * Holds one row per cell in row-major order, indexed by cell number − 1; [0] is the cell's
     * left edge and [1] its top edge in view pixels. testerCellule rebuilds it, and onDraw,
     * findCellAt and onTouch read it.
     */
    static float [] [] positionCellule;
    /**
     * Drag direction code, with 0 for none; the rest go clockwise: 1 north-east, 2 east, 3
     * south-east, 4 south, 5 south-west, 6 west, 7 north-west, 8 north. Column 0 of
     * tableauCellulesMots uses the same codes.
     */
    int direction = 0;
    /**
     * Layout values in pixels. pasCellules is cell size plus gap. xDebut and yDebut hold the
     * center of the drag's start cell and are the pivot for diagonal bars. texteX and texteY are
     * scratch positions used by both testerCellule and the letter loop in onDraw.
     */
    static float strokeWidth = 4, tailleCellule, espaceCellules, pasCellules, centreCellule, decalageGrilleX, decalageGrilleY,
    		texteX, texteY, positionGrilleX, positionGrilleY, highlightPadding, largeurViewGrille, hauteurViewGrille,
    		xDebut, yDebut, toucheX, toucheY;
    /**
     * Rectangle of the live drag bar in unrotated coordinates; for diagonal directions onDraw
     * turns it by ±45° around (xDebut, yDebut).
     */
    float selectionGauche, selectionHaut, selectionDroite, selectionBas;
    /**
     * Scratch values onTouch uses to work out the length of a diagonal bar.
     */
    double hypotenuse, dy, dx;
	/**
	 * Scratch values per direction for onDraw's diagonal found-word bars: the vertical and
	 * horizontal offsets between start and end cell, their hypotenuse, and the far edge of the bar
	 * that results.
	 */
	float y1, y3, y5, y7;
	float x1, x3, x5, x7;	
	double adj1, adj3, adj5, adj7;
    float oppTop1, oppBottom3, oppTop5, oppTop7;
    /**
     * Decoded by findPlayButtonPosition, which also sets iconeX and iconeY so the bitmap is
     * centered.
     */
    Bitmap playBitmap = null;
    float iconeX, iconeY;
    /**
     * Shared by every draw step. Each step sets color and style before it draws, and the mode-2
     * pass restores FILL afterwards because the bars and letters use this same Paint.
     */
    static Paint p;
	/**
	 * Holds one row per found word: [0] direction code, [1] start cell and [2] end cell as 1-based
	 * cell numbers, [3] index into couleurLettres. onDraw reads rows 0 to indiceTrace − 1 and
	 * skips any row whose first three values are not all positive.
	 */
	static int [] [] tableauCellulesMots;
	/**
	 * Cell numbers are 1-based, and 0 means none. derniereCellule is the last end cell sent to
	 * ActiviteJeu.selectCell during the current drag; activeCellIndex counts letters in onDraw.
	 */
	int activeCellIndex = 0, celluleDebut = 0, celluleFin = 0, derniereCellule = 0;
	/**
	 * Color resource IDs rather than color values; ContextCompat.getColor turns them into colors
	 * on each draw.
	 */
	int couleurSurlignement, couleurCercles;
	/**
	 * Mode 1 selects words by dragging and draws the live bar; mode 2 reports single taps and
	 * draws circles; mode 0 or below falls through to the pause triangle. activeColorIndex picks
	 * the couleurs entry for the live bar and the couleursSurbrillance entry for foundWordView in
	 * multicolor play.
	 */
	static int colonnesGrille, lignesGrille, indiceTrace, activeColorIndex, mode = 1;
	/**
	 * Holds the grid letters, one character per cell in row-major order; unless its length equals
	 * lignesGrille × colonnesGrille, onDraw draws only the background.
	 */
	static String gridString = "";
	/**
	 * Until ready is true, onDraw draws only the background; once it is, paused sends drawing to
	 * the triangle branch.
	 */
	static boolean paused, ready;
	Resources res = getResources();
	/**
	 * Set when ActiviteJeu.selectCell accepts the current start and end pair, and cleared when the
	 * finger lifts.
	 */
	boolean correspond = false;
	static BaseDeDonneesGrille bdgrille;
	/**
	 * Seven highlight colors for multicolor play, filled by computeLineAndCellColors;
	 * couleursSurbrillance holds the matching strong shades used for foundWordView.
	 */
	static int [] couleurs = new int [7];
	static int [] couleursSurbrillance = new int [7];
	/**
	 * Maps the color index stored in a found-word row to a highlight color; entries 1 to 63 repeat
	 * couleurs every seven, and entry 0 is not set here.
	 */
	static int [] couleurLettres = new int [64];
	/**
	 * The three (x, y) vertices of the pause triangle, set by definirTriangle.
	 */
	float [] triangle = new float [8];

	/**
	 * Each new view replaces the shared static Paint and grid database, closing the previous one.
	 */
	public AffichageGrille(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		// Active l'écouteur de saisie tactile
		setOnTouchListener(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
		holder = getHolder();
		// Registering the callback is what makes surfaceCreated run the layout and start drawing
		// once the surface exists.
		holder.addCallback(this);	
		p = new Paint();
		p.setStyle(Paint.Style.FILL);
	    if (bdgrille != null) bdgrille.close();
	    bdgrille = new BaseDeDonneesGrille(context);
        // The database is opened here because surfaceCreated reads bdgrille.getGrille() and the
        // found-word count before the first frame.
        bdgrille.openDatabase();
       
	}
	
	/**
	 * DrawThread calls this directly with the canvas it locked from the holder, rather than
	 * through view invalidation, so each call repaints the whole frame. The order is background,
	 * found-word bars, then circles or live bar depending on mode, and letters last.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		try {
		
			// A locked surface canvas does not keep earlier pixels, so every pixel must be written
			// on each frame; the full background fill comes first.
			canvas.drawARGB(0xff, 0xfa, 0xfa, 0xfa);
	
			if (ready) {
			
				// When ready but this test fails (paused, mode 0 or below, no word table or no
				// Paint), the else branch draws the pause triangle instead of the grid.
				if (!paused && mode > 0 && tableauCellulesMots != null && p != null) {
	
						// The letter count must match the computed layout; if it does not, found
						// words, circles, the live bar and letters are all skipped for this frame.
						if (gridString.length() == lignesGrille * colonnesGrille && gridString != null && tableauCellulesMots.length > 0) {
											
								// In single-color play one color is set once for all found words;
								// in multicolor play each row sets its own color below.
								if (!ActiviteJeu.isMultiColor()) p.setColor(ContextCompat.getColor(getContext(), couleurSurlignement));
							
								for (int i = 0; i < indiceTrace; i++) {
									
									if (tableauCellulesMots != null && couleurLettres != null && positionCellule != null && tableauCellulesMots.length > i && positionCellule.length > 0 && tableauCellulesMots [i] [0] > 0 && tableauCellulesMots [i] [1] > 0 && tableauCellulesMots [i] [2] > 0) {
				
										// The row's color index must be below 64 to pick from
										// couleurLettres; otherwise the color left from the
										// previous row stays in use.
										if (ActiviteJeu.isMultiColor() && tableauCellulesMots [i] [3] < couleurLettres.length && p != null) {
				        			
											p.setColor(ContextCompat.getColor(getContext(), couleurLettres [tableauCellulesMots [i] [3]]));
				        			    	
											}
										
										// Both 1-based cell numbers must map into positionCellule
										// before either is used as an index.
										if (tableauCellulesMots [i] [1] - 1 >= 0 && tableauCellulesMots [i] [1] - 1 < positionCellule.length && tableauCellulesMots [i] [2] - 1 >= 0 && tableauCellulesMots [i] [2] - 1 < positionCellule.length) {
										
											// Each case draws one bar from the start cell to the
											// end cell. Straight cases draw an axis-aligned
											// rectangle inset by highlightPadding on its two long
											// sides. Diagonal cases draw an upright bar over the
											// start cell, lengthened by the start-to-end distance
											// and rotated 45° about the start center, the same
											// geometry as the live bar in onTouch.
											switch (tableauCellulesMots [i] [0]) {
				        			 		
												case 1:
						        	
													// Worked example for north-east: start top-left at
													// (100, 400) and end at (216, 284), with pitch 116
													// and cell size 92, give y1 = x1 = 116 and adj1 ≈
													// 164.0. The bar then runs from y ≈ 236 to 492 and,
													// turned +45° about (146, 446), ends over the end
													// cell.
													y1 =  positionCellule [tableauCellulesMots [i] [1] - 1] [1] - positionCellule [tableauCellulesMots [i] [2] - 1] [1];
													x1 =  positionCellule [tableauCellulesMots [i] [2] - 1] [0] - positionCellule [tableauCellulesMots [i] [1] - 1] [0];
													adj1 = Math.sqrt(y1 * y1 + x1 * x1); // pythagore
													oppTop1 = (float) (positionCellule [tableauCellulesMots [i] [1] - 1] [1] - adj1);
													canvas.save();
													canvas.rotate(45.0f, positionCellule [tableauCellulesMots [i] [1] - 1] [0] + centreCellule, positionCellule [tableauCellulesMots [i] [1] - 1] [1] + centreCellule);
													canvas.drawRect(positionCellule [tableauCellulesMots [i] [1] - 1] [0] + highlightPadding, oppTop1, positionCellule [tableauCellulesMots [i] [1] - 1] [0] + tailleCellule - highlightPadding, positionCellule [tableauCellulesMots [i] [1] - 1] [1] + tailleCellule, p);
													canvas.restore();
													break;
					        	    			// East: the bar runs from the start cell's left edge
					        	    			// to the end cell's right edge.
					        	    			case 2:
						        	    			
					        	    				canvas.drawRect(positionCellule [tableauCellulesMots [i] [1] - 1] [0], positionCellule [tableauCellulesMots [i] [1] - 1] [1] + highlightPadding, positionCellule [tableauCellulesMots [i] [2] - 1] [0] + tailleCellule, positionCellule [tableauCellulesMots [i] [2] - 1] [1] + tailleCellule - highlightPadding, p);
						        	    			break;
					        	    			case 3:
						        	    			
													// South-east: the bar grows downward from the start
													// cell's top by cell size plus distance, and turning
													// it −45° points a downward bar to the lower right.
													y3 =  positionCellule [tableauCellulesMots [i] [2] - 1] [1] - positionCellule [tableauCellulesMots [i] [1] - 1] [1];
													x3 =  positionCellule [tableauCellulesMots [i] [2] - 1] [0] - positionCellule [tableauCellulesMots [i] [1] - 1] [0];
													adj3 = Math.sqrt(y3 * y3 + x3 * x3);
													oppBottom3 = (float) (positionCellule [tableauCellulesMots [i] [1] - 1] [1] + adj3 + tailleCellule);
													canvas.save();
													canvas.rotate(-45.0f, positionCellule [tableauCellulesMots [i] [1] - 1] [0] + centreCellule, positionCellule [tableauCellulesMots [i] [1] - 1] [1] + centreCellule);
													canvas.drawRect(positionCellule [tableauCellulesMots [i] [1] - 1] [0] + highlightPadding, positionCellule [tableauCellulesMots [i] [1] - 1] [1], positionCellule [tableauCellulesMots [i] [1] - 1] [0] + tailleCellule - highlightPadding, oppBottom3, p);
													canvas.restore();
					        	    			break;
					        	    			case 4:
					        	    				
					        	    				// South: a vertical bar from the start cell's top to
					        	    				// the end cell's bottom, inset on left and right.
					        	    				canvas.drawRect(positionCellule [tableauCellulesMots [i] [1] - 1] [0] + highlightPadding, positionCellule [tableauCellulesMots [i] [1] - 1] [1], positionCellule [tableauCellulesMots [i] [2] - 1] [0] + tailleCellule - highlightPadding, positionCellule [tableauCellulesMots [i] [2] - 1] [1] + tailleCellule, p);
					        	    			break;
					        	    			case 5:
					        	    				
													// South-west: the same downward bar as south-east,
													// turned +45° so it points to the lower left;
													// oppTop5 holds the bar's lower end before the cell
													// size is added.
													y5 =  positionCellule [tableauCellulesMots [i] [2] - 1] [1] - positionCellule [tableauCellulesMots [i] [1] - 1] [1];
													x5 =  positionCellule [tableauCellulesMots [i] [1] - 1] [0] - positionCellule [tableauCellulesMots [i] [2] - 1] [0];
													adj5 = Math.sqrt(y5 * y5 + x5 * x5);
													oppTop5 = (float) (positionCellule [tableauCellulesMots [i] [1] - 1] [1] + adj5);
													canvas.save();
													canvas.rotate(45.0f, positionCellule [tableauCellulesMots [i] [1] - 1] [0] + centreCellule, positionCellule [tableauCellulesMots [i] [1] - 1] [1] + centreCellule);
													canvas.drawRect(positionCellule [tableauCellulesMots [i] [1] - 1] [0] + highlightPadding, positionCellule [tableauCellulesMots [i] [1] - 1] [1], positionCellule [tableauCellulesMots [i] [1] - 1] [0] + tailleCellule - highlightPadding, oppTop5 + tailleCellule, p);
													canvas.restore();
					        	    			break;
					        	    			case 6:
					        	    				
					        	    				// West: the end cell lies on the left, so its left
					        	    				// edge opens the rectangle and the start cell's
					        	    				// right edge closes it.
					        	    				canvas.drawRect(positionCellule [tableauCellulesMots [i] [2] - 1] [0], positionCellule [tableauCellulesMots [i] [2] - 1] [1] + highlightPadding, positionCellule [tableauCellulesMots [i] [1] - 1] [0] + tailleCellule, positionCellule [tableauCellulesMots [i] [1] - 1] [1] + tailleCellule - highlightPadding, p);
					        	    			break;
					        	    			case 7:
					        	    							        	    				
													// North-west: an upward bar like north-east, turned
													// −45° so it points to the upper left.
													y7 =  positionCellule [tableauCellulesMots [i] [1] - 1] [1] - positionCellule [tableauCellulesMots [i] [2] - 1] [1];
													x7 =  positionCellule [tableauCellulesMots [i] [1] - 1] [0] - positionCellule [tableauCellulesMots [i] [2] - 1] [0];
													adj7 = Math.sqrt(y7 * y7 + x7 * x7);
													oppTop7 = (float) (positionCellule [tableauCellulesMots [i] [1] - 1] [1] - adj7);
													canvas.save();
													canvas.rotate(-45.0f, positionCellule [tableauCellulesMots [i] [1] - 1] [0] + centreCellule, positionCellule [tableauCellulesMots [i] [1] - 1] [1] + centreCellule);
													canvas.drawRect(positionCellule [tableauCellulesMots [i] [1] - 1] [0] + highlightPadding, oppTop7, positionCellule [tableauCellulesMots [i] [1] - 1] [0] + tailleCellule - highlightPadding, positionCellule [tableauCellulesMots [i] [1] - 1] [1] + tailleCellule, p);
													canvas.restore();												
					        	    			break;
					        	    			case 8:
					        	    				
					        	    				// North: the end cell lies above, so its top opens
					        	    				// the rectangle.
					        	    				canvas.drawRect(positionCellule [tableauCellulesMots [i] [2] - 1] [0] + highlightPadding, positionCellule [tableauCellulesMots [i] [2] - 1] [1], positionCellule [tableauCellulesMots [i] [1] - 1] [0] + tailleCellule - highlightPadding, positionCellule [tableauCellulesMots [i] [1] - 1] [1] + tailleCellule, p);
					        	    			break;										
				    				}
				    			
				                }
				            }
					 	}

							// Mode 2 marks cells listed in ActiviteJeu.tableauCellulesMotsSecrets,
							// whose rows hold a 1-based cell number and a flag. Flag 1 gets a
							// filled circle, flag 0 an outlined one, and a cell number outside 1
							// to the cell count is skipped. A radius of centreCellule makes each
							// circle fit its cell exactly.
							if (mode == 2) {

								if (positionCellule != null && ActiviteJeu.tableauCellulesMotsSecrets != null) {
									
									int maxi = positionCellule.length;
	
									p.setColor(ContextCompat.getColor(getContext(), couleurCercles));
				    		    	p.setStyle(Paint.Style.FILL_AND_STROKE);
								
									for (int i = 0; i < ActiviteJeu.tableauCellulesMotsSecrets.length; i++) {
										
										if (ActiviteJeu.tableauCellulesMotsSecrets [i] [1] == 1 && ActiviteJeu.tableauCellulesMotsSecrets [i] [0] <= maxi && ActiviteJeu.tableauCellulesMotsSecrets [i] [0] >= 1) {
										
											canvas.drawCircle(positionCellule [ActiviteJeu.tableauCellulesMotsSecrets [i] [0] - 1] [0] + centreCellule, positionCellule [ActiviteJeu.tableauCellulesMotsSecrets [i] [0] - 1] [1] + centreCellule, centreCellule, p);
											
										}
										
									}
								
								
					    		    	// All filled circles are drawn first and all outlined ones
					    		    	// second, so the style changes only twice per frame; after
					    		    	// surfaceCreated, strokeWidth is 2 dp.
					    		    	p.setStyle(Paint.Style.STROKE);
					            		p.setStrokeWidth(strokeWidth);
							
									for (int i = 0; i < ActiviteJeu.tableauCellulesMotsSecrets.length; i++) {
									
										if (ActiviteJeu.tableauCellulesMotsSecrets [i] [1] == 0 && ActiviteJeu.tableauCellulesMotsSecrets [i] [0] <= maxi && ActiviteJeu.tableauCellulesMotsSecrets [i] [0] >= 1) {
											
											canvas.drawCircle(positionCellule [ActiviteJeu.tableauCellulesMotsSecrets [i] [0] - 1] [0] + centreCellule, positionCellule [ActiviteJeu.tableauCellulesMotsSecrets [i] [0] - 1] [1] + centreCellule, centreCellule, p);
											
										}
										
									}
									
					    		    	// Set back to FILL so the letters and the next frame's
					    		    	// bars are not drawn as outlines.
					    		    	p.setStyle(Paint.Style.FILL);
	
								}
								
							}											
			                					
						// The live bar disappears as soon as selectCell has reported a match
						// during this drag (correspond) and stays hidden until the finger lifts.
						if (mode == 1) {
							
		    				if (ActiviteJeu.isMultiColor()) p.setColor(ContextCompat.getColor(getContext(), couleurs [activeColorIndex]));
							else p.setColor(ContextCompat.getColor(getContext(), couleurSurlignement));
		    		    		
							if (selecting && !correspond) {
	
								// Diagonal cases rotate about the start cell's center, matching
								// how onTouch built the unrotated rectangle.
								switch(direction) {
	
									case 1:
		
										canvas.save();
										canvas.rotate(45.0f, xDebut, yDebut);
										canvas.drawRect(selectionGauche, selectionHaut, selectionDroite, selectionBas, p);
										canvas.restore();
										break;
	
									case 2:
		
										canvas.drawRect(selectionGauche, selectionHaut, selectionDroite, selectionBas, p);
										break;
		
									case 3:
		
										canvas.save();
										canvas.rotate(-45.0f, xDebut, yDebut);
										canvas.drawRect(selectionGauche, selectionHaut, selectionDroite, selectionBas, p);
										canvas.restore();
										break;
	
									case 4:
										
										canvas.drawRect(selectionGauche, selectionHaut, selectionDroite, selectionBas, p);
										break;
		
									case 5:
		
										canvas.save();
										canvas.rotate(45.0f, xDebut, yDebut);
										canvas.drawRect(selectionGauche, selectionHaut, selectionDroite, selectionBas, p);
										canvas.restore();
										break;
	
									case 6:
		
										canvas.drawRect(selectionGauche, selectionHaut, selectionDroite, selectionBas, p);
										break;
					       	
									case 7:
		
										canvas.save();
										canvas.rotate(-45.0f, xDebut, yDebut);
										canvas.drawRect(selectionGauche, selectionHaut, selectionDroite, selectionBas, p);
										canvas.restore();
										break;
									
		   							case 8:
		   								
		   								canvas.drawRect(selectionGauche, selectionHaut, selectionDroite, selectionBas, p);
		   								break;
	   							}
							
							}

						}
						
						// Letters are drawn after every highlight so they stay on top of the bars.
						p.setColor(ContextCompat.getColor(getContext(), R.color.noir));
		
			
							// Positions restart at the first cell's text anchor on each frame,
							// because texteX and texteY are shared scratch fields.
							texteX = positionGrilleX;
				 			texteY = positionGrilleY;
				 			activeCellIndex = 0;
											
							for (int y = 0; y < lignesGrille; y++) {
												
									for (int x = 0; x < colonnesGrille; x++) {
					
										if (gridString.length() >= activeCellIndex + 1) {
											
											// Example: with 9 columns, activeCellIndex 10 is row
											// 1, column 1, drawn at (positionGrilleX +
											// pasCellules, positionGrilleY + pasCellules).
											canvas.drawText(recupererLettre(gridString, activeCellIndex), texteX, texteY, p);
											activeCellIndex += 1;
											texteX += pasCellules;

			 							}
													
				 					}
						
									texteX = positionGrilleX;
									texteY += pasCellules;
												
								}
					
						}

						}

						else {
							
							// Pause view: drawVertices takes the count of float values, so 6 means
							// three (x, y) points. The same three points are then traced as a Path
							// and drawn with the current Paint.
							p.setColor(ContextCompat.getColor(getContext(), couleurSurlignement));
							canvas.drawVertices(Canvas.VertexMode.TRIANGLES, 6, triangle, 0, null, 0, null, 0, null, 0, 0, p);
					
							Path path = new Path();
						
							path.moveTo(triangle[0], triangle[1]);
							path.lineTo(triangle[2], triangle[3]);
							path.lineTo(triangle[4], triangle[5]);
							
							canvas.drawPath(path, p);
		
						}
						
					}
					
		}
	  		
		catch (Exception e) {}
		
	}
	
	/**
	 * Changes of size or format after creation do not recompute the layout; only surfaceCreated
	 * does that.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	/**
	 * Runs the layout steps in the order each one needs. couleurs is filled before couleurLettres
	 * copies it. Cell size and gap come before the column count, which sets pasCellules for the
	 * row count, and both counts come before the centering offsets. centreCellule and the offsets
	 * are set before testerCellule places the cells. The layout uses the size stored by onMeasure.
	 * Example: density 2 on a large-class screen at difficulty 3 gives cell 92, gap 24 and pitch
	 * 116, and a width of 1080 then yields 9 columns and a left offset of 6.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		computeLineAndCellColors();
		
		defineLetterColours();

		testerTaille(); // Détermine la taille des cellules

		ActiviteJeu.tailleCaracteresIndice(getContext());
				
		verifierEspace(); // Détermine l'espace entre les cellules

		computeNumberOfColumns(); // Calcule le nombre de colonnes de la grille

		computeNumberOfLines(); // Calcule le nombre de lignes de la grille

		computeGridPositionX(); // Calcule le décalage horizontal qui centre la grille
		
		computeGridPositionY(); // Calcule le décalage vertical qui centre la grille

		determinerCouleurSurlignement (); // détermine la couleur de surlignement des mots
		
		determinerCouleurCercles (); // détermine la couleur des cercles du mode 2
		
		definirViewGrilleCentre(); // Calcule le centre des cellules et la position de la première lettre

		testerCellule(); // Détermine la position des cellules de la grille

		findPlayButtonPosition();
			
		configurerTexte();
		
		definirTriangle();
	
		computeStrokeWidth();
	
		// In multicolor play the active column is set to one more than the value returned by
		// bdgrille.trouverMotsTrouves().
		if (ActiviteJeu.isMultiColor()) ActiviteJeu.setActiveColumn(bdgrille.trouverMotsTrouves() + 1);
    	
    	// Recharge l'état des cellules si la grille enregistrée correspond aux préférences actuelles
		
        if (bdgrille.getGrille().getDifficulty() == getDifficulte() && String.valueOf(getLangue()).equals(bdgrille.getGrille().getLanguageCode()) && bdgrille.getGrille().getGridState() != 2) {
        	
        	// A match here means the same difficulty, a language code equal to getLangue() as a
        	// string, and a grid state other than 2.
        	ActiviteJeu.loadCellStates();
        	
        }
        
    	// Started last, after positions and colors exist, so the first frames read a complete
    	// layout.
    	drawThread = new DrawThread();
		drawThread.running = true;
		drawThread.start();

	}

	/**
	 * Loops until running is cleared: it locks the surface canvas, calls onDraw while holding the
	 * holder's monitor, posts the frame, and sleeps 5 ms before the next one.
	 */
	@SuppressLint("WrongCall")  // Suppresses android lint warning WrongCall
	private class DrawThread extends Thread {
		
		boolean running = true;
		Canvas canvas = null;
	   	
		@Override
		public void run () {
	   
			// Délai initial plus long sous Android 4.3 (API 18)
			int sleepFor = 0;
			
			if(Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) sleepFor = 600;
			
			else sleepFor = 15;
			
			try {
				
	    	    Thread.sleep(sleepFor);
	    	    
			}
				
			catch(Exception e) {}
	    	  
			// Each pass sleeps briefly before locking; an interrupt only cuts that sleep short,
			// and the loop goes on while running is true.
			while (running) {
				
				try {
					
					Thread.sleep(5);
				}
				
				catch (InterruptedException e) { }
			
				try {
				
					// The canvas is locked only while the surface is valid; lockCanvas returns
					// null when it cannot lock.
					if (holder != null && holder.getSurface().isValid()) {
					
						canvas = holder.lockCanvas();
					
					}

					if (canvas != null) {
						
						// onDraw runs while holding the holder's monitor, so other code that
						// synchronizes on the same holder cannot run in the middle of a frame.
						synchronized (holder) {
							
							onDraw(canvas);
							
						}
						
					}
		
				} finally {
					// Posting releases the lock taken above, and it is attempted only while the
					// surface is still valid.
					if (canvas != null && holder != null && holder.getSurface().isValid()) {
						
						holder.unlockCanvasAndPost(canvas);
					}
					
				}
				
			}
			
		}
	  
	}
	
	/**
	 * Clears running, empties the shared word table and then joins the thread, so this method
	 * returns only after the draw loop has ended.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	// Arrête le thread de dessin
   	
		drawThread.running = false;
		
		// With the table null, any frame still drawn takes the pause-triangle branch instead of
		// drawing bars.
		tableauCellulesMots = null;
	
		try {
			
			drawThread.join();
		}
  		
		catch (InterruptedException e) {}
      		
  	}

	/**
	 * Handles one gesture at a time. Down records the start cell; move, in mode 1 only, picks a
	 * direction, snaps the end cell and updates the live bar; up resets the drag and, in
	 * multicolor play, moves to the next color column. Returning true consumes the down event,
	 * which keeps the move and up events coming to this listener.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	   	
		switch ( event.getAction() ) {
	   	
			case MotionEvent.ACTION_DOWN:
	   	
					if (!paused) {
						
						// findCellAt returns 0 in the gaps between cells and outside the grid, so
						// a touch there leaves celluleDebut at 0 and the move handler takes the
						// first cell entered instead.
						if (findCellAt(event.getX(), event.getY()) != 0) {
						
							celluleDebut = findCellAt(event.getX(), event.getY());
							// The start center is the pivot for diagonal bars and the origin for
							// the direction tests.
							xDebut = positionCellule [celluleDebut - 1] [0] + centreCellule;
							yDebut = positionCellule[celluleDebut - 1][1] + centreCellule;
			         		
							if (mode == 2) ActiviteJeu.tapLetter(celluleDebut);
						}
						
					}

					else ActiviteJeu.pauseGame(getContext());
	   			
					// In multicolor play foundWordView takes the strong shade of the color the
					// next word will use, on every down event, whether paused or not.
					if (ActiviteJeu.isMultiColor()) ActiviteJeu.foundWordView.setBackgroundColor(ContextCompat.getColor(getContext(), couleursSurbrillance [activeColorIndex]));
	   			break;
	   		
			case MotionEvent.ACTION_MOVE:
			
				// Hors du mode 1, le déplacement est traité comme un relâchement
				if (mode == 1) {
				
					// A drag that began outside every cell takes the first cell it reaches as its
					// start.
					if (findCellAt(event.getX(), event.getY()) != 0 && celluleDebut == 0) {

						celluleDebut = findCellAt(event.getX(), event.getY());
    					xDebut = positionCellule [celluleDebut - 1] [0] + centreCellule;
    					yDebut = positionCellule [celluleDebut - 1] [1] + centreCellule;
			        	
					}
					
					toucheX = event.getX();
					toucheY = event.getY();
			    		
					// Direction comes from the ratio of horizontal to vertical travel from the
					// start center: 0.5 or less is vertical, between 0.5 and 2 is diagonal, 2 or
					// more is horizontal. Example: start at (146, 446) and finger at (236, 506) is
					// below and to the right with 90 / 60 = 1.5, so direction 3. A move straight
					// right at the same height divides by zero, which gives Infinity in float and
					// so direction 2.
					if (toucheY > yDebut) {
			     	
						if (toucheX == xDebut) direction = 4;
			        	
						if ( toucheX > xDebut) {			         	
	
							float rapport = ((toucheX - xDebut) / (toucheY - yDebut));
			     		
							if (rapport <= 0.5) direction = 4;
			        	
							if (rapport > 0.5 && rapport < 2) direction = 3;
			        	
							if (rapport >= 2) direction = 2;			         		
			         			
						}
			     
						if (toucheX < xDebut) {
			     		
							float rapport = ((xDebut - toucheX) / (toucheY - yDebut));
			     		
							if (rapport <= 0.5) direction = 4;
			        	
							if (rapport > 0.5 && rapport < 2) direction = 5;
			        	
							if (rapport >= 2) direction = 6;
			        	
						}
			         	
					}
			    	    
					else {
			     	
						// A finger exactly on the start center gives direction 8 here, and the two
						// branches below do not apply.
						if (toucheX == xDebut) direction = 8;
			        	
						if ( toucheX > xDebut) {			         	
	
							float rapport = ((toucheX - xDebut) / (yDebut - toucheY));
			     		
							if (rapport <= 0.5) direction = 8;
			        	
							if (rapport > 0.5 && rapport < 2) direction = 1;
			        	
							if (rapport >= 2) direction = 2;			         		
			         			
						}
			     
						if ( toucheX < xDebut) {
			     		
							float rapport = ((xDebut - toucheX) / (yDebut - toucheY));
			     		
							if (rapport <= 0.5) direction = 8;
			        	
							if (rapport > 0.5 && rapport < 2) direction = 7;
			        	
							if (rapport >= 2) direction = 6;
			        	
						}
			         	
					}
	
					switch(direction) {
                    
						// Diagonal end cells are found by projecting the finger's x onto the 45°
						// line through the start center, so only horizontal travel counts.
						// Example: start center (146, 446) and finger x 262 give the probe (262,
						// 330). If the probe hits no cell, celluleFin keeps its last value and the
						// bar stays at the last cell reached.
						case 1:
							// Diagonale nord-est
	
							if (findCellAt(event.getX(), yDebut - (event.getX() - xDebut)) > 0) celluleFin = findCellAt(event.getX(), yDebut - (event.getX() - xDebut));
						
							if (celluleDebut != 0 && celluleFin != 0 && celluleDebut != celluleFin && celluleDebut - 1 >= 0 && celluleFin - 1 >= 0 && celluleDebut - 1 < positionCellule.length && celluleFin - 1 < positionCellule.length) {

								selecting = true;
								// A diagonal selection is an upright bar over the start cell,
								// stretched by the distance between the two cell origins, then
								// drawn rotated 45° about the start center. Cells one diagonal
								// step apart with pasCellules 60 give sqrt(60² + 60²) ≈ 84.9. After
								// rotation the bar then covers the end cell as well.
								selectionGauche = positionCellule[celluleDebut - 1] [0] + highlightPadding;
								dy = positionCellule[celluleDebut - 1] [1] - positionCellule[celluleFin - 1] [1];
								dx = positionCellule[celluleFin - 1] [0] - positionCellule[celluleDebut - 1] [0];
								hypotenuse = Math.sqrt(dy * dy + dx * dx); // pythagore
								selectionHaut = (float) (positionCellule[celluleDebut - 1] [1] - hypotenuse);
								selectionDroite = positionCellule[celluleDebut - 1] [0] + tailleCellule - highlightPadding;
								selectionBas = positionCellule[celluleDebut - 1] [1] + tailleCellule;

							}
				     			
						break;
					
						// Horizontal moves probe at the height of the start center, so vertical
						// drift of the finger is ignored.
						case 2:
							// Ligne horizontale vers la droite

							if (findCellAt(event.getX(), yDebut) > 0) celluleFin = findCellAt(event.getX(), yDebut);
				  		
							// The rectangle runs from the start cell's left edge to the end cell's
							// right edge, inset top and bottom by highlightPadding so the bar is
							// half a cell thick.
							if (celluleDebut != 0 && celluleFin != 0 && celluleDebut != celluleFin) {

								selecting = true;
								selectionGauche = positionCellule [celluleDebut - 1][0];
	        						selectionHaut = positionCellule [celluleDebut - 1][1] + highlightPadding;
	        						selectionDroite = positionCellule [celluleFin - 1][0] + tailleCellule;
	        						selectionBas = positionCellule [celluleDebut - 1][1] + tailleCellule - highlightPadding;
				          
							}

						break;
		   					
						// South-east probe: y grows with x, at y = yDebut + (x − xDebut).
						case 3:
							// Diagonale sud-est

							if (findCellAt(event.getX(), yDebut + (event.getX() - xDebut)) > 0) celluleFin = findCellAt(event.getX(), yDebut + (event.getX() - xDebut));
	
							// The bar starts at the start cell's top and extends down by cell size
							// plus the start-to-end distance; onDraw turns it −45°.
							if (celluleDebut != 0 && celluleFin != 0 && celluleDebut != celluleFin) {

								selecting = true;
								selectionGauche = positionCellule[celluleDebut - 1] [0] + highlightPadding;
								selectionHaut = positionCellule [celluleDebut - 1][1];
								selectionDroite = positionCellule[celluleDebut - 1] [0] + tailleCellule - highlightPadding;								
								dy = positionCellule[celluleFin - 1] [1] - positionCellule [celluleDebut - 1][1];
        						dx = positionCellule[celluleFin - 1] [0] - positionCellule[celluleDebut - 1] [0];
        						hypotenuse = Math.sqrt(dy * dy + dx * dx); // pythagore
        						selectionBas = (float) (positionCellule [celluleDebut - 1][1] + tailleCellule + hypotenuse);

							}
						
						break;
						// Vertical moves probe at the x of the start center, ignoring sideways
						// drift.
						case 4:
							// ligne verticale du bas

							if (findCellAt(xDebut, event.getY()) > 0) celluleFin = findCellAt(xDebut, event.getY());

							if (celluleDebut != 0 && celluleFin != 0 && celluleDebut != celluleFin) {

								selecting = true;
								selectionGauche = positionCellule[celluleDebut - 1] [0] + highlightPadding;
								selectionHaut = positionCellule [celluleDebut - 1][1];
								selectionDroite = positionCellule[celluleDebut - 1] [0] + tailleCellule - highlightPadding;
								selectionBas = positionCellule[celluleFin - 1] [1] + tailleCellule;

							}
						
						break;
						// South-west probe: y grows as x decreases.
						case 5:
							// Diagonale sud-ouest

							if (findCellAt(event.getX(), yDebut + (xDebut - event.getX())) > 0) celluleFin = findCellAt(event.getX(), yDebut + (xDebut - event.getX()));
	
							// The same downward bar as south-east; onDraw turns it +45° so it
							// points down and to the left.
							if (celluleDebut != 0 && celluleFin != 0 && celluleDebut != celluleFin) {

								selecting = true;
								selectionGauche = positionCellule[celluleDebut - 1] [0] + highlightPadding;
								selectionHaut = positionCellule [celluleDebut - 1][1];
								selectionDroite = positionCellule[celluleDebut - 1] [0] + tailleCellule - highlightPadding;								
								dy = positionCellule[celluleFin - 1] [1] - positionCellule [celluleDebut - 1][1];
        						dx = positionCellule[celluleFin - 1] [0] - positionCellule[celluleDebut - 1] [0];
        						hypotenuse = Math.sqrt(dy * dy + dx * dx); // pythagore
        						selectionBas = (float) (positionCellule [celluleDebut - 1][1] + tailleCellule + hypotenuse);

							}
						
						break;
						// The same probe as east; here the end cell lies to the left, so it
						// supplies the rectangle's left edge.
						case 6:
							// Ligne horizontale vers la gauche

							if (findCellAt(event.getX(), yDebut) > 0) celluleFin = findCellAt(event.getX(), yDebut);
   							
    						if (celluleDebut != 0 && celluleFin != 0 && celluleDebut != celluleFin) {

    							selecting = true;
    							selectionGauche = positionCellule [celluleFin - 1][0];
    							selectionHaut = positionCellule [celluleFin - 1][1] + highlightPadding;
    							selectionDroite = positionCellule [celluleDebut - 1][0] + tailleCellule;
    							selectionBas = positionCellule [celluleFin - 1][1] + tailleCellule - highlightPadding;
   							
    						}
   						
						break;
						// North-west probe: y falls as x decreases.
						case 7:
							// Diagonale nord-ouest

							if (findCellAt(event.getX(), yDebut - (xDebut - event.getX())) > 0) celluleFin = findCellAt(event.getX(), yDebut - (xDebut - event.getX()));
	
							// An upward bar like north-east, reaching from the start cell's bottom
							// past its top by the start-to-end distance; onDraw turns it −45°.
							if (celluleDebut != 0 && celluleFin != 0 && celluleDebut != celluleFin) {

								selecting = true;
								selectionGauche = positionCellule[celluleDebut - 1] [0] + highlightPadding;
								dy = positionCellule[celluleDebut - 1] [1] - positionCellule[celluleFin - 1] [1];
        						dx = positionCellule[celluleDebut - 1] [0] - positionCellule[celluleFin - 1] [0];
        						hypotenuse = Math.sqrt(dy * dy + dx * dx); // pythagore
        						selectionHaut = (float) (positionCellule[celluleDebut - 1] [1] - hypotenuse);
        						selectionDroite = positionCellule[celluleDebut - 1] [0] + tailleCellule - highlightPadding;
        						selectionBas = positionCellule [celluleDebut - 1][1] + tailleCellule;
								
							}
		   				
						break;
		   				
						// The same probe as south; the end cell lies above, so its top opens the
						// rectangle.
						case 8:
							// Ligne verticale du haut

							if (findCellAt(xDebut, event.getY()) > 0) celluleFin = findCellAt(xDebut, event.getY());
		    					
							if (celluleDebut != 0 && celluleFin != 0 && celluleDebut != celluleFin) {

                                selecting = true;
                                selectionGauche = positionCellule [celluleDebut - 1][0] + highlightPadding;
                                selectionHaut = positionCellule [celluleFin - 1][1];
                                selectionDroite = positionCellule [celluleDebut - 1][0] + tailleCellule - highlightPadding;
                                selectionBas = positionCellule [celluleDebut - 1][1] + tailleCellule;
                                
							}
		    					
						break;
		   			
					}   		
				
	    			// selectCell is called once for each newly reached end cell, not on every move
	    			// event; a true result sets correspond, which hides the live bar until the
	    			// finger lifts.
	    			if (celluleDebut != 0 && celluleFin != 0 && celluleFin != derniereCellule && celluleDebut != celluleFin) {

	    				derniereCellule = celluleFin; // Évite de tester à nouveau une cellule de fin déjà testée

	    		    	// S'il y a une correspondance
	    		    	
						if (ActiviteJeu.selectCell(celluleDebut, celluleFin)) correspond = true;
						
					}
				
	   			break;
				}
	   	
			// Every drag field goes back to its idle value so the next down starts a new gesture;
			// xDebut and yDebut at 0 no longer point at a cell center.
			case MotionEvent.ACTION_UP:
				// L'utilisateur a cessé d'appuyer sur l'écran

				selecting = false;
				correspond = false;
				direction = 0;
				celluleDebut = 0;
				celluleFin = 0;
				derniereCellule = 0;
				xDebut = 0;
				yDebut = 0;
				toucheX = 0;
				toucheY = 0;
				
			    // The active column becomes one more than the number of rows in the found-word
			    // cursor, or 1 when the cursor is empty; finally closes the cursor even if reading
			    // it throws.
			    if (ActiviteJeu.isMultiColor()) {
			    	
			    	// Détermine la prochaine couleur à utiliser
			                
			        Cursor foundWordIds = bdgrille.getFoundGridWordIds();

			        if (foundWordIds != null) {

				        try {
				    			
				        	if (! foundWordIds.isClosed()) {
				        		
				        		if (foundWordIds.moveToFirst()) ActiviteJeu.setActiveColumn(foundWordIds.getCount() + 1);
				        		
				        		else ActiviteJeu.setActiveColumn(1);
				        		
				        	}
				        	
				    	}
				        
				        finally {
				        	
				        	if (!foundWordIds.isClosed()) foundWordIds.close();
				        	
				        }

			        }
			        
			    }
			    	
	   		break;
	   	
	   	}
				
		// Called for every event type so a click is reported to the view; returning true then
		// consumes the event.
		v.performClick();	    
	   	return true;
	    
	}

	/**
	 * Passes the click on to the superclass; it is what the call at the end of onTouch reaches.
	 */
	@Override
	public boolean performClick() {
		
		return super.performClick();
	}
	
	/**
	 * Maps the "couleur" preference, default "7", to a highlight color resource used in
	 * single-color play and for the pause triangle. Values other than "1" to "10" leave the field
	 * unchanged.
	 */
	private void determinerCouleurSurlignement () {
		
		final String couleur = prefs.getString("couleur", "7");
		
	   	if (couleur.equals("1")) couleurSurlignement = R.color.bleu_gris_30;
	   	if (couleur.equals("2")) couleurSurlignement = R.color.gris_30;
	   	if (couleur.equals("3")) couleurSurlignement = R.color.orange_30;
	   	if (couleur.equals("4")) couleurSurlignement = R.color.vert_30;
	   	if (couleur.equals("5")) couleurSurlignement = R.color.sarcelle_30;
	   	if (couleur.equals("6")) couleurSurlignement = R.color.cyan_30;
	   	if (couleur.equals("7")) couleurSurlignement = R.color.bleu_30;
	   	if (couleur.equals("8")) couleurSurlignement = R.color.violet_30;
	   	if (couleur.equals("9")) couleurSurlignement = R.color.rose_30;
	   	if (couleur.equals("10")) couleurSurlignement = R.color.rouge_30;
		
	}

	/**
	 * Maps the same preference, with the same default and ten choices, to the circle color used in
	 * mode 2.
	 */
	private void determinerCouleurCercles () {
		
		final String couleur = prefs.getString("couleur", "7");
		
	   	if (couleur.equals("1")) couleurCercles = R.color.bleu_gris_har_54;
	   	if (couleur.equals("2")) couleurCercles = R.color.gris_har_54;
	   	if (couleur.equals("3")) couleurCercles = R.color.orange_har_54;
	   	if (couleur.equals("4")) couleurCercles = R.color.vert_har_54;
	   	if (couleur.equals("5")) couleurCercles = R.color.sarcelle_har_54;
	   	if (couleur.equals("6")) couleurCercles = R.color.cyan_har_54;
	   	if (couleur.equals("7")) couleurCercles = R.color.bleu_har_54;
	   	if (couleur.equals("8")) couleurCercles = R.color.violet_har_54;
	   	if (couleur.equals("9")) couleurCercles = R.color.rose_har_54;
	   	if (couleur.equals("10")) couleurCercles = R.color.rouge_har_54;
		
	}
	
	/**
	 * Picks the cell size in dp from the screen class and the "difficulte" preference (default
	 * "3"), then converts it with getDensity. isLarge covers xlarge screens and isNormal large
	 * screens; all smaller screens use the last table. Example: density 2, large screen,
	 * difficulty 3 gives 46 × 2 = 92 pixels. A value outside "1" to "4" keeps the previous size.
	 */
	private void testerTaille() {
		
		final String difficulte = prefs.getString("difficulte", "3");
		
		if(isLarge(getContext())) {
	    // Définit en dp pour périphériques très larges
			
			if (difficulte.equals("1")) tailleCellule = getDensity(getContext()) * 70;
	    	
	    	if (difficulte.equals("2")) tailleCellule = getDensity(getContext()) * 50;
	    	
	    	if (difficulte.equals("3")) tailleCellule = getDensity(getContext()) * 42;
	    	
	    	if (difficulte.equals("4")) tailleCellule = getDensity(getContext()) * 38;
	    	
		}
		
		else if (isNormal(getContext())) {
		// Définit en dp pour périphériques larges
			
			if (difficulte.equals("1")) tailleCellule = getDensity(getContext()) * 76;
	    	
	    	if (difficulte.equals("2")) tailleCellule = getDensity(getContext()) * 58;
	    	
	    	if (difficulte.equals("3")) tailleCellule = getDensity(getContext()) * 46;
	    	
	    	if (difficulte.equals("4")) tailleCellule = getDensity(getContext()) * 42;
			
		}
		
		else {
			// Paramètres pour les autres périphériques
						
			if (difficulte.equals("1")) tailleCellule = getDensity(getContext()) * 44;
	    	
	    	if (difficulte.equals("2")) tailleCellule = getDensity(getContext()) * 34;
	    	
	    	if (difficulte.equals("3")) tailleCellule = getDensity(getContext()) * 26;
	    	
	    	if (difficulte.equals("4")) tailleCellule = getDensity(getContext()) * 24;
						
		}
		
		// A quarter-cell inset on each side makes each highlight bar half a cell thick; a cell of
		// 92 gives 23.
		highlightPadding = tailleCellule / 4;
		
	}
	
	// Détermine l'espace entre les cellules

	private void verifierEspace() {
		
		// Uses the same screen classes and preference as testerTaille; density 2, large screen and
		// difficulty 3 give 12 × 2 = 24 pixels.
		final String difficulte = prefs.getString("difficulte", "3");

		if(isLarge(getContext())) {
	    // Définit en dp pour périphériques très larges

			if (difficulte.equals("1")) espaceCellules = getDensity(getContext()) * 21;
	    	
	    	if (difficulte.equals("2")) espaceCellules = getDensity(getContext()) * 16;
	    	
	    	if (difficulte.equals("3")) espaceCellules = getDensity(getContext()) * 13;
	    	
	    	if (difficulte.equals("4")) espaceCellules = getDensity(getContext()) * 11;
	    	
		}
		
		else if (isNormal(getContext())) {
		// Définit en dp pour périphériques larges
			
			if (difficulte.equals("1")) espaceCellules = getDensity(getContext()) * 20;
	    	
	    	if (difficulte.equals("2")) espaceCellules = getDensity(getContext()) * 15;
	    	
	    	if (difficulte.equals("3")) espaceCellules = getDensity(getContext()) * 12;
	    	
	    	if (difficulte.equals("4")) espaceCellules = getDensity(getContext()) * 10;
			
		}
		
		else {
		// Paramètres pour les autres périphériques
						
			if (difficulte.equals("1")) espaceCellules = getDensity(getContext()) * 12.75f;
	    	
	    	if (difficulte.equals("2")) espaceCellules = getDensity(getContext()) * 9.5f;
	    	
	    	if (difficulte.equals("3")) espaceCellules = getDensity(getContext()) * 7.75f;
	    	
	    	if (difficulte.equals("4")) espaceCellules = getDensity(getContext()) * 6.5f;
						
		}
		
	}

	// Détermine le nombre de colonnes de la grille
	
	void computeNumberOfColumns() {

		// pasCellules is the pitch from one cell to the next. Columns are counted after reserving
		// one leading gap: width 1100, pitch 174 and gap 36 give (1100 − 36) / 174 = 6.11,
		// truncated to 6.
		pasCellules = tailleCellule + espaceCellules;
		colonnesGrille = (int) ((largeurViewGrille - espaceCellules) / pasCellules);
	}
	
	void computeNumberOfLines() {
			
		// Needs pasCellules from computeNumberOfColumns, so it must run after it. Example: height
		// 1500 with gap 24 and pitch 116 gives (1500 − 24) / 116 = 12.7, cut to 12.
		lignesGrille = (int) ((hauteurViewGrille - espaceCellules) / pasCellules);
	
	}
	
	// Calcule le décalage horizontal qui centre la grille dans la vue
	
	private void computeGridPositionX() {

		// The leftover width is split evenly: 1080 wide with 9 columns of pitch 116 and a gap of
		// 24 leaves 1080 − 1068 = 12, so the offset is 6.
		decalageGrilleX = (largeurViewGrille - (colonnesGrille * pasCellules + espaceCellules)) / 2;
	}

	// Calcule le décalage vertical qui centre la grille dans la vue
	
	private void computeGridPositionY() {

		// Continuing the example, 12 rows in a height of 1500 leave 1500 − (1392 + 24) = 84, so
		// the offset is 42.
		decalageGrilleY = (hauteurViewGrille - (lignesGrille * pasCellules + espaceCellules)) / 2;
	}
	
	// Recueille la dimension de la vue entière
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
	    // The spec size is taken whatever its mode and stored in static fields that surfaceCreated
	    // later uses for the whole layout.
	    final int width = MeasureSpec.getSize(widthMeasureSpec);
	    final int height = MeasureSpec.getSize(heightMeasureSpec);
	    largeurViewGrille = width;
	    hauteurViewGrille = height;
	    setMeasuredDimension(width, height);
	    
	}	

	String recupererLettre(String reference, int position) {
		// Returns a one-character string for the cell; a position at or past the end of the string
		// throws, and onDraw's length check prevents that.
		return reference.substring(position, position + 1);
		
	}
	
	float getDensity(Context context) {
		
		// Converts dp to pixels: 480 dpi over the default of 160 gives 3.0.
		return context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
	}

	/**
	 * Uses texteX and texteY as scratch and leaves them one row past the last, which is why onDraw
	 * resets them before drawing letters. It must run after definirViewGrilleCentre, which sets
	 * centreCellule.
	 */
	private void testerCellule() {
		// Détermine la position à l'écran de chaque cellule de la grille
		
		positionCellule = new float [colonnesGrille * lignesGrille] [2];
	 	texteX = espaceCellules + centreCellule + decalageGrilleX;
	 	texteY = espaceCellules / 2 + tailleCellule + decalageGrilleY;
	 	int indice = 0;
			
		for (int y = 0; y < lignesGrille; y++) {
						
			for (int x = 0; x < colonnesGrille; x++) {
				
				// Positions are stored row by row, with index = row × colonnesGrille + column. [0]
				// is the left edge, espaceCellules + decalageGrilleX + column × pasCellules. [1] is
				// the top edge, espaceCellules + decalageGrilleY + row × pasCellules.
				positionCellule [indice] [0] = texteX - centreCellule;
				positionCellule [indice] [1] = texteY - tailleCellule + espaceCellules / 2;									
				indice += 1;
				texteX += pasCellules;

			}
			
			// Remet la position X du prochain rang au début du suivant
			
			texteX = espaceCellules + centreCellule + decalageGrilleX;
			texteY += pasCellules;
				
		}

	}
	
    /**
     * Checks every cell with strict bounds, so a point on a border or in a gap gives 0. With a
     * positive gap, cells do not overlap and at most one matches. Example: a cell at left 100, top
     * 400 and size 92 contains (146, 446) but not (192, 446).
     */
    private int findCellAt(float x, float y) {
    	// Retourne l'indice + 1 de la cellule contenant le point (x, y), ou 0 si aucune
    	
    	int corresponds = 0;
		
		if (positionCellule != null) {

			for (int u = 0; u < positionCellule.length; u++) {
				
				if ((x > positionCellule [u] [0]) && (x < positionCellule [u] [0] + tailleCellule) && (y > positionCellule [u] [1]) && (y < positionCellule [u] [1] + tailleCellule))  {
			
					corresponds = u + 1;
					
				}
				
			}
	    				
		} 
		
		return corresponds;
	    	
    }

	private void definirViewGrilleCentre() {
		
		centreCellule = tailleCellule / 2; // utilisé pour centrer la lettre et les cercles dans les cellules
		// positionGrilleX is the first cell's horizontal center, matching the centered text
		// alignment. positionGrilleY is a text baseline lying tailleCellule − espaceCellules / 2
		// below the first cell's top.
		positionGrilleX = espaceCellules + centreCellule + decalageGrilleX;
		positionGrilleY = espaceCellules / 2 + tailleCellule + decalageGrilleY;

	}

	private void configurerTexte() {
		
		// Text size equal to the cell size, with centered alignment, makes drawText's x the middle
		// of a letter; that is why the letter anchor is a cell's horizontal center.
		p.setTextSize(tailleCellule);
		
		p.setTextAlign(Paint.Align.CENTER);
		
		p.setAntiAlias(true);
		
	}

	private static boolean isLarge(Context context) {
		
		// True for the xlarge screen layout and any larger size class.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
		
	}
	
	private static boolean isNormal(Context context) {
		
		// True only for the large size class, which lies below xlarge.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_XLARGE && (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	
	}
	
	/**
	 * Turns the "difficulte" preference into 1 to 4; any other stored text gives 4, and a missing
	 * value reads as "3".
	 */
	int getDifficulte() {
		
		int difficulte = 4;

		final String dif = prefs.getString("difficulte", "3");
		 	 		
	 	if (dif.equals("1")) difficulte = 1; 
	 	if (dif.equals("2")) difficulte = 2; 
	 	if (dif.equals("3")) difficulte = 3; 
	 	if (dif.equals("4")) difficulte = 4;
		
	 	return difficulte;
	 	
	 }

	/**
	 * Turns the "langue" preference into 1 to 6; other text gives 0, and a missing value reads as
	 * "2". surfaceCreated compares the result, as a string, with the saved grid's language code.
	 */
	int getLangue() {
		
		int langue = 0;

		final String lang = prefs.getString("langue", "2");
		 	 		
	 	if (lang.equals("1")) langue = 1; 
	 	if (lang.equals("2")) langue = 2; 
	 	if (lang.equals("3")) langue = 3; 
	 	if (lang.equals("4")) langue = 4; 
	 	if (lang.equals("5")) langue = 5; 
	 	if (lang.equals("6")) langue = 6; 

		return langue;
		
	 }

	/**
	 * Centers the play bitmap: a width of 1080 and a bitmap width of 96 give iconeX = 540 − 48 =
	 * 492. Skipped when decoding fails or the view is not yet measured larger than 2 pixels.
	 */
	private void findPlayButtonPosition() {
		
		// Trouve la position du bouton play
		
		playBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_action_play);
		
		if (playBitmap != null && largeurViewGrille > 2 && hauteurViewGrille > 2) {

			iconeX = (largeurViewGrille / 2) - (playBitmap.getWidth() / 2);
			iconeY = (hauteurViewGrille / 2) - (playBitmap.getHeight() / 2);

		}
		
	}

	/**
	 * Builds a right-pointing triangle centered on the view. Its left side sits 45 dp left of
	 * center and runs from 55 dp above center to 55 dp below. Its tip is 45 dp right of center at
	 * center height, so it is 90 dp wide and 110 dp tall.
	 */
	private void definirTriangle() {
		
		// Sommets du triangle affiché quand le jeu est en pause

		triangle [0] = (largeurViewGrille / 2) - (getDensity(getContext()) * 45);
		triangle [1] = (hauteurViewGrille / 2) - (getDensity(getContext()) * 55);
		triangle [2] = (largeurViewGrille / 2) + (getDensity(getContext()) * 45);
		triangle [3] = (hauteurViewGrille / 2);
		triangle [4] = (largeurViewGrille / 2) - (getDensity(getContext()) * 45);
		triangle [5] = (hauteurViewGrille / 2) + (getDensity(getContext()) * 55);
		
	}
	
	/**
	 * In multicolor play, fills the seven highlight shades and the seven matching strong shades
	 * from the "couleur" preference. Choices "1" and "2" repeat one hue seven times. "3" to "10"
	 * start at the chosen hue and go on around a fixed cycle of seven, except that "6" puts cyan
	 * where blue would be. Outside multicolor play both arrays stay as they were.
	 */
	private void computeLineAndCellColors () {
		
		if (ActiviteJeu.isMultiColor()) {
			
			final String couleur = prefs.getString("couleur", "7");				
			
			if (couleur.equals("1")) {
				
				couleurs [0] = R.color.bleu_gris_30;
				couleurs [1] = R.color.bleu_gris_30;
				couleurs [2] = R.color.bleu_gris_30;
				couleurs [3] = R.color.bleu_gris_30;
				couleurs [4] = R.color.bleu_gris_30;
				couleurs [5] = R.color.bleu_gris_30;
				couleurs [6] = R.color.bleu_gris_30;
				
				couleursSurbrillance [0] = R.color.bleu_gris_500;
				couleursSurbrillance [1] = R.color.bleu_gris_500;
				couleursSurbrillance [2] = R.color.bleu_gris_500;
				couleursSurbrillance [3] = R.color.bleu_gris_500;
				couleursSurbrillance [4] = R.color.bleu_gris_500;
				couleursSurbrillance [5] = R.color.bleu_gris_500;
				couleursSurbrillance [6] = R.color.bleu_gris_500;
				
			}
			
			if (couleur.equals("2")) {
				
				couleurs [0] = R.color.gris_30;
				couleurs [1] = R.color.gris_30;
				couleurs [2] = R.color.gris_30;
				couleurs [3] = R.color.gris_30;
				couleurs [4] = R.color.gris_30;
				couleurs [5] = R.color.gris_30;
				couleurs [6] = R.color.gris_30;
				
				couleursSurbrillance [0] = R.color.gris_500;
				couleursSurbrillance [1] = R.color.gris_500;
				couleursSurbrillance [2] = R.color.gris_500;
				couleursSurbrillance [3] = R.color.gris_500;
				couleursSurbrillance [4] = R.color.gris_500;
				couleursSurbrillance [5] = R.color.gris_500;
				couleursSurbrillance [6] = R.color.gris_500;
				
			}
			
			if (couleur.equals("3")) {
				
				couleurs [0] = R.color.orange_30;
				couleurs [1] = R.color.vert_30;
				couleurs [2] = R.color.sarcelle_30;
				couleurs [3] = R.color.bleu_30;
				couleurs [4] = R.color.violet_30;
				couleurs [5] = R.color.rose_30;
				couleurs [6] = R.color.rouge_30;
				
				couleursSurbrillance [0] = R.color.orange_500;
				couleursSurbrillance [1] = R.color.vert_500;
				couleursSurbrillance [2] = R.color.sarcelle_500;
				couleursSurbrillance [3] = R.color.bleu_500;
				couleursSurbrillance [4] = R.color.violet_500;
				couleursSurbrillance [5] = R.color.rose_500;
				couleursSurbrillance [6] = R.color.rouge_500;
				
			}
			
			if (couleur.equals("4")) {
				
				couleurs [0] = R.color.vert_30;
				couleurs [1] = R.color.sarcelle_30;
				couleurs [2] = R.color.bleu_30;
				couleurs [3] = R.color.violet_30;
				couleurs [4] = R.color.rose_30;
				couleurs [5] = R.color.rouge_30;
				couleurs [6] = R.color.orange_30;
				
				couleursSurbrillance [0] = R.color.vert_500;
				couleursSurbrillance [1] = R.color.sarcelle_500;
				couleursSurbrillance [2] = R.color.bleu_500;
				couleursSurbrillance [3] = R.color.violet_500;
				couleursSurbrillance [4] = R.color.rose_500;
				couleursSurbrillance [5] = R.color.rouge_500;
				couleursSurbrillance [6] = R.color.orange_500;
				
			}
			
			if (couleur.equals("5")) {
				
				couleurs [0] = R.color.sarcelle_30;
				couleurs [1] = R.color.bleu_30;
				couleurs [2] = R.color.violet_30;
				couleurs [3] = R.color.rose_30;
				couleurs [4] = R.color.rouge_30;
				couleurs [5] = R.color.orange_30;
				couleurs [6] = R.color.vert_30;
				
				couleursSurbrillance [0] = R.color.sarcelle_500;
				couleursSurbrillance [1] = R.color.bleu_500;
				couleursSurbrillance [2] = R.color.violet_500;
				couleursSurbrillance [3] = R.color.rose_500;
				couleursSurbrillance [4] = R.color.rouge_500;
				couleursSurbrillance [5] = R.color.orange_500;
				couleursSurbrillance [6] = R.color.vert_500;
				
			}
			
			if (couleur.equals("6")) {
				
				couleurs [0] = R.color.cyan_30;
				couleurs [1] = R.color.violet_30;
				couleurs [2] = R.color.rose_30;
				couleurs [3] = R.color.rouge_30;
				couleurs [4] = R.color.orange_30;
				couleurs [5] = R.color.vert_30;
				couleurs [6] = R.color.sarcelle_30;
				
				couleursSurbrillance [0] = R.color.cyan_500;
				couleursSurbrillance [1] = R.color.violet_500;
				couleursSurbrillance [2] = R.color.rose_500;
				couleursSurbrillance [3] = R.color.rouge_500;
				couleursSurbrillance [4] = R.color.orange_500;
				couleursSurbrillance [5] = R.color.vert_500;
				couleursSurbrillance [6] = R.color.sarcelle_500;
				
			}
			
			if (couleur.equals("7")) {
				
				couleurs [0] = R.color.bleu_30;
				couleurs [1] = R.color.violet_30;
				couleurs [2] = R.color.rose_30;
				couleurs [3] = R.color.rouge_30;
				couleurs [4] = R.color.orange_30;
				couleurs [5] = R.color.vert_30;
				couleurs [6] = R.color.sarcelle_30;
				
				couleursSurbrillance [0] = R.color.bleu_500;
				couleursSurbrillance [1] = R.color.violet_500;
				couleursSurbrillance [2] = R.color.rose_500;
				couleursSurbrillance [3] = R.color.rouge_500;
				couleursSurbrillance [4] = R.color.orange_500;
				couleursSurbrillance [5] = R.color.vert_500;
				couleursSurbrillance [6] = R.color.sarcelle_500;
				
			}
			
			if (couleur.equals("8")) {
				
				couleurs [0] = R.color.violet_30;
				couleurs [1] = R.color.rose_30;
				couleurs [2] = R.color.rouge_30;
				couleurs [3] = R.color.orange_30;
				couleurs [4] = R.color.vert_30;
				couleurs [5] = R.color.sarcelle_30;
				couleurs [6] = R.color.bleu_30;
				
				couleursSurbrillance [0] = R.color.violet_500;
				couleursSurbrillance [1] = R.color.rose_500;
				couleursSurbrillance [2] = R.color.rouge_500;
				couleursSurbrillance [3] = R.color.orange_500;
				couleursSurbrillance [4] = R.color.vert_500;
				couleursSurbrillance [5] = R.color.sarcelle_500;
				couleursSurbrillance [6] = R.color.bleu_500;
				
			}

			if (couleur.equals("9")) {
				
				couleurs [0] = R.color.rose_30;
				couleurs [1] = R.color.rouge_30;
				couleurs [2] = R.color.orange_30;
				couleurs [3] = R.color.vert_30;
				couleurs [4] = R.color.sarcelle_30;
				couleurs [5] = R.color.bleu_30;
				couleurs [6] = R.color.violet_30;
				
				couleursSurbrillance [0] = R.color.rose_500;
				couleursSurbrillance [1] = R.color.rouge_500;
				couleursSurbrillance [2] = R.color.orange_500;
				couleursSurbrillance [3] = R.color.vert_500;
				couleursSurbrillance [4] = R.color.sarcelle_500;
				couleursSurbrillance [5] = R.color.bleu_500;
				couleursSurbrillance [6] = R.color.violet_500;
				
			}

			if (couleur.equals("10")) {
				
				couleurs [0] = R.color.rouge_30;
				couleurs [1] = R.color.orange_30;
				couleurs [2] = R.color.vert_30;
				couleurs [3] = R.color.sarcelle_30;
				couleurs [4] = R.color.bleu_30;
				couleurs [5] = R.color.violet_30;
				couleurs [6] = R.color.rose_30;
				
				couleursSurbrillance [0] = R.color.rouge_500;
				couleursSurbrillance [1] = R.color.orange_500;
				couleursSurbrillance [2] = R.color.vert_500;
				couleursSurbrillance [3] = R.color.sarcelle_500;
				couleursSurbrillance [4] = R.color.bleu_500;
				couleursSurbrillance [5] = R.color.violet_500;
				couleursSurbrillance [6] = R.color.rose_500;
				
			}
			
		}
		
	}
	
	/**
	 * Must run after computeLineAndCellColors. Entry k, for k from 1 to 63, is couleurs[(k − 1)
	 * mod 7]: entry 9 gives couleurs[1] and entry 15 gives couleurs[0]. Entry 0 is not assigned
	 * here.
	 */
	private void defineLetterColours () {
		
		if (ActiviteJeu.isMultiColor()) {
			
			couleurLettres [1] = couleurs [0];
			couleurLettres [2] = couleurs [1];
			couleurLettres [3] = couleurs [2];
			couleurLettres [4] = couleurs [3];
			couleurLettres [5] = couleurs [4];
			couleurLettres [6] = couleurs [5];
			couleurLettres [7] = couleurs [6];
			couleurLettres [8] = couleurs [0];
			couleurLettres [9] = couleurs [1];
			couleurLettres [10] = couleurs [2];
			couleurLettres [11] = couleurs [3];
			couleurLettres [12] = couleurs [4];
			couleurLettres [13] = couleurs [5];
			couleurLettres [14] = couleurs [6];
			couleurLettres [15] = couleurs [0];
			couleurLettres [16] = couleurs [1];
			couleurLettres [17] = couleurs [2];
			couleurLettres [18] = couleurs [3];
			couleurLettres [19] = couleurs [4];
			couleurLettres [20] = couleurs [5];
			couleurLettres [21] = couleurs [6];
			couleurLettres [22] = couleurs [0];
			couleurLettres [23] = couleurs [1];
			couleurLettres [24] = couleurs [2];
			couleurLettres [25] = couleurs [3];
			couleurLettres [26] = couleurs [4];
			couleurLettres [27] = couleurs [5];
			couleurLettres [28] = couleurs [6];
			couleurLettres [29] = couleurs [0];
			couleurLettres [30] = couleurs [1];
			couleurLettres [31] = couleurs [2];
			couleurLettres [32] = couleurs [3];
			couleurLettres [33] = couleurs [4];
			couleurLettres [34] = couleurs [5];
			couleurLettres [35] = couleurs [6];
			couleurLettres [36] = couleurs [0];
			couleurLettres [37] = couleurs [1];
			couleurLettres [38] = couleurs [2];
			couleurLettres [39] = couleurs [3];
			couleurLettres [40] = couleurs [4];
			couleurLettres [41] = couleurs [5];
			couleurLettres [42] = couleurs [6];
			couleurLettres [43] = couleurs [0];
			couleurLettres [44] = couleurs [1];
			couleurLettres [45] = couleurs [2];
			couleurLettres [46] = couleurs [3];
			couleurLettres [47] = couleurs [4];
			couleurLettres [48] = couleurs [5];
			couleurLettres [49] = couleurs [6];
			couleurLettres [50] = couleurs [0];
			couleurLettres [51] = couleurs [1];
			couleurLettres [52] = couleurs [2];
			couleurLettres [53] = couleurs [3];
			couleurLettres [54] = couleurs [4];
			couleurLettres [55] = couleurs [5];
			couleurLettres [56] = couleurs [6];
			couleurLettres [57] = couleurs [0];
			couleurLettres [58] = couleurs [1];
			couleurLettres [59] = couleurs [2];
			couleurLettres [60] = couleurs [3];
			couleurLettres [61] = couleurs [4];
			couleurLettres [62] = couleurs [5];
			couleurLettres [63] = couleurs [6];
			
		}
		
	}
	
	/**
	 * Outline width for the mode-2 circles, 2 dp: 6 pixels at density 3; until surfaceCreated
	 * runs, the field holds 4.
	 */
	void computeStrokeWidth () {
		
		strokeWidth = getDensity(getContext()) * 2;
		
	}
	
}
