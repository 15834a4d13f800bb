package ch.telravia.binoxxo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceView;

import ch.telravia.binoxxo.model.Move;
import ch.telravia.binoxxo.model.MutableGrid;
import ch.telravia.binoxxo.model.ParcableBinoxxoGame;
import ch.telravia.binoxxo.model.RadialMenu;
import ch.telravia.binoxxo.model.RuleChecker;
import ch.telravia.binoxxo.model.Token;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.vecmath.Point2i;

public class BinoxxoThread extends SurfaceViewThread {
	
/*
 * DEFINITIONS
 */
	protected ParcableBinoxxoGame binoxxoGame;
	protected RadialMenu radialMenu; // radial menu, null while inactive
	protected Point2i radialMenuField; // field over which radial menu was activated
	protected boolean radialMenuOn = false; // switch for [de]activating radial menu
	protected boolean solved; // is puzzle solved?
	/*
	 * DRAWING DEFINITIONS
	 */
	// position of top left corner of the grid in the SurfaceView
	protected Point2i gridPosition = new Point2i();
	// list of cells, containing rule errors
	protected Set<Point2i> ruleErrors = new HashSet<Point2i>(); // init
	private Set<Point2i> errors; // list of cells, containing errors
	// size of the grid (width / height)
	protected int gridSize = 1; // init
	/*
	 * PREFERENCES
	 */
	protected boolean useRadialMenu;
	protected boolean useRuleChecker;

/*
 * CONSTRUCTOR
 */
	public BinoxxoThread(SurfaceView surfaceView) {
		super(surfaceView);
		
		/*
		 * PREFERENCES
		 */
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
		
		// Control type "1" selects the radial menu; any other value, including the default "0",
		// means tap to cycle. Preferences are read only here, so changes apply to a new thread.
		String controllType = sharedPrefs.getString(PreferencesActivity.PREF_CONTROLS, "0");
		this.useRadialMenu = "1".equals(controllType);
		
		this.useRuleChecker = sharedPrefs.getBoolean(PreferencesActivity.PREF_RULE_CHECKER, true);
	}

/*
 * DRAWING STUFF
 */
	@Override
	protected void render(Canvas canvas) {
		// Draw order matters: error fills first, tokens over them, grid lines last, so no fill
		// covers a line or a token.
		this.renderRuleErrors(canvas);
		this.renderErrors(canvas);
		this.renderToken(canvas);
		this.renderGrid(canvas);
		
		if (this.useRadialMenu)
			this.renderRadialMenu(canvas);
	}
	
	/**
	 * renderErrors - highlightes all fields containing errors
	 * 
	 * @param canvas - target canvas
	 */
	protected void renderErrors(Canvas canvas) {
		// Marked cells alternate each whole second of getElapsedTime(): odd seconds use
		// ruleErrorBackground, even ones the plain background, which also covers any rule-error
		// fill drawn beneath.
		if (this.hasErrors()) {
			for (Point2i e : this.getErrors()) {
				// The grid is always 10 x 10 cells; gridSize 972 gives cells 97.2 px wide.
				float xStepSize = this.gridSize / 10f;
				float yStepSize = this.gridSize / 10f;

				// let error fields blink every other second
				if (Math.floor(this.getElapsedTime()) % 2 == 1)
					canvas.drawRect(this.gridPosition.x + e.x * xStepSize,
							this.gridPosition.y + e.y * yStepSize, this.gridPosition.x
									+ (e.x + 1) * xStepSize, this.gridPosition.y + (e.y + 1) * yStepSize,
							this.ruleErrorBackground);
				else
					canvas.drawRect(this.gridPosition.x + e.x * xStepSize,
							this.gridPosition.y + e.y * yStepSize, this.gridPosition.x
									+ (e.x + 1) * xStepSize, this.gridPosition.y + (e.y + 1) * yStepSize,
							this.background);
			}
		}
	}
	
	/**
	 * renderRuleErrors - highlighted all cells, containing rule errors
	 * 
	 * @param canvas - target canvas
	 */
	protected void renderRuleErrors(Canvas canvas) {
		if (this.hasRuleErrors()) {
			for (Point2i e : this.ruleErrors) {
				float xStepSize = this.gridSize / 10f;
				float yStepSize = this.gridSize / 10f;

				canvas.drawRect(this.gridPosition.x + e.x * xStepSize,
						this.gridPosition.y + e.y * yStepSize, this.gridPosition.x
								+ (e.x + 1) * xStepSize, this.gridPosition.y + (e.y + 1) * yStepSize,
						this.ruleErrorBackground);
			}
		}
	}
	
