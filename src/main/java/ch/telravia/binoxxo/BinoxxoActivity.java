/*
 * Hosts one puzzle screen: the pack name and puzzle id come from the launching intent, and the
 * game is loaded through BinoxxoPackManager or restored from saved instance state. The game is
 * then handed to BinoxxoSurfaceView, whose thread runs play and receives the undo, reset and
 * show-errors menu actions. On pause and on back the game is written back through the pack
 * manager, but only when it reports being started. Back and home also set a result intent that
 * BinoxxoListFragment reads to refresh the row for this puzzle.
 */
package ch.telravia.binoxxo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import ch.telravia.binoxxo.model.BinoxxoPackManager;
import ch.telravia.binoxxo.model.ParcableBinoxxoGame;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class BinoxxoActivity extends SherlockActivity {

    protected TextView packNameTextView;
    protected TextView binoxxoNameTextView;
    /**
     * Static so the static timeHandler can reach it; each onCreate replaces it with the view of
     * the newest activity instance.
     */
    protected static TextView timeTextView;
    protected BinoxxoSurfaceView binoxxoSurfaceView;

    // Shows the elapsed time text posted by the game thread
    protected static Handler timeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The message object must be a String or this cast throws; because the handler runs on
            // the main looper, setText happens on the UI thread.
            timeTextView.setText((String) msg.obj);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_binoxxo);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        packNameTextView = (TextView) findViewById(R.id.packname_text_view);
        binoxxoNameTextView = (TextView) findViewById(R.id.binoxxoname_text_view);
        timeTextView = (TextView) findViewById(R.id.time_text_view);
        binoxxoSurfaceView = (BinoxxoSurfaceView) findViewById(R.id.binoxxo_surface_view);

        packNameTextView.setText(getPackName());
        binoxxoNameTextView.setText("#" + getBinoxxoId());

        // After recreation the surface view takes the game parcel it wrote in saveState; only a
        // fresh start reads the game from storage.
        if (savedInstanceState != null) {
            binoxxoSurfaceView.restoreState(savedInstanceState);
        } else {
            ParcableBinoxxoGame binoxxoGame = initBinoxxoGame();
            binoxxoSurfaceView.setBinoxxoGame(binoxxoGame);
        }
    }

    /**
     * Loads the puzzle named by the intent extras, so a missing id arrives here as -1.
     */
    protected ParcableBinoxxoGame initBinoxxoGame() {
        BinoxxoPackManager packManager = new BinoxxoPackManager(getApplicationContext());
        return packManager.readBinoxxoGame(getPackName(), getBinoxxoId());
    }

    protected String getPackName() {
        return getIntent().getStringExtra(BinoxxoListFragment.PACK_NAME);
    }

    protected int getBinoxxoId() {
        return getIntent().getIntExtra(BinoxxoListFragment.BINOXXO_ID, -1);
    }

    protected boolean getBinoxxoStarted() {
        return getIntent().getBooleanExtra(BinoxxoListFragment.BINOXXO_STARTED, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.menu_activity_binoxxo, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Saving comes before the result is set because BinoxxoListFragment rereads the game from
        // storage when it gets the result, and must see this write.
        saveBinoxxoGame();
        setResultIntent();
        finish();
    }

    protected void setResultIntent() {
        Intent intent = new Intent();
        intent.putExtra(BinoxxoListFragment.RESULT_PACK_NAME, getPackName());
        // The id is taken from the game itself rather than from the intent.
        intent.putExtra(BinoxxoListFragment.RESULT_BINOXXO_ID, binoxxoSurfaceView.getBinoxxoGame().getId());
        // True only when at least one move was made, so a game with a moves count of 0 reports
        // false.
        intent.putExtra(BinoxxoListFragment.RESULT_BINOXXO_GAME, binoxxoSurfaceView.getBinoxxoGame().getMovesCount() > 0);
        setResult(RESULT_OK, intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean selected = true;

        switch (item.getItemId()) {

            // The action bar home button takes the same save-and-return path as the back key.
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_undo:
                binoxxoSurfaceView.getThread().undoMove();
                break;

            case R.id.action_reset:
                showResetDialog();
                break;

            case R.id.action_show_errors:
                binoxxoSurfaceView.getThread().showErrors();
                break;

            default:
                selected = super.onOptionsItemSelected(item);
        }

        return selected;
    }

    protected void showResetDialog() {
        final BinoxxoPackManager packManager = new BinoxxoPackManager(getApplicationContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.binoxxo_reset_title))
                .setMessage(getResources().getString(R.string.binoxxo_reset_text))
                .setPositiveButton(getResources().getString(R.string.binoxxo_reset_positive), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The game reference is taken before reset so that the removal is given
                        // the game object the thread held when the dialog was confirmed.
                        ParcableBinoxxoGame binoxxoGame = binoxxoSurfaceView.getThread().getBinoxxoGame();
                        binoxxoSurfaceView.getThread().reset();
                        packManager.removeBinoxxoGame(getPackName(), binoxxoGame);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.binoxxo_reset_negative), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    protected void saveBinoxxoGame() {
        BinoxxoPackManager packManager = new BinoxxoPackManager(getApplicationContext());
        ParcableBinoxxoGame binoxxoGame = binoxxoSurfaceView.getBinoxxoGame();

        // An unstarted game is never written, so opening a puzzle and leaving it without playing
        // leaves storage as it was.
        if (binoxxoGame.isStarted()) {
            packManager.writeBinoxxoGame(getPackName(), binoxxoGame);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The surface view stores its game parcel in the same bundle that onCreate later passes to
        // restoreState.
        binoxxoSurfaceView.saveState(outState);
    }

    @Override
    protected void onPause() {
        // Runs on every pause, including after finish in onBackPressed, so the game is written a
        // second time there if started.
        saveBinoxxoGame();
        super.onPause();
    }
}