	/**
	 * renderRadialMenu - renders radial menu (background, highlighted segment, radial menu options)
	 * 
	 * @param canvas - target canvas
	 */
	protected void renderRadialMenu(Canvas canvas) {
		// assuring that radialMenuOn is set to false if radial menu is not used
		if (this.useRadialMenu && this.radialMenuOn) {
			// Needs radialMenu to be non-null. onLongPress sets it together with radialMenuOn, and
			// destroyRadialMenu clears it only once radialMenuOn is false.
			this.highlightField(canvas);
			this.drawRadialMenu(canvas);
		}
	}
	
	/**
	 * drawRadialMenu - renders the background and the options of the radial menu.
	 * 
	 * @param canvas - target SurfaceView
	 */
	protected void drawRadialMenu(Canvas canvas) {
		// set stroke width according to radial menu settings
		this.radialMenuBackground.setStrokeWidth(this.radialMenu.getThickness());
		this.radialMenuForeground.setStrokeWidth(this.radialMenu.getThickness());

		// display radial menu background
		canvas.drawArc(this.radialMenu.getRectF(), this.radialMenu.getStartAngle(), this.radialMenu
				.getSweepAngle(), false, this.radialMenuBackground);

		// display radial menu foreground (selection highlight)
		canvas.drawArc(this.radialMenu.getRectF(), this.radialMenu.getOptionStartAngle(this.radialMenu
				.getCurrentOptionIndex()), this.radialMenu.getOptionAngle(), false, this.radialMenuForeground);

		// render radial menu options
		for (int i = 0; i < this.radialMenu.getOptionsSize(); ++i) {
			// Subtracting half of (descent + ascent), where ascent is negative, shifts the
			// baseline so the text is vertically centred on the option centre.
			canvas.drawText(this.radialMenu.getOptionOfIndex(i).toString(), this.radialMenu
					.getOptionCenter(i).x, this.radialMenu.getOptionCenter(i).y
					- (this.radialMenuFont.descent() + this.radialMenuFont.ascent()) / 2f,
					this.radialMenuFont);
		}
	}
	
	/**
	 * highlightField - render a gray tile in background of currently selected field
	 * 
	 * @param canvas - target SurfaceView
	 */
	protected void highlightField(Canvas canvas) {
		// The field under the menu's own coordinates is highlighted; when they lie outside the
		// grid the result is null and nothing is drawn.
		Point2i currentField = this.detectField(this.radialMenu.getX(), this.radialMenu.getY());

		if (currentField != null) {
			float stepSize = this.gridSize / 10f;

			canvas.drawRect(this.gridPosition.x + currentField.x * stepSize, this.gridPosition.y
					+ currentField.y * stepSize, this.gridPosition.x + (currentField.x + 1) * stepSize,
					this.gridPosition.y + (currentField.y + 1) * stepSize, this.grayFill);
		}
	}
	
	/**
	 * renderGrid - display grid on the field
	 * 
	 * @param canvas - target SurfaceView
	 */
	protected void renderGrid(Canvas canvas) {
		float xStepSize = this.gridSize / 10f;
		float yStepSize = this.gridSize / 10f;

		// Eleven lines each way bound ten cells; indices 0 and 10 are the outer border and get the
		// thick paint.
		for (int i = 0; i <= 10; ++i) {
			// vertical line
			canvas.drawLine(this.gridPosition.x + i * xStepSize, this.gridPosition.y, this.gridPosition.x
					+ i * xStepSize, this.gridPosition.y + this.gridSize, i != 0 && i != 10 ?
					this.gridThinLine : this.gridThickLine); // thick outer border
			// horizontal line
			canvas.drawLine(this.gridPosition.x, this.gridPosition.y + i * yStepSize,
					this.gridPosition.x + this.gridSize, this.gridPosition.y + i * yStepSize, i != 0 && i != 10 ?
							this.gridThinLine : this.gridThickLine); // thick outer border
		}
	}

	/**
	 * renderToken - renders tokens in the correct color and position
	 * 
	 * @param canvas - target SurfaceView
	 */
	protected void renderToken(Canvas canvas) {
		MutableGrid grid = this.binoxxoGame.getBinoxxo().getGrid();

		for (int x = 0; x < 10; ++x) {
			for (int y = 0; y < 10; ++y) {
				// drawing position
				float xPos = this.gridPosition.x + x * (this.gridSize / 10f);
				float yPos = this.gridPosition.y + y * (this.gridSize / 10f);
				// Half a cell, taken from the integer-truncated cell size: gridSize 972 gives 97 /
				// 2 = 48.5 px. Both the text centre and the fixed-cell fill use it.
				float halfStepSize = (this.gridSize / 10) * 0.5f;

				// FONT SELECTION
				Token t = grid.getToken(x, y);
				Paint f;

				// Fixed tokens share the font of their playable counterpart; only the gray fill
				// below sets them apart.
				switch (t) {
				case O:
				case FIXED_O:
					f = this.oTokenFont;
					break;

				case X:
				case FIXED_X:
					f = this.xTokenFont;
					break;

				default:
					f = this.defaultTokenFont;
					break;
				}
				
				// GRAYOUT FIXED TOKENS
				if (t == Token.FIXED_O || t == Token.FIXED_X) {
					// draw gray rect as background
					canvas.drawRect(xPos, yPos, xPos + 2*halfStepSize,
							yPos + 2*halfStepSize, this.grayFill);
				}

				// draw Font
				canvas.drawText(t == Token.EMPTY ? "" : t.toString(), xPos + halfStepSize,
						yPos + halfStepSize - (f.descent() + f.ascent()) / 2f, // centering
						f);
			}
		}
	}
	
/*
 * INITIALIZATION
 */
	/**
	 * setSurfaceSize - initializing method for grid size and (re-)scaling of paints
	 */
	@Override
	public void setSurfaceSize(int width, int height) {
		super.setSurfaceSize(width, height);
		/*
		 * GRID
		 */
		// grid uses 90% of the smaller surface dimension and is centered
		this.gridSize = (int) ((width > height ? height : width) * 0.90f);
		this.gridPosition = new Point2i((width - gridSize) / 2, (height - gridSize) / 2);

		// Every paint used in render must be scaled here, after gridSize is set, since scaling
		// reads gridSize.
		scalePaint(this.gridThickLine);
		scalePaint(this.gridThinLine);
		scalePaint(this.grayFill);
		scalePaint(this.radialMenuFont);
		scalePaint(this.xTokenFont);
		scalePaint(this.oTokenFont);
		scalePaint(this.defaultTokenFont);
		scalePaint(this.radialMenuBackground);
		scalePaint(this.radialMenuForeground);
		scalePaint(this.ruleErrorBackground);
	}

	/**
	 * scalePaint - scales stroke width and font size for optimal display on all screen densities
	 * 
	 * @param paint - paint to scale
	 */
	protected void scalePaint(Paint paint) {
		// Scales whatever stroke width and text size the paint holds at the moment of the call.
		paint.setStrokeWidth(scaleValueToGrid(paint.getStrokeWidth()));
		paint.setTextSize(scaleValueToGrid(paint.getTextSize()));
	}
	
	/**
	 * scaleValueToGrid - scales a pixel value to the grid
	 * 
	 * @param value - pixel value
	 * @return		- scaled pixel value
	 */
	protected float scaleValueToGrid(float value) {
		// values are scaled relative to a reference grid size of 691
		return value / this.dpFromPx(691f) * this.dpFromPx(gridSize);
	}
	
	/**
	 * dpFromPx - dp from pixels
	 *
	 * @param px - pixels
	 * @return	 - density pixels
	 */
	private float dpFromPx(float px) {
		// The density divides both terms in scaleValueToGrid and cancels out, so the result is
		// value * gridSize / 691. For example, a width of 2 at gridSize 972 gives about 2.81.
		return px / this.getContext().getResources().getDisplayMetrics().density;
	}

/*
 * Update (run())
 */
	/**
	 * update - per-frame update of timer, radial menu and played time
	 */
	@Override
	protected void update(final float deltaTime) {
		this.updateTimeDisplay(); // updates timer

		// frees [de-initializes] radialMenu on release
		if (this.useRadialMenu) {
			// A released menu lives until this next update. Render skips it meanwhile, since
			// radialMenuOn is already false.
			this.destroyRadialMenu();
		}

		// increases internal timer while game isn't solved
		if (!this.solved) {
			// Played time stops accumulating once solved; undo or reset can clear solved and
			// resume it.
			this.binoxxoGame.addPlayedTime(deltaTime);
		}
	}

	/**
	 * hasErrors - returns if errors are associated with the game
	 * @return - true/false
	 */
	protected boolean hasErrors() {
		// errors stays null until the user accepts the error dialog or reset runs.
		return (this.getErrors() != null) && (!this.getErrors().isEmpty());
	}
	
	/**
	 * hasRuleErrors - returns if rule errors are associated with the game
	 * @return - true/false
	 */
	protected boolean hasRuleErrors() {
		return (this.ruleErrors != null) && (!this.ruleErrors.isEmpty());
	}

/*
 * OVERRIDE THREAD
 */
	/**
	 * initialize - updates rule errors and time display
	 */
	@Override
	protected void initialize() {
		// Requires binoxxoGame to be set already, as both calls dereference it.
		this.updateRuleErrors();
		this.updateTimeDisplay();
	}

/*
 * HELPER
 */
	/**
	 * destroyRadialMenu - resets radial menu values once the menu is released
	 */
	protected void destroyRadialMenu() {
		// if radialMenu exist and isn't active
		if (!this.radialMenuOn && this.radialMenu != null) {
			this.radialMenu = null;
			this.radialMenuField = null;
		}
	}

	/**
	 * detectField - returns on which cell the selection circle is located
	 * 
	 * @param rX - x coordinate radial menu
	 * @param rY - y coordinate radial menu
	 * @return	 - null or Point2i containing cell position
	 */
	protected Point2i detectField(float rX, float rY) {
		// Example: gridPosition.x 54 and cell 97.2 with rX 300 give relX 246; 246 / 97.2 = 2.53,
		// so column 2.
		Point2i resultField = null;

		// outside of grid: null
		if (this.isInsideGrid(rX, rY)) { 
			// grid coordinates of selection
			// subtract offset of grid in SurfaceView from the radiual's coordinates to get offset in gridSize
			float relX = rX - this.gridPosition.x;
			float relY = rY - this.gridPosition.y;

			// calculates coordinates of field on which the menu circle is located
			int xField = (int) Math.floor(relX / (this.gridSize / 10f)); // =floor(2.4) => 2
			int yField = (int) Math.floor(relY / (this.gridSize / 10f)); // 10f to prevent integer division

			// failsafe in case the user touches the grid between cells
			if (xField >= 0 && xField < 10 && yField >= 0 && yField < 10) {
				resultField = new Point2i(xField, yField);
			}
		}

		return resultField;
	}

	/**
	 * isInsideGrid - determines if user touched within the grid draw scope
	 * 
	 * @param rX - x coordinate of position to check
	 * @param rY - y coordinate of position to check
	 * @return - true/false
	 */
	protected boolean isInsideGrid(float rX, float rY) {
		// Strict comparisons exclude the outer border itself, so a touch exactly on the edge
		// yields no field.
		return rX > this.gridPosition.x && rX < this.gridPosition.x + this.gridSize
				&& rY > this.gridPosition.y && rY < this.gridPosition.y + this.gridSize;
	}

	/**
	 * updateTimeDisplay - updates time display
	 */
	protected void updateTimeDisplay() {
		Locale locale = this.getContext().getResources().getConfiguration().locale;

		// using Numeric literal (Long) to conform with %d
		Long playedTime = (long) this.binoxxoGame.getPlayedTime();

		// Minutes come from truncated float division and seconds from the remainder: 125 s gives
		// "02:05".
		String formatedTime = String.format(locale, "%02d:%02d", (int) (playedTime / 60f), // minutes
				(int) (playedTime % 60L)); // seconds

		// set message for timer text [stopwatch like]
		sendMessage(BinoxxoActivity.timeHandler, formatedTime);
	}

	/**
	 * doMove- Applies new move to game, updates rule errors and displays won dialog when the puzzle is solved
	 * 
	 * @param x - x coordinate of new applied token
	 * @param y - y coordinate of new applied token
	 * @param current - previous token
	 * @param selected - new token
	 */
	protected void doMove(int x, int y, Token current, Token selected) {
		// create new move from selected token
		Move m = new Move(x, y, current, selected);

		// apply, and update [1] check if won, [2] rules and [3] errors) it
		this.binoxxoGame.applyNewMove(m);
		// solved must be updated before the won check below. Rule errors are then recomputed from
		// the game after the move.
		this.updateSolved(); // still unsolved?
		this.updateRuleErrors(); // still errors?

		// removes the changed position from the error list
		if (this.hasErrors()) {
			// The changed cell leaves the shown error list, since the user just replaced its
			// token.
			this.removeError(x, y);
		}

		if (this.solved) {
			// dialog for confirmation and returning to main menu
			this.openWonDialog();
		} else {
			// update rule errors
			this.updateRuleErrors();
		}
	}
	
	/**
	 * removeError - removes the cell at the given position from the error list
	 * 
	 * @param x - x position of erroneous cell to remove
	 * @param y - y position of erroneous cell to remove
	 * @return  - true/false
	 */
	protected boolean removeError(int x, int y) {
		// The set is copied and swapped rather than edited in place, so the set renderErrors is
		// iterating is never changed underneath it.
		Set<Point2i> newErrors = new HashSet<Point2i>(this.getErrors());
		boolean removed = newErrors.remove(new Point2i(x, y));
		this.setErrors(newErrors);

		return removed;
	}

	protected void openWonDialog() {
		AlertDialog.Builder dia = new AlertDialog.Builder(this.getContext())
				.setTitle(this.getStringFromResouces(R.string.binoxxo_won_title))
				.setMessage(this.getStringFromResouces(R.string.binoxxo_won_text))
				.setNeutralButton(this.getStringFromResouces(R.string.binoxxo_won_neutral),
						new DialogInterface.OnClickListener() {
							// The only button leaves the game through the activity's back
							// handling; getContext() must be an Activity for this cast.
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// send back to main menu
								((Activity) BinoxxoThread.this.getContext()).onBackPressed();
							}
						});
		AlertDialog gameWon = dia.create();
		gameWon.show();
	}

/*
 * TOUCH HANDLING
 */
	/**
	 * onSingleTapUp - handles TouchEvents
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		boolean returnValue = true;

		if (!this.useRadialMenu) {
			Point2i p = detectField(event.getX(), event.getY());

			// Taps outside the grid or on fixed cells do nothing.
			if (p != null && !this.binoxxoGame.getBinoxxo().getGrid().isFixed(p.x, p.y)) {
				Token prev = this.binoxxoGame.getBinoxxo().getGrid().getToken(p.x, p.y);
				// A tap advances the cell to the token's next() value.
				Token next = prev.next();

				this.doMove(p.x, p.y, prev, next);
			}
			// every other case -> this method has to return true to deal with the gestures
		} else {
			// In radial mode taps go to the superclass; moves come only from long press and
			// release.
			returnValue = super.onSingleTapUp(event);
		}

		return returnValue;
	}

	/**
	 * onLongPress (overrides touch listener event) - enables radial menu
	 * 
	 * @param event - (LongPressEvent)
	 */
	@Override
	public void onLongPress(MotionEvent event) {
		if (this.useRadialMenu) {
			Point2i p = this.detectField(event.getX(), event.getY());

			if (p != null && !this.binoxxoGame.getBinoxxo().getGrid().isFixed(p.x, p.y)) {
				DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
				// The menu opens at the touch point with the surface size and the cell's current
				// token.
				this.radialMenu = new RadialMenu(event.getX(), event.getY(), this.width, this.height,
						this.binoxxoGame.getBinoxxo().getGrid().getToken(p.x, p.y), metrics);

				this.radialMenuField = p;
				this.radialMenuOn = true;
			}
		}
	}
	
	@Override
	public void onUp(MotionEvent event) {
		if (this.useRadialMenu && this.radialMenuOn) {
			// Cleared first so render and the next update treat the menu as released; radialMenu
			// itself is freed in update.
			this.radialMenuOn = false;
			Token prev = this.binoxxoGame.getCurrentToken(this.radialMenuField.x, this.radialMenuField.y);
			Token next = this.radialMenu.getCurrentOption();
			
			// if selected option is not the same as the colored cell
			if (next != prev) {
				this.doMove(this.radialMenuField.x, this.radialMenuField.y, prev, next);
			}
		}
	}

	@Override
	public void onMove(MotionEvent event) {
		if (this.useRadialMenu && this.radialMenuOn) {
			// Moving only changes the menu selection; the move itself is applied on release.
			this.radialMenu.update(event.getX(), event.getY());
		}
	}

/*
 * GETTER AND SETTER
 */
	public void setBinoxxoGame(ParcableBinoxxoGame binoxxoGame) {
		// Must be called before the thread runs; initialize, update and render all dereference
		// binoxxoGame.
		this.binoxxoGame = binoxxoGame;

		// update rule errors (for possible loaded games) and solved state
		this.updateRuleErrors();
		this.updateSolved();
	}
	
	/**
	 * updateRuleErrors - runs through the game data and checks for rule errors
	 */
	protected void updateRuleErrors() {
		// With the checker disabled, ruleErrors keeps the empty set from construction, so no cell
		// gets the rule-error fill.
		if (this.useRuleChecker) {
			this.ruleErrors = RuleChecker.highlights(this.binoxxoGame);
		}
	}

	public void undoMove() {
		if (this.binoxxoGame.isUndoPossible()) {
			this.binoxxoGame.undoMove();
			this.updateRuleErrors(); // update rule errors
		}

		// Runs even when nothing could be undone.
		this.updateSolved(); // updates solved state
	}

	public void showErrors() {
		// finds errors and lets the user decide whether to show them
		Set<Point2i> errors = this.binoxxoGame.getBinoxxo().findErrors();
		this.openErrorDialog(errors);
	}

	protected void openErrorDialog(final Set<Point2i> errors) {
		AlertDialog.Builder dia = new AlertDialog.Builder(this.getContext())
				.setTitle(this.getStringFromResouces(R.string.binoxxo_errors_title));

		if (errors.isEmpty()) {
			dia.setMessage(this.getStringFromResouces(R.string.binoxxo_errors_text_positive));
			dia.setNeutralButton(this.getStringFromResouces(R.string.binoxxo_errors_neutral),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// perform no action (not a single one)
						}
					});
		} else {
			// The error count is passed as a format argument to the message string.
			dia.setMessage(this.getStringFromResouces(R.string.binoxxo_errors_text_negative, errors.size()));
			dia.setPositiveButton(this.getStringFromResouces(R.string.binoxxo_errors_positive),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only accepting stores the set; from then on renderErrors blinks
							// these cells.
							BinoxxoThread.this.setErrors(errors);
						}
					});
			dia.setNegativeButton(this.getStringFromResouces(R.string.binoxxo_errors_negative),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// do nothing
						}
					});
		}

		// create Alert Dialog
		AlertDialog showErrors = dia.create();
		showErrors.show();
	}
	
	/**
	 * Synchronized because dialog callbacks and touch handlers replace the set while the render
	 * loop reads it.
	 */
	protected synchronized void setErrors (Set<Point2i> errors) {
		this.errors  = errors;
	}
	
	protected void resetErrors() {
		this.setErrors(new HashSet<Point2i>());
	}

	public void reset() {
		// The game is reset first so that the time display, rule errors and solved state are
		// recomputed from the cleared game.
		this.binoxxoGame.reset();
		// clears errors
		this.resetErrors(); 
		// clears time display
		this.updateTimeDisplay();
		// updates rule errors
		this.updateRuleErrors();
		// set unsolved
		this.updateSolved();
	}

	public ParcableBinoxxoGame getBinoxxoGame() {
		return this.binoxxoGame;
	}
	
	/**
	 * updateSolved - updates solved state of the puzzle
	 */
	protected void updateSolved() {
		this.solved = this.binoxxoGame.isFinished();
	}

	protected synchronized Set<Point2i> getErrors() {
		return errors;
	}

	// HELPER to String resources from XML
	protected String getStringFromResouces(int id) {
		return this.getContext().getResources().getString(id);
	}

	protected String getStringFromResouces(int id, Object... formatArgs) {
		return this.getContext().getResources().getString(id, formatArgs);
	}
}
